/*
 * Shows a filterable list of index exchanges in a fragment whose host activity must implement
 * OnFragmentInteractionListener and, for loading, must be a Home. onCreateView shows a loader and
 * starts LoadCertificatesTask. The task reads Home's current exchange list, runs it through
 * filterList using the shared rawGroup and filterType fields, and builds the adapter.
 * onPostExecute then binds that adapter to the list and dismisses the loader. The floating button
 * opens a radio dialog that rewrites filterType, and its OK button starts a fresh task so the list
 * is rebuilt under the new filter.
 */
package com.galdarix.galdarix.Presentation.trading;

import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.galdarix.galdarix.DAO.DAOCertificates;
import com.galdarix.galdarix.InteractionManager.Loader;
import com.galdarix.galdarix.Manager.Indexes.CertificatesManager;
import com.galdarix.galdarix.Manager.Indexes.IndexesTransactionsManager;
import com.galdarix.galdarix.Model.IndexExchange;
import com.galdarix.galdarix.Presentation.Home;
import com.galdarix.galdarix.R;

import app.helpers.Helpers;
import app.trading.listeners.CertificateItemClickListener;

import java.lang.ref.WeakReference;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

/**
 * A fragment representing a list of Items.
 */
public class Trading_Certificates extends Fragment {

	// the fragment initialization parameters
	private static final String ARG_RAW_GROUP = "RawGroup";
	private static final String ARG_POSITION = "Position";

	/**
	 * Applies only when filterType is 0: 5 keeps item type 4, any other positive value keeps
	 * type-2 items whose stored raw group matches, and zero or less keeps every item.
	 */
	public int rawGroup;
	public int position;

	public static final String TAG=Trading_Certificates.class.getSimpleName();
	/**
	 * Replaced on every load by the adapter the task builds; it is null when a load bailed out
	 * early.
	 */
	public CardTradingIndexAdapter adapter;

	/**
	 * Holds the latest filtered list, assigned on the task's background thread before the adapter
	 * is built from it.
	 */
	public List<IndexExchange> exchangeList;
	public ListView listView;


	public Context context;
	public int serverId;
	public Loader loader;
	/**
	 * Filter choice 0 to 4, set by the dialog's radio buttons and read by filterList.
	 */
	public int filterType;

	public OnFragmentInteractionListener listener;

	/**
	 * Mandatory empty constructor for the fragment manager
	 * to instantiate the fragment (e.g. upon screen orientation
	 * changes).
	 */
	public Trading_Certificates() {
	}

