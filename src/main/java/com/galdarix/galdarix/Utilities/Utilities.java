/*
 * Static helpers that handle datetime strings in the pattern yyyy-MM-dd HH:mm:ss.SSS, turn second
 * counts into localized duration text, format scaled amounts held as strings, and record a
 * one-time install action. getServerDateTimeNow decides whether to fetch server time or reuse a
 * millisecond offset stored per active server through DAOConfiguration, and CalculateLocalDateTime
 * and the two day-based date methods depend on that stored offset. Second counts are split by
 * toTimeContainer and rendered by buildTimeString, with the preset methods choosing the options
 * and units. Amount strings are divided by GeneralSettings factors, rounded with setScale, then
 * grouped, fixed to a number of decimals or shortened with magnitude suffixes.
 */
package com.galdarix.galdarix.Utilities;

import android.app.ActivityManager;
import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.util.Log;

import com.galdarix.galdarix.BackEnd.HttpUtilities;
import com.galdarix.galdarix.BackEnd.Manager.DateTimeManager;
import com.galdarix.galdarix.DAO.DAOActions;
import com.galdarix.galdarix.DAO.DAOConfiguration;
import com.galdarix.galdarix.DAO.DAOQueue;
import com.galdarix.galdarix.DAO.DAORanking;
import com.galdarix.galdarix.DAO.DAOUsers;
import com.galdarix.galdarix.GeneralSettings;
import com.galdarix.galdarix.Model.Time;
import com.galdarix.galdarix.R;

import app.helpers.Helpers;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;
import java.util.NavigableMap;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;

/**
 * Every member except getDateCalculatedByLocalDay, getDateTimeCalculatedByServerDay, getDayOfMonth
 * and getDayOfWeek is static, so those four need an instance.
 */
public class Utilities {

    /**
     * Keyed by power of a thousand so floorEntry returns the largest threshold not above a value.
     * The largest key, 10^18, still fits in a long, whose maximum is about 9.22 * 10^18.
     */
    public static final NavigableMap<Long, String> magnitudeSuffixes = new TreeMap<>();
    static {
        magnitudeSuffixes.put(1_000L, "k");
        magnitudeSuffixes.put(1_000_000L, "M");
        magnitudeSuffixes.put(1_000_000_000L, "G");
        magnitudeSuffixes.put(1_000_000_000_000L, "T");
        magnitudeSuffixes.put(1_000_000_000_000_000L, "P");
        magnitudeSuffixes.put(1_000_000_000_000_000_000L, "E");
    }

    /**
     * Returns "" for a null context or an empty or null datetime, so callers can test one
     * sentinel.
     */
    public static String CalculateLocalDateTime(Context applicationContext, String strServerDateTime_) {
        if(applicationContext == null){
            return "";
        }
        // localdatetime =  serverdatetime - (serverdatetime - localdatetime)
        if(strServerDateTime_ != null && !strServerDateTime_.equals("")) {
            // The stored difference is server time minus local time for the active server.
            // Negating it and adding it to the server time gives the local time. Integer.parseInt
            // requires the offset to fit in an int, about 24.8 days of milliseconds, or a
            // NumberFormatException escapes.
            BigInteger milliseconds_difference = DAOConfiguration.get(applicationContext).getMillisecondsDiff(DAOUsers.get(applicationContext).getActiveServer());
            return Utilities.addMilliSecond(strServerDateTime_, Integer.parseInt(String.valueOf(milliseconds_difference.multiply(new BigInteger("-1")))));
        }else{
            return "";
        }
    }

    /**
     * Records the install action only once per user. It checks whether the package installer is
     * one of the two store packages, then stores the installer name with a new action and queues a
     * message for that action.
     */
    public static void CheckInstall(Context ctx, int iduser, String strDatetime) {
        ArrayList<String> validInstallers = new ArrayList<>(Arrays.asList("com.android.vending", "com.google.android.feedback"));

        // getInstallerPackageName returns null when no installer is recorded, for example after a
        // sideload through adb, so the null check below is needed.
        final String installer = ctx.getPackageManager().getInstallerPackageName(ctx.getPackageName());

        CheckInstaller demo = new CheckInstaller(installer != null
                && validInstallers.contains(installer), installer);

        DAOActions mDAOActions = DAOActions.get(ctx);
        DAOQueue mDAOQueue = DAOQueue.get(ctx);
        DAOUsers mDAOUsers = DAOUsers.get(ctx);

        // 706 is the install action
        Cursor cInstall = null;
        // The cursor is read for its count and closed at once. Any nonzero count means the action
        // was already recorded and nothing more happens.
        cInstall = mDAOActions.getActions(iduser, 706);
        int installCount = cInstall.getCount();
        cInstall.close();
        if(installCount == 0) {

            // A null installer is stored as "" so the action row always carries a string.
            String strInstaller;
            if(demo.getInstaller() == null){
                strInstaller = "";
            }else{
                strInstaller = demo.getInstaller();
            }

            // The id returned by CreateNewAction is carried as a BigInteger into the queue message
            // so the message points at the action just created.
            BigInteger idAction = new BigInteger(String.valueOf(mDAOActions.CreateNewAction(iduser, 706, 17, mDAOUsers.getIDUser(), strInstaller, strDatetime)));

            mDAOQueue.createNewQueueMessage(
                    iduser,
                    strDatetime,
                    strDatetime,
                    105,
                    null,
                    null,
                    idAction);

        }

    }


    /**
     * Parses with the device's default time zone. It returns null instead of throwing when the
     * text does not match the pattern or is null, so callers must check for null before using the
     * Date.
     */
    public static Date ConvertToDate(String strDateTime){
        DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
        Date convertedDate = new Date();
        try {
            convertedDate = sdf.parse(strDateTime);
        }catch (ParseException e){
            e.printStackTrace();
            convertedDate = null;
        }catch (NullPointerException e){
            e.printStackTrace();
            convertedDate = null;
        }
        return convertedDate;
    }

