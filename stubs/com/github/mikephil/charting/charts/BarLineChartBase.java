// Stand-in for MPAndroidChart's line/bar chart base: keeps the axes and gesture settings; draws each data set as a line
// (LineDataSet) or as bars (BarDataSet) scaled to the data, or to the left axis range when one is set,
// and the left axis limit lines across.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;

/**
 * Axis lines, grid lines, axis labels and the legend are never drawn here, while the library draws
 * them; the grid, drag, scale, pinch and visible-range settings are only stored.
 */
public abstract class BarLineChartBase<T extends ChartData<?>> extends Chart<T> {
    protected final XAxis xAxis = new XAxis();
    protected final YAxis axisLeft = new YAxis();
    protected final YAxis axisRight = new YAxis();
    protected boolean drawGridBackground;
    protected boolean dragEnabled = true;
    protected boolean scaleEnabled = true;
    protected boolean pinchZoom;
    protected float visibleXRangeMaximum = Float.MAX_VALUE;
    protected float viewX;

    public BarLineChartBase(Context context) {
        super(context);
    }

    public BarLineChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public void setDrawGridBackground(boolean enabled) {
        drawGridBackground = enabled;
    }

    public void setDragEnabled(boolean enabled) {
        dragEnabled = enabled;
    }

    public void setScaleEnabled(boolean enabled) {
        scaleEnabled = enabled;
    }

    public void setPinchZoom(boolean enabled) {
        pinchZoom = enabled;
    }

    public void setVisibleXRangeMaximum(float range) {
        visibleXRangeMaximum = range;
    }

    /**
     * Only stores x and redraws: drawData never reads viewX, so the plot does not scroll as the
     * library's chart does.
     */
    public void moveViewToX(float x) {
        viewX = x;
        invalidate();
    }

    @Override
    protected void drawData(Canvas canvas, float left, float top, float right, float bottom) {
        float minX = Float.MAX_VALUE, maxX = -Float.MAX_VALUE, minY = 0, maxY = -Float.MAX_VALUE;
        for (Object set : data.getDataSets()) {
            for (Entry e : ((DataSet<?>) set).getValues()) {
                minX = Math.min(minX, e.getX());
                maxX = Math.max(maxX, e.getX());
                minY = Math.min(minY, e.getY());
                maxY = Math.max(maxY, e.getY());
            }
        }
        if (maxX < minX) return;
        if (axisLeft.getAxisMinimum() != null) minY = axisLeft.getAxisMinimum();
        if (axisLeft.getAxisMaximum() != null) maxY = axisLeft.getAxisMaximum();
        float spanX = Math.max(maxX - minX, 1f), spanY = Math.max(maxY - minY, 1e-6f);
        float sx = (right - left) / (spanX + 1), sy = (bottom - top) / spanY;
        for (Object object : data.getDataSets()) {
            DataSet<?> set = (DataSet<?>) object;
            paint.setColor(set.getColor(0));
            float lastX = 0, lastY = 0;
            int i = 0;
            for (Entry e : set.getValues()) {
                float x = left + (e.getX() - minX + 0.5f) * sx, y = bottom - (e.getY() - minY) * sy;
                if (set instanceof BarDataSet) {
                    paint.setColor(set.getColor(i));
                    paint.setStyle(Paint.Style.FILL);
                    float base = bottom - (0 - minY) * sy;
                    canvas.drawRect(x - sx * 0.4f, Math.min(y, base), x + sx * 0.4f, Math.max(y, base), paint);
                } else if (i > 0) {
                    paint.setStyle(Paint.Style.STROKE);
                    paint.setStrokeWidth(((LineDataSet) set).lineWidth);
                    canvas.drawLine(lastX, lastY, x, y, paint);
                }
                lastX = x;
                lastY = y;
                i++;
            }
        }
        // The line's own width and label are ignored here, while the library draws both.
        for (LimitLine line : axisLeft.getLimitLines()) {
            float y = bottom - (line.getLimit() - minY) * sy;
            paint.setColor(line.getLineColor());
            canvas.drawLine(left, y, right, y, paint);
        }
    }
}
