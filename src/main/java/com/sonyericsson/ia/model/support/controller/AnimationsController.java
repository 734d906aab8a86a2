package com.sonyericsson.ia.model.support.controller;

import android.content.Context;
import android.os.RemoteException;
import android.os.ServiceManager;
import android.util.Log;
import android.view.IWindowManager;

import com.sonyericsson.ia.model.support.businessobject.BatteryOptimizerItemBO;
import com.sonyericsson.ia.model.support.businessobject.IBatteryOptimizerItemBO;
import com.sonyericsson.ia.model.support.service.batteryoptimizer.AnimationScale;

/**
 * Reads and writes the window and transition animation scales through the window manager service.
 * They map to power value 0 for All, 1 for Some and 2 for None.
 */
public class AnimationsController {

    /**
     * Get Animation Scale value.
     * 
     * @return a BatteryOptimizerItemBO with the state and the power value.
     */
    public IBatteryOptimizerItemBO getAnimationsSettingsScale() {
        final BatteryOptimizerItemBO bo = new BatteryOptimizerItemBO();
        try {
            final IWindowManager wm = IWindowManager.Stub.asInterface(
                    ServiceManager.getService(Context.WINDOW_SERVICE));
            final float[] scales = wm.getAnimationScales();
            int scaleType = 0;

            // scales[0] is for WindowAnimationScale and scales[1] is for TransitionAnimationScale. If both of them are 1
            // it is set to All, if only the window scale is 1 it is set to Some. Otherwise it is set to None.
            if (scales != null) {
                if (scales.length >= 1) {
                    // Each scale is rounded to the nearest integer. The window scale becomes the
                    // ones digit and the transition scale the tens digit. {1.0, 1.0} gives 11,
                    // {1.0, 0.0} gives 1, and a transition scale of 9 counts as 1 because 9 & 7 =
                    // 1.
                    scaleType = (int) (scales[0] + 0.5f) % 10;
                }
                if (scales.length >= 2) {
                    scaleType += ((int) (scales[1] + 0.5f) & 7)
                            * 10;
                }
            }

            // Anything other than exactly 11 or 1 reports None. That includes both scales at 0, a
            // null array, and {2, 1}, which gives 12.
            switch (scaleType) {
                case 11:
                    bo.setState(AnimationScale.ALL.toString());
                    bo.setPowerValue(0);
                    break;
                case 1:
                    bo.setState(AnimationScale.SOME.toString());
                    bo.setPowerValue(1);
                    break;
                default:
                    bo.setState(AnimationScale.NONE.toString());
                    bo.setPowerValue(2);
                    break;
            }
        } catch (final RemoteException e) {
            Log.e("SE-Support-BatteryOptimizerService", "getDisplayAnimationScale", e);
            // On failure the state is reported as an error with the power value of All.
            bo.setState(AnimationScale.ERROR.toString());
            bo.setPowerValue(0);
        }
        return bo;
    }

    /**
     * Set a new state of the Animation Scale.
     * 
     * @param value The value of Scale that should be updated.
     * @return a BatteryOptimizerItemBO with the state and Power Value.
     */
    public IBatteryOptimizerItemBO setAnimationsSettingsScale(final AnimationScale value) {
        final BatteryOptimizerItemBO bo = new BatteryOptimizerItemBO();
        try {
            final IWindowManager wm = IWindowManager.Stub.asInterface(ServiceManager
                    .getService(Context.WINDOW_SERVICE));
            // The current scales are read first, so any entries beyond the first two are written
            // back unchanged.
            final float[] scales = wm.getAnimationScales();
            int scaleType = 0;
            // change the enum to the scale type

            switch (value.getScale()) {
                case 2:
                    scaleType = 11;
                    bo.setState(AnimationScale.ALL.toString());
                    bo.setPowerValue(0);
                    break;
                case 1:
                    scaleType = 1;
                    bo.setState(AnimationScale.SOME.toString());
                    bo.setPowerValue(1);
                    break;
                default:
                    scaleType = 0;
                    bo.setState(AnimationScale.NONE.toString());
                    bo.setPowerValue(2);
                    break;
            }
            // Set window Animation
            if (scales.length >= 1) {
                scales[0] = (float) (scaleType % 10);
            }
            // set transition animation
            if (scales.length >= 2) {
                // 11 splits into window 11 % 10 = 1 and transition (11 / 10) % 10 = 1, while 1
                // splits into 1 and 0.
                scales[1] = (float) ((scaleType / 10)
                        % 10);
            }
            // If this call throws, the state and power set above are replaced by the error values.
            wm.setAnimationScales(scales);
        } catch (final RemoteException e) {
            Log.e("SE-Support-BatteryOptimizerService", "setDisplayAnimationScale", e);
            // On failure the state is reported as an error with the power value of All.
            bo.setPowerValue(0);
            bo.setState(AnimationScale.ERROR.toString());
        }
        return bo;
    }
}
