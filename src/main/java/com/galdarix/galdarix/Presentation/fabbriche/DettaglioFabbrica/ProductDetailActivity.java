/*
 * Shows the detail screen for one product of one factory. onCreate reads the industry type,
 * industry, product and factory ids and an unlock flag from the launching intent. It then queries
 * the configuration, market, products, factories, users and corrections DAOs for the active
 * server. Costs are worked out in BigInteger fixed-point arithmetic scaled by
 * GeneralSettings.ESPONENTIAL_FACTOR, then formatted as currency and written into the layout's
 * text views. Pause and resume are handed to UtilitiesInteraction.
 */
package com.galdarix.galdarix.Presentation.fabbriche.DettaglioFabbrica;

import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.galdarix.galdarix.DAO.DAOConfiguration;
import com.galdarix.galdarix.DAO.DAOCorrections;
import com.galdarix.galdarix.DAO.DAOFactories;
import com.galdarix.galdarix.DAO.DAOMarket;
import com.galdarix.galdarix.DAO.DAOProducts;
import com.galdarix.galdarix.DAO.DAOUsers;
import com.galdarix.galdarix.GeneralSettings;
import com.galdarix.galdarix.InteractionManager.UtilitiesInteraction;
import com.galdarix.galdarix.Manager.FactoriesManager;
import com.galdarix.galdarix.Presentation.StandardActivity;
import com.galdarix.galdarix.R;
import com.galdarix.galdarix.Utilities.Utilities;
import com.galdarix.galdarix.Utilities.UtilitiesInternational;

import app.factories.dialog.ProductDetailToolbarBackClickListener;
import app.helpers.Helpers;

import java.math.BigInteger;

public class ProductDetailActivity extends StandardActivity {

    public static final String TAG = ProductDetailActivity.class.getName();
    /**
     * The four ids and isUnlocked are filled once in onCreate from intent extras and are only read
     * within onCreate.
     */
    public int industryTypeId = 0;
    public int industryId = 0;
    public int productId = 0;
    public int factoryId = 0;
    /**
     * Holds the text "true" or "false" from the extras; onCreate compares it as a string, not as a
     * boolean.
     */
    public String isUnlocked = "";

    /**
     * Installs the layout toolbar as the support action bar, sets its title, and hands back-arrow
     * clicks to ProductDetailToolbarBackClickListener with this activity and the toolbar.
     */
    public final void setupToolbar(String strFabricaName) {
        Toolbar toolbarTop = findViewById(R.id.toolbar);
        setSupportActionBar(toolbarTop);
        toolbarTop.setTitle(strFabricaName);

        toolbarTop.setNavigationIcon(R.drawable.back_arrow);
        toolbarTop.setNavigationOnClickListener(new ProductDetailToolbarBackClickListener(this, toolbarTop));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_detail);
        // The launching intent must carry these extras. Missing int keys read as 0. IsUnlocked
        // must be present because it is dereferenced when the product name is chosen.
        Bundle bundle = getIntent().getExtras();
        industryTypeId = bundle.getInt("IDIndustryType");
        industryId = bundle.getInt("IDIndustry");
        productId = bundle.getInt("IDProduct");
        factoryId = bundle.getInt("IDFactory");
        isUnlocked = bundle.getString("IsUnlocked");
        Helpers.logBuilderText(Helpers.logBuilderString(
                "Product detail - IsUnlocked - "),
                isUnlocked
                ,TAG);
        Helpers.logAppendedInt(Helpers.logBuilderString(
                "Product detail - Showing product - ")
                        .append(productId)
                        .append(" of Factory ")
                ,factoryId
                ,TAG);
        // Boxed copies of the ids, passed to the DAO methods below.
        Integer industryTypeId_ = industryTypeId;
        Integer industryId_ = industryId;
        Integer productId_ = productId;
        DAOConfiguration daoConfiguration = DAOConfiguration.get(this.getApplicationContext());
        DAOMarket daoMarket = DAOMarket.get(this.getApplicationContext());
        DAOProducts daoProducts = DAOProducts.get(this.getApplicationContext());
        DAOFactories daoFactories = DAOFactories.get(this.getApplicationContext());
        DAOUsers daoUsers = DAOUsers.get(this.getApplicationContext());
        // The active server is read once here and reused by most queries, so every figure on
        // screen refers to the same server.
        Integer activeServer = daoUsers.getActiveServer();
        // One configuration row supplies LogisticCost, UtilitiesCost and the Raw1..Raw6 ids. All
        // reads from it must come after moveToFirst and before the final Raw6 read.
        Cursor ProductCFG = daoConfiguration.getProductCFG(daoUsers.getActiveServer(),industryTypeId_,industryId_,productId_);
        TextView txtProduct = (TextView) findViewById(R.id.txtProduct);
        TextView txtProductType = (TextView) findViewById(R.id.txtProductType);
        TextView txtPrice = (TextView) findViewById(R.id.txtPrice);
        TextView txtLogisticCost = (TextView) findViewById(R.id.txtLogisticCost);
        TextView txtRawCost = (TextView) findViewById(R.id.txtRawCost);
        TextView txtUtilitiesCost = (TextView) findViewById(R.id.txtUtilitiesCost);
        TextView txtRawVar = (TextView) findViewById(R.id.txtRawVar);
        TextView txtRaw1 = (TextView) findViewById(R.id.txtRaw1);
        TextView txtRaw2 = (TextView) findViewById(R.id.txtRaw2);
        TextView txtRaw3 = (TextView) findViewById(R.id.txtRaw3);
        TextView txtRaw4 = (TextView) findViewById(R.id.txtRaw4);
        TextView txtRaw5 = (TextView) findViewById(R.id.txtRaw5);
        TextView txtRaw6 = (TextView) findViewById(R.id.txtRaw6);
        TextView txtRawLastPrice1 = (TextView) findViewById(R.id.txtRawLastPrice1);
        TextView txtRawLastPrice2 = (TextView) findViewById(R.id.txtRawLastPrice2);
        TextView txtRawLastPrice3 = (TextView) findViewById(R.id.txtRawLastPrice3);
        TextView txtRawLastPrice4 = (TextView) findViewById(R.id.txtRawLastPrice4);
        TextView txtRawLastPrice5 = (TextView) findViewById(R.id.txtRawLastPrice5);
        TextView txtRawLastPrice6 = (TextView) findViewById(R.id.txtRawLastPrice6);
        TextView txtSalesLastDay = (TextView) findViewById(R.id.txtSalesLastDay);
        TextView txtSalesCurrentDay = (TextView) findViewById(R.id.txtSalesCurrentDay);
        TextView txtSalesRanking = (TextView) findViewById(R.id.txtSalesRanking);

