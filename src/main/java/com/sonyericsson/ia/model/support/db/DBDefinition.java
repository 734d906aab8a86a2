package com.sonyericsson.ia.model.support.db;

/**
 * Data base definitions for Sup manager DB and tables.
 */
public final class DBDefinition {
    /** PRIVATE CONSTRUCTOR TO AVOID INSTANTIATION. */
    private DBDefinition() {
    }

    /** The name of the rss table in the data base. */
    public static final String RSS_NEWS_TABLE = "SUP_NEWS";
    /** The name of the xml movie table in the data base. */
    public static final String XML_MOVIE_TABLE = "SUP_MOVIE";
    /** The name of the LowFi Topic and Item in the data base. */
    public static final String LOW_FI_TABLE = "SUP_LOWFI";
    /** The name of the youTube table in the data base. */
    public static final String YOUTUBE_TABLE = "SUP_YOUTUBE";
}
