package com.sonyericsson.ia.model.support.utils;

/**
 * Small utilities class for processing strings.
 *
 */
public final class StringUtils {

    // "Like" signal
    private static final String LIKE_SIGNAL = "%";

    // Simple RegEx signal
    private static final String SIMPLE_REGEX = ".*";

    // hide constructor of utility class
    private StringUtils() {
    }

    /**
     * Transforms a given string into a pattern for an SQL LIKE statement: the string is
     * enclosed in "%" and every space is replaced by "%". For example "abc def" becomes
     * "%abc%def%".
     *
     * @param dataString The String to be formatted for the like statements.
     *
     * @return The String transformed into a pattern for "like statements", or null if
     * dataString is null.
     */
    public static String makeLikeable(String dataString) {

        String formattedString = null;

        if (dataString != null) {

            // a LIKE pattern to be used in the comparison (FULL TEXT search like statement)
            formattedString = LIKE_SIGNAL + dataString; // << LIKE '%text
            // The input is not escaped, so any "%" and "_" it contains stay LIKE wildcards. An
            // empty string gives "%%", which matches every value.
            formattedString += LIKE_SIGNAL; // << LIKE '%text%'

            // spaces become wildcards
            formattedString = formattedString.replace(" ", LIKE_SIGNAL);
        }

        // Null in gives null out.
        return formattedString;
    }

    /**
     * Transforms a given string into a simple RegEx: the string is enclosed in ".*" and every
     * space is replaced by ".*". For example "abc def" becomes ".*abc.*def.*".
     *
     * @param dataString The String to be formatted for a Simple RegEx.
     *
     * @return The String transformed into a pattern for a simple RegEx, or null if
     * dataString is null.
     */
    public static String makeSimpleRegEx(String dataString) {

        String formattedString = null;

        if (dataString != null) {

            // Regex metacharacters in the input are not escaped, so "a.b" also matches "axb". Two
            // spaces next to each other give ".*.*", which matches the same as one.
            formattedString = SIMPLE_REGEX + dataString; // << '.*text
            formattedString += SIMPLE_REGEX; // << '.*text.*'

            // spaces become wildcards
            formattedString = formattedString.replace(" ", SIMPLE_REGEX);
        }

        return formattedString;
    }
}
