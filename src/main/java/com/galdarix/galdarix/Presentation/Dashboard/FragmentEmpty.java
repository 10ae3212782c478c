/*
 * Declares no view or behavior of its own; its only member is the no-argument constructor the
 * framework uses to recreate it.
 */
package com.galdarix.galdarix.Presentation.Dashboard;

import androidx.fragment.app.Fragment;

/**
 * Placeholder that Home puts in frgmt_top on the dashboard, so the top area stays empty.
 */
public class FragmentEmpty extends Fragment {

    public FragmentEmpty() {
        // Required empty public constructor
    }
}
