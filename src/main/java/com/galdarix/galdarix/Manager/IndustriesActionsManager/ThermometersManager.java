/*
 * Turns a thermometer reading into fiscal-period consequences for an industry, and scores
 * industries from stored action state. getIndicator buckets the reading into codes 1–8. That code
 * drives getMultiplier, which scales a base amount fixed per fiscal-period type and asset in
 * getConsequenceValue, and getImpactSign, which decides whether each consequence adds or
 * subtracts. ApplyThermometerConsequencesFP applies three consequences through
 * IndustriesActionsManager and records each one through DAOIndustriesActions. getConsequenceFP
 * builds the same three as ConsequenceFP objects without applying them, so the two switch blocks
 * must change together or the listed consequences will differ from the applied ones.
 */
package com.galdarix.galdarix.Manager.IndustriesActionsManager;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.galdarix.galdarix.DAO.DAOFactories;
import com.galdarix.galdarix.DAO.DAOIndustriesActions;
import com.galdarix.galdarix.GeneralSettings;
import com.galdarix.galdarix.R;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

public class ThermometersManager {

    /**
     * Bounds of the thermometer scale; getIndicator does not clamp to them, so readings beyond ±40
     * still fall into the BAD or EXCELLENT bands.
     */
    public static final int MAX_THERMOMETER_VALUE = 40;
    public static final int MIN_THERMOMETER_VALUE = -40;

    /**
     * Indicator codes returned by getIndicator, ordered from worst to best. Codes 1–4 count as
     * negative and 5–8 as positive in getImpactSign and getConsequenceFPText, and getMultiplier,
     * getProbability and getGravity are symmetric around the MODEST/DISCREET midpoint.
     */
    public static final int THERMOMETER_VALUE_BAD = 1;
    public static final int THERMOMETER_VALUE_SCARCE = 2;
    public static final int THERMOMETER_VALUE_INADEQUATE = 3;
    public static final int THERMOMETER_VALUE_MODEST = 4;
    public static final int THERMOMETER_VALUE_DISCREET = 5;
    public static final int THERMOMETER_VALUE_GOOD = 6;
    public static final int THERMOMETER_VALUE_GREAT = 7;
    public static final int THERMOMETER_VALUE_EXCELLENT = 8;

    public Context context;

    public String logTag = ThermometersManager.class.getSimpleName();

    public ThermometersManager(Context context) {
        this.context = context;
    }



