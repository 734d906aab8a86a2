package com.sonyericsson.android.support.emanual;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.sonyericsson.android.support.R;
import com.sonyericsson.android.support.action.OperatorContactAction;
import com.sonyericsson.android.support.action.ToolsAction;
import com.sonyericsson.android.support.activity.UserSupportActivity;
import com.sonyericsson.android.support.bean.OperatorCustomSettingsBean;
import com.sonyericsson.android.support.utils.ActivityHelper;
import com.sonyericsson.ia.comp.chronos.controller.Dispatcher;
import com.sonyericsson.ia.comp.chronos.controller.ResponseCode;
import com.sonyericsson.ia.comp.chronos.controller.ResponseObject;
import com.sonyericsson.ia.model.support.utils.WLog;

import java.io.File;
import java.net.URLEncoder;
import java.util.Locale;

/**
 * Shows the eManual in one of three ways: an operator URL in an external viewer, local HTML
 * content in a WebView, or the missing-eManual page. Dispatcher lets the asynchronous operator
 * settings request call back into handleResponse.
 */
public class EManual extends UserSupportActivity implements Dispatcher {

    /**
     * Instructs the handler to update the eManual from ZIP file.
     */
    static final int UPDATE_EMANUAL = 1;

    /** Instructs the handler to delete eManual. */
    static final int DELETE_EMANUAL = 2;

    private static final String FILE_SCHEME = "file";
    private static final String EMANUAL_LOG = "eManual";

    /**
     * Static, so a query given through setQuery before this activity exists is kept until a page
     * finishes loading. It is used once and then cleared.
     */
    private static String sQuery = null;

    private ToolsAction mToolsAction;
    private String mOperatorUrl = null;
    private String mDefaultUrl = null;

    private WebView mWeb;
    private ProgressDialog mProgressDialog = null;

