/*
 * Shows the factory deals held by the application object as a list of cards, filtered and sorted
 * according to the mode the user picks. onCreateView reads the active server, sets mode 1 and
 * starts a DealsLoadTask. The search box (mode 2) and the filter dialog's button each start a new
 * task after setting filterMode or searchText. The task reads those fields in the background,
 * builds the filtered list, and sorts it with FactoryExpiryComparator. On the UI thread it then
 * installs a fresh adapter and item click listener. While the fragment is resumed, a handler asks
 * the adapter to redraw every 10 seconds.
 */
package com.galdarix.galdarix.Presentation.trading;

import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.helpers.Helpers;
import app.trading.listeners.FactoryDealItemClickListener;
import app.trading.listeners.FactoryExpiryComparator;
import app.trading.listeners.FactoryPriceComparator;

import com.galdarix.galdarix.DAO.DAOConfiguration;
import com.galdarix.galdarix.DAO.DAOMoney;
import com.galdarix.galdarix.DAO.DAOQueue;
import com.galdarix.galdarix.DAO.DAOUsers;
import com.galdarix.galdarix.InteractionManager.Loader;
import com.galdarix.galdarix.Model.FactoryDeal;
import com.galdarix.galdarix.R;
import com.galdarix.galdarix.Utilities.Utilities;
import com.galdarix.galdarix.context.TheCompany;

