/*
 * Handles a toolbar back tap. It clears the toolbar's navigation listener and then calls the
 * activity's onBackPressed. Unlike RankingBackClickListener, it checks no back target, so every
 * tap goes through the normal back handling.
 */
package app.ui.team;

import android.view.View;

import androidx.appcompat.widget.Toolbar;

import com.galdarix.galdarix.Presentation.specialFactories.detail.Ranking_Special_Factory_Activity;

public class ToolbarBackClickListener implements View.OnClickListener {
    public final Ranking_Special_Factory_Activity activity;
    public final Toolbar toolbar;

    public ToolbarBackClickListener(Ranking_Special_Factory_Activity activity, Toolbar toolbar) {
        this.activity = activity;
        this.toolbar = toolbar;
    }

    @Override
    public void onClick(View v) {
        toolbar.setNavigationOnClickListener(null);
        activity.onBackPressed();
    }
}
