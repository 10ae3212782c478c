/*
 * Renders one row of a conversation: the message text, the sender's name and a short age label,
 * aligned and colored by whether the message was received or sent. Received rows show a translate
 * area that broadcasts a "TRANSLATE" intent carrying the row position; sent rows hide it and show
 * the local user's full name. Rendering a row also marks ordinary messages, and received
 * invitations (state 2), as read through DAOMessages, so displaying a row changes stored data. For
 * a received invitation a details button parses the invite text and opens
 * New_Special_Factory_Activity with the parsed fields.
 */
package com.galdarix.galdarix.Presentation.messaging;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.galdarix.galdarix.DAO.DAOMessages;
import com.galdarix.galdarix.DAO.DAORanking;
import com.galdarix.galdarix.DAO.DAOUsers;
import com.galdarix.galdarix.Manager.DataManager.UserAssociationData;
import com.galdarix.galdarix.Manager.MessagingManager;
import com.galdarix.galdarix.Model.Message;
import com.galdarix.galdarix.Presentation.specialFactories.New_Special_Factory_Activity;
import com.galdarix.galdarix.R;
import com.galdarix.galdarix.Utilities.Utilities;

import java.util.Date;
import java.util.List;

public class CardMessagesConversationAdapter extends ArrayAdapter<Message> {
    public static final String TAG = CardMessagesConversationAdapter.class.getSimpleName();

    /**
     * Reference time against which each message's creation time is measured; it is fixed at
     * construction, so the age labels only move forward when a new adapter is built with a newer
     * time.
     */
    public String currentDateTime;

    public CardMessagesConversationAdapter(Context context, int resource, List<Message> objects, String dateTime) {
        super(context, resource, objects);
        this.currentDateTime = dateTime;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = convertView;
        Log.d(TAG, "CardMessagesConversationAdapter starts");
        if (v == null) {
            // Inflation happens only when no recycled view is passed in, so every property below
            // is set on both branches; otherwise a reused row would keep the previous row's
            // gravity, colors or visibility.
            v = inflater.inflate(R.layout.item_card_messages_conversation, null);
        }

        Message conversation = getItem(position);
        Context context = getContext();

        TextView title = v.findViewById(R.id.txtMessage);
        title.setText(conversation.getMessage());
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        int colorMine = getContext().getColor(R.color.bsk_neutral_acqua_green);
        int colorOther = getContext().getColor(R.color.facebook_color);

        TextView user = v.findViewById(R.id.txtDateTime);

        ConstraintLayout ocrContainer = v.findViewById(R.id.translatorContainer);

        String me;
        // A value of 1 marks an incoming message; any other value is treated as sent by the local
        // user.
        if (conversation.getReceived() == 1) {
            title.setGravity(Gravity.LEFT);
            title.setTextColor(colorOther);
            user.setGravity(Gravity.LEFT);
            user.setTextColor(colorOther);
            DAORanking d = DAORanking.get(context);
            // The sender's display name comes from the ranking data, keyed by server and the other
            // user's id.
            me = d.getUserName(conversation.getServer(), conversation.getIDUserOther());

            // OCR
            ocrContainer.setVisibility(View.VISIBLE);
            ocrContainer.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Log.d(TAG, "Translate - Asking for translation");
                    // The broadcast carries only the list index captured from getView, so a
                    // receiver must resolve it against the same list this adapter holds.
                    Intent intent = new Intent("TRANSLATE");
                    Bundle bundle = new Bundle();
                    bundle.putInt("position", position);
                    intent.putExtras(bundle);
                    getContext().sendBroadcast(intent);
                }
            });
        } else {
            ocrContainer.setVisibility(View.GONE);
            title.setGravity(Gravity.RIGHT);
            title.setTextColor(colorMine);
            user.setGravity(Gravity.RIGHT);
            user.setTextColor(colorMine);
            DAOUsers du=DAOUsers.get(context);
            // Name and surname of the local user joined by one space.
            me =du.getName()+" "+du.getSurname();

        }
        //Time
        Date date1 = Utilities.ConvertToDate(currentDateTime);
        Date date2 = Utilities.ConvertToDate(conversation.getCreationDateTime());
        // The seconds between the reference time and the creation time are turned into a string
        // and formatted into a compact label appended after the name.
        int pastTime = Utilities.secondsDifference(date1, date2);
        user.setText(me+" "+Utilities.getVeryShortPastTime(getContext(), String.valueOf(pastTime)));

        int state = conversation.getState();
        TextView button = v.findViewById(R.id.btnDetails);
        DAOMessages du=DAOMessages.get(context);
        // Ordinary messages are marked read as soon as their row is drawn, whichever direction
        // they went.
        if (state == 0) { //Ordinary message
            //message readed
            du.setMessagedReaded(conversation.getServer(), conversation.getIDMessage());
            button.setVisibility(View.GONE);
        } else {
            // Only state 2 (invitation) can show the button, and only when received; sent
            // invitations and any other state hide it and are not marked read here.
            if (state == 2) {
                if (conversation.getReceived() == 1) {
                    //message readed
                    du.setMessagedReaded(conversation.getServer(), conversation.getIDMessage());
                    //Invite
                    button.setVisibility(View.VISIBLE);
                    button.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View view) {
                            // The text is re-read from DAOMessages at click time instead of using
                            // the text already bound to the row.
                            String message = DAOMessages.get(getContext()).getMessageText(conversation.getServer(), conversation.getIDMessage());
                            Log.d(TAG, "message " + message);
                            MessagingManager me = MessagingManager.get(getContext());
                            String inviteData = me.getInviteData(message);
                            UserAssociationData mess = UserAssociationData.get(getContext());
                            // Integer.parseInt throws NumberFormatException if an extracted field
                            // is not numeric, and the activity is then never started.
                            int IDIndustryType = Integer.parseInt(mess.getIDIndustryType(inviteData));
                            int IDIndustry = Integer.parseInt(mess.getIDIndustry(inviteData));
                            int Role = Integer.parseInt(mess.getRole(inviteData));
                            int IDAssociation = mess.getIDAssociation(inviteData);
                            int server = mess.getServer(inviteData);
                            // The sender of the invitation is passed on as the chief user.
                            int IDUserChief = conversation.getIDUserOther();
                            int iDMess = conversation.getIDMessage();
                            String teamName = mess.getTeamName(inviteData);
                            Bundle bundle = new Bundle();
                            bundle.putInt("IDIndustryType", IDIndustryType);
                            bundle.putInt("IDIndustry", IDIndustry);
                            bundle.putInt("Role", Role);
                            bundle.putInt("IDAssociation", IDAssociation);
                            bundle.putInt("Server", server);
                            bundle.putInt("IDUserChief", IDUserChief);
                            bundle.putInt("IDMessage", iDMess);
                            bundle.putString("TeamName", teamName);
                            // This entry path always opens the activity with mood 2.
                            bundle.putInt("mood", 2);


                            Intent intent = new Intent(getContext(), New_Special_Factory_Activity.class);
                            intent.putExtras(bundle);
                            getContext().startActivity(intent);
                        }
                    });
                } else button.setVisibility(View.GONE);
            } else button.setVisibility(View.GONE);
        }

        return v;
    }
}
