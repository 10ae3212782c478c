/*
 * Runs a weekly trading challenge event on local tables reached through DAOTradingChallenges, with
 * joining and ranking handed to AssociationsManager. A challenge is identified by the server day
 * on which its event started. Each running day maps to a stage level from 1 to 3, and each stage
 * holds numbered games. The Earning values of a stage's games are summed into the stage Score, and
 * the stage Scores are summed into the challenge score. Coin amounts are decimal strings scaled by
 * GeneralSettings.ESPONENTIAL_FACTOR and are divided back down for display and score comparisons.
 * The usual order of calls is JoinEvent, then getStageData for the day (which seeds the stage),
 * then CloseTransaction or RefillTransaction per trade, and after the event the ranking,
 * sanitizeScore and giveBonus.
 */
package com.galdarix.galdarix.Manager.EventsManager;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.galdarix.galdarix.BackEnd.Manager.ConfigurationManager;
import com.galdarix.galdarix.DAO.DAOConfiguration;
import com.galdarix.galdarix.DAO.DAONotices;
import com.galdarix.galdarix.DAO.DAOTradingChallenges;
import com.galdarix.galdarix.DAO.DAOUsers;
import com.galdarix.galdarix.GeneralSettings;
import com.galdarix.galdarix.Manager.AssociationsManager;
import com.galdarix.galdarix.Manager.Bonus.BonusAssetManager;
import com.galdarix.galdarix.Manager.Bonus.InventoryManager;
import com.galdarix.galdarix.Model.AssociationsRanking;
import com.galdarix.galdarix.Model.Bonus;
import com.galdarix.galdarix.Model.TradingChallengeGame;
import com.galdarix.galdarix.R;
import com.galdarix.galdarix.Utilities.Utilities;

import app.helpers.Helpers;

import java.math.BigInteger;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds only a Context; all persistent state lives behind the DAOs, so separate instances see the
 * same data through them.
 */
public class TradingChallengeManager {

    public Context context;

    public static final String LOG_TAG = TradingChallengeManager.class.getName();

    /**
     * Operation codes assigned to each listed game by getTradingChallengeGameList; that method
     * uses -1 when a game's stored numbers cannot be parsed.
     */
    public static final int ACTION_NOTHING = 0;
    public static final int ACTION_SELL = 1;
    public static final int ACTION_BUY = 2;

    /**
     * Results of isEvent, which derives them only from the weekday number of a date.
     */
    public static final int EVENT_RUNNING = 1;
    public static final int EVENT_SHOW_RESULT = 2;
    public static final int EVENT_NOTHING = 3;

    /**
     * Results of checkStage; STAGE_UNKNOWN is returned when either date is null.
     */
    public static final int STAGE_RUNNING = 1;
    public static final int STAGE_FINISHED = 2;
    public static final int STAGE_UNKNOWN = 3;
    public static final int STAGE_BROKEN = 4;

    public static final BigInteger MaxThreshold = new BigInteger("4000000000");
    public static final BigInteger MinThreshold = new BigInteger("571428000");

    public static final int NETWORK_ERROR = -1;

    public TradingChallengeManager(Context context) {
        this.context = context;
    }


    /**
     * The three levels match the three running weekdays that getStageData maps to levels 1, 2 and
     * 3.
     */
    public int getLevels() {
        return 3;
    }

    /**
     * Unscaled starting coins per stage level. Any level other than 1, 2 or 3 gives "0", so an
     * unexpected stage number adds nothing to totals such as getTotalStartCoins.
     */
    public String getStartCoins(int stage) {
        String initialCoins;

        switch (stage) {
            case 3:
                initialCoins = "200000";
                break;

            case 2:
                initialCoins = "150000";
                break;

            case 1:
                initialCoins = "100000";
                break;

            default:
                initialCoins = "0";
                break;
        }

        return initialCoins;
    }

    /**
     * Converts the stored, scaled coin sum back to whole coins. BigInteger division truncates, so
     * any remainder below the factor is dropped.
     */
    public BigInteger getTotalCoins(int server, int idChallenge) {
        String myCoins = getCoins(server, idChallenge);

        BigInteger effectiveCoins = new BigInteger(myCoins);

        effectiveCoins = effectiveCoins.divide(GeneralSettings.ESPONENTIAL_FACTOR);

        return effectiveCoins;
    }

    /**
     * Sums the Score column of every stage row of the challenge as arbitrary-precision integers
     * and returns the sum as a string. With no stage rows the result stays "0". A non-numeric
     * Score makes new BigInteger throw NumberFormatException to the caller.
     */
    public String getCoins(int server, int idChallenge) {
        DAOTradingChallenges daoEventsTradingChallenges = DAOTradingChallenges.get(context);

        Cursor stages = daoEventsTradingChallenges.getStages(server, idChallenge);

        String myScore = "0";

        while(stages.moveToNext()) {
            String score = stages.getString(stages.getColumnIndex("Score"));

            myScore = Helpers.addBigIntegerToString(myScore, new BigInteger(score));
        }

        return myScore;
    }

    /**
     * Scales an unscaled coin count up by 100 times the factor. For example, "5" becomes 500 times
     * ESPONENTIAL_FACTOR.
     */
    public String getCoinsValue(String coins) {
        BigInteger scoreValue = new BigInteger(coins);

        scoreValue = scoreValue.multiply(new BigInteger("100").multiply(GeneralSettings.ESPONENTIAL_FACTOR));

        return String.valueOf(scoreValue);
    }

    /**
     * Reads the cached server day; a missing cache entry is reported as -1 rather than null.
     */
    public int getCurrentDay(int server) {
        DAOConfiguration daoConfiguration = DAOConfiguration.get(context);

        Integer currentDay = daoConfiguration.getServerDayCache(server);

        if(currentDay == null) return -1;

        return currentDay;
    }

