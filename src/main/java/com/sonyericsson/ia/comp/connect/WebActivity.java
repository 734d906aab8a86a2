package com.sonyericsson.ia.comp.connect;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.sonyericsson.ia.comp.connect.database.IProvider;
import com.sonyericsson.ia.comp.connect.database.JSONResourceCursor;
import com.sonyericsson.ia.comp.connect.util.ActivityHelper;
import com.sonyericsson.ia.comp.connect.util.HTTPUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.StringTokenizer;

import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;

/**
 * This Activity class is responsible for launching the Connect login web interface.
 * The web interface will display information related with the social network where
 * a user is trying to authenticate. When a user finishes the authentication process,
 * it is expected that the call-back URL pre-provisioned on the server side contains a
 * redirect URL that will call a different URI scheme (semcconnect://<act>), which is
 * intercepted by this activity. The "<act>" value can be one of three possibilities:
 * <ul>
 * <li>"connected" - The user completed the sign up successfully;</li>
 * <li>"cancel" - The user canceled the sign up;</li>
 * <li>"error" - The authentication process resulted in an error.</li>
 * </ul>
 * Launching this activity will trigger the authentication process for a specific URI.
 * The application must specify this URI as provided by the server attributes.
 * The method {@code getConnectUrl()} from the {@code IProvider} interface can provide
 * this value.
 * Once the login process is completed this activity starts an activity with an intent
 * carrying the result, restricted to the application package.
 * <p />
 * Allows for three intents:
 * <ul>
 * <li>{@code com.sonyericsson.connect.intent.CONNECTED}: sign up process successfully completed
 * </li>
 * <li>{@code com.sonyericsson.connect.intent.CANCEL}: sign up process canceled</li>
 * <li>{@code com.sonyericsson.connect.intent.ERROR}: sign up process resulted in error
 * </li>
 * </ul>
 * <p />
 * Requires a property defined in the AndroidManifest.xml file for this activity:
 * <p/>
 * {@code
 *  <meta-data
 *      android:name="com.sonyericsson.connect.waiting_msg_txt"
 *      android:value="@string/wait_message" />
 * }
 * <p/>
 * This property defines the message used in the dialog while the login process is in progress.
 */
public class WebActivity extends Activity {

    /**
     * Activity Action: To be used in the intent-filter to receive requests of login into
     * the social networks.
     */
    public static final String ACTION = "com.sonyericsson.android.intent.action.REGISTRATION_WEB";

    /**
     * Key string to get an error root cause message from the bundle used in the intent.
     */
    public static final String EXTRA_ERROR_ROOT_CAUSE = "error.root_cause";

    /**
     * Key string to get a provider name from the bundle used in the intent.
     */
    public static final String EXTRA_PROVIDER_NAME = "connect.provider_name";

    /**
     * Key string to get the response code from the bundle used in the intent.
     */
    public static final String EXTRA_RESPONSE_CODE = "error.response_code";

    /**
     * {@code Dialog} identifier for a progress dialog. The dialog is shown while a document is
     * being received from network.
     */
    protected static final int LOADING_DIALOG = 31;

    /**
     * Meta data key that should be defined in the AndroidManifest.xml file for an activity.
     * The value must be a string resource with the message that the user sees while the
     * login page is loading.
     */
    private static final String META_DATA_WAIT_MESSAGE = "com.sonyericsson.connect.waiting_msg_txt";

    private WebView mWebView;

