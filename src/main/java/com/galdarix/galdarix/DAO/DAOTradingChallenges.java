/*
 * Keeps trading challenge data in three tables that share Server and IDChallenge keys.
 * TRADING_CHALLENGES holds score, position, state, association, last value and an awards flag.
 * TRADING_CHALLENGES_STAGE adds Type and Stage, and TRADING_CHALLENGES_GAMES adds Stage and Game
 * with bet, value and earning. Scores, values and earnings are passed and stored as strings.
 * Scalar getters return a fixed fallback when no row matches and otherwise read the first row,
 * while Cursor getters leave closing to the caller. Some updates match on Type and some do not, so
 * rows of one challenge with several Type values are changed differently by each.
 */
package com.galdarix.galdarix.DAO;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import app.helpers.Helpers;

public class DAOTradingChallenges
{
	public Context context;

	/**
	 * The state arguments of CreateTradingChallenge, NewStage and the state updates are plain
	 * ints, so nothing here checks that they are one of these values.
	 */
	public static final int STATE_ACTIVE = 0;
	public static final int STATE_CLOSED = 1;

	public DAOTradingChallenges(Context context)
	{
		this.context = context;
	} //constructor

	/**
	 * Returns a new instance on every call, holding the application context rather than the one
	 * passed in.
	 */
	public static synchronized DAOTradingChallenges get(Context context)
	{
		return new DAOTradingChallenges(context.getApplicationContext());
	}
	
	/**
	 * A missing challenge counts as awards already received and returns true. Otherwise the first
	 * row's AwardsReceived decides: 1 gives true and anything else false. If reading the row
	 * throws, the value stays 0 and the result is false.
	 */
	public boolean AwardsReceived(int serverID, int idChallenge)
	{
		DBManager dbManager = DBManager.getInstance(this.context);
		
		Cursor cursor = dbManager.getData("TRADING_CHALLENGES", 
				null, 
				Helpers.concatFour("Server = ", serverID, " AND IDChallenge = ", idChallenge),
				null, 
				null, 
				null, 
				null);
		
		if(cursor.getCount() == 0)
		{
			Log.d("com.galdarix.galdarix.DAO.DAOTradingChallenges", "willGetBonus count 0");
			cursor.close();
			return true;
		}
		else
		{
			int intAwardsReceived = 0;
			
			try {
				cursor.moveToFirst();
			
				intAwardsReceived = cursor.getInt(cursor.getColumnIndex("AwardsReceived"));
				Log.d("com.galdarix.galdarix.DAO.DAOTradingChallenges", "willGetBonus AwardsReceived " + intAwardsReceived);
				cursor.close();
			} catch (Exception e)
			{
				e.printStackTrace();
			}
			
			if(intAwardsReceived == 1)
				return true;
			else
				return false;
		}
	}

	/**
	 * Returns whatever DBManager.InsertNewRow returns. The int columns go to Helpers.putIntValues
	 * as value-then-name pairs after the ContentValues argument. AwardsReceived and LastValue are
	 * not set here.
	 */
	public long CreateTradingChallenge(int serverID, int idChallenge, int type, int idAssociation, String score, int position, int state, String dateTimeStart)
	{
		DBManager dbManager = DBManager.getInstance(this.context);		
		
		ContentValues newValues = new ContentValues();
		Helpers.putIntValues(serverID, newValues, "Server", idChallenge, "IDChallenge", type, "Type", idAssociation, "IDAssociation");
		newValues.put("Score", score);
		newValues.put("Position", position);
		newValues.put("State", state);
		newValues.put("DateTimeStart", dateTimeStart);
		
		return dbManager.InsertNewRow("TRADING_CHALLENGES", newValues);
	}
	
