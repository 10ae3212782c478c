/*
 * Runs a staged achievement event for one player, split into four groups: founding factories,
 * raising factory levels, raising store levels, and hiring and training staff. initEvent stores
 * one row per stage through DAOEventConstructions. Later, game actions call manageConstructions,
 * manageManagementHiring or manageManagementTraining, which move a stage from state 0 to 1.
 * giveBonus pays the reward and moves the stage from 1 to 2. The read methods turn those stored
 * states into summaries, stage lists, localized texts and Bonus objects for display. Instances
 * share only the context and dayOffset; every method fetches its DAO or manager again through the
 * static get(context) calls.
 */
package com.galdarix.galdarix.Manager.EventsManager;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.galdarix.galdarix.DAO.DAOEventConstructions;
import com.galdarix.galdarix.DAO.DAOFactories;
import com.galdarix.galdarix.DAO.DAOPeople;
import com.galdarix.galdarix.DAO.DAOUsers;
import com.galdarix.galdarix.Manager.Bonus.BonusAssetManager;
import com.galdarix.galdarix.Manager.Bonus.InventoryManager;
import com.galdarix.galdarix.Model.Bonus;
import com.galdarix.galdarix.Model.EventConstructions;
import com.galdarix.galdarix.Model.EventConstructionsSummary;
import com.galdarix.galdarix.R;
import com.galdarix.galdarix.Utilities.Utilities;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the stage catalogue as int constants plus the switch tables over them.
 * getStageRequirement, getBonus and getStageDescription must each cover a stage id for it to work,
 * and so must initEvent and the lists in manageConstructions; a stage missing from any of them
 * gets -1, a null bonus or a null text.
 */
public class EventConstructionsManager {
    /**
     * Application context taken from get(); used for string resources and for every DAO and
     * manager lookup.
     */
    public Context context;
    /**
     * Extra grace days added only in showEvent. With DAY_EVENT 14 and offset 1, isEvent turns
     * false after day 14 but showEvent stays true through day 15.
     */
    public int dayOffset = 1;
    /**
     * Group codes; initEvent passes the same values as literals 1 to 4 when creating rows, and the
     * DAO filters by them, so the literals and these constants must stay equal.
     */
    public static final int TYPE_CREATE_FACTORY = 1;
    public static final int TYPE_UPGRADE_FACTORY = 2;
    public static final int TYPE_UPGRADE_STORE = 3;
    public static final int TYPE_MANAGEMENT = 4;

    /**
     * Stage ids run without gaps from 1 to 53 across all groups, so each id names exactly one
     * stage and identifies it in the DAO without its group.
     */
    public static final int STAGE_CREATE_FACTORY_1 = 1;
    public static final int STAGE_CREATE_FACTORY_2 = 2;
    public static final int STAGE_CREATE_FACTORY_3 = 3;
    public static final int STAGE_CREATE_FACTORY_4 = 4;
    public static final int STAGE_CREATE_FACTORY_5 = 5;
    public static final int STAGE_CREATE_FACTORY_6 = 6;
    public static final int STAGE_CREATE_FACTORY_7 = 7;
    public static final int STAGE_CREATE_FACTORY_8 = 8;
    public static final int STAGE_CREATE_FACTORY_9 = 9;
    public static final int STAGE_CREATE_FACTORY_10 = 10;
    public static final int STAGE_CREATE_FACTORY_11 = 11;

    /**
     * Factory level stages 12 to 24; their requirements are factory levels, not counts.
     */
    public static final int STAGE_UPGRADE_FACTORY_1 = 12;
    public static final int STAGE_UPGRADE_FACTORY_2 = 13;
    public static final int STAGE_UPGRADE_FACTORY_3 = 14;
    public static final int STAGE_UPGRADE_FACTORY_4 = 15;
    public static final int STAGE_UPGRADE_FACTORY_5 = 16;
    public static final int STAGE_UPGRADE_FACTORY_6 = 17;
    public static final int STAGE_UPGRADE_FACTORY_7 = 18;
    public static final int STAGE_UPGRADE_FACTORY_8 = 19;
    public static final int STAGE_UPGRADE_FACTORY_9 = 20;
    public static final int STAGE_UPGRADE_FACTORY_10 = 21;
    public static final int STAGE_UPGRADE_FACTORY_11 = 22;
    public static final int STAGE_UPGRADE_FACTORY_12 = 23;
    public static final int STAGE_UPGRADE_FACTORY_13 = 24;


    /**
     * Store level stages 25 to 39, the longest group, reaching level 60.
     */
    public static final int STAGE_UPGRADE_STORE_1 = 25;
    public static final int STAGE_UPGRADE_STORE_2 = 26;
    public static final int STAGE_UPGRADE_STORE_3 = 27;
    public static final int STAGE_UPGRADE_STORE_4 = 28;
    public static final int STAGE_UPGRADE_STORE_5 = 29;
    public static final int STAGE_UPGRADE_STORE_6 = 30;
    public static final int STAGE_UPGRADE_STORE_7 = 31;
    public static final int STAGE_UPGRADE_STORE_8 = 32;
    public static final int STAGE_UPGRADE_STORE_9 = 33;
    public static final int STAGE_UPGRADE_STORE_10 = 34;
    public static final int STAGE_UPGRADE_STORE_11 = 35;
    public static final int STAGE_UPGRADE_STORE_12 = 36;
    public static final int STAGE_UPGRADE_STORE_13 = 37;
    public static final int STAGE_UPGRADE_STORE_14 = 38;
    public static final int STAGE_UPGRADE_STORE_15 = 39;

    /**
     * Hire stages; manageManagementHiring unlocks them by role codes 2, 3, 4 and 7 rather than by
     * a count.
     */
    public static final int STAGE_HIRE_MARKETING_OFFICER = 40;
    public static final int STAGE_HIRE_LOGISTIC_OFFICER = 41;
    public static final int STAGE_HIRE_OPERATING_OFFICER = 42;
    public static final int STAGE_HIRE_QUALITY_OFFICER = 43;

    /**
     * Training stages 44 to 53; manageManagementTraining unlocks them one per call.
     */
    public static final int STAGE_TRAIN_1 = 44;
    public static final int STAGE_TRAIN_2 = 45;
    public static final int STAGE_TRAIN_3 = 46;
    public static final int STAGE_TRAIN_4 = 47;
    public static final int STAGE_TRAIN_5 = 48;
    public static final int STAGE_TRAIN_6 = 49;
    public static final int STAGE_TRAIN_7 = 50;
    public static final int STAGE_TRAIN_8 = 51;
    public static final int STAGE_TRAIN_9 = 52;
    public static final int STAGE_TRAIN_10 = 53;

    /**
     * Event length in days, shared by getDateTimeEnd, isEvent and showEvent, so changing it moves
     * the end date and both visibility checks together.
     */
    public static final int DAY_EVENT = 14;

    public EventConstructionsManager(Context appContext) {
        context = appContext;
    }

    /**
     * Returns a fresh instance on every call; synchronized only serializes that construction.
     * Taking the application context keeps the instance from holding on to the caller's activity.
     */
    public static synchronized EventConstructionsManager get(Context c) {
        return new EventConstructionsManager(c.getApplicationContext());
    }

    /**
     * End time is the start plus DAY_EVENT days, computed by Utilities.addDay; the string format
     * is whatever that helper reads and writes.
     */
    public String getDateTimeEnd(String DateTimeStart){
        return Utilities.addDay(DateTimeStart, DAY_EVENT);
    }

