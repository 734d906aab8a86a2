package com.sonyericsson.ia.comp.connect;

/**
 * Abstract representation of a user in an external program.
 *
 */
public abstract class AbstractUser {

    /**
     * Gets the URL that contains this users picture.
     * @return the URL to this users picture
     */
    protected abstract String getUserPictureURL();

}
