package com.sonyericsson.ia.model.support.dao;

import com.sonyericsson.ia.model.support.DataBaseFullException;
import com.sonyericsson.ia.model.support.businessobject.ILowFiItemBO;

import java.util.List;

/**
 * DAO for handling low fi articles.
 */
public interface ILowFiDAO {

    /**
     * Insert a lowFi item into SQLite database.
     *
     * @param lowFiBo object to be inserted. LowFiItemBO cannot be <code>null</code> or IDs set.
     * @return row ID of the newly inserted row, or -1 if an error occurred
     * @throws DataBaseFullException if there is no space left in internal storage for the operation.
     */
    long insert(final ILowFiItemBO lowFiBo) throws DataBaseFullException;

    /**
     * Delete all items from database.
     *
     * @throws DataBaseFullException if there is no space left in internal storage for the operation.
     */
    void deleteAllItems() throws DataBaseFullException;

    /**
     * Find a lowFiItemBO by its GUID.
     *
     * @param guid , the guid to be used for searching
     * @return the lowFiItemBO
     * @throws DataBaseFullException if there is no space left in internal storage for the operation.
     */
    public ILowFiItemBO findItemsByGuid(final String guid) throws DataBaseFullException;

    /**
     * Updates the currently selected lowFiItemBO.
     *
     * @param lowFiItemBO , the bo data access object to be updated
     * @throws DataBaseFullException if there is no space left in internal storage for the operation.
     */
    public void updateFields(final ILowFiItemBO lowFiItemBO) throws DataBaseFullException;

    /**
     * Returns all lowFi items.
     *
     * @return result, all lowFi items.
     * @throws DataBaseFullException if there is no space left in internal storage for the operation.
     */
    public List<ILowFiItemBO> findAllItems() throws DataBaseFullException;

    /**
     * Find low fi items by title or description.
     *
     * @param searchText string containing the searched text.
     * @return a list of lowfi items.
     * @throws DataBaseFullException DataBaseFullException if there is no space left in internal storage for the
     *         operation.
     */
    public List<ILowFiItemBO> findLowFiByTitleDescription(String searchText)
        throws DataBaseFullException;

}
