/*
 * Shows a team's pending invitations. Each row measures the invite's age against nowDateTime,
 * which is fixed when the adapter is built. Its cancel button calls SpecialFactoriesManager with
 * that same timestamp. On success the invited user's id goes to the EventListener, and the owner
 * is then responsible for removing the row; on failure an Offline alert is shown on rootView.
 */
package com.galdarix.galdarix.Presentation.specialFactories.detail;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.galdarix.galdarix.InteractionManager.UtilitiesInteraction;
import com.galdarix.galdarix.Manager.AssociationsManager;
import com.galdarix.galdarix.Manager.SpecialFactoriesManager;
import com.galdarix.galdarix.Model.Invite;
import com.galdarix.galdarix.R;
import com.galdarix.galdarix.Utilities.Utilities;

import java.util.List;

/**
 * Pending invitations of a team: initials, name, role, time since the invite and a cancel button.
 * A successful cancel is reported to the listener with the invited user's id.
 */
public class CardInvitesAdapter extends ArrayAdapter<Invite> {

    public interface EventListener {
        void onEvent(int IDUserAssociationsToRemove);
    }

    public EventListener listener;
    /**
     * One timestamp is used both to compute each invite's age and as the cancel time. Because it
     * is fixed, the ages shown don't advance while this adapter lives.
     */
    public String nowDateTime;
    /**
     * The view that failure alerts are attached to.
     */
    public View rootView;

    public CardInvitesAdapter(Context context, int resource, List<Invite> items, EventListener listener, String nowDateTime, View rootView) {
        super(context, resource, items);
        this.listener = listener;
        this.nowDateTime = nowDateTime;
        this.rootView = rootView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_card_invite, parent, false);
        }
        final Invite invite = getItem(position);
        Context context = getContext();
        ((TextView) convertView.findViewById(R.id.txtInitials)).setText(invite.userName2);
        ((TextView) convertView.findViewById(R.id.txtUser)).setText(invite.userName);
        ((TextView) convertView.findViewById(R.id.txtRole)).setText(AssociationsManager.get(context).getRoleDescription(invite.role));
        // The invite's age is measured against nowDateTime rather than the device clock, so it
        // matches the server's view of time at the moment the adapter was built.
        int seconds = Utilities.secondsDifference(Utilities.ConvertToDate(nowDateTime), Utilities.ConvertToDate(invite.dateTimeInvite));
        ((TextView) convertView.findViewById(R.id.txtDateTime)).setText(Utilities.getVeryShortPastTime(context, String.valueOf(seconds)));
        // A new click listener is set on every bind, so a recycled row cancels the invite it
        // currently shows, not the one it showed before.
        convertView.findViewById(R.id.btnCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cancel runs synchronously inside the click handler.
                boolean canceled = SpecialFactoriesManager.get(getContext()).CancelInvitation(invite.server, invite.IDAssociation, invite.IDUser, nowDateTime, true);
                // The adapter does not remove the item itself; the listener receives the user's id
                // so its owner can refresh the list.
                if (canceled) listener.onEvent(invite.IDUser);
                else UtilitiesInteraction.showAlert(rootView, getContext().getString(R.string.Offline), false);
            }
        });
        return convertView;
    }
}
