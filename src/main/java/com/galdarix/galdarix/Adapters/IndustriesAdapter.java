/*
 * Builds one card row per Industry for a list: the industry name, a trend percentage and an image
 * picked by UtilitiesImages from the industry type and id. getView stores the adapter's context in
 * the static currentContext, starts analytics, then picks the trend text. A trend of exactly "0"
 * selects a fixed text per industry id. Any other trend is parsed as an integer and signed.
 * ViewHolder is a separate RecyclerView holder that also writes the shared static context.
 */
package com.galdarix.galdarix.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.galdarix.galdarix.Manager.AnalyticsManager;
import com.galdarix.galdarix.Model.Industry;
import com.galdarix.galdarix.R;
import com.galdarix.galdarix.Utilities.Utilities;
import com.galdarix.galdarix.Utilities.UtilitiesImages;

import java.math.BigInteger;
import java.util.List;

public class IndustriesAdapter extends ArrayAdapter<Industry> {

    /**
     * Static, so it holds the context of whichever adapter call or ViewHolder wrote it last;
     * getView reassigns it before reading it for colors, analytics and images.
     */
    public static Context currentContext;

    /**
     * Because getView inflates its own layout, the textViewResourceId given to ArrayAdapter does
     * not shape the rows built here.
     */
    public IndustriesAdapter(Context context, int textViewResourceId, List<Industry> listIndustries) {
        super(context, textViewResourceId, listIndustries);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {

        currentContext = getContext();
        Industry which = (getItem(position));
        LayoutInflater wlInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with a null parent and without reusing the passed view, so each call creates a
        // new row.
        View row = wlInflater.inflate(R.layout.item_card_industries, null);
        TextView txtialText = row.findViewById(R.id.txtFactoryName);
        TextView txtTrend = row.findViewById(R.id.txtTrend);
        ImageView iv = row.findViewById(R.id.thumbnail);
        CardView img_container = row.findViewById(R.id.img_container);
        txtialText.setText(which.getIndustryName());

        String trendString = ".";
        AnalyticsManager.get(currentContext).initAnalytics();


        // String equality, so only the exact text "0" takes this branch; ids 1 to 8 get fixed
        // texts and any other id gets " 0,0%", with a leading space.
        if(which.getTrend().equals("0")){

            switch (which.getIndustry()) {
                case 1:
                    trendString = "+2,0%";
                    break;
                case 2:
                    trendString = "+2,3%";
                    break;
                case 3:
                    trendString = "+1,7%";
                    break;
                case 4:
                    trendString = "+1,9%";
                    break;
                case 5:
                    trendString = "+1,7%";
                    break;
                case 6:
                    trendString = "+1,6%";
                    break;
                case 7:
                    trendString = "+2,2%";
                    break;
                case 8:
                    trendString = "+2,6%";
                    break;
                default:
                    trendString =" 0,0%";
                    break;
            }
        } else{

            // Any other text is parsed as a whole number; a value such as "1.5" or an empty string
            // makes the BigInteger constructor throw NumberFormatException.
            BigInteger trend = new BigInteger(which.getTrend());

            int red =  currentContext.getResources().getColor(R.color.bsk_red);
            int green =currentContext.getResources().getColor(R.color.bsk_light_green);

            // BigInteger.compareTo returns -1, 0 or 1, so this is a below-zero test. For example
            // "-15" gives the formatted value plus "%", while "15" gives "+ " plus the formatted
            // value plus "%", with a space the fixed texts lack.
            if (trend.compareTo(BigInteger.ZERO) == -1) {
                trendString = Utilities.formatDecimal1(which.getTrend()) + "%";
            }else{
                trendString = new StringBuilder("+ ").append(Utilities.formatDecimal1(which.getTrend())).append("%").toString();
            }
        }

        txtTrend.setText(trendString);

        // The image depends on both the industry type and its id and is drawn into the card
        // container and thumbnail of this new row.
        UtilitiesImages.get(currentContext).setIndustryImage(currentContext,img_container,iv,which.getIndustryType(), which.getIndustry());

        return row;
    }

    /**
     * getView never creates this holder; its fields are looked up by ids other than those getView
     * uses on the same card layout.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView txtFactoryName;
        public ImageView thumbnail;
        public TextView txtTrend;
        public TextView btnProceed;
        public ConstraintLayout content;
        public CardView img_container;

        public ViewHolder(View view) {
            super(view);
            // Overwrites the static context shared with the adapter, so the last holder built
            // decides its value until getView runs again.
            currentContext = itemView.getContext();
            txtFactoryName = view.findViewById(R.id.startEmpire);
            txtTrend = view.findViewById(R.id.txtCost3);
            thumbnail = view.findViewById(R.id.listMode);
            btnProceed = view.findViewById(R.id.btInfo_Stipendio);
            content = view.findViewById(R.id.containerGauge);
            img_container = view.findViewById(R.id.iconPos);

        }
    }
}
