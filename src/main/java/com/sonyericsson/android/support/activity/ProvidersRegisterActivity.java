/*
 * Shows the registration providers and license links, reloading the provider list each time the
 * activity resumes. onResume asks the service for a provider cursor, and bindView shows a progress
 * dialog, checks free space in the app's files directory and registers an observer on the cursor.
 * When the cursor reports a change, the observer hides the progress dialog and fills the view with
 * providers or an error state, or shows a no-space, no-radio or connect-error dialog. onPause
 * unregisters that observer and closes the cursor. User actions come back through request, which
 * checks connectivity before opening terms of use, the privacy policy or a provider's
 * registration.
 */
package com.sonyericsson.android.support.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.ContentObserver;
import android.os.Bundle;
import android.os.StatFs;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.sonyericsson.android.support.R;
import com.sonyericsson.android.support.action.BaseAction;
import com.sonyericsson.android.support.action.INetworkAccess;
import com.sonyericsson.android.support.controller.RequestKeys;
import com.sonyericsson.android.support.listener.NoRadioAccessListener;
import com.sonyericsson.android.support.listener.ProvidersRegisterListener;
import com.sonyericsson.android.support.utils.ActivityHelper;
import com.sonyericsson.android.support.view.RegistrationView;
import com.sonyericsson.ia.comp.chronos.controller.Dispatcher;
import com.sonyericsson.ia.comp.chronos.controller.ResponseObject;
import com.sonyericsson.ia.comp.chronos.controller.ViewHolder;
import com.sonyericsson.ia.comp.connect.ConnectActivity;
import com.sonyericsson.ia.comp.connect.RESTStatusCode;
import com.sonyericsson.ia.comp.connect.database.IProvider;
import com.sonyericsson.ia.comp.connect.database.JSONCursor;
import com.sonyericsson.ia.comp.connect.database.ProviderCursor;
import com.sonyericsson.ia.model.support.preferences.SupportPreferences;
import com.sonyericsson.ia.model.support.service.ISupportService;
import com.sonyericsson.ia.model.support.utils.WLog;

import java.io.File;
import java.net.MalformedURLException;

/**
 * Activity to handle all registration options view.
 */
public class ProvidersRegisterActivity extends ConnectActivity implements ViewHolder, Dispatcher {
    /**
     * Minimum free disk space (in bytes) required to enable the license
     * buttons.
     */
    private static final long MIN_AMOUNT_MEM_REQUIRED = 100000;

    /** No dialog shown */
    private static final int NO_DIALOG = -1;

    /** LOG TAG */
    private static final String TAG = ProvidersRegisterActivity.class.getSimpleName();

    /** Current dialog displayed */
    private int mCurrentDialog = NO_DIALOG;

    /**
     * A new view is created on every bindView, so each resume gets a fresh one. Dialog listeners
     * take the instance that is current when the dialog is created.
     */
    private RegistrationView mView;

    /** Cursor bound on the last resume. */
    private ProviderCursor mCursor;

    /** Observer registered on the last bound cursor. */
    private ContentObserver mCursorObserver;

