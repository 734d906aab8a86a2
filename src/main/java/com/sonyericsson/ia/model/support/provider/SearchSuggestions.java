package com.sonyericsson.ia.model.support.provider;

import android.net.Uri;

/**
 * Defines data related to search suggestions handled by {@link android.content.ContentProvider} class.
 */
public final class SearchSuggestions {

    /**
     * Allows application to provide suggestions when searching on the Phone.
     */
    public static final String AUTHORITY = "com.sonyericsson.support.search";

    /**
     * URI to be used to query the content provider.
     */
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY);

    /**
     * Use of the search mode.
     */
    public static final int MODE = 3;

    /**
     * The class SearchSuggestions cannot be instantiated.
     */
    private SearchSuggestions() {
    }

}
