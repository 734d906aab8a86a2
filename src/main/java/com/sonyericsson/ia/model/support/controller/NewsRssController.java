package com.sonyericsson.ia.model.support.controller;

import android.content.Context;
import android.os.AsyncTask;

import com.sonyericsson.ia.model.support.DataBaseFullException;
import com.sonyericsson.ia.model.support.UnableToOpenDataBaseException;
import com.sonyericsson.ia.model.support.businessobject.IGenericItemBO;
import com.sonyericsson.ia.model.support.dao.DAOFactory;
import com.sonyericsson.ia.model.support.dao.INewsDAO;
import com.sonyericsson.ia.model.support.listener.ModelObserver;
import com.sonyericsson.ia.model.support.task.RssNewsTask;

import java.net.URL;
import java.util.List;

/**
 * Chooses between reading stored news from the database and running the RSS task, and routes the
 * results to one observer.
 */
public class NewsRssController {

    private final ModelObserver mObserver;
    private final URL mURL;
    private final INewsDAO mNewsDAO;
    private final RssNewsTask mRssNewsTask;

    /** constructor method.
     *
     * @param context - application context
     * @param observer - {@link ModelObserver}
     * @param task - A {@link RssNewsTask} implementation
     * @param url - {@link URL} of the rss to be parsed
     *
     */
    public NewsRssController(Context context, ModelObserver observer, RssNewsTask task, URL url) {
        mObserver = observer;
        mNewsDAO = DAOFactory.getInstance().getNewsDAO(context);
        mRssNewsTask = task;
        mURL = url;
    }

    /** Loads news items from the database.
     *
     */
    private void readFromDB() {
        // This runs on the caller's thread and reports only through the observer. Database errors
        // become ERROR callbacks instead of exceptions.
        try {
            List<IGenericItemBO> newsList = mNewsDAO.findAll();
            if (newsList.isEmpty()) {
                mObserver.onChanged(null, ModelObserver.ResultCode.DONE, null);
            } else {
                // The last item is sent with DONE instead of UPDATE, so 3 items give UPDATE,
                // UPDATE, DONE. An empty table gives a single DONE with no item.
                int limit = newsList.size() - 1;
                for (int i = 0; i < limit; i++) {
                    IGenericItemBO movieBO = newsList.get(i);
                    mObserver.onChanged(movieBO, ModelObserver.ResultCode.UPDATE, null);
                }
                IGenericItemBO movieBO = newsList.get(limit);
                mObserver.onChanged(movieBO, ModelObserver.ResultCode.DONE, null);
            }
        } catch (DataBaseFullException e) {
            this.mObserver.onChanged(null, ModelObserver.ResultCode.ERROR, e);
        } catch (UnableToOpenDataBaseException e) {
            this.mObserver.onChanged(null, ModelObserver.ResultCode.ERROR, e);
        }
    }

    /**
     * Holds the logic to retrieve news items.
     *
     * @param isOnline
     *            - if there's connectivity or not.
     *
     * @param readCache
     *            - if the items should be read from the database instead of fetched.
     *
     * @param forceRefresh
     *            - not used.
     *
     * @throws DataBaseFullException if database is full
     */
    public void retrieveData(boolean isOnline, boolean readCache, boolean forceRefresh) throws DataBaseFullException {
        if (isOnline) {
            if (mRssNewsTask.getStatus().equals(AsyncTask.Status.RUNNING)) {
                // An observer already registered with the running task gets the stored rows now. A
                // new observer is attached so it receives the running task's results.
                if (mRssNewsTask.getObserverList().contains(this.mObserver)) {
                    readFromDB();
                } else {
                    mRssNewsTask.addObserver(this.mObserver);
                }
            } else {
                if (readCache) {
                    readFromDB();
                } else {
                    mRssNewsTask.addObserver(this.mObserver);
                    mRssNewsTask.execute(new URL[] { mURL });
                }
            }
        } else {
            // Without connectivity the same task is run with offline content forced.
            mRssNewsTask.addObserver(this.mObserver);
            mRssNewsTask.setForceOfflineContent(true);
            mRssNewsTask.execute(new URL[] { mURL });
        }
    }
}
