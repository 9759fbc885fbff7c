/*
 * Shows a friend's profile and lets the user rename, follow, mute or block that friend. It loads
 * the friend's MemberData and cached AlbumHome from DBMgr using the "member_id" extra, then binds
 * the picture, nickname, email or extra info, counts and album thumbnail, and asks the server for
 * fresh counts. A grid of MenuItem rows maps each position to an action, and accounts where
 * isHeyman() is true get extra quick-link rows. Each network request goes through requestData, and
 * its result comes back to onResponse, which writes to the local DB and updates the views. DB
 * change notifications arrive in onChangedProcess and refresh the menu icons.
 */
package com.melralia.flashtalk;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.android.volley.fm.TimeoutError;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.melralia.flashtalk.album.AlbumHomeActivity;
import com.melralia.flashtalk.constants.Constants;
import com.melralia.flashtalk.data.AppDataManager;
import com.melralia.flashtalk.data.BaseData;
import com.melralia.flashtalk.data.MemberData;
import com.melralia.flashtalk.data.RoomMemberData;
import com.melralia.flashtalk.data.TalkData;
import com.melralia.flashtalk.db.BaseDBConnector;
import com.melralia.flashtalk.db.DBMgr;
import com.melralia.flashtalk.fragment.AlertDialogFragment;
import com.melralia.flashtalk.listener.ImageLoadingListenerStub;
import com.melralia.flashtalk.net.data.AlbumHome;
import com.melralia.flashtalk.net.data.AlbumHomeInfoRequestData;
import com.melralia.flashtalk.net.data.AlbumTmplt;
import com.melralia.flashtalk.net.data.BestAddRequestData;
import com.melralia.flashtalk.net.data.BestDeleteRequestData;
import com.melralia.flashtalk.net.data.ChangeFriendNicknameRequestData;
import com.melralia.flashtalk.net.data.FollowNotifySettingRequestData;
import com.melralia.flashtalk.net.data.HeyUpBaseRequest;
import com.melralia.flashtalk.net.data.Member;
import com.melralia.flashtalk.net.data.NetworkConstants;
import com.melralia.flashtalk.net.data.SpamAddRequestData;
import com.melralia.flashtalk.util.BitmapUtils;
import com.melralia.flashtalk.util.DateUtils;
import com.melralia.flashtalk.util.HeyUpUtil;
import com.melralia.flashtalk.util.Logger;
import com.melralia.flashtalk.util.ToastMsgUtils;
import com.melralia.flashtalk.util.Utils;
import com.melralia.flashtalk.view.CircleOrRandomColorView;
import com.melralia.flashtalk.view.FollowCountView;
import com.melralia.flashtalk.view.TitleView;
import com.melbetix.network.data.BaseRequestData;

import java.util.ArrayList;

