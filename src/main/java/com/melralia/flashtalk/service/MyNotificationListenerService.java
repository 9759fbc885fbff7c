/*
 * Watches status bar notifications. A posted notification's group key is read but not used, and a
 * removed notification's id and group key are only logged.
 */
package com.melralia.flashtalk.service;

import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

import com.melralia.flashtalk.util.Logger;

public class MyNotificationListenerService extends NotificationListenerService {

    private static final String TAG = MyNotificationListenerService.class.getSimpleName();

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        // The group key is read here but nothing uses it.
        String groupKey = sbn.getGroupKey();
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
        int id = sbn.getId();
        String groupKey = sbn.getGroupKey();

        Logger.d(TAG, "id: " + id + " , groupKey: " + groupKey);
    }


}