        String strSalesToday = Utilities.formatDecimalNoEXPFactor(daoProducts.getProductSoldToday(activeServer,industryTypeId_,industryId_,productId_));
        String strSalesYesterday = Utilities.formatDecimalNoEXPFactor(daoProducts.getProductSoldYesterday(activeServer,industryTypeId_,industryId_,productId_));
        // A ranking of 0 is treated as having no ranking and shows the not-available string. Any
        // other value is formatted and given a degree sign, so 3 becomes "3°".
        int rankProSoldUnits = daoProducts.getProductSoldRanking(activeServer,industryTypeId_,industryId_,productId_);
        if(rankProSoldUnits == 0) {
            txtSalesRanking.setText(getString(R.string.notavaialable));
        } else {
            txtSalesRanking.setText(Utilities.formatDecimalNoEXPFactor(String.valueOf(rankProSoldUnits))+"°");
        }
        txtSalesCurrentDay.setText(strSalesToday);
        txtSalesLastDay.setText(strSalesYesterday);

        // The return value is not checked, so the configuration row must exist for the
        // getString/getInt reads below.
        ProductCFG.moveToFirst();
        // With "true" the name comes from the products DAO keyed by factory and the type line is
        // hidden. With "false" the configuration name is shown with the level at which the product
        // becomes available. Any other value leaves both views as laid out.
        if (isUnlocked.equals("true")) {
            String strProdToUnlock = daoProducts.getProductName(factoryId,productId_);
            txtProduct.setText(strProdToUnlock);
            txtProductType.setVisibility(View.GONE);
        } else if (isUnlocked.equals("false")){
            txtProduct.setText(daoConfiguration.getProductName(industryTypeId_, industryId_, productId_));
            int levelAvailability = daoConfiguration.getProductLevelAvailability(daoUsers.getActiveServer(),industryTypeId_,industryId_,productId_);
            txtProductType.setText(  getResources().getString(R.string.AvailableAtLevel) + " " + levelAvailability);
        }

        // Prezzo plessiva al pubblico pura computerizzata - Applicata la correzione

        DAOCorrections daoCorrections = DAOCorrections.get(this.getApplicationContext());
        // The public price already has the server- and factory-specific correction applied. It is
        // formatted to two decimals and then as local currency.
        BigInteger PriceCorrected = daoCorrections.getPriceCorrected(activeServer,factoryId,productId_);
        String strPrice = UtilitiesInternational.getFormattedCurrency(this.getApplicationContext(),Utilities.formatDecimal2(String.valueOf(PriceCorrected)));

