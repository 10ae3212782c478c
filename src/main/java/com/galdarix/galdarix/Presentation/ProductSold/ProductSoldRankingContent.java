/*
 * Opens on the event id from the starting Intent and resolves the active server. It then wires
 * three floating buttons and loads the ranking off the main thread. LoadRankingTask reads the
 * ranking cursor in doInBackground and turns each row into one display line. In onPostExecute it
 * sets those lines on the ListView and dismisses the loader shown in onCreate. The bonus and
 * refresh buttons get a ProductSoldRankingHolder, and showInfoPopup shows a titled text dialog for
 * them.
 */
package com.galdarix.galdarix.Presentation.ProductSold;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.galdarix.galdarix.DAO.DAOConfiguration;
import com.galdarix.galdarix.DAO.DAOEvents;
import com.galdarix.galdarix.DAO.DAORanking;
import com.galdarix.galdarix.InteractionManager.Loader;
import com.galdarix.galdarix.Manager.EventsManager.AwardsManager;
import com.galdarix.galdarix.R;
import com.galdarix.galdarix.Utilities.Utilities;

import app.helpers.Helpers;
import app.productsold.listeners.ProductSoldBonusListener;
import app.productsold.listeners.ProductSoldDismissListener;
import app.productsold.listeners.ProductSoldRefreshListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Event screen with the products-sold ranking of the last ranked day: each product with its
 * rank, amount sold and the bonus that rank earns. Started by EventsManager with "IDEventUI";
 * closing it marks that event as shown.
 */
public class ProductSoldRankingContent extends Activity {

    public static final String TAG = ProductSoldRankingContent.class.getName();

    /**
     * Created with the activity; it is shown in onCreate and dismissed when the task finishes.
     */
    public Loader loader = new Loader();
    public int eventId;
    public int serverId;
    public ListView listView;

    /**
     * Handed to the bonus and refresh listeners, which reach the screen through content.
     */
    public class ProductSoldRankingHolder {
        /**
         * Bound to the enclosing activity, so a listener holding the holder reaches its fields and
         * static helpers.
         */
        public final ProductSoldRankingContent content = ProductSoldRankingContent.this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.product_sold_ranking_content);
        // getExtras is null when the Intent has no extras, so the activity must be started with
        // IDEventUI set. A missing key alone yields 0.
        eventId = getIntent().getExtras().getInt("IDEventUI");
        // Set before the task starts, because doInBackground reads serverId from this field.
        serverId = Helpers.getActiveServerId(getApplicationContext());
        listView = findViewById(R.id.list);

        ProductSoldRankingHolder holder = new ProductSoldRankingHolder();
        findViewById(R.id.fabBonus).setOnClickListener(new ProductSoldBonusListener(holder));
        findViewById(R.id.fabRefresh).setOnClickListener(new ProductSoldRefreshListener(holder));
        findViewById(R.id.fabProceed).setOnClickListener(v -> {
            // Marks eventId shown before finishing; leaving the screen with the back button skips
            // this.
            DAOEvents.get(getApplicationContext()).setEventShown(eventId);
            finish();
        });

        // The loader stays up until onPostExecute, even when the ranking has no rows.
        loader.ShowLoader(this);
        new LoadRankingTask(getApplicationContext()).execute("ACTION_FOR_INIT");
    }

    /**
     * Builds a Dialog with no title bar from popup_generic_text and fills its title and text
     * views. Taps on the title go to ProductSoldDismissListener along with the dialog.
     */
    public static void showInfoPopup(ProductSoldRankingContent content, String title, String text) {
        Dialog dialog = new Dialog(content);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.popup_generic_text);
        TextView txtTitle = dialog.findViewById(R.id.title);
        TextView txtText = dialog.findViewById(R.id.valTxt);
        txtTitle.setText(title);
        txtText.setText(text);
        txtTitle.setOnClickListener(new ProductSoldDismissListener(content, dialog));
        dialog.show();
    }

    public class LoadRankingTask extends AsyncTask<String, Void, List<String>> {
        /**
         * Application context from onCreate, used for the DAO and manager lookups and for
         * dismissing the loader.
         */
        public final Context context;

        public LoadRankingTask(Context context) {
            this.context = context;
        }

        @Override
        public List<String> doInBackground(String... params) {
            List<String> rows = new ArrayList<>();
            DAOConfiguration daoConfiguration = DAOConfiguration.get(context);
            AwardsManager awardsManager = AwardsManager.get(context);
            // Rows keep the cursor's order; nothing here sorts them.
            Cursor cursor = DAORanking.get(context).getProductSoldRanking(serverId);
            while (cursor.moveToNext()) {
                int ranking = cursor.getInt(cursor.getColumnIndex("Ranking"));
                String name = daoConfiguration.getProductName(cursor.getInt(cursor.getColumnIndex("IDIndustryType")),
                        cursor.getInt(cursor.getColumnIndex("IDIndustry")), cursor.getInt(cursor.getColumnIndex("IDProduct")));
                String amount = Utilities.formatDecimalNoEXPFactor(cursor.getString(cursor.getColumnIndex("Amount")));
                // The bonus comes from AwardsManager for this ranking, formatted by formatDecimal2
                // with a percent sign appended.
                String bonus = Utilities.formatDecimal2(String.valueOf(awardsManager.getProductSoldBonusByRanking(ranking))) + "%";
                // For ranking 3, a product named Steel, formatted amount A and bonus B, the line
                // reads "3. Steel - A - B%".
                rows.add(ranking + ". " + name + " - " + amount + " - " + bonus);
            }
            cursor.close();
            return rows;
        }

        @Override
        public void onPostExecute(List<String> rows) {
            // Runs on the main thread, so the adapter is set here. An empty row list leaves the
            // list blank.
            listView.setAdapter(new ArrayAdapter<>(ProductSoldRankingContent.this, android.R.layout.simple_list_item_1, rows));
            loader.DismissLoader(context);
        }
    }
}
