package com.sonyericsson.ia.model.support.service;

/**
 * Interface ServiceFactory.
 */
public interface IServiceFactory {
    /**
     * Gets the given service instance.
     * 
     * @param <T> the generic type
     * @param serviceInterface the service interface
     * @return the service
     */
    <T extends IBusinessService> T getService(Class<? extends IBusinessService> serviceInterface);

}
