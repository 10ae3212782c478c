/*
 * Row click handler for the management list, reached through its LoadManagementTask owner. It
 * writes the converted list-view position into the shared fragment.position field and may stop
 * there when the assistant check fails. Otherwise it builds a Server/Role/Position bundle and
 * sends it to one of two listener methods, chosen by the tapped person's state.
 */
package app.executive.listeners;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import app.helpers.Helpers;

import com.galdarix.galdarix.DAO.DAOAssistant;
import com.galdarix.galdarix.InteractionManager.UtilitiesInteraction;
import com.galdarix.galdarix.Model.People;
import com.galdarix.galdarix.Presentation.executive.Fragment_Management_List;
import com.galdarix.galdarix.R;

public class ManagementListItemClickListener implements AdapterView.OnItemClickListener {

    public final Fragment_Management_List.LoadManagementTask owner;

    public ManagementListItemClickListener(
            Fragment_Management_List.LoadManagementTask owner
    ) {
        this.owner = owner;
    }

    @Override
    public void onItemClick(AdapterView<?> mAdapter, View v, int position, long id) {
        // fragment.position is written before any check, so it is updated even when the click
        // returns early below.
        owner.fragment.position = UtilitiesInteraction.getListViewPosition(owner.fragment.listView, position);
        DAOAssistant daoAssistant = DAOAssistant.get(owner.fragment.context);
        Helpers.logAppendedInt(Helpers.builderOf("Check assistant Position "), owner.fragment.position, Fragment_Management_List.TAG);
        // Row 0 always goes through. Any other row proceeds only if AssistantSeen returns true, so
        // with the assistant unseen, a tap on row 3 stops here.
        if (position != 0) {
            if (!daoAssistant.AssistantSeen()) return;
        }
        if (owner.fragment.listener != null) {
            Bundle args = new Bundle();
            // people is indexed with the raw adapter position, while the bundle carries the
            // converted fragment.position; the two can differ.
            People tmpPeople = owner.fragment.people.get(position);

            // State 1 opens the people list titled with the Executives string; every other state
            // opens manager detail. Both branches put the same three keys.
            if (tmpPeople.getState() == 1) {
                args.putInt("Server", owner.fragment.serverId);
                args.putInt("Role", tmpPeople.getRole());
                args.putInt("Position", owner.fragment.position);
                owner.fragment.listener.onFragmentPeopleListInteraction(owner.fragment.getString(R.string.Executives), args);
            } else {
                args.putInt("Server", owner.fragment.serverId);
                args.putInt("Role", tmpPeople.getRole());
                args.putInt("Position", owner.fragment.position);
                owner.fragment.listener.onFragmentManagerDetailInteraction(args);
            }
        }
    }
}
