/*
 * Labels chart values as percentages with one decimal in the device locale.
 */
package com.galdarix.galdarix.Utilities.Formatter;

import android.content.Context;

import com.github.mikephil.charting.formatter.ValueFormatter;

import java.util.Locale;

/**
 * Chart value formatter for percentages, one decimal: 12.34 gives "12.3 %".
 */
public class PercentFormatter extends ValueFormatter
{
    public Context context;

    public PercentFormatter(Context context)
    {
        this.context = context;
    }

    @Override
    public String getFormattedValue(float value)
    {
        // The locale sets the decimal mark, so 12.34 may show as "12,3 %"; %% writes a literal
        // percent sign.
        return String.format(Locale.getDefault(), "%.1f %%", value);
    }
}
