/*
 * Pages a flat list of emoticons into grids of 15 per page. Element 0 of each Vector is the
 * drawable resource for that emoticon. Each page view gets id 1000 plus its position and holds a
 * marker ImageView tagged with the page index. Using those, the selected emoticon can be found,
 * shown enlarged over its cell or hidden on other pages. Selection state is a page index and a
 * cell index, both -1 when nothing is selected. Clicks are passed to the registered listener with
 * the page's marker view, the cell view and both indexes.
 */
package com.melralia.flashtalk.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.melralia.flashtalk.R;
import com.melralia.flashtalk.data.EmoticonType;
import com.melralia.flashtalk.data.TalkData;
import com.melralia.flashtalk.util.Logger;

import java.util.ArrayList;
import java.util.Vector;

public class EmoticonSelectPagerAdapter extends PagerAdapter {
    private static final String TAG = EmoticonSelectPagerAdapter.class.getSimpleName();

    /**
     * Activity contexts get the type2 grid padding and other contexts the type1 padding.
     */
    private boolean isActivityContext = false;
    private LayoutInflater inflater;
    private Context context;

    private int gridPaddingTop;
    private int gridPaddingLeft;
    private int activeGridPaddingTop;
    private int activeGridPaddingLeft;

    /**
     * Flat list with one Vector per emoticon; pages are 15-item slices of it, not one entry per
     * page.
     */
    private ArrayList<Vector<Integer>> emoticonPages;

    private int typeIndex;
    /**
     * Page holding the selected emoticon; -1 means none.
     */
    private int selectedPageIndex = -1;
    /**
     * Cell index within the selected page; -1 means none.
     */
    private int selectedEmoticonIndex = -1;

    private OnEmoticonItemClickListener itemClickListener;

    public interface OnEmoticonItemClickListener {
        void onItemClick(ImageView selectedEmoticonView, View itemView, int pageIndex, int childIndex);
    }

    public EmoticonSelectPagerAdapter(Context context, int typeIndex, EmoticonType type, ArrayList<Vector<Integer>> emoticonPages){
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.typeIndex = typeIndex;
        this.emoticonPages = emoticonPages;

        if(context instanceof Activity){
            isActivityContext = true;
        }

        gridPaddingTop = context.getResources().getDimensionPixelSize(R.dimen.emoticon_select_grid_type1_padding_top);
        gridPaddingLeft = context.getResources().getDimensionPixelSize(R.dimen.emoticon_select_grid_type1_padding_left);

        activeGridPaddingTop = context.getResources().getDimensionPixelSize(R.dimen.emoticon_select_grid_type2_padding_top);
        activeGridPaddingLeft = context.getResources().getDimensionPixelSize(R.dimen.emoticon_select_grid_type2_padding_left);
    }

    @Override
    public void destroyItem(@NonNull View container, int position, @NonNull Object object) {
        ((ViewPager) container).removeView((View) object);
    }

    @Override
    public void finishUpdate(View container) {

    }

    @Override
    public int getCount() {
        // Rounds up to whole pages: 31 emoticons give 31 / 15 + 1 = 3 pages and 30 give 2. A null
        // list throws inside the try and yields 0 pages.
        try {
            int emoticonCount = emoticonPages.size();
            int pageCount = 0;

            if(emoticonCount % 15 != 0){
                pageCount = (emoticonCount / 15) + 1;
            } else {
                pageCount = (emoticonCount / 15);
            }

            return pageCount;
        } catch (Exception e){
            e.printStackTrace();
            return 0;
        }
    }

    public int getSelectPageEmoticonIndex(){
        return selectedEmoticonIndex;
    }

    public int getSelectPageIndex(){
        return selectedPageIndex;
    }

    public int getSelectePageId(){
        // Matches the id given to each page in instantiateItem. With no selection it is 999, which
        // no page receives.
        return 1000 + selectedPageIndex;
    }

    public int getTypeIndex(){
        return typeIndex;
    }

