package com.sonyericsson.ia.model.support.service;

import android.content.Context;

import com.sonyericsson.ia.model.support.DataBaseFullException;
import com.sonyericsson.ia.model.support.businessobject.ILowFiItemBO;
import com.sonyericsson.ia.model.support.businessobject.IMovieItemBO;
import com.sonyericsson.ia.model.support.content.IVideoShared;
import com.sonyericsson.ia.model.support.listener.ModelObserver;

import java.net.URL;
import java.util.LinkedList;
import java.util.List;

/**
 * This service is responsible for handling videos retrieving under "Learn" option.
 */
public interface ITutorialService extends ISupportService {

    /**
     * Tutorial service tag.
     */
    String TAG = "SE-Support-TutorialService";

    /**
     * Finds a tutorial in the low Fi by the guid.
     * 
     * @param context Application context.
     * @param guid The id of the tutorial.
     * @param modelObserver Observer instance.
     */
    void findLowFiItemByGuid(Context context, String guid, ModelObserver modelObserver);

    /**
     * Deletes all the tutorials from local storage.
     * 
     * @param context Application context.
     */
    void deleteAllLowFiItem(Context context);

    /**
     * Loads a list of low Fi guides from a specific category. Loaded guides don't have their resource
     * downloaded.
     * 
     * @param context Application context.
     * @param browserListUrl List browser Url.
     * @param modelObserver The model observer instance.
     */
    void loadLowFiList(Context context, URL browserListUrl, ModelObserver modelObserver);

    /**
     * Loads a list of low Fi guides from the given raw resource.
     * 
     * @param context Application context.
     * @param resourceId The raw resource that holds the list.
     * @param modelObserver The model observer instance.
     */
    void loadLowFiList(Context context, int resourceId, ModelObserver modelObserver);

    /**
     * Download low Fi resources.
     * 
     * @param context Application context.
     * @param modelObserver The model observer instance
     * @param list List of download items.
     */
    void downloadLowFiItemResources(Context context, ModelObserver modelObserver,
            LinkedList<ILowFiItemBO> list);

    /**
     * Loads a low Fi guide. Guide has their resources: audio, video and text.
     * 
     * @param context Application context.
     * @param modelObserver The model observer instance.
     * @param itemRequestList Request list for the contents.
     */
    void loadLowFiItem(Context context, ModelObserver modelObserver, LinkedList<ILowFiItemBO> itemRequestList);

    /**
     * Gets the list of low FI contents from DB.
     * 
     * @param context Application context.
     * @param modelObserver DB observer.
     */
    void loadLowFiListFromDataBase(Context context, ModelObserver modelObserver);

    /**
     * Removes all tutorial video items from database.
     * 
     * @param applicationContext the activity's context.
     * @throws DataBaseFullException the data base full exception
     */
    void removeAllMovieItems(Context applicationContext) throws DataBaseFullException;

    /**
     * Searches for movies based on the search text.
     * <p>
     * </p>
     * The search is done on both video title and description.
     * 
     * @param context the context.
     * @param callback the callback.
     * @param searchText the search text.
     */
    void searchMovies(Context context, ModelObserver callback, String searchText);

    /**
     * Loads movies categories from the given URL.
     *
     * @param context the context.
     * @param browserListUrl the browser list url.
     * @param modelObserver the model observer.
     * @param readCache true to read the stored videos instead of refreshing them.
     */
    void loadMoviesCategories(Context context, URL browserListUrl, ModelObserver modelObserver,
            boolean readCache);

    /**
     * Loads movies information from data base.
     * 
     * @param context the context.
     * @param modelObserver the model observer.
     */
    void loadMoviesFromDataBase(Context context, ModelObserver modelObserver);

    /**
     * Loads all available movies categories.
     *
     * @param context the context.
     * @param browserListUrl the browser list url.
     * @param modelObserver the model observer.
     * @deprecated use the overload taking a read cache flag.
     * @see #loadMoviesCategories(Context, URL, ModelObserver, boolean)
     */
    @Deprecated
    void loadMoviesCategories(Context context, URL browserListUrl, ModelObserver modelObserver);

    /**
     * Gets movie item by guid.
     * 
     * @param context Application context.
     * @param guid the request id.
     * @return BusinessObject with movie item requested.
     * @throws DataBaseFullException the data base full exception
     */
    IMovieItemBO findMovieItemsByGuid(Context context, String guid) throws DataBaseFullException;

    /**
     * Gets all movie items.
     * 
     * @param context Application context.
     * @return List of BusinessObjects containing all movie items.
     * @throws DataBaseFullException the data base full exception
     */
    List<IMovieItemBO> findAllMovieItems(Context context) throws DataBaseFullException;

