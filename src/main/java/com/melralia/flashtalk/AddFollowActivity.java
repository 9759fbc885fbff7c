/*
 * Shows a friend-selection view configured from the launching intent: a title string resource id
 * and a list of members to exclude. It also offers a "more" menu dialog whose rows open the
 * invite, emotion auto-add settings or feeling-edit screens. initValue must run before initView,
 * which passes those extras to the view, and initView before initListener, which registers this
 * activity as the view's listener. The dialog fragment reported by onCompleteInflateCustomDialog
 * is kept so onClick can dismiss it after starting a screen. Clicking a member opens that member's
 * profile.
 */
package com.melralia.flashtalk;

import android.content.Intent;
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

@Deprecated
public class AddFollowActivity extends BaseActivity implements SelectFriendView.OnSelectFriendListener{

    private static final String logTag = AddFollowActivity.class.getSimpleName();

    private SelectFriendView selectFriendView;
    /**
     * String resource id read from the "title_txt_id" extra; 0 when the extra is absent.
     */
    private int titleTextId;
    /**
     * Members from the "exclude_member" extra, handed to the view's loadFriendData; null when the
     * extra is absent.
     */
    private ArrayList<MemberData> excludedMembers;
    /**
     * Last dialog fragment reported through onCompleteInflateCustomDialog; onClick dismisses it
     * after a menu row starts a screen.
     */
    private DialogFragment moreDialog;


    /**
     * Opens the invite screen on the given pager tab; request code 999 is shared with the other
     * two menu launches, so results from them carry the same code.
     */
    private void startInviteActivity(int position) {
        Intent intent = new Intent(this, InviteActivity.class);
        intent.putExtra("pager_position", position);
        startActivityForResult(intent, 999);
    }

    private void startEmotionFriendAddSettingActivity() {
        startActivityForResult(new Intent(this, EmotionFriendAddSettingActivity.class), 999);
    }
    private void updateRightButton(){
        TitleView.RightViewInfo info = new TitleView.RightViewInfo(
                TitleView.RightViewType.ImageButton
                , R.drawable.title_icon_more_b);
        mTitleView.updateRightView(info);
    }
    /**
     * Passes the current profile held by the base class and the tab to open; the menu always asks
     * for tab 1.
     */
    private void startMyFeelingEditActivity(int tabIdx){
        Intent intent = new Intent(this, MyFeelEditActivity.class);
        intent.putExtra("profile_data", mProfile);
        intent.putExtra("pager_position", tabIdx);
        startActivityForResult(intent, 999);
    }


    public void startProfileActivity(long memberId) {
        Intent intent = new Intent(this, ProfileActivity.class);
        // CLEAR_TOP with SINGLE_TOP reuses a ProfileActivity already in the task, clearing
        // anything above it, instead of stacking a new one.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("member_id", memberId);
        startActivityForResult(intent, Constants.RequestCode.PROFILE);
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_select_friend_v2;
    }

    @Override
    protected void initListener() {
        super.initListener();
        selectFriendView.setOnSelectFriendListener(this);
    }

    @Override
    protected void initValue() {
        super.initValue();

        Intent intent = getIntent();
        titleTextId = intent.getIntExtra("title_txt_id", 0);
        excludedMembers = intent.getParcelableArrayListExtra("exclude_member");
    }

    @Override
    protected void initView() {
        super.initView();

        selectFriendView = findViewById(R.id.select_friend_view);

        selectFriendView.setTitleTxt(titleTextId);
        selectFriendView.loadFriendData(excludedMembers);
    }

    @Override
    protected void onAfterCreateView() {
        updateRightButton();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        // The three ids are rows of the more dialog; any other view returns early, so only a menu
        // selection reaches the dismiss below.
        switch (v.getId()) {
            case R.id.dm_invite_friend_layout:
                startInviteActivity(0);
                break;
            case R.id.dm_emotion_auto_add_layout:
                startEmotionFriendAddSettingActivity();
                break;
            case R.id.dm_change_my_feel_layout:
                startMyFeelingEditActivity(1);
                break;
            default:
                return;
            }
        moreDialog.dismiss();
    }

    @Override
    public void onClickMember(long memberId) {
        Logger.d(logTag, "onClickMember() memberId: " + memberId);
        // Non-positive ids are ignored, e.g. 0 opens nothing.
        if (memberId <= 0) return;
        startProfileActivity(memberId);
    }

    @Override
    public void onClickTitleRightBtn() {
        showMoreDialog();
    }

    @Override
    public void onCompleteInflateCustomDialog(View dialogView, DialogFragment dlgFragment) {
        Logger.d(logTag, "onCompleteInflateCustomDialog() view: " + dialogView + " , dialogFragment: " + dlgFragment);
        if (dlgFragment == null) return;
        // Stored before the tag check, so whichever custom dialog inflated last is the one onClick
        // dismisses.
        moreDialog = dlgFragment;
        if ("more_dialog".equals(dlgFragment.getTag())) {
            LinearLayout autoAddEmotionLayout = dialogView.findViewById(R.id.dm_change_my_feel_layout);
            LinearLayout inviteLayout = dialogView.findViewById(R.id.dm_invite_friend_layout);
            LinearLayout autoAddEmotionLayoutV2 = dialogView.findViewById(R.id.dm_emotion_auto_add_layout);
            TextView toggleText = dialogView.findViewById(R.id.toggle_on_off_txt);
            autoAddEmotionLayout.setOnClickListener(this);
            inviteLayout.setOnClickListener(this);
            // findViewById returns null when the inflated layout lacks an id, so the optional row
            // and the toggle label are wired only if present.
            if (autoAddEmotionLayoutV2 != null) autoAddEmotionLayoutV2.setOnClickListener(this);
            if(toggleText != null) {
                int bgId;
                // Label, text colour and outline drawable follow the profile's auto-add-emotion
                // flag: on-text, on-colour and on-stroke when true, the off set otherwise.
                if (mProfile.isAutoAddEmotion()) {
                    toggleText.setText(R.string.toggle_on_txt);
                    toggleText.setTextColor(Utils.getColor(this, R.color.toggle_on_color));
                    bgId = R.drawable.setting_on_rectangle_radius_stroke;
                } else {
                    toggleText.setText(R.string.toggle_off_txt);
                    toggleText.setTextColor(Utils.getColor(this, R.color.toggle_off_color));
                    bgId = R.drawable.setting_off_rectangle_radius_stroke;
                }
                toggleText.setBackgroundResource(bgId);
            }
        }
    }

    @Override
    public void onFinish() {
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Closes the soft keyboard when the screen leaves the foreground.
        if (selectFriendView != null) selectFriendView.hideKeypad();
    }


    public void showMoreDialog() {
        AlertDialogFragment.Builder builder = new AlertDialogFragment.Builder();
        builder.setCustomContentId(R.layout.fragment_dialog_emotion_add);
        // The "more_dialog" tag is what onCompleteInflateCustomDialog matches to wire the menu
        // rows.
        builder.showDialog(getSupportFragmentManager(), "more_dialog");
    }
}
