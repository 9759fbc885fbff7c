// Stand-in for Google Analytics (com.google.android.gms.analytics.GoogleAnalytics), which no
// registry serves: hands out trackers that send nowhere.
package com.google.android.gms.analytics;

import android.app.Activity;
import android.content.Context;

public class GoogleAnalytics
{
	private static GoogleAnalytics sInstance;

	public static synchronized GoogleAnalytics getInstance(Context context)
	{
		if (sInstance == null)
		{
			sInstance = new GoogleAnalytics();
		}
		return sInstance;
	}

	public Tracker newTracker(String trackingId)
	{
		return new Tracker();
	}

	public Tracker newTracker(int configResId)
	{
		return new Tracker();
	}

	/**
	 * Does nothing here; the real one reports the activity for automatic screen tracking.
	 */
	public void reportActivityStart(Activity activity)
	{
	}

	public void reportActivityStop(Activity activity)
	{
	}
}
