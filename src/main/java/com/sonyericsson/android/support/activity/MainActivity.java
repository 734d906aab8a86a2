/*
 * Runs the main support screen and drives the eManual (user guide) open, check and download flow.
 * On a fresh start it shows a progress dialog and loads operator custom settings asynchronously.
 * Those settings come back as a RESET response to handleResponse, which builds the view in
 * initView. The view posts request keys to request(bundle), which starts other screens, opens
 * operator links after a connectivity check, or advances the eManual flow. Action results return
 * through handleResponse, split by response code type, with eManual codes handled in
 * handleEmanualResponseCode. The static mRequest, mCurrentDialog, sDialog and sProgressView carry
 * the pending request and the tracked dialog between the dialog callbacks and across activity
 * instances.
 */
package com.sonyericsson.android.support.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Button;
import android.widget.CheckBox;

import com.sonyericsson.android.support.R;
import com.sonyericsson.android.support.action.FeedsAction;
import com.sonyericsson.android.support.action.INetworkAccess;
import com.sonyericsson.android.support.action.OnlineSupportAction;
import com.sonyericsson.android.support.action.OperatorContactAction;
import com.sonyericsson.android.support.action.ToolsAction;
import com.sonyericsson.android.support.app.DownloadProgressView;
import com.sonyericsson.android.support.appwidget.SupportApplicationWidget;
import com.sonyericsson.android.support.bean.OperatorCustomSettingsBean;
import com.sonyericsson.android.support.controller.EmanualResponseCode;
import com.sonyericsson.android.support.controller.FeedsResponseCode;
import com.sonyericsson.android.support.controller.RequestKeys;
import com.sonyericsson.android.support.emanual.EManualContentLocale;
import com.sonyericsson.android.support.listener.AdditionalChargesCheckBoxListener;
import com.sonyericsson.android.support.listener.AdditionalChargesDialog;
import com.sonyericsson.android.support.listener.ButtonOnClickListener;
import com.sonyericsson.android.support.listener.CancelProgressListener;
import com.sonyericsson.android.support.listener.DismissDialog;
import com.sonyericsson.android.support.listener.EmanualErrorDialog;
import com.sonyericsson.android.support.listener.EmanualUpdateDialog;
import com.sonyericsson.android.support.listener.NoRadioAccessListener;
import com.sonyericsson.android.support.utils.ActivityHelper;
import com.sonyericsson.android.support.view.MainView;
import com.sonyericsson.ia.comp.chronos.controller.Dispatcher;
import com.sonyericsson.ia.comp.chronos.controller.ResponseCode;
import com.sonyericsson.ia.comp.chronos.controller.ResponseObject;
import com.sonyericsson.ia.comp.chronos.controller.ViewHolder;
import com.sonyericsson.ia.model.support.DataBaseFullException;
import com.sonyericsson.ia.model.support.businessobject.IGenericItemBO;
import com.sonyericsson.ia.model.support.preferences.SupportPreferences;

import java.io.Serializable;
import java.net.URL;
import java.util.List;
import java.util.Locale;

/**
 * Main Activity
 */
public class MainActivity extends UserSupportActivity implements ViewHolder, Dispatcher {

    /**
     * Action that mediaEjectBroadcastReceiver listens for; onResume registers the receiver for it.
     */
    public static final String INTENT_MEDIA_EJECT = "com.sonyericsson.android.support.intent.media.eject";

    /**
     * Item count passed to getFeedsFromCache when the RSS list arrives, so at most this many
     * popular topics are requested.
     */
    private static final int MAX_POPULAR_TOPICS_ITEMS = 2;
    /**
     * Static so that EMANUAL_DOWNLOAD_UPDATE responses can move the bar of the progress view built
     * in onCreateDialog, even after the activity is recreated.
     */
    private static DownloadProgressView sProgressView = null;
    /**
     * Set in onPrepareDialog to the id of the last prepared dialog. It is reset to -1 after a
     * successful download or a language-change cancel. removeScreenDialog removes that dialog but
     * leaves the id in place.
     */
    private static int mCurrentDialog = -1; // -1 represents no dialog opened.
    /**
     * The last prepared dialog. While it is showing, onCreateDialog returns null, so a further
     * showDialog call creates nothing new.
     */
    private static Dialog sDialog = null;
    /**
     * Char code of NUL; START_SEARCH_LOCALLY compares the typed char against it.
     */
    private static final int NULL_CHARACTER_VALUE = 0;
    private OnlineSupportAction mSupportAction;
    private OperatorContactAction mOperatorAction;
    /**
     * Listener for the dialog being built or prepared. onCreateDialog and onPrepareDialog both
     * read and replace it.
     */
    private DialogInterface.OnClickListener mListener;
    private CancelProgressListener mCancelListener;
    private MainView mView;
    /**
     * Written by the INetworkAccess callbacks in checkConnectivity. It is read right after
     * checkConnectivity(...) returns, so it holds the result of the latest check only if those
     * callbacks have already run.
     */
    private boolean mHasRadioAccess = false;
    private FeedsAction mFeedsAction;
    private ToolsAction mToolsAction;
    private IntentFilter mIntentFilter;
    /**
     * Read from the operator settings in initView. A non-empty operator URL makes
     * eManualBoxClicked open the eManual directly; the default URL is passed to openOnlineEmanual.
     */
    private String mDefaultEmanualURL = null;
    private String mOperatorEmanualURL = null;
    /**
     * Set by DOWNLOAD_EMANUAL_SKIP_DIALOG before a version check. EMANUAL_UPDATE_SUCCESS then
     * downloads at once instead of showing EMANUAL_UPDATE_DIALOG, and clears the flag.
     */
    private boolean mSkipDialog = false;
    /**
     * Guards onResume, because mView, mFeedsAction and mToolsAction do not exist until initView.
     * On a fresh start onResume first runs before the settings arrive, so it does nothing until
     * initView calls it once.
     */
    private boolean mIsViewInitialized = false;

