/*
 * Wraps the OneStore in-app purchase client. Each constructor builds a PurchaseClient and connects
 * to the service. The connection listener records that the service is bound. For the constructor
 * that takes an OnCompleteCheckSupportListener, it also runs a billing-support check and reports
 * success to that listener. startPayment checks billing support and then launches the purchase
 * flow on the stored activity, and the hosting activity must forward its result to
 * onActivityResult. Purchases completed by the flow or found by getPurchase are consumed through
 * consumeItem2, and a successful consume is relayed to the MyConsumeListener most recently given
 * to startPayment or getPurchase.
 */
package com.melralia.flashtalk.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.onestore.iap.api.IapEnum;
import com.onestore.iap.api.IapResult;
import com.onestore.iap.api.PurchaseClient;
import com.onestore.iap.api.PurchaseData;
import com.melralia.flashtalk.BaseActivity;
import com.melralia.flashtalk.HeyUpApplication;

import java.util.List;

public class OneStoreInAppHelper extends BaseNetworkObject {
	private static final String TAG81 = OneStoreInAppHelper.class.getSimpleName();
	
	/**
	 * Created once per instance in initPurchaseClient and shared by every request below.
	 * terminatePurchaseClient releases it.
	 */
	private PurchaseClient purchaseClient;
	/**
	 * Set only by the payment constructor. startPayment passes it to the purchase and login flows,
	 * and the update prompt needs it, so it stays null for support-check instances.
	 */
	private BaseActivity activity = null;
	private OnCompleteCheckSupportListener checkSupportListener;
	/**
	 * Set true in onConnected and never reset here. startPayment and getPurchase only log when it
	 * is still false, then issue their request anyway.
	 */
	private boolean serviceConnected = false;
	/**
	 * True only for the support-check constructor. onConnected reads it to decide whether to run
	 * isBillingSupportedAsync.
	 */
	private boolean supportCheckRequested = false;
	
	/**
	 * Replaced by each startPayment or getPurchase call, so only the latest caller hears a
	 * successful consume. It is null until one of them runs.
	 */
	private MyConsumeListener consumeCallback=null;
	
	// 앱 실행 시 원스토어 현재 결제 가능한 상태 조회 
	public OneStoreInAppHelper(Context context, OnCompleteCheckSupportListener l){
		super(context);
		checkSupportListener = l;
		// Set before connecting so the flag is already true by the time onConnected reads it.
		supportCheckRequested = true;
		initPurchaseClient();
	}
	
	// 결제액션 호출
    public OneStoreInAppHelper(Context context, BaseActivity activity){
    	super(context);
    	// Stored before connecting so the update prompt in onErrorNeedUpdateException can use it.
    	this.activity = activity;
    	initPurchaseClient();
    }

    /**
     * 1) PurchaseClient 생성
     */
	private void initPurchaseClient() {
		 String base64PublicKey = "YOUR_ONESTORE_LICENSE_KEY";
		 purchaseClient = new PurchaseClient(mContext, base64PublicKey);
		 // Every instance opens its own service connection here, and the results arrive in
		 // serviceConnectionListener.
		 connectService();
	}
	
    /**
	 * 2) OneStore 서비스와 연결
	 */
	private void connectService() {
		purchaseClient.connect(serviceConnectionListener);
	}

	/**
	 * 2-1) OneStore 서비스와 연결을 위한 응답 리스너.
	 */
	private PurchaseClient.ServiceConnectionListener serviceConnectionListener = new PurchaseClient.ServiceConnectionListener() {
		@Override
		public void onConnected() {
			Logger.d(TAG81,"kht Service connected");
			
			serviceConnected = true;
			
			// The support listener hears only success. Error outcomes of this check are just
			// logged.
			if(supportCheckRequested) {
				purchaseClient.isBillingSupportedAsync(
						5,
						new PurchaseClient.BillingSupportedListener() {

							@Override
							public void onSuccess() {
								Logger.d(TAG81,"kht isBillingSupportedAsync onSuccess");
								if(checkSupportListener!=null)
									checkSupportListener.onCompletedCheckSupport(true);
							}

							@Override
							public void onError(IapResult iapResult) {
								Logger.d(TAG81,"kht isBillingSupportedAsync onError " +iapResult.getDescription());
							}

							@Override
							public void onErrorRemoteException() {
								Logger.d(TAG81,"kht isBillingSupportedAsync onErrorRemoteException");
							}

							@Override
							public void onErrorSecurityException() {
								Logger.d(TAG81,"kht isBillingSupportedAsync onErrorSecurityException");
							}

							@Override
							public void onErrorNeedUpdateException() {
								Logger.d(TAG81,"kht isBillingSupportedAsync onErrorNeedUpdateException");
							}
						});
			}
			
		}
		
		@Override
		public void onDisconnected() {
			Logger.d(TAG81,"kht Service disconnected");
		}
		
		@Override
		public void onErrorNeedUpdateException() {
			Logger.e(TAG81,"kht connect onError, 원스토어 서비스앱의 업데이트가 필요합니다");
			// Only payment instances have an activity, so support-check instances skip the update
			// or install flow.
			if(activity!=null){
				PurchaseClient.launchUpdateOrInstallFlow(activity);
			}
		}
	};
    
