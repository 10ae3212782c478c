/*
 * Toolbar navigation handler that detaches itself from the toolbar and then performs the
 * activity's back action.
 */
package listeners.servers;

import android.view.View;

import androidx.appcompat.widget.Toolbar;

import com.galdarix.galdarix.Presentation.servers.SelectServerActivity;

public class SelectServerBackListener implements View.OnClickListener {

    public final SelectServerActivity activity;
    public final Toolbar toolbar;

    public SelectServerBackListener(SelectServerActivity activity, Toolbar toolbar) {
        this.activity = activity;
        this.toolbar = toolbar;
    }

    @Override public void onClick(View view) {
        // Clearing the listener first stops a second tap from starting another back press.
        toolbar.setNavigationOnClickListener(null);
        activity.onBackPressed();
    }

}
