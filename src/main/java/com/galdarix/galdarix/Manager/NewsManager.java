/*
 * Builds the list of localized news lines for one server. A missions line is chosen from the
 * user's local day and daily mission score, a constructions line is added while the local day is
 * low, and then one line is added per available event that starts today or has state 0. Data comes
 * from DAOUsers, DailyMissionsManager, AwardsManager and EventsManager, and the list is returned
 * in that order.
 */
package com.galdarix.galdarix.Manager;

import android.content.Context;
import android.util.Log;

import com.galdarix.galdarix.DAO.DAOUsers;
import com.galdarix.galdarix.Manager.EventsManager.AwardsManager;
import com.galdarix.galdarix.Manager.EventsManager.EventsManager;
import com.galdarix.galdarix.Model.AwardCFG;
import com.galdarix.galdarix.Model.Event;
import com.galdarix.galdarix.R;

import app.helpers.Helpers;

import java.util.ArrayList;
import java.util.List;

public class NewsManager {

	public Context context;
	
	public NewsManager(Context context){
		this.context = context;
	}	
	
	/**
	 * Returns a new manager bound to the application context
	 * 
	 * @param context
	 * @return
	 */
	public static synchronized NewsManager get(Context context) {
		// Each call returns a fresh instance rather than a shared one, bound to the application
		// context.
		Context appContext = context.getApplicationContext();
		return new NewsManager(appContext);
	}
	
	
	public List<String> getNews(int Server, String DateTimeNow, boolean ignore) {
		
		DAOUsers DAOUser = DAOUsers.get(context);
		int LocalDay = DAOUser.getLocalDay(Server);
		List<String> lNews = new ArrayList<String>();
		
		// Local days up to 3 get only the new-user missions message, and the score-based tiers are
		// skipped.
		if(LocalDay <= 3){
			lNews.add(context.getString(R.string.NewsMissionsNewUser));
		}else{

	    	//add missions
			DailyMissionsManager DMManager = DailyMissionsManager.get(context);
	    	int MissionScore = DMManager.getScore(Server);
			
			Log.d("com.galdarix.galdarix.Manager.NewsManager", 
					"getNews missionsScore " + MissionScore);
	    	
	    	// Every tier uses <. A score exactly at reward 1 therefore falls into the second tier
	    	// and counts down to reward 2; likewise at reward 2 or 3 exactly it counts down to the
	    	// next reward, and at reward 4 exactly the completion message is shown.
	    	if(MissionScore < DMManager.getRewardPoints(1)){
	    		Log.d("com.galdarix.galdarix.Manager.NewsManager", 
	    				"getNews missionsScore FIRST_REWARD");
	    		// Example: with reward 1 at 100 points and a score of 40, PointsToGo is 60. It is
	    		// always positive here because the branch requires the score to be below the
	    		// reward.
	    		int PointsToGo = DMManager.getRewardPoints(1) - MissionScore;
	    		
	    		StringBuilder news = new StringBuilder();
	    		Helpers.appendResAndInt(context,R.string.NewsMissions1,news," ",PointsToGo);
	    		
	    		// After Helpers.appendResAndInt fills the builder from NewsMissions1 and
	    		// PointsToGo, a space and the tier's suffix are appended. Only the first tier uses
	    		// NewsMissions2.
	    		lNews.add(news.append(" ").append(context.getString(R.string.NewsMissions2)).toString());

	    	}else if(MissionScore < DMManager.getRewardPoints(2)){
	    		Log.d("com.galdarix.galdarix.Manager.NewsManager", 
	    				"getNews missionsScore SECOND_REWARD");
	    		int PointsToGo = DMManager.getRewardPoints(2) - MissionScore;
	    		
	    		StringBuilder news = new StringBuilder();
	    		Helpers.appendResAndInt(context,R.string.NewsMissions1,news," ",PointsToGo);
	    		
	    		// Tiers two, three and four all share the NewsMissions3 suffix and differ only in
	    		// the target reward used for PointsToGo.
	    		lNews.add(news.append(" ").append(context.getString(R.string.NewsMissions3)).toString());

	    	}else if(MissionScore < DMManager.getRewardPoints(3)){
	    		Log.d("com.galdarix.galdarix.Manager.NewsManager", 
	    				"getNews missionsScore THIRD_REWARD");
	    		int PointsToGo = DMManager.getRewardPoints(3) - MissionScore;
	    		
	    		StringBuilder news = new StringBuilder();
	    		Helpers.appendResAndInt(context,R.string.NewsMissions1,news," ",PointsToGo);
	    		
	    		lNews.add(news.append(" ").append(context.getString(R.string.NewsMissions3)).toString());

	    	}else if(MissionScore < DMManager.getRewardPoints(4)){
	    		Log.d("com.galdarix.galdarix.Manager.NewsManager", 
	    				"getNews missionsScore FOURTH_REWARD");
	    		int PointsToGo = DMManager.getRewardPoints(4) - MissionScore;
	    		
	    		StringBuilder news = new StringBuilder();
	    		Helpers.appendResAndInt(context,R.string.NewsMissions1,news," ",PointsToGo);
	    		
	    		lNews.add(news.append(" ").append(context.getString(R.string.NewsMissions3)).toString());

	    	}else{
	    		lNews.add(context.getString(R.string.NewsMissions4));
	    	}
		}

		
		// This check is separate from the missions branch, so a user with LocalDay up to 3 gets
		// both the new-user line and this one.
		if(LocalDay <= 14){
			lNews.add(context.getString(R.string.NewsEventConstructions));
		}
		
		//add eventnews
		EventsManager EvMngr = EventsManager.get(context);
		AwardsManager AwMngr = AwardsManager.get(context);
		List<AwardCFG> lAwardCFG = AwMngr.getAwardsCFG(Server, ignore);

		Log.d("com.galdarix.galdarix.Manager.NewsManager", "addEvents starts");

		// With no award configuration, event news is skipped and only the lines added above are
		// returned.
		if(lAwardCFG == null){
			Log.d("com.galdarix.galdarix.Manager.NewsManager", "addEvents awardCFGList==null");
		}else{
			List<Event> lEvent = EvMngr.getEventsAvailable(lAwardCFG, DateTimeNow);
			Helpers.logListSize(lEvent, Helpers.newBuilderFromString("addEvents size "),"com.galdarix.galdarix.Manager.NewsManager");				
			for(int i = 0; i<lEvent.size(); i++){
				Event ev = lEvent.get(i);
				
				// Start, end and now are cut to their first ten characters, so events are compared
				// by that date prefix alone. Any string shorter than ten characters makes
				// substring throw.
				String dateTimeStart = ev.getDateTimeStart().substring(0, 10);
				String dateTimeEnd = ev.getDateTimeEnd().substring(0, 10);
				// DateTimeNow is overwritten inside the loop. Once it is ten characters long,
				// truncating it again on later iterations leaves it unchanged.
				DateTimeNow = DateTimeNow.substring(0,10);
				
				Log.d("com.galdarix.galdarix.Manager.NewsManager", "addEvents dateTimeStart " + ev.getDateTimeStart());
				Log.d("com.galdarix.galdarix.Manager.NewsManager", "addEvents dateTimeEnd " + ev.getDateTimeEnd());
				// The start-today check wins, so an event that starts today and has state 0 adds
				// only the start line. Events matching neither case add nothing.
				if(dateTimeStart.equals(DateTimeNow)){
					lNews.add(context.getString(R.string.NewsTheEvent) + " " + EvMngr.getEventTitle(ev.getType()) + " " + context.getString(R.string.NewsEventStartToday));
					Log.d("com.galdarix.galdarix.Manager.NewsManager", "addEvents adding " + EvMngr.getEventTitle(ev.getType()));
				}else if(ev.getState() == 0 ){
					lNews.add(context.getString(R.string.NewsTheEvent) + " " + EvMngr.getEventTitle(ev.getType()) + " " + context.getString(R.string.NewsEventEndToday));
					Log.d("com.galdarix.galdarix.Manager.NewsManager", "addEvents adding " + EvMngr.getEventTitle(ev.getType()));
				}
			}
		}
		
		return lNews;
	}
	
}