    /**
     * Pending request that the dialog listeners receive in onCreateDialog and onPrepareDialog.
     * Each path sets it before it calls runDialog, and null means the dialog carries no follow-up
     * request.
     */
    private static Serializable mRequest;
    /**
     * Download URL from the last EMANUAL_UPDATE_SUCCESS response; downloadEmanual passes it to
     * downloadEmanualUpdate.
     */
    private static URL mEmanualURL;

    /**
     * Cancels a running eManual download when INTENT_MEDIA_EJECT arrives. It is registered only in
     * onResume after initView, so mToolsAction is set when it fires.
     */
    private final BroadcastReceiver mediaEjectBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String intentAction = intent.getAction();
            // The media was ejected, so a running eManual download has to be cancelled.
            if (intentAction != null && intentAction.equals(INTENT_MEDIA_EJECT) && mToolsAction.isDownloadingEmanualContent()) {
                // The cancel request deletes content and removes the dialogs. The synthetic
                // download error then shows the error dialog, which offers the local eManual if
                // one exists.
                mView.postEvent(RequestKeys.MainRequests.CANCEL_DOWNLOAD_AND_NOT_OPEN_EMANUAL);
                handleEmanualResponseCode(new ResponseObject(null, EmanualResponseCode.EMANUAL_DOWNLOAD_ERROR));
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built before either branch because registerReceiver in onResume needs it on both paths.
        mIntentFilter = new IntentFilter();
        mIntentFilter.addAction(INTENT_MEDIA_EJECT);
        // Fresh start: the customization progress dialog stays up until the RESET response reaches
        // initView and removeScreenDialog. On recreation the settings are read synchronously, and
        // the flag is set first so initView does not call onResume itself; the system calls it.
        if (savedInstanceState == null) {
            showDialog(ActivityHelper.CUSTOMIZATION_PARSING_PROGRESS_DIALOG);
            OperatorContactAction operatorAction = new OperatorContactAction(this, getApplicationContext());
            operatorAction.getOperatorCustomSettingsAsync(this);
        } else {
            mIsViewInitialized = true;
            OperatorContactAction operatorAction = new OperatorContactAction(this);
            OperatorCustomSettingsBean customSettings = operatorAction.getOperatorCustomSettings(this);
            initView(customSettings);
        }
    }

