package com.sonyericsson.ia.comp.connect;

import android.content.Context;
import android.util.Log;

import com.sonyericsson.ia.comp.connect.database.JSONResourceCursor;

import org.json.JSONException;
import org.json.JSONObject;

class AccessTokenController extends JSONResourceCursor {
    private String mToken;

    /**
     * Gets the access token, reading it from the loaded data the first time.
     * 
     * @return the token.
     */
    String getToken() {
        try {
            // The token is read once and then cached. While the cursor is empty it stays null and
            // later calls try again.
            if (this.mToken == null && moveToFirst()) {
                JSONObject data = getCurrentObject();
                // A missing DATA field is logged and leaves the token null.
                this.mToken = data.getString(JSONResourceCursor.FieldName.DATA.field());
            }
        } catch (JSONException e) {
            Log.e("CONNECT_CLIENT_API", "Error loading  values.", e);
        }
        return this.mToken;
    }

    /**
     * Starts loading the access token in background.
     * 
     * @param context used for properties.
     * @param packageName passed on to build the access token URL.
     */
    void loadAccessToken(Context context, String packageName) {
        // Getting the access token URL.
        java.net.URL url = ConnectService.ServerSettings.getAccessTokenURL(context, packageName);

        // Starting the task to load data JSON data in background.
    	GetJSONDataTask task = new GetJSONDataTask(context, url, null);
        // No cache file name is given for the token, unlike the user and provider loads.
        task.execute(true);
    }
}
