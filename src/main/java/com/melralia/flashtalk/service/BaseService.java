/*
 * Base for the app's services. It refuses binding by returning null from onBind and offers
 * sendEventReport, which logs a category and action and sends them as an analytics event.
 */
package com.melralia.flashtalk.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import androidx.annotation.Nullable;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.melralia.flashtalk.HeyUpApplication;
import com.melralia.flashtalk.util.Logger;

public class BaseService extends Service {

    private static final String logTag = BaseService.class.getSimpleName();
    private Tracker tracker;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void sendEventReport(String category, String action) {
        Logger.d(logTag, "Event Report: [" + category + "] " + action);
        // Fetched from the application on first use and then cached, so later reports reuse one
        // tracker.
        if(tracker == null) {
            tracker = ((HeyUpApplication)getApplication()).getTracker(HeyUpApplication.TrackerName.APP_TRACKER);
        }
        // The action doubles as the label, so each event's action and label are equal.
        tracker.send(new HitBuilders.EventBuilder().setCategory(category).setAction(action).setLabel(action).build());
    }
}
