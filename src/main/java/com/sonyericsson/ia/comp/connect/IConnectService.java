package com.sonyericsson.ia.comp.connect;

import android.content.Context;
import android.net.Uri;

import com.sonyericsson.ia.comp.connect.database.IProvider;
import com.sonyericsson.ia.comp.connect.database.ProviderCursor;
import com.sonyericsson.ia.comp.connect.database.UserCursor;

import java.net.MalformedURLException;

/**
 * Facility api for connect.
 */
public interface IConnectService {
    /**
     * Log tag used by ConnectService. Typical flow: connect opens the web login, then connected,
     * error or cancel handles its outcome. resumeSession restores the saved state and signOut
     * clears it. Every method expects a non-null context, and ConnectService dereferences the uri
     * or provider argument directly.
     */
    String TAG = "CONNECT_CLIENT_API";

    /**
     * Called when a provider's connection process is canceled.
     * 
     * @param context
     *            The context is being used
     */
    void cancel(Context context);

    /**
     * Shows a web browser in order to start provider's connection.
     * 
     * @param context
     *            The context to show activity
     * @param uri
     *            The connect url
     */
    void connect(Context context, Uri uri);

    /**
     * Shows a web browser in order to start provider's connection.
     * 
     * @param context
     *            The context to show activity
     * @param provider
     *            The provider
     */
    void connect(Context context, IProvider provider);

    /**
     * Called when a user logs on a provider successfully.
     * 
     * @param context
     *            The context is being used
     * @param uri
     *            The complete uri to process
     */
    void connected(Context context, Uri uri);

    /**
     * Called when a provider's connection process has an error.
     * 
     * @param context
     *            The context
     * @param uri
     *            The uri
     * @return The error message
     */
    String error(Context context, Uri uri);

    /**
     * Returns the provider cursor.
     * 
     * @param context
     *            The context to use with data provider
     * @return The provider cursor
     * @throws MalformedURLException
     *             Driven exception if the url provided is not well formatted
     */
    ProviderCursor getProviders(Context context) throws MalformedURLException;

    /**
     * Returns the user cursor after the user is logged.
     * 
     * @param context
     *            The context to use while getting the user data
     * @return The user cursor
     */
    UserCursor getUser(Context context);

    /**
     * Opens a browser for privacy policy.
     * 
     * @param context
     *            The context to use
     * @param openInBrowser
     *            Opens the browser if is true or starts a web activity otherwise
     */
    void openPrivacyPolicy(Context context, boolean openInBrowser);

    /**
     * Opens a browser for terms of use.
     * 
     * @param context
     *            The context to use
     * @param openInBrowser
     *            Opens the browser if is true or starts a web activity otherwise
     */
    void openTermsOfUse(Context context, boolean openInBrowser);

    /**
     * Resumes the user session based on previous saved session shared preference.
     * 
     * @param context
     *            The context to resume
     * @return true if the session is resumed or false otherwise
     */
    boolean resumeSession(Context context);

    /**
     * Signs out.
     * 
     * @param context
     *            The context to clean the related data
     * @return true if sign out is successful or false otherwise
     */

    boolean signOut(Context context);
}
