/*
 * Reads and writes the ranking tables kept in the local SQLite database through the DBManager
 * singleton. ABSOLUTE_RANKING holds, per server, each user's name, surname, personal cash and
 * position; USERS_RANKING holds the current user's per-day KPI positions and a TotalUsers count;
 * PRODUCTS_SOLD holds per-day product amounts and rankings. Each method looks up DBManager from
 * the stored context and builds its SQL by concatenating its arguments into the text.
 * UpdateAbsoluteRanking fills ABSOLUTE_RANKING from a server JSON array, and the lookup methods
 * (names, initials, positions, cash) read those rows back. Methods that return a Cursor leave
 * closing it to the caller.
 */
package com.galdarix.galdarix.DAO;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import com.galdarix.galdarix.BackEnd.Model.UserSituation;
import com.galdarix.galdarix.GeneralSettings;
import com.galdarix.galdarix.R;
import com.galdarix.galdarix.Utilities.Utilities;

import java.math.BigInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DAORanking
{
    /**
     * Tag for the Log.d calls below; its text is the class name of DAOFactories, so log lines from
     * this class appear under that tag.
     */
    public static final String logTag = DAOFactories.class.getName();
    /**
     * Application context from get(), used to reach DBManager, the other DAOs and string
     * resources.
     */
    public Context context;
    /**
     * Priority codes read by getProductSoldRankingByPosition: 1 to 3 select one exact Ranking, 4
     * selects 4..10, 5 selects 11..50 and 6 selects 51..100, so TOP_50 is 5 and TOP_100 is 6.
     */
    public static final int PRODUCT_SOLD_FIRST_POSITION = 1;
    public static final int PRODUCT_SOLD_SECOND_POSITION = 2;
    public static final int PRODUCT_SOLD_THIRD_POSITION = 3;
    public static final int PRODUCT_SOLD_TOP_10 = 4;
    public static final int PRODUCT_SOLD_TOP_100 = 6;
    public static final int PRODUCT_SOLD_TOP_50 = 5;

    /**
     * Column names in USERS_RANKING, passed as rankField or kpi so that getColumnIndex picks the
     * matching position column.
     */
    public static final String RANK_EBIT = "RankEBIT";
    public static final String RANK_PERSONAL_CASH = "RankPersonalCash";
    public static final String RANK_EFFICIENCY = "RankEfficiency";
    public static final String RANK_INNOVATION = "RankInnovation";
    public static final String RANK_REPUTATION = "RankReputation";
    public static final String RANK_QUALITY = "RankQuality";
    public static final String RANK_SOCIAL_RESPONSABILITY = "RankSocialResponsability";
    public static final String RANK_RISK = "RankRisk";
    public static final String RANK_LUCK = "RankLuck";

    /**
     * Results of getRankingTrend; "Up" means the position number got smaller, which is a better
     * rank.
     */
    public static final String RANKING_GO_UP = "Up";
    public static final String RANKING_GO_DOWN = "Down";
    public static final String RANKING_NO_VAR = "NoVar";
    /**
     * Page size used as the LIMIT in getAbsoluteRankingByPos.
     */
    public static final Integer ABSOLUTE_RANKING_TO_SHOW = 200;


    public DAORanking(Context context) {
        this.context = context;
    }

    /**
     * Builds a fresh instance on every call, bound to the application context instead of the
     * caller's context.
     */
    public static synchronized DAORanking get(Context context)
    {
        return new DAORanking(context.getApplicationContext());
    }

    /**
     * Removes every ABSOLUTE_RANKING row of the given server, whatever the user.
     */
    public void DeleteAbsoluteRanking(Integer server) {
        DBManager.getInstance(context).DeleteData("ABSOLUTE_RANKING",
                "Server = " + server);
    }

    /**
     * Searches the server's ranking for users other than the current one whose Surname or Name
     * starts with term. Returns null when the term ends in a space or the first query throws
     * SQLiteException. An empty term becomes LIKE '%' and so matches every other user on the
     * server. Example "Mario Ro": the whole string is first tried as a prefix; if nothing matches,
     * each word must prefix either column.
     */
    public Cursor FindUser(Integer server, String term) {

        DBManager db = DBManager.getInstance(context);
        Integer idUser = DAOUsers.get(context).getIDUser();
        Cursor cursor;
        String query;

        // A non-empty term whose last character is a space stops here with null before any query
        // runs.
        if (!term.equals("") && term.substring(term.length() - 1).equals(" ")) {
            return null;
        } else {
            // Only leading spaces can remain at this point, since a trailing space was rejected
            // above.
            term = term.trim();
            // apici raddoppiati per non spezzare la query SQL
            String escapedTerm = term.replace("'", "''");

            query = "SELECT * FROM ABSOLUTE_RANKING" +
                    " WHERE Server = " + server +
                    " AND IDUser not in (" + idUser + ")" +
                    " AND (" +
                    "Surname" +
                    " LIKE " + " '" + escapedTerm + "%' " +
                    "OR " +
                    "Name LIKE " + " '" + escapedTerm + "%')";

        }
        // Only this first query is guarded; a SQLiteException from the word-by-word query below
        // reaches the caller.
        try {
            cursor = db.getRawData(query, null);
        } catch (SQLiteException s)
        {
            s.printStackTrace();
            return null;
        }

        // Nessun risultato: cerco le singole parole
        if (cursor.getCount() == 0 && term.indexOf(" ") > 0) {
            query = "SELECT * FROM ABSOLUTE_RANKING" +
                    " WHERE Server = " + server +
                    " AND IDUser not in (" + idUser + ")";

            // Two spaces in a row give an empty word, whose clause becomes LIKE '%' and so narrows
            // nothing.
            String[] singleWords = term.split(" ");
            Log.d(logTag, "Find user singleWords.length " + singleWords.length);
            String subQuery = "";
            // Each word adds its own AND group, so every word must prefix Surname or Name, and two
            // words may match the same column.
            for (String singleWord : singleWords) {
                String escapedWord = singleWord.trim().replace("'", "''");
                subQuery = subQuery + " AND (" +
                        "Surname" +
                        " LIKE " + " '" + escapedWord + "%' " +
                        "OR " +
                        "Name LIKE " + " '" + escapedWord + "%')";
            }
            // The empty first cursor is closed before the variable is reused for the second query.
            cursor.close();
            if (!subQuery.equals("")) {
                query = query + subQuery;
                cursor = db.getRawData(query, null);
            }
        }
        return cursor;
    }

    /**
     * Inserts one ABSOLUTE_RANKING row per JSON element inside one transaction and, when an
     * element carries the current user's id, stores that position through DAOUsers. Each element
     * must have idUser, name, surname, peronalCash and position; a missing key throws
     * JSONException. If the current user is absent from the array, a row for them is appended
     * after the loop.
     */
    public void UpdateAbsoluteRanking(Integer server, JSONArray absoluteRankingArray) {

        DBManager db = DBManager.getInstance(context);
        DAOUsers daoU = DAOUsers.get(context);
        int numberOFElements = absoluteRankingArray.length();
        Log.d(logTag, "Absolute Ranking - Users " + numberOFElements);
        boolean iamIntheList = false;
        // One ContentValues object is reused for every row; all six keys are put again each pass,
        // so no value from the previous element is left over.
        ContentValues values = new ContentValues();
        JSONObject jsonObject;

        // The current user's id is read once and compared against every element.
        int idMyUser = daoU.getIDUser();

        db.StartTransaction();

        try {
            for (int i = 0; i < numberOFElements; i++) {

                Log.d(logTag, "Absolute Ranking - User " + i);

                jsonObject = absoluteRankingArray.getJSONObject(i);

                int currentIDUser = jsonObject.getInt("idUser");
                String name = jsonObject.getString("name");
                String surnName = jsonObject.getString("surname");
                // The key is spelled "peronalCash" and must match the JSON exactly, or getLong
                // throws.
                Long personalCash = jsonObject.getLong("peronalCash");
                int position = jsonObject.getInt("position");

                // The position is written to DAOUsers while the loop runs, so it is already stored
                // even if a later element throws.
                if (currentIDUser == idMyUser) {
                    iamIntheList = true;
                    daoU.updateAbsoluteRanking(server, position);
                }

                values.put("Server", server);
                values.put("IDUser", currentIDUser);
                values.put("Name", name);
                values.put("Surname", surnName);
                values.put("PersonalCash", personalCash);
                values.put("Position", position);
                db.InsertBulk("ABSOLUTE_RANKING", values);
            }
            // Marked successful only after every element has been read and inserted.
            db.setTransactionSuccessful();
        } catch (JSONException e) {
            e.printStackTrace();
            // On bad JSON the method returns here: the finally block still ends the transaction
            // without the success mark, and the step that appends the current user is skipped.
            return;
        } finally {
            // Runs on both the success path and the JSONException return.
            db.EndTransaction();
        }

        // Se l'utente non è nella lista lo inserisco
       if (!iamIntheList)
        {
            DAOMoney daoMoney = DAOMoney.get(context);

            // The user is placed one past the end of the list, e.g. 200 received entries give
            // position 201. This row is written outside the transaction with InsertNewRow, and its
            // cash comes from DAOMoney for this server.
            int finalPosition = numberOFElements + 1;

            daoU.updateAbsoluteRanking(server,finalPosition);
            values.put("Server", server);
            values.put("IDUser", idMyUser);
            values.put("Name", daoU.getName());
            values.put("Surname", daoU.getSurname());
            values.put("PersonalCash", String.valueOf(daoMoney.getPersonalCash(server)));
            values.put("Position", finalPosition);
            db.InsertNewRow("ABSOLUTE_RANKING", values);
        }
    }

    /**
     * Stores the current user's cash divided by GeneralSettings.ESPONENTIAL_FACTOR. personalCash
     * must be a plain decimal integer string, or the BigInteger constructor throws
     * NumberFormatException.
     */
    public void UpdatePersonalCash(int server,int myIdUser,String personalCash)
    {
        DBManager db = DBManager.getInstance(context);
        String whereClause = "Server = " +
                server + " AND " +
                "IDUser = " + myIdUser;

        ContentValues values = new ContentValues();

        // Integer division drops the remainder: with a factor of 1000, "123456" is stored as 123,
        // and getUserPersonalCash later returns 123000.
        BigInteger refactoredPersonalCash = new BigInteger(personalCash).divide(GeneralSettings.ESPONENTIAL_FACTOR);
        String refactoredPersonalCashString = String.valueOf(refactoredPersonalCash);
        values.put("PersonalCash",refactoredPersonalCashString);
        db.UpdateData("ABSOLUTE_RANKING", values, whereClause);
    }

    /**
     * Sets Ranking on the PRODUCTS_SOLD row that matches server, day, industry type, industry and
     * product; no row is added if none matches.
     */
    public void UpdateProductSoldRanking(Integer server, Integer i_Day, Integer i_IndustryType,
                                         Integer i_Industry, Integer i_Product, Integer i_Ranking) {

        DBManager db = DBManager.getInstance(context);
        ContentValues values = new ContentValues();
        String whereClause = "Server = " + server +
                " AND Day = " + i_Day +
                " AND IDIndustryType = " + i_IndustryType +
                " AND IDIndustry = " + i_Industry +
                " AND IDProduct = " + i_Product;

        values.put("Ranking", i_Ranking);
        db.UpdateData("PRODUCTS_SOLD", values, whereClause);

    }

    /**
     * Returns every row of the server with no ORDER BY, so rows are not sorted by position.
     */
    public Cursor getAbsoluteRanking(Integer server) {
        DBManager db = DBManager.getInstance(context);
        String query = "SELECT * FROM "
                + "ABSOLUTE_RANKING" +
                " WHERE " + "Server = " + server;
        return db.getRawData(query, null);
    }

    /**
     * Position > fromPosition - 1 is the same as Position >= fromPosition; e.g. fromPosition 201
     * returns up to 200 rows starting at position 201. There is no ORDER BY, so row order is
     * whatever SQLite returns.
     */
    public Cursor getAbsoluteRankingByPos(Integer server, Integer fromPosition) {
        DBManager db = DBManager.getInstance(context);

        return db.getRawData("SELECT * FROM "
                + "ABSOLUTE_RANKING"
                + " WHERE " + "Server = " + server
                + " AND Position > " + (fromPosition - 1)
                + " LIMIT " + ABSOLUTE_RANKING_TO_SHOW, null);
    }

    /**
     * Maps priority 3..9 to the Efficiency..Luck columns and reads them for the latest ranking day
     * known to DAOUsers. Priorities 1, 2 and any other value return "". When no USERS_RANKING row
     * exists, getRanking yields 0 and that 0 is what gets formatted.
     */
    public String getCurrentRanking(Integer server, Integer priority) {
        DAOUsers daoUser = DAOUsers.get(context);
        int CurrentDay = daoUser.getMaxRankingDay(server);
        String value = "";
        int rankingCurrentDay;

        switch (priority) {
            case 3:
                rankingCurrentDay = getRanking(server, CurrentDay, RANK_EFFICIENCY);
                value = Utilities.formatDecimalNoEXPFactor(String.valueOf(rankingCurrentDay));
                break;
            case 4:
                rankingCurrentDay = getRanking(server, CurrentDay, RANK_INNOVATION);
                value = Utilities.formatDecimalNoEXPFactor(String.valueOf(rankingCurrentDay));
                break;
            case 5:
                rankingCurrentDay = getRanking(server, CurrentDay, RANK_REPUTATION);
                value = Utilities.formatDecimalNoEXPFactor(String.valueOf(rankingCurrentDay));
                break;
            case 6:
                rankingCurrentDay = getRanking(server, CurrentDay, RANK_QUALITY);
                value = Utilities.formatDecimalNoEXPFactor(String.valueOf(rankingCurrentDay));
                break;
            case 7:
                rankingCurrentDay = getRanking(server, CurrentDay, RANK_SOCIAL_RESPONSABILITY);
                value = Utilities.formatDecimalNoEXPFactor(String.valueOf(rankingCurrentDay));
                break;
            case 8:
                rankingCurrentDay = getRanking(server, CurrentDay, RANK_RISK);
                value = Utilities.formatDecimalNoEXPFactor(String.valueOf(rankingCurrentDay));
                break;
            case 9:
                rankingCurrentDay = getRanking(server, CurrentDay, RANK_LUCK);
                value = Utilities.formatDecimalNoEXPFactor(String.valueOf(rankingCurrentDay));
                break;
        }
        return value;
    }

    /**
     * Counts the server's ranked users by loading all of its rows and taking the cursor count.
     */
    public int getEntrepreneurs(Integer server)
    {
        DBManager db = DBManager.getInstance(context);

        String queryRank = "SELECT * FROM "
                + "ABSOLUTE_RANKING"
                + " WHERE " + "Server = " + server;
        Cursor cursorRanking = db.getRawData(queryRank, null);
        int entrepreneurs = cursorRanking.getCount();
        cursorRanking.close();
        return entrepreneurs;
    }

    /**
     * Returns one stored value of the user's situation for the given day, with priorities numbered
     * 1..9 in the order of the RANK_ constants: EBIT, personal cash, then the seven KPIs.
     */
    public String getHystoricalValue(Integer server, Integer day, Integer priority) {
        DAOUsers daoUser = DAOUsers.get(context);
        String value;

        UserSituation currentDaySituation = daoUser.getUserSituation(server, day);

        // A day with no situation yields "0"; a priority outside 1..9 falls through to "" below.
        if (currentDaySituation == null) return "0";

        switch (priority) {
            case 1:
                value = currentDaySituation.getEBIT();
                return value;
            case 2:
                value = currentDaySituation.getPersonalCash();
                return value;
            case 3:
                value = currentDaySituation.getEfficiency();
                return value;
            case 4:
                value = currentDaySituation.getInnovation();
                return value;
            case 5:
                value = currentDaySituation.getReputation();
                return value;
            case 6:
                value = currentDaySituation.getQuality();
                return value;
            case 7:
                value = currentDaySituation.getSocialResponsability();
                return value;
            case 8:
                value = currentDaySituation.getRisk();
                return value;
            case 9:
                value = currentDaySituation.getLuck();
                return value;
        }
        return "";
    }

    /**
     * Builds two-letter initials from the first character of Name and Surname; returns null when
     * the user has no row for this server. An empty Name or Surname makes substring(0, 1) throw.
     */
    public String getInitials(Integer server, Integer idUser) {
        DBManager db = DBManager.getInstance(context);
        Cursor cursor = db.getData("ABSOLUTE_RANKING", null,
                "Server = " + server + " AND " + "IDUser = " + idUser,
                null, null, null, null);

        if (cursor.getCount() == 0) {
            cursor.close();
            return null;
        }

        cursor.moveToFirst();
        String name = cursor.getString(cursor.getColumnIndex("Name")).substring(0, 1);
        String surname = cursor.getString(cursor.getColumnIndex("Surname")).substring(0, 1);
        cursor.close();
        return name + surname;
    }

    /**
     * Turns the user's position in column kpi on the given day into text from string resources. It
     * returns "n.a." when the day has no row, and otherwise compares the position with TotalUsers
     * from the same row. Example with 200 users: position 1 gives the top-performer text, 200
     * gives the last-place text, and 30 gives 30 / 200 * 100 = 15, shown as 85%.
     */
    public String getKPIDescription(Integer server, Integer currentDay, String kpi) {
        DBManager db = DBManager.getInstance(context);
        String description;

        Cursor cursor = db.getData("USERS_RANKING", null,
                "Server = " + server + " AND " + "Day= " + currentDay,
                null, null, null, null);
        cursor.moveToFirst();

        if (cursor.getCount() == 0) {
            return "n.a.";
        }

        // Same filter as the first query (SQLite column names ignore case, so DAY matches Day); it
        // is run again only to read TotalUsers.
        Cursor cursor2 = db.getData("USERS_RANKING", null, "Server"
                        + " = " + server
                        + " AND "
                        + "DAY = " + currentDay,
                null, null, null, null);

        cursor2.moveToFirst();
        int numberOfUsers = cursor2.getInt(cursor2.getColumnIndex("TotalUsers"));
        cursor2.close();
        int myKPIpos = cursor.getInt(cursor.getColumnIndex(kpi));
        cursor.close();

        if (myKPIpos == 1) {
            description = context.getResources().getString(R.string.RankTopPerformer);
        } else {
            // Position equal to the user count means last place; it is tested before the
            // percentage so that case never reaches the 100 branch.
            if ((numberOfUsers - myKPIpos) == 0) {
                description = context.getResources().getString(R.string.RankLast);
            } else {

                // Both values are made doubles so the division is not integer division; as ints,
                // 30 / 200 would give 0.
                double numberUsersNumeric = Double.parseDouble(String.valueOf(numberOfUsers));
                double myPositionNumeric = Double.parseDouble(String.valueOf(myKPIpos));

                double percentage = (myPositionNumeric / numberUsersNumeric) * 100;
                int percentage_to_show = (int) percentage;

                // Truncation to int means 0 only for positions below one percent of the users, for
                // example a position of 0 read from the column.
                if (percentage_to_show == 0) {
                    description = context.getResources().getString(R.string.RankDescription0);
                } else if (percentage_to_show == 100) {
                    description = context.getResources().getString(R.string.RankDescription100);
                } else {
                    // The complement is shown, so a lower percentage of users above you becomes a
                    // higher number: 15 turns into 85.
                    String percentage_to_show_String = String.valueOf(100 - percentage_to_show);
                    description = context.getResources().getString(R.string.RankDescriptionStart)
                            + " "
                            + percentage_to_show_String
                            + "% "
                            + context.getResources().getString(R.string.RankDescriptionEnd);
                }
            }
        }
        return description;
    }

    /**
     * Returns the largest Position stored for the server. MAX() is an aggregate, so the query
     * returns one row even when the server has no rows.
     */
    public int getLastAbsoluteRanking(Integer server)
    {
        DBManager db = DBManager.getInstance(context);
        String whereClause = "Server = " + server;
        String[] columns = {"MAX(Position) AS MAX"};
        Cursor cursorProductSold = db.getData("ABSOLUTE_RANKING",columns,whereClause,null,null,null,null);

        if (cursorProductSold.getCount() == 0) {
            cursorProductSold.close();
            return 0;
        }

        cursorProductSold.moveToFirst();
        int lastPosition = cursorProductSold.getInt(cursorProductSold.getColumnIndex("MAX"));
        cursorProductSold.close();
        return lastPosition;
    }

    /**
     * Returns the products of the latest day that has any non-null Ranking for the server, keeping
     * only Amount > 0, in ascending ranking order.
     */
    public Cursor getProductSoldRanking(Integer server) {

        DBManager db = DBManager.getInstance(context);

        String query = "SELECT IDIndustryType, IDIndustry, IDProduct, Amount, Ranking" +
                " FROM PRODUCTS_SOLD" +
                " WHERE Server = " + server +
                " AND DAY = " +
                "(SELECT MAX(DAY) FROM PRODUCTS_SOLD" +
                " WHERE RANKING IS NOT NULL " +
                "AND Server = " + server + " ) " +
                "AND AMOUNT >0 " +
                "ORDER BY RANKING";

        return db.getRawData(query, null);
    }

    /**
     * Counts the day's products with Amount > 0 whose Ranking falls in the band chosen by
     * priority; a priority other than the six constants leaves the condition empty.
     */
    public int getProductSoldRankingByPosition(Integer server, int priority, int currentDay) {

        DBManager db = DBManager.getInstance(context);
        String condition = "";

        switch (priority) {
            case PRODUCT_SOLD_FIRST_POSITION:
                condition = "Server = " + server +
                        " AND Amount > 0" +
                        " AND Day = " + currentDay +
                        " AND Ranking = 1";
                break;
            case PRODUCT_SOLD_SECOND_POSITION:
                condition = "Server = " + server +
                        " AND Amount > 0" +
                        " AND Day = " + currentDay +
                        " AND Ranking = 2";
                break;
            case PRODUCT_SOLD_THIRD_POSITION:
                condition = "Server = " + server +
                        " AND Amount > 0" +
                        " AND Day = " + currentDay +
                        " AND Ranking = 3";
                break;
            case PRODUCT_SOLD_TOP_10:
                condition = "Server = " + server +
                        " AND Amount > 0" +
                        " AND Day = " + currentDay +
                        " AND Ranking > 3" +
                        " AND Ranking < 11";
                break;
            case PRODUCT_SOLD_TOP_50:
                condition = "Server = " + server +
                        " AND Amount > 0" +
                        " AND Day = " + currentDay +
                        " AND Ranking > 10" +
                        " AND Ranking < 51";
                break;
            case PRODUCT_SOLD_TOP_100:
                condition = "Server = " + server +
                        " AND Amount > 0" +
                        " AND Day = " + currentDay +
                        " AND Ranking > 50" +
                        " AND Ranking < 101";
                break;
        }

        // Rows are loaded only to be counted.
        Cursor cursor = db.getData("PRODUCTS_SOLD", null, condition, null, null, null, null);

       int nProduct = cursor.getCount();
       cursor.close();
       return nProduct;
    }

    /**
     * Returns how far a product moved between the latest ranked day and the day before it, as
     * text. "Day before" is MAX(DAY) - 1 across all products of the server, not the product's own
     * last appearance. Example: ranking 12 then 9 gives "+3", 5 then 8 gives "-3", no change gives
     * "0".
     */
    public String getProductSoldRankingDifference(Integer server, Integer i_IndustryType,
                                                  Integer i_Industry, Integer i_Product) {

        String diffNumberString = "";
        DBManager db = DBManager.getInstance(context);

        String queryNow = "SELECT Ranking" +
                " FROM PRODUCTS_SOLD" +
                " WHERE Server = " + server +
                " AND IDIndustryType = " + i_IndustryType +
                " AND IDIndustry = " + i_Industry +
                " AND IDProduct = " + i_Product +
                " AND DAY = " +
                "(SELECT MAX(DAY) FROM PRODUCTS_SOLD" +
                " WHERE RANKING IS NOT NULL " +
                "AND Server = " + server + ")" +
                " AND AMOUNT >0";
        Cursor cursorNowQ = db.getRawData(queryNow, null);

        // No row for the product on the latest day (or Amount 0) gives an empty string.
        if (cursorNowQ.getCount() == 0) {
            cursorNowQ.close();
            return diffNumberString;
        }

        cursorNowQ.moveToFirst();
        int nowRanking = cursorNowQ.getInt(cursorNowQ.getColumnIndex("Ranking"));

        String queryPrevious = "SELECT Ranking" +
                " FROM PRODUCTS_SOLD" +
                " WHERE Server = " + server +
                " AND IDIndustryType = " + i_IndustryType +
                " AND IDIndustry = " + i_Industry +
                " AND IDProduct = " + i_Product +
                " AND DAY = " +
                "(SELECT MAX(DAY) -1 FROM PRODUCTS_SOLD" +
                " WHERE RANKING IS NOT NULL " +
                "AND Server = " + server + ")" +
                " AND AMOUNT >0";
        Cursor cursorPreviousQ = db.getRawData(queryPrevious, null);

        // A product absent from the previous day also gives an empty string, so new entries show
        // no change value.
        if (cursorPreviousQ.getCount() == 0) {
            cursorPreviousQ.close();
            return diffNumberString;
        }

        cursorPreviousQ.moveToFirst();
        int previousRanking = cursorPreviousQ.getInt(cursorPreviousQ.getColumnIndex("Ranking"));
        cursorPreviousQ.close();

        // A stored previous ranking of 0 is treated as having no ranking, and gives an empty
        // string as well.
        if (previousRanking == 0) {
            return diffNumberString;
        }

        // Previous minus current, so moving toward position 1 gives a positive number, which gets
        // an explicit "+".
        int diffNumber = previousRanking - nowRanking;
        if (diffNumber > 0) {
            diffNumberString = "+" + diffNumber;
        } else {
            diffNumberString = String.valueOf(diffNumber);
        }

        return diffNumberString;
    }

    /**
     * Same columns and ordering as getProductSoldRanking, but for an explicit day instead of the
     * latest ranked one.
     */
    public Cursor getProductSoldRankingbyDay(int server, int day)
    {

        DBManager db = DBManager.getInstance(context);

        String query = "SELECT IDIndustryType, IDIndustry, IDProduct, Amount, Ranking" +
                " FROM PRODUCTS_SOLD" +
                " WHERE Server = " + server +
                " AND DAY = " + day +
                " AND AMOUNT >0 " +
                "ORDER BY RANKING";

        return db.getRawData(query, null);
    }

    /**
     * Returns the value of column rankField in the server's USERS_RANKING row for the day, or 0
     * when that day has no row; rankField is expected to be one of the RANK_ names.
     */
    public Integer getRanking (Integer server, Integer day,String rankField) {

        Integer ranking;
        DBManager db = DBManager.getInstance(context);

        String whereClause = "Server = " + server + " AND " + "Day= " + day;

        Cursor cursor = db.getData("USERS_RANKING",null, whereClause, null,null,null,null);

        if (cursor.getCount() == 0)
        {
            ranking = 0;
        }
        else{
            cursor.moveToFirst();
            ranking = cursor.getInt(cursor.getColumnIndex(rankField));
        }
        cursor.close();

        return ranking;
    }

    /**
     * Compares the user's position in rankField on day with day - 1. Day 1 returns NoVar without
     * any query, as does a missing row for either day. A smaller number is a better rank, so going
     * from 5 to 3 gives Up and from 3 to 5 gives Down.
     */
    public String getRankingTrend(Integer server, Integer day,String rankField) {

        DBManager db = DBManager.getInstance(context);
        Integer prevDay = day - 1;
        String rankingTrend;

        if (prevDay == 0)
        {
            rankingTrend = RANKING_NO_VAR;
            return rankingTrend;
        }

        String whereClauseCurrent = "Server = " + server + " AND " + "Day= " + day;

        Cursor cursor = db.getData("USERS_RANKING",null, whereClauseCurrent, null,null,null,null);

        if (cursor.getCount() > 0) {

            cursor.moveToFirst();
            int currentDayRank = cursor.getInt(cursor.getColumnIndex(rankField));

            String whereClausePrevious = "Server = " + server + " AND " + "Day= " + prevDay;
            Cursor cursorPrevious = db.getData("USERS_RANKING",null, whereClausePrevious, null,null,null,null);

            if (cursorPrevious.getCount() > 0) {

                cursorPrevious.moveToFirst();
                int previousDayRank = cursorPrevious.getInt(cursorPrevious.getColumnIndex(rankField));
                cursorPrevious.close();

                if (currentDayRank == previousDayRank)
                {
                    rankingTrend = RANKING_NO_VAR;
                }
                else if (currentDayRank < previousDayRank)
                {
                    rankingTrend = RANKING_GO_UP;
                }
                else
                {
                    rankingTrend = RANKING_GO_DOWN;
                }
            }
            else
            {
                rankingTrend = RANKING_NO_VAR;
                cursorPrevious.close();
            }
        }
        else {
            rankingTrend = RANKING_NO_VAR;
        }


        return rankingTrend;
    }

    /**
     * Returns "Name Surname" from the server's ranking row; user id 17 gets a fixed label without
     * a query, and a user with no row gets the R.string.Player text.
     */
    public String getUserName(int server,int idUser)
    {
        if (idUser == 17)
        {
            return "Support Staff";
        }
        DBManager db = DBManager.getInstance(context);
        String whereClause = "Server = " + server + " AND " + "IDUser = " + idUser;

        Cursor cursorProductSold = db.getData("ABSOLUTE_RANKING",null,whereClause,null,null,null,null);

        if (cursorProductSold.getCount() == 0)
        {
            cursorProductSold.close();
            return context.getString(R.string.Player);
        }
        cursorProductSold.moveToFirst();
        String name = cursorProductSold.getString(cursorProductSold.getColumnIndex("Name"));
        String surname = cursorProductSold.getString(cursorProductSold.getColumnIndex("Surname"));
        cursorProductSold.close();

        return name + " " + surname;
    }

    /**
     * Returns the stored PersonalCash multiplied by ESPONENTIAL_FACTOR, the reverse of the
     * division in UpdatePersonalCash, or zero when the user has no row. The stored text must parse
     * as a BigInteger integer.
     */
    public BigInteger getUserPersonalCash(Integer server, Integer userId) {
         DBManager db = DBManager.getInstance(context);
         String whereClause = "Server = " + server + " AND " + "IDUser = " + userId;

         Cursor cursor = db.getData("ABSOLUTE_RANKING",null,whereClause,null,null,null,null);

         if (cursor.getCount() == 0)
         {
             cursor.close();
             return BigInteger.ZERO;
         }
         cursor.moveToFirst();
         String personalCash = cursor.getString(cursor.getColumnIndex("PersonalCash"));
         cursor.close();
         BigInteger personalCashNumber = new BigInteger(personalCash);

        return personalCashNumber.multiply(GeneralSettings.ESPONENTIAL_FACTOR);
    }

    /**
     * Returns the stored Position, or 0 when the user has no row, so 0 means not ranked on this
     * server.
     */
    public int getUserPosition(int server,int idUser)
    {
        DBManager db = DBManager.getInstance(context);
        String whereClause = "Server = " + server + " AND " + "IDUser = " + idUser;

        Cursor cursorProductSold = db.getData("ABSOLUTE_RANKING",null,whereClause,null,null,null,null);

        if (cursorProductSold.getCount() == 0)
        {
            cursorProductSold.close();
            return 0;
        }
        cursorProductSold.moveToFirst();
        int position = cursorProductSold.getInt(cursorProductSold.getColumnIndex("Position"));
        cursorProductSold.close();
        return position;
    }

    /**
     * Returns all NEW_USER_SITUATIONS rows of the server.
     */
    public Cursor getUserScore(Integer server) {
        DBManager db = DBManager.getInstance(context);
        Cursor cursorUserScore = db.getData("NEW_USER_SITUATIONS", null,
                           "Server = " + server, null, null, null, null);
        return cursorUserScore;
    }

    /**
     * Always 1; there are no inputs or state involved.
     */
    public int getUserRankingInterval()
    {
        return 1;
    }
}
