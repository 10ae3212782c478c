// Stand-in for MPAndroidChart's pie chart: draws each entry as a slice sized by its share, in the data set's colours.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;

public class PieChart extends Chart<PieData> {
    protected boolean rotationEnabled = true;
    protected boolean drawHole = true;

    public PieChart(Context context) {
        super(context);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRotationEnabled(boolean enabled) {
        rotationEnabled = enabled;
    }

    public void setDrawHoleEnabled(boolean enabled) {
        drawHole = enabled;
    }

    @Override
    protected void drawData(Canvas canvas, float left, float top, float right, float bottom) {
        PieDataSet set = data.getDataSetByIndex(0);
        float total = 0;
        for (PieEntry e : set.getValues()) total += e.getY();
        if (total <= 0) return;
        float size = Math.min(right - left, bottom - top);
        RectF oval = new RectF(left, top, left + size, top + size);
        paint.setStyle(Paint.Style.FILL);
        float angle = 270;
        int i = 0;
        for (PieEntry e : set.getValues()) {
            float sweep = 360 * e.getY() / total;
            paint.setColor(set.getColor(i++));
            // Slices are always full wedges because drawHole is never read, while the library's
            // pie leaves a centre hole unless it is turned off.
            canvas.drawArc(oval, angle, sweep, true, paint);
            angle += sweep;
        }
    }
}
