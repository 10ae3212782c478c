package com.galdarix.galdarix.Manager;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.galdarix.galdarix.DAO.DAOMines;
import com.galdarix.galdarix.DAO.DAOPeople;
import com.galdarix.galdarix.DAO.DAOQueue;
import com.galdarix.galdarix.GeneralSettings;
import com.galdarix.galdarix.Manager.Bonus.InventoryManager;
import com.galdarix.galdarix.Manager.EventsManager.EventsDailyManager;
import com.galdarix.galdarix.Model.Bonus;
import com.galdarix.galdarix.Model.Mine;
import com.galdarix.galdarix.Utilities.Utilities;

import app.helpers.Helpers;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

public class MineManager {

	public static final int ASSET_MINE = 1;	

	public Context context;
	
	public static final int MAX_MINE_LEVEL = 15;
	public static final int MAX_MINE_STORE_LEVEL = 25;	
	
	public static final int MOOD_UPGRADE_MINE = 1;
	public static final int MOOD_UPGRADE_STORE = 2;

	public MineManager(Context context){
		this.context = context;
	}	
	
	/**
	 * Returns a new manager bound to the application context
	 * 
	 * @param context
	 * @return
	 */
	public static synchronized MineManager get(Context context) {
		// Each call builds a new instance and nothing is cached, so synchronized only serializes
		// construction.
		return new MineManager(context.getApplicationContext());
	}
	
	
	public int ActivateMine(int Server, int IDRaw, String Datetime){
		
		DAOMines daomines = DAOMines.get(context);
		DAOQueue daoqueue = DAOQueue.get(context);
		String DateTimeToExecute;
		String DateTimeEnd;

		int IDMine = Integer.parseInt(String.valueOf(daomines.NewMine(Server, IDRaw, Datetime)));
		
		DateTimeToExecute = Datetime;
		// The first production calculation is queued as type 31 and ends 60*60 = 3600 s after
		// activation. getDateTimeNextProductionCalc later reads it back by that same type.
		DateTimeEnd = Utilities.addSecond(Datetime, 60*60);
		
		daoqueue.createNewQueueMessage(Server, DateTimeToExecute, DateTimeEnd, 31,
				ASSET_MINE, IDMine, BigInteger.ZERO);
		
		return IDMine;
		
	}

	/**
	 * Only the gold mine (IDRaw 1000) can be upgraded. Inventory item (10, 1) is needed for a mine
	 * upgrade and (10, 2) for a store upgrade. Any other mood leaves the list empty and returns
	 * false.
	 */
	public boolean CanUpgradeMine(Mine mine, int UpgradeMood) {
		
		List<Bonus> items = new ArrayList<Bonus>();

		if(mine.getIDRaw() == 1000){
			InventoryManager im = InventoryManager.get(context);
			if (UpgradeMood == MOOD_UPGRADE_MINE){
				items = im.getBonusOwned(mine.getServer(), 10, 1);
			}else if(UpgradeMood == MOOD_UPGRADE_STORE){
				items = im.getBonusOwned(mine.getServer(), 10, 2);
			}
		}else{
			return false;
		}
		
		if(items == null){
			return false;
		}
		
		if(items.size() == 0){
			return false;
		}
		
		// Only the first returned entry's count decides the result.
		if(items.get(0).getOwned() > 0){
			return true;
		}else{
			return false;
		}
	}
	
	public boolean ShowNews(int Server, String DateTimeNow) {
		List<Mine> lMine = this.getMines(Server, DateTimeNow);
		
		Log.d("com.galdarix.galdarix.Manager.MineManager", "ShowNews Starts");
		for(int i=0;i<lMine.size();i++){
			
			Mine mine = lMine.get(i);
			
			Log.d("com.galdarix.galdarix.Manager.MineManager", "ShowNews IDRaw " + mine.getIDRaw());
			if(mine.getIDRaw() == 1000){
				if(mine.getState() == 0){
					BigInteger Stored, StoreCapacity;
					// Stored is kept scaled by ESPONENTIAL_FACTOR and must be scaled down before
					// it is compared with the capacity. News is raised only when the store is
					// exactly full, or when State is not 0.
					Stored = new BigInteger(mine.getStored()).divide(GeneralSettings.ESPONENTIAL_FACTOR);
					StoreCapacity = new BigInteger(mine.getStoreCapacity());
					Log.d("com.galdarix.galdarix.Manager.MineManager", "ShowNews Stored " + Stored);
					Log.d("com.galdarix.galdarix.Manager.MineManager", "ShowNews StoreCapacity " + StoreCapacity);
					
					if(Stored.compareTo(StoreCapacity)== 0){
						return true;
					}
				}
				else{
					return true;
				}
			}
		}
		return false;
	}

