package com.sonyericsson.ia.model.support.task;

/**
 * EmptyListException initializes an exception that is thrown in case the list provided is empty.
 * 
 */
public class EmptyListException extends Exception {

    public static final String ERROR_MESSAGE = "Empty list error";
    private static final long serialVersionUID = -2676505114910627865L;

    /**
     * Always returns ERROR_MESSAGE, whatever the exception was built with.
     */
    @Override
    public String getMessage() {
        return ERROR_MESSAGE;
    }
}
