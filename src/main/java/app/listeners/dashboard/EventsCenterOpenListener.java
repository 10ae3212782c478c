/*
 * Click handler on the user card that starts EventsActivity through the card itself and then
 * reports the tap to the card's listener with the tag "EVENTS_CENTER".
 */
package app.listeners.dashboard;

import android.content.Intent;
import android.view.View;

import com.galdarix.galdarix.Presentation.Dashboard.FragmentTop_UserCard;
import com.galdarix.galdarix.Presentation.events.Periodic.EventsActivity;

/// TOP events center open listener

public class EventsCenterOpenListener implements View.OnClickListener {
    
    public final FragmentTop_UserCard card;
    
    public EventsCenterOpenListener(final FragmentTop_UserCard card) {
        this.card = card;
    }

    @Override
    public void onClick(final View v) {
        final Intent intent = new Intent(card.getLifecycleActivity(), EventsActivity.class);
        // No precondition is checked and no intent flags are set; the card's own startActivity
        // launches the screen on every click.
        card.startActivity(intent);
        card.listener.ManageTap("EVENTS_CENTER");
    }
}
