/*
 * Builds one text row per level, from 1 to MAX_FACTORY_LEVEL, and shows the rows in a plain
 * ArrayAdapter list. Moods 1 and 2 read DAOFactoriesConfiguration and pass each configured time
 * through scaledTime with the speed parsed from "AbilityImpact". Every other mood reads
 * MineManager for the mine whose raw material is found through DAOMines from "IDMine", and shows
 * those upgrade times unscaled. The toolbar back arrow is handled by ToolbarBackClickListener.
 */
package com.galdarix.galdarix.Presentation.fabbriche.DettaglioFabbrica;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;

import com.galdarix.galdarix.DAO.DAOFactoriesConfiguration;
import com.galdarix.galdarix.DAO.DAOMines;
import com.galdarix.galdarix.GeneralSettings;
import com.galdarix.galdarix.Manager.MineManager;
import com.galdarix.galdarix.Presentation.StandardActivity;
import com.galdarix.galdarix.R;
import com.galdarix.galdarix.Utilities.Utilities;
import com.galdarix.galdarix.Utilities.UtilitiesInternational;

import app.factories.dialog.ToolbarBackClickListener;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

/**
 * Level table behind the upgrade screens. Mood 1 lists the factory levels (production, employees,
 * cost, time), mood 2 the store levels (capacity, cost, time); their times are scaled by the
 * ability impact (the speed factor) as the upgrade screens scale them. Moods 3 and 4 (mines) list
 * the mine's production per hour and its store capacity by level, with the upgrade time.
 */
public class FactoriesUpgradeDetailsActivity extends StandardActivity {

    public static final String TAG = FactoriesUpgradeDetailsActivity.class.getSimpleName();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_factories_upgrade_details);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.back_arrow);
        toolbar.setNavigationOnClickListener(new ToolbarBackClickListener(this, toolbar));

        Bundle extras = getIntent().getExtras();
        // The starting intent must carry extras; missing int keys read as 0.
        int mood = extras.getInt("Mood");
        int industryType = extras.getInt("IDIndustryType");
        int industry = extras.getInt("IDIndustry");
        // Parsed only for moods 1 and 2, where it must be an integer string, because new
        // BigInteger throws on null or non-numeric text.
        String abilityImpact = extras.getString("AbilityImpact");

        DAOFactoriesConfiguration configuration = DAOFactoriesConfiguration.get(getApplicationContext());
        List<String> levels = new ArrayList<>();
        if (mood == 1 || mood == 2) {
            BigInteger speed = new BigInteger(abilityImpact);
            // The speed is parsed once outside the loop and reused for every level.
            for (int level = 1; level <= GeneralSettings.MAX_FACTORY_LEVEL; level++) {
                String row;
                if (mood == 1) {
                    // Factory row: level, production in pieces, employees, upgrade cost as
                    // currency and scaled upgrade time, joined by " - ".
                    row = getString(R.string.Level) + " " + level
                            + " - " + Utilities.formatDecimal(configuration.getProduction(Server, industryType, industry, level))
                            + " " + getString(R.string.pieces)
                            + " - " + configuration.getEmployees(Server, industryType, industry, level)
                            + " - " + UtilitiesInternational.getFormattedCurrency(getApplicationContext(), Utilities.formatDecimal(configuration.getFactoryCostUpgrade(Server, industryType, level)))
                            + " - " + Utilities.getShortTime(getApplicationContext(), scaledTime(configuration.getFactoryTimeUpgrade(Server, industryType, level), speed));
                } else {
                    // Store row: level, capacity in pieces, upgrade cost and scaled upgrade time;
                    // no employees figure.
                    row = getString(R.string.Level) + " " + level
                            + " - " + Utilities.formatDecimal(configuration.getStoreCapacity(Server, industryType, industry, level))
                            + " " + getString(R.string.pieces)
                            + " - " + UtilitiesInternational.getFormattedCurrency(getApplicationContext(), Utilities.formatDecimal(configuration.getStoreCostUpgrade(Server, industryType, level)))
                            + " - " + Utilities.getShortTime(getApplicationContext(), scaledTime(configuration.getStoreTimeUpgrade(Server, industryType, level), speed));
                }
                levels.add(row);
            }
        } else {
            // mines: mood 3 lists the production per hour by level, mood 4 the store capacity
            MineManager mines = MineManager.get(getApplicationContext());
            // Mine figures are keyed by the mine's raw material, so the mine id is first turned
            // into that raw id.
            int raw = DAOMines.get(getApplicationContext()).getIDRaw(Server, extras.getInt("IDMine"));
            // The current server time is taken once and passed to every level's production call.
            String dateTime = Utilities.getServerDateTimeNow(getApplicationContext(), Utilities.getLocalDateTimeNow(), false);
            for (int level = 1; level <= GeneralSettings.MAX_FACTORY_LEVEL; level++) {
                // Any mood other than 3 in this branch shows store capacity, so only 3 selects
                // production per hour.
                levels.add(getString(R.string.Level) + " " + level
                        + " - " + (mood == 3 ? mines.getHourProduction(Server, raw, level, dateTime) + " / " + getString(R.string.hour) : mines.getStoreCapacity(Server, raw, level) + " " + getString(R.string.pieces))
                        + " - " + Utilities.getShortTime(getApplicationContext(), String.valueOf(mines.getUpgradeTime(Server, raw, level))));
            }
        }
        ListView listView = findViewById(R.id.list);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, levels));
    }

    /** Configured time x speed factor, both scaled by ESPONENTIAL_FACTOR: seconds, as FactoriesManager.getFactoryConfiguration gives them. */
    private static String scaledTime(String time, BigInteger speed) {
        // The multiplication comes before both divisions, so the integer truncation happens only
        // once at the end; for example, with a speed equal to the factor, a time of t gives t
        // divided by the factor.
        return String.valueOf(new BigInteger(time).multiply(speed).divide(GeneralSettings.ESPONENTIAL_FACTOR).divide(GeneralSettings.ESPONENTIAL_FACTOR));
    }
}
