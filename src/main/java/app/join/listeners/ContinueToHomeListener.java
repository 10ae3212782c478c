/*
 * Click handler of JoinActivity whose effect depends on activity.mood. Mood 4 records the event as
 * shown and replaces the activity with Home; any other mood only finishes the activity.
 */
package app.join.listeners;

import android.content.Intent;
import android.view.View;

import com.galdarix.galdarix.DAO.DAOEvents;
import com.galdarix.galdarix.Presentation.Home;
import com.galdarix.galdarix.Presentation.join.JoinActivity;

// In mood 4 marks the event as shown and opens Home; otherwise just closes the activity
public class ContinueToHomeListener implements View.OnClickListener {

    public final JoinActivity activity;

    public ContinueToHomeListener(JoinActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (activity.mood == 4) {
            // The event with activity.eventId is marked as shown before Home is started.
            DAOEvents.get(activity.getApplicationContext()).setEventShown(activity.eventId);

            Intent intent = new Intent(activity.getApplicationContext(), Home.class);
            activity.startActivity(intent);
            activity.finish();
        } else {
            activity.finish();
        }
    }

}
