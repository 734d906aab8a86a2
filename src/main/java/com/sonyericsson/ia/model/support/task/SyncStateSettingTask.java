/*
 * Turns the platform's master auto-sync on or off on a background thread according to a States
 * value and reports the resulting state to an observer as DONE.
 */
package com.sonyericsson.ia.model.support.task;

import android.content.ContentResolver;
import android.os.AsyncTask;

import com.sonyericsson.ia.model.support.businessobject.BatteryOptimizerItemBO;
import com.sonyericsson.ia.model.support.businessobject.IBatteryOptimizerItemBO;
import com.sonyericsson.ia.model.support.listener.ModelObserver;
import com.sonyericsson.ia.model.support.service.batteryoptimizer.States;

/**
 * Task to set the sync state.
 */

public class SyncStateSettingTask extends AsyncTask<States, Void, IBatteryOptimizerItemBO> {

    private ModelObserver mObserver;

    /**
     * Constructor to SyncStateSettingTask.
     *
     * @param observer the observer to be notified when update completes
     */
    public SyncStateSettingTask(final ModelObserver observer) {
        mObserver = observer;
    }

    @Override
    protected IBatteryOptimizerItemBO doInBackground(final States... params) {

        // Only the first States argument is used.
        final States newState = params[0];
        final BatteryOptimizerItemBO itemBO = new BatteryOptimizerItemBO();

        // State code 0 turns master sync off and records OFF with power value 2; code 3 turns it
        // on and records ON with power value 0.
        switch (newState.getState()) {
            case 0:
                ContentResolver.setMasterSyncAutomatically(false);
                itemBO.setState(States.OFF.toString());
                itemBO.setPowerValue(2);
                break;
            case 3:
                ContentResolver.setMasterSyncAutomatically(true);
                itemBO.setState(States.ON.toString());
                itemBO.setPowerValue(0);
                break;
            // Any other code changes no setting and returns the item without setting its state or
            // power value.
            default:
                break;
        }

        return itemBO;
    }

    @Override
    protected void onPostExecute(final IBatteryOptimizerItemBO itemBO) {
        // The observer always gets DONE, even when the state code matched no case.
        mObserver.onChanged(itemBO, ModelObserver.ResultCode.DONE, null);
    }
}
