/*
 * Fills daily-mission cards in a list and lets the user leave an unfinished mission to handle it.
 * For each mission, the target count comes from DailyMissionsManager by type, and progress is
 * shown as counter/target on both a text and a progress bar. Type 1 gets a gold background, and
 * the icon is the drawable named "mission" plus the type. Tapping Go finishes the activity given
 * to the constructor and broadcasts MANAGE_DAILY_MISSIONS with the mission type, so the next
 * screen is chosen by whatever receives that broadcast.
 */
package com.galdarix.galdarix.Presentation.events.General.DailyMissions;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.galdarix.galdarix.Manager.DailyMissionsManager;
import com.galdarix.galdarix.Model.DailyMission;
import com.galdarix.galdarix.R;

import java.util.List;

public class CardDailyMissionsAdapter extends ArrayAdapter<DailyMission> {

    public static final String dailyMissionsLogTag = CardDailyMissionsAdapter.class.getSimpleName();

    /**
     * The Go button's listener uses this to close the hosting screen before broadcasting.
     */
    public Activity activity;

    public CardDailyMissionsAdapter(Context context, int resource, List<DailyMission> objects, String s, Activity activity) {
        super(context,resource, objects);

        this.activity = activity;

    }

    /**
     * This is overwritten on every getView call, so it holds whichever row was bound last.
     */
    public View itemView;

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final DailyMission mission  = getItem(position);
        // Rows are inflated only when no recycled view is supplied; all views below are rebound on
        // each call.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_card_daily_mission, null);
        }
        itemView = convertView;


        Context cxt = getContext();
        DailyMissionsManager dmm = DailyMissionsManager.get(cxt);

        TextView txtDescription =  itemView.findViewById(R.id.txtDescription);
        final ProgressBar progressBar =  itemView.findViewById(R.id.progress_bar);
        TextView txtProgress = itemView.findViewById(R.id.txtProgress);
        TextView btnGo = itemView.findViewById(R.id.btnGo);
        TextView txtComplete = itemView.findViewById(R.id.txtComplete);
        ImageView img = itemView.findViewById(R.id.img);

        final ConstraintLayout constraintLayout = itemView.findViewById(R.id.backgroundContainer);

        //change background of mission depends on type
        if(mission.getType()==1){
            Drawable box = cxt.getDrawable(R.drawable.box_shadow_rounded_gold);
            constraintLayout.setBackground(box);
        }else {
            Drawable box = cxt.getDrawable(R.drawable.box_shadow_rounded);
            constraintLayout.setBackground(box);
        }


        // The target depends only on the mission type; the progress comes from the mission itself.
        // For example, a target of 5 and a counter of 3 show "3/5" and a bar filled 3 of 5.
        int maxcount = dmm.getMaxCounter(mission.getType());
        int currentcount = mission.getCounter();


        String descrFull = dmm.getTitle(mission.getType()) ;

        txtDescription.setText(descrFull);
        txtProgress.setText( currentcount + "/"+maxcount);
        //set progress bar dimension
        progressBar.setMax(maxcount);
        progressBar.setProgress(currentcount);



        // Only when the counter equals the target is the Go button swapped for the completed
        // label.
        if(maxcount==currentcount) {
            btnGo.setVisibility(View.GONE);
            txtComplete.setVisibility(View.VISIBLE);
        }
        else
        {
            btnGo.setVisibility(View.VISIBLE);
            txtComplete.setVisibility(View.GONE);

            btnGo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The screen is finished first, then the broadcast carries the mission type
                    // under the key "Type".
                    activity.finish();
                    Intent intent = new Intent("MANAGE_DAILY_MISSIONS");
                    Bundle b = new Bundle();
                    b.putInt("Type",mission.getType());
                    intent.putExtras(b);
                    cxt.sendBroadcast(intent);
                }
            });
        }


        Log.d(dailyMissionsLogTag,"CardDailyMission mission Type "+mission.getType());
        // For example, type 2 resolves the drawable "mission2" by name within the app's own
        // package.
        String name = "mission"+mission.getType();
        img.setImageDrawable(cxt.getDrawable(cxt.getResources().getIdentifier(name, "drawable", cxt.getPackageName())));

        return convertView;
    }



}
