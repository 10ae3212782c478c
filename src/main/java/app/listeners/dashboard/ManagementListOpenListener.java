/*
 * Click handler that calls onFragmentManagementListInteraction(-1, true) on the home object's
 * listener; the arguments are fixed, so every click sends the same request.
 */
package app.listeners.dashboard;

import android.view.View;

import com.galdarix.galdarix.Presentation.Dashboard.FragmentHome;

/// HOME management open listener

public class ManagementListOpenListener implements View.OnClickListener {
    
    public final FragmentHome home;
    
    public ManagementListOpenListener(final FragmentHome home) {
        this.home = home;
    }

    @Override
    public void onClick(final View v) {
        home.listener.onFragmentManagementListInteraction(-1, true);
    }
}
