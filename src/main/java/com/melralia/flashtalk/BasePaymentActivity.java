/*
 * Lets a screen buy points through an in-app store and then record the purchase on the server. The
 * market type from AppDataManager picks one of two paths. On OneStore, the helper built in
 * initValue handles purchase and consume and reports success directly. Otherwise an IabHelper is
 * built lazily and set up once, then it launches the purchase flow, checks the developer payload
 * and consumes the item. Both paths end in requestSavePayment, whose server reply replaces the
 * stored point balance and calls onCompletedApplyPoint for subclasses. onActivityResult forwards
 * results to whichever helpers exist, and onDestroy releases them.
 */
package com.melralia.flashtalk;

import android.content.Intent;

import com.onestore.iap.api.PurchaseData;
import com.melralia.flashtalk.data.AppDataManager;
import com.melralia.flashtalk.net.data.SavePaymentRequestData;
import com.melralia.flashtalk.util.HeyUpUtil;
import com.melralia.flashtalk.util.Logger;
import com.melralia.flashtalk.util.OneStoreInAppHelper;
import com.melralia.flashtalk.util.Utils;
import com.melralia.payment.IabHelper;
import com.melralia.payment.IabResult;
import com.melralia.payment.Purchase;

import java.util.ArrayList;
import java.util.List;

/**
 * 포인트 결제(구글 인앱 결제 또는 원스토어) 후 서버에 결제 내역을 저장하는 화면의 기반 클래스
 */
public abstract class BasePaymentActivity extends BaseActivity {
    private static final String TAG = BasePaymentActivity.class.getSimpleName();

    /**
     * Google billing helper. It stays null until the first non-OneStore startPayment call, so
     * onActivityResult and onDestroy check it before use.
     */
    private IabHelper mIabHelper;
    /**
     * Set only in a successful setup callback. A failed setup leaves it false, so the next
     * startPayment runs setup again.
     */
    private boolean mIabSetupDone = false;
    /**
     * Built in initValue only when the market is OneStore, otherwise null; the OneStore branch of
     * startPayment relies on it existing.
     */
    private OneStoreInAppHelper mOneStoreHelper;

    @Override
    protected void initValue() {
        super.initValue();

        if (isOneStore()) {
            mOneStoreHelper = new OneStoreInAppHelper(this, this);
        }
    }

    private boolean isOneStore() {
        // The match ignores case, and because the literal is the receiver, a null market type
        // gives false and selects the Google path.
        return "oneStore".equalsIgnoreCase(AppDataManager.getInstance().getMarketType());
    }

