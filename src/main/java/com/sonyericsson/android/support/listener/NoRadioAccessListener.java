package com.sonyericsson.android.support.listener;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;

import com.sonyericsson.android.support.utils.ViewSetEvent;

import java.io.Serializable;

/**
 * Dialog which pops up when user is not connected to a network.
 *
 */
public class NoRadioAccessListener implements DialogInterface.OnClickListener {

    private final Context mContext;
    /**
     * View and events stay null until setEvent is called. Without them a click only dismisses or
     * opens settings.
     */
    private ViewSetEvent mView;
    private Serializable mPositiveEvent;
    private Serializable mNegativeEvent;

    /**
     * Constructor.
     *
     * @param context The application context
     *
     */
    public NoRadioAccessListener(Context context) {
        mContext = context;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        if (which == DialogInterface.BUTTON_POSITIVE) {
            try {
                // Opens the system settings screen. The positive event is posted only after
                // startActivity returns; if no activity handles the intent, the exception is
                // logged and no event is posted.
                Intent intent = new Intent("android.settings.SETTINGS");
                mContext.startActivity(intent);
                if (mView != null && mPositiveEvent != null) {
                    mView.postEvent(mPositiveEvent);
                }
            } catch (ActivityNotFoundException e) {
                Log.e("SE-Support", NoRadioAccessListener.class.toString(), e);
            }
        } else {
            // Negative, neutral and any other button post the negative event.
            if (mView != null && mNegativeEvent != null) {
                mView.postEvent(mNegativeEvent);
            }
        }
    }

    /**
     * Sets the event to be done if PositiveEvent or NegativeEvent was called.
     *
     * @param view          Returns the view which displayed the error
     *                      regarding the network connection
     * @param positiveEvent Event emitted on settings screen shown
     * @param negativeEvent Event emitted on cancel button pressed by user
     *
     */
    public void setEvent(ViewSetEvent view, Serializable positiveEvent, Serializable negativeEvent) {
        mView = view;
        mPositiveEvent = positiveEvent;
        mNegativeEvent = negativeEvent;
    }

}
