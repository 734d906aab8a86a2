/*
 * Shows a progress bar and wait text when built and hides both once the controller reports
 * CONNECTED, CANCELED or ERROR; RESUMED leaves them as they are. The nested UserStatus enum
 * doubles as a response code, and UserView checks it for RESUMED.
 */
package com.sonyericsson.android.support.view;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sonyericsson.android.support.R;
import com.sonyericsson.ia.comp.chronos.controller.IResponseCode;
import com.sonyericsson.ia.comp.chronos.controller.ResponseObject;
import com.sonyericsson.ia.comp.chronos.controller.ViewHolder;
import com.sonyericsson.ia.comp.chronos.view.ViewSet;

/**
 * View correspondent to UserStatus info.
 */
public class UserStatusView extends ViewSet {

    /**
     * User status.
     */
    public static enum UserStatus implements IResponseCode {
        CONNECTED, RESUMED, ERROR, CANCELED
    }

    private final ProgressBar mProgressBar;
    private final TextView mWaitText;

    /**
     * Default constructor.
     *
     * @param viewHolder the view where this view set has been placed.
     */
    public UserStatusView(final ViewHolder viewHolder) {
        super(viewHolder);

        mProgressBar = (ProgressBar)viewHolder.findViewById(R.id.progressWait);
        // Visible from construction, so the waiting state shows until the first terminal status
        // arrives.
        mProgressBar.setVisibility(View.VISIBLE);
        mWaitText = (TextView)viewHolder.findViewById(R.id.txtWait);
    }

    @Override
    public void populate(final ResponseObject response) {
        // The cast requires every response sent to this view to carry a UserStatus code.
        final UserStatus status = (UserStatus)response.responseCode;
        switch (status) {
        case CONNECTED:
        case CANCELED:
        case ERROR:
            mProgressBar.setVisibility(View.GONE);
            mWaitText.setVisibility(View.GONE);
            break;
        default:
            break;
        }
    }
}