    /**
     * Computes server minus local in milliseconds and adds that to the local time. The result is
     * therefore the server time re-formatted in the same pattern. For example, server 10:00:05.000
     * and local 10:00:00.000 give 5000 ms, and local plus 5000 is 10:00:05.000. If either string
     * fails to parse, millisecondsDifference receives null and throws.
     */
    public static String adjustByDifference(String strServerDateTimeNow, String strLocalDateTimeNow) {
        String adjustByDifference;

        BigInteger millisecondsDifferenceNew = Utilities.millisecondsDifference(Utilities.ConvertToDate(strServerDateTimeNow), Utilities.ConvertToDate(strLocalDateTimeNow));
        adjustByDifference = Utilities.addMilliSecond(strLocalDateTimeNow, Integer.parseInt(String.valueOf(millisecondsDifferenceNew)));


        return adjustByDifference;
    }

    /** Aggiunge i days indicati al datetime ricevuto*/
    public static String addDay(String strDateTime, int days) {
        // Same pattern for parse and format, so the output can be fed back into any of these add
        // methods. A negative count moves the date backwards.
        Date d;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
        try {
            d = sdf.parse(strDateTime);
            Calendar cal = Calendar.getInstance();
            cal.setTime(d);
            cal.add(Calendar.DAY_OF_YEAR, days);
            return sdf.format(cal.getTime());

        } catch (ParseException e) {
            System.out.println(" Parsing Exception");
            return null;
        }
    }

    /** Aggiunge le hours indicate al datetime ricevuto*/
    public static String addHour(String strDateTime, int hours) {
        // Calendar.HOUR and HOUR_OF_DAY behave the same for add. A negative count subtracts hours,
        // which is how the day-based methods below step back whole days.
        Date d = null;

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
        try {
            d = sdf.parse(strDateTime);
            Calendar cal = Calendar.getInstance();
            cal.setTime(d);
            cal.add(Calendar.HOUR, hours);

            return sdf.format(cal.getTime());

        } catch (ParseException e) {
            System.out.println(" Parsing Exception");
            return null;
        }
    }

    /** Aggiunge i milliseconds indicati al datetime ricevuto*/
    public static String addMilliSecond(String strDateTime, int milliSeconds) {
        // Used to apply the stored server offset. The int parameter limits a single shift to about
        // plus or minus 24.8 days.
        Date d = null;

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
        try {
            d = sdf.parse(strDateTime);
            Calendar cal = Calendar.getInstance();
            cal.setTime(d);
            cal.add(Calendar.MILLISECOND, milliSeconds);

            return sdf.format(cal.getTime());

        } catch (ParseException e) {
            // A null input is not caught here and throws NullPointerException from
            // SimpleDateFormat.parse. Unparseable text gives null.
            System.out.println(" Parsing Exception");
            return null;
        }
    }
    /**
     * Parses and formats with the shared pattern and shifts by the given number of minutes.
     * Returns null when the text cannot be parsed.
     */
    public static String addMinute(String strDateTime, int minutes) {
        Date d = null;

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
        try {
            d = sdf.parse(strDateTime);
            Calendar cal = Calendar.getInstance();
            cal.setTime(d);
            cal.add(Calendar.MINUTE, minutes);

            return sdf.format(cal.getTime());

        } catch (ParseException e) {
            System.out.println(" Parsing Exception");
            return null;
        }
    }

    /** Aggiunge i seconds indicati al datetime ricevuto*/
    public static String addSecond(String strDateTime, int seconds) {
        Date d = null;

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
        try {
            d = sdf.parse(strDateTime);
            Calendar cal = Calendar.getInstance();
            cal.setTime(d);
            cal.add(Calendar.SECOND, seconds);

            return sdf.format(cal.getTime());

        } catch (ParseException | NullPointerException e) {
            System.out.println(" Parsing Exception");
            return null;
        }
    }

    /**
     * DecimalFormat applies its own rounding mode, HALF_EVEN, when the pattern has fewer decimals
     * than the BigDecimal scale. The output is rounded again after any setScale done by the
     * caller.
     */
    public static String formatWithPattern(BigDecimal bd, String strPattern) {
        DecimalFormatSymbols symbols = new DecimalFormatSymbols();
        symbols.setDecimalSeparator(',');
        symbols.setGroupingSeparator('.');
        DecimalFormat decimalFormat = new DecimalFormat(strPattern);

        return decimalFormat.format(bd);
    }

    /**
     * Each unit becomes the number, a space and a resource label, built by Helpers. Days and hours
     * use the singular label only when exactly 1 and are left out when zero. Minutes and seconds
     * appear only when above zero. Short time drops the seconds, and the trimmed result is wrapped
     * with the past or future label. A null timeOptions means full length with no wrapping.
     */
    public static String buildTimeString(Context applicationContext_, BigInteger days_, BigInteger hours_, BigInteger minutes_, BigInteger seconds_, TimeOptions timeOptions) {
        String strDays;
        String strHours;
        String strMinutes;
        String strSeconds;
        // Only zero is blanked, so a negative count falls into the plural branch.
        if(days_.compareTo(new BigInteger("1"))==0) {
            strDays = Helpers.appendResStringWithSuffix(applicationContext_, R.string.day, new StringBuilder().append(days_).append(" "), " ");
        }else{
            if(days_.compareTo(BigInteger.ZERO)==0){
                strDays="";
            }else{
                strDays = Helpers.appendResStringWithSuffix(applicationContext_, R.string.days, new StringBuilder().append(days_).append(" "), " ");
            }
        }
        if(hours_.compareTo(new BigInteger("1"))==0) {
            strHours = Helpers.appendResStringWithSuffix(applicationContext_, R.string.hour, new StringBuilder().append(hours_).append(" "), " ");
        }else{
            if(hours_.compareTo(BigInteger.ZERO)==0){
                strHours="";
            }else {
                strHours = Helpers.appendResStringWithSuffix(applicationContext_, R.string.hours, new StringBuilder().append(hours_).append(" "), " ");
            }
        }

        // compareTo returns 1 only for values greater than zero. Zero and negative minutes are
        // omitted, and R.string.min serves both singular and plural.
        if( minutes_.compareTo(BigInteger.ZERO)==1) {
            strMinutes = Helpers.appendResStringWithSuffix(applicationContext_, R.string.min, new StringBuilder().append(minutes_).append(" "), " ");
        }else{
            strMinutes="";
        }


        if(seconds_.compareTo(BigInteger.ZERO)==1) {
            // Seconds are the last piece, so they get no trailing separator. The final trim
            // removes the trailing space left by the other units.
            strSeconds = Helpers.appendResString(applicationContext_, R.string.sec, new StringBuilder().append(seconds_).append(" "));
        }else{
            strSeconds="";
        }

        String strBuildTime = "";

        if(timeOptions != null) {

            if (timeOptions.isShortTime()){
                strBuildTime = (strDays + strHours + strMinutes).trim();
            }else {
                strBuildTime = (strDays + strHours + strMinutes + strSeconds).trim();
            }
        }else{
            strBuildTime = (strDays + strHours + strMinutes + strSeconds).trim();
        }
        // An empty result, for example 45 seconds under short time, where only seconds were
        // non-empty and were dropped, is shown as the now label. It gets no past or future
        // wrapping.
        if(strBuildTime.equals("")){
            return applicationContext_.getString(R.string.now);
        }else{

            // Past takes priority. Future is checked only when past is false, and neither flag
            // leaves the text unwrapped.
            if (timeOptions != null) {
                if (timeOptions.isPastTime()) {
                    strBuildTime = Helpers.appendResString(applicationContext_, R.string.ago, Helpers.newBuilderWithTwoParts(strBuildTime, " "));
                } else {
                    if (timeOptions.isFutureTime()) {
                        strBuildTime = Helpers.appendResStringsPair(applicationContext_, R.string.in, new StringBuilder(), " ",  strBuildTime);
                    }
                }
            }

            return strBuildTime;
        }

    }

