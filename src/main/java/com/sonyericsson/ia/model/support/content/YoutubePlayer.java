/*
 * YouTube implementation of the video player. The package name and tutorial template come from
 * build properties, and both the RSS and tutorial URLs are formatted with the default "rss"
 * action. getPlayerIntent turns a video link into a view intent, with separate handling for links
 * containing "youtu.be".
 */
package com.sonyericsson.ia.model.support.content;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.sonyericsson.ia.model.support.utils.BuildProperties;

import java.net.MalformedURLException;
import java.net.URL;

class YoutubePlayer extends AbstractVideoShared {

    private static final String URL_WITH_ERROR = "youtu.be";

    private static final String PLAYER_NAME = "YouTube";

    private final String mPackageName;

    /**
     * Constructor. Define RSS URL.
     */
    public YoutubePlayer(final Context aContext) {
        super(aContext);
        mPackageName = BuildProperties.getInstance(aContext).getYoutubePkgName();
        mTutorialUrl = BuildProperties.getInstance(aContext).getTutorialVideoYouTubeLink();
    }

    @Override
    String getPackageName() {
        return mPackageName;
    }

    @Override
    public Intent getPlayerIntent(final String aVideoId) {
        // A null argument returns a null intent, so callers must check the result before starting
        // it.
        Intent intent = null;
        if (aVideoId != null) {
            if (aVideoId.contains(URL_WITH_ERROR)) {
                // Only the text after the last '/' is kept as the video id and sent as a
                // vnd.youtube: URI, e.g. a value ending in "/abc" becomes vnd.youtube:abc. With no
                // '/' at all, lastIndexOf gives -1 and the whole string is used. This intent has
                // no package set.
                final String videoId = aVideoId.substring(aVideoId.lastIndexOf('/') + 1, aVideoId.length());
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:" + videoId));
            } else {

                // Restrict the intent to the YouTube player package.
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(aVideoId));
                intent.setPackage(mPackageName);
            }
        }

        return intent;
    }

    @Override
    public String getPlayerName() {
        return PLAYER_NAME;
    }

    @Override
    public URL getRssURL() throws MalformedURLException {
        return new URL(formatURL(mRssUrl, DEFAULT_VIDEO_ACTION));
    }

    @Override
    public URL getTutorialURL() throws MalformedURLException {
        return new URL(formatURL(mTutorialUrl, DEFAULT_VIDEO_ACTION));
    }
}
