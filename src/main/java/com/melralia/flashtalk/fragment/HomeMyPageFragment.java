/*
 * Builds and keeps current the user's own page in the home pager: a feel area with an emoticon or
 * photo over a gradient or wallpaper background, a following count, album folder tabs, a promotion
 * banner and a seven-cell menu grid with badge dots. Setup loads the album home, the albumTmplt
 * confirm records and the menu items, then onAfterCreateView sizes and fills every view from them.
 * After that the page follows three inputs: DB change callbacks through the onChangedProcess
 * overloads, broadcasts caught by MyPageReceiver, and the album home response in onResponse. Each
 * input edits shared fields such as mProfile, albumHome, contentsConfirmList and menuItems and
 * then redraws the views those fields feed. Visibility hints, onResume and onPause start and stop
 * the emoticon animation through three flags.
 */
package com.melralia.flashtalk.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ex.apng.ApngDrawable;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.melralia.flashtalk.CommonMemberListActivity;
import com.melralia.flashtalk.HeyUpApplication;
import com.melralia.flashtalk.HomeActivity;
import com.melralia.flashtalk.HomeBaseActivity;
import com.melralia.flashtalk.InviteActivity;
import com.melralia.flashtalk.MyFeelEditActivity;
import com.melralia.flashtalk.MyPageActivity;
import com.melralia.flashtalk.NoticeListActivity;
import com.melralia.flashtalk.NotifySettingActivity;
import com.melralia.flashtalk.R;
import com.melralia.flashtalk.SettingActivity;
import com.melralia.flashtalk.StoreActivity;
import com.melralia.flashtalk.album.AlbumHomeActivity;
import com.melralia.flashtalk.constants.Constants;
import com.melralia.flashtalk.data.AppDataManager;
import com.melralia.flashtalk.data.BannerData;
import com.melralia.flashtalk.data.BaseData;
import com.melralia.flashtalk.data.BaseFrameData;
import com.melralia.flashtalk.data.ContentsConfirmData;
import com.melralia.flashtalk.data.FloatingSettingData;
import com.melralia.flashtalk.data.NotifySettingData;
import com.melralia.flashtalk.data.Profile;
import com.melralia.flashtalk.db.BaseDBConnector;
import com.melralia.flashtalk.db.DBMgr;
import com.melralia.flashtalk.listener.ImageLoadingListenerStub;
import com.melralia.flashtalk.listener.MyApngListener;
import com.melralia.flashtalk.listener.MyImageLoadingListener;
import com.melralia.flashtalk.net.data.AlbumHome;
import com.melralia.flashtalk.net.data.AlbumHomeInfoRequestData;
import com.melralia.flashtalk.net.data.AlbumTmplt;
import com.melralia.flashtalk.net.data.NetworkConstants;
import com.melralia.flashtalk.util.DateUtils;
import com.melralia.flashtalk.util.EmoticonFactory;
import com.melralia.flashtalk.util.HeyUpUtil;
import com.melralia.flashtalk.util.Logger;
import com.melralia.flashtalk.util.NotificationChannelMgr;
import com.melralia.flashtalk.util.OSVersion;
import com.melralia.flashtalk.util.Utils;
import com.melralia.flashtalk.view.AlbumTmpltTabView;
import com.melralia.flashtalk.view.BannerView;
import com.melralia.flashtalk.view.CircleOrRandomColorView;
import com.melralia.flashtalk.view.FollowCountView;
import com.melralia.flashtalk.view.InitialInfoView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * One instance handles view clicks, grid item clicks and DB change notifications, so every
 * listener set in initListener and registerDBListener calls back into this same object.
 */
public class HomeMyPageFragment extends HomeBaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener, BaseDBConnector.OnDBChangeListener  {
	private static final String TAG = HomeMyPageFragment.class.getSimpleName();

	private CircleImageView circleImg;
	private ImageView emoticonImg;
	private ImageView myFeelBgImg;
	private ImageView aboveImg;
	private BannerView bannerView;
	private TextView feelTxt;
	private GridView gridView;
	private FollowCountView followCountView;
	private AlbumTmpltTabView albumTmpltTabView;
	private ProgressBar progressBar;
	private RelativeLayout emoticonMsgLayout;

	/**
	 * Pixel side of the square emoticon or photo view. applyEmoticonSize sets it, and
	 * showMyFeelEmoticon later uses it to build the photo path, so sizing has to run first.
	 */
	private int emoticonSize;
	private int gradientRadius;
	/**
	 * Following count currently on screen. addFollowingCount adds broadcast deltas to it, so
	 * updateFollowTxt has to seed it first.
	 */
	private int followingCount;
	private int gridItemHeight;
	/**
	 * Background type seen by the previous updateMyFeelBackground call. It starts at 0, so the
	 * first call resets the image unless the profile's type is also 0.
	 */
	private int lastBgType;


	/**
	 * True while the page is paused or hidden. The first-frame load callback reads it to decide
	 * whether animation may start.
	 */
	private boolean isStopEmoticonDrawable = true;
	/**
	 * Latest visibility hint. An animated emoticon that starts while this is false is stopped at
	 * once.
	 */
	private boolean isVisibleToUser = false;
	/**
	 * Whether this is the page being shown. It is restored from saved state and checked in
	 * onResume and in the first-frame load callback.
	 */
	private boolean isMyPageShow = false;

	/**
	 * Grid menu in a fixed order. updateBage, updateNotifyState and onItemClick reach items by
	 * position (0 profile, 2 notify, 3 store, 4 tip, 5 notice, 6 settings), so changing the order
	 * in buildMenuItems means changing all three.
	 */
	private ArrayList<MenuItem2> menuItems;
	/**
	 * Confirm records of type albumTmplt for this member. The tab badge and the like badge read
	 * this list, and DB callbacks edit it in place.
	 */
	private ArrayList<ContentsConfirmData> contentsConfirmList;

	/**
	 * May be null until it is read from the DB or a server response stores one. Every reader
	 * checks it for null first.
	 */
	private AlbumHome albumHome;
	private MyPageReceiver myPageReceiver;
	private DisplayImageOptions imageOptions;
	private MenuGridAdapter menuAdapter;
	/**
	 * Identity of the last animated emoticon started. It lets showMyFeelEmoticon skip restarting
	 * an unchanged emoticon.
	 */
	private EmoticonKey emoticonKey;

	@Override
	protected int getContentLayoutId() {
		return R.layout.fragment_home_my_page;
	}


	@Override
	protected void onAfterCreateView(Bundle savedInstanceState) {
		updateBackgroundGradient();
		setAdapter();
		updateMyFeelInfo();
		updateMyFeelBackground();
		// The following count comes from the local DB and the follower values from the profile.
		// updateFollowTxt shows and stores only the following count.
		updateFollowTxt(DBMgr.getInstance().getFollowingCount(mProfile.getMemberId()), mProfile.getFollowerCount(), mProfile.getFollowerBadgeCount());
		updateAlbumTmpltTabItems();
		updateAlbumTmpltBadge();
		showPromotion("my_page");
		// Writes badge flags into menuItems and notifies menuAdapter, so it must come after
		// setAdapter.
		updateBage();

		// Rows are the item count divided by four columns, rounded up. Seven items give 7/4 = 1
		// plus 1 for the remainder 3, so 2 rows.
		int row = menuItems.size() / 4 + (menuItems.size() % 4 != 0 ? 1 : 0);
		FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) gridView.getLayoutParams();
		// The grid gets an explicit height of rows times item height instead of measuring itself.
		// For example, 2 rows at 300px each give 600px.
		layoutParams.height = gridItemHeight * row;
		gridView.setLayoutParams(layoutParams);
		gridView.setFocusable(false);


