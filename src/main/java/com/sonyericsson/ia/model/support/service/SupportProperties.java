/*
 * Holds connectivity and identity data for the device as a singleton. This covers mobile data,
 * Wi-Fi and any-network connection flags, roaming, network and SIM MCCs, IMEI, MSISDN, three
 * version strings and the user's additional-charges choice. getInstance builds it on the
 * application context, registers three broadcast receivers plus the telephony data-connection
 * listener, and binds to the MiscTaService to read the version strings asynchronously; destroy
 * undoes all of that and clears the singleton. The receivers and the listener rewrite the flags as
 * events arrive, and the ClientProperties getters only read them. The version strings stay null
 * until the service connection reports onConnected.
 */
package com.sonyericsson.ia.model.support.service;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.RemoteException;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.sonyericsson.android.bootinfoif.IMiscTaService;
import com.sonyericsson.android.bootinfoif.MiscTaAccessFailedException;
import com.sonyericsson.android.bootinfoif.MiscTaServiceWrapper;
import com.sonyericsson.ia.model.support.ClientProperties;
import com.sonyericsson.ia.model.support.listener.OnServiceConnected;
import com.sonyericsson.ia.model.support.preferences.SupportPreferences;
import com.sonyericsson.ia.model.support.utils.WLog;

/**
 * The Class SupportProperties is actually a connection data container. <BR>
 * It listens to Telephony state changes and updates several internal flags describing the connection
 * status of the device.
 */
public final class SupportProperties extends PhoneStateListener implements ClientProperties {

    /**
     * Set by getInstance and cleared by destroy, both under the class lock.
     */
    private static SupportProperties sInstance;

    /**
     * Read once in the constructor and never refreshed.
     */
    private final String mMSISDN;

    private final String mImei;

    /**
     * The three receivers are built in the constructor, registered in getInstance and unregistered
     * in destroy. The same objects must be passed to both calls.
     */
    private final BroadcastReceiver mConnectionStateReceiver;

    private final BroadcastReceiver mPhoneStateReceiver;

    private final BroadcastReceiver mSimStateReceiver;

    /**
     * This field and the next two are written only in onConnected. They stay null if binding or
     * reading fails.
     */
    private String mPhoneSoftwareVersion;

    private String mFileSystemVersion;

    private String mCustomizationVersion;

    /**
     * True only while the telephony data state is DATA_CONNECTED.
     */
    private boolean mRadioAccess;

    /**
     * True only when the active network is Wi-Fi and connected. Refreshed on each connectivity
     * broadcast.
     */
    private boolean mInWiFiNet;

    private SupportServiceConnection mServiceConn;

    /**
     * Set in the constructor and refreshed by PhoneStateReceiver.
     */
    private boolean mRoaming;

    /**
     * Loaded from preferences at construction and written through by
     * setInternetAdditionalChargesState.
     */
    private boolean mAdditionalCharges;

    /**
     * Stays false until the first connectivity broadcast, because the constructor does not set it.
     */
    private boolean mConnected;

    /**
     * -1 when the network operator is unknown; the SIM MCC below follows the same rule.
     */
    private int mCurrentNetworkMCC;
    
    private int mCurrentSimMCC;
    
    /**
     * Raw SIM operator string; its first three characters give the SIM MCC.
     */
    private String mSimOperator;
    

    /**
     * Instantiates a new support properties.
     * 
     * @param context the application's context.
	 */
    private SupportProperties(Context context) {
        // register the telephony state listeners
		TelephonyManager telephonyManager = (TelephonyManager) context.getApplicationContext()
				.getSystemService(Context.TELEPHONY_SERVICE);
        // Makes onDataConnectionStateChanged fire on data state changes. destroy passes
        // LISTEN_NONE to stop it.
        telephonyManager.listen(this, PhoneStateListener.LISTEN_DATA_CONNECTION_STATE);
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);

        // set initial state for 2G/3G and Wi-Fi

		setRadioAccess(telephonyManager.getDataState());
        setWiFiNet(connectivityManager);
        mRoaming = telephonyManager.isNetworkRoaming();
        // get the IMEI

        mImei = telephonyManager.getDeviceId();
        // get the MSISDN

        mMSISDN = telephonyManager.getLine1Number();
        // get the MCC
        setMCCs(telephonyManager);
        // create internal telephony state receiver
        mPhoneStateReceiver = new PhoneStateReceiver();

        // create internal connection state receiver
        mConnectionStateReceiver = new ConnStateReceiver();

        // create internal SIM state receiver
        mSimStateReceiver = new SimStateReceiver();

