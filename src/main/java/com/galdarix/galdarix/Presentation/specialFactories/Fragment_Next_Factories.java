/*
 * Shows a countdown to the next special factory and its details, and hands control to the host
 * activity once a factory has gone live. onCreateView loads the server time and active server,
 * draws once through showData, and starts a one-second loop on a Handler. Each tick refreshes
 * serverDateTimeNow and, while refreshEnabled is true, calls showData again. showData reads the
 * first upcoming factory, fills the views and checks hasOldContent; when active factories exist,
 * reloadOldContent stops the redraws and asks the listener to open the exchange screen.
 */
package com.galdarix.galdarix.Presentation.specialFactories;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import com.galdarix.galdarix.DAO.DAOConfiguration;
import com.galdarix.galdarix.DAO.DAOFactoriesConfiguration;
import com.galdarix.galdarix.DAO.DAOSpecialFactories;
import com.galdarix.galdarix.DAO.DAOUsers;
import com.galdarix.galdarix.Manager.SpecialFactoriesManager;
import com.galdarix.galdarix.Model.SpecialFactory;
import com.galdarix.galdarix.R;
import com.galdarix.galdarix.Utilities.Utilities;
import com.galdarix.galdarix.Utilities.UtilitiesImages;
import com.galdarix.galdarix.Utilities.UtilitiesInternational;

import app.helpers.Helpers;

import java.math.BigInteger;
import java.util.Date;

public class Fragment_Next_Factories extends Fragment {

    public static final String TAG = Fragment_Next_Factories.class.getSimpleName();

    public OnFragmentInteractionListener listener;

    public View rootView;

    public Context context;
    public SpecialFactory specialFactory;
    /**
     * Type and ID of the shown factory's industry, used to pick its image, its name and its player
     * count.
     */
    public int industryType, industryId;

    public String serverDateTimeNow;
    public int activeServer;
    /**
     * Set after the first successful draw, so an empty upcoming list later on means a countdown
     * has just ended rather than that nothing was ever scheduled.
     */
    public boolean dataShown = false;
    /**
     * Cleared by reloadOldContent; the loop keeps running and updating the time but no longer
     * redraws.
     */
    public boolean refreshEnabled = true;

    /**
     * Created in onCreateView; stays null until then, which is why onPause and onResume check it.
     */
    public Handler handler;

    public static Fragment_Next_Factories newInstance(String param1, String param2) {
        Fragment_Next_Factories fragment = new Fragment_Next_Factories();
        Bundle args = new Bundle();
        args.putString("param1", param1);
        fragment.setArguments(args);
        return fragment;
    }

    public Fragment_Next_Factories() {

    }

    // refreshes the server time every second and redraws while refreshing is enabled
    public final Runnable refreshTask = new Thread(new Runnable() {
        @Override
        public void run() {
            String dateTimeNow = Utilities.getLocalDateTimeNow();
            serverDateTimeNow = Utilities.getServerDateTimeNow(getContext(),dateTimeNow,false);
            if (refreshEnabled){
                showData();
            }
            handler.postDelayed(refreshTask, 1000);
        }
    });

    /**
     * Counts the factories active at serverDateTimeNow for the active server and closes the cursor
     * before returning; any count above zero means there is live content to show.
     */
    public final boolean hasOldContent(){
        DAOSpecialFactories daoSpecialFactories = DAOSpecialFactories.get(getContext());
        Cursor cursor = daoSpecialFactories.getActiveSpecialFactories(activeServer,0,serverDateTimeNow);
        int num = cursor.getCount();
        cursor.close();
        Helpers.logBuilderText(Helpers.newBuilderFromString("oldContentFrgmt dateTimeNow "),serverDateTimeNow,TAG);
        Helpers.logInt("oldContentFrgmt count ",num,TAG);
        return num>0;
    }

