package com.sonyericsson.ia.model.support.service;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.sonyericsson.ia.model.support.listener.OnServiceConnected;
import com.sonyericsson.ia.model.support.utils.WLog;

/**
 * Service connection that keeps the bound {@link IBinder} and notifies a listener once connected.
 */
public class SupportServiceConnection implements ServiceConnection {

    private IBinder mBinder;
    private OnServiceConnected mListener;

    /**
     * Gets the {@link IBinder} proxy object.
     *
     * @return The {@link IBinder} proxy object.
     */
    public IBinder getBinder() {
        return mBinder;
    }

    /**
     * Sets a service for listening.
     *
     * @param listener
     *            an {@link OnServiceConnected} to listen to the service connection.
     */
    public void listen(OnServiceConnected listener) {
        mListener = listener;
    }

    /**
     * Sets the service binder.
     */
    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        WLog.d("SE-Support-BusinessService", "Service bound: " + binder.getClass().getName());
        this.mBinder = binder;
        // listen must be called before the service connects, because the listener is invoked
        // without a null check.
        mListener.onConnected();
    }

    /**
     * Set the service binder as null.
     */
    @Override
    public void onServiceDisconnected(ComponentName name) {
        WLog.d("SE-Support-BusinessService", "Service unbound: " + name);
        // The listener is not told of the disconnect. getBinder returns null until the next
        // connection.
        mBinder = null;

    }
}
