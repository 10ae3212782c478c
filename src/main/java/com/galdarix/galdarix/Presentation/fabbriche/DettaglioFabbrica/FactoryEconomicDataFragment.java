/*
 * Shows a factory's economic figures and loads them off the main thread. The factory id comes from
 * the fragment arguments. After the activity is created, showData posts a 100 ms delayed Runnable,
 * and that Runnable starts EconomicDataLoadTask. The task's doInBackground reads earnings, costs,
 * hourly figures, correction percentages and balance-sheet costs from the DAOs and the manager,
 * formats them into the String fields, and stores them there. onPostExecute then writes those
 * fields into the views held in rootView. The balance sheet and product rows are filled only while
 * balanceSheetPending is true, and the first completed load sets it to false.
 */
package com.galdarix.galdarix.Presentation.fabbriche.DettaglioFabbrica;

import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.galdarix.galdarix.DAO.DAOCorrections;
import com.galdarix.galdarix.DAO.DAOFactories;
import com.galdarix.galdarix.DAO.DAOMoney;
import com.galdarix.galdarix.DAO.DAOProducts;
import com.galdarix.galdarix.DAO.DAOUsers;
import com.galdarix.galdarix.GeneralSettings;
import com.galdarix.galdarix.Manager.FactoriesManager;
import com.galdarix.galdarix.R;
import com.galdarix.galdarix.Utilities.Utilities;
import com.galdarix.galdarix.Utilities.UtilitiesInternational;

import app.factories.dialog.DialogDismissListener;
import app.helpers.Helpers;

import java.math.BigInteger;

public class FactoryEconomicDataFragment extends Fragment {
    /**
     * Returns the hosting activity, which is null when the fragment is detached; the load steps
     * check it before touching the UI.
     */
    public androidx.fragment.app.FragmentActivity getLifecycleActivity() { return getActivity(); }
    public static final String TAG_LOG = FactoryEconomicDataFragment.class.getSimpleName();

    /**
     * Holds the same key as the "factory" literal that newInstance writes and onCreateView reads,
     * so the three must stay in step.
     */
    public static String factoryArgKey = "factory";
    public View rootView;
    public int factoryId;
    public Context context;
    public int userId;
    /**
     * Fiscal period of the active user, read in the background and shown as the period label.
     */
    public int fiscalPeriod;
    /**
     * Holds the raw earnings string from DAOMoney, not a formatted one, because onPostExecute both
     * formats it and parses it as a BigInteger to pick the text colour.
     */
    public String earningBeforeTaxes;
    public String earningBeforeTaxesLastPeriod;
    public String infrastructuresCost;
    public String returnPerHour;
    public String costsPerHour;
    public String earningsPerHour;
    public String valueProduced;
    public String utilitiesVariation;
    public String hrCostsVariation;
    public String rawVariation;
    public String logisticVariation;
    public String productPriceVariation;
    public String salesSpeedVariation;
    public String storeVariation;
    public String productionVariation;
    /**
     * Starts true, so the first completed load fills the balance sheet and product rows;
     * onPostExecute clears it, and later loads on this instance skip that block.
     */
    public boolean balanceSheetPending = true;
    public String logisticCost;
    public String rawCost;
    public String hrCost;
    public String utilitiesCost;

    /**
     * Created anew by each showData call and used only to delay the start of the load.
     */
    public Handler handler;

    /**
     * Builds a dialog from the generic text layout and fills its title and body. Tapping the title
     * closes the dialog through DialogDismissListener. It uses fragment.context, so it depends on
     * onCreateView having run first.
     */
    public static void showInfoDialog(FactoryEconomicDataFragment fragment, String title, String text) {
        Dialog dialog = new Dialog(fragment.context);
        TextView titleTxt = (TextView) Helpers.inflateDialogContent(dialog, 0.85F, R.layout.popup_generic_text, R.id.title);
        titleTxt.setText(title);
        titleTxt.setOnClickListener(new DialogDismissListener(fragment, dialog));
        ((TextView) dialog.findViewById(R.id.valTxt)).setText(text);
        Helpers.showDialogWindow(0, dialog.getWindow(), dialog);
    }

