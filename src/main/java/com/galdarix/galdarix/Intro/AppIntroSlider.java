/*
 * Shows one static layout as a tutorial slide. newInstance stores the layout id in the fragment
 * arguments, onCreate reads it back, and onCreateView inflates it, so the id survives fragment
 * recreation.
 */
package com.galdarix.galdarix.Intro;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

public class AppIntroSlider extends Fragment {
	
	/**
	 * Stays 0 if the arguments lack the "layoutResId" key.
	 */
	public int layoutResId;

	public static AppIntroSlider newInstance(int layoutResId) {
		AppIntroSlider sampleSlide = new AppIntroSlider();

		Bundle args = new Bundle();
		args.putInt("layoutResId", layoutResId);
		sampleSlide.setArguments(args);

		return sampleSlide;
	}
	/**
	 * The framework needs a public no-argument constructor to recreate the fragment.
	 */
	public AppIntroSlider() {
		
	}
	
	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if(getArguments() != null && getArguments().containsKey("layoutResId"))
			layoutResId = getArguments().getInt("layoutResId");
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// The view is not attached here (false) because the fragment manager attaches it.
		return inflater.inflate(layoutResId, container, false);
	}

}
