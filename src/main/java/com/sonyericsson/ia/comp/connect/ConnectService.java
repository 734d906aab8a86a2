/*
 * Runs the connect flow as one shared service. connect builds a provider login URL carrying the
 * device id and country code and opens it in the in-package web activity. connected turns the
 * callback URI into a new session and trades its exchange token for an access token; a content
 * observer then stores the token, persists the session and asks for the user data. resumeSession
 * rebuilds the session from preferences, while signOut and cancel empty it. ServerSettings builds
 * the server URLs from properties, and ProviderSession keeps all session state in one JSON object
 * reached through mSession.
 */
package com.sonyericsson.ia.comp.connect;

import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.AsyncTask;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.sonyericsson.ia.comp.connect.database.IProvider;
import com.sonyericsson.ia.comp.connect.database.ProviderCursor;
import com.sonyericsson.ia.comp.connect.database.UserCursor;
import com.sonyericsson.ia.comp.connect.util.WLog;
import com.sonyericsson.ia.comp.propertiesreader.PropertiesReader;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Formatter;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Service for third-party applications.
 */
final class ConnectService implements IConnectService {
    /**
     * Session attribute keys: the callback URI's host is stored under host, and isConnected treats
     * the session as connected only when that value equals SESSION_CONNECTED.
     */
    private static final String CONNECT_HOST_PARAM = "host";
    private static final String CONNECTED_PROVIDER_PARAM = "provider";

    /**
     * Holds the single service that getInstance creates on first use.
     */
    private static IConnectService sInstance;

    /**
     * Created once and reused across sessions; it is also what getUserController returns.
     */
    private final UserCursor mUserCursor = new UserCursor();
    /**
     * Replaced by each getProviders call and null until the first one; getProviderController
     * returns it as the provider controller.
     */
    private ProviderCursor mProviderCursor;
    /**
     * Volatile because the access-token observer reads and clears it in onChange, which with a
     * null handler may run on another thread; null means no session is loaded.
     */
    private volatile Session mSession;

    /**
     * Server settings holder class.
     */
    static final class ServerSettings {
        /**
         * Property keys read through PropertiesReader; their values are URL templates or prefixes
         * that the methods below complete.
         */
        private static final String PROVIDERS_URL = "connect.providers.url";
        private static final String ACCESS_TOKEN_URL = "connect.accesstoken.url";
        private static final String USER_URL = "connect.user.url";
        private static final String TERMS_OF_USE_URL = "connect.termsofuse.url";
        private static final String PRIVACY_POLICY_URL = "connect.privacypolicy.url";

        // Query parameters
        public static final String CONNECTED_ACCESS_TOKEN_PARAM = "access_token";
        public static final String CONNECTED_EXCHANGE_TOKEN_PARAM = "exchange_token";
        public static final String ERROR_CAUSE_PARAM = "cause";

        private ServerSettings() {
        }

        /**
         * Appends the following parameters: device id and country code to the URL.
         * 
         * @param context
         *            The context
         * @param connectUrl
         *            Connect url
         * @return The formatted url
         */
        static Uri appendConnectParams(Context context, String connectUrl) {
            // connectUrl is used as a Formatter pattern, with %1$s taking the device id and %2$s
            // the lowercase country code. For example, P?device_id=%1$s&cc=%2$s with id 123 in
            // locale sv_SE becomes P?device_id=123&cc=se.
            Object[] parameters = new Object[] {
                    getDeviceId(context), getCountryCode()
            };
            Formatter formatter = new Formatter();
            formatter.format(connectUrl, parameters);

            return Uri.parse(formatter.toString());
        }

        /**
         * Returns the URL used for client to get the access token.
         * 
         * @param context
         *            The context
         * @param exchangeToken
         *            The exchange token
         * @return The url
         */
        static URL getAccessTokenURL(Context context, String exchangeToken) {
            // Returns null when the property cannot be read or the result is not a valid URL. The
            // exchange token is appended as-is to the property value.
            URL url = null;
            // MalformedURLException extends IOException, so its catch has to come first to be
            // reached.
            try {
                PropertiesReader propertiesReader = PropertiesReader.getInstance(context);
                String accessTokenURL = (String) propertiesReader.getProperty(ACCESS_TOKEN_URL);
                url = new URL(accessTokenURL + exchangeToken);
            } catch (MalformedURLException e) {
                Log.e(TAG, "Error obtaining user resource URL.", e);
            } catch (IOException e) {
                Log.e(TAG, "Error obtaining provider resource URL.", e);
            }

            return url;
        }

