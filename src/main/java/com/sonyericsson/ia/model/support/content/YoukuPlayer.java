/*
 * Youku implementation of the video player. It takes its package name and tutorial URL template
 * from build properties and launches videos through an explicit component in that package. Its RSS
 * URL is built with the "chinarss" action instead of the default "rss".
 */
package com.sonyericsson.ia.model.support.content;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.sonyericsson.ia.model.support.utils.BuildProperties;

import java.net.MalformedURLException;
import java.net.URL;

class YoukuPlayer extends AbstractVideoShared {

    protected static final String CHINA_VIDEO_ACTION = "chinarss";

    private static final String PLAYER_NAME = "Youku";

    private final String mPackageName;

    /**
     * Constructor. Define RSS URL.
     */
    public YoukuPlayer(final Context aContext) {
        super(aContext);
        mPackageName = BuildProperties.getInstance(aContext).getYoukuPkgName();
        mTutorialUrl = BuildProperties.getInstance(aContext).getTutorialVideoYouKuLink();
    }

    @Override
    String getPackageName() {
        return mPackageName;
    }

    @Override
    public Intent getPlayerIntent(final String aVideoId) {

        // Set Component to the Youku Player Activity with its packageName.
        final Intent intent = new Intent();
        // The activity class name is the package name plus ".UI.VideoPlayer", so the intent
        // resolves only if that activity exists in the configured package. FLAG_ACTIVITY_NEW_TASK
        // lets it start from a non-activity context.
        intent.setComponent(new ComponentName(mPackageName, mPackageName + ".UI.VideoPlayer"));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        final Bundle extras = new Bundle();
        extras.putBoolean("external", true);
        // The argument is passed through unchanged as the "url" extra, alongside "external" set to
        // true.
        extras.putString("url", aVideoId);
        intent.putExtras(extras);

        return intent;
    }

    @Override
    public String getPlayerName() {
        return PLAYER_NAME;
    }

    @Override
    public URL getRssURL() throws MalformedURLException {
        return new URL(formatURL(mRssUrl, CHINA_VIDEO_ACTION));
    }

    @Override
    public URL getTutorialURL() throws MalformedURLException {
        // The tutorial URL still uses the default "rss" action; only the RSS feed uses the China
        // action.
        return new URL(formatURL(mTutorialUrl, DEFAULT_VIDEO_ACTION));
    }
}
