package com.galdarix.galdarix.Presentation.messaging;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.galdarix.galdarix.DAO.DAOAssociations;
import com.galdarix.galdarix.DAO.DAOFactories;
import com.galdarix.galdarix.DAO.DAOMessages;
import com.galdarix.galdarix.DAO.DAORanking;
import com.galdarix.galdarix.Model.Message;
import com.galdarix.galdarix.R;
import com.galdarix.galdarix.Utilities.Utilities;

import java.util.Date;
import java.util.List;

/**
 * One row per conversation, showing the other party or team, a preview of the last message, its
 * age and the unread count.
 */
public class CardMessagesAdapter extends ArrayAdapter<Message> {
    public static final String TAG = CardMessagesAdapter.class.getSimpleName();

    public String currentDateTime;



    public CardMessagesAdapter(Context context, int resource, List<Message> objects, String dateTime) {
        super(context, resource, objects);
        this.currentDateTime = dateTime;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = convertView;
        if (v == null) {
            // Inflate only when the list has no recycled row to reuse.
            v = inflater.inflate(R.layout.item_card_messages, null);
        }

        Message conversation = getItem(position);
        Context context = getContext();

        TextView me = v.findViewById(R.id.txtUser);
        TextView init = v.findViewById(R.id.txtInitials);
        Log.d(TAG, "CardMessagesAdapter IDAssociation " + conversation.getIDAssociationTo());
        // An IDAssociationTo of 0 marks a one-to-one conversation and any other value a team one.
        // The same test below picks which unread counter to read.
        if (conversation.getIDAssociationTo() == 0) { //User message
            DAORanking d = DAORanking.get(context);
            me.setText(d.getUserName(conversation.getServer(), conversation.getIDUserOther()));
            init.setText(d.getInitials(conversation.getServer(), conversation.getIDUserOther()));
        } else { //Team message
            String txt;
            DAOAssociations da = DAOAssociations.get(context);
            DAOFactories df = DAOFactories.get(context);


            int IDFactory = da.getIDFactoryByAssociation(conversation.getServer(), conversation.getIDAssociationTo());
            txt = df.getFactoryName(IDFactory);
            if (txt != null) {
                me.setText(getContext().getString(R.string.Team) + " " + txt);
                // The initials are the first letter of the Team string plus the first letter of
                // the factory name, so "Team" and "Alpha" give "TA". The factory name must not be
                // empty.
                String initials = context.getString(R.string.Team).substring(0, 1) + txt.substring(0, 1);
                init.setText(initials);
            }
        }

        TextView title = v.findViewById(R.id.txtMessage);
        int colorMine = getContext().getColor(R.color.bsk_neutral_acqua_green);
        int colorOther = getContext().getColor(R.color.facebook_color);
        if (conversation.getReceived() == 1) title.setTextColor(colorOther);
        else title.setTextColor(colorMine);

        String mess;
        // Messages of 35 characters or more become their first 35 characters plus "...". A
        // 40-character message shows as 38 characters, and one of exactly 35 also gets the
        // ellipsis.
        if (conversation.getMessage().length() >= 35)
            mess = conversation.getMessage().substring(0, 35) + "...";
        else mess = conversation.getMessage();
        title.setText(mess);

        //Time
        TextView time = v.findViewById(R.id.txtDateTime);
        Date date1 = Utilities.ConvertToDate(currentDateTime);
        Date date2 = Utilities.ConvertToDate(conversation.getCreationDateTime());
        // The age is measured from currentDateTime, which is fixed when the adapter is built, not
        // from the clock at bind time.
        int pastTime = Utilities.secondsDifference(date1, date2);
        time.setText(Utilities.getVeryShortPastTime(getContext(), String.valueOf(pastTime)));

        //"+3" messages to read
        DAOMessages dm = DAOMessages.get(context);
        int count;
        if (conversation.getIDAssociationTo() == 0) {
            count = dm.getMessagesToReadByUser(conversation.getServer(), conversation.getIDUserOther());
        }
        else {
            count = dm.getMessagesToReadByTeam(conversation.getServer(), conversation.getIDAssociationTo());
        }
        TextView toread = v.findViewById(R.id.txtToRead);
        // Both branches set visibility and typeface, because a recycled row keeps whatever the
        // previous row left.
        if (count == 0) {
            toread.setVisibility(View.GONE); //GONE
            title.setTypeface(Typeface.DEFAULT);
        }
        else {
            toread.setVisibility(View.VISIBLE);
            toread.setText("+"+count);
            title.setTypeface(title.getTypeface(), Typeface.BOLD);
        }

        return v;
    }
}
