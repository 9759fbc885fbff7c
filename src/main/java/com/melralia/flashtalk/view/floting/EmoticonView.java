/*
 * Shows one chat message as a floating emoticon or circular photo in an overlay window, lets the
 * user drag it, dock it to a screen edge in a smaller form, or drop it above the top to delete it,
 * and keeps it in step with the local database and the server. The window position lives in
 * lastX/lastY and edgeDirection decides full-size versus docked rendering. Touch handling,
 * translate animations and display-status changes all update that state and push it to
 * mHeyUpService.onUpdateLayoutParam. The constructor asks the server for room info, and onResponse
 * stores the room and the talk. Database change callbacks and a connectivity receiver keep the
 * nickname, badge and room id current.
 */
package com.melralia.flashtalk.view.floting;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.melralia.flashtalk.R;
import com.melralia.flashtalk.constants.Constants;
import com.melralia.flashtalk.data.BaseData;
import com.melralia.flashtalk.data.BaseFrameData;
import com.melralia.flashtalk.data.MemberData;
import com.melralia.flashtalk.data.RoomData;
import com.melralia.flashtalk.data.RoomMemberData;
import com.melralia.flashtalk.data.TalkData;
import com.melralia.flashtalk.db.BaseDBConnector;
import com.melralia.flashtalk.db.DBMgr;
import com.melralia.flashtalk.listener.AnimationListenerStub;
import com.melralia.flashtalk.listener.AnimatorListenerStub;
import com.melralia.flashtalk.listener.ImageLoadListenerStub;
import com.melralia.flashtalk.listener.ImageLoadingListenerStub;
import com.melralia.flashtalk.listener.MyApngListener;
import com.melralia.flashtalk.listener.MyImageLoadingListener;
import com.melralia.flashtalk.net.data.Member;
import com.melralia.flashtalk.net.data.RoomInfoRequestData;
import com.melralia.flashtalk.net.data.ServerRoomData;
import com.melralia.flashtalk.util.BitmapUtils;
import com.melralia.flashtalk.util.EmoticonFactory;
import com.melralia.flashtalk.util.EventUtils;
import com.melralia.flashtalk.util.HeyUpUtil;
import com.melralia.flashtalk.util.Logger;
import com.melralia.flashtalk.util.Utils;
import com.melralia.flashtalk.view.BadgeView;
import com.melralia.flashtalk.view.StatusBarkCheckView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

/**
 * Acts as its own touch, click and database-change listener. The host learns about drags, drops,
 * deletes and scale changes through OnMoveListener, so the host must set one with
 * setOnMoveListener for those gestures to have any effect outside this view.
 */
