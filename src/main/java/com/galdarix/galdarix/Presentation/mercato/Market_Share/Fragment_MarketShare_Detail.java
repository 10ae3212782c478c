/*
 * Shows one industry's market-share detail: a list of entrepreneurs and, when the user has a
 * factory in that industry and a real ranking position, a line chart of the user's market share by
 * day. onCreate reads the industry type, industry id and list position from the arguments built by
 * newInstance. onCreateView then starts two background tasks: one builds a
 * CardEntrepreneursAdapter through loadEntrepreneurs, the other turns stored daily shares into
 * chart entries. The chart task updates the shared maxMarketShare and minMarketShare fields while
 * it iterates, and its onPostExecute reads them to set the axis range. A loader shown in
 * onCreateView is dismissed only by the list task.
 */
package com.galdarix.galdarix.Presentation.mercato.Market_Share;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.galdarix.galdarix.DAO.DAOConfiguration;
import com.galdarix.galdarix.DAO.DAOFactories;
import com.galdarix.galdarix.DAO.DAOMarket;
import com.galdarix.galdarix.DAO.DAOUsers;
import com.galdarix.galdarix.GeneralSettings;
import com.galdarix.galdarix.InteractionManager.Loader;
import com.galdarix.galdarix.Manager.Market;
import com.galdarix.galdarix.Model.Entrepreneurs;
import com.galdarix.galdarix.R;
import app.helpers.Helpers;
import app.mercato.share.listeners.OtherPlayerItemClickListener;

import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

/**
 * The fragment also registers itself as the chart's value-selection listener, but both callbacks
 * return without acting.
 */
public class Fragment_MarketShare_Detail extends Fragment implements OnChartValueSelectedListener {
    /**
     * Returns null once the fragment is detached; its result is what the two tasks receive in
     * their constructors.
     */
    public androidx.fragment.app.FragmentActivity getLifecycleActivity() { return getActivity(); }


    public static final String TAG = Fragment_MarketShare_Detail.class.getSimpleName();
    /**
     * Row the list scrolls to after its adapter is installed, taken from the "Position" argument.
     */
    public int listPosition;

    //Layouts
    public View rootView;
    public Context context;
    public OnFragmentInteractionListener listener;
    public ListView listView;
    public List<Entrepreneurs> entrepreneurs;

    //Resources
    public int industryType, industryId, screenDensity;
    /**
     * Created and shown in onCreateView before the list task starts;
     * EntrepreneurListTask.onPostExecute dismisses it on both of its paths.
     */
    public Loader loader;
    public static final int MODE_NORMAL = 1;
    public static final int MODE_AWARDS = 2;

    /**
     * Running extremes of the charted values in display units, kept across both loops in
     * MarketChartTask.doInBackground; a minimum of 0 means no value has been taken yet.
     */
    public float maxMarketShare = 0;
    public float minMarketShare = 0;


    /**
     * The keys written here must match the ones onCreate reads; "Mode" is stored alongside the ids
     * and the position.
     */
    public static Fragment_MarketShare_Detail newInstance(int nIDMarketType, int nIDMarket, int position, int mode) {

        Fragment_MarketShare_Detail fragment = new Fragment_MarketShare_Detail();
        Bundle args = Helpers.bundleOfInts("IDIndustryType", nIDMarketType, "IDIndustry", nIDMarket);
        args.putInt("Position", position);
        args.putInt("Mode", mode);
        fragment.setArguments(args);
        return fragment;
    }