import java.lang.ref.WeakReference;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Trading_Factories extends Fragment {
    public static final String TAG = Trading_Factories.class.getSimpleName() ;

    public int activeServer;
    /**
     * Selects which branch DealsLoadTask takes: 0 none, 1 all, 2 text search, 3 price, 4 user's
     * industries, 5 affordable, 6 active, 7 special; any other value shows nothing.
     */
    public int filterMode;
    /**
     * Created in onResume and set to null in onPause, so it exists only while refreshRunnable may
     * be scheduled.
     */
    public Handler handler;
    public CardTradingFactoriesAdapter adapter;
    public Loader loader;
    public ListView listView;
    public View view;
    public Context context;

    //lista de empresas en el mercado
    public List<FactoryDeal> deals;
    // Interaction Listener Global en la Activity donde se incluye esta parte del Fragment
    public OnFragmentInteractionListener listener;

    /**
     * Read by DealsLoadTask only while filterMode is 2; it is set when the user submits the search
     * box.
     */
    public String searchText="";

    public Trading_Factories() {
        searchText="";
        filterMode=0;
    }

    /**
     * Stores the column count under "RawGroup" and the second value under "param2" in the argument
     * bundle that onCreate reads back.
     */
    public static Trading_Factories newInstance(int columnCount, String param2) {
        Trading_Factories fragment = new Trading_Factories();
        Bundle args = new Bundle();
        args.putInt("RawGroup", columnCount);
        args.putString("param2", param2);
        fragment.setArguments(args);
        return fragment;
    }

    public interface OnFragmentInteractionListener {
        // Se invocara desde este Fragment  para comunicar el resultado  a la Actividad
        void onFragmentInteraction(Uri uri);
        //Se Activara para Abrir desde este Fragment el Fragment con los Detalles de la Fabrica
        void onFragmentNewFactoryInteraction(String strFactoryID, Bundle arguments);
    }

    public void onButtonPressed(Uri uri) {
        if (listener != null) {
            listener.onFragmentInteraction(uri);
        }
    }

    /**
     * The host activity must implement OnFragmentInteractionListener; any other host makes
     * attachment fail with a RuntimeException.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnFragmentInteractionListener) {
            listener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            int mColumnCount = getArguments().getInt("RawGroup");
            String mParam2 = getArguments().getString("param2");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        //Inflate layout
        view = (View) inflater.inflate(R.layout.frgmt_trading_factories, container, false);
        listView = (ListView)view.findViewById(R.id.list);
        context = getContext();
        loader = new Loader() ;
        loader.ShowLoader(getLifecycleActivity());;
        // This list is the source that every filter branch of DealsLoadTask reads from.
        deals = ((TheCompany) getContext().getApplicationContext()).getFactoryDeals() ;
        // Starts in mode 1, so the first load shows every deal, sorted by expiry.
        filterMode = 1;
        DAOUsers u = DAOUsers.get(getContext()) ;
        activeServer = (int) u.getActiveServer();

        // The loader shown just above stays visible until this task's onPostExecute dismisses it.
        DealsLoadTask dealsLoadTask = new DealsLoadTask(getLifecycleActivity());
        dealsLoadTask.execute(new String[]{"ACTION_FOR_INIT"});

        // Keeps the keyboard hidden when the screen opens, even though the search box is on it.
        getLifecycleActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        final EditText searchEdit = (EditText) view.findViewById(R.id.search) ;

        final ImageView fabButton = (ImageView) view.findViewById(R.id.fabButton) ;

        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Accepts the keyboard's Search or Done action, or a physical Enter key-down;
                // other actions fall through and return false.
                if(actionId == EditorInfo.IME_ACTION_SEARCH
                        || actionId == EditorInfo.IME_ACTION_DONE
                        || event != null && event.getAction() == KeyEvent.ACTION_DOWN
                        && event.getKeyCode() == KeyEvent.KEYCODE_ENTER){
                    // Shift+Enter is left unconsumed. For a plain submit, the text is captured and
                    // the mode is switched to search before a new task reads both fields.
                    if(event==null || !event.isShiftPressed()){
                        // Siempre Call Search task Getting a String with the Search Expression
                        searchText = searchEdit.getText().toString() ;
                        filterMode = 2;
                        new Trading_Factories.DealsLoadTask(getLifecycleActivity()).execute(new String[]{"ACTION_FOR_INIT"});
                        //Cierra el teclado
                        InputMethodManager imm = (InputMethodManager) getLifecycleActivity().getSystemService(
                                Context.INPUT_METHOD_SERVICE);
                        // Hides the keyboard using the search box's window token once the search
                        // has been started.
                        imm.hideSoftInputFromWindow(searchEdit.getApplicationWindowToken(), 0);
                        return true; // consume.
                    }

                }
                return false;
            }
        });

        fabButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                openFilterPopUp() ;

            }
        });

        return view;
    }

    /**
     * Clearing the listener makes onButtonPressed do nothing after the fragment leaves its
     * activity.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }


    /**
     * Classe interna que lanza un AsyncTask para Obtener las Factorias segun si se usa el Busador o no
     */
    public class DealsLoadTask extends AsyncTask<Object, Object, Object> {
        /**
         * Gives helper classes such as FactoryDealItemClickListener access to the enclosing
         * fragment through the task.
         */
        public final Trading_Factories owner = Trading_Factories.this;

        private WeakReference<Context> contextRef;

        public DealsLoadTask(Context context) {
            contextRef = new WeakReference<>(context);
        }

        @Override
        public Object doInBackground(final Object[] params) {

            // Returns null when the fragment is detached or its view was never built;
            // onPostExecute then just dismisses the loader.
            if (getContext() == null) return null ;

            if (getLifecycleActivity()==null) return null ;

            if (view==null) return null ;

            Context context = getContext();

            // Computed once per run, so every comparison made by FactoryExpiryComparator uses the
            // same server instant.
            final String serverNow = Utilities.getServerDateTimeNow(context, Utilities.getLocalDateTimeNow() , true) ;

            List<FactoryDeal> listAFd = new ArrayList<>() ;

            if (getContext() == null ) return null ;

            //Texto de busqueda actual
            String strTemp = searchText;

            // The mode is copied once, so a later change from the dialog or search box does not
            // affect a run already under way.
            int mood = filterMode;
            Helpers.logConcatenated("strToSearch ", strTemp, TAG);
            List<FactoryDeal> listByFilter ;

            Log.d(TAG, "strToSearch length "+strTemp.length());
            Helpers.logAppendedInt(Helpers.newStringBuilder("strToSearch Mood "), mood, TAG);

            switch (mood) {
                case 0:
                    listByFilter =  null;
                    break;
                case 1: // ALL
                    // Mode 1 hands over the deals list itself, not a copy, so the expiry sort
                    // below reorders that list in place.
                    listByFilter = deals;
                    break;
                case 2: // SEARCH
                    listByFilter = getDealsFactoriesByText(activeServer, strTemp);
                    break;
                case 3: // PRICE
                    if (getContext() == null) return null;
                    // Sorts deals in place with FactoryPriceComparator before taking its leading
                    // entries.
                    Collections.sort(deals, new FactoryPriceComparator(Trading_Factories.this));
                    List<FactoryDeal> listPrice = new ArrayList<>() ;
                    // Caps the result at 20 entries. For example, 35 deals keep the first 20 in
                    // comparator order, and 7 deals keep all 7. The later expiry sort then
                    // reorders those entries.
                    int max = deals.size() < 20 ? deals.size() : 20 ;
                    for(int i=0; i< max; i++){
                        listPrice.add(deals.get(i)) ;
                    }
                    listByFilter =  listPrice ;
                    break;
                case 4: // USER
                    DAOUsers u = DAOUsers.get(getContext());
                    List<FactoryDeal> listAfu = new ArrayList<>();
                    for(int i=0; i< deals.size(); i++){
                        int idIndustry = deals.get(i).getIdIndustry() ;
                        int idIndustryType = deals.get(i).getIdIndustryType() ;
                        // Keeps a deal only when DAOUsers reports that the user holds its industry
                        // type and industry on the active server.
                        if (u.UserHasIndustry(activeServer, idIndustryType ,idIndustry ) ) {
                            listAfu.add(deals.get(i)) ;
                        }
                    }
                    listByFilter =  listAfu ;
                    break;
                case 5: //GetPurchasable
                    // Obtener el cash del usuario
                    DAOMoney moneyInstance = DAOMoney.get(getContext()) ;
                    BigInteger bigIntCash = moneyInstance.getCash(activeServer) ;

                    List<FactoryDeal> list = new ArrayList<>();
                    for(int i=0; i< deals.size(); i++){
                        FactoryDeal factory = deals.get(i);
                        BigInteger str = new BigInteger(factory.getPriceStart());
                        Helpers.logBigInteger("getExchangesPurchasable Cash ", bigIntCash, TAG);
                        Log.d(TAG, "getExchangesPurchasable Price "+str);
                        // compareTo must return exactly 1, so a deal is kept only when cash is
                        // strictly greater than its start price. For example, cash 1000 keeps a
                        // deal priced 999 but drops one priced 1000.
                        BigInteger bCompared = bigIntCash;

                        // EL precio de este Exchange es Menor que el dinero Disponible del Usuario
                        if( bCompared.compareTo(str)==1 ){
                            list.add(deals.get(i));
                        }
                    }
                    List<FactoryDeal> listPurch = list;
                    listByFilter =  listPurch ;
                    break;

                case 6: // ACTIVE
                    List<FactoryDeal> listAct = new ArrayList<>();

                    // A deal counts as active when the queue holds at least one row for it,
                    // matched by the deal id as a string, on the active server. Each cursor is
                    // closed right after counting, so none stay open across the loop.
                    DAOQueue mQueue = DAOQueue.get(Trading_Factories.this.context);
                    for(int i=0; i< deals.size(); i++){
                        int idDeal = deals.get(i).getIdDeal();
                        String strDecisionType	= String.valueOf(idDeal) ;

                        // ---- msgs ENVIADOS
                        Cursor cursor = mQueue.getMessageByAmountAndState(activeServer, 124,strDecisionType , 0);
                        int count = cursor.getCount();
                        cursor.close();
                        if (count>0) listAct.add(deals.get(i));
                    }
                    listByFilter = listAct ;
                    break;
                case 7: // SPECIAL
                    List<FactoryDeal> listSp = new ArrayList<>();
                    for(int i=0; i< deals.size(); i++){
                        // Mode 7 keeps only deals whose getType() returns 3.
                        if (deals.get(i).getType()== 3) listSp.add(deals.get(i));
                    }
                    listByFilter =  listSp ;
                    break;
                // Unknown modes, like mode 0, yield null, and onPostExecute then clears the list
                // view.
                default:
                    listByFilter =  null;
                    break;
            }


            // An empty filter result is turned into null, so onPostExecute handles "no matches"
            // and "no data" the same way.
            if (listByFilter == null || listByFilter.size()==0){
                return null ;
            }
            else{
                listAFd =  listByFilter;
            }

            // The final display order is always by expiry, relative to serverNow, whatever order
            // the filter produced.
            if (listAFd != null){

                //Sorting this listAFd
                if ( listAFd.size() > 0 ) Collections.sort(listAFd, new FactoryExpiryComparator(this ,serverNow) ) ;

                // YA NOS QUEDA CONSTRUIR LOS CARDS =============================================================
                return listAFd;
            }else{
                return null;
            }
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public void onPostExecute(Object result) {

            // Runs on the UI thread. The result is either null or a non-empty list from
            // doInBackground.
            final List<FactoryDeal> listAFd = (List<FactoryDeal>) result ;

            // Every exit path below dismisses the loader, so it never stays on screen after the
            // task finishes.
            if (context==null) {
                loader.DismissLoader(context) ;
                return;
            }
            if (getView() == null) {
                loader.DismissLoader(context) ;
                return;
            }


            // With no matching deals, the list view is emptied instead of keeping the previous
            // results.
            if (listAFd ==  null || listAFd.size()==0) {
                loader.DismissLoader(context) ;
                listView.setAdapter(null);
                return;
            } else {
                // A new adapter is built for each run, and the item click listener is replaced
                // with one bound to this same list. Clicks therefore map to the displayed
                // positions.
                adapter = new CardTradingFactoriesAdapter(context,0,listAFd) ;
                listView.setAdapter(adapter) ;
            }

            //Incluimos aqui en Click Listener de Items de la ListView
            listView.setOnItemClickListener(new FactoryDealItemClickListener(DealsLoadTask.this ,listAFd)) ;
            loader.DismissLoader(context) ;
            super.onPostExecute(listAFd);
        }
    }

    /**
     * Redraws the current adapter every 10 seconds without reloading data, then schedules itself
     * again on the same handler.
     */
    public final Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            if(adapter != null) {
                adapter.notifyDataSetChanged();
            }
            handler.postDelayed(this, 10000);
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // A new handler is created on each resume, and the first refresh is delayed 10 seconds.
        handler = new Handler();
        handler.postDelayed(refreshRunnable, 10000);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pending runs are removed before the handler is dropped, so a queued refresh cannot call
        // postDelayed on a null handler.
        handler.removeCallbacks(refreshRunnable);
        handler=null;
    }

    /**
     * Matches deals whose industry name, looked up in DAOConfiguration, starts with the search
     * text, ignoring case. For example, "ste" becomes "STE" and matches "Steel Mill", whose first
     * three characters upper-case to "STE".
     */
    public List<FactoryDeal> getDealsFactoriesByText(Integer Server, String strToSearch) {
        strToSearch = strToSearch.toUpperCase() ;
        List<FactoryDeal> factories = new ArrayList<>() ;
        DAOConfiguration c = DAOConfiguration.get(context) ;

        int charToFind = strToSearch.length();

        Helpers.logInt("getDealsFactoriesByText - charToFind ",charToFind, TAG);
        Helpers.logConcatenated("getDealsFactoriesByText - strToSearch ", strToSearch, TAG);

        for(int i=0; i< deals.size(); i++){
            FactoryDeal d = deals.get(i);

            int idIndustryType = d.getIdIndustryType();
            int idIndustry = d.getIdIndustry();

            // The name comes from the configuration tables, keyed by industry type and industry,
            // not from the deal itself.
            String factoryName = c.getIndustryName(idIndustryType, idIndustry);

            boolean ok = false;
            // Names shorter than the search text cannot match and are skipped, which also keeps
            // substring within bounds.
            if( factoryName.length()>=charToFind){
                String firstChars = factoryName.substring(0, charToFind);

                firstChars = firstChars.toUpperCase();

                if (factoryName.length()>=charToFind && strToSearch.equals(firstChars)){
                    ok = true;
                }
            }

            if (ok) factories.add(d) ;
        }

        return factories;
    }


    /**
     * Builds the filter dialog. Picking a radio button only changes filterMode, and the data is
     * reloaded when the dialog's button is pressed.
     */
    public void openFilterPopUp() {
        if (getLifecycleActivity() == null) return ;

        Log.d(TAG, "openFactoriesPopUp - opening");
        final Dialog dialog = new Dialog(getLifecycleActivity());
        // The dialog is sized at 0.85 of the screen by the helper, which returns the button with
        // id btFilter.
        TextView btFilter = (TextView) Helpers.setupDialogView(dialog, 0.85F , R.layout.popup_trading_factories, R.id.btFilter);
        btFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Starts the reload and then closes the dialog. The task reads whatever filterMode
                // the radio group last set.
                DealsLoadTask dealsLoadTask = new DealsLoadTask(getLifecycleActivity());
                dealsLoadTask.execute(new String[]{"ACTION_FOR_INIT"});

                dialog.dismiss();
            }
        });

        RadioGroup radioGroup = (RadioGroup) dialog.findViewById(R.id.radioGroup);

        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            public void onCheckedChanged(RadioGroup group, int checkedId) {

                // Maps each radio button to a mode. Search mode 2 has no button, so it can only be
                // entered from the search box.
                switch (checkedId) {
                    case R.id.radio1:
                        filterMode = 1;
                        break;
                    case R.id.radio2:
                        filterMode = 4;
                        break;
                    case R.id.radio3:
                        filterMode = 5;
                        break;
                    case R.id.radio4:
                        filterMode = 3;
                        break;
                    case R.id.radio5:
                        filterMode = 6;
                        break;
                    case R.id.radio6:
                        filterMode = 7;
                        break;
                }
            }
        });

        RadioButton ncb = null;
        // Pre-selects the button that matches the current mode. Mode 2 and unknown modes fall back
        // to the All button.
        switch (filterMode) {
            case 1: //All
                ncb = (RadioButton)dialog.findViewById(R.id.radio1) ;
                break;

            case 3: //Cheapest price
                ncb = (RadioButton)dialog.findViewById(R.id.radio4) ;
                break;

            case 4: //Users
                ncb = (RadioButton)dialog.findViewById(R.id.radio2) ;
                break;

            case 5: //Purchasable
                ncb = (RadioButton)dialog.findViewById(R.id.radio3) ;
                break;

            case 6: //Active
                ncb = (RadioButton)dialog.findViewById(R.id.radio5) ;
                break;

            case 7: //Special
                ncb = (RadioButton)dialog.findViewById(R.id.radio6) ;

                break;
            default: //By default
                ncb = (RadioButton)dialog.findViewById(R.id.radio1) ;
                break;

        }

        // The listener is attached above this call, so pre-selecting a button goes through the
        // same mapping that sets filterMode.
        radioGroup.check(ncb.getId());

        Helpers.showDialogWithBackground(0, dialog.getWindow(), dialog);
    }

    /**
     * Thin wrapper around getActivity(); every null check for the host activity in this class goes
     * through it.
     */
    public androidx.fragment.app.FragmentActivity getLifecycleActivity() {
        return getActivity();
    }
}
