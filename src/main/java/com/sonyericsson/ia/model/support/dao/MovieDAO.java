/*
 * Reads and writes rows of the SUP_MOVIE SQLite table, building a MovieItemBO from each result row
 * and taking each inserted item's ContentValues from the item itself. Each data method follows one
 * pattern: get a readable or writable database, run a single query or statement, translate
 * platform SQLite exceptions into this package's exceptions, and release the cursor and database
 * in a finally block through iAmDone. Corruption becomes DataBaseCorruptException, while a failed
 * open, full storage and disk I/O errors all surface as DataBaseFullException. Lookups filter by
 * guid, category, pub_date or a title/description LIKE pattern.
 */
package com.sonyericsson.ia.model.support.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabaseCorruptException;
import android.database.sqlite.SQLiteDiskIOException;
import android.database.sqlite.SQLiteFullException;

import com.sonyericsson.ia.model.support.DataBaseCorruptException;
import com.sonyericsson.ia.model.support.DataBaseFullException;
import com.sonyericsson.ia.model.support.UnableToOpenDataBaseException;
import com.sonyericsson.ia.model.support.businessobject.IMovieItemBO;
import com.sonyericsson.ia.model.support.businessobject.MovieItemBO;
import com.sonyericsson.ia.model.support.provider.Movie;

import java.util.ArrayList;
import java.util.List;

/**
 * DAO for movie items
 *
 */
class MovieDAO extends AbstractDAO implements IMovieDAO {

    /**
     * Constructor
     *
     * @param ctx The context
     */
    public MovieDAO(final Context ctx) {
        super(ctx);
    }

    /**
     * {@inheritDoc}
     *
     * @throws DataBaseFullException if DB throws SQLiteFullException
     */
    @Override
    public long insert(final IMovieItemBO item) throws DataBaseFullException {
        // Android's insert reports a rejected row by returning -1 rather than throwing, so callers
        // can get -1 back; the 0 here is never returned, because every failure path rethrows.
        long id = 0;
        // Starts as null so the finally block can still run iAmDone when getting the database
        // throws before assignment.
        SQLiteDatabase sqLiteDatabase = null;

        try {
            sqLiteDatabase = getWritableDatabase();
            // With a null nullColumnHack, an item whose ContentValues are empty cannot be
            // inserted.
            id = sqLiteDatabase.insert(
                    "SUP_MOVIE",
                    null,
                    item.getContentValues());
        } catch (SQLiteDatabaseCorruptException e) {
            // DataBaseCorruptException is not in the throws clause, so it must be unchecked and
            // will pass through callers that catch only DataBaseFullException.
            throw new DataBaseCorruptException(e);
        } catch (UnableToOpenDataBaseException e) {
            // A failure to open the database is reported the same way as full storage, so callers
            // cannot tell the two apart.
            throw new DataBaseFullException(e);
        }  catch (SQLiteFullException e) {
            throw new DataBaseFullException(e);
        } catch (SQLiteDiskIOException e) {
            throw new DataBaseFullException(e);
        } finally {
            // Runs after success and after any rethrow, so the database is released on both paths.
            iAmDone(sqLiteDatabase);
        }

        return id;
    }

    /**
     * {@inheritDoc}
     *
     * @throws DataBaseFullException if DB throws SQLiteFullException
     */
    @Override
    public int updateFields(
            final IMovieItemBO item,
            final ContentValues values) throws DataBaseFullException {
        int changes = 0;
        SQLiteDatabase sqLiteDatabase = null;

        try {
            sqLiteDatabase = getWritableDatabase();
            // Only the given values are written, to rows whose guid matches the item's guid, which
            // is bound as an argument; the count is 0 when no row matches, and it exceeds 1 if the
            // guid is duplicated.
            changes = sqLiteDatabase.update(
                    "SUP_MOVIE",
                    values,
                    "guid = ?",
                    new String[] {item.getGuid()});
        } catch (SQLiteDatabaseCorruptException e) {
            throw new DataBaseCorruptException(e);
        } catch (UnableToOpenDataBaseException e) {
            throw new DataBaseFullException(e);
        }  catch (SQLiteFullException e) {
            throw new DataBaseFullException(e);
        } catch (SQLiteDiskIOException e) {
            throw new DataBaseFullException(e);
        } finally {
            iAmDone(sqLiteDatabase);
        }

        return changes;
    }

