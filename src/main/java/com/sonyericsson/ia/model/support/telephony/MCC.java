package com.sonyericsson.ia.model.support.telephony;

/**
 * MCC Constant
 */
public final class MCC {
    /**
     * Undefined
     */
    public static final int UNDEFINED = -1;
    /**
     * China 1
     */
    public static final int CHINA_1 = 460;
    /**
     * China 2
     */
    public static final int CHINA_2 = 461;
    /**
     * Taiwan
     */
    public static final int TAIWAN = 466;
    /**
     * Hong Kong
     */
    public static final int HONG_KONG = 454;
    /**
     * UK 1
     */
    public static final int UK_1 = 234;
    /**
     * UK 2
     */
    public static final int UK_2 = 235;
    /**
     * Germany
     */
    public static final int GERMANY = 262;
    /**
     * Brazil
     */
    public static final int BRAZIL = 724;

    /**
     * Prevent instantiation
     */
    private MCC() {

    }
}
