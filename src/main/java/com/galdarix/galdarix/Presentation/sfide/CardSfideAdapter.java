/*
 * Turns each ChallengesResult into a challenge card for a list. getView reuses or inflates the
 * card and marks the result as seen in storage. It colours the bottom panel by result and sets its
 * text from the received and state flags. It then fills in the action description, opponent name,
 * description, elapsed time and a picture chosen by type. Elapsed time is measured from the single
 * currentDateTime given to the constructor, so all rows share one reference time.
 */
package com.galdarix.galdarix.Presentation.sfide;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.galdarix.galdarix.DAO.DAOChallengesResult;
import com.galdarix.galdarix.DAO.DAORanking;
import com.galdarix.galdarix.Manager.ActionsManager;
import com.galdarix.galdarix.Model.ChallengesResult;
import com.galdarix.galdarix.R;
import com.galdarix.galdarix.Utilities.Utilities;

import app.helpers.Helpers;

import java.util.List;

public class CardSfideAdapter extends ArrayAdapter<ChallengesResult> {

    /**
     * Reference time for the elapsed-time label of every row; it is read in each getView call, so
     * changing it affects rows bound afterwards.
     */
    public String currentDateTime;



    public CardSfideAdapter(Context context, int layoutResourceId,
                            List<ChallengesResult> objects, String currentDateTime) {

        super(context, layoutResourceId , objects);

        this.currentDateTime = currentDateTime;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        Context context = getContext();
        LayoutInflater mInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // A recycled card is reused as is, so every view it shows must be set again below or it
        // keeps the previous row's value.
        if (convertView == null)
            convertView = mInflater.inflate(R.layout.item_card_sfida, null);

        ChallengesResult item = getItem(position);

        ConstraintLayout cl = (ConstraintLayout) convertView.findViewById(R.id.backgroundContainer);

        // Set the menu alert as read
        DAOChallengesResult.get(context).setResultSeen(Helpers.getActiveServerId(context), item.getIDAction());

        // Set the background for the bottom panel
        if(item.getResult()==1)
        {
            // Result 1 gets the light green panel, result 0 or 2 gets green-aqua and -1 gets red.
            // Any other result value sets no background, so a recycled card keeps its old one.
            TextView tv = (TextView) convertView.findViewById(R.id.bottom);
            Drawable box = convertView.getResources().getDrawable(R.drawable.box_lightgreen_rounded_bottom);
            tv.setBackground(box);
            tv.setText(context.getString(R.string.Sent));
        }
        else if(item.getResult()==0 || item.getResult()==2)
        {
            TextView tv = (TextView) convertView.findViewById(R.id.bottom);
            Drawable box = convertView.getResources().getDrawable(R.drawable.box_greenacqua_rounded_bottom);
            tv.setBackground(box);
        }
        else if(item.getResult()==-1)
        {
            TextView tv = (TextView) convertView.findViewById(R.id.bottom);
            Drawable box = convertView.getResources().getDrawable(R.drawable.box_red_rounded_bottom);
            tv.setBackground(box);
            tv.setText(context.getString(R.string.Expired));
        }

        // The headline is the action description looked up by the challenge type.
        TextView t = (TextView) convertView.findViewById(R.id.txtChallenge);
        t.setText(ActionsManager.get(context).getActionDescription(item.getType()));

        // Received/sent/expired
        if(item.getReceived()==1)
        {
            // This branch sets the bottom text after the result branch above, so the text always
            // comes from here. Received 1 shows RECEIVED; otherwise state 0 shows EXPIRED and any
            // other state shows SENT.
            TextView tv1 = (TextView) convertView.findViewById(R.id.bottom);
            tv1.setText(context.getString(R.string.RECEIVED));
        }
        else
        {
            if(item.getState()==0) //Expired
            {
                TextView tv1 = (TextView) convertView.findViewById(R.id.bottom);
                tv1.setText(context.getString(R.string.EXPIRED));
            }
            else
            {
                TextView tv1 = (TextView) convertView.findViewById(R.id.bottom);
                tv1.setText(context.getString(R.string.SENT));
            }
        }

        // Get username opponent
        DAORanking dao2 = DAORanking.get(context);
        // The name is looked up on the item's own server, not the active one.
        String username = dao2.getUserName(item.getServer(),item.getIDUserOpponent());

        TextView t2 = (TextView) convertView.findViewById(R.id.txtOpponent);
        t2.setText(username);

        t = (TextView) convertView.findViewById(R.id.numBottino);
        t.setText(item.getDescription());

        // Display a message with how much time passed
        TextView timeSince = (TextView) convertView.findViewById(R.id.txtDateTime);
        // Seconds between the adapter's reference time and the item's date are turned into a
        // string because getVeryShortPastTime takes one, e.g. 90 becomes "90".
        String timeSentSince = String.valueOf(Utilities.secondsDifference(Utilities.ConvertToDate(currentDateTime), Utilities.ConvertToDate(item.getDateTime())));
        timeSince.setText(Utilities.getVeryShortPastTime(context,timeSentSince));

        // idRes stays 0 for any type not listed. Types with 1000 added share the picture of the
        // base type, except 1015, which differs from 15; 15 shares challenge4 with 17.
        int idRes = 0;
        Log.d("Sfide", "Type " + item.getType());
        switch (item.getType())
        {
            // Manage challenges
            case 10:
            case 1010:
                idRes = R.drawable.challenge12;
                break;
            case 14:
            case 1014:
                idRes = R.drawable.challenge1;
                break;
            case 1015:
                idRes = R.drawable.challenge2;
                break;
            case 16:
            case 1016:
                idRes = R.drawable.challenge3;
                break;
            case 15:
            case 17:
            case 1017:
                idRes = R.drawable.challenge4;
                break;
            case 3:
            case 1003:
                idRes = R.drawable.challenge5;
                break;
            case 4:
            case 1004:
                idRes = R.drawable.challenge7;
                break;
            case 5:
            case 1005:
                idRes = R.drawable.challenge8;
                break;
            case 6:
            case 1006:
                idRes = R.drawable.challenge9;
                break;
            case 7:
            case 1007:
                idRes = R.drawable.challenge10;
                break;
            case 8:
            case 1008:
                idRes = R.drawable.challenge11;
                break;
        }

        // Only a known type sets the picture; an unlisted type leaves whatever image the recycled
        // card or layout already had.
        if(idRes>0)
        {
            ImageView img = (ImageView) convertView.findViewById(R.id.img_big);
            Drawable drawable = convertView.getResources().getDrawable(idRes);
            img.setImageDrawable(drawable);
        }

        return convertView;

    }
}
