/*
 * Shows an emoticon picker made of a horizontal strip of tabs, one per emoticon set, above a paged
 * grid of the selected set's items. Two fields hold the selection: mSelectedEmoticonData is the
 * highlighted set and mSelectedFrameData is the chosen item inside it. setStatusEmoticonId
 * resolves which tab to select, rebuilds the tabs with updateTabs, and calls loadFrames.
 * loadFrames runs FrameLoadTask, which reads the items from the database in the background, swaps
 * them into mFrameList and rebuilds the adapter, the tab images and the empty view. Grid taps are
 * mapped back into mFrameList and passed to OnEmoticonSelectListener, while photo-emoticon
 * database changes edit mFrameList in place.
 */
package com.melralia.flashtalk.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.melralia.flashtalk.MyFeelEditActivity;
import com.melralia.flashtalk.R;
import com.melralia.flashtalk.adapter.EmoticonSelectPagerAdapterV2;
import com.melralia.flashtalk.data.BaseData;
import com.melralia.flashtalk.data.DownloadData;
import com.melralia.flashtalk.data.EmoticonData;
import com.melralia.flashtalk.data.PhotoEmoticonData;
import com.melralia.flashtalk.db.BaseDBConnector;
import com.melralia.flashtalk.db.DBMgr;
import com.melralia.flashtalk.db.EmoticonFrameData;
import com.melralia.flashtalk.util.DownloadServiceMgr;
import com.melralia.flashtalk.util.HeyUpUtil;
import com.melralia.flashtalk.util.Logger;
import com.melralia.flashtalk.util.ToastMsgUtils;
import com.melralia.flashtalk.util.Utils;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Acts as listener for three sources: grid item taps from the pager adapter, the more and setting
 * buttons, and the download service.
 */
