/*
 * Brings a server's stored day up to the day reported by ConfigurationManager when a
 * CHECK_SERVER_DAY queue message runs. Run advances one day per loop pass through
 * advanceServerDay, which stores the day and rolls the fiscal period every seven days. For each
 * day it also updates users, enqueues follow-up messages, and, for the first eight days only, the
 * industry indicators. If the reported day is behind the stored one, the stored day counters are
 * set back instead. In either case the check is rescheduled and the current message is marked
 * done.
 */
package com.galdarix.galdarix.Manager.Jobs.Executors;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.galdarix.galdarix.BackEnd.Manager.ConfigurationManager;
import com.galdarix.galdarix.DAO.DAOEvents;
import com.galdarix.galdarix.DAO.DAOQueue;
import com.galdarix.galdarix.DAO.DAOUsers;
import com.galdarix.galdarix.Manager.DailyMissionsManager;
import com.galdarix.galdarix.Manager.DateTimeManager;
import com.galdarix.galdarix.Manager.EventsManager.EventsDailyManager;
import com.galdarix.galdarix.Manager.IndustriesActionsManager.IndustriesActionsManager;
import com.galdarix.galdarix.Manager.UserManager;
import com.galdarix.galdarix.Utilities.Utilities;

import app.helpers.Helpers;

import java.math.BigInteger;

public class ConfigurationExecutorNew {

	public static final String TAG = "ConfigurationManager";
	/**
	 * Run and advanceServerDay use this as their log tag, and it holds the name of
	 * ConfigurationExecutor.
	 */
	public static final String className = ConfigurationExecutor.class.getName();

	// JOB TYPE
	public static final int CHECK_SERVER_DAY = 1;
	
	public Context context;
	
	public ConfigurationExecutorNew(Context context) {
		this.context = context;
	}
	
	/**
	 * Builds a new executor on every call and binds it to the application context, so the executor
	 * keeps no Activity alive.
	 */
	public static synchronized ConfigurationExecutorNew get(Context ctx) {
		return new ConfigurationExecutorNew(ctx.getApplicationContext());
	}
	
	
	/**
	 * Only CHECK_SERVER_DAY does any work. Other message types fall through without changing the
	 * message state. A null context returns before the message is touched.
	 */
	public void Run(int iQueueMessageType, String sQueueMessageDateTime, int iIDQueueMessage, int iServer) {
		if (context == null) return;
		
		DAOUsers dao = DAOUsers.get(context);	
		DAOQueue daoQueue = DAOQueue.get(context);
		DateTimeManager dateTimeManager = DateTimeManager.get(context);
		
		switch (iQueueMessageType) {
		
		case CHECK_SERVER_DAY:
			// These sentinels are always overwritten before they are compared.
			int _ServerDay = -2;
			int _NewDay = -3;
			int iCountAdvancedDays = 0;
			boolean bNewDay = true;
			boolean bManageFiscalPeriodImpacts = true;
			ConfigurationManager config = new ConfigurationManager(context);
			// A result of -1 skips all day handling, but the rescheduling and the state update at
			// the end of the case still run.
			_ServerDay = config.getServerDay(false, iServer);
			
			Helpers.logInt("ManageFiscalPeriodImpacts ServerDay ", _ServerDay, className);
			
			if (_ServerDay != -1) {
				
				int iCurrentServerDay = dao.getServerDay(iServer);
				
				Helpers.logInt("ManageFiscalPeriodImpacts currentServerDay ", iCurrentServerDay, className);
				
				// When the two days are equal, neither branch changes anything.
				if (_ServerDay > iCurrentServerDay) {
					
					UserManager userManager = UserManager.get(context);
					
					while (bNewDay) {
						
												
						iCountAdvancedDays++;
												
						Helpers.logInt("ManageFiscalPeriodImpacts count ", iCountAdvancedDays, className);
						Log.d(className, "ManageFiscalPeriodImpacts needNewDay " + String.valueOf(bNewDay));
						
						// The loop ends only when advanceServerDay returns a day at or past
						// _ServerDay, and that returned day is this value plus one.
						int iPreviousDay = dateTimeManager.getLocalDay(false, iServer);
						
						// Caps the heavy per-day work at the first eight advanced days. Example: a
						// server 20 days behind gets fiscal impacts and indicator updates on
						// passes 1 to 8, while passes 9 to 20 only advance the day, update users
						// and enqueue messages.
						if (iCountAdvancedDays < 9)
							bManageFiscalPeriodImpacts = true;
						else
							bManageFiscalPeriodImpacts = false;
						
						_NewDay = advanceServerDay(iServer, sQueueMessageDateTime, iPreviousDay, bManageFiscalPeriodImpacts);
						
						if ((bManageFiscalPeriodImpacts == true) && (iCountAdvancedDays < 9)) {
							Helpers.logInt("ManageFiscalPeriodImpacts newDay ", _NewDay, className);
							
							// Esegui l'azione giornaliera nelle industrie
							IndustriesActionsManager iaMgr = IndustriesActionsManager.get(context);
							iaMgr.DailyUpdateIndicators(iServer);
						}
						
						// Runs for every advanced day, whatever the cap, using the day that is
						// being closed.
						userManager.newUserSituation(iServer, iPreviousDay);
						
						// The closed day goes as the last argument to messages 100 and 102, which
						// are both due at the current message's time.
						BigInteger biPreviousDay = new BigInteger(String.valueOf(iPreviousDay));
						
						daoQueue.createNewQueueMessage(iServer, sQueueMessageDateTime, sQueueMessageDateTime, 100, null, null, biPreviousDay);
						daoQueue.createNewQueueMessage(iServer, sQueueMessageDateTime, sQueueMessageDateTime, 102, null, null, biPreviousDay);
						
						// Using >= rather than == lets the loop stop even when the day overshoots
						// the target.
						if ((_NewDay == _ServerDay) || (_NewDay > _ServerDay)) {
							
							Log.d(className, "ManageFiscalPeriodImpacts newDay == ServerDay || newDay > ServerDay");

                            DAOEvents eventsDAO = DAOEvents.get(context);
                            Cursor cEconomicEventsString = eventsDAO.getEconomicEventUIToShow(iServer);
                            // Creates the economic event UI for the closed day only when none is
                            // already waiting to be shown, so several passes do not stack
                            // duplicates.
                            if(cEconomicEventsString.getCount() == 0){
                            	eventsDAO.CreateNewEventUI(iServer, 0, iPreviousDay, sQueueMessageDateTime);
                            }
                            cEconomicEventsString.close();
                            
                            BigInteger biNewDay = new BigInteger(String.valueOf(_ServerDay));
                            // This message carries the reported server day and is due one second
                            // after the current message.
                            daoQueue.createNewQueueMessage(iServer, sQueueMessageDateTime, Utilities.addSecond(sQueueMessageDateTime, 1), 5, null, null, biNewDay);
                                
                            
							daoQueue.createNewQueueMessage(iServer, sQueueMessageDateTime, sQueueMessageDateTime, 30, null, null, null);
							
							Log.d(TAG, "CHECK_SERVER_DAY - needNewDay false");
							
							bNewDay = false;
						}
						
					}
					
					// Runs once, after the catch-up finishes, and uses the reported day rather
					// than each intermediate day.
					DailyMissionsManager dailyMissionsManager = DailyMissionsManager.get(context);
					dailyMissionsManager.InitializeDailyMissionsIfNecessary(iServer, _ServerDay);
					
					EventsDailyManager eventsDailyManager = EventsDailyManager.get(context);
					eventsDailyManager.initDailyEvents(iServer, sQueueMessageDateTime);
					
				} else {
					
					Log.d(className, "ManageFiscalPeriodImpacts ServerDay < currentServerDay");
					
					// Only a reported day that is behind the stored one resets the server, market
					// and server-market days and recomputes the rankings.
					if (_ServerDay < iCurrentServerDay) {
						
						dao.UpdateServerDay(iServer, _ServerDay);						
						dao.UpdateMarketDay(iServer, _ServerDay);
						dao.UpdateServerMarketDay(iServer, _ServerDay);
						
						// Aggiorna indici di posizione in classifica
						dao.updateDayProductRanking(iServer);
						
					}
				}
			}
			
			// Re-enqueues message 108 sixty seconds ahead. The current message is then marked done
			// with state 2.
			daoQueue.createNewQueueMessage(iServer, sQueueMessageDateTime, Utilities.addSecond(sQueueMessageDateTime, 60), 108, null, null, null);
			daoQueue.setQueueMessageState(iIDQueueMessage, 2);	            
			break;
			
		}
	}
	
	
	
