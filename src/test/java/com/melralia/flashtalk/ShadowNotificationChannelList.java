package com.melralia.flashtalk;

import android.app.NotificationChannel;
import android.app.NotificationManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.ArrayList;
import java.util.List;

// The host's part: Android hands out its notification channels in an ArrayList, which the app
// casts to; Robolectric's own shadow hands out an immutable list.
@Implements(NotificationManager.class)
public class ShadowNotificationChannelList extends ShadowNotificationManager
{
	@Implementation
	@Override
	public List<NotificationChannel> getNotificationChannels()
	{
		// This returns a new ArrayList on each call, so the app's cast succeeds. Changes made to
		// the returned list never reach the shadow's own channels.
		return new ArrayList<NotificationChannel>(super.getNotificationChannels());
	}
}
