/*
 * Shows a swipeable pager of three fixed best-product entries with a dot indicator, and forwards
 * URIs to the hosting activity. onAttach requires the host to implement
 * OnFragmentInteractionListener and stores it, and onDetach clears it, so onButtonPressed forwards
 * only while the fragment is attached. onCreateView builds the entry list, links the TabLayout to
 * the ViewPager and hands the list to CustomPageAdapterBestProduct.
 */
package com.galdarix.galdarix.Presentation.ProductSold.bestProducts;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.galdarix.galdarix.R;

import java.util.ArrayList;

public class Fragment_BestProduct extends Fragment {
    public OnFragmentInteractionListener listener;

    /**
     * Both parameters are ignored, so every call returns a new fragment with no arguments bundle.
     */
    public static Fragment_BestProduct newInstance(String param1, String param2) {
        Fragment_BestProduct fragment = new Fragment_BestProduct();
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement the interface makes attach fail at once with a
        // RuntimeException, so listener is never left null while attached.
        if (context instanceof OnFragmentInteractionListener) {
            listener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    public void onButtonPressed(Uri uri) {
        // The null check covers calls that arrive after onDetach has cleared the listener.
        if (listener != null) {
            listener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frgmt_best_product, container, false);
        ArrayList<BestProdDataObject> listdata = new ArrayList<BestProdDataObject>();
        // Each entry takes a drawable id and three strings; the values are fixed, so the pager
        // always has three pages.
        listdata.add(new BestProdDataObject(R.drawable.avatar, "Distillati", "20,00%","123"));
        listdata.add(new BestProdDataObject(R.drawable.icon_keys, "Abbigliamento", "20,00%","123"));
        listdata.add(new BestProdDataObject(R.drawable.icon_keys, "Borse", "70,10%","333"));

        ViewPager viewPager = (ViewPager) view.findViewById(R.id.pager);
        TabLayout tabLayout = (TabLayout) view.findViewById(R.id.tabDots);
        // This runs before the adapter is set; passing true makes the TabLayout follow adapter
        // changes, so it builds one dot per page when the adapter is set below.
        tabLayout.setupWithViewPager(viewPager, true);

        CustomPageAdapterBestProduct adapter = new CustomPageAdapterBestProduct(getContext(), listdata);
        viewPager.setAdapter(adapter);
          return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing the reference stops the fragment from holding the detached activity.
        listener = null;
    }

    /**
     * The host implements this to receive the URIs passed to onButtonPressed.
     */
    public interface OnFragmentInteractionListener {

        void onFragmentInteraction(Uri uri);
    }
}
