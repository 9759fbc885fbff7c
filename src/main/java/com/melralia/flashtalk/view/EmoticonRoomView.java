/*
 * Runs one chat room screen. It builds the room layout, loads stored talks from the local database
 * in a background task, pulls newer and older talks from the server through ServerTalkDataHelper,
 * and lets the user pick an emoticon, type a message and send it. A send goes through sendTalk:
 * offline, the talk is stored as a send error; online, a request sequence keys mRequestTalks and
 * mSendTalkHolders, onResponse saves room and talk in SaveRoomTalkTask, and every error callback
 * ends in handleRequestFailure. Broadcast pushes and database change callbacks add, update or
 * remove talks and members in the shared, sorted mTalkList behind TalkListAdapter. mRoomData stays
 * null until a first send or a matching stored room creates it, and the screen moves between list
 * mode and send UI, with mInputMode tracking emoticon selection against message typing.
 */
package com.melralia.flashtalk.view;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melralia.flashtalk.BaseActivity;
import com.melralia.flashtalk.EmoticonRoomActivity;
import com.melralia.flashtalk.R;
import com.melralia.flashtalk.TalkAllSeeActivity;
import com.melralia.flashtalk.constants.Constants;
import com.melralia.flashtalk.data.AppDataManager;
import com.melralia.flashtalk.data.BaseData;
import com.melralia.flashtalk.data.ContentsConfirmData;
import com.melralia.flashtalk.data.MemberData;
import com.melralia.flashtalk.data.Profile;
import com.melralia.flashtalk.data.RoomData;
import com.melralia.flashtalk.data.RoomDataBeforeCreate;
import com.melralia.flashtalk.data.RoomMemberData;
import com.melralia.flashtalk.data.TalkData;
import com.melralia.flashtalk.db.BaseDBConnector;
import com.melralia.flashtalk.db.DBMgr;
import com.melralia.flashtalk.listener.AnimationListenerStub;
import com.melralia.flashtalk.listener.MyApngListener;
import com.melralia.flashtalk.listener.MyGlobalLayoutListener;
import com.melralia.flashtalk.listener.MyImageLoadingListener;
import com.melralia.flashtalk.listener.OnHeyUpResultListener;
import com.melralia.flashtalk.net.data.AlbumHome;
import com.melralia.flashtalk.net.data.HeyUpResult;
import com.melralia.flashtalk.net.data.TalkRequestData;
import com.melralia.flashtalk.service.HeyUpService;
import com.melralia.flashtalk.util.DateUtils;
import com.melralia.flashtalk.util.EmoticonFactory;
import com.melralia.flashtalk.util.HeyUpUtil;
import com.melralia.flashtalk.util.Logger;
import com.melralia.flashtalk.util.ServerTalkDataHelper;
import com.melralia.flashtalk.util.SharedpreferenceUtils;
import com.melralia.flashtalk.util.ToastMsgUtils;
import com.melralia.flashtalk.util.Utils;
import com.melbetix.network.data.BaseRequestData;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The view is its own click, touch, item click, scroll and selected-emoticon listener, so one
 * instance routes most UI events through onClick, onTouch and onScroll and keeps every piece of
 * room state in its own fields.
 */