    /**
     * Each case calls ApplyConsequences and then NewActionIndustryConsFP for the same asset, with
     * the same value and sign, giving three such pairs per case in a fixed order. An IDFP outside
     * 1–5 matches no case, so nothing is applied or recorded. ApplyConsequences always receives
     * 1000 in the group position, while the record receives IDGroup.
     */
    public void ApplyThermometerConsequencesFP(int server, int IDFP, int IDIndustryType,
                                               int IDIndustry, int IDGroup, int ThermometerValue,
                                               String DateTimeNow, String LastDayReturn) {

            DAOIndustriesActions daoIndustriesActions = DAOIndustriesActions.get(context);
            IndustriesActionsManager iam = IndustriesActionsManager.get(context);

            Log.d(logTag, "ManageFiscalPeriodImpacts Type " + IDFP);
            Log.d(logTag, "ManageFiscalPeriodImpacts IDIndustryType " + IDIndustryType);
            Log.d(logTag, "ManageFiscalPeriodImpacts IDIndustry " + IDIndustry);
            // The reading is converted once to an indicator code 1–8, and every value and sign
            // below comes from this code rather than from the raw reading.
            int ThermometerWeatherCode = getIndicator(ThermometerValue);

            // IDFP is the fiscal period type (1..5)
            switch (IDFP) {
                case 1:
                    // In each case only the first asset gets a one-week duration from
                    // getWeekSeconds; the later assets pass "0", except asset 8 in case 4.
                    iam.ApplyConsequences(server, IDIndustryType, IDIndustry, IDFP, 1000, 1,
                            getConsequenceValue(IDFP, 1, ThermometerWeatherCode), getImpactSign(ThermometerWeatherCode,true),
                            getWeekSeconds(), LastDayReturn, DateTimeNow);
                    daoIndustriesActions.NewActionIndustryConsFP(server, IDFP, IDIndustryType, IDIndustry, IDGroup, 1, 2, 1,
                            getConsequenceValue(IDFP, 1, ThermometerWeatherCode), DateTimeNow, getImpactSign(ThermometerWeatherCode,true));
                    iam.ApplyConsequences(server, IDIndustryType, IDIndustry, IDFP, 1000, 4,
                            getConsequenceValue(IDFP, 4, ThermometerWeatherCode), getImpactSign(ThermometerWeatherCode,true),
                            "0", LastDayReturn, DateTimeNow);
                    daoIndustriesActions.NewActionIndustryConsFP(server, IDFP, IDIndustryType, IDIndustry, IDGroup, 1, 2, 4,
                            getConsequenceValue(IDFP, 4, ThermometerWeatherCode), DateTimeNow, getImpactSign(ThermometerWeatherCode,true));
                    iam.ApplyConsequences(server, IDIndustryType, IDIndustry, IDFP, 1000, 16,
                            getConsequenceValue(IDFP, 16, ThermometerWeatherCode), getImpactSign(ThermometerWeatherCode,true),
                            "0", LastDayReturn, DateTimeNow);
                    daoIndustriesActions.NewActionIndustryConsFP(server, IDFP, IDIndustryType, IDIndustry, IDGroup, 1, 2, 16,
                            getConsequenceValue(IDFP, 16, ThermometerWeatherCode), DateTimeNow, getImpactSign(ThermometerWeatherCode,true));
                    break;

                case 2:
                    iam.ApplyConsequences(server, IDIndustryType, IDIndustry, IDFP, 1000, 1,
                            getConsequenceValue(IDFP, 1, ThermometerWeatherCode), getImpactSign(ThermometerWeatherCode,true),
                            getWeekSeconds(), LastDayReturn, DateTimeNow);
                    daoIndustriesActions.NewActionIndustryConsFP(server, IDFP, IDIndustryType, IDIndustry, IDGroup, 1, 2, 1,
                            getConsequenceValue(IDFP, 1, ThermometerWeatherCode), DateTimeNow, getImpactSign(ThermometerWeatherCode,true));
                    iam.ApplyConsequences(server, IDIndustryType, IDIndustry, IDFP, 1000, 13,
                            getConsequenceValue(IDFP, 13, ThermometerWeatherCode), getImpactSign(ThermometerWeatherCode,true),
                            "0", LastDayReturn, DateTimeNow);
                    daoIndustriesActions.NewActionIndustryConsFP(server, IDFP, IDIndustryType, IDIndustry, IDGroup, 1, 2, 13,
                            getConsequenceValue(IDFP, 13, ThermometerWeatherCode), DateTimeNow, getImpactSign(ThermometerWeatherCode,true));
                    iam.ApplyConsequences(server, IDIndustryType, IDIndustry, IDFP, 1000, 16,
                            getConsequenceValue(IDFP, 16, ThermometerWeatherCode), getImpactSign(ThermometerWeatherCode,true),
                            "0", LastDayReturn, DateTimeNow);
                    daoIndustriesActions.NewActionIndustryConsFP(server, IDFP, IDIndustryType, IDIndustry, IDGroup, 1, 2, 16,
                            getConsequenceValue(IDFP, 16, ThermometerWeatherCode), DateTimeNow, getImpactSign(ThermometerWeatherCode,true));
                    break;

                case 3:
                    iam.ApplyConsequences(server, IDIndustryType, IDIndustry, IDFP, 1000, 11,
                            getConsequenceValue(IDFP, 11, ThermometerWeatherCode), getImpactSign(ThermometerWeatherCode,true),
                            getWeekSeconds(), LastDayReturn, DateTimeNow);
                    daoIndustriesActions.NewActionIndustryConsFP(server, IDFP, IDIndustryType, IDIndustry, IDGroup, 1, 2, 11,
                            getConsequenceValue(IDFP, 11, ThermometerWeatherCode), DateTimeNow, getImpactSign(ThermometerWeatherCode,true));
                    iam.ApplyConsequences(server, IDIndustryType, IDIndustry, IDFP, 1000, 13,
                            getConsequenceValue(IDFP, 13, ThermometerWeatherCode), getImpactSign(ThermometerWeatherCode,true),
                            "0", LastDayReturn, DateTimeNow);
                    daoIndustriesActions.NewActionIndustryConsFP(server, IDFP, IDIndustryType, IDIndustry, IDGroup, 1, 2, 13,
                            getConsequenceValue(IDFP, 13, ThermometerWeatherCode), DateTimeNow, getImpactSign(ThermometerWeatherCode,true));
                    // Asset 32 uses the reversed sign, so a code of 5 or more subtracts here while
                    // the other two assets of this case add.
                    iam.ApplyConsequences(server, IDIndustryType, IDIndustry, IDFP, 1000, 32,
                            getConsequenceValue(IDFP, 32, ThermometerWeatherCode), getImpactSign(ThermometerWeatherCode,false),
                            "0", LastDayReturn, DateTimeNow);
                    daoIndustriesActions.NewActionIndustryConsFP(server, IDFP, IDIndustryType, IDIndustry, IDGroup, 1, 2, 32,
                            getConsequenceValue(IDFP, 32, ThermometerWeatherCode), DateTimeNow, getImpactSign(ThermometerWeatherCode,false));
                    break;

                case 4:
                    // Asset 2 value is scaled by the last day return
                    String scaledValue = String.valueOf(new BigInteger(LastDayReturn).multiply(
                            new BigInteger(getConsequenceValue(IDFP, 2, ThermometerWeatherCode))).divide(GeneralSettings.ESPONENTIAL_FACTOR));
                    // scaledValue is computed once and reused for both the apply and the record,
                    // so the two stay equal. LastDayReturn must be a decimal integer string or new
                    // BigInteger throws NumberFormatException. For example, a reading of 35 gives
                    // EXCELLENT and 40000 × 4 = 160000, and LastDayReturn "500" then gives
                    // 80000000 divided by ESPONENTIAL_FACTOR.
                    iam.ApplyConsequences(server, IDIndustryType, IDIndustry, IDFP, 1000, 2,
                            scaledValue, getImpactSign(ThermometerWeatherCode,true),
                            getWeekSeconds(), LastDayReturn, DateTimeNow);
                    // In this case the records for assets 2 and 8 pass 1 as their seventh
                    // argument, where every other record passes 2.
                    daoIndustriesActions.NewActionIndustryConsFP(server, IDFP, IDIndustryType, IDIndustry, IDGroup, 1, 1, 2,
                            scaledValue, DateTimeNow, getImpactSign(ThermometerWeatherCode,true));
                    iam.ApplyConsequences(server, IDIndustryType, IDIndustry, IDFP, 1000, 13,
                            getConsequenceValue(IDFP, 13, ThermometerWeatherCode), getImpactSign(ThermometerWeatherCode,true),
                            "0", LastDayReturn, DateTimeNow);
                    daoIndustriesActions.NewActionIndustryConsFP(server, IDFP, IDIndustryType, IDIndustry, IDGroup, 1, 2, 13,
                            getConsequenceValue(IDFP, 13, ThermometerWeatherCode), DateTimeNow, getImpactSign(ThermometerWeatherCode,true));
                    // Asset 8 takes the reversed sign and, unlike the other non-first assets, also
                    // a one-week duration.
                    iam.ApplyConsequences(server, IDIndustryType, IDIndustry, IDFP, 1000, 8,
                            getConsequenceValue(IDFP, 8, ThermometerWeatherCode), getImpactSign(ThermometerWeatherCode,false),
                            getWeekSeconds(), LastDayReturn, DateTimeNow);
                    daoIndustriesActions.NewActionIndustryConsFP(server, IDFP, IDIndustryType, IDIndustry, IDGroup, 1, 1, 8,
                            getConsequenceValue(IDFP, 8, ThermometerWeatherCode), DateTimeNow, getImpactSign(ThermometerWeatherCode,false));
                    break;

                case 5:
                    iam.ApplyConsequences(server, IDIndustryType, IDIndustry, IDFP, 1000, 11,
                            getConsequenceValue(IDFP, 11, ThermometerWeatherCode), getImpactSign(ThermometerWeatherCode,true),
                            getWeekSeconds(), LastDayReturn, DateTimeNow);
                    daoIndustriesActions.NewActionIndustryConsFP(server, IDFP, IDIndustryType, IDIndustry, IDGroup, 1, 2, 11,
                            getConsequenceValue(IDFP, 11, ThermometerWeatherCode), DateTimeNow, getImpactSign(ThermometerWeatherCode,true));
                    iam.ApplyConsequences(server, IDIndustryType, IDIndustry, IDFP, 1000, 13,
                            getConsequenceValue(IDFP, 13, ThermometerWeatherCode), getImpactSign(ThermometerWeatherCode,true),
                            "0", LastDayReturn, DateTimeNow);
                    daoIndustriesActions.NewActionIndustryConsFP(server, IDFP, IDIndustryType, IDIndustry, IDGroup, 1, 2, 13,
                            getConsequenceValue(IDFP, 13, ThermometerWeatherCode), DateTimeNow, getImpactSign(ThermometerWeatherCode,true));
                    iam.ApplyConsequences(server, IDIndustryType, IDIndustry, IDFP, 1000, 21,
                            getConsequenceValue(IDFP, 21, ThermometerWeatherCode), getImpactSign(ThermometerWeatherCode,true),
                            "0", LastDayReturn, DateTimeNow);
                    daoIndustriesActions.NewActionIndustryConsFP(server, IDFP, IDIndustryType, IDIndustry, IDGroup, 1, 2, 21,
                            getConsequenceValue(IDFP, 21, ThermometerWeatherCode), DateTimeNow, getImpactSign(ThermometerWeatherCode,true));
                    break;
            }

    }


