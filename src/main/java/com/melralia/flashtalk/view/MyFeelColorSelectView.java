/*
 * Shows a pager of gradient background colours for the MyFeelEditActivity host, nine per page, and
 * marks the host's current background as selected. refreshView sends a colour-list request through
 * the base class. onResponse turns each returned colour pair into a MyFeelColorInfo in mColorList,
 * then setupPagerAdapter builds a new BackgroundSelectPagerAdapter and restores the host's
 * selection. Each page is a GridView whose adapter reads its slice of the same shared list. Every
 * grid reads the selected page and in-page index held by the pager adapter. Tapping a colour
 * stores that pair, tells the host, and redraws the other live pages so only one cell shows the
 * mark.
 */
package com.melralia.flashtalk.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.melralia.flashtalk.MyFeelEditActivity;
import com.melralia.flashtalk.R;
import com.melralia.flashtalk.data.MyFeelColorInfo;
import com.melralia.flashtalk.net.data.MyFeelColorListRequestData;
import com.melralia.flashtalk.util.Logger;
import com.melralia.flashtalk.util.Utils;

import java.util.ArrayList;

/**
 * 마이필 배경화면 색상 선택 페이지
 */
public class MyFeelColorSelectView extends BaseFrameLayout implements View.OnClickListener {
    private static final String TAG = MyFeelColorSelectView.class.getSimpleName();

    private Context mContext;

    private LayoutInflater mInflater;

    private ViewPager mBackgroundPager;

    private BackgroundSelectPagerAdapter mPagerAdapter;

    private ViewPagerNavigation mNavigationLayout;
    private FrameLayout mProgressLayout;

    /**
     * Holds MyFeelColorInfo entries; it is replaced only by a response with a non-empty list and
     * stays null until then, and each new pager adapter keeps a reference to whatever list is here
     * when it is built.
     */
    private ArrayList mColorList;

    /**
     * The three init steps share one try, so an exception in one is printed and the view is left
     * with whatever was set up before it.
     */
    public MyFeelColorSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        this.mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        setClickable(true);

