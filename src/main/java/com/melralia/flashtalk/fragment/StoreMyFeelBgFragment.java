/*
 * Shows the "my_feel_bg" wallpapers of the store in a grid with a header and footer, loaded 50 at
 * a time. requestWallpaperList sends each request. onResponse appends the results to wallpapers
 * and builds the adapter on the first response, or only notifies it on later pages. The more
 * button asks for the page after the last item's wall id. A sort change empties the list and drops
 * the adapter, and database notifications reach onChangedProcess to refresh download and bought
 * state.
 */
package com.melralia.flashtalk.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import com.melralia.flashtalk.BaseActivity;
import com.melralia.flashtalk.R;
import com.melralia.flashtalk.StoreActivity;
import com.melralia.flashtalk.StoreMyFeelBgDetailActivity;
import com.melralia.flashtalk.adapter.MyFeelBgGridAdapter;
import com.melralia.flashtalk.data.BaseData;
import com.melralia.flashtalk.data.ContentsConfirmData;
import com.melralia.flashtalk.data.DownloadData;
import com.melralia.flashtalk.db.BaseDBConnector;
import com.melralia.flashtalk.db.DBMgr;
import com.melralia.flashtalk.net.data.Wallpaper;
import com.melralia.flashtalk.net.data.WallpaperListRequestData;
import com.melralia.flashtalk.util.Logger;
import com.melralia.flashtalk.util.Utils;
import com.melralia.flashtalk.view.GridViewWithHeaderAndFooter;

import java.util.ArrayList;

@SuppressWarnings("unchecked")
public class StoreMyFeelBgFragment extends StoreBaseFragment implements AbsListView.OnScrollListener {
	private final static String logTag = StoreMyFeelBgFragment.class.getSimpleName();
	
	private GridViewWithHeaderAndFooter gridView;
	private MyFeelBgGridAdapter adapter;
	
	private ArrayList<Wallpaper> wallpapers;
	
	private ArrayList<DownloadData> downloadedItems;//다운로드 완료 배경
	
