/*
 * Runs local help-topic searches and hands out search-engine URLs, forwarding each call to the
 * support service. startSearch first reads operator settings synchronously through a throwaway
 * OperatorContactAction to choose between the mainland China and the default offline topic XML. It
 * then starts the search with this class as observer, and results come back through onChanged as
 * UPDATE responses or, on error, as the exception. Reading the settings also applies that action's
 * data charges preference side effect.
 */
package com.sonyericsson.android.support.action;

import android.content.Context;

import com.sonyericsson.android.support.R;
import com.sonyericsson.android.support.bean.OperatorCustomSettingsBean;
import com.sonyericsson.ia.comp.chronos.controller.Dispatcher;
import com.sonyericsson.ia.comp.chronos.controller.ResponseCode;
import com.sonyericsson.ia.comp.chronos.controller.ResponseObject;
import com.sonyericsson.ia.model.support.listener.ModelObserver;
import com.sonyericsson.ia.model.support.preferences.SupportPreferences;
import com.sonyericsson.ia.model.support.service.ISupportService;
import com.sonyericsson.ia.model.support.service.ServiceFactory;

public class SearchAction extends BaseAction<ISupportService> implements ModelObserver {

    public SearchAction(Dispatcher dispatcher) {
        super(dispatcher);
    }

    @Override
    protected ISupportService getBusinessService() {
        return (ISupportService)ServiceFactory.getInstance().
                getService(ISupportService.class);
    }

    public void startSearch(Context context, String query) {
        // A null dispatcher is enough here because only the synchronous getOperatorCustomSettings
        // call is used, and it does not dispatch.
        OperatorContactAction operatorAction =
                new OperatorContactAction(null, (context.getApplicationContext()));
        OperatorCustomSettingsBean customSettings = operatorAction.getOperatorCustomSettings(context);
        // isMainlandChina selects offline_topics_china; every other setting uses offline_topics.
        if(customSettings.isMainlandChina){
            mService.startLocalSearch(context, this, query, context.getResources().
                    getXml(R.xml.offline_topics_china));
        }
        else{
            mService.startLocalSearch(context, this, query, context.getResources().
                    getXml(R.xml.offline_topics));
        }

    }

    @Override
    public void onChanged(Object objectChanged, ResultCode resultCode,
            Exception ex) {
        // ERROR sends the exception, not the object; YOU_TUBE_DATA_LOADED and CANCEL are dropped;
        // any other code, including DONE, is forwarded as UPDATE with the changed object.
        if (resultCode == ResultCode.ERROR) {
            dispatch(new ResponseObject(ex));
        } else if (resultCode != ResultCode.YOU_TUBE_DATA_LOADED
                && resultCode != ResultCode.CANCEL) {
            dispatch(new ResponseObject(objectChanged, ResponseCode.UPDATE));
        }
    }

    public String getSearchURL(Context context, String query) {
        return mService.getSearchEngineURL(context, query);
    }

    public String getGoogleSearchURL(Context context, String query) {
        return mService.getGoogleSearchURL(context, query);
    }

    public String getBaiduSearchURL(Context context, String query) {
        return mService.getBaiduSearchURL(context, query);
    }

    public void setSearchLanguage(Context context) {
        mService.setSearchLanguage(context);
    }

    public boolean didPhoneLanguageChanged(Context context) {
        return mService.didPhoneLanguageChanged(
                SupportPreferences.PreferenceType.PHONE_LANGUAGE_SEARCH, context);
    }

    public void storeSuggetion(Context context, String query) {
        mService.storeSuggestion(context.getApplicationContext(), query);

    }
}
