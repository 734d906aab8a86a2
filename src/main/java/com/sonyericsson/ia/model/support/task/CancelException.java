/*
 * Checked exception with no fields of its own; its type alone is the signal.
 */
package com.sonyericsson.ia.model.support.task;

public class CancelException extends Exception {

    private static final long serialVersionUID = 7511606290715634888L;

}
