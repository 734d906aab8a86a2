/*
 * Draws a standard ProgressBar, but when ActivityHelper.isReverseWriting() returns true it first
 * rotates the canvas 180 degrees about the view's centre, so the bar appears mirrored.
 */
package com.sonyericsson.android.support.component;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.sonyericsson.android.support.utils.ActivityHelper;

/**
 * A ProgressBar that is inverted horizontally in reverse writing systems.
 */
public class InverseProgressBar extends ProgressBar {
    public InverseProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (ActivityHelper.isReverseWriting()) {
            canvas.save();
            // The float division keeps the pivot exact: a height of 5 gives 2.5, not 2.
            final float centerY = getHeight() / (float) 2;
            final float centerX = getWidth() / (float) 2;
            canvas.rotate(180.0f, centerX, centerY);
            super.onDraw(canvas);
            // Undoes the rotation so later drawing on this canvas is not affected.
            canvas.restore();
        } else {
            super.onDraw(canvas);
        }
    }
}
