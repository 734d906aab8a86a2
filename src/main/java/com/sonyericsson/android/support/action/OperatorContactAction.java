/*
 * Reads operator-specific properties from the support service and wraps them in an
 * OperatorCustomSettingsBean, either synchronously through getOperatorCustomSettings or
 * asynchronously through getOperatorCustomSettingsAsync, whose result arrives in onChanged and is
 * dispatched with ResponseCode.RESET. Both paths have the same side effect: when the operator has
 * the data charges dialog disabled, the internet additional charges state is set to true and the
 * DO_NOT_SHOW_DATA_CHARGES_AGAIN preference is stored. The async path reads mContext, so it needs
 * the constructor that takes a context.
 */
package com.sonyericsson.android.support.action;

import android.content.Context;

import com.sonyericsson.android.support.bean.OperatorCustomSettingsBean;
import com.sonyericsson.ia.comp.chronos.controller.Dispatcher;
import com.sonyericsson.ia.comp.chronos.controller.ResponseCode;
import com.sonyericsson.ia.comp.chronos.controller.ResponseObject;
import com.sonyericsson.ia.model.support.listener.ModelObserver;
import com.sonyericsson.ia.model.support.preferences.SupportPreferences;
import com.sonyericsson.ia.model.support.service.ISupportService;
import com.sonyericsson.ia.model.support.service.ServiceFactory;
import com.sonyericsson.ia.model.support.utils.OperatorProperties;

public class OperatorContactAction extends BaseAction<ISupportService> implements ModelObserver {

    /**
     * Set only by the two-argument constructor; onChanged dereferences it, so with the
     * one-argument constructor it stays null.
     */
    private Context mContext;

    public OperatorContactAction(Dispatcher dispatcher, Context appContext) {
        super(dispatcher);
        mContext = appContext;
    }

    public OperatorContactAction(Dispatcher dispatcher) {
        super(dispatcher);
    }

    @Override
    protected ISupportService getBusinessService() {
        return (ISupportService)ServiceFactory.getInstance().
                getService(ISupportService.class);
    }

    public OperatorCustomSettingsBean getOperatorCustomSettings(Context context) {
        OperatorProperties props = mService.getOperatorProperties(context);
        OperatorCustomSettingsBean settings = new OperatorCustomSettingsBean(props);
        // The bean is built before this check and returned in both cases; only a disabled dialog
        // records the charges as accepted and stores the never-show preference.
        if(!props.isDataChargesDialogEnabled()){
            //the feature is not enabled so return true
         getClientProperties(context).setInternetAdditionalChargesState(context,true);
         SupportPreferences prefs = SupportPreferences.getInstance(context);
         prefs.addPreference(
             SupportPreferences.PreferenceType.DO_NOT_SHOW_DATA_CHARGES_AGAIN, true);
     }
        return settings;

    }

    public void getOperatorCustomSettingsAsync(Context context) {
        mService.getOperatorPropertiesAsync(context,this);
    }

    @Override
    public void onChanged(Object obj, ResultCode resultCode, Exception ex) {
        // Only DONE is handled; other result codes and any exception produce no dispatch. The
        // properties are read again from the OperatorProperties instance, not taken from obj.
        if(resultCode == ResultCode.DONE){
            OperatorProperties props = OperatorProperties.getInstance(mContext.getApplicationContext());
            OperatorCustomSettingsBean settings = new OperatorCustomSettingsBean(props);
            if(!props.isDataChargesDialogEnabled()){
                //the feature is not enabled so return true
             getClientProperties(mContext).setInternetAdditionalChargesState(mContext,true);
             SupportPreferences prefs = SupportPreferences.getInstance(mContext);
             prefs.addPreference(
                 SupportPreferences.PreferenceType.DO_NOT_SHOW_DATA_CHARGES_AGAIN, true);
         }
            dispatch(new ResponseObject(settings, ResponseCode.RESET));
            }
    }

}
