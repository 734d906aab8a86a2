/*
 * Provider is an immutable value object for one connected provider, holding a display name, a
 * provider identifier and a connect URL that are fixed at construction. ProviderCursor creates
 * these from a parsed response and hands them out as IProvider. Equality and hashing both use all
 * three fields and treat null fields as equal to each other, so instances can be used as set
 * members or map keys.
 */
package com.sonyericsson.ia.comp.connect.database;

/* package */class Provider implements IProvider {
    private static final long serialVersionUID = 2698589629682882482L;
    private final String mConnectUrl;
    private final String mName;
    private final String mProvider;

    /* package */Provider(String name, String provider, String connectUrl) {
        mProvider = provider;
        mName = name;
        mConnectUrl = connectUrl;
    }

    /**
     * Two providers are equal only if they are of exactly the same runtime class and each field is
     * either null on both sides or equal by String.equals. Because of the getClass comparison, an
     * instance of a subclass never equals a plain Provider.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        Provider other = (Provider)obj;
        if (mConnectUrl == null) {
            if (other.mConnectUrl != null) {
                return false;
            }
        } else if (!mConnectUrl.equals(other.mConnectUrl)) {
            return false;
        }
        if (mName == null) {
            if (other.mName != null) {
                return false;
            }
        } else if (!mName.equals(other.mName)) {
            return false;
        }
        if (mProvider == null) {
            if (other.mProvider != null) {
                return false;
            }
        } else if (!mProvider.equals(other.mProvider)) {
            return false;
        }
        return true;
    }

    @Override
    public String getConnectUrl() {
        return mConnectUrl;
    }

    @Override
    public String getName() {
        return mName;
    }

    @Override
    public String getProvider() {
        return mProvider;
    }

    /**
     * The fields are combined in the same order that equals checks them, so equal objects always
     * hash alike. For example, with all three fields null the steps are 31*1+0=31, 31*31+0=961 and
     * 31*961+0=29791.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((mConnectUrl == null) ? 0 : mConnectUrl.hashCode());
        result = prime * result + ((mName == null) ? 0 : mName.hashCode());
        result = prime * result + ((mProvider == null) ? 0 : mProvider.hashCode());
        return result;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("[Provider { ");
        sb.append("name: ").append(mName).append(", provider: ").append(mProvider)
                .append(", connectUrl: ").append(mConnectUrl).append(" }]");
        return sb.toString();
    }
}
