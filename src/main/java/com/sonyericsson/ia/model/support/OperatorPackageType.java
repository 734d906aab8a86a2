package com.sonyericsson.ia.model.support;

/**
 * Represents different content types that content provider can provide for
 * dedicated operator. Those content types correspond to <code>packageOperator</code>
 * token returned in response data. For unrecognized tokens {link OperatorPackageType.UNKNOWN}
 * is returned.
 */
public enum OperatorPackageType {
    /**
     * Each number is the text that toPackageType matches. UNKNOWN's -1 is only ever reached as the
     * fallback.
     */
    UNKNOWN(-1), SILVER(1), GOLD(2), PLATINUM(3);

    private final int mPackage;

    private OperatorPackageType(final int packege) {
        mPackage = packege;
    }

    /**
     * Maps a provider package type string to its package type.
     * 
     * @param packageType
     * @return dedicated package for provider package type string.
     */
    public static OperatorPackageType toPackageType(final String packageType) {
        // Matches against toString(), which is the numeric text. "2" gives GOLD, while null,
        // "GOLD", "-1" or any other input gives UNKNOWN.
        return SILVER.toString().equals(packageType) ? SILVER : (GOLD.toString().equals(packageType) ? GOLD :
                (PLATINUM.toString().equals(packageType) ? PLATINUM : UNKNOWN));
    }

    /**
     * String representation of object.
     * 
     * @return String version of integer value of package type.
     */
    @Override
    public String toString() {
        // Returns the code, not the constant name. Use name() or valueOf when the name form is
        // needed.
        return Integer.toString(mPackage);
    }
}
