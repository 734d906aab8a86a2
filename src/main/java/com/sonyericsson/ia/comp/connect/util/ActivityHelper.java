package com.sonyericsson.ia.comp.connect.util;

import android.app.Activity;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.lang.reflect.Method;
import java.util.Locale;

/**
 * Class that encapsulates helpful methods for activities.
 */
public final class ActivityHelper {

    private ActivityHelper() {
    }

    /**
     * Return true if the locale is Arabic or Persian or Hebrew, false otherwise
     * 
     * @return boolean
     */
    public static boolean isReverseWriting() {
        // Compares the language only, so the region is ignored. Java reports Hebrew under the
        // legacy code "iw".
        return "ar".equals(Locale.getDefault().getLanguage())
                || "iw".equals(Locale.getDefault().getLanguage())
                || "fa".equals(Locale.getDefault().getLanguage());
    }

    /**
     * Revert Scroll Bar for Arabic and Persian languages.
     * 
     * @param view
     *            ViewGroup is the root layout.
     */
    @SuppressWarnings({
            "rawtypes", "unchecked"
    })
    public static void revertScrollBar(ViewGroup view) {
        if (view != null) {
            try {
                Class viewGroup = ViewGroup.class;
                Method m = null;
                // Looked up by reflection, so a platform without setDirectionality throws here.
                // That exception is caught and logged, and the view is left unchanged.
                m = viewGroup.getMethod("setDirectionality", new Class[] {
                        int.class
                });
                if (m != null) {
                    m.invoke(view, 1);
                }
            } catch (Exception e) {
                Log.e(ActivityHelper.class.getName(), "error in run method revertScrollBar()");
            }
        }
    }

    /**
     * Revert window title text gravity for Arabic, Hebrew and Persian languages.
     * 
     * @param activity
     *            Activity.
     */
    public static void revertWindowTitle(Activity activity) {
        try {
            Window window = activity.getWindow();
            // Assumes the decor view's first child is a LinearLayout whose first child holds the
            // title views. Any other layout throws ClassCastException, which is logged. Only that
            // exception is caught; other failures reach the caller.
            ViewGroup titleContainer = (ViewGroup)((LinearLayout)((ViewGroup)window
                    .getDecorView()).getChildAt(0)).getChildAt(0);
            int count = titleContainer.getChildCount();

            // Only direct TextView children of the title container are right-aligned.
            for (int i = 0; i < count; i++) {
                View child = titleContainer.getChildAt(i);
                if (child instanceof TextView) {
                    ((TextView)child).setGravity(Gravity.RIGHT);
                }
            }
        } catch (ClassCastException e) {
            Log.e(ActivityHelper.class.getName(), "revertWindowTitle", e);
        }    
    };
}
