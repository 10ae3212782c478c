// Stand-in for MPAndroidChart's line data set interface (see data.LineDataSet).
package com.github.mikephil.charting.interfaces.datasets;

/**
 * Declares no methods, unlike the library's interface, which declares the line data set's
 * accessors.
 */
public interface ILineDataSet {
}
