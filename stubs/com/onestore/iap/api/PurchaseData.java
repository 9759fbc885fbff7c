// Stand-in for the OneStore in-app purchase SDK's com.onestore.iap.api.PurchaseData, which no
// registry serves: one purchase (this stand-in's PurchaseClient never hands one out).
package com.onestore.iap.api;

public class PurchaseData
{
	private final String mDeveloperPayload;

	public PurchaseData(String developerPayload)
	{
		mDeveloperPayload = developerPayload;
	}

	public String getDeveloperPayload()
	{
		return mDeveloperPayload;
	}
}
