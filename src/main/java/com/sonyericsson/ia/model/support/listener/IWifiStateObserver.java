package com.sonyericsson.ia.model.support.listener;

import com.sonyericsson.ia.model.support.businessobject.IBatteryOptimizerItemBO;

/**
 * The Interface to use for the controller for getting notified on changes.
 */
public interface IWifiStateObserver {

    /**
     * This method will always get called if the state of wifi gets
     * updated, e.g. on and off state or if connecting is detected.
     * @param inWifiBO the BO with network state changes.
     */
    void onWifiStateChanged(IBatteryOptimizerItemBO inWifiBO);
}
