/*
 * Opens a construction's detail on tap by fetching the summary at that position and passing its
 * type to the fragment's listener.
 */
package app.events.constructions;

import android.view.View;
import android.widget.AdapterView;

import com.galdarix.galdarix.Model.EventConstructionsSummary;
import com.galdarix.galdarix.Presentation.events.General.EarlyStage.fgmt_constructions_event;

public class ConstructionsItemClickListener implements AdapterView.OnItemClickListener {
    public final fgmt_constructions_event fragment;

    public ConstructionsItemClickListener(fgmt_constructions_event fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes the fragment's constructions list, so that list must match the
        // adapter's rows.
        EventConstructionsSummary constructionSummary = fragment.constructions.get(position);
        fragment.listener.gotoDetailInteraction(constructionSummary.getType());
    }
}