    public void hideOtherSelectedEmoticonView(ViewPager viewPager){
        // Walks only the pages the ViewPager currently holds. Each one must contain the marker
        // view with an Integer tag, which instantiateItem sets.
        int childCount = viewPager.getChildCount();
        View view = null;
        ImageView selectedImageView = null;
        int pageIndex = 0;

        for(int i=0; i < childCount; i++){
            view = viewPager.getChildAt(i);
            selectedImageView = (ImageView) view.findViewById(R.id.selected_emoticon_view);
            pageIndex = (Integer) selectedImageView.getTag();
            Logger.d(TAG, "hideSelectedEmoticonView() pageIndex1: " + pageIndex);
            if(pageIndex != selectedPageIndex){
                Logger.d(TAG, "hideSelectedEmoticonView() pageIndex2: " + selectedImageView.getTag());
                selectedImageView.setVisibility(View.GONE);
            }
        }
    }

    public void hideSelectedEmoticon(ImageView selectedEmoticonView){
        selectedEmoticonView.setVisibility(View.GONE);
    }

    public void hideSelectedEmoticonImg(ViewPager mViewPager){
        // Finds the selected page by its id; a null result means that page is not instantiated,
        // and nothing is hidden.
        View pageView = mViewPager.findViewById(getSelectePageId());

        if(pageView != null){
            ImageView selectedImageView = (ImageView) pageView.findViewById(R.id.selected_emoticon_view);
            selectedImageView.setVisibility(View.GONE);
        }
    }

    public void initSelecteInfo(){
        // Clears the selection; pages built later will not schedule a marker.
        selectedPageIndex = -1;
        selectedEmoticonIndex = -1;
    }

