/*
 * Handles three timed executive events taken from the queue: the end of training, the end of a
 * holiday, and the daily end-of-day salary run. Run first resolves the message's server and the
 * executive's person id, and it marks the message done and stops if either lookup fails. Training
 * and holiday end update the executive and post a notification. The end-of-day run pays the wage
 * through ExecutiveNewDay. After a week of contract, it also adjusts reliability and rolls to see
 * whether the executive leaves. SanitizeExecutives applies the same contract check as the end of
 * ExecutiveNewDay to every executive of a server.
 */
package com.galdarix.galdarix.Manager.Jobs.Executors;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.galdarix.galdarix.DAO.DAOCorrections;
import com.galdarix.galdarix.DAO.DAOKPI;
import com.galdarix.galdarix.DAO.DAOMoney;
import com.galdarix.galdarix.DAO.DAONotices;
import com.galdarix.galdarix.DAO.DAOPeople;
import com.galdarix.galdarix.DAO.DAOQueue;
import com.galdarix.galdarix.GeneralSettings;
import com.galdarix.galdarix.Manager.DailyMissionsManager;
import com.galdarix.galdarix.Manager.DateTimeManager;
import com.galdarix.galdarix.Manager.EventsManager.EventConstructionsManager;
import com.galdarix.galdarix.R;
import com.galdarix.galdarix.Utilities.Utilities;

import app.helpers.Helpers;

import java.math.BigInteger;
import java.util.Random;

public class ExecutivesExecutor {

	public static final String TAG = "ExecutivesExecutor";
	
	// JOB TYPE
	public static final int TRAIN_EXECUTIVE = 1;
	public static final int EXECUTIVE_HOLIDAY_END = 2;
	public static final int EXECUTIVE_END_DAY = 3;	
	
	public Context context;
	
	public ExecutivesExecutor(Context context) {
		this.context = context;
	}
	
	/**
	 * Each call creates a new executor that holds the application context.
	 */
	public static synchronized ExecutivesExecutor get(Context ctx) {
		return new ExecutivesExecutor(ctx.getApplicationContext());
	}
	
