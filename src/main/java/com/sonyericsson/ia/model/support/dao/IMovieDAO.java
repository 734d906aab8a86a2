package com.sonyericsson.ia.model.support.dao;

import android.content.ContentValues;

import com.sonyericsson.ia.model.support.DataBaseFullException;
import com.sonyericsson.ia.model.support.businessobject.IMovieItemBO;

import java.util.List;

/**
 * DAO for handling movie articles.
 */
public interface IMovieDAO {

    /**
     * Insert a movie into SQLite database,
     *
     * @param movieBO object to be inserted. MovieItemBO cannot be <code>null</code>.
     * @return row ID of the newly inserted row, or -1 if an error occurred
     * @throws DataBaseFullException if there is no space left in internal storage for the operation.
     */
    long insert(final IMovieItemBO movieBO) throws DataBaseFullException;

    /**
     * Delete all items from database.
     *
     * @throws DataBaseFullException if there is no space left in internal storage for the operation.
     */
    void deleteAllItems() throws DataBaseFullException;

    /**
     * Return all the items newer than the given epoch.
     *
     * @param sinceEpoch the date since epoch time
     * @return the list of movie items
     * @throws DataBaseFullException if there is no space left in internal storage for the operation.
     */
    List<IMovieItemBO> findNewerItems(final long sinceEpoch) throws DataBaseFullException;

    /**
     * Finds all the items on the database.
     *
     * @return the list of movie items
     * @throws DataBaseFullException if there is no space left in internal storage for the operation.
     */
    List<IMovieItemBO> findAllItems() throws DataBaseFullException;

    /**
     * Finds the item with the same guid.
     *
     * @param guid, the guid to be searched.
     * @return the movie item found on database. If not found will return null.
     * @throws DataBaseFullException if there is no space left in internal storage for the operation.
     */
    IMovieItemBO findItemsByGuid(final String guid) throws DataBaseFullException;

    int updateFields(IMovieItemBO movieItemBO, ContentValues values) throws DataBaseFullException;

    /**
     * Find movies by title or description.
     *
     * @param searchText string containing the searched text.
     * @return a list of movie Articles.
     * @throws DataBaseFullException DataBaseFullException if there is no space left in internal storage for the
     *         operation.
     */
    public List<IMovieItemBO> findMoviesByTitleDescription(String searchText)
        throws DataBaseFullException;

    /**
     * Find movies by category.
     *
     * @param category string containing the searched category.
     * @return a list of movie Articles or an empty list.
     * @throws DataBaseFullException DataBaseFullException if there is no space left in internal storage for the
     *         operation.
     */
    public List<IMovieItemBO> findItemsByCategory(String category)
        throws DataBaseFullException;

}
