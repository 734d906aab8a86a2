package com.sonyericsson.ia.comp.connect;

import android.content.Context;

/**
 * Session context class.
 */
public interface Session {
    /**
     * Session state for canceled provider.
     */
    String SESSION_CANCELED = "cancel";

    /**
     * Session state for connected provider.
     */
    String SESSION_CONNECTED = "connected";

    /**
     * Session state for error on provider.
     */
    String SESSION_ERROR = "error";

    /**
     * Removes all the session information.
     */
    void clear();

    /**
     * Returns the session id.
     * 
     * @return the session id or null if is not populated yet
     */
    String getId();

    /**
     * Returns if the session has an user connected.
     * 
     * @return true if a user is connected
     */
    boolean isConnected();

    /**
     * Removes attribute from session object.
     * 
     * @param name
     *            The name of the attribute to remove
     */
    void removeAttribute(String name);

    /**
     * Saves the session associated with the Session instance.
     * 
     * @param context
     *            The context to save
     */
    void save(Context context);

    /**
     * Adds a value to the session.
     * 
     * @param key
     *            The attribute key
     * @param value
     *            The attribute value
     */
    void setAttribue(String key, Object value);
}
