/*
 * Robolectric tests of the app's first start, driven through a Host that starts the app, runs
 * semicolon-separated script steps (run, click, type, pick, back) and exposes the current activity
 * and its views by id name. Each test calls host.start() and then checks the screen it reaches and
 * the state stored through the DAO classes. Some helpers read the sign-up code from the captured
 * log and press sign-in buttons by label. offMainThread runs the sign-in callbacks on a worker
 * thread, so the tests can check that their view updates still reach the screen once the main
 * looper settles.
 */
package com.galdarix.galdarix.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLog;

import com.amazonaws.mobile.client.AWSMobileClient;
import com.amazonaws.mobile.client.results.SignUpResult;
import com.galdarix.galdarix.DAO.DAOAssistant;
import com.galdarix.galdarix.DAO.DAOPeople;
import com.galdarix.galdarix.DAO.DAOUsers;
import com.galdarix.galdarix.GeneralSettings;
import com.galdarix.galdarix.Presentation.Dashboard.FragmentHome;
import com.galdarix.galdarix.Presentation.join.UserRegistration;
import com.galdarix.galdarix.Presentation.logIn.LogInProcess;
import com.galdarix.galdarix.R;
import com.galdarix.galdarix.context.TheCompany;
import com.galdarix.galdarix.launcher.Host;

import app.join.listeners.ForgotPasswordCallback;
import app.join.listeners.ForgotPasswordFlowCallback;
import app.join.listeners.InitCallback;
import app.join.listeners.ResendSignUpCallback;

/** Job 1: the first start, as a guest and with an e-mail account. */
@RunWith(RobolectricTestRunner.class)
public class Job01FirstStartTest {

    /**
     * JUnit creates a new test-class instance for each test method, so every test gets a Host of
     * its own.
     */
    private final Host host = new Host();

    @After
    public void stop() throws Exception {
        // @After runs even when the test failed, so the app is stopped before the next test
        // starts.
        host.stop();
    }

    @Test
    public void guestReachesHome() throws Exception {
        host.start();
        host.toHome();
        assertEquals("Home", host.current().getClass().getSimpleName());
        // Besides the activity's class, the fragment placed in frgmt_content must be the Home
        // fragment.
        assertTrue(((AppCompatActivity) host.current()).getSupportFragmentManager().findFragmentById(R.id.frgmt_content) instanceof FragmentHome);
        DAOUsers users = DAOUsers.get(host.current());
        // A guest ends on server 2 with a positive user id and no e-mail stored.
        assertEquals(2, (int) users.getActiveServer());
        assertTrue(users.getIDUser() > 0);
        assertEquals("", users.getEmail());
    }

    /** The tutorial after the first start: the factory upgrade; the store hint, then the factory page opened again
     *  (its products stored for the sale); the store upgrade and the sale; then HR hired, after which the assistant
     *  hires its three executives and goes on with its next hint. */
    @Test
    public void tutorialFactoryAndHiringHints() throws Exception {
        host.start();
        // The script walks the tutorial from the intro pages to the store upgrade; the screen ids
        // it clicks must still exist, or a step finds no view.
        host.script("run 4;click next;click next;click done;run 5;click imgGuest;run 30;click btnContinue;run 2;pick gridView 0;run 10;click btnContinue;run 2;"
                + "click btnUpgradeFactory;run 3;click btnContinue;run 3;click btnUpgradeFactoryDetail;run 3;click btnContinue;run 3;back;run 2;"
                + "click container_factories;run 4;pick list 0;run 4;click btnContinue;run 4;back;run 2;pick list 0;run 4;"
                + "click btnUpgradeStore;run 3;click btnUpgradeFactoryStore;run 3;click btnContinue;run 4");
        int server = DAOUsers.get(host.current()).getActiveServer();
        // Hint 1 of the store-upgrade page must have reached state 1 on the active server once the
        // upgrade is done.
        assertEquals(1, DAOAssistant.get(host.current()).getHintState(server, DAOAssistant.PAGE_STORE_UPGRADE, 1));

        host.script("back;run 2;pick list 0;run 4;click btnContinue;run 4;click fabButton;run 4;click btnContinue;run 4;click btnContinue;run 4;pick list 0;run 3");
        ((ViewGroup) host.view("list")).getChildAt(0).performClick();   // the first HR candidate
        // Confirms the hire of the first HR candidate, clicked just above.
        host.script("run 1;click button1;run 3");
        DAOPeople people = DAOPeople.get(host.current());
        // These exact person ids are what the assistant hires, so any change to the candidate data
        // changes them.
        assertEquals(48, (int) people.getIDPerson(server, DAOPeople.PERSON_CFO));
        assertEquals(51, (int) people.getIDPerson(server, DAOPeople.PERSON_SECURITY));
        assertEquals(79, (int) people.getIDPerson(server, DAOPeople.PERSON_INNOVATION));
        assertEquals("AssistantActivity", host.current().getClass().getSimpleName());
    }

