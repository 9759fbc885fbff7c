/*
 * Shows a test grid of 27 image cards in three columns, with a larger header cell first and a
 * title button that opens WriteAlbumArticleActivity. initValue builds the item list, and
 * onAfterCreateView attaches a spanned layout manager whose span lookup reads that list. The
 * adapter then binds list entries by position. The list, the adapter's fixed count and the span
 * lookup all index the same items, so they must stay the same length.
 */
package com.melralia.flashtalk;

import android.content.Context;
import android.content.Intent;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.melralia.flashtalk.album.WriteAlbumArticleActivity;
import com.melralia.flashtalk.util.Logger;
import com.melralia.flashtalk.util.SpannedGridLayoutManager;
import com.melralia.flashtalk.util.ToastMsgUtils;
import com.melralia.flashtalk.util.Utils;
import com.melralia.flashtalk.view.TitleView;

import java.util.ArrayList;
import java.util.HashMap;

public class TestRecyclerGridViewActivity extends BaseActivity {

	private static final String TAG = TestRecyclerGridViewActivity.class.getSimpleName();

	private RecyclerView recyclerView;
	private ArrayList<GridItem> items;

	private RecyclerAdapter adapter;

	/**
	 * Cycles through four sample URLs by position % 4, so positions 0, 4 and 8 share one image and
	 * 1, 5 and 9 another; the final return is reached only for a negative position, whose
	 * remainder is negative.
	 */
	private String getImageUrl(int position) {


		int remainder = position % 4;

		if(remainder == 0) {
			return "http://api.sample.example:8100/upload/profile/profile_image_2_20170619111710.jpg";
		}else if(remainder == 1) {
			return "http://api.sample.example:8100/upload/profile/profile_image_22_20170720051009.jpg";
		}else if(remainder == 2) {
			return "http://api.sample.example:8100/upload/profile/profile_image_4_20170621042918.jpg";
		}else if(remainder == 3) {
			return "http://api.sample.example:8100/upload/profile/profile_image_12_20170705020658.jpg";
		}

		return "http://api.sample.example:8100/upload/profile/profile_image_13_20170811121812.jpg";
	}

	class GridItem {
		String imageUrl;
		int likeCount;
		SpannedGridLayoutManager.SpanInfo spanInfo;

		GridItem(String imageUrl, int likeCount, SpannedGridLayoutManager.SpanInfo spanInfo){
			this.imageUrl = imageUrl;
			this.likeCount = likeCount;
			this.spanInfo = spanInfo;
		}
	}

	private void createTestItems() {

		// Builds 27 items, 0 through 26, matching the adapter's fixed count of 27.
		for (int i = 0; i <= 26; i++) {
			String imageUrl = getImageUrl(i);
			// The like count is a random factor times the index, so item 0 always gets 0 whatever
			// the random value.
			int standardCnt = Utils.getRandomNum(1, 99) * i;
			int spanX = 1;
			int spanY = 1;
			// Item 0 spans all 3 columns and 2 rows, item 1 takes a 2x2 block, and every other
			// item takes a single cell.
			if(i == 0) {
				spanX  = 3;
				spanY  = 2;
			}else if(i == 1) {
				spanX  = 2;
				spanY  = 2;
			}
			GridItem gridItem = new GridItem(imageUrl, standardCnt, new SpannedGridLayoutManager.SpanInfo(spanX, spanY));
			items.add(gridItem);
		}

	}

	private void openWriteAlbumArticle() {

		Intent intent = new Intent(TestRecyclerGridViewActivity.this, WriteAlbumArticleActivity.class);
		startActivity(intent);

	}

	@Override
	protected int getContentLayoutId() {
		return R.layout.activity_recycler_view;
	}
	/**
	 * Adapter whose position 0 is the header view type; every other position binds the GridItem at
	 * the same index in the activity's list.
	 */
	public class RecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
		Context context;

