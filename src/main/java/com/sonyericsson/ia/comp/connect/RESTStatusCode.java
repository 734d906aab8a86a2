/*
 * Pairs each server status name with its integer code, running from SUCCESS at 100 to
 * COUNTRY_CODE_FAULTY at 115. ConnectService compares an access-token request's status with
 * SUCCESS.value() to decide whether the login completed.
 */
package com.sonyericsson.ia.comp.connect;

/**
 * Rest codes.
 */
public enum RESTStatusCode {
    SUCCESS(100),
    UNSPECIFIED_ERROR(101),
    UNKNOWN_ACCESS_TOKEN(102),
    UNKNOWN_APP(103),
    EXPECTED_CODE_MISSING(104),
    UNKOWN_PROVIDED(105),
    ACCESS_TOKEN_MISSING(106),
    VERSION_UNKOWN(107),
    VERSION_DEPRECATED(108),
    DEVICE_ID_MISSING(109),
    CANNOT_GET_REQUEST_TOKEN(110),
    OAUTH_TOKEN_MISSING(111),
    OAUTH_TOKEN_COOKIE_MISSING(112),
    CANNOT_GET_ACCESS_TOKEN(113),
    COUNTRY_CODE_MISSING(114),
    COUNTRY_CODE_FAULTY(115);

    private int mStatus;

    RESTStatusCode(int status) {
        mStatus = status;
    }

    /**
     * @return The value related
     */
    public int value() {
        return mStatus;
    }
}
