package com.sonyericsson.ia.comp.chronos.controller;

/**
 * The implementations of this interface extend the response codes set defined for the framework.
 *
 * @see ResponseObject#responseCode
 */
public interface IResponseCode {

}