    /**
     * Builds a fresh instance on every call and binds it to the application context, so no
     * Activity context is held. The synchronized modifier does not make it a singleton.
     */
    public static synchronized TradingChallengeManager get(Context context) {
        return new TradingChallengeManager(context.getApplicationContext());
    }

    /**
     * Maps a type to a leverage multiplier: 3 gives 10, 2 gives 5, and every other type gives 0.
     */
    public int getLeverage(int type) {
        switch (type) {
            case 3:
                return 10;

            case 2:
                return 5;

            default:
                return 0;
        }
    }

    /**
     * Adds value, scaled by the factor, to the Earning of game 1 of the stage, which is the seed
     * game that getStageData creates with the stage's starting coins. It then recomputes the stage
     * and challenge scores. It returns false when game 1 is missing or either number fails to
     * parse, and in that case no score is rewritten.
     */
    public boolean RefillTransaction(int server, int idChallenge, int state, int stage, String value) {
        DAOTradingChallenges daoEventsTradingChallenges = DAOTradingChallenges.get(context);

        daoEventsTradingChallenges.getGames(server, idChallenge, stage).close();

        Cursor c = daoEventsTradingChallenges.getGame(server, idChallenge, stage, 1);
        if(c.getCount() == 0) {
            c.close();

            return false;
        }

        String earning = Helpers.readFirstStringAndClose(c, "Earning");

        try {
            BigInteger b = new BigInteger(earning);
            BigInteger v = new BigInteger(value);
            // The refill amount arrives unscaled, while stored Earning values are scaled. Example:
            // Earning "500" with value "2" and factor F gives 500 + 2F.
            v = v.multiply(GeneralSettings.ESPONENTIAL_FACTOR);

            b = b.add(v);

            daoEventsTradingChallenges.UpdateGameEarning(server, idChallenge, stage, 1, String.valueOf(b));
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return false;
        }

        // The stage score is rebuilt from every game's Earning rather than adjusted by the refill
        // alone, so it matches the game rows after the update.
        Cursor games = daoEventsTradingChallenges.getGames(server, idChallenge, stage);

        String myStageScore = "0";

        while(games.moveToNext()) {
            String score = games.getString(games.getColumnIndex("Earning"));
            myStageScore = Helpers.addBigIntegerToString(myStageScore, new BigInteger(score));
        }

        // The stage Score must be written before UpdateChallengeScore, because getCoins sums the
        // stage Score column and would otherwise read the previous total.
        daoEventsTradingChallenges.UpdateStageScore(server, idChallenge, state, stage, myStageScore);

        daoEventsTradingChallenges.UpdateChallengeScore(server, idChallenge, state, getCoins(server, idChallenge));

        return true;
    }

    /**
     * Records a finished trade as the next game of the stage, numbered one past the current game
     * count. It then rebuilds the stage and challenge scores in the same order as
     * RefillTransaction. Example: with games 1 and 2 stored, the new game is number 3.
     */
    public void CloseTransaction(int server, int idChallenge, int state, int stage, String bet, String betValue, String value, String earning, String dateTimeNow) {
        DAOTradingChallenges daoTradingChallenges = DAOTradingChallenges.get(context);

        Cursor c = daoTradingChallenges.getGames(server, idChallenge, stage);
        int nGames = c.getCount();
        c.close();

        daoTradingChallenges.NewGame(server, idChallenge, stage, nGames + 1, bet, betValue, value, earning, dateTimeNow);

        Cursor games = daoTradingChallenges.getGames(server, idChallenge, stage);

        String myStageScore = "0";

        while(games.moveToNext()) {
            String score = games.getString(games.getColumnIndex("Earning"));
            myStageScore = Helpers.addBigIntegerToString(myStageScore, new BigInteger(score));
        }

        Helpers.logConcatenated("isBroken earnings ", myStageScore, LOG_TAG);

        daoTradingChallenges.UpdateStageScore(server, idChallenge, state, stage, myStageScore);

        // The challenge score is the sum of all stage scores, so it follows this stage's new
        // total.
        daoTradingChallenges.UpdateChallengeScore(server, idChallenge, state, getCoins(server, idChallenge));
    }

    /**
     * Sets the state of every stage row of the challenge to 1. getStageData calls this before
     * seeding a new stage, and giveBonus calls it once awards are granted.
     */
    public final void clearStages(int server, int idChallenge) {
        DAOTradingChallenges daoTradingChallenges = DAOTradingChallenges.get(context);

        Cursor c = daoTradingChallenges.getStages(server, idChallenge);

        while(c.moveToNext()) {
            daoTradingChallenges.UpdateStagesState(server, idChallenge, c.getInt(c.getColumnIndex("Stage")), 1);
        }

        c.close();
    }

    /**
     * Takes every challenge the DAO returns for the arguments 0 and 2, skips idChallenge itself,
     * and sets all stages of the others, and the challenge rows, to state 1. The value 2 is also
     * the one JoinEvent passes when creating a challenge and getStageData passes when creating a
     * stage.
     */
    public void CleanPreviousEvents(int server, int idChallenge) {
        DAOTradingChallenges daoTradingChallenges = DAOTradingChallenges.get(context);

        Cursor cChallenges =  daoTradingChallenges.getTradingChallengeByTypeAndState(server, 0, 2);
        while(cChallenges.moveToNext()) {
            int myIDChallenge = cChallenges.getInt(cChallenges.getColumnIndex("IDChallenge"));

            if(myIDChallenge == idChallenge) continue;

            Cursor cStages = daoTradingChallenges.getStages(server, myIDChallenge);
            while(cStages.moveToNext()) {
                daoTradingChallenges.UpdateStagesState(server, myIDChallenge, cStages.getInt(cStages.getColumnIndex("Stage")), 1);
            }

            daoTradingChallenges.UpdateChallengeState(server, myIDChallenge, 1);
        }
    }

