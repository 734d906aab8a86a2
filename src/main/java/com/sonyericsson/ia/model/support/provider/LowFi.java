package com.sonyericsson.ia.model.support.provider;

import android.app.SearchManager;
import android.provider.BaseColumns;

/**
 * LowFi schema.
 *
 */
public final class LowFi implements BaseColumns {

    /**
     * Step of the low fi.
     */
    public static final String STEP = "step";

    /**
     * Guid of the low fi.
     */
    public static final String GUID = "guid";

    /**
     * Description of the low fi.
     */
    public static final String DESCRIPTION = "description";

    /**
     * Image url of the low fi.
     */
    public static final String IMAGE_URL = "imageUrl";

    /**
     * Is Online flag of the low fi.
     */
    public static final String IS_ONLINE = "isOnline";

    /**
     * Is the resource related to the low fi already downloaded.
     */
    public static final String IS_RES_DOWNLOADED = "isResDownloaded";

    /**
     * List of available columns.
     */
    public static final String[] FULL_PROJECTION = new String[] {
        GUID,
        STEP,
        DESCRIPTION,
        IMAGE_URL,
        IS_ONLINE,
        IS_RES_DOWNLOADED,
    };

    /**
     * List of available columns considering full-text support.
     */
    public static final String[] FULL_SUGGESTION_PROJECTION = new String[] {
        GUID,
        STEP,
        DESCRIPTION + " as " + SearchManager.SUGGEST_COLUMN_TEXT_1,
    };

    /**
     * The class LowFi cannot be instantiated.
     */
    private LowFi() {
    }

}
