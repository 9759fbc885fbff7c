/*
 * Supplies a ViewPager with fragments created by class name from the given list, one per position,
 * and records each created fragment by position so callers can look it up later. Nothing is
 * written to or read back from saved state.
 */
package com.melralia.flashtalk.adapter;

import android.content.Context;
import android.util.SparseArray;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.melralia.flashtalk.util.Utils;

import java.util.List;

public class NotRestoreViewPagerAdatper extends FragmentPagerAdapter {
	
	private List<Class<? extends Fragment>> fragmentClasses;
	private Context context;
	private SparseArray<Fragment> fragments = null;
	
	public NotRestoreViewPagerAdatper(FragmentManager fm, Context context, List<Class<? extends Fragment>> fragmentClasses) {
		super(fm);
		
		this.context = context;
		this.fragmentClasses = fragmentClasses;
		
   	 	fragments = new SparseArray<Fragment>();
	}
	
	@Override
    public int getCount() {
        return Utils.isEmpty(fragmentClasses) ? 0 : fragmentClasses.size();
    }
 
    public Fragment getFragment(int position) {
   	 
   	 // Returns null for a position whose fragment was never made by getItem, including fragments
   	 // the pager re-attaches from the FragmentManager without calling getItem.
   	 if(fragments == null || fragments.indexOfKey(position) < 0) {
   		 return null;
   	 }
   	 
	 return fragments.get(position);
    }
    
    public SparseArray<Fragment> getFragments() {
    	return this.fragments;
    }

    @Override
    public Fragment getItem(int position) {
   	 
   	Fragment fragment = Fragment.instantiate(context, fragmentClasses.get(position).getName());
   	fragments.put(position, fragment);
   	 
   	return fragment;
    }
}
