/*
 * Wraps one send UI type view, created by initSendUiType from a code of "a", "b" or "c", and
 * forwards nearly every call to it. Behaviour therefore comes from whichever of the A, B or C type
 * views is current. The floating flag, read once from the XML attributes, turns a "c" request into
 * "b" and enables detection on the new view. Queries only the C type answers (default send-talk
 * height, bottom hide amount, footer height) return 0 for the other types. initSendUiType has to
 * run before the forwarding methods, since all but setOnSelectedEmoticonListener use typeView
 * without a null check.
 */
package com.melralia.flashtalk.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.animation.Animation;

import com.melralia.flashtalk.R;
import com.melralia.flashtalk.data.BaseData;
import com.melralia.flashtalk.data.TalkData;
import com.melralia.flashtalk.listener.AnimationListenerStub;
import com.melralia.flashtalk.util.Logger;
import com.melralia.flashtalk.util.Utils;

public class SelectedEmoticonView extends BaseFrameLayout {

    /**
     * Callbacks from the type view to the host screen; the B type view, for example, calls
     * onClickAllSeeBtn with the last received talk's server id and message.
     */
    public interface OnSelectedEmoticonListener {

        public void onSelectedViewStateChanged(BaseSelectedEmoticonView.State state);

        public void onClickLastTalk(TalkData clickedTalkData);

        public void onClickAllSeeBtn(long talkId, String lastTalkMsg);

        public void onClickSelectedEmoticon(TalkData talkData);

        public void onLongClickSelectedEmoticon(TalkData talkData);

        public void onClickInputEditText();

        public void onChangeInputEtTxt(int lineCount);

        public void onInputEditTextFocusChange(boolean hasFocus);
    }

    private static final String logTag = SelectedEmoticonView.class.getSimpleName();

    /**
     * Null until initSendUiType first runs; replaced on each later call that matches a code.
     */
    private BaseSelectedEmoticonTypeView typeView;

    private Context viewContext;

    /**
     * Read from the first HeyUp styleable attribute; false when the attribute is absent.
     */
    private boolean floating = false;

    public SelectedEmoticonView(Context context) {

        this(context, null);
    }

    public SelectedEmoticonView(Context context, AttributeSet attrs) {

        super(context, attrs);

        viewContext = context;

        final TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.HeyUp);

        floating = typedArray.getBoolean(0, false);

        Logger.d(logTag, "is floating: " + floating);

