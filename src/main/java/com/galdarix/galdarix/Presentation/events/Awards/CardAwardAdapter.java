/*
 * Renders each award as a list card, filling the position, the score with a points suffix, the
 * event title and, when the award has one, an industry name. The event title is found in two steps
 * through EventsManager: the award type is mapped to an event, then that event's title is looked
 * up. The industry name comes from DAOConfiguration, using the award's industry type id and
 * industry id.
 */
package com.galdarix.galdarix.Presentation.events.Awards;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.galdarix.galdarix.DAO.DAOConfiguration;
import com.galdarix.galdarix.Manager.EventsManager.EventsManager;
import com.galdarix.galdarix.Model.Awards;
import com.galdarix.galdarix.R;
import com.galdarix.galdarix.Utilities.Utilities;

import java.util.List;

public class CardAwardAdapter  extends ArrayAdapter<Awards>  {

    public static final String awardsLogTag = CardAwardAdapter.class.getSimpleName();

    public CardAwardAdapter(Context context, int resource, List<Awards> objects) {
        super(context,resource, objects);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View itemView = convertView;
        // A new row is inflated only when no recycled view is passed in; otherwise the old row is
        // refilled, so every field below is set on each call.
        if (itemView == null) {
            itemView = inflater.inflate(R.layout.item_card_award, null);
        }
        Awards award  = getItem(position);
        TextView txtPosition = itemView.findViewById(R.id.txtPosition);
        TextView txtAward = itemView.findViewById(R.id.txtAward);
        TextView txtScore = itemView.findViewById(R.id.txtScore);
        TextView txtIndustry = itemView.findViewById(R.id.txtIndustryName);

        Context cxt = getContext();
        txtScore.setText(Utilities.formatDecimalNoEXPFactor(award.getScore())+" "+cxt.getString(R.string.points));
        // The position is an int, so it is turned into a string before going through the same
        // decimal formatter as the score.
        txtPosition.setText(Utilities.formatDecimalNoEXPFactor(String.valueOf(award.getPosition())));

        //event
        EventsManager em = EventsManager.get(getContext());
        String evTitle;
        Log.d(awardsLogTag,"CardAwardAdapter Type "+award.getType());
        evTitle = em.getEventTitle(em.decodeAwardToEvent(award.getType()));
        txtAward.setText(evTitle);

        // An industry type id above zero marks an award tied to an industry; zero or a negative id
        // hides the label.
        if(award.getIDIndustryType()>0) {
            DAOConfiguration daoC = DAOConfiguration.get(getContext());
            String name = daoC.getIndustryName(award.getIDIndustryType(),award.getIDIndustry());
            txtIndustry.setVisibility(View.VISIBLE);
            txtIndustry.setText(name);
        }
        else {
            // Hiding explicitly matters because a recycled row may still show the label from an
            // earlier industry award.
            txtIndustry.setVisibility(View.GONE);
        }


        return itemView;
    }
}
