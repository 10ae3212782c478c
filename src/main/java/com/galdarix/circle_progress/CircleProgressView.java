/*
 * Custom View that draws a ring: a dim full-circle track with a white arc on top. setMaxValue and
 * setValue store their number and call invalidate. onDraw recomputes the stroke, bounds and sweep
 * from the current size on every pass, reusing one Paint and one RectF.
 */
package com.galdarix.circle_progress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Round progress indicator: draws the share value/maxValue as an arc over a faint full circle.
 */
public class CircleProgressView extends View {

    /**
     * A value of zero or below makes onDraw draw the track only.
     */
    public float maxValue = 100;
    public float value = 0;
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final RectF bounds = new RectF();

    public CircleProgressView(Context context) {
        this(context, null);
    }

    public CircleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
    }

    public void setMaxValue(float maxValue) {
        this.maxValue = maxValue;
        invalidate();
    }

    public void setValue(float value) {
        this.value = value;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The stroke is a tenth of the shorter side. A 200 by 100 view gets a 10 px stroke and
        // bounds from 10,10 to 190,90, so a non-square view draws an oval.
        float stroke = Math.min(getWidth(), getHeight()) / 10f;
        paint.setStrokeWidth(stroke);
        bounds.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
        paint.setColor(Color.argb(60, 255, 255, 255));
        canvas.drawArc(bounds, 0, 360, false, paint);
        paint.setColor(Color.WHITE);
        // The share is clamped to 0..1. A value of 30 out of 120 gives 0.25, a 90 degree arc that
        // starts at the top (-90) and runs clockwise. Values above the maximum draw a full ring,
        // and negative values draw nothing.
        float share = maxValue > 0 ? Math.max(0, Math.min(value / maxValue, 1)) : 0;
        canvas.drawArc(bounds, -90, 360 * share, false, paint);
    }
}
