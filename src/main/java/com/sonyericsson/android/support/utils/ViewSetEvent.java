package com.sonyericsson.android.support.utils;

import java.io.Serializable;

/**
 * The interface for a Chronos ViewSet. This interface can be use for dialogs
 * or listeners to post a Serializable value back to the given view
 * as a normal user interaction workflow (controller receiving a request Bundle).
 *
 * @see com.sonyericsson.ia.comp.chronos.view.ViewSet
 */
public interface ViewSetEvent {

    /**
     * The type of event, in order to identify the type of business object been posted.
     *
     * @param serializableValue The Serializable object
     */
    public void postEvent(Serializable serializableValue);
}