    /**
     * Sums the unscaled starting coins of each stage level present in the stage rows. Example:
     * rows for stages 1 and 2 give 100000 + 150000 = "250000"; a challenge with no stages gives
     * "0".
     */
    public final String getTotalStartCoins(int server, int idChallenge) {
        DAOTradingChallenges daoTradingChallenges = DAOTradingChallenges.get(context);

        String totalStartCoins = "0";

        Cursor c = daoTradingChallenges.getStages(server, idChallenge);

        while(c.moveToNext()) {
            int stage = c.getInt(c.getColumnIndex("Stage"));

            totalStartCoins = Helpers.addBigIntegerToString(totalStartCoins, new BigInteger(getStartCoins(stage)));
        }

        c.close();

        return totalStartCoins;
    }

    /**
     * True when at least one challenge row exists for this server and id.
     */
    public boolean joined(int server, int idChallenge) { // DAOTradingChallenges.getTradingChallenge
        DAOTradingChallenges daoTradingChallenges = DAOTradingChallenges.get(context);

        Cursor c = daoTradingChallenges.getTradingChallenge(server, idChallenge);

        int count = c.getCount();

        c.close();

        return count > 0;
    }

    /**
     * Joins the event for idChallenge and returns that id, or -1 when the association cannot be
     * created. The ids -1 and 0 mean no event and are returned untouched. An already joined
     * challenge is also returned without creating anything, so repeated calls do not add rows.
     */
    public int JoinEvent(int server, int idChallenge, String dateTimeToString, boolean fake) {
        AssociationsManager associationsManager = AssociationsManager.get(context);

        DAOTradingChallenges daoTradingChallenges = DAOTradingChallenges.get(context);
        DAOUsers daoUsers = DAOUsers.get(context);

        String name = daoUsers.getName();
        String surname = daoUsers.getSurname();

        // The full name in the form "name surname" is used only by the association request below.
        String fullName = name + " " + surname;

        if(idChallenge == -1 || idChallenge == 0) {
            return idChallenge;
        } else if(joined(server, idChallenge)) {
            return idChallenge;
        } else {
            int IDAssociationLocalCopy = associationsManager.CreateTradingChallengeAssociation(server, dateTimeToString, idChallenge, fullName, fake);

            if(IDAssociationLocalCopy == -1) { // Not joined
                return -1;
            }

            // A new challenge starts with the stage 1 starting coins in scaled form, that is
            // 100000 times the factor.
            BigInteger startCoin = new BigInteger(getStartCoins(1));
            startCoin = startCoin.multiply(GeneralSettings.ESPONENTIAL_FACTOR);

            String initialCoins = String.valueOf(startCoin);

            daoTradingChallenges.CreateTradingChallenge(server, idChallenge, 2, IDAssociationLocalCopy, initialCoins, 0, 0, dateTimeToString);
        }

        return idChallenge;
    }

    /**
     * Forwards a score change to the association linked to this challenge. The score string is
     * parsed with Integer.parseInt, so it may carry a leading minus sign but must fit in an int;
     * otherwise NumberFormatException is thrown.
     */
    public void UpdateScore(int server, int idChallenge, String score, boolean fake) {
        DAOTradingChallenges daoTradingChallenges = DAOTradingChallenges.get(context);

        AssociationsManager associationsManager = AssociationsManager.get(context);

        Log.d(LOG_TAG, "UpdateScore Score " + score);

        associationsManager.UpdateScore(server, daoTradingChallenges.getIDAssociation(server, idChallenge), Integer.parseInt(score), fake);
    }

    /**
     * Trading may start once the DAO holds some last value for the challenge; getLastValue below
     * substitutes a default instead of checking.
     */
    public boolean GameCanStart(int server, int idChallenge) {
        DAOTradingChallenges daoTradingChallenges = DAOTradingChallenges.get(context);

        return daoTradingChallenges.getLastValue(server, idChallenge) != null;
    }

    /**
     * The challenge id is the server day on which the current event started, as computed by
     * getDateEvent. It is -1 when the server day or the date is unavailable.
     */
    public int getCurrentIDChallenge(int server, String dateTimeToString, boolean fake) {
        EventData eventData = getDateEvent(server, dateTimeToString, fake);

        if(eventData == null) return -1;

        return eventData.getDayStart();
    }

    /**
     * Classifies a date by the weekday number from Utilities: 6, 7 and 1 are the three running
     * days, 2 is the day results are shown, and every other number means no event.
     */
    public int isEvent(String dateToCheck) {
        int dayOfWeek = new Utilities().getDayOfWeek(Utilities.ConvertToDate(dateToCheck));

        Helpers.logInt("isEvent dayOfWeek ", dayOfWeek, LOG_TAG);

        switch (dayOfWeek) {
            case 6:
            case 7:
            case 1:
                return EVENT_RUNNING;

            case 2:
                return EVENT_SHOW_RESULT;

            default:
                return EVENT_NOTHING;
        }
    }

