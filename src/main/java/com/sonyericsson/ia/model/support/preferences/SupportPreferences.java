package com.sonyericsson.ia.model.support.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.sonyericsson.ia.model.support.task.ManagePreferenceTask;

/**
 * Process-wide holder of the support preferences. The getters open the private "support" file on
 * first use if setSharedPreferences has not supplied one.
 */
public final class SupportPreferences {

    /**
     * Support preference types.
     */
    public enum PreferenceType {

        /**
         * Get preference value: last.news.update.
         * The preference will hold the last time the news were updated.
         */
        LAST_NEWS_UPDATE("last.news.update"),

        /**
         * Get preference value: last.run.check.update.
         * The preference will hold the last time check for update was executed.
         */
        LAST_RUN_CHECK_FOR_UPDATE("last.run.check.update"),

        /**
         * Get preference value: last.videos.update.
         * The preference will hold the last time the videos were updated.
         */
        LAST_VIDEOS_UPDATE("last.videos.update"),

        /**
         * Get preference value: phone.language.tutorial.
         * The preference will hold the phone language for the tutorial.
         */
        PHONE_LANGUAGE_TUTORIAL("phone.language.tutorial"),

        /**
         * Get preference value: phone.language.feed.
         * The preference will hold the phone language for the feeds.
         */
        PHONE_LANGUAGE_FEED("phone.language.feed"),

        /**
         * Get preference value: data.charges.do.not.show.
         * If true the data charges popup won't be shown any longer.
         */
        DO_NOT_SHOW_DATA_CHARGES_AGAIN("data.charges.do.not.show"),

        /**
         * Get preference value: phone.language.main.activity
         * The preference will hold the phone language for the main activity resources
         */
        PHONE_LANGUAGE_MAIN_ACTIVITY("phone.language.main.activity"),

        /**
         * Get preference value: emanual.language
         * The preference will hold the emanual language
         */
        EMANUAL_LANGUAGE("emanual.language"),

        /**
         * Get preference value: phone.language.lowfi.tutorial
         * The preference will hold the phone language for lowfi contents
         */
        PHONE_LANGUAGE_LOWFI_TUTORIAL("phone.language.lowfi.tutorial"),

        /**
         * Get preference value: phone.language.search
         * The preference will hold the phone language for searched resources
         */
        PHONE_LANGUAGE_SEARCH("phone.language.search"),

        /**
         * Get preference value: accept.additional.charges
         * The preference is set if the user accepted additional data charges.
         */
        ADDITIONAL_SUPPORT("accept.additional.charges");

        /**
         * The String value associated with the respective PreferenceType.
         */
        private String mValue;

        /**
         * Constructor of PreferenceType.
         *
         * @param value the value of PreferenceType.
         */
        private PreferenceType(String value) {
            mValue = value;
        }

        /**
         * Returns the value in String representation of the Preference Type.
         *
         * @return the value of PreferenceType.
         */
        public String value() {
            // The getters below do not use this string as the key; they look preferences up by
            // toString(), the enum constant name.
            return mValue;
        }
    }

    private Context mContext;

    private SharedPreferences mPrefs;

    private SupportPreferences(Context context) {
        mContext = context;
    }

    private static SupportPreferences sInstance;

    /**
     * Retrieve an unique instance of the SupportPreferences.
     *
     * @param context The Android Context.
     * @return an unique instance of SupportPreferences.
     */
    public static SupportPreferences getInstance(Context context) {

        // The instance is rebuilt when it is missing or its context is null. Every rebuild starts
        // a fresh ManagePreferenceTask with code 1.
        if (null == sInstance || null == sInstance.mContext) {
            // Keeps the application context, so the singleton does not hold on to the caller's
            // Activity.
            sInstance = new SupportPreferences(context.getApplicationContext());
            // Initializing the preferences.
            ManagePreferenceTask managePrefTask = new ManagePreferenceTask(sInstance.mContext, ManagePreferenceTask.REQ_INIT);
            managePrefTask.execute((Void) null);
        }
        return sInstance;
    }

    /**
     * Set the shared preference to fill with the support preferences data.
     *
     * @param prefs The shared preferences will fill with support preferences data.
     */
    public static void setSharedPreferences(SharedPreferences prefs) {
        // getInstance must have run first; sInstance is used here without a null check.
        sInstance.mPrefs = prefs;
    }

