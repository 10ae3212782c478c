/*
 * Base activity that every screen extends. In onCreate it registers closeReceiver for
 * "FINISH_ALL_ACTIVITIES", so one broadcast finishes every live subclass, and it unregisters the
 * receiver in onDestroy. It also loads the active server into Server when the database file
 * exists.
 */
package com.galdarix.galdarix.Presentation;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.util.Log;
import android.view.Menu;

import androidx.appcompat.app.AppCompatActivity;

import com.galdarix.galdarix.DAO.DAOUsers;
import com.galdarix.galdarix.Utilities.Utilities;

/* Base class with the methods shared by the activities */
public class StandardActivity extends AppCompatActivity {
    public String activityTag = StandardActivity.class.getSimpleName();
    /**
     * Stays 0 when the database file is absent at creation.
     */
    public int Server;

    /* Finishes this activity when all activities are asked to close */
    public final BroadcastReceiver closeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(activityTag, "StandardActivity - closeYourself receive");
            finish();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(activityTag, "StandardActivity - closeYourself register receiver");
        registerReceiver(closeReceiver, new IntentFilter("FINISH_ALL_ACTIVITIES"));
        if (Utilities.doesDatabaseExist(getApplicationContext(), "GaldaRix.db")) {
            Server = DAOUsers.get(getApplicationContext()).getActiveServer();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            Log.d(activityTag, "StandardActivity - closeYourself unregister receiver");
            // Unregister errors are caught and only logged, so teardown continues.
            unregisterReceiver(closeReceiver);
        } catch (IllegalArgumentException | NullPointerException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void openOptionsMenu() {
        super.openOptionsMenu();
    }

    @Override
    public void onCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
        super.onCreate(savedInstanceState, persistentState);
    }

}