    /**
     * Bands the reading with strict less-than checks tested from the lowest up, so the first match
     * wins: −30 and below is BAD, −29..−20 SCARCE, −19..−10 INADEQUATE, −9..0 MODEST, 1..10
     * DISCREET, 11..20 GOOD, 21..30 GREAT, and 31 and above EXCELLENT. For example, 15 fails every
     * check until < 21 and returns GOOD (6).
     */
    public int getIndicator(int ThermometerValue) {

        if (ThermometerValue < -29) {

            return THERMOMETER_VALUE_BAD;
        }
        if (ThermometerValue < -19) {

            return THERMOMETER_VALUE_SCARCE;
        }
        if (ThermometerValue < -9) {

            return THERMOMETER_VALUE_INADEQUATE;
        }
        if (ThermometerValue < 1) {

            return THERMOMETER_VALUE_MODEST;
        }
        if (ThermometerValue < 11) {

            return THERMOMETER_VALUE_DISCREET;
        }
        if (ThermometerValue < 21) {

            return THERMOMETER_VALUE_GOOD;
        }
        if (ThermometerValue < 31) {

            return THERMOMETER_VALUE_GREAT;
        }

        return THERMOMETER_VALUE_EXCELLENT;
    }

    /**
     * Returns base × getMultiplier(code) as a decimal string, where the base is fixed per
     * fiscal-period type and asset. For example, type 1, asset 4 and code GOOD give 2000000 × 2 =
     * "4000000". The asset lists here match the ones used in each case of
     * ApplyThermometerConsequencesFP and getConsequenceFP, so adding an asset there without a base
     * here yields "0".
     */
    public final String getConsequenceValue(int IDFP, int IDAsset, int ThermometerWeatherCode){

        Log.d(logTag, "getValue Type " + IDFP);
        Log.d(logTag, "getValue Asset " + IDAsset);
        Log.d(logTag, "getValue ThermometerValue " + ThermometerWeatherCode);

        switch (IDFP) {
            case 1:
                if (IDAsset == 1) {
                    return String.valueOf(new BigInteger("10000").multiply(getMultiplier(ThermometerWeatherCode)));
                }
                if (IDAsset == 4) {
                    return String.valueOf(new BigInteger("2000000").multiply(getMultiplier(ThermometerWeatherCode)));
                }
                if (IDAsset == 16) {
                    return String.valueOf(new BigInteger("1").multiply(getMultiplier(ThermometerWeatherCode)));
                }
                break;

            case 2:
                if (IDAsset == 1) {
                    return String.valueOf(new BigInteger("10000").multiply(getMultiplier(ThermometerWeatherCode)));
                }
                if (IDAsset == 13) {
                    return String.valueOf(new BigInteger("1").multiply(getMultiplier(ThermometerWeatherCode)));
                }
                if (IDAsset == 16) {
                    return String.valueOf(new BigInteger("2").multiply(getMultiplier(ThermometerWeatherCode)));
                }
                break;

            case 3:
                if (IDAsset == 11) {
                    return String.valueOf(new BigInteger("20000").multiply(getMultiplier(ThermometerWeatherCode)));
                }
                if (IDAsset == 13) {
                    return String.valueOf(new BigInteger("1").multiply(getMultiplier(ThermometerWeatherCode)));
                }
                if (IDAsset == 32) {
                    return String.valueOf(new BigInteger("50000").multiply(getMultiplier(ThermometerWeatherCode)));
                }
                break;

            case 4:
                if (IDAsset == 2) {
                    return String.valueOf(new BigInteger("40000").multiply(getMultiplier(ThermometerWeatherCode)));
                }
                if (IDAsset == 8) {
                    return String.valueOf(new BigInteger("100000").multiply(getMultiplier(ThermometerWeatherCode)));
                }
                if (IDAsset == 13) {
                    return String.valueOf(new BigInteger("2").multiply(getMultiplier(ThermometerWeatherCode)));
                }
                break;

            case 5:
                if (IDAsset == 11) {
                    return String.valueOf(new BigInteger("20000").multiply(getMultiplier(ThermometerWeatherCode)));
                }
                if (IDAsset == 13) {
                    return String.valueOf(new BigInteger("1").multiply(getMultiplier(ThermometerWeatherCode)));
                }
                if (IDAsset == 21) {
                    return String.valueOf(new BigInteger("2").multiply(getMultiplier(ThermometerWeatherCode)));
                }
                break;
        }

        // Reached for an IDFP outside 1–5 or an asset not listed for that type. An unknown
        // indicator code also gives "0", through a multiplication by BigInteger.ZERO.
        return "0";
    }

