/*
 * Declares the callback interface that host activities must implement; the fragment overrides no
 * lifecycle method of its own.
 */
package com.galdarix.galdarix.Presentation.news;

import android.net.Uri;

import androidx.fragment.app.Fragment;

/**
 * News fragment. Activities that contain it must implement
 * {@link FragmentNews.OnFragmentInteractionListener}.
 */
public class FragmentNews extends Fragment {

    public FragmentNews() {
        // Required empty public constructor
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
