/*
 * Shows search results in a list with a footer that offers a web search. populate either clears
 * the adapter or appends the response's data, then refreshes the list. setSearchHeader writes a
 * "no results" or a count title from the adapter's current contents. A tapped item becomes a
 * movie, low-fi or news request depending on its type. The footer button and Enter on the list's
 * last position both post INDIVIDUAL_WEB_SEARCH_TAPPED under "support.search.request".
 */
package com.sonyericsson.android.support.view;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.sonyericsson.android.support.R;
import com.sonyericsson.android.support.adapter.SearchAdapter;
import com.sonyericsson.android.support.controller.RequestKeys;
import com.sonyericsson.android.support.utils.ActivityHelper;
import com.sonyericsson.ia.comp.chronos.controller.ResponseCode;
import com.sonyericsson.ia.comp.chronos.controller.ResponseObject;
import com.sonyericsson.ia.comp.chronos.controller.ViewHolder;
import com.sonyericsson.ia.comp.chronos.view.ViewSet;
import com.sonyericsson.ia.model.support.businessobject.IGenericItemBO;
import com.sonyericsson.ia.model.support.businessobject.ILowFiItemBO;
import com.sonyericsson.ia.model.support.businessobject.IMovieItemBO;

import java.io.Serializable;

public class SearchView extends ViewSet implements AdapterView.OnItemClickListener {

    private final SearchAdapter mSearchAdapter;

    private final ListView mListView;

    private final TextView mHeaderTextView;

    public SearchView(final ViewHolder viewHolder) {
        super(viewHolder);
        mHeaderTextView = (TextView)mViewHolder.findViewById(R.id.search_list_header_text);
        mSearchAdapter = new SearchAdapter(mViewHolder.getContext(),
                R.layout.search_item);
        mListView = (ListView)viewHolder.findViewById(android.R.id.list);

        // The footer is built and added before setAdapter, because older ListView versions reject
        // addFooterView after an adapter is set.
        final View webSearchFooter = View.inflate(mViewHolder.getContext(),
                R.layout.search_footer, null);
        webSearchFooter.setBackgroundResource(android.R.drawable.list_selector_background);
        // The footer row is not clickable itself; the web search is started by its button or by
        // the Enter key.
        webSearchFooter.setClickable(false);
        final Button webSearchButton = (Button)webSearchFooter
                .findViewById(R.id.web_search_button);
        webSearchButton.setOnClickListener(mWebSearchClickListener);
        webSearchButton.setText(R.string.support_search_screen_button_search_online_txt);
        final TextView webSearchText = (TextView)webSearchFooter
                .findViewById(R.id.web_search_text_item);
        webSearchText.setText(mViewHolder.getContext().getString(
                R.string.support_search_screen_button_search_on_web_descr_txt));
        mListView.addFooterView(webSearchFooter);
        mListView.setFooterDividersEnabled(true);
        mListView.setAdapter(mSearchAdapter);
        mListView.setOnItemClickListener(this);
        mListView.setOnKeyListener(new MainOnEnterKeyListener());

        if (ActivityHelper.isReverseWriting()) {
            ActivityHelper.revertScrollBar(mListView);
        }
    }

    // Enter on the footer (last list position) starts a web search
    private class MainOnEnterKeyListener implements View.OnKeyListener {

        @Override
        public boolean onKey(final View v, final int keyCode, final KeyEvent event) {
            // getCount includes the footer, so the last position is the footer. For example, 5
            // results give a count of 6, and Enter at position 5 starts the web search.
            if (mListView.getSelectedItemPosition() == (mListView.getCount() - 1)
                    && event.getAction() == KeyEvent.ACTION_DOWN
                    && keyCode == KeyEvent.KEYCODE_ENTER) {
                final Bundle request = new Bundle();
                request.putSerializable("support.search.request",
                        RequestKeys.MainRequests.INDIVIDUAL_WEB_SEARCH_TAPPED);
                postRequest(request);
            }
            // Always returns false, so the list still handles the key as usual, Enter on the
            // footer included.
            return false;
        }
    }

    /**
     * Same request as Enter on the footer, posted when the footer's button is tapped.
     */
    private final View.OnClickListener mWebSearchClickListener = new View.OnClickListener() {

        @Override
        public void onClick(final View v) {
            final Bundle request = new Bundle();
            request.putSerializable("support.search.request",
                    RequestKeys.MainRequests.INDIVIDUAL_WEB_SEARCH_TAPPED);
            postRequest(request);
        }
    };

    /**
     * Reads the adapter's current count, so call it after populate has loaded the results. For
     * example, 3 results for "wifi" format the results title with "3" and "wifi".
     */
    public void setSearchHeader(final String query) {
        String resultText = "";
        // If the layout has no header view, nothing is shown.
        if (mHeaderTextView != null) {
            if (mSearchAdapter.isEmpty()) {
                resultText = mViewHolder
                        .getContext()
                        .getResources()
                        .getString(
                                R.string.support_search_screen_text_no_results_title_txt,
                                query);
            } else {
                resultText = mViewHolder.getContext().getResources().getString(
                        R.string.support_search_screen_title_results_txt,
                        String.valueOf(mSearchAdapter.getCount()),
                        query);
            }
            mHeaderTextView.setText(resultText);
        }
    }

    @Override
    public void populate(final ResponseObject response) {
        // CLEAR_LIST empties the list; any other code appends dataObject to what is already shown.
        if (response.responseCode.equals(ResponseCode.CLEAR_LIST)) {
            mSearchAdapter.clear();
            mSearchAdapter.notifyDataSetChanged();
        } else {
            mSearchAdapter.addData(response.dataObject);
            mSearchAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemClick(final AdapterView<?> adapterView, final View view,
            final int position, final long id) {
        final Bundle request = new Bundle();
        // Items are read from the search adapter directly; the footer position is handled by the
        // key listener and the footer button.
        final IGenericItemBO item = (IGenericItemBO)mSearchAdapter.getItem(position);
        if (item != null) {
            // Movies are checked first, then low-fi items; anything else is treated as news and
            // sent with its numeric id.
            if (item instanceof IMovieItemBO) {
                final IMovieItemBO movieItemBO = (IMovieItemBO)item;
                request.putSerializable("support.search.request",
                        RequestKeys.MainRequests.INDIVIDUAL_MOVIE_TAPPED);
                request.putString("support.movie.link", movieItemBO.getLink());
            } else if (item instanceof ILowFiItemBO) {
                final ILowFiItemBO lowFiItemBO = (ILowFiItemBO)item;
                request.putSerializable("support.search.request",
                        RequestKeys.MainRequests.INDIVIDUAL_LOWFI_TAPPED);
                request.putString("support.lowfi.id", lowFiItemBO.getLowFiId());
            } else {
                request.putSerializable("support.search.request",
                        RequestKeys.MainRequests.INDIVIDUAL_NEWS_TAPPED);
                request.putLong("support.news.id", item.getId());
            }
            postRequest(request);
        }
    }

    /**
     * Posts a request together with a movie link, under the same keys onItemClick uses for movies.
     */
    public void postEvent(final Serializable value, final String link) {
        final Bundle request = new Bundle();
        request.putSerializable("support.search.request", value);
        request.putString("support.movie.link", link);
        postRequest(request);
    }
}
