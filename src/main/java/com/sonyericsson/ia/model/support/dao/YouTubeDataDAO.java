package com.sonyericsson.ia.model.support.dao;

import static com.sonyericsson.ia.model.support.db.DBDefinition.YOUTUBE_TABLE;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabaseCorruptException;
import android.database.sqlite.SQLiteDiskIOException;
import android.database.sqlite.SQLiteFullException;

import com.sonyericsson.ia.model.support.DataBaseCorruptException;
import com.sonyericsson.ia.model.support.DataBaseFullException;
import com.sonyericsson.ia.model.support.UnableToOpenDataBaseException;
import com.sonyericsson.ia.model.support.businessobject.IYouTubeDataBO;
import com.sonyericsson.ia.model.support.businessobject.YouTubeDataBO;
import com.sonyericsson.ia.model.support.provider.YouTubeData;

/**
 * Reads and writes the SUP_YOUTUBE table. Every method opens its own database handle and passes it
 * to iAmDone in finally, so the handle is released both on success and on every rethrown error.
 * Corruption becomes DataBaseCorruptException, while open, disk I/O and full-storage failures all
 * become DataBaseFullException.
 */
public class YouTubeDataDAO extends AbstractDAO implements IYouTubeDataDAO {

    /**
     * Constructors takes a context.
     *
     * @param context
     *            needed to get a instance to the SQLiteOpenHelper.
     */
    public YouTubeDataDAO(Context context) {
        super(context);
    }

    /**
     * Deletes all the rows of the YouTube table in the data base.
     *
     * @throws DataBaseFullException
     *             if something went wrong while deleting data.
     */
    @Override
    public void deleteAllItems() throws DataBaseFullException {
        // Starts as null so the finally block can still run when opening the database throws.
        SQLiteDatabase database = null;
        try {
            database = getWritableDatabase();
            // A null where clause with no arguments deletes every row in the table.
            database.delete(YOUTUBE_TABLE, null, null);
        } catch (SQLiteDatabaseCorruptException ex) {
            throw new DataBaseCorruptException(ex);
        } catch (UnableToOpenDataBaseException ex) {
            throw new DataBaseFullException(ex);
        } catch (SQLiteDiskIOException ex) {
            throw new DataBaseFullException(ex);
        } catch (SQLiteFullException ex) {
            throw new DataBaseFullException(ex);
        } finally {
            iAmDone(database);
        }
    }

    /**
     * Fetches the item with the given row id from the data base.
     *
     * @param inRowID
     *            the row id used to get the BO.
     * @return YouTubeDataBO, NULL if no item could be found.
     * @throws DataBaseFullException
     *             if something went wrong while executing the query.
     */
    @Override
    public YouTubeDataBO findItemsByRowID(final long inRowID) throws DataBaseFullException {
        Cursor cursor = null;
        SQLiteDatabase database = null;
        try {
            database = getReadableDatabase();
            // The row id is concatenated into the where clause, so row id 42 gives "_id = 42";
            // only the first row of the result is read.
            cursor = database.query(true, YOUTUBE_TABLE, YouTubeData.FULL_PROJECTION,
                    ("_id" + " = " + inRowID), null, null, null,
                    null, null);
            // The BO is built from the cursor before finally releases it. An empty cursor falls
            // through to return null.
            if (cursor.moveToFirst()) {
                return new YouTubeDataBO(cursor);
            }
        } catch (SQLiteDatabaseCorruptException ex) {
            throw new DataBaseCorruptException(ex);
        } catch (UnableToOpenDataBaseException ex) {
            throw new DataBaseFullException(ex);
        } catch (SQLiteDiskIOException ex) {
            throw new DataBaseFullException(ex);
        } catch (SQLiteFullException ex) {
            throw new DataBaseFullException(ex);
        } finally {
            iAmDone(cursor, database);
        }
        return null;
    }

    /**
     * Inserts a ContentValues row directly into the data base.
     *
     * @param inYouTubeDataBO
     *            the BusinessObject containing the data for inserting.
     * @return the row ID of the newly inserted row, or -1 if an error occurred.
     * @throws DataBaseFullException
     *             if something went wrong while inserting data.
     */
    @Override
    public long insert(IYouTubeDataBO inYouTubeDataBO) throws DataBaseFullException {
        // Only SQLiteDatabase.insert itself can leave -1 here, because every caught error is
        // rethrown.
        long insertId = -1;
        SQLiteDatabase database = null;
        try {
            database = getWritableDatabase();
            insertId = database.insert(YOUTUBE_TABLE, null, inYouTubeDataBO.getContentValues());
        } catch (SQLiteDatabaseCorruptException ex) {
            throw new DataBaseCorruptException(ex);
        } catch (UnableToOpenDataBaseException ex) {
            throw new DataBaseFullException(ex);
        } catch (SQLiteDiskIOException ex) {
            throw new DataBaseFullException(ex);
        } catch (SQLiteFullException ex) {
            throw new DataBaseFullException(ex);
        } finally {
            iAmDone(database);
        }
        return insertId;
    }

    /**
     * Updates the saved content values row for id that matches the param ID.
     *
     * @param youTubeData
     *            a BusinessObject containing the data for update.
     * @return the rows affected.
     * @throws DataBaseFullException
     *             if something went wrong while updating the DB.
     */
    @Override
    public int update(IYouTubeDataBO youTubeData) throws DataBaseFullException {
        int result = 0;
        SQLiteDatabase database = null;
        try {
            database = getWritableDatabase();
            // Matches on the BO's own id, so id 12 gives "_id=12". When no row has that id, the
            // update returns 0.
            result = database.update(YOUTUBE_TABLE, youTubeData.getContentValues(), "_id"
                    + "=" + youTubeData.getId(), null);
        } catch (SQLiteDatabaseCorruptException ex) {
            throw new DataBaseCorruptException(ex);
        } catch (UnableToOpenDataBaseException ex) {
            throw new DataBaseFullException(ex);
        } catch (SQLiteDiskIOException ex) {
            throw new DataBaseFullException(ex);
        } catch (SQLiteFullException ex) {
            throw new DataBaseFullException(ex);
        } finally {
            iAmDone(database);
        }
        return result;
    }
}