	/**
	 * The realiabilityIncrease argument means different things per job. For a holiday end it is
	 * the reliability increment, for the end-of-day run it is the wage as a decimal string, and
	 * training does not use it.
	 */
	public void Run(Integer queueMessageId, Integer executiveID, String localDateTime, String realiabilityIncrease, int jobType) {
		
		if (context == null) return;
		
		DAOPeople daoPeople = DAOPeople.get(context);
		DAOQueue daoQueue = DAOQueue.get(context);
        
        int iQueueMessageServerId = daoQueue.getServer(queueMessageId);
        
        // A -1 server marks the message done with state 2 so that it does not stay pending, then
        // returns.
        if (iQueueMessageServerId == -1) {
        	daoQueue.setQueueMessageState(queueMessageId, 2);
        	return;
        }
        
        Integer iIDPerson = daoPeople.getIDPerson(daoQueue.getServer(queueMessageId), executiveID);
        
        // Applies the same guard for an executive that has no person record on that server.
        if (iIDPerson == -1) {
            daoQueue.setQueueMessageState(queueMessageId, 2);
            return;
        }
        
		
		switch (jobType) {
		
		case TRAIN_EXECUTIVE:
			
			int queueMessageIdTrain = queueMessageId;
			int executiveIDTrain = executiveID;
			
			 DAOPeople daoPeopleTrain = DAOPeople.get(context);
		        DAOQueue daoQueueTrain = DAOQueue.get(context);
		        DAONotices daoNoticesTrain = DAONotices.get(context);
		        
		        // Name, surname and role are read before TrainExecutive runs. The notification
		        // title is the role followed by ExecutiveIsBack, and the body is the full name
		        // followed by ExecutiveHasTerminatedTraining.
		        String strName = daoPeopleTrain.getExecutiveName(daoQueueTrain.getServer(queueMessageIdTrain), executiveIDTrain);
		        String strSurname = daoPeopleTrain.getExecutiveSurname(daoQueueTrain.getServer(queueMessageIdTrain), executiveIDTrain);
		        String strRoleDescription = daoPeopleTrain.getRoleDescription(executiveIDTrain);
	            
	            daoPeopleTrain.TrainExecutive(daoQueueTrain.getServer(queueMessageIdTrain), executiveIDTrain);
	            
	            // Esegui messaggio con la stessa data
	            daoQueueTrain.setQueueMessageState(queueMessageIdTrain, 2);
	            
	            String strTemp1 = strRoleDescription + " ";
	            strTemp1 = Helpers.appendResString(this.context, R.string.ExecutiveIsBack, new StringBuilder(strTemp1)); 
	            String strTemp2 = strName + " " + strSurname + " ";
	            strTemp2 = Helpers.appendResString(this.context, R.string.ExecutiveHasTerminatedTraining, new StringBuilder(strTemp2));
	            
	            daoNoticesTrain.createNewNotification(daoQueueTrain.getServer(queueMessageIdTrain), DAONotices.NOTIFICATION_TO_READ, localDateTime, strTemp1, strTemp2);
	            
	            
	            DailyMissionsManager dmdmm1 = DailyMissionsManager.get(this.context);
	            // Each completed training adds 1 to daily mission 14 for the server.
	            dmdmm1.UpdateDailyMissions(daoQueueTrain.getServer(queueMessageIdTrain), 14, 1);
	            
	            EventConstructionsManager emc = EventConstructionsManager.get(this.context);
	            emc.manageManagementTraining(daoQueueTrain.getServer(queueMessageIdTrain));
	            
			break;
			
		case EXECUTIVE_HOLIDAY_END:
			
			int queueMessageIdHolidayEnd = queueMessageId;
			int workerIDHolidayEnd = executiveID;
			
			 DAOPeople daoPeopleHolidayEnd = DAOPeople.get(context);
		        DAOQueue daoQueueHolidayEnd = DAOQueue.get(context);
		        DAONotices daoNoticesHolidayEnd = DAONotices.get(context);
		        String strNameHolidayEnd = daoPeopleHolidayEnd.getExecutiveName(daoQueueHolidayEnd.getServer(queueMessageIdHolidayEnd), workerIDHolidayEnd);
		        String strSurnameHolidayEnd = daoPeopleHolidayEnd.getExecutiveSurname(daoQueueHolidayEnd.getServer(queueMessageIdHolidayEnd), workerIDHolidayEnd);
		        String strRoleDescriptionHolidayEnd = daoPeopleHolidayEnd.getRoleDescription(workerIDHolidayEnd);
	            
		        Log.d(TAG, "Holiday End - strRealiabilityIncrease " + realiabilityIncrease);
	            
	            // Ends the holiday and then adds the reliability increment carried by the message.
	            daoPeopleHolidayEnd.TerminateExecutiveHoliday(daoQueueHolidayEnd.getServer(queueMessageIdHolidayEnd), workerIDHolidayEnd);
	            
	            daoPeopleHolidayEnd.UpdateExecutiveReliability(daoQueueHolidayEnd.getServer(queueMessageIdHolidayEnd), workerIDHolidayEnd, realiabilityIncrease);
	            
	            // Esegui messaggio con la stessa data
	            daoQueueHolidayEnd.setQueueMessageState(queueMessageIdHolidayEnd, 2);
	            
	            String strTempHolidayEnd1 = strRoleDescriptionHolidayEnd + " ";
	            // Uses the same title as training, but the body uses ExecutiveHasTerminated.
	            strTempHolidayEnd1 = Helpers.appendResString(this.context, R.string.ExecutiveIsBack, new StringBuilder(strTempHolidayEnd1)); 
	            String strTempHolidayEnd2 = strNameHolidayEnd + " " + strSurnameHolidayEnd + " ";
	            strTempHolidayEnd2 = Helpers.appendResString(this.context, R.string.ExecutiveHasTerminated, new StringBuilder(strTempHolidayEnd2));
	            
	            daoNoticesHolidayEnd.createNewNotification(daoQueueHolidayEnd.getServer(queueMessageIdHolidayEnd), DAONotices.NOTIFICATION_TO_READ, localDateTime, strTempHolidayEnd1, strTempHolidayEnd2);
			
			break;
			
		case EXECUTIVE_END_DAY:
			int queueMessageIdEndDay = queueMessageId;
			int workerIDEndDay = executiveID;
			
			String salaryItem = realiabilityIncrease;
			int iPersonIDEndDay = iIDPerson;
			DAOQueue daoQueueEndDay = DAOQueue.get(context);
	        int ServerId = daoQueueEndDay.getServer(queueMessageIdEndDay);
	        // Run passes its field context, so the context parameter and this.context inside
	        // ExecutiveNewDay are the same object. The message is marked done whether or not
	        // ExecutiveNewDay returned early.
	        ExecutiveNewDay(ServerId, context, salaryItem, workerIDEndDay, iPersonIDEndDay, localDateTime);
	        daoQueueEndDay.setQueueMessageState(queueMessageIdEndDay, 2);
			
			break;
			
		}
	}

