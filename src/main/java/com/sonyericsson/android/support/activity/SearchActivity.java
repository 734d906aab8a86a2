/*
 * Shows search results for a query that arrives in a search or view intent, and acts on taps on
 * those results. A query from onCreate or onNewIntent is stored as a suggestion. It is then either
 * handed to an eManual, which finishes this activity, or searched through SearchAction and shown
 * in SearchView. Taps come back through request, which opens a video player, a topic, a low-fi
 * tutorial or a web search. Dialogs read the shared mListener, so each path sets it just before it
 * runs a dialog. The last prepared dialog id is kept in the static sCurrentDialog.
 */
package com.sonyericsson.android.support.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;

import com.sonyericsson.android.support.R;
import com.sonyericsson.android.support.action.FeedsAction;
import com.sonyericsson.android.support.action.INetworkAccess;
import com.sonyericsson.android.support.action.OperatorContactAction;
import com.sonyericsson.android.support.action.SearchAction;
import com.sonyericsson.android.support.action.ToolsAction;
import com.sonyericsson.android.support.action.TutorialAction;
import com.sonyericsson.android.support.bean.OperatorCustomSettingsBean;
import com.sonyericsson.android.support.controller.RequestKeys;
import com.sonyericsson.android.support.emanual.EManual;
import com.sonyericsson.android.support.listener.AdditionalChargesCheckBoxListener;
import com.sonyericsson.android.support.listener.AdditionalChargesDialog;
import com.sonyericsson.android.support.listener.ButtonOnClickListener;
import com.sonyericsson.android.support.listener.DismissDialog;
import com.sonyericsson.android.support.listener.NoRadioAccessListener;
import com.sonyericsson.android.support.utils.ActivityHelper;
import com.sonyericsson.android.support.view.SearchView;
import com.sonyericsson.ia.comp.chronos.controller.Dispatcher;
import com.sonyericsson.ia.comp.chronos.controller.ResponseCode;
import com.sonyericsson.ia.comp.chronos.controller.ResponseObject;
import com.sonyericsson.ia.comp.chronos.controller.ViewHolder;
import com.sonyericsson.ia.model.support.DataBaseCorruptException;
import com.sonyericsson.ia.model.support.DataBaseFullException;
import com.sonyericsson.ia.model.support.content.IVideoShared;
import com.sonyericsson.ia.model.support.preferences.SupportPreferences;

import java.io.Serializable;
import java.util.Locale;

/**
 * This is the screen which shows the results of a search
 * and handle the interaction with user.
 */
public class SearchActivity extends UserSupportListActivity implements ViewHolder, Dispatcher {
    /**
     * Bundle key under which onSaveInstanceState stores the language-country string from
     * getPhoneLanguage. onCreate reads it back to tell whether the locale changed across
     * recreation.
     */
    private static final String PREVIOUS_LANGUAGE_KEY = "previous.language.key";
    private SearchAction mSearchAction;
    private SearchView mSearchView;
    private ToolsAction mToolsAction;
    private String mQuery;
    /**
     * Click listener for whichever dialog is next created or prepared. openMovie, performWebSearch
     * and showAdditionalChargesDialog overwrite it before they run a dialog, and onPrepareDialog
     * builds a default one when it is null.
     */
    private DialogInterface.OnClickListener mListener = null;
    /**
     * URL for the video player or browser. request sets it before openMovie or performWebSearch
     * reads it inside their connectivity callbacks.
     */
    private String mLink = null;
    /**
     * Player chosen in onCreate from the operator's mainland-China flag.
     */
    private IVideoShared mVideoPlayer;
    private boolean mIsMainlandChina = false;
    /**
     * Static, so it is shared by all instances and survives a recreation of the activity; -1 means
     * no dialog is recorded. onPrepareDialog sets it and removeScreenDialog resets it.
     */
    private static int sCurrentDialog = -1;
    /**
     * Language-country string saved by the previous instance, or null on a first start.
     */
    private String mPreviousLanguage = null;
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, so this call has to stay first.
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        setContentView(R.layout.screen_search_list);
        mSearchAction = new SearchAction(this);
        TutorialAction mTutorialAction = new TutorialAction(this);

