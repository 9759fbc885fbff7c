/*
 * Shows a paged grid of background choices for the feel editor: a gradient colour tile, a photo
 * tile, the member's stored wallpapers and a final tile that opens the store. The constructor
 * reads the profile, inflates the layout and starts an AsyncTask that loads the member's saved
 * backgrounds from the database. When the task finishes, setupPager adds the colour and photo
 * tiles in front and the add tile at the end, then builds a pager adapter that splits the shared
 * items list into pages of nine. Taps are passed back to the hosting MyFeelEditActivity, and its
 * active background decides which tile carries the selection mark. Database add, update and delete
 * notifications edit the same list in place, and the empty view's download button asks the server
 * for wallpapers and queues each one that is not yet downloaded.
 */
package com.melralia.flashtalk.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.AttributeSet;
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
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.melralia.flashtalk.MyFeelEditActivity;
import com.melralia.flashtalk.R;
import com.melralia.flashtalk.data.AppDataManager;
import com.melralia.flashtalk.data.BaseData;
import com.melralia.flashtalk.data.DownloadData;
import com.melralia.flashtalk.data.MyFeelColorInfo;
import com.melralia.flashtalk.data.MyFeelImgInfo;
import com.melralia.flashtalk.data.MyFeelPhotoInfo;
import com.melralia.flashtalk.data.Profile;
import com.melralia.flashtalk.db.BaseDBConnector;
import com.melralia.flashtalk.db.DBMgr;
import com.melralia.flashtalk.listener.ImageLoadingListenerStub;
import com.melralia.flashtalk.net.data.Wallpaper;
import com.melralia.flashtalk.net.data.WallpaperListRequestData;
import com.melralia.flashtalk.util.DownloadServiceMgr;
import com.melralia.flashtalk.util.HeyUpUtil;
import com.melralia.flashtalk.util.Logger;
import com.melralia.flashtalk.util.PermissionUtil;
import com.melralia.flashtalk.util.ToastMsgUtils;
import com.melralia.flashtalk.util.Utils;
import com.melralia.flashtalk.util.WallpaperFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * Extends BaseFrameLayout and overrides its response and database listener hooks below; it also
 * handles clicks on its two edit buttons.
 */
public class BackgroundSelectViewV2 extends BaseFrameLayout implements View.OnClickListener{
    private static final String TAG = BackgroundSelectViewV2.class.getSimpleName();
    
    /**
     * Position of the photo tile in items: 1 when the colour tile takes slot 0, otherwise 0, as
     * set in initValue. Because the field is static, every instance shares the last value written.
     */
    public static int PHOTO_ITEM_INDEX = 1;
    
    private Context mContext;
    private ViewPager viewPager;
    private ViewPagerNavigation navigation;
    private LinearLayout editBtnLayout;
    private ImageButton deleteButton, storeButton;
    private ContentsEmptyView emptyView;
    
    private LayoutInflater inflater;
    private BackgroundSelectPagerAdapter pagerAdapter;
    
    private Profile profile;
    /**
     * Raw list that mixes MyFeelColorInfo, MyFeelPhotoInfo and MyFeelImgInfo entries. The pager
     * adapter and each grid adapter hold this same list object, so in-place edits show up after
     * notifyDataSetChanged.
     */
    private ArrayList items;
    
