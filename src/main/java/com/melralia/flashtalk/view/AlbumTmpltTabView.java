/*
 * Shows album templates as a horizontal strip of rounded thumbnail tabs, optionally followed by an
 * add button, with a title, arrow and focus marker that can be placed over the selected tab, and
 * per-tab badges. The constructor reads styled attributes, then initConfig computes sizes, and
 * only then does initViews inflate and size the child views. Callers set a listener and then push
 * data through updateAlbumTmplt, which makes the tab item views match the list and records each
 * template's seq in tmpltSeqs, keyed by tab position. updateBadge later walks tmpltSeqs and the
 * tab views at the same positions. Tab clicks go through updateTab, which stores the current tab
 * and places the title once layout is done.
 */
package com.melralia.flashtalk.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseLongArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.melralia.flashtalk.R;
import com.melralia.flashtalk.data.AppDataManager;
import com.melralia.flashtalk.data.ContentsConfirmData;
import com.melralia.flashtalk.listener.ImageLoadingListenerStub;
import com.melralia.flashtalk.net.data.AlbumTmplt;
import com.melralia.flashtalk.util.BitmapUtils;
import com.melralia.flashtalk.util.HeyUpUtil;
import com.melralia.flashtalk.util.Logger;
import com.melralia.flashtalk.util.Utils;

import java.util.ArrayList;

public class AlbumTmpltTabView extends LinearLayout implements View.OnClickListener, View.OnTouchListener {

	private static final String TAG = AlbumTmpltTabView.class.getSimpleName();

	private TextView nameText;
	private LinearLayout tabLayout;
	private ImageView arrowImg;
	private ImageView focusImg;
	private ImageView addButton;

	/**
	 * Read from attributes at construction. When showTitle is on, clicks on the already-selected
	 * tab are also ignored.
	 */
	private boolean showTitle = false;
	private boolean showNames = false;
	private boolean showFocus = false;

	private int tabGap;
	/**
	 * badgeType picks the badge view that updateBadge toggles and the 2 or 6 dp bottom offset.
	 * badgeStd picks which timestamp that badge is compared against.
	 */
	private int badgeType;
	private int badgeStd;
	private int sizeType;

	private Context context;

	private LayoutInflater layoutInflater;
	/**
	 * initConfig replaces this instance during construction, so the loader uses the options built
	 * there.
	 */
	private DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
			.cacheInMemory(true)
			.cacheOnDisk(true).showImageForEmptyUri(R.drawable.album_thu_default).build();

	/**
	 * Maps tab position (0..n-1) to the template seq shown at that position. updateBadge and
	 * getAlbumTmpltCount read it, and the update methods rebuild it so that keys line up with
	 * child positions in tabLayout.
	 */
	private SparseLongArray tmpltSeqs;
	private int tabItemSize;
	private int tabSpacing;
	private int arrowWidth;
	private OnClickAlbumTmltTabListener listener;
	private AlbumTmpltTouchListener touchListener;
	/**
	 * Stays null until the first updateTab. Each selection stores a new object, so a reference
	 * returned earlier keeps its old values.
	 */
	private CurrentTabInfo currentTabInfo;