    /**
     * One week in seconds, 7 × 24 × 3600 = 604800, returned as a string because durations are
     * passed to ApplyConsequences and ConsequenceFP as strings.
     */
    public final String getWeekSeconds(){
        return "604800";
    }

    /**
     * Holds one pending consequence with the same arguments ApplyConsequences would receive. As a
     * non-static inner class, each instance keeps a reference to the ThermometersManager that
     * created it and can only be built through an outer instance.
     */
    public class ConsequenceFP {

        /**
         * impact holds +1 or −1 as returned by getImpactSign, and type holds the fiscal-period
         * type IDFP.
         */
        public int server, industryTypeId, industryId, type, groupId, asset, impact;
        public String value, secondsDuration, lastDayReturn, dateTimeNow;

        public ConsequenceFP(int server, int industryTypeId, int industryId, int type,
                             int groupId, int asset, String value, int impact, String secondsDuration,
                             String lastDayReturn, String dateTimeNow) {
            this.server = server;
            this.industryTypeId = industryTypeId;
            this.industryId = industryId;
            this.type = type;
            this.groupId = groupId;
            this.asset = asset;
            this.value = value;
            this.impact = impact;
            this.secondsDuration = secondsDuration;
            this.lastDayReturn = lastDayReturn;
            this.dateTimeNow = dateTimeNow;
        }

