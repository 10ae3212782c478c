/*
 * Builds currency texts in the device locale by placing the locale's currency symbol around an
 * amount the caller has already formatted.
 */
package com.galdarix.galdarix.Utilities;

import android.content.Context;

import com.galdarix.galdarix.context.TheCompany;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;

/**
 * Currency texts in the device locale.
 */
public class UtilitiesInternational {

    /**
     * Adds the currency symbol to an amount already formatted, before or after it as the locale
     * writes it.
     */
    public static String getFormattedCurrency(Context context, String amount) {
        String symbol = NumberFormat.getCurrencyInstance(Locale.getDefault()).getCurrency().getSymbol(Locale.getDefault());
        // The side comes from the application's flag, not from the locale check below; for symbol
        // $ and amount 1.50 the texts are "$ 1.50" or "1.50 $".
        if (((TheCompany) context.getApplicationContext()).isCurrencySymbolAtStart())
            return symbol + " " + amount;
        return amount + " " + symbol;
    }

    public static boolean currencySymbolAtStart(Context context) {
        NumberFormat format = NumberFormat.getCurrencyInstance(Locale.getDefault());
        // The symbol goes first when the format is not a DecimalFormat, or when its pattern starts
        // with the currency sign.
        return !(format instanceof DecimalFormat) || ((DecimalFormat) format).toPattern().startsWith("\u00A4");
    }
}
