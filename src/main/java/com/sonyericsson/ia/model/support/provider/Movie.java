package com.sonyericsson.ia.model.support.provider;

import android.app.SearchManager;
import android.provider.BaseColumns;

/**
 * Movie schema.
 *
 */
public final class Movie implements BaseColumns {

    /**
     * Title of the movie.
     */
    public static final String TITLE = "title";

    /**
     * Description of the movie.
     */
    public static final String DESCRIPTION = "description";

    /**
     * Link to the movie.
     */
    public static final String LINK = "link";

    /**
     * Category of the movie.
     */
    public static final String CATEGORY = "category";

    /**
     * Code of the movie category.
     */
    public static final String CATEGORYID = "categoryID";

    /**
     * Comments about the movie.
     */
    public static final String COMMENTS = "comments";

    /**
     * Guid for the movie.
     */
    public static final String GUID = "guid";

    /**
     * Date the movie got published at.
     */
    public static final String PUB_DATE = "pub_date";

    /**
     * Link to the image of the movie.
     */
    public static final String IMAGE = "image";

    /**
     * Foreign key to the id of the youtube data entry.
     */
    public static final String FK_YOUTUBEDATA_ID = "fkID";

    /**
     * List of available columns.
     */
    public static final String[] FULL_PROJECTION = new String[] {
        _ID,
        TITLE,
        DESCRIPTION,
        LINK,
        CATEGORY,
        CATEGORYID,
        COMMENTS,
        GUID,
        PUB_DATE,
        IMAGE,
        FK_YOUTUBEDATA_ID,
    };

    /**
     * List of available columns considering full-text support.
     */
    public static final String[] FULL_SUGGESTION_PROJECTION = new String[] {
        _ID,
        TITLE + " as " + SearchManager.SUGGEST_COLUMN_TEXT_1,
        DESCRIPTION + " as " + SearchManager.SUGGEST_COLUMN_TEXT_2,
        LINK + " as " + SearchManager.SUGGEST_COLUMN_INTENT_DATA,
    };

    /**
     * The class Movie cannot be instantiated.
     */
    private Movie() {
    }

}