    /**
     * Returns the stage for a running day, or null on any other day. The weekday maps to a level:
     * 6 gives 1, 7 gives 2 and 1 gives 3. Because isEvent has already rejected the other weekdays,
     * the level here is always 1 to 3.
     */
    public StageData getStageData(int server, int idChallenge, String date) {

        if(isEvent(date) != EVENT_RUNNING) return null;

        DAOTradingChallenges daoTradingChallenges = DAOTradingChallenges.get(context);

        Utilities utilities = new Utilities();

        int dayOfWeek = utilities.getDayOfWeek(Utilities.ConvertToDate(date));

        Helpers.logInt("getCurrentStage dayOfWeek ", dayOfWeek, LOG_TAG);

        int level;

        switch (dayOfWeek) {
            case 6:
                level = 1;
                break;

            case 7:
                level = 2;
                break;

            case 1:
                level = 3;
                break;

            default:
                level = -1;
        }

        Cursor c = daoTradingChallenges.getStage(server, idChallenge, level);
        int nStage = c.getCount();
        c.close();

        // On the first visit to this level, all existing stages are set to state 1. The stage is
        // then created with its scaled starting coins, and game 1 is seeded with those coins as
        // its Earning. Example: level 2 seeds 150000 times the factor. Later trades become games 2
        // onward.
        if(nStage == 0) {
            clearStages(server, idChallenge);

            String iStar = String.valueOf(new BigInteger(String.valueOf(getStartCoins(level))).multiply(GeneralSettings.ESPONENTIAL_FACTOR));

            daoTradingChallenges.NewStage(server, idChallenge, 2, level, iStar, 0, date);

            daoTradingChallenges.NewGame(server, idChallenge, level, 1, "0", "0", "0", iStar, date);
        }

        // The date string must begin with a yyyy-MM-dd date. The stage window runs from 00:31 to
        // the last millisecond of that same day.
        String dateTimeStart = date.substring(0, 10) + getTimeStart();
        String dateTimeEnd = date.substring(0, 10) + " 23:59:59.999";

        EventData eventData = new EventData(dateTimeStart, dateTimeEnd);

        return new StageData(idChallenge, level, eventData.getDateStart(), eventData.getDateFinish());
    }

    public String getTimeStart() {
        return " 00:31:00.000";
    }

    /**
     * Lists every game of the challenge as a TradingChallengeGame. It skips the seed game 1 and
     * renumbers the rest from 1, so the first real trade, stored as game 2, is shown as game 1.
     */
    public List<TradingChallengeGame> getTradingChallengeGameList(int server, int idChallenge) {
        DAOTradingChallenges daoTradingChallenges = DAOTradingChallenges.get(context);

        Cursor games = daoTradingChallenges.getGames(server, idChallenge, true);

        Log.d(LOG_TAG, "getTradingChallengeGameList count " + games.getCount());

        List<TradingChallengeGame> tradingChallengeGameList = new ArrayList<>();

        while(games.moveToNext()) {
            int myGame = games.getInt(games.getColumnIndex("Game"));

            if(myGame <= 1) continue;

            myGame--;

            int stage = games.getInt(games.getColumnIndex("Stage"));

            String bet = games.getString(games.getColumnIndex("Bet"));

            String initialValue = games.getString(games.getColumnIndex("BetValue"));
            String finalValue = games.getString(games.getColumnIndex("Value"));
            String earning = games.getString(games.getColumnIndex("Earning"));
            String dateTime = games.getString(games.getColumnIndex("CreationDate"));

            int operation;

            try {
                BigInteger iv = new BigInteger(initialValue);
                BigInteger fv = new BigInteger(finalValue);
                BigInteger e = new BigInteger(earning);

                Log.d(LOG_TAG, "getOperation BetValue " + iv);
                Log.d(LOG_TAG, "getOperation Value " + fv);
                Log.d(LOG_TAG, "getOperation Earning " + e);

                // The trade direction is inferred from whether the value moved down or up and
                // whether the earning is positive. Example: BetValue 120, Value 100 and Earning 5
                // give ACTION_SELL, while Earning -5 gives ACTION_BUY. Equal values fall into the
                // else branch, and an earning of zero counts as not positive.
                int bv = iv.compareTo(fv);

                if(bv == 1) {
                    operation = e.compareTo(BigInteger.ZERO) == 1 ? ACTION_SELL : ACTION_BUY;
                } else {
                    operation = e.compareTo(BigInteger.ZERO) == 1 ? ACTION_BUY : ACTION_SELL;
                }
            } catch (NumberFormatException ex) {
                ex.printStackTrace();
                // A game with an unparsable number is still added, with operation -1.
                operation = -1;
            }

            TradingChallengeGame tradingChallengeGame = new TradingChallengeGame(server, idChallenge, stage, myGame, operation, bet, initialValue, finalValue, earning, dateTime);

            tradingChallengeGameList.add(tradingChallengeGame);
        }

        games.close();

        return tradingChallengeGameList;
    }

    /**
     * Finds the event window that contains date. It walks back up to six days to the first day
     * with weekday number 6 and takes that day at 00:31 as the start. It then walks forward from
     * the start to the first day with weekday number 1 and takes its last millisecond as the end.
     * Returns null when the server day is unknown (-1) or date is null.
     */
    public EventData getDateEvent(final int server, final String date, boolean fake) {

        ConfigurationManager configurationManager = new ConfigurationManager(context);

        int serverDay = configurationManager.getServerDay(fake, server);

        if(serverDay == -1) return null;

        if(date == null) return null;

        String dateTimeStart = "";
        String dateTimeEnd = "";

        DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");

        Utilities utilities = new Utilities();

        int startDay = 0;

        // Search backwards for the day the event starts
        for(int i = 0; i < 7; i++) {
            startDay = -1 * i;

            String dateTimeToCheck = Utilities.addDay(date, startDay);

            // Each candidate date is parsed, reformatted with the full pattern and parsed again
            // before its weekday is read.
            int weekDay = utilities.getDayOfWeek(Utilities.ConvertToDate(sdf.format(Utilities.ConvertToDate(dateTimeToCheck))));

            if(weekDay == 6) {
                dateTimeStart = dateTimeToCheck.substring(0, 10) + getTimeStart();
                break;
            }
        }

        int endDay = 0;

        // startDay is zero or negative, so this equals serverDay + startDay. Example: serverDay 40
        // with the start found two days back (startDay -2) gives dayStart 38 and dayFinish 40.
        int dayStart = serverDay - ((-1 * startDay));

        // Search forwards from the start for the day the event ends
        for(int i = 0; i < 7; i++) {
            endDay = i;

            String dateTimeToCheck = Utilities.addDay(dateTimeStart, endDay);

            int weekDay = utilities.getDayOfWeek(Utilities.ConvertToDate(sdf.format(Utilities.ConvertToDate(dateTimeToCheck))));

            if(weekDay == 1) {
                dateTimeEnd = dateTimeToCheck.substring(0, 10) + " 23:59:59.999";
                break;
            }
        }

        // The event spans three server days: the start day and the next two.
        int dayFinish = dayStart + 2;

        Helpers.logInt("getDateEvent CurrentDay ", serverDay, LOG_TAG);
        Helpers.logConcatenated("getDateEvent dateStart ", dateTimeStart, LOG_TAG);
        Helpers.logConcatenated("getDateEvent dateFinish ", dateTimeEnd, LOG_TAG);
        Helpers.logInt("getDateEvent DayStart ", dayStart, LOG_TAG);
        Log.d(LOG_TAG, "getDateEvent DayFinish " + dayFinish);

        return new EventData(dateTimeStart, dateTimeEnd, dayStart, dayFinish);
    }

