/*
 * Shows a member's profile as a full-screen dimmed popup built from a ProfileView for the
 * member_id extra. User actions arrive through the ProfileView callbacks and either open other
 * screens (emoticon preview, talk room, my page, friend profile edit, feeling edit) or show
 * dialogs. The more-menu state lives in a HomeDialogHelper that is saved in onSaveInstanceState
 * and rebuilt in initValue after recreation. It listens for member DB changes between
 * registerDBListener and unregisterDBListener, and it sends an analytics event once the view is
 * created.
 */
package com.melralia.flashtalk;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.melralia.flashtalk.album.AlbumHomeActivity;
import com.melralia.flashtalk.constants.Constants;
import com.melralia.flashtalk.data.AppDataManager;
import com.melralia.flashtalk.data.BaseData;
import com.melralia.flashtalk.data.MemberData;
import com.melralia.flashtalk.data.RoomMemberData;
import com.melralia.flashtalk.db.BaseDBConnector;
import com.melralia.flashtalk.db.DBMgr;
import com.melralia.flashtalk.fragment.AlertDialogFragment;
import com.melralia.flashtalk.util.HomeDialogHelper;
import com.melralia.flashtalk.util.Logger;
import com.melralia.flashtalk.util.ToastMsgUtils;
import com.melralia.flashtalk.util.Utils;
import com.melralia.flashtalk.view.ProfileView;

import java.util.ArrayList;

public class ProfileActivity extends BaseActivity implements BaseDBConnector.OnDBChangeListener, ProfileView.OnProfileClickListener {


    /**
     * Tag used for every Logger call in this activity.
     */
    private static final String logTag = ProfileActivity.class.getSimpleName();

    private ProfileView profileView;
    /**
     * The member whose profile is shown, read from the member_id extra; -1 when the extra is
     * absent.
     */
    private long memberId;
    /**
     * Home tab the popup was opened from, or -1; values 0 and 2 enable closing on spam, and 0
     * selects the EmotionFriend more-dialog type.
     */
    private int fromHomeTabIndex;
    /**
     * Drives the more dialog; null until showMoreDialog runs or until a saved dialog state is
     * restored in initValue.
     */
    private HomeDialogHelper dialogHelper;
    /**
     * Last custom dialog reported by onCompleteInflateCustomDialog; the OK handler in onClick
     * dismisses it.
     */
    private DialogFragment dialogFragment;
    private CheckBox noSeeCheckBox;
    /**
     * Quick-menu item the alert was opened for; -1 means none has been chosen yet.
     */
    private int selectedHeymanIndex = -1;

    @Override
    protected int getContentLayoutId() {
        // The content view is supplied in code by initView rather than from a layout resource.
        return 0;
    }

    @Override
    protected void initListener() {
        super.initListener();
        // Needs profileView, so it depends on initView having already created it.
        profileView.setOnProfileClickListener(this);
    }