    /**
     * Add a preference based on the PreferenceType and the new value.
     *
     * @param type The value for the selected preference.
     * @param value The new value to be stored in Shared Preferences.
     */
    public void addPreference(PreferenceType type, Object value) {

        // The task receives mPrefs as it is now. That can still be null if neither a getter nor
        // setSharedPreferences has run.
        ManagePreferenceTask managePrefTask = new ManagePreferenceTask(mContext, ManagePreferenceTask.REQ_SET_DATA);

        managePrefTask.set(mPrefs, type, value);

        managePrefTask.execute((Void) null);
    }

    /**
     * Retrieve a boolean preference value based on the PreferenceType.
     * If preference is not found the returned value will be false. Therefore this method does not handle null values.
     *
     * @param type The key for the selected preference.
     * @return The preference Value of the selected preference or false if preference not found.
     */
    public boolean getBooleanPreferenceValue(PreferenceType type) {

        boolean value = false;

        // Lazy open; also covers a setSharedPreferences(null) call.
        if (null == mPrefs) {
            mPrefs = mContext.getSharedPreferences("support", Context.MODE_PRIVATE);
        }

        try {
            // Only these two types are read as booleans; any other type returns false without
            // touching storage. The key is the constant name, e.g. "ADDITIONAL_SUPPORT", not
            // "accept.additional.charges".
            if (type.equals(PreferenceType.DO_NOT_SHOW_DATA_CHARGES_AGAIN)
                    || type.equals(PreferenceType.ADDITIONAL_SUPPORT)) {
                value = mPrefs.getBoolean(type.toString(), false);
            }

        } catch (ClassCastException e) {
            // A value stored under this key with another type ends up here; it is logged and false
            // is returned.
            Log.e(getClass().getName(), "Error to retrieve preference: " + e.getMessage());
        }

        return value;
    }

    /**
     * Retrieve a long preference value based on PreferenceType.
     * If preference is not found the returned value will be 0. Therefore this method does not handle null values.
     *
     * @param type The key for the selected preference.
     * @return The preference Value of the selected preference or 0 if preference not found.
     */
    public long getLongPreferenceValue(PreferenceType type) {

        long value = 0;

        if (null == mPrefs) {
            mPrefs = mContext.getSharedPreferences("support", Context.MODE_PRIVATE);
        }

        try {
            // Only the three timestamp types are read as longs; any other type returns 0. A
            // missing key also returns 0, so callers cannot tell "never" from epoch zero.
            if (type.equals(PreferenceType.LAST_NEWS_UPDATE)
                    || type.equals(PreferenceType.LAST_VIDEOS_UPDATE)
                    || type.equals(PreferenceType.LAST_RUN_CHECK_FOR_UPDATE)) {

                value = mPrefs.getLong(type.toString(), 0L);
            }

        } catch (ClassCastException e) {
            // A non-long value under the key is logged and 0 is returned.
            Log.e(getClass().getName(), "Error to retrieve preference: " + e.getMessage());
        }

        return value;
    }

    /**
     * Retrieve a String preference value based on PreferenceType.
     * If preference is not found the returned value will be an empty String.
     *
     * @param type The key for the selected preference.
     * @return The preference Value of the selected preference, an empty String if preference not found,
     *         or null if the type is not a String preference.
     */
    public String getPreferenceValue(PreferenceType type) {

        // Stays null for types that are not string preferences. String types that are absent
        // return "" instead.
        String value = null;

        if (null == mPrefs) {
            mPrefs = mContext.getSharedPreferences("support", Context.MODE_PRIVATE);
        }

        try {
            // Each branch reads with the same call; a new string preference type must be added
            // here or it returns null.
            if (type.equals(PreferenceType.PHONE_LANGUAGE_TUTORIAL)) {

                value = mPrefs.getString(type.toString(), "");

            } else if (type.equals(PreferenceType.PHONE_LANGUAGE_FEED)) {

                value = mPrefs.getString(type.toString(), "");

            } else if (type.equals(PreferenceType.EMANUAL_LANGUAGE)) {

                value = mPrefs.getString(type.toString(), "");

            } else if (type.equals(PreferenceType.PHONE_LANGUAGE_MAIN_ACTIVITY)) {

                value = mPrefs.getString(type.toString(), "");

            } else if (type.equals(PreferenceType.PHONE_LANGUAGE_LOWFI_TUTORIAL)) {

                value = mPrefs.getString(type.toString(), "");

            } else if (type.equals(PreferenceType.PHONE_LANGUAGE_SEARCH)) {

                value = mPrefs.getString(type.toString(), "");
            }

        } catch (ClassCastException e) {
            Log.e(getClass().getName(), "Error to retrieve preference: " + e.getMessage());
        }

        return value;
    }
}
