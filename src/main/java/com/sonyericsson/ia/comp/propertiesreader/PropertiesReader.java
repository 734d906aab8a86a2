package com.sonyericsson.ia.comp.propertiesreader;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;

/**
 * A 'Singleton' design pattern is applied: allows one instance of the PropertiesReader object
 * to be instantiated. This enables faster access to the property data, as only one instance 
 * of the data object is created. Any component can access the property parser without having
 * to load the properties from the file.
 */
public final class PropertiesReader {

    /**
     * Read only while sInstance is null, so changing it after the first getInstance call does not
     * reload the bundle.
     */
    private static String sFileName = "app_config";
    private static final String CONFIG_FILE_NAME_EXTENSION = ".properties";	
    private static final String DEFAULT_CONFIG_FILE_NAME = "app_config";
	private static PropertiesReader sInstance;
	
	private ResourceBundle mResourceBundle;
	
	private PropertiesReader() {
		// do nothing - we don't want a default constructor!
	}
	
	/**
	 * Sets the properties configuration file name
	 * 
	 * @param propsName file name to set as the properties configuration file name 
	 * (located in the assets folder)
	 */
	public static void setPropsName(final String propsName) {
	    synchronized (sFileName){
    		sFileName = propsName;
	    }
	}
	
	/**
	 * Return a unique instance of the properties parser. Only one instance should
     * be created because the parsing of the configuration file is an expensive
     * operation.
	 * @return an instance of the PropertiesReader class
	 * @throws IOException 
	 */
	public static PropertiesReader getInstance(final Context context) throws IOException {
      // In case of concurrent access to the method, synchronize on class to restrict to one thread
      synchronized (PropertiesReader.class) {
          
    	  // The class lock makes the null check and the load happen once, even when several
    	  // threads make the first call at the same time.
    	  if (sInstance == null) {
    	    /* Note: this can be a heavy operation due to the file parsing, that's why it's best to
    	      * perform it in a background thread (if it's done in the UI thread, ANR will occur). */

    	      final PropertiesReader instance = new PropertiesReader();
    	      InputStream inStream = null;
    	      
    	      try {
    	          // The name plus ".properties" is looked up in the app's assets, so "app_config"
    	          // opens "app_config.properties".
    	          inStream = context.getAssets().open(sFileName + CONFIG_FILE_NAME_EXTENSION);
    	          instance.mResourceBundle = new PropertyResourceBundle(inStream);
    	          sInstance = instance;
    	      } finally {
    	          // The stream is closed whether parsing succeeds or throws, and the IOException
    	          // then reaches the caller.
    	          if (inStream != null) {
    	              inStream.close();
    	          }
    	      }
    	  }  
      }
	  
	  return sInstance;
	}		
	
	/**
	 * PropertyResourceBundle holds String values, so T must be String or the caller gets a
	 * ClassCastException. A missing key throws MissingResourceException.
	 */
	public <T> T getProperty(final String key) {
		return (T)mResourceBundle.getObject(key);
	}
}
