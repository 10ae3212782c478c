/*
 * Shows what upgrading a mine to its next level costs and gives: production when mood is 1,
 * storage capacity when mood is 2. onCreate reads the IDMine and mood extras, resolves the active
 * server and server time, loads the mine, wires the details button, and initializes the store and
 * toolbar. Each onResume reloads the mine with a fresh server time and fills the texts. It then
 * shows either the upgrade button or the go-to-store prompt, depending on CanUpgradeMine. Last,
 * refreshUpgradePrompt looks for a queued upgrade message; if one exists, showUpgradeTime hides
 * both controls and shows the remaining time. That final step relies on dateTime, upgradeButton
 * and promptLayout already being set.
 */
package com.galdarix.galdarix.Presentation.Mines;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.mines.listeners.InventoryClickListener;
import app.mines.listeners.UpgradeMineClickListener;

import com.galdarix.galdarix.DAO.DAOQueue;
import com.galdarix.galdarix.DAO.DAOUsers;
import com.galdarix.galdarix.InteractionManager.UtilitiesInteraction;
import com.galdarix.galdarix.Manager.MineManager;
import com.galdarix.galdarix.Manager.StoreManager.StoreManager;
import com.galdarix.galdarix.Model.Mine;
import com.galdarix.galdarix.Presentation.StandardActivity;
import com.galdarix.galdarix.Presentation.fabbriche.DettaglioFabbrica.FactoriesUpgradeDetailsActivity;
import com.galdarix.galdarix.R;
import com.galdarix.galdarix.Utilities.Utilities;

import java.util.Date;

public class UpgradeMineActivity extends StandardActivity {

