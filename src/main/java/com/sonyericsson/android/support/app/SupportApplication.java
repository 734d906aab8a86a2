/*
 * Checks at startup that this device's Build.MANUFACTURER matches the manufacturer that
 * BuildProperties reports, and throws ManufacturerException to stop startup on a mismatch. Only
 * after the check passes does it create a Bundle, which getBundle and setBundle share with the
 * rest of the app.
 */
package com.sonyericsson.android.support.app;

import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.sonyericsson.ia.comp.connect.ConnectApplication;
import com.sonyericsson.ia.model.support.utils.BuildProperties;

/**
 * Application class. Verifies the device manufacturer on start and holds a
 * shared {@link Bundle}.
 */
public class SupportApplication extends ConnectApplication {

    private Bundle mBundle;


    @Override
    public void onCreate() {
        
        super.onCreate();

        String expectedManufacturer = BuildProperties.getInstance(this)
                .getDeviceManufacturer();

        // The comparison is exact and case-sensitive, and a null expected value never matches, so
        // null also throws.
        if ( !Build.MANUFACTURER.equals(expectedManufacturer) ) {
            Log.i("SE-Support-BusinessService", "Build manufacturer: " + expectedManufacturer);
            throw new ManufacturerException("Invalid manufacturer: "
                    + Build.MANUFACTURER);
        }

        // The bundle is null until this line runs, so getBundle returns null before onCreate
        // completes.
        mBundle = new Bundle();
    }

    public Bundle getBundle() {
        return mBundle;
    }
    
    /**
     * Stores the given reference as is, so callers share and mutate the same Bundle; passing null
     * clears it.
     */
    public void setBundle(Bundle bundle) {
        this.mBundle = bundle;
    }
    
    /**
     * 
     * ManufacturerException class.
     * 
     */
    static class ManufacturerException extends RuntimeException {
        private static final long serialVersionUID = -469288169365869126L;
        
        /**
         * Default constructor.
         */
        public ManufacturerException() {
        }
        
        /**
         * 
         * Parametrized constructor
         * @param message The message to use
         */
        public ManufacturerException(final String message) {
            super(message);
        }
    }

}