    @Override
    public Object instantiateItem(@NonNull final View container, final int position) {
        Logger.d(TAG, "instantiateItem() mSelectedPageIndex: " + selectedPageIndex + " , mSelectedEmoticonIndex: " + selectedEmoticonIndex);
        View item = inflater.inflate(R.layout.emoticon_select_pager_item, null);
        // Gives the page a findable id of 1000 plus its position, for example 1002 for page 2.
        item.setId(1000 + position);
        final GridView gridView = (GridView) item.findViewById(R.id.grid_view);
        gridView.setFocusable(false);

        int paddingLeft = 0;
        int paddingTop = 0;

        // Picks the padding pair chosen in the constructor; the bottom padding is always 0.
        if(isActivityContext){
            paddingLeft = activeGridPaddingLeft;
            paddingTop= activeGridPaddingTop;
        } else {
            paddingLeft = gridPaddingLeft;
            paddingTop= gridPaddingTop;
        }

        gridView.setPadding(paddingLeft, paddingTop, paddingLeft, 0);

        final ImageView selectedView = (ImageView) item.findViewById(R.id.selected_emoticon_view);
        // The tag records the page index so hideOtherSelectedEmoticonView can tell pages apart.
        selectedView.setTag(position);
        selectedView.setVisibility(View.GONE);
        // Each page gets its own grid adapter that reads its 15-item slice of the shared list.
        EmoticonSelectGridAdapter emoticonSelectGridAdapter = new EmoticonSelectGridAdapter(context, R.layout.emoticon_grid_item, position, emoticonPages);
        gridView.setAdapter(emoticonSelectGridAdapter);

        gridView.setTag(position);
        // Only a page rebuilt while it holds the selection restores the marker over the selected
        // cell.
        if(selectedPageIndex == position){
            // Wait for the grid to lay out before positioning the selection marker
            gridView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                           int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    // Cells do not exist until the grid has laid them out. Until the selected cell
                    // exists, the listener returns and stays registered for the next layout pass.
                    View emoticonItemView = gridView.getChildAt(selectedEmoticonIndex);
                    if(emoticonItemView == null){
                        return;
                    }
                    // Removed only once the cell exists, so the marker is placed a single time.
                    gridView.removeOnLayoutChangeListener(this);
                    // Maps back to the flat list; page 2, cell 4 gives index 34.
                    int index = position * 15 + selectedEmoticonIndex;
                    int res = emoticonPages.get(index).get(0);
                    showSelectedEmoticon(selectedView, emoticonItemView.getLeft(), emoticonItemView.getTop(), res);
                }
            });
        }

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int childPosition, long id) {
                Logger.d(TAG, "GridView tag: " + (Integer)parent.getTag());

                if(itemClickListener != null){
                    itemClickListener.onItemClick(selectedView, view, position, childPosition);
                }
            }
        });

        ((ViewPager) container).addView(item, 0);
        return item;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page object is its own view, so identity decides the match.
        return view == object;
    }

    @Override
    public void restoreState(Parcelable arg0, ClassLoader arg1) {
        Logger.d(TAG, "kht restoreState");
    }

    @Override
    public Parcelable saveState() {
       // Never returns null; an empty Bundle replaces a null result from the superclass.
       Bundle bundle = (Bundle)super.saveState();
       if(bundle == null){
           bundle = new Bundle();
       }
        Logger.d(TAG, "kht restoreState");
        return bundle;
    }

    public void setOnEmoticonItemClickListener(OnEmoticonItemClickListener listener){
        itemClickListener = listener;
    }

    public void setSelectIndex(int pageIndex, int emoticonIndex){
        // Only stores the indexes; an already built page shows the marker only through
        // showSelectedEmoticon, or when it is instantiated again.
        selectedPageIndex = pageIndex;
        selectedEmoticonIndex = emoticonIndex;
    }

    public void showSelectedEmoticon(ImageView selectedEmoticonView, int emoticonX, int emoticonY, int res){
        Logger.d(TAG, "showSelectedEmoticon() pageIndex: " + selectedEmoticonView.getTag());
        // Assumes the marker's parent is a FrameLayout, since its layout params are cast to
        // FrameLayout.LayoutParams.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) selectedEmoticonView.getLayoutParams();
        int emoticonItemSize = context.getResources().getDimensionPixelSize(R.dimen.emoticon_item_size);
        int selectEmoticonItemSize = context.getResources().getDimensionPixelSize(R.dimen.selected_emoticon_item_size);
        // Offsets the larger marker so it is centred on the cell; with a 60 px marker and 48 px
        // cells the margin is 6 and the marker sits 6 px left of and above the cell.
        int margin = (selectEmoticonItemSize - emoticonItemSize) / 2;

        params.leftMargin = emoticonX - margin;
        params.topMargin = emoticonY - margin;
        selectedEmoticonView.setLayoutParams(params);
        selectedEmoticonView.setImageResource(res);
        selectedEmoticonView.setVisibility(View.VISIBLE);
    }

    @Override
    public void startUpdate(View arg0) {

    }

    /**
     * Builds one page's grid; count and cells come from the emoticons list rather than the
     * ArrayAdapter's own item list.
     */
    class EmoticonSelectGridAdapter extends ArrayAdapter<TalkData> {

        private ArrayList<Vector<Integer>> emoticons;
        private int pageIndex;

        public EmoticonSelectGridAdapter(Context context, int resource, int pageIndex, ArrayList<Vector<Integer>> emoticonPages) {
            super(context, resource);
            this.pageIndex = pageIndex;
            emoticons = emoticonPages;
        }

        @Override
        public int getCount() {
            if(emoticons != null && emoticons.size() > 0){
                int count = 0;
                // Full pages show 15 cells and the last page shows the rest: with 31 emoticons,
                // page 0 gives 15 and page 2 gives 31 - 30 = 1.
                if(emoticons.size() > (pageIndex + 1) * 15){
                    count = 15;
                } else {
                    count = emoticons.size() - (pageIndex * 15);
                }
                return count;
            }
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            EmoticonSelectGridAdapter.RecordHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.emoticon_grid_item, parent, false);
                holder = new EmoticonSelectGridAdapter.RecordHolder();
                holder.emoticonImage = (ImageView) convertView.findViewById(R.id.emoticon_img);
                convertView.setTag(holder);
            } else {
                holder = (EmoticonSelectGridAdapter.RecordHolder) convertView.getTag();
            }

            // Converts the cell position to a flat index, for example page 1, cell 3 gives 18.
            int index = pageIndex * 15 + position;
            Vector<Integer> emoticonGroup = emoticons.get(index);


            try {
                // If setting the background fails, the error is printed and the cell keeps
                // whatever background it had, which may come from a recycled view.
                holder.emoticonImage.setBackgroundResource(emoticonGroup.get(0));
            } catch (Exception e) {
                e.printStackTrace();
            }

            return convertView;
        }

        /**
         * Caches the image lookup on the recycled cell view so findViewById runs once per
         * inflation.
         */
        public class RecordHolder {
            ImageView emoticonImage;
        }
    }
}
