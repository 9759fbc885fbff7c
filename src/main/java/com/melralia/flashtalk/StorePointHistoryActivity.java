/*
 * Shows the user's point balance and point history for a chosen number of past months, as a list
 * under a header. loadPeriod turns the month count into start and end dates, updates the header
 * label and sends a "getUsePointHistory" request through requestData, which first checks the
 * network. onResponse stores the returned list in the shared histories field, shows and caches the
 * balance, and installs a new adapter that reads histories and periodMonths directly. Two tagged
 * dialogs, "more_dialog" and "period_select", have their rows wired in
 * onCompleteInflateCustomDialog to this activity's onClick. That method dispatches every click
 * here by view id.
 */
package com.melralia.flashtalk;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.android.volley.fm.TimeoutError;
import com.melralia.flashtalk.data.AppDataManager;
import com.melralia.flashtalk.fragment.AlertDialogFragment;
import com.melralia.flashtalk.net.data.PointHistoryRequestData;
import com.melralia.flashtalk.util.DateUtils;
import com.melralia.flashtalk.util.Logger;
import com.melralia.flashtalk.util.Utils;
import com.melbetix.network.data.BaseRequestData;

import java.util.ArrayList;

public class StorePointHistoryActivity extends BaseActivity implements View.OnClickListener{

	private static final String TAG = StorePointHistoryActivity.class.getSimpleName();
	

	
	private ListView listView;
	
	private TextView pointText;	
	private TextView periodText;
	
	/**
	 * The month count last passed to loadPeriod. The adapter reads it when it draws the empty row.
	 */
	private int periodMonths;
	
	/**
	 * Shared with HistoryListAdapter. Each response with result data replaces it, and an empty
	 * result becomes a list with one "empty" marker row.
	 */
	private ArrayList<PointHistoryRequestData.History> histories;
	
	/**
	 * The dialog whose custom view was inflated most recently. It stays null until the first
	 * dialog inflates.
	 */
	private DialogFragment dialogFragment;
	
	/**
	 * For period 3, the start date is DateUtils.getBeforMonth(3) and the end date is
	 * getBeforMonth(0), so the range runs from three months back up to the current date.
	 */
	private void loadPeriod(int period){

		String startDate = DateUtils.getBeforMonth(period);
		String endDate = DateUtils.getBeforMonth(0);
		
		showPeriodText(period);
		requestPointHistory(startDate, endDate);
		periodMonths = period;
	}
	
	
	/**
	 * Member id, auth and email come from mProfile. The member id is sent both at the top level
	 * and in the params, together with the device type and the date range.
	 */
	private void requestPointHistory(String startDate, String endDate) {
		Logger.d(TAG, "requestIncreaseEmoticonDownloadCountRequestData()");
		PointHistoryRequestData requestData = new PointHistoryRequestData();
		requestData.setMethod("getUsePointHistory");
		requestData.setAuth(mProfile.getAuth());
		requestData.setEmail(mProfile.getEmail());
		requestData.setMemberId(String.valueOf(mProfile.getMemberId()));

		
		PointHistoryRequestData.Params params = new PointHistoryRequestData.Params();
		params.setMemberId(String.valueOf(mProfile.getMemberId()));
		params.setDeviceType(AppDataManager.getInstance().getDeviceType());
		params.setStartDate(startDate);
		params.setEndDate(endDate);
		
		requestData.setParams(params);

		requestData(requestData);

	}
	
	private void showPeriodText(int period){
		// The period is passed as the string's format argument, so the label shows the month
		// count.
		periodText.setText(getString(R.string.point_history_period_txt, period));
	}
	
	
	
	
	private void dismissDialog(){
		if(dialogFragment != null){
			dialogFragment.dismiss();
		}
	}
	
	private void showPoint(int point){
		// "%,d" adds grouping separators, so 12345 shows as the heart symbol followed by "12,345"
		// in a locale that groups with commas.
		pointText.setText(String.format("\u2661 %,d", point));
	}
	

	
	private void setAdapter(){
		// A new adapter is created on every response rather than refreshing the old one. It reads
		// the histories field live.
		listView.setAdapter(new HistoryListAdapter(this));
	}
	
	private void startStoreActivity(int index) {
		Intent intent = new Intent(this, StoreActivity.class);
		intent.putExtra("index", index);
		startActivityForResult(intent, 999);
	}