        public int getServer() {
            return server;
        }

        public int getIDIndustryType() {
            return industryTypeId;
        }

        public int getIDIndustry() {
            return industryId;
        }

        public int getType() {
            return type;
        }

        public int getIDGroup() {
            return groupId;
        }

        public int getAsset() {
            return asset;
        }

        public String getValue() {
            return value;
        }

        public int getImpact() {
            return impact;
        }

        public String getSecondsDuration() {
            return secondsDuration;
        }

        public String getLastDayReturn() {
            return lastDayReturn;
        }

        public String getDateTimeNow() {
            return dateTimeNow;
        }
    }

    /**
     * Mirrors ApplyThermometerConsequencesFP case by case but only collects the consequences,
     * without calling ApplyConsequences or writing any record. Each entry has the same asset,
     * value, sign and duration as the applied version, in the same order, and groupId is 1000 in
     * every entry.
     */
    public List<ConsequenceFP> getConsequenceFP(int server, int IDFP, int IDIndustryType, int IDIndustry,
                                          int IDGroup, int ThermometerValue, String DateTimeNow, String LastDayReturn) {

        List<ConsequenceFP> ListToReturn = new ArrayList<>();

        int ThermometerWeatherCode = getIndicator(ThermometerValue);

        switch (IDFP) {
            case 1:
                ListToReturn.add(new ConsequenceFP(server, IDIndustryType, IDIndustry, IDFP, 1000, 1,
                        getConsequenceValue(IDFP, 1, ThermometerWeatherCode), getImpactSign(ThermometerWeatherCode,true),
                        getWeekSeconds(), LastDayReturn, DateTimeNow));
                ListToReturn.add(new ConsequenceFP(server, IDIndustryType, IDIndustry, IDFP, 1000, 4,
                        getConsequenceValue(IDFP, 4, ThermometerWeatherCode), getImpactSign(ThermometerWeatherCode,true),
                        "0", LastDayReturn, DateTimeNow));
                ListToReturn.add(new ConsequenceFP(server, IDIndustryType, IDIndustry, IDFP, 1000, 16,
                        getConsequenceValue(IDFP, 16, ThermometerWeatherCode), getImpactSign(ThermometerWeatherCode,true),
                        "0", LastDayReturn, DateTimeNow));
                break;

            case 2:
                ListToReturn.add(new ConsequenceFP(server, IDIndustryType, IDIndustry, IDFP, 1000, 1,
                        getConsequenceValue(IDFP, 1, ThermometerWeatherCode), getImpactSign(ThermometerWeatherCode,true),
                        getWeekSeconds(), LastDayReturn, DateTimeNow));
                ListToReturn.add(new ConsequenceFP(server, IDIndustryType, IDIndustry, IDFP, 1000, 13,
                        getConsequenceValue(IDFP, 13, ThermometerWeatherCode), getImpactSign(ThermometerWeatherCode,true),
                        "0", LastDayReturn, DateTimeNow));
                ListToReturn.add(new ConsequenceFP(server, IDIndustryType, IDIndustry, IDFP, 1000, 16,
                        getConsequenceValue(IDFP, 16, ThermometerWeatherCode), getImpactSign(ThermometerWeatherCode,true),
                        "0", LastDayReturn, DateTimeNow));
                break;

            case 3:
                ListToReturn.add(new ConsequenceFP(server, IDIndustryType, IDIndustry, IDFP, 1000, 11,
                        getConsequenceValue(IDFP, 11, ThermometerWeatherCode), getImpactSign(ThermometerWeatherCode,true),
                        getWeekSeconds(), LastDayReturn, DateTimeNow));
                ListToReturn.add(new ConsequenceFP(server, IDIndustryType, IDIndustry, IDFP, 1000, 13,
                        getConsequenceValue(IDFP, 13, ThermometerWeatherCode), getImpactSign(ThermometerWeatherCode,true),
                        "0", LastDayReturn, DateTimeNow));
                ListToReturn.add(new ConsequenceFP(server, IDIndustryType, IDIndustry, IDFP, 1000, 32,
                        getConsequenceValue(IDFP, 32, ThermometerWeatherCode), getImpactSign(ThermometerWeatherCode,false),
                        "0", LastDayReturn, DateTimeNow));
                break;

            case 4:
                // Asset 2 value is scaled by the last day return
                String scaledValue = String.valueOf(new BigInteger(LastDayReturn).multiply(
                        new BigInteger(getConsequenceValue(IDFP, 2, ThermometerWeatherCode))).divide(GeneralSettings.ESPONENTIAL_FACTOR));
                ListToReturn.add(new ConsequenceFP(server, IDIndustryType, IDIndustry, IDFP, 1000, 2,
                        scaledValue, getImpactSign(ThermometerWeatherCode,true),
                        getWeekSeconds(), LastDayReturn, DateTimeNow));
                ListToReturn.add(new ConsequenceFP(server, IDIndustryType, IDIndustry, IDFP, 1000, 13,
                        getConsequenceValue(IDFP, 13, ThermometerWeatherCode), getImpactSign(ThermometerWeatherCode,true),
                        "0", LastDayReturn, DateTimeNow));
                ListToReturn.add(new ConsequenceFP(server, IDIndustryType, IDIndustry, IDFP, 1000, 8,
                        getConsequenceValue(IDFP, 8, ThermometerWeatherCode), getImpactSign(ThermometerWeatherCode,false),
                        getWeekSeconds(), LastDayReturn, DateTimeNow));
                break;

            case 5:
                ListToReturn.add(new ConsequenceFP(server, IDIndustryType, IDIndustry, IDFP, 1000, 11,
                        getConsequenceValue(IDFP, 11, ThermometerWeatherCode), getImpactSign(ThermometerWeatherCode,true),
                        getWeekSeconds(), LastDayReturn, DateTimeNow));
                ListToReturn.add(new ConsequenceFP(server, IDIndustryType, IDIndustry, IDFP, 1000, 13,
                        getConsequenceValue(IDFP, 13, ThermometerWeatherCode), getImpactSign(ThermometerWeatherCode,true),
                        "0", LastDayReturn, DateTimeNow));
                ListToReturn.add(new ConsequenceFP(server, IDIndustryType, IDIndustry, IDFP, 1000, 21,
                        getConsequenceValue(IDFP, 21, ThermometerWeatherCode), getImpactSign(ThermometerWeatherCode,true),
                        "0", LastDayReturn, DateTimeNow));
                break;
        }

        // The list is empty when IDFP is outside 1–5, and holds exactly three entries otherwise.
        return ListToReturn;
    }

