/*
 * Shows the store's brand list as a paged ListView and keeps each brand's badge in step with the
 * local database. requestBrandList builds a request from the current pageIndex and sort.
 * onResponse appends the returned brands to brandList, builds the adapter on the first page and
 * only refreshes it after that, then sets pageIndex to the number of brands held. The inner
 * adapter reads the same brandList and contentsConfirmList objects, so the fragment's changes
 * appear once notifyDataSetChanged runs. A sort change clears the list and adapter and starts
 * again from the first page.
 */
package com.melralia.flashtalk.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.melralia.flashtalk.BaseActivity;
import com.melralia.flashtalk.R;
import com.melralia.flashtalk.StoreActivity;
import com.melralia.flashtalk.StoreBrandHomeActivity;
import com.melralia.flashtalk.data.BaseData;
import com.melralia.flashtalk.data.ContentsConfirmData;
import com.melralia.flashtalk.db.BaseDBConnector;
import com.melralia.flashtalk.db.DBMgr;
import com.melralia.flashtalk.listener.ImageLoadingListenerStub;
import com.melralia.flashtalk.net.data.BrandListRequestData;
import com.melralia.flashtalk.util.HeyUpUtil;
import com.melralia.flashtalk.util.Logger;
import com.melralia.flashtalk.util.Utils;
import com.melralia.flashtalk.view.ListAdFooterView;

import java.util.ArrayList;
import java.util.HashMap;

public class StoreBrandFragment extends StoreBaseFragment implements AdapterView.OnItemClickListener, AbsListView.OnScrollListener {

	private static final String logTag = StoreBrandFragment.class.getSimpleName();
	/**
	 * Shared with the adapter by reference. Brands are only appended here, and the list is cleared
	 * only when the sort changes.
	 */
	private ArrayList<BrandListRequestData.Brand> brandList;
	private StoreBrandListAdapter brandListAdapter;
	/**
	 * Confirmation records of type "brand" for the current member. They are loaded in initValue
	 * and patched by onChangedProcess, and the adapter reads them to decide whether a brand shows
	 * its badge.
	 */
	private ArrayList<ContentsConfirmData> contentsConfirmList;
	/**
	 * Offset sent with the next request: the count of brands already received, e.g. 80 after a
	 * first full page of 80.
	 */
	private int pageIndex;

	@Override
	protected int getAdTopPadding() {
		return 0;
	}

	@Override
	protected int getContentLayoutId() {
		return R.layout.fragment_store_brand;
	}

	@Override
	protected StoreBannerData getHeaderBannerData() {
		if(getActivity() instanceof StoreActivity) {
			return ((StoreActivity) getActivity()).getBannerData("brand");
		}
		return null;
	}

	@Override
	protected int getTabIndex() {
		// Compared with mFirstTabIndex in onAfterCreateView to decide whether this tab loads as
		// soon as its view exists.
		return 2;
	}

	@Override
	protected void initListener() {
		super.initListener();
		mListView.setOnScrollListener(this);
	}

	@Override
	protected void initValue() {
		super.initValue();
		pageIndex = 0;
		brandList = new ArrayList<BrandListRequestData.Brand>();
		// Loaded once here; later changes arrive through onChangedProcess rather than through a
		// new query.
		contentsConfirmList = DBMgr.getInstance().getDBConnector().getContentsConfirmTimeDBConnector().getItems("brand", mProfile.getMemberId());
	}

	@Override
	protected void initView() {
		super.initView();
	}

	@Override
	protected boolean isEnableAd() {
		// Gives true only once at least one brand has arrived, so no ad appears under an empty
		// list.
		if(Utils.isEmpty(brandList)) {
			return false;
		}
		return brandList.size() >= 0;
	}

	@Override
	protected void onAfterCreateView(Bundle savedInstanceState) {
		// Only the tab that opens first loads at creation; other tabs wait for onShowPage.
		if(mFirstTabIndex == getTabIndex()) {
			requestBrandList(80, 0);
		}
	}

