/*
 * Shows a one-button screen that activates a mine for the active server. onAttach requires the
 * host to implement OnFragmentInteractionListener. onCreateView resolves the user id and the
 * current server time once, titles the screen with the raw name for id 1000 and wires the Activate
 * button. A click passes these to MineManager.ActivateMine with the same id 1000. A successful
 * result is shown as an alert and passed to the host through onFragmentMineActivationInteraction.
 * onDetach drops the host reference.
 */
package com.galdarix.galdarix.Presentation.Mines;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.galdarix.galdarix.DAO.DAOConfiguration;
import com.galdarix.galdarix.InteractionManager.UtilitiesInteraction;
import com.galdarix.galdarix.Manager.MineManager;
import com.galdarix.galdarix.Presentation.mercato.content.Fragment_Price_Detail;
import com.galdarix.galdarix.R;
import com.galdarix.galdarix.Utilities.Utilities;

import app.helpers.Helpers;


/**
 * A simple {@link Fragment} subclass.
 * Activities that contain this fragment must implement the
 * {@link OnFragmentInteractionListener} interface
 * to handle interaction events.
 */
public class Fragment_Mine_Activation extends Fragment{
    /**
     * Host callback, set from the host activity in onAttach and cleared in onDetach.
     */
    public OnFragmentInteractionListener listener;
    public Context context;
    public static final String TAG = Fragment_Mine_Activation.class.getName();
    /**
     * Last value given to setMenuVisibility; this class only stores and logs it.
     */
    public boolean menuVisible;

    public ListView listView;
    /**
     * Holds the latest ActivateMine return value; stays 0 until the button is first pressed.
     */
    public int activationResult = 0;
    public int userId;
    /**
     * Captured once in onCreateView and reused by the click, so it reflects when the view was
     * built, not when the button is pressed.
     */
    public String serverDateTime;

    public Fragment_Mine_Activation() {
        // Required empty public constructor
    }

    /**
     * Packs Mood and Position into the arguments bundle so the framework can restore them when it
     * re-creates the fragment.
     */
    public static Fragment_Mine_Activation newInstance(int Mood, int Position) {
        Fragment_Mine_Activation fragment = new Fragment_Mine_Activation();
        Bundle args = new Bundle();
        args.putInt("Mood", Mood);
        args.putInt("Position", Position);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement the listener; otherwise attachment fails with a RuntimeException
        // whose message Helpers builds from the context.
        if (context instanceof OnFragmentInteractionListener) {
            listener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(Helpers.appendContextMessage(context, new StringBuilder(),
                    " must implement OnFragmentInteractionListener"));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            int Mood = getArguments().getInt("Mood");
            int position = getArguments().getInt("Position");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.frgmt_mine_activation, container, false);

        listView = (ListView) rootView.findViewById(R.id.list);

        context = getContext();
        // The active server id from Helpers is what ActivateMine receives as the user id.
        userId = Helpers.getActiveServerId(context);
        String newLocalDateTime = Utilities.getLocalDateTimeNow();
        serverDateTime = Utilities.getServerDateTimeNow(getContext(),newLocalDateTime, false);

        DAOConfiguration daoConfiguration = DAOConfiguration.get(context);
        // Raw id 1000 is also the id passed to ActivateMine, so the title and the action use one
        // id.
        String MineName = daoConfiguration.getRawName(1000);

        TextView tvMineName = (TextView)rootView.findViewById(R.id.txtMineName);
        tvMineName.setText(MineName);

        TextView tvActivate = (TextView)rootView.findViewById(R.id.btnActivate);
        // The click runs the activation synchronously on the UI thread and reads userId and
        // serverDateTime as set in onCreateView.
        tvActivate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MineManager mineManager = MineManager.get(context);
                // The result is stored and forwarded to the host. A failed activation (-1) shows
                // the error alert instead of the success one and is not forwarded.
                activationResult = mineManager.ActivateMine(userId, 1000, serverDateTime);
                if (activationResult == -1) {
                    UtilitiesInteraction.showAlert(rootView, getString(R.string.GenericError), false);
                    return;
                }
                String sInfoMsg = getString(R.string.MineActivated) ;
                UtilitiesInteraction.showAlert(rootView, sInfoMsg, true);
                listener.onFragmentMineActivationInteraction(activationResult);
            }
        });

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Refreshes the context reference on resume; getContext returns null once the fragment is
        // no longer attached, so the method stops there.
        context = getContext();
        if (context == null) return;
    }

    /**
     * Host contract: inherits the price-detail callbacks and adds the activation-result callback
     * that the click handler calls.
     */
    public interface OnFragmentInteractionListener extends Fragment_Price_Detail.OnFragmentInteractionListener {
        @Override
        void onFragmentInteraction(Uri uri);
        void onFragmentMineActivationInteraction(int ActivationResult);
    }

    @Override
    public void setMenuVisibility(boolean bVisibile) {
        super.setMenuVisibility(bVisibile);
        // Logs the value held before this call, then stores the new one.
        Helpers.logBooleanAppend(Helpers.newBuilderFromString("MarketDetail - setMenuVisibility - bVisibile "), menuVisible, TAG);
        menuVisible = bVisibile;
    }
}
