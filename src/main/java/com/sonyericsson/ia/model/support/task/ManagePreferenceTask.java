package com.sonyericsson.ia.model.support.task;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.sonyericsson.ia.model.support.preferences.SupportPreferences;

/**
 * <p>
 * Asynchronous task that initializes the support shared preferences or
 * stores a single preference value.
 * </p>
 */
public class ManagePreferenceTask extends AsyncTask<Void, Void, Void> {

    /** <code>SUPPORT_PREFS_NAME</code> name of the shared preferences file */
    public static final String SUPPORT_PREFS_NAME = "support";

    /** <code>REQ_UNKNOWN</code> Constant for Unknown req. */
    public static final int REQ_UNKNOWN = 0;
    /** <code>REQ_INIT</code> Constant for REQ_INIT. */
    public static final int REQ_INIT = 1;
    /** <code>REQ_GET_DATA</code> Constant for REQ_GET_DATA. */
    public static final int REQ_GET_DATA = 2;
    /** <code>REQ_SET_DATA</code> Constant for REQ_SET_DATA. */
    public static final int REQ_SET_DATA = 3;

    /** <code>TYPE_UNKNOWN</code> Constant for TYPE_UNKNOWN. */
    private static final int TYPE_UNKNOWN = 0;

    /** <code>TYPE_LONG</code> Constant for TYPE_LONG. */
    private static final int TYPE_LONG = 1;

    /** <code>TYPE_STRING</code> Constant for TYPE_STRING. */
    private static final int TYPE_STRING = 2;

    /** <code>TYPE_BOOLEAN</code> Constant for TYPE_BOOLEAN. */
    private static final int TYPE_BOOLEAN = 3;

    /** <code>mPrefs</code> the shared preferences */
    private SharedPreferences mPrefs = null;
    /** <code>mPreferenceType</code> the preference key */
    private SupportPreferences.PreferenceType mPreferenceType = null;
    /** <code>mValue</code> the value to store */
    private Object mValue = null;
    /** <code>mType</code> the type of the value to store */
    private int mType = TYPE_UNKNOWN;

    /** <code>mReq</code> the requested operation */
    private int mReq = REQ_UNKNOWN;

    /** <code>mContext</code> the calling context */
    private Context mContext = null;

    /**
     * <p>
     * Create a new preference task for the given request.
     * </p>
     * 
     * @param context context
     * @param reqCode reqCode
     */
    public ManagePreferenceTask(final Context context, final int reqCode) {
        // The context is stored as given and is only used when preferences must be loaded.
        mContext = context;
        mReq = reqCode;
    }

    /**
     * <p>
     * Set the preference and value to store.
     * </p>
     * 
     * @param prefs prefs
     * @param prefType prefType
     * @param o value
     * 
     */
    public void set(final SharedPreferences prefs, final SupportPreferences.PreferenceType prefType, final Object o) {
        mPrefs = prefs;
        mPreferenceType = prefType;
        mValue = o;

        // Only String, Long and Boolean are recognized; any other value, null included, leaves
        // mType as it was, and setData then writes nothing.
        if (o instanceof String) {
            mType = TYPE_STRING;
        } else if (o instanceof Long) {
            mType = TYPE_LONG;
        } else if (o instanceof Boolean) {
            mType = TYPE_BOOLEAN;
        }
    }

    /**
     * <p>
     * Load the support preferences and hand them to <code>SupportPreferences</code>.
     * </p>
     */
    private void init() {
        // load preferences
        this.mPrefs = mContext.getSharedPreferences(SUPPORT_PREFS_NAME, Context.MODE_PRIVATE);

        // set SP
        SupportPreferences.setSharedPreferences(mPrefs);
    }

    /**
     * <p>
     * Store the value according to its type.
     * </p>
     */
    private void setData() {

        // If set() was not called or got null preferences, the "support" file is loaded and handed
        // to SupportPreferences first.
        if (null == mPrefs) {
            // no sp. re-init
            init();
        }

        final SharedPreferences.Editor editor = mPrefs.edit();
        switch (mType) {
            case TYPE_STRING:
                // The key is the preference type's toString(), so mPreferenceType must not be
                // null.
                editor.putString(mPreferenceType.toString(), (String) mValue);
                break;

            case TYPE_LONG:
                editor.putLong(mPreferenceType.toString(), (Long) mValue);
                break;

            case TYPE_BOOLEAN:
                editor.putBoolean(mPreferenceType.toString(), (Boolean) mValue);
                break;

            // Returns without commit, so an unknown type changes nothing in the file.
            default:
                // noop
                return;
        }

        // commit() writes synchronously, which is why it runs in the background.
        editor.commit();

    }

    /**
     * {@inheritDoc}
     * 
     * @see android.os.AsyncTask#doInBackground(java.lang.Object[])
     */
    @Override
    protected Void doInBackground(final Void... params) {
        // Only REQ_INIT and REQ_SET_DATA do work; any other request code does nothing.
        switch (mReq) {

            case REQ_INIT:
                init();
                break;

            case REQ_SET_DATA:
                setData();
                break;

            default:
                // noop
        }

        return null;
    }
}
