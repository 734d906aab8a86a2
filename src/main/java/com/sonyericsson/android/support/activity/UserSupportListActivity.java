/*
 * List-based counterpart of UserSupportActivity. onCreateOptionsMenu adds options item 5 through
 * ActivityHelper, and selecting it runs the LEGAL_DISCLAIMER dialog. onCreateDialog builds that
 * one dialog through ActivityHelper and leaves every other id to ListActivity. findViewById only
 * delegates to ListActivity.
 */
package com.sonyericsson.android.support.activity;

import android.app.ListActivity;
import android.app.Dialog;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.sonyericsson.android.support.utils.ActivityHelper;

/**
 * Base list screen of the Support application: adds the legal menu option and its dialog.
 */
public class UserSupportListActivity extends ListActivity {

    @Override
    public View findViewById(int id) {
        return super.findViewById(id);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        ActivityHelper.addMenuOption(5, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean returnBool;
        // The id checked here has to stay equal to the 5 passed to addMenuOption, or the item is
        // passed to ListActivity and no dialog appears.
        if (item.getItemId() == 5) {
            ActivityHelper.runDialog(this, ActivityHelper.LEGAL_DISCLAIMER);
            returnBool = true;
        } else {
            returnBool = super.onOptionsItemSelected(item);
        }
        return returnBool;
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        if (id == ActivityHelper.LEGAL_DISCLAIMER) {
            return ActivityHelper.onCreateDialog(this, id, null);
        }
        return super.onCreateDialog(id);
    }
}
