package com.sonyericsson.ia.comp.connect.database;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.sonyericsson.ia.comp.connect.RESTStatusCode;
import com.sonyericsson.ia.comp.connect.util.HTTPUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.SocketTimeoutException;
import java.net.URISyntaxException;
import java.net.URL;

import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds a {@code Cursor} with rows extracted by one JSON REST response.
 * The data population must be triggered using an
 * {@code AsyncTask} and commited to provide updates for the {@code ContentObserver}.
 * Values for the columns are retrieved applying the
 * {@link #getColumnName(int) getColumnName(int)} method implemented in
 * {@code JSONCursor} to identify fields to be returned.
 * <p>
 * Allows subclasses to restrict the {@code limit} number of returned results,
 * thus avoiding performance issues.
 * </p>
 * @see JSONCursor
 */
public abstract class JSONResourceCursor extends JSONCursor {

    /**
     * Known fields in the resource data.
     */
    protected enum FieldName {

        DATA("data"),
        STATUS("status");

        private final String mName;

        /**
         * Creates the FieldName enum.
         * @param name field
         */
        private FieldName(final String name) {
            mName = name;
        }

        /**
         * Get equivalent field name according to the enumeration.
         * @return Field names
         */
        public String field() {
            return mName;
        }

        @Override
        public String toString() {
            return mName;
        }
    };

    private int mStatus = RESTStatusCode.UNSPECIFIED_ERROR.value();

    private StatusLine mStatusLine;

    /**
     * {@code AsyncTask} to retrieve data from REST service.
     * @see HTTPUtils
     */
    protected class GetJSONDataTask extends AsyncTask<Object, Void, Void> {

        private final URL mServiceURL;

        private final File mCacheDir;

        private final String mCacheFileName;

        /**
         * Creates a task.
         * @param context Context
         * @param serviceURL
         *            URL of the REST service.
         * @param cacheFileName
         *            name of the file in the cache directory where a successful
         *            response is written, or null to skip caching.
         */
        public GetJSONDataTask(final Context context, final URL serviceURL,
                final String cacheFileName) {
            mServiceURL = serviceURL;
            mCacheDir = context.getCacheDir();
            mCacheFileName = cacheFileName;
        }

        /**
         * Reads the content of the REST service defined in the {@code mServiceURL}.
         */
        private void readFromService() {
            HTTPUtils httpUtils = new HTTPUtils();
            HttpResponse response;
            try {
                response = httpUtils.executeGet(mServiceURL);
                StatusLine statusLine = response.getStatusLine();
                if (statusLine.getStatusCode() == 200) {
                    InputStream input = response.getEntity().getContent();

                    // try to populate this resource
                    populate("[ " + httpUtils.getContentAsString(input) + " ]");
                    // if no error occurred, lets store its value to cache
                    if (getRequestStatus() == RESTStatusCode.SUCCESS.value()) {
                        if (mCacheFileName != null) {
                            File file = new File(mCacheDir, mCacheFileName);
                            writeToCache(file);
                        }
                    } else {
                        setError(getException(), statusLine);
                        Log.e("CONNECT_CLIENT_API", "Could not load resource [status]: "
                                + getRequestStatus() + " - " + getString(1));
                    }
                } else {
                    setError(null, statusLine);
                    Log.e("CONNECT_CLIENT_API", "Could not load connect providers: HTTP Status code: "
                            + statusLine.getStatusCode());
                }
            } catch (URISyntaxException e) {
                setError(e);
                Log.e("CONNECT_CLIENT_API", "Could not load connect providers.");
            } catch (SocketTimeoutException ste) {
                setError(ste);
                Log.e("CONNECT_CLIENT_API",
                        "Could not load connect providers. SocketTimeoutException: " + ste.getMessage());
            } catch (IOException e) {
                setError(e);
                Log.e("CONNECT_CLIENT_API", "Could not load connect providers. IOException: "
                        + e.getMessage());
            }

        }

        @Override
        protected Void doInBackground(final Object... params) {
            readFromService();
            return null;
        }

        @Override
        protected void onPostExecute(final Void result) {
            commit();
            super.onPostExecute(result);
        }

    }

    /**
     * Obtains the status value for the JSON resource.
     * @see FieldName#STATUS
     * @return status value
     */
    public int getRequestStatus() {
        try {
            if (moveToFirst()) {
                JSONObject data = getCurrentObject();
                if (data == null) {
                    // the response has no JSON data
                    mStatus = RESTStatusCode.UNSPECIFIED_ERROR.value();
                } else {
                    mStatus = data.getInt(FieldName.STATUS.field());
                }
            }
        } catch (JSONException jse) {
            Log.e("CONNECT_CLIENT_API", "Error loading  values.", jse);
        } catch (NullPointerException npe) {
            Log.e("CONNECT_CLIENT_API", "Error loading  values.", npe);
        }
        return mStatus;
    }

    /**
     * Obtains the HTTP status returned from server.
     * @return the {@code StatusLine}.
     */
    public StatusLine getStatusLine() {
        return mStatusLine;
    }

    /**
     * Sets the specific status returned by the server.
     * @param error
     *            {@code Exception} that might be the cause of this error, this
     *            value can be {@code null}, if {@code statusLine} is not
     *            {@code null}.
     * @param statusLine
     *            the HTTP error description returned by the server service. This
     *            value can be {@code null} when {@code error} is not
     *            {@code null}
     */
    void setError(final Exception error, final StatusLine statusLine) {
        super.setError(error);
        mStatusLine = statusLine;
    }

}
