/*
 * Click handler that calls SettingsFragment's static showHelpDialog with the fragment it was built
 * with, and keeps no other state.
 */
package app.settings.listeners;

import android.view.View;

import com.galdarix.galdarix.Presentation.others.SettingsFragment;

public class SettingsActionListener implements View.OnClickListener {
    public final SettingsFragment settingsFragment;

    public SettingsActionListener(SettingsFragment settingsFragment) {
        this.settingsFragment = settingsFragment;
    }

    @Override
    public void onClick(View v) {
        SettingsFragment.showHelpDialog(settingsFragment);
    }
}