	private void startStoreChargePointActivity() {
		Intent intent = new Intent(this, StoreChargePointActivity.class);
		startActivityForResult(intent, 999);
	}
	
	protected View createHeaderView(){
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with no parent because the ListView adds it as a header.
		View headerView = inflater.inflate(R.layout.list_header_point_history, null);

		// Kept as fields: showPoint and showPeriodText write to them, and initListener needs
		// periodText. So initView must run before those calls.
		pointText = (TextView) headerView.findViewById(R.id.point_txt);
		periodText = (TextView) headerView.findViewById(R.id.period_btn_txt);

		return headerView;
	}
	
	@Override
	protected int getContentLayoutId() {
		return R.layout.activity_store_point_history;
	}
	
	@Override
	protected void initListener() {
		super.initListener();
		periodText.setOnClickListener(this);
	}

	@Override
	protected void initView() {
		super.initView();
		listView = (ListView)findViewById(R.id.list);
		// The header is added here, before onResponse sets any adapter. Older ListView versions
		// reject addHeaderView once an adapter is set.
		listView.addHeaderView(createHeaderView());
	}

	@Override
	protected boolean isNecessaryNetwork() {
		return true;
	}

	@Override
	protected void onAfterCreateView() {
		// Opens on a three-month range.
		loadPeriod(3);
	}

	@Override
	public void onClick(View v) {
		// Handles ids from the header and from both dialogs. Rows that start an activity dismiss
		// the dialog afterwards, and period rows dismiss it before reloading.
		switch(v.getId()){
		case R.id.dm_charge_point_layout:
			Logger.d(TAG, "dm_charge_point_layout click~");
			startStoreChargePointActivity();
			dismissDialog();
			break;
		case R.id.dm_use_term_layout:
			Logger.d(TAG, "dm_use_term_layout click~");
			Utils.startWeb(this, getString(R.string.web_site_charge_terms));
			dismissDialog();
			break;
		case R.id.period_btn_txt:
			showPeriodDialog();
			break;
		case R.id.period_1_month_layout:
			dismissDialog();
			loadPeriod(1);
			break;
		case R.id.period_3_month_layout:
			dismissDialog();
			loadPeriod(3);
			break;
		case R.id.period_6_month_layout:
			dismissDialog();
			loadPeriod(6);
			break;
		case R.id.period_12_month_layout:
			dismissDialog();
			loadPeriod(12);
			break;
		case R.id.dm_store_layout:
			Logger.d(TAG, "dm_store_layout click~");
			// Opens the store at index 0.
			startStoreActivity(0);
			dismissDialog();
			break;
		}
	}
	
	
	

	@Override
	public void onClickTitleRightBtn() {
		super.onClickTitleRightBtn();
		showMoreDialog();
	}
	

	@Override
	public void onCompleteInflateCustomDialog(View inflateView, DialogFragment fragment) {
		super.onCompleteInflateCustomDialog(inflateView, fragment);
		LinearLayout dm_charge_point_layout, dm_use_term_layout, dm_store_layout;
		LinearLayout period_1_month_layout, period_3_month_layout, period_6_month_layout, period_12_month_layout;
		// Stored for every tag, so dismissDialog always closes the dialog inflated last.
		this.dialogFragment = fragment;
		// These tags are the ones showMoreDialog and showPeriodDialog pass to showDialog.
		if("more_dialog".equals(fragment.getTag())){
			dm_charge_point_layout = (LinearLayout)inflateView.findViewById(R.id.dm_charge_point_layout);
			dm_use_term_layout = (LinearLayout)inflateView.findViewById(R.id.dm_use_term_layout);
			dm_store_layout = (LinearLayout)inflateView.findViewById(R.id.dm_store_layout);
			
			
			dm_charge_point_layout.setOnClickListener(this);
			dm_use_term_layout.setOnClickListener(this);
			dm_store_layout.setOnClickListener(this);
			
		}
		else if("period_select".equals(fragment.getTag())){
			period_1_month_layout = (LinearLayout)inflateView.findViewById(R.id.period_1_month_layout);
			period_3_month_layout = (LinearLayout)inflateView.findViewById(R.id.period_3_month_layout);
			period_6_month_layout = (LinearLayout)inflateView.findViewById(R.id.period_6_month_layout);
			period_12_month_layout = (LinearLayout)inflateView.findViewById(R.id.period_12_month_layout);

			period_1_month_layout.setOnClickListener(this);
			period_3_month_layout.setOnClickListener(this);
			period_6_month_layout.setOnClickListener(this);
			period_12_month_layout.setOnClickListener(this);
		}
		

	}


