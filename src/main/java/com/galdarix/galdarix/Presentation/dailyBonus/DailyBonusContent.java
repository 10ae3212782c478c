/*
 * Activity that shows the daily bonuses for one event. onCreate works out the current server
 * date-time and closes at once if none is available. It then reads the event id from the intent
 * and the active server id, and starts DailyBonusLoader. The loader's background step reads the
 * event's bonus type and asks DailyBonusManager for the bonus list, which is stored in a field
 * rather than returned. onPostExecute marks the event as shown and closes when the list is empty.
 * Otherwise it fills numbered slots of text and image views by resource name and wires the proceed
 * button to a close listener.
 */
package com.galdarix.galdarix.Presentation.dailyBonus;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;

import app.helpers.Helpers;
import app.dailybonus.DailyBonusCloseListener;

import com.galdarix.galdarix.DAO.DAOEvents;
import com.galdarix.galdarix.InteractionManager.UtilitiesInteraction;
import com.galdarix.galdarix.Manager.DailyBonusManager;
import com.galdarix.galdarix.Model.DailyBonus;
import com.galdarix.galdarix.R;
import com.galdarix.galdarix.Utilities.Utilities;
import com.galdarix.galdarix.Utilities.UtilitiesInternational;

import java.lang.ref.WeakReference;
import java.util.List;

public class DailyBonusContent extends Activity {

    /**
     * Uses the fully qualified class name, so log lines carry the package as well.
     */
    public static final String TAG = DailyBonusContent.class.getName();

    /**
     * Written by doInBackground and read only in onPostExecute, which AsyncTask runs after the
     * background step completes.
     */
    public List<DailyBonus> dailyBonuses;
    /**
     * Holds the active server id and is passed as the first argument to manageDailyBonus.
     */
    public int bonusCycle = 0;
    public Context appContext;
    public String serverDateTime;
    public int eventId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.daily_bonus_content);

        appContext = getApplicationContext();

        String localDateTimeNow = Utilities.getLocalDateTimeNow();
        String curServerDate = (Utilities.getServerDateTimeNow(appContext, localDateTimeNow, Boolean.FALSE));
        serverDateTime = curServerDate;
        // Without a server time no bonus can be computed; returning right after finish stops the
        // extras from being read and the loader from starting.
        if(serverDateTime == null){
            finish();
            return;
        }
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        // Bundle.getInt returns 0 when "IDEventUI" is absent, so the caller is expected to put the
        // event id under that key.
        eventId = extras.getInt("IDEventUI");

        bonusCycle = Helpers.getActiveServerId(appContext);

        new DailyBonusContent.DailyBonusLoader(getApplicationContext()).execute("ACTION_FOR_INIT");
    }


    @Override
    public void onPause(){
        super.onPause();
        Log.d(TAG, Helpers.newBuilderFromString("New Architecture - Pause ").append(DailyBonusContent.class.getName()).toString());
        UtilitiesInteraction interaction = new UtilitiesInteraction();
        // Pause handling is delegated after the framework's own onPause has run.
        interaction.ManagePause(this);
    }


    // Classe che permette di eseguire codici in thread paralleli al thread principale(UI)
    // La subclass AsyncTask deve sovrascrivere almeno un metodo: doInBackground(Params...)
    public class DailyBonusLoader extends AsyncTask<String, Void, String> {
        /**
         * Explicit reference to the enclosing activity the loader works on.
         */
        public final DailyBonusContent parent = DailyBonusContent.this;
        public DailyBonusLoader(Context context) {
            new WeakReference<Context>(context);
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public String doInBackground(String... strings) {

            // The event's parameter is used as the bonus type for the manager call below.
            int bonusType = DAOEvents.get(appContext).getParameter(eventId);

            //qui si fa tutto il lavoro interessante
            DailyBonusManager manager = DailyBonusManager.get(appContext);
            dailyBonuses = manager.manageDailyBonus(bonusCycle, bonusType, serverDateTime);

            // The real result travels through the dailyBonuses field; the returned string only
            // satisfies the AsyncTask signature.
            return "";
        }

        @Override
        public void onPostExecute(String notUsed) {
            if (getApplicationContext() == null) {
                super.onPostExecute(null);
                return;
            }
            // The event is marked shown before the empty check, so an event that yields no bonuses
            // is still recorded as shown.
            DAOEvents.get(appContext).setEventShown(eventId);

            if(dailyBonuses.size() == 0){
                finish();
            }else {
                // Slots are numbered from 1: the first bonus fills the views whose ids are built
                // from "val", "asset" and "img" with 1, the second uses 2, and so on. The ids are
                // looked up by name at runtime through getIdentifier.
                int counter = 1;
                for (DailyBonus bonus : dailyBonuses) {
                    String id = Helpers.concatIntSuffix("val", counter);
                    int resid = getResources().getIdentifier(id, "id", getPackageName());
                    TextView myField = findViewById(resid);

                    String idLabel = Helpers.concatIntSuffix("asset", counter);
                    int residLabel = getResources().getIdentifier(idLabel, "id", getPackageName());
                    TextView myLabel = findViewById(residLabel);

                    String idImg = Helpers.concatIntSuffix("img", counter);
                    int residImg = getResources().getIdentifier(idImg, "id", getPackageName());
                    ImageView myImg = findViewById(residImg);

                    // The counter advances before the switch, so a bonus whose asset code matches
                    // no case still uses up a slot and leaves its views unchanged.
                    counter++;

                    // Asset code 2 is shown as cash, 13 as reputation points and 16 as social
                    // responsibility points, each with its own label and drawable looked up by
                    // name.
                    switch (bonus.getAsset()){
                        case 2:
                            // The value is first formatted as a decimal and then as currency for
                            // the app context.
                            myField.setText(UtilitiesInternational.getFormattedCurrency(appContext,Utilities.formatDecimal(bonus.getValue())));
                            myLabel.setText(getString(R.string.Cash));
                            int icon_cash = getResources().getIdentifier("icon_alarm_dollar","drawable",getPackageName());
                            myImg.setImageDrawable(getResources().getDrawable(icon_cash));
                            break;
                        case 13:
                            // Point bonuses are shown as "+ " followed by the value and the
                            // localized word for points.
                            myField.setText(Helpers.newBuilderFromString("+ ").append(bonus.getValue()).append(" ").append(getString(R.string.points)).toString());
                            myLabel.setText(getString(R.string.Reputation));
                            int icon_rep = getResources().getIdentifier("icon_reputazione","drawable",getPackageName());
                            myImg.setImageDrawable(getResources().getDrawable(icon_rep));
                            break;
                        case 16:
                            myField.setText(Helpers.newBuilderFromString("+ ").append(bonus.getValue()).append(" ").append(getString(R.string.points)).toString());
                            myLabel.setText(getString(R.string.SocialResponsability));
                            int icon_csr = getResources().getIdentifier("icon_responsabilita","drawable",getPackageName());
                            myImg.setImageDrawable(getResources().getDrawable(icon_csr));
                            break;
                    }
                }
            ImageView mFabDailyBonus = findViewById(R.id.fabProceed);
            // The listener receives the loader instance, because this inside the inner class
            // refers to DailyBonusLoader.
            mFabDailyBonus.setOnClickListener(new DailyBonusCloseListener(this));
            super.onPostExecute(null);
            }
        }
    }
}
