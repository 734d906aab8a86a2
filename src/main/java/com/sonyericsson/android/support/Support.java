package com.sonyericsson.android.support;

/**
 * The Support interface
 */
public interface Support {

    /** LOG TAG */
    public static final String TAG = "SE-Support";

    /** Key for forcing an update check */
    public static final String EXTRA_FORCE_UPDATE_CHECK = "extra.force.update.check";

    /**
     * Key for the movie category.
     */
    public static final String MOVIE_CATEGORY = "movie_category";

    /* Menu item id's */
    /** Refresh menu item id */
    public final static int MENU_REFRESH = 2;
    /** Search menu item id */
    public final static int MENU_SEARCH = 4;
    /** Legal menu item id */
    public final static int MENU_LEGAL = 5;

    /** Title key in case of arrays. */
    public static final String BATTERY_OPTIMIZER_BUNDLE_TITLE_ARRAY_KEY = "battery_optimizer_array_title_key";

    /** Title key in case of single text string. */
    public static final String BATTERY_OPTIMIZER_BUNDLE_TITLE_HEADER_KEY = "battery_optimizer_header_title_key";

    /** Software Update name key. */
    public static final String SOFTWARE_UPDATE_PACKAGE = "com.sonyericsson.android.fota";

    /** Software Update action key. */
    public static final String SOFTWARE_UPDATE_URL = "com.sonyericsson.android.fota.action.SEARCH_FOR_UPDATE";

    /** Settings action key. */
    public static final String SETTINGS_PACKAGE = "android.settings.SETTINGS";

    /** Download settings extra key. */
    public static final String DOWNLOAD_SETTINGS_EXTRA = "com.sonyericsson.r2r.client.intent.extra.EXTRA_USER_INTERACTION";

    /** Download settings action key. */
    public static final String DOWNLOAD_SETTINGS_URL = "com.sonyericsson.r2r.client.intent.action.ACTION_R2R_START";

    /**
     * Returns implementation class name.
     *
     * @return Class name.
     */
    public String getClassName();

}
