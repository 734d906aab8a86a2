/*
 * Serves tutorial and video data to the application model by handing each request to a controller
 * or a background task, with outcomes reported to a ModelObserver. Long-running work runs in
 * AsyncTask instances held in fields, so one task per kind of work is kept across calls. A new
 * task is built only when none exists or the last one finished, and several loaders skip starting
 * a task that is already running. The cancel methods stop and clear those fields, and the
 * setObserver methods point a live task's callbacks at a new observer. Stored language preferences
 * are compared with the phone's locale so that cached tutorial data is deleted when the language
 * changes.
 */
package com.sonyericsson.ia.model.support.service;

import android.content.Context;
import android.os.AsyncTask.Status;
import android.os.Environment;

import com.sonyericsson.ia.model.support.DataBaseCorruptException;
import com.sonyericsson.ia.model.support.DataBaseFullException;
import com.sonyericsson.ia.model.support.UnableToOpenDataBaseException;
import com.sonyericsson.ia.model.support.businessobject.ILowFiItemBO;
import com.sonyericsson.ia.model.support.businessobject.IMovieItemBO;
import com.sonyericsson.ia.model.support.content.IVideoShared;
import com.sonyericsson.ia.model.support.content.VideoSharedFactory;
import com.sonyericsson.ia.model.support.controller.LowFiItemController;
import com.sonyericsson.ia.model.support.controller.LowFiListController;
import com.sonyericsson.ia.model.support.controller.SearchController;
import com.sonyericsson.ia.model.support.controller.VideosController;
import com.sonyericsson.ia.model.support.controller.VideosRssController;
import com.sonyericsson.ia.model.support.controller.YouTubeDataController;
import com.sonyericsson.ia.model.support.listener.ModelObserver;
import com.sonyericsson.ia.model.support.listener.ModelObserver.ResultCode;
import com.sonyericsson.ia.model.support.preferences.SupportPreferences;
import com.sonyericsson.ia.model.support.task.LowFiItemTask;
import com.sonyericsson.ia.model.support.task.LowFiListTask;
import com.sonyericsson.ia.model.support.task.LowFiResourceTask;
import com.sonyericsson.ia.model.support.task.LowFiURLTask;
import com.sonyericsson.ia.model.support.task.MovieThumbnailTask;
import com.sonyericsson.ia.model.support.task.XmlCategoriesTask;
import com.sonyericsson.ia.model.support.task.YouTubeTask;
import com.sonyericsson.ia.model.support.utils.BuildProperties;
import com.sonyericsson.ia.model.support.utils.CacheUtils;

import java.io.File;
import java.net.URL;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

/**
 * A Tutorial service. Provides a set of methods for application Model functionality and is
 * responsible for storing and distribution of Tutorial data.
 */
public class TutorialService extends SupportService implements ITutorialService {

    /**
     * Package-private, so instances can only be created from within this package.
     */
    TutorialService() {
    }

    /**
     * Shared worker for both public loadLowFiList overloads. It reuses mLowFiListTask unless it is
     * absent or finished, and passes it to a controller only when it is not already running, so a
     * second call during a load starts nothing. Database failures are not thrown; they reach the
     * observer as ResultCode.ERROR with a null result.
     */
    private void loadLowFiList(Context context, URL url, ModelObserver observer,
            boolean isOnline, int resourceId) {
        try {
            // An AsyncTask can be executed only once, so a finished task is replaced by a fresh
            // one rather than reused.
            if ((mLowFiListTask == null)
                    || (mLowFiListTask.getStatus().equals(Status.FINISHED))) {
                mLowFiListTask = new LowFiListTask(context, observer);
            }
            // A task just created here is PENDING and passes this check; a task still RUNNING from
            // an earlier call is skipped.
            if (!(mLowFiListTask.getStatus().equals(Status.RUNNING))) {
                LowFiListController controller = new LowFiListController(context, url, observer,
                        isOnline, resourceId, mLowFiListTask);
                controller.retrieveData(SupportProperties.getInstance(context).hasRadioAccess());
            }
        } catch (DataBaseFullException e) {
            observer.onChanged(null, ResultCode.ERROR, e);
        } catch (DataBaseCorruptException e) {
            observer.onChanged(null, ResultCode.ERROR, e);
        } catch (UnableToOpenDataBaseException e) {
            observer.onChanged(null, ResultCode.ERROR, e);
        }
    }

    @Override
    public void cancelLowFiItemTask() {
        // Only an unfinished task is cancelled and dropped. A finished task stays referenced,
        // which the loaders treat the same as having no task.
        if (mLowFiItemTask != null && !mLowFiItemTask.getStatus().equals(Status.FINISHED)) {
            mLowFiItemTask.cancel(true);
            mLowFiItemTask = null;
        }
    }

