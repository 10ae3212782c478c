/*
 * Builds the data behind the events screens of a game server and pays out event prizes. getEvents
 * reads award configuration through AwardsManager, then getEventsAvailable and
 * getEventsUnavailable give each event its start and end strings, a state from getState and a sort
 * key from getOrder. The detail builders turn ranking lists into Event rows through findUserAward,
 * which leaves its result in the shared position and score fields, so each builder reads them
 * right after the call. manageMarketShareEvent runs the weekly market-share payout through
 * givePrize and giveBonus, and the checkFor methods read pending UI rows from DAOEvents, mark them
 * and open the matching screen or dialog.
 */
package com.galdarix.galdarix.Manager.EventsManager;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;

import com.galdarix.galdarix.DAO.DAOActions;
import com.galdarix.galdarix.DAO.DAOAwards;
import com.galdarix.galdarix.DAO.DAOConfiguration;
import com.galdarix.galdarix.DAO.DAOEvents;
import com.galdarix.galdarix.DAO.DAOFactories;
import com.galdarix.galdarix.DAO.DAOMarket;
import com.galdarix.galdarix.DAO.DAOMoney;
import com.galdarix.galdarix.DAO.DAONotices;
import com.galdarix.galdarix.DAO.DAOUsers;
import com.galdarix.galdarix.Manager.Bonus.BonusAssetManager;
import com.galdarix.galdarix.Manager.Bonus.InventoryManager;
import com.galdarix.galdarix.Manager.DataManager.ActionData;
import com.galdarix.galdarix.Model.AwardCFG;
import com.galdarix.galdarix.Model.Awards;
import com.galdarix.galdarix.Model.Bonus;
import com.galdarix.galdarix.Model.Event;
import com.galdarix.galdarix.Model.EventAwards;
import com.galdarix.galdarix.Presentation.ProductSold.ProductSoldRankingContent;
import com.galdarix.galdarix.Presentation.dailyBonus.DailyBonusContent;
import com.galdarix.galdarix.Presentation.events.Awards.AwardsDetailActivity;
import com.galdarix.galdarix.Presentation.events.General.Economic.EventDayActivity;
import com.galdarix.galdarix.Presentation.events.General.Economic.EventFiscalPeriodActivity;
import com.galdarix.galdarix.Presentation.events.General.Engagement.GetMoreCashActivity;
import com.galdarix.galdarix.Presentation.events.General.Engagement.JoinNewServerActivity;
import com.galdarix.galdarix.Presentation.join.JoinActivity;
import com.galdarix.galdarix.R;
import com.galdarix.galdarix.Utilities.Utilities;

