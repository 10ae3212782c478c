/*
 * Makes one page per item of the list given to the constructor, which is kept by reference.
 * getCount follows that list's size, so changes to it show only after notifyDataSetChanged.
 */
package com.galdarix.galdarix.Presentation.ProductSold.bestProducts;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.galdarix.galdarix.R;

import java.util.List;

/**
 * Pager adapter for the best products: one page per product with its image, name, share and
 * amount.
 */
public class CustomPageAdapterBestProduct extends PagerAdapter {

    public final Context context;
    public final List<BestProdDataObject> data;

    public CustomPageAdapterBestProduct(Context context, List<BestProdDataObject> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // instantiateItem returns the page view itself as the key, so comparing by identity
        // matches a view to its page.
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // attachToRoot is false so the container's layout params apply; the page is added
        // explicitly below.
        View page = LayoutInflater.from(context).inflate(R.layout.item_page_best_product, container, false);
        BestProdDataObject product = data.get(position);
        ((ImageView) page.findViewById(R.id.img)).setImageResource(product.image);
        ((TextView) page.findViewById(R.id.title)).setText(product.name);
        ((TextView) page.findViewById(R.id.lastValue)).setText(product.share);
        ((TextView) page.findViewById(R.id.testoRight)).setText(product.amount);
        // The pager shows the page only once it is added to the container. destroyItem later
        // removes this same view.
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // The key is the view that instantiateItem returned, so the cast always holds for pages
        // this adapter made.
        container.removeView((View) object);
    }
}
