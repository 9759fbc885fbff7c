/*
 * Shows the user's owned items as two swipeable fragment pages, with a pair of tab buttons above
 * them and a title text that opens the point-charging screen. The activity's setup hooks fill it
 * in piece by piece. initValue reads the starting page from the intent, and initView finds the
 * views and attaches the indicator to the pager. onAfterCreateView, which needs the pager from
 * initView, installs the adapter and jumps to the starting page. Tab clicks only move the pager.
 * Button colours and the fragment's show notice are handled in onPageSelected, and
 * onAfterCreateView also handles them for the first page.
 */
package com.melralia.flashtalk;

import android.content.Intent;
import android.view.View;
import android.widget.Button;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.melralia.flashtalk.adapter.ViewPagerAdatper;
import com.melralia.flashtalk.fragment.MyItemEmoticonFragment;
import com.melralia.flashtalk.fragment.MyItemMyFeelBgFragment;
import com.melralia.flashtalk.fragment.StoreBaseFragment;
import com.melralia.flashtalk.util.Logger;
import com.melralia.flashtalk.util.Utils;
import com.melralia.flashtalk.view.TitleView;
import com.melralia.flashtalk.view.ViewPagerIndicator;

import java.util.ArrayList;

public class StoreMyItemActivity extends BaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {

	private static final String TAG = StoreMyItemActivity.class.getSimpleName();
	
	private Button tab1Button;
	private Button tab2Button;
	
	/**
	 * Stays on the emoticon page unless initValue finds an "index" extra.
	 */
	private int initialTab = TAB_EMOTICON;
	
	private ViewPager viewPager;
	
	private ViewPagerAdatper pagerAdapter;
	
	private ViewPagerIndicator viewPagerIndicator;
	
	/**
	 * The order of classes here sets the page positions, so it must match TAB_EMOTICON and
	 * TAB_MYFEEL_BG.
	 */
	private ArrayList<Class<? extends Fragment>> fragmentClasses = new ArrayList<Class<? extends Fragment>>();
	
	public static final int TAB_EMOTICON = 0;
	public static final int TAB_MYFEEL_BG = 1;
	
	/**
	 * Any index other than the two tab constants leaves both colours as they were.
	 */
	private void highlightTab(int index){
		switch(index){
		case TAB_EMOTICON:
			tab1Button.setTextColor(Utils.getColor(this, R.color.etc_tab_on_color));
			tab2Button.setTextColor(Utils.getColor(this, R.color.etc_tab_off_color));
			break;
		case TAB_MYFEEL_BG:
			tab1Button.setTextColor(Utils.getColor(this, R.color.etc_tab_off_color));
			tab2Button.setTextColor(Utils.getColor(this, R.color.etc_tab_on_color));
			break;
		}
	}
	
	private void setAdapter(){
		
		// Each call appends, so position 0 is the emoticon page and position 1 the other page only
		// while setAdapter runs once.
		fragmentClasses.add(MyItemEmoticonFragment.class);
		fragmentClasses.add(MyItemMyFeelBgFragment.class);

		
		pagerAdapter = new ViewPagerAdatper(getSupportFragmentManager(), this, fragmentClasses);
		viewPager.setAdapter(pagerAdapter);
		
	}
	
	
	private void startStoreChargePointActivity(){

		Intent intent = new Intent(this, StoreChargePointActivity.class);
		startActivityForResult(intent, 999);
	}
	
	private void initTitle(){
		TitleView.RightViewInfo rightViewInfo = new TitleView.RightViewInfo(TitleView.RightViewType.Text, R.string.charge_point_title_txt); 
		mTitleView.updateRightView(rightViewInfo);
	}
	
	private void setCurrentTab(int index){
		// Animated move. The buttons are recoloured by onPageSelected, not here.
		viewPager.setCurrentItem(index, true);
	}
	
	
	@Override
	protected int getContentLayoutId() {
		return R.layout.activity_store_my_item;
	}

	@Override
	protected void initListener() {
		super.initListener();
		tab1Button.setOnClickListener(this);
		tab2Button.setOnClickListener(this);
	}

	@Override
	protected void initValue() {
		super.initValue();
		
		// With no extra the result is 0, which is TAB_EMOTICON.
		initialTab = getIntent().getIntExtra("index", 0);
		Logger.d(TAG, "Store first tab index: " + initialTab);

	}

	@Override
	protected void initView() {
		super.initView();
		
		tab1Button = (Button)findViewById(R.id.tab1_btn);
		tab2Button = (Button)findViewById(R.id.tab2_btn);
		
		viewPager = (ViewPager)findViewById(R.id.view_pager);
		
		viewPagerIndicator = (ViewPagerIndicator)findViewById(R.id.view_pager_indicator);
		viewPagerIndicator.setOneStepDimen(getResources().getDimensionPixelSize(R.dimen.friend_invite_tab_indicator_one_step_width));
		// Hands this activity to the indicator along with the pager. This class registers no page
		// listener anywhere else.
		viewPagerIndicator.setViewPager(viewPager, this);
		
	}

	@Override
	protected boolean isNecessaryNetwork() {
		return true;
	}

	
	@Override
	protected void onAfterCreateView() {
		initTitle();

		setAdapter();
		// Jumps without animation. highlightTab is called directly because ViewPager sends no
		// selection callback when the item does not change, for example with initialTab 0 on a new
		// pager.
		viewPager.setCurrentItem(initialTab, false);
		highlightTab(initialTab);
	}
	

	@Override
	public void onClick(View v) {
		
		switch(v.getId()){
		case R.id.tab1_btn:
			setCurrentTab(TAB_EMOTICON);
			break;
		case R.id.tab2_btn:
			setCurrentTab(TAB_MYFEEL_BG);
			break;
		}
		
	}

	@Override
	public void onClickTitleRightTxt() {
		startStoreChargePointActivity();
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		
	}



	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}



	@Override
	public void onPageSelected(int position) {
		Logger.d(TAG, "kht onPageSelected() " + position);
		// The cast assumes every page fragment extends StoreBaseFragment. The result is null when
		// the adapter holds no fragment for that position.
		StoreBaseFragment fragment = (StoreBaseFragment) pagerAdapter.getFragment(position);
		
		// without a fragment for this page, keep highlighting the initial tab
		int set = position;
		if(fragment == null){
			set = initialTab;
		}
		
		if(fragment != null){
			fragment.onShowPage();
		}
		
		highlightTab(set);
	}

}
