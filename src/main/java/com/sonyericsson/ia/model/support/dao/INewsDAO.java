package com.sonyericsson.ia.model.support.dao;

import com.sonyericsson.ia.model.support.DataBaseFullException;
import com.sonyericsson.ia.model.support.businessobject.IGenericItemBO;

import java.util.List;

/**
 * DAO for taking care of news articles.
 */
public interface INewsDAO {

    /**
     * Writes the rssItem to database.
     *
     * @param rssItem object to be inserted. GenericItemBO cannot be <code>null</code>.
     * @return row ID of the newly inserted row, or -1 if an error occurred
     * @throws DataBaseFullException if there is no space left in internal storage for the operation.
     */
    long insert(IGenericItemBO rssItem) throws DataBaseFullException;

    /**
     * Deletes feed articles older than the given epoch time.
     *
     * @param timeEpoch : epoch time that serves as reference
     * @return the number of rows affected
     * @throws DataBaseFullException if there is no space left in internal storage for the operation.
     */
    int deleteOlder(final long timeEpoch) throws DataBaseFullException;

    /**
     * Delete all items on database.
     *
     * @throws DataBaseFullException if there is no space left in internal storage for the operation.
     */
    void deleteAllItems() throws DataBaseFullException;

    /**
     * Delete a certain feed.
     *
     * @param guid, unique identifier, the guid to be used for element deletion.
     * @return the number of rows affected
     * @throws DataBaseFullException if there is no space left in internal storage for the operation.
     */
    int deleteByGuid(final String guid) throws DataBaseFullException;

    /**
     * Find RssItem from Id.
     *
     * @param rowId, the id of the rssItem.
     * @return the GenericItemBO related to the id, null if not found.
     * @throws DataBaseFullException if there is no space left in internal storage for the operation.
     */
    IGenericItemBO findRssItemById(final Long rowId) throws DataBaseFullException;

    /**
     * Find rssItemBO by its GUID.
     *
     * @param guid , the guid to be used for searching
     * @return the rssItemBO
     * @throws DataBaseFullException if there is no space left in internal storage for the operation.
     */
    IGenericItemBO findRssItemByGuid(final String guid) throws DataBaseFullException;

    /**
     * Find all rssItems found on the database, instantiating them in GenericItemBO.
     *
     * @return list of RssItems
     * @throws DataBaseFullException if there is no space left in internal storage for the operation.
     */
    List<IGenericItemBO> findAll() throws DataBaseFullException;

    /**
     * Find the feeds that were downloaded after the given time.
     *
     * @param epoch , the time reference that serves as basis for the search.
     * @return list of RssItems
     * @throws DataBaseFullException if there is no space left in internal storage for the operation.
     */
    List<IGenericItemBO> findNewer(final long epoch) throws DataBaseFullException;

    /**
     * find news by title or description.
     *
     * @param searchText string containing the searched text.
     * @return a list of news Articles.
     * @throws DataBaseFullException DataBaseFullException if there is no space left in internal storage for the
     *         operation.
     */
    public List<IGenericItemBO> findNewsByTitleDescription(String searchText)
        throws DataBaseFullException;

    int updateById(IGenericItemBO genericBO) throws DataBaseFullException;
}
