// Stand-in for the APNG loader's com.ex.apng.ApngImageLoader, which no registry serves: loads the
// image at a URI through the app's universal-image-loader (configured in HeyUpApplication) and
// shows it in the ImageView as an ApngDrawable of its first frame, started at once when the
// ApngConfig says to play. The listener hears onLoadStart, then onLoadFinish(true) or
// onLoadFinish(false) when the load fails.
package com.ex.apng;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.ex.apng.assist.ApngListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

public class ApngImageLoader
{
	private static final String TAG = ApngImageLoader.class.getSimpleName();

	private static ApngImageLoader sInstance;

	private boolean mDebugLog;

	public static synchronized ApngImageLoader getInstance()
	{
		if (sInstance == null)
		{
			sInstance = new ApngImageLoader();
		}
		return sInstance;
	}

	public void init(Context context)
	{
	}

	public void setEnableDebugLog(boolean enable)
	{
		mDebugLog = enable;
	}

	public void setEnableVerboseLog(boolean enable)
	{
	}

	public void displayApng(String uri, ImageView imageView, ApngConfig config, ApngListener listener)
	{
		displayApng(uri, imageView, null, config, listener);
	}

	public void displayApng(String uri, final ImageView imageView, DisplayImageOptions options, final ApngConfig config,
			final ApngListener listener)
	{
		ImageLoader.getInstance().displayImage(uri, imageView, options, new SimpleImageLoadingListener()
		{
			@Override
			public void onLoadingStarted(String imageUri, View view)
			{
				if (listener != null)
				{
					listener.onLoadStart();
				}
			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason)
			{
				if (mDebugLog)
				{
					Log.d(TAG, "load failed: " + imageUri);
				}
				if (listener != null)
				{
					listener.onLoadFinish(false);
				}
			}

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage)
			{
				if (loadedImage == null)
				{
					onLoadingFailed(imageUri, view, null);
					return;
				}
				ApngDrawable drawable = new ApngDrawable(imageView.getResources(), loadedImage, listener);
				imageView.setImageDrawable(drawable);
				if (listener != null)
				{
					listener.onLoadFinish(true);
				}
				if (config != null && config.mAutoPlay)
				{
					drawable.start();
				}
			}
		});
	}

	public void cancelDisplayTask(ImageView imageView)
	{
		ImageLoader.getInstance().cancelDisplayTask(imageView);
	}

	public static class ApngConfig
	{
		final boolean mAutoPlay;

		// numPlays and gifCheck concern playing and decoding, which this stand-in does not do.
		public ApngConfig(int numPlays, boolean autoPlay, boolean gifCheck)
		{
			mAutoPlay = autoPlay;
		}
	}
}
