/*
 * Shows a modal dialog whose messages, buttons and cancel behaviour come from fragment arguments.
 * Builder collects the options, and showDialog passes them to newInstance, which packs them into a
 * Bundle. onCreateView reads them back through initValue, then either builds the default layout
 * (message rows, then buttons with click listeners) or inflates a custom layout and hands it to
 * the host activity. Button clicks go to a BaseActivity host as positive, negative or indexed
 * extra callbacks, chosen by view id. Dismissing a main-version-popup dialog asks the
 * HomeBaseActivity host to show a promotion.
 */
package com.melralia.flashtalk.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.melralia.flashtalk.BaseActivity;
import com.melralia.flashtalk.HomeBaseActivity;
import com.melralia.flashtalk.R;
import com.melralia.flashtalk.constants.Constants;
import com.melralia.flashtalk.constants.Constants.HomeDialogType;
import com.melralia.flashtalk.util.Logger;
import com.melralia.flashtalk.util.Utils;

public class AlertDialogFragment extends DialogFragment implements View.OnClickListener{
	private static final String TAG = AlertDialogFragment.class.getSimpleName();
	
	/**
	 * Captured at the end of onCreateView so that onDismiss can call back into the host.
	 */
	private Activity hostActivity;
	private Constants.HomeDialogType dialogType;
	
	// mainValue
	private View mainView;
	
	// messages
	private String[] messages;
	private int[] messageIds;
	/**
	 * String resource ids. Each one becomes a button label and also decides that button's view id
	 * through getButtonId.
	 */
	private int[] buttonTextIds;
	/**
	 * -1 means the default layout with generated messages and buttons is used; any other value is
	 * inflated as the whole content.
	 */
	private int customContentId;
	
	// layout
	private LinearLayout messageContainer;
	private LinearLayout buttonContainer;
	
	// views
	private TextView[] messageViews;
	private TextView[] buttonViews;
	
	// variables
	private int buttonPaddingHorizontal;
	private int buttonPaddingVertical;
	private int messageGap;
	private int buttonGap;
	
	/**
	 * By default the dialog is cancelable and closes on an outside touch. customContentId starts
	 * at -1, so the default layout is built unless a custom layout is set.
	 */
	public static class Builder {

		private String[] messages = null;
		private int[] messageIds = null;
		private int buttonType = 1;
		private int customContentId = -1;
		private int[] buttonTxtIds;
		private boolean canceledOnTouchOutside = true;
		private boolean cancelable = true;
		
		public Builder setButtonTxtString(int[] textIds) {
			this.buttonTxtIds = textIds;
			return this;
		}
		
		/**
		 * When both are set, string messages win over messageIds, because initValue resolves ids
		 * only when messages is null.
		 */
		public Builder setMessage(String[] messages) {
			this.messages = messages;
			return this;
		}

		public Builder setMessage(int[] messageIds) {
			this.messageIds = messageIds;
			return this;
		}
		/**
		 * Replaces any earlier message array with a one-element array.
		 */
		public Builder setMessage(String message) {
			this.messages = new String[1];
			messages[0] = message;
			return this;
		}
		public Builder setButtonType(int buttonType) {
			this.buttonType = buttonType;
			return this;
		}

		public Builder setCustomContentId(int resId) {
			this.customContentId = resId;
			return this;
		}

		public Builder setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
			this.canceledOnTouchOutside = canceledOnTouchOutside;
			return this;
		}

		public Builder setCancelable(boolean cancelable) {
			this.cancelable = cancelable;
			return this;
		}

		/**
		 * Uses the tag "dialog". The tag is returned so the caller can look the fragment up later.
		 */
		public String showDialog(FragmentManager fragmentManager) {
			return showDialog(fragmentManager, "dialog");
		}

