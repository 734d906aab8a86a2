/*
 * Keeps news items in the SUP_NEWS table. Each method opens a readable or writable database from
 * the base class and runs a single query, insert, update or delete with "?" placeholders bound to
 * its arguments. It builds an RssItemBO from every row it reads and hands the cursor and database
 * back through iAmDone in a finally block. SQLite corruption is rethrown as
 * DataBaseCorruptException, while full-disk, disk I/O and open failures are all rethrown as
 * DataBaseFullException; findAll also turns misuse into DataBaseMisuseException.
 */
package com.sonyericsson.ia.model.support.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabaseCorruptException;
import android.database.sqlite.SQLiteDiskIOException;
import android.database.sqlite.SQLiteFullException;
import android.database.sqlite.SQLiteMisuseException;

import com.sonyericsson.ia.model.support.DataBaseCorruptException;
import com.sonyericsson.ia.model.support.DataBaseFullException;
import com.sonyericsson.ia.model.support.DataBaseMisuseException;
import com.sonyericsson.ia.model.support.UnableToOpenDataBaseException;
import com.sonyericsson.ia.model.support.businessobject.IGenericItemBO;
import com.sonyericsson.ia.model.support.businessobject.RssItemBO;
import com.sonyericsson.ia.model.support.provider.News;

import java.util.ArrayList;
import java.util.List;

/**
 * Has no fields of its own, so no cursor or handle outlives a call; every method acquires and
 * releases its own database around one statement.
 */
class NewsDAO extends AbstractDAO implements INewsDAO {

    public NewsDAO(final Context context) {
        super(context);
    }

    /**
     * Removes every row whose guid equals the argument and returns how many went, 0 when none
     * match; iAmDone runs in finally even when opening the database threw, in which case db is
     * still null.
     */
    @Override
    public int deleteByGuid(final String guid) throws DataBaseFullException {
        SQLiteDatabase db = null;
        try {
            logDebug("Deleting RSS item with guid: " + guid);
            db = getWritableDatabase();
            final String where = "guid = ?";
            // The guid is bound as an argument rather than spliced into the clause, so quotes or
            // other SQL characters in it are matched literally.
            final String[] whereArgs = new String[] {guid};
            return db.delete("SUP_NEWS", where, whereArgs);
        } catch (SQLiteDatabaseCorruptException e) {
            throw new DataBaseCorruptException(e);
        } catch (SQLiteFullException e) {
            throw new DataBaseFullException(e);
        } catch (SQLiteDiskIOException e) {
            throw new DataBaseFullException(e);
        } catch (UnableToOpenDataBaseException e) {
            throw new DataBaseFullException(e);
        } finally {
            iAmDone(db);
        }
    }

    /**
     * Returns the row with this _id as an RssItemBO, or null when id is null or no row matches.
     */
    @Override
    public IGenericItemBO findRssItemById(final Long id) throws DataBaseFullException {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        RssItemBO rssItem = null;
        try {
            // A null id skips opening the database altogether; db then stays null and the guard in
            // finally skips iAmDone, since there is nothing to release.
            if (id != null) {
                db = getReadableDatabase();
                final String selection = "_id = ?";
                // Selection arguments are strings, so the id is passed as its decimal text, e.g.
                // 42L becomes "42".
                cursor = db.query("SUP_NEWS", News.FULL_PROJECTION, selection, new String[] { Long.toString(id) }, null,
                        null, null);
                if (cursor.moveToFirst()) {
                    rssItem = new RssItemBO(cursor);
                }
            }
            return rssItem;
        } catch (SQLiteDatabaseCorruptException e) {
            throw new DataBaseCorruptException(e);
        } catch (SQLiteFullException e) {
            throw new DataBaseFullException(e);
        } catch (SQLiteDiskIOException e) {
            throw new DataBaseFullException(e);
        } catch (UnableToOpenDataBaseException e) {
            throw new DataBaseFullException(e);
        } finally {
            if (db != null) {
                iAmDone(cursor, db);
            }
        }
    }

