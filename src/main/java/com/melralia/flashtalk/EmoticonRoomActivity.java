/*
 * Hosts one chat room screen in which messages are sent as emoticons. initValue works out the room
 * id from the intent. It uses "room_id" when present, or looks up an existing one-to-one room when
 * exactly one member is passed; otherwise the id is -1. initView then builds EmoticonRoomView
 * either from that id or from the member list. DB change notifications reach onChangedProcess and
 * are routed by data type to the room view, the emoticon picker or the more menu. Results from
 * child screens come back through onActivityResult, keyed by request code. Leaving a room runs
 * from the "exit_room" dialog to an "outOfRoom" request, then to local deletion and finish.
 */
package com.melralia.flashtalk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.android.volley.fm.TimeoutError;
import com.melralia.flashtalk.constants.Constants;
import com.melralia.flashtalk.data.AppDataManager;
import com.melralia.flashtalk.data.BaseData;
import com.melralia.flashtalk.data.ContentsConfirmData;
import com.melralia.flashtalk.data.DownloadData;
import com.melralia.flashtalk.data.EmoticonData;
import com.melralia.flashtalk.data.FloatingSettingData;
import com.melralia.flashtalk.data.MemberData;
import com.melralia.flashtalk.data.PhotoEmoticonData;
import com.melralia.flashtalk.data.RoomData;
import com.melralia.flashtalk.data.RoomMemberData;
import com.melralia.flashtalk.data.TalkData;
import com.melralia.flashtalk.db.BaseDBConnector;
import com.melralia.flashtalk.db.DBMgr;
import com.melralia.flashtalk.db.EmoticonFrameData;
import com.melralia.flashtalk.fragment.AlertDialogFragment;
import com.melralia.flashtalk.net.data.AlbumHome;
import com.melralia.flashtalk.net.data.RoomInfoRequestData;
import com.melralia.flashtalk.net.data.RoomOutRequestData;
import com.melralia.flashtalk.util.HeyUpUtil;
import com.melralia.flashtalk.util.Logger;
import com.melralia.flashtalk.util.NotificationMgr;
import com.melralia.flashtalk.util.PhotoEmoticonHelper;
import com.melralia.flashtalk.util.RoomDialogHelper;
import com.melralia.flashtalk.util.ToastMsgUtils;
import com.melralia.flashtalk.util.Utils;
import com.melralia.flashtalk.view.EmoticonRoomView;
import com.melralia.flashtalk.view.EmoticonSelectView;
import com.melralia.flashtalk.view.InitialInfoView;
import com.melralia.flashtalk.view.MoreOfRoomView;
import com.melralia.flashtalk.view.SelectedEmoticonView;
import com.melbetix.network.data.BaseRequestData;

import java.io.File;
import java.util.ArrayList;

/**
 * Serves as the listener for room view clicks, more-menu actions, DB changes and emoticon
 * selection, so most public methods here are callbacks. The room view holds the room state; this
 * class mostly launches child screens and applies their results back to the view.
 */
