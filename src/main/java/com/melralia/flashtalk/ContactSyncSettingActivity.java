package com.melralia.flashtalk;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.widget.ImageButton;

import androidx.annotation.NonNull;

import com.melralia.flashtalk.data.AppDataManager;
import com.melralia.flashtalk.db.DBMgr;
import com.melralia.flashtalk.net.data.Member;
import com.melralia.flashtalk.net.data.MemberConfRequestData;
import com.melralia.flashtalk.util.ContactSyncUtil;
import com.melralia.flashtalk.util.HeyUpUtil;
import com.melralia.flashtalk.util.Logger;
import com.melralia.flashtalk.util.PermissionUtil;
import com.melralia.flashtalk.util.ToastMsgUtils;
import com.melralia.flashtalk.util.Utils;

public class ContactSyncSettingActivity extends PermissionActivity implements
		View.OnClickListener {

	private final static String TAG = ContactSyncSettingActivity.class
			.getSimpleName();

	private ImageButton syncButton;

	/**
	 * Packs the four friend settings into one friendConf value with HeyUpUtil.getMemberConf and
	 * sends it with the user's auth and member sequence.
	 */
	private void requestSyncSetting(boolean isAutoEmotion,
			boolean isHideEmoticon, boolean isContactSyncEmotion,
			boolean isEmotionListOpen) {

		MemberConfRequestData requestData = new MemberConfRequestData();

		requestData.setAuth(mProfile.getAuth());
		requestData.setMemberSeq(mProfile.getMemberId());
		requestData.setFriendConf(HeyUpUtil.getMemberConf(isAutoEmotion,
				isHideEmoticon, isContactSyncEmotion, isEmotionListOpen));

		requestData(requestData);
	}

	/**
	 * Set only when sync was switched on without contact permission. The permission callback then
	 * runs the pending sync and clears the flag.
	 */
	private boolean waitingPermission = false;

	/**
	 * Returns with only a log when there is no network. Otherwise it syncs contacts against the
	 * user's phone number. When any friend was added or updated, it broadcasts
	 * action_complete_contact_sync with is_apply_new_friend set to true.
	 */
	private void addFriendByContact() {

		if (!Utils.isEnableNetwork(this)) {

			Logger.e(TAG, "Network disabled.");

			return;
		}

		ContactSyncUtil contactSyncUtil = new ContactSyncUtil(this);

		contactSyncUtil
				.setOnContactSyncListener(new ContactSyncUtil.OnContactSyncListener() {

					@Override
					public void onCompleted(boolean isAddOrUpdate) {

						Logger.d(
								TAG,
								"Contact sync is completed. isAddOrUpdate: "
										+ isAddOrUpdate);

						if (isAddOrUpdate) {

							Logger.d(TAG,
									"kht Exist added friend by contact sync.");
							Intent intent = new Intent(
									"action_complete_contact_sync");
							intent.putExtra("is_apply_new_friend", true);
							sendBroadcast(intent);
						}

					}
				});
		contactSyncUtil.startContactSync(mProfile.getCellphone(), true);
	}

	/**
	 * Shows the on or off image from the profile's stored value, not from any pending request.
	 */
	private void updateSyncButton() {
		
		boolean isChecked = mProfile.isEnableContactSync();

		syncButton.setBackgroundResource(isChecked ? R.drawable.popup_onoff_on : R.drawable.popup_onoff_off);
	}
	
	@Override
	protected int getContentLayoutId() {
		return R.layout.activity_contact_sync_setting;
	}

	@Override
	protected void initListener() {
		super.initListener();
		syncButton.setOnClickListener(this);

		findViewById(R.id.back_layout).setOnClickListener(this);

	}

	@Override
	protected void initView() {
		super.initView();

		syncButton = (ImageButton) findViewById(R.id.contact_sync_btn);

		updateSyncButton();

	}

	@Override
	protected void onAfterCreateView() {

		// Checks the contact permission once the view is built, using the base activity's
		// permission handling.
		checkPermission(new String[] { Manifest.permission.READ_CONTACTS });
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.title_back_layout:

			finish();

			break;

		case R.id.contact_sync_btn:

			// Sync on/off

			boolean isChecked = !mProfile.isEnableContactSync();


			requestSyncSetting(mProfile.isAutoAddEmotion(),
					mProfile.isHideEmoticon(), isChecked,
					mProfile.isEmotionFriendListOpen());

			break;
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
			@NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		Logger.d(TAG, "requestCode: " + requestCode);

		switch (requestCode) {

		case 997:

			// Grant state is re-read from the system rather than taken from grantResults. The sync
			// runs only if this screen itself was waiting for the permission.
			boolean isGranted = PermissionUtil.isGrantedContact(this);

			if (isGranted && waitingPermission) {

				if (Utils.isEnableNetwork(this)) {
					addFriendByContact();
				} else {
					ToastMsgUtils.showCustom(this, R.string.network_alert_msg);
				}
				waitingPermission = false;
			}

			break;
		}
	}

	@Override
	public <T> void onResponse(int requestCode, T response) {
		super.onResponse(requestCode, response);

		if (response instanceof MemberConfRequestData) {
			MemberConfRequestData result = (MemberConfRequestData) response;

			if (result.getResultData() != null) {
				Member member = result.getResultData().getMember();

				// All four settings are decoded from the server's friendConf, so the profile
				// matches what the server stored rather than what was sent.
				boolean isAutoEmotion = HeyUpUtil.isAutoAddEmotion(member
						.getFriendConf());
				boolean isHideEmoticon = HeyUpUtil.isHideEmoticon(member
						.getFriendConf());
				boolean isContactSyncEmotion = HeyUpUtil.isContactSync(member
						.getFriendConf());
				boolean isEmotionListOpen = HeyUpUtil.isEmotionListOpen(member
						.getFriendConf());

				mProfile.setAutoAddEmotion(isAutoEmotion);
				mProfile.setContactSync(isContactSyncEmotion);
				mProfile.setEmotionFriendListOpen(isEmotionListOpen);

				mProfile.setFriendConf(HeyUpUtil.getMemberConf(isAutoEmotion,
						isHideEmoticon, isContactSyncEmotion,
						isEmotionListOpen));

				DBMgr.getInstance().updateProfile(mProfile);

				updateSyncButton();
				
				// Tells the caller that a setting was applied.
				setResult(RESULT_OK);
				
				ToastMsgUtils.showCustom(this, R.string.applied_msg);

				// Turning sync on removes the home_top_sync banner row and the in-memory
				// contact-sync banner, then starts the sync or the permission request.
				if (isContactSyncEmotion) {

					DBMgr.getInstance()
							.getDBConnector()
							.getBannerDBConnector()
							.deleteItem("home_top_sync",
									mProfile.getMemberId());
					
					AppDataManager.getInstance().deleteBannerForContactSync();

					if (!PermissionUtil.isGrantedContact(this)) {

						waitingPermission = true;
						requestContactPermission();
					} else {
						if (Utils.isEnableNetwork(this)) {
							addFriendByContact();
						} else {
							ToastMsgUtils
									.showCustom(this, R.string.network_alert_msg);
						}
					}
				}

			} else {
				Logger.e(TAG, "Response is null~");
			}
		}
	}


}
