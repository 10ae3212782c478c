/*
 * Labels chart axis values, which are market days of a server, with calendar dates. The market day
 * current when the formatter was built maps to today, and each smaller day maps to one day
 * earlier.
 */
package com.galdarix.galdarix.Utilities.Formatter;

import android.content.Context;

import com.galdarix.galdarix.DAO.DAOUsers;
import com.github.mikephil.charting.formatter.ValueFormatter;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Chart value formatter that turns a market day of the server into its date: the current market
 * day is today, each day before it one day earlier.
 */
public class DateTimeFormatter extends ValueFormatter
{
    public int marketDay;
    public SimpleDateFormat dateFormat;

    public DateTimeFormatter(Context context, int server, boolean shortDate)
    {
        this.marketDay = DAOUsers.get(context).getMarketDay(server, false);
        this.dateFormat = new SimpleDateFormat(shortDate ? "dd/MM" : "dd/MM/yyyy", Locale.getDefault());
    }

    @Override
    public String getFormattedValue(float value)
    {
        Calendar day = Calendar.getInstance();
        // The offset is value minus marketDay: with marketDay 120, the value 118 gives the date
        // two days before today; the cast drops any fraction of the value.
        day.add(Calendar.DAY_OF_YEAR, (int) value - marketDay);
        return dateFormat.format(day.getTime());
    }
}
