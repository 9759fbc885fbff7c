/*
 * An abstract Android panel for the emoticon chat screen. It shows the last talk received from
 * others in an upper area, and the talk being composed in a lower area: a selected frame emoticon
 * or photo plus a text input, with send time and unread count for the last sent talk. Subclasses
 * supply the layout, the SendUiType, the emoticon size and the background colour, and the
 * constructor inflates and wires everything. A selection flows from setSelectedEmoticonData into
 * mSendTalkData and then through updateSelectedEmoticonLayout, while typed text is written back
 * into mSendTalkData. Throughout, image type 1 means a photo drawn in the circle image, and any
 * other value means a frame emoticon.
 */
package com.melralia.flashtalk.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.LayoutRes;

import com.melralia.flashtalk.EmoticonRoomActivity;
import com.melralia.flashtalk.R;
import com.melralia.flashtalk.constants.Constants;
import com.melralia.flashtalk.data.AppDataManager;
import com.melralia.flashtalk.data.BaseData;
import com.melralia.flashtalk.data.BaseFrameData;
import com.melralia.flashtalk.data.PhotoEmoticonData;
import com.melralia.flashtalk.data.TalkData;
import com.melralia.flashtalk.db.EmoticonFrameData;
import com.melralia.flashtalk.listener.AnimationListenerStub;
import com.melralia.flashtalk.listener.MyApngListener;
import com.melralia.flashtalk.listener.MyImageLoadingListener;
import com.melralia.flashtalk.util.DateUtils;
import com.melralia.flashtalk.util.EmoticonFactory;
import com.melralia.flashtalk.util.HeyUpUtil;
import com.melralia.flashtalk.util.Logger;
import com.melralia.flashtalk.util.ToastMsgUtils;
import com.melralia.flashtalk.util.Utils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.UnsupportedEncodingException;

/**
 * One instance is the click, long-click and touch listener for several child views, so each
 * handler picks its behaviour by switching on the child's view id.
 */
public abstract class BaseSelectedEmoticonTypeView extends BaseSelectedEmoticonView implements View.OnClickListener, View.OnLongClickListener, View.OnTouchListener {
    /**
     * The code treats CType specially. In that mode the received-talk area and the last-send time
     * and unread strip are never touched, and the input margins are laid out from the right side
     * instead.
     */
    public enum SendUiType {
        AType,
        BType,
        CType
    }

    private static final String logTag = BaseSelectedEmoticonTypeView.class.getSimpleName();


    /**
     * May be null at any time; every call into it below is guarded by a null check.
     */
    protected SelectedEmoticonView.OnSelectedEmoticonListener mOnSelectedEmoticonListener;

    protected TextView mLastReceivedTalkInfoTxt, mLastReceivedTalkUnconfirmTxt, mLastTalkMsgTxt, mLastTalkAllSeeTxt;
    protected RelativeLayout mLastReceivedTalkAreaLayout, mSelectedEmoticonLayout;
    protected LinearLayout mLastReceivedTalkInfoLayout;
    protected ImageView mLastReceivedTalkEmoticonImg, mSelectedEmoticonImg;
    protected CircleImageView mLastReceivedTalkCircleImg, mSelectedCircleImg;
    protected ImageView mLastAbovePhotoImg, mSelectedAbovePhotoImg;
    protected EditText mInputMsgEtTxt;
    protected ProgressBar mProgress;
    protected LayoutInflater mInflater;
    protected FrameLayout mMsgLayout;
    protected ViewGroup mSendTalkAreaLayout;
    protected Context mContext;
    protected boolean mIsFloating = false;
    /**
     * mLastOtherTalkData is the received talk handed back on click. mLastSendTalkData is the sent
     * talk whose unread count is tracked. mSendTalkData is the talk being composed, created lazily
     * on the first selection.
     */
    protected TalkData mLastOtherTalkData, mLastSendTalkData, mSendTalkData;
    /**
     * mSelectedStandByEmoticonData holds a pending selection. It is applied only when the
     * send-area animation ends, and until then it takes precedence in getSelectedEmoticonData.
     */
    protected BaseData mSelectedEmoticonData, mSelectedStandByEmoticonData, mDefaultEmoticonData;
    protected boolean mIsGroup = false;

    /**
     * mSelectedEmoticonLayoutHeight stays 0 until its setter is called, and getVisibleDimen
     * reports that value. The padding values are filled in by initValue and initView.
     */
    protected int mSelectedEmoticonLayoutHeight, mEmoticonImgTopMargin, mLastTalkInfoTxtInitTopMargin, mInitBottomPaddingOfMsgTxt, mBottomPaddingIncreaseWhenOverMaxLine;

    private RelativeLayout mLastSendTimeAndUnconfirmLayout;
    private TextView mLastSendTimeTxt, mLastSendUnconfirmCountTxt;

    /**
     * Forwards only to the input field, without calling the base implementation, so focus held
     * elsewhere in this panel is left as is.
     */
    @Override
    public void clearFocus() {
        mInputMsgEtTxt.clearFocus();
    }

    /**
     * Counts any character, so a message of spaces only still reports true.
     */
    public boolean hasMessage() {
        return mInputMsgEtTxt.length() > 0;
    }

    protected abstract SendUiType getSendUiType();

    /**
     * initComponents runs inside this constructor, so the abstract getters it reaches (layout id,
     * SendUiType) execute before a subclass's own field initialisers. They must not depend on
     * subclass instance fields.
     */
    public BaseSelectedEmoticonTypeView(Context context, boolean isFloating) {
        super(context);
        mContext = context;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mIsFloating = isFloating;
        initComponents();
    }

    protected abstract
    @LayoutRes
    int getContentLayoutId();

