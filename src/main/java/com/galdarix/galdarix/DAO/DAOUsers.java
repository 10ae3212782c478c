/*
 * Stores and reads the local player's data in SQLite tables through the DBManager singleton: the
 * player rows in USERS (one per server), the chosen server in ACTIVE_SERVER, the last sync time,
 * per-industry summaries, daily market share, daily situations and rankings. Each method gets
 * DBManager, builds a where string by appending the server number (and sometimes day and industry
 * ids) to a column name, then either opens a Cursor, reads one column and closes it, or writes a
 * ContentValues row. Getters with no filter read whichever USERS row comes first, and the matching
 * updaters write every row, so those fields stay the same across servers. The row-creating methods
 * and checkTrialExpire look up the active server, so ACTIVE_SERVER should be set before they run.
 * The Cursors returned by getAllUserIndustries and getTraditionalUserIndustries are left open, and
 * the caller must close them.
 */
package com.galdarix.galdarix.DAO;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.provider.Settings;
import android.util.Log;

import com.galdarix.galdarix.BackEnd.Manager.ConfigurationManager;
import com.galdarix.galdarix.BackEnd.Model.User;
import com.galdarix.galdarix.BackEnd.Model.UserSituation;
import com.galdarix.galdarix.GeneralSettings;
import com.galdarix.galdarix.Manager.DateTimeManager;
import com.galdarix.galdarix.Utilities.Utilities;

import app.helpers.Helpers;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

public class DAOUsers {
    /**
     * Account-state codes for other classes to use; the values 0 to 5 are distinct, and -1 below
     * marks an error or unknown state.
     */
    public final static int USER_STATE_ACTIVE = 0;
    public final static int USER_STATE_INACTIVE = 1;
    public final static int USER_STATE_SUSPENDED = 2;
    public final static int USER_STATE_BROKEN = 3;
    public final static int USER_STATE_NEED_UPGRADE = 4;
    public final static int USER_STATE_ACCOUNT_RECOVERED = 5;
    //-1 errore
    public final static int USER_STATE_UNKNOWN = -1;

    /**
     * Ad-status codes stored in the NoAds column: getAds defaults to Ads (0), setAdsPurchased
     * writes NoAds (1), and AdsPurchaed is true only for 1, so AdsSuspended (3) reads as not
     * purchased.
     */
    public final static int Ads = 0;
    public final static int NoAds = 1;
    public final static int AdsSuspended = 3;

    /**
     * Used for every DBManager, DAOConfiguration and ContentResolver lookup; when the instance
     * comes from get() it is the application context.
     */
    public Context context = null;

    public DAOUsers(Context context)
    {
        this.context = context;
    }

    /**
     * Builds a new instance on every call rather than caching one; synchronized only serialises
     * this construction. Taking getApplicationContext keeps an Activity passed in from being held
     * by the DAO.
     */
    public static synchronized DAOUsers get(final Context context) {
        return new DAOUsers(context.getApplicationContext());
    }

    /**
     * Adds a USERS row for another server that copies the identity fields (IDUser, names, email)
     * from the first existing USERS row, so a first row must already exist for them to be filled.
     * Cash, day and fiscal counters restart as if the player were new on that server.
     */
    public void AttachUserToServer(final Integer Server, final String JoinDate)
    {
        DBManager dbm = DBManager.getInstance(context);

        DAOConfiguration daoc = DAOConfiguration.get(context);
        // The starting cash is looked up for the server currently in ACTIVE_SERVER, not for the
        // Server argument, and is stored as text.
        String CashStart = String.valueOf(daoc.getCashStart(getActiveServer()));

        // The device's ANDROID_ID is stored with the row, so the row records which device created
        // it.
        String android_id = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);

        ContentValues newRow = new ContentValues();
        newRow.put("Server", Server);
        // Each of these getters runs its own query on USERS; with no rows getIDUser gives -1 and
        // getName and getSurname give "".
        newRow.put("IDUser", getIDUser());
        newRow.put("Name", getName());
        newRow.put("Surname", getSurname());
        newRow.put("CompanyName", getCompanyName());
        newRow.put("Email", getEmail());
        newRow.put("Cash", CashStart);
        newRow.put("PersonalCash", "0");
        newRow.put("JoinDate", JoinDate);
        newRow.put("FiscalPeriod", 1);
        newRow.put("Day", 1);
        newRow.put("MarketDay", 1);

        newRow.put("AndroidID", android_id);

