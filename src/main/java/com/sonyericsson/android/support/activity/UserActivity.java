/*
 * Shows the user's account screen and reacts to how a connect flow ended, which it reads from the
 * launching intent's action: RESUMED, CONNECTED, CANCEL or ERROR. Any other action throws.
 * createView picks the layout and view set for that action. onResume then sets mUserStatus, checks
 * connectivity through ActivityHelper and opens the matching dialog. As a Controller it takes
 * requests from the view (sign out, open terms or privacy pages, close the screen). As a
 * Dispatcher it takes responses whose user data, paired with mUserStatus, is pushed into the view.
 * mUser, mUserStatus and mListener are shared between these callbacks and the dialog factory.
 */
package com.sonyericsson.android.support.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.StatFs;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.sonyericsson.android.support.R;
import com.sonyericsson.android.support.action.INetworkAccess;
import com.sonyericsson.android.support.action.UserAction;
import com.sonyericsson.android.support.controller.RequestKeys;
import com.sonyericsson.android.support.listener.NoRadioAccessListener;
import com.sonyericsson.android.support.utils.ActivityHelper;
import com.sonyericsson.android.support.view.UserStatusView;
import com.sonyericsson.android.support.view.UserView;
import com.sonyericsson.ia.comp.chronos.controller.Controller;
import com.sonyericsson.ia.comp.chronos.controller.Dispatcher;
import com.sonyericsson.ia.comp.chronos.controller.ResponseCode;
import com.sonyericsson.ia.comp.chronos.controller.ResponseObject;
import com.sonyericsson.ia.comp.chronos.controller.ViewHolder;
import com.sonyericsson.ia.comp.chronos.view.ViewSet;
import com.sonyericsson.ia.comp.connect.ConnectFactory;
import com.sonyericsson.ia.comp.connect.IConnectService;
import com.sonyericsson.ia.comp.connect.database.IUser;
import com.sonyericsson.ia.model.support.preferences.SupportPreferences;
import com.sonyericsson.ia.model.support.utils.WLog;

import java.io.File;

