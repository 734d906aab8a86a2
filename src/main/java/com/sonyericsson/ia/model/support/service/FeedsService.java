/*
 * Serves news feed items to ModelObserver listeners, either from a list the caller already holds
 * or by starting an RssNewsTask through NewsRssController. One task is kept in mRssNewsTask and
 * shared across calls: the load, cache, offline and clear paths reuse, cancel or replace it, and
 * getFeedsFromCache attaches a new listener to a running task instead of starting another. Items
 * from the caller's list are sent with UPDATE except the last, which is sent with DONE; when fewer
 * than all items are wanted, a random distinct subset is chosen through getRandomIndex. The
 * loading methods turn database exceptions into ERROR callbacks, while the guid and timestamp
 * lookups query NewsController directly and return their result.
 */
package com.sonyericsson.ia.model.support.service;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.sonyericsson.ia.model.support.DataBaseCorruptException;
import com.sonyericsson.ia.model.support.DataBaseFullException;
import com.sonyericsson.ia.model.support.DataBaseMisuseException;
import com.sonyericsson.ia.model.support.UnableToOpenDataBaseException;
import com.sonyericsson.ia.model.support.businessobject.IGenericItemBO;
import com.sonyericsson.ia.model.support.controller.NewsController;
import com.sonyericsson.ia.model.support.controller.NewsRssController;
import com.sonyericsson.ia.model.support.controller.SearchController;
import com.sonyericsson.ia.model.support.listener.ModelObserver;
import com.sonyericsson.ia.model.support.preferences.SupportPreferences;
import com.sonyericsson.ia.model.support.task.RssNewsTask;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import org.xmlpull.v1.XmlPullParser;

public class FeedsService extends SupportService implements IFeedsService {
    /**
     * Package-private, so only classes in this package can create the service.
     */
    FeedsService() {
    }

