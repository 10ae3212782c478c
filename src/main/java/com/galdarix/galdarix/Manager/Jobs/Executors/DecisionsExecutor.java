/*
 * Runs decision-related queue jobs for four message types. CHECK_DECISION_EXPIRED expires factory
 * decisions and re-enqueues itself every 60 seconds. COIN_FLIP_DECISION walks every factory of a
 * server, and for each one setDecisionIfNecessary asks extractDecisions for a random candidate,
 * then re-enqueues itself 12 hours later. RELATED_EVENTS and UNLOCK_DECISIONS_GROUP each perform
 * one action and are not rescheduled. The two recurring jobs set state 1 while they work and state
 * 2 when they finish. The one-shot jobs set only state 2.
 */
package com.galdarix.galdarix.Manager.Jobs.Executors;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.galdarix.galdarix.DAO.DAOConsequences;
import com.galdarix.galdarix.DAO.DAODecisions;
import com.galdarix.galdarix.DAO.DAOFactories;
import com.galdarix.galdarix.DAO.DAOQueue;
import com.galdarix.galdarix.DAO.DBManager;
import com.galdarix.galdarix.GeneralSettings;
import com.galdarix.galdarix.Manager.DecisionsManager;
import com.galdarix.galdarix.Utilities.Utilities;

import app.helpers.Helpers;

import java.math.BigInteger;
import java.util.Date;
import java.util.Random;

public class DecisionsExecutor {

	/**
	 * Log tag for every message in this class.
	 */
	public static final String TAG = "DecisionsExecutor";
	
	// JOB TYPE
	public static final int CHECK_DECISION_EXPIRED = 1;
	public static final int COIN_FLIP_DECISION = 2;
	public static final int RELATED_EVENTS = 3;
	public static final int UNLOCK_DECISIONS_GROUP = 4;
	
	public Context context;
	
	public DecisionsExecutor(Context context) {
		this.context = context;
	}
	
	/**
	 * Returns a new instance on each call, bound to the application context.
	 */
	public static synchronized DecisionsExecutor get(Context ctx) {
		return new DecisionsExecutor(ctx.getApplicationContext());
	}
	
	/**
	 * The meaning of server depends on the job. RELATED_EVENTS treats it as a server id, and
	 * UNLOCK_DECISIONS_GROUP treats it as a factory id. queueMessageToField must hold an integer
	 * for those two jobs, because Integer.parseInt throws on anything else. A null date or context
	 * returns without touching the message.
	 */
	public void Run(Integer IDQueue, String queueMessageToField, String sQueueMessageDateTime, Integer iQueueMessageType, Integer server) {
		
		if (sQueueMessageDateTime == null) return;
		if (context == null) return;
		
		// Unboxing here throws NullPointerException when IDQueue or iQueueMessageType is null.
		int iIDQueueMessage = IDQueue;
		int iQueueMessageType2 = iQueueMessageType;
		String sServerDateTime = sQueueMessageDateTime;
		
		switch(iQueueMessageType2) {
		
		case CHECK_DECISION_EXPIRED:
			
			DAOQueue daoQueue = DAOQueue.get(context);
			
			// Called with type 7, the same type that this case re-enqueues below.
			daoQueue.CheckForMessagesDuplicated(iIDQueueMessage, 7, null);
			
			daoQueue.setQueueMessageState(iIDQueueMessage, 1);	
			
			DecisionsManager decisionsMgr = DecisionsManager.get(context);
			// The server comes from the queue row, not from the server argument.
			decisionsMgr.FactoryDecisionExpiredIfNecessary(daoQueue.getServer(iIDQueueMessage), sServerDateTime);
			
			daoQueue.setQueueMessageState(iIDQueueMessage, 2);
			
			// Crea il messaggio per il prossimo giro
			
			
			String sNewMessageDateTime = Utilities.addSecond(sQueueMessageDateTime, 60);
			
			// Aggiungi 60 secondi.
			daoQueue.createNewQueueMessage(daoQueue.getServer(iIDQueueMessage), sQueueMessageDateTime, sNewMessageDateTime, 7, null, null, null, null);
			
			
			break;
			
		case COIN_FLIP_DECISION :
			
			DAOQueue dao = DAOQueue.get(context);
			DAOFactories daoFactories = DAOFactories.get(context);		
			
			int ServerId = dao.getServer(iIDQueueMessage);
			
			dao.CheckForMessagesDuplicated(iIDQueueMessage, 9, null);
			dao.setQueueMessageState(iIDQueueMessage, 1);
			
			Cursor cFactories = daoFactories.getAllFactories(ServerId, true);
			
			// Lowers each factory's odds as the server gets more factories. Below 25 factories a
			// factory has a 1 in 2 chance. From 25 to 39 the chance is 1 in 3, from 40 to 49 it is
			// 1 in 4, and from 50 up it is 1 in 5. Example: with 30 factories, nextInt(3) must
			// return 0.
			int iNumInterval = 2;
			
			Integer iFactoryCount = cFactories.getCount();
			
			if (iFactoryCount < 25)
				iNumInterval = 2;
			else if (iFactoryCount < 40)
				iNumInterval = 3;
			else if (iFactoryCount < 50)
				iNumInterval = 4;
			else 
				iNumInterval = 5;
						
			while (cFactories.moveToNext()) {
				

				// The factory count is no longer needed, so the variable is reused to hold the
				// IDFactory column index.
				iFactoryCount = cFactories.getColumnIndex("IDFactory");
				int iFactoryID = cFactories.getInt(iFactoryCount.intValue());
				
				Log.d(TAG, "QUEUE_TYPE_COIN_FLIP_DECISION - coinflip for factory " + iFactoryID);
				
				setDecisionIfNecessary(iFactoryID, iNumInterval);
			}
			
			cFactories.close();
			
			// 12 * 60 * 60 = 43200
			dao.createNewQueueMessage(ServerId, sQueueMessageDateTime, Utilities.addSecond(sQueueMessageDateTime, 43200), 9, null, null, null);
			
			// The message is marked done only after the next run, 43200 seconds ahead, has been
			// enqueued.
			dao.setQueueMessageState(iIDQueueMessage, 2);
			
			break;
			
		case RELATED_EVENTS :
			
			DAOConsequences consequencesDAO = DAOConsequences.get(context);
			DecisionsManager decMgr = DecisionsManager.get(context);
			
			int queueMessageId = iIDQueueMessage;
			daoQueue = DAOQueue.get(context);
			
			int IdServer = server; 
			int IDEvent = Integer.parseInt(queueMessageToField);
			
			
			// ***************************
			decMgr.performRelatedEvent(IdServer, IDEvent);
			// ***************************
			
			daoQueue.setQueueMessageState(queueMessageId, 2);
			
		break;
	
		case UNLOCK_DECISIONS_GROUP :
			
			
			int IDQueueMessage = IDQueue;
			// In this job the server argument carries the factory to unlock.
			int iFactoryID = server;
			
			DAODecisions daoDecisions = DAODecisions.get(context);
			daoQueue = DAOQueue.get(context);
			
			int iDecisionGroup = Integer.parseInt(queueMessageToField);
			
			
			
			// *******************************
			daoDecisions.unlockFactory(iFactoryID, iDecisionGroup);
			// *******************************
			
			daoQueue.setQueueMessageState(IDQueueMessage, 2);
			
			break;
		}
		
		
	}
	
