/*
 * Runs a friend-selection screen built around a SelectFriendView, which this activity configures
 * from launch extras and listens to. initValue reads the title resource, the members to exclude
 * and the selection type from the intent, and initView uses those fields to set up the view, so
 * they must be read first. Tapping a member opens that member's profile, and the title-bar buttons
 * either open a "more" dialog or list unfollowing members. Once the dialog reports its inflated
 * view, its rows are wired to this activity's onClick, and a handled row click opens another
 * screen and then dismisses the stored dialog.
 */
package com.melralia.flashtalk;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.melralia.flashtalk.constants.Constants;
import com.melralia.flashtalk.data.MemberData;
import com.melralia.flashtalk.fragment.AlertDialogFragment;
import com.melralia.flashtalk.util.Logger;
import com.melralia.flashtalk.util.Utils;
import com.melralia.flashtalk.view.SelectFriendView;
import com.melralia.flashtalk.view.TitleView;

import java.util.ArrayList;

public class SelectFriendActivity extends BaseActivity implements SelectFriendView.OnSelectFriendListener {
    private static final String logTag = SelectFriendActivity.class.getSimpleName();

    /**
     * Stays 0 when the launching intent has no "title_txt_id" extra.
     */
    private int titleTextId;
    /**
     * Is null when the "exclude_member" extra is absent, and is handed to loadFriendData as it is.
     */
    private ArrayList<MemberData> excludedMembers;
    /**
     * Stays null when the "select_type" extra is absent. getType then falls back to Following, but
     * updateRightButton reads this field directly and so shows no right buttons in that case.
     */
    private SelectFriendView.Type selectType;
    private SelectFriendView friendView;
    /**
     * Holds the dialog most recently reported through onCompleteInflateCustomDialog, so that
     * onClick can dismiss it after launching a screen from one of its rows.
     */
    private DialogFragment currentDialog;

    private void startInviteActivity(int pagerPosition) {
        Intent intent = new Intent(this, InviteActivity.class);
        intent.putExtra("pager_position", pagerPosition);
        // Uses 999, the same request code as the other plain launches from this screen.
        startActivityForResult(intent, 999);
    }

    private void startCommonMemberListActivity(CommonMemberListActivity.Type type, String target) {
        Intent intent = new Intent(this, CommonMemberListActivity.class);
        intent.putExtra("select_type", type);
        // The target is the signed-in member's own id, taken from the inherited profile.
        intent.putExtra("target_id", mProfile.getMemberId());

        if (!TextUtils.isEmpty(target))
            intent.putExtra("nickname", target);

        // Only RegisteredMe gets its own request code, REGISTERED_FRIEND. Unfollowing, as launched
        // from the second title button, keeps 999.
        int requestCode = 999;
        if (type == CommonMemberListActivity.Type.RegisteredMe) {
            requestCode = Constants.RequestCode.REGISTERED_FRIEND;
        }

        startActivityForResult(intent, requestCode);
    }

    private void startEmotionFriendAddSettingActivity() {
        Intent intent = new Intent(this, EmotionFriendAddSettingActivity.class);
        startActivityForResult(intent, 999);
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_select_friend_v2;
    }

    public void startProfileActivity(long memberId) {
        Intent intent = new Intent(this, ProfileActivity.class);
        // If a ProfileActivity is already in the task, the activities above it are cleared and
        // that instance receives the intent instead of a new one being created.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("member_id", memberId);
        intent.putExtra("from_home_tab_index", 0);
        startActivityForResult(intent, Constants.RequestCode.PROFILE);
    }

    /**
     * Sets the field to Following the first time it is read as null, so later direct reads of
     * selectType also see Following.
     */
    public SelectFriendView.Type getType() {
        if (selectType == null) {
            selectType = SelectFriendView.Type.Following;
        }

        return selectType;
    }

    @Override
    protected void initListener() {
        super.initListener();

        friendView.setOnSelectFriendListener(this);
    }

    @Override
    protected void initValue() {
        super.initValue();

        Intent intent = getIntent();
        titleTextId = intent.getIntExtra("title_txt_id", 0);
        excludedMembers = intent.getParcelableArrayListExtra("exclude_member");
        selectType = (SelectFriendView.Type) intent.getSerializableExtra("select_type");
    }

    @Override
    protected void initView() {
        super.initView();

        friendView = (SelectFriendView) findViewById(R.id.select_friend_view);
        friendView.setTitleTxt(titleTextId);
        friendView.loadFriendData(excludedMembers);
    }

    @Override
    protected void onAfterCreateView() {
        updateRightButton();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        // Maps the "more" dialog rows to their screens. The feel row opens the edit screen on page
        // 1, the invite row opens the invite screen on page 0, and the search row opens it on page
        // 1.
        switch (v.getId()) {
            case R.id.dm_change_my_feel_layout:
                startMyFeelingEditActivity(1);
                break;

            case R.id.dm_invite_friend_layout:
                startInviteActivity(0);
                break;

            case R.id.dm_search_friend_layout:
                startInviteActivity(1);
                break;

            case R.id.dm_friend_registered_me_layout:
                startCommonMemberListActivity(CommonMemberListActivity.Type.RegisteredMe, null);
                break;

            case R.id.dm_emotion_auto_add_layout:
                startEmotionFriendAddSettingActivity();
                break;

            // Any other view id returns before the dismiss, so the dialog stays open and only the
            // base handling applies.
            default:
                return;
        }

        currentDialog.dismiss();
    }