    /** The code the sign-in stand-in logged for the address, instead of mailing it. */
    private static String code(String email) {
        // Stays null when no message on the tag names the address.
        String code = null;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AWSMobileClient"))
            if (item.msg.contains(email)) code = item.msg.substring(item.msg.length() - 6);
        return code;
    }

    /** Clicks a button of the sign-in screen by its label (a dialog left over may hide it from Host.view). */
    private void press(String label) throws Exception {
        // Only the direct children of statusView's parent are searched, so a button nested deeper
        // is never found.
        ViewGroup content = (ViewGroup) ((LogInProcess) host.current()).statusView.getParent();
        // Every button with the label is clicked, not just the first one.
        for (int i = 0; i < content.getChildCount(); i++)
            if (content.getChildAt(i) instanceof Button && ((Button) content.getChildAt(i)).getText().toString().equals(label))
                content.getChildAt(i).performClick();
        host.settle(1);
    }

    private String signIn(String email, String password) throws Exception {
        LogInProcess login = (LogInProcess) host.current();
        // statusText is reset before each attempt.
        login.statusText = "";
        login.emailView.setText(email);
        login.passwordView.setText(password);
        press("Sign in");
        // Read after press has settled one step, so it holds the message left by this attempt.
        return login.statusView.getText().toString();
    }

    @Test
    public void emailSignUpConfirmAndSignIn() throws Exception {
        host.start();
        // The first code entered was not read from the log, so the screen must stay on the code
        // step.
        host.script("run 4;click next;click next;click done;run 5;type txtEmail ann@example.com;type txtPassword secret1;"
                + "click buttonDone;click btnProceed;type txtCode 000000x;click btnProceed");
        // Still on the code step, which shows the address that signed up.
        assertEquals("ann@example.com", ((TextView) host.view("txtYourEmail")).getText().toString());
        // The code logged for the address completes the sign-up and leads on to the industry
        // choice.
        host.script("type txtCode " + code("ann@example.com") + ";click btnProceed;run 30;click btnContinue");
        assertEquals("IndustryActivity", host.current().getClass().getSimpleName());
        assertEquals("ann@example.com", DAOUsers.get(host.current()).getEmail());

        host.open(LogInProcess.class, new Intent());
        // Switches the screen to its sign-in form before the credentials are typed.
        press("Log in");
        // A wrong password must show an error; the right one, entered next, must sign in.
        assertTrue(signIn("ann@example.com", "wrong11").contains("Error"));
        assertTrue(signIn("ann@example.com", "secret1").contains("Logged In"));
    }

    /** Facebook's stand-in hands back the local account; its privacy dialog's link opens the policy; the game joins. */
    @Test
    public void facebookSignInWithPrivacyLink() throws Exception {
        host.start();
        host.script("run 4;click next;click next;click done;run 5;click iconFacebook");
        TextView link = (TextView) host.view("btnReadPrivacyPolicy");
        ((Spanned) link.getText()).getSpans(0, link.length(), ClickableSpan.class)[0].onClick(link);
        // The link's click started an activity whose data is the privacy policy address.
        Intent policy = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(GeneralSettings.PRIVACY_URL, policy.getDataString());
        host.script("click btnProceed;run 30;click btnContinue");
        assertEquals("IndustryActivity", host.current().getClass().getSimpleName());
        // The account handed back is built from the JVM's user.name property.
        assertEquals(System.getProperty("user.name") + "@localhost", DAOUsers.get(host.current()).getEmail());
    }