	/**
	 * Factories whose industry type is 4 or higher never get a coin-flip decision. If
	 * extractDecisions returns rows, only the first row's IDDecision is turned into a factory
	 * decision through DecisionsManager.
	 */
	public void setDecisionIfNecessary(int iFactory, int iInterval) {

	    int IDIndustryType = -1;
	 
	    DAOFactories daoFactory = DAOFactories.get(context);
	    IDIndustryType = daoFactory.getIDIndustryType(iFactory);
	    
	    if (IDIndustryType >= 4)
	    	return;
	    
		Cursor cDecisions = extractDecisions(iFactory, iInterval);
		
		if (cDecisions == null) {
			Log.d(TAG, "Decisions - nessuna decisione estratta");
		} else {
			if (cDecisions.getCount() > 0) {
				cDecisions.moveToFirst();
				Log.d(TAG, "Decisions - cursor.getCount() " + cDecisions.getCount());
				int iDecisionColumnIndex = cDecisions.getColumnIndex("IDDecision");
				int iIDDecision = cDecisions.getInt(iDecisionColumnIndex);
				Log.d(TAG, "Decisions - Decisione estratta! ID " + iIDDecision);
				cDecisions.close();
				
				// Istanzia la decisione proposta
				DecisionsManager decMgr = DecisionsManager.get(context);
				decMgr.CreateFactoryDecision(iFactory, iIDDecision);
			
			} else {
				Helpers.logInt("Decisions - Decisioni non disponibili per la factory ", iFactory, TAG);
			}
		}

	}
	
