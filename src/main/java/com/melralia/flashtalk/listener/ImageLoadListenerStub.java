/*
 * Implements every ImageLoadListener callback as an empty method, so a subclass overrides only the
 * ones it needs.
 */
package com.melralia.flashtalk.listener;

import android.graphics.Bitmap;

public class ImageLoadListenerStub implements ImageLoadListener {

	@Override
	public void onStart() {
	}

	@Override
	public void onFinish(Bitmap bitmap) {
	}

	@Override
	public void onFinish() {
	}

}
