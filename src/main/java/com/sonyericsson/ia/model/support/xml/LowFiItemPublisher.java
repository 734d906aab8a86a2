package com.sonyericsson.ia.model.support.xml;

import com.sonyericsson.ia.model.support.businessobject.ILowFiItemBO;

/**
 * A publisher that receives data parsed from the LowFiItemHandler.
 */
public interface LowFiItemPublisher {
    /**
     * Publishes data from the LowFiItemHandler.
     * @param item Created by previous parser started at start tag topicref.
     * @param isLastItem True if the item should be marked as last in the list.
     */
    void publishItem(ILowFiItemBO item, boolean isLastItem);
}
