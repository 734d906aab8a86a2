package com.sonyericsson.android.support.listener;

import android.content.DialogInterface;

import com.sonyericsson.android.support.utils.ViewSetEvent;

import java.io.Serializable;

/**
 * The listener for the cancel option for progress animation.
 *
 */
public class CancelProgressListener implements DialogInterface.OnClickListener,
        DialogInterface.OnCancelListener {

    private final ViewSetEvent mView;
    private final Serializable mValue;

    /**
     * Constructor.
     *
     * @param view The view where the value is posted
     * @param value The value to be posted
     */
    public CancelProgressListener(ViewSetEvent view, Serializable value) {
        mView = view;
        mValue = value;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // A button click and a cancel behave the same: dismiss, then post the value. A null value
        // only dismisses.
        dialog.dismiss();
        if (mValue != null) {
            mView.postEvent(mValue);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        // Runs when the dialog is cancelled rather than closed by a button, so the view still
        // receives the value.
        dialog.dismiss();
        if (mValue != null) {
            mView.postEvent(mValue);
        }
    }

}
