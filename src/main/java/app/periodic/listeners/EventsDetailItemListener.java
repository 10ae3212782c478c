/*
 * List item handler that looks up the tapped row's Event in the fragment's events list by
 * position. It passes that event's type to the one-argument onFragmentDetailInteraction on the
 * fragment's listener. The position must be a valid index into that list.
 */
package app.periodic.listeners;

import android.view.View;
import android.widget.AdapterView;

import com.galdarix.galdarix.Model.Event;
import com.galdarix.galdarix.Presentation.events.Periodic.fgmt_events_list;

public class EventsDetailItemListener implements AdapterView.OnItemClickListener {
    public final fgmt_events_list fragment;

    public EventsDetailItemListener(fgmt_events_list fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {
        Event listItem = fragment.events.get(position);
        fragment.listener.onFragmentDetailInteraction(listItem.getType());
    }
}
