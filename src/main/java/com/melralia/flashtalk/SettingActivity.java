/*
 * Builds and runs the settings screen: eight titled groups of rows come from parallel resource
 * tables and become GroupItem and SettingItem lists. An inner expandable-list adapter renders
 * those lists with every group expanded, an ad header and a terms footer. Row taps are routed by
 * group and child position to other screens, a logout dialog, or a password or email flow. Toggle
 * labels stay current through four database listeners that patch the shared item lists and redraw
 * the adapter, while badges and the point text are recalculated on resume. The point balance and
 * logout go through the base class request pipeline, whose results arrive in onResponse and
 * onErrorResponse; a successful logout clears local login state and finishes with a logout result.
 */
package com.melralia.flashtalk;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.android.volley.fm.TimeoutError;
import com.melralia.flashtalk.album.AlbumHomeActivity;
import com.melralia.flashtalk.constants.Constants;
import com.melralia.flashtalk.data.AppDataManager;
import com.melralia.flashtalk.data.BaseData;
import com.melralia.flashtalk.data.FloatingSettingData;
import com.melralia.flashtalk.data.NotifyBlockData;
import com.melralia.flashtalk.data.NotifySettingData;
import com.melralia.flashtalk.data.Profile;
import com.melralia.flashtalk.db.BaseDBConnector;
import com.melralia.flashtalk.db.DBMgr;
import com.melralia.flashtalk.net.data.LogoutRequestData;
import com.melralia.flashtalk.net.data.MyPointInfoRequestData;
import com.melralia.flashtalk.util.AuthEmailDialog;
import com.melralia.flashtalk.util.HeyUpUtil;
import com.melralia.flashtalk.util.Logger;
import com.melralia.flashtalk.util.NotificationMgr;
import com.melralia.flashtalk.util.OSVersion;
import com.melralia.flashtalk.util.ToastMsgUtils;
import com.melralia.flashtalk.util.Utils;
import com.melralia.flashtalk.view.ListAdHeaderView;
import com.melralia.flashtalk.view.ListFooterTerm;
import com.melbetix.network.data.BaseRequestData;

import java.util.ArrayList;

/**
 * Handles child clicks, database change callbacks and scroll events itself; the list listeners are
 * attached in initListener and the database ones in registerDBListener.
 */
