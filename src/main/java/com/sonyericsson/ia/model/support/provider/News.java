package com.sonyericsson.ia.model.support.provider;

import android.app.SearchManager;
import android.provider.BaseColumns;

/**
 * News schema.
 *
 */
public final class News implements BaseColumns {

    /**
     * Title of the news.
     */
    public static final String TITLE = "title";

    /**
     * Description of the news.
     */
    public static final String DESCRIPTION = "description";

    /**
     * Link to the news.
     */
    public static final String LINK = "link";

    /**
     * Category of the news.
     */
    public static final String CATEGORY = "category";

    /**
     * Category Id of the news.
     */
    public static final String CATEGORYID = "categoryid";

    /**
     * Guid of the feeds list.
     */
    public static final String GUID = "guid";

    /**
     * Date the news got published at.
     */
    public static final String PUB_DATE = "pub_date";

    /**
     * HTML content for the news.
     */
    public static final String HTML_CONTENT = "htmlcontent";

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
        GUID,
        PUB_DATE,
        HTML_CONTENT,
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
     * The class News cannot be instantiated.
     */
    private News() {
    }

}
