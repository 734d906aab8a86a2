package com.sonyericsson.android.support.action;

import android.content.Context;

import com.sonyericsson.android.support.R;
import com.sonyericsson.android.support.bean.OperatorCustomSettingsBean;
import com.sonyericsson.android.support.controller.FeedsResponseCode;
import com.sonyericsson.android.support.controller.TutorialResponseCode;
import com.sonyericsson.ia.comp.chronos.controller.Dispatcher;
import com.sonyericsson.ia.comp.chronos.controller.ResponseCode;
import com.sonyericsson.ia.comp.chronos.controller.ResponseObject;
import com.sonyericsson.ia.model.support.DataBaseFullException;
import com.sonyericsson.ia.model.support.businessobject.IGenericItemBO;
import com.sonyericsson.ia.model.support.controller.NewsController;
import com.sonyericsson.ia.model.support.listener.ModelObserver;
import com.sonyericsson.ia.model.support.preferences.SupportPreferences;
import com.sonyericsson.ia.model.support.service.IFeedsService;
import com.sonyericsson.ia.model.support.service.ServiceFactory;

import java.net.URL;
import java.util.List;

/**
 * Defines action for feeds
 * <p>
 * @see BaseAction, ModelObserver
 */
public class FeedsAction extends BaseAction<IFeedsService>
        implements ModelObserver {

    /** Represents when application is running tasks in background */
    private boolean mIsRunning = false;

    /**
     * Constructor for action.
     * <p>
     * @param requester Object which is the class requesting an action. Used as
     *            a handle for notifying responses.
     */
    public FeedsAction(final Dispatcher requester) {
        super(requester);
    }

    /**
     * Update data with the given parameters
     * <p>
     * @param context object to retrieve the application specific resource.
     * @param url to fetch data
     */
    public void getData(final Context context, final URL url) {
        // Existing data is not kept (keepData = false).
        getData(context, url, false);
    }

    /**
     * Retrieve offline topics
     * @param context
     *            object to retrieve the application specific resource.
     */
    public void getOffLineData(final Context context) {

        // Set before loading starts. Only onChanged clears it, on CANCEL, ERROR, ERROR_MEMORY_FULL
        // or an unlisted result code.
        mIsRunning = true;

        // A throwaway action with no dispatcher, used only to read the operator settings. The
        // settings are re-read on every call.
        OperatorContactAction operatorAction = new OperatorContactAction(null,
                context.getApplicationContext());
        OperatorCustomSettingsBean settings = operatorAction
                .getOperatorCustomSettings(context);


        // Mainland China devices load a separate offline topic list. The same choice is repeated
        // in getData and getFeedsFromCache, and must stay consistent.
        if (settings.isMainlandChina) {
            mService.loadOfflineFeeds(context,
                    context.getResources().getXml(R.xml.offline_topics_china), this);
        } else {
            mService.loadOfflineFeeds(context,
                    context.getResources().getXml(R.xml.offline_topics), this);
        }

    }

    /**
     * Update data with the given parameters
     * <p>
     * @param context object to retrieve the application specific resource.
     * @param url to fetch data
     * @param keepData whether the stored topics are read instead of fetched
     */
    public void getData(final Context context, final URL url, final boolean keepData) {

        mIsRunning = true;

        OperatorContactAction operatorAction = new OperatorContactAction(null,
                context.getApplicationContext());
        OperatorCustomSettingsBean settings = operatorAction
                .getOperatorCustomSettings(context);

        // The offline topic XML is passed along with the URL, in addition to the online request.
        if (settings.isMainlandChina) {
            mService.loadNews(context, url, this,
                    context.getResources().getXml(R.xml.offline_topics_china), keepData);
        } else {
            mService.loadNews(context, url, this,
                    context.getResources().getXml(R.xml.offline_topics), keepData);
        }
    }

    /**
     * @return true if loading news is processing. false if no
     */
    public boolean isLoadingNews() {
        return mService.isLoadingNews();
    }

    /*
     * (non-Javadoc)
     * @see com.sonyericsson.ia.comp.chronos.action.Action#getBusinessService()
     */
    @Override
    protected IFeedsService getBusinessService() {
        return (IFeedsService)ServiceFactory.getInstance().getService(IFeedsService.class);
    }

    /*
     * (non-Javadoc)
     * @see com.sonyericsson.ia.model.support.listener.ModelObserver#onChanged(
     * java.lang.Object,
     * com.sonyericsson.ia.model.support.listener.ModelObserver.ResultCode,
     * java.lang.Exception)
     */
    @SuppressWarnings("incomplete-switch")
    @Override
    public void onChanged(final Object returnedData, final ResultCode resultCode,
            final Exception error) {

        ResponseObject responseObject;

        // A null resultCode throws NullPointerException, because switching on a null enum does.
        switch (resultCode) {
            // DB_UPDATED, OFFLINE_TOPIC_MOUNTED, NEWS_RSS_LIST_DONE, CLEAR_CACHE_DONE and UPDATE
            // leave mIsRunning true. They are treated as intermediate steps of a running task.
            case DB_UPDATED:
                // Dispatched with a TutorialResponseCode, not a FeedsResponseCode, so receivers
                // must match that code.
                responseObject = new ResponseObject(returnedData, TutorialResponseCode.DB_UPDATED);
                break;
            case OFFLINE_TOPIC_MOUNTED:
                responseObject = new ResponseObject(returnedData, FeedsResponseCode.OFFLINE_TOPIC_MOUNTED);
                break;
            case NEWS_RSS_LIST_DONE:
                responseObject = new ResponseObject(returnedData, FeedsResponseCode.NEWS_RSS_LIST_DONE);
                break;
            case CLEAR_CACHE_DONE:
                responseObject = new ResponseObject(returnedData, FeedsResponseCode.CLEAR_CACHE_DONE);
                break;
            case UPDATE:
                responseObject = new ResponseObject(returnedData, ResponseCode.UPDATE);
                break;
            case CANCEL:
                mIsRunning = false;
                responseObject = new ResponseObject(returnedData, ResponseCode.CANCEL);
                break;
            case ERROR:
            case ERROR_MEMORY_FULL:
                mIsRunning = false;
                // Error responses carry only the exception. returnedData is dropped.
                responseObject = new ResponseObject(error);
                break;
            // Every result code not listed above is reported as SUCCESS and ends the running
            // state. This includes callbacks from clearCache, getAllItems or findNewsItemById,
            // which never set the flag.
            default: {
                mIsRunning = false;
                responseObject = new ResponseObject(returnedData, ResponseCode.SUCCESS);
            }
        }

        // Exactly one response is dispatched per callback.
        dispatch(responseObject);
    }

    /**
     * Indicates whether the async task still running
     * @return true if task still running
     */
    public boolean isRunning() {
        // This is the local flag kept by onChanged. isLoadingNews asks the service instead, so the
        // two can disagree.
        return mIsRunning;
    }

    /**
     * Checks to see if the phone's current language has changed between
     * invocations of the Feeds application The last language used is stored in
     * preferences
     * <p>
     * @param context objects for providing information about the
     *            application/Activity level
     * @return true if so
     */
    public boolean didPhoneLanguageChanged(final Context context) {
        return mService.didPhoneLanguageChanged(SupportPreferences.PreferenceType.PHONE_LANGUAGE_FEED, context);
    }

    /**
     * @return True if the News fragment should retrieve new data
     */
    public boolean doesNewsRetrieveNewData() {
        return mService.doesNewsRetrieveNewData();
    }

    /**
     * Set the retrieval of data
     * @param newData true to retrieve new data
     */
    public void setNewsRetrieveNewData(final boolean newData) {
        mService.setNewsRetrieveNewData(newData);
    }

    /**
     * Locates any items that are newer than the given date.
     *
     * @param context
     *            object to retrieve the application specific resource
     * @param date
     *            the date to compare with
     */
    public List<IGenericItemBO> findNewerNewsItems(final Context context, final long date)
            throws DataBaseFullException {
        return mService.findNewerNewsItems(context, date);
    }

    /**
     * Find all news items
     * @param context object of all available info about the device.
     * @return the list of news items
     * @throws DataBaseFullException
     */
    public List<IGenericItemBO> findAllItems(final Context context)
            throws DataBaseFullException {
        // This bypasses mService and queries a new NewsController directly on each call.
        return new NewsController().findAllItems(context);
    }

    /**
     * Finds a given news by its guid
     * @param context
     *            object to retrieve the application specific resource
     * @param guid
     *            news item
     * @return news item or null if not exist
     */
    public IGenericItemBO findNewsItemByGuid(final Context context, final String guid)
            throws DataBaseFullException {
        return mService.findNewsItemByGuid(context, guid);
    }

    /**
     * Find a news item by Id; the result is delivered to onChanged
     * @param context
     *            object to retrieve the application specific resource
     * @param id
     *            of the news
     */
    public void findNewsItemById(final Context context, final Long id) {
        // Nothing is returned here. The item arrives later through onChanged, and an unlisted
        // result code is dispatched as SUCCESS.
        mService.findNewsItemById(context, this, id);
    }

    /**
     * Get the latest news items from the cache
     * @param context object to retrieve the application specific resource
     * @param maxItems max number of news item which can be returned
     * @param itemList list receiving the news items
     */
    public void getFeedsFromCache(final Context context, final int maxItems,
            final List<IGenericItemBO> itemList) {

        OperatorContactAction operatorAction = new OperatorContactAction(null,
                context.getApplicationContext());
        OperatorCustomSettingsBean settings = operatorAction
                .getOperatorCustomSettings(context);

        // This action is passed as the observer, so cache results also flow through onChanged and
        // can reset mIsRunning.
        if (settings.isMainlandChina) {
            mService
                    .getFeedsFromCache(context, maxItems, itemList,
                            context.getResources().getXml(R.xml.offline_topics_china), this);
        } else {
            mService.getFeedsFromCache(context, maxItems, itemList,
                    context.getResources().getXml(R.xml.offline_topics), this);
        }
    }

    /**
     * Clear the cache
     * <p>
     * @param context object to retrieve the application specific resource.
     */
    public void clearCache(final Context context) {
        // Completion arrives in onChanged as CLEAR_CACHE_DONE, which leaves mIsRunning unchanged.
        mService.clearCache(context, this);
    }

    /**
     * Cancels the current news task
     */
    public void cancelNewsTask() {
        mService.cancelNewsTask();
    }

    /**
     * Set feeds language.
     * <p>
     * @param context to access shared preferences
     */
    public void setFeedsLanguage(final Context context) {
        mService.setLanguage(context);
    }

    /**
     * Refresh all items
     * <p>
     * @param context object to retrieve the application specific resource.
     */
    public void getAllItems(final Context context) {
        mService.getAllItems(context, this);
    }

    /**
     * Gets the random index.
     * @param indexTab The tab receiving the indexes
     * @param length The maximum index value
     */
    public void getRandomIndex(final int[] indexTab, final int length) {
        mService.getRandomIndex(indexTab, length);
    }

}
