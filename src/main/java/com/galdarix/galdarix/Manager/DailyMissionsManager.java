/*
 * Tracks per-server daily mission counters and the point rewards they unlock.
 * InitializeDailyMissionsIfNecessary recreates all mission rows when the server day changes.
 * UpdateDailyMissions adds progress clamped to getMaxCounter, and getDailyMissions and
 * getDailyMissionsUpdate read the rows back, the latter flagging any change against an earlier
 * snapshot. getScore turns the stored count into points at 10 per mission, and checkDailyMissions
 * compares it with the getRewardPoints thresholds and the rewards already taken. getBonusReward
 * lists the bonuses for a reward, each value passed through EventsDailyManager.
 */
package com.galdarix.galdarix.Manager;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.galdarix.galdarix.DAO.DAODailyMissions;
import com.galdarix.galdarix.Manager.EventsManager.EventsDailyManager;
import com.galdarix.galdarix.Model.Bonus;
import com.galdarix.galdarix.Model.DailyMission;

import app.helpers.Helpers;

import java.util.ArrayList;
import java.util.List;

public class DailyMissionsManager {
    public Context context;

    /**
     * Mission type IDs, stored in the Type column and used as keys in getMaxCounter and in the
     * title resource name.
     */
    public static final int MISSION_WATCH_VIDEO = 1;
    public static final int MISSION_SIGN_IN = 2;
    public static final int MISSION_UPGRADE_FACTORY = 3;
    public static final int MISSION_UPGRADE_STORE = 4;
    public static final int MISSION_SELL_PRODUCTS = 5;
    public static final int MISSION_SET_PRODUCTION = 6;
    public static final int MISSION_GET_GOLD = 7;
    public static final int MISSION_RESEARCH = 8;
    public static final int MISSION_INDUSTRY_ACTIVITY = 9;
    public static final int MISSION_CHALLENGE = 10;
    public static final int MISSION_BUY_CERTIFICATES = 11;
    public static final int MISSION_SELL_CERTIFICATES = 12;
    public static final int MISSION_NEW_OFFER = 13;
    public static final int MISSION_TRAIN_MANAGER = 14;
    public static final int MISSION_BUY_ITEM = 15;
    public static final int MISSION_SPEED_UP = 16;
    public static final int MISSION_BOOST = 17;

    /**
     * Reward tiers from 1 to 4. checkDailyMissions iterates over them in this order, and
     * getRewardPoints maps each tier to its point threshold.
     */
    public static final int FIRST_REWARD = 1;
    public static final int SECOND_REWARD = 2;
    public static final int THIRD_REWARD = 3;
    public static final int FOURTH_REWARD = 4;

    public DailyMissionsManager(Context context){
        this.context = context;
    }

    public static synchronized DailyMissionsManager get(Context context) {
        return new DailyMissionsManager(context.getApplicationContext());
    }

    /**
     * Does nothing while the stored server day equals serverDay. On a new day, it deletes all
     * missions and inserts one row per type, each starting at 0 except sign-in, which starts at 1
     * and is therefore already complete.
     */
    public void InitializeDailyMissionsIfNecessary(int idServer, int serverDay){
        DAODailyMissions dao = DAODailyMissions.get(context);
        int lastServerDay = dao.getServerDay(idServer);
        Helpers.logTwoPairs("InitializeDailyMissions ServerDay ",serverDay,"com.galdarix.galdarix.Manager.DailyMissionsManager","InitializeDailyMissions lastServerDay ",lastServerDay,"com.galdarix.galdarix.Manager.DailyMissionsManager");
        if(serverDay!=lastServerDay){
            dao.deleteMissions(idServer);
            dao.NewDailyBonus(idServer,MISSION_WATCH_VIDEO,0);
            // The day stamp is written against the watch-video row right after that row is
            // inserted. The next call compares against this stamp via getServerDay.
            dao.UpdateServerDay(idServer, MISSION_WATCH_VIDEO,serverDay);
            dao.NewDailyBonus(idServer,MISSION_SIGN_IN,1);
            dao.NewDailyBonus(idServer,MISSION_UPGRADE_FACTORY,0);
            dao.NewDailyBonus(idServer,MISSION_UPGRADE_STORE,0);
            dao.NewDailyBonus(idServer,MISSION_SELL_PRODUCTS,0);
            dao.NewDailyBonus(idServer,MISSION_SET_PRODUCTION,0);
            dao.NewDailyBonus(idServer,MISSION_GET_GOLD,0);
            dao.NewDailyBonus(idServer,MISSION_RESEARCH,0);
            dao.NewDailyBonus(idServer,MISSION_INDUSTRY_ACTIVITY,0);
            dao.NewDailyBonus(idServer,MISSION_CHALLENGE,0);
            dao.NewDailyBonus(idServer,MISSION_BUY_CERTIFICATES,0);
            dao.NewDailyBonus(idServer,MISSION_SELL_CERTIFICATES,0);
            dao.NewDailyBonus(idServer,MISSION_NEW_OFFER,0);
            dao.NewDailyBonus(idServer,MISSION_TRAIN_MANAGER,0);
            dao.NewDailyBonus(idServer,MISSION_BUY_ITEM,0);
            dao.NewDailyBonus(idServer,MISSION_SPEED_UP,0);
            dao.NewDailyBonus(idServer,MISSION_BOOST,0);
        }
    }