	/**
	 * Adds one game row under a challenge stage. UpdateGameEarning and getGame later find it by
	 * the same Server, IDChallenge, Stage and Game values.
	 */
	public void NewGame(int serverID, int idChallenge, int stage, int game, String bet, String betValue, String value, String earning, String creationDate)
	{
		DBManager dbManager = DBManager.getInstance(this.context);		
		
		ContentValues newValues = new ContentValues();
		Helpers.putIntValues(serverID, newValues, "Server", idChallenge, "IDChallenge", stage, "Stage", game, "Game");
		newValues.put("Bet", bet);
		newValues.put("BetValue", betValue);
		newValues.put("Value", value);
		newValues.put("Earning", earning);
		newValues.put("CreationDate", creationDate);
		
		dbManager.InsertNewRow("TRADING_CHALLENGES_GAMES", newValues);
	}

	/**
	 * Stage rows carry Type, so UpdateStageScore needs the same type to reach this row, while
	 * UpdateStagesState ignores it.
	 */
	public void NewStage(int serverID, int idChallenge, int type, int stage, String score, int state, String dateTimeStart)
	{
		DBManager dbManager = DBManager.getInstance(this.context);		
		
		ContentValues newValues = new ContentValues();
		Helpers.putIntValues(serverID, newValues, "Server", idChallenge, "IDChallenge", type, "Type", stage, "Stage");
		newValues.put("Score", score);
		newValues.put("State", state);
		newValues.put("DateTimeStart", dateTimeStart);
		
		dbManager.InsertNewRow("TRADING_CHALLENGES_STAGE", newValues);
	}
	
	/**
	 * Sets the flag that AwardsReceived reads. It matches on Server and IDChallenge only, so every
	 * row of that challenge is marked.
	 */
	public void SetAwardsReceived(int serverID, int idChallenge)
	{
	    DBManager dbManager = DBManager.getInstance(this.context);
	    
	    String strWhere = Helpers.concatFour("Server = ", serverID, " AND IDChallenge = ", idChallenge);
		
		ContentValues newValues = new ContentValues();
		newValues.put("AwardsReceived", 1);
		dbManager.UpdateData("TRADING_CHALLENGES", newValues, strWhere);
	}
	
	/**
	 * Also matches on Type, so only the row of the given type changes. The builder takes the
	 * Server, IDChallenge and Type prefixes, and the type number is appended last.
	 */
	public void UpdateChallengePosition(int serverID, int idChallenge, int type, int position)
	{
	    DBManager dbManager = DBManager.getInstance(this.context);

	    String strWhere = Helpers.newBuilderWithFiveParts("Server = ", serverID, " AND IDChallenge = ", idChallenge, " AND Type = ").append(type).toString();
	    
		ContentValues newValues = new ContentValues();
		newValues.put("Position", position);
		dbManager.UpdateData("TRADING_CHALLENGES", newValues, strWhere);
	}

	/**
	 * Same row match as UpdateChallengePosition; the string score is written through
	 * Helpers.updateRecord.
	 */
	public void UpdateChallengeScore(int serverID, int idChallenge, int type, String score)
	{
	    DBManager dbManager = DBManager.getInstance(this.context);		

	    String strWhere = Helpers.newBuilderWithFiveParts("Server = ", serverID, " AND IDChallenge = ", idChallenge, " AND Type = ").append(type).toString(); 
	    Helpers.updateRecord("Score", score, dbManager, "TRADING_CHALLENGES", strWhere);
	}
	
	/**
	 * Matches without Type, so every row of this challenge gets the new state.
	 */
	public void UpdateChallengeState(int serverID, int idChallenge, int state)
	{
		DBManager dbManager = DBManager.getInstance(this.context);
		
	    String strWhere = Helpers.concatFour("Server = ", serverID, " AND IDChallenge = ", idChallenge); 
	    
		ContentValues newValues = new ContentValues();
		newValues.put("State", state);
		dbManager.UpdateData("TRADING_CHALLENGES", newValues, strWhere);
	}
	
	/**
	 * Finds one game by Server, IDChallenge, Stage and Game, with Stage and Game appended through
	 * Helpers.appendIntsAndString.
	 */
	public void UpdateGameEarning(int serverID, int idChallenge, int stage, int game, String earning)
	{
	    DBManager dbManager = DBManager.getInstance(this.context);		

	    String strWhere = Helpers.appendIntsAndString(Helpers.newBuilderWithFiveParts("Server = ", serverID, " AND IDChallenge = ", idChallenge, " AND Stage = "), stage, " AND Game = ", game); 
	    Helpers.updateRecord("Earning", earning, dbManager, "TRADING_CHALLENGES_GAMES", strWhere);	    
	}
	
