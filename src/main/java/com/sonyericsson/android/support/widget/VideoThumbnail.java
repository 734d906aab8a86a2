package com.sonyericsson.android.support.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;

/**
 * This view is used as a video thumbnail with rounded corners, it includes a title text drawn
 * over a translucent bar at the bottom.
 * 
 */

public class VideoThumbnail extends ImageView {

    /**
     * Default text size
     */
    private static final float DEFAULT_TEXT_SIZE = 14.67f;

    private static final float MEDIUM_TEXT_SIZE = 12.00f;

    /**
     * Round corner indicator value
     */
    private static final float CORNER_RADIUS = 5f;

    private String mLabel = " ";

    private boolean mCenteredText = false;

    private int mLabelColor = 0xFFFFFFFF;

    /**
     * Screen density
     */
    private int mDensity = DisplayMetrics.DENSITY_DEFAULT;

    /**
     * Initialization of the view
     * 
     * @param context the context
     */

    public VideoThumbnail(Context context) {
        super(context);
        init(context);
    }

    public VideoThumbnail(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public VideoThumbnail(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        ((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
        mDensity = metrics.densityDpi;
            // FIT_XY stretches the image to the view size and ignores its aspect ratio.
            setScaleType(ScaleType.FIT_XY);       
    }

    /**
     * Setter to the label to be showed in the view
     * 
     * @param label Content's label
     */
    public void setLabel(String label) {
        mLabel = label;
    }

    /**
     * Setter label position on the video thumbnail
     * 
     * @param centeredText true to center the label
     */
    public final void setCenteredText(boolean centeredText) {
        this.mCenteredText = centeredText;
    }

    /**
     * Setter to the label color text
     * 
     * @param labelColor Content's label color
     */

    public void setLabelColor(int labelColor) {
        this.mLabelColor = labelColor;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (getVisibility() == View.GONE) {
            return;
        }

        canvas.save();

        int left = 0;
        int top = 0;
        int width = getWidth();
        int height = getHeight();

        left = left + getPaddingLeft();
        top = top + getPaddingTop();

        Path path = new Path();
        // Padding is applied only on the left and top. The right and bottom edges stay at the full
        // width and height.
        RectF rect = new RectF(left, top, width, height);

        path.addRoundRect(rect, CORNER_RADIUS, CORNER_RADIUS, Path.Direction.CW);
        // Clipping before super.onDraw rounds the image corners. The save/restore pair removes the
        // clip afterwards.
        canvas.clipPath(path);
        super.onDraw(canvas);

        // An empty label draws no bar and no text. The default single space still draws both.
        if (mLabel != null && mLabel.length() > 0) {
        	
        	// Paint for text and box
            Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                   
            //Rectangle position
            float barTop = getHeight() / 4f * 3;
            // For a 160px-high view, barTop is 120 and this value is 10. It is
            // used as a text margin and baseline offset.
            float textMargin = getHeight() / 4f / 4;           
            
            GradientDrawable gradient = null;
            if (mCenteredText) {
            	//Gradient for background centered text	
                gradient =
                        new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, new int[] {
                                0x77000000, 0x77000000, 0x77000000, 0x77000000, 0x77000000
                        });
                gradient.setBounds(left, (int)barTop, getWidth(), getHeight());
            } else {
            	// left position
            	float textPositionLeft = getLeftLabelPosition(textPaint, mLabel);
                //Gradient for background X left position
        		gradient =
                        new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, new int[] {
                                0x77000000, 0x77000000, 0x77000000, 0x77000000, 0x77000000
                        });
        		// The left label position is measured with the paint's default text size and the
        		// untruncated label. The bar then starts 15px plus the left padding before it.
        		gradient.setBounds((int) (textPositionLeft - (left + 15)), (int)barTop, getWidth(), getHeight());
            }
                       		
            gradient.draw(canvas);
            textPaint.setColor(mLabelColor);
            textPaint.setTextAlign(Paint.Align.LEFT);
                     
            // Only 160 dpi screens get the smaller size. Both sizes are raw pixels and are not
            // scaled by density.
            if (mDensity == DisplayMetrics.DENSITY_DEFAULT) {
            	textPaint.setTextSize(MEDIUM_TEXT_SIZE); //12.0f
            } 
            else {
            	textPaint.setTextSize(DEFAULT_TEXT_SIZE);  //14.67f 
            }
            
            // text for titles
            String label = returnTextToFitLabel(mLabel);
            
            float textX = 0;
            if (mCenteredText) {
                textX = getCenteredLabelPosition(textPaint, label);
            } else {
                textX = getLeftLabelPosition(textPaint, label);
                // Moves right-aligned text left by textMargin so it does not touch the right
                // edge.
                textX = textX - textMargin;
            }
            // The baseline sits 0.75 of textMargin above the bottom, for example 7.5px on a
            // 160px view.
            canvas.drawText(label, textX, getHeight() - textMargin * 0.75f, textPaint);
           
        }

        canvas.restore();
    }

    private String returnTextToFitLabel(String text) {
    	String label = text;
    	
        // Keeps the first 10 characters and appends "...", so "Holiday trip 2" becomes "Holiday
        // tr...". Null and short text pass through unchanged.
        if (label != null && label.length() > 10) {
        	 label = label.substring(0, 10);
 			 label = label.concat("...");
 		}
    	
    	return label;
    }
    
	/*
	 * Text position on the screen.
	 */
    private float getCenteredLabelPosition(Paint textPaint, String text) {
        // Integer division applies here. With width 101 and padding 5 and 6 this gives 50 + 5,
        // minus half the text width.
        return getWidth() / 2 + (getPaddingLeft() + getPaddingRight()) / 2
                - textPaint.measureText(text) / 2f;
    }

    private float getLeftLabelPosition(Paint textPaint, String text) {
        // This start x puts the text's right edge on the view's right edge and ignores right
        // padding.
        return getWidth() - textPaint.measureText(text);
    }

}
