/*
 * Binds the overview list of stages: hint, description, bonus description, an image found by
 * drawable name, a completed/total counter, and a circle shown only when the stage has something
 * to take.
 */
package com.galdarix.galdarix.Presentation.events.General.EarlyStage;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdarix.galdarix.Model.EventConstructionsSummary;
import com.galdarix.galdarix.R;

import java.util.List;

public class CardEventConstructionSummaryAdapter extends ArrayAdapter<EventConstructionsSummary> {

    public View currentView;
    public Activity activity;

    public CardEventConstructionSummaryAdapter(Context context, int textViewResourceId,
                                        List<EventConstructionsSummary> objects, String sTestoRight, Activity activity) {
        // The resource id and sTestoRight do not affect the rows, because getView inflates its own
        // layout.
        super(context, textViewResourceId, objects);
        this.activity = activity;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rowView = convertView;

        // Recycled rows are rebound in full, including both branches of the circle visibility, so
        // no state from a previous item carries over.
        if (convertView == null) {
            rowView = inflater.inflate(R.layout.item_card_event_constructions_summary, null);
        }
        currentView = rowView;

        ImageView imgStage = (ImageView) rowView.findViewById(R.id.imgStage);
        ImageView circleToTake = (ImageView) rowView.findViewById(R.id.circleToTake);
        TextView txtHint = (TextView) rowView.findViewById(R.id.txtHint);
        TextView txtDescription = (TextView) rowView.findViewById(R.id.txtDescription);
        TextView txtBonus = (TextView) rowView.findViewById(R.id.txtBonus);
        TextView testoRight = (TextView) rowView.findViewById(R.id.testoRight);

        EventConstructionsSummary stage = (EventConstructionsSummary) this.getItem(position);

        txtHint.setText(stage.getHint());
        txtDescription.setText(stage.getDescription());
        txtBonus.setText(stage.getBonusDescription());

        final String image = stage.getImage();
        // getIdentifier yields 0 for an unknown name, and getDrawable(0) throws, so each stage
        // image must name a drawable in this package.
        final int resourceId = this.getContext().getResources().getIdentifier(image, "drawable", this.getContext().getPackageName());
        imgStage.setImageDrawable(this.getContext().getDrawable(resourceId));

        // Plain concatenation, so 3 completed out of 10 shows "3/10".
        testoRight.setText(stage.getCompleted() + "/" + stage.getTotal());

        // Both branches set the visibility, because a recycled row may still show the circle from
        // another stage.
        if(stage.isTake()){
            circleToTake.setVisibility(View.VISIBLE);
        }
        else
            circleToTake.setVisibility(View.GONE);

        return rowView;
    }

}