	/**
	 * Because startActivityForResult is called on the activity, the result for code 999 goes to
	 * the activity's onActivityResult and not to this fragment's.
	 */
	private void openStoreMyFeelBgDetail(long wallPid){
		Intent intent = new Intent(getActivity(), StoreMyFeelBgDetailActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.putExtra("wallpaper_id", wallPid);
		getActivity().startActivityForResult(intent, 999);
	}
	
	/**
	 * The auth, email and member id all come from mProfile, and lastId 0 asks for the first page.
	 * The sequence returned by requestData is kept in mRequestSequence, which onShowPage checks.
	 */
	private void requestWallpaperList(String method, int pageCount, long lastId){
		WallpaperListRequestData req = new WallpaperListRequestData();
		req.setMethod(method);
		req.setAuth(mProfile.getAuth());
		req.setEmail(mProfile.getEmail());
		req.setMemberId(String.valueOf(mProfile.getMemberId()));
		WallpaperListRequestData.Params params = new WallpaperListRequestData.Params();
		params.setCount(pageCount);
		params.setLastId(lastId);
		req.setParams(params);
		mRequestSequence = requestData(req);
	}

	@Override
	protected int getContentLayoutId() {
		return R.layout.fragment_store_myfeel_bg;
	}

	@Override
	protected StoreBannerData getHeaderBannerData() {
		// A banner is returned only for sort type 1 while hosted by StoreActivity; every other
		// case gets null.
		if(mSortType != 1 || !(getActivity() instanceof StoreActivity))
			return null;
		
		return ((StoreActivity)getActivity()).getBannerData("my_feel_bg");
	}

	@Override
	protected int getTabIndex() {
		return 1;
	}

	@Override
	protected void initListener() {
		super.initListener();
		
		gridView.setOnItemClickListener(this);
		gridView.setOnScrollListener(this);
	}

	@Override
	protected void initValue() {
		super.initValue();
		
		wallpapers = new ArrayList<Wallpaper>();
		// Passes 10, the same value that onChangedProcess compares getStatus() against for a
		// finished download.
		downloadedItems = DBMgr.getInstance().getDBConnector().getDownloadDBConnector().getItems(mProfile.getMemberId(), "my_feel_bg", 10);
	}

	@Override
	protected void initView() {
		super.initView();
		
		gridView = (GridViewWithHeaderAndFooter)mMainView.findViewById(R.id.grid_view);
		gridView.addHeaderView(createHeaderView());
		gridView.addFooterView(createFooterView());
		
		setHeaderAdapter();
	}
	
	@Override
	protected boolean isEnableAd() {
		// Integer halving means at least six wallpapers are needed: 5/2 = 2 fails, 6/2 = 3 passes.
		return (!Utils.isEmpty(wallpapers) && wallpapers.size()/2 >= 3) ? true : false;
	}

	@Override
	protected void onAfterCreateView(Bundle savedInstanceState) {
		// Fetches at once only when tab index 1 is the first tab shown; otherwise the first
		// request is left to onShowPage.
		if(mFirstTabIndex == getTabIndex()){
			requestWallpaperList("getAllWallPaperList", 50, 0);
		}
	}
	
	@Override
	protected void onChangedProcess(BaseDBConnector.NotifyType type, BaseData dbData) {
		super.onChangedProcess(type, dbData);
		
		// Only two DownloadData cases reach the notify at the end: a finished download update, or
		// an added download that matches a listed wallpaper. Every other case returns early.
		if(dbData instanceof DownloadData){
			if(type == BaseDBConnector.NotifyType.Update){//다운로드 상태 업데이트
				DownloadData downloadData = (DownloadData)dbData;
				if(!"my_feel_bg".equals(downloadData.getProductType())){
					return;
				}
				
				if(downloadData.getStatus() == 10){//다운로드 완료
					downloadedItems.add(downloadData);
				}else{
					return;
				}
			}else if(type == BaseDBConnector.NotifyType.Add){//다운로드 추가
				DownloadData downloadData = (DownloadData)dbData;
				if(!"my_feel_bg".equals(downloadData.getProductType())){
					return;
				}
				
				// This probe carries only the product child id as its wall id and is used with
				// indexOf; a miss ends the handler without a refresh.
				Wallpaper wallpaper = new Wallpaper();
				wallpaper.setWallPid(downloadData.getProductChildId());
				
				int position = wallpapers.indexOf(wallpaper);
				if(position == -1){
					return;
				}
				
				Object object = wallpapers.get(position);
				if(object instanceof Wallpaper){
					wallpaper = (Wallpaper)object;
					wallpaper.setBuy(1);
				}else{
					return;
				}
			}else{
				return;
			}
		}else if(dbData instanceof ContentsConfirmData){
			ContentsConfirmData confirmData = (ContentsConfirmData)dbData;
			if(!confirmData.getContentsType().equals("my_feel_bg")){
				return;
			}
			
			// Confirmations go to the adapter's own handler and return before the notify below, so
			// they are dropped while no adapter exists.
			if(adapter != null){
				adapter.onChangedProcess(type, confirmData);
			}
			return;
		}else{
			return;
		}
		
		if(adapter != null){
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onChangedSort(int sortType) {
		super.onChangedSort(sortType);
		// Notifying the old adapter clears the grid. Nulling it makes the next response take
		// onResponse's first-page branch, which builds an adapter with the new sort type.
		wallpapers.clear();
		if(adapter != null){
			adapter.notifyDataSetChanged();
		}
		adapter = null;
		
		String methodName = null;
		// Sort 1 loads all wallpapers and sort 2 the popular ones; any other value leaves the list
		// empty and sends no request.
		if(sortType == 1){
			methodName = "getAllWallPaperList";
		}else if(sortType == 2){
			methodName = "getPopWallPaperList";
		}else{
			return;
		}
		
		requestWallpaperList(methodName, 50, 0);
	}
	
	@Override
	protected void onClickMoreSeeBtn() {
		super.onClickMoreSeeBtn();
		// The last wall id serves as the paging cursor, so an empty list has none. Sort 2 is
		// skipped because the popular list doesn't page.
		if(!Utils.isEmpty(wallpapers) && mSortType != 2){
			requestWallpaperList("getAllWallPaperList", 50, wallpapers.get(wallpapers.size()-1).getWallPid());
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Wallpaper wallpaper = adapter.getItem(position);
		if(wallpaper == null || wallpaper.getWallPid() <= 0){
			return;
		}
		
		this.openStoreMyFeelBgDetail(wallpaper.getWallPid());
		((BaseActivity)getActivity()).sendEventReport("\uc2a4\ud1a0\uc5b4", "\ubc30\uacbd\ubaa9\ub85d_\ubc30\uacbd\uc0c1\uc138");
	}
	
	@Override
	public <T> void onResponse(int requestId, T response) {
		Object req = mRequestDatas.get(requestId);
		super.onResponse(requestId, response);
		
		if(response instanceof WallpaperListRequestData){
			String method = ((WallpaperListRequestData)req).getMethod();
			WallpaperListRequestData data = (WallpaperListRequestData)response;
			
			Logger.d(logTag, "WallpaperList ---> "+method);
			if(data.getResultData() == null){
				return;
			}
			ArrayList<Wallpaper> lists = data.getResultData().getWallpaperList();
			if(lists == null){
				lists = new ArrayList<Wallpaper>();
			}
			if(!Utils.isEmpty(lists)){
				for (Wallpaper list : lists) {
					Logger.d(logTag, "WallPid: "+list.getWallPid()+" , url: "+list.getMyFeelUrl());
				}
			}
			
			// On the first response since creation or a sort change, this builds the header and
			// grid adapters and checks the ad threshold. Later pages only append and notify.
			if(adapter == null){
				wallpapers.addAll(lists);
				
				setHeaderAdapter();
				setAdapter();
				showAdAfterCheckListCount();
			}else{
				wallpapers.addAll(lists);
				adapter.notifyDataSetChanged();
			}
			
			boolean isShowMoreBtn = (data.getResultData().getIsContinue() != 0);
			
			// The popular list has no paging
			if("getPopWallPaperList".equalsIgnoreCase(method)){
				isShowMoreBtn = false;
			}
			showMoreSeeBtn(isShowMoreBtn);
		}
	}

	@Override
	public void onShowPage() {
		// Requests the first page only while mRequestSequence is not positive, so coming back to
		// the tab after a request was recorded doesn't fetch again.
		if(mRequestSequence <= 0){
			requestWallpaperList("getAllWallPaperList", 50, 0);
		}
	}

	@Override
	protected void registerDBListener() {
		super.registerDBListener();
		
		// Subscribes to the download and content-confirm notifications that feed onChangedProcess;
		// unregisterDBListener removes the same two.
		DBMgr.getInstance().registerDownloadListener(this);
		DBMgr.getInstance().registerContentsConfirmListener(this);
	}

	@Override
	protected void setAdapter() {
		Logger.d(logTag, "setAdapter()");
		// The adapter gets the wallpapers list itself and the sort type current at this moment,
		// which is why a sort change builds a new adapter.
		adapter = new MyFeelBgGridAdapter(getActivity(), R.layout.grid_item_my_feel_bg, wallpapers);
		adapter.setEnableBuyIndicator(false);
		adapter.setSortType(mSortType);
		adapter.setDownloadedWallpaperList(downloadedItems);
		
		FrameLayout emptyLayout = mEmptyLayout;
		if(emptyLayout != null){
			gridView.setEmptyView(emptyLayout);
		}
		
		gridView.setAdapter(adapter);
	}

	@Override
	protected void unregisterDBListener() {
		super.unregisterDBListener();
		
		DBMgr.getInstance().unregisterDownloadListener(this);
		DBMgr.getInstance().unregisterContentsConfirmListener(this);
	}
	
}