	/**
	 * Returns the new day, which is the previous day plus one, after storing it as ServerDay. The
	 * fiscal period rolls when (new day - 1) % 7 == 0. Example: a previous day of 14 gives day 15,
	 * modulo 0, and period 15/7+1 = 3, and the impacts run for period 2. A previous day of 0 gives
	 * day 1, and its period stays 1.
	 */
	public final int advanceServerDay(int ServerID, String sLocalDateTime, int iPreviousDay, boolean manageFiscalPeriodImpacts) {
		
		DAOUsers dao = DAOUsers.get(context);
		IndustriesActionsManager iaMgr = IndustriesActionsManager.get(context);
		
		// The period is read before any update, so the new-period event UI records the period that
		// has just ended.
		int fiscalPeriod = dao.getFiscalPeriod(ServerID);
		
		// Nuovo giorno
		iPreviousDay++;
		// Aggiorniamo ServerDay
		dao.UpdateServerDay(ServerID, iPreviousDay);
				
		int iModulo = 0;
		// Il modulo si calcola sul giorno prima dell'avanzamento
		iModulo = (iPreviousDay - 1) % 7;
		
		Helpers.logInt("ManageFiscalPeriodImpacts modulo ", iModulo, className);
				
		if (iModulo == 0) {
			
			int newFiscalPeriod = (iPreviousDay / 7) + 1;
			
			dao.UpdateFiscalPeriod(ServerID, newFiscalPeriod);			
			
			DAOEvents eventsDAO = DAOEvents.get(context);	
			eventsDAO.setAllPeriodicEventShown(ServerID);
			
			// crea evento nuovo periodo
			eventsDAO.CreateNewEventUI(ServerID, 1, fiscalPeriod, sLocalDateTime);
			
			Log.d(className, "ManageFiscalPeriodImpacts manageFiscalPeriodImpacts " + String.valueOf(manageFiscalPeriodImpacts));
			
			if (manageFiscalPeriodImpacts){				
				iaMgr.ManageFiscalPeriodImpacts(ServerID, sLocalDateTime, newFiscalPeriod-1);									
			}
			
		}
		
		return iPreviousDay;
	}

}
