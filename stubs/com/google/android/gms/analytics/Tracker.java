// Stand-in for Google Analytics' com.google.android.gms.analytics.Tracker, which no registry
// serves: takes hits and sends them nowhere.
package com.google.android.gms.analytics;

import java.util.Map;

public class Tracker
{
	Tracker()
	{
	}

	public void setScreenName(String screenName)
	{
	}

	public void send(Map<String, String> params)
	{
	}
}
