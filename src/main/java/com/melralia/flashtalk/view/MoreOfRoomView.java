/*
 * Runs a chat room's side drawer: a header with the room image and title, menu rows for top hold,
 * floating, notification, room settings and leaving, and a list of members that ends with an
 * invite row. The room may not exist yet. When roomData is null, branches fall back to roomMembers
 * and to the pending settings in roomDataBeforeCreate. Callers set setRoomMemberList and
 * setRoomData, then call updateView, which creates the list adapter that the later incremental
 * updates (updateRoomMemberData, onChangedMemberData, addMemberList) rely on. Clicks become
 * OnMoreViewListener calls, and friend requests pass through FriendDialogHelper, with
 * pendingRequests keyed by request id.
 */
package com.melralia.flashtalk.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.DialogFragment;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.melralia.flashtalk.BaseActivity;
import com.melralia.flashtalk.R;
import com.melralia.flashtalk.data.AppDataManager;
import com.melralia.flashtalk.data.MemberData;
import com.melralia.flashtalk.data.Profile;
import com.melralia.flashtalk.data.RoomData;
import com.melralia.flashtalk.data.RoomDataBeforeCreate;
import com.melralia.flashtalk.data.RoomMemberData;
import com.melralia.flashtalk.data.TalkData;
import com.melralia.flashtalk.db.BaseDBConnector;
import com.melralia.flashtalk.db.DBMgr;
import com.melralia.flashtalk.net.data.Member;
import com.melralia.flashtalk.net.data.MyFeelingData;
import com.melralia.flashtalk.net.data.RequestFriendRequestData;
import com.melralia.flashtalk.util.FriendDialogHelper;
import com.melralia.flashtalk.util.HeyUpUtil;
import com.melralia.flashtalk.util.Logger;
import com.melralia.flashtalk.util.NotificationMgr;
import com.melralia.flashtalk.util.ToastMsgUtils;
import com.melralia.flashtalk.util.Utils;
import com.melbetix.network.data.BaseRequestData;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

/**
 * Acts as its own click listener for the menu rows and the header image, as the item listener for
 * the member list, and as the result listener for the friend-add dialog, which calls back into
 * onResult.
 */