    /**
     * Order matters: values first, then views, then listeners that attach to those views. Any
     * exception, including a negative layout id, is only printed, which leaves the remaining view
     * fields null.
     */
    private void initComponents() {
        try {
            initValue();
            initView();
            initListener();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Pixel sizes are read from dimension resources once. The emoticon top margin is stored as the
     * negative of the 6dp dimension.
     */
    protected void initValue() {
        mLastTalkInfoTxtInitTopMargin = getResources().getDimensionPixelSize(R.dimen._55dp);
        mEmoticonImgTopMargin = -getResources().getDimensionPixelSize(R.dimen._6dp);
        mBottomPaddingIncreaseWhenOverMaxLine = getResources().getDimensionPixelSize(R.dimen._17dp);
    }

    protected void initView() throws Exception {
        Logger.d(logTag, "kht initView()");
        // A negative id aborts before inflation; initComponents catches the exception.
        if (getContentLayoutId() < 0) {
            throw new Exception("Content layout id error.");
        }
        // Inflates with this view as the root and attaches the children to it, so the findViewById
        // calls below search the inflated content.
        mInflater.inflate(getContentLayoutId(), this);

        /*
            홈화면 마지막 톡 정보 영역
         */
        mLastReceivedTalkInfoLayout = findViewById(R.id.last_receive_talk_info_layout);
        mLastReceivedTalkInfoTxt = findViewById(R.id.last_talk_info_txt);
        mLastReceivedTalkUnconfirmTxt = findViewById(R.id.last_receive_talk_unconfirm_count_txt);
        mLastReceivedTalkAreaLayout = findViewById(R.id.last_talk_area_layout);
        mLastTalkMsgTxt = findViewById(R.id.last_talk_msg_txt);
        mLastTalkAllSeeTxt = findViewById(R.id.last_talk_all_see_txt);
        mLastReceivedTalkEmoticonImg = findViewById(R.id.last_talk_emoticon_img);
        mLastReceivedTalkCircleImg = findViewById(R.id.last_talk_circle_img);
        mLastAbovePhotoImg = findViewById(R.id.last_above_photo_img);
        mProgress = findViewById(R.id.progress);


        /*
            홈화면 전송한 톡 정보 영역
         */
        mSelectedEmoticonLayout = findViewById(R.id.selected_emoticon_layout);
        mSendTalkAreaLayout = findViewById(R.id.send_talk_emoticon_and_msg_area_layout);
        mMsgLayout = findViewById(R.id.msg_layout);
        mInputMsgEtTxt = findViewById(R.id.input_msg_et_txt);
        mSelectedEmoticonImg = findViewById(R.id.selectd_emoticon_img);
        mSelectedCircleImg = findViewById(R.id.selectd_circle_img);
        mSelectedAbovePhotoImg = findViewById(R.id.selected_above_photo_img);


        mLastSendTimeAndUnconfirmLayout = findViewById(R.id.last_talk_send_time_and_unconfirm_count_layout);
        mLastSendUnconfirmCountTxt = findViewById(R.id.last_talk_unconfirm_count_txt);
        mLastSendTimeTxt = findViewById(R.id.last_talk_send_time_txt);

        // The composing area starts hidden; updateSelectedEmoticonLayout shows it once a talk with
        // an image or message exists.
        mSendTalkAreaLayout.setVisibility(GONE);

        // In CType the last-send strip is left alone and mInitBottomPaddingOfMsgTxt stays 0. The
        // methods that use them return early for that type.
        if(getSendUiType() != SendUiType.CType) {
            // C 타입이 아닐 때
            mLastSendTimeAndUnconfirmLayout.setVisibility(GONE);
            mLastSendUnconfirmCountTxt.setText("");
            mLastSendTimeTxt.setText("");
            // Records the layout's original bottom padding so updateLastReceivedTalk can reset to
            // it before adding the extra padding for long messages.
            mInitBottomPaddingOfMsgTxt = mLastTalkMsgTxt.getPaddingBottom();

        }
    }

    /**
     * Click and long click go to the two selected images. Touch goes to the input and the frame
     * emoticon image, and text and focus changes come from the input field.
     */
    protected void initListener() {
        mSelectedEmoticonImg.setOnClickListener(this);
        mSelectedCircleImg.setOnClickListener(this);
        mSelectedEmoticonImg.setOnLongClickListener(this);
        mSelectedCircleImg.setOnLongClickListener(this);


        mInputMsgEtTxt.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                Logger.d(logTag, "hasFocus: " + hasFocus);
                // Only gaining focus acts: it enters input mode and then notifies the listener
                // with true. Losing focus is logged and nothing else.
                if(hasFocus) {
                    setInputMode(true);

                    if (mOnSelectedEmoticonListener != null) {
                        mOnSelectedEmoticonListener.onInputEditTextFocusChange(hasFocus);
                    }
                }
            }
        });
        mInputMsgEtTxt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                Utils.getString(s.toString());
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                Logger.d(logTag, "kht afterTextChanged() " + s.toString());
                // The height callback is posted so that the send area is measured after the text
                // change has been laid out; reading it synchronously would give the old height.
                if (mOnSelectedEmoticonListener != null) {
                    // Input view 위치 변경으로 인한 top 영역 height 변경 콜백
                    mSendTalkAreaLayout.post(new Runnable() {
                        @Override
                        public void run() {
                            mOnSelectedEmoticonListener.onChangeInputEtTxt(mSendTalkAreaLayout.getHeight());
                        }
                    });
                }
                // Keeps the composed talk's message in step with every edit, including
                // programmatic setText calls such as initInputMsg.
                if (mSendTalkData != null) {
                    mSendTalkData.setMsg(s.toString());
                }
            }
        });

        // onTouch below handles only these two ids.
        mInputMsgEtTxt.setOnTouchListener(this);
        mSelectedEmoticonImg.setOnTouchListener(this);

    }

    protected abstract int getEmoticonSize();

    /**
     * A photo selection maps straight to TypePhoto. Any other selection is cast to
     * EmoticonFrameData and its frame name decides the size type.
     */
    protected Constants.Emoticon.EmoticonSizeType getEmoticonSizeType() {
        if (mSelectedEmoticonData instanceof PhotoEmoticonData) {
            return Constants.Emoticon.EmoticonSizeType.TypePhoto;
        } else {
            return EmoticonFactory.getInstance().getEmoticonSizeType(((EmoticonFrameData) mSelectedEmoticonData).getFrameName());
        }
    }

    public void setGroup(boolean isGroup) {
        mIsGroup = isGroup;
    }

    /**
     * The base returns 0. Unless overridden, applyLastReceivedTalkSize would give the received
     * image a width and height of 0.
     */
    protected int getLastReceivedTalkEmoticonSize(String frameName) {
        return 0;
    }

    /**
     * Image type 1 picks the circle view for photos; every other value picks the emoticon view.
     */
    private View getLastReceivedTalkImgView(BaseFrameData baseFrameData) {
        View v = null;
        if (baseFrameData.getImageType() == 1) {
            v = mLastReceivedTalkCircleImg;
        } else {
            v = mLastReceivedTalkEmoticonImg;
        }
        return v;
    }

    /**
     * Applies the size to whichever image view matches the talk. It returns the size because
     * updateLastReceivedTalk also passes it into the photo path request.
     */
    private int applyLastReceivedTalkSize(BaseFrameData baseFrameData) {
        View v = getLastReceivedTalkImgView(baseFrameData);

        // 에모티콘 사이즈
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) v.getLayoutParams();
        int emoticonSize = getLastReceivedTalkEmoticonSize(baseFrameData.getFrameName());
        params.width = emoticonSize;
        params.height = emoticonSize;
        v.setLayoutParams(params);
        return emoticonSize;
    }

    /**
     * Pulls the message bubble down over the image: by 3dp for a photo (image type 1), otherwise
     * by 6dp, both passed through Utils.getDipValue.
     */
    private void updateMsgLayoutBottomMargin(TalkData talkData) {
        if(getSendUiType() == SendUiType.CType) {
            // c type의 경우 해당 로직을 탈 일이 없음
            return;
        }
        // Looks the view up again rather than using the field of the same name, with the same
        // result as long as the id maps to one view.
        FrameLayout mMsgLayout = findViewById(R.id.msg_layout);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mMsgLayout.getLayoutParams();
        if (talkData.getImageType() == 1) {
            params.bottomMargin = Utils.getDipValue(mContext, -3);
        } else {
            params.bottomMargin = Utils.getDipValue(mContext, -6);
        }
        mMsgLayout.setLayoutParams(params);
    }

    /**
     * Fills the received-talk area from a talk, or shows the no-talk text when it is null. The
     * message, image, sender and time, and unread count are set in that order, with an optional
     * entry animation at the end.
     */
    public void updateLastReceivedTalk(final TalkData talkData, boolean isAnimate) {
        Logger.d(logTag, "updateLastReceivedTalk()");
        if(getSendUiType() == SendUiType.CType) {
            // C type은 적용되지 않음
            Logger.e(logTag, "Current sendUiMode is c type.");
            return;
        }

        // With no talk the info line stays visible and holds the placeholder string, while the
        // bubble area and the unread count are hidden.
        if (talkData == null) {
            showLastReceivedTalkInfoTxt(true);
            showLastReceivedTalk(false);
            mLastReceivedTalkInfoTxt.setText(getResources().getString(R.string.selected_emoticon_no_last_talk_info_txt));
            mLastReceivedTalkUnconfirmTxt.setVisibility(View.GONE);
        } else {
            Logger.d(logTag, "updateLastReceivedTalk() " + talkData.getUnconfirmCount());
            // Stored so that a click on the received emoticon can pass this talk to the listener.
            mLastOtherTalkData = talkData;
            showLastReceivedTalkInfoTxt(true);
            showLastReceivedTalk(true);

            String msg = talkData.getMsg();

            // TextUtils.isEmpty covers both null and "", and either case hides the message while
            // keeping its space.
            if(!TextUtils.isEmpty(msg)) {
                updateMsgLayoutBottomMargin(talkData);
                mLastTalkMsgTxt.setVisibility(View.VISIBLE);
                // The same TextView is reused for each new talk, so the line cap, bottom padding
                // and "see all" label are reset before any new cap is applied.
                mLastTalkMsgTxt.setMaxLines(Integer.MAX_VALUE);
                mLastTalkMsgTxt.setText(msg);
                mLastTalkMsgTxt.setPadding(mLastTalkMsgTxt.getPaddingLeft(), mLastTalkMsgTxt.getPaddingTop(), mLastTalkMsgTxt.getPaddingRight(), mInitBottomPaddingOfMsgTxt);
                mLastTalkAllSeeTxt.setVisibility(View.GONE);
                try {
                    Logger.d(logTag, "Msg length: " + msg.getBytes("EUC-KR").length);
                    // This is a first cap applied before layout: a message over 177 bytes in
                    // EUC-KR gets 8 lines, extra padding and the "see all" label at once. The
                    // posted check below catches shorter texts that still wrap past 8 lines.
                    if(msg.getBytes("EUC-KR").length > 177) {
                        // EUC-KR 바이트 수가 많으면 8줄로 제한하고 전체 보기 표시
                        mLastTalkMsgTxt.setMaxLines(8);
                        mLastTalkMsgTxt.setPadding(mLastTalkMsgTxt.getPaddingLeft(), mLastTalkMsgTxt.getPaddingTop(), mLastTalkMsgTxt.getPaddingRight(), mInitBottomPaddingOfMsgTxt + mBottomPaddingIncreaseWhenOverMaxLine);
                        mLastTalkAllSeeTxt.setVisibility(View.VISIBLE);
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                // Posted because getLineCount is only meaningful after the TextView has laid out
                // the new text.
                mLastTalkMsgTxt.post(new Runnable() {
                    @Override
                    public void run() {
                        if(mLastTalkMsgTxt == null)
                            return;

                        Logger.d(logTag, "Msg line: " + mLastTalkMsgTxt.getLineCount());

                        // 8줄을 넘으면 8줄로 제한하고 전체 보기 버튼 표시 및 하단 패딩 추가
                        if(mLastTalkMsgTxt.getLineCount() > 8) {
                            mLastTalkMsgTxt.setMaxLines(8);
                            mLastTalkMsgTxt.setPadding(mLastTalkMsgTxt.getPaddingLeft(), mLastTalkMsgTxt.getPaddingTop(), mLastTalkMsgTxt.getPaddingRight(), mInitBottomPaddingOfMsgTxt + mBottomPaddingIncreaseWhenOverMaxLine);
                            mLastTalkAllSeeTxt.setVisibility(View.VISIBLE);
                        }
                    }
                });
            } else {
                // INVISIBLE rather than GONE, so the bubble keeps its space in the layout.
                mLastTalkMsgTxt.setVisibility(View.INVISIBLE);
            }

            // Must run before the photo load below, which requests an album path at this size.
            int emoticonSize = applyLastReceivedTalkSize(talkData);

            // The photo overlay stays hidden until a bitmap actually arrives, so a failed load
            // shows no overlay.
            mLastAbovePhotoImg.setVisibility(View.GONE);
            if (talkData.getImageType() == 1) {
                mLastReceivedTalkEmoticonImg.setVisibility(View.GONE);
                mLastReceivedTalkCircleImg.setVisibility(View.VISIBLE);

                // Clears the previous talk's image first, so it does not show while the new one is
                // loading.
                mLastReceivedTalkCircleImg.setImageResource(0);

                // The progress bar is handed to the loading listener. The overlay is shown only
                // for a non-null bitmap that has not been recycled.
                EmoticonFactory.getInstance().loadImage(mLastReceivedTalkCircleImg, HeyUpUtil.getAlbumImgPath(talkData.getImageUrl(), emoticonSize), new MyImageLoadingListener(mProgress) {
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        super.onLoadingComplete(imageUri, view, loadedImage);

                        if (loadedImage != null && !loadedImage.isRecycled()) {
                            mLastAbovePhotoImg.setVisibility(View.VISIBLE);
                        }
                    }
                });
            } else {
                mLastReceivedTalkEmoticonImg.setVisibility(View.VISIBLE);
                mLastReceivedTalkCircleImg.setVisibility(View.GONE);
                mLastReceivedTalkEmoticonImg.setImageResource(0);
                // Frame emoticons are played through the APNG path with the progress bar attached,
                // and the circle image is hidden.
                EmoticonFactory.getInstance().startApngEmoticonAnimationDrawable(mLastReceivedTalkEmoticonImg, talkData, new MyApngListener(mLastReceivedTalkEmoticonImg, mProgress));
            }

            int unconfirmCount = talkData.getUnconfirmCount();

            // 홈화면 마지막 말풍선 닉네임 & 시간 표시
            String nameAndTime = "";
            // Only group rooms prefix a sender name; a talk with an empty nickname shows the
            // leaving-member string instead.
            if (mIsGroup) {
                nameAndTime = TextUtils.isEmpty(talkData.getSenderNickname()) ? getResources().getString(R.string.member_leave_short_txt) : talkData.getSenderNickname();
            }

            // For example, a group talk from nickname A gives "A <time>", while a one-to-one talk
            // gives " <time>" with a leading space, because the prefix is empty.
            nameAndTime += " " + DateUtils.getCurrentTimeStdToString(mContext, talkData.getSendTime());
            mLastReceivedTalkInfoTxt.setText(nameAndTime);

            // A count of 0 or below hides the unread label instead of showing "0".
            if (unconfirmCount > 0) {
                mLastReceivedTalkUnconfirmTxt.setVisibility(View.VISIBLE);
                mLastReceivedTalkUnconfirmTxt.setText(String.valueOf(unconfirmCount));
            } else {
                mLastReceivedTalkUnconfirmTxt.setVisibility(View.GONE);
            }

            // The animation is played only when the caller asks for it.
            if (isAnimate)
                startLastTalkAnimation();
        }
    }

    /**
     * Shows or hides the send time and unread strip for the user's own last talk. CType never uses
     * this strip.
     */
    public void updateLastSendTalkUnconfirmTxt(TalkData talkData) {
        Logger.d(logTag, "kht updateLastSendTalkUnconfirmTxt()");
        if(getSendUiType() == SendUiType.CType) {
            // C type은 적용되지 않음
            Logger.e(logTag, "Current sendUiMode is c type.");
            return;
        }

        // The strip is hidden for a null talk, a talk without a positive server id, or a talk
        // whose sender is not the current profile member.
        if (talkData == null ||
                talkData.getServerTalkId() <= 0 || talkData.getSenderMemberId() != mProfile.getMemberId()) {
            Logger.d(logTag, "kht updateLastSendTalkUnconfirmTxt()2");
            mLastSendTimeAndUnconfirmLayout.setVisibility(View.GONE);
        } else {
            // 데이터가 같을 때 카운터만 업데이트
            if (mLastSendTalkData == null || (mLastSendTalkData != null && mLastSendTalkData.equals(talkData))) {
                int unconfirmCount = talkData.getUnconfirmCount();
                mLastSendUnconfirmCountTxt.setText(String.valueOf(unconfirmCount));

                mLastSendTimeTxt.setText(DateUtils.getTimeString(mContext, talkData.getSendTime()));
                Logger.d(logTag, "kht updateLastSendTalkUnconfirmTxt() sendTime: " + DateUtils.getTimeString(mContext, talkData.getSendTime()) + " , unconfirmCount: " + unconfirmCount );

                if (unconfirmCount > 0) {
                    mLastSendUnconfirmCountTxt.setVisibility(View.VISIBLE);
                } else {
                    mLastSendUnconfirmCountTxt.setVisibility(View.GONE);
                }

                // The slide-down animation is attached only when the strip was hidden, so repeated
                // count updates on a visible strip do not replay it.
                if (mLastSendTimeAndUnconfirmLayout.getVisibility() == View.GONE) {
                    Animation anim = AnimationUtils.loadAnimation(mContext, R.anim.slide_down_100_0);
                    mLastSendTimeAndUnconfirmLayout.setAnimation(anim);
                }
                mLastSendTimeAndUnconfirmLayout.setVisibility(View.VISIBLE);
                // From here on, only talks equal to this one can update the strip.
                mLastSendTalkData = talkData;
            }
        }
    }

    /**
     * Shows the retry toast on every call, whichever flag is passed. True turns the strip into a
     * send-failure label with its own colour; false hides it and restores the time colour.
     */
    protected void setErrorMode(boolean isError) {
        ToastMsgUtils.showMsg(mContext, R.string.network_alert_msg_for_retry);
        Logger.d(logTag, "setErrorMode() isError: " + isError);
        if (isError) {
            mLastSendTimeAndUnconfirmLayout.setVisibility(View.VISIBLE);
            mLastSendUnconfirmCountTxt.setVisibility(View.GONE);
            mLastSendUnconfirmCountTxt.setText("");
            mLastSendTimeTxt.setText(R.string.send_fail_msg);
            mLastSendTimeTxt.setTextColor(Color.parseColor("#ff8400"));
        } else {
            mLastSendTimeAndUnconfirmLayout.setVisibility(View.GONE);
            mLastSendUnconfirmCountTxt.setVisibility(View.VISIBLE);
            mLastSendTimeTxt.setText("");
            mLastSendTimeTxt.setTextColor(Color.parseColor("#999999"));
        }
    }

    /**
     * Plays the receive animation on the whole received-talk area when that layout exists.
     */
    public void startLastTalkAnimation() {
        Animation anim = AnimationUtils.loadAnimation(mContext, R.anim.emoticon_msg_receive);
        if(mLastReceivedTalkAreaLayout != null)
            mLastReceivedTalkAreaLayout.startAnimation(anim);
    }

    /**
     * Starts animations only on areas that are currently visible. The received-talk image is
     * skipped in CType, where that area is not managed.
     */
    public void startEmoticonImg() {
        Logger.d(logTag, "startEmoticonImg() ");
        if (mSendTalkAreaLayout.getVisibility() == View.VISIBLE) {
            EmoticonFactory.getInstance().startAnimationDrawable(mSelectedEmoticonImg);
        }
        if (getSendUiType() != SendUiType.CType && mLastReceivedTalkAreaLayout.getVisibility() == View.VISIBLE) {
            EmoticonFactory.getInstance().startAnimationDrawable(mLastReceivedTalkEmoticonImg);
        }
    }

    /**
     * Mirror of startEmoticonImg with the same visibility and CType guards.
     */
    public void stopEmoticonImg() {
        Logger.d(logTag, "stopEmoticonImg() ");
        if (mSendTalkAreaLayout.getVisibility() == View.VISIBLE) {
            EmoticonFactory.getInstance().stopAnimationDrawable(mSelectedEmoticonImg);
        }
        if (getSendUiType() != SendUiType.CType && mLastReceivedTalkAreaLayout.getVisibility() == View.VISIBLE) {
            EmoticonFactory.getInstance().stopAnimationDrawable(mLastReceivedTalkEmoticonImg);
        }
    }

    /**
     * Clearing the text also runs the text watcher, which sets the composed talk's message to ""
     * and posts a height update.
     */
    public void initInputMsg() {
        mInputMsgEtTxt.setText("");
    }

    public void hideKeypad() {
        Utils.hideKeypad(mContext, mInputMsgEtTxt);
    }

    /**
     * In CType the request is ignored.
     */
    public void showLastReceivedTalk(boolean isShow) {
        if (getSendUiType() != SendUiType.CType) {
            mLastReceivedTalkAreaLayout.setVisibility(isShow ? VISIBLE : GONE);
        }
    }

    /**
     * Floating mode never touches the info line, and a layout without that view is tolerated.
     */
    public void showLastReceivedTalkInfoTxt(final boolean isShow) {
        if (mIsFloating) {
            return;
        }
        if (mLastReceivedTalkInfoLayout != null) {
            mLastReceivedTalkInfoLayout.setVisibility(isShow ? VISIBLE : GONE);
        }
    }

    public void showSendTalk(boolean isShow) {
        mSendTalkAreaLayout.setVisibility(isShow ? VISIBLE : GONE);
    }

    /**
     * Hiding uses INVISIBLE, so the input keeps its size and the composing area does not jump.
     */
    public void showInputEtTxt(boolean isShow) {
        mInputMsgEtTxt.setVisibility(isShow ? VISIBLE : INVISIBLE);
    }

    /**
     * isShown also requires every ancestor to be visible, so this can be false while the send
     * area's own visibility is VISIBLE.
     */
    public boolean isShowSendTalk() {
        return mSendTalkAreaLayout.isShown();
    }


    /**
     * Treats any top margin of 0 or less from the base view as the top position.
     */
    protected boolean isTop() {
        return getTopMargin() <= 0;
    }

    /**
     * Rebuilds the composing area from mSendTalkData and mSelectedEmoticonData. Callers must set
     * the selection first, since the sizes depend on its type.
     */
    public void updateSelectedEmoticonLayout() {
        Logger.d(logTag, "updateSelectedEmoticonLayout() " + mSendTalkData);
        // A talk with neither an image nor a message hides only the send area; the panel itself
        // keeps its visibility.
        if (mSendTalkData != null && (mSendTalkData.hasEmoticonImg() || mSendTalkData.hasMessage())) {
            // 선택된 에모티콘이 있는 경우
            if (TextUtils.isEmpty(mSendTalkData.getMsg())) {
                // 메세지 없음
                mInputMsgEtTxt.setText("");
                // Setting "" here also runs the text watcher, which writes "" back into the talk.
                mInputMsgEtTxt.setVisibility(View.INVISIBLE);
            } else {
                mInputMsgEtTxt.setVisibility(View.VISIBLE);
                mInputMsgEtTxt.setText(mSendTalkData.getMsg());
                // Places the cursor after the restored text.
                mInputMsgEtTxt.setSelection(mInputMsgEtTxt.length());
            }

            FrameLayout.LayoutParams params;
            // Photos size the circle image, and the overlay is given the same width and height so
            // it covers the photo exactly.
            if (mSelectedEmoticonData instanceof PhotoEmoticonData) {
                params = getSelectedEmoticonLayoutParams();

                mSelectedCircleImg.setLayoutParams(params);

                FrameLayout.LayoutParams aboveParams = (FrameLayout.LayoutParams) mSelectedAbovePhotoImg.getLayoutParams();
                aboveParams.width = params.width;
                aboveParams.height = params.height;
                mSelectedAbovePhotoImg.setLayoutParams(aboveParams);
            } else {
                params = getSelectedEmoticonLayoutParams();
                mSelectedEmoticonImg.setLayoutParams(params);
            }

            // Input margins depend on the emoticon size and type, so they are recomputed after the
            // image sizes.
            FrameLayout.LayoutParams inputMsgParams = getInputMsgEtTxtParams();
            mInputMsgEtTxt.setLayoutParams(inputMsgParams);

            // The image is loaded before the panel, the selected layout and the send area are made
            // visible.
            showSelectedEmoticonImg();
            setVisibility(View.VISIBLE);
            mSelectedEmoticonLayout.setVisibility(View.VISIBLE);
            mSendTalkAreaLayout.setVisibility(View.VISIBLE);
        } else {
            // 선택된 에모티콘이 없는 경우
            Logger.e(logTag, "kht updateSelectedLayout() return");
            mSendTalkAreaLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Loads the selected image into the view that matches its type. A selection that is neither a
     * frame emoticon nor a photo only hides the overlay.
     */
    private void showSelectedEmoticonImg() {
        // Reset first, so a previous photo's overlay does not remain over a new selection.
        mSelectedAbovePhotoImg.setVisibility(View.GONE);

        if (mSelectedEmoticonData instanceof EmoticonFrameData) {
            // 신규
            EmoticonFrameData emoticonFrameData = (EmoticonFrameData) mSelectedEmoticonData;

            mSelectedEmoticonImg.setVisibility(View.VISIBLE);

            if (mSelectedCircleImg != null) {
                mSelectedCircleImg.setVisibility(GONE);
            }

            // APNG frames are played through the factory. Other frames are built into an
            // AnimationDrawable and started here.
            if (HeyUpUtil.isApng(emoticonFrameData.getFrameName())) {
                EmoticonFactory.getInstance().startApngEmoticonAnimationDrawable(mSelectedEmoticonImg, emoticonFrameData, new MyApngListener(null));
            } else {
                AnimationDrawable animationDrawable = EmoticonFactory.getInstance().createAnimationDrawable(mContext, emoticonFrameData);
                if (animationDrawable != null) {
                    mSelectedEmoticonImg.setVisibility(View.VISIBLE);
                    mSelectedEmoticonImg.setImageDrawable(animationDrawable);
                    animationDrawable.start();
                } else {
                    // If no drawable can be built, the image is hidden rather than left showing
                    // the previous emoticon.
                    mSelectedEmoticonImg.setVisibility(GONE);
                }

            }
        }
        // 사진 선택
        else if (mSelectedEmoticonData instanceof PhotoEmoticonData) {
            // For a photo the frame emoticon view is hidden. The circle view loads the album path
            // at getEmoticonSize, and the overlay appears after a usable bitmap arrives.
            PhotoEmoticonData photoEmoticonData = (PhotoEmoticonData) mSelectedEmoticonData;
            mSelectedEmoticonImg.setVisibility(View.GONE);

            if (mSelectedCircleImg != null) {

                mSelectedCircleImg.setVisibility(VISIBLE);
                int emoticonSize = getEmoticonSize();
                EmoticonFactory.getInstance().loadImage(mSelectedCircleImg, HeyUpUtil.getAlbumImgPath(photoEmoticonData.getImageUrl(), emoticonSize), new MyImageLoadingListener(null) {
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        super.onLoadingComplete(imageUri, view, loadedImage);

                        if (loadedImage != null && !loadedImage.isRecycled()) {
                            mSelectedAbovePhotoImg.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }
        }
    }

    /**
     * Plays the 500 ms creation animation on the send area and then settles the selection. When
     * there is no image and no message, the whole panel is hidden instead.
     */
    public void updateSelectedEmoticonLayoutAndStartAnimationPreviousTalk(final AnimationListenerStub listener) {
        Logger.d(logTag, "updateSelectedEmoticonLayoutAndStartAnimationPreviousTalk() " + mSendTalkData);
        if (mSendTalkData != null && (mSendTalkData.hasEmoticonImg() || mSendTalkData.hasMessage())) {
            // 선택된 에모티콘이 있는 경우
            Drawable drawable = getSelectedEmoticonImg().getDrawable();
            // A running AnimationDrawable on the current image is stopped first; other drawable
            // types are left as they are.
            if (drawable != null) {
                if (drawable instanceof AnimationDrawable) {
                    AnimationDrawable aniDrawable = (AnimationDrawable) drawable;
                    if (aniDrawable.isRunning()) {
                        aniDrawable.stop();
                    }
                }
            }
            // The duration set in code overrides whatever the animation resource declares.
            Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.emoticon_create_anim);
            animation.setDuration(500L);
            animation.setAnimationListener(new AnimationListenerStub() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    Logger.d(logTag, "kht onAnimationEnd()");
                    // A pending selection is applied at the end: set the data, rebuild the layout,
                    // then clear the pending field. Clearing it last means getSelectedEmoticonData
                    // keeps returning it until the swap is complete.
                    if (mSelectedStandByEmoticonData != null) {
                        setSelectedEmoticonData(mSelectedStandByEmoticonData);
                        updateSelectedEmoticonLayout();
                        mSelectedStandByEmoticonData = null;
                    } else {
                        showSelectedEmoticonImg();
                    }

                    if (listener != null) {
                        listener.onAnimationEnd(animation);
                    }
                }

                @Override
                public void onAnimationStart(Animation animation) {
                    super.onAnimationStart(animation);
                }
            });
            // The caller's listener receives onAnimationEnd only after the selection has been
            // applied or re-shown.
            mSendTalkAreaLayout.startAnimation(animation);
        } else {
            // 선택된 에모티콘이 없는 경우
            Logger.e(logTag, "kht updateSelectedEmoticonLayoutAndStartAnimationPreviousTalk() return");
            setVisibility(GONE);
        }
    }

    /**
     * Runs any animation the caller supplies on the send area.
     */
    public void startSendTalkAnimation(Animation animation) {
        mSendTalkAreaLayout.startAnimation(animation);
    }

    /**
     * The base returns null, so callers must allow for a null animation unless a subclass
     * overrides this.
     */
    public Animation getSendTalkAnim(Animation.AnimationListener listener) {
        return null;
    }

    public Animation getSendTalkAnimForList() {
        return null;
    }

    /**
     * The background changes only when gender is non-empty and gender colours are enabled. "F"
     * picks one drawable and any other value picks the other; otherwise the current background
     * stays.
     */
    public void updateMsgBackground(String gender) {
        if (!TextUtils.isEmpty(gender)) {
            if (AppDataManager.getInstance().isEnableGenderColor()) {
                if (gender.equals("F")) {
                    mInputMsgEtTxt.setBackgroundResource(R.drawable.floating_txt_1_me_g);
                } else {
                    mInputMsgEtTxt.setBackgroundResource(R.drawable.floating_txt_1_me);
                }
            }
        }
    }

    /**
     * The selected-emoticon layout is what the base view moves.
     */
    @Override
    protected View getMoveLayout() {
        return mSelectedEmoticonLayout;
    }


    /**
     * Dispatches by child id. The received emoticon passes mLastOtherTalkData, the selected images
     * pass mSendTalkData, and the listener may receive null when those are unset.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.input_msg_et_txt:
                Logger.d(logTag, "input msg editTxt click~");
                if (mOnSelectedEmoticonListener != null) {
                    mOnSelectedEmoticonListener.onClickInputEditText();
                }
                break;
            case R.id.last_talk_emoticon_img:
                Logger.d(logTag, "last_talk_emoticon_img click");
                if (mOnSelectedEmoticonListener != null) {
                    mOnSelectedEmoticonListener.onClickLastTalk(mLastOtherTalkData);
                }
                break;
            case R.id.selectd_emoticon_img:
            case R.id.selectd_circle_img:
                Logger.d(logTag, "selectd_emoticon_img click");
                if (mOnSelectedEmoticonListener != null) {
                    mOnSelectedEmoticonListener.onClickSelectedEmoticon(mSendTalkData);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Returning false leaves the long press unconsumed, so a click can still be delivered when the
     * finger lifts.
     */
    @Override
    public boolean onLongClick(View v) {
        switch (v.getId()) {
            case R.id.selectd_emoticon_img:
            case R.id.selectd_circle_img:
                Logger.d(logTag, "selectd_emoticon_img long click");
                if (mOnSelectedEmoticonListener != null) {
                    mOnSelectedEmoticonListener.onLongClickSelectedEmoticon(mSendTalkData);
                }
                break;
            default:
                break;
        }
        return false;
    }


    /**
     * The base class handles the state first. In CType nothing else follows: the listener is not
     * notified and the strip is left as is.
     */
    @Override
    protected void onStateChanged(State state) {
        super.onStateChanged(state);
        if (getSendUiType() == SendUiType.CType) {
            Logger.e(logTag, "Current sendUiMode is c type.");
            return;
        }
        if(mOnSelectedEmoticonListener != null) {
            mOnSelectedEmoticonListener.onSelectedViewStateChanged(state);
        }

        // At IDLE the check is posted, so it reads the moving layout's params after pending
        // layout. The strip shows only when the top margin is exactly 0.
        if (state == State.IDLE) {
            mLastSendTimeAndUnconfirmLayout.post(new Runnable() {
                @Override
                public void run() {
                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getMoveLayout().getLayoutParams();
                    if (params.topMargin == 0) {
                        mLastSendTimeAndUnconfirmLayout.setVisibility(View.VISIBLE);
                    } else {
                        mLastSendTimeAndUnconfirmLayout.setVisibility(View.GONE);
                    }
                }
            });
        } else {
            // While the view moves up or down the strip is hidden. Other non-idle states leave it
            // as is.
            if (state == State.MOVE_VIEW_DOWN || state == State.MOVE_VIEW_UP) {
                mLastSendTimeAndUnconfirmLayout.setVisibility(GONE);
            }
        }
    }

    /**
     * While a finger is down on the input or the frame emoticon, delegated touch is switched off
     * here and on the room title; it is switched back on at UP or CANCEL. Returning false lets
     * clicks, long clicks and text editing still receive the events.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (v.getId()) {
            case R.id.input_msg_et_txt:
            case R.id.selectd_emoticon_img:
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    setEnableDelegateTouch(false);
                    if (mContext instanceof EmoticonRoomActivity) {
                        ((EmoticonRoomActivity) mContext).getEmoticonRoomView().setEnableDelegateTouchOfTitle(false);
                    }
                } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    setEnableDelegateTouch(true);
                    if (mContext instanceof EmoticonRoomActivity) {
                        ((EmoticonRoomActivity) mContext).getEmoticonRoomView().setEnableDelegateTouchOfTitle(true);
                    }
                }
                break;
        }
        return false;
    }

    /**
     * Must run after the view is attached, because setBottomMargin casts this view's own layout
     * params.
     */
    public void setScreenMode() {
        mSelectedEmoticonLayout.setBackgroundColor(Utils.getColor(mContext, getSelectedEmoticonLayoutBGColor()));
        setBottomMargin(getInitialBottomMargin());

        if (getSendUiType() != SendUiType.CType) {
            mLastReceivedTalkInfoLayout.setVisibility(mIsFloating ? GONE : VISIBLE);
            setLastSendTalkInfoTopMargin(getResources().getDimensionPixelSize(mIsFloating ? R.dimen._70dp : R.dimen._15dp));

            // Mask 15 is the OR of the Linkify flags 1, 2, 4 and 8. Links are enabled only outside
            // floating mode.
            if (!mIsFloating) {
                // 웹, 이메일, 전화번호, 지도 주소 모두 링크 처리
                mLastTalkMsgTxt.setAutoLinkMask(15);
                mLastTalkMsgTxt.setLinkTextColor(Utils.getColor(mContext, R.color.msg_link_receive_color));
            }
        }

    }

    /**
     * The parent of the strip must be a FrameLayout, or the cast fails.
     */
    private void setLastSendTalkInfoTopMargin(int topMargin) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mLastSendTimeAndUnconfirmLayout.getLayoutParams();
        params.topMargin = topMargin;
        mLastSendTimeAndUnconfirmLayout.setLayoutParams(params);
    }

    /**
     * This view must already sit in a FrameLayout parent; before that getLayoutParams gives
     * nothing to cast.
     */
    private void setBottomMargin(int margin) {
        Logger.d(logTag, "params: " + getLayoutParams());
        FrameLayout.LayoutParams param = (FrameLayout.LayoutParams) getLayoutParams();
        param.bottomMargin = margin;
        setLayoutParams(param);
    }


    /**
     * The data is held only until the next creation animation ends, when it replaces the current
     * selection.
     */
    public void setSelectedStandByEmoticonData(BaseData data) {
        mSelectedStandByEmoticonData = data;
    }

    /**
     * A pending selection wins over the current one, so callers see what will be shown after the
     * running animation.
     */
    public BaseData getSelectedEmoticonData() {
        if (mSelectedStandByEmoticonData != null) {
            return mSelectedStandByEmoticonData;
        } else {
            return mSelectedEmoticonData;
        }
    }

    /**
     * Copies the chosen item into mSendTalkData, creating it for the profile member if needed, and
     * then stores the selection. Null clears the selection but leaves the talk untouched.
     */
    public void setSelectedEmoticonData(BaseData data) {
        Logger.d(logTag, "setSelectedEmoticonData() " + data);
        if (data != null) {
            if (mSendTalkData == null) {
                mSendTalkData = new TalkData(AppDataManager.getInstance().getProfile().getMemberId());
            }
            // 신규
            if (data instanceof EmoticonFrameData) {
                EmoticonFrameData emoticonFrameData = (EmoticonFrameData) data;
                // Frame emoticons use image type 0 and clear any photo index and URL left by an
                // earlier photo selection.
                mSendTalkData.setImageType(0);
                mSendTalkData.setImageIdx(0L);
                mSendTalkData.setImageUrl(null);
                mSendTalkData.setServerBrandId(emoticonFrameData.getServerBrandId());
                mSendTalkData.setServerEmoticonId(emoticonFrameData.getServerEmoticonId());
                mSendTalkData.setFrameName(emoticonFrameData.getFrameName());
                mSendTalkData.setFrameCount(emoticonFrameData.getFrameCount());
            }
            // 사진 선택
            else if (data instanceof PhotoEmoticonData) {
                PhotoEmoticonData photoEmoticonData = (PhotoEmoticonData) data;
                // Photos use image type 1 and fill the frame fields from the factory's default
                // emoticon info, so the talk always carries frame data.
                mSendTalkData.setImageType(1);
                mSendTalkData.setImageIdx(photoEmoticonData.getImageIdx());
                mSendTalkData.setImageUrl(photoEmoticonData.getImageUrl());
                mSendTalkData.setServerBrandId(EmoticonFactory.getInstance().getDefaultEmoticonInfo().brandId);
                mSendTalkData.setServerEmoticonId(EmoticonFactory.getInstance().getDefaultEmoticonInfo().emoticonId);
                mSendTalkData.setFrameName(EmoticonFactory.getInstance().getDefaultEmoticonInfo().frameName);
                mSendTalkData.setFrameCount(EmoticonFactory.getInstance().getDefaultEmoticonInfo().frameCount);
            }
        }
        // Stored after the talk update, even for a type the branches above do not handle.
        mSelectedEmoticonData = data;
    }

    public void setDefaultEmoticonData(BaseData data) {
        mDefaultEmoticonData = data;
    }

    public TalkData getLastSendTalkData() {
        return mLastSendTalkData;
    }

    public void setLastSendTalkData(TalkData data) {
        mLastSendTalkData = data;
    }

    public TalkData getSendTalkData() {
        return mSendTalkData;
    }

    /**
     * Clearing the talk also clears the selection, so the selection never outlives its talk.
     */
    public void setSendTalkData(TalkData data) {
        mSendTalkData = data;
        if (data == null) {
            mSelectedEmoticonData = null;
        }
    }

    /**
     * Only true does anything: it shows the panel and the input, moves focus and cursor to the
     * end, and opens the keypad. False is a no-op.
     */
    public void setInputMode(boolean isInput) {

        if(isInput) {
            setVisibility(VISIBLE);
            mInputMsgEtTxt.setVisibility(VISIBLE);
            mInputMsgEtTxt.requestFocus();
            mInputMsgEtTxt.setSelection(mInputMsgEtTxt.length());
            showKeypad();
        }
    }
    public void showKeypad() {
        Logger.d(logTag, "showKeypad()");
        Utils.showKeypad(mContext, mInputMsgEtTxt);
    }

    protected abstract @ColorRes int getSelectedEmoticonLayoutBGColor();

    /**
     * Reports the height given to setSelectedEmoticonLayoutHeight, or 0 before that call.
     */
    @Override
    public int getVisibleDimen() {
        return mSelectedEmoticonLayoutHeight;
    }


    public void setSelectedEmoticonLayoutHeight(int selectedEmoticonLayoutHeight) {
        this.mSelectedEmoticonLayoutHeight = selectedEmoticonLayoutHeight;
    }

    public void setOnSelectedEmoticonListener(SelectedEmoticonView.OnSelectedEmoticonListener onSelectedEmoticonListener) {
        this.mOnSelectedEmoticonListener = onSelectedEmoticonListener;
    }

    /**
     * mSendTalkData must not be null here; the only caller checks it first.
     */
    private ImageView getSelectedEmoticonImg() {
        if (mSendTalkData.getImageType() == 1) {
            return mSelectedCircleImg;
        } else {
            return mSelectedEmoticonImg;
        }
    }

    /**
     * Changes and returns the image's existing params object. Nothing takes effect until the
     * caller passes it back through setLayoutParams.
     */
    protected FrameLayout.LayoutParams getSelectedEmoticonLayoutParams() {
        FrameLayout.LayoutParams params = null;
        if (mSelectedEmoticonData instanceof PhotoEmoticonData) {
            params = (FrameLayout.LayoutParams) mSelectedCircleImg.getLayoutParams();
        } else {
            params = (FrameLayout.LayoutParams) mSelectedEmoticonImg.getLayoutParams();
        }
        int emoticonSize = getEmoticonSize();
        params.width = emoticonSize;
        params.height = emoticonSize;
        return params;
    }

    /**
     * Changes and returns the input's existing params, sized from getEmoticonSize and offset per
     * SendUiType and selection type.
     */
    protected FrameLayout.LayoutParams getInputMsgEtTxtParams() {
        int emoticonSize = getEmoticonSize();
        FrameLayout.LayoutParams params;
        params = (FrameLayout.LayoutParams) mInputMsgEtTxt.getLayoutParams();
        // Write d(n) for Utils.getDipValue(mContext, n). With emoticonSize 100, a CType photo gets
        // rightMargin 100 - d(5) and bottomMargin d(40) + d(25), while a CType frame emoticon gets
        // 100 - d(19) and d(40).
        if(getSendUiType() == SendUiType.CType) {
            Logger.d(logTag, "mSelectedEmoticonData: " + mSelectedEmoticonData + ", mSendTalkData: " + mSendTalkData );

            int originBottomMargin = Utils.getDipValue(mContext, 40);
            if (mSelectedEmoticonData instanceof PhotoEmoticonData) {
                params.rightMargin = emoticonSize - Utils.getDipValue(mContext, 5);
                params.bottomMargin = originBottomMargin + Utils.getDipValue(mContext, 25);
            } else {
                params.rightMargin = emoticonSize - Utils.getDipValue(mContext, 19);
                params.bottomMargin = originBottomMargin;
            }


        } else {
            // Outside CType only the bottom margin changes. With emoticonSize 100, a photo gets
            // 100 - d(3) (BType adds d(30)), and a frame emoticon gets 100 - d(6).
            if (mSelectedEmoticonData instanceof PhotoEmoticonData) {
                params.bottomMargin = emoticonSize - Utils.getDipValue(mContext, 3);
                if (getSendUiType() == SendUiType.BType)
                    params.bottomMargin += Utils.getDipValue(mContext, 30);
            } else {
                params.bottomMargin = emoticonSize - Utils.getDipValue(mContext, 6);
            }
        }

        return params;
    }
}
