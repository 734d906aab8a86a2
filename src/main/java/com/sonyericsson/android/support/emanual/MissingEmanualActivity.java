/*
 * Drives the flow for showing a device manual when the local copy may be missing or stale. After
 * operator settings arrive, it chooses between an operator online page, the local copy, a version
 * check followed by a download, or an explanatory dialog. Decisions start in eManualVerification,
 * user choices come back as MainRequests through request(), and asynchronous results from the
 * tools action arrive through handleResponse as EmanualResponseCode values. Dialogs are built in
 * onCreateDialog and wired in onPrepareDialog, with mRequest carrying the follow-up event each
 * dialog posts. Static fields hold the active dialog and progress view so they outlive an activity
 * instance recreated on rotation.
 */
package com.sonyericsson.android.support.emanual;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;

import com.sonyericsson.android.support.R;
import com.sonyericsson.android.support.action.INetworkAccess;
import com.sonyericsson.android.support.action.OperatorContactAction;
import com.sonyericsson.android.support.action.ToolsAction;
import com.sonyericsson.android.support.activity.UserSupportActivity;
import com.sonyericsson.android.support.app.DownloadProgressView;
import com.sonyericsson.android.support.bean.OperatorCustomSettingsBean;
import com.sonyericsson.android.support.controller.EmanualResponseCode;
import com.sonyericsson.android.support.controller.RequestKeys;
import com.sonyericsson.android.support.controller.RequestKeys.MainRequests;
import com.sonyericsson.android.support.listener.ButtonOnClickListener;
import com.sonyericsson.android.support.listener.CancelProgressListener;
import com.sonyericsson.android.support.listener.EmanualErrorDialog;
import com.sonyericsson.android.support.listener.EmanualUpdateDialog;
import com.sonyericsson.android.support.listener.NoRadioAccessListener;
import com.sonyericsson.android.support.utils.ActivityHelper;
import com.sonyericsson.android.support.view.MissingEmanualView;
import com.sonyericsson.ia.comp.chronos.controller.Controller;
import com.sonyericsson.ia.comp.chronos.controller.Dispatcher;
import com.sonyericsson.ia.comp.chronos.controller.ResponseCode;
import com.sonyericsson.ia.comp.chronos.controller.ResponseObject;
import com.sonyericsson.ia.comp.chronos.controller.ViewHolder;

import java.io.Serializable;
import java.net.URL;
import java.util.Locale;

/**
 * Dialog interface for E-Manual functions.
 */
