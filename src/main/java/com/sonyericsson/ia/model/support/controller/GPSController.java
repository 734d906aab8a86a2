package com.sonyericsson.ia.model.support.controller;

import android.content.Context;
import android.location.LocationManager;
import android.provider.Settings;

import com.sonyericsson.ia.model.support.businessobject.BatteryOptimizerItemBO;
import com.sonyericsson.ia.model.support.businessobject.IBatteryOptimizerItemBO;
import com.sonyericsson.ia.model.support.listener.ModelObserver;
import com.sonyericsson.ia.model.support.service.batteryoptimizer.States;
import com.sonyericsson.ia.model.support.task.GpsSettingTask;

/**
 * {@link GPSController} used to set the GPS status.
 */
public class GPSController {

    /**
     * Enable the GPS setting asynchronously.
     *
     * @param ctx
     *            - Activity's context that requested it
     * @param enable
     *            - boolean that tells if set or unset
     * @param observer
     *            - in that case the Activity itself implements the observer interface.
     */
    public void enableGPSSetting(Context ctx, boolean enable, ModelObserver observer) {
        // The application context is handed to the task so the background work does not keep the
        // requesting Activity alive. The result reaches the observer through the task.
        new GpsSettingTask(ctx.getApplicationContext(), observer).execute(enable);
    }

    /**
     * Check if it is enabled the GPS setting.
     *
     * @param ctx
     *            - Activity's context that requested it
     * @return the format of {@link IBatteryOptimizerItemBO} with the status of GPS service set.
     */
    public IBatteryOptimizerItemBO isGPSSettingEnabled(Context ctx) {
        // The check runs synchronously on the caller's thread, and only the GPS provider is
        // checked.
        BatteryOptimizerItemBO gpsStatus = new BatteryOptimizerItemBO();
        boolean isSet = Settings.Secure.isLocationProviderEnabled(ctx.getContentResolver(),
                LocationManager.GPS_PROVIDER);

        // Enabled maps to power value 0 and state ON, and disabled maps to 2 and OFF.
        // SyncController uses the same pairing.
        if (isSet) {
            gpsStatus.setPowerValue(0);
            gpsStatus.setState("" + States.ON);
        } else {
            gpsStatus.setPowerValue(2);
            gpsStatus.setState("" + States.OFF);
        }
        return gpsStatus;
    }

}
