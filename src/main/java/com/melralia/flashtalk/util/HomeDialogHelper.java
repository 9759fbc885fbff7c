/*
 * Builds and drives the home screen's pop-up menus: a member menu for the friend and
 * emotion-friend lists, a chat room menu, an extra emotion-friend menu, a banner or version notice
 * pop-up, and a chooser of members to start a talk with. A caller constructs the helper with a
 * dialog type and the selected data, sets isMy, the member list and the simple-menu flag as
 * needed, then calls showMoreDialog, which shows an AlertDialogFragment tagged "more_dialog" with
 * the layout for that type. Once the view is inflated, onCompleteInflateCustomDialog stores the
 * fragment, wires this object as the click listener and paints each toggle from selectedData.
 * onClick either writes a change straight to the local database and redraws, or sends a server
 * request. In the second case onResponse copies the returned member or room state into the
 * database and into selectedData, then redraws the menu.
 */
package com.melralia.flashtalk.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.android.volley.fm.TimeoutError;
import com.google.android.gms.analytics.HitBuilders;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.melralia.flashtalk.BaseActivity;
import com.melralia.flashtalk.CommonMemberListActivity;
import com.melralia.flashtalk.FriendProfileEditActivity;
import com.melralia.flashtalk.HeyUpApplication;
import com.melralia.flashtalk.HomeActivity;
import com.melralia.flashtalk.InviteActivity;
import com.melralia.flashtalk.MyFeelEditActivity;
import com.melralia.flashtalk.MyPageActivity;
import com.melralia.flashtalk.NotifySettingActivity;
import com.melralia.flashtalk.R;
import com.melralia.flashtalk.album.AlbumHomeActivity;
import com.melralia.flashtalk.constants.Constants;
import com.melralia.flashtalk.constants.Constants.HomeDialogType;
import com.melralia.flashtalk.data.AppDataManager;
import com.melralia.flashtalk.data.BannerData;
import com.melralia.flashtalk.data.BaseData;
import com.melralia.flashtalk.data.FloatingSettingData;
import com.melralia.flashtalk.data.MemberData;
import com.melralia.flashtalk.data.NotifySettingData;
import com.melralia.flashtalk.data.Profile;
import com.melralia.flashtalk.data.RoomData;
import com.melralia.flashtalk.data.RoomMemberData;
import com.melralia.flashtalk.data.TalkData;
import com.melralia.flashtalk.data.VersionData;
import com.melralia.flashtalk.db.DBMgr;
import com.melralia.flashtalk.fragment.AlertDialogFragment;
import com.melralia.flashtalk.listener.ImageLoadingListenerStub;
import com.melralia.flashtalk.net.data.AlbumTmplt;
import com.melralia.flashtalk.net.data.BestAddRequestData;
import com.melralia.flashtalk.net.data.BestDeleteRequestData;
import com.melralia.flashtalk.net.data.ChangeRoomNotifyRequestData;
import com.melralia.flashtalk.net.data.FollowNotifySettingRequestData;
import com.melralia.flashtalk.net.data.Member;
import com.melralia.flashtalk.net.data.RoomOutRequestData;
import com.melralia.flashtalk.net.data.SpamAddRequestData;
import com.melralia.flashtalk.view.CircleOrRandomColorView;
import com.melbetix.network.data.BaseRequestData;

import java.util.ArrayList;
import java.util.List;

/**
 * 홈 화면의 더보기 메뉴와 메인 팝업 다이얼로그를 구성하고,
 * 다이얼로그의 클릭 이벤트와 관련 네트워크 응답을 처리한다.
 */
public class HomeDialogHelper extends BaseNetworkObject implements View.OnClickListener{
	private static String logTag = HomeDialogHelper.class.getSimpleName();
	private BaseActivity activity;
	/**
	 * The member, room, banner or version record the menu acts on; behavior is chosen by
	 * instanceof checks and casts on it, and updateMemberData replaces it with a freshly stored
	 * MemberData after a successful server reply, so later redraws read the new state.
	 */
	private BaseData selectedData;
	/**
	 * Assigned in onCompleteInflateCustomDialog and null until then, which is why dismissDialog
	 * and the pop-up branches check it before dismissing.
	 */
	private DialogFragment dialogFragment;
	/**
	 * When true for a member that is not isHeyman, the member menu hides the floating, favorite,
	 * always-on-top and rename rows and zeroes the remaining rows' top margins; it must be set
	 * before the view is bound.
	 */
	private boolean isMoreSimpleMenu = false;
	/**
	 * When true, the room menu hides its notify rows and the member menu swaps the rename, spam
	 * and notify rows for the my-page row; read only while binding the view.
	 */
	private boolean isMy;
	private HomeDialogType dialogType;
	/**
	 * Rows for the SelectTalkBuddy chooser, handed unchanged to ListAdapter; it must be set before
	 * the chooser's view is bound.
	 */
	private ArrayList<MemberData> memberDataList;
	/**
	 * These three views are captured from the inflated view, and updateNotifyState and
	 * updateRoomTitleColor read them, so those methods only make sense after
	 * onCompleteInflateCustomDialog has run.
	 */
	private ImageButton floatingNotiButton;
	private ImageButton notiSoundButton;
	private TextView showFloatingText;

	/**
	 * super(activity) passes the activity to the network base class; mContext, mProfile and
	 * mRequestDatas used throughout are inherited fields, and mProfile supplies the signed-in
	 * user's auth, email and member id for every request.
	 */
	public HomeDialogHelper(BaseActivity activity, HomeDialogType dialogType, BaseData selectedData) {
		super(activity);
		this.activity			= activity;
		this.dialogType			= dialogType;
		this.selectedData		= selectedData;
	}
	
	/**
	 * Maps an icon slot index to one of eight fixed colors and wraps it in an oval drawable;
	 * indexes 0 to 6 each get their own color, and any other value, negatives included, falls
	 * through to the last color. The EmotionFriendMore icons use indexes 0 to 4.
	 */
	private Drawable getAvatarBackground(int index) {
		String colorCode = "";
		if (index == 0) {
			colorCode = "#8f8af5";
		} else if (index == 1) {
			colorCode = "#85a2f4";
		} else if (index == 2) {
			colorCode = "#75a9ef";
		} else if (index == 3) {
			colorCode = "#5fbeea";
		} else if (index == 4) {
			colorCode = "#5fcbea";
		} else if (index == 5) {
			colorCode = "#3cd9e3";
		} else if (index == 6) {
			colorCode = "#5fce9b";
		} else {
			colorCode = "#26d5c7";
		}
		
		return Utils.getOvalShapeDrawable(activity, Color.parseColor(colorCode));
	}
	
	/**
	 * Asks the server to add memberId to the signed-in user's spam list; the caller is identified
	 * by the profile's auth, email and member id, and the target travels in params. onResponse
	 * recognizes the reply by its SpamAddRequestData type.
	 */
	private void requestSpamAdd(long memberId) {
		Logger.d(logTag, "requestSpamAdd() memberId: " + memberId);
		SpamAddRequestData requestData = new SpamAddRequestData();
		requestData.setMethod("addSpamUser");
		requestData.setAuth(mProfile.getAuth());
		requestData.setEmail(mProfile.getEmail());
		requestData.setMemberId(String.valueOf(mProfile.getMemberId()));
		
		SpamAddRequestData.Params params = new SpamAddRequestData.Params();
		params.setMemberId(String.valueOf(memberId));
		requestData.setParams(params);
		requestData(requestData);
	}

	/**
	 * Opens the album screen for memberId with a fixed where_from marker; the my-photo-album row
	 * passes -1 as albumTmpltSeq.
	 */
	private void startAlbumHomeActivity(long memberId, long albumTmpltSeq) {
		Intent intent = new Intent(activity, AlbumHomeActivity.class);
		intent.putExtra("member_id", memberId);
		intent.putExtra("album_tmplt_seq", albumTmpltSeq);
		intent.putExtra("where_from", "WHERE_FROM_EMOTION_FRIEND_MORE");
		activity.startActivityForResult(intent, 999);
	}
	
	/**
	 * Sends a follow (bestAdd) or unfollow (bestDelete) request for memberId depending on isAdd;
	 * only the add path calls the two-argument requestData with true as the loading-dialog flag.
	 * Both replies are handled in onResponse, which stores the returned member, redraws the menu
	 * and broadcasts a follower-count change of +1 or -1.
	 */
	private void requestBestAddOrDelete(long memberId, final boolean isAdd) {
		Logger.d(logTag, "requestBestAddAndDelete() isAdd: " + isAdd + " , memberId: " + memberId);
		if (isAdd) {
			BestAddRequestData requestData = new BestAddRequestData();
			requestData.setMethod("bestAdd");
			requestData.setAuth(mProfile.getAuth());
			requestData.setEmail(mProfile.getEmail());
			requestData.setMemberId(String.valueOf(mProfile.getMemberId()));
			
			BestAddRequestData.Params params = new BestAddRequestData.Params();
			params.setMemberId(String.valueOf(memberId));
			requestData.setParams(params);
			requestData(requestData, true);
		} else {
			BestDeleteRequestData requestData = new BestDeleteRequestData();
			requestData.setMethod("bestDelete");
			requestData.setAuth(mProfile.getAuth());
			requestData.setEmail(mProfile.getEmail());
			requestData.setMemberId(String.valueOf(mProfile.getMemberId()));
			
			BestDeleteRequestData.Params params = new BestDeleteRequestData.Params();
			params.setMemberId(String.valueOf(memberId));
			requestData.setParams(params);
			requestData(requestData);
		}
	}

