// Stand-in for Firebase's com.google.firebase.messaging.RemoteMessage, which no registry serves:
// a push message a host hands in, with its data map and, if any, its notification.
package com.google.firebase.messaging;

import java.util.HashMap;
import java.util.Map;

public class RemoteMessage
{
	private final Map<String, String> mData;
	private final Notification        mNotification;

	public RemoteMessage(Map<String, String> data)
	{
		this(data, null);
	}

	public RemoteMessage(Map<String, String> data, Notification notification)
	{
		mData = data != null ? data : new HashMap<String, String>();
		mNotification = notification;
	}

	public String getFrom()
	{
		// Always null here; the real message returns its sender.
		return null;
	}

	public Map<String, String> getData()
	{
		return mData;
	}

	public Notification getNotification()
	{
		return mNotification;
	}

	public static class Notification
	{
		private final String mTitle;
		private final String mBody;
		private final String mSound;

		public Notification(String title, String body, String sound)
		{
			mTitle = title;
			mBody = body;
			mSound = sound;
		}

		public String getTitle()
		{
			return mTitle;
		}

		public String getBody()
		{
			return mBody;
		}

		public String getSound()
		{
			return mSound;
		}
	}
}
