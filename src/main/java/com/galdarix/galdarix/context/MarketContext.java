/*
 * Caches three market views for one server: raw prices, industry prices and market shares. Raw and
 * industry lists are tied to the server's market day. The market-share list is tied to the
 * last-update key stored in the configuration DAO. initMarketContext sets serverId to the active
 * server, rebuilds only the lists whose check reports them stale, and stamps each rebuilt list
 * with the day or key read at the start. While rows load it reports progress to an optional
 * ShowData: raw prices fill 0 to 33, industries 33 to 66, and market shares 66 to 100.
 */
package com.galdarix.galdarix.context;

import android.database.Cursor;
import android.util.Log;

import com.galdarix.galdarix.DAO.DAOConfiguration;
import com.galdarix.galdarix.DAO.DAOFactories;
import com.galdarix.galdarix.DAO.DAOMarket;
import com.galdarix.galdarix.DAO.DAOUsers;
import com.galdarix.galdarix.Model.MarketShare;
import com.galdarix.galdarix.Presentation.mercato.content.Fragment_market_content;
import com.galdarix.galdarix.Presentation.mercato.content.Price;

import app.helpers.Helpers;
import app.market.ads.MarketSharePositionComparator;
import app.market.ads.PriceNameComparator;
import app.market.ads.PriceNameOrderComparator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MarketContext extends ProductionContext
{
    public static final String logTag2 = MarketContext.class.getName ();

    /**
     * Server whose market day and update key the three up-to-date checks look up. Both
     * initMarketContext and setServer assign it.
     */
    public int serverId;
    public List<MarketShare> marketShareList;
    public List<Price> rawList;
    /**
     * Key saved with the current marketShareList. It is empty until the first load, and it is
     * compared against the key stored in the configuration DAO.
     */
    public String marketShareKey = "";

    public List<Price> industriesList;
    /**
     * Market day the raw list was built for. Zero means never built unless the server's day is
     * also zero, and even then an empty list still counts as stale.
     */
    public int rawMarketDay = 0;
    public int industryMarketDay = 0;

    public final boolean isRawUpToDate()
    {
        // The local named serverId holds the server's current market day, not a server id.
        int serverId = DAOUsers.get (appContext).getServerMarketDay (this.serverId);
        if ( serverId != rawMarketDay )
        {
            return false;
        }
        else
        {
            // An empty or missing list counts as stale even on the right day. So a day with no raw
            // rows is queried again on every call.
            return ( rawList != null && rawList.size () != 0 );
        }
    }

    public final boolean isIndustriesUpToDate()
    {
        int serverId = DAOUsers.get (appContext).getServerMarketDay (this.serverId);
        if ( serverId != industryMarketDay )
        {
            return false;
        }
        else
        {
            return ( industriesList != null && industriesList.size () != 0 );
        }
    }

    /**
     * Returns false when no last-update key is stored. Otherwise the key must match and
     * marketShareList must have entries.
     */
    public final boolean isMarketShareUpToDate()
    {
        String marketShareKey = DAOConfiguration.get (appContext).getLastMarketShare (this.serverId);
        if ( marketShareKey == null )
        {
            return false;
        }
        else
        {
            if ( !marketShareKey.equals (this.marketShareKey) )
            {
                return false;
            }
            else
            {
                return ( marketShareList != null && marketShareList.size () != 0 );
            }
        }
    }

    public List<Price> getIndustriesList()
    {
        return industriesList;
    }

    public List<MarketShare> getMarketShareList ()
    {
        return marketShareList;
    }

    public List<Price> getRawList()
    {
        return  rawList;
    }

    public void initMarketContext (boolean refresh, Fragment_market_content.ShowData showData)
    {

        // serverId must be assigned before the checks below, because they read this.serverId.
        DAOUsers daoUsers=DAOUsers.get (appContext);
        serverId=daoUsers.getActiveServer ();
        // This day is read once and used to stamp both raw and industry lists. It can differ from
        // the day the raw block reads again below if the stored day changes in between.
        int serverMarketDay=daoUsers.getServerMarketDay (serverId);

        if ( !isRawUpToDate () )
        {
            DAOUsers daoUserser = DAOUsers.get (appContext);
            DAOMarket daoMarket = DAOMarket.get (appContext);

            List<Price> rawList = new ArrayList<> ();

            int raw_serverMarketDay = daoUserser.getServerMarketDay (daoUserser.getActiveServer ());
            // The rows come from the active server for the current market day. Each row's name is
            // looked up separately by raw id.
            Cursor market_row = daoMarket.getRawPrices (daoUserser.getActiveServer (), raw_serverMarketDay);

            int totalRow=market_row.getCount ();

            while ( market_row.moveToNext () )
            {
                int idRaw = market_row.getInt (market_row.getColumnIndex ("IDRaw"));
                String description = daoMarket.getRawName (idRaw);
                String varDay = market_row.getString (market_row.getColumnIndex ("VarDay"));
                String var5Days = market_row.getString (market_row.getColumnIndex ("TrendOn5Days"));
                String varHistory = market_row.getString (market_row.getColumnIndex ("Trend"));

                Price price = new Price (2, idRaw, "", description, varDay, var5Days, varHistory);
                rawList.add (price);

                // raw prices fill the first third of the progress bar
                int position = market_row.getPosition ();
                // Integer math maps rows onto 0 to 33. For example, with 10 rows, position 4 gives
                // (5 * 33) / 10 = 16, and the last row gives 33. With zero rows the loop body
                // never runs, so there is no division by zero.
                int percProgress = ( ( position + 1 ) * 33 ) / totalRow;
                Log.d (logTag2, "updateLoading position " + position);
                Helpers.logInt ("updateLoading totalRow ", totalRow, logTag2);
                Helpers.logInt ("updateLoading progress ", percProgress, logTag2);

                if ( showData != null )
                {
                    showData.doProgress (percProgress);
                }
            }

            market_row.close ();

            if ( rawList.size () > 0 )
            {
                Collections.sort (rawList, new PriceNameOrderComparator (this));
            }

            // The field is replaced only after the loop and the sort finish, so it never holds a
            // half-built list.
            this.rawList = rawList;

            // Stamping the day makes isRawUpToDate true on the next call, provided at least one
            // row was loaded.
            this.rawMarketDay=serverMarketDay;

        }

        if ( !isIndustriesUpToDate () )
        {
            DAOMarket daoMarket = DAOMarket.get (appContext);
            DAOConfiguration daoConfiguration = DAOConfiguration.get (appContext);
            DAOUsers daoUsers_x = DAOUsers.get (appContext);

            Integer activeServer = daoUsers_x.getActiveServer ();
            int serverMarketDay_x = daoUsers_x.getServerMarketDay (activeServer);

            List<Price> industriesList = new ArrayList<> ();

            Cursor industryGroup = daoMarket.getIndustryGroup (daoUsers_x.getActiveServer ());

            int totalRow=industryGroup.getCount ();

            while ( industryGroup.moveToNext () )
            {
                Integer idIndustryType = Helpers.getIntColumn (industryGroup, "IDIndustryType");
                Integer idIndustry = Helpers.getIntColumn (industryGroup, "IDIndustry");
                // The sold amount comes from the configuration DAO per industry type and industry.
                // Price, daily, five-day and history figures are each a separate market DAO query
                // for the current day.
                Integer soldDayValue = daoConfiguration.getProductNum (activeServer, idIndustryType, idIndustry);
                String priceValue = daoMarket.getIndustryPriceOfTheDay (activeServer, idIndustryType, idIndustry, serverMarketDay_x);
                String varDay = daoMarket.getIndustryVarOfTheDay (activeServer, idIndustryType, idIndustry, serverMarketDay_x);
                String var5Days = daoMarket.getIndustryVar5Days (activeServer, idIndustryType, idIndustry, serverMarketDay_x);
                String varHistory = daoMarket.getIndustryVarHistory (activeServer, idIndustryType, idIndustry, serverMarketDay_x);
                String description = daoConfiguration.getIndustryName (idIndustryType, idIndustry);
                Price price = new Price (3, idIndustryType.intValue (), idIndustry.intValue (), description, priceValue, varDay, var5Days, varHistory, soldDayValue.intValue ());

                industriesList.add (price);

                // industries fill the second third of the progress bar
                int position = industryGroup.getPosition ();
                // Offset by 33 so industries follow raw prices. For example, with 4 rows, position
                // 1 gives (2 * 33) / 4 + 33 = 49, and the last row gives 66.
                int percProgress = ( ( ( position + 1 ) * 33 ) / totalRow ) + 33;
                Log.d (logTag2, "updateLoading position " + position);
                Helpers.logInt ("updateLoading totalRow ", totalRow, logTag2);
                Helpers.logInt ("updateLoading progress ", percProgress, logTag2);

                if ( showData != null )
                {
                    showData.doProgress (percProgress);
                }

            }

            if ( industriesList.size () > 0 )
            {
                Collections.sort (industriesList, new PriceNameComparator (this));
            }

            industryGroup.close ();

            this.industriesList = industriesList;

            // Stamped with the day read at the top of the method, not with serverMarketDay_x read
            // in this block.
            this.industryMarketDay=serverMarketDay;
        }

        // The key is read before rebuilding and saved with the new list below. A later
        // isMarketShareUpToDate then matches only while the stored key is unchanged.
        String marketShareLastUpdate = DAOConfiguration.get (appContext).getLastMarketShare (serverId);

        if ( !isMarketShareUpToDate () )
        {
            DAOMarket daoMarket = DAOMarket.get (appContext);
            DAOFactories daoFactories = DAOFactories.get (appContext);
            // This block takes its server id from Helpers.getActiveServerId, not from
            // this.serverId.
            int idServer = Helpers.getActiveServerId (appContext);

            Cursor marketShareSummary = daoMarket.getMarketShareSummary (idServer);

            List<MarketShare> marketShareList = new ArrayList<> ();

            int totalRow=marketShareSummary.getCount ();

            while ( marketShareSummary.moveToNext () )
            {
                int idIndustryType = marketShareSummary.getInt (marketShareSummary.getColumnIndex ("IDIndustryType"));
                int idIndustry = marketShareSummary.getInt (marketShareSummary.getColumnIndex ("IDIndustry"));
                String productSold = marketShareSummary.getString (marketShareSummary.getColumnIndex ("ProductSold"));
                int entrepreneurs = marketShareSummary.getInt (marketShareSummary.getColumnIndex ("Entrepreneurs"));
                int position;
                String marketShareValue;

                boolean factoryFound = daoFactories.checkFactoryExists (idServer, idIndustryType, idIndustry);

                // Only industries where the user has a factory get a real share and rank from the
                // DAO.
                if ( factoryFound )
                {
                    marketShareValue = daoMarket.getUserMarketShare (idServer, idIndustryType, idIndustry);
                    position = daoMarket.getUserMarketSharePosition (idServer, idIndustryType, idIndustry);

                }
                else
                {
                    marketShareValue = "0";
                    // Industries without a factory get share "0" and position 9999999 without any
                    // query.
                    position = 9999999;
                }

                MarketShare marketShare = new MarketShare (idIndustryType, idIndustry, productSold, entrepreneurs, marketShareValue, position);
                marketShareList.add (marketShare);

                // market shares fill the last part of the progress bar
                int position_y = marketShareSummary.getPosition ();
                // Offset by 66 with a span of 34, so the last row reaches exactly 100. For
                // example, with 5 rows, position 2 gives (3 * 34) / 5 + 66 = 86.
                int percProgress = ( ( ( position_y + 1 ) * 34 ) / totalRow ) + 66;
                Log.d (logTag2, "updateLoading position " + position_y);
                Helpers.logInt ("updateLoading totalRow ", totalRow, logTag2);
                Helpers.logInt ("updateLoading progress ", percProgress, logTag2);

                if ( showData != null )
                {
                    showData.doProgress (percProgress);
                }
            }

            marketShareSummary.close ();

            if ( showData != null )
            {
                showData.doProgress (100.0F);
            }
            if ( marketShareList.size () > 0 )
            {
                Collections.sort (marketShareList, new MarketSharePositionComparator (this));
            }

            this.marketShareList = marketShareList;

            this.marketShareKey = marketShareLastUpdate;

        }

        // Reports 100 even when every list was already current and nothing loaded. After a
        // market-share rebuild, 100 is therefore reported twice.
        if ( showData != null )
        {
            showData.doProgress (100.0F);
        }
    }

    /**
     * True only when all three caches pass their checks. Each check queries a DAO again.
     */
    public boolean isMarketInitialized(boolean refresh)
    {

        if ( isRawUpToDate () && isIndustriesUpToDate () && isMarketShareUpToDate () )
        {
            return true;
        }
        else
        {
            return false;
        }

    }

    /**
     * serverId set here is used by the up-to-date checks. The next initMarketContext overwrites it
     * with the active server.
     */
    public void setServer (int serverId)
    {
        this.serverId=serverId;
    }

}