	/**
	 * Opens notification settings; unlike most menu actions, the all_notify_setting_layout click
	 * that calls it leaves the dialog open.
	 */
	private void startNotifySettingActivity(Context context) {
		Intent intent = new Intent(context, NotifySettingActivity.class);
		activity.startActivityForResult(intent, 999);
	}
	
	/**
	 * Fills the banner or version pop-up by loading its image and choosing buttons from the link
	 * type and force flag. With a usable link and force set, only the left button shows, labeled
	 * as a shortcut; with a link and no force, left cancels and right follows the link; with no
	 * link only an OK button shows. Any exception while binding dismisses the dialog.
	 */
	private void bindPopupContent(View view) {
		try {
			ImageView contentImg			= (ImageView)view.findViewById(R.id.content_img);
			Button leftButton				= (Button)view.findViewById(R.id.left_btn);
			Button rightButton				= (Button)view.findViewById(R.id.right_btn);
			DisplayImageOptions options		= new DisplayImageOptions.Builder()
					.cacheInMemory(true)
					.cacheOnDisk(true)
					.build();

			// For any other selectedData type imgUrl and linkType stay null, so the pop-up falls
			// into the no-link branch with a single OK button.
			String imgUrl = null;
			String linkType = null;
			boolean isForce = false;
			if (selectedData instanceof BannerData) {
				imgUrl			= ((BannerData)selectedData).getImgUrl();
				linkType		= ((BannerData)selectedData).getLinkType();
				isForce			= ((BannerData)selectedData).isForce();
			} else if (selectedData instanceof VersionData) {
				imgUrl			= ((VersionData)selectedData).getImgUrl();
				linkType		= ((VersionData)selectedData).getLinkType();
				isForce			= ((VersionData)selectedData).isForce();
			}
			ImageLoader.getInstance().displayImage(imgUrl, contentImg, options, new ImageLoadingListener() {
				@Override
				public void onLoadingStarted(String imageUri, View view) { }
				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) { }
				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
					Logger.d(logTag, "onLoadingComplete() loadedImage: " + bitmap);
					// Once the bitmap arrives the view is sized from the fixed pop-up width and
					// the bitmap's height-to-width ratio; for example a 600 by 900 bitmap gives a
					// ratio of 1.5, which setHeightByRatio receives along with main_popup_width.
					if (bitmap != null) {
						contentImg.setMinimumHeight(Integer.MIN_VALUE);
						int width = activity.getResources().getDimensionPixelSize(R.dimen.main_popup_width);
						float ratio = (float)bitmap.getHeight() / bitmap.getWidth();
						HeyUpUtil.getInstance().setHeightByRatio(contentImg, width, ratio);
					}
				}
				@Override
				public void onLoadingCancelled(String imageUri, View view) { }
			});
			// A link type that arrived as the literal text "null" is treated the same as an empty
			// one, giving the single OK button.
			if (!TextUtils.isEmpty(linkType) && !linkType.equalsIgnoreCase("null")) {
				if (isForce) {
					leftButton.setVisibility(View.VISIBLE);
					rightButton.setVisibility(View.GONE);
					leftButton.setText(R.string.shortcut_txt);
				} else {
					leftButton.setVisibility(View.VISIBLE);
					rightButton.setVisibility(View.VISIBLE);
					leftButton.setText(R.string.cancel_txt);
					rightButton.setText(R.string.shortcut_txt);
				}
			} else {
				leftButton.setVisibility(View.VISIBLE);
				rightButton.setVisibility(View.GONE);
				leftButton.setText(R.string.ok_txt);
			}
			// Both buttons get this listener even when hidden; the left_btn and right_btn cases in
			// onClick reread the link data from selectedData rather than from this method.
			leftButton.setOnClickListener(this);
			rightButton.setOnClickListener(this);
		} catch (Exception exception) {
			exception.printStackTrace();
			if (dialogFragment != null) {
				dialogFragment.dismiss();
			}
		}
	}

	/**
	 * The layout's params are cast to LinearLayout.LayoutParams, so the layout must sit inside a
	 * LinearLayout; setLayoutParams is called again so the changed margin takes effect.
	 */
	private void setTopMargin(LinearLayout layout, int topMargin) {
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)layout.getLayoutParams();
		params.topMargin = topMargin;
		layout.setLayoutParams(params);
	}

	/**
	 * Opens the follower or registered-me list with the signed-in user's member id as target and
	 * the selected member's display nickname, which is empty when selectedData is not a
	 * MemberData.
	 */
	private void startCommonMemberListActivity(CommonMemberListActivity.Type selectType, String nickname) {
		Intent intent = new Intent(activity, CommonMemberListActivity.class);
		intent.putExtra("select_type", selectType);
		intent.putExtra("target_id", mProfile.getMemberId());
		intent.putExtra("nickname", nickname);
		activity.startActivityForResult(intent, 999);
	}
	
	/**
	 * Sends one analytics event to the app tracker, using the label as both action and label.
	 */
	private void sendGaEvent(String category, String label) {
		Logger.d(logTag, "Event Report: [" + category + "] " + label);
		((HeyUpApplication)activity.getApplication()).getTracker(HeyUpApplication.TrackerName.APP_TRACKER)
				.send(new HitBuilders.EventBuilder()
				.setCategory(category)
				.setAction(label)
				.setLabel(label)
				.build());
	}
	
	/**
	 * Builds a MemberData owned by the signed-in user from a server Member, lets
	 * setPreiousLocalData combine the current selectedData into it, and saves it with
	 * updateOrAddMemberData. selectedData must be a MemberData for the cast to succeed. Only a
	 * successful save swaps selectedData for the new object; a null member or failed save returns
	 * false and leaves it unchanged.
	 */
	private boolean updateMemberData(Member member) {
		if (member == null) {
			return false;
		}
		
		MemberData newData = new MemberData(mProfile.getMemberId());
		newData.setMember(member);
		MemberData.setPreiousLocalData((MemberData)selectedData, newData);
		
		boolean isSuccess = DBMgr.getInstance().updateOrAddMemberData(newData, mProfile.getMemberId());
		Logger.d(logTag, "Is success update member data?  ---> " + isSuccess);
		
		if (isSuccess) {
			selectedData = newData;
			return true;
		}
		return false;
	}
	
	private String getMemberNickname() {
		if (selectedData instanceof MemberData) {
			return ((MemberData)selectedData).getDisplayNickname();
		}
		return "";
	}

	/**
	 * pagerPosition sets the starting tab: the invite rows pass 0 and the search-friend row passes
	 * 1.
	 */
	private void startInviteActivity(int pagerPosition) {
		Intent intent = new Intent(activity, InviteActivity.class);
		intent.putExtra("pager_position", pagerPosition);
		activity.startActivityForResult(intent, 999);
	}

	private void startFriendProfileEditActivity(long memberId) {
		Intent intent = new Intent(activity, FriendProfileEditActivity.class);
		intent.putExtra("member_id", memberId);
		activity.startActivityForResult(intent, 999);
	}
	
	/**
	 * Asks the server to turn room notifications on or off, encoding the wanted state as "Y" or
	 * "N". The local RoomData is not changed here; onResponse reads the Y/N value back from the
	 * stored request's params and only then saves it.
	 */
	private void requestChangeRoomNotify(long roomId, boolean isAllowNoti) {
		Logger.d(logTag, "requestChangeRoomNotify()");
		ChangeRoomNotifyRequestData requestData = new ChangeRoomNotifyRequestData();
		requestData.setMethod("changeRoomNotify");
		requestData.setAuth(mProfile.getAuth());
		requestData.setEmail(mProfile.getEmail());
		requestData.setMemberId(String.valueOf(mProfile.getMemberId()));

		ChangeRoomNotifyRequestData.Params params = new ChangeRoomNotifyRequestData.Params();
		params.setRoomId(roomId);
		params.setNotify(isAllowNoti ? "Y" : "N");
		requestData.setParams(params);
		requestData(requestData);
	}
	
	private void startMyPageActivity() {
		Intent intent = new Intent(activity, MyPageActivity.class);
		activity.startActivityForResult(intent, 999);
	}

	/**
	 * Passes the profile and the starting tab to the feel editor under
	 * Constants.RequestCode.MY_FEELING_EDIT instead of the 999 code the other screens use.
	 */
	private void startMyFeelEditActivity(int pagerPosition) {
		Intent intent = new Intent(activity, MyFeelEditActivity.class);
		intent.putExtra("profile_data", mProfile);
		intent.putExtra("pager_position", pagerPosition);
		activity.startActivityForResult(intent, Constants.RequestCode.MY_FEELING_EDIT);
	}
	
	/**
	 * Unlike the other requests, this one sets no method name or email; caller and friend are
	 * identified by sequence numbers, and the alarm list is sent as a bracketed string, either
	 * FEEL with ALBUM_ADD or an empty list.
	 */
	private void requestFollowNotifySetting(long memberId, boolean isAllowNoti) {
		FollowNotifySettingRequestData requestData = new FollowNotifySettingRequestData();
		requestData.setAuth(mProfile.getAuth());
		requestData.setMemberSeq(mProfile.getMemberId());
		requestData.setFriendSeq(memberId);
		requestData.setAlrams(isAllowNoti ? "[FEEL, ALBUM_ADD]" : "[]");
		requestData(requestData);
	}
	
	/**
	 * Uses the disabled text color for the floating row when the room is a group with an empty
	 * member list, the same case the show_floating_layout click refuses; every other room gets the
	 * normal color.
	 */
	private void updateRoomTitleColor() {
		if (selectedData instanceof RoomData) {
			RoomData roomData = ((RoomData)selectedData);
			if (roomData.isGroup() && Utils.isEmpty(roomData.getRoomMemberList())) {
				showFloatingText.setTextColor(Utils.getColor(activity, R.color.txt_base_disable_color));
			} else {
				showFloatingText.setTextColor(Utils.getColor(activity, R.color.txt_base_color));
			}
		}
	}
	
	/**
	 * The hosting activity shows its network error screen for errorType; this class passes 1 when
	 * the network is unavailable, 2 on a TimeoutError and 3 for any other error.
	 */
	private void showNetworkErrorActivity(int errorType) {
		((BaseActivity)mContext).startNetworkErrorActivity(errorType);
	}
	
	/**
	 * Sends outOfRoom with the server room id and "1" or "0" for the group flag; the only callers
	 * are the exit_room confirmation in onPositiveButtonClick and the block_friend confirmation in
	 * onEtcButtonClick.
	 */
	private void requestExitRoom(long roomId, boolean isGroup) {
		Logger.d(logTag, "requestExitRoom()");
		RoomOutRequestData requestData = new RoomOutRequestData();
		requestData.setMethod("outOfRoom");
		requestData.setAuth(mProfile.getAuth());
		requestData.setEmail(mProfile.getEmail());
		requestData.setMemberId(String.valueOf(mProfile.getMemberId()));

		RoomOutRequestData.Params params = new RoomOutRequestData.Params();
		params.setRoomId(String.valueOf(roomId));
		params.setIsGroup(isGroup ? "1" : "0");
		requestData.setParams(params);
		requestData(requestData);
	}
	
	/**
	 * Redraws the member menu's toggles from selectedData, finding the dialog by its more_dialog
	 * tag rather than through dialogFragment, and reattaches this as listener. Follow state gates
	 * the rest: for a member that is not followed, the notify, favorite and always-on-top controls
	 * show disabled text and off images whatever their own flags. Requires selectedData to be a
	 * MemberData and the tagged dialog to be showing.
	 */
	private void refreshMoreDialog() {
		MemberData memberData = ((MemberData)selectedData);
		AlertDialogFragment alertDlgFragment = (AlertDialogFragment)activity.getSupportFragmentManager()
		.findFragmentByTag("more_dialog");
		
		ImageButton followBtn = (ImageButton)alertDlgFragment.getMainView().findViewById(R.id.follow_btn);
		int resId = memberData.isEmotionFriend() ? R.drawable.popup_heart_on : R.drawable.popup_heart_off;
		followBtn.setBackgroundResource(resId);
		followBtn.setOnClickListener(this);
		
		TextView allowFollowNotifyTxt = (TextView)alertDlgFragment.getMainView().findViewById(R.id.allow_follow_notify_txt);
		ImageButton allowFollowNotifyBtn = (ImageButton)alertDlgFragment.getMainView().findViewById(R.id.allow_follow_notify_btn);
		allowFollowNotifyBtn.setOnClickListener(this);
		
		allowFollowNotifyTxt.setTextColor(memberData.isEmotionFriend() ? Utils.getColor(activity, R.color.txt_base_color) : Utils.getColor(activity, R.color.txt_base_disable_color));
		// The notify image is on only when both flags are true; a member with isEmotionNotify true
		// but not followed still shows popup_noti_off.
		resId = (memberData.isEmotionFriend() && memberData.isEmotionNotify()) ? R.drawable.popup_noti_on : R.drawable.popup_noti_off;
		allowFollowNotifyBtn.setBackgroundResource(resId);
		
		ImageButton topHoldBtn = (ImageButton)alertDlgFragment.getMainView().findViewById(R.id.always_on_top_btn);
		topHoldBtn.setOnClickListener(this);
		// In the FriendProfile list the always-on-top button reflects isFavorite, while in the
		// EmotionFriend list it reflects isEmotionTop and the star reflects isFavoriteEmotion.
		if (this.dialogType == HomeDialogType.FriendProfile) {
			resId = memberData.isFavorite() ? R.drawable.popup_up_on : R.drawable.popup_up_off;
			topHoldBtn.setBackgroundResource(resId);
		} else if (this.dialogType == HomeDialogType.EmotionFriend) {
			TextView favoriteTxt = (TextView)alertDlgFragment.getMainView().findViewById(R.id.dm_favorite_txt);
			ImageButton favoriteBtn = (ImageButton)alertDlgFragment.getMainView().findViewById(R.id.favorite_img_btn);
			favoriteBtn.setOnClickListener(this);
			
			if (!memberData.isEmotionFriend()) {
				favoriteTxt.setText(R.string.dm_add_favorite_friend);
				favoriteTxt.setTextColor(Utils.getColor(activity, R.color.txt_base_disable_color));
				favoriteBtn.setBackgroundResource(R.drawable.popup_star_off);
			} else {
				int msgId = memberData.isFavoriteEmotion() ? R.string.dm_delete_favorite_friend : R.string.dm_add_favorite_friend;
				favoriteTxt.setText(msgId);
				favoriteTxt.setTextColor(Utils.getColor(activity, R.color.txt_base_color));
				resId = memberData.isFavoriteEmotion() ? R.drawable.popup_star_on : R.drawable.popup_star_off;
				favoriteBtn.setBackgroundResource(resId);
			}
			
			TextView alwaysOnTopTxt = (TextView)alertDlgFragment.getMainView().findViewById(R.id.dm_always_on_top_txt);
			if (!memberData.isEmotionFriend()) {
				topHoldBtn.setBackgroundResource(R.drawable.popup_up_off);
				alwaysOnTopTxt.setTextColor(Utils.getColor(activity, R.color.txt_base_disable_color));
			} else {
				alwaysOnTopTxt.setTextColor(Utils.getColor(activity, R.color.txt_base_color));
				resId = memberData.isEmotionTop() ? R.drawable.popup_up_on : R.drawable.popup_up_off;
				topHoldBtn.setBackgroundResource(resId);
				resId = memberData.isFavoriteEmotion() ? R.drawable.popup_star_on : R.drawable.popup_star_off;
				favoriteBtn.setBackgroundResource(resId);
			}
		}
	}
	
	/**
	 * Does nothing until onCompleteInflateCustomDialog has stored a fragment.
	 */
	public void dismissDialog() {
		if (dialogFragment != null) {
			dialogFragment.dismiss();
		}
	}

	public HomeDialogType getDialogType() {
		return dialogType;
	}
	
	public BaseData getSelectedData() {
		return selectedData;
	}
	
	/**
	 * Routes every menu click by view id. Toggles kept only in the local database flip the flag on
	 * selectedData, save it, and redraw or toast only when the save reports success. Follow,
	 * follow-notify and room-sound toggles instead send a request and redraw in onResponse. Rows
	 * that open another screen mostly dismiss the menu afterward.
	 */
	@Override
	public void onClick(View view) {
		// Filled only by the left_btn and right_btn cases, from the banner or version data.
		String linkType = null;
		String linkValue = null;
		boolean isForce = false;
		switch (view.getId()) {
		case R.id.allow_follow_notify_btn:
			// 팔로우 알림 허용 토글.
			Logger.d(logTag, "allow_follow_notify_btn click~");
			// Member notifications can only be toggled for a followed member; otherwise a toast
			// asks the user to follow first and no request is sent.
			if (dialogType == HomeDialogType.FriendProfile
					|| dialogType == HomeDialogType.EmotionFriend) {
				MemberData memberData = (MemberData)selectedData;
				if (!memberData.isEmotionFriend()) {
					ToastMsgUtils.showCustom(mContext, R.string.first_follow_toast_msg);
					return;
				}
				// The request carries the inverted current flag, and selectedData keeps its old
				// value until onResponse stores the member the server returns.
				boolean isAllowNoti = !memberData.isEmotionNotify();
				requestFollowNotifySetting(memberData.getMemberId(), isAllowNoti);
			}
			break;
		case R.id.always_on_top_btn:
			// 상단에 고정하기 버튼
			Logger.d(logTag, "emotion top_hold_img_btn click~");
			if (dialogType == HomeDialogType.EmotionFriend) {
				MemberData memberData = (MemberData)selectedData;
				if (!memberData.isEmotionFriend()) {
					ToastMsgUtils.showCustom(mContext, R.string.first_follow_toast_msg);
					return;
				}
				// The flag is flipped in memory before updateEmotionTop so the save writes the new
				// value; the redraw and toast follow only when at least one row changed.
				memberData.setEmotionTop(!memberData.isEmotionTop());
				if (DBMgr.getInstance().updateEmotionTop(memberData, mProfile.getMemberId()) > 0) {
					refreshMoreDialog();
					if (memberData.isEmotionTop()) {
						ToastMsgUtils.showMsg(mContext,R.string.top_hold_added_emotion_toast_msg);
					} else {
						ToastMsgUtils.showMsg(mContext,R.string.top_hold_deleted_emotion_toast_msg);
					}
				}
			} else if (dialogType == HomeDialogType.FriendProfile) {
				MemberData memberData = (MemberData)selectedData;
				// In the plain friend list this button stands for the favorite-friend flag, saved
				// through updateFavoriteFriend.
				memberData.setFavorite(!memberData.isFavorite());
				if (DBMgr.getInstance().updateFavoriteFriend(memberData, mProfile.getMemberId())) {
					refreshMoreDialog();
					if (memberData.isFavorite()) {
						ToastMsgUtils.showMsg(activity, R.string.registered_favorite_friend_toast_msg);
					} else {
						ToastMsgUtils.showMsg(activity, R.string.unregistered_favorite_friend_toast_msg);
					}
				}
			} else if (dialogType == HomeDialogType.Room) {
				// For rooms the button toggles the room favorite and redraws just its own image
				// through dialogFragment, without refreshMoreDialog, which expects member data.
				RoomData roomData = ((RoomData)selectedData);
				roomData.setFavorite(!roomData.isFavorite());
				if (DBMgr.getInstance().updateFavorite(roomData) > 0) {
					ImageButton topHoldBtn = (ImageButton)(((AlertDialogFragment)dialogFragment).getMainView().findViewById(R.id.always_on_top_btn));
					int resId = roomData.isFavorite() ? R.drawable.popup_up_on : R.drawable.popup_up_off;
					topHoldBtn.setBackgroundResource(resId);
					if (roomData.isFavorite()) {
						ToastMsgUtils.showMsg(activity, R.string.registered_favorite_room_toast_msg);
					} else {
						ToastMsgUtils.showMsg(activity, R.string.unregistered_favorite_room_toast_msg);
					}
				}
			}
			break;
		case R.id.dm_my_feel_setting_layout:
			startMyFeelEditActivity(1);
			dismissDialog();
			break;
		case R.id.dm_follower_layout:
			sendGaEvent("친구", "팔로워리스트(본인)");
			startCommonMemberListActivity(CommonMemberListActivity.Type.Follower, getMemberNickname());
			dismissDialog();
			break;
		case R.id.dm_registered_me_layout:
			startCommonMemberListActivity(CommonMemberListActivity.Type.RegisteredMe, getMemberNickname());
			dismissDialog();
			break;
		case R.id.follow_btn:
			// 새 친구로 등록/해제
			Logger.d(logTag, "emotion_friend_img_btn click~");
			if (dialogType == HomeDialogType.FriendProfile
					|| dialogType == HomeDialogType.EmotionFriend) {
				MemberData memberData = (MemberData)selectedData;
				// An isHeyman member who is already followed cannot be unfollowed; the toast is
				// shown instead of a request.
				if (memberData.isHeyman() && memberData.isEmotionFriend()) {
					ToastMsgUtils.showCustom(mContext, R.string.emotion_friend_delete_alert_msg_for_heyman);
					return;
				}
				
				// Passing the negated follow state makes this a follow for an unfollowed member
				// and an unfollow for a followed one.
				requestBestAddOrDelete(memberData.getMemberId(), !memberData.isEmotionFriend());
			}
			break;
		case R.id.favorite_img_btn:
			Logger.d(logTag, "favorite_img_btn click~");
			// The button and label are found through the fragment tagged more_dialog; the Room
			// branch updates them directly, while the member branches redraw everything through
			// refreshMoreDialog.
			AlertDialogFragment alertDlgFragment = (AlertDialogFragment)activity.getSupportFragmentManager()
			.findFragmentByTag("more_dialog");
			
			ImageButton btn = (ImageButton)alertDlgFragment.getMainView().findViewById(R.id.favorite_img_btn);
			TextView favoriteTxt = (TextView)alertDlgFragment.getMainView().findViewById(R.id.dm_favorite_txt);
			if (dialogType == HomeDialogType.FriendProfile) {
				MemberData memberData = (MemberData)selectedData;
				memberData.setFavorite(!memberData.isFavorite());
				if (DBMgr.getInstance().updateFavoriteFriend(memberData, mProfile.getMemberId())) {
					refreshMoreDialog();
					if (memberData.isFavorite()) {
						ToastMsgUtils.showMsg(activity, R.string.registered_favorite_friend_toast_msg);
					} else {
						ToastMsgUtils.showMsg(activity, R.string.unregistered_favorite_friend_toast_msg);
					}
				}
			} else if (dialogType == HomeDialogType.EmotionFriend) {
				MemberData memberData = (MemberData)selectedData;
				if (!memberData.isEmotionFriend()) {
					ToastMsgUtils.showCustom(mContext, R.string.first_follow_toast_msg);
					return;
				}
				
				memberData.setFavoriteEmotion(!memberData.isFavoriteEmotion());
				if (DBMgr.getInstance().updateFavoriteEmotion(memberData, mProfile.getMemberId()) > 0) {
					refreshMoreDialog();
					ToastMsgUtils.showMsg(mContext, R.string.applied_msg);
					
					// Marking a favorite while favorites are hidden in the profile turns hiding
					// off and saves the profile as well.
					if (mProfile.isHideFavoriteEmotion() 
							&& memberData.isFavoriteEmotion()) {
						mProfile.setHideFavoriteEmotion(false);
						DBMgr.getInstance().updateProfile(mProfile);
					}
				}
			} else if (dialogType == HomeDialogType.Room) {
				RoomData roomData = ((RoomData)selectedData);
				roomData.setFavorite(!roomData.isFavorite());
				
				if (DBMgr.getInstance().updateFavorite(roomData) > 0) {
					// After the flip the label offers the opposite action: a room that is now a
					// favorite shows the delete text and the star image on.
					int msgId = roomData.isFavorite() ? R.string.dm_delete_favorite_room : R.string.dm_add_favorite_room;
					favoriteTxt.setText(msgId);
					int resId = roomData.isFavorite() ? R.drawable.popup_star_on : R.drawable.popup_star_off;
					btn.setBackgroundResource(resId);

					if (roomData.isFavorite()) {
						ToastMsgUtils.showMsg(activity, R.string.registered_favorite_room_toast_msg);
					} else {
						ToastMsgUtils.showMsg(activity, R.string.unregistered_favorite_room_toast_msg);
					}
				}
			}
			break;
		case R.id.my_page_layout:
			startMyPageActivity();
			dismissDialog();
			break;
		case R.id.exit_room_layout:
			// 대화방 나가기 클릭
			Logger.d(logTag, "exit_room_layout click~");
			if (selectedData instanceof RoomData) {
				// The answer returns through onPositiveButtonClick under the exit_room tag.
				int[] messageIds = {R.string.out_room_msg, R.string.out_room_description_msg};
				int[] btnIds = {R.string.cancel_txt, R.string.ok_txt};
				activity.showDialog(messageIds, btnIds, "exit_room");
			}
			break;
		case R.id.heyman_invite_layout:
			Logger.d(logTag, "invite_layout click~");
			startInviteActivity(0);
			dialogFragment.dismiss();
			break;
		case R.id.heyman_help_layout:
			Logger.d(logTag, "share_layout click~");
			Utils.startEmail(mContext, mContext.getString(R.string.store_all_footer_txt4), "", mContext.getString(R.string.store_all_footer_txt4));
			dialogFragment.dismiss();
			break;
		case R.id.all_notify_setting_layout:
			// 알림설정
			Logger.d(logTag, "all_notify_setting_layout click~");
			startNotifySettingActivity(activity);
			break;
		case R.id.friend_profile_chanage_layout:
			Logger.d(logTag, "friend_name_chanage_layout click~");
			if (selectedData instanceof MemberData) {
				startFriendProfileEditActivity(((MemberData)selectedData).getMemberId());
				dialogFragment.dismiss();
			}
			break;
		case R.id.noti_sound_img_btn:
			// 음소거 토글
			Logger.d(logTag, "floating_noti_img_btn click~");
			// Sends the inverse of the room's current notify flag; the stored flag changes only
			// when onResponse handles the reply.
			if (dialogType == HomeDialogType.Room) {
				RoomData roomData = ((RoomData)selectedData);
				requestChangeRoomNotify(roomData.getServerRoomId(), !roomData.isNotify());
			}
			break;
		case R.id.floating_noti_img_btn:
			// 플로팅 보기 토글.
			Logger.d(logTag, "floating_noti_img_btn click~");
			// While floating is disabled app-wide, the per-room toggle is refused with a toast and
			// nothing is changed.
			if (!AppDataManager.getInstance().getFloatingSettingData().isEnable()) {
				ToastMsgUtils.showCustom(activity, R.string.floating_alert_all_floating_disable_msg);
				break;
			}

			if (dialogType == HomeDialogType.Room) {
				RoomData roomData = ((RoomData)selectedData);
				roomData.setFloating(!roomData.isFloating());
				if (DBMgr.getInstance().updateNotifySettingOfRoomData(roomData) > 0) {
					// The switch images are redrawn from roomData, which now holds the flipped
					// value.
					updateNotifyState();
				} else {
					// DB 업데이트에 실패했을 경우 롤백.
					roomData.setFloating(!roomData.isFloating());
				}
			}

			break;
		case R.id.show_floating_layout:
			Logger.d(logTag, "show_floating_layout click~");
			// Each list type reports a different analytics label; a group room with no members is
			// refused, matching the greyed label set by updateRoomTitleColor.
			if (dialogType == HomeDialogType.FriendProfile) {
				MemberData selectedMemberData = ((MemberData)selectedData);
				HeyUpUtil.getInstance().showFloating(activity, selectedMemberData);
				activity.sendEventReport("플로팅", "친구목록_캐릭터");
			} else if (dialogType == HomeDialogType.EmotionFriend) {
				MemberData selectedMemberData = ((MemberData)selectedData);
				HeyUpUtil.getInstance().showFloating(activity, selectedMemberData);
				activity.sendEventReport("플로팅", "감성친구목록_캐릭터");
			} else if (dialogType == HomeDialogType.Room) {
				RoomData roomData = ((RoomData)selectedData);
				if (roomData.isGroup() && Utils.isEmpty(roomData.getRoomMemberList())) {
					ToastMsgUtils.showCustom(activity, R.string.floating_alert_no_room_room_member_msg);
					return;
				}
				HeyUpUtil.getInstance().showFloating(activity, (RoomData)roomData);
				activity.sendEventReport("플로팅", "대화방목록_캐릭터");
			}
			break;
		case R.id.edit_room_profile_layout:
			// 감성방 프로필 변경 버튼.
			Logger.d(logTag, "edit_room_profile_layout click~");
			if (selectedData instanceof RoomData) {
				// Room profile editing is launched through HomeActivity, so from any other
				// activity the click does nothing and the menu stays open.
				if (activity instanceof HomeActivity) {
					RoomData roomData = (RoomData)selectedData;
					String roomName = roomData.getName();
					String imgPath = roomData.getImagePath();
	
					// Missing values fall back: a group gets the default group title, and a
					// one-to-one room takes the first member's nickname and profile path when the
					// member list is not empty. A group's image path is passed as stored, even
					// when empty.
					if (roomData.isGroup()) {
						if (TextUtils.isEmpty(roomName)) {
							roomName = activity.getString(R.string.group_room_default_title_txt);
						}
					} else {
						if (TextUtils.isEmpty(roomName) && !Utils.isEmpty(roomData.getRoomMemberList())) {
							roomName = roomData.getRoomMemberList().get(0).getNickname();
						}
						if (TextUtils.isEmpty(roomData.getImagePath()) && !Utils.isEmpty(roomData.getRoomMemberList())) {
							imgPath = roomData.getRoomMemberList().get(0).getProfilePath();
						}
					}
					((HomeActivity)activity).startRoomProfileEditActivity(roomData, roomName, imgPath, roomData.getRandomColor(), roomData.getRoomMemberList());
					dialogFragment.dismiss();
				} else {
					return;
				}
			}
			break;
		case R.id.dm_invite_friend_layout:
			startInviteActivity(0);
			dismissDialog();
			break;
		case R.id.dm_search_friend_layout:
			startInviteActivity(1);
			dismissDialog();
			break;
		// Flips the profile's hide-favorites flag and redraws the switch only when updateProfile
		// changed a row; the switch shows off while favorites are hidden.
		case R.id.dm_favorite_setting_img_btn:
			Logger.d(logTag, "favorite_setting_img_btn click~");
			Profile profile = AppDataManager.getInstance().getProfile();
			profile.setHideFavoriteEmotion(!profile.isHideFavoriteEmotion());
			if (DBMgr.getInstance().updateProfile(profile) > 0) {
				ImageButton favoriteBtn = (ImageButton)dialogFragment.getView().findViewById(R.id.dm_favorite_setting_img_btn);
				favoriteBtn.setBackgroundResource(profile.isHideFavoriteEmotion() ? R.drawable.popup_onoff_off : R.drawable.popup_onoff_on);				
				int resId = profile.isHideFavoriteEmotion() ? R.string.applied_show_favorite_emotion_friend_off : R.string.applied_show_favorite_emotion_friend_on;
				ToastMsgUtils.showCustom(mContext, resId);
			}
			break;
		case R.id.dm_my_photo_album_layout:
			startAlbumHomeActivity(mProfile.getMemberId(), -1l);
			dismissDialog();
			break;
		case R.id.register_spam_layout:
			Logger.d(logTag, "register_spam_layout click~");
			if (dialogType == HomeDialogType.FriendProfile | dialogType == HomeDialogType.EmotionFriend) {
				int[] messageIds = {R.string.spam_register_msg, R.string.spam_register_description_msg};
				int[] btnIds = {R.string.cancel_txt, R.string.spam_register_ok_msg};
				activity.showDialog(messageIds, btnIds, "spam_register");
			}
			break;
		// With force set, the link is followed, the pop-up closed and the activity finished;
		// without it the pop-up just closes. Afterwards a banner is always passed to
		// updateItemNoSee for this user, while a version notice is passed only when not forced.
		case R.id.left_btn:
			if (selectedData instanceof BannerData) {
				linkType	= ((BannerData)selectedData).getLinkType();
				linkValue	= ((BannerData)selectedData).getLinkValue();
				isForce		= ((BannerData)selectedData).isForce();
			} else if (selectedData instanceof VersionData) {
				linkType	= ((VersionData)selectedData).getLinkType();
				linkValue	= ((VersionData)selectedData).getLinkValue();
				isForce		= ((VersionData)selectedData).isForce();
			}
			
			if (isForce) {
				LinkUtil.moveToLink(activity, linkType, linkValue);
				if (dialogFragment != null) {
					dialogFragment.dismiss();
				}
				activity.finish();
			} else {
				if (dialogFragment != null) {
					dialogFragment.dismiss();
				}
			}
			
			if (selectedData instanceof BannerData) {
				DBMgr.getInstance().getDBConnector().getBannerDBConnector().updateItemNoSee(((BannerData)selectedData), mProfile.getMemberId());
			} else if (selectedData instanceof VersionData) {
				if (!((VersionData)selectedData).isForce()) {
					DBMgr.getInstance().getDBConnector().getVersionDBConnector().updateItemNoSee(((VersionData)selectedData), mProfile.getMemberId());
				}
			}
			break;
		// This button is visible only in the non-forced layout with a link, so it always follows
		// the link and passes banner or version data alike to updateItemNoSee.
		case R.id.right_btn:
			if (selectedData instanceof BannerData) {
				linkType	= ((BannerData)selectedData).getLinkType();
				linkValue	= ((BannerData)selectedData).getLinkValue();
			} else if (selectedData instanceof VersionData) {
				linkType	= ((VersionData)selectedData).getLinkType();
				linkValue	= ((VersionData)selectedData).getLinkValue();
			}

			LinkUtil.moveToLink(activity, linkType, linkValue);
			if (dialogFragment != null) {
				dialogFragment.dismiss();
			}
			
			if (selectedData instanceof BannerData) {
				DBMgr.getInstance().getDBConnector().getBannerDBConnector().updateItemNoSee(((BannerData)selectedData), mProfile.getMemberId());
			} else if (selectedData instanceof VersionData) {
				DBMgr.getInstance().getDBConnector().getVersionDBConnector().updateItemNoSee(((VersionData)selectedData), mProfile.getMemberId());
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Binds a freshly inflated dialog view. dialogFragment is assigned before the tag check, so it
	 * points at the newest dialog even when a dialog whose tag is not more_dialog is ignored.
	 * Pop-up types go to bindPopupContent; the other types capture the shared switches, wire
	 * listeners per type and finish with updateNotifyState. isMy, isMoreSimpleMenu and
	 * memberDataList are read here, so they must be set beforehand.
	 */
	public void onCompleteInflateCustomDialog(final View view, final DialogFragment alertDlgFragment) {
		this.dialogFragment		= alertDlgFragment;
		String dlgTag			= alertDlgFragment.getTag();
		Logger.d(logTag, "DialogFragment tag: " + dlgTag);
		if (TextUtils.isEmpty(dlgTag) || !dlgTag.equals("more_dialog")) {
			return;
		}
		if (dialogType == HomeDialogType.MainPopup || dialogType == HomeDialogType.MainVersionPopup) {
			bindPopupContent(view);
			return;
		}

		// Not every layout has these views, so each is null-checked before wiring; for room data
		// updateNotifyState later uses the two buttons directly.
		floatingNotiButton		= (ImageButton)view.findViewById(R.id.floating_noti_img_btn);
		notiSoundButton			= (ImageButton)view.findViewById(R.id.noti_sound_img_btn);
		showFloatingText		= (TextView)view.findViewById(R.id.show_floating_txt);
		TextView textView		= (TextView)view.findViewById(R.id.dm_favorite_txt);
		LinearLayout allNotifyLayout	= (LinearLayout)view.findViewById(R.id.all_notify_setting_layout);
		if (floatingNotiButton != null) {
			floatingNotiButton.setOnClickListener(this);
		}
		if (notiSoundButton != null) {
			notiSoundButton.setOnClickListener(this);
		}
		if (allNotifyLayout != null) {
			allNotifyLayout.setOnClickListener(this);
		}
		
		if (dialogType == HomeDialogType.FriendProfile || dialogType == HomeDialogType.EmotionFriend) {
			/** 친구 프로필 정보 보기 **/
			LinearLayout showFloatingLayout		= (LinearLayout)view.findViewById(R.id.show_floating_layout);
			LinearLayout followLayout			= (LinearLayout)view.findViewById(R.id.follow_layout);
			LinearLayout allowEmotionNotifyLayout = (LinearLayout)view.findViewById(R.id.allow_emotion_notify_layout);
			LinearLayout changeNameLayout		= (LinearLayout)view.findViewById(R.id.friend_profile_chanage_layout);
			LinearLayout registerSpamLayout		= (LinearLayout)view.findViewById(R.id.register_spam_layout);
			LinearLayout favoriteFriendLayout	= (LinearLayout)view.findViewById(R.id.favorite_friend_layout);
			LinearLayout alwaysOnTopLayout		= (LinearLayout)view.findViewById(R.id.always_on_top_layout);
			FrameLayout heymanLayout			= (FrameLayout)view.findViewById(R.id.heyman_layout);
			LinearLayout myPageLayout			= (LinearLayout)view.findViewById(R.id.my_page_layout);
			// The my-page row starts hidden and is shown again only in the isMy branch below.
			myPageLayout.setVisibility(View.GONE);

			MemberData memberData = null;
			if (selectedData instanceof MemberData) {
				memberData = (MemberData)selectedData;
			}
			
			changeNameLayout.setOnClickListener(this);

			showFloatingLayout.setOnClickListener(this);

			// Toggle images are painted here, before the rows below are shown, hidden or
			// re-spaced.
			refreshMoreDialog();

			if(dialogType == HomeDialogType.FriendProfile){
				//일반 친구 목록에서는 감성친구 항목 안보이도록 해야 함.
				favoriteFriendLayout.setVisibility(View.GONE);
			}
			else if(dialogType == HomeDialogType.EmotionFriend){
				//감성 친구 목록에서는 항목 보이도록 해야 함.
				favoriteFriendLayout.setVisibility(View.VISIBLE);
			}

			// For an isHeyman member the heyman block with invite and help rows replaces spam
			// reporting, and the favorite row flips the choice made just above: shown in the
			// friend list, hidden in the emotion-friend list.
			if (memberData.isHeyman()) {
				heymanLayout.setVisibility(View.VISIBLE);
				//감성친구에서는 즐겨찾기가 보이면 안됨.
				if(dialogType == HomeDialogType.FriendProfile){
					favoriteFriendLayout.setVisibility(View.VISIBLE);
				}
				else if(dialogType == HomeDialogType.EmotionFriend){
					favoriteFriendLayout.setVisibility(View.GONE);
				}

				registerSpamLayout.setVisibility(View.GONE);

				LinearLayout inviteLayout	= (LinearLayout)view.findViewById(R.id.heyman_invite_layout);
				LinearLayout shareLayout	= (LinearLayout)view.findViewById(R.id.heyman_help_layout);
				inviteLayout.setOnClickListener(this);
				shareLayout.setOnClickListener(this);

				int dp20 = activity.getResources().getDimensionPixelSize(R.dimen._20dp);
				setTopMargin(alwaysOnTopLayout, dp20);
			} else {
				// The simple menu keeps mainly the follow and spam rows and zeroes their top
				// margins so they sit at the top.
				if (isMoreSimpleMenu) {
					showFloatingLayout.setVisibility(View.GONE);
					favoriteFriendLayout.setVisibility(View.GONE);
					alwaysOnTopLayout.setVisibility(View.GONE);
					changeNameLayout.setVisibility(View.GONE);
					setTopMargin(followLayout, 0);
					setTopMargin(registerSpamLayout, 0);
				}
				heymanLayout.setVisibility(View.GONE);
				registerSpamLayout.setVisibility(View.VISIBLE);

				registerSpamLayout.setOnClickListener(this);
				// For isMy the floating and my-page rows show and the notify, rename and spam rows
				// hide; the 20dp gap goes to the follow row in the simple menu, or to the my-page
				// row otherwise.
				if (isMy) {
					showFloatingLayout.setVisibility(View.VISIBLE);
					myPageLayout.setVisibility(View.VISIBLE);

					allowEmotionNotifyLayout.setVisibility(View.GONE);
					changeNameLayout.setVisibility(View.GONE);
					registerSpamLayout.setVisibility(View.GONE);
					if (isMoreSimpleMenu) {
						int dp20 = activity.getResources().getDimensionPixelSize(R.dimen._20dp);
						setTopMargin(followLayout, dp20);
						setTopMargin(myPageLayout, 0);
					} else {
						setTopMargin(favoriteFriendLayout, 0);
						int dp20 = activity.getResources().getDimensionPixelSize(R.dimen._20dp);
						setTopMargin(myPageLayout, dp20);
					}
					myPageLayout.setOnClickListener(this);
				}
			}
			// The follow-notify row ends up hidden for every member menu, whatever the branches
			// above did.
			allowEmotionNotifyLayout.setVisibility(View.GONE);
		} else if (dialogType == HomeDialogType.Room) {
			// 감성방 목록에서 팝업 메뉴를 띄운 경우.
			LinearLayout showFloatingLayout		= (LinearLayout)view.findViewById(R.id.show_floating_layout);
			ImageButton favoriteButton			= (ImageButton)view.findViewById(R.id.favorite_img_btn);
			LinearLayout editRoomLayout			= (LinearLayout)view.findViewById(R.id.edit_room_profile_layout);
			LinearLayout exitRoomLayout			= (LinearLayout)view.findViewById(R.id.exit_room_layout);
			LinearLayout notifyLayout			= (LinearLayout)view.findViewById(R.id.room_notify_layout);
			LinearLayout notifySettingLayout	= (LinearLayout)view.findViewById(R.id.character_notify_layout);
			ImageButton topHoldBtn = (ImageButton)view.findViewById(R.id.always_on_top_btn);

			RoomData roomData = (RoomData)selectedData;
			int resId =  roomData.isFavorite() ? R.drawable.popup_up_on : R.drawable.popup_up_off;
			topHoldBtn.setBackgroundResource(resId);

			showFloatingLayout.setOnClickListener(this);
			favoriteButton.setOnClickListener(this);
			exitRoomLayout.setOnClickListener(this);
			topHoldBtn.setOnClickListener(this);
			// Room profile editing is shown unless the room is one-to-one and its first member
			// isHeyman; a group room, or a room with an empty member list, always shows it. When
			// it is hidden, the exit row takes a 20dp top margin instead.
			if (roomData.isGroup() || Utils.isEmpty(roomData.getRoomMemberList()) || !roomData.getRoomMemberList().get(0).getMemberData().isHeyman()) {
				editRoomLayout.setVisibility(View.VISIBLE);
				editRoomLayout.setOnClickListener(this);
			} else {
				editRoomLayout.setVisibility(View.GONE);
				int dp20 = Utils.getDipValue(mContext, 20);
				setTopMargin(exitRoomLayout, dp20);
			}
			// For isMy the room sound, floating-notify and all-notify rows are hidden; otherwise
			// all three show.
			if (isMy) {
				notifyLayout.setVisibility(View.GONE);
				notifySettingLayout.setVisibility(View.GONE);
				allNotifyLayout.setVisibility(View.GONE);
			} else {
				notifyLayout.setVisibility(View.VISIBLE);
				notifySettingLayout.setVisibility(View.VISIBLE);
				allNotifyLayout.setVisibility(View.VISIBLE);
			}
			updateRoomTitleColor();
			// Shows the off badges for any notification type disabled app-wide.
			updateAllNotifyState();
		} else if(dialogType == HomeDialogType.EmotionFriendMore) {
			// The emotion-more menu wires four rows and the hide-favorites switch, then paints
			// five icons with avatar colors 0 to 4.
			view.findViewById(R.id.dm_my_feel_setting_layout).setOnClickListener(this);
			view.findViewById(R.id.dm_my_photo_album_layout).setOnClickListener(this);
			view.findViewById(R.id.dm_follower_layout).setOnClickListener(this);
			view.findViewById(R.id.dm_invite_friend_layout).setOnClickListener(this);

			Profile profile = AppDataManager.getInstance().getProfile();

			// The switch starts from the profile held by AppDataManager, the same object the
			// dm_favorite_setting_img_btn click flips and saves.
			ImageButton favoriteBtn = (ImageButton)view.findViewById(R.id.dm_favorite_setting_img_btn);
			favoriteBtn.setOnClickListener(this);
			favoriteBtn.setBackgroundResource(profile.isHideFavoriteEmotion() ? R.drawable.popup_onoff_off : R.drawable.popup_onoff_on);

			ImageView iv = (ImageView)view.findViewById(R.id.icon_img_1);
			iv.setBackground(getAvatarBackground(0));
			iv.setImageResource(R.drawable.setting_list_8);

			iv = (ImageView)view.findViewById(R.id.icon_img_2);
			iv.setBackground(getAvatarBackground(1));
			iv.setImageResource(R.drawable.setting_list_23);

			iv = (ImageView)view.findViewById(R.id.icon_img_4);
			iv.setBackground(getAvatarBackground(2));
			iv.setImageResource(R.drawable.setting_list_25);

			iv = (ImageView)view.findViewById(R.id.icon_img_5);
			iv.setBackground(getAvatarBackground(3));
			iv.setImageResource(R.drawable.setting_list_16);

			iv = (ImageView)view.findViewById(R.id.icon_img_6);
			iv.setBackground(getAvatarBackground(4));
			iv.setImageResource(R.drawable.setting_list_15);

		} else if (dialogType == HomeDialogType.SelectTalkBuddy) {
			// The chooser lists memberDataList; tapping a row wraps that member in a one-entry
			// room member list, asks HomeActivity to open an emoticon room with it, and closes
			// this dialog.
			ListView profileList = (ListView)view.findViewById(R.id.list);
			ListAdapter adapter = new ListAdapter(mContext, memberDataList);
			profileList.setAdapter(adapter);
			
			profileList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					Logger.d(logTag, "onItemClick() " + position);
					if (activity instanceof HomeActivity) {
						MemberData selectedMember = (MemberData)parent.getItemAtPosition(position);
						RoomMemberData roomMemberData = RoomMemberData.createRoomMemberData(selectedMember, mProfile.getMemberId(), 0L);
						ArrayList<RoomMemberData> roomMemberList = new ArrayList<RoomMemberData>();
						roomMemberList.add(roomMemberData);
						
						((HomeActivity)activity).startEmoticonRoomActivity(roomMemberList);
						alertDlgFragment.dismiss();
					}
				}
			});
		}
		// Runs for every non-pop-up type: for a room it sets both switch images, for a member it
		// resets the floating label color, and with null selectedData it does nothing.
		updateNotifyState();
	}
	
	/**
	 * A failed request hides the loading dialog, removes the stored request and opens the error
	 * screen with 2 for a TimeoutError or 3 for any other error.
	 */
	@Override
	public <T> void onErrorResponse(int requestType, T error) {
		hideLoadingDilaog();
		deleteRequestData(requestType);
		
		int errorType = error instanceof TimeoutError ? 2 : 3;
		showNetworkErrorActivity(errorType);
	}

	/**
	 * Handles the two-button alerts: which equal to 1 confirms spam registration for a member or,
	 * under the block_friend tag from showMoreDialog, leaving the room; any other value only
	 * closes the alert, which is dismissed first in every case.
	 */
	public void onEtcButtonClick(int which, DialogFragment alertDlgFragment) {
		Logger.d(logTag, "onEtcButtonClick() " + alertDlgFragment.getTag() + " , btnIndex: " + which);
		alertDlgFragment.dismiss();
		if ("spam_register".equals(alertDlgFragment.getTag())) {
			if (which == 1) {
				if (selectedData instanceof MemberData) {
					requestSpamAdd(((MemberData)selectedData).getMemberId());
				}
			}
		}
		
		if ("block_friend".equals(alertDlgFragment.getTag())) {
			if (which == 1) {
				if (selectedData instanceof RoomData) {
					RoomData roomData = ((RoomData)selectedData);
					requestExitRoom(roomData.getServerRoomId(), roomData.isGroup());
				}
			}
		}
	}
	
	/**
	 * With a BaseActivity host, the loading dialog is hidden and an invalid_session alert with a
	 * single login button is shown instead of the base handling.
	 */
	@Override
	public void onInvalidSesstion(int requestType, String error) {
		Logger.e(logTag, "onInvalidSesstion() error: " + error);
		if (activity instanceof BaseActivity) {
			hideLoadingDilaog();
			int[] msgArr = {R.string.invalid_session_alert_msg, R.string.invalid_session_description_alert_msg};
			activity.showDialog(msgArr, new int[]{R.string.login_long_txt}, "invalid_session");
		} else {
			super.onInvalidSesstion(requestType, error);
		}
	}

	/**
	 * Every tagged alert is dismissed, but only the exit_room confirmation triggers an action, the
	 * room-out request.
	 */
	public void onPositiveButtonClick(View btnView, DialogFragment alertDlgFragment) {
		Logger.d(logTag, "onPositiveButtonClick() " + alertDlgFragment.getTag());
		alertDlgFragment.dismiss();
		if ("exit_room".equals(alertDlgFragment.getTag())) {
			if (selectedData instanceof RoomData) {
				RoomData roomData = ((RoomData)selectedData);
				requestExitRoom(roomData.getServerRoomId(), roomData.isGroup());
			}
		}
	}
	
	@Override
	public <T> void onResponse(int requestType, T result) {
		// The original request is fetched before super.onResponse runs; the ChangeRoomNotify
		// branch reads the wanted state from this request rather than from the result.
		BaseRequestData reqData = mRequestDatas.get(requestType);
		super.onResponse(requestType, result);
		Logger.d(logTag, "onResponse() " + result);

		String gaEventAction = null;
		if (result instanceof BestAddRequestData) {
			BestAddRequestData resData = (BestAddRequestData)result;
			if (resData.getResultData() != null) {
				Member resultMember = resData.getResultData().getMember();
				Logger.d(logTag, "memberId: " + resultMember.getMemberId() + ", followingCount: " + resultMember.getFollowingCount());
				if (updateMemberData(resultMember)) {
					refreshMoreDialog();
					ToastMsgUtils.showMsg(mContext,R.string.followed_toast_msg);
				}
			}
			// The follower-count change is broadcast even when resultData is null or the local
			// update fails.
			HeyUpUtil.sendChangeFollowerCount(mContext, 1);
			gaEventAction = "팔로우";
			((BaseActivity)mContext).sendEventReport("친구", gaEventAction);
		} else if (result instanceof BestDeleteRequestData) {
			BestDeleteRequestData resData = (BestDeleteRequestData)result;
			if (resData.getResultData() != null) {
				if (updateMemberData(resData.getResultData().getMember())) {
					refreshMoreDialog();
					ToastMsgUtils.showMsg(mContext,R.string.unfollowed_toast_msg);
				}
			}
			HeyUpUtil.sendChangeFollowerCount(mContext, -1);
			gaEventAction = "언팔로우";
			((BaseActivity)mContext).sendEventReport("친구", gaEventAction);
		} else if (result instanceof SpamAddRequestData) {
			SpamAddRequestData resData = (SpamAddRequestData)result;
			if (resData.getResultData() != null) {
				Member resultMember = resData.getResultData().getMember();
				if (updateMemberData(resultMember)) {
					ToastMsgUtils.showCustom(activity, R.string.successed_spam_toast_msg);
					
					// After blocking, the one-to-one room with that member is looked up for the
					// signed-in user, and its floating emoticon is removed by that room's local
					// id.
					BaseData baseData = DBMgr.getInstance().getOTORoomMemberDataV2(resultMember.getMemberId(), mProfile.getMemberId());
					if (baseData != null) {
						// 차단한 멤버와의 1:1 방 플로팅 이모티콘을 제거한다.
						TalkData talkData = new TalkData();
						talkData.setRoomId(baseData.getId());
						talkData.setType(TalkData.Type.Floating);
						HeyUpUtil.getInstance().removeEmoticon(activity, talkData);
					}
				}
			} else {
				Logger.e(logTag, "ResultDat is null.");
			}
			gaEventAction = "차단하기";
			// The menu closes after a spam reply whether or not resultData was present.
			dialogFragment.dismiss();
			activity.sendEventReport("친구", gaEventAction);
		} else if (result instanceof FollowNotifySettingRequestData) {
			FollowNotifySettingRequestData resData = (FollowNotifySettingRequestData)result;
			if (resData.getResultData() != null) {
				Member resultMember = resData.getResultData().getMember();
				if (updateMemberData(resultMember)) {
					refreshMoreDialog();
					ToastMsgUtils.showMsg(mContext,resultMember.isEmotionNotify() ? R.string.emotion_notify_on_msg : R.string.emotion_notify_off_msg);
					// The analytics label follows the notify state the server returned, not the
					// one that was requested.
					sendGaEvent("친구", resultMember.isEmotionNotify() ? "팔로우알림ON" : "팔로우알림OFF");
				}
			} else {
				Logger.e(logTag, "ResultDat is null.");
			}
			
		} else if (result instanceof RoomOutRequestData) {
			// The room is re-read from the database by user and local id before deletion, and its
			// notification is cleared by server room id; the menu closes only when a row was
			// deleted.
			ToastMsgUtils.showCustom(activity, R.string.successed_room_out_toast_msg);
			if (selectedData instanceof RoomData) {
				RoomData localRoomData = (RoomData)selectedData;
				RoomData roomData = DBMgr.getInstance().getRoomData(localRoomData.getUserId(), localRoomData.getId());
				int rowCount = DBMgr.getInstance().deleteRoom(roomData);
				NotificationMgr.getInstance().removeNotification(roomData.getServerRoomId());
				if (rowCount > 0) {
					dialogFragment.dismiss();
				}
			}
		} else if (result instanceof ChangeRoomNotifyRequestData) {
			ChangeRoomNotifyRequestData reqData2 = (ChangeRoomNotifyRequestData)reqData;
			boolean isEnableNotifyByResult = false;
			// "Y" in any case means on; "N" or any other value leaves it off.
			if ("Y".equalsIgnoreCase(reqData2.getParams().getNotifyYN())) {
				isEnableNotifyByResult = true;
			} else if ("N".equalsIgnoreCase(reqData2.getParams().getNotifyYN())) {
				isEnableNotifyByResult = false;
			}
			RoomData roomData = ((RoomData)selectedData);
			// The previous value is kept so the in-memory room can be restored if the settings
			// save changes no row.
			boolean beforeValue = roomData.isNotify();
			roomData.setNotify(isEnableNotifyByResult);
			
			if (DBMgr.getInstance().updateNotifySettingOfRoomData(roomData) > 0) {
				updateNotifyState();
			} else {
				// DB 업데이트에 실패했을 경우 롤백.
				roomData.setNotify(beforeValue);
			}
		}
	}
	
	/**
	 * Checks connectivity before every request that reaches this two-argument form; with no
	 * network it opens error screen 1 and returns -1 instead of the base result.
	 */
	@Override
	protected int requestData(BaseRequestData requestData, boolean isUseLoadingDlg) {
		if (!Utils.isEnableNetwork(mContext)) {
			showNetworkErrorActivity(1);
			return -1;
		}
		return super.requestData(requestData, isUseLoadingDlg);
	}
	
	/**
	 * Read only when the dialog view is bound, so it must be called before showMoreDialog's view
	 * is inflated.
	 */
	public void setIsMy(boolean isMy) {
		this.isMy = isMy;
	}
	
	public void setMemberDataList(ArrayList<MemberData> memberDataList) {
		this.memberDataList = memberDataList;
	}
	
	/**
	 * Like setIsMy, this only affects a view bound after the call.
	 */
	public void setmIsMoreSimpleMenu(boolean isMoreSimpleMenu) {
		this.isMoreSimpleMenu = isMoreSimpleMenu;
	}
	
	/**
	 * Shows the given message with a single OK button under the network_alert_dialog tag, apart
	 * from the more_dialog the menus use.
	 */
	@Override
	public void showDialog(String content) {
		AlertDialogFragment.Builder builder = new AlertDialogFragment.Builder();
		builder.setButtonType(2);
		int[] buttonTxts = {R.string.ok_txt};
		builder.setButtonTxtString(buttonTxts);
		builder.setMessage(content);
		builder.showDialog(activity.getSupportFragmentManager(), "network_alert_dialog");
	}
	
	/**
	 * Picks the layout for the dialog type and shows it under the more_dialog tag, which
	 * onCompleteInflateCustomDialog and refreshMoreDialog both depend on. A room that
	 * isSpamAndOTORoomV2 gets a block_friend confirmation instead of a menu. Banner and version
	 * pop-ups are not cancelable when forced, and cannot be closed by an outside touch when they
	 * have a link type.
	 */
	public void showMoreDialog() {
		Logger.d(logTag, "showMoreDialog() ");
		AlertDialogFragment.Builder builder = new AlertDialogFragment.Builder();
		int customResId = -1;
		if (dialogType == HomeDialogType.FriendProfile || dialogType == HomeDialogType.EmotionFriend) {
			/** 친구 프로필 정보 보기 **/
			customResId = R.layout.fragment_dialog_friend_more;
			builder.setCustomContentId(customResId);
		} else if (dialogType == HomeDialogType.EmotionFriendMore) {
			/** 친구 더보기 리스트 **/
			customResId = R.layout.fragment_dialog_emotion_more;
			builder.setCustomContentId(customResId);
		} else if (dialogType == HomeDialogType.Room) {
			/** 감성방 정보 보기 **/
			if (selectedData instanceof RoomData) {
				if (((RoomData)selectedData).isSpamAndOTORoomV2()) {
					int[] messageIds = {R.string.block_oto_room_alert_msg, R.string.block_oto_room_description_alert_msg};
					int[] btnIds = {R.string.cancel_txt, R.string.delete_room_txt};
					activity.showDialog(messageIds, btnIds, "block_friend");
					return;
				}
				customResId = R.layout.fragment_dialog_room_more;
				builder.setCustomContentId(customResId);
			}
		} else if (dialogType == HomeDialogType.MainPopup || dialogType == HomeDialogType.MainVersionPopup) {
			customResId = R.layout.fragment_dialog_main_popup;
			
			String linkType = null;
			boolean isForce = false;
			if (selectedData instanceof BannerData) {
				linkType	= ((BannerData)selectedData).getLinkType();
				isForce		= ((BannerData)selectedData).isForce();
				builder.setCancelable(!isForce);
			} else if (selectedData instanceof VersionData) {
				linkType	= ((VersionData)selectedData).getLinkType();
				isForce		= ((VersionData)selectedData).isForce();
				builder.setCancelable(!isForce);
			}
			if (TextUtils.isEmpty(linkType)) {
				builder.setCanceledOnTouchOutside(true);
			} else {
				builder.setCanceledOnTouchOutside(false);
			}
			builder.setCustomContentId(customResId);
		}else if (dialogType == HomeDialogType.SelectTalkBuddy) {
			customResId = R.layout.fragment_dialog_select_talk_buddy;
			builder.setCustomContentId(customResId);
		}
		builder.showDialog(activity.getSupportFragmentManager(), dialogType, "more_dialog");
	}

	/**
	 * Both off badges are hidden first and then shown individually for each app-wide setting that
	 * is disabled, so repeated calls always reflect the current settings.
	 */
	public void updateAllNotifyState() {
		if (selectedData instanceof RoomData) {
			if(dialogFragment instanceof AlertDialogFragment){
				AlertDialogFragment alertDlgFragment = (AlertDialogFragment)dialogFragment;
				ImageView soundOffImg		= (ImageView)alertDlgFragment.getMainView().findViewById(R.id.notify_sound_off_img);
				ImageView floatingOffImg	= (ImageView)alertDlgFragment.getMainView().findViewById(R.id.notify_floating_off_img);
				soundOffImg.setVisibility(View.GONE);
				floatingOffImg.setVisibility(View.GONE);
				NotifySettingData notifySettingData = AppDataManager.getInstance().getNotifySettingData();
				FloatingSettingData floatingSettingData = AppDataManager.getInstance().getFloatingSettingData();
				if (!notifySettingData.isEnable()) {
					soundOffImg.setVisibility(View.VISIBLE);
				}
				if (!floatingSettingData.isEnable()) {
					floatingOffImg.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	/**
	 * For rooms each switch image mirrors isNotify and isFloating; for members only the floating
	 * label color is reset.
	 */
	public void updateNotifyState() {
		if (selectedData == null) {
			return;
		} else if (selectedData instanceof RoomData) {
			RoomData roomData = (RoomData)selectedData;
			notiSoundButton.setBackgroundResource(roomData.isNotify() ? R.drawable.popup_onoff_on : R.drawable.popup_onoff_off);
			if (roomData.isFloating()) {
				floatingNotiButton.setBackgroundResource(R.drawable.popup_onoff_on);
			} else {
				floatingNotiButton.setBackgroundResource(R.drawable.popup_onoff_off);
			}
		} else if (selectedData instanceof MemberData) {
			MemberData memberData = (MemberData)selectedData;
			DBMgr.getInstance().getOTORoomDataWithMemberId(memberData.getMemberId(), mProfile.getMemberId());
			if (showFloatingText != null) {
				showFloatingText.setTextColor(Utils.getColor(activity, R.color.txt_base_color));
			}
		}
	}
	
	/**
	 * Adapter for the talk-buddy chooser: one row per member in the shared list-child layout, with
	 * checkbox, me label and badge hidden and a fixed 70dp row height.
	 */
	public class ListAdapter extends BaseAdapter{
		private Context context = null;
		private ArrayList<MemberData> memberDataList = new ArrayList<MemberData>();
		private LayoutInflater inflater;
		private DisplayImageOptions displayOptions;
		
		public ListAdapter(Context context, List<MemberData> memberDataList) {
			this.context = context;
			// The argument is cast rather than copied, so the adapter reads the caller's own list.
			this.memberDataList = (ArrayList<MemberData>) memberDataList;
			inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			displayOptions = new DisplayImageOptions.Builder()
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.showImageForEmptyUri(R.drawable.home_photo_default_1)
			.showImageOnFail(R.drawable.home_photo_default_1)
			.build();
		}
		
		/**
		 * Clears the image first so a reused row does not keep showing the previous member's
		 * thumbnail, then loads the album image sized for 30dp and sets it as a rounded drawable
		 * with the album template tab radius.
		 */
		private void loadAlbumThumb(final ImageView imageView, String imagePath) {
			imageView.setImageResource(0);
			String imgUrl = HeyUpUtil.getAlbumImgPath(imagePath, context.getResources().getDimensionPixelSize(R.dimen._30dp));
			ImageLoader.getInstance().loadImage(imgUrl, displayOptions, new ImageLoadingListenerStub() {
				@Override
				public void onLoadingComplete(String imageUri, View view, final Bitmap loadedImage) {
					super.onLoadingComplete(imageUri, view, loadedImage);
					if (loadedImage != null) {
						Drawable rounded = BitmapUtils.getRoundedBitmapDrawable(context, loadedImage, context.getResources().getDimension(R.dimen.album_tmplt_tab_radius));
						imageView.setImageDrawable(rounded);
					}
				}
			});
		}
		
		/**
		 * Holds a row's child views in the row's tag so getView looks them up only when it
		 * inflates a new row.
		 */
		class ViewHolder {
			LinearLayout 	contentLayout;
			CircleOrRandomColorView		profileImg;
			FrameLayout 	albumThumbLayout;
			ImageView 		albumThumbImg;
			TextView 		meText;
			TextView 		nicknameText;
			ImageView 		badgeImg;
			TextView 		feelText;
			CheckBox		checkBox;
		}

		@Override
		public int getCount() {
			// An empty member list yields zero rows.
			if (Utils.isEmpty(memberDataList)) {
				return 0;
			} else {
				return memberDataList.size();
			}
		}

		@Override
		public Object getItem(int position) {
			return memberDataList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Inflates and caches on a row's first use, then resets visibility and height on every
		 * call, because a reused row may carry another member's state.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Logger.d(logTag, "getView() " + position);
			ViewHolder holder;
			View view = convertView;
			if (view == null) {
				holder = new ViewHolder();
				view = inflater.inflate(R.layout.ex_list_child_layout, null);
				holder.contentLayout	= (LinearLayout)view.findViewById(R.id.content_layout);
				holder.profileImg		= (CircleOrRandomColorView) view.findViewById(R.id.profile_img);
				holder.albumThumbLayout = (FrameLayout)view.findViewById(R.id.album_thumb_layout);
				holder.albumThumbImg	= (ImageView)view.findViewById(R.id.album_thumb_img);
				holder.meText			= (TextView)view.findViewById(R.id.me_txt);
				holder.nicknameText		= (TextView)view.findViewById(R.id.nickname_txt);
				holder.badgeImg			= (ImageView)view.findViewById(R.id.badge_img);
				holder.feelText			= (TextView)view.findViewById(R.id.feel_txt);
				holder.checkBox			= (CheckBox)view.findViewById(R.id.check_box);
				view.setTag(holder);
			} else {
				holder = (ViewHolder)view.getTag();
			}

			holder.checkBox.setVisibility(View.GONE);
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)holder.contentLayout.getLayoutParams();
			params.height = Utils.getDipValue(context, 70);
			holder.contentLayout.setLayoutParams(params);
			
			MemberData memberData = (MemberData)getItem(position);
			holder.profileImg.updateProfile(memberData.getDisplayProfilePath(), memberData.getDisplayNickname(), memberData.getRandomColor());
			holder.meText.setVisibility(View.GONE);
			AlbumTmplt albumTmplt = memberData.getLastAlbumTmplt();
			// The album thumb shows only when the member's last album template has a non-empty
			// thumbnail path.
			if (albumTmplt == null || TextUtils.isEmpty(albumTmplt.getThumbImgPath())) {
				holder.albumThumbLayout.setVisibility(View.GONE);
			} else {
				holder.albumThumbLayout.setVisibility(View.VISIBLE);
				loadAlbumThumb(holder.albumThumbImg, albumTmplt.getThumbImgPath());
			}
			
			holder.nicknameText.setText(memberData.getDisplayNickname());
			// Setting the maximum width to Integer.MAX_VALUE removes any width limit the shared
			// layout gives the nickname.
			holder.nicknameText.setMaxWidth(Integer.MAX_VALUE);
			
			holder.badgeImg.setVisibility(View.GONE);
			// The feel text shows only when present, reduced to one line by getString1Line.
			if (TextUtils.isEmpty(memberData.getMyFeelMsg())) {
				holder.feelText.setVisibility(View.GONE);
			} else {
				holder.feelText.setVisibility(View.VISIBLE);
				holder.feelText.setText(Utils.getString1Line(memberData.getMyFeelMsg()));
			}
			return view;
		}
	}
}
