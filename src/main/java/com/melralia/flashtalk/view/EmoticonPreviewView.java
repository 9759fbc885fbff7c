/*
 * Shows a full preview of one emoticon or photo, with its message, the sender's nickname, the send
 * date and time, and a row of action buttons. The data comes either from a member's feel record or
 * from a single talk, depending on the preview type. Construction runs init(), which first
 * resolves values (for other people's talks it looks up the sender's member record), then inflates
 * the layout, fills each part through the update methods and wires the listeners. Most clicks are
 * handed on to an OnUserFeelDetailListener, and a long press on the emoticon opens the floating
 * view. Profile update notifications from the database refresh the nickname through the inherited
 * mProfile field.
 */
package com.melralia.flashtalk.view;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.melralia.flashtalk.PermissionActivity;
import com.melralia.flashtalk.QuickMenuAddActivity;
import com.melralia.flashtalk.R;
import com.melralia.flashtalk.constants.Constants;
import com.melralia.flashtalk.data.BaseData;
import com.melralia.flashtalk.data.BaseFrameData;
import com.melralia.flashtalk.data.MemberData;
import com.melralia.flashtalk.data.Profile;
import com.melralia.flashtalk.data.RoomData;
import com.melralia.flashtalk.data.TalkData;
import com.melralia.flashtalk.db.BaseDBConnector;
import com.melralia.flashtalk.db.DBMgr;
import com.melralia.flashtalk.listener.MyApngListener;
import com.melralia.flashtalk.listener.MyImageLoadingListener;
import com.melralia.flashtalk.util.DateUtils;
import com.melralia.flashtalk.util.EmoticonFactory;
import com.melralia.flashtalk.util.HeyUpUtil;
import com.melralia.flashtalk.util.Logger;
import com.melralia.flashtalk.util.PermissionUtil;
import com.melralia.flashtalk.util.QuickMenuViewHelper;
import com.melralia.flashtalk.util.ToastMsgUtils;
import com.melralia.flashtalk.util.Utils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

public class EmoticonPreviewView extends BaseFrameLayout implements View.OnClickListener, View.OnLongClickListener, QuickMenuViewHelper.OnQuickMenuClickListener {

    private static final String tag = EmoticonPreviewView.class.getSimpleName();

    private LayoutInflater inflater;

    /**
     * The preview type picks which data source feeds every update method (memberData for UserFeel,
     * talkData for the two talk types) and which buttons are shown.
     */
    private Constants.EmoticonPreviewType previewType;

    private Context context;

    private LinearLayout mainLayout;

    private EditText messageText;
    private TextView allSeeText;
    private TextView nicknameText;
    private TextView talkDateText;
    private TextView talkTimeText;

    private ImageView emoticonImage;
    private CircleImageView circleImage;
    private ImageView abovePhotoImage;
    private ProgressBar progressBar;

    /**
     * Set directly for UserFeel previews; for OtherTalkListData, initValue overwrites it with the
     * sender's record read from the database.
     */
    private MemberData memberData;

    /**
     * Stays null when the member constructor is used, so talk-only logic checks it before use.
     */
    private TalkData talkData;

    /**
     * Bottom padding of the message text as inflated, captured before updateMessage changes it; it
     * is the base that extraPadding is added to.
     */
    protected int mInitBottomPaddingOfMsgTxt;

    /**
     * Pixel size of the _20dp dimension, added under the message while the "see all" label is
     * visible so the label does not overlap the text.
     */
    private int extraPadding;

    /**
     * Receives every click this view does not consume itself.
     */
    public interface OnUserFeelDetailListener {
        public void onClick(View v);
    }

    private OnUserFeelDetailListener detailListener;


    private ArrayList<Bitmap> bitmaps;

    private LinearLayout quickMenuLayout;
    private QuickMenuViewHelper quickMenuHelper;

    /**
     * Set to false only for a talk whose room is a group with an empty member list; onClick then
     * shows a toast instead of forwarding the floating button click.
     */
    private boolean floatingEnabled = true;

    /**
     * Set only after an APNG load reports success, so startAnimationDrawable never starts an image
     * that has not loaded.
     */
    private boolean apngLoaded = false;

    /**
     * Fields are assigned before init() because initValue and the update methods read previewType
     * and memberData.
     */
    public EmoticonPreviewView(Context context, Constants.EmoticonPreviewType previewType, MemberData memberData) {
        super(context);

        this.context = context;

        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        this.previewType = previewType;
        this.memberData = memberData;

        init();
    }

