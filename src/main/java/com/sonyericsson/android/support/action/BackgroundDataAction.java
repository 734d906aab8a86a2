package com.sonyericsson.android.support.action;

import android.content.Context;

import com.sonyericsson.android.support.R;
import com.sonyericsson.android.support.controller.BatteryOptimizerResponseCode;
import com.sonyericsson.ia.comp.chronos.controller.Dispatcher;
import com.sonyericsson.ia.comp.chronos.controller.ResponseObject;
import com.sonyericsson.ia.model.support.businessobject.IBatteryOptimizerItemBO;
import com.sonyericsson.ia.model.support.service.IBatteryOptimizerService;
import com.sonyericsson.ia.model.support.service.ServiceFactory;
import com.sonyericsson.ia.model.support.service.batteryoptimizer.States;

/**
 * The action class for the background data screen.
 * Retrieves the background data state, update state.
 *
 */
public class BackgroundDataAction extends BaseAction<IBatteryOptimizerService> implements
        IBatteryOptimizerAction {

    /**
     * Create a new instance of BackgroundDataAction.
     *
     * @param dispatcher The dispatcher for this action.
     */
    public BackgroundDataAction(Dispatcher dispatcher) {
        super(dispatcher);
    }

    /**
     * @see com.sonyericsson.android.support.action.BaseAction#getBusinessService()
     */
    @Override
    protected IBatteryOptimizerService getBusinessService() {
        return (IBatteryOptimizerService)ServiceFactory.getInstance().
                getService(IBatteryOptimizerService.class);
    }

    /**
     * get the background data state.
     *
     * @param context the Context of the application.
     */
    public void getBackgroundDataState(Context context) {

        // The state is translated in setObject before dispatch, so listeners receive display text
        // rather than an enum name. A null result from the service would throw in setObject before
        // anything is dispatched.
        IBatteryOptimizerItemBO result = mService
                .getBackgroundDataState(context);

        setObject(context, result);

        dispatch(new ResponseObject(result,
                BatteryOptimizerResponseCode.BACKGROUND_DATA_SUCCESS));
    }

    /**
     * update the background data state.
     *
     * @param context the Context of the application.
     * @param state States
     */
    public void setBackgroundDataState(Context context, States state) {

        // Same order as the getter: the updated item is translated first and then dispatched with
        // BACKGROUND_DATA_UPDATE.
        IBatteryOptimizerItemBO result = mService
                .setBackgroundDataState(context, state);

        setObject(context, result);

        dispatch(new ResponseObject(result,
                BatteryOptimizerResponseCode.BACKGROUND_DATA_UPDATE));
    }

    /**
     * Set the values for the result background data.
     * @param batteryOptimizerBO the Business object for the battery optimizer.
     * @param context the Context of the application.
     */
    @Override
    public void setObject(Context context, IBatteryOptimizerItemBO batteryOptimizerBO) {
        // Mutates the business object in place. The title is set as a resource id, not as resolved
        // text.
        batteryOptimizerBO
                .setTitle(R.string.support_battery_optimizer_screen_list_item_title_sync_background_data_txt);
        // The raw state is expected to be an enum name. Any value other than OFF or ON is left
        // untouched. Once translated, the state no longer matches either enum name.
        String value = batteryOptimizerBO.getState();
        //To translate the state value
        if (States.OFF.toString().equals(value)) {
            value = context.getString(
                    R.string.support_battery_optimizer_screen_list_descr_state_off_txt);
            batteryOptimizerBO.setState(value);
        } else if (States.ON.toString().equals(value)) {
            value = context.getString(
                    R.string.support_battery_optimizer_screen_list_descr_state_on_txt);
            batteryOptimizerBO.setState(value);
        }
    }
}