    /**
     * Picks one of two string resources from an indicator code: codes 1–4 (BAD through MODEST)
     * give ActionIndustryImpactFPNegative and codes 5–8 give ActionIndustryImpactFP, the same
     * split getImpactSign uses.
     */
    public String getConsequenceFPText(int IDFP) {

        switch (IDFP) {
            case THERMOMETER_VALUE_BAD:
                return context.getString(R.string.ActionIndustryImpactFPNegative);

            case THERMOMETER_VALUE_SCARCE:
                return context.getString(R.string.ActionIndustryImpactFPNegative);

            case THERMOMETER_VALUE_INADEQUATE:
                return context.getString(R.string.ActionIndustryImpactFPNegative);

            case THERMOMETER_VALUE_MODEST:
                return context.getString(R.string.ActionIndustryImpactFPNegative);

            case THERMOMETER_VALUE_DISCREET:
                return context.getString(R.string.ActionIndustryImpactFP);

            case THERMOMETER_VALUE_GOOD:
                return context.getString(R.string.ActionIndustryImpactFP);

            case THERMOMETER_VALUE_GREAT:
                return context.getString(R.string.ActionIndustryImpactFP);

            case THERMOMETER_VALUE_EXCELLENT:
                return context.getString(R.string.ActionIndustryImpactFP);
        }

        // Any code outside 1–8 returns the literal "0" instead of a string resource.
        return "0";

    }

