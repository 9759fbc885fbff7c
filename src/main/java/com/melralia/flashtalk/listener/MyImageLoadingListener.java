/*
 * Universal Image Loader listener that shows a progress bar when loading starts and hides it on
 * completion, failure or cancellation. The URI, view and bitmap are ignored, and a null bar makes
 * every callback a no-op.
 */
package com.melralia.flashtalk.listener;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ProgressBar;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class MyImageLoadingListener implements ImageLoadingListener {
	private ProgressBar progressBar;
	
	public MyImageLoadingListener(ProgressBar progressBar){
		this.progressBar = progressBar;
	}

	@Override
	public void onLoadingCancelled(String imageUri, View view) {
		if (progressBar != null) {
			progressBar.setVisibility(View.GONE);
		}
	}

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		if (progressBar != null) {
			progressBar.setVisibility(View.GONE);
		}
	}

	@Override
	public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
		if (progressBar != null) {
			progressBar.setVisibility(View.GONE);
		}
	}

	@Override
	public void onLoadingStarted(String imageUri, View view) {
		if (progressBar != null) {
			progressBar.setVisibility(View.VISIBLE);
		}
	}

}