    /**
     * {@inheritDoc}
     *
     * @throws DataBaseFullException if DB throws SQLiteFullException
     */
    @Override
    public List<IMovieItemBO> findAllItems() throws DataBaseFullException {
        Cursor cursor = null;
        SQLiteDatabase sqLiteDatabase = null;
        // Stays null only if an exception escapes, and in that case the method throws instead of
        // returning.
        List<IMovieItemBO> items = null;

        try {
            sqLiteDatabase = getReadableDatabase();
            cursor = sqLiteDatabase.query(
                    "SUP_MOVIE",
                    Movie.FULL_PROJECTION,
                    null,
                    null,
                    null,
                    null,
                    null);

            // Created after the query succeeds, so an empty table yields an empty list, not null.
            items = new ArrayList<IMovieItemBO>();
            // The cursor starts before the first row, so moveToNext visits each row exactly once
            // while MovieItemBO reads the current row.
            while (cursor.moveToNext()) {
                items.add(new MovieItemBO(cursor));
            }

        } catch (SQLiteDatabaseCorruptException e) {
            throw new DataBaseCorruptException(e);
        } catch (UnableToOpenDataBaseException e) {
            throw new DataBaseFullException(e);
        }  catch (SQLiteFullException e) {
            throw new DataBaseFullException(e);
        } catch (SQLiteDiskIOException e) {
            throw new DataBaseFullException(e);
        } finally {
            // Closes the cursor together with the database, since the rows have already been
            // copied into items.
            iAmDone(cursor, sqLiteDatabase);
        }

        return items;
    }

    /**
     * {@inheritDoc}
     *
     * @throws DataBaseFullException if DB throws SQLiteFullException
     */
    @Override
    public MovieItemBO findItemsByGuid(final String guid) throws DataBaseFullException {
        Cursor cursor = null;
        SQLiteDatabase sqLiteDatabase = null;

        try {
            sqLiteDatabase = getReadableDatabase();
            cursor = sqLiteDatabase.query(
                    "SUP_MOVIE",
                    Movie.FULL_PROJECTION,
                    "guid = ?",
                    new String[] {guid},
                    null,
                    null,
                    null);

            // Only the first matching row is used; if several rows share the guid, the rest are
            // ignored, and with no match control falls through to return null.
            if (cursor.moveToFirst()) {
                // Returning from inside try still runs the finally block, so the cursor is closed
                // after MovieItemBO has read from it.
                return new MovieItemBO(cursor);
            }

        } catch (SQLiteDatabaseCorruptException e) {
            throw new DataBaseCorruptException(e);
        } catch (UnableToOpenDataBaseException e) {
            throw new DataBaseFullException(e);
        }  catch (SQLiteFullException e) {
            throw new DataBaseFullException(e);
        } catch (SQLiteDiskIOException e) {
            throw new DataBaseFullException(e);
        } finally {
            iAmDone(cursor, sqLiteDatabase);
        }

        return null;
    }

    /**
     * {@inheritDoc}
     *
     * @throws DataBaseFullException if DB throws SQLiteFullException
     */
    @Override
    public List<IMovieItemBO> findItemsByCategory(final String categoryTable)
            throws DataBaseFullException {
        logDebug("Finding movie items of category: " + categoryTable);

        Cursor cursor = null;
        SQLiteDatabase sqLiteDatabase = null;
        List<IMovieItemBO> items = null;

        try {
            sqLiteDatabase = getReadableDatabase();
            // The argument is matched as a value of the category column, not used as a table name.
            cursor = sqLiteDatabase.query(
                    "SUP_MOVIE",
                    Movie.FULL_PROJECTION,
                    "category = ?",
                    new String[] {categoryTable},
                    null,
                    null,
                    null);

            // A category with no rows gives an empty list.
            items = new ArrayList<IMovieItemBO>();
            while (cursor.moveToNext()) {
                items.add(new MovieItemBO(cursor));
            }

        } catch (SQLiteDatabaseCorruptException e) {
            throw new DataBaseCorruptException(e);
        } catch (UnableToOpenDataBaseException e) {
            throw new DataBaseFullException(e);
        }  catch (SQLiteFullException e) {
            throw new DataBaseFullException(e);
        } catch (SQLiteDiskIOException e) {
            throw new DataBaseFullException(e);
        } finally {
            iAmDone(cursor, sqLiteDatabase);
        }

        return items;
    }

