/*
 * Registers a player on the server named by the ServerToStart extra, with the mood extra choosing
 * the create, update or check-auth layout. Done checks email and password and opens a privacy
 * dialog; Google results reach handleGoogleAccount through onActivityResult, and Facebook results
 * go through callbackManager. ExistingUserCheckTask asks the backend whether the email already has
 * an account, then either offers recovery or calls createUser, whose UserCreationTask fetches the
 * market, opens the local database, registers the user and fills local tables before opening
 * IndustryActivity. Public fields such as email, name and user are shared by the activity, its
 * tasks and the listener objects built with it, so email must be set before the tasks that read it
 * run.
 */
package com.galdarix.galdarix.Presentation.join;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.amazonaws.mobile.client.AWSMobileClient;
import com.amazonaws.mobile.client.Callback;
import com.amazonaws.mobile.client.IdentityProvider;
import com.amazonaws.mobile.client.UserStateDetails;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.login.LoginManager;
import com.facebook.login.widget.LoginButton;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.SignInButton;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.galdarix.galdarix.BackEnd.AWS.Auth.AuthManager;
import com.galdarix.galdarix.BackEnd.Manager.BackEndUserManager;
import com.galdarix.galdarix.BackEnd.Manager.ConfigurationManager;
import com.galdarix.galdarix.BackEnd.Manager.SyncDatabaseZip;
import com.galdarix.galdarix.BackEnd.Model.User;
import com.galdarix.galdarix.DAO.DAOMarket;
import com.galdarix.galdarix.DAO.DAOQueue;
import com.galdarix.galdarix.DAO.DAOServers;
import com.galdarix.galdarix.DAO.DAOUsers;
import com.galdarix.galdarix.DAO.DBManager;
import com.galdarix.galdarix.InteractionManager.Loader;
import com.galdarix.galdarix.InteractionManager.UtilitiesInteraction;
import com.galdarix.galdarix.Manager.AnalyticsManager;
import com.galdarix.galdarix.Manager.DailyMissionsManager;
import com.galdarix.galdarix.Manager.ImportManager;
import com.galdarix.galdarix.Manager.Market;
import com.galdarix.galdarix.Manager.UserManager;
import com.galdarix.galdarix.Model.Servers;
import com.galdarix.galdarix.Model.Wrapper;
import com.galdarix.galdarix.Presentation.Home;
import com.galdarix.galdarix.Presentation.SplashScreen;
import com.galdarix.galdarix.Presentation.StandardActivity;
import com.galdarix.galdarix.R;
import com.galdarix.galdarix.Utilities.Utilities;
import com.galdarix.galdarix.context.TheCompany;

import app.helpers.Helpers;

import app.join.listeners.ConfirmEmailCodeListener;
import app.join.listeners.ConfirmSignUpCallback;
import app.join.listeners.CloseDialogEnableListener;
import app.join.listeners.EmailConfirmCloseListener;
import app.join.listeners.EmailDialogBackKeyListener;
import app.join.listeners.FacebookLoginCallback;
import app.join.listeners.ForgotPasswordConfirmListener;
import app.join.listeners.GoogleSignOutListener;
import app.join.listeners.InitCallback;
import app.join.listeners.ModeSwitchClickListener;
import app.join.listeners.PasswordStepClickListener;
import app.join.listeners.PrivacyCloseListener;
import app.join.listeners.PrivacyPolicyClickableSpan;
import app.join.listeners.RecoverAccountListener;
import app.join.listeners.RefuseRecoverAccountListener;
import app.join.listeners.RegistrationBackKeyListener;
import app.join.listeners.ResendConfirmationCodeListener;
import app.join.listeners.SubmitClickListener;
import app.join.listeners.UserStateChangeListener;

import java.lang.ref.WeakReference;
import java.util.Arrays;

/**
 * The listener objects from app.join.listeners are constructed with this activity, and the static
 * helpers take it as a parameter, so its public fields and helpers form the surface those
 * listeners can reach.
 */
public class UserRegistration extends StandardActivity {

    public static final String TAG = UserRegistration.class.getName();
    /**
     * The three mood values select the layout in onCreate and the empty-email message on Done;
     * MOOD_CREATE is also passed on to IndustryActivity as OPEN_MOOD after a user is created.
     */
    public static final int MOOD_CREATE = 1;
    public static final int MOOD_UPDATE = 2;
    public static final int MOOD_CHECK_AUTH = 3;
    public TextView doneButton;
    public EditText emailEditText;
    public EditText passwordEditText;
    /**
     * Read from the "mood" extra; Bundle.getInt returns 0 when the key is missing, which matches
     * none of the three constants, so no guest or prefill setup happens in that case.
     */
    public int mood;
    public String name;
    public String surname;
    /**
     * Shared email address: set by Done, the guest tap, a Google account or a remembered Google
     * login, and later read by the confirmation dialogs, confirmSignUp2, ExistingUserCheckTask and
     * UserCreationTask.
     */
    public String email;
    public String password;
    /**
     * Server-side timestamp written by finishRegistration and UserCreationTask; null (or empty in
     * UserCreationTask) means the server time could not be obtained, and both treat that as a
     * stop.
     */
    public String dateTimeNow;
    public Loader loader;
    public EditText nameEditText;
    public EditText surnameEditText;
    public AnalyticsManager analyticsManager;
    public DAOUsers daoUsers;