    @Override
    public void cancelLowFiListTask() {
        // Clearing the field lets the next loadLowFiList build a new list task.
        if (mLowFiListTask != null && !mLowFiListTask.getStatus().equals(Status.FINISHED)) {
            mLowFiListTask.cancel(true);
            mLowFiListTask = null;
        }
    }

    @Override
    public void cancelLowFiResourceTask() {
        // Clearing the field makes isResourceTaskRunning report false and lets
        // downloadLowFiItemResources create a new task.
        if (mLowFiResourceTask != null && !mLowFiResourceTask.getStatus().equals(Status.FINISHED)) {
            mLowFiResourceTask.cancel(true);
            mLowFiResourceTask = null;
        }
    }

    @Override
    public void cancelLowFiURLTask() {
        // After clearing, the next loadLowFiURL creates a new LowFiURLTask.
        if (mLowFiURLTask != null && !mLowFiURLTask.getStatus().equals(Status.FINISHED)) {
            mLowFiURLTask.cancel(true);
            mLowFiURLTask = null;
        }
    }

    /**
     * Cancels the movie Categories Task
     *
     */
    @Override
    public void cancelMoviesTask() {
        // Unlike removeAllMovieItems, this leaves a finished categories task in place.
        if ((mXmlCategoriesTask != null)
                && !(mXmlCategoriesTask.getStatus().equals(Status.FINISHED))) {
            mXmlCategoriesTask.cancel(true);
            mXmlCategoriesTask = null;
        }
    }

    @Override
    public void deleteAllLowFiItem(Context context) {
        // The list, item and resource tasks are cancelled before the cached resources and stored
        // items are deleted; the URL task is not cancelled here.
        cancelLowFiListTask();
        cancelLowFiItemTask();
        cancelLowFiResourceTask();
        CacheUtils.deleteAllLowFiResources(context);
        new LowFiItemController().deleteAll(context, null);
    }

    @Override
    public boolean doesVideosRetrieveNewData() {
        return mVideosRetrieveNewData;
    }

    @Override
    public void downloadLowFiItemResources(Context context, ModelObserver observer,
            LinkedList<ILowFiItemBO> lowFiItems) {
        // A new task carrying these items and this observer is built only when none exists or the
        // previous one finished. An existing unfinished task keeps the items and observer it was
        // created with.
        if (mLowFiResourceTask == null || mLowFiResourceTask.getStatus().equals(Status.FINISHED)) {
            mLowFiResourceTask = new LowFiResourceTask(context, observer, lowFiItems);
        }
        mLowFiResourceTask.execute();
    }

    @Override
    public List<IMovieItemBO> findAllMovieItems(Context context) throws DataBaseFullException {
        // A new controller is created on each call, so no controller state carries over between
        // calls.
        return new VideosController().findAll(context);
    }

    @Override
    public void findLowFiItemByGuid(Context context, String guid, ModelObserver observer) {
        new LowFiItemController().findByGuid(context, guid, observer);
    }

    @Override
    public IMovieItemBO findMovieItemsByGuid(Context context, String guid)
            throws DataBaseFullException {
        return new VideosController().findByGuid(context, guid);
    }

    @Override
    public List<IMovieItemBO> findMovieitemsByCategory(Context context, String category)
            throws DataBaseFullException {
        return new VideosController().findByCategory(context, category);
    }

    @Override
    public List<IMovieItemBO> findNewerMovieItems(Context context, long timeStamp)
            throws DataBaseFullException {
        return new VideosController().findNewItems(context, timeStamp);
    }

    @Override
    public String getLowFiURL(Context context) {
        // These getters read fixed values from BuildProperties rather than from stored
        // preferences.
        return BuildProperties.getInstance(context).getLowFiURL();
    }

    @Override
    public String getLowFiURLChina(Context context) {
        return BuildProperties.getInstance(context).getLowFiURLchina();
    }

    @Override
    public String getTutorialVideoName(Context context) {
        return BuildProperties.getInstance(context).getTutorialVideoName();
    }

    @Override
    public String getVideoPlayerPkgName(Context context) {
        return BuildProperties.getInstance(context).getVideoPlayerPkgName();
    }

    @Override
    public IVideoShared getVideoSharedPlayer(Context context) {
        // The current network MCC and the SIM MCC are passed together so the factory can choose
        // a player from both.
        int networkMCC = this.getClientProperties(context).getCurrentNewtworkMCC();
        int simMCC = this.getClientProperties(context).getCurrentSimMCC();
        return VideoSharedFactory.getInstance().
                getVideoShared(context, networkMCC, simMCC);
    }

    @Override
    public long getVideosTabTimeStamp() {
        return mVideosTabTime;
    }

