/*
 * Shows a floating friend-request dialog for one target member, with a follow heart and a
 * follow-notification toggle. Each toggle keeps its on/off state as an Integer tag (1 or 0) on its
 * button. Notification can be switched on only while follow is on, and turning follow off forces
 * notification off. OK sends a "requestFriend" request built from the signed-in profile and both
 * toggles. The reply arrives in onResponse, which passes the returned Member to the result
 * listener and removes the view. The backdrop and cancel close the view without sending anything.
 */
package com.melralia.flashtalk.view.floting;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.melralia.flashtalk.R;
import com.melralia.flashtalk.data.AppDataManager;
import com.melralia.flashtalk.data.Profile;
import com.melralia.flashtalk.net.data.Member;
import com.melralia.flashtalk.net.data.RequestFriendRequestData;
import com.melralia.flashtalk.util.FriendDialogHelper;
import com.melralia.flashtalk.util.HeyUpUtil;
import com.melralia.flashtalk.util.Logger;
import com.melralia.flashtalk.util.ToastMsgUtils;
import com.melralia.flashtalk.util.Utils;

public class RequestFriendAlertFloatingView extends BaseFloatingView implements View.OnClickListener{

	private static final String TAG = RequestFriendAlertFloatingView.class.getSimpleName();
	
	private FriendDialogHelper.RequestFriendResultListener resultListener;
	
	private FrameLayout mainLayout;
	private ImageButton followBtn;
	private ImageButton allowFollowNotifyBtn;
	private TextView okTxt;
	private TextView cancelTxt;

	private long memberId;


	public RequestFriendAlertFloatingView(Context context, long memberId, FriendDialogHelper.RequestFriendResultListener resultListener) {
		super(context);
		this.memberId = memberId;
		this.resultListener = resultListener;
				
		// initView depends on the inflater that initValue sets up, and initListener depends on the
		// views that initView binds, so this order cannot change.
		try{
			initValue();
			initView();
			initListener();
		}catch (Exception e) {
			e.printStackTrace();
			mHeyUpService.removeView(this);
		}
	}
	
	private void requestFriend() {
		// Reads the target id and both toggle states before the request is built.
		final long memberId = this.memberId;
		final boolean isFollow = isFollow();
		final boolean isAllowFollowNofity = isAllowFollowNotify();
		
		try {
			RequestFriendRequestData requestData = new RequestFriendRequestData();
			requestData.setMethod("requestFriend");
			requestData.setAuth(mProfile.getAuth());
			requestData.setEmail(mProfile.getEmail());
			// The top-level member id identifies the signed-in user from mProfile; the member id
			// in params is the target member of this dialog.
			requestData.setMemberId(String.valueOf(mProfile.getMemberId()));
			RequestFriendRequestData.Params params = new RequestFriendRequestData.Params();
			params.setMemberId(String.valueOf(memberId));
			// Converts the toggle booleans into "Y"/"N" flags; for example, follow on with
			// notification off sends followYn "Y" and alramYn "N".
			params.setFollowYn(isFollow ? "Y" : "N");
			params.setAlramYn(isAllowFollowNofity ? "Y" : "N");
			requestData.setParams(params);
			// The returned sequence number is only logged; the result is handled in onResponse.
			int requestSeq = requestData(requestData);
			Logger.d(TAG, "requestFriend() requestSequence: " + requestSeq);
		} catch (Exception e) {
			// A failure is only printed and the dialog stays open.
			e.printStackTrace();
		}
	}
	
	private void initListener() {
		
		mainLayout.setOnClickListener(this);
		followBtn.setOnClickListener(this);
		allowFollowNotifyBtn.setOnClickListener(this);
		okTxt.setOnClickListener(this);
		cancelTxt.setOnClickListener(this);		

	}

