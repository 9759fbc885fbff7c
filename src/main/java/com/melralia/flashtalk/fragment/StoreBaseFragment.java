/*
 * Base fragment for a store tab that shows a list with a banner pager header and an ad footer, a
 * sort picker, a loading animation and a network error screen. onCreate reads the starting tab
 * index, then onCreateView inflates the subclass layout and runs initView, initListener and
 * onAfterCreateView in that order, so subclass code sees the header, footer and listeners already
 * in place. Subclasses supply the layout, the banner data and the tab index. setHeaderAdapter
 * turns that banner data into PageFragment pages, and request failures end in NetworkErrorActivity
 * with a numeric error type.
 */
package com.melralia.flashtalk.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.fm.TimeoutError;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.melralia.flashtalk.BaseActivity;
import com.melralia.flashtalk.NetworkErrorActivity;
import com.melralia.flashtalk.R;
import com.melralia.flashtalk.StoreActivity;
import com.melralia.flashtalk.constants.Constants;
import com.melralia.flashtalk.data.Profile;
import com.melralia.flashtalk.db.BaseDBConnector;
import com.melralia.flashtalk.net.data.StoreCommonDataRequestData;
import com.melralia.flashtalk.util.HeyUpUtil;
import com.melralia.flashtalk.util.LinkUtil;
import com.melralia.flashtalk.util.Logger;
import com.melralia.flashtalk.util.Utils;
import com.melralia.flashtalk.view.ListAdFooterView;
import com.melralia.flashtalk.view.ViewPagerNavigation;
import com.melbetix.network.data.BaseRequestData;

import java.util.ArrayList;
import java.util.List;

