/*
 * Hosts a four-page ViewPager of fragments with tappable tab headers and a "more" popup dialog.
 * Tab taps move the pager, and page changes come back through onPageSelected to update the tab
 * title colors. The pager's adapter is built in onAfterCreateView, which needs the pager that
 * initView looks up, and the screen opens on the second page (index 1). The popup's inflated
 * content is wired in onCompleteInflateCustomDialog, which keeps the dialog in a field so that its
 * menu items can close it later.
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

public class MyEmotionFriendListActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {
	private static final String TAG = MyEmotionFriendListActivity.class.getSimpleName();
	
	private ViewPager viewPager;	
	private ViewPagerAdatper viewPagerAdapter;
	private ViewPagerIndicator viewPagerIndicator;
	
	private RelativeLayout tab1Layout;
	private RelativeLayout tab2Layout;
	private RelativeLayout tab3Layout;
	private RelativeLayout tab4Layout;	
	
	private TextView tab1Txt;
	private TextView tab2Txt;
	private TextView tab3Txt;
	private TextView tab4Txt;
	
	private DialogFragment dialogFragment;
	
	/**
	 * The order of these classes fixes the page order: indexes 0 to 3 match tab1 to tab4 in
	 * onClick.
	 */
	private ArrayList<Class<? extends Fragment>> fragmentClasses = new ArrayList<Class<? extends Fragment>>();
	
	/**
     * 탭 타이틀 색상 변경 
     * 
     * @param tabIndex
     */
    private void updateTabColors(int tabIndex) {
    	// Only indexes 0 to 3 are handled; any other index leaves the text colors as they are.
    	if(tabIndex == 0 || tabIndex == 1 || tabIndex == 2 || tabIndex == 3) {
    		tab1Txt.setTextColor(Utils.getColor(this, R.color.etc_tab_on_color));
    		tab2Txt.setTextColor(Utils.getColor(this, R.color.etc_tab_on_color));
    		tab3Txt.setTextColor(Utils.getColor(this, R.color.etc_tab_on_color));
    		tab4Txt.setTextColor(Utils.getColor(this, R.color.etc_tab_on_color));
    	}
    }
    
    /**
	 * Dismiss the last shown dialog.
	 */
	private void checkDownloadingData() {
		// The field stays null until onCompleteInflateCustomDialog stores a dialog, so before any
		// popup has been shown this does nothing.
		if(dialogFragment != null) {
			dialogFragment.dismiss();
		}
	}
	
	/**
	 * Set up the view pager's fragments.
	 */
	private void setLogout() {
		fragmentClasses.add(EAFriendListFragment.class);
		fragmentClasses.add(EmotionPlusFriendFragment.class);
		fragmentClasses.add(EmotionStarFriendFragment.class);
		fragmentClasses.add(EmotionManagineFragment.class);
		
		// Needs viewPager from initView. The class list is only ever appended to, so running this
		// a second time would add four more entries.
		viewPagerAdapter = new ViewPagerAdatper(getSupportFragmentManager(), this, fragmentClasses);
		viewPager.setAdapter(viewPagerAdapter);
	}	
	
	/**
     * 초기 값 설정.
     */
	private void cancel_all_request() {
		setTitleTxt(R.string.emotion_friend_add_title_txt);
		TextView rightBtnTxt = (TextView)findViewById(R.id.right_btn_txt);
	}
	
	/**
     * Tab메뉴 설정.
     * 
     * @param position
     */
    private void setCurrentTab(int position) {
    	// Smooth-scrolls to the page; the resulting page change reaches onPageSelected, which
    	// updates the tab colors.
    	viewPager.setCurrentItem(position, true);
    }
    
    /**
	 * 감정 메시지 변경 액티비티 호출.
	 */
	private void startMyFeelingEditActivity(int index) {
		Intent intent = new Intent(this, MyFeelEditActivity.class);
		intent.putExtra("profile_data", mProfile);
		// The edit screen receives the profile and a fixed page index, which is 1 from the popup's
		// setting item.
		intent.putExtra("pager_position", index);
		startActivityForResult(intent, 999);
	}
	
	
	@Override
	protected int getContentLayoutId() {
		return R.layout.activity_emotion_friend_setting;
	}
	
	@Override
	protected void initListener() {
		super.initListener();
		
		findViewById(R.id.back_layout).setOnClickListener(this);
		findViewById(R.id.title_right_btn1).setOnClickListener(this);
		findViewById(R.id.title_right_btn2).setOnClickListener(this);
		tab1Layout.setOnClickListener(this);
		tab2Layout.setOnClickListener(this);
		tab3Layout.setOnClickListener(this);
		tab4Layout.setOnClickListener(this);
	}
	
	@Override
	protected void initView() {
		super.initView();
		
		viewPager = (ViewPager)findViewById(R.id.view_pager);	
		// A limit of 3 keeps the other three pages alive next to the current one, so none of the
		// four fragments is torn down while swiping.
		viewPager.setOffscreenPageLimit(3);
		viewPagerIndicator = (ViewPagerIndicator)findViewById(R.id.view_pager_indicator);
		viewPagerIndicator.setOneStepDimen(getResources().getDimensionPixelSize(R.dimen.tab_indicator_one_step_width));
		// This activity implements OnPageChangeListener and is handed to the indicator together
		// with the pager.
		viewPagerIndicator.setViewPager(viewPager, this);
		
		tab1Layout = (RelativeLayout)findViewById(R.id.tab1_layout);
		tab2Layout = (RelativeLayout)findViewById(R.id.tab2_layout);
		tab3Layout = (RelativeLayout)findViewById(R.id.tab3_layout);
		tab4Layout = (RelativeLayout)findViewById(R.id.tab4_layout);
		
		tab1Txt = (TextView)findViewById(R.id.tab1_txt);
		tab2Txt = (TextView)findViewById(R.id.tab2_txt);
		tab3Txt = (TextView)findViewById(R.id.tab3_txt);
		tab4Txt = (TextView)findViewById(R.id.tab4_txt);
		
		// Sets the screen title once the views have been looked up.
		cancel_all_request();
	}
	
	@Override
	protected void onAfterCreateView() {
		setLogout();
		
		// Opens on index 1, the EmotionPlusFriendFragment page, and sets the tab colors directly
		// instead of waiting for a page change.
		updateTabColors(1);		
		setCurrentTab(1);
	}
	
	@Override
	public void onClick(View v) {
		// The dm_ ids belong to the popup's content and reach this method only because
		// onCompleteInflateCustomDialog registers this activity as their click listener.
		switch (v.getId()) {
		case R.id.back_layout:
			finish();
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
		case R.id.title_right_btn2:
			showMoreDialog();
			break;
		case R.id.dm_emotion_friend_list_layout:
			checkDownloadingData();
			break;
		case R.id.dm_my_feel_setting_layout:
			// The edit screen is started first, and the popup is then dismissed through the stored
			// dialog.
			startMyFeelingEditActivity(1);
			checkDownloadingData();
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onCompleteInflateCustomDialog(View view, DialogFragment dialogFragment) {
		Logger.d(TAG, "onCompleteInflateCustomDialog() view: "+view+" , dialogFragment: "+dialogFragment);
		// A null dialog is ignored, so the field keeps the last non-null dialog.
		if(dialogFragment == null) {
			return;
		}
		this.dialogFragment = dialogFragment;
		
		String tag = dialogFragment.getTag();		
		// This tag must match the one showMoreDialog passes, or the popup's items get no
		// listeners.
		if("more_dialog".equals(tag)) {			
			view.findViewById(R.id.dm_emotion_friend_list_layout).setOnClickListener(this);
			view.findViewById(R.id.dm_my_feel_setting_layout).setOnClickListener(this);
		}
	}
	
	@Override
	public void onPageScrollStateChanged(int state) {}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

	@Override
	public void onPageSelected(int index) {
		// Keeps the tab titles in step with swipes as well as with tab taps.
		updateTabColors(index);
	}
	  
	//dialog - more
	public void showMoreDialog() {
		AlertDialogFragment.Builder builder = new AlertDialogFragment.Builder();
		builder.setCustomContentId(R.layout.fragment_dialog_emotion_add_more);
		
		// "more_dialog" is the tag that onCompleteInflateCustomDialog checks before wiring the
		// menu items.
		builder.showDialog(getSupportFragmentManager(), "more_dialog");
	}
}