public class EmoticonRoomView extends BaseFrameLayout implements View.OnClickListener, View.OnTouchListener,
        AdapterView.OnItemClickListener, AbsListView.OnScrollListener, SelectedEmoticonView.OnSelectedEmoticonListener {
    private static final String TAG = EmoticonRoomView.class.getSimpleName();
    private Context mContext;
    private LayoutInflater mInflater;
    private EmoticonRoomTitleView mTitleView;
    private EmoticonRoomCoverView mCoverView;
    private SelectedEmoticonView mSelectedEmoticonView;
    private EmoticonSelectView mEmoticonSelectView;
    private MoreOfRoomView mMoreOfRoomView;
    private TalkListAdapter mAdapter;

    /**
     * Emoticon shown when nothing is being composed. setDefaultEmoticon2 reads it from the
     * profile; after a successful send it is read again when the profile's default style is
     * last_emoticon, so the next compose starts from the emoticon just used.
     */
    private BaseData mDefaultEmoticonData;

    /**
     * Read only by updateInputModeByViewMode, whose one caller in this class is initView, so
     * setViewMode changes the screen only if it runs before that call.
     */
    private Constants.RoomViewMode mViewMode = Constants.RoomViewMode.ListMode;
    /**
     * Banner type last computed by updateInputModeByViewMode's sibling updateInfoHeader; onClick,
     * updateCoverOrAlbumVisibility and onChangedProcess read it to decide on spam buttons and the
     * cover.
     */
    private Constants.RoomHeaderInfoType mHeaderInfoType = Constants.RoomHeaderInfoType.None;
    private Constants.EmoticonInputMode mInputMode = Constants.EmoticonInputMode.EmoticonSelectMode;
    /**
     * True while a send animation or its follow-up runs. sendTalkBtnClickProcess and
     * processMsgWriteButton do nothing while it is set, and onChageEmoticon parks a new pick as
     * standby. setListMode, handleRequestFailure and the keep branch of the animation end clear
     * it.
     */
    private boolean mIsSendAnimRunning = false;
    /**
     * Rows the adapter shows. The same object goes to TalkListAdapter and to ServerTalkDataHelper,
     * so after any change the code calls updateAdapter or notifyDataSetChanged. Most inserts are
     * followed by Collections.sort, so TalkData's natural order decides row order.
     */
    private ArrayList<TalkData> mTalkList;
    /**
     * Talks in flight, keyed by the request sequence that requestSendTalk2 returns, so onResponse
     * and handleRequestFailure can find the talk a callback belongs to.
     */
    private SparseArray<TalkData> mRequestTalks;
    /**
     * One SendTalkHolder per request sequence, recording whether its send animation is still
     * running. SaveRoomTalkTask reads it to avoid adding a talk mid-animation, and
     * checkLastTalkAndAddLastTalk reads the holder with the highest key.
     */
    private SparseArray<SendTalkHolder> mSendTalkHolders;
    /**
     * Members who left the room; created on first use by addLeaveMemberData and read by
     * isLeaveMember to show an unknown-member name, the leave badge and the leave toast.
     */
    private ArrayList<MemberData> mLeaveMemberList;

    /**
     * Added to the adapter position to form each row view's id, so onDeleteTalk can find a row
     * with findViewById(mItemIdBase + index); position 3 gets id 1003.
     */
    private int mItemIdBase = 1000;
    /**
     * Kept so onDestroy can cancel the load; replaced on every loadTalkData call.
     */
    private LoadTalkTask mLoadTalkTask;
    private SaveRoomTalkTask mSaveRoomTalkTask;

    /**
     * Other members of the room. Before the room is stored this list is what the first send uses
     * to build receivers and the new RoomData. Several handlers change it in place with clear and
     * addAll rather than replacing the reference.
     */
    private ArrayList<RoomMemberData> mRoomMemberList;
    private OnClickRoomListener mOnClickRoomListener;
    /**
     * Cache of member records fetched by findMemberData, plus the records of members removed in
     * updateRoomMemberData, so names of former members can still be resolved.
     */
    private ArrayList<MemberData> mMemberDataList;

    /**
     * Paging cursor for stored talks: passed to getTalkList and getItemsV2 and set from the first
     * talk of each loaded page. Reset to 0 when the room is switched to a new group or one-to-one
     * partner.
     */
    private long mLastServerTalkId = 0;
    /**
     * Set when a page returns the full 50 rows; onScroll reads another page only while it is true
     * and clears it on a short or empty page.
     */
    private boolean mIsContinue = false;    //이전 대화내용이 더있는지 체크
    /**
     * Picks paged loading in LoadTalkTask; when false the whole stored history of the room is read
     * at once and mLastServerTalkId is not moved.
     */
    private boolean mUsePaged = true;
    private ServerTalkDataHelper mServerTalkHelper;

    /**
     * True while the compose panel (mSelectedEmoticonView) is up; assigned only inside
     * setSendUiMode2, which every mode switch goes through.
     */
    private boolean mIsSendUiMode = false;
    /**
     * True between onPause and onResume; talks pushed while paused are queued in mPendingMsgList
     * instead of being confirmed at once.
     */
    private boolean mIsPaused = false;
    /**
     * Stops the room introduction screen from being launched more than once per resume;
     * setSendUiMode2 sets it and onResume clears it.
     */
    private boolean mIsInitialInfoStartRequest = false;
    /**
     * Computed once in initValue by HeyUpUtil.isOTOWithHeyman; when true, new talks start with an
     * unconfirmed count of 0 and the adapter hides the count on own talks.
     */
    private boolean mIsOtoWithHeyman = false;
    /**
     * Talks received while paused; onResume passes them to startActionConfirmTalk and onPause
     * empties the list.
     */
    private ArrayList<TalkData> mPendingMsgList;
    private EmoticonRoomReceiver mReceiver;

    /**
     * Keyboard height in pixels last used for layout. The preference value -1 means none has been
     * measured yet, and updateListHeightForKeypad then uses the picker's layout height instead.
     */
    private int mKeypadHeight;
    /**
     * Set when the user taps the cover away; keeps the cover hidden through mode switches until
     * updateCoverOrAlbumView clears it.
     */
    private boolean mIsCoverDismissed = false;
    private TextView mBlockBtnTxt;
    private TextView mConfirmBtnTxt;
    private TextView mDeleteRoomBtnTxt;
    /**
     * Inner view of the list footer; setFooterHeight resizes it so the last row can scroll clear
     * of the compose panel.
     */
    private View mFooterEmptyLayoutContent;
    /**
     * List height expected while the compose panel and keyboard are open, computed by
     * updateListHeightForKeypad; stays 0 until first computed and is cached after that unless a
     * forced update recomputes it.
     */
    private int mListHeightWhenSendUi;
    /**
     * Image path chosen before the room is stored; once mRoomData exists, RoomData's own image
     * path is used instead.
     */
    private String mRoomImagePath;
    /**
     * Name chosen before the room is stored; null lets getRoomName fall back to a default group
     * title or the partner's nickname.
     */
    private String mRoomName;
    /**
     * Set when the introduction screen starts during message typing, so the next onScroll in send
     * UI switches back to emoticon selection.
     */
    private boolean mIsPendingEmoticonSelect = false;
    /**
     * Footer height for send UI type c, derived in onChangeInputEtTxt from the text field height;
     * sendTalkBtnClickProcess resets it to 0 before every send.
     */
    private int footerHeight;

    /**
     * Height of roomLayout captured on its first global layout pass; updateListHeightForKeypad
     * subtracts keyboard and panel heights from it.
     */
    private int mRoomLayoutHeight;

    /**
     * Posted 500 ms later by moveSelectedEmoticonView. If the list has grown taller than the
     * send-UI height, keyboard and panel no longer take space, so the screen falls back to list
     * mode. moveSelectedEmoticonView and processMsgWriteButton remove pending copies before
     * acting, so only the latest check runs.
     */
    private Runnable mListHeightCheckTask = new Runnable() {
        @Override
        public void run() {
            Logger.d(TAG, "ListView height: " + mTalkListView.getHeight() + " , mListHeightWhenSendUiMode:" + mListHeightWhenSendUi);
            // For example, a list 1400 px high against an expected 800 px means the panel has
            // gone, and setListMode runs if send UI is still flagged.
            if (mTalkListView.getHeight() > mListHeightWhenSendUi) {
                Logger.d(TAG, "Current is not SendUiMode. " + mIsSendUiMode);
                if (mIsSendUiMode) {
                    setListMode();
                }
            } else {
                Logger.d(TAG, "Current is SendUiMode. " + mIsSendUiMode);
            }
        }
    };

    /**
     * Null for a room that is not stored yet; many methods branch on it and then use
     * mRoomMemberList, mRoomName and mRoomImagePath instead of RoomData values.
     */
    private RoomData mRoomData;

    /**
     * Opens a stored room. The RoomData is read for the current profile's member id, and its
     * member list is passed as an ArrayList clone, so later edits to mRoomMemberList don't touch
     * the list held by mRoomData.
     */
    public EmoticonRoomView(Context context, long roomId) {
        super(context);

        Profile profile = AppDataManager.getInstance().getProfile();
        Logger.d(TAG, "EmoticonRoomViewV3() roomId: " + roomId);
        mRoomData = DBMgr.getInstance().getRoomData(profile.getMemberId(), roomId);
        Logger.d(TAG, "This serverRoomId is ---> " + mRoomData.getServerRoomId());
        initData(context, (ArrayList<RoomMemberData>) mRoomData.getRoomMemberList().clone());
    }

    /**
     * Opens a room known only by its members. mRoomData stays null until a first send stores it,
     * or a matching one-to-one room arrives through onChangedProcess and changeRoomInfo.
     */
    public EmoticonRoomView(Context context, ArrayList<RoomMemberData> roomMemberList) {
        super(context);
        initData(context, roomMemberList);
    }

    /**
     * Builds the send animation for one talk. On start it marks the request's holder as animating,
     * keeps the selected emoticon and clears the panel's compose data. On end it restores the
     * input per the profile's after-send mode, adds the talk to the list if SaveRoomTalkTask has
     * not already, re-sorts and scrolls to the bottom.
     */
    private Animation createSendTalkAnimation2(final boolean isSendError, final TalkData talk, final int requestSequence) {
        Logger.d(TAG, "getSendTalkAnimation()");
        Animation anim = mSelectedEmoticonView.getSendTalkAnim(new AnimationListenerStub() {
            // Both fields are captured at animation start, so onAnimationEnd can restore the
            // emoticon that was sent after the compose data has been cleared.
            SendTalkHolder sendTalkHolder;
            BaseData selectedEmoticonData;

            @Override
            public void onAnimationStart(Animation animation) {
                super.onAnimationStart(animation);
                Logger.d(TAG, "kht onAnimationStart()");
                mIsSendAnimRunning = true;

                sendTalkHolder = findSendTalkHolder(requestSequence);
                if (sendTalkHolder != null)
                    sendTalkHolder.isAnimating = true;

                selectedEmoticonData = mSelectedEmoticonView.getSelectedEmoticonData();

                // Local send time; onResponse replaces it with the server's time on the same
                // object once the reply arrives.
                talk.setSendTime(Calendar.getInstance().getTimeInMillis());
                talk.setSendError(isSendError);

                // Clearing the send data here lets the next pick start a fresh talk instead of
                // editing the one in flight.
                mSelectedEmoticonView.setSendTalkData(null);
                mSelectedEmoticonView.setLastSendTalkData(null);
                mSelectedEmoticonView.updateLastSendTalkUnconfirmTxt(talk);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                super.onAnimationEnd(animation);
                Logger.d(TAG, "kht onAnimationEnd() talk id: " + talk.getId() + " , sendTime: " + talk.getSendTime());
                if (sendTalkHolder != null)
                    sendTalkHolder.isAnimating = false;

                // After a send error the input is left as it was so the user can see what failed.
                if (!isSendError) {
                    mSelectedEmoticonView.initInputMsg();

                    // Profile setting for the input after a send: emoticon goes back to a blank
                    // panel, message reselects the sent emoticon and reopens typing, keep keeps
                    // whichever emoticon is selected, and any other value hides the panel when
                    // nothing is composed.
                    String mode = mProfile.getInputModeAfterSendTalk();

                    if (mode.equals("emoticon")) {
                        mSelectedEmoticonView.showSendTalk(false);
                        mEmoticonSelectView.hideSelectedEmoticonImg();
                    } else if (mode.equals("message")) {
                        mSelectedEmoticonView.setSelectedEmoticonData(selectedEmoticonData);
                        mSelectedEmoticonView.updateSelectedEmoticonLayoutAndStartAnimationPreviousTalk(new AnimationListenerStub() {
                            @Override
                            public void onAnimationEnd(Animation animation) {
                                super.onAnimationEnd(animation);
                                setSendBtnEnable(true);
                            }
                        });

                        processMsgWriteButton(false);
                        mEmoticonSelectView.setSelectEmoticonInticator(selectedEmoticonData);
                    } else if (mode.equals("keep")){
                        BaseData selectedEmoticon = mSelectedEmoticonView.getSelectedEmoticonData();
                        // An emoticon picked during the animation wins over the sent one; only
                        // when none was picked is the sent emoticon reselected.
                        if (selectedEmoticon == null) {
                            mSelectedEmoticonView.setSelectedEmoticonData(selectedEmoticonData);
                            mEmoticonSelectView.setSelectEmoticonInticator(selectedEmoticonData);
                        } else {
                            mSelectedEmoticonView.setSelectedEmoticonData(selectedEmoticon);
                            mEmoticonSelectView.setSelectEmoticonInticator(selectedEmoticon);
                        }
                        mSelectedEmoticonView.updateSelectedEmoticonLayoutAndStartAnimationPreviousTalk(new AnimationListenerStub() {
                            @Override
                            public void onAnimationEnd(Animation animation) {
                                super.onAnimationEnd(animation);
                                setSendBtnEnable(true);
                                mIsSendAnimRunning = false;
                            }
                        });

                        // In emoticon mode with no typed text, the text field stays hidden.
                        if (mInputMode == Constants.EmoticonInputMode.EmoticonSelectMode && !mSelectedEmoticonView.hasMessage()) {
                            mSelectedEmoticonView.showInputEtTxt(false);
                        }

                    } else {
                        if (mSelectedEmoticonView.getSendTalkData() == null) {
                            mSelectedEmoticonView.showSendTalk(false);
                        }
                    }
                }

                // SaveRoomTalkTask skips adding the talk while its holder is animating, so this is
                // where it joins the list in that case; containsTalk stops a second copy when the
                // task finished first.
                TalkData findTalk = talk;
                if (!containsTalk(findTalk))
                    mTalkList.add(findTalk);

                Collections.sort(mTalkList);
                updateAdapter();

                // Always-scroll transcript mode makes the list follow the new last row.
                mTalkListView.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
            }
        });
        return anim;
    }

    /**
     * Finds a member by id, first in the cache and then in the database, caching a database hit.
     * Returns null when neither has it. indexOf matches on a probe built by
     * MemberData.createTempData from the member id and the own id.
     */
    private MemberData findMemberData(long memberId) {
        MemberData compareData = MemberData.createTempData(memberId, mProfile.getMemberId());
        int index = mMemberDataList.indexOf(compareData);
        if (index != -1) {
            return mMemberDataList.get(index);
        } else {
            MemberData memberData = DBMgr.getInstance().getMemberData(memberId, mProfile.getMemberId());
            if (memberData != null) {
                mMemberDataList.add(memberData);
                return memberData;
            }
        }
        return null;
    }

    /**
     * Builds an unsaved RoomData for a first send from the pre-creation settings kept by
     * MoreOfRoomView; callers set the id and server room id. An image path that is a URL is stored
     * as empty, and a failed send stamps the last talk time with now.
     */
    private RoomData createRoomData(TalkRequestData.Params params, boolean isSendError) {
        Logger.d(TAG, "insertRoom()");
        RoomDataBeforeCreate beforeCreate = mMoreOfRoomView.getRoomDataBeforeCreate();

        RoomData newRoom = new RoomData();
        newRoom.setCreatorId(mProfile.getMemberId());
        newRoom.setName(Utils.getString(mRoomName));
        newRoom.setNotify(beforeCreate.isNotify);
        newRoom.setFloating(beforeCreate.isFloating);
        newRoom.setSendError(isSendError);
        newRoom.setUserId(mProfile.getMemberId());
        newRoom.setRoomMemberList(mRoomMemberList);
        // The request params carry the group flag as the string "1" or "0", chosen in
        // requestSendTalk2.
        newRoom.setGroup(params.getIsGroup().equals("1") ? true : false);
        newRoom.setImagePath(Utils.isUrl(mRoomImagePath) ? "" : Utils.getString(mRoomImagePath));
        newRoom.setRandomColor(beforeCreate.randomColor);

        if (isSendError) {
            newRoom.setLastTalkTime(Calendar.getInstance().getTimeInMillis());
        }

        return newRoom;
    }

    /**
     * Builds the local copy of a talk from request params. Image type 1 is a photo talk using
     * image index and URL; any other type is an emoticon talk identified by brand, emoticon, frame
     * name and frame count, and the fields of the other kind are zeroed.
     */
    private TalkData createTalkData(TalkRequestData.Params params, long roomId, long serverTalkId, boolean isSendError) {
        Logger.d(TAG, "serverTalkId: " + serverTalkId);

        TalkData talk = new TalkData();
        talk.setImageType(params.getImageType());
        if (params.getImageType() == 1) {
            talk.setImageIdx(params.getImageIdx());
            talk.setImageUrl(params.getImageUrl());
            talk.setServerBrandId(0L);
            talk.setServerEmoticonId(0L);
            talk.setFrameName(null);
            talk.setFrameCount(0);
        } else {
            talk.setImageIdx(0L);
            talk.setImageUrl(null);
            talk.setServerBrandId(Utils.getLong(params.getBrandId()));
            talk.setServerEmoticonId(Utils.getLong(params.getEmoticonId()));
            talk.setFrameName(params.getEmoticonFrameName());
            talk.setFrameCount(params.getFrameCount());
        }
        talk.setMsg(params.getMsg());
        talk.setRoomId(roomId);
        talk.setUserId(mProfile.getMemberId());
        talk.setSenderMemberId(mProfile.getMemberId());
        talk.setSenderNickname(mProfile.getNickname());
        talk.setSenderProfilePath("");
        talk.setSenderRandomColor(mProfile.getRandomColor());
        // Every other member starts as unconfirmed: a group with 3 other members starts at 3. The
        // count is 0 when talking with oneself or when mIsOtoWithHeyman is set.
        int unconfirmCount = !mIsOtoWithHeyman && !isTalkWithMe() ? mRoomMemberList.size() : 0;

        talk.setUnconfirmCount(unconfirmCount);
        talk.setSendError(isSendError);
        talk.setServerTalkId(serverTalkId);

        // Send and confirm time start equal; server replies or confirm updates change them later.
        long now = Calendar.getInstance().getTimeInMillis();
        talk.setSendTime(now);
        talk.setConfirmTime(now);
        return talk;
    }

    /**
     * Builds the system line for an invite talk. msg is JSON holding an invited_member array of
     * objects with a memberid each; every id becomes a display name and the names are joined by
     * commas. sendTime of 0 or less picks the short string without a date, which the receiver uses
     * for toasts. An empty msg gives an empty string.
     */
    private String buildInviteSentence(long senderMemberId, long sendTime, String msg) {
        if (TextUtils.isEmpty(msg)) return "";

        String senderDisplayName = getSenderDisplayName(senderMemberId);

        // When Utils.isKorean reports true, a fixed suffix is appended to the inviter's name and
        // to every invited name.
        if (Utils.isKorean(mContext))
            senderDisplayName += "님";

        StringBuffer inviteMemberNicknameSb = new StringBuffer();
        JSONObject json = Utils.convertToJson(msg);
        if (json != null) {
            JSONArray jsonInvitedMemberArray = null;
            try {
                jsonInvitedMemberArray = (JSONArray) json.get("invited_member");
                int length = jsonInvitedMemberArray.length();
                for (int i = 0; i < length; i++) {
                    JSONObject jsonInvitedMemberObj = (JSONObject) jsonInvitedMemberArray.get(i);
                    // memberid is cast to Integer; if it is stored as another type the cast
                    // throws, the catch logs it and the names joined so far are kept.
                    int memberId = (Integer) jsonInvitedMemberObj.get("memberid");

                    String nickname = getSenderDisplayName(memberId);
                    inviteMemberNicknameSb.append(nickname);
                    if (Utils.isKorean(mContext))
                        inviteMemberNicknameSb.append("님");

                    // The separator goes only between names: three names give "A, B, C".
                    if (i < length - 1)
                        inviteMemberNicknameSb.append(", ");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // A non-positive time means a live toast, so the date part is dropped.
        if (sendTime <= 0) {
            String sentence = getResources().getString(R.string.invite_sentence_txt_short, senderDisplayName
                    , inviteMemberNicknameSb.toString());
            return sentence;
        } else {
            String sentence = getResources().getString(R.string.invite_sentence_txt, senderDisplayName
                    , inviteMemberNicknameSb.toString(), DateUtils.getDateTimeFullString(mContext, sendTime));
            return sentence;
        }
    }

    /**
     * Builds the line shown when a member leaves; like the invite sentence, sendTime of 0 or less
     * selects the short form without a date.
     */
    private String buildOutRoomSentence(String sender, long sendTime, String msgTxt) {
        if (sendTime <= 0) {
            String sentence = getResources().getString(R.string.out_room_txt_short, sender);
            return sentence;
        } else {
            String sentence = getResources().getString(R.string.out_room_txt, sender, DateUtils.getDateTimeFullString(mContext, sendTime));
            return sentence;
        }
    }

    /**
     * Keeps the same row under the user's eye after addedCount older talks were inserted above it.
     * The first visible row and its top offset are read, then the selection moves down by the
     * count. Position 0 is the list header, so it is treated as position 1 at offset 0; with 5 at
     * top -30 and 20 added, position 24 is selected at -30.
     */
    private void adjustListPosition(int addedCount) {
        View firstView = mTalkListView.getChildAt(0);
        if (firstView != null && addedCount != 0) {
            int fvPosition = mTalkListView.getFirstVisiblePosition();
            Logger.d(TAG, "first visible position: " + fvPosition + " , y position: " + firstView.getY());
            int y = (int) firstView.getY();
            if (fvPosition == 0) {
                fvPosition += 1;
                y = 0;
            }
            mTalkListView.setSelectionFromTop(fvPosition + addedCount - 1, y);
            // smoothScrollBy(0, 0) stops a running fling, which would otherwise carry the list
            // away from the new selection.
            mTalkListView.smoothScrollBy(0, 0);
        }
    }

    /**
     * Common handler for every failed send: error response, invalid session, result error and
     * server error. It drops to list mode and shows a network or retry toast. For a talk that had
     * not failed before, it stores a failed copy, creating the room record first if needed,
     * broadcasts it and flags the displayed talk. A retried talk is only toasted.
     */
    private void handleRequestFailure(int requestSequence, BaseRequestData requestData) {
        setListMode();

        try {
            // Requests other than talks only get the switch to list mode.
            if (requestData instanceof TalkRequestData) {
                TalkData talk = mRequestTalks.get(requestSequence);

                // -1 marks the talk as no longer in flight; retrySendMsg only resends talks whose
                // sequence is 0 or less.
                talk.setRequestSequence(-1);
                ToastMsgUtils.showCustom(mContext, talk.isSendError() ? R.string.network_alert_msg_for_retry : R.string.network_alert_msg);

                if (!talk.isSendError()) {
                    // The room is stored with server id 0, so the failed talk has a local room to
                    // belong to until a later send succeeds.
                    if (mRoomData == null) {
                        RoomData newRoom = createRoomData(((TalkRequestData) requestData).getParams(), true);
                        newRoom.setServerRoomId(0);
                        newRoom.setId(DBMgr.getInstance().addRoomData(newRoom));
                        mRoomData = newRoom;
                    }

                    // A new TalkData built from the request params is what gets stored; only its
                    // database id is copied to the talk the list shows.
                    TalkData newTalk = createTalkData(((TalkRequestData) requestData).getParams(), mRoomData.getId(), 0, true);
                    long id = DBMgr.getInstance().addTalkData(newTalk);
                    talk.setId(id);

                    sendPushBroadcast(mRoomData, newTalk);

                    // When the talk isn't in the list yet because the send animation adds it at
                    // its end, the flag set on the object goes in with it.
                    int index = mTalkList.indexOf(talk);
                    Logger.d(TAG, "onErrorResponse() data index: " + index);
                    if (index == -1) {
                        talk.setSendError(true);
                    } else {
                        TalkData find = mTalkList.get(index);
                        find.setSendError(true);
                        mAdapter.notifyDataSetChanged();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // In finally so an exception above can't leave sending blocked.
            mIsSendAnimRunning = false;
        }
    }

    /**
     * Opens the full-text screen for a long message, passing the server talk id and the text as
     * extras.
     */
    private void openAllSeeActivity(long serverTalkId, String msg) {
        Intent intent = new Intent(mContext, TalkAllSeeActivity.class);
        intent.putExtra("server_talk_id", serverTalkId);
        intent.putExtra("Msg", msg);
        mContext.startActivity(intent);
    }

    /**
     * Shared tail of both constructors. The order matters: initValue creates the lists and default
     * emoticon that initView hands to child views, initListener needs those views, and
     * loadTalkData starts the first database read. An exception is only logged, which can leave
     * the view partly set up.
     */
    private void initData(Context context, ArrayList<RoomMemberData> memberList) {
        mContext = context;
        mRoomMemberList = memberList;
        if (mContext instanceof HeyUpService) {
            HeyUpService service = (HeyUpService) mContext;
        }
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        try {
            initValue();
            initView();
            initListener();
            loadTalkData(0);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Shows the load-older button in the given header or empty layout only when the stored room
     * says earlier talks exist on the server; a click asks the server for that page.
     */
    private void setupPreviousMsgButton(View root) {
        TextView previousMsgBtn = (TextView) root.findViewById(R.id.previous_msg_get_txt);
        if (previousMsgBtn == null) return;
        if (mRoomData != null && mRoomData.isHasMoreBeforeConversation()) {
            previousMsgBtn.setVisibility(View.VISIBLE);

            previousMsgBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    requestConversation(ServerTalkDataHelper.RequestType.BEFORE);
                }
            });
        } else {
            previousMsgBtn.setVisibility(View.GONE);
        }
    }

    /**
     * Announces a talk this device stored, with the room and the talk as extras under room_data
     * and emoticon_frame_data.
     */
    private void sendPushBroadcast(RoomData roomData, TalkData talk) {
        Intent intent = new Intent("action_send_talk_push_msg");
        intent.putExtra("room_data", roomData);
        intent.putExtra("emoticon_frame_data", talk);
        mContext.sendBroadcast(intent);
    }

    /**
     * Adds a pushed talk. For send UI type c it always becomes a row. For types a and b while the
     * panel is up, the newest talk is shown in the panel, not the list, so the previous recent
     * talk goes into the list and the new one becomes mRecentTalk. Outside send UI it is added as
     * a normal row.
     */
    private void addTalkDataToList(TalkData talk) {
        Logger.d(TAG, "addTalkDataInListData()");
        if (Utils.getString(mProfile.getSendUiType()).equals("c")) {
            mTalkList.add(talk);
        } else {
            if (mIsSendUiMode && (Utils.getString(mProfile.getSendUiType()).equals("a")
                    || Utils.getString(mProfile.getSendUiType()).equals("b"))) {
                if (mRecentTalk != null) {
                    mTalkList.add(mRecentTalk);
                }
            } else {
                mTalkList.add(talk);
            }

            // The panel hears of every pushed talk for types other than c; the second argument is
            // whether the panel is currently showing.
            mSelectedEmoticonView.updateLastReceivedTalk(talk, mSelectedEmoticonView.isShowView());
        }

        mRecentTalk = talk;
        Collections.sort(mTalkList);
        updateAdapter();
    }

    /**
     * Fetches talks from the server through one ServerTalkDataHelper, created on first use. BEFORE
     * asks for older talks from the room's last before-sequence, AFTER for newer ones since the
     * last list time. The listener reloads mRoomData, refreshes list, header and panel, and after
     * AFTER always calls onCompletedServerAfterTalk in finally while a room exists, even when
     * nothing changed.
     */
    private void requestConversation(ServerTalkDataHelper.RequestType requestType) {
        if (mServerTalkHelper == null)
            mServerTalkHelper = new ServerTalkDataHelper(mContext);

        mServerTalkHelper.setRoomData(mRoomData);
        // The helper works on the same list object the adapter shows, and gets a new result
        // listener on every call.
        mServerTalkHelper.setTalkDataList(mTalkList);
        mServerTalkHelper.setOnResultListener(new OnHeyUpResultListener() {
            @Override
            public void onResult(HeyUpResult result) {
                Logger.d(TAG, "Result: " + result.toString());
                Logger.d(TAG, "Is success: " + result.isSuccess);
                Logger.d(TAG, "Is isContinue: " + result.isContinue);
                hideLoadingDilaog();

                try {
                    if (result.isSuccess) {
                        // Re-read so the in-memory room matches the database after the helper's
                        // work; if the room was deleted, nothing is refreshed.
                        mRoomData = DBMgr.getInstance().getRoomData(mProfile.getMemberId(), mRoomData.getId());
                        if (mRoomData == null) {
                            Logger.e(TAG, "RoomData is not exist.");
                            return;
                        }

                        if (requestType == ServerTalkDataHelper.RequestType.AFTER) {
                            Logger.d(TAG, "AddedCount: " + result.addedCount);
                            Logger.d(TAG, "UpdatedCount: " + result.updatedCount);

                            // Nothing added and nothing changed: the redraw is skipped, though the
                            // finally block still reports completion.
                            if (result.addedCount == 0 && result.updatedCount == 0) {
                                return;
                            }
                        }

                        updateAdapter();
                        if (requestType == ServerTalkDataHelper.RequestType.BEFORE) {
                            Logger.d(TAG, "AddedCount: " + result.addedCount);
                            // Older talks land above, so the visible row is kept in place.
                            adjustListPosition(result.addedCount);
                        }

                        // The same query with -1 and with the own member id supplies the panel's
                        // last-talk line and the user's own last sent talk with its unconfirmed
                        // count.
                        mRecentTalk = DBMgr.getInstance().getDBConnector().getTalkDBConnector().getRecentItem(mRoomData.getId(), mProfile.getMemberId(), -1);
                        mSelectedEmoticonView.updateLastReceivedTalk(mRecentTalk, false);

                        TalkData sendTalk = DBMgr.getInstance().getDBConnector().getTalkDBConnector().getRecentItem(mRoomData.getId(), mProfile.getMemberId(), mProfile.getMemberId());
                        mSelectedEmoticonView.updateLastSendTalkUnconfirmTxt(sendTalk);

                        updateEmptyLayout();
                        updateHeaderView();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (requestType == ServerTalkDataHelper.RequestType.AFTER) {
                        Logger.d(TAG, "Call roomInfo api.");
                        if (mOnClickRoomListener != null && mRoomData != null) {
                            mOnClickRoomListener.onCompletedServerAfterTalk(mRoomData.getServerRoomId());
                        }
                    }
                }
            }
        });

        // A loading dialog appears only while the list is empty, so refreshing a room that already
        // shows rows stays quiet.
        if (requestType == ServerTalkDataHelper.RequestType.BEFORE) {
            if (Utils.isEmpty(mTalkList)) {
                showLoadingDialog();
            }
            mServerTalkHelper.startConversationBefore(mRoomData.getId(), mRoomData.getServerRoomId(), mRoomData.getLastBeforeConversationSeq());
        } else if (requestType == ServerTalkDataHelper.RequestType.AFTER) {
            if (Utils.isEmpty(mTalkList)) {
                showLoadingDialog();
            }
            mServerTalkHelper.startConversationAfter(mRoomData.getId(), mRoomData.getServerRoomId(), mRoomData.getLastAfterConversationListTime());
        }
    }

    /**
     * Inserts older talks at the top without a visible jump: it records the first visible row and
     * its offset, inserts, redraws, then reselects shifted by the number added. It does nothing
     * before the list has child views. The inserted rows are not re-sorted.
     */
    private void prependTalkData(ArrayList<TalkData> talkList) {
        Logger.d(TAG, "addTalkDataAndSelection()");

        View firstView = mTalkListView.getChildAt(0);
        if (firstView == null) {
            Logger.d(TAG, "firstView: " + firstView);
            return;
        }
        int fvPosition = mTalkListView.getFirstVisiblePosition();

        Logger.d(TAG, "first visible position: " + fvPosition + " , y position: " + firstView.getY());
        int y = (int) firstView.getY();
        // Position 0 is the header, so it counts as the first talk row at offset 0; with the
        // header at top and 50 inserted, position 1 + 50 - 1 = 50 is selected at 0.
        if (fvPosition == 0) {
            fvPosition += 1;
            y = 0;
        }

        mTalkList.addAll(0, talkList);
        mAdapter.notifyDataSetChanged();

        mTalkListView.setSelectionFromTop(fvPosition + talkList.size() - 1, y);
        mTalkListView.smoothScrollBy(0, 0);
    }

    /**
     * Computes the list height expected in send UI as room height minus keyboard height minus the
     * compose panel's fixed height; room 1800, keyboard 700 and panel 300 give 800. The value is
     * cached and only a forced call recomputes it. Before the first layout mRoomLayoutHeight is 0,
     * the result is negative, and since it is not above 0 the next unforced call tries again.
     */
    private void updateListHeightForKeypad(boolean isForceUpdate) {
        Logger.d(TAG, "kht checkListHeightWhenExistKeypad()");
        if (!isForceUpdate && mListHeightWhenSendUi > 0)
            return;

        mKeypadHeight = SharedpreferenceUtils.getInstance().getIntValue("keypad_height_of_emoticon_select");
        Logger.d(TAG, "kht keypad height: " + mKeypadHeight);

        int minHeight = getResources().getDimensionPixelSize(R.dimen.emoticon_send_layout_height);
        // -1 from preferences means no keyboard was measured; the picker's layout height stands in
        // for it.
        if (mKeypadHeight == -1)
            mKeypadHeight = getResources().getDimensionPixelSize(R.dimen.emoticon_select_layout_height);

        mListHeightWhenSendUi = mRoomLayoutHeight - mKeypadHeight - minHeight;
        Logger.d(TAG, "mListHeightWhenSendUiMode: " + mListHeightWhenSendUi);
        Logger.d(TAG, "room main height: " + roomLayout.getHeight());
    }

    /**
     * Switches between list mode and send UI, acting only on a change or when forced. Entering
     * send UI with types a and b moves the recent talk out of the list into the panel; leaving
     * puts it back. Type c keeps it in the list. The finally block may launch the room
     * introduction screen the first time send UI opens after a resume.
     */
    private void setSendUiMode2(boolean isSendUiMode, boolean isForceUpdate) {
        Logger.d(TAG, "setSendUiMode() isSendUiMode: " + isSendUiMode + " , isForceUpdate: " + isForceUpdate);

        try {
            if (isForceUpdate || mIsSendUiMode != isSendUiMode) {
                mIsSendUiMode = isSendUiMode;

                mTitleView.setDetectEnable(isSendUiMode);
                // The cover or album template shows only in list mode.
                updateCoverOrAlbumVisibility(!isSendUiMode);
                updateInfoHeader(mIsSendUiMode);
                setEnableDelegateTouchOfTitle(true);

                // updateAdapter() already refreshes the empty/list state, so those paths return early
                if (isSendUiMode) {
                    mSelectedEmoticonView.setVisibility(View.VISIBLE);
                    mSelectedEmoticonView.showView(true);

                    // The panel shows the unconfirmed count of the user's own latest sent talk.
                    TalkData findTalk = DBMgr.getInstance().getDBConnector().getTalkDBConnector().getRecentItem(getRoomId(), mProfile.getMemberId(), mProfile.getMemberId());
                    mSelectedEmoticonView.updateLastSendTalkUnconfirmTxt(findTalk);

                    if (Utils.getString(mProfile.getSendUiType()).equals("a")
                            || Utils.getString(mProfile.getSendUiType()).equals("b")) {

                        mSelectedEmoticonView.updateLastReceivedTalk(mRecentTalk, false);
                        if (mRecentTalk != null) {
                            // From here the recent talk appears only in the panel, not as a row.
                            mTalkList.remove(mRecentTalk);
                            updateAdapter();
                            return;
                        }

                    } else {
                        // Type c keeps the recent talk as a row; it is re-added and sorted if an
                        // earlier a or b mode removed it.
                        if (mRecentTalk != null && mTalkList.indexOf(mRecentTalk) == -1) {
                            mTalkList.add(mRecentTalk);
                            Collections.sort(mTalkList);
                        }
                        updateAdapter();
                        return;
                    }
                } else {
                    // Makes sure the talk of the latest send holder is a row before the panel
                    // closes.
                    checkLastTalkAndAddLastTalk();
                    if ((Utils.getString(mProfile.getSendUiType()).equals("a")
                            || Utils.getString(mProfile.getSendUiType()).equals("b"))
                            && mRecentTalk != null) {
                        if (mTalkList.indexOf(mRecentTalk) == -1) {
                            mTalkList.add(mRecentTalk);
                            Collections.sort(mTalkList);
                        }
                        updateAdapter();
                        return;
                    }
                }

                // Reached only when no branch above returned after updateAdapter.
                updateEmptyStateByData(isSendUiMode);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            // Cleared on every call and set again below only when the introduction screen is
            // launched during message typing.
            mIsPendingEmoticonSelect = false;
            if (isSendUiMode && !Utils.getString(mProfile.getSendUiType()).equals("c")) {
                // Type c never launches the screen. The cast requires the view to live in an
                // EmoticonRoomActivity.
                if (!AppDataManager.getInstance().isShownInitialInfo(InitialInfoView.Type.ROOM)
                        && !mIsInitialInfoStartRequest) {
                    ((EmoticonRoomActivity)mContext).startInitialInfoActivity(InitialInfoView.Type.ROOM);
                    mIsInitialInfoStartRequest = true;

                    if (mInputMode == Constants.EmoticonInputMode.MsgInputMode)
                        mIsPendingEmoticonSelect = true;
                }
            }
        }
    }

    /**
     * Sending is blocked when no other member is left, or in a one-to-one room whose partner is
     * marked spam; a group holding a spam member can still send.
     */
    private boolean isSendDisabledHeader(Constants.RoomHeaderInfoType headerInfoType) {
        //맴버가 없는경우
        if (headerInfoType == Constants.RoomHeaderInfoType.NoHasMember) {
            return true;
        } else if (headerInfoType == Constants.RoomHeaderInfoType.SpamFriend && !isGroup()) {
            //1:1에서 스팸인경우
            return true;
        }

        return false;
    }

    /**
     * In a one-to-one room, reads the spam flag of the first room member; a null room, a group or
     * any lookup failure such as an empty list counts as not spam.
     */
    private boolean isSpamOneToOne(RoomData roomData) {
        if (roomData == null || roomData.isGroup()) return false;

        try {
            RoomMemberData memberData = (RoomMemberData) roomData.getRoomMemberList().get(0);
            return memberData.isSpam();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Null when no send has been made; otherwise the holder that sendTalk stored for that
     * sequence, or null if there is none.
     */
    private SendTalkHolder findSendTalkHolder(int requestSequence) {
        if (Utils.isEmpty(mSendTalkHolders))
            return null;

        return mSendTalkHolders.get(requestSequence);
    }

    /**
     * Resolves a name for a member id: the own nickname, an unknown-member label for someone who
     * left, a room member's nickname, or a cached or stored member's display nickname; an empty
     * string when nothing matches.
     */
    private String getSenderDisplayName(long memberId) {
        if (mProfile.getMemberId() == memberId) {
            return mProfile.getNickname();
        }

        if (isLeaveMember(memberId)) {
            return getResources().getString(R.string.member_unknown_txt);
        }

        RoomMemberData tempData = RoomMemberData.createTempData(memberId);
        int index = mRoomMemberList.indexOf(tempData);
        if (index != -1)
            return mRoomMemberList.get(index).getNickname();
        else {
            MemberData memberData = findMemberData(memberId);
            if (memberData != null)
                return memberData.getDisplayNickname();
        }

        return "";
    }

    /**
     * Keeps only RoomMemberData entries from a mixed change list, in order.
     */
    private ArrayList<RoomMemberData> filterRoomMembers(ArrayList<BaseData> dataList) {
        ArrayList<RoomMemberData> filterList = new ArrayList<>();
        for (BaseData baseData : dataList) {
            if (baseData instanceof RoomMemberData)
                filterList.add((RoomMemberData) baseData);
        }
        return filterList;
    }

    /**
     * Adds the talk of the highest-keyed send holder if it isn't a row; SparseArray keeps keys
     * ascending, so that is the request with the largest sequence. Does nothing when no send has
     * been made or the list is empty.
     */
    private void checkLastTalkAndAddLastTalk() {
        Logger.d(TAG, "checkLastTalkAndAddLastTalk() 1");
        if (Utils.isEmpty(mSendTalkHolders) || Utils.isEmpty(mTalkList))
            return;

        TalkData talk = mSendTalkHolders.valueAt(mSendTalkHolders.size() - 1).talk;

        if (!containsTalk(talk)) {
            Logger.d(TAG, "checkLastTalkAndAddLastTalk() 2");
            mTalkList.add(talk);
            Collections.sort(mTalkList);
            updateAdapter();
        }
    }

    /**
     * Creates the queue on first use.
     */
    private void addPendingTalk(TalkData talk) {
        if (mPendingMsgList == null)
            mPendingMsgList = new ArrayList<>();

        mPendingMsgList.add(talk);
    }

    /**
     * Switches the panel to message typing. It is skipped when already in message mode unless
     * forced, and while a send animation is flagged. Without a talk in progress the default
     * emoticon is loaded; if the panel then holds a talk it enters MsgInputMode, otherwise it
     * falls back to emoticon selection. It always ends by scrolling to the bottom and redrawing.
     */
    private void processMsgWriteButton(boolean isForcedUpdate) {
        Logger.d(TAG, "kht msgWriteBtnProcess() mIsRunningSendTalkAnim: " + mIsSendAnimRunning);
        if (mTalkListView.getHandler() != null) {
            // Cancels a pending list-height check so it can't drop to list mode during the switch.
            mTalkListView.getHandler().removeCallbacks(mListHeightCheckTask);
        }

        try {
            if ((isForcedUpdate || mInputMode != Constants.EmoticonInputMode.MsgInputMode) && !mIsSendAnimRunning) {

                if (mSelectedEmoticonView.getSendTalkData() == null) {
                    mSelectedEmoticonView.setSelectedEmoticonData(mDefaultEmoticonData);
                }

                // Redraws the panel unless it is already in send UI showing a talk.
                if (!mIsSendUiMode || mIsSendUiMode && !mSelectedEmoticonView.isShowSendTalk())
                    mSelectedEmoticonView.updateSelectedEmoticonLayout();

                if (mSelectedEmoticonView.getSendTalkData() != null) {
                    BaseData data = mSelectedEmoticonView.getSelectedEmoticonData();

                    mEmoticonSelectView.setSelectEmoticonInticator(data);
                    setInputMode2();
                    // Set after setInputMode2, which decides from the picker's visibility, not
                    // from mInputMode.
                    mInputMode = Constants.EmoticonInputMode.MsgInputMode;
                    updateInputModeButtons();
                } else {
                    emoticonSelectBtnProcess(false);
                }

                setSendUiMode2(true, isForcedUpdate);
            } else {
                Logger.e(TAG, "Aleady msg input mode or sending~");
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            scrollListToBottom();
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Sizes the list footer so the last row can scroll above the panel. List mode uses a fixed
     * 50dp; in send UI, type c uses the panel's own footer height and other types the computed
     * send-UI list height, which is also passed to the panel.
     */
    private void updateFooterBySendUiMode(boolean isSendMode, boolean isForceUpdate) {
        Logger.d(TAG, "kht updateFooterViewBySendUiMode() isSendMode: " + isSendMode);
        int height = getResources().getDimensionPixelSize(R.dimen._50dp);
        if (isSendMode) {
            updateListHeightForKeypad(isForceUpdate);

            if (Utils.getString(mProfile.getSendUiType()).equalsIgnoreCase("c")) {
                Logger.d(TAG, "kht updateFooterViewBySendUiMode() sendUi area height: " + mSelectedEmoticonView.getFooterHeight());
                height = mSelectedEmoticonView.getFooterHeight();
            } else {
                height = mListHeightWhenSendUi;
            }

            mSelectedEmoticonView.setHeightWhenSendUiMode(height);
        }

        setFooterHeight(height);
    }

    /**
     * Keeps only TalkData entries; the raw list lets the caller cast the result to
     * ArrayList<TalkData>.
     */
    private Collection<? extends TalkData> filterTalkData(ArrayList<BaseData> dataList) {
        ArrayList list = new ArrayList();
        for (BaseData data : dataList) {
            if (data instanceof TalkData)
                list.add(data);
        }

        return list;
    }

    /**
     * Title gestures stay off while the list header is the first child at top 0; if the header is
     * partly scrolled off, the current setting is left as it is, and once the header is gone they
     * are enabled.
     */
    private void updateTitleDetectEnable() {
        boolean enabled = false;

        View firstView = mTalkListView.getChildAt(0);
        if (firstView != null && firstView.getId() == R.id.list_header_view) {
            if (firstView.getTop() != 0) {
                return;
            }
        } else {
            enabled = true;
        }

        mTitleView.setDetectEnable(enabled);
    }

    /**
     * Removes a deleted talk. If it was the recent talk, the next recent one is read from the
     * database and shown in the panel; in send UI for types a and b that new recent talk is also
     * taken out of the list, since it lives in the panel.
     */
    private void removeTalk(TalkData talk) {
        if (talk.equals(mRecentTalk)) {
            mRecentTalk = DBMgr.getInstance().getDBConnector().getTalkDBConnector().getRecentItem(mRoomData.getId(), mProfile.getMemberId(), -1);
            mSelectedEmoticonView.updateLastReceivedTalk(mRecentTalk, false);
        }

        mTalkList.remove(talk);
        if (mIsSendUiMode && (Utils.getString(mProfile.getSendUiType()).equals("a")
                || Utils.getString(mProfile.getSendUiType()).equals("b")))
            mTalkList.remove(mRecentTalk);
        updateAdapter();
    }

    /**
     * Reports one send event to the activity, plus a second event when this send created a group
     * room; the event names are fixed strings passed as they are.
     */
    private void sendEventReports(boolean isCreateRoom) {
        ((EmoticonRoomActivity)mContext).sendEventReport("\ub300\ud654", "\ub300\ud654\ubc29_\ub300\ud654\ubc1c\uc1a1");

        if (mRoomData != null && mRoomData.isGroup() && isCreateRoom) {
            ((EmoticonRoomActivity)mContext).sendEventReport("\ub300\ud654\ubc29", "\uadf8\ub8f9\ub300\ud654\ubc29\uc0dd\uc131");
        }
    }

    /**
     * The own id never counts as left, and an empty or unset list means nobody left.
     */
    private boolean isLeaveMember(long senderMemberId) {
        if (Utils.isEmpty(mLeaveMemberList) || senderMemberId == mProfile.getMemberId())
            return false;

        MemberData tempData = MemberData.createTempData(senderMemberId, mProfile.getMemberId());

        int index = mLeaveMemberList.indexOf(tempData);
        return index != -1;
    }

    /**
     * Inflates the footer once and keeps its inner view for setFooterHeight.
     */
    private View createFooterView2() {
        Logger.d(TAG, "createFooterView()");
        View footerView = LayoutInflater.from(mContext).inflate(R.layout.list_footer_empty_layout_v2, null);
        mFooterEmptyLayoutContent = footerView.findViewById(R.id.footer_content_view);
        return footerView;
    }

    /**
     * Hides cover and title album first, then shows one only in a one-to-one room that still has a
     * member: the cover when the profile wants it and it wasn't dismissed, otherwise the album
     * template in the title.
     */
    private void updateCoverOrAlbumVisibility(boolean isVisible) {
        mCoverView.showView(false);
        mTitleView.showAlbumTmplt(false);

        if (mHeaderInfoType == Constants.RoomHeaderInfoType.NoHasMember || isGroup())
            return;

        if (mProfile.isShowCoverInRoom()) {
            boolean show = mIsCoverDismissed ? false : isVisible;
            mCoverView.showView(mIsCoverDismissed ? false : show);
        } else {
            mTitleView.showAlbumTmplt(isVisible);
        }
    }

    /**
     * Looks the sender up in the room members, then in cached or stored members. A sender found
     * nowhere leaves memberData null; the exception is caught and false is returned.
     */
    private boolean isNonFriendMember(long senderMemberId) {
        try {
            RoomMemberData tempData = RoomMemberData.createTempData(senderMemberId);
            int index = mRoomMemberList.indexOf(tempData);
            if (index != -1) {
                RoomMemberData memberData = mRoomMemberList.get(index);
                return !memberData.isFriend();
            } else {
                MemberData memberData = findMemberData(senderMemberId);
                return !memberData.isFriend();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Matching goes through indexOf, so TalkData.equals decides whether a copy read from the
     * database counts as the same row.
     */
    private boolean containsTalk(TalkData findTalk) {
        if (Utils.isEmpty(mTalkList))
            return false;

        int index = mTalkList.indexOf(findTalk);
        boolean isContains = index != -1;
        return isContains;
    }

    /**
     * Builds the sendTalk request from a TalkData and either sends it, returning the request
     * sequence, or with no network stores the talk as a failed send and returns -1. Every room
     * member becomes a receiver. The group flag comes from the stored room, or without one from
     * having more than one member.
     */
    private int requestSendTalk2(TalkData talkData) {
        Logger.d(TAG, "requestSendTalk()");
        String auth = AppDataManager.getInstance().getProfile().getAuth();
        String email = AppDataManager.getInstance().getProfile().getEmail();
        String memberIdStr = String.valueOf(AppDataManager.getInstance().getProfile().getMemberId());

        // 0 until the server has assigned a room id; the first reply supplies it.
        long serverRoomId = getServerRoomId();

        int imageType = talkData.getImageType();
        long imageIdx = talkData.getImageIdx();
        String imageUrl = talkData.getImageUrl();
        String msg = Utils.getString(talkData.getMsg());
        String brandId = String.valueOf(talkData.getServerBrandId());
        String emoticonId = String.valueOf(talkData.getServerEmoticonId());
        String emoticonFrameName = talkData.getFrameName();
        int frameCount = talkData.getFrameCount();

        Logger.d(TAG, "================================");
        Logger.d(TAG, "email: " + email);
        Logger.d(TAG, "imageType: " + imageType);
        Logger.d(TAG, "imageIdx: " + imageIdx);
        Logger.d(TAG, "imageUrl: " + imageUrl);
        Logger.d(TAG, "msg: " + msg);
        Logger.d(TAG, "msg byte length: " + msg.getBytes().length + " , length: " + msg.length());
        Logger.d(TAG, "memberId: " + memberIdStr);
        Logger.d(TAG, "server roomId: " + serverRoomId);
        Logger.d(TAG, "brandId: " + brandId);
        Logger.d(TAG, "emoticonId: " + emoticonId);
        Logger.d(TAG, "emoticonFrameNAme: " + emoticonFrameName);
        Logger.d(TAG, "frameCount: " + frameCount);
        Logger.d(TAG, "================================");

        TalkRequestData requestData = new TalkRequestData();
        requestData.setMethod("sendTalk");
        requestData.setAuth(auth);
        requestData.setEmail(email);
        requestData.setMemberId(String.valueOf(memberIdStr));

        TalkRequestData.Params params = new TalkRequestData.Params();
        params.setImageType(imageType);
        // Image index and URL are sent only for photo talks (type 1); brand, emoticon and frame
        // fields are always sent.
        if (imageType == 1) {
            params.setImageIdx(imageIdx);
            params.setImageUrl(imageUrl);
        }
        params.setBrandId(brandId);
        params.setEmoticonId(emoticonId);
        params.setEmoticonFrameName(emoticonFrameName);
        params.setFrameCount(frameCount);
        if (msg == null) params.setMsg("");
        else params.setMsg(msg);
        params.setRoomId(String.valueOf(serverRoomId));

        // Without a stored room, 2 members means a group and 1 member a one-to-one room.
        boolean isGroup = mRoomData != null ? mRoomData.isGroup() : mRoomMemberList.size() <= 1 ? false : true;
        params.setIsGroup(isGroup ? "1" : "0");

        for (RoomMemberData member : mRoomMemberList) {
            TalkRequestData.Receiver receiver = new TalkRequestData.Receiver(String.valueOf(member.getMemberId()));
            params.addReceiver(receiver);
        }

        requestData.setParams(params);

        if (!Utils.isEnableNetwork(mContext)) {
            // A retry of a talk that already failed is not stored a second time.
            if (!talkData.isSendError()) {
                if (mRoomData == null) {
                    RoomData newRoom = createRoomData(params, true);
                    newRoom.setServerRoomId(0);
                    long roomId = DBMgr.getInstance().addRoomData(newRoom);
                    newRoom.setId(roomId);
                    newRoom.setLastTalkTime(Calendar.getInstance().getTimeInMillis());
                    mRoomData = newRoom;
                }

                TalkData newTalk = createTalkData(params, mRoomData.getId(), 0, true);
                long id = DBMgr.getInstance().addTalkData(newTalk);
                Logger.d(TAG, "insertTalkData() result: " + id);
                // The id is copied only when the insert returned something other than -1.
                if (id != -1)
                    talkData.setId(id);

                sendPushBroadcast(mRoomData, newTalk);
            }
            return -1;
        } else {
            // The returned sequence is what the response and error callbacks receive and use to
            // look up mRequestDatas and mRequestTalks.
            int requestSequence = requestData(requestData, false);
            Logger.d(TAG, "requestSequence: " + requestSequence);
            return requestSequence;
        }
    }

    /**
     * Kept in mHeaderView so updateHeaderView can refresh it later.
     */
    private View createHeaderView() {
        mHeaderView = (LinearLayout) mInflater.inflate(R.layout.list_header_room_view, null);
        return mHeaderView;
    }

    /**
     * Hides empty_content_layout when the list is empty and isVisible is true, and shows it in
     * every other case.
     */
    private void updateEmptyView(boolean isVisible) {
        if (Utils.isEmpty(mTalkList) && isVisible)
            findViewById(R.id.empty_content_layout).setVisibility(View.GONE);
        else
            findViewById(R.id.empty_content_layout).setVisibility(View.VISIBLE);
    }

    /**
     * Same lookup as isNonFriendMember but reads the spam flag; a sender found nowhere gives false
     * through the catch.
     */
    private boolean isSpamMember(long senderMemberId) {
        try {
            RoomMemberData tempData = RoomMemberData.createTempData(senderMemberId);
            int index = mRoomMemberList.indexOf(tempData);
            if (index != -1) {
                RoomMemberData memberData = mRoomMemberList.get(index);
                return memberData.isSpam();
            } else {
                MemberData memberData = findMemberData(senderMemberId);
                return memberData.isSpam();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * The adapter may not exist yet on an early room switch, hence the null check.
     */
    private void clearTalkList() {
        mTalkList.clear();
        if (mAdapter != null)
            mAdapter.notifyDataSetChanged();
    }

    /**
     * Starts a background load; the room id is -1 when the room isn't stored. serverTalkId 0 loads
     * the first page, a positive id loads older talks before it to prepend.
     */
    private void loadTalkData(long serverTalkId) {
        long roomId = mRoomData != null ? mRoomData.getId() : -1;
        mLoadTalkTask = new LoadTalkTask();
        mLoadTalkTask.execute(roomId, serverTalkId);
    }

    /**
     * Refreshes the empty view and footer for the given mode and decides which part gets gestures:
     * with no talks only the panel can, with talks the title follows the mode.
     */
    private void updateEmptyStateByData(boolean isVisible) {
        Logger.d(TAG, "kht updateFromEmptyToListStateByData()");
        updateEmptyView(isVisible);
        updateFooterBySendUiMode(isVisible, false);

        if (Utils.isEmpty(mTalkList)) {
            mSelectedEmoticonView.setDetectEnable(isVisible);
            mTitleView.setDetectEnable(false);
        } else {
            mTitleView.setDetectEnable(isVisible);
        }
    }

    /**
     * Ensures the queue exists and is empty.
     */
    private void clearPendingTalks() {
        if (mPendingMsgList == null) {
            mPendingMsgList = new ArrayList<>();
        } else {
            mPendingMsgList.clear();
        }
    }

    /**
     * Picks the banner type in order: none for a chat with oneself, no member for an empty list,
     * spam for a group whose member count is 1 with a spam member, spam plus non-friend for a
     * group having both, then spam, then non-friend, else none.
     */
    private Constants.RoomHeaderInfoType getHeaderInfoType() {
        if (isTalkWithMe()) {
            return Constants.RoomHeaderInfoType.None;
        }

        if (Utils.isEmpty(mRoomMemberList)) {
            return Constants.RoomHeaderInfoType.NoHasMember;
        }

        boolean isGroup = isGroup();
        boolean hasSpamMember = HeyUpUtil.getInstance().hasSpamMember(mRoomMemberList);
        if (isGroup && hasSpamMember && getRoomMemberCount() == 1) {
            return Constants.RoomHeaderInfoType.SpamFriend;
        }

        boolean hasNoFriendMember = HeyUpUtil.getInstance().hasNoFriendMember(mRoomMemberList);
        if (isGroup && hasSpamMember && hasNoFriendMember) {
            return Constants.RoomHeaderInfoType.HasSpamAndNoFriend;
        }

        if (hasSpamMember) {
            return Constants.RoomHeaderInfoType.SpamFriend;
        }

        if (hasNoFriendMember) {
            return Constants.RoomHeaderInfoType.NoFrined;
        }

        return Constants.RoomHeaderInfoType.None;
    }

    /**
     * Uses the stored room's member list when there is one; returns 0 if reading it throws.
     */
    private int getRoomMemberCount() {
        try {
            if (mRoomData == null) {
                return mRoomMemberList.size();
            } else {
                return mRoomData.getRoomMemberList().size();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return 0;
    }

    /**
     * Appends a member count to group titles, counting the user too: 3 other members shows 4. A
     * group with no members shows the no-member text in brackets, and a one-to-one room with none
     * shows it as the whole title.
     */
    private String getTitle() {
        String title = getRoomName();

        if (isGroup()) {
            if (!Utils.isEmpty(mRoomMemberList)) {
                title += " (" + mContext.getString(R.string.member_count_txt, mRoomMemberList.size() + 1) + ")";
            } else {
                title += " (" + mContext.getString(R.string.room_group_no_member_txt) + ")";
            }
        } else {
            if (Utils.isEmpty(mRoomMemberList)) {
                title = mContext.getString(R.string.room_group_no_member_txt);
            }
        }

        return title;
    }

    /**
     * Group rooms describe all member nicknames, one-to-one rooms the partner's feeling message;
     * any failure gives null.
     */
    @Deprecated
    private String getTitleDescription() {
        String description = null;
        try {
            if (mRoomData == null) {
                if (mRoomMemberList.size() > 1) {
                    String nickNames = HeyUpUtil.getInstance().getAllMemberNickNames(mContext, mRoomMemberList);
                    description = nickNames.toString();
                } else {
                    RoomMemberData memberData = mRoomMemberList.get(0);
                    description = memberData.getMyFeelMsg();
                }
            } else {
                if (mRoomData.isGroup()) {
                    String nickNames = HeyUpUtil.getInstance().getAllMemberNickNames(mContext, mRoomMemberList);
                    description = nickNames.toString();
                } else {
                    RoomMemberData memberData = mRoomMemberList.get(0);
                    description = memberData.getMyFeelMsg();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return description;
    }

    /**
     * Maps the view mode to an input mode and picker visibility; profile mode hides the picker and
     * leaves mInputMode as it was.
     */
    private void updateInputModeByViewMode() {
        mSelectedEmoticonView.showView(false);

        switch (mViewMode) {
            case ListMode:
                mInputMode = Constants.EmoticonInputMode.None;
                mEmoticonSelectView.setVisibility(View.GONE);
                break;
            case SendMode:
                mInputMode = Constants.EmoticonInputMode.EmoticonSelectMode;
                mEmoticonSelectView.setVisibility(View.VISIBLE);
                break;
            case ProfileMode:
                mEmoticonSelectView.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Slides the panel to follow the list's last row while scrolling. With talks the offset is the
     * expected send-UI height minus the footer top, or 0 when the footer isn't shown; with none it
     * is the panel's own visible size. When the offset is below footer height minus footer top, a
     * list-height check is scheduled 500 ms later.
     */
    private void moveSelectedEmoticonView() {
        Logger.d(TAG, "kht moveSelectedEmoticonViewWhenSendUi() " + mListHeightCheckTask + ", " + mTalkListView.getHandler());
        if (mTalkListView.getHandler() != null) {
            mTalkListView.getHandler().removeCallbacks(mListHeightCheckTask);
        }

        View footerView = mTalkListView.findViewById(R.id.list_last_item_footer_layout);
        if (footerView == null)
            return;

        Logger.d(TAG, "Is show footer view1: " + footerView.isShown() + ", mListHeightWhenSendUiMode: " + mListHeightWhenSendUi + ", footerTop: " + footerView.getTop());


        int offsetY = 0;
        if (!Utils.isEmpty(mTalkList)) {
            int bottomTop = mListHeightWhenSendUi;
            if (footerView.isShown()) {
                bottomTop = footerView.getTop();
            }

            // Expected height 800 and footer top 650 move the panel by 150 px.
            offsetY = mListHeightWhenSendUi - bottomTop;
        } else {
            offsetY = mSelectedEmoticonView.getVisibleDimen();
        }

        Logger.d(TAG, "Footer view top: " + footerView.getTop() + " , footerView visible dimen: " + offsetY
                + " , footerHeight: " + footerView.getHeight());
        if (offsetY < footerView.getHeight() - footerView.getTop())
            mTalkListView.postDelayed(mListHeightCheckTask, 500);

        mSelectedEmoticonView.moveView(offsetY);
    }

    /**
     * Wires the view's own listeners and two layout observers on roomLayout: KeypadHeightListener
     * for keyboard size changes and a one-shot observer that captures the room height.
     */
    private void initListener() {
        mTitleBackLayout.setOnClickListener(this);

        mBlockBtnTxt.setOnClickListener(this);
        mConfirmBtnTxt.setOnClickListener(this);
        mDeleteRoomBtnTxt.setOnClickListener(this);

        mMoreImgBtn.setOnClickListener(this);
        mSendBtnTxt.setOnClickListener(this);
        mEmoticonSelectImgBtn.setOnClickListener(this);
        mMsgWriteImgBtn.setOnClickListener(this);
        findViewById(R.id.msg_write_ex_clickview).setOnClickListener(this);

        roomLayout.getViewTreeObserver().addOnGlobalLayoutListener(new KeypadHeightListener(mContext, roomLayout));
        findViewById(R.id.empty_layout).setOnClickListener(this);

        mTalkListView.setOnScrollListener(this);
        mTalkListView.setOnItemClickListener(this);
        mSelectedEmoticonView.setOnSelectedEmoticonListener(this);
        mTitleBackLayout.setOnTouchListener(this);
        mMoreImgBtn.setOnTouchListener(this);

        // Tapping the cover hides it for good until updateCoverOrAlbumView resets the flag.
        mCoverView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateCoverOrAlbumVisibility(false);
                mIsCoverDismissed = true;
            }
        });

        roomLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                mRoomLayoutHeight = roomLayout.getHeight();
                // Removed after its first call, so later layout passes, such as a keyboard
                // opening, don't change the captured height.
                roomLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }

    /**
     * Creates the collections and reads the default emoticon before initView hands them to child
     * views.
     */
    private void initValue() {
        mInputMode = Constants.EmoticonInputMode.EmoticonSelectMode;
        mTalkList = new ArrayList<>();
        mRequestTalks = new SparseArray<>();
        mSendTalkHolders = new SparseArray<>();
        mMemberDataList = new ArrayList<>();
        mIsOtoWithHeyman = HeyUpUtil.isOTOWithHeyman(mRoomData, mRoomMemberList);
        int imgSize = getResources().getDimensionPixelSize(R.dimen._100dp);
        int listItemMaxWidth = getResources().getDimensionPixelSize(R.dimen._230dp);

        int defaultMargin = getResources().getDimensionPixelSize(R.dimen._60dp);
        setDefaultEmoticon2();
    }

    /**
     * Inflates the room layout, finds the child views and sets them up. The list gets its empty
     * view, header and footer before any adapter exists. The update calls at the end need
     * mTitleView, mSelectedEmoticonView and mEmoticonSelectView to be found first.
     */
    private void initView() {
        mInflater.inflate(R.layout.emoticon_room_view, this);

        mTitleBackLayout = (LinearLayout) findViewById(R.id.title_back_layout);
        roomLayout = (FrameLayout) findViewById(R.id.room_layout);
        topLayout = (AnimationBannerLayout) findViewById(R.id.top_layout);
        mRoomInviteHeaderLayout = (LinearLayout) findViewById(R.id.room_invite_header_layout);
        mRoomInfoTxt = (TextView) findViewById(R.id.room_info_txt);
        mRoomInfoDescriptionTxt = (TextView) findViewById(R.id.room_info_description_txt);
        mBlockBtnTxt = (TextView) findViewById(R.id.block_btn_txt);
        mConfirmBtnTxt = (TextView) findViewById(R.id.confirm_btn_txt);
        mDeleteRoomBtnTxt = (TextView) findViewById(R.id.delete_room_btn_txt);

        LinearLayout nameFeelLayout = (LinearLayout) findViewById(R.id.name_feel_layout);
        mTitleNameTxt = (TextView) findViewById(R.id.title_name_txt);

        mMoreImgBtn = (ImageButton) findViewById(R.id.more_img_btn);
        mTalkListView = (CustomListView) findViewById(R.id.list);
        mEmptyLayout = (FrameLayout) findViewById(R.id.empty_layout);

        // Header and footer are added before setAdapter, which older Android versions require for
        // ListView.
        mTalkListView.setEmptyView(mEmptyLayout);
        mTalkListView.addHeaderView(createHeaderView());
        mTalkListView.addFooterView(createFooterView2());

        mTalkListView.setSoundEffectsEnabled(false);
        mEmptyLayout.setSoundEffectsEnabled(false);

        mTitleView = (EmoticonRoomTitleView) findViewById(R.id.emoticon_room_title_layout);
        mCoverView = (EmoticonRoomCoverView) findViewById(R.id.emoticon_room_cover_view);
        mSelectedEmoticonView = (SelectedEmoticonView) findViewById(R.id.selected_emoticon_view);
        mSelectedEmoticonView.initSendUiType(mProfile.getSendUiType());
        mSelectedEmoticonView.setDefaultEmoticonData(mDefaultEmoticonData);
        mSelectedEmoticonView.setGroup(isGroup());

        // Both the panel's inner view and the title are registered with the top banner layout;
        // updateSendUiType swaps the panel entry when the send UI type changes.
        topLayout.setAnimationBannerView(mSelectedEmoticonView.getSelectedEmoticonView());
        topLayout.setAnimationBannerView(mTitleView);

        mEmoticonSelectView = (EmoticonSelectView) findViewById(R.id.emoticon_select_view);
        mEmoticonSelectView.setStatusEmoticonId(mDefaultEmoticonData, false, false);

        mMoreOfRoomView = (MoreOfRoomView) findViewById(R.id.more_view);
        mMoreOfRoomView.setRoomData(mRoomData);
        mMoreOfRoomView.setRoomMemberList(mRoomMemberList);
        mMoreOfRoomView.updateView(false);

        mSendBtnTxt = (TextView) findViewById(R.id.send_btn_txt);
        mEmoticonSelectImgBtn = (ImageButton) findViewById(R.id.emoticon_select_img_btn);
        mMsgWriteImgBtn = (ImageButton) findViewById(R.id.msg_write_img_btn);

        updateInputModeByViewMode();
        setSendBtnEnable(false);
        updateInputModeButtons();
        updateTitleText();

        updateInfoHeader(false);
        setRoomBackground();
        updateEmptyLayout();
        setSelectLayoutHeight2();
        updateCoverOrAlbumView();
    }

    /**
     * Creates a new adapter over mTalkList on every call; LoadTalkTask calls it after a load and
     * updateAdapter on first use.
     */
    private void setAdapter2() {
        Logger.d(TAG, "setAdapter()");
        mAdapter = new TalkListAdapter(mContext, mTalkList);
        mTalkListView.setAdapter(mAdapter);
        updateHeaderView();
        updateEmptyLayout();
    }

    /**
     * Also re-run by updateProfile so a changed profile default applies.
     */
    private void setDefaultEmoticon2() {
        Logger.d(TAG, "setDefaultEmoticon()");
        mDefaultEmoticonData = mProfile.getDefaultEmoticonData();
    }

    /**
     * Chooses how the window reacts to the keyboard. With the picker visible and a stored keyboard
     * height the window pans; with no stored height the picker is hidden and the window resizes.
     * When the panel holds a talk, its input mode is turned on and send is enabled.
     */
    private void setInputMode2() {
        int keypadHeight = SharedpreferenceUtils.getInstance().getIntValue("keypad_height_of_emoticon_select");
        Logger.d(TAG, "setInputMode() keypadHeight: " + keypadHeight);
        if (mEmoticonSelectView.getVisibility() == View.VISIBLE) {
            if (keypadHeight != -1) {
                setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
            } else {
                mEmoticonSelectView.setVisibility(View.GONE);
                setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            }
        } else {
            setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }

        if (mSelectedEmoticonView.getSendTalkData() != null) {
            mSelectedEmoticonView.setInputMode(true);
            setSendBtnEnable(true);
        }
    }

    /**
     * Turns on always-scroll transcript mode, selects the last item, which is the footer, stops
     * any fling and then reveals the title with its animation.
     */
    private void scrollListToBottom() {
        Logger.d(TAG, "setListScrollToBottom()");
        if (mTalkListView == null)
            return;

        mTalkListView.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
        mTalkListView.setSelection(mTalkListView.getCount() - 1);
        mTalkListView.smoothScrollBy(0, 0);
        mTitleView.showViewWithAnim();
    }

    /**
     * The more button stays enabled here, unlike setSendMoreDisableMode.
     */
    private void setNoInputMode() {
        mInputMode = Constants.EmoticonInputMode.None;
        updateInputModeButtons();
        setSendBtnEnable(false);
        mMoreImgBtn.setEnabled(true);
    }

    /**
     * New rows pull the list down only while the last item is visible; after the user scrolls up
     * they no longer do.
     */
    private void updateTranscriptMode() {
        if (mTalkListView.getLastVisiblePosition() == mTalkListView.getCount() - 1) {
            mTalkListView.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
        } else {
            mTalkListView.setTranscriptMode(ListView.TRANSCRIPT_MODE_DISABLED);
        }
    }

    private void setRoomBackground() {
        AppDataManager.getInstance().isDevMode();
        topLayout.setBackgroundColor(Utils.getColor(mContext, R.color.talk_list_bg_color));
    }

    /**
     * Fills the empty-room layout with room picture, title and the load-older button, and attaches
     * a touch listener that treats a tap without movement as closing send UI or dismissing the
     * cover.
     */
    private void updateEmptyLayout() {
        CircleOrRandomColorView profileImg = (CircleOrRandomColorView) mEmptyLayout.findViewById(R.id.profile_img);
        TextView nicknameTxt = (TextView) mEmptyLayout.findViewById(R.id.nickname_txt);
        TextView meTxt = (TextView) mEmptyLayout.findViewById(R.id.me_txt);
        meTxt.setVisibility(isTalkWithMe() ? View.VISIBLE : View.GONE);

        setRoomImg(profileImg);

        nicknameTxt.setText(Utils.getString(getTitle()));
        profileImg.setOnClickListener(this);

        setupPreviousMsgButton(mEmptyLayout);

        // Returning false lets the click listener set in initListener still fire.
        mEmptyLayout.setOnTouchListener(new View.OnTouchListener() {

            float x;
            float y;
            boolean isMoving = false;
            int touchSlop = ViewConfiguration.get(mContext).getScaledTouchSlop();

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Logger.d(TAG, "onTouch() " + event.getAction());
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        isMoving = false;
                        x = event.getX();
                        y = event.getY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        float rx = event.getX() - x;
                        float ry = event.getY() - y;
                        // Movement past the system touch slop turns the gesture into a drag, which
                        // is then ignored on release.
                        if (Math.abs(rx) > touchSlop || Math.abs(ry) > touchSlop) {
                            isMoving = true;
                        }
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    // Cancel is handled like release; the case falls through into default, which
                    // only breaks.
                    case MotionEvent.ACTION_UP:
                        if (!isMoving) {
                            if (mIsSendUiMode) {
                                setListMode();
                            }

                            if (mCoverView.isShown()) {
                                mCoverView.showView(false);
                                mIsCoverDismissed = true;
                            }
                        }
                    default:
                        break;
                }
                return false;
            }
        });
    }

    /**
     * Same filling as updateEmptyLayout for the list header; does nothing before createHeaderView
     * has run.
     */
    private void updateHeaderView() {
        if (mHeaderView == null)
            return;

        CircleOrRandomColorView profileImg = (CircleOrRandomColorView) mHeaderView.findViewById(R.id.profile_img);
        TextView nicknameTxt = (TextView) mHeaderView.findViewById(R.id.nickname_txt);
        TextView meTxt = (TextView) mHeaderView.findViewById(R.id.me_txt);
        meTxt.setVisibility(isTalkWithMe() ? View.VISIBLE : View.GONE);

        setRoomImg(profileImg);
        profileImg.setOnClickListener(this);

        nicknameTxt.setText(Utils.getString(getTitle()));

        setupPreviousMsgButton(mHeaderView);
    }

    /**
     * Sizes the picker to the last measured keyboard height, but at least
     * emoticon_select_min_height; with no stored height the layout value stays.
     */
    private void setSelectLayoutHeight2() {
        int height = SharedpreferenceUtils.getInstance().getIntValue("keypad_height_of_emoticon_select");
        Logger.d(TAG, "setSelectLayoutHeight() keypadHeight: " + height);
        if (height == -1)
            return;

        int minHeight = getResources().getDimensionPixelSize(R.dimen.emoticon_select_min_height);
        if (height < minHeight) {
            height = minHeight;
        }

        ViewGroup.LayoutParams params = mEmoticonSelectView.getLayoutParams();
        params.height = height;
        mEmoticonSelectView.setLayoutParams(params);
    }

    /**
     * setLayoutParams is skipped when the height is unchanged, avoiding a layout pass on every
     * scroll call.
     */
    private void setFooterHeight(int height) {
        if (mFooterEmptyLayoutContent == null)
            return;

        Logger.d(TAG, "kht setFooterHeight() height: " + height);

        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mFooterEmptyLayoutContent.getLayoutParams();
        if (height != params.height) {
            params.height = height;
            mFooterEmptyLayoutContent.setLayoutParams(params);
        }
    }

    /**
     * Replaces the room and refreshes the settings drawer; the listener hears of the room id only
     * when a room is set, so passing null just clears it.
     */
    private void setRoomData(RoomData roomData) {
        mRoomData = roomData;

        if (mMoreOfRoomView != null) {
            mMoreOfRoomView.setRoomData(mRoomData);
            mMoreOfRoomView.updateFloatingState();
            mMoreOfRoomView.updateNotifyState();
            mMoreOfRoomView.updateTophold();
        }

        if (mOnClickRoomListener != null && mRoomData != null) {
            mOnClickRoomListener.onCreateRoom(mRoomData.getId());
        }
    }

    /**
     * Picks the room picture. Without a stored room, more than one member shows the chosen image
     * with member count and color; one member shows the chosen image, or the member's photo, name
     * and color. A stored room makes the same choices from RoomData. Counts include the user: 2
     * other members show 3.
     */
    private void setRoomImg(CircleOrRandomColorView profileImg) {
        if (mRoomData == null) {
            //그룹방 이미지 삭제
            if (!TextUtils.isEmpty(mMoreOfRoomView.getRoomDataBeforeCreate().imagePath)) {
                Utils.deleteCache(mMoreOfRoomView.getRoomDataBeforeCreate().imagePath);
            }

            if (mRoomMemberList.size() > 1) {
                String path = mRoomImagePath;
                int memberCount = mRoomMemberList.size() + 1;
                String randomColor = mMoreOfRoomView.getRoomDataBeforeCreate().randomColor;
                profileImg.updateRoom(path, memberCount, randomColor);
            } else {
                if (!TextUtils.isEmpty(mRoomImagePath)) {
                    String path = mRoomImagePath;
                    profileImg.updateProfile(path, null, null);
                } else {
                    RoomMemberData memberData = mRoomMemberList.get(0);
                    String path = memberData.getProfilePath();
                    String name = mRoomName;
                    if (TextUtils.isEmpty(mRoomName))
                        name = memberData.getNickname();
                    profileImg.updateProfile(path, name, memberData.getRandomColor());
                }
            }
        } else {
            if (mRoomData.isGroup()) {
                String path = mRoomData.getImagePath();
                int memberCount = mRoomData.getMemberCount() + 1;
                String randomColor = mRoomData.getRandomColor();
                profileImg.updateRoom(path, memberCount, randomColor);
            } else {
                if (!TextUtils.isEmpty(mRoomData.getImagePath())) {
                    String path = mRoomData.getImagePath();
                    profileImg.updateProfile(path, null, null);
                } else {
                    if (Utils.isEmpty(mRoomMemberList)) {
                        profileImg.updateProfile(null, null, mRoomData.getRandomColor());
                    } else {
                        RoomMemberData memberData = mRoomMemberList.get(0);

                        String path = memberData.getProfilePath();
                        String name = memberData.getNickname();
                        profileImg.updateProfile(path, name, memberData.getRandomColor());
                    }
                }
            }
        }
    }

    /**
     * Color and enabled state always change together.
     */
    private void setSendBtnEnable(boolean isEnable) {
        mSendBtnTxt.setTextColor(Utils.getColor(mContext, isEnable ? R.color.send_txt_enable_color : R.color.send_txt_disable_color));
        mSendBtnTxt.setEnabled(isEnable);
    }

    /**
     * Only an Activity has a window to change; any other context is skipped.
     */
    private void setSoftInputMode(int mode) {
        if (mContext instanceof Activity) {
            ((Activity) mContext).getWindow().setSoftInputMode(mode);
        }
    }

    /**
     * Only Disable turns both buttons off; the other modes just swap the icons.
     */
    private void updateInputModeButtons() {
        switch (mInputMode) {
            case EmoticonSelectMode:
                mEmoticonSelectImgBtn.setImageResource(R.drawable.talk_1_emo_select);
                mMsgWriteImgBtn.setImageResource(R.drawable.talk_2_txt_off);
                mEmoticonSelectImgBtn.setEnabled(true);
                mMsgWriteImgBtn.setEnabled(true);
                break;
            case MsgInputMode:
                mEmoticonSelectImgBtn.setImageResource(R.drawable.talk_1_emo_off);
                mMsgWriteImgBtn.setImageResource(R.drawable.talk_2_txt_select);
                mEmoticonSelectImgBtn.setEnabled(true);
                mMsgWriteImgBtn.setEnabled(true);
                break;
            case None:
                mEmoticonSelectImgBtn.setImageResource(R.drawable.talk_1_emo_nor);
                mMsgWriteImgBtn.setImageResource(R.drawable.talk_2_txt_nor);
                mEmoticonSelectImgBtn.setEnabled(true);
                mMsgWriteImgBtn.setEnabled(true);
                break;
            case Disable:
                mEmoticonSelectImgBtn.setImageResource(R.drawable.talk_1_emo_off);
                mMsgWriteImgBtn.setImageResource(R.drawable.talk_2_txt_off);
                mEmoticonSelectImgBtn.setEnabled(false);
                mMsgWriteImgBtn.setEnabled(false);
                break;
        }
    }

    private void updateTitleText() {
        mTitleNameTxt.setText(Utils.getString(getTitle()));
    }

    /**
     * Creates the list on first use; duplicates are not checked.
     */
    public void addLeaveMemberData(MemberData memberData) {
        if (mLeaveMemberList == null)
            mLeaveMemberList = new ArrayList<>();

        mLeaveMemberList.add(memberData);
    }

    /**
     * Applies a room change. For the open stored room it copies the new members and refreshes
     * title, empty layout, header and drawer. With no stored room, a RoomData whose first member
     * is the single partner becomes this room, takes the chosen name and image, is saved, and
     * fetches newer talks when it has both ids.
     */
    public void changeRoomInfo(RoomData roomData) {
        Logger.d(TAG, "changeRoomInfo() ");
        if (mRoomData != null) {
            if (mRoomData.getId() == roomData.getId()) {
                Logger.d(TAG, "change previous room~~");
                mRoomData = roomData;

                mRoomMemberList.clear();
                mRoomMemberList.addAll(roomData.getRoomMemberList());

                updateTitleText();
                updateEmptyLayout();
                updateHeaderView();
                mMoreOfRoomView.setRoomData(mRoomData);
                mMoreOfRoomView.setRoomMemberList(mRoomMemberList);
                mMoreOfRoomView.updateView(false);
            }
        } else {
            if (!Utils.isEmpty(mRoomMemberList)) {
                if (mRoomMemberList.size() == 1 && mRoomMemberList.get(0).getMemberId() == ((RoomMemberData) roomData.getRoomMemberList().get(0)).getMemberId()) {
                    Logger.d(TAG, "New room creation~");
                    RoomDataBeforeCreate roomDataBefore = mMoreOfRoomView.getRoomDataBeforeCreate();
                    roomData.setImagePath(Utils.getString(mRoomImagePath));
                    roomData.setName(Utils.getString(mRoomName));

                    mRoomData = roomData;
                    DBMgr.getInstance().updateRoomData(roomData);

                    if (mRoomData != null && mRoomData.getId() > 0 && mRoomData.getServerRoomId() > 0) {
                        requestConversation(ServerTalkDataHelper.RequestType.AFTER);
                    }
                }
            }
        }
    }

    /**
     * Used before the room is stored: the drawer keeps the chosen image and name for creation.
     */
    public void changeRoomNameAndImage() {
        mTitleNameTxt.setText(Utils.getString(getTitle()));
        updateEmptyLayout();

        mMoreOfRoomView.changeRoomImageBeforeCreate(mRoomImagePath);
        mMoreOfRoomView.changeRoomNameBeforeCreate(mRoomName);
    }

    public void closeMoreView(long ms) {
        mMoreOfRoomView.closeDrawerLayout(ms);
    }

    /**
     * Handles Back before the keyboard does while typing: with the picker up it hides the keyboard
     * and returns to emoticon selection, otherwise it leaves send UI. Returning true consumes the
     * key.
     */
    @Override
    public boolean dispatchKeyEventPreIme(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && mInputMode == Constants.EmoticonInputMode.MsgInputMode) {
            Logger.d(TAG, "dispatchKeyEventPreIme() KEYCODE_BACK " + event.getAction());

            if (mEmoticonSelectView.getVisibility() == View.VISIBLE) {
                mSelectedEmoticonView.hideKeypad();
                mInputMode = Constants.EmoticonInputMode.EmoticonSelectMode;
                updateInputModeButtons();
            } else {
                setListMode();
            }
            return true;
        }

        return super.dispatchKeyEventPreIme(event);
    }

    /**
     * Switches the panel to emoticon selection, or sends the user to the download flow when no
     * emoticon exists. Not forced, it does nothing when already selecting. It loads the default
     * emoticon when no talk is in progress, shows the picker and enters send UI, then always
     * scrolls to the bottom and redraws.
     */
    public void emoticonSelectBtnProcess(boolean isForcedUpdate) {
        Logger.d(TAG, "kht emoticonSelectBtnProcess() forceUpdate: " + isForcedUpdate);
        if (!HeyUpUtil.hasMyFeelEmoticon()) {
            if (mOnClickRoomListener != null)
                mOnClickRoomListener.goDefaultEmoticonDownload();
            return;
        }

        try {
            if (isForcedUpdate || mInputMode != Constants.EmoticonInputMode.EmoticonSelectMode) {
                if (mSelectedEmoticonView.getSendTalkData() == null) {
                    mSelectedEmoticonView.setSelectedEmoticonData(mDefaultEmoticonData);
                }

                BaseData data = mSelectedEmoticonView.getSelectedEmoticonData();

                mEmoticonSelectView.setSelectEmoticonInticator(data);

                setEmoticonSelectMode(true);
                // In send UI the panel is already drawn.
                if (!mIsSendUiMode)
                    mSelectedEmoticonView.updateSelectedEmoticonLayout();

                mInputMode = Constants.EmoticonInputMode.EmoticonSelectMode;
                updateInputModeButtons();

                setSendUiMode2(true, isForcedUpdate);
            } else {
                Logger.e(TAG, "Aleady emoticon select mode~");
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            scrollListToBottom();
            mAdapter.notifyDataSetChanged();
        }
    }

    public Constants.EmoticonInputMode getEmoticonInputMode() {
        return mInputMode;
    }

    public int getMemberCount() {
        return mRoomMemberList.size();
    }

    /**
     * Color of the group or of an empty stored room, otherwise of the partner; before the room is
     * stored the pre-creation settings supply it.
     */
    public String getRandomColor() {
        if (mRoomData != null) {
            if (mRoomData.isGroup() || Utils.isEmpty(mRoomData.getRoomMemberList())) {
                return mRoomData.getRandomColor();
            } else {
                RoomMemberData memberData = (RoomMemberData) mRoomData.getRoomMemberList().get(0);
                return memberData.getRandomColor();
            }
        } else {
            RoomDataBeforeCreate roomDateBefore = mMoreOfRoomView.getRoomDataBeforeCreate();
            return roomDateBefore.randomColor;
        }
    }

    public RoomData getRoomData() {
        return mRoomData;
    }

    /**
     * -1 marks a room that is not stored yet.
     */
    public long getRoomId() {
        return mRoomData == null ? -1 : mRoomData.getId();
    }

    /**
     * Same choices as setRoomImg but returns the path: the chosen or stored image, or the
     * partner's profile path when no image is set and a member exists.
     */
    public String getRoomImagePath() {
        if (mRoomData == null) {

            if (mRoomMemberList.size() > 1) {
                return mRoomImagePath;
            } else {
                if (!TextUtils.isEmpty(mRoomImagePath) || Utils.isEmpty(mRoomMemberList)) {
                    return mRoomImagePath;
                }

                RoomMemberData memberData = mRoomMemberList.get(0);
                return memberData.getProfilePath();
            }
        } else {
            if (mRoomData.isGroup()) {
                return mRoomData.getImagePath();
            } else {
                if (!TextUtils.isEmpty(mRoomData.getImagePath()) || Utils.isEmpty(mRoomMemberList)) {
                    return mRoomData.getImagePath();
                }

                RoomMemberData memberData = mRoomMemberList.get(0);
                return memberData.getProfilePath();
            }
        }
    }

    /**
     * Null for an empty list or an unknown id.
     */
    public RoomMemberData getRoomMemberData(long memberId) {
        if (Utils.isEmpty(mRoomMemberList))
            return null;

        RoomMemberData tempData = RoomMemberData.createTempData(memberId);
        int index = mRoomMemberList.indexOf(tempData);
        if (index != -1)
            return mRoomMemberList.get(index);

        return null;
    }

    public ArrayList<RoomMemberData> getRoomMemberList() {
        return mRoomMemberList;
    }

    /**
     * Before the room is stored: the chosen name, else a default group title for more than one
     * member, else the partner's nickname. For a stored one-to-one room the user's own entry is
     * removed from a copy of the members before taking the first nickname.
     */
    public String getRoomName() {
        if (mRoomData == null) {
            String roomName = mRoomName;
            if (roomName == null) {
                if (mRoomMemberList.size() > 1) {
                    roomName = mContext.getString(R.string.group_room_default_title_txt);
                } else
                    roomName = mRoomMemberList.get(0).getNickname();
            }
            return roomName;
        } else {
            if (mRoomData.isGroup()) {
                if (TextUtils.isEmpty(mRoomData.getName()))
                    return mContext.getString(R.string.group_room_default_title_txt);
                else
                    return mRoomData.getName();
            } else {
                if (Utils.isEmpty(mRoomMemberList))
                    return getResources().getString(R.string.room_oto_name_txt);

                if (mRoomData.isTalkWithMe()) {
                    return mRoomMemberList.get(0).getNickname();
                } else {
                    ArrayList<RoomMemberData> myRoomMemberList = (ArrayList<RoomMemberData>) mRoomMemberList.clone();
                    RoomMemberData tempData = RoomMemberData.createTempData(mProfile.getMemberId());
                    myRoomMemberList.remove(tempData);

                    return myRoomMemberList.get(0).getNickname();
                }
            }
        }
    }

    /**
     * 0 until the room is stored.
     */
    public long getServerRoomId() {
        if (mRoomData == null)
            return 0;
        else
            return mRoomData.getServerRoomId();
    }

    public void hideRoomHeaderInfoLayout() {
        mRoomInviteHeaderLayout.setVisibility(View.GONE);
    }

    /**
     * The stored room decides; without one, more than one member means a group.
     */
    public boolean isGroup() {
        if (mRoomData != null || mRoomMemberList.size() > 1) {

            if (mRoomData != null) {
                return mRoomData.isGroup();
            }
            return true;
        }

        return false;
    }

    public boolean isOpenMoreView() {
        return mMoreOfRoomView.isDrawersOpen();
    }

    public boolean isShowSelectedEmoticonLayout() {
        return mSelectedEmoticonView.isShowView();
    }

    /**
     * Before the room is stored, a chat with oneself is a member list whose first entry is the
     * user.
     */
    public boolean isTalkWithMe() {
        if (mRoomData == null) {
            if (Utils.isEmpty(mRoomMemberList))
                return false;

            RoomMemberData member = mRoomMemberList.get(0);
            return member.getMemberData().getMemberId() == mProfile.getMemberId();
        } else {
            return mRoomData.isTalkWithMe();
        }
    }

    /**
     * A pick during a send animation is only parked as standby; otherwise it goes into the panel,
     * the empty state and picker update, and the list scrolls down.
     */
    public void onChageEmoticon(final BaseData emoticondata) {
        if (emoticondata == null) return;

        if (mIsSendAnimRunning) {
            Logger.d(TAG, "Woking animation!!!");
            mSelectedEmoticonView.setSelectedStandByEmoticonData(emoticondata);
        } else {
            mSelectedEmoticonView.setSelectedEmoticonData(emoticondata);
            mSelectedEmoticonView.updateSelectedEmoticonLayout();

            updateEmptyStateByData(true);
            setEmoticonSelectMode(true);
            scrollListToBottom();
        }
    }

    /**
     * For send UI type c the footer grows with the text field once it reaches the panel's default
     * height, minus the part of the emoticon hidden below; height 400 and a hidden part of 120
     * give a 280 footer.
     */
    @Override
    public void onChangeInputEtTxt(int height) {
        if (Utils.getString(mProfile.getSendUiType()).equalsIgnoreCase("c")
                && height >= mSelectedEmoticonView.getDefaultSendTalkLayoutDemen()) {
            footerHeight = height - mSelectedEmoticonView.getEmoticonBottomHideDimen();
            setFooterHeight(footerHeight);
        }

        if (!Utils.isEmpty(mTalkList)) {
            scrollListToBottom();
        }
    }

    /**
     * Turns the screen into an unsaved group with the given members: drops the stored room, clears
     * rows and the paging cursor, refreshes the views, reloads, closes the drawer after 300 ms and
     * resets the panel to no input.
     */
    public void onChangeToGroup(ArrayList<RoomMemberData> memberList) {
        setRoomData(null);
        clearTalkList();
        mRoomInviteHeaderLayout.setVisibility(View.GONE);

        mRoomMemberList.clear();
        mRoomMemberList.addAll(memberList);

        mLastServerTalkId = 0;

        updateTitleText();
        updateEmptyLayout();
        updateHeaderView();

        setSendUiMode2(false, false);
        loadTalkData(0);

        mMoreOfRoomView.setRoomMemberList(mRoomMemberList);
        mMoreOfRoomView.updateView(true);
        mMoreOfRoomView.closeDrawerLayout(300);

        mSelectedEmoticonView.setSendTalkData(null);
        mSelectedEmoticonView.showView(false);
        setEmoticonSelectMode(false);
        setSendBtnEnable(false);
        mInputMode = Constants.EmoticonInputMode.None;
        updateInputModeButtons();
    }

    /**
     * Switches to a one-to-one room with the member unless already there. The stored room with
     * that member, if any, becomes the room and its talks are loaded; the panel is reset and the
     * cover or album refilled for the new partner.
     */
    public void onChangeToOTO(RoomMemberData memberData) {
        Logger.d(TAG, "onChangeToOTO()");
        if (memberData == null)
            return;

        long memberId = memberData.getMemberId();
        if (mRoomData == null) {
            if (mRoomMemberList.size() == 1 && memberId == mRoomMemberList.get(0).getMemberId()) {
                Logger.e(TAG, "Aleady one to one talk~");
                mMoreOfRoomView.closeDrawerLayout(300);
                return;
            }
        } else {
            if (!mRoomData.isGroup() && memberId == ((RoomMemberData) mRoomData.getRoomMemberList().get(0)).getMemberId()) {
                Logger.e(TAG, "Aleady one to one talk~");
                mMoreOfRoomView.closeDrawerLayout(300);
                return;
            }
        }

        RoomData roomData = DBMgr.getInstance().getOTORoomDataWithMemberId(memberId, mProfile.getMemberId());
        setRoomData(roomData);
        clearTalkList();
        mRoomInviteHeaderLayout.setVisibility(View.GONE);

        mRoomMemberList.clear();
        mRoomMemberList.add(memberData);

        mLastServerTalkId = 0;

        updateTitleText();
        updateEmptyLayout();
        updateHeaderView();

        setSendUiMode2(false, false);
        loadTalkData(0);

        mMoreOfRoomView.setRoomMemberList(mRoomMemberList);
        mMoreOfRoomView.updateView(true);
        mMoreOfRoomView.closeDrawerLayout(300);

        mSelectedEmoticonView.setSendTalkData(null);
        mSelectedEmoticonView.showView(false);
        setEmoticonSelectMode(false);
        setSendBtnEnable(false);
        mInputMode = Constants.EmoticonInputMode.None;
        updateInputModeButtons();

        updateCoverOrAlbumView();
    }

    /**
     * Reacts to one database change. A member change updates that member in the room list, or
     * records them as left on delete, then refreshes title, headers and drawer. A room change
     * adopts a one-to-one room stored elsewhere for the same partner. Album and content-confirm
     * changes go to the cover or the title.
     */
    @Override
    public void onChangedProcess(BaseDBConnector.NotifyType notifyType, BaseData data) {
        Logger.d(TAG, "onChangedProcess() " + notifyType);

        if (data instanceof MemberData) {
            MemberData tmpMemberData = (MemberData) data;
            // The changed member is wrapped in a RoomMemberData so indexOf can find its entry in
            // mRoomMemberList.
            RoomMemberData tmpRoomMemberData = new RoomMemberData(mProfile.getMemberId());
            tmpRoomMemberData.setMemberData(tmpMemberData);

            int index = mRoomMemberList.indexOf(tmpRoomMemberData);
            if (index != -1) {
                // A one-to-one partner marked spam before the room is stored closes the screen
                // when a listener is set.
                if (mRoomData == null && mRoomMemberList.size() == 1 && tmpRoomMemberData.isSpam()) {
                    if (mOnClickRoomListener != null) {
                        mOnClickRoomListener.onFinish();
                        return;
                    }
                }

                RoomMemberData memberData = mRoomMemberList.get(index);
                // The entry is removed first; for anything but a delete it is put back at the same
                // index with the new data.
                mRoomMemberList.remove(index);
                if (notifyType == BaseDBConnector.NotifyType.Delete) {
                    addLeaveMemberData(tmpMemberData);
                    if (mRoomData != null)
                        mRoomData.setRoomMemberList(mRoomMemberList);
                    if (isGroup() && !Utils.isEmpty(mTalkList)) {
                        mAdapter.notifyDataSetChanged();
                    }
                } else {
                    // The room id is carried over from the old entry.
                    tmpRoomMemberData.setRoomId(memberData.getRoomId());
                    mRoomMemberList.add(index, tmpRoomMemberData);

                    ArrayList<MemberData> memberDataList = new ArrayList<>();
                    memberDataList.add(tmpMemberData);
                    if (isGroup() && !Utils.isEmpty(mTalkList))
                        setSenderInfo(memberDataList);

                }

                updateTitleText();
                updateEmptyLayout();
                updateHeaderView();
                updateInfoHeader(false);

                ArrayList<RoomMemberData> updateRoomMemberDataList = new ArrayList<>();
                updateRoomMemberDataList.add(tmpRoomMemberData);
                mMoreOfRoomView.updateRoomMemberData(notifyType, updateRoomMemberDataList);

                // For one-to-one rooms with a member, the cover takes the partner's new feeling
                // data unless it was dismissed.
                if (mHeaderInfoType != Constants.RoomHeaderInfoType.NoHasMember && !isGroup()) {
                    RoomMemberData findRoomMemberData = mRoomMemberList.get(0);
                    MemberData findMemberData = findRoomMemberData.getMemberData();

                    if (mProfile.isShowCoverInRoom()) {
                        if (!mIsCoverDismissed)
                            mCoverView.updateMyFeelInfo(findMemberData);
                    }
                }
            }
        } else if (data instanceof RoomData) {
            RoomData changedRoomData = (RoomData) data;
            // Only an unsaved one-to-one screen adopts a stored one-to-one room whose first member
            // is the same partner; a copy of the RoomData is passed on.
            if (notifyType == BaseDBConnector.NotifyType.Add || notifyType == BaseDBConnector.NotifyType.Update) {
                if (mRoomData == null && !isGroup() && !changedRoomData.isGroup() && !Utils.isEmpty(changedRoomData.getRoomMemberList())) {
                    RoomMemberData findMemberData = (RoomMemberData) changedRoomData.getRoomMemberList().get(0);
                    long findMemberId = findMemberData.getMemberId();
                    if (!Utils.isEmpty(mRoomMemberList) && findMemberId == mRoomMemberList.get(0).getMemberId()) {
                        setListMode();
                        changeRoomInfo(new RoomData(changedRoomData));
                    }
                }
            }
        } else if (data instanceof AlbumHome) {
            AlbumHome albumHome = (AlbumHome) data;
            if (mHeaderInfoType != Constants.RoomHeaderInfoType.NoHasMember && !isGroup()) {

                RoomMemberData findRoomMemberData = mRoomMemberList.get(0);
                MemberData findMemberData = findRoomMemberData.getMemberData();

                if (mProfile.isShowCoverInRoom()) {
                    if (!mIsCoverDismissed)
                        mCoverView.updateAlbumTmplt(albumHome);
                } else {
                    mTitleView.updateAlbumTmplt(albumHome);
                }
            }
        } else if (data instanceof ContentsConfirmData) {
            if (mProfile.isShowCoverInRoom()) {
                if (!mIsCoverDismissed)
                    mCoverView.onChangedProcess(notifyType, data);
            } else
                mTitleView.onChangedProcess(notifyType, data);
        }
    }

    /**
     * Passes items one by one until the first TalkData or RoomMemberData, which sends the whole
     * list through the matching batch handler and stops the loop.
     */
    @Override
    public void onChangedProcess(BaseDBConnector.NotifyType notifyType, ArrayList<BaseData> dataList) {
        Logger.d(TAG, "onChangedProcess()2 " + notifyType);
        for (BaseData data : dataList) {
            if (data instanceof TalkData) {
                Logger.d(TAG, "onChangedProcess Talk data size: " + dataList.size());
                updateTalkListData(notifyType, (ArrayList<TalkData>) filterTalkData(dataList));

                // Only confirm changes redraw here; Add and Update changes are merged into
                // mTalkList without a redraw.
                if (notifyType == BaseDBConnector.NotifyType.ConfirmTalk)
                    updateAdapter();
                break;
            } else if (data instanceof RoomMemberData) {
                updateRoomMemberData(notifyType, filterRoomMembers(dataList));
                break;
            } else {
                onChangedProcess(notifyType, data);
            }
        }

    }

    /**
     * Click handler for the view's own buttons; each id either forwards to the room listener,
     * changes the input mode or opens the drawer.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back_layout:
                Logger.d(TAG, "title_back_layout click~");

                if (mOnClickRoomListener != null) {
                    mOnClickRoomListener.onFinish();
                }
                break;
            case R.id.emoticon_select_img_btn:
            case R.id.selectd_emoticon_img:
                Logger.d(TAG, "emoticon_select_img_btn click~");
                // With no emoticon available, the download flow replaces selection.
                if (!HeyUpUtil.hasMyFeelEmoticon()) {
                    if (mOnClickRoomListener != null)
                        mOnClickRoomListener.goDefaultEmoticonDownload();
                    return;
                }
                emoticonSelectBtnProcess(false);
                break;
            case R.id.msg_write_ex_clickview:
            case R.id.msg_write_img_btn:
                Logger.d(TAG, "msg_write_img_btn click~");

                if (!HeyUpUtil.hasMyFeelEmoticon()) {
                    if (mOnClickRoomListener != null)
                        mOnClickRoomListener.goDefaultEmoticonDownload();
                    return;
                }

                processMsgWriteButton(false);
                break;
            case R.id.input_msg_et_txt:
                Logger.d(TAG, "input msg editTxt click~");
                mInputMode = Constants.EmoticonInputMode.MsgInputMode;
                updateInputModeButtons();
                break;
            case R.id.more_img_btn:
                Logger.d(TAG, "more img btn click~");
                mSelectedEmoticonView.hideKeypad();
                // Opening the drawer while typing moves the input back to emoticon selection
                // first.
                if (mInputMode == Constants.EmoticonInputMode.MsgInputMode) {
                    setEmoticonSelectMode(true);
                    mInputMode = Constants.EmoticonInputMode.EmoticonSelectMode;
                    updateInputModeButtons();
                }

                mMoreOfRoomView.showAndOpenDrawer();
                // The room-setting introduction starts 100 ms later, the first time only.
                if (!AppDataManager.getInstance().isShownInitialInfo(InitialInfoView.Type.ROOM_SETTING)) {
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ((EmoticonRoomActivity) mContext).startInitialInfoActivity(InitialInfoView.Type.ROOM_SETTING);
                        }
                    }, 100);
                }
                break;
            case R.id.send_btn_txt:
                Logger.d(TAG, "send_btn_txt click~");

                sendTalkBtnClickProcess();
                break;
            case R.id.profile_img:
                Logger.d(TAG, "profile_img btn~");
                // Ignored in a one-to-one room without a partner or with a spam partner.
                if (!isGroup()) {
                    if (Utils.isEmpty(mRoomMemberList) || mRoomMemberList.get(0).isSpam()) {
                        Logger.d(TAG, "There is not member.");
                        return;
                    }
                }

                mMoreOfRoomView.showAndOpenDrawer();
                break;
            case R.id.block_btn_txt:
                Logger.d(TAG, "block_btn_txt click~");

                break;
            case R.id.confirm_btn_txt:
                // For a spam banner the button opens the spam list instead of the drawer.
                if (mHeaderInfoType == Constants.RoomHeaderInfoType.SpamFriend) {
                    if (mOnClickRoomListener != null)
                        mOnClickRoomListener.onClickGoSpamList();
                    return;
                }

                mMoreOfRoomView.showAndOpenDrawer();
                break;
            case R.id.delete_room_btn_txt:
                Logger.d(TAG, "delete_room_btn_txt click~");

                // Confirmation goes through the activity's dialog, tagged exit_room.
                if (mContext instanceof BaseActivity) {
                    BaseActivity baseActivity = (BaseActivity) mContext;
                    baseActivity.showDialog(new int[]{R.string.out_room_msg, R.string.out_room_description_msg}
                            , new int[]{R.string.cancel_txt, R.string.ok_txt}, "exit_room");
                }
                break;
            case R.id.quick_menu_layout:
                Logger.d(TAG, "quick menu layout click~");
                if (mOnClickRoomListener != null) mOnClickRoomListener.onFinish();
                break;
        }
    }

    @Override
    public void onClickAllSeeBtn(long serverTalkId, String msg) {
        Logger.d(TAG, "onClickAllSeeBtn()");
        openAllSeeActivity(serverTalkId, msg);
    }

    @Override
    public void onClickInputEditText() {
        Logger.d(TAG, "onClickInputEditText()");
        mInputMode = Constants.EmoticonInputMode.MsgInputMode;
        updateInputModeButtons();
    }

    @Override
    public void onClickLastTalk(TalkData talk) {
        if (mOnClickRoomListener != null && talk != null) {
            if (mRoomData != null)
                talk.setRoomId(mRoomData.getId());
            mOnClickRoomListener.onClickTalk(talk, Constants.EmoticonPreviewType.OtherTalkListData);
        }
    }

    @Override
    public void onClickSelectedEmoticon(TalkData talk) {
        Logger.d(TAG, "emoticon_select_img_btn click~");
        emoticonSelectBtnProcess(false);
    }

    /**
     * Removes a talk after a delete, fading its row when it is on screen. If it was the user's
     * last sent talk shown in the panel, the previous row takes its place. For types a and b a
     * recent talk that lives only in the panel is removed directly.
     */
    public void onDeleteTalk(final TalkData talk) {
        if (talk == null) return;

        try {
            ToastMsgUtils.showCustom(mContext, R.string.applied_delete_msg);
            int index = mTalkList.indexOf(talk);

            if (talk.equals(mSelectedEmoticonView.getLastSendTalkData())) {
                try {
                    // For index 0 the lookup of index -1 throws, and the catch clears the panel's
                    // last sent talk.
                    TalkData previousItem = mTalkList.get(index - 1);
                    mSelectedEmoticonView.setLastSendTalkData(previousItem);
                    mSelectedEmoticonView.updateLastSendTalkUnconfirmTxt(previousItem);
                } catch (Exception e) {
                    e.printStackTrace();
                    mSelectedEmoticonView.setLastSendTalkData(null);
                    mSelectedEmoticonView.updateLastSendTalkUnconfirmTxt(null);
                }
            }

            if (index == -1 && (Utils.getString(mProfile.getSendUiType()).equals("a")
                    || Utils.getString(mProfile.getSendUiType()).equals("b")) && talk.equals(mRecentTalk)) {
                removeTalk(talk);
                return;
            }

            // Row views carry the id mItemIdBase + position set in getView.
            View item = mTalkListView.findViewById(mItemIdBase + index);
            if (index == -1 || item != null) {
                RelativeLayout contentLayout = (RelativeLayout)item.findViewById(R.id.item_content_layout);
                Animation anim = AnimationUtils.loadAnimation(mContext, R.anim.buddy_add_fade_out);
                anim.setFillAfter(false);
                anim.setAnimationListener(new AnimationListenerStub() {
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        Logger.d(TAG, "Delete animation end");
                        removeTalk(talk);
                    }
                });
                contentLayout.startAnimation(anim);
            } else {
                removeTalk(talk);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Cancels server requests and the load task if it is still running.
     */
    public void onDestroy() {
        if (mServerTalkHelper != null)
            mServerTalkHelper.cancelAllNetwork();

        if (mLoadTalkTask != null && !mLoadTalkTask.isCancelled()) {
            mLoadTalkTask.cancel(true);
            mLoadTalkTask = null;
        }

        if (mSaveRoomTalkTask != null && mSaveRoomTalkTask.isCancelled()) {
            mSaveRoomTalkTask.cancel(true);
            mSaveRoomTalkTask = null;
        }
    }

    @Override
    public <T> void onErrorResponse(int requestSequence, T response) {
        // The request is read by its sequence before handling, since handleRequestFailure needs
        // its params.
        BaseRequestData requestData = mRequestDatas.get(requestSequence);
        handleRequestFailure(requestSequence, requestData);
    }

    @Override
    public void onInputEditTextFocusChange(boolean hasFocus) {
        if (hasFocus) {
            mInputMode = Constants.EmoticonInputMode.MsgInputMode;
            updateInputModeButtons();
        }
    }

    @Override
    public void onInvalidSesstion(int requestSequence, String infoMsg) {
        // Read before the base handler runs, then handled like any other send failure.
        BaseRequestData baseRequestData = super.mRequestDatas.get(requestSequence);
        super.onInvalidSesstion(requestSequence, infoMsg);

        handleRequestFailure(requestSequence, baseRequestData);
    }

    /**
     * Tapping a row closes send UI, or in list mode dismisses the cover.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Logger.d(TAG, "onItemClick() " + position + " , mIsRunningSendTalkAnim: " + mIsSendAnimRunning);

        try {
            if (mIsSendUiMode) {
                setListMode();
            } else {
                if (mCoverView.isShown()) {
                    mCoverView.showView(false);
                    mIsCoverDismissed = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A long press opens the preview of the user's own talk with the room id and own nickname
     * filled in.
     */
    @Override
    public void onLongClickSelectedEmoticon(TalkData talk) {
        Logger.d(TAG, "emoticon_select_img_btn long click~");
        if (talk == null) return;

        if (mOnClickRoomListener != null) {
            if (mRoomData != null)
                talk.setRoomId(mRoomData.getId());
            talk.setSenderNickname(mProfile.getNickname());
            mOnClickRoomListener.onClickTalk(talk, Constants.EmoticonPreviewType.MySendTalk);
        }
    }

    @Override
    public void onParameterError(int requestSequence, String errorMsg) {
        super.onParameterError(requestSequence, errorMsg);
    }

    /**
     * Clears the pending queue and stops the panel's animated emoticon.
     */
    public void onPause() {
        mIsPaused = true;
        clearPendingTalks();
        mSelectedEmoticonView.stopEmoticonImg();
    }

    /**
     * Handles a successful sendTalk reply: copies the server's send time, talk id and room id onto
     * the talk in flight, creates or updates mRoomData, and saves both in SaveRoomTalkTask. The
     * request is read before the base handler runs. Event reports run in finally even if parsing
     * fails.
     */
    @Override
    public <T> void onResponse(final int requestSequence, T response) {
        boolean isCreateRoom = false;
        Object object = mRequestDatas.get(requestSequence);
        super.onResponse(requestSequence, response);
        if (response instanceof TalkRequestData) {
            try {
                TalkRequestData.Params params = ((TalkRequestData) object).getParams();
                TalkRequestData resData = (TalkRequestData) response;
                Logger.d(TAG, "kht onResponse() requestSequence: " + requestSequence
                        + " , onResponse() resultCode: " + resData.getResultCode() + " , resultMsg: " + resData.getResultMsg());
                long serverRoomId = Utils.getLong((resData.getResultData().getRoomId()));
                // The server time replaces the local one on the same talk object the list holds.
                long sendTime = DateUtils.getTimeMillisecond(resData.getResultData().getSendtime());
                long serverTalkId = Utils.getLong((resData.getResultData().getConversationSeq()));

                TalkData responseTalk = mRequestTalks.get(requestSequence);
                responseTalk.setSendTime(sendTime);
                responseTalk.setConfirmTime(sendTime);
                responseTalk.setServerTalkId(serverTalkId);
                // The first successful send creates the room object; its database id is assigned
                // when SaveRoomTalkTask inserts it.
                if (mRoomData == null) {
                    mRoomData = createRoomData(params, false);
                    mRoomData.setServerRoomId(serverRoomId);
                    isCreateRoom = true;
                } else {
                    mRoomData.setServerRoomId(serverRoomId);
                    mRoomData.setSendError(false);
                }

                RoomData.setLastTalkInfo(mRoomData, responseTalk);

                mSaveRoomTalkTask = new SaveRoomTalkTask(requestSequence, mRoomData, responseTalk);
                mSaveRoomTalkTask.execute();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                sendEventReports(isCreateRoom);
            }
        }
    }

    @Override
    public void onResultError(int requestSequence, String resultMsg) {
        BaseRequestData baseRequestData = super.mRequestDatas.get(requestSequence);
        super.onResultError(requestSequence, resultMsg);

        handleRequestFailure(requestSequence, baseRequestData);
    }

    /**
     * Newest talk of the room; for send UI types a and b it is shown in the panel instead of as a
     * row.
     */
    private TalkData mRecentTalk;
    private LinearLayout mHeaderView;
    private LinearLayout mTitleBackLayout;

    private FrameLayout roomLayout;
    private AnimationBannerLayout topLayout;
    private LinearLayout mRoomInviteHeaderLayout;
    private TextView mRoomInfoTxt;
    private TextView mRoomInfoDescriptionTxt;
    private ScrollToastHelper mScrollToastHelper;
    private TextView mTitleNameTxt;
    private CustomListView mTalkListView;
    private FrameLayout mEmptyLayout;
    private TextView mSendBtnTxt;
    private ImageButton mEmoticonSelectImgBtn;
    private ImageButton mMsgWriteImgBtn;
    private ImageButton mMoreImgBtn;

    /**
     * After 500 ms, reapplies the window input mode if still typing with the picker up. Clears
     * pause state and the introduction guard, restarts the panel's emoticon and confirms talks
     * that arrived while paused.
     */
    public void onResume() {
        Logger.d(TAG, "kht onResume() InputMode: " + mInputMode + ", mIsSendUiMode: " + mIsSendUiMode);
        postDelayed(new Runnable() {
            @Override
            public void run() {
                Logger.d(TAG, "kht onResume()2 InputMode: " + mInputMode + ", mIsSendUiModeL: " + mIsSendUiMode);
                if (mInputMode == Constants.EmoticonInputMode.MsgInputMode && mEmoticonSelectView.getVisibility() == View.VISIBLE) {
                    setInputMode2();
                }
            }
        }, 500);

        mIsPaused = false;
        mIsInitialInfoStartRequest = false;
        mSelectedEmoticonView.startEmoticonImg();

        HeyUpUtil.getInstance().startActionConfirmTalk(mContext, mRoomData, mPendingMsgList);
    }

    /**
     * Runs on every scroll frame. When the top row is reached and more stored talks exist, the
     * next page is read and prepended. It then sets panel gestures, and in send UI either performs
     * a pending switch to emoticon selection or moves the panel and updates title gestures.
     */
    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        Logger.d(TAG, String.format("onScroll() firstVisibleItem: %d, visibleItemCount: %d, totalItemCount: %d, mIsContinue: %b"
                , firstVisibleItem, visibleItemCount, totalItemCount, mIsContinue));

        // Skips frames where rows exist but have not been laid out yet.
        if (mTalkListView.getChildAt(0) == null && !Utils.isEmpty(mTalkList)) return;

        updateTranscriptMode();
        if (firstVisibleItem == 0 && mIsContinue) {
            Logger.d(TAG, "onScroll() " + mIsContinue + " , mLastServerTalkId: " + mLastServerTalkId);
            // Reads up to 50 rows below mLastServerTalkId straight from the database.
            ArrayList<TalkData> talkList = DBMgr.getInstance().getDBConnector().getTalkDBConnector().getItemsV2(mRoomData.getId(), mProfile.getMemberId(), mLastServerTalkId, 50);
            Logger.d(TAG, "Loaded talk size: " + talkList.size());
            if (!Utils.isEmpty(talkList)) {
                prependTalkData(talkList);
                mLastServerTalkId = talkList.get(0).getServerTalkId();

                // A full page of 50 means another may follow; fewer means the oldest stored talk
                // was reached.
                if (talkList.size() >= 50) {
                    mIsContinue = true;
                }
                else
                    mIsContinue = false;
            } else {
                mIsContinue = false;
            }
        }


        // Panel gestures only while the end of the list is visible: first 10, 8 visible, 18 total
        // qualifies.
        if (mIsSendUiMode && firstVisibleItem + visibleItemCount >= totalItemCount) {
            mSelectedEmoticonView.setDetectEnable(true);
        } else {
            mSelectedEmoticonView.setDetectEnable(false);
        }

        Logger.d(TAG, "kht onScroll() mIsSendUiMode: " + mIsSendUiMode);
        if (mIsSendUiMode) {
            if (mIsPendingEmoticonSelect) {
                emoticonSelectBtnProcess(false);
            } else {
                updateListHeightForKeypad(false);
                moveSelectedEmoticonView();
                updateTitleDetectEnable();
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {
        Logger.d(TAG, "onScrollStateChanged() scrollState: " + scrollState);

        View view = mTalkListView.findViewById(R.id.list_last_item_footer_layout);
        Logger.d(TAG, "Is show footer view2: " + (view != null && view.isShown()));
    }

    /**
     * In send UI, dragging the panel in an empty room shows a rate-limited toast. When the panel
     * is idle and the footer top is at or above 0 while shown, or the list is empty, the
     * last-received line is shown; otherwise it is hidden.
     */
    @Override
    public void onSelectedViewStateChanged(BaseSelectedEmoticonView.State state) {
        Logger.d(TAG, "onSelectedViewStateChanged()" + state);
        if (!mIsSendUiMode)
            return;

        if (Utils.isEmpty(mTalkList) && state == BaseSelectedEmoticonView.State.TOUCH_MOVE) {
            if (mScrollToastHelper == null)
                mScrollToastHelper = new ScrollToastHelper(mContext);
            mScrollToastHelper.showNoContentToast();
            return;
        }

        View view = mTalkListView.findViewById(R.id.list_last_item_footer_layout);
        if (state == BaseSelectedEmoticonView.State.IDLE && view != null && view.getTop() <= 0 && (view.isShown() || Utils.isEmpty(mTalkList))) {
            mSelectedEmoticonView.showLastReceivedTalkInfoTxt(true);
        } else {
            mSelectedEmoticonView.showLastReceivedTalkInfoTxt(false);
        }
    }

    @Override
    public void onServerError(int requestSequence, String errorMsg) {
        BaseRequestData baseRequestData = super.mRequestDatas.get(requestSequence);
        super.onServerError(requestSequence, errorMsg);

        handleRequestFailure(requestSequence, baseRequestData);
    }

    /**
     * While the back or more button is pressed, title and panel stop taking delegated touches;
     * release or cancel restores them. Returns false so clicks still fire.
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        Logger.d(TAG, "onTouch() " + event.getAction());
        int id = view.getId();
        if (id == R.id.more_img_btn || id == R.id.title_back_layout) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                mTitleView.setEnableDelegateTouch(false);
                mSelectedEmoticonView.getSelectedEmoticonView().setEnableDelegateTouch(false);
            } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                mTitleView.setEnableDelegateTouch(true);
                mSelectedEmoticonView.getSelectedEmoticonView().setEnableDelegateTouch(true);
            }
        }
        return false;
    }

    /**
     * Listens for screen off, system dialog close and the app's push, invite, leave, emoticon and
     * room-info actions. From TIRAMISU on the receiver is registered as not exported, so only
     * broadcasts from this app reach it.
     */
    @Override
    protected void registerReceiver() {
        Logger.d(TAG, "registerReceiver()");
        mReceiver = new EmoticonRoomReceiver();

        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        filter.addAction("action_completed_default_emoticon");
        filter.addAction("action_receive_send_talk_push_msg");
        filter.addAction("action_receive_out_room_push_msg");
        filter.addAction("action_receive_leave_push_msg");
        filter.addAction("action_invite_talk_buddy");
        filter.addAction("action_completed_room_info");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            mContext.registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            mContext.registerReceiver(mReceiver, filter);
        }
    }

    /**
     * Resends only talks not in flight: a sequence of 0 or less, which handleRequestFailure sets
     * to -1.
     */
    public void retrySendMsg(TalkData talk) {
        Logger.d(TAG, "resendMsg() RequestSequence: " + talk.getRequestSequence());
        if (talk.getRequestSequence() <= 0) {
            sendTalk(talk);
        } else {
            Logger.d(TAG, "Aleady retried msg sending.");
        }
    }

    @Deprecated
    public void saveWritingTalkMsg() {
        if (mRoomData == null) return;

        BaseData data = mSelectedEmoticonView.getSendTalkData();
    }

    /**
     * Sends one talk. The sequence from requestSendTalk2 is stored on the talk and in
     * mRequestTalks. A sequence of 0 or less (offline) shows the failure as a row at once and
     * clears the panel. Otherwise a first send plays the panel and list animations, a retry skips
     * them, and a SendTalkHolder is registered.
     */
    public void sendTalk(TalkData talkData) {
        Logger.d(TAG, "sendMsg() " + talkData);

        if (talkData == null) {
            Logger.e(TAG, "Send talk data is null~");
            return;
        }

        int requestSequence = requestSendTalk2(talkData);

        talkData.setRequestSequence(requestSequence);

        mRequestTalks.put(requestSequence, talkData);

        if (requestSequence <= 0) {
            Logger.e(TAG, "Request failed~");
            ToastMsgUtils.showCustom(mContext, talkData.isSendError() ? R.string.network_alert_msg_for_retry : R.string.network_alert_msg);
            setListMode();

            if (!talkData.isSendError()) {
                talkData.setSendTime(Calendar.getInstance().getTimeInMillis());
                talkData.setSendError(true);
                // Appended at the end without sorting, so it shows as the newest row.
                mTalkList.add(mTalkList.size(), talkData);
                mTalkListView.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
                if (mAdapter == null)
                    setAdapter2();
                else
                    mAdapter.notifyDataSetChanged();
            }

            mSelectedEmoticonView.setSendTalkData(null);
            mSelectedEmoticonView.updateSelectedEmoticonLayout();
            return;
        }

        if (!talkData.isSendError()) {
            // requestSequence is positive here, so the animation is created with isSendError
            // false.
            Animation sendAnim = createSendTalkAnimation2(requestSequence == -1, talkData, requestSequence);
            mSelectedEmoticonView.startSendTalkAnimation(sendAnim);

            Animation listAnim = mSelectedEmoticonView.getSendTalkAnimForList();
            if (!Utils.isEmpty(mTalkList) && listAnim != null) {
                mTalkListView.startAnimation(listAnim);
            }
        }

        SendTalkHolder sendTalkHolder = new SendTalkHolder();
        sendTalkHolder.talk = talkData;

        mSendTalkHolders.put(requestSequence, sendTalkHolder);
    }

    /**
     * Send button handler, ignored while a send animation runs. It disables the button, resets the
     * footer, fills the sender name and unconfirmed count, sends, and for after-send mode emoticon
     * brings back the picker.
     */
    public void sendTalkBtnClickProcess() {
        if (mIsSendAnimRunning) return;

        setSendBtnEnable(false);

        footerHeight = 0;
        updateFooterBySendUiMode(true, false);

        TalkData talkData = mSelectedEmoticonView.getSendTalkData();
        talkData.setSenderNickname(mProfile.getNickname());
        // Same count rule as createTalkData: the number of other members, or 0 for a chat with
        // oneself or when mIsOtoWithHeyman is set.
        int unconfirmCount = !mIsOtoWithHeyman && !isTalkWithMe() ? mRoomMemberList.size() : 0;
        talkData.setUnconfirmCount(unconfirmCount);

        sendTalk(talkData);

        String mode = mProfile.getInputModeAfterSendTalk();
        if (mode.equals("emoticon")) {
            mSelectedEmoticonView.hideKeypad();
            if (mInputMode == Constants.EmoticonInputMode.MsgInputMode) {
                if (!mEmoticonSelectView.isShown())
                    mEmoticonSelectView.setVisibility(View.VISIBLE);
                mInputMode = Constants.EmoticonInputMode.EmoticonSelectMode;
                updateInputModeButtons();
            }
        }
    }

    /**
     * Shows or hides the picker. Showing hides the keyboard and enables send; without a message
     * the text field is hidden and send stays on only if the talk has an emoticon image. The
     * window pans while the picker is up and resizes when it is hidden.
     */
    public void setEmoticonSelectMode(boolean isShow) {
        Logger.d(TAG, "setSelectEmoticonMode() " + isShow);
        int softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE;
        if (isShow) {
            mSelectedEmoticonView.hideKeypad();
            mSelectedEmoticonView.clearFocus();
            mEmoticonSelectView.setVisibility(View.VISIBLE);
            mEmoticonSelectView.setEmoticonTabMinWidthAndGravity();

            setSendBtnEnable(true);
            if (!mSelectedEmoticonView.hasMessage()) {
                mSelectedEmoticonView.showInputEtTxt(false);

                TalkData talkData = mSelectedEmoticonView.getSendTalkData();
                if (talkData == null || !talkData.hasEmoticonImg()) {
                    setSendBtnEnable(false);
                }
                softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN;
            } else {
                mSelectedEmoticonView.showInputEtTxt(true);
                softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN;
            }

        } else {
            mEmoticonSelectView.setVisibility(View.GONE);
        }

        setSoftInputMode(softInputMode);
    }

    /**
     * Title touch delegation stays off while the list is empty, whatever isEnable says.
     */
    public void setEnableDelegateTouchOfTitle(boolean isEnable) {
        if (mTitleView == null)
            return;

        if (Utils.isEmpty(mTalkList))
            mTitleView.setEnableDelegateTouch(false);
        else
            mTitleView.setEnableDelegateTouch(isEnable);
    }

    public void setLeaveMemberInfo(ArrayList<MemberData> leaveMemberList) {
        if (Utils.isEmpty(mTalkList))
            return;
    }

    /**
     * Leaves send UI, doing nothing when the panel isn't shown. Input state and buttons reset at
     * once; the mode switch itself runs 200 ms later through setSendUiMode2.
     */
    public void setListMode() {
        Logger.d(TAG, "kht setListMode()");
        if (!mSelectedEmoticonView.isShowView()) return;

        mInputMode = Constants.EmoticonInputMode.None;
        mIsSendAnimRunning = false;
        mSelectedEmoticonView.hideKeypad();
        mSelectedEmoticonView.showView(false);
        mEmoticonSelectView.hideSelectedEmoticonImg();
        updateInputModeButtons();
        setEmoticonSelectMode(false);
        setSendBtnEnable(false);

        postDelayed(new Runnable() {
            @Override
            public void run() {
                setSendUiMode2(false, false);
            }
        }, 200);
    }

    public void setOnClickRoomListener(OnClickRoomListener listener) {
        mOnClickRoomListener = listener;

        if (mMoreOfRoomView != null)
            mMoreOfRoomView.setOnClickRoomListener(listener);
    }

    /**
     * Deletes the previous image file when the path changes. Before the room is stored the values
     * are kept in fields and shown; for a stored room they are saved, with a URL image stored as
     * empty, and the old cached image is removed.
     */
    public void setRoomNameAndImagePath(String roomName, String roomImagePath) {

        String prevRoomImagePath = Utils.getString(mRoomData == null ? mRoomImagePath : mRoomData.getImagePath());
        if (!prevRoomImagePath.isEmpty() && !prevRoomImagePath.equals(roomImagePath)) {
            boolean deleteResult = Utils.deleteFile(new File(prevRoomImagePath));
            Logger.d(TAG, "previous room image delete result: " + deleteResult);
        }

        if (mRoomData == null) {
            mRoomName = roomName;
            mRoomImagePath = roomImagePath;
            changeRoomNameAndImage();
        } else {
            String prevImgPath = mRoomData.getImagePath();

            mRoomData.setName(roomName);
            mRoomData.setImagePath(Utils.isUrl(roomImagePath)? "" : roomImagePath);
            DBMgr.getInstance().updateRoomData(mRoomData);

            if (!TextUtils.isEmpty(prevImgPath) && !prevImgPath.equals(roomImagePath)) {
                Utils.deleteCache(prevImgPath);
            }
        }
    }

    /**
     * Disables both input buttons and send; the more button stays usable only in groups.
     */
    public void setSendMoreDisableMode() {
        mInputMode = Constants.EmoticonInputMode.Disable;
        updateInputModeButtons();
        setSendBtnEnable(false);
        mMoreImgBtn.setEnabled(isGroup());
    }

    /**
     * Copies updated nicknames and profile paths onto talks from matching senders, skipping the
     * user's own talks, and redraws only if something changed.
     */
    public void setSenderInfo(ArrayList<MemberData> memberDataList) {
        Logger.d(TAG, "setSenderInfo()");

        if (Utils.isEmpty(memberDataList)) {
            Logger.d(TAG, "MemberDataList is empty.");
            return;
        }

        if (Utils.isEmpty(mTalkList)) {
            Logger.d(TAG, "List data is empty.");
            return;
        }

        boolean isUpdate = false;

        for (TalkData talkData : mTalkList) {
            if (talkData.getSenderMemberId() == mProfile.getMemberId())
                continue;

            MemberData tempData = MemberData.createTempData(talkData.getSenderMemberId(), mProfile.getMemberId());
            int index = memberDataList.indexOf(tempData);
            if (index != -1) {
                MemberData findData = memberDataList.get(index);
                String senderName = Utils.getString(findData.getDisplayNickname());
                String senderProfilePath = Utils.getString(findData.getProfilePath());
                if (!senderName.equals(talkData.getSenderNickname())) {
                    talkData.setSenderNickname(senderName);
                    isUpdate = true;
                }
                if (!senderProfilePath.equals(talkData.getSenderProfilePath())) {
                    talkData.setSenderProfilePath(findData.getProfilePath());
                    isUpdate = true;
                }
            }
        }

        if (isUpdate) {
            mAdapter.notifyDataSetChanged();
        }
    }

    public void setViewMode(Constants.RoomViewMode viewMode) {
        mViewMode = viewMode;
    }

    @Override
    protected void unregisterReceiver() {
        Logger.d(TAG, "unregisterReceiver()");
        try {
            mContext.unregisterReceiver(mReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Usual refresh after any change to mTalkList: updates empty state and footer for the current
     * mode, creates the adapter on first use, resyncs title touch and, for type c, the panel's
     * last-received line.
     */
    public void updateAdapter() {
        Logger.d(TAG, "kht updateAdapter()");
        updateEmptyStateByData(mIsSendUiMode);
        if (mAdapter == null) {
            setAdapter2();
        } else {
            mAdapter.notifyDataSetChanged();
        }

        setEnableDelegateTouchOfTitle(true);
        if (Utils.getString(mProfile.getSendUiType()).equals("c")) {
            mSelectedEmoticonView.showLastReceivedTalkInfoTxt(Utils.isEmpty(mTalkList));
        }
    }

    public void updateBadgeCount(int badgeCount) {
        if (mRoomData != null)
            mRoomData.setBadgeCount(badgeCount);
    }

    /**
     * Clears the dismissed flag and fills the cover or the title album with the partner's data for
     * one-to-one rooms that have a member. When the member list holds more than one entry, the
     * user's own entry is removed from a copy first.
     */
    public void updateCoverOrAlbumView() {
        mIsCoverDismissed = false;
        mCoverView.showView(false);
        mTitleView.showAlbumTmplt(false);

        if (mHeaderInfoType == Constants.RoomHeaderInfoType.NoHasMember || isGroup())
            return;

        ArrayList<RoomMemberData> myRoomMemberList;
        if (!Utils.isEmpty(mRoomMemberList) && mRoomMemberList.size() > 1) {
            myRoomMemberList = (ArrayList<RoomMemberData>) mRoomMemberList.clone();
            RoomMemberData tempData = RoomMemberData.createTempData(mProfile.getMemberId());
            myRoomMemberList.remove(tempData);
        } else {
            myRoomMemberList = mRoomMemberList;
        }
        MemberData memberData = myRoomMemberList.get(0).getMemberData();

        if (mProfile.isShowCoverInRoom()) {
            boolean isVisible = mIsCoverDismissed ? false : !mIsSendUiMode;
            mCoverView.updateMyFeelInfo(memberData);

            mCoverView.updateAlbumTmplt(memberData);

            mCoverView.showView(isVisible);
        } else {
            boolean isVisible = !mIsSendUiMode ? true : false;
            mTitleView.updateAlbumTmplt(memberData);
            mTitleView.showAlbumTmplt(isVisible);
        }
    }

    /**
     * In list mode recomputes the banner type. Types that forbid sending close send UI and disable
     * input; otherwise input resets to none, and if send UI is somehow up the banner is hidden and
     * the method stops. The switch then fills banner texts and buttons per type. In send UI the
     * banner is just hidden.
     */
    public void updateInfoHeader(boolean isSendUiMode) {
        if (!isSendUiMode) {
            mHeaderInfoType = getHeaderInfoType();
            Logger.d(TAG, "HeaderInfoType: " + mHeaderInfoType);

            if (isSendDisabledHeader(mHeaderInfoType)) {
                if (mIsSendUiMode)
                    setListMode();
                setSendMoreDisableMode();
            } else {
                if (!mIsSendUiMode)
                    setNoInputMode();
                else {
                    mRoomInviteHeaderLayout.setVisibility(View.GONE);
                    return;
                }
            }

            switch (mHeaderInfoType) {
                case None:
                    mRoomInviteHeaderLayout.setVisibility(View.GONE);
                    break;
                case NoHasMember:
                    mRoomInviteHeaderLayout.setVisibility(View.VISIBLE);
                    mBlockBtnTxt.setVisibility(View.GONE);
                    mDeleteRoomBtnTxt.setVisibility(View.VISIBLE);
                    mConfirmBtnTxt.setVisibility(View.GONE);

                    if (isGroup())
                        mRoomInfoTxt.setText(R.string.room_group_no_member_long_txt_of_room_header);
                    else
                        mRoomInfoTxt.setText(R.string.header_info_member_leave_txt);
                    mRoomInfoDescriptionTxt.setText(R.string.header_info_no_has_member_description_txt);
                    break;
                case NoFrined:
                    mRoomInviteHeaderLayout.setVisibility(View.VISIBLE);
                    mBlockBtnTxt.setVisibility(View.GONE);
                    mDeleteRoomBtnTxt.setVisibility(View.GONE);
                    mConfirmBtnTxt.setVisibility(View.VISIBLE);
                    mConfirmBtnTxt.setText(R.string.confirm_txt);
                    mRoomInfoDescriptionTxt.setText(R.string.header_info_not_registered_friend_info_txt);
                    if (isGroup())
                        mRoomInfoTxt.setText(R.string.header_info_not_registered_group_friend_txt);
                    else
                        mRoomInfoTxt.setText(R.string.header_info_not_registered_friend_txt);

                    break;
                case SpamFriend:
                    mRoomInviteHeaderLayout.setVisibility(View.VISIBLE);
                    mBlockBtnTxt.setVisibility(View.GONE);
                    mConfirmBtnTxt.setVisibility(View.VISIBLE);

                    if (isGroup()) {
                        mDeleteRoomBtnTxt.setVisibility(View.GONE);
                        mRoomInfoTxt.setText(R.string.header_info_spam_friend_group_txt);
                        mRoomInfoDescriptionTxt.setText(R.string.header_info_spam_friend_group_description_txt);
                        mConfirmBtnTxt.setText(R.string.confirm_txt);
                    } else {
                        mDeleteRoomBtnTxt.setVisibility(View.VISIBLE);
                        mRoomInfoTxt.setText(R.string.header_info_spam_friend_txt);
                        mRoomInfoDescriptionTxt.setText(R.string.header_info_spam_friend_description_txt);
                        mConfirmBtnTxt.setText(R.string.header_info_go_spam_list_btn_txt);
                    }


                    break;
                case HasSpamAndNoFriend:
                    mRoomInviteHeaderLayout.setVisibility(View.VISIBLE);
                    mBlockBtnTxt.setVisibility(View.GONE);
                    mConfirmBtnTxt.setVisibility(View.VISIBLE);
                    mDeleteRoomBtnTxt.setVisibility(View.GONE);

                    mRoomInfoTxt.setText(R.string.header_info_spam_friend_and_not_registered_group_txt);
                    mRoomInfoDescriptionTxt.setText(R.string.header_info_spam_friend_group_description_txt);
                    mConfirmBtnTxt.setText(R.string.confirm_txt);
                    break;
            }
        } else {
            mRoomInviteHeaderLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Replaces the profile and rereads its default emoticon.
     */
    public void updateProfile(Profile profile) {
        Logger.d(TAG, "updateProfile()");
        mProfile = profile;
        setDefaultEmoticon2();
    }

    public void updateQuickMenu() {
    }

    /**
     * Adds or removes members from a batch. Removed members' data goes into mMemberDataList so
     * their old talks can still resolve a name. The stored room gets a clone of the list, then
     * title, headers, banner and drawer refresh.
     */
    public void updateRoomMemberData(BaseDBConnector.NotifyType notifyType, ArrayList<RoomMemberData> roomMemberDataList) {
        Logger.d(TAG, "updateRoomMemberData()");
        if (Utils.isEmpty(roomMemberDataList))
            return;

        Logger.d(TAG, "type: " + notifyType + " , updateRoomMemberData() size: " + roomMemberDataList.size());

        if (notifyType == BaseDBConnector.NotifyType.Add) {
            mRoomMemberList.addAll(roomMemberDataList);
        } else if (notifyType == BaseDBConnector.NotifyType.Delete) {
            for (RoomMemberData removeMemberData : roomMemberDataList) {
                int index = mRoomMemberList.indexOf(removeMemberData);
                if (index != -1) {
                    mMemberDataList.add(mRoomMemberList.get(index).getMemberData());
                    mRoomMemberList.remove(index);
                }
            }
        }

        if (mRoomData != null)
            mRoomData.setRoomMemberList((ArrayList<RoomMemberData>) mRoomMemberList.clone());

        updateTitleText();
        updateEmptyLayout();
        updateHeaderView();
        updateInfoHeader(false);
        mMoreOfRoomView.setRoomData(mRoomData);
        mMoreOfRoomView.updateRoomMemberData(notifyType, roomMemberDataList);
    }

    /**
     * Rebuilds the panel for a new send UI type while keeping the current talk and emoticon, swaps
     * its entry in the banner layout, then reapplies the current input mode with a forced update,
     * or hides the panel with no input.
     */
    public void updateSendUiType() {
        try {
            TalkData talkData = mSelectedEmoticonView.getSendTalkData();
            BaseData emoticonData = mSelectedEmoticonView.getSelectedEmoticonData();
            BaseSelectedEmoticonView prevSelectedEmoticonView = mSelectedEmoticonView.getSelectedEmoticonView();

            mSelectedEmoticonView.initSendUiType(mProfile.getSendUiType());
            mSelectedEmoticonView.setSendTalkData(talkData);
            mSelectedEmoticonView.setSelectedEmoticonData(emoticonData);
            mSelectedEmoticonView.setDefaultEmoticonData(mDefaultEmoticonData);
            mSelectedEmoticonView.setGroup(isGroup());
            mSelectedEmoticonView.setOnSelectedEmoticonListener(this);

            topLayout.removeAnimationBannerView(prevSelectedEmoticonView);
            topLayout.setAnimationBannerView(mSelectedEmoticonView.getSelectedEmoticonView());
            topLayout.setAnimationBannerView(mTitleView);
        } catch (Exception e) {
            e.printStackTrace();
        }
        mSelectedEmoticonView.updateSelectedEmoticonLayout();
        if (mInputMode == Constants.EmoticonInputMode.EmoticonSelectMode)
            emoticonSelectBtnProcess(true);
        else if (mInputMode == Constants.EmoticonInputMode.MsgInputMode)
            processMsgWriteButton(true);
        else
            mSelectedEmoticonView.setVisibility(View.GONE);
    }

    /**
     * Merges database talk changes into mTalkList and re-sorts without a redraw. Add appends;
     * Update replaces a row only when its unconfirmed count changed and appends unknown talks.
     * ConfirmTalk re-reads the talks, skips other rooms, refreshes the recent and own sent talk,
     * and replaces a row only when its count dropped, such as 3 to 2.
     */
    public void updateTalkListData(BaseDBConnector.NotifyType notifyType, ArrayList<TalkData> inviteOrUpdateTalkDataList) {
        Logger.d(TAG, "kht updateTalkListData() type: " + notifyType);
        if (Utils.isEmpty(inviteOrUpdateTalkDataList)) {
            Logger.e(TAG, "Invite or update item is empty.");
            return;
        }

        try {
            if (notifyType == BaseDBConnector.NotifyType.Add) {
                mTalkList.addAll(inviteOrUpdateTalkDataList);
            } else if (notifyType == BaseDBConnector.NotifyType.Update) {
                for (TalkData talkData : inviteOrUpdateTalkDataList) {
                    int index = mTalkList.indexOf(talkData);
                    if (index != -1) {
                        TalkData findData = mTalkList.get(index);
                        if (talkData.getUnconfirmCount() != findData.getUnconfirmCount()) {
                            mTalkList.remove(index);
                            mTalkList.add(index, talkData);
                        }
                    } else {
                        mTalkList.add(talkData);
                    }
                }

            } else if (notifyType == BaseDBConnector.NotifyType.ConfirmTalk) {
                ArrayList<TalkData> talkList = DBMgr.getInstance().getDBConnector().getTalkDBConnector().getTalkItems(inviteOrUpdateTalkDataList, mProfile.getMemberId());
                for (TalkData talkData : talkList) {
                    if (mRoomData != null && mRoomData.getId() != talkData.getRoomId()) {
                        Logger.d(TAG, "No same room.");
                        continue;
                    }

                    if (mRecentTalk != null && mRecentTalk.equals(talkData)) {
                        mRecentTalk.setUnconfirmCount(talkData.getUnconfirmCount());
                        mRecentTalk.setConfirmTime(talkData.getConfirmTime());
                        mSelectedEmoticonView.updateLastReceivedTalk(mRecentTalk, false);
                    }

                    int index = mTalkList.indexOf(talkData);
                    if (index != -1) {
                        TalkData findData = mTalkList.get(index);
                        if (talkData.getUnconfirmCount() < findData.getUnconfirmCount()) {
                            mTalkList.remove(index);
                            mTalkList.add(index, talkData);
                        }
                    }

                    if (talkData.getSenderMemberId() == mProfile.getMemberId()) {
                        mSelectedEmoticonView.updateLastSendTalkUnconfirmTxt(talkData);
                    }
                }
            }

            Collections.sort(mTalkList);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Callbacks the hosting screen implements for previews, completed server fetches, room
     * creation, the spam list, closing and emoticon download.
     */
    public interface OnClickRoomListener {
        void onClickTalk(TalkData talkData, Constants.EmoticonPreviewType emoticonPreviewType);

        void onCompletedServerAfterTalk(long serverRoomId);

        void onCreateRoom(long roomId);

        void onClickGoSpamList();

        void onFinish();

        void goDefaultEmoticonDownload();
    }

    /**
     * Handles the registered broadcasts. Every call opens and locks the database and the finally
     * block always unlocks and closes it, including on the early returns. Push, leave and invite
     * talks apply only when their server room id matches the open room.
     */
    class EmoticonRoomReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Logger.d(TAG, "kht onReceive action: " + action);
            try {
                DBMgr.getInstance().openDatabase(1);
                DBMgr.getInstance().setDBLock();

                if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                    return;
                }

                if ("action_receive_send_talk_push_msg".equals(action)) {
                    RoomData roomData = intent.getParcelableExtra("room_data");
                    TalkData talkData = intent.getParcelableExtra("emoticon_frame_data");
                    // Marks the talk as newly received, so getView plays the pop-in animation
                    // once.
                    talkData.setType(TalkData.Type.Talk);
                    talkData.setNewReceiveTalk(true);
                    RoomData.setLastTalkInfo(roomData, talkData);
                    if (mRoomData == null) {
                        Logger.e(TAG, "Thie room is null");
                        return;
                    }

                    if (mRoomData.getServerRoomId() == roomData.getServerRoomId()) {
                        // A 50 ms vibration signals a talk in the open room.
                        HeyUpUtil.getInstance().vibrator(mContext, 50L);
                        Logger.d(TAG, "This room received new msg.");
                        if (!Utils.isEmpty(mTalkList)) {
                            int index = mTalkList.indexOf(talkData);
                            if (index != -1) {
                                Logger.d(TAG, "This talkData already exist.");
                                return;
                            }
                        }
                        addTalkDataToList(talkData);

                        // While paused the confirm waits for onResume.
                        if (mIsPaused) {
                            addPendingTalk(talkData);
                        } else {
                            ArrayList<TalkData> talkList = new ArrayList<>();
                            talkList.add(talkData);
                            HeyUpUtil.getInstance().startActionConfirmTalk(mContext, mRoomData, talkList);
                        }
                    } else {
                        Logger.e(TAG, "Thie room is different received room.");
                    }
                } else if ("action_receive_out_room_push_msg".equals(action)) {
                    RoomData roomData = intent.getParcelableExtra("room_data");
                    TalkData talkData = intent.getParcelableExtra("emoticon_frame_data");
                    if (mRoomData == null) {
                        Logger.e(TAG, "Thie room is null");
                        return;
                    }

                    if (mRoomData.getServerRoomId() == roomData.getServerRoomId()) {
                        mTalkList.add(talkData);
                        updateAdapter();

                        // The leaving sender is removed from the members as if deleted in the
                        // database.
                        RoomMemberData findRoomMemberData = RoomMemberData.createTempData(talkData.getSenderMemberId(), mRoomData.getId());
                        ArrayList<RoomMemberData> findRoomMemberDataList = new ArrayList<>();
                        findRoomMemberDataList.add(findRoomMemberData);
                        updateRoomMemberData(BaseDBConnector.NotifyType.Delete, findRoomMemberDataList);

                        if (talkData.getSenderMemberId() == mProfile.getMemberId()) return;

                        // A toast is shown only when the panel covers the list, in send UI for
                        // types other than c.
                        if (!Utils.getString(mProfile.getSendUiType()).equalsIgnoreCase("c") && mIsSendUiMode) {
                            String sentence = buildOutRoomSentence(talkData.getSenderNickname(), 0, talkData.getMsg());
                            ToastMsgUtils.showMsg(mContext, sentence);
                        }
                    } else {
                        Logger.e(TAG, "Thie room is different received room.");
                    }
                } else if ("action_invite_talk_buddy".equals(action)) {
                    RoomData roomData = intent.getParcelableExtra("room_data");
                    TalkData talkData = intent.getParcelableExtra("emoticon_frame_data");
                    if (mRoomData == null) {
                        Logger.e(TAG, "Thie room is null");
                        return;
                    }

                    if (mRoomData.getServerRoomId() == roomData.getServerRoomId()) {
                        mTalkList.add(talkData);
                        updateAdapter();

                        if (talkData.getSenderMemberId() == mProfile.getMemberId()) return;

                        if (!Utils.getString(mProfile.getSendUiType()).equalsIgnoreCase("c") && mIsSendUiMode) {
                            String sentence = buildInviteSentence(talkData.getSenderMemberId(), 0, talkData.getMsg());
                            ToastMsgUtils.showMsg(mContext, sentence);
                        }
                    } else {
                        Logger.e(TAG, "Thie room is different received room.");
                    }
                } else if ("action_completed_default_emoticon".equals(action)) {
                    if (!HeyUpUtil.hasMyFeelEmoticon()) {
                        if (mOnClickRoomListener != null)
                            mOnClickRoomListener.goDefaultEmoticonDownload();
                        return;
                    }
                    emoticonSelectBtnProcess(false);
                } else if ("action_completed_room_info".equals(action)) {
                    long roomId = intent.getLongExtra("room_id", -1);
                    ArrayList<MemberData> memberDataList = intent.getParcelableArrayListExtra("member_data_list");

                    // Refreshes sender names and pictures of listed talks from the received member
                    // data.
                    setSenderInfo(memberDataList);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                DBMgr.getInstance().setDBUnLock();
                DBMgr.getInstance().closeDatabase();
            }
        }
    }

    /**
     * Adapter over mTalkList itself; getView reads the outer view's profile, mRoomData, send UI
     * mode and member lists on every call.
     */
    public class TalkListAdapter extends BaseAdapter implements View.OnClickListener {

        private Context context = null;
        private ArrayList<TalkData> talkList = new ArrayList<>();

        /**
         * -1 until the first inflated row records the message padding from the layout.
         */
        private int msgPaddingBottom = -1;
        private int paddingHorizontal;
        private int paddingVertical;
        private int margin;


        public TalkListAdapter(Context context, List<TalkData> talkList) {
            this.context = context;
            this.talkList = (ArrayList<TalkData>) talkList;

            paddingHorizontal = context.getResources().getDimensionPixelSize(R.dimen._10dp);
            paddingVertical = context.getResources().getDimensionPixelSize(R.dimen._5dp);
            margin = context.getResources().getDimensionPixelSize(R.dimen._5dp);
            // Extra bottom padding that makes room for the see-all link under truncated messages.
            mMsgAllSeeAdjustHeight = context.getResources().getDimensionPixelSize(R.dimen._23dp);

            initDefaults();
        }

        private class ItemHolder {
            LinearLayout layoutDate;
            TextView dateTxt;
            RelativeLayout itemContentLayout;
            RelativeLayout talkContentLayout;
            FrameLayout outRoomContentLayout;

            LinearLayout profileLayout;
            CircleOrRandomColorView profileImg;
            TextView profileNicknameTxt;
            TextView spamOrNoFriendTxt;

            LinearLayout emoticonAndProfileLayout;
            ImageView emoticonImg;
            CircleImageView circleImg;
            ImageView abovePhotoImg;
            ProgressBar progress;
            ImageButton retrySendBtn;
            TextView confirmCountTxtForSend;
            TextView confirmCountTxtForReceive;

            LinearLayout msgTimeLayout;
            TextView msgTxt;
            TextView msgAllSeeTxt;
            TextView timeTxt;

            LinearLayout msgTimeLayoutMe;
            TextView msgTxtMe;
            TextView msgAllSeeTxtMe;
            TextView timeTxtMe;

            TextView outRoomTxt;
        }

        @Override
        public int getCount() {
            if (Utils.isEmpty(talkList)) {
                return 0;
            }
            return talkList.size();
        }

        @Override
        public Object getItem(int i) {
            return talkList.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The position doubles as the row id.
            return i;
        }

        /**
         * Pop-in animation for newly received talks, set to 500 ms; its listener only logs.
         */
        private Animation createEmoticonCreateAnim() {
            Animation anim = AnimationUtils.loadAnimation(context, R.anim.emoticon_create_anim);
            anim.setDuration(500);
            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    Logger.d(TAG, "onAnimationStart()");
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    Logger.d(TAG, "onAnimationEnd()");
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                    Logger.d(TAG, "onAnimationRepeat()");
                }
            });
            return anim;
        }

        /**
         * Type 1 (photo) uses the circular image view, others the plain one; both are hidden first
         * because rows are reused.
         */
        private ImageView selectEmoticonImageView(int msgType, ItemHolder holder) {
            ImageView emoticonImg;

            holder.circleImg.setVisibility(View.GONE);
            holder.emoticonImg.setVisibility(View.GONE);

            if (msgType == 1) {
                emoticonImg = holder.circleImg;
                holder.circleImg.setVisibility(View.VISIBLE);
            } else {
                emoticonImg = holder.emoticonImg;
                holder.emoticonImg.setVisibility(View.VISIBLE);
            }

            return emoticonImg;
        }

        /**
         * Photo talks load a sized album image and show an overlay once loaded. Emoticon talks in
         * the last row from someone else play animated: always for type c, otherwise only outside
         * send UI; every other row shows a still image.
         */
        private void loadTalkImage(int position, final ImageView emoticonImg, final ItemHolder holder, final TalkData data) {
            holder.abovePhotoImg.setVisibility(View.GONE);
            if (data.getImageType() == 1) {
                int size = getResources().getDimensionPixelSize(R.dimen.photo_emoticon_size_of_talk_list);
                EmoticonFactory.getInstance().loadImage(emoticonImg, HeyUpUtil.getAlbumImgPath(data.getImageUrl(), size), new MyImageLoadingListener(holder.progress) {
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        super.onLoadingComplete(imageUri, view, loadedImage);
                        if (loadedImage != null && !loadedImage.isRecycled()) {
                            holder.abovePhotoImg.setVisibility(View.VISIBLE);
                        }

                    }
                });
            } else {
                if (position == getCount() - 1 && data.getSenderMemberId() != mProfile.getMemberId()) {
                    if (Utils.getString(mProfile.getSendUiType()).equals("c")) {
                        EmoticonFactory.getInstance().startApngEmoticonAnimationDrawable(emoticonImg, data, 10, new MyApngListener(emoticonImg, holder.progress) {
                            @Override
                            public void onLoadFinish(boolean result) {
                                super.onLoadFinish(result);
                                Logger.d(TAG, "kht onLoadFinish() isSuccess: " + result);
                            }
                        });
                    } else if (!mIsSendUiMode) {
                        EmoticonFactory.getInstance().startApngEmoticonAnimationDrawable(emoticonImg, data, 10, new MyApngListener(emoticonImg, holder.progress) {
                            @Override
                            public void onLoadFinish(boolean result) {
                                super.onLoadFinish(result);
                            }
                        });
                    } else {
                        EmoticonFactory.getInstance().displayEmoticonImg(emoticonImg, data, new MyImageLoadingListener(holder.progress) {
                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                super.onLoadingComplete(imageUri, view, loadedImage);
                            }
                        });
                    }
                } else {
                    EmoticonFactory.getInstance().displayEmoticonImg(emoticonImg, data, new MyImageLoadingListener(holder.progress) {
                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            super.onLoadingComplete(imageUri, view, loadedImage);
                        }
                    });
                }
            }
        }

        private int mMsgAllSeeAdjustHeight;

        /**
         * Resets a reused row to full length, then truncates messages over 531 bytes in EUC-KR to
         * 22 lines and shows the see-all link with extra padding. A Hangul character takes 2 bytes
         * and ASCII 1, so 266 Hangul characters (532 bytes) are cut.
         */
        private void adjustMsgLayout(TextView msgTxt, TextView allSeeTxt) {
            msgTxt.setMaxLines(Integer.MAX_VALUE);
            allSeeTxt.setVisibility(View.GONE);
            msgTxt.setPadding(msgTxt.getPaddingLeft(), msgTxt.getPaddingTop(), msgTxt.getPaddingRight(), msgPaddingBottom);

            String message = msgTxt.getText().toString();

            try {
                Logger.d(TAG, "Msg length: " + message.getBytes("EUC-KR").length);
                if (message.getBytes("EUC-KR").length > 531) {
                    msgTxt.setMaxLines(22);
                    allSeeTxt.setVisibility(View.VISIBLE);
                    msgTxt.setPadding(msgTxt.getPaddingLeft(), msgTxt.getPaddingTop(), msgTxt.getPaddingRight(), msgPaddingBottom + mMsgAllSeeAdjustHeight);
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        /**
         * Female senders get a different bubble only when gender colors are enabled; an empty
         * gender leaves the background as it was.
         */
        private void setGenderBackground(String gender, TextView textView) {
            if (TextUtils.isEmpty(gender)) return;

            textView.setBackgroundResource(AppDataManager.getInstance().isEnableGenderColor() && gender.equals("F") ? R.drawable.home_txt_1_g : R.drawable.home_txt_1_me);
        }

        private void initDefaults() {

        }

        /**
         * Binds one row. Rows are reused through ItemHolder, so every visibility and text must be
         * set on all paths. A date divider shows on the first row or when the day differs from the
         * previous row. Message types 4 and 2 show leave and invite sentences and return early;
         * other rows show image, message, time and counts, right-aligned for own talks and left
         * for others.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            Logger.d(TAG, "getView() position: " + position);
            View view = convertView;
            ItemHolder holder;

            if (view == null) {
                holder = new ItemHolder();

                LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = vi.inflate(R.layout.list_item_talk_layout, null);

                holder.layoutDate = (LinearLayout) view.findViewById(R.id.date_layout);
                holder.dateTxt = (TextView) view.findViewById(R.id.date_txt);
                holder.itemContentLayout = (RelativeLayout) view.findViewById(R.id.item_content_layout);
                holder.talkContentLayout = (RelativeLayout) view.findViewById(R.id.talk_content_layout);
                holder.outRoomContentLayout = (FrameLayout) view.findViewById(R.id.out_room_content_layout);

                holder.profileLayout = (LinearLayout) view.findViewById(R.id.profile_layout);
                holder.profileImg = (CircleOrRandomColorView) view.findViewById(R.id.profile_img);
                holder.profileNicknameTxt = (TextView) view.findViewById(R.id.profile_nickname_txt);
                holder.spamOrNoFriendTxt = (TextView) view.findViewById(R.id.spam_or_no_friend__txt);

                holder.emoticonAndProfileLayout = (LinearLayout) view.findViewById(R.id.emoticon_and_profile_layout);
                holder.emoticonImg = (ImageView) view.findViewById(R.id.emoticon_img);
                holder.circleImg = (CircleImageView) view.findViewById(R.id.circle_img_v2);
                holder.abovePhotoImg = (ImageView) view.findViewById(R.id.above_photo_img);
                holder.progress = (ProgressBar) view.findViewById(R.id.progress);
                holder.retrySendBtn = (ImageButton) view.findViewById(R.id.retry_send_btn);
                holder.confirmCountTxtForSend = (TextView) view.findViewById(R.id.msg_confirm_count_txt_for_send);
                holder.confirmCountTxtForReceive = (TextView) view.findViewById(R.id.msg_confirm_count_txt_for_receive);

                holder.msgTimeLayout = (LinearLayout) view.findViewById(R.id.msg_time_layout);
                holder.msgTxt = (TextView) view.findViewById(R.id.msg_txt);
                holder.msgAllSeeTxt = (TextView) view.findViewById(R.id.msg_all_see_txt);
                holder.timeTxt = (TextView) view.findViewById(R.id.time_txt);

                holder.msgTimeLayoutMe = (LinearLayout) view.findViewById(R.id.msg_time_layout_me);
                holder.msgTxtMe = (TextView) view.findViewById(R.id.msg_txt_me);
                holder.msgAllSeeTxtMe = (TextView) view.findViewById(R.id.msg_all_see_txt_me);
                holder.timeTxtMe = (TextView) view.findViewById(R.id.time_txt_me);

                holder.outRoomTxt = (TextView) view.findViewById(R.id.out_room_txt);

                view.setTag(holder);

                // Read once, from the first inflated row, before any padding change by
                // adjustMsgLayout.
                if (msgPaddingBottom == -1) {
                    msgPaddingBottom = holder.msgTxt.getPaddingBottom();
                }
            } else {
                holder = (ItemHolder) view.getTag();
            }

            // The id lets onDeleteTalk find this row.
            view.setId(mItemIdBase + position);

            holder.retrySendBtn.setVisibility(View.GONE);
            holder.retrySendBtn.setFocusable(false);
            holder.itemContentLayout.setPadding(paddingHorizontal, paddingVertical, paddingHorizontal, paddingVertical);
            final TalkData data = talkList.get(position);

            long sendTime = data.getSendTime();
            if (position == 0) {
                holder.layoutDate.setVisibility(View.VISIBLE);
                holder.dateTxt.setText(DateUtils.getDateDayOfWeekString(context, sendTime));
            } else {
                TalkData prev = (TalkData) getItem(position - 1);

                if (!DateUtils.isSameDay(prev.getSendTime(), sendTime)) {
                    holder.dateTxt.setText(DateUtils.getDateDayOfWeekString(context, sendTime));
                    holder.layoutDate.setVisibility(View.VISIBLE);
                } else {
                    holder.layoutDate.setVisibility(View.GONE);
                }
            }

            if (data.getMsgType() == 4) {
                holder.talkContentLayout.setVisibility(View.GONE);
                holder.outRoomContentLayout.setVisibility(View.VISIBLE);

                String member = Utils.getString(data.getSenderNickname());
                String sentence = buildOutRoomSentence(member, data.getSendTime(), data.getMsg());
                holder.outRoomTxt.setText(sentence);
                return view;
            } else if (data.getMsgType() == 2) {
                holder.talkContentLayout.setVisibility(View.GONE);
                holder.outRoomContentLayout.setVisibility(View.VISIBLE);

                Utils.getString(data.getSenderNickname());
                String sentence = buildInviteSentence(data.getSenderMemberId(), data.getSendTime(), data.getMsg());
                holder.outRoomTxt.setText(sentence);
                return view;
            } else {
                holder.talkContentLayout.setVisibility(View.VISIBLE);
                holder.outRoomContentLayout.setVisibility(View.GONE);
            }

            holder.spamOrNoFriendTxt.setVisibility(View.GONE);

            ImageView emoticonImg = selectEmoticonImageView(data.getImageType(), holder);
            // Alpha 51 of 255 (20%) dims failed sends.
            emoticonImg.setImageAlpha(data.isSendError() ? 51 : 255);
            loadTalkImage(position, emoticonImg, holder, data);

            // One-shot flag, cleared after starting the animation so rebinding doesn't replay it.
            if (data.isNewReceiveTalk()) {
                Animation emoticonCreateAnim = createEmoticonCreateAnim();
                emoticonImg.startAnimation(emoticonCreateAnim);
                data.setNewReceiveTalk(false);
            }

            RelativeLayout.LayoutParams emoticonAndMsgLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            emoticonAndMsgLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

            TextView msgTxt = null;
            TextView allSeeTxt = null;
            if (data.getSenderMemberId() == AppDataManager.getInstance().getProfile().getMemberId()) {
                holder.profileLayout.setVisibility(View.GONE);
                holder.msgTimeLayout.setVisibility(View.GONE);
                holder.msgTimeLayoutMe.setVisibility(View.VISIBLE);

                emoticonAndMsgLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                emoticonAndMsgLayoutParams.leftMargin = 0;

                if (data.hasMessage()) {
                    holder.msgTxtMe.setVisibility(View.VISIBLE);
                    holder.msgTxtMe.setText(data.getMsg());
                    holder.timeTxtMe.setPadding(0, 0, 0, 0);
                } else {
                    holder.msgTxtMe.setVisibility(View.GONE);
                    holder.msgTxtMe.setText("");
                    holder.timeTxtMe.setPadding(0, 0, margin, 0);
                }

                if (data.isSendError()) {
                    emoticonImg.setImageAlpha(51);
                    holder.msgTxtMe.setBackgroundResource(R.drawable.home_txt_1_off);
                    holder.retrySendBtn.setVisibility(View.VISIBLE);

                    holder.confirmCountTxtForSend.setVisibility(View.GONE);
                    holder.confirmCountTxtForSend.setVisibility(View.GONE);
                    holder.timeTxtMe.setVisibility(View.GONE);
                } else {
                    setGenderBackground(mProfile.getGender(), holder.msgTxtMe);
                    // Own talks show the unconfirmed count only when above 0 and mIsOtoWithHeyman
                    // is not set.
                    if (data.getUnconfirmCount() > 0 && !mIsOtoWithHeyman) {
                        holder.confirmCountTxtForSend.setVisibility(View.VISIBLE);
                        holder.confirmCountTxtForSend.setText(String.valueOf(data.getUnconfirmCount()));
                    } else {
                        holder.confirmCountTxtForSend.setVisibility(View.GONE);
                    }

                    holder.timeTxtMe.setVisibility(View.VISIBLE);
                    holder.timeTxtMe.setText(DateUtils.getTimeString(context, data.getSendTime()));
                }

                msgTxt = holder.msgTxtMe;
                allSeeTxt = holder.msgAllSeeTxtMe;
            } else {    //받은 이모티콘 및 메시지
                holder.profileLayout.setVisibility(View.GONE);
                holder.msgTimeLayout.setVisibility(View.VISIBLE);
                holder.msgTimeLayoutMe.setVisibility(View.GONE);
                holder.profileNicknameTxt.setVisibility(View.VISIBLE);

                // In groups others' rows show profile and name plus a left, spam or non-friend
                // tag. This reads mRoomData, so others' talks are expected only in a stored room.
                if (mRoomData.isGroup()) {   //그룹이면
                    holder.itemContentLayout.setPadding(0, paddingVertical, paddingHorizontal, paddingVertical);
                    holder.profileLayout.setVisibility(View.VISIBLE);
                    if (isLeaveMember(data.getSenderMemberId())) {
                        holder.profileImg.updateProfile(data.getSenderProfilePath(), context.getString(R.string.member_leave_first_nickname_txt), context.getString(R.string.member_leave_color));
                        holder.profileNicknameTxt.setVisibility(View.GONE);
                        holder.spamOrNoFriendTxt.setVisibility(View.VISIBLE);
                        holder.spamOrNoFriendTxt.setText(R.string.member_leave_short_txt);
                    } else {
                        holder.profileNicknameTxt.setText(Utils.getString(data.getSenderNickname()));
                        holder.profileImg.updateProfile(data.getSenderProfilePath(), data.getSenderNickname(), data.getSenderRandomColor());

                        if (isSpamMember(data.getSenderMemberId())) {
                            holder.spamOrNoFriendTxt.setVisibility(View.VISIBLE);
                            holder.spamOrNoFriendTxt.setText(R.string.block_txt);
                        } else if (isNonFriendMember(data.getSenderMemberId())) {
                            holder.spamOrNoFriendTxt.setVisibility(View.VISIBLE);
                            holder.spamOrNoFriendTxt.setText(R.string.no_friend_txt);
                        }
                    }
                }

                if (data.getUnconfirmCount() > 0) {
                    holder.confirmCountTxtForReceive.setVisibility(View.VISIBLE);
                    holder.confirmCountTxtForReceive.setText(String.valueOf(data.getUnconfirmCount()));
                } else {
                    holder.confirmCountTxtForReceive.setVisibility(View.GONE);
                }

                emoticonAndMsgLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                emoticonAndMsgLayoutParams.rightMargin = 0;

                if (data.hasMessage()) {
                    holder.msgTxt.setVisibility(View.VISIBLE);
                    holder.msgTxt.setText(data.getMsg());
                    holder.timeTxt.setPadding(0, 0, 0, 0);
                } else {
                    holder.msgTxt.setVisibility(View.GONE);
                    holder.msgTxt.setText("");
                    holder.timeTxt.setPadding(margin, 0, 0, 0);
                }

                holder.timeTxt.setText(DateUtils.getTimeString(context, data.getSendTime()));
                msgTxt = holder.msgTxt;
                allSeeTxt = holder.msgAllSeeTxt;
            }

            holder.emoticonAndProfileLayout.setLayoutParams(emoticonAndMsgLayoutParams);

            msgTxt.setFocusable(false);

            // Runs after the text is set, since it measures the current text.
            adjustMsgLayout(msgTxt, allSeeTxt);

            // Each clickable part carries its TalkData as tag for onClick.
            emoticonImg.setTag(data);
            holder.retrySendBtn.setTag(data);
            msgTxt.setTag(data);
            holder.profileLayout.setTag(data);
            allSeeTxt.setTag(data);

            emoticonImg.setOnClickListener(this);
            holder.retrySendBtn.setOnClickListener(this);
            msgTxt.setOnClickListener(this);
            holder.profileLayout.setOnClickListener(this);
            allSeeTxt.setOnClickListener(this);

            return view;
        }

        /**
         * Routes clicks from row parts by view id, reading the row's TalkData from the tag.
         */
        @Override
        public void onClick(View view) {
            TalkData data = (TalkData) view.getTag();
            switch (view.getId()) {
                case R.id.circle_img_v2:
                case R.id.emoticon_img:
                case R.id.msg_txt_me:
                case R.id.msg_txt:
                    Logger.d(TAG, "kht Emoticon img or Msg click~ ");

                    if (isLeaveMember(data.getSenderMemberId())) {
                        ToastMsgUtils.showCustom(context, R.string.member_leave_toast_msg);
                        return;
                    }

                    // Previews are refused for a spam one-to-one room or a spam sender.
                    if (isSpamOneToOne(mRoomData) || isSpamMember(data.getSenderMemberId())) {
                        ToastMsgUtils.showCustom(context, R.string.block_oto_room_alert_msg);
                    } else if (mOnClickRoomListener != null) {
                        if (mRoomData != null) {
                            data.setRoomId(mRoomData.getId());
                            data.setGroup(mRoomData.isGroup());
                        }

                        Constants.EmoticonPreviewType viewType = data.getSenderMemberId() == mProfile.getMemberId() ? Constants.EmoticonPreviewType.MySendTalk : Constants.EmoticonPreviewType.OtherTalkListData;
                        mOnClickRoomListener.onClickTalk(data, viewType);
                    }
                    break;
                case R.id.profile_layout:
                    Logger.d(TAG, "Sender profile layout click~ ");
                    if (isLeaveMember(data.getSenderMemberId())) {
                        ToastMsgUtils.showCustom(context, R.string.member_leave_toast_msg);
                        return;
                    } else if (isSpamMember(data.getSenderMemberId())) {
                        ToastMsgUtils.showCustom(context, R.string.block_oto_room_alert_msg);
                    } else {
                        if (context instanceof EmoticonRoomActivity) {
                            ((EmoticonRoomActivity) context).onClickProfile(data.getSenderMemberId());
                        }
                    }
                    break;
                case R.id.msg_all_see_txt_me:
                case R.id.msg_all_see_txt:
                    Logger.d(TAG, "kht Msg all see~ ");
                    openAllSeeActivity(data.getServerTalkId(), data.getMsg());
                    break;
                case R.id.retry_send_btn:
                    Logger.d(TAG, "Send retry btn click~ ");
                    if (context instanceof EmoticonRoomActivity) {
                        ((EmoticonRoomActivity) context).showRoomDialog(Constants.RoomDialogType.TalkRetrySend, data);
                    }
                    break;
            }
        }
    }

    /**
     * Reads stored talks off the UI thread and merges them on it. Param 0 is the room id, param 1
     * a server talk id: 0 loads the newest page, failed sends and recent talks; a positive id
     * loads older talks to prepend. It writes mLastServerTalkId, mIsContinue and mRecentTalk from
     * the background thread.
     */
    class LoadTalkTask extends AsyncTask<Long, Void, Void> {
        private ArrayList<TalkData> talkList;
        private ArrayList<TalkData> afterTalks;
        private TalkData recentSendTalk;
        private ArrayList<TalkData> loadedTalks = new ArrayList<>();
        private boolean isAfterLoad = false;

        @Override
        protected Void doInBackground(Long... params) {
            long roomId = params[0];
            long lastServerTalkId = params[1];

            Logger.d(TAG, "GetTalkDataAsyncOld doInBackground() roomId: " + roomId + " , lastServerTalkId: " + lastServerTalkId);

            if (lastServerTalkId <= 0) {
                if (mUsePaged) {
                    talkList = DBMgr.getInstance().getTalkList(roomId, mProfile.getMemberId(), mLastServerTalkId, 50);
                    if (!Utils.isEmpty(talkList)) {
                        mLastServerTalkId = talkList.get(0).getServerTalkId();
                        if (talkList.size() >= 50)
                            mIsContinue = true;
                    }
                } else {
                    talkList = DBMgr.getInstance().getTalkDataList(roomId, mProfile.getMemberId());
                }

                if (!Utils.isEmpty(talkList))
                    loadedTalks.addAll(talkList);
                Logger.d(TAG, "Normal talk size: " + talkList.size());

                // Failed sends are loaded separately and appended after the page.
                ArrayList<TalkData> retryTalkList = DBMgr.getInstance().getDBConnector().getTalkDBConnector().getSendErrorItems(roomId, mProfile.getMemberId());
                if (!Utils.isEmpty(retryTalkList))
                    loadedTalks.addAll(retryTalkList);
                Logger.d(TAG, "Send error talk size: " + retryTalkList.size());

                mRecentTalk = DBMgr.getInstance().getDBConnector().getTalkDBConnector().getRecentItem(roomId, mProfile.getMemberId(), -1);
                recentSendTalk = DBMgr.getInstance().getDBConnector().getTalkDBConnector().getRecentItem(roomId, mProfile.getMemberId(), mProfile.getMemberId());
            } else {
                afterTalks = DBMgr.getInstance().getDBConnector().getTalkDBConnector().getItemsBefore(roomId, mProfile.getMemberId(), lastServerTalkId);
                isAfterLoad = true;
                if (mRecentTalk == null) {
                    mRecentTalk = DBMgr.getInstance().getDBConnector().getTalkDBConnector().getRecentItem(roomId, mProfile.getMemberId(), -1);
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            Logger.d(TAG, "GetTalkDataAsyncOld onPostExecute()");

            if (isAfterLoad) {
                prependTalkData(afterTalks);
                mSelectedEmoticonView.updateLastReceivedTalk(mRecentTalk, false);
            } else {
                // Rows already present are skipped. Sorting runs only when rows existed before; a
                // fresh load keeps page order followed by failed sends.
                boolean hadTalks = !mTalkList.isEmpty();
                for (TalkData loadedTalk : loadedTalks) {
                    if (!containsTalk(loadedTalk))
                        mTalkList.add(loadedTalk);
                }
                if (hadTalks)
                    Collections.sort(mTalkList);
                setAdapter2();
                mSelectedEmoticonView.updateLastReceivedTalk(mRecentTalk, false);
                mSelectedEmoticonView.updateLastSendTalkUnconfirmTxt(recentSendTalk);

                // After stored talks are shown, newer ones are fetched for rooms that have both a
                // local and a server id.
                if (mRoomData != null && mRoomData.getId() > 0 && mRoomData.getServerRoomId() > 0) {
                    requestConversation(ServerTalkDataHelper.RequestType.AFTER);
                }
            }

        }
    }

    /**
     * Stores a sent talk and its room after a successful reply, then updates the UI. A room
     * without an id is inserted under the database lock and marked as the foreground room;
     * otherwise it is updated. A talk that failed before is updated with its error cleared; a new
     * one is inserted.
     */
    class SaveRoomTalkTask extends AsyncTask {
        int requestSequence;
        RoomData room;
        TalkData talk;

        SaveRoomTalkTask (int requestSequence, RoomData roomData, TalkData talkData) {
            this.requestSequence = requestSequence;
            this.room = roomData;
            this.talk = talkData;
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            if (room.getId() <= 0) {
                try {
                    DBMgr.getInstance().openDatabase(1);
                    DBMgr.getInstance().setDBLock();
                    long roomId = DBMgr.getInstance().addRoomData(room);
                    Logger.d(TAG, "insertRoom roomId: " + roomId);
                    AppDataManager.getInstance().setForegroundRoomId(roomId);
                }catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    DBMgr.getInstance().setDBUnLock();
                    DBMgr.getInstance().closeDatabase();
                }

            } else {
                int result = DBMgr.getInstance().updateRoomData(room);
                Logger.d(TAG, "updateRoomData result: " + result);
            }

            talk.setRoomId(room.getId());
            if (talk.isSendError()) {
                talk.setSendError(false);
                DBMgr.getInstance().updateTalkData(talk);
            } else {
                DBMgr.getInstance().addTalkData(talk);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            setRoomData(room);

            mSelectedEmoticonView.setLastSendTalkData(null);
            mSelectedEmoticonView.updateLastSendTalkUnconfirmTxt(talk);

            SendTalkHolder sendTalkHolder = findSendTalkHolder(requestSequence);
            // While this request's send animation runs, its onAnimationEnd adds the talk;
            // otherwise it is added here.
            if ((mInputMode == Constants.EmoticonInputMode.MsgInputMode || mInputMode == Constants.EmoticonInputMode.EmoticonSelectMode)
                    && sendTalkHolder != null && sendTalkHolder.isAnimating) {
                Logger.d(TAG, "kht Current running sendTalk animation");
            } else {
                Logger.d(TAG, "kht Updating sendTalk");
                if (!containsTalk(talk))
                    mTalkList.add(talk);
                Collections.sort(mTalkList);
                updateAdapter();
            }

            sendPushBroadcast(mRoomData, talk);

            // The default emoticon follows the last one used when the profile's style says so.
            if (mProfile.getDefaultEmoticonStyle().equals("last_emoticon"))
                mDefaultEmoticonData = mProfile.getDefaultEmoticonData();

            // In a chat with oneself a floating copy of the talk also goes to HeyUpService.
            if (isTalkWithMe()) {
                talk.setTalkWithMe(true);
                Intent intent1 = new Intent(mContext, HeyUpService.class);
                intent1.setAction("action_show_emoticon_msg_view");
                intent1.putExtra("emoticon_frame_data", TalkData.copy(talk, TalkData.Type.Floating));
                intent1.putExtra("room_data", room);
                mContext.startService(intent1);
            }
        }
    }

    /**
     * Links a request to its talk and whether its send animation is still running.
     */
    class SendTalkHolder {
        TalkData talk;
        boolean isAnimating = false;
    }

    /**
     * Shows the no-content toast at most once per 2 seconds: drags at 0, 1500 and 2500 ms show it
     * at 0 and 2500.
     */
    class ScrollToastHelper {
        Context context;
        long lastToastTime;

        ScrollToastHelper(Context context) {
            this.context = context;
        }

        public void showNoContentToast() {
            long now = Calendar.getInstance().getTimeInMillis();
            if (lastToastTime <= 0 || now - lastToastTime > 2000) {
                ToastMsgUtils.showCustom(context, R.string.no_content_for_scroll);
                lastToastTime = now;
            }
        }
    }

    /**
     * Runs on layout changes in send UI. When the measured keyboard height differs from the stored
     * one, it stores the new height, recomputes the footer with a forced update, scrolls down,
     * resizes the picker and unregisters itself.
     */
    class KeypadHeightListener extends MyGlobalLayoutListener {
        public KeypadHeightListener(Context context, ViewGroup root) {
            super(context, root);
        }

        @Override
        public void onGlobalLayout() {
            super.onGlobalLayout();
            if (!mIsSendUiMode) return;

            // A height of 0 or less means no keyboard was measured in this pass.
            if (mRealKeypadHeight > 0 && mRealKeypadHeight != mKeypadHeight) {
                Logger.d(TAG, "kht 실제 키패드높이와 적용된 크기가 다르다.");
                mKeypadHeight = mRealKeypadHeight;
                SharedpreferenceUtils.getInstance().setValue("keypad_height_of_emoticon_select", mRealKeypadHeight);

                updateFooterBySendUiMode(true, true);
                scrollListToBottom();
                setSelectLayoutHeight2();

                roomLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        }
    }
}