        /**
         * Returns the country code for the current locale.
         * 
         * @return The country code
         */
        private static String getCountryCode() {
            // Example: a default locale of sv_SE gives se.
            return Locale.getDefault().getCountry().toLowerCase();
        }

        /**
         * Returns the device id.
         * 
         * @param context
         *            The context
         * @return The device id
         */
        private static String getDeviceId(Context context) {
            String deviceId;

            // The id comes straight from TelephonyManager.getDeviceId, which needs the
            // READ_PHONE_STATE permission.
            TelephonyManager telephonyManager =
                    (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            deviceId = telephonyManager.getDeviceId();

            return deviceId;
        }

        /**
         * Returns the URL to get the Connect Privacy Policy.
         * 
         * @param context
         *            The application context
         * @return The URL related
         */
        static URL getPrivacyPolicyURL(Context context) {
            URL url = null;
            try {
                PropertiesReader propertiesReader = PropertiesReader.getInstance(context);
                String connectPrivacyPolicyURL =
                        (String) propertiesReader.getProperty(PRIVACY_POLICY_URL);
                // The privacy-policy template takes the calling package name as %1$s and the
                // lowercase country code as %2$s.
                Object[] parameters = new Object[] {
                        context.getPackageName(), getCountryCode()
                };
                Formatter formatter = new Formatter();
                formatter.format(connectPrivacyPolicyURL, parameters);
                // Null is returned when the property read fails or the formatted text is not a
                // valid URL.
                url = new URL(formatter.toString());
            } catch (MalformedURLException e) {
                Log.e(TAG, "Error obtaining privacy policy resource URL.", e);
            } catch (IOException e) {
                Log.e(TAG, "Error obtaining provider resource URL.", e);
            }

            return url;
        }

        /**
         * Returns the URL used for get the registered providers.
         * 
         * @param context
         *            The context
         * @return The url
         */
        static URL getProviderResourceURL(Context context) {
            URL url = null;
            try {
                PropertiesReader propertiesReader = PropertiesReader.getInstance(context);
                String connectProvidersURL =
                        (String) propertiesReader.getProperty(PROVIDERS_URL);

                // The providers URL gets the same device-id and country-code formatting as a
                // provider's connect URL.
                Uri parsedUrl = appendConnectParams(context, connectProvidersURL);
                url = new URL(parsedUrl.toString());
            } catch (MalformedURLException e) {
                Log.e(TAG, "Error obtaining provider resource URL.", e);
            } catch (IOException e) {
                Log.e(TAG, "Error obtaining provider resource URL.", e);
            }

            return url;
        }

        /**
         * Returns the URL to get the Connect Terms Of Use.
         * 
         * @param context
         *            The application context
         * @return The URL related
         */
        static URL getTermsOfUserURL(Context context) {
            URL url = null;
            try {
                PropertiesReader propertiesReader = PropertiesReader.getInstance(context);
                String connectTermsOfUseURL =
                        (String) propertiesReader.getProperty(TERMS_OF_USE_URL);
                // Same parameters as the privacy-policy URL: package name first, then country
                // code.
                Object[] parameters = new Object[] {
                        context.getPackageName(), getCountryCode()
                };
                Formatter formatter = new Formatter();
                formatter.format(connectTermsOfUseURL, parameters);
                url = new URL(formatter.toString());
            } catch (MalformedURLException e) {
                Log.e(TAG, "Error obtaining terms of use resource URL.", e);
            } catch (IOException e) {
                Log.e(TAG, "Error obtaining provider resource URL.", e);
            }

            return url;
        }

        /**
         * Returns the URL used to get the user data.
         * 
         * @param context
         *            The context
         * @param accessToken
         *            The access token
         * @return The url
         */
        static URL getUserResourceURL(Context context, String accessToken) {
            URL url = null;
            try {
                PropertiesReader propertiesReader = PropertiesReader.getInstance(context);
                String userURL = (String) propertiesReader.getProperty(USER_URL);

                // Builds userURL?access_token=<encoded token>; encoding keeps characters such as +
                // or & in the token from breaking the query.
                url = new URL(userURL + "?" + CONNECTED_ACCESS_TOKEN_PARAM + "="
                        + URLEncoder.encode(accessToken, "UTF-8"));

            } catch (MalformedURLException e) {
                Log.e(TAG, "Error obtaining user resource URL.", e);
            } catch (UnsupportedEncodingException e) {
                Log.e(TAG, "Error obtaining user resource URL.", e);
            } catch (IOException e) {
                Log.e(TAG, "Error obtaining provider resource URL.", e);
            }

            return url;
        }
    }

