package com.sonyericsson.ia.comp.connect;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.sonyericsson.ia.comp.connect.database.IProvider;
import com.sonyericsson.ia.comp.connect.database.ProviderCursor;
import com.sonyericsson.ia.comp.connect.util.ActivityHelper;
import com.sonyericsson.ia.comp.connect.util.WLog;

/**
 * Base activity that performs all the connect process.
 */
public abstract class ConnectActivity extends Activity {
    private static final String TAG = "Connect_API";

    /**
     * Request code used when the web activity is started for result.
     */
    public static final int REQUEST_CODE = 33;

    /**
     * Action used when the user pressed cancel at Connect login screen.
     */
    public static final String ACTION_CANCEL = "com.sonyericsson.connect.intent.CANCEL";

    /**
     * Action used to send that a user is connected.
     */
    public static final String ACTION_CONNECTED = "com.sonyericsson.connect.intent.CONNECTED";

    /**
     * Action used to send an error back to this activity.
     */
    public static final String ACTION_ERROR = "com.sonyericsson.connect.intent.ERROR";

    /**
     * Action used to send that a saved session was resumed.
     */
    public static final String ACTION_RESUMED = "com.sonyericsson.connect.intent.RESUMED";

    protected IConnectService mService;

    /**
     * Starts the activity for the given action inside this package only. CLEAR_TOP reuses an
     * instance already in the task instead of stacking a new one. The activity is started without
     * a result.
     */
    private void startActionForResult(String action) {
        Intent intent = new Intent(action);
        intent.setPackage(getPackageName());
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    /**
     * If a saved session resumes as connected, hands over to the ACTION_RESUMED screen and closes
     * this one. Otherwise this screen stays open for login.
     */
    private void performMainCycle() {
        if (mService.resumeSession(this)) {
            startActionForResult(ACTION_RESUMED);
            finish();
        }
    }

    /**
     * Binds the given providers to the view.
     * 
     * @param providers
     *            The provider cursor
     */
    protected abstract void bindView(ProviderCursor providers);

    /**
     * Configure the screen once the activity is created.
     */
    protected void configureScreen() {
        WLog.d(TAG, "Configuring screen");
    }

    /**
     * Shows the given provider's connect screen.
     * 
     * @param provider
     *            The provider to connect
     */
    public final void connect(IProvider provider) {
        mService.connect(this, provider);
    }

    /**
     * Inflates the view related to this activity.
     * 
     * @return The view id
     */
    protected abstract int getContentView();

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a RESULT_OK from the web activity started with REQUEST_CODE closes this screen.
        // Cancel results keep it open.
        if (REQUEST_CODE == requestCode && Activity.RESULT_OK == resultCode) {
            finish();
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Creates the preferences singleton before resumeSession reads the saved session from it.
        ConnectPreferences.getInstance(this);

        setContentView(getContentView());

        WLog.d(TAG, "on create called");

        // mService must be set before performMainCycle, which dereferences it.
        mService = ConnectFactory.getInstance().getService();
        performMainCycle();

        configureScreen();

        if (ActivityHelper.isReverseWriting()) {
            ActivityHelper.revertWindowTitle(this);
        }
    }

    @Override
    protected void onDestroy() {
        // connect() must not be called after this point, because mService is null.
        mService = null;
        super.onDestroy();
    }

    @Override
    protected final void onNewIntent(Intent intent) {
        // A re-delivered intent, for example through CLEAR_TOP, repeats the resume check, so a
        // now-connected session closes this screen.
        super.onNewIntent(intent);
        WLog.d(TAG, "on new intent called");
        performMainCycle();
    }
}
