/*
 * Shows one brand's store page. The brand id comes from the intent, brand info is requested once
 * the view exists, and onResponse fills the header, shows the share text when a share URL exists,
 * and builds the tabs and pager pages. A page exists for emoticons, wallpapers or the description
 * only when the data has that content. Tab taps go through onClickTab and swipes go through
 * onPageSelected, and both recolor the tab labels by the same index. The share dialog builds its
 * text from resultData, so it relies on a brand response having arrived first.
 */
package com.melralia.flashtalk;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.facebook.login.widget.LoginButton;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.melralia.flashtalk.adapter.NotRestoreViewPagerAdatper;
import com.melralia.flashtalk.fragment.AlertDialogFragment;
import com.melralia.flashtalk.fragment.StoreBrandHomeBaseFragment;
import com.melralia.flashtalk.fragment.StoreBrandHomeEmoticonFragment;
import com.melralia.flashtalk.fragment.StoreBrandHomeInfoFragment;
import com.melralia.flashtalk.fragment.StoreBrandHomeMyFeelBgFragment;
import com.melralia.flashtalk.net.data.BrandRequestData;
import com.melralia.flashtalk.util.AppShareHelper;
import com.melralia.flashtalk.util.HeyUpUtil;
import com.melralia.flashtalk.util.LinkUtil;
import com.melralia.flashtalk.util.Logger;
import com.melralia.flashtalk.view.TabView;
import com.melralia.flashtalk.view.TitleView;
import com.melralia.flashtalk.view.ViewPagerIndicator;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

/**
 * 
 * 브랜드 상점 화면입니다.
 *
 */
public class StoreBrandHomeActivity extends BaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener, TabView.OnClickTabListener  {
	
	
	/**
	 * Tab names stored in firstTabName and compared with StoreBrandHomeBaseFragment.getTabName()
	 * in getFirstTabPosition.
	 */
	public static final String TAB_EMOTICON = "emoticon";
	public static final String TAB_MYFEEL_BG = "myFeelBg";
	public static final String TAB_INFO = "info";
	
	private static final String TAG = StoreBrandHomeActivity.class.getSimpleName();

	
	private FrameLayout brandInfoLayout;
	private CircleImageView profileImg;
	private TextView brandNameTxt;
	private TextView brandTitleTxt;
	private ImageView brandLinkImg;
	
	private LinearLayout tabContentLayout;
	private LinearLayout tabContainerLayout;
	private ViewPager viewPager;
	
	private NotRestoreViewPagerAdatper pagerAdapter;
	private ViewPagerIndicator viewPagerIndicator;
	
	/** 모든 이미지 옵션은 같아서 DisplayImageOptions 필드에 한번만 만들어서 사용함  */
	private DisplayImageOptions displayImageOptions;
	
	/** 이전 화면에서 전달 받은 정보 */
	private long brandId;
	
	/** 첫번째 텝이 무엇인지 나타냄 */
	private String firstTabName;
	
	/**
	 * The description from the last brand response; a non-empty value adds the info tab, and
	 * getBrandDescription exposes it.
	 */
	private String brandDescription;
	
	/**
	 * Null until the first brand response; the share dialog reads its title, share URL and id from
	 * it.
	 */
	private BrandRequestData.ResultData resultData;
	
