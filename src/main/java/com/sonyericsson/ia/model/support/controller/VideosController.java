package com.sonyericsson.ia.model.support.controller;

import android.content.Context;

import com.sonyericsson.ia.model.support.DataBaseFullException;
import com.sonyericsson.ia.model.support.businessobject.IMovieItemBO;
import com.sonyericsson.ia.model.support.dao.DAOFactory;
import com.sonyericsson.ia.model.support.dao.IMovieDAO;
import com.sonyericsson.ia.model.support.task.DeleteMovieItemsTask;

import java.util.List;

/**
 * Thin synchronous wrappers over the movie DAO. Each lookup runs on the caller's thread and lets
 * DataBaseFullException reach the caller.
 */
public class VideosController {

    /**
     * Method to retrieve a particular guid from DB.
     *
     * @param context
     *            - application context
     *
     * @param guid
     *            - the guid value
     *
     * @return an IMovieItemBO retrieved from the DB
     *
     * @throws DataBaseFullException
     *             if database is full
     */
    public IMovieItemBO findByGuid(Context context, String guid) throws DataBaseFullException {
        // The DAO is fetched from the factory on every call, and the controller keeps no state
        // between calls.
        IMovieDAO movieDAO = DAOFactory.getInstance().getMovieDAO(context);
        return movieDAO.findItemsByGuid(guid);
    }

    /**
     * Method to retrieve videos categories from DB.
     *
     * @param context
     *            - application context
     *
     * @param category
     *            - the category of the item
     *
     * @return a list of {@link IMovieItemBO} wrapped into a {@link List}
     *
     * @throws DataBaseFullException
     *             if database is full
     */
    public List<IMovieItemBO> findByCategory(Context context, String category) throws DataBaseFullException {
        IMovieDAO movieDAO = DAOFactory.getInstance().getMovieDAO(context);
        return movieDAO.findItemsByCategory(category);
    }

    /**
     * Method to retrieve all tutorial items from DB.
     *
     * @param context
     *            - application context
     *
     * @return a list of {@link IMovieItemBO} wrapped into a {@link List}
     *
     * @throws DataBaseFullException
     *             if database is full
     */
    public List<IMovieItemBO> findAll(Context context) throws DataBaseFullException {
        IMovieDAO movieDAO = DAOFactory.getInstance().getMovieDAO(context);
        return movieDAO.findAllItems();
    }

    /**
     * Method to retrieve new tutorial items from DB.
     *
     * @param context
     *            - application context
     *
     * @param timestamp
     *            - the timestamp
     *
     * @return a list of {@link IMovieItemBO} wrapped into a {@link List}
     *
     * @throws DataBaseFullException
     *             if database is full
     */
    public List<IMovieItemBO> findNewItems(Context context, long timestamp) throws DataBaseFullException {
        IMovieDAO movieDAO = DAOFactory.getInstance().getMovieDAO(context);
        return movieDAO.findNewerItems(timestamp);
    }

    /**
    * Deletes all videos items from the database.
    *
    * @param ctx
    *            Activity's context that requested it.
    */
    public void deleteAll(Context ctx) {
        // The delete runs in the background with the application context, so the Activity is not
        // held. No observer is passed to the task.
        new DeleteMovieItemsTask(ctx.getApplicationContext()).execute((Void[])null);
    }

}
