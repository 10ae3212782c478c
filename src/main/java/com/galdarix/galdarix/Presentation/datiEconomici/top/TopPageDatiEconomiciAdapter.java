/*
 * Turns a list of FiscalPeriod values into ViewPager pages, one inflated item view per entry. Each
 * page shows the period number, plus the EBIT and taxes, each labelled from a string resource and
 * formatted as currency. The EBIT text is coloured by its sign. instantiateItem returns the page
 * view itself as the page key, which is why isViewFromObject compares by identity and destroyItem
 * removes that same view from the container.
 */
package com.galdarix.galdarix.Presentation.datiEconomici.top;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.galdarix.galdarix.Presentation.datiEconomici.FiscalPeriod;
import com.galdarix.galdarix.R;
import com.galdarix.galdarix.Utilities.Utilities;
import com.galdarix.galdarix.Utilities.UtilitiesInternational;

import app.helpers.Helpers;

import java.math.BigInteger;
import java.util.List;

public class TopPageDatiEconomiciAdapter extends PagerAdapter {

    // Declare Variables
    public Context context;
    public LayoutInflater inflater;
    public List<FiscalPeriod> fiscalPeriods;

    /**
     * Fetches the LayoutInflater once from the given context; every page is inflated with it.
     */
    public TopPageDatiEconomiciAdapter(Context context, List<FiscalPeriod> fiscalPeriods) {
        this.context = context;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.fiscalPeriods = fiscalPeriods;
    }

    @Override
    public int getCount() {
        // One page per list entry; the list must not be null.
        return fiscalPeriods.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity comparison works because instantiateItem returns the inflated view as the key
        // object.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Declare Variables
        TextView FiscalPeriod; TextView EBIT; TextView Taxes;

        // Inflated with attachToRoot false, because the view is added to the container explicitly
        // near the end of this method.
        View itemView = inflater.inflate(R.layout.item_top_dati_economici, container,
                false);
        FiscalPeriod = (TextView) itemView.findViewById(R.id.FiscalPeriod);
        FiscalPeriod.setText(String.valueOf(fiscalPeriods.get(position).getFiscalPeriod()));

        EBIT = (TextView) itemView.findViewById(R.id.ebit);
        String szEbit = fiscalPeriods.get(position).getEBIT();
        StringBuilder xSBEBIT = new StringBuilder();
        // Writes the EBIT label resource and a ": " separator into the builder, then appends the
        // amount after it has gone through formatDecimal and currency formatting.
        Helpers.appendResourceText(context, R.string.EBIT, xSBEBIT, ": " );
        xSBEBIT.append(UtilitiesInternational.getFormattedCurrency(
                context,
                Utilities.formatDecimal(fiscalPeriods.get(position).getEBIT())));
        EBIT.setText(xSBEBIT.toString());

        int Rosso        = context.getResources().getColor(R.color.bsk_red);
        int Verde        = context.getResources().getColor(R.color.bsk_light_green);
        int paletteBlack = context.getResources().getColor(R.color.black);
        // The colour is taken from the raw EBIT string, not the formatted one, so that string must
        // be a plain integer or BigInteger throws NumberFormatException. For example, "-1500"
        // gives red, "0" gives black and "250" gives green.
        BigInteger bigIntegerEbit = new BigInteger(szEbit);
        // compareTo returns exactly -1, 0 or 1, so these three branches cover every value.
        if (bigIntegerEbit.compareTo(BigInteger.ZERO) == -1)
        {
            EBIT.setTextColor(Rosso);
        }
        else if (bigIntegerEbit.compareTo(BigInteger.ZERO) == 1)
        {
            EBIT.setTextColor(Verde);
        }
        else
        {
            EBIT.setTextColor(paletteBlack);
        }


        Taxes = (TextView) itemView.findViewById(R.id.taxes);
        StringBuilder xSBTaxes = new StringBuilder();
        // Same label-and-currency layout as EBIT, but taxes are never coloured.
        Helpers.appendResourceText(context, R.string.Taxes, xSBTaxes, ": " );
        xSBTaxes.append(UtilitiesInternational.getFormattedCurrency(context,
                Utilities.formatDecimal(fiscalPeriods.get(position).getTaxes())));
        Taxes.setText(xSBTaxes.toString());


        // Add the item view to the ViewPager
        container.addView(itemView);

        // The view itself is the key the pager later passes to isViewFromObject and destroyItem.
        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Remove the item view from the ViewPager
        container.removeView((View) object);

    }
}
