package com.sonyericsson.ia.model.support.service;

/**
 * This interface is to be implemented by all services. 
 */
public interface IBusinessService { //NOSONAR
}