    /*Fragment Lifecycle*/
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Attaching to a host that does not implement the interface fails immediately with a
        // RuntimeException rather than later at first use.
        if (context instanceof Fragment_MarketShare_Detail.OnFragmentInteractionListener) {
            listener = (Fragment_MarketShare_Detail.OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the ids and position keep their default of 0.
        if (getArguments() != null) {
            industryType = getArguments().getInt("IDIndustryType");
            industryId = getArguments().getInt("IDIndustry");
            listPosition = getArguments().getInt("Position");
            int mode = getArguments().getInt("Mode");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // context must be set before the DAO lookups, the Loader and the tasks below, all of which
        // use it.
        rootView = inflater.inflate(R.layout.frgmt_market_share_detail, container, false);
        context = this.getContext();
        entrepreneurs = new ArrayList<Entrepreneurs>();
        screenDensity = Helpers.getScreenDensity(context);

        int IDServer = DAOUsers.get(getContext()).getActiveServer();

        // The chart needs two conditions: a factory for this industry on the active server, and a
        // ranking position other than the sentinel checked below.
        boolean bFoundFactory = DAOFactories.get(context).checkFactoryExists(IDServer,industryType,industryId);
        // no chart when the user's market share position is the default 9999999
        if (bFoundFactory) {
            int usersGraph = DAOMarket.get(getContext()).getUserMarketSharePosition(IDServer, industryType, industryId);
            if (usersGraph == 9999999) {
                bFoundFactory = false;
            }
        }
        // When either check fails, the chart task is never started and the graph container is
        // hidden, so the chart is never configured.
        if (bFoundFactory) {
            new MarketChartTask(getLifecycleActivity()).execute("ACTION_FOR_INIT");
        }
        else {
            ((ConstraintLayout)rootView.findViewById(R.id.containerGraph)).setVisibility(View.GONE);
        }



        listView = (ListView) rootView.findViewById(R.id.list);


        LinearLayout layout = (LinearLayout) rootView.findViewById(R.id.containerPrice);
        layout.requestFocus();

        // The loader is shown before the list task starts so that the task's onPostExecute always
        // has something to dismiss.
        loader = new Loader();
        loader.ShowLoader(getLifecycleActivity());

        new EntrepreneurListTask(getLifecycleActivity()).execute("ACTION_FOR_INIT");
        TextView title = (TextView) rootView.findViewById(R.id.title);
        title.setText(DAOConfiguration.get(context).getIndustryName(industryType, industryId));


        return rootView;
    }




    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }


    /**
     * Runs on the background thread from doInBackground; it replaces the fragment's entrepreneurs
     * field with the list Market returns for the active server and this industry, and returns that
     * same list.
     */
    public static List<Entrepreneurs> loadEntrepreneurs(Fragment_MarketShare_Detail current) {
        Market MarketManager = new Market();
        current.entrepreneurs = MarketManager.getEntrepreneursList(current.context, DAOUsers.get(current.context).getActiveServer(),
                current.industryType, current.industryId);
        return current.entrepreneurs;
    }

    /*OnFragmentInteractionListener*/
    public interface OnFragmentInteractionListener {
        void onFragmentOtherPlayerInteraction(String nameFunction, Bundle attrs);
    }

    /**
     * Gives the ListView the full height of all its rows by measuring each one, so the list itself
     * never needs to scroll. Example: three rows of 100 px with a 2 px divider give 3 × 100 + 2 ×
     * 2 = 304 px.
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null)
            return;
        // UNSPECIFIED mode uses the list width only as a hint, and each row is then measured with
        // unconstrained height.
        int desiredWidth = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.UNSPECIFIED);
        int totalHeight = 0;
        View view = null;
        for (int i = 0; i < listAdapter.getCount(); i++) {
            // The view from the previous iteration is passed back as convertView, and the adapter
            // may reuse it.
            view = listAdapter.getView(i, view, listView);
            if (i == 0) {
                view.setLayoutParams(new ViewGroup.LayoutParams(desiredWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            view.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);
            totalHeight += view.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight
                + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        listView.setLayoutParams(params);
    }


    /**
     * An inner class, so it reads the fragment's fields and getContext() directly; its fragment
     * field exposes the fragment to the click listener it installs.
     */
    public class EntrepreneurListTask extends AsyncTask {
        public final Fragment_MarketShare_Detail fragment = Fragment_MarketShare_Detail.this;
        public EntrepreneurListTask(Context ctx) {
            WeakReference<Context> contextRef = new WeakReference<>(ctx);
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public Object doInBackground(Object[] objects) {
            // If the fragment is detached by the time this runs, no adapter is built and
            // onPostExecute receives null.
            if (getContext() == null) {
                return null;
            }
            CardEntrepreneursAdapter adapter = new CardEntrepreneursAdapter(getContext(), R.layout.item_card_price, loadEntrepreneurs(Fragment_MarketShare_Detail.this));
            return adapter;
        }

        @Override
        public void onPostExecute(Object result) {
            CardEntrepreneursAdapter adapter = (CardEntrepreneursAdapter) result;
            // The stored context field is used for dismissal because getContext() is already null
            // here, so the loader is still closed after detachment.
            if (getContext() == null) {
                loader.DismissLoader(context);
                return;
            }
            if (adapter != null) {
                listView.setAdapter(adapter);
                listView.setFocusable(false);
                // Scrolls to the row passed in the arguments; this only takes effect after the
                // adapter is set.
                listView.setSelection(listPosition);
                // The listener is handed this task, which carries the fragment in its fragment
                // field.
                listView.setOnItemClickListener(new OtherPlayerItemClickListener(this));
            }

            // Runs after the adapter is set because it measures the adapter's rows; with a null
            // adapter it returns at once.
            setListViewHeightBasedOnChildren(listView);

            loader.DismissLoader(context);
            super.onPostExecute(result);
        }
    }


    /** Operations on charts */

    @Override
    public void onValueSelected(Entry entry, Highlight h) {
        return;
    }

    @Override
    public void onNothingSelected() {
        return;
    }



    public class MarketChartTask extends AsyncTask {
        public MarketChartTask(Context ctx) {
            WeakReference<Context> contextRef = new WeakReference<>(ctx);
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public Object doInBackground(Object[] objects) {
            // Returning null here makes onPostExecute leave the chart untouched.
            if (getContext() == null) {
                return null;
            }
            Log.d(TAG, "Graph Performance - Market Drawing Chart");
            ArrayList<Entry> values = new ArrayList<Entry>();

            DAOUsers daoUsers = DAOUsers.get(getContext());
            DAOMarket daoMarket = DAOMarket.get(getContext());

            int IDServer = daoUsers.getActiveServer();

            // Each cursor row supplies a "Day" integer and a "MarketShare" string, which must
            // parse as a decimal for the BigDecimal constructor.
            Cursor crs = daoMarket.getUserMarketShares(IDServer, industryType, industryId);
            String lastmarketshare = "";

            while (crs.moveToNext()) {
                int day = crs.getInt(crs.getColumnIndex("Day"));
                lastmarketshare = crs.getString(crs.getColumnIndex("MarketShare"));

                int index = crs.getPosition();

                BigDecimal marketShareInternal = new BigDecimal(lastmarketshare);
                // The stored value is divided by GeneralSettings.ESPONENTIAL_FACTOR_DECIMAL and
                // rounded half-up to two decimals before becoming a float; for example, a quotient
                // of 12.345 becomes 12.35.
                String graphText = String.valueOf(marketShareInternal.divide(GeneralSettings.ESPONENTIAL_FACTOR_DECIMAL).setScale(2, RoundingMode.HALF_UP));
                float fMarketShare = Float.parseFloat(graphText);

                // The x value is the day and the y value is the share; the star icon is attached,
                // but a newly created data set has icon drawing turned off.
                Entry entryVal = new Entry(day, fMarketShare, getResources().getDrawable(R.drawable.star));
                values.add(entryVal);

                if (fMarketShare > maxMarketShare) {
                    maxMarketShare = fMarketShare;
                }

                // Zero values never lower the minimum once it is set. Example: values 3.2, 0, 2.5
                // give min 3.2, then no change, then 2.5, with max 3.2.
                if (minMarketShare == 0) {
                    minMarketShare = fMarketShare;
                } else if (fMarketShare > 0 && fMarketShare < minMarketShare) {
                    minMarketShare = fMarketShare;
                }
                Helpers.logWithInt("Market Share Detail - setXAxisValues Day ", day, TAG);
            }
            crs.close();

            // This is the user's latest share, which may be newer than any stored daily row.
            String currentMarketShare = daoMarket.getLastMarketShare(IDServer,industryType, industryId,daoUsers.getIDUser());

            // add the current market share when it differs from the last stored one
            if (!lastmarketshare.equals(currentMarketShare)) {
                BigDecimal marketShareInternal = new BigDecimal(currentMarketShare);
                String graphText = String.valueOf(marketShareInternal.divide(GeneralSettings.ESPONENTIAL_FACTOR_DECIMAL).setScale(2, RoundingMode.HALF_UP));
                float fMarketShare = Float.parseFloat(graphText);

                // The extra point is placed at the server's current day, after all the cursor
                // entries.
                Entry entryVal = new Entry(daoUsers.getServerDay(IDServer), fMarketShare, getResources().getDrawable(R.drawable.star));
                values.add(entryVal);

                if (fMarketShare > maxMarketShare) {
                    maxMarketShare = fMarketShare;
                }
                if (minMarketShare == 0) {
                    minMarketShare = fMarketShare;
                } else if (fMarketShare > 0 && fMarketShare < minMarketShare) {
                    minMarketShare = fMarketShare;
                }
            }
            // The extremes were written on the background thread; onPostExecute reads them only
            // after this method returns.
            return values;
        }

        @Override
        public void onPostExecute(Object result) {
            ArrayList<Entry> allProducts = (ArrayList<Entry>) result;
            if (getContext() == null) {
                return;
            }
            if (allProducts == null) {
                return;
            }
            // the LineChart is initialized from xml
            LineChart mChart = (LineChart) rootView.findViewById(R.id.chart1);


            // no description text
            mChart.getDescription().setEnabled(false);
            // enable touch gestures
            mChart.setTouchEnabled(true);
            // set listeners
            mChart.setOnChartValueSelectedListener(Fragment_MarketShare_Detail.this);
            mChart.setDrawGridBackground(false);

            // enable scaling and dragging
            boolean bEnableDrag = false;
            boolean bEnableScale = true;
            boolean bEnablePinchZoom = false;
            Helpers.setChartGestures(mChart, bEnableDrag, bEnableScale, bEnablePinchZoom);

            mChart.setExtraOffsets(10.f, 10.f, 10.f, 10.f);


            mChart.setNoDataText(getString(R.string.WaitForChart));

            XAxis xAxis = mChart.getXAxis();
            xAxis.enableGridDashedLine(10f, 10f, 0f);
            xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
            xAxis.setTextSize(16f);
            xAxis.setDrawLabels(false);

            YAxis leftAxis = mChart.getAxisLeft();
            YAxis rightAxis = mChart.getAxisRight();
            rightAxis.setEnabled(false);
            leftAxis.enableGridDashedLine(10f, 10f, 0f);
            // This floor of 0 is replaced at the end of the method by the range computed from the
            // data.
            leftAxis.setAxisMinimum(0f);
            leftAxis.setTextSize(16f);


            int TextGraphicColor = rootView.getContext().getColor(R.color.bsk_neutral_acqua_green);
            int GraphicColor = rootView.getContext().getColor(R.color.bsk_light_green);


            mChart.getAxisLeft().setTextColor(TextGraphicColor);
            mChart.getXAxis().setTextColor(TextGraphicColor);
            mChart.getLegend().setEnabled(false);


            Log.d(TAG,"Graph Performance - setData size " + allProducts.size());


            LineDataSet set1 = null;
            // If the chart already holds a data set, its values are swapped in place and the chart
            // is notified; otherwise a new styled set is created and installed.
            if (mChart.getData() != null &&
                    mChart.getData().getDataSetCount() > 0) {
                Log.d(TAG,"Graph Performance - setData going to notifyDataSetChanged");
                set1 = (LineDataSet) mChart.getData().getDataSetByIndex(0);
                set1.setValues(allProducts);
                set1.notifyDataSetChanged();
                mChart.getData().notifyDataChanged();
                mChart.notifyDataSetChanged();
            }
            else {
                Log.d(TAG,"Graph Performance - setData going to create dataset");
                set1 = new LineDataSet(allProducts, "");

                set1.setDrawIcons(false);

                int FillGraphicColor = GraphicColor;
                set1.setColor(FillGraphicColor);
                set1.setLineWidth(1f);
                Helpers.styleLineDataSet(set1, false,0,false);
                Helpers.logAndStyleDataSet(TAG,"Graph Performance - setData First Step",set1,false,0);


                Log.d(TAG,"Graph Performance - setData Second Step");
                ArrayList<ILineDataSet> dataSets = new ArrayList<ILineDataSet>();
                dataSets.add(set1); // add the data sets
                Helpers.logAndSetChartData(TAG,"Graph Performance - setData Third Step",dataSets,mChart);
                Log.d(TAG,"Graph Performance - setData Ends");
            }

            // This applies on both branches, so no value labels are drawn over the points.
            set1.setDrawValues(false);

            // With no entries, the placeholder text changes from the waiting message to the
            // no-data message.
            if (allProducts.size() == 0) {
                mChart.setNoDataText(getString(R.string.NoChartData));
            }

            // Pads the range by 5% on each side. Example: min 2.5 and max 3.2 give 2.375 to 3.36;
            // with no data, both are 0.
            float axisMinimum = minMarketShare * 0.95f;
            float axisMaximum = maxMarketShare * 1.05f;

            mChart.getAxisRight().setAxisMinimum(axisMinimum);
            mChart.getAxisLeft().setAxisMinimum(axisMinimum);
            mChart.getAxisRight().setAxisMaximum(axisMaximum);
            mChart.getAxisLeft().setAxisMaximum(axisMaximum);

            // dont forget to refresh the drawing
            mChart.animateX(0);
            // animateX(0) with invalidate forces an immediate redraw with the new data and axis
            // range.
            mChart.invalidate();

            mChart.refreshDrawableState();
            super.onPostExecute(result);
        }
    }

}
