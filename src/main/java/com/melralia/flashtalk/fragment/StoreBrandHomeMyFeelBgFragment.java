/*
 * Shows one brand's wallpapers in a grid with a header and a "see more" footer, and pages them
 * from the server 100 at a time, using the last wallpaper's wallPid as the cursor. Responses are
 * appended to the wallpapers list; the first response creates a MyFeelBgGridAdapter and checks the
 * ad, and later responses only refresh it. Download database notices for "my_feel_bg" products
 * mark a loaded wallpaper bought on Add, or add a finished download with status 10 to
 * downloadedItems, the list given to the adapter. Loading starts in onAfterCreateView for the
 * first tab, otherwise in onShowPage.
 */
package com.melralia.flashtalk.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.melralia.flashtalk.BaseActivity;
import com.melralia.flashtalk.R;
import com.melralia.flashtalk.StoreMyFeelBgDetailActivity;
import com.melralia.flashtalk.adapter.MyFeelBgGridAdapter;
import com.melralia.flashtalk.data.BaseData;
import com.melralia.flashtalk.data.DownloadData;
import com.melralia.flashtalk.db.BaseDBConnector;
import com.melralia.flashtalk.db.DBMgr;
import com.melralia.flashtalk.net.data.Wallpaper;
import com.melralia.flashtalk.net.data.WallpaperListOfBrandRequestData;
import com.melralia.flashtalk.util.Logger;
import com.melralia.flashtalk.util.Utils;
import com.melralia.flashtalk.view.GridViewWithHeaderAndFooter;

import java.util.ArrayList;

// 스토어-브랜드홈-마이필배경탭
public class StoreBrandHomeMyFeelBgFragment extends StoreBrandHomeBaseFragment implements AdapterView.OnItemClickListener {

    private static final String TAG = StoreBrandHomeMyFeelBgFragment.class.getSimpleName();

