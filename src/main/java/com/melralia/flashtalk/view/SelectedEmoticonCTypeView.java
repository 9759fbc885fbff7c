/*
 * Configures the "c" send UI layout, which tracks the selected emoticon's size type and derives
 * footer and visible heights from it. setSelectedEmoticonData records whether the size type
 * changed and caches the matching pixel size in emoticonSize. getSelectedEmoticonLayoutParams,
 * getDefaultSendTalkLayoutDemen and the height methods then read that cache, and the next moveView
 * consumes the change flag. Heights come from mSendTalkAreaLayout's measured height once it is
 * laid out, and otherwise from emoticonSize plus a fixed margin; a fixed amount is then
 * subtracted. The send animation is chosen per size type, with a separate list animation that
 * slides upward.
 */
package com.melralia.flashtalk.view;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

import com.melralia.flashtalk.R;
import com.melralia.flashtalk.constants.Constants;
import com.melralia.flashtalk.data.BaseData;
import com.melralia.flashtalk.data.PhotoEmoticonData;
import com.melralia.flashtalk.db.EmoticonFrameData;
import com.melralia.flashtalk.listener.AnimationListenerStub;
import com.melralia.flashtalk.util.EmoticonFactory;
import com.melralia.flashtalk.util.Logger;

public class SelectedEmoticonCTypeView extends BaseSelectedEmoticonTypeView implements View.OnClickListener {

    private static final String logTag = SelectedEmoticonCTypeView.class.getSimpleName();

    /**
     * Pixel size of the selected emoticon. It starts at the A size in initValue and is recomputed
     * on each selection.
     */
    private int emoticonSize;

    private int defaultSendTalkMargin;

    /**
     * Amount (_25dp) subtracted from heights: by getFooterHeight for non-photo emoticons, and by
     * getVisibleDimen always.
     */
    private int bottomHideDimen;

    /**
     * Set when a selection changes the size type; cleared by the next moveView.
     */
    private boolean sizeTypeChanged;

    public SelectedEmoticonCTypeView(Context context, boolean floating) {
        super(context, floating);
    }

    @Override
    public void clearFocus() {

        mInputMsgEtTxt.clearFocus();
    }

    @Override
    protected int getContentLayoutId() {

        return R.layout.selected_emoticon_layout_c_type_v2;
    }

    public int getDefaultSendTalkLayoutDemen() {

        // Example: with emoticonSize 100 px and a 20 px margin this returns 120.
        return emoticonSize + defaultSendTalkMargin;
    }

    public int getEmoticonBottomHideDimen() {

        return bottomHideDimen;
    }

    @Override
    protected int getEmoticonSize() {

        int size = 0;

        if (mSelectedEmoticonData instanceof PhotoEmoticonData) {
            size = getResources().getDimensionPixelSize(R.dimen.send_ui_bc_type_photo_emoticon_size);
        } else {
            final Constants.Emoticon.EmoticonSizeType sizeType = getEmoticonSizeType();
            if (Constants.Emoticon.EmoticonSizeType.TypeB == sizeType) {
                size = getResources().getDimensionPixelSize(R.dimen.send_ui_c_type_emoticon_b_size);
            } else if (Constants.Emoticon.EmoticonSizeType.TypeC == sizeType) {
                size = getResources().getDimensionPixelSize(R.dimen.send_ui_c_type_emoticon_c_size);
            } else {
                size = getResources().getDimensionPixelSize(R.dimen.send_ui_c_type_emoticon_a_size);
            }
        }

        return size;
    }

    public int getFooterHeight() {

        int translateY = mSendTalkAreaLayout.getHeight();

        Logger.d(logTag, "getFooterHeight() 1: " + translateY);

        // Since && binds tighter than ||, the default is used when the area has no height yet, or
        // when the input is empty and the measured height differs from the default minus
        // bottomHideDimen.
        if (translateY <= 0 || !hasMessage() && (translateY < getDefaultSendTalkLayoutDemen() - bottomHideDimen || translateY > getDefaultSendTalkLayoutDemen() - bottomHideDimen)) {

            translateY = getDefaultSendTalkLayoutDemen();

            Logger.d(logTag, "getFooterHeight() 2: " + translateY);
        }

        // Photo emoticons keep the full height; no bottomHideDimen is subtracted.
        if (mSelectedEmoticonData instanceof PhotoEmoticonData) {

            Logger.d(logTag, "getFooterHeight() 3: " + translateY);
            return translateY;
        }

        // Example, assuming a default of 120 and bottomHideDimen 25: an unmeasured area (height 0)
        // gives 120 - 25 = 95, and a measured 150 px with a message gives 125.
        return translateY - bottomHideDimen;
    }

    @Override
    public int getInitialBottomMargin() {

        return getResources().getDimensionPixelSize(R.dimen.send_talk_layout_c_type_bottom_margin);
    }

    @Override
    protected int getSelectedEmoticonLayoutBGColor() {

        return R.color.transparent;
    }

    @Override
    protected FrameLayout.LayoutParams getSelectedEmoticonLayoutParams() {

        // Photo data is drawn in the circle image and other data in the emoticon image; only the
        // chosen view's params are sized.
        final View customImg = (mSelectedEmoticonData instanceof PhotoEmoticonData) ? mSelectedCircleImg : mSelectedEmoticonImg;

        // The chosen image's own LayoutParams object is resized in place and returned; the cast
        // requires that view to sit in a FrameLayout.
        final FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) customImg.getLayoutParams();

