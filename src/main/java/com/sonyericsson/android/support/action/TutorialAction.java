package com.sonyericsson.android.support.action;

import android.content.Context;
import android.content.Intent;

import com.sonyericsson.android.support.activity.LowFiTutorialActivity;
import com.sonyericsson.android.support.bean.OperatorCustomSettingsBean;
import com.sonyericsson.android.support.controller.TutorialResponseCode;
import com.sonyericsson.ia.comp.chronos.controller.Dispatcher;
import com.sonyericsson.ia.comp.chronos.controller.ResponseCode;
import com.sonyericsson.ia.comp.chronos.controller.ResponseObject;
import com.sonyericsson.ia.model.support.DataBaseFullException;
import com.sonyericsson.ia.model.support.businessobject.ILowFiItemBO;
import com.sonyericsson.ia.model.support.businessobject.IMovieItemBO;
import com.sonyericsson.ia.model.support.content.IVideoShared;
import com.sonyericsson.ia.model.support.controller.VideosController;
import com.sonyericsson.ia.model.support.listener.ModelObserver;
import com.sonyericsson.ia.model.support.preferences.SupportPreferences;
import com.sonyericsson.ia.model.support.service.ITutorialService;
import com.sonyericsson.ia.model.support.service.ServiceFactory;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.LinkedList;
import java.util.List;

/**
 * Action which controls and calls different models to call the business services and handle the
 * different responses. It triggers events to the different controllers and pass the right data.
 * <br/>
 * <p>
 * The TutorialAction extends from the BaseAction passing the parametrized ITutorialService and implements the
 * ModelObserver interface.
 * </p>
 *
 * @see com.sonyericsson.android.support.action.BaseAction
 * @see com.sonyericsson.android.support.action.BaseAction#BaseAction(com.sonyericsson.ia.comp.chronos.controller.Dispatcher)
 *      BaseAction()
 * @see com.sonyericsson.android.support.action.BaseAction#getDispatcher() BaseAction#getDispatcher()
 * @see com.sonyericsson.android.support.action.BaseAction#dispatch(com.sonyericsson.ia.comp.chronos.controller.ResponseObject)
 *      BaseAction#dispatch()
 * @see com.sonyericsson.ia.model.support.listener.ModelObserver ziModel.ModelObserver
 */
public class TutorialAction extends BaseAction<ITutorialService> implements ModelObserver {

    /**
     * Set by getData and cleared only on ERROR, ERROR_MEMORY_FULL and any result code without its
     * own case in onChanged. Progress, LowFi and CANCEL callbacks leave it unchanged, so after a
     * cancel it stays true until one of those codes arrives.
     */
    private boolean mIsRunning = false;

    /**
     * Constructor.
     * <br/>
     * Initialize the parent constructor.
     * <p>
     * It only reqiueres a Dispatcher object in order to dispatch the event once the model has perform its job
     *
     * @param dispatcher
     *            The dispatcher to dispatch the event
     * @see BaseAction#BaseAction(Dispatcher)
     * @see Dispatcher
     */
    public TutorialAction(final Dispatcher dispatcher) {
        super(dispatcher);
    }

    /**
     * Get the data corresponding to the input URL.
     * <p>
     * Extracts the {@link com.sonyericsson.ia.model.support.businessobject.IMovieItemBO IMovieItemBO} from IService,
     * once the business logic is executed, using the input URL
     *
     * @param context
     *            The context of the caller
     * @param url
     *            The url to get the data from
     * @see com.sonyericsson.ia.model.support.service.ITutorialService#loadMoviesCategories(android.content.Context,
     *      URL, ModelObserver, boolean) ITutorialService#load()
     */
    public void getData(final Context context, final URL url) {
        // Same as getData(context, url, false), so existing data is not kept.
        getData(context, url, false);
    }

