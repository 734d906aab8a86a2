/*
 * Shows the signed-in user's picture, full name and email, and turns clicks on the sign-out,
 * terms-of-use and privacy-policy buttons into requests. Each request is a Bundle keyed
 * "user.controller.request" and sent through postRequest. populate only reacts to a RESUMED status
 * that carries an IUser; setLicenseButtons enables or disables all three buttons together.
 */
package com.sonyericsson.android.support.view;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.sonyericsson.android.support.R;
import com.sonyericsson.android.support.controller.RequestKeys;
import com.sonyericsson.android.support.utils.ActivityHelper;
import com.sonyericsson.android.support.utils.ViewSetEvent;
import com.sonyericsson.ia.comp.chronos.controller.ResponseObject;
import com.sonyericsson.ia.comp.chronos.controller.ViewHolder;
import com.sonyericsson.ia.comp.chronos.view.ViewSet;
import com.sonyericsson.ia.comp.connect.database.IUser;

import java.io.Serializable;

/**
 * View correspondent to User info.
 */
public class UserView extends ViewSet implements View.OnClickListener, ViewSetEvent {

    private final ImageView mPicture;
    private final TextView mName;
    private final TextView mNickName;
    private final Button mBtnSignOut;
    private final Button mTermsOfUseButton;
    private final Button mPrivacyPolicy;

    /**
     * Default constructor.
     *
     * @param viewHolder the view where this view set has been placed.
     */
    public UserView(final ViewHolder viewHolder) {
        super(viewHolder);

        mPicture = (ImageView)viewHolder.findViewById(android.R.id.icon);
        mName = (TextView)viewHolder.findViewById(R.id.txtFullname);
        mNickName = (TextView)viewHolder.findViewById(R.id.txtUsername);

        mBtnSignOut = (Button)viewHolder.findViewById(R.id.btnSignOut);
        mBtnSignOut.setOnClickListener(this);

        mTermsOfUseButton = (Button)viewHolder.findViewById(R.id.btnTermsOfUse);
        mPrivacyPolicy = (Button)viewHolder.findViewById(R.id.btnPrivacyPolicy);

        mTermsOfUseButton.setOnClickListener(this);
        mPrivacyPolicy.setOnClickListener(this);

        if (ActivityHelper.isReverseWriting()) {
            final ScrollView scrollView = (ScrollView)mViewHolder.findViewById(R.id.scrollView);

            ActivityHelper.revertScrollBar(scrollView);
        }
    }

    @Override
    public void populate(final ResponseObject response) {

         // Any other response code leaves the fields unchanged.
         if (UserStatusView.UserStatus.RESUMED.equals(response.responseCode)) {
            final IUser user = (IUser)response.dataObject;

            if (user != null) {
                final Drawable image = user.getPicture(mViewHolder.getContext());

                // A user without a picture keeps whatever image is already shown.
                if (image != null) {
                    mPicture.setImageDrawable(image);
                }

                mName.setText(user.getFullName());
                // The username field is filled with the user's email address.
                mNickName.setText(user.getEmail());
            }
        }
    }

    @Override
    public void onClick(final View view) {
        // Dispatches on the clicked view's id; this listener is set only on the three buttons
        // wired in the constructor.
        switch (view.getId()) {
        case R.id.btnSignOut:
            postEvent(RequestKeys.MainRequests.SIGN_OUT);
            break;
        case R.id.btnTermsOfUse:
            postEvent(RequestKeys.MainRequests.OPEN_TERMS_OF_USE_URL);
            break;
        case R.id.btnPrivacyPolicy:
            postEvent(RequestKeys.MainRequests.OPEN_PRIVACY_POLICY_URL);
            break;
        default:
            // Any other id throws, so attaching this listener to another view makes its clicks
            // fail.
            throw new IllegalArgumentException("Invalid button id.");
        }
    }

    /**
     * Allows set status of buttons TermsOfUseButton, PrivacyPolicyButton and mBtnSignOut.
     *
     * @param status status that has to be set.
     */
    public void setLicenseButtons(final boolean status) {
        // The sign-out button is toggled together with the two license buttons.
        mTermsOfUseButton.setEnabled(status);
        mPrivacyPolicy.setEnabled(status);
        mBtnSignOut.setEnabled(status);
    }

    @Override
    public void postEvent(final Serializable value) {
        // Wraps the request key in a Bundle under the user controller key, which is how onClick
        // reaches the controller.
        final Bundle request = new Bundle();
        request.putSerializable("user.controller.request", value);
        postRequest(request);
    }

    public void releaseResources() {
        // Drops the drawing cache and drawable reference held by the picture view.
        if (mPicture != null) {
            mPicture.clearAnimation();
            mPicture.destroyDrawingCache();
            mPicture.setImageDrawable(null);
        }
    }

}
