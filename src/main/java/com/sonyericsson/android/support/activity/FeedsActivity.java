/*
 * Shows a list of news items, loaded from a local cache or from the RSS URL in the build
 * properties, with FeedsAction doing the loading and FeedsView rendering each result. onCreate
 * either clears the cache, when the phone language has changed, or reads every stored item. The
 * asynchronous results come back through handleResponse, which chains the next step: a finished
 * cache clear reloads all items, a finished RSS list is matched against the cache, and success or
 * error updates the view, toasts and home-screen widgets. Refresh requests enter through
 * request(), which checks connectivity and either fetches at once or shows an additional-charges
 * dialog. mListener and the static sRequest carry state from dialog creation into onPrepareDialog.
 */
package com.sonyericsson.android.support.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.CheckBox;

import com.sonyericsson.android.support.R;
import com.sonyericsson.android.support.action.FeedsAction;
import com.sonyericsson.android.support.action.INetworkAccess;
import com.sonyericsson.android.support.action.ToolsAction;
import com.sonyericsson.android.support.appwidget.SupportApplicationWidget;
import com.sonyericsson.android.support.controller.FeedsResponseCode;
import com.sonyericsson.android.support.controller.RequestKeys;
import com.sonyericsson.android.support.controller.TutorialResponseCode;
import com.sonyericsson.android.support.listener.AdditionalChargesCheckBoxListener;
import com.sonyericsson.android.support.listener.AdditionalChargesDialog;
import com.sonyericsson.android.support.listener.ButtonOnClickListener;
import com.sonyericsson.android.support.listener.NoRadioAccessListener;
import com.sonyericsson.android.support.utils.ActivityHelper;
import com.sonyericsson.android.support.utils.OnMenuDialogClickListener;
import com.sonyericsson.android.support.view.FeedsView;
import com.sonyericsson.ia.comp.chronos.controller.Controller;
import com.sonyericsson.ia.comp.chronos.controller.Dispatcher;
import com.sonyericsson.ia.comp.chronos.controller.ResponseCode;
import com.sonyericsson.ia.comp.chronos.controller.ResponseObject;
import com.sonyericsson.ia.comp.chronos.controller.ViewHolder;
import com.sonyericsson.ia.model.support.DataBaseFullException;
import com.sonyericsson.ia.model.support.businessobject.IGenericItemBO;
import com.sonyericsson.ia.model.support.preferences.SupportPreferences;
import com.sonyericsson.ia.model.support.utils.BuildProperties;

import java.io.Serializable;
import java.net.URL;
import java.util.List;

/**
 * <pre>
 * {@link FeedsActivity} is screen where user can read news
 * feeds obtained from remote or cache.
 *
 */