    /**
     * Get the data corresponding to the input URL.
     * <p>
     * Extracts the {@link com.sonyericsson.ia.model.support.businessobject.IMovieItemBO IMovieItemBO} from IService,
     * once the business logic is executed, using the input URL
     *
     * @param context
     *            The context of the caller
     * @param url
     *            The url to get the data from
     * @param keepData
     *            whether the existing data is kept
     * @see com.sonyericsson.ia.model.support.service.ITutorialService#loadMoviesCategories(android.content.Context,
     *      URL, ModelObserver, boolean) ITutorialService#load()
     */
    public void getData(final Context context, final URL url, final boolean keepData) {
        // Raised before the load starts, so if the service reports an error before
        // loadMoviesCategories returns, the clearing done in onChanged is not overwritten.
        mIsRunning = true;
        mService.loadMoviesCategories(context, url, this, keepData);
    }

    /**
     * Fires when the state in the model has been changed.
     * <br/>
     * Passes the data received from the model via Dispatcher to the subscribed controller
     *
     * @param data
     *            An object of any class
     * @param resultCode
     *            The respond code that model inform
     * @param exception
     *            The exception raised during the data processing (if there was)
     * @see com.sonyericsson.android.support.action.BaseAction#dispatch(com.sonyericsson.ia.comp.chronos.controller.ResponseObject)
     * @see com.sonyericsson.ia.model.support.listener.ModelObserver ziModel.ModelObserver
     */
    @Override
    public void onChanged(final Object data, final ModelObserver.ResultCode resultCode, final Exception exception) {
        // Each callback maps its model result code to exactly one response and dispatches it once.
        // Every code that keeps the run going carries the data unchanged under a
        // TutorialResponseCode of the same meaning.
        ResponseObject response;

        switch (resultCode) {

            case DB_UPDATED:
                response = new ResponseObject(data, TutorialResponseCode.DB_UPDATED);
                break;

            case UPDATE:
                response = new ResponseObject(data, TutorialResponseCode.UPDATE_CATEGORY);
                break;

            case ERROR:
                // Error responses carry only the exception and drop the data argument. This also
                // ends the run.
                mIsRunning = false;
                response = new ResponseObject(exception);
                break;

            case IMAGE_LOADED:
                response = new ResponseObject(data, TutorialResponseCode.IMAGE_UPDATE);
                break;

            case ERROR_MEMORY_FULL:
                // Handled like ERROR: the run ends and only the exception is passed on, so a full
                // memory cannot be told apart by its response code here.
                mIsRunning = false;
                response = new ResponseObject(exception);
                break;

            case EMPTY_LIST:
                response = new ResponseObject(data, TutorialResponseCode.EMPTY_LIST);
                break;

            case DB_ITEM_UPDATE:
                response = new ResponseObject(data, TutorialResponseCode.DB_ITEM_UPDATE);
                break;

            case YOU_TUBE_DATA_LOADED:
                response = new ResponseObject(data, TutorialResponseCode.YOU_TUBE_DATA_LOADED);
                break;

            /*************************************************/
            /** Low Fi Tutorial ******************************/
            /*************************************************/
            case LOWFI_URL_DONE:
                response = new ResponseObject(data, TutorialResponseCode.LOWFI_URL_DONE);
                break;

            case LOWFI_URL_CANCELED:
                response = new ResponseObject(data, TutorialResponseCode.LOWFI_URL_CANCELED);
                break;

            case LOWFI_LIST_UPDATE:
                response = new ResponseObject(data, TutorialResponseCode.LOWFI_LIST_UPDATE);
                break;

            case LOWFI_LIST_DONE:
                response = new ResponseObject(data, TutorialResponseCode.LOWFI_LIST_DONE);
                break;

            case LOWFI_ITEM_UPDATE:
                response = new ResponseObject(data, TutorialResponseCode.LOWFI_ITEM_UPDATE);
                break;

            case LOWFI_ITEM_DONE:
                response = new ResponseObject(data, TutorialResponseCode.LOWFI_ITEM_DONE);
                break;

            case LOWFI_LIST_CANCELED:
                response = new ResponseObject(data, TutorialResponseCode.LOWFI_LIST_CANCELED);
                break;

            case LOWFI_ITEM_CANCELED:
                response = new ResponseObject(data, TutorialResponseCode.LOWFI_ITEM_CANCELED);
                break;

            case LOWFI_LIST_UPDATE_DB:
                response = new ResponseObject(data, TutorialResponseCode.LOWFI_LIST_UPDATE_DB);
                break;
            case LOWFI_LIST_DONE_DB:
                response = new ResponseObject(data, TutorialResponseCode.LOWFI_LIST_DONE_DB);
                break;

            case LOWFI_RESOURCE_CANCELED:
                response = new ResponseObject(data, TutorialResponseCode.LOWFI_RESOURCE_CANCELED);
                break;

            case LOWFI_RESOURCE_UPDATE:
                response = new ResponseObject(data, TutorialResponseCode.LOWFI_RESOURCE_UPDATE);
                break;

            case LOWFI_RESOURCE_DONE:
                response = new ResponseObject(data, TutorialResponseCode.LOWFI_RESOURCE_DONE);
                break;

            case LOWFI_ITEM_SEARCH_DONE:
                response = new ResponseObject(data, TutorialResponseCode.LOWFI_ITEM_SEARCH_DONE);
                break;

            // Uses the generic ResponseCode rather than a TutorialResponseCode, and does not clear
            // mIsRunning.
            case CANCEL:
                response = new ResponseObject(data, ResponseCode.CANCEL);
                break;

            // Any result code without its own case counts as completion: the run ends and the data
            // is reported as SUCCESS_CATEGORY. A new model code must get its own case, or it will
            // be reported as a finished category load.
            default:
                mIsRunning = false;
                response = new ResponseObject(data, TutorialResponseCode.SUCCESS_CATEGORY);
                break;
        }

        dispatch(response);
    }

