package com.sonyericsson.android.support.listener;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;

/**
 * Implements the listener for OK or Cancel buttons.
 */
public class ButtonOnClickListener implements View.OnClickListener {

    private final int mId;
    private final DialogInterface.OnClickListener mListener;
    private final Dialog mDialog;

    /**
     * Constructor.
     *
     * @param listener The parent listener to be called down when the OK or Cancel
     *        buttons are pressed
     * @param id The button id
     * @param dialog The dialog
     *
     */
    public ButtonOnClickListener(DialogInterface.OnClickListener listener, int id, Dialog dialog) {
        mId = id;
        mListener = listener;
        mDialog = dialog;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onClick(View v) {
        // Forwards a plain view click as a dialog click with the fixed id given at construction,
        // so one DialogInterface listener can serve buttons in a custom layout.
        mListener.onClick(mDialog, mId);
    }

}
