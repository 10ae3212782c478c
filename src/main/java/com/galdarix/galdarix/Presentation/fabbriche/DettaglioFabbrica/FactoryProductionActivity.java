/*
 * Lets the player split a factory's output among its products, with one seek bar and one manual
 * field per slot, and save that split to this factory or to every similar factory. onCreate reads
 * the factory and stores its scaled maximum production in factoryMaxProduction. It then queues
 * LoadProductsTask, which fills productsById with the owned products in slots 1 to productCount,
 * then the configured products that follow them, and binds up to eight slots of views.
 * ShowChangesTask and the seek bar path use updateSummary, getProductionSelected and
 * getMaxProductionToFill to turn each slot's progress into an amount, compare the sum with the
 * factory maximum, and set canSetProduction and the summary strings. The confirm button is
 * installed by updateProductionState only while the factory may change production. It runs
 * ApplyProductionTask, which writes each product's progress through saveProductionForFactory and
 * then refreshes the button state.
 */
package com.galdarix.galdarix.Presentation.fabbriche.DettaglioFabbrica;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.Group;

import com.galdarix.galdarix.DAO.DAOConfiguration;
import com.galdarix.galdarix.DAO.DAOFactories;
import com.galdarix.galdarix.DAO.DAOMarket;
import com.galdarix.galdarix.DAO.DAOProducts;
import com.galdarix.galdarix.DAO.DAOQueue;
import com.galdarix.galdarix.DAO.DAOUsers;
import com.galdarix.galdarix.GeneralSettings;
import com.galdarix.galdarix.InteractionManager.Loader;
import com.galdarix.galdarix.InteractionManager.UtilitiesInteraction;
import com.galdarix.galdarix.Manager.AssistantManager;
import com.galdarix.galdarix.Manager.ConsistencyManager;
import com.galdarix.galdarix.Manager.DailyMissionsManager;
import com.galdarix.galdarix.Manager.FactoriesManager;
import com.galdarix.galdarix.Manager.ProductManager;
import com.galdarix.galdarix.Presentation.StandardActivity;
import com.galdarix.galdarix.R;
import com.galdarix.galdarix.Utilities.Utilities;
import com.galdarix.galdarix.Utilities.UtilitiesInternational;
import com.galdarix.galdarix.context.FactoriesContext;

import app.factories.dialog.ConsumeEditorActionListener;
import app.factories.dialog.FactoryProductionCloseListener;
import app.factories.dialog.FactoryProductionOpenListener;
import app.factories.dialog.FactoryProductionResetListener;
import app.factories.dialog.FactoryProductionSaveListener;
import app.factories.dialog.FactoryToolbarBackListener;
import app.factories.dialog.ProductionActionClickListener;
import app.factories.dialog.ProductionInputWatcher;
import app.factories.dialog.ProductionSecondaryClickListener;
import app.factories.dialog.ProductionSeekBarListener;
import app.helpers.Helpers;

import java.lang.ref.WeakReference;
import java.math.BigInteger;
import java.util.HashMap;

/**
 * Holds the screen state shared by the tasks, the listeners and the summing methods: productsById
 * keyed by slot, the decimal strings written by updateSummary, and the view references captured in
 * onCreate. The listener classes from the dialog package are built with this activity, so its
 * public fields and methods are reachable from them.
 */
public class FactoryProductionActivity extends StandardActivity {
    public static final String TAG_LOG = FactoryProductionActivity.class.getSimpleName();
    /**
     * Read from the int extra named IDFactory in onCreate. Every product cursor, the save path and
     * the similar-factory lookup start from this id.
     */
    public int factoryId;
    public int companyId;
    /**
     * Maps slot number to product data. LoadProductsTask rebuilds it from scratch in the
     * background: owned products take keys 1 to productCount and configured rows follow. A missing
     * key yields null, which only getProductionSelected turns into zero.
     */
    public HashMap<Integer, Products> productsById;
    /**
     * industryTypeId and industryId are first set in onCreate from the factory. LoadProductsTask
     * then overwrites them with each configured row it reads, so after loading they hold the last
     * configured row's values, and later DAO calls read whatever is current.
     */
    public int industryTypeId = 0;
    public int industryId = 0;
    /**
     * Number of owned products. The summing loops end when their counter reaches this value,
     * so they visit slots 1..productCount.
     */
    public int productCount = 0;
    /**
     * Written only by updateSummary. It is true when the selected total lies within the tolerance
     * band around the factory maximum, and ShowChangesTask uses it to colour the new amount and to
     * enable or disable confirm.
     */
    public boolean canSetProduction;
    /**
     * Starts true and is replaced by the checkbox state on each click. ApplyProductionTask reads
     * it to choose between saving for all similar factories or only this one.
     */
    public boolean applyToSimilar = true;
    /**
     * maxProductionSnapshot, productionSelectedTotal and returnAmount are decimal strings that
     * updateSummary writes and ShowChangesTask parses with new BigInteger. Parsed at their empty
     * initial value, they would throw NumberFormatException.
     */
    public String maxProductionSnapshot = "";
    public String productionSelectedTotal = "";
    public String returnAmount = "";
    /**
     * Holds the corrected factory production multiplied by GeneralSettings.ESPONENTIAL_THOUSAND,
     * as a decimal string. Every per-slot amount and the tolerance check are computed against this
     * scaled value.
     */
    public String factoryMaxProduction = "";
    /**
     * The loader shown in onCreate and by the confirm click. It is dismissed by LoadProductsTask
     * and ApplyProductionTask when they finish.
     */
    public Loader loader;
    public Context context;
    public Intent intent;
    /**
     * Captured once in onCreate and reused as the timestamp for saved production, the queue
     * message start and the countdown. When it is null, the confirm click shows the offline alert
     * instead of saving.
     */
    public String serverDateTime;
    public TextView txtMaxAmount;
    public TextView btnConfirm;
    public TextView btnReset;
    /**
     * Counts the similar factories that may currently set production, as counted in the background
     * by LoadProductsTask. It is shown in the checkbox label.
     */
    public int similarFactoriesCount;

    // Keeps the typed text visible although the field uses a password input type
    public class PlainTextTransformation extends PasswordTransformationMethod {
        public PlainTextTransformation() {
        }

        @Override
        public CharSequence getTransformation(CharSequence charSequence, View view) {
            return charSequence;
        }
    }

