/*
 * Wraps an SQLiteDatabaseCorruptException in an SQLiteException subtype. Whenever a wrapped
 * exception was given, the message, cause, printed trace and string form all come from it.
 */
package com.sonyericsson.ia.model.support;

import android.database.sqlite.SQLiteDatabaseCorruptException;
import android.database.sqlite.SQLiteException;

public class DataBaseCorruptException extends SQLiteException {

    public DataBaseCorruptException(final SQLiteDatabaseCorruptException exception) {
        super();
        mSqliteException = exception;
    }

    /**
     * The detail message goes to the superclass, but getMessage and toString show it only when the
     * wrapped exception is null.
     */
    public DataBaseCorruptException(final String detailMessage, final SQLiteDatabaseCorruptException exception) {
        super(detailMessage);
        mSqliteException = exception;
    }

    /**
     * Stores the caught exception for access in the outer methods of the class.
     */
    private final SQLiteException mSqliteException;

    /**
     * The serial version UID.
     */
    private static final long serialVersionUID = -4091384663545178523L;

    @Override
    public Throwable getCause() {
        // Returns the wrapped exception's own cause, not the wrapped exception itself, so wrapping
        // an exception that has no cause reports null.
        return (mSqliteException == null) ? super.getCause() : mSqliteException.getCause();
    }

    @Override
    public String getMessage() {
        return (mSqliteException == null) ? super.getMessage() : mSqliteException.getMessage();
    }

    @Override
    public void printStackTrace() {
        if (mSqliteException == null) {
            super.printStackTrace();
        } else {
            mSqliteException.printStackTrace(System.err);
        }
    }

    @Override
    public String toString() {
        return (mSqliteException == null) ? super.toString() : mSqliteException.toString();
    }
}
