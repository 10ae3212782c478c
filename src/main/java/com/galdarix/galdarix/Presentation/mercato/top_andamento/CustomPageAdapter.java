/*
 * Builds one pager page for each IndustriesOwned entry. instantiateItem inflates the page layout,
 * fills it from the entry at that position and adds it to the container itself, and destroyItem
 * removes that same view. The page view it returns is also the key object the pager hands back
 * later, which is why isViewFromObject can compare the two by identity.
 */
package com.galdarix.galdarix.Presentation.mercato.top_andamento;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.viewpager.widget.PagerAdapter;

import com.galdarix.galdarix.R;
import com.galdarix.galdarix.Utilities.Utilities;
import com.galdarix.galdarix.Utilities.UtilitiesImages;

import java.math.BigInteger;
import java.util.List;

/**
 * Pager adapter for the dashboard's business trend: one page per owned industry with its name,
 * factories owned and the day's earnings variation (red when negative).
 */
public class CustomPageAdapter extends PagerAdapter {

    public final Context context;
    public final List<IndustriesOwned> data;

    public CustomPageAdapter(Context context, List<IndustriesOwned> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // The key object is the page view that instantiateItem returned, so a plain reference
        // comparison is enough.
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // The view is inflated without attaching it to the container, because addView below
        // attaches it once all its fields are filled.
        View page = LayoutInflater.from(context).inflate(R.layout.item_page_industry_owned, container, false);
        IndustriesOwned industry = data.get(position);
        TextView name = page.findViewById(R.id.title);
        TextView owned = page.findViewById(R.id.txtOwned);
        TextView var = page.findViewById(R.id.lastValue);
        name.setText(industry.getIndustryName());
        owned.setText(String.valueOf(industry.getFactoriesOwned()));
        BigInteger ebitVar = industry.getEbitVar();
        // A negative value already carries its minus sign in its string, so only the colour
        // changes. For example, -3 shows its formatted value with "%" in red, while 0 or 5 gets a
        // leading "+" and shows in green.
        if (ebitVar.signum() < 0) {
            var.setText(Utilities.formatDecimal1(String.valueOf(ebitVar)) + "%");
            var.setTextColor(context.getColor(R.color.bsk_red));
        } else {
            var.setText("+" + Utilities.formatDecimal1(String.valueOf(ebitVar)) + "%");
            var.setTextColor(context.getColor(R.color.bsk_light_green));
        }
        ImageView img = page.findViewById(R.id.img);
        CardView imgContainer = page.findViewById(R.id.img_container);
        UtilitiesImages.get(context).setIndustryImage(context, imgContainer, img, industry.getIDIndustryType(), industry.getIDIndustry());
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // This removes exactly the view that instantiateItem added for this position.
        container.removeView((View) object);
    }
}
