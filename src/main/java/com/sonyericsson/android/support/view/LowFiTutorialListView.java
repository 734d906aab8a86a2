/*
 * Shows the list of low-fi tutorials and turns taps and responses into controller traffic. Every
 * request goes out as a Bundle whose "lowfi.controller.request" entry names the action, sometimes
 * with a "support.lowfi.id" string. populate reacts to two kinds of code: a generic CLEAR_LIST
 * empties the adapter, while three TutorialResponseCode values add the carried tutorial item.
 * Tapping a row requests that tutorial by its low-fi id, and tapping the footer requests a
 * tutorial update.
 */
package com.sonyericsson.android.support.view;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.sonyericsson.android.support.R;
import com.sonyericsson.android.support.adapter.LowFiTutorialAdapter;
import com.sonyericsson.android.support.controller.RequestKeys;
import com.sonyericsson.android.support.controller.TutorialResponseCode;
import com.sonyericsson.android.support.utils.ViewSetEvent;
import com.sonyericsson.ia.comp.chronos.controller.ResponseCode;
import com.sonyericsson.ia.comp.chronos.controller.ResponseObject;
import com.sonyericsson.ia.comp.chronos.controller.ViewHolder;
import com.sonyericsson.ia.comp.chronos.view.ViewSet;
import com.sonyericsson.ia.model.support.businessobject.ILowFiItemBO;

import java.io.Serializable;

/**
 * ViewSet for the low-fi tutorials.
 */
public class LowFiTutorialListView extends ViewSet implements AdapterView.OnItemClickListener, ViewSetEvent {

    public static final String TAG = LowFiTutorialListView.class.getSimpleName();

    /**
     * Tutorial adapter.
     */
    private final LowFiTutorialAdapter mTutorialAdapter;

    /**
     * Creates a new LowFiTutorialListView.
     */
    public LowFiTutorialListView(final ViewHolder viewHolder) {

        super(viewHolder);

        mTutorialAdapter = new LowFiTutorialAdapter(viewHolder.getContext(), R.layout.low_fi_tutorial_item);
        // The list is found by the platform id android.R.id.list; its footer gets more tips.
        ListView mTutorialList = (ListView) viewHolder.findViewById(android.R.id.list);
        mTutorialList.setOnItemClickListener(this);
        // The inflated videos_footer is how onItemClick tells a footer tap apart: it looks for
        // R.id.videosFooterLayout inside the tapped view.
        mTutorialList.addFooterView(View.inflate(viewHolder.getContext(), R.layout.videos_footer, null));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void populate(ResponseObject response) {

        if (response.responseCode instanceof ResponseCode) {
            ResponseCode code = (ResponseCode) response.responseCode;

            // Any other generic ResponseCode changes nothing in the adapter, but it still reaches
            // the notify call at the end.
            if (code.equals(ResponseCode.CLEAR_LIST)) {
                mTutorialAdapter.clear();
            }
        } else if (response.responseCode instanceof TutorialResponseCode) {
            TutorialResponseCode code = (TutorialResponseCode) response.responseCode;
            ILowFiItemBO tutorialItem = (ILowFiItemBO) response.dataObject;

            if (tutorialItem != null) {
                // Only these three codes add the item; any other tutorial code with a non-null
                // item is ignored.
                if (code.equals(TutorialResponseCode.LOWFI_LIST_UPDATE_DB)
                        || code.equals(TutorialResponseCode.LOWFI_ITEM_UPDATE)
                        || code.equals(TutorialResponseCode.LOWFI_ITEM_DONE)) {

                    mTutorialAdapter.addData((ILowFiItemBO) response.dataObject);

                }
            }

        }

        // Runs for every response, including ones that changed nothing, so the list always redraws
        // after populate.
        mTutorialAdapter.notifyDataSetChanged();

    }

    /**
     * Post a request to the cotroller. Starts the process of updating the model
     * which updates the views.
     * 
     * @param request
     * @param msg
     */
    public void postEvent(Serializable request, String msg) {
        Bundle b = new Bundle();
        b.putSerializable("lowfi.controller.request", request);
        // The id travels as a string under the same key that onItemClick uses for a tapped
        // tutorial.
        b.putString("support.lowfi.id", msg);
        postRequest(b);
    }

    /**
     * Post a request to the cotroller. Starts the process of updating the model
     * which updates the views.
     * 
     * @param request
     */
    @Override
    public void postEvent(Serializable request) {
        Bundle b = new Bundle();
        b.putSerializable("lowfi.controller.request", request);
        postRequest(b);
    }

    /**
     * When an item in the tutorial list is tapped
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // A null lookup means the tap was on a normal row, whose position indexes the adapter
        // directly.
        if (view.findViewById(R.id.videosFooterLayout) == null) {
            ILowFiItemBO bo = mTutorialAdapter.getItem(position);

            if (bo != null) {
                Bundle b = new Bundle();
                b.putSerializable("lowfi.controller.request",
                        RequestKeys.MainRequests.INDIVIDUAL_LOWFI_TAPPED);
                // The controller gets the tutorial's low-fi id, not the list position.
                b.putString("support.lowfi.id", bo.getLowFiId());
                postRequest(b);
            }
        } else {
            // On footer clicked
            mLowFiUpdateClickListener.onClick(view);
        }
    }

    /**
     * Instance field initializers run before the constructor body, so this listener exists before
     * any click can reach onItemClick.
     */
    private final View.OnClickListener mLowFiUpdateClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Bundle b = new Bundle();
            b.putSerializable("lowfi.controller.request", RequestKeys.MainRequests.UPDATE_LOWFI_TUTORIAL);
            postRequest(b);
        }
    };

    public LowFiTutorialAdapter getAdapter() {
        return mTutorialAdapter;
    }

}
