/*
 * Shows a list of display-timeout options read from a string array resource and turns a tap into a
 * controller request naming the chosen timeout. The constructor wires the adapter and this click
 * listener to the list in the view holder, and hides the header text. On a tap, onItemClick tells
 * the adapter which position is checked, getOptionText maps the position to the array's text, and
 * that text is compared with the known timeout strings to choose the request key. setListSelection
 * only updates the adapter and never posts. populate does nothing, so the rows come from the array
 * resource alone.
 */
package com.sonyericsson.android.support.view;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.sonyericsson.android.support.R;
import com.sonyericsson.android.support.adapter.BatteryListDetailedAdapter;
import com.sonyericsson.android.support.controller.RequestKeys;
import com.sonyericsson.android.support.utils.ActivityHelper;
import com.sonyericsson.ia.comp.chronos.controller.ResponseObject;
import com.sonyericsson.ia.comp.chronos.controller.ViewHolder;
import com.sonyericsson.ia.comp.chronos.view.ViewSet;

/**
 * The detailed battery optimizer screens view.
 */
public class DetailedBatteryOptimizerView extends ViewSet implements AdapterView.OnItemClickListener {

    /**
     * Built from the same string array id that getOptionText reads, which is how the row positions
     * and the option texts line up.
     */
    private final BatteryListDetailedAdapter mAdapter;

    /**
     * The string array id is kept so that each click can reread the option texts.
     */
    private int mResourceTitleArray;
    /**
     * Kept to reach the context for resource strings on each click.
     */
    private ViewHolder mViewHolder;

    /**
     * Constructor.
     *
     * @param viewHolder
     *            The containing view holder
     * @param resourceTitleHeader
     *            The title of the header
     * @param resourceTitleArray
     *            The array of titles for the items on the list
     */
    public DetailedBatteryOptimizerView(ViewHolder viewHolder,
            int resourceTitleHeader, int resourceTitleArray) {
        super(viewHolder);

        mViewHolder = viewHolder;
        mResourceTitleArray = resourceTitleArray;

        mAdapter = new BatteryListDetailedAdapter(viewHolder.getContext(),
                R.layout.external_battery_item, resourceTitleArray);

        TextView headerText = (TextView)viewHolder.findViewById(R.id.internal_battery_list_header_text);
        headerText.setText(resourceTitleHeader);
        // The header text is set but then hidden, so the title passed in does not appear on
        // screen.
        headerText.setVisibility(View.GONE);

        ListView list = (ListView)viewHolder.findViewById(android.R.id.list);

        list.setAdapter(mAdapter);
        list.setOnItemClickListener(this);

        if (ActivityHelper.isReverseWriting()) {
            // Moves the scroll bar to the other side when the text runs right to left.
            ActivityHelper.revertScrollBar(list);
        }
    }

    /**
     * This view doesn't use this method.
     */
    @Override
    public void populate(ResponseObject responseObject) {
        // Unused
    }

    /**
     * Sets the selected option on the list.
     *
     * @param index
     *            Selected option
     */
    public void setListSelection(int index) {
        // Marks an option without posting a request, so showing the current timeout does not
        // trigger a settings change.
        mAdapter.setPositionChecked(index);
    }

    /**
     * Handles a click on an item of the list.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long arg3) {
        RequestKeys.MainRequests newState;
        // The adapter is updated before the text is matched, so the row is marked even when no
        // request follows.
        mAdapter.setPositionChecked(position);
        Bundle request = new Bundle();
        // This is null when the position falls outside the array.
        final CharSequence optionText = getOptionText(position);

        if (optionText != null) {
            // Options are matched by their text, not by position, so the order of the array does
            // not matter. For example, a row whose text equals the 1-minute string yields
            // BATTERY_OPTIMIZER_DISPLAY_TIMEOUT_1_MINUTE.
            if (optionText.equals(mViewHolder.getContext().getString(
                    R.string.support_display_timeout_screen_state_15_seconds_txt))) {
                newState = RequestKeys.MainRequests.BATTERY_OPTIMIZER_DISPLAY_TIMEOUT_15_SECONDS;
                request.putSerializable("phoneoptimizer.controller.request", newState);
            } else if (optionText.equals(mViewHolder.getContext().getString(
                    R.string.support_display_timeout_screen_state_30_seconds_txt))) {
                newState = RequestKeys.MainRequests.BATTERY_OPTIMIZER_DISPLAY_TIMEOUT_30_SECONDS;
                request.putSerializable("phoneoptimizer.controller.request", newState);
            } else if (optionText.equals(mViewHolder.getContext().getString(
                    R.string.support_display_timeout_screen_state_1_minute_txt))) {
                newState = RequestKeys.MainRequests.BATTERY_OPTIMIZER_DISPLAY_TIMEOUT_1_MINUTE;
                request.putSerializable("phoneoptimizer.controller.request", newState);
            } else if (optionText.equals(mViewHolder.getContext().getString(
                    R.string.support_display_timeout_screen_state_2_minutes_txt))) {
                newState = RequestKeys.MainRequests.BATTERY_OPTIMIZER_DISPLAY_TIMEOUT_2_MINUTES;
                request.putSerializable("phoneoptimizer.controller.request", newState);
            } else if (optionText.equals(mViewHolder.getContext().getString(
                    R.string.support_display_timeout_screen_state_5_minutes_txt))) {
                newState = RequestKeys.MainRequests.BATTERY_OPTIMIZER_DISPLAY_TIMEOUT_5_MINUTES;
                request.putSerializable("phoneoptimizer.controller.request", newState);
            } else if (optionText.equals(mViewHolder.getContext().getString(
                    R.string.support_display_timeout_screen_state_10_minutes_txt))) {
                newState = RequestKeys.MainRequests.BATTERY_OPTIMIZER_DISPLAY_TIMEOUT_10_MINUTES;
                request.putSerializable("phoneoptimizer.controller.request", newState);
            } else if (optionText.equals(mViewHolder.getContext().getString(
                    R.string.support_display_timeout_screen_state_30_minutes_txt))) {
                newState = RequestKeys.MainRequests.BATTERY_OPTIMIZER_DISPLAY_TIMEOUT_30_MINUTES;
                request.putSerializable("phoneoptimizer.controller.request", newState);
            }

            // If the text matched none of the seven strings, the bundle has no request key, so
            // nothing is posted.
            if (request.getSerializable("phoneoptimizer.controller.request") != null) {
                postRequest(request);
            }
        }

    }

    /**
     * Returns the title of the option selected, this array contains
     * several options for changing the timeout screen.
     *
     * @param position
     *            the clicked item
     * @return CharSequence
     */
    private CharSequence getOptionText(int position) {

        CharSequence optionText = null;

        final String[] optionArray = mViewHolder.getContext()
                                    .getResources().getStringArray(mResourceTitleArray);

        // Guards the array index. For example, with seven options, position 7 or -1 returns null.
        if (position >= 0 && position < optionArray.length) {
            optionText = optionArray[position];
        }

        return optionText;
    }
}
