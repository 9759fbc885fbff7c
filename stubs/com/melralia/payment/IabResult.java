// Stand-in for the app's Google Play billing helper (com.melralia.payment, Google's in-app
// billing v3 sample helper, repackaged), which no registry serves: the outcome of a billing call.
package com.melralia.payment;

public class IabResult
{
	private final boolean mSuccess;
	private final String  mMessage;

	/**
	 * Takes a flag; the real result takes a response code and returns it from getResponse.
	 */
	public IabResult(boolean success, String message)
	{
		mSuccess = success;
		mMessage = message;
	}

	public boolean isSuccess()
	{
		return mSuccess;
	}

	public boolean isFailure()
	{
		return !mSuccess;
	}

	@Override
	public String toString()
	{
		return "IabResult: " + mMessage;
	}
}
