/*
 * On each click, starts Google's sign-in activity from the login process's Google sign-in client.
 */
package app.login.callbacks;

import android.content.Intent;
import android.view.View;

import com.galdarix.galdarix.Presentation.logIn.LogInProcess;

public class GoogleSignInClickListener implements View.OnClickListener{


    public final LogInProcess process;

    public GoogleSignInClickListener(LogInProcess process) {
        this.process = process;
    }

    @Override
    public void onClick(View v) {
        Intent signInIntent = process.googleSignInClient.getSignInIntent();
        // The outcome comes back to the activity's onActivityResult tagged with request code 101.
        process.startActivityForResult(signInIntent, 101) ;
    }


}
