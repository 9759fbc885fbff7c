/*
 * Withdraws the member's account. Checking the agreement box sets whether the leave button is
 * enabled. A click on the button sends a memberLeave request with the profile's auth, email and
 * member id. When a response of that type arrives, local login data, emoticon views, notifications
 * and the badge count are cleared. The sync service is then started with an unregister action, and
 * the activity finishes with the MEMBER_LEAVE result code.
 */
package com.melralia.flashtalk;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.melralia.flashtalk.constants.Constants;
import com.melralia.flashtalk.data.AppDataManager;
import com.melralia.flashtalk.net.data.MemberLeaveRequestData;
import com.melralia.flashtalk.util.HeyUpUtil;
import com.melralia.flashtalk.util.Logger;
import com.melralia.flashtalk.util.NotificationMgr;
import com.melralia.flashtalk.util.Utils;

/**
 * 회원 탈퇴 화면. 탈퇴가 끝나면 로그인 정보를 지우고 1010 으로 종료한다.
 */
public class MemberLeaveActivity extends BaseActivity {
    private static final String TAG = MemberLeaveActivity.class.getSimpleName();

    private CheckBox mAgreeCheckBox;
    private Button mLeaveBtn;

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_member_leave;
    }

    @Override
    protected boolean isNecessaryNetwork() {
        return true;
    }

    @Override
    protected void initView() {
        super.initView();

        mTitleView.setTitle(R.string.member_leave_title_txt);

        mAgreeCheckBox = (CheckBox) findViewById(R.id.member_leave_agree_cb);
        mLeaveBtn = (Button) findViewById(R.id.member_leave_btn);
    }

    @Override
    protected void initListener() {
        super.initListener();

        mLeaveBtn.setOnClickListener(this);
        // The leave button's enabled state follows each change of the agreement checkbox.
        mAgreeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mLeaveBtn.setEnabled(isChecked);
            }
        });
    }

    @Override
    protected void onAfterCreateView() {
    }

    @Override
    public void onClick(View v) {
        // Only the leave button is handled here; any other view falls through to the base click
        // handler.
        if (v.getId() == R.id.member_leave_btn) {
            requestMemberLeave();
            return;
        }
        super.onClick(v);
    }

    private void requestMemberLeave() {
        Logger.d(TAG, "requestMemberLeave()");

        MemberLeaveRequestData requestData = new MemberLeaveRequestData();
        requestData.setMethod("memberLeave");
        requestData.setAuth(mProfile.getAuth());
        requestData.setEmail(mProfile.getEmail());
        // The numeric member id is sent as a string.
        requestData.setMemberId(String.valueOf(mProfile.getMemberId()));

        requestData(requestData);
    }

    @Override
    public <T> void onResponse(int requestSequence, T response) {
        super.onResponse(requestSequence, response);

        // Any response of this type is taken as completion; its result data is not inspected here.
        if (response instanceof MemberLeaveRequestData) {
            // Login data is deleted first, so the later cleanup steps run for a member who is
            // already signed out.
            AppDataManager.getInstance().deleteUserLoginData();

            HeyUpUtil.getInstance().removeAllEmoticonView(this);
            NotificationMgr.getInstance().removeNotification(-1);
            // Resets the total badge count to 0.
            Utils.updateTotalBadgeCount(this, 0);

            // Starts the sync service with the unregister action after the local data has been
            // cleared.
            HeyUpUtil.startHeyUpSyncService(this, "action_gcm_unregister");

            // The MEMBER_LEAVE result code lets the calling screen react to the withdrawal once
            // this one finishes.
            setResult(Constants.ResultCode.MEMBER_LEAVE);
            finish();
        }
    }
}
