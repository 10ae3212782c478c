// Stand-in for MPAndroidChart's pie entry: a slice value with attached data.
package com.github.mikephil.charting.data;

public class PieEntry extends Entry {
    private final Object data;

    public PieEntry(float value, Object data) {
        super(0, value, null);
        this.data = data;
    }
}
