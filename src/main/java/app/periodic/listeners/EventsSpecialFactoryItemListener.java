package app.periodic.listeners;

import android.view.View;
import android.widget.AdapterView;

import com.galdarix.galdarix.Presentation.events.Periodic.fgmt_events_list;

/**
 * Same behaviour as EventsIndustryItemListener: the tapped event's type, industry type ID and
 * industry ID go to the detail callback.
 */
public class EventsSpecialFactoryItemListener implements AdapterView.OnItemClickListener {
    public final fgmt_events_list fragment;

    public EventsSpecialFactoryItemListener(fgmt_events_list fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {
        fragment.listener.onFragmentDetailInteraction(fragment.events.get(position).getType(),
                fragment.events.get(position).getIDIndustryType(),
                fragment.events.get(position).getIDIndustry());
    }
}