public class UserActivity extends UserSupportActivity
implements Controller, ViewHolder, Dispatcher {

    private static final String TAG = UserActivity.class.getSimpleName();

    /**
     * Fetched again from ConnectFactory on every request call.
     */
    protected IConnectService mService;
    /**
     * Set only by createView: a UserView for the RESUMED action, and a UserStatusView for
     * CONNECTED, CANCEL and ERROR.
     */
    private ViewSet mView;
    /**
     * Set by onResume for each action. handleResponse pairs it with response data for the view. It
     * also decides whether the connected dialog or the no-radio dialog may appear.
     */
    private UserStatusView.UserStatus mUserStatus;
    /**
     * Click listener handed to ActivityHelper.onCreateDialog. Each named dialog case replaces it,
     * while the default case reuses whatever it last held, which is null until first set.
     */
    private DialogInterface.OnClickListener mListener = null;
    /**
     * Loaded through mAction on resume or taken from an UPDATE response. The connected dialog
     * reads it for the user's picture.
     */
    private IUser mUser;
    /** The picture in dialog 11's own layout. */
    private ImageView mConnectedPicture;
    private UserAction mAction;

    /** Minimum amount of available memory needed. */
    private static final long MIN_AMOUNT_MEM = 100000L;

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mAction must exist before createView and onResume run, because every connectivity check
        // and user lookup goes through it.
        mAction = new UserAction(this);
        createView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Called only for its effect; the returned instance is not kept.
        SupportPreferences.getInstance(this);
        if (getIntent() != null && getIntent().getExtras() != null) {
            String providerName = getIntent().getExtras().getString("connect.provider_name");
            WLog.d("SE-Support", "Provider name: " + providerName);
        }
        // For CONNECTED, CANCEL and ERROR, createView builds a UserStatusView, so the layout is
        // rebuilt on each resume for those actions.
        if (mView == null || !(mView instanceof UserView)) {
            createView();
        }
        // RESUMED: with no radio, the no-radio dialog opens. At home, or when roaming (which also
        // shows a toast), the user is loaded and free storage is checked.
        if (getIntent().getAction().equals("com.sonyericsson.connect.intent.RESUMED")) {
            ActivityHelper.checkConnectivity(this, new INetworkAccess() {
                @Override
                public void noRadioAccess() {
                    mListener = new NoRadioAccessListener(getContext());
                    ActivityHelper.runDialog(UserActivity.this, ActivityHelper.NO_RADIO_ACCESS_DIALOG);
                }

                @Override
                public void onHome() {
                    mUserStatus = UserStatusView.UserStatus.RESUMED;
                    mUser = mAction.getUser(UserActivity.this);

                    File filesDir = getFilesDir();
                    // Stays -1 when getFilesDir returns null, which is below MIN_AMOUNT_MEM, so
                    // the no-space dialog is shown in that case too.
                    long memAvail = -1;
                    if (filesDir == null) {
                        Log.e(TAG, "getFilesDir() returned null!");
                    } else {
                        memAvail = getAvailableMemorySize(filesDir.getAbsolutePath());
                    }
                    // Example: 24 free blocks of 4096 bytes give 98304, which is at or below
                    // 100000, so the buttons are disabled and the dialog opens. 25 blocks give
                    // 102400, and nothing happens.
                    if (memAvail <= MIN_AMOUNT_MEM) {
                        ((UserView) mView).setLicenseButtons(false);
                        showDialog(ActivityHelper.NO_SPACE_LEFT_DIALOG);
                    }
                }

                @Override
                public void onRoaming() {
                    ActivityHelper.runToast(UserActivity.this, R.string.support_dialog_msg_roaming_txt);

                    mUserStatus = UserStatusView.UserStatus.RESUMED;
                    mUser = mAction.getUser(UserActivity.this);

                    File filesDir = getFilesDir();
                    long memAvail = -1;
                    if (filesDir == null) {
                        Log.e(TAG, "getFilesDir() returned null!");
                    } else {
                        memAvail = getAvailableMemorySize(filesDir.getAbsolutePath());
                    }
                    if (memAvail <= MIN_AMOUNT_MEM) {
                        ((UserView) mView).setLicenseButtons(false);
                        showDialog(ActivityHelper.NO_SPACE_LEFT_DIALOG);
                    }

                }
            }, mAction);
        } else if (getIntent().getAction().equals("com.sonyericsson.connect.intent.CONNECTED")) {
            // Set before the check so that a later UPDATE response in handleResponse opens the
            // connected dialog. With no radio, any existing connected dialog is removed instead.
            mUserStatus = UserStatusView.UserStatus.CONNECTED;
            ActivityHelper.checkConnectivity(this, new INetworkAccess() {
                @Override
                public void noRadioAccess() {
                    removeDialog(ActivityHelper.USER_CONNECTED_DIALOG);
                }

                @Override
                public void onHome() {
                    mUser = mAction.getUser(UserActivity.this);
                }

                @Override
                public void onRoaming() {
                    mUser = mAction.getUser(UserActivity.this);
                }

            }, mAction);
        } else if (getIntent().getAction().equals("com.sonyericsson.connect.intent.CANCEL")) {
            mUserStatus = UserStatusView.UserStatus.CANCELED;
            // No user data is available, so the view is populated with the status alone.
            ResponseObject response = new ResponseObject(null, mUserStatus);
            mView.populate(response);
            showDialog(ActivityHelper.USER_CANCELED_DIALOG);
        } else if (getIntent().getAction().equals("com.sonyericsson.connect.intent.ERROR")) {
            mUserStatus = UserStatusView.UserStatus.ERROR;
            ResponseObject response = new ResponseObject(null, mUserStatus);
            mView.populate(response);
            // Error details are logged before the error dialog, whose button finishes the
            // activity.
            logRegistrationError();
            showDialog(ActivityHelper.CONNECT_ERROR_DIALOG);
        } else {
            throw new UnsupportedOperationException("This activity does not support other actions than ConnectAtivity specifies");
        }
        if (ActivityHelper.isReverseWriting()) {
            ActivityHelper.revertWindowTitle(this);
        }
    }

    /**
     * Free bytes are the available block count times the block size, with both held as long so the
     * product is computed in 64 bits. For example, 30 blocks of 4096 bytes give 122880.
     */
    private long getAvailableMemorySize(String dir) {
        StatFs fs = new StatFs(dir);
        long blockSize = fs.getBlockSize();
        long availableBlocks = fs.getAvailableBlocks();
        return availableBlocks * blockSize;
    }

    /**
     * Reads error.response_code, which Bundle.getInt returns as 0 when absent, and the optional
     * error.root_cause. For example, code 500 with cause "timeout" logs "[REG-ERR] Response: 500 |
     * timeout".
     */
    private void logRegistrationError() {
        Bundle params = getIntent().getExtras();
        int responseCode = params.getInt("error.response_code");
        String rootCause = params.getString("error.root_cause");

        String msg = "[REG-ERR] Response: " + responseCode;
        if (rootCause != null) {
            msg += " | " + rootCause;
        }

        Log.e("SE-Support", msg);
    }

    @Override
    protected void onDestroy() {
        // mAction is finished first. Only a UserView has resources to release here, so a
        // UserStatusView is left as is.
        mAction.finish(this);
        if (mView instanceof UserView) {
            ((UserView) mView).releaseResources();
        }
        super.onDestroy();
    }

    @Override
    public Context getContext() {
        return this;
    }

    /**
     * Not implemented.
     * @param key bundle key
     * @return long
     * @throws UnsupportedOperationException on call
     */
    public long getLongPreference(String key) {
        throw new UnsupportedOperationException("Not implemented.");
    }

    /**
     * Not implemented.
     * @param key bundle key
     * @return String
     * @throws UnsupportedOperationException on call
     */
    public String getPreference(String key) {
        throw new UnsupportedOperationException("Not implemented.");
    }

    /**
     * @see Controller#request
     */
    public ResponseObject request(Bundle params) {
        final RequestKeys.MainRequests request = (RequestKeys.MainRequests) params
        .getSerializable("user.controller.request");
        mService = ConnectFactory.getInstance().getService();

        // Always returns null. The results reach the user through dialogs, mAction's page openers,
        // or finish.
        switch (request) {
            case SIGN_OUT:
                mAction.signOut(UserActivity.this);
                if (mUser == null) {
                    Log.e(getClass().getName(), "mUser is null!");
                }
                // The logged-out dialog is shown even when mUser is null, and its button finishes
                // the activity.
                showDialog(ActivityHelper.LOGGED_OUT_DIALOG);
                break;

            case OPEN_TERMS_OF_USE_URL :
            case OPEN_PRIVACY_POLICY_URL :
                // Both URL requests share one connectivity check. request is final so the
                // anonymous callback can capture it and hand it to callAction.
                ActivityHelper.checkConnectivity(this, new INetworkAccess() {
                    @Override
                    public void noRadioAccess() {
                        mListener = new NoRadioAccessListener(getContext());
                        ActivityHelper.runDialog(UserActivity.this, ActivityHelper.NO_RADIO_ACCESS_DIALOG);
                    }

                    @Override
                    public void onHome() {
                        callAction(request);
                    }

                    @Override
                    public void onRoaming() {
                        ActivityHelper.runToast(UserActivity.this, R.string.support_dialog_msg_roaming_txt);
                        callAction(request);

                    }
                }, mAction);
                break;

            case REGISTRATION_CLOSE_SCREEN :
                this.finish();
                break;

            default :
                break;
        }
        return null;
    }


    /**
     * Maps only the two URL requests to mAction; any other value does nothing.
     */
    private void callAction(RequestKeys.MainRequests action) {
        switch(action) {
            case OPEN_TERMS_OF_USE_URL :
                mAction.openTermsOfUse(UserActivity.this);
                break;

            case OPEN_PRIVACY_POLICY_URL :
                mAction.openPrivacyPolicy(UserActivity.this);
                break;

            default : break;
        }
    }

    /**
     * @see com.sonyericsson.ia.comp.chronos.controller.Dispatcher#handleResponse
     */
    public boolean handleResponse(ResponseObject response) {
        boolean responseHandled = false;
        // Any connect-error dialog is removed first. An UPDATE therefore clears it, and an ERROR
        // rebuilds it through onCreateDialog with the current listener.
        removeDialog(ActivityHelper.CONNECT_ERROR_DIALOG);
        if (ResponseCode.UPDATE.equals(response.responseCode)) {
            // The response data is repackaged with the current mUserStatus so the view gets both.
            // The data is also kept in mUser for the dialog picture.
            ResponseObject newResponse = new ResponseObject(response.dataObject, mUserStatus);
            mUser = (IUser) response.dataObject;
            mView.populate(newResponse);
            // The isFinishing guards here and below keep dialogs from being opened while the
            // activity is closing.
            if (UserStatusView.UserStatus.CONNECTED.equals(mUserStatus)
            && !isFinishing()) {
                showDialog(ActivityHelper.USER_CONNECTED_DIALOG);
            }
            responseHandled = true;
        } else if (ResponseCode.ERROR.equals(response.responseCode)) {
            // ERROR: with no radio, the no-radio dialog opens only in the RESUMED state; otherwise
            // the connect-error dialog opens. Both UPDATE and ERROR return true, and any other
            // code returns false.
            ActivityHelper.checkConnectivity(this, new INetworkAccess() {
                @Override
                public void noRadioAccess() {
                    if (UserStatusView.UserStatus.RESUMED.equals(mUserStatus)) {
                        ActivityHelper.runDialog(UserActivity.this, ActivityHelper.NO_RADIO_ACCESS_DIALOG);
                    }
                }

                @Override
                public void onHome() {
                    if (!isFinishing()) {
                        showDialog(ActivityHelper.CONNECT_ERROR_DIALOG);
                    }
                }

                @Override
                public void onRoaming() {
                    if (!isFinishing()) {
                        showDialog(ActivityHelper.CONNECT_ERROR_DIALOG);
                    }
                }
            }, mAction);
            responseHandled = true;
        }
        return responseHandled;
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // Each named case stores its listener in mListener before passing it on. A managed dialog
        // is built once per id until removeDialog, so its listener is fixed when it is created.
        Dialog dialog;
        switch (id) {
            case ActivityHelper.NO_RADIO_ACCESS_DIALOG:
                // The no-radio dialog replaces any connect-error dialog. Its listener is given the
                // UserView and the REGISTRATION_CLOSE_SCREEN event.
                removeDialog(ActivityHelper.CONNECT_ERROR_DIALOG);
                mListener = new NoRadioAccessListener(getContext());
                ((NoRadioAccessListener) mListener).setEvent((UserView) mView, null,
                        RequestKeys.MainRequests.REGISTRATION_CLOSE_SCREEN);
                dialog = ActivityHelper.onCreateDialog(this, id, mListener);
                break;

            case ActivityHelper.USER_CONNECTED_DIALOG:
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                LayoutInflater li = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // The custom layout uses platform ids for icon, title, message and three buttons.
                // Only button3 stays visible, as OK, and it finishes the activity. The dialog
                // cannot be cancelled by back or by an outside touch, so OK is the only way out.
                final View layout = li.inflate(R.layout.user_connected_dialog, null);
                // Kept in a field so onPrepareDialog can refresh the picture each time the dialog
                // is shown again.
                mConnectedPicture = (ImageView) layout.findViewById(android.R.id.icon);

                TextView title = (TextView) layout.findViewById(android.R.id.title);
                title.setText(R.string.support_registration_screen_register_status_txt);

                // The picture is set only when a user is known; otherwise the layout's own icon
                // stays.
                if (mUser != null) {
                    final ImageView image = (ImageView) layout.findViewById(android.R.id.icon);
                    image.setImageDrawable(mUser.getPicture(this));
                }

                final String msg = getString(
                        R.string.support_dialog_msg_registration_confirmation_txt);
                final TextView message = (TextView) layout.findViewById(android.R.id.message);
                message.setText(msg);

                final Button okButton = (Button) layout.findViewById(android.R.id.button3);
                okButton.setText(R.string.support_dialog_button_ok_txt);
                okButton.setOnClickListener(new View.OnClickListener() {

                    public void onClick(View v) {
                        UserActivity.this.finish();
                    }
                });

                final Button neutralButton = (Button) layout.findViewById(android.R.id.button2);
                neutralButton.setVisibility(View.INVISIBLE);

                final Button negativeButton = (Button) layout.findViewById(android.R.id.button1);
                negativeButton.setVisibility(View.INVISIBLE);
                builder.setView(layout);
                builder.setCancelable(false);
                dialog = builder.create();
                dialog.setCanceledOnTouchOutside(false);
                break;

            case ActivityHelper.USER_CANCELED_DIALOG:
                // The cancel and connect-error dialogs dismiss themselves, then finish the
                // activity; the logged-out dialog only finishes it.
                mListener = new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog1, final int arg1) {
                        dialog1.dismiss();
                        UserActivity.this.finish();
                    }
                };
                dialog = ActivityHelper.onCreateDialog(this, id, mListener);
                break;

            case ActivityHelper.LOGGED_OUT_DIALOG:
                mListener = new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog1, final int arg1) {
                        UserActivity.this.finish();
                    }
                };
                dialog = ActivityHelper.onCreateDialog(this, id, mListener);
                break;

            case ActivityHelper.CONNECT_ERROR_DIALOG:
                mListener = new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog1, final int which) {
                        dialog1.dismiss();
                        UserActivity.this.finish();
                    }
                };
                dialog = ActivityHelper.onCreateDialog(this, id, mListener);
                break;

            default:
                // Other ids, such as the no-space dialog, get whatever listener mListener last
                // held.
                dialog = ActivityHelper.onCreateDialog(this, id, mListener);
            break;
        }
        return dialog;
    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        // Only id 11 is handled, and only when a user is known. The picture is redrawn on every
        // showing because onCreateDialog runs just once per id.
        if (11 == id) {
            if (mUser != null) {
                ImageView image = mConnectedPicture;
                image.setImageDrawable(mUser.getPicture(this));
                image.postInvalidate();
            }
        }
        super.onPrepareDialog(id, dialog);
    }

    /**
     * RESUMED uses screen_user with a UserView. CONNECTED, CANCEL and ERROR share
     * screen_user_connected with a UserStatusView. Any other action throws before any layout is
     * set.
     */
    private void createView() {
        if (getIntent().getAction().equals("com.sonyericsson.connect.intent.RESUMED")) {
            setContentView(R.layout.screen_user);
            mView = new UserView(this);
        } else if (getIntent().getAction().equals("com.sonyericsson.connect.intent.CONNECTED")) {
            setContentView(R.layout.screen_user_connected);
            mView = new UserStatusView(this);
        } else if (getIntent().getAction().equals("com.sonyericsson.connect.intent.CANCEL")) {
            setContentView(R.layout.screen_user_connected);
            mView = new UserStatusView(this);
        } else {
            if (!getIntent().getAction().equals("com.sonyericsson.connect.intent.ERROR")) {
                throw new UnsupportedOperationException(
                "This activity does not support other actions than ConnectAtivity specifies");
            }
            setContentView(R.layout.screen_user_connected);
            mView = new UserStatusView(this);
        }
    }
}
