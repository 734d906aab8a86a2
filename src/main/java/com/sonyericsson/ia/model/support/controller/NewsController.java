package com.sonyericsson.ia.model.support.controller;

import android.content.Context;
import android.os.AsyncTask;

import com.sonyericsson.ia.model.support.DataBaseCorruptException;
import com.sonyericsson.ia.model.support.DataBaseFullException;
import com.sonyericsson.ia.model.support.UnableToOpenDataBaseException;
import com.sonyericsson.ia.model.support.businessobject.IGenericItemBO;
import com.sonyericsson.ia.model.support.dao.DAOFactory;
import com.sonyericsson.ia.model.support.dao.INewsDAO;
import com.sonyericsson.ia.model.support.listener.ModelObserver;
import com.sonyericsson.ia.model.support.task.ManageNewsTask;

import java.util.List;

/**
 * {@link NewsController}.
 * Responsible for communication between UI and model for an news item.
 */
public class NewsController {

    private final ModelObserver mObserver;
    private final Context mContext;

    /**
     * Empty constructor.
     */
    public NewsController() {
        // With this constructor mObserver and mContext stay null, so only the methods taking a
        // Context argument can be used. deleteAll, findById and getAllItems need the two-argument
        // constructor.
        mObserver = null;
        mContext = null;
    }

    /**
     * Constructor method.
     *
     * @param context
     *            - application context
     *
     * @param observer
     *            - {@link ModelObserver}
     */
    public NewsController(Context context, ModelObserver observer) {
        mObserver = observer;
        mContext = context;
    }

    /**
     * Method to delete all {@link IGenericItemBO} from DB.
     *
     */
    public void deleteAll() {
        ManageNewsTask deleteNewsTask = new ManageNewsTask(mContext, mObserver);
        // deleteAllItems is called before execute, so the task is configured before its background
        // work starts.
        deleteNewsTask.deleteAllItems();
        deleteNewsTask.execute((Void)null);
    }

    /**
     * Method to retrieve all {@link IGenericItemBO} from DB.
     *
     * @param context
     *            - application context
     *
     * @return a list of {@link IGenericItemBO} wrapped into a {@link List}
     *
     * @throws DataBaseFullException
     *             if database is full
     */
    public List<IGenericItemBO> findAllItems(Context context) throws DataBaseFullException {
        // This runs synchronously on the caller's thread, as do findByGuid and findNewItems, and
        // DataBaseFullException from the DAO reaches the caller.
        INewsDAO newsDAO = DAOFactory.getInstance().getNewsDAO(context);
        return newsDAO.findAll();
    }

    /**
     * Method to retrieve a news item from DB using the guid as key.
     *
     * @param context
     *            - application context
     *
     * @param guid
     *            - the guid
     *
     * @return a Generic item {@link IGenericItemBO}
     *
     * @throws DataBaseFullException
     *             if database is full
     */
    public IGenericItemBO findByGuid(Context context, String guid) throws DataBaseFullException {
        INewsDAO newsDAO = DAOFactory.getInstance().getNewsDAO(context);
        return newsDAO.findRssItemByGuid(guid);
    }


    /**
     * Method to retrieve a news item from DB using the _id as key.
     *
     * @param id
     *            - the _id
     *
     */
    public void findById(final Long id) {
        new AsyncTask<Void, Void, Exception>() {

            private IGenericItemBO genericItemBO;

            @Override
            protected Exception doInBackground(Void ... args) {
                // The exception is the task result and the item travels in a field. This lets
                // onPostExecute tell failure from success even when the item is null.
                Exception exception = null;
                try {
                    INewsDAO newsDAO = DAOFactory.getInstance().getNewsDAO(mContext);
                    genericItemBO = newsDAO.findRssItemById(id);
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
                    // Failure sends ERROR with no item, and success sends UPDATE with whatever the
                    // DAO returned for id.
                    mObserver.onChanged(null, ModelObserver.ResultCode.ERROR, result);
                } else {
                    mObserver.onChanged(genericItemBO, ModelObserver.ResultCode.UPDATE, null);
                }

            }

        }.execute((Void[])null);

    }


    /**
     * Method to retrieve new news items from DB.
     *
     * @param context
     *            - application context
     *
     * @param date
     *            - the date that must be older than the items
     *
     * @return a list of {@link IGenericItemBO} wrapped into a {@link List}
     *
     * @throws DataBaseFullException
     *             if database is full
     */
    public List<IGenericItemBO> findNewItems(Context context, long date) throws DataBaseFullException {
        INewsDAO newsDAO = DAOFactory.getInstance().getNewsDAO(context);
        return newsDAO.findNewer(date);
    }

    /**
     * Method to retrieve all news items from DB.
     *
     */
    public void getAllItems() {
        new AsyncTask<Void, Void, Exception>() {
            private List<IGenericItemBO> genericItemBO;
            @Override
            protected Exception doInBackground(Void ... args) {
                // This uses the same split as findById: the list is kept in a field, and the
                // returned exception decides between ERROR and NEWS_RSS_LIST_DONE.
                Exception exception = null;
                try {
                    INewsDAO newsDAO = DAOFactory.getInstance().getNewsDAO(mContext);
                    genericItemBO = newsDAO.findAll();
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
                } else {
                    mObserver.onChanged(genericItemBO, ModelObserver.ResultCode.NEWS_RSS_LIST_DONE, null);
                }
            }

        }.execute((Void[])null);
    }

}
