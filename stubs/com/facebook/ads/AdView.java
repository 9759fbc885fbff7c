// Stand-in for Facebook Audience Network's banner com.facebook.ads.AdView, which no registry
// serves: an empty view the app adds to its layouts. A load answers through the listener, after
// the current message, that there is no ad to show (AdError.NO_FILL).
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.RelativeLayout;

public class AdView extends RelativeLayout implements Ad
{
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private AdListener mAdListener;

	/**
	 * Ignores placementId and adSize, which Audience Network uses to request the banner.
	 */
	public AdView(Context context, String placementId, AdSize adSize)
	{
		super(context);
	}

	public void setAdListener(AdListener adListener)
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
					mAdListener.onError(AdView.this, AdError.NO_FILL);
				}
			}
		});
	}

	public void destroy()
	{
		mHandler.removeCallbacksAndMessages(null);
		mAdListener = null;
	}
}
