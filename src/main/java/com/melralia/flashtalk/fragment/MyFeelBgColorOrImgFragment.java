/*
 * Shows a paged grid of selectable backgrounds, six per page, for the "my feel" editor: gradient
 * colors fetched from the server when bgType is 1, or stored background images loaded from the DB
 * when bgType is 2. onCreateView starts the load for the type, and every path ends in setAdapter,
 * which builds the pager over the shared items list and marks the background the hosting
 * MyFeelEditActivity reports as selected. Selection lives in the pager adapter as a page index and
 * position pair read by every page's grid adapter; page views are found again through the view id
 * 1000 plus page number. DB notifications edit the same items list in place and refresh the pager,
 * and tapping a tile reports the choice back to the activity.
 */
package com.melralia.flashtalk.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.melralia.flashtalk.MyFeelEditActivity;
import com.melralia.flashtalk.R;
import com.melralia.flashtalk.SelectMyFeelBgListActivity;
import com.melralia.flashtalk.StoreActivity;
import com.melralia.flashtalk.data.AppDataManager;
import com.melralia.flashtalk.data.BaseData;
import com.melralia.flashtalk.data.DownloadData;
import com.melralia.flashtalk.data.MyFeelColorInfo;
import com.melralia.flashtalk.data.MyFeelImgInfo;
import com.melralia.flashtalk.db.BaseDBConnector;
import com.melralia.flashtalk.db.DBMgr;
import com.melralia.flashtalk.net.data.MyFeelColorListRequestData;
import com.melralia.flashtalk.net.data.Wallpaper;
import com.melralia.flashtalk.net.data.WallpaperListRequestData;
import com.melralia.flashtalk.util.DownloadServiceMgr;
import com.melralia.flashtalk.util.Logger;
import com.melralia.flashtalk.util.SharedpreferenceUtils;
import com.melralia.flashtalk.util.ToastMsgUtils;
import com.melralia.flashtalk.util.Utils;
import com.melralia.flashtalk.util.WallpaperFactory;
import com.melralia.flashtalk.view.ContentsEmptyView;
import com.melralia.flashtalk.view.ViewPagerNavigation;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Acts as click listener for the delete and store buttons, and as download service listener, whose
 * bind callback only logs.
 */
public class MyFeelBgColorOrImgFragment extends BaseFragment implements View.OnClickListener, DownloadServiceMgr.OnDownloadServiceListener {

    private static final String TAG = MyFeelBgColorOrImgFragment.class.getSimpleName();

    private View rootView;
    private ViewPager pager;
    private ViewPagerNavigation navigation;
    private LinearLayout editBtnLayout;
    private ImageButton deleteBtn;
    private ImageButton storeBtn;
    private ContentsEmptyView emptyView;
    private FrameLayout progressLayout;

    /**
     * 1 selects server color gradients and 2 selects DB images with an add entry; -1 means the
     * argument was missing, which makes onCreateView return no view.
     */
    private int bgType;

    private BackgroundSelectPagerAdapter pagerAdapter;
    /**
     * The same list object is handed to the pager adapter and to each grid adapter, so in-place
     * edits here are what they display; it holds MyFeelColorInfo for type 1 or MyFeelImgInfo for
     * type 2.
     */
    private ArrayList items;
    private LoadMyFeelBgTask loadTask;

    /**
     * The mode goes into the arguments bundle under the key initValue reads back, so the type is
     * kept when Android re-creates the fragment from its arguments.
     */
    public static MyFeelBgColorOrImgFragment newInstance(int mode) {
        MyFeelBgColorOrImgFragment f = new MyFeelBgColorOrImgFragment();
        Bundle args = new Bundle();
        args.putInt("my_feel_bg_type", mode);
        f.setArguments(args);
        return f;
    }

    /**
     * 내 이야기 배경이 변경 되었을 때 호출
     */
    private void notifyBgChanged(Object bgInfo) {

        // Hosts other than MyFeelEditActivity are not told about the change.
        Logger.d(TAG, "onChangedBGColor() bgInfo: " + bgInfo);

        if( getActivity() instanceof MyFeelEditActivity) {
            ((MyFeelEditActivity) getActivity()).onChagedBg(bgInfo);
        }

    }


    /**
     * 선택된 배경정보를 선택 상태로 설정
     * 해당하는 페이지로 네비이션
     */
    private void selectBgItem(Object bgInfo, boolean isSelectedPage) {

        // Needs pagerAdapter to exist, so it is only reached after setAdapter has run.
        Logger.d(TAG, "setSelectedItemDisplay()");
        if (bgInfo == null) {
            return;
        }

        // Page index is -1 when bgInfo is not found by equals in items; the pager then stays on
        // its current page.
        int pageIndex = pagerAdapter.setSelectedItemDisplay(bgInfo);
        if (isSelectedPage && pageIndex != -1) {
            pager.setCurrentItem(pageIndex);
        }

    }

