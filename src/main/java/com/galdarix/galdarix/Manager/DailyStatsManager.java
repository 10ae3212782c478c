/*
 * Takes a daily snapshot of a server's state and stores it through DAODailyStats. SaveDailyStats
 * collects the employee count, the number of factories, the cash and the certificate investment
 * figures from other managers and DAOs, and passes them as one row for the given day.
 */
package com.galdarix.galdarix.Manager;

import android.content.Context;
import android.database.Cursor;

import com.galdarix.galdarix.DAO.DAODailyStats;
import com.galdarix.galdarix.DAO.DAOFactories;
import com.galdarix.galdarix.DAO.DAOMoney;
import com.galdarix.galdarix.Manager.Indexes.CertificatesManager;

public class DailyStatsManager {

    public Context context;

    public DailyStatsManager(Context context){
        this.context = context;
    }

    public static synchronized DailyStatsManager get(Context context) {
        return new DailyStatsManager(context.getApplicationContext());
    }

    public void SaveDailyStats(int idServer, int day, String creationDate){
        DAODailyStats dao = DAODailyStats.get(context);
        DAOFactories daoFactories = DAOFactories.get(context);
        DAOMoney daoMoney = DAOMoney.get(context);
        UserManager userManager = UserManager.get(context);
        CertificatesManager certificatesManager = CertificatesManager.get(context);
        String employees = userManager.getEmployees(idServer) + "";
        Cursor cursor = daoFactories.getAllFactories(idServer,true);
        // Only the row count is used, so the cursor is closed right after counting. The true flag
        // is passed through to getAllFactories unchanged.
        String factoriesCount = cursor.getCount() + "";
        cursor.close();
        String cash =  daoMoney.getCash(idServer) + "";
        CertificatesManager.GeneralInfo generalInfo = certificatesManager.getGeneralInfo(idServer);
        // The employee, factory and cash values are stored as strings built by concatenating with
        // "".
        dao.CreateDailyStats(idServer,day,employees,factoriesCount,cash,creationDate,generalInfo.getInvestments(),generalInfo.getCurrentValue(),generalInfo.getProfitLoss());
    }


}