	/**
	 * Built before super.onCreate so the Facebook SDK is initialised first; onActivityResult also
	 * forwards results to it.
	 */
	private AppShareHelper shareHelper;
	
 
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		shareHelper = new AppShareHelper(this);
		shareHelper.initFacebookSdk();
		
		
		// Passing null instead of savedInstanceState means the base classes see no saved state, so
		// saved fragments are not restored and pages are rebuilt from a fresh server response.
		super.onCreate(null);
	}


	@Override
	protected int getContentLayoutId() {
		return R.layout.activity_store_brand_home;
	}
	
	
	@Override
	protected void initListener() {
		super.initListener();
		
	
		profileImg.setOnClickListener(this);
		brandNameTxt.setOnClickListener(this);
		
	}

	
	@Override
	protected void initValue() {
		super.initValue();
		
		// Falls back to -1 when the extra is absent, and that value is sent to the server
		// unchanged.
		brandId = getIntent().getLongExtra("server_brand_id", -1);
		
		// Caches in memory and on disk; the profile image in onResponse reuses these options.
		displayImageOptions = new DisplayImageOptions.Builder()
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.build();
		
		
	}
	
	
	@Override
	protected void initView() {
		super.initView();
		
		brandInfoLayout = (FrameLayout) findViewById(R.id.brand_info_layout);
		brandNameTxt = (TextView) findViewById(R.id.brand_name_txt);
		brandTitleTxt = (TextView) findViewById(R.id.brand_title_txt);
		brandLinkImg = (ImageView) findViewById(R.id.brand_link_img);
		
		profileImg = (CircleImageView) findViewById(R.id.profile_img);
		
		tabContentLayout = (LinearLayout) findViewById(R.id.tab_content_layout);
		tabContainerLayout = (LinearLayout) findViewById(R.id.tab_container_layout);
	
		
		viewPager = (ViewPager) findViewById(R.id.view_pager);
		// Keeps up to three pages on each side alive; with at most three tabs, every created page
		// stays attached.
		viewPager.setOffscreenPageLimit(3);
	
		
		viewPagerIndicator = (ViewPagerIndicator) findViewById(R.id.view_pager_indicator);
		// Width of one tab step; updateIndicatorWidth multiplies the same dimension by the tab
		// count.
		viewPagerIndicator.setOneStepDimen(getResources().getDimensionPixelSize(R.dimen.friend_invite_tab_indicator_one_step_width));
		viewPagerIndicator.setViewPager(viewPager, this);
		
		// The header and the share text stay hidden until onResponse has data to put in them.
		brandInfoLayout.setVisibility(View.GONE);
		updateShareRightTxt(false);
		
	}
	
	
	
	@Override
	protected void onAfterCreateView() {
		// Runs once the view exists; the answer is handled in onResponse.
		requestBrandData(brandId);
		
	}
	
	
	public String getBrandDescription(){
		return brandDescription;
	}
	
	
	@Override
	protected boolean isNecessaryNetwork() {
		return true;
	}
	
	
	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.profile_img:
		case R.id.brand_name_txt: {
			// The tag holds the company link, which onResponse sets only when the link is
			// non-empty; otherwise the tag is never set.
			LinkUtil.moveToLink(this, "web", (String)v.getTag());
			
			break;
		}
		}
		
		
	}
	
	
	@Override
	public void onClickTitleRightTxt() {
		shareBrand();
	}

	
 

	@Override
	public void onClickTab(int index) {
		updateTabTextColors(index);
		viewPager.setCurrentItem(index, true);
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		shareHelper.onActivityResult(requestCode, resultCode, data);
	}
	
	
	@Override
	public void onCompleteInflateCustomDialog(View view, DialogFragment dialogFragment) {
		Logger.d(TAG, "onCompleteInflateCustomDialog() view: " + view + " , dialogFragment: " + dialogFragment);

		if(dialogFragment == null){
			return;
		}
		
		
		// Matches the tag passed in showShareDialog; other dialogs are ignored here.
		if("share_emoticon".equals(dialogFragment.getTag())){


			ListView listView = (ListView)view.findViewById(R.id.list);
			LoginButton loginButton = (LoginButton)view.findViewById(R.id.facebook_login_btn);
			shareHelper.initView(dialogFragment, listView, loginButton);
			

			// For an app name of A and a brand title of B, this gives "[A] B".
			String shareTitle = "[" +  getString(R.string.app_name) +  "] " + resultData.getTitle();
			String shareUrl = resultData.getShareUrl();
			
			AppShareHelper.ShareData shareData = new AppShareHelper.ShareData(shareTitle, getString(R.string.share_heyup_title),
					shareUrl, AppShareHelper.ShareData.Type.Brand);
			shareData.setExtraValues(resultData.getId());
			
			shareHelper.setShareData(shareData);
			shareHelper.loadAppInfos();
			
		}
		
	}

	
	
	
	@Override
	public void onPageScrollStateChanged(int arg0) {
		
	}


	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		
	}


	@Override
	public void onPageSelected(int index) {
		
		// Null when the adapter has not created this page; the index is then replaced by the first
		// tab's position, but only for recoloring the labels.
		StoreBrandHomeBaseFragment fragment = (StoreBrandHomeBaseFragment) pagerAdapter.getFragment(index);
		Logger.d(TAG, "kht onPageSelected() " + index + " , fragment: " + fragment);
		
		
		if(fragment == null){
			//사용자가 원하는 프래그먼트가 없는 경우.
			index = getFirstTabPosition();
		}

		
		
		Logger.d(TAG, "kht position: " + index);
		if(fragment != null){
			fragment.onShowPage();			
		}
		
		
		
		updateTabTextColors(index);
	}

	
	
	private void updateTabTextColors(int index){

		// The loop counts every child, so a child that is not a TabView still shifts the positions
		// compared with index.
		int len = tabContainerLayout.getChildCount();
		
		for(int i = 0; i < len; i++){
			View childView = tabContainerLayout.getChildAt(i);
			
			if(childView instanceof TabView){
				TabView tabView = (TabView)childView;
				tabView.setTabTxtColor(i == index ? R.color.etc_tab_on_color :  R.color.etc_tab_off_color);
			}
		}
		
	}

	
	/**
	 * 
	 * 브랜드 정보를 요청합니다.
	 * 
	 * @param brandId
	 */
	private void requestBrandData(long brandId){
		Logger.d(TAG, "requestBrandData()");
		
		 
		// Calls the getBrandInfo method with the signed-in profile's credentials and the brand id
		// as its only parameter.
		BrandRequestData requestData = new BrandRequestData();
		requestData.setMethod("getBrandInfo");
		requestData.setAuth(mProfile.getAuth());
		requestData.setEmail(mProfile.getEmail());
		requestData.setMemberId(String.valueOf(mProfile.getMemberId()));
		
		
		BrandRequestData.Params params = new BrandRequestData.Params();
		params.setBrandId(brandId);
		requestData.setParams(params);
		
		requestData(requestData, false);
		
	}

	
	/**
	 * 
	 * 데이터를 확인하여 텝을 만들고 어뎁터를 설정합니다.
	 * 
	 * @param resultData
	 */
	private void createTabsAndSetAdapter(BrandRequestData.ResultData resultData){
		Logger.d(TAG, "createTabAndSetAdapter()");
		
		
		// Tabs are added in a fixed order of emoticon, wallpaper, then info, and firstTabName
		// takes the first one present unless it is already set. For example, with no emoticons but
		// with wallpapers and a description, wallpaper is index 0, info is index 1, firstTabName
		// is myFeelBg and tabCount is 2.
		boolean hasEmoticon = resultData.hasEmoticon();
		boolean hasWallpaper = resultData.hasWallpaper();
		
		
		
		
		int tabCount = 0;
		ArrayList<Class<? extends Fragment>> fragmentClsList = new ArrayList<Class<? extends Fragment>>();
		 
		
		if(hasEmoticon){
			
			if(TextUtils.isEmpty(firstTabName))	{
				firstTabName = TAB_EMOTICON;
			}
			
			
			
			fragmentClsList.add(StoreBrandHomeEmoticonFragment.class);
			
			TabView emoticonTab = new TabView(this, 0, this);
			emoticonTab.setTabTxt(R.string.store_brand_tab_emoticon_txt);
			emoticonTab.setTag(1);
			tabContainerLayout.addView(emoticonTab);
			tabCount++;
		} 
		
		if(hasWallpaper){
			
			if(TextUtils.isEmpty(firstTabName))	{
				firstTabName = TAB_MYFEEL_BG;
			}
			
			fragmentClsList.add(StoreBrandHomeMyFeelBgFragment.class);
			
			TabView myFeelBgTab = new TabView(this, tabCount, this);
			myFeelBgTab.setTag(2);
			myFeelBgTab.setTabTxt(R.string.store_brand_tab_myfeelbg_txt);
			tabContainerLayout.addView(myFeelBgTab);
			tabCount++;
		}

		
		
		if(!TextUtils.isEmpty(brandDescription)){
			
			if(TextUtils.isEmpty(firstTabName))	{
				firstTabName = TAB_INFO;
			}
			
			fragmentClsList.add(StoreBrandHomeInfoFragment.class);
			
			TabView infoTab = new TabView(this, tabCount, this);
			infoTab.setTabTxt(R.string.store_brand_tab_info_txt);
			tabContainerLayout.addView(infoTab);
			tabCount++;
			
		}
		
		
		// Written into the activity's intent before the adapter is set, so the value is in place
		// when the pages are created.
		getIntent().putExtra("first_tab_name", firstTabName);
		setFragmentAdapter(fragmentClsList);
		
		
		// With one tab or none, the tab strip is hidden; with two or more, the indicator widens to
		// that many steps and tab 0 is highlighted to match setCurrentItem(0).
		if(tabCount > 1){
			tabContentLayout.setVisibility(View.VISIBLE);
			updateIndicatorWidth(tabCount);
			updateTabTextColors(0);
			
		} else {
			tabContentLayout.setVisibility(View.GONE);
		}
	}

	
	/**
	 * 페이지별 프래그먼트를 설정합니다.
	 */
	private void setFragmentAdapter(ArrayList<Class<? extends Fragment>> fragmentClsList){
		Logger.d(TAG, "setAdapter()");
		
		// Each call builds a new adapter from the class list and goes back to page 0.
		pagerAdapter = new NotRestoreViewPagerAdatper(getSupportFragmentManager(), this, fragmentClsList);
		viewPager.setAdapter(pagerAdapter);
		viewPager.setCurrentItem(0);
	}
	
	
	/**
	 * 우측 상단의 공유 텍스트를 보여주거나 감춥니다.
	 * @param isVisible
	 */
	private void updateShareRightTxt(boolean isVisible){
		// Sets the right title view to the share text and then shows or hides it.
		TitleView.RightViewInfo rightViewInfo = new TitleView.RightViewInfo(TitleView.RightViewType.Text, R.string.share_long_txt);
		mTitleView.updateRightView(rightViewInfo);
		mTitleView.showRightTxt(isVisible);
	}
	
	
	
	@Deprecated
	private void shareBrand(){ 
		showShareDialog();
	}

	
	/**
	 * 
	 * 공유하기 다이얼로그를 보여줍니다.
	 * 
	 */
	public void showShareDialog(){
		
		AlertDialogFragment.Builder builder = new AlertDialogFragment.Builder();
		builder.setCustomContentId(R.layout.fragment_dialog_share_store_emoticon);
		
		// This tag is what onCompleteInflateCustomDialog checks before wiring up the share list.
		builder.showDialog(getSupportFragmentManager(), "share_emoticon");
		 
	}
	
	
	
	private void updateIndicatorWidth(int tabCount){
		ViewGroup.LayoutParams params = viewPagerIndicator.getLayoutParams();
		int width = getResources().getDimensionPixelSize(R.dimen.friend_invite_tab_indicator_one_step_width);
		
		// For example, three tabs make the indicator three step widths wide.
		params.width = width * tabCount;
		
		viewPagerIndicator.setLayoutParams(params);
	}

	
	/**
	 * 첫번째 텝 이름에 해당하는 프래그먼트의 위치를 돌려줍니다.
	 * @return
	 */
	private int getFirstTabPosition(){
		
		// Returns 0 when no first tab is named, when no created fragment has that tab name, or
		// when no fragments exist yet.
		if(TextUtils.isEmpty(firstTabName)){
			return 0;
		}
		
		
		SparseArray<Fragment>fragments = pagerAdapter.getFragments();

		
		
		for(int i = 0; i < fragments.size(); i++){
		    int key = fragments.keyAt(i);
			Fragment fragment = fragments.get(key);
		
			if(fragment instanceof StoreBrandHomeBaseFragment) {
				StoreBrandHomeBaseFragment baseFragment = (StoreBrandHomeBaseFragment) fragment;
				
				if(firstTabName.equals(baseFragment.getTabName())){
					// Returns the position within the SparseArray, which is in ascending key
					// order, not the key itself.
					return i;
					
				}
				
			}
		}
		
		return 0;
	}
	
	
	@Override
	public <T> void onResponse(int requestId, T data) {
		super.onResponse(requestId, data);
		
		
		// Only brand responses are handled; other response types fall through after the base class
		// has seen them.
		if(data instanceof BrandRequestData){
			
			BrandRequestData respData = (BrandRequestData)data;
			
			if(respData.getResultData() != null){
				Logger.d(TAG, "Company name: " + respData.getResultData().getCompanyName());
				
				resultData = respData.getResultData();
				
				
				if(resultData == null) {
					Logger.e(TAG, "Brand info error.");
					finish();
					return;
				}
				
				
				brandDescription = resultData.getBrandDescription();
				
				
				// 공유주소가 있는 경우 공유 버튼을 보여줍니다.
				if(!TextUtils.isEmpty(resultData.getShareUrl())) {
					updateShareRightTxt(true);
				}
				
				// Loaded with the shared cached options into the circular profile view.
				ImageLoader.getInstance().displayImage(respData.getResultData().getProfileImgUrl(), profileImg, displayImageOptions);
				brandNameTxt.setText(resultData.getCompanyName());
				brandTitleTxt.setText(resultData.getTitle());
				
				
				// 브랜드 링크
				if(!TextUtils.isEmpty(resultData.getCompanyLink())) {
					
					// The link is put on both clickable views so onClick can read it from
					// whichever one was tapped.
					profileImg.setTag(resultData.getCompanyLink());
					brandNameTxt.setTag(resultData.getCompanyLink());
					
					brandLinkImg.setVisibility(View.VISIBLE);
					
				} else {
					
					brandLinkImg.setVisibility(View.GONE);
				}
				
				
				brandInfoLayout.setVisibility(View.VISIBLE);
				
				
				
				// Tabs are built after brandDescription is set, because the info tab depends on
				// it.
				createTabsAndSetAdapter(resultData);
				
				
				// 브랜드 확인 정보를 갱신합니다.
				HeyUpUtil.updateConfirmData("brand", brandId, mProfile.getMemberId());
			}
		}
		
		
	}


 
}
