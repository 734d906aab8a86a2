package com.sonyericsson.android.support.controller;

import android.os.Bundle;

/**
 * An interface that represents a generic request. Is mostly
 * meant to define that a request method is available that returns
 * a boolean if the request was successful. Otherwise a runtime
 * exception should be thrown.
 */
public interface Request {

    /**
     * Most requests should be implemented based on their arguments.
     * That is, what request code is supplied by args and the value
     * of other values in the arguments. Any missing argument value should
     * be reported by a runtime exception. Implementation are also free
     * to throw any runtime exception.
     *
     * @param args The arguments related to the request.
     *
     * @return True if the request was successfully executed and false otherwise.
     */
    public boolean request(Bundle args);

}
