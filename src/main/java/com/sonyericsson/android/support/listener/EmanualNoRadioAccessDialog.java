package com.sonyericsson.android.support.listener;

import android.content.DialogInterface;

import com.sonyericsson.android.support.utils.ViewSetEvent;

import java.io.Serializable;

/**
 * Dialog which appears user is not connected to a network
 * or there is no data permissions.
 * Listener.
 *
 */
public class EmanualNoRadioAccessDialog implements DialogInterface.OnClickListener {

    private final ViewSetEvent mView;
    private final Serializable mValue;

    /**
     * Constructor.
     *
     * @param view  ViewSetEvent view
     * @param value Serializable value to return
     *
     */
    public EmanualNoRadioAccessDialog(ViewSetEvent view, Serializable value) {
        mView = view;
        mValue = value;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // Unlike the other listeners here there is no null check, so the value is posted on every
        // click, null included.
        mView.postEvent(mValue);
    }

}