    public Context context;
    /**
     * Copied from the market fetched in UserCreationTask and used to open the database and to set
     * the server, market and mission days for serverToStart.
     */
    public int serverDay;
    /**
     * When true, a successful UserCreationTask asks the backend to reset the account held in user
     * before moving on.
     */
    public boolean resetAccount = false;
    /**
     * Server passed to DatabaseRemoteRecovery by AccountRecoveryTask; stays 0 unless set from
     * outside this class.
     */
    public int recoveryServer = 0;
    public ImageView guestImage;
    public TextView guestText;
    public TextView notNowText;
    /**
     * Taken from the "ServerToStart" extra; every market fetch, database open, registration and
     * day update in UserCreationTask targets this server.
     */
    public int serverToStart;


    /**
     * Stays null until setupSignInButtons runs; signOutAll skips the Google sign-out while it is
     * null.
     */
    public GoogleSignInClient googleSignInClient = null;
    public LoginButton loginButton;
    /**
     * Created in setupSignInButtons; onActivityResult forwards results to it only once it exists
     * and only for RESULT_OK.
     */
    public CallbackManager callbackManager;
    public AccessToken accessToken;
    /**
     * Holds the existing account found by ExistingUserCheckTask; UserCreationTask passes it to
     * resetUser when resetAccount is set.
     */
    public User user;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        context = this;
        analyticsManager = AnalyticsManager.get(this);
        analyticsManager.initAnalytics();
        loader = new Loader();

        Intent intent = getIntent();
        // The launching intent must carry extras, because b is dereferenced without a null check.
        Bundle b = intent.getExtras();
        mood = b.getInt("mood");
        serverToStart = b.getInt("ServerToStart");
        Log.d(TAG, "userRegistration mood " + mood);
        Log.d(TAG, "userRegistration ServerToStart " + serverToStart);
        daoUsers = DAOUsers.get(context);

        // Keeps the soft keyboard closed when the screen opens, even though the form starts with
        // editable fields.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        nameEditText = findViewById(R.id.txtName);
        surnameEditText = findViewById(R.id.txtSurname);

        emailEditText = findViewById(R.id.txtEmail);
        passwordEditText = findViewById(R.id.txtPassword);

        doneButton = findViewById(R.id.buttonDone);
        guestImage = findViewById(R.id.imgGuest);
        guestText = findViewById(R.id.txtGuest);
        notNowText = findViewById(R.id.notNow);

        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // clickOK starts true and each failed check clears it, so the privacy dialog opens
                // only when both email and password pass.
                boolean clickOK = true;
                Log.d(TAG, "User registration starts");
                email = emailEditText.getText().toString();

