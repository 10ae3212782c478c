/*
 * Routes a tap on the events list according to the tapped event's type. It first logs the type and
 * the show flag, and hidden events stop there. Type 1 starts the trading challenge activity
 * directly from the fragment's context. Type 6 goes to the listener's detail callback. Types 2, 3,
 * 4, 5 and 7 go to the listener's event callback with the type.
 */
package app.periodic.listeners;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import app.helpers.Helpers;

import com.galdarix.galdarix.Model.Event;
import com.galdarix.galdarix.Presentation.events.Periodic.fgmt_events_list;
import com.galdarix.galdarix.Presentation.events.TradingChallenges.Trading_Challenge_Activity;

public class EventsItemClickListener implements AdapterView.OnItemClickListener {
    public final fgmt_events_list fragment;

    public EventsItemClickListener(fgmt_events_list fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {
        Event listItem = fragment.events.get(position);
        Log.d(fgmt_events_list.TAG_LOG, Helpers.newBuilderFromString("gotoAllEvents item type ")
                .append(listItem.getType())
                .toString());
        Log.d(fgmt_events_list.TAG_LOG, Helpers.newBuilderFromString("gotoAllEvents show ")
                .append(listItem.getShow())
                .toString());
        // An event whose show flag is false is logged but otherwise does nothing.
        if (listItem.getShow() == false) {
            return;
        }

        Intent tChallenge;
        // A type outside 1 to 7 matches no case, so the tap has no effect beyond the two log
        // lines.
        switch (listItem.getType()) {
            case 1:
                tChallenge = new Intent(fragment.context, Trading_Challenge_Activity.class);
                // FLAG_ACTIVITY_NEW_TASK lets startActivity work even when the fragment's context
                // is not an Activity.
                tChallenge.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                fragment.context.startActivity(tChallenge);
                break;
            case 2:
                fragment.listener.onFragmentEventInteraction(listItem.getType());
                break;
            case 3:
                fragment.listener.onFragmentEventInteraction(listItem.getType());
                break;
            case 4:
                fragment.listener.onFragmentEventInteraction(listItem.getType());
                break;
            case 5:
                fragment.listener.onFragmentEventInteraction(listItem.getType());
                break;
            case 6:
                fragment.listener.onFragmentDetailInteraction(listItem.getType());
                break;
            case 7:
                fragment.listener.onFragmentEventInteraction(listItem.getType());
                break;
        }
    }
}
