/*
 * Clickable text span on the profile fragment that asks for confirmation, then wipes the local
 * game data and restarts the app from the splash screen. Choosing YES stops the job queue, closes
 * and deletes the database, starts the splash activity and finishes the current one. Choosing NO
 * passes a null listener, so the dialog simply closes.
 */
package app.settings.listeners;

import android.content.DialogInterface;
import android.content.Intent;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.galdarix.galdarix.DAO.DBManager;
import com.galdarix.galdarix.Manager.Jobs.JobHelper;
import com.galdarix.galdarix.Presentation.SplashScreen;
import com.galdarix.galdarix.Presentation.others.ProfileFragment;
import com.galdarix.galdarix.R;

public class RestartGameSpan extends ClickableSpan {
    public final ProfileFragment profileFragment;

    public RestartGameSpan(ProfileFragment profileFragment) {
        this.profileFragment = profileFragment;
    }

    @Override
    public void onClick(View widget) {
        new AlertDialog.Builder(profileFragment.getLifecycleActivity(), R.style.AlertDialogTheme)
            .setIcon(android.R.drawable.ic_dialog_alert)
            .setTitle(profileFragment.getString(R.string.RestartTheGame))
            .setMessage(profileFragment.getString(R.string.RestartQuestion))
            .setPositiveButton(profileFragment.getString(R.string.YES), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int whichButton) {
                    // The job queue is stopped and the database is closed before deleteDatabase is
                    // called, so the delete happens after the connection has been shut.
                    JobHelper.get(profileFragment.getContext()).stopThreadQueue();
                    DBManager myTestDBManager = DBManager.getInstance(profileFragment.getContext());
                    myTestDBManager.CloseDB();
                    myTestDBManager.deleteDatabase();

                    Intent splashIntent = new Intent(profileFragment.getLifecycleActivity(), SplashScreen.class);
                    profileFragment.startActivity(splashIntent);
                    // Finishing the current activity takes it off the back stack, so pressing back
                    // does not return to a screen built on the deleted data.
                    profileFragment.getLifecycleActivity().finish();
                }
            })
            .setNegativeButton(profileFragment.getString(R.string.NO), null).show();
    }
}