                // Trimming makes an address of only spaces count as empty; the create mood gets
                // one message and both update and check-auth get the other.
                if (email.trim().equals("")) {

                    final String messageEmailNullCreate = getResources().getString(R.string.PleaseInsertEmail);
                    final String messageEmailNullUpdate = getResources().getString(R.string.PleaseInsertEmailFromUpdate);
                    final String message = ((mood == MOOD_CREATE) ? messageEmailNullCreate : messageEmailNullUpdate);

                    UtilitiesInteraction.showAlertLong(findViewById(android.R.id.content), message, false);
                    clickOK = false;
                    // Done is enabled again so the user can correct the field and retry.
                    doneButton.setEnabled(true);
                    analyticsManager.ManageProcess("ITEM_REGISTRATION_EMAIL_KO");

                } else {
                    // This local variable shadows the password field, so the check below leaves
                    // the field that ExistingUserCheckTask reads unchanged.
                    final String password = passwordEditText.getText().toString();
                    // The length test alone already rejects the empty string; spaces count toward
                    // the length, so "abc12" (5 characters) is rejected while "abc123" passes.
                    if (password.equals("") || passwordEditText.getText().length() < 6) {
                        clickOK = false;
                        analyticsManager.ManageProcess("REGISTRATION_EMAIL_PASSWORD_KO");

                        UtilitiesInteraction.showAlert(findViewById(android.R.id.content), getString(R.string.InsertPasswordBody), false);
                        doneButton.setEnabled(true);
                        analyticsManager.ManageProcess("ITEM_REGISTRATION_EMAIL_PASSWORD_INVALID");
                    }
                }
                if (clickOK) {
                    // Disabling Done before opening the dialog keeps repeated taps from stacking
                    // privacy dialogs; the failure paths in this class turn it back on.
                    doneButton.setEnabled(false);
                    // Show legal message
                    showPrivacyDialog(UserRegistration.this, 3);

                    analyticsManager.ManageTap("REGISTRATION_DONE");
                }
            }
        });

        // Update mode only fills the text fields from the local user; name and surname fields keep
        // whatever value they already hold.
        if (mood == MOOD_UPDATE) {
            nameEditText.setText(daoUsers.getName());
            surnameEditText.setText(daoUsers.getSurname());
            guestImage.setVisibility(View.GONE);

            guestImage.setVisibility(View.GONE);
            guestText.setVisibility(View.GONE);
            notNowText.setVisibility(View.GONE);

        } else if (mood == MOOD_CREATE) {

            guestImage.setVisibility(View.VISIBLE);
            // The guest tap switches AuthManager to unauthenticated login and clears email, then
            // creates the user directly, skipping the privacy dialog and the existing-account
            // check.
            guestImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    AuthManager.get(context).setUnauthLogin();

                    email = "";
                    createUser(context);

                    analyticsManager.ManageTap("REGISTRATION_GUEST");
                }
            });
        } else if (mood == MOOD_CHECK_AUTH) {
            // Unlike the update branch, this one also stores the local name and surname in the
            // fields that finishRegistration writes back.
            name = daoUsers.getName();
            nameEditText.setText(name);
            surname = daoUsers.getSurname();
            surnameEditText.setText(surname);

            guestImage.setVisibility(View.GONE);
            guestText.setVisibility(View.GONE);
            notNowText.setVisibility(View.GONE);

        }

        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("finish_your_self");

        // Initialisation completes asynchronously through InitCallback, and the state listener is
        // registered right after so later sign-in state changes reach UserStateChangeListener.
        AWSMobileClient.getInstance().initialize(context, new InitCallback(this));
        AWSMobileClient.getInstance().addUserStateListener(new UserStateChangeListener(this));

    }

    private BroadcastReceiver updateGUI = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
        }
    };

    /**
     * Static so listener classes can call it with the activity; it builds the Google client,
     * attaches the Google and Facebook icon handlers and reacts to sessions left from earlier
     * runs.
     */
    public static void setupSignInButtons(final UserRegistration userRegistrationGlobal) {
        final SignInButton signInButton = userRegistrationGlobal.findViewById(R.id.sign_in_button);

        // The remembered Google account is read before the client is built; it only decides
        // whether the email field is prefilled.
        final GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(userRegistrationGlobal);
        final GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken("YOUR_GOOGLE_SERVER_CLIENT_ID.apps.googleusercontent.com")
                .requestEmail()
                .build();

        // Build a GoogleSignInClient with the options specified by gso.
        userRegistrationGlobal.googleSignInClient = GoogleSignIn.getClient(userRegistrationGlobal, gso);

        final ImageView iconGoogle = userRegistrationGlobal.findViewById(R.id.iconGoogle);
        iconGoogle.setOnClickListener(new ModeSwitchClickListener(userRegistrationGlobal));

        // With a remembered Google session the email is taken from the local user table, not from
        // the Google account object.
        if (account != null) {
            Log.d(TAG, "Already Logged In Google");
            userRegistrationGlobal.email = DAOUsers.get(userRegistrationGlobal.context).getEmail();
            userRegistrationGlobal.emailEditText.setText(userRegistrationGlobal.email);
        } else {
            Log.d(TAG, "Not logged in");
        }


        //FB Connection
        final AccessToken facebookAccessToken = AccessToken.getCurrentAccessToken();
        // loggedIn is true only for a non-null, unexpired token, so an expired token skips the
        // logout below.
        final boolean loggedIn = facebookAccessToken != null && !facebookAccessToken.isExpired();

        if (loggedIn) {
            Log.i(TAG, "FB LOGGED OUT");
            LoginManager.getInstance().logOut();
        }

        // The token captured before the logout is still used here, and this test runs for expired
        // tokens too, so any non-null token starts a federated sign-in with provider "FB".
        if (facebookAccessToken != null) {
            final String tokenFB = facebookAccessToken.getToken();
            Log.i(TAG, "FB AccessToken received");
            userRegistrationGlobal.federatedSignIn2(tokenFB, "FB");

        }
        userRegistrationGlobal.loginButton = userRegistrationGlobal.findViewById(R.id.login_button);
        // The login button asks Facebook for the email and public profile permissions only.
        userRegistrationGlobal.loginButton.setReadPermissions(Arrays.asList("email", "public_profile"));
        // Created here, before any Facebook login can start, so onActivityResult has something to
        // forward to.
        userRegistrationGlobal.callbackManager = CallbackManager.Factory.create();

        final ImageView iconFB = userRegistrationGlobal.findViewById(R.id.iconFacebook);
        iconFB.setOnClickListener(new SubmitClickListener(userRegistrationGlobal));

        // FacebookLoginCallback receives the login outcome once onActivityResult has passed the
        // result through callbackManager.
        userRegistrationGlobal.loginButton.registerCallback(userRegistrationGlobal.callbackManager, new FacebookLoginCallback(userRegistrationGlobal));

    }

    /**
     * Shows the email confirmation code dialog for sign-up; it ignores outside touches and the
     * plain cancel, so the user leaves it only through its close icon, its back-key listener or a
     * successful code.
     */
    public static void showConfirmRegistrationDialog(final UserRegistration userRegistrationGlobal) {


        final Dialog dialogConfirm = new Dialog(userRegistrationGlobal);
        dialogConfirm.getWindow().setDimAmount(0.85f);
        dialogConfirm.setContentView(R.layout.popup_confirm_registration);

        dialogConfirm.setCanceledOnTouchOutside(false);

        final ImageView iconClose = dialogConfirm.findViewById(R.id.iconClose);
        final TextView btnProceed = dialogConfirm.findViewById(R.id.btnProceed);
        final EditText txtCode = dialogConfirm.findViewById(R.id.txtCode);

        final TextView txtEmail = dialogConfirm.findViewById(R.id.txtYourEmail);
        // Shows the address the code was sent to, which is the email field at the time the dialog
        // opens.
        txtEmail.setText(userRegistrationGlobal.email);

        dialogConfirm.setCancelable(false);
        dialogConfirm.setOnKeyListener(new RegistrationBackKeyListener(userRegistrationGlobal));

        iconClose.setOnClickListener(new EmailConfirmCloseListener(userRegistrationGlobal, dialogConfirm));
        btnProceed.setOnClickListener(new ConfirmEmailCodeListener(userRegistrationGlobal, txtCode, dialogConfirm));
        final TextView btnSendAgain = dialogConfirm.findViewById(R.id.btnSendAgain);
        btnSendAgain.setOnClickListener(new ResendConfirmationCodeListener(userRegistrationGlobal, dialogConfirm));

        // Showing a dialog on an activity that is finishing can fail with a window token error, so
        // it is shown only while the activity is alive.
        if(!userRegistrationGlobal.isFinishing())
        {
            Helpers.showDialogWithBackground(0,dialogConfirm.getWindow(),dialogConfirm);
        }

    }

    /**
     * Reuses the registration confirmation layout, but its Proceed button confirms a
     * forgot-password code and its close icon re-enables the form; unlike the sign-up dialog it is
     * shown without checking isFinishing.
     */
    public static void showConfirmCodeDialog(final UserRegistration userRegistrationGlobal) {

        final Dialog dialogConfirmCode = new Dialog(userRegistrationGlobal);
        dialogConfirmCode.getWindow().setDimAmount(0.85f);
        dialogConfirmCode.setContentView(R.layout.popup_confirm_registration);
        dialogConfirmCode.setCanceledOnTouchOutside(false);
        dialogConfirmCode.setCancelable(false);
        dialogConfirmCode.setOnKeyListener(new EmailDialogBackKeyListener(userRegistrationGlobal));

        final ImageView iconClose = dialogConfirmCode.findViewById(R.id.iconClose);
        final TextView btnProceed = dialogConfirmCode.findViewById(R.id.btnProceed);
        final EditText txtCode = dialogConfirmCode.findViewById(R.id.txtCode);

        final TextView txtEmail = dialogConfirmCode.findViewById(R.id.txtYourEmail);
        txtEmail.setText(userRegistrationGlobal.email);

        iconClose.setOnClickListener(new CloseDialogEnableListener(userRegistrationGlobal, dialogConfirmCode));
        btnProceed.setOnClickListener(new ForgotPasswordConfirmListener(userRegistrationGlobal, txtCode, dialogConfirmCode));
        Helpers.showDialogWithBackground(0,dialogConfirmCode.getWindow(),dialogConfirmCode);


    }

    /**
     * Opens the legal notice; Proceed hands the given mood and the dialog to
     * PasswordStepClickListener, which continues the flow, and the close icon goes to
     * PrivacyCloseListener.
     */
    public static void showPrivacyDialog(final UserRegistration userRegistrationGlobal, final int mood) {

        final Dialog dialogPrivacy = new Dialog(userRegistrationGlobal);
        dialogPrivacy.getWindow().setDimAmount(0.85f);
        dialogPrivacy.setContentView(R.layout.popup_privacy);
        dialogPrivacy.setCanceledOnTouchOutside(false);

        final ImageView iconClose = dialogPrivacy.findViewById(R.id.iconClose);
        final TextView btnProceed = dialogPrivacy.findViewById(R.id.btnProceed);
        final TextView txtRead = dialogPrivacy.findViewById(R.id.btnReadPrivacyPolicy);

        iconClose.setOnClickListener(new PrivacyCloseListener(userRegistrationGlobal, dialogPrivacy));
        btnProceed.setOnClickListener(new PasswordStepClickListener(userRegistrationGlobal, mood, dialogPrivacy));

        SpannableString ss = new SpannableString(userRegistrationGlobal.getString(R.string.READPRIVACYPOLICY));

        ClickableSpan clickableSpan = new PrivacyPolicyClickableSpan(userRegistrationGlobal);

        // The span runs from 0 to the full length of the text, so tapping anywhere on the
        // read-policy label triggers PrivacyPolicyClickableSpan.
        ss.setSpan(clickableSpan, 0, userRegistrationGlobal.getString(R.string.READPRIVACYPOLICY).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        txtRead.setText(ss);
        // Without LinkMovementMethod the TextView does not dispatch taps to the ClickableSpan.
        txtRead.setMovementMethod(LinkMovementMethod.getInstance());

        Helpers.showDialogWithBackground(0,dialogPrivacy.getWindow(),dialogPrivacy);
    }


    /**
     * Confirms sign-up with the activity's email field as the username, so email must still hold
     * the address the code was sent to; ConfirmSignUpCallback gets the dialog to close or update.
     */
    public static void confirmSignUp2(final UserRegistration userRegistrationGlobal, final Dialog dialog, final String code) {


        AWSMobileClient.getInstance().confirmSignUp(userRegistrationGlobal.email, code, new ConfirmSignUpCallback(userRegistrationGlobal, dialog));
    }

    /**
     * Signs out of all three providers in turn; the Google sign-out finishes later in
     * GoogleSignOutListener, while the Facebook and AWS calls are made directly here.
     */
    public static void signOutAll(final UserRegistration userRegistrationGlobal) {
        // FB
        LoginManager.getInstance().logOut();
        // Google
        if (userRegistrationGlobal.googleSignInClient != null) {
            userRegistrationGlobal.googleSignInClient.signOut()
                    .addOnCompleteListener(new GoogleSignOutListener(userRegistrationGlobal));
        }
        // Amazon
        AWSMobileClient.getInstance().signOut();

        Log.d(TAG, "Logged OUT");
    }

    /**
     * Writes the current name, surname and email to the local user and, when server time is
     * available, queues a type 106 message for each active joined server before opening Home.
     */
    public final void finishRegistration() {


        DAOUsers daoUsers = DAOUsers.get(context);
        // The third value is always written as an empty string here.
        daoUsers.UpdateUser(name, surname, "");

        daoUsers.UpdateEmail(email);
        final String dateTimeNowLocal = Utilities.getLocalDateTimeNow();
        dateTimeNow = Utilities.getServerDateTimeNow(context, dateTimeNowLocal, false);
        // Without server time no queue messages are created, but the user is still sent to Home.
        if (dateTimeNow == null) {
            startActivity(new Intent(context, Home.class));
            finish();
            return;
        }
        DAOQueue daoQueue = DAOQueue.get(context);
        DAOServers daoServers = DAOServers.get(context);
        Cursor cursor = daoServers.getActiveServersJoined();
        // Each row of the joined-server cursor yields one message scheduled five seconds after
        // dateTimeNow; with two joined servers, two messages are queued with the same times.
        while (cursor.moveToNext()) {
            Integer ServerToConnect = Helpers.getIntColumn(cursor, "Server");

            daoQueue.createNewQueueMessage(ServerToConnect, dateTimeNow, Utilities.addSecond(dateTimeNow, 5), 106, null, null, null);
        }
        // The cursor is closed only after the loop has read every row.
        cursor.close();
        startActivity(new Intent(context, Home.class));
        finish();
    }


    /**
     * Shows the loader and starts UserCreationTask, whose onPostExecute dismisses the loader on
     * its success and failure paths; doInBackground does not read the passed string.
     */
    public void createUser(Context context) {

        loader.ShowLoader(this);

        UserCreationTask userCreationTask = new UserCreationTask();
        userCreationTask.execute(new String[]{"ACTION_FOR_INIT"});
    }

    @Override
    public void finish() {
        super.finish();
    }


    /**
     * Accepts the account returned by Google sign-in; a null account or an account without email
     * stops with an error and re-enables Done.
     */
    public final void handleGoogleAccount(GoogleSignInAccount googleSignInAccount) {

        if (googleSignInAccount == null) {
            UtilitiesInteraction.showAlertLong(findViewById(android.R.id.content), getString(R.string.UserRegistrationKO), false);
            doneButton.setEnabled(true);
            analyticsManager.ManageProcess("REGISTRATION_GOOGLE_ACCOUNT_NULL");

            return;
        }
        String account_email = googleSignInAccount.getEmail();

        if (account_email == null) {
            UtilitiesInteraction.showAlertLong(findViewById(android.R.id.content), getString(R.string.UserRegistrationKO), false);
            doneButton.setEnabled(true);
            analyticsManager.ManageProcess("REGISTRATION_GOOGLE_EMAIL_NULL");

        } else {
            // The email field is locked to the Google address so the user cannot change the
            // identity used for the account check.
            email = googleSignInAccount.getEmail();

            emailEditText.setText(email);
            emailEditText.setEnabled(false);

            final String idToken = googleSignInAccount.getIdToken();
            // The federated sign-in runs asynchronously; the steps below start without waiting for
            // its result.
            federatedSignIn2(idToken, "GOOGLE");
            Log.d(TAG, "Registration get Token google token received");
            analyticsManager.ManageProcess("REGISTRATION_GOOGLE_OK");

            // Only the create mood checks for an existing account, with action 4 so a missing
            // account leads straight to createUser; other moods finish at once.
            if (mood == MOOD_CREATE) {

                loader.ShowLoader(this);
                final ExistingUserCheckTask existingUserCheckTask = new ExistingUserCheckTask(context);
                existingUserCheckTask.execute(new Integer[]{4});

            } else {
                finishRegistration();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    @Override
    public void onPause() {
        super.onPause();

        Log.d(TAG, "New Architecture - Pause " + UserRegistration.class.getName());

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            default:
                finish();

        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // not calling super prevents executing default behavior
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (callbackManager != null) {
                callbackManager.onActivityResult(requestCode, resultCode, data);
            }
        }
        if (requestCode == 101) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            try {
                // A cancelled or failed Google sign-in throws ApiException here and is reported as
                // an offline message with Done enabled again.
                GoogleSignInAccount account = task.getResult(ApiException.class);
                if (account != null) {
                    String token = account.getIdToken();

                    // Only whether an ID token is present is logged, never the token itself.
                    Log.w(TAG, "idToken " + (token != null ? "present" : "missing"));
                }
                Log.d(TAG, "Logged In Google");
                handleGoogleAccount(account);

            } catch (ApiException e) {
                Log.w(TAG, "signInResult:failed code=" + e.getStatusCode());

                e.printStackTrace();
                UtilitiesInteraction.showAlertLong(findViewById(android.R.id.content), getString(R.string.Offline), false);
                doneButton.setEnabled(true);


            }
        }
    }

    /**
     * Creates the account in the background; doInBackground returns "ok" only when every step
     * succeeds and null otherwise, and onPostExecute branches on that value.
     */
    public class UserCreationTask extends AsyncTask {
        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public Object doInBackground(Object[] params) {
            // The one-element array starts as null, so every early return or failed check below
            // yields null.
            final String[] strActionContainer = {null};
            Market market = null;
            DAOUsers daoUsers = DAOUsers.get(context);
            ConfigurationManager configurationManager = new ConfigurationManager(context);
            market = new Market();
            // A null market means the server could not be reached, and nothing local is created.
            Servers mk = market.getMarketFromServer(context, serverToStart, true);
            if (mk != null) {
                serverDay = mk.getServerDay();

                // Opening a writable database creates it for this server, market and day; on
                // failure onPostExecute deletes it again.
                DBManager.getInstance(context, serverToStart, mk.getMarket(), serverDay).getWritableDatabase();


                daoUsers.UpdateActiveServer(serverToStart);
                DAOServers daoServers = DAOServers.get(context);
                // A null server from InitServer stops the task before the user is connected to the
                // server.
                final Integer server = configurationManager.InitServer(true);

                if (server != null) {
                    daoServers.ConnectUserToServer(serverToStart);
                    Log.d(TAG, "CreateUser - user connected to server");
                    final String dateTimeNowLocal = Utilities.getLocalDateTimeNow();
                    dateTimeNow = Utilities.getServerDateTimeNow(context, dateTimeNowLocal, true);
                    Log.d(TAG, "CreateUser - dateTimeNow " + dateTimeNow);
                    // Both null and empty server time count as failure.
                    if (dateTimeNow == null || dateTimeNow.equals("")) {
                        return strActionContainer[0];
                    }
                    UserManager userManager = UserManager.get(context);
                    final String DeviceID = userManager.updateDeviceID();
                    String LanguageID = userManager.getLanguage();
                    Log.d(TAG, "CreateUser - Getting general info");
                    if (email == null) {
                        email = "";

                    }
                    if (LanguageID == null) {
                        LanguageID = "";
                    }
                    //UTENTE DI DEFAULT
                    name = context.getString(R.string.Player);
                    // Takes the timestamp from index 12 on and strips colons and dots; if that
                    // tail were "10:15:30.123" the surname would be "101530123". dateTimeNow must
                    // be longer than 12 characters or substring throws.
                    surname = dateTimeNow.substring(12).replace(":", "").replace(".", "");
                    User user = new User(name.trim(), surname.trim(), "", email, LanguageID, dateTimeNow, 0, 0, DeviceID, 0, 1, "", 0);
                    BackEndUserManager backEndUserManager = new BackEndUserManager(context);
                    Wrapper wrapper = backEndUserManager.RegisterUser(user, serverToStart);
                    Log.d(TAG, "CreateUser - User registered ");
                    // Only the USER_REGISTERED action counts as success; any other reply leaves
                    // the local tables untouched.
                    if (wrapper != null && wrapper.strAction.equals("USER_REGISTERED")) {
                        ImportManager importManager = ImportManager.get(context);
                        importManager.initialize(serverToStart, true, false);
                        Log.d(TAG, "initialize CreateUser");
                        // The local user is created before its ID is set from the backend reply,
                        // so UpdateIDUser has a row to update.
                        daoUsers.CreateUser(user);
                        daoUsers.UpdateIDUser(wrapper.IDUser);
                        daoUsers.UpdateEmail(email);
                        Log.d(TAG, "initialize init Server");
                        daoServers.initialize(serverToStart);
                        Log.d(TAG, "initialize UpdateServerDay " + serverDay);
                        daoUsers.UpdateServerDay(serverToStart, serverDay);
                        DailyMissionsManager dailyMissionsManager = DailyMissionsManager.get(context);
                        dailyMissionsManager.InitializeDailyMissionsIfNecessary(serverToStart, serverDay);
                        DAOMarket daoMarket = DAOMarket.get(context);
                        boolean marketInit = daoMarket.marketIsInitialized(serverToStart);
                        Log.d(TAG, "initialize marketInit " + marketInit);
                        // Market days are stored only when the market for this server is already
                        // initialised locally.
                        if (marketInit) {
                            // aggiorno user table con market day
                            daoUsers.UpdateMarketDay(serverToStart, serverDay);
                            daoUsers.UpdateServerMarketDay(serverToStart, serverDay);
                        }
                        backEndUserManager.InitUserSituation(serverToStart, true);
                        // "ok" is set only after InitUserSituation returns, so a failure earlier
                        // in this block still yields null.
                        strActionContainer[0] = "ok";
                    }
                }
            }
            return strActionContainer[0];
        }

        @Override
        public void onPostExecute(Object result) {
            String strResult = (String) result;
            Log.d(TAG, "Update user result " + strResult);
            // Without a context only Done is re-enabled.
            if (context == null) {
                doneButton.setEnabled(true);
                super.onPostExecute("");
                return;
            }
            if (strResult == null) {
                // Deleting the database undoes the partial local setup done before the failure.
                DBManager.getInstance(context).deleteDatabase();
                final String message = context.getResources().getString(R.string.Offline);
                UtilitiesInteraction.showAlertLong(findViewById(android.R.id.content), message, false);
                loader.DismissLoader(context);
                doneButton.setEnabled(true);
                emailEditText.setEnabled(true);


            } else {
                loader.DismissLoader(context);
                if (resetAccount) {
                    Log.d(TAG, "Reset Account!");
                    BackEndUserManager backEndUserManager = new BackEndUserManager(context);
                    backEndUserManager.resetUser(user);

                }
                // NEW_TASK is set and this activity finishes right after, so IndustryActivity
                // replaces the registration screen.
                Intent intent = new Intent(context, IndustryActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("OPEN_MOOD", MOOD_CREATE);
                startActivity(intent);
                UserRegistration.this.finish();
            }

            super.onPostExecute("");

        }
    }

    /**
     * Asks the backend whether the email already has an account; the Integer parameter is an
     * action code echoed back in RegistrationResult and used to pick the follow-up when no account
     * exists.
     */
    public class ExistingUserCheckTask extends AsyncTask {

        public ExistingUserCheckTask(Context c) {
            new WeakReference<>(c);
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        public Object doInBackground(Object[] params) {
            Integer action = (Integer) params[0];
            RegistrationResult registrationResult = null;
            if (context != null) {
                BackEndUserManager backEndUserManager = new BackEndUserManager(context);
                // The lookup is keyed only by the email field, so email must be set before this
                // task starts.
                User userReg = backEndUserManager.getLocalUserFromServer(null, true, 1, email);
                if (userReg != null) {

                    registrationResult = new RegistrationResult(true, userReg, action);


                } else {
                    registrationResult = new RegistrationResult(false, null, action);


                }
            }
            return registrationResult;
        }


        @Override
        public void onPostExecute(Object result) {

            final RegistrationResult registrationResult = (RegistrationResult) result;

            // A missing context or a null result only dismisses the loader, leaving Done as it is.
            if (context == null) {
                loader.DismissLoader(context);
            } else if (registrationResult == null) {
                loader.DismissLoader(context);
            } else {
                // An existing account is kept in user and the player chooses: NEWACCOUNT goes to
                // RefuseRecoverAccountListener, RECOVERACCOUNT to RecoverAccountListener with the
                // account's ID; the dialog cannot be cancelled.
                if (registrationResult.exists) {
                    user = registrationResult.user;
                    Integer idUser = registrationResult.user.getIDUser();


                    new AlertDialog.Builder(UserRegistration.this, R.style.AlertDialogTheme)
                            .setCancelable(false)
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .setTitle(getString(R.string.RecoverAccount))
                            .setMessage(getString(R.string.RecoverAccountHint))
                            .setPositiveButton(getString(R.string.NEWACCOUNT), new RefuseRecoverAccountListener(UserRegistration.this))
                            .setNegativeButton(getString(R.string.RECOVERACCOUNT), new RecoverAccountListener(UserRegistration.this, idUser))
                            .show();

                } else if (registrationResult.action == 1) {
                    AuthManager.get(context).emailSignIn(email, password);
                    createUser(context);
                    analyticsManager.ManageProcess("REGISTRATION_EMAIL_OK");

                } else if (registrationResult.action == 2) {
                    createUser(context);
                } else if (registrationResult.action == 3) {
                    createUser(context);
                    analyticsManager.ManageTap("REGISTRATION_FACEBOOK_OK");
                } else if (registrationResult.action == 4) {
                    createUser(context);
                }

                loader.DismissLoader(context);
                super.onPostExecute(result);
            }
        }
    }

    /**
     * Fetches the AWS ID token in the background and stores it on the application (TheCompany) of
     * context.
     */
    public class AccessTokenManager extends AsyncTask<String, String, String> {

        public AccessTokenManager(Context c) {
            new WeakReference<>(c);
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        public String doInBackground(String... token) {
            // getTokens blocks, so it runs here off the UI thread; any exception leaves an empty
            // token, and that empty token is still stored on the application.
            String jwtToken = "";

            try {

                jwtToken = AWSMobileClient.getInstance()
                        .getTokens()
                        .getIdToken()
                        .toString();

            } catch (Exception e) {

                e.printStackTrace();
                jwtToken = "";
            }

            ((TheCompany) context.getApplicationContext()).setAccessToken(jwtToken);
            Log.d(TAG, "Registration get Token google access token received");

            return jwtToken;
        }


        @Override
        public void onPostExecute(String result) {
            if (context == null) {
                super.onPostExecute("");
                return;
            }
            super.onPostExecute("");
        }


    }

    /**
     * Restores the account from the remote backup; its own context field shadows the activity's,
     * so the activity's is reached as UserRegistration.this.context.
     */
    public class AccountRecoveryTask extends AsyncTask {
        public Context context;
        /**
         * The reply to the user update that follows a restore, fetched in the background.
         */
        public String strResult;

        public AccountRecoveryTask(Context c) {
            context = c;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public Object doInBackground(Object[] params) {
            SyncDatabaseZip syncDatabaseZip = new SyncDatabaseZip(context);
            // An empty string from DatabaseRemoteRecovery is treated as a failed restore, both
            // here and in onPostExecute.
            final String result = syncDatabaseZip.DatabaseRemoteRecovery(recoveryServer, true);
            // After a restore the user is updated on the active server here, off the UI thread, and
            // its server state follows only when that update got a reply.
            if (!result.equals("")) {
                BackEndUserManager backEndUserManager = new BackEndUserManager(context);
                strResult = backEndUserManager.UpdateUser(daoUsers.getActiveServer());
                if (strResult != null && !strResult.equals("")) {
                    backEndUserManager.UpdateUserServer(daoUsers.getActiveServer(), false);
                }
            }
            return result;
        }

        @Override
        public void onPostExecute(Object objResult) {
            final String result = (String) objResult;
            Log.d(TAG, "Update user result " + result);
            super.onPostExecute("");
            if (UserRegistration.this.context == null) {
                super.onPostExecute("");
                return;
            }
            // A failed restore re-enables the form and deletes the local database so a
            // half-restored copy is not kept.
            if (result.equals("")) {
                final String message = getResources().getString(R.string.RecoverFailed);
                UtilitiesInteraction.showAlertLong(findViewById(android.R.id.content), message, false);
                doneButton.setEnabled(true);
                emailEditText.setEnabled(true);
                DBManager.getInstance(UserRegistration.this.context).deleteDatabase();
                analyticsManager.ManageTap("REGISTRATION_RECOVER_ACCOUNT_FAILED");
            } else {
                // A null or empty reply to the user update made in doInBackground counts as
                // offline.
                Log.d(TAG, "Update user strResult " + strResult);
                if (strResult == null || strResult.equals("")) {
                    final String message = UserRegistration.this.context.getResources().getString(R.string.Offline);
                    UtilitiesInteraction.showAlertLong(findViewById(android.R.id.content), message, false);
                    doneButton.setEnabled(true);
                    emailEditText.setEnabled(true);
                    analyticsManager.ManageTap("REGISTRATION_RECOVER_ACCOUNT_KO");
                    loader.DismissLoader(UserRegistration.this.context);
                    return;
                } else {
                    // After a successful restore the activity finishes and SplashScreen starts in
                    // a new task, launched through the task's own context.
                    finish();
                    Intent intent = new Intent(UserRegistration.this.context, SplashScreen.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    analyticsManager.ManageTap("REGISTRATION_RECOVER_ACCOUNT_OK");
                }
            }
            loader.DismissLoader(UserRegistration.this.context);


        }
    }

    /**
     * Carries the outcome of ExistingUserCheckTask from the background thread to onPostExecute;
     * user is null when exists is false, and action echoes the task parameter.
     */
    public class RegistrationResult {
        public boolean exists;
        public User user;
        public int action;

        public RegistrationResult(boolean exists, User user, int action) {
            this.exists = exists;
            this.user = user;
            this.action = action;
        }
    }


    /**
     * Maps "FB" to Facebook and "GOOGLE" or any other name to Google, so an unknown provider is
     * tried as Google; on success AuthManager records the provider and token.
     */
    public final void federatedSignIn2(final String token, final String providerName) {

        String type = IdentityProvider.GOOGLE.toString();
        if (providerName.equals("GOOGLE")) {
            type = IdentityProvider.GOOGLE.toString();
        } else if (providerName.equals("FB")) {
            type = IdentityProvider.FACEBOOK.toString();
        }
        final String provider = type;
        AWSMobileClient.getInstance().federatedSignIn(provider, token, new Callback<UserStateDetails>() {
            @Override
            public void onResult(UserStateDetails uiState) {
                // Only AuthManager is updated here, no views, so this callback does not need the
                // UI thread.
                AuthManager.get(context).setLogin(provider, token);
            }

            @Override
            public void onError(Exception e) {
                Log.e(TAG, "sign-in error", e);
                // On error Done is enabled again, while the email field stays locked. The error may
                // arrive off the UI thread, so the views are set on it.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        doneButton.setEnabled(true);
                        emailEditText.setEnabled(false);
                    }
                });

            }
        });
    }


}