    /**
     * 4) 구매 내역 조회를 위한 응답 리스너.
     */
    private PurchaseClient.QueryPurchaseListener queryPurchaseListener = new PurchaseClient.QueryPurchaseListener(){
        @Override
        public void onSuccess( List<PurchaseData> purchaseDataList, String productType ) {		
        	Logger.d(TAG81,"kht onSuccess "+productType);
			// Only in-app products are consumed. The AUTO branch is empty, so purchases of that
			// type returned here are left as they are.
			if ( IapEnum.ProductType.IN_APP.getType().equalsIgnoreCase(productType) ) {
				// Each returned purchase gets its own consumeAsync request, so one query can lead
				// to several consume callbacks.
				for (PurchaseData data : purchaseDataList) {
					// 구매 내역에 대한 개발사의 자체적인 검증 작업 후 구매 완료 처리.

					Logger.d(TAG81,"purchase data: " + data.toString());
					consumeItem2(data);
				}
			}
			else if ( IapEnum.ProductType.AUTO.getType().equalsIgnoreCase(productType) ) {
			}        	
        }

        @Override
        public void onError( IapResult result )
        {
        	Logger.e(TAG81,"kht onError "+result.toString() );
        }

        @Override
        public void onErrorRemoteException()
        {
        	Logger.e(TAG81,"kht " + "onErrorRemoteException" );
        }

        @Override
        public void onErrorSecurityException()
        {
        	Logger.e(TAG81,"kht " + "onErrorSecurityException" );
        }

        @Override
        public void onErrorNeedUpdateException()
        {
        	Logger.e(TAG81,"kht " + "onErrorNeedUpdateException" );
        }
    };
    
    /**
	 * 5) 상품에 대한 구매 응답 리스너.
	 */
	private PurchaseClient.PurchaseFlowListener purchaseFlowListener = new PurchaseClient.PurchaseFlowListener() {
		@Override
		public void onSuccess(PurchaseData purchaseData) {
			Logger.d(TAG81,"kht onSuccess "+purchaseData.toString());
			// The payload is checked before consuming. If the check fails, the purchase is only
			// logged and stays unconsumed.
			if (HeyUpUtil.isValidDeveloperPayload(purchaseData.getDeveloperPayload())) {
				    // 구매 내역에 대한 개발사의 자체적인 검증 작업 후 구매 완료 처리.
					consumeItem2(purchaseData);

			} else {
				Logger.d(TAG81,"Error purchasing. Authenticity verification failed.");
			}
		}

		@Override
		public void onError(IapResult result) {
			Logger.e(TAG81,"kht onError "+result.toString() );
			// Unlike the other error paths, this one shows the service's description to the user.
			ToastMsgUtils.showCustom(mContext, result.getDescription() );
			
		}

		@Override
		public void onErrorRemoteException() {
			Logger.e(TAG81,"kht " + "onErrorRemoteException");
		}

		@Override
		public void onErrorSecurityException() {
			Logger.e(TAG81,"kht " + "onErrorSecurityException");
		}

		@Override
		public void onErrorNeedUpdateException() {
			Logger.e(TAG81,"kht " + "onErrorNeedUpdateException");
		}
	};    
    