    /**
     * {@inheritDoc}
     *
     * @throws DataBaseFullException if DB throws SQLiteFullException
     */
    @Override
    public List<IMovieItemBO> findNewerItems(final long timestamp)
            throws DataBaseFullException {
        logDebug("Finding Movie items newer than: " + timestamp);

        Cursor cursor = null;
        SQLiteDatabase sqLiteDatabase = null;
        List<IMovieItemBO> items = null;

        try {
            sqLiteDatabase = getReadableDatabase();
            // The comparison is strict: for timestamp 1000, a row with pub_date 1000 is excluded
            // and one with 1001 is included. The long is bound as a string argument.
            cursor = sqLiteDatabase.query(
                    "SUP_MOVIE",
                    Movie.FULL_PROJECTION,
                    "pub_date > ?",
                    new String[] {Long.toString(timestamp)},
                    null,
                    null,
                    null);

            items = new ArrayList<IMovieItemBO>();
            while (cursor.moveToNext()) {
                items.add(new MovieItemBO(cursor));
            }

        } catch (SQLiteDatabaseCorruptException e) {
            throw new DataBaseCorruptException(e);
        } catch (UnableToOpenDataBaseException e) {
            throw new DataBaseFullException(e);
        }  catch (SQLiteFullException e) {
            throw new DataBaseFullException(e);
        } catch (SQLiteDiskIOException e) {
            throw new DataBaseFullException(e);
        } finally {
            iAmDone(cursor, sqLiteDatabase);
        }

        return items;
    }

    /**
     * {@inheritDoc}
     *
     * @throws DataBaseFullException if DB throws SQLiteFullException
     */
    @Override
    public void deleteAllItems() throws DataBaseFullException {
        SQLiteDatabase sqLiteDatabase = null;
        try {
            sqLiteDatabase = getWritableDatabase();
            // A null where clause removes every row; the deleted-row count that delete returns is
            // discarded.
            sqLiteDatabase.delete("SUP_MOVIE", null, null);
        } catch (SQLiteDatabaseCorruptException e) {
            throw new DataBaseCorruptException(e);
        } catch (UnableToOpenDataBaseException e) {
            throw new DataBaseFullException(e);
        }  catch (SQLiteFullException e) {
            throw new DataBaseFullException(e);
        } catch (SQLiteDiskIOException e) {
            throw new DataBaseFullException(e);
        } finally {
            iAmDone(sqLiteDatabase);
        }
    }

    /**
     * Returns null when inputQuery is null; otherwise returns a list, empty when nothing matches.
     * The query is passed straight to LIKE, so the caller supplies any wildcards: "%dune%" finds
     * titles or descriptions containing dune, while "dune" needs an exact match. The columns are
     * lowercased before comparison, but the query itself is not.
     */
    @Override
    public List<IMovieItemBO> findMoviesByTitleDescription(String inputQuery) throws DataBaseFullException {
        List<IMovieItemBO> items = null;
        Cursor cursor = null;
        SQLiteDatabase sqLiteDatabase = null;
        // A null query skips the database entirely, which is why null and an empty list mean
        // different things here.
        if (inputQuery != null) {
            try {
                items = new ArrayList<IMovieItemBO>();
                sqLiteDatabase = getReadableDatabase();
                // The same pattern is bound to both placeholders, and distinct set to true drops
                // duplicate result rows.
                cursor = sqLiteDatabase.query(true, "SUP_MOVIE", Movie.FULL_PROJECTION,
                        "lower(title) like ? OR lower(description) like ?",
                        new String[]{inputQuery, inputQuery}, null, null, null, null);
                while (cursor.moveToNext()) {
                    items.add(new MovieItemBO(cursor));
                }
            } catch (SQLiteDatabaseCorruptException e) {
                throw new DataBaseCorruptException(e);
            } catch (UnableToOpenDataBaseException e) {
                throw new DataBaseFullException(e);
            } catch (SQLiteFullException e) {
                throw new DataBaseFullException(e);
            } catch (SQLiteDiskIOException e) {
                throw new DataBaseFullException(e);
            } finally {
                // If getReadableDatabase threw, nothing was opened and the cursor is still null,
                // so no cleanup is attempted.
                if (sqLiteDatabase != null) {
                    iAmDone(cursor, sqLiteDatabase);
                }
            }
        }
        return items;
    }
}
