/*
 * Declares a callback that receives a task identifier (one of the three constants below) and a
 * Context.
 */
package com.sonyericsson.ia.model.support.task;

import android.content.Context;

public interface ISearchTaskObserver {
    String SEARCH_MOVIES_TASK = "search.movies.task";
    String SEARCH_NEWS_TASK = "search.news.task";
    String SEARCH_LOWFI_TASK = "search.lowfi.task";
    
    void notify(String who, Context ctx);
}
