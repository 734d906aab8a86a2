/*
 * Reads and changes the sync setting through the battery optimizer service and reports it as a
 * list item. getSyncState fetches the item synchronously. setSyncState hands the change to the
 * service with this class as observer, and onChanged receives the updated item. Both paths pass
 * the item through setObject, which sets the title and turns raw ON/OFF states into localized
 * text, before dispatching it with SYNC_SUCCESS.
 */
package com.sonyericsson.android.support.action;

import android.content.Context;

import com.sonyericsson.android.support.R;
import com.sonyericsson.android.support.controller.BatteryOptimizerResponseCode;
import com.sonyericsson.ia.comp.chronos.controller.Dispatcher;
import com.sonyericsson.ia.comp.chronos.controller.ResponseObject;
import com.sonyericsson.ia.model.support.businessobject.IBatteryOptimizerItemBO;
import com.sonyericsson.ia.model.support.listener.ModelObserver;
import com.sonyericsson.ia.model.support.service.IBatteryOptimizerService;
import com.sonyericsson.ia.model.support.service.ServiceFactory;
import com.sonyericsson.ia.model.support.service.batteryoptimizer.States;

public class SyncAction extends BaseAction<IBatteryOptimizerService> implements
        IBatteryOptimizerAction, ModelObserver {

    /**
     * Application context used by onChanged for the string lookups in setObject, since the
     * callback carries no context of its own.
     */
    private Context mContext;

    public SyncAction(Dispatcher dispatcher, Context appContext) {
        super(dispatcher);
        mContext = appContext;
    }

    @Override
    protected IBatteryOptimizerService getBusinessService() {
        return (IBatteryOptimizerService) ServiceFactory.getInstance().getService(
                IBatteryOptimizerService.class);
    }

    public void getSyncState(Context context) {
        IBatteryOptimizerItemBO batteryOptimizerItemBO = mService.getSyncState(context);
        setObject(context, batteryOptimizerItemBO);
        dispatch(new ResponseObject(batteryOptimizerItemBO,
                BatteryOptimizerResponseCode.SYNC_SUCCESS));
    }

    public void setSyncState(Context context, States state) {
        mService.setSyncState(context, state, this);
    }

    @Override
    public void setObject(Context context, IBatteryOptimizerItemBO batteryOptimizerBO) {
        batteryOptimizerBO.setTitle(R.string.support_battery_optimizer_screen_list_item_title_sync_txt);
        String state = batteryOptimizerBO.getState();
        // The item is changed in place. A state equal to States.OFF or States.ON by toString is
        // replaced with its localized description; any other value, including null, is left
        // unchanged.
        if (States.OFF.toString().equals(state)) {
            String fullState = context
                    .getString(R.string.support_battery_optimizer_screen_list_descr_state_off_txt);
            batteryOptimizerBO.setState(fullState);
        } else if (States.ON.toString().equals(state)) {
            String fullState = context
                    .getString(R.string.support_battery_optimizer_screen_list_descr_state_on_txt);
            batteryOptimizerBO.setState(fullState);
        }
    }

    @Override
    public void onChanged(Object obj, ResultCode resultCode, Exception ex) {
        // Other result codes or payload types produce no dispatch, so the view gets no response
        // for them.
        if (resultCode == ResultCode.DONE && obj instanceof IBatteryOptimizerItemBO) {
            IBatteryOptimizerItemBO batteryOptimizerBO = (IBatteryOptimizerItemBO) obj;
            setObject(mContext, batteryOptimizerBO);
            dispatch(new ResponseObject(batteryOptimizerBO,
                    BatteryOptimizerResponseCode.SYNC_SUCCESS));
        }
    }
}
