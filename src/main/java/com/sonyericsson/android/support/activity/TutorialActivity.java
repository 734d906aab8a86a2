/*
 * Lists tutorial videos and plays them, acting as both controller and view holder for a
 * TutorialView. onCreate picks a video player from the operator settings: Youku when the operator
 * is mainland China, YouTube otherwise. The view sends work through request() as a Bundle keyed
 * "movies.controller.request", and results come back through handleResponse(). Each network step
 * first passes ActivityHelper.checkConnectivity. If access is not allowed yet, the request and
 * link are parked in static fields and the additional charges dialog is shown. onPrepareDialog
 * then builds that dialog's listener from the parked values.
 */
package com.sonyericsson.android.support.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;

import com.sonyericsson.android.support.R;
import com.sonyericsson.android.support.action.INetworkAccess;
import com.sonyericsson.android.support.action.OperatorContactAction;
import com.sonyericsson.android.support.action.ToolsAction;
import com.sonyericsson.android.support.action.TutorialAction;
import com.sonyericsson.android.support.bean.OperatorCustomSettingsBean;
import com.sonyericsson.android.support.controller.RequestKeys;
import com.sonyericsson.android.support.controller.TutorialResponseCode;
import com.sonyericsson.android.support.listener.AdditionalChargesCheckBoxListener;
import com.sonyericsson.android.support.listener.AdditionalChargesDialog;
import com.sonyericsson.android.support.listener.ButtonOnClickListener;
import com.sonyericsson.android.support.listener.NoRadioAccessListener;
import com.sonyericsson.android.support.utils.ActivityHelper;
import com.sonyericsson.android.support.utils.OnMenuDialogClickListener;
import com.sonyericsson.android.support.view.TutorialView;
import com.sonyericsson.ia.comp.chronos.controller.Controller;
import com.sonyericsson.ia.comp.chronos.controller.Dispatcher;
import com.sonyericsson.ia.comp.chronos.controller.ResponseCode;
import com.sonyericsson.ia.comp.chronos.controller.ResponseObject;
import com.sonyericsson.ia.comp.chronos.controller.ViewHolder;
import com.sonyericsson.ia.model.support.DataBaseFullException;
import com.sonyericsson.ia.model.support.businessobject.IMovieItemBO;
import com.sonyericsson.ia.model.support.businessobject.MovieItemBO;
import com.sonyericsson.ia.model.support.content.IVideoShared;
import com.sonyericsson.ia.model.support.listener.ModelObserver;
import com.sonyericsson.ia.model.support.preferences.SupportPreferences;

import java.io.Serializable;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Iterator;
import java.util.List;

/**
 * This screen shows the lists of the tutorial videos available. It lists the
 * title, a brief description and a thumbnail of them. Selecting one of the
 * items will start the video associated with this.
 */
