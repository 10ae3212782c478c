/*
 * Loads correction values per factory and asset from the DAO into a two-level map and uses them to
 * adjust costs. initCorrections fills the corrections field, keyed by factory ID and then by
 * asset, for one factory or for every factory of a server. Each stored value first goes through
 * getCorrectedValue, which combines it with any industry correction for that factory and asset.
 * getCorrection reads the map, and getFactoryHRCost uses the asset-5 entry to scale a base HR cost
 * and split it into net and tax parts. initCorrections must run before getCorrection or
 * getFactoryHRCost, because the map starts out null.
 */
package com.galdarix.galdarix.Manager;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.galdarix.galdarix.DAO.DAOConfiguration;
import com.galdarix.galdarix.DAO.DAOCorrections;
import com.galdarix.galdarix.GeneralSettings;
import com.galdarix.galdarix.Model.Corrections;
import com.galdarix.galdarix.Model.HRCosts;

import app.helpers.Helpers;

import java.math.BigInteger;
import java.util.HashMap;

public class CorrectionsManager {
    public Context context;
    /**
     * Raw map from factory ID to a HashMap of asset number to Corrections. It is replaced as a
     * whole by each initCorrections call and is null until the first one.
     */
    public HashMap corrections;

    public CorrectionsManager(Context context){
        this.context = context;
    }

    /**
     * Builds a new manager on every call, so the corrections map is never shared between instances
     * obtained here.
     */
    public static synchronized CorrectionsManager get(Context context) {
        return new CorrectionsManager(context.getApplicationContext());
    }

    /**
     * Returns value unchanged when no industry correction row exists or its Correzione column is
     * null or empty. value must parse as a BigInteger, or NumberFormatException is thrown.
     */
    public final String getCorrectedValue(int idServer,int idFactory, int asset, String value){
        Cursor cursor = DAOCorrections.get(context).getIndustryCorrections(idServer,idFactory,asset);
        if(cursor.getCount()==0){
            cursor.close();
            return value;
        }
        // readFirstStringAndClose is expected to close the cursor, so only the empty-cursor branch
        // above closes it explicitly.
        String correction = Helpers.readFirstStringAndClose(cursor,"Correzione");
        if(correction!=null && !correction.equals(""))
            return Helpers.addBigIntegerToString(correction, new BigInteger(value));
        return value;
    }

    /**
     * Returns "0" as a neutral correction when the factory or the asset has no entry, so callers
     * can always parse the result as a BigInteger. It throws NullPointerException if
     * initCorrections has not been called yet.
     */
    public String getCorrection(int correctionIDFactory, int asset){
        HashMap<Integer,Corrections> correctionsMasterFactory = (HashMap<Integer,Corrections>) corrections.get(correctionIDFactory);
        if(correctionsMasterFactory==null){
            return "0";
        }
        else{
            Corrections correction = correctionsMasterFactory.get(asset);
            if(correction==null){
                return "0";
            }
            else
                return correction.getValue();
        }
    }

    public HRCosts getFactoryHRCost(int idServer, int idFactory, int idIndustry, int employees, String HRCost){
        //HR correction of the factory (asset 5)
        BigInteger IDFACTORY_MASTER = new BigInteger(getCorrection(idFactory, 5));

        BigInteger baseHRCost = new BigInteger(HRCost);
        BigInteger baseHRCostCorrection = baseHRCost.multiply(IDFACTORY_MASTER);
        // Scales the cost as fixed point over ESPONENTIAL_FACTOR (F). With a correction of 0.1F
        // and a cost of 1000, the increment is 1000 × 0.1F / F = 100, giving 1100.
        BigInteger baseHRCostCorrected = baseHRCost.add(baseHRCostCorrection.divide(GeneralSettings.ESPONENTIAL_FACTOR));

        DAOConfiguration dao = DAOConfiguration.get(context);
        BigInteger HRTaxesRelief = dao.getHRTaxesRelief(idServer, idIndustry, employees);
        BigInteger HRTaxesRate = dao.getHRTaxesRate(idServer);
        BigInteger reduced = HRTaxesRate.multiply(HRTaxesRelief).divide(GeneralSettings.ESPONENTIAL_FACTOR);
        // Builds 1 + rate × (1 − relief) in F units. A rate of 0.2F with a relief of 0.5F gives
        // 0.2F − 0.1F + F = 1.1F, so the relief halves the tax share.
        BigInteger HRTaxesRateReduced = HRTaxesRate.subtract(reduced).add(GeneralSettings.ESPONENTIAL_FACTOR);
        // Divides the corrected cost by the reduced rate. With 1.2F, a corrected cost of 1200
        // gives 1000 as the net and leaves 200 as taxes. A reduced rate of zero throws
        // ArithmeticException.
        BigInteger baseHRCostCorrectedNet = baseHRCostCorrected.multiply(GeneralSettings.ESPONENTIAL_FACTOR).divide(HRTaxesRateReduced);
        BigInteger baseHRCostCorrectedTaxes = baseHRCostCorrected.subtract(baseHRCostCorrectedNet);

        HRCosts hrCosts = new HRCosts(baseHRCostCorrected, baseHRCostCorrectedNet, baseHRCostCorrectedTaxes);
        return hrCosts;
    }