	public AlbumTmpltTabView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// The raw indices below are positions within the AlbumTmpltTabView styleable array, so
		// they must match the order of that styleable's entries.
		TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.AlbumTmpltTabView);
		showTitle = ta.getBoolean(3, false);
		showNames = ta.getBoolean(2, false);
		showFocus = ta.getBoolean(4, false);

		tabGap = ta.getDimensionPixelSize(6,
				getResources().getDimensionPixelSize(R.dimen.album_tmplt_tab_gap));
		badgeType = ta.getInt(1,
				getResources().getInteger(R.integer.badgeType_none));
		badgeStd = ta.getInt(0,
				getResources().getInteger(R.integer.badgeStd_like));
		sizeType = ta.getInt(5,
				getResources().getInteger(R.integer.sizeType_normal));

		ta.recycle();

		// Order matters. initConfig sets tabItemSize, which initViews uses to size the add button,
		// and setTouchListener needs the addButton that initViews looks up.
		initConfig();
		initViews();
		setTouchListener();
	}

	/**
	 * Places the title text so that its centre sits over the centre of tab tabIndex. It needs the
	 * measured text width, so it runs from the posted runnable.
	 */
	private void updateAlbumTmpltNamePos(int tabIndex) {
		int startPos = getResources().getDimensionPixelSize(R.dimen.album_tmplt_tab_layout_padding);
		// Each tab cell is tabItemSize+tabSpacing wide with tabGap between cells, so this is the
		// cell's centre minus half the text width. With size 34, spacing 8, gap 10, padding 0,
		// index 1 and width 60: 68+10+16-4-17-30 = 43.
		int leftMargin = startPos + tabItemSize * (tabIndex + 1) + tabGap * tabIndex + tabSpacing
				* (tabIndex + 1) - tabSpacing / 2 - tabItemSize / 2 - nameText.getWidth() / 2;

		LinearLayout.LayoutParams lp = (LayoutParams) nameText.getLayoutParams();
		// A wide title over the first tab would give a negative margin. For index 0 and width 60
		// the result is -9, which is clamped to 0.
		if (leftMargin < 0) {
			leftMargin = 0;
		}
		Logger.d(TAG, "updateAlbumTmpltNamePos leftMargin: " + leftMargin);
		lp.leftMargin = leftMargin;
		nameText.setLayoutParams(lp);
	}

	/**
	 * Replaces the object rather than changing it, so a CurrentTabInfo returned earlier is not
	 * altered.
	 */
	private void setCurrentTab(int tabIndex, AlbumTmplt albumTmplt) {
		currentTabInfo = new CurrentTabInfo();
		currentTabInfo.tabIndex = tabIndex;
		currentTabInfo.albumTmplt = albumTmplt;
	}

	/**
	 * Sets the text, then hides the title, arrow and focus marker until they are placed. This
	 * keeps them from showing at the previous tab's position.
	 */
	private void updateAlbumTmpltName2(final int tabIndex, String albumTmpltName) {
		Logger.d(TAG, "updateAlbumTmpltName() [Start]");

		nameText.setText(albumTmpltName);

		nameText.setVisibility(View.INVISIBLE);
		arrowImg.setVisibility(View.INVISIBLE);
		focusImg.setVisibility(View.INVISIBLE);
		// Positions depend on the measured name width, so update after layout
		nameText.post(new Runnable() {

			@Override
			public void run() {
				updateAlbumTmpltNamePos(tabIndex);
				updateArrowPos(tabIndex);
				updateFocusPos(tabIndex);

				// All three are revealed together, only after every position has been set.
				nameText.setVisibility(View.VISIBLE);
				arrowImg.setVisibility(View.VISIBLE);
				focusImg.setVisibility(View.VISIBLE);
				Logger.d(TAG, "updateAlbumTmpltName() [End]");
			}
		});

	}

	/**
	 * Starts an asynchronous load into iv. On success the image is replaced by a rounded copy,
	 * using the same radius as the placeholder tabs.
	 */
	private void loadThumb(final ImageView iv, String url) {

		// The URL is adjusted for the tab thumbnail dimension before it is requested.
		String imgUrl = HeyUpUtil.getAlbumImgPath(url,
				getResources().getDimensionPixelSize(R.dimen.album_tmplt_tab_size));
		ImageLoader.getInstance().displayImage(imgUrl, iv, displayOptions,
				new ImageLoadingListenerStub() {

					@Override
					public void onLoadingCancelled(String imageUri, View view) {
						super.onLoadingCancelled(imageUri, view);
						Logger.d(TAG, "kht onLoadingCancelled() " + view);
					}

					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						super.onLoadingComplete(imageUri, view, loadedImage);
						Logger.d(TAG, "kht onLoadingComplete() " + view);
						// If the bitmap is null, iv keeps whatever the loader put there.
						if (loadedImage != null) {
							iv.setImageDrawable(BitmapUtils
									.getRoundedBitmapDrawable(
											context,
											loadedImage,
											getResources().getDimension(
													R.dimen.album_tmplt_tab_radius)));
						}
					}

				});
	}

	/**
	 * Bound to one tab position and template when the tab is bound. Each update creates new
	 * instances, so the index follows the current list order.
	 */
	class AlbumTmpltClickListener implements OnClickListener {

		private int tabIndex;
		private AlbumTmplt tmplt;

		public AlbumTmpltClickListener(int tabIndex, AlbumTmplt tmplt) {
			this.tabIndex = tabIndex;
			this.tmplt = tmplt;
		}

		@Override
		public void onClick(View v) {
			// With a title shown, tapping the current tab again neither moves the title nor calls
			// the listener. Without a title, every tap reaches the listener.
			if (showTitle && currentTabInfo != null && currentTabInfo.tabIndex == tabIndex) {
				Logger.d(TAG, "Already this tab index.");
				return;
			}
			updateTab(tabIndex, tmplt);
			if (listener != null) {
				listener.onClickAlbumTmplt(tmplt);
			}
		}

	}

	/**
	 * Makes the number of tab item views equal the list size. The last child of tabLayout is
	 * treated as the add button and is never counted or removed. New views are only inflated and
	 * laid out here; binding happens in the caller.
	 */
	private void updateTabItems(ArrayList<AlbumTmplt> albumTmpltDataList, boolean isShowAddBtn) {

		// For a null or empty list every child except the last is removed. With no children this
		// removes nothing.
		if (Utils.isEmpty(albumTmpltDataList)) {
			int childCount = tabLayout.getChildCount();
			if (childCount > 0) {
				childCount--;
			}
			tabLayout.removeViews(0, childCount);
			return;
		}

		// Example: 3 children (2 tabs plus the add button) and a list of 4 gives tabViewChildCount
		// 2 and adds 2 views. A list of 1 removes 1 view instead.
		int tabViewChildCount = tabLayout.getChildCount() - 1;
		int albumTmpltDataListSize = albumTmpltDataList.size();
		int removeChildCount = 0;
		int addChildCount = 0;
		if (tabViewChildCount < albumTmpltDataListSize) {
			addChildCount = albumTmpltDataListSize - tabViewChildCount;
		} else if (tabViewChildCount > albumTmpltDataListSize) {
			removeChildCount = tabViewChildCount - albumTmpltDataListSize;
		}
		if (addChildCount > 0) {
			LinearLayout.LayoutParams mainLp = null;
			// For sizes other than normal, one params instance is created per call and given to
			// every main layout added in the loop.
			if (sizeType != getResources().getInteger(R.integer.sizeType_normal)) {
				mainLp = new LinearLayout.LayoutParams(tabItemSize + Utils.getDipValue(context, 4),
						LayoutParams.WRAP_CONTENT);
				mainLp.gravity = Gravity.CENTER_HORIZONTAL;
			}
			FrameLayout.LayoutParams thumbImgLp = null;
			if (sizeType != getResources().getInteger(R.integer.sizeType_normal)) {
				thumbImgLp = new FrameLayout.LayoutParams(tabItemSize, tabItemSize);
				thumbImgLp.gravity = Gravity.CENTER_HORIZONTAL;
			}

			for (int i = 0; i < addChildCount; i++) {
				View newTabView = layoutInflater.inflate(R.layout.album_tab_item_layout, null);
				FrameLayout mainLayout = (FrameLayout) newTabView
						.findViewById(R.id.album_tmplt_layout);
				ImageView thumbImg = (ImageView) newTabView.findViewById(R.id.album_tmplt_thumb_img);
				ImageView lockImg = (ImageView) newTabView.findViewById(R.id.album_tmplt_lock_img);
				ImageView newCircleImg = (ImageView) newTabView
						.findViewById(R.id.new_circle_badge_img);

				// Rounds the layout's placeholder bitmap so empty tabs match the rounded loaded
				// thumbnails.
				if (thumbImg.getDrawable() instanceof BitmapDrawable) {
					Bitmap originBmp = ((BitmapDrawable) thumbImg.getDrawable()).getBitmap();
					Drawable roundedBmpDrawable = BitmapUtils.getRoundedBitmapDrawable(context,
							originBmp,
							getResources().getDimension(R.dimen.album_tmplt_tab_radius));
					thumbImg.setImageDrawable(roundedBmpDrawable);
				}

				Drawable circleDrawable = Utils.getOvalShapeDrawable(context,
						Color.parseColor("#fff600"));
				newCircleImg.setBackground(circleDrawable);

				if (sizeType != getResources().getInteger(R.integer.sizeType_normal)) {
					mainLayout.setLayoutParams(mainLp);
					thumbImg.setLayoutParams(thumbImgLp);
				}

				// A bottom badge needs 6 dp of room below the thumbnail; any other badge type uses
				// 2 dp. The same offset is applied to the add button in initViews.
				int offset = 2;
				if (badgeType == getResources().getInteger(R.integer.badgeType_bottom)) {
					offset = 6;
				}

				int mainHeight = tabItemSize + Utils.getDipValue(context, offset);
				FrameLayout.LayoutParams frameLp = (FrameLayout.LayoutParams) lockImg
						.getLayoutParams();
				frameLp.bottomMargin = Utils.getDipValue(context, offset);
				lockImg.setLayoutParams(frameLp);

				mainLayout.setMinimumHeight(mainHeight);

				LinearLayout.LayoutParams lp = null;
				// Small tabs wrap their content. Otherwise the cell is tabItemSize+tabSpacing
				// wide, which the title, arrow and focus position formulas assume.
				if (sizeType == getResources().getInteger(R.integer.sizeType_small)) {
					lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
							LayoutParams.WRAP_CONTENT);
				} else {
					lp = new LinearLayout.LayoutParams(tabItemSize + tabSpacing,
							LayoutParams.WRAP_CONTENT);
				}
				// Every new tab gets the gap except the last one added when no add button follows
				// it.
				if (isShowAddBtn || i < addChildCount - 1) {
					lp.rightMargin = tabGap;
				}
				// Inserting at tabViewChildCount and then incrementing keeps each new tab in front
				// of the trailing add button.
				tabLayout.addView(newTabView, tabViewChildCount, lp);
				tabViewChildCount++;

			}
		}

		// Surplus views are taken from the front. The remaining views are rebound by position
		// afterwards, so which views are removed does not matter.
		if (removeChildCount > 0) {
			tabLayout.removeViews(0, removeChildCount);
		}

	}

	/**
	 * onTouch returns false, so the add button still receives its click after the touch is
	 * forwarded.
	 */
	private void setTouchListener() {
		addButton.setOnTouchListener(this);
		addButton.setOnClickListener(this);
	}

	/**
	 * Uses the same cell-centre formula as the title, but with arrowWidth and no clamp to zero.
	 */
	private void updateArrowPos(int tabIndex) {
		int startPos = getResources().getDimensionPixelSize(R.dimen.album_tmplt_tab_layout_padding);
		int leftMargin = startPos + tabItemSize * (tabIndex + 1) + tabGap * tabIndex + tabSpacing
				* (tabIndex + 1) - tabSpacing / 2 - tabItemSize / 2 - arrowWidth / 2;
		LinearLayout.LayoutParams lp = (LayoutParams) arrowImg.getLayoutParams();
		lp.leftMargin = leftMargin;
		arrowImg.setLayoutParams(lp);
		arrowImg.setVisibility(View.VISIBLE);
	}

	private void initConfig() {
		// Carries no empty-URI image, so empty thumbnails keep the layout's or binder's drawable.
		displayOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
				.build();
		tmpltSeqs = new SparseLongArray();
		tabItemSize = getTabItemSize();
		tabSpacing = getResources().getDimensionPixelSize(R.dimen._8dp);
		getResources().getDimensionPixelSize(R.dimen._6dp);
		arrowWidth = getResources().getDimensionPixelSize(R.dimen.album_tmplt_tab_arrow_width);
	}

	/**
	 * Places the focus marker at tab tabIndex. It does nothing unless showFocus is set.
	 */
	private void updateFocusPos(int tabIndex) {

		if (!showFocus) {
			return;
		}

		// This equals index*(size+gap+spacing)+spacing/2 and adds no layout padding. Example:
		// index 2, size 34, gap 10, spacing 8 gives 68+20+24-4 = 108.
		int leftMargin = tabItemSize * tabIndex + tabGap * tabIndex + tabSpacing * (tabIndex + 1)
				- tabSpacing / 2;
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) focusImg.getLayoutParams();
		lp.leftMargin = leftMargin;
		focusImg.setLayoutParams(lp);
	}

	private void initViews() {

		LayoutInflater layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		layoutInflater.inflate(R.layout.album_tmplt_tab_view, this);

		LinearLayout mainLayout = (LinearLayout) findViewById(R.id.main_layout);
		nameText = (TextView) findViewById(R.id.album_tmplt_name_txt);
		tabLayout = (LinearLayout) findViewById(R.id.tab_layout);
		arrowImg = (ImageView) findViewById(R.id.arrow_img);
		focusImg = (ImageView) findViewById(R.id.album_tmplt_focus_img);
		addButton = (ImageView) findViewById(R.id.add_album_tmplt_btn);

		// INVISIBLE keeps the room for the title and arrow so the layout does not jump on
		// selection, while GONE drops them entirely.
		nameText.setVisibility(showTitle ? View.INVISIBLE : View.GONE);
		focusImg.setVisibility(showFocus ? View.INVISIBLE : View.GONE);
		arrowImg.setVisibility(showTitle ? View.INVISIBLE : View.GONE);
		addButton.setVisibility(View.GONE);
		// The 7 dp side padding leaves room for centred text that reaches past the first or last
		// tab.
		if (showTitle || showNames) {
			int padding = Utils.getDipValue(context, 7);
			setPadding(padding, 0, padding, 0);
		} else {
			setPadding(0, 0, 0, 0);
		}

		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) addButton.getLayoutParams();
		int offset = 2;
		if (badgeType == getResources().getInteger(R.integer.badgeType_bottom)) {
			offset = 6;
		}
		int bottomMargin = Utils.getDipValue(context, offset);
		// The add button is square at the tab size, with the same badge offset below it, so it
		// lines up with the tabs.
		lp.width = lp.height = tabItemSize;
		lp.bottomMargin = bottomMargin;
		addButton.setLayoutParams(lp);

	}

	/**
	 * Returns 34 dp, or 30 dp for the small size type.
	 */
	private int getTabItemSize() {

		int thumbSize = 0;
		thumbSize = Utils.getDipValue(context, 34);
		if (sizeType == getResources().getInteger(R.integer.sizeType_small)) {
			thumbSize = Utils.getDipValue(context, 30);
		}

		return thumbSize;
	}

	/**
	 * 등록된 보관함 식별자들의 수
	 */
	public int getAlbumTmpltCount() {
		// Reflects the last successful binding. When updateAlbumTmpltV2 exits early, it can differ
		// from the number of tab views.
		return tmpltSeqs.size();
	}

	/**
	 * 현재 사용 중인 보관함의 탭 정보를 반환한다.
	 */
	public CurrentTabInfo getCurrentTabInfo() {
		return currentTabInfo;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The add button is the only view this class registers itself on as click listener.
		case R.id.add_album_tmplt_btn:
			if (listener != null) {
				listener.onClickAddAlbumTmplt();
			}
			break;
		case R.id.album_tmplt_thumb_img:
			AlbumTmplt albumTmplt = (AlbumTmplt) v.getTag();
			if (listener != null) {
				listener.onClickAlbumTmplt(albumTmplt);
			}
			break;
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// The touch is only observed. Returning false lets the view go on with its normal click
		// handling.
		if (touchListener != null) {
			touchListener.onAlbumTmpltTabTouch(v, event);
		}

		return false;
	}

	/**
	 * Takes effect on the next updateBadge call.
	 */
	public void setBadgeStd(int badgeStd) {
		this.badgeStd = badgeStd;
	}

	/**
	 * Must be set before updateAlbumTmplt, because the binding step decides there between click
	 * and touch wiring.
	 */
	public void setListener(OnClickAlbumTmltTabListener l) {
		listener = l;
	}

	public void setListener(AlbumTmpltTouchListener l) {
		touchListener = l;
	}

	/**
	 * Delegates to the three-argument V2.
	 */
	public void updateAlbumTmplt(ArrayList<AlbumTmplt> albumTmpltDataList, boolean isShowAddBtn,
			boolean withAddButtonTab) {
		updateAlbumTmpltV2(albumTmpltDataList, isShowAddBtn, withAddButtonTab);
	}

	/**
	 * Older matching by tag: removes tabs whose template is no longer in the list, keeps surviving
	 * tabs, and appends new ones. These tabs carry a click listener on the whole item.
	 */
	@Deprecated
	public void updateAlbumTmpltV2(ArrayList<AlbumTmplt> albumTmpltDataList, boolean isShowAddBtn) {
		addButton.setVisibility(isShowAddBtn ? View.VISIBLE : View.GONE);

		if (Utils.isEmpty(albumTmpltDataList)) {
			if (tabLayout.getChildCount() >= 2) {
				tabLayout.removeViews(0, tabLayout.getChildCount() - 1);
			}
			tmpltSeqs.clear();
		}

		int count = tabLayout.getChildCount();
		// Walks backwards so that removing a child does not shift the indices still to be visited.
		for (int i = count - 1; i >= 0; i--) {
			View view = tabLayout.getChildAt(i);
			Object tag = view.getTag();
			if (tag instanceof AlbumTmplt) {
				AlbumTmplt albumTmplt = (AlbumTmplt) view.getTag();
				// Matching uses AlbumTmplt.equals through indexOf.
				if (albumTmpltDataList.indexOf(albumTmplt) == -1) {
					tabLayout.removeViewAt(i);
					int seqIndex = tmpltSeqs.indexOfValue(albumTmplt.getAlbumTmpleteSeq());
					if (seqIndex >= 0) {
						tmpltSeqs.removeAt(seqIndex);
					}
				}
			}
		}
		// Renumbers keys to 0..n-1 in their existing order, so keys again equal child positions.
		// Example: keys {0,2,3} become {0,1,2}.
		SparseLongArray compactSeqs = new SparseLongArray();
		for (int j = 0; j < tmpltSeqs.size(); j++) {
			compactSeqs.put(j, tmpltSeqs.valueAt(j));
		}
		tmpltSeqs = compactSeqs;

		int count2 = albumTmpltDataList.size();
		int i2 = 0;
		for (AlbumTmplt albumTmplt : albumTmpltDataList) {
			final ImageView thumbImg;
			final ImageView lockImg;
			ImageView badgeToImg;
			ImageView badgeBottomImg;
			final TextView nameTxt;

			// After compaction the array index found here is also the key and the child position.
			int index = tmpltSeqs.indexOfValue(albumTmplt.getAlbumTmpleteSeq());

			if (index == -1) {
				final View tabView = layoutInflater.inflate(R.layout.album_tab_item_layout, null);
				thumbImg = (ImageView) tabView.findViewById(R.id.album_tmplt_thumb_img);
				lockImg = (ImageView) tabView.findViewById(R.id.album_tmplt_lock_img);
				badgeToImg = (ImageView) tabView.findViewById(R.id.like_badge_top_img);
				badgeBottomImg = (ImageView) tabView.findViewById(R.id.like_badge_bottom_img);
				nameTxt = (TextView) tabView.findViewById(R.id.album_tmplt_name_txt);

				if (thumbImg.getDrawable() instanceof BitmapDrawable) {
					Bitmap originBmp = ((BitmapDrawable) thumbImg.getDrawable()).getBitmap();
					Drawable roundedBmpDrawable = BitmapUtils.getRoundedBitmapDrawable(context,
							originBmp,
							getResources().getDimension(R.dimen.album_tmplt_tab_radius));
					thumbImg.setImageDrawable(roundedBmpDrawable);
				}

				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(tabItemSize
						+ tabSpacing, LayoutParams.WRAP_CONTENT);
				if (isShowAddBtn || i2 < count2 - 1) {
					lp.rightMargin = tabGap;
				}
				// tmpltSeqs.size() is the count of tabs already bound, so the new tab lands after
				// them and before the add button.
				tabLayout.addView(tabView, tmpltSeqs.size(), lp);
				tabView.setTag(albumTmplt);
				tabView.setOnClickListener(new AlbumTmpltClickListener(tmpltSeqs.size(),
						albumTmplt));
				tmpltSeqs.put(tmpltSeqs.size(), albumTmplt.getAlbumTmpleteSeq());

			} else {
				final View tabView = tabLayout.getChildAt(index);
				thumbImg = (ImageView) tabView.findViewById(R.id.album_tmplt_thumb_img);
				lockImg = (ImageView) tabView.findViewById(R.id.album_tmplt_lock_img);
				badgeToImg = (ImageView) tabView.findViewById(R.id.like_badge_top_img);
				badgeBottomImg = (ImageView) tabView.findViewById(R.id.like_badge_bottom_img);
				nameTxt = (TextView) tabView.findViewById(R.id.album_tmplt_name_txt);
				tabView.setTag(albumTmplt);
				tabView.setOnClickListener(new AlbumTmpltClickListener(index, albumTmplt));
			}

			if (!TextUtils.isEmpty(albumTmplt.getThumbImgPath())) {
				loadThumb(thumbImg, albumTmplt.getThumbImgPath());
			}

			if (showNames) {
				nameTxt.setVisibility(View.VISIBLE);
				nameTxt.setText(albumTmplt.getNameTxt());
			} else {
				nameTxt.setVisibility(View.GONE);
			}

			// The open type is compared case-insensitively with a literal, unlike V2, which uses
			// string resources.
			if ("NOT".equalsIgnoreCase(albumTmplt.getAlbumOpenType())) {
				lockImg.setVisibility(View.VISIBLE);
			} else {
				lockImg.setVisibility(View.GONE);
			}

			// These tags hold a like time rather than a RecentInfo, so updateBadge's instanceof
			// check leaves these badges untouched.
			badgeToImg.setTag(albumTmplt.getLastLikeTime());
			badgeBottomImg.setTag(albumTmplt.getLastLikeTime());
			i2++;
		}
	}

	public void updateAlbumTmpltV2(ArrayList<AlbumTmplt> albumTmpltDataList, boolean isShowAddBtn,
			boolean withAddButtonTab) {
		// The add button is shown only when both flags are true.
		if (isShowAddBtn && withAddButtonTab) {
			addButton.setVisibility(View.VISIBLE);
		} else {
			addButton.setVisibility(View.GONE);
		}

		// withAddButtonTab, not isShowAddBtn, decides whether the last tab gets a right gap.
		updateTabItems(albumTmpltDataList, withAddButtonTab);

		if (Utils.isEmpty(albumTmpltDataList)) {
			Logger.d(TAG, "AlbumTmplt list is empty.");
			return;
		}

		// If the view count does not match the list, binding stops and tmpltSeqs keeps its
		// previous contents.
		int tabViewChildCount = tabLayout.getChildCount() - 1;
		if (tabViewChildCount != albumTmpltDataList.size()) {
			Logger.d(TAG, "Different tab view count and albumTmpltDataList");
			return;
		}
		// Rebuilt from empty with one put per iteration, so tmpltSeqs.size() equals i at each use
		// below.
		tmpltSeqs.clear();
		for (int i = 0; i < tabViewChildCount; i++) {
			View tabView = tabLayout.getChildAt(i);
			ImageView thumbImg = (ImageView) tabView.findViewById(R.id.album_tmplt_thumb_img);
			final TextView nameTxt = (TextView) tabView.findViewById(R.id.album_tmplt_name_txt);
			final ImageView lockImg = (ImageView) tabView.findViewById(R.id.album_tmplt_lock_img);
			ImageView badgeToImg = (ImageView) tabView.findViewById(R.id.like_badge_top_img);
			ImageView badgeBottomImg = (ImageView) tabView.findViewById(R.id.like_badge_bottom_img);
			ImageView newCircleImg = (ImageView) tabView.findViewById(R.id.new_circle_badge_img);

			AlbumTmplt albumTmplt = albumTmpltDataList.get(i);
			// A click listener takes priority. Only when none is set does the thumb get a
			// CurrentTabInfo tag and this view as its touch listener, which forwards the touch.
			if (listener != null) {
				thumbImg.setOnClickListener(new AlbumTmpltClickListener(tmpltSeqs.size(), albumTmplt));
			} else if (touchListener != null) {
				CurrentTabInfo tabInfo = new CurrentTabInfo(tmpltSeqs.size(), albumTmplt);
				thumbImg.setTag(tabInfo);
				thumbImg.setOnTouchListener(this);
			}
			tmpltSeqs.put(tmpltSeqs.size(), albumTmplt.getAlbumTmpleteSeq());
			if (!TextUtils.isEmpty(albumTmplt.getThumbImgPath())) {
				loadThumb(thumbImg, albumTmplt.getThumbImgPath());
			} else {
				// Without a path, the default resource is decoded and rounded so the tab never
				// shows a stale thumbnail from earlier binding.
				Bitmap originBmp = BitmapFactory.decodeResource(getResources(),
						R.drawable.album_thu_default);
				Drawable roundedBmpDrawable = BitmapUtils.getRoundedBitmapDrawable(context,
						originBmp,
						getResources().getDimension(R.dimen.album_tmplt_tab_radius));
				thumbImg.setImageDrawable(roundedBmpDrawable);
			}

			if (showNames) {
				nameTxt.setVisibility(View.VISIBLE);
				nameTxt.setText(albumTmplt.getNameTxt());
			} else {
				nameTxt.setVisibility(View.GONE);
			}

			int imgResId = R.drawable.album_thu_lock;
			// Open-type markers appear only when isShowAddBtn is true. A closed album gets the
			// lock icon, a selected-friends album gets the selection icon, and anything else hides
			// the marker.
			if (isShowAddBtn) {
				if (context.getString(R.string.album_tmplt_open_type_not).equals(
						albumTmplt.getAlbumOpenType())) {
					lockImg.setVisibility(View.VISIBLE);
					lockImg.setImageResource(imgResId);
				} else if (context.getString(R.string.album_tmplt_open_type_selected_friend).equals(
						albumTmplt.getAlbumOpenType())) {
					imgResId = R.drawable.album_thu_sel;
					lockImg.setVisibility(View.VISIBLE);
					lockImg.setImageResource(imgResId);
				} else {
					lockImg.setVisibility(View.GONE);
				}
			} else {
				lockImg.setVisibility(View.GONE);
			}

			// All three badge views share one RecentInfo, so updateBadge can read it from
			// whichever view badgeType selects.
			RecentInfo recentInfo = new RecentInfo();
			recentInfo.lastAlbumCreateTime = albumTmplt.getLastAlbumCreateTime();
			recentInfo.lastLikeTime = albumTmplt.getLastLikeTime();
			badgeToImg.setTag(recentInfo);
			badgeBottomImg.setTag(recentInfo);
			newCircleImg.setTag(recentInfo);
		}

	}

	/**
	 * 탭뷰 항목들의 좋아요 뱃지 혹은 새글 뱃지를 업데이트 한다.
	 */
	public void updateBadge(ArrayList<ContentsConfirmData> list, long lastGetContentConfirmTimeMillis) {
		// Nothing is bound yet, so there are no tabs to badge.
		if (tmpltSeqs == null || tmpltSeqs.size() == 0) {
			return;
		}

		try {
			int size = tmpltSeqs.size();
			for (int i = 0; i < size; i++) {
				// This is a key lookup. Keys are 0..size-1 after binding; a missing key would
				// yield 0.
				long contentsSeq = tmpltSeqs.get(i);
				// A probe built only for lookup. Whether it matches an entry in list depends on
				// ContentsConfirmData.equals.
				ContentsConfirmData data = new ContentsConfirmData();
				data.setContentsType("albumTmplt");
				data.setContentsServerId(contentsSeq);
				data.setUserId(AppDataManager.getInstance().getProfile().getMemberId());
				int cDataIndex = -1;
				if (!Utils.isEmpty(list)) {
					cDataIndex = list.indexOf(data);
				}
				// If no confirm record matches, the later of the login time and
				// lastGetContentConfirmTimeMillis is used. Example: login 500 and 800 passed in
				// gives 800.
				long lastConfirmTime = 0L;
				if (cDataIndex != -1) {
					lastConfirmTime = list.get(cDataIndex).getConfirmTime();
				} else {
					lastConfirmTime = AppDataManager.getInstance().getProfile().getLoginTime();
					if (lastConfirmTime < lastGetContentConfirmTimeMillis) {
						lastConfirmTime = lastGetContentConfirmTimeMillis;
					}
				}
				// Child i is taken to be the tab bound to key i, which holds after
				// updateAlbumTmpltV2 binds all positions.
				View tabView = tabLayout.getChildAt(i);
				ImageView badgeImg = null;
				// With any other badge type badgeImg stays null and the tab is skipped.
				if (badgeType == getResources().getInteger(R.integer.badgeType_top)) {
					badgeImg = (ImageView) tabView.findViewById(R.id.like_badge_top_img);
				} else if (badgeType == getResources().getInteger(R.integer.badgeType_bottom)) {
					badgeImg = (ImageView) tabView.findViewById(R.id.like_badge_bottom_img);
				} else if (badgeType == getResources().getInteger(R.integer.badgeType_circle)) {
					badgeImg = (ImageView) tabView.findViewById(R.id.new_circle_badge_img);
				}
				if (badgeImg != null && badgeImg.getTag() instanceof RecentInfo) {
					RecentInfo recentInfo = (RecentInfo) badgeImg.getTag();
					long standardTime = 0L;
					if (badgeStd == context.getResources().getInteger(R.integer.badgeStd_like)) {
						standardTime = recentInfo.lastLikeTime;
					} else if (badgeStd == context.getResources().getInteger(R.integer.badgeStd_article)) {
						standardTime = recentInfo.lastAlbumCreateTime;
					}
					// Example: a confirm time of 1000 and a standard time of 1500 show the badge,
					// while 1500 against 1000 hides it. If badgeStd matches neither constant, the
					// standard time is 0 and the badge is hidden for any non-negative confirm
					// time.
					if (lastConfirmTime < standardTime) {
						badgeImg.setVisibility(View.VISIBLE);
					} else {
						badgeImg.setVisibility(View.GONE);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Timestamps for one tab, attached as a tag to its badge views. A value of -1 means unknown,
	 * and a badge is never shown while its timestamp stays -1 and the confirm time is
	 * non-negative.
	 */
	public class RecentInfo {
		long lastAlbumCreateTime = -1;
		long lastLikeTime = -1;
	}

	/**
	 * Records tabIndex and albumTmplt as the current tab. With showTitle, it also moves the title,
	 * arrow and focus marker to that tab after layout; otherwise the title is hidden.
	 */
	public void updateTab(int tabIndex, AlbumTmplt albumTmplt) {
		if (showTitle) {
			updateAlbumTmpltName2(tabIndex, albumTmplt.getNameTxt());
		} else {
			nameText.setVisibility(View.GONE);
		}
		setCurrentTab(tabIndex, albumTmplt);
	}

	/**
	 * Pairs a tab position with its template. It is returned by getCurrentTabInfo and, in touch
	 * wiring, attached as a tag to each thumbnail.
	 */
	public static class CurrentTabInfo {
		public int tabIndex = -1;
		public AlbumTmplt albumTmplt;

		public CurrentTabInfo() {
		}

		public CurrentTabInfo(int tabIndex, AlbumTmplt albumTmplt) {
			this.tabIndex = tabIndex;
			this.albumTmplt = albumTmplt;
		}

		@Override
		public boolean equals(Object o) {
			if (o == null || !(o instanceof CurrentTabInfo)) {
				return false;
			}
			CurrentTabInfo compareTabInfo = (CurrentTabInfo) o;

			// Two infos are equal when their templates have the same seq, whatever their tab
			// index.
			if (albumTmplt.getAlbumTmpleteSeq() != compareTabInfo.albumTmplt.getAlbumTmpleteSeq()) {
				return false;
			}
			return true;
		}
	}

	/**
	 * 보관함들을 탭 형식으로 보여주는 뷰에서 보관함이 선택되었을 때의 처리 콜백 리스너
	 */
	public interface OnClickAlbumTmltTabListener {
		/**
		 * 보관함이 선택되었을 때 호출되는 메소드
		 * 
		 * @param tmplt {@link AlbumTmplt} 선택된 보관함 정보 객체
		 * @see AlbumTmplt
		 */
		public void onClickAlbumTmplt(AlbumTmplt tmplt);

		/**
		 * AlbumTmplt 추가 버튼이 선택되었을 때 호출되는 메소드
		 */
		public void onClickAddAlbumTmplt();
	}

	/**
	 * Receives touches on the add button, and on the thumbnails when no click listener was set at
	 * binding.
	 */
	interface AlbumTmpltTouchListener {
		void onAlbumTmpltTabTouch(View v, MotionEvent e);
	}

}
