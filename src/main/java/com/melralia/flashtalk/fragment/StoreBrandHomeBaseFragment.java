/*
 * Base for the tabs of a brand home screen: it reads the brand id and first tab name from the host
 * activity's intent, sets up the content and loading views, and supplies a list footer with a
 * "more" button and an ad slot. onCreate runs initValue, and onCreateView then inflates the
 * subclass layout and calls initView, initListener and onAfterCreateView in that order, so all
 * three can use mMainView. Requests are refused without a network, and refused or failed requests
 * open NetworkErrorActivity with a code for the cause.
 */
package com.melralia.flashtalk.fragment;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.android.volley.fm.TimeoutError;
import com.melralia.flashtalk.NetworkErrorActivity;
import com.melralia.flashtalk.R;
import com.melralia.flashtalk.constants.Constants;
import com.melralia.flashtalk.util.Logger;
import com.melralia.flashtalk.util.Utils;
import com.melralia.flashtalk.view.ListAdFooterView;
import com.melralia.flashtalk.view.ListHeaderTempView;
import com.melbetix.network.data.BaseRequestData;

public abstract class StoreBrandHomeBaseFragment extends BaseFragment implements AbsListView.OnScrollListener {

	private static final String TAG = StoreBrandHomeBaseFragment.class.getSimpleName();
	protected View mMainView;
	protected FrameLayout mContentLayout;
	protected ImageView mLoadingImg;
	protected ListAdFooterView mListAdFooterView;
	protected String mFirstTabName;
	/**
	 * Sequence of the last request issued; onErrorResponse sets it to -1.
	 */
	protected int mRequestSequence;
	/**
	 * Holds -1 when the intent carries no server_brand_id.
	 */
	protected long mServerBrandId;

	abstract protected int getContentLayoutId();
	abstract public String getTabName();
	abstract protected void onAfterCreateView(Bundle savedInstanceState);
	abstract public void onShowPage();
	
	/**
	 * The footer starts with both the ad and the more button hidden. showMoreSeeBtn and
	 * showAdAfterCheckListCount use mListAdFooterView, so this must run before either of them.
	 */
	protected View createFooterView() {
		mListAdFooterView = new ListAdFooterView(getActivity());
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
		showMoreSeeBtn(false);
		return mListAdFooterView;
	}
	
	protected View createHeaderView() {
		ListHeaderTempView tempView = new ListHeaderTempView(getActivity());
		tempView.setHeight(getResources().getDimensionPixelSize(R.dimen._35dp));
		return tempView;
	}
	
	protected int getAdTopPadding() {
		return getResources().getDimensionPixelSize(R.dimen._70dp);
	}
	
	@Override
	protected void hideLoadingDilaog() {
		// Expects initView to have run and loading_img's background to be an AnimationDrawable;
		// otherwise the cast fails.
		mLoadingImg.setVisibility(View.GONE);
		((AnimationDrawable) mLoadingImg.getBackground()).stop();
	}

	protected void initListener() {

	}
	
	protected void initValue() {
		// Read in onCreate, when the host activity and its intent are already available.
		mServerBrandId = getActivity().getIntent().getLongExtra("server_brand_id", -1L);
		mFirstTabName = getActivity().getIntent().getStringExtra("first_tab_name");
		Logger.d(TAG, "Store brand home first tab index: "+mFirstTabName);
	}
	
	protected void initView() {
		mContentLayout = (FrameLayout)mMainView.findViewById(R.id.content_layout);
		mLoadingImg = (ImageView)mMainView.findViewById(R.id.loading_img);
		
		showLoadingImg(false);
	}
	
	protected boolean isEnableAd() {
		return false;
	}
	
	protected void onClickMoreSeeBtn() {
		Logger.d(TAG, "onClickMoreSee()");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logger.d(TAG, "onCreate()");
		initValue();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mMainView = inflater.inflate(getContentLayoutId(), container, false);
		initView();
		initListener();
		onAfterCreateView(savedInstanceState);
		return mMainView;
	}
	
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		if(mListAdFooterView != null) {
			mListAdFooterView.onDestroy();
		}
	}

	@Override
	public <T> void onErrorResponse(int requestSequnce, T response) {
		hideLoadingDilaog();
		// The request's stored data is removed before the error screen opens.
		deleteRequestData(requestSequnce);

		// error type 2: timeout, 3: other server error
		int type = (response instanceof TimeoutError) ? 2 : 3;
		startNetworkErrorActivity(type);
		// -1 marks that no request is outstanding, the same value requestData returns when
		// offline.
		mRequestSequence = -1;
	}

	@Override
	public void onPause() {
		super.onPause();
		
		if(mListAdFooterView != null) {
			mListAdFooterView.onPause();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		
		if(mListAdFooterView != null) {
			mListAdFooterView.onResume();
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
	protected int requestData(BaseRequestData requestData, boolean isShowLoadingDialog) {
		// Checked before delegating, so no request is queued and the caller gets -1.
		if(Utils.isEnableNetwork(getActivity()) == false) {
			// error type 1: no network connection
			startNetworkErrorActivity(1);
			return -1;
		}
		return super.requestData(requestData, isShowLoadingDialog);
	}
	
	protected void showAdAfterCheckListCount() {
		// The ad shows only when a subclass overrides isEnableAd, which is false here.
		if(isEnableAd()) {
			mListAdFooterView.showAd(true);
		}
	}
	
	protected void showContentLayout(boolean isShow) {
		if(mContentLayout != null) {
			mContentLayout.setVisibility(isShow ? View.VISIBLE : View.GONE);
		}
	}

	@Override
	protected void showLoadingDialog() {
		mLoadingImg.setVisibility(View.VISIBLE);
		((AnimationDrawable) mLoadingImg.getBackground()).start();
	}
	
	protected void showLoadingImg(boolean isShow) {
		if(mLoadingImg != null) {
			mLoadingImg.setVisibility(isShow ? View.VISIBLE : View.GONE);
		}
	}

	protected void showMoreSeeBtn(boolean isShow) {
		// Needs the footer built by createFooterView; before that, mListAdFooterView is null.
		mListAdFooterView.showMoreSeeBtn(isShow);
	}
	
	public void startNetworkErrorActivity(int type) {
		Intent intent = new Intent(getActivity(), NetworkErrorActivity.class);
		intent.putExtra("error_type", type);
		// Started from the fragment, so the NETWORK_ERROR result comes back to this fragment's
		// onActivityResult.
		startActivityForResult(intent, Constants.RequestCode.NETWORK_ERROR);
	}
}
