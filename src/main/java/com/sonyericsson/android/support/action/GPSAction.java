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

/**
 * GPS action
 * <p>
 * @see BaseAction, ModelObserver
 */
public class GPSAction extends BaseAction<IBatteryOptimizerService>
    implements IBatteryOptimizerAction, ModelObserver {

    /**
     * Kept because onChanged receives no Context but still needs one to format the item. It holds
     * the constructor's context for the lifetime of this action.
     */
    private Context mContext;

    /**
     * Constructor for action.
     * <p>
     * @param requester Object which is the class requesting an action. Used as
     *            a handle for notifying responses.
     * @param context objects for providing information about the
     *            application/Activity level.
     */
    public GPSAction(final Dispatcher requester, final Context context) {
        super(requester);
        mContext = context;
    }

    /*
     * (non-Javadoc)
     * @see com.sonyericsson.ia.comp.chronos.action.Action#getBusinessService()
     */
    @Override
    protected IBatteryOptimizerService getBusinessService() {
        return (IBatteryOptimizerService)ServiceFactory.getInstance().getService(
                IBatteryOptimizerService.class);
    }

    /**
     * Checks whether GPS is enabled and update the model.
     * <p>
     * @param context objects for providing information about the
     *            application/Activity level
     */
    public void isGPSEnabled(final Context context) {
        // The service must return an item, because setObject dereferences it without a null check.
        IBatteryOptimizerItemBO batteryOptimizerBO = mService.isGPSEnabled(context);
        setObject(context, batteryOptimizerBO);

        dispatch(new ResponseObject(batteryOptimizerBO, BatteryOptimizerResponseCode.GPS_SUCCESS));
    }

    /**
     * Enables GPS and update the model.
     * <p>
     * @param isEnabled true if GPS enabled. false otherwise.
     * @param context objects for providing information about the
     *            application/Activity level.
     */
    public void enableGPS(final Context context, final boolean isEnabled) {
        // No response is dispatched here. The outcome is reported through onChanged, which formats
        // it and dispatches GPS_UPDATE.
        mService.enableGPS(context, isEnabled, this);
    }

    /*
     * (non-Javadoc)
     * @see
     * com.sonyericsson.android.support.action.IBatteryOptimizerAction#setObject
     * (android.content.Context,
     * com.sonyericsson.ia.model.support.businessobject.IBatteryOptimizerItemBO)
     */
    @Override
    public void setObject(final Context context, final IBatteryOptimizerItemBO batteryOptimizerBO) {
        batteryOptimizerBO.setTitle(R.string.support_battery_optimizer_screen_list_item_title_gps_txt);
        String state = batteryOptimizerBO.getState();
        // The constant is the receiver of equals, so a null state does not throw. Only ON and OFF
        // are mapped; any other state keeps its raw value.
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

    /*
     * (non-Javadoc)
     * @see com.sonyericsson.ia.model.support.listener.ModelObserver#onChanged(java.lang.Object,
     * com.sonyericsson.ia.model.support.listener.ModelObserver.ResultCode, java.lang.Exception)
     */
    @Override
    public void onChanged(final Object returnedData, final ResultCode resultCode,
            final Exception error) {
        // Any other result code, or a payload that is not an IBatteryOptimizerItemBO, is dropped
        // without dispatching, so errors produce no response.
        if ((resultCode == ResultCode.DONE) && (returnedData instanceof IBatteryOptimizerItemBO)) {
            IBatteryOptimizerItemBO batteryOptimizerBO = (IBatteryOptimizerItemBO)returnedData;
            setObject(mContext, batteryOptimizerBO);
            dispatch(new ResponseObject(batteryOptimizerBO, BatteryOptimizerResponseCode.GPS_UPDATE));
        }
    }

}
