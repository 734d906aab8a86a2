package com.sonyericsson.ia.model.support.xml;

import android.content.Context;

import com.sonyericsson.ia.model.support.businessobject.IGenericItemBO;

/**
 * Interface for the classes receiving data from an RssHandler. Contains a publishItem() method plus a
 * getContext() method. The getContext() method is to get hold of the application context.
 */
public interface RssPublisher {
    /**
     * Publish an item to this RSS Publisher.
     * @param item the Item that the Publisher will receive for processing
     * @param isLastItem true if the item is the last one to be published
     */
    void publishItem(IGenericItemBO item, boolean isLastItem);

    /**
     * Returns the context
     * @return the context
     */
    Context getContext();
}
