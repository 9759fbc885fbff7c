/*
 * Shows one member's profile screen, either inside an activity or as a floating view hosted by
 * HeyUpService, for the local user (isMy) or another member. The constructor draws cached
 * MemberData, the one-to-one room and the album home from DBMgr at once. It then sends a
 * friend-info request whose response triggers an album-home request, and that second response
 * stores the refreshed member and album data. DB change callbacks and a broadcast receiver keep
 * memberData, mProfile, albumHome and the confirm list current and redraw through updateAll and
 * updateAlbumTmplts. Clicks are either handled here or handed to an OnProfileClickListener,
 * depending on whether the host is a service or an activity.
 */
package com.melralia.flashtalk.view;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.ex.apng.ApngDrawable;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.melralia.flashtalk.BaseActivity;
import com.melralia.flashtalk.CommonMemberListActivity;
import com.melralia.flashtalk.EmoticonRoomActivity;
import com.melralia.flashtalk.HeyUpApplication;
import com.melralia.flashtalk.ProfileActivity;
import com.melralia.flashtalk.QuickMenuAddActivity;
import com.melralia.flashtalk.R;
import com.melralia.flashtalk.ShareGateActivity;
import com.melralia.flashtalk.SplashActivity;
import com.melralia.flashtalk.constants.Constants;
import com.melralia.flashtalk.data.AppDataManager;
import com.melralia.flashtalk.data.BaseData;
import com.melralia.flashtalk.data.BaseFrameData;
import com.melralia.flashtalk.data.ContentsConfirmData;
import com.melralia.flashtalk.data.MemberData;
import com.melralia.flashtalk.data.Profile;
import com.melralia.flashtalk.data.RoomData;
import com.melralia.flashtalk.data.RoomMemberData;
import com.melralia.flashtalk.data.TalkData;
import com.melralia.flashtalk.db.BaseDBConnector;
import com.melralia.flashtalk.db.DBMgr;
import com.melralia.flashtalk.listener.ImageLoadingListenerStub;
import com.melralia.flashtalk.listener.MyApngListener;
import com.melralia.flashtalk.listener.MyImageLoadingListener;
import com.melralia.flashtalk.net.data.AlbumHome;
import com.melralia.flashtalk.net.data.AlbumHomeInfoRequestData;
import com.melralia.flashtalk.net.data.AlbumTmplt;
import com.melralia.flashtalk.net.data.BestAddRequestData;
import com.melralia.flashtalk.net.data.BestDeleteRequestData;
import com.melralia.flashtalk.net.data.FollowNotifySettingRequestData;
import com.melralia.flashtalk.net.data.FriendInfoRequestData;
import com.melralia.flashtalk.net.data.Member;
import com.melralia.flashtalk.net.data.MyFeelingData;
import com.melralia.flashtalk.net.data.NetworkConstants;
import com.melralia.flashtalk.net.data.SpamAddRequestData;
import com.melralia.flashtalk.net.data.SpamDeleteRequestData;
import com.melralia.flashtalk.service.HeyUpService;
import com.melralia.flashtalk.util.DateUtils;
import com.melralia.flashtalk.util.EmoticonFactory;
import com.melralia.flashtalk.util.FriendDialogHelper;
import com.melralia.flashtalk.util.HeyUpUtil;
import com.melralia.flashtalk.util.Logger;
import com.melralia.flashtalk.util.NetworkUtil;
import com.melralia.flashtalk.util.NotificationMgr;
import com.melralia.flashtalk.util.QuickMenuViewHelper;
import com.melralia.flashtalk.util.ToastMsgUtils;
import com.melralia.flashtalk.util.Utils;
import com.melbetix.network.data.BaseRequestData;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;

/**
 * Acts as its own click, long-click, quick-menu and friend-request result listener, so every
 * callback in this class runs against the same shared fields. The most important shared fields are
 * memberData, mProfile, roomData and albumHome. The inherited request plumbing (requestData,
 * mRequestDatas, onResponse and the error callbacks) delivers server results back into this
 * object.
 */
