package com.sonyericsson.android.support.listener;

import android.content.DialogInterface;

/**
 * Listener that just dismiss the dialog.
 */
public class DismissDialog implements DialogInterface.OnClickListener {

    /**
     * {@inheritDoc}
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Every button, whatever its which value, only closes the dialog.
        dialog.dismiss();
    }
}