	/**
	 * Pays one day of wage and may dismiss the executive. An executive whose state is 1 gets
	 * nothing. Before one week (604800 seconds) of contract has passed, only the wage is paid.
	 * After that, reliability is updated and, unless the server is in the executives grace period,
	 * a roll from 0 to 100 decides whether the executive leaves.
	 */
	public void ExecutiveNewDay(Integer iServer, Context context, String strWage, Integer workerID, Integer iIDPerson, String sLocalDateTime) {
		BigInteger nextWageWorker;
		
		DAOPeople daoPeople = DAOPeople.get(context);
		DAOMoney daoMoney = DAOMoney.get(context);
		DAOQueue daoQueue = DAOQueue.get(context);
		
		if (daoPeople.getExecutiveState(iServer, workerID) == 1) return;
		
		        DateTimeManager dateTimeMgr = DateTimeManager.get(this.context);
				int iCurrentDay = dateTimeMgr.getLocalDay(false, iServer);
		        
		        
				// strWage must be a decimal integer string, because the BigInteger constructor
				// throws NumberFormatException otherwise.
				nextWageWorker = new BigInteger(strWage);
		        
		        String strName = daoPeople.getPeopleSurname(iServer, iIDPerson);
		        
		        StringBuilder sb = new StringBuilder();
		        // The cost description is the Salary resource, the surname, the Day resource and
		        // the current local day number.
		        Helpers.appendResAndTwoStrings(context, R.string.Salary, sb, " ", strName);
		        sb.append(" ").append(context.getString(R.string.Day)).append(" ").append(iCurrentDay);
		        String strDescription = sb.toString();
		        
		        
		        daoMoney.UpdateCash(iServer, nextWageWorker, 1, null, null);
		        
		        // The raw wage string is logged as the cost amount along with the description.
		        daoMoney.UpdateOtherCosts(iServer, 46, 0, 0, strDescription, strWage, sLocalDateTime);
		        
		        // Measures the seconds from the contract start to now, and 604800 is 7 * 24 *
		        // 3600.
		        long ExecutiveDays = Utilities.secondsDifference(Utilities.ConvertToDate(sLocalDateTime), Utilities.ConvertToDate(daoPeople.getStartContract(iServer, workerID)));
		        
		        if (ExecutiveDays < 604800)
		        	return;
		        
		        
		        // Stabilisci l'affidabilità dell'executive
		        daoPeople.UpdateExecutiveReliability(iServer, workerID, String.valueOf(DAOPeople.EVERY_DAY_RELIABILITY));
		        
		        DAOCorrections daoCorrections = DAOCorrections.get(this.context);
		        
				if (daoCorrections.ExecutivesGracePeriod(iServer))
					return;
		        
		        Random r = new Random();
		        
		        // Dobbiamo ottenere un numero compreso tra 0 e 100
		        int intRandom = r.nextInt(101);
		        
		        Log.d(TAG, "ExecutiveNewDay - dado " + intRandom);
		        
		        // Qui verifichiamo se l'Executive resta o no
		        // Più è alta l'affidabilità più è facile che non se ne vada.
		        
		        BigInteger biReliability = daoPeople.getExecutiveReliability(iServer, workerID);
		        
		        // The threshold is reliability * ESPONENTIAL_HUNDRED / ESPONENTIAL_FACTOR using
		        // integer division. The executive leaves when the roll is strictly above it.
		        // Example: a threshold of 80 means rolls 81 to 100 fire, which is 20 of the 101
		        // possible outcomes.
		        BigInteger biMProduct = biReliability.multiply(GeneralSettings.ESPONENTIAL_HUNDRED);
		        BigInteger biDismission = biMProduct.divide(GeneralSettings.ESPONENTIAL_FACTOR);
		        
		        // Going through parseInt throws NumberFormatException if the threshold does not
		        // fit in an int.
		        if (intRandom > Integer.parseInt(String.valueOf(biDismission))) {
		        	
		        	Log.d(TAG, "ExecutiveNewDay - Executive Dismiss");
		        	daoPeople.FireExecutive(iServer, workerID, false, sLocalDateTime);
		        }
		        else {
		        	
		        	// Stores ESPONENTIAL_FACTOR minus reliability in the Luck KPI, and this only
		        	// happens when the executive stays.
		        	BigInteger biLuck = GeneralSettings.ESPONENTIAL_FACTOR.subtract(biReliability);
		        	DAOKPI daoKPI = DAOKPI.get(context);
		        	daoKPI.updateKPI(iServer, "Luck", String.valueOf(biLuck));
		        	
		        	// Qui avvia la procedura di licenziamento
		        	Cursor cExecutiveSalary = daoQueue.getExecutiveSalary(iServer, iIDPerson);
		        	
		        	// The contract is terminated only when no salary message for this person is
		        	// left in the queue.
		        	if (cExecutiveSalary.getCount() == 0) {
		        		Log.d(TAG, "ExecutiveNewDay - TerminateExecutiveContract");
		        		daoPeople.TerminateExecutiveContract(iServer, daoPeople.getExecutiveByID(iServer, iIDPerson));
		        	}
		        	
		        	
		        	
		        	cExecutiveSalary.close();
		        }
	}
	
	
	/**
	 * Checks every executive of the server and terminates the contract of any executive with no
	 * salary message in the queue. Each salary cursor is closed inside the loop, so only one is
	 * open at a time.
	 */
	public void SanitizeExecutives(int iServer) {
		
		DAOPeople daoPeople = DAOPeople.get(this.context);
		DAOQueue daoQueue = DAOQueue.get(this.context);
		
		Cursor cExecutives = daoPeople.getExecutives(iServer);
		
		while (cExecutives.moveToNext()) {
			
			int iColumnExecutivesPeopleID = cExecutives.getColumnIndex("IDPerson");
			int iExecutivesPeopleID = cExecutives.getInt(iColumnExecutivesPeopleID);
			
			Cursor cExecutiveSalary = daoQueue.getExecutiveSalary(iServer, iExecutivesPeopleID);
    		if(cExecutiveSalary.getCount() == 0){
    			daoPeople.TerminateExecutiveContract(iServer, daoPeople.getExecutiveByID(iServer, iExecutivesPeopleID));
    		}
			cExecutiveSalary.close();
		}
		
		cExecutives.close();
		
	}
}
