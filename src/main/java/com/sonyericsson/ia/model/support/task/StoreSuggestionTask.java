package com.sonyericsson.ia.model.support.task;

import android.content.Context;
import android.os.AsyncTask;
import android.provider.SearchRecentSuggestions;

/**
 * An implementation of an {@link AsyncTask} that store the last search performed in the application. 
 */
public class StoreSuggestionTask extends AsyncTask<Void, Void, Void> {

	private Context mContext;
	private String mQuery;
	
	/**
	 * Default constructor of the {@link StoreSuggestionTask} class.
	 * @param context the application's context. 
	 * @param query the suggestion that will be added in the provider.
	 */
	public StoreSuggestionTask(final Context context, final String query) {
		mContext = context;
		mQuery = query;
	}
	
	@Override
	protected Void doInBackground(final Void... params) {
		final SearchRecentSuggestions suggestions = new SearchRecentSuggestions(mContext, "com.sonyericsson.support.search", 3);
		suggestions.saveRecentQuery(mQuery, null);
		return null;
	}

}
