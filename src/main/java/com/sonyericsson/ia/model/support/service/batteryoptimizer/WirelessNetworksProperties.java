/*
 * Combines the GPS, Bluetooth and Wi-Fi states into a single IBatteryOptimizerItemBO through one
 * lazily created shared instance. isWirelessNetworksEnabled first makes sure the Wi-Fi manager is
 * initialised, then reads each resource's current state as a States code string. From those three
 * strings it picks one combined state and power value by a fixed priority.
 */
package com.sonyericsson.ia.model.support.service.batteryoptimizer;

import android.content.Context;

import com.sonyericsson.ia.model.support.businessobject.BatteryOptimizerItemBO;
import com.sonyericsson.ia.model.support.businessobject.IBatteryOptimizerItemBO;
import com.sonyericsson.ia.model.support.controller.GPSController;

/**
 * Provides the combined resource State (Active and Power) of the three resources WiFi,GPS,Bluetooth
 *
 */
public final class WirelessNetworksProperties {
	
	private static WirelessNetworksProperties sInstance = null;
	
	/**
	 * Lazily creates the singleton instance
	 */
	public static WirelessNetworksProperties getInstance() {
		synchronized (WirelessNetworksProperties.class) {
			if (sInstance == null) {
				sInstance = new WirelessNetworksProperties();
			} // end of if (sInstance == null)
		} // end of synchronized (WirelessNetworksProperties.class)
		return sInstance;
	}
	
	// private constructor
	private WirelessNetworksProperties() {
	}
	
	/**
	 * The returned string is compared against the numeric codes produced by States.toString.
	 */
	private String getResourceState(IBatteryOptimizerItemBO obj) {
		return obj.getState().toString();
	}
	/**
	 * To validate and sets the state and power of Wireless Networks
	 */
	public IBatteryOptimizerItemBO isWirelessNetworksEnabled(Context context) {
		IBatteryOptimizerItemBO obj = new BatteryOptimizerItemBO();
		
		// This must come before reading the Wi-Fi state, because WifiProperties.getCurrentState
		// returns null until its manager is set.
		WifiProperties.getInstance().initWifiManager(context);
		
		String gpsState = getResourceState(new GPSController().isGPSSettingEnabled(context));
		String bluetoothState = getResourceState(BluetoothProperties.getInstance().getCurrentState());
		String wifiState = getResourceState(WifiProperties.getInstance().getCurrentState());
		
		// The priority is TURNING_ON, then TURNING_OFF, then ON, and otherwise OFF. For example,
		// GPS ON, Bluetooth TURNING_OFF and Wi-Fi OFF give TURNING_OFF with power 0, because the
		// transitional checks run before the ON check.
		if (gpsState.equals(States.TURNING_ON.toString())
				|| bluetoothState.equals(States.TURNING_ON.toString())
				|| wifiState.equals(States.TURNING_ON.toString())) {
			
			obj.setPowerValue(0);
			obj.setState(States.TURNING_ON.toString());
			
		}
		else if (gpsState.equals(States.TURNING_OFF.toString())
				|| bluetoothState.equals(States.TURNING_OFF.toString())
				|| wifiState.equals(States.TURNING_OFF.toString())) {
			
			obj.setPowerValue(0);
			obj.setState(States.TURNING_OFF.toString());
		}
		else if (gpsState.equals(States.ON.toString()) || bluetoothState.equals(States.ON.toString())
				|| wifiState.equals(States.ON.toString())) {
			
			obj.setPowerValue(0);
			obj.setState(States.ON.toString());
			
		}
		else {
			// This branch is reached only when none of the three is on or changing; power 2
			// matches the per-resource OFF mapping.
			obj.setPowerValue(2);
			obj.setState(States.OFF.toString());
		}
		return obj;
	}
	
}
