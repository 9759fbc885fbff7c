// Stand-in for the APNG loader's com.ex.apng.ApngDrawable, which no registry serves: there is no
// APNG decoder, so it shows the image's first frame (a BitmapDrawable). start, stop and isRunning
// keep a playing flag; start tells the listener that the animation started.
package com.ex.apng;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.BitmapDrawable;

import com.ex.apng.assist.ApngListener;

public class ApngDrawable extends BitmapDrawable implements Animatable
{
	private final ApngListener mListener;
	private boolean mRunning;

	public ApngDrawable(Resources res, Bitmap bitmap, ApngListener listener)
	{
		super(res, bitmap);
		mListener = listener;
	}

	public Bitmap getBaseBitmap()
	{
		return getBitmap();
	}

	@Override
	public void start()
	{
		if (mRunning)
		{
			return;
		}
		mRunning = true;
		if (mListener != null)
		{
			mListener.onAnimationStart(this);
		}
	}

	@Override
	public void stop()
	{
		mRunning = false;
	}

	@Override
	public boolean isRunning()
	{
		return mRunning;
	}
}
