package com.sonyericsson.ia.model.support.content;

import android.content.Context;
import android.content.Intent;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * Abstraction over a regional video player: how to check that it is installed, how to launch it,
 * and where its RSS and tutorial feeds live.
 */
public interface IVideoShared {

    /**
     * Check if the player is installed.
     *
     * @return true if installed, false otherwise.
     */
    boolean isPlayerInstalled(Context aContext);

    /**
     * Get Intent to open the video.
     * 
     * @param aVideoId video Id.
     * @return the intent.
     */
    Intent getPlayerIntent(final String aVideoId);

    /**
     * Get Video Player name.
     * 
     * @return the name.
     */
    String getPlayerName();

    /**
     * Get RSS URL that provides videos.
     * 
     * @return URL.
     * @throws MalformedURLException, A malformed URL has occurred.
     */
    URL getRssURL() throws MalformedURLException;

    /**
     * Get tutorial URL.
     * 
     * @return URL.
     * @throws MalformedURLException, A malformed URL has occurred.
     */
    URL getTutorialURL() throws MalformedURLException;
}
