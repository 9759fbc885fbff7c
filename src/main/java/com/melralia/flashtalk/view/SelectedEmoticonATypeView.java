/*
 * The "A" variant of the selected-emoticon send UI, filling in hooks of
 * BaseSelectedEmoticonTypeView: its layout, transparent background, bottom margin, send animation
 * and emoticon pixel sizes by size type. Sizes for the last received talk are cached from
 * dimension resources in initValue, while the size for the emoticon being sent is read from
 * resources on each call. The view adds click handling for the "see all" text, which forwards the
 * last other talk's server id and message. A touch listener on the received emoticon image turns
 * off delegated touch, both here and on an EmoticonRoomActivity title, for the length of a press.
 */
package com.melralia.flashtalk.view;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.melralia.flashtalk.EmoticonRoomActivity;
import com.melralia.flashtalk.R;
import com.melralia.flashtalk.constants.Constants;
import com.melralia.flashtalk.listener.AnimationListenerStub;
import com.melralia.flashtalk.util.EmoticonFactory;
import com.melralia.flashtalk.util.Logger;

public class SelectedEmoticonATypeView extends BaseSelectedEmoticonTypeView implements
		View.OnClickListener {

	private static final String TAG = SelectedEmoticonATypeView.class.getSimpleName();
	
	/**
	 * These three are filled in initValue after super.initValue; getLastReceivedTalkEmoticonSize
	 * reads them.
	 */
	private int emoticonSizeA;
	private int emoticonSizeB;
	private int emoticonSizeC;

	public SelectedEmoticonATypeView(Context context, boolean focusable) {
		super(context, focusable);
	}

	@Override
	protected SendUiType getSendUiType() {
		return SendUiType.AType;
	}

	@Override
	protected void initValue() {
		super.initValue();

		emoticonSizeA = getResources().getDimensionPixelSize(
				R.dimen.send_ui_a_type_emoticon_a_size);
		emoticonSizeB = getResources().getDimensionPixelSize(
				R.dimen.send_ui_a_type_emoticon_b_size);
		emoticonSizeC = getResources().getDimensionPixelSize(
				R.dimen.send_ui_a_type_emoticon_c_size);
 	}

	@Override
	protected int getLastReceivedTalkEmoticonSize(String emoId) {

		// An image type of 1 takes precedence over the emoticon id and uses the fixed 80dp
		// dimension. This relies on mLastOtherTalkData being set before the call.
		if(mLastOtherTalkData.getImageType() == 1) {
			return getResources().getDimensionPixelSize(R.dimen._80dp);
			
		} else if (TextUtils.isEmpty(emoId)) {
			return emoticonSizeA;
		}
		
		Constants.Emoticon.EmoticonSizeType emoticonSize = EmoticonFactory
				.getInstance().getEmoticonSizeType(emoId);
		// TypeS shares the C size here, so TypeS returns emoticonSizeC. Any other type, TypePhoto
		// included, falls through to the A size.
		if (Constants.Emoticon.EmoticonSizeType.TypeB == emoticonSize) {
			return emoticonSizeB;
		} else if (Constants.Emoticon.EmoticonSizeType.TypeC == emoticonSize || 
				Constants.Emoticon.EmoticonSizeType.TypeS == emoticonSize) {
			return emoticonSizeC;
		} else {
			return emoticonSizeA;
		}
	}
	
	@Override
	public Animation getSendTalkAnim(final Animation.AnimationListener animationListener) {
		Animation anim = AnimationUtils.loadAnimation(mContext, R.anim.emoticon_msg_send);
		// Wraps the caller's listener so its start and end callbacks run after the stub's own; a
		// null listener is allowed. Repeat events are not forwarded.
		anim.setAnimationListener(new AnimationListenerStub() {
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
		return anim;
	}

	@Override
	protected int getContentLayoutId() {
		return R.layout.selected_emoticon_layout_a_type_v2;
	}

	@Override
	protected void initListener() {
		super.initListener();

		mLastTalkAllSeeTxt.setOnClickListener(this);
		mLastReceivedTalkEmoticonImg.setOnClickListener(this);
		
		mLastReceivedTalkEmoticonImg.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				Logger.d(TAG, "mLastReceivedTalkEmoticonImg onTouch: "+event.getAction());
				
				// Down turns delegated touch off and either up or cancel turns it back on, so a
				// cancelled gesture does not leave it disabled.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					setEnableDelegateTouch(false);
					
					if (mContext instanceof EmoticonRoomActivity) {
						((EmoticonRoomActivity)mContext).getEmoticonRoomView().setEnableDelegateTouchOfTitle(false);
					}
				} else if (event.getAction() == MotionEvent.ACTION_UP 
						|| event.getAction() == MotionEvent.ACTION_CANCEL) {
					setEnableDelegateTouch(true);
					
					if (mContext instanceof EmoticonRoomActivity) {
						((EmoticonRoomActivity)mContext).getEmoticonRoomView().setEnableDelegateTouchOfTitle(true);
					}
				}

				// Returning false leaves the event unconsumed, so the click listener set above
				// still fires.
				return false;
			}
		});
	}

	@Override
	public void clearFocus() {
		// Only the message input field loses focus; the view's own clearFocus is not called.
		mInputMsgEtTxt.clearFocus();
	}
	
	@Override
	protected int getEmoticonSize() {
		Constants.Emoticon.EmoticonSizeType emoticonSizeType = getEmoticonSizeType();

		// Unlike the received-talk sizing, TypeS falls through to the A size here, and TypePhoto
		// has its own dimension.
		if (Constants.Emoticon.EmoticonSizeType.TypeB == emoticonSizeType) {
			return getResources().getDimensionPixelSize(
					R.dimen.send_ui_a_type_emoticon_b_size);
		} else if (Constants.Emoticon.EmoticonSizeType.TypeC == emoticonSizeType) {
			return getResources().getDimensionPixelSize(
					R.dimen.send_ui_a_type_emoticon_c_size);
		} else if (Constants.Emoticon.EmoticonSizeType.TypePhoto == emoticonSizeType) {
			return getResources().getDimensionPixelSize(
					R.dimen.send_ui_a_type_photo_emoticon_size);
		} else {
			return getResources().getDimensionPixelSize(
					R.dimen.send_ui_a_type_emoticon_a_size);
		}
	}

	@Override
	public int getInitialBottomMargin() {
		return getResources().getDimensionPixelSize(R.dimen.send_talk_layout_a_type_bottom_margin);
	}

	@Override
	public void showSendTalk(boolean bshow) {
		mSendTalkAreaLayout.setVisibility(bshow ? View.VISIBLE : View.GONE);
	}

	@Override
	public boolean isShowSendTalk() {
		// isShown also requires every ancestor to be visible, so this can return false after
		// showSendTalk(true) while a parent is hidden or the view is detached.
		return mSendTalkAreaLayout.isShown();
	}
	
	@Override
	public void showInputEtTxt(boolean bshow) {
		// INVISIBLE keeps the field's layout space, so hiding it does not shift the surrounding
		// views.
		mInputMsgEtTxt.setVisibility(bshow ? View.VISIBLE : View.INVISIBLE);
	}

	@Override
	public boolean hasMessage() {
		return mInputMsgEtTxt.length() > 0;
	}

	@Override
	protected int getSelectedEmoticonLayoutBGColor() {
		// This returns a color resource id, not a resolved color value.
		return R.color.transparent;
	}
	
	@Override
	public void onClick(View v) {
		// The base class handles its own ids first; this switch adds only the "see all" text.
		super.onClick(v);
		
		switch (v.getId()) {
			case R.id.last_talk_all_see_txt:
				Logger.d(TAG, "last_talk_emoticon_img click");
				
				if (mOnSelectedEmoticonListener != null) {
					// Passes the last other talk's server id and message; this assumes
					// mLastOtherTalkData is set when the text is clicked.
					mOnSelectedEmoticonListener.onClickAllSeeBtn(mLastOtherTalkData.getServerTalkId(), mLastOtherTalkData.getMsg());
				}
			
				break;
		}
	}
	
	
}