    public static final String TAG = UpgradeMineActivity.class.getName();
    /**
     * Both come from the launching intent. Any mood other than 1 or 2 leaves upgradeLevel at 0 and
     * the benefit texts empty, and refreshUpgradePrompt returns early.
     */
    public int mineId = 0;
    public int mood = 0;
    public String dateTime;
    public Mine mine;
    public int activeServer;
    public ConstraintLayout promptLayout;
    public TextView upgradeButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upgrade_mine);

        Bundle extras = getIntent().getExtras();
        // Bundle.getInt returns 0 when a key is missing, so a missing IDMine loads mine 0.
        mineId = extras.getInt("IDMine");
        mood = extras.getInt("mood");

        DAOUsers usersDAO = DAOUsers.get(getApplicationContext());
        activeServer = usersDAO.getActiveServer();

        String date1 = Utilities.getLocalDateTimeNow();
        // The local time is converted to server time, which MineManager then uses as the moment to
        // evaluate the mine at.
        dateTime = Utilities.getServerDateTimeNow(getApplicationContext(), date1,Boolean.FALSE);

        MineManager mMManager = MineManager.get(getApplicationContext());
        // The mine is loaded here, and onResume reloads it with a fresh dateTime.
        mine = mMManager.getMine(activeServer, mineId, dateTime);

        promptLayout = findViewById(R.id.containerPromptInventory);
        upgradeButton = findViewById(R.id.btnUpgrade);

        ImageView detailsButton = findViewById(R.id.imgDetails);
        detailsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle params = new Bundle();
                // The details screen gets Mood 3 for production upgrades and 4 otherwise, along
                // with the mine id.
                if (mood == 1) {
                    params.putInt("Mood", 3);
                }
                else {
                    params.putInt("Mood", 4);
                }
                params.putInt("IDMine", mineId);

                Intent intent = new Intent(getApplicationContext(), FactoriesUpgradeDetailsActivity.class);
                intent.putExtras(params);
                startActivity(intent);
            }
        });

        // Init store
        StoreManager storeManager = StoreManager.get(getApplicationContext());
        storeManager.initStore(activeServer, this);

        // Init toolbar
        UtilitiesInteraction utility = new UtilitiesInteraction();
        utility.initToolbar(activeServer, this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every options item, not only home, finishes the activity.
        finish();
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        UtilitiesInteraction utility = new UtilitiesInteraction();
        utility.ManageResume(this, this, 1);

        Log.d(TAG, new StringBuilder("UpgradeMineActivity - showMineData mood ").append(mood).toString());
        MineManager mManager = MineManager.get(getApplicationContext());
        String date1 = Utilities.getLocalDateTimeNow();
        dateTime = Utilities.getServerDateTimeNow(getApplicationContext(), date1, Boolean.FALSE);
        mine = mManager.getMine(activeServer, mineId, dateTime);

        TextView title = findViewById(R.id.title);
        TextView txtUpgradeTime = findViewById(R.id.txtUpgradeTime);
        TextView txtUpgradeCost = findViewById(R.id.txtUpgradeCost);
        TextView txtBenefitLbl = findViewById(R.id.lblBenefit);
        TextView txtBenefit = findViewById(R.id.txtBenefit);

        String strNewBenefit = "";
        int upgradeLevel = 0;
        String strBenefit = "";

        if (mood == 1) { // Mine production
            // The target level is the current level plus one; for example, a mine at level 4 shows
            // the level 5 cost, time and production.
            upgradeLevel = mine.getLevel() + 1;
            strNewBenefit = getString(R.string.ProductionNew);
            // The hourly production at the target level, computed for the current server time, is
            // formatted and suffixed with the unit string.
            String strBenefitValue = Utilities.formatDecimalNoEXPFactor(String.valueOf(mManager.getHourProduction(activeServer, mine.getIDRaw(), upgradeLevel, dateTime)));
            strBenefit = strBenefitValue + " " + getString(R.string.unit);

            String strTitle = getString(R.string.UpgradeMine);
            String strSubTitle = "";
            setupToolbar(strTitle, strSubTitle);
        } else if (mood == 2) { // Storage capacity
            // Storage upgrades count from the store level, which is separate from the production
            // level.
            upgradeLevel = mine.getStoreLevel() + 1;
            strNewBenefit = getString(R.string.StoreCapacityNew);
            String strBenefitValue = Utilities.formatDecimalNoEXPFactor(String.valueOf(mManager.getStoreCapacity(activeServer, mine.getIDRaw(), upgradeLevel)));
            strBenefit = strBenefitValue + " " + getString(R.string.unit);

            String strTitle = getString(R.string.UpgradeMineStore);
            String strSubTitle = "";
            setupToolbar(strTitle, strSubTitle);
        }

        // For example, a target level of 5 gives the UpgradeToLevel text followed by " 5".
        String strTitleValue = getString(R.string.UpgradeToLevel) + " " + upgradeLevel;
        title.setText(strTitleValue);

        // The upgrade duration for the target level is formatted by the same helper that
        // showUpgradeTime uses for the remaining seconds.
        String strUpgradeTime = Utilities.getSimpleTime(getApplicationContext(), String.valueOf(mManager.getUpgradeTime(activeServer, mine.getIDRaw(), upgradeLevel)));
        txtUpgradeTime.setText(strUpgradeTime);
        txtBenefitLbl.setText(strNewBenefit);
        txtBenefit.setText(strBenefit);
        String sCost = mManager.getUpgradeCost(activeServer, mine.getIDRaw(), upgradeLevel) + " " + getString(R.string.MinecertificateOfUse);
        Log.d(TAG, "UpgradeMineActivity - showMineData strUpgradeTime " + strUpgradeTime);
        txtUpgradeCost.setText(sCost);

        // Made visible on every resume because showUpgradeTime may have hidden it earlier;
        // refreshUpgradePrompt below can hide it again.
        upgradeButton.setVisibility(View.VISIBLE);
        // When the upgrade is allowed, the prompt is hidden and the button starts the upgrade for
        // upgradeLevel. Otherwise the prompt is shown and the button leads to the inventory or
        // store.
        if (mManager.CanUpgradeMine(mine, mood)) {
            promptLayout.setVisibility(View.GONE);
            if (mood == 1) upgradeButton.setText(getString(R.string.UpgradeMine));
            else upgradeButton.setText(getString(R.string.UpgradeMineStore));
            upgradeButton.setOnClickListener(new UpgradeMineClickListener(this, upgradeLevel));
        } else {
            promptLayout.setVisibility(View.VISIBLE);
            upgradeButton.setText(getString(R.string.InventoryGoToStore));
            upgradeButton.setOnClickListener(new InventoryClickListener(this));
        }

        // Runs last so that a pending upgrade in the queue overrides the button state set above.
        refreshUpgradePrompt();
    }

    @Override
    public void onPause() {
        super.onPause();
        UtilitiesInteraction utility = new UtilitiesInteraction();
        utility.ManagePause(this);
    }

    /**
     * Sets this toolbar as the action bar; its back arrow finishes the activity just as any
     * options item does.
     */
    public final void setupToolbar(String strTitle, String strSubTitle) {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.back_arrow);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "Filter - UpgradeFactory - back clicked ");
                finish();
            }
        });
        toolbar.setTitle(strTitle);
        toolbar.setSubtitle(strSubTitle);
    }

    /**
     * Queries the queue for messages of type 32 (mine upgrade) or 33 (store upgrade) for this
     * mine. It tries the last argument 0 first and falls back to 1 only if that returns no rows.
     * Only the first matching row drives the prompt.
     */
    public final void refreshUpgradePrompt(){
        DAOQueue daoQueue = DAOQueue.get(getApplicationContext());
        TextView txtPrompt = findViewById(R.id.txtPrompt);
        Cursor cursor = null;
        if (mood == 1) {
            // Mine upgrade
            cursor = daoQueue.getMessagesByTypeAndAsset(activeServer, 32, 1, mineId, 0);
        }
        else if (mood == 2) {
            // Mine store upgrade
            cursor = daoQueue.getMessagesByTypeAndAsset(activeServer, 33, 1, mineId, 0);
        }

        if (cursor == null) return;
        if (cursor.getCount() > 0) {
            // showUpgradeTime closes the cursor after reading it.
            showUpgradeTime(txtPrompt, cursor);
        } else {
            cursor.close();
            if (mood == 1) {
                // Mine upgrade
                cursor = daoQueue.getMessagesByTypeAndAsset(activeServer, 32, 1, mineId, 1);
            }
            else if (mood == 2) {
                // Mine store upgrade
                cursor = daoQueue.getMessagesByTypeAndAsset(activeServer, 33, 1, mineId, 1);
            }

            if (cursor.getCount() > 0)
            {
                showUpgradeTime(txtPrompt, cursor);
                cursor.close();
            } else {
                cursor.close();
            }
        }
    }

    /**
     * Reads DateTimeToExecute from the first cursor row and closes the cursor. It then shows the
     * seconds between that time and dateTime as UpgradeWillTerminate, followed by the "in" string
     * and the formatted time. Both the upgrade button and the store prompt are hidden while an
     * upgrade is pending.
     */
    public final void showUpgradeTime(TextView txtPrompt, Cursor cursor) {
        upgradeButton.setVisibility(View.GONE);

        cursor.moveToFirst();
        String expectedExecutionDate = cursor.getString(cursor.getColumnIndex("DateTimeToExecute"));
        cursor.close();

        String prompt = getResources().getString(R.string.UpgradeWillTerminate);
        Date dateStart = Utilities.ConvertToDate(expectedExecutionDate);
        Date dateEnd = Utilities.ConvertToDate(dateTime);
        // Counted from the server time captured in the latest onResume.
        int seconds = Utilities.secondsDifference(dateStart, dateEnd);
        String time = Utilities.getSimpleTime(getApplicationContext(), String.valueOf(seconds));
        String result = new StringBuilder(prompt).append(" ")
                .append(getResources().getString(R.string.in))
                .append(" ")
                .append(time)
                .toString();
        txtPrompt.setText(result);

        promptLayout.setVisibility(View.GONE);
    }
}
