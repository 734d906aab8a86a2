/*
 * Wraps the platform WifiManager in one lazily created shared instance that turns Wi-Fi on and off
 * and reports its state as an IBatteryOptimizerItemBO. initWifiManager must run first: until it
 * does, mWifiManager is null, and enableWifi, disableWifi and getCurrentState return false or null
 * without touching the radio. Each raw WifiManager state goes through
 * setBatteryOptmizerStateandPower, which turns it into a States code string and a power value.
 * This happens both when the state is read on demand and when it arrives in a broadcast. Only one
 * observer is kept at a time, and it is told of each Wi-Fi state broadcast while the receiver is
 * registered.
 */
package com.sonyericsson.ia.model.support.service.batteryoptimizer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.util.Log;

import com.sonyericsson.ia.model.support.businessobject.BatteryOptimizerItemBO;
import com.sonyericsson.ia.model.support.businessobject.IBatteryOptimizerItemBO;
import com.sonyericsson.ia.model.support.listener.IWifiStateObserver;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Wifi Properties
 */
public final class WifiProperties implements IWifiProperties {
	
	private static final String TAG = WifiProperties.class.getName();
	
	/**
	 * Singleton instance
	 */
	private static WifiProperties sInstance = null;
	
	// private constructor
	private WifiProperties() {
	}
	
	/**
	 * To disable the Wi-FI Hotspot enabled by phone
	 * @return
	 * 		boolean
	 */
	private boolean disablePortableWiFiHotspot() {
		
		// Every reflection failure below is logged and falls through to the final return false, so
		// callers only ever see a boolean.
		try {
			if (mWifiManager != null) {
				// This configuration is passed, together with the false flag, to the method looked
				// up below.
				WifiConfiguration wifiConfig = new WifiConfiguration();
				wifiConfig.SSID = "DIY Phone Gadgets";
				wifiConfig.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
				// The method is found by name at runtime with a (WifiConfiguration, boolean)
				// signature; if the manager class has no such method, the NoSuchMethodException is
				// caught below.
				Method wifiManagerMethod = mWifiManager.getClass().getMethod("setWifiApEnabled",
						WifiConfiguration.class, boolean.class);
				Boolean result = (Boolean) wifiManagerMethod.invoke(mWifiManager, wifiConfig, false);
				
				return result;
			} // end of if (mWifiManager != null)
		} catch (SecurityException securityExpection) {
			securityExpection.printStackTrace();
			Log.e(TAG, "Error disabling WiFi Hotspot");
		} catch (NoSuchMethodException noSuchMethod) {
			Log.e(TAG, "Error disabling WiFi Hotspot");
			noSuchMethod.printStackTrace();
		} catch (IllegalArgumentException illegalArgument) {
			Log.e(TAG, "Error disabling WiFi Hotspot");
			illegalArgument.printStackTrace();
		} catch (IllegalAccessException illegalAccess) {
			Log.e(TAG, "Error disabling WiFi Hotspot");
			illegalAccess.printStackTrace();
		} catch (InvocationTargetException iTargetException) {
			Log.e(TAG, "Error disabling WiFi Hotspot");
			iTargetException.printStackTrace();
		}
		
		// Reached when mWifiManager is null or when one of the caught exceptions occurred.
		return false;
		
	}
	
	
	/**
	 * Lazily creates the singleton instance
	 */
	public static WifiProperties getInstance() {
		// Taking the class lock makes the null check and the creation one step, so concurrent
		// first callers share a single instance.
		synchronized (WifiProperties.class) {
			if (sInstance == null) {
				sInstance = new WifiProperties();
			} // end of if (sInstance == null)
		} // end of synchronized (WifiProperties.class)
		return sInstance;
	}
	
	/* (non-Javadoc)
	 * @see com.sonyericsson.ia.model.support.service.batteryoptimizer.IWifiProperties#enableWifi()
	 */
	@Override
	public boolean enableWifi() {
		/*
		 * Disable the Wi-Fi Hotspot (by phone) before enabling the Wi-Fi
		 */
		boolean wifictrl = false;
		if (mWifiManager != null) {			
			// The boolean result is not used. The access-point state is read next, and if the
			// hotspot is still enabling or enabled it is stopped directly.
			disablePortableWiFiHotspot();
			int apState = mWifiManager.getWifiApState();
			
			// Disable Wi-FI hotspot when it is enabling or enabled
			if ((apState == WifiManager.WIFI_AP_STATE_ENABLING)
					|| (apState == WifiManager.WIFI_AP_STATE_ENABLED)) {
				mWifiManager.stopSoftAp();
			} // end of if (hotspot enabling or enabled)
			// The result reports what setWifiEnabled returned; it stays false when the manager was
			// never initialised.
			wifictrl = mWifiManager.setWifiEnabled(true);
		}
		
		return wifictrl;
	}
	