    /**
     * Gets movie items by category.
     * 
     * @param context Application context.
     * @param categoryId the request category id.
     * @return List of BusinessObjects containing all movie items of the category requested.
     * @throws DataBaseFullException the data base full exception
     */
    List<IMovieItemBO> findMovieitemsByCategory(Context context, String categoryId)
            throws DataBaseFullException;

    /**
     * Triggers execution of load thumbnail for certain movie item.
     * 
     * @param modelObserver The model observer instance.
     */
    void loadMovieThumbnail(Context context, IMovieItemBO movieItem, ModelObserver modelObserver);

    /**
     * Get You Tube data.
     * 
     * @param modelObserver The model observer instance.
     * @param movieItem the movieItem.
     */
    void getYouTubeData(Context context, IMovieItemBO movieItem, ModelObserver modelObserver,
            boolean useDynamicCall);

    /**
     * Cancel movies request task.
     */
    void cancelMoviesTask();

    /**
     * Returns true if the videos retrieve running, false otherwise.
     * 
     * @return boolean.
     */
    boolean isResourceTaskRunning();

    /**
     * Cancels the low Fi list task.
     */
    void cancelLowFiListTask();

    /**
     * Cancels the low Fi item task.
     */
    void cancelLowFiItemTask();

    /**
     * Checks if for the current operator it has to refresh or not the Videos tab.
     * 
     * @return true if is needed to do videos retrieve; false otherwise.
     */
    boolean doesVideosRetrieveNewData();

    /**
     * Set if for the current operator it has to refresh or not the Videos tab.
     * 
     * @param doesVideosRetrieveNewValue true if is needed to do videos retrieve; false otherwise.
     */
    void setVideosRetrieveNewData(boolean doesVideosRetrieveNewValue);

    /**
     * This call returns the time when the videos tab was last opened.
     * 
     * @return The time stamp when the videos tab was last opened in milliseconds.
     */
    long getVideosTabTimeStamp();

    /**
     * This call sets the time when the videos tab was last opened.
     * 
     * @param timeStamp The time stamp when the videos tab was last opened in milliseconds.
     */
    void setVideosTabTimeStamp(long timeStamp);

    /**
     * Cancel fetching the browser url.
     */
    void cancelLowFiURLTask();

    /**
     * Cancel retrieve low fi resources from network.
     */
    void cancelLowFiResourceTask();

    /**
     * Set the ModelObservers
     * 
     * @param observer The observer instance
     */
    void setLowFiItemTaskObserver(ModelObserver observer);

    /**
     * Set the ModelObservers
     * 
     * @param observer The observer instance
     */
    void setLowFiListTaskObserver(ModelObserver observer);

    /**
     * Set the ModelObservers
     * 
     * @param observer The observer instance
     */
    void setLowFiResourceTaskObserver(ModelObserver observer);

    /**
     * Find newer movie items then the time stamp given.
     * 
     * @param context Context.
     * @param timeStamp Time stamp to check items.
     * @return List of items.
     * @throws DataBaseFullException Throws a database full exception.
     */
    List<IMovieItemBO> findNewerMovieItems(Context context, long timeStamp) throws DataBaseFullException;
    
    /**
     * Gets LowFi URL China.
     * 
     * @return String with LowFi URL China.
     */
    String getLowFiURLChina(Context context);

    /**
     * Set LowFi language.
     *
     * @param context Context.
     */
    void setLowFiLanguage(Context context);

    /**
     * Gets LowFi URL.
     * 
     * @param context Context.
     * @return String with LowFi URL.
     */
    String getLowFiURL(Context context);

    /**
     * Load LowFi URL.
     * @param context Context.
     * @param url URL.
     * @param modelObserver Callback.
     * @param language Language.
     * @param country Country.
     */
    void loadLowFiURL(Context context, URL url, ModelObserver modelObserver, final String language,
            String country);
    
    /**
     * Gets the Video Player Package Name.
     * @param context Context.
     * @return String with the Video Player package name.
     */
    String getVideoPlayerPkgName(Context context);

    /**
     * Gets the Video Player Share.
     * @param context Context.
     * @return Share.
     */
    IVideoShared getVideoSharedPlayer(final Context context);

    /**
     * Gets the YouTube Player Share.
     * @param context Context.
     * @return Share.
     */
    IVideoShared getYoutubePlayer(final Context context);

    /**
     * Checks if tutorial for Device Management is present.
     * @param context Context.
     * @return true if exists; false otherwise.
     */
    boolean isTutorialVideoPresent(Context context);

    /**
     * Gets tutorial video name.
     * @param context Context.
     * @return String with tutorial video name.
     */
    String getTutorialVideoName(Context context);

    /**
     * Gets the Youku Player.
     * @param context Context.
     * @return Share.
     */
    IVideoShared getYoukuPlayer(Context context);
    
}
