/*
 * Shows a dimmed, full-screen preview of one emoticon, which is either a member's my-feel status
 * (UserFeel) or a talk message (OtherTalkListData or MySendTalk), chosen by the
 * "emoticon_preview_type" extra. initValue loads either the member or the talk, together with a
 * flag from the talk's sender, and initView builds the EmoticonPreviewView from whichever was
 * loaded. Clicks on the view either finish with a result code for the caller (send, talk, delete)
 * or open other screens. A talk that failed to send is deleted locally; any other talk is deleted
 * locally only after the server's delete response arrives.
 */
package com.melralia.flashtalk;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;

import androidx.fragment.app.DialogFragment;

import com.melralia.flashtalk.constants.Constants;
import com.melralia.flashtalk.data.BaseFrameData;
import com.melralia.flashtalk.data.MemberData;
import com.melralia.flashtalk.data.RoomMemberData;
import com.melralia.flashtalk.data.TalkData;
import com.melralia.flashtalk.db.DBMgr;
import com.melralia.flashtalk.net.data.DeleteTalkRequestData;
import com.melralia.flashtalk.util.Logger;
import com.melralia.flashtalk.util.ToastMsgUtils;
import com.melralia.flashtalk.util.Utils;
import com.melralia.flashtalk.view.EmoticonPreviewView;

import java.util.ArrayList;

