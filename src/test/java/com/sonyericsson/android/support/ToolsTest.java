/*
 * Robolectric tests drive the Tools list and the battery optimizer screens through their list
 * adapters. They click rows, then check the started intents, sent broadcasts, shown dialogs and
 * system settings. Every test starts from phoneSettings, which writes brightness 128 and a 60000
 * ms timeout, turns Bluetooth off and sends the radio broadcasts. The row helpers build each row
 * afresh from the adapter, so a state read after a click shows the adapter's data at that moment.
 * After changing a radio, a test calls radiosReport again before reading that radio's row.
 */
package com.sonyericsson.android.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.sonyericsson.android.support.activity.BatteryOptimizerActivity;
import com.sonyericsson.android.support.activity.DetailedBatteryOptimizerActivity;
import com.sonyericsson.android.support.activity.MainActivity;
import com.sonyericsson.android.support.activity.ProvidersRegisterActivity;
import com.sonyericsson.android.support.activity.ToolsActivity;
import com.sonyericsson.android.support.adapter.BatteryListDetailedAdapter;
import com.sonyericsson.android.support.controller.RequestKeys;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The tools list and the battery optimizer: each tool opens, each setting shows its state and
 * changes on the phone.
 */
@RunWith(RobolectricTestRunner.class)
public class ToolsTest {

    /** The settings download application, as assets/support_config.properties names it. */
    private static final String SETTINGS_DOWNLOAD_PACKAGE = "com.sonyericsson.r2r.client";
    /**
     * With exported true this entry makes the Settings download row appear. With it absent or not
     * exported, the row is left out, as settingsDownloadShowsOnlyWhenItsActivityCanBeStarted
     * checks.
     */
    private static final String SETTINGS_DOWNLOAD_CLASS = "com.sonyericsson.r2r.client.MainActivity";

    /** The screen timeouts of the detailed list's rows, in the code's milliseconds. */
    private static final int[] TIMEOUTS = {15000, 30000, 60000, 120000, 300000, 600000, 1800000};

    /**
     * The application context from RuntimeEnvironment, taken again before each test; all settings,
     * broadcasts and package entries in these tests go through it.
     */
    private Context mContext;

