/*
 * Sends each refreshed Firebase Cloud Messaging token to the rest of the app as an
 * action_fcm_get_registrationkey broadcast with a registration_key extra.
 */
package com.melralia.flashtalk.service;

import android.content.Intent;
import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

@Deprecated
public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {

    private static final String TAG = MyFirebaseInstanceIDService.class.getSimpleName();

    @Override
    public void onTokenRefresh() {
        // Reads the current token when Firebase reports a refresh.
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();

        Log.d(TAG, "[Push] Refreshed registrationKey: " + refreshedToken);
        broadcastRegistrationKey(refreshedToken);
    }

    private void broadcastRegistrationKey(String registrationKey) {
        Intent i = new Intent("action_fcm_get_registrationkey");
        i.putExtra("registration_key", registrationKey);
        sendBroadcast(i);
    }

}
