/*
 * Grants escalating daily login bonuses for the first 15 days of a server and records them.
 * manageDailyBonus reads the latest bonus rows. If there are none, it grants fixed starting cash
 * and a SocialResponsability KPI value. Otherwise, it derives each new value from the previous one
 * for that asset, applies it to cash or KPIs, and stores a new row through NewDailyBonus.
 * setDailyBonusIfNecessary only queues a UI event for the same day range.
 */
package com.galdarix.galdarix.Manager;

import android.content.Context;
import android.database.Cursor;

import com.galdarix.galdarix.DAO.DAODailyBonus;
import com.galdarix.galdarix.DAO.DAOEvents;
import com.galdarix.galdarix.DAO.DAOKPI;
import com.galdarix.galdarix.DAO.DAOMoney;
import com.galdarix.galdarix.GeneralSettings;
import com.galdarix.galdarix.Model.DailyBonus;
import com.galdarix.galdarix.context.FactoriesContext;

import app.helpers.Helpers;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

public class DailyBonusManager {
    public Context context;

    public DailyBonusManager(Context context){
        this.context = context;
    }

    public static synchronized DailyBonusManager get(Context context) {
        return new DailyBonusManager(context.getApplicationContext());
    }

    public void NewDailyBonus(DailyBonus dailyBonus){
        DAODailyBonus dao = DAODailyBonus.get(context);
        dao.NewDailyBonus(dailyBonus.getServer(),dailyBonus.getDay(),dailyBonus.getAsset(),dailyBonus.getValue(),dailyBonus.getCreationDate());
    }

    /**
     * Only days 1 to 15 create the UI event; later days do nothing.
     */
    public void setDailyBonusIfNecessary(int idServer, int day, String creationDate){
        if(day<=15){
            DAOEvents daoEvents = DAOEvents.get(context);
            daoEvents.CreateNewEventUI(idServer,8,day,creationDate);
        }
    }

    public List<DailyBonus> manageDailyBonus(int idServer, int day, String creationDate){
        // Days after 15 return null rather than an empty list, so callers must check for null.
        if(day<=15);
        else return null;
        DAODailyBonus dao = DAODailyBonus.get(context);
        DailyBonus dailyBonus;
        Cursor cursor = dao.getLastBonus(idServer);
        List<DailyBonus> dailyBonuses;
        // No earlier bonus: grants the starting cash (asset 2) and the SocialResponsability KPI
        // (asset 16), and stores both rows.
        if(cursor.getCount()==0){
            cursor.close();
            dailyBonuses = new ArrayList<DailyBonus>();
            DAOMoney daoMoney = DAOMoney.get(context);
            DAOKPI daoKPI = DAOKPI.get(context);
            String value = "50000000000";
            // The cash bonus is stored as asset 2 and also applied to the server cash. The cast
            // below requires the application context to be a FactoriesContext, or it throws
            // ClassCastException.
            dailyBonus = new DailyBonus(idServer,day,2,value,creationDate);
            daoMoney.UpdateCash(idServer,new BigInteger(value),0);
            FactoriesContext factoriesContext = (FactoriesContext)context.getApplicationContext();
            factoriesContext.CashChanged();
            NewDailyBonus(dailyBonus);
            dailyBonuses.add(dailyBonus);
            value = "10";
            dailyBonus = new DailyBonus(idServer,day,16,value,creationDate);
            daoKPI.updateKPI(idServer,"SocialResponsability",value);
            NewDailyBonus(dailyBonus);
            dailyBonuses.add(dailyBonus);
        }
        else{
            dailyBonuses = new ArrayList<DailyBonus>();
            DAOMoney daoMoney = DAOMoney.get(context);
            DAOKPI daoKPI = DAOKPI.get(context);
            while(cursor.moveToNext()){
                String lastValue = cursor.getString(cursor.getColumnIndex("Value"));
                int lastAsset = cursor.getInt(cursor.getColumnIndex("Asset"));
                int lastDay = cursor.getInt(cursor.getColumnIndex("Day"));
                // Rows already stamped with today's day are skipped, so a repeated call on the
                // same day grants nothing for those assets.
                if(lastDay!=day){
                    String value;
                    dailyBonus = new DailyBonus();
                    if(lastAsset==2){
                        // Multiplies the previous cash bonus by 1050000 and divides by
                        // ESPONENTIAL_FACTOR, so each day compounds on the last stored value.
                        // Integer division truncates any remainder.
                        BigInteger newDailyBonus = Helpers.multiplyBigInteger("1050000",new BigInteger(lastValue)).divide(GeneralSettings.ESPONENTIAL_FACTOR);
                        value = newDailyBonus + "";
                        dailyBonus = new DailyBonus(idServer,day,lastAsset,value,creationDate);
                        daoMoney.UpdateCash(idServer,newDailyBonus,0);
                        FactoriesContext factoriesContext = (FactoriesContext)context.getApplicationContext();
                        factoriesContext.CashChanged();
                    }
                    else if(lastAsset==16){
                        // SocialResponsability (asset 16) and Reputation (asset 13) each grow by a
                        // flat 5 over the last stored value, for example 10, then 15, then 20.
                        BigInteger newDailyBonus = Helpers.addBigInteger("5",new BigInteger(lastValue));
                        value = newDailyBonus + "";
                        dailyBonus = new DailyBonus(idServer,day,lastAsset,value,creationDate);
                        daoKPI.updateKPI(idServer,"SocialResponsability",value);
                    }
                    else if(lastAsset==13){
                        BigInteger newDailyBonus = Helpers.addBigInteger("5",new BigInteger(lastValue));
                        value = newDailyBonus + "";
                        dailyBonus = new DailyBonus(idServer,day,lastAsset,value,creationDate);
                        daoKPI.updateKPI(idServer,"Reputation",value);
                    }
                    // The bonus is persisted before it is returned, so the next call derives from
                    // it.
                    NewDailyBonus(dailyBonus);
                    dailyBonuses.add(dailyBonus);
                }
            }
            cursor.close();
        }
        return dailyBonuses;
    }
}
