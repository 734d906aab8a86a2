package com.sonyericsson.ia.model.support.xml;

import android.text.Html;

import com.sonyericsson.ia.model.support.businessobject.RssItemBO;
import com.sonyericsson.ia.model.support.task.CancelException;
import com.sonyericsson.ia.model.support.utils.DateUtils;

import java.util.Date;
import java.util.Stack;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX Version: Does the parsing and creates valid RssItem objects.
 * <p>
 * It functions like a state machine where the reactions to events are dependent on the previous
 * event. The previous states are saved in a stack.
 * <p>
 * Cancellation is done by throwing a SAXException that wraps a CancelException.
 * <p>
 * When a single item is done parsing it is given to the RssPublisher and is then removed from this
 * class.
 */
public class RssHandler extends DefaultHandler {
    /**
     * Day name, day of month, month name, year, 24-hour time and zone, as RSS pubDate uses.
     */
    private static final String RSS_PUB_DATE_PATTERN = "EEE, d MMM yyyy HH:mm:ss z";

    private final RssPublisher mPublisher;
    private volatile boolean mIsCanceled = false;
    private RssItemBO mRssItem;
    private String mDateText;
    /**
     * Open element names, innermost on top. characters() routes text by the top entry.
     */
    private final Stack<String> mTagStack = new Stack<String>();
    /**
     * -1 means no limit.
     */
    private int mMaxItems = -1;
    private int mItemsSent = 0;

    /**
     * Contains valid XML tag names
     */
    private static final class TagName {
        public static final String ITEM = "item";
        public static final String TITLE = "title";
        public static final String DESCRIPTION = "description";
        public static final String LINK = "link";
        public static final String CATEGORY = "category";
        public static final String GUID = "guid";
        public static final String PUB_DATE = "pubDate";
    }

    /**
     * Parses the RSS feed(s) contained in the XML and passes the data to a Publisher
     * @param publisher receives the parsed items
     */
    public RssHandler(final RssPublisher publisher) {
        super();
        mPublisher = publisher;
    }

    private String concatenateData(final String previousData, final char[] ch, final int start, final int length) {
        String data;
        if (previousData == null) {
            data = String.copyValueOf(ch, start, length);
        } else {
            data = previousData + String.copyValueOf(ch, start, length);
        }
        return data;
    }

    private Long convertDate(final String dateText) {
        Date date = DateUtils.getInstance().parseDate(RSS_PUB_DATE_PATTERN, dateText.trim());
        // An unparseable date is stored as 0.
        return date != null ? date.getTime() : 0L;
    }

    /**
     * Cancel the parsing.
     */
    public void cancel() {
        mIsCanceled = true;
    }

    @Override
    public void characters(final char[] ch, final int start, final int length) throws SAXException {
        if (mIsCanceled) {
            throw new SAXException(new CancelException());
        }
        // characters() arrives only inside an element, so the stack is not empty here.
        final String tag = mTagStack.peek();
        if (mRssItem != null && ch.length > 0) {
            if (TagName.TITLE.equals(tag)) {
                final String title = concatenateData(mRssItem.getTitle(), ch, start, length);
                mRssItem.setTitle(title);
            } else if (TagName.DESCRIPTION.equals(tag)) {
                final String description = concatenateData(mRssItem.getDescription(), ch, start, length);
                mRssItem.setDescription(description);
            } else if (TagName.LINK.equals(tag)) {
                final String link = concatenateData(mRssItem.getLink(), ch, start, length);
                mRssItem.setLink(link);
            } else if (TagName.CATEGORY.equals(tag)) {
                final String category = concatenateData(mRssItem.getCategory(), ch, start, length);
                mRssItem.setCategory(category);
            } else if (TagName.GUID.equals(tag)) {
                final String guid = concatenateData(mRssItem.getGuid(), ch, start, length);
                mRssItem.setGuid(guid);
            } else if (TagName.PUB_DATE.equals(tag)) { // Handle data in pubDate later
                // The date text is stored raw and converted once the item is complete.
                mDateText = concatenateData(mDateText, ch, start, length);
            }
        }
    }

    @Override
    public void endDocument() throws SAXException {
        if (mIsCanceled) {
            throw new SAXException(new CancelException());
        }
        if (mRssItem != null) {
            mItemsSent++;
            // if we don't have a maxItems or max items is not reached, publish
            if (mMaxItems == -1 || mMaxItems != -1 && mItemsSent <= mMaxItems) {
                // Set the publication date of the last item
                if (mDateText != null) {
                    mRssItem.setPubDate(convertDate(mDateText));
                }
                mPublisher.publishItem(mRssItem, true);
            }
        }
        // If no items have been sent, send a null item
        if (mItemsSent == 0) {
            // With no items published, a null item still tells the publisher that parsing ended.
            mPublisher.publishItem(null, true);
        }
    }

    @Override
    public void endElement(final String uri, final String localName, final String qName) throws SAXException {
        if (mIsCanceled) {
            throw new SAXException(new CancelException());
        }
        if (mRssItem != null) {
            // Tag names are compared case-sensitively here, unlike in the other handlers.
            if (TagName.TITLE.equals(localName)) {
                if (mRssItem.getTitle() == null) {
                    mRssItem.setTitle("");
                } else {
                    mRssItem.setTitle(Html.fromHtml(mRssItem.getTitle()).toString());
                }
            } else if (TagName.DESCRIPTION.equals(localName)) {
                if (mRssItem.getDescription() == null) {
                    mRssItem.setDescription("");
                } else {
                    // The raw HTML is saved before the description is overwritten with its
                    // plain-text form.
                    mRssItem.setHTMLContent(mRssItem.getDescription());
                    final String description = Html.fromHtml(mRssItem.getDescription()).toString();
                    mRssItem.setDescription(description);
                }
            }
        }
        // Every end tag pops once, matching the push in startElement.
        mTagStack.pop();
    }

    /**
     * The maximum number of items to return.
     * @param maxItems A number of items we want to get back from deliverer.
     */
    public void setMaxItemsReturned(final int maxItems) {
        // Must be set before parsing starts. The default of -1 sends every item.
        mMaxItems = maxItems;
    }

    @Override
    public void startDocument() throws SAXException {
        if (mIsCanceled) {
            throw new SAXException(new CancelException());
        }
    }

    @Override
    public void startElement(final String namespaceURI, final String localName, final String qName,
            final Attributes atts) throws SAXException {
        if (mIsCanceled) {
            throw new SAXException(new CancelException());
        }
        if (TagName.ITEM.equals(localName)) {
            if (mRssItem != null) {
                // An item is published only when the next item starts, because only then is it
                // complete. mDateText is never null here because it is set whenever an item is
                // created.
                mRssItem.setPubDate(convertDate(mDateText));
                mItemsSent++;
                if (mMaxItems == -1) {
                    mPublisher.publishItem(mRssItem, false);
                } else if (mItemsSent == mMaxItems) {
                    mPublisher.publishItem(mRssItem, true);
                } else if (mItemsSent < mMaxItems) {
                    mPublisher.publishItem(mRssItem, false);
                }
            }
            mRssItem = new RssItemBO();
            // Resets the date buffer so that text from one item's pubDate does not carry into the
            // next.
            mDateText = "";
        }
        mTagStack.push(localName);
    }
}
