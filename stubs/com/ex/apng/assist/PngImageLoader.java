// Stand-in for the APNG loader's com.ex.apng.assist.PngImageLoader, which no registry serves:
// shows an image through the app's universal-image-loader.
package com.ex.apng.assist;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class PngImageLoader
{
	private static PngImageLoader sInstance;

	public static synchronized PngImageLoader getInstance()
	{
		if (sInstance == null)
		{
			sInstance = new PngImageLoader();
		}
		return sInstance;
	}

	public void displayImage(String uri, ImageView imageView, DisplayImageOptions options)
	{
		ImageLoader.getInstance().displayImage(uri, imageView, options);
	}
}