    /**
     * Runs before each test so every test sees the same starting values: brightness 128 shows as
     * "50%" (128 / 255 is about 50.2) and 60000 ms shows as "1 minute" in the optimizer's rows.
     */
    @Before
    public void phoneSettings() {
        mContext = RuntimeEnvironment.getApplication();
        ContentResolver resolver = mContext.getContentResolver();
        Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS, 128);
        Settings.System.putInt(resolver, Settings.System.SCREEN_OFF_TIMEOUT, 60000);
        // The phone's radios as it has them: Wi-Fi on (the host's default), Bluetooth off.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setState(BluetoothAdapter.STATE_OFF);
        // Reports the states just set, so the broadcasts match the radios before any screen opens.
        radiosReport();
    }

    /**
     * Sends what the phone sends when its radios change: the Wi-Fi state (a sticky broadcast)
     * and the Bluetooth state.
     */
    private void radiosReport() {
        WifiManager wifi = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
        // A sticky broadcast stays held by the context, so a receiver registered later, when an
        // activity starts, still gets the current Wi-Fi state.
        mContext.sendStickyBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION)
                .putExtra(WifiManager.EXTRA_WIFI_STATE, wifi.getWifiState()));
        // The Bluetooth broadcast is not sticky, so only receivers already registered get it;
        // tests therefore resend it after each change.
        mContext.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
                .putExtra(BluetoothAdapter.EXTRA_STATE,
                        BluetoothAdapter.getDefaultAdapter().getState()));
        Device.settle();
    }

    /**
     * Registers the settings download activity with the shadow package manager; exported false
     * keeps the entry but marks it as not startable from other applications.
     */
    private void installSettingsDownload(boolean exported) {
        ActivityInfo info = new ActivityInfo();
        info.packageName = SETTINGS_DOWNLOAD_PACKAGE;
        info.name = SETTINGS_DOWNLOAD_CLASS;
        info.exported = exported;
        shadowOf(mContext.getPackageManager()).addOrUpdateActivity(info);
    }

    /**
     * Builds the activity with the given intent and runs it through setup (create, start, resume,
     * visible), then settles, so the caller gets a resumed activity.
     */
    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        Device.settle();
        return activity;
    }

    /**
     * Asks the adapter for a new view with no view to reuse, so the row reflects the adapter's
     * current data rather than a view already on screen.
     */
    private static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    /**
     * Passes the adapter's own item id; for the Tools list that id is the row's icon resource, as
     * toolsListOpensEachTool checks for row 0.
     */
    private static void click(ListView list, int position) {
        list.performItemClick(row(list, position), position,
                list.getAdapter().getItemId(position));
        Device.settle();
    }

    /**
     * Collects the text of the view with the given id in every row, skipping rows that lack it, so
     * the same helper reads either titles or states.
     */
    private static List<String> texts(ListView list, int id) {
        List<String> texts = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            TextView text = (TextView) row(list, i).findViewById(id);
            if (text != null) {
                texts.add(text.getText().toString());
            }
        }
        return texts;
    }

    /** The position of the battery optimizer's row with this title. */
    private static int rowOf(ListView list, String title) {
        // Scans every row and returns the first whose batteryTitle text matches exactly; -1 means
        // no row has that title.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            TextView text = (TextView) row(list, i).findViewById(R.id.batteryTitle);
            if (text != null && title.equals(text.getText().toString())) {
                return i;
            }
        }
        return -1;
    }

    /** The state text of the battery optimizer's row with this title. */
    private static String stateOf(ListView list, String title) {
        // The title must be in the list, since the position from rowOf goes straight to row.
        View row = row(list, rowOf(list, title));
        return ((TextView) row.findViewById(R.id.batteryDescr)).getText().toString();
    }

    /**
     * Starts the optimizer directly, without going through the Tools list.
     */
    private BatteryOptimizerActivity openBatteryOptimizer() {
        return start(BatteryOptimizerActivity.class,
                new Intent(mContext, BatteryOptimizerActivity.class));
    }

    /**
     * Row 0 starts the optimizer, row 1 sends a broadcast instead of starting an activity, and row
     * 2 starts the registration screen.
     */
    @Test
    public void toolsListOpensEachTool() {
        installSettingsDownload(true);
        MainActivity main = start(MainActivity.class, new Intent(mContext, MainActivity.class));
        // Box six of the main screen opens Tools; its started intent is then used to build
        // ToolsActivity.
        StartTest.clickBox(main, R.id.box6Small);
        ToolsActivity tools = start(ToolsActivity.class, shadowOf(main).getNextStartedActivity());
        ListView list = tools.getListView();

        assertEquals(Arrays.asList("Battery optimizer", "Settings download", "Registration"),
                texts(list, android.R.id.text1));
        assertEquals(R.drawable.icon_battery_saver, list.getAdapter().getItemId(0));

        click(list, 0);
        assertEquals(BatteryOptimizerActivity.class.getName(),
                shadowOf(tools).getNextStartedActivity().getComponent().getClassName());
        click(list, 1);
        // The application records every broadcast, including those from radiosReport, so the
        // settings download one is taken as the last sent.
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        Intent r2r = sent.get(sent.size() - 1);
        assertEquals("com.sonyericsson.r2r.client.intent.action.ACTION_R2R_START", r2r.getAction());
        assertTrue(r2r.getBooleanExtra(
                "com.sonyericsson.r2r.client.intent.extra.EXTRA_USER_INTERACTION", false));
        click(list, 2);
        assertEquals(ProvidersRegisterActivity.class.getName(),
                shadowOf(tools).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Sends the software update request straight to ToolsActivity. The dialog that opens must be
     * accepted with its left button before the update search activity is started.
     */
    @Test
    public void acceptingTheChargesStartsTheSoftwareUpdateSearch() {
        ToolsActivity tools = start(ToolsActivity.class, new Intent(mContext, ToolsActivity.class));
        Bundle request = new Bundle();
        request.putSerializable("phoneoptimizer.controller.request",
                RequestKeys.MainRequests.OPEN_SOFTWARE_UPDATE);
        tools.request(request);
        Device.settle();
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonLeft).performClick();
        Device.settle();
        assertEquals("com.sonyericsson.android.fota.action.SEARCH_FOR_UPDATE",
                shadowOf(tools).getNextStartedActivity().getAction());
    }

    @Test
    public void settingsDownloadShowsOnlyWhenItsActivityCanBeStarted() {
        // The same intent is used for both starts; only the package entry differs between them.
        Intent intent = new Intent(mContext, ToolsActivity.class);
        ListView absent = start(ToolsActivity.class, intent).getListView();
        assertEquals(Arrays.asList("Battery optimizer", "Registration"),
                texts(absent, android.R.id.text1));

        // An entry that is present but not exported still leaves the row out, the same as no entry
        // at all.
        installSettingsDownload(false);
        ListView hidden = start(ToolsActivity.class, intent).getListView();
        assertEquals(Arrays.asList("Battery optimizer", "Registration"),
                texts(hidden, android.R.id.text1));
    }

    /**
     * Checks the six rows and their starting states from phoneSettings. Synchronisation toggles at
     * once, Brightness opens a dialog, and Screen timeout opens the detailed list.
     */
    @Test
    public void batteryOptimizerShowsEachSettingAndOpensItsEditors() {
        BatteryOptimizerActivity optimizer = openBatteryOptimizer();
        ListView list = optimizer.getListView();

        assertEquals(Arrays.asList("Screen timeout", "Brightness", "Wi-Fi", "GPS", "Bluetooth",
                "Synchronisation"), texts(list, R.id.batteryTitle));
        assertEquals(Arrays.asList("1 minute", "50%", "On", "Off", "Off", "Off"),
                texts(list, R.id.batteryDescr));

        click(list, rowOf(list, "Synchronisation"));
        assertTrue(ContentResolver.getMasterSyncAutomatically());
        assertEquals("On", stateOf(list, "Synchronisation"));

        click(list, rowOf(list, "Brightness"));
        Dialog brightness = ShadowDialog.getLatestDialog();
        assertTrue(brightness.isShowing());
        // The seek bar's progress is the stored brightness less 18, so the stored 128 shows as
        // 110.
        assertEquals(128 - 18, ((SeekBar) brightness.findViewById(R.id.seekBar)).getProgress());

        click(list, rowOf(list, "Screen timeout"));
        Intent next = shadowOf(optimizer).getNextStartedActivity();
        DetailedBatteryOptimizerActivity timeouts = start(DetailedBatteryOptimizerActivity.class,
                next);
        ListView options = timeouts.getListView();
        assertEquals(7, options.getAdapter().getCount());
        // Option 4 of the seven is 300000 ms, the fifth value of TIMEOUTS.
        click(options, 4);
        assertEquals(300000, Settings.System.getInt(mContext.getContentResolver(),
                Settings.System.SCREEN_OFF_TIMEOUT, 0));
    }

    /**
     * Each toggle is checked first on the radio or setting itself and then in its row; for Wi-Fi
     * and Bluetooth the row is read only after radiosReport sends the new state.
     */
    @Test
    public void toggleShowsTheNewStateInItsRow() {
        ListView list = openBatteryOptimizer().getListView();
        WifiManager wifi = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
        BluetoothAdapter bluetooth = BluetoothAdapter.getDefaultAdapter();

        click(list, rowOf(list, "Wi-Fi"));
        assertFalse(wifi.isWifiEnabled());
        // Wi-Fi starts on, so one click turns it off; the row is read as Off after the state has
        // been broadcast.
        radiosReport();
        assertEquals("Off", stateOf(list, "Wi-Fi"));

        click(list, rowOf(list, "Bluetooth"));
        assertEquals(BluetoothAdapter.STATE_ON, bluetooth.getState());
        // Bluetooth is set back to turning on to check the in-between state. Meanwhile the row
        // reads "Turning on…" and the whole list is disabled; the list is enabled again once the
        // state reports on.
        shadowOf(bluetooth).setState(BluetoothAdapter.STATE_TURNING_ON);
        radiosReport();
        assertEquals("Turning on…", stateOf(list, "Bluetooth"));
        assertFalse(list.isEnabled());
        shadowOf(bluetooth).setState(BluetoothAdapter.STATE_ON);
        radiosReport();
        assertEquals("On", stateOf(list, "Bluetooth"));
        assertTrue(list.isEnabled());

        click(list, rowOf(list, "GPS"));
        assertEquals("On", stateOf(list, "GPS"));

        // Synchronisation starts off in each test, so two clicks bring it back to off.
        click(list, rowOf(list, "Synchronisation"));
        click(list, rowOf(list, "Synchronisation"));
        assertFalse(ContentResolver.getMasterSyncAutomatically());
        assertEquals("Off", stateOf(list, "Synchronisation"));
    }

    /**
     * Checks both dialog buttons against the stored setting, the brightness mode, the window and
     * the row.
     */
    @Test
    public void brightnessWrittenIsTheSeekBarsValue() {
        BatteryOptimizerActivity optimizer = openBatteryOptimizer();
        ListView list = optimizer.getListView();
        ContentResolver resolver = mContext.getContentResolver();

        click(list, rowOf(list, "Brightness"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((SeekBar) dialog.findViewById(R.id.seekBar)).setProgress(40);
        // After the left button the stored value is still 128, not 40 + 18 = 58, and the window
        // brightness is 128 as a fraction of 255.
        dialog.findViewById(R.id.buttonLeft).performClick();
        Device.settle();
        assertEquals(128, Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS, 0));
        assertEquals(128 / 255f, optimizer.getWindow().getAttributes().screenBrightness, 0.001f);

        click(list, rowOf(list, "Brightness"));
        dialog = ShadowDialog.getLatestDialog();
        ((SeekBar) dialog.findViewById(R.id.seekBar)).setProgress(200);
        // The right button stores 200 + 18 = 218 and sets manual mode; the row then shows 85%, as
        // 218 / 255 is about 85.5.
        dialog.findViewById(R.id.buttonRight).performClick();
        Device.settle();
        assertEquals(218, Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS, 0));
        assertEquals(Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL,
                Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS_MODE, -1));
        assertEquals("85%", stateOf(list, "Brightness"));
    }

    /**
     * For each option a fresh detailed screen is clicked and the setting is checked against
     * TIMEOUTS. A second fresh screen must then mark the same option, so the milliseconds map back
     * to a position: 120000 ms marks position 3.
     */
    @Test
    public void timeoutOptionsMapToTheCodesMilliseconds() {
        // The extras name the header title and the option array, so the detailed screen can be
        // started here without the optimizer.
        Intent intent = new Intent(mContext, DetailedBatteryOptimizerActivity.class)
                .putExtra("battery_optimizer_header_title_key",
                        R.string.support_battery_optimizer_screen_list_item_title_display_timeout_txt)
                .putExtra("battery_optimizer_array_title_key",
                        R.array.arrayDisplayTimeoutBatteryOptimizer);
        for (int option = 0; option < TIMEOUTS.length; option++) {
            ListView list = start(DetailedBatteryOptimizerActivity.class, intent).getListView();
            click(list, option);
            assertEquals(TIMEOUTS[option], Settings.System.getInt(mContext.getContentResolver(),
                    Settings.System.SCREEN_OFF_TIMEOUT, 0));

            list = start(DetailedBatteryOptimizerActivity.class, intent).getListView();
            assertEquals(option,
                    ((BatteryListDetailedAdapter) list.getAdapter()).getPositionChecked());
        }
    }
}
