/*
 * Computes a monthly score by summing the EBIT of the user situations for one server, covering the
 * server days that span the calendar month of the given date. The current server day comes from
 * DAOUsers. The month's first and last server days are then found by shifting it by the calendar
 * distance to day 1 and to the month's last day, which assumes one server day per calendar day.
 * The total is divided by GeneralSettings.ESPONENTIAL_FACTOR and returned as a string.
 */
package com.galdarix.galdarix.Manager.EventsManager;

import android.content.Context;
import android.util.Log;

import com.galdarix.galdarix.BackEnd.Model.UserSituation;
import com.galdarix.galdarix.DAO.DAOUsers;
import com.galdarix.galdarix.GeneralSettings;
import com.galdarix.galdarix.Utilities.Utilities;

import java.math.BigInteger;
import java.util.List;

public class KOBManager {

    public Context context;


    public KOBManager(Context context) {
        this.context = context;
    }

    public static synchronized KOBManager get(Context context) {
        return new KOBManager(context.getApplicationContext());
    }

    /**
     * Returns "0" when the date is null, when no rows are found or when the EBIT sum is zero.
     */
    public String getScore(int idServer, String dateTimeNow) {
        String score = "0";


        if (dateTimeNow == null)
            return score;

        java.util.Calendar c = java.util.Calendar.getInstance();

        // Resetta il calendario
        c.clear();

        // Setta il calendario con la data indicata
        c.setTime(Utilities.ConvertToDate(dateTimeNow));
        // Ottiene il giorno del mese relativo alla data impostata

        int today = c.get(java.util.Calendar.DAY_OF_MONTH);

        Log.d("com.galdarix.galdarix.Manager.EventsManager.KOBManager", "showKOB currentDayOfMonth " + today);

        int daysFromFirstDayOfMonth = 0;
        // Steps the calendar back to day 1 and counts the steps; on the 15th this gives 14.
        while (c.get(java.util.Calendar.DAY_OF_MONTH) > 1) {
            c.add(java.util.Calendar.DAY_OF_MONTH, -1);
            daysFromFirstDayOfMonth++;
        }

        Log.d("com.galdarix.galdarix.Manager.EventsManager.KOBManager", "showKOB days " + daysFromFirstDayOfMonth);

        DAOUsers daoUsers = DAOUsers.get(this.context);

        int serverDayNow = daoUsers.getServerDay(idServer);
        // With serverDayNow 100 on the 15th, the first day of the month is server day 86.
        int firstDayOfMonth = serverDayNow - daysFromFirstDayOfMonth;
        Log.d("com.galdarix.galdarix.Manager.EventsManager.KOBManager", "showKOB firstDayOfMonth " + firstDayOfMonth);

        // The calendar was moved to day 1 by the loop above, so it is set back to the given date
        // before reading the month length.
        c.clear();
        c.setTime(Utilities.ConvertToDate(dateTimeNow));

        int lastCalendarDayOfMonth = c.getActualMaximum(java.util.Calendar.DAY_OF_MONTH);

        Log.d("com.galdarix.galdarix.Manager.EventsManager.KOBManager", "showKOB lastCalendarDayOfMonth " + lastCalendarDayOfMonth);


        // For a 30-day month on the 15th, temp is 15 and the range ends at serverDayNow + 15,
        // which includes server days that are still ahead.
        int temp = lastCalendarDayOfMonth - today;
        Log.d("com.galdarix.galdarix.Manager.EventsManager.KOBManager", "showKOB difference " + temp);

        int lastDayOfMonth = serverDayNow + temp;
        Log.d("com.galdarix.galdarix.Manager.EventsManager.KOBManager", "showKOB lastDayOfMonth " + lastDayOfMonth);

        List<UserSituation> listUserSituation = daoUsers.getUserSituation(idServer, firstDayOfMonth, lastDayOfMonth);

        if (listUserSituation == null || listUserSituation.size() == 0)
            return score;

        BigInteger result = BigInteger.ZERO;

        for (int i = 0; i < listUserSituation.size(); i++) {

            UserSituation userSituation = listUserSituation.get(i);
            // Each EBIT is stored as a decimal integer string, and BigInteger keeps large sums
            // exact.
            BigInteger ebit = new BigInteger(userSituation.getEBIT());
            Log.d("com.galdarix.galdarix.Manager.EventsManager.KOBManager", "showKOB currentEBIT " + ebit);
            result = result.add(ebit);


        }
        if (result.equals(BigInteger.ZERO))
            return score;

        // Integer division, so any remainder below the factor is dropped.
        String strResult = String.valueOf(result.divide(GeneralSettings.ESPONENTIAL_FACTOR));

        Log.d("com.galdarix.galdarix.Manager.EventsManager.KOBManager", "showKOB strResult " + strResult);

        return strResult;

    }


}
