/*
 * Three IResponseCode constants whose toString() yields their code as text. Numbering starts at 1,
 * so CLEAR_CACHE_DONE prints "3".
 */
package com.sonyericsson.android.support.controller;

import com.sonyericsson.ia.comp.chronos.controller.IResponseCode;

public enum FeedsResponseCode implements IResponseCode {
    OFFLINE_TOPIC_MOUNTED(1),
    NEWS_RSS_LIST_DONE(2),
    CLEAR_CACHE_DONE(3);

    private int mCode;

    private FeedsResponseCode(int code) {
        mCode = code;
    }

    @Override
    public String toString() {
        return Integer.toString(mCode);
    }
}
