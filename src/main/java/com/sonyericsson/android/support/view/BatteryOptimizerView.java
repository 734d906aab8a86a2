package com.sonyericsson.android.support.view;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.sonyericsson.android.support.R;
import com.sonyericsson.android.support.adapter.BatteryListAdapter;
import com.sonyericsson.android.support.adapter.BatteryListSpec;
import com.sonyericsson.android.support.adapter.MultipleListAdapter;
import com.sonyericsson.android.support.controller.RequestKeys;
import com.sonyericsson.android.support.utils.ActivityHelper;
import com.sonyericsson.ia.comp.chronos.controller.ResponseObject;
import com.sonyericsson.ia.comp.chronos.controller.ViewHolder;
import com.sonyericsson.ia.comp.chronos.view.ViewSet;
import com.sonyericsson.ia.model.support.businessobject.BatteryOptimizerItemBO;
import com.sonyericsson.ia.model.support.businessobject.IBatteryOptimizerItemBO;

/**
 * The Battery Optimizer Main Page.
 */
public class BatteryOptimizerView extends ViewSet implements AdapterView.OnItemClickListener {

    // List to Display Phone Settings
    private final BatteryListAdapter mDisplayAdapter;

    // List to Network Phone Settings status
    private final BatteryListAdapter mNetworkAdapter;

    /**
     * Joins the two section adapters into one list with a separator row before each section, so
     * list positions count separators as well as items.
     */
    private final MultipleListAdapter<IBatteryOptimizerItemBO> mMultAdapter;
    private final ListView mListView;

