/*
 * Navigation-icon handler for the NewBusinessDetailsActivity toolbar that detaches itself and then
 * calls onBackPressed.
 */
package app.join.listeners;

import android.view.View;

import androidx.appcompat.widget.Toolbar;

import com.galdarix.galdarix.Presentation.join.NewBusinessDetailsActivity;

// Toolbar navigation-icon click: removes itself and goes back
public class ToolbarNavigationListener implements View.OnClickListener {

    public final NewBusinessDetailsActivity activity;
    public final Toolbar toolbar;

    public ToolbarNavigationListener(NewBusinessDetailsActivity activity, Toolbar toolbar) {
        this.activity = activity;
        this.toolbar = toolbar;
    }

    @Override
    public void onClick(View view) {
        // Clearing the listener first means a second quick tap finds no handler, so back runs only
        // once.
        toolbar.setNavigationOnClickListener(null);
        activity.onBackPressed();
    }

}
