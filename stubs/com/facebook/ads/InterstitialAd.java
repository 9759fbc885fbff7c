// Stand-in for Facebook Audience Network's com.facebook.ads.InterstitialAd, which no registry
// serves: never loaded; a load answers through the listener, after the current message, that
// there is no ad to show (AdError.NO_FILL).
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd implements Ad
{
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private InterstitialAdListener mAdListener;

	public InterstitialAd(Context context, String placementId)
	{
	}

	public void setAdListener(InterstitialAdListener adListener)
	{
		mAdListener = adListener;
	}

	public void loadAd()
	{
		mHandler.post(new Runnable()
		{
			@Override
			public void run()
			{
				if (mAdListener != null)
				{
					mAdListener.onError(InterstitialAd.this, AdError.NO_FILL);
				}
			}
		});
	}

	public boolean isAdLoaded()
	{
		return false;
	}

	/**
	 * Shows nothing; Audience Network's show also returns whether the ad was shown.
	 */
	public void show()
	{
	}
}
