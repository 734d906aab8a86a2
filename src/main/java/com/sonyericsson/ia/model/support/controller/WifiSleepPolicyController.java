/*
 * Maps the system Wi-Fi sleep policy setting to a battery-optimizer item holding a power value and
 * a state string, both when reading the current setting and when applying a new one. Both methods
 * share one table: never gives 0 and NEVER, never while plugged gives 1 and NEVER_WHEN_PLUGGED_IN,
 * and the default gives 2 and WHEN_SCREEN_TURNS_OFF. Applying a policy starts a BatterySettingTask
 * with the chosen integer, so the returned item describes the request rather than a reread of the
 * setting.
 */
package com.sonyericsson.ia.model.support.controller;

import android.content.Context;
import android.provider.Settings;

import com.sonyericsson.ia.model.support.businessobject.BatteryOptimizerItemBO;
import com.sonyericsson.ia.model.support.businessobject.IBatteryOptimizerItemBO;
import com.sonyericsson.ia.model.support.service.batteryoptimizer.WifiSleepPolicy;
import com.sonyericsson.ia.model.support.task.BatterySettingTask;

/**
 * The controller for Wi-Fi sleep policy
 */
public class WifiSleepPolicyController {

    /**
     * Reads the setting through the context's content resolver and builds a new item from it;
     * nothing is cached between calls.
     */
    public IBatteryOptimizerItemBO getWifiSleepPolicySetting(final Context context) {
        BatteryOptimizerItemBO bo = new BatteryOptimizerItemBO();
        // The platform default constant is also the fallback, so a device where the setting was
        // never written reports power value 2 and WHEN_SCREEN_TURNS_OFF.
        switch (Settings.System.getInt(
                context.getContentResolver(), Settings.System.WIFI_SLEEP_POLICY,
                Settings.System.WIFI_SLEEP_POLICY_DEFAULT)) {
            case Settings.System.WIFI_SLEEP_POLICY_NEVER:
                bo.setPowerValue(0);
                bo.setState(WifiSleepPolicy.NEVER.toString());
                break;
            case Settings.System.WIFI_SLEEP_POLICY_DEFAULT:
                bo.setPowerValue(2);
                bo.setState(WifiSleepPolicy.WHEN_SCREEN_TURNS_OFF.toString());
                break;
            case Settings.System.WIFI_SLEEP_POLICY_NEVER_WHILE_PLUGGED:
                bo.setPowerValue(1);
                bo.setState(WifiSleepPolicy.NEVER_WHEN_PLUGGED_IN.toString());
                break;
            // Any unknown stored integer is treated like the default, so callers always get one of
            // the three known states.
            default:
                bo.setPowerValue(2);
                bo.setState(WifiSleepPolicy.WHEN_SCREEN_TURNS_OFF.toString());
                break;
        }
        return bo;
    }

    /**
     * The policy's getPolicy() integer is matched against the same Settings constants the read
     * path uses, so a value written here reads back as the same state.
     */
    public IBatteryOptimizerItemBO setWifiSleepPolicySetting(final Context context,
        WifiSleepPolicy policy) {
        BatteryOptimizerItemBO bo = new BatteryOptimizerItemBO();
        // Starts at the default so the task below always has a valid value to hand over, even when
        // no case matches.
        int value = Settings.System.WIFI_SLEEP_POLICY_DEFAULT;
        switch (policy.getPolicy()) {
            case Settings.System.WIFI_SLEEP_POLICY_NEVER:
                bo.setPowerValue(0);
                bo.setState(WifiSleepPolicy.NEVER.toString());
                value = Settings.System.WIFI_SLEEP_POLICY_NEVER;
                break;
            case Settings.System.WIFI_SLEEP_POLICY_DEFAULT:
                bo.setPowerValue(2);
                bo.setState(WifiSleepPolicy.WHEN_SCREEN_TURNS_OFF.toString());
                value = Settings.System.WIFI_SLEEP_POLICY_DEFAULT;
                break;
            case Settings.System.WIFI_SLEEP_POLICY_NEVER_WHILE_PLUGGED:
                bo.setPowerValue(1);
                bo.setState(WifiSleepPolicy.NEVER_WHEN_PLUGGED_IN.toString());
                value = Settings.System.WIFI_SLEEP_POLICY_NEVER_WHILE_PLUGGED;
                break;
            // For an unmatched policy the item keeps its unset fields while the default value is
            // still passed to the task.
            default:
                break;
        }
        // The resolver, the setting key and the chosen integer go to a BatterySettingTask started
        // with execute; the item is returned at once without waiting for that task.
        new BatterySettingTask(context.getContentResolver(), Settings.System.WIFI_SLEEP_POLICY,
            value)
            .execute((Void) null);
        return bo;
    }

}
