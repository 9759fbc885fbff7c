/*
 * Adds progress callbacks reporting a total size and bytes written.
 */
package com.melbetix.network.listener;

public interface FileServerMngrListener extends BaseResponseListener
{
	public void onSetTotalSize(Long totalSize);
	public void onTransferred(Long bytesWritten);
}