public class SettingActivity extends BaseActivity
	implements ExpandableListView.OnChildClickListener, 
				BaseDBConnector.OnDBChangeListener,
				AbsListView.OnScrollListener
{	
	private static final String						TAG						= SettingActivity.class.getSimpleName();
	
	private ExpandableListView 						listView				= null;
	private SettingListAdapter						adapter					= null;	
	/**
	 * Ad header added above the rows in createHeaderView; the lifecycle and scroll methods forward
	 * to it only when it is non-null.
	 */
	private ListAdHeaderView 						adHeaderView			= null;
	
	/**
	 * Cached settings records, read in initValue and replaced whenever their database listener
	 * reports an update; their isEnable values feed the three toggle rows of group index 3.
	 */
	private NotifySettingData						notifySettingData		= null;
	private FloatingSettingData						floatingSettingData		= null;
	private NotifyBlockData							notifyBlockData			= null;
	/**
	 * Row model shared by reference with the adapter, so setting toggleOn or hasBadge on an item
	 * here and calling notifyDataSetChanged is how the screen redraws; the outer index is the
	 * group, the inner index the child.
	 */
	private ArrayList<GroupItem>					groups					= null;
	private ArrayList<ArrayList<SettingItem>>		children				= null;	
	/**
	 * Formatted balance shown on the group 5 header; set only by showPoint.
	 */
	private String									pointText				= null;
			
	/**
	 * Number of groups built; it must not exceed the length of childCounts, groupTitleIds,
	 * childTitleIds or childIconIds, since initSettingItems indexes all four with the same group
	 * number.
	 */
	private final int								settingGroupCount		= 8;
	/**
	 * Rows per group; each entry must not exceed the length of the matching row in childTitleIds
	 * and childIconIds, which are read with the same child index.
	 */
	private final int[]								childCounts				= new int[] {2, 5, 2, 3, 3, 2, 5, 5};
	private final int[]								groupTitleIds 			= new int[] {
		R.string.setting_group1_txt, 
		R.string.setting_group2_txt, 
		R.string.setting_group3_txt,
		R.string.setting_group4_txt,
		R.string.setting_group5_txt,
		R.string.setting_group6_txt,
		R.string.setting_group7_txt,
		R.string.setting_group8_txt
	};
	
	/**
	 * Title resources per group and child; these positions are the ones onChildClick,
	 * onChangedProcess, getChildView and createIconBackground compare against, so inserting or
	 * reordering an entry shifts all of them.
	 */
	private final int[][]							childTitleIds 			= new int[][] {
		{R.string.setting_child_1_1_txt, R.string.setting_child_1_2_txt},
		
		{
			R.string.setting_child_2_1_txt, 
			R.string.setting_child_2_2_txt, 
			R.string.setting_child_2_3_txt,
			R.string.setting_child_2_4_txt, 
			R.string.setting_child_2_5_txt
		},
		
		{R.string.setting_child_3_1_txt, R.string.setting_child_3_2_txt},
		
		{
			R.string.setting_child_4_1_txt, 
			R.string.setting_child_4_2_txt, 
			R.string.setting_child_4_3_txt
		},
		
		{
			R.string.setting_child_5_1_txt, 
			R.string.setting_child_5_2_txt, 
			R.string.setting_child_5_3_txt
		},
		
		{R.string.setting_child_6_1_txt, R.string.setting_child_6_2_txt},
			
		{
			R.string.setting_child_7_1_txt, 
			R.string.setting_child_7_2_txt, 
			R.string.setting_child_7_4_txt, 
			R.string.setting_child_7_5_txt, 
			R.string.setting_child_7_6_txt
		},
		
		{
			R.string.setting_child_8_1_txt, 
			R.string.setting_child_8_2_txt, 
			R.string.setting_child_8_3_txt, 
			R.string.setting_child_8_4_txt, 
			R.string.setting_child_8_5_txt
		}
	};
	
	/**
	 * Icon resources laid out exactly like childTitleIds; some drawables are reused across rows.
	 */
	private final int[][] 							childIconIds			= new int[][] { 
		{R.drawable.setting_list_3, R.drawable.setting_list_4},
		{
			R.drawable.setting_list_8, 
			R.drawable.setting_list_23, 
			R.drawable.setting_list_2, 
			R.drawable.setting_list_25, 
			R.drawable.setting_list_25
		},
		
		{R.drawable.setting_list_7, R.drawable.setting_list_9},
		
		{
			R.drawable.setting_list_10,
			R.drawable.setting_list_11,
			R.drawable.setting_list_12
		},
		
		{
			R.drawable.setting_list_7,
			R.drawable.setting_list_8,
			R.drawable.setting_list_6
		},
			
		{R.drawable.setting_list_5, R.drawable.setting_list_6},
		
		{
			R.drawable.setting_list_2, 
			R.drawable.setting_list_14, 
			R.drawable.setting_list_18,
			R.drawable.setting_list_2,
			R.drawable.setting_list_22 
		},
		
		{
			R.drawable.setting_list_21,
			R.drawable.setting_list_16,
			R.drawable.setting_list_17, 
			R.drawable.setting_list_20, 
			R.drawable.setting_list_20
		}		
	};
			
	/**
	 * Becomes true after the first point response that carries result data, and from then on lets
	 * the group 5 header show its point text even when the stored point equals -2147483648.
	 */
	private boolean									pointLoaded				= false;

	@Override	
	protected int getContentLayoutId() {
		return R.layout.activity_setting;
	}
		
	
	@Override
	protected void initListener() {
		super.initListener();
		
		// listView is assigned in initView, so this setup depends on initView having run first.
		listView.setOnChildClickListener(this);
		listView.setOnScrollListener(this);
	}

	
	@Override
	protected void initValue() {
		super.initValue();
			
		// These records must be read before initSettingItems, which dereferences them to seed the
		// toggle rows; mProfile must also be set by then.
		notifySettingData			= AppDataManager.getInstance().getNotifySettingData();
		floatingSettingData			= AppDataManager.getInstance().getFloatingSettingData();
		notifyBlockData				= AppDataManager.getInstance().getNotifyBlockData();
		
		initSettingItems();			
	}

		
	@Override
	protected void initView() {
		super.initView();
		
		// groups and children were built in initValue; the adapter receives those same list
		// references.
		listView 					= (ExpandableListView)findViewById(R.id.ex_list);
		adapter 					= new SettingListAdapter(SettingActivity.this, groups, children);
		
		// Header and footer are added before setAdapter so they are part of the list from the
		// start.
		listView.addHeaderView(createHeaderView());
		listView.addFooterView(createFooterView());		
		listView.setAdapter(adapter);		
		
		// Groups are expanded once here, and group rows consume their own taps (see getGroupView),
		// so every child stays visible.
		expandAllGroups();					
		// The header was created with showAd(false); the ad is switched on only after the adapter
		// is attached.
		showAdAfterCheckListCount();
	}	

	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		
		// A completed account removal is passed up to the caller with the same result code, and
		// this screen closes.
		if(requestCode == Constants.RequestCode.MEMBER_LEAVE) {			
			if(resultCode == Constants.ResultCode.MEMBER_LEAVE){				
				setResult(Constants.ResultCode.MEMBER_LEAVE);					
				finish(); 
			}
		}else if(requestCode == Constants.RequestCode.CHANGE_PW) {			
			// Returning from the password screen with SEARCH_PW opens the email authentication
			// dialog.
			if(resultCode == Constants.ResultCode.SEARCH_PW) {	
				AuthEmailDialog authEmailDialog = new AuthEmailDialog(this);
				authEmailDialog.startAndshowEmailDialog();
			}
		}else if(requestCode == 1032) {			
			if(resultCode == RESULT_OK) {		
				adapter.notifyDataSetChanged();
			}
		}
	}

	
	@Override
	protected void onAfterCreateView() {
		// Requested without a loading indicator; when offline, requestData returns -1 without
		// sending, and the toast below is shown.
		requestMyPointInfo();
		
		if(!Utils.isEnableNetwork(this))
			ToastMsgUtils.showCustom(SettingActivity.this, R.string.network_alert_msg);
	}

	
	@Override
	protected void onChangedProcess(BaseDBConnector.NotifyType notifyType, BaseData newData) {
		super.onChangedProcess(notifyType, newData);		
					
		// Only Update notifications change rows; other notify types are left to the base class.
		if(notifyType == BaseDBConnector.NotifyType.Update) {
			boolean				isChanged	= true;
			SettingItem 		settingItem	= null;
		
			// The indices patched below must match the rows initSettingItems typed as Toggle or
			// Private: (1,2), (6,3) and (6,4) come from the profile, and (3,0), (3,1), (3,2) from
			// the three settings records.
			if(newData instanceof Profile) {
				mProfile = (Profile)newData;					
				children.get(1).get(2).toggleOn	= mProfile.isEmotionFriendListOpen();
				children.get(6).get(3).toggleOn	= mProfile.isAutoAddEmotion();
				children.get(6).get(4).toggleOn	= mProfile.isEnableContactSync();
			}else if(newData instanceof NotifySettingData) {
				notifySettingData 	= (NotifySettingData)newData;		
				settingItem			= children.get(3).get(0);
				settingItem.toggleOn	= notifySettingData.isEnable();
			}else if(newData instanceof FloatingSettingData) {
				floatingSettingData = (FloatingSettingData)newData;	
				settingItem 			= children.get(3).get(1);
				settingItem.toggleOn	= floatingSettingData.isEnable();
			}else if(newData instanceof NotifyBlockData) {
				notifyBlockData		= (NotifyBlockData)newData;
				settingItem 			= children.get(3).get(2);
				settingItem.toggleOn	= notifyBlockData.isEnable();
			}else {
				// Unrelated data types leave isChanged false, so the list is not redrawn.
				isChanged				= false;
			}		
			
			if(isChanged)	adapter.notifyDataSetChanged();
		}
	}
	
	
	@Override
	public boolean onChildClick(
			ExpandableListView parent, View v, int groupPosition,	int childPosition, long id) 
	{				
		try {			
			// Resolved for the clicked position but not used by the dispatch below, which branches
			// only on the two indices.
			SettingItem	settingItem	= (SettingItem)adapter.getChild(groupPosition, childPosition);
						
			// Dispatch follows the childTitleIds layout; for example group 4, child 2 opens
			// StoreMyItemActivity, and group 7, child 4 shows the logout confirmation whose second
			// button is handled in onEtcButtonClick.
			if(groupPosition == 0) {
				if(childPosition == 0)	startVersionInfoActivity();
				else if(childPosition == 1)	startNoticeListActivity();
			}else if(groupPosition == 1) {
				if(childPosition == 0)					startMyFeelingEditActivity(1);
				else if(childPosition == 1) 				startAlbumHomeActivity(mProfile.getMemberId(), -1L);
				else if(childPosition == 2) {
					sendEventReport("친구", "팔로잉리스트(본인)");					
					startCommonMemberListActivity(CommonMemberListActivity.Type.Following);					
				}else if(childPosition == 3)	{
					sendEventReport("친구", "팔로워리스트(본인)");					
					startCommonMemberListActivity(CommonMemberListActivity.Type.Follower);
				}else if(childPosition == 4)	startRegisteredMeListActivity();
			}else if(groupPosition == 2) {
				if(childPosition == 0)					startEmoticonManageActivity(0);
				else if(childPosition == 1)				startEmoticonManageActivity(1);
			}else if(groupPosition == 3) {
				// Every row in group 3, whatever its child index, opens NotifySettingActivity.
				startNotifySettingActivity();
			}else if(groupPosition == 4) {
				if(childPosition == 0)					startStoreActivity(0);
				else if(childPosition == 1)                startStoreActivity(1);
				else if(childPosition == 2)                startStoreMyItemActivity();
			}else if(groupPosition == 5) {
				if(childPosition == 0)					startStoreChargePointActivity();
				else if(childPosition == 1)				startStorePointHistoryActivity();
			}else if(groupPosition == 6) {
				if(childPosition == 0)					startInviteActivity(0);				
				else if(childPosition == 1)				startInviteActivity(1);
				else if(childPosition == 2)				startSpamFriendListActivity();
				else if(childPosition == 3)				startEmotionFriendAddSettingActivity();	
				else if(childPosition == 4)				startContactSyncSettingActivity();	
			}else if(groupPosition == 7) {
				if(childPosition == 0)					startCountrySettingActivity();
				else if(childPosition == 1) {
					String	title		= getString(R.string.setting_child_8_2_txt);					
					
					Utils.startEmail(this, title, "", title);
				}else if(childPosition == 2) {
					// SNS accounts get a toast instead of the change screen unless dev mode is on,
					// in which case they reach it like other accounts.
					if(mProfile.isSns() && !AppDataManager.getInstance().isDevMode()) {						
						ToastMsgUtils.showMsg(SettingActivity.this, R.string.not_need_change_pw_msg);
						return false;
					}else{
						startChangePwActivity();	
					}
				}else if(childPosition == 3)			startMemberLeaveActivity();
				else if(childPosition == 4) {
					// Button order matters: index 0 is cancel and index 1 is logout, and
					// onEtcButtonClick acts only on index 1 for the dialog tagged logout.
					int[] strIds	= new int[] {R.string.logout_msg, R.string.logout_description_msg};
					int[] buttons	= new int[] {R.string.cancel_txt, R.string.logout_txt};
					
					showDialog(strIds, buttons, "logout");
				}
			}
		}catch(Exception e) {
			// Any exception during dispatch is printed, and the method returns false in every
			// path.
			e.printStackTrace();
		}
		
		return false;	
	}
	
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		// Forwarded only if createHeaderView has run.
		if(adHeaderView != null) adHeaderView.onDestroy();
	}
	
	
	@Override
	public <T> void onErrorResponse(int index, T error) {
		Logger.e(TAG, "onErrorResponse() error: " + error);
	
		// Loading is hidden and the request record deleted for any failed request; only a failed
		// logout opens the network error screen.
		hideLoadingDilaog();
		deleteRequestData(index);
				
		BaseRequestData		tmpRequestData	= mRequestDatas.get(index);			
		
		if(tmpRequestData instanceof LogoutRequestData) {
			// The error code is 2 for a TimeoutError and 3 for any other error, while requestData
			// uses 1 when there is no network at all.
			int errorCode = 3;
			
			if(error instanceof TimeoutError) 		
				errorCode	= 2;	
			
			startNetworkErrorActivity(errorCode);
		}		
	}
	
	
	@Override
	public void onEtcButtonClick(int aId, DialogFragment aDialog) {
		super.onEtcButtonClick(aId, aDialog);
		
		Logger.d(TAG, "onEtcButtonClick()");
		
		String	tag	= aDialog.getTag();				
		
		// Only the dialog tagged logout is handled, and only its button index 1, the logout button
		// from the array built in onChildClick.
		if("logout".equals(tag)) {
			if(aId == 1) {
				aDialog.dismiss();
				// The dialog is dismissed before the request is sent.
				requestLogout();
			}		
		}
	}
	
	
	@Override
	protected void onPause() {
		super.onPause();
		
		if(adHeaderView != null) adHeaderView.onPause();
	}
	

	@Override
	public <T> void onResponse(int index, T response) {
		super.onResponse(index, response);		
		
		// The logout result is only logged; the finally block clears local state whatever the
		// server answered, even if reading the response throws.
		if(response instanceof LogoutRequestData) {				
			try {
				LogoutRequestData				data		= (LogoutRequestData)response;
				
				Logger.d(TAG, "onResponse() resultCode: " + data.getResultCode() + " , resultMsg: " + data.getResultMsg());
				
			}catch(Exception e) {
				e.printStackTrace();
			}finally {
				// Cleanup order: stored login data, emoticon views, notifications, the stacked
				// like push album seq reset to -1 and the badge count set to 0, then the sync
				// service is started with the unregister action before the screen finishes with
				// LOG_OUT.
				AppDataManager.getInstance().deleteUserLoginData();
				
				HeyUpUtil.getInstance().removeAllEmoticonView(this);
				NotificationMgr.getInstance().removeNotification(-1);
				NotificationMgr.getInstance().setAlbumSeqForStackedLikePush1(-1L);				
				
				Utils.updateTotalBadgeCount(this, 0);
							
				HeyUpUtil.startHeyUpSyncService(this, "action_gcm_unregister");
								
				setResult(Constants.ResultCode.LOG_OUT);
				finish(); 
				
				sendEventReport("인증", "로그아웃_A");				
			}
		}else if(response instanceof MyPointInfoRequestData) {		
			MyPointInfoRequestData			data		= (MyPointInfoRequestData)response;			
			
			// Only a response with result data counts; for a point of 1200, pointLoaded becomes
			// true, pointText is formatted from 1200, the group 5 header shows it, and 1200 is
			// stored in AppDataManager, which onResume reads back.
			if(data.getResultData() != null) {
				long	point	= Utils.getLong(data.getResultData().getPoint());			
				
				pointLoaded	= true;
				
				showPoint(point);
				AppDataManager.getInstance().setPoint(point);				
			}
		}
	}

	
	@Override
	protected void onResume() {
		super.onResume();
		// Badges are recalculated each time the screen returns to the foreground, from
		// AppDataManager and mProfile.
		refreshBadges();
		
		// Uses the stored point, which may still be -2147483648; getGroupView keeps the text
		// hidden in that case until a point response arrives.
		showPoint(AppDataManager.getInstance().getPoint());
		
		// On devices where OSVersion.isAfterO holds, the notification toggle is re-read from the
		// cached notifySettingData on each resume instead of waiting for a database update.
		if(OSVersion.isAfterO()) {
			children.get(3).get(0).toggleOn = notifySettingData.isEnable();
			adapter.notifyDataSetChanged();
		}
		
		if(adHeaderView != null) adHeaderView.onResume();
	}

	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {		
		// Scroll positions are passed to the ad header; scroll state changes are ignored.
		if(adHeaderView != null) adHeaderView.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
	}
	
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {}

	
	@Override
	protected void registerDBListener() {	
		super.registerDBListener();
		// These four registrations feed onChangedProcess and are undone one for one in
		// unregisterDBListener.
		DBMgr.getInstance().registerProfileListener(this);
		DBMgr.getInstance().registerNotifySettingListener(this);
		DBMgr.getInstance().registerFloatingSettingListener(this);
		DBMgr.getInstance().registerNotifyBlockListener(this);
	}
	
	
	@Override
	protected int requestData(BaseRequestData data, boolean isShowLoading) {
		// Offline requests are dropped with -1 and never reach the base pipeline; a logout attempt
		// also opens the network error screen with code 1, while the point request fails silently.
		if(!Utils.isEnableNetwork(this)) {
			if(data instanceof LogoutRequestData)	startNetworkErrorActivity(1);
			
			return -1;
		}
		
		return super.requestData(data, isShowLoading);
	}
	
	
	@Override
	protected void unregisterDBListener() {	
		super.unregisterDBListener();
		DBMgr.getInstance().unregisterProfileListener(this);
		DBMgr.getInstance().unregisterNotifySettingListener(this);
		DBMgr.getInstance().unregisterFloatingSettingListener(this);
		DBMgr.getInstance().unregisterNotifyBlockListener(this);
	}
	
	
	/**
	 * One row's display state; type decides which label getChildView draws, and toggleOn is read
	 * by both Toggle and Private rows.
	 */
	class SettingItem{
		int	iconRes	= 0;

		String			title			= null;
		boolean			hasBadge		= false;
		boolean			toggleOn		= false;
		ItemType		type			= ItemType.Basic;	
		/**
		 * Only the row at group 7, child 1 sets this, and only the non-basic title text shows the
		 * arrow.
		 */
		boolean			hasArrow		= false;
		
		
		public SettingItem(int icon, String val) {
			iconRes	= icon;
			title	= val;
		}
	}
	
	
	class GroupItem{
		String	title	= null;
		
		public GroupItem(String val) {
			title		= val;			
		}
	}
	
	
	/**
	 * Basic rows show no label; Toggle rows show an on or off label and Private rows a private or
	 * public label, both styled from toggleOn.
	 */
	enum ItemType {
		Basic, Toggle, Private
	};
			
	/**
	 * Holds both child layouts: the fields ending in B belong to the basic layout used only by
	 * group 0, which also carries the badge image, and the rest to the layout used by all other
	 * groups.
	 */
	class ChildViewHolder	{	        
		LinearLayout		itemLayout				= null;
		LinearLayout		basicContentLayout		= null;
		LinearLayout 		contentLayout			= null;
		ImageView 			iconImage 				= null;
		ImageView 			iconImageB 				= null;
		TextView 			titleText 				= null;
		TextView 			titleTextB 				= null;
		ImageView 			badgeImageB 			= null;
		TextView 			toggleText 				= null;		
	}
	
	
	/**
	 * Views of one group header; pointText is shown only on group 5.
	 */
	class GroupViewHolder{
		LinearLayout		groupContentLayout		= null;
		TextView 			titleText 				= null;
		TextView			pointText				= null;
	}
	
	
	/**
	 * Renders groups and children straight from the lists passed in, which are the activity's own
	 * objects, so it holds no copy; the holder fields are reassigned on every getGroupView and
	 * getChildView call and describe only the row being bound.
	 */
	private class SettingListAdapter extends BaseExpandableListAdapter {
		private Context									context					= null;
		private LayoutInflater							inflater				= null;	
		private ArrayList<GroupItem>					groups					= null;
		private ArrayList<ArrayList<SettingItem>>		children				= null;
		private GroupViewHolder							groupHolder 			= null;
		private ChildViewHolder							childHolder 			= null;
		
		private int 									groupPaddingPx			= 0;
		
		
		public SettingListAdapter(Context context, ArrayList<GroupItem> groups, ArrayList<ArrayList<SettingItem>> children) {			
			this.context 			= context;
			inflater 				= (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);	
			this.groups				= groups;
			this.children			= children;
			
			// Top padding applied to every group header except the first.
			groupPaddingPx			= context.getResources().getDimensionPixelSize(R.dimen._55dp);
		}
		
		
		/**
		 * Picks an oval background color by position, shading through the groups in list order;
		 * every child of group 7 and any group index outside 0 to 7 get the same #ed6f6f.
		 */
		private Drawable createIconBackground(int groupIndex, int childIndex){
			String colorString	= null;
			
			if(groupIndex == 0) {
				if(childIndex == 0)				colorString	= "#c284ea";
				else if(childIndex == 1)		colorString	= "#a384ea";
			}else if(groupIndex == 1) {
				if(childIndex == 0)				colorString	= "#8f8af5";
				else if(childIndex == 1)		colorString	= "#85a2f4";
				else if(childIndex == 2)		colorString	= "#75a9ef";
				else if(childIndex == 3)		colorString	= "#5fbeea";
				else if(childIndex == 4)		colorString	= "#5fcbea";
			}else if(groupIndex == 2) {
				if(childIndex == 0)				colorString	= "#3cd9e3";
				else if(childIndex == 1)		colorString	= "#5fce9b";				
			}else if(groupIndex == 3) {
				if(childIndex == 0)				colorString	= "#26d5c7";
				else if(childIndex == 1)		colorString	= "#26d591";
				else if(childIndex == 2)		colorString	= "#5fce9b";
			}else if(groupIndex == 4) {
				if(childIndex == 0)				colorString	= "#68d056";
				else if(childIndex == 1)		colorString	= "#a6c358";
				else if(childIndex == 2)		colorString	= "#c3bd58";
			}else if(groupIndex == 5) {
				if(childIndex == 0)				colorString	= "#a6c358";
				else if(childIndex == 1)		colorString	= "#c3bd58";
			}else if(groupIndex == 6) {
				if(childIndex == 0)				colorString	= "#dec11e";
				else if(childIndex == 1)		colorString	= "#e1b039";
				else if(childIndex == 2)		colorString	= "#e8a247";
				else if(childIndex == 3)		colorString	= "#ea904e";
				else if(childIndex == 4)		colorString	= "#ed6f6f";
			}else if(groupIndex == 7) {
				if(childIndex == 0)				colorString	= "#ed6f6f";
				else if(childIndex == 1)		colorString	= "#ed6f6f";
				else if(childIndex == 2)		colorString	= "#ed6f6f";
				else if(childIndex == 3)		colorString	= "#ed6f6f";
				else if(childIndex == 4)		colorString	= "#ed6f6f";
			}else {
				colorString	= "#ed6f6f";
			}
			
			// Color.parseColor turns the hex string into an int color before Utils builds the oval
			// drawable.
			return Utils.getOvalShapeDrawable(getBaseContext(), Color.parseColor(colorString));
		}
		
		
		public Object getChild(int groupPosition, int childPosition) {
			return children.get(groupPosition).get(childPosition);
		}

		
		public long getChildId(int groupPosition, int childPosition) {
			// Child ids are the child positions, so the same id repeats across groups.
			return childPosition;
		}
		
		
		public boolean hasStableIds() {
			return true;
		}

		
		public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
			Logger.d(TAG, "getChildView() groupPosition: " + groupPosition + " , childPosition: " + childPosition);
			View 				view 				= convertView;	
			
			// A new row is inflated only when no recycled view is offered; otherwise the holder
			// stored in its tag is reused, so every visibility and text below must be set on each
			// call.
			if (view == null) {
				childHolder							= new ChildViewHolder();
				view									= inflater.inflate(R.layout.ex_list_setting_child_layout, null);
				childHolder.itemLayout				= (LinearLayout)view.findViewById(R.id.item_layout);
				childHolder.contentLayout 			= (LinearLayout)view.findViewById(R.id.content_layout);
				childHolder.basicContentLayout		= (LinearLayout)view.findViewById(R.id.content_layout_for_basic);
				childHolder.iconImage 				= (ImageView)view.findViewById(R.id.icon_img);
				
				childHolder.iconImageB 				= (ImageView)view.findViewById(R.id.icon_img_b);
				childHolder.titleText 				= (TextView)view.findViewById(R.id.title_txt);
				childHolder.titleTextB 				= (TextView)view.findViewById(R.id.title_txt_b);
				childHolder.badgeImageB 			= (ImageView)view.findViewById(R.id.badge_img_b);
				
				childHolder.toggleText 				= (TextView)view.findViewById(R.id.toggle_on_off_txt);
				
				view.setTag(childHolder);
			}else {
				childHolder = (ChildViewHolder)view.getTag();
			}
			
			SettingItem			item				= (SettingItem)getChild(groupPosition, childPosition);
			
			LinearLayout	basicContentLayout	= childHolder.basicContentLayout;
			
			// Group 0 rows use the basic layout with the badge and all other rows the plain
			// layout; the unused one is hidden so a recycled view of the other kind does not show
			// both.
			if(groupPosition == 0) {
				basicContentLayout.setVisibility(View.VISIBLE);
				childHolder.contentLayout.setVisibility(View.GONE);
				
				childHolder.iconImageB.setImageResource(item.iconRes);
				childHolder.iconImageB.setBackground(createIconBackground(groupPosition, childPosition));
				childHolder.titleTextB.setText(item.title);
				childHolder.badgeImageB.setVisibility(item.hasBadge ? View.VISIBLE : View.GONE);
				
			}else {
				basicContentLayout.setVisibility(View.GONE);
				childHolder.contentLayout.setVisibility(View.VISIBLE);
				
				childHolder.iconImage.setImageResource(item.iconRes);
				
				childHolder.iconImage.setBackground(createIconBackground(groupPosition, childPosition));
				childHolder.titleText.setText(item.title);
			}
			
			// Reset first because a recycled view may still show the label of a Toggle or Private
			// row.
			childHolder.toggleText.setVisibility(View.GONE);
			
			// For example an off Toggle row shows toggle_off_txt with the off color and off
			// stroke, and the same item turned on shows toggle_on_txt with the on styling.
			if(item.type == ItemType.Toggle) {
				childHolder.toggleText.setVisibility(View.VISIBLE);
				
				if(!item.toggleOn) {
					childHolder.toggleText.setText(R.string.toggle_off_txt);
					childHolder.toggleText.setTextColor(Utils.getColor(context, R.color.toggle_off_color));
					childHolder.toggleText.setBackgroundResource(R.drawable.setting_off_rectangle_radius_stroke);
				}else {
					childHolder.toggleText.setText(R.string.toggle_on_txt);
					childHolder.toggleText.setTextColor(Utils.getColor(context, R.color.toggle_on_color));
					childHolder.toggleText.setBackgroundResource(R.drawable.setting_on_rectangle_radius_stroke);
				}				
			}else if(item.type == ItemType.Private) {
				childHolder.toggleText.setVisibility(View.VISIBLE);
				
				if(!item.toggleOn) {
					childHolder.toggleText.setText(R.string.open_private_txt);
					childHolder.toggleText.setTextColor(Utils.getColor(context, R.color.toggle_off_color));
					childHolder.toggleText.setBackgroundResource(R.drawable.setting_off_rectangle_radius_stroke);
				}else {
					childHolder.toggleText.setText(R.string.open_public_txt);
					childHolder.toggleText.setTextColor(Utils.getColor(context, R.color.toggle_on_color));
					childHolder.toggleText.setBackgroundResource(R.drawable.setting_on_rectangle_radius_stroke);
				}				
			}
			
			// The arrow is cleared in the else branch for the same recycling reason; only
			// titleText is touched, so group 0 rows never show it.
			if(item.hasArrow) {
				childHolder.titleText.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.etc_arrow, 0);
				childHolder.titleText.setCompoundDrawablePadding(getResources().getDimensionPixelSize(R.dimen._8dp));
			}else {
				childHolder.titleText.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
			}
						
			// The row at group 7, child 4 opens the logout dialog in onChildClick; its content
			// layout is hidden unless dev mode is on.
			if(groupPosition == 7 && childPosition == 4) {
				if(!AppDataManager.getInstance().isDevMode())
					childHolder.contentLayout.setVisibility(View.GONE);
				else
					childHolder.contentLayout.setVisibility(View.VISIBLE);
			}
							
			return view;
		}

		
		public int getChildrenCount(int groupPosition) {
			return children.get(groupPosition).size();
		}

		
		public Object getGroup(int groupPosition) {		
			return groups.get(groupPosition);
		}

		
		public int getGroupCount() {
			return groups.size();
		}

		
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
			View 				view 				= convertView;
			
			if (view == null) {							
				groupHolder							= new GroupViewHolder();
				view									= inflater.inflate(R.layout.ex_list_setting_group_layout, parent, false);
				groupHolder.groupContentLayout		= (LinearLayout)view.findViewById(R.id.group_content_layout);
				groupHolder.titleText 				= (TextView)view.findViewById(R.id.title_txt);
				groupHolder.pointText 				= (TextView)view.findViewById(R.id.point_txt);
				
				view.setTag(groupHolder);
			}else {
				groupHolder = (GroupViewHolder)view.getTag();
			}
			
			GroupItem				groupItem			= (GroupItem)getGroup(groupPosition);
			
			groupHolder.titleText.setText(groupItem.title);
			
			// The point text shows once a response has arrived or when the stored point differs
			// from -2147483648; while the stored value is -2147483648 and no response has come, it
			// stays hidden.
			if(groupPosition == 5 && (pointLoaded || AppDataManager.getInstance().getPoint() != -2147483648L)) {	
				groupHolder.pointText.setVisibility(View.VISIBLE);
				groupHolder.pointText.setText(pointText);
			}else {
				groupHolder.pointText.setVisibility(View.GONE);
			}
			
			// Padding is set in both branches because header views are recycled between positions.
			if(groupPosition != 0)	groupHolder.groupContentLayout.setPadding(0, groupPaddingPx, 0, 0);
			else 					groupHolder.groupContentLayout.setPadding(0, 0, 0, 0);
			// setOnClickListener marks the view clickable even with a null listener, so the header
			// consumes its own taps and they do not reach the list's group collapse handling.
			view.setOnClickListener(null);
	        
			return view;
		}

		
		/**
		 * All children are selectable, so onChildClick fires for every row, including the group 3
		 * toggle rows.
		 */
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}		
	}
	
	
	private void startInviteActivity(int aPagerPosition) {
		Intent i = new Intent(SettingActivity.this, InviteActivity.class);
		// Sent as the pager_position extra; onChildClick passes 0 for group 6, child 0 and 1 for
		// child 1.
		i.putExtra("pager_position", aPagerPosition);				
		startActivityForResult(i, Constants.RequestCode.INVITE_FRIEND);
	}
	
	
	private void showPoint(long aPoint) {
		// getString formats the long into R.string.point_txt; adapter is dereferenced next, so
		// showPoint depends on initView having created it.
		pointText		= getString(R.string.point_txt, aPoint);			
		
		adapter.notifyDataSetChanged();
	}
	
	
	private void startCommonMemberListActivity(CommonMemberListActivity.Type aType) {		
		Intent				intent			= new Intent(SettingActivity.this, CommonMemberListActivity.class);
		// Both the Type value and the current member id travel as extras.
		intent.putExtra("select_type", aType);
		intent.putExtra("target_id", mProfile.getMemberId());		
		startActivityForResult(intent, 999);
	}
	
	
	private void expandAllGroups(){
		// Uses the adapter's group count, which equals settingGroupCount after initSettingItems.
		int				groupCount		= adapter.getGroupCount();
				
		for(int i=0; i<groupCount; i++) {
			listView.expandGroup(i);										
		}	
	}
	
	
	private View createFooterView() {
		return new ListFooterTerm(SettingActivity.this);
	}
	
	
	private View createHeaderView() {
		adHeaderView					= new ListAdHeaderView(this);
		// Created with the ad off; showAdAfterCheckListCount switches it on after the adapter is
		// set in initView.
		adHeaderView.showAd(false);
		// 10 dip top and 20 dip bottom padding, converted by Utils.getDipValue.
		adHeaderView.setPadding(0, Utils.getDipValue(getBaseContext(), 10), 0, Utils.getDipValue(getBaseContext(), 20));
		
		return adHeaderView;
	}
	
	
	/**
	 * For group i it creates childCounts[i] items from childTitleIds[i][j] and childIconIds[i][j],
	 * then sets badge, type, toggle or arrow by position; it replaces both lists, so it must run
	 * before the adapter is created with them.
	 */
	private void initSettingItems() {		
		groups			= new ArrayList<>();
		children		= new ArrayList<>();
				
		for(int i=0; i<settingGroupCount; i++) {				
			groups.add(new GroupItem(getString(groupTitleIds[i])));
			
			int childCount	= childCounts[i];
										
			ArrayList<SettingItem> arrayList	= new ArrayList<>();
			
			for(int j=0; j<childCount; j++) {
				SettingItem	item	= new SettingItem(childIconIds[i][j], getString(childTitleIds[i][j]));
				
				// For example at i = 0, j = 1 the notice badge is on when the recent notice date
				// is greater than mProfile's last notice enter time, such as 1700 against 1600;
				// equal values leave it off.
				if(i == 0) {
					if(j == 0)						
						item.hasBadge		= AppDataManager.getInstance().isSeeVersionBadge(this);
					else if(j == 1) 				
						item.hasBadge		= AppDataManager.getInstance().getRecentNoticeInfoDate() > mProfile.getLastNoticeEnterTime();
				}else if(i == 1) {
					if(j == 2) {
						item.type			= ItemType.Private;
						item.toggleOn		= mProfile.isEmotionFriendListOpen();						
					}
				}else if(i == 3) {
					if(j == 0) {
						item.type			= ItemType.Toggle;
						item.toggleOn		= notifySettingData.isEnable();
					}else if(j == 1) {
						item.type			= ItemType.Toggle;
						item.toggleOn		= floatingSettingData.isEnable();
					}else if(j == 2) {
						item.type			= ItemType.Toggle;
						item.toggleOn		= notifyBlockData.isEnable();
					}
				}else if(i == 6) {
					if(j == 3) {
						item.type			= ItemType.Toggle;
						item.toggleOn		= mProfile.isAutoAddEmotion();
					}else if(j == 4) {
						item.type			= ItemType.Toggle;
						item.toggleOn		= mProfile.isEnableContactSync();
					}
				}else if(i == 7) {
					if(j == 1) {						
						item.hasArrow		= true;
					}
				}
				
				arrayList.add(item);
			}
			
			children.add(arrayList);
		}
	}
	
	
	private void requestLogout() {		
		try	{
			LogoutRequestData				data		= new LogoutRequestData();
						
			// The method name travels in the request data, while account identity goes in the
			// params object.
			data.setMethod("logoutFlashtalk");
			
			LogoutRequestData.Params		params		= new LogoutRequestData.Params();
			params.setAuth(mProfile.getAuth());
			params.setMemberId(String.valueOf(mProfile.getMemberId()));
			params.setEmail(mProfile.getEmail());
			
			data.setParams(params);
			requestData(data);
		}catch(Exception e)	{
			// Any exception while building or sending is printed and no logout takes place.
			e.printStackTrace();
		}		
	}
	
	
	private void requestMyPointInfo() {
		Logger.d(TAG, "requestMyPointInfoData()");

		MyPointInfoRequestData			data		= new MyPointInfoRequestData();
		
		// Unlike the logout request, auth, email and member id go on the request data itself, and
		// only the device type goes in the params.
		data.setMethod("getMypoint");
		data.setAuth(mProfile.getAuth());
		data.setEmail(mProfile.getEmail());
		data.setMemberId(String.valueOf(mProfile.getMemberId()));
		
		MyPointInfoRequestData.Params params = new MyPointInfoRequestData.Params();
		params.setDeviceType(AppDataManager.getInstance().getDeviceType());
		data.setParams(params);
		
		// false means no loading indicator for this request.
		requestData(data, false);
	}
	
	
	private void startEmotionFriendAddSettingActivity() {
		Intent i = new Intent(SettingActivity.this, EmotionFriendAddSettingActivity.class);
		startActivityForResult(i, 999);
	}
	
	
	private void startChangePwActivity() {
		Intent i = new Intent(SettingActivity.this, ChangePwActivity.class);
		// Its CHANGE_PW request code lets onActivityResult open the email dialog when SEARCH_PW
		// comes back.
		startActivityForResult(i, Constants.RequestCode.CHANGE_PW);
	}
	
	
	private void startContactSyncSettingActivity() {
		Intent i = new Intent(SettingActivity.this, ContactSyncSettingActivity.class);
		// Request code 1032 is matched in onActivityResult to redraw rows on RESULT_OK.
		startActivityForResult(i, 1032);
	}
	
	
	private void startCountrySettingActivity() {
		Intent i = new Intent(SettingActivity.this, CountrySettingActivity.class);
		startActivityForResult(i, 999);
	}
	
	
	private void startMemberLeaveActivity() {
		Intent i = new Intent(SettingActivity.this, MemberLeaveActivity.class);
		// With the MEMBER_LEAVE request code, a matching result makes this screen finish with the
		// same code.
		startActivityForResult(i, Constants.RequestCode.MEMBER_LEAVE);
	}
	
	
	private void startNoticeListActivity() {
		Intent i = new Intent(SettingActivity.this, NoticeListActivity.class);
		// NOTICE_LIST has no branch in onActivityResult; the notice badge is recalculated in
		// onResume instead.
		startActivityForResult(i, Constants.RequestCode.NOTICE_LIST);
	}
	
	
	private void startNotifySettingActivity() {
		Intent i = new Intent(SettingActivity.this, NotifySettingActivity.class);
		startActivityForResult(i, 999);
	}
	
	
	private void startRegisteredMeListActivity() {
		Intent i = new Intent(SettingActivity.this, CommonMemberListActivity.class);
		i.putExtra("select_type", CommonMemberListActivity.Type.RegisteredMe);
		i.putExtra("target_id", mProfile.getMemberId());				
		startActivityForResult(i, 999);
	}
	
	
	private void startSpamFriendListActivity() {
		Intent i = new Intent(SettingActivity.this, SpamFriendListActivity.class);
		startActivityForResult(i, 999);
	}
	
	
	private void startStoreMyItemActivity() {
		Intent i = new Intent(SettingActivity.this, StoreMyItemActivity.class);
		startActivityForResult(i, 999);
	}
	
	
	private void startStorePointHistoryActivity() {
		Intent i = new Intent(SettingActivity.this, StorePointHistoryActivity.class);
		startActivityForResult(i, 999);
	}
	
	
	private void startVersionInfoActivity() {
		Intent i = new Intent(SettingActivity.this, VersionInfoActivity.class);
		startActivityForResult(i, 999);
	}
	
	
	private void refreshBadges() {
		// Refreshes only group 0: the version badge from AppDataManager and the notice badge from
		// the same date comparison used in initSettingItems.
		ArrayList<SettingItem>		items	= children.get(0);
		
		items.get(0).hasBadge	= AppDataManager.getInstance().isSeeVersionBadge(this);
		items.get(1).hasBadge	= AppDataManager.getInstance().getRecentNoticeInfoDate() > mProfile.getLastNoticeEnterTime();
		
		adapter.notifyDataSetChanged();
	}
		
	
	private void showAdAfterCheckListCount() {
		// Switches on the ad that createHeaderView created switched off.
		if (adHeaderView != null) adHeaderView.showAd();		
	}
	
	
	//ActivityNavigation
	
	/**
	 * 전자앨범 홈 액티비티 이동	 
	 */
	private void startAlbumHomeActivity(long aMemberId, long aAlbumTmpltSeq) {
		Intent i = new Intent(SettingActivity.this, AlbumHomeActivity.class);
		
		// Called from onChildClick with the current member id and -1 as the template seq;
		// where_from names the settings screen as the origin.
		i.putExtra("member_id", aMemberId);
		i.putExtra("album_tmplt_seq", aAlbumTmpltSeq);
		i.putExtra("where_from", "WHERE_FROM_SETTING");
		
		startActivityForResult(i, 999);
	}
	
	
	/**
	 * 이모티콘 관리 액티비티 이동
	 */
	private void startEmoticonManageActivity(int index) {
		Intent i = new Intent(SettingActivity.this, EmoticonManageActivity.class);
		// 0 or 1 from the two group 2 rows, passed as pager_position.
		i.putExtra("pager_position", index);
		startActivityForResult(i, 999);
	}		
	
	
	/**
	 * 내 감정 수정 액티비티 이동	 
	 */
	private void startMyFeelingEditActivity(int aPagerPosition) {
		Intent i = new Intent(SettingActivity.this, MyFeelEditActivity.class);
		// The whole profile object is passed along with the pager position; onChildClick always
		// sends 1.
		i.putExtra("profile_data", mProfile);
		i.putExtra("pager_position", aPagerPosition);
		startActivityForResult(i, 999);
	}
	
	
	/**
	 * 스토어 액티비티 이동
	 */
	private void startStoreActivity(int aPagerPosition) {
		Intent i = new Intent(SettingActivity.this, StoreActivity.class);
		// The page goes under the key index rather than pager_position as in the other screens;
		// group 4 sends 0 or 1.
		i.putExtra("index", aPagerPosition);
		startActivityForResult(i, 999);
	}
	
	
	/**
	 * 포인트 충전하기 액티비티 이동
	 */
	private void startStoreChargePointActivity(){
		Intent i = new Intent(SettingActivity.this, StoreChargePointActivity.class);
		startActivityForResult(i, 999);
	}		
}