        // Nothing here checks whether a row for this Server already exists, so calling twice adds
        // a second row for it.
        dbm.InsertNewRow("USERS", newRow);
    }


    /**
     * Creates a player row from a User model for the active server; unlike AttachUserToServer,
     * IDUser is not written here, and UpdateIDUser later sets it on every row.
     */
    public void CreateUser(final User user)
    {
        DBManager dbm = DBManager.getInstance(context);

        DAOConfiguration daoc = DAOConfiguration.get(context);
        String CashStart = String.valueOf(daoc.getCashStart(getActiveServer()));

        String android_id = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);

        ContentValues newRow = new ContentValues();
        // getActiveServer returns -1 when ACTIVE_SERVER is empty, and the row would then be stored
        // under server -1.
        newRow.put("Server", getActiveServer());
        newRow.put("Name", user.getName());
        newRow.put("Surname", user.getSurname());
        newRow.put("CompanyName", user.getCompanyName());
        newRow.put("Email", user.getEmail());
        newRow.put("Cash", CashStart);
        newRow.put("PersonalCash", "0");
        newRow.put("JoinDate", user.getDateTimeJoin());
        newRow.put("FiscalPeriod", 1);
        newRow.put("Day", 1);
        newRow.put("MarketDay", 1);
        newRow.put("AndroidID", android_id);

        dbm.InsertNewRow("USERS", newRow);
    }

    /**
     * True when the server has at least one factory whose State is not 2; uses the same filter as
     * UserHowManyFactories, and the cursor is closed on both branches.
     */
    public boolean UserHasFactories(final Integer Server)
    {
        Boolean rtn = false;

        DBManager dbm = DBManager.getInstance(context);
        Cursor selCur = dbm.getData("FACTORIES", null, "Server = "  + Server + " AND State not in (2)", null, null, null, null);

        if(selCur.getCount() > 0)
        {
            rtn = true;
            selCur.close();
        }
        else
        {
            selCur.close();
        }

        return rtn;
    }

    /**
     * Counts factory rows, not factory levels, for the server, leaving out State 2.
     */
    public int UserHowManyFactories(final Integer Server)
    {
        DBManager dbm = DBManager.getInstance(context);
        Cursor selCur = dbm.getData("FACTORIES", null, "Server = "  + Server + " AND State not in (2)", null, null, null, null);

        int rtn = selCur.getCount();
        selCur.close();
        return rtn;
    }

    /**
     * Reads the email of the first USERS row whatever its server, returning "" when there is no
     * row or the column is null, so callers such as checkTrialExpire can call equals on the
     * result.
     */
    public String getEmail()
    {
        String Email = "";

        DBManager dbm = DBManager.getInstance(context);
        Cursor selCur = dbm.getData("USERS", null, null, null, null, null, null);

        if(selCur.getCount() == 0)
        {
            selCur.close();
            return "";
        }
        else
        {
            // This helper does not close the cursor; that happens at the end of the method.
            Email = Helpers.readFirstString(selCur, "Email");
            if(Email == null)
            {
                return "";
            }
        }

        selCur.close();
        return Email;
    }

    /**
     * A null filter writes the email to every USERS row, keeping all servers in step.
     */
    public void UpdateEmail(final String Email)
    {
        Helpers.updateRecord("Email", Email, DBManager.getInstance(context), "USERS", null);
    }


    /**
     * Returns the stored Day counter for the server's row, or 0 when that server has no row.
     */
    public int getLocalDay(final Integer Server)
    {
        int Day = 0;

        DBManager dbm = DBManager.getInstance(context);
        Cursor selCur = dbm.getData("USERS", null, "Server = " + Server, null, null, null, null);

        if(selCur.getCount() == 0)
        {
            selCur.close();
        }
        else
        {
            return Helpers.readFirstIntAndClose(selCur, "Day");
        }

        return Day;
    }


    /**
     * Returns the constant 0 and reads no storage.
     */
    public int getAge()
    {
        int Age = 0;
        return Age;
    }

    /**
     * Returns the server's stored MarketDay when a row exists. Otherwise it falls back, first to
     * the last market day that DAOMarket reports for the product selected by the arguments 1, 1,
     * 1, and, if that is 0, to ConfigurationManager's server day. Example: no row and a last
     * market day of 12 gives 12; no row and 0 gives the server day.
     */
    public int getMarketDay(final Integer Server, final boolean recoveredSituation)
    {
        int MarketDay;

        DBManager dbm = DBManager.getInstance(context);
        String SQL = "Server = " + Server;
        Cursor selCur = dbm.getData("USERS", null, SQL, null, null, null, null);

        if(selCur.getCount() == 0)
        {
            selCur.close();

            int productLastMarketDay = DAOMarket.get(context).getProductLastMarketDay(
                    Server,
                    1,
                    1,
                    1
                    );

            if (productLastMarketDay == 0) {
                ConfigurationManager configurationManager = new ConfigurationManager(context);
                // recoveredSituation is passed through only here, so it has no effect when a row
                // exists or when the market reports a non-zero day.
                MarketDay = configurationManager.getServerDay(recoveredSituation, Server);
            } else {
                MarketDay = productLastMarketDay;
            }

        }
        else
        {
            return Helpers.readFirstIntAndClose(selCur, "MarketDay");
        }

        return MarketDay;
    }

    /**
     * Counts PRODUCTS rows joined to the server's factories in State 0 or 1. This is a count of
     * rows, not a sum of quantities, and its state filter differs from the "not in (2)" filter
     * used for factories elsewhere, so factories in any other state are left out here.
     */
    public int getAllProductProduced(final Integer Server)
    {
        int rtn = 0;

        DBManager dbm = DBManager.getInstance(context);
        Cursor selCur = dbm.getRawData("SELECT * FROM PRODUCTS P, FACTORIES F WHERE " +
                "P.IDFactory = F.IDFactory " +
                "AND F.STATE IN (0, 1) " +
                "AND F.Server = " + Server, null);


        rtn = selCur.getCount();
        selCur.close();

        return rtn;

    }

    /**
     * Writes MarketDay for the server and returns the value given, whether or not any row matched
     * the filter.
     */
    public int UpdateMarketDay(final Integer Server, final Integer MarketDay)
    {
        DBManager dbm = DBManager.getInstance(context);

        String Filter = "Server = " + Server;
        ContentValues updCV = new ContentValues();
        updCV.put("MarketDay", MarketDay);
        dbm.UpdateData("USERS", updCV, Filter);

        return MarketDay;
    }

    /**
     * Server 1 keeps its fiscal period in USERS; other servers derive it from the local day as
     * weeks of 7 days counted from 1, with day 0 also in period 1. Examples: day 0 to 7 gives 1,
     * day 8 gives 2, day 14 gives 2, day 15 gives 3.
     */
    public int getFiscalPeriod(final Integer Server)
    {

        String SQL = "Server = " + Server;

        int FiscalYear = 0;

        // Server is unboxed for this comparison, so a null Server throws a NullPointerException
        // here even though the string above was built.
        if(Server == 1) {

            DBManager dbm = DBManager.getInstance(context);
            Cursor selCur = dbm.getData("USERS", null, SQL, null, null, null, null);

            // For server 1 a row is assumed to exist; this branch has no empty check.
            return Helpers.readFirstIntAndClose(selCur, "FiscalPeriod");
        }
        else
        {
            // Fiscal periods last 7 days, counted from 1
            DateTimeManager dtm = DateTimeManager.get(context);
            int Day = dtm.getLocalDay(false, Server);

            // Integer division rounds down, so the branches below turn it into a ceiling: an exact
            // multiple of 7 stays in the period it closes, and any remainder moves to the next
            // period.
            int SeasonFactor = Day / 7;

            if(SeasonFactor == 0)
                FiscalYear = 1;
            else if (Day % 7 == 0)
                FiscalYear = SeasonFactor;
            else
                FiscalYear = SeasonFactor + 1;

        }

        return FiscalYear;
    }

    /**
     * Sets the stored FiscalPeriod, which getFiscalPeriod reads back only for server 1.
     */
    public void UpdateFiscalPeriod(final Integer Server, final Integer FiscalPeriod)
    {
        DBManager dbm = DBManager.getInstance(context);

        String Filter = "Server = " + Server;
        ContentValues updCV = new ContentValues();
        updCV.put("FiscalPeriod", FiscalPeriod);
        dbm.UpdateData("USERS", updCV, Filter);
    }

    /**
     * Returns the Server of the first ACTIVE_SERVER row, or -1 when the table is empty.
     */
    public Integer getActiveServer()
    {
        DBManager dbm = DBManager.getInstance(context);

        Cursor selCur = dbm.getData("ACTIVE_SERVER", null, null, null, null, null, null);

        if(selCur.getCount() == 0 )
        {
            selCur.close();
            return -1;
        }
        else
        {
            selCur.moveToFirst();
            Integer Server = selCur.getInt(selCur.getColumnIndex("Server"));
            selCur.close();
            return Server;
        }

    }

    /**
     * Leaves ACTIVE_SERVER holding a single row with the given server. An empty table gets a row
     * inserted, and a table with more than one row is emptied and then gets a fresh one. The
     * update at the end sets every remaining row, so an existing single row is overwritten too.
     */
    public void UpdateActiveServer(final Integer Server)
    {
        DBManager dbm = DBManager.getInstance(context);

        // Preparo Select

        Cursor selCur = dbm.getData("ACTIVE_SERVER", null, null, null, null, null, null);

        if(selCur.getCount() == 0 )
        {

            selCur.close();

            ContentValues newCV = new ContentValues();
            newCV.put("Server", Server);
            dbm.InsertNewRow("ACTIVE_SERVER", newCV);

        }
        else if(selCur.getCount() > 1)
        {

            selCur.close();

            // Reset - Delete all records
            dbm.DeleteData("ACTIVE_SERVER",null);

            ContentValues newCV = new ContentValues();
            newCV.put("Server", Server);
            dbm.InsertNewRow("ACTIVE_SERVER", newCV);


        }
        else
            selCur.close();

        // Runs on every path; after an insert it rewrites the same value, and with one existing
        // row it is the step that actually changes it.
        ContentValues updCV = new ContentValues();
        updCV.put("Server", Server);
        dbm.UpdateData("ACTIVE_SERVER", updCV, null);
    }

    /**
     * Sets Modified to 1 on all USERS rows; Modified() reports it from the first row.
     */
    public void SetUserNameModified()
    {
        DBManager dbm = DBManager.getInstance(context);
        ContentValues updCV = new ContentValues();
        updCV.put("Modified", 1);
        dbm.UpdateData("USERS", updCV, null);
    }

    /**
     * Returns the server's AbsoluteRanking, or 0 when there is no row.
     */
    public int getAbsoluteRanking(final int Server)
    {
        DBManager dbm = DBManager.getInstance(context);

        String Filter = Helpers.concatIntSuffix("Server = ", Server);
        Cursor selCur = dbm.getData("USERS", null, Filter, null, null, null, null);
        // readIntAndClose, unlike the readFirst helpers, is given an already positioned cursor, so
        // this moveToFirst is what places it on the row.
        selCur.moveToFirst();
        if(selCur.getCount() == 0)
        {
            selCur.close();
            return 0;
        }
        else
        {
            return Helpers.readIntAndClose(selCur, "AbsoluteRanking");
        }
    }

    public void updateAbsoluteRanking(final Integer Server, final int ranking)
    {
        DBManager dbm = DBManager.getInstance(context);

        String Filter = Helpers.concatInteger("Server = ", Server);
        ContentValues updCV = new ContentValues();
        updCV.put("AbsoluteRanking", ranking);
        dbm.UpdateData("USERS", updCV, Filter);
    }


    /**
     * Expects a USERS row for the server; unlike most getters here it has no branch for an empty
     * result.
     */
    public Integer getServerDay(final int Server)
    {
        DBManager dbm = DBManager.getInstance(context);

        String Filter = "Server = " + Server;
        Cursor selCur = dbm.getData("USERS", null, Filter, null, null, null, null);
        selCur.moveToFirst();
        Integer rtn = selCur.getInt(selCur.getColumnIndex("ServerDay"));
        selCur.close();
        return rtn;
    }

    public void UpdateServerDay(final Integer Server, final Integer ServerDay)
    {
        DBManager dbm = DBManager.getInstance(context);

        String Filter = "Server = " + Server;
        ContentValues updCV = new ContentValues();
        updCV.put("ServerDay", ServerDay);
        dbm.UpdateData("USERS", updCV, Filter);
    }

    /**
     * Writes the Day counter that getLocalDay reads back for the same server.
     */
    public void UpdateDay(final Integer Server, final Integer Day)
    {
        DBManager dbm = DBManager.getInstance(context);

        ContentValues updCV = new ContentValues();
        String Filter = "Server = " + Server;
        updCV.put("Day", Day);
        dbm.UpdateData("USERS", updCV, Filter);
    }

    /**
     * True when the first USERS row has a non-zero Modified, false when there are no rows.
     */
    public boolean Modified()
    {
        DBManager dbm = DBManager.getInstance(context);
        Cursor selCur = dbm.getData("USERS", null, null, null, null, null, null);

        if(selCur.getCount() == 0)
        {
            selCur.close();
            return false;
        }
        else
        {
            return Helpers.readFirstIntAndClose(selCur, "Modified") != 0;
        }

    }

    /**
     * Name of the first USERS row, or "" when there are none; the name is shared by every server's
     * row.
     */
    public String getName() {
        DBManager dbm = DBManager.getInstance(context);
        Cursor selCur = dbm.getData("USERS", null, null, null, null, null, null);
        if (selCur.getCount() == 0) {
            selCur.close();
            return "";
        } else {
            return Helpers.readFirstStringAndClose(selCur, "Name");
        }
    }

    /**
     * Join date for one server's row, or "" when that server has no row.
     */
    public String getJoinDate(final Integer Server)
    {

        DBManager dbm = DBManager.getInstance(context);
        Cursor selCur = dbm.getData("USERS", null, Helpers.concatInteger("Server = ", Server), null, null, null, null);
        if(selCur.getCount() == 0)
        {
            selCur.close();
            return "";
        }
        else
        {
            return Helpers.readFirstStringAndClose(selCur, "JoinDate");
        }

    }

    /**
     * Reads Photo from the first USERS row with no empty-table branch, so the result for an empty
     * table is whatever the helper returns.
     */
    public String getPhoto() {
        return Helpers.readFirstStringAndClose(DBManager.getInstance(context).getData("USERS", null, null, null, null, null, null), "Photo");

    }

    public void UpdatePhoto(final String Photo)
    {
        Helpers.updateRecord("Photo", Photo, DBManager.getInstance(context), "USERS", null);
    }

    /**
     * A null filter updates all USERS rows, so the names change on every server at once.
     */
    public void UpdateUser(final String Name, final String Surname, final String CompanyName)
    {
        DBManager dbm = DBManager.getInstance(context);

        ContentValues updCV = new ContentValues();
        updCV.put("Name", Name);
        updCV.put("Surname", Surname);
        updCV.put("CompanyName", CompanyName);
        dbm.UpdateData("USERS", updCV, null);
    }

    /**
     * Writes the same IDUser to all USERS rows, including rows made by CreateUser, which does not
     * set one.
     */
    public void UpdateIDUser(final Integer idUser)
    {
        DBManager dbm = DBManager.getInstance(context);

        ContentValues updCV = new ContentValues();
        updCV.put("IDUser", idUser);
        dbm.UpdateData("USERS", updCV, null);
    }

    /**
     * Last sync time from the first SYNC_MANAGER row, or "" when the table has never been written.
     */
    public String getLastSync()
    {
        DBManager dbm = DBManager.getInstance(context);
        Cursor selCursor = dbm.getData("SYNC_MANAGER", null, null, null, null, null, null);

        String rtn = "";
        int recordCount = selCursor.getCount();

        if(recordCount == 0 )
        {
            selCursor.close();
            return "";
        }
        else
        {
            rtn = Helpers.readFirstStringAndClose(selCursor, "LastSync");
            return rtn;
        }
    }

    /**
     * Keeps SYNC_MANAGER as a one-row table: it inserts when the table is empty and otherwise
     * overwrites every row.
     */
    public void UpdateLastSync(final String DateTime) {
        DBManager dbm = DBManager.getInstance(context);
        Cursor selCursor = dbm.getData("SYNC_MANAGER", null, null, null, null, null, null);

        int Count = selCursor.getCount();
        // The cursor is closed before writing, and only the count decides between insert and
        // update.
        selCursor.close();

        //Nemmeno un accesso
        ContentValues updCV = new ContentValues();
        updCV.put("LastSync", DateTime);
        if (Count == 0) {
            dbm.InsertNewRow("SYNC_MANAGER", updCV);
        } else {
            dbm.UpdateData("SYNC_MANAGER", updCV, null);
        }
    }

    /**
     * True when USERS has at least one row; the count is also logged under the class name as tag.
     */
    public boolean UsersExist() {
        DBManager dbm = DBManager.getInstance(context);
        // Asks DBManager for the writable database before the first query, so the database is
        // opened at this point.
        dbm.getWritableDatabase();

        Cursor selCur = dbm.getData("USERS", null, null, null, null, null, null);

        String target = "com.galdarix.galdarix.DAO.DAOUsers";
        int recordCount = Helpers.logCountAndReturn(selCur,
                Helpers.newBuilderFromString("Initializing - check User exist count "), target);

        if(recordCount == 0 )
        {
            selCur.close();
            return false;
        }
        else
        {
            selCur.close();
            return true;
        }

    }

    /**
     * Company name from the first USERS row; there is no empty branch, so an empty table gives
     * whatever the helper returns.
     */
    public String getCompanyName()
    {
        DBManager dbm = DBManager.getInstance(context);
        Cursor selCur = dbm.getData("USERS", null, null, null, null, null, null);
        return Helpers.readFirstStringAndClose(selCur, "CompanyName");
    }

    /**
     * Surname from the first USERS row, or "" when there is no row.
     */
    public String getSurname()
    {
        String Surname = "";

        DBManager dbm = DBManager.getInstance(context);
        Cursor selCur = dbm.getData("USERS", null, null, null, null, null, null);

        if(selCur.getCount() == 0)
            selCur.close();
        else
            Surname = Helpers.readFirstStringAndClose(selCur, "Surname");

        return Surname;
    }

    /**
     * IDUser from the first USERS row, or -1 when there is none; getUserSituation and
     * AttachUserToServer take the id from here.
     */
    public int getIDUser()
    {
        int IDUser = -1;

        DBManager dbm = DBManager.getInstance(context);
        Cursor selCur = dbm.getData("USERS", null, null, null, null, null, null);

        if(selCur.getCount() == 0)
        {
            selCur.close();
        }
        else
        {
            return Helpers.readFirstIntAndClose(selCur, "IDUser");
        }

        return IDUser;
    }

    /**
     * Returns an open cursor over the server's USER_INDUSTRIES rows, ordered by industry type and
     * then by level sum, both descending; the caller must close it.
     */
    public Cursor getAllUserIndustries(final int Server) {
        Cursor cursor = DBManager.getInstance(context).getData("USER_INDUSTRIES",
                null,
                Helpers.concatIntSuffix("Server = ", Server),
                null,
                null,
                null,
                "IDIndustryType DESC, Levels DESC");

        return cursor;
    }

    /**
     * Rebuilds the server's USER_INDUSTRIES rows from its factories that are not in State 2. The
     * factories are grouped by industry type and industry, their FactoryLevel values summed, and
     * the groups ranked by that sum. Example: sums 9, 5 and 3 get Position 1, 2 and 3; the order
     * of equal sums is not fixed by the query.
     */
    public void updateUserIndustries(final Integer Server)
    {
        DBManager dbm = DBManager.getInstance(context);

        String cSQL = "SELECT IDIndustryType, IDIndustry, SUM(FactoryLevel) as Somma FROM FACTORIES WHERE STATE != 2 AND Server = " + Server + " GROUP BY IDIndustryType, IDIndustry ORDER BY Somma desc";
        Cursor selCursor = dbm.getRawData(cSQL, null);

        int Position  = 1;

        // Old rows are deleted before the insert loop and the rows are written back without their
        // MarketShare, ProductSold and MarketSharePosition values, so those must be set again
        // after each rebuild. The delete touches only USER_INDUSTRIES, not the FACTORIES rows the
        // cursor reads.
        dbm.DeleteData("USER_INDUSTRIES", "Server = " + Server);

        while(selCursor.moveToNext() == true)
        {
            ContentValues counterCV = new ContentValues();

            counterCV.put("Server", Server);
            counterCV.put("IDIndustryType", selCursor.getInt(selCursor.getColumnIndex("IDIndustryType")));
            counterCV.put("IDIndustry", selCursor.getInt(selCursor.getColumnIndex("IDIndustry")));
            counterCV.put("Position", Position);
            counterCV.put("Levels", selCursor.getInt(selCursor.getColumnIndex("Somma")));

            dbm.InsertNewRow("USER_INDUSTRIES", counterCV);
            Position++;
        }

        selCursor.close();
    }

    /**
     * Same as getAllUserIndustries but only for IDIndustryType below 4; the returned cursor is
     * open and the caller must close it.
     */
    public Cursor getTraditionalUserIndustries(final int Server)
    {
        DBManager dbm = DBManager.getInstance(context);

        String Filter = Helpers.concatFour("Server = ", Server, " AND IDIndustryType <", 4);

        Cursor selCursor = dbm.getData(
                "USER_INDUSTRIES",
                null,
                Filter,
                null,
                null,
                null,
                "IDIndustryType DESC, Levels DESC");

        return selCursor;
    }


    /**
     * Reports an expired trial only for a player without an email whose NeedEmail flag is set. The
     * trial covers 15 days counted from local day 0 as day 1. Example: local day 13 gives day 14
     * with 1 day left, so not expired; local day 14 gives 0 left, so expired.
     */
    public boolean checkTrialExpire() {
        boolean rtn = false;

        //Se c'è l'e-mail allora va tutto bene
        if (getEmail().equals("") == false) {
            return rtn;
        }

        // A second DAOUsers over the same application context, so its reads see the same tables as
        // this instance.
        DAOUsers daou = DAOUsers.get(context);
        DateTimeManager dtm = DateTimeManager.get(context);

        // The local day is taken for the active server with the flag set to true.
        int CurrentDay = dtm.getLocalDay(true, daou.getActiveServer()) + 1;
        int remainingDays = 15 - CurrentDay;

        if (daou.needEmail() && remainingDays <= 0) {
            rtn = true;
        }

        return rtn;
    }

    /**
     * Gold for the server's row, or 0 when that server has no row.
     */
    public int getGold(final int Server)
    {
        int Gold = 0;

        DBManager dbm = DBManager.getInstance(context);
        String ServerParameter = Helpers.concatIntSuffix("Server = ", Server);

        Cursor cursor = dbm.getData("USERS", null, ServerParameter, null, null, null, null);

        if(cursor.getCount() == 0)
        {
            cursor.close();
        }
        else
        {
            Gold = Helpers.readFirstIntAndClose(cursor, "Gold");
        }

        return Gold;
    }

    /**
     * Sets Gold on the server's row; if that server has no row, nothing is written.
     */
    public void UpdateGold(final int Server, final int Gold) {
        DBManager dbm = DBManager.getInstance(context);

        String goldFilter = Helpers.concatIntSuffix("Server = ", Server);
        ContentValues goldCV = new ContentValues();
        goldCV.put("Gold", Gold);
        dbm.UpdateData("USERS",goldCV ,goldFilter);
    }

    /**
     * Reads RewardedAdsDateTime for the server with no empty check, so a missing row gives
     * whatever the helper returns.
     */
    public String getRewardedAdsDateTime(final int Server)
    {
        DBManager dbm = DBManager.getInstance(context);
        String serverParam = Helpers.concatIntSuffix("Server = ", Server);

        Cursor selCur = dbm.getData("USERS", null, serverParam, null, null, null, null);

        return Helpers.readFirstStringAndClose(selCur, "RewardedAdsDateTime");
    }

    public void UpdateRewardedAdsDateTime(final int Server, final String dateTime)
    {
        Helpers.updateRecord("RewardedAdsDateTime", dateTime, DBManager.getInstance(context), "USERS",
                Helpers.concatIntSuffix("Server = ", Server));
    }

    /**
     * Reads RewardedAdsCounter for the server, likewise with no branch for a missing row.
     */
    public int getRewardedAdsCounter(final int Server)
    {
        DBManager dbm = DBManager.getInstance(context);
        String serverParam = Helpers.concatIntSuffix("Server = ", Server);

        Cursor selCur = dbm.getData("USERS", null, serverParam, null, null, null, null);

        return Helpers.readFirstIntAndClose(selCur, "RewardedAdsCounter");

    }

    public void UpdateRewardedAdsCounter(final int Server, final int RewardedAdsCounter)
    {
        DBManager dbm = DBManager.getInstance(context);

        String Filter = Helpers.concatIntSuffix("Server = ", Server);

        ContentValues clcl = new ContentValues();
        clcl.put("RewardedAdsCounter", RewardedAdsCounter);
        dbm.UpdateData("USERS", clcl, Filter);
    }

    /**
     * Reads LastAnnounceDateTime for the server; UpdateLastAnnounceDateTime writes it.
     */
    public String getLastAnnounceDateTime(final int Server)
    {
        DBManager dbm = DBManager.getInstance(context);
        String serverParam = Helpers.concatIntSuffix("Server = ", Server);

        Cursor selCur = dbm.getData("USERS", null, serverParam, null, null, null, null);

        return Helpers.readFirstStringAndClose(selCur, "LastAnnounceDateTime");
    }

    /**
     * Reads IndustryActionCounter for the server; UpdateIndustryActionCounter writes it.
     */
    public int getIndustryActionCounter(final int Server)
    {
        DBManager dbm = DBManager.getInstance(context);
        String serverParam = Helpers.concatIntSuffix("Server = ", Server);

        Cursor selCur = dbm.getData("USERS", null, serverParam, null, null, null, null);

        return Helpers.readFirstIntAndClose(selCur, "IndustryActionCounter");

    }

    public void UpdateIndustryActionCounter(final int Server, final int IndustryActionCounter)
    {
        DBManager dbm = DBManager.getInstance(context);

        String Filter = Helpers.concatIntSuffix("Server = ", Server);

        ContentValues clcl = new ContentValues();
        clcl.put("IndustryActionCounter", IndustryActionCounter);
        dbm.UpdateData("USERS", clcl, Filter);
    }

    public void UpdateLastAnnounceDateTime(final int Server, final String LastAnnounceDateTime)
    {
        DBManager dbm = DBManager.getInstance(context);

        String Filter = "Server = " + Server;

        ContentValues clcl = new ContentValues();
        clcl.put("LastAnnounceDateTime", LastAnnounceDateTime);
        dbm.UpdateData("USERS", clcl, Filter);
    }

    //Used to attach fields
    public int getInteractions(final int Server)
    {
        int Interactions = 0;

        DBManager dbm = DBManager.getInstance(context);

        Cursor cursor = dbm.getData("USERS", null,
                Helpers.concatIntSuffix("Server = ", Server), null, null, null, null);

        // The column index lookup needs no row, but getInt does; the count check below keeps the
        // read off an empty cursor.
        cursor.moveToFirst();

        try
        {
            int fieldPosition = cursor.getColumnIndex("Interactions");

            // getColumnIndex gives -1 when the column does not exist, and that is what triggers
            // adding it.
            if (fieldPosition == -1)
            {
                String sqlField = "ALTER TABLE USERS ADD COLUMN Interactions INTEGER";
                dbm.execSQL(sqlField);
            }
            else if (cursor.getCount() > 0)
            {
                fieldPosition = cursor.getColumnIndex("Interactions");
                Interactions = cursor.getInt(fieldPosition);
            }

        }
        catch (IndexOutOfBoundsException ex)
        {
            ex.printStackTrace();

            String sqlField = "ALTER TABLE USERS ADD COLUMN Interactions INTEGER";

            dbm.execSQL(sqlField);
        }


        cursor.close();
        return Interactions;

    }

    public void setInteractions(final int Server, final int Interactions)
    {
        DBManager dbm = DBManager.getInstance(context);

        String Filter = Helpers.concatIntSuffix("Server = ", Server);
        ContentValues updCV = new ContentValues();
        // The count is passed as text; because the column is declared INTEGER, SQLite stores
        // numeric text as an integer.
        updCV.put("Interactions", String.valueOf(Interactions));

        dbm.UpdateData("USERS", updCV, Filter);
    }

    //Used to attach fields
    public int getAds(final int Server)
    {
        int NoAds = Ads;

        DBManager dbm = DBManager.getInstance(context);

        Cursor cursor = dbm.getData("USERS", null,
                Helpers.concatIntSuffix("Server = ", Server), null, null, null, null);

        cursor.moveToFirst();

        try
        {
            int fieldPosition = cursor.getColumnIndex("NoAds");

            if (fieldPosition == -1)
            {
                String sqlField = "ALTER TABLE USERS ADD COLUMN NoAds INTEGER";
                dbm.execSQL(sqlField);
            }
            else if (cursor.getCount() > 0)
            {
                fieldPosition = cursor.getColumnIndex("NoAds");
                NoAds = cursor.getInt(fieldPosition);
            }
        }
        catch (IllegalStateException ex)
        {
            ex.printStackTrace();

            String sqlField = "ALTER TABLE USERS ADD COLUMN NoAds INTEGER";

            dbm.execSQL(sqlField);
        }


        cursor.close();
        return NoAds;

    }

    /**
     * Writes the NoAds constant ("1") to every USERS row, so purchasing once removes ads on all
     * servers.
     */
    public void setAdsPurchased()
    {
        DBManager dbm = DBManager.getInstance(context);

        String Filter = null;
        ContentValues updCV = new ContentValues();
        // With no local variable here, NoAds refers to the static constant 1.
        updCV.put("NoAds", String.valueOf(NoAds) );

        dbm.UpdateData("USERS", updCV, Filter);
    }

    /**
     * True only when the server's stored NoAds is exactly 1, so Ads (0) and AdsSuspended (3) both
     * give false.
     */
    public boolean AdsPurchaed(final int Server)
    {
        DBManager dbm = DBManager.getInstance(context);

        String ServerFilter = Helpers.concatIntSuffix("Server = ", Server);

        Cursor usersCur = dbm.getData("USERS", null, ServerFilter, null, null, null, null);
        int NoAds = Helpers.readFirstIntAndClose(usersCur, "NoAds");


        return NoAds == 1;


    }

    /**
     * Stores newMarketShare in the ProductSold column, and Position in MarketSharePosition, on the
     * matching USER_INDUSTRIES row; a later rebuild by updateUserIndustries drops these values.
     */
    public void UpdateUserIndustriesProductSold(final Integer Server,
                                                final Integer IDIndustryType,
                                                final Integer IDIndustry,
                                                final String newMarketShare,
                                                final int Position)
    {
        DBManager dbm = DBManager.getInstance(context);

        String Filter =
                Helpers.newBuilderWithIntegerParts("Server = ", Server, " AND IDIndustryType = ", IDIndustryType, " AND IDIndustry = ").append(IDIndustry).toString();
        ContentValues updCV = new ContentValues();
        updCV.put("ProductSold", newMarketShare);
        updCV.put("MarketSharePosition", Position);

        dbm.UpdateData("USER_INDUSTRIES", updCV, Filter);

    }


    /**
     * True when USER_INDUSTRIES has a row for this server, industry type and industry, which
     * updateUserIndustries creates only for industries with a factory not in State 2.
     */
    public boolean UserHasIndustry(final int Server, final int IDIndustryType, final int IDIndustry)
    {
        DBManager dbm = DBManager.getInstance(context);

        String Filter =
                Helpers.newBuilderWithFiveParts("Server = ", Server, " AND IDIndustry = ", IDIndustry, " AND IDIndustryType = ").append(IDIndustryType).toString();
        Cursor selCur = dbm.getData("USER_INDUSTRIES", null, Filter, null, null, null, null);

        int recordCount = selCur.getCount();
        selCur.close();

        return recordCount > 0;

    }

    /**
     * The shield counts as active only when an expiry is stored and Utilities.secondsDifference,
     * given the expiry first and DateTime second, returns a positive number. No row (null) and an
     * empty value both give false.
     */
    public boolean isShieldActive(final int Server, final String DateTime)
    {
        String ShieldExpire = getShieldExpire(Server);
        Helpers.logConcatenated("isShieldActive - ShieldExpire ", ShieldExpire, "com.galdarix.galdarix.DAO.DAOUsers");

        if(ShieldExpire == null)
            return false;

        //nemmeno valorizzato
        if(ShieldExpire.equals("") == true)
            return false;

        // Both strings must be in the format Utilities.ConvertToDate parses, and zero seconds
        // counts as expired.
        int secondsDifference = Utilities.secondsDifference(Utilities.ConvertToDate(ShieldExpire),
                Utilities.ConvertToDate(DateTime));

        Helpers.logInt("isShieldActive - secondsDifference ", secondsDifference, "com.galdarix.galdarix.DAO.DAOUsers");

        if(secondsDifference > 0)
        {
            //Attivo
            Log.d("com.galdarix.galdarix.DAO.DAOUsers", "isShieldActive - applyActionConsequences ACTION_CHALLENGE_WON");
            return true;
        }
        else
            return false;

    }

    public void UpdateShieldExpire(final int Server, final String ShieldExpire)
    {

        Helpers.updateRecord("ShieldExpire", ShieldExpire, DBManager.getInstance(context), "USERS",
                Helpers.concatIntSuffix("Server = ", Server));

    }

    /**
     * Returns null when the server has no USERS row, as distinct from an empty stored value;
     * isShieldActive treats both as inactive.
     */
    public String getShieldExpire(final int Server)
    {
        DBManager dbm = DBManager.getInstance(context);
        String serverParam = Helpers.concatIntSuffix("Server = ", Server);

        Cursor selCur = dbm.getData("USERS", null, serverParam, null, null, null, null);

        if(selCur.getCount() == 0)
        {
            selCur.close();
            return null;
        }

        return Helpers.readFirstStringAndClose(selCur, "ShieldExpire");

    }

    /**
     * Reads ServerMarketDay for the server, with no branch for a missing row.
     */
    public int getServerMarketDay(final Integer Server)
    {
        Log.d("com.galdarix.galdarix.DAO.DAOUsers", "getServerMarketDay Server " + Server);


        DBManager dbm = DBManager.getInstance(context);
        String ServerParameter = Helpers.concatInteger("Server = ", Server);

        Cursor cursor = dbm.getData("USERS", null, ServerParameter, null, null, null, null);

        return Helpers.readFirstIntAndClose(cursor, "ServerMarketDay");
    }

    public void UpdateServerMarketDay(final Integer Server, final Integer serverMarketDay)
    {

        DBManager dbm = DBManager.getInstance(context);

        String Filter = Helpers.concatInteger("Server = ", Server);
        ContentValues updCV = new ContentValues();
        updCV.put("ServerMarketDay", serverMarketDay);
        dbm.UpdateData("USERS", updCV, Filter);

    }

    /**
     * Updates MarketShare on an existing USER_MARKET_SHARE row for that day only; it inserts
     * nothing, so newUserMarketShare must have created the row first.
     */
    public void UpdateUserMarketShare(final Integer Server,
                                      final Integer IDIndustryType,
                                      final Integer IDIndustry,
                                      final Integer Day,
                                      final String newMarketShare)
    {
        DBManager dbm = DBManager.getInstance(context);

        String Filter = Helpers.appendIntegersAndString(
                Helpers.newBuilderWithIntegerParts(
                        "Server = ", Server,
                        " AND IDIndustryType = ", IDIndustryType,
                        " AND IDIndustry = "), IDIndustry, " AND DAY = ", Day);

        Helpers.updateRecord("MarketShare", newMarketShare, dbm, "USER_MARKET_SHARE", Filter);

    }

    /**
     * Writes MarketShare on the industry's USER_INDUSTRIES row; like ProductSold, it is lost when
     * updateUserIndustries deletes and reinserts the rows.
     */
    public void UpdateUserIndustryMarketShare(final Integer Server,
                                      final Integer IDIndustryType,
                                      final Integer IDIndustry,
                                      final String newMarketShare)
    {
        DBManager dbm = DBManager.getInstance(context);

        String Filter =
                Helpers.newBuilderWithIntegerParts(
                        "Server = ", Server,
                        " AND IDIndustryType = ", IDIndustryType,
                        " AND IDIndustry = ").append(IDIndustry).toString();
        Helpers.updateRecord("MarketShare", newMarketShare, dbm, "USER_INDUSTRIES", Filter);

    }


    /**
     * The counter is stored in the Actions column, which getActionsCounter reads.
     */
    public void UpdateActionCounter(final Integer Server, final Integer ActionCounter)
    {

        DBManager dbm = DBManager.getInstance(context);

        String Filter = Helpers.concatInteger("Server = ", Server);

        ContentValues updCV = new ContentValues();
        updCV.put("Actions", ActionCounter);

        dbm.UpdateData("USERS", updCV, Filter);

    }

    public int getActionsCounter(final Integer Server) {
        DBManager dbm = DBManager.getInstance(context);

        String Filter = Helpers.concatInteger("Server = ", Server);

        Cursor cursor = dbm.getData(
                "USERS",
                null,
                Filter,
                null,
                null,
                null,
                null);

        return Helpers.readFirstIntAndClose(cursor, "Actions");
    }

    /**
     * Highest Day in USERS_RANKING for the server. An SQL aggregate with no GROUP BY returns one
     * row even when no rows match, with MAX NULL, so the count check alone does not catch a server
     * with no rankings.
     */
    public int getMaxRankingDay(final Integer Server)
    {
        DBManager dbm = DBManager.getInstance(context);

        String Filter = Helpers.concatInteger("Server = ", Server);
        Cursor selCur = dbm.getData("USERS_RANKING", new String[]{"MAX(Day) AS MAX"}, Filter, null, null, null, null);

        if(selCur.getCount() == 0)
        {
            selCur.close();
            return 0;
        }

        return Helpers.readFirstIntAndClose(selCur, "MAX");
    }

    /**
     * True when there are no USERS rows, otherwise true when the first row's NeedEmail is
     * non-zero; checkTrialExpire uses it to decide expiry.
     */
    public boolean needEmail()
    {
        DBManager dbm = DBManager.getInstance(context);
        Cursor selCur = dbm.getData("USERS", null, null, null, null, null, null);

        if(selCur.getCount() == 0)
        {
            selCur.close();
            return true;
        }

        selCur.moveToFirst();
        Integer NeedEmail = selCur.getInt(selCur.getColumnIndex("NeedEmail"));
        selCur.close();

        return NeedEmail != 0;
    }

    /**
     * Inserts one market-share row per server, day, industry type and industry. Repeating the call
     * for the same key changes nothing even when ProductSold differs; UpdateUserMarketShare
     * changes MarketShare on that row.
     */
    public void newUserMarketShare(final Integer Server, final Integer Day,
                                   final Integer Position,
                                   final Integer IDIndustryType,
                                   final Integer IDIndustry,
                                   final String ProductSold)
    {
        DBManager dbm = DBManager.getInstance(context);

        String Filter = Helpers.appendIntegersAndString(
                Helpers.newBuilderWithIntegerParts(
                        "Server = ", Server,
                        " AND Day = ", Day,
                        " AND IDIndustryType = "), IDIndustryType, " AND IDIndustry = ", IDIndustry);
        Cursor selCur = dbm.getData("USER_MARKET_SHARE", null, Filter, null, null, null, null);

        // Already stored for this day
        if(selCur.getCount() > 0)
        {
            selCur.close();
            return;
        }

        selCur.close();

        ContentValues newCV = new ContentValues();
        newCV.put("Server", Server);
        newCV.put("Day", Day);
        newCV.put("Position", Position);
        newCV.put("IDIndustryType", IDIndustryType);
        newCV.put("IDIndustry", IDIndustry);
        newCV.put("ProductSold", ProductSold);

        dbm.InsertNewRow("USER_MARKET_SHARE", newCV);
    }

    /**
     * Builds the situation for one server and day from NEW_USER_SITUATIONS, or returns null when
     * there is none. IDUser comes from a separate USERS query, and Day is the argument rather than
     * a column read.
     */
    public UserSituation getUserSituation(final Integer Server, final Integer Day)
    {
        Log.d("com.galdarix.galdarix.DAO.DAOUsers", "getUserSituation Server = " + Server + " Day " + Day);


        DBManager dbm = DBManager.getInstance(context);

        String SQL = Helpers.concatIntegers("Server = ", Server," AND Day = ", Day);
        Cursor selCur = dbm.getData("NEW_USER_SITUATIONS", null, SQL, null, null, null, null);

        if(selCur.getCount() == 0)
        {
            selCur.close();
            return null;
        }
        else
        {
            selCur.moveToFirst();

            Integer IDUser = getIDUser();
            String EBIT = selCur.getString(selCur.getColumnIndex("EBIT"));
            String PersonalCash = selCur.getString(selCur.getColumnIndex("PersonalCash"));
            String Efficiency = selCur.getString(selCur.getColumnIndex("Efficiency"));
            String Innovation = selCur.getString(selCur.getColumnIndex("Innovation"));
            String Luck = selCur.getString(selCur.getColumnIndex("Luck"));
            String Quality = selCur.getString(selCur.getColumnIndex("Quality"));
            String Reputation = selCur.getString(selCur.getColumnIndex("Reputation"));
            String Risk = selCur.getString(selCur.getColumnIndex("Risk"));
            // This helper also closes the cursor, so it must stay the last read; any column read
            // after it would use a closed cursor.
            String SocialResponsability = Helpers.readStringAndClose(selCur, "SocialResponsability");

            return new UserSituation(IDUser, Day, PersonalCash, EBIT, Efficiency, Innovation, SocialResponsability,Reputation, Risk, Quality, Luck);

        }

    }

    /**
     * Returns the situations for days fromDay to toDay, both ends included, or null rather than an
     * empty list when none exist. There is no ORDER BY, so the list follows the order the query
     * returns rather than day order.
     */
    public List<UserSituation> getUserSituation(final int Server, final int fromDay, final int toDay)
    {
        DBManager dbm = DBManager.getInstance(context);

        String SQL =
                Helpers.newBuilderWithFiveParts("Server = ", Server, " AND Day >= ", fromDay, " AND DAY <= ").append(toDay).toString();
        Cursor selCur = dbm.getData("NEW_USER_SITUATIONS", null, SQL, null, null, null, null);

        if(selCur.getCount() == 0)
        {
            selCur.close();
            return null;
        }

            Integer IDUser = getIDUser();
            ArrayList<UserSituation> rtn = new ArrayList<>();

            // A new cursor starts before the first row, so moveToNext visits every row, the first
            // included.
            while(selCur.moveToNext() == true) {
                int Day = selCur.getInt(selCur.getColumnIndex("Day"));
                String EBIT = selCur.getString(selCur.getColumnIndex("EBIT"));
                String PersonalCash = selCur.getString(selCur.getColumnIndex("PersonalCash"));
                String Efficiency = selCur.getString(selCur.getColumnIndex("Efficiency"));
                String Innovation = selCur.getString(selCur.getColumnIndex("Innovation"));
                String Luck = selCur.getString(selCur.getColumnIndex("Luck"));
                String Quality = selCur.getString(selCur.getColumnIndex("Quality"));
                String Reputation = selCur.getString(selCur.getColumnIndex("Reputation"));
                String Risk = selCur.getString(selCur.getColumnIndex("Risk"));
                String SocialResponsability = selCur.getString(selCur.getColumnIndex("SocialResponsability"));

                rtn.add(new UserSituation(IDUser, Day, PersonalCash, EBIT, Efficiency, Innovation, SocialResponsability, Reputation, Risk, Quality, Luck));

            }

        selCur.close();

        return rtn;

    }

    /**
     * Copies the server's current ServerDay into DayProductRanking; getServerDay needs the
     * server's row to exist.
     */
    public void updateDayProductRanking(final int Server)
    {
        DBManager dbm = DBManager.getInstance(context);
        ContentValues updCV = new ContentValues();
        String Filter = Helpers.concatIntSuffix("Server = ", Server);

        updCV.put("DayProductRanking", getServerDay(Server));
        dbm.UpdateData("USERS", updCV, Filter);
    }

    public int getDayProductRanking(final Integer Server)
    {
        DBManager dbm = DBManager.getInstance(context);
        Cursor selCur = dbm.getData("USERS", null, Helpers.concatInteger("Server = ", Server), null, null, null, null);

        return Helpers.readFirstIntAndClose(selCur, "DayProductRanking");

    }

    /**
     * Appends a ranking row with no check for an existing one for the same server and day, unlike
     * newUserMarketShare; getMaxRankingDay reports the latest day stored.
     */
    public void NewUserRanking(final Integer Server, final Integer Day,
                               final Integer RankPersonalCash,
                               final Integer RankEBIT,
                               final Integer RankEfficiency,
                               final Integer RankInnovation,
                               final Integer RankSocialResponsability,
                               final Integer RankReputation,
                               final Integer RankRisk,
                               final Integer RankQuality,
                               final Integer RankLuck,
                               final Integer TotalUsers)
    {
        DBManager dbm = DBManager.getInstance(context);

        ContentValues newACV = new ContentValues();
        newACV.put("Server", Server);
        newACV.put("Day", Day);
        newACV.put("RankPersonalCash", RankPersonalCash);
        newACV.put("RankEBIT", RankEBIT);
        newACV.put("RankEfficiency", RankEfficiency);
        newACV.put("RankInnovation", RankInnovation);
        newACV.put("RankSocialResponsability", RankSocialResponsability);
        newACV.put("RankReputation", RankReputation);
        newACV.put("RankRisk", RankRisk);
        newACV.put("RankQuality", RankQuality);
        newACV.put("RankLuck", RankLuck);
        newACV.put("TotalUsers", TotalUsers);

        dbm.InsertNewRow("USERS_RANKING", newACV);
    }

    /**
     * Inserts a situation row with no duplicate check; getUserSituation for that day reads
     * whichever matching row comes first.
     */
    public void newUserSituation(final Integer Server, final Integer Day,
                                 final String EBIT,
                                 final String PersonalCash,
                                 final String Efficiency,
                                 final String Innovation,
                                 final String Luck,
                                 final String Quality,
                                 final String Reputation,
                                 final String Risk,
                                 final String SocialResponsability)
    {
        DBManager dbm = DBManager.getInstance(context);

        ContentValues newCV = new ContentValues();
        newCV.put("Server", Server);
        newCV.put("Day", Day);
        newCV.put("EBIT", EBIT);
        newCV.put("PersonalCash", PersonalCash);
        newCV.put("Efficiency", Efficiency);
        newCV.put("Innovation", Innovation);
        newCV.put("Luck", Luck);
        newCV.put("Quality", Quality);
        newCV.put("Reputation", Reputation);
        newCV.put("Risk", Risk);
        newCV.put("SocialResponsability", SocialResponsability);

        dbm.InsertNewRow("NEW_USER_SITUATIONS", newCV);

    }

    /**
     * Divides the stored personal cash by GeneralSettings.ESPONENTIAL_FACTOR and writes the
     * quotient on the situation row for the server and day. BigInteger.divide truncates toward
     * zero: with a factor of 1000, 123456 becomes 123 and -1500 becomes -1.
     */
    public void UpdatePersonalCash(final Integer Server, final Integer Day, String PersonalCash) {

        DBManager dbm = DBManager.getInstance(context);

        String Filter = Helpers.concatIntegers("Server = ", Server, " AND Day = ", Day);

        ContentValues updCV = new ContentValues();
        // A string that is not a whole number makes BigInteger throw NumberFormatException, and a
        // null string throws NullPointerException, so nothing is written in either case.
        BigInteger bi = new BigInteger(PersonalCash);

        bi = bi.divide(GeneralSettings.ESPONENTIAL_FACTOR);
        PersonalCash = String.valueOf(bi);

        updCV.put("PersonalCash", PersonalCash);
        dbm.UpdateData("NEW_USER_SITUATIONS", updCV, Filter);

    }


}