		public RecyclerAdapter(Context context){
			this.context = context;
			new SparseArray();

			new HashMap<Integer, View>();

			new DisplayImageOptions.Builder() //
					.cacheInMemory(true) //
					.cacheOnDisk(true) //
					.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)//
					.build();
		}

		private boolean isHeaderPosition(int position) {
			/**
			 * 헤더 여부는 position 0 여부에 따라 판단
			 */
			return position == 0;
		}

		/**
		 * Fixed at 27; it must not exceed items.size(), because binding and the span lookup both
		 * call items.get(position).
		 */
		@Override
		public int getItemCount() {
			return 27;
		}

		public class ViewHolder extends RecyclerView.ViewHolder{

			ImageView imageView;
			TextView likeCountText;

			public ViewHolder(View view){
				super(view);

				imageView = (ImageView)view.findViewById(R.id.img_view);
				likeCountText= (TextView)view.findViewById(R.id.like_count_txt);
			}

		}

		public class HeaderViewHolder extends RecyclerView.ViewHolder {


			public HeaderViewHolder(View itemView) {
				super(itemView);
			}
		}

		@Override
		public int getItemViewType(int position) {
			if (isHeaderPosition(position)) {
				return 0;
			}
			return 1;
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			Logger.d(TAG, "kht onBindViewHolder() position: " + position);

			// The header layout has no data to bind, so the image and like count of item 0 are
			// never shown.
			if(holder instanceof HeaderViewHolder){
				HeaderViewHolder headerViewHolder = (HeaderViewHolder)holder;

			}else if(holder instanceof ViewHolder){

				ViewHolder viewHolder = (ViewHolder)holder;
				DisplayImageOptions options = new DisplayImageOptions.Builder()
						.cacheInMemory(true)
						.cacheOnDisk(true)
						.build();

				GridItem gridItem = items.get(position);

				ImageLoader.getInstance().displayImage(gridItem.imageUrl, viewHolder.imageView, options);

				viewHolder.likeCountText.setText(String.valueOf(gridItem.likeCount));

				// The position is stored as the view's tag so the shared click handler can tell
				// which cell was tapped; it is rewritten on each bind because holders are
				// recycled.
				viewHolder.imageView.setTag(position);
				viewHolder.imageView.setOnClickListener(this);

			}
		}

		@Override
		public void onClick(View v) {
			if(v.getId() == R.id.img_view){
				// Reads back the Integer tag set in onBindViewHolder.
				int position = (int)v.getTag();
				ToastMsgUtils.showMsg(context, "Click: " + position);
			}
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType){
			// View type 0 from getItemViewType selects the header layout; any other type inflates
			// a grid cell.
			if (viewType == 0) {
				View inflatedView = LayoutInflater.from(parent.getContext()).inflate(R.layout.header_album_home, parent, false);
				Logger.d(TAG, "LayoutParams1: " + inflatedView.getLayoutParams());
				return new RecyclerAdapter.HeaderViewHolder(inflatedView);
			}

			View inflatedView = LayoutInflater.from(parent.getContext()).inflate(R.layout.album_home_grid_view, parent, false);
			Logger.d(TAG, "LayoutParams2: " + inflatedView.getLayoutParams());
			return new RecyclerAdapter.ViewHolder(inflatedView);
		}

	}

	@Override
	protected void initListener() {
		super.initListener();
	}

	@Override
	protected void initValue() {
		super.initValue();
		items = new ArrayList<>();

		createTestItems();
	}

	@Override
	protected void initView() {
		super.initView();
		recyclerView = (RecyclerView)findViewById(R.id.recycler_view);
		recyclerView.setHasFixedSize(true);

		initTitle();
	}

	@Override
	protected void onAfterCreateView() {
		// Needs items filled by initValue, since the span lookup calls items.get(position) for
		// each position it lays out.
		SpannedGridLayoutManager layoutManager = new SpannedGridLayoutManager(
				new SpannedGridLayoutManager.GridSpanLookup() {
					@Override
					public SpannedGridLayoutManager.SpanInfo getSpanInfo(int position) {
						GridItem item = items.get(position);
						return item.spanInfo;
					}
				},
				3, // 3 columns
				1f
		);

		recyclerView.setHasFixedSize(true);
		recyclerView.setLayoutManager(layoutManager);

		adapter = new RecyclerAdapter(this);
		recyclerView.setAdapter(adapter);
	}

	/**
	 * The title shows the profile nickname; the right image button is handled by
	 * onClickTitleRightBtn2.
	 */
	private void initTitle() {
		mTitleView.setTitle(mProfile.getNickname());

		TitleView.RightViewInfo info = new TitleView.RightViewInfo(TitleView.RightViewType.ImageButton2, R.drawable.add_icon_5_edit);
		mTitleView.updateRightView(info);
	}

	@Override
	public void onClickTitleRightBtn2() {
		super.onClickTitleRightBtn2();

		openWriteAlbumArticle();
	}
}