    /**
     * 자신의 이야기 배경 다운로드
     */
    private void downloadWallpapers(ArrayList<Wallpaper> list) {

        // Downloads are started one by one and not awaited; the grid only changes later through
        // onChangedProcess.
        Logger.d(TAG, "doDownload()");

        // The network check comes before the empty check, so the toast appears even when the list
        // is empty.
        if (!Utils.isEnableNetwork(getActivity())) {
            ToastMsgUtils.showCustom(getActivity(), R.string.network_alert_msg);
            return;
        }

        if( Utils.isEmpty(list) ) {
            return;
        }

        for( Wallpaper item : list ) {
            // Entries that fail validation are skipped, because the boolean result of
            // startWallpaperDownload is ignored here.
            startWallpaperDownload(item);
        }

    }


    private void applySelectedBg(boolean isSelectedPage) {

        // With no selection in the activity, type 2 builds a placeholder MyFeelImgInfo carrying
        // the profile's wallpaper URL so a stored image equal to it can be found by indexOf and
        // shown as selected.
        if( getActivity() instanceof MyFeelEditActivity ) {
            Object bgInfo = ((MyFeelEditActivity) getActivity()).getSelectedBgInfo();
            if( bgType == 2 && bgInfo == null ) {
                MyFeelImgInfo dummyInfo = new MyFeelImgInfo();
                dummyInfo.setBgImgUrl(mProfile.getBgWallpaperUrl());
                bgInfo = dummyInfo;
            }
            selectBgItem( bgInfo, isSelectedPage );
        }
    }

    /**
     * 다운로드 시작
     */
    private boolean startWallpaperDownload(Wallpaper wallpaper) {

        // Returns false without starting anything for a null wallpaper, a brand or wallpaper id of
        // zero or less, or an empty download URL.
        Logger.d(TAG, "startDownload()");

        if (wallpaper == null) {
            Logger.e(TAG, "Invalid value1.");
            return false;
        }

        long brandId = wallpaper.getBrandId();
        long wallPid = wallpaper.getWallPid();

        if (brandId <= 0 || wallPid <= 0) {
            Logger.e(TAG, "Invalid value2.");
            return false;
        }

        String downloadUrl = wallpaper.getMyFeelUrl();
        String thumbnailUrl = wallpaper.getThumbUrl();

        if (TextUtils.isEmpty(downloadUrl)) {
            Logger.e(TAG, "Invalid value3.");
            return false;
        }

        // Brand id becomes the product group and wallpaper id the child id; extra1 repeats the
        // download URL and extra2 carries the thumbnail URL.
        DownloadData data = new DownloadData();
        data.setProductType("my_feel_bg");
        data.setProductGroupId(brandId);
        data.setProductChildId(wallPid);
        data.setUrl(downloadUrl);
        data.setUserId(mProfile.getMemberId());

        DownloadData.ExtraData extraData = new DownloadData.ExtraData();

        extraData.extra1 = downloadUrl;
        extraData.extra2 = thumbnailUrl;

        data.setExtraData(extraData);

        DownloadServiceMgr.getInstance().startDownloadService(getActivity(), "action_download_start", data);

        return true;
    }


    /**
     * 추가 버튼 추가<br>
     *
     * 추가버튼은 가장 마지막에 나오게 된다(리스트중)
     */
    private void addAddButton() {

        // The add entry is appended last so it takes the final grid slot; for example 7 images
        // plus add give 8 items, putting add on page 1 at position 1.
        if ( bgType != 2 ) {
            return;
        }

        MyFeelImgInfo addInfo = new MyFeelImgInfo();
        addInfo.setAddData(true);
        if( items == null ) {
            items = new ArrayList();
        }

        items.add(addInfo);

    }

