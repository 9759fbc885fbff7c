/*
 * Routes the app at launch to either the home or the login screen. A logged-in user with a network
 * starts loading common server data alongside a 3000ms timeout; whichever ends first posts message
 * 1 to a SplashHandler. The success path pads its delay so the splash stays up at least 300ms.
 * Otherwise the targetState message (1 when logged in offline, 0 when logged out) is posted after
 * 300ms. Back and destroy drop pending messages and the timeout and cancel loading, and a
 * successful login result opens home with the is_first_login flag.
 */
package com.melralia.flashtalk;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import com.melralia.flashtalk.constants.Constants;
import com.melralia.flashtalk.data.AppDataManager;
import com.melralia.flashtalk.listener.OnHeyUpResultListener;
import com.melralia.flashtalk.net.data.HeyUpResult;
import com.melralia.flashtalk.util.Logger;
import com.melralia.flashtalk.util.ServerCommonDataHelper;
import com.melralia.flashtalk.util.SharedpreferenceUtils;
import com.melralia.flashtalk.util.Utils;

import java.lang.ref.WeakReference;

public class SplashActivity extends BaseActivity {

	private static final String TAG = SplashActivity.class.getSimpleName();

	private ServerCommonDataHelper commonDataHelper;
	
	private Handler handler = null;
	private Handler timeoutHandler = null;
	/**
	 * Message code to post: 1 goes home, 0 goes to login.
	 */
	private int targetState = 0;
	
	private long startTime = 0;
	
	/**
	 * On timeout, loading is cancelled and home opens at once, the same as on success.
	 */
	private Runnable timeoutRunnable = new Runnable() {		
		@Override
		public void run() {
			commonDataHelper.cancelNetwork();
			sendDelayedMessage(1, 0);
		}
	};

	@Override
	protected int getContentLayoutId() {
		return R.layout.activity_splash;
	}

	@Override
	protected void initValue() {
	}

	@Override
	protected void onAfterCreateView() {
		checkLoginState();

		sendScreenReport("스플래쉬");
	}

	@Override
	protected void startSplashActivity() {
		return;
	}

	@Override
	protected void startPermissionInfoActivity() {
		return;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();		
		
		Logger.d(TAG, "kht onBackPressed() "+ targetState);
		
		if(handler != null){
			// Removes pending messages whose code equals the current targetState.
			handler.removeMessages(targetState);
		}
		
		removeTimeoutCallback();
		
		requestCancel(-1);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		Logger.d(TAG, "kht onDestroy()");
		
		if(handler != null){
			handler.removeMessages(targetState);
		}
		
		removeTimeoutCallback();
		
		requestCancel(-1);
	};

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		Logger.d(TAG, "kht onNewIntent()");

		checkLoginState();

		sendScreenReport("스플래쉬");
	}

	@Override
	public void onPositiveButtonClick(View view, DialogFragment dialogFragment) {
		super.onPositiveButtonClick(view, dialogFragment);
		
		startLoginActivity(this);
	}
	
    /**
     * Holds the activity weakly, so a pending delayed message does not keep a finished activity
     * alive.
     */
    static class SplashHandler extends Handler {
        private final WeakReference<SplashActivity> activityRef;

        public SplashHandler(SplashActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
        	super.handleMessage(msg);
        	
        	if (activityRef == null || activityRef.get() == null) {
        		Logger.e(TAG, "SplashActivity is null~");
        		return;
        	}

        	final SplashActivity activity = activityRef.get();
        	
			super.handleMessage(msg);
			
			// Code 1 opens home and finishes the splash. Code 0 opens login for a result and
			// leaves the splash open; onActivityResult finishes it.
			switch(msg.what){
			case 1: // go to home
				Logger.d(TAG, "RegistrationId: " + SharedpreferenceUtils.getInstance().getStringValue("registration_id"));
				activity.startHomeActivity(activity, false);
				activity.finish();
				break;
			case 0: // go to login
				activity.startLoginActivity(activity);
				break;
			}		
        }
    }
    
	private void removeTimeoutCallback() {
		if(timeoutHandler != null && timeoutRunnable != null){
			timeoutHandler.removeCallbacks(timeoutRunnable);
		}
	}
	
	/**
	 * The timeout is removed first, so a completed load and the timeout cannot both post a
	 * message.
	 */
	private void sendDelayedMessage(int handleType, long delay){
		removeTimeoutCallback();
		
		getSplashHandler().sendEmptyMessageDelayed(handleType, delay);
	}

	private Handler getSplashHandler() {
		if (handler == null) {
			handler = new SplashHandler(this);
		}
		return handler;
	}
	
	private void checkLoginState() {
		if (AppDataManager.getInstance().isLogin()) {
			
			targetState = 1;
			
			if (Utils.isEnableNetwork(this)) {
				startTime = System.currentTimeMillis();
				commonDataHelper = new ServerCommonDataHelper(this);
				commonDataHelper.setOnResultListener(new OnHeyUpResultListener() {
					@Override
					public void onResult(HeyUpResult result) {
						Logger.d(TAG, "kht CommonData onResult()");

						timeoutHandler.removeCallbacks(timeoutRunnable);
						
						long currentTime = System.currentTimeMillis();
						long delay = currentTime - startTime;
						
						Logger.d(TAG, "kht delay: " + delay);
						// keep the logo visible for at least 300ms
						sendDelayedMessage(targetState, (delay > 300L) ? 0 : (300L - delay));
					}
				});

				commonDataHelper.startBaseServerData();
				
				timeoutHandler = new Handler();
				timeoutHandler.postDelayed(timeoutRunnable, 3000L);
				
				return;
			}

		} else {

			// The badge count is reset to 0 when no one is logged in.
			Utils.updateTotalBadgeCount(this, 0);
			targetState = 0;
		}
		
		sendDelayedMessage(targetState, 300L);
	}

	public void startLoginActivity(Activity activity) {
		Intent intent = new Intent(activity, LoginActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		activity.startActivityForResult(intent, Constants.RequestCode.LOGIN);

		activity.overridePendingTransition(0, 0);
	}

	public void startHomeActivity(Activity activity, boolean isFirstLogin) {
		Logger.d(TAG, "kht startHomeActivity()");

		Intent intent = new Intent(activity, HomeActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		
		// Extras from the launching intent are passed on to home.
		if (activity.getIntent().getExtras() != null) {
			intent.putExtras(activity.getIntent().getExtras());
		}

		intent.putExtra("is_first_login", isFirstLogin);

		activity.startActivity(intent);

		activity.overridePendingTransition(0, 0);
	}

	@Override
	protected int getStatusColor() {
		return ContextCompat.getColor(this, R.color.splah_bg_color);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		switch (requestCode) {
			case Constants.RequestCode.LOGIN: {
				
				if(resultCode == RESULT_OK){
					boolean isFirstLogin = false;
					if(data != null){
						isFirstLogin = data.getBooleanExtra("is_first_login", false);
					}
					
					startHomeActivity(this, isFirstLogin);
				}
				
				// The splash finishes whether or not the login succeeded.
				finish();
				break;
			}
		}
	}
	
	@Override
	protected void requestCancel(int requestQueueType) {
		if(commonDataHelper != null){
			commonDataHelper.cancelNetwork();
		}
	}
}
