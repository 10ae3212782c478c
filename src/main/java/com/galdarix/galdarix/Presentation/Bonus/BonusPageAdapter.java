/*
 * Supplies the pages of the bonus picker inside the purchase dialog, each page showing one bonus
 * with its image, its description and either its gold cost or its owned count. Pages report a
 * selection by broadcasting ACTION_FOR_BONUS_SELECTION with the bonus fields and the page
 * position. This happens automatically when page 0 is created and again on every tap, and the
 * receiver in BonusInventoryAdapter turns it into purchase controls and highlighting. Each page
 * takes a third of the pager width.
 */
package com.galdarix.galdarix.Presentation.Bonus;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.galdarix.galdarix.Model.Bonus;
import com.galdarix.galdarix.R;
import com.galdarix.galdarix.Utilities.Utilities;

import app.helpers.Helpers;

import java.util.List;

public class BonusPageAdapter extends PagerAdapter
{
    //region Pager

    public LayoutInflater inflater;
    public Context context;
    public List<Bonus> bonuses;
    /**
     * Overwritten by each instantiateItem call, so it holds only the most recently created page.
     */
    public View currentView;

    public BonusPageAdapter(Context context, List<Bonus> bonuses)
    {
        this.context = context;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.bonuses = bonuses;
    }

    @Override
    public int getCount() { return bonuses.size(); }

    @Override
    public boolean isViewFromObject(View view, Object object) { return (view == object); }

    @Override
    public Object instantiateItem(ViewGroup container, final int position)
    {
        currentView = inflater.inflate(R.layout.item_bonus, container, false);

        // One intent per page, reused by its clicks; sendSelectionBroadcast writes the same extras
        // into it each time.
        final Intent intent = new Intent("ACTION_FOR_BONUS_SELECTION");

        final Bonus b = bonuses.get(position);

        Log.d("BonusPageAdapter", Helpers.newBuilderFromString("BonusPageAdapter getImage ").append(b.getImage()).toString());
        Log.d("BonusPageAdapter", "BonusPageAdapter Cost " + b.getCost());

        int id = context.getResources().getIdentifier(b.getImage(), "drawable", context.getPackageName());
        ((ImageView)currentView.findViewById(R.id.imgBonus)).setImageDrawable(context.getResources().getDrawable(id));
        ((TextView)currentView.findViewById(R.id.txtDescription)).setText(b.getDescription());

        TextView txtOwned = ((TextView)currentView.findViewById(R.id.txtOwned));


        String sCostOrOwned = "";
        // A positive cost shows the price in gold; otherwise the owned quantity appears as x
        // followed by the count, for example x3.
        if(b.getCost() > 0)
        {
            StringBuilder builder = new StringBuilder()
                    .append(Utilities.formatDecimalNoEXPFactor(String.valueOf(b.getCost()))).append(" ");
            sCostOrOwned = Helpers.appendResString(context, R.string.Gold, builder);

        }
        else
        {

            sCostOrOwned = Helpers.newBuilderFromString("x").append(b.getOwned()).toString();

        }
        txtOwned.setText(sCostOrOwned);

        container.addView(currentView);

        // Page 0 announces itself on creation so the first bonus is selected without a tap; this
        // repeats whenever page 0 is created again.
        if(position == 0)
            sendSelectionBroadcast(intent, b, position);

        currentView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                sendSelectionBroadcast(intent, b, position);
            }

        });


        return currentView;
    }

    public final void sendSelectionBroadcast(Intent intent, Bonus b, int position) {
        intent.putExtra("Type", b.getType());
        intent.putExtra("IDBonus", b.getIDBonus());
        intent.putExtra("Owned", b.getOwned());
        intent.putExtra("Generic",  b.isGeneric());
        intent.putExtra("Mode", 1);
        // The receiver uses Position as the child index to highlight.
        intent.putExtra("Position", position);

        Log.d("BonusPageAdapter", "BonusPageAdapter - sending broadcast Type " + b.getType());
        Log.d("BonusPageAdapter", "BonusPageAdapter - sending broadcast Owned " + b.getOwned());
        Log.d("BonusPageAdapter", "BonusPageAdapter - sending broadcast temp " + b.getIDBonus());

        context.sendBroadcast(intent);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);

    }

    @Override
    public float getPageWidth(int position) {
        // 0.33 gives each page a third of the pager width, so about three bonuses are visible at
        // once.
        return 0.33f;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes notifyDataSetChanged destroy and recreate every page, which also
        // sends the page 0 selection again.
        return POSITION_NONE;
    }

    //endregion

}