	/* (non-Javadoc)
	 * @see com.sonyericsson.ia.model.support.service.batteryoptimizer.IWifiProperties#disableWifi()
	 */
	@Override
	public boolean disableWifi() {
		// Returns false without any call when initWifiManager has not yet run.
		return mWifiManager != null ? mWifiManager.setWifiEnabled(false) : false;
	}
	
	
	/*
	 * To Setting the Status based on State 
	 */
	private void setBatteryOptmizerStateandPower(IBatteryOptimizerItemBO item, int state) {
		// OFF and any unlisted value give power 2, and the other three states give power 0. For
		// example, WIFI_STATE_UNKNOWN, which is the receiver's fallback, hits the default branch
		// and is reported as OFF with power 2.
		switch (state) {
		
		case WifiManager.WIFI_STATE_ENABLED:
			item.setState(States.ON.toString());
			item.setPowerValue(0);
			break;
		
		case WifiManager.WIFI_STATE_DISABLED:
			item.setState(States.OFF.toString());
			item.setPowerValue(2);
			break;
		case WifiManager.WIFI_STATE_ENABLING:
			item.setState(States.TURNING_ON.toString());
			item.setPowerValue(0);
			break;
		case WifiManager.WIFI_STATE_DISABLING:
			item.setState(States.TURNING_OFF.toString());
			item.setPowerValue(0);
			break;
		default:
			item.setState(States.OFF.toString());
			item.setPowerValue(2);
			break;
		}
		
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.sonyericsson.ia.model.support.service.batteryoptimizer.IWifiProperties#getCurrentState()
	 */
	@Override
	public IBatteryOptimizerItemBO getCurrentState() {
		
		// Stays null when initWifiManager has not been called, so callers must handle a null
		// result.
		IBatteryOptimizerItemBO mWifiResource = null;
		
		if (mWifiManager != null) {
			mWifiResource = new BatteryOptimizerItemBO();
			setBatteryOptmizerStateandPower(mWifiResource, mWifiManager.getWifiState());
		} // end of if (mWifiManager != null)
		
		return mWifiResource;
	}
	
	
	
	/* (non-Javadoc)
	 * @see com.sonyericsson.ia.model.support.service.batteryoptimizer.IWifiProperties#initWifiManager(android.content.Context)
	 */
	@Override
	public void initWifiManager(Context context) {
		// Only the first manager obtained is kept; contexts passed in later calls are ignored.
		if (mWifiManager == null) {
			mWifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		} // end of if (mWifiManager == null)
		
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.sonyericsson.ia.model.support.service.batteryoptimizer.IWifiProperties#registerObserver(com.sonyericsson.ia.model.support.listener.IWifiStateObserver, android.content.Context)
	 */
	@Override
	public void registerObserver(IWifiStateObserver observer, Context context) {
		// A second registration is ignored while an observer is set, so swapping observers needs
		// unregisterObserver first. Each accepted call registers a new receiver on the given
		// context.
		if (observer != null && context != null && mObserver == null) {
			mObserver = observer;
			mWifiListener = new WifiListener();
			IntentFilter filter = new IntentFilter(WifiManager.WIFI_STATE_CHANGED_ACTION);
			context.registerReceiver(mWifiListener, filter);
		}
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.sonyericsson.ia.model.support.service.batteryoptimizer.IWifiProperties#unregisterObserver(android.content.Context)
	 */
	@Override
	public void unregisterObserver(Context context) {
		// The observer is cleared first, so notifyObserver drops any later broadcast even when the
		// receiver cannot be unregistered here.
		mObserver = null;
		if (mWifiListener != null && context != null) {
			// Android expects the context the receiver was registered on; unregistering a receiver
			// that context does not hold throws IllegalArgumentException.
			context.unregisterReceiver(mWifiListener);
			mWifiListener = null;
			
		} // end of if (mWifiListener != null && context != null)
	}
	
	/* (non-Javadoc)
	 * @see com.sonyericsson.ia.model.support.service.batteryoptimizer.IWifiProperties#notifyObserver(int)
	 */
	@Override
	public void notifyObserver(int state) {
		// A fresh item is built for each notification, and nothing is built when no observer is
		// set.
		if (mObserver != null) {
			IBatteryOptimizerItemBO mBatteryOptResource = new BatteryOptimizerItemBO();
			setBatteryOptmizerStateandPower(mBatteryOptResource, state);
			mObserver.onWifiStateChanged(mBatteryOptResource);
		} // end of if (mObserver != null)
		
	}
	
	/**
	 * WifiManager
	 */
	private WifiManager mWifiManager;
	
	/**
	 * WifiListener
	 */
	private WifiListener mWifiListener;
	
	/**
	 * IWifiStateObserver
	 */
	private IWifiStateObserver mObserver;
	
	/**
	 * 
	 * WifiListener to listen the Android system broadcasts
	 *
	 */
	private class WifiListener extends BroadcastReceiver {
		/*
		 * (non-Javadoc)
		 * @see android.content.BroadcastReceiver#onReceive(android.content.Context, android.content.Intent)
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			// A broadcast without the extra falls back to WIFI_STATE_UNKNOWN, which the mapping
			// reports as OFF.
			int wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE,
					WifiManager.WIFI_STATE_UNKNOWN);
			
			/*
			 * To Broadcast the Events to Observer
			 */
			notifyObserver(wifiState);
		}
		
	}
	
}
