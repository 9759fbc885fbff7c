/*
 * Shows one talk message as a floating bubble beside an emoticon, with the message text (or a
 * placeholder when messages are hidden), the sender nickname with a prefix, and an unread badge.
 * The constructor reads the hide-message setting, inflates the layout and wires the listener. It
 * then calls updateAll, which lays out the name area, sets the bubble style for the edge
 * direction, and fills in the text, nickname and badge. As a database listener for rooms, members
 * and floating settings, onChangedProcess updates the badge, nickname or hidden state, or removes
 * the view when the sender is deleted. The setters for talkData and frameData only swap the
 * references, so nothing is redrawn until updateAll or one of the update methods runs.
 */
package com.melralia.flashtalk.view.floting;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melralia.flashtalk.R;
import com.melralia.flashtalk.constants.Constants;
import com.melralia.flashtalk.data.AppDataManager;
import com.melralia.flashtalk.data.BaseData;
import com.melralia.flashtalk.data.BaseFrameData;
import com.melralia.flashtalk.data.FloatingSettingData;
import com.melralia.flashtalk.data.MemberData;
import com.melralia.flashtalk.data.RoomData;
import com.melralia.flashtalk.data.RoomMemberData;
import com.melralia.flashtalk.data.TalkData;
import com.melralia.flashtalk.db.BaseDBConnector;
import com.melralia.flashtalk.db.DBMgr;
import com.melralia.flashtalk.util.Logger;
import com.melralia.flashtalk.util.Utils;
import com.melralia.flashtalk.view.BadgeView;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

public class EmoticonMsgView extends BaseFloatingView implements BaseDBConnector.OnDBChangeListener{
	private static final String TAG = EmoticonMsgView.class.getSimpleName();
	
	private TalkData talkData;
	private BaseFrameData frameData;
	
	private TextView messageText;
	private ImageView moreSeeImage;
	private TextView nicknameText;
	private BadgeView badgeView;
	private RelativeLayout nameAreaLayout;
	
	/**
	 * This flag is set and read only through setShowMsg and isShowMsg, and showMessage does not
	 * consult it.
	 */
	private boolean showMsg = true;
	
	// Whether the message text is hidden by the floating settings
	private boolean hideMsg = false;
	
	private Context context;
	private LayoutInflater layoutInflater;
	
	public EmoticonMsgView(Context context, TalkData talkData, BaseFrameData frameData) {
		this(context, talkData, frameData, EmoticonView.EdgeDirection.None);
	}
	
	/**
	 * The order matters: initValue must set hideMsg before updateAll reaches updateMsgTxt, and
	 * initView must find moreSeeImage before initListener attaches to it.
	 */
	public EmoticonMsgView(Context context, TalkData talkData, BaseFrameData frameData, EmoticonView.EdgeDirection edgeDirection) {
		super(context);
		
		this.context = context;
		this.layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.talkData = talkData;
		this.frameData = frameData;
		
		Logger.d(TAG, "EmoticonMsgView()");

		initValue();
		initView();
		initListener();
		
		updateAll(edgeDirection);
	}
	
