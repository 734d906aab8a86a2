/*
 * Loads YouTube data for one movie item, either by queuing the item on a shared YouTubeTask that
 * fetches a fresh feed or by reading the stored row from the local database on a background
 * thread. The choice is made per call in retrieveData. Results go to the ModelObserver given to
 * the constructor: the movie item with YOU_TUBE_DATA_LOADED on success, or null with ERROR and the
 * caught exception.
 */
package com.sonyericsson.ia.model.support.controller;

import android.content.Context;
import android.os.AsyncTask;

import com.sonyericsson.ia.model.support.DataBaseFullException;
import com.sonyericsson.ia.model.support.UnableToOpenDataBaseException;
import com.sonyericsson.ia.model.support.businessobject.IMovieItemBO;
import com.sonyericsson.ia.model.support.businessobject.IYouTubeDataBO;
import com.sonyericsson.ia.model.support.dao.DAOFactory;
import com.sonyericsson.ia.model.support.listener.ModelObserver;
import com.sonyericsson.ia.model.support.listener.ModelObserver.ResultCode;
import com.sonyericsson.ia.model.support.task.YouTubeTask;

/**
 * YouTube Data controller
 */
public class YouTubeDataController {

    /**
     * Passed in rather than created here, so one task can collect observers and items from several
     * controllers.
     */
    private final YouTubeTask mYouTubeTask;
    private final Context mContext;
    /**
     * May be null; the database path then reports ERROR instead of loading.
     */
    IMovieItemBO mMovieItemBO;
    ModelObserver mObserver;

    public YouTubeDataController(final Context context, final YouTubeTask youTubeTask,
        IMovieItemBO movieItemBO, ModelObserver movieObserver) {
        mYouTubeTask = youTubeTask;
        mContext = context;
        mMovieItemBO = movieItemBO;
        mObserver = movieObserver;
    }

    /**
     * Looks up the row named by the item's foreign key and, on success, attaches it to the item
     * before notifying the observer.
     */
    private void readFromDB() {
        if(mMovieItemBO == null) {
            mObserver.onChanged(null, ResultCode.ERROR, new Exception());
            return;
        }
        final long youTubeDataID = mMovieItemBO.getFKYouTubeDataID();
        // An ID of 0 or below starts no query and the observer receives no call at all.
        if(youTubeDataID > 0) {
            // The query runs in doInBackground off the calling thread; onPostExecute runs on the
            // UI thread, so observer callbacks happen there.
            new AsyncTask<Long, Void, Void>() {

                // These fields carry the result or failure from doInBackground to onPostExecute;
                // exactly one outcome is reported per query.
                private Exception mException = null;
                private IYouTubeDataBO mYouTubeData = null;

                @Override
                protected Void doInBackground(Long... params) {
                    try {
                        // Both database exceptions are stored rather than thrown so the failure
                        // reaches the observer as ERROR.
                        mYouTubeData = DAOFactory.getInstance().getYouTubeDataDAO(mContext)
                            .findItemsByRowID(params[0]);
                    } catch (DataBaseFullException e) {
                        mException = e;
                    } catch (UnableToOpenDataBaseException e) {
                        mException = e;
                    }
                    return null;
                }

                @Override
                protected void onPostExecute(Void result) {
                    super.onPostExecute(result);
                    if (mException == null) {
                        mMovieItemBO.setYouTubeDataBO(mYouTubeData);
                        mObserver.onChanged(mMovieItemBO, ResultCode.YOU_TUBE_DATA_LOADED, null);
                    } else {
                        mObserver.onChanged(null, ResultCode.ERROR, mException);
                    }
                }
            }.execute(youTubeDataID);
        }
    }

    /**
     * Updates the data.
     */
    public void retrieveData(final boolean updatedFeedNeeded) {

        // The observer and item are registered before any start so a task launched here sees them;
        // an already running task is not started a second time.
        if (updatedFeedNeeded) {
            mYouTubeTask.addObserver(mObserver);
            mYouTubeTask.addMovieItemBO(mMovieItemBO);
            if (!mYouTubeTask.getStatus().equals(AsyncTask.Status.RUNNING)) {
                mYouTubeTask.execute();
            }
        } else {
            readFromDB();
        }

    }

}