    /**
     * Finds the next event window from date. The start is the day, within the seven days from date
     * onward, whose weekday number is 6, taken at 00:31. The end is the day, within seven days of
     * that start, whose weekday number is 1, taken at its last millisecond. The loops do not
     * break, so the last match in each range is kept. Day numbers are not filled in.
     */
    public EventData getDateNextEvent(final String date) {

        if(date == null) return null;

        Log.d(LOG_TAG, "getDateNextEvent dateTimeNow " + date);

        String dateTimeStart = "";
        String dateTimeEnd = "";

        DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");

        Utilities utilities = new Utilities();

        for(int i = 0; i < 7; i++) {
            String dateTimeToCheck = Utilities.addDay(date, i);

            Log.d(LOG_TAG, "getDateNextEvent StartedBy DateTimeToCheck " + dateTimeToCheck);

            int weekDay = utilities.getDayOfWeek(Utilities.ConvertToDate(sdf.format(Utilities.ConvertToDate(dateTimeToCheck))));

            if(weekDay == 6) {
                dateTimeStart = dateTimeToCheck.substring(0, 10) + getTimeStart();
            }
        }

        for(int i = 0; i < 7; i++) {
            String dateTimeToCheck = Utilities.addDay(dateTimeStart, i);

            Log.d(LOG_TAG, "getDateNextEvent getFinish DateTimeToCheck " + dateTimeToCheck);

            int weekDay = utilities.getDayOfWeek(Utilities.ConvertToDate(sdf.format(Utilities.ConvertToDate(dateTimeToCheck))));

            if(weekDay == 1) {
                dateTimeEnd = dateTimeToCheck.substring(0, 10) + " 23:59:59.999";
            }
        }

        return new EventData(dateTimeStart, dateTimeEnd);
    }

