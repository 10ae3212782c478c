/*
 * Robolectric tests for settings and nearby screens. They cover a cloud backup restored after a
 * simulated reinstall, a store announcement's chat action, notices, server info, profile restart,
 * a profile name change, a guest adding an e-mail, and a sync that outlives the settings screen.
 * SIGN_UP is the shared script that goes through the intro and registration. code() reads the
 * verification code from messages logged under the AWSMobileClient tag. recoverShown() tells when
 * the recover-account question is on screen. Several tests put SettingsFragment into frgmt_content
 * directly and poll getLastSync until it is no longer empty.
 */
package com.galdarix.galdarix.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.appcompat.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import com.galdarix.galdarix.DAO.DAONotices;
import com.galdarix.galdarix.DAO.DAOUsers;
import com.galdarix.galdarix.DAO.DBManager;
import com.galdarix.galdarix.Manager.Jobs.JobHelper;
import com.galdarix.galdarix.Presentation.SplashScreen;
import com.galdarix.galdarix.Presentation.join.UserRegistration;
import com.galdarix.galdarix.Presentation.others.SettingsFragment;
import com.galdarix.galdarix.R;
import com.galdarix.galdarix.Utilities.Utilities;
import com.galdarix.galdarix.launcher.Host;

/** Job 22: settings (backup, restore, e-mail), announcements, notices, info, profile (restart). */
@RunWith(RobolectricTestRunner.class)
public class Job22SettingsTest {

    /**
     * Goes through the three intro pages, fills in registration and proceeds. The verification
     * code is typed separately afterwards.
     */
    private static final String SIGN_UP = "run 4;click next;click next;click done;run 5;type txtEmail bob@example.com;"
            + "type txtPassword secret1;click buttonDone;click btnProceed;run 2";

    private final Host host = new Host();

    @After
    public void stop() throws Exception {
        host.stop();
    }

    private static String code(String email) {
        // When several logged messages contain the address, the last one wins. With none, this
        // returns null.
        String code = null;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AWSMobileClient"))
            if (item.msg.contains(email)) code = item.msg.substring(item.msg.length() - 6);
        return code;
    }

    @Test
    public void backupThenRestore() throws Exception {
        host.start();
        host.script(SIGN_UP);
        host.script("type txtCode " + code("bob@example.com") + ";click btnProceed;run 30;click btnContinue;"
                + "run 2;pick gridView 0;run 10;click btnContinue;run 2;back;run 2");
        DAOUsers users = DAOUsers.get(host.current());
        int idUser = users.getIDUser();
        // The number of owned factories is kept so it can be compared after the restore.
        int factories = Job04OwnedFactoriesTest.ownedFactories(host);
        assertTrue(factories > 0);
        assertEquals("bob@example.com", users.getEmail());

        SettingsFragment settings = new SettingsFragment();
        ((AppCompatActivity) host.current()).getSupportFragmentManager().beginTransaction()
                .replace(R.id.frgmt_content, settings).commitNow();
        host.settle(1);
        host.script("tap txtSync");
        // Polls up to 60 settle steps until the backup has recorded a sync time.
        for (int i = 0; i < 60 && users.getLastSync().equals(""); i++) host.settle(1);
        assertFalse(users.getLastSync().equals(""));

        // A new install: no queue work of the old one runs on (stopped as the game stops it to switch servers, and
        // what it queued on its way out cancelled), the local database is gone, the player signs up again with the
        // same address.
        JobHelper queue = JobHelper.get(host.current());
        queue.stopThreadQueue();
        queue.cancelThreadQueue();
        // Waits up to 60 settle steps while job 1 is still running at the current server time,
        // then cancels once more.
        for (int i = 0; i < 60 && queue.isJobRunning(1, Utilities.getServerDateTimeNow(host.current(), Utilities.getLocalDateTimeNow(), true)); i++)
            host.settle(1);
        queue.cancelThreadQueue();
        // Deleting the local database is what makes the next start behave like a new install.
        DBManager.getInstance(host.current()).deleteDatabase();
        host.open(SplashScreen.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        host.script(SIGN_UP);
        host.script("type txtCode " + code("bob@example.com") + ";click btnProceed");
        // Polls up to 60 settle steps until the recover-account dialog is showing.
        for (int i = 0; i < 60 && !recoverShown(); i++) host.settle(1);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // The negative button is the one that recoverShown found labelled with the recover-account
        // text.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // The restore ends by leaving the registration for a new start; then the factories are back.
        for (int i = 0; i < 60 && (host.current() instanceof UserRegistration || Job04OwnedFactoriesTest.ownedFactories(host) != factories); i++) host.settle(1);
        // The DAO is fetched again after the restore instead of reusing the earlier reference.
        users = DAOUsers.get(host.current());
        assertEquals(idUser, users.getIDUser());
        assertEquals("bob@example.com", users.getEmail());
        assertEquals(factories, Job04OwnedFactoriesTest.ownedFactories(host));
    }

    private void menu(int row) throws Exception {
        // Menu rows are picked by index through Job17RankingsTest's drawer helper.
        Job17RankingsTest.openMenu(host, row);
    }

    @Test
    public void announcementActionOpensTheChat() throws Exception {
        host.toHomeReady();
        // the store announcement's action (a daily event's page, shown first on its day, has none)
        ViewGroup pager = (ViewGroup) host.view("pagerAnnouncement");
        // Every visible action button in the announcement pager is clicked. A page whose action is
        // not visible is skipped.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View action = pager.getChildAt(i).findViewById(R.id.btnAnnouncementAction);
            if (action.getVisibility() == View.VISIBLE) action.performClick();
        }
        host.script("run 3;type newMessage Selling_steel;click sendMessage;run 3");
        // The chat must show the sent text along with the ": 1/" fragment.
        assertTrue(host.screen(), host.screen().contains("Selling_steel") && host.screen().contains(": 1/"));
    }

