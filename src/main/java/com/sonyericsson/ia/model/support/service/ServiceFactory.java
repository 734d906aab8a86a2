/*
 * Keeps one process-wide factory that maps each service interface name to an implementation class
 * name, creates the implementation by reflection on first request, and caches it. Later requests
 * for the same interface return the cached object. getService looks up the class name and checks
 * the cache; on a miss it calls getServiceInstance, which resolves the class through
 * getServiceClass's chain of class loaders and builds it with its no-argument constructor. Lookups
 * and creation run under the factory instance's lock.
 */
package com.sonyericsson.ia.model.support.service;

import android.util.Log;

import com.sonyericsson.ia.model.support.utils.WLog;

import java.util.HashMap;
import java.util.Map;

/**
 * The service factory creates and keeps services. <BR>
 * To enable a service it has to have a mapping together with the interface of the service in the
 * serviceConfigMap.
 */
public final class ServiceFactory implements IServiceFactory {
    /**
     * Created lazily by getInstance under the class lock.
     */
    private static IServiceFactory sInstance;

    /**
     * Filled once in the static block. Keys are fully qualified interface names, because
     * getService looks up serviceInterface.getName(); an interface not listed here yields a null
     * class name.
     */
    private static HashMap<String, String> serviceConfigMap;

    /**
     * Cache of created services keyed by implementation class name. It is only touched inside the
     * synchronized getService.
     */
    private final Map<String, Object> mServices;

    static {
        serviceConfigMap = new HashMap<String, String>();
        serviceConfigMap.put(ISupportService.class.getName(), SupportService.class.getName());
        serviceConfigMap.put(ITutorialService.class.getName(), TutorialService.class.getName());
        serviceConfigMap.put(IFeedsService.class.getName(), FeedsService.class.getName());
        serviceConfigMap.put(IBatteryOptimizerService.class.getName(), BatteryOptimizerService.class
                .getName());
    }

    /**
     * Private, so getInstance is the only way to obtain the factory.
     */
    private ServiceFactory() {
        mServices = new HashMap<String, Object>();
    }

    /**
     * Gets unique instance of service factory.
     * 
     * @return The instance of ServiceFactory.
     */
    public static IServiceFactory getInstance() {
        // The class lock stops two threads that call for the first time at once from each creating
        // a factory.
        synchronized (ServiceFactory.class) {
            if (sInstance == null) {
                sInstance = new ServiceFactory();
            }
        }
        return sInstance;
    }

    /**
     * Loads the service class by its name, trying the current, system and context class loaders.
     * 
     * @param serviceClassName the service class name.
     * @return Service class, or null if it could not be loaded.
     */
    private Class<?> getServiceClass(String serviceClassName) {

        WLog.d(ISupportService.TAG, "Service class name: " + serviceClassName);

        Class<?> classChanel = null;
        try {
            // Loaders are tried in order: this class's loader, then the system loader, then the
            // thread's context loader. Each failure falls through to the next, only the last
            // failure is logged, and null is returned if all three fail.
            ClassLoader classLoaderCurrent = ServiceFactory.class.getClassLoader();
            classChanel = classLoaderCurrent.loadClass(serviceClassName);
        } catch (Exception e) {
            try {
                ClassLoader classLoaderSystem = ClassLoader.getSystemClassLoader();
                classChanel = classLoaderSystem.loadClass(serviceClassName);
            } catch (Exception e1) {
                try {
                    ClassLoader classLoaderContext = Thread.currentThread().getContextClassLoader();
                    classChanel = classLoaderContext.loadClass(serviceClassName);
                } catch (Exception classLoaderError) {
                    Log
                            .e(
                                    ISupportService.TAG,
                                    "Error on loading class by reflection."
                                            + "The class might not be on the classpath or does not exist.",
                                            classLoaderError);
                }
            }
        }
        return classChanel;
    }

    private Object getServiceInstance(String serviceClassName) throws IllegalAccessException,
    InstantiationException {
        Class<?> classChanel = getServiceClass(serviceClassName);
        // newInstance needs an accessible no-argument constructor. IllegalAccessException and
        // InstantiationException are passed up to getService.
        return classChanel.newInstance();
    }

    @Override
    public synchronized <T extends IBusinessService> T getService(Class<? extends IBusinessService> serviceInterface) {

        String serviceClassName = serviceConfigMap.get(serviceInterface.getName());

        // On a cache hit the existing object is returned; on a miss the new one is stored, so
        // every later call shares it.
        ISupportService service = (ISupportService) mServices.get(serviceClassName);
        if (service == null) {
            try {
                service = (ISupportService) getServiceInstance(serviceClassName);
                mServices.put(serviceClassName, service);
            } catch (IllegalAccessException illegalAccessException) {
                Log
                        .e(
                                ISupportService.TAG,
                                "Error on loading class by reflection."
                                        + "The class might not be on the classpath or does not exist.",
                                        illegalAccessException);
                // A failed creation leaves the cache unchanged, so the next call tries again.
                service = null;
            } catch (InstantiationException InstantiationException) {
                Log
                        .e(
                                ISupportService.TAG,
                                "Error on loading class by reflection."
                                        + "The class might not be on the classpath or does not exist.",
                                        InstantiationException);
                service = null;
            }
        }
        // Unchecked cast to whatever type the caller assigns the result to.
        return (T) service;

    }

}
