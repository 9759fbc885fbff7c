/*
 * Shows an InitialInfoView built in code from intent extras, in place of the layout resource, in a
 * window stretched to full size and dimmed behind. A receiver registered for locale changes closes
 * the screen whenever the locale changes.
 */
package com.melralia.flashtalk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import com.melralia.flashtalk.util.Logger;
import com.melralia.flashtalk.view.InitialInfoView;

public class InitialInfoActivity extends BaseActivity implements View.OnClickListener {
	private static final String TAG = InitialInfoActivity.class.getSimpleName();

	private InitialInfoView.Type initialInfoType;
	private InitialInfoView initialInfoView;
	private LocaleChangeReceiver localeReceiver;
	@Override
	protected int getContentLayoutId() {
		return R.layout.activity_initail_info;
	}
	
	@Override
	protected void initListener() {
		super.initListener();
	}
	
	@Override
	protected void initValue() {
		super.initValue();
		
		initialInfoType = (InitialInfoView.Type) getIntent().getSerializableExtra("initial_info_type");
	}
	
	@Override
	protected void initView() {
		Logger.d(TAG, "kht initView()");

		// The position defaults to -1 when the extra is absent, and initialInfoType comes from
		// initValue, which must have run first.
		int position = getIntent().getIntExtra("initial_info_standard_position", -1);
		initialInfoView = new InitialInfoView(this, initialInfoType, position);
		// The view replaces the content before super.initView runs, so the base setup sees this
		// view.
		setContentView(initialInfoView);
		
		super.initView();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Logger.d(TAG, "kht onCreate() " + savedInstanceState);
	}
	
	@Override
	protected void registerReceiver() {
		localeReceiver = new LocaleChangeReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(Intent.ACTION_LOCALE_CHANGED);
		registerReceiver(localeReceiver, intentFilter);
	}
	
	@Override
	protected void unregisterReceiver() {
		try {
			// Unregistering a receiver that was never registered throws, so the exception is
			// caught and printed.
			unregisterReceiver(localeReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	class LocaleChangeReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			Logger.d(TAG, "kht action: " + intent.getAction());

			// Finishes on a locale change rather than redrawing in the new locale.
			if (Intent.ACTION_LOCALE_CHANGED.equals(intent.getAction())) {
				finish();
			}
		}
	}
	
	@Override
	protected void onAfterCreateView() {
		// Dims what lies behind by 0.6, then makes the window fill the screen in both directions.
		getWindow().setDimAmount(0.6f);
		
		WindowManager.LayoutParams lpWindow = getWindow().getAttributes();
		lpWindow.width = WindowManager.LayoutParams.MATCH_PARENT;
		lpWindow.height = WindowManager.LayoutParams.MATCH_PARENT;
		getWindow().setAttributes(lpWindow);
	}
}
