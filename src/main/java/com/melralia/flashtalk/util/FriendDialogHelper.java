/*
 * Runs the add-friend dialog and its network request. showDialog shows an AlertDialogFragment
 * under the tag "add_request_friend_dialog", and onCompleteInflateCustomDialog later receives its
 * inflated view, sets up the two toggles and routes their clicks to onClick. Toggle state lives in
 * the buttons' view tags as 0 or 1. isFollow and isAllowFollowNotify read these tags back by
 * finding the fragment by tag, so they work only while the dialog is shown. OK builds and sends a
 * requestFriend request. onResponse then notifies the listener, dismisses the dialog and reports
 * follower and event changes. Errors and lost connectivity open the activity's network error
 * screen.
 */
package com.melralia.flashtalk.util;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.android.volley.fm.TimeoutError;
import com.melralia.flashtalk.BaseActivity;
import com.melralia.flashtalk.R;
import com.melralia.flashtalk.data.AppDataManager;
import com.melralia.flashtalk.data.Profile;
import com.melralia.flashtalk.fragment.AlertDialogFragment;
import com.melralia.flashtalk.net.data.Member;
import com.melralia.flashtalk.net.data.RequestFriendRequestData;
import com.melbetix.network.data.BaseRequestData;

public class FriendDialogHelper extends BaseNetworkObject implements View.OnClickListener {

    private static String TAG = FriendDialogHelper.class.getSimpleName();

    private BaseActivity activity;
    private long memberId;
    private RequestFriendResultListener listener;
    /**
     * Set only by onCompleteInflateCustomDialog. onResponse dismisses it without a null check, so
     * a response is expected only after the dialog view was inflated.
     */
    private DialogFragment dialogFragment;
    /**
     * Optional contact nickname; it is sent only when non-empty.
     */
    private String nickname;

    public interface RequestFriendResultListener {
        void onResult(Member member);
    }



    public FriendDialogHelper(BaseActivity activity, long memberId, RequestFriendResultListener listener) {
        super(activity);
        this.activity = activity;
        this.memberId = memberId;
        this.listener = listener;
    }

    public FriendDialogHelper(BaseActivity activity, long memberId, String nickname, RequestFriendResultListener listener) {
        super(activity);
        this.activity = activity;
        this.memberId = memberId;
        this.nickname = nickname;
        this.listener = listener;
    }

    private void onNegativeButtonClick() {
        Logger.d(TAG, "onNagativeButtonClick()");
        if (dialogFragment != null) {
            dialogFragment.dismiss();
        }
    }

    /**
     * Callers pass 1 when the network is disabled, 2 for a timeout and 3 for any other error.
     */
    private void showNetworkErrorActivity(int errorType) {
        BaseActivity activity = (BaseActivity) mContext;
        activity.startNetworkErrorActivity(errorType);
    }