        try {
            initValue();
            initView();
            initListener();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only a MyFeelEditActivity host is told about the choice; with any other context the
     * selection changes only inside this view.
     */
    private void notifyBgChanged(Object bgInfo) {
        Logger.d(TAG, "onChangedBGColor() bgInfo: " + bgInfo);
        if (this.mContext instanceof MyFeelEditActivity) {
            ((MyFeelEditActivity) mContext).onChagedBg(bgInfo);
        }
    }

    /**
     * Asks the adapter to find bgInfo and record its page and in-page position, then moves the
     * pager only when isInit is true and the item was found; for example index 13 with nine per
     * page gives page 1, so the pager jumps to the second page.
     */
    private void applySelectedBgInfo(Object bgInfo, boolean isInit) {
        Logger.d(TAG, "setSelectedItemDisplay()");
        if (bgInfo == null) {
            return;
        }

        int bgPageIndex;

        // mPagerAdapter is non-null here because the only path in is setupPagerAdapter, which
        // assigns it first.
        bgPageIndex = mPagerAdapter.setSelectedItemDisplay(bgInfo);

        if (isInit) {
            // 전달 받은 배경 인덱스로 페이저 설정
            if (bgPageIndex != -1) {
                mBackgroundPager.setCurrentItem(bgPageIndex);
            }
        }

    }

    /**
     * MyFeel 배경 목록 요청
     */
    private void requestMyFeelColorList() {
        Logger.d(TAG, "requestMyFeelColorList()");

        MyFeelColorListRequestData requestData = new MyFeelColorListRequestData();
        requestData.setMethod("getFeelBkColorList");
        requestData.setAuth(mProfile.getAuth());
        requestData.setEmail(mProfile.getEmail());
        requestData.setMemberId(String.valueOf(mProfile.getMemberId()));

        // When the base class returns -1 for the request, the pager is built at once from the
        // current mColorList instead of waiting for onResponse.
        if (requestData(requestData) == -1) {
            setupPagerAdapter();
        }

    }

    /**
     * Each call makes a fresh adapter, so its selection fields start at -1 and are then filled
     * from the host's selected background.
     */
    private void setupPagerAdapter() {
        mPagerAdapter = new BackgroundSelectPagerAdapter(mContext, mColorList);
        mBackgroundPager.setAdapter(mPagerAdapter);

        // The navigation is bound only after the pager has its adapter.
        mNavigationLayout.setViewPager(mBackgroundPager);

        // true moves the pager to the page that holds the current selection.
        refreshSelectedItemDisplay(true);
    }

    private void initListener() {

    }

    private void initValue() {

    }

    private void initView() {
        // Inflates directly into this frame, so the lookups below search this view's own children.
        mInflater.inflate(R.layout.my_feel_color_select_view, this);

        mBackgroundPager = (ViewPager) findViewById(R.id.background_pager);
        mNavigationLayout = (ViewPagerNavigation) findViewById(R.id.navigation_layout);
        mProgressLayout = (FrameLayout) findViewById(R.id.progress_layout);

        // Indicator size and spacing come from dimension resources, not from the layout.
        mNavigationLayout.setNaviDimen(getResources().getDimensionPixelSize(R.dimen.navi_indicator_width));
        mNavigationLayout.setMargin(getResources().getDimensionPixelSize(R.dimen.navi_indicator_margin));

    }

    @Override
    public void onClick(View v) {

    }

    /**
     * 선택된 배경을 보여준다
     * 
     * @param moveToSelectedPage
     *            : 선택된 배경으로 이동 여부
     */
    private void refreshSelectedItemDisplay(boolean moveToSelectedPage) {
        // Only a MyFeelEditActivity can supply the selected background; with any other host
        // nothing is highlighted and the pager stays on its first page.
        if (mContext instanceof MyFeelEditActivity) {
            applySelectedBgInfo(((MyFeelEditActivity) mContext).getSelectedBgInfo(), moveToSelectedPage);
        }
    }

    /**
     * 배경화면 목록 페이지 아답터
     */
    class BackgroundSelectPagerAdapter<T> extends PagerAdapter {
        private Context context;
        private LayoutInflater inflater;

        /**
         * The selected page and item index form one pair, with -1 meaning nothing is selected; the
         * item index is a position within a page (0 to 8), and every grid adapter's getView
         * compares against both values.
         */
        private int selectedPageIndex = -1;
        private int selectedItemIndex = -1;

        /**
         * Drives the page count, the cell-to-list index math and each grid adapter's cell count.
         */
        private int itemsPerPage;
        private ArrayList items;
        /**
         * Size passed to each grid adapter for the gradient thumbnail drawable.
         */
        private int thumbSize;

        public BackgroundSelectPagerAdapter(Context context, ArrayList<T> items) {
            super();
            this.context = context;
            this.inflater = LayoutInflater.from(context);
            this.items = items;

            if (context instanceof Activity) {

            }
            // Thumbnail size is read from the _70dp dimension.
            thumbSize = context.getResources().getDimensionPixelSize(R.dimen._70dp);
            int itemGridPadding;
            int heightTotalPadding;
            int widthTotalPadding;
            itemGridPadding = context.getResources().getDimensionPixelSize(
                    R.dimen.emoticon_select_grid_type1_padding_top);
            int gridPaddingLeft = context.getResources().getDimensionPixelSize(
                    R.dimen.emoticon_select_grid_type1_padding_left);
            itemGridPadding = context.getResources().getDimensionPixelSize(
                    R.dimen.emoticon_select_grid_type2_padding_top);
            heightTotalPadding = context.getResources().getDimensionPixelSize(
                    R.dimen.emoticon_select_grid_type2_padding_bottom);
            widthTotalPadding = context.getResources().getDimensionPixelSize(
                    R.dimen.emoticon_select_grid_type2_padding_left);

            // Nine cells per page.
            itemsPerPage = 9;
        }

        /**
         * Removes the page view that instantiateItem returned; this works because that view is
         * also the key object, as isViewFromObject expects.
         */
        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }

        @Override
        public void finishUpdate(View container) {

        }

        @Override
        public int getCount() {
            // The page count is the ceiling of size / 9: 20 items give 20 / 9 = 2 with a remainder
            // of 2, so 3 pages; when Utils.isEmpty reports the list empty there are no pages.
            if (Utils.isEmpty(items)) {
                return 0;
            } else {
                int pageCount = items.size() / itemsPerPage;
                if (items.size() % itemsPerPage != 0) {
                    pageCount++;
                }
                return pageCount;
            }
        }

        @Override
        public int getItemPosition(Object object) {
            // The view id was set in instantiateItem to the page position plus 1000.
            View view = (View) object;
            int pageIndex = view.getId();
            Logger.d(TAG, "getItemPosition() data size: " + items.size() + " , pageIndex: " + pageIndex);

            // 데이터 범위를 벗어난 페이지는 다시 생성하도록 한다.
            if (items.size() <= itemsPerPage * pageIndex) {
                // POSITION_NONE makes the ViewPager destroy this page and create it again through
                // instantiateItem.
                return POSITION_NONE;
            } else {
                // In the other branch the page is kept and its grid is redrawn in place, so its
                // selection mark matches the current pair.
                BackgroundSelectGridAdapter gridAdapter;
                GridView gridView = (GridView) view.findViewById(R.id.grid_view);
                gridAdapter = (BackgroundSelectGridAdapter) gridView.getAdapter();
                gridAdapter.notifyDataSetChanged();
                // PagerAdapter's default result is POSITION_UNCHANGED.
                return super.getItemPosition(object);
            }
        }

        @Override
        public Object instantiateItem(View container, final int position) {
            Logger.d(TAG, "instantiateItem() pageIndex:" + position + " , mSelectedPageIndex: "
                    + selectedPageIndex + " , mSelectedEmoticonIndex: " + selectedItemIndex);

            // 새로뷰 생성
            View pagerItemView;
            // Inflated without a parent; the page is attached to the container at the end of this
            // method.
            pagerItemView = inflater.inflate(R.layout.background_select_pager_item, null);
            // The 1000 offset lets releaseOtherPageSelected find a page with findViewById(1000 +
            // i); page 2 gets id 1002.
            pagerItemView.setId(position + 1000);

            final GridView gridView = (GridView) pagerItemView.findViewById(R.id.grid_view);
            gridView.setFocusable(false);

            BackgroundSelectGridAdapter gridAdapter;
            // Every grid adapter gets the whole list plus its page index and picks its own slice
            // from them.
            gridAdapter = new BackgroundSelectGridAdapter(context, R.layout.background_grid_item, position, thumbSize,
                                                          items);
            gridView.setAdapter(gridAdapter);
            // The page index tag is read back only for logging in the click handler.
            gridView.setTag(position);

            if (selectedPageIndex == position) {
                gridView.post(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
            }

            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int itemPosition, long id) {
                    Logger.d(TAG, "GridView tag: " + (Integer) parent.getTag());

                    // 선택한 그룹과 같으면 처리 안함
                    if (selectedPageIndex == position && selectedItemIndex == itemPosition) {
                        return;
                    }

                    // Converts the page and cell to a list index: page 2, cell 4 gives 2 * 9 + 4 =
                    // 22.
                    int index = position * itemsPerPage + itemPosition;

                    // Only MyFeelColorInfo items change the selection; a tap on any other item
                    // type is ignored.
                    if (items.get(index) instanceof MyFeelColorInfo) {
                        // back color 일 경우.
                        notifyBgChanged(items.get(index));

                        // The pair is stored before the redraw, so getView on this page draws the
                        // mark on the new cell.
                        selectedPageIndex = position;
                        selectedItemIndex = itemPosition;

                        // This redraws only the tapped page; the call after it clears the old mark
                        // on the other pages.
                        gridAdapter.notifyDataSetChanged();

                        // 선택되지 않은 모든 Grid 를 갱신
                        releaseOtherPageSelected(selectedPageIndex);
                    }
                }
            });

