package com.sonyericsson.ia.model.support.service;

import android.content.Context;

import com.sonyericsson.ia.model.support.businessobject.IBatteryOptimizerItemBO;
import com.sonyericsson.ia.model.support.listener.IBluetoothStateObserver;
import com.sonyericsson.ia.model.support.listener.IWifiStateObserver;
import com.sonyericsson.ia.model.support.listener.ModelObserver;
import com.sonyericsson.ia.model.support.service.batteryoptimizer.AnimationScale;
import com.sonyericsson.ia.model.support.service.batteryoptimizer.DisplayTimeOutScale;
import com.sonyericsson.ia.model.support.service.batteryoptimizer.States;
import com.sonyericsson.ia.model.support.service.batteryoptimizer.WifiSleepPolicy;

/**
 * Interface BatteryOptimizerService.
 */
public interface IBatteryOptimizerService extends IBusinessService {

    /**
     * BatteryOptimizerService context.
     */
    String BATTERY_TAG = "SE-Support-BatteryOptimizerService";

    /**
     * Checks if location services is enabled.
     * 
     * @param context the context.
     * @return the i battery optimizer item bO
     */
    IBatteryOptimizerItemBO isGPSEnabled(Context context);

    /**
     * Enables the location service setting.
     * 
     * @param context the context.
     * @param enable the new location service enable
     * @param observer the observer
     */
    void enableGPS(Context context, boolean enable, ModelObserver observer);

    /**
     * Checks current setting for wireless feature.
     * 
     * @param context the context.
     * @return the i battery optimizer item bO
     */
    IBatteryOptimizerItemBO isWirelessNetworksEnabled(Context context);

    /**
     * Checks current state of sync setting.
     * 
     * @param context the context.
     * @return the i battery optimizer item bO
     */
    IBatteryOptimizerItemBO getSyncState(Context context);

    /**
     * Sets the sync state.
     * 
     * @param context the context.
     * @param state the new sync state
     * @param observer the observer
     */
    void setSyncState(Context context, States state, ModelObserver observer);

    /**
     * Gets the display animation scale.
     * 
     * @return the display animation scale
     */
    IBatteryOptimizerItemBO getDisplayAnimationScale();

    /**
     * Sets the display animation scale.
     * 
     * @param value the new display animation scale
     * @return the i battery optimizer item bO
     */
    IBatteryOptimizerItemBO setDisplayAnimationScale(AnimationScale value);

    /**
     * Gets the display timeout.
     * 
     * @param context the context.
     * @return the display timeout
     */
    IBatteryOptimizerItemBO getDisplayTimeout(Context context);

    /**
     * Sets the display timeout.
     * 
     * @param context the context.
     * @param value the new display timeout
     * @return the i battery optimizer item bO
     */
    IBatteryOptimizerItemBO setDisplayTimeout(Context context, DisplayTimeOutScale value);

    /**
     * Gets the display brightness scale.
     * 
     * @param context the context.
     * @return the display brightness scale
     */
    IBatteryOptimizerItemBO getDisplayBrightnessScale(Context context);

    /**
     * Sets the display brightness scale.
     * 
     * @param context the context.
     * @param value the new display brightness scale
     * @return the i battery optimizer item bO
     */
    IBatteryOptimizerItemBO setDisplayBrightnessScale(Context context, int value);

    /**
     * Gets the Wi-fi sleep policy.
     * 
     * @param context the context.
     * @return the Wi-fi sleep policy
     */
    IBatteryOptimizerItemBO getWifiSleepPolicy(Context context);

    /**
     * Sets the Wi-fi sleep policy.
     * 
     * @param context the context.
     * @param value the new Wi-fi sleep policy
     * @return the i battery optimizer item bO
     */
    IBatteryOptimizerItemBO setWifiSleepPolicy(Context context, WifiSleepPolicy value);

    /**
     * Gets the Bluetooth state.
     * 
     * @return the bluetooth state
     */
    IBatteryOptimizerItemBO getBluetoothCurrentState();

    /**
     * Disable bluetooth.
     * 
     * @return true, if successful
     */
    boolean disableBluetooth();

    /**
     * Enable bluetooth.
     * 
     * @return true, if successful
     */
    boolean enableBluetooth();

    /**
     * Gets the Wi-fi state.
     * 
     * @return the Wi-fi state
     */
    IBatteryOptimizerItemBO getWifiCurrentState();

    /**
     * Disable Wi-Fi.
     * 
     * @return true, if successful
     */
    boolean disableWifi();

    /**
     * Enable Wi-Fi.
     * 
     * @return true, if successful
     */
    boolean enableWifi();

    /**
     * Callback registration for Wi-Fi state changes.
     * 
     * @param observer Callback.
     * @param context the context.
     */
    void registerWifiStateObserver(IWifiStateObserver observer, Context context);

    /**
     * Stop the receiving of Wi-Fi state changes.
     * 
     * @param context the context.
     */
    void unregisterWifiStateObserver(Context context);

    /**
     * Callback registration for Bluetooth state changes.
     * 
     * @param observer Callback.
     * @param context the context.
     */
    void registerBluetoothStateObserver(IBluetoothStateObserver observer, Context context);

    /**
     * Stop the receiving of Bluetooth state changes.
     * 
     * @param context the context.
     */
    void unregisterBluetoothStateObserver(Context context);

    /**
     * Initialize WifiManager instance.
     * 
     * @param context the context.
     */
    void initWifiManager(Context context);
}
