/*
 * Renders each Mine in the list as a card. getView reuses or inflates item_card_mine, titles it
 * with the raw name from DAOConfiguration and sets the raw image through UtilitiesImages. It then
 * picks one of two layouts. State 99 shows hourly production from MineManager and a to-activate
 * label. Any other state shows mine and store levels plus a storage fill percentage. The
 * serverDateTime given at construction is what the production lookup receives.
 */
package com.galdarix.galdarix.Presentation.Mines;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galdarix.galdarix.DAO.DAOConfiguration;
import com.galdarix.galdarix.GeneralSettings;
import com.galdarix.galdarix.Manager.MineManager;
import com.galdarix.galdarix.Model.Mine;
import com.galdarix.galdarix.R;
import com.galdarix.galdarix.Utilities.Utilities;
import com.galdarix.galdarix.Utilities.UtilitiesImages;

import java.math.BigInteger;
import java.util.List;

public class CardMineAdapter extends ArrayAdapter<Mine> {

    /**
     * Server time passed to MineManager.getHourProduction for state-99 cards; only the constructor
     * sets it, so the caller must replace the field or rebuild the adapter for newer times.
     */
    public String serverDateTime;

    public CardMineAdapter(Context context, int textViewResourceId,
                          List<Mine> items, String serverDateTime) {
        super(context, textViewResourceId, items);
        this.serverDateTime = serverDateTime;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View v = convertView;

        LayoutInflater vi = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflates only when no recycled view is offered; a recycled card still carries the
        // previous item's visibilities and texts.
        if (v == null) {
            v = vi.inflate(R.layout.item_card_mine, null);
        }

        int red = v.getResources().getColor(R.color.bsk_red);
        int green = v.getResources().getColor(R.color.bsk_light_green);

        Context ctx = getContext();
        Mine mine = null;
        mine = getItem(position);

        //UI Elements
        TextView tvTitle = (TextView) v.findViewById(R.id.title);
        TextView tvtxt1 = (TextView) v.findViewById(R.id.txt1);
        TextView tvtxt2 = (TextView) v.findViewById(R.id.txt2);
        TextView tvMineLevel = (TextView) v.findViewById(R.id.txtMineLevel);
        TextView tvStoreLevel = (TextView) v.findViewById(R.id.txtStoreLevel);
        ProgressBar progressBar = (ProgressBar) v.findViewById(R.id.progress_bar);
        TextView tvProgressValue = (TextView)v.findViewById(R.id.progress_bar_value);
        View vSeparator1 = (View)v.findViewById(R.id.separator_1);

        DAOConfiguration daoConfiguration = DAOConfiguration.get(getContext());
        MineManager mineManager = MineManager.get(getContext());

        tvTitle.setText(daoConfiguration.getRawName(mine.getIDRaw()));

        // Each branch sets visibility on the same seven widgets, so a card recycled from the other
        // layout never keeps stale fields.
        if (mine.getState()==99){
            vSeparator1.setVisibility(View.GONE);
            tvMineLevel.setVisibility(View.GONE);
            tvStoreLevel.setVisibility(View.GONE);
            tvtxt1.setVisibility(View.VISIBLE);
            tvtxt2.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
            tvProgressValue.setVisibility(View.GONE);
            tvtxt1.setText(getContext().getString(R.string.HourProduction) + ": " + Utilities.formatDecimalNoEXPFactor(String.valueOf(mineManager.getHourProduction(mine.getServer(), mine.getIDRaw(), mine.getLevel(), serverDateTime))));
            tvtxt2.setText(getContext().getString(R.string.State) + ": " + getContext().getString(R.string.toActivate));

        }else {
            vSeparator1.setVisibility(View.VISIBLE);
            tvMineLevel.setVisibility(View.VISIBLE);
            tvStoreLevel.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.VISIBLE);
            tvProgressValue.setVisibility(View.VISIBLE);
            tvtxt1.setVisibility(View.GONE);
            tvtxt2.setVisibility(View.GONE);
            tvMineLevel.setText(String.valueOf(mine.getLevel()));
            tvStoreLevel.setText(String.valueOf(mine.getStoreLevel()));
            tvMineLevel.setTextColor(green);
            tvStoreLevel.setTextColor(green);

            String sMaxCapacity = mine.getStoreCapacity();
            String sStored = mine.getStored();

            // Both strings must hold plain integers or BigInteger throws NumberFormatException;
            // capacity is scaled by ESPONENTIAL_FACTOR so it is in the same units as the stored
            // amount before the ratio is taken.
            BigInteger Stored = new BigInteger(sStored);
            BigInteger MaxCapacity = new BigInteger(sMaxCapacity).multiply(GeneralSettings.ESPONENTIAL_FACTOR);
            Log.d("CardMineAdapter", "getProgress Stored " + Stored);
            Log.d("CardMineAdapter", "getProgress StoreCapacity " + MaxCapacity);

            // Percentage is Stored times ESPONENTIAL_HUNDRED divided by scaled capacity, using
            // truncating integer division, so a ratio that works out to 42.7 becomes 42; a zero
            // capacity makes divide throw ArithmeticException.
            int iProgress = Integer.parseInt(String.valueOf(Stored.multiply(GeneralSettings.ESPONENTIAL_HUNDRED).divide(MaxCapacity)));

            // The bar range is fixed at 0 to 100 to match the percentage; ProgressBar keeps any
            // larger value at its maximum.
            progressBar.setMax(100);
            progressBar.setProgress(iProgress);
            tvProgressValue.setText(iProgress + "%");
        }

        ImageView iv = (ImageView) v.findViewById(R.id.img);

        UtilitiesImages utilities = UtilitiesImages.get(getContext());
        utilities.setRawImage(this.getContext(), iv, mine.getIDRaw());

        return v;
    }
}
