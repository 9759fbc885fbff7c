/*
 * Runs the four-tab home screen: a ViewPager of fragments switched by four tab buttons, with talk,
 * friend and my-page badges kept current by database change callbacks. On creation,
 * onAfterCreateView builds the pager adapter, lets handleLaunchIntent route launch extras (an
 * activity class to open, or a link type and values) to other screens, and then starts background
 * work in runStartupTasks; onNewIntent repeats the routing for each later intent. A room requested
 * by server id that is not yet stored locally is parked in pendingRoomServerId and opened once
 * onCompleteRoomListResponse finds it. The current more-dialog is held in dialogHelper, which
 * receives the dialog callbacks and is rebuilt from the saved bundle after recreation.
 */
package com.melralia.flashtalk;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.melralia.flashtalk.album.AlbumHomeActivity;
import com.melralia.flashtalk.constants.Constants;
import com.melralia.flashtalk.data.AppDataManager;
import com.melralia.flashtalk.data.BannerData;
import com.melralia.flashtalk.data.BaseData;
import com.melralia.flashtalk.data.FloatingSettingData;
import com.melralia.flashtalk.data.MemberData;
import com.melralia.flashtalk.data.NotifyBlockData;
import com.melralia.flashtalk.data.NotifySettingData;
import com.melralia.flashtalk.data.Profile;
import com.melralia.flashtalk.data.RoomData;
import com.melralia.flashtalk.data.RoomMemberData;
import com.melralia.flashtalk.data.VersionData;
import com.melralia.flashtalk.db.BaseDBConnector;
import com.melralia.flashtalk.db.DBMgr;
import com.melralia.flashtalk.fragment.HomeBaseFragment;
import com.melralia.flashtalk.fragment.HomeEmotionFriendFragment;
import com.melralia.flashtalk.fragment.HomeFriendFragment;
import com.melralia.flashtalk.fragment.HomeMyPageFragment;
import com.melralia.flashtalk.fragment.HomeRoomFragment;
import com.melralia.flashtalk.util.HeyUpUtil;
import com.melralia.flashtalk.util.HomeDialogHelper;
import com.melralia.flashtalk.util.LinkUtil;
import com.melralia.flashtalk.util.Logger;
import com.melralia.flashtalk.util.OSVersion;
import com.melralia.flashtalk.util.Utils;
import com.melralia.flashtalk.view.BadgeView;
import com.melralia.flashtalk.view.ViewPagerIndicator;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class HomeActivity extends HomeBaseActivity implements ViewPager.OnPageChangeListener, BaseDBConnector.OnDBChangeListener {

	/**
	 * Tab indices double as ViewPager page positions, so their order must match the order in which
	 * setAdapter adds the fragment classes and the cases in getScreenName.
	 */
	public static final int TAB_EMOTION = 0;
	public static final int TAB_ROOM    = 1;
	public static final int TAB_FRIEND  = 2;
	public static final int TAB_MY_PAGE = 3;

	private static final String logTag = HomeActivity.class.getSimpleName();

	private HomeFragmentAdapter pagerAdapter;
	private ViewPager viewPager;
	private ViewPagerIndicator viewPagerIndicator;
	
	private ImageButton tab1Button; // 감성친구
	private ImageButton tab2Button; // 대화방
	private ImageButton tab3Button; // 친구
	private ImageButton tab4Button; // 마이페이지
	
	private BadgeView talkBadgeView;
	private BadgeView friendBadgeView;
	private ImageView myPageBadgeImage;
	
	/**
	 * Sum of room badges for the current member, read again from the room database connector in
	 * initValue, onChangedProcess and refreshBadgeTalkCount.
	 */
	private int totalBadgeCount;
	
	/**
	 * Helper behind the more-dialog shown last; each new dialog replaces it, and the button and
	 * inflate callbacks below forward to it only while it is non-null.
	 */
	private HomeDialogHelper dialogHelper;

	/**
	 * Filled once by setAdapter; the adapter keeps a reference to this same list and uses its size
	 * as the page count.
	 */
	private ArrayList<Class<? extends Fragment>> fragmentClassList = new ArrayList<>();
	
	/**
	 * Server id of a room asked for before it existed in the local database; 0 means nothing is
	 * pending, and only onCompleteRoomListResponse clears it, once the room is found.
	 */
	private long pendingRoomServerId = 0;
	/**
	 * Taken from the launch intent's index extra (default 0); onPageSelected uses it only when the
	 * selected page's fragment is not cached yet.
	 */
	private int firstTabIndex = 0;


	/**
	 * Maps a page position to the name sent with screen reports; any position outside 0 to 3
	 * yields an empty string.
	 */
	private String getScreenName(int i) {
		String screenName = "";
		if(i==0){
			screenName = "홈_감성친구목록";
		}else if(i==1){
			screenName = "홈_대화방목록";
		}else if(i==2){
			screenName = "홈_친구목록";
		}else if(i==3){
			screenName = "홈_마이페이지";
		}
		return screenName;
	}

	/**
	 * 예약 받은 시간 설정관련 항목 적용처리
	 * 
	 * @param context
	 */
	private void applyNotifyBlockSetting(Context context) {
		Logger.d(logTag, "[khtggom] checkNotifyBlockTimeSetting()");

		NotifyBlockData notifyBlockData = AppDataManager.getInstance().getNotifyBlockData();

		// With no stored block data, or with blocking disabled, nothing is applied; otherwise the
		// stored start and end times are handed on.
		if (notifyBlockData == null) {
			return;
		}

		if (notifyBlockData.isEnable()) {
			HeyUpUtil.getInstance().setNotifyBlock(context, notifyBlockData.getStartTime(), notifyBlockData.getEndTime());
		}
	}


	/**
	 * Opens a chat room from intent extras after moving to the room tab. The icons are set
	 * directly because setCurrentItem to the page already shown does not fire onPageSelected. With
	 * a server_room_id extra the local room is looked up by server id for the current member; if
	 * it is missing, the id is parked and the method returns before opening or reporting anything.
	 */
	private void handleEmoticonRoomIntent(Intent data) {
		updateTabIcons(TAB_ROOM);
		viewPager.setCurrentItem(TAB_ROOM);

		boolean moveToPhotoEmoticon = data.getBooleanExtra("move_to_photo_emoticon", false);
		// Stays -1 when no room_id extra exists; startEmoticonRoomActivity adds room_id only when
		// it is positive, so the room then opens from the buddy list alone.
		long roomId = -1;
		ArrayList<RoomMemberData> buddyList = null;

		if (data.hasExtra("server_room_id")) {
			long serverRoomId = data.getLongExtra("server_room_id", -1);
			BaseData baseData = DBMgr.getInstance().getRoomDataWhereServerRoomId(mProfile.getMemberId(), serverRoomId);

			if (baseData == null) {
				// 대화방 목록 수신 후 onCompleteRoomListResponse()에서 진입한다.
				pendingRoomServerId = serverRoomId;
				return;
			} else {
				roomId = baseData.getId();
			}
		} else {
			roomId = data.getLongExtra("room_id", -1);
			buddyList = data.getParcelableArrayListExtra("room_member_data_list");
		}

		startEmoticonRoomActivity(roomId, buddyList, moveToPhotoEmoticon);

		// Runs only after a room was actually opened; the parked path reports later from
		// onCompleteRoomListResponse instead.
		reportNotificationSource(data);
	}


	private void handleLaunchIntent(boolean isOnNewIntent) {
		// A restored activity skips routing so the saved screen is kept; onNewIntent clears
		// mSavedInstanceState first so each new intent is still routed.
		if (mSavedInstanceState != null) {
			Logger.d(logTag, "When activity restore is return.");
			return;
		}

		Intent data = getIntent();
		if (data.hasExtra("launch_activity_class")) {
			Class<?> launchActivityClass = (Class<?>) data.getSerializableExtra("launch_activity_class");
			// Each handled extra is removed from the intent so a later call on the same intent
			// does not open the screen a second time. launch_activity_class wins over link_type
			// when both are present.
			data.removeExtra("launch_activity_class");

			Logger.d(logTag, "kht moveActivity() launchActivityClass: " + launchActivityClass);

			if (launchActivityClass == null) {
				return;
			}

			// Chat rooms get special handling because the room may have to be resolved by server
			// id; any other class is started directly.
			if (launchActivityClass == EmoticonRoomActivity.class) {
				handleEmoticonRoomIntent(data);
			} else {
				Intent launchIntent = new Intent(this, launchActivityClass);
				// Only extras that are present are copied, so the target activity falls back to
				// its own defaults for the missing ones.
				if (data.hasExtra("pager_position")) {
					launchIntent.putExtra("pager_position", data.getIntExtra("pager_position", 0));
				}
				if (data.hasExtra("server_brand_id")) {
					launchIntent.putExtra("server_brand_id", data.getLongExtra("server_brand_id", -1));
				}
				if (data.hasExtra("server_emoticon_id")) {
					launchIntent.putExtra("server_emoticon_id", data.getLongExtra("server_emoticon_id", -1));
				}
				startActivityForResult(launchIntent, 999);
			}
		} else if (data.hasExtra("link_type")) {
			String linkType = data.getStringExtra("link_type");
			String linkValue = data.getStringExtra("link_value");
			String linkValue2 = data.getStringExtra("link_value2");
			String linkValue3 = data.getStringExtra("link_value3");
			data.removeExtra("link_type");
			data.removeExtra("link_value");
			data.removeExtra("link_value2");
			data.removeExtra("link_value3");

			Logger.d(logTag, "kht onCreate() linkType: " + linkType + " , linkValue: " + linkValue + " , linkValue2: " + linkValue2 + " , linkValue3: " + linkValue3);

			// A newer link replaces whatever dialog is on screen; on the first launch nothing has
			// been shown yet, so nothing is dismissed.
			if(isOnNewIntent && dialogHelper != null){
				dialogHelper.dismissDialog();
			}

			// Branches that return handle the link completely here; the emotion branch, and the
			// album branch when memberId is -1, fall through to LinkUtil.moveToLink as well, as
			// does any other link type.
			if(Utils.getString(linkType).equals("emotion")){
				setCurrentTab(HomeActivity.TAB_EMOTION);
				if(isOnNewIntent){
					// getFragment returns null until the adapter has created page 0, so this
					// refresh depends on the page already existing, which holds on a new intent to
					// a running activity.
					HomeEmotionFriendFragment fragment = (HomeEmotionFriendFragment)pagerAdapter.getFragment(0);
					fragment.refreshEmotionList();					
				}				
			} else if(Utils.getString(linkType).equals("albumHome") || Utils.getString(linkType).equals("album")){
				// The code treats -1 from Utils.getLong as no value. For example, link_value 42
				// with link_value2 and link_value3 unusable opens the album home of member 42
				// without album_tmplt_seq or album_seq extras.
				long memberId = Utils.getLong(linkValue);
				long album_tmplt_seq = Utils.getLong(linkValue2);
				long album_seq = Utils.getLong(linkValue3);				

				if(memberId != -1){					
					Intent intent = new Intent(this, AlbumHomeActivity.class);
					intent.putExtra("member_id", memberId);
					if (album_tmplt_seq != -1) {
						intent.putExtra("album_tmplt_seq", Utils.getLong(linkValue2));
					}
					if (album_seq != -1) {
						intent.putExtra("album_seq", Utils.getLong(linkValue3));
					}
					startActivityForResult(intent, 999);
					return;
				}
			} else if(Utils.getString(linkType).equals("edit_my_feeling")){
				startMyFeelingEditActivity(1);
				return;
			} else if(Utils.getString(linkType).equals("contact")){				
				// The filtered number is used to look up matching friends of the current member.
				String phoneNumber = HeyUpUtil.filteringPhoneNumber(linkValue);
				ArrayList<MemberData> memberDataArrayList = DBMgr.getInstance().getFriendList(phoneNumber, mProfile.getMemberId());

				if (Utils.isEmpty(memberDataArrayList)) {
					Logger.d(logTag, "Friend data that used the cellnumber not exist.");
					// The dialog is tagged "invite"; onEtcButtonClick starts InviteActivity when
					// button index 0 is pressed for that tag.
					showDialog(
							new int[] {R.string.not_exist_friend_from_other_app_txt, R.string.not_exist_friend_from_other_app_txt2}, 
							new int[] {R.string.invite_txt, R.string.ok_txt}, 
							"invite");
				} else {
					// Exactly one match opens a one-to-one room directly, built from that friend;
					// two or more matches let the user pick through a SelectTalkBuddy dialog.
					if (memberDataArrayList.size() == 1) {
						ArrayList<RoomMemberData> roomMemberDataArrayList = new ArrayList<RoomMemberData>();
						RoomMemberData roomMemberData = RoomMemberData.createRoomMemberData(memberDataArrayList.get(0), mProfile.getMemberId(), 0);
						roomMemberDataArrayList.add(roomMemberData);
						startEmoticonRoomActivity(roomMemberDataArrayList);
					} else {
						dialogHelper = new HomeDialogHelper(HomeActivity.this, Constants.HomeDialogType.SelectTalkBuddy, null);
						dialogHelper.setMemberDataList(memberDataArrayList);
						dialogHelper.showMoreDialog();
					}
				}
				return;
			}

			LinkUtil.moveToLink(this, linkType, linkValue, linkValue2, linkValue3);						
		}
	}

	private void runStartupTasks() {
		// Starts the payment check, then the first contact sync, then, only while the version flag
		// is unset, sends the contact sync value to the server.
		HeyUpUtil.startHeyUpSyncService(this, "action_payment_check");
		// 첫연락처 동기화 입력
		startFirstContactSync();
		
		// 9.2 이상버전에서 서버에 연락처 동기화 서버에 sync값 호출
		if(!AppDataManager.getInstance().isExecutedVersion92()){
			HeyUpUtil.startHeyUpSyncService(this, "action_send_conatct_sync_value_to_server");
		}

		// The market purchase check and the notify block setting are applied only when
		// OSVersion.isAfterO() holds; the notify block also needs a logged-in user.
		if (OSVersion.isAfterO()) {
			String marketType = AppDataManager.getInstance().getMarketType();
			if (marketType.equals("oneStore")) {
				HeyUpUtil.startCheckSendPurchaseToOnstore(this);
			}
			
			if (AppDataManager.getInstance().isLogin()) {
				applyNotifyBlockSetting(this);
			}			
		}		
	}

	/**
	 * The room button uses the home_tap_3 images and the friend button the home_tap_2 images, so
	 * the drawable numbers do not follow the tab order. A position outside 0 to 3 leaves every
	 * icon as it was.
	 */
	private void updateTabIcons(int position) {
		switch (position) {
		case TAB_EMOTION:
			tab1Button.setImageResource(R.drawable.home_tap_1_on);
			tab2Button.setImageResource(R.drawable.home_tap_3_off);
			tab3Button.setImageResource(R.drawable.home_tap_2_off);
			tab4Button.setImageResource(R.drawable.home_tap_4_off);
			break;
		case TAB_ROOM:
			tab1Button.setImageResource(R.drawable.home_tap_1_off);
			tab2Button.setImageResource(R.drawable.home_tap_3_on);
			tab3Button.setImageResource(R.drawable.home_tap_2_off);
			tab4Button.setImageResource(R.drawable.home_tap_4_off);
			break;
		case TAB_FRIEND:
			tab1Button.setImageResource(R.drawable.home_tap_1_off);
			tab2Button.setImageResource(R.drawable.home_tap_3_off);
			tab3Button.setImageResource(R.drawable.home_tap_2_on);
			tab4Button.setImageResource(R.drawable.home_tap_4_off);
			break;
		case TAB_MY_PAGE:
			tab1Button.setImageResource(R.drawable.home_tap_1_off);
			tab2Button.setImageResource(R.drawable.home_tap_3_off);
			tab3Button.setImageResource(R.drawable.home_tap_2_off);
			tab4Button.setImageResource(R.drawable.home_tap_4_on);
			break;
		}
	}

	private void reportNotificationSource(Intent data) {
		// Does nothing unless at least one notification extra exists; if both flags are true, both
		// event reports are sent.
		if (data == null || (!data.hasExtra("from_floating_notification") && !data.hasExtra("from_talk_notification"))) {
			return;
		}

		boolean isFromTalkNotification = data.getBooleanExtra("from_talk_notification", false);
		boolean isFromFloatingNotification = data.getBooleanExtra("from_floating_notification", false);

		Logger.d(logTag, "isFromFloatingNotification: " + isFromFloatingNotification + " , isFromTalkNotification: " + isFromTalkNotification);

		if (isFromTalkNotification) {
			sendEventReport("대화방", "대화알림_대화방");
		}
		if (isFromFloatingNotification) {
			sendEventReport("대화방", "캐릭터알림_대화방");
		}
	}

	/**
	 * Called once from onAfterCreateView; a second call would append the four classes again and
	 * double getCount.
	 */
	private void setAdapter() {
		fragmentClassList.add(HomeEmotionFriendFragment.class);
		fragmentClassList.add(HomeRoomFragment.class);
		fragmentClassList.add(HomeFriendFragment.class);
		fragmentClassList.add(HomeMyPageFragment.class);
		
		pagerAdapter = new HomeFragmentAdapter(getSupportFragmentManager(), this, fragmentClassList);
		viewPager.setAdapter(pagerAdapter);
	}

	/**
	 * Stores the current time as the tab's visit time for the member. Only when the database
	 * reports at least one updated row does it return true, and for the friend tab it then also
	 * copies the time into the profile and clears the friend badge. onPageSelected ignores the
	 * return value.
	 */
	private boolean markTabVisited(int tab) {
		long currentTime = Calendar.getInstance().getTimeInMillis();
		long memberId = mProfile.getMemberId();

		if (DBMgr.getInstance().updateHomeTabTime(tab, currentTime, memberId) > 0) {
			if (tab == TAB_FRIEND) {
				mProfile.setLastHomeFriendTabTime(currentTime);
				updateBadageFriendCount(0);
			}

			return true;
		}

		return false;
	}
	
	private void startInviteActivity() {
		Intent intent = new Intent(this, InviteActivity.class);
		startActivityForResult(intent, Constants.RequestCode.INVITE_FRIEND);
	}

	@Override
	protected int getContentLayoutId() {
		return R.layout.activity_home;
	}

	public int getCurrentPagerPosition() {
		// Returns -1 before initView has bound the pager.
		return viewPager == null ? -1 : viewPager.getCurrentItem();
	}
	
	/**
	 * Tapping the tab already shown scrolls its list to the top instead; switching goes through
	 * the pager, so onPageSelected updates the icons and sends the report.
	 */
	private void setCurrentTab(int tab) {
		if (viewPager.getCurrentItem() != tab) {
			viewPager.setCurrentItem(tab, true);
		} else {
			HomeBaseFragment fragment = (HomeBaseFragment) pagerAdapter.getFragment(tab);
			if (fragment != null) {
				fragment.setListScrollToTop();
			}
		}
	}

	@Override
	protected void initListener() {
		super.initListener();

		// All four tab buttons go to this activity's onClick, which maps the view id to a tab.
		tab1Button.setOnClickListener(this);
		tab2Button.setOnClickListener(this);
		tab3Button.setOnClickListener(this);
		tab4Button.setOnClickListener(this);
	}

	@Override
	protected void initValue() {
		super.initValue();

		Intent intent = getIntent();
		// Read before the badge total so onPageSelected has a fallback position.
		firstTabIndex = intent.getIntExtra("index", 0);

		totalBadgeCount = DBMgr.getInstance().getDBConnector().getRoomDBConnector().getTotalBadgeCount(mProfile.getMemberId());
		Logger.d(logTag, "initValue() First tab index: " + firstTabIndex);
		Logger.d(logTag, "initValue() TotalBadgeCount: " + totalBadgeCount);

		// A dialog is rebuilt only when both its type and its selected data were saved, so one
		// opened with null data, such as the EmotionFriendMore dialog, is not restored.
		if (mSavedInstanceState != null) {
			Constants.HomeDialogType homeDialogType = (Constants.HomeDialogType) mSavedInstanceState.getSerializable("dialog_type");
			BaseData baseData = mSavedInstanceState.getParcelable("selected_data");

			if (homeDialogType != null && baseData != null) {
				// If construction throws, the stack trace is printed and dialogHelper stays as it
				// was, null on a fresh restore.
				try {
					Logger.d(logTag, "onRestoreInstanceState() type: " + homeDialogType + " , selectedBaseData: " + baseData);
					dialogHelper = new HomeDialogHelper(HomeActivity.this, homeDialogType, baseData);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	protected void initView() {
		super.initView();

		tab1Button = (ImageButton) findViewById(R.id.tab1_btn);
		tab2Button = (ImageButton) findViewById(R.id.tab2_btn);
		tab3Button = (ImageButton) findViewById(R.id.tab3_btn);
		tab4Button = (ImageButton) findViewById(R.id.tab4_btn);
		
		talkBadgeView     = (BadgeView) findViewById(R.id.badge_talk);
		friendBadgeView   = (BadgeView) findViewById(R.id.badge_friend);
		myPageBadgeImage   = (ImageView) findViewById(R.id.badge_my_page_img);

		viewPager = (ViewPager) findViewById(R.id.view_pager);
		// A limit of 4 keeps every page alive, since each page has at most three neighbours, so a
		// fragment stays in the adapter cache once it has been created.
		viewPager.setOffscreenPageLimit(4);

		viewPagerIndicator = (ViewPagerIndicator) findViewById(R.id.view_pager_indicator);
		viewPagerIndicator.setOneStepDimen(getResources().getDimensionPixelSize(R.dimen.home_tab_width));
		viewPagerIndicator.setViewPager(viewPager, this);

		// Badges show the totalBadgeCount field and the profile's last-visit times as they stand
		// at this point.
		updateBadgeTalkCount();
		updateBadgeMyPage();
	}
	
	private void updateBadgeTalkCount() {
		talkBadgeView.setBadgeCount(totalBadgeCount);
	}	

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A logout or member-leave result from any child screen returns to the splash screen and
		// closes home, skipping super and the request code checks below.
		if (resultCode == Constants.ResultCode.LOG_OUT || resultCode == Constants.ResultCode.MEMBER_LEAVE) {
			startSplashActivity();
			finish();
		} else {
			super.onActivityResult(requestCode, resultCode, data);
			Logger.d(logTag, "requestCode: " + requestCode + " , resultCode: " + resultCode);

			if (requestCode == Constants.RequestCode.PROFILE) {
				// Any screen started with the PROFILE code that returns SHOW_FLOATING closes the
				// home screen too.
				if (resultCode == Constants.ResultCode.SHOW_FLOATING) {
					finish();
				}
			} else if (requestCode == Constants.RequestCode.ROOM_INFO_EDIT) {
				if (resultCode == RESULT_OK) {					
					String roomName = data.getStringExtra("room_name");
					String roomImagePath = data.getStringExtra("room_image_path");
					Logger.d(logTag, "selectedName: " +  roomName + " , selectedImagePath: " + roomImagePath);

					// The new room name and image path are pushed into the room fragment only if
					// that page has been created and is a HomeRoomFragment.
					Fragment fragment = pagerAdapter.getFragment(TAB_ROOM);
					if(fragment instanceof HomeRoomFragment){
						HomeRoomFragment homeRoomFragment = (HomeRoomFragment) fragment;
						// 변경된 프로필명,이미지경로를 화면에 반영한다.
						homeRoomFragment.setChangeRoomNameAndImagePath(roomName, roomImagePath);
					}
				}

			} else if (requestCode == Constants.RequestCode.SETTING) {

				// Returning from settings makes the emotion tab check its plus friend state again,
				// if that page exists.
				Fragment fragment = pagerAdapter.getFragment(TAB_EMOTION);
				if(fragment instanceof HomeEmotionFriendFragment){
					HomeEmotionFriendFragment homeEmotionFriendFragment = (HomeEmotionFriendFragment) fragment;
					homeEmotionFriendFragment.checkPlusFriendState();
				}
			}
		}
	}

	@Override
	protected void onAfterCreateView() {
		// The intent is marked before routing so later readers of this intent can tell it reached
		// home.
		getIntent().putExtra("this_is_homeactivity", true);
		overridePendingTransition(R.anim.fade_in, 0);

		// The adapter must exist before handleLaunchIntent, which may call
		// pagerAdapter.getFragment or setCurrentTab. Tab 0 icons and the tab 0 screen report are
		// set here because the first page shown does not fire onPageSelected.
		setAdapter();

		updateTabIcons(0);		
		handleLaunchIntent(false);
		runStartupTasks();
		sendScreenReport(getScreenName(0));
	}

	@Override
	public void onBackPressed() {
		// Back from any other tab first returns to tab 0; only on tab 0 does it leave the
		// activity.
		if(viewPager.getCurrentItem() != 0){
			viewPager.setCurrentItem(0, true);
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onChangedProcess(BaseDBConnector.NotifyType notifyType, BaseData data) {
		super.onChangedProcess(notifyType, data);

		// A room badge or update change recounts the total and pushes it to both the talk badge
		// and Utils.updateTotalBadgeCount.
		if (data instanceof RoomData) {
			if (notifyType == BaseDBConnector.NotifyType.UpdateBadgeCount || notifyType == BaseDBConnector.NotifyType.Update) {
				totalBadgeCount = DBMgr.getInstance().getDBConnector().getRoomDBConnector().getTotalBadgeCount(mProfile.getMemberId());
				updateBadgeTalkCount();
				Utils.updateTotalBadgeCount(this, totalBadgeCount);
			}
		} else if (data instanceof NotifySettingData || data instanceof FloatingSettingData) {
			// Notify or floating setting updates refresh the dialog's notify state only while a
			// dialog helper exists.
			if (notifyType == BaseDBConnector.NotifyType.Update && dialogHelper != null) {
				dialogHelper.updateAllNotifyState();
			}
		} else if (data instanceof Profile) {
			// A profile change reloads mProfile from AppDataManager before the contact sync
			// setting is applied again.
			mProfile = AppDataManager.getInstance().refreshProfile();
			updateContactSyncSetting();
		}
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);

		int currentTab;

		// Ids other than the four tab buttons are left to super.onClick.
		switch (view.getId()) {
		case R.id.tab1_btn:
			currentTab = 0;			
			break;
		case R.id.tab2_btn:
			currentTab = 1;			
			break;
		case R.id.tab3_btn:
			currentTab = 2;
			break;
		case R.id.tab4_btn:
			currentTab = 3;
			break;
		default:
			return;
		}
		
		setCurrentTab(currentTab);
	}

	@Override
	public void onCompleteInflateCustomDialog(View customView, DialogFragment dialogFragment) {
		super.onCompleteInflateCustomDialog(customView, dialogFragment);
		Logger.d(logTag, "onCompleteInflateCustomDialog() ");

		if (dialogHelper != null) {
			// The custom dialog view is handed to the current helper so it can fill it for its
			// dialog type.
			dialogHelper.onCompleteInflateCustomDialog(customView, dialogFragment);
		}
	}

	public void onCompleteRoomListResponse() {
		Logger.d(logTag, "onCompleteRoomListResponse()");

		// If the parked room is still missing, the id stays pending for the next call. Clearing it
		// before opening the room stops a later call from opening the same room again.
		if (pendingRoomServerId > 0) {
			BaseData baseData = DBMgr.getInstance().getRoomDataWhereServerRoomId(mProfile.getMemberId(), pendingRoomServerId);

			if (baseData != null) {
				pendingRoomServerId = 0;
				startEmoticonRoomActivity(baseData.getId());
				// Reports from the current intent, the one that carried the server room id unless
				// a newer one has been set since.
				reportNotificationSource(getIntent());
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Logger.d(logTag, "khtt onDestroy()");

		// Emoticons are shown again and, when isNeedSync accepts the profile's last sync time and
		// contact sync flag, a contact sync is started as the activity goes away.
		HeyUpUtil.getInstance().showAllEmoticon(this);

		if (HeyUpUtil.isNeedSync(this, mProfile.getLastSyncTime(), mProfile.isEnableContactSync())) {
			HeyUpUtil.getInstance().startHeyUpContactSyncService(this, false);
		}
	}

	@Override
	public void onEtcButtonClick(int btnIndex, DialogFragment dialogFragment) {
		super.onEtcButtonClick(btnIndex, dialogFragment);

		// For the "invite" dialog only button 0 does anything here; every other dialog is
		// forwarded to the helper.
		if ("invite".equals(dialogFragment.getTag())) {
			if (btnIndex == 0) {
				startInviteActivity();
			}
		} else {
			if (dialogHelper != null) {
				dialogHelper.onEtcButtonClick(btnIndex, dialogFragment);
			}
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		Logger.d(logTag, "kht onNewIntent()");

		// Clearing the saved state and replacing the intent lets handleLaunchIntent route the new
		// extras; startFirstContactSync and onCompleteRoomListResponse also read this new intent
		// later.
		mSavedInstanceState = null;
		setIntent(intent);
		handleLaunchIntent(true);
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int position) {
		Logger.d(logTag, "kht onPageSelected() " + position);
		
		// If the page's fragment is not cached yet, position is swapped for firstTabIndex, which
		// then drives the icons, visit marking and screen report.
		HomeBaseFragment fragment = (HomeBaseFragment) pagerAdapter.getFragment(position);
		if (fragment == null) {
			position = firstTabIndex;
		}

		if (fragment != null) {
			fragment.onShowPage();
		}

		updateTabIcons(position);

		// Only the friend and my-page tabs record a visit time.
		if (position == TAB_FRIEND || position == TAB_MY_PAGE) {
			markTabVisited(position);
		}
				
		sendScreenReport(getScreenName(position));
	}

	@Override
	public void onPositiveButtonClick(View customView, DialogFragment dialogFragment) {
		super.onPositiveButtonClick(customView, dialogFragment);

		if (dialogHelper != null) {
			dialogHelper.onPositiveButtonClick(customView, dialogFragment);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		Logger.d(logTag, "onSaveInstanceState() " + getCurrentPagerPosition());

		// The saved type and selected data are read back in initValue to rebuild the helper.
		if (dialogHelper != null) {
			outState.putSerializable("dialog_type", dialogHelper.getDialogType());
			outState.putParcelable("selected_data", dialogHelper.getSelectedData());
		}
	}

	/**
	 * Same recount as the room branch of onChangedProcess, for callers outside the database
	 * callback.
	 */
	public void refreshBadgeTalkCount() {
		Logger.d(logTag, "refreshBadgeTalkCount()");
		totalBadgeCount = DBMgr.getInstance().getDBConnector().getRoomDBConnector().getTotalBadgeCount(mProfile.getMemberId());
		updateBadgeTalkCount();
		Utils.updateTotalBadgeCount(this, totalBadgeCount);
	}

	@Override
	protected void registerDBListener() {
		super.registerDBListener();

		// Changes from these five listeners arrive in onChangedProcess.
		DBMgr.getInstance().registerRoomListener(this);
		DBMgr.getInstance().registerTalkListener(this);
		DBMgr.getInstance().registerFloatingSettingListener(this);
		DBMgr.getInstance().registerNotifySettingListener(this);
		DBMgr.getInstance().registerProfileListener(this);
	}

	public void showBadgeMyPage(boolean show) {
		// GONE rather than INVISIBLE, so the hidden badge takes no space.
		myPageBadgeImage.setVisibility((show == true) ? View.VISIBLE : View.GONE);
	}

	public void showEmotionFriendMore() {
		// This dialog has no selected data, so initValue will not rebuild it after recreation.
		dialogHelper = new HomeDialogHelper(HomeActivity.this, Constants.HomeDialogType.EmotionFriendMore, null);
		dialogHelper.showMoreDialog();
	}

	@Override
	public void showMoreDialog(BaseData baseData) {
		Logger.d(logTag, "showMoreDialog() ");

		// The type follows the data's class; for MemberData, coming from the emotion tab gives
		// EmotionFriend, from the friend tab FriendProfile, and from anywhere else
		// NoFriendProfile. isMy is true when the member is the current user, or for a room when
		// isTalkWithMe holds.
		Constants.HomeDialogType type = null;
		boolean isMy = false;

		if (baseData instanceof MemberData) {
			MemberData memberData = (MemberData) baseData;

			if (mProfile.getMemberId() == memberData.getMemberId()) {
				isMy = true;
			}

			if (memberData.getFromHomeTabIndex() == TAB_EMOTION) {
				type = Constants.HomeDialogType.EmotionFriend;
			} else if (memberData.getFromHomeTabIndex() == TAB_FRIEND) {
				type = Constants.HomeDialogType.FriendProfile;
			} else {
				type = Constants.HomeDialogType.NoFriendProfile;
			}
		} else if (baseData instanceof RoomData) {
			RoomData roomData = (RoomData) baseData;
			isMy = roomData.isTalkWithMe();

			type = Constants.HomeDialogType.Room;
		} else if (baseData instanceof BannerData) {
			type = Constants.HomeDialogType.MainPopup;
		} else if(baseData instanceof VersionData) {
			type = Constants.HomeDialogType.MainVersionPopup;
		}

		// Data of any other class opens nothing and leaves the existing helper in place.
		if (type == null) {
			return;
		}

		dialogHelper = new HomeDialogHelper(HomeActivity.this, type, baseData);
		dialogHelper.setIsMy(isMy);
		dialogHelper.showMoreDialog();
	}

	public void startEmoticonRoomActivity(long roomId) {
		// Negative ids are logged and dropped; 0 passes on but gets no room_id extra, since the
		// three-argument method adds it only when it is positive.
		if (roomId < 0) {
			Logger.e(logTag, "startEmoticonRoomActivity, room id is invalid~");
		} else {
			startEmoticonRoomActivity(roomId, null, false);
		}
	}

	public void startEmoticonRoomActivity(long roomId, ArrayList<RoomMemberData> buddyList, boolean movePhotoEmoticon) {
		Intent intent = new Intent(HomeActivity.this, EmoticonRoomActivity.class);
		// CLEAR_TOP with SINGLE_TOP makes an existing room activity in the task receive the intent
		// instead of a new one being stacked.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.putExtra("talk_room_view_mode", Constants.RoomViewMode.ListMode);
		intent.putExtra("move_to_photo_emoticon", movePhotoEmoticon);
		
		// room_id is added only when positive and the member list only when it is non-empty, so a
		// call can name a room, a list, or both.
		if (roomId > 0) {
			intent.putExtra("room_id", roomId);
		}
		if(!Utils.isEmpty(buddyList)) {
			intent.putExtra("room_member_data_list", buddyList);
		}
		
		startActivityForResult(intent, 999);
	}

	public void startEmoticonRoomActivity(ArrayList<RoomMemberData> buddyList) {
		// A null or empty list is logged and ignored; otherwise a room id of -1 makes the room
		// open from the list alone.
		if (Utils.isEmpty(buddyList)) {
			Logger.e(logTag, "startEmoticonRoomActivity, buddyList is null or empty~");
		} else {
			startEmoticonRoomActivity(-1, buddyList, false);
		}
	}

	/**
	 * 첫연락처 연동을 진행해야하는지 확인하고, 실행한다.
	 */
	public void startFirstContactSync() {
		Logger.d(logTag, "startFirstContactSync()");
		
		// The extra is removed after the first check, so the sync runs at most once per intent,
		// and only when the first-login flag is true and contact sync is enabled.
		if (getIntent().hasExtra("is_first_login")) {
			boolean isFirstLogin = getIntent().getBooleanExtra("is_first_login", false);
			Logger.d(logTag, "kht Is first Login ---> " + isFirstLogin);
			
			if (isFirstLogin && mProfile.isEnableContactSync()) {
				HeyUpUtil.getInstance().startHeyUpContactSyncService(this, false);
			}
			
			getIntent().removeExtra("is_first_login");
		}
	}

	/**
	 * Keeps its own position-to-fragment cache because FragmentPagerAdapter calls getItem only
	 * when no fragment is attached yet; after recreation the restored fragments are reattached
	 * without getItem, so restoreState refills the cache from saved state.
	 */
	class HomeFragmentAdapter extends FragmentPagerAdapter {

		private SparseArray<Fragment> fragmentCache = null;
		
		private Context context;
		private FragmentManager fragmentManager;
		private List<Class<? extends Fragment>> fragmentClasses;

		public HomeFragmentAdapter(FragmentManager fragmentManager, Context context, List<Class<? extends Fragment>> entries) {
			super(fragmentManager);

			this.context = context;
			this.fragmentManager = fragmentManager;
			fragmentClasses = entries;
			fragmentCache = new SparseArray<Fragment>();
		}

		@Override
		public int getCount() {
			return fragmentClasses.size();
		}

		public Fragment getFragment(int position) {			
			// Returns null for any position whose fragment has been neither created nor restored.
			if (fragmentCache != null && fragmentCache.indexOfKey(position) >= 0) {
				return fragmentCache.get(position);
			}

			return null;
		}

		@Override
		public Fragment getItem(int position) {
			// Builds the fragment by class name with no arguments and caches it under its
			// position, replacing any older entry.
			Fragment fragment = Fragment.instantiate(context, fragmentClasses.get(position).getName());
			fragmentCache.put(position, fragment);

			return fragment;
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
			// Reads back the Bundle written by saveState; each key "fragment" plus a position, for
			// example "fragment2", is parsed back to position 2 and its fragment fetched from the
			// manager.
			super.restoreState(state, loader);

			Bundle bundle = (Bundle) state;
			Iterable<String> keys = bundle.keySet();

			for (String key : keys) {
				if (key.startsWith("fragment")) {
					int i = Integer.parseInt(key.substring("fragment".length()));
					Fragment f = fragmentManager.getFragment(bundle, key);
					fragmentCache.put(i, f);
				}
			}
		}

		@Override
		public Parcelable saveState() {
			// Falls back to an empty bundle when super returns none, so the cached fragments are
			// always saved.
			Bundle bundle = (Bundle) super.saveState();

			if (bundle == null) {
				bundle = new Bundle();
			}

			int i = 0;
			int key_index = 0;
			for (i = 0; i < fragmentCache.size(); i++) {
				key_index = fragmentCache.keyAt(i);
				Fragment fragment = fragmentCache.get(key_index);
				// Stored under the same "fragment" plus position key that restoreState parses.
				fragmentManager.putFragment(bundle, "fragment" + key_index, fragment);
			}

			return bundle;
		}
	}
	
	public void updateBadageFriendCount(int newFriendCount){
		// Sets the shown count directly; markTabVisited passes 0 to clear it.
		friendBadgeView.setBadgeCount(newFriendCount);
	}

	public void updateBadgeMyPage() {
		// Each flag compares a stored recent date with the matching last-enter time in the
		// profile; for example, a notice date of 200 against a last notice visit of 150 turns the
		// badge on.
		boolean existInviteNew = AppDataManager.getInstance().getRecentRegisteredDate() > mProfile.getLastInviteEnterTime();
		boolean existNoticeNew = AppDataManager.getInstance().getRecentNoticeInfoDate() > mProfile.getLastNoticeEnterTime();
		boolean existVersionNew = AppDataManager.getInstance().getRecentVersionInfoDate() > mProfile.getLastVersionEnterTime();
		boolean existStoreNew = AppDataManager.getInstance().getRecentStoreContentsDate() > mProfile.getLastStoreEnterTime();

		if (existInviteNew || existNoticeNew || existVersionNew || existStoreNew) {
			showBadgeMyPage(true);
		} else {
			showBadgeMyPage(false);
		}
	}

	@Override
	protected void unregisterDBListener() {
		// Removes the listeners added in registerDBListener.
		super.unregisterDBListener();

		DBMgr.getInstance().unregisterFloatingSettingListener(this);
		DBMgr.getInstance().unregisterRoomListener(this);
		DBMgr.getInstance().unregisterTalkListener(this);
		DBMgr.getInstance().unregisterFloatingSettingListener(this);
		DBMgr.getInstance().unregisterNotifySettingListener(this);
		DBMgr.getInstance().unregisterProfileListener(this);
	}

	public void startProfileActivity(long memberId, int fromHomeTabIndex, String whereFrom) {
		 Intent intent = new Intent(HomeActivity.this, ProfileActivity.class);
		 // where_from is added only when non-empty; the PROFILE request code means a SHOW_FLOATING
		 // result closes home.
		 intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		 intent.putExtra("member_id", memberId);
		 intent.putExtra("from_home_tab_index", fromHomeTabIndex);

		if(!TextUtils.isEmpty(whereFrom)){
			intent.putExtra("where_from", whereFrom);
		}

		 startActivityForResult(intent, Constants.RequestCode.PROFILE);
	}

	// 플친 프로파일
	public void startProfileActivityForPlusFriend(int plusFriendImgId) {
		// Shares the PROFILE request code, so the same result handling in onActivityResult
		// applies.
		Intent intent = new Intent(HomeActivity.this, ProfileActivityForPlusFriend.class);
		intent.putExtra("plus_friend_img_id", plusFriendImgId);
		startActivityForResult(intent, Constants.RequestCode.PROFILE);
	}

	public void startMyFeelingEditActivity(int nPager){
		Intent intent = new Intent(HomeActivity.this, MyFeelEditActivity.class);
		// The edit_my_feeling link opens this screen with pager position 1.
		intent.putExtra("pager_position", nPager);
		startActivityForResult(intent, 999);
	}

	public void startRoomProfileEditActivity(RoomData roomData, String roomName, String roomImagePath, String roomRandomColor, ArrayList<RoomMemberData> roomMemberDataList) {
		// The result comes back under ROOM_INFO_EDIT, where onActivityResult passes the new name
		// and image path to the room fragment; roomData must be non-null because isGroup is read
		// from it.
		Intent intent = new Intent(HomeActivity.this, RoomProfileEditActivity.class);
		intent.putExtra("room_data", roomData);
		intent.putExtra("room_name", roomName);
		intent.putExtra("room_image_path", roomImagePath);
		intent.putExtra("room_random_color", roomRandomColor);
		intent.putExtra("room_member_data_list", roomMemberDataList);
		intent.putExtra("is_group_room", roomData.isGroup());
		startActivityForResult(intent, Constants.RequestCode.ROOM_INFO_EDIT);
	}
}