        OperatorContactAction mOperatorAction = new OperatorContactAction(this, getApplicationContext());
        OperatorCustomSettingsBean operatorSettings = mOperatorAction.getOperatorCustomSettings(this);
        mIsMainlandChina = operatorSettings.isMainlandChina;
        // Example: an operator flagged as mainland China gets the Youku player here and Baidu web
        // search in request; any other operator gets YouTube and Google.
        if (mIsMainlandChina) {
            mVideoPlayer = mTutorialAction.getYoukuPlayer(getContext());
        } else {
            mVideoPlayer = mTutorialAction.getYoutubePlayer(getContext());
        }

        mSearchView = new SearchView(this);
        mToolsAction = new ToolsAction(this);

        Intent startIntent = getIntent();
        String action = null;
        if (startIntent != null) {
            String query = null;
            // Prefers the SearchManager.QUERY extra and falls back to user_query. The fallback may
            // be null when neither extra is set, and it is still passed to storeSuggetion.
            if (startIntent.getStringExtra(SearchManager.QUERY) != null) {
                query = startIntent.getStringExtra(SearchManager.QUERY);
                mSearchAction.storeSuggetion(this, query);
            } else {
                query = startIntent.getStringExtra("user_query");
                mSearchAction.storeSuggetion(this, query);
            }
            action = startIntent.getAction();
        }

        mPreviousLanguage = null;
        String currentLanguage = getPhoneLanguage();
        // Only a recreated activity has saved state. A first start leaves mPreviousLanguage null,
        // so a search or view intent always goes to startSearch below.
        if (savedInstanceState != null) {
            mPreviousLanguage = savedInstanceState.getString(PREVIOUS_LANGUAGE_KEY);
        }

        // With any other action, or none, the layout stays empty and no search starts.
        if (action != null && (action.equals(Intent.ACTION_SEARCH) || action.equals(Intent.ACTION_VIEW))) {
            // The locale changed since the state was saved, e.g. saved en-GB and now de-DE.
            // Instead of searching, the list is cleared, cached movie items and feeds are dropped
            // and the search language is reset, so only the header with the query is shown.
            if (mPreviousLanguage != null && !mPreviousLanguage.equals(currentLanguage)) {
                TutorialAction tutorialAction = new TutorialAction(null);
                FeedsAction feedsAction = new FeedsAction(null);
                try {
                    final ResponseObject data = new ResponseObject(null, ResponseCode.CLEAR_LIST);
                    mSearchView.populate(data);
                    if (action != null) {
                        mQuery = startIntent.getStringExtra(SearchManager.QUERY);
                        if (mQuery == null) {
                            mQuery = startIntent.getStringExtra("user_query");
                        }
                    }
                    mSearchView.setSearchHeader(mQuery);
                    tutorialAction.removeAllMovieItems(getContext());
                    feedsAction.clearCache(getContext());
                    mSearchAction.setSearchLanguage(getContext());
                } catch (DataBaseFullException e) {
                    // Only DataBaseFullException is caught here, and it shows the no-space dialog.
                    ActivityHelper.runDialog(this, ActivityHelper.NO_SPACE_LEFT_DIALOG);
                }
            } else {
                startSearch(startIntent);
            }
        }