public class TutorialActivity extends UserSupportListActivity implements
		Controller, ViewHolder, Dispatcher, OnMenuDialogClickListener {

	private TutorialAction mAction;
	private TutorialView mView;

	/**
	 * Set once in onCreate; supplies the RSS URL, the tutorial URL and the intents that start
	 * playback.
	 */
	private IVideoShared mVideoPlayer;
	/**
	 * Read fresh on each movie fetch, then used later by the connectivity callbacks in
	 * getMoviesData.
	 */
	private URL mURL;
	/**
	 * Set true when a movie fetch starts; after that, a fetch runs again only when isRefresh is
	 * true.
	 */
	private boolean mDownloaded;
	/**
	 * Static, so shared by all instances of the activity in the process; holds the item link while
	 * the charges dialog is pending, or null for a category request.
	 */
	private static String sLink;
	/**
	 * The request handed to the charges dialog listener in onPrepareDialog; static like sLink.
	 */
	private static Serializable sRequest;
	/**
	 * Shared by every dialog id, so each dialog rebuilds or replaces it before use.
	 */
	private DialogInterface.OnClickListener mListener = null;
	/**
	 * Id of the last dialog prepared, or -1 if none has been; used by removeScreenDialog and
	 * onResume.
	 */
	private static int sCurrentDialog = -1;
	/**
	 * True from each onResume until the next SUCCESS_CATEGORY response, which decides between an
	 * automatic load and the "updated" toast.
	 */
	private boolean mIsFirstLoad = true;

	/**
	 * Limits the automatic server load in handleResponse to once per onCreate.
	 */
	private boolean mWasOnCreateCalled = false;

	/**
	 * Called when the activity starts.
	 */
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.screen_movies);

		mDownloaded = false;
		mListener = null;
		mAction = new TutorialAction(this);

		// The operator settings decide which player backs every later URL and intent.
		OperatorContactAction operatorAction = new OperatorContactAction(this,
				getApplicationContext());
		OperatorCustomSettingsBean customSettings = operatorAction
				.getOperatorCustomSettings(this);

		if (customSettings.isMainlandChina) {
			mVideoPlayer = mAction.getYoukuPlayer(getContext());
		} else {
			mVideoPlayer = mAction.getYoutubePlayer(getContext());
		}

		// The view is told the player name; the DB flag is true here and in onResume, and false
		// only right before a network fetch.
		mView = new TutorialView(this, mVideoPlayer.getPlayerName());
		mView.setGetFromDB(true);
		mWasOnCreateCalled = true;

		if (ActivityHelper.isReverseWriting()) {
			ActivityHelper.revertWindowTitle(this);
		}

		// With a player installed, the local tutorial item is added and the list shown; every
		// connectivity outcome then clears the list.
		if (mVideoPlayer.isPlayerInstalled(this)) {
			checkTutorialVideo();
			mView.showListMoviesList(true);

			ActivityHelper.checkConnectivity(this, new INetworkAccess() {
				@Override
				public void onRoaming() {
					ResponseObject response = new ResponseObject(null,
							ResponseCode.CLEAR_LIST);
					mView.populate(response);
				}

				@Override
				public void onHome() {
					ResponseObject response = new ResponseObject(null,
							ResponseCode.CLEAR_LIST);
					mView.populate(response);
				}

				@Override
				public void noRadioAccess() {
					ResponseObject response = new ResponseObject(null,
							ResponseCode.CLEAR_LIST);
					mView.populate(response);
				}
			}, mAction);
		} else {
			// Without a player the movie list is hidden and nothing is loaded.
			mView.showListMoviesList(false);
		}

		if (ActivityHelper.isReverseWriting()) {
			ActivityHelper.revertWindowTitle(this);
		}
	}

	@Override
	protected void onDestroy() {
		// Drops the last shown dialog before the running movie task is cancelled and the view's
		// resources are released.
		removeScreenDialog();

		mAction.cancelMoviesTask();
		mView.releaseResources();
		super.onDestroy();
	}

	/**
	 * Called by other views whenever they need to access data that they don't
	 * have.
	 * 
	 * @param params
	 *            All the information needed by the controller to start the
	 *            modification of the user support movies. This param can be
	 *            (but not limited to): - the request type (MainRequests
	 *            parameter)
	 * @return ResponseObject object with the data.
	 */
	@Override
	public ResponseObject request(final Bundle params) {
		// A null Bundle is ignored and null is returned.
		if (params != null) {
			RequestKeys.MainRequests request = (RequestKeys.MainRequests) params
					.getSerializable("movies.controller.request");
			// Only HAS_RADIO_ACCESS returns a response; every other case returns null.
			switch (request) {
			// First step of a two-step flow: it checks access with alreadyRequestAccess false and
			// parks OPEN_MOVIES_NOT_REQUEST_ACCESS as the request for the charges dialog.
			case OPEN_MOVIES_CATEGORY:
				getMoviesData(true,
						RequestKeys.MainRequests.OPEN_MOVIES_NOT_REQUEST_ACCESS, false);
				break;

			case OPEN_MOVIES_NOT_REQUEST_ACCESS:
				// Second step: skips the prompt only if charges are also accepted, since the check
				// needs acceptCharges and (alreadyRequestAccess or doNotShow).
				getMoviesData(true, request, true);
				break;

			case PLAY_LOCAL_TUTORIAL_VIDEO:
				// The path is the external storage path, "/" and the video name, e.g.
				// "<storage>/<name>"; if the video is absent nothing happens.
				if (mAction.isTutorialVideoPresent(getContext())) {
					String videoPath = Environment.getExternalStorageDirectory()
							.getPath()
							+ "/" + mAction.getTutorialVideoName(getContext());

					playTutorialVideo(videoPath);
				}
				break;

			case PLAY_ONLINE_TUTORIAL_VIDEO:
				try {
					// A null player intent starts nothing; a malformed URL is only logged.
					URL url = mVideoPlayer.getTutorialURL();
					Intent playerIntent = mVideoPlayer.getPlayerIntent(url
							.toString());
					if (playerIntent != null) {
						playerIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(playerIntent);
					}
				} catch (MalformedURLException e) {
					Log.e("SE-Support", "Malformed Tutorial URL", e);
				}
				break;

			case LOAD_MOVIE_THUMBNAIL:
				// The item travels under "support.movie.item", with mAction passed as the model
				// observer.
				mAction.loadMovieThumbnail(
						this,
						(IMovieItemBO) params
								.getSerializable("support.movie.item"),
						getModelObserver());
				break;

			case LOAD_YOUTUBE_DATA:
				mAction.getYouTubeData(
						getApplicationContext(),
						(IMovieItemBO) params
								.getSerializable("support.movie.item"),
						getModelObserver(), params
								.getBoolean("support.movie.get.from.db"));
				break;

			case HAS_RADIO_ACCESS:
				// Wraps the client's radio access flag in a SUCCESS response.
				ResponseObject response = new ResponseObject(
						mAction.getClientProperties(this).hasRadioAccess(),
						ResponseCode.SUCCESS);
				return response;

			case TUTORIAL_VIDEO_PRESENT:
				// Re-adds the local tutorial item to the view if the video file exists.
				checkTutorialVideo();
				break;

			case OPEN_ITEM_URL:
				// Same two-step pattern as the category case, but for one item's link.
				getMoviesData(
						RequestKeys.MainRequests.OPEN_ITEM_URL_NOT_REQUEST_ACCESS,
						params.getString("support.movie.link"), false);
				break;

			case OPEN_ITEM_URL_NOT_REQUEST_ACCESS:
				getMoviesData(request,
						params.getString("support.movie.link"), true);
				break;

			case FINISH_TUTORIAL_ACTIVITY:
				finish();
				break;

			default:
				// Do nothing
				break;
			}
		}

		return null;
	}

	/**
	 * Reads charge acceptance and the do-not-show preference before the check; the callbacks
	 * capture these values. Example: acceptCharges true, alreadyRequestAccess false, doNotShow
	 * true plays the link at once. acceptCharges false always shows the charges dialog.
	 */
	private void getMoviesData(final RequestKeys.MainRequests request, final String link,
			boolean alreadyRequestAccess) {
		final SupportPreferences prefs = SupportPreferences
				.getInstance(getContext());
		final boolean acceptCharges = mAction
				.getClientProperties(this).isAdditionalChargesAccepted();
		final boolean doNotShow = prefs.getBooleanPreferenceValue(
				SupportPreferences.PreferenceType.DO_NOT_SHOW_DATA_CHARGES_AGAIN);

		ActivityHelper.checkConnectivity(this, new INetworkAccess() {
			@Override
			public void onRoaming() {
				if (acceptCharges && (alreadyRequestAccess || doNotShow)) {
					ActivityHelper.runToast(TutorialActivity.this,
							R.string.support_dialog_msg_roaming_txt);
					// A toast warns of roaming before playback; a null intent starts nothing.
					Intent intent = mVideoPlayer.getPlayerIntent(link);
					if (intent != null) {
						startActivity(intent);
					}
				} else {
					showAdditionalChargesDialog(request, link);
				}
			}

			@Override
			public void onHome() {
				if (acceptCharges && (alreadyRequestAccess || doNotShow)) {
					// Only the home path catches ActivityNotFoundException, which is logged.
					try {
						Intent intentHome = mVideoPlayer.getPlayerIntent(link);
						if (intentHome != null) {
							startActivity(intentHome);
						}
					} catch (ActivityNotFoundException e) {
						Log.e("Error", "Activity not found");
					}
				} else {
					showAdditionalChargesDialog(request, link);
				}
			}

			@Override
			public void noRadioAccess() {
				// No radio gives the no-radio-access dialog whatever the charge settings.
				ActivityHelper.runDialog(TutorialActivity.this, ActivityHelper.NO_RADIO_ACCESS_DIALOG);
			}
		}, mAction);
	}

	public int getDialogTitle() {
		return R.string.support_main_screen_button_tutorials_txt;
	}

	/**
	 * Allows to get the model observer.
	 * 
	 * @return the model observer.
	 */
	public ModelObserver getModelObserver() {
		// The action itself observes model changes.
		return mAction;
	}

	/**
	 * Gets the interface for the views and the controller that have a holder to
	 * the screen.
	 * 
	 * @return getContext in the Interface Context.
	 */
	@Override
	public Context getContext() {
		return this;
	}

	/**
	 * This method has the logic when movie list is modified.
	 * 
	 * @param response
	 *            the data returned from the controller.
	 * @return always true.
	 */
	@Override
	public boolean handleResponse(final ResponseObject response) {
		// Generic codes only act on ERROR; any other code type is cast to TutorialResponseCode.
		if (response.responseCode instanceof ResponseCode){
			ResponseCode code = (ResponseCode) response.responseCode;
			if (code.equals(ResponseCode.ERROR)) {
				if ((response.exception != null)
						&& response.exception instanceof DataBaseFullException) {
					// A full database gets its own dialog; every other error gets the generic
					// loading dialog.
					ActivityHelper.runDialog(this, ActivityHelper.NO_SPACE_LEFT_DIALOG);
				} else {
					ActivityHelper.runDialog(this, ActivityHelper.GENERIC_ERROR_LOADING_RSS);
				}
			}
		} else {
			TutorialResponseCode code = (TutorialResponseCode) response.responseCode;
			switch (code) {
			case DB_UPDATED:
				try {
					// One UPDATE_CATEGORY is sent per stored item. Each one carries that
					// stored item.
					List<IMovieItemBO> list = mAction.findAll(this);
					Iterator<IMovieItemBO> iter = list.iterator();
					while (iter.hasNext()) {
						IMovieItemBO item = iter.next();
						ResponseObject responseObj = new ResponseObject(
								item,
								TutorialResponseCode.UPDATE_CATEGORY);
						mView.populate(responseObj);
					}
				} catch (DataBaseFullException e) {
					// Items already passed to the view stay shown; the failure is only logged.
					Log.e("SE-Support", "Database is full.");
				}
				break;

			case DB_ITEM_UPDATE:
			case UPDATE_CATEGORY:
			case IMAGE_UPDATE:
			case YOU_TUBE_DATA_LOADED:
				// These codes go to the view unchanged.
				mView.populate(response);
				break;

			case SUCCESS_CATEGORY:
				// Language is stored before the view is populated.
				mAction.setLanguage(getContext());
				mView.populate(response);
				// On the first success after onResume, an empty list triggers one server load if a
				// player is installed and onCreate ran. Later successes only show the "updated"
				// toast.
				if (mIsFirstLoad) {
					if (mVideoPlayer.isPlayerInstalled(this) && mWasOnCreateCalled) {
						if (mView.getMoviesCount() <= 0) {
							// Cleared before request() so this automatic load cannot repeat within
							// the same onCreate.
							mWasOnCreateCalled = false;
							// Load the movies from the server
							Bundle request = new Bundle();
							request.putSerializable(
									"movies.controller.request",
									RequestKeys.MainRequests.OPEN_MOVIES_CATEGORY);
							request(request);
						}
					}
					// Cleared even when no load was sent, so later successes show the toast until
					// the next onResume.
					mIsFirstLoad = false;
				} else {
					ActivityHelper.runToast(this,
							R.string.support_dialog_msg_updated_txt);
				}
				break;

			default:
				// DO NOTHING
				break;
			}
		}
		return true;
	}

	@Override
	public long getLongPreference(String name) {
		// Both preference getters delegate to the action with this activity as context.
		return mAction.getLongPreference(name, getContext());
	}

	@Override
	public String getPreference(String name) {
		return mAction.getPreference(name, getContext());
	}

	/**
	 * Allows to create menu when invoked.
	 * 
	 * @param menu
	 *            The options menu in which you place your items.
	 * 
	 * @return the result of the superclass implementation.
	 */
	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		// Item id 4 is the one onOptionsItemSelected handles itself.
		ActivityHelper.addMenuOption(4, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		boolean returnBool;
		// Opens the e-manual when installed, otherwise starts a search; either way the item is
		// consumed.
		if (item.getItemId() == 4) {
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
	protected void onResume() {
		super.onResume();
		// Resets first-load handling so the next SUCCESS_CATEGORY can start the automatic load.
		mIsFirstLoad = true;
        onConfigurationChanged(getResources().getConfiguration());
		// A language change clears the list and deletes every stored movie item before the
		// database reload below.
		if (mAction.didPhoneLanguageChanged(getContext())) {
			ResponseObject response = new ResponseObject(null,
					ResponseCode.CLEAR_LIST);
			mView.populate(response);

			// Only a pending charges dialog for an item link is removed, and its link cleared; a
			// category request (null link) keeps its dialog.
			if (sCurrentDialog == ActivityHelper.ADDITIONAL_CHARGES_DIALOG) {
				if (sLink != null) {
					sLink = null;
					removeScreenDialog();
				}
			}

			// The language changed: all movies are removed from the database
			try {
				mAction.removeAllMovieItems(getContext());
			} catch (DataBaseFullException e) {
				Log.e("SE-Support", "Removing all movie items", e);
			}
		}
		// Runs on every resume; items are read from the database after any language cleanup.
		mView.setGetFromDB(true);
		mAction.getDBItems(getContext());
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// The listener is chosen by id; for any other id, mListener is passed on as it stands.
		if (id == ActivityHelper.NO_RADIO_ACCESS_DIALOG) {
			mListener = new NoRadioAccessListener(getContext());
			((NoRadioAccessListener) mListener).setEvent(mView, null,
					RequestKeys.MainRequests.RESTORE_TUTORIAL_ACTIVITY);
		} else if (id == ActivityHelper.NO_SPACE_LEFT_DIALOG || id == ActivityHelper.GENERIC_ERROR_LOADING_RSS) {
			mListener = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Dismisses, then resets the wait indicator and footer so the user can ask for
					// more videos again.
					dialog.dismiss();
					if (mView != null) {
						mView.changeWaitIndicator(View.GONE);
						mView.changeFooterText(R.string.support_popular_topics_screen_get_more_videos_txt);
					}
				}
			};
		}

		return ActivityHelper.onCreateDialog(this, id, mListener);
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		// Runs before each showing, so listeners are rebuilt here rather than only in
		// onCreateDialog.
		super.onPrepareDialog(id, dialog);
		// For YES / NO button dialogs
		if (id == ActivityHelper.NO_RADIO_ACCESS_DIALOG) {
			// mListener is shared, so another dialog may have replaced it; both buttons use this
			// one listener.
			if (!(mListener instanceof NoRadioAccessListener)) {
				mListener = new NoRadioAccessListener(getContext());
				((NoRadioAccessListener) mListener).setEvent(mView, null,
						RequestKeys.MainRequests.RESTORE_TUTORIAL_ACTIVITY);
			}
			String textPositive = getResources().getString(
					R.string.support_dialog_button_ok_txt);
			String textNegative = getResources().getString(
					R.string.support_dialog_button_no_txt);
			((AlertDialog) dialog).setButton(DialogInterface.BUTTON_POSITIVE,
					textPositive, mListener);
			((AlertDialog) dialog).setButton(DialogInterface.BUTTON_NEGATIVE,
					textNegative, mListener);
		} else if (id == ActivityHelper.ADDITIONAL_CHARGES_DIALOG) {
			// Recreates the action if it is missing, since the charges listener needs it.
			if (this.mAction == null) {
				this.mAction = new TutorialAction(this);
			}
			// Built fresh on each showing from the parked sRequest and sLink that
			// showAdditionalChargesDialog stored.
			mListener = new AdditionalChargesDialog(this, AdditionalChargesDialog.TUTORIAL_ACTIVITY, mAction);
			((AdditionalChargesDialog) mListener).setNormalFlowEvent(mView,
					sRequest);
			((AdditionalChargesDialog) mListener).setLink(sLink);

			CheckBox checkBox = (CheckBox) dialog.findViewById(
					android.R.id.checkbox);

			// The checkbox starts from the stored do-not-show preference.
			boolean checked = SupportPreferences.getInstance(this)
                    .getBooleanPreferenceValue(SupportPreferences.PreferenceType
                            .DO_NOT_SHOW_DATA_CHARGES_AGAIN);

			checkBox.setChecked(checked);
			checkBox.setOnClickListener(new AdditionalChargesCheckBoxListener(
					mListener));

			// The right button sends BUTTON_POSITIVE and the left BUTTON_NEGATIVE to the same
			// charges listener.
			ButtonOnClickListener buttonListener = new ButtonOnClickListener(
					mListener, DialogInterface.BUTTON_POSITIVE, dialog);
			Button button = (Button) dialog.findViewById(R.id.buttonRight);
			button.setText(R.string.support_dialog_button_ok_txt);
			button.setOnClickListener(buttonListener);

			ButtonOnClickListener buttonListener1 = new ButtonOnClickListener(
					mListener, DialogInterface.BUTTON_NEGATIVE, dialog);

			button = (Button) dialog.findViewById(R.id.buttonLeft);
			button.setText(R.string.support_dialog_button_cancel_txt);
			button.setOnClickListener(buttonListener1);
		}
		// Recorded for every dialog, so removeScreenDialog and onResume see the last one prepared.
		sCurrentDialog = id;
	}

	/**
	 * Plays the local tutorial video.
	 * 
	 * @param path
	 *            of the tutorial video stored in the device.
	 */
	private void playTutorialVideo(final String path) {
		Intent playerIntent = new Intent(Intent.ACTION_VIEW);
		playerIntent.setDataAndType(Uri.parse("file://" + path), "video/*");
		playerIntent.addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(playerIntent);
	}

	/**
	 * Gets the movies data from the datasource.
	 * 
	 * @param isRefresh
	 *            If true, it will ask for the movies again, even if they were
	 *            loaded before.
	 * 
	 * @param request
	 *            The order to perform if there are additional charges and the
	 *            user accepts them.
	 * @param alreadyRequestAccess
	 *            If true, no additional charges will be requested because the
	 *            user already accepted them.
	 */
	private void getMoviesData(final boolean isRefresh,
			final RequestKeys.MainRequests request, boolean alreadyRequestAccess) {
		// Does nothing if a fetch already happened and isRefresh is false, or if the action's task
		// is still running.
		if (!mDownloaded || isRefresh) {
			if (!this.mAction.isRunning()) {
				final SupportPreferences prefs = SupportPreferences
						.getInstance(getContext());
				final RequestKeys.MainRequests requestLocal = request;
				final boolean acceptCharges = mAction
						.getClientProperties(this)
						.isAdditionalChargesAccepted();
				final boolean doNotShow = prefs
						.getBooleanPreferenceValue(SupportPreferences.PreferenceType.DO_NOT_SHOW_DATA_CHARGES_AGAIN);

				// Marked before the connectivity check, so a fetch waiting on the charges dialog
				// still counts as started.
				mDownloaded = true;

				try {
					// A malformed RSS URL is logged and shown as the generic loading error.
					mURL = mVideoPlayer.getRssURL();

					ActivityHelper.checkConnectivity(this,
							new INetworkAccess() {
								@Override
								public void onRoaming() {
									if (acceptCharges
											&& (alreadyRequestAccess
													|| doNotShow)) {
										ActivityHelper
												.runToast(
														TutorialActivity.this,
														R.string.support_dialog_msg_roaming_txt);
										// Clears the list and turns off the DB flag before
										// fetching the RSS feed over the network.
										ResponseObject r = new ResponseObject(
												null, ResponseCode.CLEAR_LIST);
										mView.populate(r);
										mView.setGetFromDB(false);
										mAction.getData(TutorialActivity.this,
												mURL, false);
									} else {
										// A null link marks this as a category request, so
										// onResume's language cleanup keeps this dialog.
										showAdditionalChargesDialog(
												requestLocal, null);
									}
								}

								@Override
								public void onHome() {
									if (acceptCharges
											&& (alreadyRequestAccess
													|| doNotShow)) {
										// On the home network the fetch also needs an installed
										// player; otherwise nothing happens.
										if (mVideoPlayer.isPlayerInstalled(TutorialActivity.this)) {

											ResponseObject response = new ResponseObject(
													null,
													ResponseCode.CLEAR_LIST);
											mView.populate(response);
											mView.setGetFromDB(false);
											mAction.getData(
													TutorialActivity.this,
													mURL, false);
										}
									} else {
										showAdditionalChargesDialog(
												requestLocal, null);
									}
								}

								@Override
								public void noRadioAccess() {
									ActivityHelper.runDialog(
											TutorialActivity.this, ActivityHelper.NO_RADIO_ACCESS_DIALOG);
								}
							}, mAction);
				} catch (MalformedURLException e) {
					Log.e("SE-Support", "Error on loading videos.");
					ActivityHelper.runDialog(this, ActivityHelper.GENERIC_ERROR_LOADING_RSS);
				}
			}
		}
	}

	/**
	 * Opens the additional charges with the selected request.
	 * 
	 * @param request
	 *            Open movies or movie item
	 * @param link
	 *            The link if is a movie item
	 */
	private void showAdditionalChargesDialog(final Serializable request,
			final String link) {
		// Parked in statics because onPrepareDialog builds the dialog listener from them.
		sRequest = request;
		sLink = link;
		ActivityHelper
				.runDialog(this, ActivityHelper.ADDITIONAL_CHARGES_DIALOG);
	}

	/**
	 * Shows the local tutorial video.
	 */
	private void checkTutorialVideo() {
		// Without the local video file nothing is added; otherwise a localized item is sent as
		// UPDATE_TUTORIAL.
		if (mAction.isTutorialVideoPresent(this)) {
			IMovieItemBO movieItem = new MovieItemBO();
			movieItem
			.setTitle(
					getString(
							R.string.support_tutorials_screen_list_item_title_startup_video_txt));
			movieItem
					.setDescription(
							getString(
									R.string.support_tutorials_screen_list_item_description_startup_video_txt));
			ResponseObject responseObject =
					new ResponseObject(
							movieItem,
							TutorialResponseCode.UPDATE_TUTORIAL);
			mView.populate(responseObject);
		}
	}

	/**
	 * Method to remove the dialog on screen.
	 */
	private void removeScreenDialog() {
		// sCurrentDialog keeps its value after removal.
		if (sCurrentDialog != -1) {
			removeDialog(sCurrentDialog);
		}
	}

}
