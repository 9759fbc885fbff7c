/*
 * Splits one flat list of emoticons into ViewPager pages, each a GridView showing a window of
 * countPerPage items (8 for the "photo" type, 15 otherwise). instantiateItem builds each page,
 * gives it the view id 1000 + page index, and attaches an inner EmoticonSelectGridAdapter that
 * reads the shared dataList starting at pageIndex * countPerPage. Taps and long taps on grid cells
 * go to the registered OnEmoticonItemClickListener with the page index and the in-page position.
 * The selection stored by setSelectIndex and cleared by initSelecteInfo has two uses when pages
 * are rebuilt or cells rebound: it redraws an enlarged preview overlay on non-photo pages and a
 * selection mark on photo cells.
 */
package com.melralia.flashtalk.adapter;

import android.content.Context;
import android.graphics.Bitmap;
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
import android.widget.ProgressBar;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.melralia.flashtalk.R;
import com.melralia.flashtalk.data.EmoticonData;
import com.melralia.flashtalk.data.PhotoEmoticonData;
import com.melralia.flashtalk.data.TalkData;
import com.melralia.flashtalk.db.EmoticonFrameData;
import com.melralia.flashtalk.listener.MyImageLoadingListener;
import com.melralia.flashtalk.util.EmoticonFactory;
import com.melralia.flashtalk.util.HeyUpUtil;
import com.melralia.flashtalk.util.Logger;
import com.melralia.flashtalk.util.Utils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class EmoticonSelectPagerAdapterV2 extends PagerAdapter {
	private final static String TAG  = "EmoticonSelectPagerAdapterV2";
	
	private Context context;
	private LayoutInflater inflater;
	private ArrayList dataList;
	private OnEmoticonItemClickListener listener;
	/**
	 * Page size; initSettings overwrites this from the emoticon type before any paging arithmetic
	 * runs.
	 */
	private int countPerPage = 15;
	private EmoticonData emoticonData;
	/**
	 * The left padding is applied to both the left and right sides of non-photo grids.
	 */
	private int paddingLeft, paddingTop, paddingBottom;
	private DisplayImageOptions imageOptions;
	
	/**
	 * -1 means nothing is selected. The emoticon index is a position inside the page, not an index
	 * into dataList.
	 */
	private int selectedPageIndex = -1;
	private int selectedEmoticonIndex = -1;
	
	
	public EmoticonSelectPagerAdapterV2(Context context, EmoticonData emoticonData, ArrayList dataList){
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.emoticonData = emoticonData;
		this.dataList = dataList;
		// initSettings calls equals on emoticonData's type, so both emoticonData and its type must
		// be non-null here.
		initSettings();
	}
	
	
	private void initSettings(){
		// Photo emoticons use 8 cells per page. Every other type uses 15, so countPerPage is never
		// zero in the divisions below.
		if(emoticonData.getEmoticonType().equals("photo")){
			countPerPage = 8;
		}else{
			countPerPage = 15;
		}
		
		paddingTop = context.getResources().getDimensionPixelSize(R.dimen.emoticon_select_grid_type2_padding_top);
		paddingBottom = context.getResources().getDimensionPixelSize(R.dimen.emoticon_select_grid_type2_padding_bottom);
		paddingLeft = context.getResources().getDimensionPixelSize(R.dimen.emoticon_select_grid_type2_padding_left);
		
		// These options cache in memory and on disk. The preview overlay and the frame-emoticon
		// cells both use them.
		imageOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();		
	}
	
	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager)container).removeView((View)object);
	}
	
	@Override
	public void finishUpdate(View arg0) {

	}

	@Override
	public int getCount() {
		int size;
		try {
			size = dataList.size();
			// This is ceiling division: 31 items at 15 per page give 31 / 15 = 2 plus 1 for the
			// remainder, so 3 pages. An empty list gives 0 pages.
			int pageCount = size / countPerPage;
			
			if(size % countPerPage != 0) pageCount =  pageCount + 1;
			
			return pageCount;
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		}
	}
	
	public int getCountPerPage(){
		return countPerPage;
	}

	
	@Override
	public int getItemPosition(Object object){
		View view;
		view = (View)object;
		// Page views carry the id 1000 + page index from instantiateItem, so subtracting 1000
		// recovers the page.
		final int pageIndex = view.getId() - 1000;
		
		Logger.d(TAG, "getItemPosition() data size: " + dataList.size() + " , pageIndex: " + pageIndex);
		
		// The page is dropped once the list no longer reaches into it. For example, with 15 items
		// at 15 per page, page 1 gives 15 <= 15, so it returns POSITION_NONE and the pager
		// destroys it.
		if(dataList.size() <= (countPerPage * pageIndex)){
			return POSITION_NONE;
		}else{
			//data changed
			GridView gridView = view.findViewById(R.id.grid_view);
	    	EmoticonSelectGridAdapter gridAdapter = (EmoticonSelectGridAdapter)gridView.getAdapter();
	    	// A page that still has data keeps its view, but its grid redraws against the current
	    	// list contents.
	    	gridAdapter.notifyDataSetChanged();
		}
		
		return super.getItemPosition(object);
	}

	public int getSelectPageEmoticonIndex(){
		return selectedEmoticonIndex;
	}
	
	public int getSelectPageIndex(){
		return selectedPageIndex;
	}
	
	public int getSelectePageId(){
		// This matches the id set in instantiateItem. With no selection it yields 999.
		return 1000 + selectedPageIndex;
	}
	
	
	/**
	 * Walks the pages currently attached to the pager and hides the preview overlay on every page
	 * except the selected one. The page index comes from the tag instantiateItem stored on the
	 * overlay.
	 */
	public void hideOtherSelectedEmoticonView(ViewPager viewPager) {
		FrameLayout layout;
		View view;
		int pageIndex;
		int totalCount = viewPager.getChildCount();

		for (int i = 0; i < totalCount; i++) {
			view = viewPager.getChildAt(i);
			layout = (FrameLayout)view.findViewById(R.id.selected_emoticon_layout);
			
			pageIndex = (int)layout.getTag();
			
			Logger.d(TAG, "hideSelectedEmoticonView() pageIndex1: " + pageIndex);
			
			if(pageIndex != selectedPageIndex){
				Logger.d(TAG, "hideSelectedEmoticonView() pageIndex2: " + layout.getTag());
				
				layout.setVisibility(View.GONE);
			}
		}
	}
	
	public void hideSelectedEmoticon(ImageView selectedImageView){
		selectedImageView.setVisibility(View.GONE);
	}
	
	public void hideSelectedEmoticonImg(ViewPager viewPager){
		// Finds the selected page by its view id. Nothing happens when that page is not attached
		// or has no overlay.
		View view = viewPager.findViewById(getSelectePageId());
		FrameLayout layout;
		
		if(view != null){
			layout = (FrameLayout)view.findViewById(R.id.selected_emoticon_layout);
			
			if(layout != null){
				layout.setVisibility(View.GONE);
			}
		}
	}
	
	public void initSelecteInfo(){
		selectedPageIndex = -1;
		selectedEmoticonIndex = -1;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
	
	@Override
	public Object instantiateItem(ViewGroup container, final int pageIndex) {
		Logger.d(TAG, "instantiateItem() mSelectedPageIndex: " + selectedPageIndex  + " , mSelectedEmoticonIndex: " + selectedEmoticonIndex);
		
		View pageView;
    	GridView gridView;
    	
    	EmoticonSelectGridAdapter gridAdapter;
    	
		if(emoticonData.getEmoticonType().equals("photo")){
			// Inflated without a parent; the view is attached to the container at the end of the
			// method.
			pageView = inflater.inflate(R.layout.emoticon_select_photo_pager_item, null);
	    	
	    	gridView = (GridView)pageView.findViewById(R.id.grid_view);
	    	gridView.setFocusable(false);
	    	
	    	// The grid's tag holds the page index, which the click handlers only log.
	    	gridView.setTag(pageIndex);
	    	
	    	// Every page gets its own grid adapter over the whole list. The adapter narrows it to
	    	// this page's window.
	    	gridAdapter = new EmoticonSelectGridAdapter(context, R.layout.photo_emoticon_grid_item, pageIndex, dataList);
	    	gridView.setAdapter(gridAdapter);
	    	
	    	gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					Logger.d(TAG, "GridView tag: " + (Integer)parent.getTag());
					
					if(listener != null){
						// Photo pages have no preview overlay here, so the listener receives null
						// for the layout.
						listener.onItemClick(null, view, pageIndex, position);
					}
				}
			});
	    	
	    	gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener(){
				@Override
				public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
				{
					
					if(listener !=null){
						listener.onItemLongClick(null, view, pageIndex, position);
						
						// Returning true consumes the long press so no ordinary click follows.
						// Without a listener, false lets the press fall through.
						return true;
					}
					
					return false;
				}
			});
		}else{
	    	pageView = inflater.inflate(R.layout.emoticon_select_pager_item, null);
	    	
	    	final FrameLayout layout = (FrameLayout)pageView.findViewById(R.id.selected_emoticon_layout);
	    	// The tag lets hideOtherSelectedEmoticonView tell pages apart. The overlay starts
	    	// hidden and is shown only by showSelectedEmoticon.
	    	layout.setTag(pageIndex);
	    	layout.setVisibility(View.GONE);
	    	
	    	gridView = (GridView)pageView.findViewById(R.id.grid_view);
	    	gridView.setFocusable(false);
	    	
	    	gridView.setPadding(paddingLeft, paddingTop, paddingLeft, paddingBottom);
	    	
	    	gridView.setTag(pageIndex);
	    	gridAdapter = new EmoticonSelectGridAdapter(context, R.layout.emoticon_grid_item, pageIndex, dataList);
	    	gridView.setAdapter(gridAdapter);
	    	
	    	// When the selected page is rebuilt, for example after scrolling back to it, its
	    	// preview is restored. post defers the work until the grid has laid out its cells, so
	    	// getChildAt and the cell's left and top positions are available.
	    	if(selectedPageIndex == pageIndex){
	    		gridView.post(new Runnable() {
					@Override
					public void run() {
						if(selectedEmoticonIndex == -1){
							return;
						}
						
						if(gridView == null){
							return;
						}
						
						// The redraw is skipped when no cell exists at that child index.
						View view = gridView.getChildAt(selectedEmoticonIndex);
						
						if(view == null){
							return;
						}
						
						// This converts the in-page position to a list index. For example, page 2,
						// cell 4 at 15 per page gives 2 * 15 + 4 = 34.
						int arrayIndex = pageIndex * countPerPage + selectedEmoticonIndex;
						
						Object item = dataList.get(arrayIndex);
						
						showSelectedEmoticon(layout, view.getLeft(), view.getTop(), item);
					}
				});
	    	}
	    	
	    	gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					Logger.d(TAG, "GridView tag: " + (Integer)parent.getTag());
					if(listener !=null){
						listener.onItemClick(layout, view, pageIndex, position);
					}
				}
			});
	    	
	    	gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener(){
				@Override
				public boolean onItemLongClick(AdapterView<?> parent, View view,
						int position, long id)
				{
					
					if(listener !=null){
						listener.onItemLongClick(layout, view, pageIndex, position);
						
						return true;
					}
					
					return false;
				}
			});
		}
    	 
    	// getItemPosition and getSelectePageId both rely on this id scheme.
    	pageView.setId(pageIndex + 1000);
		((ViewPager)container).addView(pageView, 0);

		return pageView;
	}

	@Override
	public void restoreState(Parcelable arg0, ClassLoader arg1) {
		Logger.d(TAG, "kht restoreState");
	}

	@Override
	public Parcelable saveState() {
		Bundle bundle;
		// Falls back to an empty Bundle so the saved state is never null. restoreState does not
		// read it.
		bundle = (Bundle)super.saveState();
		
		if(bundle == null) bundle = new Bundle();
		
		Logger.d(TAG, "kht restoreState");
		
		return bundle;
	}

	@Override
	public void startUpdate(View arg0) {

	}

	public void setOnEmoticonItemClickListener(OnEmoticonItemClickListener listener){
		this.listener = listener;
	}
	
	/**
	 * Only stores the values. They take effect when a page is instantiated or a photo cell is
	 * rebound.
	 */
	public void setSelectIndex(int pageIndex, int emoticonIndex){
		selectedPageIndex = pageIndex;
		selectedEmoticonIndex = emoticonIndex;
	}
	
	 /**
	  * Positions the overlay so the larger preview is centred over the tapped cell. If a cell is
	  * 60px and the preview 80px, the margin is (80 - 60) / 2 = 10, so the overlay sits 10px left
	  * of and above the cell's corner. Only EmoticonFrameData produces a preview.
	  */
	 public void showSelectedEmoticon(final FrameLayout rootView, int left, int top, Object emoticonData){
	    	Logger.d(TAG, "showSelectedEmoticon() pageIndex: " + rootView.getTag());
	    	
	    	ImageView imageView;
	    	
	    	if(emoticonData instanceof EmoticonFrameData){
	    		EmoticonFrameData data = (EmoticonFrameData)emoticonData;
	    		
	    		
	    		// The overlay's layout params are cast to FrameLayout params, then edited and
	    		// reapplied below so the new margins take effect.
	    		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)rootView.getLayoutParams();
	    		
		    	int itemSize = context.getResources().getDimensionPixelSize(R.dimen.emoticon_item_size);
		    	int viewItemSize = context.getResources().getDimensionPixelSize(R.dimen.selected_emoticon_item_size);
		    	
		    	int emoticonViewMargin = (viewItemSize - itemSize) / 2;
		    	
		    	params.leftMargin = left - emoticonViewMargin;
		    	params.topMargin = top - emoticonViewMargin;
		    	
		    	String thumnailPath = data.getEmoticonThumbnailPath();
		    	
		    	imageView = rootView.findViewById(R.id.selected_emoticon_view);
		    	// The previous preview is cleared before the asynchronous load so it does not
		    	// flash while the new image arrives.
		    	imageView.setImageResource(R.drawable.transparent);
				
				ImageLoader.getInstance().displayImage(thumnailPath, imageView, imageOptions);
				
				rootView.setLayoutParams(params);
				rootView.setVisibility(View.VISIBLE);
	    	}else if(emoticonData instanceof PhotoEmoticonData){
	    		// nothing is shown for photo emoticons
	    	}
	    }
		 
	 
	 /**
	  * emoticonIndex is the position within the page. emoticonParentLayout is null for photo
	  * pages.
	  */
	 public interface OnEmoticonItemClickListener{
		 public void onItemClick(FrameLayout emoticonParentLayout, View view, int pageIndex, int emoticonIndex);
		 public void onItemLongClick(FrameLayout emoticonParentLayout, View view, int pageIndex, int emoticonIndex);
	 }
	 
	 
	 /**
	  * A non-static inner class, so it shares the outer inflater, countPerPage, imageOptions and
	  * the current selection.
	  */
	 public class EmoticonSelectGridAdapter extends ArrayAdapter<TalkData>{
		 private int pageIndex;
		 private int layoutResourceId;
		 private Context context;
		 private ArrayList items;

		 public EmoticonSelectGridAdapter(Context context, int layoutResourceId, int pageIndex, ArrayList items) {
			 // The base class gets no list; the count and the items come from the overrides below,
			 // which read the shared list directly.
			 super(context,  layoutResourceId);
			 this.layoutResourceId = layoutResourceId;
			 this.context = context;
			 this.pageIndex = pageIndex;
			 this.items = items;
		 }
		 
		 /**
		  * Returns a full page except on the last page. With 31 items at 15 per page, page 0 gets
		  * 15 and page 2 gets 31 - 30 = 1.
		  */
		 public int getCount(){
				if(items != null && items.size() > 0){
					if(items.size() > countPerPage * (pageIndex + 1)){
						return countPerPage;
					}else{
						return items.size() - (countPerPage * pageIndex);
					}
				}else{
					return 0;
				}
			}
		   	
		   	@Override
		   	public View getView(int position, View convertView, ViewGroup parent) {
		   		ViewHolder holder = null;
		   		
		   		if(convertView == null){
		   			convertView = inflater.inflate(layoutResourceId, parent, false);
		   			holder = new ViewHolder();
		   			holder.image = (ImageView)convertView.findViewById(R.id.emoticon_img);
		   			holder.photo = (CircleImageView) convertView.findViewById(R.id.circle_photo_img);
		   			holder.border = (ImageView)convertView.findViewById(R.id.above_photo_img);
		   			holder.progress = (ProgressBar) convertView.findViewById(R.id.progress);
		   			holder.plus = (ImageView) convertView.findViewById(R.id.add_img);
		   			holder.selected   = (ImageView)convertView.findViewById(R.id.selected_img);
					
		   			convertView.setTag(holder);
		   		}else{
		   			holder = (ViewHolder)convertView.getTag(); 
		   		}

		   	// The page offset plus the cell position gives the item's index in the shared list.
		   	Object item = items.get(countPerPage * pageIndex + position);
		   	
		   	if(item instanceof EmoticonFrameData){
		   		//사각 테두리 이모티콘
		   		EmoticonFrameData data = (EmoticonFrameData)item;
		   		
		   		String url;
		   		
		   		// An image type of 1 loads an album image path sized to 43dp. Any other type loads
		   		// the thumbnail path.
		   		if(data.getImageType() == 1){
		   			url = HeyUpUtil.getAlbumImgPath(data.getImageUrl(), Utils.getDipValue(context, 43));
		   		}else{
		   			url = data.getEmoticonThumbnailPath();
		   		}
		   		
		   		ImageLoader.getInstance().displayImage(url, holder.image, imageOptions);
		   	}else if(item instanceof PhotoEmoticonData){
		   		//포토 이모티콘
		   		PhotoEmoticonData data = (PhotoEmoticonData)item;
		   		
		   		// The border starts hidden and is reshown only by the load listener once a photo
		   		// bitmap arrives.
		   		holder.border.setVisibility(View.GONE);
		   		
		   		//custom photo emoticon
				if(data.getType() == 1 || data.getType() == 2){
					holder.photo.setVisibility(View.GONE);
					holder.progress.setVisibility(View.GONE);
					holder.selected.setVisibility(View.GONE);
					
					holder.plus.setVisibility(View.VISIBLE);
					
					int resId = 0;
					
					if(data.getType() == 1){
						resId = R.drawable.emo_photo_edit2;
					}else if(data.getType() == 2){
						resId = R.drawable.emo_photo_edit;
					}
					
					holder.plus.setImageResource(resId);
				}else{
					holder.photo.setVisibility(View.VISIBLE);
					holder.plus.setVisibility(View.GONE);
					
					int size = context.getResources().getDimensionPixelSize(R.dimen.photo_emoticon_size_of_select_emoticon);
					final ViewHolder capturedHolder = holder;
					
					// The listener receives the progress bar, and it shows the border only when
					// the bitmap is usable and not recycled.
					MyImageLoadingListener listener = new MyImageLoadingListener(holder.progress){
						@Override
						public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
							super.onLoadingComplete(imageUri, view, loadedImage);
							
							
							if(loadedImage != null && !loadedImage.isRecycled()){
								capturedHolder.border.setVisibility(View.VISIBLE);
							}
						}
					};
					
					EmoticonFactory.getInstance().loadImage(holder.photo, HeyUpUtil.getAlbumImgPath(data.getImageUrl(), size), listener);
					
					// Because views are recycled, the mark must be set or cleared on every bind.
					// It shows only when both the page and the in-page position match the
					// selection.
					if(pageIndex == selectedPageIndex && position == selectedEmoticonIndex){
						holder.selected.setVisibility(View.VISIBLE);
					}else{
						holder.selected.setVisibility(View.GONE);				
					}
				}
		   	}
			
			return convertView;
		}
		 
	   	public class ViewHolder {
	   		ImageView image;
	   		CircleImageView photo;
	   		ImageView border;
	   		ProgressBar progress;
	   		ImageView plus;
	   		ImageView selected;
	   	}
	 }
}
