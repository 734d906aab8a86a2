/*
 * Bridges the support screens and the support service for the e-manual, support URLs and settings
 * or update targets. Most methods forward straight to the service. The asynchronous ones (version
 * check, update verification, download, version query) pass this class as observer, and onChanged
 * maps each ResultCode onto an EmanualResponseCode and dispatches it to the view. The open methods
 * start the e-manual, the missing-manual screen or a browser directly with intents.
 * isEManualInstalled checks the file system itself rather than asking the service.
 */
package com.sonyericsson.android.support.action;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.sonyericsson.android.support.R;
import com.sonyericsson.android.support.controller.EmanualResponseCode;
import com.sonyericsson.android.support.emanual.EManual;
import com.sonyericsson.android.support.emanual.EManualContentLocale;
import com.sonyericsson.android.support.emanual.MissingEmanualActivity;
import com.sonyericsson.ia.comp.chronos.controller.Dispatcher;
import com.sonyericsson.ia.comp.chronos.controller.ResponseObject;
import com.sonyericsson.ia.model.support.listener.ModelObserver;
import com.sonyericsson.ia.model.support.service.ISupportService;
import com.sonyericsson.ia.model.support.service.ServiceFactory;

import java.io.File;
import java.net.URL;
import java.util.Locale;

/**
 * Action to intermediate user actions to retrieve some value using business
 * layer. Use Dispatcher class to inform the view when it is done.
 */