        if (ActivityHelper.isReverseWriting()) {
            ActivityHelper.revertWindowTitle(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // After a locale change, a charges or no-radio dialog recorded by the previous instance is
        // removed. removeDialog makes the next show create it again through onCreateDialog.
        if (mPreviousLanguage != null && !mPreviousLanguage.equals(getPhoneLanguage())) {
            if (sCurrentDialog == ActivityHelper.ADDITIONAL_CHARGES_DIALOG
                    || sCurrentDialog == ActivityHelper.NO_RADIO_ACCESS_DIALOG) {
                removeScreenDialog();
            }
        }
    }

    @Override
    protected void onNewIntent(final Intent intent) {
        if (intent != null) {
            // setIntent makes later getIntent calls return this newest intent instead of the one
            // that started the activity.
            setIntent(intent);
            if (intent.getStringExtra(SearchManager.QUERY) != null) {
                String query = intent.getStringExtra(SearchManager.QUERY);
                mSearchAction.storeSuggetion(this, query);
            } else {
                String query = intent.getStringExtra("user_query");
                mSearchAction.storeSuggetion(this, query);
            }
            String action = intent.getAction();
            // Unlike onCreate, no language check happens here, so a search or view action always
            // goes straight to startSearch.
            if (action != null && (action.equals(Intent.ACTION_SEARCH) || action.equals(Intent.ACTION_VIEW))) {
                startSearch(intent);
            }
        }
    }

    @Override
    protected void onSaveInstanceState(final Bundle outState) {
        // Saved on every state save, so the next onCreate compares against the language in force
        // when this instance was last saved.
        outState.putString(PREVIOUS_LANGUAGE_KEY, getPhoneLanguage());
        super.onSaveInstanceState(outState);
    }

    /**
     * Reads the query with the same extra precedence as onCreate. With no query it shows a hint
     * toast and opens the search UI through onSearchRequested, and the screen is left as it is.
     */
    private void startSearch(final Intent startIntent) {
        mQuery = startIntent.getStringExtra(SearchManager.QUERY);
        if (mQuery == null) {
            mQuery = startIntent.getStringExtra("user_query");
        }

        if (mQuery == null) {
            ActivityHelper.runToast(this, R.string.support_search_screen_minipopup_search_field_txt);
            onSearchRequested();
        } else {
            // The query goes to the eManual when it is installed or the operator requires the customized one.
            OperatorContactAction action = new OperatorContactAction(null, getApplicationContext());
            OperatorCustomSettingsBean operatorSettings = action.getOperatorCustomSettings(getApplicationContext());
            boolean isUserSupportRemoved = operatorSettings.isUserSupportRemoved;
            // An installed eManual takes precedence over the isUserSupportRemoved setting. In both
            // branches the query is handed over through the static EManual.setQuery, and this
            // activity finishes before the eManual opens, so it does not stay behind it.
            if (mToolsAction.isEManualInstalled(getApplicationContext())) {
                EManual.setQuery(mQuery);
                finish();
                mToolsAction.openEmanual(getContext());
            } else if (isUserSupportRemoved) {
                EManual.setQuery(mQuery);
                finish();
                mToolsAction.openCustomizedEmanual(getContext());
            } else {
                // Clears the previous results before SearchAction starts the new search for
                // mQuery.
                mSearchView.populate(new ResponseObject(null, ResponseCode.CLEAR_LIST));
                mSearchView.setSearchHeader(mQuery);
                mSearchAction.startSearch(getContext(), mQuery);
            }
        }
    }

    @Override
    public Context getContext() {
        return this;
    }

    /**
     * Returns 0 for every key.
     */
    public long getLongPreference(final String key) {
        return 0;
    }

    /**
     * Returns null for every key.
     */
    public String getPreference(final String key) {
        return null;
    }

    /**
     * Entry point for taps on results. The request kind is the Serializable stored under
     * support.search.request, and kinds not listed do nothing. Every branch returns null.
     */
    public ResponseObject request(final Bundle parameters) {
        RequestKeys.MainRequests request = (RequestKeys.MainRequests)parameters.getSerializable("support.search.request");
        switch (request) {
            case INDIVIDUAL_MOVIE_TAPPED :
                mLink = parameters.getString("support.movie.link");
                // A first tap passes the NOT_REQUEST_ACCESS kind as the flow to resume after the
                // charges dialog, with alreadyRequestAccess false. When that kind comes back here,
                // openMovie runs with true, so accepted charges then play the movie directly.
                openMovie(RequestKeys.MainRequests.INDIVIDUAL_MOVIE_TAPPED_NOT_REQUEST_ACCESS, false);
                break;
            case INDIVIDUAL_MOVIE_TAPPED_NOT_REQUEST_ACCESS :
                mLink = parameters.getString("support.movie.link");
                openMovie(request, true);
                break;
            case INDIVIDUAL_NEWS_TAPPED :
                final Intent topicIntent = new Intent(this, TopicActivity.class);
                topicIntent.setData(TopicActivity.getContentUri(parameters.getLong("support.news.id")));
                // Keeps the topic screen out of the recents list.
                topicIntent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                startActivityForResult(topicIntent, 0);
                break;
            case INDIVIDUAL_LOWFI_TAPPED :
                final String lowFiId = parameters.getString("support.lowfi.id");
                final Intent lowfiTutorialIntent = new Intent(this, LowFiTutorialActivity.class);
                // CLEAR_TOP reuses a tutorial screen already in the task by finishing the
                // activities above it.
                lowfiTutorialIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                lowfiTutorialIntent.putExtra("lowfi.id.extra", lowFiId);
                startActivityForResult(lowfiTutorialIntent, 0);
                break;
            case INDIVIDUAL_WEB_SEARCH_TAPPED :
                if (mIsMainlandChina) {
                    mLink = mSearchAction.getBaiduSearchURL(getContext(), mQuery);
                } else {
                    mLink = mSearchAction.getGoogleSearchURL(getContext(), mQuery);
                }
                // The URL is built from the current mQuery before performWebSearch opens it.
                performWebSearch();
                break;
            default :
                break;
        }
        return null;
    }

    /**
     * Opens mLink in the chosen video player once connectivity is known. Playback needs accepted
     * charges plus either an earlier access request or the do-not-show preference. Example:
     * charges accepted with neither flag shows the charges dialog, while charges accepted with
     * doNotShow true plays at once. If the player is not installed, nothing starts.
     */
    private void openMovie(final RequestKeys.MainRequests majorFlow, final boolean alreadyRequestAccess) {
        final SupportPreferences prefs = SupportPreferences.getInstance(getContext());
        // Read once before the connectivity check and captured as finals, so the callbacks use
        // these values.
        final boolean acceptCharges = mSearchAction.getClientProperties(this).isAdditionalChargesAccepted();
        final boolean doNotShow = prefs.getBooleanPreferenceValue(SupportPreferences.PreferenceType.DO_NOT_SHOW_DATA_CHARGES_AGAIN);

        ActivityHelper.checkConnectivity(this, new INetworkAccess() {
            public void onRoaming() {
                if (acceptCharges && (alreadyRequestAccess || doNotShow)) {
                    // Roaming differs from home only by this warning toast.
                    ActivityHelper.runToast(SearchActivity.this, R.string.support_dialog_msg_roaming_txt);
                    if (mVideoPlayer.isPlayerInstalled(getContext())) {
                        Intent intent = mVideoPlayer.getPlayerIntent(mLink);
                        // NEW_TASK starts the player in its own task.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                } else {
                    showAdditionalChargesDialog(majorFlow);
                }
            }

            public void onHome() {
                if (acceptCharges && (alreadyRequestAccess || doNotShow)) {
                    if (mVideoPlayer.isPlayerInstalled(getContext())) {
                        Intent intent = mVideoPlayer.getPlayerIntent(mLink);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                } else {
                    showAdditionalChargesDialog(majorFlow);
                }
            }
            public void noRadioAccess() {
                // The listener is set before the dialog runs because onCreateDialog and
                // onPrepareDialog bind mListener to the dialog buttons.
                mListener = new NoRadioAccessListener(getContext());
                ActivityHelper.runDialog(SearchActivity.this, ActivityHelper.NO_RADIO_ACCESS_DIALOG);
            }
        }, mSearchAction);
    }

    /**
     * Opens mLink through ACTION_VIEW with no charges consent. Roaming only adds a toast, and no
     * radio shows the no-radio dialog instead.
     */
    private void performWebSearch() {
        ActivityHelper.checkConnectivity(this, new INetworkAccess() {
            public void onRoaming() {
                ActivityHelper.runToast(SearchActivity.this, R.string.support_dialog_msg_roaming_txt);
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(mLink));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }

            public void onHome() {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(mLink));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }

            public void noRadioAccess() {
                mListener = new NoRadioAccessListener(getContext());
                ActivityHelper.runDialog(SearchActivity.this, ActivityHelper.NO_RADIO_ACCESS_DIALOG);
            }
        }, mSearchAction);
    }

    /**
     * UPDATE responses fill the list and redraw the header. ERROR responses show the no-data
     * dialog for a corrupt database and the no-space dialog for any other exception or none. Other
     * codes are ignored, and the result is always true.
     */
    public boolean handleResponse(final ResponseObject response) {
        if (response.responseCode.equals(ResponseCode.UPDATE)) {
            mSearchAction.setSearchLanguage(getContext());
            mSearchView.populate(response);
            mSearchView.setSearchHeader(mQuery);
        } else if (response.responseCode.equals(ResponseCode.ERROR)) {
            if (response.exception != null && response.exception instanceof DataBaseCorruptException) {
                ActivityHelper.runDialog(SearchActivity.this, ActivityHelper.NO_DATA_AVAILABLE_DIALOG);
            } else {
                ActivityHelper.runDialog(SearchActivity.this, ActivityHelper.NO_SPACE_LEFT_DIALOG);
            }
        }
        return true;
    }
    /**
     * Getter for support search action.
     *
     * @return The support search action.
     */
    public SearchAction getAction() {
        return mSearchAction;
    }

    @Override
    protected Dialog onCreateDialog(final int id) {
        // The no-space dialog always gets a new DismissDialog, and every other id gets whatever
        // mListener holds at creation. A managed dialog is created once and reused until
        // removeDialog, so later listener changes reach it only through onPrepareDialog.
        return (id == ActivityHelper.NO_SPACE_LEFT_DIALOG) ? ActivityHelper.onCreateDialog(this, id, new DismissDialog())
                : ActivityHelper.onCreateDialog(this, id, mListener);
    }

    /**
     * Builds the charges listener with the flow to resume and the video link, then runs the
     * charges dialog. The listener must be set first, because both dialog callbacks read
     * mListener.
     */
    private void showAdditionalChargesDialog(final Serializable majorFlow) {
        mListener = new AdditionalChargesDialog(this, AdditionalChargesDialog.SEARCH_ACTIVITY, mSearchAction);
        ((AdditionalChargesDialog)mListener).setNormalFlowEvent(mSearchView, majorFlow);
        ((AdditionalChargesDialog)mListener).setLink(mLink);
        ActivityHelper.runDialog(SearchActivity.this, ActivityHelper.ADDITIONAL_CHARGES_DIALOG);
    }
    @Override
    protected void onPrepareDialog(final int id, final Dialog dialog) {
        super.onPrepareDialog(id, dialog);
        // The framework runs this before each show of a managed dialog, so the buttons are bound
        // to the current mListener every time. A null mListener gets a default listener.
        if (id == ActivityHelper.NO_RADIO_ACCESS_DIALOG) {
            if (mListener == null) {
                mListener = new NoRadioAccessListener(getContext());
            }
            String dialogPositive = getResources().getString(R.string.support_dialog_button_ok_txt);
            String dialogNegative = getResources().getString(R.string.support_dialog_button_no_txt);

            ((AlertDialog)dialog).setButton(DialogInterface.BUTTON_POSITIVE, dialogPositive, mListener);
            ((AlertDialog)dialog).setButton(DialogInterface.BUTTON_NEGATIVE, dialogNegative, mListener);

        } else if (id == ActivityHelper.ADDITIONAL_CHARGES_DIALOG) {
            if (mListener == null) {
                if (mSearchAction == null) {
                    mSearchAction = new SearchAction(this);
                }
                mListener = new AdditionalChargesDialog(this, AdditionalChargesDialog.SEARCH_ACTIVITY, mSearchAction);
            }

            final CheckBox checkBox = (CheckBox)dialog.findViewById(android.R.id.checkbox);
            boolean notShowAgain = SupportPreferences.getInstance(this).getBooleanPreferenceValue(
                    SupportPreferences.PreferenceType.DO_NOT_SHOW_DATA_CHARGES_AGAIN);
            // The checkbox shows the stored do-not-show preference each time the dialog appears.
            checkBox.setChecked(notShowAgain);
            checkBox.setOnClickListener(new AdditionalChargesCheckBoxListener(mListener));

            ButtonOnClickListener listener = new ButtonOnClickListener(mListener, DialogInterface.BUTTON_POSITIVE, dialog);
            // OK sits on the right button and cancel on the left. Both route through mListener as
            // positive and negative clicks.
            Button button = (Button)dialog.findViewById(R.id.buttonRight);
            button.setText(R.string.support_dialog_button_ok_txt);
            button.setOnClickListener(listener);

            listener = new ButtonOnClickListener(mListener, DialogInterface.BUTTON_NEGATIVE, dialog);
            button = (Button)dialog.findViewById(R.id.buttonLeft);
            button.setText(R.string.support_dialog_button_cancel_txt);
            button.setOnClickListener(listener);
        }
        // Recorded for every id, including ids with no special handling, so removeScreenDialog can
        // drop it later.
        sCurrentDialog = id;
    }

    /**
     * Joins language and country with a hyphen, e.g. de and DE give de-DE. A change in either part
     * counts as a language change in onCreate and onResume.
     */
    private String getPhoneLanguage() {
        String locale = Locale.getDefault().getLanguage();
        String language = Locale.getDefault().getCountry();
        return locale + "-" + language;
    }

    private void removeScreenDialog() {
        // Does nothing when no dialog is recorded; otherwise it removes the dialog and resets the
        // marker.
        if (sCurrentDialog != -1) {
            removeDialog(sCurrentDialog);
            sCurrentDialog = -1;
        }
    }
}
