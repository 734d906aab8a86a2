package com.sonyericsson.ia.comp.chronos.controller;

/**
 * Marker interface for controllers that sit between a ViewSet and its model.
 * 
 */
public interface Controller {

}
