// Stand-in for the APNG loader's com.ex.apng.assist.ApngListener, which no registry serves:
// told when a load starts and finishes and when a drawable starts playing. Every method does
// nothing unless overridden.
package com.ex.apng.assist;

import android.widget.ImageView;

import com.ex.apng.ApngDrawable;

public class ApngListener
{
	public void onLoadStart()
	{
	}

	public void onLoadFinish(boolean isSuccess)
	{
	}

	public void onLoadFinish(boolean isSuccess, ImageView imageView)
	{
	}

	public void onAnimationStart(ApngDrawable drawable)
	{
	}
}
