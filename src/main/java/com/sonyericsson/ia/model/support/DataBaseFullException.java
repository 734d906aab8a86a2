/*
 * A checked exception that keeps the given SQLiteException as its standard cause, so getCause
 * returns that exception unchanged.
 */
package com.sonyericsson.ia.model.support;

import android.database.sqlite.SQLiteException;

public class DataBaseFullException extends Exception{

    public DataBaseFullException(final SQLiteException exception) {
        super(exception);
    }
    
    public DataBaseFullException(final String s, final SQLiteException exception) {
        super(s, exception);
    }
    private static final long serialVersionUID = -7552718224965558721L;
}