        // The TypedArray must be recycled once it has been read.
        typedArray.recycle();
    }

    private void setScreenMode() {

        typeView.setScreenMode();
    }

    private void updateMsgBackground(final String gender) {

        typeView.updateMsgBackground(gender);
    }

    @Override
    public void clearFocus() {

        typeView.clearFocus();
    }

    public int getDefaultSendTalkLayoutDemen() {

        if (typeView instanceof SelectedEmoticonCTypeView) {

            return ((SelectedEmoticonCTypeView) typeView).getDefaultSendTalkLayoutDemen();
        }

        // Non-C type views have no such height, so 0 is returned.
        return 0;
    }

    public int getEmoticonBottomHideDimen() {

        if (typeView instanceof SelectedEmoticonCTypeView) {

            return ((SelectedEmoticonCTypeView) typeView).getEmoticonBottomHideDimen();
        }

        return 0;
    }

    public int getFooterHeight() {

        if (typeView instanceof SelectedEmoticonCTypeView) {

            return ((SelectedEmoticonCTypeView) typeView).getFooterHeight();
        }

        return 0;
    }

    public TalkData getLastSendTalkData() {

        return typeView.getLastSendTalkData();
    }

    public BaseData getSelectedEmoticonData() {

        return typeView.getSelectedEmoticonData();
    }

    public BaseSelectedEmoticonView getSelectedEmoticonView() {

        return typeView;
    }

    public Animation getSendTalkAnim(Animation.AnimationListener animationListener) {

        return typeView.getSendTalkAnim(animationListener);
    }

    public Animation getSendTalkAnimForList() {

        return typeView.getSendTalkAnimForList();
    }

    public TalkData getSendTalkData() {

        return typeView.getSendTalkData();
    }

    public int getVisibleDimen() {

        return typeView.getVisibleDimen();
    }

    public boolean hasMessage() {

        return typeView.hasMessage();
    }

    public void hideKeypad() {

        typeView.hideKeypad();
    }

    public void initInputMsg() {

        typeView.initInputMsg();
    }

    public void initSendUiType(String sendUiType) {

        Logger.d(logTag, "kht initSendUiType() sendUiType: " + sendUiType);

        // In floating mode a request for "c" is rewritten to "b", so a floating view gets
        // SelectedEmoticonBTypeView.
        if (floating && Utils.getString(sendUiType).equals("c")) {
            sendUiType = "b";
        }

        // Any other code creates no view, so typeView keeps its previous value, or stays null on
        // the first call.
        if (Utils.getString(sendUiType).equals("a")) {
            typeView = new SelectedEmoticonATypeView(viewContext, floating);
        } else if (Utils.getString(sendUiType).equals("b")) {
            typeView = new SelectedEmoticonBTypeView(viewContext, floating);
        } else if (Utils.getString(sendUiType).equals("c")) {
            typeView = new SelectedEmoticonCTypeView(viewContext, floating);
        }

        // The old type view is removed before the new one is added, so this view holds only one
        // child.
        removeAllViews();
        addView(typeView);

        // This and the next two calls act on the new type view after it is attached.
        updateMsgBackground(mProfile.getGender());

        setScreenMode();

        showLastTalk(false);

        if (floating) {

            // Floating views start with detection on; non-floating ones keep the type view's own
            // setting.
            typeView.setDetectEnable(true);
        }
    }

    public boolean isDetectEnable() {

        return typeView.isDetectEnable();
    }

    public boolean isShowSendTalk() {

        return typeView.isShowSendTalk();
    }

    public boolean isShowView() {

        // Checks only the type view's own visibility flag, not its ancestors, unlike isShown().
        return typeView.getVisibility() == VISIBLE;
    }

    public void moveView(int translationY) {

        typeView.moveView(translationY);
    }

    public void setDefaultEmoticonData(BaseData data) {

        typeView.setDefaultEmoticonData(data);
    }

    public void setDetectEnable(boolean enable) {

        typeView.setDetectEnable(enable);
    }

    public void setErrorMode(boolean enabled) {

        typeView.setErrorMode(enabled);
    }

    public void setGroup(boolean group) {

        typeView.setGroup(group);
    }

    public void setHeightWhenSendUiMode(int height) {

        typeView.setSelectedEmoticonLayoutHeight(height);
    }

    public void setInputMode(boolean setInputMode) {

        typeView.setInputMode(setInputMode);
    }

    public void setLastSendTalkData(TalkData lastSendTalkData) {

        typeView.setLastSendTalkData(lastSendTalkData);
    }

    public void setOnSelectedEmoticonListener(OnSelectedEmoticonListener onSelectedEmoticonListener) {

        // With no type view yet, the listener is dropped, and a type view created later does not
        // get it through this method; call this after initSendUiType.
        if (typeView != null) {
            typeView.setOnSelectedEmoticonListener(onSelectedEmoticonListener);
        }
    }

    public void setSelectedEmoticonData(BaseData baseData) {

        typeView.setSelectedEmoticonData(baseData);
    }

    public void setSelectedStandByEmoticonData(BaseData baseData) {

        typeView.setSelectedStandByEmoticonData(baseData);
    }

    public void setSendTalkData(TalkData talkData) {

        typeView.setSendTalkData(talkData);
    }

    public void showInputEtTxt(boolean isShow) {

        typeView.showInputEtTxt(isShow);
    }

    public void showKeypad() {

        typeView.showKeypad();
    }

    public void showLastReceivedTalkInfoTxt(boolean isShow) {

        typeView.showLastReceivedTalkInfoTxt(isShow);
    }

    public void showLastTalk(boolean animation) {

        typeView.showLastReceivedTalk(animation);
    }

    public void showSendTalk(boolean isShow) {

        typeView.showSendTalk(isShow);
    }


    public void showView(boolean show) {

        // GONE also frees the type view's layout space.
        typeView.setVisibility(show ? VISIBLE : GONE);
    }

    public void startEmoticonImg() {

        typeView.startEmoticonImg();
    }

    public void startSendTalkAnimation(Animation animation) {

        typeView.startSendTalkAnimation(animation);
    }

    public void stopEmoticonImg() {

        typeView.stopEmoticonImg();
    }

    public void updateLastReceivedTalk(final TalkData receivedTalkData, final boolean show) {

        typeView.updateLastReceivedTalk(receivedTalkData, show);

    }

    public void updateLastSendTalkUnconfirmTxt(final TalkData data) {

        // Posted to the type view's message queue, so the update runs later on the UI thread
        // rather than during this call.
        typeView.post(new Runnable() {

            @Override
            public void run() {

                typeView.updateLastSendTalkUnconfirmTxt(data);
            }
        });
    }

    public void updateSelectedEmoticonLayout() {

        typeView.updateSelectedEmoticonLayout();
    }

    public void updateSelectedEmoticonLayoutAndStartAnimationPreviousTalk(final AnimationListenerStub animationListenerStub) {

        typeView.updateSelectedEmoticonLayoutAndStartAnimationPreviousTalk(animationListenerStub);
    }


}