    /**
     * Provider session class.
     */
    private class ProviderSession implements Session {
        /**
         * All session state lives in this one JSON object; clear, invalidate and resume swap in a
         * new object rather than emptying the old one.
         */
        private JSONObject mAttributes;

        ProviderSession() {
            mAttributes = new JSONObject();
        }

        @Override
        public void clear() {
            if (null != mAttributes) {
                // Locks the object being discarded, then replaces it with an empty one.
                synchronized (mAttributes) {
                    mAttributes = new JSONObject();
                }
            }
        }

        @Override
        public String getId() {
            String sessionId = null;
            synchronized (mAttributes) {
                try {
                    // The id is the access token stored by the observer in connected; until then
                    // the key is absent and null is returned.
                    sessionId = mAttributes.getString(ServerSettings.CONNECTED_ACCESS_TOKEN_PARAM);
                } catch (JSONException e) {
                    Log.e(TAG, "Session ID is still not populated.");
                }
            }
            return sessionId;
        }

        /**
         * Invalidates the session.
         * 
         * @param context
         *            The related context
         */
        void invalidate(Context context) {
            try {
                // Empties the session and writes the empty JSON to preferences, so a later resume
                // also finds a disconnected session.
                mAttributes = new JSONObject("{ }");
                save(context);
            } catch (JSONException e) {
                Log.e(TAG, "Error invalidating session.", e);
            }
        }

        @Override
        public boolean isConnected() {
            String host = "";
            synchronized (mAttributes) {
                // An empty object, as after invalidate, clear or a resume with nothing saved,
                // counts as not connected.
                if (null != mAttributes && mAttributes.length() > 0) {
                    try {
                        host = mAttributes.getString(CONNECT_HOST_PARAM);
                    } catch (JSONException e) {
                        Log.e(TAG, "Error checking if user is connected.", e);
                    }
                }
            }

            // Only a callback URI whose host is connected, stored by connected(), makes this true.
            return SESSION_CONNECTED.equals(host);
        }

        @Override
        public void removeAttribute(String key) {
            synchronized (mAttributes) {
                // Attributes are removed only from a connected session; the nested isConnected
                // takes the same monitor again, which works because Java monitors are reentrant.
                if (isConnected()) {
                    mAttributes.remove(key);
                }
            }
        }

        /**
         * Resumes the user session.
         * 
         * @param context
         *            The context to use
         */
        void resume(Context context) {
            try {
                // With nothing saved, getString returns { }, which parses to an empty object and
                // so a disconnected session; text that fails to parse leaves the current
                // attributes in place.
                String sessionJSON =
                        ConnectPreferences.getInstance(context).getString(
                                ConnectPreferences.SESSION_KEY);
                mAttributes = new JSONObject(sessionJSON);
            } catch (JSONException e) {
                Log.e(TAG, "Error resuming session.", e);
            }
        }

        @Override
        public void save(Context context) {
            synchronized (mAttributes) {
                // The whole attribute object is written as one JSON string under SESSION_KEY, on a
                // background task that may finish after save returns.
                ConnectPreferences.getInstance(context).addString(ConnectPreferences.SESSION_KEY,
                        mAttributes.toString());
            }
        }

        @Override
        public void setAttribue(String key, Object value) {
            synchronized (mAttributes) {
                try {
                    // A null key or value throws NullPointerException, which the JSONException
                    // handler does not catch, so it reaches the caller.
                    if (null == key || null == value) {
                        throw new NullPointerException(
                                "Name/Values pair added to the session object cannot be null");
                    }
                    mAttributes.put(key, value);
                } catch (JSONException e) {
                    Log.e(TAG, "Error adding params to the connect session.", e);
                }
            }
        }
    }

    private ConnectService() {
    }

    /**
     * The class-level lock ensures that concurrent first calls create only one service.
     */
    static IConnectService getInstance() {
        synchronized (ConnectService.class) {
            if (null == sInstance) {
                sInstance = new ConnectService();
            }
        }

        return sInstance;
    }

