/*
 * User is the model for one signed-in user. Id, email, full name, picture URL, provider and
 * profile are fixed at construction. First and last name are filled in afterwards through setters,
 * as UserCursor does right after creating the object. The picture is loaded lazily from the app
 * cache directory and kept in memory once found.
 */
package com.sonyericsson.ia.comp.connect.database;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.sonyericsson.ia.comp.connect.AbstractUser;

import java.io.File;

/**
 * <p>
 * Model class for users creation.
 * </p>
 */
/* package */class User extends AbstractUser implements IUser {
    private final String mEmail;
    private final String mId;
    private final String mFullName;
    /**
     * This field is package-visible, unlike the other fields. getUserPictureURL passes it to the
     * AbstractUser base class.
     */
    final String mPictureURL;
    private final String mProfile;
    private final String mProvider;
    private String mFirstName;
    private String mLastName;
    private Drawable mPicture;

    /* package */User(String id,
            String email,
            String name,
            String picture,
            String provider,
            String profile) {
        mId = id;
        mEmail = email;
        mFullName = name;
        mPictureURL = picture;
        mProvider = provider;
        mProfile = profile;
    }

    @Override
    public String getEmail() {
        return mEmail;
    }

    @Override
    public String getFirstName() {
        return mFirstName;
    }

    @Override
    public String getFullName() {
        return mFullName;
    }

    @Override
    public String getId() {
        return mId;
    }

    @Override
    public String getLastName() {
        return mLastName;
    }

    @Override
    public Drawable getPicture(Context context) {
        // The image is read from a single fixed file name in the cache directory, not from a
        // per-user path. If the file is missing, nothing is cached and null is returned, so the
        // next call checks the file again. Once a drawable has been loaded, it is reused and the
        // file is not reread.
        if (mPicture == null) {
            File imageFile = new File(context.getCacheDir(), "profile_picture");
            if (imageFile.exists()) {
                mPicture = BitmapDrawable.createFromPath(imageFile.getAbsolutePath());
            }
        }
        return mPicture;
    }

    @Override
    public String getProfile() {
        return mProfile;
    }

    @Override
    public String getProvider() {
        return mProvider;
    }

    @Override
    protected String getUserPictureURL() {
        return mPictureURL;
    }

    public void setFirstName(String firstName) {
        mFirstName = firstName;
    }

    public void setLastName(String lastName) {
        mLastName = lastName;
    }
    
}