    /**
     * Stores the factory id under "factory" in the arguments, so onCreateView can read it back
     * after the fragment is recreated.
     */
    public static FactoryEconomicDataFragment newInstance(int factoryId) {
        FactoryEconomicDataFragment fragment = new FactoryEconomicDataFragment();
        Bundle args = new Bundle();
        args.putInt("factory", factoryId);
        fragment.setArguments(args); return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        showData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.new_fragment_factory_economics_data,
                container, false);

        // Arguments are assumed present, so the fragment must be created through newInstance; a
        // missing Bundle would fail on the next line.
        Bundle args = getArguments();
        factoryId = args.getInt("factory");
        context = getContext();
        // Kept in a field because the task's onPostExecute looks up every view through rootView,
        // not through getView.
        this.rootView = rootView;

        //Factory Economic Data
        ImageView imgInfo = (ImageView)rootView.findViewById(R.id.imgInfo1); imgInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FactoryEconomicDataFragment.showInfoDialog(FactoryEconomicDataFragment.this,getString(R.string.GeneralInfo),getString(R.string.EconomicsDataInfo1));
            }

        });

        ImageView imgInfo2 = (ImageView)rootView.findViewById(R.id.imgInfo2); imgInfo2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FactoryEconomicDataFragment.showInfoDialog(FactoryEconomicDataFragment.this,getString(R.string.DecisionsImpact),getString(R.string.EconomicsDataInfo2));
            }

        });

        ImageView imgInfo3 = (ImageView)rootView.findViewById(R.id.imgInfo3); imgInfo3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FactoryEconomicDataFragment.showInfoDialog(FactoryEconomicDataFragment.this,getString(R.string.GeneralCosts),getString(R.string.EconomicsDataInfo3));
            }

        });

        ImageView imgInfo4 = (ImageView)rootView.findViewById(R.id.imgInfo4); imgInfo4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FactoryEconomicDataFragment.showInfoDialog(FactoryEconomicDataFragment.this,getString(R.string.Products),getString(R.string.EconomicsDataInfo4));
            }

        });

        // For industry type ids of 4 and above, hides the title and value views of six variations:
        // sales speed, product price, logistic, raw materials, utilities and HR. onPostExecute
        // still sets their text, but the views stay hidden.
        if (DAOFactories.get(context).getIDIndustryType(factoryId) >= 4){
            TextView titSalesSpeed = (TextView)rootView.findViewById(R.id.tit_var_sales_speed);
            TextView varSalesSpeed = (TextView)rootView.findViewById(R.id.txtVarSalesSpeed);
            TextView titProPrice = (TextView)rootView.findViewById(R.id.tit_var_product_price);
            TextView varProPrice = (TextView)rootView.findViewById(R.id.txtVarProductsPrice);
            TextView titLogistic = (TextView)rootView.findViewById(R.id.titLogisticVar);
            TextView varLogistic = (TextView)rootView.findViewById(R.id.txtLogisticVar);
            TextView titRaw = (TextView)rootView.findViewById(R.id.titRawVar);
            TextView varRaw = (TextView)rootView.findViewById(R.id.txtRawVar);
            TextView titUtilities = (TextView)rootView.findViewById(R.id.titUtilitiesVar);
            TextView varUtilities = (TextView)rootView.findViewById(R.id.txtUtilitiesVar);
            TextView titHR = (TextView)rootView.findViewById(R.id.titHRCostsVar);
            TextView varHR = (TextView)rootView.findViewById(R.id.txtHRCostsVar);

            titSalesSpeed.setVisibility(View.GONE);
            varSalesSpeed.setVisibility(View.GONE);
            titProPrice.setVisibility(View.GONE);
            varProPrice.setVisibility(View.GONE);
            titLogistic.setVisibility(View.GONE);
            varLogistic.setVisibility(View.GONE);
            titRaw.setVisibility(View.GONE);
            varRaw.setVisibility(View.GONE);
            titUtilities.setVisibility(View.GONE);
            varUtilities.setVisibility(View.GONE);
            titHR.setVisibility(View.GONE);
            varHR.setVisibility(View.GONE);
        }





        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
    }

    /**
     * Entry point for loading. It returns without doing anything unless the context, the activity
     * and the view all exist, so it is a no-op when called before onCreateView or after detach.
     */
    public void showData(){
        if (context == null) return;
        if (getLifecycleActivity() == null) return;
        if (getView() == null) return;

        // The active server id is used as the user id in every DAO and manager query of the load
        // task.
        userId = Helpers.getActiveServerId(context);
        Log.d(TAG_LOG, "Factory Performance - Economics are visible");
        // Delays the start by 100 ms on the main thread; initRunnable re-checks attachment because
        // the fragment can detach during that delay.
        handler = new Handler(); handler.postDelayed(initRunnable,100);
    }

    /**
     * Runs on the main thread, so AsyncTask.execute is called from the UI thread as it requires;
     * its string argument is not read by doInBackground.
     */
    public final Runnable initRunnable = new Runnable() {
        @Override
        public void run() {
            if (getLifecycleActivity() == null) return;
            if (getContext() == null) return;
            new EconomicDataLoadTask().execute("ACTION_FOR_INIT");
        }
    };

    /**
     * doInBackground fills the String fields and returns an empty string. onPostExecute ignores
     * that result and reads the fields, which AsyncTask makes visible on the main thread.
     */
    public class EconomicDataLoadTask extends AsyncTask<String,Void,String> {

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public String doInBackground(String... params) {

            // Each guard returns an empty string before any query, so a detached fragment leaves
            // the fields unchanged. onPostExecute still runs afterwards.
            if (context == null) return "";
            if (context.getApplicationContext() == null) return "";
            if (getLifecycleActivity() == null) return "";
            if (getView() == null) return "";

            Log.d(TAG_LOG, "Factory Performance - Economics start loading");
            DAOUsers daoUsers = DAOUsers.get(context);
            DAOMoney daoMoney = DAOMoney.get(context);
            FactoriesManager fM = FactoriesManager.get(context);

            // The current fiscal period is read once here and again for the previous-period lookup
            // and for the balance sheet.
            fiscalPeriod = daoUsers.getFiscalPeriod(userId);
            earningBeforeTaxes = daoMoney.getFactoryEarningBeforeTaxes(factoryId, fiscalPeriod);

            int period = daoUsers.getFiscalPeriod(userId);
            // Steps back to the previous period. For example, current period 3 queries period 2,
            // while current period 1 gives 0 and falls to the "not available" string.
            period--;
            if (period > 0){
                earningBeforeTaxesLastPeriod = UtilitiesInternational.getFormattedCurrency(context,Utilities.formatDecimal(daoMoney.getFactoryEarningBeforeTaxes(factoryId, period)));
            } else{
                earningBeforeTaxesLastPeriod = getString(R.string.notavaialable);
            }
            infrastructuresCost = UtilitiesInternational.getFormattedCurrency(context,Utilities.formatDecimal(daoMoney.getFactoryInfrastructuresCost(factoryId)));

            // Return, costs, earnings and value produced all come from one hourly EconomicData
            // object, each formatted as currency.
            FactoriesManager.EconomicData fED = fM.getHourEconomicData(userId,factoryId);

            returnPerHour = UtilitiesInternational.getFormattedCurrency(context,Utilities.formatDecimal(fED.getReturn()));
            costsPerHour = UtilitiesInternational.getFormattedCurrency(context,Utilities.formatDecimal(fED.getCosts()));
            earningsPerHour = UtilitiesInternational.getFormattedCurrency(context,Utilities.formatDecimal(fED.getEarnings()));
            valueProduced = UtilitiesInternational.getFormattedCurrency(context,Utilities.formatDecimal(fED.getValueProduced()));


            DAOCorrections dCor = DAOCorrections.get(context);
            BigInteger ori;


            // Each correction block below follows the same steps for one correction code. It
            // fetches that code's correction cursor, reduces it to a BigInteger impact, scales it
            // by ESPONENTIAL_HUNDRED for percent display, and closes the cursor before the next
            // query.
            Cursor factoryCorrections = dCor.getCorrections(factoryId,1);
            ori = dCor.getFactoryCorrectionsImpact(factoryCorrections);
            ori = ori.multiply(GeneralSettings.ESPONENTIAL_HUNDRED);
            factoryCorrections.close();

            productionVariation = "";
            // A positive impact gets a leading "+" before the formatted percent. Zero and negative
            // impacts are formatted with no added sign, so the last two branches produce the same
            // text.
            if (ori.compareTo(BigInteger.ZERO) == 1){
                productionVariation = Helpers.appendFormattedDecimal(ori, Helpers.newBuilderFromString("+"),"%");
            } else if ( ori.compareTo(BigInteger.ZERO) == -1){
                productionVariation = Helpers.appendFormattedDecimal(ori, new StringBuilder(),"%");

            }else{
                productionVariation = Helpers.appendFormattedDecimal(ori, new StringBuilder(),"%");
            }



            // Fills the store variation the same way as production, from correction code 25.
            Cursor storeCorrections = dCor.getCorrections(factoryId,25);
            ori = dCor.getFactoryCorrectionsImpact(storeCorrections);
            ori = ori.multiply(GeneralSettings.ESPONENTIAL_HUNDRED);
            storeCorrections.close();

            storeVariation = "";
            if (ori.compareTo(BigInteger.ZERO) == 1){
                storeVariation = Helpers.appendFormattedDecimal(ori, Helpers.newBuilderFromString("+"),"%");
            } else if ( ori.compareTo(BigInteger.ZERO) == -1){
                storeVariation = Helpers.appendFormattedDecimal(ori, new StringBuilder(),"%");

            }else{
                storeVariation = Helpers.appendFormattedDecimal(ori, new StringBuilder(),"%");
            }


            //Sales Speed
            Cursor saleSpeedCorrection = dCor.getCorrections(factoryId,32);
            Log.d(TAG_LOG, "getFactoryCorrectionsImpact Asset 25");
            // Fills the sales speed variation from the cursor for code 32.
            ori = dCor.getFactoryCorrectionsImpact(saleSpeedCorrection);
            ori = ori.multiply(GeneralSettings.ESPONENTIAL_HUNDRED);
            saleSpeedCorrection.close();

            salesSpeedVariation = "";
            if (ori.compareTo(BigInteger.ZERO) == 1){
                salesSpeedVariation = Helpers.appendFormattedDecimal(ori, Helpers.newBuilderFromString("+"),"%");
            } else if ( ori.compareTo(BigInteger.ZERO) == -1){
                salesSpeedVariation = Helpers.appendFormattedDecimal(ori, new StringBuilder(),"%");

            }else{
                salesSpeedVariation = Helpers.appendFormattedDecimal(ori, new StringBuilder(),"%");
            }


            //Products Price
            Cursor productsPriceCorrection = dCor.getCorrections(factoryId,11);
            Log.d(TAG_LOG, "getFactoryCorrectionsImpact Asset 11");
            // Fills the product price variation from the cursor for code 11.
            ori = dCor.getFactoryCorrectionsImpact(productsPriceCorrection);
            ori = ori.multiply(GeneralSettings.ESPONENTIAL_HUNDRED);
            productsPriceCorrection.close();

            productPriceVariation = "";
            if (ori.compareTo(BigInteger.ZERO) == 1){
                productPriceVariation = Helpers.appendFormattedDecimal(ori, Helpers.newBuilderFromString("+"),"%");
            } else if ( ori.compareTo(BigInteger.ZERO) == -1){
                productPriceVariation = Helpers.appendFormattedDecimal(ori, new StringBuilder(),"%");

            }else{
                productPriceVariation = Helpers.appendFormattedDecimal(ori, new StringBuilder(),"%");
            }


            //Logistic
            Cursor logisticCorrections = dCor.getCorrections(factoryId,8);
            Log.d(TAG_LOG, "getFactoryCorrectionsImpact Asset 8");
            ori = dCor.getFactoryCorrectionsImpact(logisticCorrections);
            ori = ori.multiply(GeneralSettings.ESPONENTIAL_HUNDRED);
            logisticCorrections.close();

            // Formats first and then prepends "+" only for a positive impact. This gives the same
            // result as the three-branch form used for production and store.
            logisticVariation = "";
            logisticVariation = Helpers.appendFormattedDecimal(ori, new StringBuilder(),"%");
            if (ori.compareTo(BigInteger.ZERO) == 1){
                logisticVariation = Helpers.newBuilderFromString("+").append(logisticVariation).toString();
            }


            //Raw Materials
            Cursor rawMaterialsCorrection = dCor.getCorrections(factoryId,15);
            Log.d(TAG_LOG, "getFactoryCorrectionsImpact Asset 15");
            // Fills the raw materials variation from the cursor for code 15, with the same sign
            // handling.
            ori = dCor.getFactoryCorrectionsImpact(rawMaterialsCorrection);
            ori = ori.multiply(GeneralSettings.ESPONENTIAL_HUNDRED);
            rawMaterialsCorrection.close();

            rawVariation = "";
            rawVariation = Helpers.appendFormattedDecimal(ori, new StringBuilder(),"%");
            if (ori.compareTo(BigInteger.ZERO) == 1){
                rawVariation = Helpers.newBuilderFromString("+").append(rawVariation).toString();
            }


            //Utilities
            Cursor utilitiesCorrection = dCor.getCorrections(factoryId,19);
            Log.d(TAG_LOG, "getFactoryCorrectionsImpact Asset 19");
            // Fills the utilities variation from the cursor for code 19.
            ori = dCor.getFactoryCorrectionsImpact(utilitiesCorrection);
            ori = ori.multiply(GeneralSettings.ESPONENTIAL_HUNDRED);
            utilitiesCorrection.close();

            utilitiesVariation = "";
            utilitiesVariation = Helpers.appendFormattedDecimal(ori, new StringBuilder(),"%");
            if (ori.compareTo(BigInteger.ZERO) == 1){
                utilitiesVariation = Helpers.newBuilderFromString("+").append(utilitiesVariation).toString();
            }


            //HR Costs
            Cursor intHRCorrections = dCor.getCorrections(factoryId, 5);
            Log.d(TAG_LOG, "getFactoryCorrectionsImpact Asset 5");
            // Fills the HR costs variation from the cursor for code 5.
            ori = dCor.getFactoryCorrectionsImpact(intHRCorrections);
            ori = ori.multiply(GeneralSettings.ESPONENTIAL_HUNDRED);
            intHRCorrections.close();

            hrCostsVariation = "";
            hrCostsVariation = Helpers.appendFormattedDecimal(ori, new StringBuilder(),"%");
            if (ori.compareTo(BigInteger.ZERO) == 1){
                hrCostsVariation = Helpers.newBuilderFromString("+").append(hrCostsVariation).toString();
            }



            //Balance Sheet
            int fiscalPeriod = daoUsers.getFiscalPeriod(userId);
            // Each balance-sheet cost is an aggregate for this user, factory and current fiscal
            // period, read as a BigInteger, converted to a string and formatted as currency with
            // formatDecimal1.
            BigInteger logisticCostBI = daoMoney.getAggregateValueBI(userId,"LogisticCost",1, fiscalPeriod,factoryId);
            logisticCost = UtilitiesInternational.getFormattedCurrency(context,Utilities.formatDecimal1(String.valueOf(logisticCostBI)));

            //Raw Materials
            BigInteger rawMaterialsCostBI = daoMoney.getAggregateValueBI(userId,"RawCost",1, fiscalPeriod,factoryId);
            rawCost = UtilitiesInternational.getFormattedCurrency(context,Utilities.formatDecimal1(String.valueOf(rawMaterialsCostBI)));

            //Utilities
            BigInteger utilitiesCostBI = daoMoney.getAggregateValueBI(userId,"UtilitiesCost",1, fiscalPeriod,factoryId);
            utilitiesCost = UtilitiesInternational.getFormattedCurrency(context,Utilities.formatDecimal1(String.valueOf(utilitiesCostBI)));

            //Salaries, Retributions and Leasure Time
            BigInteger hrCostBI = daoMoney.getAggregateValueBI(userId,"HRCosts",1, fiscalPeriod,factoryId);
            hrCost = UtilitiesInternational.getFormattedCurrency(context,Utilities.formatDecimal1(String.valueOf(hrCostBI)));

            return "";
        }

        @Override
        public void onPostExecute(String result) {
            // If the context or view is gone, it returns before touching rootView, so no view is
            // written for a detached fragment.
            if (context == null) {super.onPostExecute(""); return;}
            if (context.getApplicationContext() == null) return;
            if (getView() == null) {super.onPostExecute(""); return;}

            TextView fiscalPeriodTxt = (TextView) rootView.findViewById(R.id.FiscalPeriod);
            fiscalPeriodTxt.setText(String.valueOf(fiscalPeriod));

            TextView earningBTTxt = (TextView) rootView.findViewById(R.id.txtEarningBeforeTaxes);
            earningBTTxt.setText(getString(R.string.FactoryEarnings)+": "+ UtilitiesInternational.getFormattedCurrency(context,Utilities.formatDecimal(earningBeforeTaxes)));

            // A BigInteger is used to test the sign: earnings above zero turn the text green,
            // while zero or a loss turn it red.
            BigInteger bigInt = new BigInteger(earningBeforeTaxes);
            int red = getResources().getColor(R.color.bsk_red);
            int green = getResources().getColor(R.color.bsk_light_green);

            if (bigInt.compareTo(BigInteger.ZERO)  == 1){
                earningBTTxt.setTextColor(green);
            } else {
                earningBTTxt.setTextColor(red);
            }

            TextView earningBTLastTxt = (TextView) rootView.findViewById(R.id.txtEarningBeforeTaxesLastFiscalPeriod);
            earningBTLastTxt.setText(earningBeforeTaxesLastPeriod);

            TextView infraCostTxt = (TextView) rootView.findViewById(R.id.txtFactoryInfrastructuresCost);
            infraCostTxt.setText(infrastructuresCost);

            //Stats per hour
            if (context != null) {
                TextView returnPerHourTxt = (TextView) rootView.findViewById(R.id.txtReturnPerHour);
                TextView costsPerHourTxt = (TextView) rootView.findViewById(R.id.txtCostsPerHour);
                TextView earningsPerHourTxt = (TextView) rootView.findViewById(R.id.txtEarningsPerHour);

                TextView titValueProduced = (TextView) rootView.findViewById(R.id.titValueProduced);
                TextView valueProducedTxt = (TextView) rootView.findViewById(R.id.txtValueProduced);

                returnPerHourTxt.setText(returnPerHour);

                costsPerHourTxt.setText(costsPerHour);

                earningsPerHourTxt.setText(earningsPerHour);

                // The same industry-type test as in onCreateView hides the value-produced title
                // and value for type ids of 4 and above. For lower ids it shows the precomputed
                // value.
                if (DAOFactories.get(context).getIDIndustryType(factoryId) >= 4){
                    valueProducedTxt.setVisibility(View.GONE);
                    titValueProduced.setVisibility(View.GONE);

                } else{
                    valueProducedTxt.setText(valueProduced);

                }
            }

            //Effetti Scelte
            TextView utilitiesVarTxt = (TextView) rootView.findViewById(R.id.txtUtilitiesVar);
            utilitiesVarTxt.setText(utilitiesVariation);

            TextView hrCostsVarTxt = (TextView) rootView.findViewById(R.id.txtHRCostsVar);
            hrCostsVarTxt.setText(hrCostsVariation);

            TextView rawVarTxt = (TextView) rootView.findViewById(R.id.txtRawVar);
            rawVarTxt.setText(rawVariation);

            TextView logisticVarTxt = (TextView) rootView.findViewById(R.id.txtLogisticVar);
            logisticVarTxt.setText(logisticVariation);

            TextView productsPriceTxt = (TextView) rootView.findViewById(R.id.txtVarProductsPrice);
            productsPriceTxt.setText(productPriceVariation);

            TextView salesSpeedTxt = (TextView) rootView.findViewById(R.id.txtVarSalesSpeed);
            salesSpeedTxt.setText(salesSpeedVariation);

            TextView storeVarTxt = (TextView) rootView.findViewById(R.id.txtVarStore);
            storeVarTxt.setText(storeVariation);

            TextView productionVarTxt = (TextView) rootView.findViewById(R.id.txtVarProduction);
            productionVarTxt.setText(productionVariation);

            // Runs only on the first completed load. It fills the four cost lines and up to eight
            // product rows, then hides the rows that were not used.
            if (balanceSheetPending){
                TextView logistic = (TextView) rootView.findViewById(R.id.txtLogisticCost);
                logistic.setText(logisticCost);
                //Raw Materials
                TextView rawMaterials = (TextView) rootView.findViewById(R.id.txtRawCost);
                rawMaterials.setText(rawCost);
                //Utilities
                TextView utilities = (TextView) rootView.findViewById(R.id.txtUtilitiesCost);
                utilities.setText(utilitiesCost);
                //Salaries, Retributions and Leasure Time
                TextView HR = (TextView) rootView.findViewById(R.id.txtHrCost);
                HR.setText(hrCost);

                // Copies the fragment's factory id into a local, and the DAOs are fetched again
                // here, because the ones from doInBackground were locals of that method.
                int factoryId = FactoryEconomicDataFragment.this.factoryId;
                Helpers.logInt("Factory Performance - showLastBalanceSheet - ID Factory = ", factoryId, TAG_LOG);
                DAOProducts daoProducts = DAOProducts.get(context);
                DAOMoney daoMoney = DAOMoney.get(context);
                DAOUsers daoUsers = DAOUsers.get(context);
                int fiscalPeriod = daoUsers.getFiscalPeriod(userId);
                Cursor listProducts = daoProducts.getProductsByFactory(factoryId);
                // i is the 1-based row number; its views are found by building a name from a
                // prefix and i and resolving it with getIdentifier.
                int i = 1; String concat;

                while (listProducts.moveToNext()) {
                    //Pr. Name
                    concat = Helpers.concatIntSuffix("txtProductName",i);
                    // getIdentifier returns 0 when no view id has that name, so the layout must
                    // declare txtProductName and txtReturn ids for every row the loop reaches.
                    int viewNamePR = getResources().getIdentifier(concat, "id", context.getPackageName());
                    TextView txtProductName = (TextView) rootView.findViewById(viewNamePR);
                    //Pr. Return
                    concat = Helpers.concatIntSuffix("txtReturn",i);
                    int viewReturnPR = getResources().getIdentifier(concat, "id", context.getPackageName());
                    TextView txtProductReturn = (TextView) rootView.findViewById(viewReturnPR);

                    if (listProducts.getPosition() == -1) {
                        String productNA = context.getResources().getString(R.string.ProductNotAvailable);
                        txtProductName.setText(productNA);
                        txtProductReturn.setText("-");
                        continue;

                    } else {
                        // The column index is looked up by name on each row of the products
                        // cursor.
                        int productId = listProducts.getInt(listProducts.getColumnIndex("IDProduct"));
                        String productName = daoProducts.getProductName(factoryId, productId);
                        // A product with no name leaves its row untouched, but i still advances,
                        // so that row stays visible with its layout text.
                        if(productName != null) {
                            DAOFactories daoFactories = DAOFactories.get(context);
                            int idIT = daoFactories.getIDIndustryType(factoryId);
                            int idInd = Helpers.getIndustryId(factoryId,daoFactories);
                            // Records the industry type and industry ids as Crashlytics custom
                            // keys, so a later crash report carries them.
                            FirebaseCrashlytics.getInstance().setCustomKey("IDIndustryType", String.valueOf(idIT));
                            FirebaseCrashlytics.getInstance().setCustomKey("IDIndustry", String.valueOf(idInd));
                            txtProductName.setText(productName);
                            // product return minus product general costs
                            BigInteger productEarnings = new BigInteger(daoMoney.getProductReturnByFactory(factoryId, productId, fiscalPeriod))
                                    .subtract(new BigInteger(daoMoney.getProductGeneralCostsByFactory(factoryId, productId, fiscalPeriod)));
                            // The shown figure is the product's return minus its general costs for
                            // the current period. For example, a return of 500 and costs of 650
                            // give -150, shown in red.
                            txtProductReturn.setText(UtilitiesInternational.getFormattedCurrency(context,
                                    Utilities.formatDecimal(String.valueOf(productEarnings))
                            ));

                            red = getResources().getColor(R.color.bsk_red);
                            green = getResources().getColor(R.color.bsk_light_green);
                            int neutralGreen = getResources().getColor(R.color.bsk_neutral_acqua_green);

                            //compareTo(BigInteger.ZERO)  == 1 positive, == 0  equal, ==-1  negative
                            if (productEarnings.compareTo(BigInteger.ZERO)  == 1) {
                                txtProductReturn.setTextColor(green);
                            }else if (productEarnings.compareTo(BigInteger.ZERO)  == 0){
                                txtProductReturn.setTextColor(neutralGreen);
                            }else {
                                txtProductReturn.setTextColor(red);
                            }
                        }
                    }
                    // Advances once per cursor row that reaches this point, so after the loop i is
                    // one past the last row written.
                    i++;
               }
            listProducts.close();

            // hide the unused product rows
            if (i < 9) {
                // Hides each row from i up to 8. With three products, i ends at 4 and rows 4 to 8
                // are hidden.
                for (int ii = i; ii < 9; ii++) {
                    concat = Helpers.concatIntSuffix("txtProductName",ii);
                    int viewNamePR = getResources().getIdentifier(concat, "id", context.getPackageName());
                    TextView txtProductName = (TextView) rootView.findViewById(viewNamePR);
                    // The helper receives the name view and View.GONE; its returned string is then
                    // resolved as the id of that row's return view, which is hidden next.
                    concat = Helpers.setVisibilityAndConcat(txtProductName,View.GONE,"txtReturn",ii);
                    int viewReturnPR = getResources().getIdentifier(concat, "id", context.getPackageName());
                    ((TextView) rootView.findViewById(viewReturnPR)).setVisibility(View.GONE);
                }
            }
            // Cleared only after the product rows are laid out, so later loads on this fragment
            // instance leave the balance sheet as it is.
            balanceSheetPending = false;
        }
            // Logged on every completed load, whether or not the balance sheet block ran.
            Log.d(TAG_LOG, "Factory Performance - Economics are loaded");
            super.onPostExecute("");
        }
    }



}
