// Stand-in for MPAndroidChart's highlight (the stand-in charts select no values, so none is made).
package com.github.mikephil.charting.highlight;

/**
 * Holds no fields, unlike the library's Highlight, which records the selected x, y and data set
 * index.
 */
public class Highlight {
}