    private LoadMyFeelBgTask loadTask;
    
    
    public BackgroundSelectViewV2(Context context, AttributeSet attrs) {
        super(context, attrs);
        
        
        mContext = context;
        inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        
        // initValue must run first because the later steps read profile. Any failure here,
        // including the missing-profile exception, is only printed, and the view is left without a
        // pager.
        try {
            initValue();
            initView();
            initListener();
            
            loadBackgrounds();
        }catch(Exception e) {
            e.printStackTrace();
        }
       
    }
    
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        
        // Binds the download service while the view is attached. The matching unbind is in
        // onDetachedFromWindow, and startDownload sends its requests through the same manager.
        DownloadServiceMgr.getInstance().bindService(mContext, null);
        
    }
    
    /**
     * Replaces the colour tile only when slot 0 already holds one, so nothing changes when colour
     * support is off.
     */
    private void updateColorItem(MyFeelColorInfo colorInfo) {
        if(Utils.isEmpty(items)) return;
        if(items.get(0) instanceof MyFeelColorInfo) {
            items.remove(0);
            items.add(0, colorInfo);
            pagerAdapter.notifyDataSetChanged();
            
        }
    }
    
    private void updatePhotoItem(MyFeelPhotoInfo photoItem) {
        if(Utils.isEmpty(items)) return;
        try {
            // PHOTO_ITEM_INDEX can point past the end of a short list. The exception that follows
            // is caught and printed. An equal photo leaves the list untouched, which avoids a
            // redraw.
            Object obj = items.get(PHOTO_ITEM_INDEX);
            if(obj instanceof MyFeelPhotoInfo) {
                if(photoItem.equals(obj)) return;
                items.remove(PHOTO_ITEM_INDEX);
                items.add(PHOTO_ITEM_INDEX, photoItem);
                pagerAdapter.notifyDataSetChanged();
            }
        }catch(Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Wallpaper choices return at once, with no list change and no highlight refresh. A colour or
     * photo choice overwrites its fixed tile, and any other type skips straight to the refresh.
     * The refresh then moves the selection mark without scrolling the pager.
     */
    public void onChangeBg(Object bgItem) {
        if(bgItem instanceof MyFeelImgInfo) {
            return;
        }else if(bgItem instanceof MyFeelColorInfo) {
            updateColorItem((MyFeelColorInfo)bgItem);
            
        }else if(bgItem instanceof MyFeelPhotoInfo) {
            updatePhotoItem((MyFeelPhotoInfo)bgItem);
            
        }
        
        refreshSelectedItemDisplay(false);
    }
    
    /**
     * Opens the photo tab when the tile has no image yet (no URI and no file) or when it is
     * already the active background; otherwise it makes this photo the active background. Nothing
     * happens when the editor reports no active background or the photo is null. The cast requires
     * mContext to be a MyFeelEditActivity.
     */
    private void selectPhotoItem(MyFeelPhotoInfo photoInfo) {
        MyFeelEditActivity myFeelEditActivity = (MyFeelEditActivity)this.mContext;
        Object obj = myFeelEditActivity.getSelectedBgInfo();
        
        if(obj == null || photoInfo == null) return;
        
        
        if(TextUtils.isEmpty(photoInfo.getBgUri()) && photoInfo.getFile() == null) {
            myFeelEditActivity.updateTab(MyFeelEditActivity.TabType.BG_PHOTO);
            
        }else if(obj.equals(photoInfo)) {
            myFeelEditActivity.updateTab(MyFeelEditActivity.TabType.BG_PHOTO);
            
        }else {
            myFeelEditActivity.onChagedBg(photoInfo);    
        }
    }
    
    private void loadBackgrounds() {
        loadTask = new LoadMyFeelBgTask();
        loadTask.execute(new Void[0]);
    }
    
    /**
     * Reads the member's stored backgrounds off the main thread, then builds the pager on the main
     * thread in onPostExecute. items is written on the worker thread and is used only after the
     * task completes.
     */
    class LoadMyFeelBgTask extends AsyncTask<Void, Void, Void>{

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Gives items a non-null list while the query is still running.
            items = new ArrayList();
        }
        
        @Override
        protected Void doInBackground(Void... params) {
            // The query result replaces the placeholder list. If the query returns null,
            // addDefaultItems creates a fresh list.
            items = DBMgr.getInstance().getDBConnector().getMyFeelBgDBConnector().getItems(profile.getMemberId());
            
            return null;
        }
        
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            setupPager();
        }
        
    }
    
    /**
     * Marks obj in the adapter and, when asked, scrolls the pager to its page. A result of -1
     * means obj is not in the list, so the pager stays where it is. Requires pagerAdapter, which
     * exists only after setupPager.
     */
    private void applySelectedItem(Object obj, boolean isSetCurrentPageIndex) {
        Logger.d(TAG, "setSelectedItemDisplay()");
        if (obj == null) return;
        
        int pageIndex = pagerAdapter.setSelectedItemDisplay(obj);
        if (isSetCurrentPageIndex && pageIndex != -1) {
            viewPager.setCurrentItem(pageIndex);
        }
    }
    
    /**
     * 마이필 배경화면 서버에서 다운로드
     * @param wallpapers
     */
    private void downloadWallpapers(ArrayList<Wallpaper> wallpapers) {
        // When offline it shows a network toast and stops before any database work. Otherwise it
        // reads the download table once, for this member, type "my_feel_bg" and the argument 10,
        // and skips each wallpaper already found there.
        Logger.d(TAG, "doDownload()");
        if(!Utils.isEnableNetwork(mContext)) {
            ToastMsgUtils.showCustom(mContext, R.string.network_alert_msg);
            return;
        }
        
        if(Utils.isEmpty(wallpapers)) return;
        
        ArrayList<DownloadData> downloadList = DBMgr.getInstance().getDBConnector().getDownloadDBConnector().getItems(profile.getMemberId(), "my_feel_bg", 10);
        
        for(Wallpaper obj : wallpapers) {
            if(isAlreadyDownloaded(downloadList, obj)) continue;
            startDownload(obj);
        }
        
    }
    
    /**
     * Checks the wallpaper in three steps, each with its own log message: it must be non-null,
     * have positive brand and wallpaper ids, and have a non-empty full-size URL. Only then does it
     * build a DownloadData, with the brand id as group and the wallpaper id as child, keep both
     * URLs in the extra data and hand it to the download service. The thumbnail URL may be empty.
     * Returns true only when a download was started.
     */
    private boolean startDownload(Wallpaper wallpaper) {
        Logger.d(TAG, "startDownload()");
        String errorMsg = null;
        if(wallpaper == null) {
            errorMsg = "Invalid value1.";
            
        }else {
            long brandId = wallpaper.getBrandId();
            long wallPid = wallpaper.getWallPid();
            
            
            if(brandId <= 0 || wallPid <= 0) {
                errorMsg = "Invalid value2.";
                
            }else {
                String serverUrl = wallpaper.getMyFeelUrl();
                String thumbUrl = wallpaper.getThumbUrl();
                
                if(TextUtils.isEmpty(serverUrl)) {
                    errorMsg = "Invalid value3.";
                    
                }else {
                    DownloadData data = new DownloadData();
                    data.setProductType("my_feel_bg");
                    data.setProductGroupId(brandId);
                    data.setProductChildId(wallPid);
                    data.setUrl(serverUrl);
                    data.setUserId(profile.getMemberId());
                    
                    DownloadData.ExtraData extraData = new DownloadData.ExtraData();
                    extraData.extra1 = serverUrl;
                    extraData.extra2 = thumbUrl;
                    
                    data.setExtraData(extraData);
                    
                    DownloadServiceMgr.getInstance().startDownloadService(mContext, "action_download_start", data);
                    return true;
                }
            }
        }
        
        Logger.e(TAG, errorMsg);
        return false;
    }
    
    /**
     * Builds a probe with only the type and child id set and looks it up with indexOf, which
     * relies on DownloadData.equals. A stored row therefore counts as downloaded only if that
     * equals treats the partial probe as equal. The brand id is never set on the probe.
     */
    private boolean isAlreadyDownloaded(ArrayList<DownloadData> downloadList, Wallpaper item) {
        if(Utils.isEmpty(downloadList)) return false;
        
        DownloadData obj = new DownloadData();
        obj.setProductType("my_feel_bg");
        obj.setProductChildId(item.getWallPid());
        
        int index = downloadList.indexOf(obj);
        Logger.d(TAG, "isAlreadyDownload() index: " + index);
        
        return index != -1;
    }
    
    /**
     * Places the fixed tiles around the stored wallpapers: the colour tile at 0 when enabled, the
     * photo tile right after it, and the add tile at the end. Example: with both types on and
     * three wallpapers the list becomes [colour, photo, w1, w2, w3, add]. With colour off, the
     * photo tile sits at 0, which matches PHOTO_ITEM_INDEX from initValue.
     */
    private void addDefaultItems() {
        MyFeelImgInfo addDataItem = new MyFeelImgInfo();
        addDataItem.setAddData(true);
        
        if(items == null) {
            items = new ArrayList();
        }
        
        int index = 0;
        if(AppDataManager.getInstance().isIsEnableMyFeelColorType()) {
            // 단색을 지원
            items.add(index, new MyFeelColorInfo(profile.getBgStartColor(), profile.getBgEndColor()));
            index++;
        } 
        
        //사진을 지원
        if(AppDataManager.getInstance().isEnableMyFeelPhotoType()) {
            MyFeelPhotoInfo photoItem = null;
            // When the state background type is 3, the photo tile is built from the profile's
            // wallpaper URL. For any other type it uses the member's saved photo file if that file
            // exists, and otherwise an empty photo tile.
            if(profile.getStateBgType() == 3) {
                photoItem = new MyFeelPhotoInfo(profile.getBgWallpaperUrl());
                
            }else { // 사진 또는 미지정이 저장되어 있음.
                File photoFile = HeyUpUtil.getMyFeelPhotoSaveFile(mContext, profile.getMemberId());
                if(photoFile.exists()) { // 사진임...
                    photoItem = new MyFeelPhotoInfo(photoFile);
                    
                }else {
                    photoItem = new MyFeelPhotoInfo();
                }
            }
            items.add(index,photoItem);
        }
            
        // The add tile always goes last, and onChangedProcess finds it by equality so it can
        // insert new wallpapers in front of it.
        items.add(addDataItem);
    }
    
    /**
     * 서버에서 MyFeel 배경화면 리스트 받아오기.
     */
    
    private void requestWallpaperList() {
        // Builds the wallpaper list request from the member's auth, email and id plus the market
        // and device type. The reply is handled in onResponse.
        WallpaperListRequestData data = new WallpaperListRequestData();
        data.setMethod("getDefaultWallPaperListAfterBuy");
        data.setAuth(profile.getAuth());
        data.setEmail(profile.getEmail());
        data.setMemberId(String.valueOf(profile.getMemberId()));
        
        WallpaperListRequestData.Params params = new WallpaperListRequestData.Params();
        params.setMarketType(AppDataManager.getInstance().getMarketType());
        params.setDeviceType(AppDataManager.getInstance().getDeviceType());
        data.setParams(params);
        
        
        requestData(data, false);
    }
    
    /**
     * Called after the adapter is set and again after add or delete changes, so the indicator
     * stays bound to the current pager.
     */
    private void bindNavigation() {
        navigation.setViewPager(viewPager);
    }
    
    private void setupPager() {
        try {
            // A setting time is stored only in saveBgSettingTime, after a wallpaper list reply.
            // Until then the value is zero or less, so the empty view with its download button is
            // shown instead of the edit buttons. The pager is built either way.
            if(profile.getMyFeelBgSettingTime() <= 0) {
                setEmptyMode(true);
            }else {
                setEmptyMode(false);
            }
            
            addDefaultItems();
            // The adapter keeps the same list object, so later in-place changes to items reach it.
            pagerAdapter = new BackgroundSelectPagerAdapter(mContext, items);
            viewPager.setAdapter(pagerAdapter);
            bindNavigation();
    
            // Passing true also scrolls the pager to the page that holds the active background.
            refreshSelectedItemDisplay(true);
        }catch(Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Writes the current time to the database and copies it to the profile only when at least one
     * row was updated. This keeps setupPager's empty check in step with what is stored.
     */
    private void saveBgSettingTime() {
        long time = Calendar.getInstance().getTimeInMillis();
        int result = DBMgr.getInstance().updateMyFeelBgSettingTime(profile.getMemberId(), time);
        
        if(result > 0) {
            profile.setMyFeelBgSettingTime(time);
        }
    }
    
    @Override
    public <T> void onResponse(int id, T obj) {
        super.onResponse(id, obj);
        
        // Only wallpaper list replies are handled, and a reply without result data changes
        // nothing. A reply with data starts the downloads and stamps the setting time, even when
        // the list is empty or the device is offline.
        if(obj instanceof WallpaperListRequestData) {
            WallpaperListRequestData data = (WallpaperListRequestData)obj;
            if(data.getResultData() != null) {
                downloadWallpapers(data.getResultData().getWallpaperList());
                
                saveBgSettingTime();
            }

        }
    }
    
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        
        DownloadServiceMgr.getInstance().unbindService(mContext);
    }
    
    private void initListener() {
        deleteButton.setOnClickListener(this);
        storeButton.setOnClickListener(this);
        
        // The download button needs storage permission. Without it, a message is shown and the
        // user is sent to the app permission screen. With it, the empty view shows progress while
        // the wallpaper list is requested. The cast requires mContext to be an Activity.
        emptyView.setOnDownloadClickListener(new ContentsEmptyView.OnDownloadClickListener() {
            @Override
            public void onClickDownload() {
                Logger.d(TAG, "onDownloadClick()");
                
                if(!PermissionUtil.isGrantedStorage(mContext)) {
                    ToastMsgUtils.showMsg(mContext, R.string.need_permisson_storage_msg);
                    PermissionUtil.startAppPermissionScreen((Activity)mContext);
                    return;
                }
                
                emptyView.showProgress();
                requestWallpaperList();
            }

            @Override
            public void onClickCamera() {
                Logger.d(TAG, "onClickCamera()");
            }
        });
    }
    
    /**
     * Throws when no profile is loaded; the constructor catches this, so the view stays blank.
     * Also sets the shared photo index according to whether a colour tile will be added.
     */
    private void initValue()  throws Exception{
        profile = AppDataManager.getInstance().getProfile();
        if(profile == null) {
            throw new Exception("Profile is null.");
        }
        
        PHOTO_ITEM_INDEX = AppDataManager.getInstance().isIsEnableMyFeelColorType() ? 1 : 0;
        
    }
    
    private void initView() {
        Logger.d(TAG, "initView() bgType: " + profile.getStateBgType());
        
        // Inflates the layout directly into this FrameLayout, so the findViewById calls below
        // search its children.
        inflater.inflate(R.layout.background_select_layout_v2, this);
        viewPager = (ViewPager)findViewById(R.id.background_pager);
        navigation = (ViewPagerNavigation)findViewById(R.id.navigation_layout);
        
        editBtnLayout = (LinearLayout)findViewById(R.id.edit_btn_layout);
        deleteButton = (ImageButton)findViewById(R.id.my_feel_delete_btn);
        storeButton = (ImageButton)findViewById(R.id.my_feel_store_btn);
        emptyView = (ContentsEmptyView)findViewById(R.id.empty_view);
        
        navigation.setNaviDimen(getResources().getDimensionPixelSize(R.dimen.navi_indicator_width));
        navigation.setMargin(getResources().getDimensionPixelSize(R.dimen.navi_indicator_margin));
        
        // The edit buttons and the empty view both start hidden, and setEmptyMode shows exactly
        // one of them once the data has loaded.
        editBtnLayout.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        emptyView.setEmptyText(new int[] {R.string.my_feel_edit_bg_empty_txt1, R.string.my_feel_edit_bg_empty_txt2});
        
    }
    
    /**
     * Shows either the empty view or the edit button row, never both.
     */
    private void setEmptyMode(boolean show) {
        if(show) {
            emptyView.setVisibility(View.VISIBLE);
            editBtnLayout.setVisibility(View.GONE);
        }else {
            emptyView.setVisibility(View.GONE);
            editBtnLayout.setVisibility(View.VISIBLE);
        }
    }
    
    /**
     * 뷰페이저 adapter
     */
    public class BackgroundSelectPagerAdapter<T> extends PagerAdapter {
        private Context context;
        private LayoutInflater inflater;
        /**
         * Selected tile, stored as a page index and an index within that page; -1 in both means
         * nothing is selected.
         */
        private int selectedPageIndex = -1;
        private int selectedItemIndex = -1;
        private ArrayList items;
        
        /**
         * Each page view gets the id DEFAULT_ID plus its page index, so it can be found again with
         * findViewById; page 2 gets id 1002.
         */
        public static final int DEFAULT_ID = 1000;
        
        private int itemSize;
        
        private int itemsPerPage;
        
        public BackgroundSelectPagerAdapter(Context context, ArrayList<T> items) {
            this.context = context;
            inflater = LayoutInflater.from(context);
            this.items = items;
            
            boolean bTablet  = context instanceof Activity;
            
            // Passed to each grid adapter as the size of the colour tile's gradient.
            itemSize = context.getResources().getDimensionPixelSize(R.dimen._70dp);
            
            int paddingTop = context.getResources().getDimensionPixelSize(R.dimen.emoticon_select_grid_type1_padding_top);
            int paddingLeft = context.getResources().getDimensionPixelSize(R.dimen.emoticon_select_grid_type1_padding_left);
            int paddingTop2 = context.getResources().getDimensionPixelSize(R.dimen.emoticon_select_grid_type2_padding_top);
            int paddingBottom2 = context.getResources().getDimensionPixelSize(R.dimen.emoticon_select_grid_type2_padding_bottom);
            int paddingLeft2 = context.getResources().getDimensionPixelSize(R.dimen.emoticon_select_grid_type2_padding_left);
            
            // Nine tiles per page. Every index split in this adapter and its grid adapters divides
            // by this value.
            itemsPerPage = 9;
        }
        
        /**
         * Removes the page view that instantiateItem added, since the view itself is the page key.
         */
        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }
        
        @Override
        public void finishUpdate(View container) { }
        
        /**
         * Rounds up. With 10 items, 10 / 9 = 1 with remainder 1, so there are 2 pages; with 9
         * items there is exactly 1.
         */
        @Override
        public int getCount() {
            if(Utils.isEmpty(items)) return 0;
            
            int itemSize = items.size();
            int pageCount = itemSize / itemsPerPage;
            pageCount = itemSize % itemsPerPage == 0 ? pageCount : pageCount + 1;
            
            return pageCount;
        }
        
        /**
         * pageIndex is read from the view id, which instantiateItem sets to DEFAULT_ID plus the
         * position. When the list is longer than itemsPerPage times that value, the page's grid is
         * refreshed and the page is kept. Otherwise POSITION_NONE makes the pager destroy the page
         * and call instantiateItem again.
         */
        @Override
        public int getItemPosition(Object object) {
            View pageView = (View)object;
            int pageIndex = pageView.getId();
            
            Logger.d(TAG, "getItemPosition() data size: " + items.size() + " , pageIndex: " + pageIndex);
            
            if (items.size() > itemsPerPage*pageIndex) {
                GridView gridView= (GridView)pageView.findViewById(R.id.grid_view);
                BackgroundSelectGridAdapter adapter = (BackgroundSelectGridAdapter)gridView.getAdapter();
                adapter.notifyDataSetChanged();
                
                return super.getItemPosition(object);
                
            }
            
            return PagerAdapter.POSITION_NONE;
        }
        
        public int getSelectPageEmoticonIndex() {
            return selectedItemIndex;
        }
        
        public int getSelectPageIndex() {
            return selectedPageIndex;
        }
        
        /**
         * Returns the view id of the selected page, matching the ids set in instantiateItem.
         */
        public int getSelectePageId() {
            return selectedPageIndex + DEFAULT_ID;
        }
        
        /**
         * Walks the pages the pager currently holds and hides the selection image on each page
         * whose tag differs from the selected page. Each child must contain a
         * selected_emoticon_view tagged with an Integer.
         */
        public void hideOtherSelectedEmoticonView(ViewPager view) {
            int childCount = view.getChildCount();
            View childView = null;
            ImageView selectedImg = null;
            for(int i=0; i<childCount; i++) {
                childView = view.getChildAt(i);
                selectedImg = (ImageView)childView.findViewById(R.id.selected_emoticon_view);
                int  pageIndex = ((Integer)selectedImg.getTag()).intValue();
                
                Logger.d(TAG, "hideSelectedEmoticonView() pageIndex1: " + pageIndex);
                
                if(pageIndex != selectedPageIndex) {
                    Logger.d(TAG, "hideSelectedEmoticonView() pageIndex2: " + selectedImg.getTag());
                    
                    selectedImg.setVisibility(View.GONE);
                }
                
            }
        }
        
        public void hideSelectedEmoticon(ImageView selectedView) {
            selectedView.setVisibility(View.GONE);
        }
        
        /**
         * Looks up only the selected page by its id. Nothing happens when that page is not
         * currently built.
         */
        public void hideSelectedEmoticonImg(ViewPager view) {
            View pageView = view.findViewById(getSelectePageId());
            
            if(pageView != null) {
                ImageView imgView = (ImageView)pageView.findViewById(R.id.selected_emoticon_view);
                imgView.setVisibility(View.GONE);
            }
        }
        
        /**
         * Clears the selection, so no grid draws a mark until a new one is set.
         */
        public void initSelecteInfo() {
            selectedPageIndex = -1;
            selectedItemIndex = -1;
        }

        /**
         * Inflates one page, gives it the id DEFAULT_ID plus the position, and fills its grid with
         * an adapter that reads the shared list starting at position * itemsPerPage. The page is
         * added as child 0 of the pager and returned as its own key.
         */
        @Override
        public Object instantiateItem(View container, final int position) {

            Logger.d(TAG, "instantiateItem() pageIndex:" + position + " , mSelectedPageIndex: " + selectedPageIndex + " , mSelectedEmoticonIndex: " + selectedItemIndex);

            View pageView = inflater.inflate(R.layout.background_select_pager_item, null);
            pageView.setId(DEFAULT_ID + position);

            GridView gridView = (GridView)pageView.findViewById(R.id.grid_view);
            gridView.setFocusable(false);
            final BackgroundSelectGridAdapter adapter = new BackgroundSelectGridAdapter(context, R.layout.background_grid_item, position, itemSize, items);

            gridView.setAdapter(adapter);
            gridView.setTag(position);
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int gridPosition, long id) {
                    Logger.d(TAG, "GridView tag: " + (Integer)parent.getTag());
                    // Turns the page and grid slot into a list index; page 1, slot 3 gives 1 * 9 +
                    // 3 = 12.
                    int index = (position * itemsPerPage) + gridPosition;
                    Object obj = items.get(index);
                    
                    // Colour and photo tiles are handed to the editor and do not change the
                    // selection stored here.
                    if(obj instanceof MyFeelColorInfo) {
                        ((MyFeelEditActivity)context).updateTab(MyFeelEditActivity.TabType.BG_COLOR);
                        
                    }else if(obj instanceof MyFeelPhotoInfo) {
                        selectPhotoItem((MyFeelPhotoInfo)obj);
                        
                    }else {
                        // Tapping the tile that is already selected does nothing.
                        if (selectedPageIndex == position && selectedItemIndex == gridPosition) return;

                        if (obj instanceof MyFeelImgInfo) {
                            MyFeelImgInfo imgInfo = (MyFeelImgInfo) obj;
                            // A dummy wallpaper opens its store detail page and the add tile opens
                            // the store; neither becomes selected.
                            if (imgInfo.isDummy()) {
                                ((MyFeelEditActivity) context).startStoreMyFeelBgDetailActivity(imgInfo.getServerWallpaperId());
                                return;

                            } else if (imgInfo.isAddData()) {
                                ((MyFeelEditActivity) context).startStoreActivity(1);
                                return;
                            }
                        }

                        ((MyFeelEditActivity) context).onChagedBg(obj);

                        // Records the new selection, redraws this page, then refreshes the other
                        // built pages so the old mark goes away.
                        selectedPageIndex = position;
                        selectedItemIndex = gridPosition;
                        
                        adapter.notifyDataSetChanged();
                        releaseOtherPageSelected(selectedPageIndex);
                    }
                    
                }
            });
            ((ViewPager) container).addView(pageView, 0);

            

            return pageView;
        }
        
        @Override
        public boolean isViewFromObject(View pageView, Object object) {
            // instantiateItem returns the page view itself, so identity is the match.
            return pageView == object;
        }

        /**
         * Nothing is restored here; the selection comes from refreshSelectedItemDisplay when the
         * pager is set up.
         */
        @Override
        public void restoreState(Parcelable arg0, ClassLoader arg1) {
            Logger.d(TAG, "kht restoreState");
        }

        @Override
        public Parcelable saveState() {
            // Always returns a Bundle, and creates an empty one when the base class gives null.
            Bundle bundle = (Bundle)super.saveState();
            if(bundle == null) bundle = new Bundle();
            
            Logger.d(TAG, "kht restoreState");
            
            return bundle;
        }

        @Override
        public void startUpdate(View arg0) {
        }
        
        /**
         * Visits every page index except the excluded one and refreshes that page's grid if the
         * page view currently exists. Pages that are not built are skipped; they draw the current
         * selection when they are instantiated.
         */
        public void releaseOtherPageSelected(int excludePageIndex) {
            int pageCount = getCount();

            for (int i = 0; i < pageCount; i++) {
                if (excludePageIndex != i) {
                    View pageView = viewPager.findViewById(DEFAULT_ID + i);
                    if (pageView != null) {
                        GridView gridView = (GridView) pageView.findViewById(R.id.grid_view);
                        ListAdapter adapter = gridView.getAdapter();

                        Logger.d(TAG, "releaseOtherPageSelected: " + adapter);
                        if (adapter instanceof BackgroundSelectGridAdapter) {
                            ((BackgroundSelectGridAdapter) adapter).notifyDataSetChanged();
                        }
                    }
                }
            }
        }
        
        /**
         * 선택된 이전 아이템으로 셋팅
         * @param selectItem
         */
        public int setSelectedItemDisplay(Object selectItem) {
            Logger.d(TAG, "setSelectedItemDisplay()");

            // Finds the item by equals and splits its index into a page and a slot. Example: index
            // 11 gives page 11 / 9 = 1 and slot 11 - 9 = 2. A match stores that selection through
            // the view's pagerAdapter field and returns the page. An unknown item clears the
            // selection, and a null item or empty list changes nothing; both of these return -1.
            if (selectItem != null && !Utils.isEmpty(items)) {
                int index = items.indexOf(selectItem);
                if (index != -1) {
                    int pageIndex = index / itemsPerPage;
                    int emoticonIndex = index - (itemsPerPage * pageIndex);
                    pagerAdapter.setSelectIndex(pageIndex, emoticonIndex);
                    pagerAdapter.notifyDataSetChanged();
                    
                    return pageIndex;
                }else {
                    pagerAdapter.initSelecteInfo();
                    pagerAdapter.notifyDataSetChanged();
                }
            }
            
            return -1;
        }
        
        /**
         * Sets the selection without redrawing; callers follow with notifyDataSetChanged.
         */
        public void setSelectIndex(int pageIndex, int emoticonIndex) {
            selectedPageIndex = pageIndex;
            selectedItemIndex = emoticonIndex;
        }
        
        public void showSelectedEmoticon(ImageView selectedView, int top, int left, int pageId) {
        }
        
        /**
         * Grid adapter for one page. It holds the full shared list and its own page index, and
         * maps grid position p to list index pageIndex * itemsPerPage + p. No items are passed to
         * ArrayAdapter, so getCount and getView work from data instead.
         */
        class BackgroundSelectGridAdapter<T> extends ArrayAdapter {
            private Context context;
            private int pageIndex;
            private ArrayList<T> data;
            private DisplayImageOptions imageOptions;
            private int gradientSize;
            
            public BackgroundSelectGridAdapter(Context context, int textViewResourceId, int pageIndex, int gradientSize, ArrayList<T> data) {
                super(context, textViewResourceId);
                
                this.context = context;
                this.pageIndex = pageIndex;
                this.gradientSize = gradientSize;
                this.data = data;
                
                initImageOptions();
            }
            
            private void initImageOptions() {
                // Photo tiles load through Universal Image Loader with memory and disk caching and
                // power-of-two downsampling.
                imageOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .build();
                
                int roundValue = getResources().getDimensionPixelSize(R.dimen._7dp);
            }
            
            @Override
            public int getCount() {
                // A full page returns nine tiles and the last page returns the remainder. Example:
                // with 20 items, page 2 checks whether 20 is above 27; it is not, so the page has
                // 20 - 18 = 2 tiles.
                if(data == null || data.size() <= 0) return 0;
                
                if(data.size() > (itemsPerPage * (pageIndex+1))) {
                    return itemsPerPage;
                }else {
                    return data.size() - (itemsPerPage * pageIndex);
                }
            }
            
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                Logger.d(TAG, "getView() mPageIndex: " + pageIndex + " , position: " + position);
                
                // Recycles item views through RecordHolder, then resets every overlay and the
                // background before drawing, because a recycled view may still show another tile's
                // state.
                RecordHolder holder = null;
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.background_grid_item_v2, parent, false);

                    holder = new RecordHolder();
                    
                    FrameLayout contentLayout = (FrameLayout)convertView.findViewById(R.id.content_layout);
                    holder.bgImage = (ImageView)convertView.findViewById(R.id.background_img);
                    holder.aboveImage = (ImageView)convertView.findViewById(R.id.above_img_for_photo);
                    holder.selectedImage = (ImageView)convertView.findViewById(R.id.selected_img);
                    holder.centerIcon = (ImageView)convertView.findViewById(R.id.center_icon_img);
                    
                    convertView.setTag(holder);
                    
                }else {
                    holder = (RecordHolder) convertView.getTag();
                }
                
                holder.selectedImage.setVisibility(View.GONE);
                holder.aboveImage.setVisibility(View.GONE);
                holder.centerIcon.setVisibility(View.GONE);
                
                holder.bgImage.setBackgroundColor(Utils.getColor(context, R.color.my_page_edit_bg_item_select_color));
                holder.bgImage.setImageAlpha(0xff);
                
                // Same page-offset mapping as the pager's click handler, so position p on page 1
                // reads data index 9 + p.
                int dataIndex = (pageIndex * itemsPerPage) + position;
                Object obj = data.get(dataIndex);

                if(obj instanceof MyFeelColorInfo) {
                    try {
                        // Both colour strings go through Color.parseColor. A malformed value
                        // throws and is caught, which leaves the default background while the icon
                        // is still shown.
                        Drawable drawable = Utils.getGradientDrawable(context, Color.parseColor(((MyFeelColorInfo)obj).getStartColor()), Color.parseColor(((MyFeelColorInfo)obj).getEndColor()), gradientSize);
                        holder.bgImage.setBackground(drawable);
                    }catch(Exception e) {
                        e.printStackTrace();
                    }
                    
                    holder.centerIcon.setImageResource(R.drawable.talk_icon_bg);
                    holder.centerIcon.setVisibility(View.VISIBLE);
                    
                }else if(obj instanceof MyFeelImgInfo) {
                    MyFeelImgInfo wallpaper = (MyFeelImgInfo)obj;
                    // Stored wallpapers are drawn by WallpaperFactory, and dummy ones are faded to
                    // alpha 0x33 out of 0xff. The add tile instead draws an outline on white with
                    // the store add icon in the centre.
                    if(!wallpaper.isAddData()) {
                        WallpaperFactory.getInstance().displayBgImg(holder.bgImage, wallpaper, true);
                        
                        if(wallpaper.isDummy()) {
                            holder.bgImage.setImageAlpha(0x33);
                        }
                        
                    }else {
                        holder.bgImage.setBackgroundColor(Utils.getColor(context, R.color.white));
                        holder.bgImage.setImageResource(R.drawable.rectangle_outline_disable_color);
                        
                        holder.centerIcon.setImageResource(R.drawable.store_bg_add);
                        holder.centerIcon.setVisibility(View.VISIBLE);
                    }
                    
                }else if(obj instanceof MyFeelPhotoInfo){
                    MyFeelPhotoInfo photoInfo = (MyFeelPhotoInfo)obj;
                    // Without a URI, the photo tile shows a placeholder icon on white. With a URI,
                    // it loads the image and shows a second icon only when this tile is selected.
                    // The overlay image is shown on every photo tile.
                    if(TextUtils.isEmpty(photoInfo.getBgUri())) {
                        holder.centerIcon.setVisibility(View.VISIBLE);
                        holder.centerIcon.setImageResource(R.drawable.talk_icon_bg_2);
                        holder.bgImage.setBackgroundColor(Utils.getColor(context, R.color.white));
                        
                    }else {
                        
                        if(selectedPageIndex == this.pageIndex && selectedItemIndex == position) {
                            holder.centerIcon.setVisibility(View.VISIBLE);
                            holder.centerIcon.setImageResource(R.drawable.talk_icon_bg_3);
                            
                        }else {
                            holder.centerIcon.setVisibility(View.GONE);
                        }
                        
                        ImageLoader.getInstance().displayImage(photoInfo.getBgUri(), holder.bgImage, imageOptions, new ImageLoadingListenerStub() {
                            @Override
                            public void onLoadingFailed(String imageUri, View view,
                                    FailReason failReason) {
                                Logger.d(TAG, "onLoadingFailed()");
                            }
                        });
                        
                    }
                    
                    holder.aboveImage.setVisibility(View.VISIBLE);
                }
                
                // The selection mark appears only on the slot whose page and index match the
                // stored selection.
                if(selectedPageIndex == this.pageIndex && selectedItemIndex == position) {
                    holder.selectedImage.setVisibility(View.VISIBLE);
                }
                
                return convertView;
            }
            
            /**
             * Caches the four image views of a grid item so recycled views skip the findViewById
             * lookups.
             */
            public class RecordHolder {
                ImageView bgImage;
                ImageView aboveImage;
                ImageView selectedImage;
                ImageView centerIcon;
            }
        }
    }

    /**
     * Asks the editor for its active background. When there is none, it builds a wallpaper probe
     * from the profile's wallpaper URL so that a list entry equal to it can be marked. Does
     * nothing unless hosted by MyFeelEditActivity.
     */
    public void refreshSelectedItemDisplay(boolean refreshSelect) {
        if(!(mContext instanceof MyFeelEditActivity)) return;
        
        Object bgItem = ((MyFeelEditActivity)mContext).getSelectedBgInfo();
        if (bgItem == null) {
            MyFeelImgInfo myFeelImgInfo = new MyFeelImgInfo();
            myFeelImgInfo.setBgImgUrl(profile.getBgWallpaperUrl());
            bgItem = myFeelImgInfo;
        }

        applySelectedItem(bgItem, refreshSelect);
    }
    
    public void setSelectedMyFeelBgProcess(MyFeelImgInfo bgItem) {
    }
    
    /**
     * Sets the selection directly from a page and slot and redraws; requires the adapter to exist.
     */
    public void updateSelectedItemFocus(int pageIndex, int emoticonIndex) {
        pagerAdapter.setSelectIndex(pageIndex, emoticonIndex);
        pagerAdapter.notifyDataSetChanged();
    }
    
    /**
     * DB변경시 BackgroundSelectView에서 처리해야 함.
     */
    @Override
    protected void registerDBListener() {
        // Registers this view with DBMgr's background listeners; unregisterDBListener removes it
        // again.
        DBMgr.getInstance().registerMyFeelBgListener(this);
    }
    
    /**
     * DB변경시 BackgroundSelectView에서 처리해야 함.
     */
    @Override
    protected void unregisterDBListener() {
        DBMgr.getInstance().unregisterMyFeelBgListener(this);

    }
    
    /**
     * Only wallpaper items are handled. Add inserts the wallpaper just before the add tile,
     * creating the default tiles first when the list is empty, and then leaves empty mode. Update
     * swaps an equal entry in place, and Delete removes it by equality and marks the selection
     * again when something was removed. Add and Delete then rebind the navigation, while Update
     * returns before that.
     */
    @Override
    protected void onChangedProcess(BaseDBConnector.NotifyType type, BaseData changedItem) {
        int index = -1;
        Logger.d(TAG, "onChangedProcess() type: " + type + " , item: " + changedItem);
        
        
        if(changedItem instanceof MyFeelImgInfo) {
            MyFeelImgInfo wallpaper = (MyFeelImgInfo)changedItem;
            
            if(type == BaseDBConnector.NotifyType.Add) {
                if(Utils.isEmpty(items)) { // 목록이 비어 있으면 기본 항목부터 추가
                    addDefaultItems();
                }
                
                MyFeelImgInfo addDataItem = new MyFeelImgInfo();
                addDataItem.setAddData(true);
                
                // Finds the add tile by equality with a fresh add tile. Example: for [colour,
                // photo, w1, add], addIndex is 3, so the new wallpaper lands at 3 and the add tile
                // moves to 4.
                int addIndex = items.indexOf(addDataItem);
                items.add(addIndex, wallpaper);
                pagerAdapter.notifyDataSetChanged();
                
                refreshSelectedItemDisplay(false);
                setEmptyMode(false);
                
            }else if(type == BaseDBConnector.NotifyType.Update) {
                index = items.indexOf(wallpaper);
                
                if (index != -1) {
                    items.remove(index);
                    items.add(index, wallpaper);
                    pagerAdapter.notifyDataSetChanged();
                }
                return;
                
            }else if(type == BaseDBConnector.NotifyType.Delete) {
                boolean result = items.remove(wallpaper);
                pagerAdapter.notifyDataSetChanged();
                
                if(result) {
                    refreshSelectedItemDisplay(false);
                }
            }else {
                return;
            }
            
            bindNavigation();
        }
    }
    

    /**
     * The delete button starts the editor's startSelectMyFeelBgListActivity screen and the store
     * button starts its store background screen, each only when hosted by MyFeelEditActivity.
     */
    @Override
    public void onClick(View view) {
        switch(view.getId()) {
            case R.id.my_feel_delete_btn:
                if(mContext instanceof MyFeelEditActivity) {
                    ((MyFeelEditActivity)mContext).startSelectMyFeelBgListActivity();
                }
                
                break;
                
            case R.id.my_feel_store_btn:
                if(mContext instanceof MyFeelEditActivity) {
                    ((MyFeelEditActivity)mContext).startStoreMyFeelBgActivity();
                }
                
                break;
        }
        
    }

}