	@Override
	public <T> void onErrorResponse(int method, T error) {
		hideLoadingDilaog();
		deleteRequestData(method);

		// A timeout gives status 2 and any other error gives 3. requestData uses status 1 when
		// there is no network.
		int status = (error instanceof TimeoutError) ? 2 : 3;
		startNetworkErrorActivity(status);

	}


	@Override
	public <T> void onResponse(int method, T response) {
		super.onResponse(method, response);
		
		
		// Other response types get only the base class handling.
		if(response instanceof PointHistoryRequestData){
			PointHistoryRequestData requestData = (PointHistoryRequestData)response;

			
			// Without result data, the list, the balance and the cached point are left unchanged.
			if(requestData.getResultData() != null){
				
				if(!Utils.isEmpty(histories)){
					histories.clear();
				}

				int point = Utils.getInt(requestData.getResultData().getPoint());
				histories = requestData.getResultData().getHistoryList();
				
				
				Logger.d(TAG, "point: "  + point);
				
				// a single "empty" row makes the list show the empty layout
				if(Utils.isEmpty(histories)){
					// A null list from the server is replaced with a new one so the marker row can
					// be added.
					if(histories == null){
						histories = new ArrayList<PointHistoryRequestData.History>();
					}
					PointHistoryRequestData.History history = new PointHistoryRequestData.History();
					history.setGubun("empty");
					histories.add(history);
				}
				
				showPoint(point);
				setAdapter();
				
				// Caches the balance in the app-wide data manager for other screens.
				AppDataManager.getInstance().setPoint(point);

			}
			
		
		}

	}

	
	@Override
	protected int requestData(BaseRequestData requestData) {
		
		// When offline, this opens the error screen with status 1 and returns -1 without calling
		// the base request.
		if(!Utils.isEnableNetwork(this)){
			startNetworkErrorActivity(1);
			return -1;
		}
		
		return super.requestData(requestData);
	}
	
	
	
	
	public void showMoreDialog(){
		AlertDialogFragment.Builder builder = new AlertDialogFragment.Builder();
		builder.setCustomContentId(R.layout.fragment_dialog_point_history_more);
		builder.showDialog(getSupportFragmentManager(), "more_dialog");
	}
	
	public void showPeriodDialog(){
		AlertDialogFragment.Builder builder = new AlertDialogFragment.Builder();
		builder.setCustomContentId(R.layout.fragment_dialog_select_period_point_history);
		builder.showDialog(getSupportFragmentManager(), "period_select");
	}
	

	
	
	/**
	 * Reads the outer activity's histories and periodMonths, so a new list or period shows up the
	 * next time a row is drawn.
	 */
	public class HistoryListAdapter extends BaseAdapter implements View.OnClickListener{

		private Context context = null;
		
		private class HistoryViewHolder{
			TextView dateText, typeText, descriptionText, usedPointText;
			LinearLayout contentLayout, emptyLayout;
			TextView emptyText;
		}
		
		
		public HistoryListAdapter(Context context){
			this.context = context;
		}
		
		
		@Override
		public int getCount() {
			// A null or empty list gives no rows. After onResponse the list holds at least the one
			// marker row.
			if(Utils.isEmpty(histories))
				return 0;
			else
				return histories.size();
		}

