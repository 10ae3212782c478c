/*
 * Reads per-level factory figures from two configuration tables. FACTORIES_CFG is keyed by Server,
 * IDIndustryType, IDIndustry and Level, and supplies employees, hourly production and store
 * capacity. FACTORIES_UPGRADE_CFG is keyed by Server, IDIndustryType and Level only, and supplies
 * upgrade costs and times for factory and store. Each getter takes the shared DBManager, builds a
 * WHERE clause from its key values, queries, and reads one named column of the first row, closing
 * the cursor on both branches. A missing row yields the string "0" instead of null or an
 * exception.
 */
package com.galdarix.galdarix.DAO;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import app.helpers.Helpers;

public class DAOFactoriesConfiguration  {

    private static final String LOG_TAG = DAOFactoriesConfiguration.class.getName();
    public Context context;

    public DAOFactoriesConfiguration(Context context) {
        this.context = context;
    }

    /**
     * Each call creates a new object bound to the application context, so an Activity context
     * passed in is not the one kept in the field.
     */
    public synchronized static DAOFactoriesConfiguration get(Context context) {
        return new DAOFactoriesConfiguration(context.getApplicationContext());
    }

    /**
     * With Server 1, type 2, industry 3 and level 4, the fragments give the selection "Server = 1
     * AND IDIndustryType = 2 AND IDIndustry = 3 AND Level = 4". The Employees column of the first
     * matching row is returned, and an empty value is mapped to "0" like a missing row.
     */
    public String getEmployees(Integer Server, Integer IDIndustryType, Integer IDIndustry, Integer Level) {
        DBManager mDBManager =  DBManager.getInstance(context);

        StringBuilder builder;
        builder = Helpers.newBuilderWithIntegerParts("Server = ", Server, " AND IDIndustryType = ", IDIndustryType, " AND IDIndustry = ");
        String finalstring = Helpers.appendIntegersAndString(builder, IDIndustry , " AND Level = ", Level);

        Cursor mCursor =  mDBManager.getData("FACTORIES_CFG",null,finalstring,null,null,null,null);
        // The cursor is closed before the early return so the empty result does not leave it open;
        // on the other branch the read helper closes it.
        if(mCursor.getCount() == 0){
            mCursor.close();
            String Employees ="0";
            return Employees;
        }else {
            String Employees = Helpers.readFirstStringAndClose(mCursor,"Employees");
            if (!Employees.equals(""))
                return Employees;
            else
                return "0";
            }
    }

    /**
     * Same key and lookup as getEmployees, but reads ProductionPerHour; both an absent row and an
     * empty value give "0".
     */
    public String getProduction(Integer Server, Integer IDIndustryType, Integer IDIndustry, Integer Level) {
        DBManager mDBManager =  DBManager.getInstance(context);

        StringBuilder builder;
        builder = Helpers.newBuilderWithIntegerParts("Server = ", Server, " AND IDIndustryType = ", IDIndustryType, " AND IDIndustry = ");
        String finalstring = Helpers.appendIntegersAndString(builder, IDIndustry, " AND Level = ", Level);

        Cursor mCursor =  mDBManager.getData("FACTORIES_CFG",null,finalstring,null,null,null,null);

        if(mCursor.getCount() == 0){
            mCursor.close();
            String Production ="0";
            return Production;
        }else {
            String Production = Helpers.readFirstStringAndClose(mCursor,"ProductionPerHour");
            if (!Production.equals(""))
                return Production;
            else
                return "0";
        }
    }

    /**
     * Takes primitive ints and uses the int-based builder helpers instead of the Integer ones. An
     * empty StoreCapacity value is returned as is, unlike Employees and Production.
     */
    public String getStoreCapacity(int Server, int IDIndustryType, int IDIndustry, int Level) {
        DBManager mDBManager =  DBManager.getInstance(context);

        StringBuilder builder;
        builder = Helpers.newBuilderWithFiveParts("Server = ", Server, " AND IDIndustryType = ", IDIndustryType, " AND IDIndustry = ");
        String finalstring = Helpers.appendIntsAndString(builder, IDIndustry, " AND Level = ", Level);

        Cursor mCursor =  mDBManager.getData("FACTORIES_CFG",null,finalstring,null,null,null,null);

        if(mCursor.getCount() == 0){
            mCursor.close();
            String StoreCapacity ="0";
            return StoreCapacity;
        }else {
            String StoreCapacity = Helpers.readFirstStringAndClose(mCursor,"StoreCapacity");
            return StoreCapacity;
        }
    }