    /**
     * True from getData until onChanged receives an error or a completion code. The other loaders
     * in this class never change it.
     */
    public boolean isRunning() {
        return mIsRunning;
    }

    /**
     * Get the Video Shared player for movies.
     *
     * @param context
     *            the context.
     * @return the Video Shared player.
     */
    public IVideoShared getVideoSharedPlayer(final Context context) {
        return mService.getVideoSharedPlayer(context);
    }

    /**
     * Get the {@link IVideoShared} You-Tube player.
     *
     * @param context
     *            the context
     * @return the {@link IVideoShared} You-Tube player.
     */
    public IVideoShared getYoutubePlayer(final Context context) {
        return mService.getYoutubePlayer(context);
    }

    /**
     * Get the {@link IVideoShared} You-Ku player.
     *
     * @param context
     *            the context
     * @return the {@link IVideoShared} You-Ku player.
     */
    public IVideoShared getYoukuPlayer(final Context context) {
        return mService.getYoukuPlayer(context);
    }

    /**
     * This method check if movies data is outdated.
     * <p/>
     * The method checks if the time has been passed for the movis to be updated.
     *
     * @return <code>true</code> if movies should be updated, <code>false</code> elsewhere.
     */
    public boolean doesVideosRetrieveNewData() {
        return mService.doesVideosRetrieveNewData();
    }

    public void setVideosRetrieveNewData(final boolean retrieveVideos) {
        mService.setVideosRetrieveNewData(retrieveVideos);
    }

    /**
     * This method delete all the movies items from the data base and files.
     *
     * @param context
     *            The context to get the DB.
     * @throws DataBaseFullException
     *             If there is some problem accessing the DB.
     */
    public void removeAllMovieItems(final Context context) throws DataBaseFullException {
        mService.removeAllMovieItems(context);
    }

