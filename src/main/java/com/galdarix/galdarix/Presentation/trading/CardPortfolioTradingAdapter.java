/*
 * Adapts Certificate items to rows of the layout the caller passes in. Each row resolves the
 * certificate's name through CertificatesManager and shows the amount, the current value and the
 * profit or loss as currency. The profit text is coloured by the sign of profitLoss.
 */
package com.galdarix.galdarix.Presentation.trading;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.galdarix.galdarix.Manager.Indexes.CertificatesManager;
import com.galdarix.galdarix.Model.Certificate;
import com.galdarix.galdarix.R;
import com.galdarix.galdarix.Utilities.Utilities;
import com.galdarix.galdarix.Utilities.UtilitiesInternational;

import java.math.BigInteger;
import java.util.List;

/**
 * Certificates held: name, amount, current value and profit or loss (green when not negative).
 */
public class CardPortfolioTradingAdapter extends ArrayAdapter<Certificate> {

    /**
     * The resource is kept so getView can inflate the caller's layout, which must contain title,
     * txtAmount, txtValue and txtProfit.
     */
    public int resource;

    public CardPortfolioTradingAdapter(Context context, int resource, List<Certificate> items) {
        super(context, resource, items);
        this.resource = resource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(resource, parent, false);
        }
        Context context = getContext();
        Certificate certificate = getItem(position);
        String name = CertificatesManager.get(context).getCertificateName(certificate.server, certificate.getType(), certificate.getIDRaw());
        ((TextView) convertView.findViewById(R.id.title)).setText(name);
        ((TextView) convertView.findViewById(R.id.txtAmount)).setText(Utilities.formatDecimalNoEXPFactor(certificate.amount));
        ((TextView) convertView.findViewById(R.id.txtValue)).setText(UtilitiesInternational.getFormattedCurrency(context, Utilities.formatDecimal(certificate.currentValue)));
        TextView txtProfit = convertView.findViewById(R.id.txtProfit);
        txtProfit.setText(UtilitiesInternational.getFormattedCurrency(context, Utilities.formatDecimal(certificate.profitLoss)));
        // profitLoss must be an integer string, or the BigInteger constructor throws
        // NumberFormatException. For example, "-120" is shown in red, while "0" and "45" are shown
        // in green.
        boolean loss = new BigInteger(certificate.profitLoss).signum() < 0;
        txtProfit.setTextColor(context.getColor(loss ? R.color.bsk_red : R.color.bsk_light_green));
        return convertView;
    }
}
