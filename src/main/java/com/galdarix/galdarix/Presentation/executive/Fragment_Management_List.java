/*
 * Shows the current executives of the active server as a list of cards, one per filled role, and
 * keeps that list in step with broadcasts. onResume stores the context and server id and then
 * starts LoadManagementTask, which rebuilds the shared people list by calling loadExecutives for
 * each role in a fixed order. The task then wraps the list in a CardManagementAdapter and sets it
 * on the ListView. The receivers registered in onCreateView scroll the list, reload it after a
 * hire, or show an alert, and onDetach unregisters them.
 */
package com.galdarix.galdarix.Presentation.executive;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.galdarix.galdarix.DAO.DAOPeople;
import com.galdarix.galdarix.GeneralSettings;
import com.galdarix.galdarix.InteractionManager.UtilitiesInteraction;
import com.galdarix.galdarix.Manager.AssistantManager;
import com.galdarix.galdarix.Model.People;
import com.galdarix.galdarix.R;
import com.galdarix.galdarix.Utilities.Utilities;

import app.executive.listeners.ManagementListItemClickListener;
import app.helpers.Helpers;

import java.lang.ref.WeakReference;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

/**
 * Fragment containing the list of the management.
 */
public class Fragment_Management_List extends Fragment {
    /**
     * Returns the host activity, which is null while the fragment is detached; the receivers and
     * the task rely on it being present.
     */
    public androidx.fragment.app.FragmentActivity getLifecycleActivity() { return getActivity(); }

	public static final String TAG = Fragment_Management_List.class.getName();
	/**
	 * Rebuilt on every LoadManagementTask run; loadExecutives only appends to it, so it must
	 * already exist when that method is called.
	 */
	public List<People> people;
	public ListView listView;
	public CardManagementAdapter adapter;

	public int role;
	/**
	 * Row index selected once the list has loaded; it comes from the "Position" argument.
	 */
	public int position;

	public Context context;
	/**
	 * Set in onResume before the load task starts, because loadExecutives passes it to the DAO
	 * query.
	 */
	public int serverId;

	/**
	 * Copied into every People built by loadExecutives; hireManagerReceiver sets it to true and
	 * this class never resets it.
	 */
	public boolean hireRefreshed = false;
	public OnFragmentInteractionListener listener;
	public View view;

	public Fragment_Management_List() {
		// Required empty public constructor
	}


