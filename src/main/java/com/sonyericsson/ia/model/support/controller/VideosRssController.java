package com.sonyericsson.ia.model.support.controller;

import android.content.Context;
import android.os.AsyncTask;

import com.sonyericsson.ia.model.support.DataBaseCorruptException;
import com.sonyericsson.ia.model.support.DataBaseFullException;
import com.sonyericsson.ia.model.support.UnableToOpenDataBaseException;
import com.sonyericsson.ia.model.support.businessobject.IMovieItemBO;
import com.sonyericsson.ia.model.support.dao.DAOFactory;
import com.sonyericsson.ia.model.support.dao.IMovieDAO;
import com.sonyericsson.ia.model.support.listener.ModelObserver;
import com.sonyericsson.ia.model.support.task.DeleteMovieItemsTask;
import com.sonyericsson.ia.model.support.task.XmlCategoriesTask;

import java.net.URL;
import java.util.List;

/**
 * Class redirects the info provided in the Xml to the database.
 */
public class VideosRssController {

    private final IMovieDAO mMovieDAO;
    private final XmlCategoriesTask mXmlCategoriesTask;
    private final ModelObserver mObserver;
    private final URL mURL;
    private final Context mContext;

    /**
     * Constructor method.
     *
     * @param context
     *            - application context
     *
     * @param observer
     *            - {@link ModelObserver}
     *
     * @param task
     *            - A {@link XmlCategoriesTask} implementation
     *
     * @param url
     *            - {@link URL} of the rss to be parsed
     *
     */
    public VideosRssController(Context context, ModelObserver observer, XmlCategoriesTask task, URL url) {
        mObserver = observer;
        mMovieDAO = DAOFactory.getInstance().getMovieDAO(context);
        mXmlCategoriesTask = task;
        mURL = url;
        mContext = context;
    }

    /**
     * Read the videos items from the DB calling the method {@link IMovieDAO#findAllItems()}.
     */
    public void readFromDB() {
        // Errors arrive as ERROR, and an empty list gives a single DONE with no item. Otherwise
        // items go out as UPDATE except the last, which goes out as DONE: 3 items give UPDATE,
        // UPDATE, DONE.
        new AsyncTask<Void, Void, Exception>() {
            private List<IMovieItemBO> movieList;
            @Override
            protected Exception doInBackground(Void ... args) {
                Exception exception = null;
                try {
                    movieList = mMovieDAO.findAllItems();
                } catch (DataBaseFullException e) {
                    exception = e;
                } catch (DataBaseCorruptException e) {
                    exception = e;
                } catch (UnableToOpenDataBaseException e) {
                    exception = e;
                }
                return exception;
            }

            @Override
            protected void onPostExecute(Exception result) {
                if (result != null) {
                    mObserver.onChanged(null, ModelObserver.ResultCode.ERROR, result);
                } else if (movieList.isEmpty()) {
                    mObserver.onChanged(null, ModelObserver.ResultCode.DONE, null);
                } else {
                    int limit = movieList.size() - 1;
                    for (int i = 0; i < limit; i++) {
                        IMovieItemBO movieBO = movieList.get(i);
                        mObserver.onChanged(movieBO, ModelObserver.ResultCode.UPDATE, null);
                    }
                    IMovieItemBO movieBO = movieList.get(limit);
                    mObserver.onChanged(movieBO, ModelObserver.ResultCode.DONE, null);
                }
            }

        }.execute((Void[])null);
    }

    /**
     * Load the tutorial video list from the database or from the Xml.
     *
     * @param isOnline - if there's connectivity or not.
     * @param readCache - if the items should be read from the database instead of refreshed.
     */
    public void retrieveData(boolean isOnline, boolean readCache) {
        // While a parse is running, the observer is attached to it instead of starting a second
        // run. Otherwise readCache chooses the stored rows, and a refresh deletes the stored
        // videos before parsing.
        if (isOnline) {
            if (mXmlCategoriesTask.getStatus().equals(AsyncTask.Status.RUNNING)) {
                mXmlCategoriesTask.addObserver(this.mObserver);
            } else {
                if (readCache) {
                    readFromDB();
                } else {
                    new VideoRssDeleteTask(mContext.getApplicationContext()).execute((Void[])null);
                }
            }
        } else {
            // Without connectivity only the stored rows are shown.
            readFromDB();
        }
    }

    /**
     * Deletes the stored video items and then starts parsing the Xml.
     */
    class VideoRssDeleteTask extends DeleteMovieItemsTask {

        public VideoRssDeleteTask(Context context) {
            super(context);
        }

        /**
         * The parse starts only after the delete succeeded, so parsed items are not removed by it.
         * A failed delete sends ERROR and skips parsing.
         */
        @Override
        protected void onPostExecute(Exception result) {
            if (result != null) {
                mObserver.onChanged(null, ModelObserver.ResultCode.ERROR, result);
            } else if (mXmlCategoriesTask.getStatus().equals(AsyncTask.Status.FINISHED)) {
                readFromDB();
            } else {
                mXmlCategoriesTask.addObserver(mObserver);
                if (mXmlCategoriesTask.getStatus().equals(AsyncTask.Status.PENDING)) {
                    mXmlCategoriesTask.execute(new URL[] { mURL });
                }
            }
        }
    }
}
