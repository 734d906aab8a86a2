/*
 * Reads and changes the screen display timeout through IBatteryOptimizerService and reports each
 * result to the requesting Dispatcher. The get and set paths follow the same three steps. First
 * the service returns an IBatteryOptimizerItemBO, then setObject rewrites its title and state into
 * display text, and finally the item is dispatched with a response code. setObject maps a state
 * holding a DisplayTimeOutScale name to the matching localized label, and leaves null or unmatched
 * states as they are.
 */
package com.sonyericsson.android.support.action;

import android.content.Context;

import com.sonyericsson.android.support.R;
import com.sonyericsson.android.support.controller.BatteryOptimizerResponseCode;
import com.sonyericsson.ia.comp.chronos.controller.Dispatcher;
import com.sonyericsson.ia.comp.chronos.controller.ResponseObject;
import com.sonyericsson.ia.model.support.businessobject.IBatteryOptimizerItemBO;
import com.sonyericsson.ia.model.support.service.IBatteryOptimizerService;
import com.sonyericsson.ia.model.support.service.ServiceFactory;
import com.sonyericsson.ia.model.support.service.batteryoptimizer.DisplayTimeOutScale;

/**
 * Defines action for display timeout
 * <p>
 * @see BaseAction
 */
public class DisplayTimeoutAction extends BaseAction<IBatteryOptimizerService>
        implements IBatteryOptimizerAction {

    /**
     * Constructor for action.
     * <p>
     * @param requester Object which is the class requesting an action. Used as
     *            a handle for notifying responses.
     */
    public DisplayTimeoutAction(final Dispatcher requester) {
        super(requester);
    }

    /*
     * (non-Javadoc)
     * @see com.sonyericsson.ia.comp.chronos.action.Action#getBusinessService()
     */
    @Override
    protected IBatteryOptimizerService getBusinessService() {
        // Overrides the base default so mService is the battery optimizer service instead of
        // ISupportService.
        return (IBatteryOptimizerService)ServiceFactory.getInstance().getService(
                IBatteryOptimizerService.class);
    }

    /**
     * Gets the display timeout scale
     * <p>
     * @param context objects for providing information about the
     *            application/Activity level
     */
    public void getDisplayTimeoutScale(final Context context) {

        // The service supplies the current timeout as an item. setObject calls methods on it
        // directly, so it must not be null.
        IBatteryOptimizerItemBO batteryOptimizerBO = mService.getDisplayTimeout(context);
        // Formatting runs before dispatch so receivers get readable labels rather than raw scale
        // names.
        setObject(context, batteryOptimizerBO);
        // DISPLAY_TIMEOUT_SUCCESS marks a plain read. DISPLAY_TIMEOUT_UPDATE marks the result of a
        // change.
        dispatch(new ResponseObject(batteryOptimizerBO,
                BatteryOptimizerResponseCode.DISPLAY_TIMEOUT_SUCCESS));

    }

    /**
     * Sets the display timeout scale
     * <p>
     * @param context objects for providing information about the
     *            application/Activity level
     * @param currentStateEnums the timeout scale
     */
    public void setDisplayTimeoutScale(final Context context,
            final DisplayTimeOutScale currentStateEnums) {
        // The service applies the chosen scale and returns the item that describes the resulting
        // setting, which is formatted exactly like a read.
        IBatteryOptimizerItemBO batteryOptimizerBO = mService.setDisplayTimeout(context,
                currentStateEnums);
        setObject(context, batteryOptimizerBO);
        // The update code lets receivers tell a user change apart from the initial read.
        dispatch(new ResponseObject(batteryOptimizerBO,
                BatteryOptimizerResponseCode.DISPLAY_TIMEOUT_UPDATE));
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
        // The title is stored as a string resource id, not as text, and is set on every call
        // whatever the state holds.
        batteryOptimizerBO
                .setTitle(R.string.support_battery_optimizer_screen_list_item_title_display_timeout_txt);
        // The state arrives as the toString() form of a DisplayTimeOutScale constant and is
        // replaced in place by localized text.
        String state = batteryOptimizerBO.getState();
        // With a null state the mapping is skipped, but the title set above still applies.
        if (state != null) {
            // Exact, case-sensitive comparisons are checked in order and the first match wins. For
            // example, a state equal to MINUTE_2.toString() becomes the 2 minutes label. A state
            // matching none of the seven constants is left unchanged.
            if (state.equals(DisplayTimeOutScale.SECOND_15.toString())) {
                batteryOptimizerBO
                        .setState(context
                                .getString(R.string.support_display_timeout_screen_state_15_seconds_txt));
            } else if (state.equals(DisplayTimeOutScale.SECOND_30.toString())) {
                batteryOptimizerBO
                        .setState(context
                                .getString(R.string.support_display_timeout_screen_state_30_seconds_txt));
            } else if (state.equals(DisplayTimeOutScale.MINUTE_1.toString())) {
                batteryOptimizerBO
                        .setState(context
                                .getString(R.string.support_display_timeout_screen_state_1_minute_txt));
            } else if (state.equals(DisplayTimeOutScale.MINUTE_2.toString())) {
                batteryOptimizerBO
                        .setState(context
                                .getString(R.string.support_display_timeout_screen_state_2_minutes_txt));
            } else if (state.equals(DisplayTimeOutScale.MINUTE_5.toString())) {
                batteryOptimizerBO
                        .setState(context
                                .getString(R.string.support_display_timeout_screen_state_5_minutes_txt));
            } else if (state.equals(DisplayTimeOutScale.MINUTE_10.toString())) {
                batteryOptimizerBO
                        .setState(context
                                .getString(R.string.support_display_timeout_screen_state_10_minutes_txt));
            } else if (state.equals(DisplayTimeOutScale.MINUTE_30.toString())) {
                batteryOptimizerBO
                        .setState(context
                                .getString(R.string.support_display_timeout_screen_state_30_minutes_txt));
            }
        }

    }

}
