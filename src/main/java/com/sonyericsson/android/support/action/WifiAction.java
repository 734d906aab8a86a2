package com.sonyericsson.android.support.action;

import android.content.Context;

import com.sonyericsson.android.support.R;
import com.sonyericsson.android.support.controller.BatteryOptimizerResponseCode;
import com.sonyericsson.ia.comp.chronos.controller.Dispatcher;
import com.sonyericsson.ia.comp.chronos.controller.ResponseObject;
import com.sonyericsson.ia.model.support.businessobject.IBatteryOptimizerItemBO;
import com.sonyericsson.ia.model.support.listener.IWifiStateObserver;
import com.sonyericsson.ia.model.support.service.IBatteryOptimizerService;
import com.sonyericsson.ia.model.support.service.ServiceFactory;
import com.sonyericsson.ia.model.support.service.batteryoptimizer.States;

/**
 * Action which controls and calls different models to call the business services and handle the
 * different responses. It triggers events to the different controllers and pass the right data.
 * <br/>
 * <p>
 * The WifiAction extends from the BaseAction passing the parametrized IBatteryOptimizerService
 * and implements the IWifiStateObserver, IBatteryOptimizerAction interfaces.
 * </p>
 *
 * @see com.sonyericsson.android.support.action.BaseAction
 * @see com.sonyericsson.android.support.action.BaseAction#BaseAction(com.sonyericsson.ia.comp.chronos.controller.Dispatcher) BaseAction()
 * @see com.sonyericsson.android.support.action.BaseAction#getDispatcher() BaseAction#getDispatcher()
 * @see com.sonyericsson.android.support.action.BaseAction#dispatch(com.sonyericsson.ia.comp.chronos.controller.ResponseObject) BaseAction#dispatch()
 * @see com.sonyericsson.ia.model.support.listener.IWifiStateObserver ziModel.IWifiStateObserver
 */