public class EmoticonRoomActivity extends BasePhotoEmoticonActivity implements EmoticonRoomView.OnClickRoomListener,
        MoreOfRoomView.OnMoreViewListener, BaseDBConnector.OnDBChangeListener,
        EmoticonSelectView.OnEmoticonSelectListener {
    private final static String logTag = EmoticonRoomActivity.class.getSimpleName();

    /* 같은 채팅방을 사용할 경우 필요한 변수 */
    private long mRoomId = -1;
    /**
     * Built in initView from either the room id or the member list; the emoticon picker and more
     * menu are found inside it. onResume, onPause, onDestroy and finish check it for null before
     * use.
     */
    public EmoticonRoomView mEmoticonRoomView;

    /**
     * Looked up inside the room view's layout, not created here; it receives floating-setting
     * updates and custom dialog inflation callbacks.
     */
    public MoreOfRoomView mMoreView;

    /**
     * Taken from the "talk_room_view_mode" extra; setViewMode is called only when it is non-null,
     * so otherwise the room view keeps its own mode.
     */
    private Constants.RoomViewMode mViewMode;

    /**
     * Tracks the room dialog most recently shown. Its type and selected data are saved in
     * onSaveInstanceState and rebuilt in initValue and onRestoreInstanceState after recreation.
     * Each showRoomDialog call replaces it.
     */
    private RoomDialogHelper mDialogHelper;

    /**
     * When true, the photo emoticon screen opens right after initView. When that screen returns,
     * onActivityResult switches to the photo tab and clears this flag, so the jump happens only
     * once.
     */
    private boolean moveToPhotoEmoticon = false;

    private EmoticonSelectView emoticonSelectView;
    /**
     * Members used to build a room that has no id yet. onNewIntent replaces this list, and so does
     * the merged list after an invite.
     */
    private ArrayList<RoomMemberData> roomMemberDataList;

    public EmoticonRoomView getEmoticonRoomView() {
        return mEmoticonRoomView;
    }

    @Override
    protected int getContentLayoutId() {
        // No layout resource is used; initView passes the room view built in code to
        // setContentView.
        return 0;
    }

    @Override
    protected int getStatusColor() {
        return ContextCompat.getColor(this, R.color.talk_list_bg_color);
    }

    @Override
    protected void initValue() {
        // Fills mRoomId, mViewMode and moveToPhotoEmoticon before initView reads them.
        super.initValue();

        Intent intent = getIntent();
        mViewMode = (Constants.RoomViewMode) intent.getSerializableExtra("talk_room_view_mode");
        moveToPhotoEmoticon = intent.getBooleanExtra("move_to_photo_emoticon", false);
        Logger.d(logTag, "initValue() mViewMode: " + mViewMode);

        long myMemberId = mProfile.getMemberId();

        // "room_id" takes priority over the member list. When the intent has neither extra,
        // mRoomId keeps its initial -1.
        if (intent.hasExtra("room_id")) {
            mRoomId = intent.getLongExtra("room_id", -1);
        } else if (intent.hasExtra("room_member_data_list")) {
            roomMemberDataList = (ArrayList<RoomMemberData>) intent
                    .getSerializableExtra("room_member_data_list");
            // Only a single member can map to an existing one-to-one room. An empty or
            // multi-member list always means a new room (-1). Example: list [buddy 42] with a
            // stored room 7 gives mRoomId 7; with no stored room it gives -1.
            if (roomMemberDataList != null && roomMemberDataList.size() == 1) {
                long buddyId = roomMemberDataList.get(0).getMemberId();
                // Looks up a one-to-one room shared by this buddy and the signed-in member; null
                // means there is no such room yet.
                BaseData baseData = DBMgr.getInstance().getOTORoomMemberDataV2(buddyId, myMemberId);
                if (baseData != null) {
                    Logger.d(logTag, "kht Room id: " + baseData.getId());
                    mRoomId = baseData.getId();
                } else {
                    Logger.d(logTag, "kht New room~");
                    mRoomId = -1;
                }
            } else {
                mRoomId = -1;
            }
        }

        // Rebuilds the dialog helper after recreation, but only when both the dialog type and its
        // selected data were saved.
        if (mSavedInstanceState != null) {
            Constants.RoomDialogType type = (Constants.RoomDialogType) mSavedInstanceState.getSerializable("dialog_type");
            BaseData baseData = (BaseData) mSavedInstanceState.getParcelable("selected_data");
            Logger.d(logTag, "type: " + type + " , selectedBaseData: " + baseData);
            // This return ends initValue only; all intent values above are already set.
            if (type == null || baseData == null)
                return;

            mDialogHelper = new RoomDialogHelper(this, type, baseData);
        }
    }

    @Override
    protected void initView() {

        // A known id opens the existing room. Otherwise the view is built from the member list.
        if (mRoomId != -1)
            mEmoticonRoomView = new EmoticonRoomView(this, mRoomId);
        else {
            // With neither an id nor members, the activity finishes and returns before
            // setContentView, so no view or listener is set up.
            if (roomMemberDataList == null || roomMemberDataList.size() <= 0) {
                Logger.e(logTag, "no both selected room id and selected buddy~");
                finish();
                return;
            }
            mEmoticonRoomView = new EmoticonRoomView(this, roomMemberDataList);
        }

        if (mViewMode != null) {
            mEmoticonRoomView.setViewMode(mViewMode);
        }

        // These lookups must follow the room view's construction because they search inside its
        // hierarchy.
        emoticonSelectView = (EmoticonSelectView)mEmoticonRoomView.findViewById(R.id.emoticon_select_view);

        mMoreView = (MoreOfRoomView) mEmoticonRoomView.findViewById(R.id.more_view);

        setContentView(mEmoticonRoomView);

        // The base initView runs only after the room view has become the content view.
        super.initView();

        if (moveToPhotoEmoticon) {
            startPhotoEmoticonSelectActivity();
        }
    }

    @Override
    protected void initListener() {
        super.initListener();

        // Relies on initView having found both child views. A missing child would fail here on the
        // null reference.
        mEmoticonRoomView.setOnClickRoomListener(this);
        mMoreView.setOnMoreViewListener(this);
        emoticonSelectView.setListener(this);
    }

    @Override
    protected void onAfterCreateView() {
        // mRoomId may still be -1 for a room not yet created; onCreateRoom later replaces it with
        // the real id.
        AppDataManager.getInstance().setForegroundRoomId(mRoomId);

        sendScreenReport("대화방");

        if (!Utils.isEnableNetwork(this)) {
            ToastMsgUtils.showCustom(this, R.string.network_alert_msg);
        }

        // Runs only on recreation, to dismiss an add-friend dialog the fragment manager restored.
        if (mSavedInstanceState != null)
            dismissAddRequestFriendDialog();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Logger.d(logTag, "kht onResume()");

        // Read by onDeletedSelectedPhotoEmoticon to skip the emoticon reset while the screen is in
        // the background.
        isPaused = false;

        if (mEmoticonRoomView != null)
            mEmoticonRoomView.onResume();

        // Clears the pending notification for this room each time the screen becomes visible.
        removeRoomNotification();

        // Paired with setForegroundRoom(false) in onPause, so the flag is true only while this
        // screen is resumed.
        AppDataManager.getInstance().setForegroundRoom(true);
    }

    @Override
    protected void onPause() {
        super.onPause();

        Logger.d(logTag, "kht onPause()");
        isPaused = true;

        if (mEmoticonRoomView != null)
            mEmoticonRoomView.onPause();

        AppDataManager.getInstance().setForegroundRoom(false);
    }

    /**
     * Toggled by onResume and onPause.
     */
    private boolean isPaused = false;

    /**
     * Carried through save and restore under the "talk_data" key.
     */
    private TalkData mTalkData;

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Logger.d(logTag, "onSaveInstanceState()");

        if (mTalkData != null) {
            outState.putParcelable("talk_data", mTalkData);
        }

        // Saves the dialog type and selected data as a pair; both restore paths require both to be
        // present.
        if (mDialogHelper != null) {
            outState.putSerializable("dialog_type", mDialogHelper.getDialogType());
            outState.putParcelable("selected_data", mDialogHelper.getSelectedData());
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        Logger.d(logTag, "onRestoreInstanceState()");

        if (savedInstanceState != null) {

            // Restores the talk data before the dialog check, so it is recovered even when no
            // dialog was open.
            mTalkData = (TalkData) savedInstanceState.get("talk_data");

            Constants.RoomDialogType type = (Constants.RoomDialogType) savedInstanceState.getSerializable("dialog_type");
            BaseData baseData = (BaseData) savedInstanceState.getParcelable("selected_data");
            if (type == null || baseData == null)
                return;
            // A failing helper constructor is printed and ignored, leaving mDialogHelper as it
            // was.
            try {
                mDialogHelper = new RoomDialogHelper(this, type, baseData);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only a single-member list changes the screen: the existing room view switches to a
        // one-to-one room with that member. Other lists just replace the field.
        roomMemberDataList = (ArrayList<RoomMemberData>) intent.getSerializableExtra("room_member_data_list");
        if (!Utils.isEmpty(roomMemberDataList) && roomMemberDataList.size() == 1) {
            mEmoticonRoomView.onChangeToOTO(roomMemberDataList.get(0));
        }
    }

    @Override
    protected void unregisterDBListener() {
        super.unregisterDBListener();

        // Mirrors registerDBListener one for one over the same nine sources, so every listener
        // added there is removed here; keep both lists in step when adding a source.
        DBMgr.getInstance().unregisterMemberListener(this);
        DBMgr.getInstance().unregisterRoomListener(this);
        DBMgr.getInstance().unregisterRoomMemberListener(this);
        DBMgr.getInstance().unregisterTalkListener(this);
        DBMgr.getInstance().unregisterFloatingSettingListener(this);
        DBMgr.getInstance().getDBConnector().getFavoriteEmoticonDBConnector().removeListener(this);
        DBMgr.getInstance().unregisterDownloadListener(this);
        DBMgr.getInstance().unregisterAlbumHomeDBConnector(this);
        DBMgr.getInstance().unregisterContentsConfirmListener(this);
    }

    @Override
    protected void registerDBListener() {
        super.registerDBListener();

        DBMgr.getInstance().registerMemberListener(this);
        DBMgr.getInstance().registerRoomListener(this);
        DBMgr.getInstance().registerRoomMemberListener(this);
        DBMgr.getInstance().registerTalkListener(this);
        DBMgr.getInstance().registerFloatingSettingListener(this);
        DBMgr.getInstance().getDBConnector().getFavoriteEmoticonDBConnector().addListener(this);
        DBMgr.getInstance().registerDownloadListener(this);
        DBMgr.getInstance().registerAlbumHomeDBConnector(this);
        DBMgr.getInstance().registerContentsConfirmListener(this);
    }

    @Override
    protected void onChangedProcess(BaseDBConnector.NotifyType type, BaseData baseData) {

        super.onChangedProcess(type, baseData);

        Logger.d(logTag, "onChangedProcess()1 " + type);

        // Dispatches on the runtime type of the changed data. Each branch goes to the view that
        // shows that data, and unmatched types are ignored.
        if (baseData instanceof MemberData) {
            mEmoticonRoomView.onChangedProcess(type, baseData);
        } else if (baseData instanceof RoomData) {

            RoomData roomData = (RoomData) baseData;
            // A badge update touches only the badge. Favorite and notify-setting changes are
            // ignored. Any other room change passes a new RoomData built from the notified one,
            // not the notified instance itself.
            if (type == BaseDBConnector.NotifyType.UpdateBadgeCount) {
                mEmoticonRoomView.updateBadgeCount(roomData.getBadgeCount());
            } else if (type != BaseDBConnector.NotifyType.ChangedFavorite
                    && type != BaseDBConnector.NotifyType.UpdateNotifySetting) {
                mEmoticonRoomView.changeRoomInfo(new RoomData(roomData));
            }
        } else if (baseData instanceof TalkData || baseData instanceof AlbumHome
                || baseData instanceof ContentsConfirmData) {
            mEmoticonRoomView.onChangedProcess(type, baseData);
        } else if (baseData instanceof FloatingSettingData) {

            // Only Update notifications refresh the floating state in the more menu and the notify
            // state in any open dialog.
            if (type == BaseDBConnector.NotifyType.Update) {
                if (mMoreView != null)
                    mMoreView.updateFloatingState();
                if (mDialogHelper != null)
                    mDialogHelper.updateNotifyState(true);
            }
        } else if (baseData instanceof EmoticonFrameData) {

            EmoticonFrameData emoticonFrameData = (EmoticonFrameData) baseData;
            // Only favorite changes are forwarded to the picker; other emoticon frame
            // notifications are dropped.
            if (type == BaseDBConnector.NotifyType.ChangedFavorite) {
                emoticonSelectView.onChangedFavorite(emoticonFrameData);
            }
        }else if (baseData instanceof DownloadData&&type == BaseDBConnector.NotifyType.Update) {

            DownloadData downloadData = (DownloadData)baseData;

            // Only Update notifications whose download status equals 10 rebuild the emoticon tabs;
            // other statuses are ignored.
            if(downloadData.getStatus()== 10)
                refreshEmoticonTab(downloadData);
        }
    }

    @Override
    protected void onChangedProcess(BaseDBConnector.NotifyType type, ArrayList<BaseData> baseDataList) {
        super.onChangedProcess(type, baseDataList);
        Logger.d(logTag, "onChangedProcess()2 " + type);
        // List notifications are forwarded to the room view whatever their type.
        mEmoticonRoomView.onChangedProcess(type, baseDataList);
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();

        Logger.d(logTag, "kht onDestroy()");

        if (mEmoticonRoomView != null) {
            // The room view is torn down before the foreground room id is cleared to -1 and before
            // the draft message is saved.
            mEmoticonRoomView.onDestroy();
        }
        AppDataManager.getInstance().setForegroundRoomId(-1);

        saveWritingTalkMsg();
    }

    @Override
    public void finish() {

        // A null room data means the room was never created. In that case a locally picked room
        // image is deleted before leaving; paths that are URLs are left alone.
        if (mEmoticonRoomView != null && mEmoticonRoomView.getRoomData() == null) {
            String imagePath = mEmoticonRoomView.getRoomImagePath();
            if (imagePath != null && !Utils.isUrl(imagePath)) {
                Utils.deleteFile(new File(imagePath));
            }
        }
        super.finish();
    }

    @Override
    public void onBackPressed() {
        Logger.d(logTag, "onBackPressed()");
        // Back first closes the more view, then returns the selected-emoticon layout to list mode.
        // Only when neither is open does the default back run. Exceptions from the view are
        // printed and fall through to the default back.
        try {
            if (mEmoticonRoomView != null) {
                if (mEmoticonRoomView.isOpenMoreView()) {
                    mEmoticonRoomView.closeMoreView(0);
                    return;
                } else if (mEmoticonRoomView.isShowSelectedEmoticonLayout()) {
                    mEmoticonRoomView.setListMode();
                    return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.d(logTag, "onActivityResult requestCode: " + requestCode + " , resultCode: " + resultCode);

        // Each branch handles the result of one child screen, matched by the request code used
        // when it was started.
        if (Constants.RequestCode.EMOTICON_PREVIEW == requestCode) {

            // The preview screen can ask to delete the shown talk or to send the current message.
            if (Constants.ResultCode.DELETE_TALK == resultCode) {
                TalkData talkData = data.getParcelableExtra("talk_data");
                mEmoticonRoomView.onDeleteTalk(talkData);
            }else if (Constants.ResultCode.MSG_SEND_CLICK == resultCode) {
                mEmoticonRoomView.sendTalkBtnClickProcess();
            }
        } else if (Constants.RequestCode.INVITE_TALK_BUDDY == requestCode) {
           if (Activity.RESULT_OK == resultCode) {

                // The more view closes on any successful invite, even if no members come back.
                mEmoticonRoomView.closeMoreView(0);

                if(data!=null&&data.hasExtra("room_member_data_list")) {

                    // A shallow copy of the room view's list is extended, so addAll does not
                    // change the view's own list before onChangeToGroup receives it.
                    ArrayList<RoomMemberData> roomMemberDataList = (ArrayList<RoomMemberData>)mEmoticonRoomView.getRoomMemberList().clone();

                    ArrayList<RoomMemberData> newRoomMemberDataList = (ArrayList<RoomMemberData>) data.getSerializableExtra("room_member_data_list");

                    if (!Utils.isEmpty(newRoomMemberDataList)) {

                        // A one-to-one room turns into a group by inviting. Example: current
                        // members [A] plus invited [B, C] gives [A, B, C] and shows the
                        // change-to-group toast.
                        if(!mEmoticonRoomView.isGroup()) {
                            ToastMsgUtils.showMsg(this, R.string.change_to_group_by_invite);
                        }

                        roomMemberDataList.addAll(newRoomMemberDataList);
                        this.roomMemberDataList = roomMemberDataList;
                        mEmoticonRoomView.onChangeToGroup(this.roomMemberDataList);
                    }
                }
            }
        } else if (requestCode == Constants.RequestCode.ROOM_INFO_EDIT) {
            if (resultCode == Activity.RESULT_OK) {
                // The editor returns the chosen name and image path, which the room view applies
                // together.
                String name = data.getStringExtra("room_name");
                String imagePath = data.getStringExtra("room_image_path");
                Logger.d(logTag, "selectedName: " + name + " , selectedImagePath: " + imagePath);
                mEmoticonRoomView.setRoomNameAndImagePath(name, imagePath);
            }
        } else if (requestCode == Constants.RequestCode.EMOTICON_MANAGE) {
            if (resultCode == Activity.RESULT_OK) {

                // Each of the four flags triggers its own refresh. Several can be true in one
                // result, so updateProfile may run more than once.
                boolean isChangedEmoticonOrderOrDelete = data.getBooleanExtra(
                        "is_changed_emoticon_order_or_delete", false);
                boolean isChangedDefaultEmoticon = data.getBooleanExtra("is_changed_default_emoticon",
                        false);
                boolean isChangedSendTalkUiType = data.getBooleanExtra("is_changed_send_talk_ui_type",
                        false);

                boolean isChangedCoverImage = data
                        .getBooleanExtra("is_changed_show_cover", false);

                if (isChangedEmoticonOrderOrDelete) {
                    refreshEmoticonTab(null);
                }

                if (isChangedDefaultEmoticon) {
                    mEmoticonRoomView.updateProfile(AppDataManager.getInstance().getProfile());
                }

                // Closes the more view before switching the send UI type.
                if (isChangedSendTalkUiType) {
                    mEmoticonRoomView.closeMoreView(0);
                    mEmoticonRoomView.updateProfile(AppDataManager.getInstance().getProfile());
                    mEmoticonRoomView.updateSendUiType();
                }

                if (isChangedCoverImage) {
                    mEmoticonRoomView.updateProfile(AppDataManager.getInstance().getProfile());
                    mEmoticonRoomView.updateCoverOrAlbumView();
                }

            }
        } else if (Constants.RequestCode.PHOTO_EMOTICON_MANAGE == requestCode) {
            // When this screen was opened through the intent flag, any result code opens the
            // emoticon picker on the photo tab and clears the flag.
            if(moveToPhotoEmoticon){
                mEmoticonRoomView.emoticonSelectBtnProcess(false);
                emoticonSelectView.showPhotoEmoticonTab();
                moveToPhotoEmoticon = false;
                return;
            }

            if (Activity.RESULT_OK == resultCode) {
                boolean deletedAllPhoto = data.getBooleanExtra("delete_all_photo", false);

                // The emoticon resets only when every photo was deleted and the picker is the
                // active input mode.
                if (deletedAllPhoto
                        && mEmoticonRoomView.getEmoticonInputMode() == Constants.EmoticonInputMode.EmoticonSelectMode) {
                    resetToDefaultEmoticon();
                }
            }
        }
    }

    @Deprecated
    public void requestRoomInfoData(long serverRoomId) {
        Logger.d(logTag, "requestRoomInfoData() serverRoomId: " + serverRoomId);

        // Non-positive server ids are ignored.
        if (serverRoomId <= 0) {
            return;
        }

        RoomInfoRequestData requestData = new RoomInfoRequestData();
        requestData.setMethod("roomInfo");
        requestData.setAuth(mProfile.getAuth());
        requestData.setEmail(mProfile.getEmail());
        requestData.setMemberId(String.valueOf(mProfile.getMemberId()));

        RoomInfoRequestData.Params params = new RoomInfoRequestData.Params();
        params.setRoomId(String.valueOf(serverRoomId));

        requestData.setParams(params);

        // Sent with single set to false through this class's requestData override, which refuses
        // to send when offline.
        requestData(requestData, false);
    }

    @Override
    public <T> void onErrorResponse(int requestIndex, T error) {

        // The request is read before deleteRequestData removes it from mRequestDatas; in the other
        // order the type check below would not find it.
        BaseRequestData requestData = mRequestDatas.get(requestIndex);

        hideLoadingDilaog();

        deleteRequestData(requestIndex);

        // Only failed room-exit requests open the network error screen: code 2 for a timeout, 3
        // for any other error. Code 1 comes from requestData when offline.
        if (requestData instanceof RoomOutRequestData) {

            if (error instanceof TimeoutError) {
                startNetworkErrorActivity(2);
            } else {
                startNetworkErrorActivity(3);
            }
        }
    }

    @Override
    public <T> void onResponse(int requestIndex, T response) {
        super.onResponse(requestIndex, response);

        // The response object itself is checked against the room-exit type. On success the user
        // sees a toast, and the room is deleted locally.
        if (response instanceof RoomOutRequestData) {

            ToastMsgUtils.showCustom(this, R.string.successed_room_out_toast_msg);
            deleteRoom();

        }
    }

    @Override
    public void onClickDownload(EmoticonData emoticonData) {

        Logger.d(logTag,
                String.format("onClickDownload() serverBrandId: %d, serverEmoticonId: %d",
                        emoticonData.getServerBrandId(), emoticonData.getServerEmoticonId()));
        // Only the emoticon id is passed to the store; the brand id is only logged.
        openStoreEmoticonDetail(emoticonData.getServerEmoticonId());
    }

    @Override
    public void onClickProfile(long memberId) {

        // Non-positive member ids do not open a profile.
        if (memberId <= 0)
            return;

        startProfileActivity(memberId);

    }

    @Override
    public void onClickHome(EmoticonFrameData emoticonFrameData) {
        openStoreBrandHome(emoticonFrameData.getServerBrandId());
    }

    @Override
    public void onClickNotifySetting(RoomData roomData) {
        showRoomDialog(Constants.RoomDialogType.RoomNotifySetting, roomData);
    }

    @Override
    public void onClickOutRoom(RoomData roomData) {
        // Asks for confirmation under the "exit_room" tag. When confirmed, onPositiveButtonClick
        // reads the room data from the view again.
        showDialog(new int[] { R.string.out_room_msg, R.string.out_room_description_msg }, new int[] {
                R.string.cancel_txt, R.string.ok_txt }, "exit_room");
    }

    @Override
    public void onPositiveButtonClick(View v, DialogFragment dialogFragment) {
        super.onPositiveButtonClick(v, dialogFragment);

        if ("exit_room".equals(dialogFragment.getTag())) {

            RoomData roomData = mEmoticonRoomView.getRoomData();
            // No request is sent for a room that has no stored room data.
            if (roomData == null)
                return;
            requestExitRoom2(roomData.getServerRoomId(), roomData.isGroup());
        }
    }

    @Override
    public void onClickRoomImage() {
        // The editor gets the current name, image, color and members. Its result returns under
        // ROOM_INFO_EDIT.
        startRoomProfileEditActivity(mEmoticonRoomView.getRoomData(), mEmoticonRoomView.getRoomName(),
                mEmoticonRoomView.getRoomImagePath(),
                mEmoticonRoomView.getRandomColor(), mEmoticonRoomView.getRoomMemberList());
    }

    @Override
    public void onClickInviteTalkBuddy(long serverRoomId, ArrayList<RoomMemberData> roomMemberDataList, boolean isGroup) {
        Logger.d(logTag, "Click invite talk buddy~");
        startInviteTalkBuddyActivity(serverRoomId, roomMemberDataList, isGroup);
    }

    @Override
    public void onClickAddTalkMember(ArrayList<MemberData> list) {

    }

    @Override
    public void onClickTalk(TalkData talkData, Constants.EmoticonPreviewType type) {
        startEmoticonPreviewActivity(talkData, type);
    }

    @Override
    public void onSuccessFriendAdd() {

    }

    @Override
    public void onLongClickEmoticon(int pagerIndex, int position, EmoticonFrameData emoticonFrameData) {
        Logger.d(logTag, "onLongClickEmoticon() pagerIndex: " + pagerIndex + " , position: " + position
                + " , emoticonId: " + emoticonFrameData.getFrameName());
        // Goes through showRoomDialog, so this dialog becomes the tracked one that is kept across
        // recreation.
        showRoomDialog(Constants.RoomDialogType.EmoticonSelect, emoticonFrameData);
    }

    @Override
    public void onCreateRoom(long roomId) {
        Logger.d(logTag, "onCreateRoom() roomId:" + roomId);
        // A positive id from the room view replaces the foreground room id published earlier,
        // which may have been -1. Non-positive ids are ignored.
        if (roomId <= 0) {
            return;
        }
        AppDataManager.getInstance().setForegroundRoomId(roomId);
    }

    @Override
    public void onCompletedServerAfterTalk(long roomId) {
        // Asks for fresh room info once the server has accepted a talk in this room.
        HeyUpUtil.getInstance().startRoomInfoRequest(this, roomId, true);
    }

    @Override
    public void onClickGoRoom() {

    }

    @Override
    public void onClickManagePhotoEmoticon() {
        startPhotoEmoticonSelectActivity();
    }

    @Override
    public void onAppFinish() {
        // Returns APP_FINISH to the caller before closing.
        setResult(Constants.ResultCode.APP_FINISH);
        finish();
    }

    @Override
    public void onClickMoreEmoticon() {
        // Result code 999, shared by several launches here, matches no branch in onActivityResult,
        // so those results are not handled.
        startStoreActivity(0);
    }

    @Override
    public void onClickCreatePhotoEmoticon() {
        showPhotoEmoticonDialog(PhotoEmoticonHelper.DialogType.Create, null);
    }

    @Override
    public void onClickGoSpamList() {
        Logger.d(logTag, "onClickGoSpamList()");
        startSpamFriendListActivity();
    }

    @Override
    public void onChageEmoticon(BaseData baseData) {
        mEmoticonRoomView.onChageEmoticon(baseData);
    }

    @Override
    public void goDefaultEmoticonDownload() {
        openDefaultEmoticonDownload();
    }

    @Override
    public void onClickPhotoEmoticonTab(long emoticonId) {
        // The photo emoticon list is fetched only when AppDataManager reports it is needed. A
        // successful fetch is recorded through setInitPhotoEmoticonList(true).
        if (AppDataManager.getInstance().isNeedPhotoEmoticonList()) {
            new PhotoEmoticonHelper(this).requestPhotoEmoticonList(emoticonId, new PhotoEmoticonHelper.OnResultListener() {
                @Override
                public void onResult(boolean isSuccess) {

                    if (isSuccess) {
                        AppDataManager.getInstance().setInitPhotoEmoticonList(true);
                    }
                }
            });
        }
    }

    @Override
    public void onCloseMoreView() {
    }

    @Override
    public void onOpenMoreView() {
    }

    @Override
    public void onClickRoomSetting() {
        // Opens the manage screen on page 1; onClickEmoticonSetting opens page 0.
        startEmoticonManageActivity(1);
    }

    public void startEmoticonManageActivity(int index) {
        Intent intent = new Intent(this, EmoticonManageActivity.class);
        intent.putExtra("pager_position", index);
        // Its result returns under EMOTICON_MANAGE, where four change flags drive the refresh.
        startActivityForResult(intent, Constants.RequestCode.EMOTICON_MANAGE);
    }

    @Override
    public void onDeletedSelectedPhotoEmoticon(BaseData baseData) {

        // Null means there is no replacement emoticon: the default is restored, but only while the
        // screen is not paused. Non-null data becomes the new selection.
        if(baseData==null) {
            if (!isPaused)
                resetToDefaultEmoticon();
        } else{
            mEmoticonRoomView.onChageEmoticon(baseData);
        }
    }

    @Override
    public void onClickEmoticonSetting() {
        startEmoticonManageActivity(0);
    }

    @Override
    public void onClickUpdatePhotoEmoticon(PhotoEmoticonData photoEmoticonData) {

        showPhotoEmoticonDialog(PhotoEmoticonHelper.DialogType.Update, photoEmoticonData);
    }


    private void startStoreActivity(int index) {
        Intent intent = new Intent(this, StoreActivity.class);
        intent.putExtra("index", index);
        startActivityForResult(intent, 999);
    }

    @Override
    public void startInitialInfoActivity(InitialInfoView.Type type) {
        Intent intent = new Intent(this, InitialInfoActivity.class);
        intent.putExtra("initial_info_type", type);
        startActivityForResult(intent, 999);
    }

    public void startPhotoEmoticonSelectActivity() {

        Intent intent = new Intent(this, PhotoEmoticonSelectActivity.class);
        // Its result returns under PHOTO_EMOTICON_MANAGE, where moveToPhotoEmoticon decides which
        // handling applies.
        startActivityForResult(intent, Constants.RequestCode.PHOTO_EMOTICON_MANAGE);
    }

    @Override
    public long getPhotoEmoticonId() {
        // Reads the id of the picker's current selection.
        return emoticonSelectView.getSelectedEmoticonData().getId();
    }

    @Override
    protected int requestData(BaseRequestData requestData, boolean single) {
        // Offline requests are not sent, and -1 is returned in place of a request index. A
        // room-exit request also opens the network error screen with code 1.
        if (!Utils.isEnableNetwork(this)) {

            if (requestData instanceof RoomOutRequestData) {
                startNetworkErrorActivity(1);
            }

            return -1;
        }
        return super.requestData(requestData, single);
    }

    private void startSpamFriendListActivity() {
        Intent intent = new Intent(this, SpamFriendListActivity.class);
        startActivityForResult(intent, 999);
    }

    private void startEmoticonPreviewActivity(TalkData talkData, Constants.EmoticonPreviewType type) {
        Intent intent = new Intent(this, EmoticonPreviewActivity.class);
        intent.putExtra("emoticon_preview_type", type);
        intent.putExtra("talk_data", talkData);
        // Also tells the preview whether this is a talk with oneself.
        intent.putExtra("is_talk_with_me", mEmoticonRoomView.isTalkWithMe());
        startActivityForResult(intent, Constants.RequestCode.EMOTICON_PREVIEW);
    }

    private void startRoomProfileEditActivity(RoomData roomData, String roomName, String roomImagePath,
            String randomColor, ArrayList<RoomMemberData> roomMemberList) {
        Intent intent = new Intent(this, RoomProfileEditActivity.class);
        intent.putExtra("room_data", roomData);
        intent.putExtra("room_name", roomName);
        intent.putExtra("room_image_path", roomImagePath);
        intent.putExtra("room_random_color", randomColor);
        intent.putExtra("room_member_data_list", roomMemberList);
        intent.putExtra("is_group_room", mEmoticonRoomView.isGroup());
        // The editor's result returns under ROOM_INFO_EDIT.
        startActivityForResult(intent, Constants.RequestCode.ROOM_INFO_EDIT);
    }

    public void startInviteTalkBuddyActivity(long roomId, ArrayList<RoomMemberData> roomMemberDataList, boolean isGroup) {
        Intent intent = new Intent(this, InviteTalkBuddyActivity.class);
        intent.putExtra("server_room_id", roomId);
        intent.putExtra("room_member_data_list", roomMemberDataList);
        intent.putExtra("is_group_room", !isGroup);
        // Its result returns under INVITE_TALK_BUDDY, where the new members are merged into the
        // room.
        startActivityForResult(intent, Constants.RequestCode.INVITE_TALK_BUDDY);
    }

    public void startProfileActivity(long memberId) {
        Intent intent = new Intent(this, ProfileActivity.class);
        // If a ProfileActivity already exists in the task, these flags clear the activities above
        // it and reuse it rather than stacking a new one.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("member_id", memberId);
        intent.putExtra("where_from", "WHERE_FROM_ROOM");
        startActivityForResult(intent, Constants.RequestCode.PROFILE);
    }

    private void requestExitRoom2(long serverRoomId, boolean isGroup) {
        Logger.d(logTag, "requestExitRoom()");
        RoomOutRequestData requestData = new RoomOutRequestData();
        // Builds an "outOfRoom" request with the profile's auth, email and member id. The room
        // kind is sent as "1" for a group and "0" otherwise.
        requestData.setMethod("outOfRoom");
        requestData.setAuth(mProfile.getAuth());
        requestData.setEmail(mProfile.getEmail());
        requestData.setMemberId(String.valueOf(mProfile.getMemberId()));

        RoomOutRequestData.Params params = new RoomOutRequestData.Params();
        params.setRoomId(String.valueOf(serverRoomId));
        params.setIsGroup(isGroup ? "1" : "0");

        requestData.setParams(params);

        // Goes through the requestData override, so offline shows error code 1. Success is handled
        // in onResponse and failure in onErrorResponse.
        requestData(requestData);
    }

    public void showRoomDialog(Constants.RoomDialogType type, BaseData baseData) {
        Logger.d(logTag, "showRoomDialog() " + baseData);
        try {
            // The new helper replaces the tracked one before showing. If showDialog throws, the
            // error is printed and swallowed, and the new helper stays set.
            mDialogHelper = new RoomDialogHelper(this, type, baseData);
            mDialogHelper.showDialog();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Removes the pending notification of this room
    private void removeRoomNotification() {
        // Non-positive server room ids are skipped without touching notifications.
        long serverRoomId = mEmoticonRoomView.getServerRoomId();

        if (serverRoomId <= 0)
            return;

        NotificationMgr.getInstance().removeNotification(serverRoomId);
    }

    @Override
    public void onCompleteInflateCustomDialog(View view, DialogFragment dialogFragment) {
        super.onCompleteInflateCustomDialog(view, dialogFragment);
        Logger.d(logTag, "onCompleteInflateCustomDialog() view: " + view + " , dialogFragment: " + dialogFragment);
        // Forwards the inflation callback to both the more menu and any tracked dialog helper, so
        // either can bind the views of its own dialog.
        mMoreView.onCompleteInflateCustomDialog(view, dialogFragment);

        if (mDialogHelper != null)
            mDialogHelper.onCompleteInflateCustomDialog(view, dialogFragment);
    }

    private void openStoreBrandHome(long brandId) {
        Intent intent = new Intent(this, StoreBrandHomeActivity.class);
        intent.putExtra("server_brand_id", brandId);
        startActivityForResult(intent, 999);
    }

    private void openStoreEmoticonDetail(long emoticonId) {
        Intent intent = new Intent(this, StoreEmoticonDetailActivity.class);
        intent.putExtra("server_emoticon_id", emoticonId);
        startActivityForResult(intent, 999);
    }

    private void refreshEmoticonTab(DownloadData downloadData) {
        // Loads the "favorite" and "recent" entries separately; the list below excludes both
        // names.
        EmoticonData defaultFavoriteEmoticonData = DBMgr.getInstance().getDBConnector().getEmoticonDBConnector().getItem("favorite", mProfile.getMemberId());
        EmoticonData defaultRecentEmoticonData = DBMgr.getInstance().getDBConnector().getEmoticonDBConnector().getItem("recent", mProfile.getMemberId());

        String[] exceptionName = {"favorite", "recent"};
        // Rebuilds the tab list from the member's checked emoticons. Checked favorite and recent
        // entries are then put in front, in that order. Example: both checked with [X, Y] gives
        // [favorite, recent, X, Y]; only recent checked gives [recent, X, Y], because count stays
        // 0.
        ArrayList<EmoticonData> memberEmoticonList = DBMgr.getInstance().getDBConnector().getEmoticonDBConnector().getItems(mProfile.getMemberId(), true, exceptionName);
        // Holds the next insert position, so recent always lands after favorite when both are
        // present.
        int count = 0;
        if(defaultFavoriteEmoticonData.isCheck()){
            memberEmoticonList.add(0, defaultFavoriteEmoticonData);
            count++;
        }

        if(defaultRecentEmoticonData.isCheck()){
            memberEmoticonList.add(count, defaultRecentEmoticonData);
            count++;
        }
        emoticonSelectView.updateEmoticonTab(memberEmoticonList, downloadData);

        // emoticon_select_view 에서 shop emoticon 프레임  선택되어 있는 상태에서 favorite 제거 했을때 예외 처리
        SelectedEmoticonView selectedEmoticonView = (SelectedEmoticonView)findViewById(R.id.selected_emoticon_view);

        // After the rebuild, checks whether the current selection still has a tab.
        BaseData baseData = (BaseData) selectedEmoticonView.getSelectedEmoticonData();

        if(baseData!=null ) {

            int index = -1;
            long serverEmoticonId = -1;

            if(baseData instanceof EmoticonFrameData) {

                EmoticonFrameData emoticonFrameData = (EmoticonFrameData) baseData;
                serverEmoticonId = emoticonFrameData.getEmoticonId();

                EmoticonData emoticonData = new EmoticonData(serverEmoticonId);

                // Compares an EmoticonData probe built from the selection's emoticon id against
                // the list, using EmoticonData equality.
                index = memberEmoticonList.indexOf(emoticonData);
            } else if (baseData instanceof PhotoEmoticonData) {

                PhotoEmoticonData photoEmoticonData = (PhotoEmoticonData)baseData;
                serverEmoticonId = photoEmoticonData.getEmoticonId();

                EmoticonData emoticonData = new EmoticonData(serverEmoticonId);

                index = memberEmoticonList.indexOf(emoticonData);
            }

            // The send control hides when the selection's emoticon is not in the list. It also
            // hides when the selection is neither a frame nor a photo emoticon, since index then
            // stays -1.
            if(index==-1)
                selectedEmoticonView.showSendTalk(false);
        }
    }

    @Override
    public void onFinish() {
        // Closes the screen for a caller that asks to finish.
        finish();
    }


    @Deprecated
    private void saveWritingTalkMsg() {

        // Still called from onDestroy to keep the unsent message text.
        if (mEmoticonRoomView != null)
            mEmoticonRoomView.saveWritingTalkMsg();
    }

    private void openDefaultEmoticonDownload() {
        // Also uses result code 999, which onActivityResult does not handle.
        startActivityForResult(new Intent(this, DefaultEmoticonDownloadActivity.class), 999);
    }

    private void resetToDefaultEmoticon() {

        SelectedEmoticonView selectedEmoticonView = (SelectedEmoticonView)findViewById(R.id.selected_emoticon_view);
        BaseData baseData = (BaseData) selectedEmoticonView.getSelectedEmoticonData();

        // Only a photo emoticon selection is reset; any other selection stays as it is.
        if(baseData instanceof PhotoEmoticonData) {

            // Builds a one-frame emoticon from the profile's default brand, emoticon and frame
            // name. It is marked selected in the picker first and then in the room view.
            EmoticonFrameData defaultEmoticonData = new EmoticonFrameData();
            defaultEmoticonData.setServerBrandId(mProfile.getServerBrandId());
            defaultEmoticonData.setServerEmoticonId(mProfile.getServerEmoticonId());
            defaultEmoticonData.setFrameName(mProfile.getFrameName());
            defaultEmoticonData.setFrameCount(1);
            emoticonSelectView.setStatusEmoticonId(defaultEmoticonData, true, false);
            mEmoticonRoomView.onChageEmoticon(defaultEmoticonData);
        }
    }

    private void deleteRoom() {
        RoomData roomData = mEmoticonRoomView.getRoomData();

        // Finishes only when the DB reports at least one deleted row; otherwise the screen stays
        // open.
        if (DBMgr.getInstance().deleteRoom(roomData) > 0) {
            finish();
        }
    }

    private void dismissAddRequestFriendDialog() {
        // Dismisses an add-friend dialog restored under this tag; the cast assumes the fragment is
        // an AlertDialogFragment.
        Fragment dialog = getSupportFragmentManager().findFragmentByTag("add_request_friend_dialog");
        if (dialog != null) {
            AlertDialogFragment alertDialogFragmentRemov = (AlertDialogFragment) dialog;
            alertDialogFragmentRemov.dismiss();
        }
    }
}
