/*
 * Runs a three-slide onboarding tutorial, then sends the user on according to the integer "Mode"
 * extra that init reads from the launching intent. With Mode 1 (first access), pressing Done or
 * Skip wipes the local database and relaunches the splash screen; any other value opens Home. Only
 * the first-access Done path also records an analytics tap. Back presses do nothing.
 */
package com.galdarix.galdarix.Intro;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.github.paolorotolo.appintro.AppIntro;
import com.galdarix.galdarix.DAO.DBManager;
import com.galdarix.galdarix.Manager.AnalyticsManager;
import com.galdarix.galdarix.Presentation.Home;
import com.galdarix.galdarix.Presentation.SplashScreen;
import com.galdarix.galdarix.R;

public class AppIntroActivity extends AppIntro {

    public static final String TAG = AppIntroActivity.class.getSimpleName();

    // 1 = first access, anything else = opened again later
    public int openMode = 0;
    public AnalyticsManager analyticsManager;

    /**
     * Navigation between slides is left entirely to the AppIntro base class.
     */
    @Override
    public void onNextPressed() {}

    @Override
    public void onDonePressed() {

        // Depends on init having run, since both openMode and analyticsManager are set there.
        if(openMode==1) {
            this.resetAndOpenSplash();
            analyticsManager.ManageTap("TUTORIAL_FIRST_ACCESS_SEEN");
        }else {
            Log.d(TAG, "Intro No First Access!");
            Intent intent = new Intent(getApplicationContext(), Home.class);
            this.finish();
            startActivity(intent);
        }

        Log.d(TAG, "Intro Done!");

        this.finish();

    }

    @Override
    public void onSkipPressed() {

        // Same routing as onDonePressed but sends no analytics event, although the skip button is
        // hidden in init.
        if(openMode == 1) {

            Log.d(TAG, "Intro First Access!");

            this.resetAndOpenSplash();

        }
        else {

            Log.d(TAG, "Intro No First Access!");

            Intent intent = new Intent(getApplicationContext(),Home.class);
            this.finish();
            startActivity(intent);

        }

        Log.d(TAG, "Intro skip");

    }

    @Override
    public void onSlideChanged() {

    }

    @Override
    public void onBackPressed() {


    }

    // Wipes the local database and restarts from the splash screen
    public final void resetAndOpenSplash(){
        Intent intent = new Intent(getApplicationContext(),SplashScreen.class);
        DBManager dbmanager = DBManager.getInstance(getApplicationContext());
        // Deletion is attempted only when the database is present, so a repeat reset on an empty
        // install still reaches the splash screen.
        boolean exist = dbmanager.doesDatabaseExist();
        if(exist)
            dbmanager.deleteDatabase();
        Bundle b = new Bundle();
        // Passes ServerToStart=2 so the splash screen can tell this restart apart from a normal
        // launch.
        b.putInt("ServerToStart", 2);
        intent.putExtras(b);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        this.startActivity(intent);
        this.finish();
    }

    @Override
    public void init(Bundle savedInstanceState) {

        // getExtras() must be non-null, so the launching intent has to carry extras; a missing
        // "Mode" key reads as 0 and takes the non-first-access route.
        openMode = this.getIntent().getExtras().getInt("Mode");
        Log.d(TAG, "openMode = " + openMode);
        analyticsManager = AnalyticsManager.get(getApplicationContext());
        // Analytics is initialised here so the Done handler can log through it later.
        analyticsManager.initAnalytics();

        addSlide(AppIntroSlider.newInstance(R.layout.app_intro1));
        addSlide(AppIntroSlider.newInstance(R.layout.app_intro2));
        addSlide(AppIntroSlider.newInstance(R.layout.app_intro6));
        showStatusBar(false);
        showSkipButton(false);
        setDoneText(getString(R.string.Done));
        setDepthAnimation();
    }

}
