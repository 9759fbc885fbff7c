/*
 * Pager adapter that builds one fragment per listed class, keeps a position-to-fragment map, and
 * carries that map across state saves. saveState writes each mapped fragment into the bundle under
 * "fragment" plus its position, and restoreState reads those keys back, so both methods must use
 * the same prefix.
 */
package com.melralia.flashtalk.adapter;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.SparseArray;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

public class ViewPagerAdatper extends FragmentPagerAdapter {
	
	private FragmentManager fragmentManager;
	private List<Class<? extends Fragment>> fragmentClasses;
	private Context context;
	private SparseArray<Fragment> fragments = null;
	
	public ViewPagerAdatper(FragmentManager fm, Context context, List<Class<? extends Fragment>> fragmentClasses) {
		super(fm);
		
		this.context = context;
		// Kept so saveState and restoreState put and get fragments through the same manager.
		this.fragmentManager = fm;
		this.fragmentClasses = fragmentClasses;
		
   	 	fragments = new SparseArray<Fragment>();
	}
	
	@Override
    public int getCount() {
        return fragmentClasses.size();
    }
 
    public Fragment getFragment(int position) {
   	 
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
 
    @Override
    public void restoreState(Parcelable p, ClassLoader c) {
        super.restoreState(p, c);
        
        Bundle bundle = (Bundle) p;
   	 
   	 // Any key with the "fragment" prefix is read as a position: "fragment3" yields position 3 and
   	 // the fragment the FragmentManager stored under that key.
   	 for(String key : bundle.keySet()) {
   		 if(key.startsWith("fragment")) {
   			 int pos = Integer.parseInt(key.substring("fragment".length()));
   			 Fragment fragment = fragmentManager.getFragment(bundle, key);
       		fragments.put(pos, fragment);
   		 }
   	 }
    }
 
    @Override
    public Parcelable saveState() {
        Bundle savedState = (Bundle) super.saveState();
        // When the superclass returns no bundle, a new one is made so the position keys can still
        // be written.
        if(savedState == null) {
       	 savedState = new Bundle();
        }
        
        for (int i = 0; i < fragments.size(); i++) {
       	 int key = fragments.keyAt(i);
       	 Fragment fragment = fragments.get(key);
       	 fragmentManager.putFragment(savedState, "fragment"+key, fragment);
        }
        return savedState;
    }
}
