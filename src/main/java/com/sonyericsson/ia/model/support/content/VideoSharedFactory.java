/*
 * Picks the video player for the device's country. getVideoShared scans the given mobile country
 * codes and returns a Youku player if any of them is a China code, otherwise a YouTube player. The
 * factory itself is a lazily created singleton.
 */
package com.sonyericsson.ia.model.support.content;

import android.content.Context;

import com.sonyericsson.ia.model.support.utils.WLog;

public final class VideoSharedFactory {
    private static VideoSharedFactory sInstance;

    private VideoSharedFactory() {
    }

    public static VideoSharedFactory getInstance() {
        synchronized (VideoSharedFactory.class) {
            if (sInstance == null) {
                sInstance = new VideoSharedFactory();
            }
        }

        return sInstance;
    }

    public IVideoShared getVideoShared(Context aContext, int... anMccs) {
        // At least one code is required; null or an empty array throws IllegalArgumentException.
        if (anMccs == null || anMccs.length <= 0) {
            throw new IllegalArgumentException("Invalid MCC.");
        }

        IVideoShared videoPlayer;
        // The first China code found anywhere in the array wins, e.g. {310, 460} returns Youku. A
        // new player instance is created on every call.
        for (int mcc : anMccs) {
            // 460 and 461 are the mobile country codes of China.
            if (460 == mcc || 461 == mcc) {
                WLog.d("SE-Support-BusinessService", "China MCC identified: " + mcc);
                videoPlayer = getYoukuPlayer(aContext);
                return videoPlayer;
            }
        }

        WLog.d("SE-Support-BusinessService", "Using default video shared player.");
        videoPlayer = getYoutubePlayer(aContext);
        return videoPlayer;
    }

    public IVideoShared getYoukuPlayer(Context aContext) {
        return new YoukuPlayer(aContext);
    }

    public IVideoShared getYoutubePlayer(Context aContext) {
        return new YoutubePlayer(aContext);
    }
}