		public String showDialog(FragmentManager fragmentManager, String tag) {
			AlertDialogFragment frag = AlertDialogFragment.newInstance(
					this.messages,
					this.messageIds,
					this.buttonType,
					this.buttonTxtIds,
					this.customContentId,
					this.canceledOnTouchOutside,					
					this.cancelable);
			
			frag.show(fragmentManager, tag);
			
			return tag;
		}
		
		
		/**
		 * The type ends up in the arguments, and onDismiss reads it to decide whether to trigger
		 * the promotion.
		 */
		public String showDialog(FragmentManager fragmentManager, HomeDialogType type, String tag) {
			AlertDialogFragment frag = AlertDialogFragment.newInstance(
					this.messages,
					this.messageIds,
					this.buttonType,
					this.buttonTxtIds,
					this.customContentId,
					this.canceledOnTouchOutside,					
					this.cancelable,
					type);
			
			frag.show(fragmentManager, tag);
			
			return tag;
		}
	}

	/**
	 * onClick calls BaseActivity methods of the same names, passing this fragment so the receiver
	 * can dismiss it.
	 */
	public static interface OnDialogButtonClickListener {

		public void onNagativeButtonClick(View v, DialogFragment fragment);
		public void onPositiveButtonClick(View v, DialogFragment fragment);
		public void onEtcButtonClick(int index, DialogFragment fragment);
	}
	
	public static interface OnCustomDialogCompleteInflateListener {
		public void onCompleteInflateCustomDialog(View dialogView, DialogFragment fragment);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logger.d(TAG, "onCreate()");
	}
	

	/**
	 * The window is styled here because the dialog already exists at this point. A transparent
	 * background lets the layout draw its own frame, with a dim of 0.8 behind it. initValue must
	 * run before the branch because it loads customContentId.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Logger.d(TAG, "onCreateView() " + getActivity());
		
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		getDialog().getWindow().setDimAmount(0.8f);
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		getDialog().setCanceledOnTouchOutside(getArguments().getBoolean(
				"dialog_canceled_on_touch_outside", true));
		
		setCancelable(getArguments().getBoolean("dialog_cancelable", true));		
		 
		initValue();
		if (customContentId == -1) {
			mainView = inflater.inflate(R.layout.fragment_dialog_base, container, false);
			initView();
			initListener();			
		} else {
			// The host receives two callbacks, the second also carrying the saved state.
			// Exceptions thrown by either are caught and printed so inflation still returns the
			// view.
			mainView = inflater.inflate(customContentId, container, false);
			try {
				if (getActivity() instanceof BaseActivity) {
					((BaseActivity) getActivity())
							.onCompleteInflateCustomDialog(mainView, this);
					((BaseActivity) getActivity())
							.onCompleteInflateCustomDialog(mainView, this, savedInstanceState);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		Logger.d(TAG, "onCreateView() mMainView: " + mainView);
		 
		hostActivity = getActivity();		 
		return mainView;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		Logger.d(TAG, "mjk onDestroy()");
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		Logger.d(TAG, "mjk onDestroyView()");
	}
	
	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
		Logger.d(TAG, "mjk onDismiss() "  + hostActivity);	
				
		// Only a dialog created with MainVersionPopup triggers the promotion, and the host is then
		// cast to HomeBaseActivity. Dialogs made through the seven-argument newInstance carry a
		// null type and skip this step.
		if (dialogType == HomeDialogType.MainVersionPopup) {
			((HomeBaseActivity) hostActivity).showPromotion("main_popup");			
		}
	}

	/**
	 * Loads pixel sizes from dimension resources and restores the options newInstance stored,
	 * using the same argument keys.
	 */
	private void initValue() {
		buttonPaddingHorizontal = getResources().getDimensionPixelSize(
				R.dimen.dialog_btn_padding_horizontal);
		buttonPaddingVertical = getResources().getDimensionPixelSize(
				R.dimen.dialog_btn_padding_vertical);
		getResources()
				.getDimensionPixelSize(R.dimen.dialog_content_width);
		messageGap = getResources().getDimensionPixelSize(R.dimen.dialog_msg_gap);
		buttonGap = getResources().getDimensionPixelSize(R.dimen.dialog_btn_gap);

		customContentId = getArguments().getInt(
				"dialog_custom_content_id", -1);
		getArguments().getInt("dialog_button_type", -1);
		messages = getArguments().getStringArray(
				"dialog_message");
		messageIds = getArguments().getIntArray(
				"dialog_message_id");
		buttonTextIds = getArguments().getIntArray("dialog_button_txt_strings");
		
		dialogType = (HomeDialogType) getArguments().getSerializable("dialog_type");
	
		// if messages is null but messageId array is not null, choosing string from resource
		if (messages == null && messageIds != null) {
			messages = new String[messageIds.length];
			int i = 0;
			for (int messageId : messageIds) {
				messages[i++] = getString(messageId);
			}
		}		
	}

	private void initView() {
		messageContainer = (LinearLayout) mainView
				.findViewById(R.id.message_container_layout);
		buttonContainer = (LinearLayout) mainView
				.findViewById(R.id.button_container_layout);
		
		createMessages();
		createButtons();
	}
	
	private void initListener() {
		if (buttonViews == null)
			return;
		
		for (TextView buttonView : buttonViews) {
			buttonView.setOnClickListener(this);
		}
	}
	
	/**
	 * ok or yes becomes 2000 (positive), cancel or no becomes 2001 (negative), and any other label
	 * becomes 2002 plus its position. For the labels {ok_txt, other}, the ids are 2000 and 2003,
	 * and onClick turns 2003 back into index 1.
	 */
	private int getButtonId(int id, int index) {
		if (id == R.string.ok_txt || id == R.string.yes_txt)	{
			return 2000;		
		} else if (id == R.string.cancel_txt || id == R.string.no_txt) {
			return 2001;			
		} else {
			return index + 2002;			
		}
			 
	}
	
	/**
	 * Creates no buttons when no label ids were given, and initListener then returns early. The
	 * buttons are added in array order; each one after the first gets buttonGap as its left
	 * margin. Text size is set in pixels from a dimension resource.
	 */
	private void createButtons() {
		if (buttonTextIds == null)
			return;
		
		buttonViews = new TextView[buttonTextIds.length];
		int i = 0;
		for (int buttonId : buttonTextIds) {
			buttonViews[i] = new TextView(getActivity());
			buttonViews[i].setId(getButtonId(buttonId, i));
			buttonViews[i].setBackgroundResource(R.drawable.base_selector_light);
			buttonViews[i].setPadding(buttonPaddingHorizontal,
					buttonPaddingVertical, buttonPaddingHorizontal,
					buttonPaddingVertical);
			buttonViews[i].setText(buttonId);
			buttonViews[i].setTextColor(Utils.getColor(getActivity(), R.color.dialog_btn_txt_color));
			buttonViews[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources()
					.getDimensionPixelSize(
							R.dimen.dialog_btn_txt_size));
			
			LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			
			if (i != 0) {
				buttonParams.leftMargin = buttonGap;
			}
			buttonViews[i].setLayoutParams(buttonParams);
			
			buttonContainer.addView(buttonViews[i++]);
		}
	}

	/**
	 * The first message is styled as a title at 18 sp. Each later one is 13 sp in the description
	 * colour with messageGap above it. View ids run 1000, 1001 and so on in message order.
	 */
	private void createMessages() {
		if (messages == null)
			return;

		messageViews = new TextView[messages.length];
		int i = 0;
		for (String message : messages) {
			messageViews[i] = new TextView(getActivity());
			messageViews[i].setId(i + 1000);
			messageViews[i].setLineSpacing(getResources().getDimension(R.dimen._2dp), 1.0f);
			
			if (i == 0) {
				messageViews[i].setTextSize(18);
				messageViews[i].setTextColor(Utils.getColor(getActivity(), R.color.txt_base_color));
			}	else {
				messageViews[i].setTextSize(13);
				messageViews[i].setTextColor(Utils.getColor(getActivity(), R.color.dialog_description_txt_color));
			}
			
			
			if (getTag() == "invalid_session") {
				messageViews[i].setText(Utils.getHtml(message));					
			}	else {
				messageViews[i].setText(message);					
			}			
			
			
			LinearLayout.LayoutParams messageParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			if (i != 0) {
				messageParams.topMargin = messageGap;
			}

			messageViews[i].setLayoutParams(messageParams);

			messageContainer.addView(messageViews[i++]);
		}
	}

	/**
	 * Passes a null dialog type, so dismissing this dialog triggers no extra action.
	 */
	public static AlertDialogFragment newInstance(String[] messages,
			int[] messageIds, int buttonType, int[] buttonTextIds,
			int customContentId, boolean canceledOnTouchOutside,			
			boolean cancelable) {

		return newInstance(messages, messageIds, buttonType, buttonTextIds,
				customContentId, canceledOnTouchOutside,				
				cancelable, null);
	}
	
	
	/**
	 * All options go into the arguments Bundle, which the fragment framework restores when it
	 * re-creates the fragment, so onCreateView rebuilds the same dialog.
	 */
	public static AlertDialogFragment newInstance(String[] messages,
			int[] messageIds, int buttonType, int[] buttonTextIds,
			int customContentId, boolean canceledOnTouchOutside,
			boolean cancelable, HomeDialogType dialogType) {

		AlertDialogFragment f = new AlertDialogFragment();
		Bundle args = new Bundle();

		args.putStringArray("dialog_message", messages);
		args.putIntArray("dialog_message_id", messageIds);
		args.putInt("dialog_button_type", buttonType);
		args.putInt("dialog_custom_content_id", customContentId);
		args.putIntArray("dialog_button_txt_strings", buttonTextIds);
		args.putBoolean("dialog_canceled_on_touch_outside",
				canceledOnTouchOutside);
		args.putBoolean("dialog_cancelable", cancelable);		
		args.putSerializable("dialog_type", dialogType);
		
		f.setArguments(args);
		return f;
	}
	
	public View getMainView() {
		return mainView;
	}
	
	/**
	 * Dispatches on the view ids set by getButtonId. The default branch subtracts 2002 to recover
	 * the extra button's array index. Clicks reach nothing when the host is not a BaseActivity,
	 * and this method never dismisses the dialog itself.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case 2000: // BUTTON_POSITIVE
			if (getActivity() instanceof BaseActivity) {
				((BaseActivity) getActivity())
						.onPositiveButtonClick(v, this);
			}
			break;
		case 2001: // BUTTON_NEGATIVE
			if (getActivity() instanceof BaseActivity) {
				((BaseActivity) getActivity())
						.onNagativeButtonClick(v, this);					
			}
			break;

		default:	
			if (getActivity() instanceof BaseActivity) {
				((BaseActivity) getActivity())
						.onEtcButtonClick(v.getId() - 2002, this);						
			}	
			break;
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		Logger.d(TAG, "onSaveInstanceState() bundle: " + outState);
	}
	
	
	
}
