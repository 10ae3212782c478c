/*
 * Shows the certificate portfolio for the active server. onCreateView inflates the layout, makes
 * the stats icon open Trading_Stats and starts LoadPortfolioTask. The task's background step reads
 * the server's summary and certificate list through CertificatesManager, stores formatted totals
 * in fields of the fragment and builds a CardPortfolioTradingAdapter. Its main-thread step checks
 * that the fragment still has a context, activity and view, then fills the header text views,
 * colours the profit/loss, attaches the adapter and gives the list its full height. The hosting
 * activity must implement OnFragmentInteractionListener, which onAttach enforces.
 */
package com.galdarix.galdarix.Presentation.trading;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.galdarix.galdarix.DAO.DAOCertificates;
import com.galdarix.galdarix.DAO.DAOUsers;
import com.galdarix.galdarix.Manager.Indexes.CertificatesManager;
import com.galdarix.galdarix.Model.Certificate;
import com.galdarix.galdarix.R;
import com.galdarix.galdarix.Utilities.Utilities;
import com.galdarix.galdarix.Utilities.UtilitiesInternational;

import app.trading.listeners.PortfolioItemClickListener;
import app.trading.listeners.PortfolioScrollRestoreRunnable;

import java.math.BigInteger;
import java.util.List;

/**
 * Fragment che gestisce il Portafoglio dei certificati
 *
 * Activities that contain this fragment must implement the
 * Trading_portafoglio.OnFragmentInteractionListener
 * interface to handle interaction events. Use the
 * Trading_portafoglio#newInstance factory method to
 * create an instance of this fragment.
 */
public class Trading_portafoglio extends Fragment
{

	public static final String TAG = Trading_portafoglio.class.getName();
	/**
	 * Formatted totals written by LoadPortfolioTask.doInBackground on the worker thread and read
	 * by onPostExecute on the main thread; they stay empty until the task has run.
	 */
	public String investmentsText = "";
	public String currentValueText = "";
	public String profitLossText = "";
	/**
	 * The raw, unformatted profit/loss string from the summary, kept apart from profitLossText
	 * because onPostExecute parses it as a BigInteger to pick the text colour.
	 */
	public String profitLoss = "";

	/**
	 * The certificate count from the summary, shown in txtCount; after the display, onPostExecute
	 * replaces it with the row count of the raw certificates cursor.
	 */
	public int count = 0;
	/**
	 * The list row to select once the adapter is attached, read from the "Position" argument in
	 * onCreate; it stays 0 when the fragment has no arguments.
	 */
	public int position;
	public ListView listView;

	public OnFragmentInteractionListener listener;

	public View rootView;

	public Trading_portafoglio()
	{
		// Required empty public constructor
	}

	/**
	 * Use this factory method to create a new instance of
	 * this fragment using the provided parameters.
	 *
	 * @param position Position of the list item to select.
	 * @param param2 Parameter 2.
	 * @return A new instance of fragment Trading_portafoglio.
	 */
public static Trading_portafoglio newInstance(int position, String param2)
{
	// The values travel in the arguments bundle, which the framework restores when it re-creates
	// the fragment, so onCreate can read position back from it.
	Trading_portafoglio fragment = new Trading_portafoglio();
	Bundle args = new Bundle();
	args.putInt("Position", position);
	args.putString("param2", param2);
	fragment.setArguments(args);
	return fragment;
}

