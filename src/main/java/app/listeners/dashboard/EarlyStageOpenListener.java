/*
 * Click handler on the user card: once DAOAssistant reports that the assistant has been seen, it
 * opens EventsConstructionsActivity and reports the tap to the card's listener under
 * "EVENT_EARLY_STAGE".
 */
package app.listeners.dashboard;

import android.content.Intent;
import android.view.View;

import com.galdarix.galdarix.DAO.DAOAssistant;
import com.galdarix.galdarix.Presentation.Dashboard.FragmentTop_UserCard;
import com.galdarix.galdarix.Presentation.events.General.EarlyStage.EventsConstructionsActivity;

/// TOP early stage open listener

public class EarlyStageOpenListener implements View.OnClickListener {
    
    public final FragmentTop_UserCard card;
    
    public EarlyStageOpenListener(final FragmentTop_UserCard card) {
        this.card = card;
    }

    @Override
    public void onClick(final View v) {
        // If AssistantSeen returns false, the click is ignored: no activity starts and no tap is
        // reported.
        if (DAOAssistant.get(card.context).AssistantSeen()) {
            final Intent intent = new Intent(card.getLifecycleActivity(), EventsConstructionsActivity.class);
            // The intent is started through card.context, and starting an activity from a context
            // that is not an Activity needs FLAG_ACTIVITY_NEW_TASK.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            card.context.startActivity(intent);
            card.listener.ManageTap("EVENT_EARLY_STAGE");
        }
    }
}
