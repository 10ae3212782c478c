/*
 * Screen for when the account or a game server cannot be used normally; it picks a dialog from the
 * State and Server extras of the intent that launched it. A non-zero State chooses among the
 * suspended, broken, account-block and app-update dialogs. State 0 with a non-zero Server offers
 * to restore that server. On PROCEED, restoreServer shows the loader and starts RestoreServerTask,
 * which rebuilds the server configuration in the background, reports the outcome and then sends
 * the user back to SplashScreen.
 */
package com.galdarix.galdarix.Presentation.others;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import com.galdarix.galdarix.DAO.DBManager;
import com.galdarix.galdarix.InteractionManager.Loader;
import com.galdarix.galdarix.InteractionManager.UtilitiesInteraction;
import com.galdarix.galdarix.Manager.ConsistencyManager;
import com.galdarix.galdarix.Manager.Jobs.Executors.MarketExecutor;
import com.galdarix.galdarix.Presentation.SplashScreen;
import com.galdarix.galdarix.Presentation.StandardActivity;
import com.galdarix.galdarix.R;
import com.galdarix.galdarix.Utilities.Utilities;

import java.lang.ref.WeakReference;

public class UserInactiveActivity extends StandardActivity {
	
	public static final String TAG = UserInactiveActivity.class.getName();
	
	/**
	 * State extra from the launching intent; 0 sends onCreate down the server-restore path instead
	 * of the state dialogs.
	 */
	public Integer userState = 0;
	/**
	 * Server extra, read only when userState is 0; RestoreServerTask restores this server id.
	 */
	public Integer serverId = 0;
	/**
	 * Set and shown by restoreServer, then dismissed in RestoreServerTask.onPostExecute.
	 */
	public Loader loader;

	/**
	 * An inner class, so it can read serverId and loader and can start activities and finish on
	 * the outer activity.
	 */
	public class RestoreServerTask extends AsyncTask<String, Void, String>
	{

	    private final WeakReference<Context> weakActivity;

	    public RestoreServerTask(Context context) {
	        this.weakActivity = new WeakReference<Context>(context);
	    }

	    @Override
	    public String doInBackground(String ...params) {

	    	ConsistencyManager manager = ConsistencyManager.get(getApplicationContext());
	        // Runs off the main thread; an empty returned string means the restore failed.
	        return manager.RestoreServerConfiguration(serverId);
	    }

	    @Override
	    public void onPreExecute() {
	        super.onPreExecute();
	    }

	    @Override
	    public void onPostExecute(String result) {
	        String message = "";
	        
	        // Without an application context the task stops here, with no dismissal and no
	        // navigation.
	        if(getApplicationContext()==null)
	        {
	        	super.onPostExecute("");
	        	return;
	        }
	        
	        loader.DismissLoader(getApplicationContext());	        
	        // A non-empty result shows ServerRestored as a positive alert; an empty one shows
	        // ServerRestoredKO as a negative alert.
	        if(!result.equals(""))
	        {
	        	message = getString(R.string.ServerRestored);
	        	UtilitiesInteraction.showAlert(findViewById(android.R.id.content), message, true);
	        }
	        else
	        {
	        	message = getString(R.string.ServerRestoredKO);
	        	UtilitiesInteraction.showAlert(findViewById(android.R.id.content), message, false);
	        }


	  		// Whatever the outcome, the flow restarts at SplashScreen and this activity finishes.
	  		Intent intent = new Intent(UserInactiveActivity.this, SplashScreen.class);
	  		startActivity(intent);
	  		finish();	        
	        super.onPostExecute("");
	    }
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_empty);
		
		Bundle bundle = getIntent().getExtras();
		// The launching intent must carry extras, since the bundle is used without a null check;
		// State decides which path follows.
		userState = bundle.getInt("State");
		Log.d(TAG, "UserInactive UserState " + userState);
		
		// Values other than 2, 3, 4 and 5 match no case and leave the empty layout without any
		// dialog.
		if(userState != 0)
		{
			String confirmMessage = "";
			AlertDialog alert;
	    	
			switch(userState)
			{
				case 2:
					  
					  // Suspended account: YES opens a chooser for an HTML email to support, with
					  // the suspension title as the subject, and NO only closes. Both buttons
					  // finish the activity.
					  new androidx.appcompat.app.AlertDialog.Builder(this, R.style.AlertDialogTheme)
			            .setIcon(android.R.drawable.ic_dialog_alert)
			            .setTitle(getString(R.string.UserSuspended))
			            .setMessage(getString(R.string.UserSuspendedPrompt))
			            .setPositiveButton(getString(R.string.YES), new DialogInterface.OnClickListener() {
			                public void onClick(DialogInterface dialog, int whichButton) {
			                	
			          			final Intent emailIntent = new Intent(
			          					android.content.Intent.ACTION_SEND);
			          			emailIntent.setType("text/html");
			          			emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL,
			          					new String[] { "support@studio.example" });
			          			emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,
			          					getString(R.string.UserSuspended));
			          			startActivity(Intent.createChooser(emailIntent, "Send email..."));

			          			finish();
			                }

			            })
			            .setNegativeButton(getString(R.string.NO), new DialogInterface.OnClickListener() {
			                public void onClick(DialogInterface dialog, int whichButton) {
			                	finish();
			                }
			            })
			            .show();   
					break;
				case 3:

