package com.sonyericsson.android.support.listener;

import android.content.DialogInterface;

import com.sonyericsson.android.support.utils.ViewSetEvent;

import java.io.Serializable;

/**
 * Dialog managing the flow of the eManual update.
 *
 */
public class EmanualUpdateDialog implements DialogInterface.OnClickListener {

    private final ViewSetEvent mView;
    private final Serializable mPositiveValue;
    private final Serializable mNegativeValue;

    /**
     * Constructor.
     *
     * @param view           The component used for posting the positive
     *                       and negative value.
     * @param positiveValue  The value needed to be posted to the
     *                       component in case the OK button has been pressed.
     * @param negativeValue  The value needed to be posted to the
     *                       component in case the CANCEL button has been pressed.
     */
    public EmanualUpdateDialog(ViewSetEvent view, Serializable positiveValue, Serializable negativeValue) {
        mView = view;
        mPositiveValue = positiveValue;
        mNegativeValue = negativeValue;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // Only a which value equal to android.R.id.button2 posts the positive value. Every other
        // value, and button2 with a null positive value, posts the negative value if it is
        // non-null.
        if (which == android.R.id.button2 && mPositiveValue != null) {
            mView.postEvent(mPositiveValue);
        } else if (mNegativeValue != null) {
            mView.postEvent(mNegativeValue);
        }
    }

}