public class MissingEmanualActivity extends UserSupportActivity
implements Controller, ViewHolder, Dispatcher {

    /**
     * Static, so the progress view survives activity recreation within the process; it is set when
     * the progress dialog is created and cleared by removeProgressDialog.
     */
    private static DownloadProgressView mProgressView = null;
    /**
     * Id of the dialog last prepared, or -1 when none. It is static so onRestoreInstanceState can
     * re-show the same dialog after recreation; it is set by setStaticObjects and compared in
     * onResume.
     */
    private static int mCurrentDialog = -1;
    /**
     * Dialog last prepared; while it is still showing, onCreateDialog returns null instead of
     * building another.
     */
    private static Dialog sDialog = null;
    /**
     * Follow-up event handed to the next dialog's listener. It must be assigned before runDialog
     * so that onCreateDialog, or the no-radio callback, builds the listener with the right value.
     */
    private static Serializable mRequest;
    /**
     * Listener built for the dialog being created and reused in onPrepareDialog to bind its
     * buttons; it is replaced for each id that has a branch in onCreateDialog.
     */
    private DialogInterface.OnClickListener mListener = null;
    private CancelProgressListener mCancelProgressListener;
    private MissingEmanualView mView;
    private ToolsAction mAction;
    /**
     * Set when the language-change path starts a version check, so EMANUAL_UPDATE_SUCCESS
     * downloads at once instead of asking first.
     */
    private boolean mSkipDialog = false;
    /**
     * Written by the connectivity callbacks and read by callers right after checkConnectivity
     * returns.
     */
    private boolean mHasRadioAccess = false;
    /**
     * Requests a fresh verification on the next onResume. It is set by a language change during a
     * download or check, and by CLICK_EMANUAL.
     */
    private boolean mProcessAgain = false;
    private URL mEmanualURL;
    private String mOperatorUrl = null;
    private String mDefaultUrl = null;
    /**
     * True from a media-eject broadcast during a download until its error handling finishes; while
     * true, the local copy and the SD card both report unavailable.
     */
    private boolean mMediaEject = false;
    /**
     * Guards onResume, whose body uses mAction and mView, which exist only after initView.
     */
    private boolean mIsViewInitialized = false;

    @Override
    protected void onSaveInstanceState(final Bundle outState) {
        // Only records whether a dialog was visible; the dialog id itself lives in the static
        // mCurrentDialog.
        if (outState != null && sDialog != null && sDialog.isShowing()) {
            outState.putBoolean("show dialog", true);
        } else if (outState != null) {
            outState.putBoolean("show dialog", false);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(final Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        boolean showDialog = false;
        if (savedInstanceState != null) {
            showDialog = savedInstanceState.getBoolean("show dialog");
        }
        if (showDialog) {
            // Dismisses the dialog left from the previous instance, then removeDialog drops the
            // cached one so showDialog rebuilds it bound to this instance's view.
            if (sDialog != null) {
                sDialog.dismiss();
            }
            removeDialog(mCurrentDialog);
            showDialog(mCurrentDialog);
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Check if the screen orientation is changed or not. If the screen is rotated, just
        // reset the view. No data request is needed.
        if (savedInstanceState == null) {
            // Operator custom settings are requested asynchronously; the view is initialized
            // when the response arrives.
            final OperatorContactAction operatorAction =
                    new OperatorContactAction(MissingEmanualActivity.this, getApplicationContext());
            // The reply is handled in handleResponse as ResponseCode.RESET with the settings bean,
            // which calls initView with verify true.
            operatorAction.getOperatorCustomSettingsAsync(this);
        } else {
            // On recreation the settings are read synchronously and the view is rebuilt without
            // verification, so no new check or download starts.
            final OperatorContactAction operatorAction =
                    new OperatorContactAction(this);
            final OperatorCustomSettingsBean customSettings =
                    operatorAction.getOperatorCustomSettings(this);
            initView(customSettings, false);
        }
    }

    private void initView(final OperatorCustomSettingsBean customSettings,
            boolean verify) {
        mDefaultUrl = customSettings.getDefaultEmanualURL();
        mOperatorUrl = customSettings.getOperatorEmanualURL();
        setContentView(R.layout.missing_emanual);
        mAction = new ToolsAction(this);
        mView = new MissingEmanualView(this);
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.sonyericsson.android.support.intent.media.eject");
        // Registered here and unregistered in onDestroy only when mAction is non-null, which
        // becomes true on the line just above.
        registerReceiver(missingEmanualMediaEjectBroadcastReceiver, intentFilter);
        if (verify) {
            eManualVerification();
        }
        // The lifecycle's onResume ran before the view was initialized, so run it once now.
        if (!mIsViewInitialized) {
            mIsViewInitialized = true;
            // Calls onResume by hand because the real call ran before setup and skipped its body;
            // the flag keeps this to once per instance.
            onResume();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mIsViewInitialized == true) {
            // A language change during a running download cancels it and restarts the flow below
            // in the new language. For example, with mCurrentDialog equal to
            // EMANUAL_PROGRESS_DIALOG: cancel is posted, mCurrentDialog becomes -1, mProcessAgain
            // becomes true, then setLanguage and eManualVerification run.
            if (mCurrentDialog != -1 && mAction.didLanguageChanged(this)
                    && mCurrentDialog == ActivityHelper.EMANUAL_PROGRESS_DIALOG) {
                mView.postEvent(RequestKeys.MainRequests.CANCEL_DOWNLOAD_AND_NOT_OPEN_EMANUAL);
                mCurrentDialog = -1;
                // Again download with new language.
                mProcessAgain = true;
            } else if (mCurrentDialog != -1 && mAction.didLanguageChanged(this)
                    && mCurrentDialog == ActivityHelper.EMANUAL_CHECKING_DOWNLOAD_PROGRESS_DIALOG) {
                mView.postEvent(RequestKeys.MainRequests.CANCEL_DOWNLOAD_AND_NOT_OPEN_EMANUAL);
                mCurrentDialog = -1;
                // Again do verification for version check.
                mProcessAgain = true;
            }
            if (mProcessAgain == true) {
                mProcessAgain = false;
                // The new language is set before verification restarts.
                mAction.setLanguage(this);
                eManualVerification();
            }
        }
    }

    /**
     * Chooses the first step. An operator URL wins outright; without a SIM MCC only a mounted
     * local copy can be opened; with a SIM and a mounted card holding a local copy, the flow goes
     * to a language or version check when online, and anything missing leads to a dialog.
     */
    private void eManualVerification() {

        // If operator selected online URL open online URL even alternate not available
        if (mOperatorUrl != null && mOperatorUrl.length() > 0) {
            mAction.openOnlineEmanual(getContext(), mOperatorUrl);
            // The activity closes after handing off to the browser, so the rest of the flow never
            // runs.
            finish();
        } else {

            final String state = Environment.getExternalStorageState();


            // An MCC of -1 is treated as no SIM, so no network step is tried and the no-MCC dialog
            // is the fallback.
            if (mAction.getSimMCC(this) == -1) {
                if (Environment.MEDIA_MOUNTED.equals(state) && isLocalEmanualAvailable()) {
                    openEManual();
                } else {
                    ActivityHelper.runDialog(this, ActivityHelper.CANT_DOWNLOAD_EMANUAL_NO_MCC_DIALOG);
                }
            // SIM present: check the SD card and the radio connection.
            } else {
                if (Environment.MEDIA_MOUNTED.equals(state)) {

                    if (isLocalEmanualAvailable()) {
                        // network accessibility check
                        checkConnectivity(false, null);
                        // Offline with a local copy simply opens it; the no-access dialog stays
                        // hidden because showNoAccessDialog is false.
                        if (mHasRadioAccess) {

                            // On a language change, DOWNLOAD_EMANUAL_SKIP_DIALOG becomes the
                            // update dialog's positive event, so accepting downloads without a
                            // second prompt.
                            if (mAction.didEmanualLanguageChanged(getContext())) {
                                mRequest = MainRequests.DOWNLOAD_EMANUAL_SKIP_DIALOG;
                                ActivityHelper.runDialog(this, ActivityHelper.EMANUAL_UPDATE_DIALOG);
                            } else if (mAction.getSimMCC(this) == -1) {
                                openEManual();
                            } else {
                                // SIM and SD-CART are available. Check e-manual
                                // version and update e-manual.
                                updateProcess();
                            }
                        } else {
                            openEManual();
                        }
                    } else {
                        // Check for no radio accessibility before showing dialog
                        checkConnectivity(true, MainRequests.OPEN_EMANUAL_NOT_AVAILABLE_DIALOG);
                        // When offline, checkConnectivity has already shown the no-radio dialog
                        // carrying OPEN_EMANUAL_NOT_AVAILABLE_DIALOG as its negative event, so
                        // this dialog appears only with access.
                        if (mHasRadioAccess) {
                            ActivityHelper.runDialog(this, ActivityHelper.EMANUAL_NOT_AVAILABLE_DIALOG);
                        }
                    }
                } else {
                    // Check for no radio accessibility before showing dialog
                    checkConnectivity(true, MainRequests.OPEN_EMANUAL_NOT_AVAILABLE_DIALOG);
                    if (mHasRadioAccess) {

                        ActivityHelper.runDialog(this, ActivityHelper.SDCARD_NOT_AVAILABLE_DIALOG);
                    }
                }
            }
        }
    }

    /**
     * Wraps ActivityHelper.checkConnectivity and records the outcome in mHasRadioAccess; home and
     * roaming both count as access, and roaming also shows a toast. With showNoAccessDialog true,
     * no access stores negativeEvent in mRequest and shows the no-radio dialog.
     */
    private void checkConnectivity(final boolean showNoAccessDialog,
            final Serializable negativeEvent) {
        // Checks for network-accessibility
        ActivityHelper.checkConnectivity(this, new INetworkAccess() {
            @Override
            public void noRadioAccess() {
                if (showNoAccessDialog) {
                    // mRequest is set before runDialog so the no-radio dialog's listener is built
                    // with this event.
                    mRequest = negativeEvent;
                    ActivityHelper.runDialog(
                            MissingEmanualActivity.this, ActivityHelper.NO_RADIO_ACCESS_DIALOG);
                }
                mHasRadioAccess = false;
            }

            @Override
            public void onHome() {
                mHasRadioAccess = true;
            }

            @Override
            public void onRoaming() {
                ActivityHelper.runToast(
                        MissingEmanualActivity.this, R.string.support_dialog_msg_roaming_txt);
                mHasRadioAccess = true;
            }
        }, mAction);
    }

    /**
     * Shows the checking dialog and asks for the server version, whose answer returns as
     * EMANUAL_CHECK_VERSION_SUCCESS or an error code; it does nothing when offline.
     */
    private void updateProcess() {
        if (mHasRadioAccess) {
            showDialog(ActivityHelper.EMANUAL_CHECKING_DOWNLOAD_PROGRESS_DIALOG);
            mAction.getEmanualVersion(getContext());
        }
    }

    /**
     * mEmanualURL must already hold the URL from EMANUAL_UPDATE_SUCCESS; progress then returns as
     * EMANUAL_DOWNLOAD_UPDATE.
     */
    private void downloadEmanual() {
        showDialog(ActivityHelper.EMANUAL_PROGRESS_DIALOG);
        mAction.downloadEmanualUpdate(getContext(), mEmanualURL);
    }

    @Override
    public ResponseObject request(final Bundle params) {
        final Serializable serializeRequest =
                params.getSerializable("selfsupport.controller.request");
        final MainRequests request = (MainRequests)serializeRequest;
        switch (request) {

        // This request opens the E-Manual viewer.
        case OPEN_EMANUAL:
            openEManual();
            break;
        // This request downloads the E-Manual.
        case DOWNLOAD_EMANUAL:
            downloadEmanual();
            break;

        // This request open the dialog if E-Manual is not Available.
        case OPEN_EMANUAL_NOT_AVAILABLE_DIALOG:
            ActivityHelper.runDialog(this, ActivityHelper.EMANUAL_NO_USER_GUIDE_UPDATE_WITH_LOCAL_VERSION);
            break;

        // This request cancel the downloading of E-Manual.
        case CANCEL_DOWNLOAD_EMANUAL:
            // Cancels, deletes partial content and clears both dialogs, then falls back to the
            // local copy if one exists, or closes.
            mAction.cancelEmanualContentDownload();
            mAction.deleteContent(getContext());
            removeProgressDialog();
            removeScreenDialog();
            if (isLocalEmanualAvailable()) {
                openEManual();
            } else {
                finish();
            }
            break;

        // This request cancels the download without opening the E-Manual viewer.
        case CANCEL_DOWNLOAD_AND_NOT_OPEN_EMANUAL:
            // Used on a language change and on media eject; it leaves the activity open so a
            // restart or an error dialog can follow.
            mAction.cancelEmanualContentDownload();
            mAction.deleteContent(getContext());
            removeProgressDialog();
            removeScreenDialog();
            break;

        // This request start the default browser and open the online E-Manual.
        case OPEN_ONLINE_EMANUAL:
            mAction.openOnlineEmanual(getContext(), mDefaultUrl);
            finish();
            break;

        // This request starts downloading E-Manual on new language.
        case DOWNLOAD_EMANUAL_SKIP_DIALOG:

            // When offline this shows the no-radio dialog with no negative event and leaves
            // mHasRadioAccess false.
            checkConnectivity(true, null);

            if (mHasRadioAccess) {
                mSkipDialog = true;
                // Check E-Manual version.
                mAction.verifyEmanualUpdate(getContext(), 0f);
                showDialog(ActivityHelper.EMANUAL_CHECKING_DOWNLOAD_PROGRESS_DIALOG);
            }
            break;

        case CLICK_EMANUAL:
            // Only flags a retry; the verification itself runs on the next onResume.
            mProcessAgain = true;
            break;

        case CLOSE_EMANUAL:
            finish();
            break;
        default:
            break;
        }
        return null;
    }

    /**
     * Cancel listener for most dialogs: backing out closes the activity.
     */
    private final OnCancelListener mCancelListener = new OnCancelListener() {
        @Override
        public void onCancel(final DialogInterface dialog) {
            finish();
        }
    };

    /**
     * Used for the update dialog: backing out still opens the local copy when one is present, then
     * closes.
     */
    private final OnCancelListener mCancelOpenEmanualListener = new OnCancelListener() {
        @Override
        public void onCancel(final DialogInterface dialog) {
            if (isLocalEmanualAvailable()) {
                openEManual();
            }
            finish();
        }
    };

    /**
     * Opens the viewer only when the card is mounted and no eject was seen, but always finishes,
     * so every call ends the flow.
     */
    private void openEManual() {
        if (isSDCardAvailable()) {
            mAction.openEmanual(getContext());
        }
        finish();
    }

    @Override
    public boolean handleResponse(final ResponseObject response) {
        boolean result = true;
        if (response.responseCode instanceof EmanualResponseCode) {
            result = handleEmanualResponseCode(response);
        } else if (response.responseCode == ResponseCode.RESET) {
            if (response.dataObject instanceof OperatorCustomSettingsBean) {
                initView((OperatorCustomSettingsBean)response.dataObject, true);
            }
        }
        return result;
    }

    private boolean handleEmanualResponseCode(final ResponseObject response) {
        if (response.responseCode instanceof EmanualResponseCode) {
            final EmanualResponseCode responseCode = (EmanualResponseCode)response.responseCode;
            switch (responseCode) {

            // This response deletes the downloaded content, removes the dialogs, open the
            // emanual viewer and finishes the activity.
            case EMANUAL_DOWNLOAD_SUCCESS:
                mAction.deleteContent(getContext());
                removeProgressDialog();
                removeScreenDialog();
                mAction.openEmanual(getContext());
                // The manual language is recorded here only after a successful download.
                mAction.setEmanualLanguage(getContext());
                finish();
                break;

            // This response update the progress value and set in to view.
            case EMANUAL_DOWNLOAD_UPDATE:
                if (mProgressView != null) {
                    // dataObject is cast to Integer, so progress must be sent as an Integer.
                    mProgressView.setProgress((Integer)response.dataObject);
                }
                break;

            // This response deletes the content of the downloaded e-manual and
            // starts dialogs as per the requirements.
            case EMANUAL_DOWNLOAD_ERROR:
                mAction.deleteContent(getContext());
                removeScreenDialog();
                removeProgressDialog();

                // When reached from the eject receiver, mMediaEject is true, so this check reports
                // no local copy and the error dialog closes the activity.
                if (isLocalEmanualAvailable()) {
                    mRequest = MainRequests.OPEN_EMANUAL;
                } else {
                    mRequest = MainRequests.CLOSE_EMANUAL;
                }

                ActivityHelper.runDialog(MissingEmanualActivity.this,
                        ActivityHelper.EMANUAL_ERROR_DIALOG);
                // Cleared only after the error dialog is queued, so the availability check above
                // still saw the eject.
                mMediaEject = false;
                Log.e("SE-Support", "[EMANUAL_ERROR]");
                break;

            // Checks e-Manual version from server
            case EMANUAL_CHECK_VERSION_SUCCESS:
                // Second step of the version check: the server version, sent as a Float, is passed
                // on for comparison, and the verdict is handled below as one of the update codes.
                mAction.verifyEmanualUpdate(getContext(), (Float)response.dataObject);
                break;

            // Version check failed.
            case EMANUAL_CHECK_VERSION_ERROR:
                removeScreenDialog();
                ActivityHelper.runDialog(this, ActivityHelper.EMANUAL_NOT_AVAILABLE_DIALOG);
                Log.e("SE-Support", "[EMANUAL_CHECK_VERSION_ERROR]");
                break;

            // Version file was not found.
            case EMANUAL_CHECK_VERSION_FILE_NOT_FOUND:
                removeScreenDialog();
                ActivityHelper.runDialog(this, ActivityHelper.EMANUAL_NOT_AVAILABLE_DIALOG);
                Log.e("SE-Support", "[EMANUAL_CHECK_VERSION_FILE_NOT_FOUND]");
                break;

            // Dialog for update error to open e-manual viewer in downloaded version or alternate
            // version.
            case EMANUAL_UPDATE_ERROR:
                removeScreenDialog();
                if (isLocalEmanualAvailable()) {
                    openEManual();
                } else {
                    mRequest = MainRequests.CLOSE_EMANUAL;
                    ActivityHelper.runDialog(MissingEmanualActivity.this,
                            ActivityHelper.EMANUAL_ERROR_DIALOG);
                }
                Log.e("SE-Support", "[EMANUAL_UPDATE_ERROR]");
                break;

            // This response when memory full error received from emanualcontroller.
            case ERROR_MEMORY_FULL:
                mAction.deleteContent(getContext());
                removeScreenDialog();
                removeProgressDialog();
                if (isLocalEmanualAvailable()) {
                    mRequest = MainRequests.OPEN_EMANUAL;
                } else {
                    mRequest = MainRequests.CLOSE_EMANUAL;
                }
                ActivityHelper.runDialog(MissingEmanualActivity.this,
                        ActivityHelper.NO_SPACE_LEFT_DIALOG);
                break;

            // This dialog starts downloading the emanual if the emanual update available.
            case EMANUAL_UPDATE_SUCCESS:
                removeScreenDialog();
                // A null URL means nothing to download, so the local copy opens. Otherwise
                // mSkipDialog chooses between downloading now and asking with the update dialog.
                mEmanualURL = (URL)response.dataObject;
                if (mEmanualURL == null) {
                    openEManual();
                } else if (mSkipDialog) {
                    mSkipDialog = false;
                    downloadEmanual();
                } else {
                    mRequest = MainRequests.DOWNLOAD_EMANUAL;
                    ActivityHelper.runDialog(MissingEmanualActivity.this, ActivityHelper.EMANUAL_UPDATE_DIALOG);
                }
                break;

            // This response start the E-Manual viewer is E-Manual update is not available.
            case EMANUAL_NO_UPDATE:
                removeScreenDialog();
                if (isLocalEmanualAvailable()) {
                    openEManual();
                } else {
                    ActivityHelper.runDialog(MissingEmanualActivity.this,
                            ActivityHelper.EMANUAL_NO_USER_GUIDE_UPDATE_WITHOUT_LOCAL_VERSION);
                }
                break;

            default:
                break;
            }
        }
        return true;
    }

    /**
     * Reacts to the eject broadcast only while content is downloading. It marks the eject, posts a
     * cancel, and feeds itself a download error so the progress dialog is removed and the closing
     * error dialog is shown.
     */
    private final BroadcastReceiver missingEmanualMediaEjectBroadcastReceiver =
            new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            final String intentAction = intent.getAction();
            // SD card removed. Cancel the downloading!
            if (intentAction != null
                    && intentAction.equals("com.sonyericsson.android.support.intent.media.eject")) {
                if (mAction.isDownloadingEmanualContent()) {
                    mMediaEject = true;
                    mView.postEvent(RequestKeys.MainRequests.CANCEL_DOWNLOAD_AND_NOT_OPEN_EMANUAL);
                    // Handle response for removing the progress dialog.
                    handleResponse(new ResponseObject(null,EmanualResponseCode.EMANUAL_DOWNLOAD_ERROR));
                }
            }
        }
    };

    @Override
    protected Dialog onCreateDialog(final int id) {
        Dialog dialog = null;
        if (sDialog != null && sDialog.isShowing()) {
            dialog = null;
        } else if (id == ActivityHelper.EMANUAL_PROGRESS_DIALOG) {
            mProgressView = ActivityHelper.onCreateDialog(
                    getContext(), id, mListener, null);
            mListener = new EmanualErrorDialog(
                    mView,
                    RequestKeys.MainRequests.CANCEL_DOWNLOAD_EMANUAL);
            mCancelProgressListener =
                    new CancelProgressListener(mView,
                            RequestKeys.MainRequests.CANCEL_DOWNLOAD_EMANUAL);
            final AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setView(mProgressView);
            dialog = builder.create();
            dialog.setOnCancelListener(mCancelProgressListener);
            // Touching outside does not cancel, so the download stops only through back or the
            // cancel button, and both post CANCEL_DOWNLOAD_EMANUAL.
            dialog.setCanceledOnTouchOutside(false);

            final ButtonOnClickListener buttonListener =
                new ButtonOnClickListener(mCancelProgressListener, DialogInterface.BUTTON_POSITIVE,
                        dialog);
            mProgressView.setButton(R.string.support_dialog_button_cancel_txt, buttonListener);
        } else {
            // Define listeners for main dialogs
            if (id == ActivityHelper.EMANUAL_NOT_AVAILABLE_DIALOG) {
                mListener =
                        new EmanualUpdateDialog(
                                mView,
                                RequestKeys.MainRequests.OPEN_ONLINE_EMANUAL,
                                RequestKeys.MainRequests.DOWNLOAD_EMANUAL_SKIP_DIALOG);
            } else if (id == ActivityHelper.NO_RADIO_ACCESS_DIALOG) {
                // The positive event is CLICK_EMANUAL, which flags a retry; mRequest is the
                // negative event chosen by checkConnectivity.
                mListener = new NoRadioAccessListener(getContext());
                ((NoRadioAccessListener)mListener).setEvent(mView,
                        RequestKeys.MainRequests.CLICK_EMANUAL,
                        mRequest);
            } else if (id == ActivityHelper.EMANUAL_NO_USER_GUIDE_UPDATE_WITH_LOCAL_VERSION) {
                mListener = new EmanualErrorDialog(
                        mView,
                        RequestKeys.MainRequests.CLOSE_EMANUAL);
            } else if (id == ActivityHelper.SDCARD_NOT_AVAILABLE_DIALOG) {
                mListener =
                        new EmanualUpdateDialog(
                                mView,
                                RequestKeys.MainRequests.OPEN_ONLINE_EMANUAL,
                                RequestKeys.MainRequests.CLOSE_EMANUAL);
            } else if (id == ActivityHelper.EMANUAL_ERROR_DIALOG) {
                // The event is whatever mRequest held when runDialog was called, OPEN_EMANUAL or
                // CLOSE_EMANUAL along the error paths.
                mListener =
                        new EmanualErrorDialog(
                                mView,
                                mRequest);
            } else if (id == ActivityHelper.NO_SPACE_LEFT_DIALOG) {
                mListener = new EmanualErrorDialog(mView, mRequest);
            } else if (id == ActivityHelper.EMANUAL_UPDATE_DIALOG) {
                // mRequest is the positive event here: DOWNLOAD_EMANUAL after a server update, or
                // DOWNLOAD_EMANUAL_SKIP_DIALOG after a language change; the negative event opens
                // the local copy.
                mListener =
                        new EmanualUpdateDialog(
                                mView,
                                mRequest,
                                RequestKeys.MainRequests.OPEN_EMANUAL);
            } else if (id == ActivityHelper.EMANUAL_NO_USER_GUIDE_UPDATE_WITHOUT_LOCAL_VERSION) {
                mListener =
                        new EmanualErrorDialog(mView,
                                RequestKeys.MainRequests.OPEN_ONLINE_EMANUAL);
            }
            dialog = ActivityHelper.onCreateDialog(getContext(), id, mListener);
        }
        return dialog;
    }

    @Override
    protected void onPrepareDialog(final int id, Dialog dialog) {
        super.onPrepareDialog(id,dialog);
        if (id == ActivityHelper.SDCARD_NOT_AVAILABLE_DIALOG || id == ActivityHelper.NO_RADIO_ACCESS_DIALOG) {
            final String textPositive = getString(R.string.support_dialog_button_ok_txt);
            final String textNegative = getString(R.string.support_dialog_button_no_txt);
            ((AlertDialog)dialog).setButton(
                    DialogInterface.BUTTON_POSITIVE, textPositive, mListener);
            ((AlertDialog)dialog).setButton(
                    DialogInterface.BUTTON_NEGATIVE, textNegative, mListener);
            dialog.setOnCancelListener(mCancelListener);

        } else if (id == ActivityHelper.EMANUAL_UPDATE_DIALOG) {
            final String textPositive = getString(R.string.support_dialog_button_ok_txt);
            final String textNegative = getString(R.string.support_dialog_button_no_txt);
            ((AlertDialog)dialog).setButton(
                    DialogInterface.BUTTON_POSITIVE, textPositive, mListener);
            ((AlertDialog)dialog).setButton(
                    DialogInterface.BUTTON_NEGATIVE, textNegative, mListener);
            dialog.setOnCancelListener(mCancelOpenEmanualListener);

        } else if (id == ActivityHelper.EMANUAL_NOT_AVAILABLE_DIALOG) {
            final String textPositive = getString(R.string.support_dialog_button_emanual_download_txt);
            final String textNegative = getString(R.string.support_dialog_button_emanual_online_txt);
            ((AlertDialog)dialog).setButton(
                    DialogInterface.BUTTON_POSITIVE, textPositive, mListener);
            ((AlertDialog)dialog).setButton(
                    DialogInterface.BUTTON_NEGATIVE, textNegative, mListener);
            dialog.setOnCancelListener(mCancelListener);
        } else if (id == ActivityHelper.EMANUAL_ERROR_DIALOG || id == ActivityHelper.EMANUAL_NO_USER_GUIDE_UPDATE_WITH_LOCAL_VERSION) {
            final String neutralText = getString(R.string.support_dialog_button_ok_txt);
            ((AlertDialog)dialog).setButton(
                    DialogInterface.BUTTON_NEUTRAL, neutralText, mListener);
            dialog.setOnCancelListener(mCancelListener);
        } else if (id == ActivityHelper.NO_SPACE_LEFT_DIALOG) {
            final String text = getString(R.string.support_dialog_button_ok_txt);
            ((AlertDialog)dialog).setButton(DialogInterface.BUTTON_NEUTRAL, text, mListener);
        } else if (id == ActivityHelper.EMANUAL_NO_USER_GUIDE_UPDATE_WITHOUT_LOCAL_VERSION) {
            final String text = getString(R.string.support_dialog_button_emanual_online_txt);
            ((AlertDialog)dialog).setButton(DialogInterface.BUTTON_NEUTRAL, text, mListener);
            dialog.setOnCancelListener(mCancelListener);
        } else if (id == ActivityHelper.CANT_DOWNLOAD_EMANUAL_NO_MCC_DIALOG) {
            // Finish the activity on cancel, otherwise the user ends up in a blank activity.
            dialog.setOnCancelListener(mCancelListener);
        }
        // Recorded for every id, including ones with no branch above, so removeScreenDialog and
        // onRestoreInstanceState see the latest dialog.
        setStaticObjects(dialog, id);
    }

    /**
     * Sets some of static objects used by dialog handlers.
     * @param dialog        The dialog to be shown.
     * @param currentDialog The id for the current dialog.
     */
    private void setStaticObjects(final Dialog dialog, final int currentDialog) {
        sDialog = dialog;
        mCurrentDialog = currentDialog;
    }

    @Override
    protected void onDestroy() {
        // Cancel a running update verification.
        if (mAction != null && mAction.isEmanualCheckingForUpdates()) {
            mAction.cancelEmanualUpdateVerification();
        }
        if (sDialog != null) {
            removeProgressDialog();
        }
        removeScreenDialog();
        if (mAction != null) {
            unregisterReceiver(missingEmanualMediaEjectBroadcastReceiver);
        }
        super.onDestroy();
    }

    @Override
    public Context getContext() {
        return MissingEmanualActivity.this;
    }

    @Override
    public long getLongPreference(String preferenceId) {
        return 0;
    }

    @Override
    public String getPreference(String preferenceId) {
        return null;
    }

    /**
     * Method used to remove progress dialog.
     */
    private void removeProgressDialog() {
        // Resets the progress to zero and drops the static reference; the dialog that holds the
        // view is dismissed by removeScreenDialog.
        if (mProgressView != null) {
            mProgressView.setProgress(0);
            mProgressView = null;
        }
    }

    /**
     * Method used to remove AlertDialog.
     */
    private void removeScreenDialog() {
        if (sDialog != null) {
            sDialog.dismiss();
            sDialog = null;
        }

        // removeDialog also drops the cached instance, so the next showDialog with this id calls
        // onCreateDialog again.
        if (mCurrentDialog != -1) {
            removeDialog(mCurrentDialog);
        }
    }

    /**
     * Method used to verify the Local E-Manual Availability.
     */
    private boolean isLocalEmanualAvailable() {
        // After an eject it reports false at once. Otherwise it asks the tools action using the
        // content locale for the device language and country plus the default content locale; if a
        // copy exists but no manual language is stored, it stores one.
        boolean isAvailable = true;
        if (mMediaEject) {
            isAvailable = false;
            return isAvailable;
        } else {
            final String language = Locale.getDefault().getLanguage();
            final String country = Locale.getDefault().getCountry();
            final String contentLocale =
                    EManualContentLocale.getContentLocale(language, country);
            final String defaultContentLocale =
                    EManualContentLocale.getDefaultContentLocale(getApplicationContext());

            if (mAction.isLocalEmanualAvailable(getContext(), contentLocale, defaultContentLocale)) {
                if (!mAction.isEmanualLanguageAvailable(getContext())) {
                    mAction.setEmanualLanguage(getContext());
                }
                isAvailable = true;
            } else {
                isAvailable = false;
            }
            return isAvailable;
        }
    }

    /**
     * Method used to verify the SD Card state.
     */
    private boolean isSDCardAvailable() {
        final String SDCardState = Environment.getExternalStorageState();
        // Either an eject seen by this activity or any state other than mounted counts as
        // unavailable.
        return !mMediaEject && SDCardState.equals(Environment.MEDIA_MOUNTED);
    }
}