    /**
     * Check if the tutorial video exists.
     *
     * @param context
     *            The context that checks the files.
     * @return <code>true</code> if video exits, <code> false</code> otherwise.
     */
    public boolean isTutorialVideoPresent(final Context context) {
        return mService.isTutorialVideoPresent(context);
    }

    /**
     * Get the tutorial video name.
     *
     * @param context
     *            The context that gets the video name.
     * @return The video name.
     */
    public String getTutorialVideoName(final Context context) {
        return mService.getTutorialVideoName(context);
    }

    /**
     * Get the YouTube data of a movie.
     *
     * @param context
     *            the Context.
     * @param movieItem
     *            the MovieItemBO object.
     * @param modelObserver
     *            the modelObserver to receive the model call back.
     * @param getFromDB
     *            whether the data is read from the data base
     */
    public void getYouTubeData(final Context context, final IMovieItemBO movieItem, final ModelObserver modelObserver,
            final boolean getFromDB) {
        mService.getYouTubeData(context, movieItem, modelObserver, getFromDB);
    }

    /**
     * This method load the movie thumbnail in the main thread.
     *
     * @param context
     *            The context.
     * @param movie
     *            The movie which contains the thumbnail to load.
     * @param modelObserver
     *            The model observer.
     */
    public void loadMovieThumbnail(final Context context, final IMovieItemBO movie, final ModelObserver modelObserver) {
        mService.loadMovieThumbnail(context, movie, modelObserver);
    }

    /**
     * This method find all the movies items newly modified from the data base and files.
     *
     * @param context
     *            The context to get the DB.
     * @param modifiedDate
     *            The last modified date of movie items files.
     * @throws DataBaseFullException
     *             If there is some problem accessing the DB.
     */
    public List<IMovieItemBO> findNewerMovieItems(final Context context, final long modifiedDate)
            throws DataBaseFullException {
        return mService.findNewerMovieItems(context, modifiedDate);
    }

    /**
     * Override method from parent {@link com.sonyericsson.android.support.action.BaseAction#getBusinessService()
     * BaseAction#getBusinessService()} in order to set the ServiceFactory
     * abstract factory using the specific class of the model
     *
     * @return the business service
     * @see ServiceFactory
     * @see com.sonyericsson.android.support.action.BaseAction#getBusinessService()
     *      BaseAction#getBusinessService()
     */
    @Override
    protected ITutorialService getBusinessService() {
        // Looks the service up by interface type, so the action only ever sees the
        // ITutorialService contract.
        return ServiceFactory.getInstance().getService(ITutorialService.class);
    }

    public String getSupportUrl(final Context context) {
        return mService.getSupportUrl(context);
    }

    /**
     * Reads through a new VideosController on each call instead of mService, and returns
     * synchronously without dispatching anything.
     */
    public List<IMovieItemBO> findAll(final Context context) throws DataBaseFullException {
        return new VideosController().findAll(context);
    }

    public void getDBItems(final Context context) {
        // Results arrive through onChanged with this action as observer. Unlike getData, it does
        // not mark the action as running.
        mService.loadMoviesFromDataBase(context, this);
    }

    /*************************************************/
    /**** Low Fi Tutorial ****************************/
    /*************************************************/

    public void getLowFiURL(final Context context, final URL url, final String language, final String country) {
        // All LowFi loads report back to onChanged with the LOWFI_* codes. None of them sets
        // mIsRunning.
        mService.loadLowFiURL(context, url, this, language, country);
    }

    public void getLowFiList(final Context context, final URL url) {
        mService.loadLowFiList(context, url, this);
    }

    /**
     * Same list load as the URL variant, but from an app resource id instead of the network.
     */
    public void getLowFiList(final Context context, final int resourceId) {
        mService.loadLowFiList(context, resourceId, this);
    }

    public void loadLowFiItem(final Context context, final LinkedList<ILowFiItemBO> data) {
        mService.loadLowFiItem(context, this, data);
    }

