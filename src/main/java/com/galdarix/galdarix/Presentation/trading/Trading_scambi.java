/*
 * Shows the trading exchange grid of seven cards: normal factories, special factories and five
 * certificate exchanges. onCreateView captures the context and takes the factory-deal lists from
 * the application object, then calls refresh. refresh computes the server time, installs the grid
 * click handler and starts LoadExchangesTask, which builds the CardTradingAdapter off the main
 * thread. Clicks go to the hosting activity through OnFragmentInteractionListener, which onAttach
 * requires. A receiver for "TRADING_ASSISTANT" broadcasts sets autoScroll and calls refresh again;
 * it is registered in onResume and unregistered in onPause and onDetach.
 */
package com.galdarix.galdarix.Presentation.trading;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import androidx.fragment.app.Fragment;

import com.galdarix.galdarix.DAO.DAOAssistant;
import com.galdarix.galdarix.DAO.DAOUsers;
import com.galdarix.galdarix.Manager.AssistantManager;
import com.galdarix.galdarix.Manager.Indexes.CertificatesManager;
import com.galdarix.galdarix.Model.Exchange;
import com.galdarix.galdarix.Model.FactoryDeal;
import com.galdarix.galdarix.R;
import com.galdarix.galdarix.Utilities.Utilities;
import com.galdarix.galdarix.context.TheCompany;

import app.helpers.Helpers;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Fragment che gestisce lo scambio dei certificati
 *
 * Activities that contain this fragment must implement the
 * Trading_scambi.OnFragmentInteractionListener
 * interface to handle interaction events. Use the
 * Trading_scambi#newInstance factory method to
 * create an instance of this fragment.
 */
public class Trading_scambi extends Fragment
{
	public static final String TAG = Trading_scambi.class.getName();
	public OnFragmentInteractionListener listener;

	public Context context;
	public View rootView;
	/**
	 * Reset to false each time the view is created and set to true by the broadcast receiver; the
	 * next task copies it into every Exchange it builds.
	 */
	public boolean autoScroll;
	/**
	 * Deal lists from the application object; their sizes form the value lines of the first two
	 * cards, and LoadExchangesTask builds nothing while factoryDeals is null.
	 */
	public List<FactoryDeal> factoryDeals;
	public List<FactoryDeal> specialFactoryDeals;

	/**
	 * The server-time string computed at the start of each refresh; the task returns no adapter
	 * when it is null or empty.
	 */
	public String serverDateTime;

	public GridView gridView;

	public Trading_scambi()
	{
		// Required empty public constructor
	}

