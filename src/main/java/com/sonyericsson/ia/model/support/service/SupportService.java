package com.sonyericsson.ia.model.support.service;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import com.sonyericsson.ia.model.support.ClientProperties;
import com.sonyericsson.ia.model.support.controller.CustomizationController;
import com.sonyericsson.ia.model.support.controller.SearchController;
import com.sonyericsson.ia.model.support.listener.ModelObserver;
import com.sonyericsson.ia.model.support.preferences.SupportPreferences;
import com.sonyericsson.ia.model.support.task.EmanualCheckForUpdatesTask;
import com.sonyericsson.ia.model.support.task.EmanualCheckVersionTask;
import com.sonyericsson.ia.model.support.task.EmanualDownloadTask;
import com.sonyericsson.ia.model.support.task.LowFiItemTask;
import com.sonyericsson.ia.model.support.task.LowFiListTask;
import com.sonyericsson.ia.model.support.task.LowFiResourceTask;
import com.sonyericsson.ia.model.support.task.LowFiURLTask;
import com.sonyericsson.ia.model.support.task.ParseCustomSettingsTask;
import com.sonyericsson.ia.model.support.task.RssNewsTask;
import com.sonyericsson.ia.model.support.task.XmlCategoriesTask;
import com.sonyericsson.ia.model.support.task.YouTubeTask;
import com.sonyericsson.ia.model.support.utils.BuildProperties;
import com.sonyericsson.ia.model.support.utils.OperatorProperties;
import com.sonyericsson.ia.model.support.utils.SearchEngineURLFactory;
import com.sonyericsson.ia.model.support.utils.SupportHealthStatus;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Locale;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

/**
 * Default implementation of ISupportService
 */
@SuppressWarnings("hiding")
class SupportService implements ISupportService {

    /**
     * TAG for debug purpose
     */
    private static final String TAG = "SE-Support-BusinessService";

    /**
     * Static instance
     */
    protected static ISupportService sInstance;

    /**
     * Determines if the videos API should be queried
     */
    protected boolean mVideosRetrieveNewData;

    /**
     * Determines if the news API should be queried
     */
    protected boolean mNewsRetrieveNewData;

    /**
     * Stores the tab news time
     */
    protected long mNewsTabTime;

    /**
     * Stores the tab videos time
     */
    protected long mVideosTabTime;

    /**
     * Local AsyncTask instance for retrieving refresh XML task
     */
    protected RssNewsTask mRssNewsTask = null;

    /**
     * Local AsyncTask instance for retrieving categories XML task
     */
    protected XmlCategoriesTask mXmlCategoriesTask = null;

    /**
     * Local AsyncTask instance for the low fidelity feature
     */
    protected LowFiURLTask mLowFiURLTask = null;

    /**
     * Local AsyncTask instance for the low fidelity feature
     */
    protected LowFiListTask mLowFiListTask = null;

    /**
     * Local AsyncTask instance for the low fidelity feature
     */
    protected LowFiItemTask mLowFiItemTask = null;

    /**
     * Local AsyncTask instance for the low fidelity feature
     */
    protected LowFiResourceTask mLowFiResourceTask = null;

    /**
     * Local AsyncTask instance for the YouTube feature
     */
    protected YouTubeTask mYouTubeDataTask = null;

    /**
     * Local TipsScreen instantiation flag
     */
    protected boolean mOpenTipsScreen = false;

    /**
     * AsyncTask for the embedded User Guide download task
     */
    private EmanualDownloadTask mEmanualDownloadTask = null;

    /**
     * AsyncTask for the embedded User Guide verify version task
     */
    private EmanualCheckForUpdatesTask mEmanualCheckForUpdatesTask = null;

    /**
     * AsyncTask for the embedded User Guide local version check task
     */
    private EmanualCheckVersionTask mEmanualCheckVersionTask = null;

    /**
     * AsyncTask for retrieving the custom settings in background
     */
    private ParseCustomSettingsTask mParseCustomSettingsTask;

    /**
     * Determines if the Download Dialog is suppose to be shown
     */
    private boolean mShowDownloadDialog = false;

