package com.sonyericsson.ia.model.support;

import android.content.Context;

/**
 * Declares what retrieve about client device.
 */
public interface ClientProperties {
    
    /**
     * Retrieve device Phone SW version
     * @return the device phone SW version
     */
    public String getPhoneSWVersion();

    /**
     * Iff user has accepted the additional charges from the operator.
     * @return true if accepted and false otherwise
     */
    public boolean isAdditionalChargesAccepted();

    /**
     * Sets whether the user accepted the additional charges from the operator.
     * @param accepted true if accepted and false otherwise
     * @param context Context
     */
    public void setInternetAdditionalChargesState(Context context, boolean accepted);
    
    /**
     * Retrieve device customization version
     * @return the device customization version
     */
    public String getCustomizationVersion();
  
    /**
     * Retrieve device file system version
     * @return the device file system version
     */
    public  String getFileSystemVersion();

    /**
     * Retrieve the current SIM MCC
     * @return the current SIM MCC
     */
    public int getCurrentSimMCC();

    /**
     * Retrieve the current Network MCC
     * @return the current Network MCC
     */
    public int getCurrentNewtworkMCC();

    /**
     * Retrieve the device MSISDN
     * @return the device MSISDN
     */
    public String getMSISDN();

    /**
     * Checks if the current mobile network is the same as the home network that specified by operator.
     * This is returned true even if the user are roaming inside the home mobile country code.
     * @return true if user is on home network
     */
    public boolean isOnHomeNetwork();

    /**
     * Retrieve the device IMEI
     * @return the device IMEI
     */
    public String getDeviceIMEI();

    /**
     * Checks if data connection is enabled for Wifi.
     * @return true if data connection is enabled for Wifi.
     */
    public abstract boolean isInWifiNet();

    /**
     * Least used access technology available.
     * @return true if sufficient radio hardware for loading over packet connection is available.
     */
    public abstract boolean hasRadioAccess();

    /**
     * Returns the operator name.
     * @return operator name.
     */
    public String getSimOperator();
}