    /**
     * Returns the provider's cursor.
     * 
     * @return The provider controller
     */
    private AbstractProviderController getProviderController() {
        // Null until getProviders has assigned a cursor.
        return mProviderCursor;
    }

    /**
     * Returns the user controller.
     * 
     * @return The user controller
     */
    private AbstractUserController getUserController() {
        return mUserCursor;
    }

    /**
     * Opens browser.
     * 
     * @param context
     *            The context
     * @param url
     *            The url
     */
    private void openBrowser(Context context, URL url) {
        // Shows the URL in whatever app handles ACTION_VIEW, in a new task kept out of history and
        // recents.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url.toString()));
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        context.startActivity(intent);
    }

    /**
     * Starts the web activity.
     * 
     * @param context
     *            The context to use
     * @param uri
     *            The uri using
     */
    private void startWebActivity(Context context, Uri uri) {
        // Only an activity in the calling package that handles this action in the default category
        // can receive it.
        Intent intent = new Intent("com.sonyericsson.android.intent.action.REGISTRATION_WEB", uri);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setPackage(context.getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);

        // From a ConnectActivity the page is started for result, so a RESULT_OK reply with
        // REQUEST_CODE makes that activity finish; other contexts start it without a result.
        if (context instanceof ConnectActivity) {
            ((ConnectActivity) context).startActivityForResult(intent, ConnectActivity.REQUEST_CODE);
        } else {
            context.startActivity(intent);
        }
    }

    @Override
    public void cancel(Context context) {
        // The session object is kept but emptied and saved, so isConnected turns false.
        if (null != mSession) {
            ((ProviderSession) mSession).invalidate(context);
        }
    }

    @Override
    public void connect(Context context, Uri uri) {
        Object[] params = new Object[] {
                context, uri
        };

        // Cookie syncing starts off the main thread, and onPostExecute then opens the web activity
        // on the main thread, so the page opens only after syncing has started.
        new AsyncTask<Object, Void, Void>() {
            private Context mContext;
            private Uri mUri;

            @Override
            protected Void doInBackground(Object... params) {
                mContext = (Context) params[0];
                mUri = (Uri) params[1];

                CookieSyncManager.createInstance(mContext.getApplicationContext()).startSync();
                return null;
            }

            @Override
            protected void onPostExecute(Void nothing) {
                startWebActivity(mContext, mUri);
            }
        }.execute(params);

    }

    @Override
    public void connect(Context context, IProvider provider) {
        // Adds the positional placeholders that appendConnectParams fills; for example, connect
        // URL P becomes P?device_id=<id>&cc=se.
        String connectUrl = provider.getConnectUrl() + "?device_id=%1$s&cc=%2$s";
        connect(context, ServerSettings.appendConnectParams(context, connectUrl));
    }