	/**
	 * Stores the value that getLastValue reads, again on every row of the challenge regardless of
	 * Type.
	 */
	public void UpdateLastValue(int serverID, int idChallenge, String lastValue)
	{
	    DBManager dbManager = DBManager.getInstance(this.context);		

	    String strWhere = Helpers.concatFour("Server = ", serverID, " AND IDChallenge = ", idChallenge);
	    Helpers.updateRecord("LastValue", lastValue, dbManager, "TRADING_CHALLENGES", strWhere);
	} 

	/**
	 * The stage key here includes Type, unlike UpdateStagesState.
	 */
	public void UpdateStageScore(int serverID, int idChallenge, int type, int stage, String score)
	{
	    DBManager dbManager = DBManager.getInstance(this.context);		

	    String strWhere = Helpers.appendIntsAndString(Helpers.newBuilderWithFiveParts("Server = ", serverID, " AND IDChallenge = ", idChallenge, " AND Type = "), type, " AND Stage = ", stage); 
	    Helpers.updateRecord("Score", score, dbManager, "TRADING_CHALLENGES_STAGE", strWhere);	    
	} 

	/**
	 * Matches by stage but not by Type, so stages of different types that share a stage number all
	 * change together.
	 */
	public void UpdateStagesState(int serverID, int idChallenge, int stage, int state)
	{
	    DBManager dbManager = DBManager.getInstance(this.context);
	    
	    String strWhere = Helpers.newBuilderWithFiveParts("Server = ", serverID, " AND IDChallenge = ", idChallenge, " AND Stage = ").append(stage).toString();

		ContentValues newValues = new ContentValues();
		newValues.put("State", state);
		dbManager.UpdateData("TRADING_CHALLENGES_STAGE", newValues, strWhere);
	}
	
	public Cursor getGame(int serverID, int idChallenge, int stage, int game)
	{
		DBManager dbManager = DBManager.getInstance(this.context);		

		return dbManager.getData("TRADING_CHALLENGES_GAMES", 
				null, 
				Helpers.appendIntsAndString(Helpers.newBuilderWithFiveParts("Server = ", serverID, " AND IDChallenge = ", idChallenge, " AND Stage = "), stage, " AND Game = ", game),
				null, 
				null, 
				null, 
				null);
	}
	
	/**
	 * Games of one stage, with no ORDER BY, unlike the overload that takes a sort flag.
	 */
	public Cursor getGames(int serverID, int idChallenge, int stage)
	{
		DBManager dbManager = DBManager.getInstance(this.context);		

		return dbManager.getData("TRADING_CHALLENGES_GAMES", 
				null, 
				Helpers.newBuilderWithFiveParts("Server = ", serverID, " AND IDChallenge = ", idChallenge, " AND Stage = ").append(stage).toString(),
				null, 
				null, 
				null, 
				null);
	}
	
	/**
	 * Returns 0 when no row matches, so a stored association ID of 0 reads the same as a missing
	 * challenge.
	 */
	public int getIDAssociation(int serverID, int idChallenge)
	{
		DBManager dbManager = DBManager.getInstance(this.context);
		
		Cursor cursor = dbManager.getData("TRADING_CHALLENGES", 
				null, 
				Helpers.concatFour("Server = ", serverID, " AND IDChallenge = ", idChallenge),
				null, 
				null, 
				null, 
				null);
		
		if(cursor.getCount() == 0)
		{
			cursor.close();			
			return 0;
		}
		else
			return Helpers.readFirstIntAndClose(cursor, "IDAssociation");
	}
	
	/**
	 * Returns null when the challenge is missing, unlike getScore, which returns "0".
	 */
	public String getLastValue(int serverID, int idChallenge)
	{
		DBManager dbManager = DBManager.getInstance(this.context);
		
		Cursor cursor = dbManager.getData("TRADING_CHALLENGES", 
				null, 
				Helpers.concatFour("Server = ", serverID, " AND IDChallenge = ", idChallenge),
				null, 
				null, 
				null, 
				null);
		
		if(cursor.getCount() == 0)
		{
			cursor.close();
			return null;
		}
		else
			return Helpers.readFirstStringAndClose(cursor, "LastValue");
	}
	
