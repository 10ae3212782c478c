/*
 * Hosts a three-page pager for product prices, raw material prices and market shares, with the
 * tabs linked to the pager. Before creating any page it asks MarketContext whether the market
 * caches are current for the active server. If they are not, it shows a progress dialog that
 * cannot be cancelled. The ShowData task then loads the trading data, fills the caches when needed
 * while reporting progress, and only in onPostExecute sets the pager adapter. That adapter picks
 * the starting page from mood and passes position down to every page.
 */
package com.galdarix.galdarix.Presentation.mercato.content;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.amazonaws.mobile.auth.core.internal.util.ThreadUtils;
import com.google.android.material.tabs.TabLayout;
import com.galdarix.galdarix.Presentation.mercato.Market_Share.Fragment_Market_Share;
import com.galdarix.galdarix.DAO.DAOUsers;
import com.galdarix.galdarix.R;
import com.galdarix.galdarix.context.MarketContext;
import com.galdarix.galdarix.context.TheCompany;
import com.galdarix.galdarix.Manager.Indexes.CertificatesManager;
import com.galdarix.galdarix.Presentation.Home;

import app.mercato.price.listeners.ProgressUpdateRunnable;

/**
 * Market screen: a pager with the product prices, the raw material prices and the market shares.
 * When the market caches are not up to date they are filled first (ShowData) behind a progress
 * dialog, and the pages are set once that is done.
 */
public class Fragment_market_content extends Fragment {

    public static final String TAG = Fragment_market_content.class.getSimpleName();
    /**
     * mood chooses the first page shown (0 to 2); position is passed unchanged to every page that
     * is created.
     */
    public int mood, position;
    public Context context;
    /**
     * The dialog, bar and text exist only when the caches needed filling; otherwise they stay
     * null.
     */
    public Dialog loadingDialog;
    public ProgressBar progressBar;
    public TextView progressText;
    public ViewPager viewPager;
    public OnFragmentInteractionListener listener;

    public Fragment_market_content() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails fast when the host activity does not implement the listener interface.
        if (!(context instanceof OnFragmentInteractionListener)) {
            throw new RuntimeException(context + " must implement OnFragmentInteractionListener");
        }
        listener = (OnFragmentInteractionListener) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments (the market opened from the menu) the first page is shown.
        if (getArguments() != null) {
            mood = getArguments().getInt("Mood");
            position = getArguments().getInt("Position");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getContext();
        View view = inflater.inflate(R.layout.frgmt_market_content, container, false);
        viewPager = view.findViewById(R.id.pager);
        TabLayout tabLayout = view.findViewById(R.id.tabLyt);
        // The tabs are linked before the pager has an adapter, and they fill in when ShowData sets
        // it.
        tabLayout.setupWithViewPager(viewPager);

        MarketContext marketContext = (MarketContext) context.getApplicationContext();
        // The caches are checked against the active server's market day.
        marketContext.setServer(DAOUsers.get(context).getActiveServer());
        // Whether loading is needed is decided once here and passed into the task, so the task
        // does not ask again.
        boolean initialized = marketContext.isMarketInitialized(false);
        if (!initialized) {
            loadingDialog = new Dialog(context);
            loadingDialog.setContentView(R.layout.popup_show_factories);
            // Not cancellable, so the user cannot use the screen while the caches are half filled.
            loadingDialog.setCancelable(false);
            // A transparent window background lets only the dialog's own layout show.
            loadingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            progressBar = loadingDialog.findViewById(R.id.progress_bar);
            progressText = loadingDialog.findViewById(R.id.txtProgress);
            // The bar runs from 0 to 100, matching the percentage text.
            progressBar.setMax(100);
            progressBar.setProgress(0);
            progressText.setText("0%");
            loadingDialog.show();
        }
        // The task runs even when the caches are current, because it also loads the trading data
        // and creates the pages.
        new ShowData().execute(initialized);
        return view;
    }

    /**
     * Fills the market caches when needed, reporting progress through doProgress, then sets the
     * pages.
     */
    public class ShowData extends AsyncTask<Boolean, Void, String> {

        /**
         * Progress comes from the background thread and is posted to the UI thread. The cast drops
         * the fraction, so 42.7 becomes 42.
         */
        public void doProgress(float progress) {
            ThreadUtils.runOnUiThread(new ProgressUpdateRunnable(Fragment_market_content.this, (int) progress));
        }

        @Override
        public String doInBackground(Boolean... initialized) {
            // A null result tells onPostExecute to leave the pager empty.
            if (context == null) return null;
            // A raw material's row opens its exchange detail, which reads the trading data as Trading
            // loads it: the goals and configuration, and Home's list of exchanges.
            TheCompany company = (TheCompany) context.getApplicationContext();
            int server = DAOUsers.get(context).getActiveServer();
            // Trading data for the active server is loaded on every run, whether the caches were
            // current or not.
            company.initTrading(server, true);
            CertificatesManager certificates = CertificatesManager.get(context);
            // The dashboard is set from the company's index goals and configuration, with 3 as its
            // last argument.
            certificates.setDashboard(server, company.getIndexesGoals(), company.getIndexesCFG(), 3);
            // The exchange list is handed over only when the host is Home; with any other host
            // this step is skipped.
            if (getActivity() instanceof Home)
                ((Home) getActivity()).setCurrentExchangeList(certificates.getFullList(certificates.getIndexesExchangesDashboard()));
            // The task passes itself so that initMarketContext can report progress through
            // doProgress.
            if (!initialized[0]) {
                ((MarketContext) context.getApplicationContext()).initMarketContext(false, this);
            }
            // An empty, non-null string marks a finished run for onPostExecute.
            return "";
        }

        @Override
        public void onPostExecute(String result) {
            // Stops when the context was missing or the view was destroyed while the task ran.
            if (result == null || getView() == null) return;
            // The child fragment manager ties the pages to this fragment's lifecycle rather than
            // to the activity's.
            viewPager.setAdapter(new MarketContentPagerAdapter(getChildFragmentManager()));
            // Values outside 0 to 2 leave the pager on its first page.
            if (mood >= 0 && mood < 3) viewPager.setCurrentItem(mood);
        }
    }

    public class MarketContentPagerAdapter extends FragmentPagerAdapter {

        public MarketContentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // Fixed at three pages; getPageTitle and getItem must cover the same three positions.
            return 3;
        }

        @Override
        public CharSequence getPageTitle(int pos) {
            // Any position other than 0 or 1 gets the market share title, matching getItem.
            return getString(pos == 0 ? R.string.Products : pos == 1 ? R.string.RawMaterials : R.string.MarketShare);
        }

        @Override
        public Fragment getItem(int pos) {
            // 0 products, 1 raw materials, 2 market shares
            if (pos == 0) return Fragment_Market_Detail.newInstance(Fragment_Market_Detail.MOOD_PRODUCTS, position);
            if (pos == 1) return Fragment_Market_Detail.newInstance(Fragment_Market_Detail.MOOD_RAW, position);
            // The market share page is built with MODE_NORMAL and the same position as the other
            // pages.
            return Fragment_Market_Share.newInstance(position, Fragment_Market_Share.MODE_NORMAL);
        }
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
