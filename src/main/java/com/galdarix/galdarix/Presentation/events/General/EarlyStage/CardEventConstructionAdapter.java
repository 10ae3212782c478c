/*
 * Binds each stage row of an event's construction list, showing the bonus image found by drawable
 * name, the bonus amount and description, and the stage description from
 * EventConstructionsManager. The item's state chooses which controls appear. State 1 adds a claim
 * button whose click hides itself, calls the manager's giveBonus, and broadcasts
 * "REFRESH_EVENT_CONSTRUCTION" so a registered receiver can reload. The stored activity is used
 * only to show the loader during that click.
 */
package com.galdarix.galdarix.Presentation.events.General.EarlyStage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.galdarix.galdarix.InteractionManager.Loader;
import com.galdarix.galdarix.Manager.EventsManager.EventConstructionsManager;
import com.galdarix.galdarix.Model.EventConstructions;
import com.galdarix.galdarix.R;
import com.galdarix.galdarix.Utilities.Utilities;

import java.util.List;

public class CardEventConstructionAdapter extends ArrayAdapter<EventConstructions> {

    /**
     * The resource id goes to ArrayAdapter, but getView inflates its own layout, so the id does
     * not shape the rows; sTestoRight is not kept.
     */
    public CardEventConstructionAdapter(Context context, int textViewResourceId,
                                        List<EventConstructions> objects, String sTestoRight, Activity activity) {
        super(context, textViewResourceId, objects);
        this.activity = activity;

    }

    public static final String TAG = CardEventConstructionAdapter.class.getSimpleName();

    /**
     * Holds the last row returned by getView and is overwritten on every call, so it does not
     * track any particular position.
     */
    public View currentView;
    public Activity activity;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        EventConstructions eventConstructions = getItem(position);

        View rowView = convertView;
        // A recycled row keeps whatever the previous item left in it, so each state case below
        // sets the visibility of all three toggled views.
        if (convertView == null) {
            rowView = inflater.inflate(R.layout.item_card_event_constructions, null);
        }
        currentView = rowView;

        final Context layoutContext = getContext();
        final EventConstructionsManager manager = EventConstructionsManager.get(layoutContext);

        final ImageView imgBonus = (ImageView) rowView.findViewById(R.id.imgBonus);
        TextView txtBonus = (TextView) rowView.findViewById(R.id.txtBonus);
        TextView txtDescription = (TextView) rowView.findViewById(R.id.txtDescription);
        final TextView btnGet = (TextView) rowView.findViewById(R.id.btnGet);
        TextView testoRight = (TextView) rowView.findViewById(R.id.testoRight);
        ImageView circleToTake = (ImageView) rowView.findViewById(R.id.circleToTake);
        ConstraintLayout containerTopRight = (ConstraintLayout) rowView.findViewById(R.id.containerTopRight);

        Log.d(TAG, "CardEventConstructionAdapter Stage " + eventConstructions.getStage());

        final String image = eventConstructions.getBonus().getImage();

        // getIdentifier returns 0 when no drawable has this name, and getDrawable(0) then throws,
        // so the bonus image string must name a drawable in this package.
        imgBonus.setImageDrawable(layoutContext.getDrawable(layoutContext.getResources().getIdentifier(image, "drawable", this.getContext().getPackageName())));
        // The text is the formatted amount followed by "x " and the bonus description.
        txtBonus.setText(Utilities.formatDecimalNoEXPFactor(String.valueOf(eventConstructions.getBonus().getAmount())) + "x " + eventConstructions.getBonus().getDescription());
        txtDescription.setText(manager.getStageDescription(eventConstructions.getStage()));

        // Only states 0, 1 and 2 are handled; any other value leaves the views as the recycled row
        // had them.
        switch (eventConstructions.getState()) {
            //Non raggiunto
            case 0:
                btnGet.setVisibility(View.GONE);
                containerTopRight.setVisibility(View.GONE);
                circleToTake.setVisibility(View.GONE);

                break;
            //Raggiunto da prendere
            case 1:
                btnGet.setVisibility(View.VISIBLE);

                // The listener captures this item, so a click claims the bonus of the row it was
                // bound to.
                final EventConstructions finalEvent = eventConstructions;

                btnGet.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Loader loader = new Loader();
                        loader.ShowLoader(activity);

                        // Hiding the button before the manager call keeps a second tap on this row
                        // from repeating the request.
                        btnGet.setVisibility(View.GONE);
                        manager.giveBonus(finalEvent.getServer(), finalEvent.getStage(), finalEvent.getBonus().getType(), finalEvent.getBonus().getIDBonus(), finalEvent.getBonus().getAmount());

                        // This action must match the filter that the detail fragment registers,
                        // whose receiver reloads this list.
                        Intent intent = new Intent("REFRESH_EVENT_CONSTRUCTION");
                        layoutContext.sendBroadcast(intent);

                        // The loader is shown on the activity but dismissed with the adapter's
                        // context.
                        loader.DismissLoader(layoutContext);
                    }
                });

                // A reached but unclaimed stage shows the top-right badge with the circle and the
                // "to take" text.
                containerTopRight.setVisibility(View.VISIBLE);
                circleToTake.setVisibility(View.VISIBLE);
                testoRight.setText(layoutContext.getString(R.string.EventEarlyStageBonusToTake));

                break;
            //Raggiunto taken
            case 2:
                // A claimed stage keeps the top-right text but drops the button and the circle.
                btnGet.setVisibility(View.GONE);
                containerTopRight.setVisibility(View.VISIBLE);
                circleToTake.setVisibility(View.GONE);
                testoRight.setText(layoutContext.getString(R.string.EventEarlyStageBonusTaken));

                break;
        }

        return rowView;
    }

}
