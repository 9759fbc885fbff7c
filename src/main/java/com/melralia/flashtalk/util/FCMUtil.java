/*
 * Obtains and deletes the Firebase instance-ID push token and reports each result to an
 * OnRegistrationListener. getRegistrationId() asks Firebase for the token and passes a non-empty
 * one on at once. When the token is empty, it registers a RegistrationKeyReceiver and waits for an
 * "action_fcm_get_registrationkey" broadcast carrying "registration_key", then reports that key
 * and unregisters. unregisteration() deletes the instance ID on a background thread and reports
 * success or failure on the main thread.
 */
package com.melralia.flashtalk.util;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.melralia.flashtalk.data.Profile;

import java.io.IOException;

public class FCMUtil {
	
	private static String TAG = "FCMUtil";
	
	private Context context;
	private OnRegistrationListener listener;
	private RegistrationKeyReceiver registrationReceiver;
	
	public interface OnRegistrationListener {
		public void onFinishedRegistrationId(String regId);
		public void onFinishedUnregistration(boolean success);
	}
	
	public FCMUtil(Context context, Profile profile, OnRegistrationListener listener) {
		this.context = context;
		this.listener = listener;
	}
	
	private void registerReceiver() {
        registrationReceiver = new RegistrationKeyReceiver();
		IntentFilter filter = new IntentFilter("action_fcm_get_registrationkey");
		// From API 33 on, receivers must declare whether they are exported; RECEIVER_NOT_EXPORTED
		// keeps broadcasts from other apps out.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			context.registerReceiver(registrationReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			context.registerReceiver(registrationReceiver, filter);
		}
	}
	
	private void unregisterReceiver() {
		try {
			context.unregisterReceiver(registrationReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void getRegistrationId(Activity activity) {
		Logger.d(TAG, "getRegistrationId()");
		// The success listener is scoped to the activity, so it is removed when the activity stops
		// and a later result is not delivered; failures have no listener and are not reported.
		FirebaseInstanceId.getInstance().getInstanceId()
				.addOnSuccessListener(activity, new OnSuccessListener<InstanceIdResult>() {
					@Override
					public void onSuccess(InstanceIdResult instanceIdResult) {
						String token = instanceIdResult.getToken();
						Logger.d(TAG,"[Push] push token: "+(TextUtils.isEmpty(token) ? "empty" : "received"));
						if ( !TextUtils.isEmpty(token) ) {
							if (listener != null) {
								listener.onFinishedRegistrationId(token);
							}
						} else {
							// An empty token means the key must arrive later by broadcast, so the
							// callback is deferred to the receiver.
							registerReceiver();
						}
					}
				});
	}
	
	public void unregisteration() {
		Logger.d(TAG, "[FCM] unregisteration()");
			// deleteInstanceId blocks on network I/O, so it runs in doInBackground, and the
			// listener is called from onPostExecute on the main thread.
			new AsyncTask<Void, Void, Boolean>() {
				@Override
				protected Boolean doInBackground(Void... params) {
					
					boolean result = false;
					try {
						FirebaseInstanceId.getInstance().deleteInstanceId();
						Logger.d(TAG, "[FCM] success unregister.");
						result = true;
					} catch (IOException e) {
						e.printStackTrace();
						result = false;
					}
					
					return result;
				}
				
				@Override
				protected void onPostExecute(Boolean result) {
					if (listener != null) {
						listener.onFinishedUnregistration(result);
					}
				};
			}.execute();
		

	}
	
	class RegistrationKeyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) 
        {
        	// Ignores any other action.
        	if (intent.getAction().equals("action_fcm_get_registrationkey") == false)
        	{
        		return;
        	}
        	
        	// The key may be null if the broadcast has no such extra, and it is passed on as is.
        	String registrationKey = intent.getStringExtra("registration_key");
        	if (listener != null) {
        		listener.onFinishedRegistrationId(registrationKey);
        	}
        	
        	// Unregistering after the first key means only one broadcast is handled per
        	// registration.
        	unregisterReceiver();
        }
	}
}
