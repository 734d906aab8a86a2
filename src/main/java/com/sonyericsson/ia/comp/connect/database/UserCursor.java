/*
 * UserCursor turns a populated JSON response into a single IUser. getUser parses lazily, and only
 * when the inherited cursor status is POPULATED and no user is cached. The parser reads the DATA
 * array from the first object and builds a User from the id, email, name, picture and provider
 * keys. It then sets the first and last name on that User. invalidateUser drops the cached user so
 * the next getUser call parses again.
 */
package com.sonyericsson.ia.comp.connect.database;

import android.util.Log;

import com.sonyericsson.ia.comp.connect.AbstractUserController;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>
 * Class that parses the Connect REST API response expecting data parameters related to a given
 * user on a given provider.
 * </p>
 */
public class UserCursor extends AbstractUserController {
    private IUser mUser;

    /**
     * Parses the {@link JSONObject} returned from the JSONCursor into an IUser.
     */
    private void initUserData() {
        try {
            if (moveToFirst()) {
                JSONArray array = getCurrentObject().
                        getJSONArray(JSONResourceCursor.FieldName.DATA.field());
                // Each element replaces mUser, so only the last element of the array is kept. For
                // example, with two entries, the user from the first is built and then overwritten
                // by the second.
                for (int pos = 0; pos < array.length(); pos++) {
                    JSONObject obj = array.getJSONObject(pos);

                    String id = getString(obj, FieldName.ID.field());
                    String email = getString(obj, FieldName.EMAIL.field());
                    String name = getString(obj, FieldName.NAME.field());
                    String picture = getString(obj, FieldName.PICTURE.field());
                    String provider = getString(obj, FieldName.PROVIDER.field());
                    // The profile is not parsed from the response
                    String profile = null;

                    mUser = new User(id, email, name, picture, provider, profile);
                    ((User)mUser).setFirstName(getString(obj, FieldName.FIRST_NAME.field()));
                    ((User)mUser).setLastName(getString(obj, FieldName.LAST_NAME.field()));
                }
            }
        } catch (JSONException e) {
            Log.e("CONNECT_CLIENT_API", "Error loading  values. "
                    + "Request status code: " + getRequestStatus(), e);
        }
    }

    @Override
    public IUser getUser() {
        // If the array is empty or parsing fails before any user is built, mUser stays null. Each
        // later call then tries to parse again.
        if (mUser == null && JSONCursor.CursorStatus.POPULATED.equals(getStatus())) {
            initUserData();
        }
        return mUser;
    }

    @Override
    protected void invalidateUser() {
        // Clearing the cache forces the next getUser call to rebuild the user from the current
        // response.
        mUser = null;
    }

    private enum FieldName {
        ID("id"),
        NAME("name"),
        PICTURE("picture"),
        FIRST_NAME("first_name"),
        LAST_NAME("last_name"),
        EMAIL("email"),
        PROVIDER("provider"),
        PROFILE("profile");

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