    /**
     * Shows or hides the twelve factory views together; the countdown text and the next-event
     * label are handled separately by showData.
     */
    public final void setViewsVisibility(int visibility){
        ImageView img = rootView.findViewById(R.id.img);
        TextView txtName = rootView.findViewById(R.id.txtFactoryName);
        TextView txtPrice = rootView.findViewById(R.id.txtPrice);
        TextView txtPlayers = rootView.findViewById(R.id.txtPlayers);
        TextView txtEarnings = rootView.findViewById(R.id.txtEarnings);

        TextView titEarnings = rootView.findViewById(R.id.titEarnings);
        TextView titPrice = rootView.findViewById(R.id.titPrice);
        TextView titPlayers = rootView.findViewById(R.id.titPlayers);

        View sep1 = rootView.findViewById(R.id.separator_1);
        View sep2 = rootView.findViewById(R.id.separator_2);

        CardView card = rootView.findViewById(R.id.img_container);

        TextView lblAvailable = rootView.findViewById(R.id.lblAvailable);

        img.setVisibility(visibility);
        txtName.setVisibility(visibility);
        txtPrice.setVisibility(visibility);
        txtPlayers.setVisibility(visibility);
        txtEarnings.setVisibility(visibility);
        titEarnings.setVisibility(visibility);
        titPrice.setVisibility(visibility);
        titPlayers.setVisibility(visibility);
        sep1.setVisibility(visibility);
        sep2.setVisibility(visibility);
        card.setVisibility(visibility);
        lblAvailable.setVisibility(visibility);
    }

    /**
     * Stops redrawing before the host swaps screens, so later ticks do not fire the callback
     * again. The bundle carries RawGroup=1 along with the exchange screen title.
     */
    public final void reloadOldContent(){
        refreshEnabled = false;
        Log.d(TAG, "oldContentFrgmt reload");
        Bundle rawGroup = new Bundle();
        rawGroup.putInt("RawGroup",1);
        listener.onFragmentTradingSpecialInteraction(getString(R.string.ExchangeSpecial),rawGroup);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnFragmentInteractionListener) {
            listener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            int mParam1 = getArguments().getInt("param1");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.frgmt_special_factories_next, container, false);

        context = getContext();

        // serverDateTimeNow and activeServer must be set before showData runs, because every query
        // uses them.
        String dateTimeNow = Utilities.getLocalDateTimeNow();
        serverDateTimeNow = Utilities.getServerDateTimeNow(getContext(),dateTimeNow,false);

        DAOUsers daoUsers = DAOUsers.get(getContext());
        activeServer = daoUsers.getActiveServer();

        // The handler must exist before the first post; the first tick comes one second after the
        // initial draw below.
        handler = new Handler();

        handler.postDelayed(refreshTask, 1000);

