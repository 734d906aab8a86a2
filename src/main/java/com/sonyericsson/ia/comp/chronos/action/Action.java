package com.sonyericsson.ia.comp.chronos.action;

import com.sonyericsson.ia.comp.chronos.controller.Dispatcher;
import com.sonyericsson.ia.comp.chronos.controller.ResponseObject;

/**
 * Abstract class used to define the action of a business service associated with a controller.
 * Generally a business service can do more than one type of action with the same controller. The
 * Action object are used to define these actions for the same controller.
 * 
 * @param <BusinessService> generic variable to reference the returning type of
 * getBusinessService().
 */
public abstract class Action<BusinessService> {

    protected final BusinessService mService;

    private final Dispatcher mDispatcher;

    /**
     * Construct a new Action.
     * 
     * @param dispatcher the dispatcher to route to.
     * @see Dispatcher
     */
    public Action(Dispatcher dispatcher) {
        mDispatcher = dispatcher;
        // Called from the constructor before subclass fields are initialised. Overrides must not
        // depend on their own instance state.
        mService = getBusinessService();
    }

    /**
     * Dispatch a response to this dispatcher.
     * 
     * @param response the response to dispatch.
     * @see ResponseObject
     */
    protected final void dispatch(ResponseObject response) {
        // With a null dispatcher the response is dropped. The boolean returned by handleResponse
        // is ignored.
        if (mDispatcher != null) {
            mDispatcher.handleResponse(response);
        }
    }

    /**
     * Retrieve the BusinessService that the action is using.
     * 
     * @return the BusinessService.
     */
    protected abstract BusinessService getBusinessService();
}
