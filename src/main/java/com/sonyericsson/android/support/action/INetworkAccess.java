package com.sonyericsson.android.support.action;

/**
 * Interface enabling the Action to notify the class receiving the button presses on what's happening.
 *
 */
public interface INetworkAccess {
    /**
     * Called when the user is on the home network
     */
    void onHome();
    /**
     * Called when the user is roaming
     */
    void onRoaming();
    /**
     * Called when there is no radio access
     */
    void noRadioAccess();
}
