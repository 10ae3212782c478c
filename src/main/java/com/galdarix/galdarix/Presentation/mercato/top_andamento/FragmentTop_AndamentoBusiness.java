/*
 * Binds to its host activity on attach and drops it on detach. If the host doesn't implement
 * OnFragmentInteractionListener, onAttach throws, so this fragment can only live inside such an
 * activity.
 */
package com.galdarix.galdarix.Presentation.mercato.top_andamento;

import android.content.Context;
import android.net.Uri;

import androidx.fragment.app.Fragment;

/**
 * Top card of the business trend. The host is told of interactions through
 * OnFragmentInteractionListener.
 */
public class FragmentTop_AndamentoBusiness extends Fragment {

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
        // The listener is cleared so the fragment keeps no reference to a host it has left.
        listener = null;
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