    private GridViewWithHeaderAndFooter gridView;
    private MyFeelBgGridAdapter adapter;
    private ArrayList<Wallpaper> wallpapers;
    private ArrayList<DownloadData> downloadedItems;

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_store_myfeel_bg;
    }

    @Override
    public String getTabName() {
        return "myFeelBg";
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
        downloadedItems = DBMgr.getInstance()
                               .getDBConnector()
                               .getDownloadDBConnector()
                               .getItems(mProfile.getMemberId(), "my_feel_bg", 10);
    }

    @Override
    protected void initView() {
        super.initView();
        gridView = (GridViewWithHeaderAndFooter) mMainView.findViewById(R.id.grid_view);
        // 헤더 추가
        gridView.addHeaderView(createHeaderView());
        // 더보기버튼 추가
        gridView.addFooterView(createFooterView());
    }

    @Override
    protected boolean isEnableAd() {
        // Integer division means at least 6 wallpapers are needed: 5 / 2 = 2 fails, while 6 / 2 =
        // 3 passes.
        return !Utils.isEmpty(wallpapers) && (wallpapers.size() / 2) >= 3;
    }

    @Override
    protected void onAfterCreateView(Bundle savedInstanceState) {
        // Only the tab that opens first loads at once, starting from lastId 0. Other tabs wait for
        // onShowPage.
        if (getTabName().equals(mFirstTabName)) {
            // 페이지-배경의 첫페이지 로딩
            requestWallpaperList(100, 0);
        }
    }

    @Override
    protected void onChangedProcess(BaseDBConnector.NotifyType type, BaseData newData) {
        super.onChangedProcess(type, newData);
        if (newData instanceof DownloadData) {
            // DB액션처리 add, update
            if (type == BaseDBConnector.NotifyType.Add) {
                // 다운로드추가
                DownloadData downloadData = (DownloadData) newData;
                if (!"my_feel_bg".equals(downloadData.getProductType())) {
                    return;
                }
                // This probe carries only the wallpaper id, so indexOf finds the loaded item only
                // through Wallpaper.equals.
                Wallpaper item = new Wallpaper();
                item.setWallPid(downloadData.getProductChildId());
                int index = wallpapers.indexOf(item);
                if (index == -1) {
                    return;
                }
                item = wallpapers.get(index);
                if (!(item instanceof Wallpaper)) {
                    return;
                }
                item.setBuy(1);
            } else if (type == BaseDBConnector.NotifyType.Update) {
                // 다운로드완료
                DownloadData downloadData = (DownloadData) newData;
                // Only finished wallpaper downloads with status 10 are recorded; anything else
                // returns without a refresh.
                if (!"my_feel_bg".equals(downloadData.getProductType())
                        || downloadData.getStatus() != 10) {
                    return;
                }
                // This is the same list handed to the adapter in setAdapter.
                downloadedItems.add(downloadData);
            } else {
                return;
            }
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    protected void onClickMoreSeeBtn() {
        if (Utils.isEmpty(wallpapers)) {
            return;
        }
        // Paging cursor: the last loaded wallPid, for example 300, makes the next request ask for
        // 100 wallpapers after 300.
        Wallpaper lastItem = wallpapers.get(wallpapers.size() - 1);
        if (lastItem != null) {
            // 더보기요청
            requestWallpaperList(100, lastItem.getWallPid());
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Wallpaper wallpaper = adapter.getItem(position);
        // Items that are null or have a wallPid of 0 or less do not open a detail screen.
        if (wallpaper != null && wallpaper.getWallPid() > 0) {
            openWallpaperDetail(wallpaper.getWallPid());
            // 이벤트전송
            ((BaseActivity) getActivity()).sendEventReport("스토어", "브랜드홈_배경상세");
        }
    }

    @Override
    public <T> void onResponse(int sequence, T result) {
        super.onResponse(sequence, result);
        if (result instanceof WallpaperListOfBrandRequestData) {
            WallpaperListOfBrandRequestData wallpaperListRequestData = (WallpaperListOfBrandRequestData) result;
            if (wallpaperListRequestData.getResultData() == null) {
                return;
            }
            ArrayList<Wallpaper> wallpaperList = wallpaperListRequestData.getResultData()
                                                                         .getWallpaperList();
            if (!Utils.isEmpty(wallpaperList)) {
                Logger.d(TAG, "WallpaperList size: " + wallpaperList.size());
                wallpapers.addAll(wallpaperList);
            }
            if (adapter == null) {
                setAdapter();
                showAdAfterCheckListCount();
            } else {
                adapter.notifyDataSetChanged();
            }
            // 더보기버튼 표시여부설정
            showMoreSeeBtn(wallpaperListRequestData.getResultData()
                                                   .isContinue());
        }
    }

    @Override
    public void onShowPage() {
        if (mRequestSequence <= 0) {
            // Runs only if no request has been recorded, so switching back to this tab does not
            // reload page one.
            requestWallpaperList(100, 0);
        }
    }

    @Override
    protected int getAdTopPadding() {
        // The base class's top padding for the ad is replaced with 0 for this grid.
        return 0;
    }

    /**
     * 브랜드홈-마이필배경 탭 목록요청
     * 
     * lastId는 0이면 첫페이지 요청, 아닌경우라면 해당 마지막페이지 요청
     * 
     * @param lastId
     */
    private void requestWallpaperList(int count, long lastId) {
        WallpaperListOfBrandRequestData reqData = new WallpaperListOfBrandRequestData();

        reqData.setMethod("getWallpaperByBrand");
        reqData.setAuth(mProfile.getAuth());
        reqData.setEmail(mProfile.getEmail());
        reqData.setMemberId(String.valueOf(mProfile.getMemberId()));

        WallpaperListOfBrandRequestData.Params params = new WallpaperListOfBrandRequestData.Params();
        params.setBrandId(mServerBrandId);
        params.setCount(count);
        params.setLastId(lastId);

        reqData.setParams(params);

        // The stored sequence makes onShowPage skip the first-page request afterwards.
        mRequestSequence = requestData(reqData);
    }

    /**
     * 배경(마이필) 상세 페이지 열기
     * 
     * @param wallpaperId
     */
    private void openWallpaperDetail(long wallpaperId) {
        // 배경상세 열기
        Intent intent = new Intent(getActivity(), StoreMyFeelBgDetailActivity.class);
        intent.putExtra("wallpaper_id", wallpaperId);
        // Started through the host activity, so the result returns to the activity, not to this
        // fragment.
        getActivity().startActivityForResult(intent, 999);
    }

    /**
     * GridView 생선 GridAdapter생성 및 GridView setAdapter
     * 
     */
    private void setAdapter() {
        Logger.d(TAG, "setAdapter()");
        // The adapter gets the fragment's own wallpapers list, so appending and notifying shows
        // new items.
        adapter = new MyFeelBgGridAdapter(getActivity(), R.layout.grid_item_my_feel_bg, wallpapers);
        // The buy indicator is turned off and the download list is passed in, so the adapter can
        // show which wallpapers are already downloaded.
        adapter.setEnableBuyIndicator(false);
        adapter.setDownloadedWallpaperList(downloadedItems);
        gridView.setAdapter(adapter);
    }

    @Override
    protected void registerDBListener() {
        super.registerDBListener();
        // Registering routes download database notices into onChangedProcess; unregisterDBListener
        // removes this again.
        DBMgr.getInstance().registerDownloadListener(this);
    }

    @Override
    protected void unregisterDBListener() {
        super.unregisterDBListener();
        DBMgr.getInstance().unregisterDownloadListener(this);
    }

}
