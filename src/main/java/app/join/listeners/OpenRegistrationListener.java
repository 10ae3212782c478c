/*
 * Moves from JoinActivity to UserRegistration, passing an int extra mood of 3. It then finishes
 * JoinActivity so that activity is not left beneath.
 */
package app.join.listeners;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import app.helpers.Helpers;

import com.galdarix.galdarix.Presentation.join.JoinActivity;
import com.galdarix.galdarix.Presentation.join.UserRegistration;

// Opens UserRegistration in mood 3 and closes the JoinActivity
public class OpenRegistrationListener implements View.OnClickListener {

    public final JoinActivity activity;

    public OpenRegistrationListener(JoinActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // The key is the lowercase string mood, so UserRegistration must read this exact key.
        Bundle _sendBundle = Helpers.createIntBundle("mood", 3);
        Intent intent = new Intent(activity, UserRegistration.class);
        intent.putExtras(_sendBundle);
        activity.startActivity(intent);
        activity.finish();
    }

}