    @Override
    protected void bindView(final ProviderCursor cursor) {

        // The progress dialog stays up until the cursor's first change notification, or until the
        // user cancels it, which finishes the activity.
        showDialog(ActivityHelper.REGISTRATION_PROVIDERS_CHECK_PROGRESS_DIALOG);
        File filesDir = getFilesDir();
        // -1 marks an unknown size. It fails the greater-than check, so the license buttons are
        // not enabled here when getFilesDir returns null.
        long memAvail = -1;
        mView = new RegistrationView(this);
 
        if (filesDir == null) {
            Log.e(TAG, "getFilesDir() returned null!");        
        } else {
            memAvail = getAvailableMemorySize(filesDir.getAbsolutePath());
        }

        // The buttons are enabled only when free space is strictly above 100000 bytes; exactly
        // 100000 does not enable them.
        if(memAvail > MIN_AMOUNT_MEM_REQUIRED) {
            mView.setLicenseButtons(true);
        }
        
        // Created up front so the observer can pass it to the connectivity check later.
        final BaseAction<ISupportService> onChangeAction = new BaseAction<ISupportService>(this);

		// The observer is stored in mCursorObserver so onPause can unregister it from the same
		// cursor.
		cursor.registerContentObserver(mCursorObserver = new ContentObserver(null) {
            @Override
            public void onChange(final boolean selfChange) {
                hideDialog(ActivityHelper.REGISTRATION_PROVIDERS_CHECK_PROGRESS_DIALOG);
                WLog.d("SE-Support", "Cursor notification received... "
                        + cursor.getStatus());
                // Free space is measured again when the notification arrives, since it may have
                // changed after bindView.
                File filesDir = getFilesDir();
                long memAvail = -1;
        
                if (filesDir == null) {
                    Log.e(TAG, "getFilesDir() returned null!");        
                } else {
                    memAvail = getAvailableMemorySize(filesDir.getAbsolutePath());
                }
                
                // A readable first row means a reply arrived. With low space, the view shows the
                // error state and the no-space dialog appears. Otherwise a REST success status
                // fills the provider list, and any other status shows the error state.
                if (!JSONCursor.CursorStatus.ERROR.equals(cursor.getStatus()) && cursor.moveToFirst()) {
                    int status = cursor.getRequestStatus();

                    if (memAvail <= MIN_AMOUNT_MEM_REQUIRED) {
                        mView.populate(new ResponseObject(cursor, RegistrationView.RegResponseCode.ERROR));
                        mView.setLicenseButtons(false);
                        showDialog(ActivityHelper.NO_SPACE_LEFT_DIALOG);
                    } else {
                        mView.setLicenseButtons(true);
                        if (status == RESTStatusCode.SUCCESS.value()) {
                            mView.populate(new ResponseObject(cursor, RegistrationView.RegResponseCode.PROVIDER));
                        } else {
                            mView.populate(new ResponseObject(cursor, RegistrationView.RegResponseCode.ERROR));
                        }
                    }
                } else if (!isFinishing()) {
                    
                    if (memAvail <= MIN_AMOUNT_MEM_REQUIRED) {
                        mView.setLicenseButtons(false);
                        showDialog(ActivityHelper.NO_SPACE_LEFT_DIALOG);
                    } else {
                        ActivityHelper.checkConnectivity(getContext(), new INetworkAccess() {
                            @Override
                            public void noRadioAccess() {
                                showDialog(ActivityHelper.NO_RADIO_ACCESS_DIALOG);
                            }
    
                            @Override
                            public void onHome() {
                                showDialog(ActivityHelper.CONNECT_ERROR_DIALOG);
                            }
    
                            @Override
                            public void onRoaming() {
                                showDialog(ActivityHelper.CONNECT_ERROR_DIALOG);
                            }
                        }, onChangeAction);
                    }

                }
            }
        });
    }
    
    /**
     * Gets the amount of free space available on the device.
     * @param path the root of the partition of the device you want to query.
     * @return the amount of free disk space available to the application. 
     */
    private long getAvailableMemorySize(String path) {
        StatFs localStatFs = new StatFs(path);    
        long blockSize = localStatFs.getBlockSize();
        long availableBlocks = localStatFs.getAvailableBlocks(); 
        
        // Block size times available blocks, both held as long, so the product does not overflow
        // int. For example, 4096-byte blocks with 50 free blocks give 204800.
        return blockSize * availableBlocks;
    }

    @Override
    protected int getContentView() {
        return R.layout.connect;
    }

