/*
 * Shows a full-screen loading overlay and hides it no sooner than one second after it appeared.
 * ShowLoader records the start time and the owning activity. DismissLoader then waits in the
 * background until minDurationMillis has passed and dismisses the overlay on the UI thread.
 */
package com.galdarix.galdarix.InteractionManager;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;

import com.galdarix.galdarix.R;

import java.util.Calendar;

public class Loader {
    public Activity activity;
    public Dialog dialog;
    public long startTimeMillis;
    /**
     * Minimum time in milliseconds the overlay stays visible, measured from the most recent
     * ShowLoader call.
     */
    public long minDurationMillis = 1000;

    public void DismissLoader(Context context) {
        new DismissTask().execute(new String[0]);
    }

    public class DismissTask extends AsyncTask {
        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }
        @Override
        public Void doInBackground(Object[] params) {

            boolean limitReached = false;
            // Checks the clock repeatedly until the minimum is reached. Example: shown at 0 and
            // dismissed at 300 ms, the loop runs about 700 ms more; dismissed at 1500 ms, it exits
            // on the first check.
            while(!limitReached) {
                long currentTimeMillis = Calendar.getInstance().getTimeInMillis();
                long durationMillis = currentTimeMillis - startTimeMillis;
                if (durationMillis < minDurationMillis) {
                } else {
                    limitReached = true;
                }
            }
            return null;
        }
        @Override
        public void onPostExecute(Object result) {
            // Skips dismissing when the owning activity is already destroyed; with no activity
            // recorded, any existing dialog is still dismissed.
            if (activity == null || !activity.isDestroyed()) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
            super.onPostExecute(null);
        }
    }

    public void ShowLoader(Activity fromActivity) {
        this.activity = fromActivity;
        startTimeMillis = Calendar.getInstance().getTimeInMillis();

        // The dialog is created again whenever the activity passed in differs from its owner.
        if(dialog == null || dialog.getOwnerActivity() != fromActivity) {
            dialog = new Dialog(fromActivity);
            dialog.setOwnerActivity(fromActivity);
        }

        dialog.getWindow().setDimAmount(0.85f);
        dialog.setContentView(R.layout.loader_overlay);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
    }
}
