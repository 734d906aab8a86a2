/*
 * ProviderCursor turns a populated JSON response into a list of IProvider objects. getProviders
 * parses lazily on its first call, and only once the inherited cursor status is POPULATED. It
 * moves to the first object, reads the array stored under the shared DATA field, and builds one
 * Provider per element from its name, provider and connectUrl keys. The resulting list is cached
 * in mProviders, and later calls return that same list.
 */
package com.sonyericsson.ia.comp.connect.database;

import android.util.Log;

import com.sonyericsson.ia.comp.connect.AbstractProviderController;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>
 * Class that parses a Connect REST API response expecting the data parameter with a list of
 * available connected providers.
 * </p>
 */
public class ProviderCursor extends AbstractProviderController {
    private List<IProvider> mProviders;
    private String mPublicKey;

    /**
     * Parses the {@link JSONObject} returned from the JSONCursor into a List of IProvider.
     */
    private void initProviders() {
        // The list is assigned before parsing starts. If a JSONException stops the loop, it keeps
        // whatever providers were added up to that point. Because mProviders is then non-null,
        // getProviders returns that partial list and never parses again.
        mProviders = new ArrayList<IProvider>();
        try {
            if (moveToFirst()) {
                JSONArray array = getCurrentObject().
                        getJSONArray(JSONResourceCursor.FieldName.DATA.field());
                for (int pos = 0; pos < array.length(); pos++) {
                    JSONObject obj = array.getJSONObject(pos);

                    // Helper strings to decrease the lines of code
                    String name = getString(obj, FieldName.NAME.field());
                    String provider = getString(obj, FieldName.PROVIDER.field());
                    String connectUrl = getString(obj, FieldName.CONNECT_URL.field());

                    mProviders.add(new Provider(name, provider, connectUrl));
                }
            }
        } catch (JSONException e) {
            Log.e("CONNECT_CLIENT_API", "Error loading  values. "
                    + "Request status code: " + getRequestStatus(), e);
        }
    }

    public List<IProvider> getProviders() {
        // Before the status is POPULATED this returns null, and a later call parses once the
        // status changes. An empty data array gives an empty list, not null.
        if (mProviders == null && JSONCursor.CursorStatus.POPULATED.equals(getStatus())) {
            initProviders();
        }
        return mProviders;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("[ProviderCursor {");
        sb.append("providers: ").append(mProviders).append(", publicKey: ")
                .append(mPublicKey).append(" }]");
        return sb.toString();
    }

    /**
     * These are the keys read from each element of the data array.
     */
    private enum FieldName {

        NAME("name"),
        PROVIDER("provider"),
        CONNECT_URL("connectUrl");

        private final String mName;

        /* package */FieldName(String name) {
            mName = name;
        }

        public String field() {
            return mName;
        }

        @Override
        public String toString() {
            return mName;
        }
    }
}
