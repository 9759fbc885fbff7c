/*
 * Lets the user buy points. It requests the product list and starts the sync service with a
 * payment-check action. The response fills a list with a header showing the point total and an ad
 * footer, and stores that total in AppDataManager. Tapping a price passes the product's market id
 * to startPayment. Point changes arrive through onCompletedApplyPoint and through the
 * action_changed_point broadcast, and both write to the header text. The title's right button
 * opens a more dialog whose entries open the store, the usage history or the terms page.
 */
package com.melralia.flashtalk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.melralia.flashtalk.data.AppDataManager;
import com.melralia.flashtalk.fragment.AlertDialogFragment;
import com.melralia.flashtalk.net.data.ProductListRequestData;
import com.melralia.flashtalk.util.HeyUpUtil;
import com.melralia.flashtalk.util.Logger;
import com.melralia.flashtalk.util.Utils;
import com.melralia.flashtalk.view.ListAdFooterView;

import java.util.ArrayList;

/**
 * 
 * 포인트 충전 화면입니다.
 *
 */
public class StoreChargePointActivity extends BasePaymentActivity implements View.OnClickListener, AbsListView.OnScrollListener {
	
	
	private static final String TAG = StoreChargePointActivity.class.getSimpleName();
	
	/**
	 * Null until setAdapter inflates the list header, so writes before the first response must
	 * check it.
	 */
	private TextView pointTxt;
	private ListView listView;
	/**
	 * Null until the footer is built in setAdapter; the lifecycle and scroll forwarding all check
	 * for null.
	 */
	private ListAdFooterView adFooterView;
	/**
	 * Read by ProductListAdapter; may be null or empty, in which case the list shows no products.
	 */
	private ArrayList<ProductListRequestData.Product> productList;
	
	/**
	 * The last custom dialog reported by onCompleteInflateCustomDialog, dismissed after a menu
	 * entry is handled.
	 */
	private DialogFragment moreDialog;
	private PointChangeReceiver pointReceiver;

	
	@Override
	protected int getContentLayoutId() {
		return R.layout.activity_charge_point;
	}
	
	
	@Override
	protected void initView() {
		super.initView();
		
		listView = (ListView) findViewById(R.id.list);
	}
	
	
	@Override
	protected void initListener() {
		super.initListener();
		
		listView.setOnScrollListener(this);
	}
	
	
	@Override
	protected boolean isNecessaryNetwork() {
		return true;
	}
	
	
	@Override
	protected void onAfterCreateView() {
		
		requestProductListData();
		
		// The product list request and the sync service start together once the view is ready.
		HeyUpUtil.startHeyUpSyncService(this, "action_payment_check");
	}


