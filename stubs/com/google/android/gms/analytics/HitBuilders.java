// Stand-in for Google Analytics' com.google.android.gms.analytics.HitBuilders, which no registry
// serves: builds the hit's fields into a map for Tracker.send.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class HitBuilders
{
	public static class EventBuilder
	{
		private final Map<String, String> mParams = new HashMap<String, String>();

		public EventBuilder setCategory(String category)
		{
			// Plain keys here; the real builder stores &ec, &ea and &el, plus hit type &t.
			mParams.put("category", category);
			return this;
		}

		public EventBuilder setAction(String action)
		{
			mParams.put("action", action);
			return this;
		}

		public EventBuilder setLabel(String label)
		{
			mParams.put("label", label);
			return this;
		}

		public Map<String, String> build()
		{
			return new HashMap<String, String>(mParams);
		}
	}

	public static class ScreenViewBuilder
	{
		public Map<String, String> build()
		{
			return new HashMap<String, String>();
		}
	}
}