    @Override
    public View findViewById(int id) {
        return super.findViewById(id);
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public long getLongPreference(final String key) {
        // Preference lookups are not supported by this activity and throw.
        throw new UnsupportedOperationException("Not implemented.");
    }

    @Override
    public String getPreference(final String key) {
        throw new UnsupportedOperationException("Not implemented.");
    }

    @Override
    public ResponseObject request(final Bundle params) {
        // The action is used only by the connectivity check.
        final BaseAction<ISupportService> action = new BaseAction<ISupportService>(this);

        // params must be non-null and carry the request key. The provider is used only by
        // OPEN_REGISTRATION_URL.
        final IProvider provider = (IProvider) params.get("support.registration.provider.param");

        final RequestKeys.MainRequests request = (RequestKeys.MainRequests) params
                .getSerializable("registration.controller.request");

        // Closing needs no network, so it finishes at once without the connectivity check.
        if (request.equals(RequestKeys.MainRequests.REGISTRATION_CLOSE_SCREEN)) {
            ProvidersRegisterActivity.this.finish();

        } else {

            ActivityHelper.checkConnectivity(this, new INetworkAccess() {
                @Override
                public void noRadioAccess() {
                    ActivityHelper.runDialog(ProvidersRegisterActivity.this,
                            ActivityHelper.NO_RADIO_ACCESS_DIALOG);
                }

                @Override
                public void onHome() {
                    callAction(request, provider);
                }

                @Override
                public void onRoaming() {
                    // Roaming still proceeds, after the roaming toast.
                    ActivityHelper.runToast(ProvidersRegisterActivity.this,
                            R.string.support_dialog_msg_roaming_txt);
                    callAction(request, provider);
                }
            }, action);
        }

        return null;
    }

    /**
     * Call actions request by user.
     * 
     * @param action
     *            action requested.
     * @param provider
     *            provider selected.
     */
    private void callAction(final RequestKeys.MainRequests action, final IProvider provider) {
        // The service opens terms of use and the privacy policy, each with false as the second
        // argument. Registration connects to the chosen provider, and any other key is ignored.
        switch (action) {
            case OPEN_TERMS_OF_USE_URL:
                mService.openTermsOfUse(this, false);
                break;

            case OPEN_PRIVACY_POLICY_URL:
                mService.openPrivacyPolicy(this, false);
                break;

            case OPEN_REGISTRATION_URL:
                connect(provider);
                break;

            default:
                break;
        }
    }

    @Override
    public boolean handleResponse(final ResponseObject response) {
        return false;
    }

    @Override
    protected Dialog onCreateDialog(final int id) {
        Dialog dialog;
                
        if (id == ActivityHelper.NO_RADIO_ACCESS_DIALOG) {
        	// The no-radio listener gets the current view and REGISTRATION_CLOSE_SCREEN as its
        	// event.
        	DialogInterface.OnClickListener listener = new NoRadioAccessListener(getContext());
            ((NoRadioAccessListener) listener).setEvent(mView, null,
                    RequestKeys.MainRequests.REGISTRATION_CLOSE_SCREEN);
            dialog = ActivityHelper.onCreateDialog(this, id, listener); 
        } else if (id == ActivityHelper.REGISTRATION_PROVIDERS_CHECK_PROGRESS_DIALOG) {
        	// Cancelling the progress dialog, for example with back, removes it and closes the
        	// activity.
        	DialogInterface.OnCancelListener progressCancelListener = new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
	                hideDialog(ActivityHelper.REGISTRATION_PROVIDERS_CHECK_PROGRESS_DIALOG);
	                finish();
				}
        	};
        	
        	dialog = ActivityHelper.createProgressDialog(getContext(), progressCancelListener);
        } else {
            // Every other id, such as no-space, connect-error and the legal disclaimer, uses a
            // ProvidersRegisterListener with the same close-screen event.
            DialogInterface.OnClickListener listener = new ProvidersRegisterListener();
        	((ProvidersRegisterListener) listener).setEvent(mView,
                    RequestKeys.MainRequests.REGISTRATION_CLOSE_SCREEN);
        	dialog = ActivityHelper.onCreateDialog(this, id, listener); 
        }

        return dialog;
    }

    @Override
    protected void onPrepareDialog(final int dialogId, final Dialog dialog) {
        super.onPrepareDialog(dialogId, dialog);

        // Only one dialog is tracked, so the one prepared before is removed first. hideDialog
        // resets mCurrentDialog, and the new id is then recorded.
        if (mCurrentDialog != NO_DIALOG) {
            hideDialog(mCurrentDialog);
        }

        mCurrentDialog = dialogId;
    }

    
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.us_screen_fade_in, R.anim.us_screen_fade_out);
    }

    @Override
    protected void configureScreen() {
        if (ActivityHelper.isReverseWriting()) {
            ActivityHelper.revertWindowTitle(this);
        }
    }
    

    @Override
    public void onResume() {
        super.onResume();

        // Make sure the preferences are initialized
        Context context = getContext();
        SupportPreferences.getInstance(context);
        
        // A dialog left over from before the pause is removed before the list is reloaded.
        if (mCurrentDialog != NO_DIALOG) {
            hideDialog(mCurrentDialog);
        }

        try {
            // A new cursor and observer are bound on each resume. mCursor is set only after
            // bindView returns, so onPause closes only a cursor that was bound.
            ProviderCursor cursor = mService.getProviders(this);
            bindView(cursor);
            mCursor = cursor;
        } catch (MalformedURLException e) {
            Log.e(TAG, "Error parsing URL.", e);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Unregistering before closing stops onChange from updating the view after the pause. A
        // null mCursor means nothing was bound, for example after a MalformedURLException.
        if (mCursor != null) {
            mCursor.unregisterContentObserver(mCursorObserver);
            mCursor.close();
            mCursor = null;
        }
    }

    /**
     * Hide a specific dialog.
     * 
     * @param dialogId The dialog to be removed.
     */
    private void hideDialog(int dialogId) {
        // Cleared first so that the next onPrepareDialog does not try to remove this dialog again.
        mCurrentDialog = NO_DIALOG;
        removeDialog(dialogId);
    }
    

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        // Item id 5 is the entry onOptionsItemSelected checks for to show the legal disclaimer.
        ActivityHelper.addMenuOption(5, menu);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        boolean returnBool = false;
        // The superclass result is ignored. Only item 5 is reported as handled, and it shows the
        // legal disclaimer dialog.
        super.onOptionsItemSelected(item);

        if (item.getItemId() == 5) {
            ActivityHelper.runDialog(this, ActivityHelper.LEGAL_DISCLAIMER);
            returnBool = true;
        }
        
        return returnBool;
    }
}
