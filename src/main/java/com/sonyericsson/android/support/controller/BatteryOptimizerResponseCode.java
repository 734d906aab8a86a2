/*
 * Names battery optimizer success and update results as IResponseCode constants, and toString()
 * gives the numeric code as a decimal string. The codes are not ordinals: ANIMATIONS_UPDATE has
 * ordinal 6 but prints "7".
 */
package com.sonyericsson.android.support.controller;

import com.sonyericsson.ia.comp.chronos.controller.IResponseCode;

public enum BatteryOptimizerResponseCode implements IResponseCode {
    BLUETOOTH_SUCCESS(0),
    BLUETOOTH_UPDATE(1),
    BRIGHTNESS_SUCCESS(2),
    BRIGHTNESS_UPDATE(3),
    GPS_SUCCESS(4),
    GPS_UPDATE(5),
    ANIMATIONS_UPDATE(7),
    WIFI_SUCCESS(8),
    WIFI_UPDATE(9),
    DISPLAY_TIMEOUT_SUCCESS(10),
    DISPLAY_TIMEOUT_UPDATE(11),
    SYNC_SUCCESS(12),
    SYNC_UPDATE(13);

    private final int mCode;

    private BatteryOptimizerResponseCode(int code) {
        mCode = code;
    }

    @Override
    public String toString() {
        return Integer.toString(mCode);
    }
}
