/*
 * Shows the player's profile for the active server and keeps it current. onResume first works out
 * the server-side current time into serverDateTime and then calls refreshProfile. refreshProfile
 * reads the user, money, factory and employee data through the DAO and manager singletons and
 * writes it into the inflated layout. Tapping the edit icon opens an edit pop-up and registers
 * editDataReceiver for the EDIT_USER_DATA_FINISH broadcast; when that broadcast arrives, the
 * receiver reloads the profile through onEditDataFinished. onDestroy unregisters the receiver,
 * whether or not it was ever registered.
 */
package com.galdarix.galdarix.Presentation.others;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.galdarix.galdarix.DAO.DAOFactories;
import com.galdarix.galdarix.DAO.DAOMoney;
import com.galdarix.galdarix.DAO.DAOUsers;
import com.galdarix.galdarix.InteractionManager.EditUserDataInteraction;
import com.galdarix.galdarix.Manager.DateTimeManager;
import com.galdarix.galdarix.Manager.UserManager;
import com.galdarix.galdarix.R;
import com.galdarix.galdarix.Utilities.Utilities;
import com.galdarix.galdarix.Utilities.UtilitiesInternational;

import app.settings.listeners.RestartGameSpan;

public class ProfileFragment extends Fragment {

	/**
	 * Built in the constructor but registered only when the edit icon is tapped, so it may never
	 * be registered at all; onDestroy allows for that.
	 */
	public BroadcastReceiver editDataReceiver;
	/**
	 * Kept so the edit pop-up can be handed the fragment's root view.
	 */
	public View rootView;
	/**
	 * Server-side current time set in onResume; refreshProfile measures the join age against it,
	 * so it must be set before refreshProfile runs.
	 */
	public String serverDateTime;


