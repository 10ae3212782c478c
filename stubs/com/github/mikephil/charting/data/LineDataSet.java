// Stand-in for MPAndroidChart's line data set: keeps its line, circle and fill style.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.List;

public class LineDataSet extends DataSet<Entry> implements ILineDataSet {
    public float lineWidth = 1f;
    public boolean drawCircleHole = true;
    public boolean drawCircles = true;
    public float circleRadius = 4f;
    public boolean drawFilled;
    public int fillAlpha = 85;
    public int fillColor;

    public LineDataSet(List<Entry> values, String label) {
        super(values, label);
    }

    /**
     * The width is kept as given, and the chart uses it directly as the stroke width in pixels,
     * while the library limits it and converts it from dp.
     */
    public void setLineWidth(float width) {
        lineWidth = width;
    }

    public void setDrawCircleHole(boolean enabled) {
        drawCircleHole = enabled;
    }

    public void setDrawCircles(boolean enabled) {
        drawCircles = enabled;
    }

    public void setCircleRadius(float radius) {
        circleRadius = radius;
    }

    public void setDrawFilled(boolean filled) {
        drawFilled = filled;
    }

    public void setFillAlpha(int alpha) {
        fillAlpha = alpha;
    }

    public void setFillColor(int color) {
        fillColor = color;
    }
}