	@Override
	public void onAttach(Context context)
	{
		super.onAttach(context);

		// Failing at attach time lets later callbacks rely on listener being set; onDetach clears
		// it again.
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
			position = getArguments().getInt("Position");
			String param2 = getArguments().getString("param2");
		}
	}

	/**
	 * Captured in onCreateView and read by the background task, which returns no adapter while it
	 * is still null.
	 */
	public Context context;
	public List<Certificate> certificates;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	                         Bundle savedInstanceState)
	{
		rootView = inflater.inflate(R.layout.frgmt_trading_portafoglio, container, false);

		context = getContext();

		listView = (ListView) rootView.findViewById(R.id.list);

		ImageView stats = (ImageView) rootView.findViewById(R.id.stats);

		stats.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The bundle carries Mood=1 as the only extra for Trading_Stats.
				Intent intent = new Intent(getLifecycleActivity(), Trading_Stats.class);
				Bundle bundle = new Bundle();
				bundle.putInt("Mood", 1);
				intent.putExtras(bundle);
				startActivity(intent);
			}

		});
		// The action string reaches doInBackground as params, which the task does not read.
		new LoadPortfolioTask().execute("ACTION_FOR_INIT");
		return rootView;
	}

	/**
	 * A non-static inner task, so both phases share the fragment's fields: doInBackground fills
	 * the totals and the certificate list, and onPostExecute consumes them.
	 */
	public class LoadPortfolioTask extends AsyncTask<String, Integer, CardPortfolioTradingAdapter>
	{
		public final Trading_portafoglio owner = Trading_portafoglio.this;
		@Override
		public CardPortfolioTradingAdapter doInBackground(String... params)
		{
			if (context == null)
			{
				return null;
			}

			DAOUsers dao = DAOUsers.get(context);
			// The active server id selects whose summary and certificates are loaded.
			Integer server = dao.getActiveServer();

			CertificatesManager manager = CertificatesManager.get(context);
			CertificatesManager.GeneralInfo generalInfo = manager.getGeneralInfo(server);
			// Each amount is normalised by Utilities.formatDecimal first and then turned into a
			// localised currency string.
			investmentsText = UtilitiesInternational.getFormattedCurrency(context, Utilities.formatDecimal(String.valueOf(generalInfo.getInvestments())));
			profitLoss = generalInfo.getProfitLoss();
			profitLossText = UtilitiesInternational.getFormattedCurrency(context, Utilities.formatDecimal(profitLoss));
			currentValueText = UtilitiesInternational.getFormattedCurrency(context, Utilities.formatDecimal(String.valueOf(generalInfo.getCurrentValue())));
			count = generalInfo.getCount();
			List<Certificate> list = null;
			if (context != null)
			{
				list = CertificatesManager.get(context).getCertificatesList(DAOUsers.get(context).getActiveServer());
				certificates = list;
			}

			// A null list gives a null adapter, and onPostExecute then leaves the screen
			// untouched.
			if (list != null)
			{
				CardPortfolioTradingAdapter adapter = new CardPortfolioTradingAdapter(context, R.layout.item_card_trading_portfolio, list);
				return adapter;
			}

			return null;
		}

		@Override
		public void onPreExecute()
		{
			super.onPreExecute();
		}

		@Override
		public void onPostExecute(CardPortfolioTradingAdapter adapter)
		{
			// Each guard returns before any view is touched: when there is no adapter, or when the
			// fragment lost its context, activity or view while the task ran.
			if (adapter == null)
			{
				super.onPostExecute(null);
				return;
			}
			if (context == null)
			{
				super.onPostExecute(null);
				return;
			}
			if (getLifecycleActivity() == null)
			{
				super.onPostExecute(null);
				return;
			}
			if (getView() == null)
			{
				super.onPostExecute(null);
				return;
			}

			final TextView txtInvestments = (TextView) getView().findViewById(R.id.txtInvestments);
			final TextView txtPortfolio = (TextView) getView().findViewById(R.id.txtPortfolio);
			final TextView txtProfitLoss = (TextView) getView().findViewById(R.id.txtProfitLoss);
			final TextView txtCount = (TextView) getView().findViewById(R.id.txtCount);
			txtInvestments.setText(investmentsText);
			txtPortfolio.setText(currentValueText);
			txtCount.setText(Utilities.formatDecimalNoEXPFactor(String.valueOf(count)));
			// Comparing the parsed value with zero picks the colour: for example "-1500" is below
			// zero and is shown red, while "0" and "2300" are shown green.
			BigInteger profit = new BigInteger(profitLoss);

			final int red = getResources().getColor(R.color.bsk_red),
					grn = getResources().getColor(R.color.bsk_light_green);

			if (profit.compareTo(BigInteger.ZERO) == -1)
			{
				txtProfitLoss.setTextColor(red);
			}
			else if (profit.compareTo(BigInteger.ZERO) == 1)
			{
				txtProfitLoss.setTextColor(grn);
			}
			else
			{
				txtProfitLoss.setTextColor(grn);
			}

			txtProfitLoss.setText(profitLossText);

			// The scroll restore is posted with a 500 ms delay, so it runs only after this method
			// has set the adapter and resized the list.
			ScrollView scrollView = (ScrollView) rootView.findViewById(R.id.scroll);
			scrollView.postDelayed(new PortfolioScrollRestoreRunnable(this, scrollView), 500);
			listView.setAdapter(adapter);
			listView.setSelection(position);
			Log.d(TAG, "Trading Portafoglio Position " + position);
			listView.setOnItemClickListener(new PortfolioItemClickListener(this, scrollView));
			// The list sits inside the ScrollView, so it is given the full height of all its rows
			// rather than scrolling on its own.
			setListViewHeightBasedOnChildren(listView);

			DAOCertificates daoC = DAOCertificates.get(context);
			DAOUsers dao = DAOUsers.get(context);
			Integer server = dao.getActiveServer();
			// The cursor is opened only to count its rows and is closed straight away.
			Cursor c = daoC.getRawCertificates(server);
			int countaa = c.getCount();
			c.close();
			count = countaa;

			super.onPostExecute(null);
		}
	}

	/**
	 * Measures every adapter row at the list's width and sets the list height to their sum plus
	 * one divider between each pair. Example: 3 rows of 120 px with a 2 px divider give 360 + 2 ×
	 * 2 = 364 px.
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			// pre-condition
			return;
		}

		int totalHeight = 0;
		// Rows are measured against the list's current width in AT_MOST mode, so the width limits
		// them and long text wraps, while the height is left unlimited.
		int desiredWidth = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.AT_MOST);
		// The previous view is passed back to getView as the convertView, so the adapter may reuse
		// one view for every row it measures.
		View view = null;
		for (int i = 0; i < listAdapter.getCount(); i++) {
			view = listAdapter.getView(i, view, listView);

			if (i == 0) {
				view.setLayoutParams(new ViewGroup.LayoutParams(desiredWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
			}
			view.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);
			totalHeight += view.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
		listView.setLayoutParams(params);
	}

	@Override
	public void onDetach()
	{
		super.onDetach();
		// Dropped so the fragment keeps no reference to the activity after it is detached.
		listener = null;
	}

	public interface OnFragmentInteractionListener
	{
		void onFragmentInteraction(Uri uri);
		void onFragmentIndexDetailInteraction(String title, Bundle bundle);
	}

	/**
	 * Returns getActivity(), which is null while the fragment is not attached.
	 */
	public androidx.fragment.app.FragmentActivity getLifecycleActivity() {
		return getActivity();
	}
}