public class ToolsAction extends BaseAction<ISupportService> implements
        ModelObserver {

    /**
     * Identifies the e-manual result passed back to the activity given to openEmanualForResult.
     */
    public static final int EMANUAL_REQUEST_CODE = 5;

    public ToolsAction(Dispatcher dispatcher) {
        super(dispatcher);
    }

    /**
     * The URL getters return whatever the service builds for the given context; nothing is cached
     * here.
     */
    public String getSupportUrl(Context context) {
            return mService.getSupportUrl(context);
    }

    public String getTroubleShootingUrl(Context context) {
        return mService.getTroubleShootingUrl(context);
    }

    public String getForumUrl(Context context) {
        return mService.getForumUrl(context);
    }

    @Override
    protected ISupportService getBusinessService() {
        return (ISupportService) ServiceFactory.getInstance().getService(
                ISupportService.class);
    }

    /**
     * The open-tips flag is read and written through the service without a context.
     */
    public boolean doesSelfSupportOpenTipsScreen() {
        return mService.doesSelfSupportOpenTipsScreen();
    }

    public void setSelfSupportOpenTipsScreen(boolean openScreen) {
        mService.setSelfSupportOpenTipsScreen(openScreen);
    }

    public String getEmanualZippedPath(Context contex) {
        return mService.getEManualZippedPath(contex);
    }

    public String getEmanualUnzippedPath(Context context) {
        return mService.getEManualUnzippedPath(context);
    }

    public String getEmanualFileVersionName(Context context) {
        return mService.getEManualFileVersionName(context);
    }

    /**
     * Asynchronous; the service reports back through onChanged, which translates the result code
     * for the view.
     */
    public void verifyEmanualUpdate(Context context, float currentVersion) {
        mService.verifyEmanualUpdate(context,currentVersion,this);
        }

    public void downloadEmanualUpdate(Context context, URL downloadURL) {
        mService.downloadEmanualUpdate(context,this,downloadURL);

    }

    /**
     * CLEAR_TOP brings an existing EManual activity to the top instead of stacking another;
     * NEW_TASK is needed because a plain Context, not only an Activity, may start it.
     */
    public void openEmanual(Context context) {
        Intent emanualIntent = new Intent(context, EManual.class);
        emanualIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        emanualIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(emanualIntent);
    }

    /**
     * Like openEmanual, but started for a result under EMANUAL_REQUEST_CODE, so without
     * FLAG_ACTIVITY_NEW_TASK, which would deliver a cancelled result at once.
     */
    public void openEmanualForResult(Activity activity) {
        Intent emanualIntent = new Intent(activity, EManual.class);
        emanualIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivityForResult(emanualIntent, EMANUAL_REQUEST_CODE);

    }

    /**
     * Same flags and reasons as openEmanual, but shows MissingEmanualActivity.
     */
    public void openCustomizedEmanual(Context context) {
      //open customized emanual.
       Intent customEmanualIntent = new Intent(context,MissingEmanualActivity.class);
       customEmanualIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
       customEmanualIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
       context.startActivity(customEmanualIntent);
    }

    public void getEmanualVersion(Context context) {
        mService.getEmanualVersion(context,this);
    }

    @Override
    public void onChanged(Object objectChanged, ResultCode resultCode,
            Exception ex) {
        ResponseObject responseObject;
        // Switching on the enum means a null resultCode throws. Exactly one response is dispatched
        // per callback.
        switch (resultCode) {
        case EMANUAL_CHECK_VERSION_DONE:
            responseObject = new ResponseObject(objectChanged,
                    EmanualResponseCode.EMANUAL_CHECK_VERSION_SUCCESS);
            break;
        case EMANUAL_CHECK_VERSION_ERROR:
            responseObject = new ResponseObject(objectChanged,
                    EmanualResponseCode.EMANUAL_CHECK_VERSION_ERROR);
            break;
        case EMANUAL_CHECK_VERSION_FILE_NOT_FOUND:
            responseObject = new ResponseObject(objectChanged,
                    EmanualResponseCode.EMANUAL_CHECK_VERSION_FILE_NOT_FOUND);
            break;
        case EMANUAL_UPDATE:
            responseObject = new ResponseObject(objectChanged,
                    EmanualResponseCode.EMANUAL_UPDATE);
            break;
        case EMANUAL_UPDATE_SUCCESS:
            responseObject = new ResponseObject(objectChanged,
                    EmanualResponseCode.EMANUAL_UPDATE_SUCCESS);
            break;
        case EMANUAL_UPDATE_ERROR:
            responseObject = new ResponseObject(objectChanged,
                    EmanualResponseCode.EMANUAL_UPDATE_ERROR);
            break;
        case EMANUAL_NO_UPDATE:
            responseObject = new ResponseObject(objectChanged,
                    EmanualResponseCode.EMANUAL_NO_UPDATE);
            break;
        // The generic UPDATE and ERROR codes are reported as download codes, not as update-check
        // codes.
        case UPDATE:
            responseObject = new ResponseObject(objectChanged,
                    EmanualResponseCode.EMANUAL_DOWNLOAD_UPDATE);
            break;
        case ERROR:
            responseObject = new ResponseObject(objectChanged,
                    EmanualResponseCode.EMANUAL_DOWNLOAD_ERROR);
            break;
        case ERROR_MEMORY_FULL:
            responseObject = new ResponseObject(objectChanged,
                    EmanualResponseCode.ERROR_MEMORY_FULL);
            break;
        // Any code not listed above, DONE included, is reported to the view as a finished
        // download.
        default:
            responseObject = new ResponseObject(objectChanged,
                    EmanualResponseCode.EMANUAL_DOWNLOAD_SUCCESS);
            break;
        }
        dispatch(responseObject);
    }

    public boolean isDownloadingEmanualContent(){
        return mService.isDownloadingEmanual();
    }

    /**
     * Try to cancel the download process of Emanual content if it is running.
     */
    public void cancelEmanualContentDownload(){
      mService.cancelEmanualDownload();
    }

    /**
     * Try to cancel the process of checking for e-manual updates if it is running.
     */
    public void cancelEmanualUpdateVerification(){
        mService.cancelEmanualUpdateVerification();
      }

    public void deleteContent(Context context){
      mService.deleteEmanualTempContent(context);
    }

    /**
     * Paired with isDownloadDialogShow; both delegate to the service.
     */
    public void setDownloadDialogShow(boolean forceShow){
        mService.setDownloadDialogShow(forceShow);
    }

    public boolean isDownloadDialogShow(){
       return mService.isDownloadDialogShow();
    }

    /**
     * Both locales go to the service, which decides availability; unlike isEManualInstalled, no
     * file check happens here.
     */
    public boolean isLocalEmanualAvailable(Context context,String contentLocale, String defaultLocale){
        return mService.isLocalEmanualAvailable(context, contentLocale, defaultLocale);
    }

    /**
     * A non-empty URL is formatted by the service and passed through verifyOperatorURL before
     * opening. A null or empty one falls back to the service's default online e-manual URL, which
     * skips both steps. NEW_TASK lets a non-Activity context start the viewer.
     */
    public void openOnlineEmanual(Context context,String onlineEmanualURL){
        if(onlineEmanualURL!=null && onlineEmanualURL.length()>0){
            String url = mService.formatOnlineEmanualURL(context,onlineEmanualURL);
            String onlineOSURL = mService.verifyOperatorURL(url);
            Intent intent = new Intent(android.content.Intent.ACTION_VIEW,
                    Uri.parse(onlineOSURL));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
        else{
            Intent intent = new Intent(android.content.Intent.ACTION_VIEW,
                    Uri.parse(mService.getOnlineEmanualURL(context)));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }

    }

    /**
     * Separate from setLanguage below; each pair delegates to its own service methods.
     */
    public void setEmanualLanguage(Context context) {
        mService.setEmanualLanguage(context);
    }

    public boolean didEmanualLanguageChanged(Context context) {
        return mService.didEmanualLanguageChanged(context);
    }

    public boolean isEmanualLanguageAvailable(Context context) {
        return mService.isEmanualLanguageAvailable(context);
    }

    public int getSimMCC(Context context) {
        return mService.getSimMCC(context);
    }

    public int getNetworkMCC(Context context) {
        return mService.getNetworkMCC(context);
    }

    public void setLanguage(Context context) {
        mService.setLanguage(context);
    }

    public boolean didLanguageChanged(Context context) {
        return mService.didLanguageChanged(context);
    }

    /**
     * Looks for index.html under the content location, first in the folder for the current default
     * locale's language and country, then in the default content folder, and returns false only
     * when neither exists. For example, with a content location of /emanual and a locale folder of
     * de, it checks /emanual/de/index.html and then the same file under the default folder.
     */
    public boolean isEManualInstalled(Context context) {
        String contentLocation = context.getString(R.string.emanual_strings_content_location_txt);
        String defaultContentFolder = EManualContentLocale.getDefaultContentLocale(context);
        String language = Locale.getDefault().getLanguage();
        String country = Locale.getDefault().getCountry();
        String contentFolder = EManualContentLocale.getContentLocale(language,country);
        String finalPath = new StringBuilder(contentLocation).append("/")
                .append(contentFolder).append("/index.html").toString();
        boolean emanualInstalled = true;
        File tempFile = new File(finalPath);
        if(!tempFile.exists()){
            finalPath = new StringBuilder(contentLocation).append("/").
                    append(defaultContentFolder).append("/index.html").toString();
            tempFile = new File(finalPath);
            if(!tempFile.exists()){
                emanualInstalled = false;
            }
        }
        return emanualInstalled;

    }

    public boolean isEmanualCheckingForUpdates(){
       return mService.isEmanualCheckingForUpdates();
    }

    /**
     * Package and class names come from the service separately, one getter each for settings
     * download and software update.
     */
    public String getSettingsDownloadPackage(Context context) {
        return mService.getSettingsDownloadPackage(context);
    }

    public String getSettingsDownloadClass(Context context) {
        return mService.getSettingsDownloadClass(context);
    }

    public String getSoftwareUpdatePackage(Context context) {
        return mService.getSoftwareUpdatePackage(context);
    }

    public String getSoftwareUpdateClass(Context context) {
        return mService.getSoftwareUpdateClass(context);
    }

}
