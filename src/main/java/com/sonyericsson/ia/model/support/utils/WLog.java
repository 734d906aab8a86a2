/*
 * Debug logging calls that produce no output, because both method bodies are empty.
 */
package com.sonyericsson.ia.model.support.utils;

public final class WLog {
    private WLog() {
    }

    public static void d(String tag, String logString) {
    }

    public static void d(String tag, String logString, Throwable tr) {
    }
}