    private void initView(OperatorCustomSettingsBean customSettings) {
        // Created before the branch because both branches use it. When user support is removed, it
        // is the only action this activity ever gets.
        mToolsAction = new ToolsAction(this);
        // When isUserSupportRemoved is set, the activity finishes without creating mView,
        // mFeedsAction or the other actions. Only mToolsAction exists.
        if (customSettings.isUserSupportRemoved) {
            mToolsAction.openCustomizedEmanual(getContext());
            finish();
        } else {
            mDefaultEmanualURL = customSettings.getDefaultEmanualURL();
            mOperatorEmanualURL = customSettings.getOperatorEmanualURL();
            setContentView(R.layout.main);

            mFeedsAction = new FeedsAction(this);
            mSupportAction = new OnlineSupportAction(null);
            mOperatorAction = new OperatorContactAction(null, getApplicationContext());
            // Starts the view from an empty list; the feed items arrive later through
            // handleResponse.
            ResponseObject response = new ResponseObject(null, ResponseCode.CLEAR_LIST);
            mView = new MainView(this);
            mView.populate(response);

            if (ActivityHelper.isReverseWriting()) {
                ActivityHelper.revertWindowTitle(this);
            }
            // On a fresh start the earlier onResume skipped its work because the view did not
            // exist yet. Calling it once here registers the receiver and starts loading feeds.
            if (!mIsViewInitialized) {
                mIsViewInitialized = true;
                onResume();
            }
        }
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mIsViewInitialized) {
            // Registered on each resume because openEManual, openEManualForResult and
            // eManualBoxClicked unregister it before leaving for the eManual.
            registerReceiver();
            clearStaticObjects();
            ResponseObject response = new ResponseObject(null, ResponseCode.CLEAR_LIST);
            mView.populate(response);
            // After a phone language change the cache is cleared first. Its CLEAR_CACHE_DONE
            // response then calls getAllItems; otherwise items are loaded directly.
            if (mFeedsAction.didPhoneLanguageChanged(this)) {
                mFeedsAction.clearCache(this);
            } else {
                mFeedsAction.getAllItems(this);
            }
            // If the language changed while the eManual download (EMANUAL_PROGRESS_DIALOG) or
            // version check (EMANUAL_CHECKING_DOWNLOAD_PROGRESS_DIALOG) was the tracked dialog,
            // that work is cancelled without opening anything. The id is then cleared so it is not
            // cancelled again.
            if (mCurrentDialog != -1 && mToolsAction.didLanguageChanged(this)
                    && mCurrentDialog == ActivityHelper.EMANUAL_PROGRESS_DIALOG) {
                mView.postEvent(RequestKeys.MainRequests.CANCEL_DOWNLOAD_AND_NOT_OPEN_EMANUAL);
                mCurrentDialog = -1;
            } else if (mCurrentDialog != -1 && mToolsAction.didLanguageChanged(this)
                    && mCurrentDialog == ActivityHelper.EMANUAL_CHECKING_DOWNLOAD_PROGRESS_DIALOG) {
                mView.postEvent(RequestKeys.MainRequests.CANCEL_DOWNLOAD_AND_NOT_OPEN_EMANUAL);
                mCurrentDialog = -1;
            }
            mToolsAction.setLanguage(this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the eManual opened through openEManualForResult uses EMANUAL_REQUEST_CODE. The
        // feeds, tools, tutorial and topic screens use 0 and are ignored here.
        if (requestCode == ToolsAction.EMANUAL_REQUEST_CODE && mCurrentDialog != -1) {
            // removes the dialog opened before starting the emanual.
            removeDialog(mCurrentDialog);
        }
    }

    /**
     * Remove some static objects.
     */
    public void clearStaticObjects() {
        // Remove objects that are loaded on screen rotation to prevent leak of references.
        LowFiTutorialListActivity.clearObjects();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Stores under "show dialog" whether the tracked dialog is visible; onRestoreInstanceState
        // reads the same key.
        if (outState != null && sDialog != null && sDialog.isShowing()) {
            outState.putBoolean("show dialog", true);
        } else if (outState != null) {
            outState.putBoolean("show dialog", false);
        }

        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        boolean showDialog = false;
        if (savedInstanceState != null) {
            showDialog = savedInstanceState.getBoolean("show dialog");
        }
        // The static sDialog belongs to the old window, so it is dismissed first. Once dismissed,
        // isShowing is false, so the onCreateDialog guard lets a new dialog be built. removeDialog
        // drops the cached dialog so showDialog builds it again on this instance.
        if (showDialog && mCurrentDialog != -1) {
            if (sDialog != null) {
                sDialog.dismiss();
            }
            removeDialog(mCurrentDialog);
            showDialog(mCurrentDialog);
        }
    }

    @Override
    public long getLongPreference(String key) {
        // not implemented yet
        return 0;
    }

    @Override
    public String getPreference(String key) {
        // not implemented yet
        return null;
    }

    @Override
    public ResponseObject request(Bundle bundle) {
        // The bundle must carry a MainRequests value under "main.controller.request"; switching on
        // a null enum throws NullPointerException.
        RequestKeys.MainRequests request = (RequestKeys.MainRequests)bundle.getSerializable("main.controller.request");
        // Stays null for every request except GET_OPERATOR_CUSTOM_SETTINGS.
        ResponseObject response = null;

        switch (request) {
            case START_SEARCH_LOCALLY:
                char charEntered = bundle.getChar("support.search.keypressed.param");
                String charEnteredString = null;
                // Example: 'a' gives 97, so "a" is passed to startSearch. '\0' gives 0, so null is
                // passed instead.
                int intValueEntered = Integer.valueOf(charEntered);
                /*
                 * Check to avoid sending null values to method startSearch, as null characters
                 * may be present in some cases.
                 */
                if (intValueEntered != NULL_CHARACTER_VALUE) {
                    charEnteredString = String.valueOf(charEntered);
                }
                startSearch(charEnteredString, false, null, false);
                break;

            case OPEN_NEWS:
                Intent feedsIntent = new Intent(this, FeedsActivity.class);
                // Request code 0 is never matched in onActivityResult; only EMANUAL_REQUEST_CODE
                // is.
                startActivityForResult(feedsIntent, 0);
                break;

            case OPEN_TOOLS:
                Intent genericIntent = new Intent(this, ToolsActivity.class);
                startActivityForResult(genericIntent, 0);
                break;

            case OPEN_MOVIES:
                genericIntent = new Intent(this, TutorialActivity.class);
                startActivityForResult(genericIntent, 0);
                break;

            case CLICK_EMANUAL:
                // Clicks are ignored while a download runs, so a second flow cannot start over it.
                if (!mToolsAction.isDownloadingEmanualContent()) {
                    eManualBoxClicked();
                }
                break;

            case OPEN_EMANUAL:
                openEManual();
                break;

            case OPEN_EMANUAL_NOT_AVAILABLE_DIALOG:
                ActivityHelper.runDialog(this, ActivityHelper.EMANUAL_NO_USER_GUIDE_UPDATE_WITH_LOCAL_VERSION);
                break;

            case OPEN_EMAIL:
                mSupportAction.sendEmailToSupport(this, "", "");
                break;

            case OPEN_OPERATOR_CONTACT:
                genericIntent = new Intent(this, OperatorContactActivity.class);
                // CLEAR_TOP reuses an existing OperatorContactActivity in the task and clears the
                // activities above it.
                genericIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                genericIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(genericIntent);
                break;

            case OPEN_LOWFI_TUTORIAL:
                genericIntent = new Intent(this, LowFiTutorialListActivity.class);
                startActivity(genericIntent);
                break;

            case OPEN_OPERATOR_CONTACT_BOX1:
                // A null or empty box URL does nothing. OpenBrowser keeps both the URL and the
                // request key, so the roaming path can hand the request to the additional charges
                // dialog.
                if (!TextUtils.isEmpty(mOperatorAction.getOperatorCustomSettings(this).box1URL)) {
                    OpenBrowser openBrowser = new OpenBrowser();
                    openBrowser.url = mOperatorAction.getOperatorCustomSettings(this).box1URL;
                    openBrowser.request = RequestKeys.MainRequests.OPEN_OPERATOR_CONTACT_BOX1;
                    ActivityHelper.checkConnectivity(this, openBrowser, mSupportAction);
                }
                break;

            case OPEN_OPERATOR_CONTACT_BOX2:
                if (!TextUtils.isEmpty(mOperatorAction.getOperatorCustomSettings(this).box2URL)) {
                    OpenBrowser openBrowser = new OpenBrowser();
                    openBrowser.url = mOperatorAction.getOperatorCustomSettings(this).box2URL;
                    openBrowser.request = RequestKeys.MainRequests.OPEN_OPERATOR_CONTACT_BOX2;
                    ActivityHelper.checkConnectivity(this, openBrowser, mSupportAction);
                }
                break;

            case GET_OPERATOR_CUSTOM_SETTINGS:
                // Returns the settings to the caller synchronously, wrapped as SUCCESS.
                response = new ResponseObject(mOperatorAction.getOperatorCustomSettings(this), ResponseCode.SUCCESS);
                break;

            case INDIVIDUAL_NEWS_TAPPED:
                /*
                 * New Feeds Tapped, show details.
                 * Query bundle for news ID and tell the activity that data was passed.
                 */
                feedsIntent = new Intent(this, TopicActivity.class);
                // The news id comes from "support.news.id" and is turned into the content URI that
                // TopicActivity reads.
                feedsIntent.setData(TopicActivity.getContentUri(bundle.getLong("support.news.id")));
                feedsIntent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                startActivityForResult(feedsIntent, 0);
                break;
            case DOWNLOAD_EMANUAL:
                downloadEmanual();
                break;

            case CANCEL_DOWNLOAD_EMANUAL:
                // Cancels the download and cleans up, then falls back to the local eManual if one
                // is available.
                mToolsAction.cancelEmanualContentDownload();
                mToolsAction.deleteContent(getContext());
                removeProgressDialog();
                removeScreenDialog();
                if (isLocalEmanualAvailable()) {
                    openEManual();
                }
                break;

            case CANCEL_DOWNLOAD_AND_NOT_OPEN_EMANUAL:
                // Same cleanup without opening anything. The media eject receiver and the
                // language-change check in onResume post this request.
                mToolsAction.cancelEmanualContentDownload();
                mToolsAction.deleteContent(getContext());
                removeProgressDialog();
                removeScreenDialog();
                break;

            case OPEN_ONLINE_EMANUAL:
                mToolsAction.openOnlineEmanual(getContext(), mDefaultEmanualURL);
                break;

            case DOWNLOAD_EMANUAL_SKIP_DIALOG:
                // Shows the no-access dialog, with mRequest null, when offline. When online, the
                // version check runs with mSkipDialog set, so a found update downloads without
                // asking.
                checkConnectivity(true, false);
                if (mHasRadioAccess) {
                    mSkipDialog = true;
                    mToolsAction.verifyEmanualUpdate(getContext(), 0.0F);
                    showDialog(ActivityHelper.EMANUAL_CHECKING_DOWNLOAD_PROGRESS_DIALOG);
                }
                break;

            default:
                break;
        }
        return response;
    }

    private void unregisterReceiver() {
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered, as in onDestroy after openEManual already unregistered it. That case is only
        // logged.
        try {
            unregisterReceiver(mediaEjectBroadcastReceiver);
        } catch (IllegalArgumentException exception) {
            Log.d("SE-Support", "Error to unregister receiver. " + exception.getMessage());
        }
    }

    private void registerReceiver() {
        try {
            // Failures here are logged and do not stop onResume.
            registerReceiver(mediaEjectBroadcastReceiver, mIntentFilter);
        } catch (IllegalArgumentException exception) {
            Log.d("SE-Support", "Error to register receiver. " + exception.getMessage());
        }
    }

    private void openEManual() {
        // The eject handler stays inactive while the eManual is open; onResume registers it again.
        unregisterReceiver();
        mToolsAction.openEmanual(getContext());
    }

    private void openEManualForResult() {
        // Used after a successful download. On return, onActivityResult removes the dialog that
        // was still tracked.
        unregisterReceiver();
        mToolsAction.openEmanualForResult(this);
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        // Returning null while the tracked dialog is showing means showDialog creates nothing new
        // for this id.
        if (sDialog != null && sDialog.isShowing()) {
            dialog = null;
        } else {
            if (id == ActivityHelper.EMANUAL_PROGRESS_DIALOG) {
                // The update and not-available dialogs may lead here, so they are removed before
                // the progress dialog replaces them.
                removeDialog(ActivityHelper.EMANUAL_UPDATE_DIALOG);
                removeDialog(ActivityHelper.EMANUAL_NOT_AVAILABLE_DIALOG);
                mListener = new EmanualErrorDialog(mView, RequestKeys.MainRequests.CANCEL_DOWNLOAD_EMANUAL);
                sProgressView = ActivityHelper.onCreateDialog(getContext(), id, mListener, null);
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setView(sProgressView);
                dialog = builder.create();

                // The Cancel button and the back key both go through CancelProgressListener with
                // CANCEL_DOWNLOAD_EMANUAL. Touching outside is disabled, so those are the only
                // ways to stop the download from this dialog.
                mCancelListener = new CancelProgressListener(mView, RequestKeys.MainRequests.CANCEL_DOWNLOAD_EMANUAL);
                ButtonOnClickListener buttonListener = new ButtonOnClickListener(mCancelListener, DialogInterface.BUTTON_POSITIVE, dialog);
                sProgressView.setButton(R.string.support_dialog_button_cancel_txt, buttonListener);
                dialog.setOnCancelListener(mCancelListener);
                dialog.setCanceledOnTouchOutside(false);

            } else if (id == ActivityHelper.EMANUAL_CHECKING_DOWNLOAD_PROGRESS_DIALOG) {
                dialog = ActivityHelper.onCreateDialog(getContext(), id, null);
            } else {
                // For these ids only the listener differs; the shared call at the end builds the
                // dialog with it.
                if (id == ActivityHelper.NO_RADIO_ACCESS_DIALOG) {
                    mListener = new NoRadioAccessListener(getContext());
                    // Callback methods save mRequest. When the user decides to open
                    // the browser, mRequest is read.
                    if (mRequest != null) {
                        ((NoRadioAccessListener)mListener).setEvent(mView, null, mRequest);
                    }

                } else if (id == ActivityHelper.EMANUAL_NO_USER_GUIDE_UPDATE_WITH_LOCAL_VERSION) {
                    mListener = new EmanualErrorDialog(null, null);

                } else if (id == ActivityHelper.EMANUAL_ERROR_DIALOG) {
                    mListener = new EmanualErrorDialog(mView, mRequest);

                } else if (id == ActivityHelper.EMANUAL_UPDATE_DIALOG) {
                    mListener = new EmanualUpdateDialog(mView, mRequest, RequestKeys.MainRequests.OPEN_EMANUAL);

                } else if (id == ActivityHelper.NO_SPACE_LEFT_DIALOG) {
                    // This is decided when the dialog is built. With a local copy the dialog's
                    // action opens it; without one the dialog just closes.
                    if (isLocalEmanualAvailable()) {
                        mListener = new EmanualErrorDialog(mView, RequestKeys.MainRequests.OPEN_EMANUAL);
                    } else {
                        mListener = new DismissDialog();
                    }
                } else if (id == ActivityHelper.EMANUAL_NO_USER_GUIDE_UPDATE_WITHOUT_LOCAL_VERSION) {
                    mListener = new EmanualErrorDialog(mView, RequestKeys.MainRequests.OPEN_ONLINE_EMANUAL);
                } else if (id == ActivityHelper.SDCARD_NOT_AVAILABLE_DIALOG) {
                    mListener = new EmanualUpdateDialog(mView, RequestKeys.MainRequests.OPEN_ONLINE_EMANUAL, null);
                } else if (id == ActivityHelper.CUSTOMIZATION_PARSING_PROGRESS_DIALOG) {
                    // Returned early, without a listener. The RESET response closes it through
                    // removeScreenDialog after initView.
                    dialog = ActivityHelper.onCreateDialog(getContext(), id, null);
                    return dialog;
                } else {
                    mListener = null;
                }

                dialog = ActivityHelper.onCreateDialog(getContext(), id, mListener);
            }
        }
        return dialog;
    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        super.onPrepareDialog(id, dialog);

        // Dismisses and removes the previously tracked dialog, so at most one dialog is tracked in
        // sDialog and mCurrentDialog.
        if (mCurrentDialog != -1) {
            removeScreenDialog();
        }

        if (id == ActivityHelper.ADDITIONAL_CHARGES_DIALOG) {
            // A new AdditionalChargesDialog is made only when mListener is null. It receives mView
            // and the pending mRequest set by showAdditionalChargesDialog.
            if (mListener == null) {
                if (mSupportAction == null) {
                    mSupportAction = new OnlineSupportAction(this);
                }
                mListener = new AdditionalChargesDialog(getContext(), AdditionalChargesDialog.MAIN_ACTIVITY, mSupportAction);
                ((AdditionalChargesDialog)mListener).setNormalFlowEvent(mView, mRequest);
            }
            CheckBox checkBox = (CheckBox)dialog.findViewById(android.R.id.checkbox);

            // The checkbox starts from the stored DO_NOT_SHOW_DATA_CHARGES_AGAIN preference, and
            // its clicks go to the same listener.
            boolean checked = SupportPreferences.getInstance(this).getBooleanPreferenceValue(SupportPreferences.PreferenceType.DO_NOT_SHOW_DATA_CHARGES_AGAIN);
            checkBox.setChecked(checked);
            checkBox.setOnClickListener(new AdditionalChargesCheckBoxListener(mListener));

            // The right button is the positive OK action and the left button the negative Cancel
            // action. Both are routed through the one listener.
            ButtonOnClickListener buttonListener = new ButtonOnClickListener(mListener, DialogInterface.BUTTON_POSITIVE, dialog);
            Button button = (Button)dialog.findViewById(R.id.buttonRight);
            button.setText(R.string.support_dialog_button_ok_txt);
            button.setOnClickListener(buttonListener);

            buttonListener = new ButtonOnClickListener(mListener, DialogInterface.BUTTON_NEGATIVE, dialog);
            button = (Button)dialog.findViewById(R.id.buttonLeft);
            button.setText(R.string.support_dialog_button_cancel_txt);
            button.setOnClickListener(buttonListener);

        } else if (id == ActivityHelper.EMANUAL_NOT_AVAILABLE_DIALOG) {
            // Rebuilt on each prepare. Its two actions are opening the online eManual and
            // downloading it without the update dialog.
            mListener = new EmanualUpdateDialog(mView, RequestKeys.MainRequests.OPEN_ONLINE_EMANUAL, RequestKeys.MainRequests.DOWNLOAD_EMANUAL_SKIP_DIALOG);
            ButtonOnClickListener buttonListener = new ButtonOnClickListener(mListener, android.R.id.button1, dialog);
            Button button = (Button)dialog.findViewById(android.R.id.button1);
            button.setOnClickListener(buttonListener);

            buttonListener = new ButtonOnClickListener(mListener, android.R.id.button2, dialog);
            button = (Button)dialog.findViewById(android.R.id.button2);
            button.setOnClickListener(buttonListener);
        }
        // Records this dialog as the tracked one, so removeScreenDialog, onSaveInstanceState and
        // onActivityResult can act on it.
        sDialog = dialog;
        mCurrentDialog = id;
    }

    @Override
    public boolean handleResponse(ResponseObject response) {
        if (response.responseCode instanceof ResponseCode) {
            ResponseCode code = (ResponseCode)response.responseCode;
            switch (code) {
                // UPDATE and SUCCESS both refresh the view, if it exists, and send "update_action"
                // to the widget only when widget instances exist. Only SUCCESS stores the feeds
                // language.
                case UPDATE:
                case SUCCESS:
                    if (mView != null) {
                        mView.populate(response);
                    }
                    ComponentName widgetComponent = new ComponentName(getContext(), SupportApplicationWidget.class);
                    AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(getContext());
                    int[] widgetIds = appWidgetManager.getAppWidgetIds(widgetComponent);
                    if (widgetIds.length > 0) {
                        Intent widgetIntent = new Intent(this, SupportApplicationWidget.class);
                        widgetIntent.setAction("update_action");
                        sendBroadcast(widgetIntent);
                    }
                    if (code.equals(ResponseCode.SUCCESS)) {
                        mFeedsAction.setFeedsLanguage(getContext());
                    }
                    break;
                case CANCEL:
                    // A cancelled load simply reloads all items.
                    mFeedsAction.getAllItems(this);
                    break;
                case ERROR:
                    // A full database shows the no-space dialog, and any other error shows the RSS
                    // loading error. Both also pass the response to the view's populate, run
                    // through runOnUiThread.
                    if ((response.exception != null) && (response.exception instanceof DataBaseFullException)) {
                        ActivityHelper.runDialog(this, ActivityHelper.NO_SPACE_LEFT_DISMISS_DIALOG);
                    } else {
                        ActivityHelper.runDialog(this, ActivityHelper.GENERIC_ERROR_LOADING_RSS);
                    }
                    if (mView != null) {
                        runOnUiThread(mView.getPopulate(response));
                    }
                    break;
                case RESET:
                    // This is the answer to the async settings request from onCreate. The view is
                    // built first, then the customization progress dialog is removed.
                    if (response.dataObject instanceof OperatorCustomSettingsBean) {
                        initView((OperatorCustomSettingsBean)response.dataObject);
                        removeScreenDialog();
                    }
                    break;
                default:
                    break;
            }

        } else if (response.responseCode instanceof EmanualResponseCode) {
            handleEmanualResponseCode(response);
        } else if (response.responseCode instanceof FeedsResponseCode) {
            FeedsResponseCode code = (FeedsResponseCode)response.responseCode;
            // The RSS list leads to a cache fetch of up to MAX_POPULAR_TOPICS_ITEMS items. A
            // finished cache clear, started in onResume, leads to a full reload.
            if (code == FeedsResponseCode.NEWS_RSS_LIST_DONE) {
                @SuppressWarnings("unchecked")
                List<IGenericItemBO> listGenericItemBO = (List<IGenericItemBO>)response.dataObject;
                mFeedsAction.getFeedsFromCache(this, MAX_POPULAR_TOPICS_ITEMS, listGenericItemBO);

            } else if (code == FeedsResponseCode.CLEAR_CACHE_DONE) {
                mFeedsAction.getAllItems(this);
            }
        }
        // Returns true for every response, including codes it does not handle.
        return true;
    }

    /**
     * Private method responsible to handle the response code sent from the service to display a specific dialog.
     * 
     * @param response
     *            The {@link ResponseObject} sent from the service.
     * @return If the respond code was handled correctly.
     */
    private boolean handleEmanualResponseCode(ResponseObject response) {
        // Version check steps: EMANUAL_CHECK_VERSION_SUCCESS leads to verifyEmanualUpdate. That
        // yields EMANUAL_UPDATE_SUCCESS with a URL, EMANUAL_NO_UPDATE, or an error code. After the
        // user agrees, DOWNLOAD_EMANUAL runs. Download steps: EMANUAL_DOWNLOAD_UPDATE carries
        // progress, and the flow ends in EMANUAL_DOWNLOAD_SUCCESS or an error.
        EmanualResponseCode code = (EmanualResponseCode)response.responseCode;
        switch (code) {
            case EMANUAL_DOWNLOAD_SUCCESS:
                // Cleans up and opens the downloaded eManual for a result. Resetting
                // mCurrentDialog keeps the language check in onResume from cancelling a finished
                // download.
                mToolsAction.deleteContent(getContext());
                removeProgressDialog();
                removeScreenDialog();
                openEManualForResult();
                mToolsAction.setEmanualLanguage(getContext());
                mCurrentDialog = -1;
                break;
            case EMANUAL_DOWNLOAD_UPDATE:
                if (sProgressView != null) {
                    // dataObject must be an Integer here; sProgressView is null once the dialog
                    // has been removed.
                    sProgressView.setProgress((Integer)response.dataObject);
                }
                break;
            case EMANUAL_DOWNLOAD_ERROR:
                mToolsAction.deleteContent(getContext());
                removeScreenDialog();
                removeProgressDialog();
                // The error dialog's listener reads mRequest, so OPEN_EMANUAL lets it open the
                // local copy. Null leaves it with nothing to open.
                if (isLocalEmanualAvailable()) {
                    mRequest = RequestKeys.MainRequests.OPEN_EMANUAL;
                } else {
                    mRequest = null;
                }
                ActivityHelper.runDialog(this, ActivityHelper.EMANUAL_ERROR_DIALOG);
                Log.e("SE-Support", "[EMANUAL_ERROR]");

                break;
            case EMANUAL_CHECK_VERSION_SUCCESS:
                // dataObject carries the fetched version as a Float, and the next step compares
                // against it.
                mToolsAction.verifyEmanualUpdate(getContext(), (Float)response.dataObject);
                break;
            case EMANUAL_CHECK_VERSION_ERROR:
                // Both version check failures show the not-available dialog, whose actions are
                // online viewing or a direct download.
                removeScreenDialog();
                ActivityHelper.runDialog(this, ActivityHelper.EMANUAL_NOT_AVAILABLE_DIALOG);
                Log.e("SE-Support", "[EMANUAL_CHECK_VERSION_ERROR]");
                break;
            case EMANUAL_CHECK_VERSION_FILE_NOT_FOUND:
                removeScreenDialog();
                ActivityHelper.runDialog(this, ActivityHelper.EMANUAL_NOT_AVAILABLE_DIALOG);
                Log.e("SE-Support", "[EMANUAL_CHECK_VERSION_FILE_NOT_FOUND]");
                break;
            case EMANUAL_UPDATE_ERROR:
                removeScreenDialog();
                // An update failure is not reported when a local copy exists; it is opened
                // instead.
                if (isLocalEmanualAvailable()) {
                    openEManual();
                } else {
                    mRequest = null;
                    ActivityHelper.runDialog(this, ActivityHelper.EMANUAL_ERROR_DIALOG);
                }
                Log.e("SE-Support", "[EMANUAL_UPDATE_ERROR]");
                break;
            case ERROR_MEMORY_FULL:
                // Partial content is deleted before the no-space dialog. That dialog offers the
                // local copy if one exists, decided in onCreateDialog.
                mToolsAction.deleteContent(getContext());
                removeScreenDialog();
                removeProgressDialog();
                ActivityHelper.runDialog(this, ActivityHelper.NO_SPACE_LEFT_DIALOG);
                break;
            case EMANUAL_UPDATE_SUCCESS:
                removeScreenDialog();
                mEmanualURL = (URL)response.dataObject;
                // A null URL means there is nothing to download, so the local copy opens.
                // Otherwise the download starts at once or waits behind EMANUAL_UPDATE_DIALOG,
                // whose confirm posts DOWNLOAD_EMANUAL.
                if (mEmanualURL == null) {
                    openEManual();
                } else {
                    if (mSkipDialog) {
                        mSkipDialog = false;
                        downloadEmanual();
                    } else { // mSkipDialog is false
                        mRequest = RequestKeys.MainRequests.DOWNLOAD_EMANUAL;
                        ActivityHelper.runDialog(this, ActivityHelper.EMANUAL_UPDATE_DIALOG);
                    }
                }
                break;
            case EMANUAL_NO_UPDATE:
                removeScreenDialog();
                // With no update, the local copy opens if present; otherwise the user is told
                // there is no guide.
                if (isLocalEmanualAvailable()) {
                    openEManual();
                } else {
                    ActivityHelper.runDialog(this, ActivityHelper.EMANUAL_NO_USER_GUIDE_UPDATE_WITHOUT_LOCAL_VERSION);
                }
                break;
            default:
                break;
        }
        return true;
    }

    private void showAdditionalChargesDialog(Serializable request) {
        // Must be set before runDialog, because onPrepareDialog gives mRequest to the new
        // AdditionalChargesDialog.
        mRequest = request;
        ActivityHelper.runDialog(this, ActivityHelper.ADDITIONAL_CHARGES_DIALOG);
    }

    private void eManualBoxClicked() {
        // A non-empty operator URL skips all storage, MCC and network checks and opens the eManual
        // at once.
        if (mOperatorEmanualURL != null && mOperatorEmanualURL.length() > 0) {
            unregisterReceiver();
            mToolsAction.openEmanual(getContext());
        } else {
            // Default emanual content.
            String state = Environment.getExternalStorageState();
            // An MCC of -1 means no download is possible. Only an existing local copy on mounted
            // storage can open; every other case shows CANT_DOWNLOAD_EMANUAL_NO_MCC_DIALOG.
            if (mToolsAction.getSimMCC(this) == -1) {
                if (Environment.MEDIA_MOUNTED.equals(state)) {
                    if (isLocalEmanualAvailable()) {
                        openEManual();
                    } else {
                        ActivityHelper.runDialog(this, ActivityHelper.CANT_DOWNLOAD_EMANUAL_NO_MCC_DIALOG);
                    }
                } else {
                    ActivityHelper.runDialog(this, ActivityHelper.CANT_DOWNLOAD_EMANUAL_NO_MCC_DIALOG);
                }
            } else {
                if (Environment.MEDIA_MOUNTED.equals(state)) {
                    if (isLocalEmanualAvailable()) {
                        // Silent check: offline, the local copy opens without a dialog. Online, a
                        // changed eManual language asks to download with
                        // DOWNLOAD_EMANUAL_SKIP_DIALOG, accepted charges start a version check,
                        // and otherwise the local copy opens.
                        checkConnectivity(false, false);
                        if (mHasRadioAccess) {
                            // The locale used to open/download the emanual has changed,
                            // so the new local content has to be downloaded.
                            if (mToolsAction.didEmanualLanguageChanged(getContext())) {
                                mRequest = RequestKeys.MainRequests.DOWNLOAD_EMANUAL_SKIP_DIALOG;
                                ActivityHelper.runDialog(this, ActivityHelper.EMANUAL_UPDATE_DIALOG);
                            } else if (mToolsAction.getClientProperties(this).isAdditionalChargesAccepted()) {
                                updateProcess();
                            } else {
                                openEManual();
                            }
                        } else {
                            openEManual();
                        }
                    } else {
                        // No local copy: offline shows the no-access dialog carrying
                        // OPEN_EMANUAL_NOT_AVAILABLE_DIALOG, and online shows the not-available
                        // dialog directly.
                        checkConnectivity(true, true);
                        if (mHasRadioAccess) {
                            ActivityHelper.runDialog(this, ActivityHelper.EMANUAL_NOT_AVAILABLE_DIALOG);
                        }
                    }
                } else {
                    // Storage not mounted: online leads to the SD card dialog, whose actions open
                    // the online eManual.
                    checkConnectivity(true, true);
                    if (mHasRadioAccess) {
                        ActivityHelper.runDialog(this, ActivityHelper.SDCARD_NOT_AVAILABLE_DIALOG);
                    }
                }
            }
        }
    }

    private void checkConnectivity(final boolean showNoAccessDialog, final boolean showEmanualNotAvailabeDialog) {
        // showNoAccessDialog decides whether offline shows NO_RADIO_ACCESS_DIALOG, and
        // showEmanualNotAvailabeDialog picks its follow-up request. Example: eManualBoxClicked
        // with a local copy passes (false, false), so offline only sets mHasRadioAccess to false.
        ActivityHelper.checkConnectivity(this, new INetworkAccess() {

            @Override
            public void noRadioAccess() {
                if (showNoAccessDialog) {
                    if (showEmanualNotAvailabeDialog) {
                        mRequest = RequestKeys.MainRequests.OPEN_EMANUAL_NOT_AVAILABLE_DIALOG;
                    } else {
                        mRequest = null;
                    }
                    ActivityHelper.runDialog(MainActivity.this, ActivityHelper.NO_RADIO_ACCESS_DIALOG);
                }
                mHasRadioAccess = false;
            }

            @Override
            public void onHome() {
                mHasRadioAccess = true;
            }

            @Override
            public void onRoaming() {
                // Roaming counts as access, after a toast.
                ActivityHelper.runToast(MainActivity.this, R.string.support_dialog_msg_roaming_txt);
                mHasRadioAccess = true;
            }

        }, mToolsAction);
    }

    private void updateProcess() {
        // The checking dialog stays up until a version or update response calls
        // removeScreenDialog.
        showDialog(ActivityHelper.EMANUAL_CHECKING_DOWNLOAD_PROGRESS_DIALOG);
        mToolsAction.getEmanualVersion(getContext());
    }

    private void downloadEmanual() {
        // Uses mEmanualURL from the last EMANUAL_UPDATE_SUCCESS. Progress arrives as
        // EMANUAL_DOWNLOAD_UPDATE in sProgressView.
        showDialog(ActivityHelper.EMANUAL_PROGRESS_DIALOG);
        mToolsAction.downloadEmanualUpdate(getContext(), mEmanualURL);
    }

    @Override
    protected void onDestroy() {
        // The progress view is reset only when a tracked dialog exists, before the dialog itself
        // is removed.
        if (sDialog != null) {
            removeProgressDialog();
        }
        removeScreenDialog();
        if (mView != null) {
            mView.releaseResources();
        }
        // Cleared so handleResponse, which checks mView for null, skips populating once the
        // activity is gone.
        mView = null;
        unregisterReceiver();
        super.onDestroy();
    }

    private void removeProgressDialog() {
        if (sProgressView != null) {
            // Resets the bar and drops the static reference, so later EMANUAL_DOWNLOAD_UPDATE
            // responses are ignored.
            sProgressView.setProgress(0);
            sProgressView = null;
        }
    }

    private void removeScreenDialog() {
        // Dismisses the tracked dialog and removes its cached copy, so the next showDialog for
        // that id rebuilds it. mCurrentDialog is left unchanged.
        if (sDialog != null) {
            sDialog.dismiss();
            sDialog = null;
        }
        if (mCurrentDialog != -1) {
            removeDialog(mCurrentDialog);
        }
    }

    /**
     * Verify if the local emanual is available to open.
     * 
     * @return True if the emanual is available to open.
     */
    private boolean isLocalEmanualAvailable() {
        // The current default Locale, such as language "sv" and country "SE", is mapped to a
        // content locale and checked together with the default content locale.
        String language = Locale.getDefault().getLanguage();
        String country = Locale.getDefault().getCountry();

        // Compute current locale.
        String contentLocale = EManualContentLocale.getContentLocale(language, country);

        // Get default content locale.
        String defaultContentLocale = EManualContentLocale.getDefaultContentLocale(getApplicationContext());
        boolean isAvailable;
        if (mToolsAction.isLocalEmanualAvailable(getContext(), contentLocale, defaultContentLocale)) {
            // When a local copy exists but no eManual language is stored, the current one is
            // stored, so a later didEmanualLanguageChanged has a value to compare.
            if (!mToolsAction.isEmanualLanguageAvailable(getContext())) {
                mToolsAction.setEmanualLanguage(getContext());
            }
            isAvailable = true;
        } else {
            isAvailable = false;
        }
        return isAvailable;
    }

    /**
     * Network callbacks for the operator box links. url and request are filled in by request()
     * before checkConnectivity is called.
     */
    private class OpenBrowser implements INetworkAccess {

        public String url;
        public RequestKeys.MainRequests request;

        @Override
        public void noRadioAccess() {
            // Clears mRequest so the no-access dialog carries no follow-up request.
            mRequest = null;
            ActivityHelper.runDialog(MainActivity.this, ActivityHelper.NO_RADIO_ACCESS_DIALOG);
        }

        @Override
        public void onHome() {
            startActivity();
        }

        @Override
        public void onRoaming() {

            // Only acceptCharges decides the branch. True shows the roaming toast and opens the
            // link; false stores the request and shows the additional charges dialog.
            boolean acceptCharges = mSupportAction.getClientProperties(MainActivity.this).isAdditionalChargesAccepted();
            SupportPreferences prefs = SupportPreferences.getInstance(getContext());
            if (acceptCharges || (acceptCharges && prefs.getBooleanPreferenceValue(SupportPreferences.PreferenceType.DO_NOT_SHOW_DATA_CHARGES_AGAIN))) {
                ActivityHelper.runToast(MainActivity.this, R.string.support_dialog_msg_roaming_txt);
                startActivity();
            } else {
                showAdditionalChargesDialog(request);
            }
        }

        private void startActivity() {
            // Opens url in a new task with ACTION_VIEW, so it is handled by whatever app handles
            // that URI, normally a browser.
            Intent genericIntent = new Intent(Intent.ACTION_VIEW);
            genericIntent.setData(Uri.parse(url));
            genericIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            MainActivity.this.startActivity(genericIntent);
        }
    }
}
