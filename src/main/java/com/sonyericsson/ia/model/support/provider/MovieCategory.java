package com.sonyericsson.ia.model.support.provider;

/**
 * MovieCategory schema.
 *
 */
public final class MovieCategory {

    /**
     * Category of the related entry.
     */
    public static final String CATEGORY = "category";

    /**
     * Start Date of the related category entry.
     */
    public static final String PUB_DATE = "pub_date";

    /**
     * Guid of the related category entry.
     */
    public static final String GUID = "guid";

    /**
     * Link of the related category entry.
     */
    public static final String LINK = "link";

    /**
     * The class MovieCategory cannot be instantiated.
     */
    private MovieCategory() {
    }

}
