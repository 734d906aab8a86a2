/*
 * Runs the tools list, whose rows ToolsAdapter loads from the icon and title resource arrays. Row
 * clicks are matched by the row's shown title and posted through postEvent under
 * "phoneoptimizer.controller.request". setWaitIndicatorVisibility shows or hides the progress
 * indicator and its text; when the visibility changes, it empties the list while waiting and
 * reloads it afterwards. The progress methods pass values to the adapter only while the holder
 * Activity is not finishing.
 */
package com.sonyericsson.android.support.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sonyericsson.android.support.R;
import com.sonyericsson.android.support.adapter.ToolsAdapter;
import com.sonyericsson.android.support.controller.RequestKeys;
import com.sonyericsson.android.support.utils.ViewSetEvent;
import com.sonyericsson.ia.comp.chronos.controller.ResponseObject;
import com.sonyericsson.ia.comp.chronos.controller.ViewHolder;
import com.sonyericsson.ia.comp.chronos.view.ViewSet;

import java.io.Serializable;

public class ToolsView extends ViewSet implements AdapterView.OnItemClickListener, ViewSetEvent {
    /**
     * -1 matches none of View.VISIBLE, INVISIBLE or GONE, so the first setWaitIndicatorVisibility
     * call always clears or reloads the list.
     */
    private int mOldVisibility = -1;

    private final ToolsAdapter mAdapter;

    public ToolsView(final ViewHolder viewHolder, final String settingsDownloadPackage,
            final String settingsDownloadClass) {
        super(viewHolder);
        // The settings-download package and class are handed to the adapter; this view does not
        // use them itself.
        mAdapter = new ToolsAdapter(viewHolder.getContext(), settingsDownloadPackage,
                settingsDownloadClass);
        mAdapter.initResources(viewHolder.getContext(), R.array.arrayToolsApplicationsIcons,
                R.array.arrayToolsApplications);
        final ListView list = (ListView)mViewHolder.findViewById(android.R.id.list);
        list.setOnItemClickListener(this);
        list.setAdapter(mAdapter);
    }

    /**
     * Nothing is pushed from responses; the list comes only from resources, and state changes come
     * through the setter methods.
     */
    @Override
    public void populate(ResponseObject response) {
    }

    @Override
    public void onItemClick(final AdapterView<?> adapterView, final View view,
            final int position, final long arg) {
        // Rows are told apart by their shown title, compared with the localized strings, so this
        // depends on the titles being distinct.
        final TextView textView = (TextView)view.findViewById(android.R.id.text1);
        // Battery Optimizer item
        if (textView.getText()
                .equals(
                        mViewHolder.getContext().getString(
                                R.string.support_tools_screen_list_item_title_optimizer_battery_txt))) {
            postEvent(RequestKeys.MainRequests.OPEN_BATTERY_OPTIMIZER);
        }
        // Settings download item
        else if (textView.getText().equals(
                mViewHolder.getContext().getString(
                        R.string.support_tools_screen_list_item_title_settings_download_txt))) {
            postEvent(RequestKeys.MainRequests.OPEN_INTERNET_SETTINGS);
        }
        // Registration screen
        else if (textView.getText().equals(
                mViewHolder.getContext().getString(
                        R.string.support_tools_screen_list_item_title_registration_txt))) {
            postEvent(RequestKeys.MainRequests.OPEN_REGISTRATION_ACTIVITY);
        }
    }

    @Override
    public void postEvent(final Serializable value) {
        final Bundle request = new Bundle();
        request.putSerializable("phoneoptimizer.controller.request", value);
        postRequest(request);
    }

    /**
     * Assumes the layout contains R.id.progressWait; a missing view would throw here.
     */
    public boolean isWaitIndicatorShown() {
        final ProgressBar progressBar = (ProgressBar)mViewHolder.findViewById(R.id.progressWait);
        return progressBar.getVisibility() == View.VISIBLE;
    }

    public void setWaitIndicatorVisibility(final int visibility) {
        // mViewHolder must be an Activity for this cast, and updates are skipped once it is
        // finishing.
        if (!((Activity)mViewHolder).isFinishing()) {
            final ProgressBar progressBar = (ProgressBar)mViewHolder
                    .findViewById(R.id.progressWait);
            // Any value other than VISIBLE, GONE included, makes the progress bar INVISIBLE, while
            // the wait text gets the exact value passed.
            if (visibility == View.VISIBLE) {
                progressBar.setVisibility(View.VISIBLE);
            } else {
                progressBar.setVisibility(View.INVISIBLE);
            }
            final TextView noDataAvail = (TextView)mViewHolder.findViewById(
                    R.id.txtWait);

            if (noDataAvail != null) {
                noDataAvail.setText(R.string.support_dialog_msg_please_wait_txt);
                noDataAvail.setVisibility(visibility);
            }

            if (visibility != mOldVisibility) {
                mOldVisibility = visibility;
                // Hiding the indicator reloads the tool rows from the resource arrays, and showing
                // it empties the list.
                if ((visibility == View.GONE) || (visibility == View.INVISIBLE)) {

                    mAdapter.initResources(mViewHolder.getContext(),
                            R.array.arrayToolsApplicationsIcons,
                            R.array.arrayToolsApplications);
                } else {
                    mAdapter.clear();
                }
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    public void setProgressBarValue(final int value) {
        if (mAdapter != null) {
            // Negative values are ignored, and so are all calls made while the Activity is
            // finishing.
            if ((value >= 0) && !((Activity)mViewHolder).isFinishing()) {
                mAdapter.setProgress(value);
            }
        }
    }

    public void setProgressDownloadVisibility(final boolean isVisible) {
        if (mAdapter != null) {
            if (!((Activity)mViewHolder).isFinishing()) {
                mAdapter.setProgressVisibility(isVisible);
            }
        }
    }
}
