package com.galdarix.galdarix.Presentation.fabbriche.DettaglioFabbrica;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.galdarix.galdarix.DAO.DAOFactoriesConfiguration;
import com.galdarix.galdarix.GeneralSettings;
import com.galdarix.galdarix.Presentation.StandardActivity;
import com.galdarix.galdarix.R;
import com.galdarix.galdarix.Utilities.Utilities;
import com.galdarix.galdarix.Utilities.UtilitiesInternational;

import app.factories.dialog.ToolbarBackClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Level table behind the upgrade screens. Mood 1 lists the factory levels (production, employees,
 * cost, time), mood 2 the store levels (capacity, cost, time); moods 3 and 4 (mines) show only
 * the ability impact text they are given.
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
        int mood = extras.getInt("Mood");
        int industryType = extras.getInt("IDIndustryType");
        int industry = extras.getInt("IDIndustry");
        String abilityImpact = extras.getString("AbilityImpact");

        TextView description = findViewById(R.id.txtDescription);
        description.setText(abilityImpact);

        DAOFactoriesConfiguration configuration = DAOFactoriesConfiguration.get(getApplicationContext());
        List<String> levels = new ArrayList<>();
        if (mood == 1 || mood == 2) {
            for (int level = 1; level <= GeneralSettings.MAX_FACTORY_LEVEL; level++) {
                String row;
                if (mood == 1) {
                    row = getString(R.string.Level) + " " + level
                            + " - " + Utilities.formatDecimalMaxPrecision(configuration.getProduction(Server, industryType, industry, level))
                            + " " + getString(R.string.pieces)
                            + " - " + configuration.getEmployees(Server, industryType, industry, level)
                            + " - " + UtilitiesInternational.getFormattedCurrency(getApplicationContext(), Utilities.formatDecimal(configuration.getFactoryCostUpgrade(Server, industryType, level)))
                            + " - " + Utilities.getShortTime(getApplicationContext(), configuration.getFactoryTimeUpgrade(Server, industryType, level));
                } else {
                    row = getString(R.string.Level) + " " + level
                            + " - " + Utilities.formatDecimalMaxPrecision(configuration.getStoreCapacity(Server, industryType, industry, level))
                            + " " + getString(R.string.pieces)
                            + " - " + UtilitiesInternational.getFormattedCurrency(getApplicationContext(), Utilities.formatDecimal(configuration.getStoreCostUpgrade(Server, industryType, level)))
                            + " - " + Utilities.getShortTime(getApplicationContext(), configuration.getStoreTimeUpgrade(Server, industryType, level));
                }
                levels.add(row);
            }
        }
        ListView listView = findViewById(R.id.list);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, levels));
    }
}
