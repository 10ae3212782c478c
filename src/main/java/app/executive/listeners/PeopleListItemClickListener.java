/*
 * Holds the LoadPeopleTask it belongs to and, on a row tap, reads the listener of that task's
 * fragment through the owner field. Beyond that final reference, it keeps no state of its own.
 */
package app.executive.listeners;

import android.view.View;
import android.widget.AdapterView;

import com.galdarix.galdarix.Presentation.executive.Fragment_People_List;

/**
 * Row click handler for Fragment_People_List, reaching the fragment and its interaction listener
 * through LoadPeopleTask.
 */
public class PeopleListItemClickListener implements AdapterView.OnItemClickListener {

    public final Fragment_People_List.LoadPeopleTask owner;

    public PeopleListItemClickListener(
            Fragment_People_List.LoadPeopleTask owner
    ) {
        this.owner = owner;
    }

    @Override
    public void onItemClick(AdapterView<?> mAdapter, View v, int position, long id) {
        Fragment_People_List.OnFragmentInteractionListener mListener = owner.fragment.listener;
    }
}
