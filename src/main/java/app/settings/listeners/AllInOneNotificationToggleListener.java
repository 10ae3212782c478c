/*
 * Writes the state of one notification switch on the settings screen through
 * NotificationsManager.changeSetting, keyed by OPTION_ALL_IN_ONE.
 */
package app.settings.listeners;

import android.widget.CompoundButton;

import com.galdarix.galdarix.Manager.NotificationsManager;
import com.galdarix.galdarix.Presentation.others.SettingsFragment;

/**
 * Forwards one switch to notification setting index 0; the fragment argument is not kept.
 */
public class AllInOneNotificationToggleListener implements CompoundButton.OnCheckedChangeListener {
    /**
     * Held for the listener's lifetime and used on every toggle; it is the only state kept.
     */
    public final NotificationsManager notificationsManager;

    public AllInOneNotificationToggleListener(SettingsFragment settingsFragment, NotificationsManager notificationsManager) {
        this.notificationsManager = notificationsManager;
    }

    /**
     * This fires for programmatic setChecked calls as well as taps. Setting the switch's initial
     * state after attaching this listener therefore writes that state back.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The index is fixed per class, so each switch needs its own listener.
        notificationsManager.changeSetting(NotificationsManager.OPTION_ALL_IN_ONE, isChecked);
    }
}
