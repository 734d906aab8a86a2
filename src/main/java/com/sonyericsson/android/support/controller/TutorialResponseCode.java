/*
 * Defines tutorial, search and lowfi results as IResponseCode constants, and toString() returns
 * the code in decimal. Codes run without gaps from 6 to 32, so each equals its ordinal plus 6:
 * LOWFI_ITEM_SEARCH_DONE has ordinal 26 and prints "32". Codes 7 to 13 also occur in
 * BatteryOptimizerResponseCode, so the string alone does not tell which enum produced it.
 */
package com.sonyericsson.android.support.controller;

import com.sonyericsson.ia.comp.chronos.controller.IResponseCode;

public enum TutorialResponseCode implements IResponseCode {
    SUCCESS_CATEGORY(6),
    UPDATE_CATEGORY(7),
    IMAGE_UPDATE(8),
    CLEAR_SCREEN(9),
    GLOBAL_SEARCH(10),
    SEARCH_NEWS_UPDATE(11),
    SEARCH_MOVIES_UPDATE(12),
    SEARCH_APPS_UPDATE(13),
    DB_UPDATED(14),
    DB_ITEM_UPDATE(15),
    YOU_TUBE_DATA_LOADED(16),
    UPDATE_TUTORIAL(17),
    LOWFI_LIST_UPDATE(18),
    LOWFI_LIST_DONE(19),
    LOWFI_ITEM_UPDATE(20),
    LOWFI_ITEM_DONE(21),
    LOWFI_LIST_CANCELED(22),
    LOWFI_ITEM_CANCELED(23),
    LOWFI_LIST_UPDATE_DB(24),
    LOWFI_LIST_DONE_DB(25),
    LOWFI_RESOURCE_CANCELED(26),
    LOWFI_RESOURCE_UPDATE(27),
    LOWFI_RESOURCE_DONE(28),
    LOWFI_URL_DONE(29),
    LOWFI_URL_CANCELED(30),
    EMPTY_LIST(31),
    LOWFI_ITEM_SEARCH_DONE(32);

    private int mCode;

    private TutorialResponseCode(int code) {
        mCode = code;
    }

    @Override
    public String toString() {
        return Integer.toString(mCode);
    }
}
