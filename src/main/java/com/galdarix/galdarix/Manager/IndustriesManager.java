/*
 * Aggregates per-factory money and staff figures into per-industry totals for one server. Each
 * method finds the factories of an industry type and ID through DAOFactories, walks the cursor,
 * and sums figures from DAOMoney or FactoriesManager. Amounts are summed as BigInteger and carried
 * as decimal strings. The fiscal period comes from DAOUsers, so earnings are those of the current
 * period and, where one exists, the previous period.
 */
package com.galdarix.galdarix.Manager;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.galdarix.galdarix.DAO.DAOConfiguration;
import com.galdarix.galdarix.DAO.DAOFactories;
import com.galdarix.galdarix.DAO.DAOMoney;
import com.galdarix.galdarix.DAO.DAOUsers;
import com.galdarix.galdarix.Presentation.fabbriche.Industries.Industries;

import app.helpers.Helpers;

import java.math.BigInteger;
import java.util.LinkedList;
import java.util.List;

public class IndustriesManager {

    public Context context;

    public IndustriesManager(Context context){
        this.context = context;
    }

    public static synchronized IndustriesManager get(Context context) {
        return new IndustriesManager(context.getApplicationContext());
    }

    /**
     * Value holder for two money totals kept as decimal strings so they can exceed the range of
     * long.
     */
    public class IndustryEconomicData{
        public String earnings;
        public String infrastructuresCost;

        public IndustryEconomicData(String earnings, String infrastructuresCost) {
            this.earnings = earnings;
            this.infrastructuresCost = infrastructuresCost;
        }

        public String getEarnings() {
            return earnings;
        }

        public String getInfrastructuresCost() {
            return infrastructuresCost;
        }
    }

    /**
     * Sums current-period earnings before taxes and infrastructure costs over every factory of the
     * given industry. If checkFactoryExists reports none, both totals stay "0" and no cursor is
     * opened.
     */
    public IndustryEconomicData getIndustryEconomicData(int server, int idindustrytype, int idindustry){

        DAOMoney daoMoney = DAOMoney.get(context);
        DAOFactories daoFactories = DAOFactories.get(context);
        DAOUsers daoUsers = DAOUsers.get(context);

        // The period is read once, so every factory in the loop is summed for the same period.
        int currentFiscalPeriod = daoUsers.getFiscalPeriod(server);

        String earnings = "0";
        String extraCar = "0";
        String infrastructuresCost = "0";

        boolean factoriesAlreadyExist = daoFactories.checkFactoryExists(server, idindustrytype, idindustry);

        if (factoriesAlreadyExist){

            Cursor cursorFactories = daoFactories.getFactoriesByType(server, idindustrytype, idindustry);
            while (cursorFactories.moveToNext()) {
                int idFactory = cursorFactories.getInt(cursorFactories.getColumnIndex("IDFactory"));
                String earing = daoMoney.getFactoryEarningBeforeTaxes(idFactory,currentFiscalPeriod);
                // Earnings are added through Helpers.addBigIntegerToString; DAOMoney must return a
                // parseable integer string, or the BigInteger constructor throws
                // NumberFormatException.
                earnings = Helpers.addBigIntegerToString(earnings, new BigInteger(earing));

                int previousFiscalPeriod = currentFiscalPeriod-1;
                String extraearing = "0";
                // With current period 1 the previous period is 0, so no earlier period is queried.
                if (previousFiscalPeriod>0){
                    extraearing = daoMoney.getFactoryEarningBeforeTaxes(idFactory,previousFiscalPeriod);
                    Log.d("com.galdarix.galdarix.Manager.IndustriesManager", "getIndustriesOwned - getFactoryEarningBeforeTaxes from Factory "+idFactory);
                    extraCar = String.valueOf(new BigInteger(extraCar).add(new BigInteger(extraearing)));
                }else{
                    extraCar="0";
                }
                // Infrastructure cost is summed for every factory regardless of period.
                infrastructuresCost = String.valueOf(new BigInteger(infrastructuresCost).add(new BigInteger(daoMoney.getFactoryInfrastructuresCost(idFactory))));
            }
            cursorFactories.close();
        }

        IndustryEconomicData industryEconomicData = new IndustryEconomicData(earnings,infrastructuresCost);

        return industryEconomicData;
    }

    /**
     * Totals the corrected employee count of each factory of the industry; with no factories the
     * loop never runs and 0 is returned.
     */
    public int getEmployees(int server, int idindustrytype, int idindustry){

        DAOFactories daoFactories = DAOFactories.get(context);

        FactoriesManager factoriesManager = FactoriesManager.get(context);

        Cursor cursorFactories = daoFactories.getFactoriesByType(server, idindustrytype, idindustry);

        int employees = 0;
        while (cursorFactories.moveToNext()) {
            int idFactory = cursorFactories.getInt(cursorFactories.getColumnIndex("IDFactory"));
            // getEmployeesCorrected returns a string, so a non-numeric value would throw here and
            // the cursor would be left open.
            employees += Integer.parseInt(factoriesManager.getEmployeesCorrected(idFactory));
        }

        cursorFactories.close();

        return employees;

    }

