// Stand-in for the OneStore in-app purchase SDK's com.onestore.iap.api.IapResult, which no
// registry serves: the failures this stand-in answers, and RESULT_NEED_LOGIN, which the app
// compares against (this stand-in never answers it).
package com.onestore.iap.api;

public enum IapResult
{
	RESULT_USER_CANCELED("Payment was canceled"),
	RESULT_ITEM_NOT_OWNED("Item is not owned"),
	RESULT_NEED_LOGIN("Login to ONE store is needed");

	private final String mDescription;

	IapResult(String description)
	{
		mDescription = description;
	}

	public String getDescription()
	{
		return mDescription;
	}
}