    /**
     * Missions without a row are ignored. Otherwise, the new counter is capped at the mission
     * maximum: watch-video at 5 plus 3 stores 6, not 8.
     */
    public void UpdateDailyMissions(int idServer, int mission, int amount){
        Helpers.logTwoPairs("UpdateDailyMissions Type ",mission,"com.galdarix.galdarix.Manager.DailyMissionsManager","UpdateDailyMissions Amount ",amount,"com.galdarix.galdarix.Manager.DailyMissionsManager");
        DAODailyMissions dao = DAODailyMissions.get(context);
        Cursor cursor = dao.getDailyMission(idServer,mission);
        if(cursor.getCount()==0){
            cursor.close();
            return;
        }
        // readFirstIntAndClose closes the cursor, so it must not be used after this line.
        int oldCounter = Helpers.readFirstIntAndClose(cursor,"Counter");
        int maxCounter = getMaxCounter(mission);
        Log.d("com.galdarix.galdarix.Manager.DailyMissionsManager","UpdateDailyMissions oldCounter " + oldCounter);
        Log.d("com.galdarix.galdarix.Manager.DailyMissionsManager","UpdateDailyMissions maxCounter " + maxCounter);
        int newCounter = oldCounter + amount;
        Helpers.logInt("UpdateDailyMissions newCounter ",newCounter,"com.galdarix.galdarix.Manager.DailyMissionsManager");
        dao.UpdateDailyMission(idServer,mission,newCounter<=maxCounter ? newCounter : maxCounter);
    }

    public List<DailyMission> getDailyMissions(int idServer, int serverDay){
        DAODailyMissions dao = DAODailyMissions.get(context);
        List<DailyMission> dailyMissions = new ArrayList<DailyMission>();
        Cursor cursor = dao.getDailyMissions(idServer);
        // An empty table triggers initialization and a second query, so a first call on a fresh
        // server still returns the mission list.
        if(cursor.getCount()==0){
            cursor.close();
            InitializeDailyMissionsIfNecessary(idServer,serverDay);
            cursor = dao.getDailyMissions(idServer);
        }
        while(cursor.moveToNext()){
            int type = cursor.getInt(cursor.getColumnIndex("Type"));
            int counter = cursor.getInt(cursor.getColumnIndex("Counter"));
            DailyMission dailyMission = new DailyMission(idServer,type,counter);
            dailyMissions.add(dailyMission);
        }
        cursor.close();
        return dailyMissions;
    }

    /**
     * Compares rows with dailyMissionsOrigin by cursor position, so both must list missions in the
     * same order. A shorter origin list throws IndexOutOfBoundsException.
     */
    public DailyMissionsUpdate getDailyMissionsUpdate(int idServer, List<DailyMission> dailyMissionsOrigin){
        DAODailyMissions dao = DAODailyMissions.get(context);
        List<DailyMission> dailyMissions = new ArrayList<DailyMission>();
        Cursor cursor = dao.getDailyMissions(idServer);
        Helpers.logCursorCount(cursor,Helpers.newBuilderFromString("getDailyMissionsUpdate count "),"com.galdarix.galdarix.Manager.DailyMissionsManager");
        Boolean isUpdated = false;
        while(cursor.moveToNext()){
            int type = cursor.getInt(cursor.getColumnIndex("Type"));
            int counter = cursor.getInt(cursor.getColumnIndex("Counter"));
            int counterOriginal = dailyMissionsOrigin.get(cursor.getPosition()).getCounter();
            if(counterOriginal!=counter) {
                isUpdated = true;
                Log.d("com.galdarix.galdarix.Manager.DailyMissionsManager", "getDailyMissionsUpdate isUpdated true");
            }
            DailyMission dailyMission = new DailyMission(idServer,type,counter);
            dailyMissions.add(dailyMission);
        }
        cursor.close();
        DailyMissionsUpdate dailyMissionsUpdate = new DailyMissionsUpdate(isUpdated,dailyMissions);
        return dailyMissionsUpdate;
    }

