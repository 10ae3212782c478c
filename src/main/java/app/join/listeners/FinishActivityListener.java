/*
 * Click listener that only finishes the JoinActivity it holds, returning to the screen beneath it.
 */
package app.join.listeners;

import android.view.View;

import com.galdarix.galdarix.Presentation.join.JoinActivity;

// Closes the JoinActivity
public class FinishActivityListener implements View.OnClickListener {

    public final JoinActivity activity;

    public FinishActivityListener(JoinActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }

}