    /**
     * Splits a non-negative count of seconds into days, hours, minutes and seconds. Null returns
     * null, and text that is not an integer throws NumberFormatException. Each range below fills
     * only the units it needs, and the rest are zero.
     */
    public static TimeContainer toTimeContainer(String strSeconds_) {
        BigInteger bigInteger_ = null;

        if(strSeconds_ == null){
            return null;
        }
        bigInteger_ = new BigInteger(strSeconds_);

        BigInteger bigInteger60 = new BigInteger("60");
        BigInteger bigInteger3600 = new BigInteger("3600");
        BigInteger bigInteger86400 = new BigInteger("86400");
        // Also taken by negative counts, which are returned unchanged as seconds.
        if(bigInteger_.compareTo(bigInteger60) == -1) {

            // Less than one minute
            return new TimeContainer(BigInteger.ZERO, BigInteger.ZERO, BigInteger.ZERO, bigInteger_);
        }else {

            if(bigInteger_.compareTo(bigInteger3600) == -1){
                // A minute or more, less than one hour

                return new TimeContainer(BigInteger.ZERO, BigInteger.ZERO, bigInteger_.divide(bigInteger60), bigInteger_.subtract(bigInteger60.multiply(bigInteger_.divide(bigInteger60))));
            }else{
                // An hour or more

                if(bigInteger_.compareTo(bigInteger86400) == -1){
                    // hours, minutes, seconds

                    BigInteger bigIntegerLessHours = bigInteger_.divide(bigInteger3600);
                    // Removes the whole hours to leave fewer than 3600 seconds. These are then
                    // split into minutes and leftover seconds, so 3725 gives 1 hour, 2 minutes and
                    // 5 seconds.
                    BigInteger bigIntegerLessMinutes = bigInteger_.subtract(bigInteger3600.multiply(bigIntegerLessHours));
                    BigInteger bigIntegerSeconds = bigIntegerLessMinutes.subtract(bigInteger60.multiply(bigIntegerLessMinutes.divide(bigInteger60)));
                    BigInteger bigIntegerMinutes = bigIntegerLessMinutes.divide(bigInteger60);

                    return new TimeContainer(BigInteger.ZERO, bigIntegerLessHours, bigIntegerMinutes, bigIntegerSeconds);
                }else{
                    // days, hours, minutes, seconds

                    BigInteger bigIntegerLessDays = bigInteger_.divide(bigInteger86400);
                    // Example 90061: 90061/86400 = 1 day, leaving 3661. That is 1 hour, leaving 61
                    // seconds, which becomes 1 minute and 1 second.
                    BigInteger bigIntegerLessHours = bigInteger_.subtract(bigInteger86400.multiply(bigIntegerLessDays)).divide(bigInteger3600);
                    BigInteger bigIntegerLessMinutes = bigInteger_.subtract(bigInteger86400.multiply(bigIntegerLessDays)).subtract(bigInteger3600.multiply(bigIntegerLessHours));
                    BigInteger bigIntegerSeconds = bigIntegerLessMinutes.subtract(bigInteger60.multiply(bigIntegerLessMinutes.divide(bigInteger60)));
                    BigInteger bigIntegerMinutes = bigIntegerLessMinutes.divide(bigInteger60);

                    return new TimeContainer(bigIntegerLessDays, bigIntegerLessHours, bigIntegerMinutes, bigIntegerSeconds);
                }

            }


        }

    }

    /**
     * Checks only the file at the app's database path. It does not open the database or check its
     * contents.
     */
    public static boolean doesDatabaseExist(Context context, String dbName) {
        File dbFile = context.getDatabasePath(dbName);
        return dbFile.exists();
    }

    /**
     * Shows only the largest non-zero unit when that is days or hours, for example 90061 seconds
     * shows just 1 day. Below an hour it passes minutes and seconds together. The timeContainer
     * must not be null.
     */
    public static String formatLargestUnit(Context applicationContext_, TimeContainer timeContainer_, TimeOptions timeOptions){
        if(timeContainer_.getDays().compareTo(BigInteger.ZERO)==1) {
            return Utilities.buildTimeString(applicationContext_, timeContainer_.getDays(), BigInteger.ZERO, BigInteger.ZERO, BigInteger.ZERO, timeOptions);
        }else {
            if(timeContainer_.getHours().compareTo(BigInteger.ZERO)==1) {
                return Utilities.buildTimeString(applicationContext_, BigInteger.ZERO, timeContainer_.getHours(), BigInteger.ZERO, BigInteger.ZERO, timeOptions);
            }else{
                return Utilities.buildTimeString(applicationContext_, timeContainer_.getDays(), timeContainer_.getHours(), timeContainer_.getMinutes(), timeContainer_.getSeconds(), timeOptions);
            }

        }
    }