	public void StoreMine(int Server, int IDMine, String DateTime) {
		
		DAOMines daooMines = DAOMines.get(context);
		daooMines.UpdateStore(Server, IDMine, DateTime);

	}


	public boolean UpgradeMine(int Server, int IDMine, int Level, int UpgradeMood) {
		
		DAOMines daoMines = DAOMines.get(context);
		
		
		// The literals 1 and 2 match MOOD_UPGRADE_MINE and MOOD_UPGRADE_STORE. Any other mood
		// writes nothing, yet the method still returns true.
		if (UpgradeMood == 1){
			daoMines.UpdateLevel(Server, IDMine, Level);
		}else if(UpgradeMood == 2){
			daoMines.UpdateStoreLevel(Server, IDMine, Level);
		}
		
		
		return true;
	}

	/**
	 * Returns the number of seconds that must elapse before the next calculation of the mines
	 * 
	 * @param Server
	 * <br>IDMine
	 * <br>Datatime Datatime current Server
	 * @return Returns the number of seconds that must elapse before the next calculation of the mines
	 */
	public int getDateTimeNextProductionCalc(int Server, int IDMine, String Datetime) {
		
		DAOQueue DAOQue = DAOQueue.get(context);
		String DateTimeProdCalc;
		
		Cursor cProdCalc = DAOQue.getMessagesByType(Server, 31);
		
		// With no type-31 entry queued, the result is 0 seconds.
		if(cProdCalc.getCount() == 0){
			cProdCalc.close();
			return 0;
		}
		
		DateTimeProdCalc = Helpers.readFirstStringAndClose(cProdCalc, "DateTimeToExecute");
		
		
	    int Difference = 0;
		// If a date fails to convert, the exception is caught and the method returns 0.
		try {
			Difference = Utilities.secondsDifference(Utilities.ConvertToDate(DateTimeProdCalc), 
					Utilities.ConvertToDate(Datetime));
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
		
		return Difference;
	}
	
	/**
	 * Returns the Gold Mine
	 * 
	 * @param Server
	 * @param DateTime current Server
	 * @return Returns the Gold Mine
	 */
	public Mine getGoldMine(int Server, String DateTime) {
		
		List<Mine> lMine = this.getMines(Server, DateTime);
		Mine GoldMine;
		
		
		for(int i=0;i<lMine.size();i++){
			if(lMine.get(i).getIDRaw() == 1000){
				GoldMine = lMine.get(i);
				return GoldMine;
			}
		}
		
		return null;
	}
	
	/**
	 * Calculates the production of the mines/hour
	 * 
	 * @param Server
	 * @param IDRaw
	 * @param Level
	 * @param DateTime current
	 * @return Returns the production of the mine/hour
	 */
	public int getHourProduction(int Server, int IDRaw, int Level, String DateTime) {
		
		// Only IDRaw 1000 (the gold mine) has a production table; the event correction with code 3
		// is applied through a string round-trip, so the corrected value must still parse as an
		// int.
		if(IDRaw == 1000){
			GoldManager gmgr = GoldManager.get(context);

			int res = gmgr.getHourProduction(Server, Level);
			EventsDailyManager emgr = EventsDailyManager.get(context);
			
			res = Integer.parseInt(emgr.getValueCorrectedByEvent(3, DateTime, 
					String.valueOf(res)));
			
			return res;
		}
		
		return 0;
	}
	
	/**
	 * Returns the mine with the given ID
	 * 
	 * @param Server
	 * @param IDMine
	 * @param DateTime current Server
	 * @return Returns the mine, or null if it does not exist
	 */
	public Mine getMine(int Server, int IDMine, String DateTime) {
		
		DAOMines daoMines = DAOMines.get(context);
		String LastDateTimeProd;
		
		Cursor mi = daoMines.getMine(Server, IDMine);
		
		if(mi.getCount() == 0){
			mi.close();
			return null;
		}else{
		
			// The remaining columns are read from the row this call leaves the cursor on, so no
			// other move may happen between these reads.
			int IDRaw = Helpers.readFirstIntColumn(mi, "IDRaw");
			int Level = mi.getInt(mi.getColumnIndex("Level"));
			int StoreLevel = mi.getInt(mi.getColumnIndex("StoreLevel"));
			String Stored = mi.getString(mi.getColumnIndex("Stored"));
			int State = mi.getInt(mi.getColumnIndex("State"));
			LastDateTimeProd = mi.getString(mi.getColumnIndex("LastDateTimeProd"));

			int HourProduction = this.getHourProduction(Server, IDRaw, Level, DateTime);
			String StoreCapacity = String.valueOf(this.getStoreCapacity(Server, IDRaw, StoreLevel));
			
			mi.close();
			
			Mine mine = new Mine(Server, IDMine, IDRaw, Level, StoreLevel, Stored, State, HourProduction, StoreCapacity, LastDateTimeProd);
			
			return mine;
		}
	}
	
	/**
	 * Returns all the mines
	 * 
	 * @param Server
	 * @param DateTime current Server
	 * @return List of mines of the user
	 */
	public List<Mine> getMines(int Server, String DateTime) {
		
		DAOMines daoMines = DAOMines.get(context);
		String LastDateTimeProd;
		List<Mine> lMines = new ArrayList<Mine>();
		
		Cursor mi = daoMines.getMines(Server);
		
		// With no rows, a single placeholder mine is returned, so the list is never empty.
		// getGoldMine and ShowNews see this placeholder instead of an empty result.
		if(mi.getCount() == 0){
			mi.close();
			Mine mine = new Mine(Server, 1, 1000, 1, 1, "0", 99);
			lMines.add(mine);
		}else{
		
			while(mi.moveToNext()){
				
				int IDMine = mi.getInt(mi.getColumnIndex("IDMine"));
				int IDRaw = mi.getInt(mi.getColumnIndex("IDRaw"));
				int Level = mi.getInt(mi.getColumnIndex("Level"));
				int StoreLevel = mi.getInt(mi.getColumnIndex("StoreLevel"));
				String Stored = mi.getString(mi.getColumnIndex("Stored"));
				int State = mi.getInt(mi.getColumnIndex("State"));

				int HourProduction = this.getHourProduction(Server, IDRaw, Level, DateTime);
				String StoreCapacity = String.valueOf(this.getStoreCapacity(Server, IDRaw, StoreLevel));
				LastDateTimeProd = mi.getString(mi.getColumnIndex("LastDateTimeProd"));
				
				Mine mine = new Mine(Server, IDMine, IDRaw, Level, StoreLevel, Stored, State, HourProduction, StoreCapacity, LastDateTimeProd);
				
				lMines.add(mine);
			}
	
			mi.close();
		}
		
		return lMines;
	}
	
	
	
	/**
	 * Returns the production to limit production depending on the level of warehouse
	 * 
	 * @param Server
	 * @param IDRaw
	 * @param Level
	 * @return Returns the production to limit production depending on the level of warehouse
	 */
	public int getStoreCapacity(int Server, int IDRaw, int Level) {
		
		if(IDRaw == 1000){
			GoldManager gmgr = GoldManager.get(context);

			return gmgr.getStoreCapacity(Server, Level);
		}
		
		return 0;
	}	
	
	/**
	 * Returns the cost of the upgrade for the given raw (type) and upgrade level.
	 * 
	 * @param Server
	 * @param IDRaw
	 * @param UpgradeLevel
	 * @return Returns the cost of the upgrade
	 */
	public int getUpgradeCost(int Server, int IDRaw, int UpgradeLevel) {
		
		if(IDRaw == 1000){
			GoldManager gmgr = GoldManager.get(context);

			return gmgr.getUpgradeCost(Server, UpgradeLevel);
		}
		
		return 0;
	}	
	
	/**
	 * The upgrade progress.
	 * 
	 * @param Server
	 * @param Asset
	 * @param AssetID
	 * @return Returns the upgrade progress as a percentage, or 0 when no upgrade is queued.
	 */
	public int getUpgradeProgress(int Server, int Asset, int AssetID) {
		
		String DateTimeToExecute;
		String DateTimeSet;
		String DateTimeNow;
		int SecondsTotal;
		int SecondsSpent;
		int Progress;
		
		DAOQueue DAOQue = DAOQueue.get(context);
		Cursor cProdCalc;
		
		// Type 32 is what launchUpgradeMine queues for a mine upgrade and type 33 for a store
		// upgrade. Any Asset other than ASSET_MINE reads the store-upgrade entry for the same mine
		// ID.
		if(Asset == ASSET_MINE){
			cProdCalc = DAOQue.getMessagesByTypeAndAsset(Server, 32, ASSET_MINE, AssetID, 0);
		}else{
			cProdCalc = DAOQue.getMessagesByTypeAndAsset(Server, 33, ASSET_MINE, AssetID, 0);
		}
		
		if(cProdCalc.getCount() == 0){
			cProdCalc.close();
			return 0;
		}
		
		cProdCalc.moveToFirst();
		
		String DateTimeMobileCurrent = Utilities.getLocalDateTimeNow();
		DateTimeNow = Utilities.getServerDateTimeNow(context, DateTimeMobileCurrent, false);
		// Without a server time no progress can be computed, so the result is reported as 0.
		if(DateTimeNow == null){
			cProdCalc.close();
			return 0;
		}
		
		DateTimeToExecute = cProdCalc.getString(cProdCalc.getColumnIndex("DateTimeToExecute"));
		DateTimeSet = cProdCalc.getString(cProdCalc.getColumnIndex("DateTimeSet"));
		
		// An entry missing either time is set to state 99 so later lookups do not return it again.
		if(DateTimeToExecute == null || DateTimeSet == null){
			// Invalid queue entry: mark it so it is not used again
			int IDQueue = cProdCalc.getInt(cProdCalc.getColumnIndex("IDQueue"));
			cProdCalc.close();
			DAOQue.setQueueMessageState(IDQueue, 99);
			return 0;
		}
		
		
	    SecondsTotal = Utilities.secondsDifference(Utilities.ConvertToDate(DateTimeToExecute), 
								Utilities.ConvertToDate(DateTimeSet));
		
		Log.d("com.galdarix.galdarix.Manager.MineManager", "getAssetUpgradeProgress - secondsTotal " + SecondsTotal);
		
		SecondsSpent = Utilities.secondsDifference(Utilities.ConvertToDate(DateTimeNow), 
								Utilities.ConvertToDate(DateTimeSet));
		
		Log.d("com.galdarix.galdarix.Manager.MineManager", "getAssetUpgradeProgress - secondsSpent " + SecondsSpent);
		
		// Integer percentage of elapsed time, truncated: with 3600 s in total and 900 s spent the
		// result is 25. It is not clamped, so it passes 100 once the execute time is behind the
		// current time.
		Progress = SecondsSpent * 100 / SecondsTotal;
		
		cProdCalc.close();
		
		return Progress;
	}	
	
	/**
	 * Returns the number of seconds the upgrade takes.
	 * The time depends on the level of the upgrade, the raw (type) and the level of executive (for mining Master).
	 * 
	 * @param Server
	 * @param IDRaw
	 * @param UpgradeLevel
	 * @return Returns the number of seconds the upgrade takes
	 */
	public int getUpgradeTime(int Server, int IDRaw, int UpgradeLevel) {
		
		DAOPeople daoPeople = DAOPeople.get(context);
		
		BigInteger miningMasterLevel = daoPeople.getExecutiveLevel(Server, 4);
		BigInteger BI_ESPONENTIAL_FACTOR = new BigInteger("1").multiply(GeneralSettings.ESPONENTIAL_FACTOR);
		// Multiplier is 2F - level, with F = ESPONENTIAL_FACTOR. After dividing by F below, a
		// level of F keeps the base time, a level of 0 doubles it, and a level of F/2 gives 1.5
		// times the base.
		BigInteger multiMiningMaster = BI_ESPONENTIAL_FACTOR.add(BI_ESPONENTIAL_FACTOR.subtract(miningMasterLevel));

		int UpgradeTime;
		
		if(IDRaw == 1000){
			GoldManager gmgr = GoldManager.get(context);

			UpgradeTime = gmgr.getUpgradeTime(Server, UpgradeLevel);
			
			BigInteger res;
			res = new BigInteger(String.valueOf(UpgradeTime));
			// Multiply before dividing so the fraction is not lost to integer division. With a
			// base of 600 s and a level of F/2, this gives 600 * 1.5F / F = 900 s.
			res = res.multiply(multiMiningMaster).divide(GeneralSettings.ESPONENTIAL_FACTOR);
			return Integer.parseInt(String.valueOf(res));
		}
		
		return 0;
	}	
	
	/**
	 * Gives gold to the user
	 * 
	 * @param mine
	 * @return Returns value of the gold given
	 */
	public int giveGoldToUser(Mine mine) {
		
		if(mine.getIDRaw() == 1000){
			GoldManager gmgr = GoldManager.get(context);

			return gmgr.giveGoldToUserFromMine(mine);
		}
		
		return 0;
	}
	
	/**
	 * Checks whether the user has any mine stored for the server
	 * 
	 * @return <b>True</b> if there is at least one mine, otherwise <b>false</b>.
	 */
	public boolean hasActiveMines(int Server) {
		
		// Any stored row counts here, whatever its State.
		boolean hasActiveMines;
		DAOMines daomines = DAOMines.get(context);

		Cursor mines = daomines.getMines(Server);
		
		if(mines.getCount() == 0){
			hasActiveMines = false;
		}else{
			hasActiveMines = true;
		}
		
		mines.close();
		
		return hasActiveMines;
	}
	
	
	/**
	 * Starts the mine upgrade
	 * 
	 * @param mine
	 * @param Level
	 * @param DateTime
	 * @return True if the upgrade was queued, otherwise false
	 */
	public boolean launchUpgradeMine(Mine mine, int Level, String DateTime, int UpgradeMood) {
		
		
		if(mine.getIDRaw() == 1000){
			InventoryManager im = InventoryManager.get(context);
			List<Bonus> bonus = new ArrayList<Bonus>();
			// Unlike CanUpgradeMine, any mood other than MOOD_UPGRADE_MINE is handled here as a
			// store upgrade.
			if (UpgradeMood == MOOD_UPGRADE_MINE){
				bonus = im.getBonusOwned(mine.getServer(), 10, 1);
			}else{
				bonus = im.getBonusOwned(mine.getServer(), 10, 2);
			}
			
			if(bonus.size() == 0){
				return false;
			}
			
			Bonus item = bonus.get(0);
			
			// The item is consumed first, and the queue entry is written only when TakeBonus
			// reports a result of 0 or more. A failed take therefore queues nothing.
			if(im.TakeBonus(item, item.getOwned(), 1, false) >= 0){
			
				DAOQueue daoqueue = DAOQueue.get(context);
				String DateTimeToExecute;
				String DateTimeEnd;
				
				if (UpgradeMood == MOOD_UPGRADE_MINE){
					DateTimeToExecute = DateTime;
					DateTimeEnd = Utilities.addSecond(DateTime, 
							this.getUpgradeTime(mine.getServer(), mine.getIDRaw(), Level));
					
					daoqueue.createNewQueueMessage(mine.getServer(), DateTimeToExecute, DateTimeEnd, 
							32, 
							ASSET_MINE, mine.getIDMine(), new BigInteger(String.valueOf(Level)));
				}else{
					DateTimeToExecute = DateTime;
					// A store upgrade uses the same time table as a mine upgrade.
					DateTimeEnd = Utilities.addSecond(DateTime, 
							this.getUpgradeTime(mine.getServer(), mine.getIDRaw(), Level));
					
					daoqueue.createNewQueueMessage(mine.getServer(), DateTimeToExecute, DateTimeEnd, 
							33, 
							ASSET_MINE, mine.getIDMine(), new BigInteger(String.valueOf(Level)));
				}
				
				
			}else{
				return false;
			}
				
		}else{
			return false;
		}
		
		return true;
	}
	
	
	
}
