/*
 * Renders one row per ProductSold with the product name, the sold amount, the ranking position and
 * the bonus percentage for that ranking. The product name is looked up in DAOConfiguration from
 * the industry type, industry and product ids. The ranking difference is read from DAORanking for
 * the active server and added to the position text only when it is non-empty. The bonus comes from
 * AwardsManager by ranking. The public TextView fields are reassigned on every getView call, so
 * they refer to the row bound most recently.
 */
package com.galdarix.galdarix.Presentation.classifica;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.galdarix.galdarix.DAO.DAOConfiguration;
import com.galdarix.galdarix.DAO.DAORanking;
import com.galdarix.galdarix.DAO.DAOUsers;
import com.galdarix.galdarix.Manager.EventsManager.AwardsManager;
import com.galdarix.galdarix.Model.ProductSold;
import com.galdarix.galdarix.R;
import com.galdarix.galdarix.Utilities.Utilities;

import app.helpers.Helpers;

import java.util.List;

/**
 *
 * this class to populate the list of products sold
 *
 * */

public class CardProductsSoldAdapter extends ArrayAdapter<ProductSold> {

    /**
     * These fields are overwritten on each getView call and point at the views of whichever row
     * was rendered last, not at a particular product.
     */
    public TextView txtProductName;
    public TextView txtAmount;
    public TextView txtRanking;
    public TextView txtBonus;
    public CardView img_container;


    public CardProductsSoldAdapter(Context context,
                                   int textViewResourceId, List<ProductSold> objects) {
        super(context, textViewResourceId, objects);
    }

    @SuppressLint("NewApi")
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        LayoutInflater vi = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if (view == null)
            view = vi.inflate(R.layout.item_card_products_sold, null);

        // Views are looked up on every call with no holder cache, so a recycled row gets its own
        // child views rebound here.
        txtProductName = (TextView) view.findViewById(R.id.txtProductName);
        txtAmount = (TextView) view.findViewById(R.id.txtAmount);
        txtRanking = (TextView) view.findViewById(R.id.txtRanking);
        txtBonus = (TextView) view.findViewById(R.id.txtBonus);

        Context context = getContext();
        ProductSold individualSelled = getItem(position);

        DAOConfiguration daoConfiguration = DAOConfiguration.get(context);
        DAOUsers daoUsers = DAOUsers.get(context);

        // The name is resolved from the local configuration tables by the three ids, so an id
        // combination missing there affects only the text shown.
        String productName = daoConfiguration.getProductName(individualSelled.getIDIndustryType(),individualSelled.getIDIndustry(),
                individualSelled.getIDProduct());

        txtProductName.setText(productName);

        //set Sold amount
        String amt = context.getResources().getString(R.string.Sold)+ ": "
                + Utilities.formatDecimalNoEXPFactor(String.valueOf(individualSelled.getAmount())) + " "
                + context.getResources().getString(R.string.pieces);
        txtAmount.setText(amt);


        //checking if there is a rank difference
        DAORanking mDAORanking = DAORanking.get(context);
        // The difference lookup is scoped to the active server, so the same product can show
        // different differences on different servers.
        int serverID = daoUsers.getActiveServer();

        String rankingDiff = mDAORanking.getProductSoldRankingDifference(serverID, individualSelled.getIDIndustryType(),
                individualSelled.getIDIndustry(),individualSelled.getIDProduct());

        //set the rank position
        String rnkStr;
        // An empty difference gives the plain form, for example "Pos: 12" for ranking 12.
        // Otherwise the same prefix builder is passed to Helpers.appendThreeStringsAndReturn along
        // with a degree sign and an opening parenthesis, the difference, and a closing
        // parenthesis.
        if(rankingDiff.equals(""))
            rnkStr = context.getResources().getString(R.string.Pos) + ": " +
                Utilities.formatDecimalNoEXPFactor(String.valueOf(individualSelled.getRanking()));
        else
            rnkStr = Helpers.appendThreeStringsAndReturn(new StringBuilder().append(context.getResources().getString(R.string.Pos))
                .append(": ").append(Utilities.formatDecimalNoEXPFactor(String.valueOf(individualSelled.getRanking()))), "\u00B0 (",
                rankingDiff, ")");
        txtRanking.setText(rnkStr);

        //set the rank bonus
        AwardsManager mAwardsManager = AwardsManager.get(context);
        // The bonus percentage depends only on the product's ranking. It is formatted with
        // formatDecimal2 and followed by a percent sign.
        String bonusWithPerc = context.getResources().getString(R.string.ProductsSoldBonus) + ": " +
                Utilities.formatDecimal2(String.valueOf(mAwardsManager.getProductSoldBonusByRanking(individualSelled.getRanking())))
                + "%";

        txtBonus.setText(bonusWithPerc);

        return view;
    }
}