    /**
     * Builds one summary per group in the order factory level, store level, management, factory
     * count, which differs from the numeric type order; callers that read the list by position
     * depend on this order. Each call to getEventConstructionSummary queries the DAO again, so the
     * summary rows are read four times.
     */
    public List<EventConstructionsSummary> getEventConstructions(int idUserExtra) {
        List<EventConstructionsSummary> EventConstructionsSummaryList = new ArrayList<EventConstructionsSummary>();
        EventConstructionsSummary summary = getEventConstructionSummary(idUserExtra, TYPE_UPGRADE_FACTORY);
        EventConstructionsSummaryList.add(summary);
        summary = getEventConstructionSummary(idUserExtra, TYPE_UPGRADE_STORE);
        EventConstructionsSummaryList.add(summary);
        summary = getEventConstructionSummary(idUserExtra, TYPE_MANAGEMENT);
        EventConstructionsSummaryList.add(summary);
        summary = getEventConstructionSummary(idUserExtra, TYPE_CREATE_FACTORY);
        EventConstructionsSummaryList.add(summary);
        return EventConstructionsSummaryList;
    }

    /**
     * Counts the group's stages by state from the DAO summary rows and packs them with the group's
     * texts. Example: 2 rows in state 1, 5 in state 2 and 6 in state 0 give totTake 2, totComplete
     * 5, totActive 6 and totAll 13. The result then reports 5 of 13 completed, with bTake true
     * because a reward is waiting.
     */
    public EventConstructionsSummary getEventConstructionSummary(int idUserExtra, int type) {
        EventConstructionsSummary summary = null;
        DAOEventConstructions daoEventConstructions = DAOEventConstructions.get(context);
        int totTake = 0;
        boolean bTake = false;
        // Each summary row carries a type, a state and the number of stages in that type and
        // state; all types for the user come back at once and are filtered below.
        List<EventConstructionsSummary> summaryList = daoEventConstructions.getSummary(idUserExtra);
        // state 1: reward to take, 2: completed, 0: not reached yet
        summary = getSummaryByTypeAndState(summaryList, type, 1);
        if (summary != null) {
            // A missing row or a zero count leaves totTake at 0 and bTake false, so the claim flag
            // depends only on at least one stage in state 1.
            if (summary.getCount() > 0) {
                totTake = summary.getCount();
                bTake = true;
            }
        }
        // Completed stages for the group; this is the progress numerator passed to the
        // constructor.
        int totComplete = 0;
        summary = getSummaryByTypeAndState(summaryList, type, 2);
        if (summary != null) {
            if (summary.getCount() > 0)
                totComplete = summary.getCount();
        }
        // Stages not reached yet; they count toward the total only.
        int  totActive = 0;
        summary = getSummaryByTypeAndState(summaryList, type, 0);
        if (summary != null) {
            if (summary.getCount() > 0)
                totActive = summary.getCount();
        }
        // Total stages of the group, as long as every stored state is 0, 1 or 2; rows in any other
        // state would be left out of this sum.
        int totAll =  totTake + totComplete + totActive;
        Log.d("com.galdarix.galdarix.Manager.EventsManager.EventConstructionsManager", "getEventConstructionSummary Total " + totAll);
        Log.d("com.galdarix.galdarix.Manager.EventsManager.EventConstructionsManager", "getEventConstructionSummary ToTake " + totTake);
        Log.d("com.galdarix.galdarix.Manager.EventsManager.EventConstructionsManager", "getEventConstructionSummary Completed " + totComplete);
        Log.d("com.galdarix.galdarix.Manager.EventsManager.EventConstructionsManager", "getEventConstructionSummary Active " + totActive);
        // Description and hint come from the type switches below; hintMore is always the empty
        // string from getBlankText.
        String descr = getDescription(type);
        String more = "";
        String descrMore = "";
        String hint = getHint(type);
        String hintMore = getBlankText();
        // Sets a short key per group and a text naming the reward kinds. Management joins two
        // resource strings with a comma; an unknown type keeps both empty.
        switch (type) {
            case TYPE_CREATE_FACTORY:
                more = "newfactory";
                descrMore = context.getString(R.string.Gold);
                break;
            case TYPE_UPGRADE_FACTORY:
                more = "upgradefactory";
                descrMore = context.getString(R.string.BonusSpeedUp);
                break;
            case TYPE_UPGRADE_STORE:
                more = "upgradestore";
                descrMore = context.getString(R.string.BonusSpeedUp);
                break;
            case TYPE_MANAGEMENT:
                more = "manageboard";
                StringBuilder sb = new StringBuilder();
                sb.append(context.getString(R.string.BonusSpeedUp)).append(", ");
                descrMore = sb.append(context.getString(R.string.Cash)).toString();
                break;
            default:
                break;
        }
        // Argument order puts completed before total; swapping them would invert the progress
        // shown.
        summary = new EventConstructionsSummary(idUserExtra, type, totComplete, totAll, descr, more, hint, hintMore, descrMore, bTake);
        return summary;
    }

