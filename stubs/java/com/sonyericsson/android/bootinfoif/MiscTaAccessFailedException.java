/*
 * Stand-in for the device's bootinfo service exception (a part of the phone's firmware that
 * cannot be had here).
 */
package com.sonyericsson.android.bootinfoif;

/**
 * Thrown when the miscellaneous TA area of the device cannot be read.
 */
public class MiscTaAccessFailedException extends Exception {
    private static final long serialVersionUID = 1L;

    public MiscTaAccessFailedException(String message) {
        super(message);
    }
}
