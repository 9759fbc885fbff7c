/*
 * Shows a horizontal test list of 26 animated emoticon frames over background images, and starts
 * emoticon animations only while the list is at rest. A scroll listener keeps isIdle up to date,
 * records the first and last visible positions when a drag begins, and rebinds every item once
 * scrolling stops. Each bind then chooses, per position, whether to start an animation, show a
 * cached still frame or show a placeholder. Loaded drawables are cached by position in the adapter
 * for later binds. The listener, adapter and layout manager share these fields, so the listener
 * relies on onAfterCreateView having created the adapter and layout manager.
 */
package com.melralia.flashtalk;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ex.apng.ApngDrawable;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.melralia.flashtalk.data.BaseFrameData;
import com.melralia.flashtalk.listener.MyApngListener;
import com.melralia.flashtalk.util.EmoticonFactory;
import com.melralia.flashtalk.util.Logger;

import java.util.ArrayList;
import java.util.HashMap;

public class TestRecyclerViewActivity extends BaseActivity {

	private static final String TAG = TestRecyclerViewActivity.class.getSimpleName();

	private RecyclerView recyclerView;
	private ArrayList<FrameItem> items;

	private RecyclerAdapter adapter;

	/**
	 * True while the list is at rest; it starts true so the first binds load animations.
	 */
	private boolean isIdle = true;

	private LinearLayoutManager layoutManager;

	/**
	 * Visible range captured when a drag begins; -1 for both means no drag has happened yet.
	 */
	private int firstVisiblePos = -1;
	private int lastVisiblePos = -1;

	class FrameItem {
		BaseFrameData frame;
		String url;

		FrameItem(BaseFrameData frame, String url){
			this.frame = frame;
			this.url = url;
		}
	}

	private void initItems() {

		for(int i=1;i<=26;i++) {
			BaseFrameData frameData = new BaseFrameData();
			frameData.setServerBrandId(1L);
			frameData.setServerEmoticonId(1L);
			// The two-digit zero padding makes the names run from df_tb_blbear_01.a to
			// df_tb_blbear_26.a.
			frameData.setFrameName("df_tb_blbear_" + String.format("%02d", i) + ".a");
			frameData.setFrameCount(1);

			items.add(new FrameItem(frameData, "http://api.sample.example:8100/upload/brand/brand_1/wallpaper_104/app_bg_6_007.png"));
		}
	}

	RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {

		@Override
		public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
			super.onScrollStateChanged(recyclerView, newState);

			Logger.d(TAG, "onScrollStateChanged() " + newState);

			// Rebinding every item at rest runs onBindViewHolder again with isIdle true, so
			// positions outside the range recorded at drag start get their animations started.
			if(newState == RecyclerView.SCROLL_STATE_IDLE) { // 정지된 상태
				// 정지된 상태일때만 실행
				isIdle = true;
				adapter.notifyDataSetChanged();
			}else {
				// isIdle 로 정지된 상태 정의
				isIdle = false;
				if(newState == RecyclerView.SCROLL_STATE_DRAGGING) { // 드레깅 상태
					// The range is read when the drag begins, before the content moves, so it
					// holds the items that were visible before the scroll.
					firstVisiblePos = layoutManager.findFirstVisibleItemPosition();
					lastVisiblePos = layoutManager.findLastVisibleItemPosition();

					Logger.d(TAG, "firstVisibleItemPos: " + firstVisiblePos + " , lastVisibleItemPos: " + lastVisiblePos);
				}
			}
		}

		@Override
		public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
			super.onScrolled(recyclerView, dx, dy);

