/*
 * Keeps string values in a private shared-preferences file through one lazily created instance
 * bound to the application context. Writes are queued on a background AsyncTask, and reads return
 * "{ }" for a missing key, which ConnectService parses as an empty, disconnected session.
 */
package com.sonyericsson.ia.comp.connect;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

/**
 * Helper class that saves connections' data.
 */
public class ConnectPreferences {
    private static final String SESSION_FILE_NAME = "connect";

    public static final String SESSION_KEY = "session";

    private static ConnectPreferences sInstance = null;

    private SharedPreferences mPreferences = null;
    private Context mContext = null;

    private ConnectPreferences(Context context) {
        // The application context is kept so the single instance never holds on to the activity
        // that first asked for it.
        mContext = context.getApplicationContext();
        mPreferences = mContext.getSharedPreferences(SESSION_FILE_NAME, Context.MODE_PRIVATE);
    }

    public static ConnectPreferences getInstance(Context context) {
        if (null == sInstance) {
            sInstance = new ConnectPreferences(context);
        }
        return sInstance;
    }

    public void addString(String key, String value) {

        AsyncTask<String, Void, Void> storeTask = new AsyncTask<String, Void, Void>() {

            @Override
            protected Void doInBackground(String... params) {
                SharedPreferences.Editor editor = mPreferences.edit();
                editor.putString(params[0], params[1]);
                editor.apply();
                return null;
            }
        };

        // Key and value travel as params[0] and params[1]; a getString before the task runs still
        // sees the old value.
        storeTask.execute(key, value);
    }

    public String getString(String key) {
        return mPreferences.getString(key, "{ }");
    }
}
