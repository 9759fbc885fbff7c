/*
 * Shows a floating alert with a "don't show again" checkbox and two buttons. Each button saves the
 * checkbox state to AppDataManager and then reports to the listener with code 0 for cancel or 1
 * for move. Tapping the background removes the view without saving anything.
 */
package com.melralia.flashtalk.view.floting;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melralia.flashtalk.R;
import com.melralia.flashtalk.data.AppDataManager;
import com.melralia.flashtalk.util.HeyUpUtil;
import com.melralia.flashtalk.util.Logger;
import com.melralia.flashtalk.util.Utils;

public class PhotoEmoticonAlertFloatingView extends BaseFloatingView implements View.OnClickListener {
	private static final String logTag = PhotoEmoticonAlertFloatingView.class.getSimpleName();

	private FrameLayout                                                              mainLayout;
	private LinearLayout noSeeLayout;
	private CheckBox     noSeeCheckBox;
	private TextView     cancelButton;
	private TextView     moveButton;
	private AlertDialogFloatingView.OnDialogButtonClickListener buttonClickListener;

	public PhotoEmoticonAlertFloatingView(Context context, AlertDialogFloatingView.OnDialogButtonClickListener dialogButtonClickListener, String buttonMsg) {
		super(context);

		this.buttonClickListener = dialogButtonClickListener;

		try {
			// initValue must run first because initView inflates with mInflater.
			initValue();
			initView();
			initListener();
		} catch (Exception e) {
			e.printStackTrace();
			// On a setup failure, the half-built view is removed from the service.
			mHeyUpService.removeView(this);
			return;
		}
	}

	private void initListener() {
		mainLayout.setOnClickListener(this);
		noSeeLayout.setOnClickListener(this);

		cancelButton.setOnClickListener(this);
		moveButton.setOnClickListener(this);
	}

	private void initValue() {
		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	private void initView() {
		mInflater.inflate(R.layout.floating_quick_talk_photo_emoticon_alert_dialog, this);

		mainLayout = findViewById(R.id.main_layout);
		mainLayout = findViewById(R.id.main_layout);
		mainLayout.setBackgroundColor(Utils.getColor(mContext, R.color.alert_dialog_fragment_bg_color));
		mainLayout.setPadding(0, HeyUpUtil.getInstance().getStatusBarHeight(), 0, 0);

		noSeeLayout = findViewById(R.id.no_see_layout);
		noSeeCheckBox = findViewById(R.id.no_see_check_box);

		cancelButton = findViewById(R.id.cancel_btn_txt);
		moveButton = findViewById(R.id.move_btn_txt);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.main_layout:
				Logger.d(logTag, "main_layout click~");
				mHeyUpService.removeView(this);
				break;
			case R.id.no_see_layout:
				// Tapping anywhere on the row toggles the checkbox, not only the box itself.
				noSeeCheckBox.setChecked(!noSeeCheckBox.isChecked());
				break;
			case R.id.cancel_btn_txt:
				// The choice is saved before the listener runs; this view does not remove itself,
				// so that is left to the listener.
				AppDataManager.getInstance().setNoSeePhotoEmoticonDialog(noSeeCheckBox.isChecked());

				if (buttonClickListener != null)
					buttonClickListener.onEtcButtonClick(0, this);
				break;
			case R.id.move_btn_txt:
				AppDataManager.getInstance().setNoSeePhotoEmoticonDialog(noSeeCheckBox.isChecked());

				if (buttonClickListener != null)
					buttonClickListener.onEtcButtonClick(1, this);

				break;
		}
	}
}