    @Override
    public void connected(final Context context, Uri uri) {
        // Each callback starts a fresh session that replaces any earlier one; the final local copy
        // lets the observer tell whether its session is still current.
        mSession = new ProviderSession();
        final Session session = mSession;

        // For a callback with host connected, last path segment p1 and exchange_token=T, the
        // session gets host connected, provider p1, and later the access token obtained for T.
        String host = uri.getHost();
        mSession.setAttribue(CONNECT_HOST_PARAM, host);

        String providerParam = uri.getLastPathSegment();
        mSession.setAttribue(CONNECTED_PROVIDER_PARAM, providerParam);

        String exchangeToken = uri.getQueryParameter(ServerSettings.CONNECTED_EXCHANGE_TOKEN_PARAM);

        final AccessTokenController accessTokenController = new AccessTokenController();
        // The controller is asked to trade the exchange token, and the observer registered next
        // handles the outcome when its data changes.
        accessTokenController.loadAccessToken(context, exchangeToken);
        accessTokenController.registerContentObserver(new ContentObserver(null) {
            @Override
            public void onChange(boolean selfChange) {
                super.onChange(selfChange);
                // Results are ignored once a later connected call, signOut or failure has replaced
                // or dropped this session.
                if (session != mSession) {
                    return;
                }

                // On success the token becomes the session id, the session is saved and user data
                // is requested; any other status empties the session and drops it if it is still
                // current.
                if (accessTokenController.getRequestStatus() == RESTStatusCode.SUCCESS.value()) {
                    session.setAttribue(ServerSettings.CONNECTED_ACCESS_TOKEN_PARAM,
                            accessTokenController.getToken());
                    session.save(context);

                    getUserController().loadUserData(context, session);
                } else {
                    Log.e(TAG, "Error loading access token. STATUS: "
                            + accessTokenController.getRequestStatus() + " - "
                            + accessTokenController.getString(1));

                    session.clear();
                    if (session == mSession) {
                        mSession = null;
                    }
                }
            }
        });

        // When the application object is a ConnectApplication, it is given the same session for
        // other code to read.
        if (context.getApplicationContext() instanceof ConnectApplication) {
            ((ConnectApplication) context.getApplicationContext()).setSession(mSession);
        }

        AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... params) {
                // Stops the cookie syncing that connect started, once the callback has been
                // handled.
                CookieSyncManager.getInstance().stopSync();
                return null;
            }

        };
        task.execute();
    }

    @Override
    public String error(Context context, Uri uri) {
        // The returned cause is null when the URI has no cause parameter.
        String cause = uri.getQueryParameter(ServerSettings.ERROR_CAUSE_PARAM);
        if (TextUtils.isEmpty(cause)) {
            Log.e(TAG, "Provider error at connect: " + uri.toString());
        }

        Log.e(TAG, "Provider error at connect: " + cause);
        return cause;
    }

    @Override
    public ProviderCursor getProviders(Context context) throws MalformedURLException {
        // Each call discards the previous cursor and starts a new load into a fresh one.
        mProviderCursor = new ProviderCursor();

        // Load the data using controller.
        AbstractProviderController controller = getProviderController();
        controller.loadProviderData(context);

        return mProviderCursor;
    }

    @Override
    public UserCursor getUser(Context context) {
        UserCursor cursor = null;

        // Returns null unless a session exists and is connected; otherwise the user controller is
        // asked to load for this session and the shared mUserCursor is returned.
        if (null != mSession && mSession.isConnected()) {
            getUserController().loadUserData(context, mSession);
            cursor = mUserCursor;
        }

        return cursor;
    }

    @Override
    public void openPrivacyPolicy(Context context, boolean openBrowser) {
        // The flag only chooses between an external viewer and the in-package web activity; the
        // URL is the same.
        URL privacyPolicyURL = ServerSettings.getPrivacyPolicyURL(context);

        if (openBrowser) {
            openBrowser(context, privacyPolicyURL);
        } else {
            startWebActivity(context, Uri.parse(privacyPolicyURL.toExternalForm()));
        }
    }

    @Override
    public void openTermsOfUse(Context context, boolean openBrowser) {
        URL termsOfUseURL = ServerSettings.getTermsOfUserURL(context);

        if (openBrowser) {
            openBrowser(context, termsOfUseURL);
        } else {
            startWebActivity(context, Uri.parse(termsOfUseURL.toExternalForm()));
        }
    }

    @Override
    public boolean resumeSession(Context context) {
        // Only a call made with no session in memory reads the saved one, such as the first call
        // or one after signOut or a failed login. Other calls answer from memory. ConnectActivity
        // calls this on create and on each new intent, and finishes when it returns true.
        if (null == mSession) {
            mSession = new ProviderSession();
            ((ProviderSession) mSession).resume(context);

            if (context.getApplicationContext() instanceof ConnectApplication) {
                ((ConnectApplication) context.getApplicationContext()).setSession(mSession);
            }
        }

        return mSession.isConnected();
    }

    @Override
    public boolean signOut(Context context) {
        boolean success = false;
        // With no session, nothing is done and false is returned.
        if (null != mSession) {
            ((ProviderSession) mSession).invalidate(context);
            // Pending user requests are cancelled before the user cursor is invalidated.
            if (null != mUserCursor) {
                getUserController().cancelOnRunningProcesses();
                getUserController().invalidateCursor(context);
            }

            mSession = null;
            // All WebView cookies are removed on a background task after CookieSyncManager has
            // been created.
            AsyncTask<Object, Void, Void> clearCookies = new AsyncTask<Object, Void, Void>() {

                @Override
                protected Void doInBackground(Object... params) {
                    Context context = (Context) params[0];
                    CookieSyncManager.createInstance(context);
                    CookieManager.getInstance().removeAllCookie();
                    return null;
                }
            };
            clearCookies.execute(context);
            WLog.d(TAG, "User is logged out.");
            success = true;
        }
        return success;
    }
}