    /**
     * 마켓 상품 결제 시작
     */
    public void startPayment(final String productId) {
        Logger.d(TAG, "startPayment() productId: " + productId);

        if (isOneStore()) {
            // On OneStore the helper runs both purchase and consume; the payment is sent to the
            // server only from the success callback.
            mOneStoreHelper.startPayment(productId, new OneStoreInAppHelper.MyConsumeListener() {
                @Override
                public void onSuccess(PurchaseData purchaseData) {
                    // Keeps the base listener's success handling before the purchase data is
                    // saved.
                    super.onSuccess(purchaseData);
                    requestSavePayment(purchaseData);
                }
            });
            // Returning here keeps the Google billing path from also running.
            return;
        }

        // Built once and reused for later purchases in this activity.
        if (mIabHelper == null) {
            mIabHelper = new IabHelper(this, "YOUR_BASE64_LICENSE_PUBLIC_KEY");
        }

        // Once setup has succeeded, later purchases skip setup and go straight to the flow.
        if (mIabSetupDone) {
            launchPurchaseFlow(productId);
            return;
        }

        mIabHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            @Override
            public void onIabSetupFinished(IabResult result) {
                // On setup failure the purchase is dropped with only a log entry.
                if (!result.isSuccess()) {
                    Logger.e(TAG, "setup error. " + result);
                    return;
                }

                mIabSetupDone = true;
                launchPurchaseFlow(productId);
            }
        });
    }

    private void launchPurchaseFlow(String productId) {
        // The payload is built from the product id and the member id, and it comes back in the
        // Purchase, where it is checked before consuming.
        String developerPayload = HeyUpUtil.getPayload(productId, mProfile.getMemberId());

        // 1052 is the request code. The billing result comes back through onActivityResult, which
        // passes it to handleActivityResult to reach this listener.
        mIabHelper.launchPurchaseFlow(this, productId, 1052, new IabHelper.OnIabPurchaseFinishedListener() {
            @Override
            public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
                // A failed or cancelled purchase, or a missing Purchase object, stops here and
                // nothing is consumed or saved.
                if (result.isFailure() || purchase == null) {
                    Logger.e(TAG, "Error purchasing: " + result);
                    return;
                }

                // 위변조 여부 체크
                if (!HeyUpUtil.isValidDeveloperPayload(purchase.getDeveloperPayload())) {
                    Logger.e(TAG, "Error purchasing. Authenticity verification failed.");
                    return;
                }

                // Only a purchase whose payload passed the check is consumed.
                consumePurchase(purchase);
            }
        }, developerPayload);
    }

    private void consumePurchase(Purchase purchase) {
        // consumeAsync takes a list, so the single purchase is wrapped in one.
        ArrayList<Purchase> purchases = new ArrayList<Purchase>();
        purchases.add(purchase);

        mIabHelper.consumeAsync(purchases, new IabHelper.OnConsumeMultiFinishedListener() {
            @Override
            public void onConsumeMultiFinished(List<Purchase> purchases, List<IabResult> results) {
                // An empty or null list of purchases or results ends the callback without saving
                // anything.
                if (Utils.isEmpty(purchases) || Utils.isEmpty(results)) {
                    return;
                }

                // Results are paired with purchases by index, so each successful consume saves its
                // own purchase, and each failure is only logged.
                for (int i = 0; i < results.size(); i++) {
                    if (results.get(i).isSuccess()) {
                        requestSavePayment(purchases.get(i));
                    } else {
                        Logger.e(TAG, "Fail consuming: " + results.get(i));
                    }
                }
            }
        });
    }

    /**
     * Takes Object because it receives either a OneStore PurchaseData or a Google Purchase.
     * HeyUpUtil turns either into the request, and a null result means nothing is sent.
     */
    private void requestSavePayment(Object purchase) {
        Logger.d(TAG, "requestSavePayment()");

        SavePaymentRequestData requestData = HeyUpUtil.requestSavePaymentData(purchase);
        if (requestData != null) {
            requestData(requestData);
        }
    }

    /**
     * 서버에 포인트가 적립된 후 호출
     */
    protected void onCompletedApplyPoint(int point) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Each helper is null unless its path was used, so a result reaches only the helpers that
        // exist.
        if (mIabHelper != null) {
            mIabHelper.handleActivityResult(requestCode, resultCode, data);
        }

        if (mOneStoreHelper != null) {
            mOneStoreHelper.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public <T> void onResponse(int requestSequence, T response) {
        super.onResponse(requestSequence, response);

        // The server reply arrives as the same request type with its result data filled in.
        if (response instanceof SavePaymentRequestData) {
            SavePaymentRequestData responseData = (SavePaymentRequestData) response;
            // Without result data, the stored balance is left unchanged and subclasses are not
            // notified.
            if (responseData.getResultData() == null) {
                return;
            }

            // The returned point value replaces the balance in AppDataManager before the subclass
            // callback runs.
            long point = Utils.getLong(responseData.getResultData().getPoint());
            AppDataManager.getInstance().setPoint(point);

            onCompletedApplyPoint((int) point);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Releases whichever billing helpers were created; either may be null.
        if (mIabHelper != null) {
            mIabHelper.dispose();
        }

        if (mOneStoreHelper != null) {
            mOneStoreHelper.terminatePurchaseClient();
        }
    }
}
