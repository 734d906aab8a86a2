package com.sonyericsson.ia.model.support.service.batteryoptimizer;

import android.content.Context;

import com.sonyericsson.ia.model.support.businessobject.IBatteryOptimizerItemBO;
import com.sonyericsson.ia.model.support.listener.IBluetoothStateObserver;

/**
 * Provides access to Bluetooth state/Power Properties 
 *
 */
public interface IBluetoothProperties {

	/**
	 * Enable Bluetooth
	 */
	public boolean enableAdapter();
	
	
	
	/**
	 * Disable Bluetooth
	 */
	public boolean disableAdapter();
	
	/**
	 * Method to give access to the Battery optimizer Power and State in case of Bluetooth
	 */
	public IBatteryOptimizerItemBO getCurrentState();
	
	
	/**
	 * Method to notify the observer when the Bluetooth state changes
	 */
	void notifyObserver(int state);
	
	/**
	 * Register your Observer
	 */
	void registerObserver(IBluetoothStateObserver observer,Context context);
	
	/**
	 * UnRegister your Observer
	 */
	void unregisterObserver(Context context);
	
	
}