    /**
     * Returns a fixed value per indicator, largest at both extremes and smallest in the middle:
     * 350000, 250000, 200000 and 150000 for BAD..MODEST, mirrored for DISCREET..EXCELLENT. Unknown
     * codes give "0".
     */
    public String getProbability(int Indicator) {

        switch (Indicator) {

            case THERMOMETER_VALUE_BAD:
                return "350000";

            case THERMOMETER_VALUE_SCARCE:
                return "250000";

            case THERMOMETER_VALUE_INADEQUATE:
                return "200000";

            case THERMOMETER_VALUE_MODEST:
                return "150000";

            case THERMOMETER_VALUE_DISCREET:
                return "150000";

            case THERMOMETER_VALUE_GOOD:
                return "200000";

            case THERMOMETER_VALUE_GREAT:
                return "250000";

            case THERMOMETER_VALUE_EXCELLENT:
                return "350000";

        }

        return "0";
    }

    /**
     * Follows the same symmetric pattern as getProbability, with each result equal to that
     * method's value divided by 10000; for example, BAD gives 35 here and "350000" there. Unknown
     * codes give 0.
     */
    public int getGravity(int Indicator) {

        switch (Indicator) {

            case THERMOMETER_VALUE_BAD:
                return 35;

            case THERMOMETER_VALUE_SCARCE:
                return 25;

            case THERMOMETER_VALUE_INADEQUATE:
                return 20;

            case THERMOMETER_VALUE_MODEST:
                return 15;

            case THERMOMETER_VALUE_DISCREET:
                return 15;

            case THERMOMETER_VALUE_GOOD:
                return 20;

            case THERMOMETER_VALUE_GREAT:
                return 25;

            case THERMOMETER_VALUE_EXCELLENT:
                return 35;

        }

        return 0;
    }