    /**
     * Shortens a count with a magnitude suffix. Values below 100,000 are returned unchanged, so
     * "k" first appears at 100k.
     */
    public static String formatCash(long value) {
        //Long.MIN_VALUE == -Long.MIN_VALUE so we need an adjustment here
        if (value == Long.MIN_VALUE) return formatCash(Long.MIN_VALUE + 1);
        if (value < 0) return Helpers.newBuilderFromString("-").append(formatCash(-value)).toString();
        if (value < 100000) return Long.toString(value); //deal with easy case

        // The floor entry picks the suffix. For 1,234,567 it is 1,000,000 with "M", and for
        // 150,000 it is 1,000 with "k".
        Map.Entry<Long, String> e = magnitudeSuffixes.floorEntry(value);
        Long divideBy = e.getKey();
        String suffix = e.getValue();

        // Dividing by a tenth of the threshold keeps one extra digit. 1,234,567 / 100,000 = 12,
        // meaning 1.2, and 150,000 / 100 = 1500, meaning 150.0.
        long truncated = value / (divideBy / 10); //the number part of the output times 10
        // One decimal is shown only below 10 of a unit and only when that digit is not zero. 12
        // gives "1.2M", 10 gives "1M" and 1500 gives "150k".
        boolean hasDecimal = truncated < 100 && (truncated / 10d) != (truncated / 10);
        return hasDecimal ? (truncated / 10d) + suffix : (truncated / 10) + suffix;
    }

    /**
     * Divides by the exponential factor, rounds to 3 decimals half-down, then formats without
     * decimals. Text that is not a number returns "0". A null argument is not caught by this
     * handler. BigDecimal.divide without a MathContext throws ArithmeticException when the
     * quotient has no exact decimal form.
     */
    public static String formatDecimal(String strCash) {
        try {
            BigDecimal bd_to_format = new BigDecimal(strCash).divide(GeneralSettings.BD_ESPONENTIAL_FACTOR).setScale( 3, BigDecimal.ROUND_HALF_DOWN );

            return Utilities.formatWithPattern(bd_to_format, "#,##0");
        }catch (NumberFormatException e){
            e.printStackTrace();
        }
        return "0";
    }

    /**
     * Rounds the scaled value to 2 decimals here, then the pattern keeps 1 decimal with
     * DecimalFormat's own rounding.
     */
    public static String formatDecimal1(String strCash) {
        try {
            BigDecimal bd_to_format = new BigDecimal(strCash).divide(GeneralSettings.BD_ESPONENTIAL_FACTOR).setScale( 2, BigDecimal.ROUND_HALF_DOWN );

            return Utilities.formatWithPattern(bd_to_format, "#,##0.0");
        }catch (NumberFormatException e){
            e.printStackTrace();
        }
        return "0";
    }

    /**
     * Divides by the exponential factor and keeps 2 decimals, both from setScale and in the
     * pattern. Returns "0" when the text is not a number.
     */
    public static String formatDecimal2(String strCash) {
        try {
            BigDecimal bd_to_format = new BigDecimal(strCash).divide(GeneralSettings.BD_ESPONENTIAL_FACTOR).setScale( 2, BigDecimal.ROUND_HALF_DOWN );

            return Utilities.formatWithPattern(bd_to_format, "#,##0.00");
        }catch (NumberFormatException e){
            e.printStackTrace();
        }
        return "0";
    }

    /**
     * Divides by the exponential factor and keeps 3 decimals, both from setScale and in the
     * pattern. Returns "0" when the text is not a number.
     */
    public static String formatDecimal3(String strCash) {
        try {
            BigDecimal bd_to_format = new BigDecimal(strCash).divide(GeneralSettings.BD_ESPONENTIAL_FACTOR).setScale( 3, BigDecimal.ROUND_HALF_DOWN );

            return Utilities.formatWithPattern(bd_to_format, "#,##0.000");
        }catch (NumberFormatException e){
            e.printStackTrace();
        }
        return "0";
    }

    /**
     * Same as formatDecimal, but divides by the max-precision factor instead of the standard one.
     */
    public static String formatDecimalMaxPrecision(String strCash) {
        try {
            BigDecimal bd_to_format = new BigDecimal(strCash).divide(GeneralSettings.BD_ESPONENTIAL_FACTOR_MAX_PRECISION).setScale( 3, BigDecimal.ROUND_HALF_DOWN );

            return Utilities.formatWithPattern(bd_to_format, "#,##0");
        }catch (NumberFormatException e){
            e.printStackTrace();
        }
        return "0";
    }

    /**
     * For amounts that are already in display units. No factor is applied before rounding and
     * grouping.
     */
    public static String formatDecimalNoEXPFactor(String strCash) {
        try {
            BigDecimal bd_to_format = new BigDecimal(strCash).setScale( 3, BigDecimal.ROUND_HALF_DOWN );

            return Utilities.formatWithPattern(bd_to_format, "#,##0");
        }catch (NumberFormatException e){
            e.printStackTrace();
        }
        return "0";
    }

    /**
     * Rounds half-up, unlike the half-down string formatters. floatValue can lose digits for large
     * amounts. Invalid text throws NumberFormatException, because nothing catches it here.
     */
    public static float formatFloat(String strCash, int decimal_precision) {
        return new BigDecimal(strCash).divide(GeneralSettings.BD_ESPONENTIAL_FACTOR).setScale(decimal_precision, BigDecimal.ROUND_HALF_UP).floatValue();
    }

    /**
     * Returns a plain BigDecimal string with exactly 2 decimals and no grouping, suitable for
     * parsing back. Invalid text is not caught.
     */
    public static String formatFloat2(String strCash) {
    return String.valueOf( new BigDecimal(strCash).divide(GeneralSettings.BD_ESPONENTIAL_FACTOR).setScale(2, BigDecimal.ROUND_HALF_DOWN) ).replace(",",".");
    }

    /**
     * Returns a plain BigDecimal string with exactly 3 decimals and no grouping. Invalid text is
     * not caught.
     */
    public static String formatFloat3(String strCash) {
    return String.valueOf( new BigDecimal(strCash).divide(GeneralSettings.BD_ESPONENTIAL_FACTOR).setScale(3, BigDecimal.ROUND_HALF_DOWN) ).replace(",",".");
    }

