/*
 * Shows one album post as a list row: a photo loaded through Universal Image Loader, like, share
 * and optional more buttons, a like count, an ellipsizing caption and a posting time. The
 * constructor builds the image options, inflates the layout and wires the click and ellipsize
 * listeners once. After that, updateView rebinds the row for each position and album, so every
 * per-album state must be reset there. Clicks and finished image loads go to the single
 * OnAlbumHomeListViewListener, with the album from the latest updateView. Call setMyAlbum and
 * setMoreSee before updateView, because it reads both flags.
 */
package com.melralia.flashtalk.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.chrisbanes.photoview.PhotoView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.melralia.flashtalk.R;
import com.melralia.flashtalk.data.AppDataManager;
import com.melralia.flashtalk.listener.ImageLoadingListenerStub;
import com.melralia.flashtalk.net.data.Album;
import com.melralia.flashtalk.service.HeyUpSyncService;
import com.melralia.flashtalk.util.DateUtils;
import com.melralia.flashtalk.util.HeyUpUtil;
import com.melralia.flashtalk.util.Logger;
import com.melralia.flashtalk.util.Utils;

public class AlbumHomeListView extends BaseFrameLayout implements View.OnClickListener{
	private static final String logTag = AlbumHomeListView.class.getSimpleName();
	private Context context;
	private LinearLayout contentLayout;
	private LinearLayout btnLayout;
	public PhotoView mArticleImg;
	private ImageButton likeBtn;
	private ImageButton shareBtn;
	private ImageButton moreBtn;
	private LinearLayout likeCountLayout;
	private TextView likeTxt;
	private ImageView likeBadgeImg;
	private EllipsizingTextView contentTxt;
	private TextView timeTxt;
	/**
	 * Receives every callback; while it is null, each callback is skipped.
	 */
	private OnAlbumHomeListViewListener listener;

	private ImageView topHoldImg;
	private ImageView newBadgeImg;
	/**
	 * Read by updateView: true shows the more button and skips the confirmArticleData call.
	 */
	private boolean myAlbum = false;
	private DisplayImageOptions imageOptions;
	private int displayWidth;
	/**
	 * Position from the latest updateView; it is still 0 during construction, so the tags set in
	 * initListener hold 0.
	 */
	private int listPosition;
	/**
	 * When true, updateView lets the caption use unlimited lines instead of 12.
	 */
	private boolean moreSee = false;
	/**
	 * Album from the latest updateView, passed to the listener on clicks; null until updateView
	 * first runs.
	 */
	private Album album;

	public AlbumHomeListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;

