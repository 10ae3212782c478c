/*
 * Click handler on the user card that opens EventsConstructionsActivity and reports
 * "EVENT_EARLY_STAGE" to the card's listener, but only after DAOAssistant says the assistant was
 * seen.
 */
package app.listeners.dashboard;

import android.content.Intent;
import android.view.View;

import com.galdarix.galdarix.DAO.DAOAssistant;
import com.galdarix.galdarix.Presentation.Dashboard.FragmentTop_UserCard;
import com.galdarix.galdarix.Presentation.events.General.EarlyStage.EventsConstructionsActivity;

/// TOP early stage open listener

public class EarlyStageTapListener implements View.OnClickListener {
    
    public final FragmentTop_UserCard card;
    
    public EarlyStageTapListener(final FragmentTop_UserCard card) {
        this.card = card;
    }

    @Override
    public void onClick(final View v) {
        // This check gates both steps; while it is false, a tap has no effect at all.
        if (DAOAssistant.get(card.context).AssistantSeen()) {
            final Intent intent = new Intent(card.getLifecycleActivity(), EventsConstructionsActivity.class);
            // The flag is set because the activity is started from card.context rather than from
            // an Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            card.context.startActivity(intent);
            card.listener.ManageTap("EVENT_EARLY_STAGE");
        }
    }
}