    /**
     * Takes the value as already scaled, with no factor. Unlike formatValue there is no try, so
     * invalid text throws NumberFormatException to the caller.
     */
    public static String formatPercentage(String strCash) {
        BigDecimal bd_to_format = new BigDecimal(strCash).setScale( 2, BigDecimal.ROUND_HALF_DOWN );

        return Utilities.formatWithPattern(bd_to_format, "#,##0");
    }

    /**
     * Rounds the unscaled value to 3 decimals, then formats it grouped with no decimals. Returns
     * "0" for text that is not a number.
     */
    public static String formatValue(String strCash) {
        try {
            return Utilities.formatWithPattern( new BigDecimal(strCash).setScale(3, BigDecimal.ROUND_HALF_DOWN), "#,##0");
        }catch(NumberFormatException e){
            e.printStackTrace();
        }
        return "0";
    }

    /**
     * Reads the device clock in its default time zone. It formats with the same pattern the
     * parsers here expect, so the result can go straight into getServerDateTimeNow or the add
     * methods.
     */
    public static String getLocalDateTimeNow() {
        Date datetimeNow = Calendar.getInstance().getTime();

        DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");

        String activeCurrentDateTime = sdf.format(datetimeNow);
        return activeCurrentDateTime;
    }

    /**
     * Returns the current server time as a formatted string, or null when a needed fetch is
     * impossible because the device is offline or the fetch returned null. With no stored
     * reference it fetches and saves the offset. When the stored reference lies outside the
     * refresh window it fetches again. Otherwise it reuses the stored offset without network
     * access. The sync flag picks which DateTimeManager call does the fetch.
     */
    public static String getServerDateTimeNow(Context app_context, String strLocalDateTimeNow, Boolean sync) {
        DAOConfiguration mDAOConfiguration;
        DAOUsers mDAOUsers;
        mDAOConfiguration = DAOConfiguration.get(app_context);
        mDAOUsers = DAOUsers.get(app_context);
        String strServerDateTimeNow;
        String strLastDateTime;
        BigInteger millisecondsDifferenceNew;
        BigInteger millisecondsDifference;

        // With no active server, no stored reference can be looked up. The method then behaves as
        // on a first sync.
        Integer idServer = mDAOUsers.getActiveServer();
        if(idServer==null){
            strLastDateTime = null;
        }else{
            strLastDateTime = mDAOConfiguration.getLastDateTime(idServer);
        }
        String toReturn = null;
        HttpUtilities mHttpUtilities = HttpUtilities.get(app_context);

        Helpers.logConcatenated("getServerDateTimeNow getting date from server strLastDateTime ", strLastDateTime, "Utilities");
        if(strLastDateTime == null){
            DateTimeManager mDateTimeManager = new DateTimeManager(app_context);

            if(mHttpUtilities.isOnline()){

                if(sync){
                    strServerDateTimeNow = mDateTimeManager.getDateTimeFromServerSync();
                }else{
                    strServerDateTimeNow = mDateTimeManager.getDateTimeNow();
                }

                if(strServerDateTimeNow == null){
                    return null;
                }
                Log.d("Utilities", "getServerDateTimeNow strServerDateTime " + strServerDateTimeNow + " strLocalDateTimeNow " + strLocalDateTimeNow);
                // The offset is server minus local. For server 12:00:03.000 and local 12:00:00.000
                // it is 3000, and CalculateLocalDateTime later subtracts it to go back to local
                // time.
                millisecondsDifference = Utilities.millisecondsDifference(Utilities.ConvertToDate(strServerDateTimeNow), Utilities.ConvertToDate(strLocalDateTimeNow));
                // On this first-sync path the server time is stored as the reference datetime. The
                // refresh path below stores the local time instead.
                mDAOConfiguration.SaveLocalDateTime(idServer,String.valueOf(millisecondsDifference), strServerDateTimeNow);
                // we need to find the datetimenow that adjust the millisecondsDifference with the actual datetime
                Log.d("Utilities", "getServerDateTimeNow SaveLocalDateTime millisecondsDifference " + millisecondsDifference + " strServerDateTime " + strLocalDateTimeNow);
                toReturn = Utilities.adjustByDifference(strServerDateTimeNow, strLocalDateTimeNow);
                Log.d("Utilities", "getServerDateTimeNow SaveLocalDateTime newDateTimeNow " + toReturn + " strLocalDateTimeNow "+strLocalDateTimeNow);

            }
        }else {
            Log.d("Utilities", "getServerDateTimeNow strLastDateTime = " + strLastDateTime);
            // Stored reference minus local now, so a reference in the past gives a negative value.
            // A refresh happens when the value leaves the band between the BOTTOM and TOP
            // thresholds.
            BigInteger millisecondsDifferenceFromLastSync = Utilities.millisecondsDifference(Utilities.ConvertToDate(strLastDateTime), Utilities.ConvertToDate(strLocalDateTimeNow));
            Helpers.logBigInteger("getServerDateTimeNow millisecondsDifference ", millisecondsDifferenceFromLastSync, "Utilities");
            if(millisecondsDifferenceFromLastSync.compareTo(DateTimeManager.MILLISECONDS_TO_REFRESH_TOP)==1 || millisecondsDifferenceFromLastSync.compareTo(DateTimeManager.MILLISECONDS_TO_REFRESH_BOTTOM)==-1){
                Log.d("Utilities", "getServerDateTimeNow millisecondsDifference - too much time millisecondsDifference  " + millisecondsDifferenceFromLastSync);
                DateTimeManager mDateTimeManager = new DateTimeManager(app_context);

                if(mHttpUtilities.isOnline()) {
                    Log.d("Utilities", "getServerDateTimeNow getting date from server sync "+sync);

                    if(sync){
                        strServerDateTimeNow = mDateTimeManager.getDateTimeFromServerSync();
                    }else{
                        strServerDateTimeNow = mDateTimeManager.getDateTimeNow();
                    }

                    if(strServerDateTimeNow == null){
                        return null;
                    }
                    Log.d("Utilities", "getServerDateTimeNow strServerDateTime " + strServerDateTimeNow + " strLocalDateTimeNow " + strLocalDateTimeNow);
                    millisecondsDifferenceNew = Utilities.millisecondsDifference(Utilities.ConvertToDate(strServerDateTimeNow), Utilities.ConvertToDate(strLocalDateTimeNow));
                    // Stores the fresh offset and the local time of this check as the new
                    // reference. The window test on the next call then measures from now.
                    mDAOConfiguration.SaveLocalDateTime(idServer,String.valueOf(millisecondsDifferenceNew), strLocalDateTimeNow);
                    // we need to find the datetimenow that adjust the millisecondsDifference with the actual datetime
                    Log.d("Utilities", "getServerDateTimeNow SaveLocalDateTime millisecondsDifferenceNew " + millisecondsDifferenceNew + " strLocalDateTimeNow " + strLocalDateTimeNow);
                    toReturn = Utilities.adjustByDifference(strServerDateTimeNow, strLocalDateTimeNow);
                    Helpers.logConcatenated("getServerDateTimeNow SaveLocalDateTime dateTimeNow ", toReturn, "Utilities");

                }
            }else{
                Log.d("Utilities", "getServerDateTimeNow millisecondsDifference - you dont need to get server datetime millisecondsDifference " + millisecondsDifferenceFromLastSync);
                // reuse the stored difference in milliseconds
                millisecondsDifferenceNew = mDAOConfiguration.getMillisecondsDiff(idServer);

                // Local time plus the stored offset gives an estimate of server time.
                // adjustByDifference then measures and re-adds that same difference, so it returns
                // the estimate re-formatted.
                String strLastDateTimeLastLogin = addMilliSecond(strLocalDateTimeNow, Integer.parseInt(String.valueOf(millisecondsDifferenceNew)));
                toReturn = Utilities.adjustByDifference(strLastDateTimeLastLogin, strLocalDateTimeNow);

                // store the current local datetime as the last sync reference
                mDAOConfiguration.SaveLocalDateTime(idServer,String.valueOf(millisecondsDifferenceNew), strLocalDateTimeNow);
                Log.d("Utilities", "getServerDateTimeNow SaveLocalDateTime millisecondsDifferenceNew " + millisecondsDifferenceNew + " strLocalDateTimeNow " + strLocalDateTimeNow);
                Log.d("Utilities", "getServerDateTimeNow SaveLocalDateTime newDateTimeNow " + toReturn);
            }
        }
        return toReturn;
    }

