package com.sonyericsson.ia.comp.connect.database;

import android.database.AbstractCursor;
import android.database.ContentObserver;
import android.provider.BaseColumns;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class implements the {@code Cursor} methods over a JSON array, where each
 * element of the array is one row.
 */
public class JSONCursor extends AbstractCursor {

    /**
     * Represents the Cursor status, if ready for population (IDLE), populated
     * (POPULATED) or during population (IN_PROGRESS).
     */
    public enum CursorStatus {
        IDLE,
        IN_PROGRESS,
        /**
         * Indicates that an error has happened during the population of this Cursor.
         * @see #getException()
         */
        ERROR,
        POPULATED
    }

    private static final int MAX_ROWS = Integer.MAX_VALUE;

    private static final int EMPTY_ARRAY_INDEX = -1;

    private int mLimit;

    private Exception mException;

    private JSONArray mJsonArray;

    /**
     * Status of this cursor.
     */
    private CursorStatus mStatus;

    /** Initialize internal values. */
    public JSONCursor() {
        moveToPosition(EMPTY_ARRAY_INDEX);
        mLimit = MAX_ROWS;
        mStatus = CursorStatus.IDLE;
    }

    /**
     * Notifies observers about changes to the data. This method calls {@code onChange(false)}
     * in its implementation.
     * @see #registerContentObserver(ContentObserver)
     */
    public void commit() {
        onChange(false);
    }

    @Override
    public String getColumnName(final int columnIndex) {
        return getColumnNames()[columnIndex];
    }

    @Override
    public String[] getColumnNames() {
        String[] fields = null;
        if (getPosition() > EMPTY_ARRAY_INDEX) {
            JSONObject jData = getCurrentObject();
            JSONArray jFields = jData.names();
            fields = new String[jData.length() + 1];
            fields[0] = BaseColumns._ID;
            for (int i = 0; i < jFields.length(); i++) {
                try {
                    // Start position (index) starts at 1. The position 0 is
                    // a reserved to be the field _ID (ID).
                    fields[i + 1] = jFields.getString(i);
                } catch (JSONException jse) {
                    Log.e("CONNECT_CLIENT_API", "Error obtaining the current json object.",
                            jse);
                }
            }
        }
        return fields;
    }

    @Override
    public int getCount() {
        int count = 0;
        if (mJsonArray != null) {
            count = mJsonArray.length();
        }
        return count > mLimit ? mLimit : count;
    }

    /**
     * Returns the JSON object for the current position of this cursor.
     * @return JSON object for the position of this cursor.
     */
    protected JSONObject getCurrentObject() {
        JSONObject object = null;
        try {
            object = mJsonArray.getJSONObject(getPosition());
        } catch (JSONException jse) {
            Log.e("CONNECT_CLIENT_API", "Error obtaining the current json object: "
                    + jse.getMessage());
        }
        return object;
    }

    @Override
    public double getDouble(final int columnIndex) {
        JSONObject data = getCurrentObject();
        String fieldName = getColumnName(columnIndex);
        double value = Double.NaN;
        try {
            value = data.getDouble(fieldName);
        } catch (JSONException e) {
            Log.e("CONNECT_CLIENT_API", "Error obtaining JSON object value.", e);
        }
        return value;
    }

    /**
     * Obtains the exception (if any) that may be the cause of a
     * {@link CursorStatus#ERROR ERROR} status.
     * @return the Exception, or null if status is different of {@code ERROR}
     */
    public Exception getException() {
        return mException;
    }

    @Override
    public float getFloat(final int columnIndex) {
        JSONObject data = getCurrentObject();
        String fieldName = getColumnName(columnIndex);
        float value = Float.NaN;
        try {
            value = (float)data.getDouble(fieldName);
        } catch (JSONException e) {
            Log.e("CONNECT_CLIENT_API", "Error obtaining JSON object value.", e);
        }
        return value;
    }

    @Override
    public int getInt(final int columnIndex) {
        JSONObject data = getCurrentObject();
        String fieldName = getColumnName(columnIndex);
        int value = Integer.MIN_VALUE;
        try {
            value = data.getInt(fieldName);
        } catch (JSONException e) {
            Log.e("CONNECT_CLIENT_API", "Error obtaining JSON object value.", e);
        }
        return value;
    }