public class ProfileView extends BaseFrameLayout implements View.OnClickListener, QuickMenuViewHelper.OnQuickMenuClickListener, View.OnLongClickListener, FriendDialogHelper.RequestFriendResultListener {
    /**
     * Handles three broadcast actions. registerReceiver subscribes to the album-like and
     * following-count actions only for the local user's own profile, so only the push-message
     * branch can run for someone else's profile.
     */
    class ProfileEventReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            Logger.d(logTag, "onReceive action: " + action);
            // A chat push applies to this profile only if it belongs to this screen's
            // conversation. When it does, the room is adopted and the badge is taken from the talk
            // data rather than recounted.
            if ("action_receive_send_talk_push_msg".equals(action)) {
                RoomData tempRoomData = intent.getParcelableExtra("room_data");
                TalkData tempTalkData = intent.getParcelableExtra("emoticon_frame_data");
                boolean isSameRoom = false;
                // With no known room, only a one-to-one talk whose sender is the shown member
                // counts as a match. For example, a non-group talk from sender 42 matches when
                // memberData's id is 42. Once a room is known, the match is by server room id
                // instead.
                if (roomData == null) {
                    if (tempTalkData.isGroup() == false && memberData.getMemberId() == tempTalkData.getSenderMemberId()) {
                        isSameRoom = true;
                    }
                } else {
                    if (roomData.getServerRoomId() == tempTalkData.getServerRoomId()) {
                        isSameRoom = true;
                    }
                }

                if (isSameRoom) {
                    // Adopting the pushed room means a later tap on the talk button opens this
                    // room's id instead of creating a new one.
                    roomData = tempRoomData;
                    updateBadgeCount(tempTalkData.getRoomBadgeCount());
                }


            } else if ("action_album_like".equals(action)) {
                // A missing extra yields -1, which is then used as the sequence to look up.
                long albumTmpltSeq = intent.getLongExtra("album_tmplt_seq", -1);
                String registeredDate = intent.getStringExtra("registered_date");
                ArrayList<AlbumTmplt> albumTmplts = albumHome != null ? albumHome.getAlbumTmpltList() : null;
                if (Utils.isEmpty(albumTmplts) == false) {
                    // The probe carries only the sequence, so indexOf finds an entry only when
                    // AlbumTmplt equality matches on that sequence. Only the matching template
                    // gets the new like date.
                    AlbumTmplt targetTmplt = new AlbumTmplt();
                    targetTmplt.setAlbumTmpleteSeq(albumTmpltSeq);
                    int index = albumTmplts.indexOf(targetTmplt);
                    if (index != -1) {
                        albumTmplts.get(index).setLastLikeDate(registeredDate);
                    }
                }

                // The tab and badge are redrawn even when no template matched, so the badge
                // reflects the current contentsConfirms either way.
                updateAlbumTmplts(albumHome);
                updateAlbumBadge();
            } else if ("action_changed_following_count".equals(action)) {
                // The extra defaults to 0 and goes straight to updateFollowTxt, which sets the
                // displayed count to this value rather than adding it.
                int changedCount = intent.getIntExtra("changed_count", 0);
                updateFollowTxt(changedCount);
            }
        }

    }

    private static final String logTag = ProfileView.class.getSimpleName();
    private LayoutInflater layoutInflater;
    private Context context;
    private long memberId;
    private MemberData memberData;
    /**
     * Built in the friend-info response by merging server data over the cached memberData. The
     * album-home response then adds follow counts and writes it to the DB, so that response
     * depends on this having been set first.
     */
    private MemberData refreshedMemberData;     //친구정보 조회를 통해서 갱신될 멤버 데이터
    private DisplayImageOptions options;
    private FrameLayout mainLayout;
    private ImageView myFeelingBgImg;
    private ImageView myFeelUpdateImg;
    private ImageButton moreButton;
    private TextView feelTxt;
    private TextView nicknameTxt;
    private TextView emailTxt;
    private TextView bottomInfoTxt;
    private RelativeLayout emoticonMsgLayout;
    private ImageView emoticonImg;
    private CircleImageView circleImg;
    private ImageView abovePhotoImg;
    private ProgressBar progressBar;
    private FrameLayout progressLayout;
    private CircleOrRandomColorView profileImg;
    private FrameLayout talkBtnLayout;
    private BadgeView badgeView;
    private TextView blockBtnTxt;
    private TextView addFriendBtnTxt;
    private LinearLayout quickMenuLayout;
    private FrameLayout quickMenuLayoutForHeyman;
    private ImageButton heymanMenu1;
    private ImageButton heymanMenu2;
    private ImageButton heymanMenu3;
    private ImageButton heymanMenu4;
    private ImageButton heymanMenu5;
    private AlbumTmpltTabView albumTmpltTabView;
    private LinearLayout followingInfoLayout;
    private FollowCountView followCountView;
    private View tempProfileLayout;
    private QuickMenuViewHelper quickMenuHelper;
    private FriendDialogHelper friendDialogHelper;
    private RoomData roomData;
    private ProfileEventReceiver eventReceiver;
    /**
     * Pixel size chosen by updateEmoticonSize. loadEmoticonImage also uses it to request a photo
     * of matching size, so the size must be computed before loading.
     */
    private int emoticonSize;
    private HeyUpService heyUpService;
    /**
     * True when the constructing context is HeyUpService. Every branch between closing through the
     * service and going through an Activity or ProfileActivity cast depends on this flag.
     */
    private boolean isFloating = false;
    private boolean isAttached = false;
    private AlbumHome albumHome;
    /**
     * Holds the same list object as albumHome's template list, as assigned in updateAlbumTmplts.
     * Confirm events are checked against it to decide whether they belong to a template shown
     * here.
     */
    private ArrayList<AlbumTmplt> albumTmplts;
    /**
     * Confirm-time rows for album templates, passed to the tab view to compute badges. initValue
     * loads every row for the owner, and updateAlbumTmplts later narrows them to the shown
     * templates' sequences.
     */
    private ArrayList<ContentsConfirmData> contentsConfirms;
    /**
     * Feeling update time of the last drawn member state, recorded in updateAll. Zero means
     * nothing has been drawn yet, so the next updateFeelingView always redraws.
     */
    private long myFeelUpdateTime;
    /**
     * Profile update time recorded in updateAll. updateNameView reloads the avatar only when the
     * member's time is newer, or when this is still zero.
     */
    private long profileUpdateTime;
    private OnProfileClickListener listener;

    /**
     * Set by stopAnimationDrawable and cleared by startAnimationDrawable. Image-load and animation
     * callbacks that finish later check it, so a stopped emoticon does not start playing again
     * when a pending load completes.
     */
    private boolean isEmoticonStopped = false;
    private int gradientWidth;
    private float gradientRadius;

    /**
     * The order of steps matters. memberData and roomData must be loaded before initView, because
     * initView draws through updateAll. initValue must run before initView, because drawing reads
     * options, the gradient sizes and albumHome. initListener must come last, because it binds to
     * views found by initView.
     */
    public ProfileView(Context context, long memberId) {
        super(context);
        this.context = context;
        this.memberId = memberId;

        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // May return null when this member is not cached for the local user's id. Every drawing
        // path checks for null, and handleMemberMissing uses that null to decide whether to close.
        memberData = DBMgr.getInstance().getMemberData(this.memberId, mProfile.getMemberId());
        roomData = DBMgr.getInstance().getOTORoomDataWithMemberId(memberId, mProfile.getMemberId());
        if (this.context instanceof HeyUpService) {
            heyUpService = (HeyUpService) this.context;
            isFloating = true;
        }

        initValue();
        initView();
        initListener();

        // Offline with a cached member, the screen keeps showing cached data. Offline with no
        // cached member, handleMemberMissing shows the message and closes the view.
        if (Utils.isEnableNetwork(context)) {
            requestFriendInfo();
        } else {
            handleMemberMissing(getResources().getString(R.string.network_alert_msg));

        }
    }

    /**
     * A type of 1 shows the circular photo view; any other type shows the emoticon view. The other
     * view is always hidden, so even a lookup through this method switches which one is visible.
     */
    private ImageView selectEmoticonView(int imageType) {
        if (imageType == 1) {
            emoticonImg.setVisibility(View.GONE);
            circleImg.setVisibility(View.VISIBLE);
            return circleImg;

        } else {
            emoticonImg.setVisibility(View.VISIBLE);
            circleImg.setVisibility(View.GONE);
            return emoticonImg;
        }
    }

    /**
     * A tag that is not a String throws a ClassCastException, which is caught and turned into an
     * empty key. A null tag comes back as null, and the caller turns it into a string with
     * Utils.getString.
     */
    private String getViewTag(ImageView imageView) {
        try {
            return (String) imageView.getTag();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Photo frames use their URL as the key. Other frames use the server emoticon id and frame
     * name, so id 105 with frame "a01" gives "105_a01". The key is stored as the view's tag to
     * detect repeated loads of the same image.
     */
    private String getFrameKey(BaseFrameData baseFrameData) {
        return baseFrameData.getImageType() == 1 ? baseFrameData.getImageUrl() : baseFrameData.getServerEmoticonId() + "_" + baseFrameData.getFrameName();
    }

    /**
     * Keeps only AlbumTmplt entries, in their original order; other BaseData types are skipped.
     */
    private ArrayList<AlbumTmplt> filterAlbumTmplts(ArrayList<BaseData> listAll) {
        ArrayList<AlbumTmplt> list = new ArrayList<>();
        for (BaseData data : listAll) {
            if (data instanceof AlbumTmplt == false) {
                continue;
            }

            list.add((AlbumTmplt)data);
        }

        return list;
    }

    /**
     * Called when the view is detached. Only bitmap backgrounds are recycled, while gradient
     * drawables are left alone. The drawable is cleared right after recycling so the view never
     * tries to draw a recycled bitmap. Any exception is printed and swallowed.
     */
    public void recycleBgImg() {
        try {
            if (myFeelingBgImg.getDrawable() instanceof BitmapDrawable == false) {
                return;
            }

            BitmapDrawable bitmapDrawable = (BitmapDrawable) myFeelingBgImg.getDrawable();
            Bitmap bitmap = bitmapDrawable.getBitmap();
            if (bitmap != null && bitmap.isRecycled() == false) {
                bitmap.recycle();
            }

            myFeelingBgImg.setImageDrawable(null);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The envelope carries the local user's auth, email and id, and the params carry the target
     * member. The reply is handled in the SpamAddRequestData branch of onResponse, which stores
     * the returned member and redraws.
     */
    private void requestSpamAdd(long memberId) {
        Logger.d(logTag, "requestSpamAdd() memberId: " + memberId);
        SpamAddRequestData requestData = new SpamAddRequestData();
        requestData.setMethod("addSpamUser");
        requestData.setAuth(mProfile.getAuth());
        requestData.setEmail(mProfile.getEmail());
        requestData.setMemberId(String.valueOf(mProfile.getMemberId()));

        SpamAddRequestData.Params params = new SpamAddRequestData.Params();
        params.setMemberId(String.valueOf(memberId));
        requestData.setParams(params);
        requestData(requestData);
    }

    /**
     * The request object is sent with no fields set, so the query travels in the URL registered
     * just before under this request class's canonical name. That registration has to happen
     * before requestData is called.
     */
    private void requestAlbumHomeInfo(long memberId, long lastFollowerConfirmTime) {
        Logger.d(logTag, "requestAlbumHomeInfo()");

        HeyUpApplication app;
        if (isFloating) {
            app = (HeyUpApplication) heyUpService.getApplication();
        } else {
            app = (HeyUpApplication) ((Activity) context).getApplication();
        }

        // A time of zero or less is sent as the literal "0"; any positive time is formatted
        // through DateUtils.
        String lastFollowerConfirmTimeString = lastFollowerConfirmTime > 0 ? DateUtils.getDateTimeStrKorea(context, lastFollowerConfirmTime) : "0";
        NetworkConstants.ServerConfig config = new NetworkConstants.ServerConfig();
        String url = config.ALBUM_HOME_INFO_URL + "?memberseq=" + memberId + "&myMemberseq=" + mProfile.getMemberId() + "&lastFollowerConfirmTime=" + lastFollowerConfirmTimeString;
        HeyUpApplication.updateServerInfo(AlbumHomeInfoRequestData.class.getCanonicalName(), 0, url);

        AlbumHomeInfoRequestData requestData = new AlbumHomeInfoRequestData();
        requestData(requestData, false);
    }

    /**
     * In floating mode the service shows its own floating dialog. Otherwise one FriendDialogHelper
     * is created lazily and reused, with its target member updated on later calls. In both cases
     * the outcome returns through onResult.
     */
    private void requestFriend(final long memberId, final String randomColor) {
        Logger.d(logTag, "requestFriend() memberId: " + memberId);
        if (isFloating) {
            heyUpService.addAlertDialogFloatingViewForRequestFriend(memberId, this);

        } else {
            if (friendDialogHelper == null) {
                friendDialogHelper = new FriendDialogHelper((BaseActivity)context, memberId, this);
            } else {
                friendDialogHelper.setMemberInfo(memberId);
            }

            friendDialogHelper.showDialog();
        }
    }

    /**
     * Launches through SplashActivity and names EmoticonRoomActivity as the class to open next.
     * FLAG_ACTIVITY_NEW_TASK is needed because the context may be a Service, and a room id of -1
     * is passed when no room exists yet.
     */
    private <T> void startEmoticonRoom(long roomId, ArrayList<T> resultList) {
        Intent intent = new Intent(context, SplashActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("launch_activity_class", EmoticonRoomActivity.class);
        intent.putExtra("index", 1);
        intent.putExtra("room_id", roomId);
        intent.putExtra("room_member_data_list", resultList);
        context.startActivity(intent);
    }

    /**
     * The nickname extra is added only when member data is cached; the target id is always the
     * shown member.
     */
    private void openMemberList(CommonMemberListActivity.Type type) {
        Intent intent = new Intent(context, CommonMemberListActivity.class);
        intent.putExtra("target_id", memberId);

        if (memberData != null) {
            intent.putExtra("nickname", memberData.getDisplayNickname());
        }

        intent.putExtra("select_type", type);
        context.startActivity(intent);
    }

    /**
     * Chooses between adding and updating based on the albumHome field. onResponse calls this
     * before assigning the field, so the field still holds the previous value when the choice is
     * made.
     */
    private void saveAlbumHome(AlbumHome albumHome) {
        if (this.albumHome == null) {
            DBMgr.getInstance().addAlbumHome(albumHome);
        } else {
            DBMgr.getInstance().updateAlbumHome(albumHome, memberId);
        }
    }

    /**
     * Copies the background, emoticon and status text from the server's feeling data into mProfile
     * and persists it. Nothing is written when the member carries no feeling data.
     */
    private void saveMyFeeling(Member member) {
        MyFeelingData myFeelData = member.getMyFeelData();

        if (myFeelData == null) {
            return;
        }

        MyFeelingData.BgInfo bgInfo = myFeelData.getBgInfo();
        mProfile.setStateBgType(bgInfo.getBgType());
        mProfile.setBgUrl(bgInfo.getBgUrl());
        mProfile.setBgStartColor(bgInfo.getBgStartColor());
        mProfile.setBgEndColor(bgInfo.getBgEndColor());

        MyFeelingData.EmoticonInfo emoticonInfo = myFeelData.getEmoticonInfo();
        mProfile.setImageType(emoticonInfo.getImageType());
        mProfile.setImageIdx(emoticonInfo.getImageIdx());
        mProfile.setImageUrl(emoticonInfo.getImageUrl());

        mProfile.setStateFeel(myFeelData.getStateFeel());

        DBMgr.getInstance().updateProfile(mProfile);
    }

    /**
     * Image backgrounds load with the options from initValue, which use disk caching only and
     * power-of-two downsampling. The listener only logs the loaded size.
     */
    private void applyBackground(MyFeelingData.BgInfo bgInfo) {
        int bgType = bgInfo.getBgType();
        // 2, 3: image backgrounds; otherwise a gradient from start/end colors
        if (bgType == 2 || bgType == 3) {
            ImageLoader.getInstance().displayImage(bgInfo.getBgUrl(), myFeelingBgImg, options, new ImageLoadingListenerStub() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    super.onLoadingComplete(imageUri, view, loadedImage);
                    Logger.d(logTag, "loadedImage: " + loadedImage);
                    if (loadedImage != null) {
                        Logger.d(logTag, "width: " + loadedImage.getWidth() + ", height: " + loadedImage.getHeight());
                    }
                }
            });

        } else {
            String bgStartColor = bgInfo.getBgStartColor();
            String bgEndColor = bgInfo.getBgEndColor();

            // If either gradient color is empty, the background is left as it was, such as the
            // default gradient from updateProfileBg.
            if (TextUtils.isEmpty(bgStartColor) || TextUtils.isEmpty(bgEndColor)) {
                return;
            }

            myFeelingBgImg.setImageDrawable(Utils.getGradientDrawable(context, Color.parseColor(bgStartColor), Color.parseColor(bgEndColor),
                    gradientWidth, 1, gradientRadius));
        }
    }

    /**
     * Closes the screen only when nothing is cached to show. The floating view is removed from the
     * service; otherwise the context is cast to ProfileActivity and finished. A cached member
     * keeps the screen open with possibly older data.
     */
    private void handleMemberMissing(String msg) {
        if (memberData == null) {   //로컬에 프로파일이 없는 경우
            ToastMsgUtils.showCustom(context, msg);
            if (isFloating) {
                heyUpService.removeView(ProfileView.this);
            } else {
                ProfileActivity profileActivity = (ProfileActivity)context;
                profileActivity.finish();
            }
        } else {
            Logger.d(logTag, "Do nothing.");
        }
    }

    /**
     * The following row sits 2dp below an album tab when albums exist, or 15dp below otherwise.
     */
    private void setFollowMargin(boolean isExistAlbum) {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)followingInfoLayout.getLayoutParams();
        int tempDp = isExistAlbum ? R.dimen._2dp : R.dimen._15dp;
        layoutParams.topMargin = getResources().getDimensionPixelSize(tempDp);
        followingInfoLayout.setLayoutParams(layoutParams);
    }

    private boolean saveMemberData(MemberData tempMemberData, boolean isFriendAddRequest) {
        return saveMemberDataWithFriendTime(tempMemberData, isFriendAddRequest, false);
    }

    /**
     * Local-only fields from the current memberData are merged into the new object before saving.
     * A friend-add request stamps the current time, and a reset then overwrites it with 0. If both
     * flags are true, the saved time is therefore 0. Returns whether the DB write succeeded.
     */
    private boolean saveMemberDataWithFriendTime(MemberData tempMemberData, boolean isFriendAddRequest, boolean isReset) {
        MemberData.setPreiousLocalData(memberData, tempMemberData);

        if (isFriendAddRequest) {
            tempMemberData.setFriendAddedTime(Calendar.getInstance().getTimeInMillis());
        }

        if (isReset) {
            tempMemberData.setFriendAddedTime(0);
        }

        return DBMgr.getInstance().updateOrAddMemberData(tempMemberData, mProfile.getMemberId());
    }

    /**
     * With no member, both menus are hidden. For a non-Heyman member, a QuickMenuViewHelper fills
     * quickMenuLayout, although the layout itself stays hidden. For a Heyman member, the Heyman
     * menu is shown instead. updateQuickMenu relies on the helper built here.
     */
    private void initQuickMenu() {
        if (memberData == null) {
            quickMenuLayout.setVisibility(View.GONE);
            quickMenuLayoutForHeyman.setVisibility(View.GONE);
        } else {
            if (memberData.isHeyman() == false) {
                quickMenuLayout.setVisibility(View.GONE);
                quickMenuLayoutForHeyman.setVisibility(View.GONE);
                quickMenuHelper = new QuickMenuViewHelper(context, quickMenuLayout, mProfile, memberData, R.drawable.floating_icon_add_2);
                quickMenuHelper.setOnQuickMenuClickListener(this);
                quickMenuHelper.addQuickMenu();
            } else {
                quickMenuLayout.setVisibility(View.GONE);
                quickMenuLayoutForHeyman.setVisibility(View.VISIBLE);
            }

        }
    }

    /**
     * Mirrors requestSpamAdd with the delete method. Its reply resets the friend-added time when
     * the member is saved.
     */
    private void requestSpamDelete(long memberId) {
        Logger.d(logTag, "requestSpamDelete() memberId: " + memberId);
        SpamDeleteRequestData requestData = new SpamDeleteRequestData();
        requestData.setMethod("deleteSpamUser");
        requestData.setAuth(mProfile.getAuth());
        requestData.setEmail(mProfile.getEmail());
        requestData.setMemberId(String.valueOf(mProfile.getMemberId()));

        SpamDeleteRequestData.Params params = new SpamDeleteRequestData.Params();
        params.setMemberId(String.valueOf(memberId));
        requestData.setParams(params);

        requestData(requestData);
    }

    /**
     * Opens the share gate with link type "album", the template sequence as the first link value
     * and "-1" as the second. NEW_TASK is set because the caller can be the floating service.
     */
    private void startShareGate(long memberId, long albumTmpleteSeq) {
        Intent intent = new Intent(context, ShareGateActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("member_id", memberId);
        intent.putExtra("link_type", "album");
        intent.putExtra("link_value", String.valueOf(albumTmpleteSeq));
        intent.putExtra("link_value2", String.valueOf(-1));
        context.startActivity(intent);
    }

    /**
     * A null albumHome changes nothing on the tab and lays the screen out as if there were no
     * albums. A non-empty list shows the tab, reloads the confirm rows for exactly those
     * sequences, and refreshes the badge. An empty list hides the tab.
     */
    private void updateAlbumTmplts(AlbumHome albumHome) {
        boolean isExistAlbum = false;
        if (albumHome != null) {
            albumTmplts = (ArrayList)albumHome.getAlbumTmpltList();

            if (Utils.isEmpty(albumTmplts) == false) {
                albumTmpltTabView.setVisibility(View.VISIBLE);
                albumTmpltTabView.updateAlbumTmplt(albumTmplts, isMy(), false);
                isExistAlbum = true;
                contentsConfirms = DBMgr.getInstance().getDBConnector().getContentsConfirmTimeDBConnector().getItems("albumTmplt", toSeqArray((ArrayList)albumTmplts), mProfile.getMemberId());

                updateAlbumBadge();
            } else {
                albumTmpltTabView.setVisibility(View.GONE);
            }
        }

        updateTabVisibility(isExistAlbum);
    }

    /**
     * The first call always applies the text, because isFirstFeelLoad flips the tag as a side
     * effect and only the first evaluation sees "first". Later calls skip text that is already
     * shown. Null, empty or whitespace-only text hides the label.
     */
    private void updateStatusMsg(String feel) {
        if (isFirstFeelLoad() == false && feelTxt.getText().equals(feel)) {
            Logger.d(logTag, "Already display status msg.");
            return;
        }

        if (TextUtils.isEmpty(feel) || TextUtils.isEmpty(feel.trim())) {
            feelTxt.setVisibility(View.GONE);
        } else {
            feelTxt.setText(feel);
            feelTxt.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The profile block moves up to 53dp when the album tab takes space, or sits at 70dp without
     * it.
     */
    private void setProfileTopMargin(boolean isExistAlbum) {
        FrameLayout profileLayout = (FrameLayout) findViewById(R.id.profile_layout);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)profileLayout.getLayoutParams();
        int marginDimen = isExistAlbum ? R.dimen._53dp : R.dimen._70dp;
        layoutParams.topMargin = getResources().getDimensionPixelSize(marginDimen);
        profileLayout.setLayoutParams(layoutParams);
    }

    /**
     * Compares the key of the requested frame with the tag stored on the matching view, so the
     * same photo URL or emoticon frame is not loaded twice.
     */
    private boolean isCurrentEmoticon(BaseFrameData baseFrameData) {
        String currentFrameKey = getFrameKey(baseFrameData);
        ImageView imageView = selectEmoticonView(baseFrameData.getImageType());
        String beforeFrameKey = Utils.getString(getViewTag(imageView));
        return beforeFrameKey.equals(currentFrameKey);
    }

    /**
     * Returns null for a null or empty list. Otherwise it returns the sequences in list order, for
     * example [7, 3] for templates with sequences 7 and 3.
     */
    private long[] toSeqArray(ArrayList<AlbumTmplt> albumTmplts) {
        if (Utils.isEmpty(albumTmplts)) {
            return null;
        }

        int length = albumTmplts.size();
        long[] result = new long[length];


        int i = 0;
        for (AlbumTmplt tmplt : albumTmplts) {
            result[i++] = tmplt.getAlbumTmpleteSeq();
        }

        return result;
    }

    /**
     * If a stop was requested while the animation was being prepared, the animation is stopped as
     * soon as it starts, so a late start cannot override stopAnimationDrawable.
     */
    private void startApngEmoticon(BaseFrameData baseFrameData) {
        Logger.d(logTag, "startApngEmoticonImage()");
        EmoticonFactory.getInstance().startApngEmoticonAnimationDrawable(emoticonImg, baseFrameData, new MyApngListener(emoticonImg) {
            @Override
            public void onAnimationStart(ApngDrawable apngDrawable) {
                super.onAnimationStart(apngDrawable);
                Logger.d(logTag, "onAnimationStart() mIsStopEmoticonDrawable: " + isEmoticonStopped + ", apngDrawable: " + apngDrawable);
                if (isEmoticonStopped) {
                    EmoticonFactory.getInstance().stopAnimationDrawable(emoticonImg);
                }
            }
        });
    }

    /**
     * When albums exist, the email line is hidden and both margins shrink to make room for the
     * tab.
     */
    private void updateTabVisibility(boolean isExistAlbum) {
        emailTxt.setVisibility(isExistAlbum ? View.GONE : View.VISIBLE);
        setProfileTopMargin(isExistAlbum);
        setFollowMargin(isExistAlbum);
    }

    /**
     * The finally block runs on every path, so the tag becomes "secondAndMore" after any call.
     * True is returned only for the first call after initView sets "first". A non-String tag is
     * caught and treated as false.
     */
    private boolean isFirstFeelLoad() {
        try {
            String tag = (String) feelTxt.getTag();
            if (Utils.getString(tag).equals("first")) {
                return true;
            } else {
                return false;
            }
        }  catch (Exception e) {
            e.printStackTrace();
        } finally {
            feelTxt.setTag("secondAndMore");
        }

        return false;
    }

    /**
     * The tag is written before loading starts, so a repeated call for the same frame returns
     * early even while the first load is still running. The size must be set before loading,
     * because the photo path uses emoticonSize.
     */
    private void updateEmoticon(final BaseFrameData baseFrameData) {
        Logger.d(logTag, "updateEmoticon()");

        if (isCurrentEmoticon(baseFrameData)) {
            return;
        }

        ImageView imageView = selectEmoticonView(baseFrameData.getImageType());
        String frameKey = getFrameKey(baseFrameData);
        imageView.setTag(frameKey);

        updateEmoticonSize(baseFrameData);

        loadEmoticonImage(baseFrameData);
    }

    /**
     * True only when member data exists and has a positive member id. Click handlers that would
     * dereference memberData check this first.
     */
    private boolean hasMemberData() {
        return (memberData == null || memberData.getMemberId() <= 0) == false;
    }

    /**
     * A successful reply goes to the FriendInfoRequestData branch of onResponse. Every error
     * callback routes this request type to handleMemberMissing instead of the base class handling.
     */
    private void requestFriendInfo() {
        Logger.d(logTag, "requestFriendInfoData()");

        FriendInfoRequestData requestData = new FriendInfoRequestData();
        requestData.setMethod("friendInfo");
        requestData.setAuth(mProfile.getAuth());
        requestData.setEmail(mProfile.getEmail());
        requestData.setMemberId(String.valueOf(mProfile.getMemberId()));
        FriendInfoRequestData.Params params = new FriendInfoRequestData.Params();
        params.setMemberId(String.valueOf(memberId));
        requestData.setParams(params);

        requestData(requestData, false);
    }

    /**
     * The overlay above the photo is hidden first and shown again only once a non-recycled photo
     * bitmap arrives. Emoticons follow one of two loaders depending on an AppDataManager flag.
     * Both loaders start animating only if isEmoticonStopped is still false when loading
     * completes.
     */
    private void loadEmoticonImage(final BaseFrameData baseFrameData) {
        abovePhotoImg.setVisibility(View.GONE);

        // 사진표정을 설정한 경우
        if (baseFrameData.getImageType() == 1) {

            // 사진을 로딩한다.
            String imgPath = HeyUpUtil.getAlbumImgPath(baseFrameData.getImageUrl(), emoticonSize);
            EmoticonFactory.getInstance().loadImage(circleImg, imgPath, new MyImageLoadingListener(progressBar) {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    super.onLoadingComplete(imageUri, view, loadedImage);
                    if (loadedImage != null && loadedImage.isRecycled() == false) {
                        abovePhotoImg.setVisibility(View.VISIBLE);
                    }
                }
            });

        } else {
            // This loader displays a static image first, then starts the APNG animation from the
            // same frame data.
            if (AppDataManager.getInstance().isIsUseApngImageLoader()) {
                EmoticonFactory.getInstance().displayEmoticonImg(emoticonImg, baseFrameData, false, new MyImageLoadingListener(progressBar){
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        super.onLoadingComplete(imageUri, view, loadedImage);
                        if (loadedImage != null && isEmoticonStopped == false) {
                            startApngEmoticon(baseFrameData);
                        }
                    }
                });

            } else {

                // This loader shows the first APNG frame and then starts the drawable already
                // placed on emoticonImg.
                EmoticonFactory.getInstance().displayApngFirstFrame(emoticonImg, baseFrameData, new MyApngListener(emoticonImg, progressBar){
                    @Override
                    public void onLoadFinish(boolean success) {
                        super.onLoadFinish(success);
                        Logger.d(logTag, "onLoadFinish() mIsStopEmoticonDrawable2: " + isEmoticonStopped);
                        if (isEmoticonStopped == false) {
                            EmoticonFactory.getInstance().startAnimationDrawable(emoticonImg);
                        }
                    }
                });
            }
        }
    }

    /**
     * Used in floating mode, where there is no activity listener; the share gate opens in its own
     * task with link type "edit_my_feeling".
     */
    private void openMyFeelingEdit() {
        Intent intent = new Intent(context, ShareGateActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("link_type", "edit_my_feeling");
        context.startActivity(intent);
    }

    /**
     * Photos get the TypePhoto size type, and other frames take their type from the frame name.
     * Only types C and S use the cs dimension; every other type, including photos, uses the ab
     * dimension. The chosen size is applied to the visible view and kept in emoticonSize.
     */
    private void updateEmoticonSize(BaseFrameData baseFrameData) {
        Constants.Emoticon.EmoticonSizeType sizeType;

        if (baseFrameData.getImageType() == 1) {
            sizeType = Constants.Emoticon.EmoticonSizeType.TypePhoto;
        } else {
            sizeType = EmoticonFactory.getInstance().getEmoticonSizeType(baseFrameData.getFrameName());
        }

        ImageView imageView = selectEmoticonView(baseFrameData.getImageType());
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)imageView.getLayoutParams();
        if (Constants.Emoticon.EmoticonSizeType.TypeC == sizeType || Constants.Emoticon.EmoticonSizeType.TypeS == sizeType) {
            emoticonSize = getResources().getDimensionPixelSize(R.dimen.profile_emoticon_cs_size);
        } else {
            emoticonSize = getResources().getDimensionPixelSize(R.dimen.profile_emoticon_ab_size);
        }

        layoutParams.width = emoticonSize;
        layoutParams.height = emoticonSize;
        imageView.setLayoutParams(layoutParams);
    }

    /**
     * Casts the context to Activity. The result arrives at that activity with QUICK_MENU_CHANGE,
     * not at this view.
     */
    private void openQuickMenuAdd() {
        Intent intent = new Intent(context, QuickMenuAddActivity.class);
        ((Activity)context).startActivityForResult(intent, Constants.RequestCode.QUICK_MENU_CHANGE);
    }

    /**
     * The local user's own albums use the like-based badge threshold with a base time of 0. Other
     * members' albums use the article threshold measured from their album creation time, and get
     * no badge update at all when memberData is null.
     */
    private void updateAlbumBadge() {
        if (isMy()) {
            albumTmpltTabView.setBadgeStd(getResources().getInteger(R.integer.badgeStd_like));
            albumTmpltTabView.updateBadge(contentsConfirms, 0);
        } else {
            albumTmpltTabView.setBadgeStd(getResources().getInteger(R.integer.badgeStd_article));
            if (memberData != null) {
                albumTmpltTabView.updateBadge(contentsConfirms, memberData.getAlbumCreateTime());
            }
        }
    }

    /**
     * Default gradient chosen from mProfile's gender: "M" in any case picks the first pair of
     * colors, and anything else, including null, picks the second. initView applies it before
     * updateAll, and applyBackground may replace it.
     */
    private void updateProfileBg() {
        if (Utils.getString(mProfile.getGender()).equalsIgnoreCase("M")) {
            myFeelingBgImg.setImageDrawable(Utils.getGradientDrawable(context, Color.parseColor("#dee5f4"), Color.parseColor("#c7d3ee"), gradientWidth, 1, gradientRadius));
        } else {
            myFeelingBgImg.setImageDrawable(Utils.getGradientDrawable(context, Color.parseColor("#d7e7ee"), Color.parseColor("#bedbe6"), gradientWidth, 1, gradientRadius));
        }
    }


    /**
     * The outer layout gets a click handler only in floating mode, where tapping it removes the
     * view. The long-click is bound only to emoticonImg, not to the circle photo view.
     */
    private void initListener() {
        if (isFloating) {
            mainLayout.setOnClickListener(this);
        }

        myFeelUpdateImg.setOnClickListener(this);
        moreButton.setOnClickListener(this);
        emoticonImg.setOnClickListener(this);
        circleImg.setOnClickListener(this);
        talkBtnLayout.setOnClickListener(this);
        profileImg.setOnClickListener(this);
        blockBtnTxt.setOnClickListener(this);
        addFriendBtnTxt.setOnClickListener(this);
        followingInfoLayout.setOnClickListener(this);

        heymanMenu1.setOnClickListener(this);
        heymanMenu2.setOnClickListener(this);
        heymanMenu3.setOnClickListener(this);
        heymanMenu4.setOnClickListener(this);
        heymanMenu5.setOnClickListener(this);

        emoticonImg.setOnLongClickListener(this);

        albumTmpltTabView.setListener(new AlbumTmpltTabView.OnClickAlbumTmltTabListener() {
            @Override
            public void onClickAddAlbumTmplt() {

            }

            @Override
            public void onClickAlbumTmplt(AlbumTmplt albumTmplt) {
                Logger.d(logTag, "onClickAlbumTmplt() albumTmpltSeq: " + albumTmplt.getAlbumTmpleteSeq());

                // In floating mode the share gate opens in a new task and every floating view is
                // removed. In activity mode, ProfileActivity opens the album home and the listener
                // is asked to close this screen.
                if (isFloating) {
                    sendEventReport("사진앨범", "퀵대화_프로필_앨범");
                    startShareGate(memberId, albumTmplt.getAlbumTmpleteSeq());
                    heyUpService.removeAllView();

                } else {
                    ProfileActivity profileActivity = (ProfileActivity)context;
                    profileActivity.startAlbumHomeActivity(memberId, albumTmplt.getAlbumTmpleteSeq());
                    if (listener != null) {
                        listener.onFinish();
                    }
                }
            }
        });
    }

    /**
     * Gradient sizes, image options, the cached album home and the album confirm rows must all be
     * ready before initView first draws.
     */
    private void initValue() {
        gradientWidth = getResources().getDimensionPixelSize(R.dimen._160dp);
        gradientRadius = getResources().getDimensionPixelSize(R.dimen._20dp);


        options = new DisplayImageOptions.Builder()
                .cacheInMemory(false)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .build();

        albumHome = DBMgr.getInstance().getAlbumHome(memberId);

        // Loads every "albumTmplt" confirm row for the local user; updateAlbumTmplts later narrows
        // the list to the templates actually shown.
        contentsConfirms = DBMgr.getInstance().getDBConnector().getContentsConfirmTimeDBConnector().getItems("albumTmplt", mProfile.getMemberId());

        getResources().getDimensionPixelSize(R.dimen.profile_emoticon_ab_size);
        getResources().getDimensionPixelSize(R.dimen.profile_emoticon_cs_size);


    }

    /**
     * Inflates the profile layout into this frame and looks up every child view.
     */
    private void initView() {
        layoutInflater.inflate(R.layout.activity_profile, this);

        mainLayout = (FrameLayout) findViewById(R.id.main_layout);
        myFeelingBgImg = (ImageView) findViewById(R.id.my_feeling_bg_img);
        myFeelUpdateImg = (ImageView) findViewById(R.id.my_feel_update_img);
        moreButton = (ImageButton) findViewById(R.id.profile_more_img_btn);
        feelTxt = (TextView) findViewById(R.id.feel_txt);
        // The "first" tag lets updateStatusMsg apply the first status text even if it matches the
        // label's current text.
        feelTxt.setTag("first");
        nicknameTxt = (TextView) findViewById(R.id.nickname_txt);
        emailTxt = (TextView) findViewById(R.id.email_txt);
        bottomInfoTxt = (TextView) findViewById(R.id.bottom_info_txt);
        emoticonMsgLayout = (RelativeLayout) findViewById(R.id.emoticon_msg_layout);
        FrameLayout emoticonLayout = (FrameLayout) findViewById(R.id.emoticon_layout);
        emoticonImg = (ImageView) findViewById(R.id.emoticon_img);
        circleImg = (CircleImageView) findViewById(R.id.circle_img_v2);
        abovePhotoImg = (ImageView) findViewById(R.id.above_photo_img);
        progressBar = (ProgressBar) findViewById(R.id.progress);
        profileImg = (CircleOrRandomColorView) findViewById(R.id.profile_img);
        talkBtnLayout = (FrameLayout) findViewById(R.id.talk_btn_layout);
        badgeView = (BadgeView) findViewById(R.id.badge_view);
        blockBtnTxt = (TextView) findViewById(R.id.block_btn_txt);
        addFriendBtnTxt = (TextView) findViewById(R.id.add_friend_btn_txt);
        progressLayout = (FrameLayout) findViewById(R.id.progress_layout);
        quickMenuLayout = (LinearLayout) findViewById(R.id.quick_menu_layout);
        quickMenuLayoutForHeyman = (FrameLayout) findViewById(R.id.quick_menu_layout_for_heyman);
        heymanMenu1 = (ImageButton) findViewById(R.id.heyman_quick_menu_1);
        heymanMenu2 = (ImageButton) findViewById(R.id.heyman_quick_menu_2);
        heymanMenu3 = (ImageButton) findViewById(R.id.heyman_quick_menu_3);
        heymanMenu4 = (ImageButton) findViewById(R.id.heyman_quick_menu_4);
        heymanMenu5 = (ImageButton) findViewById(R.id.heyman_quick_menu_5);

        albumTmpltTabView = (AlbumTmpltTabView) findViewById(R.id.album_tmplt_tab_view);
        albumTmpltTabView.setVisibility(View.GONE);

        followingInfoLayout = (LinearLayout) findViewById(R.id.following_info_layout);
        followCountView = (FollowCountView) findViewById(R.id.following_count_view);
        tempProfileLayout = (View)findViewById(R.id.temp_profile_layout);


        //나의 프로필이면 수정버튼 보이게
        myFeelUpdateImg.setVisibility(isMy() ? View.VISIBLE : View.GONE);
        // The talk button, badge and action buttons start hidden; updateAll, through
        // updateButtons, decides which of them appear for the current member state.
        talkBtnLayout.setVisibility(View.GONE);
        badgeView.setVisibility(View.GONE);

        blockBtnTxt.setVisibility(View.GONE);
        addFriendBtnTxt.setVisibility(View.GONE);
        bottomInfoTxt.setVisibility(View.GONE);

        // The default gradient is set before updateAll, so it stays visible when the member's own
        // background has no colors.
        updateProfileBg();
        updateAll();
        updateAlbumTmplts(albumHome);

        updateBadgeCount();

        initQuickMenu();

        //플로팅 뷰일때
        if (isFloating) {
            mainLayout.setBackgroundColor(Utils.getColor(context, R.color.dialog_bg_color));
            mainLayout.setPadding(0,  HeyUpUtil.getInstance().getStatusBarHeight(), 0, 0);
            moreButton.setVisibility(View.GONE);
        }
    }

    /**
     * For the local user, a BgInfo is built from mProfile's fields, and the emoticon and status
     * are drawn unless hidden. For other members, the drawing is skipped when their feeling time
     * is not newer than the last drawn one. For example, a member time of 1000 against a recorded
     * 1000 is skipped, while 1500 redraws.
     */
    private void updateFeelingView() {
        if (isMy()) {
            MyFeelingData.BgInfo bgInfo = new MyFeelingData.BgInfo();
            bgInfo.setBgType(mProfile.getStateBgType());
            bgInfo.setBgStartColor(mProfile.getBgStartColor());
            bgInfo.setBgEndColor(mProfile.getBgEndColor());
            bgInfo.setBgUrl(mProfile.getBgWallpaperUrl());
            applyBackground(bgInfo);

            if (mProfile.isHideEmoticon()) {
                emoticonMsgLayout.setVisibility(View.GONE);
            } else {
                emoticonMsgLayout.setVisibility(View.VISIBLE);
                updateEmoticon(mProfile);
                updateStatusMsg(mProfile.getStateFeel());
            }
        } else {
            if (memberData == null) {
                return;
            }

            if (myFeelUpdateTime != 0 && memberData.getMyFeelUpdateTime() <= myFeelUpdateTime) {
                Logger.d(logTag, "MyFeel info not changed.");
                return;
            }

            applyBackground(memberData.getBgInfo());
            if (memberData.isHideEmoticon()) {
                emoticonMsgLayout.setVisibility(View.GONE);
            } else {
                emoticonMsgLayout.setVisibility(View.VISIBLE);
                updateEmoticon(memberData.getBaseFrameData());
                updateStatusMsg(memberData.getMyFeelMsg());
            }
        }
    }

    /**
     * For other members the avatar reloads on first draw, on a newer profile time, or when no
     * profile path is set. The nickname and email line are always rewritten. Heyman members show
     * their extra info, non-friends a not-registered message, and friends their email.
     */
    private void updateNameView() {
        if (isMy()) {

            profileImg.updateProfile(mProfile.getProfilePath(), mProfile.getNickname(), mProfile.getRandomColor());
            nicknameTxt.setText(Utils.getString(mProfile.getNickname()));
            emailTxt.setText(Utils.getString(mProfile.getEmail()));

        } else {
            if (memberData == null) {
                return;
            }

            if (profileUpdateTime == 0 || memberData.getProfileUpdateTime() > profileUpdateTime
                    || TextUtils.isEmpty(memberData.getProfilePath())) {    //업데이트가 되거나 프로필이 보이지 않는 상태면 갱신하자.
                profileImg.updateProfile(memberData.getProfilePath(), memberData.getDisplayNickname(), memberData.getRandomColor());
            }

            nicknameTxt.setText(Utils.getString(memberData.getDisplayNickname()));
            if (memberData.isHeyman()) {
                emailTxt.setText(Utils.getString(memberData.getEtcInfo()));
            } else if (memberData.isFriend() == false) {
                emailTxt.setText(R.string.header_info_not_registered_friend_txt);
            } else {
                emailTxt.setText(Utils.getString(memberData.getEmail()));
            }
        }
    }

    /**
     * The spacer uses its shorter height when the member is not a friend or is blocked, which are
     * the cases where updateButtons hides the talk button. Null member data keeps the default
     * height.
     */
    private void updateTempLayoutHeight() {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)tempProfileLayout.getLayoutParams();
        int dimenId = R.dimen.temp_profile_layout_height;

        if (memberData != null && (memberData.isFriend() == false || memberData.isSpam())) {
            dimenId = R.dimen.temp_profile_layout_height_not_talk_btn;
        }

        layoutParams.height = getResources().getDimensionPixelSize(dimenId);
        tempProfileLayout.setLayoutParams(layoutParams);

    }

    /**
     * Starts by hiding every action control, so each call decides visibility from scratch. A
     * blocked member shows an unblock button. A Heyman member shows the Heyman menu, with a first
     * icon chosen by market type. Any other non-friend shows block and add-friend buttons.
     */
    private void updateButtons() {
        quickMenuLayout.setVisibility(View.GONE);
        quickMenuLayoutForHeyman.setVisibility(View.GONE);
        blockBtnTxt.setVisibility(View.GONE);
        addFriendBtnTxt.setVisibility(View.GONE);
        if (isMy() == false && memberData != null) {

            if (memberData.isSpam()) {
                quickMenuLayout.setVisibility(View.GONE);
                blockBtnTxt.setVisibility(View.VISIBLE);
                addFriendBtnTxt.setVisibility(View.GONE);
                blockBtnTxt.setText(R.string.unblock_txt);
            } else if (memberData.isHeyman()) {
                quickMenuLayout.setVisibility(View.GONE);
                quickMenuLayoutForHeyman.setVisibility(View.VISIBLE);

                if (AppDataManager.getInstance().getMarketType().equals("samsung")) {
                    heymanMenu1.setImageResource(R.drawable.etc_quick_link_1_3);
                } else if(AppDataManager.getInstance().getMarketType().equals("oneStore")){
                    heymanMenu1.setImageResource(R.drawable.etc_quick_link_1_2);
                } else {
                    heymanMenu1.setImageResource(R.drawable.etc_quick_link_1);
                }
            } else if (memberData.isFriend() == false) {
                quickMenuLayout.setVisibility(View.GONE);
                quickMenuLayoutForHeyman.setVisibility(View.GONE);
                blockBtnTxt.setVisibility(View.VISIBLE);
                addFriendBtnTxt.setVisibility(View.VISIBLE);
                blockBtnTxt.setText(R.string.block_txt);
            }
        }

        // For other members who are missing, not friends or blocked, the talk and more buttons are
        // hidden and the explanation text is shown. The own profile and friends get the talk
        // button, and get the more button only outside floating mode.
        if ((isMy() == false && (memberData == null || memberData.isFriend() == false || memberData.isSpam())) ) {
            moreButton.setVisibility(View.GONE);
            bottomInfoTxt.setVisibility(View.VISIBLE);
            talkBtnLayout.setVisibility(View.GONE);

            if (memberData != null) {
                bottomInfoTxt.setText(memberData.isSpam() ? R.string.header_info_spam_friend_txt : R.string.header_info_not_registered_friend_txt);
            }
        } else {
            if (isFloating == false) {
                moreButton.setVisibility(View.VISIBLE);
            }

            bottomInfoTxt.setVisibility(View.GONE);
            talkBtnLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Uses the room's stored badge count, or 0 when no one-to-one room exists.
     */
    private void updateBadgeCount() {
        int badgeCount = roomData != null ? roomData.getBadgeCount() : 0;
        badgeView.setBadgeCount(badgeCount);
    }

    /**
     *
     * DB의 전체 데이터들이 한꺼번에 DB관련 event가 발생하면 해당 메소드로 한꺼번에 받을 수 있다.
     */
    @Override
    protected void onChangedProcess(BaseDBConnector.NotifyType notifyType, ArrayList<BaseData> listAll) {
        // Only the first element is examined: the loop returns if it is not an AlbumTmplt and
        // breaks after it otherwise. An Update batch whose first template belongs to this member
        // replaces albumHome's whole list with the filtered batch.
        Logger.d(logTag, "onChangedProcess()2 type: " + notifyType);
        for (BaseData baseData : listAll) {
            if (baseData instanceof AlbumTmplt == false) {
                return;
            }

            AlbumTmplt myTempAlbumTmplt = (AlbumTmplt) baseData;
            if (myTempAlbumTmplt.getMemberSeq() == memberId && notifyType == BaseDBConnector.NotifyType.Update) {
                ArrayList<AlbumTmplt> albumTmplts = filterAlbumTmplts(listAll);
                if (albumHome != null) {
                    albumHome.setAlbumTmpltList(albumTmplts);
                    updateAlbumTmplts(albumHome);
                }
            }

            break;
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {  //하드웨어 백키 처리
        Logger.d(logTag, "dispatchKeyEvent " + event.getKeyCode());

        if (event.getAction() == KeyEvent.ACTION_UP && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (heyUpService != null) {
                heyUpService.removeView(ProfileView.this);
            }

            return true;
        }

        return super.dispatchKeyEvent(event);
    }

    public MemberData getMemberData() {
        return memberData;
    }

    @Override
    protected void hideLoadingDilaog() {
        if (isFloating && progressLayout != null) {
            progressLayout.setVisibility(View.GONE);
        } else {
            super.hideLoadingDilaog();
        }
    }

    public boolean isAttach() {
        return isAttached;
    }

    /**
     * True when this view shows the local user's own profile; most drawing and click branches
     * depend on it.
     */
    public boolean isMy() {
        return memberId == mProfile.getMemberId();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        isAttached = true;
    }

    @Override
    public void onChangedProcess(BaseDBConnector.NotifyType notifyType, BaseData baseData) {
        super.onChangedProcess(notifyType, baseData);

        if (baseData instanceof MemberData) {
            MemberData tempMemberData = (MemberData) baseData;
            if (memberId != tempMemberData.getMemberId()) {
                return;
            }

            // A deleted member means the account left. The screen shows a toast and closes through
            // the service or the listener, without touching memberData.
            if (notifyType == BaseDBConnector.NotifyType.Delete) {   //탈퇴된경우
                ToastMsgUtils.showCustom(context, R.string.member_leave_msg);
                if (isFloating) {
                    if (heyUpService != null) {
                        heyUpService.removeView(ProfileView.this);
                    }
                } else {
                    if (listener != null) {
                        listener.onFinish();
                    }
                }

                return;
            }

            memberData = tempMemberData;

        } else if (baseData instanceof Profile) {
            if (notifyType != BaseDBConnector.NotifyType.Update) {
                return;
            }

            // Logs the old path before mProfile is replaced by the updated row.
            Logger.d(logTag, "Profile img path: " + mProfile.getProfilePath());
            mProfile = (Profile) baseData;

        } else if (baseData instanceof ContentsConfirmData) {
            ContentsConfirmData contentsConfirm = (ContentsConfirmData)baseData;
            if (contentsConfirm.getContentsType().equals("albumTmplt") == false) {
                return;
            }

            AlbumTmplt confirmTmplt = new AlbumTmplt();
            confirmTmplt.setAlbumTmpleteSeq(contentsConfirm.getContentsServerId());

            // Confirms for templates not shown here, or any confirm before albums are loaded, are
            // dropped.
            if (albumTmplts == null || albumTmplts.indexOf(confirmTmplt) == -1) {
                Logger.d(logTag, "This confirm is this albumTmplt confirm.");
                return;
            }

            // Add appends the row. Update replaces a row only if an equal one is already present,
            // in the same position, and unknown rows are ignored.
            if (notifyType == BaseDBConnector.NotifyType.Add) {
                contentsConfirms.add(contentsConfirm);
            } else if (notifyType == BaseDBConnector.NotifyType.Update) {
                int index = contentsConfirms.indexOf(contentsConfirm);
                if (index != -1) {
                    contentsConfirms.remove(index);
                    contentsConfirms.add(index, contentsConfirm);
                }
            }

            updateAlbumBadge();
            return;

        } else if (baseData instanceof AlbumHome) {
            AlbumHome album = (AlbumHome)baseData;
            if (album.getMemberId() != memberId) {
                return;
            }

             albumHome = album;
            updateAlbumTmplts(albumHome);

            updateAlbumBadge();
            return;

        } else if (baseData instanceof AlbumTmplt) {
            AlbumTmplt tmplt = (AlbumTmplt)baseData;
            if (tmplt.getMemberSeq() != memberId || albumHome == null) {
                return;
            }

            // Deletes remove the template. Adds and updates remove any equal entry first and then
            // append, so a template never appears twice, and the list is re-sorted by its sort
            // value.
            if (notifyType == BaseDBConnector.NotifyType.Delete) {
                albumHome.getAlbumTmpltList().remove(tmplt);
            } else {
                ArrayList<AlbumTmplt> tmplts = albumHome.getAlbumTmpltList();
                tmplts.remove(tmplt);
                tmplts.add(tmplt);
                Collections.sort(tmplts, albumTmpltComparator);
            }

            updateAlbumTmplts(albumHome);
            return;

        } else {
            return;
        }

        updateAll();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.profile_img:
                if (hasMemberData() == false) {
                    return;
                }

                if (isFloating) {
                    ToastMsgUtils.showCustom(context, R.string.floating_run_disable_msg);
                    return;
                }

                // Another member's profile opens only for non-blocked friends; the local user's
                // own profile always passes.
                if (isMy() == false) {
                    if (memberData.isSpam()) {
                        ToastMsgUtils.showCustom(context, R.string.header_info_spam_friend_txt);    //친구(차단)아닌 경우
                        return;
                    } else if (memberData.isFriend() == false) {
                        ToastMsgUtils.showCustom(context, R.string.header_info_not_registered_friend_txt);    //친구(차단)아닌 경우
                        return;
                    }
                }

                if (listener != null) {
                    listener.onClickProfile(memberData);
                }

                break;

            case R.id.add_friend_btn_txt:
                Logger.d(logTag, "add_friend_btn_txt click~");
                if (hasMemberData() == false) {
                    return;
                }

                requestFriend(memberData.getMemberId(), memberData.getRandomColor());

                break;

            case R.id.block_btn_txt:
                Logger.d(logTag, "block_btn_txt click~");
                if (hasMemberData() == false) {
                    return;
                }

                // Toggles the block state: a blocked member is unblocked, otherwise blocked. The
                // reply arrives in onResponse.
                if (memberData != null && memberData.isSpam()) {
                    requestSpamDelete(memberData.getMemberId());
                } else {
                    requestSpamAdd(memberData.getMemberId());
                }

                break;

            case R.id.emoticon_img:
            case R.id.circle_img_v2:
                if (hasMemberData() == false) {
                    return;
                }

                if (isFloating) {
                    ToastMsgUtils.showCustom(context, R.string.floating_run_disable_msg);
                    return;
                }

                if (context instanceof Activity) {
                    if (listener != null) {
                        listener.onClickEmoticon(memberData);
                    }
                }

                break;

            case R.id.following_info_layout:
                Logger.d(logTag, "following_count_txt click~");

                // The following list opens for the local user's own profile or when the member has
                // made the list public; otherwise a private message is shown.
                if (isMy() || (memberData != null && memberData.isEmotionFriendListOpen())) {
                    openMemberList(CommonMemberListActivity.Type.Following);
                    sendEventReport("친구", isMy() ? "팔로잉리스트(본인)" : "팔로잉리스트(친구)");
                } else {
                    ToastMsgUtils.showCustom(context, R.string.emotion_friend_private_msg);
                }

                break;

            case R.id.talk_btn_layout:
                if (hasMemberData() == false) {
                    return;
                }

                // In floating mode a single-member list is built, using room id 0 when no room
                // exists, and the room activity is launched with -1 in that case. All floating
                // views are then removed. The event report is sent in both modes.
                if (isFloating) {
                    ArrayList<RoomMemberData> resultList = new ArrayList<>();

                    RoomMemberData roomMemberData = RoomMemberData.createRoomMemberData(memberData, mProfile.getMemberId(), roomData == null ? 0 : roomData.getId());
                    resultList.add(roomMemberData);
                    startEmoticonRoom(roomData == null ? -1 : roomData.getId(), resultList);
                    heyUpService.removeAllView();
                } else {
                    if (listener != null) {
                        listener.onClickFlashTalk(memberData);
                    }
                }

                sendEventReport("대화방", "프로필팝업_대화방");
                break;


            case R.id.my_feel_update_img:
                if (isMy() == false) {
                    return;
                }

                if (isFloating) {
                    openMyFeelingEdit();

                } else {
                    if (context instanceof Activity) {
                        if (listener != null) {
                            listener.onClickMyFeelEdit();
                        }
                    }
                }

                break;
            case R.id.main_layout:
                Logger.d(logTag, "main_layout click");
                if (isFloating) {
                    heyUpService.removeView(ProfileView.this);
                } else {
                    if (listener != null) {
                        listener.onFinish();
                    }
                }
                break;
            // The five Heyman buttons map to menu indices 0 through 4 on the listener.
            case R.id.heyman_quick_menu_1:
                Logger.d(logTag, "Google play click!");
                if(listener != null) { listener.onClickHeymanQuickMenu(0); }
                break;
            case R.id.heyman_quick_menu_2:
                Logger.d(logTag, "Instagram click!");
                if(listener != null) { listener.onClickHeymanQuickMenu(1); }
                break;
            case R.id.heyman_quick_menu_3:
                Logger.d(logTag, "Facebook click!");
                if(listener != null) { listener.onClickHeymanQuickMenu(2); }
                break;
            case R.id.heyman_quick_menu_4:
                Logger.d(logTag, "Heyup tip click!");
                if(listener != null) { listener.onClickHeymanQuickMenu(3); }
                break;
            case R.id.heyman_quick_menu_5:
                Logger.d(logTag, "Heyup web click!");
                if(listener != null) { listener.onClickHeymanQuickMenu(4); }
                break;
            case R.id.profile_more_img_btn:
                if (hasMemberData() == false) {
                    return;
                }

                if(listener != null) { listener.onClickMoreBtn(); }
                break;
        }
    }

    @Override
    public void onClickAddBtn() {
        if (context instanceof Activity) {
            openQuickMenuAdd();
        } else {
            if (heyUpService != null) {
                heyUpService.addQuickMenuAddView(new QuickMenuAddView.OnQuickMenuChangeListener() {
                    @Override
                    public void onChange() {
                        updateQuickMenu();
                    }
                });
            }
        }
    }

    /**
     * Forwards only the friend-request dialog. That requires friendDialogHelper, which
     * requestFriend creates only outside floating mode.
     */
    public void onCompleteInflateCustomDialog(View dialogView, DialogFragment dialog) {
        if ("add_request_friend_dialog".equals(dialog.getTag())) {
            friendDialogHelper.onCompleteInflateCustomDialog(dialogView, dialog);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        isAttached = false;

        recycleBgImg();
    }

    @Override
    public <T> void onErrorResponse(int requstIndex, T result) {
        BaseRequestData requestData = mRequestDatas.get(requstIndex);
        if (requestData instanceof FriendInfoRequestData) {
            String errorMsg = NetworkUtil.getErrorMsg(context, result);
            handleMemberMissing(errorMsg);
        } else {
            super.onErrorResponse(requstIndex, result);
        }
    }

    @Override
    public void onInvalidSesstion(int requestIndex, String resultMsg) {
        BaseRequestData requestData = mRequestDatas.get(requestIndex);
        if (requestData instanceof FriendInfoRequestData) {
            handleMemberMissing(resultMsg);
        } else {
            super.onInvalidSesstion(requestIndex, resultMsg);
        }
    }

    @Override
    public boolean onLongClick(View view) {
        Logger.d(logTag, "emoticon_img long click ~");
        if (isFloating == false) {
            HeyUpUtil.getInstance().showFloating((Activity)context, memberData);
        }

        return true;
    }

    @Override
    public void onParameterError(int requestIndex, String resultMsg) {
        BaseRequestData requestData = mRequestDatas.get(requestIndex);
        if (requestData instanceof FriendInfoRequestData) {
            handleMemberMissing(resultMsg);
        } else {
            super.onParameterError(requestIndex, resultMsg);
        }
    }

    @Override
    public <T> void onResponse(int requstIndex, T result) {
        BaseRequestData requestData = mRequestDatas.get(requstIndex);
        super.onResponse(requstIndex, result);

        if (result instanceof FriendInfoRequestData) {
            FriendInfoRequestData friendInfoRequestData = (FriendInfoRequestData)result;
            if (friendInfoRequestData.getResultData() != null) {
                Member member = friendInfoRequestData.getResultData().getMember();
                if (member != null) {
                    //탈퇴된 회원인 경우
                    if ("leave".equals(member.getGubun())) {
                        if (memberData != null) {
                            memberData.getMember().setGubun(member.getGubun());
                            boolean isSuccess = DBMgr.getInstance().deleteMember(memberData, mProfile.getMemberId());

                            if (isSuccess) {
                                Logger.d(logTag, "Successed friend info delete.");
                            }
                        }

                        //탈퇴된 회원이라고 메시지를 보여주고 종료한다.
                        ToastMsgUtils.showCustom(context, R.string.member_leave_msg);
                        if (listener != null) {
                            listener.onFinish();
                        }
                        return;
                    } else {
                        // The server member is merged with local-only fields from the cached
                        // memberData. For the local user's own profile, the server's feeling data
                        // is also copied into mProfile.
                        refreshedMemberData = new MemberData(mProfile.getMemberId());
                        refreshedMemberData.setMember(member);
                        refreshedMemberData = MemberData.setPreiousLocalData(memberData, refreshedMemberData);

                        if (isMy()) {
                            saveMyFeeling(member);
                        }
                    }

                    // Only the local user's own profile sends a follower-confirm time; other
                    // members send 0, which goes out as "0".
                    long lastFollowerEnterTime = isMy() ? mProfile.getLastFollowerEnterTime() : 0;
                    requestAlbumHomeInfo(memberId, lastFollowerEnterTime);
                } else {
                    Logger.e(logTag, "There is not friend data.");
                }
            }

        } else if (result instanceof AlbumHomeInfoRequestData) {
            AlbumHomeInfoRequestData albumHomeInfoRequestData = (AlbumHomeInfoRequestData) result;
            if (albumHomeInfoRequestData.getResultData() != null) {
                String nickname = albumHomeInfoRequestData.getResultData().getNickname();
                AlbumHome albumHome = albumHomeInfoRequestData.getResultData().getAlbumHome();
                if (albumHome != null) {
                    albumHome.setNickname(nickname);
                }

                int followingCount = albumHomeInfoRequestData.getResultData().getFollowingCount();
                int followerCount = albumHomeInfoRequestData.getResultData().getFollowerCount();
                updateFollowTxt(followingCount);

                // refreshedMemberData is always set at this point, because the album request is
                // only sent from the friend-info branch after it is assigned.
                refreshedMemberData.setFollowingCount(followingCount);
                refreshedMemberData.setFollowerCount(followerCount);


                boolean isSuccess = DBMgr.getInstance().updateOrAddMemberData(refreshedMemberData, mProfile.getMemberId());
                Logger.d(logTag, "Is successe friend info update? ---> " + isSuccess);

                if (albumHome != null) {
                    refreshedMemberData.setAlbumCreateTime(DateUtils.getTimeMillisecond(albumHome.getAlbumHomeCreateDate()));
                    refreshedMemberData.setAlbumTmpltList(albumHome.getAlbumTmpltList());

                    // saveAlbumHome runs before the field is assigned two steps later, so it sees
                    // the previous album home when deciding between add and update.
                    saveAlbumHome(albumHome);
                }

                updateAlbumTmplts(albumHome);
                this.albumHome = albumHome;
            }

        } else if (result instanceof SpamAddRequestData) {
            ToastMsgUtils.showCustom(context, R.string.successed_spam_toast_msg);

            // Blocking saves the returned member without stamping a friend time, swaps memberData
            // and redraws, which flips the button to unblock.
            SpamAddRequestData addRequestData = (SpamAddRequestData)result;
            if (addRequestData.getResultData() != null) {
                Member member = addRequestData.getResultData().getMember();
                MemberData tempMemberData = new MemberData(mProfile.getMemberId());
                tempMemberData.setMember(member);
                saveMemberData(tempMemberData, false);
                memberData = tempMemberData;
                updateAll();
            }

            if (context instanceof BaseActivity) {
                ((BaseActivity)context).sendEventReport("친구", "차단하기");
            } else if (context instanceof HeyUpService) {
                ((HeyUpService)context).sendEventReport("친구", "차단하기");
            }

        } else if (result instanceof SpamDeleteRequestData) {
            ToastMsgUtils.showCustom(context, R.string.applied_msg);

            SpamDeleteRequestData deleteRequestData = (SpamDeleteRequestData)result;
            if (deleteRequestData.getResultData() != null) {
                Member member = deleteRequestData.getResultData().getMember();
                MemberData tempMemberData = new MemberData(mProfile.getMemberId());
                tempMemberData.setMember(member);
                // Unblocking resets the friend-added time to 0; the reset wins even when the
                // member comes back as a friend.
                saveMemberDataWithFriendTime(tempMemberData, tempMemberData.isFriend(), true);
                memberData = tempMemberData;
                updateAll();
            }

            if (context instanceof BaseActivity) {
                ((BaseActivity)context).sendEventReport("친구", "차단해제");
            } else if (context instanceof HeyUpService) {
                ((HeyUpService)context).sendEventReport("친구", "차단해제");
            }

        } else if (result instanceof BestAddRequestData) {
            // Follow and unfollow replies save the returned member without replacing memberData.
            // They broadcast a follower change of +1 or -1 so other screens can adjust their
            // counts.
            BestAddRequestData addRequestData = (BestAddRequestData)result;
            if (addRequestData.getResultData() != null) {
                Member member = addRequestData.getResultData().getMember();
                MemberData tempMemberData = new MemberData(mProfile.getMemberId());
                tempMemberData.setMember(member);
                saveMemberData(tempMemberData, false);

                ToastMsgUtils.showMsg(context, R.string.followed_toast_msg);
            }

            // 팔루우 추가
            HeyUpUtil.sendChangeFollowerCount(context, 1);

            if (context instanceof BaseActivity) {
                ((BaseActivity)context).sendEventReport("친구", "팔로우");
            } else if (context instanceof HeyUpService) {
                ((HeyUpService)context).sendEventReport("친구", "팔로우");
            }

        } else if (result instanceof BestDeleteRequestData) {
            BestDeleteRequestData deleteRequestData = (BestDeleteRequestData)result;
            if (deleteRequestData.getResultData() != null) {
                Member member = deleteRequestData.getResultData().getMember();
                MemberData tempMemberData = new MemberData(mProfile.getMemberId());
                tempMemberData.setMember(member);
                saveMemberData(tempMemberData, false);

                ToastMsgUtils.showMsg(context, R.string.unfollowed_toast_msg);
            }

            // 팔루우 삭제
            HeyUpUtil.sendChangeFollowerCount(context, -1);

            if (context instanceof BaseActivity) {
                ((BaseActivity)context).sendEventReport("친구", "언팔로우");
            } else if (context instanceof HeyUpService) {
                ((HeyUpService)context).sendEventReport("친구", "언팔로우");
            }
        } else if (result instanceof FollowNotifySettingRequestData) {
            // Saves the member returned by the notification setting and reports the ON or OFF
            // state from that returned member.
            FollowNotifySettingRequestData notifyRequestData = (FollowNotifySettingRequestData)result;
            Member member = notifyRequestData.getResultData().getMember();
            MemberData tempMemberData = new MemberData(mProfile.getMemberId());
            tempMemberData.setMember(member);
            saveMemberData(tempMemberData, false);

            ToastMsgUtils.showMsg(context, memberData.isEmotionNotify() ? R.string.emotion_notify_on_msg : R.string.emotion_notify_off_msg);
            sendEventReport("친구", member.isEmotionNotify() ? "팔로우알림ON" : "팔로우알림OFF");

        }
    }

    @Override
    public void onResult(Member member) {
        if (member == null) {
            Logger.d(logTag, "Member data is null.");
            return;
        }

        MemberData tempMemberData = new MemberData(mProfile.getMemberId());
        tempMemberData.setMember(member);
        boolean isSuccess = saveMemberData(tempMemberData, true);
        if (isSuccess) {
            memberData = tempMemberData;
            updateAll();
        }

        NotificationMgr.getInstance().removeNotificationRegisteredMe(member.getMemberId());

        if (context instanceof BaseActivity) {
            ((BaseActivity)context).sendEventReport("친구", "친구추가");
        }
    }

    @Override
    public void onResultError(int requestIndex, String resultMsg) {
        BaseRequestData requestData = mRequestDatas.get(requestIndex);
        if (requestData instanceof FriendInfoRequestData) {
            handleMemberMissing(resultMsg);
        } else {
            super.onResultError(requestIndex, resultMsg);
        }
    }

    @Override
    public void onServerError(int requestIndex, String resultMsg) {
        BaseRequestData requestData = mRequestDatas.get(requestIndex);
        if (requestData instanceof FriendInfoRequestData) {
            handleMemberMissing(resultMsg);
        } else {
            super.onServerError(requestIndex, resultMsg);
        }
    }

    /**
     * Replaces mProfile without redrawing; a caller that needs the change shown must call
     * updateAll.
     */
    public void refreshProfileData(Profile profile) {
        mProfile = profile;
    }

    @Override
    protected void registerDBListener() {
        super.registerDBListener();

        DBMgr.getInstance().registerMemberListener(this);
        DBMgr.getInstance().registerProfileListener(this);
        DBMgr.getInstance().registerAlbumHomeDBConnector(this);
        DBMgr.getInstance().registerAlbumTmpltDBConnector(this);
        DBMgr.getInstance().registerContentsConfirmListener(this);
    }

    @Override
    protected void registerReceiver() {
        Logger.d(logTag, "registerReceiver()");
        eventReceiver = new ProfileEventReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action_receive_send_talk_push_msg");

        if (isMy()) {
            intentFilter.addAction("action_album_like");//내 프로필의 경우만 등록한다.
            intentFilter.addAction("action_changed_following_count");
        }

        context.registerReceiver(eventReceiver, intentFilter);
    }

    public void setMemberData(MemberData memberData) {
        this.memberData = memberData;
    }

    public void setOnProfileClickListener(OnProfileClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected void showLoadingDialog() {
        if (isFloating && progressLayout != null) {
            progressLayout.setVisibility(View.VISIBLE);
        } else {
            super.showLoadingDialog();
        }
    }

    /**
     * Clears the stop flag first so load callbacks may start. A plain bitmap on emoticonImg means
     * the static-image loader was used, so APNG playback is started from mProfile's frame data.
     * Otherwise the existing animation drawable is restarted.
     */
    public void startAnimationDrawable() {
        isEmoticonStopped = false;

        if (emoticonImg.getDrawable() instanceof BitmapDrawable) {
            startApngEmoticon(mProfile);
        } else {
            EmoticonFactory.getInstance().startAnimationDrawable(emoticonImg);
        }
    }


    /**
     * The flag is set before stopping, so callbacks that finish loading afterwards see it and do
     * not restart playback.
     */
    public void stopAnimationDrawable() {
        isEmoticonStopped = true;
        EmoticonFactory.getInstance().stopAnimationDrawable(emoticonImg);
    }

    /**
     * Orders templates by ascending sort value, so values 3, 1, 2 become 1, 2, 3. Equal values
     * compare as 0, and because Collections.sort is stable, those keep their previous order.
     */
    Comparator<AlbumTmplt> albumTmpltComparator = new Comparator<AlbumTmplt>() {
        /**
         * @return Returns a negative integer, zero, or a positive integer as this object is less than, equal to, or greater than the specified object.
         */
        @Override
        public int compare(AlbumTmplt lhs, AlbumTmplt rhs) {
            if (lhs.getSort() < rhs.getSort()) {
                return -1;
            } else if (lhs.getSort() > rhs.getSort()){
                return 1;
            }

            return 0;
        }
    };



    @Override
    protected void unregisterDBListener() {
        super.unregisterDBListener();

        DBMgr.getInstance().unregisterMemberListener(this);
        DBMgr.getInstance().unregisterProfileListener(this);
        DBMgr.getInstance().unregisterAlbumHomeDBConnector(this);
        DBMgr.getInstance().unregisterAlbumTmpltDBConnector(this);
        DBMgr.getInstance().unregisterContentsConfirmListener(this);
    }

    @Override
    protected void unregisterReceiver() {
        Logger.d(logTag, "unregisterReceiver()");
        context.unregisterReceiver(eventReceiver);
    }

    /**
     * Redraws the spacer, names, feeling, buttons and follow count in that order. For other
     * members, the profile and feeling times are recorded only after drawing, so the next call's
     * comparisons use what is now on screen. With another member's data missing, only the first
     * four steps run.
     */
    public void updateAll() {
        Logger.d(logTag, "updateAll() " + memberData);
        updateTempLayoutHeight();
        updateNameView();
        updateFeelingView();
        updateButtons();

        if (isMy()) {
            int followingCount = DBMgr.getInstance().getFollowingCount(mProfile.getMemberId());
            updateFollowTxt(followingCount);

            // The local user's following count comes from the DB rather than from member data, and
            // the "me" marker is shown.
            findViewById(R.id.me_txt).setVisibility(View.VISIBLE);
        } else if (memberData != null) {
            updateFollowTxt(memberData.getFollowingCount());
            profileUpdateTime = memberData.getProfileUpdateTime();
            myFeelUpdateTime = memberData.getMyFeelUpdateTime();

            // The following row is hidden for Heyman members.
            followingInfoLayout.setVisibility(memberData.isHeyman() ? View.GONE : View.VISIBLE);
            findViewById(R.id.me_txt).setVisibility(View.GONE);
        }
    }

    public void updateBadgeCount(int badgeCount) {
        badgeView.setBadgeCount(badgeCount);
    }

    public void updateFollowTxt(int count) {
        followCountView.setCount(count);
    }

    /**
     * Depends on quickMenuHelper, which initQuickMenu creates only for a non-Heyman member.
     */
    public void updateQuickMenu() {
        quickMenuHelper.updateQuickMenu();
    }

    /**
     * Implemented by the hosting activity. In floating mode several actions are handled by the
     * view itself instead of calling these methods. onFinish is how this view asks an activity
     * host to close it, and onClickHeymanQuickMenu receives an index from 0 to 4.
     */
    public interface OnProfileClickListener {
        void onClickMyFeelEdit();
        void onClickProfile(MemberData memberData);
        void onClickEmoticon(MemberData memberData);
        void onClickFlashTalk(MemberData memberData);
        void onClickMoreBtn();
        void onClickHeymanQuickMenu(int menuNum);
        void onFinish();
    }
}