    /**
     * Maps a group code to its title resource; any other code yields the empty string rather than
     * null.
     */
    public String getDescription(int type) {
        String descr = "";
        switch (type) {
            case TYPE_CREATE_FACTORY:
                descr = context.getString(R.string.EventEarlyStageStage1);
                break;
            case TYPE_UPGRADE_FACTORY:
                descr = context.getString(R.string.EventEarlyStageStage2);
                break;
            case TYPE_UPGRADE_STORE:
                descr = context.getString(R.string.EventEarlyStageStage3);
                break;
            case TYPE_MANAGEMENT:
                descr = context.getString(R.string.EventEarlyStageStage4);
                break;
            default:
                break;

        }
        return descr;
    }
    /**
     * Same mapping as getDescription but to the hint resources; unknown codes give the empty
     * string.
     */
    public String getHint(int type) {
        String descr = "";
        switch (type) {
            case TYPE_CREATE_FACTORY:
                descr = context.getString(R.string.EventEarlyStageStageHint1);
                break;
            case TYPE_UPGRADE_FACTORY:
                descr = context.getString(R.string.EventEarlyStageStageHint2);
                break;
            case TYPE_UPGRADE_STORE:
                descr = context.getString(R.string.EventEarlyStageStageHint3);
                break;
            case TYPE_MANAGEMENT:
                descr = context.getString(R.string.EventEarlyStageStageHint4);
                break;
            default:
                break;

        }
        return descr;
    }
    /**
     * Always returns the empty string; used as the hintMore value of every summary.
     */
    public final String getBlankText() {
        String descr = "";
        return descr;
    }
    /**
     * Linear scan returning the first row that matches both type and state. If several rows match,
     * the later ones are ignored. Returns null when nothing matches, which is why
     * getEventConstructionSummary null-checks every result.
     */
    public final EventConstructionsSummary getSummaryByTypeAndState(List<EventConstructionsSummary> summaryList, int type, int state) {
        Log.d("com.galdarix.galdarix.Manager.EventsManager.EventConstructionsManager", "getSummaryByTypeAndState Start Type " + type + " State " + state);
        EventConstructionsSummary summary = null;
        // The explicit null return after the loop matters because the loop variable still holds
        // the last row examined.
        for (int i = 0; i < summaryList.size(); i++) {
            summary = summaryList.get(i);
            if (summary.getType() == type) {
                if (summary.getState() == state) {
                        Log.d("com.galdarix.galdarix.Manager.EventsManager.EventConstructionsManager", "getSummaryByTypeAndState count " + summary.getCount());
                    return summary;
                }
            }
        }
        return null;
    }
    /**
     * Lists the group's stages in three passes by state: 1 first, then 0, then 2. Rewards waiting
     * to be claimed therefore lead, completed stages trail, and the order inside each pass is the
     * DAO cursor order. Each entry gets its reward from getBonus.
     */
    public List<EventConstructions> getEventConstructionsByType(int idUserExtra, int type) {
        List<EventConstructions> constructionsList = new ArrayList<EventConstructions>();
        DAOEventConstructions daoEventConstructions = DAOEventConstructions.get(context);
        Cursor c = daoEventConstructions.getStagesByState(idUserExtra, type, 1);
        while (c.moveToNext()) {
            // Reads the columns by the names "Stage" and "State"; a renamed column would give
            // getColumnIndex -1 and break the read.
            int stage = c.getInt(c.getColumnIndex("Stage"));
            int state = c.getInt(c.getColumnIndex("State"));
            EventConstructions construction = new EventConstructions(idUserExtra, stage, state, getBonus(idUserExtra, stage));
            constructionsList.add(construction);
        }
        // Each cursor is closed before c is reassigned; reassigning first would leave the earlier
        // cursor open.
        c.close();
        // Second pass: stages not reached yet.
        c = daoEventConstructions.getStagesByState(idUserExtra, type, 0);
        while (c.moveToNext()) {
            int stage = c.getInt(c.getColumnIndex("Stage"));
            int state = c.getInt(c.getColumnIndex("State"));
            EventConstructions construction = new EventConstructions(idUserExtra, stage, state, getBonus(idUserExtra, stage));
            constructionsList.add(construction);
        }
        c.close();
        // Last pass: completed stages.
        c = daoEventConstructions.getStagesByState(idUserExtra, type, 2);
        while (c.moveToNext()) {
            int stage = c.getInt(c.getColumnIndex("Stage"));
            int state = c.getInt(c.getColumnIndex("State"));
            EventConstructions construction = new EventConstructions(idUserExtra, stage, state, getBonus(idUserExtra, stage));
            constructionsList.add(construction);
        }
        c.close();
        return constructionsList;
    }
    /**
     * Builds the visible label of a stage from resources and its requirement. Example:
     * STAGE_CREATE_FACTORY_6 gives StartFactory, then " 10", then the plural factories text.
     * Stages with no case, such as -1, return null because descr starts as null and the switch has
     * no default.
     */
    public String getStageDescription(int stage) {
        String descr = null;
        // Fetched on every call but used only by the four hire cases.
        DAOPeople daoPeople = DAOPeople.get(context);
        switch (stage) {
            // The first creation stage uses the singular word because its requirement is 1; all
            // the others need 2 or more, so they use the plural.
            case STAGE_CREATE_FACTORY_1:
                descr = context.getString(R.string.StartFactory);
                descr = descr + " " + getStageRequirement(stage);
                descr = descr + " " + context.getString(R.string.factory);
                break;
            case STAGE_CREATE_FACTORY_2:
            case STAGE_CREATE_FACTORY_3:
            case STAGE_CREATE_FACTORY_4:
            case STAGE_CREATE_FACTORY_5:
            case STAGE_CREATE_FACTORY_6:
            case STAGE_CREATE_FACTORY_7:
            case STAGE_CREATE_FACTORY_8:
            case STAGE_CREATE_FACTORY_9:
            case STAGE_CREATE_FACTORY_10:
            case STAGE_CREATE_FACTORY_11:
                descr = context.getString(R.string.StartFactory);
                descr = descr + " " + getStageRequirement(stage);
                descr = descr + " " + context.getString(R.string.factories);
                break;
            // Factory level stages read as Upgrade, AtLevel and the target level, for example
            // level 15 for STAGE_UPGRADE_FACTORY_6.
            case STAGE_UPGRADE_FACTORY_1:
            case STAGE_UPGRADE_FACTORY_2:
            case STAGE_UPGRADE_FACTORY_3:
            case STAGE_UPGRADE_FACTORY_4:
            case STAGE_UPGRADE_FACTORY_5:
            case STAGE_UPGRADE_FACTORY_6:
            case STAGE_UPGRADE_FACTORY_7:
            case STAGE_UPGRADE_FACTORY_8:
            case STAGE_UPGRADE_FACTORY_9:
            case STAGE_UPGRADE_FACTORY_10:
            case STAGE_UPGRADE_FACTORY_11:
            case STAGE_UPGRADE_FACTORY_12:
            case STAGE_UPGRADE_FACTORY_13:
                descr = context.getString(R.string.Upgrade);
                descr = descr + " " + context.getString(R.string.AtLevel);
                descr = descr + " " + getStageRequirement(stage);
                break;
            // Store stages use the same wording as factory stages; only the level comes from a
            // different row of getStageRequirement.
            case STAGE_UPGRADE_STORE_1:
            case STAGE_UPGRADE_STORE_2:
            case STAGE_UPGRADE_STORE_3:
            case STAGE_UPGRADE_STORE_4:
            case STAGE_UPGRADE_STORE_5:
            case STAGE_UPGRADE_STORE_6:
            case STAGE_UPGRADE_STORE_7:
            case STAGE_UPGRADE_STORE_8:
            case STAGE_UPGRADE_STORE_9:
            case STAGE_UPGRADE_STORE_10:
            case STAGE_UPGRADE_STORE_11:
            case STAGE_UPGRADE_STORE_12:
            case STAGE_UPGRADE_STORE_13:
            case STAGE_UPGRADE_STORE_14:
            case STAGE_UPGRADE_STORE_15:
                descr = context.getString(R.string.Upgrade);
                descr = descr + " " + context.getString(R.string.AtLevel);
                descr = descr + " " + getStageRequirement(stage);
                break;
            // Role codes 2, 3, 4 and 7 are the same codes that manageManagementHiring maps to
            // these stages, so the role named in the label matches the role that unlocks it.
            case STAGE_HIRE_MARKETING_OFFICER:
                descr = context.getString(R.string.Hire) + " "  + daoPeople.getRoleDescription(2);
                break;
            case STAGE_HIRE_LOGISTIC_OFFICER:
                descr = context.getString(R.string.Hire) + " "  + daoPeople.getRoleDescription(3);
                break;
            case STAGE_HIRE_OPERATING_OFFICER:
                descr = context.getString(R.string.Hire) + " "  + daoPeople.getRoleDescription(4);
                break;
            case STAGE_HIRE_QUALITY_OFFICER:
                descr = context.getString(R.string.Hire) + " "  + daoPeople.getRoleDescription(7);
                break;
            // Training labels append a literal multiplier from x1 to x10 taken from the stage
            // position; getStageRequirement returns 1 for all of them, so the multiplier does not
            // come from that value.
            case STAGE_TRAIN_1:
                descr = context.getString(R.string.TrainingStart) + " x1";
                break;
            case STAGE_TRAIN_2:
                descr = context.getString(R.string.TrainingStart) + " x2";
                break;
            case STAGE_TRAIN_3:
                descr = context.getString(R.string.TrainingStart) + " x3";
                break;
            case STAGE_TRAIN_4:
                descr = context.getString(R.string.TrainingStart) + " x4";
                break;
            case STAGE_TRAIN_5:
                descr = context.getString(R.string.TrainingStart) + " x5";
                break;
            case STAGE_TRAIN_6:
                descr = context.getString(R.string.TrainingStart) + " x6";
                break;
            case STAGE_TRAIN_7:
                descr = context.getString(R.string.TrainingStart) + " x7";
                break;
            case STAGE_TRAIN_8:
                descr = context.getString(R.string.TrainingStart) + " x8";
                break;
            case STAGE_TRAIN_9:
                descr = context.getString(R.string.TrainingStart) + " x9";
                break;
            case STAGE_TRAIN_10:
                descr = context.getString(R.string.TrainingStart) + " x10";
                break;
        }
        return descr;
    }
    /**
     * Returns the count or level that unlocks a stage in manageConstructions, or -1 for an unknown
     * stage. Creation needs 1 to 5 factories, then 10 to 60 in steps of 10. Factory levels go 2 to
     * 5, then 10 to 50 in steps of 5. Store levels go the same way up to 60. Every management
     * stage returns 1.
     */
    public final int getStageRequirement(int stage) {
        int req = -1;
        switch (stage) {
            case STAGE_CREATE_FACTORY_1:
                req = 1;
                break;
            case STAGE_CREATE_FACTORY_2:
                req = 2;
                break;
            case STAGE_CREATE_FACTORY_3:
                req = 3;
                break;
            case STAGE_CREATE_FACTORY_4:
                req = 4;
                break;
            case STAGE_CREATE_FACTORY_5:
                req = 5;
                break;
            case STAGE_CREATE_FACTORY_6:
                req = 10;
                break;
            case STAGE_CREATE_FACTORY_7:
                req = 20;
                break;
            case STAGE_CREATE_FACTORY_8:
                req = 30;
                break;
            case STAGE_CREATE_FACTORY_9:
                req = 40;
                break;
            case STAGE_CREATE_FACTORY_10:
                req = 50;
                break;
            case STAGE_CREATE_FACTORY_11:
                req = 60;
                break;

            // Thresholds within each group are distinct and rise with the stage id, which lets
            // manageConstructions stop at the first match.
            case STAGE_UPGRADE_FACTORY_1:
                req = 2;
                break;
            case STAGE_UPGRADE_FACTORY_2:
                req = 3;
                break;
            case STAGE_UPGRADE_FACTORY_3:
                req = 4;
                break;
            case STAGE_UPGRADE_FACTORY_4:
                req = 5;
                break;
            case STAGE_UPGRADE_FACTORY_5:
                req = 10;
                break;
            case STAGE_UPGRADE_FACTORY_6:
                req = 15;
                break;
            case STAGE_UPGRADE_FACTORY_7:
                req = 20;
                break;
            case STAGE_UPGRADE_FACTORY_8:
                req = 25;
                break;
            case STAGE_UPGRADE_FACTORY_9:
                req = 30;
                break;
            case STAGE_UPGRADE_FACTORY_10:
                req = 35;
                break;
            case STAGE_UPGRADE_FACTORY_11:
                req = 40;
                break;
            case STAGE_UPGRADE_FACTORY_12:
                req = 45;
                break;
            case STAGE_UPGRADE_FACTORY_13:
                req = 50;
                break;
            case STAGE_UPGRADE_STORE_1:
                req = 2;
                break;
            case STAGE_UPGRADE_STORE_2:
                req = 3;
                break;
            case STAGE_UPGRADE_STORE_3:
                req = 4;
                break;
            case STAGE_UPGRADE_STORE_4:
                req = 5;
                break;
            case STAGE_UPGRADE_STORE_5:
                req = 10;
                break;
            case STAGE_UPGRADE_STORE_6:
                req = 15;
                break;
            case STAGE_UPGRADE_STORE_7:
                req = 20;
                break;
            case STAGE_UPGRADE_STORE_8:
                req = 25;
                break;
            case STAGE_UPGRADE_STORE_9:
                req = 30;
                break;
            case STAGE_UPGRADE_STORE_10:
                req = 35;
                break;
            case STAGE_UPGRADE_STORE_11:
                req = 40;
                break;
            case STAGE_UPGRADE_STORE_12:
                req = 45;
                break;
            case STAGE_UPGRADE_STORE_13:
                req = 50;
                break;
            case STAGE_UPGRADE_STORE_14:
                req = 55;
                break;
            case STAGE_UPGRADE_STORE_15:
                req = 60;
                break;
            // Hire and training stages all share 1, so when manageConstructions is called for
            // TYPE_MANAGEMENT with a count of 1, it unlocks whichever of them is first in list
            // order and still at state 0.
            case STAGE_HIRE_MARKETING_OFFICER:
                req = 1;
                break;
            case STAGE_HIRE_LOGISTIC_OFFICER:
                req = 1;
                break;
            case STAGE_HIRE_OPERATING_OFFICER:
                req = 1;
                break;
            case STAGE_HIRE_QUALITY_OFFICER:
                req = 1;
                break;
            case STAGE_TRAIN_1:
                req = 1;
                break;
            case STAGE_TRAIN_2:
                req = 1;
                break;
            case STAGE_TRAIN_3:
                req = 1;
                break;
            case STAGE_TRAIN_4:
                req = 1;
                break;
            case STAGE_TRAIN_5:
                req = 1;
                break;
            case STAGE_TRAIN_6:
                req = 1;
                break;
            case STAGE_TRAIN_7:
                req = 1;
                break;
            case STAGE_TRAIN_8:
                req = 1;
                break;
            case STAGE_TRAIN_9:
                req = 1;
                break;
            case STAGE_TRAIN_10:
                req = 1;
                break;
        }
        return req;
    }
    /**
     * Builds the reward for a stage. The two numbers after the user id are passed to both
     * bonusAssetManager calls, so the picture and the text always match the reward pair. The last
     * argument is the per-stage amount, and it grows with the stage. An unknown stage returns
     * null, which getEventConstructionsByType then passes into EventConstructions.
     */
    public Bonus getBonus(int id_user_extra, int stage) {
        Bonus bonus = null;
        BonusAssetManager bonusAssetManager = BonusAssetManager.get(context);
        switch (stage) {
            case STAGE_CREATE_FACTORY_1:
                // Creation stages share one reward pair; the amount rises from 100 to 500, then
                // from 1000 to 6000.
                bonus = new Bonus(id_user_extra, 21, 1, bonusAssetManager.getImage(21, 1), bonusAssetManager.getExtendedDescription(21, 1), 0, 100);
                break;
            case STAGE_CREATE_FACTORY_2:
                bonus = new Bonus(id_user_extra, 21, 1, bonusAssetManager.getImage(21, 1), bonusAssetManager.getExtendedDescription(21, 1), 0, 200);
                break;
            case STAGE_CREATE_FACTORY_3:
                bonus = new Bonus(id_user_extra, 21, 1, bonusAssetManager.getImage(21, 1), bonusAssetManager.getExtendedDescription(21, 1), 0, 300);
                break;
            case STAGE_CREATE_FACTORY_4:
                bonus = new Bonus(id_user_extra, 21, 1, bonusAssetManager.getImage(21, 1), bonusAssetManager.getExtendedDescription(21, 1), 0, 400);
                break;
            case STAGE_CREATE_FACTORY_5:
                bonus = new Bonus(id_user_extra, 21, 1, bonusAssetManager.getImage(21, 1), bonusAssetManager.getExtendedDescription(21, 1), 0, 500);
                break;
            case STAGE_CREATE_FACTORY_6:
                bonus = new Bonus(id_user_extra, 21, 1, bonusAssetManager.getImage(21, 1), bonusAssetManager.getExtendedDescription(21, 1), 0, 1000);
                break;
            case STAGE_CREATE_FACTORY_7:
                bonus = new Bonus(id_user_extra, 21, 1, bonusAssetManager.getImage(21, 1), bonusAssetManager.getExtendedDescription(21, 1), 0, 2000);
                break;
            case STAGE_CREATE_FACTORY_8:
                bonus = new Bonus(id_user_extra, 21, 1, bonusAssetManager.getImage(21, 1), bonusAssetManager.getExtendedDescription(21, 1), 0, 3000);
                break;
            case STAGE_CREATE_FACTORY_9:
                bonus = new Bonus(id_user_extra, 21, 1, bonusAssetManager.getImage(21, 1), bonusAssetManager.getExtendedDescription(21, 1), 0, 4000);
                break;
            case STAGE_CREATE_FACTORY_10:
                bonus = new Bonus(id_user_extra, 21, 1, bonusAssetManager.getImage(21, 1), bonusAssetManager.getExtendedDescription(21, 1), 0, 5000);
                break;
            case STAGE_CREATE_FACTORY_11:
                bonus = new Bonus(id_user_extra, 21, 1, bonusAssetManager.getImage(21, 1), bonusAssetManager.getExtendedDescription(21, 1), 0, 6000);
                break;

            // Factory level rewards use a second pair and climb from 20 to 11000.
            case STAGE_UPGRADE_FACTORY_1:
                bonus = new Bonus(id_user_extra, 1, 1, bonusAssetManager.getImage(1, 1), bonusAssetManager.getExtendedDescription(1, 1), 0, 20);
                break;
            case STAGE_UPGRADE_FACTORY_2:
                bonus = new Bonus(id_user_extra, 1, 1, bonusAssetManager.getImage(1, 1), bonusAssetManager.getExtendedDescription(1, 1), 0, 30);
                break;
            case STAGE_UPGRADE_FACTORY_3:
                bonus = new Bonus(id_user_extra, 1, 1, bonusAssetManager.getImage(1, 1), bonusAssetManager.getExtendedDescription(1, 1), 0, 40);
                break;
            case STAGE_UPGRADE_FACTORY_4:
                bonus = new Bonus(id_user_extra, 1, 1, bonusAssetManager.getImage(1, 1), bonusAssetManager.getExtendedDescription(1, 1), 0, 50);
                break;
            case STAGE_UPGRADE_FACTORY_5:
                bonus = new Bonus(id_user_extra, 1, 1, bonusAssetManager.getImage(1, 1), bonusAssetManager.getExtendedDescription(1, 1), 0, 100);
                break;
            case STAGE_UPGRADE_FACTORY_6:
                bonus = new Bonus(id_user_extra, 1, 1, bonusAssetManager.getImage(1, 1), bonusAssetManager.getExtendedDescription(1, 1), 0, 300);
                break;
            case STAGE_UPGRADE_FACTORY_7:
                bonus = new Bonus(id_user_extra, 1, 1, bonusAssetManager.getImage(1, 1), bonusAssetManager.getExtendedDescription(1, 1), 0, 600);
                break;
            case STAGE_UPGRADE_FACTORY_8:
                bonus = new Bonus(id_user_extra, 1, 1, bonusAssetManager.getImage(1, 1), bonusAssetManager.getExtendedDescription(1, 1), 0, 1000);
                break;
            case STAGE_UPGRADE_FACTORY_9:
                bonus = new Bonus(id_user_extra, 1, 1, bonusAssetManager.getImage(1, 1), bonusAssetManager.getExtendedDescription(1, 1), 0, 3000);
                break;
            case STAGE_UPGRADE_FACTORY_10:
                bonus = new Bonus(id_user_extra, 1, 1, bonusAssetManager.getImage(1, 1), bonusAssetManager.getExtendedDescription(1, 1), 0, 5000);
                break;
            case STAGE_UPGRADE_FACTORY_11:
                bonus = new Bonus(id_user_extra, 1, 1, bonusAssetManager.getImage(1, 1), bonusAssetManager.getExtendedDescription(1, 1), 0, 7000);
                break;
            case STAGE_UPGRADE_FACTORY_12:
                bonus = new Bonus(id_user_extra, 1, 1, bonusAssetManager.getImage(1, 1), bonusAssetManager.getExtendedDescription(1, 1), 0, 9000);
                break;
            case STAGE_UPGRADE_FACTORY_13:
                bonus = new Bonus(id_user_extra, 1, 1, bonusAssetManager.getImage(1, 1), bonusAssetManager.getExtendedDescription(1, 1), 0, 11000);
                break;
            // Store rewards use the same pair as factory levels but smaller early amounts, from 10
            // up to 11000 at level 60.
            case STAGE_UPGRADE_STORE_1:
                bonus = new Bonus(id_user_extra, 1, 1, bonusAssetManager.getImage(1, 1), bonusAssetManager.getExtendedDescription(1, 1), 0, 10);
                break;
            case STAGE_UPGRADE_STORE_2:
                bonus = new Bonus(id_user_extra, 1, 1, bonusAssetManager.getImage(1, 1), bonusAssetManager.getExtendedDescription(1, 1), 0, 15);
                break;
            case STAGE_UPGRADE_STORE_3:
                bonus = new Bonus(id_user_extra, 1, 1, bonusAssetManager.getImage(1, 1), bonusAssetManager.getExtendedDescription(1, 1), 0, 20);
                break;
            case STAGE_UPGRADE_STORE_4:
                bonus = new Bonus(id_user_extra, 1, 1, bonusAssetManager.getImage(1, 1), bonusAssetManager.getExtendedDescription(1, 1), 0, 25);
                break;
            case STAGE_UPGRADE_STORE_5:
                bonus = new Bonus(id_user_extra, 1, 1, bonusAssetManager.getImage(1, 1), bonusAssetManager.getExtendedDescription(1, 1), 0, 50);
                break;
            case STAGE_UPGRADE_STORE_6:
                bonus = new Bonus(id_user_extra, 1, 1, bonusAssetManager.getImage(1, 1), bonusAssetManager.getExtendedDescription(1, 1), 0, 200);
                break;
            case STAGE_UPGRADE_STORE_7:
                bonus = new Bonus(id_user_extra, 1, 1, bonusAssetManager.getImage(1, 1), bonusAssetManager.getExtendedDescription(1, 1), 0, 400);
                break;
            case STAGE_UPGRADE_STORE_8:
                bonus = new Bonus(id_user_extra, 1, 1, bonusAssetManager.getImage(1, 1), bonusAssetManager.getExtendedDescription(1, 1), 0, 600);
                break;
            case STAGE_UPGRADE_STORE_9:
                bonus = new Bonus(id_user_extra, 1, 1, bonusAssetManager.getImage(1, 1), bonusAssetManager.getExtendedDescription(1, 1), 0, 800);
                break;
            case STAGE_UPGRADE_STORE_10:
                bonus = new Bonus(id_user_extra, 1, 1, bonusAssetManager.getImage(1, 1), bonusAssetManager.getExtendedDescription(1, 1), 0, 1000);
                break;
            case STAGE_UPGRADE_STORE_11:
                bonus = new Bonus(id_user_extra, 1, 1, bonusAssetManager.getImage(1, 1), bonusAssetManager.getExtendedDescription(1, 1), 0, 3000);
                break;
            case STAGE_UPGRADE_STORE_12:
                bonus = new Bonus(id_user_extra, 1, 1, bonusAssetManager.getImage(1, 1), bonusAssetManager.getExtendedDescription(1, 1), 0, 5000);
                break;
            case STAGE_UPGRADE_STORE_13:
                bonus = new Bonus(id_user_extra, 1, 1, bonusAssetManager.getImage(1, 1), bonusAssetManager.getExtendedDescription(1, 1), 0, 7000);
                break;
            case STAGE_UPGRADE_STORE_14:
                bonus = new Bonus(id_user_extra, 1, 1, bonusAssetManager.getImage(1, 1), bonusAssetManager.getExtendedDescription(1, 1), 0, 9000);
                break;
            case STAGE_UPGRADE_STORE_15:
                bonus = new Bonus(id_user_extra, 1, 1, bonusAssetManager.getImage(1, 1), bonusAssetManager.getExtendedDescription(1, 1), 0, 11000);
                break;
            // Every hire stage gives the same amount, 100.
            case STAGE_HIRE_MARKETING_OFFICER:
                bonus = new Bonus(id_user_extra, 1, 1, bonusAssetManager.getImage(1, 1), bonusAssetManager.getExtendedDescription(1, 1), 0, 100);
                break;
            case STAGE_HIRE_LOGISTIC_OFFICER:
                bonus = new Bonus(id_user_extra, 1, 1, bonusAssetManager.getImage(1, 1), bonusAssetManager.getExtendedDescription(1, 1), 0, 100);
                break;
            case STAGE_HIRE_OPERATING_OFFICER:
                bonus = new Bonus(id_user_extra, 1, 1, bonusAssetManager.getImage(1, 1), bonusAssetManager.getExtendedDescription(1, 1), 0, 100);
                break;
            case STAGE_HIRE_QUALITY_OFFICER:
                bonus = new Bonus(id_user_extra, 1, 1, bonusAssetManager.getImage(1, 1), bonusAssetManager.getExtendedDescription(1, 1), 0, 100);
                break;
            // Training uses a third pair; the amount is 1 for the first five stages and 2 for the
            // last five.
            case STAGE_TRAIN_1:
                bonus = new Bonus(id_user_extra, 17, 1, bonusAssetManager.getImage(17, 1), bonusAssetManager.getExtendedDescription(17, 1), 0, 1);
                break;
            case STAGE_TRAIN_2:
                bonus = new Bonus(id_user_extra, 17, 1, bonusAssetManager.getImage(17, 1), bonusAssetManager.getExtendedDescription(17, 1), 0, 1);
                break;
            case STAGE_TRAIN_3:
                bonus = new Bonus(id_user_extra, 17, 1, bonusAssetManager.getImage(17, 1), bonusAssetManager.getExtendedDescription(17, 1), 0, 1);
                break;
            case STAGE_TRAIN_4:
                bonus = new Bonus(id_user_extra, 17, 1, bonusAssetManager.getImage(17, 1), bonusAssetManager.getExtendedDescription(17, 1), 0, 1);
                break;
            case STAGE_TRAIN_5:
                bonus = new Bonus(id_user_extra, 17, 1, bonusAssetManager.getImage(17, 1), bonusAssetManager.getExtendedDescription(17, 1), 0, 1);
                break;
            case STAGE_TRAIN_6:
                bonus = new Bonus(id_user_extra, 17, 1, bonusAssetManager.getImage(17, 1), bonusAssetManager.getExtendedDescription(17, 1), 0, 2);
                break;
            case STAGE_TRAIN_7:
                bonus = new Bonus(id_user_extra, 17, 1, bonusAssetManager.getImage(17, 1), bonusAssetManager.getExtendedDescription(17, 1), 0, 2);
                break;
            case STAGE_TRAIN_8:
                bonus = new Bonus(id_user_extra, 17, 1, bonusAssetManager.getImage(17, 1), bonusAssetManager.getExtendedDescription(17, 1), 0, 2);
                break;
            case STAGE_TRAIN_9:
                bonus = new Bonus(id_user_extra, 17, 1, bonusAssetManager.getImage(17, 1), bonusAssetManager.getExtendedDescription(17, 1), 0, 2);
                break;
            case STAGE_TRAIN_10:
                bonus = new Bonus(id_user_extra, 17, 1, bonusAssetManager.getImage(17, 1), bonusAssetManager.getExtendedDescription(17, 1), 0, 2);
                break;
        }
        return bonus;
    }
    /**
     * Unlocks at most one stage of a group when a count reaches a threshold. For
     * TYPE_CREATE_FACTORY the factories argument is replaced by the stored factory count; other
     * groups use the value given, such as a new level. Example: reaching level 10 with
     * TYPE_UPGRADE_FACTORY matches STAGE_UPGRADE_FACTORY_5 and moves it from 0 to 1. Only an exact
     * match unlocks a stage, so a count that steps over a threshold, say from 4 to 6 factories,
     * leaves the stage for 5 at state 0.
     */
    public void manageConstructions(int id_user_extra, int type, int factories) {
        Log.d("com.galdarix.galdarix.Manager.EventsManager.EventConstructionsManager", "manageConstructions Type " + type);
        int totFactories = factories;
        if (type == TYPE_CREATE_FACTORY) {
            DAOFactories daoFactories = DAOFactories.get(context);
            // The factory count is the row count of the getAllFactories cursor; the cursor is
            // closed right after it is read.
            Cursor c = daoFactories.getAllFactories(id_user_extra, false);
            totFactories = c.getCount();
            c.close();
        }
        // Starts at -1 and is reassigned on every loop pass; it holds no result after the loop.
        int stage = -1;
        // Lists the group's stages in ascending threshold order; an unknown type leaves the list
        // empty and the method does nothing.
        List<Integer> stages = new ArrayList<>();
        switch (type) {
            case TYPE_CREATE_FACTORY:
                stages.add(STAGE_CREATE_FACTORY_1);
                stages.add(STAGE_CREATE_FACTORY_2);
                stages.add(STAGE_CREATE_FACTORY_3);
                stages.add(STAGE_CREATE_FACTORY_4);
                stages.add(STAGE_CREATE_FACTORY_5);
                stages.add(STAGE_CREATE_FACTORY_6);
                stages.add(STAGE_CREATE_FACTORY_7);
                stages.add(STAGE_CREATE_FACTORY_8);
                stages.add(STAGE_CREATE_FACTORY_9);
                stages.add(STAGE_CREATE_FACTORY_10);
                stages.add(STAGE_CREATE_FACTORY_11);
                break;
            case TYPE_UPGRADE_FACTORY:
                stages.add(STAGE_UPGRADE_FACTORY_1);
                stages.add(STAGE_UPGRADE_FACTORY_2);
                stages.add(STAGE_UPGRADE_FACTORY_3);
                stages.add(STAGE_UPGRADE_FACTORY_4);
                stages.add(STAGE_UPGRADE_FACTORY_5);
                stages.add(STAGE_UPGRADE_FACTORY_6);
                stages.add(STAGE_UPGRADE_FACTORY_7);
                stages.add(STAGE_UPGRADE_FACTORY_8);
                stages.add(STAGE_UPGRADE_FACTORY_9);
                stages.add(STAGE_UPGRADE_FACTORY_10);
                stages.add(STAGE_UPGRADE_FACTORY_11);
                stages.add(STAGE_UPGRADE_FACTORY_12);
                stages.add(STAGE_UPGRADE_FACTORY_13);
                break;
            case TYPE_UPGRADE_STORE:
                stages.add(STAGE_UPGRADE_STORE_1);
                stages.add(STAGE_UPGRADE_STORE_2);
                stages.add(STAGE_UPGRADE_STORE_3);
                stages.add(STAGE_UPGRADE_STORE_4);
                stages.add(STAGE_UPGRADE_STORE_5);
                stages.add(STAGE_UPGRADE_STORE_6);
                stages.add(STAGE_UPGRADE_STORE_7);
                stages.add(STAGE_UPGRADE_STORE_8);
                stages.add(STAGE_UPGRADE_STORE_9);
                stages.add(STAGE_UPGRADE_STORE_10);
                stages.add(STAGE_UPGRADE_STORE_11);
                stages.add(STAGE_UPGRADE_STORE_12);
                stages.add(STAGE_UPGRADE_STORE_13);
                stages.add(STAGE_UPGRADE_STORE_14);
                stages.add(STAGE_UPGRADE_STORE_15);
                break;
            case TYPE_MANAGEMENT:
                stages.add(STAGE_HIRE_MARKETING_OFFICER);
                stages.add(STAGE_HIRE_LOGISTIC_OFFICER);
                stages.add(STAGE_HIRE_OPERATING_OFFICER);
                stages.add(STAGE_HIRE_QUALITY_OFFICER);
                stages.add(STAGE_TRAIN_1);
                stages.add(STAGE_TRAIN_2);
                stages.add(STAGE_TRAIN_3);
                stages.add(STAGE_TRAIN_4);
                stages.add(STAGE_TRAIN_5);
                stages.add(STAGE_TRAIN_6);
                stages.add(STAGE_TRAIN_7);
                stages.add(STAGE_TRAIN_8);
                stages.add(STAGE_TRAIN_9);
                stages.add(STAGE_TRAIN_10);
                break;
        }

        // unlock the first still locked stage whose requirement equals the current count
        for(int i=0; i<stages.size(); i++) {
            stage = stages.get(i);
            Log.d("com.galdarix.galdarix.Manager.EventsManager.EventConstructionsManager", "manageConstructions Stage " + stage);
            int requirement = getStageRequirement(stage);
            Log.d("com.galdarix.galdarix.Manager.EventsManager.EventConstructionsManager", "manageConstructions requirement " + requirement);
            // getStageRequirement returns -1 for unknown stages, and no count reaches -1 here, so
            // such stages never match.
            if (requirement == totFactories) {
                DAOEventConstructions daoEventConstructions = DAOEventConstructions.get(context);
                int state = daoEventConstructions.getStageState(id_user_extra, stage);
                Log.d("com.galdarix.galdarix.Manager.EventsManager.EventConstructionsManager", "manageConstructions State " + state);
                // Only a stage still at 0 moves. A stage already waiting (1) or paid (2) is
                // skipped, so repeating the same trigger cannot reopen a paid reward.
                if (state == 0) {
                    daoEventConstructions.UpdateStageState(id_user_extra, stage, 1);
                    // Stops after one update, so at most one stage changes per call even where
                    // several share a threshold.
                    break;
                }
            }
        }
    }