    @Override
    protected void initValue() {
        super.initValue();
        Intent intent = getIntent();
        memberId = intent.getLongExtra("member_id", -1);
        fromHomeTabIndex = intent.getIntExtra("from_home_tab_index", -1);
        // After recreation, the more-dialog helper is rebuilt only when both saved values were
        // written by onSaveInstanceState; if either is missing the helper stays null.
        if (mSavedInstanceState != null) {
            Constants.HomeDialogType dialogType = (Constants.HomeDialogType) mSavedInstanceState.getSerializable("dialog_type");
            MemberData selectedData = (MemberData) mSavedInstanceState.getParcelable("selected_data");
            if (dialogType != null && selectedData != null) {
                try {
                    Logger.d(logTag, "onRestoreInstanceState() type: " + dialogType + " , mMemberData: " + selectedData);
                    dialogHelper = new HomeDialogHelper(this, dialogType, selectedData);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    protected void initView() {
        // memberId must already be set by initValue, because the view is built for that member.
        profileView = new ProfileView(this, memberId);
        setContentView(profileView);
        super.initView();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are told apart by request code; a quick-menu change only refreshes the view when
        // the editor returned RESULT_OK.
        if (requestCode == Constants.RequestCode.QUICK_MENU_CHANGE) {
            if (resultCode == RESULT_OK) {
                profileView.updateQuickMenu();
            }
        } else if (requestCode == Constants.RequestCode.FEEL_DETAIL) {
            // The feel-detail screen can ask this popup to start a talk with the shown member, or
            // to pass SHOW_FLOATING up to its own caller and close.
            if (resultCode == Constants.ResultCode.FLASH_TALK_CLICK) {
                onClickFlashTalk(profileView.getMemberData());
            } else if (resultCode == Constants.ResultCode.SHOW_FLOATING) {
                setResult(Constants.ResultCode.SHOW_FLOATING);
                finish();
            }
        }
    }

    @Override
    protected void onAfterCreateView() {
        // Dims whatever is behind the popup to 80% and stretches the window to the full screen.
        getWindow().setDimAmount(0.8f);
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(layoutParams);
        // A non-null saved state means the activity was recreated, so any add-request-friend
        // dialog that was restored with it is closed.
        if (mSavedInstanceState != null) {
            dismissAddRequestFriendDialog();
        }

        sendReportByCase();
    }

    @Override
    protected void onChangedProcess(BaseDBConnector.NotifyType type, BaseData baseData) {
        super.onChangedProcess(type, baseData);
        Logger.d(logTag, "onChangedProcess() type: " + type);
        if (baseData instanceof MemberData) {
            MemberData memberData = (MemberData) baseData;
            // The popup closes itself when the shown member is flagged as spam, but only when it
            // was opened from home tab 0 or 2.
            if (fromHomeTabIndex == 2 || fromHomeTabIndex == 0) {
                if (memberData.isSpam()) {
                    finish();
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            // OK on the quick-menu alert: the dialog closes, the chosen action runs, and if the
            // "don't show" box is ticked that choice is stored for the same index so later taps
            // skip the alert.
            case R.id.heyman_quick_menu_ok_txt:
                dialogFragment.dismiss();
                runHeymanAction(selectedHeymanIndex);
                if (noSeeCheckBox.isChecked()) {
                    AppDataManager.getInstance().setNoSeeHeymanPopup(selectedHeymanIndex);
                }
                break;
        }
    }

    @Override
    public void onClickEmoticon(MemberData memberData) {
        // A null member is treated as someone not registered as a friend, so only a toast is
        // shown.
        if (memberData == null) {
            ToastMsgUtils.showCustom(this, R.string.header_info_not_registered_friend_txt);
            return;
        }
        // Uses the memberId from the intent, not the id carried by memberData.
        startEmoticonPreview(memberId);
    }

    @Override
    public void onClickFlashTalk(MemberData memberData) {
        // On another member's profile a talk is allowed only with a friend; the user's own profile
        // can always start one.
        if (!profileView.isMy() && !memberData.isFriend()) {
            ToastMsgUtils.showCustom(this, R.string.header_info_not_registered_friend_txt);
            return;
        }

        long myMemberId;
        BaseData roomData = memberData;

        // On the user's own profile the room is built from the user's profile (mProfile);
        // otherwise it is built from the shown member. Either way the own member id is passed.
        if (profileView.isMy()) {
            roomData = mProfile;
            myMemberId = mProfile.getMemberId();
        } else {
            myMemberId = mProfile.getMemberId();
        }

        RoomMemberData myRoomMemberData = RoomMemberData.createRoomMemberData(roomData, myMemberId, 0L);

        // The room list always holds exactly one entry, so the empty-list guard in
        // startEmoticonRoomActivity never fires on this path.
        ArrayList<RoomMemberData> roomMemberDataList = new ArrayList<>();
        roomMemberDataList.add(myRoomMemberData);

        startEmoticonRoomActivity(roomMemberDataList);
        // The popup closes once the talk room is started.
        finish();
    }


    /**
     * Items 0 to 2 show a confirmation alert unless the user turned it off for that item, in which
     * case the action runs at once; items 3 and 4 open web pages; any other index does nothing.
     * Example: index 1 with the Instagram popup still enabled shows the alert, and the action runs
     * later from onClick.
     */
    @Override
    public void onClickHeymanQuickMenu(int index) {
        Logger.d(logTag, "onClickHeymanQuickMenu() " + index);
        selectedHeymanIndex = index;
        switch (index) {
            case 0:
                if (!AppDataManager.getInstance().isNoSeeHeymanPopupGoogle()) {
                    showHeymanQuickMenuAlert();
                    return;
                }
                break;
            case 1:
                if (!AppDataManager.getInstance().isNoSeeHeymanPopupInstagram()) {
                    showHeymanQuickMenuAlert();
                    return;
                }
                break;
            case 2:
                if (!AppDataManager.getInstance().isNoSeeHeymanPopupFacebook()) {
                    showHeymanQuickMenuAlert();
                    return;
                }
                break;
            case 3:
                Utils.startWeb(this, getResources().getString(R.string.web_site_heyup_tip));
                return;
            case 4:
                Utils.startWeb(this, getResources().getString(R.string.web_site_heyup));
                return;
            default:
                return;
        }
        runHeymanAction(index);
    }

    /**
     * Index 0 opens the store page for this app's own package, 1 opens the configured Instagram
     * URL and 2 opens the Facebook page; other values do nothing.
     */
    private void runHeymanAction(int index) {
        if (index == 0) {
            String packageName = getPackageName();
            Utils.goMarket(this, packageName);
        } else if (index == 1) {
            Utils.startInstagram(this, getResources().getString(R.string.url_instagram_heyup));
        } else if (index == 2) {
            Utils.startHeyupFacebookPage(this);
        }
    }

    @Override
    public void onClickMoreBtn() {
        showMoreDialog();
    }

    @Override
    public void onClickMyFeelEdit() {
        startMyFeelingEditActivity(1);
    }

    @Override
    public void onClickProfile(MemberData memberData) {
        if (memberData == null) {
            return;
        }
        // Tapping the user's own photo opens my page; tapping anyone else's opens the friend
        // profile editor. The popup closes in both cases.
        if (memberData.getMemberId() == mProfile.getMemberId()) {
            startMyPageActivity();
        } else {
            startFriendProfileEdit(memberData.getMemberId());
        }
        finish();
    }

    @Override
    public void onCompleteInflateCustomDialog(View view, DialogFragment dialogFragment) {
        super.onCompleteInflateCustomDialog(view, dialogFragment);
        Logger.d(logTag, "onCompleteInflateCustomDialog() ");
        profileView.onCompleteInflateCustomDialog(view, dialogFragment);
        // Kept so that the OK click handled in onClick can dismiss this dialog.
        this.dialogFragment = dialogFragment;
        String tag = dialogFragment.getTag();
        // The more dialog can be re-inflated after recreation with no helper restored; it is then
        // dismissed because there is nothing to fill it with.
        if ("more_dialog".equals(tag)) {
            if (dialogHelper == null) {
                dialogFragment.dismiss();
                return;
            }
            dialogHelper.onCompleteInflateCustomDialog(view, dialogFragment);
        } else if ("heyman_quick_menu_alert".equals(tag)) {
            TextView titleTxt = view.findViewById(R.id.title_txt);
            TextView titleDescriptionTxt = view.findViewById(R.id.title_description_txt);
            TextView okTxt = view.findViewById(R.id.heyman_quick_menu_ok_txt);
            noSeeCheckBox = view.findViewById(R.id.no_see_check_box);
            okTxt.setOnClickListener(this);
            // The title is built from the user's own nickname, and the description argument is
            // chosen by selectedHeymanIndex (0, 1 or 2).
            titleTxt.setText(getString(R.string.heyman_quick_menu_alert_title_txt, mProfile.getNickname()));
            if (selectedHeymanIndex == 0) {
                titleDescriptionTxt.setText(getString(R.string.heyman_quick_menu_alert_title_description_txt,
                        getString(R.string.heyman_quick_menu_alert_title_description_arg1_txt)));
            } else if (selectedHeymanIndex == 1) {
                titleDescriptionTxt.setText(getString(R.string.heyman_quick_menu_alert_title_description_txt,
                        getString(R.string.heyman_quick_menu_alert_title_description_arg2_txt)));
            } else if (selectedHeymanIndex == 2) {
                titleDescriptionTxt.setText(getString(R.string.heyman_quick_menu_alert_title_description_txt,
                        getString(R.string.heyman_quick_menu_alert_title_description_arg3_txt)));
            } else {
                return;
            }
        }
    }

    private void dismissAddRequestFriendDialog() {

        // Looks the dialog up by its tag, because after recreation this activity holds no
        // reference to it.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("add_request_friend_dialog");
        if (fragment != null) {
            ((AlertDialogFragment) fragment).dismiss();
        }

    }

    @Override
    public void onEtcButtonClick(int actionId, DialogFragment dialog) {
        super.onEtcButtonClick(actionId, dialog);
        // Menu actions are forwarded only while a more dialog has been set up.
        if (dialogHelper != null) {
            dialogHelper.onEtcButtonClick(actionId, dialog);
        }
    }

    @Override
    public void onFinish() {
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The null checks guard against lifecycle calls that come before initView has built the
        // view.
        if (profileView != null) {
            profileView.stopAnimationDrawable();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (profileView != null) {
            profileView.startAnimationDrawable();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Logger.d(logTag, "onSaveInstanceState()");
        // Saves just enough to rebuild the HomeDialogHelper in initValue; nothing is saved when no
        // more dialog has been opened.
        if (dialogHelper != null) {
            outState.putSerializable("dialog_type", dialogHelper.getDialogType());
            outState.putParcelable("selected_data", dialogHelper.getSelectedData());
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Logger.d(logTag, "onTouchEvent() action: " + event.getAction());
        // Touches that no child view consumes reach the activity, so a press on the dimmed area
        // closes the popup.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            finish();
        }
        return false;
    }

    @Override
    protected void registerDBListener() {
        super.registerDBListener();
        // Makes member changes reach onChangedProcess; unregisterDBListener removes the same
        // listener.
        DBMgr.getInstance().registerMemberListener(this);
    }


    /**
     * Passes the caller's source to the album screen, rewritten by getProfileWhereFrom, and starts
     * it with request code 999.
     */
    public void startAlbumHomeActivity(long memberId, long albumTmpSeq) {
        Intent intent = new Intent(this, AlbumHomeActivity.class);
        intent.putExtra("member_id", memberId);
        intent.putExtra("album_tmplt_seq", albumTmpSeq);
        intent.putExtra("where_from", getProfileWhereFrom());

        startActivityForResult(intent, 999);
    }

    /**
     * Accepted values for the where_from extra, used by getProfileWhereFrom and sendReportByCase.
     */
    public static final String WHERE_FROM_FRIEND = "WHERE_FROM_FRIEND";
    public static final String WHERE_FROM_FOLLOWING = "WHERE_FROM_FOLLOWING";
    public static final String WHERE_FROM_FOLLOWER = "WHERE_FROM_FOLLOWER";
    public static final String WHERE_FROM_LIKE = "WHERE_FROM_LIKE";
    public static final String WHERE_FROM_eFRIEND = "WHERE_FROM_eFRIEND";
    public static final String WHERE_FROM_ROOM = "WHERE_FROM_ROOM";
    public static final String WHERE_FROM_SEARCH = "WHERE_FROM_SEARCH";
    public static final String WHERE_FROM_REGISTERED_ME = "WHERE_FROM_REGISTERED_ME";
    public static final String WHERE_FROM_FLOATING = "WHERE_FROM_FLOATING";
    public static final String WHERE_FROM_SPAM = "WHERE_FROM_SPAM";

    /**
     * Maps the incoming source to its profile-suffixed form, for example WHERE_FROM_ROOM becomes
     * WHERE_FROM_ROOM_PROFILE. WHERE_FROM_FLOATING and unknown or absent values give an empty
     * string.
     */
    private String getProfileWhereFrom() {
        Intent intent = getIntent();
        String whereFrom = intent.getStringExtra("where_from");

        if (Utils.getString(whereFrom).equals(WHERE_FROM_eFRIEND)) {
            return "WHERE_FROM_eFRIEND_PROFILE";
        } else if (Utils.getString(whereFrom).equals(WHERE_FROM_FRIEND)) {
            return "WHERE_FROM_FRIEND_PROFILE";
        } else if (Utils.getString(whereFrom).equals(WHERE_FROM_FOLLOWING)) {
            return "WHERE_FROM_FOLLOWING_PROFILE";
        } else if (Utils.getString(whereFrom).equals(WHERE_FROM_FOLLOWER)) {
            return "WHERE_FROM_FOLLOWER_PROFILE";
        } else if (Utils.getString(whereFrom).equals(WHERE_FROM_LIKE)) {
            return "WHERE_FROM_LIKE_PROFILE";
        } else if (Utils.getString(whereFrom).equals(WHERE_FROM_ROOM)) {
            return "WHERE_FROM_ROOM_PROFILE";
        } else if (Utils.getString(whereFrom).equals(WHERE_FROM_REGISTERED_ME)) {
            return "WHERE_FROM_REGISTERED_ME_PROFILE";
        } else if (Utils.getString(whereFrom).equals(WHERE_FROM_SEARCH)) {
            return "WHERE_FROM_SEARCH_PROFILE";
        } else if (Utils.getString(whereFrom).equals(WHERE_FROM_SPAM)) {
            return "WHERE_FROM_SPAM_PROFILE";
        }
        return "";
    }



    /**
     * Sends a member-category event whose title depends on the source. Only four sources (eFRIEND,
     * FRIEND, ROOM and FLOATING) have a title.
     */
    private void sendReportByCase() {
        Intent intent = getIntent();
        String whereFrom = intent.getStringExtra("where_from");
        String sReportTitle = "";

        Logger.d(logTag, "sendReportByCase() whereFrom: " + whereFrom);

        if (Utils.getString(whereFrom).equals(WHERE_FROM_eFRIEND)) {
            sReportTitle = "감성친구목록_프로필팝업";
        } else if (Utils.getString(whereFrom).equals(WHERE_FROM_FRIEND)) {
            sReportTitle = "친구목록_프로필팝업";
        } else if (Utils.getString(whereFrom).equals(WHERE_FROM_ROOM)) {
            sReportTitle = "대화방_프로필팝업";
        } else if (Utils.getString(whereFrom).equals(WHERE_FROM_FLOATING)) {
            sReportTitle = "퀵대화_프로필팝업";
        } else {
            // not reported for other sources
            return;
        }

        sendEventReport("멤버", sReportTitle);
    }

    /**
     * Refuses to start a room with no members. CLEAR_TOP and SINGLE_TOP reuse an existing room
     * activity on the stack, and FORWARD_RESULT hands this popup's result target on to the room.
     */
    public void startEmoticonRoomActivity(ArrayList<RoomMemberData> buddyList) {
        if (buddyList == null || buddyList.size() == 0) {
            Logger.e(logTag, "startEmoticonRoomActivity, buddyList is null or empty~");
            return;
        }
        Intent intent = new Intent(this, EmoticonRoomActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("talk_room_view_mode", Constants.RoomViewMode.SendMode);
        intent.putExtra("room_member_data_list", buddyList);
        intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
        startActivity(intent);
    }

    /**
     * The layout is inflated by the dialog; it is filled in later by
     * onCompleteInflateCustomDialog, which matches it by this tag.
     */
    private void showHeymanQuickMenuAlert() {
        AlertDialogFragment.Builder builder = new AlertDialogFragment.Builder();
        builder.setCustomContentId(R.layout.fragment_dialog_heyman_quick_menu);
        builder.showDialog(getSupportFragmentManager(), "heyman_quick_menu_alert");
    }

    private void startMyPageActivity() {
        Intent intent = new Intent(this, MyPageActivity.class);
        startActivityForResult(intent, 999);
    }

    private void showMoreDialog() {
        Logger.d(logTag, "showMoreDialog() ");
        MemberData data = profileView.getMemberData();
        if (data == null) {
            Logger.e(logTag, "Member data is null.");
            return;
        }
        Constants.HomeDialogType homeDialogType;
        // Opening from home tab 0 selects the EmotionFriend menu; any other tab, including -1,
        // selects FriendProfile.
        if (fromHomeTabIndex == 0) {
            homeDialogType = Constants.HomeDialogType.EmotionFriend;
        } else {
            homeDialogType = Constants.HomeDialogType.FriendProfile;
        }
        data.setFromHomeTabIndex(fromHomeTabIndex);
        // Each call replaces the previous helper, so onSaveInstanceState saves the state of the
        // dialog opened most recently.
        dialogHelper = new HomeDialogHelper(this, homeDialogType, data);
        dialogHelper.setmIsMoreSimpleMenu(getIntent().getBooleanExtra("is_more_menu_simple", false));
        dialogHelper.setIsMy(profileView.isMy());
        dialogHelper.showMoreDialog();
    }

    private void startEmoticonPreview(long memberId) {
        Intent intent = new Intent(this, EmoticonPreviewActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("emoticon_preview_type", Constants.EmoticonPreviewType.UserFeel);
        intent.putExtra("member_id", memberId);
        // Started for a result so that onActivityResult can react to FLASH_TALK_CLICK or
        // SHOW_FLOATING.
        startActivityForResult(intent, Constants.RequestCode.FEEL_DETAIL);
    }

    private void startFriendProfileEdit(long memberId) {
        Intent intent = new Intent(this, FriendProfileEditActivity.class);
        // FORWARD_RESULT sends the editor's result to whoever opened this popup, since the popup
        // closes right after starting it.
        intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
        intent.putExtra("member_id", memberId);
        startActivity(intent);
    }

    private void startMyFeelingEditActivity(int position) {
        Intent intent = new Intent(this, MyFeelEditActivity.class);
        // onClickMyFeelEdit always opens the editor at page 1.
        intent.putExtra("pager_position", position);
        startActivityForResult(intent, 999);
    }

    @Override
    protected void unregisterDBListener() {
        super.unregisterDBListener();
        DBMgr.getInstance().unregisterMemberListener(this);
    }

}
