package com.sonyericsson.ia.comp.connect.database;

import java.io.Serializable;

/**
 * Interface for social network providers retrieved from the Connect server implementation.
 */
public interface IProvider extends Serializable {

    /**
     * Enumeration of the known social network names
     */
    public enum Name {

        /** Facebook provider */
        FACEBOOK("facebook"),
        /** Google provider */
        GOOGLE("google"),
        /** SE Native registration provider */
        SONY_ERICSSON("sonyericsson");

        private String mName;

        /**
         * Creates the Provider name.
         * @param name social network name
         */
        private Name(final String name) {
            mName = name;
        }

        /**
         * Matches the String representation of the social network name with one element of
         * this enumeration.
         * @param name String provider name
         * @return the equivalent enumeration element (if matched)
         */
        public static Name get(final String name) {
            Name providerName = null;
            if (FACEBOOK.match(name)) {
                providerName = Name.FACEBOOK;
            } else if (GOOGLE.match(name)) {
                providerName = Name.GOOGLE;
            } else if (SONY_ERICSSON.match(name)) {
                providerName = Name.SONY_ERICSSON;
            }
            return providerName;
        }

        /**
         * Tests if a String representation of name matches the content of this element of
         * enumeration
         * @param name social network name
         * @return {@code true} if {@code name} equals {@code mName}, {@code false}
         * otherwise
         */
        public boolean match(final String name) {
            return mName.equals(name);
        }

        @Override
        public String toString() {
            return mName;
        }

    }

    /**
     * Returns the name of the social network, which can by used with an
     * {@code IProvider.Name} object to obtain a {@code String} representation.
     * @return {@code String} with the representation of this provider.
     * @see IProvider.Name#match(String)
     * @see IProvider.Name#get(String)
     */
    String getProvider();

    /**
     * Returns the display name for this provider.
     * @return {@code String} with UI display name of this provider.
     */
    String getName();

    /**
     * Returns the URL used to provide a sign up page for this provider.
     * @return {@code String} with the URL.
     */
    String getConnectUrl();

}
