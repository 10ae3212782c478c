/*
 * Adapts Exchange items to cards in the layout the caller passes in. It copies the title, hint,
 * value and image straight from each Exchange, without formatting them.
 */
package com.galdarix.galdarix.Presentation.trading;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdarix.galdarix.Model.Exchange;
import com.galdarix.galdarix.R;

import java.util.List;

/**
 * Exchange cards of the trading grids: picture, name, and the label with its value (last
 * variation or number of factories on sale).
 */
public class CardTradingAdapter extends ArrayAdapter<Exchange> {

    /**
     * The resource is kept so getView inflates the caller's layout, which must contain title,
     * txtDescription, txtValue and img.
     */
    public int resource;

    public CardTradingAdapter(Context context, int resource, List<Exchange> items) {
        super(context, resource, items);
        this.resource = resource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(resource, parent, false);
        }
        Exchange exchange = getItem(position);
        ((TextView) convertView.findViewById(R.id.title)).setText(exchange.getTitle());
        ((TextView) convertView.findViewById(R.id.txtDescription)).setText(exchange.getHint());
        ((TextView) convertView.findViewById(R.id.txtValue)).setText(exchange.getValue());
        ((ImageView) convertView.findViewById(R.id.img)).setImageResource(exchange.getImage());
        return convertView;
    }
}
