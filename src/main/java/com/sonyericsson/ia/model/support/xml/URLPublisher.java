package com.sonyericsson.ia.model.support.xml;

import java.net.URL;

/**
 * The interface provides a mechanism that informs the caller that the handler has finished
 * tokenizing some data it was waiting for.
 */
public interface URLPublisher {
    /**
     *
     * @param url url when the method is called. Note that the parameter could be null
     * @param finishedWithSuccess true if there were no failure while fetching and processing
     * @param exception exception that was thrown while fetching and processing. Will be null
     * if finishedWithSuccess is true.
     */
    void publishItem(URL url, boolean finishedWithSuccess, Exception exception);
}
