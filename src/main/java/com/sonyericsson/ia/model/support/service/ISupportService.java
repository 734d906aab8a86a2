package com.sonyericsson.ia.model.support.service;

import android.content.Context;

import com.sonyericsson.ia.model.support.ClientProperties;
import com.sonyericsson.ia.model.support.listener.ModelObserver;
import com.sonyericsson.ia.model.support.preferences.SupportPreferences.PreferenceType;
import com.sonyericsson.ia.model.support.utils.OperatorProperties;

import java.net.URL;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

/**
 * This service is responsible for handling all the client data that needs to be retrieved from server.
 */
public interface ISupportService extends IBusinessService {

    /**
     * Support service tag.
     */
    String TAG = "SE-Support-BusinessService";

    /**
     * Check if additional charges dialog should be shown.
     * 
     * @return true if dialog should not be shown, false otherwise.
     */
    boolean doesSelfSupportOpenTipsScreen();

    /**
     * Set true after open Website/BlogOperator screen to avoid to show additional charges dialog each time
     * user clicks on there menus.
     */
    void setSelfSupportOpenTipsScreen(boolean value);

    /**
     * Compose and sends email using pre-loaded infos from client and application data to the predefined
     * support email address.<BR>
     * 
     * @param context Application context.
     * @param subject The email subject.
     * @param body The email body.
     */
    void sendEmailToSupport(Context context, String subject, String body);

    /**
     * Transparently handles the mechanism of retrieving language preference.
     * 
     * @param context Application context.
     */
    void setLanguage(Context context);

    /**
     * Transparently handles the mechanism of retrieving language preference for updating the search
     * engine url.
     * 
     * @param context Application context.
     */
    void setSearchLanguage(Context context);

    /**
     * Transparently handles the mechanism of retrieving language preference for updating the emanual link.
     * 
     * @param context Application context.
     */
    void setEmanualLanguage(Context context);

    /**
     * Gets the baidu search url.
     * 
     * @param context Application context.
     * @param searchTerm the search term.
     * @return the baidu search url.
     */
    String getBaiduSearchURL(Context context, String searchTerm);

    /**
     * Gets the google search url.
     * 
     * @param context Application context.
     * @param searchTerm the search term.
     * @return the google search url.
     */
    String getGoogleSearchURL(Context context, String searchTerm);

    /**
     * Gets the default search engine for the specific operator.
     * 
     * @param context Application context.
     * @param searchTerm the search term.
     * @return the search engine url.
     */
    String getSearchEngineURL(Context context, String searchTerm);

    /**
     * Retrieve the online EManual URL.
     * 
     * @param context Application context.
     * @return The URL.
     */
    String getOnlineEmanualURL(Context context);

    /**
     * Returns a well formatted URL for retrieving the latest EManual.
     * 
     * @param context Application context.
     * @param onlineEmanualURL The online EManual URL, without a query string.
     * @return Well formatted URL.
     */
    String formatOnlineEmanualURL(Context context, String onlineEmanualURL);

    /**
     * Save search suggestion.
     * 
     * @param context Application context.
     * @param suggestion String preference value.
     */
    void storeSuggestion(Context context, String suggestion);

    /**
     * Check language changed.
     * 
     * @param context Application context.
     * @return boolean
     */
    boolean didLanguageChanged(Context context);

    /**
     * Check phone language changed.
     * 
     * @param prefType the pref type.
     * @param context Application context.
     * @return boolean
     */
    boolean didPhoneLanguageChanged(final PreferenceType prefType, Context context);

    /**
     * Verify if operator's Url has entries and returns Url.
     * 
     * @param operatorURL the operator url.
     * @return the verify operator url.
     */
    String verifyOperatorURL(final String operatorURL);

    /**
     * Gets the operator properties.
     * 
     * @param context Application context.
     * @return the operator properties
     */
    OperatorProperties getOperatorProperties(Context context);

    /**
     * Async method delivering the Operator Properties object based on network MCC.
     * 
     * @param context Application context.
     * @param modelObserver Callback.
     */
    void getOperatorPropertiesAsync(Context context, ModelObserver modelObserver);

    /**
     * Gets the client properties.
     * 
     * @param context Application context.
     * @return the client properties
     */
    ClientProperties getClientProperties(Context context);

    /**
     * Used to save a long preference.
     * 
     * @param type The preference key.
     * @param value Long preference value.
     * @param context Application context.
     */
    void addPreference(PreferenceType type, long value, Context context);

    /**
     * Used to save a string preference.
     * 
     * @param type The preference key.
     * @param value String preference value.
     * @param context Application context.
     */
    void addPreference(PreferenceType type, String value, Context context);

    /**
     * Adds preferences set with a certain key and a certain value to the preferences storage.
     * 
     * @param prefs A map with keys and their values to be stored in preferences storage.
     * @param context Application context.
     */
    void addPreference(Map<PreferenceType, String> prefs, Context context);

    /**
     * Get the current preference set with a certain key from the preferences storage.<BR>
     * 
     * @param type
     *            Preference type.
     * @param context Application context.
     * @return The value for the preference. 
     * @see PreferenceType
     */
    String getPreferences(PreferenceType type, Context context);
    
    /**
     * Get the current preference which is set with a certain key (represented by "type) from the preferences
     * storage.<BR>
     * 
     * @param type The preference key.
     * @param context Application context.
     * @return The value for the preference.
     */
    long getLongPreferences(PreferenceType type, Context context);


    /**
     * Retrieves the latest EManual version.
     * 
     * @param context Application context.
     * @param modelObserver Callback.
     */
    void getEmanualVersion(Context context, ModelObserver modelObserver);