    /**
	 * 6-2) 상품 소비하기 위한 응답 리스너.
	 */
	private PurchaseClient.ConsumeListener consumeListener = new PurchaseClient.ConsumeListener() {
		@Override
		public void onSuccess( PurchaseData purchaseData ) {
			Log.d(TAG81,"consumeAsync onSuccess, "+ purchaseData.toString() );
			// Only successes are forwarded. Consume errors stop at the logs here and never reach
			// consumeCallback.
			if(consumeCallback!=null)
				consumeCallback.onSuccess(purchaseData);
		}

		@Override
		public void onError( IapResult result ) {
			Log.e(TAG81,"consumeAsync onError, "+result.toString() );
		}

		@Override
		public void onErrorRemoteException() {
			Log.e(TAG81,"consumeAsync onError, " + "원스토어 서비스와 연결을 할 수 없습니다" );
		}

		@Override
		public void onErrorSecurityException() {
			Log.e(TAG81,"consumeAsync onError, " + "비정상 앱에서 결제가 요청되었습니다" );
		}

		@Override
		public void onErrorNeedUpdateException() {
			Log.e(TAG81,"consumeAsync onError, " + "원스토어 서비스앱의 업데이트가 필요합니다" );
			
		}
	};
	
	private void consumeItem2(PurchaseData data){
		Logger.d(TAG81,"kht consumeItem() ");
		// The outcome arrives asynchronously in consumeListener, which relays success to
		// consumeCallback.
		purchaseClient.consumeAsync( 5, data, consumeListener);
	}
	
	 /**
     * 결제 완료 후 호출되는 함수
     *
     * @param requestCode 결제 요청 코드 (1052)
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    	Logger.d(TAG81,"kht onActivityResult requestCode: "+requestCode+", resultCode: "+resultCode);

        // 1052 matches the request code startPayment passes to launchPurchaseFlowAsync. Other
        // codes, including the login flow's, are ignored here.
        if ( requestCode == 1052 ) {
            // 결제 액티비티를 띄운 것에 따른 응답.
            if (resultCode == Activity.RESULT_OK) {
                // Hands the returned Intent back to the PurchaseClient to parse. A false result is
                // only logged.
                if ( ! purchaseClient.handlePurchaseData(data) ) {
                    Logger.e(TAG81,"onActivityResult handlePurchaseData false ");
                }
            }
            else {
                // 사용자가 결제 요청을 취소하거나, 또는 오류가 발생함. 오류 메시지 처리.
            	Logger.e(TAG81,"onActivityResult user canceled");
            }
        }

    }
    
    
    // 7) 원스토어 서비스를 종료해야 할 시점에 리소스 해제를 위한 메소드.
	public void terminatePurchaseClient() {purchaseClient.terminate(); }
    

    public void startPayment(String itemId, MyConsumeListener l) {
    	// Only a log: the billing check and purchase flow below are attempted even when the
    	// service is not yet bound.
    	if(serviceConnected==false)
    		Logger.d(TAG81,"Current not bind on service.");
    	
    	// Billing support is checked on every payment, and the purchase flow is launched only from
    	// its onSuccess.
    	purchaseClient.isBillingSupportedAsync(
				5,
				new PurchaseClient.BillingSupportedListener() {

					@Override
					public void onSuccess() {

						// This payload, built from itemId, is the value purchaseFlowListener later
						// validates with isValidDeveloperPayload.
						String developerPayload = HeyUpUtil.getPayload(itemId, 0L);

						// Launches on the stored activity with request code 1052, which
						// onActivityResult filters on. The product type is in-app and the product
						// name is empty.
						purchaseClient.launchPurchaseFlowAsync(
								5,
								activity,
								1052,
								itemId,						// productId, 
								"",							// productName,
								IapEnum.ProductType.IN_APP.getType(),	// productType
								developerPayload,
	 							"",
								false,
								purchaseFlowListener);
						// Assigned only on this success path, after launching, so a failed support
						// check leaves the previous callback in place.
						consumeCallback  = l;
					}

					@Override
					public void onError(IapResult iapResult) {
						// 로그인 화면 태우자
						if(iapResult==IapResult.RESULT_NEED_LOGIN){
							ToastMsgUtils.showCustom(HeyUpApplication.getContext(), iapResult.getDescription());
							purchaseClient.launchLoginFlowAsync(5,
									activity,
									1053,
									new PurchaseClient.LoginFlowListener() {
								@Override
								public void onSuccess() {
									Logger.d(TAG81,"kht onSuccess");
								}
								
								@Override
								public void onError(IapResult result) {
									Logger.e(TAG81,"kht LoginFlowListener onError, " + result.toString());
								}
								
								@Override
								public void onErrorRemoteException() {
									Logger.e(TAG81,"kht onErrorRemoteException");
								}
								
								@Override
								public void onErrorSecurityException() {
									Logger.e(TAG81,"kht onErrorSecurityException");
								}
								
								@Override
								public void onErrorNeedUpdateException() {
									Logger.e(TAG81,"kht onErrorNeedUpdateException");
								}
							});
						}
					}

					@Override
					public void onErrorRemoteException() {
						Logger.e(TAG81,"kht isBillingSupportedAsync onError, 원스토어 서비스와 연결을 할 수 없습니다");
						ToastMsgUtils.showCustom(mContext, "원스토어 서비스와 연결을 할 수 없습니다.");
					}

					@Override
					public void onErrorSecurityException() {
						Logger.e(TAG81,"kht isBillingSupportedAsync onError, 비정상 앱에서 결제가 요청되었습니다");
						ToastMsgUtils.showCustom(mContext, "비정상 앱에서 결제가 요청되었습니다.");
					}

					@Override
					public void onErrorNeedUpdateException() {
						Logger.e(TAG81,"kht isBillingSupportedAsync onError, 원스토어 서비스앱의 업데이트가 필요합니다");
						ToastMsgUtils.showCustom(mContext, "원스토어 서비스앱의 업데이트가 필요합니다.");
					}
				});
    }
    
    /**
     *  purchase Reqeust
     */
    public void getPurchase(MyConsumeListener l) {
		if(serviceConnected==false)
    		Logger.d(TAG81,"Current not bind on service.");

		String productType = IapEnum.ProductType.IN_APP.getType();
        // Queries in-app purchases. Each one found is consumed by queryPurchaseListener, whose
        // successes reach the callback stored next.
        purchaseClient.queryPurchasesAsync(
        		5, productType, queryPurchaseListener);
        consumeCallback=l;
    }

