/*
 * Keeps the attaching context and an AnalyticsManager while attached, and offers a static way to
 * rebuild its view.
 */
package com.galdarix.galdarix.Presentation.Dashboard;

import android.content.Context;
import android.net.Uri;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.galdarix.galdarix.Manager.AnalyticsManager;

/**
 * Top user card. Its click listeners (app.listeners.dashboard) open the events center and the
 * early stage event, report the tap through listener, and refresh the card.
 */
public class FragmentTop_UserCard extends Fragment {

    public Context context;
    /**
     * Taps on the card are reported through it.
     */
    public AnalyticsManager listener;

    public FragmentTop_UserCard() {
        // Required empty public constructor
    }

    @Override
    public void onAttach(Context ctx) {
        super.onAttach(ctx);
        context = ctx;
        // Fetched on every attach; unlike context, it is not cleared on detach.
        listener = AnalyticsManager.get(ctx);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        context = null;
    }

    /**
     * Rebuilds the card's view by detaching and attaching it again.
     */
    public static void refresh(FragmentTop_UserCard card) {
        // Detaching and attaching in one transaction makes the manager tear down and recreate the
        // view. commit only schedules this, and the card must already belong to a fragment
        // manager.
        card.getParentFragmentManager().beginTransaction().detach(card).attach(card).commit();
    }

    public FragmentActivity getLifecycleActivity() {
        // Returns null while the card is not attached.
        return getActivity();
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
