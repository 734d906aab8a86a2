package com.sonyericsson.android.support;

import com.sonyericsson.android.support.app.SupportApplication;

/**
 * The application as the device starts it: the run plays the device before the application's
 * own start.
 */
public class DeviceApplication extends SupportApplication {

    @Override
    public void onCreate() {
        Device.play(this);
        super.onCreate();
    }
}