public class FriendProfileEditActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	private static final String TAG = FriendProfileEditActivity.class.getSimpleName();
	/**
	 * The friend being shown. It is replaced whenever onChangedProcess receives a MemberData, and
	 * almost every handler reads it without a null check, so it must be set before any view is
	 * bound.
	 */
	private MemberData memberData;
	/**
	 * Cached album data for the friend, or null when the DB has none. saveAlbumHome uses that null
	 * to choose between adding and updating, so this field is only replaced after saving.
	 */
	private AlbumHome albumHome;
	private TitleView titleView;
	private LinearLayout profileLayout;
	private CircleOrRandomColorView profileImg;
	private EditText nicknameEdit;
	private TextView nicknameText;
	private ImageButton nicknameEditButton;
	private TextView emailText;
	private TextView etcInfoText;
	private TextView phoneText;
	private LinearLayout friendInfoLayout;
	private FrameLayout followingLayout;
	private FrameLayout followerLayout;
	private FrameLayout albumParentLayout;
	private FrameLayout albumLayout;
	private GridView gridView;
	private GridAdapter gridAdapter;
	/**
	 * Order matters: positions 0 to 7 are the action indexes used by onItemClick and
	 * GridAdapter.onClick. Entries 0 and 1 have their icons rewritten in onChangedProcess.
	 */
	private ArrayList<MenuItem> menuItems;
	/**
	 * The last dialog whose custom view was inflated. Click handlers for rows inside that dialog,
	 * and the spam response, dismiss it through this field.
	 */
	private DialogFragment dialogFragment;
	/**
	 * Set to 0, 1 or 2 just before the quick-link alert opens, and -1 until then. The alert text,
	 * openHeymanLink and the "don't show again" preference all read it.
	 */
	private int selectedQuickMenuIndex = -1;
	/**
	 * Only assigned when the quick-menu alert inflates, so it is read only from that alert's OK
	 * click.
	 */
	private CheckBox noSeeCheckBox;
	
	@Override
	protected int getContentLayoutId() {
		return R.layout.activity_friend_profile_edit_view;
	}
	
	@Override
	protected void initListener() {
		super.initListener();
		profileLayout.setOnClickListener(this);
		nicknameEditButton.setOnClickListener(this);
		nicknameEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				Logger.d(TAG, "afterTextChanged() " + s.toString());
				String text = s.toString();
				// The title's right text is enabled only when the field is non-empty and differs
				// from the current display nickname. For example, with "Min" shown, typing "Min"
				// keeps it disabled, while "Minji" enables it.
				if (TextUtils.isEmpty(text) == false && Utils.getString(memberData.getDisplayNickname()).equals(text) == false) {
					setEnableTitleRightTxt(true);
				} else {
					setEnableTitleRightTxt(false);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
		});
		followingLayout.setOnClickListener(this);
		followerLayout.setOnClickListener(this);
		albumLayout.setOnClickListener(this);
	}
	
	@Override
	protected void initValue() {
		super.initValue();
		// -1 is used when the extra is absent. The lookup is scoped to the signed-in profile's
		// member id.
		long memberId = getIntent().getLongExtra("member_id", -1);
		memberData = DBMgr.getInstance().getMemberData(memberId, mProfile.getMemberId());
		albumHome = DBMgr.getInstance().getAlbumHome(memberId);
		// Must come after memberData is loaded, because the icons and the number of rows depend on
		// its flags.
		initMenuItems();
	}
	
	@Override
	protected void initView() {
		super.initView();
		titleView = (TitleView) findViewById(R.id.title_view);
		profileLayout = (LinearLayout) findViewById(R.id.profile_layout);
		profileImg = (CircleOrRandomColorView) findViewById(R.id.profile_img);
		nicknameEdit = (EditText) findViewById(R.id.nickname_et_txt);
		nicknameText = (TextView) findViewById(R.id.nickname_txt);
		nicknameEditButton = (ImageButton) findViewById(R.id.nickname_edit_or_init_img_btn);
		emailText = (TextView) findViewById(R.id.email_txt);
		etcInfoText = (TextView) findViewById(R.id.etc_info_txt_for_heyman);
		phoneText = (TextView) findViewById(R.id.phone_txt);
		gridView = (GridView) findViewById(R.id.grid_view);
		friendInfoLayout = (LinearLayout) findViewById(R.id.friend_info_layout);
		followingLayout = (FrameLayout) findViewById(R.id.following_layout);
		followerLayout = (FrameLayout) findViewById(R.id.follower_layout);
		albumParentLayout = (FrameLayout) findViewById(R.id.album_parent_layout);
		albumLayout = (FrameLayout) findViewById(R.id.album_layout);
		// The phone number and follower box stay hidden. bindFriendCounts still fills the follower
		// box.
		phoneText.setVisibility(View.GONE);
		followerLayout.setVisibility(View.GONE);
	}
	
	@Override
	protected void onAfterCreateView() {
		// Runs once the views and values exist. The title button type and grid shape depend on
		// memberData, and setAdapter needs menuItems from initValue.
		updateRightButton();
		updateProfileView();
		bindNickname();
		bindEmail();
		bindEtcInfo();
		updateGridLayout();
		bindFriendCounts();
		setAdapter();
		// 수정 버튼을 기본으론 숨김
		showRightText(false);
		setEnableTitleRightTxt(false);
		// A confirm time of 0 makes the request send "0" as lastFollowerConfirmTime. The counts
		// are rebound when the response arrives.
		requestAlbumHomeInfo(memberData.getMemberId(), 0);
	}
	
	@Override
	protected void onChangedProcess(BaseDBConnector.NotifyType type, BaseData data) {
		super.onChangedProcess(type, data);
		if (data instanceof MemberData) {
			memberData = (MemberData) data;
			// The notify icon shows "on" only when the friend is both followed and has
			// notifications enabled. notifyDataSetChanged redraws the grid because the adapter
			// holds this same list.
			menuItems.get(0).iconRes = memberData.isEmotionFriend() ? R.drawable.popup_heart_on : R.drawable.popup_heart_off;
			menuItems.get(1).iconRes = memberData.isEmotionFriend() && memberData.isEmotionNotify() ? R.drawable.popup_noti_on : R.drawable.popup_noti_off;
			gridAdapter.notifyDataSetChanged();
		}
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Only the following and follower cases set this. When it stays null, no member-list
		// screen is opened after the switch.
		CommonMemberListActivity.Type selectedType = null;
		switch (v.getId()) {
		case R.id.profile_layout:
			Utils.hideKeypad(FriendProfileEditActivity.this, nicknameEdit);
			break;
		case R.id.nickname_edit_or_init_img_btn:
			// The same button does two jobs. In text mode it opens the editor. In edit mode it
			// clears a non-empty field, or refills an empty one with getDefaultNickname. For
			// example, a field holding "abc" becomes empty, and a click on the empty field
			// restores the contact nickname.
			if (nicknameText.getVisibility() == View.VISIBLE) {
				toggleNicknameEdit();
			} else if (nicknameEdit.getVisibility() == View.VISIBLE) {
				if (nicknameEdit.length() > 0) {
					prepareNicknameEdit(false);
				} else {
					prepareNicknameEdit(true);
				}
			}
			break;
		case R.id.following_layout :
			// The following list opens only if the friend made it public. Otherwise a toast shows
			// and the method returns before startCommonMemberList.
			if(memberData.isEmotionFriendListOpen()){
				sendEventReport("친구", "팔로잉리스트(친구)");
				selectedType = CommonMemberListActivity.Type.Following;
			}else {
				ToastMsgUtils.showCustom(this, R.string.emotion_friend_private_msg);
				return;
			}
			
			break;
		case R.id.follower_layout :
			sendEventReport("친구", "팔로워리스트(친구)");
			selectedType = CommonMemberListActivity.Type.Follower;
			break;
		case R.id.album_layout :
			startAlbumHomeActivity();
			break;
		// These ids belong to the "more_dialog" layout, which onCompleteInflateCustomDialog wires
		// up. The rows that dismiss use the stored dialogFragment.
		case R.id.dm_floating_layout:
			HeyUpUtil.getInstance().showFloating(this, memberData);
			break;
		case R.id.dm_register_spam_layout:
			// The tag "spam_register" routes the button result to onEtcButtonClick. Index 1 of the
			// second array is the confirm button.
			showDialog(new int[] { R.string.spam_register_msg, R.string.spam_register_description_msg }, new int[] { R.string.cancel_txt, R.string.spam_register_ok_msg }, "spam_register");
			break;
		case R.id.dm_report_layout:
			dialogFragment.dismiss();
			Utils.startEmail(FriendProfileEditActivity.this, getString(R.string.report_txt), "", getString(R.string.report_txt));
			break;
		case R.id.heyman_help_layout:
			Utils.startEmail(FriendProfileEditActivity.this, getString(R.string.store_all_footer_txt4), "", getString(R.string.store_all_footer_txt4));
			dialogFragment.dismiss();
			break;
		case R.id.heyman_invite_layout:
			startInviteActivity(0);
			dialogFragment.dismiss();
			break;
		// Opens the chosen link. If the checkbox is ticked, the index is stored so later clicks on
		// that row skip the alert and open the link directly.
		case R.id.heyman_quick_menu_ok_txt:
			dialogFragment.dismiss();
			openHeymanLink(selectedQuickMenuIndex);
			if (noSeeCheckBox.isChecked()) {
				AppDataManager.getInstance().setNoSeeHeymanPopup(selectedQuickMenuIndex);
			}
			break;
		default:
			break;
		}
		if (selectedType != null) {
			startCommonMemberList(selectedType);
		}
	}
	
	@Override
	public void onClickTitleRightTxt() {
		// The text is trimmed before sending. The response handler saves whatever nickname was
		// sent in the request params.
		Utils.hideKeypad(getBaseContext(), nicknameEdit);
		requestChangeNickname(memberData.getMemberId(), nicknameEdit.getText().toString().trim());
	}
	
	@Override
	public void onClickTitleRightBtn() {
		showMoreDialog();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		Utils.hideKeypad(this, nicknameEdit);
	}
	
	@Override
	public void onEtcButtonClick(int btnIndex, DialogFragment df) {
		Logger.d(TAG, "onEtcButtonClick() " + df.getTag() + " , btnIndex: " + btnIndex);
		df.dismiss();
		if ("spam_register".equals(df.getTag())) {
			if (btnIndex == 1) {
				// 스팸 친구로 등록하기
				requestSpamAdd(memberData.getMemberId());
			}
		}
	}
	
	@Override
	public <T> void onErrorResponse(int requestCode, T e) {
		hideLoadingDilaog();
		deleteRequestData(requestCode);
		int errorType = 3;
		if (e instanceof TimeoutError) {
			errorType = 2;
		}
		startNetworkErrorActivity(errorType);
	}
	
	@Override
	public <T> void onResponse(int requestCode, T response) {
		// The sent request object is read by requestCode before the base handler runs. The
		// nickname branch needs it to get the nickname that was sent.
		Object requestData = mRequestDatas.get(requestCode);
		super.onResponse(requestCode, response);
		// A successful rename stores the changed nickname locally, returns RESULT_OK to the caller
		// and closes the screen.
		if (response instanceof ChangeFriendNicknameRequestData) {
			ChangeFriendNicknameRequestData d = (ChangeFriendNicknameRequestData) requestData;
			memberData.setChangedNickname(d.getParams().getChangedNickname());
			DBMgr.getInstance().updateOrAddMemberData(memberData, mProfile.getMemberId());
			ToastMsgUtils.showCustom(getBaseContext(), R.string.change_success_toast_msg);
			setResult(RESULT_OK);
			finish();
		} else if (response instanceof BestAddRequestData) {
			BestAddRequestData d = (BestAddRequestData) response;
			if (d.getResultData() != null) {
				if (saveMemberData(d.getResultData().getMember())) {
					ToastMsgUtils.showMsg(FriendProfileEditActivity.this, R.string.followed_toast_msg);
				}
			}
			HeyUpUtil.sendChangeFollowerCount(FriendProfileEditActivity.this, 1);
			sendEventReport("친구", "팔로우");
		} else if (response instanceof BestDeleteRequestData) {
			BestDeleteRequestData d = (BestDeleteRequestData) response;
			if (d.getResultData() != null) {
				if (saveMemberData(d.getResultData().getMember())) {
					ToastMsgUtils.showMsg(FriendProfileEditActivity.this, R.string.unfollowed_toast_msg);
				}
			}
			HeyUpUtil.sendChangeFollowerCount(FriendProfileEditActivity.this, -1);
			sendEventReport("친구", "언팔로우");
		} else if (response instanceof FollowNotifySettingRequestData) {
			FollowNotifySettingRequestData d = (FollowNotifySettingRequestData) response;
			if (d.getResultData() == null) {
				Logger.e(TAG, "ResultDat is null.");
			} else {
				Member member = d.getResultData().getMember();
				if (!saveMemberData(member)) {
					return;
				}
				ToastMsgUtils.showMsg(FriendProfileEditActivity.this, member.isEmotionNotify() ? R.string.emotion_notify_on_msg : R.string.emotion_notify_off_msg);
				sendEventReport("친구", member.isEmotionNotify() ? "팔로우알림ON" : "팔로우알림OFF");
			}
		} else if (response instanceof SpamAddRequestData) {
			memberData.setSpam(true);
			memberData.setFavorite(false);
			memberData.setEmotion(false);
			if(DBMgr.getInstance().updateOrAddMemberData(memberData, mProfile.getMemberId())){
				ToastMsgUtils.showCustom(this, R.string.successed_spam_toast_msg);
				BaseData roomMemberData = DBMgr.getInstance().getOTORoomMemberDataV2(memberData.getMemberId(), mProfile.getMemberId());
				if(roomMemberData != null){
					TalkData td = new TalkData();
					td.setRoomId(roomMemberData.getId());
					td.setType(TalkData.Type.Floating);
					HeyUpUtil.getInstance().removeEmoticon(this, td);
				}
			}
			sendEventReport("친구", "차단하기");
			
			dialogFragment.dismiss();
			finish();
		} else if (response instanceof AlbumHomeInfoRequestData) {
			AlbumHomeInfoRequestData d = (AlbumHomeInfoRequestData) response;
			if (d.getResultData()!= null) {
				int followingCount = d.getResultData().getFollowingCount();
				int followerCount = d.getResultData().getFollowerCount();
				
				if (d.getResultData().getAlbumHome() != null) {
					memberData.setAlbumCreateTime(DateUtils.getTimeMillisecond(d.getResultData().getAlbumHome().getAlbumHomeCreateDate()));
				}
				
				memberData.setFollowingCount(followingCount);
				memberData.setFollowerCount(followerCount);
				boolean isSuccess = DBMgr.getInstance().updateOrAddMemberData(memberData, mProfile.getMemberId());
				Logger.d(TAG, "Is successe friend info update? ---> " + isSuccess);
				
				AlbumHome albumHome = d.getResultData().getAlbumHome();
				if (albumHome != null) {
					albumHome.setNickname(d.getResultData().getNickname());
					// saveAlbumHome checks the old this.albumHome to choose add or update, so the
					// field is assigned only after the save.
					saveAlbumHome(albumHome);
					this.albumHome = albumHome;
				}
				
				// UI Update
				bindFriendCounts();
			}
		}
	}
	
	@Override
	protected void registerDBListener() {
		super.registerDBListener();
		DBMgr.getInstance().registerMemberListener(this);
	}
	
	@Override
	protected int requestData(BaseRequestData req, boolean showLoadingDialog) {
		// When offline, nothing is sent, error screen 1 opens, and -1 is returned instead of a
		// request code.
		if (Utils.isEnableNetwork(this) == false) {
			startNetworkErrorActivity(1);
			return -1;
		}
		return super.requestData(req, showLoadingDialog);
	}

	@Override
	protected void unregisterDBListener() {
		super.unregisterDBListener();
		DBMgr.getInstance().unregisterMemberListener(this);
	}
	
	@Override
	public void onCompleteInflateCustomDialog(View view, DialogFragment df) {
		Logger.d(TAG, "onCompleteInflateCustomDialog() view: " + view + " , dialogFragment: " + df);
		// Every non-null dialog is remembered, even one whose tag matches neither branch below.
		if (df == null) {
			return;
		}
		dialogFragment = df;
		// The rows wired here follow the same isHeyman() check that showMoreDialog used to pick
		// the layout, so each row id exists in the inflated view.
		if ("more_dialog".equals(df.getTag())) {
			view.findViewById(R.id.dm_floating_layout).setOnClickListener(this);
			if (memberData.isHeyman()) {
				view.findViewById(R.id.heyman_invite_layout).setOnClickListener(this);
				view.findViewById(R.id.heyman_help_layout).setOnClickListener(this);
			} else {
				view.findViewById(R.id.dm_register_spam_layout).setOnClickListener(this);
				view.findViewById(R.id.dm_report_layout).setOnClickListener(this);
			}
		} else if ("heyman_quick_menu_alert".equals(df.getTag())) {
			TextView titleTxt = (TextView) view.findViewById(R.id.title_txt);
			TextView titleDescriptionTxt = (TextView) view.findViewById(R.id.title_description_txt);
			TextView okMenuTxt = (TextView) view.findViewById(R.id.heyman_quick_menu_ok_txt);
			noSeeCheckBox = (CheckBox) view.findViewById(R.id.no_see_check_box);
			okMenuTxt.setOnClickListener(this);
			
			titleTxt.setText(getString(R.string.heyman_quick_menu_alert_title_txt, mProfile.getNickname()));
			// Picks the description argument from the index set just before
			// showHeymanQuickMenuAlert. For index -1 the description is left unchanged.
			switch (selectedQuickMenuIndex) {
			case 0: // Google
				titleDescriptionTxt.setText(getString(R.string.heyman_quick_menu_alert_title_description_txt, getString(R.string.heyman_quick_menu_alert_title_description_arg1_txt)));
				break;
			case 1: // Instagram
				titleDescriptionTxt.setText(getString(R.string.heyman_quick_menu_alert_title_description_txt, getString(R.string.heyman_quick_menu_alert_title_description_arg2_txt)));
				break;
			case 2: // Facebook
				titleDescriptionTxt.setText(getString(R.string.heyman_quick_menu_alert_title_description_txt, getString(R.string.heyman_quick_menu_alert_title_description_arg3_txt)));
				break;

			default:
				break;
			}
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Logger.d(TAG, "onItemClick() " + position);
		MenuItem item = (MenuItem) parent.getItemAtPosition(position);
		// Position decides the action. 0 toggles follow, 1 toggles notifications once followed, 2
		// opens the talk screen, and 3 to 7 exist only in the eight-row isHeyman() menu. Each
		// isHeyman() account refuses unfollow with a toast.
		if (position == 0) {
			if (memberData.isHeyman()) {
				ToastMsgUtils.showCustom(this, R.string.emotion_friend_delete_alert_msg_for_heyman);
				return;
			}
			requestBestAddOrDelete(memberData.getMemberId(), !memberData.isEmotionFriend());
		} else if (position == 1) {
			if (memberData.isEmotionFriend() == false) {
				ToastMsgUtils.showCustom(this, R.string.first_follow_toast_msg);
				return;
			}
			requestFollowNotifySetting(memberData.getMemberId(), !memberData.isEmotionNotify());
		} else if (position == 2) {
			startEmoticonRoomActivity();
		} else if (position == 3) {
			if (memberData.isHeyman()) {
				Utils.startWeb(FriendProfileEditActivity.this, getResources().getString(R.string.web_site_heyup_tip));
			} else {
				showMoreDialog();
			}
		} else if (position == 4) {
			Logger.d(TAG, "Google play click!");
			// The index is recorded before the check so the alert, if shown, knows which link it
			// is for. With the preference set, the store page for this app's package opens
			// directly.
			selectedQuickMenuIndex = 0;
			if (AppDataManager.getInstance().isNoSeeHeymanPopupGoogle() == false) {
				showHeymanQuickMenuAlert();
			} else {
				Utils.goMarket(FriendProfileEditActivity.this, getPackageName());
			}
		} else if (position == 5) {
			Logger.d(TAG, "Instagram click!");
			selectedQuickMenuIndex = 1;
			if (AppDataManager.getInstance().isNoSeeHeymanPopupInstagram() == false) {
				showHeymanQuickMenuAlert();
			} else {
				Utils.startInstagram(FriendProfileEditActivity.this, getResources().getString(R.string.url_instagram_heyup));
			}
		} else if (position == 6) {
			Logger.d(TAG, "Facebook click!");
			selectedQuickMenuIndex = 2;
			if (AppDataManager.getInstance().isNoSeeHeymanPopupFacebook() == false) {
				showHeymanQuickMenuAlert();
			} else {
				Utils.startHeyupFacebookPage(FriendProfileEditActivity.this);
			}
		} else if (position == 7) {
			Logger.d(TAG, "Heyup web click!");
			Utils.startWeb(FriendProfileEditActivity.this, getResources().getString(R.string.web_site_heyup));
		}
	}
	
	public void showMoreDialog() {
		AlertDialogFragment.Builder builder = new AlertDialogFragment.Builder();
		// The layout is chosen by isHeyman(). The tag "more_dialog" lets
		// onCompleteInflateCustomDialog wire the matching rows.
		builder.setCustomContentId(memberData.isHeyman() ? R.layout.fragment_dialog_heyman_profile : R.layout.fragment_dialog_friend_profile);
		builder.showDialog(getSupportFragmentManager(), "more_dialog");
	}
	
	public void startEmoticonRoomActivity() {
		// Builds a one-member list from memberData for the signed-in profile and opens the talk
		// screen in send mode. CLEAR_TOP with SINGLE_TOP reuses an existing instance of that
		// screen in the task.
		ArrayList<RoomMemberData> roomMemberDatas = new ArrayList<RoomMemberData>();
		RoomMemberData roomMemberData = RoomMemberData.createRoomMemberData(memberData, mProfile.getMemberId(), 0);
		roomMemberDatas.add(roomMemberData);
		Intent intent = new Intent(this, EmoticonRoomActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.putExtra("talk_room_view_mode", Constants.RoomViewMode.SendMode);
		intent.putExtra("room_member_data_list", roomMemberDatas);
		startActivityForResult(intent, 999);
	}
	
	private void startInviteActivity(int activeTabIndex) {
		Intent intent = new Intent(this, InviteActivity.class);
		intent.putExtra("pager_position", activeTabIndex);
		// Every screen started from here uses request code 999.
		startActivityForResult(intent, 999);
	}
	
	/**
	 * 친구 관리 목록으로 이동
	 */
	private void startCommonMemberList(CommonMemberListActivity.Type selectedType) {
		Intent intent = new Intent(this, CommonMemberListActivity.class);
		// Passes the list type, the friend's id and display nickname, so the list screen shows
		// this friend's following or followers.
		intent.putExtra("select_type", selectedType);
		intent.putExtra("target_id", memberData.getMemberId());
		intent.putExtra("nickname", memberData.getDisplayNickname());
		startActivityForResult(intent, 999);
	}
	
	private void startAlbumHomeActivity() {
		Intent intent = new Intent(this, AlbumHomeActivity.class);
		intent.putExtra("member_id", memberData.getMemberId());
		startActivityForResult(intent, 999);
	}

	private void saveAlbumHome(AlbumHome albumHome) {
		// null means no local copy exists yet, so a new row is added. Otherwise the stored copy is
		// updated, keyed by the friend's member id.
		if(this.albumHome == null){
			DBMgr.getInstance().addAlbumHome(albumHome);
		}else {
			DBMgr.getInstance().updateAlbumHome(albumHome,memberData.getMemberId());
		}
	}
	
	//
	// 스팸 친구 요청
	//
	
	private void requestSpamAdd(long spamMemberId) {
		Logger.d(TAG, "requestSpamAdd() memberId: " + spamMemberId);
		// The header carries the signed-in user's auth, email and id. The params carry the id of
		// the member being blocked.
		SpamAddRequestData d = new SpamAddRequestData();
		d.setMethod("addSpamUser");
		d.setAuth(mProfile.getAuth());
		d.setEmail(mProfile.getEmail());
		d.setMemberId(String.valueOf(mProfile.getMemberId()));
		SpamAddRequestData.Params p = new SpamAddRequestData.Params();
		p.setMemberId(String.valueOf(spamMemberId));
		d.setParams(p);
		requestData(d);
	}
	
	private void setNicknameText(String displayNickname) {
		// Fills both the edit field and the read-only text, so switching modes shows the same
		// value.
		nicknameEdit.setText(displayNickname);
		nicknameText.setText(displayNickname);
	}
	
	/**
	 * 닉네임 편집 전환
	 */
	private void prepareNicknameEdit(boolean init) {
		// With init true, the field is refilled with the default nickname. With init false, it is
		// cleared. In both cases the cursor moves to the end.
		if (init) {
			String displayNickname = getDefaultNickname();
			nicknameEdit.setText(displayNickname);
		} else {
			nicknameEdit.setText("");
		}
		nicknameEdit.requestFocus();
		nicknameEdit.setSelection(nicknameEdit.length());
	}
	
	private void requestAlbumHomeInfo(long targetMemberId, long lastFollowerConfirmTime) {
		Logger.d(TAG, "requestAlbumHomeInfo()");
		// A time of 0 or less is sent as the literal "0". A positive time is formatted with
		// DateUtils.getDateTimeStrKorea.
		String lastFollowerConfirmTimeStr = "0";
		if (lastFollowerConfirmTime > 0) {
			lastFollowerConfirmTimeStr = DateUtils.getDateTimeStrKorea(this, lastFollowerConfirmTime);
		}
		// GET 방식
		NetworkConstants.ServerConfig config = new NetworkConstants.ServerConfig();
		// The GET URL with the friend's id, the user's id and the confirm time is registered under
		// this request class's name. That must happen before the request object is created and
		// sent.
		HeyUpApplication.updateServerInfo(AlbumHomeInfoRequestData.class.getCanonicalName(), 0, config.ALBUM_HOME_INFO_URL + "?memberseq=" + targetMemberId + "&myMemberseq=" + mProfile.getMemberId() + "&lastFollowerConfirmTime=" + lastFollowerConfirmTimeStr);
		requestData(new AlbumHomeInfoRequestData());
	}
	
	private void requestBestAddOrDelete(long memberId, boolean isBestAdd) {
		Logger.d(TAG, "requestBestAddAndDelete() isAdd: " + isBestAdd + " , memberId: " + memberId);
		HeyUpBaseRequest request = null;
		// true sends "bestAdd" and false sends "bestDelete". Callers pass the inverse of the
		// current follow flag, so each click toggles the follow state.
		if (isBestAdd) {
			BestAddRequestData d = new BestAddRequestData();
			d.setMethod("bestAdd");
			d.setAuth(mProfile.getAuth());
			d.setEmail(mProfile.getEmail());
			d.setMemberId(String.valueOf(mProfile.getMemberId()));
			BestAddRequestData.Params p = new BestAddRequestData.Params();
			p.setMemberId(String.valueOf(memberId));
			d.setParams(p);
			
			request = d;
		} else {
			BestDeleteRequestData d = new BestDeleteRequestData();
			d.setMethod("bestDelete");
			d.setAuth(mProfile.getAuth());
			d.setEmail(mProfile.getEmail());
			d.setMemberId(String.valueOf(mProfile.getMemberId()));
			BestDeleteRequestData.Params p = new BestDeleteRequestData.Params();
			p.setMemberId(String.valueOf(memberId));
			d.setParams(p);
			
			request = d;
		}
		requestData(request);
	}
	
	/**
	 * 친구 수정 요청
	 * 
	 * @param memberId
	 *            : 친구 ID
	 * @param displayName
	 *            : 변경할 닉네임
	 */
	private void requestChangeNickname(long memberId, String displayName) {
		// The header identifies the signed-in user. The params hold the friend's id and the new
		// nickname, which the success branch of onResponse reads back.
		ChangeFriendNicknameRequestData d = new ChangeFriendNicknameRequestData();
		d.setMethod("updateChangedNickName");
		d.setAuth(mProfile.getAuth());
		d.setEmail(mProfile.getEmail());
		d.setMemberId(String.valueOf(mProfile.getMemberId()));
		ChangeFriendNicknameRequestData.Params p = new ChangeFriendNicknameRequestData.Params();
		p.setMemberId(String.valueOf(memberId));
		p.setChangedNickname(displayName);
		d.setParams(p);
		requestData(d);
	}
	
	private boolean saveMemberData(Member member) {
		// Returns false for a null member, which callers treat as "don't toast".
		if (member == null) {
			return false;
		}
		// Builds a new MemberData for the signed-in profile and passes the current memberData to
		// setPreiousLocalData before writing. memberData itself is not reassigned here; it changes
		// when onChangedProcess gets the DB notification.
		MemberData newItem = new MemberData(mProfile.getMemberId());
		newItem.setMember(member);
		MemberData.setPreiousLocalData(memberData, newItem);
		boolean isSuccess = DBMgr.getInstance().updateOrAddMemberData(newItem, mProfile.getMemberId());
		Logger.d(TAG, "Is success update member data?  ---> " + isSuccess);
		return isSuccess;
	}
	
	//
	// UI 설정
	//
	
	/**
	 * 오른쪽 버튼 상태 설정
	 */
	private void updateRightButton() {
		// An isHeyman() account gets a single image button, which opens the more dialog through
		// onClickTitleRightBtn. Any other friend gets a "complete" text button that sends the
		// nickname.
		if (memberData.isHeyman()) {
			titleView.setRightMode(getResources().getInteger(R.integer.rightMode_1_btn));
			TitleView.RightViewInfo info = new TitleView.RightViewInfo(TitleView.RightViewType.ImageButton, R.drawable.title_icon_more_b);
			titleView.updateRightView(info);
		} else {
			titleView.setRightMode(getResources().getInteger(R.integer.rightMode_1_txt));
			TitleView.RightViewInfo info = new TitleView.RightViewInfo(TitleView.RightViewType.Text, R.string.complete_txt, Utils.getColorStateList(this, R.color.base_text_selector_blue));
			titleView.updateRightView(info);
		}
	}
	
	/**
	 * 이미지 프로파일 출력
	 */
	private void updateProfileView() {
		// Passes the display image path, display nickname and random color. The view decides
		// whether to draw the image or a colored placeholder.
		profileImg.updateProfile(memberData.getDisplayProfilePath(), memberData.getDisplayNickname(), memberData.getRandomColor());
	}
	
	/**
	 * 닉네임 설정
	 */
	private void bindNickname() {
		setNicknameText(memberData.getDisplayNickname());
	}
	
	/**
	 * 이메일 설정
	 */
	private void bindEmail() {
		emailText.setText(memberData.getEmail());
	}
	
	/**
	 * 디테일 설정
	 */
	private void bindEtcInfo() {
		// Extra info is shown only for isHeyman() accounts, because updateGridLayout hides this
		// view for everyone else.
		etcInfoText.setText(Utils.getString(memberData.getEtcInfo()));
	}
	
	private void bindFriendCounts() {
		// Each layout holds the same child ids. The type number picks which count or album content
		// fills it.
		bindCountLayout(followingLayout, 0);
		bindCountLayout(followerLayout, 1);
		bindCountLayout(albumLayout, 2);
	}
	
	private void bindCountLayout(FrameLayout layout, int type) {
		// Types 0 and 1 show a FollowCountView and reach the shared title assignment at the end.
		// Type 2 sets its own title and returns early. Any other type returns without change.
		int titleTxtResId = -1;
		ImageView iconImg = (ImageView) layout.findViewById(R.id.icon_img);
		FollowCountView countText = (FollowCountView) layout.findViewById(R.id.follow_count_txt);
		TextView albumTmpltCountTxt = (TextView) layout.findViewById(R.id.album_tmplt_count_txt);
		TextView titleText = (TextView) layout.findViewById(R.id.name_txt);
		if (type == 0) {
			// 친구
			titleTxtResId = R.string.emotion_friends_txt;
			iconImg.setVisibility(View.GONE);
			countText.setVisibility(View.VISIBLE);
			countText.setCount(memberData.getFollowingCount());
		} else if (type == 1) {
			// 팔로워
			titleTxtResId = R.string.follower_txt;
			iconImg.setVisibility(View.GONE);
			countText.setVisibility(View.VISIBLE);
			countText.setCount(memberData.getFollowerCount());
		} else if (type == 2) {
			titleTxtResId = R.string.photo_album_txt;
			iconImg.setVisibility(View.VISIBLE);
			countText.setVisibility(View.GONE);
			
			iconImg.setImageResource(R.drawable.album_thu_default);
			titleText.setText(titleTxtResId);
			String url = null;
			int albumListCount = 0;
			try {
				if (albumHome != null && Utils.isEmpty(albumHome.getAlbumTmpltList()) == false) {
					String serverPath = ((AlbumTmplt) albumHome.getAlbumTmpltList().get(0)).getThumbImgPath();
					if(!TextUtils.isEmpty(serverPath)) {
						url = HeyUpUtil.getAlbumImgPath(serverPath, getResources().getDimensionPixelSize(R.dimen.album_tmplt_tab_size));
					}
					albumParentLayout.setVisibility(View.VISIBLE);
				}else {
					albumParentLayout.setVisibility(View.GONE);
				}
				
				if (albumHome != null && Utils.isEmpty(albumHome.getAlbumTmpltList()) == false) {
					albumListCount = albumHome.getAlbumTmpltList().size();
				}

				if (albumListCount > 1) {
					albumTmpltCountTxt.setVisibility(View.VISIBLE);
					albumTmpltCountTxt.setText(String.valueOf(albumListCount));
				}


			}catch (Exception e){
				e.printStackTrace();
			}
		// A remote thumbnail is cached in memory and on disk, and rounded when loading completes.
		// Otherwise the default drawable is rounded in place when it is a BitmapDrawable.
		if(!TextUtils.isEmpty(url)){
				DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();
				ImageLoader.getInstance().displayImage(url, iconImg, options, new ImageLoadingListenerStub() {
				@Override
				public void onLoadingCancelled(String imageUri, View view) {
					super.onLoadingCancelled(imageUri, view);
					Logger.d(TAG, "dev onLoadingCancelled() " + view);
				}
				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					super.onLoadingComplete(imageUri, view, loadedImage);
					Logger.d(TAG, "dev onLoadingComplete() " + view);
					if (loadedImage != null) {
						iconImg.setImageDrawable(BitmapUtils.getRoundedBitmapDrawable(FriendProfileEditActivity.this.getBaseContext(),loadedImage,getResources().getDimension(R.dimen.album_tmplt_tab_radius)));
					}
				}
			});
		}else{
			iconImg.setImageResource(R.drawable.album_thu_default);
			if(iconImg.getDrawable() instanceof BitmapDrawable){
				iconImg.setImageDrawable(BitmapUtils.getRoundedBitmapDrawable(this,  ((BitmapDrawable) iconImg.getDrawable()).getBitmap(),getResources().getDimension(R.dimen.album_tmplt_tab_radius)));
			}
		}
			return;
		} else {
			return;
		}

		titleText.setText(titleTxtResId);
	}
	
	private void updateGridLayout() {
		// The grid is resized to exactly fit its columns: the item width times the column count.
		// For example, isHeyman() uses 4 columns of the heyman item width, and other friends use
		// 3.
		LinearLayout.LayoutParams gridViewParam = (LinearLayout.LayoutParams) gridView.getLayoutParams();
		int itemWidthResId;
		int numColumns;
		if (memberData.isHeyman()) {
			// isHeyman() accounts cannot be renamed and show extra info instead of email and
			// counts. Other friends get the reverse.
			nicknameEditButton.setVisibility(View.GONE);
			emailText.setVisibility(View.GONE);
			etcInfoText.setVisibility(View.VISIBLE);
			friendInfoLayout.setVisibility(View.GONE);
			numColumns = 4;
			itemWidthResId = R.dimen.heyman_profile_grid_item_width;
		} else {
			nicknameEditButton.setVisibility(View.VISIBLE);
			emailText.setVisibility(View.VISIBLE);
			etcInfoText.setVisibility(View.GONE);
			friendInfoLayout.setVisibility(View.VISIBLE);
			numColumns = 3;
			itemWidthResId = R.dimen.friend_profile_grid_item_width;
		}
		
		gridViewParam.width = getResources().getDimensionPixelSize(itemWidthResId) * numColumns;
		gridView.setNumColumns(numColumns);
		gridView.setLayoutParams(gridViewParam);
	}
	
	/**
	 * 닉네임 편집 or 삭제 버튼과 제목 표시 여부 처리
	 */
	private void toggleNicknameEdit() {
		// Entering edit mode shows the title text, swaps in the clear icon and pins the button to
		// the parent's right. The keypad is raised 100 ms later so the field can take focus first.
		if (nicknameText.getVisibility() == View.VISIBLE) {
			titleView.showRightTxt(true);
			
			nicknameText.setVisibility(View.GONE);
			
			nicknameEdit.setVisibility(View.VISIBLE);
			nicknameEditButton.setBackgroundResource(R.drawable.bt_edit_x);
			nicknameEditButton.setVisibility(View.VISIBLE);
			RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) nicknameEditButton.getLayoutParams();
			param.removeRule(RelativeLayout.RIGHT_OF);
			param.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			nicknameEdit.postDelayed(new Runnable() {
				@Override
				public void run() {
					Utils.showKeypad(FriendProfileEditActivity.this.getBaseContext(), nicknameEdit);
				}
			}, 100);
			nicknameEdit.requestFocus();
			nicknameEdit.setSelection(nicknameEdit.length());
		} else if (nicknameEdit.getVisibility() == View.VISIBLE) {
			bindNickname();
			Utils.hideKeypad(getBaseContext(), nicknameEdit);
			titleView.showRightTxt(false);
			
			nicknameText.setVisibility(View.VISIBLE);

			nicknameEdit.setVisibility(View.GONE);
			nicknameEditButton.setBackgroundResource(R.drawable.bt_edit);
			nicknameEditButton.setVisibility(View.VISIBLE);
			RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) nicknameEditButton.getLayoutParams();
			param.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			param.addRule(RelativeLayout.RIGHT_OF,R.id.nickname_txt);
		}
	}
	
	private void setEnableTitleRightTxt(boolean isEnable) {
		titleView.setEnableRightTxt(isEnable);
	}

	private void showRightText(boolean isShow) {
		titleView.showRightTxt(isShow);
	}
	
	private String getDefaultNickname() {
		// The contact nickname wins when it is non-empty. Otherwise the server nickname is used,
		// and that value may be empty.
		if (TextUtils.isEmpty(memberData.getContactNickname()) == false) {
			return memberData.getContactNickname();
		}
		return memberData.getNickname();
	}
	
	private void initMenuItems() {
		// The three shared rows always come first at positions 0 to 2. isHeyman() adds five more,
		// making eight, so positions 3 to 7 line up with the link handlers.
		menuItems = new ArrayList<MenuItem>();
		menuItems.add(new MenuItem(getString(R.string.dm_add_emotion_friend), memberData.isEmotionFriend() ? R.drawable.popup_heart_on : R.drawable.popup_heart_off));
		menuItems.add(new MenuItem(getString(R.string.dm_allow_notify), memberData.isEmotionNotify() ? R.drawable.popup_noti_on : R.drawable.popup_noti_off));
		menuItems.add(new MenuItem(getString(R.string.talk_txt), R.drawable.popup_icon_talk));
		if (memberData.isHeyman()) {
			menuItems.add(new MenuItem(getString(R.string.profile_menu_tip_txt), R.drawable.popup_icon_link_5));
			menuItems.add(new MenuItem(getMarketMenuTitle(), getMarketMenuIconRes()));
			menuItems.add(new MenuItem(getString(R.string.profile_menu_instagram_txt), R.drawable.popup_icon_link_2));
			menuItems.add(new MenuItem(getString(R.string.profile_menu_facebook_txt), R.drawable.popup_icon_link_3));
			menuItems.add(new MenuItem(getString(R.string.profile_menu_web_txt), R.drawable.popup_icon_link_4));
		}
	}
	
	private String getMarketMenuTitle() {
		// The market type string picks one of three titles. Any unmatched value falls through to
		// the third resource, and getMarketMenuIconRes applies the same rule to icons.
		return getString(AppDataManager.getInstance().getMarketType().equals("samsung") ? R.string.profile_menu_samsung_txt : AppDataManager.getInstance().getMarketType().equals("oneStore") ? R.string.profile_menu_onestore_txt : R.string.profile_menu_google_txt);
	}
	
	private int getMarketMenuIconRes() {
		return (AppDataManager.getInstance().getMarketType().equals("samsung") ? R.drawable.etc_quick_link_1_3 : AppDataManager.getInstance().getMarketType().equals("oneStore") ? R.drawable.etc_quick_link_1_2 : R.drawable.etc_quick_link_1);
	}

	/**
	 * 메뉴 그리드 어댑터 설정
	 */
	private void setAdapter() {
		// The adapter shares the menuItems list itself, so icon changes made in onChangedProcess
		// appear after notifyDataSetChanged.
		gridAdapter = new GridAdapter(this, menuItems, memberData.isHeyman() ? R.layout.list_item_friend_profile_for_heyman : R.layout.list_item_friend_profile);
		gridView.setAdapter(gridAdapter);
	}
	
	private void showHeymanQuickMenuAlert() {
		AlertDialogFragment.Builder builder = new AlertDialogFragment.Builder();
		builder.setCustomContentId(R.layout.fragment_dialog_heyman_quick_menu);
		builder.showDialog(getSupportFragmentManager(), "heyman_quick_menu_alert");
	}
	
	private void openHeymanLink(int index) {
		// 0, 1 and 2 are the same indexes set by the item clicks. Any other value, such as -1,
		// does nothing.
		if (index == 0) {
			Utils.goMarket(FriendProfileEditActivity.this, getPackageName());
		} else if (index == 1) {
			Utils.startInstagram(FriendProfileEditActivity.this, getResources().getString(R.string.url_instagram_heyup));
		} else if (index == 2) {
			Utils.startHeyupFacebookPage(FriendProfileEditActivity.this);
		}
	}
	
	//
	// NET
	//
	
	private void requestFollowNotifySetting(long friendId, boolean isEmotionNotify) {
		FollowNotifySettingRequestData d = new FollowNotifySettingRequestData();
		d.setAuth(mProfile.getAuth());
		d.setMemberSeq(mProfile.getMemberId());
		d.setFriendSeq(friendId);
		// Enabling sends the alarm list "[FEEL, ALBUM_ADD]". Disabling sends an empty list "[]".
		d.setAlrams(isEmotionNotify ? "[FEEL, ALBUM_ADD]" : "[]");
		requestData(d);
	}

	
	/**
	 * iconRes is mutable so onChangedProcess can swap icons without rebuilding the list.
	 */
	class MenuItem {
		public MenuItem(String title, int iconRes) {
			super();
			this.title = title;
			this.iconRes = iconRes;
		}
		String title;
		int iconRes;
	}
	
	/**
	 * Draws each menu row and handles clicks on each cell's content layout. It reads the cell's
	 * position from a tag and runs the same position-to-action mapping as onItemClick.
	 */
	class GridAdapter extends BaseAdapter implements View.OnClickListener {
		private Context context;
		private LayoutInflater inflater;
		private ArrayList<MenuItem> items;
		private int itemLayoutId = -1;
		
		public GridAdapter(Context c, ArrayList<MenuItem> items, int itemLayoutId) {
			this.context = c;
			inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			this.items = items;
			this.itemLayoutId = itemLayoutId;
		}
		
		@Override
		public int getCount() {
			// An empty or missing list yields 0 cells.
			if (Utils.isEmpty(items)) {
				return 0;
			}
			return items.size();
		}
		
		@Override
		public Object getItem(int position) {
			return null;
		}
		
		@Override
		public long getItemId(int position) {
			return 0;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			
			// Rows are inflated from the layout chosen by isHeyman() and reuse a ViewHolder stored
			// in the tag, so findViewById runs once per new row.
			if (convertView == null) {
				convertView = inflater.inflate(itemLayoutId, parent, false);
				holder = new ViewHolder();
				holder.contentLayout = (LinearLayout) convertView.findViewById(R.id.content_layout);
				holder.iconImage = (ImageView) convertView.findViewById(R.id.icon_img);
				holder.nameText = (TextView) convertView.findViewById(R.id.name_txt);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			MenuItem item = items.get(position);
			holder.iconImage.setImageResource(item.iconRes);
			holder.nameText.setText(item.title);
			
			// The row root's click listener is cleared so clicks are handled by contentLayout. The
			// position tag is reset on every bind because recycled rows change position.
			convertView.setOnClickListener(null);
			holder.contentLayout.setTag(position);
			holder.contentLayout.setOnClickListener(this);
			
			return convertView;
		}
		
		@Override
		public void onClick(View v) {
			// Only clicks from content_layout count, and the Integer tag set in getView gives the
			// position. Toasts and links use the adapter's stored context.
			if (v.getId() == R.id.content_layout) {
				int position = (Integer) v.getTag();
				MenuItem item = (MenuItem) getItem(position);
				
				if (position == 0) {
					if (memberData.isHeyman()) {
						ToastMsgUtils.showCustom(context, R.string.emotion_friend_delete_alert_msg_for_heyman);
						return;
					}
					requestBestAddOrDelete(memberData.getMemberId(), !memberData.isEmotionFriend());
				} else if (position == 1) {
					if (memberData.isEmotionFriend() == false) {
						ToastMsgUtils.showCustom(context, R.string.first_follow_toast_msg);
						return;
					}
					requestFollowNotifySetting(memberData.getMemberId(), !memberData.isEmotionNotify());
				} else if (position == 2) {
					startEmoticonRoomActivity();
				} else if (position == 3) {
					if (memberData.isHeyman()) {
						Utils.startWeb(context, getResources().getString(R.string.web_site_heyup_tip));
					} else {
						showMoreDialog();
					}
				} else if (position == 4) {
					Logger.d(TAG, "Google play click!");
					// Records the quick-link index before possibly showing the alert, so its OK
					// button opens the matching link.
					selectedQuickMenuIndex = 0;
					if (AppDataManager.getInstance().isNoSeeHeymanPopupGoogle() == false) {
						showHeymanQuickMenuAlert();
					} else {
						Utils.goMarket(context, context.getPackageName());
					}
				} else if (position == 5) {
					Logger.d(TAG, "Instagram click!");
					selectedQuickMenuIndex = 1;
					if (AppDataManager.getInstance().isNoSeeHeymanPopupInstagram() == false) {
						showHeymanQuickMenuAlert();
					} else {
						Utils.startInstagram(context, getResources().getString(R.string.url_instagram_heyup));
					}
				} else if (position == 6) {
					Logger.d(TAG, "Facebook click!");
					selectedQuickMenuIndex = 2;
					if (AppDataManager.getInstance().isNoSeeHeymanPopupFacebook() == false) {
						showHeymanQuickMenuAlert();
					} else {
						Utils.startHeyupFacebookPage(context);
					}
				} else if(position == 7 ){
					Logger.d(TAG, "Heyup web click!");
					Utils.startWeb(context, getResources().getString(R.string.web_site_heyup));
				}
			}
		}
		
		/**
		 * Holds the three child views found once at inflation and reused on later binds.
		 */
		public class ViewHolder {
			LinearLayout contentLayout;
			ImageView iconImage;
			TextView nameText;
		}
	}
}
