/*
 * Click handler that asks the home object's listener to open factories, passing the localized
 * Factories string from R.string and null as the second argument.
 */
package app.listeners.dashboard;

import android.view.View;

import com.galdarix.galdarix.Presentation.Dashboard.FragmentHome;
import com.galdarix.galdarix.R;

/// HOME factories open listener

public class FactoriesOpenListener implements View.OnClickListener {
    
    public final FragmentHome home;
    
    public FactoriesOpenListener(final FragmentHome home) {
        this.home = home;
    }

    @Override
    public void onClick(final View v) {
        home.listener.onFragmentFactoriesInteraction(home.context.getString(R.string.Factories), null);
    }
}