    /**
     * The edit buttons are shown only for type 2, but hidden for either type when the list is
     * empty.
     */
    private void showEmptyState(boolean isEmpty) {

        if (isEmpty) {
            emptyView.setVisibility(View.VISIBLE);
            editBtnLayout.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);

            if( bgType == 2 ) {
                editBtnLayout.setVisibility(View.VISIBLE);
            }
        }
    }


    private void loadBgFromDb() {
        // The task is kept in a field so onDestroy can cancel it.
        loadTask = new LoadMyFeelBgTask();
        loadTask.execute();
    }

    /**
     * onPreExecute sets items to an empty list on the UI thread, the background step replaces it
     * with the member's rows from the DB, and onPostExecute builds the adapter back on the UI
     * thread.
     */
    class LoadMyFeelBgTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... voids) {
            items = DBMgr.getInstance().getDBConnector().getMyFeelBgDBConnector().getItems(mProfile.getMemberId());
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            items = new ArrayList();
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            setAdapter();
        }
    }


    /**
     * 웹서버로부터 자신의 이야기 배경리스트를 요청한다.
     */
    private void requestWallpaperList() {

        // Called from the empty view's download button; the reply is handled in onResponse, which
        // starts downloads but does not rebuild the grid.
        WallpaperListRequestData requestData = new WallpaperListRequestData();

        requestData.setMethod("getDefaultWallPaperListAfterBuy");
        requestData.setAuth(mProfile.getAuth());
        requestData.setEmail(mProfile.getEmail());
        requestData.setMemberId(String.valueOf(mProfile.getMemberId()));

        WallpaperListRequestData.Params params = new WallpaperListRequestData.Params();

        params.setMarketType(AppDataManager.getInstance().getMarketType());
        params.setDeviceType(AppDataManager.getInstance().getDeviceType());
        requestData.setParams(params);

        requestData(requestData, false);
    }

    /**
     * 웹서버로부터 컬러 정보를 요청 한다.
     */
    private void requestColorList() {

        Logger.d(TAG, "requestMyFeelColorList()");

        MyFeelColorListRequestData requestData = new MyFeelColorListRequestData();

        requestData.setMethod("getFeelBkColorList");
        requestData.setAuth(mProfile.getAuth());
        requestData.setEmail(mProfile.getEmail());
        requestData.setMemberId(String.valueOf(mProfile.getMemberId()));

        // A state of -1 means no response callback is awaited, so setAdapter runs at once with
        // whatever items holds, showing the empty state if that is empty.
        int state = requestData(requestData);
        if( state == -1) {
            setAdapter();
        }

    }

    /**
     * 자신의 이야기 배경 선택화면 오픈
     */
    private void openSelectBgList() {

        Intent intent = new Intent(getActivity(), SelectMyFeelBgListActivity.class);
        // Started from the activity rather than the fragment, so the result with request code 999
        // goes to the activity; this fragment's onActivityResult only logs.
        getActivity().startActivityForResult(intent, 999);

    }

    /**
     * 스토어 오픈
     */
    private void openStore() {

        Intent goIntent = new Intent(getActivity(), StoreActivity.class);
        goIntent.putExtra("index", 1);
        // Index 1 is passed as an extra, the same value the grid's add entry passes to
        // startStoreActivity.
        getActivity().startActivityForResult(goIntent, 999);
    }


    /**
     * 자신의 이야기 배경 설정 시간을 DB에 저장한다.
     */
    private void saveBgSettingTime() {

        // The profile copy is updated only when the DB reports at least one changed row, so it
        // never holds a time the DB lacks.
        long changeTime = Calendar.getInstance().getTimeInMillis();
        int record = DBMgr.getInstance().updateMyFeelBgSettingTime(mProfile.getMemberId(), changeTime);
        if (record > 0) {
            mProfile.setMyFeelBgSettingTime(changeTime);
        }
    }


    /**
     * 리스너 등록
     */
    private void initListener() {

        // Both buttons route through onClick, which tells them apart by view id.
        deleteBtn.setOnClickListener(this);
        storeBtn.setOnClickListener(this);

        // Only the image type offers downloading from the empty view; the camera callback just
        // logs.
        if (bgType == 2) {

            emptyView.setOnDownloadClickListener(new ContentsEmptyView.OnDownloadClickListener() {
                @Override
                public void onClickCamera() {
                    Logger.d(TAG, "onClickCamera()");
                }

                @Override
                public void onClickDownload() {

                    Logger.d(TAG, "onDownloadClick()");

                    // The progress shown here is not hidden in this fragment; the list request
                    // follows directly.
                    emptyView.showProgress();


                    requestWallpaperList();

                }
            });
        }
    }


    private void initValue() {
        // Defaults to -1 when the argument is absent, which onCreateView treats as invalid.
        bgType = getArguments().getInt("my_feel_bg_type", -1);
    }


    private void initView() {

        pager = (ViewPager) rootView.findViewById(R.id.background_pager);
        navigation = (ViewPagerNavigation) rootView.findViewById(R.id.navigation_layout);
        editBtnLayout = (LinearLayout) rootView.findViewById(R.id.edit_btn_layout);
        deleteBtn = (ImageButton) rootView.findViewById(R.id.my_feel_delete_btn);
        storeBtn = (ImageButton) rootView.findViewById(R.id.my_feel_store_btn);
        emptyView = (ContentsEmptyView) rootView.findViewById(R.id.empty_view);
        progressLayout = (FrameLayout) rootView.findViewById(R.id.progress_layout);

        navigation.setNaviDimen(getResources().getDimensionPixelSize(R.dimen.navi_indicator_width));
        navigation.setMargin(getResources().getDimensionPixelSize(R.dimen.navi_indicator_margin));

        // Both stay hidden until setAdapter decides from the loaded list which one to show.
        editBtnLayout.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        Logger.d(TAG, "onCreate()");
        try
        {
            // Binds with no listener; any exception is only printed, and if initValue did not run
            // bgType keeps its default 0, so onCreateView inflates the layout but starts no load.
            DownloadServiceMgr.getInstance().bindService(getActivity(), null);
            initValue();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        Logger.d(TAG, "onCreateView()");

        // mProfile comes from BaseFragment; without it or a type, no view is created.
        if (mProfile == null || bgType == -1) {
            Logger.e(TAG, "Profile or bgType is null.");
            return null;
        }

        rootView = inflater.inflate(R.layout.fragment_my_feel_bg_color, container, false);
        initView();
        initListener();

        // Colors come from the server and images from the local DB; each path ends in setAdapter.
        if( bgType == 1 ) {
            requestColorList();
        } else if ( bgType == 2 ) {
            loadBgFromDb();
        }

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        DownloadServiceMgr.getInstance().unbindService(getActivity());

        if( loadTask != null ) {
            // Cancelling means AsyncTask skips onPostExecute, so setAdapter does not run against a
            // destroyed fragment.
            loadTask.cancel(true);
            loadTask = null;
        }

    }


    @Override
    protected void registerDBListener() {
        // Registers this fragment for my feel background changes, which arrive in
        // onChangedProcess.
        DBMgr.getInstance().registerMyFeelBgListener(this);
    }

    @Override
    protected void unregisterDBListener() {
        DBMgr.getInstance().unregisterMyFeelBgListener(this);
    }


    @Override
    protected void onChangedProcess(BaseDBConnector.NotifyType type, BaseData item) {

        Logger.d(TAG, "onChangedProcess() type: " + type + " , item: " + item);

        // Only image records matter, and only in the image mode; color mode ignores all
        // notifications.
        if( item instanceof MyFeelImgInfo && bgType == 2 ) {

            MyFeelImgInfo info = (MyFeelImgInfo)item;
            if( type ==  BaseDBConnector.NotifyType.Add ) {
                // A fresh add entry is used as a key for indexOf, which finds the list's add entry
                // through equals.
                MyFeelImgInfo addToken = new MyFeelImgInfo();
                addToken.setAddData(true);
                int index = items.indexOf(addToken);

                // The new image goes before the add entry so add stays last, e.g. [A, B, add]
                // becomes [A, B, C, add]; with an empty list or no add entry found, the image and
                // a new add entry are appended.
                if( Utils.isEmpty(items) == false && index != -1 ) {
                    items.add(index, info);
                } else {
                    items.add(info);
                    items.add(addToken);
                }
                pagerAdapter.notifyDataSetChanged();
                // False keeps the current page while selection marks are recomputed against the
                // changed positions.
                applySelectedBg(false);

                showEmptyState(false);

            } else if ( type == BaseDBConnector.NotifyType.Update ) {
                // The changed record replaces the equal entry at the same index, keeping its grid
                // position.
                int index = items.indexOf(info);
                if( index != -1) {
                    items.remove(index);
                    items.add(index, info);
                    pagerAdapter.notifyDataSetChanged();
                }
            } else if ( type == BaseDBConnector.NotifyType.Delete ) {
                // Removes the first equal entry; selection is re-applied only if something was
                // actually removed.
                boolean isRemove = items.remove(info);
                pagerAdapter.notifyDataSetChanged();
                if( isRemove ) {
                    applySelectedBg(false);
                }
            }
        }

    }


    @Override
    public void onBindCompelte() {
        // Only logs; nothing waits for the bind.
        Logger.d(TAG, "kht onBindCompelte()");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        Logger.d(TAG, "requestCode: " +requestCode);

    }


    /**
     * Marks item as selected on the page currently shown, assuming it lies on that page.
     */
    public void setSelectedMyFeelBgProcess(MyFeelImgInfo item) {

        Logger.e(TAG, "setSelectedMyFeelBgProcess()");
        if( item != null && bgType == 2 ) {
            int index = items.indexOf(item);
            if( index == -1 ) {
                return;
            }

            int curPageIndex = pager.getCurrentItem();
            // Position within the page is the flat index minus six per earlier page, e.g. index 8
            // on page 1 gives position 2.
            pagerAdapter.setSelectIndex(curPageIndex, index - (curPageIndex * 6));
            pagerAdapter.releaseOtherPageSelected(curPageIndex);


            // Page views carry id 1000 plus page number, set in instantiateItem.
            View pagerItemView =  pager.findViewById(curPageIndex + 1000);

            if( pagerItemView == null ) {
                Logger.e(TAG, "Background ViewPager is null.");
                return;
            }


            GridView gridView = (GridView)pagerItemView.findViewById(R.id.grid_view);
            if( gridView == null ) {
                Logger.e(TAG, "Background GridView is null.");
                return;
            }
            BackgroundSelectPagerAdapter.BackgroundSelectGridAdapter adapter = (BackgroundSelectPagerAdapter.BackgroundSelectGridAdapter)gridView.getAdapter();
            // Only the current page's grid is redrawn here; other pages were already refreshed by
            // releaseOtherPageSelected.
            adapter.notifyDataSetChanged();

        }

    }

    @Override
    public void onClick(View v) {

        switch ( v.getId()) {
            case R.id.my_feel_delete_btn:
                Logger.d(TAG, "my_feel_delete_btn click~");
                openSelectBgList();
                break;
            case R.id.my_feel_store_btn:
                Logger.d(TAG, "my_feel_store_btn click~");
                openStore();
                break;
        }
    }

    /*
     * 선택 배경 영역 높이 조절
     */
    public void setSelectLayoutHeight() {

        Logger.d(TAG, "setSelectLayoutHeight()");

        LinearLayout layout = (LinearLayout) rootView.findViewById(R.id.background_select_layout);
        int keypadHeight = SharedpreferenceUtils.getInstance().getIntValue("keypad_height_of_emoticon_select");

        int minHeight = getResources().getDimensionPixelSize(R.dimen.emoticon_select_min_height);
        if (keypadHeight < minHeight) {
            keypadHeight = minHeight;
        }
        if (keypadHeight != -1) {
            // The cast needs the layout's parent to be a FrameLayout, and rootView must already be
            // inflated.
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) layout.getLayoutParams();
            params.height = keypadHeight;
            layout.setLayoutParams(params);
        }

    }


    /**
     * 배경 뷰페이저 어댑터
     */
    class BackgroundSelectPagerAdapter<T> extends PagerAdapter {
        private int selectedPageIndex = -1;
        private int selectedItemIndex = -1;
        private Context context;
        private LayoutInflater inflater;
        private ArrayList items;
        /**
         * Pixel size passed to the gradient drawables built for color tiles.
         */
        private int itemSize;

        public BackgroundSelectPagerAdapter(Context context, ArrayList<T> items) {

            this.context = context;
            this.inflater = LayoutInflater.from(context);
            this.items = items;
            boolean useEmptyDrawable = context instanceof Activity;

            itemSize = context.getResources().getDimensionPixelSize(R.dimen._70dp);
            context.getResources().getDimensionPixelSize(R.dimen.emoticon_select_grid_type1_padding_top);
            context.getResources().getDimensionPixelSize(R.dimen.emoticon_select_grid_type1_padding_left);
            context.getResources().getDimensionPixelSize(R.dimen.emoticon_select_grid_type2_padding_top);
            context.getResources().getDimensionPixelSize(R.dimen.emoticon_select_grid_type2_padding_bottom);
            context.getResources().getDimensionPixelSize(R.dimen.emoticon_select_grid_type2_padding_left);
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }

        @Override
        public void finishUpdate(View container) {
        }

        @Override
        public int getCount() {
            if (Utils.isEmpty(items)) {
                return 0;
            }
            int itemSize = items.size();
            // Pages needed at six per page, rounded up: 13 items give 2 full pages plus 1 partial,
            // so 3.
            int pageCnt = itemSize / 6;
            if ((itemSize % 6) != 0) {
                pageCnt = pageCnt + 1;
            }
            return pageCnt;
        }

        @Override
        public int getItemPosition(Object object) {

            View view = (View) object;
            // The view id is 1000 plus the page number, as set in instantiateItem.
            int index = view.getId();

            Logger.d(TAG, "getItemPosition() data size: " + items.size() +  " , pageIndex: " + index);

            // A page reported as POSITION_NONE is removed and rebuilt by ViewPager; otherwise its
            // grid is refreshed in place and the default position is kept.
            if( items.size() <= index * 6 ) {

                return POSITION_NONE;
            }

            GridView gridView = (GridView) view.findViewById(R.id.grid_view);
            BackgroundSelectPagerAdapter.BackgroundSelectGridAdapter adapter = (BackgroundSelectPagerAdapter.BackgroundSelectGridAdapter)gridView.getAdapter();

            adapter.notifyDataSetChanged();
            return super.getItemPosition(object);
        }

        @Override
        public Object instantiateItem(View container, final int pageIndex)
        {


            Logger.d(TAG, "instantiateItem() pageIndex:" + pageIndex +
                    " , mSelectedPageIndex: " + selectedPageIndex + " , mSelectedEmoticonIndex: " + selectedItemIndex);

            View view = inflater.inflate(R.layout.background_select_pager_item, null);

            // The id lets the fragment and releaseOtherPageSelected find this page again through
            // pager.findViewById.
            view.setId(1000 +  pageIndex);

            GridView gridView = (GridView)view.findViewById(R.id.grid_view);
            gridView.setFocusable(false);

            // Each page gets its own grid adapter over the shared items list, limited to its slice
            // by pageIndex.
            final BackgroundSelectGridAdapter gridAdapter = new BackgroundSelectGridAdapter(context, R.layout.background_grid_item, pageIndex, itemSize, items);

            gridView.setAdapter(gridAdapter);
            // The tag holds the page number, read back in the click handler only for logging.
            gridView.setTag(pageIndex);

            // 페이지 선택인 경우
            if(selectedPageIndex == pageIndex) {

                gridView.post(new Runnable() {
                    @Override
                    public void run() {
                    }
                });

            }

            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    Integer tag = (Integer) parent.getTag();

                    Logger.d(TAG, "GridView tag: "+tag);

                    // Tapping the tile that is already selected does nothing.
                    if (selectedPageIndex == pageIndex && selectedItemIndex == position) {
                        return;
                    }

                    // Turns the grid position into a flat list index, e.g. page 1 position 2 gives
                    // 8.
                    int modPosition = (pageIndex * 6) + position;

                    Object bgInfo = items.get(modPosition);
                    if( bgInfo instanceof MyFeelImgInfo ) {
                        MyFeelImgInfo imgInfo = (MyFeelImgInfo)bgInfo;

                        // dummy 클릭 처리
                        if( imgInfo.isDummy() == true ) {
                            ((MyFeelEditActivity) getActivity()).startStoreMyFeelBgDetailActivity(imgInfo.getServerWallpaperId());
                            return;
                        } else if ( imgInfo.isAddData() == true) {
                            ((MyFeelEditActivity) getActivity()).startStoreActivity(1);
                            return;
                        }
                    }


                    // Only real backgrounds reach the activity and become the new selection.
                    notifyBgChanged(items.get(modPosition));

                    selectedPageIndex = pageIndex;
                    selectedItemIndex = position;

                    gridAdapter.notifyDataSetChanged();
                    // Other pages are refreshed so their grids drop a check mark they may still
                    // show.
                    releaseOtherPageSelected(selectedPageIndex);
                }
            });


            ((ViewPager) container).addView(view, 0);
            // Inserted at index 0 of the container; ViewPager matches the page to this view
            // through isViewFromObject.
            return view;
        }


        @Override
        public boolean isViewFromObject(View view, Object obj) {
            return view == obj;
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
            Logger.d(TAG, "kht restoreState");
        }

        @Override
        public Parcelable saveState() {

            // Returns the base state or an empty bundle; restoreState ignores it, so selection is
            // not carried across saves.
            Bundle bundle = (Bundle) super.saveState();
            if (bundle == null) {
                bundle = new Bundle();
            }

            Logger.d(TAG, "kht restoreState");

            return bundle;
        }

        @Override
        public void startUpdate(View container) {
        }

        /**
         * Sets both indices without redrawing; callers refresh the affected grids.
         */
        public void setSelectIndex(int curPageIndex, int curItemIndex) {
            selectedPageIndex = curPageIndex;
            selectedItemIndex = curItemIndex;
        }

        /**
         * 선택된 배경 위치를 찾아 선택 인덱스로 설정하고 해당 페이지 인덱스를 반환
         */
        public int setSelectedItemDisplay(Object obj) {

            int foundPageIndex = -1;
            Logger.d(TAG, "setSelectedItemDisplay()");
            if( obj != null && Utils.isEmpty(items) == false ) {
                int index  = items.indexOf(obj);
                if( index != -1 ) {

                    foundPageIndex = index/6;
                    // Goes through the fragment's pagerAdapter field, which setAdapter points at
                    // this instance.
                    pagerAdapter.setSelectIndex(foundPageIndex, index - (foundPageIndex * 6));
                }
            }

            return foundPageIndex;

        }

        /**
         * 선택된 페이지를 제외한 나머지 페이지에 대해서 선택 해제
         */
        public void releaseOtherPageSelected(int pageIndex) {

            // ViewPager keeps only some pages attached, so views for detached pages are null and
            // skipped; they show the right state when rebuilt, since getView reads the selection
            // fields.
            int count = getCount();
            View view;
            GridView grid;
            for (int i = 0; i < count; i++) {
                if (pageIndex != i) {
                    view = pager.findViewById(1000 + i);
                    if (view != null) {
                        grid = (GridView) view.findViewById(R.id.grid_view);
                        ListAdapter adapter = grid.getAdapter();
                        Logger.d(TAG, "releaseOtherPageSelected: " + adapter);
                        if (adapter instanceof BackgroundSelectGridAdapter) {
                            ((BackgroundSelectGridAdapter) adapter).notifyDataSetChanged();
                        }
                    }
                }
            }

        }


        /**
         * Passes no list to ArrayAdapter; count and views come from the shared items list through
         * the overrides below.
         */
        class BackgroundSelectGridAdapter<T> extends ArrayAdapter
        {

            private Context context;
            private ArrayList<T> items;
            private int pageIndex;
            private int itemSize;

            public BackgroundSelectGridAdapter(Context context, int layResource, int pageIndex, int itemSize, ArrayList<T> items)
            {
                super(context, layResource);

                this.context = context;
                this.pageIndex = pageIndex;
                this.itemSize = itemSize;
                this.items = items;
                setupImageOptions();
            }

            // 생성한 옵션과 여백 값은 사용하지 않는다
            private void setupImageOptions() {
                DisplayImageOptions options = new DisplayImageOptions.Builder()
                        .cacheInMemory(true)
                        .cacheOnDisk(true)
                        .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2).build();
                int padding = getResources().getDimensionPixelSize(R.dimen._7dp);
            }

            @Override
            public int getCount()
            {

                // Page size is six, or the remainder on the last page: with 8 items page 0 shows 6
                // and page 1 shows 2.
                if (items == null || items.size() <= 0) {
                    return 0;
                }

                if (items.size() > ((pageIndex + 1) * 6)) {
                    return 6;
                }
                return (items.size() - (pageIndex * 6));
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent)
            {

                Logger.d(TAG, "getView() mPageIndex: " +pageIndex + " , position: " + position);

                RecordHolder holder;
                if (convertView == null)
                {
                    convertView = inflater.inflate(R.layout.background_grid_item, parent, false);
                    holder = new RecordHolder();

                    FrameLayout layout = (FrameLayout) convertView.findViewById(R.id.content_layout);

                    holder.backgroundImg = (ImageView) convertView.findViewById(R.id.background_img);
                    holder.selectedImg = (ImageView) convertView.findViewById(R.id.selected_img);
                    holder.plusImg = (ImageView) convertView.findViewById(R.id.plus_img);

                    convertView.setTag(holder);
                }
                else
                {
                    holder = (RecordHolder) convertView.getTag();
                }

                // Recycled views keep earlier state, so the check mark, plus icon, background
                // color and alpha are reset before drawing this item.
                holder.selectedImg.setVisibility(View.GONE);
                holder.plusImg.setVisibility(View.GONE);
                holder.backgroundImg.setBackgroundColor(Utils.getColor(context, R.color.my_page_edit_bg_item_select_color));
                holder.backgroundImg.setImageAlpha(0xFF);

                // Flat index of this tile in the shared list, six per earlier page.
                int index = (pageIndex * 6) + position;

                Object obj = items.get(index);
                if( obj instanceof MyFeelColorInfo ) {

                    Drawable drawable;
                    try {
                        // Colors are parsed from strings; on a parse failure the tile keeps the
                        // reset background color.
                        int startColor = Color.parseColor(((MyFeelColorInfo)obj).getStartColor());
                        int endColor = Color.parseColor(((MyFeelColorInfo)obj).getEndColor());
                        drawable = Utils.getGradientDrawable(context, startColor, endColor, itemSize);

                        holder.backgroundImg.setBackground(drawable);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else if( obj instanceof MyFeelImgInfo ) {

                    MyFeelImgInfo info = (MyFeelImgInfo) obj;
                    // The add tile is drawn as a white outlined box with the plus icon.
                    if( info.isAddData() == true ) {
                        holder.backgroundImg.setBackgroundColor(Utils.getColor(context, R.color.white));
                        holder.backgroundImg.setImageResource(R.drawable.rectangle_outline_disable_color);
                        holder.plusImg.setVisibility(View.VISIBLE);

                    } else {
                        WallpaperFactory.getInstance().displayBgImg(holder.backgroundImg, info, true);
                        if( info.isDummy() ) {
                            // Dummy images are drawn at alpha 0x33 out of 0xFF so they look faded.
                            holder.backgroundImg.setImageAlpha(0x33);
                        }
                    }

                }

                // The check mark shows only on the tile whose page and position both match the
                // stored selection.
                if (selectedPageIndex == pageIndex && selectedItemIndex == position)
                {
                    holder.selectedImg.setVisibility(View.VISIBLE);
                }


                return convertView;
            }

            public class RecordHolder
            {
                ImageView backgroundImg;
                ImageView selectedImg;
                ImageView plusImg;

            }

        }

    }

    @Override
    protected void showLoadingDialog() {

        // The overlay only exists after initView, so calls before onCreateView do nothing.
        if( progressLayout != null ) {
            progressLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void hideLoadingDilaog() {

        if( progressLayout != null ) {
            progressLayout.setVisibility(View.GONE);
        }
    }




    /**
     * Color replies replace items with a new list and then rebuild the adapter; an empty or
     * missing list leaves items as it was. Wallpaper replies start downloads and record the
     * setting time without touching the grid.
     */
    @Override
    public <T> void onResponse(int requetCode, T resData) {
        super.onResponse(requetCode, resData);

        if( resData instanceof MyFeelColorListRequestData ) {

            MyFeelColorListRequestData resultData =  (MyFeelColorListRequestData)resData;
            if( resultData.getResultData() != null ) {
                ArrayList<MyFeelColorListRequestData.MyFeelColor> resultList = resultData.getResultData().getColorList();

                if( Utils.isEmpty(resultList) == false ) {

                    Logger.d(TAG, "Color list size: " + resultList.size());

                    items = new ArrayList<MyFeelColorInfo>();
                    for (MyFeelColorListRequestData.MyFeelColor system : resultList) {
                        MyFeelColorInfo info = new MyFeelColorInfo(system.getStartColor(), system.getEndColor());
                        items.add(info);
                    }
                } else {
                    Logger.e(TAG, "Color list is empty.");
                }
            }
            setAdapter();
        } else if ( resData instanceof WallpaperListRequestData ) {

            // 자신의 이야기 배경 리스트
            WallpaperListRequestData resultData =  (WallpaperListRequestData)resData;
            if( resultData.getResultData() != null ) {
                ArrayList<Wallpaper> resultList = resultData.getResultData().getWallpaperList();
                downloadWallpapers(resultList);
                saveBgSettingTime();
            }

        }

    }


    @Override
    public <T> void onErrorResponse(int requetCode, T resData) {

        // Every error path calls setAdapter so the grid or empty state still appears for whatever
        // items holds.
        super.onErrorResponse(requetCode, resData);
        setAdapter();
    }

    @Override
    public void onInvalidSesstion(int reqeustCode, String errorMsg) {

        Logger.e(TAG, "onInvalidSesstion() error: " + errorMsg);
        setAdapter();
    }

    @Override
    public void onParameterError(int reqeustCode, String errorMsg) {

        Logger.e(TAG, "onParameterError() error: " + errorMsg);
        setAdapter();
    }

    @Override
    public void onResultError(int reqeustCode, String errorMsg) {

        Logger.e(TAG, "onResultError() error: " + errorMsg);
        setAdapter();
    }

    @Override
    public void onServerError(int reqeustCode, String errorMsg) {

        Logger.e(TAG, "onServerError() error: " + errorMsg);
        setAdapter();
    }

    /**
     * Builds a new pager adapter over the current items each time it is called; the add entry is
     * appended only when the list is not empty, so an empty list shows the empty view with no add
     * tile.
     */
    private void setAdapter() {

        try
        {
            // 리스트 없을때 에러 메시지 표시
            if( Utils.isEmpty(items) == true  ) {
                showEmptyState(true);
            } else {
                showEmptyState(false);

                // 추가버튼을 추가한다.
                addAddButton();
            }
            emptyView.setVisibility( Utils.isEmpty(items) ? View.VISIBLE : View.GONE );

            pagerAdapter = new BackgroundSelectPagerAdapter(getActivity(), items);
            pager.setAdapter(pagerAdapter);
            navigation.setViewPager(pager);
            // 선택된 배경 페이지 표시
            applySelectedBg(true);

        } catch (Exception e) {
            // Exceptions are only printed, for example when views are gone by the time a late
            // callback arrives.
            e.printStackTrace();
        }
    }
}
