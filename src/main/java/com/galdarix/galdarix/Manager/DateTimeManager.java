/*
 * Advances the game calendar for a user or server ID. checkNewDay measures how far a given
 * datetime lies past the join date plus the days already counted, and adds one day per whole
 * elapsed day, with at least one. addDay increments the stored day, rolls the fiscal period every
 * seven days and records a UI event for the change. An application-wide flag on the TheCompany
 * context is set when a check starts and cleared on each return after that, so a second check
 * started meanwhile is skipped. ID 1 also gets fiscal impacts, indicator updates, a user situation
 * and a queue message for each day, while other IDs only get their counter raised.
 */
package com.galdarix.galdarix.Manager;

import android.content.Context;
import android.util.Log;

import com.galdarix.galdarix.DAO.DAOConfiguration;
import com.galdarix.galdarix.DAO.DAOEvents;
import com.galdarix.galdarix.DAO.DAOQueue;
import com.galdarix.galdarix.DAO.DAOUsers;
import com.galdarix.galdarix.Manager.IndustriesActionsManager.IndustriesActionsManager;
import com.galdarix.galdarix.Manager.Jobs.Executors.ConfigurationExecutor;
import com.galdarix.galdarix.Manager.Jobs.Executors.ConfigurationExecutorNew;
import com.galdarix.galdarix.Manager.Jobs.JobHelper;
import com.galdarix.galdarix.Utilities.Utilities;
import com.galdarix.galdarix.context.TheCompany;

import app.helpers.Helpers;

import java.math.BigInteger;
import java.util.Date;

public class DateTimeManager {
    public Context appContext;

    public DateTimeManager(Context context) {
        appContext = context;
    }

    /**
     * Every call builds a new instance around the application context, so callers share no state
     * through this object.
     */
    public static synchronized DateTimeManager get(Context context) {
        return new DateTimeManager(context.getApplicationContext());
    }

    /**
     * executorNumber 1 selects ConfigurationExecutor and any other value selects
     * ConfigurationExecutorNew; both receive the same arguments after a leading 1.
     */
    public void CheckServerDay(String strDateTimeLocal, int intUserID, int executorNumber) {
        if (executorNumber == 1)
            ConfigurationExecutor.get(appContext).Run(1, strDateTimeLocal, intUserID, executorNumber);
        else
            ConfigurationExecutorNew.get(appContext).Run(1, strDateTimeLocal, intUserID, executorNumber);
	}

    private static final String TAG = "com.galdarix.galdarix.Manager.DateTimeManager";

    public class DayTransition {
        public DayTransition(int fiscalPeriod, int newDay) {
        }
    }
    /**
     * Increments the stored day for intServerID, records the transition as a UI event and returns
     * the new day. The fiscal branch depends on the day before the increment. When lastDay is a
     * multiple of 7, including 0, the period becomes newDay / 7 + 1: lastDay 7 gives newDay 8 and
     * period 8 / 7 + 1 = 2, and lastDay 0 gives period 1. Any other lastDay creates a standard
     * event instead.
     */
    public final int addDay(Integer intServerID, String strDateTime, boolean manageFiscalPeriodImpacts) {
        DAOUsers daoUsers = DAOUsers.get(appContext);
        IndustriesActionsManager industriesActionsManager = IndustriesActionsManager.get(appContext);

        int lastDay = daoUsers.getLocalDay(intServerID);
        int lastFiscalPeriod = daoUsers.getFiscalPeriod(intServerID);

        Log.d(TAG, "AddDay lastDay " + lastDay);
        Log.d(TAG, "AddDay lastFiscalPeriod " + lastFiscalPeriod);

        int newDay = lastDay + 1;
        Log.d(TAG, "AddDay newDay " + newDay);
        daoUsers.UpdateDay(intServerID, newDay);

        int modulo = lastDay % 7;
        Helpers.logInt("ManageFiscalPeriodImpacts modulo ", modulo, TAG);

        if (modulo == 0) {
            int updatedFiscalPeriod = (newDay / 7) + 1;
            daoUsers.UpdateFiscalPeriod(intServerID, updatedFiscalPeriod);
            Log.d(TAG, "Fiscal Period Updated. New fiscal period = " + updatedFiscalPeriod);
            DAOEvents daoEventsPeriodic = DAOEvents.get(appContext);
            // Periodic events are marked as shown before the new event is added, and this happens
            // in both branches.
            daoEventsPeriodic.setAllPeriodicEventShown(intServerID);
            // This type 1 event carries the period read before the update, while the standard
            // branch passes lastDay with type 0.
            daoEventsPeriodic.CreateNewEventUI(intServerID, 1, lastFiscalPeriod, strDateTime);

            Log.d(TAG, "ManageFiscalPeriodImpacts manageFiscalPeriodImpacts " + manageFiscalPeriodImpacts);
            if (manageFiscalPeriodImpacts) {
                // updatedFiscalPeriod - 1 is the period that just closed under the new numbering.
                // checkNewDay passes false here for its catch-up days after the eighth, so those
                // days skip the impacts.
                industriesActionsManager.ManageFiscalPeriodImpacts(intServerID, strDateTime, updatedFiscalPeriod - 1);
            }
        } else {
            DAOEvents daoEventsStandard = DAOEvents.get(appContext);
            daoEventsStandard.setAllPeriodicEventShown(intServerID);
            daoEventsStandard.CreateNewEventUI(intServerID, 0, lastDay, strDateTime);
        }

        Helpers.logMixedValues("newDay ", newDay, " modulo ", modulo, TAG);
        return newDay;
    }

