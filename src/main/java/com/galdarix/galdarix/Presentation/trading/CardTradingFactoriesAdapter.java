/*
 * Adapts FactoryDeal items to special-factory cards. For each deal it resolves the industry name
 * and image, shows the asking price, the factory level and the store level, and shows the time
 * left until the deal expires. That time is measured against a server time captured once, when the
 * adapter is built.
 */
package com.galdarix.galdarix.Presentation.trading;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.galdarix.galdarix.DAO.DAOConfiguration;
import com.galdarix.galdarix.Model.FactoryDeal;
import com.galdarix.galdarix.R;
import com.galdarix.galdarix.Utilities.Utilities;
import com.galdarix.galdarix.Utilities.UtilitiesImages;
import com.galdarix.galdarix.Utilities.UtilitiesInternational;

import java.util.List;

/**
 * Factories on sale: industry, asking price, factory and store level, and the time left before the
 * deal expires (against the server time when the adapter was built).
 */
public class CardTradingFactoriesAdapter extends ArrayAdapter<FactoryDeal> {

    /**
     * Server time captured at construction. The countdowns shown don't tick down until a new
     * adapter is created.
     */
    public String serverDateTime;

    public CardTradingFactoriesAdapter(Context context, int resource, List<FactoryDeal> items) {
        super(context, resource, items);
        serverDateTime = Utilities.getServerDateTimeNow(context, Utilities.getLocalDateTimeNow(), false);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // This always inflates item_card_special_factories; the resource argument reaches only
            // ArrayAdapter.
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_card_special_factories, parent, false);
        }
        Context context = getContext();
        FactoryDeal deal = getItem(position);
        ((TextView) convertView.findViewById(R.id.title)).setText(DAOConfiguration.get(context).getIndustryName(deal.getIdIndustryType(), deal.getIdIndustry()));
        ((TextView) convertView.findViewById(R.id.testoRight)).setText(UtilitiesInternational.getFormattedCurrency(context, Utilities.formatDecimalNoEXPFactor(deal.getPriceStart())));
        ((TextView) convertView.findViewById(R.id.txtPlayers)).setText(context.getString(R.string.FactoryLevel) + ": " + deal.getLevel());
        ((TextView) convertView.findViewById(R.id.txtMinCapital)).setText(context.getString(R.string.StoreLevel) + ": " + deal.getStoreLevel());
        // The earnings field of the shared card layout is hidden, because deals have no earnings
        // to show.
        convertView.findViewById(R.id.txtEarnings).setVisibility(View.GONE);
        // The seconds are measured between the deal's expiry and the captured server time, so they
        // give the time left as of construction.
        int seconds = Utilities.secondsDifference(Utilities.ConvertToDate(deal.getDateTimeExpire()), Utilities.ConvertToDate(serverDateTime));
        ((TextView) convertView.findViewById(R.id.txtDateTimeExpire)).setText(Utilities.getShortTime(context, String.valueOf(seconds)));
        CardView imgLayout = convertView.findViewById(R.id.img_container);
        ImageView imgIndustry = convertView.findViewById(R.id.img);
        // The industry type and id select the image, in the same way CustomPageAdapter does for
        // its pages.
        UtilitiesImages.get(context).setIndustryImage(context, imgLayout, imgIndustry, deal.getIdIndustryType(), deal.getIdIndustry());
        return convertView;
    }
}
