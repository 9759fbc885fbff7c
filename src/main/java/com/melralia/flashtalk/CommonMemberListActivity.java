/*
 * Shows one of seven member lists for the member given by the target_id extra, with the list kind
 * taken from the select_type extra in isNecessaryNetwork. loadData fills the shared memberList in
 * one of two ways: a server request whose reply is handled in onResponse, or LoadMemberListTask
 * reading the local database. refreshAdapter then hands that list to MemberListAdapter. Row
 * buttons in the adapter send follow, block, friend-request, notify and album-member requests, and
 * most replies write member records back to the database. onChangedProcess patches memberList in
 * place when member or profile data changes. The title, header, right title button and empty view
 * are all chosen per list kind.
 */
package com.melralia.flashtalk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.android.volley.fm.TimeoutError;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.melralia.flashtalk.album.AlbumHomeActivity;
import com.melralia.flashtalk.constants.Constants;
import com.melralia.flashtalk.data.AppDataManager;
import com.melralia.flashtalk.data.BaseData;
import com.melralia.flashtalk.data.MemberData;
import com.melralia.flashtalk.data.Profile;
import com.melralia.flashtalk.db.BaseDBConnector;
import com.melralia.flashtalk.db.DBMgr;
import com.melralia.flashtalk.fragment.AlertDialogFragment;
import com.melralia.flashtalk.listener.ImageLoadingListenerStub;
import com.melralia.flashtalk.net.data.Album;
import com.melralia.flashtalk.net.data.AlbumOpenMember;
import com.melralia.flashtalk.net.data.AlbumTmplt;
import com.melralia.flashtalk.net.data.AlbumTmpltOpenSelectedFriendRequestData;
import com.melralia.flashtalk.net.data.BestAddRequestData;
import com.melralia.flashtalk.net.data.BestDeleteRequestData;
import com.melralia.flashtalk.net.data.BestListRequestData;
import com.melralia.flashtalk.net.data.DeleteAlbumTmpltOpenSelectedFriendRequestData;
import com.melralia.flashtalk.net.data.FollowNotifySettingRequestData;
import com.melralia.flashtalk.net.data.FriendInfoRequestData;
import com.melralia.flashtalk.net.data.Member;
import com.melralia.flashtalk.net.data.MemberConfRequestData;
import com.melralia.flashtalk.net.data.MyFeelingData;
import com.melralia.flashtalk.net.data.NetworkConstants;
import com.melralia.flashtalk.net.data.RegisteredFriendRequestData;
import com.melralia.flashtalk.net.data.RequestFriendRequestData;
import com.melralia.flashtalk.net.data.SaveAlbumTmpltOpenSelectedFriendRequestData;
import com.melralia.flashtalk.net.data.SpamAddRequestData;
import com.melralia.flashtalk.net.data.SpamDeleteRequestData;
import com.melralia.flashtalk.util.BitmapUtils;
import com.melralia.flashtalk.util.DateUtils;
import com.melralia.flashtalk.util.FriendDialogHelper;
import com.melralia.flashtalk.util.HeyUpUtil;
import com.melralia.flashtalk.util.Logger;
import com.melralia.flashtalk.util.ToastMsgUtils;
import com.melralia.flashtalk.util.Utils;
import com.melralia.flashtalk.view.CircleOrRandomColorView;
import com.melralia.flashtalk.view.ListAdHeaderView;
import com.melralia.flashtalk.view.TitleView;
import com.melbetix.network.data.BaseRequestData;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CommonMemberListActivity extends BaseActivity implements AdapterView.OnItemClickListener,
		FriendDialogHelper.RequestFriendResultListener, AbsListView.OnScrollListener {

	/**
	 * List kinds this screen can show. The kind decides the loader, title, header text, empty-view
	 * text, right title button, row widgets and which list callbacks act.
	 */
	public enum Type {
		RegisteredMe, Following, Follower, Unfollowing, AlbumOpenFriend, AlbumOpenFriendAdd, FavoriteEmotion
	}

	private static final String LOG_TAG = CommonMemberListActivity.class.getSimpleName();

	/**
	 * where_from value that makes a successful save in AlbumOpenFriendAdd return the converted
	 * MemberData list under selected_data_list.
	 */
	public static final String WHERE_FROM_ALBUM_TMPLT_OPEN_MEMBER_LIST = "WHERE_FROM_ALBUM_TMPLT_OPEN_MEMBER_LIST";
	/**
	 * where_from value that makes a successful save return the raw AlbumOpenMember list instead.
	 */
	public static final String WHERE_FROM_ALBUM_TMPLT_MANAGE = "WHERE_FROM_ALBUM_TMPLT_MANAGE";

	private ListView memberListView;
	private FrameLayout emptyLayout;
	private ListAdHeaderView adHeaderView;

	/**
	 * Backing list for the adapter, which keeps the same ArrayList reference it was built with.
	 * Most code therefore changes this list in place (clear, add, remove, sort) and then calls
	 * notifyDataSetChanged, rather than assigning a new list.
	 */
	private ArrayList<MemberData> memberList;
	/**
	 * Maps a request sequence to the member that was selected when a friend or spam request was
	 * queued; filled in onSaveRequestDataInMemory.
	 */
	private SparseArray<MemberData> memberDataByRequest;
	/**
	 * Member whose block or request button was tapped last; set by the adapter's click handler
	 * just before the matching request is sent.
	 */
	private MemberData selectedMember;
	/**
	 * Defaults to RegisteredMe until isNecessaryNetwork reads the select_type extra, so anything
	 * that reads it earlier sees RegisteredMe.
	 */
	private Type listType = Type.RegisteredMe;
	private MemberListAdapter memberAdapter;
	private FriendDialogHelper friendDialogHelper;
	private RegisteredMeReceiver registeredMeReceiver;

	/**
	 * Member whose list is shown; -1 means the extra was missing. For AlbumOpenFriend it is also
	 * sent as the album template sequence.
	 */
	private long targetMemberId;
	private String targetNickname;
	/**
	 * Follower-list cutoff copied from the profile when the follower list arrives; rows whose
	 * follow time is later than this get a "new" badge.
	 */
	private long lastFollowerEnterTime;
	/**
	 * Ids passed in by the launching screen so the AlbumOpenFriendAdd list leaves out members that
	 * are already selected.
	 */
	private long[] excludeMemberIds;
	/**
	 * Members ticked in AlbumOpenFriendAdd; only created for that kind, and its size drives the
	 * colour of the Add button.
	 */
	private ArrayList<MemberData> selectedMembers;
	/**
	 * Album template sequence of the last thumbnail opened, kept so the FriendInfo reply can open
	 * the same album after fetching a missing member.
	 */
	private long albumTmpltSeq;

	/**
	 * Guards against opening two profile screens from quick repeated taps; cleared again in
	 * onResume.
	 */
	private boolean isLaunchingProfile = false;
	private View headerView;

	@Override
	public void finish() {
		// For the album-open-friend list, reports how many members remain selected, so the caller
		// can update its count; an empty or null list reports 0.
		if (listType == Type.AlbumOpenFriend) {

			int count = 0;
			if (!Utils.isEmpty(memberList)) {
				count = memberList.size();
			}
			Intent result = new Intent();
			result.putExtra("selected_member_count", count);
			setResult(RESULT_OK, result);
		}

		super.finish();
	}

	@Override
	protected int getContentLayoutId() {
		return R.layout.activity_member_list_common;
	}

	@Override
	protected void initListener() {
		super.initListener();
		memberListView.setOnItemClickListener(this);
		memberListView.setOnScrollListener(this);
	}

	@Override
	protected void initValue() {
		super.initValue();
		memberList = new ArrayList<MemberData>();
		memberDataByRequest = new SparseArray<MemberData>();

		Intent intent = getIntent();
		targetMemberId = intent.getLongExtra("target_id", -1);
		targetNickname = intent.getStringExtra("nickname");
		if (targetMemberId == -1) {
			Logger.d(LOG_TAG, "Invalid selected memberId~");
			finish();
		}

		// Creates selectedMembers only for AlbumOpenFriendAdd; updateRightButton and the adapter
		// use it only for that kind.
		if (listType == Type.AlbumOpenFriendAdd) {
			excludeMemberIds = getIntent().getLongArrayExtra("exclude_id");
			selectedMembers = new ArrayList<MemberData>();
		}
	}

	@Override
	protected void initView() {
		super.initView();
		memberListView = (ListView) findViewById(R.id.list);
		emptyLayout = (FrameLayout) findViewById(R.id.empty_layout);
		headerView = createHeaderView();
		memberListView.addHeaderView(headerView);
		memberListView.setEmptyView(emptyLayout);
	}

	@Override
	protected boolean isNecessaryNetwork() {
		listType = (Type) getIntent().getSerializableExtra("select_type");
		return (listType != Type.Unfollowing && listType != Type.AlbumOpenFriendAdd) ? true : false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode == Constants.ResultCode.ALBUM_TMPLT_ADDED_SELECTED_MEMBER && data != null) {

			final ArrayList<MemberData> newList = data.getParcelableArrayListExtra("selected_data_list");
			if (memberList != null) {
				memberList.clear();
			}
			memberList.addAll(newList);
			refreshAdapter();
		}
	}

	@Override
	protected void onAfterCreateView() {
		updateTitle();
		updateRightButton();
		updateEmptyView();
		loadData();

		if (mSavedInstanceState != null) {
			dismissAddRequestFriendDialog();
		}
	}

	@Override
	protected void onChangedProcess(BaseDBConnector.NotifyType type, BaseData data) {
		super.onChangedProcess(type, data);
		if (data instanceof MemberData) {

			final MemberData changedData = (MemberData) data;
			int localIndex = memberList.indexOf(changedData);

			boolean exist = false;
			if (localIndex != -1) {
				exist = true;
				// Outside Unfollowing, the incoming record keeps the registered date and album
				// templates of the entry already shown, so the row's date text and thumbnail do
				// not change on an update.
				if (listType != Type.Unfollowing) {
					final MemberData existData = memberList.get(localIndex);
					changedData.getMember().setRegisteredDate(existData.getMember().getRegisteredDate());
					changedData.getMember().setAlbumTmpltList(existData.getAlbumTmpltList());
				}
				memberList.remove(changedData);

				// On one's own following or favorite list, a member who is no longer an emotion
				// friend is dropped rather than put back; example: unfollowing someone from this
				// screen removes the row.
				if (isMyself()) {
					if ((listType == Type.Following || listType == Type.FavoriteEmotion) && !changedData.isEmotionFriend()) {
						exist = false;
					}
				}

				if (exist)
					memberList.add(localIndex, changedData);
			} else {
				// A member not yet in the list is added only if it now fits the list: an emotion
				// friend for Following and FavoriteEmotion, or a friend who is not an emotion
				// friend for Unfollowing. All other kinds ignore it.
				boolean innerFlag;
				if (listType == Type.Following || listType == Type.FavoriteEmotion) {
					innerFlag = changedData.isEmotionFriend();
				} else if (listType == Type.Unfollowing) {
					innerFlag = changedData.isFriend() && !changedData.isEmotionFriend();
				} else {
					innerFlag = false;
				}

				if (!innerFlag) {
					return;
				}

				// Stamps the new entry with the current time so the date-descending comparator
				// puts it first. FavoriteEmotion sorts by favorite, top and order time instead.
				changedData.getMember().setRegisteredDateL(Calendar.getInstance().getTimeInMillis());
				memberList.add(changedData);
				Collections.sort(memberList, listType == Type.FavoriteEmotion ? emotionComparator : registeredDateComparator);
			}

			if (memberAdapter != null)
				memberAdapter.notifyDataSetChanged();

			updateTitle();
		} else if (data instanceof Profile) {
			final Profile changedData = (Profile) data;
			MemberData memberData = MemberData.createMemberData(changedData);

			int index = memberList.indexOf(memberData);
			if (index != -1) {
				MemberData localData = memberList.get(index);
				localData.getMember().setNickname(changedData.getNickname());
				localData.getMember().setProfilePath(changedData.getProfilePath());
				DBMgr.getInstance().updateOrAddMemberData(localData, mProfile.getMemberId());
			}
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);

		Type type;
		switch (v.getId()) {
		case R.id.empty_link_txt:
			// Empty-link target depends on the list kind. Following and FavoriteEmotion open the
			// add-emotion-friend (Unfollowing) list. Follower, Unfollowing and AlbumOpenFriendAdd
			// open the invite screen. AlbumOpenFriend opens the add-members list. RegisteredMe
			// does nothing.
			if (listType == Type.Following || listType == Type.FavoriteEmotion) {
				type = Type.Unfollowing;
			} else if (listType == Type.Follower || listType == Type.Unfollowing || listType == Type.AlbumOpenFriendAdd) {
				openInviteActivity(0);
				break;
			} else if (listType == Type.AlbumOpenFriend) {
				type = Type.AlbumOpenFriendAdd;
			} else {
				break;
			}

			startMemberListActivity(type);
			break;
		case R.id.emotion_list_open_btn:
			// The dialog text and confirm button offer the opposite of the current state;
			// confirming (button 1) is handled in onEtcButtonClick under the
			// emotion_friend_list_open tag.
			if (mProfile.isEmotionFriendListOpen()) {
				showDialog(new String[] { getString(R.string.emotion_friend_list_open_private_msg) }, new int[] { R.string.cancel_txt,
						R.string.open_private_txt }, "emotion_friend_list_open");
			} else {
				showDialog(new String[] { getString(R.string.emotion_friend_list_open_public_msg) }, new int[] { R.string.cancel_txt,
						R.string.open_public_txt }, "emotion_friend_list_open");
			}
			break;
		case R.id.dm_add_emotion_friend_layout:
			type = Type.Unfollowing;
			startMemberListActivity(type);
			break;
		case R.id.dm_favorite_setting_img_btn:
			showDialog(new String[] { getString(R.string.hide_favorite_alert_title_txt),
					getString(R.string.hide_favorite_alert_description_txt) }, new int[] { R.string.cancel_txt, R.string.hide_txt },
					"favorite_emotion_hide");
			break;
		case R.id.dm_invite_layout:
			openInviteActivity(0);
			break;
		default:
			break;
		}
	}

	@Override
	public void onClickTitleRightBtn() {
		super.onClickTitleRightBtn();
		Type type;
		if (listType == Type.Following) {
			type = Type.Unfollowing;
			startMemberListActivity(type);
		} else if (listType == Type.FavoriteEmotion) {
			showMoreDialog();
		}
	}

	@Override
	public void onClickTitleRightTxt() {
		super.onClickTitleRightTxt();
		if (listType == Type.Unfollowing) {
			openInviteActivity(0);
		} else if (listType == Type.AlbumOpenFriend) {
			startMemberListActivity(Type.AlbumOpenFriendAdd);
		} else if (listType == Type.AlbumOpenFriendAdd) {
			saveSelectedFriends();
		}
	}

	@Override
	public void onCompleteInflateCustomDialog(final View v, final DialogFragment fragmentDialog) {
		super.onCompleteInflateCustomDialog(v, fragmentDialog);

		if (friendDialogHelper != null) {
			friendDialogHelper.onCompleteInflateCustomDialog(v, fragmentDialog);
		}

		if (fragmentDialog != null) {
			if ("more_dialog".equals(fragmentDialog.getTag())) {
				LinearLayout addEmotionFriendButton = (LinearLayout) v.findViewById(R.id.dm_add_emotion_friend_layout);
				LinearLayout inviteButton = (LinearLayout) v.findViewById(R.id.dm_invite_layout);
				ImageButton favoriteSettingButton = (ImageButton) v.findViewById(R.id.dm_favorite_setting_img_btn);
				favoriteSettingButton.setBackgroundResource(mProfile.isHideFavoriteEmotion() ? R.drawable.popup_onoff_off
						: R.drawable.popup_onoff_on);

				// One listener is shared by all three more-dialog buttons; it runs the action and
				// then dismisses the dialog.
				DialogClickListener listener = new DialogClickListener(fragmentDialog);
				addEmotionFriendButton.setOnClickListener(listener);
				inviteButton.setOnClickListener(listener);
				favoriteSettingButton.setOnClickListener(listener);
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		if (adHeaderView != null) {
			adHeaderView.onDestroy();
		}
	}

	@Override
	public <T> void onErrorResponse(int requestSequence, T volleyError) {
		hideLoadingDilaog();
		deleteRequestData(requestSequence);
		startNetworkErrorActivity(volleyError instanceof TimeoutError ? 2 : 3);
	}

	@Override
	public void onEtcButtonClick(int buttonNum, DialogFragment fragmentDialog) {
		super.onEtcButtonClick(buttonNum, fragmentDialog);

		if (fragmentDialog != null) {
			if ("favorite_emotion_hide".equals(fragmentDialog.getTag())) {
				if (buttonNum == 1) {
					// Hiding favorites is saved only to the local profile; the screen closes only
					// if the profile update changed at least one row.
					mProfile.setHideFavoriteEmotion(true);
					if (DBMgr.getInstance().updateProfile(mProfile) > 0) {
						ToastMsgUtils.showCustom(this, mProfile.isHideFavoriteEmotion() ? R.string.applied_show_favorite_emotion_friend_off
								: R.string.applied_show_favorite_emotion_friend_on);
						finish();
					}
				}
			} else if ("emotion_friend_list_open".equals(fragmentDialog.getTag())) {
				if (buttonNum == 1) {
					// Sends the current friend settings unchanged except the list-open flag, which
					// is flipped; the reply is handled in the MemberConfRequestData branch of
					// onResponse.
					requestMemberConf(mProfile.isAutoAddEmotion(), mProfile.isHideEmoticon(), mProfile.isEnableContactSync(),
							!mProfile.isEmotionFriendListOpen());
				}
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		try {
			MemberData memberData = (MemberData) parent.getItemAtPosition(position);
			String whereFrom = "";
			// whereFrom stays empty for the other kinds, and openProfileActivity then leaves the
			// extra out.
			if (listType == Type.Following)
				whereFrom = "WHERE_FROM_FOLLOWING";
			else if (listType == Type.Follower)
				whereFrom = "WHERE_FROM_FOLLOWER";
			else if (listType == Type.RegisteredMe)
				whereFrom = "WHERE_FROM_REGISTERED_ME";
			openProfileActivity(memberData.getMemberId(), whereFrom);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		requestRegisteredFriendList();
	}

	@Override
	protected void onPause() {
		super.onPause();

		if (adHeaderView != null) {
			adHeaderView.onPause();
		}
	}

	@Override
	public <T> void onResponse(int requestSequence, T response) {
		super.onResponse(requestSequence, response);

		Logger.d(LOG_TAG, "onResponse() requestSequence: " + requestSequence);

		// Set only by the two branches that fall through to startPushCheck.
		String pushId, pushType;

		if (response instanceof RegisteredFriendRequestData) {
			final RegisteredFriendRequestData requestData = (RegisteredFriendRequestData) response;
			// Cleared in place before refilling; the invite enter time is stamped even when the
			// reply carries no result data.
			memberList.clear();

			if (requestData.getResultData() != null) {
				final ArrayList<Member> onewayMemberList = requestData.getResultData().getMemberList();
				Logger.d(LOG_TAG, "memberList size: " + onewayMemberList.size());
				if (AppDataManager.getInstance().isDebug()) {
					for (Member member : onewayMemberList) {
						Logger.d(LOG_TAG, "memberId: " + member.getMemberId());
					}
				}

				setMemberList(onewayMemberList);
			}

			updateInviteEnterTime2();
			pushId = String.valueOf(mProfile.getMemberId());
			pushType = "registered_me";
		} else if (response instanceof BestListRequestData) {
			final BestListRequestData requestData = (BestListRequestData) response;
			// Cleared before the null check, so a reply without result data leaves the list empty.
			memberList.clear();

			if (requestData.getResultData() == null)
				return;

			final ArrayList<Member> bestMemberList = requestData.getResultData().getMemberList();
			Logger.d(LOG_TAG, "memberList size: " + bestMemberList.size());

			setMemberList(bestMemberList);

			if (AppDataManager.getInstance().isDebug()) {
				if (!Utils.isEmpty(memberList)) {
					for (MemberData memberData : memberList) {
						Logger.d(
								LOG_TAG,
								String.format("memberId: %s, gubun: %s, updateDate: %s", memberData.getMemberId(), memberData.getGubun(),
										memberData.getMember().getRegisteredDate()));
					}
				}
			}

			// The list count from the reply replaces the count read from the local database in
			// updateTitle.
			if (listType == Type.Following) {
				setMyEmotionFriendsTitle(Utils.isEmpty(bestMemberList) ? 0 : bestMemberList.size());
			}

			// For one's own follower list, the previous enter time is kept for the badges before
			// the confirm time is updated. The follower badge count is then reset and saved.
			if (isMyself() && listType == Type.Follower) {
				lastFollowerEnterTime = mProfile.getLastFollowerEnterTime();
				updateFollowerConfirmTime2();
				mProfile.setFollowerBadgeCount(0);
				DBMgr.getInstance().updateProfile(mProfile);
				pushId = String.valueOf(mProfile.getMemberId());
				pushType = "follow";
			} else {
				return;
			}
		} else if (response instanceof BestAddRequestData) {
			final BestAddRequestData requestData = (BestAddRequestData) response;

			if (requestData.getResultData() != null) {
				// The member from the reply is merged with local-only data from the shown entry
				// and saved; list changes come through onChangedProcess.
				saveMemberData(createMemberData(requestData.getResultData().getMember(), false));
				ToastMsgUtils.showMsg(this, R.string.followed_toast_msg);
			} else {
				Logger.e(LOG_TAG, "ResultDat is null.");
			}

			// The follower-count change (+1 here, -1 for unfollow) is sent whether or not the
			// reply carried a member.
			HeyUpUtil.sendChangeFollowerCount(this, 1);
			sendEventReport("친구", "팔로우");
			return;
		} else if (response instanceof BestDeleteRequestData) {
			final BestDeleteRequestData requestData = (BestDeleteRequestData) response;

			if (requestData.getResultData() != null) {
				saveMemberData(createMemberData(requestData.getResultData().getMember(), false));
				ToastMsgUtils.showMsg(this, R.string.unfollowed_toast_msg);
			} else {
				Logger.e(LOG_TAG, "ResultDat is null.");
			}

			HeyUpUtil.sendChangeFollowerCount(this, -1);
			sendEventReport("친구", "언팔로우");
			return;
		} else if (response instanceof FollowNotifySettingRequestData) {
			final FollowNotifySettingRequestData requestData = (FollowNotifySettingRequestData) response;

			String analyticsLabel = "";
			if (requestData.getResultData() != null) {
				Member member = requestData.getResultData().getMember();
				MemberData memberData = createMemberData(member, false);
				saveMemberData(memberData);
				ToastMsgUtils.showMsg(this, member.isEmotionNotify() ? R.string.emotion_notify_on_msg : R.string.emotion_notify_off_msg);
				analyticsLabel = member.isEmotionNotify() ? "팔로우알림ON" : "팔로우알림OFF";
			} else {
				Logger.e(LOG_TAG, "ResultDat is null.");
				return;
			}

			sendEventReport("친구", analyticsLabel);
			return;
		} else if (response instanceof RequestFriendRequestData) {
			// The toast is shown before the result is checked. A stored result marks this screen's
			// result as ADDED_FRIEND, and the invite enter time is stamped once every listed
			// member is a friend.
			ToastMsgUtils.showCustom(this, R.string.friend_request_msg);
			final RequestFriendRequestData requestData = (RequestFriendRequestData) response;

			if (requestData.getResultData() != null) {
				MemberData responseMember = createMemberData(requestData.getResultData().getMember(), true);
				saveMemberData(responseMember);
				setResult(Constants.ResultCode.ADDED_FRIEND);
				if (isAllFriends()) {
					updateInviteEnterTime2();
				}
			}

			sendEventReport("친구", "친구추가");
			return;
		} else if (response instanceof SpamAddRequestData) {
			ToastMsgUtils.showCustom(this, R.string.applied_msg);
			SpamAddRequestData requestData = (SpamAddRequestData) response;

			if (requestData.getResultData() != null) {
				Member responseMember = requestData.getResultData().getMember();
				// The block reply is applied only if the member is in the current list, through
				// updateLocalMemberData.
				MemberData memberData = new MemberData(mProfile.getMemberId());
				memberData.setMember(responseMember);
				updateMemberData(memberData, false);
			}

			sendEventReport("친구", "차단하기");
			return;
		} else if (response instanceof SpamDeleteRequestData) {
			ToastMsgUtils.showCustom(this, R.string.applied_msg);
			SpamDeleteRequestData requestData = (SpamDeleteRequestData) response;

			if (requestData.getResultData() != null) {
				Member responseMember = requestData.getResultData().getMember();
				MemberData memberData = new MemberData(mProfile.getMemberId());
				memberData.setMember(responseMember);
				// isAddTime is the member's friend flag but isUnfollow is true, and
				// updateLocalMemberData applies that last; either way friendAddedTime is saved as
				// 0.
				updateLocalMemberData(memberData, memberData.isFriend(), true);
			}

			sendEventReport("친구", "차단해제");
			return;
		} else if (response instanceof AlbumTmpltOpenSelectedFriendRequestData) {

			AlbumTmpltOpenSelectedFriendRequestData requestData = (AlbumTmpltOpenSelectedFriendRequestData) response;
			if (requestData.getResultData() == null)
				return;

			// Selected members from the server are appended after any existing entries and shown.
			final ArrayList<AlbumOpenMember> selectedMemberList = requestData.getResultData().getAlbumOpenMemberList();

			if (!Utils.isEmpty(selectedMemberList)) {
				for (AlbumOpenMember selectedMember : selectedMemberList) {
					Logger.d(LOG_TAG, "Selected memberSeq: " + selectedMember.getFriendSeq());
					memberList.add(createMemberDataFromAlbumMember(selectedMember));
				}

				refreshAdapter();

				if (selectedMemberList.size() == 0) {
				}

			} else {
				Logger.d(LOG_TAG, "Selected memberSeq is empty.");
			}

			return;
		} else if (response instanceof SaveAlbumTmpltOpenSelectedFriendRequestData) {

			SaveAlbumTmpltOpenSelectedFriendRequestData requestData = (SaveAlbumTmpltOpenSelectedFriendRequestData) response;
			if (requestData.getResultData() == null)
				return;

			// After a save, the AlbumOpenFriendAdd screen returns the added members with
			// ALBUM_TMPLT_ADDED_SELECTED_MEMBER and closes. The payload type depends on
			// where_from; any other where_from sends no list.
			final ArrayList<AlbumOpenMember> addedMemberList = requestData.getResultData().getAlbumOpenMemberList();
			if (!Utils.isEmpty(addedMemberList)) {
				Logger.d(LOG_TAG, "Added selected member~");
				ToastMsgUtils.showCustom(this, R.string.applied_msg);

				ArrayList<MemberData> datas = new ArrayList<MemberData>();
				for (AlbumOpenMember addedMember : addedMemberList) {
					Logger.d(LOG_TAG, "Selected memberSeq: " + addedMember.getFriendSeq());
					datas.add(createMemberDataFromAlbumMember(addedMember));
				}

				if (listType == Type.AlbumOpenFriendAdd) {
					String whereFrom = getIntent().getStringExtra("where_from");
					Intent result = new Intent();
					if (Utils.getString(whereFrom).equals(WHERE_FROM_ALBUM_TMPLT_OPEN_MEMBER_LIST)) {
						result.putExtra("selected_data_list", datas);
					} else if (Utils.getString(whereFrom).equals(WHERE_FROM_ALBUM_TMPLT_MANAGE)) {
						result.putExtra("selected_data_list", addedMemberList);
					}
					setResult(Constants.ResultCode.ALBUM_TMPLT_ADDED_SELECTED_MEMBER, result);
					finish();
				}
			} else {
				Logger.d(LOG_TAG, "There is not added member~");
			}

			return;
		} else if (response instanceof DeleteAlbumTmpltOpenSelectedFriendRequestData) {
			Logger.d(LOG_TAG, "Deleted selected member~");

			// The reply does not say which member was deleted, so the original request is taken
			// from mRequestDatas by sequence. A temporary MemberData with that id is then used to
			// remove the matching row by equality.
			DeleteAlbumTmpltOpenSelectedFriendRequestData requestData = (DeleteAlbumTmpltOpenSelectedFriendRequestData) mRequestDatas
					.get(requestSequence);
			MemberData target = MemberData.createTempData(requestData.getDeleteMemberId(), mProfile.getMemberId());
			memberList.remove(target);

			refreshAdapter();
			ToastMsgUtils.showCustom(this, R.string.applied_msg);
			return;
		} else if (response instanceof FriendInfoRequestData) {
			// The member was missing locally: store it, then open its album home
			FriendInfoRequestData requestData = (FriendInfoRequestData) response;
			if (requestData.getResultData() != null) {
				Member member = requestData.getResultData().getMember();
				MemberData memberData = new MemberData(mProfile.getMemberId());
				memberData.setMember(member);
				updateMemberData(memberData, false);
				openAlbumHomeActivity(memberData.getMemberId(), albumTmpltSeq, null);
			}

			return;
		} else if (response instanceof MemberConfRequestData) {
			MemberConfRequestData requestData = (MemberConfRequestData) response;
			if (requestData.getResultData() == null) {
				Logger.e(LOG_TAG, "Response is null~");
				return;
			}

			// The friendConf value from the server is split into its flags. They are copied to the
			// profile and packed back into friendConf before saving, and the header switch image
			// is updated to match.
			Member member = requestData.getResultData().getMember();
			boolean autoAddEmotion = HeyUpUtil.isAutoAddEmotion(member.getFriendConf());
			boolean hideEmoticon = HeyUpUtil.isHideEmoticon(member.getFriendConf());
			boolean contactSync = HeyUpUtil.isContactSync(member.getFriendConf());
			boolean emotionListOpen = HeyUpUtil.isEmotionListOpen(member.getFriendConf());
			mProfile.setAutoAddEmotion(autoAddEmotion);
			mProfile.setContactSync(contactSync);
			mProfile.setEmotionFriendListOpen(emotionListOpen);
			mProfile.setFriendConf(HeyUpUtil.getMemberConf(autoAddEmotion, hideEmoticon, contactSync, emotionListOpen));

			DBMgr.getInstance().updateProfile(mProfile);

			ImageButton settingBtn = (ImageButton) headerView.findViewById(R.id.emotion_list_open_btn);
			settingBtn.setBackgroundResource(mProfile.isEmotionFriendListOpen() ? R.drawable.popup_onoff_on : R.drawable.popup_onoff_off);

			ToastMsgUtils.showCustom(this, R.string.applied_msg);
			return;
		} else {
			return;
		}

		HeyUpUtil.startPushCheck(this, pushType, pushId, null);
	}

	@Override
	public void onResult(Member member) {
		if (member == null) {
			Logger.d(LOG_TAG, "Member data is null.");
			return;
		}

		MemberData responseMember = new MemberData(mProfile.getMemberId());
		responseMember.setMember(member);
		updateMemberData(responseMember, true);
		setResult(Constants.ResultCode.ADDED_FRIEND);
		if (isAllFriends()) {
			updateInviteEnterTime2();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Clears the launch guard, so a profile can be opened again after returning from one.
		isLaunchingProfile = false;
		if (adHeaderView != null) {
			adHeaderView.onResume();
		}
	}

	@Override
	protected void onSaveRequestDataInMemory(BaseRequestData requestData, int requestSequence) {
		super.onSaveRequestDataInMemory(requestData, requestSequence);
		if (requestData instanceof RequestFriendRequestData || requestData instanceof SpamAddRequestData
				|| requestData instanceof SpamDeleteRequestData) {
			this.memberDataByRequest.put(requestSequence, selectedMember);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (adHeaderView != null) {
			adHeaderView.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	protected void registerDBListener() {
		super.registerDBListener();
		DBMgr.getInstance().registerMemberListener(this);
		DBMgr.getInstance().registerProfileListener(this);
	}

	@Override
	protected void registerReceiver() {
		registeredMeReceiver = new RegisteredMeReceiver();
		IntentFilter filter = new IntentFilter("action_registerd_me");
		registerReceiver(registeredMeReceiver, filter);
	}

	@Override
	protected int requestData(BaseRequestData requestData, boolean isPlainMode) {
		if (!Utils.isEnableNetwork(this)) {
			startNetworkErrorActivity(1);
			return -1;
		}
		return super.requestData(requestData, isPlainMode);
	}

	@Override
	protected void unregisterDBListener() {
		super.unregisterDBListener();
		DBMgr.getInstance().unregisterMemberListener(this);
		DBMgr.getInstance().unregisterProfileListener(this);
	}

	@Override
	protected void unregisterReceiver() {
		if (registeredMeReceiver != null) {
			unregisterReceiver(registeredMeReceiver);
		}
	}

	/**
	 * Builds the list header for the current kind: info text, the list-open switch (own Following
	 * only) and the ad view, whose ad stays hidden until showAdAfterCheckListCount. RegisteredMe
	 * and AlbumOpenFriendAdd hide the info block entirely.
	 */
	private View createHeaderView() {
		Logger.d(LOG_TAG, "createHeaderView()");
		View headerView = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.list_header_member_common,
				null);
		LinearLayout contentLayout = (LinearLayout) headerView.findViewById(R.id.list_header_content_layout);
		TextView headerInfoText = (TextView) headerView.findViewById(R.id.header_info_txt);
		ImageButton emotionListOpenBtn = (ImageButton) headerView.findViewById(R.id.emotion_list_open_btn);
		emotionListOpenBtn.setVisibility(View.GONE);
		adHeaderView = (ListAdHeaderView) headerView.findViewById(R.id.list_ad_header_view);
		adHeaderView.showAd(false);

		if (listType == Type.RegisteredMe || listType == Type.AlbumOpenFriendAdd) {
			contentLayout.setVisibility(View.GONE);
		} else {
			contentLayout.setVisibility(View.VISIBLE);
			int stringResId;
			if (listType == Type.Following) {
				// For someone else's list, the string resource takes the target's display name as
				// its argument; one's own list uses a fixed string.
				stringResId = isMyself() ? R.string.following_info_txt_me : R.string.following_info_txt;
				if (stringResId == R.string.following_info_txt)
					headerInfoText.setText(getString(stringResId, getTargetDisplayName()));
				else {
					headerInfoText.setText(stringResId);
					emotionListOpenBtn.setVisibility(View.VISIBLE);
					emotionListOpenBtn.setBackgroundResource(mProfile.isEmotionFriendListOpen() ? R.drawable.popup_onoff_on
							: R.drawable.popup_onoff_off);
					emotionListOpenBtn.setOnClickListener(this);
				}
			} else if (listType == Type.Follower) {
				stringResId = isMyself() ? R.string.follower_info_txt_me : R.string.follower_info_txt;
				if (stringResId == R.string.follower_info_txt)
					headerInfoText.setText(getString(stringResId, getTargetDisplayName()));
				else
					headerInfoText.setText(stringResId);
			} else if (listType == Type.Unfollowing) {
				stringResId = R.string.unfollowing_info_txt;
				headerInfoText.setText(stringResId);
			} else if (listType == Type.AlbumOpenFriend) {
				stringResId = R.string.album_open_type_friend_info_txt;
				headerInfoText.setText(stringResId);
			} else if (listType == Type.FavoriteEmotion) {
				stringResId = R.string.add_favorite_emotion_list_header_txt;
				headerInfoText.setText(stringResId);
			}
		}
		return headerView;
	}

	/**
	 * Collects the ids of the shown members for the exclude_id extra; returns null rather than an
	 * empty array when the list is empty.
	 */
	private long[] getMemberIds() {
		if (Utils.isEmpty(memberList)) {
			return null;
		}

		int index = 0;
		long[] ids = new long[memberList.size()];
		for (MemberData memberData : memberList) {
			ids[index++] = memberData.getMemberId();
		}
		return ids;
	}

	/**
	 * Looks up the shown entry equal to searchData; returns null for an empty list, a null
	 * argument or no match.
	 */
	private MemberData findExistingMember(final MemberData searchData) {
		if (Utils.isEmpty(memberList) || searchData == null) {
			return null;
		}

		int index = memberList.indexOf(searchData);
		return index != -1 ? memberList.get(index) : null;
	}

	/**
	 * Builds a display-only MemberData from an album member's id, nickname, profile path and
	 * status message, with a random colour for the placeholder avatar. The status message becomes
	 * the feel data's state text.
	 */
	private MemberData createMemberDataFromAlbumMember(AlbumOpenMember albumOpenMember) {
		MemberData data = new MemberData(mProfile.getMemberId());
		data.setRandomColor(HeyUpUtil.getInstance().getRandomColor());
		Member member = new Member();
		member.setProfilePath(albumOpenMember.getMemberAlbum().getProfilePath());
		member.setMemberId(albumOpenMember.getMemberAlbum().getMemberId());
		member.setNickname(albumOpenMember.getMemberAlbum().getNickname());

		MyFeelingData feel = new MyFeelingData();
		feel.setStateFeel(albumOpenMember.getMemberAlbum().getStatusMessage());
		member.setMyFeelData(feel);
		data.setMember(member);
		return data;
	}

	/**
	 * Wraps a server Member and copies local-only fields from the matching shown entry, if any,
	 * via setPreiousLocalData. When isSave is set it also stamps the friend-added time with the
	 * current time; a null member yields null.
	 */
	private MemberData createMemberData(Member member, boolean isSave) {
		if (member == null) {
			return null;
		}

		MemberData memberData = new MemberData(mProfile.getMemberId());
		memberData.setMember(member);

		MemberData existingData = findExistingMember(memberData);
		MemberData.setPreiousLocalData(existingData, memberData);

		if (isSave) {
			memberData.setFriendAddedTime(Calendar.getInstance().getTimeInMillis());
		}
		return memberData;
	}

	/**
	 * Sorts by registered time, newest first: times 200 and 100 give -1, so 200 is placed first.
	 * Equal times give 0.
	 */
	Comparator<MemberData> registeredDateComparator = new Comparator<MemberData>() {
		@Override
		public int compare(MemberData lhs, MemberData rhs) {
			long d1 = lhs.getMember().getRegisteredDateL();
			long d2 = rhs.getMember().getRegisteredDateL();

			if (d1 > d2) {
				return -1;
			} else if (d1 < d2) {
				return 1;
			} else {
				return 0;
			}
		}
	};

	/**
	 * Orders favorites first, then emotion-top entries, then by emotion list order time, newest
	 * first. Example: a non-favorite top member sorts after any favorite, but before a
	 * non-favorite, non-top member.
	 */
	Comparator<MemberData> emotionComparator = new Comparator<MemberData>() {
		@Override
		public int compare(MemberData lhs, MemberData rhs) {

			if (lhs.isFavoriteEmotion() && !rhs.isFavoriteEmotion()) {
				return -1;
			} else if (!lhs.isFavoriteEmotion() && rhs.isFavoriteEmotion()) {
				return 1;
			}
			if (lhs.isEmotionTop() && !rhs.isEmotionTop()) {
				return -1;
			} else if (rhs.isEmotionTop() && !lhs.isEmotionTop()) {
				return 1;
			}

			long d1 = lhs.getEmotionListOrderTime();
			long d2 = rhs.getEmotionListOrderTime();

			Logger.d(LOG_TAG, lhs.getMemberId() + ": " + d1 + "\n" + rhs.getMemberId() + ": " + d2);

			if (d1 > d2) {
				return -1;
			} else if (d1 < d2) {
				return 1;
			} else {
				return 0;
			}
		}
	};

	/**
	 * Uses the intent's nickname; if that is empty, it falls back to the local member record and
	 * caches the result. It can still return null when neither has a name.
	 */
	private String getTargetDisplayName() {
		if (TextUtils.isEmpty(targetNickname)) {
			MemberData memberData = DBMgr.getInstance().getMemberData(targetMemberId, mProfile.getMemberId());
			if (memberData != null) {
				targetNickname = memberData.getDisplayNickname();
			}
		}
		return targetNickname;
	}

	/**
	 * True when memberList is empty or every entry is a friend. Example: 3 entries with 2 friends
	 * gives 2 < 3, so false.
	 */
	private boolean isAllFriends() {
		if (Utils.isEmpty(memberList)) {
			return true;
		}

		int friendCount = 0;
		for (MemberData memberData : memberList) {
			if (memberData.isFriend()) {
				++friendCount;
			}
		}

		return friendCount < memberList.size() ? false : true;
	}

	/**
	 * Compares the list owner with the logged-in profile; this decides the own-list text, badges
	 * and buttons.
	 */
	private boolean isMyself() {
		return targetMemberId == mProfile.getMemberId();
	}

	/**
	 * Reopens this activity for another kind with the same target. For AlbumOpenFriendAdd it also
	 * sends the shown ids to exclude, and the result returns to onActivityResult.
	 */
	private void startMemberListActivity(Type type) {
		Intent intent = new Intent(CommonMemberListActivity.this, CommonMemberListActivity.class);
		intent.putExtra("select_type", type);
		intent.putExtra("target_id", targetMemberId);

		if (type == Type.AlbumOpenFriendAdd) {
			intent.putExtra("where_from", WHERE_FROM_ALBUM_TMPLT_OPEN_MEMBER_LIST);
			intent.putExtra("exclude_id", getMemberIds());
		}

		startActivityForResult(intent, 999);
	}

	private void openInviteActivity(int pagerIndex) {
		Intent intent = new Intent(CommonMemberListActivity.this, InviteActivity.class);
		intent.putExtra("pager_position", pagerIndex);
		startActivityForResult(intent, 999);
	}

	/**
	 * Opens the profile screen for result, at most once until onResume clears the guard.
	 */
	private void openProfileActivity(long memberId, String whereFrom) {
		if (isLaunchingProfile) {
			Logger.d(LOG_TAG, "Launching profile activity~");
			return;
		}

		isLaunchingProfile = true;
		Intent intent = new Intent(CommonMemberListActivity.this, ProfileActivity.class);
		intent.putExtra("member_id", memberId);
		intent.putExtra("is_more_menu_simple", true);

		if (!TextUtils.isEmpty(whereFrom)) {
			intent.putExtra("where_from", whereFrom);
		}

		startActivityForResult(intent, Constants.RequestCode.PROFILE);
	}

	/**
	 * Picks the title per kind. One's own Following and FavoriteEmotion show counts read from the
	 * local database; the Following count is replaced later by the server list size.
	 */
	private void updateTitle() {
		int stringResId;
		if (listType == Type.RegisteredMe) {
			stringResId = R.string.setting_child_2_5_txt;
			mTitleView.setTitle(stringResId);
		} else if (listType == Type.Following) {
			if (isMyself()) {
				int count = DBMgr.getInstance().getFollowingCount(mProfile.getMemberId());
				setMyEmotionFriendsTitle(count);
			} else {
				stringResId = R.string.emotion_friends_txt;
				mTitleView.setTitle(stringResId);
			}
		} else if (listType == Type.Follower) {
			stringResId = R.string.mypage_child_1_4_txt;
			mTitleView.setTitle(stringResId);
		} else if (listType == Type.Unfollowing) {
			stringResId = R.string.add_emotion_friend_txt;
			mTitleView.setTitle(stringResId);
		} else if (listType == Type.AlbumOpenFriend) {
			stringResId = R.string.album_tmplt_open_friend_select_txt;
			mTitleView.setTitle(stringResId);
		} else if (listType == Type.AlbumOpenFriendAdd) {
			stringResId = R.string.album_tmplt_open_friend_add_txt;
			mTitleView.setTitle(stringResId);
		} else if (listType == Type.FavoriteEmotion) {
			int count = DBMgr.getInstance().getFavoriteEmotionCount(mProfile.getMemberId());
			setFavoriteEmotionTitle(count);
		}
	}

	private void setMyEmotionFriendsTitle(int count) {
		// %,d groups thousands in the default locale; for example, 12345 is shown as 12,345 in an
		// English locale.
		String countStr = String.format("%,d", count);
		mTitleView.setTitle(getString(isMyself() ? R.string.my_emotion_friends_title_txt_me : R.string.my_emotion_friends_title_txt_other,
				countStr));
	}

	private void setFavoriteEmotionTitle(int count) {
		String countStr = String.format("%,d", count);
		mTitleView.setTitle(getString(R.string.add_favorite_emotion_list_title_txt, countStr));
	}

	/**
	 * Fills the empty layout per list kind. The link text is underlined and wired to onClick,
	 * which decides where the link leads.
	 */
	private void updateEmptyView() {
		ImageView imageView = (ImageView) emptyLayout.findViewById(R.id.empty_img);
		TextView txt1 = (TextView) emptyLayout.findViewById(R.id.empty_txt1);
		TextView txt2 = (TextView) emptyLayout.findViewById(R.id.empty_txt2);
		TextView linkTxt = (TextView) emptyLayout.findViewById(R.id.empty_link_txt);
		imageView.setImageResource(R.drawable.home_no_2);

		if (listType == Type.RegisteredMe) {
			int stringResId = R.string.invite_registered_friend_empty_txt;
			txt1.setText(stringResId);
			txt2.setVisibility(View.GONE);
			linkTxt.setVisibility(View.GONE);
		} else if (listType == Type.Following) {
			if (!isMyself()) {
				txt1.setText(getString(R.string.emotion_friend_empty_txt1, getTargetDisplayName()));
				txt2.setVisibility(View.GONE);
				linkTxt.setVisibility(View.GONE);
			} else {
				int stringResId = R.string.emotion_friend_empty_txt1_me;
				txt1.setText(stringResId);
				stringResId = R.string.emotion_friend_empty_txt2;
				txt2.setText(stringResId);
				stringResId = R.string.add_emotion_friend_txt;
				linkTxt.setText(stringResId);
				linkTxt.setVisibility(View.VISIBLE);
			}
		} else if (listType == Type.Follower) {
			txt1.setText(R.string.registred_emotion_friend_empty_txt1);
			txt2.setVisibility(View.GONE);
			linkTxt.setText(R.string.invite_friend_txt);
		} else if (listType == Type.Unfollowing) {
			txt1.setText(R.string.home_friend_empty_txt1);
			txt2.setText(R.string.home_friend_empty_txt2);
			linkTxt.setText(R.string.invite_friend_txt);
		} else if (listType == Type.AlbumOpenFriend) {
			txt1.setText(R.string.album_open_type_friend_empty_txt1);
			txt2.setText(R.string.album_open_type_friend_empty_txt2);
			linkTxt.setText(R.string.album_tmplt_open_friend_add_txt);
		} else if (listType == Type.AlbumOpenFriendAdd) {
			txt1.setText(R.string.home_friend_empty_txt1);
			txt2.setText(R.string.home_friend_empty_txt2);
			linkTxt.setVisibility(View.GONE);
		} else if (listType == Type.FavoriteEmotion) {
			int stringResId = R.string.emotion_friend_empty_txt1_me;
			txt1.setText(stringResId);

			stringResId = R.string.emotion_emotion_favorite_friend_empty_txt1;
			txt2.setText(stringResId);

			stringResId = R.string.add_emotion_friend_txt;
			linkTxt.setText(stringResId);
			linkTxt.setVisibility(View.VISIBLE);
		}

		// Underlines whatever text the link holds at this point, so it must run after the branches
		// above have set the link text.
		underlineText(linkTxt);
		linkTxt.setOnClickListener(CommonMemberListActivity.this);

		return;
	}

	/**
	 * Sets up the right title control per kind. For AlbumOpenFriendAdd the Add text uses the
	 * enabled colour only while at least one member is ticked, so selectedMembers must already
	 * exist.
	 */
	private void updateRightButton() {
		if (listType == Type.Following && isMyself()) {
			mTitleView.setRightMode(getResources().getInteger(R.integer.rightMode_1_btn));
			mTitleView.updateRightView(new TitleView.RightViewInfo(TitleView.RightViewType.ImageButton, R.drawable.title_icon_add));
		} else if (listType == Type.FavoriteEmotion) {
			mTitleView.setRightMode(getResources().getInteger(R.integer.rightMode_1_btn));
			mTitleView.updateRightView(new TitleView.RightViewInfo(TitleView.RightViewType.ImageButton, R.drawable.title_icon_more_b));
		} else if (listType == Type.Unfollowing) {
			mTitleView.setRightMode(getResources().getInteger(R.integer.rightMode_1_txt));
			mTitleView.updateRightView(new TitleView.RightViewInfo(TitleView.RightViewType.Text, R.string.invite_friend_txt));
		} else if (listType == Type.AlbumOpenFriend) {
			mTitleView.setRightMode(getResources().getInteger(R.integer.rightMode_1_txt));
			mTitleView.updateRightView(new TitleView.RightViewInfo(TitleView.RightViewType.Text, R.string.add_txt));
		} else if (listType == Type.AlbumOpenFriendAdd) {
			// Example: no ticks gives 0 and the disabled colour; one tick gives 1 and the enabled
			// colour.
			int colorIdx = selectedMembers.size() > 0 ? 1 : 0;
			mTitleView.setRightMode(getResources().getInteger(R.integer.rightMode_1_txt));
			mTitleView.updateRightView(new TitleView.RightViewInfo(TitleView.RightViewType.Text, R.string.add_txt, Utils.getColorStateList(this,
					colorIdx != 0 ? R.color.txt_ok_enable_color : R.color.txt_base_disable_color)));
		} else {
			mTitleView.setRightMode(getResources().getInteger(R.integer.rightMode_none));
		}
	}

	/**
	 * Stores the current time as the follower confirm time, in memory and in the database.
	 */
	private void updateFollowerConfirmTime2() {
		long currentTime = Calendar.getInstance().getTimeInMillis();
		mProfile.setLastFollowerConfirmTime(currentTime);
		DBMgr.getInstance().updateFollowerConfirmTime(mProfile.getMemberId(), currentTime);
	}

	/**
	 * Stores the current time as the registered-me enter time, in memory and in the database.
	 */
	private void updateInviteEnterTime2() {
		long currentTime = Calendar.getInstance().getTimeInMillis();
		mProfile.setLastRegisteredMeEnterTime(currentTime);
		DBMgr.getInstance().updateInviteEnterTime(mProfile.getMemberId(), currentTime);
	}

	/**
	 * Sends one AlbumOpenMember per ticked member, using targetMemberId as the template sequence.
	 * An empty selection still sends an empty list.
	 */
	private void saveSelectedFriends() {
		SaveAlbumTmpltOpenSelectedFriendRequestData requestData = new SaveAlbumTmpltOpenSelectedFriendRequestData();
		ArrayList<AlbumOpenMember> albumOpenMemberList = new ArrayList<AlbumOpenMember>();

		for (MemberData selectedMember : selectedMembers) {
			AlbumOpenMember data = new AlbumOpenMember();
			data.setAlbumTmpltSeq(targetMemberId);
			data.setFriendSeq(selectedMember.getMemberId());
			albumOpenMemberList.add(data);
		}

		requestData.setAlbumOpenMemberList(albumOpenMemberList);
		requestData(requestData);
	}

	/**
	 * Opens a member's album home at the given template, for result; where_from is added only when
	 * it is not empty.
	 */
	private void openAlbumHomeActivity(long homeMemberId, long albumTmpltSeq, String whereFrom) {
		Intent intent = new Intent(this, AlbumHomeActivity.class);
		intent.putExtra("member_id", homeMemberId);
		intent.putExtra("album_tmplt_seq", albumTmpltSeq);
		if (!TextUtils.isEmpty(whereFrom)) {
			intent.putExtra("where_from", whereFrom);
		}
		startActivityForResult(intent, 999);
	}

	/**
	 * Updates the URL registered for this request class before sending, with the target id in the
	 * albumTmpltSeq query parameter. The reply fills memberList in onResponse.
	 */
	private void requestAlbumTmpltOpenSelectedFriendList2(long targetMemberId) {
		Logger.d(LOG_TAG, "xyz requestAlbumTmpltOpenSelectedFriendList()");

		NetworkConstants.ServerConfig config = new NetworkConstants.ServerConfig();
		HeyUpApplication.updateServerInfo(AlbumTmpltOpenSelectedFriendRequestData.class.getCanonicalName(), 0,
				config.ALBUM_TMPLT_OPEN_SELECTED_FRIEND_LIST_URL + "?albumTmpltSeq=" + targetMemberId);
		AlbumTmpltOpenSelectedFriendRequestData requestData = new AlbumTmpltOpenSelectedFriendRequestData();
		requestData(requestData);
	}

	/**
	 * The friend id is kept on the request data as well as in the URL, because the delete reply is
	 * matched back to its request to learn which row to remove.
	 */
	private void requestDeleteAlbumTmpltOpenSelectedFriend(long albumTmpltSeq, long friendSeq) {
		Logger.d(LOG_TAG, "requestDeleteAlbumArticle() albumSeq: " + albumTmpltSeq);

		NetworkConstants.ServerConfig config = new NetworkConstants.ServerConfig();
		HeyUpApplication.updateServerInfo(DeleteAlbumTmpltOpenSelectedFriendRequestData.class.getCanonicalName(), 3,
				config.ALBUM_TMPLT_OPEN_SELECTED_FRIEND_DELETE_URL + "?albumTmpltSeq=" + albumTmpltSeq + "&friendSeq=" + friendSeq);
		DeleteAlbumTmpltOpenSelectedFriendRequestData requestData = new DeleteAlbumTmpltOpenSelectedFriendRequestData();
		requestData.setDeleteMemberId(friendSeq);
		requestData(requestData);
	}

	/**
	 * Looks up the friend-request dialog by its tag; used after a restore so a dialog recreated by
	 * the fragment manager does not linger.
	 */
	private void dismissAddRequestFriendDialog() {
		Fragment fragment = getSupportFragmentManager().findFragmentByTag("add_request_friend_dialog");
		if (fragment != null) {
			((AlertDialogFragment) fragment).dismiss();
		}
	}

	/**
	 * Fetches a single member the local database lacks; the reply stores it and opens its album
	 * home.
	 */
	private void requestMemberInfo(long memberId) {
		Logger.d(LOG_TAG, "requestMemberInfoData()");

		FriendInfoRequestData requestData = new FriendInfoRequestData();

		requestData.setMethod("friendInfo");
		requestData.setAuth(mProfile.getAuth());
		requestData.setEmail(mProfile.getEmail());
		requestData.setMemberId(String.valueOf(mProfile.getMemberId()));
		FriendInfoRequestData.Params params = new FriendInfoRequestData.Params();
		params.setMemberId(String.valueOf(memberId));
		requestData.setParams(params);

		requestData(requestData, false);
	}

	/**
	 * Requests the following or follower list of the target member.
	 * 
	 * @param method
	 */
	private void requestFollowList(String method) {
		// requestDate is sent as "0", and heymanYn is Y only when the list is the viewer's own.
		// The reply goes to the BestListRequestData branch.
		Logger.d(LOG_TAG, "xyz requestFollowerList() " + method);

		BestListRequestData requestData = new BestListRequestData();

		requestData.setMethod(method);
		requestData.setAuth(mProfile.getAuth());
		requestData.setEmail(mProfile.getEmail());
		requestData.setMemberId(String.valueOf(mProfile.getMemberId()));
		BestListRequestData.Params params = new BestListRequestData.Params();
		params.setRequestDate("0");
		params.setMemberId(targetMemberId);
		params.setHeymanYn(isMyself() ? "Y" : "N");
		requestData.setParams(params);

		requestData(requestData);
	}

	/**
	 * Wraps the received members into MemberData, adds them to the list and refreshes it.
	 * 
	 * @param receivedMembers
	 */
	private void setMemberList(ArrayList<Member> receivedMembers) {
		// Each member gets a random colour for its placeholder avatar. Only RegisteredMe and
		// Following are re-sorted newest first; other kinds keep the server's order.
		if (!Utils.isEmpty(receivedMembers)) {
			for (Member member : receivedMembers) {
				MemberData memberData = new MemberData(mProfile.getMemberId());
				memberData.setMember(member);
				memberData.setRandomColor(HeyUpUtil.getInstance().getRandomColor());
				memberList.add(memberData);
			}

			if (listType == Type.RegisteredMe || listType == Type.Following)
				Collections.sort(memberList, registeredDateComparator);
		} else {
			Logger.d(LOG_TAG, "Registerd member is empty.");
		}

		// Runs even for an empty reply, so the adapter exists and the empty view can show.
		refreshAdapter();
	}

	/**
	 * A checked box sends bestAdd and an unchecked one sends bestDelete. If the send is refused
	 * offline (-1), the rows are redrawn so the checkbox goes back to the member's stored follow
	 * state.
	 */
	private void requestFollowUnfollow2(long memberId, boolean checked) {
		Logger.d(LOG_TAG, "requestFollowUnfollow() isEmotionFriend: " + checked + " , memberId: " + memberId);

		if (checked) {
			BestAddRequestData requestData = new BestAddRequestData();
			requestData.setMethod("bestAdd");
			requestData.setAuth(mProfile.getAuth());
			requestData.setEmail(mProfile.getEmail());
			requestData.setMemberId(String.valueOf(mProfile.getMemberId()));
			BestAddRequestData.Params params = new BestAddRequestData.Params();
			params.setMemberId(String.valueOf(memberId));
			requestData.setParams(params);
			int uid = requestData(requestData);
			if (uid == -1) {
				memberAdapter.notifyDataSetChanged();
			}
			return;
		} else {
			BestDeleteRequestData requestData = new BestDeleteRequestData();
			requestData.setMethod("bestDelete");
			requestData.setAuth(mProfile.getAuth());
			requestData.setEmail(mProfile.getEmail());
			requestData.setMemberId(String.valueOf(mProfile.getMemberId()));
			BestDeleteRequestData.Params params = new BestDeleteRequestData.Params();
			params.setMemberId(String.valueOf(memberId));
			requestData.setParams(params);
			int uid = requestData(requestData);
			if (uid == -1) {
				memberAdapter.notifyDataSetChanged();
			}
			return;
		}
	}

	private void requestFollowNotifySetting(long memberId, boolean emotionNotify) {
		FollowNotifySettingRequestData requestData = new FollowNotifySettingRequestData();
		requestData.setAuth(mProfile.getAuth());
		requestData.setMemberSeq(mProfile.getMemberId());
		requestData.setFriendSeq(memberId);
		// Notification on sends the alarm list [FEEL, ALBUM_ADD]; off sends an empty list. As with
		// follow, a refused send redraws the rows.
		requestData.setAlrams(emotionNotify ? "[FEEL, ALBUM_ADD]" : "[]");

		int uid = requestData(requestData);
		if (uid == -1) {
			memberAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Requests the onewayList method; the reply refills memberList in the
	 * RegisteredFriendRequestData branch.
	 */
	private void requestRegisteredFriendList() {
		RegisteredFriendRequestData requestData = new RegisteredFriendRequestData();
		requestData.setMethod("onewayList");
		requestData.setAuth(mProfile.getAuth());
		requestData.setEmail(mProfile.getEmail());
		requestData.setMemberId(String.valueOf(mProfile.getMemberId()));
		requestData(requestData);
	}

	/**
	 * Blocks a member; the reply updates the local record only if that member is listed.
	 */
	private void requestSpamAdd2(long memberId) {
		Logger.d(LOG_TAG, "requestSpamAdd() memberId: " + memberId);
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
	 * Unblocks a member; the reply also clears its friend-added time.
	 */
	private void requestSpamDelete2(long memberId) {
		Logger.d(LOG_TAG, "requestSpamDelete() memberId: " + memberId);
		SpamDeleteRequestData requestData = new SpamDeleteRequestData();

		requestData.setMethod("deleteSpamUser");
		requestData.setAuth(mProfile.getAuth());
		requestData.setEmail(mProfile.getEmail());
		requestData.setMemberId(String.valueOf(mProfile.getMemberId()));
		SpamDeleteRequestData.Params params = new SpamDeleteRequestData.Params();
		params.setMemberId(String.valueOf(memberId));
		requestData.setParams(params);

		requestData(requestData);
	}

	/**
	 * Packs all four friend settings into one friendConf value; the reply is decoded back into the
	 * profile.
	 */
	private void requestMemberConf(boolean autoAdd, boolean hideEmoticon, boolean contactSync, boolean emotionListOpen) {
		MemberConfRequestData requestData = new MemberConfRequestData();
		requestData.setAuth(mProfile.getAuth());
		requestData.setMemberSeq(mProfile.getMemberId());
		requestData.setFriendConf(HeyUpUtil.getMemberConf(autoAdd, hideEmoticon, contactSync, emotionListOpen));
		requestData(requestData);
	}

	/**
	 * Keeps one helper and reuses it for later members. A successful request comes back through
	 * onResult.
	 */
	private void showFriendRequestDialog(long memberId, String nickname) {
		if (friendDialogHelper == null) {
			friendDialogHelper = new FriendDialogHelper(this, memberId, nickname, this);
		} else {
			friendDialogHelper.setMemberInfo(memberId, nickname);
		}

		friendDialogHelper.showDialog();
	}

	/**
	 * Saves or inserts the record for the logged-in profile and returns the database's success
	 * flag.
	 */
	private boolean saveMemberData(MemberData memberData) {
		boolean isSuccessed = DBMgr.getInstance().updateOrAddMemberData(memberData, mProfile.getMemberId());
		Logger.d(LOG_TAG, "Is success update member data?  ---> " + isSuccessed);

		return isSuccessed;
	}

	private void updateMemberData(MemberData memberData, boolean isAddTime) {
		updateLocalMemberData(memberData, isAddTime, false);
	}

	/**
	 * Acts only on members present in memberList, copying their local-only fields onto the new
	 * record before saving. isUnfollow is applied after isAddTime, so with both set the saved time
	 * is 0.
	 */
	private void updateLocalMemberData(MemberData memberData, boolean isAddTime, boolean isUnfollow) {
		int index = memberList.indexOf(memberData);
		if (index == -1)
			return;

		MemberData exist = memberList.get(index);
		MemberData.setPreiousLocalData(exist, memberData);

		if (isAddTime) {
			memberData.setFriendAddedTime(Calendar.getInstance().getTimeInMillis());
		}

		if (isUnfollow) {
			memberData.setFriendAddedTime(0);
		}

		DBMgr.getInstance().updateOrAddMemberData(memberData, mProfile.getMemberId());
	}

	/**
	 * Loads the member list from the local DB for the Unfollowing, AlbumOpenFriendAdd and FavoriteEmotion types.
	 */
	class LoadMemberListTask extends AsyncTask<Long, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Long... params) {

			// Runs on a background thread and reads the logged-in id straight from AppDataManager.
			// The database is opened and locked for the reads; the finally block always unlocks
			// and closes it, even after a failure.
			long myId = AppDataManager.getInstance().getProfile().getMemberId();
			try {
				DBMgr.getInstance().openDatabase(0);
				DBMgr.getInstance().setDBLock();

				if (listType == Type.Unfollowing) {
					// These branches assign a new list to memberList instead of filling it in
					// place. This only reaches the screen because onPostExecute builds the adapter
					// from memberList when none exists yet.
					memberList = DBMgr.getInstance().getNoEmotionFriendList(myId);
				} else if (listType == Type.AlbumOpenFriendAdd) {
					memberList = DBMgr.getInstance().getFriendMemberDataExclude(myId, excludeMemberIds);
					// AlbumOpenFriendAdd uses MemberData's natural order, and FavoriteEmotion uses
					// the emotion comparator.
					Collections.sort(memberList);
				} else if (listType == Type.FavoriteEmotion) {
					memberList = DBMgr.getInstance().getEmotionFriendList(myId, false);
					Collections.sort(memberList, emotionComparator);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				DBMgr.getInstance().setDBUnLock();
				DBMgr.getInstance().closeDatabase();
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Back on the UI thread, shows the loaded list.
			refreshAdapter();
		}
	}

	/**
	 * Chooses where the list comes from. RegisteredMe, Following, Follower and AlbumOpenFriend ask
	 * the server. Unfollowing, AlbumOpenFriendAdd and FavoriteEmotion read the local database
	 * through LoadMemberListTask.
	 */
	private void loadData() {
		String method;
		if (listType == Type.RegisteredMe) {
			requestRegisteredFriendList();
		} else if (listType == Type.Following) {
			method = "followingList";
			requestFollowList(method);
		} else if (listType == Type.Follower) {
			method = "followerList";
			requestFollowList(method);
		} else if (listType == Type.Unfollowing) {
			loadUnfollowingData();
		} else if (listType == Type.AlbumOpenFriend) {
			requestAlbumTmpltOpenSelectedFriendList2(targetMemberId);
		} else if (listType == Type.AlbumOpenFriendAdd || listType == Type.FavoriteEmotion) {
			loadUnselectedFriendData();
		}
	}

	/**
	 * The first call creates the adapter around the current memberList and may show the ad. Later
	 * calls only notify, so the adapter keeps showing the list object it was given first.
	 */
	private void refreshAdapter() {
		if (memberAdapter == null) {
			memberAdapter = new MemberListAdapter(this, memberList);
			memberListView.setAdapter(memberAdapter);
			showAdAfterCheckListCount();
		} else {
			memberAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Binds each MemberData to a recycled row. Which widgets appear depends on listType, and every
	 * row button routes through this adapter's onClick with its MemberData as the view tag.
	 */
	public class MemberListAdapter extends BaseAdapter implements View.OnClickListener {
		private Context context = null;
		private ArrayList<MemberData> members = new ArrayList<MemberData>();

		private DisplayImageOptions displayOptions;

		public MemberListAdapter(Context context, List<MemberData> members) {
			this.context = context;
			// Holds the caller's list itself, not a copy, so changes to memberList show up after
			// notifyDataSetChanged.
			this.members = (ArrayList<MemberData>) members;

			initDisplayOptions();
		}

		private void initDisplayOptions() {
			// Caches thumbnails in memory and on disk, and decodes them at a power-of-two sample
			// size to save memory.
			displayOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
					.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2).build();
		}

		private void loadProfileImage(final ImageView imageView, final String fileUri) {
			// The requested URI is stored under a keyed tag. A recycled row that has since started
			// a different load ignores this result, because the URI check on completion no longer
			// matches.
			imageView.setTag(R.id.album_tmplt_thumb_img, fileUri);
			ImageLoader.getInstance().loadImage(HeyUpUtil.getAlbumImgPath(fileUri, getResources().getDimensionPixelSize(R.dimen._30dp)),
					displayOptions, new ImageLoadingListenerStub() {
						@Override
						public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
							super.onLoadingComplete(imageUri, view, loadedImage);
							// Draws the thumbnail with rounded corners only if a bitmap arrived
							// and the view still expects this URI.
							if (loadedImage != null && fileUri.equals(imageView.getTag(R.id.album_tmplt_thumb_img))) {
								imageView.setImageDrawable(BitmapUtils.getRoundedBitmapDrawable(
										CommonMemberListActivity.this.getBaseContext(), loadedImage,
										getResources().getDimension(R.dimen.album_tmplt_tab_radius)));
							}
						}
					});
		}

		@Override
		public int getCount() {
			return members.size();
		}

		@Override
		public Object getItem(int position) {
			return members.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Standard holder pattern: a new row inflates and caches its child views, and a
			// recycled row reuses the holder stored in its tag.
			View v = convertView;
			ViewHolder holder = null;

			if (convertView == null) {
				holder = new ViewHolder();

				v = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
						.inflate(R.layout.list_item_member_common, null);
				LinearLayout contentLayout = (LinearLayout) v.findViewById(R.id.item_content_layout);
				holder.profileImage = (CircleOrRandomColorView) v.findViewById(R.id.profile_img);
				holder.meText = (TextView) v.findViewById(R.id.me_txt);
				holder.nicknameText = (TextView) v.findViewById(R.id.nickname_txt);
				holder.descriptionText = (TextView) v.findViewById(R.id.description_txt);
				holder.blockText = (TextView) v.findViewById(R.id.block_img_btn_txt);
				holder.requestText = (TextView) v.findViewById(R.id.request_img_btn_txt);
				holder.selectCheckBox = (CheckBox) v.findViewById(R.id.select_check_box);
				holder.followCheckBox = (CheckBox) v.findViewById(R.id.follow_check_box);
				holder.deleteButton = (ImageButton) v.findViewById(R.id.delete_btn);
				holder.thumbLayout = (FrameLayout) v.findViewById(R.id.album_tmplt_thumb_layout);
				holder.thumbImage = (ImageView) v.findViewById(R.id.album_tmplt_thumb_img);
				holder.thumbCountText = (TextView) v.findViewById(R.id.album_tmplt_count_txt);
				v.setTag(holder);

			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Every optional widget is hidden on each bind, so a recycled row does not keep
			// buttons from its previous member or list kind.
			holder.blockText.setVisibility(View.GONE);
			holder.requestText.setVisibility(View.GONE);
			holder.selectCheckBox.setVisibility(View.GONE);
			holder.followCheckBox.setVisibility(View.GONE);
			holder.deleteButton.setVisibility(View.GONE);
			holder.thumbLayout.setVisibility(View.GONE);
			holder.thumbCountText.setVisibility(View.GONE);

			// Child controls are made non-focusable so taps on the rest of the row still reach the
			// ListView's item click listener.
			holder.followCheckBox.setFocusable(false);
			holder.selectCheckBox.setFocusable(false);
			holder.deleteButton.setFocusable(false);

			MemberData memberData = (MemberData) members.get(position);
			Logger.d(LOG_TAG, position + "getView() memberId: " + memberData.getMemberId() + ", registeredDate: "
					+ memberData.getMember().getRegisteredDate());

			// The contact nickname is looked up by phone number once and cached on the MemberData,
			// so later binds skip the lookup.
			if (listType == Type.RegisteredMe && TextUtils.isEmpty(memberData.getContactNickname())) {
				String contactNickname = Utils.getContactNickname(context, memberData.getCellnumber());
				memberData.setContactNickname(contactNickname);
			}

			holder.profileImage.updateProfile(memberData.getProfilePath(), memberData.getDisplayNickname(), memberData.getRandomColor());
			holder.nicknameText.setText(memberData.getDisplayNickname());
			holder.meText.setVisibility(memberData.getMemberId() == mProfile.getMemberId() ? View.VISIBLE : View.GONE);

			if (listType == Type.RegisteredMe) {
				holder.descriptionText.setText(DateUtils.getCurrentTimeStdToString(context, memberData.getMember().getRegisteredDateL()));

				// Blocked members show Unblock and no request button; other members show Block and
				// a request button, enabled only for non-friends.
				holder.requestText.setEnabled(memberData.isFriend() ? false : true);

				holder.blockText.setVisibility(View.VISIBLE);
				if (memberData.isSpam()) {
					holder.blockText.setText(R.string.unblock_txt);
					holder.requestText.setVisibility(View.GONE);
				} else {
					holder.blockText.setText(R.string.block_txt);
					holder.requestText.setVisibility(View.VISIBLE);
				}
			} else if (listType == Type.Following) {
				holder.descriptionText.setText(DateUtils.getCurrentTimeStdToString(context, memberData.getMember().getRegisteredDateL()));

				// Own rows get no action widgets. Blocked members show Unblock, and non-friends
				// show a request button. Friends with album templates show a thumbnail of the
				// first article of the last template, plus a count when there is more than one
				// template.
				if (memberData.getMember().getMemberId() != mProfile.getMemberId()) {
					if (!memberData.getMember().isSpam()) {
						if (memberData.getMember().isFriend()) {
							ArrayList<AlbumTmplt> albumList = memberData.getAlbumTmpltList();
							if (!Utils.isEmpty(albumList) && albumList.size() > 0) {
								holder.thumbLayout.setVisibility(View.VISIBLE);
								if (albumList.size() > 1) {
									holder.thumbCountText.setVisibility(View.VISIBLE);
									holder.thumbCountText.setText(String.valueOf(albumList.size()));
								}

								AlbumTmplt lastAlbum = memberData.getLastAlbumTmplt();
								loadProfileImage(holder.thumbImage, ((Album) lastAlbum.getArticleList().get(0)).getFileUri());
							}
						} else {
							holder.requestText.setVisibility(View.VISIBLE);
						}
					} else {
						holder.blockText.setVisibility(View.VISIBLE);
						holder.blockText.setText(R.string.unblock_txt);
					}
				}
			} else if (listType == Type.Follower) {
				// Example: with lastFollowerEnterTime 1000 and a follow time of 1500, the viewer's
				// own follower list shows the new badge on that row.
				long registeredTime = DateUtils.getTimeMillisecond(memberData.getMember().getRegisteredDate());
				holder.descriptionText.setText(DateUtils.getCurrentTimeStdToString(context, registeredTime));

				if (isMyself() && lastFollowerEnterTime < registeredTime) {
					holder.nicknameText.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.comm_badge_new_1, 0);
					holder.nicknameText.setCompoundDrawablePadding(getResources().getDimensionPixelSize(R.dimen._10dp));
				} else {
					holder.nicknameText.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
				}

				// Follower actions appear only on the viewer's own list: Unblock for blocked
				// members, a request button for non-friends, and the follow heart for friends.
				if (memberData.isSpam()) {
					if (isMyself()) {
						holder.blockText.setVisibility(View.VISIBLE);
						holder.blockText.setText(R.string.unblock_txt);
					}
				} else if (isMyself()) {
					if (!memberData.isFriend()) {
						holder.requestText.setVisibility(View.VISIBLE);
						holder.requestText.setEnabled(memberData.isFriend() ? false : true);
					} else {
						holder.followCheckBox.setVisibility(View.VISIBLE);
						holder.selectCheckBox.setVisibility(View.GONE);
						holder.followCheckBox.setButtonDrawable(R.drawable.check_box_selector_heart);
						holder.selectCheckBox.setButtonDrawable(R.drawable.check_box_selector_notify);
						holder.followCheckBox.setChecked(memberData.isEmotionFriend());
						holder.selectCheckBox.setChecked(memberData.isEmotionNotify());
					}
				}
			} else if (listType == Type.Unfollowing) {
				// Every row here gets the follow heart, checked from the stored emotion-friend
				// flag.
				String myFellMsg = memberData.getMyFeelMsg();
				holder.descriptionText.setText(Utils.getString1Line(myFellMsg));

				holder.followCheckBox.setVisibility(View.VISIBLE);
				holder.selectCheckBox.setVisibility(View.GONE);
				holder.followCheckBox.setButtonDrawable(R.drawable.check_box_selector_heart);
				holder.selectCheckBox.setButtonDrawable(R.drawable.check_box_selector_notify);
				holder.followCheckBox.setChecked(memberData.isEmotionFriend());
				holder.selectCheckBox.setChecked(memberData.isEmotionNotify());
			} else if (listType == Type.AlbumOpenFriend) {
				String statusMessage = memberData.getMyFeelMsg();
				holder.descriptionText.setText(Utils.getString1Line(statusMessage));

				holder.deleteButton.setVisibility(View.VISIBLE);
			} else if (listType == Type.AlbumOpenFriendAdd || listType == Type.FavoriteEmotion) {
				String statusMessage = memberData.getMyFeelMsg();
				holder.descriptionText.setText(Utils.getString1Line(statusMessage));

				holder.selectCheckBox.setVisibility(View.VISIBLE);
				holder.selectCheckBox.setButtonDrawable(R.drawable.check_box_selector);
				holder.selectCheckBox.setChecked(isSelected(memberData));
			}

			// A description that is blank after trimming is hidden.
			if (TextUtils.isEmpty(holder.descriptionText.getText().toString().trim())) {
				holder.descriptionText.setVisibility(View.GONE);
			} else {
				holder.descriptionText.setVisibility(View.VISIBLE);
			}

			// The MemberData is attached to every clickable child so onClick can tell which row
			// was tapped.
			holder.blockText.setTag(memberData);
			holder.requestText.setTag(memberData);
			holder.followCheckBox.setTag(memberData);
			holder.selectCheckBox.setTag(memberData);
			holder.deleteButton.setTag(memberData);
			holder.thumbImage.setTag(memberData);

			holder.blockText.setOnClickListener(this);
			holder.requestText.setOnClickListener(this);
			holder.followCheckBox.setOnClickListener(this);
			holder.selectCheckBox.setOnClickListener(this);
			holder.deleteButton.setOnClickListener(this);
			holder.thumbImage.setOnClickListener(this);

			return v;
		}

		/**
		 * AlbumOpenFriendAdd checks membership in selectedMembers by equality; FavoriteEmotion
		 * uses the member's own favorite flag.
		 */
		private boolean isSelected(MemberData memberData) {

			if (listType == Type.AlbumOpenFriendAdd) {
				if (selectedMembers.indexOf(memberData) != -1) {
					return true;
				}
			} else if (listType == Type.FavoriteEmotion) {
				return memberData.isFavoriteEmotion();
			}
			return false;
		}

		private class ViewHolder {
			CircleOrRandomColorView profileImage;
			TextView meText;
			TextView nicknameText;
			TextView descriptionText;
			TextView blockText;
			TextView requestText;
			CheckBox followCheckBox;
			CheckBox selectCheckBox;
			ImageButton deleteButton;
			FrameLayout thumbLayout;
			ImageView thumbImage;
			TextView thumbCountText;
		}

		@Override
		public void onClick(View v) {
			MemberData memberData;
			switch (v.getId()) {
			case R.id.block_img_btn_txt:
				Logger.d(LOG_TAG, "block_img_btn_txt click~");
				selectedMember = (MemberData) v.getTag();
				if (selectedMember == null) {
					return;
				}

				if (selectedMember.isSpam()) {
					requestSpamDelete2(selectedMember.getMemberId());
				} else {
					requestSpamAdd2(selectedMember.getMemberId());
				}
				break;
			case R.id.request_img_btn_txt:
				Logger.d(LOG_TAG, "request_img_btn click~");
				selectedMember = (MemberData) v.getTag();
				if (selectedMember == null) {
					return;
				}
				showFriendRequestDialog(selectedMember.getMemberId(), selectedMember.getContactNickname());
				break;
			case R.id.follow_check_box:
				Logger.d(LOG_TAG, "follow_check_box click~");
				memberData = (MemberData) v.getTag();
				final CheckBox followView = ((CheckBox) v);
				// A member marked heyman cannot be unfollowed from here: the box is re-checked and
				// a notice is shown, and no request is sent.
				if (memberData.isHeyman() && memberData.isEmotionFriend()) {
					followView.setChecked(true);
					ToastMsgUtils.showCustom(context, R.string.emotion_friend_delete_alert_msg_for_heyman);
					return;
				}
				// By the time the click arrives, the checkbox already shows its new state, so that
				// state decides follow or unfollow.
				requestFollowUnfollow2(memberData.getMemberId(), followView.isChecked());
				break;
			case R.id.select_check_box:
				Logger.d(LOG_TAG, "select_check_box click~");
				memberData = (MemberData) v.getTag();
				final CheckBox checkView = ((CheckBox) v);
				// AlbumOpenFriendAdd only tracks the tick locally and refreshes the Add button
				// colour; nothing is sent until the Add button is tapped.
				if (listType == Type.AlbumOpenFriendAdd) {
					if (checkView.isChecked()) {
						selectedMembers.add(memberData);
					} else {
						selectedMembers.remove(memberData);
					}

					updateRightButton();

				} else if (listType == Type.FavoriteEmotion) {
					// Favorites are limited to emotion friends. The toggled flag is saved straight
					// to the database, and the toast appears only if a row changed.
					if (!memberData.isEmotionFriend()) {
						ToastMsgUtils.showCustom(context, R.string.first_follow_toast_msg);
						return;
					}

					memberData.setFavoriteEmotion(!memberData.isFavoriteEmotion());
					if (DBMgr.getInstance().updateFavoriteEmotion(memberData, mProfile.getMemberId()) > 0) {
						ToastMsgUtils.showMsg(context, R.string.applied_msg);
					}
				} else {
					if (!memberData.isEmotionFriend()) {
						Logger.e(LOG_TAG, "This friend is not emotion friend.");
						checkView.setChecked(false);
						ToastMsgUtils.showCustom(context, R.string.first_follow_toast_msg);
						return;
					}
					requestFollowNotifySetting(memberData.getMemberId(), checkView.isChecked());
				}
				break;
			case R.id.item_content_layout:
				Logger.d(LOG_TAG, "item_content_layout click~");
				break;
			case R.id.delete_btn:
				Logger.d(LOG_TAG, "delete_btn click~");
				// Deletion only applies on the album-open-friend list, where the target id is the
				// album template sequence.
				if (listType != Type.AlbumOpenFriend)
					return;

				memberData = (MemberData) v.getTag();
				requestDeleteAlbumTmpltOpenSelectedFriend(targetMemberId, memberData.getMemberId());

				break;
			case R.id.album_tmplt_thumb_img:
				Logger.d(LOG_TAG, "album_tmplt_thumb_img click~");
				memberData = (MemberData) v.getTag();
				long memberId = memberData.getMemberId();
				// If the member has no local record, it is fetched first and the album opens from
				// the FriendInfo reply. Otherwise the last template's sequence is stored and the
				// album home opens at once.
				if (DBMgr.getInstance().getMemberData(memberId, mProfile.getMemberId()) == null) {
					Logger.d(LOG_TAG, "Because not exist memberData, request data.");
					requestMemberInfo(memberId);
					return;
				}

				albumTmpltSeq = memberData.getLastAlbumTmplt().getAlbumTmpleteSeq();
				openAlbumHomeActivity(memberId, albumTmpltSeq, null);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Shows the favorite-emotion options dialog; its buttons are wired in
	 * onCompleteInflateCustomDialog when the more_dialog tag appears.
	 */
	public void showMoreDialog() {
		AlertDialogFragment.Builder alertDialogBuilder = new AlertDialogFragment.Builder();
		alertDialogBuilder.setCustomContentId(R.layout.fragment_dialog_common_member_for_favorite_emotion);
		alertDialogBuilder.showDialog(getSupportFragmentManager(), "more_dialog");
	}

	/**
	 * Runs one of the more dialog's actions and then dismisses that dialog, for any of its
	 * buttons.
	 */
	class DialogClickListener implements View.OnClickListener {
		DialogFragment fragmentDialog;

		DialogClickListener(DialogFragment fragmentDialog) {
			this.fragmentDialog = fragmentDialog;
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.dm_add_emotion_friend_layout:
				Type type = Type.Unfollowing;
				startMemberListActivity(type);
				break;
			case R.id.dm_favorite_setting_img_btn:
				showDialog(new String[] { getString(R.string.hide_favorite_alert_title_txt),
						getString(R.string.hide_favorite_alert_description_txt) }, new int[] { R.string.cancel_txt, R.string.hide_txt },
						"favorite_emotion_hide");
				break;
			case R.id.dm_invite_layout:
				openInviteActivity(0);
				break;
			}

			fragmentDialog.dismiss();
		}
	}

	/**
	 * Reloads the registered-me list from the server when the action_registerd_me broadcast
	 * arrives, whatever the current list kind.
	 */
	class RegisteredMeReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			Logger.d(LOG_TAG, "xyz onReceive action: " + action);

			if ("action_registerd_me".equals(action)) {
				requestRegisteredFriendList();
			}
		}
	}

	/**
	 * Applies a single underline span across the view's whole current text.
	 */
	private void underlineText(final TextView textView) {
		String string = textView.getText().toString();
		final SpannableStringBuilder builder = new SpannableStringBuilder(string);
		final UnderlineSpan underlineSpan = new UnderlineSpan();
		builder.setSpan(underlineSpan, 0, string.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		textView.setText(builder);
	}

	/**
	 * Loads the Unfollowing list from the local database on a background task.
	 */
	public void loadUnfollowingData() {
		Logger.d(LOG_TAG, "loadFriendData()");

		new LoadMemberListTask().execute();
	}

	/**
	 * Same background load, used for AlbumOpenFriendAdd and FavoriteEmotion; LoadMemberListTask
	 * picks the query from listType.
	 */
	public void loadUnselectedFriendData() {
		new LoadMemberListTask().execute();
	}

	/**
	 * Shows the header ad only when the list has entries at the moment the adapter is first
	 * created.
	 */
	private void showAdAfterCheckListCount() {
		if (!Utils.isEmpty(memberList)) {
			if (adHeaderView != null) {
				adHeaderView.showAd();
			}
		}
	}
}
