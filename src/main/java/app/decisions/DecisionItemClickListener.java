/*
 * Opens a tapped decision's detail by packing its state, factory decision ID and row position into
 * a Bundle for the page's listener.
 */
package app.decisions;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.galdarix.galdarix.Model.Decision;
import com.galdarix.galdarix.Presentation.decisioni.Decisioni_page;

public class DecisionItemClickListener implements AdapterView.OnItemClickListener {
    public final Decisioni_page.LoadDecisionsTask task;

    public DecisionItemClickListener(Decisioni_page.LoadDecisionsTask task) {
        this.task = task;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Taps are ignored while the page's state equals 2.
        if(task.parent.state != 2) {
            // The position indexes the decisions list directly, so that list must match the
            // adapter's row order.
            Decision decision = task.parent.decisions.get(position);

            Bundle bundle = new Bundle();
            bundle.putInt("State",decision.State);
            bundle.putInt("IDFactoryDecision",decision.getIDFactoryDecision());
            bundle.putInt("Position", position);

            task.parent.listener.onFragmentDecisionDetailnteraction("detail_decision", bundle);
        }
    }
}