    /**
     * Reconciles the local association score with this association's entry in the server ranking.
     * It compares the ranking score with getScore, which is the local coins minus the total
     * starting coins. Only the entry whose IDAssociation matches is used. An empty list, a null
     * score or an unparsable number changes nothing.
     */
    public void sanitizeScore(int server, int idChallenge, boolean fake, List<AssociationsRanking> associationsRankingList, String dateTimeToString) {
		
        Log.d(LOG_TAG, "sanitizeScore starts");

        Log.d(LOG_TAG, "sanitizeScore IDChallenge " + idChallenge);

        if(associationsRankingList.size() == 0) return;

        DAOTradingChallenges daoTradingChallenges = DAOTradingChallenges.get(context);

        int myIDAssociation = daoTradingChallenges.getIDAssociation(server, idChallenge);

        Helpers.logInt("sanitizeScore myIDAssociation ", myIDAssociation, LOG_TAG);

        for(int i = 0; i < associationsRankingList.size(); i++) {
            AssociationsRanking associationsRanking = associationsRankingList.get(i);

            Log.d(LOG_TAG, "sanitizeScore rankingIDAssociation " + associationsRanking.getIDAssociation());

            if(associationsRanking.getIDAssociation() == myIDAssociation) {
                if(associationsRanking.getScore() == null) {
                    Log.d(LOG_TAG, "sanitizeScore score is null");
                } else {
                    try {
                        BigInteger serverScore = new BigInteger(associationsRanking.getScore());
                        getCoins(server, idChallenge);
                        BigInteger myLocalScore = new BigInteger(getScore(server, idChallenge, dateTimeToString));

                        BigInteger diffScore = serverScore.subtract(myLocalScore);

                        Log.d(LOG_TAG, "sanitizeScore serverScore " + serverScore);
                        Log.d(LOG_TAG, "sanitizeScore localScore " + myLocalScore);
                        Log.d(LOG_TAG, "sanitizeScore difference " + diffScore);

                        // A positive difference is sent negated, a negative difference is sent as
                        // its absolute value, and zero sends nothing. Example: server 300 and
                        // local 250 send "-50"; server 200 and local 250 send "50".
                        if(diffScore.compareTo(BigInteger.ZERO) == 1) {
                            String val = "-" + diffScore;

                            UpdateScore(server, idChallenge, val, fake);
                        } else if(diffScore.compareTo(BigInteger.ZERO) == -1) {
                            String val = String.valueOf(diffScore);

                            val = val.replace("-", "");

                            UpdateScore(server, idChallenge, val, fake);
                        }
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
                // Stops after the matching entry, so any later entry for the same association is
                // ignored.
                break;
            }
        }
    }

    /**
     * Returns STAGE_FINISHED unless the millisecond difference Utilities reports for the two dates
     * is negative, which includes a difference of exactly zero. On a negative difference it
     * returns STAGE_BROKEN when the stored challenge score is zero or less, and STAGE_RUNNING
     * otherwise.
     */
    public int checkStage(int server, int myIDChallenge, String dateTimeStarts, String dateTimeEnd) {
        if(dateTimeEnd == null) return TradingChallengeManager.STAGE_UNKNOWN;

        if(dateTimeStarts == null) return TradingChallengeManager.STAGE_UNKNOWN;

        BigInteger timeLeft = Utilities.millisecondsDifference(Utilities.ConvertToDate(dateTimeStarts), Utilities.ConvertToDate(dateTimeEnd));

        if(timeLeft.compareTo(BigInteger.ZERO) == -1) {
            DAOTradingChallenges daoTradingChallenges = DAOTradingChallenges.get(context);

            BigInteger challengeScore = new BigInteger(daoTradingChallenges.getScore(server, myIDChallenge));

            Helpers.logBigInteger("isBroken Score ", challengeScore, LOG_TAG);

            boolean isBroken = challengeScore.compareTo(BigInteger.ZERO) != 1;

            if(isBroken) {
                return STAGE_BROKEN;
            } else {

                return STAGE_RUNNING;
            }
        }

        return STAGE_FINISHED;
    }

    /**
     * The score is the challenge's coins in whole units minus the total starting coins of its
     * stages. Example: stored coins of 260000 times the factor, with stages 1 and 2, give 260000 -
     * 250000 = "10000". A loss gives a negative string.
     */
    public String getScore(int server, int idChallenge, String dateTimeNow) {
        BigInteger myScore = getTotalCoins(server, idChallenge);

        BigInteger initialCoins = getStartCoins(server, idChallenge, dateTimeNow);
        myScore = myScore.subtract(initialCoins);

        return String.valueOf(myScore);
    }

    /**
     * Returns the stored last value, or "1000000000" when none is stored or it is "0", so callers
     * always get a nonzero reference value.
     */
    public String getLastValue(int server, int idChallenge, String dateTimeNow) {

        Log.d(LOG_TAG, "getLastValue starts");

        DAOTradingChallenges daoTradingChallenges = DAOTradingChallenges.get(context);

        String value = daoTradingChallenges.getLastValue(server, idChallenge);

        Helpers.logConcatenated("getLastValue firstCheck lastValue ", value, LOG_TAG);

        if(value == null || value.equals("0")) {
            value = "1000000000";
        }

        return value;
    }

    /**
     * Delegates to getTotalStartCoins; dateTimeNow does not affect the result.
     */
    public BigInteger getStartCoins(int server, int IDChallenge, String dateTimeNow) {
        return new BigInteger(getTotalStartCoins(server, IDChallenge));
    }

    /**
     * Looks up, by a linear scan, the reward tier whose position equals the argument. Tiers are
     * numbered 1 to 8, so any other value returns null.
     */
    public TradingChallengeAwards getTradingChallengeAward(int server, int position) {
        List<TradingChallengeAwards> tradingChallengeAwardsList = getTradingChallengeAwards(server);

        for(int i = 0; i < tradingChallengeAwardsList.size(); i++) {
            TradingChallengeAwards tradingChallengeAwards = tradingChallengeAwardsList.get(i);

            if(tradingChallengeAwards.getPosition() == position) return tradingChallengeAwards;
        }

        return null;
    }

    /**
     * Adds each bonus of the tier to the inventory, sends one notification listing them, marks the
     * challenge as rewarded and sets its stages to state 1. The AwardsReceived check at the start
     * makes any later call grant nothing once the flag is set.
     */
    public void giveBonus(int server, int IDChallenge, String dateTimeNow, TradingChallengeAwards tradingChallengeAwards) {
        DAOTradingChallenges daoTradingChallenges = DAOTradingChallenges.get(context);

        if(daoTradingChallenges.AwardsReceived(server, IDChallenge)) return;

        InventoryManager inventoryManager = InventoryManager.get(context);
        BonusAssetManager bonusAssetManager = BonusAssetManager.get(context);

        List<Bonus> bonusList = tradingChallengeAwards.getBonusList();

        StringBuilder sb = new StringBuilder();
        String notificationBody = Helpers.appendResStringWithSuffix(context, R.string.EventTradingChallengeGetRewardsNotificationBody, sb, ":\n");

        for(int i = 0; i < bonusList.size(); i++) {
            Bonus bonus = bonusList.get(i);

            int idAsset = bonus.getType();
            int idBonus = bonus.getIDBonus();
            int amount = bonus.getOwned();

            inventoryManager.NewBonus(server, idAsset, idBonus, amount);

            // Each bonus adds a line of the form "amount description" below the localized heading,
            // which ends with the ":\n" suffix.
            notificationBody += "\n" + Utilities.formatDecimalNoEXPFactor(String.valueOf(amount)) + " " + bonusAssetManager.getExtendedDescription(idAsset, idBonus);
        }

        DAONotices daoNotices = DAONotices.get(context);

        String title = context.getString(R.string.EventTradingChallenge);

        daoNotices.createNewNotification(server, DAONotices.NOTIFICATION_TO_READ, dateTimeNow, title, notificationBody);

        // The flag is set only after all bonuses and the notification are stored.
        daoTradingChallenges.SetAwardsReceived(server, IDChallenge);

        clearStages(server, IDChallenge);
    }

    /**
     * True when the stored ranking position is between 1 and 500 inclusive and the awards have not
     * been received yet. A position of 0 or less, or above 500, gives false.
     */
    public boolean willGetBonus(int server, int idChallenge) {
        DAOTradingChallenges daoTradingChallenges = DAOTradingChallenges.get(context);

        Helpers.logMixedValues("willGetBonus Server ", server, " IDChallenge ", idChallenge, LOG_TAG);

        int position = daoTradingChallenges.getPosition(server, idChallenge);

        Helpers.logInt("willGetBonus Position ", position, LOG_TAG);

        if(position > 0 && position <= 500) {
            boolean awardsReceived = daoTradingChallenges.AwardsReceived(server, idChallenge);

            Log.d(LOG_TAG, "willGetBonus awardsReceived " + awardsReceived);

            return !awardsReceived;
        } else {
            return false;
        }
    }

    /**
     * Display table of position ranges with reputation and amount strings. Each entry uses the
     * three-string constructor, so its position is 0 and its bonusList is null.
     */
    public List<TradingChallengeAwards> getTradingChallengeAwards() {
        List<TradingChallengeAwards> tradingChallengeAwardsList = new ArrayList<>();


        tradingChallengeAwardsList.add(new TradingChallengeAwards("1", "100", "15000000"));
        tradingChallengeAwardsList.add(new TradingChallengeAwards("2", "80", "10000000"));
        tradingChallengeAwardsList.add(new TradingChallengeAwards("3", "60", "7500000"));
        tradingChallengeAwardsList.add(new TradingChallengeAwards("4-10", "50", "5000000"));
        tradingChallengeAwardsList.add(new TradingChallengeAwards("11-20", "30", "2500000"));
        tradingChallengeAwardsList.add(new TradingChallengeAwards("20-50", "20", "1500000"));
        tradingChallengeAwardsList.add(new TradingChallengeAwards("51-100", "15", "1000000"));
        tradingChallengeAwardsList.add(new TradingChallengeAwards("101-500", "10", "500000"));

        return tradingChallengeAwardsList;
    }

    /**
     * Builds the eight reward tiers, numbered 1 to 8, each holding a list of Bonus objects for
     * this server. giveBonus reads the type, the bonus id and the owned amount of each bonus. Tier
     * 8 has seven bonuses and every other tier has eight.
     */
    public List<TradingChallengeAwards> getTradingChallengeAwards(int server) {
        List<TradingChallengeAwards> tradingChallengeAwardsList = new ArrayList<>();

        List<Bonus> bonusList1 = new ArrayList<>();
        List<Bonus> bonusList2 = new ArrayList<>();
        List<Bonus> bonusList3 = new ArrayList<>();
        List<Bonus> bonusList4 = new ArrayList<>();

        List<Bonus> bonusList5 = new ArrayList<>();
        List<Bonus> bonusList6 = new ArrayList<>();
        List<Bonus> bonusList7 = new ArrayList<>();
        List<Bonus> bonusList8 = new ArrayList<>();


        bonusList1.add(new Bonus(server, 21, 1, 20000));
        bonusList1.add(new Bonus(server, 1, 5, 20));
        bonusList1.add(new Bonus(server, 1, 4, 200));
        bonusList1.add(new Bonus(server, 1, 1, 5000));

        bonusList1.add(new Bonus(server, 18, 4, 6));
        bonusList1.add(new Bonus(server, 18, 3, 15));

        bonusList1.add(new Bonus(server, 17, 4, 10));
        bonusList1.add(new Bonus(server, 17, 3, 10));

        tradingChallengeAwardsList.add(new TradingChallengeAwards(1, bonusList1));


        bonusList2.add(new Bonus(server, 21, 1, 10000));
        bonusList2.add(new Bonus(server, 1, 5, 10));
        bonusList2.add(new Bonus(server, 1, 4, 100));
        bonusList2.add(new Bonus(server, 1, 1, 2500));

        bonusList2.add(new Bonus(server, 18, 4, 3));
        bonusList2.add(new Bonus(server, 18, 3, 12));

        bonusList2.add(new Bonus(server, 17, 4, 5));
        bonusList2.add(new Bonus(server, 17, 3, 5));

        tradingChallengeAwardsList.add(new TradingChallengeAwards(2, bonusList2));


        bonusList3.add(new Bonus(server, 21, 1, 5000));
        bonusList3.add(new Bonus(server, 1, 5, 5));
        bonusList3.add(new Bonus(server, 1, 4, 50));
        bonusList3.add(new Bonus(server, 1, 1, 1250));

        bonusList3.add(new Bonus(server, 18, 4, 2));
        bonusList3.add(new Bonus(server, 18, 3, 10));

        bonusList3.add(new Bonus(server, 17, 4, 2));
        bonusList3.add(new Bonus(server, 17, 3, 2));

        tradingChallengeAwardsList.add(new TradingChallengeAwards(3, bonusList3));


        bonusList4.add(new Bonus(server, 21, 1, 2000));
        bonusList4.add(new Bonus(server, 1, 5, 2));
        bonusList4.add(new Bonus(server, 1, 4, 20));
        bonusList4.add(new Bonus(server, 1, 1, 500));

        bonusList4.add(new Bonus(server, 18, 3, 10));
        bonusList4.add(new Bonus(server, 18, 2, 10));

        bonusList4.add(new Bonus(server, 17, 3, 10));
        bonusList4.add(new Bonus(server, 17, 2, 10));

        tradingChallengeAwardsList.add(new TradingChallengeAwards(4, bonusList4));


        bonusList5.add(new Bonus(server, 21, 1, 1000));
        bonusList5.add(new Bonus(server, 1, 5, 1));
        bonusList5.add(new Bonus(server, 1, 4, 10));
        bonusList5.add(new Bonus(server, 1, 1, 250));

        bonusList5.add(new Bonus(server, 18, 3, 5));
        bonusList5.add(new Bonus(server, 18, 2, 5));

        bonusList5.add(new Bonus(server, 17, 3, 5));
        bonusList5.add(new Bonus(server, 17, 2, 5));

        tradingChallengeAwardsList.add(new TradingChallengeAwards(5, bonusList5));


        bonusList6.add(new Bonus(server, 21, 1, 500));
        bonusList6.add(new Bonus(server, 1, 4, 4));
        bonusList6.add(new Bonus(server, 1, 3, 10));
        bonusList6.add(new Bonus(server, 1, 1, 125));

        bonusList6.add(new Bonus(server, 18, 2, 10));
        bonusList6.add(new Bonus(server, 18, 1, 10));

        bonusList6.add(new Bonus(server, 17, 3, 2));
        bonusList6.add(new Bonus(server, 17, 2, 2));

        tradingChallengeAwardsList.add(new TradingChallengeAwards(6, bonusList6));


        bonusList7.add(new Bonus(server, 21, 1, 250));
        bonusList7.add(new Bonus(server, 1, 4, 2));
        bonusList7.add(new Bonus(server, 1, 3, 6));
        bonusList7.add(new Bonus(server, 1, 1, 60));

        bonusList7.add(new Bonus(server, 18, 2, 5));
        bonusList7.add(new Bonus(server, 18, 1, 5));

        bonusList7.add(new Bonus(server, 17, 3, 1));
        bonusList7.add(new Bonus(server, 17, 2, 1));

        tradingChallengeAwardsList.add(new TradingChallengeAwards(7, bonusList7));


        bonusList8.add(new Bonus(server, 21, 1, 100));
        bonusList8.add(new Bonus(server, 1, 4, 1));
        bonusList8.add(new Bonus(server, 1, 3, 3));
        bonusList8.add(new Bonus(server, 1, 1, 30));

        bonusList8.add(new Bonus(server, 18, 2, 2));
        bonusList8.add(new Bonus(server, 18, 1, 2));

        bonusList8.add(new Bonus(server, 17, 1, 2));

        tradingChallengeAwardsList.add(new TradingChallengeAwards(8, bonusList8));

        return tradingChallengeAwardsList;
    }


    /**
     * Reward tier data in one of two shapes: a numbered tier with bonuses, or a text row with a
     * position range, reputation and amount. Each constructor fills only its own fields and leaves
     * the others at their defaults.
     */
    public static class TradingChallengeAwards {
        public int position;

        public List<Bonus> bonusList;

        public String positionDescription;

        public String reputation;

        public String amount;

        public int getPosition() {
            return position;
        }

        public String getPositionDescription() {
            return positionDescription;
        }

        public String getReputation() {
            return reputation;
        }

        public String getAmount() {
            return amount;
        }

        public TradingChallengeAwards(int position, List<Bonus> bonusList) {
            this.position = position;
            this.bonusList = bonusList;
        }

        public TradingChallengeAwards(String positionDescription, String reputation, String amount) {
            this.positionDescription = positionDescription;
            this.reputation = reputation;
            this.amount = amount;
        }

        public List<Bonus> getBonusList() {
            return bonusList;
        }

        /**
         * Returns 0 for every tier.
         */
        public int getGoldAmount() {
            return 0;
        }
    }

    /**
     * An inner class, so instances can only be created through a TradingChallengeManager. The
     * two-argument constructor leaves dayStart and dayFinish at 0; only getDateEvent fills them.
     */
    public class EventData {
        public String dateStart;
        public String dateFinish;

        public int dayStart;
        public int dayFinish;

        public EventData(String dateStart, String dateFinish) {
            this.dateStart = dateStart;
            this.dateFinish = dateFinish;
        }

        public String getDateStart() {
            return dateStart;
        }

        public String getDateFinish() {
            return dateFinish;
        }

        public int getDayStart() { return dayStart; }

        public int getDayFinish() { return dayFinish; }

        public EventData(String dateStart, String dateFinish, int dayStart, int dayFinish) {
            this.dateStart = dateStart;
            this.dateFinish = dateFinish;

            this.dayStart = dayStart;
            this.dayFinish = dayFinish;
        }
    }

    /**
     * An inner class describing one stage window; getStageData returns it with the date strings of
     * its EventData.
     */
    public class StageData {
        public int idChallenge;
        public int stage;

        public String dateTimeStarts;
        public String dateTimeEnds;

        public StageData(int idChallenge, int stage, String dateTimeStarts, String dateTimeEnds) {
            this.idChallenge = idChallenge;
            this.stage = stage;
            this.dateTimeStarts = dateTimeStarts;
            this.dateTimeEnds = dateTimeEnds;
        }

        public int getIDChallenge() {
            return idChallenge;
        }

        public int getStage() {
            return stage;
        }

        public String getDateTimeStarts() {
            return dateTimeStarts;
        }

        public String getDateTimeEnds() {
            return dateTimeEnds;
        }
    }

    /**
     * Fetches the association ranking for this challenge's association and keeps only entries with
     * a score above zero. It writes this association's ranking into the challenge row along the
     * way. Returns null when the ranking is null. Scores are parsed as int, so a non-numeric score
     * or one outside the int range throws NumberFormatException.
     */
    public List<AssociationsRanking> getTradingChallengesRanking(int server, int IDChallenge, boolean fake) {
        DAOTradingChallenges daoTradingChallenges = DAOTradingChallenges.get(context);

        AssociationsManager associationsManager = AssociationsManager.get(context);

        int myIDAssociation = daoTradingChallenges.getIDAssociation(server, IDChallenge);

        List<AssociationsRanking> associationsRankingList = associationsManager.getAssociationsRanking(server, myIDAssociation, 2, false);

        if(associationsRankingList == null) return null;

        int uBound = associationsRankingList.size();

        Log.d(LOG_TAG, "getTradingChallengesRanking uBound " + uBound);

        List<AssociationsRanking> associationsRankings = new ArrayList<>();

        for (int i = 0; i < uBound; i++) {
            AssociationsRanking associationsRanking = associationsRankingList.get(i);

            int score = Integer.parseInt(associationsRanking.getScore());

            if(score <= 0) continue;

            associationsRankings.add(associationsRanking);

            if(myIDAssociation == associationsRanking.getIDAssociation()) {
                // This writes the ranking through UpdateChallengePosition; willGetBonus reads a
                // position back through getPosition to decide on rewards.
                daoTradingChallenges.UpdateChallengePosition(server, IDChallenge, 2, associationsRanking.getRanking());
            }
        }

        return associationsRankings;
    }
}