    /**
     * The order of steps matters. The buttons and serverDateTime are looked up before
     * updateProductionState uses them. factoryMaxProduction, productCount and the industry ids are
     * set before the two tasks are queued, because both read them on background threads.
     */
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        setContentView(R.layout.frgmt_fabbrica_produzione_page);
        String configureProduction = getString(R.string.CustomizeProduction);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.back_arrow);
        toolbar.setNavigationOnClickListener(new FactoryToolbarBackListener(this, toolbar));
        toolbar.setTitle(configureProduction);
        toolbar.setSubtitle("");

        this.context = getApplicationContext();
        this.loader = new Loader();
        this.companyId = Helpers.getActiveServerId(this.context);
        // getInt returns 0 when the IDFactory key is absent. If the start intent carries no extras
        // at all, getExtras returns null and this line throws.
        this.factoryId = getIntent().getExtras().getInt("IDFactory");
        this.txtMaxAmount = findViewById(R.id.txtMaxAmount);
        this.btnConfirm = findViewById(R.id.btnConfirm);
        this.btnReset = findViewById(R.id.btnReset);
        // A single server timestamp taken here is shared by every save made from this screen,
        // however long the screen stays open.
        this.serverDateTime = Utilities.getServerDateTimeNow(this.context, Utilities.getLocalDateTimeNow(), Boolean.FALSE);
        CheckBox check = findViewById(R.id.checkbox);
        // Only a click updates applyToSimilar, so the field keeps its initial true until the
        // checkbox is first toggled, whatever state the layout gives the box.
        check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d(FactoryProductionActivity.TAG_LOG, "check clicked !");
                FactoryProductionActivity.this.applyToSimilar = check.isChecked();
            }
        });
        Log.d(TAG_LOG, "Factory Performance - Store is visible");
        Log.d(TAG_LOG, "Store Performance - visible");
        Log.d(TAG_LOG, "Store Performance -  setting production state");

        // Needs btnReset, btnConfirm and serverDateTime, all assigned above. It either installs
        // the reset and confirm listeners or hides both buttons and shows a countdown.
        updateProductionState();
        Log.d(TAG_LOG, "Store Performance - production state done");
        Log.d(TAG_LOG, "Store Performance -  showing product");
        // The loader stays visible until LoadProductsTask.onPostExecute dismisses it.
        this.loader.ShowLoader(this);
        // Runs before any production figure is read, so the corrected production below and the
        // task reads that follow see the factory after this call.
        ConsistencyManager.get(this.context).SanitizeFactory(this.factoryId);
        // A corrected production P is stored as the decimal string of P multiplied by
        // ESPONENTIAL_THOUSAND. txtMaxAmount shows it through formatDecimalMaxPrecision followed
        // by the pieces label.
        this.factoryMaxProduction = String.valueOf(FactoriesManager.get(this.context).getFactoryProductionCorrected(Integer.valueOf(this.factoryId)).multiply(GeneralSettings.ESPONENTIAL_THOUSAND));

        // Only the row count is needed here. It bounds the slot loops in
        // getTotalProductionSelected and getMaxProductionToFill, and the cursor is closed at once.
        Cursor factoryProducts = DAOProducts.get(this.context).getProductsByFactory(this.factoryId);
        this.productCount = factoryProducts.getCount();
        factoryProducts.close();

        String mText = Utilities.formatDecimalMaxPrecision(this.factoryMaxProduction) + " " + getString(R.string.pieces);
        this.txtMaxAmount.setText(mText);
        DAOFactories daoFactories = DAOFactories.get(this.context);
        // The industry ids are looked up before LoadProductsTask starts, since its owned-product
        // queries use them until the configured-row loop overwrites them.
        this.industryTypeId = daoFactories.getIDIndustryType(this.factoryId);
        this.industryId = Helpers.getIndustryId(this.factoryId, daoFactories);

        // AsyncTask.execute queues tasks on the shared serial executor, so ShowChangesTask's
        // background step runs only after this task has filled productsById. Neither
        // doInBackground reads the ACTION_FOR_INIT argument.
        new LoadProductsTask(this.context).execute(new String[]{"ACTION_FOR_INIT"});
        Log.d(TAG_LOG, "Store Performance -  show product done");

        Log.d(TAG_LOG, "Store Performance -  showing changes");
        // Produces the first summary shown in txtNewAmount and txtReturn, and sets whether confirm
        // starts enabled.
        new ShowChangesTask(this.context).execute(new String[]{"ACTION_FOR_INIT"});
    }

    @Override
    public void onPause() {
        super.onPause();
        new UtilitiesInteraction().ManagePause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        new UtilitiesInteraction().ManageResume(this, this, 1);
        showAssistant();
    }

    /**
     * Fills productsById and counts similar factories in doInBackground, then binds the slot views
     * on the UI thread in onPostExecute. It reads and writes the enclosing activity's fields
     * directly rather than through the constructor argument.
     */
    public class LoadProductsTask extends AsyncTask {
        public LoadProductsTask(Context context) {
            new WeakReference<>(context);
        }

        @Override
        public Object doInBackground(Object[] params) {
            FactoryProductionActivity activity = FactoryProductionActivity.this;
            Integer idFactory = activity.factoryId;
            DAOProducts daoProducts = DAOProducts.get(activity.context);
            DAOMarket daoMarket = DAOMarket.get(activity.context);
            DAOConfiguration daoConfiguration = DAOConfiguration.get(activity.context);
            ProductManager productManager = ProductManager.get(activity.context);
            DAOUsers.get(activity.context);
            // Owned products in cursor order. Each row becomes the next slot, starting at slot 1.
            Cursor factoryProducts = daoProducts.getProductsByFactory(idFactory);
            activity.productsById = new HashMap();
            String production = "";
            String maxProduction = "";
            int productIndex = 1;
            while (true) {
                boolean hasNext = factoryProducts.moveToNext();
                // progress is reset to zero for every row, so a product with zero production keeps
                // that value.
                int progress = 0;
                if (!hasNext) {
                    break;
                }
                Log.d(FactoryProductionActivity.TAG_LOG, "showProduct - productProcessed " + productIndex);
                int productId = factoryProducts.getInt(factoryProducts.getColumnIndex("IDProduct"));
                String productName = daoConfiguration.getProductName(activity.industryTypeId, activity.industryId, productId);
                production = productManager.getProductProduction(idFactory, Integer.valueOf(productId));
                String productMaxProduction = String.valueOf(daoProducts.getMaxProductionCorrected(Integer.valueOf(activity.companyId), idFactory, Integer.valueOf(activity.industryTypeId), Integer.valueOf(activity.industryId), Integer.valueOf(productId)));
                BigInteger productionValue = new BigInteger(production);
                BigInteger maxProductionValue = new BigInteger(productMaxProduction);
                // Zero production skips the division. Otherwise progress is production times
                // ESPONENTIAL_FACTOR_MAX_PRECISION divided by the product's max production,
                // truncated. Integer.parseInt throws if that quotient exceeds the int range, and a
                // zero max production with nonzero production makes divide throw
                // ArithmeticException.
                if (productionValue.compareTo(BigInteger.ZERO) != 0) {
                    progress = Integer.parseInt(String.valueOf(productionValue.multiply(GeneralSettings.ESPONENTIAL_FACTOR_MAX_PRECISION).divide(maxProductionValue)));
                }
                String productVarHistory = daoMarket.getProductVarHistory(activity.companyId, activity.industryTypeId, activity.industryId, productId);
                String price = String.valueOf(productManager.getPrice(Integer.valueOf(activity.companyId), idFactory, Integer.valueOf(productId)));
                String maxProductionPercent = String.valueOf(daoProducts.getMaxProductionPercent(Integer.valueOf(activity.companyId), Integer.valueOf(activity.industryTypeId), Integer.valueOf(activity.industryId), Integer.valueOf(productId)));
                // Earnings are requested with the fixed argument 1000000 and stored as
                // singleProductEarnings. updateSummary later scales that value by the selected
                // amount.
                String earnings = String.valueOf(productManager.getProductEarnings(Integer.valueOf(activity.factoryId), Integer.valueOf(productId), new BigInteger("1000000")));
                // Owned entries get a levelAvailability of 0. The productVarHistory value is
                // stored as the entry's trend.
                activity.productsById.put(productIndex, new Products(idFactory, productIndex, true, productName, price, productVarHistory, productMaxProduction, production, progress, 0, maxProductionPercent, earnings));
                productIndex++;
                // maxProduction and production keep the last owned row's values, which the
                // configured entries below reuse. With no owned rows they stay empty strings.
                maxProduction = productMaxProduction;
            }
            factoryProducts.close();
            Cursor cursor = daoConfiguration.getProductCFGByIndustry(activity.companyId, activity.industryTypeId, activity.industryId);
            // Continue with the configured products that come after the owned ones
            cursor.moveToPosition(productIndex - 2);
            // With three owned products, productIndex is 4 here, so moveToPosition(2) and the
            // first moveToNext land on position 3, the fourth configured row. With none owned,
            // moveToPosition(-1) lets the loop start at row 0.
            while (cursor.moveToNext()) {
                Log.d(FactoryProductionActivity.TAG_LOG, "showProduct - productProcessed " + productIndex);
                // Overwrites the activity-wide industry ids with each row's values. Everything
                // that runs after this task reads the last row's ids.
                activity.industryTypeId = cursor.getInt(cursor.getColumnIndex("IDIndustryType"));
                activity.industryId = cursor.getInt(cursor.getColumnIndex("IDIndustry"));
                int productId = cursor.getInt(cursor.getColumnIndex("IDProduct"));
                String productName = daoConfiguration.getProductName(activity.industryTypeId, activity.industryId, productId);
                int productLevelAvailability = daoConfiguration.getProductLevelAvailability(activity.companyId, activity.industryTypeId, activity.industryId, productId);
                String productLastPrice = daoMarket.getProductLastPrice(activity.companyId, activity.industryTypeId, activity.industryId, productId);
                String productVarHistory = daoMarket.getProductVarHistory(activity.companyId, activity.industryTypeId, activity.industryId, productId);
                // Not-yet-owned entries carry the market's last price, progress 0 and a
                // maxProductionPercent of "0", so getProductionSelected yields zero for them.
                // Their earnings are an empty string.
                activity.productsById.put(productIndex, new Products(idFactory, productIndex, false, productName, productLastPrice, productVarHistory, maxProduction, production, 0, productLevelAvailability, "0", ""));
                productIndex++;
            }
            cursor.close();
            // A factory counts only if FactoryCanSetProduction accepts it with that row's own
            // industry type, industry and level.
            Cursor similarFactoriesCursor = activity.getSimilarFactoriesCursor();
            FactoriesManager factoriesManager = FactoriesManager.get(activity.context);
            int similarCount = 0;
            while (similarFactoriesCursor.moveToNext()) {
                int similarFactoryId = similarFactoriesCursor.getInt(similarFactoriesCursor.getColumnIndex("IDFactory"));
                int factoryLevel = similarFactoriesCursor.getInt(similarFactoriesCursor.getColumnIndex("FactoryLevel"));
                int similarIndustryTypeId = similarFactoriesCursor.getInt(similarFactoriesCursor.getColumnIndex("IDIndustryType"));
                int similarIndustryId = similarFactoriesCursor.getInt(similarFactoriesCursor.getColumnIndex("IDIndustry"));
                if (factoriesManager.FactoryCanSetProduction(similarFactoryId, similarIndustryTypeId, similarIndustryId, factoryLevel)) {
                    similarCount++;
                }
            }
            similarFactoriesCursor.close();
            // Assigned before returning, so onPostExecute reads the finished count when it builds
            // the checkbox label.
            activity.similarFactoriesCount = similarCount;
            return "";
        }

        @Override
        public void onPostExecute(Object obj) {
            FactoryProductionActivity activity = FactoryProductionActivity.this;
            if (activity.context == null) {
                Log.d(FactoryProductionActivity.TAG_LOG, "FactoryStoreFragment Context is null");
                super.onPostExecute("");
                return;
            }
            Integer idFactory = activity.factoryId;
            // An unavailable product past the eighth slot stops filling and hiding the slots
            populateSlots:
            {
                if (activity.context != null) {
                    DAOConfiguration daoConfiguration = DAOConfiguration.get(activity.getApplicationContext());
                    DAOUsers.get(activity.getApplicationContext());
                    // Slots are visited from 1 to the map size. A slot that was never filled would
                    // make the products lookup null.
                    int count = activity.productsById.size();
                    // firstEmptySlotIndex advances together with the loop counter, so both name
                    // the same slot. After the loop it is one past the last slot bound.
                    int firstEmptySlotIndex = 1;
                    for (int firstEmptySlotProductId = 1; firstEmptySlotProductId < count + 1; firstEmptySlotProductId++) {
                        Products products = (Products) activity.productsById.get(firstEmptySlotProductId);
                        // Owned slot: binds its name, price, max production, earnings, seek bar
                        // and production text, then sets up its manual field.
                        if (products.isOwned()) {
                            String productName = products.getProductName();
                            String productionPerHour = products.getProductionPerHour();
                            // Each of the four text views of an owned slot gets a different
                            // listener class, each built with the activity, the factory id and the
                            // slot number.
                            TextView txtProductName = (TextView) Helpers.findViewByName(activity.context, activity.context.getResources(), Helpers.concatIntSuffix("txtProductName", firstEmptySlotIndex), "id", activity);
                            txtProductName.setOnClickListener(new FactoryProductionOpenListener(activity, idFactory, firstEmptySlotProductId));
                            if (productName == null) {
                                txtProductName.setText("");
                            } else {
                                txtProductName.setText(productName);
                            }

                            int priceId = activity.context.getResources().getIdentifier(Helpers.concatIntSuffix("txtPrice", firstEmptySlotProductId), "id", activity.context.getPackageName());
                            BigInteger price = new BigInteger(products.getProductPrice());
                            TextView txtPrice = activity.findViewById(priceId);
                            txtPrice.setText(UtilitiesInternational.getFormattedCurrency(activity.getApplicationContext(), Utilities.formatDecimal2(String.valueOf(price))));
                            txtPrice.setOnClickListener(new FactoryProductionSaveListener(activity, idFactory, firstEmptySlotProductId));

                            TextView txtProductMaxProduction = (TextView) Helpers.findViewByName(activity.context, activity.context.getResources(), "txtProductMaxProduction" + firstEmptySlotProductId, "id", activity);
                            BigInteger maxProduction = new BigInteger(products.getMaxProduction());
                            txtProductMaxProduction.setText(Utilities.formatDecimal(String.valueOf(maxProduction)));
                            txtProductMaxProduction.setOnClickListener(new FactoryProductionResetListener(activity, idFactory, firstEmptySlotProductId));

                            TextView txtEarnings = (TextView) Helpers.findViewByName(activity.context, activity.context.getResources(), "txtProductEarnings" + firstEmptySlotProductId, "id", activity);
                            txtEarnings.setText(UtilitiesInternational.getFormattedCurrency(activity.getApplicationContext(), Utilities.formatDecimal2(products.getSingleProductEarnings())));
                            txtEarnings.setOnClickListener(new FactoryProductionCloseListener(activity, idFactory, firstEmptySlotProductId));

                            SeekBar seekBar = (SeekBar) Helpers.findViewByName(activity.context, activity.context.getResources(), "seekProduction" + firstEmptySlotProductId, "id", activity);
                            BigInteger productionPerHourValue = new BigInteger(productionPerHour);
                            // The bar range is fixed at 1000000000. The stored progress is applied
                            // only when production per hour is nonzero; otherwise the bar is set
                            // to 0.
                            seekBar.setMax(1000000000);
                            if (productionPerHourValue.compareTo(BigInteger.ZERO) == 0) {
                                seekBar.setProgress(0);
                            } else {
                                Helpers.logBigInteger("showProduct - MaxProduction ", maxProduction, FactoryProductionActivity.TAG_LOG);
                                Helpers.logBigInteger("showProduct - ProductionPerHour ", productionPerHourValue, FactoryProductionActivity.TAG_LOG);
                                Log.d(FactoryProductionActivity.TAG_LOG, "showProduct - IDProduct " + firstEmptySlotProductId);
                                seekBar.setProgress(products.getProgress());
                                Log.d(FactoryProductionActivity.TAG_LOG, "showProduct - Progress " + products.getProgress());
                            }
                            // Attached after the initial setProgress call, so the listener is not
                            // yet in place when that call runs.
                            seekBar.setOnSeekBarChangeListener(new ProductionSeekBarListener(activity, firstEmptySlotProductId));

                            ((TextView) Helpers.findViewByName(activity.context, activity.context.getResources(), "txtProductProduction" + firstEmptySlotProductId, "id", activity))
                                    .setText(activity.getString(R.string.CustomizeNewAmount) + " " + Utilities.formatDecimal(String.valueOf(productionPerHourValue)));
                            ((TextView) Helpers.findViewByName(activity.context, activity.context.getResources(), "titleNewProduction" + firstEmptySlotProductId, "id", activity)).setVisibility(View.GONE);

                            // Only owned slots get the numeric manual field with its watcher.
                            // Unowned slots hide theirs in the branch below.
                            activity.setupManualInsert(firstEmptySlotProductId);
                        } else {
                            Helpers.logInt("showProduct - count ", firstEmptySlotProductId, FactoryProductionActivity.TAG_LOG);
                            // Not-yet-owned slot: shows the name and the price in bold at the
                            // normal font size, a zero max production, a not-available label and
                            // the unlock level. It hides the seek bar, the production text and the
                            // manual field.
                            if (firstEmptySlotProductId > 8) {
                                break populateSlots;
                            }
                            TextView txtProductName = (TextView) Helpers.findViewByName(activity.context, activity.context.getResources(), Helpers.concatIntSuffix("txtProductName", firstEmptySlotProductId), "id", activity);
                            txtProductName.setText(products.getProductName());
                            txtProductName.setOnClickListener(new ProductionActionClickListener(activity, idFactory, firstEmptySlotProductId));

                            int priceId = activity.context.getResources().getIdentifier("txtPrice" + firstEmptySlotProductId, "id", activity.context.getPackageName());
                            String productPrice = products.getProductPrice();
                            TextView txtPrice = activity.findViewById(priceId);
                            txtPrice.setText(UtilitiesInternational.getFormattedCurrency(activity.getApplicationContext(), Utilities.formatDecimal2(productPrice)));
                            txtPrice.setTypeface(null, 1);
                            txtPrice.setTextSize(0, activity.getResources().getDimension(R.dimen.font_normal));
                            txtPrice.setOnClickListener(new ProductionSecondaryClickListener(activity, idFactory, firstEmptySlotProductId));

                            ((TextView) Helpers.findViewByName(activity.context, activity.context.getResources(), "txtProductMaxProduction" + firstEmptySlotProductId, "id", activity)).setText("0");

                            ((TextView) Helpers.findViewByName(activity.context, activity.context.getResources(), "txtProductEarnings" + firstEmptySlotProductId, "id", activity)).setText(activity.getString(R.string.notavaialable));

                            TextView titleNewProduction = (TextView) Helpers.findViewByName(activity.context, activity.context.getResources(), "titleNewProduction" + firstEmptySlotProductId, "id", activity);
                            // The slot number is passed in the product position, together with the
                            // activity's current industry ids, which LoadProductsTask last set
                            // from the final configured row.
                            int productLevelAvailability = daoConfiguration.getProductLevelAvailability(activity.companyId, activity.industryTypeId, activity.industryId, firstEmptySlotProductId);
                            titleNewProduction.setText(activity.getResources().getString(R.string.AvailableAtLevel) + " " + productLevelAvailability);

                            ((SeekBar) Helpers.findViewByName(activity.context, activity.context.getResources(), "seekProduction" + firstEmptySlotProductId, "id", activity)).setVisibility(View.GONE);

                            String insertManuallyName = Helpers.hideAndConcat((TextView) Helpers.findViewByName(activity.context, activity.context.getResources(), "txtProductProduction" + firstEmptySlotProductId, "id", activity), View.GONE, "txtInsertManually", firstEmptySlotProductId);
                            ((TextView) Helpers.findViewByName(activity.context, activity.context.getResources(), insertManuallyName, "id", activity)).setVisibility(View.GONE);
                        }
                        firstEmptySlotIndex++;
                    }
                    // With five entries the loop leaves firstEmptySlotIndex at 6, so filledSlots
                    // is 5 and slots 6, 7 and 8 are hidden below. With exactly eight entries
                    // nothing is hidden.
                    int filledSlots = firstEmptySlotIndex - 1;
                    Helpers.logInt("Product Count ", filledSlots, FactoryProductionActivity.TAG_LOG);
                    if (filledSlots != 8) {
                        boolean hiding = true;
                        int hiddenSlot = filledSlots + 1;
                        // Hide the remaining slots up to the eighth
                        while (hiding) {
                            Log.d(FactoryProductionActivity.TAG_LOG, "showProduct - Hide IDProduct " + hiddenSlot);
                            // Each hideAndConcat call is given a slot view, View.GONE and the next
                            // view's prefix and slot number. The returned string names the next
                            // view looked up, walking through production, max production,
                            // earnings, title, seek bar, manual field and finally the
                            // group_productA group.
                            String viewName = Helpers.hideAndConcat((TextView) Helpers.findViewByName(activity.context, activity.context.getResources(), "txtProductName" + hiddenSlot, "id", activity), View.GONE, "txtProductProduction", hiddenSlot);
                            viewName = Helpers.hideAndConcat((TextView) Helpers.findViewByName(activity.context, activity.context.getResources(), viewName, "id", activity), View.GONE, "txtProductMaxProduction", hiddenSlot);
                            viewName = Helpers.hideAndConcat((TextView) Helpers.findViewByName(activity.context, activity.context.getResources(), viewName, "id", activity), View.GONE, "txtProductEarnings", hiddenSlot);
                            viewName = Helpers.hideAndConcat((TextView) Helpers.findViewByName(activity.context, activity.context.getResources(), viewName, "id", activity), View.GONE, "titleNewProduction", hiddenSlot);
                            viewName = Helpers.hideAndConcat((TextView) Helpers.findViewByName(activity.context, activity.context.getResources(), viewName, "id", activity), View.GONE, "seekProduction", hiddenSlot);
                            ((SeekBar) Helpers.findViewByName(activity.context, activity.context.getResources(), viewName, "id", activity)).setVisibility(View.GONE);
                            viewName = Helpers.hideAndConcat((TextView) Helpers.findViewByName(activity.context, activity.context.getResources(), "txtInsertManually" + hiddenSlot, "id", activity), View.GONE, "group_productA", hiddenSlot);
                            ((Group) Helpers.findViewByName(activity.context, activity.context.getResources(), viewName, "id", activity)).setVisibility(View.GONE);
                            // Slot 8 is the last one handled, so the loop ends after processing
                            // it.
                            if (hiddenSlot == 8) {
                                hiding = false;
                            }
                            hiddenSlot++;
                        }
                    }
                }
            }
            ((CheckBox) FactoryProductionActivity.this.findViewById(R.id.checkbox)).setText(FactoryProductionActivity.this.getString(R.string.ApplyToSimilarFactory) + " " + FactoryProductionActivity.this.similarFactoriesCount + " " + FactoryProductionActivity.this.getString(R.string.factories));
            // Reached after the slot loop and after the labeled break alike, so in both cases the
            // checkbox label is filled with similarFactoriesCount and the loader shown in onCreate
            // is dismissed.
            FactoryProductionActivity.this.loader.DismissLoader(FactoryProductionActivity.this.getApplicationContext());
            super.onPostExecute("");
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }
    }

    /**
     * Recomputes the summary off the UI thread through updateSummary, then shows the new amount,
     * the confirm state and the return value.
     */
    public class ShowChangesTask extends AsyncTask {
        public ShowChangesTask(Context context) {
            new WeakReference<>(context);
        }

        @Override
        public Object doInBackground(Object[] params) {
            FactoryProductionActivity.updateSummary(FactoryProductionActivity.this);
            return "";
        }

        @Override
        public void onPostExecute(Object obj) {
            if (FactoryProductionActivity.this.context == null) {
                super.onPostExecute("");
                return;
            }
            // Parses the strings updateSummary just wrote. Because of the serial executor, this
            // task runs after LoadProductsTask has filled productsById.
            BigInteger productionSelected = new BigInteger(FactoryProductionActivity.this.productionSelectedTotal);
            BigInteger maxProduction = new BigInteger(FactoryProductionActivity.this.maxProductionSnapshot);
            TextView textView = FactoryProductionActivity.this.findViewById(R.id.txtNewAmount);
            // The confirm button is looked up again and reassigned to the shared field before
            // being enabled or disabled.
            FactoryProductionActivity.this.btnConfirm = FactoryProductionActivity.this.findViewById(R.id.btnConfirm);
            String formatDecimalMaxPrecision = Utilities.formatDecimalMaxPrecision(String.valueOf(productionSelected));
            String formatDecimalMaxPrecision2 = Utilities.formatDecimalMaxPrecision(String.valueOf(maxProduction));
            Helpers.logBigInteger("ShowChanges FactoryProductionSelected ", productionSelected, FactoryProductionActivity.TAG_LOG);
            Log.d(FactoryProductionActivity.TAG_LOG, "ShowChanges FactoryMaxProduction " + maxProduction);
            int color = FactoryProductionActivity.this.getResources().getColor(R.color.bsk_red);
            int color2 = FactoryProductionActivity.this.getResources().getColor(R.color.bsk_light_green);
            String newAmountText;
            // Within the tolerance band, the factory maximum is shown in light green and confirm
            // is enabled. Outside it, the selected total is shown in red and confirm is disabled,
            // so the user sees the amount that broke the limit.
            if (FactoryProductionActivity.this.canSetProduction) {
                newAmountText = Helpers.newBuilderFromStrings(formatDecimalMaxPrecision2, " ").append(FactoryProductionActivity.this.getString(R.string.pieces)).toString();
                textView.setTextColor(color2);
                FactoryProductionActivity.this.btnConfirm.setEnabled(true);
            } else {
                textView.setTextColor(color);
                newAmountText = formatDecimalMaxPrecision + " " + FactoryProductionActivity.this.getString(R.string.pieces);
                FactoryProductionActivity.this.btnConfirm.setEnabled(false);
            }
            textView.setText(newAmountText);

            textView = FactoryProductionActivity.this.findViewById(R.id.txtReturn);
            // returnAmount is the summed earnings from updateSummary, formatted as currency.
            BigInteger returnValue = new BigInteger(FactoryProductionActivity.this.returnAmount);
            textView.setText(UtilitiesInternational.getFormattedCurrency(FactoryProductionActivity.this.getApplicationContext(), Utilities.formatDecimalMaxPrecision(String.valueOf(returnValue))));
            super.onPostExecute("");
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }
    }

    /**
     * Saves the chosen split in the background and refreshes the production state afterwards. The
     * loader it dismisses is the one the confirm click shows before queuing it.
     */
    public class ApplyProductionTask extends AsyncTask {

        @Override
        public Object doInBackground(Object[] params) {
            // When the application context is null, the loader is dismissed here and nothing is
            // saved.
            if (FactoryProductionActivity.this.getApplicationContext() == null) {
                FactoryProductionActivity.this.loader.DismissLoader(FactoryProductionActivity.this.getApplicationContext());
                return null;
            }
            Helpers.logBooleanAppend(Helpers.newBuilderFromString("applyToSimilarProducts "), FactoryProductionActivity.this.applyToSimilar, FactoryProductionActivity.TAG_LOG);
            if (FactoryProductionActivity.this.applyToSimilar) {
                Cursor cursor = FactoryProductionActivity.this.getSimilarFactoriesCursor();
                FactoriesManager factoriesManager = FactoriesManager.get(FactoryProductionActivity.this.context);
                while (cursor.moveToNext()) {
                    int factoryIdCursor = cursor.getInt(cursor.getColumnIndex("IDFactory"));
                    // Passes -1 for industry type, industry and level, unlike the count in
                    // LoadProductsTask, which passes each row's values. The set of factories saved
                    // is therefore decided by a different call than the set counted in the label.
                    if (factoriesManager.FactoryCanSetProduction(factoryIdCursor, -1, -1, -1)) {
                        FactoryProductionActivity.this.saveProductionForFactory(factoryIdCursor);
                    }
                }
                cursor.close();
            } else {
                // Without applyToSimilar, only the factory this screen was opened for is written.
                FactoryProductionActivity.this.saveProductionForFactory(FactoryProductionActivity.this.factoryId);
            }
            return "ok";
        }

        @Override
        public void onPostExecute(Object obj) {
            if (FactoryProductionActivity.this.getApplicationContext() == null) {
                super.onPostExecute(null);
                return;
            }
            // The state is refreshed again once the saves are done, after the immediate refresh
            // made by the confirm click.
            FactoryProductionActivity.refreshProductionState(FactoryProductionActivity.this);
            FactoryProductionActivity.this.loader.DismissLoader(FactoryProductionActivity.this.getApplicationContext());
            super.onPostExecute((String) obj);
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }
    }

    /**
     * Per-slot values as loaded, with amounts kept as decimal strings. idProduct holds the slot
     * number LoadProductsTask passes, and progress is the only field changed afterwards, through
     * setProgress.
     */
    public class Products {
        public int idFactory;
        public int idProduct;
        public boolean owned;
        public String productName;
        public String productPrice;
        public int levelAvailability;
        public int progress;
        public String singleProductEarnings;
        public String maxProduction;
        public String productionPerHour;
        public String maxProductionPercent;

        /**
         * The parameters after productName come in this order: price, trend, max production,
         * production per hour, progress, level availability, max production percent, earnings.
         * productTrend is stored in trend.
         */
        public Products(int idFactory, int idProduct, boolean owned, String productName, String productPrice, String productTrend, String maxProduction, String productionPerHour, int Prog, int LevelAvailability, String maxProductionPercent, String singleProductEranings) {
            this.idFactory = idFactory;
            this.idProduct = idProduct;
            this.owned = owned;
            this.productName = productName;
            this.productPrice = productPrice;
            this.trend = productTrend;
            this.maxProduction = maxProduction;
            this.productionPerHour = productionPerHour;
            this.progress = Prog;
            this.levelAvailability = LevelAvailability;
            this.maxProductionPercent = maxProductionPercent;
            this.singleProductEarnings = singleProductEranings;
        }

        public int getIDFactory() {
            return this.idFactory;
        }

        public int getIDProduct() {
            return this.idProduct;
        }

        public boolean isOwned() {
            return this.owned;
        }

        public String getProductName() {
            return this.productName;
        }

        public String getProductPrice() {
            return this.productPrice;
        }

        /**
         * Declared here among the getters, but assigned in the constructor like the other fields.
         */
        public String trend;

        public String getTrend() {
            return this.trend;
        }

        public String getMaxProduction() {
            return this.maxProduction;
        }

        public String getProductionPerHour() {
            return this.productionPerHour;
        }

        /**
         * Each read is logged, so the summing loops log once per slot every time they run.
         */
        public int getProgress() {
            Helpers.logAppendedInt(Helpers.newBuilderFromString("Class Products - getProgress "), this.progress, FactoryProductionActivity.TAG_LOG);
            return this.progress;
        }

        /**
         * The Integer argument is unboxed on assignment, so passing null throws
         * NullPointerException.
         */
        public void setProgress(Integer progress) {
            this.progress = progress;
            Log.d(FactoryProductionActivity.TAG_LOG, "Class Products - setProgress " + progress);
            Helpers.logAppendedInt(Helpers.newBuilderFromString("Class Products - this.setProgress "), this.progress, FactoryProductionActivity.TAG_LOG);
        }

        public int getLevelAvailability() {
            return this.levelAvailability;
        }

        public String getMaxProductionPercent() {
            return this.maxProductionPercent;
        }

        public String getSingleProductEarnings() {
            return this.singleProductEarnings;
        }
    }

    /**
     * Static so ShowChangesTask can run it off the UI thread. It writes productionSelectedTotal,
     * maxProductionSnapshot, canSetProduction and returnAmount and touches no views.
     */
    public static void updateSummary(FactoryProductionActivity activity) {
        BigInteger totalSelected = activity.getTotalProductionSelected();
        BigInteger maxProduction = new BigInteger(activity.factoryMaxProduction);
        activity.productionSelectedTotal = String.valueOf(totalSelected);
        activity.maxProductionSnapshot = String.valueOf(maxProduction);
        Log.d(TAG_LOG, "setSummary count " + activity.productsById.size());
        // A positive difference means more is selected than the factory maximum allows; a negative
        // one means less is selected.
        BigInteger difference = totalSelected.subtract(maxProduction);
        Log.d(TAG_LOG, "setSummary FactoryMaxProduction length " + String.valueOf(maxProduction).length());
        String upperLimit;
        String lowerLimit;
        // Larger factories get a wider tolerance around their maximum production
        if (String.valueOf(maxProduction).length() > 11) {
            upperLimit = "8000000000";
            lowerLimit = "-8000000000";
        } else {
            upperLimit = "400000000";
            lowerLimit = "-400000000";
        }
        // A maximum of 100000000000 has 12 digits, so the band is plus or minus 8000000000. A
        // selected total of 109000000000 gives a difference of 9000000000, above the upper limit,
        // so canSetProduction becomes false. A total of 95000000000 gives -5000000000 and keeps it
        // true.
        BigInteger upperLimitValue = new BigInteger(upperLimit);
        BigInteger lowerLimitValue = new BigInteger(lowerLimit);
        // Both limits are inclusive: a difference exactly equal to either limit still sets
        // canSetProduction to true.
        if (difference.compareTo(upperLimitValue) == 1) {
            activity.canSetProduction = false;
        } else if (difference.compareTo(lowerLimitValue) == -1) {
            activity.canSetProduction = false;
        } else {
            activity.canSetProduction = true;
        }
        // For each owned product row, adds singleProductEarnings times the selected amount divided
        // by ESPONENTIAL_FACTOR, truncating per product. productsById is looked up with the
        // IDProduct column value, and an entry with empty earnings makes new BigInteger throw.
        Cursor factoryProducts = DAOProducts.get(activity.context).getProductsByFactory(activity.factoryId);
        String earnings = String.valueOf(BigInteger.ZERO);
        while (factoryProducts.moveToNext()) {
            Integer productId = Helpers.getIntColumn(factoryProducts, "IDProduct");
            BigInteger productionSelected = activity.getProductionSelected(productId);
            Products products = (Products) activity.productsById.get(productId);
            earnings = Helpers.addBigIntegerToString(earnings, new BigInteger(products.getSingleProductEarnings()).multiply(productionSelected).divide(GeneralSettings.ESPONENTIAL_FACTOR));
        }
        factoryProducts.close();
        activity.returnAmount = String.valueOf(new BigInteger(earnings));
    }

    /**
     * The loop body runs before the stop test, so slot 1 is always summed. When productCount is 0
     * the loop still makes that single pass, and a missing slot adds zero.
     */
    public final BigInteger getTotalProductionSelected() {
        Boolean keepGoing = Boolean.TRUE;
        String total = String.valueOf(BigInteger.ZERO);
        int i = 1;
        while (keepGoing.booleanValue()) {
            Log.d(TAG_LOG, "getFactoryProductionSelected ProductCount " + this.productCount + " count " + i);
            String productSelected = String.valueOf(getProductionSelected(Integer.valueOf(i)));
            Log.d(TAG_LOG, "getFactoryProductionSelected product production selected " + productSelected);
            BigInteger newTotal = Helpers.addBigInteger(productSelected, new BigInteger(total));
            Log.d(TAG_LOG, "getFactoryProductionSelected newFactoryProductionSelected " + newTotal);
            total = String.valueOf(newTotal);
            Log.d(TAG_LOG, "getFactoryProductionSelected ProductCount " + this.productCount + " count " + i);
            if (this.productCount <= i) {
                keepGoing = Boolean.FALSE;
            }
            i++;
        }
        return new BigInteger(total);
    }

    /**
     * Returns how much of the factory maximum is left for one slot once all other slots are
     * counted. The result is in unscaled units; updateProductionFromSeekBar multiplies it by
     * ESPONENTIAL_THOUSAND before use.
     */
    public final BigInteger getMaxProductionToFill(Integer productIndex) {
        Boolean keepGoing = Boolean.TRUE;
        String total = String.valueOf(BigInteger.ZERO);
        int i = 1;
        while (keepGoing.booleanValue()) {
            // Sum the production of every product except the given one
            if (i != productIndex.intValue()) {
                Log.d(TAG_LOG, "getMaxProductProductionWithSelected ProductCount " + this.productCount + " count " + i);
                BigInteger newTotal = Helpers.addBigInteger(String.valueOf(getProductionSelected(Integer.valueOf(i))), new BigInteger(total));
                Log.d(TAG_LOG, "getMaxProductProductionWithSelected newFactoryProductionSelected " + newTotal);
                total = String.valueOf(newTotal);
                Log.d(TAG_LOG, "getMaxProductProductionWithSelected ProductCount " + this.productCount + " count " + i);
                Helpers.logConcatenated("getMaxProductProductionWithSelected strFactoryProductionSelected ", total, TAG_LOG);
            }
            // The stop test is an exact equality. With productCount 3 and productIndex 2, the loop
            // sums slots 1 and 3 and ends when i reaches 3.
            if (this.productCount == i) {
                keepGoing = Boolean.FALSE;
            }
            i++;
        }
        BigInteger productionSelected = new BigInteger(total);
        BigInteger factoryMaxProductionValue = new BigInteger(this.factoryMaxProduction);
        BigInteger subtract = factoryMaxProductionValue.subtract(productionSelected);
        Helpers.logBigInteger("getMaxProductProductionWithSelected FactoryProductionSelected ", productionSelected, TAG_LOG);
        Helpers.logBigInteger("getMaxProductProductionWithSelected FactoryMaxProduction ", factoryMaxProductionValue, TAG_LOG);
        Log.d(TAG_LOG, "getMaxProductProductionWithSelected ProductionDifference " + subtract);
        // If the other slots alone exceed the factory maximum, nothing is left for this slot.
        if (productionSelected.compareTo(factoryMaxProductionValue) == 1) {
            return BigInteger.ZERO;
        }
        Products products = (Products) this.productsById.get(productIndex);
        BigInteger productMaxProduction = new BigInteger(products.getMaxProduction());
        Helpers.logBigInteger("getMaxProductProductionWithSelected MaxProductProduction ", productMaxProduction, TAG_LOG);
        // Write the factor as K. A factory maximum of 10K with others at 4K leaves 6K. With a
        // product max of 5, 6K exceeds 5K and 5 is returned; with a product max of 8 it does not,
        // and 6 is returned from the division below.
        if (subtract.compareTo(productMaxProduction.multiply(GeneralSettings.ESPONENTIAL_THOUSAND)) == 1) {
            Helpers.logBigInteger("getMaxProductProductionWithSelected MaxProductProduction ", productMaxProduction, TAG_LOG);
            return productMaxProduction;
        }
        // Integer division truncates, so a leftover below one ESPONENTIAL_THOUSAND step becomes
        // zero.
        BigInteger divide = factoryMaxProductionValue.subtract(productionSelected).divide(GeneralSettings.ESPONENTIAL_THOUSAND);
        Helpers.logBigInteger("getMaxProductProductionWithSelected ProductProductionToFill ", divide, TAG_LOG);
        return divide;
    }

    /**
     * Turns a slot's progress into an amount of the scaled factory maximum. Progress times
     * maxProductionPercent is divided by ESPONENTIAL_FACTOR, then the factory maximum times that
     * share is divided by ESPONENTIAL_FACTOR_MAX_PRECISION. Both divisions truncate toward zero.
     */
    public final BigInteger getProductionSelected(Integer productIndex) {
        Products products = (Products) this.productsById.get(productIndex);
        // Slots absent from the map contribute zero, which lets the summing loops run past the
        // filled slots.
        if (products == null) {
            return BigInteger.ZERO;
        }
        int progress = products.getProgress();
        BigInteger maxProductionPercent = new BigInteger(products.getMaxProductionPercent());
        BigInteger progressValue = new BigInteger(String.valueOf(progress)).multiply(maxProductionPercent).divide(GeneralSettings.ESPONENTIAL_FACTOR);
        BigInteger factoryProduction = new BigInteger(this.factoryMaxProduction);
        BigInteger productionSelected = factoryProduction.multiply(progressValue).divide(GeneralSettings.ESPONENTIAL_FACTOR_MAX_PRECISION);
        Log.d(TAG_LOG, "getProductionSelected - New ProductionManager IDProduct " + productIndex);
        Helpers.logBigInteger("getProductionSelected - New ProductionManager MaxProductionPercent ", maxProductionPercent, TAG_LOG);
        Helpers.logInt("getProductionSelected - New ProductionManager Progress ", progress, TAG_LOG);
        Helpers.logBigInteger("getProductionSelected - New ProductionManager BIProgress ", progressValue, TAG_LOG);
        Helpers.logBigInteger("getProductionSelected - New ProductionManager FactoryProduction ", factoryProduction, TAG_LOG);
        Helpers.logBigInteger("getProductionSelected - New ProductionManager ProductionSelected: ", productionSelected, TAG_LOG);
        return productionSelected;
    }

    /**
     * The inverse step used after clamping: production times ESPONENTIAL_FACTOR divided by the
     * slot's max production. A zero max production makes divide throw ArithmeticException, and a
     * missing slot throws NullPointerException.
     */
    public final BigInteger getProgressByProduction(int productIndex, BigInteger production) {
        Helpers.logBigInteger("getProgressByProduction - ProductionManager ", production, TAG_LOG);
        Products products = (Products) this.productsById.get(Integer.valueOf(productIndex));
        Log.d(TAG_LOG, "getProgressByProduction - ProductMaxProduction " + products.getMaxProduction());
        return production.multiply(GeneralSettings.ESPONENTIAL_FACTOR).divide(new BigInteger(products.getMaxProduction()));
    }

    public final void onSummaryUpdated() {
    }

    /**
     * Called with a slot number. When the sum of all slots exceeds the factory maximum, this slot
     * is clamped to what remains; otherwise its current amount is shown unchanged. It always
     * returns true.
     */
    public final boolean updateProductionFromSeekBar(Integer productIndex) {
        TextView textView = (TextView) Helpers.findViewByName(this.context, this.context.getResources(), Helpers.concatInteger("txtProductProduction", productIndex), "id", this);
        SeekBar seekBar = (SeekBar) Helpers.findViewByName(this.context, this.context.getResources(), Helpers.concatInteger("seekProduction", productIndex), "id", this);
        BigInteger totalProductionSelected = getTotalProductionSelected();
        BigInteger factoryMaxProductionValue = new BigInteger(this.factoryMaxProduction);
        String productionSelected;
        Products products = (Products) this.productsById.get(productIndex);
        if (totalProductionSelected.compareTo(factoryMaxProductionValue) == 1) {
            // Over the factory limit: clamp the product to what is still free
            productionSelected = String.valueOf(getMaxProductionToFill(productIndex).multiply(GeneralSettings.ESPONENTIAL_THOUSAND));
            Log.d(TAG_LOG, "UpdateDataFromSeekBar - strProductionSelected - " + productionSelected);
            int index = productIndex;
            BigInteger productionValue = new BigInteger(productionSelected);
            getMaxProductionToFill(productIndex);
            // The clamped amount is turned back into a progress and written to both the Products
            // entry and the bar, so later sums use the clamped value. Integer.parseInt throws if
            // that progress exceeds the int range.
            BigInteger progressByProduction = getProgressByProduction(index, productionValue);
            Log.d(TAG_LOG, "UpdateDataFromSeekBar - newProgress - " + progressByProduction);
            products.setProgress(Integer.parseInt(String.valueOf(progressByProduction)));
            seekBar.setProgress(Integer.parseInt(String.valueOf(progressByProduction)));
        } else {
            productionSelected = String.valueOf(getProductionSelected(productIndex));
            Helpers.logConcatenated("UpdateDataFromSeekBar - you can set progress - production selected", productionSelected, TAG_LOG);
        }
        BigInteger newProduction = new BigInteger(productionSelected);
        Log.d(TAG_LOG, "UpdateDataFromSeekBar - New ProductionManager Progress: ProductionSelected - " + newProduction);
        // Either branch ends by showing the slot's resulting amount next to the new-amount label.
        textView.setText(getString(R.string.CustomizeNewAmount) + " " + Utilities.formatDecimalMaxPrecision(String.valueOf(newProduction)));
        return true;
    }

    /**
     * The caller owns the returned cursor and must close it; both tasks do. The level passed to
     * getFactoriesByLevel comes from the configuration for this factory's own level.
     */
    public final Cursor getSimilarFactoriesCursor() {
        DAOConfiguration daoConfiguration = DAOConfiguration.get(this.context);
        DAOFactories daoFactories = DAOFactories.get(this.context);
        int factoryLevel = daoFactories.getFactoryLevel(this.factoryId);
        int levelForSimilarFactory = daoConfiguration.getLevelForSimilarFactory(this.companyId, this.industryTypeId, this.industryId, factoryLevel);
        return daoFactories.getFactoriesByLevel(this.companyId, this.industryTypeId, this.industryId, levelForSimilarFactory);
    }

    /**
     * Copies the current factory's slot progress onto targetFactoryId, then records the change in
     * the queue, the daily missions and the application context. Each product row of this factory
     * drives one production update on the target.
     */
    public final void saveProductionForFactory(int targetFactoryId) {
        DAOProducts daoProducts = DAOProducts.get(this.context);
        // The products of the current factory are applied to the target factory
        Cursor factoryProducts = daoProducts.getProductsByFactory(this.factoryId);
        while (factoryProducts.moveToNext()) {
            int productId = factoryProducts.getInt(factoryProducts.getColumnIndex("IDProduct"));
            // The target's previous production is read before UpdateProduction overwrites it, so
            // the "0" check below sees the old value.
            String productProduction = daoProducts.getProduction(targetFactoryId, productId);
            int progress = ((Products) this.productsById.get(Integer.valueOf(productId))).getProgress();
            Log.d(TAG_LOG, "getSeekbarProgress - IDProduct : " + productId);
            Log.d(TAG_LOG, "getSeekbarProgress - New ProductionManager Progress: " + progress);
            String progressValue = String.valueOf(progress);
            // The stored production per hour is the slot's progress divided by
            // ESPONENTIAL_THOUSAND, truncated, not the amount returned by getProductionSelected.
            String productionPerHour = String.valueOf(new BigInteger(progressValue).divide(GeneralSettings.ESPONENTIAL_THOUSAND));
            daoProducts.UpdateProduction(this.industryId, targetFactoryId, productId, productionPerHour);
            // Only a product whose previous production was the string "0" gets its last-production
            // time set to serverDateTime. A product that was already producing keeps its earlier
            // timestamp.
            if (productProduction.equals("0")) {
                daoProducts.UpdateDateTimeLastProd(this.industryId, targetFactoryId, productId, this.serverDateTime);
            }
        }
        factoryProducts.close();
        String startDateTime = this.serverDateTime;
        // The queue message spans 86400 seconds, that is 24 hours, from serverDateTime.
        String endDateTime = Utilities.addSecond(startDateTime, 86400);
        DAOQueue.get(this.context).createNewQueueMessage(Integer.valueOf(this.companyId), startDateTime, endDateTime, Integer.valueOf(18), null, Integer.valueOf(targetFactoryId), null, null);
        DailyMissionsManager.get(this.context).UpdateDailyMissions(this.companyId, 6, 1);
        ((FactoriesContext) this.context.getApplicationContext()).SetProduction(this.companyId, targetFactoryId, this.serverDateTime, true);
    }

    /**
     * Input type 18 combines the number class with the password variation, which gives a numeric
     * keyboard. PlainTextTransformation then keeps the typed digits readable.
     */
    public final void setupManualInsert(int productIndex) {
        EditText editText = (EditText) Helpers.findViewByName(this.context, this.context.getResources(), Helpers.concatIntSuffix("txtInsertManually", productIndex), "id", this);
        editText.setInputType(18);
        editText.setTransformationMethod(new PlainTextTransformation());
        editText.addTextChangedListener(new ProductionInputWatcher(this, editText, productIndex));
        editText.setOnEditorActionListener(new ConsumeEditorActionListener(this));
    }

    /**
     * Starts the assistant screen only when AssistantManager returns an intent for these
     * arguments; otherwise it does nothing.
     */
    public final void showAssistant() {
        Intent assistantCustomIntent = AssistantManager.get(getApplicationContext()).getAssistantCustomIntent(this, 102, 1);
        if (assistantCustomIntent != null) {
            startActivity(assistantCustomIntent);
        }
    }

    /**
     * Runs from onCreate, after each confirm click and after each save completes. Each run sets
     * fresh click listeners, which replace the earlier ones on the same buttons.
     */
    public final void updateProductionState() {
        TextView txtSetProductionState = findViewById(R.id.txtSetProductionState);
        FactoriesManager factoriesManager = FactoriesManager.get(this.context);
        Boolean canSet = Boolean.valueOf(factoriesManager.FactoryCanSetProduction(Integer.valueOf(this.factoryId), -1, -1, -1));
        if (canSet) {
            this.btnReset.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DAOProducts daoProducts = DAOProducts.get(FactoryProductionActivity.this.context);
                    Log.d(FactoryProductionActivity.TAG_LOG, "Reset - Starting");
                    Cursor productsByFactory = daoProducts.getProductsByFactory(FactoryProductionActivity.this.factoryId);
                    // The IDProduct value is used as the view suffix, so the reset clears the bar
                    // and manual field whose number matches each owned product id.
                    while (productsByFactory.moveToNext()) {
                        int productId = productsByFactory.getInt(productsByFactory.getColumnIndex("IDProduct"));
                        ((SeekBar) Helpers.findViewByName(FactoryProductionActivity.this.context, FactoryProductionActivity.this.context.getResources(), Helpers.concatIntSuffix("seekProduction", productId), "id", FactoryProductionActivity.this)).setProgress(0);
                        ((EditText) Helpers.findViewByName(FactoryProductionActivity.this.context, FactoryProductionActivity.this.context.getResources(), "txtInsertManually" + productId, "id", FactoryProductionActivity.this)).setText("");
                    }
                    productsByFactory.close();
                }
            });
            this.btnConfirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A missing serverDateTime blocks the save and leads to the offline alert
                    // below.
                    boolean started = true;
                    if (FactoryProductionActivity.this.serverDateTime == null) {
                        started = false;
                    } else {
                        FactoryProductionActivity.this.loader.ShowLoader(FactoryProductionActivity.this);
                        new ApplyProductionTask().execute(new String[]{"ACTION_FOR_INIT"});
                    }
                    // Runs right after the task is queued, before its saves finish.
                    // ApplyProductionTask.onPostExecute updates the state again once they
                    // complete.
                    if (started) {
                        FactoryProductionActivity.this.updateProductionState();
                        // The done alert is shown only while the intent field is null.
                        if (FactoryProductionActivity.this.intent == null) {
                            String string = FactoryProductionActivity.this.getString(R.string.CustomizeProductionDone);
                            UtilitiesInteraction.showAlert(FactoryProductionActivity.this.findViewById(android.R.id.content), string, true);
                        }
                        FactoryProductionActivity.this.showAssistant();
                        return;
                    }
                    String string2 = FactoryProductionActivity.this.getString(R.string.Offline);
                    UtilitiesInteraction.showAlert(FactoryProductionActivity.this.findViewById(android.R.id.content), string2, false);
                }
            });
            txtSetProductionState.setVisibility(View.GONE);
            return;
        }
        // The factory may not change production yet: both buttons are hidden and a countdown text
        // takes their place.
        this.btnReset.setVisibility(View.GONE);
        this.btnConfirm.setVisibility(View.GONE);
        txtSetProductionState.setVisibility(View.VISIBLE);
        // Counts the seconds from serverDateTime to the time the factory may set production.
        // getShortTime formats that number for the countdown text.
        int secondsDifference = Utilities.secondsDifference(Utilities.ConvertToDate(factoriesManager.getDateTimeFactoryCanSetProduction(this.factoryId)), Utilities.ConvertToDate(this.serverDateTime));
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(getString(R.string.SetProductionStart));
        stringBuilder.append(" ");
        Helpers.appendResourceText(this.context, R.string.in, stringBuilder, " ");
        txtSetProductionState.setText(stringBuilder.append(Utilities.getShortTime(this.context, String.valueOf(secondsDifference))).toString());
    }

    /**
     * A static entry point that ApplyProductionTask.onPostExecute uses to rerun
     * updateProductionState on this activity.
     */
    public static void refreshProductionState(FactoryProductionActivity factoryProductionActivity) {
        factoryProductionActivity.updateProductionState();
    }
}