    /**
     * Returns the singleton instance of ISupportService, creating it on the first call.
     *
     * @return         A reference to the instantiated ISupportService
     */
    @SuppressWarnings("unchecked")
    static <T> ISupportService getInstance() {
        synchronized (SupportService.class) {
            // Creation happens under the class lock, so concurrent first calls build only one
            // instance.
            if (sInstance == null) {
                sInstance = new SupportService();
            }
        }
        return sInstance;
    }

    /**
     * Returns the singleton instance of ISupportService. The context is not used.
     *
     * @param context application context.
     * @return         A reference to the instantiated ISupportService
     */
    static ISupportService getInstance(Context context) {
        // Only ensures the singleton exists; the context is ignored.
        getInstance();
        return sInstance;
    }

    /**
     * Creates a FilePath from a folder and its file name
     * @param unzipFolder Unzipped folder
     * @param eManualName Filename for the desired file
     *
     * @return The new file path
     */
    private String createFilePath(String unzipFolder, String eManualName) {

        // Example: "/data/em" and "en" give "/data/em/en/index.html". A null argument gives "",
        // which fileExist treats as absent.
        if (null != unzipFolder && null != eManualName) {
            StringBuilder emanualFilePath = new StringBuilder(unzipFolder);
            emanualFilePath.append("/").append(eManualName).append("/index.html");

            return emanualFilePath.toString();
        } else {
            return "";
        }
    }

    /**
     * Verify if a file exist
     * @param basePath Base path
     * @param fileName File name
     *
     * @return true if the file exist, false otherwise
     */
    private boolean fileExist(String basePath, String fileName) {
        String filePath = createFilePath(basePath, fileName);

        // An empty path means an argument was null. It is reported as missing without checking the
        // file system.
        if (filePath.length() > 0) {
            File file = new File(filePath);
            return file.exists();
        }
        return false;
    }

