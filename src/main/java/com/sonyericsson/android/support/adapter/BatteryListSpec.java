package com.sonyericsson.android.support.adapter;

import com.sonyericsson.android.support.R;

import java.util.HashMap;

/**
 * Static class to controlled the information managed
 * in Battery list.
 */
public final class BatteryListSpec {

    /**
     * Assigned at its declaration, which precedes the static block; static initializers run in
     * text order, so the map exists before the block fills it.
     */
    private static HashMap<Integer, Integer> sDisplayBatteryMap = new HashMap<Integer, Integer>();
    /**
     * Display and network positions both start at 0, so a position only has meaning within its own
     * list.
     */
    private static HashMap<Integer, Integer> sNetworkBatteryMap;

    private static HashMap<Integer, Boolean> sHasCheckDisplayMap;
    private static HashMap<Integer, Boolean> sHasCheckNetworkMap;

    static {
        // Init display table
        sDisplayBatteryMap.put(R.string.support_battery_optimizer_screen_list_item_title_display_timeout_txt, 0);
        sDisplayBatteryMap.put(R.string.support_battery_optimizer_screen_list_item_title_brightness_txt, 1);

        // Init network table
        sNetworkBatteryMap = new HashMap<Integer, Integer>();
        sNetworkBatteryMap.put(R.string.support_battery_optimizer_screen_list_item_title_wifi_txt, 0);
        sNetworkBatteryMap.put(R.string.support_battery_optimizer_screen_list_item_title_gps_txt, 1);
        sNetworkBatteryMap.put(R.string.support_battery_optimizer_screen_list_item_title_bluetooth_txt, 2);
        sNetworkBatteryMap.put(R.string.support_battery_optimizer_screen_list_item_title_sync_txt, 3);

        // Init in On/Off table for Display
        sHasCheckDisplayMap = new HashMap<Integer, Boolean>();
        // Display items have no on/off switch; every network item has one.
        sHasCheckDisplayMap.put(R.string.support_battery_optimizer_screen_list_item_title_display_timeout_txt, false);
        sHasCheckDisplayMap.put(R.string.support_battery_optimizer_screen_list_item_title_brightness_txt, false);

        // Init in On/Off table for Network
        sHasCheckNetworkMap = new HashMap<Integer, Boolean>();
        sHasCheckNetworkMap.put(R.string.support_battery_optimizer_screen_list_item_title_wifi_txt, true);
        sHasCheckNetworkMap.put(R.string.support_battery_optimizer_screen_list_item_title_gps_txt, true);
        sHasCheckNetworkMap.put(R.string.support_battery_optimizer_screen_list_item_title_bluetooth_txt, true);
        sHasCheckNetworkMap.put(R.string.support_battery_optimizer_screen_list_item_title_sync_txt, true);
    }

    private BatteryListSpec() {
        // This is a static class. No instance allowed.
    }

    /**
     * Return the position of the item in the Battery Optimizer
     * settings list according his title.
     * @param title the title of the item. Relative to
     * Strings_battery_optimizer_screen_list_item_title IDs.
     * @return -1 have been returned if the title doesn't exists.
     */
    public static int getPosition(final int title) {
        // Network titles are looked up first; a title present in both maps would get its network
        // position.
        int position = BatteryListSpec.getNetworkPosition(title);

        if (position < 0) {
            position = BatteryListSpec.getDisplayPosition(title);
        }

        return position;
    }

    /**
     * Check if the list item is an on/Off or not.
     * @param title Title of the item. (Use Strings_battery_optimizer_screen_list_item_title).
     * @return true if the items has on/off button (a checkbox) attach to it.
     */
    public static boolean isOnOffItem(final int title) {
        boolean isOnOff;
        try {
            // HashMap.get returns null for a title missing from the display map, and unboxing that
            // null throws NullPointerException, which moves the lookup to the network map.
            isOnOff = sHasCheckDisplayMap.get(title);
        } catch (NullPointerException npe) {
            isOnOff = sHasCheckNetworkMap.get(title);
        }
        return isOnOff;
    }

    /**
     * Return the position in the list of the item of the Network list.
     * @param title the title of the item. Relative to
     * Strings_battery_optimizer_screen_list_item_title IDs.
     * @return -1 have been returned if the title doesn't exists.
     */
    public static int getNetworkPosition(final int title) {
        int position = -1;

        try {
            // A missing title makes get return null and the unboxing throw, which leaves -1; the
            // GPS title gives 1.
            position = sNetworkBatteryMap.get(title);
        } catch (NullPointerException npe) {
            // not found, position stays -1
        }

        return position;
    }

    /**
     * Return the position in the list of the item of the Display list.
     * @param title the title of the item. Relative to
     * Strings_battery_optimizer_screen_list_item_title IDs.
     * @return -1 have been returned if the title doesn't exists.
     */
    public static int getDisplayPosition(final int title) {
        int position = -1;

        try {
            // Same null-unboxing lookup as getNetworkPosition; display timeout gives 0, brightness
            // 1.
            position = sDisplayBatteryMap.get(title);
        } catch (NullPointerException npe) {
            // not found, position stays -1
        }

        return position;
    }

    /**
     * Return the number of items use for Display settings.
     * @return int, the number of item in the Battery optimizer for
     * Display settings.
     */
    public static int getDisplaySettingsSize() {
        // Two entries: display timeout and brightness.
        return sDisplayBatteryMap.size();
    }

    /**
     * Return the number of items use for Network settings.
     * @return int, the number of item in the Battery optimizer for
     * Network settings.
     */
    public static int getNetworkSettingsSize() {
        // Four entries: wifi, GPS, Bluetooth and sync.
        return sNetworkBatteryMap.size();
    }
}
