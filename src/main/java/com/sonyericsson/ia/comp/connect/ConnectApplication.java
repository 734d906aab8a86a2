package com.sonyericsson.ia.comp.connect;

import android.app.Application;

/**
 * Application with predefined attributes for system services.
 */
public class ConnectApplication extends Application {

    /**
     * Set only by ConnectService when a session is connected or resumed. It stays null before
     * either.
     */
    private Session mSession;

    /**
     * @return The session object.
     */
    public Session getSession() {
        return mSession;
    }

    /**
     * Sets the session object.
     * 
     * @param session
     *            The session object
     */
    void setSession(Session session) {
        mSession = session;
    }
}