    @Test
    public void noticesInfoProfileRestart() throws Exception {
        host.toHomeReady();
        // A notice to be read is inserted directly, so menu item 6 has something to list.
        DAONotices.get(host.current()).createNewNotification(2, DAONotices.NOTIFICATION_TO_READ, "2026-01-02 10:00:00.000", "Closed", "Back soon");
        menu(6);
        assertTrue(host.screen().contains("Closed") && host.screen().contains("Back soon"));
        menu(12);
        assertTrue(host.screen().contains("Server 2"));
        menu(8);
        assertTrue(host.screen().contains(DAOUsers.get(host.current()).getSurname()));
        // Confirming restart must lead back to the intro activity.
        host.script("tap txtRestart;run 2;tap YES;run 5");
        assertEquals("AppIntroActivity", host.current().getClass().getSimpleName());
    }

    /** The profile's new name goes to the server in the background: the tap returns at once, the reply closes the dialog. */
    @Test
    public void profileNameChangeReachesTheServerInTheBackground() throws Exception {
        host.toHomeReady();
        menu(8);
        host.script("click imgEdit;type txtName Ada;type txtSurname Lovelace");
        // The dialog is captured before the click, so it can be checked after the reply arrives.
        Dialog dialog = ShadowDialog.getLatestDialog();
        host.view("btnProceed").performClick();
        // The dialog is still showing right after the click, which shows the tap returned before
        // the server replied.
        assertTrue(dialog.isShowing());
        // Waits up to 20 settle steps for the reply to close the dialog.
        for (int i = 0; i < 20 && dialog.isShowing(); i++) host.settle(1);
        assertFalse(dialog.isShowing());
        assertEquals("Ada", DAOUsers.get(host.current()).getName());
    }

    @Test
    public void guestVerifiesEmail() throws Exception {
        host.toHomeReady();
        // The user id is kept so the test can check that verifying the e-mail does not replace the
        // player.
        int id = DAOUsers.get(host.current()).getIDUser();
        menu(9);
        host.script("tap txtSync;run 3;click btnGetAccount;run 3;type txtEmail eve@example.com;type txtPassword secret1;click buttonDone;click btnProceed;run 2");
        host.script("type txtCode " + code("eve@example.com") + ";click btnProceed;run 10");
        assertEquals("eve@example.com", DAOUsers.get(host.current()).getEmail());
        assertEquals(id, DAOUsers.get(host.current()).getIDUser());
        // Over the first Home a second one (its assistant's hint closed); a restart then goes as a new install's
        // start: intro, registration.
        host.script("click btnSkip;run 2");
        menu(8);
        // After restart the intro pages are passed, and the test must end on the registration
        // screen.
        host.script("tap txtRestart;run 2;tap YES;run 5;click next;click next;click done;run 5");
        assertEquals("UserRegistration", host.current().getClass().getSimpleName());
    }

    /** The recover-account question is showing. */
    private boolean recoverShown() {
        // The instanceof check returns false when there is no latest dialog or it is of another
        // type.
        if (!(ShadowAlertDialog.getLatestDialog() instanceof AlertDialog)) return false;
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        return dialog.isShowing() && dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString()
                .equals(host.current().getString(R.string.RECOVERACCOUNT));
    }

    /** A sync started, then the settings left before it ends: the sync is kept and the game goes on. */
    @Test
    public void syncEndsAfterSettingsLeft() throws Exception {
        host.toHomeReady();
        DAOUsers users = DAOUsers.get(host.current());
        FragmentManager fragments = ((AppCompatActivity) host.current()).getSupportFragmentManager();
        SettingsFragment settings = new SettingsFragment();
        fragments.beginTransaction().replace(R.id.frgmt_content, settings).commitNow();
        host.settle(1);
        // SyncTask is an inner class, so it is created on the settings instance and started with
        // ACTION_FOR_INIT.
        settings.new SyncTask(settings.getContext()).execute("ACTION_FOR_INIT");
        Thread.sleep(500);   // the sync has begun
        // The fragment is removed while the sync is still running.
        fragments.beginTransaction().remove(settings).commitNow();
        for (int i = 0; i < 60 && users.getLastSync().equals(""); i++) host.settle(1);
        // The extra settle lets work queued behind the sync finish before the assertion.
        host.settle(2);
        assertFalse(users.getLastSync().equals(""));
    }
}
