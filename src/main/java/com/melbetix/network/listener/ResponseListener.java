/*
 * Generic success and error callbacks keyed by request sequence number.
 */
package com.melbetix.network.listener;

public interface ResponseListener
{
	public <T> void onResponse(int requestSequence, T data);

	public <T> void onErrorResponse(int requestSequence, T error);
}