    /**
     * Looks up a string resource named Server, then the id, then Description, for example
     * Server3Description for id 3.
     */
    public static String getServerDescription(Integer idServer_, Context applicationContext_) {
        String toReturn = "Server" + idServer_ + "Description";
        int id = 0;
        // getIdentifier returns 0 when no such resource exists. getString(0) then throws
        // Resources.NotFoundException, which becomes "".
        id = applicationContext_.getResources().getIdentifier(toReturn, "string", applicationContext_.getPackageName());
        try{
            toReturn = applicationContext_.getString(id);
        }catch (Resources.NotFoundException e){
            toReturn = "";
        }
        return toReturn;
    }

    /**
     * Expects a non-null seconds string, because toTimeContainer returns null for null and the
     * getters below would then throw.
     */
    public static String getShortPastTime(Context applicationContext_, String strSeconds_) {
        TimeContainer timeContainer = Utilities.toTimeContainer(strSeconds_);
        TimeOptions timeOptions = new TimeOptions(true, false, true, false);

        return Utilities.buildTimeString(applicationContext_, timeContainer.getDays(), timeContainer.getHours(), timeContainer.getMinutes(), timeContainer.getSeconds(), timeOptions);

    }

    /**
     * Shows all units except seconds, with no ago or in label. A count below one minute therefore
     * renders as the now label.
     */
    public static String getShortTime(Context applicationContext_, String strSeconds_) {
        TimeContainer timeContainer = Utilities.toTimeContainer(strSeconds_);
        TimeOptions timeOptions = new TimeOptions(true, false, false, false);

        return Utilities.buildTimeString(applicationContext_,
                timeContainer.getDays(),
                timeContainer.getHours(),
                timeContainer.getMinutes(),
                timeContainer.getSeconds(),
                timeOptions);

    }

    /**
     * getSimpleTime
     *
     * returns the full time text (days, hours, minutes, seconds) for the given seconds,
     * or an empty string when the context or the seconds are missing
     * */
    public static String getSimpleTime(Context applicationContext_, String strSeconds_) {
        // Guards the inputs that would make toTimeContainer return null or throw on "".
        // Non-numeric text still throws NumberFormatException.
        if(applicationContext_ == null || strSeconds_ == null || strSeconds_.equals("")){
            return "";
        }

        TimeContainer timeContainer = Utilities.toTimeContainer(strSeconds_);

        return Utilities.buildTimeString(applicationContext_,
                timeContainer.getDays(),
                timeContainer.getHours(),
                timeContainer.getMinutes(),
                timeContainer.getSeconds(),
                null);

    }