	@Override
	protected void onCompletedApplyPoint(int point) {
		showPoint(point);
	}

	
	private void showPoint(long point){
		// Uses default-locale grouping, so 12345 shows as 12,345 under an English locale.
		pointTxt.setText(String.format("%,d", point));
	}
	
	
	@Override
	public void onResume() {
		super.onResume();
		if(adFooterView != null) {
			adFooterView.onResume();
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		if(adFooterView != null) {
			adFooterView.onPause();
		}
	}
	
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		if(adFooterView != null) {
			adFooterView.onDestroy();
		}
	}
	
	
	@Override
	protected void registerReceiver() {
		super.registerReceiver();
		
		pointReceiver = new PointChangeReceiver();
		IntentFilter intentFilter = new IntentFilter("action_changed_point");
		registerReceiver(pointReceiver, intentFilter);
		
	}
	
	
	/**
	 * 포인트 변경 액션 리시버
	 */
	class PointChangeReceiver extends BroadcastReceiver {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			
			String action = intent.getAction();
			// The header may not exist yet if the broadcast arrives before the product list
			// response.
			if("action_changed_point".equals(action) && pointTxt != null){
				
				// The new total is read from AppDataManager rather than from the broadcast intent.
				long point = AppDataManager.getInstance().getPoint();
				showPoint(point);
			}
		}
	}
	
	
	@Override
	protected void unregisterReceiver() {
		super.unregisterReceiver();
		
		// unregisterReceiver throws if the receiver is not registered; that exception is only
		// printed here.
		try {
			unregisterReceiver(pointReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	
	@Override
	public void onClickTitleRightBtn() {
		super.onClickTitleRightBtn();
		
		showMoreDialog();
	}
	
	
	@Override
	public void onCompleteInflateCustomDialog(View view, DialogFragment dialogFragment) {
		Logger.d(TAG, "onCompleteInflateCustomDialog() view: " + view + " , dialogFragment: " + dialogFragment);

		if(dialogFragment == null){
			return;
		}
		
		
		// Stored before the tag check, so any custom dialog becomes the one dismissMoreDialog
		// closes.
		moreDialog = dialogFragment;
		
		if("more_dialog".equals(dialogFragment.getTag())) {
			
			LinearLayout historyLayout = (LinearLayout)view.findViewById(R.id.dm_use_history_layout);
			LinearLayout useTermLayout = (LinearLayout)view.findViewById(R.id.dm_use_term_layout);
			LinearLayout storeLayout = (LinearLayout)view.findViewById(R.id.dm_store_layout);
			
			
			historyLayout.setOnClickListener(this);
			useTermLayout.setOnClickListener(this);
			storeLayout.setOnClickListener(this);
		
		}
		
	}
	
	
	private void dismissMoreDialog(){
		if(moreDialog != null) {
			moreDialog.dismiss();
		}
		
	}
	
	
	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.dm_store_layout: {
			Logger.d(TAG, "dm_store_layout click~");
			
			// Opens the store at position 0, passed as the index extra.
			startStoreActivity(0);
			
			break;
		}
		
		case R.id.dm_use_history_layout: {
			Logger.d(TAG, "dm_use_history_layout click~");
			
			startStorePointHistoryActivity();
			
			break;
		}
			
		case R.id.dm_use_term_layout: {
			Logger.d(TAG, "dm_use_term_layout click~");
			
			Utils.startWeb(this, getString(R.string.web_site_charge_terms));
			
			break;
		}
		
		// Clicks on other views return early, so the dialog stays open.
		default:
			return;
			
		}
		
		
		dismissMoreDialog();
	}

	
	/**
	 * 
	 * 상점 액티비티를 보여줍니다.
	 * 
	 * @param position
	 */
	private void startStoreActivity(int position){
		
		Intent intent = new Intent(this, StoreActivity.class);
		intent.putExtra("index", position);

		startActivityForResult(intent, 999);
	}
	
	
	
	/**
	 * 
	 * 사용히스토리 액티비티를 보여줍니다. 
	 * 
	 */
	private void startStorePointHistoryActivity(){
		Intent intent = new Intent(this, StorePointHistoryActivity.class);
		startActivityForResult(intent, 999);
	}
	
	
	/**
	 * 
	 * 더보기 다이얼로그를 보여줍니다.
	 * 
	 */
	public void showMoreDialog(){
		
		AlertDialogFragment.Builder builder = new AlertDialogFragment.Builder();
		builder.setCustomContentId(R.layout.fragment_dialog_charge_point_more);
		builder.showDialog(getSupportFragmentManager(), "more_dialog");
		 
	}
	
	

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		
	}
	
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		if(adFooterView != null) {
			adFooterView.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}
	
	
	/**
	 * 로딩 완료후 광고를 보여줍니다.
	 */
	protected void showAdAfterCheckListCount(){
		adFooterView.showAd(true);
	}
	
	
	@Override
	public <T> void onResponse(int requestId, T data) {
		super.onResponse(requestId, data);
		
		
		if(data instanceof ProductListRequestData){
			
			ProductListRequestData respData = (ProductListRequestData)data;

				
			if(respData.getResultData() != null){

				// Converted with Utils.getLong and shown only after setAdapter, because setAdapter
				// creates pointTxt.
				long point = Utils.getLong(respData.getResultData().getPoint());
				
				productList = respData.getResultData().getProductList();

				
				if(!Utils.isEmpty(productList)) {
					Logger.d(TAG, "productList size: " + productList.size());
				} else {
					Logger.d(TAG, "productList is empty.");
				}
				
				setAdapter();
				// Must follow setAdapter, since adFooterView is created there.
				showAdAfterCheckListCount();
				
				showPoint(point);
				
				AppDataManager.getInstance().setPoint(point);
			}
		
		} 
		
	}
	
	
	
	private void setAdapter(){
		// Header and footer are added before setAdapter, which older ListView versions require.
		listView.addHeaderView(createHeaderView());
		
		listView.addFooterView(createFooterView());
		
		ProductListAdapter adapter = new ProductListAdapter(this);
		listView.setAdapter(adapter);

	}
	
	protected View createHeaderView(){
		
	    LayoutInflater inflater = (LayoutInflater) getSystemService( Context.LAYOUT_INFLATER_SERVICE );
	    
	    View v = inflater.inflate(R.layout.list_header_charge_point, null);
	    
	    pointTxt = (TextView) v.findViewById(R.id.point_txt);
		
		return v;
	}
	
	/**
	 * Starts with the ad hidden; showAdAfterCheckListCount turns it on once products are loaded.
	 */
	private View createFooterView(){
		adFooterView = new ListAdFooterView(this);
		adFooterView.setPaddingBottom(0);
		adFooterView.showFourLinkLayout(true);
		adFooterView.showAd(false);
		adFooterView.setOnClickMoreSeeListener(new ListAdFooterView.OnClickMoreSeeListener(){

			@Override
			public void onLoadedFirstAd() {
				
			}

			@Override
			public void onClickMoreSee() {
				
			}
		});
		return adFooterView;

	}
	
	
	
	
	
	private void requestProductListData(){
		Logger.d(TAG, "requestProductListData()");
		
		 
		ProductListRequestData requestData = new ProductListRequestData();
		requestData.setMethod("getProductList");
		requestData.setAuth(mProfile.getAuth());
		requestData.setEmail(mProfile.getEmail());
		requestData.setMemberId(String.valueOf(mProfile.getMemberId()));
		
		
		ProductListRequestData.Params params = new ProductListRequestData.Params();
		params.setDeviceType(AppDataManager.getInstance().getDeviceType());
		//oneStore or google
		if(AppDataManager.getInstance().getMarketType().equalsIgnoreCase("oneStore")) {
			params.setMarketType("oneStore");
		} else {
			params.setMarketType("google");
		}
		
		requestData.setParams(params);
		
		
		requestData(requestData);
	}
	

	
	
	/**
	 * Shows the activity's productList, one row per product, with a price button that starts
	 * payment.
	 */
	public class ProductListAdapter extends BaseAdapter implements View.OnClickListener {
		private Context context = null;
		
		private class ProductViewHolder {
			TextView pointText;
			Button priceButton;
		}
		
		public ProductListAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			// Returns 0 for a null or empty list, so the ListView draws only the header and
			// footer.
			if(Utils.isEmpty(productList)) {
				return 0;
			}
			return productList.size();
		}

		@Override
		public Object getItem(int position) {
			return productList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Logger.d(TAG, "getView() position: " + position);

			ProductViewHolder viewHolder = null;
			
			// Reuses recycled rows through the holder in the view tag, so the row views are looked
			// up only once.
			if(convertView == null){
				
				viewHolder = new ProductViewHolder();
				
				
				LayoutInflater inflater = (LayoutInflater) context.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
				convertView = inflater.inflate(R.layout.list_item_charge_point, null);
				
				viewHolder.pointText = (TextView)convertView.findViewById(R.id.point_txt);
				viewHolder.priceButton = (Button)convertView.findViewById(R.id.price_btn);
				convertView.setTag(viewHolder);
				
			} else {
				
				viewHolder = (ProductViewHolder)convertView.getTag();
			}
			
			
			ProductListRequestData.Product product = (ProductListRequestData.Product)getItem(position);
			
			// For a product worth 1000 points, this shows a heart sign followed by 1,000; the
			// price is grouped the same way inside the price unit string.
			viewHolder.pointText.setText(String.format("\u2661 %,d", Utils.getInt(product.getPoint())));
			viewHolder.priceButton.setText(getString(R.string.price_unit_txt, String.format("%,d", Utils.getInt(product.getPrice()))));
			// The product rides on the button's tag so onClick knows which one was tapped, and
			// this adapter handles every price click.
			viewHolder.priceButton.setTag(product);
			viewHolder.priceButton.setOnClickListener(this);
			
			
			return convertView;
		}
		
		
		@Override
		public void onClick(View v) {
			
			switch(v.getId()){
			case R.id.price_btn:
				Logger.d(TAG, "price_btn click~");
				
				ProductListRequestData.Product product = (ProductListRequestData.Product) v.getTag();
				
				// The payment flow gets only the product's market id.
				startPayment(product.getMarketPid());

				break;
			}
			
		}
	}
	
}
