/*
 * Posted by InitializationCallback so that LogInProcess.onInitialized runs on the UI thread for
 * the callback's login process.
 */
package app.login.callbacks;

import com.galdarix.galdarix.Presentation.logIn.LogInProcess;

public class InitialStateRunnable implements Runnable {
    public final InitializationCallback callback;

    public InitialStateRunnable(InitializationCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        LogInProcess.onInitialized(callback.process);
    }
}
