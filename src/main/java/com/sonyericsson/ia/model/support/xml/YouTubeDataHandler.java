package com.sonyericsson.ia.model.support.xml;

import com.sonyericsson.ia.model.support.businessobject.IYouTubeDataBO;
import com.sonyericsson.ia.model.support.businessobject.YouTubeDataBO;
import com.sonyericsson.ia.model.support.utils.Utils;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * YouTube data handler is used to parse the additional data found on user
 * video url such as video duration, video views count and video rating average.
 */
public class YouTubeDataHandler extends DefaultHandler {

    private static final class TagName {
        static final String ATTR_AVERAGE = "average";
        static final String ATTR_VIEWCOUNT = "viewCount";
        static final String ATTR_SECONDS = "seconds";
        static final String PREFIX_YT = "yt";
        static final String PREFIX_GD = "gd";
        static final String TAG_STATISTICS = "statistics";
        static final String TAG_RATING = "rating";
        static final String TAG_DURATION = "duration";
    }

    /**
     * Elements are matched by namespace URI, not by prefix, so these hold the URIs currently bound
     * to the yt and gd prefixes.
     */
    private String mYTUriValue;
    private String mGDUriValue;

    private IYouTubeDataBO mYouTubeData;

    @Override
    public void endPrefixMapping(String prefix) {
        //sets to blank space, because if tags with pr that is present, and then an tags
        // without pr come, then the previous pr uri will be picked up.
        mYTUriValue = " ";
        // Both URIs are reset whenever any prefix mapping ends. A single space never equals the
        // empty URI that unprefixed elements report.
        mGDUriValue = " ";
    }

    /**
     * Returns null until a document has started. Each document gets a new object.
     */
    public IYouTubeDataBO getYouTubeData() {
        return mYouTubeData;
    }

    @Override
    public void startDocument() throws SAXException {
        // These must be set before startElement, which calls equals on them.
        mYTUriValue = " ";
        mGDUriValue = " ";
        mYouTubeData = new YouTubeDataBO();
    }

    @Override
    public void startElement(String uri, String localName, String name, Attributes attributes) throws SAXException {
        if (mYTUriValue.equals(uri) && TagName.TAG_DURATION.equals(localName)) {
            String duration = attributes.getValue(TagName.ATTR_SECONDS);
            // A missing or non-numeric seconds attribute makes parseInt throw, and the exception
            // ends the parse.
            duration = Utils.formatDuration(Integer.parseInt(duration));
            mYouTubeData.setVideoDuration(duration);
        } else
        if (mYTUriValue.equals(uri) && TagName.TAG_STATISTICS.equals(localName)) {
            int viewCount = Integer.parseInt(attributes.getValue(TagName.ATTR_VIEWCOUNT));
            mYouTubeData.setVideoViewCount(viewCount);
        } else
        if (mGDUriValue.equals(uri) && TagName.TAG_RATING.equals(localName)) {
            double videoRating = Double.parseDouble(attributes.getValue(TagName.ATTR_AVERAGE));
            mYouTubeData.setVideoRatingAverage(videoRating);
        }
    }

    @Override
    public void startPrefixMapping(String prefix, String uri) {
        //Creates map <prefix, uri> for future using.
        if (prefix.equals(TagName.PREFIX_YT)) {
            // Only the yt and gd prefixes are tracked; other prefixes are ignored.
            mYTUriValue = uri;
        } else
        if (prefix.equals(TagName.PREFIX_GD)) {
            mGDUriValue = uri;
        }
    }
}
