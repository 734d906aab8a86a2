/*
 * Stand-in for the device's bootinfo service wrapper (a part of the phone's firmware that cannot
 * be had here). It answers the versions from the build properties of the device it runs on.
 */
package com.sonyericsson.android.bootinfoif;

import android.os.Build;
import android.os.RemoteException;

/**
 * Reads the version attributes of the device through the bootinfo service.
 */
public class MiscTaServiceWrapper {

    public String getSwVersion(IMiscTaService service) throws RemoteException,
            MiscTaAccessFailedException {
        return read(service, Build.DISPLAY);
    }

    public String getFsVersion(IMiscTaService service) throws RemoteException,
            MiscTaAccessFailedException {
        return read(service, Build.ID);
    }

    public String getCustVersion(IMiscTaService service) throws RemoteException,
            MiscTaAccessFailedException {
        return read(service, Build.VERSION.INCREMENTAL);
    }

    private static String read(IMiscTaService service, String value)
            throws MiscTaAccessFailedException {
        if (service == null) {
            throw new MiscTaAccessFailedException("The bootinfo service is not connected.");
        }
        return value;
    }
}
