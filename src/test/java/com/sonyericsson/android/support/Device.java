/*
 * Sets up the emulated phone before the application starts, then lets tests drive its background
 * work. play runs first. It clears static fields of the listed classes, fakes the build and binds
 * the bootinfo component name. It also sets telephony and Bluetooth state and sends AsyncTask work
 * into a paused executor. Tests then change the network, SIM or storage before the application
 * reads them. They call settle to run queued work until the background queue and the main looper
 * are both idle.
 */
package com.sonyericsson.android.support;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.os.StatFs;
import android.telephony.TelephonyManager;

import com.sonyericsson.android.bootinfoif.IMiscTaService;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Plays the maker's phone for a run: its build, a fresh process, the bootinfo service, a home
 * network and a SIM, and background work that the run lets go on with {@link #settle()}.
 */
public final class Device {

    /** The code of the network and of the SIM: a US operator. */
    public static final String OPERATOR = "310260";

    /** Classes whose static state lives as long as the process. */
    private static final String[] PROCESS_STATE = {
        "com.sonyericsson.ia.model.support.dao.DAOFactory",
        "com.sonyericsson.ia.model.support.dao.AbstractDAO",
        "com.sonyericsson.ia.model.support.content.VideoSharedFactory",
        "com.sonyericsson.ia.model.support.preferences.SupportPreferences",
        "com.sonyericsson.ia.model.support.service.SupportService",
        "com.sonyericsson.ia.model.support.service.batteryoptimizer.BluetoothProperties",
        "com.sonyericsson.ia.model.support.service.batteryoptimizer.WifiProperties",
        "com.sonyericsson.ia.model.support.service.batteryoptimizer.WirelessNetworksProperties",
        "com.sonyericsson.ia.model.support.service.SupportProperties",
        "com.sonyericsson.ia.model.support.service.ServiceFactory",
        "com.sonyericsson.ia.model.support.utils.SearchEngineURLFactory",
        "com.sonyericsson.ia.model.support.utils.OperatorProperties",
        "com.sonyericsson.ia.model.support.utils.BuildProperties",
        "com.sonyericsson.ia.model.support.utils.DateUtils",
        "com.sonyericsson.ia.model.support.utils.HTTPUtils",
        "com.sonyericsson.ia.model.support.utils.DeviceProperties",
        "com.sonyericsson.ia.model.support.utils.SupportHealthStatus",
        "com.sonyericsson.ia.comp.propertiesreader.PropertiesReader",
        "com.sonyericsson.ia.comp.connect.ConnectFactory",
        "com.sonyericsson.ia.comp.connect.ConnectService",
        "com.sonyericsson.ia.comp.connect.ConnectPreferences",
        "com.sonyericsson.android.support.activity.TutorialActivity",
        "com.sonyericsson.android.support.activity.MainActivity",
        "com.sonyericsson.android.support.activity.SearchActivity",
        "com.sonyericsson.android.support.activity.FeedsActivity",
        "com.sonyericsson.android.support.activity.LowFiTutorialListActivity",
        "com.sonyericsson.android.support.emanual.EManual",
        "com.sonyericsson.android.support.emanual.MissingEmanualActivity",
    };

    /**
     * Executor that every AsyncTask uses once play has run. Its tasks run only when settle calls
     * runAll, so settle depends on play having created it.
     */
    private static PausedExecutorService sBackground;

    private Device() {
    }

    /**
     * Called by the application before its own start.
     */
    static void play(Application app) {
        // Runs before anything else, so the application's own start sees none of the static state
        // an earlier test left in these classes.
        freshProcess();
        ShadowBuild.setManufacturer("Sony Ericsson");
        ShadowBuild.setDevice("phone");
        ShadowBuild.setModel("phone");
        // Build.DISPLAY is a static final field, so it is written by reflection rather than
        // through ShadowBuild.
        ReflectionHelpers.setStaticField(Build.class, "DISPLAY", "4.0.A.2.368");

        // A bind to this component name connects the caller to the empty IMiscTaService stub.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName("com.sonyericsson.android.bootinfo",
                        "com.sonyericsson.android.bootinfo.MiscTaService"),
                new IMiscTaService.Stub() { });

        TelephonyManager telephony = (TelephonyManager) app.getSystemService(
                Context.TELEPHONY_SERVICE);
        // Starts with data connected and the same operator code for network and SIM; noNetwork and
        // noSim change these later.
        shadowOf(telephony).setDataState(TelephonyManager.DATA_CONNECTED);
        shadowOf(telephony).setNetworkOperator(OPERATOR);
        shadowOf(telephony).setSimOperator(OPERATOR);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setState(BluetoothAdapter.STATE_OFF);

        // A new executor for each run, so tasks left in an earlier run's executor never run in
        // this one.
        sBackground = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(sBackground);
    }

    /**
     * Takes the data connection away, as before the application reads it.
     */
    public static void noNetwork(Context context) {
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(
                Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setDataState(TelephonyManager.DATA_DISCONNECTED);
    }

    /**
     * Takes the SIM card out, as before the application reads it.
     */
    public static void noSim(Context context) {
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(
                Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setSimOperator("");
    }

    /**
     * Mounts the memory card with the given free space.
     */
    public static void mountStorage(long freeBytes) {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Only whole blocks count: the division truncates, so a remainder smaller than
        // ShadowStatFs.BLOCK_SIZE is lost. The block count must also fit in an int.
        int blocks = (int) (freeBytes / ShadowStatFs.BLOCK_SIZE);
        // The total is one block more than the free and available counts, so the storage always
        // shows one used block besides its free space.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), blocks + 1, blocks,
                blocks);
        // The user guide's download checks the free space of the application's files.
        ShadowStatFs.registerStats(RuntimeEnvironment.getApplication().getFilesDir(), blocks + 1,
                blocks, blocks);
    }

    /**
     * Lets the background work and the main thread run until both are idle.
     */
    public static void settle() {
        // Each round runs every queued background task, then drains the main looper, because
        // either side can queue work for the other. After 200 rounds the method returns without
        // error, even if work is still pending.
        for (int round = 0; round < 200; round++) {
            int ran = sBackground.runAll();
            shadowOf(Looper.getMainLooper()).idle();
            // Idle only when a round ran no background task and, after the looper was drained,
            // neither queue holds anything.
            if (ran == 0 && !sBackground.hasQueuedTasks()
                    && shadowOf(Looper.getMainLooper()).isIdle()) {
                return;
            }
        }
    }

    /**
     * Forgets what the previous run's process held in static fields, as a new process would.
     */
    private static void freshProcess() {
        // Class.forName loads and initialises each listed class. A missing class or a reflection
        // failure ends the run with an IllegalStateException that carries the class name.
        for (String name : PROCESS_STATE) {
            try {
                Class<?> type = Class.forName(name);
                for (Field field : type.getDeclaredFields()) {
                    int modifiers = field.getModifiers();
                    // Only static, non-final, non-synthetic fields are reset; constants and
                    // instance fields keep their values.
                    if (!Modifier.isStatic(modifiers) || Modifier.isFinal(modifiers)
                            || field.isSynthetic()) {
                        continue;
                    }
                    field.setAccessible(true);
                    if (field.getType() == int.class) {
                        // int fields restart at 0, except fields whose names end in CurrentDialog,
                        // which restart at -1. Other primitive types such as long or boolean are
                        // left unchanged.
                        field.setInt(null, field.getName().endsWith("CurrentDialog") ? -1 : 0);
                    } else if (!field.getType().isPrimitive()
                            && !java.util.Map.class.isAssignableFrom(field.getType())
                            && !"sFileName".equals(field.getName())) {
                        // Object fields become null, except Map-typed fields and any field named
                        // sFileName, which keep their current value.
                        field.set(null, null);
                    }
                }
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(name, e);
            }
        }
    }
}
