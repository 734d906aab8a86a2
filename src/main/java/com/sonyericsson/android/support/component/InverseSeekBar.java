package com.sonyericsson.android.support.component;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.SeekBar;

import com.sonyericsson.android.support.utils.ActivityHelper;

/**
 * Responsible for transforming SeekBar so it will work properly on reverse writing systems.
 */
public class InverseSeekBar extends SeekBar {

    private static final int MAX_VALUE = 100;

    private int mMaxValue;

    /**
     * Constructor should be called from Resource files.
     */
    public InverseSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Starts at 100, ProgressBar's default maximum. setMax keeps it in step afterwards, so
        // touch mapping uses the real maximum.
        mMaxValue = MAX_VALUE;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Left and right are swapped only when isReverseWriting() is true.
        final boolean reverse = ActivityHelper.isReverseWriting();
        int mappedKeyCode = keyCode;
        if (reverse && keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
            mappedKeyCode = KeyEvent.KEYCODE_DPAD_RIGHT;
        } else if (reverse && keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
            mappedKeyCode = KeyEvent.KEYCODE_DPAD_LEFT;
        }
        return super.onKeyDown(mappedKeyCode, event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Method for handling touch
        int progress;
        if (event != null) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_MOVE:
                case MotionEvent.ACTION_UP:
                    // Maps x to a progress value and mirrors it on reverse writing systems. With
                    // max 100, x 30 and getWidth() 200, this gives 15, and the bar is set to 85.
                    // Positions past the right edge give more than max and are ignored.
                    progress = (int) (mMaxValue * event.getX() / getWidth());
                    if (progress <= mMaxValue) {
                        if (ActivityHelper.isReverseWriting()) {
                            progress = mMaxValue - progress;
                        }
                        setProgress(progress);
                    }
                    break;
                default:
                    super.onTouchEvent(event);
            }
            // Every non-null event is reported as handled, including those passed on to the
            // superclass.
            return true;
        }
        return true;
    }

    @Override
    public synchronized void setMax(int max) {
        super.setMax(max);
        // Keeps the copy used by onTouchEvent equal to the maximum held by the superclass.
        mMaxValue = max;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (ActivityHelper.isReverseWriting()) {
            canvas.save();
            final float centerY = getHeight() / (float) 2;
            final float centerX = getWidth() / (float) 2;
            canvas.rotate(180.0f, centerX, centerY);
            super.onDraw(canvas);
            canvas.restore();
        } else {
            super.onDraw(canvas);
        }
    }
}