			Logger.d(TAG, "onScrolled() dy: " + dy);

		}
	};

	@Override
	protected int getContentLayoutId() {
		return R.layout.activity_recycler_view;
	}



	public class RecyclerAdapter extends RecyclerView.Adapter<RecyclerAdapter.ViewHolder> {

		/**
		 * Maps each position to the last drawable loaded for it; entries are written in
		 * onLoadFinish, and only ApngDrawable entries are reused.
		 */
		SparseArray loadedDrawables = new SparseArray();
		private DisplayImageOptions options;

		public RecyclerAdapter(Context context){
			new HashMap<>();

			this.options = new DisplayImageOptions.Builder() //
					.cacheInMemory(true) //
					.cacheOnDisk(true) //
					.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)//
					.build();



		}

		/**
		 * For example, with a recorded range of 3 to 5, positions 2 and 6 return true and 4
		 * returns false, so after a scroll only newly shown items restart their animation.
		 */
		private boolean isOutOfVisibleRange(int position) {
			// 처음 실행 할 때 firstVisiblePos 및 lastVisiblePos 모두 -1 이다. 
			// 그 때는 모든 속박에서 해제 시킨다.
			if (firstVisiblePos == -1 && lastVisiblePos == -1) {
				return true;
			}
			
			if(position < firstVisiblePos || lastVisiblePos < position) {
				return true;
			}
			return false;
		}


		public class ViewHolder extends RecyclerView.ViewHolder{

			ImageView background;
			ImageView emoticonImage;
			ProgressBar progress;
			TextView feelText;

			public ViewHolder(View view){
				super(view);

				background = (ImageView)view.findViewById(R.id.my_feel_bg_img);
				emoticonImage = (ImageView)view.findViewById(R.id.emoticon_img);
				progress = (ProgressBar)view.findViewById(R.id.progress);

				feelText = (TextView)view.findViewById(R.id.feel_txt);
				TextView nicknameText= (TextView)view.findViewById(R.id.nickname_txt);
			}

		}


		private void showImage(int position, ImageView imageView, String url) {
			// Skips the load when the view's tag no longer names this position; the tag must be
			// set before each call for the int cast to succeed.
			int currentPosition = (int)imageView.getTag();
            if(position != currentPosition) {
            	Logger.d(TAG, "kht different position to tag position");
            	return;
            }

			ImageLoader.getInstance().displayImage(url, imageView, options);
		}

		@Override
		public int getItemCount() {
			// Fixed at 26, matching the 26 items built by initItems.
			return 26;
		}

		@Override
		public void onBindViewHolder(ViewHolder holder, final int position) {
			Logger.d(TAG, "kht onBindViewHolder() position: " + position);

			FrameItem frameItem = items.get(position);

			BaseFrameData frameData = frameItem.frame;

			holder.feelText.setText(frameData.getFrameName());

			Logger.d(TAG, "kht Must load new apng drawable. " + holder.emoticonImage.getDrawable());

			// The tag tells the load callback and the cache which position this recycled view
			// currently shows.
			holder.emoticonImage.setTag(position);

			// At rest, only positions outside the recorded range are changed; an item inside that
			// range keeps the image it already shows.
			if(isIdle) {
				if(isOutOfVisibleRange(position)) {

					boolean isPngBitmapLoaded = false;

					// A cached animation is stopped and its base bitmap shown as a still image
					// while the new load runs, so the cell is not blank.
					Object obj = loadedDrawables.get(position);
					if(obj != null && obj instanceof ApngDrawable) {
						Logger.d(TAG, "kht Previous loaded apng drawable use.");
						ApngDrawable previousApngDrawable = (ApngDrawable)obj;
						previousApngDrawable.stop();
						holder.emoticonImage.setImageBitmap(previousApngDrawable.getBaseBitmap());
						holder.progress.setVisibility(View.GONE);
						isPngBitmapLoaded = true;
					}else {
						holder.emoticonImage.setImageResource(R.drawable.transparent);
						holder.progress.setVisibility(View.VISIBLE);
					}

					DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder()
							.cacheInMemory(true)
							.cacheOnDisk(true)
							.showImageForEmptyUri(R.drawable.etc_emo_error) //
							.showImageOnFail(R.drawable.etc_emo_error) //
							.imageScaleType(ImageScaleType.NONE);

					ProgressBar par = null;
					// When a still frame is already shown, no loading image is set and no progress
					// bar is passed to the listener.
					if(isPngBitmapLoaded) {

					}else {
						builder.showImageOnLoading(R.drawable.transparent);
						par = holder.progress;
					}

					EmoticonFactory.getInstance().startApngEmoticonAnimationDrawable(holder.emoticonImage, frameData, new MyApngListener(holder.emoticonImage, par) {
						@Override
						public void onLoadFinish(boolean isSuccess, ImageView emoticonImg) {
							super.onLoadFinish(isSuccess, emoticonImg);

							Logger.d(TAG, "kht Emoticon onLoadFinish() isSuccess: " + isSuccess + " , bseFileName: " + frameData.getFrameName() + " , tag: " + emoticonImg.getTag());

							// The cache key is the view's tag at finish time, which is the
							// position last bound to that view.
							if(isSuccess){
								// 다음 동작을 위한 Drawable Cache
								loadedDrawables.put((int)emoticonImg.getTag(), emoticonImg.getDrawable());
							}
						}
					}, builder.build());
				}
			}else {
				Logger.d(TAG, "kht Currnet scroll is not idle state.");

				// No load starts during scrolling; the cell shows a cached still frame or the
				// transparent placeholder with a spinner.
				Object obj = loadedDrawables.get(position);
				if(obj != null && obj instanceof ApngDrawable) {
					Logger.d(TAG, "kht Previous loaded apng drawable use.");
					ApngDrawable previousApngDrawable = (ApngDrawable)obj;
					previousApngDrawable.stop();
					holder.emoticonImage.setImageBitmap(previousApngDrawable.getBaseBitmap());
					holder.progress.setVisibility(View.GONE);
				}else {
					holder.emoticonImage.setImageResource(R.drawable.transparent);
					holder.progress.setVisibility(View.VISIBLE);
				}
			}

			// The background loads on every bind, whether scrolling or not, after setting the tag
			// that showImage checks.
			holder.background.setTag(position);
			showImage(position, holder.background, frameItem.url);

		}

		@Override
		public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View inflatedView = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_view_item, parent, false);
			return new ViewHolder(inflatedView);
		}
	}


	@Override
	protected void initListener() {
		super.initListener();

		// recyclerView must already be bound by initView; the listener is removed again in
		// onDestroy.
		recyclerView.addOnScrollListener(scrollListener);
	}

	@Override
	protected void initValue() {
		super.initValue();
		items = new ArrayList<>();

		initItems();

	}

	@Override
	protected void initView() {
		super.initView();
		recyclerView = (RecyclerView)findViewById(R.id.recycler_view);
		recyclerView.setHasFixedSize(true);
	}

	@Override
	protected void onAfterCreateView() {
		// Horizontal orientation; the scroll listener asks this manager for the visible range.
		layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
		recyclerView.setLayoutManager(layoutManager);

		adapter = new RecyclerAdapter(this);
		recyclerView.setAdapter(adapter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		recyclerView.removeOnScrollListener(scrollListener);
	}
}
