/*
 * Lists notices from the server page by page and marks as unread each notice dated after the login
 * time that has no local confirmation record. onAfterCreateView asks for the first 20 notices and
 * records when the screen was entered. Each response is appended to notifyList, which the adapter
 * holds by reference, so the adapter is built once and afterwards only notified. confirmDataList
 * is loaded from the database in initValue and grows through the DB listener when a notice is
 * confirmed, which refreshes the badges. Tapping a row opens NoticeDetailActivity with that
 * notice's id.
 */
package com.melralia.flashtalk;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.melralia.flashtalk.data.BaseData;
import com.melralia.flashtalk.data.ContentsConfirmData;
import com.melralia.flashtalk.db.BaseDBConnector;
import com.melralia.flashtalk.db.DBMgr;
import com.melralia.flashtalk.net.data.NoticeListRequestData;
import com.melralia.flashtalk.util.DateUtils;
import com.melralia.flashtalk.util.HeyUpUtil;
import com.melralia.flashtalk.util.Logger;
import com.melralia.flashtalk.util.Utils;
import com.melralia.flashtalk.view.ListAdFooterView;
import com.melralia.flashtalk.view.ListHeaderTempView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class NoticeListActivity extends BaseActivity implements AbsListView.OnScrollListener {
	private static final String TAG = NoticeListActivity.class.getSimpleName();	
	
	
	/**
	 * Page size used for the first request.
	 */
	public static final int REQUEST_COUNT = 20; 
	
	private ListView listView;
	private FrameLayout emptyLayout;
	private ListAdFooterView footerView;
	
	private NoticeListAdapter adapter;
	/**
	 * The adapter is given this same instance, so items appended in onResponse show up after
	 * notifyDataSetChanged.
	 */
	private ArrayList<NoticeListRequestData.Notify> notifyList;
	
	private ArrayList<ContentsConfirmData> confirmDataList;
	
	
	/**
	 * 공지사항 목록 요청.
	 * 
	 * @param requestCount
	 * @param lastNoticeId
	 */
	private void requestNoticeList(int requestCount, long lastNoticeId) {
		Logger.d(TAG, "requestNoticeListData()");		
		NoticeListRequestData requestData = new NoticeListRequestData();
    	
		requestData.setMethod("getNotificationList");
		requestData.setAuth(mProfile.getAuth());
		requestData.setEmail(mProfile.getEmail());
		requestData.setMemberId(String.valueOf(mProfile.getMemberId()));
		
		NoticeListRequestData.Params params = new NoticeListRequestData.Params();
		params.setLangType(Utils.getSystemLanguage(this));
		params.setCount(requestCount);
		// A last id of 0 is what onAfterCreateView sends for the first page.
		params.setLastId(lastNoticeId);
		
		requestData.setParams(params);
		
		requestData(requestData);
	}
	
	/**
	 * 공지사항 상세 액티비티 호출
	 * 
	 * @param noticeId
	 */
	private void startNoticeDetailActivity(long noticeId) {
		Intent intent = new Intent(this, NoticeDetailActivity.class);
		intent.putExtra("notice_id", noticeId);
		startActivityForResult(intent, 999);
	}	
	
	private void updateMoreSeeButton(boolean isShow) {
		footerView.showMoreSeeBtn(isShow);
	}
	
	private void checkDownloadingData() {
		// The first response builds the list. The header and footer are added before setAdapter,
		// as ListView requires on older platform versions, and footerView exists only from this
		// point on.
		if(adapter == null) {
			adapter = new NoticeListAdapter(this, notifyList);
			
			listView.addHeaderView(createHeaderView());
			listView.addFooterView(createFooterView());
			listView.setEmptyView(emptyLayout);
			listView.setAdapter(adapter);
			
			// Runs after createFooterView, so footerView is set when the ad is shown.
			showAdAfterCheckListCount();
			
		} else {
			adapter.notifyDataSetChanged();
		}
	}	
	
	private void setLogout() {
		// The current wall-clock time in milliseconds is stored both in the profile and in the
		// database for this member.
		long lastTime = Calendar.getInstance().getTimeInMillis();
		mProfile.setLastNoticeEnterTime(lastTime);
		DBMgr.getInstance().updateNoticeEnterTime(mProfile.getMemberId(), lastTime);
	}
	
	private View createFooterView() {
		footerView = new ListAdFooterView(this);
		footerView.setPaddingBottom(0);
		footerView.showFourLinkLayout(true);
		footerView.showAd(false);
		footerView.setOnClickMoreSeeListener(new ListAdFooterView.OnClickMoreSeeListener() {
			@Override
			public void onClickMoreSee() {
			}
			@Override
			public void onLoadedFirstAd() {
			}
		});
		return footerView;
	}
	
	private View createHeaderView() {
		ListHeaderTempView headerView = new ListHeaderTempView(this);
		headerView.setHeight(getResources().getDimensionPixelSize(R.dimen._7dp));
		return headerView;
	}
	
	@Override
	protected int getContentLayoutId() {
		return R.layout.activity_notice;
	}
	
	@Override
	protected void initListener() {
		super.initListener();
		listView.setOnScrollListener(this);
	}
	
	@Override
	protected void initValue() {
		super.initValue();
		notifyList = new ArrayList<NoticeListRequestData.Notify>();
		
		mProfile.getLastNoticeEnterTime();
		
		// Confirmation records of type "notice" for this member; shouldShowBadge checks rows
		// against them.
		confirmDataList = DBMgr.getInstance().getDBConnector().getContentsConfirmTimeDBConnector().getItems("notice", mProfile.getMemberId());
	}
	
	@Override
	protected void initView() {
		super.initView();
		listView = (ListView)findViewById(R.id.list);
		emptyLayout = (FrameLayout)findViewById(R.id.empty_layout);
	}

	@Override
	protected boolean isNecessaryNetwork() {
		return true;
	}

	
	@Override
	protected void onAfterCreateView() {
		requestNoticeList(REQUEST_COUNT, 0);
		
		//enterTime save....
		setLogout();
	}
	
	/**
	 * DB - onChangedProcess.
	 */
	@Override
	protected void onChangedProcess(BaseDBConnector.NotifyType notifyType, BaseData data) {
		super.onChangedProcess(notifyType, data);
		if(data instanceof ContentsConfirmData) {
			ContentsConfirmData confirmData = (ContentsConfirmData)data;
			
			// Only "notice" records matter here. An Add notification appends the record, and any
			// such notification redraws the rows so their badges are re-evaluated.
			if(confirmData.getContentsType().equals("notice")) {
				
				if(notifyType == BaseDBConnector.NotifyType.Add) {
					confirmDataList.add(confirmData);	
				}
				
				if(adapter != null)
					adapter.notifyDataSetChanged();
			}
		}
	}
	
	@Override
    public void onDestroy(){
    	super.onDestroy();
		// footerView stays null until the first response builds the list, which is why each
		// lifecycle hook checks for it.
		if(footerView != null) footerView.onDestroy();
    }

	@Override
    public void onPause(){
    	super.onPause();
		if(footerView != null) footerView.onPause();
    }
	
	@Override
	public <T> void onResponse(int reqId, T responseObj) {
		super.onResponse(reqId, responseObj);
		
		//공지 목록 요청 응답..
		if(responseObj instanceof NoticeListRequestData) {
			NoticeListRequestData data = (NoticeListRequestData)responseObj;
			
			if(data.getResultData() != null) {						
				final ArrayList<NoticeListRequestData.Notify> list = data.getResultData().getNotifyList();
				
				// Items are appended in arrival order without removing duplicates.
				notifyList.addAll(list);				
				
				checkDownloadingData();
				// The result's continue flag decides whether the more-see button is shown.
				updateMoreSeeButton(data.getResultData().isContinue());
			}			
		}
	}	
    
	@Override
	public void onResume(){
        super.onResume();
		if(footerView != null) footerView.onResume();
    }
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if(footerView != null) footerView.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);		
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		
	}
	
	@Override
	protected void registerDBListener() {
		super.registerDBListener();
		// This registration is paired with the removal in unregisterDBListener; while registered,
		// this activity receives onChangedProcess calls.
		DBMgr.getInstance().getDBConnector().getContentsConfirmTimeDBConnector().addListener(this);
	}
	
	protected void showAdAfterCheckListCount() {
		// If the first page is empty, the footer ad stays hidden.
		if(Utils.isEmpty(notifyList) == false) {
			footerView.showAd(true);
		}
	}
	
	@Override
	protected void unregisterDBListener() {
		super.unregisterDBListener();
		DBMgr.getInstance().getDBConnector().getContentsConfirmTimeDBConnector().removeListener(this);
	}
	
	
	public class NoticeListAdapter extends BaseAdapter implements View.OnClickListener {
		private int itemMaxWidth;
		private Context context = null;
		private ArrayList<NoticeListRequestData.Notify> notifies = new ArrayList<>();
		
		public NoticeListAdapter(Context cxt, List<NoticeListRequestData.Notify> list) {
			this.context = cxt;
			// The cast requires an ArrayList. The caller's list is kept, not copied, so appends
			// made by the activity are seen here.
			this.notifies = (ArrayList<NoticeListRequestData.Notify>)list;
			
			calculateItemWidth();
		}

		private void calculateItemWidth() {
			// Display width minus the two dimension resources; when a badge is shown, this caps
			// the title width so the badge has room.
			itemMaxWidth = HeyUpUtil.getInstance().getDisplayWidth() 
					- getResources().getDimensionPixelSize(R.dimen._40dp) 
					- getResources().getDimensionPixelSize(R.dimen._43dp);
		}
		
		private boolean shouldShowBadge(NoticeListRequestData.Notify notice) {
			if(notice == null) return false;
			
			long loginTime = mProfile.getLoginTime();
			long noticeDateTime = DateUtils.getTimeMillisecond(notice.getDate());
			
			Logger.d(TAG, "Logined time: "+DateUtils.getDateTimeFullString(context, loginTime));
			
			// Notices dated before the login time never get a badge.
			if(noticeDateTime < loginTime) return false;
			
			// With no confirmation records at all, every notice dated after login gets a badge.
			if(Utils.isEmpty(confirmDataList)) return true;
			
			ContentsConfirmData checkData = new ContentsConfirmData();
			checkData.setContentsType("notice");			
			checkData.setContentsServerId(notice.getId());
			checkData.setUserId(mProfile.getMemberId());
			
			// The lookup depends on ContentsConfirmData equality matching a record built from the
			// type, the notice id and the member id.
			int idx = confirmDataList.indexOf(checkData);

			return idx == -1; // 없으면 true
		}
		
		@Override
		public int getCount() {
			return (notifies == null) ? 0 : notifies.size();
		}

		@Override
		public Object getItem(int position) {
			return notifies.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row position serves as the item id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Logger.d(TAG, "getView() position: "+position);
			ViewHolder holder;
			View view;
			if(convertView == null) {
				holder = new ViewHolder();
				LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				view = inflater.inflate(R.layout.list_item_notice, null);
				
				holder.itemContentLayout = (LinearLayout)view.findViewById(R.id.item_content_layout);
				holder.titleTxt = (TextView)view.findViewById(R.id.title_txt);
				holder.dateTxt = (TextView) view.findViewById(R.id.date_txt);
				holder.badgeImg = (ImageView) view.findViewById(R.id.badge_img);
				
				view.setTag(holder);
				
			} else {
				view = convertView;
				// Recycled rows reuse the holder stored in the view's tag.
				holder = (ViewHolder)view.getTag();				
			}
			final NoticeListRequestData.Notify notify = notifies.get(position);
			holder.titleTxt.setText(notify.getTitle());
			holder.dateTxt.setText(DateUtils.getDateFullString(context, DateUtils.getTimeMillisecond(notify.getDate())));
			// The notice is stored on the row so that onClick can get it back.
			holder.itemContentLayout.setTag(notify);
			holder.itemContentLayout.setOnClickListener(this);
			
			if(shouldShowBadge(notify)) {
				holder.titleTxt.setMaxWidth(itemMaxWidth);
				holder.badgeImg.setVisibility(View.VISIBLE);
			} else {
				// Both branches set the width and the badge visibility, because a recycled row may
				// still hold the other state.
				holder.titleTxt.setMaxWidth(Integer.MAX_VALUE);
				holder.badgeImg.setVisibility(View.GONE);
			}
			
			return view;
		}

		@Override
		public void onClick(View v) {
			switch(v.getId()) {
			case R.id.item_content_layout:
				NoticeListRequestData.Notify notice = (NoticeListRequestData.Notify)v.getTag();
				// Opens the detail screen with the tapped notice's id.
				startNoticeDetailActivity(notice.getId());
				break;
			}			
		}
		
		private class ViewHolder {
			LinearLayout itemContentLayout;
			TextView titleTxt;
			TextView dateTxt;
			ImageView badgeImg;
		}
	}
}
