/*
 * Inflates the theme screen layout and calls the initView, initListener and setAdapter hooks in
 * that order, all of which have empty bodies.
 */
package com.melralia.flashtalk.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melralia.flashtalk.R;
import com.melralia.flashtalk.util.Logger;

public class EMThemeFragment extends BaseFragment {

	private static final String TAG = EMThemeFragment.class.getSimpleName();
	private View rootView;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Logger.d(TAG, "onCreate()");
    }
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		Logger.d(TAG, "onCreateView()");
		// The view is inflated without attaching it, because the fragment manager adds the
		// returned root to the container itself.
		rootView = inflater.inflate(R.layout.fragment_em_theme, container, false);
		
		initView();
        initListener();
        setAdapter();
        
		return rootView;
	}
	
	private void initView() {
		
	}
	
	private void setAdapter() {

	}
	
	private void initListener() {
		
	}
}
