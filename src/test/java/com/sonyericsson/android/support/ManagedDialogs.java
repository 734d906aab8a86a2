package com.sonyericsson.android.support;

import android.app.Activity;
import android.app.Dialog;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

/**
 * Managed dialogs as the device shows them: a dialog is created before the activity prepares
 * it, so that onPrepareDialog finds the views of the dialog's layout (Robolectric's showDialog
 * prepares a dialog that is not created yet).
 */
@Implements(Activity.class)
public class ManagedDialogs extends ShadowActivity {

    @Implementation
    protected void onPrepareDialog(int id, Dialog dialog) {
        dialog.setOwnerActivity(realActivity);
        dialog.create();
    }
}
