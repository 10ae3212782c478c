/*
 * Produces resources for mines and keeps their production queue messages in order.
 * calculateProduction is called for one mine: calculateMineProduction adds the output since the
 * mine's last production date, capped at its scaled capacity, and the mine's last production queue
 * is then saved. WatchDogProduction makes sure each mine has exactly one pending message looked up
 * with 31, and resets one that is stuck in state 1.
 */
package com.galdarix.galdarix.Manager;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.galdarix.galdarix.DAO.DAOMines;
import com.galdarix.galdarix.DAO.DAOMoney;
import com.galdarix.galdarix.DAO.DAOQueue;
import com.galdarix.galdarix.DAO.DAOUsers;
import com.galdarix.galdarix.GeneralSettings;
import com.galdarix.galdarix.Model.Mine;
import com.galdarix.galdarix.Utilities.Utilities;

import app.helpers.Helpers;

import java.math.BigInteger;
import java.util.Date;

public class ProductionMinesManager {

    private static final String TAG = "com.galdarix.galdarix.Manager.ProductionMinesManager";

    /**
     * systemDateTime is the start time used when the mine has no last production date. When
     * MineManager returns no mine, nothing is changed.
     */
    public final void calculateMineProduction(Context cont, int IDMine, String now, String systemDateTime, int idUser, String DateTimeContext) {
        DAOMines daoMines = DAOMines.get(cont);
        DAOMoney daoMoney = DAOMoney.get(cont);
        MineManager mm = MineManager.get(cont);

        Mine ThisMine;
        ThisMine = mm.getMine(idUser, IDMine, DateTimeContext);

        // check if Mine is available
        if (ThisMine == null) {
            return;
        }

        Log.d(TAG, "Mine production - Calculating production for IDMine " + IDMine);

        Date dNow = Utilities.ConvertToDate(now);
        Date dMin;
        BigInteger millisecondsDifference;

        BigInteger ENULL = new BigInteger("0");
        BigInteger PerHour;
        BigInteger Produced;
        BigInteger StoreCapacity;
        BigInteger Stored;
        BigInteger Result;

        String Sstored = ThisMine.getStored();

        if (Sstored == null) {
            Sstored = String.valueOf(ENULL);
        }

        Stored = new BigInteger(Sstored);
        // Capacity and rate are multiplied by ESPONENTIAL_FACTOR, so Stored is compared in scaled
        // units.
        StoreCapacity = new BigInteger(ThisMine.getStoreCapacity()).multiply(GeneralSettings.ESPONENTIAL_FACTOR);

        String DateTimeProd = ThisMine.getLastDateTimeProd();

        Log.d(TAG, "Mine production - Stored " + Stored);
        Log.d(TAG, "Mine production - storeCapacity " + StoreCapacity);
        Log.d(TAG, "Mine production - DateTimeLastProd " + DateTimeProd);

        if (DateTimeProd == null || DateTimeProd.equals("")) {
            dMin = Utilities.ConvertToDate(systemDateTime);
        } else {
            dMin = Utilities.ConvertToDate(DateTimeProd);
        }

        Log.d(TAG, "Mine production - dateMin " + dMin);

        millisecondsDifference = Utilities.millisecondsDifference(dNow, dMin);
        // Produced is the scaled hourly rate times elapsed time, divided by MILLIS_IN_ONE_HOUR and
        // truncated. For example, a rate of 10 over half of MILLIS_IN_ONE_HOUR gives 5 ×
        // ESPONENTIAL_FACTOR.
        PerHour = new BigInteger(String.valueOf(ThisMine.getProductionPerHour())).multiply(GeneralSettings.ESPONENTIAL_FACTOR);
        Produced = (PerHour.multiply(millisecondsDifference).divide(GeneralSettings.MILLIS_IN_ONE_HOUR));

        Log.d(TAG, "Mine production - millisecondsDifference " + millisecondsDifference);
        Log.d(TAG, "Mine production - hourProduction "+PerHour);
        Log.d(TAG, "Mine production - productionPerInterval "+Produced);

        // no result
        if (Produced.compareTo(ENULL) == -1 || Produced.compareTo(ENULL) == 0) {
            // The last production date is kept, so short intervals build up until they produce
            // something.
            return;
        }

        // Only a sum strictly below capacity is stored whole. Otherwise the stock is capped at
        // capacity.
        if ((Produced.add(Stored)).compareTo(StoreCapacity) == -1) {
            Result = Stored.add(Produced);
            mm.StoreMine(idUser, IDMine, String.valueOf(Result));
            mm.StoreMine(idUser, IDMine, String.valueOf(Result));
        } else {
            Log.d(TAG, "Check Stored Store not contain all production");

            // With scaled capacity 1000, stock 950 and 200 produced, Produced becomes 50 and stock
            // becomes 1000.
            Produced = (StoreCapacity.subtract(Stored));
            Result = Stored.add(Produced);
            mm.StoreMine(idUser, IDMine, String.valueOf(Result));
        }
        // Runs only after storage, so the next calculation starts from now.
        daoMines.UpdateDateTimeLastProd(idUser, IDMine, now);

    }