        // Initialize AdditionalCharges preference
		mAdditionalCharges = SupportPreferences.getInstance(context).getBooleanPreferenceValue(
				SupportPreferences.PreferenceType.ADDITIONAL_SUPPORT);
    }

    /**
     * Destroy.
     *
     * @param context the context.
     */
	static void destroy(Context context) {
        // Releases everything getInstance set up: the three receivers, the service binding and the
        // telephony listener.
        synchronized (SupportProperties.class) {
            if (sInstance != null) {
                context.unregisterReceiver(sInstance.mConnectionStateReceiver);
                context.unregisterReceiver(sInstance.mPhoneStateReceiver);
                context.unregisterReceiver(sInstance.mSimStateReceiver);
                context.unbindService(sInstance.mServiceConn);
                TelephonyManager telephonyManager = (TelephonyManager) context.getApplicationContext()
                        .getSystemService(Context.TELEPHONY_SERVICE);
                telephonyManager.listen(sInstance, PhoneStateListener.LISTEN_NONE);
                // Clearing the field lets the next getInstance build a fresh instance and register
                // again.
                sInstance = null;
            }
        }
    }

    /**
     * Gets the single instance of SupportProperties.<BR>
     * The service has to be destroyed externally via the destroy api.
     * 
     * @param context the application's context.
     * @return single instance of SupportProperties.
     */
	public static ClientProperties getInstance(Context context) {
        WLog.d(ISupportService.TAG, "requesting client properties instance...");
        // Receivers and the binding are attached to the application context, not to the caller's
        // context.
        Context applicationContext = context.getApplicationContext();
        synchronized (SupportProperties.class) {
            if (sInstance == null) {
                WLog.d(ISupportService.TAG, "creating new client properties instance...");
                sInstance = new SupportProperties(applicationContext);

                // Despite the variable names, SERVICE_STATE goes to the roaming receiver,
                // CONNECTIVITY_CHANGE to the connection receiver, and SIM_STATE_CHANGED to the SIM
                // receiver.
                IntentFilter wifiFilter = new IntentFilter("android.intent.action.SERVICE_STATE");

                IntentFilter wiMaxFilter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
                IntentFilter networkFilter = new IntentFilter("android.intent.action.SIM_STATE_CHANGED");

                applicationContext.registerReceiver(sInstance.mConnectionStateReceiver, wiMaxFilter);
                applicationContext.registerReceiver(sInstance.mPhoneStateReceiver, wifiFilter);
                applicationContext.registerReceiver(sInstance.mSimStateReceiver, networkFilter);

                // read fs and sw versions.
                ComponentName miscServiceComp = new ComponentName("com.sonyericsson.android.bootinfo", 
                		"com.sonyericsson.android.bootinfo" + ".MiscTaService");

                Intent service = new Intent();
                service.setComponent(miscServiceComp);

                sInstance.mServiceConn = new SupportServiceConnection();
                // The callback runs once the MiscTaService is bound. It reads the binder from the
                // connection and fills the three version strings while holding the instance's
                // monitor.
                sInstance.mServiceConn.listen(new OnServiceConnected() {

                    @Override
                    public void onConnected() {
                        synchronized (sInstance) {
                            IMiscTaService miscService = IMiscTaService.Stub
                                    .asInterface(sInstance.mServiceConn.getBinder());
                            MiscTaServiceWrapper wrapper = new MiscTaServiceWrapper();

                            try {
                                // The reads run in order, so an exception part way leaves later
                                // fields null. For example, if getFsVersion throws, the software
                                // version is set while the file system and customization versions
                                // remain null.
                                sInstance.mPhoneSoftwareVersion = wrapper.getSwVersion(miscService);
                                sInstance.mFileSystemVersion = wrapper.getFsVersion(miscService);
                                sInstance.mCustomizationVersion = wrapper.getCustVersion(miscService);
                                WLog.d(ISupportService.TAG, "Build TA attributes: " + "[Phone SW Version: "
                                        + sInstance.mPhoneSoftwareVersion + "], " + "[File System Version: "
                                        + sInstance.mFileSystemVersion + "], "
										+ "[Customization Version: " + sInstance.mCustomizationVersion + "]");
                            } catch (RemoteException remoteException) {
                                Log.e(ISupportService.TAG, "Error on reading misc attributes.",
                                        remoteException);
                            } catch (MiscTaAccessFailedException miscTaAccessFailedException) {
                                Log.e(ISupportService.TAG, "Error on reading misc attributes.",
                                        miscTaAccessFailedException);
                            }
                        }
                    }
                });
                try {
                    // A SecurityException is only logged. The instance is still returned and
                    // usable, with null version strings.
                    applicationContext.bindService(service, sInstance.mServiceConn, Context.BIND_AUTO_CREATE);
                } catch (SecurityException e) {
					Log.e(ISupportService.TAG, "Error on binding misc service.", e);
                }
            }
        }
        return sInstance;
    }

    private String parseMCC(String mcc) {
        // Keeps the first three characters. For example, "310260" gives "310"; null or "31" gives
        // null.
        return mcc != null && mcc.length() >= 3 ? mcc.substring(0, 3) : null;
    }

    /**
     * Updates the MCCs of the current network and of the SIM.
     *
     * @param manager the telephony manager.
     */
    private void setMCCs(TelephonyManager manager) {
    		//MCC for current network
    		String currentNetworkMcc = manager.getNetworkOperator();
    		
        // For example, a network operator of "24001" gives parseMCC "240", stored as 240. A null
        // or empty value stores -1.
        if (currentNetworkMcc != null && currentNetworkMcc.length() > 0) {
        	this.mCurrentNetworkMCC = Integer.parseInt(parseMCC(currentNetworkMcc));
        } else {
        	this.mCurrentNetworkMCC = -1; // operator is unknown
        }

        // MCC for Sim
        mSimOperator = manager.getSimOperator();
        // isEmpty treats both null and "" as unknown.
        if(TextUtils.isEmpty(mSimOperator)) {
        	this.mCurrentSimMCC = -1; // operator is unknown
        } else {
        	this.mCurrentSimMCC = Integer.parseInt(parseMCC(mSimOperator));
        }
    }

    /**
     * set the radio access flag depending on the radio connection state.
     * 
     * @param radioState the radio connection state.
	 */
    private void setRadioAccess(int radioState) {
        // Only DATA_CONNECTED counts as access; connecting, suspended, disconnected, unknown and
        // any other value all give false.
        switch (radioState) {
            case TelephonyManager.DATA_CONNECTED:
				this.mRadioAccess = true;
				break;
            case TelephonyManager.DATA_CONNECTING:
            case TelephonyManager.DATA_DISCONNECTED:
            case TelephonyManager.DATA_SUSPENDED:
            case TelephonyManager.DATA_UNKNOWN:
			default:
				this.mRadioAccess = false;
				break;
        }
	}

	/**
     * Updates the Wi-Fi flag from the active network.
     *
     * @param connectivityManager ConnectivityManager
     */
	private void setWiFiNet(ConnectivityManager connectivityManager) {
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

		// A null active network, meaning no connection, gives false.
		if(networkInfo != null && ConnectivityManager.TYPE_WIFI == networkInfo.getType()) {
			this.mInWiFiNet = networkInfo.isConnected();
		} else {
			this.mInWiFiNet = false;
		}
	}


    @Override
    public int getCurrentNewtworkMCC() {
        return this.mCurrentNetworkMCC;
    }
    
    @Override
    public int getCurrentSimMCC() {
    	return this.mCurrentSimMCC;
    }

    @Override
    public String getCustomizationVersion() {
        return this.mCustomizationVersion;
    }

    @Override
    public String getDeviceIMEI() {
        return this.mImei;
    }

    @Override
    public String getFileSystemVersion() {
        return this.mFileSystemVersion;
    }

    @Override
    public String getMSISDN() {
        return this.mMSISDN;
    }

    @Override
    public String getPhoneSWVersion() {
        return this.mPhoneSoftwareVersion;
    }

    @Override
    public String getSimOperator() {
		return mSimOperator;
	}


	@Override
    public boolean hasRadioAccess() {
        // True if any one of Wi-Fi, mobile data or any connected network is present.
        return this.mInWiFiNet || this.mRadioAccess || this.mConnected;
    }

    @Override
    public boolean isAdditionalChargesAccepted() {
        return this.mAdditionalCharges;
    }

    @Override
    public boolean isInWifiNet() {
        return this.mInWiFiNet;
    }

    @Override
    public boolean isOnHomeNetwork() {
        // Wi-Fi counts as home whatever the roaming flag says. Roaming true with Wi-Fi false gives
        // false.
        return this.mInWiFiNet || !this.mRoaming;
    }

    /*
     * (non-Javadoc)
     * @see android.telephony.PhoneStateListener#onDataConnectionStateChanged(int)
     */
    @Override
    public void onDataConnectionStateChanged(int state) {
        setRadioAccess(state);
    }

    @Override
    public void setInternetAdditionalChargesState(Context context, boolean additionalState) {
        // Updates the in-memory flag first, then persists it so the next construction reads the
        // same value.
        this.mAdditionalCharges = additionalState;
		SupportPreferences.getInstance(context).addPreference(SupportPreferences.PreferenceType.ADDITIONAL_SUPPORT,
				mAdditionalCharges);
    }

    /**
     * The PhoneStateReceiver which listens for changes in the roaming state of the connection.
     */
    private class PhoneStateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
			TelephonyManager telephonyManager = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			// Re-reads roaming from TelephonyManager instead of from the intent's extras.
			mRoaming = telephonyManager.isNetworkRoaming();
        }
    }

    /**
     * The ConnStateReceiver which listens for changes in the connection state incase of
     * CONNECTIVITY MANAGER The recommended way of requesting network updates for applications is through the
     * Network Intents.
     */
    private class ConnStateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
			ConnectivityManager connectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);

			setWiFiNet(connectivityManager);

			NetworkInfo[] networkList = connectivityManager.getAllNetworkInfo();

            // Stops at the first network in CONNECTED state; mConnected is set false only if none
            // is.
            for (NetworkInfo info : networkList) {
				if (info.getDetailedState().equals(NetworkInfo.DetailedState.CONNECTED)) {
                    mConnected = true;
                    return;
                }
            }
            mConnected = false;

        }
    }

    /**
     * The SimStateReceiver which listens for changes in the SIM card.
     */
    private class SimStateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
			TelephonyManager telephonyManager = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
            // Recomputes both the network and SIM MCCs and the SIM operator string.
            setMCCs(telephonyManager);
        }
    }

}
