package com.sonyericsson.android.support;

/**
 * Permissions defined by the Support application.
 */
public final class Manifest {
    /**
     * Support manifest permission class.
     */
    public static final class permission {

        /**
         * Permission used for registration with the Support application.
         */
        public static final String REGISTRATION =
                "com.sonyericsson.android.support.permission.REGISTRATION";
    }
}