public class EmoticonSelectView extends BaseFrameLayout implements
		EmoticonSelectPagerAdapterV2.OnEmoticonItemClickListener,
		View.OnClickListener, DownloadServiceMgr.OnDownloadServiceListener {

	private static final String TAG = EmoticonSelectView.class.getSimpleName();

	/**
	 * Callbacks the host receives. Every call site checks mListener for null first, so a view with
	 * no listener still keeps its own selection state.
	 */
	public interface OnEmoticonSelectListener {
		public void onChageEmoticon(BaseData selectedData);

		public void onClickEmoticonSetting();

		public void onClickMoreEmoticon();

		public void onClickUpdatePhotoEmoticon(PhotoEmoticonData data);

		public void onClickManagePhotoEmoticon();

		public void onClickCreatePhotoEmoticon();

		public void onClickPhotoEmoticonTab(long selectedEmoticonId);

		public void onClickDownload(EmoticonData selectedEmoticon);

		public void onDeletedSelectedPhotoEmoticon(BaseData beSelectData);

		public void onClickHome(EmoticonFrameData homeData);

		public void onLongClickEmoticon(int pageIndex, int idx,
				EmoticonFrameData item);
	}

	private Context mContext;

	private LayoutInflater mLayoutInflater;

	private HorizontalScrollView mTabScrollView;
	private LinearLayout mTabContainer;

	private LinearLayout mManageTabButtonLayout;
	private View mMoreTabDividerView;
	private ImageButton mMoreTabButton; // 더 많은 이모티콘 보기 버튼
	private ImageButton mSettingButton; // 설정 버튼
	private ViewPager mEmoticPager;

	private ViewPagerNavigation mNavigation;

	private ContentsEmptyView mEmptyView;

	private OnEmoticonSelectListener mListener;

	private EmoticonSelectPagerAdapterV2 mViewPagerAdapter;

	private DisplayImageOptions mDisplayImgOption;

	private FrameLoadTask mFrameLoadTask;

	/**
	 * Tab list in display order. updateTabs adds tab child i for element i, and updateTabImages
	 * depends on that pairing.
	 */
	private ArrayList<EmoticonData> mEmoticonDataList;

	/**
	 * Set whose tab is highlighted and whose items fill mFrameList. Sets are compared with getId.
	 */
	private EmoticonData mSelectedEmoticonData;

	/**
	 * Chosen item inside the set. It is an EmoticonFrameData, a PhotoEmoticonData or null, and is
	 * used to move the selection indicator after a reload.
	 */
	private BaseData mSelectedFrameData;

	/**
	 * Raw list because it mixes EmoticonFrameData and PhotoEmoticonData. FrameLoadTask replaces it
	 * as a whole, and the database callbacks edit it in place and then call notifyDataSetChanged.
	 */
	private ArrayList mFrameList = new ArrayList();

	private boolean mIsVisibleManageTabBtn = false;
	private boolean mIsLoadFavoriteAndRecent = false;

	private boolean mIsLoadPhotoEmoticon = false;

	/**
	 * Number of tabs not counting favorite and recent. When it is zero, updateTabs draws no tabs
	 * at all.
	 */
	private int mRealEmoticonCount;

	/**
	 * The three calls at the end must run in order: initValue queries the tab list, initView
	 * inflates and finds the views, and initListener wires the buttons that initView found. No
	 * items are loaded here; they appear once setStatusEmoticonId or updateEmoticonTab is called.
	 */
	public EmoticonSelectView(Context context, AttributeSet attrs) {
		super(context, attrs);

		mContext = context;

		mLayoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		TypedArray typedArray = context.obtainStyledAttributes(attrs,
				R.styleable.EmoticonSelectView);

		// Boolean attributes are read by index into the styleable array. The array is recycled
		// only after the last read.
		mIsVisibleManageTabBtn = typedArray.getBoolean(2, false);

		mIsLoadFavoriteAndRecent = typedArray.getBoolean(0, false);

		mIsLoadPhotoEmoticon = typedArray.getBoolean(1, false);

		Logger.d(TAG, "is mIsVisibleManageTabBtn: "
				+ mIsVisibleManageTabBtn + " , mIsLoadFavoriteAndRecent: "
				+ mIsLoadFavoriteAndRecent);

		typedArray.recycle();

		// On the select-emoticon screen of MyFeelEditActivity, photo loading is switched on
		// whatever the layout attribute says.
		if (context instanceof MyFeelEditActivity) {
			MyFeelEditActivity targetActivity = (MyFeelEditActivity) context;

			if (targetActivity.getScreenType() == MyFeelEditActivity.ScreenType.SelectEmoticon) {
				mIsLoadPhotoEmoticon = true;
			}
		}

		initValue();
		initView();
		initListener();
	}

	/**
	 * Rebuilds the tab views from mEmoticonDataList and returns the index of the tab whose id
	 * equals curSelectedId. The result is 0 when none match and -1 when there are no real sets.
	 * Example: for [favorite, recent, A, B] with B's id, tabs for all four are added and 3 is
	 * returned. The first tab gets a left margin and the last a right margin of the same size; a
	 * single tab gets only the left one.
	 */
	private long updateTabs(long curSelectedId) {

		// 마지막 자식 뷰(관리 버튼 영역)만 남기고 탭을 모두 제거
		mTabContainer.removeViews(0, mTabContainer.getChildCount() - 1);

		// With only favorite and recent present, even those two tabs are not drawn.
		if (mRealEmoticonCount == 0) {
			mMoreTabDividerView.setVisibility(View.GONE);
			return -1L;
		}

		mMoreTabDividerView.setVisibility(View.VISIBLE);

		int tabWidth = HeyUpUtil.getInstance().getEmoticonTabWidth();
		int tabHeight = HeyUpUtil.getInstance().getEmoticonTabHeight();
		int idx = 0;
		int returnIdx = 0;
		for (EmoticonData eData : mEmoticonDataList) {

			EmoticonTabView tabView = new EmoticonTabView(mContext);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);

			if (idx == 0) {
				params.leftMargin = HeyUpUtil.getInstance()
						.getEmoticonTabLeftMargin();
			} else if (idx == (mEmoticonDataList.size() - 1)) {
				params.rightMargin = HeyUpUtil.getInstance()
						.getEmoticonTabLeftMargin();
			}

			tabView.setLayoutParams(params);

			// Inserts just before the last child so the management area stays at the end of the
			// strip.
			mTabContainer.addView(tabView, mTabContainer.getChildCount() - 1);

			if (curSelectedId == eData.getId()) {
				tabView.setTabImage(eData, true);
				returnIdx = idx;

			} else {
				tabView.setTabImage(eData, false);
			}

			tabView.setTag(eData);
			tabView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					EmoticonData curSelectedEmoticonData = (EmoticonData) v
							.getTag();

					// A tap on the tab that is already selected does nothing. Otherwise the item
					// selection is cleared and items load without forcing the indicator. Photo
					// tabs also notify the host and mark their badge as shown.
					if (mSelectedEmoticonData.getId() != curSelectedEmoticonData
							.getId()) {
						// reset
						mSelectedEmoticonData = curSelectedEmoticonData;
						mSelectedFrameData = null;

						loadFrames(false);

						if (curSelectedEmoticonData.getEmoticonType().equals(
								"photo")) {

							if (mListener != null) {
								mListener.onClickPhotoEmoticonTab(curSelectedEmoticonData
										.getId());
							}

							EmoticonTabView curSelectedView = (EmoticonTabView) v;
							curSelectedView.setShownPhotoTabBadge();
						}
					}
				}
			});

			idx++;
		}

		return returnIdx;
	}

	/**
	 * Keeps only the PhotoEmoticonData entries in their original order. An input with none of them
	 * gives an empty list.
	 */
	private ArrayList<PhotoEmoticonData> filterPhotoEmoticons(
			ArrayList<BaseData> datas) {
		ArrayList<PhotoEmoticonData> photoArray = new ArrayList<PhotoEmoticonData>();
		for (BaseData data : datas) {
			if (data instanceof PhotoEmoticonData) {
				photoArray.add((PhotoEmoticonData) data);
			}
		}
		return photoArray;
	}

	private void loadTabImage(ImageView tabImgView, EmoticonData emoticonData,
			boolean isSelected) {
		if (tabImgView == null || emoticonData == null) {
			return;
		}

		// The photo tab shows the member's title photo, dimmed to 0.7 alpha when not selected, and
		// falls back to on and off drawables when there is no title item. This branch leaves
		// padding unchanged.
		if (emoticonData.getEmoticonType().equals("photo")) {
			// 포토
			PhotoEmoticonData data = DBMgr.getInstance().getDBConnector()
					.getPhotoEmoticonDBConnector()
					.getTitleItem(mProfile.getMemberId());

			if (data != null) {
				ImageLoader.getInstance().displayImage(data.getImageUrl(),
						tabImgView, mDisplayImgOption);

				tabImgView.setAlpha((isSelected) ? 1.0f : 0.7f);
			} else {
				ImageLoader.getInstance().displayImage(
						"drawable://"
								+ ((isSelected) ? R.drawable.emo_photo_tap_on_v2
										: R.drawable.emo_photo_tap_off_v2),
						tabImgView, mDisplayImgOption);
			}
		} else {

			// Favorite and recent are matched case-insensitively here and use built-in icons;
			// other sets use their own on and off image paths.
			if ("favorite".equalsIgnoreCase(emoticonData.getBaseFileName())) {
				ImageLoader.getInstance().displayImage(
						"drawable://"
								+ (isSelected ? R.drawable.emo_tap_quick_select
										: R.drawable.emo_tap_quick),
						tabImgView, mDisplayImgOption);
			} else if ("recent".equalsIgnoreCase(emoticonData.getBaseFileName())) {
				ImageLoader.getInstance().displayImage(
						"drawable://"
								+ (isSelected ? R.drawable.emo_tap_recent_select
										: R.drawable.emo_tap_recent),
						tabImgView, mDisplayImgOption);
			} else {
				ImageLoader.getInstance().displayImage(
						(isSelected ? emoticonData.getTabOnImgPath()
								: emoticonData.getTabOffImgPath()), tabImgView,
						mDisplayImgOption);
			}

			Resources res = getResources();

			int horizontalPadding, verticalPadding;

			// Selected tabs get less padding (11dp by 4dp against 14dp by 7dp), so the selected
			// icon draws larger inside the same tab box.
			if (isSelected) {
				horizontalPadding = res.getDimensionPixelSize(R.dimen._11dp);
				verticalPadding = getResources().getDimensionPixelSize(R.dimen._4dp);
			} else {
				horizontalPadding = res.getDimensionPixelSize(R.dimen._14dp);
				verticalPadding = getResources().getDimensionPixelSize(R.dimen._7dp);
			}

			tabImgView.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);

		}
	}

	/**
	 * Cancels any running load before starting a new one. A cancelled AsyncTask does not reach
	 * onPostExecute, so only the newest load writes mFrameList.
	 */
	private void loadFrames(boolean isForceInticator) {

		if (mFrameLoadTask != null) {
			mFrameLoadTask.cancel(true);
		}

		mFrameLoadTask = new FrameLoadTask(isForceInticator);
		mFrameLoadTask.execute();
	}

	/**
	 * True only when the current item is a photo equal to the one given, using
	 * PhotoEmoticonData.equals.
	 */
	private boolean isSelectedPhoto(PhotoEmoticonData photoEmoticonData) {
		return (mSelectedFrameData instanceof PhotoEmoticonData && photoEmoticonData
				.equals((PhotoEmoticonData) mSelectedFrameData));
	}

	/**
	 * A new adapter is built on every load, so the page and index selection held by the old
	 * adapter is dropped. The navigation indicator is re-bound to the pager.
	 */
	private void setAdapter() {
		mViewPagerAdapter = new EmoticonSelectPagerAdapterV2(getContext(),
				mSelectedEmoticonData, mFrameList);
		mViewPagerAdapter.setOnEmoticonItemClickListener(this);
		mEmoticPager.setAdapter(mViewPagerAdapter);

		mNavigation.setViewPager(mEmoticPager);
	}

	/**
	 * Walks every child of the tab container and uses the child's position to index
	 * mEmoticonDataList. The trailing management child is neither an ImageView nor an
	 * EmoticonTabView, so it is skipped.
	 */
	private void updateTabImages() {
		int idx = 0;
		int tabCount = mTabContainer.getChildCount();
		for (idx = 0; idx < tabCount; idx++) {
			View view = mTabContainer.getChildAt(idx);

			if (view instanceof ImageView) {

				ImageView tabImgView = (ImageView) view;

				EmoticonData emoticonData = mEmoticonDataList.get(idx);

				if (emoticonData.getId() == mSelectedEmoticonData.getId()) {
					loadTabImage(tabImgView, emoticonData, true);
				} else {
					loadTabImage(tabImgView, emoticonData, false);
				}
			} else if (view instanceof EmoticonTabView) {
				EmoticonTabView emoticonTabView = (EmoticonTabView) view;

				EmoticonData emoticonData = mEmoticonDataList.get(idx);

				if (emoticonData.getId() == mSelectedEmoticonData.getId()) {
					emoticonTabView.setTabImage(emoticonData, true);
				} else {
					emoticonTabView.setTabImage(emoticonData, false);
				}
			}
		}
	}

	/**
	 * Does nothing when no set is selected. An empty list shows the empty view with text chosen by
	 * set kind; a non-empty list hides it.
	 */
	private void updateEmptyView() {
		if (mSelectedEmoticonData == null)
			return;

		mEmptyView.hideBtnArea();

		mEmptyView.hideProgress();

		if (Utils.isEmpty(mFrameList)) {
			mEmptyView.setVisibility(View.VISIBLE);
			mEmptyView.showContentsThumbImg(null);

			if ("favorite".equals(mSelectedEmoticonData.getBaseFileName())) {
				mEmptyView
						.setEmptyText(new int[] {
								R.string.emoticon_select_favorite_empty_txt1,
								R.string.emoticon_select_favorite_empty_txt2 });
			} else if ("recent".equals(mSelectedEmoticonData.getBaseFileName())) {
				mEmptyView
						.setEmptyText(new int[] {
								R.string.emoticon_select_recent_empty_txt1,
								R.string.emoticon_select_recent_empty_txt2 });
			} else if ("photo".equals(mSelectedEmoticonData.getBaseFileName())) {
				mEmptyView
						.setEmptyText(new int[] {
								R.string.emoticon_select_image_empty_txt1,
								R.string.emoticon_select_image_empty_txt2 });

				// The photo set's empty state also offers the camera area for creating a photo
				// emoticon.
				mEmptyView.showCameraArea();

			} else {

				// For ordinary sets, only a dummy (not yet downloaded) set gets a thumbnail, text
				// and download button. An empty set that is not a dummy shows the empty view with
				// no text.
				if (mSelectedEmoticonData.isDummy()) {
					mEmptyView.showContentsThumbImg(mSelectedEmoticonData
							.getTitleImg());

					mEmptyView
							.setEmptyText(new int[] {
									R.string.emoticon_select_emoticon_empty_txt1,
									R.string.emoticon_select_emoticon_empty_txt2 });

					mEmptyView.showDownloadArea();

				}
			}
		} else {
			mEmptyView.setVisibility(View.GONE);
		}
	}

	/**
	 * Replaces the tab list. When a finished download matches the selected set by server brand id
	 * and server emoticon id, the selected set is replaced with the row now stored in the
	 * database, if that lookup returns one.
	 */
	public void updateEmoticonTab(
			ArrayList<EmoticonData> curMemberEmoticonList,
			DownloadData downloadedData) {

		mEmoticonDataList = curMemberEmoticonList;

		if (downloadedData != null && mSelectedEmoticonData != null) {
			if (mSelectedEmoticonData.getServerBrandId() == downloadedData
					.getProductGroupId()
					&& mSelectedEmoticonData.getServerEmoticonId() == downloadedData
							.getProductChildId()) {

				// 화면에 보여지는 emoticon data 또한 downloadedData 와 매칭되지만
				// 다운로드 되어진 실데이터로 변경 해야 함.
				EmoticonData changingData = DBMgr.getInstance()
						.getDBConnector().getEmoticonDBConnector()
						.getItem(
								mProfile.getMemberId(),
								downloadedData.getProductGroupId(),
								downloadedData.getProductChildId(), false);

				if (changingData != null) {
					mSelectedEmoticonData = changingData;
				}

			}
		}

		BaseData data = (mSelectedFrameData == null) ? null
				: mSelectedFrameData;
		// Re-resolves the tab, rebuilds the tabs and reloads items, forcing the indicator back
		// onto the item that was selected before.
		setStatusEmoticonId(data, true, false);
	}

	/**
	 * Builds the tab list for the current member. In favorite/recent mode, favorite goes first and
	 * recent next, each only when its row's isCheck is true. Example: both checked with items [A,
	 * B] gives [favorite, recent, A, B]; only recent checked gives [recent, A, B]. Both rows must
	 * exist, because isCheck is called without a null check.
	 */
	private ArrayList<EmoticonData> getEmoticonDataList() {
		ArrayList<EmoticonData> emoticonDataList;

		if (mIsLoadFavoriteAndRecent) {

			EmoticonData favoriteData = DBMgr.getInstance().getDBConnector()
					.getEmoticonDBConnector()
					.getItem("favorite", mProfile.getMemberId());

			EmoticonData recentData = DBMgr.getInstance().getDBConnector()
					.getEmoticonDBConnector()
					.getItem("recent", mProfile.getMemberId());

			String[] emoticonIds;
			// When photo loading is on, "photo" is left out of the id array passed to getItems;
			// otherwise all three names are passed.
			if (mIsLoadPhotoEmoticon) {
				emoticonIds = new String[] {
						"favorite",
						"recent" };
			} else {
				emoticonIds = new String[] {
						"favorite",
						"recent",
						"photo" };
			}

			emoticonDataList = DBMgr
					.getInstance()
					.getDBConnector()
					.getEmoticonDBConnector()
					.getItems(mProfile.getMemberId(), true,
							emoticonIds);

			int insertPos = 0;

			if (favoriteData.isCheck()) {
				insertPos = 1;
				emoticonDataList.add(0, favoriteData);
			}

			if (recentData.isCheck()) {
				emoticonDataList.add(insertPos, recentData);
			}

		} else {

			String[] emoticonIds = new String[] {
					"favorite",
					"recent",
					"photo" };

			emoticonDataList = DBMgr
					.getInstance()
					.getDBConnector()
					.getEmoticonDBConnector()
					.getItems(mProfile.getMemberId(), true,
							emoticonIds);

		}

		return emoticonDataList;
	}

	/**
	 * Counts the tabs that are not favorite or recent. Probe objects carrying only a base file
	 * name are found with indexOf, so the count depends on EmoticonData.equals matching them to
	 * the stored rows. Example: [favorite, recent, A, B] gives 4 - 1 - 1 = 2.
	 */
	private int getRealEmoticonCount() {
		if (mEmoticonDataList == null || mEmoticonDataList.isEmpty()) {
			return 0;
		}

		EmoticonData favoriteEmoticonData = new EmoticonData();
		EmoticonData recentEmoticonData = new EmoticonData();

		favoriteEmoticonData.setBaseFileName("favorite");
		recentEmoticonData.setBaseFileName("recent");

		int favoriteIdx = mEmoticonDataList.indexOf(favoriteEmoticonData);
		int recentIdx = mEmoticonDataList.indexOf(recentEmoticonData);

		int count = mEmoticonDataList.size()
				- ((favoriteIdx != -1) ? 1 : 0) - ((recentIdx != -1) ? 1 : 0);

		return count;
	}

	/**
	 * Joins the first two underscore-separated tokens, so "ab_cd_ef" gives "ab_cd". A name with no
	 * underscore throws an index error, which is caught and returns null, as does a null or empty
	 * name.
	 */
	public String getEmoticonType(String name) {
		if (name == null || name.isEmpty()) {
			return null;
		}

		String[] tokens = name.split("_");

		String emoticonBaseName = null;

		try {
			emoticonBaseName = tokens[0] + "_" + tokens[1];
		} catch (Exception e) {
			e.printStackTrace();
		}

		return emoticonBaseName;
	}

	/*
	 * 초기 값 설정
	 */
	private void initValue() {
		mEmoticonDataList = getEmoticonDataList();

		// Tab images are cached both in memory and on disk by the image loader.
		mDisplayImgOption = new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisk(true).build();
	}

	/*
	 * 뷰 초기화
	 */
	private void initView() {
		mLayoutInflater.inflate(R.layout.emoticon_select_layout, this);

		mTabScrollView = (HorizontalScrollView) findViewById(R.id.emoticon_tap_h_scroll_view);
		mTabContainer = (LinearLayout) findViewById(R.id.emoticon_tap_container);

		mManageTabButtonLayout = (LinearLayout) findViewById(R.id.emoticon_manage_tap_btn_layout);

		mMoreTabDividerView = findViewById(R.id.emo_tap_more_divider_view);
		mMoreTabButton = (ImageButton) findViewById(R.id.emo_tap_more_btn);
		mSettingButton = (ImageButton) findViewById(R.id.emo_tap_setting_btn);

		mEmoticPager = (ViewPager) findViewById(R.id.emoticon_pager);

		mNavigation = (ViewPagerNavigation) findViewById(R.id.navigation_layout);

		mEmptyView = (ContentsEmptyView) findViewById(R.id.empty_view);

		mNavigation.setNaviDimen(getResources().getDimensionPixelSize(
				R.dimen.navi_indicator_width));
		mNavigation.setMargin(getResources().getDimensionPixelSize(
				R.dimen.navi_indicator_margin));

		// The management buttons appear only when the layout attribute asks for them.
		mManageTabButtonLayout
				.setVisibility((mIsVisibleManageTabBtn) ? View.VISIBLE
						: View.GONE);

		// Stretches and centres the tab strip once the view has been laid out.
		setEmoticonTabMinWidthAndGravity();
	}

	/*
	 * 리스너 초기화
	 */
	private void initListener() {
		mMoreTabButton.setOnClickListener(this);
		mSettingButton.setOnClickListener(this);

		// Buttons on the empty view forward to the host. Download passes the set currently
		// selected.
		mEmptyView.setOnDownloadClickListener(new ContentsEmptyView.OnDownloadClickListener() {

			@Override
			public void onClickCamera() {
				Logger.d(TAG, "onClickCamera()");
				if (mListener != null) {
					mListener.onClickCreatePhotoEmoticon();
				}
			}

			@Override
			public void onClickDownload() {
				Logger.d(TAG, "onClickDownload()");
				if (mListener != null) {
					mListener.onClickDownload(mSelectedEmoticonData);
				}
			}
		});
	}

	/**
	 * Routes button clicks to the matching host callback by view id.
	 */
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.download_btn: {
			if (mListener != null) {
				mListener.onClickDownload(mSelectedEmoticonData);
			}

			break;
		}
		case R.id.emo_tap_more_btn: {
			// 더 보기
			if (mListener != null) {
				mListener.onClickMoreEmoticon();
			}

			break;
		}
		case R.id.emo_tap_setting_btn: {
			// 설정
			if (mListener != null) {
				mListener.onClickEmoticonSetting();
			}
			break;
		}
		}
	}

	/**
	 * Finds the tapped item at page * countPerPage + index in mFrameList; for example, with 15 per
	 * page, page 1 index 3 is position 18. A repeat tap is detected by comparing with the page and
	 * index stored in the adapter.
	 */
	@SuppressLint("StringFormatMatches")
	@Override
	public void onItemClick(FrameLayout selectedView, View imgview,
			int pageIndex, int idx) {

		Logger.d(TAG, "onItemClick() pageIndex: " + pageIndex + " , position: "
				+ idx);

		int beSelectedPageIndex = mViewPagerAdapter.getSelectPageIndex();
		int beSelectedEmoticonIndex = mViewPagerAdapter
				.getSelectPageEmoticonIndex();

		boolean isSelectSameEmoticon = false;

		if (beSelectedPageIndex == pageIndex && beSelectedEmoticonIndex == idx) {
			isSelectSameEmoticon = true;

			Logger.e(TAG, "Selected same emoticon~");
		}

		int curSelectedPageIndex = pageIndex;
		int curSelectedEmoticonIndex = idx;

		Logger.d(TAG, "curSelectedPageIndex: " + curSelectedPageIndex
				+ " , curSelectedEmoticonIndex: " + curSelectedEmoticonIndex);

		int pos = (curSelectedPageIndex * mViewPagerAdapter.getCountPerPage())
				+ curSelectedEmoticonIndex;

		Object frameData = mFrameList.get(pos);

		if (frameData instanceof EmoticonFrameData) {
			EmoticonFrameData emoticonFrameData = (EmoticonFrameData) frameData;

			// A repeat tap on the same emoticon frame is ignored.
			if (isSelectSameEmoticon) {
				return;
			}

			// The Home item notifies the host and returns early, so it never becomes
			// mSelectedFrameData.
			if (emoticonFrameData.getType() == EmoticonFrameData.Type.Home) {
				if (mListener != null) {
					mListener.onClickHome(emoticonFrameData);
				}
				return;
			} else {
				if (mListener != null) {
					mListener.onChageEmoticon(emoticonFrameData);
				}
				// Stores the indexes, draws the overlay at the tapped image's left and top inside
				// its page's frame, then hides overlays left on other pages.
				mViewPagerAdapter.setSelectIndex(curSelectedPageIndex,
						curSelectedEmoticonIndex);

				// show
				mViewPagerAdapter.showSelectedEmoticon(selectedView,
						imgview.getLeft(), imgview.getTop(),
						emoticonFrameData);

				// hide
				mViewPagerAdapter.hideOtherSelectedEmoticonView(mEmoticPager);
			}
			mSelectedFrameData = emoticonFrameData;
		} else if (frameData instanceof PhotoEmoticonData) {

			PhotoEmoticonData photoEmoticonData = (PhotoEmoticonData) frameData;

			// 1: 사진 추가 항목
			if (photoEmoticonData.getType() == 1) {
				// Subtracts the add and manage entries to get the photo count. For example, 22
				// entries means 20 photos, which reaches the limit of 20, so a toast is shown and
				// nothing is created.
				int maxCount = mFrameList.size() - 2;
				if (maxCount >= 20) {
					ToastMsgUtils
							.showCustom(
									mContext,
									String.format(
											mContext.getString(R.string.photo_max_save_alert_msg),
											20));
					return;
				}

				if (mListener != null) {
					mListener.onClickCreatePhotoEmoticon();
				}
				return;
			}

			// 2: 사진 관리 항목
			if (photoEmoticonData.getType() == 2) {
				if (mListener != null) {
					mListener.onClickManagePhotoEmoticon();
				}
				return;
			} else {

				// A second tap on the selected photo opens it for updating. A first tap stores the
				// index and redraws the grid through the adapter instead of drawing an overlay.
				if (isSelectSameEmoticon) {

					if (mListener != null) {
						mListener.onClickUpdatePhotoEmoticon(photoEmoticonData);
					}

					return;
				} else {
					mViewPagerAdapter.setSelectIndex(curSelectedPageIndex,
							curSelectedEmoticonIndex);

					mViewPagerAdapter.notifyDataSetChanged();

					if (mListener != null) {
						mListener.onChageEmoticon(photoEmoticonData);
					}
				}

				mSelectedFrameData = photoEmoticonData;
			}
		}

	}

	/**
	 * Uses the same position mapping as onItemClick but never changes the selection. Emoticon
	 * frames, including Home, go to the long-click callback. Add and manage entries are ignored,
	 * and other photos open for updating.
	 */
	@Override
	public void onItemLongClick(FrameLayout selectedView, View imgview,
			int pageIndex, int idx) {

		int curSelectedPageIndex = pageIndex;
		int curSelectedEmoticonIndex = idx;

		Logger.d(TAG, "curSelectedPageIndex: " + curSelectedPageIndex
				+ " , curSelectedEmoticonIndex: " + curSelectedEmoticonIndex);

		int pos = (curSelectedPageIndex * mViewPagerAdapter.getCountPerPage())
				+ curSelectedEmoticonIndex;

		Object frameData = mFrameList.get(pos);

		if (frameData instanceof EmoticonFrameData) {
			EmoticonFrameData emoticonFrameData = (EmoticonFrameData) frameData;

			if (mListener != null) {
				mListener.onLongClickEmoticon(curSelectedPageIndex,
						curSelectedEmoticonIndex, emoticonFrameData);
			}
		} else if (frameData instanceof PhotoEmoticonData) {

			PhotoEmoticonData photoEmoticonData = (PhotoEmoticonData) frameData;

			if (photoEmoticonData.getType() == 1
					|| photoEmoticonData.getType() == 2) {
				return;
			}

			if (mListener != null) {
				mListener.onClickUpdatePhotoEmoticon(photoEmoticonData);
			}
		}
	}

	public EmoticonData getSelectedEmoticonData() {
		return mSelectedEmoticonData;
	}

	public Object getSelectedEmoticonFrameData() {
		return mSelectedFrameData;
	}

	/**
	 * Needs the adapter, which exists only after the first load has finished.
	 */
	public void hideSelectedEmoticonImg() {
		mViewPagerAdapter.hideSelectedEmoticonImg(mEmoticPager);
		mViewPagerAdapter.initSelecteInfo();
	}

	/**
	 * Looks for a tab by id using an EmoticonData built from that id. Any exception, such as a
	 * null tab list, gives false.
	 */
	public boolean hasEmoticonType(long emoticonTypeId) {
		try {
			EmoticonData emoData = new EmoticonData(emoticonTypeId);
			return (mEmoticonDataList.indexOf(emoData) != -1);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	public boolean isLoadPhotoEmoticon() {
		return mIsLoadPhotoEmoticon;
	}

	public void setListener(OnEmoticonSelectListener listener) {
		mListener = listener;
	}

	/**
	 * Only stores the value; no tabs are rebuilt and no items are reloaded.
	 */
	public void setSelectedEmoticonData(EmoticonData emoticonData) {
		mSelectedEmoticonData = emoticonData;
	}

	@Override
	public void onBindCompelte() {
	}

	/**
	 * Builds a new item list for the set selected when doInBackground runs, then publishes it on
	 * the UI thread.
	 */
	class FrameLoadTask extends AsyncTask<Void, Void, Void> {

		boolean forceSelect = false;

		ArrayList frameList;

		public FrameLoadTask(boolean force) {
			forceSelect = force;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			// Created on the UI thread so that an early return with no selected set still hands
			// onPostExecute an empty list.
			frameList = new ArrayList();
		}

		@Override
		protected Void doInBackground(Void... params) {
			if (mSelectedEmoticonData == null) {
				return null;
			}

			BaseData emoticonFrameData = null;

			// Photo list: every stored photo, then an add entry (type 1), then a manage entry
			// (type 2) appended at the end. With no photos it returns before either is added, so
			// the empty view with the camera area shows.
			if (mSelectedEmoticonData.getEmoticonType().equals("photo")) {
				// photo emoticon
				frameList = DBMgr
						.getInstance()
						.getDBConnector()
						.getPhotoEmoticonDBConnector()
						.getAllItems(mProfile.getMemberId());

				if(Utils.isEmpty(frameList)){
					return null;
				}
				
				PhotoEmoticonData uploadPhotoEmoticonData = new PhotoEmoticonData(1);

				frameList.add(uploadPhotoEmoticonData);

				emoticonFrameData = new PhotoEmoticonData(2);

			} else if ("favorite".equals(mSelectedEmoticonData.getBaseFileName())) {
				frameList = DBMgr.getInstance().getFavoriteEmoticonList(
						mProfile.getMemberId());

				ArrayList<EmoticonFrameData> photoEmoticonList = DBMgr
						.getInstance().getFavoriteEmoticonListForPhoto(
								mProfile.getMemberId());

				Logger.d(TAG, "Favorited photo emoticon size: "
						+ photoEmoticonList);

				if (!Utils.isEmpty(photoEmoticonList)) {
					frameList.addAll(photoEmoticonList);
				}

				return null;
			} else if ("recent".equals(mSelectedEmoticonData.getBaseFileName())) {
				// Recent list: recent items requested with the argument 60. No trailing item is
				// added.
				frameList = DBMgr
						.getInstance()
						.getDBConnector()
						.getEmoticonFrameDBConnector()
						.getRecentItems(mProfile.getMemberId(), 60);
				return null;
			} else {
				// Ordinary set: its frames plus a Home item built from the set's home image and
				// server ids, appended last. An empty set returns before the Home item is added,
				// so the empty view shows.
				frameList = DBMgr
						.getInstance()
						.getEmoticonFrameDataList(
								mSelectedEmoticonData.getId());

				if(Utils.isEmpty(frameList)){
					// 예외처리
					return null;
				}
				

				EmoticonFrameData homeEmoticonFrameData = new EmoticonFrameData();
				homeEmoticonFrameData.setType(EmoticonFrameData.Type.Home);
				homeEmoticonFrameData.setFrameName(mSelectedEmoticonData
						.getHomeImg());
				homeEmoticonFrameData
						.setServerBrandId(mSelectedEmoticonData
								.getServerBrandId());
				homeEmoticonFrameData
						.setServerEmoticonId(mSelectedEmoticonData
								.getServerEmoticonId());

				emoticonFrameData = homeEmoticonFrameData;
			}

			// Reached only by the photo and ordinary-set branches, which append their trailing
			// item.
			frameList.add(emoticonFrameData);

			return null;
		}

		/**
		 * mFrameList is replaced even when no set is selected. setAdapter must run before the
		 * indicator is placed. updateDownloadState comes after updateEmptyView because it reads
		 * the empty view's visibility.
		 */
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			mFrameList = frameList;

			if (mSelectedEmoticonData == null) {
				mFrameLoadTask = null;
				return;
			}

			setAdapter();

			updateTabImages();

			updateEmptyView();

			updateDownloadState();

			if (forceSelect) {
				setSelectEmoticonInticator(mSelectedFrameData);
			}

			if (mSelectedEmoticonData.getEmoticonType().equals("photo")) {
				setShownPhotoEmoticonBadge();
			}

			mFrameLoadTask = null;
		}

	}

	/**
	 * Returns the index in mEmoticonDataList of the set that owns the item, or -1 if none.
	 * Example: with [favorite, recent, A, B] and an item of B, it returns 3 and selects B. With a
	 * null item it returns -1 and keeps the current set if that set is still listed; otherwise it
	 * takes the first tab when any real set exists.
	 */
	public int setStatusEmoticonId(BaseData selectedFrameData,
			boolean isForceSelect, boolean isUpdateBadge) {

		EmoticonData selectedEmoticonData = null;

		int tabIdx = -1;

		if (selectedFrameData instanceof EmoticonFrameData) {

			EmoticonFrameData emoticonFrameData = (EmoticonFrameData) selectedFrameData;

			// A temporary set is built from the item so indexOf can find its tab through
			// EmoticonData.equals.
			selectedEmoticonData = EmoticonData
					.createTempData(emoticonFrameData);

			tabIdx = mEmoticonDataList.indexOf(selectedEmoticonData);
		} else if (selectedFrameData instanceof PhotoEmoticonData) {

			PhotoEmoticonData emoticonData = (PhotoEmoticonData) selectedFrameData;

			selectedEmoticonData = new EmoticonData();
			selectedEmoticonData.setId(emoticonData.getEmoticonId());

			tabIdx = mEmoticonDataList.indexOf(selectedEmoticonData);
		}

		// With no tabs, both selections are only stored; no tabs are built and nothing loads.
		if (Utils.isEmpty(mEmoticonDataList)) {
			mSelectedEmoticonData = selectedEmoticonData;
			mSelectedFrameData = selectedFrameData;
		} else {
			mRealEmoticonCount = getRealEmoticonCount();

			EmoticonData findEmoticonData = null;

			if (tabIdx != -1) {
				findEmoticonData = mEmoticonDataList.get(tabIdx);
				selectedEmoticonData = findEmoticonData;
			} else {
				int curSelectedEmoticonIdx = mEmoticonDataList
						.indexOf(mSelectedEmoticonData);

				if (curSelectedEmoticonIdx != -1) {
					selectedEmoticonData = mSelectedEmoticonData;
				} else {
					if (mRealEmoticonCount != 0) {
						selectedEmoticonData = mEmoticonDataList.get(0);
					}
				}
			}

			mSelectedEmoticonData = selectedEmoticonData;
			mSelectedFrameData = selectedFrameData;

			// Passes -1 when no set could be chosen, which clears all tabs. updateTabs' return
			// value is not used.
			updateTabs((selectedEmoticonData == null) ? -1 : selectedEmoticonData
					.getId());

			loadFrames(isForceSelect);
		}

		return tabIdx;

	}

	/**
	 * Recalculates the strip's minimum width each time the view is shown.
	 */
	@Override
	public void setVisibility(int visibility) {
		if (visibility == View.VISIBLE) {
			setEmoticonTabMinWidthAndGravity();
		}

		super.setVisibility(visibility);
	}

	/**
	 * Posted so the scroll view has been measured. The container's minimum width is set to the
	 * scroll view's width and the tabs are centred, so a few tabs sit in the middle of the strip.
	 */
	public void setEmoticonTabMinWidthAndGravity() {
		mTabScrollView.post(new Runnable() {

			@Override
			public void run() {
				mTabContainer.setMinimumWidth(mTabScrollView.getWidth());

				mTabContainer.setGravity(Gravity.CENTER);
			}
		});

	}

	/**
	 * Adds the photo-emoticon connector on top of the base registration. It must stay paired with
	 * the removal in unregisterDBListener.
	 */
	@Override
	protected void registerDBListener() {
		super.registerDBListener();

		DBMgr.getInstance().getDBConnector().getPhotoEmoticonDBConnector()
				.addListener(this);

	}

	@Override
	protected void unregisterDBListener() {
		super.unregisterDBListener();

		DBMgr.getInstance().getDBConnector().getPhotoEmoticonDBConnector()
				.removeListener(this);

	}

	/**
	 * Handles single photo-emoticon changes; a set must be selected, since its type is read
	 * without a null check. Add and Update fall through to the tab-image refresh at the end, while
	 * Delete and other types return.
	 */
	@Override
	protected void onChangedProcess(BaseDBConnector.NotifyType notifyType, BaseData data) {
		super.onChangedProcess(notifyType, data);

		if (data instanceof PhotoEmoticonData) {
			PhotoEmoticonData photoEmoticonData = (PhotoEmoticonData) data;

			if (notifyType == BaseDBConnector.NotifyType.Add) {
				if (!mSelectedEmoticonData.getEmoticonType().equals("photo")) {
					return;
				}

				PhotoEmoticonData uploadEmoticonData;

				// If the list was empty, it becomes [photo, add, manage]. Otherwise the photo is
				// inserted before the last entry and the list is sorted, so the final order
				// depends on PhotoEmoticonData.compareTo.
				if (Utils.isEmpty(mFrameList)) {
					mFrameList.add(photoEmoticonData);

					uploadEmoticonData = new PhotoEmoticonData(1);

					mFrameList.add(uploadEmoticonData);

					uploadEmoticonData = new PhotoEmoticonData(2);

					mFrameList.add(uploadEmoticonData);
				} else {
					mFrameList.add(mFrameList.size() - 1, photoEmoticonData);
					Collections.sort(mFrameList);
				}

				mViewPagerAdapter.notifyDataSetChanged();

				mNavigation.update();

				updateEmptyView();
			} else if (notifyType == BaseDBConnector.NotifyType.Update) {

				// An update replaces the entry at the position found by equals. A photo not in the
				// list is ignored.
				int updateIdx = mFrameList.indexOf(photoEmoticonData);
				
				if(updateIdx == -1){
					return;
				}
				
				mFrameList.remove(updateIdx);
				mFrameList.add(updateIdx, photoEmoticonData);				

				mViewPagerAdapter.notifyDataSetChanged();
				
			} else if (notifyType == BaseDBConnector.NotifyType.Delete) {
				if (mSelectedEmoticonData.getEmoticonType().equals("photo")) {
					// The position is recorded before removal so the previous entry can be
					// selected. When only the add and manage entries remain, the list is cleared
					// so the empty view appears.
					int selectedPos = mFrameList.indexOf(photoEmoticonData);

					mFrameList.remove(photoEmoticonData);

					// 추가/관리 항목만 남으면 목록을 비움
					if (mFrameList.size() == 2) {
						mFrameList.clear();
					}

					mViewPagerAdapter.notifyDataSetChanged();

					mNavigation.update();

					updateEmptyView();

					updateTabImages();

					// If the deleted photo was selected, the selection moves to the entry before
					// it. Deleting index 3 selects index 2; deleting index 0 selects the new index
					// 0. The host receives null when the list is empty.
					if (isSelectedPhoto(photoEmoticonData)) {
						selectedPos--;

						if (selectedPos < 0) {
							selectedPos = 0;
						}

						mSelectedFrameData = null;

						if (!Utils.isEmpty(mFrameList)) {
							mSelectedFrameData = (BaseData) mFrameList
									.get(selectedPos);
						} else {
							updateEmptyView();
						}

						if (mListener != null) {
							mListener
									.onDeletedSelectedPhotoEmoticon((PhotoEmoticonData) mSelectedFrameData);
						}
					}

					setSelectEmoticonInticator(mSelectedFrameData);
					return;

				} else {
					Logger.d(TAG, "Do nothing.");
					return;
				}
			} else {
				return;
			}

			// Reached only after Add or Update.
			updateTabImages();
		}
	}

	/**
	 * For a batch, only the first PhotoEmoticonData triggers work. On Add or Update while the
	 * photo set is shown, the list is rebuilt from the batch's photos plus the add and manage
	 * entries.
	 */
	@Override
	protected void onChangedProcess(BaseDBConnector.NotifyType notifyType,
			ArrayList<BaseData> datas) {
		super.onChangedProcess(notifyType, datas);

		for (BaseData data : datas) {
			if (!(data instanceof PhotoEmoticonData)) {
				continue;
			}

			if ((notifyType == BaseDBConnector.NotifyType.Add || notifyType == BaseDBConnector.NotifyType.Update)
					&& mSelectedEmoticonData.getEmoticonType().equals("photo")) {
				ArrayList<PhotoEmoticonData> photoEmoticonList = filterPhotoEmoticons(datas);

				mFrameList.clear();
				mFrameList.addAll(photoEmoticonList);

				PhotoEmoticonData uploadEmoticonData = new PhotoEmoticonData(1);
				mFrameList.add(uploadEmoticonData);

				PhotoEmoticonData editEmoticonData = new PhotoEmoticonData(2);
				mFrameList.add(editEmoticonData);

				mViewPagerAdapter.notifyDataSetChanged();

				// Restores the selection after the rebuild. With 15 per page, position 17 gives
				// page 1 and index 2. A selection that is no longer in the list clears the
				// adapter's selection.
				int selectedPos = mFrameList.indexOf(mSelectedFrameData);
				if (selectedPos != -1) {
					int pageIdx = selectedPos / mViewPagerAdapter.getCountPerPage();
					int idx = selectedPos - (mViewPagerAdapter.getCountPerPage() * pageIdx);

					mEmoticPager.setCurrentItem(pageIdx);
					mViewPagerAdapter.setSelectIndex(pageIdx, idx);
				} else {
					mViewPagerAdapter.initSelecteInfo();
				}

				mNavigation.update();

				updateEmptyView();

				updateTabImages();
			}

			// 첫 번째 포토 이모티콘 항목만 확인
			break;
		}
	}

	/**
	 * Only acts while the favorite tab is shown. A count of zero removes the frame; otherwise the
	 * frame is appended to the end of the list.
	 */
	public void onChangedFavorite(EmoticonFrameData favoritedEmoticonFrameData) {
		Logger.d(TAG,
				"onChangedFavorite() " + favoritedEmoticonFrameData.getId());
		if (mSelectedEmoticonData != null
				&& "favorite".equals(mSelectedEmoticonData.getBaseFileName())) {
			int favoriteCount = DBMgr.getInstance().getDBConnector().getFavoriteEmoticonDBConnector().getCount(favoritedEmoticonFrameData.getId(), mProfile.getMemberId());
			if(favoriteCount == 0){
				mFrameList.remove(favoritedEmoticonFrameData);
			}else{
				mFrameList.add(favoritedEmoticonFrameData);
			}
			
			mViewPagerAdapter.notifyDataSetChanged();
			
			updateEmptyView();
			
			mNavigation.update();			
		}
	}

	/**
	 * Only acts when the list is empty and the empty view is visible. It looks up the download row
	 * for the selected set by server brand and emoticon ids. Statuses 16, 17 and 18 delete the
	 * row; any other status shows the progress indicator; no row means no change.
	 */
	public void updateDownloadState() {
		if (!Utils.isEmpty(mFrameList) || mEmptyView.getVisibility() != View.VISIBLE) {
			return;
		}

		DownloadData downloadData = DBMgr
				.getInstance()
				.getDBConnector()
				.getDownloadDBConnector()
				.getItem(
						mProfile.getMemberId(),
						"emoticon",
						mSelectedEmoticonData.getServerBrandId(),
						mSelectedEmoticonData.getServerEmoticonId());

		if (downloadData != null) {
			Logger.d(TAG, "downloadData status: "
					+ downloadData.getStatus());
			if (downloadData.getStatus() == 16
					|| downloadData.getStatus() == 17
					|| downloadData.getStatus() == 18) {
				DBMgr.getInstance().getDBConnector().getDownloadDBConnector()
						.deleteItem(downloadData);
			} else {
				mEmptyView.showProgress();
			}
		}

	}

	/**
	 * 포토 이모티콘 탭으로 전환
	 */
	public void showPhotoEmoticonTab() {
		// The photo row must exist, since its id is read without a null check.
		EmoticonData photoEmoticonData = DBMgr.getInstance().getDBConnector()
				.getEmoticonDBConnector()
				.getItem("photo", mProfile.getMemberId());

		if (mSelectedEmoticonData != null
				&& mSelectedEmoticonData.getId() == photoEmoticonData.getId()) {
			return;
		}

		mSelectedEmoticonData = photoEmoticonData;
		mSelectedFrameData = null;

		// The tabs are not rebuilt here; the highlight moves when the load calls updateTabImages.
		loadFrames(false);
	}

	/**
	 * Moves the pager to the item and draws the selection overlay. If the item belongs to another
	 * set, it switches sets and loads with force, and the finished load calls back here, now
	 * matching the shown set. Any exception is caught and printed.
	 */
	public void setSelectEmoticonInticator(final BaseData selectedEmoticonData) {
		if (selectedEmoticonData == null) {
			Logger.e(TAG, "Selected emoticon is null.");
			return;
		}

		try {
			if (selectedEmoticonData instanceof EmoticonFrameData) {
				final EmoticonFrameData curFrameData = (EmoticonFrameData) selectedEmoticonData;

				// Items of the set already shown are placed with a fixed 15 per page; for example,
				// position 32 gives page 2 and index 2. The overlay is drawn after the grid has
				// laid out its children.
				if(mSelectedEmoticonData.getServerEmoticonId() == curFrameData.getServerEmoticonId()){
					final int frameIdx = mFrameList.indexOf(curFrameData);
					
					final int pageIdx = frameIdx / 15;
					final int idx = frameIdx - (pageIdx * 15);
					
					mEmoticPager.setCurrentItem(pageIdx);
					mViewPagerAdapter.setSelectIndex(pageIdx, idx);
					
					View selectedPage = mEmoticPager.findViewById(mViewPagerAdapter.getSelectePageId());
					if(selectedPage != null){
						final FrameLayout selectedFrameLayout = (FrameLayout) selectedPage.findViewById(R.id.selected_emoticon_layout);
						final GridView gridView = (GridView) selectedPage.findViewById(R.id.grid_view);
						
						gridView.post(new Runnable() {
							
							@Override
							public void run() {
								View newSelectedView = gridView.getChildAt(idx);
								if(selectedFrameLayout != null && newSelectedView != null){
									Object data = mFrameList.get(frameIdx);
									if(data instanceof EmoticonFrameData){
										EmoticonFrameData frameData = (EmoticonFrameData) data;
										
										// 선택 효과 뷰 보임.
										mViewPagerAdapter.showSelectedEmoticon(selectedFrameLayout, newSelectedView.getLeft(), newSelectedView.getTop(), frameData);
										
										// 다른 페이지들에 있는 선택 효과 뷰 모두 숨김.
										mViewPagerAdapter.hideOtherSelectedEmoticonView(mEmoticPager);
									}
								}
							}
						});
						
					}
					
					return;
				}
				
				mSelectedFrameData = curFrameData;

				// Probe with the item's id and server ids, used to find the owning tab. No match
				// leaves the set unchanged and skips the reload.
				EmoticonData emoticonData = new EmoticonData();
				emoticonData.setId(curFrameData.getEmoticonId());
				emoticonData.setServerBrandId(curFrameData.getServerBrandId());
				emoticonData.setServerEmoticonId(curFrameData
						.getServerEmoticonId());

				int tabIdx = mEmoticonDataList.indexOf(emoticonData);

				if (tabIdx == -1) {
					return;
				}

				mSelectedEmoticonData = (EmoticonData) mEmoticonDataList
						.get(tabIdx);
			} else if (selectedEmoticonData instanceof PhotoEmoticonData) {

				final PhotoEmoticonData curFrameData = (PhotoEmoticonData) selectedEmoticonData;

				// When the shown set is not of type "emoticon", the photo is placed using the
				// adapter's page size. The posted block draws an overlay only when the entry at
				// that position is an EmoticonFrameData.
				if (!mSelectedEmoticonData.getEmoticonType().equals("emoticon")) {
					int frameIdx = mFrameList.indexOf(curFrameData);

					int pageIdx = frameIdx / mViewPagerAdapter.getCountPerPage();
					int idx = frameIdx - (pageIdx * mViewPagerAdapter.getCountPerPage());
					
					mEmoticPager.setCurrentItem(pageIdx);
					mViewPagerAdapter.setSelectIndex(pageIdx, idx);
					final int selectedPos = frameIdx;
					final int selectedIdx = idx;
					mEmoticPager.post(new Runnable() {							
						@Override
						public void run() {
							View selectedPage = mEmoticPager.findViewById(mViewPagerAdapter.getSelectePageId());
							if(selectedPage != null){
								FrameLayout selectedFrameLayout = (FrameLayout) selectedPage.findViewById(R.id.selected_emoticon_layout);
								GridView gridView = (GridView) selectedPage.findViewById(R.id.grid_view);
								
								View newSelectedView = gridView.getChildAt(selectedIdx);
								
								
								if(selectedFrameLayout != null && newSelectedView != null){
									Object data = mFrameList.get(selectedPos);
									if(data instanceof EmoticonFrameData){
										EmoticonFrameData frameData = (EmoticonFrameData) data;
										
										// 선택 효과 뷰 보임.
										mViewPagerAdapter.showSelectedEmoticon(selectedFrameLayout, newSelectedView.getLeft(), newSelectedView.getTop(), frameData);
										
										// 다른 페이지들에 있는 선택 효과 뷰 모두 숨김.
										mViewPagerAdapter.hideOtherSelectedEmoticonView(mEmoticPager);
									}
								}
							}
						}
					});
					
					return;
				}

				mSelectedFrameData = selectedEmoticonData;

				// Finds the owning tab by emoticon id only, then reloads with force.
				EmoticonData emoticonData = new EmoticonData();
				emoticonData.setId(curFrameData.getEmoticonId());
				int tabIdx = mEmoticonDataList.indexOf(emoticonData);
				if (tabIdx == -1) {
					return;
				}

				mSelectedEmoticonData = (EmoticonData) mEmoticonDataList
						.get(tabIdx);
			} else {
				return;
			}

			loadFrames(true);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Marks the badge as shown on each tab whose set has type "photo". It is called after photo
	 * items finish loading.
	 */
	public void setShownPhotoEmoticonBadge() {
		int tabCount = mTabContainer.getChildCount();

		for (int i = 0; i < tabCount; i++) {
			View childView = mTabContainer.getChildAt(i);

			if (!(childView instanceof EmoticonTabView)) {
				continue;
			}

			EmoticonTabView emoticonTabView = (EmoticonTabView) childView;
			Object tabData = emoticonTabView.getTag();

			if (tabData instanceof EmoticonData) {
				EmoticonData emoticonData = (EmoticonData) tabData;
				if (emoticonData.getEmoticonType().equals("photo")) {
					emoticonTabView.setShownPhotoTabBadge();
				}
			}
		}

	}

}