    public void downloadLowFiResource(final Context context, final LinkedList<ILowFiItemBO> item) {
        mService.downloadLowFiItemResources(context, this, item);
    }

    public void cancelLowFiURLTask() {
        mService.cancelLowFiURLTask();
    }

    public void cancelLowFiListTask() {
        mService.cancelLowFiListTask();
    }

    public void cancelLowFiItemTask() {
        mService.cancelLowFiItemTask();
    }

    public URL getLowfiURL(final Context context) throws MalformedURLException {
        // Used here only to read operator settings for the current context, so no dispatcher is
        // given.
        final OperatorContactAction operatorCustomization = new OperatorContactAction(null, context
            .getApplicationContext());
        final OperatorCustomSettingsBean settings = operatorCustomization.getOperatorCustomSettings(context);

        // Mainland China operators get a separate LowFi address. Either string from the service
        // must parse as a URL, or MalformedURLException reaches the caller.
        if (settings.isMainlandChina) {
            return new URL(mService.getLowFiURLChina(context));
        } else {
            return new URL(mService.getLowFiURL(context));
        }
    }

    public boolean didLowFiLanguageChanged(final Context context) {
        // Checks the LowFi language preference, which is tracked apart from the movie tutorial
        // language in didPhoneLanguageChanged.
        return mService.didPhoneLanguageChanged(SupportPreferences.PreferenceType.PHONE_LANGUAGE_LOWFI_TUTORIAL,
                context);
    }

    public void clearLowFiCache(final Context context) {
        mService.deleteAllLowFiItem(context);
    }

    public void getLowFiItemsfromDataBase(final Context context) {
        mService.loadLowFiListFromDataBase(context, this);
    }

    public void getLowFiItemByGuid(final Context context, final String valueItemId) {
        mService.findLowFiItemByGuid(context, valueItemId, this);
    }

    public void openLowFiItemActivity(final Context context, final String valueItemId) {
        Intent myIntent = new Intent(context, LowFiTutorialActivity.class);
        // setFlags replaces all flags, so FLAG_ACTIVITY_NEW_TASK is not set and the context must
        // be an Activity for startActivity to succeed. CLEAR_TOP reuses an existing
        // LowFiTutorialActivity in the task and finishes the activities above it, rather than
        // stacking another one.
        myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The key must match the one the activity reads to find the item.
        myIntent.putExtra("lowfi.id.extra", valueItemId);
        context.startActivity(myIntent);
    }

    /*************************************************/
    /**** MISC Methods *******************************/
    /*************************************************/

    public void cancelMoviesTask() {
        mService.cancelMoviesTask();
    }

    public void cancelLowFiResourceTask() {
        mService.cancelLowFiResourceTask();
    }

    public boolean isResourceTaskRunning() {
        return mService.isResourceTaskRunning();
    }

    public void setLowFiLanguage(final Context context) {
        mService.setLowFiLanguage(context);
    }

    public void setLanguage(final Context context) {
        mService.setLanguage(context);
    }

    public boolean didPhoneLanguageChanged(final Context context) {
        // Checks the movie tutorial language preference, which is kept apart from the LowFi one.
        return mService.didPhoneLanguageChanged(SupportPreferences.PreferenceType.PHONE_LANGUAGE_TUTORIAL, context);
    }

    public void setLowFiListTaskObserver() {
        // Routes callbacks of the running LowFi list task back to this action's onChanged.
        mService.setLowFiListTaskObserver(this);
    }

    public void setLowFiItemtaskObserver() {
        // Routes callbacks of the running LowFi item task back to this action's onChanged.
        mService.setLowFiItemTaskObserver(this);

    }

    public void setLowFiResourceTaskObserver() {
        // Routes callbacks of the running LowFi resource task back to this action's onChanged.
        mService.setLowFiResourceTaskObserver(this);
    }
}