					new androidx.appcompat.app.AlertDialog.Builder(this, R.style.AlertDialogTheme)
		            .setIcon(android.R.drawable.ic_dialog_alert)
		            .setTitle(getString(R.string.UserBroken))
		            .setMessage(getString(R.string.UserBrokenPrompt))
		            .setPositiveButton(getString(R.string.YES), new DialogInterface.OnClickListener() {
		                public void onClick(DialogInterface dialog, int whichButton) {
		                	
				    			UtilitiesInteraction utility = new UtilitiesInteraction();

				    			// The market service is stopped before the database is touched, so
				    			// it is no longer running when the file is removed.
				    			if(Utilities.isServiceRunning(getApplicationContext(),MarketExecutor.class))
				    			{
				    				Intent myService = new Intent(UserInactiveActivity.this, MarketExecutor.class);
				    				stopService(myService);
				    			}
				    			
				    			DBManager db = DBManager.getInstance(getApplicationContext());

								/*Deletes the database file*/
				    			db.CloseDB();
				    			db.deleteDatabase();

		            			Intent intent = new Intent(UserInactiveActivity.this, SplashScreen.class);
		            			startActivity(intent);

		            			finish();
		            			
		            			
		                }
		            })
		            .setNegativeButton(getString(R.string.NO), new DialogInterface.OnClickListener() {
		                public void onClick(DialogInterface dialog, int whichButton) {
		                	finish();
		                }
		            })
		            .show();   
					break;
				case 5:
						confirmMessage = getString(R.string.RecoverAccountBlock);
						AlertDialog.Builder builderUpdate = new AlertDialog.Builder(this, R.style.AlertDialogTheme);
						// Not cancelable, so OK is the only way out, and it finishes the activity.
						builderUpdate.setMessage(confirmMessage).setCancelable(false)
								.setPositiveButton("OK",
										new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog,
											int id) {
										finish();
									}
								});
						alert = builderUpdate.create();
						alert.show();
					break;
				case 4: //User must update the app

					confirmMessage = getString(R.string.NeedUpdateApp);
					AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialogTheme);
					builder.setMessage(confirmMessage)
							.setCancelable(false)
							.setPositiveButton("OK",
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,
															int id) {
											// The activity finishes, and the store's details page
											// for this package is then opened through a market
											// URI.
											finish();

						        	       //Try to update the App
						        	       String appPackageName = getPackageName(); // getPackageName() from Context or Activity object
						        	       try {
						        	              startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
						        	       } catch (android.content.ActivityNotFoundException anfe) {
						        	              startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
						        	       }


										    finish();
										}
									});
					alert = builder.create();
					alert.show();
	
					break;
			}
		}
		else
		{
			// Server is read only on this path; a value of 0 means there is nothing to restore, so
			// no dialog is shown.
			serverId = bundle.getInt("Server");
			Log.d(TAG, "UserInactive Server " + serverId);
			
			if(serverId != 0)
			{
				new androidx.appcompat.app.AlertDialog.Builder(this, R.style.AlertDialogTheme)
	            .setIcon(android.R.drawable.ic_dialog_alert)
	            .setTitle(getString(R.string.ServerCorrupted))
	            .setMessage(getString(R.string.ServerCorruptedHint))
	            .setPositiveButton(getString(R.string.PROCEED), new DialogInterface.OnClickListener() {
	                public void onClick(DialogInterface dialog, int whichButton) {
	                	// PROCEED starts the restore; the activity stays open until the task
	                	// finishes and moves on to SplashScreen.
	                	UserInactiveActivity.restoreServer(UserInactiveActivity.this);			    			
	                }
	            })
	            .setNegativeButton(getString(R.string.NO), new DialogInterface.OnClickListener() {
	                public void onClick(DialogInterface dialog, int whichButton) {
	                	finish();
	                }
	            })
	            .show();
			}
		}
		
	}
	
	/**
	 * Static entry that shows a fresh loader on the activity before starting the task, so
	 * onPostExecute has that loader to dismiss. The task is built with the application context.
	 */
	public static void restoreServer(UserInactiveActivity activity)
	{
        activity.loader = new Loader();
		activity.loader.ShowLoader(activity);
        RestoreServerTask restoreTask = activity.new RestoreServerTask(activity.getApplicationContext());
        restoreTask.execute("ACTION_FOR_INIT");
		
	}

}
