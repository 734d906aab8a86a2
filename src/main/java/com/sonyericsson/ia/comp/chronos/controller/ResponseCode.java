package com.sonyericsson.ia.comp.chronos.controller;

/**
 * Response codes that are standard to the Chronos framework.
 * The set can be extended by implementing the {@link IResponseCode}
 * 
 */
public enum ResponseCode implements IResponseCode{

    /**
     * Codes do not follow declaration order: UPDATE is 0 and SUCCESS is 1. ordinal() differs from
     * mCode.
     */
    SUCCESS (1),
    UPDATE (0),
    RESET (2),
    CLEAR (3),
    CLEAR_LIST (4),
    CANCEL (5),
    ERROR(6);

    private final int mCode;

    /**
     * Initialises responseCode with the given integer
     */
    private ResponseCode(int code) {
        this.mCode = code;
    }

    /**
     * Returns the numeric code, for example "6" for ERROR, not the constant name.
     */
    @Override
    public String toString() {
        return Integer.toString(mCode);
    }
}
