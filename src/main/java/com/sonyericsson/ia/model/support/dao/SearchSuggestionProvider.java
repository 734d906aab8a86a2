/*
 * Registers recent-search suggestions under the given authority, storing past queries with a
 * second display line each.
 */
package com.sonyericsson.ia.model.support.dao;

import android.content.SearchRecentSuggestionsProvider;

public class SearchSuggestionProvider extends SearchRecentSuggestionsProvider {

    @Override
    public boolean onCreate() {
        setupSuggestions("com.sonyericsson.support.search", DATABASE_MODE_QUERIES | DATABASE_MODE_2LINES);
        return super.onCreate();
    }
}
