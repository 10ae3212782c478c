/*
 * Shows price details for one industry in the active server's market: a list of product price
 * cards and a line chart of the industry's daily price. onCreateView reads the market id and
 * server time, sets up ads and the header, then starts two background tasks. ProductListLoadTask
 * builds a card adapter from a market cursor and sizes the ListView to fit its rows. ChartLoadTask
 * samples daily industry prices into chart entries and stores padded y-axis bounds in fields that
 * its onPostExecute reads on the UI thread. The period dialog flips currentPeriod and reruns the
 * chart task, and nulling hostContext on detach makes pending tasks skip their work.
 */
package com.galdarix.galdarix.Presentation.mercato.content;

import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.galdarix.galdarix.DAO.DAOConfiguration;
import com.galdarix.galdarix.DAO.DAOMarket;
import com.galdarix.galdarix.DAO.DAOUsers;
import com.galdarix.galdarix.Manager.AdsManager;
import com.galdarix.galdarix.Manager.Indexes.CertificatesManager;
import com.galdarix.galdarix.R;
import com.galdarix.galdarix.Utilities.Formatter.DateTimeFormatter;
import com.galdarix.galdarix.Utilities.Utilities;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * The host activity must implement OnFragmentInteractionListener, or onAttach throws. Instances
 * built through newInstance carry no Mood argument, so they run in mood 0, the product view.
 */
public class Fragment_Price_Detail extends Fragment implements OnChartValueSelectedListener {
    /**
     * Returns null while the fragment is not attached to an activity, so tasks and dialogs that
     * pass it on must not assume a live activity.
     */
    public androidx.fragment.app.FragmentActivity getLifecycleActivity() { return getActivity(); }

    public static final String TAG = Fragment_Price_Detail.class.getSimpleName();

    /**
     * Only mood 0 is tested in this class: it drives the header, the product list and the info
     * text, and any other mood leaves those parts unfilled.
     */
    public static final int RAW_MOOD_BUY = 1;
    public static final int RAW_MOOD_SELL = 2;

    /**
     * Together with marketId, these form the compound key for every DAO lookup of names and prices
     * below.
     */
    public int industryTypeId;
    public int industryId;

    public int marketId;

    public View rootView;
    public ListView productList;
    public String serverDateTime;

    public AdsManager adsManager;

    /**
     * Written by ChartLoadTask in the background and read in its onPostExecute; they stay 0 until
     * the first chart load finishes.
     */
    public float maxValueToDraw = 0;
    public float minValueToDraw = 0;

    /**
     * True plots the last 30 days one point per day; false plots the whole market history with one
     * sample every 30 days.
     */
    public boolean currentPeriod = true;
    public int textColor;

    /**
     * Read from arguments with Bundle.getInt, so both default to 0 when the key is absent.
     */
    public int type;
    public int mood;

    /**
     * Set in onCreateView and cleared in onDetach; both tasks test it so that work finishing after
     * detach does not touch the views.
     */
    public Context hostContext;

    public Fragment_Price_Detail() {    }

