package com.sonyericsson.ia.model.support.controller;

import android.content.Context;

import com.sonyericsson.ia.model.support.listener.ModelObserver;
import com.sonyericsson.ia.model.support.service.ITutorialService;
import com.sonyericsson.ia.model.support.task.ISearchTaskObserver;
import com.sonyericsson.ia.model.support.task.SearchLowFiTask;
import com.sonyericsson.ia.model.support.task.SearchMoviesTask;
import com.sonyericsson.ia.model.support.task.SearchNewsTask;
import com.sonyericsson.ia.model.support.task.StoreSuggestionTask;
import com.sonyericsson.ia.model.support.utils.StringUtils;

import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;

/**
 * Chains the local searches. Each task started with this controller as its observer reports back
 * through notify, which starts the next search.
 */
public class SearchController implements ISearchTaskObserver {

    private String mQuery;
    private ModelObserver mObserver;

    ITutorialService mTutorialService;

    /**
     * Empty constructor.
     */
    public SearchController() {
    }

    /**
     *  Method responsible for searching the DB for movies that match certain
     *  string.
     *
     *  @param ctx
     *             Activity's Context that requested it.
     *
     *  @param observer
     *             ModelObserver for messaging in UI.
     *
     *  @param arg0
     *             String with tokens.
     */
    public void searchMovies(Context ctx, ModelObserver observer, String arg0) {
        // Lower-casing with Locale.US keeps the query independent of the device language. Passing
        // null as the task's third argument means no follow-up search is chained.
        final String argFinal = StringUtils.makeLikeable(arg0.toLowerCase(Locale.US));
        new SearchMoviesTask(ctx, observer, null).execute(argFinal);
    }

    /**
     * Method responsible for searching the DB for news that match certain
     * string.
     *
     *  @param ctx
     *             Activity's Context that requested it.
     *
     *  @param observer
     *             ModelObserver for messaging in UI.
     *
     * @param arg0
     *            String with tokens.
     */
    public void searchNews(Context ctx, ModelObserver observer, String arg0) {
        final String argFinal = StringUtils.makeLikeable(arg0.toLowerCase(Locale.US));
        new SearchNewsTask(ctx, observer, null).execute(argFinal);
    }

    /**
    * Method responsible for storing the user XML search suggestions.
    *
    * @param ctx
    *            Activity's Context that requested it.
    * @param query
    *            String with tokens.
    */
    public void storeSuggestion(Context ctx, String query) {
        new StoreSuggestionTask(ctx, query).execute((Void) null);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void notify(String asyncTaskName, Context ctx) {
        // News leads to movies, and movies lead to Low-Fi; any other task name ends the chain.
        // mQuery and mObserver come from startLocalSearch, which must run first.
        if (asyncTaskName == null || asyncTaskName.isEmpty()) {
            return;
        }
        if (asyncTaskName.equals("search.news.task")) {
            new SearchMoviesTask(ctx, mObserver, this).execute(mQuery);
        } else if (asyncTaskName.equals("search.movies.task")) {
            new SearchLowFiTask(ctx, mObserver, this).execute(mQuery);
        }
    }

    /**
     * Make the local search with the query received. It starts with the news search,
     * which is followed by the movies and then the Low-Fi search.
     *
     * @param appContext - the application context
     *
     * @param observer - Modelobserver
     *
     * @param query - String with tokens.
     *
     * @param xmlParser - search_suggestion xml parser.
     */
    public void startLocalSearch(Context appContext, ModelObserver observer, String query,
            XmlPullParser xmlParser) {
        // These are stored for notify, which runs the later searches with the same normalized
        // query and observer. A new call replaces them for any chain still in progress.
        mQuery = StringUtils.makeLikeable(query.toLowerCase(Locale.US));
        mObserver = observer;
        new SearchNewsTask(appContext, mObserver, this).execute(mQuery);
    }


}
