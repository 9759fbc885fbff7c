// Stand-in for the OneStore in-app purchase SDK's com.onestore.iap.api.IapEnum, which no registry
// serves: the product types the app asks about.
package com.onestore.iap.api;

public class IapEnum
{
	public enum ProductType
	{
		IN_APP("inapp"),
		AUTO("auto");

		private final String mType;

		ProductType(String type)
		{
			mType = type;
		}

		public String getType()
		{
			return mType;
		}
	}
}