    @Override
    public void getYouTubeData(Context context, IMovieItemBO movieItem, ModelObserver observer,
            boolean forceNoRadio) {
        // A fresh YouTubeTask bound to this movie item is built only when there is no task or the
        // last one finished. Otherwise the existing task, created for an earlier item, goes to the
        // controller together with the new item.
        if ((mYouTubeDataTask == null) || (mYouTubeDataTask.getStatus().equals(Status.FINISHED))) {
            mYouTubeDataTask = new YouTubeTask(context, movieItem);
        }
        YouTubeDataController controller = new YouTubeDataController(context, mYouTubeDataTask,
                movieItem, observer);
        // When forceNoRadio is set, false is passed in place of the device's actual radio-access
        // state.
        if (forceNoRadio) {
            controller.retrieveData(false);
        } else {
            controller.retrieveData(SupportProperties.getInstance(context).hasRadioAccess());
        }
    }

    @Override
    public IVideoShared getYoukuPlayer(Context context) {
        return VideoSharedFactory.getInstance().
                getYoukuPlayer(context);
    }

    @Override
    public IVideoShared getYoutubePlayer(Context context) {
        return VideoSharedFactory.getInstance().
                getYoutubePlayer(context);
    }

    @Override
    public boolean isResourceTaskRunning() {
        // Only RUNNING counts as running. A PENDING task that was created but not yet executed
        // returns false, and so does a finished one.
        if (mLowFiResourceTask == null) {
            return false;
        }
        if ((mLowFiResourceTask.getStatus().equals(Status.RUNNING))) {
            return true;
        }
        return false;
    }

    @Override
    public boolean isTutorialVideoPresent(Context context) {
        boolean result = false;
        // The file is checked only when external storage is mounted; otherwise the method returns
        // false without touching the file system. For example, with a storage root of /sdcard and
        // a video name of tutorial.mp4, the path checked is /sdcard/tutorial.mp4.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            String fileName = Environment.getExternalStorageDirectory().getPath()
                    + "/"
                    + getTutorialVideoName(context);
            File file = new File(fileName);
            result = file.exists();
        }

