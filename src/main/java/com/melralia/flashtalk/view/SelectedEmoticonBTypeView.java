/*
 * Configures the "b" send UI layout on top of BaseSelectedEmoticonTypeView. It supplies the layout
 * resource, emoticon and last-received-talk sizes, bottom margin, background colour and send
 * animation that the base class reads through these overrides. It also wires the last received
 * talk: a touch on its emoticon image turns off touch delegation on this view and on the room
 * title until the gesture ends. A click on the "see all" text reports the last other talk's server
 * id and message to mOnSelectedEmoticonListener. The input box and the send area are shown or
 * hidden through mInputMsgEtTxt and mSendTalkAreaLayout.
 */
package com.melralia.flashtalk.view;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.melralia.flashtalk.EmoticonRoomActivity;
import com.melralia.flashtalk.R;
import com.melralia.flashtalk.constants.Constants;
import com.melralia.flashtalk.data.PhotoEmoticonData;
import com.melralia.flashtalk.listener.AnimationListenerStub;
import com.melralia.flashtalk.util.Logger;

public class SelectedEmoticonBTypeView extends BaseSelectedEmoticonTypeView implements View.OnClickListener {

    private static final String logTag = SelectedEmoticonBTypeView.class.getSimpleName();

    public SelectedEmoticonBTypeView(Context context, boolean floating) {
        super(context, floating);
    }

    @Override
    public void clearFocus() {

        mInputMsgEtTxt.clearFocus();
    }

    @Override
    protected int getContentLayoutId() {

        return R.layout.selected_emoticon_layout_b_type_v2;
    }


    @Override
    protected int getEmoticonSize() {

        int size = 0;
        // Photo emoticons use the size shared with the C type. Other emoticons pick a size from
        // getEmoticonSizeType(), and any type other than TypeB or TypeC falls through to the A
        // size.
        if (mSelectedEmoticonData instanceof PhotoEmoticonData) {
            size = getResources().getDimensionPixelSize(R.dimen.send_ui_bc_type_photo_emoticon_size);
        } else {
            final Constants.Emoticon.EmoticonSizeType sizeType = getEmoticonSizeType();
            if (Constants.Emoticon.EmoticonSizeType.TypeB == sizeType) {
                size = getResources().getDimensionPixelSize(R.dimen.send_ui_b_type_emoticon_b_size);
            } else if (Constants.Emoticon.EmoticonSizeType.TypeC == sizeType) {
                size = getResources().getDimensionPixelSize(R.dimen.send_ui_b_type_emoticon_c_size);
            } else {
                size = getResources().getDimensionPixelSize(R.dimen.send_ui_b_type_emoticon_a_size);
            }
        }

        return size;
    }

    @Override
    public int getInitialBottomMargin() {

        return getResources().getDimensionPixelSize(R.dimen.send_talk_layout_b_type_bottom_margin);
    }

    @Override
    protected int getLastReceivedTalkEmoticonSize(String frameName) {

        // frameName is not used; the size depends only on mLastOtherTalkData's image type, so that
        // field must be set before this runs.
        int size = 0;

        final int imageType = mLastOtherTalkData.getImageType();

        // An image type of 1 takes the _90dp dimension; every other value, 0 included, takes
        // _110dp.
        if (imageType == 1) {

            size = getResources().getDimensionPixelSize(R.dimen._90dp);
        } else {
            size = getResources().getDimensionPixelSize(R.dimen._110dp);
        }

        return size;
    }

    @Override
    protected int getSelectedEmoticonLayoutBGColor() {

        return R.color.transparent;
    }

    @Override
    public Animation getSendTalkAnim(final Animation.AnimationListener animationListener) {

        final Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.emoticon_msg_send);

        // The wrapper relays only start and end to the caller's listener, and only when one was
        // passed.
        animation.setAnimationListener(new AnimationListenerStub() {

            @Override
            public void onAnimationEnd(Animation animation) {

                super.onAnimationEnd(animation);

                if (animationListener != null) {

                    animationListener.onAnimationEnd(animation);
                }
            }

            @Override
            public void onAnimationStart(Animation animation) {

                super.onAnimationStart(animation);

                if (animationListener != null) {

                    animationListener.onAnimationStart(animation);
                }
            }
        });

        return animation;
    }

    @Override
    protected SendUiType getSendUiType() {

        return SendUiType.BType;
    }

    @Override
    public boolean hasMessage() {

        // True when the input holds at least one character; whitespace counts.
        return mInputMsgEtTxt.length() > 0;
    }

    @Override
    protected void initListener() {

        super.initListener();

        mLastTalkAllSeeTxt.setOnClickListener(this);

        mLastReceivedTalkEmoticonImg.setOnClickListener(this);

        mLastReceivedTalkEmoticonImg.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                Logger.d(logTag, "mLastReceivedTalkEmoticonImg onTouch: " + event.getAction());

                // DOWN turns off touch delegation here and on the room title for the length of the
                // gesture.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {

                    setEnableDelegateTouch(false);

                    if (mContext instanceof EmoticonRoomActivity) {

                        ((EmoticonRoomActivity) mContext).getEmoticonRoomView().setEnableDelegateTouchOfTitle(false);
                    }
                } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {

                    // UP and CANCEL both restore delegation, so a gesture taken over by a parent
                    // still turns it back on.
                    setEnableDelegateTouch(true);

                    if (mContext instanceof EmoticonRoomActivity) {

                        ((EmoticonRoomActivity) mContext).getEmoticonRoomView().setEnableDelegateTouchOfTitle(true);
                    }
                }

                // Returning false leaves the event unconsumed, so the click listener set on the
                // image above still receives its click.
                return false;
            }
        });
    }

    @Override
    protected void initValue() {

        super.initValue();
    }

    @Override
    public boolean isShowSendTalk() {

        // isShown() is also false when any ancestor is hidden or the view is not attached.
        return mSendTalkAreaLayout.isShown();
    }

    @Override
    public void onClick(View view) {

        // The base class sees every click first. Only the "see all" text is handled here, so an
        // image click gets no extra handling in this class.
        super.onClick(view);

        switch (view.getId()) {

            case R.id.last_talk_all_see_txt:

                if (mOnSelectedEmoticonListener != null) {

                    // Needs mLastOtherTalkData to be set; passes its server talk id and message
                    // text.
                    mOnSelectedEmoticonListener.onClickAllSeeBtn(mLastOtherTalkData.getServerTalkId(), mLastOtherTalkData.getMsg());
                }
                break;
        }
    }

    @Override
    public void showInputEtTxt(boolean isShow) {

        // INVISIBLE keeps the input's layout space, unlike showSendTalk, which uses GONE and
        // collapses the send area.
        mInputMsgEtTxt.setVisibility(isShow ? VISIBLE : INVISIBLE);
    }

    @Override
    public void showSendTalk(boolean isShow) {

        final int visibility = isShow ? VISIBLE : GONE;

        mSendTalkAreaLayout.setVisibility(visibility);
    }
}
