package com.sonyericsson.ia.model.support.service.batteryoptimizer;

import android.content.Context;

import com.sonyericsson.ia.model.support.businessobject.IBatteryOptimizerItemBO;
import com.sonyericsson.ia.model.support.listener.IWifiStateObserver;

/**
 * Provides methods to control WiFi
 */
public interface IWifiProperties {

	/**
	 * Turn Wi-Fi on
	 */
	public boolean enableWifi();
	
	/**
	 * Turn Wi-Fi off
	 */
	public boolean disableWifi();
	
	/**
	 * Method to give access to the Battery optimizer Power and State in case of Wi-Fi
	 */
	public IBatteryOptimizerItemBO getCurrentState();
	
	/**
	 * Method to init the Wi-Fi system service
	 */
	public void initWifiManager(Context context);
	
	/**
	 * Register your Observer
	 */
	void registerObserver(IWifiStateObserver observer,Context context);
	
	
	/**
	 * UnRegister your Observer
	 */
	void unregisterObserver(Context context);
	
	/**
	 * This method will be called from your receiver Extend
	 */
	void notifyObserver(int state);
	
}
