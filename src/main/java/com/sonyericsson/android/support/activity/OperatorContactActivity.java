/*
 * Shows the operator's contact options as a list and turns each choice into an outgoing intent:
 * email, dialer, web browser, or one of three customized service URLs. onCreate loads the operator
 * settings through the action and hands them to the view, which calls back into request with a
 * request key in a Bundle. Web requests first go through a connectivity check whose callbacks, in
 * the inner OpenBrowser, open the browser, show a no-radio dialog or, when roaming, may show an
 * additional-charges dialog. mListener is shared state: the code that asks for a dialog sets it,
 * and onPrepareDialog wires it to that dialog's buttons. mCurrentDialog remembers the last
 * prepared dialog so onResume can discard it.
 */
package com.sonyericsson.android.support.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.widget.Button;
import android.widget.CheckBox;

import com.sonyericsson.android.support.R;
import com.sonyericsson.android.support.action.INetworkAccess;
import com.sonyericsson.android.support.action.OperatorContactAction;
import com.sonyericsson.android.support.bean.OperatorCustomSettingsBean;
import com.sonyericsson.android.support.controller.RequestKeys;
import com.sonyericsson.android.support.listener.AdditionalChargesCheckBoxListener;
import com.sonyericsson.android.support.listener.AdditionalChargesDialog;
import com.sonyericsson.android.support.listener.ButtonOnClickListener;
import com.sonyericsson.android.support.listener.NoRadioAccessListener;
import com.sonyericsson.android.support.utils.ActivityHelper;
import com.sonyericsson.android.support.view.OperatorContactView;
import com.sonyericsson.ia.comp.chronos.controller.Controller;
import com.sonyericsson.ia.comp.chronos.controller.Dispatcher;
import com.sonyericsson.ia.comp.chronos.controller.ResponseCode;
import com.sonyericsson.ia.comp.chronos.controller.ResponseObject;
import com.sonyericsson.ia.comp.chronos.controller.ViewHolder;
import com.sonyericsson.ia.model.support.preferences.SupportPreferences;

import java.io.Serializable;

/**
 * Operator contact activity. This activity provides a screen list with the
 * ways to contact the operator: via phone, via email, via web browser or via
 * the operator's customized services.
 */
public class OperatorContactActivity extends UserSupportListActivity implements Controller, ViewHolder, Dispatcher {

    /** Current dialog displayed */
    private int mCurrentDialog = -1;

    /** Operator contact view */
    private OperatorContactView mView;

    /** Operator contact action */
    private OperatorContactAction mAction;

    /**
     * Click listener for the dialogs. noRadioAccess and showAdditionalChargesDialog replace it
     * before their dialogs run, and onPrepareDialog creates a default one only when it is still
     * null.
     */
    private DialogInterface.OnClickListener mListener;

