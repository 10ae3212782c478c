/*
 * Lists the candidates available to hire for one server and role as cards. The server and role
 * arrive as string arguments, which onCreate parses into ints. onResume stores the context and
 * starts LoadPeopleTask. The task reads each matching row through loadPeopleToHire, wraps the
 * result in a CardManagementAdapter and binds it to the ListView with an item click listener. An
 * alert receiver is registered while the view exists and is unregistered on detach.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.galdarix.galdarix.DAO.DAOPeople;
import com.galdarix.galdarix.GeneralSettings;
import com.galdarix.galdarix.InteractionManager.UtilitiesInteraction;
import com.galdarix.galdarix.Model.People;
import com.galdarix.galdarix.R;
import com.galdarix.galdarix.Utilities.Utilities;

import app.executive.listeners.PeopleListItemClickListener;
import app.helpers.Helpers;

import java.lang.ref.WeakReference;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

/**
 * Fragment containing the list of a people category.
 */
public class Fragment_People_List extends Fragment {
    public androidx.fragment.app.FragmentActivity getLifecycleActivity() { return getActivity(); }

	public static final String TAG = Fragment_People_List.class.getName();
	/**
	 * Server id parsed from the "Server" argument and passed to the DAO query.
	 */
	public int server;
	public ListView listView;
	public CardManagementAdapter adapter;

	public int role;
	public int position;

	public Context context;

	public View view;
	public OnFragmentInteractionListener listener;

	public Fragment_People_List() {
		// Required empty public constructor
	}

	/**
	 * Both values are stored as strings; onCreate turns them into ints with readIntArg.
	 */
	public static Fragment_People_List newInstance(String param1, String param2) {
		Fragment_People_List fragment = new Fragment_People_List();
		Bundle args = new Bundle();
		args.putString("Server", param1);
		args.putString("Role", param2);
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * Reads the given fragment's context, server and role fields, so it must run after onCreate
	 * and onResume have set them.
	 */
	public static List loadPeopleToHire(Fragment_People_List context) {

		List<People> people = new ArrayList<People>();
		int id;
		String gender;
		String name;
		String surname;
		int age;
		String strLevel;
		String strSalary;
		String strReliability;
		int state;

		DAOPeople dao = DAOPeople.get(context.context);
		Cursor cursor = dao.getPeopleToHire(context.server, context.role);

		// Turns every row into a People, so an empty result returns an empty list.
		while (cursor.moveToNext()) {

			id = cursor.getInt(cursor.getColumnIndex("IDPerson"));
			name = cursor.getString(cursor.getColumnIndex("Name"));
			gender = cursor.getString(cursor.getColumnIndex("Gender"));
			surname = cursor.getString(cursor.getColumnIndex("Surname"));
			age = cursor.getInt(cursor.getColumnIndex("Age"));
			strLevel = cursor.getString(cursor.getColumnIndex("Level"));
			strSalary = cursor.getString(cursor.getColumnIndex("Salary"));
			// Only the salary is formatted; Level is passed on exactly as stored.
			strSalary = Utilities.formatDecimal(strSalary);
			strReliability = cursor.getString(cursor.getColumnIndex("Reliability"));
			state = cursor.getInt(cursor.getColumnIndex("State"));

			// Truncating BigInteger scaling; a Reliability that is not an integer string throws
			// NumberFormatException.
			strReliability = String.valueOf((new BigInteger(strReliability)).multiply(GeneralSettings.ESPONENTIAL_HUNDRED).divide(GeneralSettings.ESPONENTIAL_FACTOR));

			boolean hired = false;

			// Candidates are always created with hired = false.
			People manager = new People(1, id, context.role, gender, name, surname, age, strLevel, strSalary, strReliability, state, hired);
			people.add(manager);
		}
		cursor.close();

		return people;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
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
		if (getArguments() != null) {
			server = readIntArg(getArguments(), "Server");
			role = readIntArg(getArguments(), "Role");
			// newInstance never stores "Position", so this reads 0 unless a caller adds it.
			position = getArguments().getInt("Position");
		}
	}

	/**
	 * Accepts either form of argument: the string "12" parses to 12, and when no string is stored
	 * the int value is used, defaulting to 0; a non-numeric string throws NumberFormatException.
	 */
	private static int readIntArg(Bundle args, String key) {
		String value = args.getString(key);
		return value != null ? Integer.parseInt(value) : args.getInt(key);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.frgmt_list_little_margin, container, false);
		try {
			// Registered on the activity; the catch covers an activity that is not available yet.
			getLifecycleActivity().registerReceiver(alertReceiver, new IntentFilter("RECEIVER_SHOW_ALERT"));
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
			// Null or empty messages are ignored.
			if (message != null && !message.equals("")) {
				UtilitiesInteraction.showAlert(view, message, positive);
			}
		}
	};

	@Override
	public void onDetach() {
		super.onDetach();
		listener = null;
		// Exceptions are caught so detach still completes when the receiver was never registered
		// or the context is gone.
		try {
			getContext().unregisterReceiver(alertReceiver);
		} catch (NullPointerException | IllegalArgumentException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		// The context must be set before the task starts, because loadPeopleToHire reads it.
		context = getContext();

		listView = view.findViewById(R.id.list);

		//People Cards
		new LoadPeopleTask(getLifecycleActivity()).execute("ACTION_FOR_INIT");

	}


	/**
	 * The fragment field exposes the outer fragment to code that holds the task, such as
	 * PeopleListItemClickListener.
	 */
	public class LoadPeopleTask extends AsyncTask<String, Void, CardManagementAdapter> {
		public final Fragment_People_List fragment = Fragment_People_List.this;

		public LoadPeopleTask(Context context) {
			WeakReference<Context> weakRef = new WeakReference<Context>(context);
		}

		@Override
		public void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		public CardManagementAdapter doInBackground(String... arg0) {

			// Returns null instead of querying once the fragment has lost its context, activity or
			// view.
			if (
					getContext() != null &&
							getContext().getApplicationContext() != null &&
							getLifecycleActivity() != null &&
							getView() != null &&
							getContext() != null
			) {

				return new CardManagementAdapter(getContext(), 0, loadPeopleToHire(Fragment_People_List.this));
			} else
				return null;
		}

		@Override
		public void onPostExecute(CardManagementAdapter result) {
			// Checks attachment again, since the fragment may have detached while the query ran.
			if (
					getContext() != null &&
							getContext().getApplicationContext() != null &&
							getLifecycleActivity() != null &&
							getView() != null
			) {

				adapter = result;
				listView.setAdapter(adapter);

				// Unlike the management list, this list only logs position and does not scroll to
				// it.
				listView.setOnItemClickListener(new PeopleListItemClickListener(this));

				Helpers.logAppendedInt(Helpers.newBuilderFromString("Management People List ").
						append(role).append(" Position "), position, TAG);

				super.onPostExecute(result);
			}

		}

	}

	/**
	 * This interface must be implemented by activities that contain this
	 * fragment to allow an interaction in this fragment to be communicated
	 * to the activity and potentially other fragments contained in that
	 * activity.
	 */
	public interface OnFragmentInteractionListener {
		void onFragmentInteraction(Uri uri);
	}
}
