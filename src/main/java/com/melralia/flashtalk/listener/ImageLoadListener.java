/*
 * Callback contract for an image load: a start signal, then a finish with or without a Bitmap.
 */
package com.melralia.flashtalk.listener;

import android.graphics.Bitmap;

public interface ImageLoadListener {
	//이미지 로딩 시작.
	public void onStart();

	public void onFinish(Bitmap bitmap);

	public void onFinish();
}
