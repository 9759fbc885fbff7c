/*
 * Shows an image for a MyFeelImgInfo, choosing either its thumbnail or its full background pair of
 * local path and remote URL. A lazily created singleton hands out the one instance. When the
 * chosen local path is empty, the URL is loaded directly; otherwise the path is tried first, and a
 * load failure falls back to the matching URL. Every load uses options that cache in memory and on
 * disk.
 */
package com.melralia.flashtalk.util;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.melralia.flashtalk.data.MyFeelImgInfo;

public class WallpaperFactory {

	private static final String logTag = WallpaperFactory.class.getSimpleName();
	
	private static WallpaperFactory instance;
	
	private WallpaperFactory() {
		
	}
	
	public static WallpaperFactory getInstance() {
		if (instance == null) {
			instance = new WallpaperFactory();
		}
		return instance;
	}
	
	/**
	 * A null info returns at once and leaves the ImageView unchanged.
	 */
	public void displayBgImg(final ImageView imageView, 
											final MyFeelImgInfo emoticon, final boolean thumbnail) {
		Logger.d(logTag, "displayEmoticonImg()");
		
		if (emoticon == null) {
			return;
		}

		final DisplayImageOptions options = new DisplayImageOptions.Builder()
																	.cacheInMemory(true)
																	.cacheOnDisk(true)
																	.build();
		
		final String bgImgUrl = emoticon.getBgImgUrl();
		final String bgImgPath = emoticon.getBgImgPath();
		
		final String thumbImgUrl = emoticon.getThumbImgUrl();
		final String thumbImgPath = emoticon.getThumbImgPath();
		
		// The thumbnail flag picks the pair: true uses thumbImgPath/thumbImgUrl, false uses
		// bgImgPath/bgImgUrl.
		String imgPath = thumbnail ? thumbImgPath : bgImgPath;
		if (thumbnail) {
			if (TextUtils.isEmpty(thumbImgPath)) {
				ImageLoader.getInstance().displayImage(thumbImgUrl, imageView, options);
				return;
			}
		} else {
			if (TextUtils.isEmpty(bgImgPath)) {
				ImageLoader.getInstance().displayImage(bgImgUrl, imageView, options);
				return;
			}
		}

		// Try the local path first and fall back to the remote URL on failure
		ImageLoader.getInstance().displayImage(imgPath, imageView, options, new ImageLoadingListener() {
			
			@Override
			public void onLoadingStarted(String imageUri, View view) {
				Logger.d(logTag, "onLoadingStarted()");
			}
			
			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				Logger.d(logTag, "onLoadingFailed()");
				// The flag is re-read here so the fallback URL matches the path that failed, e.g.
				// a failed thumbnail path retries thumbImgUrl.
				ImageLoader.getInstance().displayImage(thumbnail ? thumbImgUrl : bgImgUrl, imageView, options);
			}
			
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				Logger.d(logTag, "onLoadingComplete()");
			}
			
			@Override
			public void onLoadingCancelled(String imageUri, View view) {
				Logger.d(logTag, "onLoadingCancelled()");
			}
		});

	}

}
