package com.sonyericsson.android.support.utils;

import android.view.MenuItem;

/**
 * The interface for the click on menu items on the "more" menu.
 *
 */
public interface OnMenuDialogClickListener {

    /**
     * Selects an option on the "more" menu.
     *
     * @param item The item selected
     *
     * @return result
     */
    boolean onOptionsItemSelected(MenuItem item);
}