    @Override
    public void onClickMember(long memberId) {
        Logger.d(logTag, "onClickMember() memberId: " + memberId);

        // Ids of zero or below are logged and then ignored, so no profile is opened for them.
        if (memberId <= 0) {
            return;
        }

        startProfileActivity(memberId);
    }

    @Override
    public void onClickTitleRightBtn() {
        showMoreDialog();
    }

    @Override
    public void onClickTitleRightBtn2() {
        startCommonMemberListActivity(CommonMemberListActivity.Type.Unfollowing, null);
    }

    @Override
    public void onCompleteInflateCustomDialog(View view, DialogFragment dialog) {
        Logger.d(logTag, "onCompleteInflateCustomDialog() view: " + view + " , dialogFragment: " + dialog);

        if (dialog == null)
            return;

        // Stored for every non-null dialog, whatever its tag, so the last one inflated is the one
        // onClick dismisses.
        currentDialog = dialog;

        // Only the dialog shown by showMoreDialog carries this tag, so only its rows get wired to
        // onClick.
        if ("more_dialog".equals(dialog.getTag())) {
            LinearLayout changeMyFeelLayout, inviteFriendLayout, searchFriendLayout, registeredMeFriendLayout, autoEmotionLayout;
            TextView toggleView;

            changeMyFeelLayout = (LinearLayout) view.findViewById(R.id.dm_change_my_feel_layout);
            inviteFriendLayout = (LinearLayout) view.findViewById(R.id.dm_invite_friend_layout);
            searchFriendLayout = (LinearLayout) view.findViewById(R.id.dm_search_friend_layout);
            registeredMeFriendLayout = (LinearLayout) view.findViewById(R.id.dm_friend_registered_me_layout);
            autoEmotionLayout = (LinearLayout) view.findViewById(R.id.dm_emotion_auto_add_layout);
            toggleView = (TextView) view.findViewById(R.id.toggle_on_off_txt);

            changeMyFeelLayout.setOnClickListener(this);
            inviteFriendLayout.setOnClickListener(this);
            searchFriendLayout.setOnClickListener(this);
            registeredMeFriendLayout.setOnClickListener(this);

            // The auto-add row and the toggle label are null-checked because the layout may lack
            // them. The other four rows are expected to be present.
            if (autoEmotionLayout != null)
                autoEmotionLayout.setOnClickListener(this);

            if (toggleView != null) {
                // The label, its colour and its background all follow the profile's auto-add
                // setting each time the dialog is inflated.
                if (mProfile.isAutoAddEmotion()) {
                    toggleView.setText(R.string.toggle_on_txt);
                    toggleView.setTextColor(Utils.getColor(this, R.color.toggle_on_color));
                    toggleView.setBackgroundResource(R.drawable.setting_on_rectangle_radius_stroke);
                } else {
                    toggleView.setText(R.string.toggle_off_txt);
                    toggleView.setTextColor(Utils.getColor(this, R.color.toggle_off_color));
                    toggleView.setBackgroundResource(R.drawable.setting_off_rectangle_radius_stroke);
                }
            }
        }
    }

    @Override
    public void onFinish() {
        finish();
    }

    private void updateRightButton() {
        // Following mode shows two image buttons, "more" and "add". Any other type, including
        // null, clears the right side of the title bar.
        if (selectType == SelectFriendView.Type.Following) {
            TitleView.RightViewInfo moreButtonInfo = new TitleView.RightViewInfo(TitleView.RightViewType.ImageButton, R.drawable.title_icon_more_b);
            TitleView.RightViewInfo addButtonInfo = new TitleView.RightViewInfo(TitleView.RightViewType.ImageButton2, R.drawable.title_icon_add);
            mTitleView.updateRightView(moreButtonInfo, addButtonInfo);
        } else {
            mTitleView.setRightMode(getResources().getInteger(R.integer.rightMode_none));
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // friendView is still null if the activity pauses before initView has run.
        if (friendView != null)
            friendView.hideKeypad();
    }

    public void showMoreDialog() {
        AlertDialogFragment.Builder builder = new AlertDialogFragment.Builder();
        builder.setCustomContentId(R.layout.fragment_dialog_emotion_add);
        // The tag passed here is the one onCompleteInflateCustomDialog checks before wiring the
        // rows.
        builder.showDialog(getSupportFragmentManager(), "more_dialog");
    }

    private void startMyFeelingEditActivity(int pagerPosition) {
        Intent intent = new Intent(this, MyFeelEditActivity.class);
        // Passes the current profile so the edit screen can start from the member's existing
        // feeling data.
        intent.putExtra("profile_data", mProfile);
        intent.putExtra("pager_position", pagerPosition);

        startActivityForResult(intent, 999);
    }

}
