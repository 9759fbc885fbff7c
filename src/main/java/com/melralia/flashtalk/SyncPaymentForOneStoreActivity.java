/*
 * A test screen that drives the ONE store in-app billing client and a payment-server helper from
 * buttons. initValue creates purchaseClient and connects it. Each button in onClick starts one
 * async request, and its outcome arrives in one of the listener fields, most of which only log. A
 * purchase started by launchPurchaseFlow comes back through onActivityResult under request code
 * 1000 and is handed to purchaseClient.handlePurchaseData. Other buttons build
 * PaymentDataForOnstore records and send or cancel them through OneStoreApiHelper on the dev or
 * prod server picked by the radio buttons, or store dummy records in the local database.
 */
package com.melralia.flashtalk;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.onestore.iap.api.IapEnum;
import com.onestore.iap.api.IapResult;
import com.onestore.iap.api.ProductDetail;
import com.onestore.iap.api.PurchaseClient;
import com.onestore.iap.api.PurchaseData;
import com.melralia.flashtalk.data.AppDataManager;
import com.melralia.flashtalk.data.PaymentDataForOnstore;
import com.melralia.flashtalk.db.DBMgr;
import com.melralia.flashtalk.util.HeyUpUtil;
import com.melralia.flashtalk.util.Logger;
import com.melralia.flashtalk.util.OneStoreApiHelper;
import com.melralia.flashtalk.util.ToastMsgUtils;
import com.melralia.flashtalk.util.Utils;
import com.melbetix.network.listener.BaseResponseListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class SyncPaymentForOneStoreActivity extends BaseActivity implements View.OnClickListener, BaseResponseListener {

    private static final String logTag = SyncPaymentForOneStoreActivity.class.getSimpleName();
    /**
     * Read when a purchase flow succeeds: if ticked, the new purchase is consumed at once, and if
     * not, it stays owned until a later purchase query consumes it.
     */
    private CheckBox consumeCheckBox;
    /**
     * Created in initValue and terminated in onDestroy, and every billing call in this class goes
     * through it, so no button may be used before initValue has run.
     */
    private PurchaseClient purchaseClient;
    /**
     * Handles the access-token, send-purchase and cancel-purchase requests, and has its server set
     * from cancelAllRequests() just before each one.
     */
    private OneStoreApiHelper oneStoreApiHelper;
    /**
     * The starting selection comes from the app's dev mode flag in initView, and only
     * devServerButton's state is read afterwards.
     */
    private RadioButton prodServerButton, devServerButton;

    /**
     * Passed to purchaseClient.connect in initValue. Once connected, it asks again whether billing
     * is supported, and if the store service app needs an update it starts the library's update or
     * install flow from this activity.
     */
    private PurchaseClient.ServiceConnectionListener connectionListener = new PurchaseClient.ServiceConnectionListener() {
        @Override
        public void onConnected() {
            Logger.d(logTag, "kht Service connected");
            // 결제 지원 여부를 확인한다.
            purchaseClient.isBillingSupportedAsync(5, billingSupportedListener);
        }


        @Override
        public void onDisconnected() {
            Logger.d(logTag, "kht Service disconnected");
        }


        @Override
        public void onErrorNeedUpdateException() {
            String desc = "원스토어 서비스앱의 업데이트가 필요합니다";
            Logger.e(logTag, "kht connect onError, " + desc);
            PurchaseClient.launchUpdateOrInstallFlow(SyncPaymentForOneStoreActivity.this);

        }
    };

    /**
     * Only logs the outcome, and no method here checks it before sending a billing request.
     */
    PurchaseClient.BillingSupportedListener billingSupportedListener = new PurchaseClient.BillingSupportedListener() {

        @Override
        public void onSuccess() {
            Logger.d(logTag, "kht isBillingSupportedAsync onSuccess");

        }

        @Override
        public void onError(IapResult iapResult) {
            Logger.e(logTag, "kht isBillingSupportedAsync onError, " + iapResult.toString());
        }

        @Override
        public void onErrorRemoteException() {
            String desc = "원스토어 서비스와 연결을 할 수 없습니다";
            Logger.e(logTag, "kht isBillingSupportedAsync onError, " + desc);
        }

        @Override
        public void onErrorSecurityException() {
            String desc = "비정상 앱에서 결제가 요청되었습니다";
            Logger.e(logTag, "kht isBillingSupportedAsync onError, " + desc);
        }

        @Override
        public void onErrorNeedUpdateException() {
            String desc = "원스토어 서비스앱의 업데이트가 필요합니다";
            Logger.e(logTag, "kht isBillingSupportedAsync onError, " + desc);
        }
    };

    /**
     * Receives the details for the ids sent by queryProducts and only logs them.
     */
    PurchaseClient.QueryProductsListener queryProductsListener = new PurchaseClient.QueryProductsListener() {
        @Override
        public void onSuccess(List<ProductDetail> productDetails) {
            Log.d(logTag, "queryProductsAsync onSuccess, " + productDetails.toString());

        }

        @Override
        public void onError(IapResult iapResult) {
            Log.e(logTag, "queryProductsAsync onError, " + iapResult.toString());
        }

        @Override
        public void onErrorRemoteException() {
            String desc = "원스토어 서비스와 연결을 할 수 없습니다";
            Log.e(logTag, "queryProductsAsync onError, " + desc);
        }

        @Override
        public void onErrorSecurityException() {
            String desc = "비정상 앱에서 결제가 요청되었습니다";
            Log.e(logTag, "queryProductsAsync onError, " + desc);
        }

        @Override
        public void onErrorNeedUpdateException() {
            String desc = "원스토어 서비스앱의 업데이트가 필요합니다";
            Log.e(logTag, "queryProductsAsync onError, " + desc);
        }
    };

    private PurchaseClient.QueryPurchaseListener queryPurchaseListener = new PurchaseClient.QueryPurchaseListener() {
        @Override
        public void onSuccess(List<PurchaseData> purchaseDataList, String type) {
            Logger.d(logTag, "kht onSuccess " + type);

            // Only in-app results are acted on: each purchase in the list is consumed in list
            // order, and any other product type is left untouched.
            if (IapEnum.ProductType.IN_APP.getType().equalsIgnoreCase(type)) {
                for (PurchaseData data : purchaseDataList) {
                    Logger.d(logTag, "purchase data: " + data.toString());
                    consumePurchase(data);
                }
            } else if (IapEnum.ProductType.AUTO.getType().equalsIgnoreCase(type)) {

            }
        }

        @Override
        public void onError(IapResult iapResult) {
            Logger.e(logTag, "kht onError " + iapResult.toString());
        }

        @Override
        public void onErrorRemoteException() {
            Logger.e(logTag, "kht onErrorRemoteException");
        }

        @Override
        public void onErrorSecurityException() {
            Logger.e(logTag, "kht onErrorSecurityException");
        }

        @Override
        public void onErrorNeedUpdateException() {
            Logger.e(logTag, "kht onErrorNeedUpdateException");
        }
    };


    private PurchaseClient.PurchaseFlowListener purchaseFlowListener = new PurchaseClient.PurchaseFlowListener() {
        @Override
        public void onSuccess(PurchaseData purchaseData) {
            Logger.d(logTag, "kht onSuccess " + purchaseData.toString());

            Logger.d(logTag, "kht isConsume: " + consumeCheckBox.isChecked());

            // When unchecked, the purchase is left unconsumed and will reappear in the next
            // purchase query, where queryPurchaseListener consumes it.
            if (consumeCheckBox.isChecked()) {
                consumePurchase(purchaseData);
            }
        }

        @Override
        public void onError(IapResult iapResult) {
            Logger.e(logTag, "kht onError " + iapResult.toString());
            // Only this failure shows the library's description to the user as a toast, while the
            // other failure callbacks only log.
            ToastMsgUtils.showCustom(getBaseContext(), iapResult.getDescription());
        }

        @Override
        public void onErrorRemoteException() {
            Logger.e(logTag, "kht onErrorRemoteException");
        }

        @Override
        public void onErrorSecurityException() {
            Logger.e(logTag, "kht onErrorSecurityException");
        }

        @Override
        public void onErrorNeedUpdateException() {
            Logger.e(logTag, "kht onErrorNeedUpdateException");
        }
    };

    /**
     * Shared by every consume request, whether it comes from a finished purchase flow or a
     * purchase query, and only logs the result.
     */
    PurchaseClient.ConsumeListener consumeListener = new PurchaseClient.ConsumeListener() {
        @Override
        public void onSuccess(PurchaseData purchaseData) {
            Log.d(logTag, "consumeAsync onSuccess, " + purchaseData.toString());

        }

        @Override
        public void onError(IapResult iapResult) {
            Log.e(logTag, "consumeAsync onError, " + iapResult.toString());
        }

        @Override
        public void onErrorRemoteException() {
            String desc = "원스토어 서비스와 연결을 할 수 없습니다";
            Log.e(logTag, "consumeAsync onError, " + desc);
        }

        @Override
        public void onErrorSecurityException() {
            String desc = "비정상 앱에서 결제가 요청되었습니다";
            Log.e(logTag, "consumeAsync onError, " + desc);
        }

        @Override
        public void onErrorNeedUpdateException() {
            String desc = "원스토어 서비스앱의 업데이트가 필요합니다";
            Log.e(logTag, "consumeAsync onError, " + desc);
        }
    };


    /**
     * Called from both purchaseFlowListener and queryPurchaseListener, and the result arrives
     * later in consumeListener.
     */
    private void consumePurchase(PurchaseData purchaseData) {
        Logger.d(logTag, "kht consumeItem() ");
        purchaseClient.consumeAsync(5, purchaseData, consumeListener);

    }


    /**
     * Starts the purchase screen for one in-app product, with an empty game user id, promotions
     * off and a payload from HeyUpUtil.getPayload built from the product id and user id 0. The
     * request code 1000 must match the case in onActivityResult, or the result is never handed
     * back to the client.
     */
    private void launchPurchaseFlow(String productId) {
        String productType = IapEnum.ProductType.IN_APP.getType();
        String gameUserId = "";
        long userId = 0L;
        String developerPayload = HeyUpUtil.getPayload(productId, userId);
        boolean promotionApplicable = false;

        purchaseClient.launchPurchaseFlowAsync(5, this, 1000,
                productId, gameUserId, productType, developerPayload,
                "", promotionApplicable, purchaseFlowListener);

    }

    private void queryProducts(String[] productIdArray) {
        // An array that Utils.isEmpty reports as empty sends no request at all.
        if (Utils.isEmpty(productIdArray)) {
            return;
        }

        String productType = IapEnum.ProductType.IN_APP.getType();
        // The ids are copied into an ArrayList in array order, keeping any duplicates.
        ArrayList<String> productIds = new ArrayList<>();
        for (String str : productIdArray) {
            productIds.add(str);
        }

        purchaseClient.queryProductsAsync(5, productIds, productType, queryProductsListener);
    }


    /**
     * Writes five fixed order ids into the send-payment table as dummy records, each with the same
     * product, a price of 1100 and the current time. What a second press does with the same order
     * ids depends on addItem.
     */
    private void checkDownloadingData2() {
        String[] array = new String[5];
        array[0] = "GPA.3399-2251-9822-18407";
        array[1] = "GPA.3399-6346-1977-33460";
        array[2] = "GPA.3336-8869-6713-18445";
        array[3] = "GPA.3398-9791-8366-59058";
        array[4] = "GPA.3396-5379-6514-91995";

        for (String data : array) {
            PaymentDataForOnstore paymentData = new PaymentDataForOnstore();
            paymentData.setOrderId(data);
            paymentData.setProductId("dummy_100_heart");
            paymentData.setProductName("dummy_100_heart_name");
            paymentData.setPrice(1100L);
            paymentData.setPurchaseTime(Calendar.getInstance().getTimeInMillis());

            DBMgr.getInstance().getDBConnector().getSendPaymentOnstoreDBConnector().addItem(paymentData);
        }
    }

    /**
     * Queries all owned in-app purchases, and queryPurchaseListener then consumes each one it
     * receives.
     */
    private void logout() {
        String productType = IapEnum.ProductType.IN_APP.getType();

        // 구매 정보는 QueryPurchaseListener.onSuccess로 전달된다.
        purchaseClient.queryPurchasesAsync(5, productType, queryPurchaseListener);

    }

    /**
     * Returns true only while the dev server radio button is checked, and the result goes to
     * oneStoreApiHelper.setDevServer before each helper request.
     */
    private boolean cancelAllRequests() {
        if (devServerButton.isChecked()) {
            return true;
        } else {
            return false;
        }
    }

    // Deliberately throws a NullPointerException to test crash handling
    private void showAd2() {
        String str = null;
        String[] array = str.split(",");
    }


    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_sync_payment_for_onestore;
    }

    @Override
    protected void initListener() {
        super.initListener();
        findViewById(R.id.getPurchase_btn).setOnClickListener(this);
        findViewById(R.id.getProductDetail_btn).setOnClickListener(this);
        findViewById(R.id.buyItem_btn).setOnClickListener(this);
        findViewById(R.id.request_access_token_btn).setOnClickListener(this);
        findViewById(R.id.request_send_purchase_btn).setOnClickListener(this);
        findViewById(R.id.request_cancel_purchase_btn).setOnClickListener(this);
        findViewById(R.id.add_dummy_payment_data_btn).setOnClickListener(this);
        findViewById(R.id.cancel_send_purchase_alarm_btn).setOnClickListener(this);
        findViewById(R.id.force_close_test_btn).setOnClickListener(this);
    }

    @Override
    protected void initValue() {
        super.initValue();

        // The cast requires the Application object to be a HeyUpApplication, or this line throws
        // ClassCastException.
        oneStoreApiHelper = new OneStoreApiHelper(this, (HeyUpApplication) getApplication());

        String mCurrentBillingKey = "YOUR_ONESTORE_LICENSE_KEY";
        purchaseClient = new PurchaseClient(this, mCurrentBillingKey);

        // 원스토어 서비스와 연결을 시도한다.
        purchaseClient.connect(connectionListener);

        // Sent right after connect without waiting for onConnected. connectionListener sends the
        // same check again once connected, and both results go to billingSupportedListener.
        purchaseClient.isBillingSupportedAsync(5, billingSupportedListener);


    }

    @Override
    protected void initView() {
        super.initView();
        consumeCheckBox = (CheckBox) findViewById(R.id.consume_chk);
        RadioGroup serverSelectGroup = (RadioGroup) findViewById(R.id.server_select_group);
        prodServerButton = (RadioButton) findViewById(R.id.prod_server_btn);
        devServerButton = (RadioButton) findViewById(R.id.dev_server_btn);

        // The server choice starts as dev in dev mode and as prod otherwise, and the user can
        // switch it afterwards.
        if (AppDataManager.getInstance().isDevMode()) {
            devServerButton.setChecked(true);
        } else {
            prodServerButton.setChecked(true);
        }
    }

    @Override
    protected void onAfterCreateView() {

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Logger.d(logTag, "kht onActivityResult requestCode: " + requestCode + ", resultCode: " + resultCode);

        switch (requestCode) {
            // Only the code used by launchPurchaseFlow is handled, and any other request code is
            // only logged above.
            case 1000:
                if (resultCode == Activity.RESULT_OK) {
                    // A false return from handlePurchaseData is only logged. Any result other than
                    // RESULT_OK is logged as a user cancel.
                    if (!purchaseClient.handlePurchaseData(data)) {
                        Logger.e(logTag, "onActivityResult handlePurchaseData false ");

                    }
                } else {
                    Logger.e(logTag, "onActivityResult user canceled");
                }
                break;

        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.getProductDetail_btn:
                // Six fixed product ids are queried, and the buy button below uses one of them.
                String[] productIdList = {"100_heart_o", "200_heart_o", "300_heart_o", "400_heart_o", "700_heart_o", "1000_heart_o"};
                queryProducts(productIdList);

                break;

            case R.id.getPurchase_btn:
                // The get-purchase button runs logout, which queries and then consumes owned
                // purchases.
                logout();
                break;

            case R.id.buyItem_btn:
                String productId = "200_heart_o";
                launchPurchaseFlow(productId);

                break;

            case R.id.request_access_token_btn:
                // The server is read from the radio buttons at each press, so switching it applies
                // to the next request.
                oneStoreApiHelper.setDevServer(cancelAllRequests());
                oneStoreApiHelper.requestAccessToken();
                break;

            case R.id.request_send_purchase_btn: {
                // The order id is used exactly as typed, even if empty, and the rest of the record
                // is fixed apart from the current time.
                String orderId = ((EditText) findViewById(R.id.order_id_et_txt)).getText().toString();

                PaymentDataForOnstore paymentData = new PaymentDataForOnstore();
                paymentData.setOrderId(orderId);
                paymentData.setProductId("100_heart_a");
                paymentData.setProductName("name_100_heart_a");
                paymentData.setPrice(1100L);
                paymentData.setPurchaseTime(Calendar.getInstance().getTimeInMillis());

                ArrayList<PaymentDataForOnstore> list = new ArrayList<>();
                list.add(paymentData);
                oneStoreApiHelper.setDevServer(cancelAllRequests());
                oneStoreApiHelper.requestSendPurchase(list);
            }
            break;

            case R.id.request_cancel_purchase_btn: {
                String orderId = ((EditText) findViewById(R.id.order_id_et_txt)).getText().toString();

                // A cancel request carries only the order id.
                PaymentDataForOnstore paymentData = new PaymentDataForOnstore();
                paymentData.setOrderId(orderId);
                oneStoreApiHelper.setDevServer(cancelAllRequests());
                oneStoreApiHelper.requestCancelPurchase(paymentData);
            }
            break;

            case R.id.add_dummy_payment_data_btn:
                checkDownloadingData2();
                break;

            case R.id.cancel_send_purchase_alarm_btn:
                HeyUpUtil.cancelSendPurchaseAlarm(this);
                // Clears the stored flag as well as the alarm, so the app records the alarm as not
                // started.
                AppDataManager.getInstance().setStartSendPurchaseAlarm(false);
                break;

            case R.id.force_close_test_btn:
                showAd2();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the billing connection, which assumes purchaseClient was created in initValue.
        purchaseClient.terminate();
    }

}