    /**
     * The same queue repair as for factories, keyed by mine. A mine message in state 1 is reset
     * once its due time plus 180 seconds is reached or passed.
     */
    public void WatchDogProduction(Integer IDUser, Context cont, String dateTimeNow) {
        DAOQueue daoQueue = DAOQueue.get(cont);
        DAOMines daoMines = DAOMines.get(cont);
        Cursor Mines = daoMines.getMines(IDUser);
        int countMines = Mines.getCount();
        int contMessages;
        String dateToCompare;
        int index = 0;
        int IDQueue = 0;
        Cursor qf = null;

        Cursor countQueue = daoQueue.getAllProductionMinesMessagesToElaborate(IDUser);
        contMessages = countQueue.getCount();
        countQueue.close();

        Log.d(TAG, "New Production - WatchDogProduction countMines " + countMines);
        Log.d(TAG, "New Production - WatchDogProduction countMessages " + contMessages);

        // The per-mine check runs only when the mine count and the pending-message count differ.
        if (countMines == contMessages) {
            Mines.close();
            return;
        }

        while (Mines.moveToNext()) {
            int IDMine = Mines.getInt(Mines.getColumnIndex("IDMine"));
            Log.d(TAG, "New Production - WatchDogProduction IDMine " + IDMine);

            // The 31 here matches the value used when creating messages in
            // createMineProductionMessage.
            qf = daoQueue.getMessagesNotElaboratedByIDAsset(31, IDMine);
            index = qf.getCount();

            Helpers.logInt("New Production - WatchDogProduction countMessages ", index, TAG);

            if (index == 0) {
                // prod msg is missing
                createMineProductionMessage(cont, IDUser, IDMine, dateTimeNow);
            } else if (index == 1) {
                final int state = Helpers.readFirstIntColumn(qf, "State");

                Helpers.logInt("New Production - WatchDogProduction State ", state, TAG);
                // prod msg exists
                if (state == 1) {
                    // add 3 minutes
                    dateToCompare = qf.getString(qf.getColumnIndex("DateTimeToExecute"));
                    IDQueue = qf.getInt(qf.getColumnIndex("IDQueue"));
                    Log.d(TAG, "New Production - WatchDogProduction dateTimeNow " + dateTimeNow);
                    Log.d(TAG, "New Production - WatchDogProduction dateTimeToExecute " + dateToCompare);

                    dateToCompare = Utilities.addSecond(dateToCompare, 180);
                    // transform date of DB in date type
                    Date msgDateToExecute = Utilities.ConvertToDate(dateToCompare);
                    // transform actual date and time in date type
                    Date nowDate = Utilities.ConvertToDate(dateTimeNow);
                    // the state of the msg is set to zero once its date plus 3 minutes is reached
                    boolean needRestart = false;
                    // Due at 10:00:00, the message is left as it is at 10:02:00 but reset from
                    // 10:03:00 on.
                    if (!msgDateToExecute.after(nowDate)) {
                        needRestart = true;
                        Log.d(TAG, "WATCH DOG PRODUCTION IN ACTION !");

                    }
                    if (needRestart) {
                        Log.d(TAG, "New Production - WatchDogProduction needRestart");

                        daoQueue.setQueueMessageState(IDQueue, 0);
                    }
                }
            } else if (index > 1) {
                // duplicated prod msg, delete all
                daoQueue.DeleteMessagesByIDAsset(IDUser, 31, IDMine);
                // creating a new one
                createMineProductionMessage(cont, IDUser, IDMine, dateTimeNow);
            }
            // Each mine's message cursor is closed before the next mine is checked.
            qf.close();
        }

        Mines.close();
    }

    /**
     * The new message is due 3600 seconds after dateTimeStart, not straight away.
     */
    public final void createMineProductionMessage(Context cont, int idUser, int IDMine, String dateTimeStart) {
        DAOQueue daoQ = DAOQueue.get(cont);
        daoQ.createNewQueueMessage(idUser, dateTimeStart, Utilities.addSecond(dateTimeStart, 3600), 31,
                1, IDMine, BigInteger.ZERO);
    }

    /**
     * DateTimeLastProduction is passed on as the fallback start time for a mine with no last
     * production date. Returns false in every case.
     */
    public boolean calculateProduction(Context cont, String DateTimeLastProduction, String dateTimeNow, int restartQueue, int UserID, String DateTimeContext, int IDMine) {
        DAOUsers userDAO = DAOUsers.get(cont);
        int idFiscalPeriod = userDAO.getFiscalPeriod(UserID);
        DateTimeManager dt = DateTimeManager.get(cont);

        int idLocalDay = dt.getLocalDay(false, UserID);

        Log.d(TAG, "Mine production - calculating IDMine " + IDMine);

        DAOMines dm = DAOMines.get(cont);
        calculateMineProduction(cont, IDMine, dateTimeNow, DateTimeLastProduction, UserID, DateTimeContext);
        // Saves restartQueue as the mine's last production queue after production has been
        // calculated.
        dm.UpdateLastProductionQueue(UserID, IDMine, restartQueue);

        return false;
    }
}
