/*
 * Inflates the given layout for each Product and shows its name and its formatted price as
 * currency, coloured by the sign of the price text.
 */
package com.galdarix.galdarix.Presentation.fabbriche.DettaglioFabbrica;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.galdarix.galdarix.Model.Product;
import com.galdarix.galdarix.R;
import com.galdarix.galdarix.Utilities.Utilities;
import com.galdarix.galdarix.Utilities.UtilitiesInternational;

import java.util.List;

/**
 * List adapter for the products of a factory on offer: the product name and its unit margin
 * (price minus unit cost), red when negative.
 */
public class CardProductsAdapter extends ArrayAdapter<Product> {

    /**
     * Layout id from the caller, inflated with no parent for new rows.
     */
    public final int resource;

    public CardProductsAdapter(Context context, int resource, List<Product> products) {
        super(context, resource, products);
        this.resource = resource;
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(resource, null);
        }
        Product product = getItem(position);
        TextView title = convertView.findViewById(R.id.title);
        TextView value = convertView.findViewById(R.id.testoRight);
        title.setText(product.productName);
        // The raw price text is formatted as a number and then wrapped as currency for the device
        // locale.
        value.setText(UtilitiesInternational.getFormattedCurrency(getContext(), Utilities.formatDecimal(product.price)));
        // The sign is read from the raw text, so only a leading "-" turns it red; zero and
        // positive values are green.
        value.setTextColor(getContext().getColor(product.price.startsWith("-") ? R.color.bsk_red : R.color.bsk_light_green));
        return convertView;
    }
}