public class FeedsActivity extends UserSupportListActivity
        implements Controller, ViewHolder, Dispatcher, OnMenuDialogClickListener {

    /**
     * Created in onCreate, and created again in onPrepareDialog if it is still null when the
     * charges dialog is prepared.
     */
    private FeedsAction mAction;
    private ToolsAction mSelfSupportAction;
    private URL mURL;
    /**
     * Static so it outlives a recreated activity; showAdditionalChargesDialog writes it, and
     * onPrepareDialog reads it when it builds a new AdditionalChargesDialog listener.
     */
    private static Serializable sRequest;
    /**
     * Id of the last prepared dialog, or -1 if none has been prepared; it is static, so it is
     * shared by every instance, and onDestroy uses it to remove that dialog.
     */
    private static int sCurrentDialog = -1;
    private FeedsView mView;
    /**
     * Set on back press so that onSaveInstanceState does not mark the tips screen to be reopened.
     */
    private boolean mIsBackPressed = false;
    /**
     * The one click listener shared between onCreateDialog and onPrepareDialog; its runtime type
     * shows which dialog it was built for.
     */
    private DialogInterface.OnClickListener mListener = null;
    /**
     * While true and the activity was not restored, the next SUCCESS only clears this flag, with
     * no toast and no widget update; an ERROR that falls back to offline data sets it again.
     */
    private boolean mIsFirstLoad = true;
    /**
     * True after recreation from saved state; the next successful load still updates widgets but
     * skips the "updated" toast, then clears the flag.
     */
    private boolean mLanguageThemeChanged = false;

    /**
     * {@inheritDoc}
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screen_feeds);
        mAction = new FeedsAction(this);
        mSelfSupportAction = new ToolsAction(this);
        mURL = BuildProperties.getInstance(this).getNewsRSSURL();
        mView = new FeedsView(this);
        setListAdapter(mView.getAdapter());
        if (ActivityHelper.isReverseWriting()) {
            ActivityHelper.revertWindowTitle(this);
        }
        // A saved state means the activity is being recreated, so the first load is not treated as
        // a fresh start.
        if (savedInstanceState != null) {
            mLanguageThemeChanged = true;
            mIsFirstLoad = false;
        }
        // After a language change the cache is cleared first; the CLEAR_CACHE_DONE response then
        // calls getAllItems from handleResponse.
        if (mAction.didPhoneLanguageChanged(this)) {
            mAction.clearCache(this);
            mAction.setFeedsLanguage(this);
        } else {
            mAction.getAllItems(this);
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the pending news task and removes the last prepared dialog before the activity is
        // torn down.
        mAction.cancelNewsTask();
        removeScreenDialog();
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Id Menu.FIRST + 3 must match the check in onOptionsItemSelected.
        ActivityHelper.addMenuOption(Menu.FIRST + 3, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Dispatches on the enum stored under "news.controller.request" and always returns null.
     * UPDATE_FEEDS is loaded with alreadyRequestAccess false and passes the
     * UPDATE_FEEDS_NOT_REQUEST_ACCESS key, so that key is the one stored for the charges dialog. A
     * direct UPDATE_FEEDS_NOT_REQUEST_ACCESS request loads with access already granted.
     */
    @Override
    public ResponseObject request(Bundle params) {
        final RequestKeys.MainRequests request =
            (RequestKeys.MainRequests) params.getSerializable("news.controller.request");
        switch (request) {
            case INDIVIDUAL_NEWS_TAPPED:
                final Intent topicIntent = new Intent(this, TopicActivity.class);
                final long newsId = params.getLong("support.news.id");
                // The topic screen finds the item through a content URI built from the news id.
                topicIntent.setData(TopicActivity.getContentUri(newsId));
                topicIntent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                startActivityForResult(topicIntent, 0);
                break;
            case UPDATE_FEEDS:
                loadFeeds(RequestKeys.MainRequests.UPDATE_FEEDS_NOT_REQUEST_ACCESS, false);
                break;
            case UPDATE_FEEDS_NOT_REQUEST_ACCESS:
                loadFeeds(request, true);
                break;
            default:
                break;
        }
        return null;
    }

    /**
     * Both preference values are read once, before the connectivity callback runs. On home or
     * roaming, the feed is fetched only if charges are accepted and either access was already
     * requested or the user chose not to see the dialog again. For example, accepted charges with
     * alreadyRequestAccess false and doNotShow false still show the dialog. Without radio access,
     * a dialog is shown instead.
     */
    private void loadFeeds(final RequestKeys.MainRequests request, final boolean alreadyRequestAccess) {
        final SupportPreferences prefs = SupportPreferences.getInstance(getContext());
        final boolean acceptCharges =
                mAction.getClientProperties(this).isAdditionalChargesAccepted();
        final boolean doNotShow = prefs.getBooleanPreferenceValue(
                SupportPreferences.PreferenceType.DO_NOT_SHOW_DATA_CHARGES_AGAIN);
        ActivityHelper.checkConnectivity(this, new INetworkAccess() {

            /**
             * {@inheritDoc}
             */
            @Override
            public void onRoaming() {
                if (acceptCharges && (alreadyRequestAccess || doNotShow)) {
                    // Roaming differs from home only by this toast.
                    ActivityHelper.runToast(FeedsActivity.this, R.string.support_dialog_msg_roaming_txt);
                    // The list is emptied through a CLEAR_LIST response before the download
                    // starts.
                    ResponseObject response = new ResponseObject(null, ResponseCode.CLEAR_LIST);
                    mView.populate(response);
                    mAction.getData(FeedsActivity.this, mURL);
                } else {
                    showAdditionalChargesDialog(request);
                }
            }

            /**
             * {@inheritDoc}
             */
            @Override
            public void onHome() {
                if (acceptCharges && (alreadyRequestAccess || doNotShow)) {
                    ResponseObject response = new ResponseObject(null, ResponseCode.CLEAR_LIST);
                    mView.populate(response);
                    mAction.getData(FeedsActivity.this, mURL);
                } else {
                    showAdditionalChargesDialog(request);
                }
            }

            /**
             * {@inheritDoc}
             */
            @Override
            public void noRadioAccess() {
                ActivityHelper.runDialog(FeedsActivity.this, ActivityHelper.NO_RADIO_ACCESS_DIALOG);
            }
        }, mAction);
    }

    /**
     * The dialog is built and prepared later by the framework, so the request is kept in the
     * static field for onPrepareDialog.
     */
    private void showAdditionalChargesDialog(Serializable request) {
        sRequest = request;
        ActivityHelper.runDialog(this, ActivityHelper.ADDITIONAL_CHARGES_DIALOG);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean returnBool;
        // Opens the e-manual when it is installed, otherwise falls back to the search UI.
        if (item.getItemId() == Menu.FIRST + 3) {
            ToolsAction action = new ToolsAction(null);
            if (action.isEManualInstalled(getApplicationContext())) {
                action.openEmanual(getContext());
            } else {
                onSearchRequested();
            }
            returnBool = true;
        } else {
            returnBool = super.onOptionsItemSelected(item);
        }
        return returnBool;
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public long getLongPreference(String name) {
        return mAction.getLongPreference(name, getContext());
    }

    @Override
    public String getPreference(String name) {
        return mAction.getPreference(name, getContext());
    }

    /**
     * Branches on the runtime type of the response code and always returns true.
     */
    @Override
    public boolean handleResponse(ResponseObject response) {
        if (response.responseCode instanceof ResponseCode) {
            final ResponseCode code = (ResponseCode) response.responseCode;
            switch (code) {
                case UPDATE:
                    mView.populate(response);
                    break;
                case SUCCESS:
                    mView.populate(response);
                    mAction.setFeedsLanguage(getContext());
                    // When the adapter holds exactly one entry after populating, offline data is
                    // requested.
                    if (mView.getAdapter().getCount() == 1) {
                        mAction.getOffLineData(this);
                    } else {
                        if (mIsFirstLoad && !mLanguageThemeChanged) {
                            mIsFirstLoad = false;
                        } else {
                            if (!mLanguageThemeChanged) {
                                ActivityHelper.runToast(this, R.string.support_dialog_msg_updated_txt);
                            }
                            ComponentName widgetComponent = new ComponentName(getContext(),
                                SupportApplicationWidget.class);
                            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(getContext());
                            // The "update_action" broadcast is sent only when at least one
                            // instance of the widget is placed.
                            int[] widgetIds = appWidgetManager.getAppWidgetIds(widgetComponent);
                            if (widgetIds.length > 0) {
                                final Intent i = new Intent(this, SupportApplicationWidget.class);
                                i.setAction("update_action");
                                sendBroadcast(i);
                            }
                            mLanguageThemeChanged = false;
                        }
                    }
                    break;
                case CANCEL:
                    ResponseObject responseObj = new ResponseObject(null,
                            ResponseCode.CLEAR_LIST);
                    mView.populate(responseObj);
                    break;
                // A full database gets its own dialog; any other error shows the RSS error dialog
                // and posts the view update to the UI thread.
                case ERROR:
                    // Failure
                    if (response.exception != null
                        && response.exception instanceof DataBaseFullException) {
                        ActivityHelper.runDialog(this, ActivityHelper.NO_SPACE_LEFT_DIALOG);
                    } else {
                        ActivityHelper.runDialog(this, ActivityHelper.GENERIC_ERROR_LOADING_RSS);
                        runOnUiThread(mView.getPopulate(response));
                        if (mView.getAdapter().getCount() == 1) {
                            mAction.getOffLineData(this);
                            // After falling back to offline data, the next SUCCESS is again
                            // treated as a first load, so it shows no "updated" toast.
                            mIsFirstLoad = true;
                        }
                    }
                    break;
                default:
            }
        } else if (response.responseCode instanceof TutorialResponseCode) {
            final TutorialResponseCode code = (TutorialResponseCode) response.responseCode;
            // The stored items are re-read and the view reset, but only when the list is
            // non-empty, so an empty read leaves the current list in place.
            if (code == TutorialResponseCode.DB_UPDATED) {
                try {
                    List<IGenericItemBO> list = mAction.findAllItems(this);
                    if (list != null && !list.isEmpty()) {
                        mView.populate(new ResponseObject(list, ResponseCode.RESET));
                    }
                } catch (DataBaseFullException e) {
                    Log.e("SE-Support", "Database is full.");
                }
            }
        } else if (response.responseCode instanceof FeedsResponseCode) {
            final FeedsResponseCode code = (FeedsResponseCode) response.responseCode;
            if (code == FeedsResponseCode.NEWS_RSS_LIST_DONE) {
                List<IGenericItemBO> list = (List<IGenericItemBO>) response.dataObject;
                // The downloaded RSS list is passed to the cache lookup together with -1.
                mAction.getFeedsFromCache(this, -1, list);
            } else if (code == FeedsResponseCode.CLEAR_CACHE_DONE) {
                mAction.getAllItems(this);
            }
        }
        return true;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        super.onPrepareDialog(id, dialog);
        // Buttons are rebound on every prepare, using mListener once it holds the listener that
        // belongs to this dialog.
        if (id == ActivityHelper.NO_RADIO_ACCESS_DIALOG) {
            // A listener already built for this dialog, for example by onCreateDialog, is kept;
            // any other listener type is replaced.
            if (!(mListener instanceof NoRadioAccessListener)) {
                mListener = new NoRadioAccessListener(getContext());
            }
            final String textPositive = getResources().getString(R.string.support_dialog_button_ok_txt);
            final String textNegative = getResources().getString(R.string.support_dialog_button_no_txt);
            ((AlertDialog) dialog).setButton(DialogInterface.BUTTON_POSITIVE, textPositive,
                    mListener);
            ((AlertDialog) dialog).setButton(DialogInterface.BUTTON_NEGATIVE, textNegative,
                    mListener);
        } else if (id == ActivityHelper.ADDITIONAL_CHARGES_DIALOG) {
            if (!(mListener instanceof AdditionalChargesDialog)) {
                // Guards the case where the dialog is prepared while mAction has not been set.
                if (mAction == null) {
                    mAction = new FeedsAction(this);
                }
                mListener = new AdditionalChargesDialog(getContext(),
                        AdditionalChargesDialog.FEEDS_ACTIVITY, mAction);
                ((AdditionalChargesDialog) mListener).setNormalFlowEvent(mView, sRequest);
            }
            final CheckBox checkBox = (CheckBox) dialog.findViewById(android.R.id.checkbox);
            final boolean checked = SupportPreferences.getInstance(this).getBooleanPreferenceValue(
                    SupportPreferences.PreferenceType.DO_NOT_SHOW_DATA_CHARGES_AGAIN);
            // The checkbox is reset to the stored "do not show again" preference each time the
            // dialog is prepared.
            checkBox.setChecked(checked);
            checkBox.setOnClickListener(new AdditionalChargesCheckBoxListener(mListener));
            // The layout's own buttons forward their clicks to mListener as BUTTON_POSITIVE or
            // BUTTON_NEGATIVE.
            final ButtonOnClickListener buttonListener =
                    new ButtonOnClickListener(mListener, DialogInterface.BUTTON_POSITIVE, dialog);
            final Button button = (Button) dialog.findViewById(R.id.buttonRight);
            button.setText(R.string.support_dialog_button_ok_txt);
            button.setOnClickListener(buttonListener);
            final ButtonOnClickListener buttonListener1 =
                    new ButtonOnClickListener(mListener, DialogInterface.BUTTON_NEGATIVE, dialog);
            final Button button1 = (Button) dialog.findViewById(R.id.buttonLeft);
            button1.setText(R.string.support_dialog_button_cancel_txt);
            button1.setOnClickListener(buttonListener1);
        }
        // Recorded so that removeScreenDialog can remove this dialog in onDestroy.
        sCurrentDialog = id;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        // mListener is set before ActivityHelper builds the dialog. The no-space dialog dismisses
        // itself and pushes an ERROR response into the view. Any id other than no-space or
        // no-radio gets a null listener; for the charges dialog, onPrepareDialog then builds one.
        if (id == ActivityHelper.NO_SPACE_LEFT_DIALOG) {
            mListener = new DialogInterface.OnClickListener() {

                /**
                 * {@inheritDoc}
                 */
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    if (mView != null) {
                        ResponseObject response = new ResponseObject(null, ResponseCode.ERROR);
                        mView.populate(response);
                    }
                }
            };
        } else if (id == ActivityHelper.NO_RADIO_ACCESS_DIALOG) {
            mListener = new NoRadioAccessListener(getContext());
        } else {
            mListener = null;
        }
        return ActivityHelper.onCreateDialog(this, id, mListener);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The flag is set after the superclass call, and the tips-screen flag is cleared.
        mIsBackPressed = true;
        mSelfSupportAction.setSelfSupportOpenTipsScreen(false);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Unless the user is leaving by back press, the tips screen is marked to be reopened.
        if (!mIsBackPressed) {
            mSelfSupportAction.setSelfSupportOpenTipsScreen(true);
        }
        super.onSaveInstanceState(outState);
    }

    private void removeScreenDialog() {
        // Only runs if a dialog was prepared; the static id is not reset here.
        if (sCurrentDialog != -1) {
            removeDialog(sCurrentDialog);
        }
    }
}
