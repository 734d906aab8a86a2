/*
 * Implements the battery optimizer service by forwarding every call to a settings helper, with no
 * logic of its own. Wi-Fi and Bluetooth calls go to shared getInstance objects, so their state and
 * registered observers persist across calls. Animation, brightness, display timeout, sync, GPS and
 * Wi-Fi sleep policy calls build a new controller each time and keep nothing between calls. Most
 * getters and setters return an IBatteryOptimizerItemBO describing the setting, while GPS and sync
 * changes report through a ModelObserver instead.
 */
package com.sonyericsson.ia.model.support.service;

import android.content.Context;

import com.sonyericsson.ia.model.support.businessobject.IBatteryOptimizerItemBO;
import com.sonyericsson.ia.model.support.controller.AnimationsController;
import com.sonyericsson.ia.model.support.controller.BrightnessController;
import com.sonyericsson.ia.model.support.controller.DisplayTimeOutController;
import com.sonyericsson.ia.model.support.controller.GPSController;
import com.sonyericsson.ia.model.support.controller.SyncController;
import com.sonyericsson.ia.model.support.controller.WifiSleepPolicyController;
import com.sonyericsson.ia.model.support.listener.IBluetoothStateObserver;
import com.sonyericsson.ia.model.support.listener.IWifiStateObserver;
import com.sonyericsson.ia.model.support.listener.ModelObserver;
import com.sonyericsson.ia.model.support.service.batteryoptimizer.AnimationScale;
import com.sonyericsson.ia.model.support.service.batteryoptimizer.BluetoothProperties;
import com.sonyericsson.ia.model.support.service.batteryoptimizer.DisplayTimeOutScale;
import com.sonyericsson.ia.model.support.service.batteryoptimizer.States;
import com.sonyericsson.ia.model.support.service.batteryoptimizer.WifiProperties;
import com.sonyericsson.ia.model.support.service.batteryoptimizer.WifiSleepPolicy;
import com.sonyericsson.ia.model.support.service.batteryoptimizer.WirelessNetworksProperties;

/**
 * Package-private, so instances are created only from within this package.
 */
class BatteryOptimizerService extends SupportService implements IBatteryOptimizerService {

    @Override
    public boolean disableBluetooth() {
        // Returns whatever the shared Bluetooth object reports for the disable request; this class
        // doesn't check the adapter itself.
        return BluetoothProperties.getInstance().disableAdapter();
    }

    @Override
    public boolean disableWifi() {
        return WifiProperties.getInstance().disableWifi();
    }

    @Override
    public boolean enableBluetooth() {
        return BluetoothProperties.getInstance().enableAdapter();
    }

    @Override
    public void enableGPS(Context context, boolean enabled, ModelObserver listener) {
        // Returns nothing; the outcome reaches the caller only through the listener handed to the
        // new GPSController.
        new GPSController().enableGPSSetting(context, enabled, listener);
    }

    @Override
    public boolean enableWifi() {
        return WifiProperties.getInstance().enableWifi();
    }

    @Override
    public IBatteryOptimizerItemBO getBluetoothCurrentState() {
        return BluetoothProperties.getInstance().getCurrentState();
    }

    @Override
    public IBatteryOptimizerItemBO getDisplayAnimationScale() {
        // Takes no context, unlike the brightness and timeout getters.
        return new AnimationsController().getAnimationsSettingsScale();
    }

    @Override
    public IBatteryOptimizerItemBO getDisplayBrightnessScale(Context context) {
        return new BrightnessController().getBrightnessSettingValue(context);
    }

    @Override
    public IBatteryOptimizerItemBO getDisplayTimeout(Context context) {
        return new DisplayTimeOutController().getDisplayTimeoutSetting(context);
    }

    @Override
    public IBatteryOptimizerItemBO getSyncState(Context context) {
        return new SyncController().getSyncSettingState(context);
    }

    @Override
    public IBatteryOptimizerItemBO getWifiCurrentState() {
        // No context is passed, so this relies on the state of the shared WifiProperties instance;
        // initWifiManager and registerWifiStateObserver are the methods here that give it a
        // context.
        return WifiProperties.getInstance().getCurrentState();
    }

    @Override
    public IBatteryOptimizerItemBO getWifiSleepPolicy(Context context) {
        return new WifiSleepPolicyController().getWifiSleepPolicySetting(context);
    }

    @Override
    public void initWifiManager(Context context) {
        WifiProperties.getInstance().initWifiManager(context);
    }

    @Override
    public IBatteryOptimizerItemBO isGPSEnabled(Context context) {
        return new GPSController().isGPSSettingEnabled(context);
    }

    @Override
    public IBatteryOptimizerItemBO isWirelessNetworksEnabled(Context context) {

        // Delegates to another shared instance, WirelessNetworksProperties, passing the caller's
        // context on every call.
        return WirelessNetworksProperties.getInstance().isWirelessNetworksEnabled(context);
    }

    @Override
    public void registerBluetoothStateObserver(IBluetoothStateObserver observer, Context context) {
        // Registration goes to the shared instance, so it outlives this call and is undone through
        // unregisterBluetoothStateObserver, which takes only a context and no observer.
        BluetoothProperties.getInstance().registerObserver(observer, context);
    }

    @Override
    public void registerWifiStateObserver(IWifiStateObserver observer, Context context) {
        WifiProperties.getInstance().registerObserver(observer, context);
    }

    @Override
    public IBatteryOptimizerItemBO setDisplayAnimationScale(AnimationScale scale) {
        return new AnimationsController().setAnimationsSettingsScale(scale);
    }

    @Override
    public IBatteryOptimizerItemBO setDisplayBrightnessScale(Context context, int value) {
        // The int value goes to the controller unchanged; this class applies no range check.
        return new BrightnessController().setBrightnessSettingValue(context, value);
    }

    @Override
    public IBatteryOptimizerItemBO setDisplayTimeout(Context context, DisplayTimeOutScale scale) {
        return new DisplayTimeOutController().setDisplayTimeoutSetting(context, scale);
    }

    @Override
    public void setSyncState(Context context, States state, ModelObserver listener) {
        // Like enableGPS, this returns nothing and reports only through the listener.
        new SyncController().setSyncSettingState(context, state, listener);
    }

    @Override
    public IBatteryOptimizerItemBO setWifiSleepPolicy(Context context, WifiSleepPolicy policy) {
        return new WifiSleepPolicyController().setWifiSleepPolicySetting(context, policy);
    }

    @Override
    public void unregisterBluetoothStateObserver(Context context) {
        BluetoothProperties.getInstance().unregisterObserver(context);
    }

    @Override
    public void unregisterWifiStateObserver(Context context) {
        // As with Bluetooth, unregistering takes only the context and no observer reference.
        WifiProperties.getInstance().unregisterObserver(context);
    }

}