            ((ViewPager) container).addView(pagerItemView, 0);

            return pagerItemView;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page view is its own key object, so the two are matched by identity.
            return view == object;
        }

        /**
         * 현재 페이지를 제외한 나머지 해제
         */
        public void releaseOtherPageSelected(int selectedIndex) {
            // Walks every page except the selected one; pages the ViewPager has not created or has
            // already destroyed are not found and are skipped, and they draw the current pair when
            // they are next instantiated.
            int pageCount = getCount();

            for (int i = 0; i < pageCount; i++) {
                if (selectedIndex == i) {
                    continue;
                }

                // 페이저 아답터의 각 해당 뷰
                View view = mBackgroundPager.findViewById(1000 + i);
                if (view != null) {
                    // Found pages are redrawn so a mark left from an earlier selection disappears.
                    GridView gridView = (GridView) view.findViewById(R.id.grid_view);
                    ListAdapter adapter = gridView.getAdapter();
                    Logger.d(TAG, "releaseOtherPageSelected: " + adapter);
                    if (adapter instanceof BackgroundSelectGridAdapter) {
                        ((BackgroundSelectGridAdapter) adapter).notifyDataSetChanged();
                    }
                }
            }
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
            // The saved state is ignored, so the pager restores nothing of its own; the selection
            // comes back only through setupPagerAdapter.
            Logger.d(TAG, "kht restoreState");
        }

        @Override
        public Parcelable saveState() {
            // PagerAdapter's default saveState returns null, so an empty Bundle is returned in
            // that case.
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
         * 선택된 항목의 페이지와 위치 설정
         */
        public void setSelectIndex(int pageNo, int selectedIndex) {

            // Stores the pair without redrawing; visible grids show it on their next getView.
            selectedPageIndex = pageNo;
            selectedItemIndex = selectedIndex;
        }

        /**
         * 선택된 배경화면을 표시하고 그 페이지 인덱스를 반환
         */
        public int setSelectedItemDisplay(Object bgInfo) {
            Logger.d(TAG, "setSelectedItemDisplay()");

            // Returns -1 when bgInfo is null, the list is empty, or the item is not found.
            int pageIndex = -1;
            int itemIndex = -1;
            int pageNo = -1;

            if (bgInfo == null || Utils.isEmpty(items)) {
                return pageNo;
            }

            // indexOf matches with bgInfo's equals; for example index 13 gives page 13 / 9 = 1 and
            // in-page position 13 - 9 = 4.
            if ((itemIndex = items.indexOf(bgInfo)) != -1) {
                // 페이지 인덱스 계산
                pageIndex = itemIndex / itemsPerPage;
                pageNo = pageIndex;
                // pageIndex is reused here to hold the position within the page.
                pageIndex = itemIndex - (pageIndex * itemsPerPage);

                // mPagerAdapter is this same adapter when the call comes through
                // setupPagerAdapter, which assigns the field before restoring the selection.
                mPagerAdapter.setSelectIndex(pageNo, pageIndex);

            }

            return pageNo;
        }

        

        /**
         * The ArrayAdapter base gets no data, so getCount and getView are overridden to read this
         * page's slice of the shared list.
         */
        class BackgroundSelectGridAdapter<T> extends ArrayAdapter {
            private Context context;
            private ArrayList<T> items;
            private int pageIndex;
            private int thumbSize;

            public BackgroundSelectGridAdapter(Context context, int recordResId, int pageIndex, int thumbSize, ArrayList<T> items) {
                super(context, recordResId);
                this.context = context;
                this.pageIndex = pageIndex;
                this.thumbSize = thumbSize;
                this.items = items;
                initImageOptions();
            }

            private void initImageOptions() {
                DisplayImageOptions imageOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
                        .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2).build();
                int blurIconPadding = getResources().getDimensionPixelSize(R.dimen._7dp);
            }

            @Override
            public int getCount() {
                // A page shows nine cells if the list extends past it, otherwise only the
                // remainder: 20 items on page 2 give 20 - 18 = 2 cells.
                if (this.items != null && this.items.size() > 0) {
                    if (this.items.size() > itemsPerPage * (this.pageIndex + 1)) {
                        return itemsPerPage;
                    } else {
                        return this.items.size() - itemsPerPage * this.pageIndex;
                    }
                } else {
                    return 0;
                }
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                Logger.d(TAG, "getView() mPageIndex: " + pageIndex + " , position: " + position);

                RecordHolder holder = null;
                // New cells store their child views in a RecordHolder tag, so recycled cells skip
                // the lookups.
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.background_grid_item_v2, parent, false);
                    holder = new RecordHolder();
                    FrameLayout contentLayout = (FrameLayout) convertView.findViewById(R.id.content_layout);
                    holder.backgroundImg = (ImageView) convertView.findViewById(R.id.background_img);
                    holder.selectedImg = (ImageView) convertView.findViewById(R.id.selected_img);
                    holder.centerIconImg = (ImageView) convertView.findViewById(R.id.center_icon_img);

                    convertView.setTag(holder);
                } else {
                    holder = (RecordHolder) convertView.getTag();
                }

                // 속성 초기화
                holder.selectedImg.setVisibility(View.GONE);
                // The reset is needed because a recycled cell still shows the previous item's
                // mark, icon, colour and alpha.
                holder.centerIconImg.setVisibility(View.GONE);
                holder.backgroundImg.setBackgroundColor(Utils.getColor(context, R.color.my_page_edit_bg_item_select_color));
                holder.backgroundImg.setImageAlpha(255);

                // List index of this cell: page 1, position 3 gives 9 + 3 = 12.
                int index = pageIndex * itemsPerPage + position;
                T item = items.get(index);
                
                

                if (item instanceof MyFeelColorInfo) {
                    // color info
                    try {
                        // Color.parseColor throws IllegalArgumentException on a string it cannot
                        // parse; the catch leaves the cell with the default colour set above.
                        Drawable drawable = Utils.getGradientDrawable(context, Color.parseColor(((MyFeelColorInfo) item).getStartColor()), Color.parseColor(((MyFeelColorInfo) item).getEndColor()), thumbSize);
                        holder.backgroundImg.setBackground(drawable);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    
                }

                // The mark shows only on the cell whose page and position both match the stored
                // pair.
                if (selectedPageIndex == pageIndex && selectedItemIndex == position) {
                    holder.selectedImg.setVisibility(View.VISIBLE);

                }
                return convertView;
            }

            public class RecordHolder {
                ImageView backgroundImg;
                ImageView selectedImg;
                ImageView centerIconImg;
            }
        }
    }

    /**
     * Reloads the colour list from the server, which rebuilds the pager and restores the host's
     * selection.
     */
    public void refreshView() {
        requestMyFeelColorList();
    }

    @Override
    protected void showLoadingDialog() {
        // The null check covers calls made when initView did not finish, since the constructor
        // catches its exceptions.
        if (mProgressLayout != null) {
            mProgressLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void hideLoadingDilaog() {
        if (mProgressLayout != null) {
            mProgressLayout.setVisibility(View.GONE);
        }

    }
    

    @SuppressWarnings("unchecked")
    @Override
    public <T> void onResponse(int requestType, T resultData) {

        // The base class handles the response first.
        super.onResponse(requestType, resultData);

        if (resultData instanceof MyFeelColorListRequestData) {

            MyFeelColorListRequestData requestData;
            requestData = (MyFeelColorListRequestData) resultData;

            // When the result data is null or its list is empty, mColorList keeps its earlier
            // value, possibly null, and the pager is still rebuilt from it.
            if (requestData.getResultData() != null) {

                MyFeelColorInfo colorInfo;

                ArrayList itemList = requestData.getResultData().getColorList();
                if (!Utils.isEmpty(itemList)) {

                    Logger.d(TAG, "Color list size: " + itemList.size());

                    // Each non-empty response replaces the list instead of adding to it.
                    mColorList = new ArrayList<MyFeelColorInfo>();
                    for (MyFeelColorListRequestData.MyFeelColor myFeelColor : (ArrayList<MyFeelColorListRequestData.MyFeelColor>) itemList) {
                        // Only the start and end colours are carried over into each
                        // MyFeelColorInfo.
                        colorInfo = new MyFeelColorInfo(myFeelColor.getStartColor(), myFeelColor.getEndColor());
                        mColorList.add(colorInfo);
                    }

                } else {
                    Logger.e(TAG, "Color list is empty.");
                }
            }

            // The pager is rebuilt for every colour-list response, including ones that carry no
            // colours.
            setupPagerAdapter();
        }

    }

}
