/*
 * Turns the GPS location provider on or off in the secure settings on a background thread. It then
 * reports a BatteryOptimizerItemBO describing the new state to the observer as DONE. Only
 * params[0] is read.
 */
package com.sonyericsson.ia.model.support.task;

import android.content.Context;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.provider.Settings;

import com.sonyericsson.ia.model.support.businessobject.BatteryOptimizerItemBO;
import com.sonyericsson.ia.model.support.businessobject.IBatteryOptimizerItemBO;
import com.sonyericsson.ia.model.support.listener.ModelObserver;
import com.sonyericsson.ia.model.support.service.batteryoptimizer.States;

public class GpsSettingTask extends AsyncTask<Boolean, Void, IBatteryOptimizerItemBO> {

    private Context mContext;

    private ModelObserver mObserver;

    public GpsSettingTask(Context context, ModelObserver observer) {
        super();
        mContext = context;
        mObserver = observer;

    }

    @Override
    protected IBatteryOptimizerItemBO doInBackground(Boolean... params) {
        boolean newState = params[0];
        Settings.Secure.setLocationProviderEnabled(mContext.getContentResolver(), LocationManager.GPS_PROVIDER,
                newState);
        IBatteryOptimizerItemBO item = new BatteryOptimizerItemBO();
        // Enabling gives power value 0 with state ON; disabling gives power value 2 with state
        // OFF.
        if (newState) {
            item.setPowerValue(0);
            item.setState(States.ON.toString());
        } else {
            item.setPowerValue(2);
            item.setState(States.OFF.toString());
        }
        return item;
    }

    @Override
    protected void onPostExecute(IBatteryOptimizerItemBO result) {
        mObserver.onChanged(result, ModelObserver.ResultCode.DONE, null);
    }

}