        showData();

        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the fragment keeps no reference to the activity after detaching.
        listener = null;
    }


    @Override
    public void onPause() {
        super.onPause();
        // Removing the task stops both the time updates and the redraws while the fragment is not
        // visible.
        if (handler!=null) handler.removeCallbacks(refreshTask);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restarts the one-second loop; removing first keeps a single loop running.
        if (handler!=null) {
            handler.removeCallbacks(refreshTask);
            handler.postDelayed(refreshTask, 1000);
        }
    }

    /**
     * Redraws from the database on every call and creates no view of its own, so calling it once
     * per second only changes the text and visibility of views that already exist.
     */
    public final void showData(){
        DAOSpecialFactories daoSpecialFactories = DAOSpecialFactories.get(getContext());

        //get the factories that will be shown next
        Cursor cursor = daoSpecialFactories.getNextSpecialFactoriesDateTimeShow(activeServer,0,serverDateTimeNow);

        TextView txtNext = rootView.findViewById(R.id.text);
        TextView txtNextEvent = rootView.findViewById(R.id.lblNextEvent);

        // No upcoming factory: if one was shown before, its time has probably come, so active
        // factories are checked and handed over; otherwise the screen shows the undefined message.
        if(cursor.getCount() == 0){
            if (dataShown){
                if (hasOldContent()){
                    reloadOldContent();
                }else {
                    txtNextEvent.setVisibility(View.GONE);
                    setViewsVisibility(View.GONE);
                    txtNext.setText(R.string.SpecialFactoriesNextUndefined);
                }
            }else {
                txtNextEvent.setVisibility(View.GONE);
                setViewsVisibility(View.GONE);
                txtNext.setText(R.string.SpecialFactoriesNextUndefined);
            }
        }

        else {
            //get the first in the list
            int idSpecialFactories = Helpers.readFirstIntColumn(cursor,"IDSpecialFactory");

            SpecialFactoriesManager manager = SpecialFactoriesManager.get(context);

            //get the next factory details
            specialFactory = manager.getSpecialFactory(activeServer, idSpecialFactories);

            setViewsVisibility(View.VISIBLE);

            CardView card = rootView.findViewById(R.id.img_container);

            DAOConfiguration dao = DAOConfiguration.get(context);

            DAOFactoriesConfiguration daoFacConf = DAOFactoriesConfiguration.get(context);

            SpecialFactoriesManager facMgr = SpecialFactoriesManager.get(context);

            industryType = specialFactory.getIDIndustryType();
            industryId = specialFactory.getIDIndustry();

            ImageView img = rootView.findViewById(R.id.img);

            UtilitiesImages utilitiesImages = UtilitiesImages.get(context);
            utilitiesImages.setIndustryImage(context,card,img,industryType,industryId);

            String industryName = dao.getIndustryName(industryType,industryId);

            String price = Utilities.formatDecimal(specialFactory.getPrice());
            TextView txtName = rootView.findViewById(R.id.txtFactoryName);
            TextView txtPrice = rootView.findViewById(R.id.txtPrice);
            TextView txtPlayers = rootView.findViewById(R.id.txtPlayers);
            TextView txtEarnings = rootView.findViewById(R.id.txtEarnings);

            txtName.setText(industryName);
            txtPrice.setText(UtilitiesInternational.getFormattedCurrency(getContext(),price));

            // getEarnings must hold a whole-number string, or the BigInteger constructor throws
            // NumberFormatException.
            BigInteger earnings = new BigInteger(specialFactory.getEarnings());
            txtEarnings.setText(UtilitiesInternational.getFormattedCurrency(getContext(),Utilities.formatDecimal(String.valueOf(earnings))));

            txtPlayers.setText(String.valueOf(facMgr.getPlayers(industryType,industryId)));

            txtNextEvent.setVisibility(View.VISIBLE);

            // Moves back to the first row so DateTimeShow comes from the same row whose ID was
            // read above.
            cursor.moveToFirst();

            String dateTimeShow = cursor.getString(cursor.getColumnIndex("DateTimeShow"));
            Date _dateTimeShow = Utilities.ConvertToDate(dateTimeShow);
            Date _dateTimeNow = Utilities.ConvertToDate(serverDateTimeNow);

            // The gap between the show time and the current server time, in seconds, is passed as
            // text to getSimpleTime for display.
            int secondsDifference = Utilities.secondsDifference(_dateTimeShow,_dateTimeNow);
            String simpleTime = Utilities.getSimpleTime(getContext(), String.valueOf(secondsDifference));
            txtNext.setText(simpleTime);
            dataShown = true;
            Log.d(TAG, "Next Factories - secondsDifference " + secondsDifference);

            // Even with an upcoming factory on screen, already active factories take priority and
            // trigger the handover.
            if (hasOldContent()){
                reloadOldContent();
            }
        }
        cursor.close();
    }

    /**
     * Implemented by the host activity; only onFragmentTradingSpecialInteraction is called in this
     * fragment.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
        void onFragmentTradingSpecialInteraction(String title, Bundle d);
    }

}
