/*
 * Runs a four-page swipeable screen with a row of four tabs above it. Tapping a tab moves the
 * pager, and each page change comes back through onPageSelected to recolour the labels, so the
 * highlighted label follows the visible page. initListener uses the tab layouts that initView
 * assigns, and onAfterCreateView builds the pager adapter and opens on the second page. The
 * title-bar right buttons open either a custom "more" dialog or a friend search screen. The dialog
 * is kept in a field once its view is inflated, so clicks on its rows can dismiss it.
 */
package com.melralia.flashtalk;

import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.melralia.flashtalk.adapter.ViewPagerAdatper;
import com.melralia.flashtalk.fragment.AlertDialogFragment;
import com.melralia.flashtalk.fragment.EAFriendListFragment;
import com.melralia.flashtalk.fragment.EmotionManagineFragment;
import com.melralia.flashtalk.fragment.EmotionPlusFriendFragment;
import com.melralia.flashtalk.fragment.EmotionStarFriendFragment;
import com.melralia.flashtalk.util.Logger;
import com.melralia.flashtalk.util.Utils;
import com.melralia.flashtalk.view.ViewPagerIndicator;

import java.util.ArrayList;

public class EmotionFriendAddActivity extends BaseActivity implements ViewPager.OnPageChangeListener
, View.OnClickListener{

	private final static String TAG = EmotionFriendAddActivity.class.getSimpleName();
	
	private ViewPager viewPager;
	private ViewPagerAdatper pagerAdapter;
	private ViewPagerIndicator viewPagerIndicator;
	private RelativeLayout tab1Layout;
	private RelativeLayout tab2Layout;
	private RelativeLayout tab3Layout;
	private RelativeLayout tab4Layout;
	private TextView tab1Text;
	private TextView tab2Text;
	private TextView tab3Text;
	private TextView tab4Text;
	private DialogFragment dialogFragment;
	/**
	 * Page order for the pager: an entry's index is the position used by setCurrentTab and
	 * updateTabColors. It is filled by initViewPager.
	 */
	private ArrayList<Class<? extends Fragment>> fragmentClasses = new ArrayList<Class<? extends Fragment>>();
	
	/**
	 * Exactly one label gets the on colour and the other three get the off colour. For example,
	 * position 2 lights tab3Text only. A position outside 0–3 matches no case and leaves all
	 * colours as they were.
	 */
	private void updateTabColors(int position) {
		switch(position) {
		case 0:
			tab1Text.setTextColor(Utils.getColor(this, R.color.etc_tab_on_color));
			tab2Text.setTextColor(Utils.getColor(this, R.color.etc_tab_off_color));
			tab3Text.setTextColor(Utils.getColor(this, R.color.etc_tab_off_color));
			tab4Text.setTextColor(Utils.getColor(this, R.color.etc_tab_off_color));
			break;
		case 1:
			tab1Text.setTextColor(Utils.getColor(this, R.color.etc_tab_off_color));
			tab2Text.setTextColor(Utils.getColor(this, R.color.etc_tab_on_color));
			tab3Text.setTextColor(Utils.getColor(this, R.color.etc_tab_off_color));
			tab4Text.setTextColor(Utils.getColor(this, R.color.etc_tab_off_color));
			break;
		case 2:
			tab1Text.setTextColor(Utils.getColor(this, R.color.etc_tab_off_color));
			tab2Text.setTextColor(Utils.getColor(this, R.color.etc_tab_off_color));
			tab3Text.setTextColor(Utils.getColor(this, R.color.etc_tab_on_color));
			tab4Text.setTextColor(Utils.getColor(this, R.color.etc_tab_off_color));
			break;
			
		case 3:
			tab1Text.setTextColor(Utils.getColor(this, R.color.etc_tab_off_color));
			tab2Text.setTextColor(Utils.getColor(this, R.color.etc_tab_off_color));
			tab3Text.setTextColor(Utils.getColor(this, R.color.etc_tab_off_color));
			tab4Text.setTextColor(Utils.getColor(this, R.color.etc_tab_on_color));
			break;
		}
	}
	
	/**
	 * The search type travels as the "search_type" extra. Request code 999 is the same code
	 * startMyFeelingEditActivity uses.
	 */
	private void startSearchActivity(SearchActivity.SearchType searchType) {
		Intent intent = new Intent(this, SearchActivity.class);
		intent.putExtra("search_type", searchType);
		
		startActivityForResult(intent, 999);
	}
	
	
	@Override
	protected int getContentLayoutId() {
		return R.layout.activity_emotion_friend_setting;
	}

	@Override
	protected void initListener() {
		super.initListener();
		
		tab1Layout.setOnClickListener(this);
		tab2Layout.setOnClickListener(this);
		tab3Layout.setOnClickListener(this);
		tab4Layout.setOnClickListener(this);
	}

	@Override
	protected void initValue() {
		super.initValue();
	}

	@Override
	protected void initView() {
		super.initView();
		
		
		viewPager = (ViewPager) findViewById(R.id.view_pager);
		// A limit of 3 on each side of the current page covers all four pages, so every page's
		// fragment stays alive once it is created.
		viewPager.setOffscreenPageLimit(3);
		viewPagerIndicator = (ViewPagerIndicator) findViewById(R.id.view_pager_indicator);
		viewPagerIndicator.setOneStepDimen(getResources().getDimensionPixelSize(R.dimen.tab_indicator_one_step_width));
		// The activity itself is passed as the page-change listener. The pager gets no other
		// listener in this class, so this is how onPageSelected is reached.
		viewPagerIndicator.setViewPager(viewPager, this);
		
		tab1Layout = (RelativeLayout)findViewById(R.id.tab1_layout);
		tab2Layout = (RelativeLayout)findViewById(R.id.tab2_layout);
		tab3Layout = (RelativeLayout)findViewById(R.id.tab3_layout);
		tab4Layout = (RelativeLayout)findViewById(R.id.tab4_layout);
		
		tab1Text = (TextView)findViewById(R.id.tab1_txt);
		tab2Text = (TextView)findViewById(R.id.tab2_txt);
		tab3Text = (TextView)findViewById(R.id.tab3_txt);
		tab4Text = (TextView)findViewById(R.id.tab4_txt);
	}

	@Override
	protected void onAfterCreateView() {
		
		// The adapter must be set before setCurrentTab, because setCurrentItem has no pages to
		// move to without it. The tab colours for page 1 are set directly rather than left to
		// onPageSelected.
		initViewPager();
		
		updateTabColors(1);
		setCurrentTab(1);
	}

	@Override
	public void onClick(View v) {
		// Both the tab layouts and the rows of the "more" dialog are registered with this same
		// listener, so one switch serves both.
		switch(v.getId()) {
		case R.id.dm_emotion_friend_list_layout:
			dismissDialog();
			break;
		case R.id.dm_my_feel_setting_layout:
			// Opens the feeling editor at its pager position 1 before closing the dialog.
			startMyFeelingEditActivity(1);
			dismissDialog();
			break;
		case R.id.tab1_layout:
			setCurrentTab(0);
			break;
		case R.id.tab2_layout:
			setCurrentTab(1);
			break;
		case R.id.tab3_layout:
			setCurrentTab(2);
			break;
		case R.id.tab4_layout:
			setCurrentTab(3);
			break;
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		
	}

	@Override
	public void onPageSelected(int pos) {
		// Keeps the labels in step when pages are swiped as well as when tabs are tapped.
		updateTabColors(pos);
	}


	public void showMoreDialog(){
		AlertDialogFragment.Builder builder = new AlertDialogFragment.Builder();
		builder.setCustomContentId(R.layout.fragment_dialog_emotion_add_more);
		// The "more_dialog" tag is what onCompleteInflateCustomDialog checks before wiring the
		// dialog rows, so the two strings must match.
		builder.showDialog(getSupportFragmentManager(), "more_dialog");
	}

	
	@Override
	public void onClickTitleRightBtn() {
		super.onClickTitleRightBtn();
		
		showMoreDialog();
		
	}

	
	@Override
	public void onClickTitleRightBtn2() {
		super.onClickTitleRightBtn2();
		
		startSearchActivity(SearchActivity.SearchType.Friend);
	}
	
	@Override
	public void onCompleteInflateCustomDialog(View v, DialogFragment dialogFragment) {
		Logger.d(TAG, "onCompleteInflateCustomDialog() view: " + v + " , dialogFragment: " + dialogFragment);

		// A null dialog returns early and leaves the earlier stored dialog in place.
		if (dialogFragment == null) {
			return;
		}
		
		// Any non-null dialog is stored, whatever its tag, and it becomes the one dismissDialog
		// closes.
		this.dialogFragment = dialogFragment;
		
		if ("more_dialog".equals(dialogFragment.getTag())) {
			v.findViewById(R.id.dm_emotion_friend_list_layout).setOnClickListener(this);
			v.findViewById(R.id.dm_my_feel_setting_layout).setOnClickListener(this);
		}
		
		
	}
	
	private void dismissDialog() {
		// Does nothing if no dialog has been inflated yet.
		if (dialogFragment != null) {
			dialogFragment.dismiss();
		}
	}
	
	private void initViewPager() {
		fragmentClasses.add(EAFriendListFragment.class);
		fragmentClasses.add(EmotionPlusFriendFragment.class);
		fragmentClasses.add(EmotionStarFriendFragment.class);
		fragmentClasses.add(EmotionManagineFragment.class);
		
		
		// The adapter receives the fragment classes rather than instances.
		pagerAdapter = new ViewPagerAdatper(getSupportFragmentManager(), this, fragmentClasses);
		viewPager.setAdapter(pagerAdapter);
	}

	private void setCurrentTab(int pos) {
		// Passing true animates the move instead of jumping straight to the page.
		viewPager.setCurrentItem(pos, true);
	}
	
	private void startMyFeelingEditActivity(int pos) {
		Intent intent = new Intent(this, MyFeelEditActivity.class);
		intent.putExtra("profile_data", mProfile);
		intent.putExtra("pager_position", pos);

		startActivityForResult(intent, 999);
	}
	
}
