/*
 * Universal Image Loader listener that logs each of the four loading events under its class tag
 * and changes no view or state.
 */
package com.melralia.flashtalk.listener;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.melralia.flashtalk.util.Logger;

public class ImageLoadingListenerStub implements ImageLoadingListener {
	private static String logTag = ImageLoadingListenerStub.class.getSimpleName();

	@Override
	public void onLoadingCancelled(String imageUri, View view) {
		Logger.d(logTag, "onLoadingCancelled() ");
	}

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap bData) {
		// String concatenation logs the bitmap's toString, or "null" when no bitmap came back.
		Logger.d(logTag, "onLoadingComplete() " + bData);
	}

	@Override
	public void onLoadingFailed(String imageUri, View view, FailReason reason) {
		// The fail reason is logged through its toString.
		Logger.d(logTag, "onLoadingFailed() " + reason);
	}

	@Override
	public void onLoadingStarted(String imageUri, View view) {
		Logger.d(logTag, "onLoadingStarted() ");
	}

}
