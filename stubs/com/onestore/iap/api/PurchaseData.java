// Stand-in for the OneStore in-app purchase SDK's com.onestore.iap.api.PurchaseData, which no
// registry serves: one purchase (this stand-in's PurchaseClient never hands one out).
package com.onestore.iap.api;

public class PurchaseData
{
	private final String mProductId;
	private final String mOrderId;
	private final String mPurchaseId;
	private final long   mPurchaseTime;
	private final String mDeveloperPayload;

	public PurchaseData(String productId, String orderId, String purchaseId, long purchaseTime, String developerPayload)
	{
		mProductId = productId;
		mOrderId = orderId;
		mPurchaseId = purchaseId;
		mPurchaseTime = purchaseTime;
		mDeveloperPayload = developerPayload;
	}

	public String getProductId()
	{
		return mProductId;
	}

	public String getOrderId()
	{
		return mOrderId;
	}

	public String getPurchaseId()
	{
		return mPurchaseId;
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