    /**
     * Scans only slots 0 to index-1, the ones getRandomIndex has already filled, so default zeros
     * in later slots don't count as taken; for example with slots {3, 0, 0} and index 1, asking
     * about 0 returns false.
     */
    private boolean hasValue(int[] randomNumbers, int number, int index) {

        for (int i = 0; i < index; i++) {
            if (randomNumbers[i] == number) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void cancelNewsTask() {
        // Only a task that exists and hasn't finished is cancelled and dropped; a finished task
        // stays in the field, which isLoadingNews and the load methods treat as idle.
        if (null != mRssNewsTask
                && !mRssNewsTask.getStatus().equals(AsyncTask.Status.FINISHED)) {

            mRssNewsTask.cancel(true);
            mRssNewsTask = null;
        }
    }

    @Override
    public void clearCache(Context context, ModelObserver listener) {

        // Unlike cancelNewsTask, any task is cancelled here, finished or not, before all stored
        // news is deleted.
        if (null != mRssNewsTask) {
            mRssNewsTask.cancel(true);
            mRssNewsTask = null;
        }
        new NewsController(context, listener).deleteAll();
    }

    @Override
    public boolean doesNewsRetrieveNewData() {
        return mNewsRetrieveNewData;
    }

    @Override
    public List<IGenericItemBO> findNewerNewsItems(Context context, long timeStamp)
            throws DataBaseFullException {

        // Runs the query directly and returns its list; a DataBaseFullException reaches the caller
        // rather than a listener.
        return new NewsController().findNewItems(context, timeStamp);
    }

    @Override
    public IGenericItemBO findNewsItemByGuid(Context context, String guid)
            throws DataBaseFullException {
        return new NewsController().findByGuid(context, guid);
    }

    @Override
    public void findNewsItemById(Context context, ModelObserver listener, Long id) {
        // Returns nothing, so the result reaches the caller only through the listener given to the
        // controller.
        new NewsController(context, listener).findById(id);
    }

    @Override
    public void getAllItems(Context context, ModelObserver listener) {
        new NewsController(context, listener).getAllItems();
    }

    @Override
    public void getFeedsFromCache(Context context, int howMany, List<IGenericItemBO> genericList,
            XmlPullParser parser, ModelObserver listener) {
        // Stays null if the URL can't be built and is then passed as null; it is used only on the
        // path that starts a new task.
        URL baseURL = null;
        try {
            baseURL = new URL("http://www.dummyurl.com");
        } catch (MalformedURLException e) {
            Log.e(getClass().getName(), "Dummy URL created with invalid address.");
        }

        try {

            if (null != genericList && !genericList.isEmpty()) {
                // Every item is sent in list order, all but the last as UPDATE and the last as
                // DONE; a one-item list gets only the DONE call.
                if (RssNewsTask.ALL_FEEDS == howMany) {

                    for (int i = 0, limit = genericList.size(); i < limit - 1; i++) {
                        listener.onChanged(genericList.get(i), ModelObserver.ResultCode.UPDATE,
                                null);
                    }

                    listener.onChanged(genericList.get(genericList.size() - 1),
                            ModelObserver.ResultCode.DONE, null);
                } else {
                    // limit is one less than the number of items to send, capped by the list size;
                    // e.g. 10 items and howMany 3 give limit 2, so three distinct random indices
                    // are drawn, two sent as UPDATE and the third as DONE, while howMany 20 with 5
                    // items sends all five in random order.
                    int limit = howMany > genericList.size() ? (genericList.size() - 1)
                            : (howMany - 1);

                    int[] randomNumbers = new int[limit + 1];

                    // Fills every slot of the array, which is never longer than the list, so each
                    // chosen index is distinct and within the list.
                    getRandomIndex(randomNumbers, genericList.size());

                    for (int i = 0; i < limit; i++) {

                        listener.onChanged(genericList.get(randomNumbers[i]),
                                ModelObserver.ResultCode.UPDATE, null);
                    }
                    // to avoid ArrayIndexOutOfBoundsException.
                    listener.onChanged(genericList.get(randomNumbers[randomNumbers.length - 1]),
                            ModelObserver.ResultCode.DONE, null);
                }
            } else {

                // Reached when the caller has no items; a new task is started only if none exists
                // or the last one finished.
                if (null == mRssNewsTask
                        || mRssNewsTask.getStatus().equals(AsyncTask.Status.FINISHED)) {
                    // In this branch the list is null or empty, so the flag is always true.
                    boolean isGenericListEmpty = null == genericList ? true : genericList
                            .isEmpty();

                    mRssNewsTask = new RssNewsTask(context, parser);
                    // Unlike loadNews, the requested howMany is passed on as the task's item cap.
                    mRssNewsTask.setMaxItemsReturned(howMany);
                    mRssNewsTask.setUpdateDB(true);
                    new NewsRssController(context, listener, mRssNewsTask, baseURL).retrieveData(
                            false, false, isGenericListEmpty);
                } else {

                    // A running task gets this listener as an extra observer, so the caller shares
                    // its results rather than starting a second fetch.
                    if (null != mRssNewsTask
                            && mRssNewsTask.getStatus().equals(AsyncTask.Status.RUNNING)) {

                        mRssNewsTask.addObserver(listener);
                    }
                }

            }

        } catch (DataBaseFullException e) {
            // Database failures are reported to the listener as ERROR with a null item instead of
            // being thrown.
            listener.onChanged(null, ModelObserver.ResultCode.ERROR, e);
        } catch (DataBaseCorruptException e) {
            listener.onChanged(null, ModelObserver.ResultCode.ERROR, e);
        } catch (UnableToOpenDataBaseException e) {
            listener.onChanged(null, ModelObserver.ResultCode.ERROR, e);
        } catch (DataBaseMisuseException e) {
            listener.onChanged(null, ModelObserver.ResultCode.ERROR, e);
        }
    }

    @Override
    public long getNewsTabTimeStamp() {
        return mNewsTabTime;
    }

    /**
     * Fills each slot with a distinct index in [0, range): a random start is drawn and, if already
     * used, moved up by one until a free value is found, wrapping from range-1 to 0; e.g. range 5
     * with 4 taken and a draw of 4 tries 0 next. The array length must not exceed range, as
     * getFeedsFromCache ensures, so a free value always exists.
     */
    @Override
    public void getRandomIndex(int[] randomNumbers, int range) {
        Random rand = new Random();

        for (int i = 0; i < randomNumbers.length; i++) {
            boolean hasValue = true;
            int number = rand.nextInt(range);
            // Move to the next free index, wrapping around at the end of the range.
            while (hasValue) {

                if (hasValue(randomNumbers, number, i)) {
                    number = number + 1 < range ? (number + 1) : 0;
                } else {
                    hasValue = false;
                    randomNumbers[i] = number;
                }
            }

        }
    }

    @Override
    public boolean isLoadingNews() {
        // True while a task exists that hasn't finished, so a pending task also counts as loading.
        return !(null == mRssNewsTask || mRssNewsTask.getStatus().equals(AsyncTask.Status.FINISHED));
    }

    @Override
    public void loadNews(Context context, URL url, ModelObserver listener, XmlPullParser parser) {
        loadNews(context, url, listener, parser, false);
    }

    @Override
    public void loadNews(Context context, URL url, ModelObserver listener, XmlPullParser parser,
            boolean readCache) {

        try {
            // Checked once and also passed to retrieveData, so the task setup and the fetch agree
            // on connectivity.
            boolean isNetworkConnected = SupportProperties.getInstance(context)
                    .hasRadioAccess();

            // Verifying if there's no task running or if there's a task finished and instantiate a new one.
            if (null == mRssNewsTask || mRssNewsTask.getStatus().equals(AsyncTask.Status.FINISHED)) {

                // An unfinished task is reused rather than replaced, so a load during a running
                // fetch works on that same task.
                mRssNewsTask = new RssNewsTask(context, parser);
                mRssNewsTask.setUpdateDB(true);
            }

            if (isNetworkConnected) {

                // When didPhoneLanguageChanged reports a change for the feed language, the current
                // task is cancelled and replaced by one forced to offline content.
                if (didPhoneLanguageChanged(
                        SupportPreferences.PreferenceType.PHONE_LANGUAGE_FEED,
                        context)) {

                    mRssNewsTask.cancel(true);
                    mRssNewsTask = new RssNewsTask(context, parser);
                    mRssNewsTask.setUpdateDB(true);

                    mRssNewsTask.setForceOfflineContent(true);
                }
            } else {
                // Without radio access any task, even one just reused, is cancelled and replaced
                // by one that doesn't update the database.
                mRssNewsTask.cancel(true);
                mRssNewsTask = new RssNewsTask(context, parser);
                mRssNewsTask.setUpdateDB(false);
            }
            // ALL_FEEDS is the same "all items" value that getFeedsFromCache accepts for howMany.
            mRssNewsTask.setMaxItemsReturned(RssNewsTask.ALL_FEEDS);
            // The last argument is false here, while getFeedsFromCache passes whether the caller's
            // list was empty.
            new NewsRssController(context, listener, mRssNewsTask, url).retrieveData(
                    isNetworkConnected, readCache, false);
        } catch (DataBaseFullException e) {
            listener.onChanged(null, ModelObserver.ResultCode.ERROR, e);
        } catch (DataBaseCorruptException e) {
            listener.onChanged(null, ModelObserver.ResultCode.ERROR, e);
        } catch (UnableToOpenDataBaseException e) {
            listener.onChanged(null, ModelObserver.ResultCode.ERROR, e);
        }
    }

    @Override
    public void loadOfflineFeeds(Context context, XmlPullParser parser, ModelObserver listener) {
        try {
            // A task is created only so the unconditional cancel below has something to act on; it
            // is discarded straight after.
            if (null == mRssNewsTask) {
                mRssNewsTask = new RssNewsTask(context, parser);
            }
            mRssNewsTask.cancel(true);
            mRssNewsTask = new RssNewsTask(context, parser);
            mRssNewsTask.setUpdateDB(true);
            mRssNewsTask.setMaxItemsReturned(RssNewsTask.ALL_FEEDS);
            // Following the argument order used in loadNews, this asks for a retrieval with no
            // network and with cache reading, and passes no URL.
            new NewsRssController(context, listener, mRssNewsTask, null).retrieveData(
                    false, true, false);
        } catch (DataBaseFullException e) {
            listener.onChanged(null, ModelObserver.ResultCode.ERROR, e);
        } catch (DataBaseCorruptException e) {
            listener.onChanged(null, ModelObserver.ResultCode.ERROR, e);
        } catch (UnableToOpenDataBaseException e) {
            listener.onChanged(null, ModelObserver.ResultCode.ERROR, e);
        }
    }

    @Override
    public void searchNews(Context context, ModelObserver listener, String query) {
        new SearchController().searchNews(context, listener, query);
    }

    @Override
    public void setLanguage(Context context) {
        // Joins language and country with a dash, e.g. a default locale of en_US gives "en-US",
        // and a locale with no country gives "en-".
        String feedLanguage = Locale.getDefault().getLanguage()
                + "-"
                + Locale.getDefault()
                        .getCountry();

        addPreference(SupportPreferences.PreferenceType.PHONE_LANGUAGE_FEED,
                feedLanguage, context);
    }

    @Override
    public void setNewsRetrieveNewData(boolean doNewsRetrieveNewData) {
        // Only stored here; doesNewsRetrieveNewData returns it unchanged.
        mNewsRetrieveNewData = doNewsRetrieveNewData;
    }

    @Override
    public void setNewsTabTimeStamp(long currentTimeStamp) {
        mNewsTabTime = currentTimeStamp;
    }

}