public class WifiAction extends BaseAction<IBatteryOptimizerService> implements IWifiStateObserver,
                                                                                IBatteryOptimizerAction {

    /**
     * Flag used to ignore the first notification from the WiFi state observer.
     */
    private boolean mFirstNotification = true;

    /**
     * Constructor.
     * <br/>
     * <p>
     * It only requires a Dispatcher object in order to dispatch the event once the model has perform its job
     *
     * @param dispatcher The dispatcher to dispatch the event
     * @see BaseAction#BaseAction(Dispatcher)
     *
     * @param context The context of the activity
     *
     */
    public WifiAction(final Dispatcher dispatcher, final Context context) {
        // The service must exist before the Wi-Fi manager is initialized with the given context.
        super(dispatcher);
        mService.initWifiManager(context);
    }

    /**
     * Override method from parent {@link com.sonyericsson.android.support.action.BaseAction
     * BaseAction#getBusinessService()}
     * <p/>
     * This method sets the ServiceFactory abstract factory using the specific class of the model.
     *
     * @see ServiceFactory
     * @see com.sonyericsson.android.support.action.BaseAction#getBusinessService()
     * BaseAction#getBusinessService()
     */
    @Override
    protected IBatteryOptimizerService getBusinessService() {
        return ServiceFactory.getInstance().getService(IBatteryOptimizerService.class);
    }

    /**
     * Start monitoring the Wifi device
     *
     * @param context The activity context
     * @see com.sonyericsson.ia.model.support.service.IBatteryOptimizerService#registerWifiStateObserver(com.sonyericsson.ia.model.support.listener.IWifiStateObserver, android.content.Context)
     *     IBatteryOptimizerService#registerWifiStateObserver()
     */
    public void registerListener(final Context context) {
        // Reset on every registration, so the first callback after each registerListener is
        // dropped. Use getCurrentWifiState for the state at that moment.
        mFirstNotification = true;
        mService.registerWifiStateObserver(this, context);
    }

    /**
     * Stops monitoring the Wifi device
     *
     * @param context The activity context
     * @see com.sonyericsson.ia.model.support.service.IBatteryOptimizerService#unregisterWifiStateObserver(android.content.Context)
     *     IBatteryOptimizerService#unregisterWifiStateObserver()
     */
    public void unregisterListener(final Context context) {
        // Does not touch mFirstNotification; the next registerListener resets it.
        mService.unregisterWifiStateObserver(context);
    }

    /**
     * Enables Wifi device
     *
     * @see com.sonyericsson.ia.model.support.service.IBatteryOptimizerService#enableWifi()
     *     IBatteryOptimizerService#enableWifi()
     */
    public void enableWifiDevice() {
        mService.enableWifi();
    }

    /**
     * Disables Wifi device
     *
     * @see com.sonyericsson.ia.model.support.service.IBatteryOptimizerService#disableWifi()
     *     IBatteryOptimizerService#disableWifi()
     */
    public void disableWifiDevice() {
        mService.disableWifi();
    }

    /**
     * Trigger a request to know the current Wifi device state
     *
     * @see com.sonyericsson.ia.model.support.service.IBatteryOptimizerService#getWifiCurrentState()
     *     IBatteryOptimizerService#getWifiCurrentState()
     * @see com.sonyericsson.ia.model.support.businessobject.IBatteryOptimizerItemBO IBatteryOptimizerItemBO
     */
    public void getCurrentWifiState() {
        // Reads the state synchronously. WIFI_SUCCESS marks an answer to this request, while
        // WIFI_UPDATE marks a change seen by the observer.
        final IBatteryOptimizerItemBO wifiObject = mService.getWifiCurrentState();
        dispatch(new ResponseObject(wifiObject, BatteryOptimizerResponseCode.WIFI_SUCCESS));
    }

    /**
     * The current Wifi state from the model has been change,
     * update the controller with the new Wifi device state information (excluding the first
     * notification when the listener is started)
     *
     * @param object The new Wifi data.
     */
    @Override
    public void onWifiStateChanged(final IBatteryOptimizerItemBO object) {
        // Only the first callback is swallowed. Every later one, even a repeat of the same state,
        // is dispatched as WIFI_UPDATE.
        if (mFirstNotification) {
            mFirstNotification = false;
        } else {
            dispatch(new ResponseObject(object, BatteryOptimizerResponseCode.WIFI_UPDATE));
        }
    }

    /**
     * Populate the Wifi object with the information
     * that the controller needs to display on the screen
     *
     * @param context The activity context
     * @param object The data structure to store the Wifi information
     */
    @Override
    public void setObject(final Context context, final IBatteryOptimizerItemBO object) {
        // The title is set first because the transition messages below read it back and embed it.
        object.setTitle(R.string.support_battery_optimizer_screen_list_item_title_wifi_txt);
        // getState must not return null: the first three comparisons call equals on it. Only the
        // OFF check is written the other way round.
        String state = object.getState();
        final String title = context.getString(object.getTitle());

        // The raw state is replaced with display text in place. A value that matches none of the
        // four states is left unchanged.
        if (state.equals(States.ON.toString())) {
            state = context.getString(R.string.support_battery_optimizer_screen_list_descr_state_on_txt);
            object.setState(state);
        } else if (state.equals(States.TURNING_OFF.toString())) {
            // Only the transition texts take the title as a format argument; the ON and OFF texts
            // do not.
            state = context.getString(R.string.support_battery_optimizer_screen_list_descr_state_turning_off_txt,
                                      title);
            object.setState(state);
        } else if (state.equals(States.TURNING_ON.toString())) {
            state = context.getString(R.string.support_battery_optimizer_screen_list_descr_state_turning_on_txt, title);
            object.setState(state);
        } else if (States.OFF.toString().equals(state)) {
            state = context.getString(R.string.support_battery_optimizer_screen_list_descr_state_off_txt);
            object.setState(state);
        }
    }
}