		@Override
		public Object getItem(int position) {
			// Expects a position below histories.size(), which getCount ensures for the ListView.
			return histories.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			Logger.d(TAG, "getView() position: " + position);
			
			
			View rowView = convertView;
			
			
			
			HistoryViewHolder viewHolder = null;
			// The view holder keeps the looked-up child views on the row's tag, so recycled rows
			// skip findViewById.
			if(rowView == null){
				viewHolder = new HistoryViewHolder();
				LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				rowView = inflater.inflate(R.layout.list_item_point_history, null);

				viewHolder.dateText = (TextView)rowView.findViewById(R.id.date_txt);
				viewHolder.typeText = (TextView)rowView.findViewById(R.id.type_txt);
				viewHolder.descriptionText = (TextView)rowView.findViewById(R.id.description_txt);
				viewHolder.usedPointText = (TextView)rowView.findViewById(R.id.used_point_txt);
				

				
				viewHolder.contentLayout = (LinearLayout)rowView.findViewById(R.id.item_content_layout);
				viewHolder.emptyLayout = (LinearLayout)rowView.findViewById(R.id.empty_layout);
				viewHolder.emptyText = (TextView)rowView.findViewById(R.id.empty_txt1);
				TextView emptyText2 = (TextView)rowView.findViewById(R.id.empty_txt2);
				
				rowView.setTag(viewHolder);
			}
			else{
				viewHolder = (HistoryViewHolder)rowView.getTag();
			}
			
			
			
			PointHistoryRequestData.History history = (PointHistoryRequestData.History)this.getItem(position);

			// The marker row is matched ignoring case. It hides the normal content and shows the
			// empty layout.
			if(!"empty".equalsIgnoreCase(history.getGubun())){
				viewHolder.contentLayout.setVisibility(View.VISIBLE);
				viewHolder.emptyLayout.setVisibility(View.GONE);

				
				// The server date string is converted to milliseconds and then formatted for
				// display.
				viewHolder.dateText.setText(DateUtils.getDateTimeFullString(context, DateUtils.getTimeMillisecond(history.getDate())));
				viewHolder.descriptionText.setText(getHistoryDescription(history));
				
				// A positive plusPoint marks a charge shown in the plus colour. Otherwise a
				// negative minusPoint returns the row with only its date and description set, and
				// any other value is shown as a use in the minus colour.
				if(Utils.getInt(history.getPlusPoint()) > 0){
					viewHolder.typeText.setText(R.string.charged_txt);
					viewHolder.usedPointText.setText(getString(R.string.point_heart_txt, history.getPlusPoint()));
					viewHolder.usedPointText.setTextColor(Utils.getColor(context, R.color.point_plus_color));
				}
				else if(Utils.getInt(history.getMinusPoint()) < 0){
					return rowView;
				}
				else{
					viewHolder.typeText.setText(R.string.used_txt);
					Utils.getInt(history.getMinusPoint());
					viewHolder.usedPointText.setText(getString(R.string.point_heart_txt, history.getMinusPoint()));
					viewHolder.usedPointText.setTextColor(Utils.getColor(context, R.color.point_minus_color));
				}

			}
			else{
				viewHolder.contentLayout.setVisibility(View.GONE);
				viewHolder.emptyLayout.setVisibility(View.VISIBLE);
				
				// The message takes the current month count, for example 3 after the default load.
				viewHolder.emptyText.setText(getString(R.string.point_history_empty_txt1, periodMonths));
			}

			return rowView;
			
		}
		
		/**
		 * Picks the text from the gubun value. For "payment", a positive minusPoint means a
		 * cancelled charge. For "emoticon" and "wallpaper", a positive plusPoint means a cancelled
		 * purchase. The two event values have one text each, and any other value gives an empty
		 * string.
		 */
		private String getHistoryDescription(PointHistoryRequestData.History history){
			String description = "";
			
			if("payment".equalsIgnoreCase(history.getGubun())){

				if(Utils.getInt(history.getMinusPoint()) > 0){
					description = getString(R.string.point_history_gubun_charge_cancel_txt);
				}
				else{
					description = getString(R.string.point_history_gubun_charge_txt);
				}

			}
			else if("emoticon".equalsIgnoreCase(history.getGubun())){
				

				if(Utils.getInt(history.getPlusPoint()) > 0){
					
					description = getString(R.string.point_history_gubun_buy_emoticon_cancel_txt);
				}
				else{
					description = getString(R.string.point_history_gubun_buy_emoticon_txt);
				}
			}
			else if("wallpaper".equalsIgnoreCase(history.getGubun())){

				if(Utils.getInt(history.getPlusPoint()) > 0){
					description = getString(R.string.point_history_gubun_buy_my_feel_bg_cancel_txt);
				}
				else{
					description = getString(R.string.point_history_gubun_buy_my_feel_bg_txt);
				}
				
			}
			else if("event_join".equalsIgnoreCase(history.getGubun())){
				description = getString(R.string.point_history_gubun_event_join_txt);
			}
			else if("event_recommand".equalsIgnoreCase(history.getGubun())){
				description = getString(R.string.point_history_gubun_event_recommand_txt);
			}

			
			return description;
		}
		
		
		@Override
		public void onClick(View v) {
			
			if(v.getId() == R.id.price_btn){
				Logger.d(TAG, "price_btn click~");
			}
			
		}
		
		
	}

}