    /**
     * Same lookup as findRssItemById but on guid; if several rows share a guid, only the first row
     * the cursor yields is returned, and a null guid returns null without touching the database.
     */
    @Override
    public IGenericItemBO findRssItemByGuid(final String guid) throws DataBaseFullException {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        RssItemBO rssItem = null;
        try {
            if (guid != null) {
                db = getReadableDatabase();
                final String selection = "guid = ?";
                cursor = db.query("SUP_NEWS", News.FULL_PROJECTION, selection, new String[] { guid }, null, null, null);
                if (cursor.moveToFirst()) {
                    rssItem = new RssItemBO(cursor);
                }
            }
            return rssItem;
        } catch (SQLiteDatabaseCorruptException e) {
            throw new DataBaseCorruptException(e);
        } catch (SQLiteFullException e) {
            throw new DataBaseFullException(e);
        } catch (SQLiteDiskIOException e) {
            throw new DataBaseFullException(e);
        } catch (UnableToOpenDataBaseException e) {
            throw new DataBaseFullException(e);
        } finally {
            if (db != null) {
                iAmDone(cursor, db);
            }
        }
    }

    /**
     * Writes the item's content values as a new row and returns the row id that
     * SQLiteDatabase.insert gives, which is -1 when the insert fails.
     */
    @Override
    public long insert(final IGenericItemBO entry) throws DataBaseFullException {
        SQLiteDatabase db = null;
        try {
            db = getWritableDatabase();
            return db.insert("SUP_NEWS", null, entry.getContentValues());
        } catch (SQLiteDatabaseCorruptException e) {
            throw new DataBaseCorruptException(e);
        } catch (SQLiteFullException e) {
            throw new DataBaseFullException(e);
        } catch (SQLiteDiskIOException e) {
            throw new DataBaseFullException(e);
        } catch (UnableToOpenDataBaseException e) {
            throw new DataBaseFullException(e);
        } finally {
            iAmDone(db);
        }
    }

    /**
     * Matches pattern with LIKE against the lowercased title and description, using it unchanged,
     * so the caller supplies both the wildcards and lowercase text: "%battery%" finds a title
     * "Battery tips". Returns null for a null pattern and an empty list when nothing matches.
     */
    @Override
    public List<IGenericItemBO> findNewsByTitleDescription(final String pattern) throws DataBaseFullException {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        List<IGenericItemBO> news = null;
        try {
            if (pattern != null) {
                news = new ArrayList<IGenericItemBO>();
                db = getReadableDatabase();
                final String selection = "lower(title) like ? OR lower(description) like ?";
                final String[] selectionArgs = new String[] {pattern, pattern};
                // The leading true makes this a DISTINCT query, so identical result rows are
                // collapsed into one.
                cursor = db.query(true, "SUP_NEWS", News.FULL_PROJECTION, selection, selectionArgs, null, null, null,
                        null);
                while (cursor.moveToNext()) {
                    news.add(new RssItemBO(cursor));
                }
            }
            return news;
        } catch (SQLiteDatabaseCorruptException e) {
            throw new DataBaseCorruptException(e);
        } catch (SQLiteFullException e) {
            throw new DataBaseFullException(e);
        } catch (SQLiteDiskIOException e) {
            throw new DataBaseFullException(e);
        } catch (UnableToOpenDataBaseException e) {
            throw new DataBaseFullException(e);
        } finally {
            if (db != null) {
                iAmDone(cursor, db);
            }
        }
    }