        // COSTO LOGISTICA MEDIO
        BigInteger LogisticCost = new BigInteger(ProductCFG.getString(ProductCFG.getColumnIndex("LogisticCost")));
        // Correction logistic cost
        BigInteger correctedLogisticCost = daoCorrections.LogisticCostCorrection(factoryId,LogisticCost);
        // Relative change of the corrected logistic cost, (corrected - base) * ESPONENTIAL_FACTOR
        // / base * ESPONENTIAL_HUNDRED. Multiplying before dividing keeps the fraction in integer
        // arithmetic: a base of 200 and a corrected cost of 220 give 20 * F / 200 = F/10, then
        // times the hundred factor. A base of 0 makes divide throw ArithmeticException. The value
        // is only logged.
        BigInteger varCorrectionLogisticCost = correctedLogisticCost.subtract(LogisticCost).multiply(GeneralSettings.ESPONENTIAL_FACTOR).divide(LogisticCost).multiply(GeneralSettings.ESPONENTIAL_HUNDRED);
        Log.d(TAG,"ProductDetail - LogisticCost " + LogisticCost +" LogisticCostCorrected " + correctedLogisticCost + " VarCorrectionLogisticCost " + varCorrectionLogisticCost);
        String strLogisticCost = UtilitiesInternational.getFormattedCurrency(this.getApplicationContext(),Utilities.formatDecimal2(String.valueOf(correctedLogisticCost)));

        // Raw Cost
        BigInteger RawCostCorrected = daoCorrections.getRawCostCorrected(factoryId, productId_);
        Log.d(TAG,"ProductDetail - RawCostCorrected " + RawCostCorrected);
        String strRawCost = UtilitiesInternational.getFormattedCurrency(this.getApplicationContext(),Utilities.formatDecimal2(String.valueOf(RawCostCorrected)));

        // COSTO UTENZE
        BigInteger UtilitiesCost = new BigInteger(ProductCFG.getString(ProductCFG.getColumnIndex("UtilitiesCost")));
        // The correction is applied to the configuration's utilities cost for this factory; only
        // the corrected value is displayed.
        BigInteger correctedUtilitiesCost = daoCorrections.UtilitiesCostCorrection(factoryId,UtilitiesCost);
        Log.d(TAG,"ProductDetail - UtilitiesCost " + UtilitiesCost +" UtilitiesCostCorrected " + correctedUtilitiesCost);
        String strUtilities = UtilitiesInternational.getFormattedCurrency(this.getApplicationContext(),Utilities.formatDecimal2(String.valueOf(correctedUtilitiesCost)));

        // HR cost per produced unit, taxes (net of relief) included, with correction applied
        BigInteger HRTaxesRelief = daoConfiguration.getHRTaxesRelief(activeServer, industryTypeId_, daoFactories.getFactoryLevel(factoryId).intValue());
        BigInteger HRTaxes = daoConfiguration.getHRTaxesRate(activeServer);
        // Net tax rate = rate - rate * relief / F, treating relief as a fraction scaled by F: a
        // relief of F/4 cuts the rate by a quarter.
        HRTaxes = HRTaxes.subtract((HRTaxes.multiply(HRTaxesRelief).divide(GeneralSettings.ESPONENTIAL_FACTOR)));

        BigInteger HRCost = FactoriesManager.get(this.getApplicationContext()).getFactoryHRCost(factoryId);
        // HR cost per produced unit = factory HR cost * F / FTE production, with the production
        // figure parsed from a string. A production of 0 makes divide throw ArithmeticException.
        BigInteger HRCostPerUnit = HRCost.multiply(GeneralSettings.ESPONENTIAL_FACTOR).divide(new BigInteger(daoConfiguration.getFTEProduction(activeServer,industryTypeId_,industryId_,productId_)));
        // Adds the net tax on top: perUnit + perUnit * netRate / F. The factory correction is then
        // applied to this taxed figure, not to the untaxed cost.
        BigInteger HRCostPlusTax = HRCostPerUnit.add(HRCostPerUnit.multiply(HRTaxes).divide(GeneralSettings.ESPONENTIAL_FACTOR));
        BigInteger localCorrectedHRCost = daoCorrections.HRCostCorrection(factoryId,HRCostPlusTax);
        String strHRCorrected = UtilitiesInternational.getFormattedCurrency(this.getApplicationContext(),Utilities.formatDecimal2(String.valueOf(localCorrectedHRCost)));

        int idRaw = ProductCFG.getInt(ProductCFG.getColumnIndex("Raw1"));
        int idRaw2 = ProductCFG.getInt(ProductCFG.getColumnIndex("Raw2"));
        int idRaw3 = ProductCFG.getInt(ProductCFG.getColumnIndex("Raw3"));
        int idRaw4 = ProductCFG.getInt(ProductCFG.getColumnIndex("Raw4"));
        int idRaw5 = ProductCFG.getInt(ProductCFG.getColumnIndex("Raw5"));
        // Raw6 is the last read from the configuration cursor and goes through
        // Helpers.readIntAndClose, so any new column read must be placed before this line.
        int idRaw6 = Helpers.readIntAndClose(ProductCFG,"Raw6");
        String strRaw1 = daoMarket.getRawName((idRaw));

