/*
 * Shows a floating overlay where the user answers an incoming talk with an emoticon and optional
 * text, without opening the full room screen. The constructor resolves the room from the local DB,
 * or builds a one-member list from the sender when no room exists. It then inflates the header and
 * input panes and wires the listeners; if any step throws, the service removes the view. A send
 * runs from onSendButtonClick through sendTalk and sendTalkRequest to either onResponse or
 * handleRequestError, which store the talk and room locally and broadcast them. DB change
 * callbacks and PushReceiver keep room, members, badge and last-talk text current. The inputMode
 * and sendAnimationRunning fields decide which pane is shown and whether a new send or mode switch
 * may start.
 */
package com.melralia.flashtalk.view.floting;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.melralia.flashtalk.EmoticonRoomActivity;
import com.melralia.flashtalk.R;
import com.melralia.flashtalk.SplashActivity;
import com.melralia.flashtalk.StoreActivity;
import com.melralia.flashtalk.StoreBrandHomeActivity;
import com.melralia.flashtalk.StoreEmoticonDetailActivity;
import com.melralia.flashtalk.constants.Constants;
import com.melralia.flashtalk.constants.Constants.EmoticonInputMode;
import com.melralia.flashtalk.data.AppDataManager;
import com.melralia.flashtalk.data.BaseData;
import com.melralia.flashtalk.data.DownloadData;
import com.melralia.flashtalk.data.EmoticonData;
import com.melralia.flashtalk.data.MemberData;
import com.melralia.flashtalk.data.PhotoEmoticonData;
import com.melralia.flashtalk.data.Profile;
import com.melralia.flashtalk.data.RoomData;
import com.melralia.flashtalk.data.RoomMemberData;
import com.melralia.flashtalk.data.TalkData;
import com.melralia.flashtalk.db.BaseDBConnector;
import com.melralia.flashtalk.db.BaseDBConnector.NotifyType;
import com.melralia.flashtalk.db.DBMgr;
import com.melralia.flashtalk.db.EmoticonFrameData;
import com.melralia.flashtalk.listener.AnimationListenerStub;
import com.melralia.flashtalk.listener.MyGlobalLayoutListener;
import com.melralia.flashtalk.net.data.Member;
import com.melralia.flashtalk.net.data.RoomInfoRequestData;
import com.melralia.flashtalk.net.data.ServerRoomData;
import com.melralia.flashtalk.net.data.TalkRequestData;
import com.melralia.flashtalk.net.data.TalkRequestData.Params;
import com.melralia.flashtalk.net.data.TalkRequestData.Receiver;
import com.melralia.flashtalk.service.HeyUpService;
import com.melralia.flashtalk.util.DateUtils;
import com.melralia.flashtalk.util.HeyUpUtil;
import com.melralia.flashtalk.util.Logger;
import com.melralia.flashtalk.util.NotificationMgr;
import com.melralia.flashtalk.util.OSVersion;
import com.melralia.flashtalk.util.PhotoEmoticonHelper;
import com.melralia.flashtalk.util.SharedpreferenceUtils;
import com.melralia.flashtalk.util.ToastMsgUtils;
import com.melralia.flashtalk.util.Utils;
import com.melralia.flashtalk.view.AnimationBannerLayout;
import com.melralia.flashtalk.view.BadgeView;
import com.melralia.flashtalk.view.BaseSelectedEmoticonView;
import com.melralia.flashtalk.view.CircleOrRandomColorView;
import com.melralia.flashtalk.view.EmoticonSelectView;
import com.melralia.flashtalk.view.InitialInfoView;
import com.melralia.flashtalk.view.SelectedEmoticonView;
import com.melbetix.network.data.BaseRequestData;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public class EmoticonSendView extends BaseFloatingView implements
		View.OnClickListener, BaseDBConnector.OnDBChangeListener, SelectedEmoticonView.OnSelectedEmoticonListener,
		EmoticonSelectView.OnEmoticonSelectListener {

	private final static String TAG = EmoticonSendView.class.getSimpleName();

	private FrameLayout headerLayout;
	private View headerDivider;
	private LinearLayout titleBackLayout;
	private BadgeView badgeView;

	private LinearLayout bottomLayout;
	private EmoticonSelectView emoticonSelectView;

	private FrameLayout mainLayout;

	/**
	 * Only assigned here in this class, so updateSendModeLayout takes the SendMode branch, which
	 * shows the emoticon pane.
	 */
	private Constants.RoomViewMode viewMode = Constants.RoomViewMode.SendMode;
	/**
	 * Active input pane. updateInputModeIcons draws the two toggle icons from it, and both switch
	 * methods do nothing when the requested mode is already set.
	 */
	private EmoticonInputMode inputMode = EmoticonInputMode.EmoticonSelectMode;
	/**
	 * Pixel height given to the emoticon pane, read from the "keypad_height_of_emoticon_select"
	 * preference. updateEmoticonSelectHeight treats two values specially: -1 leaves the layout
	 * untouched, and 1 is replaced by the minimum height in emoticon mode.
	 */
	private int keypadHeight;

	/**
	 * True from the start of the send animation until the after-send handling ends. While true,
	 * onSendButtonClick and switchToMsgInputMode return early, and onChageEmoticon only parks the
	 * choice as a standby emoticon.
	 */
	private boolean sendAnimationRunning = false;
	/**
	 * Set when a default emoticon download is queued in initView. It suppresses the pane slide-up
	 * animation and the first-run info view in onAttachedToWindow;
	 * onFinishedDefaultEmoticonDownloadView shows that info view later.
	 */
	private boolean initialInfoPending = false;
	/**
	 * Computed once in initData. When true, talks built here get an unconfirm count of 0 instead
	 * of the member count.
	 */
	private boolean isOneToOneWithHeyman = false;

	/**
	 * Emoticon shown when nothing is composed. It is reloaded from the profile by updateProfile,
	 * and after a successful send when the profile style is "last_emoticon".
	 */
	private BaseData defaultEmoticonData;

	private PushReceiver pushReceiver;

	/**
	 * Lookup cache for getMemberData. updateRoomMemberData also adds members removed from the
	 * room, so their nicknames can still be resolved for invite messages.
	 */
	private ArrayList<MemberData> memberDataList;

	private ImageButton closeBtn;

	private TextView nameTxt;
	private TextView lastTalkTxt;
	private ImageButton notiBtn;
	private ImageButton talkBtn;

	private TextView infoTxt;
	private CircleOrRandomColorView profileImg;

	private SelectedEmoticonView selectedEmoticonView;
	private ImageButton emoticonSelectBtn;
	private ImageButton msgWriteBtn;
	private TextView sendBtnTxt;



	/**
	 * Scaled touch slop in pixels. The banner touch listener uses it to tell a tap from a drag.
	 */
	private int touchSlop;
	private float touchDownX;
	private float touchDownY;
	private boolean topLayoutTouched = false;

	/**
	 * Maps a network request sequence to the TalkData being sent, so the response and error
	 * callbacks can find the local talk they belong to.
	 */
	protected SparseArray<TalkData> mSendTalkRequestDataList;
	private AnimationBannerLayout topBannerLayout;

	/**
	 * Talk this overlay was opened for. Its room ids are filled in once a room exists, and
	 * PushReceiver replaces it when a newer message arrives for the same room.
	 */
	private TalkData talkData;
	/**
	 * Null until a local room exists. Most helpers fall back to roomMemberList when it is null,
	 * and onResponse or saveSentTalk assign it on the first send.
	 */
	private RoomData room;
	/**
	 * Members the talk goes to. When room is null it holds only the sender, built in initData;
	 * every entry becomes a receiver in sendTalkRequest.
	 */
	private ArrayList<RoomMemberData> roomMemberList;

	public EmoticonSendView(Context context, TalkData talkData) {
		super(context);

		this.talkData = talkData;

		// initData must run before initView because the views read room, roomMemberList and
		// defaultEmoticonData. initListener needs the views that initView finds. Any exception,
		// such as the one initData throws for an unknown sender, removes this overlay through the
		// service.
		try {

			initData(this.talkData.getRoomId(), this.talkData.getSenderMemberId());

			initView();

			initListener();
		} catch (Exception e) {
			e.printStackTrace();

			mHeyUpService.removeView(this);
		}
	}

	/**
	 * Resolves the room for roomId under the current profile and seeds the member list, then loads
	 * keypad height, default emoticon, touch slop and the Heyman flag. It throws when neither the
	 * room nor the sender's member data can be found.
	 */
	private void initData(long roomId, long senderMemberId) throws Exception {
		mSendTalkRequestDataList = new SparseArray<TalkData>();
		Profile profile = AppDataManager.getInstance().getProfile();
		room = DBMgr.getInstance().getRoomData(profile.getMemberId(), roomId);
		if( room != null ) {
			// The list is cloned so edits here don't change the room's list in place. Changes are
			// pushed back later with setRoomMemberList and a fresh clone.
			roomMemberList = (ArrayList<RoomMemberData>) room.getRoomMemberList().clone();
			// Clears the system notification for this server room and records the room as the
			// foreground room.
			NotificationMgr.getInstance().removeNotification(room.getServerRoomId() );
			AppDataManager.getInstance().setForegroundRoomId(room.getId());
		} else {

			// No local room yet, as for a first message from someone. The sender becomes the only
			// entry with room id 0, and room stays null until a send creates it.
			MemberData senderMemberData = DBMgr.getInstance().getMemberData(senderMemberId, profile.getMemberId());
			if( senderMemberData != null ) {
				RoomMemberData senderRoomMemberData = RoomMemberData.createRoomMemberData(senderMemberData, mProfile.getMemberId(), 0);
				roomMemberList = new ArrayList<>();
				roomMemberList.add(senderRoomMemberData);
			} else {
				throw new Exception("Room member data error.");
			}
		}



		memberDataList = new ArrayList<MemberData>();

		keypadHeight = SharedpreferenceUtils.getInstance().getIntValue(
				"keypad_height_of_emoticon_select");

		// A stored value of 1 is replaced at once by the minimum pane height, so the first layout
		// gets a usable size.
		if (keypadHeight == 1) {
			keypadHeight = getKeypadMinHeight();
		}

		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
		builder.cacheInMemory(true).cacheOnDisk(true);

		loadDefaultEmoticon();

		ViewConfiguration vc = ViewConfiguration.get(mContext);
		touchSlop = vc.getScaledTouchSlop();

		// Uses the final room and member list, so it must stay after both branches above.
		isOneToOneWithHeyman = HeyUpUtil.isOTOWithHeyman(room, roomMemberList);
	}

	/**
	 * Inflates the layout, finds the views, configures the selected-emoticon view and emoticon
	 * pane, and then runs each update* method once. This fills the header, badge, notify icon,
	 * profile image, warning text and pane height from the state that initData loaded.
	 */
	private void initView() {
		Logger.d(TAG, "kht initView()");
		mInflater.inflate(R.layout.emoticon_send_view, this);

		mainLayout = (FrameLayout) findViewById(R.id.main_layout);
		// Top padding of the status-bar height is applied only from Jelly Bean up to below API 29,
		// so the header doesn't sit under the status bar on those versions.
		if (OSVersion.isAfterJellyBean16() && Build.VERSION.SDK_INT < 29) {
			mainLayout.setPadding(0, HeyUpUtil.getInstance().getStatusBarHeight(), 0,
					0);
		}

		headerLayout = (FrameLayout) findViewById(R.id.room_header_layout);
		headerDivider = findViewById(R.id.header_divider);
		titleBackLayout = (LinearLayout) findViewById(R.id.title_back_layout);
		badgeView = (BadgeView) findViewById(R.id.title_badge_view);
		topBannerLayout = (AnimationBannerLayout) findViewById(R.id.top_layout);
		infoTxt = (TextView) findViewById(R.id.spam_or_no_friend_info_txt);
		profileImg = (CircleOrRandomColorView) findViewById(R.id.profile_img);
		selectedEmoticonView = (SelectedEmoticonView) findViewById(R.id.selected_emoticon_view);
		selectedEmoticonView.initSendUiType(mProfile.getSendUiType());
		selectedEmoticonView.setDefaultEmoticonData(defaultEmoticonData);
		selectedEmoticonView.setGroup(isGroup());
		selectedEmoticonView.updateLastReceivedTalk(null, false);
		// Runs after selectedEmoticonView is configured, because the banner animates that view's
		// inner emoticon view.
		topBannerLayout.setAnimationBannerView(selectedEmoticonView.getSelectedEmoticonView());
		bottomLayout = (LinearLayout) findViewById(R.id.bottom_layout);
		sendBtnTxt = (TextView) findViewById(R.id.send_btn_txt);
		emoticonSelectBtn = (ImageButton) findViewById(R.id.emoticon_select_img_btn);
		msgWriteBtn = (ImageButton) findViewById(R.id.msg_write_img_btn);
		emoticonSelectView = (EmoticonSelectView) findViewById(R.id.emoticon_select_view);
		emoticonSelectView.setStatusEmoticonId(defaultEmoticonData, false, false );

		nameTxt = (TextView) findViewById(R.id.name_of_title_txt);
		lastTalkTxt = (TextView) findViewById(R.id.last_talk_info_of_title_txt);
		notiBtn = (ImageButton) findViewById( R.id.title_noti_btn);
		talkBtn = (ImageButton)findViewById(R.id.title_talk_btn);
		closeBtn = (ImageButton)findViewById(R.id.title_close_btn);

		// When talking to yourself, the notify button is hidden and the "me" label shown instead.
		if( isTalkWithMe() ) {
			notiBtn.setVisibility(View.GONE);
			findViewById(R.id.me_txt).setVisibility(View.VISIBLE);
		} else {
			notiBtn.setVisibility(View.VISIBLE);
			findViewById(R.id.me_txt).setVisibility(View.GONE);
		}

		// The default emoticon download is queued when the user has no feel emoticon.
		// initialInfoPending is set before updateSendModeLayout below reads it, which skips the
		// slide-up animation.
		if( !HeyUpUtil.hasMyFeelEmoticon() ) {
			addDefaultEmoticonDownload();
			initialInfoPending = true;
		}

		applyHeaderColors();

		updateSendModeLayout();
		// Send starts disabled. setSelectEmoticonMode, enableMsgInput or the send animation enable
		// it again later.
		setSendBtnEnable(false);

		updateInputModeIcons();

		updateTitle();
		updateNotifyState();
		updateProfileImage();
		updateNoFriendInfo();
		updateRoomBadgeAndConfirm();
		updateEmoticonSelectHeight();

		// The incoming talk is shown as last received only for chats with other people.
		if( !isTalkWithMe() ) {
			selectedEmoticonView.updateLastReceivedTalk(talkData, false);
		}

		// Fills the header's last-talk line in the background through LastTalkLoader.
		loadLastTalk();

		// In self-chat there is no incoming talk to answer, so the default emoticon is preselected
		// and the emoticon pane opened. The indicator update is posted so it runs after
		// emoticonSelectView has been laid out.
		if( isTalkWithMe() ) {

			selectedEmoticonView.setSelectedEmoticonData(defaultEmoticonData);
			selectedEmoticonView.updateSelectedEmoticonLayout();
			setSelectEmoticonMode(true);

			emoticonSelectView.post(new Runnable() {
				@Override
				public void run() {
					emoticonSelectView.setSelectEmoticonInticator(defaultEmoticonData);
				}
			});
		}
	}

	/**
	 * Keeps the selected-emoticon area visible and shows or hides the emoticon pane by viewMode.
	 * In SendMode the bottom bar slides up, unless a default emoticon download is pending.
	 */
	private void updateSendModeLayout() {
		selectedEmoticonView.setVisibility(View.VISIBLE);

		switch (viewMode) {
		case ProfileMode:
		case ListMode:
			emoticonSelectView.setVisibility(View.GONE);
			break;
		case SendMode:
			emoticonSelectView.setVisibility(View.VISIBLE);
			if (!initialInfoPending) {
				Animation slideUp = AnimationUtils.loadAnimation(mContext, R.anim.emoticon_select_slide_up_in);
				bottomLayout.startAnimation(slideUp);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Without a room, more than one member means group. For example, a list holding only the
	 * sender has size 1 and gives false.
	 */
	private boolean isGroup() {
		if( room != null)
			return room.isGroup();
		else
			return roomMemberList.size() > 1;
	}

	/**
	 * Registers this view as click listener for the header and input buttons. It also adds a
	 * layout listener that measures the real keypad height and a touch listener that turns a tap
	 * on the top banner into close-or-confirm.
	 */
	private void initListener() {
		titleBackLayout.setOnClickListener(this);
		sendBtnTxt.setOnClickListener(this);
		emoticonSelectBtn.setOnClickListener(this);
		msgWriteBtn.setOnClickListener(this);
		findViewById(R.id.msg_write_ex_clickview).setOnClickListener(this);
		notiBtn.setOnClickListener( this);
		talkBtn.setOnClickListener(this);
		closeBtn.setOnClickListener(this);
		// KeypadHeightListener removes itself after it adopts the first measured keypad height
		// that differs from the current one.
		mainLayout.getViewTreeObserver().addOnGlobalLayoutListener(
				new KeypadHeightListener(mContext, mainLayout));

		selectedEmoticonView.setOnSelectedEmoticonListener(this);
		emoticonSelectView.setListener(this);

		// Tracks down, move and up on the banner. A move beyond touchSlop on either axis cancels
		// the tap; with a slop of 8 px, a 5 px move stays a tap and a 10 px move does not. It
		// returns false, so the banner's own handling still receives every event.
		topBannerLayout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					touchDownX = event.getX();
					touchDownY = event.getY();
					topLayoutTouched = true;
					break;
				// CANCEL is treated like UP. A cancelled gesture that never moved past the slop
				// still counts as a tap.
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					if (topLayoutTouched) {
						Logger.d(TAG, "Top layout click~"
								+ selectedEmoticonView.isShowSendTalk());
						hideKeypad();
						inputMode = EmoticonInputMode.EmoticonSelectMode;
						updateInputModeIcons();

						// When a composed talk is on screen, closing could drop it, so the
						// quick-talk exit dialog is shown first. Users who chose not to see that
						// dialog get the overlay closed at once.
						if (selectedEmoticonView.getSendTalkData() != null
								&& selectedEmoticonView.isShowSendTalk()) {
							if (!AppDataManager.getInstance()
									.isNoSeeQuickTalkExitDialog()) {
								mHeyUpService
										.addAlertDialogFloatingViewForQuickTalkExit(
												EmoticonSendView.this,
												"quick_talk_exit_alert");
							} else {
								hideKeypad();
								mHeyUpService.removeView(EmoticonSendView.this);
							}

						} else {
							hideKeypad();
							mHeyUpService.removeView(EmoticonSendView.this);
						}
					}
					break;
				case MotionEvent.ACTION_MOVE:
					float diffX = event.getX() - touchDownX;
					float diffY = event.getY() - touchDownY;
					if (Math.abs(diffX) > touchSlop
							|| Math.abs(diffY) > touchSlop) {
						topLayoutTouched = false;
					}
					break;
				}

				return false;
			}
		});
	}

	/**
	 * Routes clicks by view id. Most cases switch the input mode or hand off to the service, which
	 * adds or removes floating views; the talk button opens the full room activity.
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.emoticon_select_img_btn:
			Logger.d(TAG, "emoticon_select_img_btn click~");
			switchToEmoticonSelectMode();
			break;
		case R.id.input_msg_et_txt:
			Logger.d(TAG, "input msg editTxt click~");
			inputMode = EmoticonInputMode.MsgInputMode;
			updateInputModeIcons();
			break;
		case R.id.msg_write_ex_clickview:
		case R.id.msg_write_img_btn:
			Logger.d(TAG, "msg_write_img_btn click~");
			switchToMsgInputMode();
			break;
		case R.id.noti_img_btn:
			Logger.d(TAG, "noti_img_btn click~");
			break;
		case R.id.send_btn_txt:
			Logger.d(TAG, "Click msg send btn~");
			onSendButtonClick();
			break;
		// The pane is reset to emoticon mode before the profile or group-detail view opens on top.
		case R.id.title_back_layout:
			Logger.d(TAG, "more_img_btn click~");
			switchToEmoticonSelectMode();
			openRoomProfile();
			break;
		// Removes every floating view the service holds, not only this one.
		case R.id.title_close_btn:
			Logger.d(TAG, "go_room_img_btn click~");
			hideKeypad();
			mHeyUpService.removeAllView();
			break;
		case R.id.title_noti_btn:
			Logger.d(TAG, "title_noti_btn click~");
			// Notify settings need a stored room, so without one the user gets a toast and the
			// input mode is left unchanged.
			if (room == null) {
				ToastMsgUtils.showCustom(mContext, R.string.notify_setting_alert_msg);
				return;
			}
			switchToEmoticonSelectMode();
			mHeyUpService.addNotifySettingDialogView(room);
			break;
		case R.id.title_talk_btn: {
			Logger.d(TAG, "title_talk_btn click~");
			hideKeypad();
			// With no room, the sender is passed as a one-member list and the id -1.
			// startRoomActivity then omits the room_id extra, because it only adds ids above 0.
			if (room == null) {
				MemberData senderMemberData = DBMgr.getInstance().getMemberData(talkData.getSenderMemberId(), mProfile.getMemberId());
				if (senderMemberData != null) {
					ArrayList<RoomMemberData> roomMemberDatas = new ArrayList<RoomMemberData>();
					roomMemberDatas.add(RoomMemberData.createRoomMemberData(senderMemberData, mProfile.getMemberId(), 0));
					startRoomActivity(-1, roomMemberDatas);
				}
			} else {
				startRoomActivity(room.getId(), null);
			}
			mHeyUpService.removeAllView();

			sendEventReport("대화방", "퀵대화" + "_"  + "대화방");
			break;
		}
		default:
			break;
		}
	}

	/**
	 * Opens the sender's profile when there is no room, the group detail view for a group room, or
	 * the first member's profile for a one-to-one room. Any exception, such as an empty member
	 * list, is printed and ignored.
	 */
	private void openRoomProfile() {
		try {
			if (room == null) {
				DBMgr.getInstance().getMemberData(talkData.getSenderMemberId(), mProfile.getMemberId());
				mHeyUpService.addProfileView(talkData.getSenderMemberId());
			} else if (room.isGroup()) {
				mHeyUpService.addRoomDetailGroupView(this, room);
			} else {
				DBMgr.getInstance().getMemberData(room.getRoomMemberList().get(0).getMemberId(), talkData.getUserId());
				mHeyUpService.addProfileView(room.getRoomMemberList().get(0).getMemberId());

				sendEventReport("멤버", "퀵대화" + "_" + "프로필팝업");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Posts the download request to this thread's looper, so it runs after the current work, such
	 * as the constructor, has returned.
	 */
	private void addDefaultEmoticonDownload() {
		Handler handler = new Handler();
		handler.post(new Runnable() {

			@Override
			public void run() {
				mHeyUpService.addDefaultEmoticonDownloadV2();
			}
		});
	}

	/**
	 * Reads the default emoticon from the base class profile, mProfile, not from AppDataManager.
	 */
	private void loadDefaultEmoticon() {
		Logger.d(TAG, "setDefaultEmoticon()");
		defaultEmoticonData = mProfile.getDefaultEmoticonData();
	}

	/**
	 * Clears the foreground-room flag that onAttachedToWindow sets.
	 */
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		AppDataManager.getInstance().setForegroundRoom(false);
	}

	/**
	 * A back key release while a composed talk is shown hides that talk, clears the pane's
	 * selected image and disables send. The event is consumed, so back closes the composed talk
	 * before anything else.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		Logger.d(TAG, "dispatchKeyEvent " + event.getKeyCode());
		if (event.getAction() == KeyEvent.ACTION_UP
				&& event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (selectedEmoticonView.isShowSendTalk()) {
				selectedEmoticonView.showSendTalk(false);
				emoticonSelectView.hideSelectedEmoticonImg();
				setSendBtnEnable(false);
				return true;
			}
		}
		return super.dispatchKeyEvent(event);
	}

	/**
	 * Runs before the input method sees the key. In message mode a single back therefore hides the
	 * keyboard, drops the composed talk and returns to emoticon mode, instead of the input method
	 * only closing itself.
	 */
	@Override
	public boolean dispatchKeyEventPreIme(KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_UP
				&& event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			Logger.d(TAG, "dispatchKeyEventPreIme() KEYCODE_BACK");

			if (inputMode == EmoticonInputMode.MsgInputMode) {
				hideKeypad();
				selectedEmoticonView.showSendTalk(false);
				emoticonSelectView.hideSelectedEmoticonImg();
				setSendBtnEnable(false);
				inputMode = EmoticonInputMode.EmoticonSelectMode;
				updateInputModeIcons();

				return true;
			}
		}

		return super.dispatchKeyEventPreIme(event);
	}

	/**
	 * Single-item DB notifications, dispatched by the item's runtime type. TalkData and RoomData
	 * adds attach room ids once a room exists; profile updates refresh the default emoticon;
	 * favorite changes go to the pane; member changes update or close the view; and finished
	 * downloads rebuild the emoticon tabs.
	 */
	@Override
	protected void onChangedProcess(NotifyType notifyType, BaseData data) {
		super.onChangedProcess(notifyType, data);

		if (data instanceof TalkData) {
			TalkData talkData = (TalkData) data;
			Logger.d(TAG, "New created room id: " + talkData.getRoomId());
			// A room id of 0 or less means this view's talk has no room yet. The first added talk
			// is passed to the service, which sets the room id in the talk.
			if (notifyType == NotifyType.Add && this.talkData.getRoomId() <= 0) {
				mHeyUpService.setRoomIdInTalkData(this, talkData);
			}
		} else if (data instanceof Profile) {
			if (notifyType == NotifyType.Update) {
				updateProfile((Profile) data);
			}
		} else if( data instanceof EmoticonFrameData ) {
			EmoticonFrameData frameData = (EmoticonFrameData)data;

			if( notifyType == NotifyType.ChangedFavorite ) {
				emoticonSelectView.onChangedFavorite(frameData);
			}
		} else if( data instanceof RoomData ) {

			RoomData changedRoom = (RoomData)data;
			if( notifyType == NotifyType.Add ) {

				Logger.d(TAG,  "Room id: " + this.talkData.getRoomId());

				// Only a room equal to the current one is accepted. With room still null the check
				// returns early, so this branch only refreshes an already known room.
				if( !changedRoom.equals(room)) {
					return;
				}

				talkData.setRoomId(changedRoom.getId());
				talkData.setServerRoomId(changedRoom.getServerRoomId());

				room = changedRoom;

				updateRoomBadgeAndConfirm();

				updateNotifyState();
			} else if( notifyType == NotifyType.UpdateNotifySetting ) {

				if( !changedRoom.equals(room)) {
					return;
				}

				room = changedRoom;

				updateNotifyState();
			} else if( notifyType == NotifyType.UpdateBadgeCount ) {

				// Badge changes are matched by local id, and the count is copied into the room,
				// the talk and the header badge.
				if( room != null && room.getId() == changedRoom.getId() ) {
					int changeCount = changedRoom.getBadgeCount();
					room.setBadgeCount(changeCount);
					talkData.setRoomBadgeCount(changeCount);

					setBadgeCount(changeCount);
				}
			}
		} else if( data instanceof RoomMemberData) {
			// Wraps the single member in a list so that the list-based update below handles both
			// notification forms.
			RoomMemberData roomMemberData = (RoomMemberData)data;
			ArrayList<RoomMemberData> roomMemberDatas = new ArrayList<RoomMemberData>();
			roomMemberDatas.add(roomMemberData);
			updateRoomMemberData(notifyType, roomMemberDatas);

		} else if( data instanceof MemberData ) {
			MemberData changeData = (MemberData)data;

			if( notifyType == NotifyType.Delete) {

				// In a group, the member list is reloaded from the DB after a deletion. The view
				// closes when no members remain, and in a one-to-one chat it closes when the
				// deleted member is the sender.
				if( talkData.isGroup()) {
					RoomData roomData = DBMgr.getInstance().getRoomData(mProfile.getMemberId(), talkData.getRoomId());
					if( roomData == null )
						return;

					ArrayList<RoomMemberData> tempMemberList = roomData.getRoomMemberList();

					if( !Utils.isEmpty(tempMemberList) ) {

						room.setRoomMemberList(tempMemberList);
						this.roomMemberList = (ArrayList<RoomMemberData>) tempMemberList.clone();

						updateTitle();
						updateProfileImage();
					} else {

						hideKeypad();
						mHeyUpService.removeView(this);
					}
				} else {
					if( talkData.getSenderMemberId() == changeData.getMemberId() ) {
						hideKeypad();
						mHeyUpService.removeView(this);
					}
				}
			} else {
				// Any other member change replaces the matching entry, found through
				// RoomMemberData equality. Removal followed by add moves that entry to the end of
				// the list, and the room gets a fresh clone.
				RoomMemberData tempData = RoomMemberData.createRoomMemberData(changeData, mProfile.getMemberId(), room != null ? room.getId() : 0 );

				int index = roomMemberList.indexOf(tempData);
				if( index != -1 ) {
					roomMemberList.remove(index);
					roomMemberList.add(tempData);

					updateNoFriendInfo();

					if( room != null )
						room.setRoomMemberList((ArrayList<RoomMemberData>) roomMemberList.clone());
				}
			}

		} else if (data instanceof DownloadData) {
			DownloadData downloadData = (DownloadData) data;

			if (notifyType == NotifyType.Update) {
				// 10: 다운로드 완료 상태
				if (downloadData.getStatus() == 10) {

					// View.post runs the tab rebuild on the UI thread. In self-chat the
					// preselected default emoticon is shown again afterwards.
					emoticonSelectView.post(new Runnable() {
						@Override
						public void run() {
							updateEmoticonTab(downloadData);

							if( isTalkWithMe() ) {
								selectedEmoticonView.setSelectedEmoticonData(defaultEmoticonData);
								selectedEmoticonView.updateSelectedEmoticonLayout();
							}
						}
					});

				}
			}
		}
	}

	/**
	 * List DB notifications. Only the first element's type is checked, and it decides whether the
	 * whole list is handled as talks or room members; mixed entries are then filtered by type.
	 */
	@Override
	protected void onChangedProcess(NotifyType notifyType,
			ArrayList<BaseData> datas) {
		super.onChangedProcess(notifyType, datas);

		Iterator<BaseData> iterator = datas.iterator();
		if (iterator.hasNext()) {
			Object o = iterator.next();
			if (o instanceof TalkData) {
				Logger.d(TAG, "onChangedProcess Talk data size: " + datas.size());

				ArrayList<TalkData> changedTalkDatas = filterTalkData(datas);

				if (notifyType == NotifyType.ConfirmTalk) {
					// 한줄메세지 읽었는지..그사이 내메세지가 처리된건 아닌지.
					// 처리했다면..처리된 메세지를 표시
					ArrayList<TalkData> talkDatas = DBMgr.getInstance()
							.getDBConnector().getTalkDBConnector()
							.getTalkItems(changedTalkDatas, mProfile.getMemberId());
					// Each confirmed talk read from the DB that has the same server id as the last
					// sent talk copies its unconfirm count into that talk, and the "unread" text
					// is redrawn.
					for (TalkData dbTalkData : talkDatas) {

						TalkData srcTalkData = selectedEmoticonView
								.getLastSendTalkData();
						// No last sent talk is tracked, so nothing on screen needs the new count.
						if (srcTalkData == null) {
							continue;
						}

						if (srcTalkData.getServerTalkId() == dbTalkData
								.getServerTalkId()) {

							TalkData makeTalkData = selectedEmoticonView
									.getLastSendTalkData();
							makeTalkData.setUnconfirmCount(dbTalkData
									.getUnconfirmCount());

							selectedEmoticonView
									.updateLastSendTalkUnconfirmTxt(makeTalkData);
						}
					}
				}

			} else if (o instanceof RoomMemberData) {
				updateRoomMemberData(notifyType, filterRoomMembers(datas));
			}
		}
	}

	private void setBadgeCount( int count ) {
		badgeView.setBadgeCount(count);
	}

	/**
	 * Shows the room badge and, when the talk has no confirm time (0 or less), starts the confirm
	 * action for this one talk. Without a room it does nothing.
	 */
	private void updateRoomBadgeAndConfirm() {

        if( room == null )
            return;

		setBadgeCount(room.getBadgeCount());

		if( talkData.getConfirmTime() <= 0 ) {
			ArrayList<TalkData> talkDatas = new ArrayList<>();
			talkDatas.add(talkData);
            HeyUpUtil.getInstance().startActionConfirmTalk(mContext, room, talkDatas );
		}
	}

	/**
	 * Keeps only RoomMemberData entries, in their original order.
	 */
	private ArrayList<RoomMemberData> filterRoomMembers(
			ArrayList<BaseData> members) {

		ArrayList<RoomMemberData> roomMemberDatas = new ArrayList<RoomMemberData>();
		Iterator<BaseData> iterator = members.iterator();
		while (iterator.hasNext()) {
			BaseData data = iterator.next();

			if (data instanceof RoomMemberData) {
				roomMemberDatas.add((RoomMemberData) data);
			}
		}

		return roomMemberDatas;
	}

	/**
	 * Keeps only TalkData entries, in their original order.
	 */
	private ArrayList<TalkData> filterTalkData(ArrayList<BaseData> datas) {
		ArrayList<TalkData> talkDatas = new ArrayList<TalkData>();
		Iterator<BaseData> iterator = datas.iterator();
		while (iterator.hasNext()) {
			BaseData data = iterator.next();

			if (data instanceof TalkData) {
				talkDatas.add((TalkData) data);
			}
		}

		return talkDatas;
	}

	/**
	 * Shared by every failure callback. It returns to emoticon mode, puts the selected view in
	 * error mode and, for a talk request, saves the talk locally as failed. sendAnimationRunning
	 * is cleared in finally, so a failure while saving still unblocks later sends.
	 */
	private void handleRequestError(int requestSequence, BaseRequestData requestData) {

		switchToEmoticonSelectMode();

		selectedEmoticonView.setErrorMode(true);

		try {
			if (requestData instanceof TalkRequestData) {
				Params params = ((TalkRequestData) requestData).getParams();
				saveSentTalk(mSendTalkRequestDataList.get(requestSequence), params);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			sendAnimationRunning = false;
		}
	}

	/**
	 * Handles successful network replies. For a sent talk it stores server ids and time, creates
	 * or completes the local room, stores the talk and broadcasts it. For a room-info reply it
	 * stores or merges the room and adopts it as the current room.
	 */
	@Override
	public <T extends Object> void onResponse(int requestSequence, T responseData) {
		final BaseRequestData requestData = mRequestDatas.get(requestSequence);

		super.onResponse(requestSequence, responseData);
		try {
			if (responseData instanceof TalkRequestData) {

				Params params = ((TalkRequestData) requestData).getParams();

				TalkRequestData talkRequestData = (TalkRequestData) responseData;
				Logger.d(TAG, "onResponse() resultCode: " + talkRequestData.getResultCode() + " , resultMsg: " + talkRequestData.getResultMsg() );

				// Server room id, send time and conversation sequence are read from the result;
				// send time is converted to milliseconds.
				long serverRoomId = Utils.getLong(talkRequestData
						.getResultData().getRoomId());
				long sendTime = DateUtils.getTimeMillisecond(talkRequestData.getResultData()
						.getSendtime());
				long serverTalkId = Utils.getLong(talkRequestData
						.getResultData().getConversationSeq());

				TalkData talkData = mSendTalkRequestDataList
						.get(requestSequence);
				talkData.setSendTime(sendTime);
				// Confirm time equals send time, which marks your own talk as already read.
				talkData.setConfirmTime(sendTime);
				talkData.setServerTalkId(serverTalkId);

				// First send in a new chat. The room is created and inserted while the DB is
				// locked, and unlock and close run in finally even if the insert throws.
				if (room == null) {
					RoomData roomData = createRoom(params, false);
					roomData.setServerRoomId(serverRoomId);
					RoomData.setLastTalkInfo(roomData, talkData);
					try {

						DBMgr.getInstance().openDatabase(1);
						DBMgr.getInstance().setDBLock();

						long roomId = DBMgr.getInstance().addRoomData(roomData);
						Logger.d(TAG, "insertRoom roomId: " + roomId);
						roomData.setId(roomId);
						room = roomData;
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						DBMgr.getInstance().setDBUnLock();
						DBMgr.getInstance().closeDatabase();
					}

				} else {
					// A room with server id 0 was created offline by saveSentTalk. It now gets the
					// server id, loses its error flag and takes this talk as its last talk.
					if( room.getServerRoomId() == 0 ) {

						room.setServerRoomId(serverRoomId);
						room.setSendError(false);

						RoomData.setLastTalkInfo(room, talkData);
						int result = DBMgr.getInstance().updateRoomData(room);
						Logger.d(TAG, "updateRoomData result: " + result);
					}
				}

				talkData.setRoomId(room.getId());

				// A fresh talk is inserted. A talk that earlier failed and was saved already is
				// updated and loses its error flag, so it isn't stored twice.
				if( !talkData.isSendError() ) {
					DBMgr.getInstance().addTalkData(talkData);
				} else {
					talkData.setSendError(false);
					DBMgr.getInstance().updateTalkData(talkData);
				}

				selectedEmoticonView.setLastSendTalkData(null);
				selectedEmoticonView.updateLastSendTalkUnconfirmTxt(talkData);
				sendTalkPushBroadcast(room, talkData);

				if (talkData != null) {
					// With the "last_emoticon" style the profile's default follows what was just
					// sent, so the new default is read back here.
					if (mProfile.getDefaultEmoticonStyle().equals(
							"last_emoticon")) {
						defaultEmoticonData = mProfile.getDefaultEmoticonData();
					}
				}

				// In self-chat, the service is asked through its "action_show_emoticon_msg_view"
				// action to show the talk as a received floating message. A Floating-typed copy of
				// the talk is passed with the room.
				if( isTalkWithMe() ) {
					talkData.setTalkWithMe(true);
					Intent intent = new Intent(mContext, HeyUpService.class);
					intent.setAction("action_show_emoticon_msg_view");
					intent.putExtra("emoticon_frame_data", TalkData.copy(talkData, TalkData.Type.Floating));
					intent.putExtra("room_data", room);
					mContext.startService(intent);
				}

			} else if (responseData instanceof RoomInfoRequestData) {
				Logger.d(TAG, "Successed getting room info.");

				RoomInfoRequestData roomInfoRequestData = (RoomInfoRequestData) responseData;
				// Builds a room from the server data. If a room with the same server id is stored
				// already it is reused and its members merged; otherwise the room is inserted. The
				// view then adopts it and refreshes badge and notify state.
				if( roomInfoRequestData.getResultData() != null ) {
					ServerRoomData severRoomData = roomInfoRequestData.getResultData().getServerRoomData();
					RoomData roomData = RoomData.createRoomData(severRoomData, mProfile.getMemberId());

					DBMgr.getInstance().openDatabase(1);
					DBMgr.getInstance().setDBLock();

					try{

						RoomData savedRoomData = DBMgr.getInstance().getRoomDataWhereServerRoomId(mProfile.getMemberId(), roomData.getServerRoomId());
						long roomId = 0;
						if (savedRoomData == null) {
							roomId = DBMgr.getInstance().addRoomData(roomData);
						} else {
							roomId = savedRoomData.getId();

							updateRoomMembers(savedRoomData, severRoomData);
						}

						talkData.setRoomId(roomId);
						roomData.setId(roomId);

						room = roomData;

						updateRoomBadgeAndConfirm();
						updateNotifyState();

					} catch(Exception e) {

						e.printStackTrace();
					} finally {

						DBMgr.getInstance().setDBUnLock();
						DBMgr.getInstance().closeDatabase();
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {

			// Runs for every reply, including failed parsing, so one event report is sent per
			// response.
			sendEventReport("대화", "퀵대화" + "_" + "대화발송");
		}
	}

	/**
	 * Merges the server member list into a stored room. Your own entry and null entries are
	 * skipped, and members not yet in the room are forced to "add". Those marked "leave" are
	 * deleted and skipped; added ones are inserted as room members, and all kept ones are updated
	 * or added as member data in one batch. For example, one existing member, one new and one
	 * leaving gives one room-member insert and two member updates.
	 */
	private void updateRoomMembers(RoomData roomData, ServerRoomData serverRoomData) {
		ArrayList<Member> members = serverRoomData.getMemberList();
		if (Utils.isEmpty(members)) {
			return;
		}

		ArrayList<MemberData> memberDatas = new ArrayList<MemberData>();
		ArrayList<RoomMemberData> addRoomMembers = new ArrayList<RoomMemberData>();

		for (Member member : members) {
			if (member == null || member.getMemberId() == mProfile.getMemberId()) {
				continue;
			}

			String gubun = member.getGubun();
			Logger.d(TAG, "Room member id: " + member.getMemberId() + " , gubun: " + gubun);

			MemberData memberData = new MemberData(mProfile.getMemberId());
			memberData.setMember(member);

			RoomMemberData roomMemberData = roomData.getRoomMemberData(member.getMemberId());
			if (roomMemberData != null) {
				// Local-only fields are carried over from the stored member into the fresh server
				// copy, so the update doesn't lose them.
				MemberData.setPreiousLocalData(roomMemberData.getMemberData(), memberData);
			} else {
				// 방에 없던 멤버는 새로 추가한다.
				gubun = "add";
			}

			if (Utils.getString(gubun).equalsIgnoreCase("leave")) {
				DBMgr.getInstance().deleteMember(memberData, mProfile.getMemberId());
				continue;
			}

			if (Utils.getString(gubun).equalsIgnoreCase("add")) {
				RoomMemberData addRoomMember = new RoomMemberData();
				addRoomMember.setMemberData(memberData);
				addRoomMember.setRoomId(roomData.getId());
				addRoomMember.setUserId(mProfile.getMemberId());
				addRoomMembers.add(addRoomMember);
			}

			memberDatas.add(memberData);
		}

		if (!Utils.isEmpty(addRoomMembers)) {
			DBMgr.getInstance().addRoomMemberData(roomData.getId(), addRoomMembers, true);
		}

		boolean success = DBMgr.getInstance().updateOrAddMemberDatas(memberDatas, mProfile.getMemberId(), true);
		Logger.d(TAG, "Success room member add/update? " + success);
	}

	/**
	 * Opens the full room screen through SplashActivity, with the target class passed as
	 * "launch_activity_class". NEW_TASK is needed because mContext may not be an Activity. A room
	 * id is only added when it is above 0, and a member list only when it is not null.
	 */
	private void startRoomActivity( long roomId, ArrayList<RoomMemberData> roomMemberDatas) {
		Intent intent = new Intent(mContext, SplashActivity.class);
    	intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    	intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
    	intent.putExtra("launch_activity_class", EmoticonRoomActivity.class);
        intent.putExtra("index", 1);
        if( roomId > 0 )
        	intent.putExtra("room_id", roomId);

        if( roomMemberDatas != null ) {
	        intent.putExtra("room_member_data_list", roomMemberDatas);
        }
        mContext.startActivity(intent);

        sendEventReport("대화방", "퀵대화" + "_"  + "대화방");
	}

	/**
	 * Network error; handled the same way as every other failure callback.
	 */
	@Override
	public <T extends Object> void onErrorResponse(int requestSequence,
			T responseData) {
		Logger.e(TAG, "kht onErrorResponse() error: " + responseData);

		final BaseRequestData requestData = mRequestDatas.get(requestSequence);
		handleRequestError(requestSequence, requestData);
	}

	@Override
	public void onParameterError(int requestSequence, String msg) {
		Logger.e(TAG, "kht onParameterError() error: " + msg);

		final BaseRequestData requestData = mRequestDatas.get(requestSequence);
		handleRequestError(requestSequence, requestData);
	}

	@Override
	public void onResultError(int requestSequence, String msg) {
		Logger.e(TAG, "kht onResultError() error: " + msg);

		final BaseRequestData requestData = mRequestDatas.get(requestSequence);
		handleRequestError(requestSequence, requestData);
	}

	@Override
	public void onServerError(int requestSequence, String msg) {
		Logger.e(TAG, "kht onServerError() error: " + msg);

		final BaseRequestData requestData = mRequestDatas.get(requestSequence);
		handleRequestError(requestSequence, requestData);
	}

	/**
	 * The base class also receives the invalid-session notice after the local failure handling has
	 * run.
	 */
	@Override
	public void onInvalidSesstion(int requestSequence, String msg) {
		Logger.e(TAG, "kht onInvalidSesstion() error: " + msg);

		final BaseRequestData requestData = mRequestDatas.get(requestSequence);
		handleRequestError(requestSequence, requestData);
		super.onInvalidSesstion(requestSequence, msg);
	}

	/**
	 * Builds the sendTalk request from the profile's credentials, the talk's emoticon fields, the
	 * room and one receiver per member. It returns the request sequence. When there is no network
	 * it saves the talk locally as failed and returns -1, and any exception also gives -1.
	 */
	private int sendTalkRequest(TalkData tempTalkData) {
		try {

			String auth = AppDataManager.getInstance().getProfile().getAuth();
			String email = AppDataManager.getInstance().getProfile().getEmail();
			String myMemberId = String.valueOf(AppDataManager.getInstance()
					.getProfile().getMemberId());
			String roomId = getServerRoomId();

			String msg = Utils.getString(tempTalkData.getMsg());
			int imageType = tempTalkData.getImageType();
			long imageIdx = tempTalkData.getImageIdx();
			String imageUrl = tempTalkData.getImageUrl();
			String brandId = String.valueOf(tempTalkData.getServerBrandId());
			String emoticonId = String.valueOf(tempTalkData
					.getServerEmoticonId());
			String emoticonFrameName = tempTalkData.getFrameName();
			int frameCount = tempTalkData.getFrameCount();

			Logger.d(TAG, "================================");
			Logger.d(TAG, "email: " + email);
			Logger.d(TAG, "imageType: " + imageType);
			Logger.d(TAG, "imageIdx: " + imageIdx);
			Logger.d(TAG, "imageUrl: " + imageUrl);
			Logger.d(TAG, "msg: " + msg);
			Logger.d(TAG, "brandId: " + brandId);
			Logger.d(TAG, "emoticonId: " + emoticonId);
			Logger.d(TAG, "emoticonFrameNAme: " + emoticonFrameName);
			Logger.d(TAG, "frameCount: " + frameCount);
			Logger.d(TAG, "memberId: " + myMemberId);
			Logger.d(TAG, "server roomId: " + roomId);
			Logger.d(TAG, "================================");

			TalkRequestData talkRequestData = new TalkRequestData();
			talkRequestData.setMethod("sendTalk");
			talkRequestData.setAuth(auth);
			talkRequestData.setEmail(email);
			talkRequestData.setMemberId(String.valueOf(myMemberId));

			Params params = new Params();


			params.setImageType(imageType);

			// Image index and URL are only sent for image type 1. Other types carry just the
			// brand, emoticon and frame fields.
			if (imageType == 1) {
				params.setImageIdx(imageIdx);
				params.setImageUrl(imageUrl);
			}

			params.setBrandId(brandId);
			params.setEmoticonId(emoticonId);
			params.setEmoticonFrameName(emoticonFrameName);
			params.setFrameCount(frameCount);
			params.setMsg(msg == null ? "" : msg);
			params.setRoomId(roomId);
			params.setIsGroup(getIsGroup());

			Iterator<RoomMemberData> iterator = roomMemberList.iterator();
			while (iterator.hasNext()) {
				RoomMemberData roomMemberData = iterator.next();

				Receiver receiver = new Receiver(String.valueOf(roomMemberData.getMemberId()));
				params.addReceiver(receiver);
			}

			talkRequestData.setParams(params);

			// Offline check comes after the params are built, because saveSentTalk needs the
			// params to create the room and talk.
			if (!Utils.isEnableNetwork(mContext)) {
				saveSentTalk(tempTalkData, params);
				return -1;
			}

			int requestSequence = requestData(talkRequestData, false);
			Logger.d(TAG, "requestSequence: " + requestSequence);
			return requestSequence;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return -1;
	}

	/**
	 * Group flag as the string the server request uses: "1" for group, otherwise "0". Without a
	 * room, more than one member counts as a group.
	 */
	private String getIsGroup() {
		if( room != null ) {
			return room.isGroup() ? "1" : "0";
		} else {
			try {
				return roomMemberList.size() > 1 ? "1" : "0";
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return "0";
	}

	/**
	 * Stores a talk that could not be sent. When the talk is flagged as failed already it is
	 * skipped, so a retry doesn't add a second copy. A missing room is created with server id 0,
	 * which onResponse later completes. The new local id is copied onto the passed talk and the
	 * stored copy is broadcast.
	 */
	private void saveSentTalk(TalkData talkData, Params params) {
		if (!talkData.isSendError()) {

			if (room == null) {

				RoomData roomData = createRoom(params, true);
				roomData.setServerRoomId(0);
				long roomId = DBMgr.getInstance().addRoomData(roomData);
				roomData.setId(roomId);

				room = roomData;
			}

			TalkData localTalkData = createTalkData(params, room.getId(), 0, true);

			long talkId = DBMgr.getInstance().addTalkData(localTalkData);
			talkData.setId(talkId);
			sendTalkPushBroadcast(room, localTalkData);
		}
	}

	/**
	 * "0" is sent as the server room id when no local room exists.
	 */
	private String getServerRoomId() {
		if (room == null)
			return "0";
		else
			return String.valueOf(room.getServerRoomId());
	}

	/**
	 * Leaves message mode: hides the keyboard, sets the pane height, shows the selected or default
	 * emoticon and opens the emoticon pane. Calling it while already in emoticon mode only logs.
	 */
	private void switchToEmoticonSelectMode() {

		if (inputMode == EmoticonInputMode.EmoticonSelectMode) {
			Logger.e(TAG, "Aleady emoticon select mode~");
		} else {
			inputMode = EmoticonInputMode.EmoticonSelectMode;

			hideKeypad();
			// A height of 1 is replaced by the minimum, and the layout change is applied 30 ms
			// later rather than at once.
			if (keypadHeight == 1) {
				keypadHeight = getKeypadMinHeight();

				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {

					@Override
					public void run() {

						updateEmoticonSelectHeight();
					}
				}, 30);
			}

			// With nothing composed, the default emoticon is shown so the pane indicator has
			// something to point at.
			if (selectedEmoticonView.getSendTalkData() == null) {
				selectedEmoticonView.setSelectedEmoticonData(defaultEmoticonData);
			}

			emoticonSelectView.setSelectEmoticonInticator(selectedEmoticonView.getSelectedEmoticonData());
			setSelectEmoticonMode(true);

			selectedEmoticonView.updateSelectedEmoticonLayout();
			inputMode = EmoticonInputMode.EmoticonSelectMode;
			updateInputModeIcons();
		}
	}

	/**
	 * Tells the rest of the app, through the "action_send_talk_push_msg" broadcast, that a talk
	 * was sent or stored, with the room and talk as extras.
	 */
	private void sendTalkPushBroadcast(RoomData roomData, TalkData talkData) {
		Intent intent = new Intent("action_send_talk_push_msg");
		intent.putExtra("room_data", roomData);
		intent.putExtra("emoticon_frame_data", talkData);
		mContext.sendBroadcast(intent);
	}

	/**
	 * Builds, without storing, a floating room owned by the current profile with notify on and the
	 * current member list. The group flag comes from the request's "1" or "0". A room for a failed
	 * send gets the current time as last-talk time.
	 */
	private RoomData createRoom(Params params, boolean sendError) {
		Logger.d(TAG, "insertRoom()");
		RoomData roomData = new RoomData();

		roomData.setCreatorId(mProfile.getMemberId());
		roomData.setName("");
		roomData.setNotify(true);
		roomData.setFloating( true);
		roomData.setSendError(sendError);
		roomData.setUserId(mProfile.getMemberId());

		roomData.setRoomMemberList(roomMemberList);

		roomData.setGroup(params.getIsGroup().equals("1"));
		roomData.setRandomColor(HeyUpUtil.getInstance().getRandomColor());

		if( sendError ) {
			roomData.setLastTalkTime(Calendar.getInstance().getTimeInMillis());
		}

		return roomData;
	}

	/**
	 * Builds the local copy of a sent talk from the request params. Unconfirm count is the member
	 * count unless this is self-chat or the Heyman one-to-one, so a group of 3 other members gives
	 * 3. Send and confirm time are both set to now, and the later assignment overrides the earlier
	 * confirm time.
	 */
	private TalkData createTalkData(Params params, long roomId, long serverTalkId, boolean sendError) {

		Logger.d(TAG, "serverTalkId: " + serverTalkId);

		TalkData talkData = new TalkData();

		talkData.setServerBrandId(Utils.getLong(params.getBrandId()));
		talkData.setServerEmoticonId(Utils.getLong(params.getEmoticonId()));
		talkData.setFrameName(params.getEmoticonFrameName());
		talkData.setFrameCount(params.getFrameCount() );
		talkData.setMsg(params.getMsg());
		talkData.setSenderMemberId(mProfile.getMemberId());
		talkData.setSenderNickname(mProfile.getNickname());
		talkData.setSenderProfilePath("");
		talkData.setSenderRandomColor(mProfile.getRandomColor());

		talkData.setConfirmTime(Calendar.getInstance().getTimeInMillis());

		if( !isOneToOneWithHeyman && !isTalkWithMe() ) {
			talkData.setUnconfirmCount(roomMemberList.size());
		} else {
			talkData.setUnconfirmCount(0);
		}

		talkData.setSendError(sendError);
		talkData.setServerTalkId(serverTalkId);
		talkData.setRoomId(roomId);
		talkData.setUserId(mProfile.getMemberId());

		long currentTime = Calendar.getInstance().getTimeInMillis();

		talkData.setSendTime(currentTime);
		talkData.setConfirmTime(currentTime);

		return talkData;
	}

	/**
	 * Returns false when there is no room, even when the only member is the sender.
	 */
	public boolean isOneToOneRoom() {
		if( room != null ) {
			return !room.isGroup();
		}

		return false;
	}

	/**
	 * Applies keypadHeight to the emoticon pane. -1 returns without changes. A 1 becomes the
	 * minimum in emoticon mode, and any value other than 1 is raised to at least the minimum; a
	 * stored 300 with a minimum of 600 gives 600. In message mode a 1 stays 1 and is applied as
	 * is.
	 */
	private void updateEmoticonSelectHeight() {
		if (keypadHeight == -1) {
			return;
		} else if (keypadHeight == 1) {
			if (inputMode == EmoticonInputMode.EmoticonSelectMode) {
				keypadHeight = getKeypadMinHeight();
			}
		}

		if (keypadHeight != 1) {
			int minHeight = getKeypadMinHeight();

			if (keypadHeight < minHeight) {
				keypadHeight = minHeight;
			}
		}

		ViewGroup.LayoutParams params = emoticonSelectView.getLayoutParams();
		params.height = keypadHeight;
		emoticonSelectView.setLayoutParams(params);
	}

	/**
	 * API 29 and later use a separate minimum height resource.
	 */
	private int getKeypadMinHeight() {

		if (OSVersion.isAfterQ()) {
			return getResources().getDimensionPixelSize(R.dimen.emoticon_select_min_height_for_api_29);
		}

		return getResources().getDimensionPixelSize(
				R.dimen.emoticon_select_min_height);
	}

	/**
	 * Sets both toggle icons: the active mode's icon is "select" and the other "off". The None
	 * mode shows both in the normal state.
	 */
	private void updateInputModeIcons() {

		switch (inputMode) {
		case EmoticonSelectMode:
			emoticonSelectBtn.setImageResource(R.drawable.talk_1_emo_select);
			msgWriteBtn.setImageResource(R.drawable.talk_2_txt_off);
			break;
		case MsgInputMode:
			emoticonSelectBtn.setImageResource(R.drawable.talk_1_emo_off);
			msgWriteBtn.setImageResource(R.drawable.talk_2_txt_select);
			break;
		case None: {
			emoticonSelectBtn.setImageResource(R.drawable.talk_1_emo_nor);
			msgWriteBtn.setImageResource(R.drawable.talk_2_txt_nor);
		}
			break;
		}
	}

	/**
	 * A group shows its image with a count label of memberCount + 1, which includes you. A
	 * one-to-one room with an image path shows that image. Everything else falls back to the first
	 * member's photo, nickname and colour.
	 */
	private void updateProfileImage() {
		if( room != null ) {

			if( room.isGroup() ) {
				profileImg.updateProfile(room.getImagePath(), String.valueOf(room.getMemberCount() + 1), room.getRandomColor());
				return;
			} else {
				if (!TextUtils.isEmpty(room.getImagePath())) {
					profileImg.updateProfile(room.getImagePath(), null, null);
					return;
				}
			}
		}

		RoomMemberData roomMemberData = roomMemberList.get(0);
		profileImg.updateProfile(roomMemberData.getProfilePath(), roomMemberData.getNickname(), roomMemberData.getRandomColor());
	}

	private void updateTitle() {
		nameTxt.setText(getRoomTitle(true));
	}

	/**
	 * Without a room, self-chat means the only member is your own member id; an empty list gives
	 * false.
	 */
	private boolean isTalkWithMe() {
		if( this.room == null ) {
			if( Utils.isEmpty(roomMemberList) ) {
				return false;
			}

			RoomMemberData memberData = roomMemberList.get(0);
			return memberData.getMemberData().getMemberId() == mProfile.getMemberId();
		} else {
			return room.isTalkWithMe();
		}
	}

	/**
	 * Header title. Without a room, one member gives that member's nickname. More gives the
	 * default group title, with a count of size + 1 when asked: 2 other members show 3. A stored
	 * one-to-one room drops your own entry before taking the first nickname, and a stored group
	 * uses its name or the default title.
	 */
	private String getRoomTitle(boolean includeMemberCount) {
		if (room == null) {

			if(roomMemberList.size()<=1) {
				return roomMemberList.get(0).getNickname();
			}

			String groupSuffix = mContext.getString(R.string.group_room_default_title_txt);
			if(!includeMemberCount)
				return groupSuffix;

			groupSuffix += " (" + mContext.getString(R.string.member_count_txt, roomMemberList.size()+1)  +")";

			return groupSuffix;
		} else {

			if( !room.isGroup() ) {

				ArrayList<RoomMemberData> memberList;

				if (room.isTalkWithMe()) {
					memberList = roomMemberList;
				} else {
					memberList = (ArrayList<RoomMemberData>) roomMemberList.clone();
					// Removal relies on RoomMemberData equality with a temporary entry built from
					// your member id.
					memberList.remove(RoomMemberData.createTempData(mProfile.getMemberId()));
				}

				return memberList.get(0).getNickname();
			} else {
				String title  = TextUtils.isEmpty(room.getName())?mContext.getString(R.string.group_room_default_title_txt): room.getName();
				if(!includeMemberCount)
					return title;

				title += " (" + mContext.getString(R.string.member_count_txt, roomMemberList.size()+1)  +")";

				return title;
			}

		}
	}

	/**
	 * Group rooms, including a room-less list with more than one member, give all member
	 * nicknames. Otherwise it returns the first member's feel message, and null if a lookup
	 * throws.
	 */
	private String getTitleDescription() {
		try {
			if (room == null) {

				if (roomMemberList.size() > 1) {
					String memmberNickNames = HeyUpUtil
							.getInstance()
							.getAllMemberNickNames(mContext, roomMemberList);

					return memmberNickNames.toString();
				} else {
					RoomMemberData memberData = roomMemberList.get(0);
					return memberData.getMyFeelMsg();
				}
			} else {

				if (room.isGroup()) {
					String memmberNickNames = HeyUpUtil
							.getInstance()
							.getAllMemberNickNames(mContext, roomMemberList);

					return memmberNickNames.toString();
				} else {
					RoomMemberData memberData = roomMemberList.get(0);
					return memberData.getMyFeelMsg();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * Replaces the profile and rereads the default emoticon. A composed talk already on screen is
	 * left unchanged.
	 */
	public void updateProfile(Profile profile) {
		Logger.d(TAG, "updateProfile()");
		this.mProfile = profile;
		defaultEmoticonData = mProfile.getDefaultEmoticonData();
	}

	/**
	 * Applies room-member adds or deletes that belong to the current room, matched by local room
	 * id, and pushes a clone back into the room. On delete every delivered member, not only this
	 * room's, is cached in memberDataList for later nickname lookups. Title, image and warning
	 * text are then redrawn. It does nothing without a room or with an empty list.
	 */
	public void updateRoomMemberData(NotifyType notifyType, ArrayList<RoomMemberData> roomMemberDatas) {
		Logger.d(TAG, "updateRoomMemberData()");
		if (Utils.isEmpty(roomMemberDatas)) {
			return;
		}

		if( room == null )
			return;

		Logger.d(TAG, "type: " + notifyType + " , updateRoomMemberData() size: " + roomMemberDatas.size());
		ArrayList<RoomMemberData> srcRoomMembers = new ArrayList<RoomMemberData>();

		Iterator<RoomMemberData> iterator = roomMemberDatas.iterator();
		while (iterator.hasNext()) {
			RoomMemberData data = iterator.next();
			long roomId = data.getRoomId();
			if (roomId == room.getId()) {
				srcRoomMembers.add(data);
			}
		}

		if (notifyType == NotifyType.Add) {
			roomMemberList.addAll(srcRoomMembers);
			if (room != null) {
				room.setRoomMemberList((ArrayList<RoomMemberData>) roomMemberList.clone());
			}
		} else if (notifyType == NotifyType.Delete) {
			roomMemberList.removeAll(srcRoomMembers);
			if (room != null) {
				room.setRoomMemberList((ArrayList<RoomMemberData>) roomMemberList.clone());
			}

			iterator = roomMemberDatas.iterator();
			while (iterator.hasNext()) {
				RoomMemberData data = iterator.next();
				memberDataList.add(data.getMemberData());
			}
		}

		updateTitle();
		updateProfileImage();
		updateNoFriendInfo();
	}

	/**
	 * Shows a warning when members are spam or not friends. In a group each combination picks its
	 * own text. In a one-to-one chat a spam member closes this overlay and removes that room's
	 * floating emoticon instead, so nothing below runs.
	 */
	private void updateNoFriendInfo() {

		boolean hasNoFriend = HeyUpUtil.getInstance().hasNoFriendMember(roomMemberList);
		boolean hasSpam = HeyUpUtil.getInstance().hasSpamMember(roomMemberList);

		boolean isGroup = isGroup();
		boolean showInfoTxt;

		if( isGroup ) {

			if( hasNoFriend && hasSpam) {
				infoTxt.setText(R.string.header_info_spam_friend_and_not_registered_group_txt);
				showInfoTxt = true;
			} else if( hasNoFriend ) {
				infoTxt.setText(R.string.header_info_not_registered_group_friend_txt);
				showInfoTxt = true;
			} else if( hasSpam ) {
				infoTxt.setText(R.string.header_info_spam_friend_group_txt);
				showInfoTxt = true;
			} else {
				showInfoTxt = false;
			}
		} else {

			if( hasSpam ) {
				mHeyUpService.removeView(this);

				RoomMemberData roomMemberData = roomMemberList.get(0);
				TalkData talkData = new TalkData();
				talkData.setRoomId(roomMemberData.getRoomId());
				talkData.setType(TalkData.Type.Floating);
				mHeyUpService.removeEmoticon(talkData);
				return;
			} else if( hasNoFriend ) {
				infoTxt.setText(R.string.header_info_not_registered_friend_txt);
				showInfoTxt = true;
			} else {
				showInfoTxt = false;
			}
		}

		infoTxt.setVisibility( showInfoTxt ? View.VISIBLE : View.GONE );
	}

	/**
	 * Focus on the text field switches the icons to message mode; losing focus changes nothing.
	 */
	@Override
	public void onInputEditTextFocusChange(boolean hasFocus) {
		if (hasFocus) {
			inputMode = EmoticonInputMode.MsgInputMode;
			updateInputModeIcons();
		}
	}

	/**
	 * Colour and enabled state are changed together, so a disabled-looking button also ignores
	 * clicks.
	 */
	private void setSendBtnEnable(boolean enable) {
		int color;
		if (enable)
			color = R.color.send_txt_enable_color;
		else
			color = R.color.send_txt_disable_color;

		sendBtnTxt.setTextColor(getResources().getColor(color));
		sendBtnTxt.setEnabled(enable);
	}

	/**
	 * Sends one talk. The sequence is stored before it is checked. A sequence of 0 or less, which
	 * includes the offline -1, puts the view in error mode and back to emoticon mode; otherwise
	 * the send animation starts.
	 */
	private void sendTalk(TalkData talkData) {
		Logger.d(TAG, "kht sendTalk()");
		int requestSequence = sendTalkRequest(talkData);
		mSendTalkRequestDataList.put(requestSequence, talkData);
		if (requestSequence <= 0) {
			Logger.e(TAG, "Request failed~");
			selectedEmoticonView.setErrorMode(true);
			switchToEmoticonSelectMode();
			return;
		}

		selectedEmoticonView.startSendTalkAnimation(getSendTalkAnimation(requestSequence == -1,
				talkData));
	}

	/**
	 * Builds the send animation. On start it marks the animation running, remembers the selected
	 * emoticon and clears the composed talk. On end, when online, it follows the profile's
	 * after-send mode. "emoticon" hides the finished talk, "message" restores the emoticon and
	 * reopens text input, "keep" keeps the current or remembered emoticon, and any other value
	 * only hides the sent talk. When offline it restores the talk so the user can resend.
	 */
	private Animation getSendTalkAnimation(final boolean offline,
			final TalkData newTalkData) {

		Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.emoticon_msg_send);

		animation.setAnimationListener(new AnimationListenerStub() {

			private BaseData savedEmoticon;

			@Override
			public void onAnimationStart(Animation animation) {
				super.onAnimationStart(animation);
				Logger.e(TAG, "kht getSendTalkAnimation() onAnimationStart() ");

				sendAnimationRunning = true;

				// Captured before the composed talk is cleared, because the end handler needs it
				// to restore the selection.
				savedEmoticon = selectedEmoticonView.getSelectedEmoticonData();
				selectedEmoticonView.setSendTalkData(null);
				selectedEmoticonView.setLastSendTalkData(null);
				selectedEmoticonView.updateLastSendTalkUnconfirmTxt(newTalkData);
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				super.onAnimationEnd(animation);
				Logger.e(TAG, "kht getSendTalkAnimation() onAnimationEnd() ");

				if (!offline) {

					selectedEmoticonView.initInputMsg();

					String afterSendMode = mProfile.getInputModeAfterSendTalk();

					// sendAnimationRunning is cleared here at once. In the "message" and "keep"
					// branches it is cleared around the follow-up animation instead.
					if (afterSendMode.equals("emoticon")) {
						sendAnimationRunning = false;

						if (selectedEmoticonView.getSendTalkData() == null) {
							selectedEmoticonView.showSendTalk(false);
							emoticonSelectView.hideSelectedEmoticonImg();
						}

					} else if (afterSendMode.equals("message")) {

						selectedEmoticonView.setSelectedEmoticonData(savedEmoticon);
						selectedEmoticonView.updateSelectedEmoticonLayoutAndStartAnimationPreviousTalk( new AnimationListenerStub() {
					        @Override
					        public void onAnimationEnd(Animation anim)
					        {
					          super.onAnimationEnd(anim);
					          setSendBtnEnable(true);
					        }
					      });
						// Cleared before switchToMsgInputMode, which returns early while the flag
						// is set.
						sendAnimationRunning = false;
						switchToMsgInputMode();
						emoticonSelectView.setSelectEmoticonInticator(savedEmoticon);

					} else if (afterSendMode.equals("keep")) {

						BaseData savedMsgEmoticon = selectedEmoticonView
								.getSelectedEmoticonData();
						if (savedMsgEmoticon == null) {
							selectedEmoticonView
									.setSelectedEmoticonData(savedEmoticon);
							emoticonSelectView
									.setSelectEmoticonInticator(savedEmoticon);
						} else {
							selectedEmoticonView
							.setSelectedEmoticonData(savedMsgEmoticon);
							emoticonSelectView
									.setSelectEmoticonInticator(savedMsgEmoticon);
						}
						selectedEmoticonView.updateSelectedEmoticonLayoutAndStartAnimationPreviousTalk( new AnimationListenerStub() {
					        @Override
					        public void onAnimationEnd(Animation anim)
					        {
					          super.onAnimationEnd(anim);
					          setSendBtnEnable(true);
					          // In "keep" mode sends stay blocked until the previous-talk
					          // animation ends.
					          sendAnimationRunning = false;
					        }
					      });

						if (inputMode == EmoticonInputMode.EmoticonSelectMode
								&& !selectedEmoticonView.hasMessage()) {
							selectedEmoticonView.showInputEtTxt(false);
						}
					} else {
						if (selectedEmoticonView.getSendTalkData() == null) {
							selectedEmoticonView.showSendTalk(false);
						}
					}
				} else {
					// 전송된 메세지와 전송에 실패한 에모티콘
					selectedEmoticonView.setSelectedEmoticonData(savedEmoticon);
					selectedEmoticonView.setSendTalkData(newTalkData);
					selectedEmoticonView.updateSelectedEmoticonLayout();

					if (inputMode == EmoticonInputMode.EmoticonSelectMode
							&& !selectedEmoticonView.hasMessage()) {
						selectedEmoticonView.showInputEtTxt(false);
					}

					emoticonSelectView.setSelectEmoticonInticator(savedEmoticon);
					setSendBtnEnable(true);

				}

				// Final check for every branch: an empty composition never leaves the send area
				// showing.
				if (selectedEmoticonView.getSendTalkData() == null) {
					selectedEmoticonView.showSendTalk(false);
				}
			}
		});

		return animation;
	}

	/**
	 * Enters message mode, unless it is already active or a send animation is running. The keypad
	 * height is reloaded from the preference, because KeypadHeightListener may have stored a
	 * measured value since. Then the selected or default emoticon is shown and text input enabled.
	 */
	private void switchToMsgInputMode() {
		Logger.d(TAG, "kht msgWriteBtnProcess() mIsRunningSendTalkAnim: "
				+ sendAnimationRunning);

		if (inputMode == EmoticonInputMode.MsgInputMode) {

			Logger.e(TAG, "Aleady msg input mode~");
		} else {

			if (sendAnimationRunning) {
				Logger.e(TAG, "Aleady msg input mode~");
				return;
			}

			inputMode = EmoticonInputMode.MsgInputMode;
			keypadHeight = SharedpreferenceUtils.getInstance().getIntValue( "keypad_height_of_emoticon_select");
			updateEmoticonSelectHeight();

			if (selectedEmoticonView.getSendTalkData() == null) {
				selectedEmoticonView.setSelectedEmoticonData(defaultEmoticonData);
			}

			selectedEmoticonView.updateSelectedEmoticonLayout();

			emoticonSelectView.setSelectEmoticonInticator(selectedEmoticonView.getSelectedEmoticonData());

			enableMsgInput();

			inputMode = EmoticonInputMode.MsgInputMode;
			updateInputModeIcons();
		}
	}

	/**
	 * Opens text input in the selected view and enables send.
	 */
	private void enableMsgInput() {
		Logger.d(TAG, "setInputMode() ");
		selectedEmoticonView.setInputMode(true);
		setSendBtnEnable(true);
	}

	/**
	 * Sends the composed talk unless an animation is running. Send is disabled first so a double
	 * tap can't start a second send. The sender nickname and unconfirm count are set just before
	 * sending; in "emoticon" after-send mode the keyboard closes and the pane returns to emoticon
	 * mode at once.
	 */
	private void onSendButtonClick() {
		Logger.e(TAG, "kht sendBtnClickProcess() mIsRunningSendTalkAnim: "
				+ sendAnimationRunning);
		if (sendAnimationRunning) {
			return;
		}

		setSendBtnEnable(false);
		TalkData sendTalkData = selectedEmoticonView.getSendTalkData();

		sendTalkData.setSenderNickname(mProfile.getNickname());

		if( !isOneToOneWithHeyman && !isTalkWithMe() ) {
			sendTalkData.setUnconfirmCount(roomMemberList.size());
		} else {
			sendTalkData.setUnconfirmCount(0);
		}

		sendTalk(sendTalkData);

		if (mProfile.getInputModeAfterSendTalk().equals(
				"emoticon")) {
			selectedEmoticonView.hideKeypad();
			if (inputMode == EmoticonInputMode.MsgInputMode) {
				if (!emoticonSelectView.isShown())
					emoticonSelectView.setVisibility(View.VISIBLE);

				inputMode = EmoticonInputMode.EmoticonSelectMode;
				updateInputModeIcons();
			}
		}
	}

	/**
	 * Uses -1 as the room id when there is no room.
	 */
	private void loadLastTalk() {

		long roomId = -1;
		if (room != null) {
			roomId = room.getId();
		}

		new LastTalkLoader().execute(roomId);
	}

	/**
	 * Reads the room's most recent talk off the UI thread and shows it in onPostExecute on the UI
	 * thread. The group flag is copied from the current room onto the loaded talk.
	 */
	class LastTalkLoader extends AsyncTask<Long, Void, TalkData> {

		@Override
		protected TalkData doInBackground(Long... params) {
			long roomId = params[0];
			Logger.d(TAG, "GetTalkDataAsync doInBackground()");
			TalkData talkData = DBMgr.getInstance().getDBConnector()
					.getTalkDBConnector()
					.getRecentItem(roomId, mProfile.getMemberId(), -1);
			if (talkData != null) {
				talkData.setGroup(room.isGroup());
			}
			return talkData;
		}

		@Override
		protected void onPostExecute(TalkData talkData) {
			super.onPostExecute(talkData);

			showLastTalkInfo(talkData);
		}

	}

	/**
	 * Header subtitle. It shows an empty-text string when there is no talk; groups prefix the
	 * sender nickname to the send time, and one-to-one chats show only the time.
	 */
	private void showLastTalkInfo(TalkData talkData) {

		if (talkData == null) {
			lastTalkTxt
					.setText(R.string.emoticon_send_veiw_last_talk_empty_txt);
		} else {

			if( isGroup() ) {
				lastTalkTxt
					.setText(String.format("%s %s", talkData.getSenderNickname()  , DateUtils
								.getCurrentTimeStdToString(mContext,
										talkData.getSendTime())));
			} else {
				lastTalkTxt
					.setText( DateUtils
							.getCurrentTimeStdToString(mContext,
									talkData.getSendTime()));
			}

		}
	}

	/**
	 * A tap on the last talk closes the keyboard and opens the profile or group detail, like the
	 * title area.
	 */
	@Override
	public void onClickLastTalk(TalkData talkData) {
		Logger.d(TAG, "onClickLastTalk click~");
		hideKeypad();
		openRoomProfile();
	}

	@Override
	public void onClickInputEditText() {
		inputMode = EmoticonInputMode.MsgInputMode;
		updateInputModeIcons();
	}

	@Override
	public void onLongClickEmoticon(int groupPosition, int position,
			EmoticonFrameData emoticonFrameData) {
		mHeyUpService.addEmoticonSelectDialogView(emoticonFrameData);
	}

	/**
	 * Store pages open in the full app, so all floating views are removed after the activity
	 * start.
	 */
	@Override
	public void onClickHome(EmoticonFrameData emoticonFrameData) {
		openBrandHome( emoticonFrameData.getServerBrandId() );
		mHeyUpService.removeAllView();
	}

	@Override
	public void onClickDownload(EmoticonData emoticonData) {
		Logger.d(TAG, String.format("onClickDownload() serverBrandId: %d, serverEmoticonId: %d", emoticonData.getServerBrandId(), emoticonData.getServerEmoticonId()));
		openEmoticonDetail(emoticonData.getServerEmoticonId());
		mHeyUpService.removeAllView();
	}

	@Override
	public void onClickMoreEmoticon() {
		startSplashActivity(StoreActivity.class);
		mHeyUpService.removeAllView();
	}

	@Override
	public void onClickEmoticonSetting() {
		Logger.d(TAG, "onClickEmoticonSetting()");
	}

	/**
	 * Opens the store brand page through SplashActivity with the server brand id.
	 */
	private void openBrandHome(long serverBrandId) {
		Intent intent = new Intent(mContext, SplashActivity.class);
    	intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    	intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
    	intent.putExtra("launch_activity_class", StoreBrandHomeActivity.class);
        intent.putExtra("server_brand_id", serverBrandId);
        mContext.startActivity(intent);
	}

	/**
	 * Opens any activity class through SplashActivity, with the same task flags as the other
	 * launches.
	 */
	private void startSplashActivity( Class launchActivityClass) {
		Intent intent = new Intent(mContext, SplashActivity.class);
    	intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    	intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
    	intent.putExtra("launch_activity_class", launchActivityClass);
        mContext.startActivity(intent);
	}

	/**
	 * Opens the store detail page for one server emoticon id through SplashActivity.
	 */
	private void openEmoticonDetail( long serverEmoticonId) {
		Intent intent = new Intent(mContext, SplashActivity.class);
    	intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    	intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
    	intent.putExtra("launch_activity_class", StoreEmoticonDetailActivity.class);
        intent.putExtra("server_emoticon_id", serverEmoticonId);
        mContext.startActivity(intent);
	}

	/**
	 * Has an effect only when hosted by an Activity; other contexts have no window to change.
	 */
	private void setSoftInputMode(int mode) {
		if (mContext instanceof Activity) {
			((Activity) mContext).getWindow().setSoftInputMode(mode);
		}
	}

	/**
	 * Called from outside this class: closes a composed talk first when one is shown, otherwise
	 * removes this overlay.
	 */
	public void cancelEmoticonInputModeOrFinish() {
		Logger.d(TAG, "cancelEmoticonInputModeOrFinish()");

		hideKeypad();
		if (selectedEmoticonView.isShowSendTalk()) {
			selectedEmoticonView.showSendTalk(false);
			emoticonSelectView.hideSelectedEmoticonImg();
			inputMode = EmoticonInputMode.EmoticonSelectMode;
			updateInputModeIcons();
		} else {
			mHeyUpService.removeView(this);
		}
	}

	/**
	 * selectedEmoticonView is null until initView assigns it, so the extra call is guarded.
	 */
	@Override
	public void hideKeypad() {
		super.hideKeypad();
		if (selectedEmoticonView != null)
			selectedEmoticonView.hideKeypad();
	}

	/**
	 * Compares the real keypad height measured by the base listener with the current one. On the
	 * first non-zero difference it adopts the value, stores it in the preference, resizes the pane
	 * and stops listening.
	 */
	class KeypadHeightListener extends MyGlobalLayoutListener {
		public KeypadHeightListener(Context context, ViewGroup contentView) {
			super(context, contentView);
		}

		@Override
		public void onGlobalLayout() {
			super.onGlobalLayout();
			if (mRealKeypadHeight != 0) {
				if (mRealKeypadHeight != keypadHeight) {
					Logger.d(TAG,
							"kht 실제 키패드높이와 적용된 크기가 다르다.");
					keypadHeight = mRealKeypadHeight;
					SharedpreferenceUtils.getInstance().setValue(
							"keypad_height_of_emoticon_select",
							mRealKeypadHeight);
					updateEmoticonSelectHeight();

					mainLayout.getViewTreeObserver()
							.removeOnGlobalLayoutListener(this);
				}
			}
		}
	}

	/**
	 * Subscribes to room, talk, member, profile, room-member, download and favorite-emoticon
	 * changes. unregisterDBListener removes the same set.
	 */
	@Override
	protected void registerDBListener() {
		super.registerDBListener();
		DBMgr.getInstance().registerRoomListener(this);
		DBMgr.getInstance().registerTalkListener(this);
		DBMgr.getInstance().registerMemberListener(this);
		DBMgr.getInstance().registerProfileListener(this);
		DBMgr.getInstance().registerRoomMemberListener(this);
		DBMgr.getInstance().registerDownloadListener(this);
		DBMgr.getInstance().getDBConnector().getFavoriteEmoticonDBConnector().addListener(this);
	}

	@Override
	protected void unregisterDBListener() {
		super.unregisterDBListener();
		DBMgr.getInstance().unregisterRoomListener(this);
		DBMgr.getInstance().unregisterTalkListener(this);
		DBMgr.getInstance().unregisterMemberListener(this);
		DBMgr.getInstance().unregisterProfileListener(this);
		DBMgr.getInstance().unregisterRoomMemberListener(this);
		DBMgr.getInstance().unregisterDownloadListener(this);
		DBMgr.getInstance().getDBConnector().getFavoriteEmoticonDBConnector().removeListener(this);
	}

	/**
	 * Listens for screen-off, received talks, members leaving and invites. From API 33 a receiver
	 * must declare whether it is exported; RECEIVER_NOT_EXPORTED limits it to broadcasts from this
	 * app.
	 */
	@Override
	protected void registerReceiver() {
		Logger.d(TAG, "registerReceiver()");
		pushReceiver = new PushReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_SCREEN_OFF);

		// 메세지 수신시..
		filter.addAction("action_receive_send_talk_push_msg");
		filter.addAction("action_receive_out_room_push_msg");
		filter.addAction("action_invite_talk_buddy");

		if (Build.VERSION.SDK_INT >= 33) {
			mContext.registerReceiver(pushReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			mContext.registerReceiver(pushReceiver, filter);
		}
	}

	/**
	 * Unregistering a receiver that is not registered throws, so the exception is printed and
	 * ignored.
	 */
	@Override
	protected void unregisterReceiver() {
		Logger.d(TAG, "unregisterReceiver()");
		try {
			mContext.unregisterReceiver(pushReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Handles app broadcasts for this overlay. A received talk for this chat vibrates the device
	 * for 50 ms, replaces the current talk and refreshes the header and confirm state. Leave and
	 * invite notices for this room show a toast unless you sent them.
	 */
	class PushReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			Logger.d(TAG, "onReceive action: " + action);

			try {
				if ("action_receive_send_talk_push_msg".equals(action)) {
					HeyUpUtil.getInstance().vibrator(mContext, 50);
					RoomData roomData = intent.getParcelableExtra("room_data");
					TalkData talkData = intent.getParcelableExtra("emoticon_frame_data");

					if( roomData != null ) {
						RoomData.setLastTalkInfo(roomData, talkData);
						Logger.d(TAG, "kht Room id of received msg: " + roomData.getId());
						Logger.d(TAG, "kht Talk id of received msg: " + talkData.getRoomId());
						// With a known room, talks are matched by local room id.
						if( room != null ) {

							if( talkData.getRoomId() == room.getId() ) {
								Logger.d(TAG, "This room received new msg.");
								room = roomData;
								EmoticonSendView.this.talkData = talkData;

								showLastTalkInfo(talkData);
								selectedEmoticonView.updateLastReceivedTalk(talkData, true);

								updateRoomBadgeAndConfirm();

							}
						} else {

							// Without a room, the incoming talk is matched by TalkData equality
							// with the talk this view was opened for. The room from the broadcast
							// is then adopted and becomes the foreground room.
							if( EmoticonSendView.this.talkData.equals(talkData) ) {
								room = roomData;
								EmoticonSendView.this.talkData = talkData;

								showLastTalkInfo(talkData);
								selectedEmoticonView.updateLastReceivedTalk(talkData, true);

								updateRoomBadgeAndConfirm();

								AppDataManager.getInstance().setForegroundRoomId(room.getId());
							}
						}
					} else {

						// No room data came with the talk, so room info is requested from the
						// server; the reply arrives in onResponse.
						if( EmoticonSendView.this.talkData.equals(talkData) ) {
							EmoticonSendView.this.talkData = talkData;
							showLastTalkInfo(talkData);
							selectedEmoticonView.updateLastReceivedTalk(talkData, true);
							HeyUpUtil.getInstance().startRoomInfoRequest(mContext, talkData.getServerRoomId(), false);
						}
					}

				} else if ("action_receive_out_room_push_msg".equals(action)) {
					RoomData roomData = intent.getParcelableExtra("room_data");
					TalkData talkData = intent.getParcelableExtra("emoticon_frame_data");

					if (room == null) {
						Logger.e(TAG, "Thie room is null");
						return;
					}

					if (room.getServerRoomId() != roomData.getServerRoomId()) {
						Logger.e(TAG, "Thie room is different received room.");
						return;
					}

					if (talkData.getSenderMemberId() == mProfile.getMemberId()) {
						return;
					}

					// A send time of 0 selects the short message without a date.
					ToastMsgUtils.showMsg(mContext, getOutRoomMessage(
							talkData.getSenderNickname(), 0, talkData.getMsg()));

				} else if ("action_invite_talk_buddy".equals(action)) {
					RoomData roomData = intent.getParcelableExtra("room_data");
					TalkData talkData = intent.getParcelableExtra("emoticon_frame_data");

					if (room == null) {
						Logger.e(TAG, "Thie room is null");
						return;
					}

					if (room.getServerRoomId() != roomData.getServerRoomId()) {
						Logger.e(TAG, "Thie room is different received room.");
						return;
					}

					if (talkData.getSenderMemberId() == mProfile.getMemberId()) {
						return;
					}

					ToastMsgUtils.showMsg(mContext, getInviteMessage(
							talkData.getSenderMemberId(), 0,
							talkData.getMsg()));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Builds the leave message. A send time of 0 or less gives the short form, otherwise the form
	 * with date and time.
	 */
	private String getOutRoomMessage(String nickName,
			long sendTime, String json) {

		if( sendTime <= 0 ) {
			return getResources().getString(R.string.out_room_txt_short, nickName);
		}

		return getResources().getString(R.string.out_room_txt, nickName, DateUtils
				.getDateTimeFullString(mContext, sendTime));
	}

	/**
	 * Builds the invite message from the inviter's nickname and the "invited_member" list in the
	 * JSON text. On a Korean locale each name gets the "님" suffix, and names are joined with ", ",
	 * so two invitees read "A님, B님". Empty text gives "". A parse or cast failure is caught and
	 * keeps the names collected so far.
	 */
	private String getInviteMessage(long senderId,
			long sendTime, String json) {
		if( TextUtils.isEmpty(json) )
			return "";

		String nickName = getMemberNickname(senderId);

		if(Utils.isKorean(mContext))
			nickName += "님";

		StringBuffer memberNickname = new StringBuffer();
		JSONObject jsonObject = Utils.convertToJson(json);
		if (jsonObject != null) {
			try {
				JSONArray infos = (JSONArray) jsonObject.get("invited_member");

				int size = infos.length();
				for (int i = 0; i < size; i++) {
					JSONObject infoObject = (JSONObject) infos.get(i);
					int id = (Integer) infoObject.get("memberid");
					memberNickname.append(getMemberNickname(id));

					if(Utils.isKorean(mContext))
						memberNickname.append("님");

					if (i < size - 1) {
						memberNickname.append(", ");
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		if( sendTime <= 0 ) {
			return getResources().getString(R.string.invite_sentence_txt_short, nickName, memberNickname.toString());
		}

		return getResources().getString(R.string.invite_sentence_txt, nickName, memberNickname.toString(),  DateUtils.getDateTimeFullString(mContext, sendTime));
	}

	/**
	 * Your own id gives the profile nickname. Otherwise the room members are searched first, then
	 * getMemberData; an unknown id gives "".
	 */
	private String getMemberNickname(long memberId) {
		String nickname = "";
		if (mProfile.getMemberId() == memberId) {
			nickname = mProfile.getNickname();
		} else {

			// 룸 멤버에서 검색..
			RoomMemberData roomMemberData = RoomMemberData
					.createTempData(memberId);
			int index = roomMemberList.indexOf(roomMemberData);
			if (index != -1) {
				roomMemberData = roomMemberList.get(index);
				nickname = roomMemberData.getNickname();
			} else {
				// 클라에서 체크..
				MemberData memberData = getMemberData(memberId);
				if (memberData != null) {
					nickname = memberData.getDisplayNickname();
				}
			}
		}

		return nickname;
	}

	/**
	 * Returns a cached member if one matches the temporary lookup entry. Otherwise it loads the
	 * member from the DB and caches it; null when the DB has none.
	 */
	private MemberData getMemberData(long memberId) {

		MemberData tempData = MemberData.createTempData(memberId,
				mProfile.getMemberId());

		int index = memberDataList.indexOf(tempData);
		if (index != -1) {
			return memberDataList.get(index);
		}

		MemberData memberData = DBMgr.getInstance().getMemberData(memberId,
				mProfile.getMemberId());
		if (memberData != null) {
			memberDataList.add(memberData);
			return memberData;
		}

		return null;
	}

	@Override
	public void onChangeInputEtTxt(int msgCount) {

	}

	/**
	 * Transparent header with white title text and semi-transparent subtitle and divider colours.
	 */
	private void applyHeaderColors() {
		headerLayout.setBackgroundColor(Color.TRANSPARENT);
		closeBtn.setImageResource(R.drawable.floating_talk_go);
		nameTxt.setTextColor(Utils.getColor( mContext, R.color.white ));
		lastTalkTxt.setTextColor(Utils.getColor(mContext, R.color.white_opacity_50 ));
		headerDivider.setBackgroundColor(Utils.getColor(mContext, R.color.white_opacity_15));
	}

	/**
	 * Three notify icons: disabled without a room, then off or on from the room's notify setting.
	 */
	private void updateNotifyState() {
		if( room == null ) {
			notiBtn.setImageResource(R.drawable.floating_go_2_dis);
		} else {

			if (!room.isNotify()) {
				notiBtn.setImageResource(R.drawable.floating_go_2_off);
			} else {
				notiBtn.setImageResource(R.drawable.floating_go_2_on);
			}
		}
	}

	public TalkData getTalkData() {
		return this.talkData;
	}

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        Logger.d(TAG, "kht onAttachedToWindow()");

        // The first-run info view is shown only when no default emoticon download is pending and
        // the user has not seen it yet. Otherwise onFinishedDefaultEmoticonDownloadView shows it
        // later.
        if( !initialInfoPending && !AppDataManager.getInstance().isShownInitialInfo(InitialInfoView.Type.QUICK_ROOM)) {
        	mHeyUpService.addInitialInfoView(InitialInfoView.Type.QUICK_ROOM);
		}

        AppDataManager.getInstance().setForegroundRoom( true );
    }

    /**
     * During a send animation the choice is parked as a standby emoticon, so the running animation
     * keeps its image. Otherwise the choice is shown at once and the emoticon pane opened.
     */
    @Override
	public void onChageEmoticon(BaseData data) {

		if( sendAnimationRunning ) {
			Logger.d(TAG, "Woking animation!!!");
			selectedEmoticonView.setSelectedStandByEmoticonData( data );
		} else {

			selectedEmoticonView.setSelectedEmoticonData(data);
			selectedEmoticonView.updateSelectedEmoticonLayout();

			setSelectEmoticonMode(true);
		}
	}

	@Override
	public void onSelectedViewStateChanged(BaseSelectedEmoticonView.State state) {
	}

	@Override
	public void onClickSelectedEmoticon(TalkData emoticonFrameData) {
		Logger.d(TAG, "emoticon_select_img_btn click~");

		switchToEmoticonSelectMode();
	}

	@Override
	public void onLongClickSelectedEmoticon(TalkData frameData) {
		Logger.d(TAG, "emoticon_select_img_btn long click~");
	}

	@Override
	public void showLoadingDialog() {
		findViewById(R.id.progress_layout).setVisibility(View.VISIBLE);
	}

	@Override
	public void hideLoadingDilaog() {
		findViewById(R.id.progress_layout).setVisibility(View.GONE);
	}

	@Override
	public void onClickCreatePhotoEmoticon() {
		Logger.d(TAG, "onClickCreatePhotoEmoticon()");
		mHeyUpService.addAlertDialogFloatingViewForPhotoEmoticon(room, roomMemberList, "photo_emoticon");
	}

	@Override
	public void onClickManagePhotoEmoticon() {
		Logger.d(TAG, "onClickManagePhotoEmoticon()");
		mHeyUpService.addAlertDialogFloatingViewForPhotoEmoticon(room, roomMemberList, "photo_emoticon");
	}

	@Override
	public void onClickUpdatePhotoEmoticon(PhotoEmoticonData photoEmoticonData) {
		mHeyUpService.addAlertDialogFloatingViewForPhotoEmoticon(room, roomMemberList, "photo_emoticon");
	}

	@Override
	public void onDeletedSelectedPhotoEmoticon(BaseData emoticonData) {
	}

	/**
	 * Opening the pane enables send, clears focus and shows the text field only when a message
	 * exists. Send is then disabled again when there is no message and the composed talk has no
	 * emoticon image. Closing only hides the pane.
	 */
	public void setSelectEmoticonMode(boolean selectMode) {
		if (selectMode) {
			emoticonSelectView.setVisibility(View.VISIBLE);

			setSendBtnEnable(true);

			selectedEmoticonView.clearFocus();

			if (!selectedEmoticonView.hasMessage()) {
				selectedEmoticonView.showInputEtTxt(false);

				TalkData talkData = selectedEmoticonView.getSendTalkData();

				if (talkData == null || !talkData.hasEmoticonImg()) {
					setSendBtnEnable(false);
				}

			} else {
				selectedEmoticonView.showInputEtTxt(true);
			}
		} else {
			emoticonSelectView.setVisibility(View.GONE);
		}

	}

	@Override
	public void onClickAllSeeBtn(long serverRoomId, String title) {
		hideKeypad();
        mHeyUpService.addTalkAllSeeView(serverRoomId, title);
	}

	/**
	 * Requests the photo emoticon list only when AppDataManager reports it is needed. The callback
	 * marks the list initialised on success, clears the tab badge and hides the loading view in
	 * both cases.
	 */
	@Override
	public void onClickPhotoEmoticonTab(long serverRoomId) {
		if (AppDataManager.getInstance().isNeedPhotoEmoticonList()) {
			new PhotoEmoticonHelper(this).requestPhotoEmoticonList(serverRoomId,
					new PhotoEmoticonHelper.OnResultListener() {
				@Override
				public void onResult(boolean isSuccess) {

					if (isSuccess){
						AppDataManager.getInstance().setInitPhotoEmoticonList(true);
					}

					emoticonSelectView.setShownPhotoEmoticonBadge();

					hideLoadingDilaog();
				}
			});
		}
	}

	/**
	 * Called after the default emoticon download finishes, to show the first-run info that
	 * onAttachedToWindow skipped.
	 */
	public void onFinishedDefaultEmoticonDownloadView() {
		if( !AppDataManager.getInstance().isShownInitialInfo(InitialInfoView.Type.QUICK_ROOM)) {
			mHeyUpService.addInitialInfoView(InitialInfoView.Type.QUICK_ROOM);
		}
	}

	/**
	 * Rebuilds the emoticon tabs after a download. The checked favorite tab goes first and the
	 * checked recent tab after it: both checked give indexes 0 and 1, only recent gives index 0.
	 * If the selected emoticon's id is no longer in the tab list, the composed talk is hidden.
	 */
	private void updateEmoticonTab(DownloadData downloadData) {

		ArrayList<EmoticonData> emoticonDatas = null;
		EmoticonData favoriteEmoticon = DBMgr.getInstance().getDBConnector().getEmoticonDBConnector().getItem("favorite", mProfile.getMemberId());
		EmoticonData recentEmoticon = DBMgr.getInstance().getDBConnector().getEmoticonDBConnector().getItem("recent", mProfile.getMemberId());

		String[] dummyTags = new String[]{"favorite", "recent"};
		emoticonDatas = DBMgr.getInstance().getDBConnector().getEmoticonDBConnector().getItems(mProfile.getMemberId(), true, dummyTags);
		int index = 0;
		if( favoriteEmoticon.isCheck()) {
			emoticonDatas.add(0, favoriteEmoticon);
			index = 1;
		}

		if( recentEmoticon.isCheck()) {
			emoticonDatas.add(index, recentEmoticon);
		}

		emoticonSelectView.updateEmoticonTab(emoticonDatas, downloadData);

		// A local lookup of the selected view, which hides the field of the same name for the rest
		// of the method.
		SelectedEmoticonView selectedEmoticonView = (SelectedEmoticonView) findViewById(R.id.selected_emoticon_view);
		BaseData baseData = selectedEmoticonView.getSelectedEmoticonData();
		if( baseData != null ) {

			EmoticonData tempData = null;
			int position = -1;
			if( baseData instanceof EmoticonFrameData ) {
				EmoticonFrameData emoticonFrameData = (EmoticonFrameData) baseData;
				tempData = new EmoticonData(emoticonFrameData.getEmoticonId());
				// EmoticonData equality by emoticon id decides whether the selection still exists;
				// a temporary entry with that id is enough to find it.
				position = emoticonDatas.indexOf(tempData);
			} else if( baseData instanceof PhotoEmoticonData ) {
				PhotoEmoticonData photoEmoticonData = (PhotoEmoticonData) baseData;
				tempData = new EmoticonData(photoEmoticonData.getEmoticonId());
				position = emoticonDatas.indexOf(tempData);
			}

			if( position == -1 ) {
				selectedEmoticonView.showSendTalk( false );
			}
		}
	}





}
