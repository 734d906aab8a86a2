package com.sonyericsson.ia.model.support.controller;

import android.content.ContentResolver;
import android.content.Context;

import com.sonyericsson.ia.model.support.businessobject.BatteryOptimizerItemBO;
import com.sonyericsson.ia.model.support.businessobject.IBatteryOptimizerItemBO;
import com.sonyericsson.ia.model.support.listener.ModelObserver;
import com.sonyericsson.ia.model.support.service.batteryoptimizer.States;
import com.sonyericsson.ia.model.support.task.SyncStateSettingTask;

/**
 * Controller to set the sync setting and get the value of master sync
 * automatically.
 */
public class SyncController {

    /**
     * Set sync setting asynchronously.
     *
     * @param context
     *            - Context from service or activity requested.
     * @param enable
     *            - {@link States} to set the sync setting to.
     * @param observer
     *            - in that case the Activity itself implements the observer interface.
     */
    public void setSyncSettingState(Context context, States enable, ModelObserver observer) {
        new SyncStateSettingTask(observer).execute(enable);
    }

    /**
     * Checks if sync settings is enabled.
     *
     * @param ctx
     *            - Activity's context that requested it.
     * @return an {@link IBatteryOptimizerItemBO} with the state of the sync setting.
     */
    public IBatteryOptimizerItemBO getSyncSettingState(Context ctx) {
        BatteryOptimizerItemBO syncState = new BatteryOptimizerItemBO();
        // This is the device-wide master auto-sync switch, not a per-account setting.
        boolean isSet = ContentResolver.getMasterSyncAutomatically();
        // This uses the same mapping as GPSController: ON with power value 0, OFF with 2.
        if (isSet) {
            syncState.setState("" + States.ON);
            syncState.setPowerValue(0);
        } else {
            syncState.setState("" + States.OFF);
            syncState.setPowerValue(2);
        }
        return syncState;
    }

}