    /**
     * Returns every item with pub_date strictly after entryPubDate, so an item stamped exactly
     * entryPubDate is left out. With no orderBy, rows arrive in whatever order SQLite yields them,
     * and the list is empty rather than null when none qualify.
     */
    @Override
    public List<IGenericItemBO> findNewer(final long entryPubDate) throws DataBaseFullException {
        logDebug("Finding Rss items newer than: " + entryPubDate);
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = getReadableDatabase();
            final String selection = "pub_date > ?";
            cursor = db.query("SUP_NEWS", News.FULL_PROJECTION, selection, new String[] { Long.toString(entryPubDate) },
                    null, null, null);
            final List<IGenericItemBO> news = new ArrayList<IGenericItemBO>();
            while (cursor.moveToNext()) {
                news.add(new RssItemBO(cursor));
            }
            return news;
        } catch (SQLiteDatabaseCorruptException e) {
            throw new DataBaseCorruptException(e);
        } catch (SQLiteFullException e) {
            throw new DataBaseFullException(e);
        } catch (SQLiteDiskIOException e) {
            throw new DataBaseFullException(e);
        } catch (UnableToOpenDataBaseException e) {
            throw new DataBaseFullException(e);
        } finally {
            iAmDone(cursor, db);
        }
    }

    /**
     * Overwrites the row whose _id equals entry.getId() with all of the entry's content values and
     * returns the number of rows changed, 0 when no row has that id.
     */
    @Override
    public int updateById(final IGenericItemBO entry) throws DataBaseFullException {
        SQLiteDatabase db = null;
        try {
            logDebug("Updating RSS item: " + entry);
            db = getWritableDatabase();
            final String whereClause = "_id= ?";
            final String[] whereArgs = new String[] {Long.toString(entry.getId())};
            return db.update("SUP_NEWS", entry.getContentValues(), whereClause, whereArgs);
        } catch (SQLiteDatabaseCorruptException e) {
            throw new DataBaseCorruptException(e);
        } catch (SQLiteFullException e) {
            throw new DataBaseFullException(e);
        } catch (SQLiteDiskIOException e) {
            throw new DataBaseFullException(e);
        } catch (UnableToOpenDataBaseException e) {
            throw new DataBaseFullException(e);
        } finally {
            iAmDone(db);
        }
    }

    /**
     * Returns every stored item, or an empty list for an empty table. Alone among these methods it
     * refuses to run while the handle is inside a transaction and maps SQLiteMisuseException to
     * DataBaseMisuseException.
     */
    @Override
    public List<IGenericItemBO> findAll() throws DataBaseFullException {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = getReadableDatabase();
            // The check runs before the query, so no cursor is open when the exception leaves;
            // finally still calls iAmDone, with the null cursor.
            if (db.inTransaction()) {
                throw new DataBaseMisuseException();
            }
            cursor = db.query("SUP_NEWS", News.FULL_PROJECTION, null, null, null, null, null);
            List<IGenericItemBO> news = new ArrayList<IGenericItemBO>();
            while (cursor.moveToNext()) {
                news.add(new RssItemBO(cursor));
            }
            return news;
        } catch (SQLiteDatabaseCorruptException e) {
            throw new DataBaseCorruptException(e);
        } catch (SQLiteFullException e) {
            throw new DataBaseFullException(e);
        } catch (SQLiteDiskIOException e) {
            throw new DataBaseFullException(e);
        } catch (SQLiteMisuseException e) {
            throw new DataBaseMisuseException(e);
        } catch (UnableToOpenDataBaseException e) {
            throw new DataBaseFullException(e);
        } finally {
            iAmDone(cursor, db);
        }
    }

    /**
     * A null where clause deletes every row; the count SQLite returns is dropped, so callers
     * cannot tell how many items were removed.
     */
    @Override
    public void deleteAllItems() throws DataBaseFullException {
        SQLiteDatabase db = null;
        try {
            db = getWritableDatabase();
            db.delete("SUP_NEWS", null, null);
        } catch (SQLiteDatabaseCorruptException e) {
            throw new DataBaseCorruptException(e);
        } catch (UnableToOpenDataBaseException e) {
            throw new DataBaseFullException(e);
        } catch (SQLiteFullException e) {
            throw new DataBaseFullException(e);
        } catch (SQLiteDiskIOException e) {
            throw new DataBaseFullException(e);
        } finally {
            iAmDone(db);
        }
    }

    /**
     * Deletes items whose pub_date is strictly below timestamp and returns how many: with
     * timestamp 1000, an item at 999 goes and one at 1000 stays.
     */
    @Override
    public int deleteOlder(final long timestamp) throws DataBaseFullException {
        SQLiteDatabase db = null;
        try {
            logDebug("Deleting news items older than: " + timestamp);
            db = getWritableDatabase();
            final String where = "pub_date < ?";
            final String[] whereArgs = new String[] {Long.toString(timestamp)};
            return db.delete("SUP_NEWS", where, whereArgs);
        } catch (SQLiteDatabaseCorruptException e) {
            throw new DataBaseCorruptException(e);
        } catch (SQLiteFullException e) {
            throw new DataBaseFullException(e);
        } catch (SQLiteDiskIOException e) {
            throw new DataBaseFullException(e);
        } catch (UnableToOpenDataBaseException e) {
            throw new DataBaseFullException(e);
        } finally {
            iAmDone(db);
        }
    }
}
