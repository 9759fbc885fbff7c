// Stand-in for Facebook Audience Network's com.facebook.ads.AdError, which no registry serves:
// why an ad did not load. The callers treat code 1000 as a network error and any other code
// as no ad to show; this stand-in only ever answers NO_FILL.
package com.facebook.ads;

public class AdError
{
	public static final AdError NO_FILL = new AdError(1001, "No fill");

	private final int    mErrorCode;
	private final String mErrorMessage;

	private AdError(int errorCode, String errorMessage)
	{
		mErrorCode = errorCode;
		mErrorMessage = errorMessage;
	}

	public int getErrorCode()
	{
		return mErrorCode;
	}

	public String getErrorMessage()
	{
		return mErrorMessage;
	}
}