    // Check if the new day is to calculate for that user
	public boolean checkNewDay(String datetime, int intUserID) {
        // The flag stops overlapping runs. When it is unavailable, or datetime is null or empty,
        // the method returns false without setting or clearing the flag.
        boolean canCheckNewDay = ((TheCompany)appContext.getApplicationContext()).CanCheckNewDay();
		if (datetime != null && !datetime.equals("") && canCheckNewDay) {
            ((TheCompany)appContext.getApplicationContext()).StartCheckNewDay();

            DAOUsers daoUsers = DAOUsers.get(appContext);
			String dateLocal = Utilities.getLocalDateTimeNow();
			String dateServer = Utilities.getServerDateTimeNow(appContext, dateLocal, false);

            // Without a server time nothing is counted; the flag is released and true is returned.
            if (dateServer == null) {
                ((TheCompany) appContext.getApplicationContext()).StopCheckNewDay();
                return true;
            }

			BigInteger intMillisecondsDifference;
            // One day in milliseconds
			BigInteger bigiOneDay = new BigInteger(String.valueOf(86400000));
            int newDay;
			String strJoinDate;
			String strLastCheckNewDay;
            String strLastDateTimeNewDay;
	        String strDateMin;
			String strDateMax;
			int intDay = 0;
			BigInteger intNeedDays;
			Date dateMin;
	        Date dateMax;

			strJoinDate = daoUsers.getJoinDate(intUserID);
			// A user with no join date has no origin to count days from, so the check is
			// abandoned.
			if (strJoinDate.equals("")) {
                ((TheCompany) appContext.getApplicationContext()).StopCheckNewDay();
				return false;
			}

			strLastCheckNewDay = strJoinDate;

            // Adding the minutes of the days already counted
            strLastDateTimeNewDay = Utilities.addMinute(strLastCheckNewDay, daoUsers.getLocalDay(intUserID) * 24 * 60);
            Log.d(TAG, "Initializing - Check new day - JoinDate " + strJoinDate);
            Log.d(TAG, "Initializing - Check new day - lastDateTimeNewDay " + strLastDateTimeNewDay);

			// The interval runs from the last counted day boundary to the datetime passed in. That
			// boundary is the join date plus localDay × 1440 minutes, so day 3 gives the join date
			// + 4320 minutes. The difference is in milliseconds.
			strDateMin = strLastDateTimeNewDay;
			strDateMax = datetime;
			dateMin = Utilities.ConvertToDate(strDateMin);
			dateMax = Utilities.ConvertToDate(strDateMax);
	        Log.d(TAG, "Initializing - Check new day - lastDateTimeNewDay " + strLastDateTimeNewDay);
		    intMillisecondsDifference = Utilities.millisecondsDifference(dateMax, dateMin);
            Log.d(TAG, "Initializing - Check new day - dateMax " + dateMax + " dateMin " + dateMin + " millisecondsDifference " + intMillisecondsDifference);
            intNeedDays = new BigInteger (String.valueOf(intMillisecondsDifference));
            // Only a positive gap, meaning datetime is strictly later than the boundary, advances
            // the calendar. A zero or negative gap releases the flag and returns false.
            if (intNeedDays.compareTo(BigInteger.ZERO) == 1){
                DAOConfiguration daoConfiguration = DAOConfiguration.get(appContext);
                String strUserLastPause = daoConfiguration.getUserLastPause();
                int intNotificationTypeID = 11;

                // 432000 seconds is five days. When the server time is more than that past the
                // user's last pause, notification type 11 is passed to NotificationsManager.
                long secondsDifference = Utilities.secondsDifference(Utilities.ConvertToDate(dateServer), Utilities.ConvertToDate(strUserLastPause));
                if(secondsDifference > 432000){
                    NotificationsManager notificationsManager = NotificationsManager.get(appContext);
                    notificationsManager.sendNotificationIfNecessary(intUserID, intNotificationTypeID, dateServer);
                }

                if (intUserID == 1)
                    JobHelper.get(appContext).stopThreadQueue();

                String strIntMillisecondsDifference = String.valueOf(intNeedDays);
                Log.d(TAG, "Initializing - Check new day! Adding new days - lastDateTimeNewDay " + strLastDateTimeNewDay + " dateToCheck " + datetime);
                // The do-while adds at least one day, then repeats while the remaining gap divided
                // by one day is non-zero; BigInteger division truncates toward zero. For a gap of
                // 2.5 days, the first pass leaves 1.5 days with quotient 1, so it loops. The
                // second pass leaves 0.5 days with quotient 0, so it stops after two days. A 1 ms
                // gap leaves -86399999 ms, quotient 0, so exactly one day is added.
                do {
                    intDay = intDay + 1;
                    BigInteger newMilliSecondsDifference = new BigInteger(strIntMillisecondsDifference).subtract(bigiOneDay);
                    strIntMillisecondsDifference = String.valueOf(newMilliSecondsDifference);
                    intNeedDays = newMilliSecondsDifference.divide(bigiOneDay);
                    Log.d(TAG, "Initializing - Check new day! needDays  " + intNeedDays + " newMillisecondsDifference " + newMilliSecondsDifference);

                    if (intUserID == 1) {
                        DAOQueue daoQueue = DAOQueue.get(appContext);
                        // oldDay is read before addDay changes it, so the user situation and the
                        // type 100 queue message both describe the day being closed.
                        int oldDay = daoUsers.getLocalDay(intUserID);

                        // intDay is 1 on the first pass, so only catch-up days 1 to 8 run fiscal
                        // period impacts and daily indicator updates. Later days only advance the
                        // counter and create events.
                        if (intDay < 9) {
                            newDay = addDay(intUserID, dateServer, true);

                            IndustriesActionsManager industriesActionsManager = IndustriesActionsManager.get(appContext);
                            industriesActionsManager.DailyUpdateIndicators(intUserID);
                        } else {
                            newDay = addDay(intUserID, dateServer, false);
                        }

                        Log.d(TAG, "Initializing - Check new day! Balance Sheet created");

                        UserManager userManager = UserManager.get(appContext);
                        userManager.newUserSituation(intUserID, oldDay);
                        Log.d(TAG, "Initializing - Check new day! User Situation created");

                        BigInteger intOldDay = new BigInteger (String.valueOf(oldDay));
                        daoQueue.createNewQueueMessage(intUserID, dateServer, dateServer, 100, null, null, intOldDay);
                        Helpers.logInt("Initializing - Check new day! newDay = ", newDay, TAG);
                    } else {
                        // Other IDs get only their local day incremented, with no events and no
                        // fiscal period change.
                        newDay = daoUsers.getLocalDay(intUserID) + 1;
                        daoUsers.UpdateDay(intUserID, newDay);
                    }
                    DailyBonusManager dailyBonusManager = DailyBonusManager.get(appContext);
                    // The bonus check runs once for each added day, for every ID, using the day
                    // just reached.
                    dailyBonusManager.setDailyBonusIfNecessary(intUserID, newDay, datetime);
                } while (intNeedDays.compareTo(BigInteger.ZERO) != 0);
                ((TheCompany)appContext.getApplicationContext()).StopCheckNewDay();
                // A completed catch-up returns true for ID 1 and false for any other ID.
                if (intUserID == 1)
                    return true;
                else
                    return false;
            } else {
                ((TheCompany)appContext.getApplicationContext()).StopCheckNewDay();
                return false;
            }
		}
        return false;
	}

    /**
     * ID 1 reads the local day whatever the flag says. Any other ID reads the local day when
     * useLocalDay is true and the server day otherwise.
     */
    public int getLocalDay(boolean useLocalDay, int intUserID) {
        DAOUsers daoUsers = DAOUsers.get(appContext);
        int intDay;
        if (intUserID == 1) {
            intDay = daoUsers.getLocalDay(intUserID);
        } else {
            if (useLocalDay) {
                intDay = daoUsers.getLocalDay(intUserID);
            } else {
                intDay = daoUsers.getServerDay(intUserID);
            }
        }
        return intDay;
    }

    /**
     * Raises the fiscal period by one when newDay + 1 is a multiple of 7. For example, newDay 6 (6
     * + 1 = 7) or 13 advances it, while newDay 7 leaves it unchanged.
     */
    public DayTransition manageNewDay(int lastFiscalPeriod, int newDay) {
        int updatedFiscalPeriod = lastFiscalPeriod;

        // Check if it's time to update the fiscal period
        if ((newDay + 1) % 7 == 0) {
            updatedFiscalPeriod++;
        }

        return new DayTransition(updatedFiscalPeriod, newDay);
    }
}
