/*
 * Inflates item_card_fabbriche_new for each FactoryNew and fills in its type text, its available
 * amount and an image looked up by the drawable name in the item's image field.
 */
package com.galdarix.galdarix.Presentation.fabbriche;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.galdarix.galdarix.Model.FactoryNew;
import com.galdarix.galdarix.R;

import java.util.List;

/**
 * List adapter for the kinds of factories that can be got: small, big, on sale and special. Each
 * card shows the kind, how many are available and the drawable named by the item's image.
 */
public class CardFabbricheNewAdapter extends ArrayAdapter<FactoryNew> {

    public CardFabbricheNewAdapter(Context context, int resource, List<FactoryNew> items) {
        super(context, resource, items);
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        if (convertView == null) {
            // Inflated with no parent, so the layout parameters of the item's root are not applied
            // from a parent.
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_card_fabbriche_new, null);
        }
        FactoryNew factoryNew = getItem(position);
        TextView title = convertView.findViewById(R.id.title);
        TextView amount = convertView.findViewById(R.id.testoRight);
        ImageView img = convertView.findViewById(R.id.img);
        title.setText(factoryNew.getType());
        // The amount is converted to text so that setText does not take the number as a resource
        // id.
        amount.setText(String.valueOf(factoryNew.amount));
        // getIdentifier returns 0 for an unknown name; then the image is not set and a recycled
        // row keeps its previous picture.
        int drawable = getContext().getResources().getIdentifier(factoryNew.image, "drawable", getContext().getPackageName());
        if (drawable != 0) {
            img.setImageResource(drawable);
        }
        return convertView;
    }
}
