package com.sonyericsson.android.support.listener;

import android.content.DialogInterface;

import com.sonyericsson.android.support.utils.ViewSetEvent;

import java.io.Serializable;

/**
 * Dialog which appears when there is no access to eManual.
 */
public class EmanualErrorDialog implements DialogInterface.OnClickListener {

    private final ViewSetEvent mView;
    private final Serializable mValue;

    /**
     * Constructor.
     *
     * @param view   The component used for posting the request value.
     * @param value  The value needed to be posted to the component.
     */
    public EmanualErrorDialog(ViewSetEvent view, Serializable value) {
        mView = view;
        mValue = value;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Any button dismisses first. The value is posted only when non-null, so a null value
        // makes this a plain dismiss.
        dialog.dismiss();
        if (mValue != null) {
            mView.postEvent(mValue);
        }
    }

}
