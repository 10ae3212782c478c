/*
 * Toolbar click handler that detaches the toolbar's navigation listener, then hands off to the
 * activity's normal back handling.
 */
package app.executive.listeners;

import android.view.View;

import androidx.appcompat.widget.Toolbar;

import com.galdarix.galdarix.Presentation.executive.ExecutiveDetailActivity;

public class ToolbarBackClickListener implements View.OnClickListener {

    public final ExecutiveDetailActivity executiveActivity;
    public final Toolbar toolbar;

    public ToolbarBackClickListener(
            ExecutiveDetailActivity executiveActivity,
            Toolbar toolbar
    ) {
        this.executiveActivity = executiveActivity;
        this.toolbar = toolbar;
    }

    @Override
    public void onClick(View v) {
        // Detaching first means a repeated tap during the back transition does not call
        // onBackPressed a second time.
        toolbar.setNavigationOnClickListener(null);
        executiveActivity.onBackPressed();
    }
}
