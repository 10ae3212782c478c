/*
 * Renders FactoryDeal items as cards in a list. Each card shows the industry name from
 * configuration, the start price, and the player count, earnings and minimum capital looked up in
 * SpecialFactoriesManager for the adapter's period. It also shows a short countdown to the deal's
 * expiry, measured against referenceDate. Because period and referenceDate are fixed when the
 * adapter is built, every row uses the same values.
 */
package com.galdarix.galdarix.Presentation.specialFactories;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.galdarix.galdarix.DAO.DAOConfiguration;
import com.galdarix.galdarix.Manager.SpecialFactoriesManager;
import com.galdarix.galdarix.Model.FactoryDeal;
import com.galdarix.galdarix.R;
import com.galdarix.galdarix.Utilities.Utilities;
import com.galdarix.galdarix.Utilities.UtilitiesImages;
import com.galdarix.galdarix.Utilities.UtilitiesInternational;

import java.util.Date;
import java.util.List;

public class CardSpecialFactoriesTradingAdapter  extends ArrayAdapter<FactoryDeal> {


    /**
     * Assigned on each getView call and used for getShortTime.
     */
    public Context context;

    /**
     * Passed to the manager's earnings and minimum-capital lookups, so every card shows figures
     * for the same period.
     */
    public int period;
    /**
     * A date string that is parsed again for each row and acts as the "now" for the expiry
     * countdown.
     */
    public  String referenceDate;
    public CardSpecialFactoriesTradingAdapter(Context context, int resourceId, List<FactoryDeal> items, int period, String refeferenceDate)
    {
        super(context, resourceId, items);
        this.period=period;
        this.referenceDate=refeferenceDate;


    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater vi = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Recycled rows are reused as they are; a new card is inflated only when there is no view
        // to recycle, and all fields are then rewritten.
        if (convertView == null) {
            convertView = vi.inflate(R.layout.item_card_special_factories, null);
        }
        this.context=getContext();
        final FactoryDeal item=getItem(position);
        TextView lblTitle= (TextView) convertView.findViewById(R.id.title);
        TextView lblRightText= (TextView) convertView.findViewById(R.id.testoRight);
        TextView lblPlayers= (TextView) convertView.findViewById(R.id.txtPlayers);
        TextView lblMinCapital = (TextView) convertView.findViewById(R.id.txtMinCapital);
        TextView lblEarnings = (TextView) convertView.findViewById(R.id.txtEarnings);
        TextView lblTimeExpire = (TextView) convertView.findViewById(R.id.txtDateTimeExpire);



        CardView imgLayout = (CardView) convertView.findViewById(R.id.img_container);


        // The pair of industry type and industry id keys every lookup below: name, players,
        // earnings, capital and image.
        int idIndustryType=item.getIdIndustryType();
        int idIndustry=item.getIdIndustry();


        String title=DAOConfiguration.get(getContext()).getIndustryName(idIndustryType,idIndustry);

        lblTitle.setText(title);
        // The start price is formatted without exponent notation before it is turned into
        // localized currency text.
        lblRightText.setText(UtilitiesInternational.getFormattedCurrency(getContext(),Utilities.formatDecimalNoEXPFactor(item.getPriceStart())));

        SpecialFactoriesManager sfm= SpecialFactoriesManager.get(getContext());

        int players=sfm.getPlayers(idIndustryType, idIndustry);

        String strTextPlayers =getContext().getString(R.string.Players) + ": " + players ;

        lblPlayers.setText(strTextPlayers);

        // Earnings and minimum capital depend on period as well as industry, so the same industry
        // can show different figures in adapters built with another period.
        String strEarnings=getContext().getString(R.string.StartEarnings) + ": " + UtilitiesInternational.getFormattedCurrency(getContext(),Utilities.formatDecimal(sfm.getEarnings(period, idIndustryType, idIndustry)));
        lblEarnings.setText(strEarnings);

        // Both dates are parsed here; the difference in seconds is then passed as a string to
        // getShortTime to build the short countdown text.
        Date dtExpire=Utilities.ConvertToDate(item.getDateTimeExpire());
        Date dtRef=Utilities.ConvertToDate(referenceDate);
        int diff=Utilities.secondsDifference(dtExpire,dtRef);


        lblTimeExpire.setText(Utilities.getShortTime(context, String.valueOf(diff)));


        lblMinCapital.setText(getContext().getString(R.string.MinCapital)+ ": " + UtilitiesInternational.getFormattedCurrency(getContext(),Utilities.formatDecimal(sfm.getMinCapital(period, idIndustryType, idIndustry))));

        ImageView imgIndustry= (ImageView) convertView.findViewById(R.id.img);
        // The image helper receives the card container as well as the image view, together with
        // the industry pair, to style the card for this industry.
        UtilitiesImages.get(getContext()).setIndustryImage(getContext(), imgLayout,imgIndustry, idIndustryType, idIndustry);



        return convertView;
    }
}
