/*
 * Empty fragment whose only job is to check, when it attaches, that the host activity implements
 * the callbacks for opening an industry's state. It keeps that host as the listener until it
 * detaches.
 */
package com.galdarix.galdarix.Presentation.fabbriche.Industries;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

/**
 * Overview of one industry; the host opens the industry state for the ids it is given.
 */
public class frgmt_Industry_Overview extends Fragment {

    public OnFragmentInteractionListener listener;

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
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    public interface OnFragmentInteractionListener {
        /**
         * The industry is identified by two ints: its type and its id within that type.
         */
        void onFragmentIndustryStateInteraction(int IDIndustryType, int IDIndustry);
        void onFragmentInteraction(Uri uri);
    }
}
