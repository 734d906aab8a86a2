package com.sonyericsson.ia.comp.chronos.controller;

/**
 * This is a container for a response data.
 * 
 * @see Dispatcher
 */
public class ResponseObject {
    public final Object dataObject;

    public final IResponseCode responseCode;

    public final Exception exception;

    /**
     * Construct a new ResponseObject from a data object and a responseCode.
     * 
     * @param dataObject the dataobject to contain.
     * @param responseCode the response code to contain.
     * @see ResponseCode
     */
    public ResponseObject(Object dataObject, IResponseCode responseCode) {
        // exception is always null on this path. A non-null exception therefore marks an error
        // response.
        this.dataObject = dataObject;
        this.exception = null;
        this.responseCode = responseCode;
    }

    /**
     * Error response: dataObject is null and the code is always ResponseCode.ERROR.
     */
    public ResponseObject(Exception exception) {
        this.exception = exception;
        dataObject = null;
        responseCode = ResponseCode.ERROR;
    }

    @Override
    public String toString() {
        return "ResponseObject [ dataobject: " + dataObject + ", responseCode: " + responseCode
                + ", exception: " + exception + " ]";
    }

};
