package com.sonyericsson.ia.model.support.service;

import android.content.Context;

import com.sonyericsson.ia.model.support.DataBaseFullException;
import com.sonyericsson.ia.model.support.businessobject.IGenericItemBO;
import com.sonyericsson.ia.model.support.listener.ModelObserver;

import java.net.URL;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

/**
 * This service is responsible for handling feeds retrieving and storing.
 */
public interface IFeedsService extends ISupportService {

    /**
     * Feeds service tag.
     */
    String TAG = "SE-Support-FeedsService";

    /**
     * Find news item by guid.
     * 
     * @param context Context.
     * @param guid Guid.
     * @return News item found, otherwise empty instance.
     * @throws DataBaseFullException Exception.
     */
    IGenericItemBO findNewsItemByGuid(Context context, String guid) throws DataBaseFullException;

    /**
     * Loads news from feed (the system finds a list of XML feed URLs for news), parse them and stores
     * the parsed news in a local data base.<BR>
     * 
     * @param context Application context.
     * @param newsServerURL The server to get from
     * @param modelObserver The model observer instance.
     * @param parser The parser.
     */
    void loadNews(Context context, URL newsServerURL, ModelObserver modelObserver, XmlPullParser parser);

    /**
     * Loads news from feed (the system finds a list of XML feed URLs for news), parse them and stores
     * the parsed news in a local data base.<BR>
     * 
     * @param context Application context.
     * @param newsServerURL URL.
     * @param modelObserver Model observer instance.
     * @param parser Parser.
     * @param readCache true to read the stored news instead of fetching them.
     */
    void loadNews(Context context, final URL newsServerURL, final ModelObserver modelObserver,
            final XmlPullParser parser, final boolean readCache);

    /**
     * Loads data from offline news.
     * 
     * @param context Application context.
     * @param parser The parser.
     * @param modelObserver The model observer instance.
     * 
     */
    void loadOfflineFeeds(Context context, XmlPullParser parser, ModelObserver modelObserver);

    /**
     * Gets the news from local storage. Similar to the getFeedItems call.
     * 
     * @param context Application context.
     * @param requestedItems An integer with the number of items to return.
     * @param items List of items.
     * @param parser The parser.
     * @param modelObserver The model observer instance.
     */
    void getFeedsFromCache(Context context, int requestedItems, List<IGenericItemBO> items,
            XmlPullParser parser, ModelObserver modelObserver);

    /**
     * Returns true if news retrieve is running, false otherwise.
     * 
     * @return boolean
     */
    boolean isLoadingNews();

    /**
     * This call returns the time when the news tab was last opened.
     * 
     * @return The time stamp when the new tab was last opened in milliseconds.
     */
    long getNewsTabTimeStamp();

    /**
     * This call sets the time when the news tab was last opened. 
     * 
     * @param timeStamp
     *            The time stamp when the news tab was last opened in milliseconds.
     */
    void setNewsTabTimeStamp(long timeStamp);

    /**
     * Triggers execution of searchNews.
     * 
     * @param context Application context.
     * @param modelObserver The model observer instance.
     * @param searchText The search text.
     */
    void searchNews(final Context context, final ModelObserver modelObserver, final String searchText);

    /**
     * Triggers execution of cancel loading news.
     */
    void cancelNewsTask();

    /**
     * Checks if for the current operator it has to refresh or not the news tab.
     * @return true if is needed to do news retrieve; false otherwise.
     */
    boolean doesNewsRetrieveNewData();

    /**
     * Set if for the current operator it has to refresh or not the news tab.
     * @param value true if is needed to do news retrieve; false otherwise.
     */
    void setNewsRetrieveNewData(boolean value);

    /**
     * Gets all the items in the news table.
     * 
     * @param context Application context.
     * @param modelObserver The model observer instance.
     */
    void getAllItems(Context context, ModelObserver modelObserver);

    /**
     * Find newer news items then the time stamp given.
     * 
     * @param context Context.
     * @param timeStamp Time stamp to check items.
     * @return List of items.
     * @throws DataBaseFullException Throws a database full exception.
     */
    List<IGenericItemBO> findNewerNewsItems(Context context, long timeStamp) throws DataBaseFullException;

    /**
     * Gets the random index from the given list size.
     * 
     * @param saveUsedIds list id.
     * @param listSize of the list.
     */
    void getRandomIndex(int[] saveUsedIds, int listSize);

    /** 
     * Cleans up the news cache in the database
     * 
     * @param context Application context.
     * @param modelObserver The model observer instance.
     */
    void clearCache(Context context, ModelObserver modelObserver);

    /**
     * Gets the news item by Id.
     * 
     * @param context Context.
     * @param modelObserver The model observer instance.
     * @param id News post id.
     */
    void findNewsItemById(Context context, ModelObserver modelObserver, Long id);
     
}