    /**
     * Builds one Industries entry for each industry row of the server that has at least one
     * factory; industries without factories are left out of the list.
     */
    public List<Industries> getIndustriesOwned(int Server, boolean incomeCashflow) {

        Log.d("com.galdarix.galdarix.Manager.IndustriesManager", "getIndustriesOwned - start");

        DAOMoney daoMoney = DAOMoney.get(context);
        DAOFactories daoFactories = DAOFactories.get(context);
        DAOUsers daoUsers = DAOUsers.get(context);
        DAOConfiguration daoConfiguration = DAOConfiguration.get(context);

        int currentFiscalPeriod = daoUsers.getFiscalPeriod(Server);

        List<Industries> industriesList = new LinkedList<>();

        Cursor cursorIndustries = daoUsers.getAllUserIndustries(Server);
        while (cursorIndustries.moveToNext()) {

            int typeID = cursorIndustries.getInt(cursorIndustries.getColumnIndex("IDIndustryType"));
            int id = cursorIndustries.getInt(cursorIndustries.getColumnIndex("IDIndustry"));

            Log.d("com.galdarix.galdarix.Manager.IndustriesManager", "getIndustriesOwned - getting industryType "+typeID+ " idindustry "+id);

            boolean factoriesAlreadyExist = daoFactories.checkFactoryExists(Server, typeID, id);

            if (factoriesAlreadyExist){

                String Name = daoConfiguration.getIndustryName(typeID, id);
                int Factories = 0;
                // Cash accumulates current-period earnings, extraCar previous-period earnings and
                // infrastructuresCost the cost, all as decimal strings starting at "0".
                String Cash = "0";
                String car = "";
                String extraCar = "0";
                String infrastructuresCost = "0";

                // A first cursor is opened only to read the factory count and is closed at once; a
                // second query is then walked for the sums.
                Cursor cursor = daoFactories.getFactoriesByType(Server, typeID, id);
                Factories=cursor.getCount();
                cursor.close();

                Cursor cursorFactories = daoFactories.getFactoriesByType(Server, typeID, id);
                while (cursorFactories.moveToNext()) {
                    int idFactory = cursorFactories.getInt(cursorFactories.getColumnIndex("IDFactory"));
                    Log.d("com.galdarix.galdarix.Manager.IndustriesManager", "getIndustriesOwned - getting data from Factory "+idFactory);
                    String earing = daoMoney.getFactoryEarningBeforeTaxes(idFactory,currentFiscalPeriod);
                    Log.d("com.galdarix.galdarix.Manager.IndustriesManager", "getIndustriesOwned - getFactoryEarningBeforeTaxes from Factory "+idFactory);
                    Cash = Helpers.addBigIntegerToString(Cash, new BigInteger(earing));

                    int previousFiscalPeriod = currentFiscalPeriod-1;
                    String extraearing = "0";
                    // Because currentFiscalPeriod is fixed for the whole call, either every
                    // factory adds its previous-period earnings or extraCar stays "0". For
                    // example, period 3 sums period 2, while period 1 leaves "0".
                    if (previousFiscalPeriod>0){
                        extraearing = daoMoney.getFactoryEarningBeforeTaxes(idFactory,previousFiscalPeriod);
                        Log.d("com.galdarix.galdarix.Manager.IndustriesManager", "getIndustriesOwned - getFactoryEarningBeforeTaxes from Factory "+idFactory);
                        extraCar = String.valueOf(new BigInteger(extraCar).add(new BigInteger(extraearing)));
                    }else{
                        extraCar="0";
                    }

                    BigInteger factoryInfrastructuresCost = new BigInteger(daoMoney.getFactoryInfrastructuresCost(idFactory));
                    Log.d("com.galdarix.galdarix.Manager.IndustriesManager", "getIndustriesOwned - getFactoryInfrastructuresCost from Factory "+idFactory);
                    infrastructuresCost = String.valueOf(new BigInteger(infrastructuresCost).add(factoryInfrastructuresCost));
                }

                // The empty string car is passed for both of the last two constructor arguments.
                industriesList.add(new Industries(typeID,id, Name, Factories, Cash, extraCar, infrastructuresCost,car,car));

                cursorFactories.close();
            }
        }
        // Rows are appended in cursor order; LinkedList keeps that order.
        cursorIndustries.close();

        Log.d("com.galdarix.galdarix.Manager.IndustriesManager", "getIndustriesOwned - end");

        return industriesList;
    }
}