    /**
     * Splits seconds into three strings for a Time. A null count is treated as "0". Below a minute
     * the original string goes in the third slot. The larger ranges fill the three slots with
     * hours, minutes and seconds, and days are not split out, so hours can exceed 23.
     */
    public static Time getTimeBySeconds(Context ctx, String strSeconds){
        String commonText = null;

        BigInteger bigIntegerSeconds;
        if(strSeconds == null){
            strSeconds = "0";
        }
        bigIntegerSeconds= new BigInteger(strSeconds);

        BigInteger bigInteger60 = new BigInteger("60");
        BigInteger bigInteger3600 = new BigInteger("3600");
        BigInteger bigInteger86400 = new BigInteger("86400");

        String strDays;
        String strHours;
        String strMinutes;
        String strSeconds_CustomResult;

        if(bigIntegerSeconds.compareTo(bigInteger60) == -1) {
            // Less than one minute
            strDays = "00";
            strHours = "00";
            // The seconds text is passed exactly as received, so "0" or "45" stays unpadded while
            // the first two slots are "00".
            return new Time(strDays, strHours, strSeconds);
        }else {


            if(bigIntegerSeconds.compareTo(bigInteger3600) == -1){
                // A minute or more, less than one hour
                strDays = "00";
                strMinutes = String.valueOf(bigIntegerSeconds.divide(bigInteger60));
                BigInteger bigIntegerSecondsVal = bigIntegerSeconds.subtract(bigInteger60.multiply(bigIntegerSeconds.divide(bigInteger60)));
                strSeconds_CustomResult = String.valueOf(bigIntegerSecondsVal);

                return new Time(strDays , strMinutes, strSeconds_CustomResult);
            }else{
                // An hour or more
                BigInteger bigIntegerDay;
                BigInteger bigIntegerLessMinutesLessHours;
                BigInteger bigIntegerLessHoursVal;

                if(bigIntegerSeconds.compareTo(bigInteger86400) == -1){
                    // hours, minutes, seconds
                    strDays = "00";
                    // Despite the variable name, this is whole hours, 1 to 23 in this branch. 7384
                    // seconds gives 2 hours, 3 minutes and 4 seconds.
                    bigIntegerDay = bigIntegerSeconds.divide(bigInteger3600);

                    bigIntegerLessMinutesLessHours = bigIntegerSeconds.subtract(bigInteger3600.multiply(bigIntegerDay));
                    strSeconds_CustomResult = String.valueOf(bigIntegerLessMinutesLessHours.subtract(bigInteger60.multiply(bigIntegerLessMinutesLessHours.divide(bigInteger60))));

                    bigIntegerLessHoursVal = bigIntegerLessMinutesLessHours.divide(bigInteger60);

                    if(bigIntegerDay.compareTo(new BigInteger("1")) == 0){
                        commonText = ctx.getString(R.string.hour);
                    }else{
                        commonText = ctx.getString(R.string.hours);
                    }
                }else{
                    BigInteger bigIntegerLessMinutes;
                    // hours, minutes, seconds

                    BigInteger bigIntegerLessHours = bigIntegerSeconds.divide(bigInteger3600);
                    if(bigIntegerLessHours.compareTo(new BigInteger("1")) == 0){
                        commonText = ctx.getString(R.string.hour);
                    }else{
                        commonText = ctx.getString(R.string.hours);
                    }
                    // At a day or more, the total is still divided into hours, minutes and
                    // seconds. 90061 seconds gives 25 hours, 1 minute and 1 second.
                    BigInteger bigIntegerLessMinutesVal = bigIntegerSeconds.subtract(bigInteger3600.multiply(bigIntegerLessHours));

                    BigInteger bigIntegerSecondsVal = bigIntegerLessMinutesVal.subtract(bigInteger60.multiply(bigIntegerLessMinutesVal.divide(bigInteger60)));
                    strSeconds_CustomResult = String.valueOf(bigIntegerSecondsVal);
                    bigIntegerLessMinutes = bigIntegerLessMinutesVal.divide(bigInteger60);

                    strDays = String.valueOf(bigIntegerLessHours);

                    strHours = String.valueOf(bigIntegerLessMinutes);


                    return new Time(strDays, strHours, strSeconds_CustomResult);

                }

                strDays = String.valueOf(bigIntegerDay);

                strHours = String.valueOf(bigIntegerLessHoursVal);


                return new Time(strDays, strHours, strSeconds_CustomResult);
            }


        }

    }

    /**
     * Shows only the largest non-zero unit, with the future wrapping applied by buildTimeString.
     * The options differ from getVeryShortPastTime only in the last two flags.
     */
    public static String getVeryShortFutureTime(Context applicationContext_, String strSeconds_) {
        TimeContainer timeContainer = Utilities.toTimeContainer(strSeconds_);
        TimeOptions timeOptions = new TimeOptions(true, false, false, true);

        return Utilities.formatLargestUnit(applicationContext_, timeContainer, timeOptions);
    }
    /**
     * Shows only the largest non-zero unit, with the past wrapping applied by buildTimeString. The
     * seconds string must not be null.
     */
    public static String getVeryShortPastTime(Context applicationContext_, String strSeconds_) {
        TimeContainer timeContainer = Utilities.toTimeContainer(strSeconds_);
        TimeOptions timeOptions = new TimeOptions(true, false, true, false);

        return Utilities.formatLargestUnit(applicationContext_, timeContainer, timeOptions);
    }

    /**
     * Opens a file from the app's assets directory as text with the platform default charset. The
     * caller owns the reader and closing it also closes the asset stream.
     */
    public static BufferedReader giveMeBuffer(Context applicationContext_, String filename){
        AssetManager assetManager = applicationContext_.getAssets();
        InputStream instr = null;

        try {
            instr = assetManager.open(filename);
        }catch (IOException | NullPointerException e){
            e.printStackTrace();
        }

        return new BufferedReader(new InputStreamReader(instr));
    }