    /**
     * Closes a data stream
     * @param closeable Stream
     */
    private void closeStream(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                // Close failures are only logged and never rethrown.
                Log.e(TAG, "Error closing stream. " + e.getMessage());
            }
        }
    }

    /**
     * Writes the data onto the given output stream.
     *
     * @param outputStream The stream to write into.
     * @param failureReport The failure report to send.
     * @param healthStatus The health status data to write.
     */
    private void createEmailBody(final ByteArrayOutputStream outputStream,
            final String failureReport, final String healthStatus) {
        DataOutputStream out = new DataOutputStream(outputStream);
        try {
            // The failure report and the health status are separated by a single newline.
            out.write(failureReport.getBytes());
            out.writeBytes("\n");
            out.write(healthStatus.getBytes());
        } catch (IOException e) {
            Log.e(TAG, "Error closing stream. " + e.getMessage());
        } finally {
            // Closing the wrapper also closes outputStream, which the caller still reads
            // afterwards.
            closeStream(out);
        }
    }

    /**
     * Create the text email.
     *
     * Provides data to be included in the email body.
     *
     * @param failureReport The data containing the failure report.
     * @param healthStatus The data containing the health status.
     *
     * @return The email body in text format.
     */
    private String createText(final String failureReport, final String healthStatus) {

        final ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        try {
            createEmailBody(outputStream, failureReport, healthStatus);
            // createEmailBody has already closed this stream through its wrapper. Closing a
            // ByteArrayOutputStream has no effect, so its bytes can still be read here. They are
            // decoded with the platform default charset.
            return outputStream.toString();
        } finally {
            closeStream(outputStream);
        }
    }

    /**
     * Empty constructor
     */
    SupportService() {
    }

    /**
     * Return Device Name
     *
     * @return a String with the device name
     */
    @Override
    public String getSEDeviceModelName(Context ctx) {
        String deviceModelName;
        String manufacturer = BuildProperties.getInstance(ctx).getDeviceManufacturer();

        // Example: manufacturer "Foo Bar" and model " x10i " give "FooBar" + "X10" = "FooBarX10".
        manufacturer = manufacturer.replaceAll("\\s+", "");

        String deviceVersion = Build.MODEL.trim().toUpperCase();

        if (deviceVersion.endsWith("A") || deviceVersion.endsWith("I")) {
            //Remove the A or I ending
            deviceVersion = deviceVersion.substring(0, deviceVersion.length() - 1);
        }

        deviceModelName = manufacturer + deviceVersion;
        return deviceModelName;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void addPreference(SupportPreferences.PreferenceType type, String value, Context ctx) {
        SupportPreferences.getInstance(ctx).addPreference(type, value);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void addPreference(SupportPreferences.PreferenceType type, long value, Context ctx) {
        SupportPreferences.getInstance(ctx).addPreference(type, value);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getPreferences(SupportPreferences.PreferenceType type, Context ctx) {
        return SupportPreferences.getInstance(ctx).getPreferenceValue(type);
    }

    @Override
    public long getLongPreferences(SupportPreferences.PreferenceType type, Context ctx) {
        return SupportPreferences.getInstance(ctx).getLongPreferenceValue(type);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void addPreference(Map<SupportPreferences.PreferenceType, String> map, Context ctx) {
        // Each entry goes through the single-value addPreference, so a null value is passed on as
        // is.
        for (SupportPreferences.PreferenceType type : map.keySet()) {
            addPreference(type, map.get(type), ctx);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public ClientProperties getClientProperties(Context ctx) {
        return SupportProperties.getInstance(ctx.getApplicationContext());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public OperatorProperties getOperatorProperties(Context ctx) {
        if (!OperatorProperties.isInitialized()) {
            // Parses on the caller's thread when the properties are not yet initialized.
            // getOperatorPropertiesAsync does the same work in the background.
            new CustomizationController().parseCustomSettings(ctx.getApplicationContext());
        }
        return OperatorProperties.getInstance(ctx.getApplicationContext());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void getOperatorPropertiesAsync(Context ctx, ModelObserver modelObserver) {
        if (!OperatorProperties.isInitialized()) {
            // An AsyncTask can run only once, so a new task is made only when none exists or the
            // last one finished. A pending or running task is reused and just gains this observer,
            // so several callers share one parse.
            if (mParseCustomSettingsTask == null
                    || mParseCustomSettingsTask.getStatus().equals(AsyncTask.Status.FINISHED)) {
                mParseCustomSettingsTask = new ParseCustomSettingsTask(ctx.getApplicationContext());
            }
            mParseCustomSettingsTask.addObserver(modelObserver);

            // A task that is still pending is started here. A running one will already notify the
            // observer added above.
            if (!mParseCustomSettingsTask.getStatus().equals(AsyncTask.Status.RUNNING)) {
                mParseCustomSettingsTask.execute((Void) null);
            }
        } else {
            // Already parsed: the observer is told at once, on the caller's thread, with DONE and
            // no data.
            modelObserver.onChanged(null, ModelObserver.ResultCode.DONE, null);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void startLocalSearch(Context context, ModelObserver modelObserver, String filter, XmlPullParser xmlData) {
        new SearchController().startLocalSearch(context, modelObserver, filter, xmlData);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void storeSuggestion(Context context, String query) {
        new SearchController().storeSuggestion(context, query);
    }

    /**
     * Indicates whether the self support should open the tips screen.
     *
     * @return the mOpenTipsScreen flag
     */
    @Override
    public boolean doesSelfSupportOpenTipsScreen() {
        return mOpenTipsScreen;
    }

    /**
     * Sets if the user resumed while on tips screen. It means it should open the tips back.
     *
     * @param mOpenTipsScreen
     */
    @Override
    public void setSelfSupportOpenTipsScreen(boolean mOpenTipsScreen) {
        this.mOpenTipsScreen = mOpenTipsScreen;
    }

    /**
     * Method for closing the service. Call this method when you are closing your application.
     *
     * @param context
     *            The context whose application context is used to release the support properties
     */
    @Override
    public void finalizeService(Context context) {
        SupportProperties.destroy(context.getApplicationContext());
    }

    /**
     * Process the backup package information
     *
     * @param context application context.
     *
     * @return resulting information.
     *
     */
    @Override
    public String getBackupPkgName(Context context) {

        BuildProperties buildProps = BuildProperties.getInstance(context);
        return buildProps.getBackupPkgName();
    }

    /**
     * Process the updater package information
     *
     * @param context application context.
     *
     * @return resulting information.
     *
     */
    @Override
    public String getInstallerPackageName(Context context) {

        BuildProperties buildProps = BuildProperties.getInstance(context);
        return buildProps.getInstallerPackageName();
    }

    /**
     * Process the Sync package information
     *
     * @param context application context.
     *
     * @return resulting information.
     *
     */
    @Override
    public String getSyncPkgName(Context context) {
        BuildProperties buildProps = BuildProperties.getInstance(context);
        return buildProps.getSyncPkgName();
    }

    /**
     * Returns the url from the support instance.
     *
     * @param context
     *            the application context.
     * @return the support url.
     */
    @Override
    public String getSupportUrl(Context context) {
        BuildProperties buildProps = BuildProperties.getInstance(context);
        return buildProps.getSupportUrl();
    }

    /**
     * Returns the url from the forum instance.
     *
     * @param context
     *            the application context.
     * @return the forum url.
     */
    @Override
    public String getForumUrl(Context context) {
        BuildProperties buildProps = BuildProperties.getInstance(context);
        return buildProps.getForumUrl();
    }

    /**
     * Returns the url from the Troubleshooting instance.
     *
     * @param context
     *            the application context.
     * @return the Troubleshooting url.
     */
    @Override
    public String getTroubleShootingUrl(Context context) {
        BuildProperties buildProps = BuildProperties.getInstance(context);
        return buildProps.getTroubleShootingUrl();
    }

    /**
     * Return a search engine url for the current network MCC
     * @param context
     *            the application context.
     * @return A search engine url for the query
     */
    @Override
    public String getSearchEngineURL(Context context, String query) {
        ClientProperties clientProperties = getClientProperties(context);
        // The engine is chosen by the current network MCC, not the SIM MCC.
        int mcc = clientProperties.getCurrentNewtworkMCC();
        return SearchEngineURLFactory.getInstance().getSearchURL(context, query, mcc);
    }

    /**
     * Return a google search url
     *
     * @param context
     *            the application context.
     * @return A google search url for the query
     */
    @Override
    public String getGoogleSearchURL(Context context, String query) {
        return SearchEngineURLFactory.getInstance().getGoogleSearchURL(context, query);
    }

    /**
     * Return a baidu search url
     *
     * @param context
     *            the application context.
     * @return A baidu search url for the query
     */
    @Override
    public String getBaiduSearchURL(Context context, String query) {
        return SearchEngineURLFactory.getInstance().getBaiduSearchURL(context, query);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isDownloadDialogShow() {
        return mShowDownloadDialog;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setDownloadDialogShow(boolean status) {
        mShowDownloadDialog = status;
    }

    /**
     * Verify if there is a eManual file downloaded already
     *
     * @return true if already downloaded
     */
    @Override
    public boolean isLocalEmanualAvailable(Context ctx, String contentLocale, String defaultLocale) {
        String eManualFileName = BuildProperties.getInstance(ctx).getEmanualZippedPath();
        String eManualUnzipFolder = BuildProperties.getInstance(ctx).getEmanualUnzippedPath();
        File eManualZipFile = new File(eManualFileName);
        File eManualUnzippedFolder = new File(eManualUnzipFolder);

        boolean localEmanualAvailable = false;

        // A zip alone counts as available, even if it is not yet unpacked. Otherwise the unpacked
        // folder must hold contentLocale/index.html or defaultLocale/index.html, with the
        // arguments used exactly as given.
        if (eManualZipFile.exists()) {
            localEmanualAvailable = true;
        } else if (eManualUnzippedFolder.exists()) {
            localEmanualAvailable = fileExist(eManualUnzipFolder, contentLocale)
                    || fileExist(eManualUnzipFolder, defaultLocale);
        }
        return localEmanualAvailable;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void verifyEmanualUpdate(Context ctx, float eManualVersion, ModelObserver observer) {
        // Same single-run rule as the custom settings task. Language, country and SIM MCC are
        // fixed when the task is built, so a call made while it runs does not change them.
        if (mEmanualCheckForUpdatesTask == null
                || mEmanualCheckForUpdatesTask.getStatus().equals(AsyncTask.Status.FINISHED)) {
            String language = Locale.getDefault().getLanguage();
            String country = Locale.getDefault().getCountry();
            int simMcc = getSimMCC(ctx);

            // make parameters lower case as they will be used in the URL
            mEmanualCheckForUpdatesTask = new EmanualCheckForUpdatesTask(observer, language.toLowerCase(),
                    country.toLowerCase(), eManualVersion, simMcc);
        }
        try {
            // While a check runs, this call starts nothing and the given observer is not
            // registered. Only the observer passed at creation hears the result.
            if (!mEmanualCheckForUpdatesTask.getStatus().equals(AsyncTask.Status.RUNNING)) {
                String eManualLink = BuildProperties.getInstance(ctx).getEmanualLink();
                URL url = new URL(eManualLink);
                mEmanualCheckForUpdatesTask.execute(url);
            }
        } catch (MalformedURLException e) {
            // A malformed configured link is reported through the observer as ERROR, and no task
            // runs.
            observer.onChanged(null, ModelObserver.ResultCode.ERROR, e);
        }
    }

    @Override
    public void downloadEmanualUpdate(Context ctx, ModelObserver observer, URL urlEmanual) {

        // A cancelled task is replaced as well, since an AsyncTask cannot be executed a second
        // time.
        if (mEmanualDownloadTask == null || mEmanualDownloadTask.getStatus().equals(AsyncTask.Status.FINISHED)
                || mEmanualDownloadTask.isCancelled()) {
            String eManualZipFileName = BuildProperties.getInstance(ctx).getEmanualZippedPath();
            String eManualTempPath = BuildProperties.getInstance(ctx).getEmanualTempPath();
            mEmanualDownloadTask = new EmanualDownloadTask(ctx, observer, eManualZipFileName,
                    eManualTempPath);
        }

        // As with the update check, a running download keeps its first observer and URL. The
        // arguments of this call are then ignored.
        if (!mEmanualDownloadTask.getStatus().equals(AsyncTask.Status.RUNNING)) {
            mEmanualDownloadTask.execute(urlEmanual);
        }
    }

    @Override
    public boolean isEmanualCheckingForUpdates() {

        boolean validation = false;

        // Only RUNNING counts here, so a task created but not yet started reports false.
        // isDownloadingEmanual, by contrast, counts any unfinished task.
        if (mEmanualCheckForUpdatesTask != null
                && mEmanualCheckForUpdatesTask.getStatus().equals(AsyncTask.Status.RUNNING)) {
            validation = true;
        }
        return validation;
    }

    @Override
    public void cancelEmanualUpdateVerification() {
        if (mEmanualCheckForUpdatesTask != null
                && !mEmanualCheckForUpdatesTask.getStatus().equals(AsyncTask.Status.FINISHED)) {
            // cancel(true) allows the worker thread to be interrupted.
            mEmanualCheckForUpdatesTask.cancel(true);
            // Drop the cancelled task so a new one is created next time.
            mEmanualCheckForUpdatesTask = null;
        }
    }

    @Override
    public boolean isDownloadingEmanual() {

        boolean validation = false;

        // Any state but FINISHED counts, so a pending task reports true.
        if (mEmanualDownloadTask != null && !mEmanualDownloadTask.getStatus().equals(AsyncTask.Status.FINISHED)) {
            validation = true;
        }
        return validation;
    }

    @Override
    public void cancelEmanualDownload() {
        if (mEmanualDownloadTask != null && !mEmanualDownloadTask.getStatus().equals(AsyncTask.Status.FINISHED)) {
            mEmanualDownloadTask.cancel(true);
            // Drop the cancelled task so a new one is created next time.
            mEmanualDownloadTask = null;
        }
    }

    @Override
    public void setSearchLanguage(Context ctx) {
        String language = Locale.getDefault().getLanguage() + "-" + Locale.getDefault().getCountry();
        addPreference(SupportPreferences.PreferenceType.PHONE_LANGUAGE_SEARCH, language, ctx);
    }

    @Override
    public boolean didLanguageChanged(Context ctx) {
        // The format is language-country, e.g. "en-US". With no country set it is "en-".
        String currentLanguage = Locale.getDefault().getLanguage() + "-" + Locale.getDefault().getCountry();
        String savedLanguage = getPreferences(SupportPreferences.PreferenceType.PHONE_LANGUAGE_MAIN_ACTIVITY, ctx);

        // A language never stored (empty value) counts as unchanged here. didPhoneLanguageChanged
        // treats the same case as changed.
        if (!"".equals(savedLanguage) && !currentLanguage.equals(getPreferences(
                SupportPreferences.PreferenceType.PHONE_LANGUAGE_MAIN_ACTIVITY, ctx))) {
            return true;
        }
        return false;
    }

    @Override
    public boolean didEmanualLanguageChanged(Context ctx) {
        String currentLanguage = Locale.getDefault().getLanguage() + "-" + Locale.getDefault().getCountry();
        String savedLanguage = getPreferences(SupportPreferences.PreferenceType.EMANUAL_LANGUAGE, ctx);

        // Same rule: with no stored eManual language the result is false.
        if (!"".equals(savedLanguage)
                && !currentLanguage.equals(getPreferences(SupportPreferences.PreferenceType.EMANUAL_LANGUAGE, ctx))) {
            return true;
        }
        return false;
    }

    /**
     * Add language to preferences
     * @param context
     */

    @Override
    public void setLanguage(Context context) {
        String language = Locale.getDefault().getLanguage() + "-" + Locale.getDefault().getCountry();
        addPreference(SupportPreferences.PreferenceType.PHONE_LANGUAGE_MAIN_ACTIVITY, language, context);
    }

    @Override
    public int getSimMCC(Context ctx) {
        return SupportProperties.getInstance(ctx.getApplicationContext()).getCurrentSimMCC();
    }

    @Override
    public int getNetworkMCC(Context ctx) {
        return SupportProperties.getInstance(ctx.getApplicationContext()).getCurrentNewtworkMCC();
    }

    @Override
    public void setEmanualLanguage(Context context) {
        String language = Locale.getDefault().getLanguage() + "-" + Locale.getDefault().getCountry();
        addPreference(SupportPreferences.PreferenceType.EMANUAL_LANGUAGE, language, context);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getSEMCMobileURL(Context ctx) {
        BuildProperties buildProps = BuildProperties.getInstance(ctx);
        return buildProps.getSEMCURL();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String verifyOperatorURL(String operatorURL) {
        String httpOperatorURL = "http://";
        String operatorUrl = operatorURL;

        if (!(operatorURL != null && operatorURL.contains("://"))) {
            operatorUrl = httpOperatorURL + operatorURL;
        }

        return operatorUrl;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void sendEmailToSupport(Context ctx, String emailSubject, String failureReport) {
        BuildProperties buildProps = BuildProperties.getInstance(ctx);

        ClientProperties clientProp = SupportProperties.getInstance(ctx);
        final String healthStatus = SupportHealthStatus.getInstance().createText(clientProp);

        // ACTION_SENDTO with a mailto: URI limits the targets to email apps. startActivity throws
        // ActivityNotFoundException when no app can handle it.
        final Intent intent = new Intent(android.content.Intent.ACTION_SENDTO);
        final String uriText = "mailto:" +  buildProps.getSupportEmailAddress();

        intent.putExtra(Intent.EXTRA_SUBJECT, emailSubject);
        intent.putExtra(Intent.EXTRA_TEXT, createText(failureReport, healthStatus));
        intent.setData(Uri.parse(uriText));

        ctx.startActivity(intent);
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public String getEmanualClassName(Context ctx) {
        return BuildProperties.getInstance(ctx).getEmanualClass();
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public String getEmanualPackageName(Context ctx) {
        return BuildProperties.getInstance(ctx).getEmanualPackage();
    }


    @Override
    public String getEManualFileVersionName(Context ctx) {
        return BuildProperties.getInstance(ctx).getEmanualVersionFileName();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void getEmanualVersion(Context ctx, ModelObserver observer) {
        if (mEmanualCheckVersionTask == null
                || mEmanualCheckVersionTask.getStatus().equals(AsyncTask.Status.FINISHED)) {
            mEmanualCheckVersionTask = new EmanualCheckVersionTask(observer);
        }

        if (!mEmanualCheckVersionTask.getStatus().equals(AsyncTask.Status.RUNNING)) {
            String eManualZipFileName = BuildProperties.getInstance(ctx).getEmanualZippedPath();
            String emanualZipFolderName = BuildProperties.getInstance(ctx).getEmanualUnzippedPath();
            String emanualVersionFileName = BuildProperties.getInstance(ctx).getEmanualVersionFileName();
            // Arguments are passed in this order: zip path, unzipped folder, version file name.
            mEmanualCheckVersionTask.execute(eManualZipFileName, emanualZipFolderName, emanualVersionFileName);
        }
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public String getSettingsDownloadPackage(Context ctx) {
        return BuildProperties.getInstance(ctx).getSettingsDownloadPackage();
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public String getSettingsDownloadClass(Context ctx) {
        return BuildProperties.getInstance(ctx).getSettingsDownloadClass();
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public String getSoftwareUpdatePackage(Context ctx) {
        return BuildProperties.getInstance(ctx).getSoftwareUpdatePackage();
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public String getSoftwareUpdateClass(Context ctx) {
        return BuildProperties.getInstance(ctx).getSoftwareUpdateClass();
    }

    @Override
    public boolean didPhoneLanguageChanged(SupportPreferences.PreferenceType type, Context ctx) {
        String currentLanguage = Locale.getDefault().getLanguage() + "-" + Locale.getDefault().getCountry();
        String savedLanguage = getPreferences(type, ctx);

        // A missing or empty saved value counts as changed, so the first check reports true.
        if (savedLanguage == null || savedLanguage.length() == 0 || "".equals(savedLanguage)) {
            return true;
        }

        if (!currentLanguage.equals(getPreferences(type, ctx))) {
            return true;
        }
        return false;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getEManualZippedPath(Context ctx) {
        return BuildProperties.getInstance(ctx).getEmanualZippedPath();
    }

    @Override
    public String getEManualUnzippedPath(Context ctx) {
        return BuildProperties.getInstance(ctx).getEmanualUnzippedPath();
    }

    @Override
    public String getEmanualTempPath(Context ctx) {
        return BuildProperties.getInstance(ctx).getEmanualTempPath();
    }

    @Override
    public void deleteEmanualTempContent(Context ctx) {
        // Example: temp path "/a/b/c" removes "/a/b/c/temp", then "/a/b/c", then "/a/b".
        // File.delete returns false without throwing for a non-empty folder, so folders that still
        // hold files are kept.
        File fileDirectory = new File(getEmanualTempPath(ctx), "temp");
        fileDirectory.delete();
        fileDirectory = fileDirectory.getParentFile();
        // Remove the two parent folders of the temp file
        for (int i = 0; i < 2; i++) {
            fileDirectory.delete();
            fileDirectory = fileDirectory.getParentFile();
        }
    }

    @Override
    public String formatOnlineEmanualURL(Context ctx, String onlineEmanualURL) {
        // onlineEmanualURL must carry no query string, since "?" is always appended.
        StringBuilder url = new StringBuilder(onlineEmanualURL);

        // Get Properties to pass to Server
        String language = Locale.getDefault().getLanguage();
        String country = Locale.getDefault().getCountry();
        // The MCC comes from the resource configuration, not from getSimMCC. Android reports 0
        // there when it is undefined.
        String simMcc = String.valueOf(ctx.getResources().getConfiguration().mcc);

        url.append("?").append("lc=").append(URLEncoder.encode(language));
        url.append("&").append("cc=").append(URLEncoder.encode(country));
        url.append("&").append("mcc=").append(URLEncoder.encode(simMcc));

        return url.toString().toLowerCase();
    }

    @Override
    public String getOnlineEmanualURL(Context ctx) {
        return BuildProperties.getInstance(ctx).getOnlineEmanualURL(ctx);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isEmanualLanguageAvailable(Context ctx) {

        final String lang = getPreferences(SupportPreferences.PreferenceType.EMANUAL_LANGUAGE, ctx);
        // Only a stored empty string means no eManual language. Any other value, null included,
        // counts as available.
        return !"".equals(lang);
    }
}
