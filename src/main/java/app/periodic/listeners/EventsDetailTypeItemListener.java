/*
 * List item handler that takes the type of the event at the tapped position in the fragment's
 * events list. It sends that type to onFragmentDetailInteraction on the fragment's listener. The
 * position must index into that list.
 */
package app.periodic.listeners;

import android.view.View;
import android.widget.AdapterView;

import com.galdarix.galdarix.Presentation.events.Periodic.fgmt_events_list;

public class EventsDetailTypeItemListener implements AdapterView.OnItemClickListener {
    public final fgmt_events_list fragment;

    public EventsDetailTypeItemListener(fgmt_events_list fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {
        fragment.listener.onFragmentDetailInteraction(fragment.events.get(position).getType());
    }
}