	public ProfileFragment() {
		editDataReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// User data edit finished: reload the profile
				onEditDataFinished(ProfileFragment.this);
			}
		};

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_profile, container, false);
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// The local clock reading is turned into server time before the refresh, because the join
		// age below is measured against serverDateTime.
		String localDateTime = Utilities.getLocalDateTimeNow();
		serverDateTime = Utilities.getServerDateTimeNow(getContext(),
				localDateTime, false);
		refreshProfile();
	}

	/**
	 * Fills every profile field from the stored data for the active server. It needs a created
	 * view, since each lookup goes through getView, and it needs serverDateTime from onResume. It
	 * can be called again at any time to redraw, as the edit receiver does, and it sets every
	 * listener and span anew on each call.
	 */
	public final void refreshProfile() {
		DAOUsers daoUsers = DAOUsers.get(this.getContext());
		DAOMoney daoMoney = DAOMoney.get(this.getContext());
		DAOFactories daoFactory = DAOFactories.get(this.getContext());
		UserManager userManager  = UserManager.get(this.getContext());
		TextView txtName = (TextView) getView().findViewById(R.id.txtName);
		txtName.setText(daoUsers.getName());

		TextView txtSurname = (TextView) getView()
				.findViewById(R.id.txtSurname);
		txtSurname.setText(daoUsers.getSurname());

		TextView txtCompanyName = (TextView) getView().findViewById(
				R.id.txtCompanyName);
		txtCompanyName.setText(daoUsers.getCompanyName());

		TextView txtDateTimeJoin = (TextView) getView().findViewById(
				R.id.txtDateTimeJoin);
		
		ImageView editImage = (ImageView) getView().findViewById(R.id.imgEdit);

		// Seconds between server now and the join date on the active server, passed as a string to
		// the very-short past-time formatter.
		int iJoinSeconds = Utilities.secondsDifference(Utilities.ConvertToDate(serverDateTime),
				Utilities.ConvertToDate(daoUsers.getJoinDate(daoUsers.getActiveServer())));

		txtDateTimeJoin.setText(Utilities.getVeryShortPastTime(getContext(),
				String.valueOf(iJoinSeconds)));

		TextView txtPersonalCash = (TextView) getView().findViewById(
				R.id.txtPersonalCash);
		// The cash is first formatted as a decimal string and then passed through the locale
		// currency formatter.
		String sCash = Utilities.formatDecimal(String.valueOf(daoMoney.getPersonalCash(daoUsers.getActiveServer())));
		sCash = UtilitiesInternational.getFormattedCurrency(getContext(),
				sCash);
		txtPersonalCash.setText(sCash);

		TextView txtRanking = (TextView) getView().findViewById(R.id.txtRanking);
		
		int ranking = daoUsers.getAbsoluteRanking(daoUsers.getActiveServer());
		// A ranking of 0 shows the not-available string instead of a number.
		txtRanking.setText(ranking == 0 ? getString(R.string.notavaialable) : (Utilities.formatDecimalNoEXPFactor(String.valueOf(ranking))));
		TextView txtDay = (TextView) getView().findViewById(R.id.txtDay);
		DateTimeManager dateTimeManager = DateTimeManager.get(getContext());

		int iGameDay = dateTimeManager.getLocalDay((boolean) false,
				daoUsers.getActiveServer());
		txtDay.setText(String.valueOf(iGameDay));
		
		TextView txtFiscalPeriod = (TextView) getView().findViewById(R.id.txtFiscalPeriod);
		txtFiscalPeriod.setText(String.valueOf(daoUsers.getFiscalPeriod(daoUsers.getActiveServer())));
		
		TextView txtEmployees = (TextView) getView().findViewById(R.id.txtEmployees);
		txtEmployees.setText(Utilities.formatDecimalNoEXPFactor(String.valueOf(userManager.getEmployees(daoUsers.getActiveServer()))));
		
		TextView txtFactories = (TextView) getView().findViewById(R.id.txtFactories);
		// The cursor is used only for its row count and is closed at once; with 12 rows the text
		// reads 12/60.
		Cursor cFactories = daoFactory.getAllFactories(daoUsers.getActiveServer(),true);
		int factories = cFactories.getCount();
		cFactories.close();
		txtFactories.setText(String.valueOf(factories) + "/" + String.valueOf(60));
		
		// The edit icon is offered only while the user data is not marked as modified; otherwise
		// it is hidden and gets no listener here.
		if(!daoUsers.Modified())
		{
			editImage.setVisibility(View.VISIBLE);
			editImage.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					EditUserDataInteraction euInterac = new EditUserDataInteraction();
			        euInterac.openPopUpEditData(getLifecycleActivity(), getContext(), rootView);
					// Registered with the fragment's context on each tap; the receiver calls
					// refreshProfile once the edit finishes.
					getContext().registerReceiver(editDataReceiver,
							new IntentFilter("EDIT_USER_DATA_FINISH"));				
				}
			});
		}
		else
			editImage.setVisibility(View.GONE);



		
		
		TextView txtEditRestartGame = (TextView)getView().findViewById(R.id.txtRestart);
        String editRestartText = getString(R.string.RESTARTTHEGAME);
        // One span runs from 0 to the text length, so a tap anywhere on the restart text reaches
        // RestartGameSpan; LinkMovementMethod is what delivers the tap to the span.
        SpannableString restartText = new SpannableString(editRestartText);
        
        int startindex = 0;
        int endindex = editRestartText.length();
        RestartGameSpan restartSpan = new RestartGameSpan(this);
        restartText.setSpan(restartSpan, startindex, endindex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        txtEditRestartGame.setText(restartText);
        txtEditRestartGame.setMovementMethod(LinkMovementMethod.getInstance());
		
        TextView txtCancelFromServer = (TextView)getView().findViewById(R.id.txtCancelFromServer);
        // This screen always hides the cancel-from-server option.
        txtCancelFromServer.setVisibility(View.GONE);

	}

	/**
	 * Static entry used by the receiver, so the refresh runs on the given fragment instance.
	 */
	public static void onEditDataFinished(ProfileFragment fragment) {
        fragment.refreshProfile();
    }

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// unregisterReceiver throws IllegalArgumentException when the receiver was never
		// registered, which happens if the edit icon was never tapped, and a null context would
		// raise NullPointerException. Both are only logged, so destruction carries on.
		try
		{
			getContext().unregisterReceiver(editDataReceiver);
		}
		catch(NullPointerException ex)
		{
			ex.printStackTrace();
		}
		catch(IllegalArgumentException ex)
		{
			ex.printStackTrace();
		}
	}

	/**
	 * Thin wrapper over getActivity, passed to the edit pop-up as its host activity.
	 */
	public androidx.fragment.app.FragmentActivity getLifecycleActivity() {
		return getActivity();
	}
}
