package com.sonyericsson.android.support.action;

import android.content.Context;

import com.sonyericsson.ia.model.support.businessobject.IBatteryOptimizerItemBO;

/**
 * Interface for the action. Defines a common object format to be used in
 * Controllers and Fragments.
 */
interface IBatteryOptimizerAction {

    /**
     * Updates the object and transforms the log form to the view.
     * <p>
     * @param context The context.
     * @param batteryOptimizerBO The objects which are necessary for the view.
     */
    public void setObject(final Context context, final IBatteryOptimizerItemBO batteryOptimizerBO);
}