	/**
	 * Stores param1 as "Role" and param2 as "Position", the keys that onCreate reads back.
	 */
	public static Fragment_Management_List newInstance(int param1, int param2) {
		Fragment_Management_List fragment = new Fragment_Management_List();
		Bundle args = new Bundle();
		args.putInt("Role", param1);
		args.putInt("Position", param2);
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * Loads the executive of the given role into the list.
	 * @param role           role of the executive to load
	 */
	public final void loadExecutives(int role) {

		// Without a context the DAO cannot be reached, so the list is left unchanged.
		if (getContext() == null) return;
		Cursor cursor = DAOPeople.get(getContext()).getExecutive(serverId, role);

		//нет руководителей данной должности
		int counter = cursor.getCount();
		// No executive holds this role, so nothing is added and the list simply has no row for it.
		if (counter == 0) {
			cursor.close();
			return;
		}

		// The remaining columns are read from the row the cursor is on after this helper call, so
		// each call adds at most one People.
		int id = Helpers.readFirstIntColumn(cursor, "IDPerson");
		int indexedRole = cursor.getInt(cursor.getColumnIndex("Role"));
		String gender = cursor.getString(cursor.getColumnIndex("Gender"));
		int state = cursor.getInt(cursor.getColumnIndex("State"));
		String name = cursor.getString(cursor.getColumnIndex("Name"));
		String surname = cursor.getString(cursor.getColumnIndex("Surname"));
		int age = cursor.getInt(cursor.getColumnIndex("Age"));
		String strLevel = cursor.getString(cursor.getColumnIndex("Level"));
		String strSalary = cursor.getString(cursor.getColumnIndex("Salary"));
		String strReliability = cursor.getString(cursor.getColumnIndex("Reliability"));

		// Only rows in state 0 or 2 are converted; rows in any other state keep the raw strings
		// from the database.
		if (state == 0 || state == 2) {
			Log.d(TAG, "show executives - available - role = " + role + " strLevel " + strLevel);
			// BigInteger.divide truncates, so any remainder after scaling is dropped; a Level or
			// Reliability that is not an integer string throws NumberFormatException here.
			strLevel = String.valueOf((new BigInteger(strLevel)).multiply(GeneralSettings.ESPONENTIAL_HUNDRED).divide(GeneralSettings.ESPONENTIAL_FACTOR));
			strSalary = Utilities.formatDecimal(String.valueOf(new BigInteger(strSalary)));
			strReliability = String.valueOf((new BigInteger(strReliability)).multiply(GeneralSettings.ESPONENTIAL_HUNDRED).divide(GeneralSettings.ESPONENTIAL_FACTOR));
			Helpers.logConcatenated("show executives - available - strLevel modified", strLevel, TAG);
		}

		People manager = new People(2, id, indexedRole, gender, name, surname, age, strLevel, strSalary, strReliability, state, hireRefreshed);
		people.add(manager);

		cursor.close();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// The host activity must implement the interface; any other host fails at attach time with
		// a RuntimeException.
		if (context instanceof OnFragmentInteractionListener) {
			listener = (OnFragmentInteractionListener) context;
		} else {
			throw new RuntimeException(Helpers.appendContextText(context, new StringBuilder(), " must implement OnFragmentInteractionListener"));
		}
	}

	@SuppressWarnings("unused")
	public void onButtonPressed(Uri uri) {
		if (listener != null) {
			listener.onFragmentInteraction(uri);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without arguments, role and position keep their default of 0.
		if (getArguments() != null) {
			role = getArguments().getInt("Role");
			position = getArguments().getInt("Position");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.frgmt_list_little_margin, container, false);
		try {
			// Receivers are registered on the activity, and the NullPointerException catch covers
			// an activity that is not available yet.
			getLifecycleActivity().registerReceiver(autoScrollReceiver, new IntentFilter("REFRESH_MANAGEMENT_LIST"));
			getLifecycleActivity().registerReceiver(hireManagerReceiver, new IntentFilter("MANAGE_ASSISTANT_HIRE_MANAGER"));
			getLifecycleActivity().registerReceiver(alertReceiver, new IntentFilter("RECEIVER_SHOW_ALERT"));
			Log.d(TAG, "autoscroll registerReceiver");
			Log.d(TAG, "MANAGE_ASSISTANT_HIRE_MANAGER registerReceiver");
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
		return view;
	}

	// gestione messaggio alert
	public BroadcastReceiver alertReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String message = intent.getExtras().getString("Message");
			boolean positive = intent.getExtras().getBoolean("Positive");
			// Null or empty messages are ignored, so only real text reaches the alert.
			if (message != null && !message.equals("")) {
				UtilitiesInteraction.showAlert(view, message, positive);
			}
		}
	};

	@Override
	public void onDetach() {
		super.onDetach();
		listener = null;
		// Exceptions are caught so detach still completes when a receiver was never registered or
		// the context is already gone.
		try {
			getContext().unregisterReceiver(autoScrollReceiver);
			getContext().unregisterReceiver(hireManagerReceiver);
			getContext().unregisterReceiver(alertReceiver);
		} catch (NullPointerException | IllegalArgumentException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		// The context and server id must be set before the task runs, and listView must be found
		// before onPostExecute uses it.
		context = getContext();

		serverId = Helpers.getActiveServerId(context);

		listView = view.findViewById(R.id.list);

		//People Cards
		new LoadManagementTask(getLifecycleActivity()).execute("ACTION_FOR_INIT");

		//Assistant
		Intent intent = AssistantManager.get(getContext()).getAssistantIntent(getLifecycleActivity(), 6);
		// The assistant screen opens only when AssistantManager returns an intent for it.
		if (intent != null) startActivity(intent);

	}


	/**
	 * Builds the adapter in doInBackground and binds it to the list in onPostExecute; the fragment
	 * field exposes the outer fragment to code that holds the task, such as the item click
	 * listener.
	 */
	public class LoadManagementTask extends AsyncTask<String, Void, CardManagementAdapter> {
		public final Fragment_Management_List fragment = Fragment_Management_List.this;

		@SuppressWarnings("unused")
		public LoadManagementTask(Context context) {
			WeakReference<Context> weakRef = new WeakReference<>(context);
		}

		@Override
		public void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		public CardManagementAdapter doInBackground(String... arg0) {

			if (
					getContext() != null &&
							getContext().getApplicationContext() != null &&
							getLifecycleActivity() != null &&
							getView() != null &&
							getContext() != null
			) {

				Log.d(TAG, "dati caricati");

				// Starting from a fresh list on each run keeps a reload after a hire from
				// duplicating rows.
				people = new ArrayList<>();

				// The order of these calls sets the order of the rows, and position selects a row
				// in this order.
				loadExecutives(1);
				loadExecutives(5);
				loadExecutives(2);
				loadExecutives(3);
				loadExecutives(4);
				loadExecutives(6);
				loadExecutives(7);
				loadExecutives(8);

				return new CardManagementAdapter(getContext(), 0, people);
			} else
				return null;
		}

		@Override
		public void onPostExecute(CardManagementAdapter result) {

			// The fragment may have detached during the background work, so the list is touched
			// only if it is still attached with a view.
			if (
					getContext() != null &&
							getContext().getApplicationContext() != null &&
							getLifecycleActivity() != null &&
							getView() != null
			) {

				adapter = result;
				listView.setAdapter(adapter);


				Helpers.logAppendedInt(Helpers.newBuilderFromString("Management List ")
						.append(role).append(" Position "), position, TAG);

				// Scrolls to the row index given by the creation arguments.
				listView.setSelection(position);
				listView.setOnItemClickListener(new ManagementListItemClickListener(this));

				Helpers.logAppendedInt(Helpers.newBuilderFromString("Management List Scroll Position ")
						, position, TAG);

				super.onPostExecute(result);
			}

		}

	}

	public BroadcastReceiver autoScrollReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context arg0, Intent arg1) {

			Bundle extras = arg1.getExtras();
			// A missing Position extra reads as 0, which scrolls to the first row.
			int pos = extras.getInt("Position");

			Helpers.logInt("autoscroll receive broadcast pos ", pos, TAG);
			listView.setSelection(pos);

		}

	};

	public BroadcastReceiver hireManagerReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context arg0, Intent arg1) {
			Log.d(TAG, "MANAGE_ASSISTANT_HIRE_MANAGER onReceive");
			// Setting the flag before the reload means every People built by that run carries
			// hireRefreshed = true.
			hireRefreshed = true;
			new LoadManagementTask(getLifecycleActivity()).execute("ACTION_FOR_INIT");
		}

	};

	/**
	 * This interface must be implemented by activities that contain this
	 * fragment to allow an interaction in this fragment to be communicated
	 * to the activity and potentially other fragments contained in that
	 * activity.
	 */
	public interface OnFragmentInteractionListener {
		void onFragmentInteraction(Uri uri);

		void onFragmentManagementListInteraction(int pos, boolean refreshAll);

		void onFragmentManagerDetailInteraction(Bundle b);

		void onFragmentPeopleListInteraction(String TAG, Bundle bundle);
	}
}
