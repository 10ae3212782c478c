/*
 * Builds one list row per IndexExchange for the trading lists. Each row shows the certificate
 * name, looked up from the item's server, item type and raw id, and the price as a currency text.
 * It also shows the last variation as a percentage coloured by its sign. Rows come from
 * item_card_trading_index and are recycled through convertView, so every field is set again on
 * each call.
 */
package com.galdarix.galdarix.Presentation.trading;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.galdarix.galdarix.GeneralSettings;
import com.galdarix.galdarix.Manager.Indexes.CertificatesManager;
import com.galdarix.galdarix.Model.IndexExchange;
import com.galdarix.galdarix.R;
import com.galdarix.galdarix.Utilities.Utilities;
import com.galdarix.galdarix.Utilities.UtilitiesInternational;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.List;

/**
 * Index or raw certificate rows: name, unit price and last variation, green when positive.
 */
public class CardTradingIndexAdapter extends ArrayAdapter<IndexExchange> {

    public CardTradingIndexAdapter(Context context, int resource, List<IndexExchange> items) {
        super(context, resource, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only a fresh row is inflated; a recycled one keeps its old texts and colour until the
        // lines below overwrite them all.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_card_trading_index, parent, false);
        }
        Context context = getContext();
        IndexExchange ie = getItem(position);
        String name = CertificatesManager.get(context).getCertificateName(ie.getServer(), ie.getItemType(), ie.getIDRaw());
        ((TextView) convertView.findViewById(R.id.title)).setText(name);
        ((TextView) convertView.findViewById(R.id.txtPrice)).setText(UtilitiesInternational.getFormattedCurrency(context, Utilities.formatDecimal(ie.getPrice())));
        TextView txtVar = convertView.findViewById(R.id.txtVar);
        // Same scaling as the index detail: the variation times ESPONENTIAL_FACTOR_DECIMAL, shown
        // with two decimals.
        BigInteger variation = new BigDecimal(String.valueOf(ie.getVariation())).multiply(GeneralSettings.ESPONENTIAL_FACTOR_DECIMAL).toBigInteger();
        txtVar.setText(Utilities.formatDecimal2(String.valueOf(variation)) + "%");
        // A variation of exactly zero counts as non-negative and shows green.
        txtVar.setTextColor(context.getColor(ie.getVariation() >= 0 ? R.color.bsk_light_green : R.color.bsk_red));
        return convertView;
    }
}