    /**
     * Unknown types return "" without a resource lookup. Known types look up a string resource
     * named from "DailyMission" and the type. A missing resource makes getIdentifier return 0, and
     * getString then throws Resources.NotFoundException.
     */
    public String getTitle(int type){
        if(getMaxCounter(type)==-1)
            return "";
        String bonus = "DailyMission";
        bonus = Helpers.concatIntSuffix(bonus, type);
        int resId = context.getResources().getIdentifier(bonus , "string", context.getPackageName());
        return context.getString(resId);
    }

    /**
     * Unknown types return -1, which getTitle uses to recognise them.
     */
    public int getMaxCounter(int type){
        switch(type){
            case MISSION_WATCH_VIDEO:
                return 6;
            case MISSION_SIGN_IN:
                return 1;
            case MISSION_UPGRADE_FACTORY:
                return 4;
            case MISSION_UPGRADE_STORE:
                return 4;
            case MISSION_SELL_PRODUCTS:
                return 4;
            case MISSION_SET_PRODUCTION:
                return 4;
            case MISSION_GET_GOLD:
                return 4;
            case MISSION_RESEARCH:
                return 4;
            case MISSION_INDUSTRY_ACTIVITY:
                return 8;
            case MISSION_CHALLENGE:
                return 2;
            case MISSION_BUY_CERTIFICATES:
                return 1;
            case MISSION_SELL_CERTIFICATES:
                return 1;
            case MISSION_NEW_OFFER:
                return 1;
            case MISSION_TRAIN_MANAGER:
                return 2;
            case MISSION_BUY_ITEM:
                return 4;
            case MISSION_SPEED_UP:
                return 60;
            case MISSION_BOOST:
                return 4;
        }
        return -1;
    }

    public int getPointsPerMission(){
        return 10;
    }

    /**
     * Point thresholds for each tier, compared with getScore. At 10 points per mission, the first
     * tier needs 27 completed counts (270 ≥ 265). Unknown tiers return -1.
     */
    public int getRewardPoints(int reward){
        switch(reward){
            case FIRST_REWARD:
                return 265;
            case SECOND_REWARD:
                return 525;
            case THIRD_REWARD:
                return 810;
            case FOURTH_REWARD:
                return 1050;
        }
        return -1;
    }

    /**
     * Keeps the first 10 characters of date and appends an end-of-day time. Null or empty input
     * gives null, and a non-empty string shorter than 10 characters throws
     * StringIndexOutOfBoundsException.
     */
    public final String getDateTimeEnd(String date){
        String lastDate=null;
        if(date!=null && !date.equals(""))
            lastDate = date.substring(0,10) + " 23:59:59.999";
        return lastDate;
    }

    public int getScore(int idServer){
        DAODailyMissions dao = DAODailyMissions.get(context);
        int counter = dao.getScore(idServer);
        // The count from the DAO is multiplied by getPointsPerMission: 53 counts give 530 points.
        int score = getPointsPerMission()*counter;
        return score;
    }

    public List<Integer> getRewardsTaken(int idServer){
        DAODailyMissions dao = DAODailyMissions.get(context);
        Cursor cursor = dao.getRewards(idServer);
        Log.d("com.galdarix.galdarix.Manager.DailyMissionsManager",Helpers.newBuilderFromString("getRewardsTaken count ").append(cursor.getCount()).toString());
        List<Integer> rewardsTaken = new ArrayList<Integer>();
        while(cursor.moveToNext())
            rewardsTaken.add(cursor.getInt(cursor.getColumnIndex("Reward")));
        cursor.close();
        return rewardsTaken;
    }