import app.helpers.Helpers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class EventsManager {
    /**
     * Day-of-week value that manageMarketShareEvent compares with Utilities.getDayOfWeek; on that
     * day, and only then, the market-share payout runs.
     */
    public static final int MARKET_SHARE_DAY_OF_WEEK = 1;

    /**
     * Values returned by getState. HOT means the event has started and less than one day (86400
     * seconds) remains, RUNNING means it has started with at least a day left, and NOT_RUNNING
     * means the start is still ahead.
     */
    public static final int STATE_HOT = 0;
    public static final int STATE_RUNNING = 1;
    public static final int STATE_NOT_RUNNING = 2;

    /**
     * Single-digit codes are the top-level events listed by getEventsAvailable and
     * getEventsUnavailable. The two-digit codes below are detail rows shown inside a parent event
     * (31–37 talent, 41–42 challenges, 51–52 factory deals), which ManageCustomImage,
     * getEventImage and getEventTitle group with their parent.
     */
    public static final int EVENT_X_TRADER = 1;
    public static final int EVENT_SPECIAL_FACTORIES = 2;
    public static final int EVENT_TALENT_WEEK = 3;
    public static final int EVENT_CHALLENGES = 4;
    public static final int EVENT_FACTORY_DEALS = 5;
    public static final int EVENT_TRADING_RAW = 6;
    public static final int EVENT_MARKET_SHARE = 7;
    /**
     * Code put on each per-industry row built by getEventMarketShare, separate from the top-level
     * EVENT_MARKET_SHARE.
     */
    public static final int EVENT_MARKET_SHARE_INDUSTRIES = 70;
    public static final int EVENT_SPECIAL_FACTORIES_DETAIL = 20;
    public static final int EVENT_TALENT_EFFICIENCY = 31;
    public static final int EVENT_TALENT_QUALITY = 32;
    public static final int EVENT_TALENT_INNOVATION = 33;
    public static final int EVENT_TALENT_SOCIAL_RESPONSABILITY = 34;
    public static final int EVENT_TALENT_REPUTATION = 35;
    public static final int EVENT_TALENT_RISK = 36;
    public static final int EVENT_TALENT_LUCK = 37;
    public static final int EVENT_CHALLENGES_SENT = 41;
    public static final int EVENT_CHALLENGES_RECEIVED = 42;
    public static final int EVENT_FACTORY_DEALS_BUYER = 51;
    public static final int EVENT_FACTORY_DEALS_SELLER = 52;

    /**
     * Prize bucket codes: getAwardPosition turns a raw rank into one of these, givePrize passes
     * the bucket to the award tables, and getPositionDescription turns it back into a label such
     * as "Position 4-10".
     */
    public static final int AWARD_POSITION_1 = 1;
    public static final int AWARD_POSITION_2 = 2;
    public static final int AWARD_POSITION_3 = 3;
    public static final int AWARD_POSITION_4_10 = 4;
    public static final int AWARD_POSITION_11_20 = 5;
    public static final int AWARD_POSITION_21_50 = 6;
    public static final int AWARD_POSITION_51_100 = 7;
    public static final int AWARD_POSITION_101_500 = 8;

    /**
     * The context every DAO, string lookup and startActivity call uses; get() stores the
     * application context here.
     */
    public final Context context;

    /**
     * Length of a day in seconds, used by giveBonus to allow at most one market-share payout per
     * industry inside any 24-hour window.
     */
    public int secondsPerDay = 86400;

    /**
     * Scratch results of findUserAward: the current user's rank and score in the last list it
     * searched. Each call overwrites both, so a builder must read them before the next
     * findUserAward call.
     */
    public int position;
    public String score;


    /**
     * Keeps whatever context it is given; the launches in the checkFor methods add
     * FLAG_ACTIVITY_NEW_TASK, which Android requires when the context is not an Activity.
     */
    public EventsManager(Context context) {
        this.context = context;
    }

    /**
     * Returns a new instance on every call, bound to the application context so that no Activity
     * is held. Instances share no state, so the position and score fields of one do not affect
     * another.
     */
    public static synchronized EventsManager get(Context context) {
        return new EventsManager(context.getApplicationContext());
    }

    /*****************************
     * UI Manager
     *****************************/

    public void ManageCustomImage(View v, int Event, ImageView Background, ImageView Image){
        // Sets the background and the foreground icon of a detail row from its event code.
        // Buyer/seller and sent/received pairs share a background and differ only in the icon, and
        // each of the seven talent codes picks its own talent drawable. EVENT_TRADING_RAW sets
        // only the background and hides the icon; any other code hides the icon and leaves the
        // background as it was.
        Image.setVisibility(View.VISIBLE);
        switch(Event){
            case EVENT_FACTORY_DEALS_BUYER:
            case EVENT_FACTORY_DEALS_SELLER:
                Background.setImageDrawable(v.getResources().getDrawable(R.drawable.factory_trading_background));
                if( Event == EVENT_FACTORY_DEALS_BUYER){
                    Image.setImageDrawable(v.getResources().getDrawable(R.drawable.buyer));
                } else {
                    Image.setImageDrawable(v.getResources().getDrawable(R.drawable.seller));
                }
                break;
            case EVENT_CHALLENGES_SENT:
            case EVENT_CHALLENGES_RECEIVED:
                Background.setImageDrawable(v.getResources().getDrawable(R.drawable.challenge_background));
                if(  Event == EVENT_CHALLENGES_SENT){
                    Image.setImageDrawable(v.getResources().getDrawable(R.drawable.challenge_out));
                } else {
                    Image.setImageDrawable(v.getResources().getDrawable(R.drawable.challenge_in));
                }
                break;
            case EVENT_TALENT_EFFICIENCY:
            case EVENT_TALENT_QUALITY:
            case EVENT_TALENT_INNOVATION:
            case EVENT_TALENT_SOCIAL_RESPONSABILITY:
            case EVENT_TALENT_REPUTATION:
            case EVENT_TALENT_RISK:
            case EVENT_TALENT_LUCK:
                Background.setImageDrawable(v.getResources().getDrawable(R.drawable.talent_background));
                switch(Event){
                    case EVENT_TALENT_EFFICIENCY:
                        Image.setImageDrawable(v.getResources().getDrawable(R.drawable.talent_3));
                        break;
                    case EVENT_TALENT_QUALITY:
                        Image.setImageDrawable(v.getResources().getDrawable(R.drawable.talent_6));
                        break;
                    case EVENT_TALENT_INNOVATION:
                        Image.setImageDrawable(v.getResources().getDrawable(R.drawable.talent_4));
                        break;
                    case EVENT_TALENT_SOCIAL_RESPONSABILITY:
                        Image.setImageDrawable(v.getResources().getDrawable(R.drawable.talent_7));
                        break;
                    case EVENT_TALENT_REPUTATION:
                        Image.setImageDrawable(v.getResources().getDrawable(R.drawable.talent_5));
                        break;
                    case EVENT_TALENT_RISK:
                        Image.setImageDrawable(v.getResources().getDrawable(R.drawable.talent_8));
                        break;
                    case EVENT_TALENT_LUCK:
                        Image.setImageDrawable(v.getResources().getDrawable(R.drawable.talent_9));
                        break;
                }
                break;
            case EVENT_TRADING_RAW:
                Background.setImageDrawable(v.getResources().getDrawable(R.drawable.raw_trading));
                Image.setVisibility(View.GONE);
                break;
            default:
                Image.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Finds the signed-in user's entry in a ranking list. It first resets score to "" and position
     * to 0, so when the user is missing from the list, or the list is empty, callers see position
     * 0 and an empty score rather than values left over from an earlier search.
     */
    public final void findUserAward(List<Awards> Awards){
        score = "";
        position = 0;
        // The user id is read once from DAOUsers, then compared with each entry's IDUser; the loop
        // stops at the first match, so if the list holds the user twice the earlier entry wins.
        int IDUser = DAOUsers.get(context).getIDUser();
        for(int i=0;i<Awards.size();i++){
            Awards awards = Awards.get(i);
            if( awards.getIDUser() == IDUser ){
                score = awards.getScore();
                position = awards.getPosition();
                break;
            }
        }
    }

    /**
     * Turns a bucket code from getAwardPosition into the localized Position label followed by the
     * rank range. For example, rank 37 gives bucket 6 and the text "Position" plus " 21-50". Any
     * code outside 1–8, including the -1 that getAwardPosition returns for unranked users, gives
     * an empty string.
     */
    public String getPositionDescription(int Position){
        String result = "";
        switch(Position){
            case 1:
                result = Helpers.appendResStringWithSuffix(context, R.string.Position, new StringBuilder(), " 1").toString();
                break;
            case 2:
                result = Helpers.appendResStringWithSuffix(context, R.string.Position, new StringBuilder(), " 2").toString();
                break;
            case 3:
                result = Helpers.appendResStringWithSuffix(context, R.string.Position, new StringBuilder(), " 3").toString();
                break;
            case 4:
                result = Helpers.appendResStringWithSuffix(context, R.string.Position, new StringBuilder(), " 4-10").toString();
                break;
            case 5:
                result = Helpers.appendResStringWithSuffix(context, R.string.Position, new StringBuilder(), " 11-20").toString();
                break;
            case 6:
                result = Helpers.appendResStringWithSuffix(context, R.string.Position, new StringBuilder(), " 21-50").toString();
                break;
            case 7:
                result = Helpers.appendResStringWithSuffix(context, R.string.Position, new StringBuilder(), " 51-100").toString();
                break;
            case 8:
                result = Helpers.appendResStringWithSuffix(context, R.string.Position, new StringBuilder(), " 101-500").toString();
                break;
        }
        return result;
    }

    /**
     * Returns a drawable base name shared by a parent event and all of its detail codes, for
     * example "talent" for EVENT_TALENT_WEEK and each of 31–37. EVENT_SPECIAL_FACTORIES_DETAIL,
     * EVENT_MARKET_SHARE_INDUSTRIES and unknown codes fall through and return "".
     */
    public String getEventImage(int Event){
        String imageName = "";
        switch (Event){
            case EVENT_X_TRADER:
                imageName = "xtrader";
                break;
            case EVENT_SPECIAL_FACTORIES:
                imageName = "special_factory";
                break;
            case EVENT_TALENT_WEEK:
            case EVENT_TALENT_EFFICIENCY:
            case EVENT_TALENT_QUALITY:
            case EVENT_TALENT_INNOVATION:
            case EVENT_TALENT_SOCIAL_RESPONSABILITY:
            case EVENT_TALENT_REPUTATION:
            case EVENT_TALENT_RISK:
            case EVENT_TALENT_LUCK:
                imageName = "talent";
                break;
            case EVENT_CHALLENGES_SENT:
            case EVENT_CHALLENGES_RECEIVED:
            case EVENT_CHALLENGES:
                imageName = "challenge";
                break;
            case EVENT_FACTORY_DEALS_BUYER:
            case EVENT_FACTORY_DEALS_SELLER:
            case EVENT_FACTORY_DEALS:
                imageName = "factory_trading";
                break;
            case EVENT_TRADING_RAW:
                imageName = "raw_trading";
                break;
            case EVENT_MARKET_SHARE:
                imageName = "market_share";
                break;
        }
        return imageName;
    }

    /**
     * Returns the localized title for an event code. Top-level and talent codes map to a single
     * string, while the challenge and factory-deal detail codes build a two-part title through
     * Helpers: the parent event string with a trailing space, then the side-specific string.
     * giveBonus also uses this for notification titles, so unknown codes give an empty title
     * there.
     */
    public String getEventTitle(int Event){
        String result = "";
        switch (Event){
            case EVENT_X_TRADER:
                result = context.getString(R.string.EventTradingChallenge);
                break;
            case EVENT_SPECIAL_FACTORIES:
                result = context.getString(R.string.EventSpecialFactories);
                break;
            case EVENT_TALENT_WEEK:
                result = context.getString(R.string.EventTalentWeek);
                break;
            case EVENT_CHALLENGES:
                result = context.getString(R.string.EventChallenges);
                break;
            case EVENT_FACTORY_DEALS:
                result = context.getString(R.string.EventTradingFactories);
                break;
            case EVENT_TRADING_RAW:
                result = context.getString(R.string.EventTradingCertificates);
                break;
            case EVENT_MARKET_SHARE:
                result = context.getString(R.string.MarketShares);
                break;
            case EVENT_TALENT_EFFICIENCY:
                result = context.getString(R.string.Efficiency);
                break;
            case EVENT_TALENT_QUALITY:
                result = context.getString(R.string.Quality);
                break;
            case EVENT_TALENT_INNOVATION:
                result = context.getString(R.string.Innovation);
                break;
            case EVENT_TALENT_SOCIAL_RESPONSABILITY:
                result = context.getString(R.string.SocialResponsability);
                break;
            case EVENT_TALENT_REPUTATION:
                result = context.getString(R.string.Reputation);
                break;
            case EVENT_TALENT_RISK:
                result = context.getString(R.string.Risk);
                break;
            case EVENT_TALENT_LUCK:
                result = context.getString(R.string.Luck);
                break;
            // Each compound case gets its own block so that each one can declare a local builder
            // with the same name.
            case EVENT_CHALLENGES_SENT: {
                StringBuilder builder = new StringBuilder();
                Helpers.appendResourceText(context, R.string.Challenge, builder, " ");
                result = Helpers.appendResString(context, R.string.ChallengeSent, builder);
                break;
            }
            case EVENT_CHALLENGES_RECEIVED: {
                StringBuilder builder = new StringBuilder();
                Helpers.appendResourceText(context, R.string.Challenge, builder, " ");
                result = Helpers.appendResString(context, R.string.ChallengesReceived, builder);
                break;
            }
            case EVENT_FACTORY_DEALS_BUYER: {
                StringBuilder builder = new StringBuilder();
                Helpers.appendResourceText(context, R.string.EventTradingFactories, builder, " ");
                result = Helpers.appendResString(context, R.string.EventFactoryDealBuyer, builder);
                break;
            }
            case EVENT_FACTORY_DEALS_SELLER: {
                StringBuilder builder = new StringBuilder();
                Helpers.appendResourceText(context, R.string.EventTradingFactories, builder, " ");
                result = Helpers.appendResString(context, R.string.EventFactoryDealSeller, builder);
                break;
            }
        }

        return result;
    }

    /**
     * Returns the hint text shown under an event. Talent detail codes reuse the same single-word
     * strings as getEventTitle, while the other codes have dedicated hint resources; unknown codes
     * give "".
     */
    public String getEventDescription(int Event){
        String result = "";
        switch (Event){
            case EVENT_X_TRADER:
                result = context.getString(R.string.EventXTraderHint);
                break;
            case EVENT_SPECIAL_FACTORIES:
                result = context.getString(R.string.EventSpecialFactoryHint);
                break;
            case EVENT_TALENT_WEEK:
                result = context.getString(R.string.EventTalentHint);
                break;
            case EVENT_CHALLENGES:
                result = context.getString(R.string.EventChallengesHint);
                break;
            case EVENT_FACTORY_DEALS:
                result = context.getString(R.string.EventTradingFactoryHint);
                break;
            case EVENT_TRADING_RAW:
                result = context.getString(R.string.EventTradingRawHint);
                break;
            case EVENT_MARKET_SHARE:
                result = context.getString(R.string.EventMarketShareHint);
                break;
            case EVENT_TALENT_EFFICIENCY:
                result = context.getString(R.string.Efficiency);
                break;
            case EVENT_TALENT_QUALITY:
                result = context.getString(R.string.Quality);
                break;
            case EVENT_TALENT_INNOVATION:
                result = context.getString(R.string.Innovation);
                break;
            case EVENT_TALENT_SOCIAL_RESPONSABILITY:
                result = context.getString(R.string.SocialResponsability);
                break;
            case EVENT_TALENT_REPUTATION:
                result = context.getString(R.string.Reputation);
                break;
            case EVENT_TALENT_RISK:
                result = context.getString(R.string.Risk);
                break;
            case EVENT_TALENT_LUCK:
                result = context.getString(R.string.Luck);
                break;
            case EVENT_CHALLENGES_SENT:
                result = context.getString(R.string.EventChallengeSent);
                break;
            case EVENT_CHALLENGES_RECEIVED:
                result = context.getString(R.string.EventChallengeReceived);
                break;
            case EVENT_FACTORY_DEALS_BUYER:
                result = context.getString(R.string.EventTradingFactoryBuyerHint);
                break;
            case EVENT_FACTORY_DEALS_SELLER:
                result = context.getString(R.string.EventTradingFactorySellerHint);
                break;
        }

        return result;
    }


    /*****************************
     * Business Manager
     *****************************/

    public int getAwardPosition(int userPosition){
        // Maps a raw leaderboard rank to a prize bucket. Ranks 1, 2 and 3 each get their own
        // bucket, then 4–10, 11–20, 21–50, 51–100 and 101–500 share buckets 4 to 8. Rank 0,
        // negative ranks and ranks above 500 give -1. For example, rank 75 falls in 51–100 and
        // gives AWARD_POSITION_51_100 (7).
        int position = -1;

        if( userPosition == 1 ){
            position = AWARD_POSITION_1;
        } else if (userPosition == 2 ) {
            position = AWARD_POSITION_2;
        } else if (userPosition == 3 ) {
            position = AWARD_POSITION_3;
        } else if ( (userPosition >= 4) && (userPosition <= 10) ) {
            position = AWARD_POSITION_4_10;
        } else if ( (userPosition >= 11) && (userPosition <= 20) ) {
            position = AWARD_POSITION_11_20;
        } else if ( (userPosition >= 21) && (userPosition <= 50) ) {
            position = AWARD_POSITION_21_50;
        } else if ( (userPosition >= 51) && (userPosition <= 100) ) {
            position = AWARD_POSITION_51_100;
        } else if ( (userPosition >= 101) && (userPosition <= 500) ) {
            position = AWARD_POSITION_101_500;
        }

        return position;
    }

    /**
     * Returns the computed start time of the first configuration entry whose type matches, or null
     * when none matches or the list is empty. getEventsAvailable asks for types 12 and 14 to place
     * the factory-deals and trading-raw events.
     */
    public String getDateTimeStart(List<AwardCFG> awardsCFG, int type){
        String result = null;

        for (int i=0;i<awardsCFG.size();i++){
            AwardCFG awardCFG = awardsCFG.get(i);

            if( awardCFG.getType() == type ){
                result = awardCFG.getDateTimeCalc();
                break;
            }
        }

        return result;
    }

    /**
     * Decides whether an event is open for play. An event whose start the code finds still ahead
     * of DateTimeNow is never available. Once it has started, talent week and challenges are
     * always closed, market share depends on the calendar day of its start, and every other code,
     * including factory deals, trading raw and special factories, stays available.
     */
    public final boolean isEventAvailable(int event, String DateTimeStart, String DateTimeNow){
        boolean result = true;

        // START - Controllo differenza DateTimeStart con la data attuale
        int secondsDifferenceDateTimeStart = Utilities.secondsDifference(Utilities.ConvertToDate(DateTimeNow), Utilities.ConvertToDate(DateTimeStart));
        // secondsDifference(now, start) is negative when the start lies after now, which the code
        // reads as not started.
        if( secondsDifferenceDateTimeStart < 0 ){
            result = false;
        } else {

            switch( event ){
                case EVENT_TALENT_WEEK:
                    result = false;
                    break;
                case EVENT_CHALLENGES:
                    result = false;
                    break;
                // EVENT_MARKET_SHARE - disponibile solo se la settimana inizia entro il 7 o tra il 15 e il 21 del mese
                case EVENT_MARKET_SHARE:
                    // Market share needs a real start string; null or "" closes it.
                    // getEventsAvailable and manageMarketShareEvent pass getWeekStart, which
                    // always yields a date at midnight.
                    if( (DateTimeStart != null) && (!DateTimeStart.equals("")) ) {
                        Log.d("com.galdarix.galdarix.Manager.EventsManager.EventsManager", "EVENT_MARKET_SHARE dateTimeStart " + DateTimeStart);

                        int DayOfMonth = new Utilities().getDayOfMonth(Utilities.ConvertToDate(DateTimeStart));

                        // Only weeks starting on days 1–7 or 15–21 of a month qualify. For
                        // example, a week starting on the 3rd or the 18th is available, while one
                        // starting on the 10th or the 25th is not.
                        if( DayOfMonth < 8 ){
                            result = true;
                        } else if(DayOfMonth > 14 && DayOfMonth < 22){
                            result = true;
                        } else {
                            result = false;
                        }
                    } else {
                       result = false;
                    }
                    break;
            }

        }
        // END - Controllo differenza DateTimeStart con la data attuale

        return result;
    }


    /**
     * Entry point for the events list. It returns null rather than an empty list when DateTimeNow
     * is null or "" or when the server has no award configuration, so callers must check for null.
     * Otherwise the available events, already sorted, come first, followed by the unavailable
     * ones.
     */
    public List<Event> getEvents(int IDServer, String DateTimeNow, boolean adminMode){
        // 1. Leggo l'orario di riferimento
        Log.d("com.galdarix.galdarix.Manager.EventsManager.EventsManager", "getEvents dateTimeNow " + DateTimeNow);

        if( (DateTimeNow == null) || (DateTimeNow.equals("")) )
            return null;

        // 2. Leggo la configurazione dal database, se mi torna null rinvio indietro null
        List<AwardCFG> awardsCFG = AwardsManager.get(context).getAwardsCFG(IDServer, adminMode);

        // A null configuration is passed back unchanged. An empty list is not null and still
        // produces events, because only factory deals and trading raw read it.
        if( awardsCFG == null ){
            return null;
        }

        // The two lists are computed separately and joined, so the available block keeps its own
        // sort order and the unavailable entries always follow it.
        ArrayList<Event> eventList = new ArrayList<>();

        // 3. Costruisco la lista degli eventi disponibili
        eventList.addAll(getEventsAvailable(awardsCFG, DateTimeNow));

        // 4. Costruisco la lista degli eventi non disponibili
        eventList.addAll(getEventsUnavailable(awardsCFG, DateTimeNow));

        return eventList;
    }

    /**
     * Builds the top-level events whose dates the code can compute, each with an end date, a state
     * from getState and a sort key from getOrder. Factory deals and trading raw take their start
     * from configuration, X-Trader is derived from the current weekday, market share from
     * getWeekStart and special factories from the current month. The list is sorted by that key,
     * so running events ending soonest come first and events not yet started, keyed at
     * Integer.MAX_VALUE, go last.
     */
    public List<Event> getEventsAvailable(List<AwardCFG> awardsCFG, String DateTimeNow){
        String dateTimeStart;
        String dateTimeEnd;

        // Costruisco la lista degli eventi disponibili
        ArrayList<Event> eventList = new ArrayList<>();

        // EVENT_FACTORY_DEALS
        dateTimeStart = getDateTimeStart(awardsCFG, 12);
        // Configuration-driven events last exactly seven days from their configured start.
        dateTimeEnd = Utilities.addDay(dateTimeStart, 7); // 7 => 1 Settimana
        Event event = new Event(
                getOrder(DateTimeNow, dateTimeEnd, dateTimeStart, 3),
                EVENT_FACTORY_DEALS,
                getState(DateTimeNow, dateTimeStart, dateTimeEnd),
                Utilities.CalculateLocalDateTime(context, dateTimeStart),
                Utilities.CalculateLocalDateTime(context, dateTimeEnd),
                isEventAvailable(EVENT_FACTORY_DEALS, dateTimeStart, DateTimeNow)
        );

        eventList.add(event);

        // EVENT_TRADING_RAW
        dateTimeStart = getDateTimeStart(awardsCFG, 14);
        dateTimeEnd = Utilities.addDay(dateTimeStart, 7); // 7 => 1 Settimana
        event = new Event(
                getOrder(DateTimeNow, dateTimeEnd, dateTimeStart, 4),
                EVENT_TRADING_RAW,
                getState(DateTimeNow, dateTimeStart, dateTimeEnd),
                Utilities.CalculateLocalDateTime(context, dateTimeStart),
                Utilities.CalculateLocalDateTime(context, dateTimeEnd),
                isEventAvailable(EVENT_TRADING_RAW, dateTimeStart, DateTimeNow)
        );

        eventList.add(event);

        // EVENT_X_TRADER - inizia (6 - giorno della settimana) giorni da oggi e termina 3 giorni dopo
        Calendar now = Calendar.getInstance(); // Gets the current date and time
        // DAY_OF_WEEK is read before now is changed for special factories further down; moving
        // this after the DAY_OF_MONTH calls would change which weekday is read. The weekday comes
        // from the device clock, while the offset below is added to DateTimeNow.
        int dayOfWeek = now.get(Calendar.DAY_OF_WEEK); // Gets a number that represent the day of week, the first day of the week is Sunday
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
        TradingChallengeManager tradingChallengeManager = TradingChallengeManager.get(context);

        // Sunday (1) is treated as 8 so that it counts as the last day of a Monday-to-Sunday week
        // instead of the first.
        if( dayOfWeek == 1 )
            dayOfWeek = 8;

        // Offset to that week's Friday (6). Wednesday (4) gives +2, Monday (2) gives +4, Saturday
        // (7) gives -1, and Sunday, moved to 8, gives -2. The X-Trader start is therefore always
        // the Friday of the current Monday-to-Sunday week.
        int replaceDay = 6 - dayOfWeek;
        Log.d("com.galdarix.galdarix.Manager.EventsManager.EventsManager", "getEvents X-Trader result " + replaceDay);

        String startDate = Utilities.addDay(DateTimeNow, replaceDay);
        // The first 10 characters keep only the yyyy-MM-dd part, which is then combined with the
        // start time of day that TradingChallengeManager supplies.
        startDate = startDate.substring(0,10);
        startDate += " " + tradingChallengeManager.getTimeStart();
        // The end is three days after the start, cut back to midnight: a Friday start ends at
        // 00:00 on Monday. X-Trader is always marked available, with no call to isEventAvailable.
        String endDate = Utilities.addDay(startDate, 3);
        endDate = endDate.substring(0,10);
        endDate += " 00:00:00.000";

        event = new Event(
                getOrder(DateTimeNow, endDate, startDate, 5),
                EVENT_X_TRADER,
                getState(DateTimeNow, startDate, endDate),
                Utilities.CalculateLocalDateTime(context, startDate),
                Utilities.CalculateLocalDateTime(context, endDate),
                true
        );

        eventList.add(event);

        // EVENT_MARKET_SHARE
        // 7 - Seleziono primo giorno della settimana
        // 8 - Setto DateTimeEnd 7 giorni dopo l'inizio
        startDate = getWeekStart(DateTimeNow);
        endDate = Utilities.addDay(startDate, 7); // 7 => 1 Settimana
        endDate = endDate.substring(0,10);
        endDate += " 00:00:00.000";

        // Market share appears here only when the week starting on getWeekStart passes
        // isEventAvailable. getEventsUnavailable runs the same test with the same inputs, so the
        // entry lands in exactly one of the two lists.
        if( isEventAvailable(EVENT_MARKET_SHARE, startDate, DateTimeNow) ){
            event = new Event(
                    getOrder(DateTimeNow, endDate, startDate, 6),
                    EVENT_MARKET_SHARE,
                    getState(DateTimeNow, startDate, endDate),
                    Utilities.CalculateLocalDateTime(context, startDate),
                    Utilities.CalculateLocalDateTime(context, endDate),
                    isEventAvailable(EVENT_MARKET_SHARE, startDate, DateTimeNow)
            );

            eventList.add(event);
        }

        // EVENT_SPECIAL_FACTORIES
        now.set(Calendar.DAY_OF_MONTH, 1);
        // The start is midnight on the 1st of the current month. now is changed in place, which is
        // why the weekday had to be read earlier.
        startDate = sdf.format(now.getTime());
        startDate = startDate.substring(0,10);
        startDate += " 00:00:00.000";

        // The last day comes from a fresh Calendar's actual maximum, then 24 hours are added to
        // its midnight. In April, for example, the start is April 1 00:00 and the end is April 30
        // 00:00 plus 24h, which is May 1 00:00.
        now.set(Calendar.DAY_OF_MONTH, Calendar.getInstance().getActualMaximum(Calendar.DAY_OF_MONTH));
        endDate = sdf.format(now.getTime());
        endDate = endDate.substring(0,10);
        endDate += " 00:00:00.000";
        endDate = Utilities.addHour(endDate, 24);

        event = new Event(
                getOrder(DateTimeNow, endDate, startDate, 7),
                EVENT_SPECIAL_FACTORIES,
                getState(DateTimeNow, startDate, endDate),
                Utilities.CalculateLocalDateTime(context, startDate),
                Utilities.CalculateLocalDateTime(context, endDate),
                isEventAvailable(EVENT_SPECIAL_FACTORIES, startDate, DateTimeNow)
        );

        eventList.add(event);

        if( eventList.size() > 0 ) {
            // The comparator returns the difference of the two getOrder values, which gives an
            // ascending sort: fewer seconds left to the end come first.
            Collections.sort(eventList, new Comparator<Event>() {
                @Override
                public int compare(Event s1, Event s2) {
                    return s1.getOrder()-s2.getOrder();
                }
            });
        }

        return eventList;
    }

    public List<Event> getEventsUnavailable(List<AwardCFG> awardsCFG, String DateTimeNow){
        // Costruisco la lista degli eventi non disponibili
        ArrayList<Event> eventList = new ArrayList<>();

        // 1. Gets what day of the week it is
        Calendar now = Calendar.getInstance(); // Gets the current date and time
        // dayOfWeek is read here but not used by the steps that follow.
        int dayOfWeek = now.get(Calendar.DAY_OF_WEEK); // Gets a number that represent the day of week, the first day of the week is Sunday

        Event event;
        String startDate;
        String endDate;

        // EVENT_MARKET_SHARE
        // 7 - Seleziono primo giorno della settimana
        // 8 - Setto DateTimeEnd 7 giorni dopo l'inizio
        startDate = getWeekStart(DateTimeNow);
        // Same week window as in getEventsAvailable: from the Sunday that getWeekStart picks to
        // the same weekday seven days later, at midnight.
        endDate = Utilities.addDay(startDate, 7); // 7 => 1 Settimana
        endDate = endDate.substring(0,10);
        endDate += " 00:00:00.000";

        // The negation of the availability test in getEventsAvailable, so this list can hold at
        // most this single market-share entry.
        if( !isEventAvailable(EVENT_MARKET_SHARE, startDate, DateTimeNow) ){
            event = new Event(
                    getOrder(DateTimeNow, endDate, startDate, 6),
                    EVENT_MARKET_SHARE,
                    getState(DateTimeNow, startDate, endDate),
                    Utilities.CalculateLocalDateTime(context, startDate),
                    Utilities.CalculateLocalDateTime(context, endDate),
                    isEventAvailable(EVENT_MARKET_SHARE, startDate, DateTimeNow)
            );

            eventList.add(event);
        }

        // With at most one element the sort leaves the order as it is, but it keeps this list in
        // the same order as the available list.
        if( eventList.size() > 0 ) {
            Collections.sort(eventList, new Comparator<Event>() {
                @Override
                public int compare(Event s1, Event s2) {
                    return s1.getOrder()-s2.getOrder();
                }
            });
        }

        return eventList;
    }

    public List<Event> getEventSpecialFactories(){
        // Returns ten fixed detail rows for the special-factories screen, with no database access.
        // Each row is built with the eight-argument constructor also used in getEventMarketShare,
        // with its first two values set to fixed pairs, code EVENT_SPECIAL_FACTORIES_DETAIL, blank
        // dates, position 0 and an empty score.
        ArrayList<Event> eventList = new ArrayList<>();

        Event event;

        // The rows go in the order listed here, grouped by the first value (4, 5, 6, 7). Nothing
        // sorts them, so editing this order changes the order on screen.
        event = new Event(
                4,
                8,
                EVENT_SPECIAL_FACTORIES_DETAIL,
                1,
                "",
                "",
                0,
                ""
        );
        eventList.add(event);

        event = new Event(
                4,
                9,
                EVENT_SPECIAL_FACTORIES_DETAIL,
                1,
                "",
                "",
                0,
                ""
        );
        eventList.add(event);

        event = new Event(
                4,
                10,
                EVENT_SPECIAL_FACTORIES_DETAIL,
                1,
                "",
                "",
                0,
                ""
        );
        eventList.add(event);

        event = new Event(
                5,
                5,
                EVENT_SPECIAL_FACTORIES_DETAIL,
                1,
                "",
                "",
                0,
                ""
        );
        eventList.add(event);

        event = new Event(
                5,
                6,
                EVENT_SPECIAL_FACTORIES_DETAIL,
                1,
                "",
                "",
                0,
                ""
        );
        eventList.add(event);

        event = new Event(
                5,
                7,
                EVENT_SPECIAL_FACTORIES_DETAIL,
                1,
                "",
                "",
                0,
                ""
        );
        eventList.add(event);

        event = new Event(
                6,
                3,
                EVENT_SPECIAL_FACTORIES_DETAIL,
                1,
                "",
                "",
                0,
                ""
        );
        eventList.add(event);

        event = new Event(
                6,
                4,
                EVENT_SPECIAL_FACTORIES_DETAIL,
                1,
                "",
                "",
                0,
                ""
        );
        eventList.add(event);

        event = new Event(
                7,
                1,
                EVENT_SPECIAL_FACTORIES_DETAIL,
                1,
                "",
                "",
                0,
                ""
        );
        eventList.add(event);

        event = new Event(
                7,
                2,
                EVENT_SPECIAL_FACTORIES_DETAIL,
                1,
                "",
                "",
                0,
                ""
        );
        eventList.add(event);

        return eventList;
    }

    public List<Event> getEventChallenges(List<Awards> result1, List<Awards> result2){
        // Builds the two challenge rows from two ranking lists, the first for sent challenges and
        // the second for received ones, each carrying the current user's rank and score.
        ArrayList<Event> eventList = new ArrayList<>();

        Event event;

        // Each findUserAward call must come right before its Event construction, because the
        // constructor reads the shared position and score fields that the next call overwrites.
        findUserAward(result1);
        event = new Event(
                1,
                EVENT_CHALLENGES_SENT,
                1,
                "",
                "",
                position,
                score
        );
        eventList.add(event);

        // If the user is missing from result2 this row shows position 0 and an empty score,
        // because findUserAward resets both before searching.
        findUserAward(result2);
        event = new Event(
                2,
                EVENT_CHALLENGES_RECEIVED,
                1,
                "",
                "",
                position,
                score
        );
        eventList.add(event);

        return eventList;
    }

    public List<Event> getEventFactoryDeals(List<Awards> result1, List<Awards> result2){
        // Same pattern as getEventChallenges: the first list gives the buyer row and the second
        // the seller row, and each findUserAward call is followed at once by the constructor that
        // reads its results.
        ArrayList<Event> eventList = new ArrayList<>();

        Event event;

        // The first argument is a fixed order value (1 for buyer, 2 for seller), so the buyer row
        // always comes first.
        findUserAward(result1);
        event = new Event(
                1,
                EVENT_FACTORY_DEALS_BUYER,
                1,
                "",
                "",
                position,
                score
        );
        eventList.add(event);

        findUserAward(result2);
        event = new Event(
                2,
                EVENT_FACTORY_DEALS_SELLER,
                1,
                "",
                "",
                position,
                score
        );
        eventList.add(event);

        return eventList;
    }

    public List<Event> getEventTalent(HashMap Awards){
        // Builds the seven talent rows from a raw map that must hold a ranking list under each of
        // the Integer keys 2 through 8. These are the award codes that decodeAwardToEvent maps to
        // the efficiency through luck talent events.
        ArrayList<Event> eventList = new ArrayList<>();

        Event event;

        // The map value is cast unchecked to List<Awards>; a value of another type fails here when
        // the cast is applied. Each lookup is paired with its own constructor call so that
        // position and score belong to the right talent.
        findUserAward((List<Awards>)Awards.get(2));
        event = new Event(
                1,
                EVENT_TALENT_EFFICIENCY,
                1,
                "",
                "",
                position,
                score
                );
        eventList.add(event);

        findUserAward((List<Awards>)Awards.get(3));
        event = new Event(
                2,
                EVENT_TALENT_QUALITY,
                1,
                "",
                "",
                position,
                score
        );
        eventList.add(event);

        findUserAward((List<Awards>)Awards.get(4));
        event = new Event(
                3,
                EVENT_TALENT_INNOVATION,
                1,
                "",
                "",
                position,
                score
        );
        eventList.add(event);

        findUserAward((List<Awards>)Awards.get(5));
        event = new Event(
                4,
                EVENT_TALENT_SOCIAL_RESPONSABILITY,
                1,
                "",
                "",
                position,
                score
        );
        eventList.add(event);

        findUserAward((List<Awards>)Awards.get(6));
        event = new Event(
                5,
                EVENT_TALENT_REPUTATION,
                1,
                "",
                "",
                position,
                score
        );
        eventList.add(event);

        findUserAward((List<Awards>)Awards.get(7));
        event = new Event(
                6,
                EVENT_TALENT_RISK,
                1,
                "",
                "",
                position,
                score
        );
        eventList.add(event);

        findUserAward((List<Awards>)Awards.get(8));
        event = new Event(
                7,
                EVENT_TALENT_LUCK,
                1,
                "",
                "",
                position,
                score
        );
        eventList.add(event);

        return eventList;
    }

    public List<Event> getEventMarketShare(int IDServer){
        // Builds one row per industry in the market-share summary, holding the user's share and
        // rank. Industries where the user has no factory get rank 9999999 and share "0", so the
        // ascending rank sort puts them after every ranked industry.
        DAOMarket daoMarket = DAOMarket.get(context);
        DAOFactories daoFactories = DAOFactories.get(context);
        // The cursor is read only inside this method and is closed once the loop ends.
        Cursor marketCursor = daoMarket.getMarketShareSummary(IDServer);

        // Costruisco la lista dei settori
        ArrayList<Event> eventList = new ArrayList<>();
        int IDIndustryType;
        int IDIndustry;

        while (marketCursor.moveToNext()) {
            // Defaults are reset on every row so that an industry without a factory never inherits
            // the rank or share of the row before it.
            int position = 9999999;
            String marketShare = "0";
            IDIndustryType = marketCursor.getInt(marketCursor.getColumnIndex("IDIndustryType"));
            IDIndustry = marketCursor.getInt(marketCursor.getColumnIndex("IDIndustry"));

            // Share and rank are looked up only when DAOFactories confirms the user has a factory
            // of that type and industry.
            if( daoFactories.checkFactoryExists(IDServer, IDIndustryType, IDIndustry) ){
                marketShare = daoMarket.getUserMarketShare(IDServer, IDIndustryType, IDIndustry);
                position = daoMarket.getUserMarketSharePosition(IDServer, IDIndustryType, IDIndustry);
            }

            Log.d("com.galdarix.galdarix.Manager.EventsManager.EventsManager","getEventMarketShare IDIndustryType " + IDIndustryType);
            Log.d("com.galdarix.galdarix.Manager.EventsManager.EventsManager","getEventMarketShare IDIndustryType " + IDIndustryType);

            Event event = new Event(
                    IDIndustryType,
                    IDIndustry,
                    EVENT_MARKET_SHARE_INDUSTRIES,
                    1,
                    "",
                    "",
                    position,
                    marketShare
            );
            eventList.add(event);
        }
        marketCursor.close();

        if( eventList.size() > 0 ) {
            // Positions are boxed and compared with compareTo, so rank 1 sorts first and the
            // 9999999 placeholders last.
            Collections.sort(eventList, new Comparator<Event>() {
                @Override
                public int compare(Event s1, Event s2) {
                    Integer position1 = s1.getPosition();
                    Integer position2 = s2.getPosition();
                    return position1.compareTo(position2);
                }
            });
        }

        return eventList;
    }

    public final int getState(String DateTimeNow, String DateTimeStart, String DateTimeEnd){
        // Classifies an event against DateTimeNow. Not started means STATE_NOT_RUNNING. Once
        // started, any remaining time under 86400 seconds gives STATE_HOT, including a negative
        // value once the end has passed; otherwise the result is STATE_RUNNING. The initial -1 is
        // always replaced.
        int result = -1;

        Log.d("com.galdarix.galdarix.Manager.EventsManager.EventsManager","getState dateTimeNow " + DateTimeNow);
        Log.d("com.galdarix.galdarix.Manager.EventsManager.EventsManager","getState dateTimeStart " + DateTimeStart);
        Log.d("com.galdarix.galdarix.Manager.EventsManager.EventsManager","getState dateTimeEnd " + DateTimeEnd);

        // START - Controllo differenza DateTimeStart con la data attuale
        int secondsDifferenceDateTimeStart = Utilities.secondsDifference(Utilities.ConvertToDate(DateTimeNow), Utilities.ConvertToDate(DateTimeStart));

        Helpers.logInt("getState dateTimeStart secondsDifference ", secondsDifferenceDateTimeStart, "com.galdarix.galdarix.Manager.EventsManager.EventsManager");

        // The start check comes first, so an event that has not started is never reported as HOT,
        // however close its end is.
        if( secondsDifferenceDateTimeStart < 0 ){
            // S T A T E   N O T   R U N N I N G
            result = STATE_NOT_RUNNING;
            Log.d("com.galdarix.galdarix.Manager.EventsManager.EventsManager","getState STATE_NOT_RUNNING");

        } else {

            // START - Controllo differenza DateTimeEnd con la data attuale
            /*   S T A T E   H O T , S T A T E   R U N N I N G   */

            // 86400 => 1 giorno
            int secondsDifferenceDateTimeEnd = Utilities.secondsDifference(Utilities.ConvertToDate(DateTimeEnd), Utilities.ConvertToDate(DateTimeNow));
            Helpers.logInt("getState dateTimeEnd secondsDifference ", secondsDifferenceDateTimeEnd, "com.galdarix.galdarix.Manager.EventsManager.EventsManager");

            // For example, 10 hours left is 36000 seconds, which gives HOT, while 2 days left is
            // 172800 seconds, which gives RUNNING.
            if (secondsDifferenceDateTimeEnd < 86400) {
                // S T A T E_H O T
                result = STATE_HOT;
                Log.d("com.galdarix.galdarix.Manager.EventsManager.EventsManager","getState STATE_HOT");

            } else {
                // S T A T E_R U N N I N G
                result = STATE_RUNNING;
                Log.d("com.galdarix.galdarix.Manager.EventsManager.EventsManager","getState STATE_RUNNING");

            }
            // END - Controllo differenza DateTimeEnd con la data attuale
        }
        // END - Controllo differenza DateTimeStart con la data attuale

        return result;
    }

    /**
     * Sort key for the event lists. An event that has not started gets Integer.MAX_VALUE so that
     * it sorts last. A started event gets the seconds from now to its end, so one ending in 3600
     * seconds sorts before one ending in 90000. The key is taken from the dates only.
     */
    public final int getOrder(String DateTimeNow, String DateTimeEnd, String DateTimeStart, int OriginalOrder){

        // START - Controllo differenza DateTimeStart con la data attuale
        int secondsDifferenceDateTimeStart = Utilities.secondsDifference(Utilities.ConvertToDate(DateTimeNow), Utilities.ConvertToDate(DateTimeStart));

        if( secondsDifferenceDateTimeStart < 0 ){
            Log.d("com.galdarix.galdarix.Manager.EventsManager.EventsManager","getOrder Integer.MAX_VALUE "+Integer.MAX_VALUE);

            return Integer.MAX_VALUE;
        } else {
            Log.d("com.galdarix.galdarix.Manager.EventsManager.EventsManager","getOrder dateTimeNow "+DateTimeNow);
            Log.d("com.galdarix.galdarix.Manager.EventsManager.EventsManager","getOrder dateTimeEnd "+DateTimeEnd);
            Log.d("com.galdarix.galdarix.Manager.EventsManager.EventsManager","getOrder originalOrder "+OriginalOrder);

            // The arguments are ordered end first, then now, as in getState, so time still
            // remaining gives a positive value.
            int secondsDifferenceDateTimeEnd = Utilities.secondsDifference(Utilities.ConvertToDate(DateTimeEnd), Utilities.ConvertToDate(DateTimeNow));

            Helpers.logInt("getOrder secondsDifference ", secondsDifferenceDateTimeEnd, "com.galdarix.galdarix.Manager.EventsManager.EventsManager");

            return secondsDifferenceDateTimeEnd;
        }
    }

    /**
     * Returns midnight of the Sunday before DateTimeNow, never DateTimeNow itself. With
     * getDayOfWeek numbered like Calendar (Sunday = 1), a Wednesday (4) gives 1 - 4 = -3 and steps
     * back three days.
     */
    public final String getWeekStart(String DateTimeNow){
        Utilities utilities = new Utilities();

        // 7 - Seleziono primo giorno della settimana
        int dayOfWeek = utilities.getDayOfWeek(Utilities.ConvertToDate(DateTimeNow));
        int adjustDayOfWeek = Calendar.SUNDAY - dayOfWeek;

        // On a Sunday the offset would be 0; forcing -7 makes the result the previous Sunday.
        // manageMarketShareEvent relies on this, since on its payout day the week it checks is the
        // one that just ended.
        if( adjustDayOfWeek == 0 )
            adjustDayOfWeek = -7;

        String startDate = Utilities.addDay(DateTimeNow, adjustDayOfWeek);
        // Only the date part is kept and the time is set to 00:00:00.000, so the result is the
        // same for any time on the same day.
        startDate = startDate.substring(0,10);
        startDate += " 00:00:00.000";

        return startDate;
      }

    /*******************************
     * Awards Manager
     *******************************/

    public boolean giveBonus(Awards awards, EventAwards eventAwards, String date) {

        // Pays out one prize unless it was already paid. The checks run in order: first the
        // award's own id, then a type-specific lookup, and only when both pass are the bonuses
        // added and a notice written. It returns true only after a payout. The award row itself is
        // not stored here; manageMarketShareEvent records it with NewAward after a true result.
        boolean alreadyRewarded = false;
        int AWARD_NONE = 0;

        // An id of 0 or less means the award has no stored row yet, so the id lookup is skipped; a
        // positive id with a matching row stops the payout at once.
        if (awards.getIDAward() > AWARD_NONE) {
            Cursor rewardCursor = DAOAwards.get(context).getAward(awards.getIDAward());
            alreadyRewarded = rewardCursor.getCount() > 0;
            rewardCursor.close();
        }

        if (alreadyRewarded) {
            Log.d("com.galdarix.galdarix.Manager.EventsManager.EventsManager", "manageQueue giveBonus award already elaborated");
            return false;
        }

        Log.d("com.galdarix.galdarix.Manager.EventsManager.EventsManager", "manageMarketShareEvent alreadyRewarded Type " + awards.getType());
        Cursor rewardCursor;

        DAOAwards daoAwards = DAOAwards.get(context);

        // Type 1 (special factories in decodeAwardToEvent) counts as paid when a row exists for
        // the same server, type, industry type, industry and creation date.
        if( awards.getType() == 1 ) {

            rewardCursor = daoAwards.getAwardByDate(awards.getServer(), awards.getType(), awards.getIDIndustryType(), awards.getIDIndustry(), awards.getCreationDate());
            alreadyRewarded = rewardCursor.getCount() > 0;
            Log.d("com.galdarix.galdarix.Manager.EventsManager.EventsManager", "manageQueue alreadyRewarded count " + rewardCursor.getCount());
            rewardCursor.close();

        }
        else if( awards.getType() == 1001) {
            // For type 1001 (market share) the CreationDate of the first row the lookup returns
            // sets a 24-hour cooldown per industry. For example, a payout 20 hours earlier (72000
            // seconds, below secondsPerDay) blocks this one, while one 30 hours earlier (108000
            // seconds) lets it through. An empty lookup allows the payout.
            rewardCursor = daoAwards.getAward(awards.getServer(), awards.getType(), awards.getIDIndustryType(), awards.getIDIndustry(), true);
            if( Helpers.logCountAndReturn(rewardCursor, new StringBuilder("manageMarketShareEvent alreadyRewarded cursor count "), "com.galdarix.galdarix.Manager.EventsManager.EventsManager") == 0 ) {
                rewardCursor.close();
                alreadyRewarded = false;
            } else {
                String awardDateTime = Helpers.readFirstString(rewardCursor, "CreationDate");
                Log.d("com.galdarix.galdarix.Manager.EventsManager.EventsManager", "manageMarketShareEvent alreadyRewarded cursor CreationDate " + awardDateTime);
                rewardCursor.close();

                // date comes first, so the difference is positive when the earlier award lies in
                // the past.
                int secondsDifference = Utilities.secondsDifference(Utilities.ConvertToDate(date), Utilities.ConvertToDate(awardDateTime));
                Helpers.logInt("manageMarketShareEvent alreadyRewarded cursor secondsDifference ", secondsDifference, "com.galdarix.galdarix.Manager.EventsManager.EventsManager");
                // 24 * 60 * 60 seconds/day = 86400 seconds
                alreadyRewarded = secondsDifference < secondsPerDay;
            }

        } else {

            // Every other type counts as paid when a row exists for the same server, type and
            // creation date; industry is not part of this check.
            rewardCursor = daoAwards.getAward(awards.getServer(), awards.getType(), awards.getCreationDate());
            alreadyRewarded = rewardCursor.getCount() > 0;
            Log.d("com.galdarix.galdarix.Manager.EventsManager.EventsManager", "manageQueue alreadyRewarded count " + rewardCursor.getCount());
            rewardCursor.close();

        }

        if (alreadyRewarded) {
            Log.d("com.galdarix.galdarix.Manager.EventsManager.EventsManager", "manageMarketShareEvent giveBonus alreadyRewarded");
            Log.d("com.galdarix.galdarix.Manager.EventsManager.EventsManager", "manageQueue giveBonus award rewarded for this event");
            return false;
        }

        InventoryManager inventoryManager = InventoryManager.get(context);
        BonusAssetManager bonusManager = BonusAssetManager.get(context);
        List<Bonus> bonusList = eventAwards.getBonusList();

        // The title comes from the event the award type decodes to; for an industry-specific award
        // the industry name is appended after " - ".
        String notificationTitle = getEventTitle(decodeAwardToEvent(awards.getType()));

        if( awards.getIDIndustryType() > 0 ) {
            DAOConfiguration configuration = DAOConfiguration.get(context);
            notificationTitle = Helpers.newBuilderWithTwoParts(notificationTitle, " - ").append(configuration.getIndustryName(awards.getIDIndustryType(), awards.getIDIndustry())).toString();
        }

        // The body starts with a fixed text and the rank range from getPositionDescription. The
        // bucket is read from the EventAwards entry, not from the raw rank on awards.
        String notificationText = context.getString(R.string.EventTradingChallengeGetRewardsNotificationBody) + ":\n" + getPositionDescription(eventAwards.getPosition()) + "\n";

        // Each bonus is added to the inventory before its line is appended, so the notice lists
        // exactly what was granted, as quantity followed by the extended bonus description. An
        // empty bonus list still produces a notice and returns true.
        for (int i = 0; i < bonusList.size(); i++) {
            Bonus bonus = bonusList.get(i);
            int idBonusType = bonus.getType();
            int idBonus = bonus.getIDBonus();
            int quantity = bonus.getOwned();
            inventoryManager.NewBonus(awards.getServer(), idBonusType, idBonus, quantity);
            notificationText += "\n" + Utilities.formatDecimalNoEXPFactor(String.valueOf(quantity)) + " " + bonusManager.getExtendedDescription(idBonusType, idBonus);
        }

        // The notice is stored as unread with the given date, so it shows with the time of the
        // payout.
        DAONotices.get(context).createNewNotification(awards.getServer(), DAONotices.NOTIFICATION_TO_READ, date, notificationTitle, notificationText);
        Log.d("com.galdarix.galdarix.Manager.EventsManager.EventsManager", "manageQueue giveBonus notificateResult");

        return true;
    }

    public boolean givePrize(Awards awards, String dateTimeNow){

        Log.d("com.galdarix.galdarix.Manager.EventsManager.EventsManager","manageMarketShareEvent givePrize dateTimeNow "+dateTimeNow);
        EventAwards eventAwards = null;
        // The raw rank is turned into a bucket first, because every award table below is looked up
        // by bucket; rank 1 uses AWARD_POSITION_1 and rank 250 uses AWARD_POSITION_101_500.
        int position = getAwardPosition(awards.getPosition());
        EventFactoryDealsAward eventFactoryDealsAward = new EventFactoryDealsAward();

        Log.d("com.galdarix.galdarix.Manager.EventsManager.EventsManager","manageMarketShareEvent givePrize Position decoded "+position);
        Log.d("com.galdarix.galdarix.Manager.EventsManager.EventsManager","givePrize Type "+awards.getType());

        // Chooses the prize table by award type. Type 1 is also keyed by industry type, 1001 uses
        // the market-share table, 12 and 13 share one factory-deals table, and 14 uses the
        // trading-raw table. Any other type, including the talent and challenge codes, leaves
        // eventAwards null, so nothing is paid.
        switch (awards.getType()) {
            case 1:
                EventSpecialFactoryAward eventSpecialFactoryAward = new EventSpecialFactoryAward();
                eventAwards = eventSpecialFactoryAward.getAwardByPosition(awards.getServer(), position, awards.getIDIndustryType());
                break;
            case 1001:
                EventMarketShareAward eventMarketShareAward = new EventMarketShareAward();
                eventAwards = eventMarketShareAward.getAwardByPosition(awards.getServer(), position);
                break;
            case 13:
                eventAwards = eventFactoryDealsAward.getAwardByPosition(awards.getServer(), position);
                break;
            case 12:
                eventAwards = eventFactoryDealsAward.getAwardByPosition(awards.getServer(), position);
                break;
            case 14:
                EventTradingRawAward eventTradingRawAward = new EventTradingRawAward();
                eventAwards = eventTradingRawAward.getAwardByPosition(awards.getServer(), position);
                break;
            default:
                break;
        }

        // A null table result is reported as false, the same as an award already paid, so callers
        // cannot tell the two apart.
        if( eventAwards != null ) {
            Log.d("com.galdarix.galdarix.Manager.EventsManager.EventsManager", "manageQueue givePrize giveBonus");
            return giveBonus(awards, eventAwards, dateTimeNow);

        } else {
            Log.d("com.galdarix.galdarix.Manager.EventsManager.EventsManager", "manageQueue eventAwards null");
            return false;
        }

    }

    /**
     * Weekly market-share payout for one server. Only on MARKET_SHARE_DAY_OF_WEEK, and only when
     * the week that just ended qualified under isEventAvailable, does it pay one prize per
     * industry row of the user's shares, record each paid award and then queue one UI event for
     * the whole batch.
     */
    public void manageMarketShareEvent(int IDServer, String DateTimeNow) {

        Log.d("com.galdarix.galdarix.Manager.EventsManager.EventsManager","manageMarketShareEvent Server "+IDServer+" dateTimeNow "+DateTimeNow);
        Utilities utilities = new Utilities();
        int DayOfWeek = utilities.getDayOfWeek(Utilities.ConvertToDate(DateTimeNow));
        Helpers.logInt("manageMarketShareEvent DayOfWeek ", DayOfWeek, "com.galdarix.galdarix.Manager.EventsManager.EventsManager");

        boolean createNewEventUI = false;

        if (DayOfWeek == MARKET_SHARE_DAY_OF_WEEK) {
            // getWeekStart on the payout day returns the previous week's Sunday, so this checks
            // the day-of-month rule for the week being paid, not the one starting today.
            if( !isEventAvailable(EVENT_MARKET_SHARE, getWeekStart(DateTimeNow), DateTimeNow) )
                return ;

            DAOMarket daoMarket = DAOMarket.get(context);
            DAOUsers daoUsers = DAOUsers.get(context);
            DAOAwards daoAwards = DAOAwards.get(context);
            // The server day read here selects which snapshot of user market shares the cursor
            // returns.
            int IDGame = daoUsers.getServerDay(IDServer);
            int IDUser = daoUsers.getIDUser();

            Cursor marketCursor = daoMarket.getUserMarketShares(IDServer, IDGame);
            Helpers.printCursorCount(marketCursor, new StringBuilder("manageMarketShareEvent getUserMarketShares count "), "com.galdarix.galdarix.Manager.EventsManager.EventsManager");

            while (marketCursor.moveToNext()) {
                int IDIndustryType = marketCursor.getInt(marketCursor.getColumnIndex("IDIndustryType"));
                int IDIndustry = marketCursor.getInt(marketCursor.getColumnIndex("IDIndustry"));
                int position = marketCursor.getInt(marketCursor.getColumnIndex("Position"));

                Log.d("com.galdarix.galdarix.Manager.EventsManager.EventsManager", "manageMarketShareEvent IDIndustryType " + IDIndustryType);
                Log.d("com.galdarix.galdarix.Manager.EventsManager.EventsManager", "manageMarketShareEvent IDIndustry " + IDIndustry);
                Log.d("com.galdarix.galdarix.Manager.EventsManager.EventsManager", "manageMarketShareEvent Position " + position);

                String marketShare = marketCursor.getString(marketCursor.getColumnIndex("MarketShare"));

                // The award is built with code 1001, the market-share code that givePrize and
                // decodeAwardToEvent recognise, and carries the cursor's rank and share, with
                // DateTimeNow as its date.
                Awards awards = new Awards(0, IDServer, 1001, IDUser, IDIndustryType, IDIndustry, 0, position, marketShare, 0, DateTimeNow, "");
                // givePrize returns true only after giveBonus has paid, so an award is recorded
                // only after a payout; the 24-hour check inside giveBonus keeps a second run on
                // the same day from paying the same industry twice.
                if (givePrize(awards, DateTimeNow)) {
                    daoAwards.NewAward(awards, 0);
                    createNewEventUI = true;
                }
            }
            marketCursor.close();
        }

        // One UI event is queued when at least one industry paid out, and none when nothing did or
        // when it is not the payout day.
        if( createNewEventUI ){
            Log.d("com.galdarix.galdarix.Manager.EventsManager.EventsManager", "manageQueue CreateNewEventUI");
            DAOEvents.get(context).CreateNewEventUI(IDServer, EVENT_MARKET_SHARE, 0, DateTimeNow);
        }
    }

    /*****************************
     * UI Manager
     *****************************/

    public String checkForUIEconomicEvent(Integer IDServer, String result, String dateTimeNow){
        // Shows at most one pending economic UI event. It returns the caller's result when a
        // screen was opened and "" when nothing was shown, when the fiscal-period row was simply
        // marked shown, or when the event code is not 0 or 1.
        Intent intent;
        Bundle bundle;
        int IDEventUI;
        int IDEvent;
        int Parameter;

        // START - Check for general notification
        DAOMoney daoMoney = DAOMoney.get(context);

        DAOEvents daoEvents = DAOEvents.get(context);
        // Only the row read first is handled on each call; further pending rows wait for later
        // calls.
        Cursor eventUICursor = daoEvents.getEconomicEventUIToShow(IDServer);

        Log.d("com.galdarix.galdarix.Manager.EventsManager.EventsManager","checkForUIEconomicEvent - Server "+IDServer);
        // START - READ UI EVENTS
        if ( Helpers.logCountAndReturn(eventUICursor, new StringBuilder("checkForUIEconomicEvent - events count "), "com.galdarix.galdarix.Manager.EventsManager.EventsManager") > 0 ) {

            IDEvent = Helpers.readFirstIntColumn(eventUICursor, "Event");
            IDEventUI = eventUICursor.getInt(eventUICursor.getColumnIndex("IDEventUI"));
            bundle = new Bundle();

            // Code 0 opens the day event screen and code 1 the fiscal-period screen; any other
            // code leaves the switch without a change and reaches the close and "" at the end.
            switch (IDEvent){
                case 0:
                    Helpers.logMixedValues("checkForUIEconomicEvent - Showing Event! Event ", IDEvent, " IDEventUI ", IDEventUI, "com.galdarix.galdarix.Manager.EventsManager.EventsManager");

                    //OPEN
                    bundle.putInt("EventType", IDEvent);
                    bundle.putInt("IDEventUI", IDEventUI);
                    bundle.putInt("Server", IDServer);
                    // The row is marked as showing before the activity starts, so a repeated check
                    // while the screen is open does not queue it again.
                    daoEvents.setEventShowing(IDEventUI);

                    intent = new Intent(context, EventDayActivity.class);
                    intent.putExtras(bundle);
                    // FLAG_ACTIVITY_NEW_TASK is required because the stored context is normally
                    // the application context, not an Activity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);

                    eventUICursor.close();
                    return result;
                case 1:

                    Helpers.logMixedValues("checkForUIEconomicEvent - Showing Event! Event ", IDEvent, " IDEventUI ", IDEventUI, "com.galdarix.galdarix.Manager.EventsManager.EventsManager");
                    Parameter = eventUICursor.getInt(eventUICursor.getColumnIndex("Parameter"));
                    // Parameter holds the fiscal period this row refers to.
                    boolean FiscalPeriodExist = daoMoney.FiscalPeriodExist(IDServer, Parameter);

                    // If the fiscal period already exists there is nothing to ask the player, so
                    // the row is marked shown with no screen and "" is returned.
                    if( FiscalPeriodExist ){

                        daoEvents.setEventShown(IDEventUI);
                        eventUICursor.close();
                        return "";
                    }

                    bundle.putInt("EventType", IDEvent);
                    bundle.putInt("IDEventUI", IDEventUI);
                    bundle.putInt("Server", IDServer);
                    daoEvents.setEventShowing(IDEventUI);

                    intent = new Intent(context, EventFiscalPeriodActivity.class);
                    intent.putExtras(bundle);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);

                    eventUICursor.close();
                    return result;
            }
        }
        // FINE - READ UI EVENTS

        eventUICursor.close();
        // Reached with no pending row or with an unhandled event code; both report that nothing
        // was shown.
        return "";
    }

    /**
     * Handles one pending rich-notification row. Code 2 is only marked shown; codes 4, 5 and 6
     * open a screen after marking the row as showing; code 9 shows the news text of an action in a
     * dialog. It returns result whenever a row was found, whatever its code, and "" when none was
     * found or when code 9 has no action data.
     */
    public String checkForRichNotification(Integer IDServer, String result, Activity activity){
        Intent intent;
        Bundle bundle;
        int IDEventUI;
        int IDEvent;
        int Parameter;

        // START - Check for general notification
        DAOEvents daoEvents = DAOEvents.get(context);
        Cursor eventUICursor = daoEvents.getRichNotificationsToShow(IDServer);

        // START - READ UI EVENTS
        if ( Helpers.logCountAndReturn(eventUICursor, new StringBuilder("checkForRichNotification - events count "), "com.galdarix.galdarix.Manager.EventsManager.EventsManager") > 0 ) {

            IDEvent = Helpers.readFirstIntColumn(eventUICursor, "Event");
            IDEventUI = eventUICursor.getInt(eventUICursor.getColumnIndex("IDEventUI"));
            // Parameter is read through readIntAndClose after the other two columns, so it must
            // stay the last read from this cursor.
            Parameter = Helpers.readIntAndClose(eventUICursor, "Parameter");

            bundle = new Bundle();
            Helpers.logMixedValues("checkForRichNotification - Showing Event! Event ", IDEvent, " IDEventUI ", IDEventUI, "com.galdarix.galdarix.Manager.EventsManager.EventsManager");
            bundle.putInt("EventType", IDEvent);
            bundle.putInt("IDEventUI", IDEventUI);

            switch (IDEvent){
                case 2:
                    daoEvents.setEventShown(IDEventUI);
                    break;

                case 6:
                    daoEvents.setEventShowing(IDEventUI);
                    intent = new Intent(context, GetMoreCashActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                    break;

                case 5:
                    daoEvents.setEventShowing(IDEventUI);
                    intent = new Intent(context, JoinNewServerActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                    break;

                case 4:
                    daoEvents.setEventShowing(IDEventUI);
                    intent = new Intent(context, JoinActivity.class);
                    // JoinActivity gets an extra "mood" value of 4 on top of the event type and
                    // id, which the other launches in this method do not add.
                    bundle.putInt("mood", 4);
                    intent.putExtras(bundle);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    break;

                case 9:

                    // Code 9 is marked shown before the data lookup, so a missing action still
                    // clears the row and is not retried.
                    daoEvents.setEventShown(IDEventUI);

                    // Leggo i dati dell'azione indicata dal parametro e li mostro
                    DAOActions daoActions = DAOActions.get(context);
                    // Parameter holds the action id whose stored data provides the news title and
                    // body.
                    String actionDatas = daoActions.getActionData(Parameter);

                    if( actionDatas == null )
                        return "";

                    ActionData actionData = ActionData.get(context);
                    String title = actionData.getNewsTitle(actionDatas);
                    String message = actionData.getNewsBody(actionDatas);

                    // The dialog is built on the passed Activity, not on the stored context,
                    // because a dialog needs an Activity window. The button only dismisses it;
                    // nothing else changes.
                    new AlertDialog.Builder(activity, R.style.AlertDialogTheme)
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .setTitle(title)
                            .setMessage(message)
                            .setPositiveButton(context.getString(R.string.Done), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            })
                            .show();
                    break;
            }

            return result;
        }
        // FINE - READ UI EVENTS

        eventUICursor.close();
        return "";
    }

    /**
     * Opens the awards detail screen for the first pending award row, after marking it as showing,
     * and returns result; with no pending row it closes the cursor and returns "".
     */
    public String checkForAwards(Integer IDServer, String result){
        Intent intent;
        Bundle bundle;
        int IDEventUI;
        int IDEvent;

        // START - Check for awards
        DAOEvents daoEvents = DAOEvents.get(context);
        Cursor eventUICursor = daoEvents.getAwardsToShow(IDServer);

        // START - READ UI EVENTS
        if ( Helpers.logCountAndReturn(eventUICursor, new StringBuilder("checkForAwards - events count "), "com.galdarix.galdarix.Manager.EventsManager.EventsManager") > 0 ) {

            IDEvent = Helpers.readFirstIntColumn(eventUICursor, "Event");
            IDEventUI = Helpers.readIntAndClose(eventUICursor, "IDEventUI");
            bundle = new Bundle();
            Helpers.logMixedValues("checkForAwards - Showing Event! Event ", IDEvent, " IDEventUI ", IDEventUI, "com.galdarix.galdarix.Manager.EventsManager.EventsManager");
            bundle.putInt("EventType", IDEvent);
            bundle.putInt("IDEventUI", IDEventUI);
            // Marking the row as showing before the launch keeps the same award from opening twice
            // while its screen is up.
            daoEvents.setEventShowing(IDEventUI);

            intent = new Intent(context, AwardsDetailActivity.class);
            intent.putExtras(bundle);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);

            return result;
        }
        // FINE - READ UI EVENTS

        eventUICursor.close();
        return "";
    }

    /**
     * Same flow as checkForAwards, with rows from getProductSoldRankingToShow and
     * ProductSoldRankingContent as the screen; the returned value tells the caller whether a
     * screen was opened.
     */
    public String checkForProductSoldRanking(Integer IDServer, String result){
        Intent intent;
        Bundle bundle;
        int IDEventUI;
        int IDEvent;

        // START - Check for product sold ranking
        DAOEvents daoEvents = DAOEvents.get(context);
        Cursor eventUICursor = daoEvents.getProductSoldRankingToShow(IDServer);

        // START - READ UI EVENTS
        if ( Helpers.logCountAndReturn(eventUICursor, new StringBuilder("checkForProductSoldRanking - events count "), "com.galdarix.galdarix.Manager.EventsManager.EventsManager") > 0 ) {
            IDEvent = Helpers.readFirstIntColumn(eventUICursor, "Event");
            IDEventUI = Helpers.readIntAndClose(eventUICursor, "IDEventUI");
            bundle = new Bundle();
            Helpers.logMixedValues("checkForProductSoldRanking - Showing Event! Event ", IDEvent, " IDEventUI ", IDEventUI, "com.galdarix.galdarix.Manager.EventsManager.EventsManager");
            bundle.putInt("EventType", IDEvent);
            bundle.putInt("IDEventUI", IDEventUI);
            daoEvents.setEventShowing(IDEventUI);

            intent = new Intent(context, ProductSoldRankingContent.class);
            intent.putExtras(bundle);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);

            return result;
        }
        // FINE - READ UI EVENTS

        eventUICursor.close();
        return "";
    }

    /**
     * Same flow as checkForAwards for the daily bonus: the first pending row is marked as showing,
     * DailyBonusContent is opened with its event type and id, and the caller's result is returned;
     * otherwise "".
     */
    public String checkForDailyBonus(Integer IDServer, String result){
        Intent intent;
        Bundle bundle;
        int IDEventUI;
        int IDEvent;

        // START - Check for daily bonus
        DAOEvents daoEvents = DAOEvents.get(context);
        Cursor eventUICursor = daoEvents.getDailyBonusToShow(IDServer);

        // START - READ UI EVENTS
        if ( Helpers.logCountAndReturn(eventUICursor, new StringBuilder("checkForDailyBonus - events count "), "com.galdarix.galdarix.Manager.EventsManager.EventsManager") > 0 ) {
            IDEvent = Helpers.readFirstIntColumn(eventUICursor, "Event");
            IDEventUI = Helpers.readIntAndClose(eventUICursor, "IDEventUI");
            bundle = new Bundle();
            Helpers.logMixedValues("checkForDailyBonus - Showing Event! Event ", IDEvent, " IDEventUI ", IDEventUI, "com.galdarix.galdarix.Manager.EventsManager.EventsManager");
            bundle.putInt("EventType", IDEvent);
            bundle.putInt("IDEventUI", IDEventUI);
            daoEvents.setEventShowing(IDEventUI);

            intent = new Intent(context, DailyBonusContent.class);
            intent.putExtras(bundle);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);

            return result;
        }
        // FINE - READ UI EVENTS

        eventUICursor.close();
        return "";
    }

    /*******************************
     * Queue Manager
     *******************************/

    public int decodeAwardToEvent(int Award){
        // Maps a stored award type to the event code used for titles and images. Types 2–8 give
        // the seven talent events, 10/11 the challenges, 13/12 the buyer and seller factory deals,
        // 14 trading raw, 1 special factories and 1001 market share. Any other value gives -1,
        // which getEventTitle turns into an empty title.
        int ret = -1;
        switch(Award){
            case 1:
                ret = EVENT_SPECIAL_FACTORIES;
                break;
            case 2:
                ret = EVENT_TALENT_EFFICIENCY;
                break;
            case 3:
                ret = EVENT_TALENT_QUALITY;
                break;
            case 4:
                ret = EVENT_TALENT_INNOVATION;
                break;
            case 5:
                ret = EVENT_TALENT_SOCIAL_RESPONSABILITY;
                break;
            case 6:
                ret = EVENT_TALENT_REPUTATION;
                break;
            case 7:
                ret = EVENT_TALENT_RISK;
                break;
            case 8:
                ret = EVENT_TALENT_LUCK;
                break;
            case 1001:
                ret = EVENT_MARKET_SHARE;
                break;
            case 10:
                ret = EVENT_CHALLENGES_SENT;
                break;
            case 11:
                ret = EVENT_CHALLENGES_RECEIVED;
                break;
            case 13:
                ret = EVENT_FACTORY_DEALS_BUYER;
                break;
            case 12:
                ret = EVENT_FACTORY_DEALS_SELLER;
                break;
            case 14:
                ret = EVENT_TRADING_RAW;
                break;
        }

        // -1 marks an award type with no event code.
        return ret;
    }

    /**
     * Reverse of decodeAwardToEvent, limited to detail events. Special factories and market share
     * have no entry here and give -1, so only the talent, challenge, factory-deal and trading-raw
     * codes map both ways.
     */
    public int decodeEventToAward(int Award){
        int ret = -1;
        switch(Award){
            case EVENT_TALENT_EFFICIENCY:
                ret = 2;
                break;
            case EVENT_TALENT_QUALITY:
                ret = 3;
                break;
            case EVENT_TALENT_INNOVATION:
                ret = 4;
                break;
            case EVENT_TALENT_SOCIAL_RESPONSABILITY:
                ret = 5;
                break;
            case EVENT_TALENT_REPUTATION:
                ret = 6;
                break;
            case EVENT_TALENT_RISK:
                ret = 7;
                break;
            case EVENT_TALENT_LUCK:
                ret = 8;
                break;
            case EVENT_CHALLENGES_SENT:
                ret = 10;
                break;
            case EVENT_CHALLENGES_RECEIVED:
                ret = 11;
                break;
            case EVENT_FACTORY_DEALS_BUYER:
                ret = 13;
                break;
            case EVENT_FACTORY_DEALS_SELLER:
                ret = 12;
                break;
            case EVENT_TRADING_RAW:
                ret = 14;
                break;
        }

        return ret;
    }

}
