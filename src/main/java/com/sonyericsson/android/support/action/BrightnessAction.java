package com.sonyericsson.android.support.action;

import android.content.Context;

import com.sonyericsson.android.support.R;
import com.sonyericsson.android.support.controller.BatteryOptimizerResponseCode;
import com.sonyericsson.ia.comp.chronos.controller.Dispatcher;
import com.sonyericsson.ia.comp.chronos.controller.ResponseObject;
import com.sonyericsson.ia.model.support.businessobject.IBatteryOptimizerItemBO;
import com.sonyericsson.ia.model.support.service.IBatteryOptimizerService;
import com.sonyericsson.ia.model.support.service.ServiceFactory;

/**
 * Defines action for display brightness
 * <p>
 * @see BaseAction
 */
public class BrightnessAction extends BaseAction<IBatteryOptimizerService>
        implements IBatteryOptimizerAction {

    /**
     * Constructor for action.
     * <p>
     * @param requester Object which is the class requesting an action. Used as
     *            a handle for notifying responses.
     */
    public BrightnessAction(final Dispatcher requester) {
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
     * Gets the brightness value of the screen
     * <p>
     * @param context objects for providing information about the
     *            application/Activity level
     */
    public void getBrightnessScale(final Context context) {
        IBatteryOptimizerItemBO batteryOptimizerBO = mService.getDisplayBrightnessScale(context);
        // No null check here, so the service must return an item; setObject dereferences it.
        setObject(context, batteryOptimizerBO);
        // Reading dispatches BRIGHTNESS_SUCCESS and setting dispatches BRIGHTNESS_UPDATE, so
        // receivers can tell a read from a change.
        dispatch(new ResponseObject(batteryOptimizerBO, BatteryOptimizerResponseCode.BRIGHTNESS_SUCCESS));
    }

    /**
     * Sets the brightness value of the screen
     * <p>
     * @param context objects for providing information about the
     *            application/Activity level
     * @param progress the new brightness value
     */
    public void setBrightnessScale(final Context context, final int progress) {
        IBatteryOptimizerItemBO batteryOptimizerBO = mService.setDisplayBrightnessScale(context,
                progress);
        setObject(context, batteryOptimizerBO);
        dispatch(new ResponseObject(batteryOptimizerBO, BatteryOptimizerResponseCode.BRIGHTNESS_UPDATE));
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
        batteryOptimizerBO
                .setTitle(R.string.support_battery_optimizer_screen_list_item_title_brightness_txt);
        // Maps a 0-255 power value to a percentage, and the cast truncates. For example, 128 /
        // 2.55 = 50.19 gives "50%", and 255 gives "100%".
        int value = (int)(batteryOptimizerBO.getPowerValue() / 2.55f);
        batteryOptimizerBO.setState(value + "%");
    }

}