    /**
     * Scales the base amounts in getConsequenceValue by distance from the middle: 4, 3, 2, 1 for
     * BAD..MODEST and 1, 2, 3, 4 for DISCREET..EXCELLENT. The magnitude is therefore symmetric,
     * and only getImpactSign separates good from bad; any other code returns zero, which zeroes
     * the consequence.
     */
    public final BigInteger getMultiplier(int ThermometerWeatherCode) {

        switch (ThermometerWeatherCode) {
            case THERMOMETER_VALUE_BAD:
                return new BigInteger("4");
            case THERMOMETER_VALUE_SCARCE:
                return new BigInteger("3");
            case THERMOMETER_VALUE_INADEQUATE:
                return new BigInteger("2");
            case THERMOMETER_VALUE_MODEST:
                return new BigInteger("1");
            case THERMOMETER_VALUE_DISCREET:
                return new BigInteger("1");
            case THERMOMETER_VALUE_GOOD:
                return new BigInteger("2");
            case THERMOMETER_VALUE_GREAT:
                return new BigInteger("3");
            case THERMOMETER_VALUE_EXCELLENT:
                return new BigInteger("4");
            default:
                return BigInteger.ZERO;
        }

    }

    /**
     * Expects an indicator code (every caller here passes getIndicator's result), not a raw
     * reading. With Positive true, codes 5 and above give +1 and lower codes give −1; with
     * Positive false the signs flip, so GOOD with false returns −1.
     */
    public final int getImpactSign(int ThermometerValue, boolean Positive) {

        if (Positive) {
            if (ThermometerValue >= THERMOMETER_VALUE_DISCREET) {
                return 1;
            } else {
                return -1;
            }
        } else {
            if (ThermometerValue >= THERMOMETER_VALUE_DISCREET) {
                return -1;
            } else {
                return 1;
            }
        }
    }

    /**
     * Walks the rows from getIndustryActionsState and keeps only industries for which
     * checkFactoryExists is true. It averages each kept row's five scores and returns the mean of
     * those averages, or 0 when no row is kept.
     */
    public double getIndustriesScore(int server) {

        DAOIndustriesActions daoIndustriesActions = DAOIndustriesActions.get(context);
        DAOFactories daoFactories = DAOFactories.get(context);

        Double value = 0.0;
        Double industries = 0.0;
        Double average;

        // Columns are looked up by name, so this query's rows must carry IDIndustryType,
        // IDIndustry, Production, HR, Marketing, Logistic and Quality.
        Cursor cursor = daoIndustriesActions.getIndustryActionsState(server);

        while (cursor.moveToNext()) {

            int IndustryTypeID = cursor.getInt(cursor.getColumnIndex("IDIndustryType"));
            int IndustryID = cursor.getInt(cursor.getColumnIndex("IDIndustry"));


            // Rows whose factory check fails are skipped entirely and do not count toward the
            // divisor.
            if(daoFactories.checkFactoryExists(server, IndustryTypeID, IndustryID)) {

                Double ProductionQuality = cursor.getDouble(cursor.getColumnIndex("Production"));
                Double HRQuality = cursor.getDouble(cursor.getColumnIndex("HR"));
                Double MarketingQuality = cursor.getDouble(cursor.getColumnIndex("Marketing"));
                Double LogisticQuality = cursor.getDouble(cursor.getColumnIndex("Logistic"));
                Double ResearchQuality = cursor.getDouble(cursor.getColumnIndex("Quality"));

                industries = (industries + 1.00);
                // Each row's score is the plain mean of five columns; for example, 4, 6, 5, 3 and
                // 2 give 20 / 5 = 4.0.
                average = ((ProductionQuality + HRQuality + MarketingQuality + LogisticQuality + ResearchQuality) / 5);

                Log.d(logTag, "getIndustriesScore average " + average);

                value = (value + average);

                Log.d(logTag, "getIndustriesScore value " + value);
            }

        }

        cursor.close();

        // Guards the division below, since with no counted rows 0.0 / 0.0 would be NaN; 0 is
        // returned instead.
        if (industries == 0.00) {
            return 0;
        }

        Log.d(logTag, "getIndustriesScore countIndustries " + industries);

        // Each counted row is weighted equally; for example, per-row averages of 3.0 and 5.0 give
        // 8.0 / 2 = 4.0.
        double division = (value / industries);

        return division;

    }


}