    /**
     * Download latest EManual version.
     * 
     * @param context Application context.
     * @param modelObserver Callback.
     * @param url Url.
     */
    void downloadEmanualUpdate(Context context, ModelObserver modelObserver, URL url);

    /**
     * Cancel EManual download.
     */
    void cancelEmanualDownload();

    /**
     * Verify EManual updates.
     * 
     * @param context Application context.
     * @param localVersion local version.
     * @param modelObserver Callback.
     */
    void verifyEmanualUpdate(Context context, float localVersion, ModelObserver modelObserver);

    /**
     * Cancel EManual verify updates.
     */
    void cancelEmanualUpdateVerification();

    /**
     * Get EManual Version name.
     * 
     * @param context Application context.
     * @return EManual Version String.
     */
    String getEManualFileVersionName(Context context);

    /**
     * Get EManual Zipped Path.
     * 
     * @param context Application context.
     * @return EManual Zipped Path.
     */
    String getEManualZippedPath(Context context);

    /**
     * Get EManual Unzipped Path.
     * 
     * @param context Application context.
     * @return EManual Unzipped Path.
     */
    String getEManualUnzippedPath(Context context);
    
    /**
     * Get EManual Temporary Path.
     * 
     * @param context Application context.
     * @return EManual Temporary Path.
     */
    String getEmanualTempPath(Context context);

    /**
     * Delete EManual Internal Storage content.
     * 
     * @param context Application context.
     */
    void deleteEmanualTempContent(Context context);

    /**
     * Start local search.
     * 
     * @param context Application context.
     * @param modelObserver Callback.
     * @param searchText the search text.
     * @param xmlParser the xml parser.
     */
    void startLocalSearch(Context context, ModelObserver modelObserver, String searchText,
            XmlPullParser xmlParser);

    /**
     * Check if local EManual is available.
     * 
     * @param context Application context.
     * @param contentLocale content locale.
     * @param defaultLocale default content locale.
     * @return True if it is available, False otherwise.
     */
    boolean isLocalEmanualAvailable(Context context, String contentLocale, String defaultLocale);


    /**
     * Check if is downloading EManual.
     * 
     * @return True if downloading EManual, False otherwise.
     */
    boolean isDownloadingEmanual();

    /**
     * Check if is EManual checking for updates.
     * 
     * @return True EManual checking for updates, False otherwise.
     */
    boolean isEmanualCheckingForUpdates();

    /**
     * Check if Emanual language changed.
     * 
     * @param context Application context.
     * @return True if it changed, False otherwise.
     */
    boolean didEmanualLanguageChanged(Context context);

    /**
     * Check if EManual language is available.
     * 
     * @param context Application context.
     * @return True if it is available, False otherwise.
     */
    boolean isEmanualLanguageAvailable(Context context);

    /**
     * Finalize service tasks. 
     * 
     * @param context Application context.
     */
    void finalizeService(Context context);

    /**
     * Is download dialog show boolean.
     * 
     * @return boolean
     */
    boolean isDownloadDialogShow();

    /**
     * Set EManual download dialog show.
     * 
     * @param isDownloadShow boolean to indicate if is showing download dialog or not.
     */
    void setDownloadDialogShow(final boolean isDownloadShow);

    /**
     * Gets network mcc.
     * 
     * @param context Application context.
     * @return An int with the mcc number.
     */
    int getNetworkMCC(Context context);

    /**
     * Gets sim mcc.
     * 
     * @param context Application context.
     * @return An int with the mcc number.
     */
    int getSimMCC(Context context);

    /**
     * Gets settings download package.
     * 
     * @param context Application context.
     * @return String with the downloads package.
     */
    String getSettingsDownloadPackage(Context context);

    /**
     * Gets settings download class.
     * 
     * @param context Application context.
     * @return String with the downloads class.
     */
    String getSettingsDownloadClass(Context context);

    /**
     * Gets software update package.
     * 
     * @param context Application context.
     * @return String with the software update package.
     */
    String getSoftwareUpdatePackage(Context context);

    /**
     * Gets software update class.
     * 
     * @param context Application context.
     * @return String with the software update class.
     */
    String getSoftwareUpdateClass(Context context);

    /**
     * Gets se device model name.
     * 
     * @param context Application context.
     * @return String with the device model name.
     */
    String getSEDeviceModelName(Context context);

    /**
     * Gets se-mc mobile URL.
     * 
     * @param context Application context.
     * @return String with se-mc mobile URL.
     */
    String getSEMCMobileURL(Context context);

    /**
     * Gets emanual package name.
     * 
     * @param context Application context.
     * @return String with the emanual package name.
     */
    String getEmanualPackageName(Context context);

    /**
     * Gets emanual class name.
     * 
     * @param context Application context.
     * @return String with the emanual class name.
     */
    String getEmanualClassName(Context context);

    /**
     * Gets install package name.
     * 
     * @param context Application context.
     * @return String with the install package name.
     */
    String getInstallerPackageName(Context context);

    /**
     * Gets sync package name.
     * 
     * @param context Application context.
     * @return String with the sync package name.
     */
    String getSyncPkgName(Context context);

    /**
     * Gets backup package name.
     * 
     * @param context Application context.
     * @return String with the backup package name.
     */
    String getBackupPkgName(Context context);

    /**
     * Gets support URL.
     * 
     * @param context Application context.
     * @return String with the support url.
     */
    String getSupportUrl(Context context);

    /**
     * Gets forum URL.
     * 
     * @param context Application context.
     * @return String with the forum url.
     */
    String getForumUrl(Context context);

    /**
     * Gets trouble shooting URL.
     * 
     * @param context Application context.
     * @return String with the troubleshooting url.
     */
    String getTroubleShootingUrl(Context context);

}
