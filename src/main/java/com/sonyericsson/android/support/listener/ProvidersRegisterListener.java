package com.sonyericsson.android.support.listener;

import android.content.DialogInterface;

import com.sonyericsson.android.support.utils.ViewSetEvent;

import java.io.Serializable;

/**
 * This is the listener for the error dialog displayed
 * when the device phone fails to register with its home providers.
 *
 */
public class ProvidersRegisterListener implements DialogInterface.OnClickListener {

    /**
     * There are no constructor arguments. Until setEvent is called both fields are null and a
     * click only dismisses.
     */
    private ViewSetEvent mView;
    private Serializable mOkEvent;

    /**
     * {@inheritDoc}
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Every button is treated as OK.
        dialog.dismiss();
        if (mView != null && mOkEvent != null) {
            mView.postEvent(mOkEvent);
        }
    }

    /**
     * This method sets the event the DP can go back when the OK button is pressed.
     *
     * @param view The view to send the event back
     * @param okEvent The event to be sent
     */
    public void setEvent(ViewSetEvent view, Serializable okEvent) {
        mView = view;
        mOkEvent = okEvent;
    }
}
