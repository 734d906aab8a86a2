package com.sonyericsson.android.support.view;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.sonyericsson.android.support.R;
import com.sonyericsson.android.support.adapter.FeedsAdapter;
import com.sonyericsson.android.support.controller.RequestKeys;
import com.sonyericsson.android.support.utils.ActivityHelper;
import com.sonyericsson.ia.comp.chronos.controller.ResponseCode;
import com.sonyericsson.ia.comp.chronos.controller.ResponseObject;
import com.sonyericsson.ia.comp.chronos.controller.ViewHolder;
import com.sonyericsson.ia.comp.chronos.view.ViewSet;
import com.sonyericsson.ia.model.support.businessobject.IGenericItemBO;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * ViewSet for Support New Feeds
 */
public class FeedsView extends ViewSet implements AdapterView.OnItemClickListener {

    /**
     * News adapter.
     */
    private final FeedsAdapter mAdapter;

    /**
     * Creates a new FeedsView.
     */
    public FeedsView(final ViewHolder viewHolder) {

        // Binds the list by the platform id android.R.id.list; only its click listener and, for
        // right-to-left writing, its scroll bar side are set here.
        super(viewHolder);
        mAdapter = new FeedsAdapter(viewHolder.getContext(),
                R.layout.news_item);
        ListView newsList = (ListView)
                viewHolder.findViewById(android.R.id.list);
        newsList.setOnItemClickListener(this);
        if (ActivityHelper.isReverseWriting()) {
            ActivityHelper.revertScrollBar(newsList);
        }

    }

    /**
     * Returns a runnable that populates the view with the given response.
     *
     * @param obj A object that we send in to a populate instance.
     * @return A runnable instance that we send in to a populate instance.
     */
    public Runnable getPopulate(final ResponseObject obj) {
        // Defers populate(obj) until the returned runnable runs, so the caller chooses the thread
        // or queue that performs it.
        return new Runnable() {
            public void run() {
                populate(obj);
            }
        };
    }

    /**
     * @param response The response to be populated in the view.
     *
     * {@inheritDoc}
     */
    @Override
    public void populate(ResponseObject response) {
        // Codes that are not a ResponseCode are ignored entirely, including the
        // notifyDataSetChanged call below.
        if (response.responseCode instanceof ResponseCode) {
            switch ((ResponseCode)response.responseCode) {
                case UPDATE:
                    // An empty adapter gets a placeholder row before any data is appended, so the
                    // list never shows zero rows after an update.
                    if (mAdapter.isEmpty()) {
                        mAdapter.addEmptyItem();
                    }
                    if (response.dataObject != null) {
                        mAdapter.addData(
                                (IGenericItemBO)
                                response.dataObject);
                    }
                    break;
                case SUCCESS:
                    if (mAdapter.isEmpty()) {
                        mAdapter.addEmptyItem();
                    }
                    if (response.dataObject != null) {
                        mAdapter.addData(
                                (IGenericItemBO)
                                response.dataObject);
                    }
                    // SUCCESS differs from UPDATE only here: ending the loading state lets taps on
                    // the "last item" row request more feeds again.
                    mAdapter.setLoadingStatus(false);
                    break;
                case CLEAR_LIST:
                    mAdapter.clear();
                    // Loading stays true after a clear, so "last item" taps are dropped until
                    // SUCCESS, RESET or ERROR turns it off.
                    mAdapter.setLoadingStatus(true);
                    break;
                case RESET:
                    // Replace the list with the given items.
                    List<IGenericItemBO> list =
                        ((List<IGenericItemBO>)response.dataObject);
                    // A copy is handed over so the adapter does not share the caller's list; the
                    // placeholder is added only if the result is still empty.
                    mAdapter.addAllData(new ArrayList<IGenericItemBO>(list));
                    if (mAdapter.isEmpty()) {
                        mAdapter.addEmptyItem();
                    }
                    mAdapter.setLoadingStatus(false);
                    break;
                case ERROR:
                    if (mAdapter.isEmpty()) {
                        mAdapter.addEmptyItem();
                    }
                    mAdapter.setLoadingStatus(false);
                    break;
                default:
                    if (mAdapter.isEmpty()) {
                        mAdapter.addEmptyItem();
                    }
                    break;
            }
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * When an item in the News list is tapped.
     */
    public void onItemClick(AdapterView<?> adapterView, View view, int position,
                            long id) {
        IGenericItemBO bo = mAdapter.getItem(position);
        // Rows titled "empty item" never post a request, and the "last item" row asks for more
        // feeds instead of opening a news item.
        if (bo != null && !"empty item".equals(bo.getTitle())) {
            Bundle b = new Bundle();
            if ("last item".equals(bo.getTitle())) {
                if (!mAdapter.isLoadingStatus()) {
                    b.putSerializable(
                            "news.controller.request",
                            RequestKeys.MainRequests.UPDATE_FEEDS);
                } else {
                    // A load is already running, so the tap is dropped to avoid posting a second
                    // update.
                    return;
                }
            } else {
                b.putSerializable("news.controller.request",
                        RequestKeys.MainRequests.INDIVIDUAL_NEWS_TAPPED);
                b.putLong("support.news.id", bo.getId());
            }
            postRequest(b);
        }
    }

    /**
     * @return the news adapter.
     */
    public FeedsAdapter getAdapter() {
        return mAdapter;
    }

    /**
     * Post a request to the controller, which starts the process of the
     * request updating the model which in turn updates the view.
     *
     * @param request a request to the controller.
     */
    public void postEvent(final Serializable request) {
        Bundle b = new Bundle();
        // Uses the same bundle key as onItemClick, so the controller reads both kinds of request
        // the same way.
        b.putSerializable("news.controller.request", request);
        postRequest(b);
    }

}
