package com.sonyericsson.ia.comp.connect.database;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * Interface for basic user information.
 */
public interface IUser {

    /**
     * File name used to store locally the profile picture downloaded from
     * provider. This file will be created inside the application local folder,
     * as example <code>/data/data/com.example.connect/cache</code>
     */
    String PROFILE_PICTURE_NAME = "profile_picture";

    /**
     * Returns the social network name for this user. This value can
     * be one of the following names:
     * <li>facebook</li>
     * <li>google</li>
     * <li>sonyericsson</li>
     */
    String getProvider();

    /**
     * Returns the identification value given by the social network for
     * this user. This value can vary depending on the social network information
     * available.
     */
    String getId();

    /**
     * Returns the first name of this user. This field is optional and can be returned
     * as null if not provided by the social network.
     */
    String getFirstName();

    /**
     * Returns the last name of this user. This field is optional and can be returned
     * as null if not provided by the social network.
     */
    String getLastName();

    /**
     * Returns the personal email for this user. This field is optional and can be
     * returned as null if not provided by the social network.
     */
    String getEmail();

    /**
     * Returns the full name of this user. This value can vary depending on the social
     * network information available.
     */
    String getFullName();

    /**
     * Returns a link to the social network page for this user. This field is optional
     * and can be returned as null if not provided by the social network.
     */
    String getProfile();

    /**
     * Obtains the {@code drawable} representing the picture of this user.
     * @param context context
     * @return {@code drawable} representing the picture of this user.
     */
    Drawable getPicture(Context context);

}
