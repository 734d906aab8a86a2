/*
 * Empties the local movie table, the YouTube-data table and the cached tutorial thumbnails on a
 * background thread. The result is null when every step finished, or the database exception that
 * stopped it. Steps run in a fixed order, so a failure leaves every later step undone.
 */
package com.sonyericsson.ia.model.support.task;

import android.content.Context;
import android.os.AsyncTask;

import com.sonyericsson.ia.model.support.DataBaseCorruptException;
import com.sonyericsson.ia.model.support.DataBaseFullException;
import com.sonyericsson.ia.model.support.UnableToOpenDataBaseException;
import com.sonyericsson.ia.model.support.dao.DAOFactory;
import com.sonyericsson.ia.model.support.dao.IMovieDAO;
import com.sonyericsson.ia.model.support.dao.IYouTubeDataDAO;
import com.sonyericsson.ia.model.support.listener.ModelObserver;
import com.sonyericsson.ia.model.support.utils.CacheUtils;

/**
 * Delete movie items that are currently stored in the local database.
 */

public class DeleteMovieItemsTask extends AsyncTask<Void, Void, Exception>{

    Exception exception = null;
    Context mContext = null;
    ModelObserver mObserver = null;
    XmlCategoriesTask mXmlCategoriesTask = null;

    public DeleteMovieItemsTask(final Context context) {
        // Keeps the application context rather than the caller's context, so the task does not
        // hold an Activity alive while it runs.
        mContext = context.getApplicationContext();
    }

    @Override
    protected Exception doInBackground(final Void... params) {
        try {
            IMovieDAO movieDAO = DAOFactory.getInstance().getMovieDAO(mContext);
            IYouTubeDataDAO youtubeDataDAO = DAOFactory.getInstance().getYouTubeDataDAO(mContext);
            // Movie rows go first; if this throws, the YouTube rows and thumbnails stay in place.
            movieDAO.deleteAllItems();
            youtubeDataDAO.deleteAllItems();
            // Delete all thumbnails
            CacheUtils.deleteAllTutorialThumbnails(mContext);
            // Null tells the caller that both tables and the thumbnails were cleared.
            return null;
        } catch (DataBaseFullException e) {
            exception = e;
        } catch (DataBaseCorruptException e) {
            exception = e;
        } catch (UnableToOpenDataBaseException e) {
            exception = e;
        }
        // Only the three database exceptions are caught here; any other exception leaves
        // doInBackground uncaught.
        return exception;
    }
}
