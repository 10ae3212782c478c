/*
 * Shows one row per industry market share from the item_card_price layout. The industry name comes
 * from DAOConfiguration, the share is a percentage with one decimal, and the rank or a "not
 * available" text sits on the right. Each row also gets the industry image, looked up by industry
 * type and id, through UtilitiesImages.
 */
package com.galdarix.galdarix.Presentation.mercato.Market_Share;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;

import com.galdarix.galdarix.DAO.DAOConfiguration;
import com.galdarix.galdarix.R;
import com.galdarix.galdarix.Utilities.Utilities;
import com.galdarix.galdarix.Utilities.UtilitiesImages;
import com.galdarix.galdarix.Model.MarketShare;

import java.util.List;

/**
 * List adapter for the market shares of the industries: industry, the player's share and
 * position. Position 9999999 means no factory in the industry and shows as not available.
 */
public class CardMarketShareAdapter extends ArrayAdapter<MarketShare> {

    /**
     * The resource argument is only handed to the superclass; getView always inflates
     * item_card_price.
     */
    public CardMarketShareAdapter(Context context, int resource, List<MarketShare> items) {
        super(context, resource, items);
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_card_price, null);
        }
        MarketShare marketShare = getItem(position);
        TextView title = convertView.findViewById(R.id.title);
        TextView share = convertView.findViewById(R.id.lastValue);
        TextView rank = convertView.findViewById(R.id.testoRight);
        // The name is looked up from the industry type and id, not stored in the MarketShare.
        title.setText(DAOConfiguration.get(getContext()).getIndustryName(marketShare.getIDIndustryType(), marketShare.getIDIndustry()));
        share.setText(Utilities.formatDecimal1(marketShare.getMarketShare()) + "%");
        // 9999999 is the rank value that means no factory in the industry, so it is shown as the
        // notavaialable string instead of as a number.
        if (marketShare.getPosition() == 9999999) {
            rank.setText(getContext().getString(R.string.notavaialable));
        } else {
            rank.setText(String.valueOf(marketShare.getPosition()));
        }
        ImageView img = convertView.findViewById(R.id.img);
        CardView imgContainer = convertView.findViewById(R.id.img_container);
        // Unlike the entrepreneurs list, this row keeps its image, and it is reset on every bind
        // so reused rows show the right industry.
        UtilitiesImages.get(getContext()).setIndustryImage(getContext(), imgContainer, img, marketShare.getIDIndustryType(), marketShare.getIDIndustry());
        return convertView;
    }
}
