/*
 * Shows a full-screen floating exit confirmation with a "don't show again" checkbox and finish and
 * stay choices. The constructor inflates the layout, binds the views and then attaches a single
 * click handler; if any step throws, the view removes itself from the service. Tapping the
 * backdrop only closes the view and saves nothing. Either button first stores the checkbox state
 * through AppDataManager and then passes a code and this view to the listener, without removing
 * the view itself.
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

public class QuickTalkExitAlertFloatingView extends BaseFloatingView implements View.OnClickListener{

	private static final String TAG = QuickTalkExitAlertFloatingView.class.getSimpleName();
	
	private FrameLayout mainLayout;
	private LinearLayout noSeeLayout;
	private CheckBox noSeeCheckBox;
	private TextView finishBtnTxt;
	private TextView stayBtnTxt;
	
	private AlertDialogFloatingView.OnDialogButtonClickListener listener;

	public QuickTalkExitAlertFloatingView(Context context, AlertDialogFloatingView.OnDialogButtonClickListener listener, String msg) {
		super(context);
		this.listener = listener;
		
		// The order matters: initView needs the inflater from initValue, and initListener needs
		// the views that initView binds.
		try{
			initValue();
			initView();
			initListener();
		}catch (Exception e) {
			e.printStackTrace();
			mHeyUpService.removeView(this);
		}
	}
	
	private void initListener() {
		mainLayout.setOnClickListener(this);
		noSeeLayout.setOnClickListener(this);
		finishBtnTxt.setOnClickListener(this);
		stayBtnTxt.setOnClickListener(this);
	}

	private void initValue() {
		mInflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	private void initView() {
		mInflater.inflate(R.layout.floating_quick_talk_exit_alert_dialog, this);
		
		mainLayout = (FrameLayout)findViewById(R.id.main_layout);
		mainLayout	= (FrameLayout)findViewById(R.id.main_layout);
		mainLayout.setBackgroundColor(Utils.getColor(mContext, R.color.alert_dialog_fragment_bg_color));

		// Pads the top by the status bar height so the dialog content starts below the status bar
		// while the background still covers the full screen.
		mainLayout.setPadding(0, HeyUpUtil.getInstance().getStatusBarHeight(), 0, 0);

		noSeeLayout = (LinearLayout)findViewById(R.id.no_see_layout);
		noSeeCheckBox = (CheckBox)findViewById(R.id.no_see_check_box);
		finishBtnTxt = (TextView)findViewById(R.id.finish_btn_txt);
		stayBtnTxt = (TextView)findViewById(R.id.stay_btn_txt);
		
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.main_layout :
			Logger.d(TAG, "main_layout click~");
			mHeyUpService.removeView(this);

			break;
		case R.id.no_see_layout :
			// Makes the whole row toggle the checkbox. Nothing is saved here; the state is stored
			// only when finish or stay is pressed.
			noSeeCheckBox.setChecked(!noSeeCheckBox.isChecked());
			
			break;
		case R.id.finish_btn_txt :
			// The preference is saved even when no listener is set, so a dismissal still records
			// the user's choice.
			AppDataManager.getInstance().setNoSeeQuickTalkExitDialog(noSeeCheckBox.isChecked());
			
			if (null != listener) {
				// 0: finish
				listener.onEtcButtonClick(0, this);
			}
			
			break;
		case R.id.stay_btn_txt :
			AppDataManager.getInstance().setNoSeeQuickTalkExitDialog(noSeeCheckBox.isChecked());
			
			if (null != listener) {
				// 1: stay
				listener.onEtcButtonClick(1, this);
			}
			break;
		}
	}
}