public abstract class StoreBaseFragment extends BaseFragment implements AdapterView.OnItemClickListener,
		BaseDBConnector.OnDBChangeListener, View.OnClickListener, AbsListView.OnScrollListener {

	private static final String TAG = StoreBaseFragment.class.getSimpleName();
	protected View mMainView;

	protected LinearLayout mSortLayout;
	protected TextView mSortTxt;
	protected FrameLayout mContentLayout, mEmptyLayout;
	protected ListView mListView;

	protected ViewPager mHeaderViewPager;
	protected LinearLayout mPagerIndicatorLayout;
	protected ViewPagerNavigation mHeaderNavigation;

	protected ImageView mLoadingImg;

	/**
	 * Sort code shared with onChangedSort: 1 selects the all-items label and 2 the popular label.
	 */
	protected int mSortType = 1;

	protected ListAdFooterView mListAdFooterView;
	/**
	 * Read from the host activity's intent extra "index", defaulting to 0 when absent.
	 */
	protected int mFirstTabIndex;

	protected StoreBannerData mHeaderBannerData;
	/**
	 * Set to -1 after a failed request, matching the -1 that requestData returns when offline.
	 */
	protected int mRequestSequence;

	protected void initValue() {
		mFirstTabIndex = getActivity().getIntent().getIntExtra("index", 0);
		Logger.d(TAG, "Store first tab index: " + mFirstTabIndex);
	}

	protected void initView() {
		// When the list exists, createHeaderView below replaces this with the header's own
		// sort_txt, so the header's label is the one onChangedSort updates.
		mSortTxt = (TextView) mMainView.findViewById(R.id.sort_txt);

		mContentLayout = (FrameLayout) mMainView.findViewById(R.id.content_layout);
		mEmptyLayout = (FrameLayout) mMainView.findViewById(R.id.empty_layout);
		mListView = (ListView) mMainView.findViewById(R.id.list);
		mLoadingImg = (ImageView) mMainView.findViewById(R.id.loading_img);

		if (mListView != null) {
			// The header takes list position 0, so item positions passed to onItemClick are offset
			// by one.
			mListView.addHeaderView(createHeaderView());
			mListView.addFooterView(createFooterView());
		}

		showLoadingImg(false);
	}

	protected View createFooterView() {
		mListAdFooterView = new ListAdFooterView(getActivity());
		// Top padding comes from getAdTopPadding, which subclasses may override.
		mListAdFooterView.setPaddingTop(getAdTopPadding());
		mListAdFooterView.setPaddingBottom(0);
		mListAdFooterView.showFourLinkLayout(true);
		mListAdFooterView.showAd(false);
		mListAdFooterView.setOnClickMoreSeeListener(new ListAdFooterView.OnClickMoreSeeListener() {

			@Override
			public void onLoadedFirstAd() {

			}

			@Override
			public void onClickMoreSee() {
				Logger.d(TAG, "onClickMoreSee()");
				onClickMoreSeeBtn();
			}
		});

		// Must run after mListAdFooterView is assigned above, since showMoreSeeBtn dereferences
		// it.
		showMoreSeeBtn(false);

		return mListAdFooterView;
	}

	protected int getAdTopPadding() {
		return getResources().getDimensionPixelSize(R.dimen._70dp);
	}

	/**
	 * Hook reached from the footer's more-see callback; does nothing unless overridden.
	 */
	protected void onClickMoreSeeBtn() {

	}

	protected void showMoreSeeBtn(boolean flag) {
		mListAdFooterView.showMoreSeeBtn(flag);
	}

	protected View createHeaderView() {
		LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.list_header_store, null);

		mPagerIndicatorLayout = (LinearLayout) view.findViewById(R.id.pager_indicator_layout);
		mHeaderViewPager = (ViewPager) view.findViewById(R.id.view_pager);
		mHeaderNavigation = (ViewPagerNavigation) view.findViewById(R.id.navigation_layout);

		HeyUpUtil headyUp = HeyUpUtil.getInstance();
		// Passes the display width and a 0.56 ratio so the pager height follows the screen width.
		headyUp.setHeightByRatio(mHeaderViewPager, headyUp.getDisplayWidth(), 0.56F);

		mHeaderNavigation.setNaviDimen(getResources().getDimensionPixelSize(R.dimen._6dp));
		mHeaderNavigation.setMargin(getResources().getDimensionPixelSize(R.dimen._3dp));

		mSortLayout = (LinearLayout) view.findViewById(R.id.sort_layout);
		mSortTxt = (TextView) view.findViewById(R.id.sort_txt);
		// Clicks on the sort area land in onClick, which asks StoreActivity to open its dialog.
		mSortLayout.setOnClickListener(this);

		return view;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logger.d(TAG, "kht onCreate()");
		initValue();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Logger.d(TAG, "kht onCreateView()");

		mMainView = inflater.inflate(getContentLayoutId(), container, false);
		initView();
		initListener();
		onAfterCreateView(savedInstanceState);

		return mMainView;
	}

	@Override
	public void onResume() {
		super.onResume();
		if (mListAdFooterView != null) {
			mListAdFooterView.onResume();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (mListAdFooterView != null) {
			mListAdFooterView.onPause();
		}
	}

	public abstract void onShowPage();

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mListAdFooterView != null) {
			mListAdFooterView.onDestroy();
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (mListAdFooterView != null) {
			mListAdFooterView.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}

	protected abstract int getContentLayoutId();

	protected abstract void onAfterCreateView(Bundle savedInstanceState);

	protected void initListener() {
		if (mListView != null) {
			mListView.setOnItemClickListener(this);
		}
	}

	@Override
	public <T> void onErrorResponse(int requestSeq, T error) {
		hideLoadingDilaog();
		deleteRequestData(requestSeq);

		// 2: timeout, 3: other server error
		startNetworkErrorActivity((error instanceof TimeoutError) ? 2 : 3);

		// Clears the pending request sequence after the request is dropped.
		mRequestSequence = -1;

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sort_layout:
			Logger.d(TAG, "sort_layout click.");
			// Does nothing when hosted by any other activity.
			if (getActivity() instanceof StoreActivity) {
				StoreActivity storeActivity = (StoreActivity) getActivity();
				storeActivity.showMoreDialog(2);
			}
			break;
		case R.id.dm_sort_all_layout:
			Logger.d(TAG, "dm_sort_all_layout click.");
			// The dialog is dismissed before the sort change so its buttons cannot fire twice.
			dismissDialogFragment();
			onChangedSort(1);
			break;

		case R.id.dm_sort_pop_layout:
			Logger.d(TAG, "dm_sort_pop_layout click.");
			dismissDialogFragment();
			onChangedSort(2);
			break;

		case R.id.more_see_btn:
			Logger.d(TAG, "more_see_btn click.");
			break;

		}
	}

	protected void onChangedSort(int sortType) {
		// Only codes 1 and 2 change the label; any other code is still stored in mSortType with
		// the label unchanged.
		if (sortType == 1) {
			mSortTxt.setText(R.string.all_txt);
		} else if (sortType == 2) {
			mSortTxt.setText(R.string.pop_txt);
		}

		mSortType = sortType;
	}

	protected void showLoadingImg(boolean flag) {
		if (mLoadingImg != null) {
			mLoadingImg.setVisibility(flag ? View.VISIBLE : View.GONE);
		}
	}

	/**
	 * Last dialog handed to onCompleteInflateCustomDialog; only that one is dismissed.
	 */
	private DialogFragment dialogFragment;

	/**
	 * Called with an inflated custom dialog; only a dialog tagged "sort" gets its two buttons
	 * routed to this fragment's onClick, and a null dialog is ignored without touching the stored
	 * one.
	 */
	public void onCompleteInflateCustomDialog(View view, DialogFragment dialogFragment) {

		Logger.d(TAG, "onCompleteInflateCustomDialog() view: " + view + " , dialogFragment: " + dialogFragment);
		if (dialogFragment == null)
			return;
		this.dialogFragment = dialogFragment;

		if ("sort".equals(dialogFragment.getTag())) {
			LinearLayout sortAllLayout = (LinearLayout) view.findViewById(R.id.dm_sort_all_layout);
			LinearLayout sortPopLayout = (LinearLayout) view.findViewById(R.id.dm_sort_pop_layout);

			sortAllLayout.setOnClickListener(this);
			sortPopLayout.setOnClickListener(this);
		}
	}

	private void dismissDialogFragment() {
		if (dialogFragment != null) {
			dialogFragment.dismiss();
		}
	}

	@Override
	protected void showLoadingDialog() {
		// Unlike showLoadingImg this does no null check, and the image background must be an
		// AnimationDrawable or the cast fails.
		mLoadingImg.setVisibility(View.VISIBLE);
		AnimationDrawable aniDrawable = (AnimationDrawable) mLoadingImg.getBackground();
		aniDrawable.start();
	}

	@Override
	protected void hideLoadingDilaog() {
		mLoadingImg.setVisibility(View.GONE);
		AnimationDrawable aniDrawable = (AnimationDrawable) mLoadingImg.getBackground();
		aniDrawable.stop();
	}

	protected void showContentLayout(boolean flag) {
		if (mContentLayout != null) {
			mContentLayout.setVisibility(flag ? View.VISIBLE : View.GONE);
		}
	}

	public void startNetworkErrorActivity(int type) {
		Intent intent = new Intent(getActivity(), NetworkErrorActivity.class);
		intent.putExtra("error_type", type);
		startActivityForResult(intent, Constants.RequestCode.NETWORK_ERROR);
	}

	protected void setAdapter() {

		if (mListView != null && mEmptyLayout != null) {
			mListView.setEmptyView(mEmptyLayout);
		}
	}

	/**
	 * isEnableAd returns false here, so the ad appears only in subclasses that override it.
	 */
	protected void showAdAfterCheckListCount() {
		// Show the footer ad only when ads are enabled
		if (isEnableAd()) {
			mListAdFooterView.showAd(true);
		}
	}

	abstract StoreBannerData getHeaderBannerData();

	protected void setHeaderAdapter() {
		// Stored in a field so the pager and later code share the same item list.
		mHeaderBannerData = getHeaderBannerData();

		if (hasBannerItems(mHeaderBannerData)) {
			mPagerIndicatorLayout.setVisibility(View.VISIBLE);
			StoreBannerData bannerData = mHeaderBannerData;
			boolean isAutoSlide = bannerData.isAutoSlide;

			if (bannerData.isRandom) {
				// Runs on the list before the adapter is built, and on the same list object held
				// by mHeaderBannerData, so any reordering carries into the pages.
				Utils.createSuffleList(bannerData.bannerItemList);
			}
			// Child fragment manager keeps the page fragments owned by this fragment rather than
			// the activity.
			mHeaderViewPager.setAdapter(new PagerAdapter(getChildFragmentManager(), getTabIndex(),
					mHeaderBannerData.bannerItemList));
			mHeaderNavigation.setViewPager(mHeaderViewPager);
		} else {
			Logger.d(TAG, "There is not store header banner data");
			mPagerIndicatorLayout.setVisibility(View.GONE);
		}
	}

	private boolean hasBannerItems(StoreBannerData bannerData) {
		return (bannerData != null && !Utils.isEmpty(bannerData.bannerItemList));
	}

	abstract int getTabIndex();

	/**
	 * getChildAt returns the first visible row, which is the header only while the list is
	 * scrolled to the top.
	 */
	public void setHeaderY(float y) {
		if (mListView == null)
			return;

		View headerView = mListView.getChildAt(0);

		if (headerView == null)
			return;

		headerView.setY(y);
	}

	public void setListHeaderY(int marginTop) {
		if (mListView == null)
			return;

		// Scrolls back to position 0, the header, with its top marginTop pixels below the list
		// top.
		mListView.setSelectionFromTop(0, marginTop);
	}

	/**
	 * Inner rather than static so getItem can read the enclosing fragment's mProfile.
	 */
	public class PagerAdapter extends FragmentStatePagerAdapter {

		private List<StoreCommonDataRequestData.BannerItem> bannerItems;
		private int tabIndex;

		public PagerAdapter(FragmentManager fm, int tabIndex, List<StoreCommonDataRequestData.BannerItem> bannerItems) {
			super(fm);

			this.tabIndex = tabIndex;
			this.bannerItems = bannerItems;
		}

		@Override
		public int getCount() {
			// A null list yields zero pages, but getItem still expects a non-null list.
			return bannerItems != null ? bannerItems.size() : 0;
		}

		@Override
		public Fragment getItem(int position) {
			StoreCommonDataRequestData.BannerItem data = bannerItems.get(position);
			// A new page is built per request and all its data passes through arguments, so pages
			// can be recreated from saved state.
			return PageFragment.newInstance(mProfile, tabIndex, data.getImgUrl(), data.getLinkType(),
					data.getLinkValue());
		}
	}

	public static class PageFragment extends Fragment {
		private static final String TAG = PageFragment.class.getSimpleName();
		private ViewGroup containerView;
		private DisplayImageOptions imageOptions;
		private Profile profile;
		private int gradientRadius;

		public static PageFragment newInstance(Profile profile, int tabIndex, String imgUrl, String linkType,
				String linkValue) {
			PageFragment fragment = new PageFragment();

			Bundle args = new Bundle();
			args.putParcelable("profile_data", profile);
			args.putInt("tab_index", tabIndex);
			args.putString("img_url", imgUrl);
			args.putString("link_type", linkType);
			args.putString("link_value", linkValue);

			fragment.setArguments(args);

			return fragment;
		}

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			profile = (Profile) getArguments().getParcelable("profile_data");

			// Caching in memory and on disk avoids reloading the same banner when the pager
			// rebuilds a page.
			imageOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();
			gradientRadius = getResources().getDimensionPixelSize(R.dimen._160dp);
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			Logger.d(TAG, "onCreateView() ");
			containerView = (ViewGroup) inflater.inflate(R.layout.fragment_store_header, container, false);

			final ImageView bannerImg = (ImageView) containerView.findViewById(R.id.banner_img);
			// Arguments are read here as final locals so the click listener below can capture
			// them.
			final int tabIndex = getArguments().getInt("tab_index");
			final String imgUrl = getArguments().getString("img_url");
			final String linkType = getArguments().getString("link_type");
			final String linkValue = getArguments().getString("link_value");

			applyBackground(bannerImg);

			ImageLoader.getInstance().displayImage(imgUrl, bannerImg, imageOptions);
			bannerImg.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					LinkUtil.moveToLink((BaseActivity) getActivity(), linkType, linkValue);

					// Only tab indexes 0 to 2 send a report; other tabs still follow the link.
					switch (tabIndex) {
					case 0:
						((BaseActivity) getActivity()).sendEventReport("배너", "캐릭터배너");
						break;
					case 1:
						((BaseActivity) getActivity()).sendEventReport("배너", "내기분배경배너");
						break;
					case 2:
						((BaseActivity) getActivity()).sendEventReport("배너", "브랜드배너");
						break;
					}
				}
			});

			return containerView;
		}

		@Override
		public void onDestroyView() {
			super.onDestroyView();
			Logger.d(TAG, "onDestroyView()");
		}

		private void applyBackground(ImageView bannerImg) {
			Drawable gradient;
			// Requires a non-null profile in the arguments; a gender of "M", in any case, picks
			// the first color pair and every other value picks the second.
			if (Utils.getString(profile.getGender()).equalsIgnoreCase("M")) {
				gradient = Utils.getGradientDrawable(getActivity(), Color.parseColor("#dee5f4"),
						Color.parseColor("#c7d3ee"), gradientRadius);
			} else {
				gradient = Utils.getGradientDrawable(getActivity(), Color.parseColor("#d7e7ee"),
						Color.parseColor("#bedbe6"), gradientRadius);
			}
			bannerImg.setBackground(gradient);
		}
	}

	/**
	 * Default off; subclasses override to let showAdAfterCheckListCount show the footer ad.
	 */
	protected boolean isEnableAd() {
		return false;
	}

	@Override
	protected int requestData(BaseRequestData data, boolean isShowLoadingDialog) {
		// Offline requests never reach the superclass: the error screen opens with type 1 and -1
		// is returned instead of a request sequence.
		if (!Utils.isEnableNetwork(getActivity())) {
			startNetworkErrorActivity(1);
			return -1;
		}

		return super.requestData(data, isShowLoadingDialog);
	}

	/**
	 * Banner payload for the header pager; isRandom controls whether setHeaderAdapter shuffles
	 * bannerItemList.
	 */
	public static class StoreBannerData {
		public ArrayList<StoreCommonDataRequestData.BannerItem> bannerItemList;
		public boolean isAutoSlide;
		public boolean isRandom;
	}
}
