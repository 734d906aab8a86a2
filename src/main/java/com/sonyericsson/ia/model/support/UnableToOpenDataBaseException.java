/*
 * Wraps any SQLiteException in an SQLiteException subtype. When the wrapped exception is non-null,
 * the message, cause, printed trace and string form are taken from it.
 */
package com.sonyericsson.ia.model.support;

import android.database.sqlite.SQLiteException;

public class UnableToOpenDataBaseException extends SQLiteException {

    public UnableToOpenDataBaseException(final SQLiteException exception) {
        super();
        mSqliteException = exception;
    }

    /**
     * If the wrapped exception is non-null, detailMessage is kept in the superclass but hidden by
     * getMessage and toString, which report the wrapped exception's text.
     */
    public UnableToOpenDataBaseException(final String detailMessage, final SQLiteException exception) {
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
    private static final long serialVersionUID = -2699271142210996011L;

    @Override
    public Throwable getCause() {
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
        // With no wrapped exception, this falls back to the superclass form of class name plus
        // detail message.
        return (mSqliteException == null) ? super.toString() : mSqliteException.toString();
    }
}
