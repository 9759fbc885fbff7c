// Stand-in for Facebook Audience Network's com.facebook.ads.AdSize, which no registry serves:
// the banner sizes the app asks for.
package com.facebook.ads;

public class AdSize
{
	public static final AdSize BANNER_HEIGHT_50 = new AdSize();
	public static final AdSize RECTANGLE_HEIGHT_250 = new AdSize();

	private AdSize()
	{
	}
}