	/**
	 * 0 means missing, so a stored position of 0 cannot be told apart from no challenge.
	 */
	public int getPosition(int serverID, int idChallenge)
	{
		DBManager dbManager = DBManager.getInstance(this.context);
		
		Cursor cursor = dbManager.getData("TRADING_CHALLENGES", 
				null, 
				Helpers.concatFour("Server = ", serverID, " AND IDChallenge = ", idChallenge),
				null, 
				null, 
				null, 
				null);
		
		if(cursor.getCount() == 0)
		{
			cursor.close();			
			return 0;
		}
		else
			return Helpers.readFirstIntAndClose(cursor, "Position");
	}
	
	/**
	 * A missing challenge reads as the string "0" rather than null.
	 */
	public String getScore(int serverID, int idChallenge)
	{
		DBManager dbManager = DBManager.getInstance(this.context);
		
		Cursor cursor = dbManager.getData("TRADING_CHALLENGES", 
				null, 
				Helpers.concatFour("Server = ", serverID, " AND IDChallenge = ", idChallenge),
				null, 
				null, 
				null, 
				null);
		
		if(cursor.getCount() == 0)
		{
			cursor.close();			
			return "0";
		}
		else
			return Helpers.readFirstStringAndClose(cursor, "Score");		
	}
	
	public Cursor getStage(int serverID, int idChallenge, int stage)
	{
		DBManager dbManager = DBManager.getInstance(this.context);		

		return dbManager.getData("TRADING_CHALLENGES_STAGE", 
				null, 
				Helpers.newBuilderWithFiveParts("Server = ", serverID, " AND IDChallenge = ", idChallenge, " AND Stage = ").append(stage).toString(),
				null, 
				null, 
				null, 
				null);
	}
	
	/**
	 * All stages of a challenge across every Type, with no ORDER BY.
	 */
	public Cursor getStages(int serverID, int idChallenge)
	{
		DBManager dbManager = DBManager.getInstance(this.context);		

		return dbManager.getData("TRADING_CHALLENGES_STAGE", 
				null, 
				Helpers.concatFour("Server = ", serverID, " AND IDChallenge = ", idChallenge),
				null, 
				null, 
				null, 
				null);
	}
	
	public Cursor getTradingChallenge(int serverID, int idChallenge)
	{
		DBManager dbManager = DBManager.getInstance(this.context);		

		return dbManager.getData("TRADING_CHALLENGES", 
				null, 
				Helpers.concatFour("Server = ", serverID, " AND IDChallenge = ", idChallenge),
				null, 
				null, 
				null, 
				null);
	}

	/**
	 * Ordered by IDChallenge descending, so the first row is the highest challenge ID with this
	 * server, state and type.
	 */
	public Cursor getTradingChallengeByTypeAndState(int serverID, int state, int type)
	{
		DBManager dbManager = DBManager.getInstance(this.context);		

		return dbManager.getData("TRADING_CHALLENGES", 
				null, 
				Helpers.newBuilderWithFiveParts("Server = ", serverID, " AND State = ", state, " AND Type = ").append(type).toString(),  
				null, 
				null, 
				null, 
				"IDChallenge DESC");
	}

	/**
	 * Games from every stage of the challenge, sorted on the stored CreationDate values. The
	 * result is in time order only if those stored values sort that way.
	 */
	public Cursor getGames(int serverID, int idChallenge, boolean blnNewestFirst)
	{
		DBManager dbManager = DBManager.getInstance(this.context);		

		return dbManager.getData("TRADING_CHALLENGES_GAMES", 
				null, 
				Helpers.concatFour("Server = ", serverID, " AND IDChallenge = ", idChallenge),
				null, 
				null, 
				null, 
				blnNewestFirst ? "CreationDate DESC" : "CreationDate ASC");
	}
	
}
