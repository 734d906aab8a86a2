package com.sonyericsson.ia.comp.chronos.controller;

/**
 * Interface for the Dispatcher. It is used by actions to return data when complete.
 * 
 */
public interface Dispatcher {

    /**
     * Handle a response.
     * 
     * @param response The response that should be handled
     * @return true if successful
     */
    boolean handleResponse(ResponseObject response);
}
