/*
 * Lists Emanual outcomes as IResponseCode constants, and toString() returns the stored code in
 * decimal. Each code equals its declaration position, so ERROR_MEMORY_FULL prints "0" and
 * EMANUAL_DOWNLOAD_ERROR prints "10".
 */
package com.sonyericsson.android.support.controller;

import com.sonyericsson.ia.comp.chronos.controller.IResponseCode;

public enum EmanualResponseCode implements IResponseCode {
    ERROR_MEMORY_FULL(0),
    EMANUAL_UPDATE(1),
    EMANUAL_UPDATE_SUCCESS(2),
    EMANUAL_CHECK_VERSION_SUCCESS(3),
    EMANUAL_CHECK_VERSION_ERROR(4),
    EMANUAL_UPDATE_ERROR(5),
    EMANUAL_CHECK_VERSION_FILE_NOT_FOUND(6),
    EMANUAL_NO_UPDATE(7),
    EMANUAL_DOWNLOAD_UPDATE(8),
    EMANUAL_DOWNLOAD_SUCCESS(9),
    EMANUAL_DOWNLOAD_ERROR(10);

    private int mCode;

    private EmanualResponseCode(int code) {
        mCode = code;
    }

    @Override
    public String toString() {
        return Integer.toString(mCode);
    }
}