public class EmoticonPreviewActivity extends PermissionActivity
		implements View.OnClickListener, EmoticonPreviewView.OnUserFeelDetailListener {

	private static final String TAG = EmoticonPreviewActivity.class.getSimpleName();

	private EmoticonPreviewView previewView;

	private Constants.EmoticonPreviewType previewType;
	private MemberData memberData;
	private TalkData talkData;
	private boolean isHeyman = false;

	@Override
	protected int getContentLayoutId() {
		// No layout resource is used, because initView creates the preview view in code and sets
		// it as the content view.
		return 0;
	}

	@Override
	protected void initListener() {
		super.initListener();
		previewView.setOnUserFeelDetailListener(this);
	}

	@Override
	protected void initValue() {
		super.initValue();
		Intent data = getIntent();
		previewType = (Constants.EmoticonPreviewType)data.getSerializableExtra("emoticon_preview_type");
		// UserFeel reads only "member_id", which defaults to -1. The other types read the
		// parcelable "talk_data", so for UserFeel talkData stays null until getShareTalkData
		// builds one.
		if (previewType == Constants.EmoticonPreviewType.UserFeel) {
			long memberId = data.getLongExtra("member_id", -1);
			memberData = DBMgr.getInstance().getMemberData(memberId, mProfile.getMemberId());
		} else {
			talkData = data.getParcelableExtra("talk_data");
			MemberData senderMemberData = DBMgr.getInstance().getMemberData(
					talkData.getSenderMemberId(), mProfile.getMemberId());
			// The sender lookup can return null, and then isHeyman stays false. The flag is later
			// passed to the my-feel editor.
			if (senderMemberData != null) {
				isHeyman = senderMemberData.isHeyman();
			}
		}
	}

	@Override
	protected void initView() {
		// A preview type other than the three handled here leaves previewView null.
		if (previewType == Constants.EmoticonPreviewType.UserFeel) {
			previewView = new EmoticonPreviewView(this, previewType, memberData);
		} else if (previewType == Constants.EmoticonPreviewType.OtherTalkListData
				|| previewType == Constants.EmoticonPreviewType.MySendTalk) {
			previewView = new EmoticonPreviewView(this, previewType, talkData);
		}
		setContentView(previewView);
		super.initView();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The quick menu is refreshed only when that screen returns RESULT_OK.
		if (requestCode == Constants.RequestCode.QUICK_MENU_CHANGE && resultCode == RESULT_OK) {
			previewView.updateQuickMenu();
		}
	}

	@Override
	protected void onAfterCreateView() {
		// Dims what lies behind the window by 85% and stretches the window to the full screen in
		// both directions.
		getWindow().setDimAmount(0.85f);
		WindowManager.LayoutParams attributes = getWindow().getAttributes();
		attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
		attributes.height = WindowManager.LayoutParams.MATCH_PARENT;
		getWindow().setAttributes(attributes);
	}

	@Override
	public void onClick(View v) {
		String textMsg = null;
		switch (v.getId()) {
			case R.id.main_layout:
				finish();
				break;

			case R.id.bm_profile_popup_btn_layout:
				Logger.d(TAG, "Profile popup click");
				// For a UserFeel preview the member's own id opens the profile; for talk previews
				// the sender's id is used.
				startProfileActivity(previewType == Constants.EmoticonPreviewType.UserFeel
						? memberData.getMemberId() : talkData.getSenderMemberId());
				break;

			case R.id.bm_floating_btn_layout:
				Logger.d(TAG, "Floating open click");
				boolean isTalkWithMe = getIntent().getBooleanExtra("is_talk_with_me", false);
				previewView.showFloating(isTalkWithMe);
				sendEventReport("플로팅", "대화_캐릭터");
				break;

			case R.id.all_see_txt:
				Logger.d(TAG, "all_see_txt click");
				// Stays 0 for a member's status message, because such a message has no server
				// talk.
				long serverTalkId = 0;
				if (previewType == Constants.EmoticonPreviewType.UserFeel) {
					textMsg = memberData.getMyFeelMsg();
				} else {
					serverTalkId = talkData.getServerTalkId();
					textMsg = talkData.getMsg();
				}
				openTalkAllSee(serverTalkId, textMsg);
				break;

			case R.id.bm_send_btn_layout:
				Logger.d(TAG, "send_btn click");
				finishWithSendResult();
				break;

			case R.id.bm_heyup_btn_layout:
				Logger.d(TAG, "Talk click");
				finishWithTalkResult();
				break;

			case R.id.bm_copy_btn_layout:
				Logger.d(TAG, "Copy click");
				if (previewType == Constants.EmoticonPreviewType.UserFeel) {
					textMsg = memberData.getMyFeelMsg();
				} else if (previewType == Constants.EmoticonPreviewType.MySendTalk
						|| previewType == Constants.EmoticonPreviewType.OtherTalkListData) {
					textMsg = talkData.getMsg();
				}

				// Empty or null text shows a toast instead of copying, and the saved toast appears
				// only when the clipboard copy reports success.
				if (TextUtils.isEmpty(textMsg)) {
					ToastMsgUtils.showCustom(getBaseContext(), R.string.no_message_for_copy_msg);
				} else if (Utils.doCopyToClipboard(getBaseContext(), textMsg)) {
					ToastMsgUtils.showCustom(getBaseContext(), R.string.saved_msg);
				}
				break;

			case R.id.bm_share_btn_layout:
				Logger.d(TAG, "Share click");
				openMyFeelEdit(MyFeelEditActivity.ScreenType.ShareTalk, getShareTalkData());
				break;

			case R.id.bm_delete_btn_layout:
				Logger.d(TAG, "Delete click");
				// The confirmation is handled in onPositiveButtonClick, matched by the
				// "delete_talk" tag.
				showDialog(new int[]{R.string.delete_question_msg, R.string.delete_info_msg}, new int[]{R.string.cancel_txt, R.string.ok_txt}, "delete_talk");
				break;

			default:
				break;
		}
	}

	/**
	 * Builds a one-member room list from memberData, which initValue loads only for UserFeel, and
	 * returns it with FLASH_TALK_CLICK.
	 */
	private void finishWithTalkResult() {
		ArrayList<RoomMemberData> roomMemberDataList = new ArrayList<>();
		roomMemberDataList.add(RoomMemberData.createRoomMemberData(memberData, mProfile.getMemberId(), 0L));

		Intent intent = new Intent();
		intent.putExtra("room_member_data_list", roomMemberDataList);
		setResult(Constants.ResultCode.FLASH_TALK_CLICK, intent);
		finish();
	}

	/**
	 * For a member preview, builds a TalkData from the member's status message and frame data and
	 * stores it in talkData, so later calls return the same object. For talk previews it returns
	 * the talk that was passed in.
	 */
	private TalkData getShareTalkData() {
		if (talkData == null && memberData != null) {
			talkData = new TalkData();
			talkData.setMsg(memberData.getMyFeelMsg());
			BaseFrameData baseFrameData = memberData.getBaseFrameData();
			talkData.setServerBrandId(baseFrameData.getServerBrandId());
			talkData.setServerEmoticonId(baseFrameData.getServerEmoticonId());
			talkData.setFrameName(baseFrameData.getFrameName());
			talkData.setFrameCount(baseFrameData.getFrameCount());
			talkData.setSenderMemberId(memberData.getMemberId());
		}
		return talkData;
	}

	private void finishWithSendResult() {
		setResult(Constants.ResultCode.MSG_SEND_CLICK);
		finish();
	}

	private void startProfileActivity(long memberId) {
		Intent intent = new Intent(this, ProfileActivity.class);
		// Together, CLEAR_TOP and SINGLE_TOP reuse a ProfileActivity already on the back stack and
		// clear the activities above it, instead of stacking a new one.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.putExtra("member_id", memberId);
		startActivityForResult(intent, Constants.RequestCode.PROFILE);
	}

	private void openMyFeelEdit(MyFeelEditActivity.ScreenType screenType, TalkData talkData) {
		Intent intent = new Intent(this, MyFeelEditActivity.class);
		intent.putExtra("profile_data", mProfile);
		intent.putExtra("pager_position", EmoticonManageActivity.TAB_DEFAULT_INDEX);
		intent.putExtra("screen_type", screenType);
		intent.putExtra("talk_data", talkData);
		intent.putExtra("is_heyman_talk", isHeyman);
		startActivityForResult(intent, Constants.RequestCode.MY_FEELING_EDIT);
	}

	private void openTalkAllSee(long serverTalkId, String msg) {
		Intent intent = new Intent(this, TalkAllSeeActivity.class);
		intent.putExtra("server_talk_id", serverTalkId);
		intent.putExtra("Msg", msg);
		startActivity(intent);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The animation stops while the activity is paused and restarts in onResume. The null
		// checks cover preview types that built no view.
		if (previewView != null) previewView.stopAnimationDrawable();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (previewView != null) previewView.startAnimationDrawable();
	}

	@Override
	public void onPositiveButtonClick(View v, DialogFragment dialogFragment) {
		super.onPositiveButtonClick(v, dialogFragment);
		if (dialogFragment.getTag().equals("delete_talk")) {
			// A talk that failed to send is only removed from the DB. Any other talk goes through
			// the server delete request first.
			if (talkData.isSendError()) {
				deleteTalk();
			} else {
				requestDeleteTalk(talkData.getServerTalkId());
			}
		}
	}

	private void deleteTalk() {
		int res = DBMgr.getInstance().deleteTalk(talkData);
		Logger.d(TAG, "Delte talk result: " + res);
		// A positive count means rows were removed, and only then is DELETE_TALK returned with the
		// launch intent. finish() runs in either case.
		if (res > 0) {
			setResult(Constants.ResultCode.DELETE_TALK, getIntent());
		}
		finish();
	}

	/**
	 * Sends the "deleteTalk" method with the profile's auth, email and member id, and the talk's
	 * server id as the conversation sequence. If an exception is thrown, it is printed and nothing
	 * is deleted.
	 */
	private void requestDeleteTalk(long serverTalkId) {
		Logger.d(TAG, "requestDeleteTalk() serverTalkId: " + serverTalkId);
		try {
			DeleteTalkRequestData tmpData = new DeleteTalkRequestData();
			tmpData.setMethod("deleteTalk");
			tmpData.setAuth(mProfile.getAuth());
			tmpData.setEmail(mProfile.getEmail());
			tmpData.setMemberId(String.valueOf(mProfile.getMemberId()));

			DeleteTalkRequestData.Params params = new DeleteTalkRequestData.Params();
			params.setConversationSeq(String.valueOf(serverTalkId));
			tmpData.setParams(params);

			int reqSeq = requestData(tmpData);
			Logger.d(TAG, "requestFriend() requestSequence: " + reqSeq);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public <T> void onResponse(int requestSequence, T data) {
		super.onResponse(requestSequence, data);
		// Any response whose data is a DeleteTalkRequestData is taken as a completed server
		// delete, without comparing requestSequence, and triggers the local delete.
		if (data instanceof DeleteTalkRequestData) {
			deleteTalk();
		}
	}
}