    /**
     * Constructor.
     *
     * @param viewHolder
     *            The containing view holder
     */
    public BatteryOptimizerView(ViewHolder viewHolder) {
        super(viewHolder);

        mMultAdapter = new MultipleListAdapter<IBatteryOptimizerItemBO>(viewHolder.getContext());

        // The display section is added before the network section. getItemPosition assumes this
        // order when it turns spec positions into list positions.
        mDisplayAdapter = new BatteryListAdapter(viewHolder.getContext(),
                R.layout.external_battery_item);
        mMultAdapter.addAdapter(viewHolder.getContext().getString(
                R.string.support_battery_optimizer_screen_category_title_display_txt),
                mDisplayAdapter);

        mNetworkAdapter = new BatteryListAdapter(viewHolder.getContext(),
                R.layout.external_battery_item);
        mMultAdapter.addAdapter(viewHolder.getContext().getString(
                R.string.support_battery_optimizer_screen_category_title_network_txt),
                mNetworkAdapter);

        mListView = (ListView)viewHolder.findViewById(android.R.id.list);

        mListView.setAdapter(mMultAdapter);
        mListView.setOnItemClickListener(this);

        if (ActivityHelper.isReverseWriting()) {
            ActivityHelper.revertScrollBar(mListView);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void populate(ResponseObject responseObject) {
        // The response data object must be a single IBatteryOptimizerItemBO; each response adds at
        // most one item.
        IBatteryOptimizerItemBO bateryBO = (IBatteryOptimizerItemBO)responseObject.dataObject;
        populate(bateryBO);
    }

    /**
     * Method that populates the contents to the view which includes checking
     * if the value corresponds to Display Settings or to the Network Settings,
     * the positions on both of them may be the same, so its necessary to
     * check the name of the resource id to do the item appear on the proper place.
     *
     * @param bateryBO
     *            the battery BO to populate the content which
     *            includes the drawable, title and value
     */
    public void populate(IBatteryOptimizerItemBO bateryBO) {
        // A title found in neither spec list is dropped, but the list is still refreshed. A title
        // found in both goes to the display section only.
        if (BatteryListSpec.getDisplayPosition(bateryBO.getTitle()) >= 0) {
            mDisplayAdapter.addData(bateryBO);
        } else if (BatteryListSpec.getNetworkPosition(bateryBO.getTitle()) >= 0) {
            mNetworkAdapter.addData(bateryBO);
        }
        mMultAdapter.notifyDataSetChanged();
    }

    /**
     * Handles a click on an item of the list.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long arg3) {
        RequestKeys.MainRequests newState;
        Bundle request = new Bundle();
        //Position could be represented using several values
        //if the separator (Display Settings and Network Settings) is used
        TextView listItem = (TextView)view.findViewById(R.id.batteryTitle);

        // Rows without a batteryTitle view post nothing. A row that matches none of the titles
        // below still posts the bundle, with no request key in it.
        if (listItem != null) {
            if (position
                    == getItemPosition(
                            R.string.support_battery_optimizer_screen_list_item_title_brightness_txt)) {
                // Brightness and display timeout open their settings screens instead of toggling,
                // so no resource id is added.
                request.putSerializable("phoneoptimizer.controller.request",
                        RequestKeys.MainRequests.OPEN_BRIGHTNESS_SETTINGS);
            } else if (position
                    == getItemPosition(
                    R.string.support_battery_optimizer_screen_list_item_title_gps_txt)) {
                // GPS, Bluetooth, Wi-Fi and sync toggle. The request holds the new state and the
                // title resource id that names the setting.
                newState = getNewOnOffItemState(position);
                request.putSerializable(
                    "phoneoptimizer.controller.request", newState);
                request.putInt("battery.optimizer.item.resid",
                    R.string.support_battery_optimizer_screen_list_item_title_gps_txt);
            } else if (position
                    == getItemPosition(
                    R.string.support_battery_optimizer_screen_list_item_title_bluetooth_txt)) {
                newState = getNewOnOffItemState(position);
                request.putSerializable(
                    "phoneoptimizer.controller.request", newState);
                request.putInt("battery.optimizer.item.resid",
                    R.string.support_battery_optimizer_screen_list_item_title_bluetooth_txt);
            } else if (position
                    == getItemPosition(
                    R.string.support_battery_optimizer_screen_list_item_title_wifi_txt)) {
                newState = getNewOnOffItemState(position);
                request.putSerializable(
                    "phoneoptimizer.controller.request", newState);
                request.putInt("battery.optimizer.item.resid",
                    R.string.support_battery_optimizer_screen_list_item_title_wifi_txt);
            } else if (position
                    == getItemPosition(
                    R.string.support_battery_optimizer_screen_list_item_title_display_timeout_txt)) {
                request.putSerializable("phoneoptimizer.controller.request",
                        RequestKeys.MainRequests.OPEN_DISPLAY_TIMEOUT_SETTINGS);
            } else if (position
                    == getItemPosition(
                    R.string.support_battery_optimizer_screen_list_item_title_sync_txt)) {
                newState = getNewOnOffItemState(position);
                request.putSerializable(
                    "phoneoptimizer.controller.request", newState);
                request.putInt("battery.optimizer.item.resid",
                    R.string.support_battery_optimizer_screen_list_item_title_sync_txt);
            }

            postRequest(request);
        }
    }

    /**
     * Toggles the list view on different actions.
     *
     * @param enabled
     *            True to enable the list and False otherwise
     */
    public void toggleListView(boolean enabled) {
        // set the enabled status
        mListView.setEnabled(enabled);

        // Sets the color of the items to grey when disabled
        if (enabled) {
            // Gray text marks the list as disabled. Both section adapters change together.
            mDisplayAdapter.setTextColor(Color.WHITE);
            mNetworkAdapter.setTextColor(Color.WHITE);
        } else {
            mDisplayAdapter.setTextColor(Color.GRAY);
            mNetworkAdapter.setTextColor(Color.GRAY);
        }
    }

    /**
     * Method to calculate position in the actual multi adapter based on the current value wanted.
     *
     * @param resourceId
     *            title of the item needed to get its position
     *
     * @return the actual position in the multi adapter
     */
    private int getItemPosition(int resourceId) {
        //Add one position for Display "separator", total items including separator header
        int itemPosition = BatteryListSpec.getDisplayPosition(resourceId) + 1;

        //If position is not located on the Display Adapter, check if it's on the Network Adapter
        //Add items on the Display Adapter, NonDisplay separator and items on the Non Display Adapter
        if (itemPosition < 1) {
            // A negative display position means the title is not in the display section and leaves
            // itemPosition at 0 or below. Network rows come after the display header, all display
            // items and the network header. Example: display position 2 gives row 3; with 4
            // display items, network position 1 gives 4 + 1 + 1 + 1 = 7.
            itemPosition = BatteryListSpec.getDisplaySettingsSize() + 1
                    + BatteryListSpec.getNetworkPosition(resourceId) + 1;
        }

        return itemPosition;
    }

    /**
     * Calculates the state of the chosen item
     * The state would be ON if the current mode is OFF and vice versa.
     *
     * @param position the clicked item
     * @return BATTERY_OPTIMIZER_TURN_ON if the current state is OFF included
     *         BATTERY_OPTIMIZER_TURN_OFF if the current state is ON
     */
    private RequestKeys.MainRequests getNewOnOffItemState(int position) {
        RequestKeys.MainRequests newState;
        // The position is a multi-adapter row with separators counted. The item there must be a
        // BatteryOptimizerItemBO or the cast fails.
        final BatteryOptimizerItemBO item = (BatteryOptimizerItemBO)mMultAdapter.getItem(position);
        if (item.getPowerValue() == 0) {
            newState = RequestKeys.MainRequests.BATTERY_OPTIMIZER_TURN_OFF;
        } else {
            newState = RequestKeys.MainRequests.BATTERY_OPTIMIZER_TURN_ON;
        }
        return newState;
    }
}