    /**
     * Return <code>true</code> if an instance of <code>serviceClass</code> is running.
     */
    public static boolean isServiceRunning(Context context, Class<?> serviceClass) {
        // getRunningServices is deprecated, and on newer Android versions it lists only the
        // caller's own services. That is enough when checking a service of this app.
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            // Compares fully qualified class names, so a class with the same simple name in
            // another package does not match.
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns d1 minus d2 in milliseconds, positive when d1 is later. Both dates must be non-null,
     * which rules out passing ConvertToDate results unchecked when the text may not parse.
     */
    public static BigInteger millisecondsDifference(Date d1, Date d2){
        // Milliseconds difference
        String strDiff = String.valueOf((d1.getTime() - d2.getTime()));
        return new BigInteger(strDiff);
    }

    /**
     * Divides by the exponential factor and rounds to a whole number half-down, so 12.5 gives 12
     * and 12.51 gives 13. The replace only matters if the text contains a dot, which scale 0 does
     * not produce.
     */
    public static String roundDecimal(String strDecimal) {
        Log.d("Utilities", "roundDecimal strDecimal " + strDecimal);

        BigDecimal BDToFormat = new BigDecimal(strDecimal).divide(GeneralSettings.BD_ESPONENTIAL_FACTOR);
        Log.d("Utilities", "roundDecimal BDToFormat " + BDToFormat);


        BigDecimal rounded = BDToFormat.setScale(0, BigDecimal.ROUND_HALF_DOWN);
        Log.d("Utilities", "roundDecimal BDToFormat rounded " + rounded);
        String toReturn = String.valueOf(rounded).replace(".", "");

        Helpers.logConcatenated("roundDecimal toReturn ", toReturn, "Utilities");
        return toReturn;

    }


    /**
     * Rounds to 2 decimals through Math.round on the value times 100, so 1.236 gives 123.6, then
     * 124, then 1.24. A null argument throws on unboxing.
     */
    public static double roundDouble(Double dVal) {
        return (double)java.lang.Math.round(dVal*100)/100;
    }

    /**
     * Returns d1 minus d2 in whole seconds, truncated toward zero. The long result is cast to int,
     * so very large gaps wrap around.
     */
    public static int secondsDifference(Date d1, Date d2){
        long diff = d1.getTime() - d2.getTime();
        return (int)TimeUnit.MILLISECONDS.toSeconds(diff);
    }

    /**
     * True when the user has at least one absolute ranking row. The cursor is closed before
     * returning in both cases.
     */
    public static boolean showMessages(Context applicationContext_, int idUser){
        boolean toReturn = false;
        Cursor cursor = DAORanking.get(applicationContext_).getAbsoluteRanking(idUser);
        if(cursor.getCount()>0){
            toReturn = true;
        }
        cursor.close();
        return toReturn;
    }

    /**
     * Formats as dd/MM the local date that is the local day number minus ago_day days back. It
     * uses the active server's local day from the Manager package DateTimeManager, not the BackEnd
     * one imported above. Returns "" when server time cannot be obtained.
     */
    public String getDateCalculatedByLocalDay(Context applicationContext_, Integer ago_day, boolean sync){

        Integer local_day = com.galdarix.galdarix.Manager.DateTimeManager.get(applicationContext_).getLocalDay(true, DAOUsers.get(applicationContext_).getActiveServer());

        Integer day_diff = local_day-ago_day;
        String strLocalCurrentDateTime;
        String strServerDateTime = Utilities.getServerDateTimeNow(applicationContext_, Utilities.getLocalDateTimeNow(), sync);
        if(strServerDateTime == null || strServerDateTime.equals("")){
            return "";
        }
        // Server time is taken first and the stored offset then converts it back to local time.
        // This keeps the date consistent with the offset saved by getServerDateTimeNow.
        strLocalCurrentDateTime = Utilities.CalculateLocalDateTime(applicationContext_, strServerDateTime);

        DateFormat df = new SimpleDateFormat("dd/MM");

        String strDateCalculated = df.format(ConvertToDate(strLocalCurrentDateTime));
        if(day_diff==0){
            return strDateCalculated;
        }else{
            // Steps back in 24-hour blocks. For local day 10 and ago_day 7, day_diff is 3 and 72
            // hours are subtracted. A negative difference moves forward instead.
            return df.format(Utilities.ConvertToDate(Utilities.addHour(strLocalCurrentDateTime, Integer.valueOf(day_diff*24*-1))));
        }
    }

    /**
     * Like getDateCalculatedByLocalDay, but the reference day number comes from
     * DAOUsers.getServerDay for the given server. Returns "" when server time is unavailable.
     */
    public String getDateTimeCalculatedByServerDay(int server_day, Context applicationContext_, int agoDayInt, boolean sync){
        //GET SERVER DATE

        Integer serverDay = DAOUsers.get(applicationContext_).getServerDay(server_day);

        // Unboxes serverDay, so a null from getServerDay throws NullPointerException here.
        Integer activeServerDateDiff = serverDay-agoDayInt;

        String strServerDateTime = Utilities.getServerDateTimeNow(applicationContext_,Utilities.getLocalDateTimeNow(), sync);

        if(strServerDateTime == null || strServerDateTime.equals("")){
            return "";
        }

        String strLocalCurrentDateTime = Utilities.CalculateLocalDateTime(applicationContext_,strServerDateTime);

        DateFormat df = new SimpleDateFormat("dd/MM");

        String strDateCalculated = df.format(ConvertToDate(strLocalCurrentDateTime));
        if(activeServerDateDiff==0){
            return strDateCalculated;
        }else{
            // Subtracts 24 hours per day of difference from the local datetime, then formats as
            // dd/MM. A difference of 2 means 48 hours back.
            return df.format(Utilities.ConvertToDate(Utilities.addHour(strLocalCurrentDateTime, Integer.valueOf(activeServerDateDiff*24*-1))));
        }
    }

    /**
     * The android.text.format.DateFormat output is a two-digit day, so "05" parses to 5. The cast
     * to String assumes format returns a String for this input.
     */
    public int getDayOfMonth( Date aDate )
    {
        // the day of the month
        return Integer.parseInt((String) android.text.format.DateFormat.format("dd", aDate));
    }

    public int getDayOfWeek (Date aDate)
    {
        // Uses the default calendar and time zone. Calendar.SUNDAY is 1 and SATURDAY is 7.
        Calendar calendar = Calendar.getInstance( );
        calendar.setTime(aDate);
        int day_of_week = calendar.get(Calendar.DAY_OF_WEEK);// day of the week as Sunday
        return day_of_week;
    }

    /**
     * Divides by the integer exponential factor, truncating toward zero, then shortens the
     * quotient. Quotients below 1,000 are returned plain, and larger ones use the same suffix
     * logic as the long overload. A quotient that does not fit in a long throws
     * NumberFormatException from parseLong.
     */
    public static String formatCash(String strCash) {
        String strCash_in_decimal = String.valueOf(new BigInteger(strCash).divide(GeneralSettings.ESPONENTIAL_FACTOR));
        Long tempCash = Long.parseLong(strCash_in_decimal);
        Long cash;
        cash = Long.parseLong(strCash_in_decimal);

        //Long.MIN_VALUE == -Long.MIN_VALUE so we need an adjustment here
        if (cash == Long.MIN_VALUE) return formatCash(Long.MIN_VALUE + 1);
        // -cash unboxes to a long, so negatives go through formatCash(long). That overload uses
        // the 100,000 threshold rather than 1,000.
        if (cash < 0) return Helpers.newBuilderFromString("-").append(formatCash(-cash)).toString();
        if (cash < 1000) return Long.toString(cash); //deal with easy case

        Map.Entry<Long, String> e = magnitudeSuffixes.floorEntry(cash);
        Long divideBy = e.getKey();
        String suffix = e.getValue();

        // Quotient 2500 gives 2500 / 100 = 25, meaning 2.5, and the output is "2.5k". Quotient
        // 1,000 gives 10, and the output is "1k".
        long truncated = cash / (divideBy / 10); //the number part of the output times 10
        boolean hasDecimal = truncated < 100 && (truncated / 10d) != (truncated / 10);
        return hasDecimal ? (truncated / 10d) + suffix : (truncated / 10) + suffix;
    }
}
