/*
 * Shares one SQLite database and one open helper across every DAO instance, guarded by a static
 * lock and a client count. Each getReadableDatabase or getWritableDatabase call adds one client
 * and must be matched by one iAmDone call, which removes it and closes both the database and the
 * helper when the count reaches zero. For example, two DAOs opening in turn raise the count from 0
 * to 2; the first iAmDone leaves 1 and keeps the database open, and the second reaches 0 and
 * closes it. The nested DatabaseHelper creates four tables, drops and recreates them on a version
 * change, and opens the file directly when the framework open fails.
 */
package com.sonyericsson.ia.model.support.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.sonyericsson.ia.model.support.UnableToOpenDataBaseException;
import com.sonyericsson.ia.model.support.utils.WLog;

import java.io.File;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Abstract DAO base.
 */
public abstract class AbstractDAO {

    /**
     * Guards the shared database, the helper and the count together so opening and closing cannot
     * interleave; subclasses may also lock on it.
     */
    protected static final Object DATABASE_LOCK = new Object();

    private static final String DATABASE_NAME = "semc-support.db";

    /**
     * Changing this number makes onUpgrade run on next open, which drops every table and all
     * stored rows.
     */
    private static final int DATABASE_VERSION = 10;

    private static SQLiteDatabase sDatabase;

    private static DatabaseHelper sDbHelper;

    /**
     * Counts outstanding open calls not yet released by iAmDone; a call to iAmDone without a
     * matching open would drive it below zero.
     */
    private static final AtomicInteger CLIENT_COUNT = new AtomicInteger();

    private final Context mContext;

    protected AbstractDAO(final Context context) {
        mContext = context;
    }

    /**
     * Closes the database and sets the helper to null once the last client
     * has finished using the helper.
     */
    private void closeDatabaseHelper() {

        synchronized (DATABASE_LOCK) {

            // Decremented before the check so the last releasing client sees zero and performs the
            // close.
            int currentClientCount = CLIENT_COUNT.decrementAndGet();

            if (sDbHelper != null && currentClientCount == 0) {

                // The database is closed before the helper and both references are cleared, so the
                // next open rebuilds them from scratch.
                if (sDatabase != null && sDatabase.isOpen()) {
                    sDatabase.close();
                    sDatabase = null;
                }

                sDbHelper.close();
                sDbHelper = null;

            }
        }

    }

    /**
     * Returns a readable database instance. If the instance is not allocated, it
     * will be instantiated.
     *
     * @return The readable database instance
     */
    protected SQLiteDatabase getReadableDatabase() {
        synchronized (DATABASE_LOCK) {

            // Counted before opening, so a client is counted even if the open below throws.
            CLIENT_COUNT.getAndIncrement();

            if (sDbHelper == null) {
                sDbHelper = new DatabaseHelper(mContext);
            }

            // Reuses the shared instance when it is still open, which may be a writable one handed
            // out earlier.
            if (sDatabase == null || !sDatabase.isOpen()) {
                sDatabase = sDbHelper.getReadableDatabase();
            }

            return sDatabase;

        }
    }

    /**
     * Returns a writable database instance. If the instance is not allocated, it
     * will be instantiated.
     *
     * @return The writable database instance
     */
    protected SQLiteDatabase getWritableDatabase() {
        synchronized (DATABASE_LOCK) {

            CLIENT_COUNT.getAndIncrement();

            if (sDbHelper == null) {
                sDbHelper = new DatabaseHelper(mContext);
            }

            if (sDatabase == null || !sDatabase.isOpen()) {
                sDatabase = sDbHelper.getWritableDatabase();
            } else if (sDatabase.isReadOnly()) {
                SQLiteDatabase oldDb = sDatabase;
                sDatabase = sDbHelper.getWritableDatabase();
                if (oldDb != sDatabase && oldDb.isOpen()) {
                    oldDb.close();
                }
            }

            return sDatabase;
        }
    }

    /**
     * Closes the cursor first, since it reads from the shared database, then releases this
     * client's count.
     */
    public void iAmDone(final Cursor cursor, final SQLiteDatabase db) {

        if (cursor != null) {
            cursor.close();
        }

        closeDatabaseHelper();
    }

    public void iAmDone(final SQLiteDatabase db) {
        iAmDone(null, db);
    }

    /**
     * Logs given text with debug level to adb.
     *
     * @param text Text to write to adb
     */
    protected void logDebug(final String text) {
        WLog.d("SE-Support-BusinessService", text);
    }