    /**
     * Maps a hired role code to its hire stage and moves that stage from 0 to 1. Codes other than
     * 2, 3, 4 and 7 fall through the switch and change nothing. Hiring the same role again finds
     * state 1 or 2 and leaves it alone.
     */
    public void manageManagementHiring(int id_user_extra, int role) {
        Log.d("com.galdarix.galdarix.Manager.EventsManager.EventConstructionsManager", "manageManagementHiring Role " + role);
        DAOEventConstructions daoEventConstructions = DAOEventConstructions.get(context);
        switch (role) {
            case 2:
                // The log line reads the state once more, so each matched role costs two state
                // queries before the update.
                Log.d("com.galdarix.galdarix.Manager.EventsManager.EventConstructionsManager", "manageManagementHiring State " + daoEventConstructions.getStageState(id_user_extra,STAGE_HIRE_MARKETING_OFFICER));
                if (daoEventConstructions.getStageState(id_user_extra,STAGE_HIRE_MARKETING_OFFICER) == 0)
                    daoEventConstructions.UpdateStageState(id_user_extra,STAGE_HIRE_MARKETING_OFFICER, 1);
                break;
            case 3:
                Log.d("com.galdarix.galdarix.Manager.EventsManager.EventConstructionsManager", "manageManagementHiring State " + daoEventConstructions.getStageState(id_user_extra,STAGE_HIRE_LOGISTIC_OFFICER));
                if (daoEventConstructions.getStageState(id_user_extra,STAGE_HIRE_LOGISTIC_OFFICER) == 0)
                    daoEventConstructions.UpdateStageState(id_user_extra,STAGE_HIRE_LOGISTIC_OFFICER, 1);
                break;
            case 4:
                Log.d("com.galdarix.galdarix.Manager.EventsManager.EventConstructionsManager", "manageManagementHiring State " + daoEventConstructions.getStageState(id_user_extra,STAGE_HIRE_OPERATING_OFFICER));
                if (daoEventConstructions.getStageState(id_user_extra,STAGE_HIRE_OPERATING_OFFICER) == 0)
                    daoEventConstructions.UpdateStageState(id_user_extra,STAGE_HIRE_OPERATING_OFFICER, 1);
                break;
            case 7:
                Log.d("com.galdarix.galdarix.Manager.EventsManager.EventConstructionsManager", "manageManagementHiring State " + daoEventConstructions.getStageState(id_user_extra,STAGE_HIRE_QUALITY_OFFICER));
                if (daoEventConstructions.getStageState(id_user_extra,STAGE_HIRE_QUALITY_OFFICER) == 0)
                    daoEventConstructions.UpdateStageState(id_user_extra,STAGE_HIRE_QUALITY_OFFICER, 1);
                break;
        }
    }
    /**
     * Unlocks the next training stage for each training action. It walks the management stages
     * still at state 0 in cursor order, skips the four hire stages, and moves the first training
     * stage found to 1. The cursor is closed before the early return, so it is released on both
     * exits. When no training stage is left at 0, nothing changes.
     */
    public void manageManagementTraining(int id_user_extra) {
        DAOEventConstructions daoEventConstructions = DAOEventConstructions.get(context);
        Cursor c = daoEventConstructions.getStagesByState(id_user_extra, TYPE_MANAGEMENT, 0);
        while (c.moveToNext()) {
            int stage = c.getInt(c.getColumnIndex("Stage"));
            if (stage == STAGE_HIRE_MARKETING_OFFICER) continue;
            if (stage == STAGE_HIRE_LOGISTIC_OFFICER) continue;
            if (stage == STAGE_HIRE_OPERATING_OFFICER) continue;
            if (stage == STAGE_HIRE_QUALITY_OFFICER) continue;
                daoEventConstructions.UpdateStageState(id_user_extra, stage, 1);
            c.close();
            return;
        }
        c.close();
    }
    /**
     * Creates all 53 stage rows for a user, in the same group order as the constants. The unlock
     * methods only move rows whose stored state reads 0, and the summaries count only stored rows,
     * so nothing in the event progresses for a user until this has run.
     */
    public void initEvent(int id_user_extra) {
        DAOEventConstructions daoEventConstructions = DAOEventConstructions.get(context);
        daoEventConstructions.CreateStage(id_user_extra, 1, STAGE_CREATE_FACTORY_1);
        daoEventConstructions.CreateStage(id_user_extra, 1, STAGE_CREATE_FACTORY_2);
        daoEventConstructions.CreateStage(id_user_extra, 1, STAGE_CREATE_FACTORY_3);
        daoEventConstructions.CreateStage(id_user_extra, 1, STAGE_CREATE_FACTORY_4);
        daoEventConstructions.CreateStage(id_user_extra, 1, STAGE_CREATE_FACTORY_5);
        daoEventConstructions.CreateStage(id_user_extra, 1, STAGE_CREATE_FACTORY_6);
        daoEventConstructions.CreateStage(id_user_extra, 1, STAGE_CREATE_FACTORY_7);
        daoEventConstructions.CreateStage(id_user_extra, 1, STAGE_CREATE_FACTORY_8);
        daoEventConstructions.CreateStage(id_user_extra, 1, STAGE_CREATE_FACTORY_9);
        daoEventConstructions.CreateStage(id_user_extra, 1, STAGE_CREATE_FACTORY_10);
        daoEventConstructions.CreateStage(id_user_extra, 1, STAGE_CREATE_FACTORY_11);
        daoEventConstructions.CreateStage(id_user_extra, 2, STAGE_UPGRADE_FACTORY_1);
        daoEventConstructions.CreateStage(id_user_extra, 2, STAGE_UPGRADE_FACTORY_2);
        daoEventConstructions.CreateStage(id_user_extra, 2, STAGE_UPGRADE_FACTORY_3);
        daoEventConstructions.CreateStage(id_user_extra, 2, STAGE_UPGRADE_FACTORY_4);
        daoEventConstructions.CreateStage(id_user_extra, 2, STAGE_UPGRADE_FACTORY_5);
        daoEventConstructions.CreateStage(id_user_extra, 2, STAGE_UPGRADE_FACTORY_6);
        daoEventConstructions.CreateStage(id_user_extra, 2, STAGE_UPGRADE_FACTORY_7);
        daoEventConstructions.CreateStage(id_user_extra, 2, STAGE_UPGRADE_FACTORY_8);
        daoEventConstructions.CreateStage(id_user_extra, 2, STAGE_UPGRADE_FACTORY_9);
        daoEventConstructions.CreateStage(id_user_extra, 2, STAGE_UPGRADE_FACTORY_10);
        daoEventConstructions.CreateStage(id_user_extra, 2, STAGE_UPGRADE_FACTORY_11);
        daoEventConstructions.CreateStage(id_user_extra, 2, STAGE_UPGRADE_FACTORY_12);
        daoEventConstructions.CreateStage(id_user_extra, 2, STAGE_UPGRADE_FACTORY_13);
        daoEventConstructions.CreateStage(id_user_extra, 3, STAGE_UPGRADE_STORE_1);
        daoEventConstructions.CreateStage(id_user_extra, 3, STAGE_UPGRADE_STORE_2);
        daoEventConstructions.CreateStage(id_user_extra, 3, STAGE_UPGRADE_STORE_3);
        daoEventConstructions.CreateStage(id_user_extra, 3, STAGE_UPGRADE_STORE_4);
        daoEventConstructions.CreateStage(id_user_extra, 3, STAGE_UPGRADE_STORE_5);
        daoEventConstructions.CreateStage(id_user_extra, 3, STAGE_UPGRADE_STORE_6);
        daoEventConstructions.CreateStage(id_user_extra, 3, STAGE_UPGRADE_STORE_7);
        daoEventConstructions.CreateStage(id_user_extra, 3, STAGE_UPGRADE_STORE_8);
        daoEventConstructions.CreateStage(id_user_extra, 3, STAGE_UPGRADE_STORE_9);
        daoEventConstructions.CreateStage(id_user_extra, 3, STAGE_UPGRADE_STORE_10);
        daoEventConstructions.CreateStage(id_user_extra, 3, STAGE_UPGRADE_STORE_11);
        daoEventConstructions.CreateStage(id_user_extra, 3, STAGE_UPGRADE_STORE_12);
        daoEventConstructions.CreateStage(id_user_extra, 3, STAGE_UPGRADE_STORE_13);
        daoEventConstructions.CreateStage(id_user_extra, 3, STAGE_UPGRADE_STORE_14);
        daoEventConstructions.CreateStage(id_user_extra, 3, STAGE_UPGRADE_STORE_15);

        // Group 4 rows cover both hiring and training; manageManagementTraining tells them apart
        // only by skipping the hire ids.
        daoEventConstructions.CreateStage(id_user_extra, 4, STAGE_HIRE_MARKETING_OFFICER);
        daoEventConstructions.CreateStage(id_user_extra, 4, STAGE_HIRE_LOGISTIC_OFFICER);
        daoEventConstructions.CreateStage(id_user_extra, 4, STAGE_HIRE_OPERATING_OFFICER);
        daoEventConstructions.CreateStage(id_user_extra, 4, STAGE_HIRE_QUALITY_OFFICER);
        daoEventConstructions.CreateStage(id_user_extra, 4, STAGE_TRAIN_1);
        daoEventConstructions.CreateStage(id_user_extra, 4, STAGE_TRAIN_2);
        daoEventConstructions.CreateStage(id_user_extra, 4, STAGE_TRAIN_3);
        daoEventConstructions.CreateStage(id_user_extra, 4, STAGE_TRAIN_4);
        daoEventConstructions.CreateStage(id_user_extra, 4, STAGE_TRAIN_5);
        daoEventConstructions.CreateStage(id_user_extra, 4, STAGE_TRAIN_6);
        daoEventConstructions.CreateStage(id_user_extra, 4, STAGE_TRAIN_7);
        daoEventConstructions.CreateStage(id_user_extra, 4, STAGE_TRAIN_8);
        daoEventConstructions.CreateStage(id_user_extra, 4, STAGE_TRAIN_9);
        daoEventConstructions.CreateStage(id_user_extra, 4, STAGE_TRAIN_10);
    }
    /**
     * Adds the reward to the inventory through InventoryManager, then marks the stage paid. The
     * grant happens whatever the stage state; only the state change is guarded, so a stage moves
     * from 1 to 2 and a stage in any other state keeps it.
     */
    public void giveBonus(int id_user_extra, int stage, int category, int type, int quantity) {
        InventoryManager inventoryManager = InventoryManager.get(context);
        inventoryManager.NewBonus(id_user_extra, category, type, quantity);
        DAOEventConstructions daoEventConstructions = DAOEventConstructions.get(context);
        int state = daoEventConstructions.getStageState(id_user_extra,stage);
        if (state == 1) daoEventConstructions.UpdateStageState(id_user_extra, stage , 2);
    }

