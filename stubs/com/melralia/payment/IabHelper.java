// Stand-in for the app's Google Play billing helper (com.melralia.payment.IabHelper, Google's
// in-app billing v3 sample helper, repackaged), which no registry serves: a store where nothing
// has been bought. Setup succeeds (a second setup throws "already set up", as the callers
// expect), the inventory is empty, a consume answers that the item is not owned and a purchase
// flow ends as not bought. Every answer comes on the main thread, after the current message.
package com.melralia.payment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class IabHelper
{
	public interface OnIabSetupFinishedListener
	{
		void onIabSetupFinished(IabResult result);
	}

	public interface QueryInventoryFinishedListener
	{
		void onQueryInventoryFinished(IabResult result, Inventory inventory);
	}

	public interface OnConsumeMultiFinishedListener
	{
		void onConsumeMultiFinished(List<Purchase> purchases, List<IabResult> results);
	}

	public interface OnIabPurchaseFinishedListener
	{
		void onIabPurchaseFinished(IabResult result, Purchase purchase);
	}

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private boolean mSetupDone = false;

	/**
	 * The key is ignored; the real helper checks purchase signatures against it.
	 */
	public IabHelper(Context context, String base64PublicKey)
	{
	}

	public void enableDebugLogging(boolean enable)
	{
	}

	public void startSetup(final OnIabSetupFinishedListener listener)
	{
		if (mSetupDone)
		{
			throw new IllegalStateException("IAB helper is already set up.");
		}
		mSetupDone = true;
		mHandler.post(new Runnable()
		{
			@Override
			public void run()
			{
				listener.onIabSetupFinished(new IabResult(true, "Setup successful."));
			}
		});
	}

	public void queryInventoryAsync(final QueryInventoryFinishedListener listener)
	{
		mHandler.post(new Runnable()
		{
			@Override
			public void run()
			{
				listener.onQueryInventoryFinished(new IabResult(true, "Inventory refresh successful."), new Inventory());
			}
		});
	}

	public void consumeAsync(final List<Purchase> purchases, final OnConsumeMultiFinishedListener listener)
	{
		mHandler.post(new Runnable()
		{
			@Override
			public void run()
			{
				List<IabResult> results = new ArrayList<IabResult>();
				for (int i = 0; i < purchases.size(); i++)
				{
					results.add(new IabResult(false, "Item not owned."));
				}
				listener.onConsumeMultiFinished(purchases, results);
			}
		});
	}

	public void launchPurchaseFlow(Activity activity, String sku, int requestCode,
			final OnIabPurchaseFinishedListener listener, String extraData)
	{
		mHandler.post(new Runnable()
		{
			@Override
			public void run()
			{
				listener.onIabPurchaseFinished(new IabResult(false, "User canceled."), null);
			}
		});
	}

	public boolean handleActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Always false; the real helper returns true for the result of its own purchase request.
		return false;
	}

	public void dispose()
	{
		mHandler.removeCallbacksAndMessages(null);
		mSetupDone = false;
	}
}