		// initView must run before initListener, because the listener setup uses the views that
		// initView looks up.
		initValue();
		initView();
		initListener();
	}

	/**
	 * onEllipsized is only ever called with true, and onCompleteLoadAlbumImg only with a non-null
	 * bitmap.
	 */
	public interface OnAlbumHomeListViewListener {
		public void onClickLike(Album album);
		public void onClickShare(Album album);
		public void onClickMore(Album album);
		public void onClickLikeCountTxt(Album album);
		public void onClickContentTxt(Album album);
		public void onEllipsized(boolean isEllipsized);
		public void onCompleteLoadAlbumImg(final Bitmap loadedImage);
	}

	/**
	 * Starts HeyUpSyncService with the action_confirm_article_data action and the album sequence
	 * as the album_seq extra; updateView calls this only when myAlbum is false.
	 */
	private void confirmArticleData(long album_seq){
		Intent serviceIntent = new Intent(context, HeyUpSyncService.class);
		serviceIntent.setAction("action_confirm_article_data");
		serviceIntent.putExtra("album_seq", album_seq);
		context.startService(serviceIntent);
	}

	private void setLikeCountText(final TextView likeTxt, int count) {
		String txtString;
		// Counts above 1 use the plural string, and 0 or 1 use the singular one. %,d adds the
		// default locale's grouping separators, e.g. 1234 becomes 1,234 in an English locale.
		if(count > 1){
			txtString = context.getString(R.string.album_article_likes_count_txt, String.format("%,d", count));
		}else{
			txtString = context.getString(R.string.album_article_like_count_txt, String.format("%,d", count));
		}

		likeTxt.setText(txtString);
	}

	private void cancelDisplayTask() {
		// Called from destroyDrawingCache so a pending load stops delivering a bitmap into this
		// photo view.
		ImageLoader.getInstance().cancelDisplayTask(mArticleImg);
	}

	private void initListener() {
		contentTxt.setTag(listPosition);
		shareBtn.setTag(listPosition);
		likeBtn.setTag(listPosition);
		moreBtn.setTag(listPosition);
		likeCountLayout.setTag(listPosition);

		contentTxt.setOnClickListener(this);
		shareBtn.setOnClickListener(this);
		likeBtn.setOnClickListener(this);
		moreBtn.setOnClickListener(this);
		likeCountLayout.setOnClickListener(this);

		// Only the change to ellipsized=true restyles the text and notifies the listener; false is
		// only logged.
		contentTxt.setEllipsizeListener(new EllipsizingTextView.EllipsizeListener() {
			
			@Override
			public void ellipsizeStateChanged(boolean ellipsized) {
				Logger.d(logTag, "Album list position: " + listPosition + ", ellipsized: " + ellipsized);
				
				if (ellipsized) {
					final String ellipsis = contentTxt.getEllipsis();
					applyEllipsisStyle(contentTxt, ellipsis);
					
					if (listener != null) {
						listener.onEllipsized(ellipsized);
					}
				}
			}
		});
	}

	private void applyEllipsisStyle(EllipsizingTextView etv, String ellipsis) {
		String text = etv.getText().toString();
		SpannableStringBuilder builder = new SpannableStringBuilder(text);
		// The ellipsis sits at the end of the shown text, so it starts at text length minus
		// ellipsis length. E.g. a 7-character text ending in a 1-character ellipsis gets both
		// spans over 6..7.
		int clickablePos = text.length() - ellipsis.length();
		builder.setSpan(new ForegroundColorSpan(Utils.getColor(context, R.color.join_info_txt_color)), clickablePos, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		builder.setSpan(new StyleSpan(Typeface.BOLD), clickablePos, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		etv.setText(builder);
	}

	private void initValue() {
		imageOptions =  new DisplayImageOptions.Builder()
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.showImageOnLoading(R.drawable.transparent)
		.build();
	
		// Used both to pick the image URL size and as the photo height set in updateView.
		displayWidth = HeyUpUtil.getInstance().getDisplayWidth();
	}


	private void initView() {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.include_album_article_detail_layout, this);

		FrameLayout itemLayout = (FrameLayout) findViewById(R.id.item_layout);
		newBadgeImg = (ImageView) findViewById(R.id.new_circle_badge_img);
		topHoldImg = (ImageView) findViewById(R.id.top_hold_img);
		contentLayout = (LinearLayout) findViewById(R.id.content_layout);
		btnLayout = (LinearLayout) findViewById(R.id.article_btn_layout);
		likeBtn = (ImageButton) findViewById(R.id.article_like_btn);
		shareBtn = (ImageButton) findViewById(R.id.article_share_btn);
		moreBtn = (ImageButton) findViewById(R.id.article_more_btn); 
		mArticleImg = (PhotoView) findViewById(R.id.article_img);
		likeCountLayout = (LinearLayout) findViewById(R.id.like_count_layout);
		likeTxt = (TextView) findViewById(R.id.like_txt);
		likeBadgeImg = (ImageView) findViewById(R.id.like_badge_img);
		contentTxt = (EllipsizingTextView) findViewById(R.id.article_content_ellipsizing_txt);
		timeTxt = (TextView) findViewById(R.id.article_time_txt);

		newBadgeImg.setBackground(Utils.getOvalShapeDrawable(context, Color.parseColor("#fff600")));

		// The caption and time start hidden; updateView shows them only when the album has text or
		// a create date.
		contentLayout.setVisibility(View.VISIBLE);
		newBadgeImg.setVisibility(View.GONE);
		topHoldImg.setVisibility(View.GONE);
		contentTxt.setVisibility(View.GONE);
		timeTxt.setVisibility(View.GONE);

		contentLayout.setPadding(0, 0, 0, Utils.getDipValue(context, 50));
	}

	@Override
	public void destroyDrawingCache() {
		super.destroyDrawingCache();
		Logger.d(logTag, "destroyDrawingCache() " + listPosition);

		// Cancels any image load still pending for the photo view each time the drawing cache is
		// destroyed.
		cancelDisplayTask();
	}

	@Override
	public void onClick(View v) {
		// Each view id maps to one listener method and passes the currently bound album, which is
		// null before the first updateView.
		switch (v.getId()) {
		case R.id.article_like_btn:
			if (listener != null) {
				listener.onClickLike(album);
			}
			break;
		
		case R.id.article_share_btn:
			if (listener != null) {
				listener.onClickShare(album);
			}
			break;

		case R.id.article_more_btn:
			if (listener != null) {
				listener.onClickMore(album);
			}
			break;

		case R.id.like_count_layout:
			if (listener != null) {
				listener.onClickLikeCountTxt(album);
			}
			break;

		case R.id.article_content_ellipsizing_txt:
			if (listener != null) {
				listener.onClickContentTxt(album);
			}
			break;

		default:
			break;
		}
	}

	public void setMoreSee(boolean moreSee) {
		this.moreSee = moreSee;
	}

	public void setMyAlbum(boolean myAlbum) {
		this.myAlbum = myAlbum;
	}

	public void setOnAlbumHomeListViewListener(OnAlbumHomeListViewListener listener) {
		this.listener = listener;
	}

	public void showLikeBadge(boolean isVisible) {
		likeBadgeImg.setVisibility(isVisible ? View.VISIBLE : View.GONE);
	}

	public void showNewArticleBadge(boolean isVisible) {
		newBadgeImg.setVisibility(isVisible ? View.VISIBLE : View.GONE);
	}

	public void updateView(int position, Album album) {
		listPosition = position;

		// Clears the previous photo so a reused row doesn't show the old image while the new one
		// loads. The tag records which position this image view now shows.
		mArticleImg.setImageResource(0); 
		mArticleImg.setTag(position);
		likeBtn.setImageResource(album.isLike() ? R.drawable.album_img_like_on : R.drawable.album_img_like_off);

		String imgPath = HeyUpUtil.getAlbumImgPath(album.getFileUri(), displayWidth);
		// Caches in memory and on disk and shows a transparent placeholder while loading; the
		// callback drops null bitmaps before notifying the listener.
		ImageLoader.getInstance().displayImage(imgPath, mArticleImg, imageOptions, new ImageLoadingListenerStub() {
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				super.onLoadingComplete(imageUri, view, loadedImage);

				if (loadedImage == null) {
					return;
				}

				if (listener != null) {
					listener.onCompleteLoadAlbumImg(loadedImage);
				}
			}
		});
	
		setLikeCountText(likeTxt, album.getLikeCount());
		// Only a sort value of 0 shows the top-hold icon.
		topHoldImg.setVisibility(album.getSort() == 0 ? View.VISIBLE : View.GONE);

		if (TextUtils.isEmpty(album.getcText()) == false) {
			contentTxt.setVisibility(View.VISIBLE);
			// Caps the caption at 12 lines unless moreSee is set. In dev mode the text is prefixed
			// with the position as [n].
			contentTxt.setMaxLines(moreSee ? Integer.MAX_VALUE : 12);
			
			if (AppDataManager.getInstance().isDevMode()) {
				contentTxt.setText("[" + position + "]" + album.getcText());
			} else {
				contentTxt.setText(album.getcText());
			}
		} else {
			contentTxt.setVisibility(View.GONE);
		}

		// An empty create date leaves timeTxt's visibility and text as they were.
		if (TextUtils.isEmpty(album.getCreateDate()) == false) {
			timeTxt.setVisibility(View.VISIBLE);
			timeTxt.setText(DateUtils.getCurrentTimeStdToString(context, DateUtils.getTimeMillisecond(album.getCreateDate())));
		}

		FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mArticleImg.getLayoutParams();
		// The photo height is set to the display width in pixels on every bind.
		layoutParams.height = displayWidth;
		mArticleImg.setLayoutParams(layoutParams);

		// A single LayoutParams instance, taken from moreBtn, is reused. For own albums it gets
		// the _4dp left margin and is set on both likeBtn and moreBtn. Otherwise it gets the _5dp
		// margin and is set on likeBtn only, while moreBtn is hidden.
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) moreBtn.getLayoutParams();
		ImageButton btn;

		if (myAlbum) {
			btnLayout.setPadding(0, 0, getResources().getDimensionPixelSize(R.dimen._4dp), 0);
			moreBtn.setVisibility(View.VISIBLE);
			lp.leftMargin = getResources().getDimensionPixelSize(R.dimen._4dp);
			likeBtn.setLayoutParams(lp);

			btn = moreBtn;
		} else {
			btnLayout.setPadding(0, 0, getResources().getDimensionPixelSize(R.dimen._11dp), 0);
			moreBtn.setVisibility(View.GONE);
			lp.leftMargin = getResources().getDimensionPixelSize(R.dimen._5dp);

			btn = likeBtn;
		}
		btn.setLayoutParams(lp);

		if (!myAlbum) {
			confirmArticleData(album.getAlbumSeq());
		}

		// Stored last, so clicks use this album only once the rebind is complete.
		this.album = album;
	}
}