		mMainView.findViewById(R.id.my_feel_info_album_layout).setVisibility(View.VISIBLE);
		mMainView.findViewById(R.id.my_feel_update_img).setVisibility(View.VISIBLE);
		albumTmpltTabView.setVisibility(View.VISIBLE);


		// Restores whether this page was the pager's current page when state was saved.
		// onSaveInstanceState writes true only for pager position 3.
		if(savedInstanceState != null) {
			isMyPageShow = savedInstanceState.getBoolean("is_home_mypage");
			Logger.d(TAG, "dev onCreateView() mIsMyPageShow: " + isMyPageShow);
		}
	}

	@Override
	protected void initValue() {
		super.initValue();

		// Caches in memory and on disk for the wallpaper loads in updateMyFeelBackground.
		imageOptions = new DisplayImageOptions.Builder()
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.build();

		gradientRadius = getResources().getDimensionPixelSize(R.dimen._180dp);
		gridItemHeight = getResources().getDimensionPixelSize(R.dimen.my_page_grid_item_height);
		// Read from the local DB. It stays null when nothing is stored for this member.
		albumHome = DBMgr.getInstance().getAlbumHome(mProfile.getMemberId());
		// Must be loaded before any badge is computed, because updateAlbumTmpltBadge and the like
		// check in updateBage both read this list.
		contentsConfirmList = DBMgr.getInstance().getDBConnector().getContentsConfirmTimeDBConnector().getItems("albumTmplt", mProfile.getMemberId());
		buildMenuItems();
	}

	@Override
	protected void initView() {
		super.initView();

		gridView = (GridView)mMainView.findViewById(R.id.my_page_grid_view);


		FrameLayout divideContainer = (FrameLayout)mMainView.findViewById(R.id.horizontal_divider_container);
		myFeelBgImg = (ImageView)mMainView.findViewById(R.id.my_feel_bg_img);
		emoticonMsgLayout = (RelativeLayout)mMainView.findViewById(R.id.emoticon_msg_layout);

		FrameLayout emoticonLayout = (FrameLayout)mMainView.findViewById(R.id.emoticon_layout);
		emoticonImg = (ImageView)mMainView.findViewById(R.id.emoticon_img);
		circleImg = (CircleImageView)mMainView.findViewById(R.id.circle_img);
		aboveImg = (ImageView)mMainView.findViewById(R.id.above_photo_img);
		progressBar = (ProgressBar)mMainView.findViewById(R.id.progress);
		feelTxt = (TextView)mMainView.findViewById(R.id.feel_txt);
		albumTmpltTabView = (AlbumTmpltTabView)mMainView.findViewById(R.id.album_tmplt_tab_view);
		bannerView = (BannerView) mMainView.findViewById(R.id.my_page_banner_view);
		followCountView = (FollowCountView)mMainView.findViewById(R.id.following_count_view);
	}

	@Override
	protected void initListener() {
		super.initView();

		emoticonImg.setOnClickListener(this);
		myFeelBgImg.setOnClickListener(this);
		gridView.setOnItemClickListener(this);
		mMainView.findViewById(R.id.following_info_layout).setOnClickListener(this);
		mMainView.findViewById(R.id.do_not_show_btn_for_noti).setOnClickListener(this);
		mMainView.findViewById(R.id.go_os_notification_setting_btn).setOnClickListener(this);



		// Closing the banner only hides it. It shows again only when showPromotion runs and finds
		// banners.
		bannerView.setListener(new BannerView.OnBannerListener() {

			@Override
			public void onClickClose() {
				bannerView.setVisibility(View.GONE);
			}

			@Override
			public void onAnimStart() {

			}

			@Override
			public void onAnimEnd() {

			}
		});

		albumTmpltTabView.setListener(new AlbumTmpltTabView.OnClickAlbumTmltTabListener() {

			@Override
			public void onClickAlbumTmplt(AlbumTmplt albumTmplt) {
				Logger.d(TAG, "onClickAlbumTmplt() albumTmpltSeq: "+albumTmplt.getAlbumTmpleteSeq());
				// Opens album home focused on the tapped folder. The grid's default branch passes
				// -1 instead.
				startAlbumHomeActivity(mProfile.getMemberId(), albumTmplt.getAlbumTmpleteSeq());
			}

			@Override
			public void onClickAddAlbumTmplt() {
			}
		});
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);

		Logger.d(TAG, "setUserVisibleHint() activity: " + getActivity() + ", isAdd: " + isAdded() + " , isVisibleToUser: " + isVisibleToUser);

		// Hints that arrive before the fragment is attached change nothing. In that case
		// isMyPageShow keeps its saved or default value until a later hint or a restore.
		if(getActivity() != null && isAdded()){
			// Hidden means stopped, so the first-frame callback will not start animation while the
			// page is off screen.
			isStopEmoticonDrawable = !isVisibleToUser;
			this.isVisibleToUser = isVisibleToUser;

			if(isVisibleToUser){
				isMyPageShow = true;
				EmoticonFactory.getInstance().startAnimationDrawable(emoticonImg);
			} else {
				isMyPageShow = false;
				EmoticonFactory.getInstance().stopAnimationDrawable(emoticonImg);
			}
		}

	}

	/**
	 * 초기 메뉴 구성
	 */
	private void buildMenuItems(){
		if(mProfile == null){
			return;
		}


		// Exactly one item per index from 0 to 6. The position of each item here is the position
		// every index lookup elsewhere expects.
		menuItems = new ArrayList<MenuItem2>();
		for( int i = 0; i < 7; i++){

			if(i == 0){
				// Item 0 carries the profile image path and no icon. Its title embeds the
				// nickname, which applyProfileNameSpan later colors and resizes.
				menuItems.add(new MenuItem2(getString(R.string.home_tab4_menu_item1_txt, mProfile.getNickname()), mProfile.getProfilePath()));
			} else if(i == 1){
				menuItems.add(new MenuItem2(getString(R.string.home_tab4_menu_item2_txt), R.drawable.home_4_icon_8));
			}else if(i == 2){
				// The notify cell's icon reflects the saved notify setting when the menu is built.
				// updateNotifyState swaps it later.
				NotifySettingData data = AppDataManager.getInstance().getNotifySettingData();
				MenuItem2 menuItem = new MenuItem2(getString(R.string.home_tab4_menu_item6_txt), null, 
						data.isEnable() ? R.drawable.home_4_icon_2_on : R.drawable.home_4_icon_2_off, false);
				menuItems.add(menuItem);
			}else if(i == 3){
				menuItems.add(new MenuItem2(getString(R.string.home_tab4_menu_item4_txt), R.drawable.home_4_icon_9));
			}else if(i == 4){
				menuItems.add(new MenuItem2(getString(R.string.home_tab4_menu_item_tip_txt), R.drawable.home_4_icon_11));
			}else if(i == 5){ 
				menuItems.add(new MenuItem2(getString(R.string.home_tab4_menu_item5_txt), R.drawable.home_4_icon_4));
			}else if(i == 6){ 
				menuItems.add(new MenuItem2(getString(R.string.home_tab4_menu_item7_txt), R.drawable.home_4_icon_7));
			}else{
				menuItems.add(new MenuItem2("앨범홈\n테스트", R.drawable.home_4_icon_9));
			}
		}
	}

	/**
	 * adapter 설정
	 */
	private void setAdapter(){

		// The adapter keeps the same list object, so later edits to menuItems appear after
		// notifyDataSetChanged without building a new adapter.
		menuAdapter = new MenuGridAdapter(getActivity(), menuItems);
		gridView.setAdapter(menuAdapter);
	}

	/**
	 * 그라디언트 설정
	 */
	private void updateBackgroundGradient(){
		// Background height is 0.56 of the display width, so a 1080px-wide display gives about
		// 605px. A wallpaper load may later replace this with the image's own ratio.
		HeyUpUtil.getInstance().setHeightByRatio(myFeelBgImg, HeyUpUtil.getInstance().getDisplayWidth(), 0.56f);

		// Gender "M" in any letter case picks the first color pair. Every other value gets the
		// second pair.
		if(Utils.getString(mProfile.getGender()).equalsIgnoreCase("M")){
			myFeelBgImg.setBackground(Utils.getGradientDrawable(getActivity(), Color.parseColor("#dee5f4"),Color.parseColor("#c7d3ee"), gradientRadius));
		}else{
			myFeelBgImg.setBackground(Utils.getGradientDrawable(getActivity(), Color.parseColor("#d7e7ee"),Color.parseColor("#bedbe6"), gradientRadius));
		}
	}

	/**
	 * 이모티콘 사이즈를 변경시킨다.
	 * @param baseFrameData
	 */
	private void applyEmoticonSize(BaseFrameData baseFrameData){

		int measureSize = 0;
		// Image type 1 is a photo in the circle view with its own fixed size. Other types take
		// their size from the frame's size class, and anything that is neither B nor C is treated
		// as A.
		if(baseFrameData.getImageType() == 1){
			measureSize = getResources().getDimensionPixelSize(R.dimen.home_emotion_photo_emoticon_size);
		}else{
			Constants.Emoticon.EmoticonSizeType sizeType = EmoticonFactory.getInstance().getEmoticonSizeType(mProfile.getFrameName());
			if(Constants.Emoticon.EmoticonSizeType.TypeC == sizeType){
				measureSize = getResources().getDimensionPixelSize(R.dimen.home_emotion_emoticon_c_size);
			} else if(Constants.Emoticon.EmoticonSizeType.TypeB == sizeType){
				measureSize = getResources().getDimensionPixelSize(R.dimen.home_emotion_emoticon_b_size);
			} else {
				measureSize = getResources().getDimensionPixelSize(R.dimen.home_emotion_emoticon_a_size);
			}
		}

		emoticonSize = measureSize;

		// Selecting the view also switches which of the two views is visible. Only the visible one
		// is resized.
		ImageView emoView = selectEmoticonView(baseFrameData.getImageType());
		FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) emoView.getLayoutParams();
		layoutParams.width = emoticonSize;
		layoutParams.height = emoticonSize;
		emoView.setLayoutParams(layoutParams);

		// For photos, the overlay image gets the same width and height as the circle view, so it
		// covers the photo exactly.
		if(baseFrameData.getImageType() == 1){
			layoutParams = (FrameLayout.LayoutParams) aboveImg.getLayoutParams();
			layoutParams.width = emoView.getLayoutParams().width;
			layoutParams.height = emoView.getLayoutParams().height;
			aboveImg.setLayoutParams(layoutParams);
		}

	}

	/**
	 * 이모티콘 타입에 따른 imageView change
	 * @param type
	 * @return
	 */
	private ImageView selectEmoticonView(int type){
		ImageView imageView = null;
		// Exactly one of the two views stays visible: the circle view for type 1, the emoticon
		// view for every other type.
		if(type == 1){
			emoticonImg.setVisibility(View.GONE);
			circleImg.setVisibility(View.VISIBLE);
			imageView = circleImg;
		}else{
			emoticonImg.setVisibility(View.VISIBLE);
			circleImg.setVisibility(View.GONE);
			imageView = emoticonImg;
		}
		return imageView;
	}


	/**
	 * Feel 영역 업데이트
	 */
	private void updateMyFeelInfo(){
		Logger.d(TAG, "updateMyFeelInfo()");

		if(mProfile == null){
			return;
		}

		// When the emoticon is hidden, sizing, image loading and the feel text are all skipped.
		// The hidden layout keeps whatever it showed before.
		if(mProfile.isHideEmoticon()){
			emoticonMsgLayout.setVisibility(View.GONE);
		}else{
			emoticonMsgLayout.setVisibility(View.VISIBLE);

			// Size has to be applied before showMyFeelEmoticon, which passes emoticonSize into the
			// photo path.
			applyEmoticonSize(mProfile);
			showMyFeelEmoticon(mProfile);

			//Feel Text
			updateFeelText();

		}
	}

	/**
	 * Feel Text 업데이트
	 */
	private void updateFeelText(){
		if(mProfile == null){
			return;
		}

		// Null, empty or whitespace-only feel text hides the label. For example, three spaces trim
		// to empty and count as no text.
		if(TextUtils.isEmpty(mProfile.getStateFeel()) || TextUtils.isEmpty(mProfile.getStateFeel().trim())){
			feelTxt.setVisibility(View.GONE);

		}else{
			feelTxt.setVisibility(View.VISIBLE);
			feelTxt.setText(mProfile.getStateFeel());
		}
	}

	/**
	 * my Feel 화면 background, height 업데이트
	 */
	private void updateMyFeelBackground(){

		if(mProfile == null){
			return;
		}

		int bgType = mProfile.getStateBgType();
		// Scale type and padding are reset only when the background type has changed since the
		// last call.
		if(lastBgType != bgType){
			resetFrameImage(myFeelBgImg);
		}

		// Types 2 and 3 load a wallpaper. The real height is known only when loading completes, so
		// the layout height is set now from the current height and again inside the callback.
		if( bgType == 2 || bgType == 3){
			String bgRectUrl = mProfile.getBgWallpaperUrl();
			ImageLoader.getInstance().displayImage(bgRectUrl, myFeelBgImg, imageOptions, new ImageLoadingListenerStub(){
				@Override
				public void onLoadingComplete(String imageUri, View view,
						Bitmap loadedImage) {
					super.onLoadingComplete(imageUri, view, loadedImage);

					Logger.d(TAG, "onLoadingComplete() " + isAdded());

					// The load can finish after the fragment is detached. getResources, used by
					// updateMyFeelLayoutHeight, needs an attached fragment, so a detached fragment
					// or a null bitmap stops here.
					if(!isAdded() || loadedImage == null){
						return;
					}

					// 로드된 이미지 비율로 배경 높이를 맞춘다
					float ratio = (float)loadedImage.getHeight() / loadedImage.getWidth();
					HeyUpUtil.getInstance().setHeightByRatio(myFeelBgImg, HeyUpUtil.getInstance().getDisplayWidth(), ratio);

					int myFeelBgHeight = myFeelBgImg.getLayoutParams().height;
					Logger.d(TAG, "myFeelBgHeight: " + myFeelBgHeight);
					updateMyFeelLayoutHeight(bgType);
				}
			});


		} else {
			// Gradient types need both colors non-empty. Otherwise the previous image is kept, and
			// Color.parseColor throws on a malformed color string.
			if(!TextUtils.isEmpty(mProfile.getBgStartColor()) && !TextUtils.isEmpty(mProfile.getBgEndColor())){
				myFeelBgImg.setImageDrawable(Utils.getGradientDrawable(getActivity(), Color.parseColor(mProfile.getBgStartColor()),Color.parseColor(mProfile.getBgEndColor()), gradientRadius));
			}
		}

		// Uses whatever height the background has now. For wallpapers the load callback repeats
		// this once the image ratio is applied.
		updateMyFeelLayoutHeight(bgType);
		lastBgType = bgType;
	}

	/**
	 * my feel field Layout 업데이트
	 * @param bgType
	 */
	private void updateMyFeelLayoutHeight(int bgType){

		int myFeelBgHeight = myFeelBgImg.getLayoutParams().height;

		ViewGroup.LayoutParams params = emoticonMsgLayout.getLayoutParams();
		// The message layout is 15dp taller than the background and the outer layout 80dp taller.
		// With a 600px background at 3x density, that gives 645px and 840px.
		params.height = myFeelBgHeight + getResources().getDimensionPixelSize(R.dimen._15dp); 
		emoticonMsgLayout.setLayoutParams(params);

		FrameLayout layout = (FrameLayout)mMainView.findViewById(R.id.emoticon_msg_and_info_layout);
		params = layout.getLayoutParams();
		params.height = myFeelBgHeight + getResources().getDimensionPixelSize(R.dimen._80dp);
		layout.setLayoutParams(params);

	}

	/**
	 * 프로필 메뉴 화면 업데이트
	 */
	private void updateProfileMenuItem(){
		Logger.d(TAG, "updateProfile() ");

		MenuItem2 menuItem = menuItems.get(0);
		// Item 0's title and image are rewritten, and the grid redrawn, only when this comparison
		// finds a difference.
		if(!Utils.getString(menuItem.imagePath).equals(Utils.getString(mProfile.getProfilePath())) || 
				!Utils.getString(menuItem.title).equals(Utils.getString(mProfile.getNickname()))){
			menuItem.setTitle(getString(R.string.home_tab4_menu_item1_txt, mProfile.getNickname()));
			menuItem.setImagePath(mProfile.getProfilePath());
			menuAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 앨범홈 탭 메뉴(앨범폴더 리스트) 업데이트
	 */
	private void updateAlbumTmpltTabItems(){

		// Tabs appear only when a folder list exists and is non-empty. A null album home or an
		// empty list hides the whole tab view.
		if(albumHome != null && !Utils.isEmpty(albumHome.getAlbumTmpltList())){
			albumTmpltTabView.setVisibility(View.VISIBLE);
			albumTmpltTabView.updateAlbumTmplt(albumHome.getAlbumTmpltList(), true, false);
		}else{
			albumTmpltTabView.setVisibility(View.GONE);
		}
	}

	/**
	 * 앨범홈 탭 badge 표시
	 */
	private void updateAlbumTmpltBadge(){
		// Called after every change to contentsConfirmList or the folder list, so the tab badges
		// follow both.
		albumTmpltTabView.updateBadge(contentsConfirmList, 0L);
	}

	/**
	 * 프로모션 배너 표시
	 * @param promotionType
	 */
	private void showPromotion(String promotionType){
		Logger.d(TAG, "showPromotion() promotionType: " + promotionType);
		if(promotionType == null){
			return;
		}

		ArrayList<BannerData> bannerList = AppDataManager.getInstance().getBanner(promotionType);
		// Only the my_page type is handled. An empty banner list hides the view; otherwise the
		// list is handed over and the banner shown.
		if("my_page".equals(promotionType)){
			if(Utils.isEmpty(bannerList)){
				bannerView.hideBanner(false);
			}else{
				bannerView.updateBannerData(bannerList);
				bannerView.showBanner(false);
			}
		}
	}


	/**
	 * 친구수 업데이트
	 * @param followingCount
	 * @param followerCount
	 * @param followerBadgeCount
	 */
	public void updateFollowTxt(int followingCount, int followerCount, int followerBadgeCount){
		// The stored count is the base that addFollowingCount adds broadcast deltas to.
		followCountView.setCount(followingCount);
		this.followingCount = followingCount;
	}

	/**
	 * dot 표시
	 */
	public void updateBage(){
		// Each badge is on when a latest server-side date is newer than the matching last-entered
		// time on the profile. For example, a notice date of 200 against a last notice entry of
		// 150 turns the notice badge on.
		boolean isBadgeRegister = AppDataManager.getInstance().getRecentRegisteredDate() > mProfile.getLastInviteEnterTime() ? true : false;
		boolean isBadgeNotice = AppDataManager.getInstance().getRecentNoticeInfoDate() > mProfile.getLastNoticeEnterTime() ? true : false;
		boolean isBadgeStore = AppDataManager.getInstance().getRecentStoreContentsDate() > mProfile.getLastStoreEnterTime() ? true : false;
		boolean isBadgeVersion = AppDataManager.getInstance().isSeeVersionBadge(getActivity());
		boolean isBadgeFollow =  AppDataManager.getInstance().getRecentFollowDate() > mProfile.getLastFollowerEnterTime() ? true : false;
		boolean isBadgeLike = AppDataManager.getInstance().isBadgeRecentLike(contentsConfirmList);

		Logger.d(TAG, "dev server Version date: " + AppDataManager.getInstance().getRecentVersionInfoDate());
		Logger.d(TAG, "dev last Version date: " + mProfile.getLastVersionEnterTime());
		Logger.d(TAG, "dev updateBage() isBadgeVersion: " + isBadgeVersion);
		Logger.d(TAG, "dev isBadgeLike: " + isBadgeLike);


		// Badges map to grid positions: 0 for register or follow, 5 notice, 3 store and 6 version.
		// The like badge has no cell and only feeds the page dot below.
		menuItems.get(0).showBadge = isBadgeRegister || isBadgeFollow;
		menuItems.get(5).showBadge = isBadgeNotice;
		menuItems.get(3).showBadge = isBadgeStore;
		menuItems.get(6).showBadge = isBadgeVersion;
		menuAdapter.notifyDataSetChanged();

		// The home activity's page dot is hidden only when all six flags are false. Any single
		// true flag shows it.
		if(getActivity() instanceof HomeActivity){
			if(isBadgeRegister == false && isBadgeNotice == false && isBadgeVersion == false && isBadgeStore == false
					&& isBadgeFollow == false && isBadgeLike == false){
				((HomeActivity)getActivity()).showBadgeMyPage(false);
			}else{
				((HomeActivity)getActivity()).showBadgeMyPage(true);
			}
		}
	}

	/**
	 * DB 리스너 등록
	 */
	@Override
	protected void registerDBListener() {
		super.registerDBListener();
		// Registers for six kinds of data. unregisterDBListener removes the same six, so the two
		// lists must change together.
		DBMgr.getInstance().registerProfileListener(this);
		DBMgr.getInstance().registerNotifySettingListener(this);
		DBMgr.getInstance().registerFloatingSettingListener(this);
		DBMgr.getInstance().registerAlbumHomeDBConnector(this);
		DBMgr.getInstance().registerAlbumTmpltDBConnector(this);
		DBMgr.getInstance().registerContentsConfirmListener(this);
	}

	/**
	 * DB 리스너 해제
	 */
	@Override
	protected void unregisterDBListener() {
		super.unregisterDBListener();
		DBMgr.getInstance().unregisterProfileListener(this);
		DBMgr.getInstance().unregisterNotifySettingListener(this);
		DBMgr.getInstance().unregisterFloatingSettingListener(this);
		DBMgr.getInstance().unregisterAlbumHomeDBConnector(this);
		DBMgr.getInstance().unregisterAlbumTmpltDBConnector(this);
		DBMgr.getInstance().unregisterContentsConfirmListener(this);
	}

	@Override
	public void onChangedProcess(BaseDBConnector.NotifyType notifyType, BaseData baseData) {
		Logger.d(TAG, "onChangedProcess()1 type: " + notifyType);

		// Dispatches on the runtime type of the changed data. Types not listed here are ignored.
		if(baseData instanceof Profile){

			if(notifyType == BaseDBConnector.NotifyType.Update){
				// Logs the old path before the held profile is replaced by the updated one.
				Logger.d(TAG, "Profile img path: " + mProfile.getProfilePath());
				// Replacing the profile comes first, because every redraw below reads mProfile.
				mProfile = (Profile)baseData;
				updateMyFeelInfo();
				updateMyFeelBackground();
				updateProfileMenuItem();
				updateFollowTxt(DBMgr.getInstance().getFollowingCount(mProfile.getMemberId()), mProfile.getFollowerCount(), mProfile.getFollowerBadgeCount());
			}

		}else if(baseData instanceof NotifySettingData){
			if(notifyType == BaseDBConnector.NotifyType.Update){
				NotifySettingData notifyData = (NotifySettingData)baseData;
				FloatingSettingData floatingData = AppDataManager.getInstance().getFloatingSettingData();
				// Pairs the changed notify setting with the current floating setting.
				updateNotifyState(notifyData.isEnable(), floatingData.isEnable());
			}
		}else if(baseData instanceof FloatingSettingData){
			if(notifyType == BaseDBConnector.NotifyType.Update){

				FloatingSettingData floatingData = (FloatingSettingData)baseData;
				NotifySettingData notifyData = AppDataManager.getInstance().getNotifySettingData();

				updateNotifyState(notifyData.isEnable(), floatingData.isEnable());
			}
		}else if(baseData instanceof ContentsConfirmData){
			ContentsConfirmData confirmData = (ContentsConfirmData)baseData;
			// Only albumTmplt records matter. Add appends; Update swaps the equal entry at its
			// position; an Update with no equal entry is dropped.
			if(confirmData.getContentsType().equals("albumTmplt")){

				if(notifyType == BaseDBConnector.NotifyType.Add){
					contentsConfirmList.add(confirmData);
				}else if(notifyType  == BaseDBConnector.NotifyType.Update){
					// Finding the entry relies on ContentsConfirmData.equals. Removing and
					// re-inserting at the same index keeps the list order.
					int index = contentsConfirmList.indexOf(confirmData);
					if(index != -1){
						contentsConfirmList.remove(index);
						contentsConfirmList.add(index, confirmData);
					}
				}

				updateAlbumTmpltBadge();
				updateBage();
			}
		}else if(baseData instanceof AlbumHome){
			AlbumHome home = (AlbumHome)baseData;
			// Album homes of other members are ignored.
			if(home.getMemberId() == mProfile.getMemberId()){
				albumHome = home;
				updateAlbumTmpltTabItems();
				updateAlbumTmpltBadge();
			}


		}else if(baseData instanceof AlbumTmplt){
			AlbumTmplt albumTmplt = (AlbumTmplt)baseData;
			// Changes apply only with an album home loaded and for this member. Delete removes the
			// equal folder; other types remove and re-add it, so an existing folder is replaced
			// rather than duplicated, then the list is re-sorted.
			if(albumHome != null && albumTmplt.getMemberSeq() == mProfile.getMemberId()){
				ArrayList<AlbumTmplt> alabtumTmpltDataList = null;

				if(notifyType == BaseDBConnector.NotifyType.Delete){
					alabtumTmpltDataList = albumHome.getAlbumTmpltList();
					alabtumTmpltDataList.remove(albumTmplt);
				}else{
					alabtumTmpltDataList = albumHome.getAlbumTmpltList();
					alabtumTmpltDataList.remove(albumTmplt);
					alabtumTmpltDataList.add(albumTmplt);
					// For example, sort values 3, 1, 2 become 1, 2, 3. Equal values compare as 0,
					// and Collections.sort keeps their existing order.
					Collections.sort(alabtumTmpltDataList, albumTmpltComparator);
				}

				updateAlbumTmpltTabItems();
			}
		}

	}

	/**
	 * 정렬 comparator
	 */
	Comparator<AlbumTmplt> albumTmpltComparator = new Comparator<AlbumTmplt>(){

		// Orders folders ascending by their sort value.
		@Override
		public int compare(AlbumTmplt o1, AlbumTmplt o2) {


			if(o1.getSort() < o2.getSort()) return -1;
			if(o1.getSort() > o2.getSort()) return 1;

			return 0;
		}
	};

	/**
	 *  컬럼 값이 변경 되었을 경우 ("key,value" 형식)
	 */
	@Override
	protected void onChangedProcess(BaseDBConnector.NotifyType notifyType, String columnName){
		super.onChangedProcess(notifyType, columnName);


		Logger.d(TAG, "dev onChangedProcess() columnName: " + columnName);

		// An empty or null column string is ignored.
		if(TextUtils.isEmpty(columnName))	return;

		// Splits at the first comma, so "last_notice_enter_time,1500" gives the key
		// last_notice_enter_time and the value 1500. A string without a comma makes substring
		// throw, and a non-numeric value makes parseLong throw.
		int index = columnName.indexOf(",");
		String key = columnName.substring(0, index);
		long value = Long.parseLong(columnName.substring(index+1));

		// Only these five keys update the held profile and redraw the badges. Any other
		// well-formed key is parsed and then ignored.
		if("last_notice_enter_time".equals(key) || "last_version_enter_time".equals(key) ||
				"last_invite_enter_time".equals(key) || "last_store_enter_time".equals(key) ||
				"last_follower_confirm_time".equals(key) ){

			if("last_notice_enter_time".equals(key)){
				mProfile.setLastNoticeEnterTime(value);
			}else if("last_version_enter_time".equals(key)){
				mProfile.setLastVersionEnterTime(value);
			}else if("last_invite_enter_time".equals(key)){
				mProfile.setLastRegisteredMeEnterTime(value);
			}else if("last_store_enter_time".equals(key)){
				mProfile.setLastStoreEnterTime(value);
			}else if("last_follower_confirm_time".equals(key)){
				mProfile.setLastFollowerConfirmTime(value);
			}

			updateBage();

		}

	}

	/**
	 * DB 리스트 변경 처리 (첫 항목 기준)
	 */
	@Override
	protected void onChangedProcess(BaseDBConnector.NotifyType notifyType, ArrayList<BaseData> list) {
		Logger.d(TAG, "onChangedProcess()2 type: " + notifyType);
		// The break ends the loop after its first pass. Only the first element decides whether
		// anything happens, even when later elements are folders.
		for(BaseData baseData : list){
			if(baseData instanceof AlbumTmplt){
				AlbumTmplt albumTmplt = (AlbumTmplt)baseData;
				// If the first element is not a folder, belongs to another member, or the
				// notification is not Update, the page is left unchanged.
				if(albumTmplt.getMemberSeq() == mProfile.getMemberId() && notifyType == BaseDBConnector.NotifyType.Update){
					// When it matches, the whole list, not just the first element, is reduced to
					// folders and replaces the album home's folder list.
					ArrayList<AlbumTmplt> alabtumTmpltDataList =  filterAlbumTmplts(list);
					if(albumHome != null){
						albumHome.setAlbumTmpltList(alabtumTmpltDataList);
						updateAlbumTmpltTabItems();
						updateAlbumTmpltBadge();
					}
				}
			}
			break;
		}
		
	}

	/**
	 * Keeps only AlbumTmplt entries in their original order. For example, [folder A, other, folder
	 * B] gives [A, B], and an empty input gives an empty list.
	 */
	private ArrayList<AlbumTmplt> filterAlbumTmplts(ArrayList<BaseData> list){
		ArrayList<AlbumTmplt> alabtumTmpltDataList = new ArrayList<AlbumTmplt>();
		for(BaseData baseData : list){
			if(baseData instanceof AlbumTmplt){
				alabtumTmpltDataList.add((AlbumTmplt)baseData);
			}
		}

		return alabtumTmpltDataList;
	}

	/**
	 * 내 상태가 갱신되었을때의 broad cast receiver 등록
	 */
	@Override
	protected void registerReceiver() {
		super.registerReceiver();
		// A new receiver is created on every registration. unregisterReceiver removes the one held
		// in myPageReceiver, and Activity.unregisterReceiver throws IllegalArgumentException if
		// that instance was never registered.
		myPageReceiver = new MyPageReceiver();
		IntentFilter iFilter = new IntentFilter("action_registerd_me");
		iFilter.addAction("action_changed_following_count");
		iFilter.addAction("action_follow_me");
		iFilter.addAction("action_album_like");
		getActivity().registerReceiver(myPageReceiver, iFilter);
	}

	@Override
	public void onResume() {
		super.onResume();
		Logger.d(TAG, "dev onResume()");

		// Clears the stop flag even when the page is not shown. Animation itself starts only when
		// isMyPageShow is true.
		isStopEmoticonDrawable = false;
		if(isMyPageShow){
			EmoticonFactory.getInstance().startAnimationDrawable(emoticonImg);
		}

		// On Android O and later the notify icon is refreshed on every resume.
		if(OSVersion.isAfterO()){
			NotifySettingData notifySettingData = AppDataManager.getInstance().getNotifySettingData();
			FloatingSettingData floatingSettingData = AppDataManager.getInstance().getFloatingSettingData();

			updateNotifyState(notifySettingData.isEnable(), floatingSettingData.isEnable());

		}

		// The notification hint layout is hidden on every resume.
		hideNotificationInfo();
	}

	/**
	 *  내 상태가 갱신되었을때의 broad cast receiver
	 */
	class MyPageReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			String action = intent.getAction();
			Logger.d(TAG, "dev onReceive action: " + action);

			// These two actions change no state themselves and only reach updateBage below.
			if( "action_registerd_me".equals(action) || "action_follow_me".equals(action) ){
				//	마이페이지 알림 업데이트


			}else if("action_album_like".equals(action)){
				// A missing sequence defaults to -1. The lookup below matches by equality with a
				// probe object that has only its sequence set.
				long albumTmpltSeq = intent.getLongExtra("album_tmplt_seq", -1L);
				String registeredDate = intent.getStringExtra("registered_date");

				// With no album home the receiver returns before redrawing any badge.
				if(albumHome == null)	return;

				ArrayList<AlbumTmplt> albumTmpltList = albumHome.getAlbumTmpltList();

				if(!Utils.isEmpty(albumTmpltList)){

					AlbumTmplt tempAlbumTmplt = new AlbumTmplt();
					tempAlbumTmplt.setAlbumTmpleteSeq(albumTmpltSeq);

					// The match depends on AlbumTmplt.equals agreeing on the sequence. When
					// nothing matches, the list is left as it was.
					int index = albumTmpltList.indexOf(tempAlbumTmplt);
					if(index != -1){
						albumTmpltList.get(index).setLastLikeDate(registeredDate);
					}
				}

				updateAlbumTmpltTabItems();
				updateAlbumTmpltBadge();

			}else{
				// The following-count action adds its signed delta and returns without redrawing
				// badges. For example, 5 shown with changed_count -1 shows 4.
				if( "action_changed_following_count".equals(action)){

					int changedCount = intent.getIntExtra("changed_count", 0);
					addFollowingCount(changedCount);
				}
				return;
			}
			updateBage();
		}

	}

	/**
	 *  내 상태가 갱신되었을때의 broad cast receiver 해제
	 */
	@Override
	protected void unregisterReceiver() {
		super.unregisterReceiver();
		getActivity().unregisterReceiver(myPageReceiver);
	}


	/**
	 * Notification 설정 상태 업데이트
	 * @param isNotifyEnable
	 * @param isFloatingEnable
	 */
	private void updateNotifyState(boolean isNotifyEnable, boolean isFloatingEnable){
		Logger.d(TAG, "updateNotifyState()");
		MenuItem2 menuItem = menuItems.get(2);

		// 아이콘은 알림 설정 상태만 반영한다
		int resId = !isNotifyEnable ? R.drawable.home_4_icon_2_off : R.drawable.home_4_icon_2_on;
		// Only item 2's icon changes. getView reads it on the redraw that follows.
		menuItem.setIconResId(resId);

		menuAdapter.notifyDataSetChanged();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Assumes the host is HomeActivity. Pager position 3 is saved as true so that
		// onAfterCreateView can restore isMyPageShow.
		int pagerPosition = ((HomeActivity)getActivity()).getCurrentPagerPosition();
		Logger.d(TAG, "dev onSaveInstanceState() pagerPosition: " + pagerPosition);
		outState.putBoolean("is_home_mypage", pagerPosition == 3 ? true : false);
	}

	private void hideNotificationInfo(){
		LinearLayout hideNotificationLayout = (LinearLayout)mMainView.findViewById(R.id.hide_notification_info_layout);
		// Hiding is only visual here. Whether it stays hidden depends on the value saved by the
		// do-not-show button.
		hideNotificationLayout.setVisibility(View.GONE);
	}

	@Override
	public void onPause() {
		super.onPause();
		Logger.d(TAG, "dev onPause()");
		// Sets the stop flag before stopping, so a first-frame load that finishes later will not
		// start the animation again.
		isStopEmoticonDrawable = true;
		EmoticonFactory.getInstance().stopAnimationDrawable(emoticonImg);
	}


	@Override
	public void onClick(View v) {
		switch(v.getId()){
		// Tapping the emoticon or the background both open feel editing at pager position 1.
		case R.id.emoticon_img :
		case R.id.my_feel_bg_img :
			startMyFeelEditActivity(1);
			break;
		case R.id.following_info_layout :
			Logger.d(TAG, "following_count_txt click~");
			((HomeActivity)getActivity()).sendEventReport("친구", "팔로잉리스트(본인)");
			startCommonMemberList(CommonMemberListActivity.Type.Following);
			break;
		case R.id.do_not_show_btn_for_noti :
			// Saves the choice to hide the notification hint, then hides it now.
			AppDataManager.getInstance().setHideDoHideNotification(true);
			hideNotificationInfo();
			break;
		case R.id.go_os_notification_setting_btn :
			NotificationChannelMgr.getInstance().startNotificationSetting(getActivity(), "foreground");
			break;

		}
	}


	/**
	 * gridview onClick
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		Logger.d(TAG, "onItemClick() " + position);
		// Positions follow the order in buildMenuItems. Position 4 opens the tip page in a
		// browser, and the default branch opens album home with sequence -1.
		switch (position){
		case 0 :
			startMyPageActivity();
			break;
		case 1 :
			startInviteActivity(0);
			break;
		case 2 :
			startNotifySettingActivity();
			break;
		case 3 :
			startStoreActivity(0);
			break;
		case 4 :
			Utils.startWeb(getActivity(), getString(R.string.web_site_heyup_tip));
			break;
		case 5 :
			startNoticeListActivity();
			break;
		case 6 :
			startSettingActivity();
			break;
		default :
			startAlbumHomeActivity(mProfile.getMemberId(), -1);
			break;
		}
	}


	private void startMyPageActivity(){
		Intent intent = new Intent(getActivity(), MyPageActivity.class);
		// Started through the activity, so the result reaches the activity's onActivityResult, not
		// this fragment's.
		getActivity().startActivityForResult(intent, 999);
	}


	private void startMyFeelEditActivity(int pagerPosition){
		Intent intent = new Intent(getActivity(), MyFeelEditActivity.class);
		intent.putExtra("pager_position", pagerPosition);
		getActivity().startActivityForResult(intent, 999);
	}


	private void startInviteActivity(int pagerPosition){
		Intent intent = new Intent(getActivity(), InviteActivity.class);
		intent.putExtra("pager_position", pagerPosition);
		getActivity().startActivityForResult(intent, 999);
	}

	private void startNotifySettingActivity(){
		Intent intent = new Intent(getActivity(), NotifySettingActivity.class);
		getActivity().startActivityForResult(intent, 999);
	}


	private void startNoticeListActivity(){
		Intent intent = new Intent(getActivity(), NoticeListActivity.class);
		// Notice list and settings use their own request codes; the other launchers use 999.
		getActivity().startActivityForResult(intent, Constants.RequestCode.NOTICE_LIST);
	}


	private void startSettingActivity(){
		Intent intent = new Intent(getActivity(), SettingActivity.class);
		getActivity().startActivityForResult(intent, Constants.RequestCode.SETTING);
	}

	private void startStoreActivity(int index){
		Intent intent = new Intent(getActivity(), StoreActivity.class);
		intent.putExtra("index", index);
		getActivity().startActivityForResult(intent, 999);
	}

	private void startCommonMemberList(CommonMemberListActivity.Type type){
		Intent intent = new Intent(getActivity(), CommonMemberListActivity.class);
		intent.putExtra("select_type", type);
		intent.putExtra("target_id", mProfile.getMemberId());
		intent.putExtra("nickname", mProfile.getNickname());
		// Unlike the other launchers, this uses the fragment's own startActivityForResult, so the
		// result comes back through this fragment.
		startActivityForResult(intent, 999);
	}


	private void startAlbumHomeActivity(long memberId, long albumTmpltSeq){
		Intent intent = new Intent(getActivity(), AlbumHomeActivity.class);
		intent.putExtra("member_id", memberId);
		intent.putExtra("album_tmplt_seq", albumTmpltSeq);
		// Marks the caller as this page, and the folder sequence selects the folder to open.
		intent.putExtra("where_from", "WHERE_FROM_MY_HOME");
		getActivity().startActivityForResult(intent, 999);
	}


	/**
	 * 이모티콘 업데이트
	 */
	private void showMyFeelEmoticon(BaseFrameData baseFrameData) {
		// The overlay stays hidden until a photo has finished loading.
		aboveImg.setVisibility(View.GONE);

		if(baseFrameData.getImageType() == 1){
			// The photo path is built with emoticonSize, which applyEmoticonSize must already have
			// set. A null or recycled bitmap leaves the overlay hidden.
			EmoticonFactory.getInstance().loadImage(circleImg, 
					HeyUpUtil.getAlbumImgPath(baseFrameData.getImageUrl(), emoticonSize), new MyImageLoadingListener(progressBar){

						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							super.onLoadingComplete(imageUri, view,
									loadedImage);

							if(loadedImage == null || loadedImage.isRecycled())	return;

							aboveImg.setVisibility(View.VISIBLE);
						}
					});
		}else{

			// With the APNG loader on, the emoticon animates directly. The key check skips a
			// restart when brand, emoticon and frame are unchanged.
			if(AppDataManager.getInstance().isIsUseApngImageLoader()){
				EmoticonKey currentEmoticonKey = new EmoticonKey(mProfile);
				if(currentEmoticonKey.equals(emoticonKey)){
					Logger.d(TAG, "same to current emoticon~");
					return ;
				}
				EmoticonFactory.getInstance().startApngEmoticonAnimationDrawable(emoticonImg, mProfile, new MyApngListener(emoticonImg, progressBar){
					@Override
					public void onAnimationStart(ApngDrawable apngDrawable) {
						super.onAnimationStart(apngDrawable);
						Logger.d(TAG, "onAnimationStart() mIsVisible: " + isVisibleToUser + ", apngDrawable: " + apngDrawable);

						// Animation can begin after the page was hidden; in that case it is
						// stopped as soon as it starts.
						if(!isVisibleToUser){
							EmoticonFactory.getInstance().stopAnimationDrawable(emoticonImg);
						}
					}
				});
				// The key is recorded only after the start call, so the next call with the same
				// data returns early.
				emoticonKey = new EmoticonKey(mProfile);
			}else{
				// Without the APNG loader only the first frame is shown. Animation starts after
				// loading only if the page is shown and not paused. emoticonKey is not touched on
				// this path.
				EmoticonFactory.getInstance().displayApngFirstFrame(emoticonImg, mProfile, new MyApngListener(emoticonImg, progressBar){
					@Override
					public void onLoadFinish(boolean isSuccess) {
						super.onLoadFinish(isSuccess);
						Logger.d(TAG, "onLoadFinish() mIsStopEmoticonDrawable: " + isStopEmoticonDrawable + " , mIsMyPageShow: " + isMyPageShow);
						if(!isStopEmoticonDrawable && isMyPageShow){

							EmoticonFactory.getInstance().startAnimationDrawable(emoticonImg);
						}
					}
				});
			}
		}
	}

	/**
	 * 이모티콘 식별 정보
	 */
	class EmoticonKey{
		/**
		 *  브랜드 정보
		 */
		long serverBrandId;
		/**
		 * 이모티콘 정보
		 */
		long serverEmoticonId;
		/**
		 * 테두리 정보
		 */
		String frameName;
	
		EmoticonKey(BaseFrameData baseFrameData){
			serverBrandId = baseFrameData.getServerBrandId();
			serverEmoticonId = baseFrameData.getServerEmoticonId();
			frameName = baseFrameData.getFrameName();
		}
		/**
		 * 이모티콘 identifier(들어가는 정보: 브랜드, 이모티콘, 테두리)
		 */
		@Override
		public boolean equals(Object object) {
			// Two keys are equal when brand id, emoticon id and frame name all match.
			// showMyFeelEmoticon uses it only through equals.
			if(object == null || !(object instanceof EmoticonKey)){
				return false;
			}

			EmoticonKey emoticonInfo = (EmoticonKey)object;

			if(emoticonInfo.serverBrandId == serverBrandId && emoticonInfo.serverEmoticonId == serverEmoticonId &&
					emoticonInfo.frameName.equals(frameName)){
				return true;
			}

			return false;
		}
	}


	/**
	 * 그리드 메뉴 아이템
	 */
	class MenuItem2{
		/**
		 * Item 0 uses imagePath and the others use iconResId. getView chooses by position, not by
		 * which field is set.
		 */
		String title;
		String imagePath;
		int iconResId;
		/**
		 * Written by updateBage and read by getView to show the dot.
		 */
		boolean showBadge = false;

		public MenuItem2(String title, int iconResId){
			this(title, null, iconResId, false);
		}

		public MenuItem2(String title, String imagePath){
			this(title, imagePath, 0, false);
		}

		public MenuItem2(String title, String imagePath, int iconResId, boolean showBadge){
			this.title = title;
			this.imagePath = imagePath;
			this.iconResId = iconResId;
			this.showBadge = showBadge;

		}


		public void setTitle(String title) {
			this.title = title;
		}


		public void setImagePath(String imagePath) {
			this.imagePath = imagePath;
		}


		public void setIconResId(int iconResId) {
			this.iconResId = iconResId;
		}

	}

	/**
	 * Renders menuItems into grid cells. Position 0 uses the profile layout with the nickname
	 * styled, and every other position uses the icon layout.
	 */
	class MenuGridAdapter extends BaseAdapter {

		private Context mContext;
		private LayoutInflater mInflater;
		private ArrayList<MenuItem2> mList;

		public MenuGridAdapter(Context context,ArrayList<MenuItem2> list) {
			mContext = context;
			mInflater = LayoutInflater.from(getActivity());
			mList = list;

		}

		@Override
		public int getCount() {

			// A null or empty list counts as zero cells.
			if(mList != null && mList.size() > 0){
				return mList.size();
			}

			return 0;
		}

		@Override
		public Object getItem(int position) {
			// getItem and getItemId return fixed values. Cell data is read straight from mList in
			// getView.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			Logger.d(TAG, "getView() "+position);
			// While the ad layout animates, a recycled cell is returned as is, without being
			// rebound to this position.
			if(convertView != null && ((HomeBaseActivity)getActivity()).isAdLayoutAnimating()){
				return convertView;
			}

			ViewHolder holder;
			View v = convertView;
			// New cells get a ViewHolder stored as the tag. Recycled cells reuse it, so lookups by
			// id happen once per cell.
			if (v == null) {
				v = mInflater.inflate(R.layout.list_item_home_my_page, parent, false);
				holder = new ViewHolder();
				LinearLayout contentLayout = (LinearLayout)v.findViewById(R.id.content_layout);
				holder.menuLayout = (FrameLayout)v.findViewById(R.id.menu_layout);
				holder.profileLayout = (FrameLayout)v.findViewById(R.id.profile_layout);
				holder.profileImg= (CircleOrRandomColorView) v.findViewById(R.id.profile_img);
				holder.menuIconImg = (ImageView)v.findViewById(R.id.menu_icon_img);
				holder.menuNameTxt = (TextView)v.findViewById(R.id.menu_name_txt);
				ImageView profileBadgeImg = (ImageView)v.findViewById(R.id.profile_badge_img);
				ImageView menuBadgeImg = (ImageView)v.findViewById(R.id.menu_badge_img);
				holder.badgeImg = (ImageView)v.findViewById(R.id.badge_img);

				v.setTag(holder);
			} else {
				holder = (ViewHolder) v.getTag();
			}

			MenuItem2 menuItem = mList.get(position);
			holder.menuNameTxt.setText(menuItem.title);

			if(position == 0){
				holder.profileLayout.setVisibility(View.VISIBLE);
				holder.menuLayout.setVisibility(View.GONE);
				holder.profileImg.updateProfile(menuItem.imagePath, mProfile.getNickname(), mProfile.getRandomColor());
				// Styling reads the text already set on the view, so it must follow setText.
				applyProfileNameSpan(holder.menuNameTxt);
				holder.menuNameTxt.setLineSpacing((float)6.0, (float)1.0);
			}else{
				holder.profileLayout.setVisibility(View.GONE);
				holder.menuLayout.setVisibility(View.VISIBLE);
				holder.menuIconImg.setBackgroundResource(menuItem.iconResId);
			}

			// Set on every bind, so a recycled cell does not keep another item's dot.
			holder.badgeImg.setVisibility(menuItem.showBadge ? View.VISIBLE : View.GONE);

			return v;
		}

		/**
		 * 프로필 메뉴 이름 중 닉네임 부분 강조
		 */
		private void applyProfileNameSpan(TextView menuNameTxt){
			String menuName = menuNameTxt.getText().toString();
			SpannableStringBuilder builder = new SpannableStringBuilder(menuName);
			// The styled range starts at character 6 for Korean and 8 otherwise and runs to the
			// end. A 14-character title in another locale gets color and size on characters 8 to
			// 13, while a title shorter than the start index makes setSpan throw.
			int startIndex = Utils.isKorean(getActivity()) ? 6 : 8;
			builder.setSpan(new ForegroundColorSpan(Utils.getColor(mContext, R.color.blue_txt_color)), startIndex, menuName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			builder.setSpan(new AbsoluteSizeSpan(getResources().getDimensionPixelSize(R.dimen.my_page_profile_name_txt_size)), startIndex, menuName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			menuNameTxt.setText(builder);
		}


		public class ViewHolder {
			FrameLayout menuLayout;
			FrameLayout profileLayout;
			CircleOrRandomColorView profileImg;
			ImageView menuIconImg;
			TextView menuNameTxt;
			ImageView badgeImg;

		}
	}

	@Override
	public <T> void onResponse(int requestCode, T response) {
		super.onResponse(requestCode, response);

		if(response instanceof AlbumHomeInfoRequestData){
			AlbumHomeInfoRequestData data = (AlbumHomeInfoRequestData)response;
			// Null result data leaves every view and the DB unchanged.
			if (data.getResultData() != null) {
				String nickname = data.getResultData().getNickname();
				int followingCnt = data.getResultData().getFollowingCount();
				int followerCnt = data.getResultData().getFollowerCount();
				int followerBadgeCount = data.getResultData().getFollowerBadgeCount();

				updateFollowTxt(followingCnt, followerCnt, followerBadgeCount);

				AlbumHome albumHome = data.getResultData().getAlbumHome();
				// The nickname from the response is copied onto the album home before it is
				// stored.
				if(albumHome != null){
					albumHome.setNickname(nickname);
				}

				// Adds when no album home is held, otherwise updates by member id. The field
				// itself is not set here; it changes in the AlbumHome branch of onChangedProcess
				// if the DB reports the change.
				if(this.albumHome == null){
					DBMgr.getInstance().addAlbumHome(albumHome);
				}else{
					DBMgr.getInstance().updateAlbumHome(albumHome, mProfile.getMemberId());
				}

				//DB update
				mProfile.setFollowerCount(followerCnt);
				mProfile.setFollowerBadgeCount(followerBadgeCount);
				// Saving the profile may return as a Profile update through onChangedProcess,
				// which redraws the page from it.
				DBMgr.getInstance().updateProfile(mProfile);
			}
		}
	}

	@Override
	public void onShowPage() {
		// At most one intro screen starts per call. MYPAGE2 comes first, and MYPAGE3 waits for a
		// later call once MYPAGE2 reports as shown.
		if(!AppDataManager.getInstance().isShownInitialInfo(InitialInfoView.Type.MYPAGE2)){
			((HomeActivity)getActivity()).startInitialInfoActivity(InitialInfoView.Type.MYPAGE2);
		}else if(!AppDataManager.getInstance().isShownInitialInfo(InitialInfoView.Type.MYPAGE3)){
			((HomeActivity)getActivity()).startInitialInfoActivity(InitialInfoView.Type.MYPAGE3);
		}

		// Online it asks the server. Offline it reloads album home from the DB only when none is
		// held.
		if(Utils.isEnableNetwork(getActivity())){
			requestAlbumHomeInfo(mProfile.getMemberId(), mProfile.getLastFollowerEnterTime());
		}else{
			if(albumHome == null){
				albumHome = DBMgr.getInstance().getAlbumHome(mProfile.getMemberId());
				updateAlbumTmpltTabItems();
			}

		}

	}

	private void requestAlbumHomeInfo(long memberId, long lastFollowerConfirmTime){
		Logger.d(TAG, "requestAlbumHomeInfo()");
		String lastFollowerConfirmTimeStr = null;
		// A zero or negative time is sent as "0"; otherwise DateUtils formats it.
		if(lastFollowerConfirmTime > 0){
			lastFollowerConfirmTimeStr = DateUtils.getDateTimeStrKorea(getActivity(), lastFollowerConfirmTime);
		}else{
			lastFollowerConfirmTimeStr = "0";
		}

		NetworkConstants.ServerConfig config = new NetworkConstants.ServerConfig();
		HeyUpApplication application = (HeyUpApplication)getActivity().getApplication();
		// The URL is stored against the request class name before the request is made, then
		// requestData is called with a new request object. When called from onShowPage, memberseq
		// and myMemberseq are the same member.
		HeyUpApplication.updateServerInfo(AlbumHomeInfoRequestData.class.getCanonicalName(), 
				0, config.ALBUM_HOME_INFO_URL + "?memberseq="+memberId+"&myMemberseq="+mProfile.getMemberId()+"&lastFollowerConfirmTime="+lastFollowerConfirmTimeStr);

		AlbumHomeInfoRequestData staffRequestData = new AlbumHomeInfoRequestData();
		requestData(staffRequestData);
	}


	private void resetFrameImage(ImageView imageView){
		// A null view is ignored. Otherwise FIT_XY stretches the image to the view bounds and the
		// padding is cleared.
		if(imageView == null){
			return;
		}
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		imageView.setPadding(0, 0, 0, 0);
	}


	private void addFollowingCount(int changedCount){
		// Adds a signed delta to the stored count; 10 plus -2 shows 8.
		followingCount += changedCount;
		followCountView.setCount(followingCount);
	}

}
