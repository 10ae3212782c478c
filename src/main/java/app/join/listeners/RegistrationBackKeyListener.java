package app.join.listeners;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.galdarix.galdarix.Presentation.join.UserRegistration;

// Consumes the back key so the dialog cannot be dismissed with it
public class RegistrationBackKeyListener implements DialogInterface.OnKeyListener {

    public final UserRegistration registration;

    public RegistrationBackKeyListener(UserRegistration registration) {
        this.registration = registration;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Returning true for BACK consumes both key-down and key-up; any other key returns false
        // and keeps its default handling.
        return (keyCode == KeyEvent.KEYCODE_BACK);
    }

}
