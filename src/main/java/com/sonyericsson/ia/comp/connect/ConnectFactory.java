package com.sonyericsson.ia.comp.connect;

/**
 * Provides a helper method for creating the service.
 */
public final class ConnectFactory {
    private static ConnectFactory sInstance;

    private ConnectFactory() {
    }

    /**
     * Returns the current instance for this factory.
     * 
     * @return The factory instance
     */
    public static ConnectFactory getInstance() {
        // Lazy creation under the class lock, so concurrent first callers share one factory.
        synchronized (ConnectFactory.class) {
            if (null == sInstance) {
                sInstance = new ConnectFactory();
            }
        }

        return sInstance;
    }

    /**
     * Returns the service instance.
     * 
     * @return The service instance
     */
    public IConnectService getService() {
        // Every call returns the same process-wide service instance.
        return ConnectService.getInstance();
    }
}
