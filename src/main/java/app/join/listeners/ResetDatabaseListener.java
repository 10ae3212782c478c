/*
 * Wipes local data and restarts the app flow. The shared DBManager is closed and its database
 * deleted, then SplashScreen is started and JoinActivity finished.
 */
package app.join.listeners;

import android.content.Intent;
import android.view.View;

import com.galdarix.galdarix.DAO.DBManager;
import com.galdarix.galdarix.Presentation.SplashScreen;
import com.galdarix.galdarix.Presentation.join.JoinActivity;

// Deletes the local database and restarts from the SplashScreen
public class ResetDatabaseListener implements View.OnClickListener {

    public final JoinActivity activity;

    public ResetDatabaseListener(JoinActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        DBManager dbManager = DBManager.getInstance(activity.getApplicationContext());
        // The database is closed before it is deleted, so no open connection remains on it during
        // deletion.
        dbManager.CloseDB();
        dbManager.deleteDatabase();

        Intent intent = new Intent(activity, SplashScreen.class);
        activity.startActivity(intent);
        activity.finish();
    }

}