    /**
     * Returns true as soon as a reached tier is found unclaimed. With rewards taken [1] and a
     * score of 530, tier 1 maps to index 0 and is claimed, while tier 2 maps to index 1, which is
     * missing, so the method returns true.
     */
    public boolean checkDailyMissions(int idServer, int serverDay){
        int score = getScore(idServer);
        List<Integer> rewardsTaken = getRewardsTaken(idServer);
        for(int reward=1;reward<=FOURTH_REWARD;reward++){
            int rewardPoints = getRewardPoints(reward);
            if(rewardPoints<=score){
                boolean rewardTaken = isRewardTaken(rewardsTaken,(reward-1));
                if(!rewardTaken)
                    return true;
            }
        }
        return false;
    }

    /**
     * Checks the list by position, not by value: index reward is treated as taken whenever the
     * list has an element there. This assumes rewards are claimed in tier order.
     */
    public boolean isRewardTaken(List<Integer> rewardsTaken,int reward){
        Integer rewardTaken;
        try {
            rewardTaken = rewardsTaken.get(reward);
        }
        catch(IndexOutOfBoundsException e){
            return false;
        }
        if(rewardTaken!=null) {
            return true;
        }
        return false;
    }

    /**
     * Each tier yields two bonuses whose amounts go through getValueCorrectedByEvent and are
     * parsed as int, so a non-integer result throws NumberFormatException. An unknown tier returns
     * an empty list.
     */
    public List<Bonus> getBonusReward(int idServer,int reward,String creationDate){
        List<Bonus> bonusReward = new ArrayList<Bonus>();
        EventsDailyManager eventsDailyManager = EventsDailyManager.get(context);
        switch(reward){
            case FIRST_REWARD:
                bonusReward.add(new Bonus(idServer,21,1,Integer.parseInt(eventsDailyManager.getValueCorrectedByEvent(2,creationDate,"50"))));
                bonusReward.add(new Bonus(idServer,1,1,Integer.parseInt(eventsDailyManager.getValueCorrectedByEvent(2,creationDate,"60"))));
                break;
            case SECOND_REWARD:
                bonusReward.add(new Bonus(idServer,21,1,Integer.parseInt(eventsDailyManager.getValueCorrectedByEvent(2,creationDate,"100"))));
                bonusReward.add(new Bonus(idServer,7,3,Integer.parseInt(eventsDailyManager.getValueCorrectedByEvent(2,creationDate,"5"))));
                break;
            case THIRD_REWARD:
                bonusReward.add(new Bonus(idServer,21,1,Integer.parseInt(eventsDailyManager.getValueCorrectedByEvent(2,creationDate,"150"))));
                bonusReward.add(new Bonus(idServer,1,1,Integer.parseInt(eventsDailyManager.getValueCorrectedByEvent(2,creationDate,"120"))));
                break;
            case FOURTH_REWARD:
                bonusReward.add(new Bonus(idServer,21,1,Integer.parseInt(eventsDailyManager.getValueCorrectedByEvent(2,creationDate,"200"))));
                bonusReward.add(new Bonus(idServer,1,1,Integer.parseInt(eventsDailyManager.getValueCorrectedByEvent(2,creationDate,"240"))));
                break;
        }
        return bonusReward;
    }

    /**
     * Result of getDailyMissionsUpdate. isUpdated is true if any counter differs from the earlier
     * snapshot. Being a non-static inner class, it needs a DailyMissionsManager instance to
     * construct.
     */
    public class DailyMissionsUpdate{
        public List<DailyMission> dailyMissions;
        public boolean isUpdated;

        public DailyMissionsUpdate(boolean isUpdated,List<DailyMission> dailyMissions){
            this.isUpdated=isUpdated;
            this.dailyMissions=dailyMissions;
        }

        public List<DailyMission> getDailyMissions(){
            return dailyMissions;
        }

        public boolean isUpdated(){
            return isUpdated;
        }
    }

    /**
     * Converts duration to whole minutes by truncating division, so 150 gives 2 and anything under
     * 60 adds nothing. The result feeds the speed-up mission counter, which is capped at 60.
     */
    public void manageBonusSpeedUp(int idServer, int duration){
        int createdCCMinutes = duration / 60;
        UpdateDailyMissions(idServer,MISSION_SPEED_UP, createdCCMinutes);
    }

}