        // An empty raw name marks an unused raw-material slot, and both its name and
        // last-variation views are hidden. Otherwise the name and the last day's variation with a
        // percent sign are shown.
        if(!strRaw1.equals("")) {
            Log.d(TAG,"ProductDetail - strRaw1 " + strRaw1);
            txtRawLastPrice1.setText(daoMarket.getRawLastVarDay(activeServer,idRaw) + "%");
            txtRaw1.setText(strRaw1);
        } else {
            txtRawLastPrice1.setVisibility(View.GONE);
            txtRaw1.setVisibility(View.GONE);
        }
        String strRaw2 = daoMarket.getRawName(idRaw2);
        // Slots 2 to 4 make the same empty-name test through Helpers.logAndCompareStrings with ""
        // instead of a direct equals, and its result decides show or hide the same way as slot 1.
        if(!Helpers.logAndCompareStrings("ProductDetail - strRaw2 ",strRaw2,TAG,"")) {
            txtRawLastPrice2.setText(daoMarket.getRawLastVarDay(activeServer,idRaw2) + "%");
            txtRaw2.setText(strRaw2);
        } else {
            txtRawLastPrice2.setVisibility(View.GONE);
            txtRaw2.setVisibility(View.GONE);
        }
        String strRaw3 = daoMarket.getRawName(idRaw3);
        if(!Helpers.logAndCompareStrings("ProductDetail - strRaw3 ",strRaw3,TAG,"")) {
            txtRawLastPrice3.setText(daoMarket.getRawLastVarDay(activeServer,idRaw3) + "%");
            txtRaw3.setText(strRaw3);
        } else {
            txtRawLastPrice3.setVisibility(View.GONE);
            txtRaw3.setVisibility(View.GONE);
        }
        String strRaw4 = daoMarket.getRawName(idRaw4);
        if(!Helpers.logAndCompareStrings("ProductDetail - strRaw4 ",strRaw4,TAG,"")) {
            txtRawLastPrice4.setText(daoMarket.getRawLastVarDay(activeServer,idRaw4) + "%");
            txtRaw4.setText(strRaw4);
        } else {
            txtRawLastPrice4.setVisibility(View.GONE);
            txtRaw4.setVisibility(View.GONE);
        }
        // Slots 5 and 6 compare with equals directly, so getRawName must not return null for an id
        // taken from the row.
        String strRaw5 = daoMarket.getRawName((idRaw5));
        if(!strRaw5.equals("")) {
            txtRawLastPrice5.setText(daoMarket.getRawLastVarDay(activeServer,idRaw5) + "%");
            txtRaw5.setText(strRaw5);
        } else {
            txtRawLastPrice5.setVisibility(View.GONE);
            txtRaw5.setVisibility(View.GONE);
        }
        String strRaw6 = daoMarket.getRawName((idRaw6));
        if(!strRaw6.equals("")) {
            txtRawLastPrice6.setText(daoMarket.getRawLastVarDay(activeServer,idRaw6) + "%");
            txtRaw6.setText(strRaw6);
        } else {
            txtRawLastPrice6.setVisibility(View.GONE);
            txtRaw6.setVisibility(View.GONE);
        }

        // All view texts are set only after every value has been computed, so an exception in the
        // cost arithmetic leaves these views unfilled.
        txtPrice.setText(strPrice);
        txtLogisticCost.setText(strLogisticCost);
        txtRawCost.setText(strRawCost);
        txtUtilitiesCost.setText(strUtilities);
        // The view with id txtRawVar receives the corrected, taxed HR cost per unit computed
        // above.
        txtRawVar.setText(strHRCorrected);

        // The toolbar title is the generic product label rather than a factory name.
        setupToolbar(getResources().getString(R.string.Product));

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item, the home/up item included, finishes the activity before the superclass
        // handles the item.
        finish();
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.d(TAG,Helpers.logBuilderString(
                "New Architecture - Pause ")
                .append(ProductDetailActivity.class.getName())
                .toString()
        );
        // Pause handling is delegated to a new UtilitiesInteraction instance each time, after the
        // superclass call.
        new UtilitiesInteraction().ManagePause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resume handling gets this activity twice, as both arguments, plus the value 1, after
        // super.onResume.
        new UtilitiesInteraction().ManageResume(this,this,1);
        Log.d(TAG,Helpers.logBuilderString(
                "New Architecture - Resume ")
                .append(ProductDetailActivity.class.getName())
                .toString()
        );
    }

}
