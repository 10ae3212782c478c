/*
 * Formats a chart value as a short amount string. Values below 9999 are returned as their plain
 * decimal text, and larger ones are divided by a power of ten and given a K, M, B or T suffix with
 * two decimals. The first threshold the value falls below picks the unit.
 */
package com.galdarix.galdarix.Utilities.Formatter;

import com.github.mikephil.charting.formatter.ValueFormatter;

import java.math.BigDecimal;

public class CurrencyFormatter extends ValueFormatter
{
    @Override
    public String getFormattedValue(float value)
    {
        // Parsing the float's shortest decimal text avoids the binary noise that new
        // BigDecimal(double) would keep. For example, 0.1f becomes 0.1 and not a long fraction.
        BigDecimal valueDecimal=new BigDecimal(Float.toString(value));

        BigDecimal compare =new BigDecimal("9999");
        // compareTo returns -1 only when the value is strictly smaller. So 9999 itself falls
        // through to the K branch and prints as "10.00K". Negative values always stay in this
        // branch.
        if(valueDecimal.compareTo(compare)==-1)
        {
            return String.valueOf(valueDecimal);
        }
        compare =new BigDecimal("999999");
        if(valueDecimal.compareTo(compare)==-1)
        {
            BigDecimal thousandDivider=new BigDecimal("1000");

            // Division by a power of ten always terminates, so divide without a MathContext cannot
            // throw here. For example, 12345.6 / 1000 = 12.3456, which rounds half up to 12.35 and
            // gives "12.35K".
            return valueDecimal.divide(thousandDivider).setScale(2, BigDecimal.ROUND_HALF_UP)+"K";
        }
        compare =new BigDecimal("999999999");
        if(valueDecimal.compareTo(compare)==-1)
        {
            BigDecimal millionDivider=new BigDecimal("1000000");

            return valueDecimal.divide(millionDivider).setScale(2, BigDecimal.ROUND_HALF_UP)+"M";
        }
        compare =new BigDecimal("999999999999");
        if(valueDecimal.compareTo(compare)==-1)
        {
            BigDecimal TbnDivider=new BigDecimal("1000000000");

            return valueDecimal.divide(TbnDivider).setScale(2, BigDecimal.ROUND_HALF_UP)+"B";
        }
        compare =new BigDecimal("999999999999999");
        if(valueDecimal.compareTo(compare)==-1)
        {
            BigDecimal TbtnDivider=new BigDecimal("1000000000000");

            return valueDecimal.divide(TbtnDivider).setScale(2, BigDecimal.ROUND_HALF_UP)+"T";
        }
        else
         {
            BigDecimal TbtnDivider=new BigDecimal("1000000000000");

            return valueDecimal.divide(TbtnDivider).setScale(2, BigDecimal.ROUND_HALF_UP)+"T";
        }
    }

}
