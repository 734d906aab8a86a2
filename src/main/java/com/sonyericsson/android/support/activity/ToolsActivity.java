/*
 * Shows the tools list through ToolsView and acts on its requests: an internet-settings broadcast,
 * the battery optimizer, software update and provider registration. Software update first checks
 * the additional-charges consent. Without consent it shows the charges dialog with the request as
 * the flow to resume. Dialogs share one mListener, which request sets before it runs a dialog and
 * onPrepareDialog binds and then clears. onResume removes the last prepared dialog.
 */
package com.sonyericsson.android.support.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Button;
import android.widget.CheckBox;

import com.sonyericsson.android.support.R;
import com.sonyericsson.android.support.action.ToolsAction;
import com.sonyericsson.android.support.controller.RequestKeys;
import com.sonyericsson.android.support.listener.AdditionalChargesCheckBoxListener;
import com.sonyericsson.android.support.listener.AdditionalChargesDialog;
import com.sonyericsson.android.support.listener.ButtonOnClickListener;
import com.sonyericsson.android.support.listener.NoRadioAccessListener;
import com.sonyericsson.android.support.utils.ActivityHelper;
import com.sonyericsson.android.support.view.ToolsView;
import com.sonyericsson.ia.comp.chronos.controller.Controller;
import com.sonyericsson.ia.comp.chronos.controller.Dispatcher;
import com.sonyericsson.ia.comp.chronos.controller.ResponseObject;
import com.sonyericsson.ia.comp.chronos.controller.ViewHolder;
import com.sonyericsson.ia.comp.chronos.view.ViewSet;
import com.sonyericsson.ia.model.support.preferences.SupportPreferences;

/**
 * Screen for the Tools section, displays the list of available utilities and tweaks.
 */
