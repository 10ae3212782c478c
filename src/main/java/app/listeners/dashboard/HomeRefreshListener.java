package app.listeners.dashboard;

import android.view.View;

import com.galdarix.galdarix.Presentation.Dashboard.FragmentHome;

/**
 * Click handler that calls the static FragmentHome.startImagePicker with the FragmentHome it was
 * built with; it holds no other state.
 */
public class HomeRefreshListener implements View.OnClickListener {
    
    public final FragmentHome home;
    
    public HomeRefreshListener(final FragmentHome home) {
        this.home = home;
    }

    @Override
    public void onClick(final View v) {
        FragmentHome.startImagePicker(home);
    }
}
