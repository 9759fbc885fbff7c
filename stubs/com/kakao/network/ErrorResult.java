// Stand-in for the Kakao SDK's com.kakao.network.ErrorResult, which no registry serves:
// why a Kakao request failed.
package com.kakao.network;

public class ErrorResult
{
	private final String mErrorMessage;

	public ErrorResult(String errorMessage)
	{
		mErrorMessage = errorMessage;
	}

	@Override
	public String toString()
	{
		return "ErrorResult{errorMessage='" + mErrorMessage + "'}";
	}
}