    /** {@code AsyncTask} to check that the login URL can be loaded */
    private final AsyncTask<Void, Void, Integer> mAsyncTask = new AsyncTask<Void, Void, Integer>() {

        private String mErrorMsg;

        @Override
        protected Integer doInBackground(final Void... params) {
            int responseCode;
            try {
                /* do not perform checks for local files */
                if (getIntent().getData().getScheme().equals("file")) {
                    responseCode = 200;
                } else {
                    HTTPUtils httpUtils = new HTTPUtils();
                    String url = getIntent().getData().toString();
                    URL urlObj = new URL(url);
                    HttpResponse response = httpUtils.executeGet(urlObj);

                    if (httpUtils.isResponseSuccess(response)) {
                        responseCode = 200;
                    } else if (httpUtils.isResponsePlainText(response)) {
                        JSONResourceCursor cursor = new JSONResourceCursor() {
                        };
                        InputStream input = response.getEntity().getContent();
                        cursor.populate("[ " + httpUtils.getContentAsString(input) + " ]");
                        /*
                         * Obtains the error information.
                         */
                        responseCode = RESTStatusCode.UNSPECIFIED_ERROR.value();
                        if (cursor.moveToFirst()) {
                            mErrorMsg = cursor.getString(1);
                            responseCode = cursor.getRequestStatus();
                        }
                    } else {
                        StatusLine statusLine = response.getStatusLine();
                        responseCode = statusLine.getStatusCode();
                        mErrorMsg = statusLine.getReasonPhrase();
                    }
                }
            } catch (MalformedURLException e) {
                mErrorMsg = e.getMessage();
                responseCode = RESTStatusCode.UNSPECIFIED_ERROR.value();
            } catch (URISyntaxException e) {
                mErrorMsg = e.getMessage();
                responseCode = RESTStatusCode.UNSPECIFIED_ERROR.value();
            } catch (IOException e) {
                mErrorMsg = e.getMessage();
                responseCode = RESTStatusCode.UNSPECIFIED_ERROR.value();
            } catch (Exception e) {
                mErrorMsg = e.getMessage();
                responseCode = RESTStatusCode.UNSPECIFIED_ERROR.value();
            }
            return responseCode;
        }

        @Override
        protected void onPostExecute(final Integer responseCode) {
            if (!isCancelled()) {
                getWindow().setFeatureInt(Window.FEATURE_INDETERMINATE_PROGRESS,
                        Window.PROGRESS_VISIBILITY_OFF);
                String url = getIntent().getData().toString();
                if (200 == responseCode) {
                    mWebView.loadUrl(url);
                } else {
                    removeDialog(LOADING_DIALOG);
                    // send error message
                    IProvider.Name providerName = getProviderName(url);
                    Bundle params = buildErrorParams(providerName, mErrorMsg, responseCode);
                    dispatch("com.sonyericsson.connect.intent.ERROR", params);
                }
            }
            super.onPostExecute(responseCode);
        }

        @Override
        protected void onPreExecute() {
            getWindow().setFeatureInt(Window.FEATURE_INDETERMINATE_PROGRESS,
                    Window.PROGRESS_VISIBILITY_ON);
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    showDialog(LOADING_DIALOG);
                }

            });
        }

    };

    /**
     * Builds the Bundle object to be used in the intent.
     * @param name name of error provider
     * @param errorMsg error message
     * @param code response code
     * @return Bundle object with the error information.
     */
    private Bundle buildErrorParams(final IProvider.Name name, final String errorMsg,
            final int code) {
        Bundle params = new Bundle();
        if (errorMsg != null) {
            params.putString(EXTRA_ERROR_ROOT_CAUSE, errorMsg);
        }
        if (name != null) {
            params.putString(EXTRA_PROVIDER_NAME, name.toString());
        }
        params.putInt(EXTRA_RESPONSE_CODE, code);
        return params;
    }

    /**
     * Clears all the WebView Cache.
     * @param view view to be cleaned.
     */
    private void clearWebViewCache(final WebView view) {
        view.clearHistory();
        view.clearFormData();
        view.clearCache(true);
    }

    /**
     * Starts an activity with an intent built from the action and bundle received, and at the
     * end of the method the activity finishes.
     * @param action action to be fired in the intent
     * @param params bundle with the information
     */
    private void dispatch(final String action, final Bundle params) {
        Intent it = new Intent(action);
        it.setPackage(this.getPackageName());
        it.putExtras(params);
        it.addCategory(Intent.CATEGORY_DEFAULT);
        it.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(it);
        finish();
    }

    /**
     * Returns the name ID of the provider found in the path of the given URL.
     * @param source URL whose path segments are matched against the provider names.
     * @return the provider name, or null if no path segment matches.
     */
    private IProvider.Name getProviderName(final String source) {
        Uri uri = Uri.parse(source);
        StringTokenizer st = new StringTokenizer(uri.getPath(), File.separator);
        IProvider.Name providerName = null;
        while (st.hasMoreTokens()) {
            providerName = IProvider.Name.get(st.nextToken());
            if (providerName != null) {
                break;
            }
        }
        return providerName;
    }

    /**
     * Set the needed settings for the WebView used in this activity.
     */
    private void setSettings() {
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        String userAgent = settings.getUserAgentString();
        String manufacturer = trim(Build.MANUFACTURER);
        if (userAgent != null && !userAgent.contains(manufacturer + Build.MODEL)) {
            userAgent = userAgent.replace(Build.MODEL, manufacturer + Build.MODEL);
            settings.setUserAgentString(userAgent);
        }
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setSavePassword(false);
        clearWebViewCache(mWebView);
    }

    /**
     * Triggers the async task to load the provided URI.
     */
    private void startLoading() {
        mAsyncTask.execute((Void)null);
    }

    /**
     * Removes all whitespace.
     * @param input string to be trimmed.
     * @return a new string object.
     */
    private static String trim(final String input) {
        return input.replaceAll("\\s+", "");
    }

    @Override
    public final View findViewById(final int id) {
        throw new UnsupportedOperationException("Only the owner activity can touch its children.");
    }

    @Override
    public void onBackPressed() {
        try {
            CookieSyncManager.getInstance().stopSync();
        } catch (IllegalStateException ise) {
            // for whatever reason the instance has not being started at this
            // point, so the cookie should be clean up later.
            Log.i("CONNECT_CLIENT_API", "onBackPressed()", ise);
        }
        setResult(RESULT_CANCELED);
        super.onBackPressed();
    }

    @Override
    protected final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        /* Removes the session cookies before creating the WebView object. */
        try {
            CookieSyncManager.getInstance();
            CookieManager.getInstance().removeSessionCookie();
        } catch (IllegalStateException ise) {
            // for whatever reason the instance has not being started at this
            // point, so the cookie should be clean up later.
            Log.i("CONNECT_CLIENT_API", "WebActivity - Cookie not removed", ise);
        }

        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        setContentView();
        if (mWebView == null) {
            mWebView = (WebView)findViewById(android.R.id.content);
        }
        mWebView.setWebViewClient(new ConnectWebClient());
        setSettings();
        startLoading();
        if (ActivityHelper.isReverseWriting()) {
            ActivityHelper.revertWindowTitle(this);
            ActivityHelper.revertScrollBar(mWebView);
        }
    }

    @Override
    protected Dialog onCreateDialog(final int id) {
        Dialog dialog;
        if (LOADING_DIALOG == id) {
            ActivityInfo info;
            try {
                info = this.getPackageManager()
                        .getActivityInfo(getComponentName(), PackageManager.GET_META_DATA);

                int rId = (Integer)info.metaData.get(META_DATA_WAIT_MESSAGE);
                dialog = ProgressDialog.show(this, null, getString(rId), true, true,
                        new DialogInterface.OnCancelListener() {

                            @Override
                            public void onCancel(final DialogInterface dialogInterface) {
                                // stops the current loading (if needed)
                                mAsyncTask.cancel(true);
                                dialogInterface.dismiss();
                                finish();
                            }
                        });
                dialog.setCanceledOnTouchOutside(false);
            } catch (PackageManager.NameNotFoundException e) {
                throw new RuntimeException(
                        "Not able to load activity meta-data information.", e);
            }
        } else {
            dialog = super.onCreateDialog(id);
        }
        return dialog;
    }

    @Override
    protected void onDestroy() {
        clearWebViewCache(mWebView);
        super.onDestroy();
    }

    /**
     * Create the view to be used in this class.
     */
    protected void setContentView() {
        mWebView = new WebView(this);
        setContentView(mWebView);
    }

    /**
     * {@code WebViewClient} that shows the loading progress and intercepts the redirect
     * scheme used by the server to report the login result.
     */
    private class ConnectWebClient extends WebViewClient {

        private static final String REDIRECT_SCHEME = "semcconnect";

        @Override
        public void onPageFinished(final WebView view, final String url) {
            getWindow().setFeatureInt(Window.FEATURE_INDETERMINATE_PROGRESS,
                    Window.PROGRESS_VISIBILITY_OFF);
            removeDialog(LOADING_DIALOG);
            clearWebViewCache(view);
            try {
                CookieSyncManager.getInstance().sync();
            } catch (IllegalStateException ise) {
                Log.i("CONNECT_CLIENT_API", "onPageFinished", ise);
            }
            super.onPageFinished(view, url);
        }

        @Override
        public void onPageStarted(final WebView view, final String url, final Bitmap favicon) {
            getWindow().setFeatureInt(Window.FEATURE_INDETERMINATE_PROGRESS,
                    Window.PROGRESS_VISIBILITY_ON);
            if (!WebActivity.this.isFinishing()) {
                showDialog(LOADING_DIALOG);
            }
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onReceivedError(final WebView view, final int errorCode,
                final String description, final String failingUrl) {
            Log.i("CONNECT_CLIENT_API", "WebActivity error received: "
                    + errorCode + " | " + description);
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        @Override
        public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
            Uri uri = Uri.parse(url);
            boolean interceptURI;
            if (REDIRECT_SCHEME.equals(uri.getScheme())) {
                String authority = uri.getHost();
                IProvider.Name providerName = getProviderName(url);
                String eventIntent = null;
                Bundle params = new Bundle();
                if (providerName != null) {
                    params.putString(EXTRA_PROVIDER_NAME, providerName.toString());
                }
                IConnectService connectService = ConnectFactory.getInstance().getService();
                if (authority.equalsIgnoreCase("connected")) {
                    connectService.connected(WebActivity.this, uri);
                    eventIntent = "com.sonyericsson.connect.intent.CONNECTED";
                    setResult(RESULT_OK);
                } else if (authority.equalsIgnoreCase("cancel")) {
                    connectService.cancel(WebActivity.this);
                    eventIntent = "com.sonyericsson.connect.intent.CANCEL";
                    setResult(RESULT_CANCELED);
                } else {
                    String errorMsg = connectService.error(WebActivity.this, uri);
                    params = buildErrorParams(providerName, errorMsg,
                            RESTStatusCode.UNSPECIFIED_ERROR.value());
                    setResult(RESULT_CANCELED);
                    eventIntent = "com.sonyericsson.connect.intent.ERROR";
                }
                dispatch(eventIntent, params);
                interceptURI = true;
            } else {
                interceptURI = super.shouldOverrideUrlLoading(view, url);
            }
            return interceptURI;
        }
    }

}
