// Stand-in for the app's Google Play billing helper (com.melralia.payment), which no registry
// serves: one purchase (this stand-in's IabHelper never hands one out).
package com.melralia.payment;

public class Purchase
{
	private final String mDeveloperPayload;

	public Purchase(String developerPayload)
	{
		mDeveloperPayload = developerPayload;
	}

	public String getDeveloperPayload()
	{
		return mDeveloperPayload;
	}
}
