package com.sonyericsson.ia.model.support.provider;

import android.provider.BaseColumns;

/**
 * Youtube Data schema.
 *
 */
public final class YouTubeData implements BaseColumns {

    /**
     * Duration of the video stream.
     */
    public static final String VIDEO_DURATION = "duration";

    /**
     * Video Rating Average, based on user rates of the current movie entry.
     */
    public static final String VIDEO_RATING_AVERAGE = "rating";

    /**
     * Views counter of the related YouTube video entry.
     */
    public static final String VIDEO_VIEW_COUNT = "viewcount";

    /**
     * List of available columns.
     */
    public static final String[] FULL_PROJECTION = new String[] {
        _ID,
        VIDEO_DURATION,
        VIDEO_RATING_AVERAGE,
        VIDEO_VIEW_COUNT,
    };

    /**
     * The class YouTubeData cannot be instantiated.
     */
    private YouTubeData() {
    }

}
