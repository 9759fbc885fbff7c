/*
 * Shows a full-screen, dimmed error screen whose message and image are chosen from the
 * "error_type" extra. The content slides up when the screen opens, and the screen closes either on
 * the OK button or on a touch-down outside the content. initView fills the views from errorType,
 * so it depends on initValue having read the extra first. finish always adds a slide-down exit
 * animation.
 */
package com.melralia.flashtalk;

import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.melralia.flashtalk.util.Logger;

public class NetworkErrorActivity extends BaseActivity implements View.OnClickListener {
	private static final String TAG = NetworkErrorActivity.class.getSimpleName();
	
	private FrameLayout contentLayout;
	private ImageView errorImg;
	private TextView errorMsgTxt;
	private TextView okBtnTxt;
	
	private int errorType;
	
	private void checkDownloadingData() {
		Animation slideUpIn = AnimationUtils.loadAnimation(this, R.anim.slide_up_in);
		contentLayout.startAnimation(slideUpIn);
	}
	
	private void setLogout() {
		int msgId = 0;
		int imgId = 0;
		
		// Types 1 and 2 share the network message, and type 3 uses the unknown-error message. A
		// missing extra (-1) or any other value leaves both ids at 0, so the layout's default text
		// and image stay.
		switch(errorType) {
		case 1:
		case 2:
			msgId = R.string.network_alert_msg;
			imgId = R.drawable.etc_popup_error_2;
			break;
		case 3:
			msgId = R.string.network_alert_msg_unknown;
			imgId = R.drawable.etc_popup_error;
			break;
		}
		
		if(msgId != 0) {
			errorMsgTxt.setText(msgId);
		}
		if(imgId != 0) {
			errorImg.setImageResource(imgId);
		}
	}
	
	@Override
	public void finish() {
		super.finish();
		// The exit animation is set after super.finish, so the screen slides down whether it was
		// closed by the button or by a touch.
		overridePendingTransition(0, R.anim.slide_down_out);
	}
	
	@Override
	protected int getContentLayoutId() {
		return R.layout.activity_dialog_network_error;
	}
	
	@Override
	protected void initListener() {
		super.initListener();
		
		// okBtnTxt is assigned in initView, so this must run after it.
		okBtnTxt.setOnClickListener(this);
	}
	
	@Override
	protected void initValue() {
		super.initValue();
		
		// Defaults to -1 when the extra is absent, and -1 matches no case in setLogout.
		errorType = getIntent().getIntExtra("error_type", -1);
	}
	
	@Override
	protected void initView() {
		super.initView();
		
		contentLayout = (FrameLayout)findViewById(R.id.content_layout);
		errorImg = (ImageView)findViewById(R.id.error_img);
		errorMsgTxt = (TextView)findViewById(R.id.error_msg_txt);
		okBtnTxt = (TextView)findViewById(R.id.ok_btn_txt);
		
		setLogout();
		checkDownloadingData();
	}
	
	@Override
	protected void onAfterCreateView() {
		// Background dim of 0.8 behind this window.
		getWindow().setDimAmount(0.8f);	
		WindowManager.LayoutParams lpWindow = getWindow().getAttributes();
		// Filling the screen both ways makes the dimmed window cover the whole display.
		lpWindow.width = WindowManager.LayoutParams.FILL_PARENT;
		lpWindow.height = WindowManager.LayoutParams.FILL_PARENT;
		
		getWindow().setAttributes(lpWindow);
	}	
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.ok_btn_txt:
			finish();
			break;
		}
	}
	
	/**
	 * onTouch event listener (background)
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		Logger.d(TAG, "onTouchEvent() action: "+event.getAction());
		// Only ACTION_DOWN closes the screen. Returning false for it means the rest of that
		// gesture is not delivered here.
		if(event.getAction() == MotionEvent.ACTION_DOWN) {
			finish();
		}
		return false;
	}
}
