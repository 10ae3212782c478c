/*
 * Shows one text passed in through newInstance. The text is stored in the fragment's arguments and
 * read back when the view is built in code as a padded TextView.
 */
package com.galdarix.galdarix.Presentation.others;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

/**
 * Page that only shows one hint text, e.g. in place of an empty list.
 */
public class fragment_generic_info extends Fragment {

    /**
     * The same key is used to write the argument in newInstance and to read it in onCreateView.
     */
    private static final String ARG_TEXT = "text";

    public fragment_generic_info() {
        // Required empty public constructor
    }

    /**
     * The text goes into the arguments Bundle rather than a field, so it survives when the
     * framework recreates the fragment with the empty constructor.
     */
    public static fragment_generic_info newInstance(String text) {
        fragment_generic_info fragment = new fragment_generic_info();
        Bundle args = new Bundle();
        args.putString(ARG_TEXT, text);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView textView = new TextView(getContext());
        // At density 2.0 the 16 dp padding becomes 32 px on every side.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        textView.setPadding(padding, padding, padding, padding);
        // A fragment created without arguments shows an empty TextView.
        if (getArguments() != null) {
            textView.setText(getArguments().getString(ARG_TEXT));
        }
        return textView;
    }
}
