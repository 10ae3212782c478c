/*
 * Settings screen with a sync link, a hint showing how long ago data was last synced, and one
 * switch per notification type. onResume stores the server time and context, sets up the sync link
 * through EmailVerifySpan, refreshes the hint and binds each switch to its stored state and toggle
 * listener. SyncTask runs the database sync off the main thread through runSync. Back on the main
 * thread it dismisses the loader created in onCreateView, shows an alert with the outcome and
 * refreshes the hint. updateSyncHint and the task both depend on serverDateTime and context having
 * been set by onResume.
 */
package com.galdarix.galdarix.Presentation.others;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.galdarix.galdarix.BackEnd.Manager.SyncDatabaseZip;
import com.galdarix.galdarix.DAO.DAOUsers;
import com.galdarix.galdarix.InteractionManager.Loader;
import com.galdarix.galdarix.InteractionManager.UtilitiesInteraction;
import com.galdarix.galdarix.Manager.NotificationsManager;
import com.galdarix.galdarix.R;
import com.galdarix.galdarix.Utilities.Utilities;

import app.helpers.Helpers;
import app.settings.listeners.EmailVerifySpan;
import app.settings.listeners.AllInOneNotificationToggleListener;
import app.settings.listeners.SalesCompletedNotificationToggleListener;
import app.settings.listeners.FactoryUpgradedNotificationToggleListener;
import app.settings.listeners.FactoryStoreUpgradedNotificationToggleListener;
import app.settings.listeners.ExecutiveDismissNotificationToggleListener;
import app.settings.listeners.ChallengeReceivedNotificationToggleListener;
import app.settings.listeners.MarketUpdatedNotificationToggleListener;
import app.settings.listeners.PerformanceUpdatedNotificationToggleListener;
import app.settings.listeners.StoreFullNotificationToggleListener;
import app.settings.listeners.MarketShareUpdatedNotificationToggleListener;
import app.settings.listeners.NewMessageNotificationToggleListener;
import app.settings.listeners.SettingsActionListener;
import app.settings.listeners.SettingsDialogDismissListener;

import java.lang.ref.WeakReference;

public class SettingsFragment extends Fragment {
	/**
	 * Server-side current time set in onResume; runSync passes it to the sync, and updateSyncHint
	 * measures the last-sync age against it.
	 */
	public String serverDateTime;
	/**
	 * Set in onResume. SyncTask.onPostExecute checks it and skips all UI work while it is null or
	 * the fragment is no longer added.
	 */
	public Context context;
	/**
	 * Created in onCreateView and dismissed by SyncTask.onPostExecute once the sync ends.
	 */
	public Loader loader;
	
	public SettingsFragment() {

	}
	
	/**
	 * An inner class, so it reads the fragment's fields and calls its methods directly;
	 * doInBackground runs off the main thread and onPostExecute runs on it.
	 */
	public class SyncTask extends AsyncTask<String, Void, String>
	{

	    private final WeakReference<Context> weakActivity;

	    public SyncTask(Context context) {
	        this.weakActivity = new WeakReference<Context>(context);
	    }

	    @Override
	    public String doInBackground(String ...params) {

	    	// The sync uses the fragment's context and serverDateTime, so the task must be started
	    	// after onResume has set them.
	    	return runSync(SettingsFragment.this);
	    }

	    @Override
	    public void onPreExecute() {
	        super.onPreExecute();
	    }