    /**
     * Set when the worker thread reports back, so onPageFinished moves focus into the page once
     * after that load.
     */
    private boolean mUpdatePerformed = false;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState == null) {
            // Only need to wait to get the operator specific custom settings bean if we just opened
            // eManual.
            OperatorContactAction operatorAction = new OperatorContactAction(
                    this, getApplicationContext());
            // initView runs later from handleResponse, and only for a RESET response that carries
            // the settings bean.
            operatorAction.getOperatorCustomSettingsAsync(this);
        } else {
            // Restored activity: read the custom settings directly instead of waiting for them.
            OperatorContactAction operatorAction = new OperatorContactAction(this);
            OperatorCustomSettingsBean customSettings = operatorAction
                    .getOperatorCustomSettings(this);
            initView(customSettings);
        }
    }

    private void initView(OperatorCustomSettingsBean customSettings) {
        // Both URLs are read before startActiveView and browseButtonClickHandler use them.
        mDefaultUrl = customSettings.getDefaultEmanualURL();
        mOperatorUrl = customSettings.getOperatorEmanualURL();
        mToolsAction = new ToolsAction(null);

        String intentAction = getIntent().getAction();
        // The SYSTEM_TUTORIAL action is matched case-insensitively. It hands off to the customized
        // eManual and closes this activity without building a view.
        if (intentAction != null && intentAction.equalsIgnoreCase("android.intent.action.SYSTEM_TUTORIAL")) {
            mToolsAction.openCustomizedEmanual(this);
            finish();
        } else {
            startActiveView();
        }
    }

    /**
     * The order decides the source. A non-empty operator URL wins, then a present ZIP update, then
     * already installed content. Only when none of these exist is the content deleted. Both thread
     * branches show a spinner that is indeterminate and not cancelable, so it stays up until
     * closeProgressDialog runs.
     */
    private void startActiveView() {
        // If operator has set a specific eManual this link has priority.
        if (mOperatorUrl != null && mOperatorUrl.length() > 0) {
            setActiveView(mOperatorUrl, true);
        } else if (checkIfEmanualZipFileExist()) {
            // if possible to update an eManual start an updateManual thread, update the view
            // when update thread has finished.
            mProgressDialog = ProgressDialog.show(
                    EManual.this, "",
                    getString(R.string.support_dialog_msg_please_wait_txt),
                    true, false);
            int mcc = mToolsAction.getSimMCC(getApplicationContext());
            // UPDATE_EMANUAL and DELETE_EMANUAL are the only task codes started here. The SIM MCC
            // read just above goes along with the task.
            Thread thread = new ContentUpdate(EManual.this, UPDATE_EMANUAL, mcc);
            thread.start();
        } else if (checkIfVersionInfoFileExistOnCorrectLocation()) {
            // If we already have got a preloaded eManual we use this eManual.
            WLog.d(EMANUAL_LOG, "eManual using installed manual");
            setActiveViewAfterCustomization(false);
        } else {
            // No zip file and no installed eManual: start a thread that deletes the eManual content.
            mProgressDialog = ProgressDialog.show(
                    EManual.this, "",
                    getString(R.string.support_dialog_msg_please_wait_txt),
                    true, false);
            int mcc = mToolsAction.getSimMCC(getApplicationContext());
            Thread thread = new ContentUpdate(EManual.this, DELETE_EMANUAL, mcc);
            thread.start();
        }
    }

    /**
     * Updates view when update thread has finished or activity started
     */
    public final Handler mHandler = new Handler() {
        // The Handler is built without a Looper during field initialization, so this runs on the
        // activity's thread. Only what == 0 is acted on; any other code leaves the spinner
        // showing.
        @Override
        public void handleMessage(final Message msg) {
            // Close progress dialog when thread work is finished
            if (msg.what == 0) {
                closeProgressDialog();
                // Set before loading, so the onPageFinished for the new content sees it.
                mUpdatePerformed = true;

                // Always local content here. If no usable folder remains after the update,
                // formatUrl yields "" and the missing page is shown.
                setActiveViewAfterCustomization(false);
            }
        }
    };

    /**
     * Update the window after customization. First this method detects matching
     * to the correct eManual language folder in the content sim. Second the
     * method updates the window. If no customization match to eManual language
     * folder the default folder will open. If no matching folder is found the
     * first found language folder is used.
     * @param activeViewChecked Starts an online view to the url if true.
     */
    void setActiveViewAfterCustomization(boolean activeViewChecked) {
        String contentLocation = getString(R.string.emanual_strings_content_location_txt);
        String defaultContentFolder = EManualContentLocale.getDefaultContentLocale(getApplicationContext());
        String language = Locale.getDefault().getLanguage();
        String country = Locale.getDefault().getCountry();
        // The device locale picks the preferred folder and the SIM MCC picks the fallback, and
        // formatUrl tries them in that order. For example, fr_CA with MCC 466 tries "cf" and then
        // "en_asia".
        String contentFolder = EManualContentLocale.getContentLocale(language, country);

        String url = formatUrl(contentLocation, contentFolder, defaultContentFolder);
        setActiveView(url, activeViewChecked);
    }

    /**
     * Updates the current content in the web view
     * @param url URL to load in web view
     */
    void setupWebView(final String url) {
        // Nothing loads until setContentView has supplied mWeb. A null url is ignored.
        if (mWeb != null && url != null) {
            // JavaScript is needed for the redirect() call that onPageFinished injects.
            mWeb.getSettings().setJavaScriptEnabled(true);
            setTitle(getString(R.string.support_main_screen_button_user_guide_txt));
            if (ActivityHelper.isReverseWriting()) {
                ActivityHelper.revertWindowTitle(this);
                ActivityHelper.revertScrollBar(mWeb);
            }

            mWeb.setWebViewClient(new WebViewClient() {
                @Override
                public void onReceivedError(WebView view, int errorCode, String description,
                        String failingUrl) {
                    // Any load error closes the whole eManual instead of showing the WebView error
                    // page.
                    finish();
                }

                @Override
                public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
                    boolean result = false;

                    if (url != null) {
                        Uri uri = Uri.parse(url);

                        if (uri != null) {
                            String scheme = uri.getScheme();

                            if (scheme != null) {
                                // Only file: URLs stay in the WebView; every other scheme goes to
                                // an external app. A URL with no scheme also returns false and
                                // loads in place.
                                if (!scheme.equals(FILE_SCHEME)) {
                                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);

                                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                                    // Passes this package name as the browser application id extra
                                    // with the request.
                                    intent.putExtra("com.android.browser.application_id", getPackageName());

                                    try {
                                        EManual.this.startActivity(intent);
                                        result = true;
                                    } catch (ActivityNotFoundException ex) {
                                        Log.e(EMANUAL_LOG, "shouldOverrideUrlLoading", ex);
                                        // With no app for the scheme, the eManual closes and
                                        // result stays false.
                                        finish();
                                    }
                                }
                            }
                        }
                    }

                    return result;
                }

                @Override
                public void onPageFinished(final WebView view, final String url) {
                    // Cleared after the first finished page, so later navigation does not repeat
                    // the redirect.
                    if (sQuery != null) {
                        // Escape the query so it stays inside the JavaScript string literal.
                        String escapedQuery = sQuery.replace("\\", "\\\\").replace("'", "\\'");
                        // Backslashes are doubled before quotes are escaped. The reverse order
                        // would also double the backslash added for each quote. For example, it's
                        // becomes it\'s and a\b becomes a\\b.
                        mWeb.loadUrl("javascript:redirect('" + escapedQuery + "', 0)");
                        sQuery = null;
                    }
                    if (mUpdatePerformed) {
                        mUpdatePerformed = false;
                        view.requestFocus(View.FOCUS_DOWN);
                    }
                }

            });
            mWeb.loadUrl(url);
        }
    }

    /**
     * Creates the full url of eManual by concatenating the different parts and adding protocol
     * and page entry.
     * @param contentLocation Path of the root directory where all the content
     * is stored.
     * @param contentFolder Name of the current folder to be used.
     * @return An url that points to the called content.
     */
    static String createUrl(String contentLocation, String contentFolder) {
        String url = "";

        if (contentLocation != null && contentFolder != null) {
            StringBuilder urlBuilder = new StringBuilder();
            urlBuilder.append(FILE_SCHEME).append("://").append(contentLocation).append("/").
                    append(contentFolder).append("/index.html");

            url = urlBuilder.toString();
        }

        return url;
    }

    /**
     * Creates the full path of eManual by concatenating the different parts and adding page entry.
     * @param contentLocation Path of the root directory where all the content
     * is stored.
     * @param contentFolder Name of the current folder to be used.
     * @return A path that points to the called content.
     */
    static String createFilePath(String contentLocation, String contentFolder) {
        // Same rules as createUrl without the scheme: ("/a/b", "de") gives /a/b/de/index.html.
        String filePath = "";

        if (contentLocation != null && contentFolder != null) {
            StringBuilder pathBuilder = new StringBuilder();
            pathBuilder.append(contentLocation).append("/").
                    append(contentFolder).append("/index.html");

            filePath = pathBuilder.toString();
        }

        return filePath;
    }

    /**
     * Key down event.<br>
     * If you press the back key when you are reading an article in eManual the
     * activity will not exit, but go back to the previous page.
     *
     * @param keyCode Associated key code.
     * @param event The flow of events.
     * @return {@code true} if user continue browsing, {@code false} if
     *         application exit.
     */
    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        if (mWeb != null && keyCode == KeyEvent.KEYCODE_BACK) {
            if (mWeb.canGoBack()) {
                mWeb.goBack();
                return true;
            }
            // With no page history left, RESULT_OK is set and the default back handling closes the
            // activity.
            setResult(RESULT_OK);
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Handles button clicks on the "View online" field.
     * @param v the button that was pressed.
     */
    public void browseButtonClickHandler(final View v) {
        // Does nothing until initView has read the default URL.
        if (mDefaultUrl != null) {
            String actualURL;
            actualURL = createExtendedQuery(mDefaultUrl);
            Intent viewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(actualURL));

            startActivity(viewIntent);
        }
    }

    /**
     * Sets eManual or online access in view.  If we have an eManual URL
     * call the online access.  Call the available eManual page.  If no
     * eManual page is available call the missing eManual page.
     * @param url The location string of the eManual page
     * @param useOnline Starts an online view to the url if true.
     */
    void setActiveView(final String url, final boolean useOnline) {
        // A null or empty url always leads to the missing-eManual page, whatever useOnline is.
        if (url != null && url.length() > 0 && useOnline) {
            // Start online view if operator customization is activated
            String operatorURL = verifyOperatorURL(url);
            Intent viewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(operatorURL));

            startActivity(viewIntent);
            // The online view replaces this activity.
            finish();
        } else if (url != null && url.length() > 0 && !useOnline) {
            // Start offline eManual web view
            setContentView(R.layout.main_emanual);
            // The layout must be set before mWeb is looked up. setupWebView skips loading if the
            // view is missing.
            mWeb = (WebView)findViewById(R.id.webView);
            setupWebView(url);
        } else {
            // Start description about missing eManual
            Intent intent = new Intent(this, MissingEmanualActivity.class);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Checks if files located by parameters exist.  
     * @param contentLocation The part of the path for the location of the files
     * @param contentFolder The desired folder. If it does not exist the default
     * eManual folder is used.
     * @return the url that gives access to the desired eManual files
     */
    String formatUrl(String contentLocation,
            String contentFolder, String defaultContentFolder) {

        String url = "";

        // All three inputs must be non-empty, otherwise "" is returned and the missing page
        // follows. The search order is: the requested folder, then the default folder, then the
        // first subfolder of contentLocation other than the images and styling folders.
        if (contentLocation != null &&
                contentFolder != null &&
                defaultContentFolder != null &&
                contentLocation.length() > 0 &&
                contentFolder.length() > 0 &&
                defaultContentFolder.length() > 0) {

            url = createUrl(contentLocation, contentFolder);
            boolean fileExist;

            if (fileExist(contentLocation, contentFolder)) {
                fileExist = true;
            } else {
                url = createUrl(contentLocation, defaultContentFolder);
                fileExist = fileExist(contentLocation, defaultContentFolder);

                if (!fileExist) {
                    File contentLocationFile = new File(contentLocation);

                    if (contentLocationFile.exists()) {
                    File[] filesArray = contentLocationFile.listFiles();
                    String imagesPath = contentLocation
                            + getString(R.string.emanual_strings_images_dir);
                    String stylingPath = contentLocation
                            + getString(R.string.emanual_strings_styling_dir);

                    // File.listFiles does not define an order, so which folder comes first can
                    // vary. Only that one folder is tried.
                    for (int i = 0; i < filesArray.length; i++) {
                        String filePath = filesArray[i].getAbsolutePath();
                        // Matched by exact string against the absolute path. contentLocation plus
                        // the resource value must spell the same path for these folders to be
                        // skipped.
                        if (filePath.equals(imagesPath)) {
                            continue;
                        }
                        if (filePath.equals(stylingPath)) {
                            continue;
                        }
                        if (filesArray[i].isDirectory()) {
                            url = createUrl(contentLocation, filesArray[i].getName());
                            fileExist = fileExist(contentLocation, filesArray[i].getName());
                            break;
                        }
                    }

                        // The last candidate is dropped unless its index.html exists, so callers
                        // never receive a link to a missing page.
                        if (!fileExist) {
                            url = "";
                        }
                    } else {
                        url = "";
                    }
                }
            }
        }

        return url;
    }

    /**
     * Fix the full path of eManual by concatenating the different parts.
     * @param contentLocation Path of the root directory where all the content
     * is stored.
     * @param contentFolder Name of the folder.
     * @return A path that points to the called folder.
     */
    static String fixFilePath(String contentLocation, String contentFolder) {
        // Like createFilePath without /index.html: ("/a", "b") gives /a/b.
        String filePath = "";

        if (contentLocation != null && contentFolder != null) {
        StringBuilder pathBuilder = new StringBuilder();
        pathBuilder.append(contentLocation).append("/").append(contentFolder);

            filePath = pathBuilder.toString();
        }

        return filePath;
    }

    /**
     * Checks whether the index page of the given content folder exists.
     * @param contentLocation The part of the path for the location of the files
     * @param contentFolder The desired folder
     * @return {@code true} if file exists else {@code false}.
     */
    private boolean fileExist(String contentLocation,
            String contentFolder) {
        boolean fileExist = false;
        // Tests contentLocation/contentFolder/index.html. A null part gives an empty path and
        // false.
        String filePath = createFilePath(contentLocation, contentFolder);

        if (filePath.length() > 0) {
            File file = new File(filePath);

            if (file.exists()) {
                fileExist = true;
            }
        }

        return fileExist;
    }

    /**
     * Checks whether the given file or folder exists.
     * @param contentLocation The part of the path for the location of the files
     * @param contentFolder The desired file or folder
     * @return {@code true} if file exists else {@code false}.
     */
    private boolean fileExistNoAddIndex(String contentLocation,
            String contentFolder) {
        boolean fileExist = false;
        // Joins without index.html, so plain files such as the ZIP or the version info file can be
        // tested.
        String filePath = fixFilePath(contentLocation, contentFolder);

        if (filePath.length() > 0) {
            File file = new File(filePath);

            if (file.exists()) {
                fileExist = true;
            }
        }

        return fileExist;
    }

    /**
     * If already one of the progress dialogs are shown we will close it
     */
    private void closeProgressDialog() {
        // Does nothing when no dialog was created or it is already dismissed.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * The zipped eManual document is provided as separate content in application
     * directory.
     * @return true if eManual zip file is present else false. 
     */
    public boolean checkIfEmanualZipFileExist() {
        boolean result = false;
        String contentLocation = getString(
                R.string.emanual_strings_zipped_emanual_folder_txt);
        String fileName = getString(
                R.string.emanual_strings_zipped_emanual_name_txt);

        WLog.d(EMANUAL_LOG, "EManual Zip file location" +
                getString(R.string.emanual_strings_zipped_emanual_folder_txt));

        result = fileExistNoAddIndex(contentLocation, fileName);
        return result;
    }

    /**
     * The eManual document is provided in application content version folder.
     * Checks that the version info file exists there.
     * @return true if eManual files exists else false. 
     */
    public boolean checkIfVersionInfoFileExistOnCorrectLocation() {
        boolean result = false;
        String contentLocation = getString(
                R.string.emanual_strings_content_version_handled_location_txt);
        String fileName = getString(R.string.emanual_strings_version_info_file_txt);

        WLog.d(EMANUAL_LOG, "path: " + contentLocation + " " + fileName);
        // Installed content counts as present by this file alone; no index.html is checked.
        result = fileExistNoAddIndex(contentLocation, fileName);
        return result;
    }

    /**
     * Add query parameters to the URL.
     * @param url
     *            The base URL.
     * @return The URL with query parameters.
     */
    private String createExtendedQuery(final String url) {
        Locale loc = Locale.getDefault();
        String userLocaleLC = loc.getLanguage();
        String userLocaleCC = loc.getCountry();

        // Configuration.mcc is 0 when the MCC is unknown, and that is sent as mcc=0.
        String mcc = String.valueOf(getResources().getConfiguration().mcc);
        StringBuffer stringBuffer = new StringBuffer(url);

        stringBuffer.append("?lc=");
        stringBuffer.append(URLEncoder.encode(userLocaleLC));
        stringBuffer.append("&cc=");
        stringBuffer.append(URLEncoder.encode(userLocaleCC));
        stringBuffer.append("&mcc=");
        stringBuffer.append(URLEncoder.encode(mcc));

        WLog.d(EMANUAL_LOG, "URL to the online manual: "
                + stringBuffer.toString().toLowerCase());

        return stringBuffer.toString().toLowerCase();
    }

    /**
     * Sets the query specified.
     * @param query Query.
     */
    public static void setQuery(final String query) {

        // Applied by whichever instance finishes loading a page next, then cleared.
        sQuery = query;
    }

    /**
     * Verify if requested URL is valid. In other words if the URL contains
     * a protocol separator. If not we add http.
     * @param requestedURL Operator customized URL.
     * @return Valid URL.
     */
    private String verifyOperatorURL(final String requestedURL) {
        String verifiedOperatorURL = requestedURL;

        if (requestedURL == null || !(requestedURL.contains("://"))) {
            verifiedOperatorURL = "http://" + requestedURL;
        }

        return verifiedOperatorURL;
    }

    /**
     * Initializes the view when the response carries the operator custom settings.
     * 
     * @return True if the response carried the operator custom settings, otherwise false.
     * @see Dispatcher#handleResponse(ResponseObject)
     */
    @Override
    public boolean handleResponse(final ResponseObject responseObject) {
        boolean hasProcessedObject = false;

        // Initialize view with customized settings.
        if (responseObject.responseCode == ResponseCode.RESET) {
            if (responseObject.dataObject instanceof OperatorCustomSettingsBean) {
                OperatorCustomSettingsBean customSettings =
                        (OperatorCustomSettingsBean) responseObject.dataObject;
                initView(customSettings);
                hasProcessedObject = true;
            }
        }

        return hasProcessedObject;
    }

    @Override
    protected Dialog onCreateDialog(final int id) {
        return ActivityHelper.onCreateDialog(this, id, null);
    }
}