        return result;
    }

    @Override
    public void loadLowFiItem(Context context, ModelObserver observer,
            LinkedList<ILowFiItemBO> lowFiItems) {
        // The task is started only when it is newly created. A call made while an earlier item
        // task is still unfinished does nothing, and its lowFiItems and observer are ignored;
        // setLowFiItemTaskObserver can redirect the running task instead.
        if (mLowFiItemTask == null || mLowFiItemTask.getStatus().equals(Status.FINISHED)) {
            mLowFiItemTask = new LowFiItemTask(context, observer, lowFiItems);
            mLowFiItemTask.execute();
        }
    }

    @Override
    public void loadLowFiList(Context context, int resourceId, ModelObserver observer) {
        // Loading by resource uses no URL and reads no online list.
        loadLowFiList(context, null, observer, false, resourceId);
    }

    @Override
    public void loadLowFiList(Context context, URL url, ModelObserver observer) {
        // Loading by URL reads an online list and uses no resource.
        loadLowFiList(context, url, observer, true, 0);
    }

    @Override
    public void loadLowFiListFromDataBase(Context context, ModelObserver observer) {
        try {
            // If the language stored under PHONE_LANGUAGE_LOWFI_TUTORIAL differs from the phone's,
            // stored low-fi items and cached resources are deleted before the database is read.
            if (didPhoneLanguageChanged(
                    SupportPreferences.PreferenceType.PHONE_LANGUAGE_LOWFI_TUTORIAL, context)) {
                new LowFiItemController().deleteAll(context, observer);
                CacheUtils.deleteAllLowFiResources(context);
            }
            // No URL and no task are passed because this path only reads from the database.
            LowFiListController controller = new LowFiListController(context, null, observer, true,
                    0, null);
            controller.readFromDB();
        } catch (DataBaseCorruptException e) {
            observer.onChanged(null, ResultCode.ERROR, e);
        } catch (DataBaseFullException e) {
            observer.onChanged(null, ResultCode.ERROR, e);
        } catch (UnableToOpenDataBaseException e) {
            observer.onChanged(null, ResultCode.ERROR, e);
        }
    }

    @Override
    public void loadLowFiURL(Context context, URL url, ModelObserver observer, String language,
            String country) {
        try {
            // Follows the same reuse rule as the list loader: a finished task is replaced, and a
            // running one is not executed again.
            if (mLowFiURLTask == null
                    || mLowFiURLTask.getStatus().equals(Status.FINISHED)) {
                mLowFiURLTask = new LowFiURLTask(observer, language, country);
            }
            if (!mLowFiURLTask.getStatus().equals(Status.RUNNING)) {
                // execute takes varargs, so the single URL is wrapped in a one-element array.
                URL urls[] = new URL[1];
                urls[0] = url;
                mLowFiURLTask.execute(urls);
            }
        } catch (DataBaseCorruptException e) {
            observer.onChanged(null, ResultCode.ERROR, e);
        } catch (UnableToOpenDataBaseException e) {
            observer.onChanged(null, ResultCode.ERROR, e);
        }
    }

    @Override
    public void loadMovieThumbnail(Context context, IMovieItemBO movieItem, ModelObserver observer) {
        // No reference to this task is kept, so it cannot be cancelled or redirected through this
        // service.
        new MovieThumbnailTask(context, observer, movieItem).execute();
    }

    @Override
    @Deprecated
    public void loadMoviesCategories(Context context, URL url, ModelObserver observer) {
        // Delegates without reading the cache, so the stored videos are refreshed.
        loadMoviesCategories(context, url, observer, false);
    }

    @Override
    public void loadMoviesCategories(Context context, URL url, ModelObserver observer,
            boolean readCache) {
        if ((mXmlCategoriesTask == null)
                || (mXmlCategoriesTask.getStatus().equals(Status.FINISHED))) {
            mXmlCategoriesTask = new XmlCategoriesTask(context);
        }

        // When the phone language has changed, the current task is cancelled, stored videos are
        // deleted and a new task replaces it. This way the controller never receives the cancelled
        // task.
        if (didPhoneLanguageChanged(SupportPreferences.PreferenceType.PHONE_LANGUAGE_TUTORIAL,
                context)) {
            mXmlCategoriesTask.cancel(true);
            new VideosController().deleteAll(context);
            mXmlCategoriesTask = new XmlCategoriesTask(context);
        }

        VideosRssController controller = new VideosRssController(context, observer,
                mXmlCategoriesTask,
                url);
        // readCache is passed through unchanged, together with the device's radio-access state.
        controller.retrieveData(SupportProperties.getInstance(context).hasRadioAccess(),
                readCache);

    }

    @Override
    public void loadMoviesFromDataBase(Context context, ModelObserver observer) {
        // Without a task or a URL, the controller is used only to read stored videos.
        VideosRssController controller = new VideosRssController(context, observer,
                null, null);
        controller.readFromDB();
    }

    @Override
    public void removeAllMovieItems(Context context) throws DataBaseFullException {
        // Any existing categories task is cancelled and dropped, even a finished one, so the next
        // loadMoviesCategories creates a new one.
        if (mXmlCategoriesTask != null) {
            mXmlCategoriesTask.cancel(true);
            mXmlCategoriesTask = null;
        }
        new VideosController().deleteAll(context);
    }

    @Override
    public void searchMovies(Context context, ModelObserver observer, String data) {
        new SearchController().searchMovies(context, observer, data);
    }

    @Override
    public void setLanguage(Context context) {
        // Stores the locale as language and country joined by a hyphen, for example en-US. It goes
        // under PHONE_LANGUAGE_TUTORIAL, the key that loadMoviesCategories passes to
        // didPhoneLanguageChanged.
        String phoneLanguage = Locale.getDefault().getLanguage() + "-"
                + Locale.getDefault().getCountry();
        addPreference(SupportPreferences.PreferenceType.PHONE_LANGUAGE_TUTORIAL, phoneLanguage,
                context);
    }

    @Override
    public void setLowFiItemTaskObserver(ModelObserver observer) {
        // Has no effect when no item task exists; otherwise the current task gets the new
        // observer, even if it has finished.
        if (mLowFiItemTask != null) {
            mLowFiItemTask.setObserver(observer);
        }
    }

    @Override
    public void setLowFiLanguage(Context context) {
        // Same format as setLanguage, but stored under the low-fi key that
        // loadLowFiListFromDataBase checks.
        String phoneLanguage = Locale.getDefault().getLanguage() + "-"
                + Locale.getDefault().getCountry();
        addPreference(SupportPreferences.PreferenceType.PHONE_LANGUAGE_LOWFI_TUTORIAL,
                phoneLanguage, context);
    }

    @Override
    public void setLowFiListTaskObserver(ModelObserver observer) {
        // Like the item-task setter, this does nothing when there is no list task.
        if (mLowFiListTask != null) {
            mLowFiListTask.setObserver(observer);
        }
    }

    @Override
    public void setLowFiResourceTaskObserver(ModelObserver observer) {
        // Does nothing when there is no resource task, for example after cancelLowFiResourceTask
        // cleared it.
        if (mLowFiResourceTask != null) {
            mLowFiResourceTask.setObserver(observer);
        }
    }

    @Override
    public void setVideosRetrieveNewData(boolean isRetrieving) {
        // Only records the flag; doesVideosRetrieveNewData returns it unchanged.
        mVideosRetrieveNewData = isRetrieving;
    }

    @Override
    public void setVideosTabTimeStamp(long videosTabTimeStamp) {
        // Stored as given; getVideosTabTimeStamp returns the same value.
        mVideosTabTime = videosTabTimeStamp;
    }

}
