package com.sonyericsson.android.support.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

/**
 * Simple class that handles drawing of the SearchBox background.
 * 
 */
public class SearchBoxBackground extends View {

    /**
     * The stroke is centred on the outer bounds, so only 1px of this width falls inside the view.
     */
    private static final int STROKE_WIDTH = 2;

    private static final int DEFAULT_STROKE_COLOR = 0xFFFFFFFF;

    private static final float CORNER_RADIUS = 8.0f;

    /**
     * Constructor that gives it a context.
     * 
     * @param context
     *            A context to assign.
     */
    public SearchBoxBackground(Context context) {
        super(context);
    }

    /**
     * Constructor use when inflating the UI view is in.
     * 
     * @param context
     *            A context to assign.
     * @param attrs
     *            a set of attributes defined in XML.
     */
    public SearchBoxBackground(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Same as SearchBoxBackground(Context, AttributeSet) but with a custom interface style.
     * 
     * @param context
     *            A context to assign.
     * @param attrs
     *            a set of attributes defined in XML.
     * @param defStyle
     *            a custom style defined in XML.
     */
    public SearchBoxBackground(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // draw fill
        canvas.save();
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setDither(true);
        paint.setStyle(Paint.Style.FILL);
        // The fill gradient is centred on the view with a radius equal to the full width. With
        // null positions the four colours are spaced evenly from centre to radius. MIRROR reflects
        // the gradient beyond that radius.
        Shader shader = new RadialGradient(getWidth() / 2.0f,
                getHeight() / 2.0f, getWidth(), new int[] { 0x3FFFFFFF,
                        0xB5000000, 0xB5000000, 0x3FFFFFFF }, null,
                Shader.TileMode.MIRROR);
        paint.setShader(shader);
        // Inset by one pixel so the fill stays under the inner half of the stroke drawn on the
        // full bounds below.
        RectF rect = new RectF(1, 1, getWidth() - 1, getHeight() - 1);
        canvas.drawRoundRect(rect, CORNER_RADIUS, CORNER_RADIUS, paint);
        canvas.restore();
        // draw stroke
        canvas.save();
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(DEFAULT_STROKE_COLOR);
        paint.setDither(true);
        paint.setStrokeWidth(STROKE_WIDTH);
        paint.setStyle(Paint.Style.STROKE);
        // Seven evenly spaced stops with black at index 3 put full black at half the radius. That
        // is width/2 from the centre, the left and right edges.
        shader = new RadialGradient(getWidth() / 2.0f, getHeight() / 2.0f,
                getWidth(), new int[] { 0xFFFFFFFF, 0xFFFFFFFF, 0xFFFFFFFF,
                        0xFF000000, 0xFFFFFFFF, 0xFFFFFFFF, 0xFFFFFFFF }, null,
                Shader.TileMode.MIRROR);
        paint.setShader(shader);
        rect = new RectF(0, 0, getWidth(), getHeight());
        canvas.drawRoundRect(rect, CORNER_RADIUS, CORNER_RADIUS, paint);
        canvas.restore();
    }

}
