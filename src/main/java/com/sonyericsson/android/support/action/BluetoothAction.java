package com.sonyericsson.android.support.action;

import android.content.Context;

import com.sonyericsson.android.support.R;
import com.sonyericsson.android.support.controller.BatteryOptimizerResponseCode;
import com.sonyericsson.ia.comp.chronos.controller.Dispatcher;
import com.sonyericsson.ia.comp.chronos.controller.ResponseObject;
import com.sonyericsson.ia.model.support.businessobject.IBatteryOptimizerItemBO;
import com.sonyericsson.ia.model.support.listener.IBluetoothStateObserver;
import com.sonyericsson.ia.model.support.service.IBatteryOptimizerService;
import com.sonyericsson.ia.model.support.service.ServiceFactory;
import com.sonyericsson.ia.model.support.service.batteryoptimizer.States;

/**
 * Defines action for Bluetooth
 * <p>
 * @see BaseAction
 */
public class BluetoothAction extends BaseAction<IBatteryOptimizerService>
        implements IBluetoothStateObserver, IBatteryOptimizerAction {

    /**
     * Constructor for action.
     * <p>
     * @param requester Object which is the class requesting an action. Used as
     *            a handle for notifying responses.
     */
    public BluetoothAction(final Dispatcher requester) {
        super(requester);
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
     * Gets the current state of the Bluetooth
     * <p>
     * @param context objects for providing information about the
     *            application/Activity level
     */
    public void getCurrentBluetoothState(final Context context) {
        // The service may return null.
        IBatteryOptimizerItemBO batteryOptimizerBO = mService.getBluetoothCurrentState();
        if (batteryOptimizerBO != null) {
            // setObject dereferences the item, so it runs only on a non-null result.
            setObject(context, batteryOptimizerBO);
        }
        // Dispatched even when the item is null, so receivers of BLUETOOTH_SUCCESS must accept a
        // null payload.
        dispatch(new ResponseObject(batteryOptimizerBO, BatteryOptimizerResponseCode.BLUETOOTH_SUCCESS));
    }

    /**
     * Registers the listener for listening BT state changes
     * <p>
     * @param context objects for providing information about the
     *            application/Activity level
     */
    public void registerListener(final Context context) {
        // Passes this action as the observer, so state changes arrive in onBluetoothStateChanged.
        mService.registerBluetoothStateObserver(this, context);
    }

    /**
     * Unregisters the listener for listening BT state changes
     * <p>
     * @param context objects for providing information about the
     *            application/Activity level
     */
    public void unregisterListener(final Context context) {
        mService.unregisterBluetoothStateObserver(context);
    }

    /**
     * Enables BlueToothDevice and manage user action
     */
    public void enableBluetoothDevice() {
        mService.enableBluetooth();
    }

    /**
     * Disables Bluetooth and manage user action.
     */
    public void disableBluetoothDevice() {
        mService.disableBluetooth();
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
        // The title must be set before getTitle is read on the next lines, because the turning
        // on/off texts are formatted with it.
        batteryOptimizerBO.setTitle(R.string.support_battery_optimizer_screen_list_item_title_bluetooth_txt);
        String state = batteryOptimizerBO.getState();
        String title = context.getString(batteryOptimizerBO.getTitle());
        // getState must not be null here, because the first comparisons call equals on it. States
        // other than the four handled keep their raw value. Once replaced by display text, the
        // state matches no branch, so a second call leaves it unchanged.
        if (state.equals(States.ON.toString())) {
            String fullState = context
                    .getString(R.string.support_battery_optimizer_screen_list_descr_state_on_txt);
            batteryOptimizerBO.setState(fullState);
        } else if (state.equals(States.TURNING_OFF.toString())) {
            String fullState = context
                    .getString(R.string.support_battery_optimizer_screen_list_descr_state_turning_off_txt,
                            title);
            batteryOptimizerBO.setState(fullState);
        } else if (state.equals(States.TURNING_ON.toString())) {
            String fullState = context
                    .getString(R.string.support_battery_optimizer_screen_list_descr_state_turning_on_txt,
                            title);
            batteryOptimizerBO.setState(fullState);
        } else if (States.OFF.toString().equals(state)) {
            String fullState = context
                    .getString(R.string.support_battery_optimizer_screen_list_descr_state_off_txt);
            batteryOptimizerBO.setState(fullState);
        }
    }

    /*
     * (non-Javadoc)
     * @see com.sonyericsson.ia.model.support.listener.IBluetoothStateObserver#
     * onBluetoothStateChanged(com.sonyericsson.ia.model.support.businessobject
     * .IBatteryOptimizerItemBO)
     */
    @Override
    public void onBluetoothStateChanged(final IBatteryOptimizerItemBO batteryOptimizerBO) {
        // Forwarded without setObject, so the payload carries the raw service state and no title
        // is set here.
        dispatch(new ResponseObject(batteryOptimizerBO, BatteryOptimizerResponseCode.BLUETOOTH_UPDATE));
    }

}
