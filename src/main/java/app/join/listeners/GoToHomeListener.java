/*
 * Replaces JoinActivity with Home. It starts Home with an explicit intent from the activity, then
 * finishes JoinActivity so that pressing back does not return to it.
 */
package app.join.listeners;

import android.content.Intent;
import android.view.View;

import com.galdarix.galdarix.Presentation.Home;
import com.galdarix.galdarix.Presentation.join.JoinActivity;

// Opens Home and closes the JoinActivity
public class GoToHomeListener implements View.OnClickListener {

    public final JoinActivity activity;

    public GoToHomeListener(JoinActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(activity, Home.class);
        activity.startActivity(intent);
        activity.finish();
    }

}
