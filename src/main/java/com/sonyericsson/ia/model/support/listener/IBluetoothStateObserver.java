package com.sonyericsson.ia.model.support.listener;

import com.sonyericsson.ia.model.support.businessobject.IBatteryOptimizerItemBO;

/**
 * The Interface to use for the controller for getting notified on changes.
 */
public interface IBluetoothStateObserver {

    /**
     * This method will always get called if the state of bluetooth gets
     * updated, e.g. on and off state or the connected device.
     * @param inBTO the updated battery optimizer item.
     */
    void onBluetoothStateChanged(IBatteryOptimizerItemBO inBTO);

}
