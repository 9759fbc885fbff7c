/*
 * Lets the user pick friends (first tab) or an existing room (second tab) and sends the text
 * another app shared through this activity's intent as a talk message carrying the profile's
 * default emoticon. Pressing the title's right button builds a TalkData, reads the selection from
 * the current tab's fragment into selectedMembers and selectedRoom, sends a "sendTalk" request and
 * keeps the talk in pendingTalks under the request sequence. The network callbacks find that talk
 * by the same sequence. On success the talk gets its server time and ids, and the room is created
 * or updated and stored. On any error callback a local copy flagged as failed is stored instead.
 * Both paths open the room screen and finish. The inner adapter caches the tab fragments by
 * position so the activity can ask them for their selections.
 */
package com.melralia.flashtalk;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.melralia.flashtalk.constants.Constants;
import com.melralia.flashtalk.data.AppDataManager;
import com.melralia.flashtalk.data.BaseData;
import com.melralia.flashtalk.data.PhotoEmoticonData;
import com.melralia.flashtalk.data.RoomData;
import com.melralia.flashtalk.data.RoomMemberData;
import com.melralia.flashtalk.data.TalkData;
import com.melralia.flashtalk.db.DBMgr;
import com.melralia.flashtalk.db.EmoticonFrameData;
import com.melralia.flashtalk.fragment.HomeBaseFragment;
import com.melralia.flashtalk.fragment.SelectShareFriendFragment;
import com.melralia.flashtalk.fragment.SelectShareRoomFragment;
import com.melralia.flashtalk.net.data.TalkRequestData;
import com.melralia.flashtalk.util.DateUtils;
import com.melralia.flashtalk.util.EmoticonFactory;
import com.melralia.flashtalk.util.HeyUpUtil;
import com.melralia.flashtalk.util.Logger;
import com.melralia.flashtalk.util.ToastMsgUtils;
import com.melralia.flashtalk.util.Utils;
import com.melralia.flashtalk.view.TitleView;
import com.melralia.flashtalk.view.ViewPagerIndicator;
import com.melbetix.network.data.BaseRequestData;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class SelectMemberForShareActivity extends BaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {
	private static final String TAG = SelectMemberForShareActivity.class.getSimpleName();
	public static final int TAB_FRIEND = 0;
	public static final int TAB_ROOM = 1;
	private TitleView titleView;

	private FrameLayout friendTabLayout;
	private FrameLayout roomTabLayout;

	private TextView friendTabText;
	private TextView roomTabText;

	private ViewPager viewPager;
	private ViewPagerIndicator pagerIndicator;

	private TabPagerAdapter pagerAdapter;
	private ArrayList<Class<? extends Fragment>> fragmentClasses = new ArrayList<Class<? extends Fragment>>();

	private String sharedSubject;
	private String sharedTitle;
	private String sharedText;

	private RoomData selectedRoom;
	private ArrayList<RoomMemberData> selectedMembers;
	private SparseArray<TalkData> pendingTalks;
	private int fallbackPageIndex = 0;

	/**
	 * Builds and sends one "sendTalk" request and returns the sequence that the callbacks later
	 * use to look it up in mRequestDatas and pendingTalks. Receivers come from the known room's
	 * member list when there is a room. Otherwise they come from the selected members, and two or
	 * more of them make the talk a group ("1"). For example, two friends and no existing room give
	 * isGroup "1", two receivers and roomId "0".
	 */
	private int sendTalkRequest(RoomData selectedRoom, ArrayList<RoomMemberData> members, TalkData shareTalk) {
		Logger.d(TAG, "requestSendTalk()");
		String auth = AppDataManager.getInstance().getProfile().getAuth();
		String email = AppDataManager.getInstance().getProfile().getEmail();
		String memberId = String.valueOf(AppDataManager.getInstance().getProfile().getMemberId());

		String msg = Utils.getString(shareTalk.getMsg());
		String brandId = String.valueOf(shareTalk.getServerBrandId());
		String emoticonId = String.valueOf(shareTalk.getServerEmoticonId());
		String emoticonFrameName = shareTalk.getFrameName();
		int frameCount = shareTalk.getFrameCount();
		
		int imageType = shareTalk.getImageType(); 
		long imageIdx = shareTalk.getImageIdx(); 
		String imageUrl = shareTalk.getImageUrl();  
		
		// Stays 0 when no room is known, so the server is sent room id "0".
		long serverRoomId = 0;
		if(selectedRoom != null)
			serverRoomId = selectedRoom.getServerRoomId();
		
		Logger.d(TAG, "================================");
		Logger.d(TAG, "email: " + email);
		Logger.d(TAG, "msg: " + msg);
		Logger.d(TAG, "msg byte length: " + msg.getBytes().length + " , length: " + msg.length());
		Logger.d(TAG, "memberId: " + memberId);
		Logger.d(TAG, "server roomId: " + serverRoomId);
		Logger.d(TAG, "brandId: " + brandId);
		Logger.d(TAG, "emoticonId: " + emoticonId);
		Logger.d(TAG, "emoticonFrameNAme: " + emoticonFrameName);
		Logger.d(TAG, "frameCount: " + frameCount);
		Logger.d(TAG, "================================");
		
		TalkRequestData talkRequestData = new TalkRequestData();
		talkRequestData.setMethod("sendTalk");
		talkRequestData.setAuth(auth);
		talkRequestData.setEmail(email);
		talkRequestData.setMemberId(String.valueOf(memberId));

		TalkRequestData.Params params = new TalkRequestData.Params();
		params.setImageType(imageType);
		// image type 1: photo emoticon
		if(imageType == 1) {
			// For frame emoticons (type 0) the image index and URL are left unset on the request.
			params.setImageIdx(imageIdx);
			params.setImageUrl(imageUrl);
		}
		params.setBrandId(brandId);
		params.setEmoticonId(emoticonId);
		params.setEmoticonFrameName(emoticonFrameName);
		params.setFrameCount(frameCount);
		params.setMsg(msg != null ? msg : "");
		params.setRoomId(String.valueOf(serverRoomId));
		if(selectedRoom != null) {
			params.setIsGroup(selectedRoom.isGroup() ? "1" : "0");
			List<RoomMemberData> roomMemberList = selectedRoom.getRoomMemberList();
			for(RoomMemberData memberData : roomMemberList) {
				params.addReceiver(new TalkRequestData.Receiver(String.valueOf(memberData.getMemberId())));
			}
		}
		else {
			params.setIsGroup(members.size() > 1 ? "1" : "0");
			for(RoomMemberData memberData : members) {
				params.addReceiver(new TalkRequestData.Receiver(String.valueOf(memberData.getMemberId())));
			}
		}
		talkRequestData.setParams(params);
		int requestSequence = requestData(talkRequestData);
		Logger.d(TAG, "requestSequence: " + requestSequence);
		return requestSequence;
	}
	
	/**
	 * Builds, without storing it, a local room for the members picked on the friend tab, taking
	 * the group flag from the request's isGroup string. Only a failed send gets a last talk time
	 * here. On success the caller sets the last talk info from the confirmed talk instead.
	 */
	private RoomData createRoomData(TalkRequestData.Params requestParam, boolean isSendError) {
		Logger.d(TAG, "insertRoom()");
		RoomData roomData = new RoomData();
		roomData.setCreatorId(mProfile.getMemberId());
		roomData.setName("");
		roomData.setNotify(true);
		roomData.setFloating(true);
		roomData.setFavorite(false);
		roomData.setSendError(isSendError);
		roomData.setUserId(mProfile.getMemberId());
		roomData.setRoomMemberList(getSelectedMembers());
		roomData.setGroup(requestParam.getIsGroup().equals("1") ? true : false);
		roomData.setImagePath("");
		roomData.setRandomColor(HeyUpUtil.getInstance().getRandomColor());
		
		if (isSendError)
			roomData.setLastTalkTime(Calendar.getInstance().getTimeInMillis());
		return roomData;
	}
	
	/**
	 * Rebuilds a talk from the request parameters, for the locally stored copy of a failed send.
	 * The unconfirmed count is 0 for a one-to-one talk that HeyUpUtil.isOTOWithHeyman accepts or
	 * for a talk with oneself. Otherwise it is the number of selected members, e.g. 3 for a
	 * three-member group. Send and confirm time both take the local clock.
	 */
	private TalkData createTalkData(TalkRequestData.Params requestParam, long roomId, long serverTalkId, boolean isSendError) {
		Logger.d(TAG, "serverTalkId: " + serverTalkId);
		TalkData talkData = new TalkData();
		talkData.setServerBrandId(Utils.getLong(requestParam.getBrandId()));
		talkData.setServerEmoticonId(Utils.getLong(requestParam.getEmoticonId()));
		talkData.setFrameName(requestParam.getEmoticonFrameName());
		talkData.setFrameCount(requestParam.getFrameCount());
		talkData.setMsg(requestParam.getMsg());
		talkData.setRoomId(roomId);
		talkData.setUserId(mProfile.getMemberId());
		talkData.setSenderMemberId(mProfile.getMemberId());
		talkData.setSenderNickname(mProfile.getNickname());
		talkData.setSenderProfilePath("");
		talkData.setSenderRandomColor(mProfile.getRandomColor());
		talkData.setUnconfirmCount((HeyUpUtil.isOTOWithHeyman(selectedRoom, selectedMembers) || isTalkWithMe()) ? 0 : selectedMembers.size());
		talkData.setSendError(isSendError);

		talkData.setServerTalkId(serverTalkId);
		long sendTime = Calendar.getInstance().getTimeInMillis();
		talkData.setSendTime(sendTime);
		talkData.setConfirmTime(sendTime);
		return talkData;
	}

	/**
	 * Highlights the label of the chosen tab and moves the pager only when it is not already
	 * there. This matters because onPageSelected also calls this method, and the check keeps that
	 * path from asking the pager for the page it already shows.
	 */
	private void setTab(int position) {
		Logger.d(TAG, "kht setTab() " + position);
		switch (position) {
		case TAB_FRIEND:
			friendTabText.setTextColor(Utils.getColor(this, R.color.etc_tab_on_color));
			roomTabText.setTextColor(Utils.getColor(this, R.color.etc_tab_off_color));
			break;
		case TAB_ROOM:
			friendTabText.setTextColor(Utils.getColor(this, R.color.etc_tab_off_color));
			roomTabText.setTextColor(Utils.getColor(this, R.color.etc_tab_on_color));
			break;
		}
		if (viewPager.getCurrentItem() != position) {
			viewPager.setCurrentItem(position);
		}
	}
	
	/**
	 * Called by every error callback. Any exception while saving is printed and not rethrown,
	 * including the one raised when the sequence has no pending talk. After that the room screen
	 * is opened with selectedRoom's local id and this activity finishes.
	 */
	private void saveFailedTalkAndFinish(int requestSequence, BaseRequestData baseRequestData) {
		try {
			if(baseRequestData instanceof TalkRequestData) {
				TalkRequestData requestData = (TalkRequestData) baseRequestData;
				saveLocalTalk(pendingTalks.get(requestSequence), requestData.getParams());
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		startEmoticonRoomActivity(selectedRoom.getId());
		finish();
	}
	
	/**
	 * Sends the room and talk out as extras "room_data" and "emoticon_frame_data" of the
	 * "action_send_talk_push_msg" broadcast.
	 */
	private void sendTalkPushBroadcast(RoomData roomData, TalkData talkData) {
		Intent intent = new Intent("action_send_talk_push_msg");
		intent.putExtra("room_data", roomData);
		intent.putExtra("emoticon_frame_data", talkData);
		sendBroadcast(intent);
	}

	/**
	 * Does nothing for a talk that is already flagged as a send error. When no room is known, it
	 * inserts a room with server id 0 and the error flag set and adopts it as selectedRoom, so
	 * onResponse can later find it by the zero server id. It then inserts a failed copy of the
	 * talk with server talk id 0 and writes the new row id back onto the pending talk, not onto
	 * the copy.
	 */
	private void saveLocalTalk(TalkData talkData, TalkRequestData.Params talkDataParams) {
		if (!talkData.isSendError()) {
			if (selectedRoom == null) {
				RoomData roomData = createRoomData(talkDataParams, true);
				roomData.setServerRoomId(0);
				long roomId = DBMgr.getInstance().addRoomData(roomData);
				roomData.setId(roomId);
				selectedRoom = roomData;
			}
			TalkData localTalkData = createTalkData(talkDataParams, selectedRoom.getId(), 0, true);
			long talkId = DBMgr.getInstance().addTalkData(localTalkData);
			talkData.setId(talkId);
			sendTalkPushBroadcast(selectedRoom, localTalkData);
		}
	}
	
	/**
	 * On the friend tab a room is found only when exactly one member is selected, by looking up
	 * the stored one-to-one room with that member and the user. Two or more members yield null, so
	 * onResponse creates a new room. On the room tab the room fragment's selection is used, and
	 * any other position yields null.
	 */
	private RoomData getSelectedRoom() {
		RoomData result = null;

		if (viewPager.getCurrentItem() == TAB_FRIEND) {
			if (!Utils.isEmpty(selectedMembers)) {
				if (selectedMembers.size() == 1)
					result = DBMgr.getInstance().getOTORoomDataWithMemberId(selectedMembers.get(0).getMemberId(), mProfile.getMemberId());
			}
		}
		else if (viewPager.getCurrentItem() == TAB_ROOM) {
			SelectShareRoomFragment roomTabFragment = (SelectShareRoomFragment) pagerAdapter.getFragment(TAB_ROOM);
			result = roomTabFragment.getSelectedRoomData();
		}
		
		return result;
	}

	/**
	 * Returns null when nothing is selected. With more than one selection, it removes the entry
	 * matching a temporary member built from the user's own id. The user's own entry therefore
	 * stays only when it is the sole selection.
	 */
	private ArrayList<RoomMemberData> getSelectedMembers() {
		ArrayList<RoomMemberData> members = null;
		SelectShareFriendFragment friendTabFragment = (SelectShareFriendFragment) pagerAdapter.getFragment(TAB_FRIEND);
		members = friendTabFragment.getSelectedMemberList();
		if (Utils.isEmpty(members))
			return null;
		if (members.size() > 1) {
			members.remove(RoomMemberData.createTempData(mProfile.getMemberId()));
		}
		return members;
	}
	
	/**
	 * Builds the share message from the subject, title and text extras of the intent.
	 * 
	 * @return the combined message
	 */
	private String getShareMsg() {
		// For example, subject "A", no title and text "B" give "A\nB". If all three extras are
		// empty the result is the empty string.
		Intent intent = getIntent();
		String subject = intent.getStringExtra(Intent.EXTRA_SUBJECT);
		String title = intent.getStringExtra(Intent.EXTRA_TITLE);
		String text = intent.getStringExtra(Intent.EXTRA_TEXT);

		String msg = "";
		if (!TextUtils.isEmpty(subject))
			msg += subject + "\n";
		if (!TextUtils.isEmpty(title))
			msg += title + "\n";
		if (!TextUtils.isEmpty(text)) 
			msg += text;
		return msg;
	}
	
	private boolean isTalkWithMe() {
		return selectedRoom == null ? false : selectedRoom.isTalkWithMe();
	}
	
	/**
	 * The order of adding the classes fixes the page positions, so they must match TAB_FRIEND (0)
	 * and TAB_ROOM (1).
	 */
	private void setAdapter() {
		Logger.d(TAG, "setAdapter()");
		fragmentClasses.add(SelectShareFriendFragment.class);
		fragmentClasses.add(SelectShareRoomFragment.class);
		pagerAdapter = new TabPagerAdapter(this.getSupportFragmentManager(), this, fragmentClasses);
		viewPager.setAdapter(pagerAdapter);
	}
	
	/**
	 * Puts a text button with the ok string in the title. onAfterCreateView disables it right
	 * after building it.
	 */
	private void updateRightButton() {
		TitleView.RightViewInfo rightViewInfo = new TitleView.RightViewInfo(TitleView.RightViewType.Text, R.string.ok_txt, Utils.getColorStateList(this, R.color.base_text_selector_blue));
		titleView.updateRightView(rightViewInfo);
	}
	
	@Override
	protected int getContentLayoutId() {
		return R.layout.activity_select_member_for_share;
	}
	
	/**
	 * Returns -1 until initView has found the pager.
	 */
	public int getCurrentPagerPosition() {
		return viewPager == null ? -1 : viewPager.getCurrentItem();
	}

	@Override
	protected void initListener() {
		super.initListener();
		titleView.setOnTitleListener(this);
		friendTabLayout.setOnClickListener(this);
		roomTabLayout.setOnClickListener(this);
	}

	/**
	 * pendingTalks is created here and must exist before any send, because every callback reads
	 * it. The three shared fields are only logged in this class; getShareMsg rereads the intent.
	 */
	@Override
	protected void initValue() {
		super.initValue();
		pendingTalks = new SparseArray<TalkData>();
		Intent intent = getIntent();
		sharedSubject = intent.getStringExtra(Intent.EXTRA_SUBJECT);
		sharedTitle = intent.getStringExtra(Intent.EXTRA_TITLE);
		sharedText = intent.getStringExtra(Intent.EXTRA_TEXT);
		Logger.d(TAG, "subject: " + sharedSubject + "\n" +
				"title: " + sharedTitle + "\n" +
				"text: " + sharedText);
	}

	@Override
	protected void initView() {
		super.initView();
		titleView = (TitleView) findViewById(R.id.title_view);
		friendTabText = (TextView) findViewById(R.id.tab1_friend_txt);
		roomTabText = (TextView) findViewById(R.id.tab2_room_txt);
		friendTabLayout = (FrameLayout) findViewById(R.id.tab1_friend_layout);
		roomTabLayout = (FrameLayout) findViewById(R.id.tab2_room_layout);
		viewPager = (ViewPager) findViewById(R.id.view_pager);
		pagerIndicator = (ViewPagerIndicator) findViewById(R.id.view_pager_indicator);
		// The indicator gets this activity, which implements the page-change callbacks, together
		// with the pager.
		pagerIndicator.setOneStepDimen(getResources().getDimensionPixelSize(R.dimen.friend_invite_tab_indicator_one_step_width));
		pagerIndicator.setViewPager(viewPager, this);
	}
	
	@Override
	protected void onAfterCreateView() {
		// The right button has to exist before it can be disabled, and the adapter is attached
		// last.
		updateRightButton();
		setEnableTitleRightTxt(false);
		setAdapter();
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		int id = v.getId();
		switch (id) {
		case R.id.tab1_friend_layout:
			setTab(TAB_FRIEND);
			break;
		case R.id.tab2_room_layout:
			setTab(TAB_ROOM);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Refuses to send without a network. A frame emoticon default gives image type 0 with a frame
	 * count of 1. A photo emoticon default gives type 1 with its image index and URL, plus the
	 * factory's default emoticon identity for the frame fields. Any other default leaves those
	 * fields unset. Each press sends a new request and adds another pendingTalks entry.
	 */
	@Override
	public void onClickTitleRightTxt() {
		super.onClickTitleRightTxt();

		if (!Utils.isEnableNetwork(this)) {
			ToastMsgUtils.showCustom(this, R.string.network_alert_msg);
			return;
		}

		TalkData shareTalk = new TalkData();
		shareTalk.setMsg(getShareMsg());
		BaseData baseData = mProfile.getDefaultEmoticonData();
		if (baseData instanceof EmoticonFrameData) {
			EmoticonFrameData emoticonFrameData = (EmoticonFrameData) baseData;
			shareTalk.setImageType(0);
			shareTalk.setServerBrandId(emoticonFrameData.getServerBrandId());
			shareTalk.setServerEmoticonId(emoticonFrameData.getServerEmoticonId());
			shareTalk.setFrameName(emoticonFrameData.getFrameName());
			shareTalk.setFrameCount(1);
		}
		else if (baseData instanceof PhotoEmoticonData) {
			PhotoEmoticonData photoEmoticonData = (PhotoEmoticonData) baseData;
			shareTalk.setImageType(1);
			shareTalk.setImageIdx(photoEmoticonData.getImageIdx());
			shareTalk.setImageUrl(photoEmoticonData.getImageUrl());
			shareTalk.setServerBrandId(EmoticonFactory.getInstance().getDefaultEmoticonInfo().brandId);
			shareTalk.setServerEmoticonId(EmoticonFactory.getInstance().getDefaultEmoticonInfo().emoticonId);
			shareTalk.setFrameName(EmoticonFactory.getInstance().getDefaultEmoticonInfo().frameName);
			shareTalk.setFrameCount(EmoticonFactory.getInstance().getDefaultEmoticonInfo().frameCount);
		}

		// Members are read before the room, because the friend-tab room lookup depends on how many
		// members are selected.
		if (viewPager.getCurrentItem() == 0) {
			selectedMembers = getSelectedMembers();
			selectedRoom = getSelectedRoom();
		}
		else if (viewPager.getCurrentItem() == 1) {
			// On the room tab the receivers are the chosen room's members.
			selectedRoom = getSelectedRoom();
			selectedMembers = selectedRoom.getRoomMemberList();
		}
		
		int requestSequence = sendTalkRequest(selectedRoom, selectedMembers, shareTalk);
		// The talk is kept under its sequence so that onResponse or the error path can find it
		// again.
		pendingTalks.put(requestSequence, shareTalk);
	}
	
	@Override
	public <T> void onErrorResponse(int requestSequence, T response) {
		Logger.e(TAG, "kht onErrorResponse() error: " + response);
		saveFailedTalkAndFinish(requestSequence, mRequestDatas.get(requestSequence));
	}

	@Override
	public void onInvalidSesstion(int requestSequence, String msg) {
		Logger.e(TAG, "kht onInvalidSesstion() error: " + msg);
		// Saves the failed talk first and then lets the base class handle the invalid session.
		saveFailedTalkAndFinish(requestSequence, mRequestDatas.get(requestSequence));
		super.onInvalidSesstion(requestSequence, msg);
	}
	
	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int selectedPosition) {
		Logger.d(TAG, "kht onPageSelected() " + selectedPosition);

		// A page whose fragment has not been created or restored yet has no cache entry. In that
		// case the highlight and pager fall back to fallbackPageIndex, 0 for the friend tab, and
		// onShowPage is skipped.
		HomeBaseFragment selectedTabFrag = (HomeBaseFragment) pagerAdapter.getFragment(selectedPosition);
		if (selectedTabFrag == null) {
			selectedPosition = fallbackPageIndex;
		}
		if(selectedTabFrag != null)
			selectedTabFrag.onShowPage();
		setTab(selectedPosition);
	}

	@Override
	public void onParameterError(int requestSequence, String msg) {
		Logger.e(TAG, "kht onParameterError() error: " + msg);
		saveFailedTalkAndFinish(requestSequence, mRequestDatas.get(requestSequence));
	}
	
	@Override
	public <T> void onResponse(int requestSequence, T response) {
		// The request data is read before delegating to the base class, and its params supply the
		// group flag for a new room.
		BaseRequestData baseRequestData = mRequestDatas.get(requestSequence);
		super.onResponse(requestSequence, response);
		if(response instanceof TalkRequestData) {
			try {
				TalkRequestData.Params requestParam = ((TalkRequestData) baseRequestData).getParams();
				TalkRequestData responseData = (TalkRequestData) response;
				Logger.d(TAG, "kht onResponse() requestSequence: " + requestSequence + " , onResponse() resultCode: " + responseData.getResultCode() + " , resultMsg: " + responseData.getResultMsg());
				// Server room id, send time and talk sequence number are parsed from the result
				// data. They become the room's server id and the talk's send, confirm and server
				// talk ids.
				long roomId = Utils.getLong(responseData.getResultData().getRoomId());
				long sendTime = DateUtils.getTimeMillisecond(responseData.getResultData().getSendtime());
				long serverTalkId = Utils.getLong(responseData.getResultData().getConversationSeq());
				
				TalkData shareTalk = pendingTalks.get(requestSequence);
				shareTalk.setSendTime(sendTime);
				shareTalk.setConfirmTime(sendTime);
				shareTalk.setServerTalkId(serverTalkId);
				// With no room known, a room is created with the server room id and inserted while
				// the database is opened and locked. The finally block unlocks and closes it even
				// when the insert throws.
				if (selectedRoom == null) {
					RoomData roomData = createRoomData(requestParam, false);
					roomData.setServerRoomId(roomId);
					RoomData.setLastTalkInfo(roomData, shareTalk);
					try {
						DBMgr.getInstance().openDatabase(1);
						DBMgr.getInstance().setDBLock();
						long newRoomId = DBMgr.getInstance().addRoomData(roomData);
						Logger.d(TAG, "insertRoom roomId: " + newRoomId);
						roomData.setId(newRoomId);
						selectedRoom = roomData;
					}
					catch (Exception e) {
						e.printStackTrace();
					}
					finally {
						DBMgr.getInstance().setDBUnLock();
						DBMgr.getInstance().closeDatabase();
					}
				}
				else {
					// A room with server id 0 was stored by saveLocalTalk after a failed send, so
					// it is bound to the returned server id, its error flag is cleared and it is
					// updated in the database.
					if (selectedRoom.getServerRoomId() == 0) {
						selectedRoom.setServerRoomId(roomId);
						selectedRoom.setSendError(false);
						RoomData.setLastTalkInfo(selectedRoom, shareTalk);
						int result = DBMgr.getInstance().updateRoomData(selectedRoom);
						Logger.d(TAG, "updateRoomData result: " + result);
					}
				}
				shareTalk.setRoomId(selectedRoom.getId());
				// A talk already flagged as failed has a stored row, so that row is updated with
				// the flag cleared. Any other talk is inserted as new.
				if (!shareTalk.isSendError()) {
					DBMgr.getInstance().addTalkData(shareTalk);
				}
				else {
					shareTalk.setSendError(false);
					DBMgr.getInstance().updateTalkData(shareTalk);
				}
				sendTalkPushBroadcast(selectedRoom, shareTalk);
				startEmoticonRoomActivity(selectedRoom.getId());
				finish();
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	@Override
	public void onResultError(int requestSequence, String msg) {
		Logger.e(TAG, "kht onResultError() error: " + msg);
		saveFailedTalkAndFinish(requestSequence, mRequestDatas.get(requestSequence));
	}

	@Override
	public void onServerError(int requestSequence, String msg) {
		Logger.e(TAG, "kht onServerError() error: " + msg);
		saveFailedTalkAndFinish(requestSequence, mRequestDatas.get(requestSequence));
	}
	
	public void setEnableTitleRightTxt(boolean isEnable) {
		titleView.setEnableRightTxt(isEnable);
	}
	
	/**
	 * The flags reuse a running room screen and clear the activities above it. A room id is passed
	 * only when it is positive, so with no positive id the room screen starts without one.
	 */
	public void startEmoticonRoomActivity(long roomId) {
		Intent intent = new Intent(SelectMemberForShareActivity.this, EmoticonRoomActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("talk_room_view_mode", Constants.RoomViewMode.ListMode);
		if (roomId > 0) {
			intent.putExtra("room_id", roomId);
		}
		startActivityForResult(intent, 999);
	}
	
	/**
	 * Keeps its own position-to-fragment cache, because getItem runs only when a page's fragment
	 * is first created. The cache is written into saved state under keys such as "fragment1" and
	 * read back, so getFragment still works after the manager re-attaches restored fragments
	 * without calling getItem.
	 */
	class TabPagerAdapter extends FragmentPagerAdapter {
		private SparseArray<Fragment> fragmentCache = null;
		private List<Class<? extends Fragment>> classList;
		private Context context;
		private FragmentManager fragmentManager;

		public TabPagerAdapter(final FragmentManager fm, Context context, List<Class<? extends Fragment>> classList) {
			super(fm);
			this.context = context;
			this.fragmentManager = fm;
			this.classList = classList;
			fragmentCache = new SparseArray<Fragment>();
		}

		@Override
		public int getCount() {
			return classList.size();
		}

		/**
		 * Returns null for a position that has been neither instantiated nor restored.
		 */
		public Fragment getFragment(int index) {
			if (fragmentCache == null) {
				return null;
			}
			else if (fragmentCache.indexOfKey(index) < 0) {
				return null;
			}
			return fragmentCache.get(index);
		}

		@Override
		public Fragment getItem(int position) {
			Fragment fragment = Fragment.instantiate(context, classList.get(position).getName());
			fragmentCache.put(position, fragment);
			return fragment;
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
			super.restoreState(state, loader);
			// Every key starting with "fragment" holds a fragment, and the rest of the key is its
			// position. For example, "fragment1" gives position 1.
			Bundle bundle = (Bundle) state;
			for (String key : bundle.keySet()) {
				if (key.startsWith("fragment")) {
					int index = Integer.parseInt(key.substring("fragment".length()));
					Fragment fragment = fragmentManager.getFragment(bundle, key);
					fragmentCache.put(index, fragment);
				}
			}
		}
		
		@Override
		public Parcelable saveState() {
			// The base class may return null, in which case a new Bundle is used to carry the
			// cached fragments.
			Bundle bundle = (Bundle) super.saveState();
			if (bundle == null)
				bundle = new Bundle();
			for (int i = 0; i < fragmentCache.size(); i++) {
				int index = fragmentCache.keyAt(i);
				Fragment fragment = (Fragment) fragmentCache.get(index);
				fragmentManager.putFragment(bundle, "fragment" + index, fragment);
			}
			return bundle;
		}
	}
}