public class MoreOfRoomView extends BaseFrameLayout
		implements
		View.OnClickListener,
		AdapterView.OnItemClickListener,
		FriendDialogHelper.RequestFriendResultListener {

	/**
	 * Log tag for every Logger call in this view and its adapter.
	 */
	private static final String TAG = MoreOfRoomView.class.getSimpleName();
	private LayoutInflater layoutInflater;
	/**
	 * Must be an Activity, and for dialogs, leaving the room and event reports a BaseActivity,
	 * because it is cast to both below.
	 */
	private Context context;

	private OnMoreViewListener listener;

	/**
	 * Read once in initValue. Its member id marks the current user in the list and builds the
	 * current user's own row.
	 */
	private Profile myProfile;
	/**
	 * Null until the room exists. Most update methods branch on it and fall back to roomMembers
	 * and roomDataBeforeCreate.
	 */
	private RoomData roomData;
	/**
	 * Sorted copy made by setRoomMemberList. Titles and group images show its size plus one, the
	 * extra one being the current user.
	 */
	private ArrayList<RoomMemberData> roomMembers;
	/**
	 * The adapter holds this same list object, so changing it in place and then calling
	 * notifyDataSetChanged refreshes the rows.
	 */
	private ArrayList<RoomMemberData> displayMembers;

	///////////////////////////////////////////////
	// Room이 만들어지지 전에 방이름, 이미지, on/off 값들을 설정하기 위해 정보를 가지고 있다.

	private RoomDataBeforeCreate roomDataBeforeCreate;

	///////////////////////////////////////////////////
	// 친구 추가
	private FriendDialogHelper friendDialogHelper;
	/**
	 * Set by the adapter's request button just before the friend dialog opens.
	 * onSaveRequestDataInMemory then files it under the request id.
	 */
	private RoomMemberData requestMember;

	////////////////////////////
	// View
	// more_of_room_view
	private DrawerLayout drawerLayout;
	/**
	 * The drawer child that isDrawerOpen, openDrawer and closeDrawer act on.
	 */
	private LinearLayout drawerListLayout;
	private ListView drawerListView;

	// header
	private CircleOrRandomColorView profileImage;
	private TextView roomNameText;

	private ImageButton exitButton;
	/**
	 * Floating menu row. What a click does depends on floatingState, so updateFloatingState must
	 * have run first.
	 */
	private LinearLayout floatingLayout;

	private LinearLayout topHoldLayout;
	private ImageView topHoldImage;
	private TextView topHoldText;

	/**
	 * Notification row. updateNotifyState disables it for a talk-with-me room.
	 */
	private LinearLayout notiLayout;
	private ImageView notiImage;
	private LinearLayout roomSettingLayout;

	private ImageView floatingImage;
	private TextView floatingText;
	private TextView notifySettingText;

	/////////////////////////////////////////
	// list
	private MemberListAdapter memberListAdapter;

	// enable , disable
	private FloatingState floatingState;

	// 멤버 목록 맨 뒤에 붙는 초대하기 항목
	private RoomMemberData inviteMember;
	// 친구 요청 id 별로 요청한 멤버
	private SparseArray<RoomMemberData> pendingRequests;

	/**
	 * initValue runs before initView and initListener so that myProfile and the invite sentinel
	 * exist. initListener needs the views that initView finds. The styled attributes are recycled
	 * at once without being read. An exception is printed and swallowed, so any step after a
	 * failing one leaves its fields null.
	 */
	public MoreOfRoomView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		try {
			TypedArray styles = context
					.obtainStyledAttributes(attrs, R.styleable.HeyUp);
			styles.recycle();

			initValue();
			initView();
			initListener();

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Creates the helper on first use and afterwards only points it at the new member. That one
	 * helper also receives the inflated dialog view in onCompleteInflateCustomDialog.
	 */
	private void showFriendDialog(long memberId) {
		if (friendDialogHelper == null) {
			friendDialogHelper = new FriendDialogHelper(((BaseActivity) context), memberId, this);
		} else {
			friendDialogHelper.setMemberInfo(memberId);
		}

		friendDialogHelper.showDialog();
	}

	/**
	 * A fresh spacer view. updateMemberList adds one as the list header and one as the footer.
	 */
	private View createHeaderView() {
		return new ListHeaderTempView(context);
	}

	/**
	 * Dropping the object makes the next getRoomDataBeforeCreate call build a new default one,
	 * with notify and floating both on, no name and no image path.
	 */
	private void clearRoomDataBeforeCreate() {
		roomDataBeforeCreate = null;
	}

	/**
	 * True only for a one-to-one room whose single partner's MemberData reports isHeyman. A
	 * created room reads the first entry of its member list. A room not yet created needs exactly
	 * one entry in roomMembers. An exception, such as an empty member list, gives false, and so
	 * does an empty roomMembers with no roomData.
	 */
	private boolean isHeymanOneToOne() {
		try {
			if (roomData != null) {
				if (roomData.isGroup()) {
					return false;
				} else {
					return roomData.getRoomMemberList().get(0).getMemberData().isHeyman();
				}
			} else if (!Utils.isEmpty(roomMembers)) {
				if (roomMembers.size() > 1) {
					return false;
				} else {
					return roomMembers.get(0).getMemberData().isHeyman();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return false;
	}

	/**
	 * In a heyman one-to-one room the edit badge is hidden and the header image stops responding
	 * to clicks. Otherwise the badge is shown and a click goes to onClick and then
	 * onClickRoomImage.
	 */
	private void updateProfileEditVisibility() {
		View imgEditImg = findViewById(R.id.profile_img_edit_img);
		if (isHeymanOneToOne()) {
			// heyman 1:1 방
			imgEditImg.setVisibility(View.GONE);
			profileImage.setOnClickListener(null);
		} else {
			imgEditImg.setVisibility(View.VISIBLE);
			profileImage.setOnClickListener(this);
		}
	}

	/**
	 * Rebuilds the list from a shallow clone of the current members, so adding the current user
	 * and the invite row leaves the source list unchanged. Example: roomMembers [A, B] in a normal
	 * group gives [me, A, B, invite]. The current user is left out of a talk-with-me room, and the
	 * invite row is left out of a talk-with-me room and a heyman one-to-one room.
	 */
	private void updateMemberList() {
		if (roomData != null) {
			displayMembers = (ArrayList<RoomMemberData>) roomData.getRoomMemberList().clone();
		} else {
			displayMembers = (ArrayList<RoomMemberData>) roomMembers.clone();
		}

		if (!isTalkWithMe()) {
			RoomMemberData roomMemberData = getMyData();
			int searchIndex = -1;
			// Uses RoomMemberData equality, so the current user is prepended only when no matching
			// entry is already in the list.
			if ((searchIndex = displayMembers.indexOf(roomMemberData)) == -1) {
				displayMembers.add(0, getMyData());
			}
		}

//		heyman 1:1 대화방이거나 talkWithMe인 경우는 친구 초대 기능을 빼야한다.
		if (!isHeymanOneToOne() && !isTalkWithMe()) {
			displayMembers.add(inviteMember);

		}

		// The adapter is null only on the first call, so the header and footer spacers are added
		// once even though a new adapter is set on every call.
		if (memberListAdapter == null) {
			drawerListView.addHeaderView(createHeaderView());
			drawerListView.addFooterView(createHeaderView());
		}

		// The current member id is passed so the adapter can show the feeling message on the
		// user's own row, as it does for friends.
		memberListAdapter = new MemberListAdapter(context, displayMembers, myProfile.getMemberId());
		drawerListView.setAdapter(memberListAdapter);
	}

	/**
	 * Chooses the header image. A one-to-one room shows its own image if it has one, or else the
	 * partner's profile. A group shows the room image with a member count of memberCount + 1. A
	 * room not yet created uses the pending image and color. Any exception is swallowed, but the
	 * "me" label is still updated afterwards.
	 */
	private void updateRoomImage() {

		DisplayImageOptions.Builder optionsBuilder = new DisplayImageOptions.Builder();
		optionsBuilder.cacheInMemory(true).cacheOnDisk(true);

		try {
			if (roomData != null) {
				if (!roomData.isGroup()) {
					// 1:1 talk
					// show my Buddy image
					optionsBuilder.showImageForEmptyUri(R.drawable.talk_photo_default_1)
							.showImageOnFail(R.drawable.talk_photo_default_1)
							.build();
					// With no image of its own, a one-to-one room shows the first entry of
					// roomMembers, passing its profile path, nickname and random color.
					if (TextUtils.isEmpty(roomData.getImagePath())) {
//						대화방 고유 이미지가 없으면...
						RoomMemberData buddy = roomMembers.get(0);
						profileImage.updateProfile(buddy.getProfilePath(),
								buddy.getNickname(),
								buddy.getRandomColor());
					} else {
						// 1:1 대화방이지만 대화방 이미지가 있는 경우
						profileImage.updateProfile(roomData.getImagePath(),
								null,
								null);
					}
				} else {
					// 그룹 talk
					// show talk default image
					optionsBuilder.showImageForEmptyUri(R.drawable.talk_photo_default_2)
							.showImageOnFail(R.drawable.talk_photo_default_2)
							.build();
					profileImage.updateRoom(roomData.getImagePath(),
							roomData.getMemberCount() + 1,
							roomData.getRandomColor());
				}
			} else {
				// roomData is null
				// 멤버만 초대된 상태, Room이 생성되기 전 상태~~
				if (roomMembers.size() > 1) {
					profileImage.updateRoom(getRoomDataBeforeCreate().imagePath,
							roomMembers.size() + 1,
							getRoomDataBeforeCreate().randomColor);
				} else {
					optionsBuilder.showImageForEmptyUri(R.drawable.talk_photo_default_1)
							.showImageOnFail(R.drawable.talk_photo_default_1)
							.build();
					RoomMemberData buddy = roomMembers.get(0);
					profileImage.updateProfile(buddy.getProfilePath(),
							buddy.getNickname(),
							buddy.getRandomColor());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		((TextView) findViewById(R.id.me_txt)).setVisibility(isTalkWithMe() ? View.VISIBLE : View.GONE);
	}

	/**
	 * Builds a list row for the current user from the profile alone, with no database lookup. A
	 * null profile path or feeling becomes a string through Utils.getString before it is stored.
	 */
	private RoomMemberData getMyData() {
		RoomMemberData member = new RoomMemberData(myProfile.getMemberId());
		MemberData memberData = new MemberData(myProfile.getMemberId());
		memberData.setRandomColor(myProfile.getRandomColor());
		Member netMember = new Member();
		netMember.setMemberId(myProfile.getMemberId());
		netMember.setNickname(myProfile.getNickname());
		netMember.setProfilePath(Utils.getString(myProfile.getProfilePath()));
		MyFeelingData feelingData = new MyFeelingData();
		feelingData.setStateFeel(Utils.getString(myProfile.getStateFeel()));
		netMember.setMyFeelData(feelingData);
		memberData.setMember(netMember);
		member.setMemberData(memberData);
		return member;
	}

	/**
	 * Builds the header title. A group shows its name, or the default group title, followed by a
	 * member count of roomMembers.size() + 1; for example, 3 members gives a count of 4. A
	 * one-to-one room shows its name, the pending name, or the partner's nickname. If an exception
	 * is thrown, whatever name was set so far is returned, starting from "".
	 */
	private String getTitle() {

		String name = "";
		try {
			if (roomData == null) {
				// 멤버만 초대된 상태, Room이 생성되기 전 상태~~
				if (roomMembers.size() > 1) {
					String defaultGroup = context.getString(R.string.group_room_default_title_txt);
					if (Utils.isEmpty(roomMembers)) {
						return defaultGroup + " (" + context.getString(R.string.room_group_no_member_txt)
								+ ")";
					}
					return defaultGroup + " (" + context.getString(R.string.member_count_txt,
							(roomMembers.size() + 1)) + ")";
				} else {
					// 대화방 이름을 설정했다?
					if (getRoomDataBeforeCreate().name != null) {
						// 1:1 대화방, 이름 설정하기 Room생성 전
						name = getRoomDataBeforeCreate().name;
					} else {
						// 아무것도 설정안한 경우 1:1 대화방
						// 대화방 멤버 닉네임 표시
						name = roomMembers.get(0).getNickname();
					}
				}
			} else {
				if (roomData.isGroup()) {
					// 그룹 대화방 : 대화방 이름과 멤버 수 표시
					String title = "";

					if (TextUtils.isEmpty(roomData.getName())) {
						title = context.getString(R.string.group_room_default_title_txt);
					} else {
						title = roomData.getName();
					}

					// An empty member list in a created group shows the "no member" text in place
					// of a count.
					if (Utils.isEmpty(roomMembers)) {
						return title + " (" + context.getString(R.string.room_group_no_member_txt) + ")";
					}
					return title + " (" + context.getString(R.string.member_count_txt, (roomMembers.size() + 1)) + ")";
				} else {
					// 1:1 대화방
					// 대화방 멤버 닉네임 표시
					if (TextUtils.isEmpty(roomData.getName())) {
						name = roomMembers.get(0).getNickname();
					} else {
						name = roomData.getName();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return name;
	}

	private void updateTitle() {
		roomNameText.setText(getTitle());
	}

	/**
	 * Forwards the menu rows, the exit button and list taps to this view. The drawer listener
	 * hides the whole view whenever the drawer ends up closed.
	 */
	private void initListener() {

		topHoldLayout.setOnClickListener(this);
		floatingLayout.setOnClickListener(this);
		notiLayout.setOnClickListener(this);
		roomSettingLayout.setOnClickListener(this);
		exitButton.setOnClickListener(this);
		drawerListView.setOnItemClickListener(this);

		drawerLayout.setDrawerListener(new DrawerLayout.DrawerListener() {

			@Override
			public void onDrawerStateChanged(int newState) {
				// Drawer가 open ~ closed~ 상태가 변경되었을 경우에 호출된다
				Logger.d(TAG, "onDrawerStateChanged() state: " + newState
						+ " , isOpened: " + drawerLayout.isDrawerOpen(drawerListLayout));

				// Reaching STATE_IDLE while the drawer is not open means a close gesture has
				// finished, so the view is hidden and the drawer is closed as well.
				if (newState == DrawerLayout.STATE_IDLE
						&& (drawerLayout.isDrawerOpen(drawerListLayout) == false)) {
					MoreOfRoomView.this.setVisibility(GONE);
					drawerLayout.closeDrawer(drawerListLayout);
				}
			}

			@Override
			public void onDrawerSlide(View drawerView, float slideOffset) {
				// slideOffset : 0 ~ 1    , 1 ~ 0
				//Drawer 가 열리면서 닫힐때 호출된다
			}

			@Override
			public void onDrawerOpened(View drawerView) {
				// 완전 열렸을때 호출된다~~
				Logger.d(TAG, "onDrawerOpened()");
				// The listener is optional, so every callback below is skipped while it is null.
				if (listener != null) {
					listener.onOpenMoreView();
				}
			}

			@Override
			public void onDrawerClosed(View drawerView) {
				Logger.d(TAG, "onDrawerClosed()");
				// Hides this container so that it no longer covers the room screen once the drawer
				// panel has gone.
				MoreOfRoomView.this.setVisibility(GONE);

				if (listener != null) {
					listener.onCloseMoreView();
				}
			}
		});

	}

	/**
	 * inviteMember is a single sentinel instance. Later code finds it with remove(inviteMember)
	 * and appends it again, so the same object must stay in use.
	 */
	private void initValue() {
		myProfile = AppDataManager.getInstance().getProfile();

		pendingRequests = new SparseArray<RoomMemberData>();

		inviteMember = new RoomMemberData(RoomMemberData.Type.Invite);
	}

	/**
	 * Inflates the layout into this view first, because the findViewById calls below only find
	 * views that are already attached.
	 */
	private void initView() {
		layoutInflater.inflate(R.layout.more_of_room_view, this);

		drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		drawerListLayout = (LinearLayout) findViewById(R.id.drawer_layout_list_layout);
		drawerListView = (ListView) findViewById(R.id.drawer_layout_list_view);

		profileImage = (CircleOrRandomColorView) findViewById(R.id.profile_img);
		roomNameText = (TextView) findViewById(R.id.room_name_txt);

		floatingLayout = (LinearLayout) findViewById(R.id.more_floating_layout);

		notiLayout = (LinearLayout) findViewById(R.id.more_noti_layout);
		notiImage = (ImageView) findViewById(R.id.more_noti_img);
		roomSettingLayout = (LinearLayout) findViewById(R.id.more_room_setting_layout);
		exitButton = (ImageButton) findViewById(R.id.more_exit_img_btn);

		topHoldLayout = (LinearLayout) findViewById(R.id.more_top_hold_layout);
		topHoldImage = (ImageView) findViewById(R.id.more_top_hold_img);
		topHoldText = (TextView) findViewById(R.id.more_top_hold_txt);

		floatingImage = (ImageView) findViewById(R.id.floating_img);
		floatingText = (TextView) findViewById(R.id.floating_txt);
		notifySettingText = (TextView) findViewById(R.id.notify_setting_txt);
	}

	/**
	 * True for a room not yet created with exactly one invited member, or for a created room that
	 * is not a group. The result goes to onClickInviteTalkBuddy.
	 */
	private boolean isOneToOneRoom() {
		return (roomData == null && roomMembers.size() == 1) ||
				(roomData != null && !roomData.isGroup());
	}

	/**
	 * Before creation, a room is talk-with-me when its first member has the current user's id. An
	 * empty list gives false. After creation, roomData's own flag decides.
	 */
	private boolean isTalkWithMe() {
		if (roomData == null) {
			return !Utils.isEmpty(roomMembers)
					&& roomMembers.get(0).getMemberData().getMemberId() == myProfile.getMemberId();
		}
		return roomData.isTalkWithMe();
	}

	/**
	 * Swaps only the icon. Callers set the floating text color separately.
	 */
	private void setFloatingImg(boolean enable) {
		if (enable) {
			floatingImage.setImageResource(R.drawable.talk_icon_1);
		} else {
			floatingImage.setImageResource(R.drawable.talk_icon_1_dis);
		}
	}

	/**
	 * Sets the icon and the label color together. updateNotifyState may then replace the icon with
	 * the on or off version.
	 */
	private void setMoreNotiEnable(boolean enable) {
		if (enable) {
			notiImage.setImageResource(R.drawable.talk_icon_2_on);
			notifySettingText.setTextColor(Utils.getColor(context, R.color.room_more_menu_txt_color));
		} else {
			notiImage.setImageResource(R.drawable.talk_icon_2_dis);
			notifySettingText.setTextColor(Utils.getColor(context, R.color.room_more_menu_txt_disable_color));
		}
	}

	/**
	 * Dispatches on the id of the clicked view. Only views registered in initListener and
	 * updateProfileEditVisibility reach this method.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {

			case R.id.profile_img:
				Logger.d(TAG, "room img click~");
				if (listener != null) {
					listener.onClickRoomImage();
				}
				break;

			case R.id.more_top_hold_layout:
				Logger.d(TAG, "more_top_hold_layout click~");

				// Top hold needs a created room. The database is opened and locked, the favorite
				// flag is flipped, the last talk info is refreshed, and then the row is written.
				// The finally block unlocks and closes the database whether or not a step threw.
				if (roomData == null) {
					ToastMsgUtils.showCustom(context, R.string.notify_setting_alert_msg);
				} else {
					try {
						DBMgr.getInstance().openDatabase(1);
						DBMgr.getInstance().setDBLock();
						roomData.setFavorite(!roomData.isFavorite());

						TalkData talkData = DBMgr.getInstance().getLastTalkData(roomData.getId(), myProfile.getMemberId());
						RoomData.setLastTalkInfo(roomData, talkData);

						int updateCount = DBMgr.getInstance().updateFavorite(roomData);
						// The icon and toast change only when the update reports at least one
						// changed row.
						if (updateCount > 0) {
							updateTophold();

							if (roomData.isFavorite()) {
								ToastMsgUtils.showMsg(context, R.string.registered_favorite_room_toast_msg);
							} else {
								ToastMsgUtils.showMsg(context, R.string.unregistered_favorite_room_toast_msg);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						DBMgr.getInstance().setDBUnLock();
						DBMgr.getInstance().closeDatabase();
					}
				}
				break;

			case R.id.more_floating_layout:
				Logger.d(TAG, "more_floating_layout click~");

				// 초대된 사람들이 다 퇴장 했을때
				if (floatingState == FloatingState.hasNoRoomMember) {
					ToastMsgUtils.showCustom(context, R.string.floating_alert_no_room_room_member_msg);
				} else if (floatingState == FloatingState.BeforeCreateOTORoom) {
					// 멤버가 1명일 경우
					try {
						MemberData memberData =
								DBMgr.getInstance().getMemberData(roomMembers.get(0).getMemberId(),
										myProfile.getMemberId());
						HeyUpUtil.getInstance().showFloating((Activity) context, memberData);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if (floatingState == FloatingState.BeforeCreateGroupRoom) {
					ToastMsgUtils.showCustom(context, R.string.floating_alert_before_create_group_room_msg);
				} else if (floatingState == FloatingState.FloatingEnable) {
					HeyUpUtil.getInstance().showFloating((Activity) context, roomData);
				}
				break;
			case R.id.more_noti_layout:
				Logger.d(TAG, "more_noti_layout click~");

				// With no listener set, this click does nothing at all, not even the alert toast.
				if (listener != null) {

					if (roomData == null) {
						ToastMsgUtils.showCustom(context, R.string.notify_setting_alert_msg);
					} else {

						if (roomData == null) {
							RoomData newRoomData = new RoomData(-1L);
							newRoomData.setNotify(getRoomDataBeforeCreate().isNotify);
							newRoomData.setFloating(getRoomDataBeforeCreate().isFloating);
							newRoomData.setGroup(roomMembers.size() > 1);
							newRoomData.setRoomMemberList(roomMembers);

							listener.onClickNotifySetting(newRoomData);
						} else {
							listener.onClickNotifySetting(roomData);
						}
					}
				}
				break;
			case R.id.more_room_setting_layout:
				Logger.d(TAG, "more_room_setting click~");
				if (listener != null) {
					listener.onClickRoomSetting();
				}
				break;
			// Leaving a room that was never created just finishes the activity. For a created room
			// the listener decides what to do.
			case R.id.more_exit_img_btn:
				Logger.d(TAG, "more_exit_layout click~");
				if (roomData == null) {
					Logger.d(TAG, "RoomData is null~");
					((BaseActivity) context).finish();
				} else {
					if (listener != null) {
						listener.onClickOutRoom(roomData);
					}
				}
				break;
		}
	}

	// 친구 추가 다이얼로그가 만들어지면 helper에 넘긴다
	public void onCompleteInflateCustomDialog(View customDialogView, DialogFragment dialogFragment) {
		// Only the friend-add dialog is forwarded, and it expects friendDialogHelper to have been
		// created by showFriendDialog.
		String tag = dialogFragment.getTag();

		if ("add_request_friend_dialog".equals(tag)) {
			friendDialogHelper.onCompleteInflateCustomDialog(customDialogView, dialogFragment);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		// view 해당 아이템의 View
		// position list index
		try {
			// Row positions count the header spacer. A negative result means the header itself was
			// tapped.
			int newPos = position - drawerListView.getHeaderViewsCount();
			if (newPos < 0) {
				return;
			}

			// Takes the item by its raw position, because ListView's getItemAtPosition already
			// allows for the header.
			RoomMemberData member = (RoomMemberData) drawerListView.getItemAtPosition(position);
			if (member.getType() == RoomMemberData.Type.Invite) {
				if (listener != null) {

					// A room not yet created passes -1 as its server id, together with the invited
					// members list.
					long roomId = roomData != null ? roomData.getServerRoomId() : -1;

					ArrayList<RoomMemberData> members = roomData != null ? roomData.getRoomMemberList() : roomMembers;

					listener.onClickInviteTalkBuddy(roomId, members, isOneToOneRoom());
				}
			} else {
				if (listener != null)
					listener.onClickProfile(member.getMemberId());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shows the member rows and the invite row. Its list is the same object as displayMembers, so
	 * the outer class edits it directly.
	 */
	public class MemberListAdapter extends BaseAdapter implements OnClickListener {
		private ArrayList<RoomMemberData> listData = new ArrayList<>();
		private Context context = null;

		private long currentMemberId;

		public MemberListAdapter(Context context, List<RoomMemberData> _listData, long currentMemberId) {
			this.context = context;
			// Keeps the caller's list as it is, without copying it. The cast requires the list to
			// be an ArrayList.
			listData = (ArrayList<RoomMemberData>) _listData;
			this.currentMemberId = currentMemberId;

			initImageOptions();
		}

		private void initImageOptions() {
			int imageSizePx = getResources().getDimensionPixelSize(R.dimen.profile_img_normal_size);
			ImageSize imageSize = new ImageSize(imageSizePx, imageSizePx);
			DisplayImageOptions options = new DisplayImageOptions.Builder()
					.cacheInMemory(true).cacheOnDisk(true)
					.showImageForEmptyUri(R.drawable.home_photo_default_1)
					.showImageOnFail(R.drawable.home_photo_default_1)
					.build();
		}

		public int getCount() {
			return listData.size();
		}

		public Object getItem(int position) {
			return listData.get(position);
		}

		/**
		 * Uses the position as the row id, which is stable only while the list order does not
		 * change.
		 */
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Returns the live list, which addMemberList changes in place.
		 */
		public ArrayList<RoomMemberData> getListData() {
			return listData;
		}

		/**
		 * Uses the ViewHolder pattern: a new row is inflated only when there is no recycled view.
		 * Every field a row sets is set again for each position, because recycled rows keep the
		 * state of earlier items.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder;

			View view = convertView;

			// 캐쉬된 뷰가 없을때는 새로 만들어 준다
			if (convertView == null) {

				holder = new ViewHolder();
				LayoutInflater inflater = (LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				view = inflater.inflate(R.layout.list_item_more_of_room, null);

				LinearLayout contentLayout = (LinearLayout) view.findViewById(R.id.item_content_layout);
				holder.profileImage = (CircleOrRandomColorView) view.findViewById(R.id.profile_img);
				holder.meText = (TextView) view.findViewById(R.id.me_txt);
				holder.inviteImage = (ImageView) view.findViewById(R.id.invite_plus_img);
				holder.nicknameText = (TextView) view.findViewById(R.id.nickname_txt);
				holder.descriptionText = (TextView) view.findViewById(R.id.description_txt);
				view.setTag(holder); //holder(ViewHolder) 를 tag 로 등록하여 놓음.
			}

			// 캐쉬된 뷰가 있을경우 저장된 tag를 가져와서 사용
			else {
				holder = (ViewHolder) convertView.getTag();
			}

			RoomMemberData member = listData.get(position);
			Logger.d(TAG, position + " Member id: " + member.getMemberId());
			// Hidden first, because a recycled row may last have shown the invite plus icon.
			holder.inviteImage.setVisibility(View.GONE);

			// 초대하기 항목
			if (member.getType() == RoomMemberData.Type.Invite) {
				// The invite row has no image, only a blank avatar in a fixed color under the plus
				// icon.
				holder.profileImage.updateProfile("", "", "#eaeae5");
				holder.inviteImage.setVisibility(View.VISIBLE);
				holder.nicknameText.setVisibility(View.VISIBLE);
				holder.descriptionText.setVisibility(View.GONE);
				holder.meText.setVisibility(View.GONE);
				holder.nicknameText.setText(R.string.invite_talk_buddy_txt);
				holder.nicknameText.setTextColor(Utils.getColor(context, R.color.edit_txt_hind_color));
			} else {
				holder.profileImage.updateProfile(member.getProfilePath(),
						member.getNickname(),
						member.getRandomColor());
				String nickStr = Utils.getString(member.getNickname());

				holder.meText.setVisibility(View.GONE);
				// The current user's row shows the "me" label and the profile's own nickname in
				// place of the member entry's nickname.
				if (myProfile.getMemberId() == member.getMemberId()) {
					holder.meText.setVisibility(View.VISIBLE);
					nickStr = Utils.getString(myProfile.getNickname());
				}

				holder.nicknameText.setText(nickStr);
				holder.nicknameText.setTextColor(Utils.getColor(context, R.color.txt_base_color));

				String descStr;
				int colorId;

				// Description priority: a spam member shows the block text. A friend, or the
				// current user, shows the first line of the feeling message. Anyone else shows the
				// "not registered friend" text.
				if (member.isSpam()) {
					colorId = R.color.not_registered_txt_color;
					descStr = context.getString(R.string.block_oto_room_alert_msg);
				} else {
					if (member.isFriend()
							|| currentMemberId == member.getMemberId()) {
						colorId = R.color.txt_base_color_light;
						descStr = Utils.getString1Line(member.getMyFeelMsg());
					} else {
						colorId = R.color.not_registered_txt_color;
						descStr = context.getString(R.string.header_info_not_registered_friend_txt);
					}
				}

				// An empty description hides the line, so the row shrinks to the nickname.
				if (TextUtils.isEmpty(descStr)) {
					holder.descriptionText.setVisibility(View.GONE);
				} else {
					holder.descriptionText.setVisibility(View.VISIBLE);
					holder.descriptionText.setText(descStr);
				}
				holder.descriptionText
						.setTextColor(Utils.getColor(context, colorId));
			}

			return view;

		}

		/**
		 * Caches the child views that each row looks up, held in the row's tag.
		 */
		class ViewHolder {
			CircleOrRandomColorView profileImage;
			TextView meText;
			ImageView inviteImage;
			TextView nicknameText;
			TextView descriptionText;
		}

		/**
		 * Handles the friend-request and block buttons. The request button must carry its
		 * RoomMemberData in its tag.
		 */
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.item_content_layout:
					Logger.d(TAG, "item_content_layout click~");
					break;
				case R.id.request_img_btn_txt: {
					Logger.d(TAG, "request_img_btn click~");
					// Kept in the outer field so that onSaveRequestDataInMemory can link the
					// coming request id to this member.
					requestMember = (RoomMemberData) v.getTag();
					if (requestMember == null) {
						return;
					}
					// 친구 추가 !!!!
					showFriendDialog(requestMember.getMemberId());
				}
				break;
				case R.id.block_img_btn_txt: {
					Logger.d(TAG, "block_btn_txt click~");
					if (listener != null) {
						listener.onClickGoSpamList();
					}
				}
				break;
			}

		}

	}

	/**
	 * Applies database member changes to a created room. Only entries whose room id matches
	 * roomData's id are used. Add appends them to both lists, Update replaces equal entries in
	 * place, and Delete removes them. Does nothing with no room or an empty input. Example: an
	 * Update for member B at index 2 puts the new B at index 2.
	 */
	public void updateRoomMemberData(BaseDBConnector.NotifyType type, ArrayList<RoomMemberData> memberDatas) {
		Logger.d(TAG, "updateRoomMemberData()");
		// 방 멤버수가 변경 (데이터 변경)되었다면 drawerListView 갱신해야한다~~
		if (!Utils.isEmpty(memberDatas)
				&& roomData != null) {
			Logger.d(TAG, "type: " + type + " , updateRoomMemberData() size: " + memberDatas.size());
			ArrayList<RoomMemberData> updateMemberDatas = new ArrayList<RoomMemberData>();
			for (RoomMemberData updateMemberData : memberDatas) {
				if (updateMemberData.getRoomId() == roomData.getId()) {
					updateMemberDatas.add(updateMemberData);
				}
			}

			int searchIdx = -1;
			boolean update = false;

			// Add sets update without checking whether the member was already present.
			if (type == BaseDBConnector.NotifyType.Add) {
				//여러가지 이유로 업데이트가 있을 수 있기 때문에 add의 경우는 무조건 업데이트
				displayMembers.addAll(updateMemberDatas);
				roomMembers.addAll(updateMemberDatas);
				update = true;

			} else if (type == BaseDBConnector.NotifyType.Update) {
				for (RoomMemberData updateMember : updateMemberDatas) {
					//추가된게 아닌 닉네임 수정이나 프로필 수정인 경우
					if ((searchIdx = displayMembers.indexOf(updateMember))
							!= -1) {
						displayMembers.remove(searchIdx);
						displayMembers.add(searchIdx, updateMember);
						update = true;
					}
					// roomMembers is kept in step so that titles, images and floating state see
					// the same members as the list.
					if ((searchIdx = roomMembers.indexOf(updateMember))
							!= -1) {
						roomMembers.remove(searchIdx);
						roomMembers.add(searchIdx, updateMember);
					}
				}
			} else if (type == BaseDBConnector.NotifyType.Delete) {
				displayMembers.removeAll(updateMemberDatas);
				roomMembers.removeAll(updateMemberDatas);
				update = true;
			}


			if (update) {
				// 전부 업데이트
				updateTitle();
				updateRoomImage();

				// Takes the invite sentinel out before sorting and appends it after, so it stays
				// the last row while the members are sorted.
				if (!isHeymanOneToOne() && !isTalkWithMe()) {
					displayMembers.remove(inviteMember);
					Collections.sort(displayMembers);
					displayMembers.add(inviteMember);
				}

				// Requires memberListAdapter, which exists only after updateView has run.
				memberListAdapter.notifyDataSetChanged();
			}


		}
	}

	///////////////////////////////////////////////////////////////////////
	//callback from activity
	public void onChangedMemberData(BaseDBConnector.NotifyType notifyType, RoomMemberData clientMemberData) {
		// Swaps one member found by equality for the client's copy, or drops it on Delete. A
		// member missing from displayMembers is ignored. roomMembers changes only if it also holds
		// the member.
		if (clientMemberData != null && displayMembers != null) {

			int searchIndex = displayMembers.indexOf(clientMemberData);

			if (searchIndex == -1) {
				return;
			}
			RoomMemberData prevRoomMember = displayMembers.get(searchIndex);
			// The replacement takes the room id of the entry it replaces, so later room-id
			// filtering in updateRoomMemberData still matches it.
			clientMemberData.setRoomId(prevRoomMember.getRoomId());
			displayMembers.remove(searchIndex);

			if (notifyType != BaseDBConnector.NotifyType.Delete) {
				displayMembers.add(searchIndex, clientMemberData);
			}

			memberListAdapter.notifyDataSetChanged();

			if ((searchIndex = roomMembers.indexOf(clientMemberData)) != -1) {
				roomMembers.remove(searchIndex);
				if (notifyType != BaseDBConnector.NotifyType.Delete) {
					roomMembers.add(searchIndex, clientMemberData);
				}
			}
			updateTitle();
			updateRoomImage();
		}
	}

	public RoomDataBeforeCreate getRoomDataBeforeCreate() {
		// Created on demand with notify and floating both on. It stays until
		// clearRoomDataBeforeCreate, and keeps any name or image set before the room is created.
		if (roomDataBeforeCreate == null) {
			if (roomData == null && roomMembers.size() == 1) {
				roomDataBeforeCreate = new RoomDataBeforeCreate(true, true);
			} else {
				roomDataBeforeCreate = new RoomDataBeforeCreate(true, true);
			}
		}
		return roomDataBeforeCreate;
	}

	/**
	 * Only stores the room. Nothing on screen changes until updateView or the individual update
	 * methods run.
	 */
	public void setRoomData(RoomData roomData) {
		this.roomData = roomData;
	}

	public void setRoomMemberList(ArrayList<RoomMemberData> _roomMembers) {
		// Shallow-copies and sorts, so later changes to the caller's list do not reach this view,
		// while the member objects are shared.
		roomMembers = (ArrayList<RoomMemberData>) _roomMembers.clone();
		Collections.sort(roomMembers);
	}

	public void setOnMoreViewListener(OnMoreViewListener moreViewListener) {
		this.listener = moreViewListener;
	}

	/**
	 * Accepts the listener but does not keep it.
	 */
	public void setOnClickRoomListener(EmoticonRoomView.OnClickRoomListener clickRoomListener) {
	}

	public boolean isDrawersOpen() {
		return drawerLayout.isDrawerOpen(drawerListLayout);
	}

	public void hideView() {
		setVisibility(GONE);
	}

	/**
	 * Checks whether the drawer is open at the time of the call. The close is posted to run after
	 * delay milliseconds and then fires without checking again.
	 */
	public void closeDrawerLayout(long delay) {
		if (drawerLayout.isDrawerOpen(drawerListLayout)) {

			drawerLayout.postDelayed(new Runnable() {

				@Override
				public void run() {
					drawerLayout.closeDrawer(drawerListLayout);
				}
			}, delay);

		}
	}

	/**
	 * Makes the view visible first and posts the open, so the drawer opens once the now-visible
	 * layout has been handled.
	 */
	public void showAndOpenDrawer() {
		setVisibility(View.VISIBLE);
		// openDrawer 해당 Drawer를 열어주는 역활을 한다.
		drawerLayout.post(new Runnable() {

			@Override
			public void run() {
				drawerLayout.openDrawer(drawerListLayout);
			}
		});
	}

	/**
	 * Full refresh. updateMemberList creates the adapter that later incremental calls need, and
	 * updateFloatingState sets the state that the floating click reads. Passing true discards the
	 * pending pre-creation settings first.
	 */
	public void updateView(boolean updateRoomBeforeCreate) {
//		RoomMemberList를 이용해 타이틀, 업데이트
		if (updateRoomBeforeCreate) {
			clearRoomDataBeforeCreate();
		}
		updateTitle();
		updateMemberList();
		updateRoomImage();
		updateTophold();
		updateFloatingState();
		updateNotifyState();

		updateProfileEditVisibility();
	}

	/**
	 * Appends new members to both lists. The invite row is taken out, the list is sorted, and the
	 * invite row is put back only if it was there before. When clearData is set and the room is
	 * still null, the pending settings are reset and the notification row is refreshed.
	 */
	public void addMemberList(ArrayList<RoomMemberData> members, boolean clearData) {
		roomMembers.addAll(members);
		updateTitle();
		updateRoomImage();

//		room created
		if (roomData == null && clearData) {
			clearRoomDataBeforeCreate();
			updateNotifyState();
		}

		ArrayList<RoomMemberData> displayMemberList = memberListAdapter.getListData();
		boolean hasInvite = displayMemberList.remove(inviteMember);
		displayMemberList.addAll(members);

		Collections.sort(displayMemberList);
		if (hasInvite) {
			displayMemberList.add(inviteMember);
		}
		memberListAdapter.notifyDataSetChanged();
	}

	// Room이 생성되기 전 대화방 이미지 변경
	public void changeRoomImageBeforeCreate(String imagePath) {
		// The previous pending image's cache entry is deleted before the new path replaces it.
		if (getRoomDataBeforeCreate().imagePath != null) {
			Utils.deleteCache(getRoomDataBeforeCreate().imagePath);
		}

		DisplayImageOptions.Builder optionsBuilder = new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisk(true);

		if (roomMembers.size() > 1) {
			optionsBuilder.showImageForEmptyUri(R.drawable.talk_photo_default_2)
					.showImageOnFail(R.drawable.talk_photo_default_2)
					.build();
			// A pending group passes the member count, size plus one, as the avatar text beside
			// the new image.
			profileImage.updateProfile(imagePath,
					String.valueOf(roomMembers.size() + 1),
					getRoomDataBeforeCreate().randomColor);
		} else {
			optionsBuilder.showImageForEmptyUri(R.drawable.talk_photo_default_1)
					.showImageOnFail(R.drawable.talk_photo_default_1)
					.build();
			RoomMemberData buddy = roomMembers.get(0);
			profileImage.updateProfile(imagePath,
					buddy.getNickname(),
					buddy.getRandomColor());
		}

		getRoomDataBeforeCreate().imagePath = imagePath;
	}

	// Room이 생성되기 전 대화방 이름 변경
	public void changeRoomNameBeforeCreate(String name) {
		// Empty names are ignored, so a cleared field leaves the previous pending name in place.
		if (TextUtils.isEmpty(name)) {
			return;
		}

		roomNameText.setText(name);
		getRoomDataBeforeCreate().name = name;

		// 대화방 이미지가 없으면 이름으로 표시
		if (TextUtils.isEmpty(getRoomDataBeforeCreate().imagePath)) {
			if (roomMembers.size() > 1) {
				profileImage.updateProfile(null, name, getRoomDataBeforeCreate().randomColor);
			} else {
				RoomMemberData buddy = roomMembers.get(0);
				profileImage.updateProfile(null, name, buddy.getRandomColor());
			}
		}
	}

	/**
	 * Accepts a member but does nothing with it.
	 */
	public void outRoom(RoomMemberData memberData) {
	}

	///////////////////////////////////////////////////////////////
	// 업데이트
	// updateFloatingState
	// updateNotifyState
	// updateTophold
	////////////////////////////////////////////////////

	// Floating State Update
	public void updateFloatingState() {
		Logger.d(TAG, "updateFloatingState()");
		// Sets the icon, the label color and floatingState together. Before creation, one member
		// gives BeforeCreateOTORoom (enabled) and more gives BeforeCreateGroupRoom (disabled).
		// After creation, an empty member list gives hasNoRoomMember and any other list gives
		// FloatingEnable.
		if (roomData == null) {
			if (roomMembers.size() == 1) {
				setFloatingImg(true);
				floatingText.setTextColor(getResources().getColor(R.color.room_more_menu_txt_color));
				floatingState = FloatingState.BeforeCreateOTORoom;
			} else {
				setFloatingImg(false);
				floatingText.setTextColor(getResources().getColor(R.color.room_more_menu_txt_disable_color));
				floatingState = FloatingState.BeforeCreateGroupRoom;
			}
		} else {
			if ((roomData.isGroup() && roomMembers == null) || roomMembers.isEmpty()) {
				setFloatingImg(false);
				floatingText.setTextColor(getResources().getColor(R.color.room_more_menu_txt_disable_color));
				floatingState = FloatingState.hasNoRoomMember;
			} else {
				setFloatingImg(true);
				floatingText.setTextColor(getResources().getColor(R.color.room_more_menu_txt_color));
				floatingState = FloatingState.FloatingEnable;
			}
		}
	}


	public void updateNotifyState() {
		// A talk-with-me room shows notification as disabled and turns the row off. A room not yet
		// created is greyed out but the row stays clickable, so a click shows the alert toast. A
		// created room shows the on or off icon from isNotify.
		if (isTalkWithMe()) {
			setMoreNotiEnable(false);
			notiLayout.setEnabled(false);
			return;
		} else {
			if (roomData == null) {
				setMoreNotiEnable(false);
			} else {
				setMoreNotiEnable(true);

				if (!roomData.isNotify()) {
					notiImage.setImageResource(R.drawable.talk_icon_2_off);
				} else {
					notiImage.setImageResource(R.drawable.talk_icon_2_on);
				}
			}
		}
	}

	public void updateTophold() {
		// A room not yet created shows top hold greyed out. A created room shows the on or off
		// icon from its favorite flag.
		if (roomData == null) {
			topHoldImage.setImageResource(R.drawable.talk_icon_6_dis);
			topHoldText.setTextColor(Utils.getColor(context, R.color.room_more_menu_txt_disable_color));
		} else {
			if (roomData.isFavorite()) {
				topHoldImage.setImageResource(R.drawable.talk_icon_6_on);
			} else {
				topHoldImage.setImageResource(R.drawable.talk_icon_6_off);
			}
			topHoldText.setTextColor(Utils.getColor(context, R.color.room_more_menu_txt_color));
		}
	}

	///////////////////////////////////////////////////
	// 이벤트
	///////////////////////////////////////////////////

	public interface OnMoreViewListener {
		void onClickOutRoom(RoomData roomData);

		void onClickGoSpamList();

		void onClickProfile(long memberId);

		/**
		 * isOteoRoom is the value of isOneToOneRoom at the time of the tap. roomId is -1 before
		 * the room is created.
		 */
		void onClickInviteTalkBuddy(long roomId, ArrayList<RoomMemberData> members,
									boolean isOteoRoom);

		void onClickGoRoom();

		void onSuccessFriendAdd();

		void onAppFinish();

		void onClickRoomImage();

		void onOpenMoreView();

		void onCloseMoreView();

		void onClickNotifySetting(RoomData roomData);

		void onClickRoomSetting();

		void onClickAddTalkMember(ArrayList<MemberData> members);
	}

	/**
	 * Set only by updateFloatingState and read in onClick, where each state has its own floating
	 * behaviour.
	 */
	enum FloatingState {
		hasNoRoomMember,
		FloatingEnable,
		BeforeCreateOTORoom,
		BeforeCreateGroupRoom
	}


	@Override
	protected void onSaveRequestDataInMemory(BaseRequestData requestData, int requestId) {
		// When a friend request is saved, the member it is for is filed under its request id, so
		// that onResponse can find that member even after requestMember has moved on.
		super.onSaveRequestDataInMemory(requestData, requestId);

		if (requestData instanceof RequestFriendRequestData) {
			pendingRequests.put(requestId, requestMember);
		}
	}

	@Override
	public void onResult(Member member) {
		// A null member from the dialog only logs and returns, and nothing is saved.
		if (member == null) {
			Logger.d(TAG, "Member data is null.");
			return;
		}

		MemberData newMemberData = new MemberData(myProfile.getMemberId());
		newMemberData.setMember(member);

		RoomMemberData memberData = new RoomMemberData(myProfile.getMemberId());
		memberData.setMemberData(newMemberData);

		// Looks for a matching entry in the displayed list using RoomMemberData equality. When one
		// is found, its MemberData is passed below as the earlier local data.
		int searchIdx = displayMembers.indexOf(memberData);

		MemberData preMemberData = null;
		if (searchIdx != -1) {
			preMemberData = displayMembers.get(searchIdx).getMemberData();
		}

		// Receives null when no displayed entry matched.
		MemberData.setPreiousLocalData(preMemberData, newMemberData);

		// Stamps the current time as the friend-added time before the member is saved.
		newMemberData.setFriendAddedTime(Calendar.getInstance().getTimeInMillis());

		DBMgr.getInstance().updateOrAddMemberData(newMemberData, myProfile.getMemberId());

		// 친구 추가시 친구 추가 알림도 제거한다.
		NotificationMgr.getInstance().removeNotificationRegisteredMe(member.getMemberId());
	}

	@Override
	public <T> void onResponse(int requestId, T value) {
		// The super call runs before the friend-request handling, which applies only to
		// RequestFriendRequestData responses.
		super.onResponse(requestId, value);

		if (value instanceof RequestFriendRequestData) {
			//친구 요청!
			ToastMsgUtils.showCustom(context, R.string.friend_request_msg);

			RequestFriendRequestData data = (RequestFriendRequestData) value;
			if (data.getResultData() != null) {
				Member member = data.getResultData().getMember();

				if (member != null) {

					// The member filed when the request was saved. Its random color is copied onto
					// the saved MemberData.
					RoomMemberData requestMember = pendingRequests.get(requestId);

					MemberData newMemberData = new MemberData(myProfile.getMemberId());
					newMemberData.setMember(member);
					newMemberData.setRandomColor(requestMember.getRandomColor());

					// Saves the returned member with the current time as the friend-added time,
					// keyed to the current user's id.
					newMemberData.setFriendAddedTime(Calendar.getInstance().getTimeInMillis());
					DBMgr.getInstance().updateOrAddMemberData(newMemberData, myProfile.getMemberId());

					// 친구 요청시 친구 추가 알림을 지운다.
					NotificationMgr.getInstance().removeNotificationRegisteredMe(member.getMemberId());

				}
			}

			((BaseActivity) context).sendEventReport("친구", "친구추가");
		}
	}

}