public class ToolsActivity extends UserSupportListActivity implements Controller, ViewHolder, Dispatcher {
    private ViewSet mView;
    private DialogInterface.OnClickListener mListener = null;
    /**
     * Id of the last prepared dialog, or -1 for none; it belongs to each instance.
     */
    private int mCurrentDialog = -1;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screen_list);

        if (ActivityHelper.isReverseWriting()) {
            ActivityHelper.revertWindowTitle(this);
        }

        ToolsAction action = new ToolsAction(this);
        // The view gets the settings-download package and class that ToolsAction resolves.
        mView = new ToolsView(this,
                action.getSettingsDownloadPackage(this.getContext()), action.getSettingsDownloadClass(this.getContext()));

        if (ActivityHelper.isReverseWriting()) {
            ActivityHelper.revertWindowTitle(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every resume drops the last prepared dialog, so its next show builds it again through
        // onCreateDialog with the listener current at that time.
        if (mCurrentDialog != -1) {
            removeDialog(mCurrentDialog);
            mCurrentDialog = -1;
        }
    }

    public Context getContext() {
        return this;
    }

    public ResponseObject request(final Bundle parameters) {
        // The request kind is the Serializable stored under phoneoptimizer.controller.request.
        // Kinds not listed do nothing, and every branch returns null.
        RequestKeys.MainRequests request = (RequestKeys.MainRequests)parameters.getSerializable("phoneoptimizer.controller.request");
        switch (request) {
            case OPEN_INTERNET_SETTINGS :
                try {
                    // Broadcast with the user-interaction extra set. A SecurityException from
                    // sending is logged, and the tap has no other effect.
                    Intent intent = new Intent("com.sonyericsson.r2r.client.intent.action.ACTION_R2R_START");
                    intent.putExtra("com.sonyericsson.r2r.client.intent.extra.EXTRA_USER_INTERACTION", true);
                    this.sendBroadcast(intent);
                } catch (SecurityException e) {
                    Log.e("SE-Support", "Not able to open internet settings.", e);
                }
                break;
            case OPEN_BATTERY_OPTIMIZER :
                final Intent intent = new Intent(this, BatteryOptimizerActivity.class);
                startActivityForResult(intent, 0);
                break;
            case OPEN_SOFTWARE_UPDATE :
                ToolsAction action = new ToolsAction(this);
                // Without accepted charges the update does not start. The charges listener is set
                // and told to resume OPEN_SOFTWARE_UPDATE on mView before the dialog runs, because
                // onPrepareDialog binds mListener and then clears it.
                if (action.getClientProperties(this).isAdditionalChargesAccepted()) {
                    Intent updateIntent = new Intent("com.sonyericsson.android.fota.action.SEARCH_FOR_UPDATE");
                    startActivity(updateIntent);
                } else {
                    mListener = new AdditionalChargesDialog(this, AdditionalChargesDialog.TOOLS_ACTIVITY, action);
                    ((AdditionalChargesDialog)mListener).setNormalFlowEvent(mView, request);
                    ActivityHelper.runDialog(this, ActivityHelper.ADDITIONAL_CHARGES_DIALOG);
                }
                break;
            case OPEN_REGISTRATION_ACTIVITY :
                final Intent reg = new Intent(this, ProvidersRegisterActivity.class);
                // CLEAR_TOP plus NEW_TASK start registration in a task and clear any activities
                // above an existing instance.
                reg.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                reg.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(reg);
                break;
            default :
                break;
        }
        return null;
    }

    public boolean handleResponse(final ResponseObject response) {
        // Returns false for every response.
        return false;
    }

    public long getLongPreference(final String key) {
        // Returns 0 for every key.
        return 0;
    }

    public String getPreference(final String key) {
        // Returns null for every key.
        return null;
    }

    /**
     * On create dialog.
     * 
     * @param id Dialog id.
     * @return The dialog created.
     */
    protected Dialog onCreateDialog(final int id) {
        // The dialog keeps the listener held at this moment; onPrepareDialog binds the same one.
        return ActivityHelper.onCreateDialog(this, id, mListener);
    }

    @Override
    protected void onPrepareDialog(final int id, final Dialog dialog) {
        super.onPrepareDialog(id, dialog);
        // Both buttons of the no-radio dialog are bound again on each show.
        if (id == ActivityHelper.NO_RADIO_ACCESS_DIALOG) {
            // mListener is usually null here because the last onPrepareDialog cleared it, so the
            // default listener is built for the buttons.
            if (mListener == null) {
                mListener = new NoRadioAccessListener(getContext());
            }
            String dialogPositive = getResources().getString(R.string.support_dialog_button_ok_txt);
            String dialogNegative = getResources().getString(R.string.support_dialog_button_no_txt);

            ((AlertDialog)dialog).setButton(DialogInterface.BUTTON_POSITIVE, dialogPositive, mListener);
            ((AlertDialog)dialog).setButton(DialogInterface.BUTTON_NEGATIVE, dialogNegative, mListener);

        } else if (id == ActivityHelper.ADDITIONAL_CHARGES_DIALOG) {
            // The listener is null when the dialog is shown again without request running first,
            // e.g. after onResume removed it. The new listener here is built without
            // setNormalFlowEvent.
            if (mListener == null) {
                final ToolsAction action = new ToolsAction(this);
                mListener = new AdditionalChargesDialog(this, AdditionalChargesDialog.TOOLS_ACTIVITY, action);
            }

            final CheckBox checkBox = (CheckBox)dialog.findViewById(android.R.id.checkbox);
            boolean notShowAgain = SupportPreferences.getInstance(this).getBooleanPreferenceValue(
                    SupportPreferences.PreferenceType.DO_NOT_SHOW_DATA_CHARGES_AGAIN);
            checkBox.setChecked(notShowAgain);
            checkBox.setOnClickListener(new AdditionalChargesCheckBoxListener(mListener));

            ButtonOnClickListener listener = new ButtonOnClickListener(mListener, DialogInterface.BUTTON_POSITIVE, dialog);
            // Here OK sits on the left button and cancel on the right.
            Button button = (Button)dialog.findViewById(R.id.buttonLeft);
            button.setText(R.string.support_dialog_button_ok_txt);
            button.setOnClickListener(listener);

            listener = new ButtonOnClickListener(mListener, DialogInterface.BUTTON_NEGATIVE, dialog);
            button = (Button)dialog.findViewById(R.id.buttonRight);
            button.setText(R.string.support_dialog_button_cancel_txt);
            button.setOnClickListener(listener);
        }
        // Recorded so onResume can remove this dialog.
        mCurrentDialog = id;
        mListener = null; // We have to clear listener reference because we only have 1
        // listener for all dialogs
    }
}
