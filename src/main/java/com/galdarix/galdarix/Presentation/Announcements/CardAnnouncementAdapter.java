/*
 * Renders each Announcement row: the message, the sender name with the time elapsed since
 * creation, and a layout that depends on who sent it. It holds the same list the activity fills,
 * so items the activity appends show up once it calls notifyDataSetChanged. Elapsed times are
 * measured against the server time given at construction, which updates only when the activity
 * builds a new adapter. Tapping the icon opens a conversation with the sender. Tapping the
 * translate area broadcasts "TRANSLATE" with the row position, which the activity's receiver
 * handles.
 */
package com.galdarix.galdarix.Presentation.Announcements;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.galdarix.galdarix.DAO.DAORanking;
import com.galdarix.galdarix.DAO.DAOUsers;
import com.galdarix.galdarix.Model.Announcement;
import com.galdarix.galdarix.Presentation.messaging.Messaging_Conversation;
import com.galdarix.galdarix.R;
import com.galdarix.galdarix.Utilities.Utilities;

import java.util.Date;
import java.util.List;

public class CardAnnouncementAdapter extends ArrayAdapter<Announcement> {
    public static final String TAG = CardAnnouncementAdapter.class.getSimpleName();

    /**
     * Fixed when the adapter is built; every row's age is measured against this value, not the
     * current time.
     */
    public String serverDateTime;

    public CardAnnouncementAdapter(Context context, int resourceId,
                                   List<Announcement> items, String serverDateTime) {
        // getView inflates its own layout, so the resource id is not used to build rows.
        super(context, resourceId, items);
        this.serverDateTime = serverDateTime;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // If there is no view to reuse
        if (convertView == null) {
            // Get view for an announcement
            convertView = inflater.inflate(R.layout.item_announcement, null);
        }

        // Final copy of the position, captured by the translate click listener.
        final int i = position;

        // Get the announcement for this position
        final Announcement announcement = getItem(i);

        // Compose the message
        TextView tvMessage = convertView.findViewById(R.id.txtMessage);
        tvMessage.setText(announcement.getMessage());

        // Compose the user name and date hour
        TextView tvUserName = convertView.findViewById(R.id.txtUser);

        // get info from DAO
        DAORanking daoRanking = DAORanking.get(getContext());
        DAOUsers daoUsers = DAOUsers.get(getContext());
        // times elapsed
        Date lCreationDateTime = Utilities.ConvertToDate(serverDateTime);
        Date lStoredDateTime = Utilities.ConvertToDate(announcement.getCreationDateTime());
        // Seconds between the stored server time and the creation time, passed as a string to the
        // short-time formatter.
        int seconds = Utilities.secondsDifference(lCreationDateTime, lStoredDateTime);
        String time = Utilities.getVeryShortPastTime(getContext(), String.valueOf(seconds));

        // If the announcement was sent from the system
        String userName;
        // Sender ID 17 is labelled with the TBKTeam string instead of a ranking lookup.
        if (announcement.getIDUserOther() == 17)
            // Use "TBK Team"
            userName = getContext().getString(R.string.TBKTeam) + " " + time;
        else // or the actual user name
            userName = daoRanking.getUserName(daoUsers.getActiveServer(), announcement.getIDUserOther()) + " " + time;
        tvUserName.setText(userName);

        // Show messages differently depending upon whether user or other sent them.
        ImageView ivIcon = convertView.findViewById(R.id.icon);
        TextView tvTranslate = convertView.findViewById(R.id.txtTranslate);
        ConstraintLayout constraintTranslateContainer = convertView.findViewById(R.id.translatorContainer);
        final int colorTeal = getContext().getColor(R.color.bsk_neutral_acqua_green);
        final int colorFacebook = getContext().getColor(R.color.facebook_color);
        // Recycled views keep old settings, so both branches set visibility, gravity and color on
        // every view. The user's own announcements and those from ID 17 are left-aligned with no
        // icon or translate option; others are right-aligned.
        if (announcement.getIDUserOther() == daoUsers.getIDUser() || announcement.getIDUserOther() == 17) {
            ivIcon.setVisibility(View.GONE);
            tvTranslate.setVisibility(View.GONE);
            tvMessage.setGravity(Gravity.LEFT);
            tvMessage.setTextColor(colorFacebook);
            tvUserName.setGravity(Gravity.LEFT);
            tvUserName.setTextColor(colorFacebook);
            tvTranslate.setGravity(Gravity.LEFT);
        } else {    // message from other
            ivIcon.setVisibility(View.VISIBLE);
            tvTranslate.setVisibility(View.VISIBLE);
            tvMessage.setGravity(Gravity.RIGHT);
            tvMessage.setTextColor(colorTeal);
            tvUserName.setGravity(Gravity.RIGHT);
            tvUserName.setTextColor(colorTeal);
            tvTranslate.setGravity(Gravity.RIGHT);
        }

        // Listeners are set again on each bind, so the captured announcement always matches the
        // row now shown.
        ivIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putBoolean("UserConversation", true);
                bundle.putInt("IDUser", announcement.getIDUserOther());

                Intent intent = new Intent(getContext(), Messaging_Conversation.class);
                intent.putExtras(bundle);
                // The adapter's context is the application context, and starting an activity from
                // a non-activity context requires FLAG_ACTIVITY_NEW_TASK.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getContext().startActivity(intent);
            }
        });

        constraintTranslateContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "Translate - Asking for translation");

                Intent translate = new Intent("TRANSLATE");
                Bundle args = new Bundle();
                args.putInt("position", i);
                translate.putExtras(args);
                // Received by translateReceiver in Announcements_Activity, which translates the
                // item at this position.
                getContext().sendBroadcast(translate);
            }
        });

        // Display the customized view for the data at the current position.
        return convertView;
    }
}