    /**
     * Class which instantiates and creates the database when the database is called
     * for the first time.
     */
    protected static final class DatabaseHelper extends SQLiteOpenHelper {

        /**
         * Resolved once from the context so the manual fallback opens the same file the framework
         * helper uses.
         */
        private final File mDatabasePath;

        DatabaseHelper(final Context context) {
            this(context, null);
        }

        DatabaseHelper(final Context context, final SQLiteDatabase.CursorFactory factory) {
            super(context, DATABASE_NAME, factory, DATABASE_VERSION);
            mDatabasePath = context.getDatabasePath(DATABASE_NAME);
        }

        /**
         * NO_LOCALIZED_COLLATORS is added so the open does not set up locale collators; a failure
         * here is wrapped in the unchecked UnableToOpenDataBaseException.
         */
        private SQLiteDatabase openManually(final int flags) {
            try {
                return SQLiteDatabase.openDatabase(mDatabasePath.toString(), null,
                        flags | SQLiteDatabase.NO_LOCALIZED_COLLATORS);
            } catch (final SQLiteException ex) {
                // Second attempt failed, throwing exception
                throw new UnableToOpenDataBaseException(ex);
            }
        }

        @Override
        public SQLiteDatabase getReadableDatabase() {
            // Locks the helper itself so concurrent opens on it do not race with the fallback.
            synchronized (this) {
                SQLiteDatabase result = null;
                try {
                    // When the framework open throws SQLiteException, the file is opened directly
                    // in read-only mode as a second attempt.
                    result = super.getReadableDatabase();
                } catch (SQLiteException e) {
                    result = openManually(SQLiteDatabase.OPEN_READONLY);
                }
                return result;
            }
        }

        @Override
        public SQLiteDatabase getWritableDatabase() {
            synchronized (this) {
                SQLiteDatabase result = null;
                try {
                    result = super.getWritableDatabase();
                } catch (SQLiteException e) {
                    result = openManually(SQLiteDatabase.OPEN_READWRITE);
                } catch (StackOverflowError e) {
                    // Give up and return null instead of crashing
                    Log.i("SE-Support-BusinessService", "An error was thrown: " + e.getMessage());
                }
                return result;
            }
        }

        @Override
        public void onCreate(final SQLiteDatabase db) {
            // Creates four tables; SUP_MOVIE rows point to SUP_YOUTUBE rows through fkID, the key
            // the YouTube controller reads.
            db.execSQL("CREATE TABLE SUP_NEWS (_id INTEGER PRIMARY KEY, "
                + "title TEXT, "
                + "description TEXT, "
                + "link TEXT, "
                + "category TEXT, "
                + "categoryid TEXT, "
                + "guid TEXT, "
                + "pub_date TIMESTAMP, "
                + "htmlcontent TEXT);");
            db.execSQL("CREATE TABLE SUP_YOUTUBE (_id INTEGER PRIMARY KEY, "
                + "duration TEXT, "
                + "rating INTEGER, "
                + "viewcount INTEGER);");
            db.execSQL("CREATE TABLE SUP_MOVIE (_id INTEGER PRIMARY KEY, "
                + "title TEXT, "
                + "description TEXT, "
                + "link TEXT, "
                + "category TEXT, "
                + "categoryID TEXT, "
                + "comments TEXT, "
                + "guid TEXT, "
                + "pub_date TIMESTAMP, "
                + "image TEXT,"
                + "fkID INTEGER , FOREIGN KEY("
                + "fkID) " + " REFERENCES "
                + "SUP_YOUTUBE(_id) );");
            db.execSQL("CREATE TABLE SUP_LOWFI ("
                + "_id INTEGER PRIMARY KEY, "
                + "guid TEXT, "
                + "step INTEGER, "
                + "description TEXT, "
                + "imageUrl TEXT, "
                + "isOnline TEXT, "
                + "isResDownloaded TEXT);");
        }

        @Override
        public void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
            Log.w("SE-Support-BusinessService", "Upgrading database from version " + oldVersion + " to "
                    + newVersion + ", which will destroy all old data");
            // Every table is dropped whatever the old and new versions are, then onCreate rebuilds
            // the empty schema.
            db.execSQL("DROP TABLE IF EXISTS SUP_NEWS");
            db.execSQL("DROP TABLE IF EXISTS SUP_MOVIE");
            db.execSQL("DROP TABLE IF EXISTS SUP_YOUTUBE");
            db.execSQL("DROP TABLE IF EXISTS SUP_LOWFI");
            onCreate(db);
        }
    }
}
