package app.join.listeners;

import com.galdarix.galdarix.Presentation.join.UserRegistration;

// Posted to the UI thread by InitCallback.onResult; sets up the sign-in buttons.
public class InitResultRunnable implements Runnable {

    public final InitCallback initCallback;

    public InitResultRunnable(InitCallback initCallback) {
        this.initCallback = initCallback;
    }

    @Override
    public void run() {
        // Runs on the UI thread, because setupSignInButtons works with views.
        UserRegistration.setupSignInButtons(initCallback.registration);
    }

}