    /**
     * talkData must be non-null here, because its server id is logged before init() runs.
     */
    public EmoticonPreviewView(Context context, Constants.EmoticonPreviewType previewType, TalkData talkData) {
        super(context);

        this.context = context;
        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        this.previewType = previewType;
        this.talkData = talkData;
        Logger.d(tag, "server talk id: " + talkData.getServerTalkId());

        init();
    }

    // Image type 1 is a photo shown in the circle view
    private ImageView getImageViewByType(int imageType) {
        if (imageType == 1) {
            return circleImage;
        } else {
            return emoticonImage;
        }
    }

    /**
     * The order matters: initValue must run before initView because the update methods need the
     * looked-up memberData and extraPadding, and initListener needs the inflated views. Any
     * exception is printed and the remaining steps are skipped, leaving the view partly built.
     */
    private void init() {
        try {
            initValue();
            initView();
            initListener();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The overlay is hidden first and reappears only once a live photo bitmap arrives, so a failed
     * photo load shows no frame. Image type 1 loads the album photo at photo width into the circle
     * view; every other type plays as an APNG animation in the emoticon view.
     */
    private void loadEmoticon(BaseFrameData data) {
        abovePhotoImage.setVisibility(View.GONE);

        if (data.getImageType() == 1) {
            EmoticonFactory.getInstance().loadImage(circleImage, HeyUpUtil.getAlbumImgPath(data.getImageUrl(), Constants.Emoticon.EmoticonSizeInfo.TypePhoto.width)
                    , new MyImageLoadingListener(progressBar) {
                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            super.onLoadingComplete(imageUri, view, loadedImage);

                            if (loadedImage != null && !loadedImage.isRecycled()) {
                                abovePhotoImage.setVisibility(View.VISIBLE);
                            }
                        }
                    });
        } else {
            EmoticonFactory.getInstance().startApngEmoticonAnimationDrawable(emoticonImage, data, new MyApngListener(emoticonImage, progressBar) {
                @Override
                public void onLoadFinish(boolean loadResult) {
                    super.onLoadFinish(loadResult);
                    if (loadResult) {
                        apngLoaded = true;
                    }
                }
            });
        }
    }

    /**
     * Without phone permission, asks a PermissionActivity host for READ_PHONE_STATE (if the
     * context is one), shows a toast and returns without calling, so the user has to tap again
     * after granting.
     */
    private void startCall(String phone) {
        if (PermissionUtil.isGrantedPhone(context) == false) {
            if (context instanceof PermissionActivity) {
                ((PermissionActivity) context).checkPermission(new String[]{"android.permission.READ_PHONE_STATE"});
            }

            ToastMsgUtils.showMsg(context, R.string.need_permisson_phone_msg);
            return;
        }

        // ACTION_CALL places the call directly instead of opening the dialer.
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        context.startActivity(intent);
    }

    /**
     * Recycles each bitmap that is not yet recycled, then clears and nulls the list, so a second
     * call does nothing. Exceptions are printed, not thrown.
     */
    private void recycleBitmaps() {
        try {
            if (bitmaps != null && bitmaps.size() > 0) {
                Bitmap bitmap;
                for (int i = 0; i < bitmaps.size(); i++) {
                    bitmap = bitmaps.get(i);
                    if (!bitmap.isRecycled()) {
                        Logger.d(tag, "bitmap recycle~~~~");
                        bitmap.recycle();
                    }
                }

                bitmaps.clear();
                bitmaps = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies the data's size info onto whichever image view the type selects. For photos the
     * overlay gets the same width and height so it covers the photo exactly. The casts require
     * both views to sit directly inside a FrameLayout.
     */
    private void applySizeInfo(BaseFrameData data) {
        Constants.Emoticon.EmoticonSizeInfo emoticonSizeInfo = data.getEmoticonSizeInfo();

        ImageView imageView = getImageViewByType(data.getImageType());
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)imageView.getLayoutParams();

        layoutParams.width = emoticonSizeInfo.width;
        layoutParams.height = emoticonSizeInfo.height;
        imageView.setLayoutParams(layoutParams);

        if (data.getImageType() == 1) {
            FrameLayout.LayoutParams layoutParams2 = (FrameLayout.LayoutParams)abovePhotoImage.getLayoutParams();
            layoutParams2.width = layoutParams.width;
            layoutParams2.height = layoutParams.height;
            abovePhotoImage.setLayoutParams(layoutParams2);
        }
    }

    /**
     * ACTION_DIAL only opens the dialer with the number filled in, so it needs no permission
     * check; doCall uses it with an empty number when the friend has none.
     */
    private void openDialer(String phoneNumber) {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        context.startActivity(intent);
    }

    /**
     * Changes only the look (disabled icon, 25% alpha text); removing the click listener for the
     * same case happens in initListener.
     */
    private void dimDeleteButton() {
        ImageView deleteImageView = (ImageView)findViewById(R.id.bm_delete_img);
        TextView deleteTextView = (TextView)findViewById(R.id.bm_delete_txt);

        deleteImageView.setBackgroundResource(R.drawable.talk_review_icon_1_dis);
        deleteTextView.setAlpha(0.25f);
    }

    private void openSms(String number) {
        if (TextUtils.isEmpty(number) == true) {
            number = "";
        }

        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto://" + number));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    /**
     * The context must be an Activity. The result comes back to it under QUICK_MENU_CHANGE, and
     * the host can then call updateQuickMenu.
     */
    private void openQuickMenuAdd() {
        Intent intent = new Intent(context, QuickMenuAddActivity.class);
        ((Activity) context).startActivityForResult(intent, Constants.RequestCode.QUICK_MENU_CHANGE);
    }

    /**
     * UserFeel takes the member's frame data; both talk types use talkData itself, which is a
     * BaseFrameData. Exactly one of the two image views is made visible, then it is sized and
     * loaded. Any other preview type returns before loading anything.
     */
    private void updateEmoticon() {
        BaseFrameData baseFrameData = null;

        if (previewType == Constants.EmoticonPreviewType.UserFeel) {
            baseFrameData = memberData.getBaseFrameData();

            if (baseFrameData.getImageType() == 1) {
                emoticonImage.setVisibility(View.GONE);
                circleImage.setVisibility(View.VISIBLE);
            } else {
                emoticonImage.setVisibility(View.VISIBLE);
                circleImage.setVisibility(View.GONE);
            }

            applySizeInfo(baseFrameData);
        } else if (previewType == Constants.EmoticonPreviewType.OtherTalkListData || previewType == Constants.EmoticonPreviewType.MySendTalk) {
            baseFrameData = talkData;

            if (talkData.getImageType() == 1) {
                emoticonImage.setVisibility(View.GONE);
                circleImage.setVisibility(View.VISIBLE);
            } else {
                emoticonImage.setVisibility(View.VISIBLE);
                circleImage.setVisibility(View.GONE);
            }

            applySizeInfo(baseFrameData);
        } else {
            return;
        }

        loadEmoticon(baseFrameData);
    }

    /**
     * Reads the feel message or the talk message according to the preview type; for any other type
     * msg stays null and the text is hidden.
     */
    private void updateMessage() {
        String msg = null;

        if (previewType == Constants.EmoticonPreviewType.UserFeel) {
            msg = memberData.getMyFeelMsg();
        } else if (previewType == Constants.EmoticonPreviewType.OtherTalkListData || previewType == Constants.EmoticonPreviewType.MySendTalk) {
            msg = talkData.getMsg();
        }

        if (TextUtils.isEmpty(msg) == true) {
            messageText.setVisibility(View.GONE);
        } else {
            messageText.setVisibility(View.VISIBLE);

            // The unlimited-lines, hidden-label, base-padding state is restored first, so a short
            // message never keeps the truncated layout.
            allSeeText.setVisibility(View.GONE);
            messageText.setMaxLines(Integer.MAX_VALUE);
            messageText.setPadding(messageText.getPaddingLeft(), messageText.getPaddingTop(), messageText.getPaddingRight(), mInitBottomPaddingOfMsgTxt);

            messageText.setText(msg);

            try {
                Logger.d(tag, "Msg length: " + msg.getBytes("EUC-KR").length);

                // Length is measured in EUC-KR bytes, where ASCII counts one byte and common
                // Hangul syllables count two. For example, 90 Hangul characters give 180 bytes,
                // which is over 177, so the text is cut to 8 lines, gains extraPadding and shows
                // "see all"; 170 ASCII characters give 170 bytes and stay in full.
                if ((msg.getBytes("EUC-KR").length) > 177) {
                    messageText.setMaxLines(8);

                    messageText.setPadding(messageText.getPaddingLeft(), messageText.getPaddingTop(), messageText.getPaddingRight(), mInitBottomPaddingOfMsgTxt + extraPadding);

                    allSeeText.setVisibility(View.VISIBLE);
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * My own sent talks show the current profile nickname. Otherwise the member's display nickname
     * is preferred, and the talk's sender nickname is used only when memberData is null.
     */
    private void updateNickname() {
        String nicknameText = null;
        if (previewType == Constants.EmoticonPreviewType.MySendTalk)
            nicknameText = mProfile.getNickname();
        else
            nicknameText = (memberData != null) ? memberData.getDisplayNickname() : talkData.getSenderNickname();

        this.nicknameText.setText(nicknameText);
    }

    private void updateButtons() {
        // Show the buttons that apply to the preview type
        switch (previewType) {
            case UserFeel:
                findViewById(R.id.msg_info_layout).setVisibility(View.VISIBLE);

                // Floating and the HeyUp button are offered only when the member is a friend.
                findViewById(R.id.bm_floating_btn_layout).setVisibility(memberData.isFriend() ? View.VISIBLE : View.GONE);
                findViewById(R.id.bm_copy_btn_layout).setVisibility(View.VISIBLE);
                findViewById(R.id.bm_share_btn_layout).setVisibility(View.VISIBLE);
                findViewById(R.id.bm_heyup_btn_layout).setVisibility(memberData.isFriend() ? View.VISIBLE : View.GONE);
                findViewById(R.id.bm_profile_popup_btn_layout).setVisibility(View.GONE);
                findViewById(R.id.bm_delete_btn_layout).setVisibility(View.GONE);
                findViewById(R.id.bm_send_btn_layout).setVisibility(View.GONE);

                break;
            case OtherTalkListData:
                findViewById(R.id.msg_info_layout).setVisibility(View.VISIBLE);

                findViewById(R.id.bm_floating_btn_layout).setVisibility(View.VISIBLE);
                findViewById(R.id.bm_copy_btn_layout).setVisibility(View.VISIBLE);
                findViewById(R.id.bm_share_btn_layout).setVisibility(View.VISIBLE);
                findViewById(R.id.bm_profile_popup_btn_layout).setVisibility(View.GONE);
                findViewById(R.id.bm_heyup_btn_layout).setVisibility(View.GONE);
                findViewById(R.id.bm_delete_btn_layout).setVisibility(View.VISIBLE);
                findViewById(R.id.bm_send_btn_layout).setVisibility(View.GONE);

                break;
            case MySendTalk:
                findViewById(R.id.msg_info_layout).setVisibility(View.VISIBLE);

                findViewById(R.id.bm_profile_popup_btn_layout).setVisibility(View.GONE);
                findViewById(R.id.bm_copy_btn_layout).setVisibility(View.VISIBLE);
                findViewById(R.id.bm_share_btn_layout).setVisibility(View.VISIBLE);
                findViewById(R.id.bm_floating_btn_layout).setVisibility(View.VISIBLE);
                findViewById(R.id.bm_heyup_btn_layout).setVisibility(View.GONE);
                findViewById(R.id.bm_delete_btn_layout).setVisibility(View.VISIBLE);
                findViewById(R.id.bm_send_btn_layout).setVisibility(View.GONE);

                // A sent talk with no positive send time gets a dimmed delete button; initListener
                // also leaves that button without a listener in the same case.
                if (talkData != null && talkData.getSendTime() <= 0)
                    dimDeleteButton();
                break;
            default:
                break;
        }

        // Only other people's talks get a quick menu. It is built from the profile and the
        // sender's member record, and add-button taps come back through onClickAddBtn.
        if (previewType == Constants.EmoticonPreviewType.OtherTalkListData) {
            quickMenuLayout.setVisibility(View.VISIBLE);
            quickMenuHelper = new QuickMenuViewHelper(context, quickMenuLayout, mProfile, memberData, R.drawable.floating_icon_add_2);
            quickMenuHelper.setOnQuickMenuClickListener(this);

            quickMenuHelper.addQuickMenu();
        } else {
            quickMenuLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Only UserFeel and OtherTalkListData supply a time; MySendTalk keeps 0, so its date and time
     * views are hidden.
     */
    private void updateDateTime() {
        long millisSendTime = 0L;
        if (previewType == Constants.EmoticonPreviewType.UserFeel)
            millisSendTime = memberData.getMyFeelUpdateTime();
        else if (previewType == Constants.EmoticonPreviewType.OtherTalkListData)
            millisSendTime = talkData.getSendTime();

        if (millisSendTime <= 0) {
            talkDateText.setVisibility(View.GONE);
            talkTimeText.setVisibility(View.GONE);
        } else {
            talkDateText.setText(DateUtils.getDateDayOfWeekString(context, millisSendTime));
            talkTimeText.setText(DateUtils.getTimeString(context, millisSendTime));
        }
    }

    /**
     * Every button listener goes to this view, so onClick decides what is consumed and what is
     * forwarded.
     */
    private void initListener() {
        mainLayout.setOnClickListener(this);
        allSeeText.setOnClickListener(this);

        emoticonImage.setOnLongClickListener(this);

        findViewById(R.id.bm_profile_popup_btn_layout).setOnClickListener(this);
        findViewById(R.id.bm_floating_btn_layout).setOnClickListener(this);
        findViewById(R.id.bm_copy_btn_layout).setOnClickListener(this);
        findViewById(R.id.bm_share_btn_layout).setOnClickListener(this);
        findViewById(R.id.bm_heyup_btn_layout).setOnClickListener(this);

        // Delete is clickable only for a talk with a positive send time, matching updateButtons.
        // Member previews have no talkData, so their delete button gets no listener.
        if (talkData != null && talkData.getSendTime() > 0)
            findViewById(R.id.bm_delete_btn_layout).setOnClickListener(this);
        else
            findViewById(R.id.bm_delete_btn_layout).setOnClickListener(null);
        findViewById(R.id.bm_send_btn_layout).setOnClickListener(this);
    }

    /**
     * For OtherTalkListData, the sender's member record is read from the database using the sender
     * id and my own member id. doCall and doSms treat a null result as not a friend.
     */
    private void initValue() {

        if (previewType == Constants.EmoticonPreviewType.OtherTalkListData) {
            memberData = DBMgr.getInstance().getMemberData(talkData.getSenderMemberId(), mProfile.getMemberId());
        }

        bitmaps = new ArrayList<>();

        extraPadding = context.getResources().getDimensionPixelSize(R.dimen._20dp);
    }

    private void initView() {
        // Passing this as root attaches the inflated layout directly to this view, so findViewById
        // works on it afterwards.
        inflater.inflate(R.layout.activity_emoticon_preview, this);

        mainLayout = (LinearLayout)findViewById(R.id.main_layout);

        FrameLayout contentLayout = (FrameLayout)findViewById(R.id.content_layout);

        LinearLayout msgEmoticonAreaLayout = (LinearLayout)findViewById(R.id.msg_emoticon_area_layout);
        LinearLayout msgInfoLayout = (LinearLayout)findViewById(R.id.msg_info_layout);
        messageText = (EditText)findViewById(R.id.msg_et_txt);
        allSeeText = (TextView)findViewById(R.id.all_see_txt);
        nicknameText = (TextView)findViewById(R.id.nickname_txt);
        talkDateText = (TextView)findViewById(R.id.talk_date_txt);
        talkTimeText = (TextView)findViewById(R.id.talk_time_txt);

        emoticonImage = (ImageView)findViewById(R.id.emoticon_img);
        circleImage = (CircleImageView)findViewById(R.id.circle_img);
        abovePhotoImage = (ImageView)findViewById(R.id.above_photo_img);

        progressBar = (ProgressBar)findViewById(R.id.progress);

        quickMenuLayout = (LinearLayout) findViewById(R.id.quick_menu_layout);

        mInitBottomPaddingOfMsgTxt = messageText.getPaddingBottom();

        // updateButtons runs first because it creates the quick menu helper; updateMessage runs
        // last, after the base padding has been captured.
        updateButtons();
        updateEmoticon();
        updateNickname();
        updateDateTime();
        updateMessage();

        // Talk previews copy the room's badge count into the talk, and decide from the room
        // whether floating is allowed.
        if (talkData != null) {
            RoomData roomData = DBMgr.getInstance().getRoomData(mProfile.getMemberId(), talkData.getRoomId());

            if (roomData != null)
                talkData.setRoomBadgeCount(roomData.getBadgeCount());

            ImageView floatingImageView = (ImageView)findViewById(R.id.bm_floating_img);
            TextView floatingTextView = (TextView)findViewById(R.id.bm_floating_txt);

            // A group room whose member list is empty gets the disabled floating look; onClick
            // then shows a toast instead of forwarding.
            if (roomData != null && roomData.isGroup() && Utils.isEmpty(roomData.getRoomMemberList())) {
                floatingEnabled = false;

                floatingImageView.setBackgroundResource(R.drawable.talk_review_icon_4_dis);
                floatingTextView.setTextColor(Utils.getColor(context, R.color.white_opacity_30));
            } else {
                floatingEnabled = true;

                floatingImageView.setBackgroundResource(R.drawable.talk_review_icon_4);
                floatingTextView.setTextColor(Utils.getColor(context, R.color.white));
            }
        }
    }

    /**
     * A missing or non-friend member gives a toast. A friend with no number opens an empty dialer;
     * otherwise startCall is used, which may stop to ask for permission.
     */
    public void doCall() {
        if (memberData == null || !memberData.isFriend()) {
            ToastMsgUtils.showCustom(context, R.string.header_info_not_registered_friend_txt);
        } else {
            String phoneNumber = memberData.getCellnumber();

            if (TextUtils.isEmpty(phoneNumber))
                openDialer("");
            else
                startCall(memberData.getCellnumber());
        }
    }

    /**
     * Returns true once the plain-text clip is set, and false if any exception was caught.
     */
    public boolean doCopyToClipboard(String txt) {
        try
        {
            ClipboardManager clipboard = (ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("label", txt);
            clipboard.setPrimaryClip(clip);

            return true;
        } catch (Exception e)
        {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Same friend check as doCall; the member's number may be empty, which openSms handles.
     */
    public void doSms() {
        if (memberData == null || !memberData.isFriend()) {
            ToastMsgUtils.showCustom(context, R.string.header_info_not_registered_friend_txt);
            return;
        }

        openSms(memberData.getCellnumber());
    }

    /**
     * Reacts only to Profile updates: it replaces mProfile and refreshes the nickname, which
     * changes the display only for MySendTalk, the one type that reads the profile nickname.
     */
    @Override
    protected void onChangedProcess(BaseDBConnector.NotifyType notifyType, BaseData baseData) {
        super.onChangedProcess(notifyType, baseData);

        if(baseData instanceof Profile)
        {
            if (notifyType == BaseDBConnector.NotifyType.Update)
            {
                mProfile = (Profile)baseData;
                updateNickname();
            }
        }
    }

    /**
     * A floating tap while floating is disabled is consumed with a toast. Every other click,
     * including floating when it is enabled, is forwarded to detailListener if one is set.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bm_floating_btn_layout:
                if (!floatingEnabled) {
                    ToastMsgUtils.showCustom(context, R.string.floating_alert_no_room_room_member_msg);
                    return;
                }

                break;
        }

        if (detailListener != null) {
            detailListener.onClick(v);
        }
    }

    @Override
    public void onClickAddBtn() {
        openQuickMenuAdd();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        recycleBitmaps();
    }

    /**
     * Always opens the floating view for memberData, whatever the preview type, and returns true
     * so the long press is not also handled as a click.
     */
    @Override
    public boolean onLongClick(View v) {

        Logger.d(tag, "emoticon_img long click ~");

        HeyUpUtil.getInstance().showFloating((Activity)context, memberData);

        return true;
    }

    /**
     * Registers for profile changes so onChangedProcess receives them; unregisterDBListener undoes
     * this.
     */
    @Override
    protected void registerDBListener() {
        super.registerDBListener();

        DBMgr.getInstance().registerProfileListener(this);
    }

    public void setOnUserFeelDetailListener(OnUserFeelDetailListener listener) {
        this.detailListener = listener;
    }

    /**
     * Member previews float the member; talk previews first set the talkWithMe flag on the talk
     * and then float the talk itself.
     */
    public void showFloating(boolean talkWithMe) {
        if (previewType == Constants.EmoticonPreviewType.UserFeel) {
            HeyUpUtil.getInstance().showFloating((Activity)context, memberData);
        } else {
            talkData.setTalkWithMe(talkWithMe);

            HeyUpUtil.getInstance().showFloating((Activity)context, talkData);
        }
    }

    /**
     * Starts only after a successful APNG load; stopping has no such check.
     */
    public void startAnimationDrawable() {
        if (apngLoaded)
            EmoticonFactory.getInstance().startAnimationDrawable(emoticonImage);
    }

    public void stopAnimationDrawable() {
        EmoticonFactory.getInstance().stopAnimationDrawable(emoticonImage);
    }

    @Override
    protected void unregisterDBListener() {
        super.unregisterDBListener();

        DBMgr.getInstance().unregisterProfileListener(this);
    }

    /**
     * Valid only for OtherTalkListData previews, the only type for which updateButtons creates
     * quickMenuHelper.
     */
    public void updateQuickMenu() {
        quickMenuHelper.updateQuickMenu();
    }
}