	@Override
	protected void onChangedProcess(BaseDBConnector.NotifyType notifyType, BaseData data) {
		super.onChangedProcess(notifyType, data);
		
		if(data instanceof ContentsConfirmData) {
			ContentsConfirmData confirmData = (ContentsConfirmData)data;
			if(confirmData.getContentsType().equals("brand")) {
				// An Add appends the record. An Update replaces the record that indexOf matches,
				// keeping its position, and is dropped when indexOf gives -1. Other notify types
				// change nothing here but still refresh the list below.
				if(notifyType == BaseDBConnector.NotifyType.Add) {
					contentsConfirmList.add(confirmData);
					
				} else if(notifyType == BaseDBConnector.NotifyType.Update) {
					int position = contentsConfirmList.indexOf(confirmData);
					if(position != -1) {
						contentsConfirmList.remove(position);
						contentsConfirmList.add(position, confirmData);
					}
				}
				if(brandListAdapter != null) {
					brandListAdapter.notifyDataSetChanged();
				}
			}
		}
	}

	@Override
	protected void onChangedSort(int sortType) {
		super.onChangedSort(sortType);

		// pageIndex must be back at 0 before requestBrandList reads it, or the new sort would
		// start partway into the list.
		pageIndex = 0;
		brandList.clear();
		if(brandListAdapter != null) {
			brandListAdapter.notifyDataSetChanged();
		}
		// With the adapter dropped, the next onResponse takes the first-page path: it rebuilds the
		// header and adapter and checks the ad again.
		brandListAdapter = null;
		requestBrandList(80, 0);
	}

	@Override
	protected void onClickMoreSeeBtn() {
		super.onClickMoreSeeBtn();
		
		// Nothing can be requested as "more" before the first page has arrived.
		if(Utils.isEmpty(brandList)) {
			return;
		}
		
		// The position actually sent comes from pageIndex, which already equals brandList.size().
		requestBrandList(80, brandList.get(brandList.size()-1).getId());
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Logger.d(logTag, "onItemClick() position: "+position);

		// The item is fetched through the ListView, so any row whose item is not a Brand fails the
		// instanceof check and is ignored.
		Object item = parent.getItemAtPosition(position);
		if(item instanceof BrandListRequestData.Brand) {
			
			openBrandHome(((BrandListRequestData.Brand)item).getId());
			
			((BaseActivity)getActivity()).sendEventReport("스토어", "브랜드목록_브랜드홈");
		}
	}