    /**
     * Upgrade rows carry no IDIndustry, so every industry of one type shares the same cost per
     * level; the type and level are written to the debug log before the query.
     */
    public String getFactoryCostUpgrade(Integer Server, Integer IDIndustryType, Integer Level) {
        StringBuilder builder ;
        Log.d(LOG_TAG, "getFactoryCostUpgrade IDIndustryType " + IDIndustryType);
        Log.d(LOG_TAG, "getFactoryCostUpgrade Level " + Level);
        DBManager mDBManager =  DBManager.getInstance(context);

        builder = Helpers.newBuilderWithIntegerParts("Server = ", Server, " AND IDIndustryType = ", IDIndustryType, " AND Level = ");
        builder.append(Level);
        String finalstring  = builder.toString();

        Cursor mCursor =  mDBManager.getData("FACTORIES_UPGRADE_CFG",null,finalstring,null,null,null,null);
        if(mCursor.getCount() == 0){
            mCursor.close();
            String CostUpgrade ="0";
            return CostUpgrade;
        }else {
            String CostUpgrade = Helpers.readFirstStringAndClose(mCursor,"CostUpgrade");
            return CostUpgrade;
        }
    }

    /**
     * Same FACTORIES_UPGRADE_CFG row as getFactoryCostUpgrade, read from the CostUpgradeStore
     * column; an empty value is passed through unchanged.
     */
    public String getStoreCostUpgrade(Integer Server, Integer IDIndustryType, Integer Level) {
        StringBuilder builder;
        DBManager mDBManager =  DBManager.getInstance(context);
        builder = Helpers.newBuilderWithIntegerParts("Server = ", Server, " AND IDIndustryType = ", IDIndustryType, " AND Level = ");
        builder.append(Level);
        String finalstring  = builder.toString();
        Cursor mCursor =  mDBManager.getData("FACTORIES_UPGRADE_CFG",null,finalstring,null,null,null,null);
        if(mCursor.getCount() == 0){
            mCursor.close();
            String CostUpgradeStore ="0";
            return CostUpgradeStore;
        }else {
            String CostUpgradeStore = Helpers.readFirstStringAndClose(mCursor,"CostUpgradeStore");
            return CostUpgradeStore;
        }
    }

    /**
     * Reads TimeUpgrade from the upgrade row; an absent row and an empty value both give "0".
     */
    public String getFactoryTimeUpgrade(Integer Server, Integer IDIndustryType, Integer Level) {
        StringBuilder builder;
        DBManager mDBManager =  DBManager.getInstance(context);
        builder = Helpers.newBuilderWithIntegerParts("Server = ", Server, " AND IDIndustryType = ", IDIndustryType, " AND Level = ");
        builder.append(Level);
        String finalstring  = builder.toString();
        Cursor mCursor =  mDBManager.getData("FACTORIES_UPGRADE_CFG",null,finalstring,null,null,null,null);
        if(mCursor.getCount() == 0){
            mCursor.close();
            String TimeUpgrade ="0";
            return TimeUpgrade;
        }else {
            String TimeUpgrade = Helpers.readFirstStringAndClose(mCursor,"TimeUpgrade");
            if (!TimeUpgrade.equals(""))
                return TimeUpgrade;
            else
                return  "0";
        }
    }

    /**
     * Reads TimeUpgradeStore from the same row as the other upgrade getters; only an absent row is
     * mapped to "0".
     */
    public String getStoreTimeUpgrade(Integer Server, Integer IDIndustryType, Integer Level) {
        StringBuilder builder;
        DBManager mDBManager =  DBManager.getInstance(context);
        builder = Helpers.newBuilderWithIntegerParts("Server = ", Server, " AND IDIndustryType = ", IDIndustryType, " AND Level = ");
        builder.append(Level);
        String finalstring  = builder.toString();
        Cursor mCursor =  mDBManager.getData("FACTORIES_UPGRADE_CFG",null,finalstring,null,null,null,null);
        if(mCursor.getCount() == 0){
            mCursor.close();
            String TimeUpgradeStore ="0";
            return TimeUpgradeStore;
        }else {
            String TimeUpgradeStore = Helpers.readFirstStringAndClose(mCursor,"TimeUpgradeStore");
            return TimeUpgradeStore;}
    }

}