	/**
	 * Returns a cursor on the DECISIONS row that was drawn, or null. A null means the coin flip
	 * missed, the server time is unavailable, the medium stage is blocked, no candidates exist, or
	 * the chosen id is 0. The candidate pool depends on the factory's age at server time. Older
	 * than MILLIS_MEDIUM_STAGE uses the medium-stage pool. Older than one day uses the early-stage
	 * pool. Otherwise the first-day pool is used.
	 */
	public Cursor extractDecisions(int iFactory, int iInterval) {
	    
		DAODecisions daoDecisions = DAODecisions.get(context);
		String strQuery = "";
		
		Cursor cDecisions = null;
	    
	    Random random = new Random();
	    int iRandom;
	
	    // Gives a value from 0 to iInterval - 1, and only 0 goes on to draw a decision.
	    iRandom = random.nextInt(iInterval);
	    
	    Helpers.logInt("Decisions - coinFlip ", iRandom, TAG);
	    
	    int _IDDecisions = 0;
	    
	    DAOFactories daoFactories = DAOFactories.get(context);
	    Integer _ServerID = daoFactories.getServer(iFactory);
	    
	    if (iRandom == 0) {
	        
	        // Estrai la decisione

			
			// Determina il periodo nel quale si trova la factory
			
			cDecisions = daoFactories.getFactory(iFactory);
			// Reads the factory's creation time so that its age can be measured against the
			// current server time.
			cDecisions.moveToFirst();
			int iColumn = cDecisions.getColumnIndex("CreationDateTime");				
			String sCreationDateTime = cDecisions.getString(iColumn);																	
			Date dCreationDateTime = Utilities.ConvertToDate(sCreationDateTime);
			cDecisions.close();
			String sLocalDateTime = Utilities.getLocalDateTimeNow();
		
			String sServerDateTime = Utilities.getServerDateTimeNow(context, sLocalDateTime, false);
			
			if (sServerDateTime == null) return null;
			
			BigInteger biMediumLateTime = Utilities.millisecondsDifference(Utilities.ConvertToDate(sServerDateTime), dCreationDateTime);
			
			// BigInteger.compareTo returns 1 only when the age is strictly greater, so an age
			// exactly equal to the threshold falls to the younger stage.
			int iComparison = biMediumLateTime.compareTo(GeneralSettings.MILLIS_MEDIUM_STAGE);
			
			if(iComparison == 1) {
				
				Log.d(TAG, "coinflipdecisions millisecondsDifference " + biMediumLateTime);
				
			    int iFactoryDecisions = 0;
			    
			    iFactoryDecisions = daoDecisions.getFactoryDecisionsCount(iFactory);
				
				
				// Only the medium stage refuses to draw while the factory already has decisions.
				// The early and first-day stages do not run this check.
				if (iFactoryDecisions > 0) {
					
					Log.d(TAG, "coinflipdecisions getFactoryDecisionsCount " + daoDecisions.getFactoryDecisionsCount(iFactory));			
					
					return null;	
				}
				
				iFactoryDecisions = daoDecisions.getMediumStageDecisionsCount(iFactory);
				
				if (iFactoryDecisions < 1)
					return null;
				
				Log.d(TAG, "coinflipdecisions - nextDecisionsCount " + iFactoryDecisions);
				
		        // Requires at least 1 candidate, because nextInt(0) throws. Example: 4 candidates
		        // give positions 1-4, then indexes 0-3.
		        int iPosition = random.nextInt(iFactoryDecisions)+1;
		        
		        Log.d(TAG, "coinflipdecisions - position " + iPosition);
		        
		        _IDDecisions = daoDecisions.getMediumStageIDDecisionByPosition(iFactory, iPosition - 1);
				
			} else {
				
				// Millisecondi di un giorno: 1000 * 60 * 60 * 24
							
				iComparison = biMediumLateTime.compareTo(GeneralSettings.MILLIS_IN_ONE_DAY);
				
				if (iComparison == 1) {
					// Livello early stage
					
				    int iFactoryDecisions = 0;
					iFactoryDecisions = daoDecisions.getEarlyStageDecisionsCount(iFactory);
					
					if (iFactoryDecisions < 1)
						return null;
					
					Log.d(TAG, "Decisions - nextDecisionsCount " + iFactoryDecisions);
					
			        // Draws uniformly among the early-stage candidates. For example, 3 candidates
			        // give positions 1 to 3 and indexes 0 to 2.
			        int iPosition = random.nextInt(iFactoryDecisions)+1;
			        
			        Log.d(TAG, "Decisions - position " + iPosition);
			        
			        _IDDecisions = daoDecisions.getEarlyStageIDDecisionByPosition(iFactory, iPosition - 1);
					
					
				} else {
					
				    int iFactoryDecisions = 0;
					iFactoryDecisions = daoDecisions.getFirstDayDecisionsCount(iFactory);
					
					if (iFactoryDecisions < 1)
						return null;
					
					Log.d(TAG, "Decisions - nextDecisionsCount " + iFactoryDecisions);
					
			        // Uses the same uniform draw as the other stages, over the first-day
			        // candidates. The count must be at least 1 before nextInt is called.
			        int iPosition = random.nextInt(iFactoryDecisions)+1;
			        
			        Log.d(TAG, "Decisions - position " + iPosition);
			        
			        _IDDecisions = daoDecisions.getFirstDayIDDecisionByPosition(iFactory, iPosition - 1);
			        
				}
			}
						
	    	// An id of 0 means that no decision was found at the drawn position.
	    	if (_IDDecisions == 0)
	    		return null;
	    	
			// Both values are integers, so the selection string contains only numbers and the two
			// column names.
			strQuery = "Server = " + _ServerID + " AND IDDecision = " + _IDDecisions;
				
			cDecisions = DBManager.getInstance(context).getData("DECISIONS", null, strQuery, null, null, null, null);
			
			Helpers.logCursorCount(cDecisions, Helpers.newBuilder("Decisions - cursor.getCount() "), TAG);
			
			return cDecisions;
	    }
	    
	    // Reached when the coin flip returned anything other than 0.
	    return null;
	}

}
