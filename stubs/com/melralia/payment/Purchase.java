// Stand-in for the app's Google Play billing helper (com.melralia.payment), which no registry
// serves: one purchase (this stand-in's IabHelper never hands one out).
package com.melralia.payment;

public class Purchase
{
	private final String mSku;
	private final String mOrderId;
	private final String mToken;
	private final long   mPurchaseTime;
	private final String mDeveloperPayload;

	public Purchase(String sku, String orderId, String token, long purchaseTime, String developerPayload)
	{
		mSku = sku;
		mOrderId = orderId;
		mToken = token;
		mPurchaseTime = purchaseTime;
		mDeveloperPayload = developerPayload;
	}

	public String getSku()
	{
		return mSku;
	}

	public String getOrderId()
	{
		return mOrderId;
	}

	public String getToken()
	{
		return mToken;
	}

	public long getPurchaseTime()
	{
		return mPurchaseTime;
	}

	// 0: purchased.
	public int getPurchaseState()
	{
		// Always 0 here; the real one reads the state from the purchase JSON.
		return 0;
	}

	public String getDeveloperPayload()
	{
		return mDeveloperPayload;
	}
}
