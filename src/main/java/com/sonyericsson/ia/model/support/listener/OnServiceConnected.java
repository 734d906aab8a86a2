package com.sonyericsson.ia.model.support.listener;

/**
 * Listener notified when a service connection is established.
 */
public interface OnServiceConnected {
    /**
     * Called once the service has been connected.
     */
    void onConnected();
}
