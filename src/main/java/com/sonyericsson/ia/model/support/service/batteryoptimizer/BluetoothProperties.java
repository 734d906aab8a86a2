package com.sonyericsson.ia.model.support.service.batteryoptimizer;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.sonyericsson.ia.model.support.businessobject.BatteryOptimizerItemBO;
import com.sonyericsson.ia.model.support.businessobject.IBatteryOptimizerItemBO;
import com.sonyericsson.ia.model.support.listener.IBluetoothStateObserver;

/**
 * Bluetooth State/Power Properties
 */
public final class BluetoothProperties implements IBluetoothProperties {
	
	private static BluetoothProperties sInstance = null;
	
	/**
	 * Lazily creates the singleton instance
	 */
	public static IBluetoothProperties getInstance() {
		// Every call takes the class lock, and creation happens at most once.
		synchronized (BluetoothProperties.class) {
			if (sInstance == null) {
				sInstance = new BluetoothProperties();
			} // end of if (sInstance == null)
		} // end of synchronized (BluetoothProperties.class)
		return sInstance;
	}
	
	/* (non-Javadoc)
	 * @see com.sonyericsson.ia.model.support.service.batteryoptimizer.IBluetoothProperties#enableAdapter()
	 */
	@Override
	public boolean enableAdapter() {
		// getDefaultAdapter returns null on devices without Bluetooth, so this reports false
		// instead of throwing.
		return mBluetoothAdapter != null ? mBluetoothAdapter.enable() : false;
	}
	
	/* (non-Javadoc)
	 * @see com.sonyericsson.ia.model.support.service.batteryoptimizer.IBluetoothProperties#disableAdapter()
	 */
	@Override
	public boolean disableAdapter() {
		return mBluetoothAdapter != null ? mBluetoothAdapter.disable() : false;
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.sonyericsson.ia.model.support.service.batteryoptimizer.IBluetoothProperties#getCurrentState()
	 */
	@Override
	public IBatteryOptimizerItemBO getCurrentState() {
		
		// This stays null when there is no adapter, so callers get null rather than an item.
		IBatteryOptimizerItemBO mBluetoothResource = null;
		
		if (mBluetoothAdapter != null) {
			mBluetoothResource = new BatteryOptimizerItemBO();
			// Adapter states outside the four handled cases leave the new item's state and power
			// unset.
			setBatteryOptmizerStateandPower(mBluetoothResource, mBluetoothAdapter.getState());
		} // end of if (mBluetoothAdapter != null)
		
		return mBluetoothResource;
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.sonyericsson.ia.model.support.service.batteryoptimizer.IBluetoothProperties#notifyObserver(int)
	 */
	@Override
	public void notifyObserver(int state) {
		if (mObserver != null) {
			IBatteryOptimizerItemBO mBatteryOptResource = new BatteryOptimizerItemBO();
			setBatteryOptmizerStateandPower(mBatteryOptResource, state);
			mObserver.onBluetoothStateChanged(mBatteryOptResource);
		} // end of if (mObserver != null)
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.sonyericsson.ia.model.support.service.batteryoptimizer.IBluetoothProperties#registerObserver(com.sonyericsson.ia.model.support.listener.IBluetoothStateObserver, android.content.Context)
	 */
	@Override
	public void registerObserver(IBluetoothStateObserver observer, Context context) {
		// Only the first observer is kept; later calls are ignored until unregisterObserver clears
		// it.
		if (observer != null && context != null && mObserver == null) {
			mObserver = observer;
			mBluetoothListener = new BluetoothListener();
			IntentFilter filter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
			
			context.registerReceiver(mBluetoothListener, filter);
		} // end of if (observer != null && context != null && mObserver == null)
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.sonyericsson.ia.model.support.service.batteryoptimizer.IBluetoothProperties#unregisterObserver(android.content.Context)
	 */
	@Override
	public void unregisterObserver(Context context) {
		// The observer is cleared even when context is null. In that case the receiver stays
		// registered but its broadcasts reach no one.
		mObserver = null;
		if (mBluetoothListener != null && context != null) {
			context.unregisterReceiver(mBluetoothListener);
			mBluetoothListener = null;
		} // end of if (mBluetoothListener != null && context != null)
	}
	
	/**
	 * Private implementation of BroadcastReceiver, that listens to actions
	 * caused by changes made to Bluetooth state
	 */
	private class BluetoothListener extends BroadcastReceiver {
		/*
		 * (non-Javadoc)
		 * @see android.content.BroadcastReceiver#onReceive(android.content.Context, android.content.Intent)
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			// A missing extra yields BluetoothAdapter.ERROR, which matches no case, so the
			// observer gets an item with no state set.
			int btState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
			notifyObserver(btState);
		}
	}
	
	// private constructor
	private BluetoothProperties() {
	}
	

	
	/*
	 * To Setting the Status based on State 
	 */
	private void setBatteryOptmizerStateandPower(IBatteryOptimizerItemBO item, int state) {
		// Only STATE_OFF reports power 2; on and transitional states report 0. There is no default
		// branch.
		switch (state) {
		
		case BluetoothAdapter.STATE_OFF:
			item.setState(States.OFF.toString());
			item.setPowerValue(2);
			break;
		
		case BluetoothAdapter.STATE_ON:
			item.setState(States.ON.toString());
			item.setPowerValue(0);
			break;
		case BluetoothAdapter.STATE_TURNING_OFF:
			item.setState(States.TURNING_OFF.toString());
			item.setPowerValue(0);
			break;
		case BluetoothAdapter.STATE_TURNING_ON:
			item.setState(States.TURNING_ON.toString());
			item.setPowerValue(0);
			break;
		}
		
	}
	
	// Reference to the Bluetooth adapter
	private final BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
	
	// The Bluetooth receiver
	private BluetoothListener mBluetoothListener = null;
	
	// Observer
	private IBluetoothStateObserver mObserver = null;
}