    @Override
    public long getLong(final int columnIndex) {
        JSONObject data = getCurrentObject();
        String fieldName = getColumnName(columnIndex);
        long value = Long.MIN_VALUE;
        try {
            value = data.getLong(fieldName);
        } catch (JSONException e) {
            Log.e("CONNECT_CLIENT_API", "Error obtaining JSON object value.", e);
        }
        return value;
    }

    @Override
    public short getShort(final int columnIndex) {
        JSONObject data = getCurrentObject();
        String fieldName = getColumnName(columnIndex);
        short value = Short.MIN_VALUE;
        try {
            value = (short)data.getInt(fieldName);
        } catch (JSONException e) {
            Log.e("CONNECT_CLIENT_API", "Error obtaining JSON object value.", e);
        }
        return value;
    }

    /**
     * Obtains the current status of this cursor.
     * @return the cursor status.
     */
    public CursorStatus getStatus() {
        return mStatus;
    }

    @Override
    public String getString(final int columnIndex) {
        try {
            JSONObject data = getCurrentObject();
            if (data != null) {
                String fieldName = getColumnName(columnIndex);
                try {
                    return data.getString(fieldName);
                } catch (JSONException e) {
                    Log.e("CONNECT_CLIENT_API", "Error obtaining JSON object value.", e);
                }
            }
        } catch (NullPointerException e) {
            Log.e("CONNECT_CLIENT_API", "Error loading  values.", e);
        }
        return null;
    }

    /**
     * Obtains the content of a field inside a JSON data.
     * @param data
     *            json to read the field.
     * @param fieldName
     *            the json field which value should be returned.
     * @return field
     *            the json field value if any or null.
     */
    public String getString(final JSONObject data, final String fieldName) {
        String string = null;
        try {
            string = data.getString(fieldName);
        } catch (JSONException jse) {
            Log.e("CONNECT_CLIENT_API", "Error obtaining JSON object value: " + fieldName);
        }
        return string;
    }

    /**
     * initializes internal values.
     */
    protected void invalidateCursor() {
        moveToPosition(EMPTY_ARRAY_INDEX);
        mLimit = MAX_ROWS;
        mStatus = CursorStatus.IDLE;
        mJsonArray = null;
    }

    @Override
    public boolean isNull(final int columnIndex) {
        return getString(columnIndex) == null;
    }

    /**
     * Populates this {@code Cursor}'s value with given JSON. The JSON may need to be
     * enclosed inside an array, like "[ {JSON} ]" depending of the request result.
     *
     * @param json
     *            {@code String} containing the JSON data.
     */
    public void populate(final String json) {
        try {
            mJsonArray = new JSONArray(json);
            mStatus = CursorStatus.POPULATED;
        } catch (JSONException jse) {
            setError(jse);
            Log.e("CONNECT_CLIENT_API", "It was not able to create JSON object", jse);
        }
    }

    @Override
    public void registerContentObserver(final ContentObserver observer) {
        super.registerContentObserver(observer);
        // has observer registered after the population of this Cursor
        if (getCount() > 0 || CursorStatus.ERROR.equals(mStatus)) {
            /*
             * Notifies registered observer that Cursor content has changed so Cursor
             * consumers will be informed earlier about retrieved information.
             */
            observer.onChange(false);
        }
    }

    /**
     * Sets the error that happened during the {@code Cursor} population.
     * @param error {@code Exception} that might be the cause of this error.
     */
    void setError(final Exception error) {
        mStatus = CursorStatus.ERROR;
        mException = error;
    }

    /**
     * Limits the number of records for this cursor.
     * @param limit value of rows that this cursor should be limited to return.
     */
    public void setLimit(final int limit) {
        mLimit = limit;
    }

    /**
     * Creates a {@code File file} for incoming data to store on disk.
     * The {@code File} generated will contain the JSON structure.
     * @param file
     *            the file to be created or overwritten. The file must be provided with
     *            FULL PATH to prevent any possible message like
     *            <code>ENOENT (No such file or directory)</code>
     */
    protected void writeToCache(final File file) throws IOException {
        if (mJsonArray != null && file != null) {
            FileOutputStream out = null;
            try {
                out = new FileOutputStream(file);
                out.write(mJsonArray.toString().getBytes());
                out.flush();
            } catch (IOException ioe) {
                setError(ioe);
                Log.e("JSONRestResourceCursor.writeToCache Error:", ioe.getMessage());
            } finally {
                if (out != null) {
                    out.close();
                }
            }
        } else {
            Log.e("CONNECT_CLIENT_API",
                    "Error on writing data to cache: NULL input");
        }
    }

}