	public static Trading_Certificates newInstance(int rawgroup, String position) {
		Trading_Certificates fragment = new Trading_Certificates();
		Bundle args = new Bundle();
		args.putInt(ARG_RAW_GROUP, rawgroup);
		args.putString(ARG_POSITION, position);
		fragment.setArguments(args);
		return fragment;
	}


	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// A host that does not implement the interface fails at attach time with a
		// RuntimeException rather than later.
		if (context instanceof OnFragmentInteractionListener) {
			this.listener = (OnFragmentInteractionListener) context;
		} else {
			throw new RuntimeException(context.toString()
					+ " must implement OnFragmentInteractionListener");
		}
	}

	public void onButtonPressed(Uri uri) {
		if (listener != null) {
			listener.onFragmentInteraction(uri);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (getArguments() != null) {
			rawGroup = getArguments().getInt(ARG_RAW_GROUP);
			position = getArguments().getInt(ARG_POSITION);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {

		View rootView= inflater.inflate(R.layout.frgmt_trading_certificates_list, container, false);

		listView=(ListView) rootView.findViewById(R.id.list);
		this.context = getContext();
		// Read before any load starts because filterList passes it to the raw-group lookup.
		this.serverId = Helpers.getActiveServerId(this.context);



		loader=new Loader();
		loader.ShowLoader(getLifecycleActivity());

		List<IndexExchange> exchangeList = new ArrayList<IndexExchange>();

		Log.d(TAG, "Trading_Certificates addBackArrowOnToolBar RawGroup "+rawGroup);

		ImageView sendFab = (ImageView) rootView.findViewById(R.id.fabButton);

		// setta il callback click
		sendFab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openFilterPopUp();
			}
		});
		// Each new view starts on the "all" filter, so a filter chosen in the dialog does not
		// outlive a view rebuild.
		this.filterType = 0;


		// The loader shown above is dismissed only by this task's onPostExecute.
		new LoadCertificatesTask(this.getLifecycleActivity()).execute("ACTION_FOR_INIT");

		return rootView;
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Clearing the listener makes onButtonPressed a no-op while detached.
		listener=null;
	}

	public class LoadCertificatesTask extends AsyncTask<String,Void, CardTradingIndexAdapter> {
		/**
		 * Exposes the enclosing fragment to code that holds the task.
		 */
		public final Trading_Certificates owner = Trading_Certificates.this;
		// Weak reference to the Activity, to avoid unintentional memory leaks.
		WeakReference<Context> mContext;
		/**
		 * Captures the loader present when the task is created, so the detached branch of
		 * onPostExecute can still dismiss it.
		 */
		final Loader shownLoader = loader;
		public LoadCertificatesTask(Context context) {
			mContext = new WeakReference<>(context);
		}
		@Override
		public CardTradingIndexAdapter doInBackground(String... params) {

			// Returns a null adapter when the fragment has lost its context, activity or list.
			if (getContext() == null || getContext().getApplicationContext() == null || getLifecycleActivity() == null || listView == null || getContext() == null) {
				return null;
			}
			Log.d(TAG, "dati caricati");

			// Casting the host to Home throws ClassCastException if another activity hosts the
			// fragment.
			List<IndexExchange> exchangeList = ((Home) getLifecycleActivity()).getCurrentExchangeList();
			exchangeList = Trading_Certificates.this.filterList( exchangeList);

			Trading_Certificates.this.exchangeList = exchangeList;

			return new CardTradingIndexAdapter(getContext(), 0, Trading_Certificates.this.exchangeList);

		}

		@Override
		public void onPostExecute(CardTradingIndexAdapter t) {

			// When the fragment is gone, only the loader is cleaned up, using the weakly held
			// activity context, and the adapter is dropped.
			if (getContext() == null || getContext().getApplicationContext() == null || getLifecycleActivity() == null || getView() == null) {
				Context host = mContext.get();
				if (host != null && shownLoader != null) {
					shownLoader.DismissLoader(host);
				}
				return;
			}
			// A null t from an aborted background run is bound as-is and leaves the list without
			// an adapter.
			Trading_Certificates.this.adapter = t;
			Trading_Certificates.this.listView.setAdapter(adapter);

			Trading_Certificates.this.listView.setSelection(Trading_Certificates.this.position);
			// Attach the listener to the AdapterView
			Trading_Certificates.this.listView.setOnItemClickListener(new CertificateItemClickListener(this));
			loader.DismissLoader(Trading_Certificates.this.getContext());
			super.onPostExecute(t);
		}

		@Override
		public void onPreExecute() {
			super.onPreExecute();
		}
	}
	/**
	 * Builds a new list and leaves the input unchanged. Items are kept by the current filterType:
	 * 0 filters by rawGroup, 1 keeps items with a positive buyable amount, 2 keeps owned items, 3
	 * drops trade state 3, and 4 drops trade state 2. Any other filterType keeps nothing. For
	 * example, with filterType 0 and rawGroup 3, a type-2 item whose stored raw group is 3 is
	 * kept, while a type-4 item is dropped.
	 */
	public List<IndexExchange> filterList( List<IndexExchange> exchangeList){
		Helpers.logListSize(exchangeList, new StringBuilder("filter IndexExchange size "), TAG);
		Helpers.logAppendedInt(new StringBuilder("filter IndexExchange RawGroup "), this.rawGroup, TAG);
		Log.d(TAG, new StringBuilder("filter IndexExchange filter ").append(this.filterType).toString());
		List<IndexExchange> selected = new ArrayList<>();
		CertificatesManager cMan = CertificatesManager.get(context);
		IndexesTransactionsManager iTMan = IndexesTransactionsManager.get(context);
		DAOCertificates doC = DAOCertificates.get(context);
		for(int i=0;i<exchangeList.size();i++){
			IndexExchange ie = exchangeList.get(i);
			int tradeTypeState = 0;

			if(this.filterType==0){
				//filtro per tutti
				if(this.rawGroup>0){

					if(this.rawGroup==5){
						if(ie.getItemType()==4){
							selected.add(ie);
						}
					}else{
						if(ie.getItemType()==2){
							int t = doC.getRawGroup(this.serverId,ie.getIDRaw());
							if(t==this.rawGroup){
								selected.add(ie);
							}
						}
					}

				}else{
					selected.add(ie);
				}

			}else if(this.filterType==1){
				// The goal, purchases and sales strings are parsed as floats and the price as a
				// BigInteger. A non-numeric value throws NumberFormatException on the background
				// thread.
				int max = iTMan.getMaxAmountCanBuy(ie.getServer(), ie.getItemType(), ie.getIDRaw(), ie.getIndexGoal().getDay(),
						Float.parseFloat(ie.getIndexGoal().getGoal()),
						Float.parseFloat(ie.getIndexGoal().getPurchases()),
						Float.parseFloat(ie.getIndexGoal().getSales()),
						new BigInteger(ie.getPrice()));
				if(max>0){
					//puo acquistare
					selected.add(ie);
				}

			}else if(this.filterType==2){
				// solo certificati in portafoglio
				if(cMan.owned(ie.getServer(),ie.getItemType(),ie.getIDRaw())){
					selected.add(ie);
				}
			}else if(this.filterType==4){
				tradeTypeState = iTMan.getTradeState(ie.getIndexGoal());
				if(tradeTypeState!=2){
					selected.add(ie);
				}
			}else if(this.filterType==3){//filtro 3
				tradeTypeState = iTMan.getTradeState(ie.getIndexGoal());
				if(tradeTypeState!=3){
					selected.add(ie);
				}

			}
		}
		return selected;
	}

	/**
	 * Does nothing when detached. Otherwise the dialog's OK button reloads the list with whatever
	 * filterType the radio buttons left set.
	 */
	public void openFilterPopUp() {

		if (getLifecycleActivity() == null) {
			return;
		}
		Log.d(TAG, "openFilterPopUp - opening");
		Dialog dialog = new Dialog(getLifecycleActivity());

		TextView buttonOk = (TextView) Helpers.setupDialogView(dialog, 0.85f, R.layout.popup_trading_certificates_filter, R.id.btFilter);

		buttonOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// No new loader is shown for this reload, so the task receives the loader captured
				// from onCreateView.
				new LoadCertificatesTask(Trading_Certificates.this.getLifecycleActivity()).execute("ACTION_FOR_INIT");
				dialog.dismiss();
			}
		});

		RadioGroup radgroup = (RadioGroup) dialog.findViewById(R.id.radioGroup);
		radgroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Buttons map in order to filter values 0 to 4. The fourth button selects 3, which
				// hides trade state 3, and the fifth selects 4, which hides trade state 2.
				switch (checkedId) {
					case R.id.radio1:
						Trading_Certificates.this.filterType = 0;
						break;
					case R.id.radio2:
						Trading_Certificates.this.filterType =1;
						break;
					case R.id.radio3:
						Trading_Certificates.this.filterType = 2;
						break;
					case R.id.radio4:
						Trading_Certificates.this.filterType = 3;
						break;
					case R.id.radio5:
						Trading_Certificates.this.filterType = 4;
						break;
				}
			}
		});

		RadioButton rd=null;
		switch (this.filterType) {
			// An out-of-range filterType falls through to the first button, the "all" choice.
			default:
			case 0:
				rd = (RadioButton) dialog.findViewById(R.id.radio1);
				break;
			case 1:
				rd = (RadioButton) dialog.findViewById(R.id.radio2);
				break;
			case 2:
				rd = (RadioButton) dialog.findViewById(R.id.radio3);
				break;
			case 3:
				rd = (RadioButton) dialog.findViewById(R.id.radio4);
				break;
			case 4:
				rd = (RadioButton) dialog.findViewById(R.id.radio5);
				break;

		}
		// Checking the button fires the listener set above, which assigns the matching filterType.
		radgroup.check(rd.getId());

		Helpers.showDialogWithBackground(0,dialog.getWindow(), dialog);
	}

	/**
	 * This interface must be implemented by activities that contain this
	 * fragment to allow an interaction in this fragment to be communicated
	 * to the activity and potentially other fragments contained in that
	 * activity.
	 */
	public interface OnFragmentInteractionListener {
		void onFragmentInteraction(Uri uri);
		void onFragmentIndexDetailInteraction(String name, Bundle values);

	}

	/**
	 * Returns null once the fragment is detached, which is what the null checks around the code
	 * rely on.
	 */
	public androidx.fragment.app.FragmentActivity getLifecycleActivity() {
		return getActivity();
	}
}
