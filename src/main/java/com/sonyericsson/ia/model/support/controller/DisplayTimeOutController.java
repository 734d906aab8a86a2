/*
 * Reads and writes the system screen-off timeout and expresses it for the battery optimizer as a
 * DisplayTimeOutScale state plus a power value. The getter maps the stored milliseconds to a
 * state. The setter maps a scale back to milliseconds and hands the write to BatterySettingTask.
 * Power values run from 6 for 15 seconds down to 0 for 30 minutes, so a shorter timeout gives a
 * higher number.
 */
package com.sonyericsson.ia.model.support.controller;

import android.content.Context;
import android.provider.Settings;

import com.sonyericsson.ia.model.support.businessobject.BatteryOptimizerItemBO;
import com.sonyericsson.ia.model.support.businessobject.IBatteryOptimizerItemBO;
import com.sonyericsson.ia.model.support.service.batteryoptimizer.DisplayTimeOutScale;
import com.sonyericsson.ia.model.support.task.BatterySettingTask;

public class DisplayTimeOutController {
    /**
     * Screen timeout used when the system setting is not available.
     */
    private static final int FALLBACK_SCREEN_TIMEOUT_VALUE = 30000;

    /**
     * get the current display timeout setting from the system.
     * 
     * @param aContext A Context of the application package implementing this class.
     * @return the current timeout.
     */
    public IBatteryOptimizerItemBO getDisplayTimeoutSetting(final Context aContext) {
        final BatteryOptimizerItemBO batteryOptimizerItemBO = new BatteryOptimizerItemBO();

        // Because a default is supplied, getInt returns it instead of throwing
        // SettingNotFoundException when the setting is missing.
        final int value = Settings.System.getInt(aContext.getContentResolver(),
                android.provider.Settings.System.SCREEN_OFF_TIMEOUT, FALLBACK_SCREEN_TIMEOUT_VALUE);

        // Only the seven exact millisecond values listed match a named state; nearby values such
        // as 29000 do not round to the closest one.
        switch (value) {
            case 15000:
                batteryOptimizerItemBO.setPowerValue(6);
                batteryOptimizerItemBO.setState(DisplayTimeOutScale.SECOND_15.toString());
                break;
            case 30000:
                batteryOptimizerItemBO.setPowerValue(5);
                batteryOptimizerItemBO.setState(DisplayTimeOutScale.SECOND_30.toString());
                break;
            case 60000:
                batteryOptimizerItemBO.setPowerValue(4);
                batteryOptimizerItemBO.setState(DisplayTimeOutScale.MINUTE_1.toString());
                break;
            case 120000:
                batteryOptimizerItemBO.setPowerValue(3);
                batteryOptimizerItemBO.setState(DisplayTimeOutScale.MINUTE_2.toString());
                break;
            case 300000:
                batteryOptimizerItemBO.setPowerValue(2);
                batteryOptimizerItemBO.setState(DisplayTimeOutScale.MINUTE_5.toString());
                break;
            case 600000:
                batteryOptimizerItemBO.setPowerValue(1);
                batteryOptimizerItemBO.setState(DisplayTimeOutScale.MINUTE_10.toString());
                break;
            case 1800000:
                batteryOptimizerItemBO.setPowerValue(0);
                batteryOptimizerItemBO.setState(DisplayTimeOutScale.MINUTE_30.toString());
                break;
            // Any unlisted timeout, e.g. 45000 ms, is reported as state SECOND_30 with power value
            // 2, not the power value 5 that an exact 30000 gets.
            default:
                batteryOptimizerItemBO.setPowerValue(2);
                batteryOptimizerItemBO.setState(DisplayTimeOutScale.SECOND_30.toString());
                break;

        }

        return batteryOptimizerItemBO;
    }

    /**
     * Set the current system display timeout.
     * 
     * @param aContext A Context of the application package implementing this class.
     * @param aNewValue that should be set as present screen timeout value.
     */
    public IBatteryOptimizerItemBO setDisplayTimeoutSetting(final Context aContext, final DisplayTimeOutScale aNewValue) {
        final BatteryOptimizerItemBO batteryOptimizerItemBO = new BatteryOptimizerItemBO();
        int value = 0;
        // The switch keys on the scale number, not the order of the cases. Scale 4 maps to 10
        // minutes, 5 to 30 minutes and 6 to 5 minutes, and each case sets the same power value and
        // state the getter would report for that timeout.
        switch (aNewValue.getScale()) {
            case 0:
                value = 15000;
                batteryOptimizerItemBO.setPowerValue(6);
                batteryOptimizerItemBO.setState(DisplayTimeOutScale.SECOND_15.toString());
                break;
            case 1:
                value = 30000;
                batteryOptimizerItemBO.setPowerValue(5);
                batteryOptimizerItemBO.setState(DisplayTimeOutScale.SECOND_30.toString());
                break;
            case 2:
                value = 60000;
                batteryOptimizerItemBO.setPowerValue(4);
                batteryOptimizerItemBO.setState(DisplayTimeOutScale.MINUTE_1.toString());
                break;
            case 3:
                value = 120000;
                batteryOptimizerItemBO.setPowerValue(3);
                batteryOptimizerItemBO.setState(DisplayTimeOutScale.MINUTE_2.toString());
                break;
            case 6:
                value = 300000;
                batteryOptimizerItemBO.setPowerValue(2);
                batteryOptimizerItemBO.setState(DisplayTimeOutScale.MINUTE_5.toString());
                break;
            case 4:
                value = 600000;
                batteryOptimizerItemBO.setPowerValue(1);
                batteryOptimizerItemBO.setState(DisplayTimeOutScale.MINUTE_10.toString());
                break;
            case 5:
                value = 1800000;
                batteryOptimizerItemBO.setPowerValue(0);
                batteryOptimizerItemBO.setState(DisplayTimeOutScale.MINUTE_30.toString());
                break;
            // Any other scale number leaves the returned BO with no state or power value set.
            default:
                break;

        }
        // The write goes through BatterySettingTask. The returned BO reflects the requested value,
        // not a fresh read of the setting.
        new BatterySettingTask(aContext.getContentResolver(), android.provider.Settings.System.SCREEN_OFF_TIMEOUT, value).execute((Void) null);

        return batteryOptimizerItemBO;
    }
}
