package com.sonyericsson.android.support.listener;

import android.content.DialogInterface;
import android.view.View;
import android.widget.Checkable;

import com.sonyericsson.android.support.utils.ActivityHelper;

/**
 * Implements the listener for the "do not show again" check box of the additional charges
 * dialog.
 */
public class AdditionalChargesCheckBoxListener implements View.OnClickListener {

    private final DialogInterface.OnClickListener mListener;

    /**
     * Constructor.
     *
     * @param listener The parent listener to be told the new state of the check box
     */
    public AdditionalChargesCheckBoxListener(DialogInterface.OnClickListener listener) {
        mListener = listener;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onClick(View v) {
        // The check box has already toggled when its click listener runs.
        mListener.onClick(null, ((Checkable) v).isChecked()
                ? ActivityHelper.DO_NOT_SHOW_DATA_CHARGE_AGAIN
                : ActivityHelper.DO_SHOW_DATA_CHARGE_AGAIN);
    }

}