	@Override
	public <T> void onResponse(int requestSequnce, T response) {
		// The request object is looked up before delegating to super.onResponse, and its method is
		// only logged.
		Object requestData = mRequestDatas.get(requestSequnce);
		super.onResponse(requestSequnce, response);
		if(response instanceof BrandListRequestData) {
			BrandListRequestData reqData = (BrandListRequestData)requestData;
			BrandListRequestData resData = (BrandListRequestData)response;
			
			String method = reqData.getMethod();
			Logger.d(logTag, "method ---> "+method);
			
			// A null result leaves the list and the more button untouched, while a null brand list
			// counts as an empty page.
			if(resData.getResultData() != null) {
				ArrayList<BrandListRequestData.Brand> list = resData.getResultData().getBrandList();
				if(list == null) {
					list = new ArrayList<BrandListRequestData.Brand>();
				}
				Logger.d(logTag, "brandList size: "+list.size());
				brandList.addAll(list);
				
				// First page: set up header, adapter and ad. Later pages only refresh the existing
				// adapter.
				if(brandListAdapter == null) {
					setHeaderAdapter();
					setAdapter();
					showAdAfterCheckListCount();
				} else {
					brandListAdapter.notifyDataSetChanged();
				}
				// the "more" button is hidden for the popularity sort
				showMoreSeeBtn((resData.getResultData().getIsContinue() != 0 && mSortType != 2));
			}

			// Runs even when the result is null, keeping pageIndex equal to the number of brands
			// held.
			pageIndex = brandList.size();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if(mListAdFooterView != null) {
			mListAdFooterView.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onShowPage() {
		// Requests only while mRequestSequence is zero or below, so showing the tab again after a
		// request has been issued sends nothing new.
		if(mRequestSequence <= 0) {
			requestBrandList(80, 0);
		}
	}

	@Override
	protected void registerDBListener() {
		super.registerDBListener();
		// Registers the listener whose database changes reach onChangedProcess.
		DBMgr.getInstance().registerContentsConfirmListener(this);
	}

	@Override
	protected void setAdapter() {
		super.setAdapter();
		// The adapter gets the fragment's own brandList object, so later addAll calls reach it.
		brandListAdapter = new StoreBrandListAdapter(getActivity(), brandList);
		mListView.setAdapter(brandListAdapter);
	}

	@Override
	protected void unregisterDBListener() {
		super.unregisterDBListener();
		DBMgr.getInstance().unregisterContentsConfirmListener(this);
	}

	private void openBrandHome(long serverBrandId) {
		Intent intent = new Intent(getActivity(), StoreBrandHomeActivity.class);
		intent.putExtra("server_brand_id", serverBrandId);
		// Because the activity starts it, the result for code 999 goes to the activity. The brand
		// home reads server_brand_id back in StoreBrandHomeBaseFragment.initValue.
		getActivity().startActivityForResult(intent, 999);
	}

	/**
	 * The request is shaped only by pageSize, the current pageIndex and the sort. The params carry
	 * no brand id.
	 */
	private void requestBrandList(int pageSize, long lastServerBrandId) {
		Logger.d(logTag, "kht requestBrandListData()");

		BrandListRequestData requestData = new BrandListRequestData();

		requestData.setMethod("getBrandList");
		requestData.setAuth(mProfile.getAuth());
		requestData.setEmail(mProfile.getEmail());
		requestData.setMemberId(String.valueOf(mProfile.getMemberId()));

		BrandListRequestData.Params params = new BrandListRequestData.Params();
		params.setCount(pageSize);
		params.setPageIndex(pageIndex);
		// Sort type 2 asks for the popularity order with popYn "Y"; every other sort sends "N".
		params.setPopYn(mSortType == 2 ? "Y" : "N");
		requestData.setParams(params);

		// Kept so that onShowPage can tell whether a request has been issued.
		mRequestSequence = requestData(requestData);
	}

	/**
	 * Binds each Brand to a row showing its thumbnail, company, title, badge, popularity rank and
	 * per-type content counts.
	 */
	public class StoreBrandListAdapter extends BaseAdapter implements View.OnClickListener {

		private Context context = null;
		private ArrayList<BrandListRequestData.Brand> brands = new ArrayList<BrandListRequestData.Brand>();
		private DisplayImageOptions imageOptions;
		/**
		 * Maps each list position to the ImageView last bound to it in getView, so a finished
		 * image load resizes the view that now shows that position.
		 */
		private HashMap<Integer, ImageView> imageViewMap;
		private int imageWidth;
		private int titleMaxWidth;

		public StoreBrandListAdapter(Context context, ArrayList<BrandListRequestData.Brand> brands) {
			this.context = context;
			this.brands = brands;
			
			initDisplayValues();
		}
		
		private void initDisplayValues() {
			imageOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();
			
			// Thumbnails span the display width less 20dp, and this width is the base for the
			// ratio-based height.
			imageWidth = HeyUpUtil.getInstance().getDisplayWidth() - getResources().getDimensionPixelSize(R.dimen._20dp);
			
			// Title width left when the badge shows: display width less the 30, 43, 90 and 10 dp
			// sizes. On a 1080 px display where those four total 260 px, this is 820 px.
			titleMaxWidth = HeyUpUtil.getInstance().getDisplayWidth() 
							- getResources().getDimensionPixelSize(R.dimen._30dp)
							- getResources().getDimensionPixelSize(R.dimen._43dp)
							- getResources().getDimensionPixelSize(R.dimen._90dp)
							- getResources().getDimensionPixelSize(R.dimen._10dp);
			
			imageViewMap = new HashMap<Integer, ImageView>();
		}
		
		private void setGradientBackground(ImageView imgView) {
			int cornerRadius = getResources().getDimensionPixelSize(R.dimen._120dp);
			
			Drawable drawable = null;
			// One pair of gradient colours when the profile gender equals "M" ignoring case, and
			// another pair otherwise.
			if(Utils.getString(mProfile.getGender()).equalsIgnoreCase("M")) {
				drawable = Utils.getGradientDrawable(context, Color.parseColor("#dee5f4"), Color.parseColor("#c7d3ee"), cornerRadius);
			} else {
				drawable = Utils.getGradientDrawable(context, Color.parseColor("#d7e7ee"), Color.parseColor("#bedbe6"), cornerRadius);
			}
			imgView.setBackground(drawable);
		}
		
		private void loadThumbnail(ImageView imgView, final int position, BrandListRequestData.Brand brand) {
			// Clearing first keeps a recycled row from showing the previous brand's image while
			// the new one loads.
			imgView.setImageDrawable(null);
			ImageLoader.getInstance().displayImage(brand.getThumbImgUrl(), imgView, imageOptions, new ImageLoadingListenerStub() {
				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					Logger.d(logTag, "onLoadingComplete()");

					if(loadedImage != null) {
						// Height over width: a 600 x 300 bitmap gives 0.5, which is passed with
						// imageWidth to size the view.
						float ratio = ((float)loadedImage.getHeight()) / ((float)loadedImage.getWidth());
						
						// Looks up the view by position rather than using the captured one, so a
						// recycled row's height goes to whichever view now holds this position.
						ImageView imgView = imageViewMap.get(position);
						HeyUpUtil.getInstance().setHeightByRatio(imgView, imageWidth, ratio);
					}
				}
			});
		}

		@Override
		public int getCount() {
			// A null or empty list counts as zero rows.
			if(brands == null || brands.isEmpty()) {
				return 0;
			}
			return this.brands.size();
		}

		@Override
		public Object getItem(int position) {
			return this.brands.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Ids are plain positions, so they change whenever the list is rebuilt.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Logger.d(logTag, "getView() position: "+position);

			BrandViewHolder holder = null;

			// A new row inflates its layout and finds every child view once; recycled rows reuse
			// them through the tag.
			if (convertView == null) {
				holder = new BrandViewHolder();
				LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.list_item_store_brand_layout, null);

				holder.brandImg = (ImageView) convertView.findViewById(R.id.brand_img);
				holder.badgeImg = (ImageView) convertView.findViewById(R.id.badge_img);
				holder.companyTxt = (TextView) convertView.findViewById(R.id.brand_company_txt);
				holder.brandTitleTxt = (TextView) convertView.findViewById(R.id.brand_title_txt);

				holder.emoticonCountTxt = (TextView) convertView.findViewById(R.id.contents_emoticon_count_txt);
				holder.myFeelBgCountTxt = (TextView) convertView.findViewById(R.id.contents_my_feel_bg_count_txt);
				holder.roomBgCountTxt = (TextView) convertView.findViewById(R.id.contents_room_bg_count_txt);

				holder.emoticonBadge = (ImageView) convertView.findViewById(R.id.contents_emoticon_badge);
				holder.myFeelBgBadge = (ImageView) convertView.findViewById(R.id.contents_my_feel_bg_badge);
				holder.roomBgBadge = (ImageView) convertView.findViewById(R.id.contents_room_bg_badge);
				
				holder.top3Layout = (FrameLayout)convertView.findViewById(R.id.top_3_layout);
				holder.top3Txt = (TextView)convertView.findViewById(R.id.top_3_txt);

				holder.emoticonLayout = (LinearLayout) convertView.findViewById(R.id.contents_emoticon_layout);
				holder.myFeelLayout = (LinearLayout) convertView.findViewById(R.id.contents_my_feel_layout);
				holder.roomBgLayout = (LinearLayout) convertView.findViewById(R.id.contents_room_bg_layout);

				convertView.setTag(holder);
			} else {
				holder = (BrandViewHolder) convertView.getTag();
			}

			// Recorded before loadThumbnail so that the load callback can find this view.
			imageViewMap.put(position, holder.brandImg);
			
			BrandListRequestData.Brand brand = (BrandListRequestData.Brand) getItem(position);

			setGradientBackground(holder.brandImg);
			loadThumbnail(holder.brandImg, position, brand);

			// Reset first because a recycled row may still show the ribbon.
			holder.top3Layout.setVisibility(View.GONE);
			String title = brand.getBrandTitle();
			// In popularity order the title gets a 1-based rank. Position 0 becomes "1. " plus the
			// title and shows the top-3 ribbon with "1"; position 3 becomes "4. " with no ribbon.
			if(mSortType == 2) {
				int number = (position+1);
				title = number + ". " + title;
				if(number <= 3) {
					holder.top3Layout.setVisibility(View.VISIBLE);
					holder.top3Txt.setText(String.valueOf(number));
				}
			}
			
			holder.companyTxt.setText(brand.getCompanyName());
			holder.brandTitleTxt.setText(title);
			
			// Both branches set width and visibility because the row may be recycled.
			// Integer.MAX_VALUE lifts the width limit when no badge shows.
			if(HeyUpUtil.getInstance().isShowBadge(contentsConfirmList, "brand", brand.getId(), brand.getCreateDate(), mProfile.getMemberId())) {
				holder.brandTitleTxt.setMaxWidth(titleMaxWidth);
				holder.badgeImg.setVisibility(View.VISIBLE);
			} else {
				holder.brandTitleTxt.setMaxWidth(Integer.MAX_VALUE);
				holder.badgeImg.setVisibility(View.GONE);
			}

			// A zero count hides the whole group. The badge is made INVISIBLE rather than GONE, so
			// it keeps its space in the layout.
			if (brand.getEmoticonCount() > 0) {
				holder.emoticonLayout.setVisibility(View.VISIBLE);
				holder.emoticonCountTxt.setText(String.valueOf(brand.getEmoticonCount()));
				holder.emoticonBadge.setVisibility(View.INVISIBLE); 		// 판매중은 무조건 배지표시 X
			} else {
				holder.emoticonLayout.setVisibility(View.GONE);
			}

			if (brand.getWallpaperCount() > 0) {
				holder.myFeelLayout.setVisibility(View.VISIBLE);
				holder.myFeelBgCountTxt.setText(String.valueOf(brand.getWallpaperCount()));
				holder.myFeelBgBadge.setVisibility(View.INVISIBLE); 		// 판매중은 무조건 배지표시 X
			} else {
				holder.myFeelLayout.setVisibility(View.GONE);
			}

			if (brand.getRoomWallpaperCount() > 0) {
				holder.roomBgLayout.setVisibility(View.VISIBLE);
				holder.roomBgCountTxt.setText(String.valueOf(brand.getRoomWallpaperCount()));
				holder.roomBgBadge.setVisibility(View.INVISIBLE); 		// 판매중은 무조건 배지표시 X
			} else {
				holder.roomBgLayout.setVisibility(View.GONE);
			}

			return convertView;
		}

		@Override
		public void onClick(View view) {

		}

		/**
		 * Child views found once per inflated row and stored as the row's tag.
		 */
		private class BrandViewHolder {
			ImageView brandImg;
			ImageView badgeImg;
			TextView companyTxt;
			TextView brandTitleTxt;

			TextView emoticonCountTxt;
			TextView myFeelBgCountTxt;
			TextView roomBgCountTxt;

			ImageView emoticonBadge;
			ImageView myFeelBgBadge;
			ImageView roomBgBadge;

			FrameLayout top3Layout;
			TextView top3Txt;
			
			LinearLayout emoticonLayout;
			LinearLayout myFeelLayout;
			LinearLayout roomBgLayout;
		}
	}
}
