/*
 * Declares storage operations for YouTube data rows: insert, lookup by row ID, update and
 * delete-all, each able to throw DataBaseFullException.
 */
package com.sonyericsson.ia.model.support.dao;

import com.sonyericsson.ia.model.support.DataBaseFullException;
import com.sonyericsson.ia.model.support.businessobject.IYouTubeDataBO;
import com.sonyericsson.ia.model.support.businessobject.YouTubeDataBO;

/**
 * YouTube Data DAO.
 */
public interface IYouTubeDataDAO {

    long insert(IYouTubeDataBO youTubeDataBO) throws DataBaseFullException;

    /**
     * Returns the concrete YouTubeDataBO for the given row ID.
     */
    YouTubeDataBO findItemsByRowID(final long youTubeDataID) throws DataBaseFullException;

    int update(IYouTubeDataBO youTubeDataBO) throws DataBaseFullException;

    void deleteAllItems() throws DataBaseFullException;

}