        params.width = params.height = emoticonSize;

        return params;
    }


    @Override
    public Animation getSendTalkAnim(final Animation.AnimationListener animationListener) {


        // getSizeTypeOf maps photo data to TypePhoto, so this chain covers photos too; TypeA and
        // any other value use the A animation.
        final Constants.Emoticon.EmoticonSizeType sizeType = getSizeTypeOf(mSelectedEmoticonData);

        int animRes = -1;

        if (sizeType == Constants.Emoticon.EmoticonSizeType.TypeB) {

            animRes = R.anim.emoticon_send_ui_c_type_for_tb;

        } else if (sizeType == Constants.Emoticon
                .EmoticonSizeType.TypeC) {

            animRes = R.anim.emoticon_send_ui_c_type_for_tc;

        } else if (sizeType == Constants.Emoticon
                .EmoticonSizeType.TypePhoto) {

            animRes = R.anim.emoticon_send_ui_c_type_for_photo;

        } else {

            animRes = R.anim.emoticon_send_ui_c_type_for_ta;
        }


        final Animation animation = AnimationUtils.loadAnimation(mContext, animRes);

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
    public Animation getSendTalkAnimForList() {

        // A local 70dp distance, separate from the emoticonSize field.
        final int emoticonSize = getResources().getDimensionPixelSize(R.dimen._70dp);

        // Moves from its own position to 70dp higher on the y axis, after a 100 ms delay, over 290
        // ms.
        final TranslateAnimation animation = new TranslateAnimation(Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, -emoticonSize);
        animation.setInterpolator(AnimationUtils.loadInterpolator(mContext, android.R.anim.accelerate_decelerate_interpolator));
        animation.setStartOffset(100);
        animation.setDuration(290);

        return animation;
    }

    @Override
    protected SendUiType getSendUiType() {

        return SendUiType.CType;
    }


    @Override
    public int getVisibleDimen() {

        int translateY = mSendTalkAreaLayout.getHeight();

        // An area not yet laid out reports a height of 0, so the default is used: with a default
        // of 120 and bottomHideDimen 25 this returns 95.
        translateY = translateY > 0 ? translateY : getDefaultSendTalkLayoutDemen();

        return translateY - bottomHideDimen;
    }


    @Override
    public boolean hasMessage() {

        return mInputMsgEtTxt.length() > 0;
    }


    @Override
    protected void initValue() {

        super.initValue();

        bottomHideDimen = getResources().getDimensionPixelSize(R.dimen._25dp);
        // This holds only until the first setSelectedEmoticonData call replaces emoticonSize.
        emoticonSize = getResources().getDimensionPixelSize(R.dimen.send_ui_c_type_emoticon_a_size);
        defaultSendTalkMargin = getResources().getDimensionPixelSize(R.dimen._20dp);

    }

    @Override
    protected void initView() throws Exception {

        super.initView();
    }


    @Override
    public boolean isShowSendTalk() {

        // Checks the same layout that showSendTalk toggles, so the two stay consistent.
        return mSelectedEmoticonLayout.isShown();
    }

    @Override
    public void moveView(int translationY) {

        // The first move after a size type change resets the top margin to 0 and ignores
        // translationY. Later moves go to the base class.
        if (sizeTypeChanged) {

            setTopMargin(0);

            sizeTypeChanged = false;

            return;
        }

        super.moveView(translationY);
    }

    @Override
    public void setSelectedEmoticonData(BaseData baseData) {

        sizeTypeChanged = false;

        // Compared before the super call, so the incoming data is checked against the earlier
        // selection; having no earlier selection also counts as a change. baseData must not be
        // null, since getSizeTypeOf reads its frame name.
        if (getSelectedEmoticonData() == null || getSizeTypeOf(getSelectedEmoticonData()) != getSizeTypeOf(baseData)) {
            sizeTypeChanged = true;
        }

        super.setSelectedEmoticonData(baseData);

        // Recomputed after the super call, because getEmoticonSize reads mSelectedEmoticonData.
        emoticonSize = getEmoticonSize();
    }

    @Override
    public void showInputEtTxt(boolean isShow) {

        mInputMsgEtTxt.setVisibility(isShow ? VISIBLE : INVISIBLE);
    }

    @Override
    public void showSendTalk(boolean isShow) {

        final int visibility = isShow ? VISIBLE : GONE;

        mSelectedEmoticonLayout.setVisibility(visibility);
    }


    private Constants.Emoticon.EmoticonSizeType getSizeTypeOf(Object data) {

        // Any data that is not PhotoEmoticonData is cast to EmoticonFrameData, so callers must
        // pass one of those two types. Frame data's size type is looked up by frame name through
        // EmoticonFactory.
        Constants.Emoticon.EmoticonSizeType sizeType = data instanceof PhotoEmoticonData ? Constants.Emoticon.EmoticonSizeType.TypePhoto : EmoticonFactory.getInstance().getEmoticonSizeType(((EmoticonFrameData) data).getFrameName());

        return sizeType;
    }
}