    /**
     * Both strings are parsed as integers, so a non-numeric id or title throws
     * NumberFormatException; id becomes the industry type and title becomes the industry.
     */
    public static Fragment_Price_Detail newInstance(String id, String title) {
        Fragment_Price_Detail fragment = new Fragment_Price_Detail();
        Bundle args = new Bundle();
        args.putInt("IDIndustryType", Integer.parseInt(id));
        args.putInt("IDIndustry", Integer.parseInt(title));
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Missing keys read as 0, which is how mood and type end up 0 for fragments made by
        // newInstance.
        if (getArguments() != null) {
            this.industryTypeId = getArguments().getInt("IDIndustryType");
            this.industryId = getArguments().getInt("IDIndustry");

            getArguments().getInt("IDRaw");
            getArguments().getInt("IDRaw");
            this.type = getArguments().getInt("Type");
            getArguments().getInt("Position");
            this.mood = getArguments().getInt("Mood");
            getArguments().getInt("RawGroup");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.frgmt_price_detail, container, false);

        // Captured here rather than in onAttach, so the tasks started below see a non-null context
        // unless the fragment detaches first.
        hostContext = getContext();
        // The market is the active server's.
        marketId = DAOUsers.get(hostContext).getActiveServer();
        // The server time is derived from the current local time and is only passed to the ads
        // setup.
        String localTs = Utilities.getLocalDateTimeNow();
        serverDateTime = Utilities.getServerDateTimeNow(hostContext, localTs, false);

        adsManager = AdsManager.get(hostContext);
        adsManager.initAds(getLifecycleActivity(), serverDateTime);

        // A local copy is needed because the info-button lambda must capture an effectively final
        // value; it records the mood as it was when the view was built.
        int mood = this.mood;

        final String IND_NAME;
        ViewGroup cntBuyRaw = rootView.findViewById(R.id.BuyRawContainer);
        ViewGroup cntProduct = rootView.findViewById(R.id.ProductsContainer);
        ViewGroup cntShellRaw = rootView.findViewById(R.id.SellRawContainer);
        ImageView btInfo = rootView.findViewById(R.id.btInfo);
        TextView tvTitle = rootView.findViewById(R.id.title);
        TextView tvTrend = rootView.findViewById(R.id.trend);

        DAOConfiguration configuration = DAOConfiguration.get(hostContext);
        CertificatesManager.get(hostContext);
        // Only mood 0 shows the products container and sets the title; other moods keep the
        // layout's default visibility and an empty industry name for the info dialog.
        if (mood == 0) {
            IND_NAME = configuration.getIndustryName(industryTypeId, industryId);
            cntBuyRaw.setVisibility(View.GONE);
            cntProduct.setVisibility(View.VISIBLE);
            cntShellRaw.setVisibility(View.GONE);
            tvTitle.setText(IND_NAME);
            tvTrend.setText(getString(R.string.AveragePrice));
        } else { IND_NAME = ""; }

        btInfo.setOnClickListener(v -> showInfoDialog(this, mood, IND_NAME));

        productList = (ListView) rootView.findViewById(R.id.list);

        ConstraintLayout mainLayout = (ConstraintLayout) rootView.findViewById(R.id.containerPrice);
        mainLayout.requestFocus();

        ((TextView) rootView.findViewById(R.id.title)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the title is the only way to switch the chart between the current period
                // and the full history.
                showPeriodDialog(Fragment_Price_Detail.this);
            }
        });

        // With the default serial executor of AsyncTask.execute, the product list task runs to
        // completion before the chart task starts.
        ProductListLoadTask productListLoadTask = new ProductListLoadTask(getLifecycleActivity());
        productListLoadTask.execute("ACTION_FOR_INIT");

        ChartLoadTask chartLoadTask = new ChartLoadTask(getLifecycleActivity());
        chartLoadTask.execute("ACTION_FOR_INIT");

        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (!(context instanceof OnFragmentInteractionListener)) {
            throw new RuntimeException(context + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing this makes any task still pending return without building data or touching
        // views.
        hostContext = null;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onValueSelected(Entry e, Highlight h) { }

    @Override
    public void onNothingSelected() { }

    public interface OnFragmentInteractionListener {
        void onFragmentTradingPortfolioInteraction(String partnerName, Bundle args);
        void onFragmentPriceDetailInteraction(String Order, Bundle args);
        void onFragmentInteraction(Uri uri);
    }

    /**
     * Builds the product card adapter off the main thread; doInBackground returns null when the
     * fragment is detached or the mood is not 0.
     */
    public class ProductListLoadTask extends AsyncTask {
        private WeakReference<Context> context;

        public ProductListLoadTask( Context context) {
            this.context = new WeakReference<>(context);
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public Object doInBackground(Object[] params) {

            if(hostContext!=null) {
                Log.d(TAG, "Market Adding element");
                if (mood == 0) {

                    Context mainContext = hostContext;

                    Integer idIndustryType = industryTypeId;
                    Integer idIndustry = industryId;

                    DAOMarket daoMarket = DAOMarket.get(hostContext);
                    DAOConfiguration daoConfiguration = DAOConfiguration.get(hostContext);
                    DAOUsers.get(hostContext);

                    // Each cursor row is one product of the industry; every row costs two further
                    // DAO lookups, one for the product name and one for the last price.
                    Cursor m_cursor = daoMarket.getProductsPricesByIndustry(marketId, idIndustryType, idIndustry);

                    ArrayList<Price> itemList = new ArrayList<Price>();

                    while (m_cursor.moveToNext()) {

                        int idProdotto = m_cursor.getInt(m_cursor.getColumnIndex("IDProduct"));
                        String prodottoName = daoConfiguration.getProductName(idIndustryType, idIndustry, idProdotto);
                        String lastPrice = daoMarket.getProductLastPrice(marketId, idIndustryType, idIndustry, idProdotto);
                        String varDay = m_cursor.getString(m_cursor.getColumnIndex("VarDay"));
                        String varLast5Day = m_cursor.getString(m_cursor.getColumnIndex("TrendOn5Days"));
                        String trend = m_cursor.getString(m_cursor.getColumnIndex("Trend"));

                        Price product = new Price(1,
                                idIndustryType,
                                idIndustry,
                                idProdotto,
                                prodottoName,
                                lastPrice,
                                varDay,
                                varLast5Day,
                                trend

                        );
                        itemList.add(product);
                    }

                    // The cursor is closed only after the loop has read every row.
                    m_cursor.close();

                    // The adapter is built in the background but attached to the ListView only in
                    // onPostExecute on the UI thread.
                    CardProductAdapter adapter = new CardProductAdapter(mainContext, R.layout.item_card_price, itemList);

                    return adapter;
                }
            }
            return null;
        }
        @Override
        public void onPostExecute(Object result) {
            // The fragment may have detached while the query ran, so nothing is applied once
            // hostContext is null.
            if(hostContext!=null) {
                CardProductAdapter adapter = (CardProductAdapter) result;
                if (adapter != null) {
                    productList.setAdapter(adapter);
                    productList.setFocusable(false);
                }
                // Runs even when the adapter is null; in that case the helper returns at once
                // because the list has no adapter yet.
                setListViewHeightBasedOnChildren(productList);
                super.onPostExecute(result);
            }
        }
    }

    /**
     * Samples the industry price day by day; if the fragment is detached, itemList stays null and
     * onPostExecute does nothing.
     */
    public class ChartLoadTask extends AsyncTask {
        private WeakReference<Context> context;
        ArrayList<Entry> itemList;

        public ChartLoadTask( Context context) {
            this.context = new WeakReference<>(context);
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public Object doInBackground(Object[] params) {
            Log.d(TAG, "Graph Performance - Starting");

            if(hostContext!=null && rootView!=null) {

                Log.d(TAG, "Graph Performance - Market Drawing Chart");

                itemList = new ArrayList<Entry>();
                DAOUsers daoUsers = DAOUsers.get(hostContext);
                DAOMarket daoMarket = DAOMarket.get(hostContext);

                // One is added so the exclusive loop bound includes today: for market day 40,
                // currentDay is 41 and the current period covers days 11 to 40, which is 30
                // points.
                int currentDay = daoUsers.getMarketDay(marketId, false)+1;
                int firstDay = 0;
                int incrementValue = 1;
                if(currentPeriod) {
                    firstDay = currentDay-30;
                } else {
                    // History mode starts at the market's first day and steps 30 days at a time.
                    firstDay = daoMarket.getFirstMarketDay(marketId);
                    incrementValue = 30;
                }

                Log.d(TAG, "ShowGraph Type " + type + " Mood " + mood);
                Log.d(TAG, "Graph Performance - Products MinValue " + firstDay);
                float minMarketValue = 0;
                float maxMarketValue = 0;
                for (int day = firstDay; day < currentDay; day = day + incrementValue) {

                    Log.d(TAG, "Graph Performance - getting Day " + day);

                    // The price is rounded through a three-decimal formatted string and then
                    // parsed back into a float.
                    float fEntry = Float.parseFloat(Utilities.formatFloat3(String.valueOf(daoMarket.getIndustryPriceOfTheDay(marketId, industryTypeId, industryId, day))));
                    if (fEntry > maxMarketValue){
                        maxMarketValue = fEntry;
                    }
                    Log.d(TAG, "Graph Performance - setting fEntry "+fEntry);
                    Log.d(TAG, "Graph Performance - setting min minValueToDraw "+minMarketValue);
                    Log.d(TAG, "Graph Performance - setting min maxValueToDraw "+maxMarketValue);
                    // A zero minimum is replaced by the next value, so leading zero prices do not
                    // pin it: for prices 0, 5, 3 the minimum goes 0, 5, 3.
                    if (minMarketValue == 0 || (fEntry > 0 && fEntry < minMarketValue)) {
                        minMarketValue = fEntry;
                    }

                    // Days with a zero price add no point, which leaves a gap in the line instead
                    // of a drop to zero.
                    if (fEntry != 0)
                        itemList.add(new Entry(day, fEntry, getResources().getDrawable(R.drawable.star)));
                    // align the history steps to multiples of 30
                    if(day==1 && incrementValue > 1) {
                        // Resetting to 0 makes the next step land on 30, so from a first day of 1
                        // the samples are taken on days 1, 30, 60 and so on; any other first day
                        // is not realigned.
                        day=0;
                    }
                }
                // This pads the axis range by 5 percent at each end: a minimum of 3 and a maximum
                // of 5 give bounds of 2.85 and 5.25.
                minValueToDraw = minMarketValue * 0.95f;
                maxValueToDraw = maxMarketValue * 1.05f;
            }

            return itemList;
        }
        @Override
        public void onPostExecute(Object result) {
            ArrayList<Entry> itemList = (ArrayList<Entry>) result;
            if (hostContext!=null && itemList!=null) {

                // With fewer than two points no line can be drawn, so the chart is left as it is.
                if(itemList.size()>=2) {
                    LineChart chart = null;
                    chart = rootView.findViewById(R.id.chart1);
                    chart.invalidate();
                    chart.clear();
                    chart.getDescription().setEnabled(false);

                    // enable touch gestures
                    chart.setTouchEnabled(true);
                    chart.setOnChartValueSelectedListener(Fragment_Price_Detail.this);

                    chart.setDrawGridBackground(false);
                    chart.setDragEnabled(false);
                    chart.setScaleEnabled(true);
                    chart.setPinchZoom(false);

                    chart.setNoDataText(getString(R.string.WaitForChart));

                    chart.setExtraOffsets(10, 10, 20, 25);

                    XAxis xAxis = chart.getXAxis();
                    xAxis.enableGridDashedLine(10f, 10f, 0f);
                    xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
                    xAxis.setTextSize(16);

                    YAxis yAxis = chart.getAxisLeft();
                    YAxis yAxisR = chart.getAxisRight();
                    yAxisR.setEnabled(false);

                    yAxis.enableGridDashedLine(10f, 10f, 0f);
                    yAxis.setTextSize(16);
                    textColor = rootView.getContext().getColor(R.color.bsk_neutral_acqua_green);
                    int circleColor = rootView.getContext().getColor(R.color.bsk_light_green);
                    chart.getAxisLeft().setTextColor(textColor);
                    chart.getXAxis().setTextColor(textColor);
                    chart.getLegend().setEnabled(false);

                    LineDataSet set1;
                    Log.d(TAG, "Graph Performance - setData size " + itemList.size());
                    // An existing dataset is refilled in place; otherwise a new single styled
                    // dataset is created and set on the chart.
                    if (chart.getData() != null &&
                            ((LineData) chart.getData()).getDataSetCount() > 0) {
                        Log.d(TAG, "Graph Performance - setData going to notifyDataSetChanged");
                        set1 = (LineDataSet) ((LineData) chart.getData()).getDataSetByIndex(0);
                        set1.setValues(itemList);
                        set1.notifyDataSetChanged();
                        ((LineData) chart.getData()).notifyDataChanged();
                        chart.notifyDataSetChanged();
                    } else {
                        Log.d(TAG, "Graph Performance - setData going to create dataset");
                        // create a dataset
                        set1 = new LineDataSet(itemList, "");
                        set1.setDrawIcons(false);
                        set1.setColor(circleColor);
                        set1.setLineWidth(1f);
                        set1.setDrawCircles(false);
                        set1.setCircleRadius(0f);
                        set1.setDrawCircleHole(false);
                        Log.d(TAG, "Graph Performance - setData First Step");
                        set1.setDrawFilled(false);
                        set1.setFillAlpha(0);
                        Log.d(TAG, "Graph Performance - setData Second Step");
                        // create a data object with the data sets
                        ArrayList<ILineDataSet> dataSets = new ArrayList<>();
                        dataSets.add(set1); // add the data sets
                        Log.d(TAG, "Graph Performance - setData Third Step");
                        chart.setData(new LineData(dataSets));
                        Log.d(TAG, "Graph Performance - setData Ends");
                    }

                    // Hides the value labels on each point so only the line is drawn.
                    set1.setDrawValues(false);
                    if (itemList.size()==0) {
                        chart.setNoDataText(getString(R.string.NoChartData));
                    }
                    Log.d(TAG, "Graph Setting values MaxValueToDraw "+maxValueToDraw);
                    Log.d(TAG, "Graph Setting values MinValueToDraw "+minValueToDraw);
                    // The padded bounds computed in the background are applied to both axes,
                    // although the right axis is disabled above.
                    yAxisR.setAxisMinimum(minValueToDraw);
                    yAxis.setAxisMinimum(minValueToDraw);
                    yAxisR.setAxisMaximum(maxValueToDraw);
                    yAxis.setAxisMaximum(maxValueToDraw);
                    new DateTimeFormatter(hostContext, marketId, true);
                    xAxis.setLabelCount(7, true);
                    xAxis.setLabelRotationAngle(-45);
                    // X labels are hidden, so day numbers never show and only the dashed grid
                    // marks the x positions.
                    xAxis.setDrawLabels(false);
                    chart.animateX(0);
                    chart.refreshDrawableState();
                }
                super.onPostExecute(result);
            }
        }
    }

    /**
     * Measures every adapter row at the list's width, then sums the heights plus the dividers
     * between rows and sets that as the list height, so all rows show at full size without the
     * list scrolling. For example, three rows of 100 px with 2 px dividers give 304 px.
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) { return; }
        int totalHeight = 0;
        int desiredWidth = View.MeasureSpec.makeMeasureSpec(listView.getWidth(),
                View.MeasureSpec.UNSPECIFIED);
        View view = null;
        for (int i = 0; i < listAdapter.getCount(); i++) {
            // The previous row view is passed back as the convertView, so an adapter that recycles
            // views measures its rows through one instance.
            view = listAdapter.getView(i, view, listView);
            view.setLayoutParams(new ViewGroup.LayoutParams(desiredWidth,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            view.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);
            totalHeight += view.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        listView.setLayoutParams(params);
    }

    /**
     * Opens a dialog at 85 percent of the screen width, with the radio button preselected from
     * currentPeriod. Pressing select stores the choice, starts a fresh ChartLoadTask and dismisses
     * the dialog.
     */
    public static void showPeriodDialog(Fragment_Price_Detail fragment){
        Dialog dlg = new Dialog(fragment.hostContext);
        dlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dlg.setContentView(R.layout.popup_select_market_period);
        dlg.getWindow().setLayout((int) (dlg.getContext().getResources().getDisplayMetrics().widthPixels * 0.85f), ViewGroup.LayoutParams.WRAP_CONTENT);
        RadioButton radioCurrent = dlg.findViewById(R.id.Current);
        RadioButton radioHistory = dlg.findViewById(R.id.Hystory);
        RadioGroup gr = dlg.findViewById(R.id.radioGroup);
        gr.clearCheck();

        if (fragment.currentPeriod) {
            radioCurrent.setChecked(true);
        } else {
            radioHistory.setChecked(true);
        }

        ((TextView) dlg.findViewById(R.id.btSelect)).setOnClickListener(v -> {
            fragment.currentPeriod = radioCurrent.isChecked();
            fragment.new ChartLoadTask(fragment.getLifecycleActivity()).execute("ACTION_FOR_INIT");
            dlg.dismiss();
        });
        // A transparent window background lets the layout's own shape show instead of the default
        // dialog frame.
        dlg.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        dlg.show();
    }

    /**
     * The type argument is the fragment's mood: only 0 fills in the title and a description around
     * the industry name, and other types show the layout's default text. Tapping the title
     * dismisses the dialog.
     */
    public static void showInfoDialog(Fragment_Price_Detail fragment, int type, String INDNAME){
        Log.d(TAG, "openPopUpInfo "+type);
        Dialog dlg = new Dialog(fragment.hostContext);
        dlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dlg.setContentView(R.layout.popup_generic_text);
        dlg.getWindow().setLayout((int) (dlg.getContext().getResources().getDisplayMetrics().widthPixels * 0.85f), ViewGroup.LayoutParams.WRAP_CONTENT);
        TextView title = dlg.findViewById(R.id.title);
        TextView description = dlg.findViewById(R.id.valTxt);
        title.setOnClickListener(v -> dlg.dismiss());
        if(type==0){
            title.setText(fragment.getString(R.string.PriceDetailHintTitle1));
            description.setText(fragment.getString(R.string.PriceDetailHintDescription1Start) + " " + INDNAME + "\n\n" + fragment.getString(R.string.PriceDetailHintDescription1End));
        }
        dlg.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        dlg.show();
    }
}
