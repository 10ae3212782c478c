/*
 * Click handler held by a FragmentHome.ExecutivesTask: it reaches the home listener through the
 * task's home field and calls onFragmentManagementListInteraction with -1 and true, the same call
 * ManagementListOpenListener makes.
 */
package app.listeners.dashboard;

import android.view.View;

import com.galdarix.galdarix.Presentation.Dashboard.FragmentHome;

/// HOME management open listener inside the executives task

public class ManagementListInnerListener implements View.OnClickListener {
    
    public final FragmentHome.ExecutivesTask management;
    
    public ManagementListInnerListener(final FragmentHome.ExecutivesTask management) {
        this.management = management;
    }

    @Override
    public void onClick(final View v) {
        management.home.listener.onFragmentManagementListInteraction(-1, true);
    }
    
}