	private void initValue() {
		mInflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	private void initView() {
		mInflater.inflate(R.layout.fragment_dialog_friend_add, this);
		
		mainLayout = (FrameLayout)findViewById(R.id.main_layout);
		mainLayout.setBackgroundColor(Utils.getColor(mContext, R.color.alert_dialog_fragment_bg_color));

		mainLayout.setPadding(0, HeyUpUtil.getInstance().getStatusBarHeight(), 0, 0);

		followBtn = (ImageButton)findViewById(R.id.follow_btn);
		allowFollowNotifyBtn = (ImageButton)findViewById(R.id.allow_follow_notify_btn);
		okTxt = (TextView)findViewById(R.id.ok_txt);
		cancelTxt = (TextView)findViewById(R.id.cancel_txt);
		
		// The follow heart starts on only when the profile's auto-add-emotion setting is true; a
		// null profile leaves it off.
		Profile profile = AppDataManager.getInstance().getProfile();
		boolean isAutoEmotion = false;

		if(profile != null) {
			isAutoEmotion = profile.isAutoAddEmotion();
		}

		if(isAutoEmotion) {
			followBtn.setBackgroundResource(R.drawable.popup_heart_on);
			followBtn.setTag(1);
		}else {
			followBtn.setBackgroundResource(R.drawable.popup_heart_off);
			followBtn.setTag(0);
		}

		// Notification always starts off, even when follow starts on.
		allowFollowNotifyBtn.setTag(0);

	}
	
	/**
	 * Enabling only restores the label colour and leaves the button off. Disabling also resets the
	 * tag to 0 and shows the off icon, so notification can never remain on once follow is off.
	 */
	private void setEnableAllowFollowNotify(boolean isEnable) {
		TextView allowFollowNotifyText =
				(TextView) mainLayout.findViewById(R.id.allow_follow_notify_txt);
		ImageButton allowFollowNotifyBtn =
				(ImageButton) mainLayout.findViewById(R.id.allow_follow_notify_btn);

		if (isEnable) {
			allowFollowNotifyText.setTextColor(Utils.getColor(mContext, R.color.txt_base_color));
		} else {
			allowFollowNotifyText.setTextColor(Utils.getColor(mContext, R.color.txt_base_disable_color));
			allowFollowNotifyBtn.setBackgroundResource(R.drawable.popup_noti_off);
			allowFollowNotifyBtn.setTag(0);
		}
	}

	public boolean isAllowFollowNotify() {

		// The tags are set only to Integer 0 or 1 in initView and onClick, so the unboxed
		// comparison is a simple on/off check.
		return (Integer)allowFollowNotifyBtn.getTag() == 1;
	}
	
	public boolean isFollow() {
		return (Integer)followBtn.getTag() == 1;
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.main_layout :
			mHeyUpService.removeView(this);
			break;
		case R.id.follow_btn:
			Integer followTag = (Integer)v.getTag();
			Logger.d(TAG, "follow_btn click~ " + followTag);
			
			// For example, with tag 1 the heart switches to 0, shows the off icon and forces
			// notification off.
			if (followTag == 1) {
				v.setTag(0);
				((ImageButton)v).setBackgroundResource(R.drawable.popup_heart_off);
				setEnableAllowFollowNotify(false);
			} else {
				v.setTag(1);
				((ImageButton)v).setBackgroundResource(R.drawable.popup_heart_on);
				setEnableAllowFollowNotify(true);
			}
			break;
		case R.id.allow_follow_notify_btn:
			Integer allowTag = (Integer)v.getTag();
			Logger.d(TAG, "allow_follow_notify_btn click~ " + allowTag);			

			// If notification is off and follow is also off, the tag stays 0 and a toast asks the
			// user to follow first.
			if (allowTag == 1) {
				v.setTag(0);
				((ImageButton) v).setBackgroundResource(R.drawable.popup_noti_off);
			} else if (isFollow()){
				v.setTag(1);
				((ImageButton) v).setBackgroundResource(R.drawable.popup_noti_on);
			}else {
				ToastMsgUtils.showCustom(mContext, R.string.first_follow_toast_msg);
			}
			break;
		case R.id.ok_txt :
			Logger.d(TAG, "ok_txt click~");
			// OK does not close the dialog itself; it closes only when onResponse runs.
			requestFriend();
			break;
		case R.id.cancel_txt :
			mHeyUpService.removeView(this);
			break;
		}
	}
	
	@Override
	public <T> void onResponse(int requestId, T result) {
		super.onResponse(requestId, result);
		
		if (result instanceof RequestFriendRequestData) {
			RequestFriendRequestData response = (RequestFriendRequestData)result;
			
			
			// If the result data is null, the listener is not called, but the view is still
			// removed below.
			if (null != response.getResultData()) {
				Member member = response.getResultData().getMember();
				
				if (null != resultListener) resultListener.onResult(member);
			}
		}
		
		// The view is removed after any response, whatever its type.
		mHeyUpService.removeView(this);
	}
}