	/**
	 * Converts the dp margins to pixels, truncating the float result. None gives 20dp bottom and
	 * 10dp right; the Left group gives 4/9; the Right group gives 4/21. For example, at density
	 * 2.0, 20dp becomes 40px. Any direction outside these three groups leaves the params
	 * unchanged, because layoutParams stays null.
	 */
	private void updateMoreImageMargin(EmoticonView.EdgeDirection edgeDirection) {
		Logger.d(TAG, "updateMoreImgPos() edgeDirection: " + edgeDirection);
		
		FrameLayout.LayoutParams layoutParams = null;
		
		if(edgeDirection == EmoticonView.EdgeDirection.None) {
			layoutParams = (FrameLayout.LayoutParams)moreSeeImage.getLayoutParams();
			layoutParams.bottomMargin = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20f, context.getResources().getDisplayMetrics());
			layoutParams.rightMargin = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10f, context.getResources().getDisplayMetrics());
			
		} else if(edgeDirection == EmoticonView.EdgeDirection.Left || edgeDirection == EmoticonView.EdgeDirection.LeftTop || edgeDirection == EmoticonView.EdgeDirection.LeftBottom) {
			layoutParams = (FrameLayout.LayoutParams)moreSeeImage.getLayoutParams();
			layoutParams.bottomMargin = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4f, context.getResources().getDisplayMetrics());
			layoutParams.rightMargin = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 9f, context.getResources().getDisplayMetrics());
			
		} else if(edgeDirection == EmoticonView.EdgeDirection.Right || edgeDirection == EmoticonView.EdgeDirection.RightTop || edgeDirection == EmoticonView.EdgeDirection.RightBottom) {
			layoutParams = (FrameLayout.LayoutParams)moreSeeImage.getLayoutParams();
			layoutParams.bottomMargin = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4f, context.getResources().getDisplayMetrics());
			layoutParams.rightMargin = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 21f, context.getResources().getDisplayMetrics());
			
		} 
		
		if(layoutParams != null) {
			moreSeeImage.setLayoutParams(layoutParams);
		}
	}

	/**
	 * A null or empty message hides both the text and the more image. Otherwise the text is shown
	 * and the more image is hidden unless the message turns out to be long.
	 */
	private void updateMsgTxt() {
		Logger.d(TAG, "updateMsgTxt()");
		
		String msg = talkData.getMsg();
		
		if(!TextUtils.isEmpty(msg)) {
			
			// When hidden, the placeholder replaces the message and its first character is bolded.
			// The span covers index 0 to 1, so the placeholder string must be at least one
			// character long.
			if(hideMsg == true) {
				msg = context.getString(R.string.floating_msg_hide_txt);
				messageText.setTextColor(Utils.getColor(context, R.color.not_registered_txt_color));
				
				SpannableString styledText = new SpannableString(msg);
				styledText.setSpan(new StyleSpan(Typeface.BOLD), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				messageText.setText(styledText);	
			} else {
				messageText.setTextColor(Utils.getColor(context, R.color.black));
				messageText.setText(msg);	
			}

			messageText.setVisibility(View.VISIBLE);
			moreSeeImage.setVisibility(View.GONE);
			// Length is measured in EUC-KR bytes, where each Hangul syllable counts as two bytes
			// and each ASCII character as one. For example, 90 Hangul characters give 180 bytes,
			// which is over 177, so the text is clamped to 8 lines and the more image is shown.
			// 177 ASCII characters are not clamped. When hideMsg is true, the placeholder is what
			// gets measured.
			try {				
				Logger.d(TAG, "Msg length: " + msg.getBytes("EUC-KR").length);
				
				if(msg.getBytes("EUC-KR").length > 177) {
					messageText.setMaxLines(8);
					moreSeeImage.setVisibility(View.VISIBLE);
				}				
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		} else {
			messageText.setVisibility(View.GONE);
			moreSeeImage.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Pulls the name area up so it overlaps the bottom of the emoticon. The top margin is the
	 * emoticon height minus 4dp, minus 3dp for image type 1 or 8dp for any other type. For
	 * example, with a height of 200 at density 2, type 1 gives 200-8-6=186 and the other types
	 * give 200-8-16=176.
	 */
	private void updateNameAreaMargin() {
		Constants.Emoticon.EmoticonSizeInfo emoticonSizeInfo = getEmoticonSizeInfo();
		
		int direction_padding = Utils.getDipValue(context, 4);
		int nicknameMargin = Utils.getDipValue(context, (frameData.getImageType() == 1) ? 3 : 8);
		
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)nameAreaLayout.getLayoutParams();
		layoutParams.topMargin = emoticonSizeInfo.height - direction_padding - nicknameMargin;
		
		nameAreaLayout.setLayoutParams(layoutParams);
	}
	
	/**
	 * The group prefix takes precedence over the talk-with-me prefix. The fallback text is used
	 * only when no prefix was added, because a prefixed string is never empty.
	 */
	private void updateNickname() {
		String nicknameStr = talkData.getSenderNickname();
		if(talkData.isGroup()) {
			nicknameStr = "(G)" + nicknameStr;
		} else if(talkData.isTalkWithMe()) {
			nicknameStr = "(me)" + nicknameStr;
		}
		
		if(TextUtils.isEmpty(nicknameStr)) {
			nicknameStr = context.getString(R.string.member_leave_short_txt);
		}
		
		nicknameText.setText(nicknameStr);
	}
	
	private void initListener() {
		moreSeeImage.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				Logger.d(TAG, "more see btn click~");
			}
		});
	}
	
	private void initValue() {
		hideMsg = AppDataManager.getInstance().getFloatingSettingData().isHideMsg();
	}
	
	/**
	 * The layout is inflated with this view as its root, so the findViewById calls below resolve
	 * its children. The text is still empty at this point, so showMessage(false) leaves it GONE
	 * until updateMsgTxt runs.
	 */
	private void initView() {
		layoutInflater.inflate(R.layout.emoticon_msg_view, this);
		
		messageText = (TextView)findViewById(R.id.emoticon_msg_txt);
		moreSeeImage = (ImageView)findViewById(R.id.more_see_img);
		nicknameText = (TextView)findViewById(R.id.nickname_txt);
		badgeView = (BadgeView)findViewById(R.id.badge_view);
		nameAreaLayout = (RelativeLayout)findViewById(R.id.name_area_layout);
		
		showMessage(false);
	}

	/**
	 * Returns true for every key, which consumes all key events, so none reach child views or
	 * default handling.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		Logger.d(TAG, "dispatchKeyEvent " + event.getKeyCode());

		return true;
	}

	/**
	 * Falls back to TypeAInfo when frameData or its size info is null, so callers such as
	 * updateNameAreaMargin always get a size.
	 */
	public Constants.Emoticon.EmoticonSizeInfo getEmoticonSizeInfo() {
		if(frameData != null && frameData.getEmoticonSizeInfo() != null) {
			return frameData.getEmoticonSizeInfo();	
		} else {
			return Constants.Emoticon.EmoticonSizeInfo.TypeAInfo;
		}
	}

	public BaseFrameData getFrameData() {
		return frameData;
	}

	public TalkData getTalkData() {
		return talkData;
	}

	public boolean isShowMsg() {
		return showMsg;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		
		Logger.d(TAG, "onAttachedToWindow()");
	}
	
	/**
	 * Dispatches on the type of changed data. Room updates refresh the badge for the matching room
	 * id. Member deletions may remove this view. Other member changes refresh the nickname.
	 * Setting changes redraw the text only when the hidden flag actually changed.
	 */
	@Override
	protected void onChangedProcess(BaseDBConnector.NotifyType notifyType, BaseData baseData) {
		super.onChangedProcess(notifyType, baseData);
		
		if(baseData instanceof RoomData) {
			RoomData roomData = (RoomData) baseData;
			
			if(notifyType == BaseDBConnector.NotifyType.UpdateBadgeCount || notifyType == BaseDBConnector.NotifyType.Update) {
				// badge count를 업데이트한다.
				if(talkData.getRoomId() == roomData.getId()) {
					talkData.setBadgeCount(roomData.getBadgeCount());
					updateBadgeCount();	
				}
			}
		} else if(baseData instanceof MemberData) {
			MemberData memberData = (MemberData) baseData;
			
			if(notifyType == BaseDBConnector.NotifyType.Delete) {
				// 일촌이 삭제되었을 때
				Logger.d(TAG, "Is group: " + talkData.isGroup());
				if(talkData.isGroup()) {
					// In a group talk, the room is re-read for the current profile. If the room is
					// gone, the method returns and the view stays.
					RoomData roomData = DBMgr.getInstance().getRoomData(mProfile.getMemberId(), talkData.getRoomId());
					if(roomData == null) {
						return;
					}
					
					ArrayList<RoomMemberData> roomMemberList = roomData.getRoomMemberList();
					if(!Utils.isEmpty(roomMemberList)) {
						try {
							// If any room members remain, the first member's nickname becomes the
							// sender nickname and the view stays. The view is removed only when
							// the member list is empty.
							RoomMemberData roomMemberData = roomMemberList.get(0);
							talkData.setSenderNickname(roomMemberData.getNickname());
							updateNickname();
						} catch (Exception e) {
							e.printStackTrace();
						}
						return;
					}
				} else {
					// In a one-to-one talk, the view is removed only if the deleted member is the
					// sender.
					if(talkData.getSenderMemberId() != memberData.getMemberId()) {
						return;
					}
				}
				
				// Every deletion path that gets this far removes this view through the service.
				mHeyUpService.removeView(this);
				
			} else {
				// 일촌 닉네임이 능록되었을때
				if(talkData.getSenderMemberId() == memberData.getMemberId()) {
					talkData.setSenderNickname(memberData.getDisplayNickname());
					updateNickname();
				}
			}
		} else if(baseData instanceof FloatingSettingData) {
			FloatingSettingData floatingSettingData = (FloatingSettingData)baseData;
			
			if(hideMsg != floatingSettingData.isHideMsg()) {
				hideMsg = floatingSettingData.isHideMsg();
				
				updateMsgTxt();
			}
		}
		
	}
	
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		
		Logger.d(TAG, "onDetachedFromWindow()");
	}

	/**
	 * Adds this view to three listener lists. unregisterDBListener must remove the same three to
	 * keep the lists in step.
	 */
	@Override
	protected void registerDBListener() {
		super.registerDBListener();
		
		DBMgr.getInstance().registerRoomListener(this);
		DBMgr.getInstance().registerMemberListener(this);
		DBMgr.getInstance().registerFloatingSettingListener(this);
	}

	public void setFrameData(BaseFrameData frameData) {
		this.frameData = frameData;
	}

	/**
	 * Image type 1 uses the same bubble as the left edge, and type 2 the same as the right edge.
	 * Any other value leaves the background unchanged.
	 */
	public void setMsgBackground(int imageType) {
		if(imageType == 0) {
			messageText.setBackgroundResource(R.drawable.floating_txt_1);
		} else if(imageType == 1) {
			messageText.setBackgroundResource(R.drawable.floating_txt_2_2);
		} else if(imageType == 2) {
			messageText.setBackgroundResource(R.drawable.floating_txt_2);
		} 
	}
	
	public void setShowMsg(boolean isShowMsg) {
		Logger.d(TAG, "Emoticon msg isShow: " + isShowMsg);
		
		showMsg = isShowMsg;
	}
	
	public void setTalkData(TalkData talkData) {
		this.talkData = talkData;
	}
	
	/**
	 * Showing also requires non-empty text, so an empty message stays GONE even when isShow is
	 * true.
	 */
	public void showMessage(boolean isShow) {
		if(isShow && messageText.getText().length() > 0) {
			messageText.setVisibility(VISIBLE);
		} else {
			messageText.setVisibility(GONE);
		}
	}
	
	@Override
	protected void unregisterDBListener() {
		super.unregisterDBListener();
		
		DBMgr.getInstance().unregisterRoomListener(this);
		DBMgr.getInstance().unregisterMemberListener(this);
		DBMgr.getInstance().unregisterFloatingSettingListener(this);
	}

	/**
	 * updateDirectionEmoticonMsg sets the background and text size. Then updateMsgTxt sets the
	 * text, visibility and line clamp. The badge is placed last.
	 */
	public void updateAll(EmoticonView.EdgeDirection edgeDirection) {
		Logger.d(TAG, "updateAll()");
		
		updateNameAreaMargin();
		updateDirectionEmoticonMsg(edgeDirection);
		
		updateMsgTxt();
		updateNickname();
		
		updateBadgeCount();
	}
	
	/**
	 * Shifts the badge left by a negative margin that grows with the digit count: 1 to 99 gives
	 * -23dp, 100 to 999 gives -33dp, and over 999 gives -43dp. For example, a count of 150 gives
	 * -33dp. For a count of zero or less, the margin is left unchanged. Params are reassigned only
	 * when the margin differs, which avoids a needless relayout.
	 */
	public void updateBadgeCount() {
		int badgeCount = talkData.getBadgeCount();
		badgeView.setBadgeCount(badgeCount);
		if(badgeCount > 0) {
			int leftMargin = 0;
			
			if(badgeCount > 999) {
				leftMargin = - getResources().getDimensionPixelSize(R.dimen._43dp);
			} else if(badgeCount > 99) {
				leftMargin = - getResources().getDimensionPixelSize(R.dimen._33dp);
			} else {
				leftMargin = - getResources().getDimensionPixelSize(R.dimen._23dp);
			}
			
			
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)badgeView.getLayoutParams();
			if(layoutParams.leftMargin != leftMargin) {
				layoutParams.leftMargin = leftMargin;
				
				badgeView.setLayoutParams(layoutParams);
			}
		}
	}
	
	/**
	 * With no edge, the name area is shown and the text is 13sp. On an edge, the name area is
	 * hidden and the text is 10sp, with a left or right bubble. Other edge values keep the
	 * previous background.
	 */
	public void updateDirectionEmoticonMsg(EmoticonView.EdgeDirection edgeDirection) {
		if(edgeDirection == EmoticonView.EdgeDirection.None) {
			nameAreaLayout.setVisibility(View.VISIBLE);
			messageText.setBackgroundResource(R.drawable.floating_txt_1);
			messageText.setTextSize(13f);
		} else {
			nameAreaLayout.setVisibility(View.GONE);
			messageText.setTextSize(10f);
			
			if(edgeDirection == EmoticonView.EdgeDirection.Left || edgeDirection == EmoticonView.EdgeDirection.LeftTop || edgeDirection == EmoticonView.EdgeDirection.LeftBottom) {
				messageText.setBackgroundResource(R.drawable.floating_txt_2_2);
			} else 	if(edgeDirection == EmoticonView.EdgeDirection.Right || edgeDirection == EmoticonView.EdgeDirection.RightTop || edgeDirection == EmoticonView.EdgeDirection.RightBottom) {
				messageText.setBackgroundResource(R.drawable.floating_txt_2);
			} 
		}
		
		updateMoreImageMargin(edgeDirection);
	}
	
}
