package app.listeners.dashboard;

import android.view.View;

import com.galdarix.galdarix.Presentation.Dashboard.FragmentTop_UserCard;

/**
 * Click handler that passes the FragmentTop_UserCard it was built with to the static
 * FragmentTop_UserCard.refresh; it keeps no other state.
 */
public class UserCardRefreshListener implements View.OnClickListener {
    
    public final FragmentTop_UserCard card;
    
    public UserCardRefreshListener(final FragmentTop_UserCard card) {
        this.card = card;
    }

    @Override
    public void onClick(final View v) {
        FragmentTop_UserCard.refresh(card);
    }
}
