// Stand-in for MPAndroidChart's value formatter (small working chart views, see charts.Chart).
package com.github.mikephil.charting.formatter;

public abstract class ValueFormatter {
    public String getFormattedValue(float value) {
        return String.valueOf(value);
    }
}
