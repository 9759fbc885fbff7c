/*
 * Shows the member's own wallpapers in a grid tab, fetching them from the server in pages of 100
 * and appending each page to one list that the grid adapter shares. initView finds the grid and
 * the empty layout and attaches the ad header and the footer before any adapter is set. The first
 * server reply creates the adapter, and later replies only notify it. The more-see button requests
 * the next page using the last wallpaper's id as the cursor. Tapping an item opens its detail
 * screen when its id is positive.
 */
package com.melralia.flashtalk.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import com.melralia.flashtalk.R;
import com.melralia.flashtalk.StoreMyFeelBgDetailActivity;
import com.melralia.flashtalk.adapter.MyFeelBgGridAdapter;
import com.melralia.flashtalk.net.data.MyWallpaperListRequestData;
import com.melralia.flashtalk.net.data.Wallpaper;
import com.melralia.flashtalk.util.Logger;
import com.melralia.flashtalk.util.Utils;
import com.melralia.flashtalk.view.GridViewWithHeaderAndFooter;
import com.melralia.flashtalk.view.ListAdHeaderView;

import java.util.ArrayList;

public class MyItemMyFeelBgFragment extends StoreBaseFragment implements AbsListView.OnScrollListener {
	private static final String TAG = MyItemMyFeelBgFragment.class.getSimpleName();

    private GridViewWithHeaderAndFooter gridView;
    private MyFeelBgGridAdapter adapter;
    private ArrayList<Wallpaper> wallpaperList;

    private ListAdHeaderView headerAdView;


    @Override
    public void onPause() {
        super.onPause();

        if (headerAdView != null) {
            headerAdView.onPause();
        }
    }


    @Override
    public void onResume() {
        super.onResume();

        if (headerAdView != null) {
            headerAdView.onResume();
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();

        if (headerAdView != null) {
            headerAdView.onDestroy();
        }
    }


    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_my_item_tab2_my_feel_bg;
    }


    @Override
    protected void initView() {
        super.initView();
        gridView = (GridViewWithHeaderAndFooter) mMainView.findViewById(R.id.grid_view);
        // Assigns the inherited empty layout from this tab's own layout, so setAdapter can give it
        // to the grid.
        mEmptyLayout = (FrameLayout) mMainView.findViewById(R.id.empty_layout);

        // The header and footer are added here, before setAdapter runs on the first reply.
        gridView.addHeaderView(createHeaderView());
        gridView.addFooterView(createFooterView());
    }


    @Override
    protected void initValue() {
        super.initValue();
        wallpaperList = new ArrayList<>();
    }


    @Override
    protected void initListener() {
        super.initListener();

        gridView.setOnItemClickListener(this);
        gridView.setOnScrollListener(this);
    }


    @Override
    protected void onAfterCreateView(Bundle savedInstanceState) {
        if (mFirstTabIndex == getTabIndex()) {
            requestMyWallpaperList(100, 0);
        }
    }


    @Override
    public void onShowPage() {
        // Once a request has stored a positive sequence, showing the tab again does not refetch
        // the first page.
        if (mRequestSequence <= 0) {
            requestMyWallpaperList(100, 0);
        }
    }


    @Override
    int getTabIndex() {
        return 1;
    }


    @Override
    protected void onClickMoreSeeBtn() {
        if (Utils.isEmpty(wallpaperList)) return;
        // Pages from the last loaded wallpaper's id; for example, if the list ends with id 77, the
        // next request sends count 100 and lastId 77.
        requestMyWallpaperList(100, wallpaperList.get(wallpaperList.size()-1).getWallPid());
    }


    @Override
    protected View createHeaderView() {
        headerAdView = new ListAdHeaderView(getActivity());
        headerAdView.showAd(false);
        headerAdView.setPadding(0, Utils.getDipValue(getActivity(), 30), 0, Utils.getDipValue(getActivity(), 30));
        return headerAdView;
    }


    @Override
    StoreBannerData getHeaderBannerData() {
        return null;
    }


    @Override
    protected void setAdapter() {
        super.setAdapter();

        // The adapter receives wallpaperList itself, so appending in onResponse and then notifying
        // it refreshes the grid.
        adapter = new MyFeelBgGridAdapter(getActivity(), R.layout.grid_item_my_feel_bg, wallpaperList);
        // Turns off the adapter's buy indicator for this tab.
        adapter.setEnableBuyIndicator(false);
        gridView.setEmptyView(mEmptyLayout);
        gridView.setAdapter(adapter);
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Wallpaper wallpaper = adapter.getItem(position);
        // A null item, such as one returned for a position outside the wallpapers, is ignored.
        if (wallpaper == null) return;

        // Items whose id is zero or negative do not open the detail screen.
        if (wallpaper.getWallPid() > 0) {
            startWallpaperDetail(wallpaper.getWallPid());
        }
    }


    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }


    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (headerAdView != null) {
            headerAdView.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }


    @Override
    public <T> void onResponse(int type, T value) {
        super.onResponse(type, value);

        if (value instanceof MyWallpaperListRequestData) {
            MyWallpaperListRequestData requestData = (MyWallpaperListRequestData) value;
            // If there is no result data, the reply is ignored, including the more-see button
            // state.
            if (requestData.getResultData() != null) {
                ArrayList<Wallpaper> list = requestData.getResultData().getWallpaperList();
                if (!Utils.isEmpty(list)) {
                    Logger.d(TAG, "wallpaper size: " + list.size());
                    wallpaperList.addAll(list);
                }

                // The adapter is created even when the first page is empty, so the empty layout is
                // shown.
                if (adapter == null) {
                    setAdapter();
                    showAdAfterCheckListCount();
                } else {
                    adapter.notifyDataSetChanged();
                }

                showMoreSeeBtn(requestData.getResultData().getIsContinue());
            }
        }
    }


    private void requestMyWallpaperList(int count, long lastId) {
        MyWallpaperListRequestData requestData = new MyWallpaperListRequestData();
        requestData.setMethod("getMyWallPaperList");
        requestData.setAuth(mProfile.getAuth());
        requestData.setEmail(mProfile.getEmail());
        requestData.setMemberId(String.valueOf(mProfile.getMemberId()));

        MyWallpaperListRequestData.Params params = new MyWallpaperListRequestData.Params();
        params.setCount(count);
        params.setLastId(lastId);

        requestData.setParams(params);

        // Stores the sequence that onShowPage checks.
        mRequestSequence = requestData(requestData);
    }


    private void startWallpaperDetail(long wallpaperId) {
        Intent i = new Intent(getActivity(), StoreMyFeelBgDetailActivity.class);
        i.putExtra("wallpaper_id", wallpaperId);
        // The host activity starts the detail screen with request code 999, so that activity
        // receives the result.
        getActivity().startActivityForResult(i, 999);
    }

}
