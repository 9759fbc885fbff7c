/*
 * Shows a single on/off button for the auto-add-emotion option of the current profile. A tap sends
 * a member configuration request with that flag flipped and the other three flags copied from
 * mProfile, all packed into one friendConf value. When the response arrives, the four flags are
 * decoded from the returned member, written back into mProfile and saved through DBMgr. The button
 * is then redrawn from the profile, so it reflects the server's answer rather than the tap.
 */
package com.melralia.flashtalk;

import android.view.View;
import android.widget.ImageButton;

import com.melralia.flashtalk.db.DBMgr;
import com.melralia.flashtalk.net.data.Member;
import com.melralia.flashtalk.net.data.MemberConfRequestData;
import com.melralia.flashtalk.util.HeyUpUtil;
import com.melralia.flashtalk.util.Logger;
import com.melralia.flashtalk.util.ToastMsgUtils;

public class EmotionFriendAddSettingActivity extends PermissionActivity implements View.OnClickListener {

	private final static String TAG = EmotionFriendAddSettingActivity.class.getSimpleName();
	
	private ImageButton emotionSettingButton;

	@Override
	protected int getContentLayoutId() {
		return R.layout.activity_emotion_friend_add_setting;
	}

	@Override
	protected void initListener() {
		super.initListener();
		emotionSettingButton.setOnClickListener(this);
	}

	private void requestMemberConf(boolean autoAddEmotion, boolean hideEmoticon, boolean enableContactSync, boolean emotionFriendListOpen) {
		MemberConfRequestData requestData = new MemberConfRequestData();
		requestData.setAuth(mProfile.getAuth());
		requestData.setMemberSeq(mProfile.getMemberId());
		// HeyUpUtil.getMemberConf combines the four booleans into the single friendConf value the
		// request carries.
		requestData.setFriendConf(HeyUpUtil.getMemberConf(autoAddEmotion, hideEmoticon, enableContactSync, emotionFriendListOpen));
		
		requestData(requestData);
	}
	
	@Override
	protected void initView() {
		super.initView();
		
		emotionSettingButton = (ImageButton) findViewById(R.id.emotion_setting_btn);
		// The initial image comes from the stored profile before any request has been made.
		updateEmotionSettingButton();
	}

	
	@Override
	protected void onAfterCreateView() {
		
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		
		switch(v.getId()) {
		case R.id.emotion_setting_btn:
			// Only the first flag is negated; the other three are sent unchanged.
			requestMemberConf(!mProfile.isAutoAddEmotion(), mProfile.isHideEmoticon(),
					mProfile.isEnableContactSync(), mProfile.isEmotionFriendListOpen());
			break;
		}
		
	}

	
	@Override
	public <T> void onResponse(int requestCode, T response) {
		super.onResponse(requestCode, response);
		
		// Responses of other types are ignored here. A null result only logs an error and leaves
		// the profile and button unchanged.
		if (response instanceof MemberConfRequestData) {
			MemberConfRequestData requestData = (MemberConfRequestData)response;
			if (requestData.getResultData() != null) {
				Member member = requestData.getResultData().getMember();
				// The flags are read from the server's friendConf, not from the values that were
				// sent.
				boolean autoAddEmotion = HeyUpUtil.isAutoAddEmotion(member.getFriendConf());
				boolean hideEmoticon = HeyUpUtil.isHideEmoticon(member.getFriendConf());
				boolean enableContactSync = HeyUpUtil.isContactSync(member.getFriendConf());
				boolean emotionFriendListOpen = HeyUpUtil.isEmotionListOpen(member.getFriendConf());
				
				mProfile.setAutoAddEmotion(autoAddEmotion);
				mProfile.setContactSync(enableContactSync);
				mProfile.setEmotionFriendListOpen(emotionFriendListOpen);
				// The profile's friendConf is re-encoded from the decoded flags so that it matches
				// them.
				mProfile.setFriendConf(HeyUpUtil.getMemberConf(autoAddEmotion, hideEmoticon, enableContactSync, emotionFriendListOpen));
				
				DBMgr.getInstance().updateProfile(mProfile);
				
				updateEmotionSettingButton();
				ToastMsgUtils.showCustom(this, R.string.applied_msg);
				
				// The event report's second label is chosen by the new auto-add value.
				sendEventReport("친구"
						, autoAddEmotion ? "자동팔로잉ON" : "자동팔로잉OFF"); 
			} else {
				Logger.e(TAG, "Response is null~");
			}
		}
	}
	
	private void updateEmotionSettingButton() {
		boolean isAutoAddEmotion = mProfile.isAutoAddEmotion();
		// The background drawable is the only visible sign of the setting's state.
		emotionSettingButton.setBackgroundResource((isAutoAddEmotion) ? R.drawable.popup_onoff_on : R.drawable.popup_onoff_off);
	}
	
}
