/*
 * Click handler on the user card: every click starts EventsActivity from the card and then passes
 * "EVENTS_CENTER" to the card listener's ManageTap.
 */
package app.listeners.dashboard;

import android.content.Intent;
import android.view.View;

import com.galdarix.galdarix.Presentation.Dashboard.FragmentTop_UserCard;
import com.galdarix.galdarix.Presentation.events.Periodic.EventsActivity;

/// TOP events center open listener

public class EventsCenterTapListener implements View.OnClickListener {
    
    public final FragmentTop_UserCard card;
    
    public EventsCenterTapListener(final FragmentTop_UserCard card) {
        this.card = card;
    }

    @Override
    public void onClick(final View v) {
        final Intent intent = new Intent(card.getLifecycleActivity(), EventsActivity.class);
        // The activity is started before the tap is reported, and nothing here gates either step.
        card.startActivity(intent);
        card.listener.ManageTap("EVENTS_CENTER");
    }
}
