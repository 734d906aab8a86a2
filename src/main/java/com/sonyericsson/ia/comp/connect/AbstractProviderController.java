package com.sonyericsson.ia.comp.connect;

import android.content.Context;

import com.sonyericsson.ia.comp.connect.database.JSONResourceCursor;

/**
 * Cursor to load the list of providers, provided by Connect, existent in the system. This cursor will
 * notify when the information is available.
 * This class is extended to create the specific objects representing the providers objects.
 */
public abstract class AbstractProviderController  extends JSONResourceCursor{
    /**
     * Cache file used for provider data. It is distinct from the "connect_user" file of the user
     * controller.
     */
    private final static String CACHE_FILE_NAME = "connect_provider";

    /**
     * Downloads information about the providers for the given context.
     * 
     * @param context {@link Context} of the application holding some properties used to access the server.
     */
    void loadProviderData(Context context) {
        // Getting the provider resource URL.
        java.net.URL url = ConnectService.ServerSettings.getProviderResourceURL(context);

        // Starting the task to load data JSON data in background.
        GetJSONDataTask task = new GetJSONDataTask(context, url, CACHE_FILE_NAME);
        // Passes true to the task, as the token load does. The user data load passes false.
        task.execute(true);
    }
}