	/**
	 * Overrides the base class hook with an empty body, so nothing is shown through it.
	 */
	@Override
	public void showDialog(String msg) {
	}
	
	/**
	 * Logs each billing-support outcome and does nothing else.
	 */
	public static class MyBillingSupportedListener implements PurchaseClient.BillingSupportedListener {

		@Override
		public void onError(IapResult iapResult) {
			Logger.e(TAG81,"kht MyBillingSupportedListener onError " +iapResult.getDescription());
			
		}

		@Override
		public void onErrorNeedUpdateException() {
			Logger.e(TAG81,"kht MyBillingSupportedListener onError, 원스토어 서비스앱의 업데이트가 필요합니다");
			
		}

		@Override
		public void onErrorRemoteException() {
			Logger.e(TAG81,"kht MyBillingSupportedListener onError, 원스토어 서비스와 연결을 할 수 없습니다");
			
		}

		@Override
		public void onErrorSecurityException() {
			Logger.e(TAG81,"kht MyBillingSupportedListener onError, 비정상 앱에서 결제가 요청되었습니다");
			
		}

		@Override
		public void onSuccess() {
			Logger.d(TAG81,"kht MyBillingSupportedListener onSuccess");
		}
		
	}
	
	/**
	 * Passed to startPayment or getPurchase. This class only ever calls its onSuccess, through
	 * consumeListener.
	 */
	public static class MyConsumeListener implements PurchaseClient.ConsumeListener {

		@Override
		public void onError(IapResult result) {
			Log.e(TAG81,"consumeAsync onError, "+result.toString() );			
		}

		@Override
		public void onSuccess(PurchaseData purchaseData) {
			Log.d(TAG81,"consumeAsync onSuccess, "+ purchaseData.toString() );
		}

		@Override
		public void onErrorRemoteException() {
			Log.e(TAG81,"consumeAsync onError, " + "원스토어 서비스와 연결을 할 수 없습니다" );			
		}

		@Override
		public void onErrorSecurityException() {
			Log.e(TAG81,"consumeAsync onError, " + "비정상 앱에서 결제가 요청되었습니다" );			
		}

		@Override
		public void onErrorNeedUpdateException() {
			Log.e(TAG81,"consumeAsync onError, " + "원스토어 서비스앱의 업데이트가 필요합니다" );			
		}
		
	}
	
	/**
	 * Told true when the connect-time billing check succeeds. This class never calls it with
	 * false.
	 */
	public interface OnCompleteCheckSupportListener {
		abstract public void onCompletedCheckSupport(boolean success);
	}
	
}
