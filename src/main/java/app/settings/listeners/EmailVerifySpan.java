package app.settings.listeners;

import android.content.Intent;
import android.os.Bundle;
import android.text.style.ClickableSpan;
import android.view.View;

import com.galdarix.galdarix.DAO.DAOUsers;
import com.galdarix.galdarix.Presentation.join.JoinActivity;
import com.galdarix.galdarix.Presentation.others.SettingsFragment;

/**
 * Link span that either starts the database sync or sends the user to the join screen when no
 * email is stored.
 */
public class EmailVerifySpan extends ClickableSpan {
    public final SettingsFragment settingsFragment;

    public EmailVerifySpan(SettingsFragment settingsFragment) {
        this.settingsFragment = settingsFragment;
    }

    @Override
    public void onClick(View widget) {
        // Only an exactly empty stored email takes the join branch; any other value starts the
        // sync task behind the loader.
        if (!DAOUsers.get(settingsFragment.context).getEmail().equals("")) {
            settingsFragment.loader.ShowLoader(settingsFragment.getLifecycleActivity());
            settingsFragment.new SyncTask(settingsFragment.getContext()).execute(new String[]{"ACTION_FOR_INIT"});
        } else {
            Intent joinIntent = new Intent(settingsFragment.getLifecycleActivity(), JoinActivity.class);
            Bundle mybundle = new Bundle();
            // The key is lowercase "mood" here.
            mybundle.putInt("mood", 3);
            joinIntent.putExtras(mybundle);
            settingsFragment.startActivity(joinIntent);
        }
    }
}