	    @Override
	    public void onPostExecute(String result) {
	        String message = "";
	        
	        // A null context means onResume never ran, and a fragment no longer added has left the
	        // screen: either way there is no loader to dismiss or view to alert on.
	        if(context==null || !isAdded())
	        {
	        	super.onPostExecute("");
	        	return;
	        }
	        
	        loader.DismissLoader(getContext());	        
	        // Any non-empty result counts as success; an empty string is reported as a failed
	        // sync.
	        if(!result.equals(""))
	        	message = getString(R.string.SyncResultOk);
	        else
	        	message = getString(R.string.SyncResultKo);
	        
			UtilitiesInteraction.showAlert(getView(), message, true);
	        	
			// Refreshing the hint here shows the new last-sync age as soon as a sync ends.
			updateSyncHint();
	        super.onPostExecute("");
	    }
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_settings, container,
				false);
		// Created together with the view, so SyncTask finds a loader to dismiss whenever the view
		// exists.
		loader = new Loader();
		return view;
	}

	/**
	 * Static helper that builds a SyncDatabaseZip for the fragment's context and returns the
	 * result of SyncDataBase for the stored server time; SyncTask treats an empty string as
	 * failure.
	 */
	public static String runSync(SettingsFragment fragment) {
		return new SyncDatabaseZip(fragment.getContext()).SyncDataBase(fragment.serverDateTime);
	}

	@Override
    public void onResume() {
    
    // Server time and context are stored first, because updateSyncHint, SyncTask and the block
    // below all read them.
    String localDateTime = Utilities.getLocalDateTimeNow();
    serverDateTime = Utilities.getServerDateTimeNow(getContext(), localDateTime,false);
    context = getContext();

    TextView txtSync = (TextView) getView().findViewById(R.id.txtSync);
    String syncLabel = getString(R.string.Sync);
    SpannableString syncText = new SpannableString(syncLabel);
    // The span covers the whole label and makes it a clickable link through EmailVerifySpan.
    // LinkMovementMethod is needed for the tap to be delivered.
    syncText.setSpan(new EmailVerifySpan(this), 0, syncLabel.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    txtSync.setText(syncText);
    txtSync.setMovementMethod(LinkMovementMethod.getInstance());

    updateSyncHint();


	// The notification switches are bound only when a context was available; otherwise they keep
	// the layout's defaults and get no listeners.
	if (this.context != null) {
        NotificationsManager notManager = NotificationsManager.get(this.context);
        
        // Each switch is bound to one notification type id, and its NotificationToggleListener always
        // pairs with isTypeActive of that id. The ids are 0 all-in-one, 8 store full, 1 sales, 2 factory
        // upgrade, 3 factory store upgrade, 4 executives dismiss, 5 challenge received, 6 market
        // updated, 7 performance updated, 9 market share and 10 messages.
        boolean enabled = notManager.isTypeActive(0);
        final Switch switchAllInOne = (Switch) getView().findViewById(R.id.switchAllInOne);
        
        switchAllInOne.setChecked(enabled);
        switchAllInOne.setOnCheckedChangeListener(new AllInOneNotificationToggleListener(this, notManager));
        
        ImageView ibInfoAllInOne = (ImageView)getView().findViewById(R.id.infoAllInOne);
        ibInfoAllInOne.setOnClickListener(new SettingsActionListener(this));
        
        enabled = notManager.isTypeActive(8);
        Switch switchStoreFull = (Switch) getView().findViewById(R.id.switchStoreFull);
        
        switchStoreFull.setChecked(enabled);
        switchStoreFull.setOnCheckedChangeListener(new StoreFullNotificationToggleListener(this, notManager));
        
        enabled = notManager.isTypeActive(1);
        Switch switchSales = (Switch) getView().findViewById(R.id.switchSales);
        switchSales.setChecked(enabled);
        switchSales.setOnCheckedChangeListener(new SalesCompletedNotificationToggleListener(this, notManager));        
        
		enabled = notManager.isTypeActive(2);
		Switch switchFactoryUpgrade = (Switch) getView().findViewById(R.id.switchFactoryUpgrade);
		switchFactoryUpgrade.setChecked(enabled);
		switchFactoryUpgrade.setOnCheckedChangeListener(new FactoryUpgradedNotificationToggleListener(this, notManager));
		
		enabled = notManager.isTypeActive(3);
		Switch switchFactoryStoreUpgrade = (Switch)getView().findViewById(R.id.switchFactoryStoreUpgrade);
		switchFactoryStoreUpgrade.setChecked(enabled);
		switchFactoryStoreUpgrade.setOnCheckedChangeListener(new FactoryStoreUpgradedNotificationToggleListener(this, notManager));
		
		enabled = notManager.isTypeActive(4);
		Switch switchExecutiveDismiss = (Switch)getView().findViewById(R.id.switchExecutivesDismiss);
		switchExecutiveDismiss.setChecked(enabled);
		switchExecutiveDismiss.setOnCheckedChangeListener(new ExecutiveDismissNotificationToggleListener(this, notManager));
		
		enabled = notManager.isTypeActive(5);
		Switch switchChallengeReceived = (Switch)getView().findViewById(R.id.switchChallengeReceived);
		switchChallengeReceived.setChecked(enabled);
		switchChallengeReceived.setOnCheckedChangeListener(new ChallengeReceivedNotificationToggleListener(this, notManager));

		enabled = notManager.isTypeActive(6);
		Switch switchMarketUpdated = (Switch)getView().findViewById(R.id.switchMarketUpdated);
		switchMarketUpdated.setChecked(enabled);
		switchMarketUpdated.setOnCheckedChangeListener(new MarketUpdatedNotificationToggleListener(this, notManager));
		
		enabled = notManager.isTypeActive(7);
		Switch switchPerformanceUpd = (Switch)getView().findViewById(R.id.switchPerformanceUpdated);
		switchPerformanceUpd.setChecked(enabled);
		switchPerformanceUpd.setOnCheckedChangeListener(new PerformanceUpdatedNotificationToggleListener(this, notManager));

		enabled = notManager.isTypeActive(9);
		Switch switchMarketShare = (Switch)getView().findViewById(R.id.switchMarketShare);
		switchMarketShare.setChecked(enabled);
		switchMarketShare.setOnCheckedChangeListener(new MarketShareUpdatedNotificationToggleListener(this, notManager));

		enabled = notManager.isTypeActive(10);
		Switch switchMessages = (Switch)getView().findViewById(R.id.switchMessages);
		switchMessages.setChecked(enabled);
		switchMessages.setOnCheckedChangeListener(new NewMessageNotificationToggleListener(this, notManager));
        
	}
        
        // super.onResume runs last, after every view has been bound.
        super.onResume();
    }
	
	/**
	 * Writes the last-sync line. An empty stored last-sync value shows the not-synced text;
	 * otherwise it shows the SyncHint label, a colon and the short past time since the last sync,
	 * measured against serverDateTime. It reads the context field, so it must run only after
	 * onResume has set it.
	 */
	public final void updateSyncHint()
	{
		String detailsLabel; 
		TextView valTxt = (TextView)getView().findViewById(R.id.txtSyncHint);
		DAOUsers daoUsers = DAOUsers.get(getContext());
		String lastSync = daoUsers.getLastSync();
		
		if(lastSync.equals(""))
		{
			detailsLabel = context.getString(R.string.SyncNotSync);
		}
		else
		{
		    // Seconds between server now and the stored last-sync time; for example, 7200 goes to
		    // getShortPastTime as the string 7200.
		    int iLastSyncSeconds = Utilities.secondsDifference(Utilities.ConvertToDate(serverDateTime),
		    		Utilities.ConvertToDate(lastSync));
			String lastSyncTime = Utilities.getShortPastTime(context, String.valueOf(iLastSyncSeconds));
	        detailsLabel = context.getString(R.string.SyncHint);
	        detailsLabel += ": " + lastSyncTime;	
		}
		valTxt.setText(detailsLabel);
	}
	
	
	/**
	 * Shows a generic text pop-up with the Help title and the all-in-one notifications hint as its
	 * body. The title gets a SettingsDialogDismissListener holding both the fragment and the
	 * dialog.
	 */
	static public void showHelpDialog(SettingsFragment fragment)
	{
		Dialog dialog = new Dialog(fragment.getContext());
		TextView title = (TextView) Helpers.setupDialogView(dialog, 0.85f, 
				 R.layout.popup_generic_text, R.id.title);
		title.setText(fragment.getString(R.string.Help));
		title.setOnClickListener(new SettingsDialogDismissListener(fragment, dialog));
		TextView valTxt = dialog.findViewById(R.id.valTxt);
		valTxt.setText(fragment.getString(R.string.NotificationsAllInOneHint));
		Helpers.showDialogWithBackground(0, dialog.getWindow(), dialog);	 
	}

	/**
	 * Thin wrapper over getActivity for code that holds the fragment.
	 */
	public androidx.fragment.app.FragmentActivity getLifecycleActivity() {
		return getActivity();
	}
}
