/*
 * ApngListener that only toggles a progress bar: visible on start, gone after either finish
 * callback whatever the success flag, and a no-op when the bar is null.
 */
package com.melralia.flashtalk.listener;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.ex.apng.assist.ApngListener;

public class MyApngLoadingListener extends ApngListener {
	private ProgressBar progressBar;
	
	public MyApngLoadingListener(ProgressBar progressBar){
		this.progressBar = progressBar;
	}

	@Override
	public void onLoadStart() {
		if (progressBar != null) {
			progressBar.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onLoadFinish(boolean isSuccess, ImageView emoticonImg) {
		if (progressBar != null) {
			progressBar.setVisibility(View.GONE);
		}
	}

	@Override
	public void onLoadFinish(boolean isSuccess) {
		if (progressBar != null) {
			progressBar.setVisibility(View.GONE);
		}
	}
}
