/*
 * Runs the registration screen, with a provider button and Terms of Use and Privacy Policy buttons
 * that all start disabled. populate passes a PROVIDER response's ProviderCursor to setProviders,
 * which enables and binds the provider button only if a provider named "sonyericsson" is found,
 * ignoring case. setLicenseButtons enables or disables the two license buttons together. Clicks
 * and Enter key presses go through onClickAction, which posts the matching request under
 * "registration.controller.request".
 */
package com.sonyericsson.android.support.view;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;

import com.sonyericsson.android.support.R;
import com.sonyericsson.android.support.controller.RequestKeys;
import com.sonyericsson.android.support.utils.ActivityHelper;
import com.sonyericsson.android.support.utils.ViewSetEvent;
import com.sonyericsson.android.support.widget.ProviderButton;
import com.sonyericsson.ia.comp.chronos.controller.IResponseCode;
import com.sonyericsson.ia.comp.chronos.controller.ResponseObject;
import com.sonyericsson.ia.comp.chronos.controller.ViewHolder;
import com.sonyericsson.ia.comp.chronos.view.ViewSet;
import com.sonyericsson.ia.comp.connect.database.IProvider;
import com.sonyericsson.ia.comp.connect.database.ProviderCursor;

import java.io.Serializable;

public class RegistrationView extends ViewSet implements View.OnClickListener, ViewSetEvent {

    private final ProviderButton mSonyButton;

    private final Button mTermsOfUseButton;

    private final Button mPrivacyPolicy;

    /**
     * Response codes this view accepts; populate acts only on PROVIDER.
     */
    public static enum RegResponseCode implements IResponseCode {
        PROVIDER, USER, ERROR
    }

    public RegistrationView(final ViewHolder viewHolder) {
        super(viewHolder);
        // The provider button is found by id R.id.semc_textView, the same id onClickAction
        // switches on.
        mSonyButton = (ProviderButton)viewHolder.findViewById(R.id.semc_textView);
        mTermsOfUseButton = (Button)viewHolder.findViewById(R.id.btnTermsOfUse);
        mPrivacyPolicy = (Button)viewHolder.findViewById(R.id.btnPrivacyPolicy);

        mTermsOfUseButton.setOnClickListener(this);
        mTermsOfUseButton.setOnKeyListener(new MainOnEnterKeyListener());
        // The license buttons stay disabled until setLicenseButtons(true) is called.
        mTermsOfUseButton.setEnabled(false);
        mPrivacyPolicy.setOnClickListener(this);
        mPrivacyPolicy.setOnKeyListener(new MainOnEnterKeyListener());
        mPrivacyPolicy.setEnabled(false);
        // The provider button is enabled only when setProviders finds a matching provider.
        mSonyButton.setEnabled(false);

        if (ActivityHelper.isReverseWriting()) {
            final ScrollView scrollView = (ScrollView)mViewHolder.findViewById(R.id.scrollView);
            ActivityHelper.revertScrollBar(scrollView);
        }
    }

    @Override
    public void populate(final ResponseObject response) {
        // The cast assumes every response to this view carries a RegResponseCode; any other code
        // type throws ClassCastException.
        final RegResponseCode responseCode = (RegResponseCode)response.responseCode;
        switch (responseCode) {
            case PROVIDER:
                setProviders((ProviderCursor)response.dataObject);
                break;
            default:
                break;
        }
    }

    private void setProviders(final ProviderCursor providerCursor) {
        // moveToFirst returns false on an empty cursor, so the provider button stays disabled.
        if (providerCursor.moveToFirst()) {
            // Every provider is checked; if several match, the last match is the one bound to the
            // button.
            for (final IProvider provider : providerCursor.getProviders()) {
                if (provider.getProvider().equalsIgnoreCase("sonyericsson")) {
                    mSonyButton.setEnabled(true);
                    mSonyButton.setOnClickListener(this);
                    mSonyButton.setOnKeyListener(new MainOnEnterKeyListener());
                    mSonyButton.setProvider(provider);
                }
            }
        }
    }

    public void setLicenseButtons(final boolean status) {
        mTermsOfUseButton.setEnabled(status);
        mPrivacyPolicy.setEnabled(status);
    }

    @Override
    public void onClick(final View v) {
        onClickAction(v);
    }

    private void onClickAction(final View v) {
        final Bundle params = new Bundle();
        ProviderButton button = null;
        // button stays null for views that are not a ProviderButton, so the semc_textView case
        // depends on that view being one.
        if (v instanceof ProviderButton) {
            button = (ProviderButton)v;
        }
        switch (v.getId()) {
            case R.id.semc_textView:
                params.putSerializable("registration.controller.request",
                        RequestKeys.MainRequests.OPEN_REGISTRATION_URL);
                // The chosen provider travels with the request so the controller knows which
                // registration URL to open.
                params.putSerializable("support.registration.provider.param", button.getProvider());
                postRequest(params);
                break;
            case R.id.btnTermsOfUse:
                postEvent(RequestKeys.MainRequests.OPEN_TERMS_OF_USE_URL);
                break;
            case R.id.btnPrivacyPolicy:
                postEvent(RequestKeys.MainRequests.OPEN_PRIVACY_POLICY_URL);
                break;
            default:
                // Listeners are attached only to the three buttons, so any other id means this
                // method was called for an unexpected view.
                throw new IllegalArgumentException("Invalid button id.");
        }
    }

    @Override
    public void postEvent(final Serializable value) {
        final Bundle request = new Bundle();
        request.putSerializable("registration.controller.request", value);
        postRequest(request);
    }

    /**
     * Shared by all three buttons so keyboard Enter triggers the same action as a tap.
     */
    private class MainOnEnterKeyListener implements View.OnKeyListener {

        @Override
        public boolean onKey(final View v, final int keyCode, final KeyEvent event) {
            // Enter on key down acts as a click and is consumed. Other key events are left unconsumed.
            if (event.getAction() == KeyEvent.ACTION_DOWN
                    && keyCode == KeyEvent.KEYCODE_ENTER) {
                onClickAction(v);
                return true;
            }
            return false;
        }
    }
}