	/**
	 * Use this factory method to create a new instance of
	 * this fragment using the provided parameters.
	 *
	 * @param param1 Parameter 1.
	 * @param param2 Parameter 2.
	 * @return A new instance of fragment Trading_scambi.
	 */
	public static Trading_scambi newInstance(String param1, String param2)
	{
		// Both values travel in the arguments bundle, which the framework keeps when it re-creates
		// the fragment.
		Trading_scambi fragment = new Trading_scambi();
		Bundle args = new Bundle();
		args.putString("param1", param1);
		args.putString("param2", param2);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onAttach(Context context)
	{
		super.onAttach(context);

		// Failing at attach time lets the grid click handler rely on listener; onDetach clears it,
		// and the handler then ignores clicks.
		if (context instanceof OnFragmentInteractionListener)
		{
			listener = (OnFragmentInteractionListener) context;
		}
		else
		{
			throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		if (getArguments() != null)
		{
			String param1 = getArguments().getString("param1");
			String param2 = getArguments().getString("param2");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	                         Bundle savedInstanceState)
	{
		rootView = inflater.inflate(R.layout.frgmt_trading_scambi, container, false);

		context = getContext();
		autoScroll = false;

		DAOUsers dao = DAOUsers.get(getContext());
		int serverId = dao.getActiveServer();

		// Both lists are read from the application context, cast to TheCompany, rather than loaded
		// by this fragment.
		factoryDeals = ((TheCompany) getContext().getApplicationContext())
				.getFactoryDeals();
		specialFactoryDeals = ((TheCompany) getContext().getApplicationContext())
				.getSpecialFactoryDeals();

		refresh();

		return rootView;
	}

	@Override
	public void onDetach()
	{
		super.onDetach();
		listener = null;
		// The receiver may already have been unregistered by onPause, in which case
		// unregisterReceiver throws IllegalArgumentException; a missing activity gives
		// NullPointerException. Both are caught and logged.
		try
		{
			getLifecycleActivity().unregisterReceiver(autoScrollReceiver);
			Log.d(TAG, "autoscroll onPause unregisterReceiver");
		} catch (NullPointerException | IllegalArgumentException e)
		{
			e.printStackTrace();
		}
	}

/**
 * Also called by the broadcast receiver. Each call recomputes serverDateTime, looks up the grid
 * again, replaces its click listener and starts a new LoadExchangesTask, so the grid receives a
 * freshly built adapter.
 */
public final void refresh()
{
	String dateToParse = Utilities.getLocalDateTimeNow();
	serverDateTime = Utilities.getServerDateTimeNow(getContext(), dateToParse, Boolean.FALSE);

	final DAOAssistant assistant = DAOAssistant.get(getContext());

	gridView = (GridView) rootView.findViewById(R.id.gridView);

	gridView.setOnItemClickListener(new AdapterView.OnItemClickListener()
	{

		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position, long id)
		{
			// Clicks that arrive after onDetach has cleared the listener are ignored.
			if (listener == null)
			{
				return;
			}
			// until the assistant has been seen only the fourth item responds
			if (position != 3 && !assistant.AssistantSeen())
			{
				return;
			}
			Bundle bundle;

			// Position 0 opens the normal factories and position 1 the special ones; both pass
			// RawGroup 1.
			if (position == 0)
			{
				bundle = Helpers.createIntBundle("RawGroup", 1);
				Log.d(TAG, "Trading - clicked on RawGroup "+1);

				listener.onFragmentTradingFactoriesInteraction(context.getString(R.string.TradingFactories), bundle);
			}
			if (position == 1)
			{
				bundle = Helpers.createIntBundle("RawGroup", 1);
				Log.d(TAG, "Trading - clicked on RawGroup "+1);

				listener.onFragmentTradingSpecialInteraction(context.getString(R.string.ExchangeSpecial), bundle);
			}
			// Position 2 maps to certificate group 5, and its title is the description of that
			// group.
			if (position == 2)
			{
				bundle = Helpers.createIntBundle("RawGroup", 5);
				Log.d(TAG, "Trading - clicked on RawGroup "+5);

				CertificatesManager certificatesManager = CertificatesManager.get(getContext());
				String title = certificatesManager.getExchangeCertificateDescription(5);

				listener.onFragmentTradingCertificatesInteraction(title, bundle);
			}

			// Later cards map to group position - 2: position 3 gives group 1 and position 6 gives
			// group 4, each titled by getExchangeCertificateDescription of the same group.
			if (position > 2)
			{
				bundle = new Bundle();
				bundle.putInt("RawGroup" , position - 2);
				Log.d(TAG, "Trading - clicked on RawGroup "+(position - 2));

				CertificatesManager certificatesManager = CertificatesManager.get(getContext());
				String title = certificatesManager.getExchangeCertificateDescription(position - 2);

				listener.onFragmentTradingCertificatesInteraction(title, bundle);
			}
		}
	});
	new LoadExchangesTask(getLifecycleActivity()).execute("ACTION_FOR_INIT");
}

	/**
	 * Paired with the registration in onResume; a missing activity or a receiver that is not
	 * registered is caught, logged and ignored.
	 */
	@Override
	public void onPause()
	{
		super.onPause();
		try
		{
			getLifecycleActivity().unregisterReceiver(autoScrollReceiver);
			Log.d(TAG, "autoscroll onPause unregisterReceiver");
		} catch (NullPointerException | IllegalArgumentException e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// On every resume, the intent that AssistantManager returns for 11 is started whenever it
		// is not null.
		Intent intent = AssistantManager.get(getContext()).getAssistantIntent(getLifecycleActivity(), 11);
		if (intent != null) {
			startActivity(intent);
		}

		try
		{
			// While the fragment is resumed, the receiver listens for "TRADING_ASSISTANT"
			// broadcasts. Each broadcast sets autoScroll and refreshes the grid.
			getLifecycleActivity().registerReceiver(autoScrollReceiver, new IntentFilter("TRADING_ASSISTANT"));
			Log.d(TAG, "autoscroll registerReceiver");
		} catch (NullPointerException e)
		{
			e.printStackTrace();
		}
	}

	public interface OnFragmentInteractionListener
	{
		void onFragmentInteraction(Uri uri);
		void onFragmentTradingFactoriesInteraction(String title, Bundle bundle);
		void onFragmentTradingSpecialInteraction(String title, Bundle bundle);
		void onFragmentTradingCertificatesInteraction(String title, Bundle bundle);
	}

/**
 * Holds a reference to the fragment; refresh re-reads rootView and the current flags each time a
 * broadcast arrives.
 */
public BroadcastReceiver autoScrollReceiver = new BroadcastReceiver() {
	@Override
	public void onReceive(Context context, Intent intent) {
		Log.d(TAG, "autoscroll receive broadcast");
		autoScroll = true;
		refresh();
	}
};

	/**
	 * A non-static inner task that reads the fragment's deal lists, serverDateTime and autoScroll.
	 * doInBackground builds the seven cards, and onPostExecute attaches them only while the
	 * fragment is still attached.
	 */
	public class LoadExchangesTask extends AsyncTask<String, Integer, CardTradingAdapter>
{
	public LoadExchangesTask(Context context)
	{
		new WeakReference<Context>(context);
	}

	@Override
	public CardTradingAdapter doInBackground(String... params)
	{
		// When the fragment has lost its context, activity, root view or captured context, no card
		// data is loaded.
		if (getContext() == null || getContext().getApplicationContext() == null ||
				getLifecycleActivity() == null || rootView == null || context == null)
			return null;

		if (serverDateTime == null || serverDateTime.equals("")) return null;

		if (factoryDeals == null) return null;

		DAOUsers dao = DAOUsers.get(context);
		Integer serverId = dao.getActiveServer();
		CertificatesManager certificatesManager = CertificatesManager.get(context);

		// The value lines of the two factory cards start with the deal count and a space, which
		// Helpers.appendResString combines with the factories string.
		String vsc = Helpers.appendResString(context, R.string.factories,
				new StringBuilder().append(factoryDeals.size()).append(" ")); //normal (type 1)
		String sec = Helpers.appendResString(context, R.string.factories,
				new StringBuilder().append(specialFactoryDeals.size()).append(" ")); //special (type 7)


		ArrayList<Exchange> ExchangesList = new ArrayList<Exchange>();
		// The third Exchange argument tells the cards apart: 1 for factories, 7 for special
		// factories, and 2 to 6 for the certificate exchanges.
		ExchangesList.add(new Exchange(serverId, 1, 1,
				//factories
				context.getString(R.string.ExchangeFactory),
				"",
				context.getString(R.string.ExchangeHintFactory),
				vsc,
				R.drawable.icon_fabbriche, true, autoScroll));

		ExchangesList.add(new Exchange(serverId, 1, 7,
				//special
				context.getString(R.string.ExchangeSpecial),
				"",
				context.getString(R.string.ExchangeHintFactory),
				String.valueOf(sec),
				R.drawable.icon_fabbriche_speciali, true, autoScroll));

		// The stocks card shows getRawExchangeVariation(serverId, 4, 0) as its value line; the
		// next four cards use 2 with indices 1 to 4.
		ExchangesList.add(new Exchange(serverId, 1, 2, //stock
				context.getString(R.string.ExchangeStocks),
				"",
				context.getString(R.string.LastVar),
				certificatesManager.getRawExchangeVariation(serverId, 4, 0),
				R.drawable.icon_tickets, true, autoScroll));

		ExchangesList.add(new Exchange(serverId, 1, 3, //food
				context.getString(R.string.ExchangeFood),
				"",
				context.getString(R.string.LastVar),
				certificatesManager.getRawExchangeVariation(serverId, 2, 1),
				R.drawable.icon_apple, true, autoScroll));

		ExchangesList.add(new Exchange(serverId, 1, 4, //natural
				context.getString(R.string.ExchangeNatural),
				"",
				context.getString(R.string.LastVar),
				certificatesManager.getRawExchangeVariation(serverId, 2, 2),
				R.drawable.icon_fibre, true, autoScroll));

		ExchangesList.add(new Exchange(serverId, 1, 5, //chemical
				context.getString(R.string.ExchangeChemical),
				"",
				context.getString(R.string.LastVar),
				certificatesManager.getRawExchangeVariation(serverId, 2, 3),
				R.drawable.icon_chimica, true, autoScroll));

		ExchangesList.add(new Exchange(serverId, 1, 6, //metal
				context.getString(R.string.ExchangeMetal),
				"",
				context.getString(R.string.LastVar),
				certificatesManager.getRawExchangeVariation(serverId, 2, 4),
				R.drawable.icon_mineral, true, autoScroll));

		CardTradingAdapter adapter = new CardTradingAdapter(context,
				R.layout.item_card_trading, ExchangesList);
		return adapter;
	}

	@Override
	public void onPreExecute()
	{
		super.onPreExecute();
	}

	@Override
	public void onPostExecute(CardTradingAdapter result)
	{
		// When the fragment is gone by now, the result is dropped; a null result from
		// doInBackground is still passed to setAdapter, which leaves the grid without an adapter.
		if (getContext() == null || getContext().getApplicationContext() == null || getLifecycleActivity() == null || getView() == null)
			return;

		gridView.setAdapter(result);
		super.onPostExecute(result);
	}
}

	/**
	 * Returns getActivity(), which is null while the fragment is not attached; the null checks and
	 * caught exceptions in this class depend on that.
	 */
	public androidx.fragment.app.FragmentActivity getLifecycleActivity() {
		return getActivity();
	}
}
