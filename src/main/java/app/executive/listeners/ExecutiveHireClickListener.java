/*
 * Dialog button handler that first checks server availability through CardManagementAdapter. If
 * the check passes, it creates an executive record for the active server with the stored role and
 * position, stamped with the adapter's server date-time. It then notifies the adapter's listener
 * about that same position. Role and position are fixed at construction, so each dialog needs its
 * own instance.
 */
package app.executive.listeners;

import android.content.Context;
import android.content.DialogInterface;

import com.galdarix.galdarix.DAO.DAOPeople;
import com.galdarix.galdarix.DAO.DAOUsers;
import com.galdarix.galdarix.Presentation.executive.CardManagementAdapter;

public class ExecutiveHireClickListener implements DialogInterface.OnClickListener {

    public final Context context;
    public final CardManagementAdapter adapter;

    public final DAOPeople people;
    public final int role;
    public final int position;

    public ExecutiveHireClickListener(
            CardManagementAdapter adapter,
            Context context,
            DAOPeople people,
            int role,
            int position
    ) {
        this.adapter = adapter;
        this.context = context;
        this.people = people;
        this.role = role;
        this.position = position;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Does nothing unless CardManagementAdapter.isServerAvailable accepts this adapter and context; in
        // that case no executive is created and the listener is not notified.
        if (!CardManagementAdapter.isServerAvailable(adapter, context)) return;
        // The active server is read at click time rather than stored, so it reflects whichever
        // server is active when the button is pressed.
        DAOUsers daoUsers = DAOUsers.get(context);
        people.NewExecutive(daoUsers.getActiveServer(), role, position, false, adapter.serverDateTime);
        // This runs only after NewExecutive returns, and it passes the same position given to it
        // together with a true flag.
        adapter.listener.onFragmentManagementListInteraction(position, true);
    }
}