    /**
     * Uses the overload of getStagesByState without a group, so a single waiting reward in any of
     * the four groups makes this true.
     */
    public boolean hasRewardToTake(int id_user_extra) {
        DAOEventConstructions daoEventConstructions = DAOEventConstructions.get(context);
        Cursor c = daoEventConstructions.getStagesByState(id_user_extra, 1);
        int count = c.getCount();
        c.close();
        if (count > 0) return true;
        else return false;
    }
    /**
     * The event counts as running while the user's local day number is at most DAY_EVENT, day 14
     * included.
     */
    public boolean isEvent(int id_user_extra) {
        return DAOUsers.get(context).getLocalDay(id_user_extra) <= DAY_EVENT;
    }
    /**
     * Returns false when the user has no stage rows, meaning initEvent never ran for them.
     * Otherwise it allows dayOffset extra days past isEvent, so with the defaults the event stays
     * visible through day 15.
     */
    public boolean showEvent(int id_user_extra) {
        DAOEventConstructions daoEventConstructions = DAOEventConstructions.get(context);
        Cursor c = daoEventConstructions.getStages(id_user_extra);
        int count = c.getCount();
        c.close();
        if (count == 0) return false;
        int currentDay = DAOUsers.get(context).getLocalDay(id_user_extra);
        if (currentDay <= (DAY_EVENT+dayOffset)) return true;
        else return false;
    }
}
