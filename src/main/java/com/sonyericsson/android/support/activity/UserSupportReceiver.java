/*
 * Relays the platform media-eject broadcast as this app's own media-eject action. After a
 * package-update-OK broadcast whose data names this package, it starts MainActivity.
 */
package com.sonyericsson.android.support.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Forwards media eject broadcasts and restarts the application
 * after a package update.
 */
public class UserSupportReceiver extends BroadcastReceiver {

    private static final String APP_PACKAGE_NAME = "com.sonyericsson.android.support";
    private static final String UPDATE_OK = "com.sonyericsson.android.softwareupdate.intent."
        + "action.PACKAGE_UPDATE_OK";

    /* (non-Javadoc)
     * @see android.content.BroadcastReceiver#onReceive(android.content.Context, android.content.Intent)
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        // The data is read for every intent before the action is checked. The update match is a
        // substring test, so any data containing the package name matches.
        String intentData = intent.getData().toString();
        String intentAction = intent.getAction();
        if (intentAction.equals(Intent.ACTION_MEDIA_EJECT)) {
            Intent mediaEjectIntent = new Intent("com.sonyericsson.android.support.intent.media.eject");
            context.sendBroadcast(mediaEjectIntent);
        } else if (intentData.contains(APP_PACKAGE_NAME) && intentAction.equals(UPDATE_OK)) {
            Intent intentApp = new Intent(context, com.sonyericsson.android.support.
                    activity.MainActivity.class);
            // A new task flag is needed because the activity is started from a receiver's context
            // rather than from an activity.
            intentApp.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intentApp);
        }
    }

}