public class EmoticonView extends BaseFloatingView implements
		View.OnClickListener, View.OnLongClickListener, View.OnTouchListener,
		BaseDBConnector.OnDBChangeListener {

	private final static String TAG = EmoticonView.class.getSimpleName();

	private RelativeLayout emoticonLayout;
	private RelativeLayout bottomLayout;
	private TextView nicknameText;
	private BadgeView badgeView;
	private ImageView emoticonImage;
	private CircleImageView circleImage;
	private FrameLayout circleImageLayout;
	private ImageView abovePhotoImage;
	private ProgressBar progressBar;

	/**
	 * None means the view floats at full size; any other value means it is docked to that edge or
	 * corner and drawn at the small size.
	 */
	private EdgeDirection edgeDirection = EdgeDirection.None;
	private OnMoveListener moveListener;
	/**
	 * Pixel distance the finger must travel from ACTION_DOWN before a touch counts as a drag; it
	 * is scaled for screen density.
	 */
	private int touchSlop;
	/**
	 * Raw screen coordinates of the finger at ACTION_DOWN; each ACTION_MOVE measures its offset
	 * from these.
	 */
	private float touchStartX, touchStartY;
	/**
	 * Window position (layout x/y) at ACTION_DOWN; the dragged position is this plus the finger
	 * offset.
	 */
	private int downX, downY;
	/**
	 * Becomes true once the finger passes touchSlop. onTouch returns this value, so a drag
	 * consumes the event and no click follows it.
	 */
	private boolean moving = false;
	/**
	 * True while delete mode is enabled and the view sits in the delete area; on ACTION_UP it
	 * triggers deleteEmoticon.
	 */
	private boolean mIsDeleteMode = false;
	/**
	 * Position of the last ACTION_DOWN inside emoticonImage, in that view's own coordinates;
	 * recorded by mEmoticonTouchListener and read through getEmoticonTouch.
	 */
	private float emoticonTouchX, emoticonTouchY;
	/**
	 * Set by startSamllSizeAnimation. While it is true, onTouch swallows every touch, onClick does
	 * nothing, and the docked rect getters shift the box to centre it in the full-size area.
	 */
	private boolean isScaling = false;

	/**
	 * Cached result of BitmapUtils.getInverseBmp for views docked on the left. It is built once,
	 * reused on later loads, and recycled in onDetachedFromWindow.
	 */
	private Bitmap mInvertedBitmap;
	private TalkData talkData;
	private BaseFrameData frameData;
	/**
	 * When set through setRectByAnimation, getRect returns this instead of computing a rect from
	 * lastX/lastY.
	 */
	private Rect mRectByAnimationEnd;
	/**
	 * Current top-left window position of this view. Touch moves, translate animations and
	 * status-bar changes update it, and the setters let the host update it too.
	 */
	private int lastX, lastY; // 가장 마지막 좌표
	/**
	 * Only stored and returned here; nothing in this class reads it for layout.
	 */
	private int badgeMargin;

	/**
	 * Set when a docked view is dropped on an edge again. While true, onTouch consumes every
	 * event. The end of startTranslateAnimation reads it to ask the service to bring this view to
	 * the front. A drop with no drag clears it in the same gesture.
	 */
	private boolean mIsHaveToBringToFront = false;
	/**
	 * Turns true during a drag once the finger passes the delete-enable distance and a listener
	 * exists; it is reset at each ACTION_DOWN.
	 */
	private boolean mEnabledDeleteMode = false;
	/**
	 * Once setTouchLock sets it, onTouch returns false for every event, so this view stops
	 * reacting to touches.
	 */
	private boolean mIsTouchLock = false;

	private ConnectivityManager mConnectivityManager;
	private NetworkChangeReceiver mNetworkReceiver;
	/**
	 * Type of the last usable network, or -1 when none. NetworkChangeReceiver compares against it
	 * so that it acts only when the type changes.
	 */
	private int mCurrentNetworkType = -1;

	/**
	 * Mirrors window attachment; startTranslateAnimation only pushes layout updates and front
	 * requests while it is true.
	 */
	private boolean isAttached = false;
	
	/**
	 * Placement of the view. The three Bottom variants are the only ones moved by status-bar,
	 * navigation-bar and full-screen changes.
	 */
	public enum EdgeDirection {
		None, Left, Top, Right, Bottom, LeftTop, RightTop, LeftBottom, RightBottom
	}

	/**
	 * Host-side callbacks. moveEdge decides the edge after a drop; the others report drag start
	 * and end, deletion, delete-mode enabling, long press and scale changes.
	 */
	public interface OnMoveListener {
		EdgeDirection moveEdge(EmoticonView view);

		void onDragStart(EmoticonView view);

		void onDragEnd(EmoticonView view, boolean isAnimation);

		void onDelete(EmoticonView view);

		void onEnableDelete();

		void onLongClick(EmoticonView view);

		void onScaleChange(EmoticonView emoticonView, float scale);
	}

	/**
	 * Convenience form that always plays the creation animation. The image options built after the
	 * delegating call are not stored anywhere.
	 */
	public EmoticonView(Context c, TalkData data, BaseFrameData frameData,
			EdgeDirection border) {
		this(c, data, frameData, border, true);
		DisplayImageOptions options = new DisplayImageOptions.Builder()
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.showImageForEmptyUri(R.drawable.ic_launcher)
		.showImageOnFail(R.drawable.ic_launcher)
		.build();
	}

	/**
	 * initValue must run first, because it needs the context from the base class and fills in the
	 * connectivity manager. initView must come before initListener and updateAll, since both use
	 * the inflated child views. The room-info request then runs on its own, and its result arrives
	 * later in onResponse.
	 */
	public EmoticonView(Context c, TalkData data, BaseFrameData frameData,
			EdgeDirection border, boolean isAnimation) {
		super(c);
		Constants.Emoticon.EmoticonSizeType sizeType = Constants.Emoticon.EmoticonSizeType.TypeA;
		this.talkData = data;
		this.edgeDirection = border;
		this.frameData = frameData;

		int badgeCount = data.getBadgeCount();
		ViewConfiguration configuration = ViewConfiguration.get(c);
		// 움직이는 최소한의 거리
		touchSlop = configuration.getScaledTouchSlop();

		GestureDetector gestureDetector = new GestureDetector(c,
				new DoubleTapListener());

		initValue();
		initView();
		initListener();

		// Chooses full-size or docked rendering from the border passed in; with isAnimation true,
		// full-size content pops in through the creation animation.
		updateAll(isAnimation);
		
		// Starts the server lookup for this talk's room. The answer is handled in onResponse,
		// which creates or syncs the local room and stores the talk.
		HeyUpUtil.getInstance().startRoomInfoRequest(mContext,
				data.getServerRoomId(), false);
		
	}

	/**
	 * Keeps only the TalkData entries, in their original order. The caller casts the result back
	 * to ArrayList, which matches the list built here.
	 */
	private Collection<? extends TalkData> filterTalkData(ArrayList<BaseData> all) {
		ArrayList<TalkData> talkItems = new ArrayList<TalkData>();
		for (BaseData data : all) {
			if (data instanceof TalkData) {
				talkItems.add((TalkData)data);
			}
		}
		return talkItems;
	}
	
	/**
	 * Reloads the room for the current profile. If the room is missing, nothing changes. If the
	 * room has no members left, this view is removed from the service. Otherwise the first
	 * member's nickname becomes the sender name. Any exception is printed and the old nickname
	 * stays.
	 */
	private void updateSenderNickname(long roomId) {
		RoomData roomData = DBMgr.getInstance().getRoomData(
				mProfile.getMemberId(), roomId);
		if (roomData == null) {
			return;
		}

		
		ArrayList<RoomMemberData> roomMemberDataList = roomData.getRoomMemberList();
		if (Utils.isEmpty(roomMemberDataList)) {
			mHeyUpService.removeView(this);
		} else {
			try {
				talkData.setSenderNickname(roomMemberDataList.get(0).getNickname());
				updateNickname();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Applies the server's member list to a cached room, skipping the current user. Example: A is
	 * known and marked "leave", so A is deleted and skipped. B is unknown, so B becomes "add" and
	 * lands in both lists. C is known with any other marker, so C is only updated. Room members
	 * are added before member data is written.
	 */
	private void syncRoomMembers(RoomData roomData,
			ServerRoomData serverRoomData) {

		ArrayList<Member> memberList = serverRoomData.getMemberList();
		if (Utils.isEmpty(memberList)) {
			return;
		}

		ArrayList<MemberData> willUpdateMemberDataList = new ArrayList<MemberData>();

		ArrayList<RoomMemberData> willAddRoomMemberDataList = new ArrayList<RoomMemberData>();

		for (Member member : memberList) {

			if (member != null
					&& member.getMemberId() != mProfile.getMemberId()) {
				String gubun = member.getGubun();
				Logger.d(TAG,
						"Room member id: " + member.getMemberId()
								+ " , gubun: " + gubun);

				MemberData newMemberData = new MemberData(
						mProfile.getMemberId());
				newMemberData.setMember(member);

				RoomMemberData roomMemberData = roomData
						.getRoomMemberData(member.getMemberId());
				// Only members already in the room have stored data to hand to setPreiousLocalData
				// alongside the new object.
				if (roomMemberData != null) {
					MemberData.setPreiousLocalData(
							roomMemberData.getMemberData(), newMemberData);
				}

				// Members the room does not know are always treated as additions, so the "leave"
				// branch below can only delete members that were already stored.
				if (roomMemberData == null) {
					gubun = "add";
				}

				// Markers are compared without regard to case; a leaving member is deleted and
				// never reaches the update list.
				if (Utils.getString(gubun).equalsIgnoreCase("leave")) {
					// 삭제
					DBMgr.getInstance().deleteMember(newMemberData,
							mProfile.getMemberId());
					continue;
				}

				if (Utils.getString(gubun).equalsIgnoreCase("add")) {
					RoomMemberData newRoomMemberData = new RoomMemberData();
					newRoomMemberData.setMemberData(newMemberData);
					newRoomMemberData.setRoomId(roomData.getId());
					newRoomMemberData.setUserId(mProfile.getMemberId());
					willAddRoomMemberDataList.add(newRoomMemberData);
				}

				willUpdateMemberDataList.add(newMemberData);
			}
		}

		// 추가할 대화방 멤버 처리
		if (!Utils.isEmpty(willAddRoomMemberDataList)) {
			// Adds all new room members in one batch, before their member data is written below.
			DBMgr.getInstance().addRoomMemberData(roomData.getId(),
					willAddRoomMemberDataList, true);
		}

		// 서버로 부터 받은 멤버 정보 업데이트
		boolean onFinishedUpdate = DBMgr.getInstance().updateOrAddMemberDatas(
				willUpdateMemberDataList, mProfile.getMemberId(), true);
		// The update result is only logged; a failure does not stop the talk from being stored in
		// onResponse.
		Logger.d(TAG, "Success room member add/update? " + onFinishedUpdate);
	}

	/**
	 * Image type 1 sizes the circular photo layout; any other type sizes the emoticon image.
	 * Docked views use a square of the small width and show the bottom layout with the nickname.
	 * Full-size views use the frame's size info and hide the bottom layout. Both casts need the
	 * target's parent to be a FrameLayout.
	 */
	private void updateEmoticonSize(boolean isSmallSize) {

		View emoticonView;
		if (talkData.getImageType() == 1) {
			emoticonView = circleImageLayout;
		} else {
			emoticonView = emoticonImage;
		}

		if (isSmallSize) {
			FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) emoticonView.getLayoutParams();
			lp.width = HeyUpUtil.getInstance().getSmallEmoticonWidgth();
			lp.height = HeyUpUtil.getInstance().getSmallEmoticonWidgth();
			emoticonView.setLayoutParams(lp);
			bottomLayout.setVisibility(View.VISIBLE);
		} else {
			Constants.Emoticon.EmoticonSizeInfo sizeInfo = getEmoticonSizeInfo();
			FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) emoticonView.getLayoutParams();
			lp.width = sizeInfo.width;
			lp.height = sizeInfo.height;

			emoticonView.setLayoutParams(lp);
			bottomLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Without animation, the view is just made visible: docked views stop frame animation and
	 * full-size views start it. With animation, the image is hidden and a 500 ms creation
	 * animation is attached. Showing the image again runs it. At its end, frame animation starts
	 * and the service pushes nearby emoticons aside.
	 */
	private void showEmoticon(boolean isAnimation, boolean isSmallSize) {

		Logger.d(TAG, "kht createEmoticon()");

		if (!isAnimation) {
			emoticonImage.setVisibility(View.VISIBLE);

			if (isSmallSize) {
				stopAnimationDrawable();
			} else {
				startAnimationDrawable();
			}
			return;
		}

		emoticonImage.setVisibility(View.GONE);

		Animation animation = AnimationUtils.loadAnimation(mContext,
				R.anim.emoticon_create_anim);
		animation.setDuration(500);
		animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				Logger.d(TAG, "onAnimationStart()");
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
				Logger.d(TAG, "onAnimationRepeat()");
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				Logger.d(TAG, "onAnimationEnd()");
				startAnimationDrawable();
				mHeyUpService.startPushNearEmoticon(EmoticonView.this);
			}
		});

		// setAnimation only schedules the animation; making the view visible right after lets it
		// run on the next draw.
		emoticonImage.setAnimation(animation);
		emoticonImage.setVisibility(View.VISIBLE);
	}

	/**
	 * Only lastY decides, so the arguments do not matter. Example: downY 100 with the finger moved
	 * up 150 gives lastY -50, which is inside the delete area.
	 */
	private boolean isDeleteArea(int x, int y) {
		Logger.d(TAG, "kht isDeleteArea Y: " + y);
		return (lastY < 0);
	}

	private ImageView getTargetView() {
		if (talkData.getImageType() == 1) {
			return circleImage;
		}
		return emoticonImage;
	}

	/**
	 * The image listener sees a touch first, records its local position, and returns false. The
	 * same event then reaches the layout's listener, onTouch, which does the drag handling.
	 */
	private void initListener() {
		emoticonLayout.setOnTouchListener(this);
		emoticonImage.setOnTouchListener(mEmoticonTouchListener);
		emoticonLayout.setOnClickListener(this);
	}

	private void initValue() {
		mConnectivityManager = (ConnectivityManager) mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Records the network type at creation so the receiver reacts only to later changes.
		mCurrentNetworkType = getCurrentEnableNetowrkType();
	}

	private void initView() {
		// Inflates the layout into this view. Every field below must match an id in that layout,
		// or later calls will fail on null.
		mInflater.inflate(R.layout.emoticon_view, this);
		emoticonLayout = (RelativeLayout) findViewById(R.id.emoticon_layout);
		bottomLayout = (RelativeLayout) findViewById(R.id.emoticon_bottom_layout);
		nicknameText = (TextView) findViewById(R.id.nickname_txt);
		badgeView = (BadgeView) findViewById(R.id.badge_view);
		emoticonImage = (ImageView) findViewById(R.id.emoticon_img);
		circleImageLayout = (FrameLayout) findViewById(R.id.circle_img_layout);
		circleImage = (CircleImageView) findViewById(R.id.circle_img);
		abovePhotoImage = (ImageView) findViewById(R.id.above_photo_img);
		progressBar = (ProgressBar) findViewById(R.id.progress);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		Logger.d(TAG, "dispatchKeyEvent " + event.getKeyCode());
		return true;
	}

	public int getBadgeMargin() {
		return badgeMargin;
	}

	public EdgeDirection getEdgeDirection() {
		return edgeDirection;
	}

	public Constants.Emoticon.EmoticonSizeInfo getEmoticonSizeInfo() {
		return frameData.getEmoticonSizeInfo();
	}

	public float[] getEmoticonTouch() {
		// Returns a new two-element array, x then y, so callers cannot change the stored values.
		return new float[] { emoticonTouchX, emoticonTouchY };
	}

	public BaseFrameData getFrameData() {
		return frameData;
	}

	public int getLastX() {
		return lastX;
	}

	public int getLastY() {
		return lastY;
	}

	/**
	 * Full-size views get a rect of the frame size at lastX/lastY. Docked views get a box of the
	 * small width by the small height. While scaling, that box is shifted by half the width
	 * difference on both axes. Example: width 120 and small width 56 give offset 32, so the box
	 * starts at (lastX+32, lastY+32).
	 */
	public Rect getRealRect() {
		Constants.Emoticon.EmoticonSizeInfo sizeInfo = getEmoticonSizeInfo();

		Rect rect = null;
		if (edgeDirection == EdgeDirection.None) {

			int newLastX = lastX;
			int newLastY = lastY;

			rect = new Rect(newLastX, newLastY, newLastX + sizeInfo.width,
					newLastY + sizeInfo.height);
		} else {
			int newLastX = lastX;
			int newLastY = lastY;

			if (isScaling) {
				int offSetX = (sizeInfo.width - HeyUpUtil.getInstance()
						.getSmallEmoticonWidgth()) / 2;
				newLastX += offSetX;
				newLastY += offSetX;
			}
			
			rect = new Rect(newLastX, newLastY, newLastX + HeyUpUtil.getInstance().getSmallEmoticonWidgth(),
					newLastY + HeyUpUtil.getInstance().getSmallEmoticonHeight());
		}

		return rect;
	}

	public Rect getRect() {
		// A rect stored by setRectByAnimation takes priority over the computed one until it is
		// replaced.
		if (mRectByAnimationEnd != null) {
			Logger.d(TAG, "kht this emoticon have mRectByAnimationEnd~");
			return mRectByAnimationEnd;
		}

		return getRectForPush();
	}
	
	/**
	 * Full-size views return the standard area centred in the emoticon. Example: width 120 with
	 * standard width 80 shifts x by 20. Docked views return the small box, shifted while scaling
	 * by separate x and y offsets derived from the full width and height.
	 */
	public Rect getRectForPush() {
		Constants.Emoticon.EmoticonSizeInfo sizeInfo = getEmoticonSizeInfo();

		Rect rect = null;
		if (edgeDirection == EdgeDirection.None) {

			int newLastX = lastX + (sizeInfo.width
					- HeyUpUtil.getInstance().getEmoticonStdAreaWith()) / 2;
			int newLastY = lastY + (sizeInfo.height
					- HeyUpUtil.getInstance().getEmoticonStdAreaHeight()) / 2;

			rect = new Rect(newLastX, newLastY,
					newLastX + HeyUpUtil.getInstance().getEmoticonStdAreaWith(),
					newLastY + HeyUpUtil.getInstance()
							.getEmoticonStdAreaHeight());
		} else {
			int newLastX = lastX;
			int newLastY = lastY;

			if (isScaling) {
				int offSetX = (sizeInfo.width
						- HeyUpUtil.getInstance().getSmallEmoticonWidgth()) / 2;
				int offSetY = (sizeInfo.height
						- HeyUpUtil.getInstance().getSmallEmoticonHeight()) / 2;
				newLastX += offSetX;
				newLastY += offSetY;
			}

			rect = new Rect(newLastX, newLastY, newLastX
					+ HeyUpUtil.getInstance().getSmallEmoticonWidgth(),
					newLastY + HeyUpUtil.getInstance().getSmallEmoticonHeight());
		}

		return rect;
	}
	
	/**
	 * Left edge of the same box getRectForPush uses: lastX itself when docked, otherwise lastX
	 * plus half the gap between the emoticon width and the standard width.
	 */
	public int getStdX() {
		if (edgeDirection != EdgeDirection.None) {
			return lastX;
		}
		
		Constants.Emoticon.EmoticonSizeInfo sizeInfo = getEmoticonSizeInfo();
		
		return lastX + (sizeInfo.width
				- HeyUpUtil.getInstance().getEmoticonStdAreaWith()) / 2;
	}
	
	/**
	 * Vertical counterpart of getStdX, using heights.
	 */
	public int getStdY() {
		if (edgeDirection != EdgeDirection.None) {
			return lastY;
		}
		
		Constants.Emoticon.EmoticonSizeInfo sizeInfo = getEmoticonSizeInfo();
		
		return lastY + (sizeInfo.height
				- HeyUpUtil.getInstance().getEmoticonStdAreaHeight()) / 2;
	}

	public TalkData getTalkData() {
		return talkData;
	}

	public boolean isAttach() {
		return isAttached;
	}

	public boolean isMove() {
		return moving;
	}

	public boolean isShowMsg() {
		// Only free-floating, full-size views count as showing the message.
		return edgeDirection == EdgeDirection.None;
	}

	/**
	 * Does not animate this view; it only reports scale 2.0 to the listener, which is expected to
	 * handle the change.
	 */
	public void normalAnimation() {
		Logger.d(TAG, "normalAnimation()");
		if (moveListener != null) {
			moveListener.onScaleChange(this, 2.0f);
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		isAttached = true;
		Logger.d(TAG, "kht onAttachedToWindow() ");
	}

	/**
	 * Only bottom-docked views move. Status or navigation bar appearing raises lastY by that bar's
	 * height, and disappearing lowers it. Example: lastY 1700 with a 72 px status bar becomes 1628
	 * on ON_STATUS_BAR. Any other status returns before the layout update.
	 */
	public void onChangeDisplayStatus(StatusBarkCheckView.DisplayStatus status) {

		if (edgeDirection == EdgeDirection.Bottom
				|| edgeDirection == EdgeDirection.LeftBottom
				|| edgeDirection == EdgeDirection.RightBottom) {
			if (status == StatusBarkCheckView.DisplayStatus.ON_STATUS_BAR) {
				lastY -= HeyUpUtil.getInstance().getStatusBarHeight();

			} else if (status == StatusBarkCheckView.DisplayStatus.OFF_STATUS_BAR) {
				lastY += HeyUpUtil.getInstance().getStatusBarHeight();
			} else if (status == StatusBarkCheckView.DisplayStatus.ON_NAVI_BAR) {
				lastY -= HeyUpUtil.getInstance().getNaviBarHeight();
			} else if (status == StatusBarkCheckView.DisplayStatus.OFF_NAVI_BAR) {
				lastY += HeyUpUtil.getInstance().getNaviBarHeight();
			} else {
				return;
			}

			mHeyUpService.onUpdateLayoutParam(this, lastX, lastY);
		} else {
			Logger.d(TAG, "Do nothing.");
		}
	}

	/**
	 * For bottom-docked views, entering full screen subtracts the status-bar height and leaving
	 * adds it back. A matched pair of calls therefore restores the original lastY.
	 */
	public void onChangedFullScreen(boolean isfullscreen) {

		if (edgeDirection == EdgeDirection.Bottom
				|| edgeDirection == EdgeDirection.LeftBottom
				|| edgeDirection == EdgeDirection.RightBottom) {
			if (isfullscreen) {
				lastY -= HeyUpUtil.getInstance().getStatusBarHeight();
			} else {
				lastY += HeyUpUtil.getInstance().getStatusBarHeight();
			}

			mHeyUpService.onUpdateLayoutParam(this, lastX, lastY);
		} else {
			Logger.d(TAG, "Do nothing.");
		}
	}

	@Override
	protected void onChangedProcess(BaseDBConnector.NotifyType type, BaseData data) {
		super.onChangedProcess(type, data);

		Logger.d(TAG, "onChangedProcess() type: " + type);

		// Room events: Add can link this talk to its room, Update and badge events copy the badge
		// count, and Delete removes this view through the service.
		if (data instanceof RoomData) {

			RoomData roomData = (RoomData) data;
			if (type == BaseDBConnector.NotifyType.Add) {

				// For a one-to-one room, a talk with no local room yet adopts the new room's id if
				// its sender belongs to that room.
				if (!roomData.isGroup()) {
					if (talkData.getRoomId() <= 0) {
						RoomMemberData roomMemberData = roomData
								.getRoomMemberData(talkData.getSenderMemberId());
						if (roomMemberData != null) {
							talkData.setRoomId(roomData.getId());
						}
					}
				}

				// Runs independently of the block above. A matching server room id sets the local
				// id, picks the sender colour from the room members, and stores the talk now that
				// its room exists locally.
				if (talkData.getServerRoomId() == roomData.getServerRoomId()) {
					Logger.d(TAG, "대화방이 없다가 생성됨");
					talkData.setRoomId(roomData.getId());
					talkData.setSenderRandomColor(HeyUpUtil.getInstance()
							.getRandomColor(roomData.getRoomMemberList(),
									talkData.getSenderMemberId()));

					DBMgr.getInstance().addTalkData(talkData);
				}
			} else if (type == BaseDBConnector.NotifyType.UpdateBadgeCount
					|| type == BaseDBConnector.NotifyType.Update) {
				if (talkData.getRoomId() == roomData.getId()) {
					talkData.setBadgeCount(roomData.getBadgeCount());
					updateBadgeCount();
				}
			} else if (type == BaseDBConnector.NotifyType.Delete) {
				if (talkData.getRoomId() == roomData.getId()) {
					// 삭제 요구한 대화방이 이 대화 데이터의 대화방이라면
					// 이 뷰는 화면에서 지워 주어야 한다.
					mHeyUpService.deleteEmoticonView(this);
				}
			}

		} else if (data instanceof MemberData) {

			MemberData memberData = (MemberData) data;

			// A member deletion falls through to reload the nickname from the room. Any other
			// member change updates the nickname directly when it concerns the sender, then
			// returns.
			if (type == BaseDBConnector.NotifyType.Delete) {
				Logger.d(TAG, "Is group: " + talkData.isGroup());

			} else {

				if (talkData.getSenderMemberId() == memberData.getMemberId()) {
					talkData.setSenderNickname(memberData.getDisplayNickname());
					updateNickname();
				}

				return;
			}

			updateSenderNickname(talkData.getRoomId());
		} else if (data instanceof RoomMemberData) {
			
			RoomMemberData roomMemberData = (RoomMemberData) data;
			// Only a room-member deletion in this talk's own room leads to a nickname reload.
			if (type != BaseDBConnector.NotifyType.Delete
					|| roomMemberData.getRoomId() != talkData.getRoomId()) {
				return;
			}
			
			updateSenderNickname(talkData.getRoomId());
		}
	}

	/**
	 * Only the first element is checked to decide whether the list holds talks; an empty list does
	 * nothing. For ConfirmTalk, the talks are re-read from the database, and a match by server
	 * talk id copies the unconfirmed count and confirm time onto this view's talk.
	 */
	@Override
	protected void onChangedProcess(BaseDBConnector.NotifyType type,
			ArrayList<BaseData> allData) {
		super.onChangedProcess(type, allData);

		// 첫 번째 데이터로만 대화 데이터 목록인지 판단한다.
		Iterator<BaseData> appIter = allData.iterator();
		if (appIter.hasNext()) {
			BaseData data = appIter.next();
			if (data instanceof TalkData) {
				Logger.d(TAG, "onChangedProcess Talk data size: " + allData.size());
				ArrayList<TalkData> willUpdateTalkItems = (ArrayList<TalkData>) filterTalkData(allData);
				
				if (type == BaseDBConnector.NotifyType.ConfirmTalk) {
					
					ArrayList<TalkData> synkTalkItems = DBMgr.getInstance().getDBConnector().getTalkDBConnector()
							.getTalkItems(willUpdateTalkItems, mProfile.getMemberId());
					
					for (TalkData talkData : synkTalkItems) {
						if (this.talkData != null && this.talkData.getServerTalkId() == talkData.getServerTalkId()) {
							this.talkData.setUnconfirmCount(talkData.getUnconfirmCount());
							this.talkData.setConfirmTime(talkData.getConfirmTime());
						}
					}					
				}
			}
		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.emoticon_layout:

			Logger.e(TAG, "kht emoticon click~~");
			// A talk that has a server room id but no local room id cannot open yet; the click is
			// ignored until onResponse or a room Add event fills in the local id.
			if (talkData.getRoomId() <= 0 && talkData.getServerRoomId() > 0) {
				Logger.d(TAG, "Wait until create room.");
				return;
			}	
			
			if (isScaling) {
				Logger.e(TAG, "emoticon click~~because scaling, return~~");
				break;
			}
			
			// Opens the quick send view for this talk and then reports a drag end without
			// animation to the host.
			mHeyUpService.addEmoticonSendView(talkData);

			sendEventReport("플로팅", "퀵대화");

			if (moveListener != null) {
				moveListener.onDragEnd(this, false);
			}

		default:
			break;
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();

		isAttached = false;
		Logger.d(TAG, "kht onDetachedFromWindow() ");

		// The bitmap is recycled and then set to null, so a later small-size load builds a new
		// mirrored copy instead of reusing a recycled one.
		if (mInvertedBitmap != null && !mInvertedBitmap.isRecycled()) {
			mInvertedBitmap.recycle();
			mInvertedBitmap = null;
		}
	}

	/**
	 * Returns true during a drag so the long press is consumed. Otherwise it notifies the listener
	 * and returns false. The view passed in must be an EmoticonView, because it is cast.
	 */
	@Override
	public boolean onLongClick(View v) {

		if (moving) {
			return true;
		}

		Logger.d(TAG, "onLongClick()");
		if (moveListener != null)
			moveListener.onLongClick((EmoticonView) v);
		return false;
	}

	@Override
	@SuppressWarnings("unchecked")
	public <T> void onResponse(int requestId, T responseData) {
		super.onResponse(requestId, responseData);

		// Runs only for room-info responses with result data. It creates the local room if it is
		// missing, or syncs the members of the cached one. Then it links the talk to that room id,
		// picks the sender colour, and stores the talk.
		if (responseData instanceof RoomInfoRequestData) {

			Logger.d(TAG, "Successed getting room info.");

			RoomInfoRequestData roomInfoRequestData = (RoomInfoRequestData) responseData;

			if (roomInfoRequestData.getResultData() != null) {
				ServerRoomData serverRoomData = roomInfoRequestData
						.getResultData().getServerRoomData();
				RoomData newRoomData = RoomData.createRoomData(serverRoomData,
						mProfile.getMemberId());

				// The database is opened and locked before the lookup, so the lookup and any
				// insert run under one lock. The finally block unlocks and closes even if a step
				// throws.
				DBMgr.getInstance().openDatabase(1);
				DBMgr.getInstance().setDBLock();

				try {
					// 대화방 추가
					DBMgr dbMgr = DBMgr.getInstance();
					RoomData cachedRoomData = dbMgr
							.getRoomDataWhereServerRoomId(
									mProfile.getMemberId(),
									newRoomData.getServerRoomId());

					long willSendedRoomId = 0;

					if (cachedRoomData == null) {
						// 없는 대화방인 경우 대화방 추가
						Logger.d(TAG,
								"대화방 없음 serverTalkId: "
										+ talkData.getServerTalkId());
						// addRoomData returns the new local id, which the talk receives below.
						willSendedRoomId = DBMgr.getInstance().addRoomData(
								newRoomData);

					} else {
						Logger.d(TAG,
								"대화방 있음 serverTalkId: "
										+ talkData.getServerTalkId());
						// 있는 경우 대화방이 있으니 해당 대화방 가져와서 동기화
						willSendedRoomId = cachedRoomData.getId();

						// 대화방 멤버 동기화
						syncRoomMembers(cachedRoomData, serverRoomData);
					}

					talkData.setRoomId(willSendedRoomId);
					talkData.setSenderRandomColor(HeyUpUtil.getInstance().getRandomColor(newRoomData.getRoomMemberList(), talkData.getSenderMemberId()));
					
					DBMgr.getInstance().addTalkData(talkData);

				} catch (Exception e) {
					e.printStackTrace();

				} finally {
					DBMgr.getInstance().setDBUnLock();
					DBMgr.getInstance().closeDatabase();
				}
			}
		}
	}

	/**
	 * Returns false so the touch is not consumed here and still reaches onTouch on the parent
	 * layout.
	 */
	private View.OnTouchListener mEmoticonTouchListener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent ev) {
			if (ev.getAction() == MotionEvent.ACTION_DOWN) {
				Logger.d(TAG, "Emoticon touch x: " + ev.getX() + " , y: " + ev.getY());

				emoticonTouchX = ev.getX();
				emoticonTouchY = ev.getY();
			}

			return false;
		}
	};
	
	/**
	 * Handles the drag as a small state machine. ACTION_DOWN records the start. ACTION_MOVE tracks
	 * the drag and the delete area. ACTION_UP or ACTION_CANCEL either deletes the view or asks the
	 * host for the new edge and plays the matching size change.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		Logger.d(TAG, "kht onTouch() " + event.getAction());

		// Returns false, so a locked view does not consume touches.
		if (mIsTouchLock) {
			Logger.d(TAG, "Current touch lock state.");
			return false;
		}

		// Returns true, so the event is consumed but ignored while the view is shrinking or
		// waiting to be brought to the front.
		if (isScaling || mIsHaveToBringToFront) {
			Logger.e(TAG, "emoticon touch~~return scaling, " + isScaling + " , mIsHaveToBringToFront: " + mIsHaveToBringToFront);
			return true;
		}

		// Raw screen coordinates are used because the window itself moves during the drag;
		// view-relative coordinates would shift along with it.
		float x = event.getRawX();
		float y = event.getRawY();

		int action = event.getAction();
		if (MotionEvent.ACTION_DOWN == action) {
			touchStartX = x;
			touchStartY = y;

			Logger.d(TAG, "kht ACTION_DOWN mStartY: " + touchStartY);

			moving = false;

			mIsHaveToBringToFront = false;
			mEnabledDeleteMode = false;
			mIsDeleteMode = false;

			// The cast requires this view to be attached directly to a window with WindowManager
			// layout params.
			WindowManager.LayoutParams lp = (WindowManager.LayoutParams) getLayoutParams();
			downX = lp.x;
			downY = lp.y;

			Logger.d(TAG, "ACTION_DOWN mIsBorderPosition: " + edgeDirection);

			// 태그에다가 현재 위치 정보를 넣음
			setTag(edgeDirection);

			stopAnimationDrawable();

		} else if (MotionEvent.ACTION_MOVE == action) {
			float moveBetweenDownXPointX = x - touchStartX;
			float moveBetweenDownYPointY = y - touchStartY;

			// 움직이기 시작하는 부분
			// 가운데에서 드레그 시작하는 경우도, 벽에붙은 이미티콘 짤려서 돌아오는 경우에도
			if (!moving) {
				if ((Math.abs(moveBetweenDownXPointX) > touchSlop || Math.abs(moveBetweenDownYPointY) > touchSlop)) {

					Logger.d(TAG, "kht Move mode");

					moving = true;
					if (moveListener != null) {
						moveListener.onDragStart(this);
					}
				}
			}
			
			
			// Delete mode can only be enabled when a listener exists to be told about it, and once
			// enabled it stays on for the rest of the gesture.
			if (mEnabledDeleteMode == false) {
				if ((Math.abs(moveBetweenDownXPointX) > HeyUpUtil
						.getInstance().getEnableDeleteEmoticonDistance() || Math
						.abs(moveBetweenDownYPointY) > HeyUpUtil.getInstance()
						.getEnableDeleteEmoticonDistance())) {

					if (moveListener != null) {
						mEnabledDeleteMode = true;
						moveListener.onEnableDelete();
					}
				}
			}

			if (mEnabledDeleteMode && isDeleteArea((int) x, (int) y)) {
				// Vibrates only when the view first enters the delete area, not on every move
				// inside it.
				if (mIsDeleteMode == false) {
					HeyUpUtil.getInstance().vibrator(mContext, 50);
				}

				mIsDeleteMode = true;
			} else {
				mIsDeleteMode = false;
			}
			
			
			// Example: downX 300 with the finger moved 40 right gives lastX 340. The position is
			// updated even before the slop is passed, but the window only moves once moving is
			// true.
			lastX = (int) (downX + moveBetweenDownXPointX);
			lastY = (int) (downY + moveBetweenDownYPointY);

			if (moving) {
				mHeyUpService.onUpdateLayoutParam(this, lastX, lastY);
			} else {
				Logger.d(TAG, "kht Not move state.");
			}
		} else if (MotionEvent.ACTION_UP == action || MotionEvent.ACTION_CANCEL == action) {

			Logger.d(TAG, "kht ACTION_UP mIsDeleteMode: " + mIsDeleteMode + ", lastY: " + lastY);

			// 이모티콘 뷰 삭제하는 부분
			if (mIsDeleteMode) {
				Logger.d(TAG, "kht Delete emoticon msg ~");
				deleteEmoticon();
				return moving;
			}

			
			if (moveListener != null)
				edgeDirection = moveListener.moveEdge(this);

			boolean isAnimation = true;

			// Free to free animates the drag end. Free to docked shrinks the view now. Docked to
			// free asks the host to grow it. Docked to docked marks the view to be brought to the
			// front once its translate animation ends.
			EdgeDirection holdedEdgeDirection = (EdgeDirection) getTag();

			if (holdedEdgeDirection == EdgeDirection.None) {
				// 보통 크기에서 확장된 상태인 경우
				if (edgeDirection == EdgeDirection.None) {
					Logger.d(TAG, "normal size -> normal size");

					isAnimation = true;
				} else {
					Logger.d(TAG, "normal size -> small size");

					startSamllSizeAnimation();

					isAnimation = false;
				}
			} else {
				// 작은 크기에서 다시 시작 한 경우
				if (edgeDirection == EdgeDirection.None) {
					Logger.d(TAG, "small size -> normal size");

					normalAnimation();

					isAnimation = false;
				} else {
					Logger.d(TAG, "small size -> small size");

					isAnimation = false;
					mIsHaveToBringToFront = true;

				}
			}

			// A tap with no drag clears the front flag. After a real drag, a final position above
			// the top deletes the view; otherwise the host gets the drop.
			if (!moving) {
				mIsHaveToBringToFront = false;
			} else {
				// 마지막으로 둔 후 위치 View 에 위치정보를 보냄
				if (lastY < 0) {
					deleteEmoticon();
				} else {
					if (moveListener != null)
						moveListener.onDragEnd(this, isAnimation);
				}
			}
		}

		return moving;
	}

	/**
	 * Plays a 200 ms delete animation on the image container and reports onDelete when it ends;
	 * removing the view is left to the listener.
	 */
	private void deleteEmoticon() {
		Logger.d(TAG, "kht deleteEmoticon() [Start]");

		// 이모티콘 애니메이션 넣는 부분
		Animation animation = AnimationUtils.loadAnimation(mContext,
				R.anim.emoticon_delete_anim);
		animation.setDuration(200);
		animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				Logger.d(TAG, "kht deleteEmoticon onAnimationStart()");
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
				Logger.d(TAG, "kht deleteEmoticon onAnimationRepeat()");
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				Logger.d(TAG, "kht deleteEmoticon onAnimationEnd()");

				if (moveListener != null) {
					moveListener.onDelete(EmoticonView.this);
				}
			}
		});

		findViewById(R.id.emoticon_img_layout).startAnimation(animation);
	}

	@Override
	protected void registerDBListener() {
		super.registerDBListener();

		DBMgr.getInstance().registerRoomListener(this);
		DBMgr.getInstance().registerTalkListener(this);
		DBMgr.getInstance().registerMemberListener(this);
		DBMgr.getInstance().registerRoomMemberListener(this);
	}

	@Override
	protected void registerReceiver() {
		super.registerReceiver();

		// register network change broadcast
		IntentFilter filter = new IntentFilter(
				ConnectivityManager.CONNECTIVITY_ACTION);
		mNetworkReceiver = new NetworkChangeReceiver();
		// The receiver instance is kept in a field so unregisterReceiver can pass the same object.
		mContext.registerReceiver(mNetworkReceiver, filter);
	}

	public void setBadgeMargin(int badgeMargin) {
		this.badgeMargin = badgeMargin;
	}

	/**
	 * Moves the badge for the new edge but does not resize or redraw the image; updateAll does
	 * that.
	 */
	public void setEdgeDirection(EdgeDirection border) {
		edgeDirection = border;
		updateBadgePosition();
	}

	public void setFrameData(BaseFrameData frameData) {
		this.frameData = frameData;
	}

	public void setLastX(int lastX) {
		this.lastX = lastX;
	}

	public void setLastY(int lastY) {
		this.lastY = lastY;
	}

	public void setOnMoveListener(OnMoveListener listener) {
		this.moveListener = listener;
	}

	public void setRectByAnimation(Rect rect) {
		mRectByAnimationEnd = rect;
	}

	/**
	 * The same TalkData also serves as the frame data, so both fields point to one object after
	 * this call.
	 */
	public void setTalkData(TalkData talkData) {
		this.talkData = talkData;
		this.frameData = talkData;
	}

	public void setTouchLock() {
		mIsTouchLock = true;
	}

	/**
	 * Frame animation only runs for full-size views; docked views keep a still image.
	 */
	public void startAnimationDrawable() {
		Logger.d(TAG, "kht startAnimationDrawable()");
		if (edgeDirection == EdgeDirection.None) {
			EmoticonFactory.getInstance().startAnimationDrawable(emoticonImage);
		}
	}

	/**
	 * Grows the image container over 500 ms and restarts frame animation once it is full size.
	 */
	public void startNomalSizeAnimation() {

		Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.emoticon_increase_anim);
		animation.setAnimationListener(new AnimationListenerStub() {
			@Override
			public void onAnimationEnd(Animation animation) {
				super.onAnimationEnd(animation);

				Logger.d(TAG, "onAnimationEnd()");
				startAnimationDrawable();
			}
		});

		animation.setDuration(500);
		findViewById(R.id.emoticon_img_layout).startAnimation(animation);
	}

	/**
	 * Shrinks the whole layout around its centre by small width over full width. Example: 56/120
	 * gives about 0.467. fillAfter keeps the shrunk state once the bounce ends. isScaling is set
	 * first so touches and clicks are ignored during the shrink. The listener then receives the
	 * same factor.
	 */
	public void startSamllSizeAnimation() {
		Logger.d(TAG, "startSamllSizeAnimation()");

		isScaling = true;

		// 이미지 사이즈 작아지는 부분
		Constants.Emoticon.EmoticonSizeInfo sizeInfo = getEmoticonSizeInfo();
		float scaleX = (float) HeyUpUtil.getInstance()
				.getSmallEmoticonWidgth() / (float) sizeInfo.width;
		float scaleY = (float) HeyUpUtil.getInstance()
				.getSmallEmoticonWidgth() / (float) sizeInfo.width;

		float finalScale = scaleX;

		ScaleAnimation scaleAnim = new ScaleAnimation(//
				1.0f, scaleX,//
				1.0f, scaleY,//
				Animation.ABSOLUTE, sizeInfo.width / 2,//
				Animation.ABSOLUTE, sizeInfo.height / 2);

		scaleAnim.setDuration(500);
		scaleAnim.setFillAfter(true);
		scaleAnim.setInterpolator(AnimationUtils.loadInterpolator(mContext,
				android.R.anim.bounce_interpolator));
		scaleAnim.setAnimationListener(new AnimationListenerStub() {
			@Override
			public void onAnimationEnd(Animation animation) {
				super.onAnimationEnd(animation);

				Logger.d(TAG, "startSamllSizeAnimation onAnimationEnd(): "
						+ getLayoutParams());
				if (moveListener != null) {
					moveListener.onScaleChange(EmoticonView.this, finalScale);
				}
			}
		});
		emoticonLayout.startAnimation(scaleAnim);
	}

	/**
	 * A 100 ms view animation on the image only; fillAfter keeps the final scale drawn, but the
	 * layout size does not change.
	 */
	public void startScaleAnimation(float scaleX, float scaleY, float cx,
			float cy) {
		Logger.d(TAG, "startScaleAnimation()");
		ScaleAnimation scaleAnim = new ScaleAnimation(//
				1.0f, scaleX,//
				1.0f, scaleY,//
				Animation.ABSOLUTE, cx,//
				Animation.ABSOLUTE, cy);

		scaleAnim.setDuration(100);
		scaleAnim.setFillAfter(true);

		// 에니메이션 기본 인터폴레이션 바꾸는 부분
		scaleAnim.setInterpolator(AnimationUtils.loadInterpolator(mContext,
				android.R.anim.decelerate_interpolator));
		emoticonImage.startAnimation(scaleAnim);
	}

	/**
	 * Unlike startScaleAnimation, this changes the view's real scale properties. The pivot is set
	 * before the start, and both axes run together under the set's bounce interpolator. The update
	 * listener only logs values.
	 */
	public void startScaleAnimator(final View view, float scaleX, float scaleY,
			float cx, float cy) {
		Logger.d(TAG, "startScaleAnimator()");

		ObjectAnimator animatorX = ObjectAnimator.ofFloat(view, "scaleX",
				scaleX);
		ObjectAnimator animatorY = ObjectAnimator.ofFloat(view, "scaleY",
				scaleY);
		animatorX.setDuration(100);
		animatorY.setDuration(100);

		view.setPivotX(cx);
		view.setPivotY(cy);

		AnimatorSet animatorSet = new AnimatorSet();
		animatorSet.setInterpolator(AnimationUtils.loadInterpolator(mContext,
				android.R.anim.bounce_interpolator));
		animatorSet.play(animatorX).with(animatorY);

		animatorX
				.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
					@Override
					public void onAnimationUpdate(ValueAnimator animation) {

						float animatorValue = (Float) animation
								.getAnimatedValue();
						Logger.d(TAG, "value: " + animatorValue);
					}
				});

		animatorSet.addListener(new AnimatorListenerStub() {
			@Override
			public void onAnimationEnd(Animator animation) {
				super.onAnimationEnd(animation);
				Logger.d(TAG, "onAnimationEnd()");
			}
		});

		animatorSet.start();
	}

	/**
	 * The width is read from v at call time, but the size is applied to emoticonImage, as a
	 * square. Example: width 120 with scale 0.5 gives a final 60; halfway (50) gives 120 -
	 * 60*50/100 = 90. Starts after 70 ms and lasts 500 ms.
	 */
	public void startScaleValueAnim(final View v, float scale) {
		final int width = v.getWidth();

		final int finalWidth = (int) ((float) width * scale);

		ValueAnimator animator = ValueAnimator.ofInt(0, 100);
		animator.setInterpolator(AnimationUtils.loadInterpolator(mContext,
				android.R.anim.bounce_interpolator));
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				int animatorValue = (Integer) animation.getAnimatedValue();
				Logger.d(TAG, "startScaleValueAnim onAnimationUpdate "
						+ animatorValue);

				animatorValue = width - (width - finalWidth) * animatorValue
						/ 100;

				FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) emoticonImage
						.getLayoutParams();
				lp.height = animatorValue;
				lp.width = animatorValue;

				emoticonImage.setLayoutParams(lp);
			}
		});

		animator.setDuration(500);
		animator.setStartDelay(70);
		animator.start();
	}

	/**
	 * Translate Animation을 시작한다.
	 * 
	 * @param fromXDelta
	 *            원래 사진의 X좌표를 받아온다.
	 * @param toXDelta
	 *            애니메이션이 끝나게 되여 가장 끝것에와 닫게될 X값
	 * @param fromYDelta
	 *            원래 사진의 Y 좌표를 받아온다.
	 * @param toYDelta
	 *            배너 높이 만큼 증가되는 Y값
	 */
	public void startTranslateAnimation(float fromXDelta, float toXDelta,
			float fromYDelta, float toYDelta) {
		Logger.d(TAG, "startTranslateAnimation() toYDelta: " + toYDelta);
		// Same as the five-argument form with after set to false.
		startTranslateAnimation(fromXDelta, toXDelta, fromYDelta, toYDelta, false);
	}
	
	/**
	 * Translate Animation을 시작한다.
	 * 
	 * @param fromXDelta
	 *            원래 사진의 X좌표를 받아온다.
	 * @param toXDelta
	 *            애니메이션이 끝나게 되여 가장 끝것에와 닫게될 X값
	 * @param fromYDelta
	 *            원래 사진의 Y 좌표를 받아온다.
	 * @param toYDelta
	 *            배너 높이 만큼 증가되는 Y값
	 */
	public void startTranslateAnimation(final float fromXDelta, final float toXDelta,
			final float fromYDelta, final float toYDelta, final boolean after) {
		
		Logger.d(TAG, "kht startTranslateAnimation() isScaling: " + isScaling);

		final int fromXLoacation = lastX;
		final int fromYLoacation = lastY;

		 ValueAnimator animator = ValueAnimator.ofInt(0, 100);
		 animator.setInterpolator(AnimationUtils.loadInterpolator(mContext,
		 android.R.anim.decelerate_interpolator));
		 
		 
		 animator.addUpdateListener(new
		 ValueAnimator.AnimatorUpdateListener() {
		 @Override
		 public void onAnimationUpdate(ValueAnimator animation) {
		 int animatorValue = (Integer) animation.getAnimatedValue();
		
		 int deltaX = (int)(toXDelta - fromXDelta);
		 int deltaY = (int)(toYDelta - fromYDelta);
		
		 int originalX = fromXLoacation;
		 int originalY = fromYLoacation;
		
		 int x = originalX + deltaX * animatorValue / 100;
		 int y = originalY + deltaY * animatorValue / 100;
		
		 lastX = x;
		 lastY = y;
		 
		 if (isAttached) {
			 mHeyUpService.onUpdateLayoutParam(EmoticonView.this, x, y);
		 }
		 }
		 });
		
		 animator.addListener(new AnimatorListenerStub(){
			@Override
			public void onAnimationEnd(Animator animation) {
				super.onAnimationEnd(animation);
				Logger.d(TAG, "kht startTranslateAnimation onAnimationEnd mIsHaveToBringToFront: " + mIsHaveToBringToFront);
				
				// At the end, an attached view marked by a docked-to-docked drop asks the service
				// to bring it to the front, passing the after flag through.
				if (isAttached) { 
					if (mIsHaveToBringToFront) {
						mHeyUpService.bringToFront(EmoticonView.this,
								after, false);
					}
				}
			}
		 });
		 
		animator.setDuration(300);
		 animator.start();
	}

	/**
	 * Same interpolation as the five-argument form, but with no attachment check, and the caller's
	 * listener receives the animation's lifecycle events.
	 */
	@Deprecated
	public void startTranslateAnimation(final float fromXDelta, final float toXDelta,
			final float fromYDelta, final float toYDelta, final boolean after,
			AnimatorListenerStub listener) {
		Logger.d(TAG, "startTranslateAnimation() isScaling: " + isScaling);

		final int fromXLoacation = lastX;
		final int fromYLoacation = lastY;

		ValueAnimator animator = ValueAnimator.ofInt(0, 100);
		animator.setInterpolator(AnimationUtils.loadInterpolator(mContext,
				android.R.anim.decelerate_interpolator));

		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				int animatorValue = (Integer) animation.getAnimatedValue();

				int deltaX = (int) (toXDelta - fromXDelta);
				int deltaY = (int) (toYDelta - fromYDelta);

				int originalX = fromXLoacation;
				int originalY = fromYLoacation;

				int x = originalX + deltaX * animatorValue / 100;
				int y = originalY + deltaY * animatorValue / 100;

				lastX = x;
				lastY = y;

				synchronized (this) {
					mHeyUpService.onUpdateLayoutParam(EmoticonView.this, x, y);
				}
			}
		});

		animator.addListener(listener);
		animator.setDuration(300);
		animator.start();
	}

	/**
	 * Mirrors startAnimationDrawable, acting only on full-size views.
	 */
	public void stopAnimationDrawable() {
		Logger.d(TAG, "kht stopAnimationDrawable()");

		if (edgeDirection == EdgeDirection.None) {
			EmoticonFactory.getInstance().stopAnimationDrawable(emoticonImage);
		}
	}

	@Override
	protected void unregisterDBListener() {
		super.unregisterDBListener();

		DBMgr.getInstance().unregisterRoomListener(this);
		DBMgr.getInstance().unregisterTalkListener(this);
		DBMgr.getInstance().unregisterMemberListener(this);
		DBMgr.getInstance().unregisterRoomMemberListener(this);
	}

	@Override
	protected void unregisterReceiver() {
		super.unregisterReceiver();
		// Must follow registerReceiver, since it passes the same receiver instance that was
		// registered.
		mContext.unregisterReceiver(mNetworkReceiver);
	}

	/**
	 * Docked views get the small overlay and small content. The badge position is computed last
	 * because its margin depends on the badge text length set just before.
	 */
	public void updateAll(boolean isAnimation) {
		boolean isSamllSize = (edgeDirection != EdgeDirection.None);
		abovePhotoImage.setImageResource(isSamllSize ? R.drawable.photo_lighting_56
				: R.drawable.photo_lighting_120);

		updateEmoticonSize(isSamllSize);
		updateEmoticon(isAnimation, isSamllSize);
		updateNickname();
		updateBadgeCount();
		updateBadgePosition();
	}

	/**
	 * The count is always written, but visibility is only changed for full-size views, where the
	 * badge is hidden; docked views keep their current visibility.
	 */
	public void updateBadgeCount() {

		int roomBadgeCount = talkData.getBadgeCount();
		Logger.d(TAG, "updateTotalBadgeCount() roomBadgeCount: "
				+ roomBadgeCount);

		badgeView.setBadgeCount(roomBadgeCount);

		if (edgeDirection == EdgeDirection.None) {
			badgeView.setVisibility(View.GONE);
		}
	}

	public void updateEmoticon(final boolean isAnimation, final boolean isSmallSize) {
		// Nothing is drawn without frame data, so the view keeps whatever image it had.
		if (frameData == null) {
			return;
		}

		if (isSmallSize == false) {
			// Full-size photo: the album image is loaded at the photo width, optionally popped in
			// with the creation animation, and the overlay is shown once it has loaded.
			if (frameData.getImageType() == 1) {
				circleImageLayout.setVisibility(View.VISIBLE);
				emoticonImage.setVisibility(View.GONE);
				abovePhotoImage.setVisibility(View.GONE);
				int width = Constants.Emoticon.EmoticonSizeInfo.TypePhoto.width;
				String url = HeyUpUtil.getAlbumImgPath(frameData.getImageUrl(), width);

				EmoticonFactory.getInstance().loadImage(circleImage, url, new MyImageLoadingListener(progressBar) {
					public void onLoadingComplete(String imageUri,
							View view, Bitmap loadedImage) {
						super.onLoadingComplete(imageUri, view, loadedImage);

						if (isAnimation) {
							circleImageLayout.setVisibility(View.GONE);

							Animation animation = AnimationUtils
									.loadAnimation(mContext, R.anim.emoticon_create_anim);

							animation.setDuration(500);
							animation.setAnimationListener(new AnimationListenerStub() {
								@Override
								public void onAnimationEnd(Animation animation) {
									Logger.d(TAG, "kht onAnimationEnd() new");
									startAnimationDrawable();
									mHeyUpService.startPushNearEmoticon(EmoticonView.this);
								}
							});

							circleImageLayout.setAnimation(animation);
							circleImageLayout.setVisibility(View.VISIBLE);
						}

						abovePhotoImage.setVisibility(View.VISIBLE);
					}
				});

			} else {
				circleImageLayout.setVisibility(View.GONE);
				emoticonImage.setVisibility(View.VISIBLE);

				// APNG frames show their first frame first. Only on success does the view either
				// play the creation animation or start frame animation straight away.
				if (HeyUpUtil.isApng(frameData.getFrameName())) {
					EmoticonFactory.getInstance().displayApngFirstFrame(
							emoticonImage, frameData,
							new MyApngListener(
									emoticonImage, progressBar) {
								public void onLoadFinish(
										boolean isSucceed_withFirstFrame) {
									super.onLoadFinish(isSucceed_withFirstFrame);
									Logger.d(TAG, "kht onLoadFinish()1 "
											+ isSucceed_withFirstFrame);

									if (isSucceed_withFirstFrame) {

										if (isAnimation) {
											emoticonImage
													.setVisibility(View.GONE);

											Animation animation = AnimationUtils
													.loadAnimation(
															mContext,
															R.anim.emoticon_create_anim);
											animation.setDuration(500);
											animation
													.setAnimationListener(new AnimationListenerStub() {
														@Override
														public void onAnimationEnd(
																Animation animation) {
															Logger.d(TAG,
																	"kht onAnimationEnd() new");
															startAnimationDrawable();
															mHeyUpService
																	.startPushNearEmoticon(EmoticonView.this);
														}
													});
											emoticonImage
													.setAnimation(animation);
											emoticonImage
													.setVisibility(View.VISIBLE);
										} else {
											startAnimationDrawable();
										}
									}
								}
							});
				} else {
					// Other emoticons prepare their frame animation first, and showEmoticon takes
					// over once loading finishes.
					EmoticonFactory.getInstance().startEmoticonAnimationDrawable(mContext, emoticonImage, frameData, new ImageLoadListenerStub() {
						@Override
						public void onFinish() {
							showEmoticon(isAnimation, isSmallSize);
						}
					});
				}
			}
		} else {
			// Docked photo: the album image is loaded at the small width with no animation.
			if (talkData.getImageType() == 1) {
				// it is photoframedata

				circleImageLayout.setVisibility(View.VISIBLE);
				emoticonImage.setVisibility(View.GONE);
				int size = HeyUpUtil.getInstance().getSmallEmoticonWidgth();
				String url = HeyUpUtil.getAlbumImgPath(frameData.getImageUrl(), size);

				EmoticonFactory.getInstance().loadImage(circleImage, url, new MyImageLoadingListener(progressBar));
			} else {
				emoticonImage.setVisibility(View.VISIBLE);
				circleImageLayout.setVisibility(View.GONE);
				EmoticonFactory.getInstance().displayEmoticonImg(
						emoticonImage,
						frameData,
						true, // set is small size
						new ImageLoadingListenerStub() {
							@Override
							public void onLoadingComplete(String imageUri,
									View view, Bitmap loadedImage) {
								Logger.d(TAG, "onLoadingComplete()");

								if (loadedImage == null)
									return;

								// Views docked on any left side show the bitmap from
								// BitmapUtils.getInverseBmp instead of the loaded one. It is built
								// from the first loaded image and reused afterwards.
								if (edgeDirection == EdgeDirection.Left
										|| edgeDirection == EdgeDirection.LeftTop
										|| edgeDirection == EdgeDirection.LeftBottom) {

									if (mInvertedBitmap == null) {
										mInvertedBitmap = BitmapUtils
												.getInverseBmp(loadedImage);
									}

									emoticonImage
											.setImageBitmap(mInvertedBitmap);
								}
							}
						});
			}
		}
	}

	/**
	 * Free views keep their badge layout. Left, Top and LeftTop get both margins, Right and
	 * RightTop only the top margin, and the Bottom variants only the left margin. A positive left
	 * margin moves left by one _6dp per badge character beyond two. Example: "999" moves left by
	 * one _6dp.
	 */
	private void updateBadgePosition() {

		if (edgeDirection == EdgeDirection.None) {
			return;
		}

		int leftMargin = 0;
		int topMargin = 0;

		if (edgeDirection == EdgeDirection.Left
				|| edgeDirection == EdgeDirection.Top
				|| edgeDirection == EdgeDirection.LeftTop) {

			leftMargin = HeyUpUtil.getInstance().getLeftBadgeMargin();
			topMargin = HeyUpUtil.getInstance().getTopBadgeMargin();

		} else if (edgeDirection == EdgeDirection.Right
				|| edgeDirection == EdgeDirection.RightTop) {

			topMargin = HeyUpUtil.getInstance().getTopBadgeMargin();

		} else if (edgeDirection == EdgeDirection.Bottom
				|| edgeDirection == EdgeDirection.LeftBottom
				|| edgeDirection == EdgeDirection.RightBottom) {

			leftMargin = HeyUpUtil.getInstance().getLeftBadgeMargin();
		}

		if (leftMargin > 0) {
			int digits = badgeView.getBadgeTxtLength();
			if (digits > 2) {
				int diffMargin = digits - 2;
				int badgeSize = getResources().getDimensionPixelSize(R.dimen._6dp);
				leftMargin -= diffMargin * badgeSize;
			}
		}

		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) badgeView
				.getLayoutParams();
		lp.leftMargin = leftMargin;
		lp.topMargin = topMargin;
		badgeView.setLayoutParams(lp);
	}

	/**
	 * Group talks get the "(G)" prefix, and talks with oneself get "(me)". The leave text is only
	 * used when no prefix was added and the nickname is empty.
	 */
	private void updateNickname() {
		String senderNickName = talkData.getSenderNickname();
		
		if(talkData.isGroup()){
			senderNickName = "(G)"+senderNickName;
		}else{
			if(talkData.isTalkWithMe())
				senderNickName = "(me)"+senderNickName;
		}

		if (TextUtils.isEmpty(senderNickName)) {
			senderNickName = mContext.getString(R.string.member_leave_short_txt);
		}

		nicknameText.setText(senderNickName);
	}

	/**
	 * Returns the active network's type when it is available or connected, otherwise -1.
	 */
	private int getCurrentEnableNetowrkType() {
		NetworkInfo networkInfo = mConnectivityManager.getActiveNetworkInfo();
		if (networkInfo != null
				&& (networkInfo.isAvailable() || networkInfo.isConnected())) {
			return networkInfo.getType();
		}

		return -1;
	}
	
	/**
	 * When a usable network of a different type appears, the room-info request is retried for a
	 * talk whose room is still only known by server id. Losing the network sets -1, so the next
	 * usable network always counts as a change. Example: Wi-Fi, then none, then Wi-Fi again
	 * triggers a retry on the second Wi-Fi.
	 */
	class NetworkChangeReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			Logger.d(TAG, "EmoticonReciver onReceive() " + action);

			if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
				NetworkInfo info = mConnectivityManager.getActiveNetworkInfo();
				if (info != null) {
					Logger.d(TAG, "EmoticonReciver network isAvailable: "
							+ info.isAvailable());
					Logger.d(TAG, "EmoticonReciver network isConnected: "
							+ info.isConnected());
					Logger.d(TAG, "EmoticonReciver network type: "
							+ info.getType());

					if (info.isAvailable() || info.isConnected()) {
						if (mCurrentNetworkType != info.getType()) {
							Logger.d(TAG, "EmoticonReciver network type changed");

							if (talkData.getRoomId() <= 0 && talkData.getServerRoomId() > 0) {
								Logger.d(TAG, "대화방이 존재하지 않아서, 서버 요청");
								HeyUpUtil.getInstance().startRoomInfoRequest(mContext, talkData.getServerRoomId(), false);
							}

							mCurrentNetworkType = info.getType();
						}
					} else {
						Logger.e(TAG, "EmoticonReciver networkinfo is not available~");
						mCurrentNetworkType = -1;
					}
				} else {
					Logger.e(TAG, "EmoticonReciver networkinfo is null~");
					mCurrentNetworkType = -1;
				}
			}
		}
	}

	/**
	 * Only logs the double tap and returns the default result.
	 */
	private class DoubleTapListener extends
			GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onDoubleTap(MotionEvent e) {
			Logger.d(TAG, "onDoubleTap() " + EventUtils.getEventToString(e.getAction()));
			return super.onDoubleTap(e);
		}
	}
}
