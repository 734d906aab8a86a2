package com.sonyericsson.ia.model.support.xml;

import android.content.Context;

import com.sonyericsson.ia.model.support.businessobject.IMovieItemBO;

/**
 * A publisher for a xml handler.
 */
public interface XmlPublisher {

    /**
     * Method called for announcing available items.
     * @param movieItemBO
     *            the item to be published
     * @param isLast
     *            true if is the last item in document
     */
    void publishItem(IMovieItemBO movieItemBO, boolean isLast);

    /**
     * Get context.
     * @return Context
     */
    Context getContext();
}