    /**
     * Settings are loaded once in onCreate, and request reads the email, phone, www and service
     * URLs from them, so request must not run before onCreate.
     */
    private OperatorCustomSettingsBean mSettings;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.screen_list);
                
        mView = new OperatorContactView(this);
        mAction = new OperatorContactAction(this, this.getApplicationContext());

        mSettings = mAction.getOperatorCustomSettings(this);
        // The settings are wrapped in a success response because the view's populate takes a
        // ResponseObject.
        ResponseObject response = new ResponseObject(mSettings, ResponseCode.SUCCESS);
        mView.populate(response);
                
        if (ActivityHelper.isReverseWriting()) {
            ActivityHelper.revertWindowTitle(this);
        }
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    protected void onResume() {
        super.onResume();
        
        // Removes the dialog prepared before the pause, so it is built again with the current
        // listener the next time it runs; -1 means no dialog.
        if (mCurrentDialog != -1) {
            this.removeDialog(mCurrentDialog);
            mCurrentDialog = -1;
        }
    }

    @Override
    public long getLongPreference(final String key) {
        return 0;
    }

    @Override
    public String getPreference(final String key) {
        return null;
    }

    @Override
    public ResponseObject request(final Bundle params) {
        // A null Bundle does nothing. Every branch returns null, so the result shows up only
        // through the activities that are started.
        if (params != null) {
            // The view must put a MainRequests value under this key.
            RequestKeys.MainRequests request = (RequestKeys.MainRequests)
                    params.getSerializable("operatorcontact.controller.request");

            switch (request) {
                case SEND_OPERATOR_CONTACT_EMAIL:
                    Intent emailIntent = new Intent(Intent.ACTION_VIEW);
                    emailIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    emailIntent.setType("plain/text");
                    // The email setting gets the mailto: prefix and is opened with a view intent
                    // in a new task.
                    String email = "mailto:" + mSettings.email;
                    emailIntent.setData(Uri.parse(email));
                    startActivity(emailIntent);
                    break;

                case CALL_OPERATOR_CONTACT_PHONE:
                    // ACTION_DIAL opens the dialer with the number filled in but does not place
                    // the call; for example, phone 123 gives tel:123.
                    Intent callIntent = new Intent(Intent.ACTION_DIAL);
                    String phone = "tel:" + mSettings.phone;
                    callIntent.setData(Uri.parse(phone));
                    callIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(callIntent);
                    break;

                case ACCESS_OPERATOR_CONTACT_WEB:
                    OpenBrowser openBrowser = new OpenBrowser();
                    String url = mSettings.www;
                    
                    try {
                        if (url != null && url.contains("://")) {
                            openBrowser.url = url;
                        } else {
                            openBrowser.url = "http://" + url;
                        }
    
                        // This follow-up key is the one the additional-charges dialog replays if
                        // the user accepts the charges while roaming.
                        openBrowser.request = RequestKeys.MainRequests
                                .ACCESS_OPERATOR_CONTACT_WEB_FROM_DIALOG;
    
                        // The connectivity result picks the OpenBrowser callback: onHome opens the
                        // URL, noRadioAccess shows the no-radio dialog, and onRoaming may ask
                        // about charges.
                        ActivityHelper.checkConnectivity(this, openBrowser, mAction);

                    } catch (ActivityNotFoundException e) {
                        Log.e("SE-Support",
                                "Invalid scheme: " + url);
                    }
                    break;

                // Re-entry after the charges dialog: the URL is built the same way but opened
                // directly through onHome, with no second connectivity check, so the dialog does
                // not appear again.
                case ACCESS_OPERATOR_CONTACT_WEB_FROM_DIALOG:
                    OpenBrowser openBrowserDialog = new OpenBrowser();
                    String urlDialog = mSettings.www;
                    
                    try {
                        if (urlDialog != null && urlDialog.contains("://")) {
                            openBrowserDialog.url = urlDialog;
                        } else {
                            openBrowserDialog.url = "http://" + urlDialog;
                        }
                        
                        openBrowserDialog.onHome();
                    } catch (ActivityNotFoundException e) {
                        Log.e("SE-Support",
                                "Invalid scheme: " + urlDialog);
                    }
                    break;

                case OPEN_OPERATOR_CUSTOMIZED_SERVICE1:
                    // Each customized service opens its own configured URL.
                    handleOperatorCustomizedService(mSettings.service1URL);
                    break;

                case OPEN_OPERATOR_CUSTOMIZED_SERVICE2:
                    handleOperatorCustomizedService(mSettings.service2URL);
                    break;

                case OPEN_OPERATOR_CUSTOMIZED_SERVICE3:
                    handleOperatorCustomizedService(mSettings.service3URL);
                    break;

                default:
                    break;
            }
        }
        
        return null;
    }
    
    /**
     * Handle the URL of customized operator service.
     * @param serviceURL the customized operator service URL.
     */
    private void handleOperatorCustomizedService(String serviceURL) {
        if (serviceURL != null) {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW);
            
            if (serviceURL != null && serviceURL.contains("://")) {
                browserIntent.setData(Uri.parse(serviceURL));
            } else {
                browserIntent.setData(Uri.parse("http://" + serviceURL));
            }
            browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(browserIntent);
        }
    }

    @Override
    protected Dialog onCreateDialog(final int id) {       
        // ActivityHelper builds every dialog with whichever listener is current when the dialog is
        // first created.
        return ActivityHelper.onCreateDialog(this, id, mListener);
    }

    @Override
    public boolean handleResponse(final ResponseObject response) {
        return false;
    }

    /**
     * Replaces mListener before runDialog. onPrepareDialog keeps a non-null listener, so it wires
     * this charges listener, bound to the view and the request, to the buttons.
     */
    private void showAdditionalChargesDialog(final Serializable request) {
            // The operator screen's type and the view/request pair let the dialog resume the original request once
            // the user accepts the charges.
            mListener = new AdditionalChargesDialog(
            		this.getContext(), AdditionalChargesDialog.OPERATOR_ACTIVITY, mAction);

        ((AdditionalChargesDialog) mListener).setNormalFlowEvent(mView, request);

        ActivityHelper.runDialog(this, ActivityHelper.ADDITIONAL_CHARGES_DIALOG);
    }

    @Override
    protected void onPrepareDialog(final int id, final Dialog dialog) {
        super.onPrepareDialog(id, dialog);

        // The no-radio dialog gets OK and No buttons. Both are routed to mListener and differ only
        // in the button constant they pass.
        if (id == ActivityHelper.NO_RADIO_ACCESS_DIALOG) {
            if (mListener == null) {
                mListener = new NoRadioAccessListener(getContext());
            }

            String textPositive = getResources().getString(
            		R.string.support_dialog_button_ok_txt);
            String textNegative = getResources().getString(
            		R.string.support_dialog_button_no_txt);

            ((AlertDialog) dialog).setButton(DialogInterface.BUTTON_POSITIVE, textPositive,
                    mListener);

            ((AlertDialog) dialog).setButton(DialogInterface.BUTTON_NEGATIVE, textNegative,
                    mListener);
        } else if (id == ActivityHelper.ADDITIONAL_CHARGES_DIALOG) {
            // A null listener or action means the normal flow did not set them, so defaults are
            // built here; a listener built this way has no normal-flow event set.
            if (mListener == null) {
                if (mAction == null) {
                    mAction = new OperatorContactAction(this, this.getApplicationContext());
                }

                mListener = new AdditionalChargesDialog(this.getContext(),
                		AdditionalChargesDialog.OPERATOR_ACTIVITY, mAction);
            }

            // The checkbox starts from the stored do-not-show-again preference, and its clicks go
            // to the current listener.
            CheckBox checkBox = (CheckBox) dialog.findViewById(android.R.id.checkbox);
            boolean checked = SupportPreferences.getInstance(this).getBooleanPreferenceValue(
                    SupportPreferences.PreferenceType.DO_NOT_SHOW_DATA_CHARGES_AGAIN);
            checkBox.setChecked(checked);
            checkBox.setOnClickListener(new AdditionalChargesCheckBoxListener(mListener));

            // The layout's own buttons are wired by hand. The right one is positive (OK) and the
            // left one is negative (Cancel), and each passes the dialog to ButtonOnClickListener.
            ButtonOnClickListener listener = new ButtonOnClickListener(mListener,
                    DialogInterface.BUTTON_POSITIVE, dialog);
            Button rightButton = (Button) dialog.findViewById(R.id.buttonRight);
            rightButton.setText(R.string.support_dialog_button_ok_txt);
            rightButton.setOnClickListener(listener);

            ButtonOnClickListener cancelButtonListener = new ButtonOnClickListener(mListener,
                    DialogInterface.BUTTON_NEGATIVE, dialog);
            Button leftButton = (Button) dialog.findViewById(R.id.buttonLeft);
            leftButton.setText(R.string.support_dialog_button_cancel_txt);
            leftButton.setOnClickListener(cancelButtonListener);

        }

        // Recorded so that onResume can remove this dialog.
        mCurrentDialog = id;
    }

    /**
     * Network callbacks for opening url. The request field holds the key the charges dialog
     * replays.
     */
    private class OpenBrowser implements INetworkAccess {

        public String url;

        public RequestKeys.MainRequests request;

        @Override
        public void noRadioAccess() {
            mListener = new NoRadioAccessListener(OperatorContactActivity.this.getContext());

            ActivityHelper.runDialog(OperatorContactActivity.this, ActivityHelper.NO_RADIO_ACCESS_DIALOG);
        }

        @Override
        public void onHome() {
            startActivity();
        }

        @Override
        public void onRoaming() {
            // Reads the stored client property for whether additional charges were already
            // accepted.
            boolean acceptCharges = mAction.getClientProperties(OperatorContactActivity.this)
                    .isAdditionalChargesAccepted();
            
            SupportPreferences prefs = SupportPreferences.getInstance(OperatorContactActivity.this
                    .getContext());

            // Only when charges are accepted and the do-not-show preference is set does it show
            // the roaming toast and open the URL at once. Any other combination, for example
            // charges not yet accepted, shows the additional-charges dialog instead.
            if (acceptCharges && (!acceptCharges
                    || prefs.getBooleanPreferenceValue(SupportPreferences.PreferenceType.DO_NOT_SHOW_DATA_CHARGES_AGAIN))) {

                ActivityHelper.runToast(OperatorContactActivity.this,
                        R.string.support_dialog_msg_roaming_txt);
                startActivity();
            } else {
                showAdditionalChargesDialog(request);
            }
        }

        private void startActivity() {
            // Opens url in a new task. url must already carry a scheme, which request ensures.
            Intent genericIntent = new Intent(Intent.ACTION_VIEW);
            genericIntent.setData(Uri.parse(url));
            genericIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            OperatorContactActivity.this.startActivity(genericIntent);
        }
    }
}
