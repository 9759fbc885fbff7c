// Stand-in for the OneStore in-app purchase SDK's com.onestore.iap.api.PurchaseClient, which no
// registry serves: a store where nothing has been bought. It connects and supports billing, finds
// no purchases and no products, a purchase or login flow ends as canceled, and a consume answers
// that the item is not owned. Every answer comes on the main thread, after the current message.
package com.onestore.iap.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Answers every call with a fixed outcome posted to the main looper, so each listener runs on the
 * main thread after the caller returns. connect reports connected and billing is supported.
 * Purchase and product queries come back empty, purchase and login flows fail as user-canceled,
 * and consume fails as item not owned. terminate drops answers not yet delivered,
 * launchUpdateOrInstallFlow does nothing and handlePurchaseData always returns false.
 */
public class PurchaseClient
{
	public interface ServiceConnectionListener
	{
		void onConnected();

		void onDisconnected();

		void onErrorNeedUpdateException();
	}

	public interface BillingSupportedListener
	{
		void onSuccess();

		void onError(IapResult result);

		void onErrorRemoteException();

		void onErrorSecurityException();

		void onErrorNeedUpdateException();
	}

	public interface QueryPurchaseListener
	{
		void onSuccess(List<PurchaseData> purchaseDataList, String productType);

		void onError(IapResult result);

		void onErrorRemoteException();

		void onErrorSecurityException();

		void onErrorNeedUpdateException();
	}

	public interface QueryProductsListener
	{
		void onSuccess(List<ProductDetail> productDetails);

		void onError(IapResult result);

		void onErrorRemoteException();

		void onErrorSecurityException();

		void onErrorNeedUpdateException();
	}

	public interface PurchaseFlowListener
	{
		void onSuccess(PurchaseData purchaseData);

		void onError(IapResult result);

		void onErrorRemoteException();

		void onErrorSecurityException();

		void onErrorNeedUpdateException();
	}

	public interface LoginFlowListener
	{
		void onSuccess();

		void onError(IapResult result);

		void onErrorRemoteException();

		void onErrorSecurityException();

		void onErrorNeedUpdateException();
	}

	public interface ConsumeListener
	{
		void onSuccess(PurchaseData purchaseData);

		void onError(IapResult result);

		void onErrorRemoteException();

		void onErrorSecurityException();

		void onErrorNeedUpdateException();
	}

	private final Handler mHandler = new Handler(Looper.getMainLooper());

	public PurchaseClient(Context context, String base64PublicKey)
	{
	}

	public static void launchUpdateOrInstallFlow(Activity activity)
	{
	}

	public void connect(final ServiceConnectionListener listener)
	{
		mHandler.post(new Runnable()
		{
			@Override
			public void run()
			{
				listener.onConnected();
			}
		});
	}

	public void terminate()
	{
		mHandler.removeCallbacksAndMessages(null);
	}

	public void isBillingSupportedAsync(int apiVersion, final BillingSupportedListener listener)
	{
		mHandler.post(new Runnable()
		{
			@Override
			public void run()
			{
				listener.onSuccess();
			}
		});
	}

	public void queryPurchasesAsync(int apiVersion, final String productType, final QueryPurchaseListener listener)
	{
		mHandler.post(new Runnable()
		{
			@Override
			public void run()
			{
				listener.onSuccess(new ArrayList<PurchaseData>(), productType);
			}
		});
	}

	public void queryProductsAsync(int apiVersion, ArrayList<String> productIdList, String productType,
			final QueryProductsListener listener)
	{
		mHandler.post(new Runnable()
		{
			@Override
			public void run()
			{
				listener.onSuccess(new ArrayList<ProductDetail>());
			}
		});
	}

	public void launchPurchaseFlowAsync(int apiVersion, Activity activity, int requestCode, String productId,
			String productName, String productType, String developerPayload, String gameUserId,
			boolean promotionApplicable, final PurchaseFlowListener listener)
	{
		mHandler.post(new Runnable()
		{
			@Override
			public void run()
			{
				listener.onError(IapResult.RESULT_USER_CANCELED);
			}
		});
	}

	public void launchLoginFlowAsync(int apiVersion, Activity activity, int requestCode, final LoginFlowListener listener)
	{
		mHandler.post(new Runnable()
		{
			@Override
			public void run()
			{
				listener.onError(IapResult.RESULT_USER_CANCELED);
			}
		});
	}

	public void consumeAsync(int apiVersion, PurchaseData purchaseData, final ConsumeListener listener)
	{
		mHandler.post(new Runnable()
		{
			@Override
			public void run()
			{
				listener.onError(IapResult.RESULT_ITEM_NOT_OWNED);
			}
		});
	}

	public boolean handlePurchaseData(Intent data)
	{
		return false;
	}
}
