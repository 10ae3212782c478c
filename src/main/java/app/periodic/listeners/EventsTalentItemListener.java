package app.periodic.listeners;

import android.view.View;
import android.widget.AdapterView;

import com.galdarix.galdarix.Presentation.events.Periodic.fgmt_events_list;

/**
 * Same behaviour as EventsDetailTypeItemListener: the type at the tapped position of
 * fragment.events goes to the detail callback.
 */
public class EventsTalentItemListener implements AdapterView.OnItemClickListener {
    public final fgmt_events_list fragment;

    public EventsTalentItemListener(fgmt_events_list fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {
        fragment.listener.onFragmentDetailInteraction(fragment.events.get(position).getType());
    }
}
