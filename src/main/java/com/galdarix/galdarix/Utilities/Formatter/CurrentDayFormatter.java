/*
 * Turns an x-axis value into a 1-based day label, shifted by the offset passed to the constructor.
 * For example, a value of 2.7 with an offset of 5 truncates to 2, adds 5 to get 7, and shows "8".
 */
package com.galdarix.galdarix.Utilities.Formatter;

import com.github.mikephil.charting.formatter.ValueFormatter;

import app.helpers.Helpers;

public class CurrentDayFormatter extends ValueFormatter
{
    public int dayOffset;

    public CurrentDayFormatter(int dayOffeset)
    {
        this.dayOffset=dayOffeset;
    }

    @Override
    public String getFormattedValue(float value)
    {
        Helpers.logFloat("getFormattedValue value ",value,"CurrentDayFormatter");
        int dayPosition=(int)value+dayOffset;

        return String.valueOf(dayPosition+1);
    }
}
