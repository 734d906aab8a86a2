package com.sonyericsson.ia.model.support.controller;

import android.content.Context;
import android.os.IPowerManager;
import android.os.RemoteException;
import android.os.ServiceManager;
import android.provider.Settings;
import android.util.Log;

import com.sonyericsson.ia.model.support.businessobject.BatteryOptimizerItemBO;
import com.sonyericsson.ia.model.support.businessobject.IBatteryOptimizerItemBO;
import com.sonyericsson.ia.model.support.task.BatterySettingTask;

/**
 * Reads and sets screen brightness. Both the power value and the state hold the raw brightness
 * setting.
 */
public class BrightnessController {
    /**
     * Fall back when it gets an exception to get the Brightness Scale Value. -
     * If it get an exception to check the brightness scale should be set to 10 to avoid that the user gets an
     * incorrect power value.
     */
    private static final int FALLBACK_BRIGHTNESS_VALUE = 10;

    /**
     * Returns the brightness value set by user.
     * 
     * @param aContext to get service.
     * @return BO with power status.
     */
    public IBatteryOptimizerItemBO getBrightnessSettingValue(final Context aContext) {
        BatteryOptimizerItemBO batteryOptimizerItemBO = new BatteryOptimizerItemBO();

        try {
            final IPowerManager pm = IPowerManager.Stub
                    .asInterface(ServiceManager.getService(Context.POWER_SERVICE));
            // If the power service is unavailable, the method returns null instead of a BO, so
            // callers must handle null.
            if (pm != null) {
                final int value = Settings.System.getInt(aContext.getContentResolver(),
                        android.provider.Settings.System.SCREEN_BRIGHTNESS);
                batteryOptimizerItemBO.setPowerValue(value);
                batteryOptimizerItemBO.setState(String.valueOf(value));
            } else {
                batteryOptimizerItemBO = null;
            }
        } catch (final Settings.SettingNotFoundException settingNotFoundException) {

            Log.e("SE-Support-BatteryOptimizerService", "getDisplayBrightnessScale",
                    settingNotFoundException);
            // If it get an exception to check the brightness scale should be set to 10 to avoid
            // that the user gets an incorrect power value.
            batteryOptimizerItemBO.setPowerValue(FALLBACK_BRIGHTNESS_VALUE);
            batteryOptimizerItemBO.setState(String.valueOf(FALLBACK_BRIGHTNESS_VALUE));
        }
        return batteryOptimizerItemBO;
    }

    /**
     * Set a new brightness value;
     * 
     * @param value that should be set.
     * @return BO with power status.
     */
    public IBatteryOptimizerItemBO setBrightnessSettingValue(final Context aContext, final int value) {
        BatteryOptimizerItemBO batteryOptimizerItemBO = new BatteryOptimizerItemBO();
        try {
            // get power service
            final IPowerManager pm = IPowerManager.Stub
                    .asInterface(ServiceManager.getService(Context.POWER_SERVICE));
            if (pm != null) {
                // put mode to manual
                new BatterySettingTask(aContext.getContentResolver(),
                        android.provider.Settings.System.SCREEN_BRIGHTNESS_MODE,
                        Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL).execute((Void) null);
                new BatterySettingTask(aContext.getContentResolver(),
                        android.provider.Settings.System.SCREEN_BRIGHTNESS, value).execute((Void) null);
                batteryOptimizerItemBO.setPowerValue(value);
                batteryOptimizerItemBO.setState(String.valueOf(value));
            } else {
                batteryOptimizerItemBO = null;
            }

        } catch (final RuntimeException e) {
            // On a RuntimeException the BO is returned with no state or power set, and the mode
            // change to manual has already been requested.
            Log.e("SE-Support-BatteryOptimizerService", "setDisplayBrightnessScale", e);
        }
        return batteryOptimizerItemBO;
    }
}
