// Stand-in for the gauge library's half gauge: a small working view that keeps its ranges,
// min/max, value and colours and draws them plainly (range bands as a half ring, a needle at the
// value, the value as text).
package com.ekn.gruzer.gaugelibrary;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class HalfGauge extends View {
    private final List<Range> ranges = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private double minValue = 0;
    private double maxValue = 100;
    private double value;
    private int needleColor = 0xFF000000;
    private int valueColor = 0xFF000000;
    private int minValueTextColor = 0xFF000000;
    private int maxValueTextColor = 0xFF000000;

    public HalfGauge(Context context) {
        super(context);
    }

    public HalfGauge(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addRange(Range range) {
        ranges.add(range);
        invalidate();
    }

    public void setMinValue(double minValue) {
        this.minValue = minValue;
        invalidate();
    }

    public void setMaxValue(double maxValue) {
        this.maxValue = maxValue;
        invalidate();
    }

    public void setValue(double value) {
        this.value = value;
        invalidate();
    }

    public void setNeedleColor(int color) {
        needleColor = color;
    }

    public void setValueColor(int color) {
        valueColor = color;
    }

    public void setMinValueTextColor(int color) {
        minValueTextColor = color;
    }

    public void setMaxValueTextColor(int color) {
        maxValueTextColor = color;
    }

    private float angleOf(double v) {
        double span = maxValue - minValue;
        double share = span <= 0 ? 0 : Math.max(0, Math.min(1, (v - minValue) / span));
        return (float) (180 + 180 * share);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float stroke = getWidth() / 10f;
        RectF oval = new RectF(stroke, stroke, getWidth() - stroke, getWidth() - stroke);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        for (Range range : ranges) {
            paint.setColor(range.getColor());
            canvas.drawArc(oval, angleOf(range.getFrom()), angleOf(range.getTo()) - angleOf(range.getFrom()), false, paint);
        }
        float cx = oval.centerX(), cy = oval.centerY();
        double angle = Math.toRadians(angleOf(value));
        paint.setColor(needleColor);
        paint.setStrokeWidth(stroke / 4);
        canvas.drawLine(cx, cy, cx + (float) Math.cos(angle) * oval.width() / 2, cy + (float) Math.sin(angle) * oval.width() / 2, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setColor(valueColor);
        canvas.drawText(String.valueOf(value), cx, cy + stroke, paint);
        paint.setColor(minValueTextColor);
        canvas.drawText(String.valueOf(minValue), stroke, cy + stroke, paint);
        paint.setColor(maxValueTextColor);
        canvas.drawText(String.valueOf(maxValue), getWidth() - stroke, cy + stroke, paint);
    }
}
