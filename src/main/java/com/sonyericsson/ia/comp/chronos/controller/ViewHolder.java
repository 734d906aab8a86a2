package com.sonyericsson.ia.comp.chronos.controller;

import android.content.Context;
import android.os.Bundle;

/**
 * Holds data about a ViewSet or the ViewSet itself.
 * 
 */
public interface ViewHolder {

    /**
     * Find and retrieve a view holders View reference from its id.
     * 
     * @param id the id of a view in the view holders views.
     * @return the view with the right id, or null if none was found
     */
    Object findViewById(int id);

    /**
     * @return the context of the view set
     */
    Context getContext();

    /**
     * Sends a request to the framework that it should find the right controller for. What to do with
     * the bundled data will the targeted controller and it's business service have to agree upon. The
     * data can just be passed through by the framework and is down to the business service to unwrap.
     * 
     * @param data the bundled data to post
     */
    ResponseObject request(Bundle data);

    /**
     * Get a preference value given it's key.
     * 
     * @param key the key to get preference from.
     * @return the preference value as a string
     */
    String getPreference(String key);

    /**
     * Lets the controller fetch a preference value.
     * 
     * @param name
     *            Name of the preference value we seek.
     * @return long representation of the preference
     */
    long getLongPreference(String name);
}
