/*
 * Adapter that renders one card per Economics entry in a fiscal-history list. getView reuses a
 * recycled row when one is given, fills seven text views with the fiscal period and the
 * currency-formatted earnings, costs, trading, EBIT, taxes and result. Trading, EBIT and result
 * are parsed as BigInteger and coloured red when negative, green when positive and a neutral
 * colour when zero.
 */
package com.galdarix.galdarix.Presentation.datiEconomici;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.galdarix.galdarix.Model.Economics;
import com.galdarix.galdarix.R;
import com.galdarix.galdarix.Utilities.Utilities;
import com.galdarix.galdarix.Utilities.UtilitiesInternational;

import app.helpers.Helpers;

import java.math.BigInteger;
import java.util.List;

public class CardEconomicsDataHistoryAdapter extends ArrayAdapter<Economics> {

    public CardEconomicsDataHistoryAdapter(Context context, int resource, List<Economics> list) {
        super(context, resource, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        int colorRed, colorGreen, colorYellow;
        LayoutInflater inflater = (LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // A recycled row already holds the inflated layout, so inflation happens only when the
        // list has none to reuse.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_card_economics_data_history, null);
        }
        TextView fiscalPeriod = (TextView) convertView.findViewById(R.id.txtFiscalPeriod);
        TextView earnings = (TextView) convertView.findViewById(R.id.txtEarnings);
        TextView costs = (TextView) convertView.findViewById(R.id.txtCosts);
        TextView tradingView = (TextView) convertView.findViewById(R.id.txtTrading);
        TextView ebitView = (TextView) convertView.findViewById(R.id.txtEBIT);
        TextView taxes = (TextView) convertView.findViewById(R.id.txtTaxes);
        TextView resultView = (TextView) convertView.findViewById(R.id.txtResult);

        Economics economicsData = getItem(position);

        // The period number is appended after the localized "fiscal period" label, separated by a
        // space.
        fiscalPeriod.setText(this.getContext().getString(R.string.FiscalPeriod) + " " + economicsData.getFiscalPeriod());
        earnings.setText(UtilitiesInternational.getFormattedCurrency(this.getContext(),Utilities.formatDecimal(economicsData.getEarnings())));
        // Costs are shown as negative: a costs value of 1500 is decimal-formatted, prefixed with
        // "-", and only then currency-formatted.
        costs.setText(UtilitiesInternational.getFormattedCurrency(this.getContext(),Helpers.newBuilderFromString("-").append(Utilities.formatDecimal(economicsData.getCosts())).toString()));

        // Colours are read from resources on each call and shared by the three signed fields
        // below.
        colorRed = convertView.getResources().getColor(R.color.bsk_red);
        colorGreen = convertView.getResources().getColor(R.color.bsk_light_green);
        colorYellow = convertView.getResources().getColor(R.color.bsk_neutral_acqua_green);

        String trading = economicsData.getTrading();
        // The trading string must be a plain integer, since BigInteger parses only digits with an
        // optional sign.
        BigInteger nTrading = new BigInteger(trading);
        tradingView.setText(UtilitiesInternational.getFormattedCurrency(this.getContext(),Utilities.formatDecimal(trading)));
        // BigInteger.compareTo returns -1, 0 or 1, so the three branches cover every value: "-250"
        // turns red, "300" green and "0" the neutral colour.
        if(nTrading.compareTo(BigInteger.ZERO) == -1)
            tradingView.setTextColor(colorRed);
        else if(nTrading.compareTo(BigInteger.ZERO) == 1)
            tradingView.setTextColor(colorGreen);
        else
            tradingView.setTextColor(colorYellow);

        // EBIT follows the same parse and sign-colouring rule as trading.
        String ebit = economicsData.getEBIT();
        BigInteger nEbit = new BigInteger(ebit);
        ebitView.setText(UtilitiesInternational.getFormattedCurrency(this.getContext(),Utilities.formatDecimal(ebit)));
        if(nEbit.compareTo(BigInteger.ZERO) == -1)
            ebitView.setTextColor(colorRed);
        else if(nEbit.compareTo(BigInteger.ZERO) == 1)
            ebitView.setTextColor(colorGreen);
        else
            ebitView.setTextColor(colorYellow);

        // Taxes are only formatted; their colour is left as the layout defines it.
        taxes.setText(UtilitiesInternational.getFormattedCurrency(this.getContext(),Utilities.formatDecimal(economicsData.getTaxes())));

        // The result uses the same integer parse and red, green or neutral colouring as trading
        // and EBIT.
        String result = economicsData.getResult();
        BigInteger nResult = new BigInteger(result);
        resultView.setText(UtilitiesInternational.getFormattedCurrency(this.getContext(),Utilities.formatDecimal(result)));
        if(nResult.compareTo(BigInteger.ZERO) == -1)
            resultView.setTextColor(colorRed);
        else if(nResult.compareTo(BigInteger.ZERO) == 1)
            resultView.setTextColor(colorGreen);
        else
            resultView.setTextColor(colorYellow);

        return convertView;
    }

}
