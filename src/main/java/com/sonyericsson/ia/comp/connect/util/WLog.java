package com.sonyericsson.ia.comp.connect.util;

/**
 * Small wrapper class for debug logging. Debug output is turned off, so the log methods are empty.
 */
public final class WLog {

    // Prevent instance creation.
    private WLog() {
    }

    /**
     * Debug log call. Does nothing while debug output is turned off.
     * 
     * @param tag
     *            Tag for filtering during debug. (logcat)
     * @param message
     *            The message to log.
     */
    public static void d(String tag, String message) {
    }

    /**
     * Debug log call. Does nothing while debug output is turned off.
     * 
     * @param tag
     *            Tag for filtering during debug. (logcat)
     * @param message
     *            The message to log.
     * @param thr
     *            An exception to log when available, else null.
     */
    public static void d(String tag, String message, Throwable thr) {
    }

}