    public void initCorrections(int idServer, int idFactory){
        Cursor cursor2;
        HashMap<Integer,Corrections> corrections;
        // A positive idFactory loads only that factory. Any other value loads every factory of the
        // server.
        if(idFactory>0) {
            cursor2 = DAOCorrections.get(context).getCorrectionsByFactory(idServer,idFactory);
            HashMap<Integer,HashMap<Integer,Corrections>> factories = new HashMap<Integer,HashMap<Integer,Corrections>>();
            int correctionIDFactory;
            corrections = new HashMap<Integer,Corrections>();
            while (cursor2.moveToNext()) {
                //READS IDFACTORY KEY
                correctionIDFactory = cursor2.getInt(cursor2.getColumnIndex("IDFactory"));
                //READS ASSET LEVEL KEY
                int correctionAsset = cursor2.getInt(cursor2.getColumnIndex("Asset"));
                Helpers.logTwoPairs("HashMap getCorrections correctionIDFactory ", correctionIDFactory, "com.galdarix.galdarix.Manager.CorrectionsManager", "HashMap getCorrections correctionAsset ", correctionAsset, "com.galdarix.galdarix.Manager.CorrectionsManager");
                String correctionValue = cursor2.getString(cursor2.getColumnIndex("Correzione"));
                Helpers.logConcatenated("HashMap getCorrections correctionValue ", correctionValue, "com.galdarix.galdarix.Manager.CorrectionsManager" );
                correctionValue = getCorrectedValue(idServer,correctionIDFactory, correctionAsset, correctionValue);
                Log.d("com.galdarix.galdarix.Manager.CorrectionsManager", "HashMap getCorrections correctionValue " + correctionValue);
                Corrections correction = new Corrections(idServer,correctionIDFactory,correctionAsset,correctionValue);
                corrections.put(correctionAsset,correction);
            }
            cursor2.close();
            //ADDS ASSET LEVEL MAP TO IDFACTORY KEY
            factories.put(idFactory, corrections);
            // The result always holds exactly one key, idFactory, even if the cursor was empty, in
            // which case its map is empty.
            this.corrections = factories;
        }
        else{
            cursor2 = DAOCorrections.get(context).getCorrectionsByFactories(idServer);
            HashMap<Integer,HashMap<Integer,Corrections>> factories = new HashMap<Integer,HashMap<Integer,Corrections>>();
            // Zero marks "no factory seen yet", so the first row's ID becomes the current group.
            int correctionIDFactory = 0;
            corrections = new HashMap<Integer,Corrections>();
            while (cursor2.moveToNext()) {
                //READS IDFACTORY KEY
                int correctionIDFactoryNew = cursor2.getInt(cursor2.getColumnIndex("IDFactory"));
                if(correctionIDFactory==0)
                    correctionIDFactory=correctionIDFactoryNew;
                //READS ASSET LEVEL KEY
                int correctionAsset = cursor2.getInt(cursor2.getColumnIndex("Asset"));
                Helpers.logTwoPairs("HashMap getCorrections correctionIDFactory ", correctionIDFactoryNew, "com.galdarix.galdarix.Manager.CorrectionsManager", "HashMap getCorrections correctionAsset ", correctionAsset, "com.galdarix.galdarix.Manager.CorrectionsManager");
                String correctionValue = cursor2.getString(cursor2.getColumnIndex("Correzione"));
                Helpers.logConcatenated("HashMap getCorrections correctionValue ", correctionValue, "com.galdarix.galdarix.Manager.CorrectionsManager" );
                correctionValue = getCorrectedValue(idServer,correctionIDFactoryNew, correctionAsset, correctionValue);
                Log.d("com.galdarix.galdarix.Manager.CorrectionsManager", "HashMap getCorrections correctionValue " + correctionValue);
                Corrections correction = new Corrections(idServer,correctionIDFactoryNew,correctionAsset,correctionValue);
                //a new factory starts: stores the previous factory's map first
                if(correctionIDFactory!=correctionIDFactoryNew) {
                    factories.put(correctionIDFactory, corrections);
                    corrections = new HashMap<Integer,Corrections>();
                    correctionIDFactory = correctionIDFactoryNew;
                }
                corrections.put(correctionAsset,correction);
            }
            cursor2.close();
            //ADDS ASSET LEVEL MAP TO IDFACTORY KEY
            factories.put(correctionIDFactory, corrections);
            this.corrections = factories;
        }
    }
}
