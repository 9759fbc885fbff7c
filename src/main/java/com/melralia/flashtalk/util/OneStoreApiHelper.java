/*
 * Builds the app store's server API requests and sends them through requestData, with replies
 * coming back to onResponse. Each public request method first registers, under the request class's
 * canonical name, the endpoint URL and, for send and cancel, an authorization header, and then
 * dispatches request objects. The access token that onResponse stores is read when send or cancel
 * builds its header, so requestAccessToken must get its reply before those calls. The dev flag is
 * read on every call, so set it before requesting.
 */
package com.melralia.flashtalk.util;

import android.app.Activity;

import com.melralia.flashtalk.HeyUpApplication;
import com.melralia.flashtalk.data.PaymentDataForOnstore;
import com.melralia.flashtalk.net.data.AccessTokenRequestDataForOneStore;
import com.melralia.flashtalk.net.data.CancelPurchaseRequestDataForOneStore;
import com.melralia.flashtalk.net.data.SendPurchaseRequestDataForOneStore;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

/**
 * Sends OneStore's server API requests (access token, purchase send and cancel) over the app's
 * usual request path. Only the developer screen (SyncPaymentForOneStoreActivity) uses it.
 */
public class OneStoreApiHelper extends BaseNetworkObject {

    private static final String TAG = OneStoreApiHelper.class.getSimpleName();

    private static final String SERVER_URL = "https://apis.onestore.example";
    private static final String DEV_SERVER_URL = "https://sbpp.onestore.example";
    private static final String CLIENT_ID = "YOUR_ONESTORE_CLIENT_ID";
    private static final String CLIENT_SECRET = "YOUR_ONESTORE_CLIENT_SECRET";

    private HeyUpApplication mApplication;
    private boolean mIsDevServer;
    /**
     * Written only when an access-token reply arrives. It stays null until then.
     */
    private String mAccessToken;

    public OneStoreApiHelper(Activity activity, HeyUpApplication application) {
        super(activity);
        mApplication = application;
    }

    public void setDevServer(boolean isDevServer) {
        mIsDevServer = isDevServer;
    }

    public void requestAccessToken() {
        Logger.d(TAG, "requestAccessToken() dev: " + mIsDevServer);
        // Client credentials travel in the query string, so this request needs no header. The URL
        // is registered before requestData, so the request picks up the current dev or live base.
        HeyUpApplication.updateServerInfo(AccessTokenRequestDataForOneStore.class.getCanonicalName(), 1,
                getServerUrl() + "/v2/oauth/token?grant_type=client_credentials&client_id=" + CLIENT_ID
                        + "&client_secret=" + CLIENT_SECRET);
        requestData(new AccessTokenRequestDataForOneStore());
    }

    public void requestSendPurchase(ArrayList<PaymentDataForOnstore> paymentList) {
        Logger.d(TAG, "requestSendPurchase() count: " + paymentList.size());
        // One registration serves every payment in the loop. The header is built here, so a token
        // that arrives during the loop does not reach these requests.
        HeyUpApplication.updateServerInfo(SendPurchaseRequestDataForOneStore.class.getCanonicalName(), 1,
                getServerUrl() + "/v2/purchase/developer/" + CLIENT_ID + "/send", getAuthHeader());

        // Sends one request per payment. An empty list registers the URL but sends nothing, and a
        // null list throws at the size call above.
        for (PaymentDataForOnstore payment : paymentList) {
            SendPurchaseRequestDataForOneStore data = new SendPurchaseRequestDataForOneStore();
            data.setDeveloperOrderId(payment.getOrderId());
            data.setPurchaseTime(payment.getPurchaseTime());
            data.setTotalPrice(payment.getPrice());
            data.setInstallerPackageName(mApplication.getPackageName());

            SendPurchaseRequestDataForOneStore.DeveloperProduct product = new SendPurchaseRequestDataForOneStore.DeveloperProduct();
            product.setDeveloperProductId(payment.getProductId());
            product.setDeveloperProductName(payment.getProductName());
            product.setDeveloperProductPrice(payment.getPrice());
            // Each order is reported as a single product with quantity 1. The product price and
            // the total price are the same value, so a 3000 payment gives a total of 3000 and a
            // product price of 3000.
            product.setDeveloperProductQty(1);
            data.addDeveloperProduct(product);

            requestData(data);
        }
    }

    public void requestCancelPurchase(PaymentDataForOnstore payment) {
        Logger.d(TAG, "requestCancelPurchase() orderId: " + payment.getOrderId());
        HeyUpApplication.updateServerInfo(CancelPurchaseRequestDataForOneStore.class.getCanonicalName(), 1,
                getServerUrl() + "/v2/purchase/developer/" + CLIENT_ID + "/cancel", getAuthHeader());

        CancelPurchaseRequestDataForOneStore data = new CancelPurchaseRequestDataForOneStore();
        data.setDeveloperOrderId(payment.getOrderId());
        // The cancel time is the device clock in epoch milliseconds at the moment of this call,
        // not the time of the original purchase.
        data.setCancelTime(Calendar.getInstance().getTimeInMillis());
        requestData(data);
    }

    @Override
    public <T> void onResponse(int requestSequence, T response) {
        // The base class handles the response first, and this method then branches on its runtime
        // type. Any type not tested below gets no extra handling here.
        super.onResponse(requestSequence, response);

        if (response instanceof AccessTokenRequestDataForOneStore) {
            mAccessToken = ((AccessTokenRequestDataForOneStore) response).getAccess_token();
            Logger.d(TAG, "onResponse() access token received: " + (mAccessToken != null));
        } else if (response instanceof SendPurchaseRequestDataForOneStore) {
            SendPurchaseRequestDataForOneStore data = (SendPurchaseRequestDataForOneStore) response;
            Logger.d(TAG, "onResponse() send purchase: " + data.getResponseCode() + ", orderId: " + data.getDeveloperOrderId());
        } else if (response instanceof CancelPurchaseRequestDataForOneStore) {
            CancelPurchaseRequestDataForOneStore data = (CancelPurchaseRequestDataForOneStore) response;
            Logger.d(TAG, "onResponse() cancel purchase: " + data.getResponseCode() + ", orderId: " + data.getDeveloperOrderId());
        }
    }

    @Override
    public void showDialog(String msg) {
        ToastMsgUtils.showCustom(mContext, msg);
    }

    private String getServerUrl() {
        return mIsDevServer ? DEV_SERVER_URL : SERVER_URL;
    }

    private HashMap<String, String> getAuthHeader() {
        HashMap<String, String> header = new HashMap<>();
        // Before a token arrives, string concatenation turns the null into the header value
        // "Bearer null".
        header.put("Authorization", "Bearer " + mAccessToken);
        return header;
    }
}
