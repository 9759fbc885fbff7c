// Stand-in for Google Play services' com.google.android.gms.ads.identifier.AdvertisingIdClient,
// which no registry serves: there are no Play services to ask, so getAdvertisingIdInfo throws
// IOException and the caller keeps its "unknown" id.
package com.google.android.gms.ads.identifier;

import android.content.Context;

import java.io.IOException;

public class AdvertisingIdClient
{
	public static Info getAdvertisingIdInfo(Context context) throws IOException
	{
		throw new IOException("Google Play services are not available");
	}

	public static class Info
	{
		private Info()
		{
		}

		public String getId()
		{
			// Always null here; the real Info returns the device's advertising id.
			return null;
		}
	}
}