    /**
     * Looks at the request as it was sent and passes 1 to HeyUpUtil.sendChangeFollowerCount only
     * when followYn was "Y". Any exception is printed and ignored.
     */
    private void putRequestData(BaseRequestData requestData) {

        try {
            if ( (requestData instanceof RequestFriendRequestData)) {

                String followYn = ((RequestFriendRequestData)requestData).getParams().getFollowYn();
                if ("Y".equals(followYn)) {
                    HeyUpUtil.sendChangeFollowerCount(activity, 1);
                }
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Keeps the notify toggle consistent with the follow toggle. Turning follow off greys the
     * label and forces notify off (tag 0). Turning follow on only restores the label colour and
     * leaves notify off. Together with the check in onClick, notify can be 1 only while follow is
     * 1.
     */
    private void updateFollowButton(boolean isFollow) {
        AlertDialogFragment alertFm = (AlertDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("add_request_friend_dialog");
        TextView allowFollowNotifyTxt = (TextView) alertFm.getMainView().findViewById(R.id.allow_follow_notify_txt);
        ImageButton allowFollowNotifyBtn = (ImageButton) alertFm.getMainView().findViewById(R.id.allow_follow_notify_btn);
        if (isFollow) {
            allowFollowNotifyTxt.setTextColor(Utils.getColor(mContext, R.color.txt_base_color));
        } else {
            allowFollowNotifyTxt.setTextColor(Utils.getColor(mContext, R.color.txt_base_disable_color));
            allowFollowNotifyBtn.setBackgroundResource(R.drawable.popup_noti_off);
            allowFollowNotifyBtn.setTag(0);
        }
    }

    private void onPositiveButtonClick2() {
        Logger.d(TAG, "onPositiveButtonClick()");
        requestAddFriend();
    }

    /**
     * The toggles are read when OK is pressed and sent as "Y" or "N". The sender's auth, email and
     * id come from mProfile, and the target id from memberId. The logged sequence is -1 when
     * requestData's override found no network.
     */
    private void requestAddFriend() {

        long requestMemberId = memberId;
        boolean isFollowEmotionNews = isFollow();
        boolean isAllowNotifyByEmotionNews = isAllowFollowNotify();

        try {
            RequestFriendRequestData requestData = new RequestFriendRequestData();

            requestData.setMethod("requestFriend");
            requestData.setAuth(mProfile.getAuth());
            requestData.setEmail(mProfile.getEmail());
            requestData.setMemberId(String.valueOf(mProfile.getMemberId()));

            RequestFriendRequestData.Params params = new RequestFriendRequestData.Params();
            params.setMemberId(String.valueOf(requestMemberId));
            params.setFollowYn(isFollowEmotionNews ? "Y" : "N");
            params.setAlramYn(isAllowNotifyByEmotionNews ? "Y" : "N");

            if (!TextUtils.isEmpty(nickname)) {
                params.setContactNickname(nickname);
            }
            requestData.setParams(params);

            int requestSequence = requestData(requestData);
            Logger.d(TAG, "requestFriend() requestSequence: " + requestSequence);

        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    public void dismissDialog() {
        if (dialogFragment != null) {
            dialogFragment.dismiss();
        }
    }

    /**
     * Tag 1 means enabled. The lookup needs the dialog to be showing with its tags already set by
     * onCompleteInflateCustomDialog.
     */
    public boolean isAllowFollowNotify() {

        AlertDialogFragment alertFm = (AlertDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("add_request_friend_dialog");
        ImageButton allowFollowNotifyBtn = (ImageButton) alertFm.getMainView().findViewById(R.id.allow_follow_notify_btn);
        Integer tag = (Integer) allowFollowNotifyBtn.getTag();
        return (tag.intValue() == 1);
    }

    public boolean isFollow() {
        AlertDialogFragment alertFm = (AlertDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("add_request_friend_dialog");
        ImageButton followBtn = (ImageButton) alertFm.getMainView().findViewById(R.id.follow_btn);
        Integer tag = (Integer) followBtn.getTag();
        return (tag.intValue() == 1);
    }

    @Override
    public void onClick(View view) {

        int viewId = view.getId();

        switch(viewId) {
            case R.id.follow_btn:
                Integer tag2 = (Integer) view.getTag();
                Logger.d(TAG, "follow_btn click~ " + tag2);
                // Flips the follow tag and drawable, then syncs the notify toggle through
                // updateFollowButton.
                if (tag2.intValue() == 1) {
                    view.setTag(0);
                    ((ImageButton) view).setBackgroundResource(R.drawable.check_off_2);
                    // 팔로우 클릭시 팔로우 콘텐츠 알림 동시활성화 비활성화 처리
                    updateFollowButton(false);
                } else {
                    view.setTag(1);
                    ((ImageButton) view).setBackgroundResource(R.drawable.check_on);
                    // 팔로우 클릭시 팔로우 콘텐츠 알림 동시활성화 비활성화 처리
                    updateFollowButton(true);
                }
                break;
            case R.id.allow_follow_notify_btn:
                Integer tag = (Integer) view.getTag();
                Logger.d(TAG, "allow_follow_notify_btn click~ " + tag);
                // Turning notify off is always allowed. Turning it on requires follow to be on;
                // otherwise a toast is shown and the tag stays 0.
                if (tag.intValue() == 1) {
                    view.setTag(0);
                    ((ImageButton) view).setBackgroundResource(R.drawable.popup_noti_off);
                } else {
                    if (!isFollow()) {
                        ToastMsgUtils.showCustom(mContext, R.string.first_follow_toast_msg);
                    } else {
                        view.setTag(1);
                        ((ImageButton) view).setBackgroundResource(R.drawable.popup_noti_on);
                    }
                }
                break;
            case R.id.ok_txt:
                onPositiveButtonClick2();
                break;
            case R.id.cancel_txt:
                onNegativeButtonClick();
                break;
        }
    }

    /**
     * Acts only on the add-friend dialog's tag. Follow starts on when the stored profile has
     * isAutoAddEmotion set, and off when that flag is unset or there is no profile. Notify always
     * starts with tag 0.
     */
    public void onCompleteInflateCustomDialog(View view, DialogFragment dialogFragment) {
        this.dialogFragment = dialogFragment;

        String dialogFragmentTag = dialogFragment.getTag();
        Logger.d(TAG, "DialogFragment tag: " + dialogFragmentTag);
        if (!TextUtils.isEmpty(dialogFragmentTag) && dialogFragmentTag.equals("add_request_friend_dialog")) {
            ImageButton followBtn = (ImageButton) view.findViewById(R.id.follow_btn);
            ImageButton allowFollowNotifyBtn = (ImageButton) view.findViewById(R.id.allow_follow_notify_btn);
            TextView okTxt = (TextView) view.findViewById(R.id.ok_txt);
            TextView cancelTxt = (TextView) view.findViewById(R.id.cancel_txt);


            Profile profile = AppDataManager.getInstance().getProfile();

            int eventNews;
            if (profile != null) {
                eventNews = profile.isAutoAddEmotion() ? 1 : 0;
            } else{
                eventNews = 0;
            }

            if (eventNews == 1) {
                followBtn.setBackgroundResource(R.drawable.check_on);
                followBtn.setTag(1);
            } else {
                followBtn.setBackgroundResource(R.drawable.check_off_2);
                followBtn.setTag(0);
            }

            allowFollowNotifyBtn.setTag(0);

            followBtn.setOnClickListener(this);
            allowFollowNotifyBtn.setOnClickListener(this);
            okTxt.setOnClickListener(this);
            cancelTxt.setOnClickListener(this);


        }
    }

    /**
     * The loading dialog is hidden and the stored request for this sequence is dropped. Then a
     * TimeoutError maps to error type 2 and anything else to 3.
     */
    @Override
    public <T> void onErrorResponse(int seqence, T error) {
        hideLoadingDilaog();
        deleteRequestData(seqence);

        int status = 3;
        if (error instanceof TimeoutError) {
            status = 2;
        }


        showNetworkErrorActivity(status);
    }

    @Override
    public void onInvalidSesstion(int errorCode, String errorMsg) {

        Logger.e(TAG, "onInvalidSesstion() error: " + errorMsg);
        if(activity instanceof BaseActivity) {
            BaseActivity baseActivity = (BaseActivity) activity;
            hideLoadingDilaog();
            // Shows two message strings and a single login button under the tag "invalid_session".
            baseActivity.showDialog(new int[]{R.string.invalid_session_alert_msg, R.string.invalid_session_description_alert_msg}
                    , new int[]{R.string.login_long_txt}
                    , "invalid_session");
        } else {
            super.onInvalidSesstion(errorCode, errorMsg);
        }
    }

    @Override
    public <T> void onResponse(int sequence, T result) {

        // The request is read before super.onResponse runs, so putRequestData below sees the
        // followYn that was sent.
        BaseRequestData mRequestData = mRequestDatas.get(sequence);
        super.onResponse(sequence, result);
        Logger.d(TAG, "onResponse() " + result);

        if (result instanceof RequestFriendRequestData) {

            ToastMsgUtils.showCustom(activity,R.string.friend_request_msg);

            RequestFriendRequestData followEmotionData = (RequestFriendRequestData) result;
            // The listener receives the member from the result data and is skipped when there is
            // no result data. The dialog is still dismissed and the follow count and event report
            // still run.
            if (followEmotionData.getResultData() != null) {
                Member changedMember = followEmotionData.getResultData().getMember();
                Logger.d(TAG, "Emotion memberId: " + changedMember.getMemberId() + ", followingCount: " + changedMember.getFollowingCount());
                if (listener != null) {
                    listener.onResult(changedMember);
                }
            }

            dialogFragment.dismiss();


            putRequestData(mRequestData);
            activity.sendEventReport("친구", "친구추가");

        }
    }

    @Override
    protected int requestData(BaseRequestData requestData, boolean enableLoadingDialog) {

        if(!Utils.isEnableNetwork(mContext)) {
            BaseActivity activity = (BaseActivity) mContext;
            activity.startNetworkErrorActivity(1);
            return -1;
        }
        return super.requestData(requestData, enableLoadingDialog);
    }

    /**
     * Clears the nickname so a previous member's nickname is not sent with the new member id.
     */
    public void setMemberInfo(long memberId) {
        this.memberId = memberId;
        this.nickname = null;
    }

    public void setMemberInfo(long memberId, String nickname) {
        this.memberId = memberId;
        this.nickname = nickname;
    }

    /**
     * The tag given here is the one that onCompleteInflateCustomDialog checks and that the toggle
     * lookups search for.
     */
    public void showDialog() {
        AlertDialogFragment.Builder builder = new AlertDialogFragment.Builder();
        builder.setCustomContentId(R.layout.fragment_dialog_friend_add);
        builder.showDialog(activity.getSupportFragmentManager(), "add_request_friend_dialog");
    }

    @Override
    public void showDialog(String msg) {
        AlertDialogFragment.Builder builer = new AlertDialogFragment.Builder();
        builer.setButtonType(2);
        builer.setButtonTxtString(new int[]{R.string.ok_txt});
        builer.setMessage(msg);
        builer.showDialog(activity.getSupportFragmentManager(), "network_alert_dialog");
    }


}
