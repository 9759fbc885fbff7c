/*
 * Error callbacks that checkErrorCode calls, each given the request sequence and a fixed message.
 */
package com.melbetix.network.listener;

public interface BaseResponseListener extends ResponseListener
{
	public void onParameterError(int requestSequence, String msg);

	public void onServerError(int requestSequence, String msg);

	public void onInvalidSesstion(int requestSequence, String msg);

	public void onResultError(int requestSequence, String msg);
}