    /** Runs the call on a thread of its own, as the sign-in service calls back; what it throws, or null. */
    private static Throwable offMainThread(Runnable call) throws InterruptedException {
        // A one-element array lets the lambda record the throwable, because a captured local must
        // be effectively final.
        Throwable[] thrown = {null};
        Thread thread = new Thread(() -> {
            try {
                call.run();
            } catch (Throwable t) {
                thrown[0] = t;
            }
        });
        thread.start();
        // join() waits for the worker to end, and everything the thread wrote is visible here
        // after join returns.
        thread.join();
        // null when the call returned normally.
        return thrown[0];
    }

    /** The sign-in service's set-up fails on its own thread: Done can be tapped again. */
    @Test
    public void signInSetUpErrorOffTheMainThreadEnablesDone() throws Exception {
        host.start();
        host.script("run 4;click next;click next;click done;run 5");
        UserRegistration registration = (UserRegistration) host.current();
        // Done is disabled first, so the check below shows that the callback enabled it again.
        registration.doneButton.setEnabled(false);
        assertNull(offMainThread(() -> new InitCallback(registration).onError(new Exception("offline"))));
        // Lets the runnable the callback posted to the UI thread run before the check.
        host.settle(1);
        assertTrue(registration.doneButton.isEnabled());
    }

    /** A Google sign-in without its token fails on the sign-in service's thread: Done can be tapped again. */
    @Test
    public void federatedSignInErrorOffTheMainThreadEnablesDone() throws Exception {
        host.start();
        host.script("run 4;click next;click next;click done;run 5");
        UserRegistration registration = (UserRegistration) host.current();
        registration.doneButton.setEnabled(false);
        // A null token and the GOOGLE provider make this sign-in fail on the worker thread.
        assertNull(offMainThread(() -> registration.federatedSignIn2(null, "GOOGLE")));
        host.settle(1);
        assertTrue(registration.doneButton.isEnabled());
        // The e-mail field stays disabled while Done is enabled again.
        assertFalse(registration.emailEditText.isEnabled());
    }

    /** The sign-up's code dialog and alerts, reached on the sign-in service's thread, show on the screen. */
    @Test
    public void signUpCallbacksOffTheMainThreadShowOnTheScreen() throws Exception {
        host.start();
        host.script("run 4;click next;click next;click done;run 5");
        UserRegistration registration = (UserRegistration) host.current();
        // The e-mail is set beforehand, since the callbacks below read it from the registration.
        registration.email = "ann@example.com";
        registration.doneButton.setEnabled(false);
        Dialog dialog = new Dialog(registration);
        // The exception's canonical name is java.lang.Exception, which matches neither class name
        // that ResendSignUpCallback checks, so it only enables Done again and logs.
        assertNull(offMainThread(() -> new ResendSignUpCallback(registration, false, registration.doneButton).onError(new Exception("offline"))));
        assertNull(offMainThread(() -> new ForgotPasswordCallback(registration, dialog).onError(new Exception("Invalid verification code provided"))));
        // With finishOnSuccess true, onResult posts the confirm dialog whose address is checked
        // below.
        assertNull(offMainThread(() -> new ResendSignUpCallback(registration, true, registration.doneButton).onResult(new SignUpResult(false, null))));
        assertNull(offMainThread(() -> new ForgotPasswordFlowCallback(registration).onError(new Exception("User does not exist"))));
        host.settle(1);
        // Each call above threw nothing on its worker thread, and their posted updates ran once
        // the looper settled.
        assertTrue(registration.doneButton.isEnabled());
        assertEquals("ann@example.com", ((TextView) host.view("txtYourEmail")).getText().toString());
    }

    /** After a sign-in the token task keeps the signed-in user's token on the app. */
    @Test
    public void tokenTaskStoresTheToken() throws Exception {
        host.start();
        host.script("run 4;click next;click next;click done;run 5");
        UserRegistration registration = (UserRegistration) host.current();
        // A sign-in with a token must come first, so that the client holds tokens for the task to
        // read.
        registration.federatedSignIn2("google-token", "GOOGLE");
        // doInBackground is called straight on the test thread, so the task runs synchronously
        // here.
        String token = registration.new AccessTokenManager(registration).doInBackground();
        assertEquals(AWSMobileClient.getInstance().getTokens().getIdToken().toString(), token);
        // The returned token is the one stored on the application.
        assertEquals(token, ((TheCompany) registration.getApplication()).getAccessToken());
    }
}
