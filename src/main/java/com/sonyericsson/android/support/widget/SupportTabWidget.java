package com.sonyericsson.android.support.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TabWidget;

/**
 * Support TabWidget class. It ignores focus changes and drawing while it has no tabs.
 * 
 */
public class SupportTabWidget extends TabWidget {

    /**
     * Constructor that provides a Context.
     * 
     * @param context
     *            The surrounding Context
     */
    public SupportTabWidget(Context context) {
        super(context);
    }

    /**
     * Constructor that provides a Context.
     * 
     * @param context
     *            The surrounding Context
     * @param attrs
     *            The attrs for the TabWidget
     */
    public SupportTabWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Constructor that provides a Context.
     * 
     * @param context
     *            The surrounding Context
     * @param attrs
     *            The attrs for the TabWidget
     * @param defStyle
     *            The Style for the TabWidget
     */
    public SupportTabWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // With no tab children, focus changes are dropped here.
        if (getChildCount() > 0) {
            super.onFocusChange(v, hasFocus);
        }
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        // Children are drawn only once at least one tab has been added. An empty widget draws
        // nothing from this call.
        if (getChildCount() > 0) {
            super.dispatchDraw(canvas);
        }
    }
}
