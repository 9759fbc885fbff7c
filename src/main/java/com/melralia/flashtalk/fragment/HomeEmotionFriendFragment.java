/*
 * Shows the signed-in member's emotion-friend list in a pull-to-refresh ListView, with a header of
 * favorite members and an ad footer. EmotionFriendDataTask loads the list, the favorites and the
 * album-template confirm records from the local database, then sets a fresh adapter, and on the
 * first tab it asks the server for changes since the stored update time. onResponse hands the
 * reply to applyResponse2, which writes it to the database. The onChangedProcess callbacks patch
 * mMemberList in place, re-sort it with memberComparator and notify the adapter, which is built on
 * that same list object. Emoticon animations start for rows that are shown enough after scrolling
 * stops, on resume, or when the tab becomes visible; they stop on scroll, pause or hide.
 */
package com.melralia.flashtalk.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ex.apng.ApngDrawable;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.melralia.flashtalk.CommonMemberListActivity;
import com.melralia.flashtalk.EmotionFriendAddActivity;
import com.melralia.flashtalk.HomeActivity;
import com.melralia.flashtalk.HomeBaseActivity;
import com.melralia.flashtalk.R;
import com.melralia.flashtalk.album.AlbumHomeActivity;
import com.melralia.flashtalk.constants.Constants.Emoticon.EmoticonSizeType;
import com.melralia.flashtalk.data.AppDataManager;
import com.melralia.flashtalk.data.BaseData;
import com.melralia.flashtalk.data.BaseFrameData;
import com.melralia.flashtalk.data.ContentsConfirmData;
import com.melralia.flashtalk.data.MemberData;
import com.melralia.flashtalk.data.Profile;
import com.melralia.flashtalk.db.BaseDBConnector.NotifyType;
import com.melralia.flashtalk.db.DBMgr;
import com.melralia.flashtalk.listener.ImageLoadingListenerStub;
import com.melralia.flashtalk.listener.MyApngListener;
import com.melralia.flashtalk.listener.MyImageLoadingListener;
import com.melralia.flashtalk.net.data.AlbumTmplt;
import com.melralia.flashtalk.net.data.BestListRequestData;
import com.melralia.flashtalk.net.data.Member;
import com.melralia.flashtalk.net.data.MyFeelingData;
import com.melralia.flashtalk.util.DateUtils;
import com.melralia.flashtalk.util.EmoticonFactory;
import com.melralia.flashtalk.util.HeyUpUtil;
import com.melralia.flashtalk.util.Logger;
import com.melralia.flashtalk.util.OSVersion;
import com.melralia.flashtalk.util.ToastMsgUtils;
import com.melralia.flashtalk.util.Utils;
import com.melralia.flashtalk.view.AlbumTmpltTabView;
import com.melralia.flashtalk.view.AlbumTmpltTabView.OnClickAlbumTmltTabListener;
import com.melralia.flashtalk.view.CircleOrRandomColorView;
import com.melralia.flashtalk.view.EmotionFriendHeaderView;
import com.melralia.flashtalk.view.EmotionFriendHeaderView.OnEmotionFriendHeaderListener;
import com.melralia.flashtalk.view.FollowCountView;
import com.melralia.flashtalk.view.ListAdFooterView;
import com.melralia.flashtalk.view.ListAdFooterView.OnClickMoreSeeListener;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

/**
 * Acts as the database and network listener through HomeBaseFragment, and also listens for clicks
 * on the empty-state link and for list scroll events.
 */
public class HomeEmotionFriendFragment extends HomeBaseFragment implements OnClickListener, OnScrollListener {
	private static final String TAG = HomeEmotionFriendFragment.class.getSimpleName();
	
	private PullToRefreshListView mPullRefreshListView;
	private ListView mListView;
	private FrameLayout mEmptyLayout;
	private EmotionFriendHeaderView mHeaderView;
	private EmotionFriendListAdapter mAdapter;
	/**
	 * Replaced by a new list in EmotionFriendDataTask.doInBackground and edited in place by the
	 * change callbacks. Keep it sorted with memberComparator after each edit, because the adapter
	 * renders it in list order.
	 */
	private ArrayList<MemberData> mMemberList;
	private ArrayList<MemberData> mFavoriteEmotionList;
	/**
	 * Snapshot of AppDataManager's plus-friend flag. checkPlusFriendState compares it with the
	 * current value to decide whether to reload.
	 */
	private boolean mIsShowPlusFriend;
	private float mDisplayDensity;
	/**
	 * Request sequence returned by requestEmotionList2. It stays 0 when no request has been made,
	 * and it is at most 0 when sending failed; onShowPage retries in both cases.
	 */
	private int mRequestResult;
	/**
	 * Confirm records of type "albumTmplt" for the signed-in member. They feed both the header and
	 * the per-row album badges, and onChangedProcess keeps them current.
	 */
	private ArrayList<ContentsConfirmData> mAlbumTmpltConfirmList;
	
	/**
	 * -1 means no onScroll call has arrived yet. stopAnimListItems does nothing while either of
	 * these two values is -1.
	 */
	private int mFirstVisibleItem = -1;
	private int mVisibleItemCount = -1;
	/**
	 * Changes only in setUserVisibleHint, and only while the fragment is attached. The APNG start
	 * callback reads it to stop animations on a hidden tab.
	 */
	private boolean mIsUserVisible = true;
	/**
	 * The first onResume skips restarting animations. Later resumes restart the ones that onPause
	 * stopped.
	 */
	private boolean mIsFirstResume = true;
	
	private ListAdFooterView mFooterView;

	@Override
	protected int getContentLayoutId() {
		return R.layout.fragment_home_emotion_friend;
	}
	
	@Override
	protected void initView() {
		// The header and footer are added here, before setAdapter runs in
		// EmotionFriendDataTask.onPostExecute. Older ListView versions reject addHeaderView once
		// an adapter is set.
		super.initView();
		
		mEmptyLayout = (FrameLayout) mMainView.findViewById(R.id.empty_layout);
		mPullRefreshListView = (PullToRefreshListView) mMainView.findViewById(R.id.home_favorite_list);
		mListView = mPullRefreshListView.getRefreshableView();
		mListView.addHeaderView(createHeaderView());
		mListView.addFooterView(createFooterView());
	}
	
	@Override
	protected View createFooterView() {
		// The footer starts with its ad hidden. showAdAfterCheckListCount turns the ad on once the
		// list holds at least 7 members. Both listener callbacks are left empty.
		mFooterView = new ListAdFooterView(getActivity());
		mFooterView.setPaddingTop(0);
		mFooterView.showAd(false);
		mFooterView.setOnClickMoreSeeListener(new OnClickMoreSeeListener() {
			
			@Override
			public void onLoadedFirstAd() {
			}
			
			@Override
			public void onClickMoreSee() {
				
			}
		});
		
		return mFooterView;
	}
	
	@Override
	protected void initValue() {
		super.initValue();
		
		mDisplayDensity = getResources().getDisplayMetrics().density;
		Logger.d(TAG, "Display density: " + mDisplayDensity);
		mMemberList = new ArrayList<MemberData>();
		// Taken once at init, so a later change is only seen when checkPlusFriendState runs.
		mIsShowPlusFriend = AppDataManager.getInstance().isShowPlusFriend();
	}
	
	@Override
	protected void initListener() {
		super.initListener();
		
		// A pull asks only for changes since the stored update time. One of the response or error
		// callbacks then calls completeRefresh to end the spinner.
		mPullRefreshListView.setOnRefreshListener(new OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				Logger.d(TAG, "ListView onRefresh()");
				requestEmotionList2(mProfile.getLastEmotionFriendListUpdateTime());
			}
		});
		// The fragment, not the adapter, receives scroll events, and forwards the scroll state to
		// the adapter in onScrollStateChanged.
		mListView.setOnScrollListener(this);
	}
	
	@Override
	protected void onAfterCreateView(Bundle savedInstanceState) {
		// The empty view is filled before loading starts, because setAdapter attaches mEmptyLayout
		// as the list's empty view.
		initEmptyView();
		loadEmotionFriendData();
	}
	
	@Override
	protected void registerDBListener() {
		super.registerDBListener();
		
		// Each registration routes change notifications into one of the onChangedProcess
		// overloads. unregisterDBListener removes the same six listeners.
		DBMgr.getInstance().registerMemberListener(this);
		DBMgr.getInstance().registerProfileListener(this);
		DBMgr.getInstance().registerRoomListener(this);
		DBMgr.getInstance().registerTalkListener(this);
		DBMgr.getInstance().registerAlbumTmpltDBConnector(this);
		DBMgr.getInstance().registerContentsConfirmListener(this);
	}
	
	@Override
	protected void unregisterDBListener() {
		super.unregisterDBListener();
		
		DBMgr.getInstance().unregisterMemberListener(this);
		DBMgr.getInstance().unregisterProfileListener(this);
		DBMgr.getInstance().unregisterRoomListener(this);
		DBMgr.getInstance().unregisterTalkListener(this);
		DBMgr.getInstance().unregisterAlbumTmpltDBConnector(this);
		DBMgr.getInstance().unregisterContentsConfirmListener(this);
	}
	
	/**
	 * Reloads the whole list only when the flag has flipped since the last check. For example, a
	 * stored false and a current true trigger loadEmotionFriendData and then store true.
	 */
	public void checkPlusFriendState() {
		boolean showPlusFriend = AppDataManager.getInstance().isShowPlusFriend();
		if (mIsShowPlusFriend != showPlusFriend) {
			loadEmotionFriendData();
			mIsShowPlusFriend = showPlusFriend;
		}
	}

	/**
	 * Index of this tab. onPostExecute compares it with mFirstTabIndex to decide whether to
	 * contact the server straight after the local load.
	 */
	int getTabIndex() {
		return 0;
	}

	/**
	 * Sends a "bestList" request for the signed-in member. A lastUpdateTime of 0 or less sends the
	 * since date "0" and marks the request as initial data; any larger value is formatted by
	 * DateUtils. applyResponse2 later reads that same "0" to stamp added friends with time 0 and
	 * to skip the badge update. A sequence of 0 or less means nothing was sent, so the refresh
	 * spinner is closed at once.
	 */
	private int requestEmotionList2(long lastUpdateTime) {
		Logger.d(TAG, "kht requestEmotionList()");
		
		BestListRequestData data = new BestListRequestData();
		data.setMethod("bestList");
		data.setAuth(mProfile.getAuth());
		data.setEmail(mProfile.getEmail());
		data.setMemberId(String.valueOf(mProfile.getMemberId()));
		
		String sinceDate = "0";
		if (lastUpdateTime > 0) {
			sinceDate = DateUtils.getDateTimeStrKorea(getActivity(), lastUpdateTime);
		}
		Logger.d(TAG, "request time: " + sinceDate);

		BestListRequestData.Params params = new BestListRequestData.Params();
		params.setRequestDate(sinceDate);
		data.setParams(params);

		boolean isInitData = false;
		if (sinceDate.equals("0")) {
			isInitData = true;
		}
		int requestSeq = requestData(data, isInitData);
		if (requestSeq <= 0) 
			completeRefresh();
		return requestSeq;
	}
	
	/**
	 * Row model for a plus-friend banner, identified by imgResId alone. Two instances are equal
	 * when their resource ids match, and an instance is never equal to a plain MemberData.
	 */
	public class PlusFriendData extends MemberData {
	    public int imgResId;
	    
	    @Override
	    public boolean equals(Object o) {
	        if (o instanceof PlusFriendData) {
	            return imgResId == ((PlusFriendData)o).imgResId;
	        }
	        return false;
	    }
	}
	
	/**
	 * Binds each row either as a plus-friend banner or as a member card with background, emoticon
	 * or photo frame, texts and album tabs. It also handles clicks and long clicks on row parts;
	 * the clicked view's tag carries the MemberData.
	 */
	public class EmotionFriendListAdapter extends BaseAdapter implements OnClickListener, OnLongClickListener {
	    private Context mContext = null;
	    /**
	     * Overwritten in the constructor by the caller's list, which must be an ArrayList for the
	     * cast to succeed. Edits made by the fragment show up here after notifyDataSetChanged.
	     */
	    private ArrayList<MemberData> mListData = new ArrayList<MemberData>();
	    private int mScrollState = OnScrollListener.SCROLL_STATE_IDLE;
	    /**
	     * setScrollState sets this true on any non-idle state, and nothing in this class sets it
	     * back to false. The APNG callback therefore runs its delayed re-evaluation only before
	     * the first scroll.
	     */
	    private boolean mIsScrolling = false;
	    private int mThumbSize;
	    private int mEmoticonSizeA;
	    private int mEmoticonSizeB;
	    private int mEmoticonSizeC;
	    private int mPhotoEmoticonSize;
	    private DisplayImageOptions mOptions;
	    private HashMap<Integer, ImageView> mEmoticonImageViews;
	    /**
	     * Maps a list position to the emoticonMsgLayout of the row last bound there. getView
	     * overwrites the entry for a position each time it binds that position.
	     */
	    private HashMap<Integer, LinearLayout> mItemLayouts;
	    /**
	     * Keyed by member id. deleteEmoticonImg removes entries when a member's data changes.
	     */
	    private HashMap<Long, Bitmap> mBitmapCache;
	    private int mScreenWidth;

	    public EmotionFriendListAdapter(Context context, List<MemberData> contents) {
	        mContext = context;
	        mListData = (ArrayList<MemberData>) contents;
	        mThumbSize = getResources().getDimensionPixelSize(R.dimen._100dp);
	        initOptions();
	    }

	    private void initOptions() {
	        // Images are cached in memory and on disk, and decoded at power-of-two downsampling to
	        // limit bitmap size.
	        mOptions = new DisplayImageOptions.Builder()
	                                            .cacheInMemory(true)
	                                            .cacheOnDisk(true)
                                                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
	                                            .build();
	        mEmoticonImageViews = new HashMap<Integer, ImageView>();
	        mItemLayouts = new HashMap<Integer, LinearLayout>();
	        mBitmapCache = new HashMap<Long, Bitmap>();
	        
	        mEmoticonSizeA = getResources().getDimensionPixelSize(R.dimen.home_emotion_emoticon_a_size);
	        mEmoticonSizeB = getResources().getDimensionPixelSize(R.dimen.home_emotion_emoticon_b_size);
	        mEmoticonSizeC = getResources().getDimensionPixelSize(R.dimen.home_emotion_emoticon_c_size);
            mPhotoEmoticonSize = getResources().getDimensionPixelSize(R.dimen.home_emotion_photo_emoticon_size);
	        mScreenWidth = HeyUpUtil.getInstance().getDisplayWidth();
	    }

	    @Override
	    public int getCount() {
	        return mListData.size();
	    }

	    @Override
	    public Object getItem(int position) {
	        return mListData.get(position);
	    }

	    @Override
	    public long getItemId(int i) {
	        return i;
	    }
	    
	    public void deleteEmoticonImg(long memberId) {
	    	mBitmapCache.remove(memberId);
	    }

	    /**
	     * bgType is not read. Each background is stretched with FIT_XY and its padding is cleared
	     * before bindFeeling draws into it.
	     */
	    private void resetImageView(int bgType, ImageView imgv) {
	    	if (imgv == null)
	    		return;

			imgv.setScaleType(ScaleType.FIT_XY);
			imgv.setPadding(0, 0, 0, 0);
	    }
	    
	    /**
	     * An image type of 1 is a photo frame: it loads an album image sized to mPhotoEmoticonSize
	     * into circleImg. The abovePhotoImg overlay is hidden first and shown again only for a
	     * non-null, non-recycled bitmap, so a failed load leaves no overlay. Any other type is an
	     * emoticon, drawn either as APNG or through the image loader, depending on
	     * AppDataManager's flag.
	     */
	    private void loadFrameImage(final int position, final ViewHolder holder, final BaseFrameData frameData) {
	    	holder.abovePhotoImg.setVisibility(View.GONE);
            if (frameData.getImageType() == 1) {
                EmoticonFactory.getInstance().loadImage(holder.circleImg, 
                        HeyUpUtil.getAlbumImgPath(frameData.getImageUrl(), mPhotoEmoticonSize), 
                        new MyImageLoadingListener(holder.progress) {
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        super.onLoadingComplete(imageUri, view, loadedImage);
                        
                        if (loadedImage != null) {
                            if (!loadedImage.isRecycled()) {
                                holder.abovePhotoImg.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                });
                
            } else {
    	    	if (AppDataManager.getInstance().isIsUseApngImageLoader()) {
    	    		EmoticonFactory.getInstance().startApngEmoticonAnimationDrawable(holder.emoticonImg, frameData, new MyApngListener(holder.emoticonImg, holder.progress) {
            			// When an animation starts, it is stopped again if the list is mid-scroll
            			// or the tab is hidden. While the tab is visible and no scroll has
            			// happened yet, the row at adapter position 1 is stopped.
            			// startAnimListItems2 is then scheduled 250 ms later and decides for every
            			// visible row again, based on how much of the row is on screen.
            			@Override
            			public void onAnimationStart(ApngDrawable drawable) {
            				super.onAnimationStart(drawable);
            				
            				Logger.d(TAG, "kht onAnimationStart: " + position);
            				
            				if ((mScrollState != OnScrollListener.SCROLL_STATE_IDLE) || (mIsUserVisible == false)) {
            					drawable.stop();
            				}
            				
            				if ((mIsUserVisible) && (mIsScrolling == false)) {
            					if (position == 1) {
            						drawable.stop();
            					}

                				startAnimListItems2(250);
            				}
            			}
            		});
    	    		
    	    	} else {
        	    	EmoticonFactory.getInstance().displayEmoticonImg(holder.emoticonImg, frameData, new MyImageLoadingListener(holder.progress));
    	    	}
            }
	    }
	    
	    /**
	     * Placeholder drawn before bindFeeling. It sets the view's height from the display width
	     * with a 0.56 ratio and picks one of two gradients depending on whether the profile gender
	     * is "M", ignoring case.
	     */
	    private void setProfileBackground(ImageView imagView) {
	        HeyUpUtil.getInstance().setHeightByRatio(imagView, HeyUpUtil.getInstance().getDisplayWidth(), 0.56f);
	        if (Utils.getString(mProfile.getGender()).equalsIgnoreCase("M")) {
	            imagView.setImageDrawable(Utils.getGradientDrawable(mContext, Color.parseColor("#dee5f4"), Color.parseColor("#c7d3ee"), mThumbSize));
	        } else {
	            imagView.setImageDrawable(Utils.getGradientDrawable(mContext, Color.parseColor("#d7e7ee"), Color.parseColor("#bedbe6"), mThumbSize));
	        }
	    }

	    /**
	     * Makes the row's emoticon/message layout as tall as the cover plus 148 dip. For example,
	     * a 600 px cover with a 444 px offset gives 1044 px. It returns early when no layout is
	     * stored for the position, or when the background's tag shows the view has been rebound to
	     * another position.
	     */
	    private void resizeItemLayout(RelativeLayout layout, ImageView backgound, int position) {
	        LinearLayout itemLayout = mItemLayouts.get(position);
            if ((itemLayout == null) || (backgound == null))
                return;

            if (position != ((Integer) backgound.getTag()).intValue())
                return;

            LayoutParams params = itemLayout.getLayoutParams();
            params.height = layout.getLayoutParams().height + Utils.getDipValue(mContext, 148);
            itemLayout.setLayoutParams(params);
	    }

	    /**
	     * The tag check runs both before the load and in its completion callback. The load is
	     * asynchronous, so the recycled row may show another position by the time the bitmap
	     * arrives.
	     */
	    private void loadBackgroundImage(final RelativeLayout layout, final ImageView backgound, String previewPath, final int position) {
	        if (position != ((Integer) backgound.getTag()).intValue()) {
                Logger.d(TAG, "kht different position to tag position");
	            return;
	        }
	        
	        ImageLoader.getInstance().displayImage(previewPath, backgound, mOptions, new ImageLoadingListenerStub() {
                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                    super.onLoadingCancelled(imageUri, view);
                    Logger.d(TAG, "kht onLoadingCancelled()");
                }
                
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    super.onLoadingComplete(imageUri, view, loadedImage);
                    
                    Logger.d(TAG, "kht onLoadingComplete() " + isAdded());
                    
                    // Nothing is resized if the fragment has detached or the load returned no
                    // bitmap.
                    if ((isAdded() == false) || (loadedImage == null) || (layout == null))
                        return;

                    if (position != ((Integer) backgound.getTag()).intValue())
                        return;

                    // The cover height comes from the screen width and the ratio of the 215 dip
                    // and 360 dip values, then the item layout is resized to match.
                    float ratio = (float)Utils.getDipValue(mContext, 215) / (float)Utils.getDipValue(mContext, 360);
                    HeyUpUtil.getInstance().setHeightByRatio(layout, mScreenWidth, ratio);
                    
                    resizeItemLayout(layout, backgound, position);
                }
            });
	    }
	    
	    /**
	     * Uses the profile-gender default colors when either code is empty or the first is
	     * "test.xml". Color.parseColor throws on a malformed code; that exception is caught,
	     * leaving the setProfileBackground placeholder in place, and the item layout is still
	     * resized.
	     */
	    private void setGradientBackground(RelativeLayout layout, ImageView backgound, String colorCode1, String colorCode2, int position) {
	        if (position != ((Integer) backgound.getTag()).intValue()) {
                Logger.d(TAG, "kht different position to tag position");
	            return;
	        }
	        
	        String colorCode1_ = colorCode1;
            String colorCode2_ = colorCode2;
            if ((TextUtils.isEmpty(colorCode1) || TextUtils.isEmpty(colorCode2)) 
                        || (Utils.getString(colorCode1).equalsIgnoreCase("test.xml"))){
                String[] defaultColors = EmoticonFactory.getInstance().getDefaultBGColors(mProfile.getGender());
                colorCode1_ = defaultColors[0];
                colorCode2_ = defaultColors[1];
            }
            
            backgound.setPadding(0, 0, 0, 0);
            try {
                backgound.setImageDrawable(Utils.getGradientDrawable(getActivity(), Color.parseColor(colorCode1_), Color.parseColor(colorCode2_), mThumbSize));
            } catch (Exception e) {
                e.printStackTrace();
            }
            resizeItemLayout(layout, backgound, position);
        }

	    /**
	     * Text that is null, empty or only whitespace hides the view instead of showing a blank
	     * line.
	     */
	    private void setTextOrHide(TextView txtView, String text) {
	        if (TextUtils.isEmpty(text) || TextUtils.isEmpty(text.trim())) {
	            txtView.setVisibility(View.GONE);
	        } else {
	            txtView.setVisibility(View.VISIBLE);
	            txtView.setText(text);
	        }
	    }
	    
	    /**
	     * A null feeling leaves the gender placeholder as the background. bgType 2 and 3 load a
	     * wallpaper image; 0, 1 and any other value draw a gradient from the start and end colors.
	     */
	    private void bindFeeling(ViewHolder holder, int position, MyFeelingData feelData) {
	        if (feelData == null) {
	            return;
	        }
	        int bgType = feelData.getBgType();
	        resetImageView(bgType, holder.feelBgImg);

	        switch (bgType) {
            case 0:
                setGradientBackground(holder.coverLayout, holder.feelBgImg, feelData.getBgStartColor(), feelData.getBgEndColor(), position);
                break;
            case 1:
                setGradientBackground(holder.coverLayout, holder.feelBgImg, feelData.getBgStartColor(), feelData.getBgEndColor(), position);
                break;
            case 2:
            case 3:
                loadBackgroundImage(holder.coverLayout, holder.feelBgImg, feelData.getWallpaperUrl(), position);
                break;
            default:
                setGradientBackground(holder.coverLayout, holder.feelBgImg, feelData.getBgStartColor(), feelData.getBgEndColor(), position);
                break;
            }
	    }
	    
	    /**
	     * Image type 1 uses the circular photo view at photo size. Any other type uses the
	     * emoticon view, sized by the frame name's size type, with size A as the fallback. Only
	     * one of the two views stays visible.
	     */
	    private void bindFrame(ViewHolder holder, BaseFrameData data) {
            ImageView frameImg;
            EmoticonSizeType type;
            if (data.getImageType() == 1) {
                frameImg = holder.circleImg;
                type = EmoticonSizeType.TypePhoto;
                holder.emoticonImg.setVisibility(View.GONE);
                holder.circleImg.setVisibility(View.VISIBLE);
                
            } else {
                frameImg = holder.emoticonImg;
                type = EmoticonFactory.getInstance().getEmoticonSizeType(data.getFrameName());
                holder.emoticonImg.setVisibility(View.VISIBLE);
                holder.circleImg.setVisibility(View.GONE);
            }
            
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) frameImg.getLayoutParams();
            int size;
	        if (EmoticonSizeType.TypeC == type) {
                size = mEmoticonSizeC;
            } else if (EmoticonSizeType.TypeB == type) {
                size = mEmoticonSizeB;
            } else if (EmoticonSizeType.TypePhoto == type) {
                size = mPhotoEmoticonSize;
            } else {
                size = mEmoticonSizeA;
            }
	        params.width = size;
	        params.height = size;
            frameImg.setLayoutParams(params);
	        
            // The overlay is matched to the photo size so that it covers the circle exactly.
            if (data.getImageType() == 1) {
                FrameLayout.LayoutParams params2 = (FrameLayout.LayoutParams) holder.abovePhotoImg.getLayoutParams();
                params2.width = params.width;
                params2.height = params.height;
                holder.abovePhotoImg.setLayoutParams(params2);
            }
	    }
	    
	    /**
	     * The signed-in member's own row uses the like threshold and a since time of 0. Other rows
	     * use the article threshold and the member's last album creation time. Both compare
	     * against the shared mAlbumTmpltConfirmList.
	     */
	    private void bindAlbumBadge(AlbumTmpltTabView albumTabView, ArrayList<AlbumTmplt> albmTmpltList, long lastAlbumCreateTime, boolean isMe) {
	    	if (Utils.isEmpty(albmTmpltList)) {
	    		return;
	    	}
	    	
	    	long sinceAlbumCreateTime = lastAlbumCreateTime;
	        ArrayList<ContentsConfirmData> confirmList = mAlbumTmpltConfirmList;
	    	if (isMe) {
	    		albumTabView.setBadgeStd(getResources().getInteger(R.integer.badgeStd_like));
	    		sinceAlbumCreateTime = 0;
	    		
	    	} else {
	    		albumTabView.setBadgeStd(getResources().getInteger(R.integer.badgeStd_article));
	    	}
	    	
	    	albumTabView.updateBadge(confirmList, sinceAlbumCreateTime);
	    }
	    
	    /**
	     * isThemes is true only for the signed-in member's own row, as getView passes it.
	     */
	    private void bindAlbumTmplt(AlbumTmpltTabView albumTabView, ArrayList<AlbumTmplt> list, boolean isThemes) {
	    	if (Utils.isEmpty(list)) {
	    		albumTabView.setVisibility(View.GONE);
	    		
	    	} else {
	    		albumTabView.setVisibility(View.VISIBLE);
	    		albumTabView.updateAlbumTmplt(list, isThemes, false);
	    	}
	    }
	    
	    /**
	     * Returns false for null data; otherwise compares the member id with the profile's id.
	     */
	    private boolean isMe(MemberData data) {
	        if ((data != null) && (data.getMemberId() == mProfile.getMemberId())) {
	            return true;
	        }
	        return false;
	    }
	    
	    @Override
	    public View getView(int position, View convertView, ViewGroup parent) {
	        Logger.d(TAG, "getView() position: " + position);
	        
	        // While the activity animates its ad layout, a recycled row is returned unchanged and
	        // none of the binding below runs. A new row is still inflated and bound.
	        HomeBaseActivity activity = (HomeBaseActivity) getActivity();
	        if (activity.isAdLayoutAnimating()) {
	            if (convertView != null) {
	                return convertView;
	            }
	        }
	        
	        final ViewHolder holder;
	        if (convertView == null) {
	            holder = new ViewHolder();
	            LayoutInflater vi = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	            convertView = vi.inflate(R.layout.list_item_home_emotion_v2, null);
	            
	            holder.plusFriendImg = (ImageView) convertView.findViewById(R.id.plus_friend_img);
	            holder.feelBgImg = (ImageView) convertView.findViewById(R.id.my_feel_bg_img);
	            holder.profileImgLayout = (FrameLayout) convertView.findViewById(R.id.profile_img_layout);
	            holder.emoticonMsgLayout = (LinearLayout) convertView.findViewById(R.id.emoticon_msg_layout2);
	            holder.coverLayout = (RelativeLayout) convertView.findViewById(R.id.cover_layout);
	            holder.emoticonLayout = (FrameLayout) convertView.findViewById(R.id.emoticon_layout);
	            holder.emoticonImg = (ImageView) convertView.findViewById(R.id.emoticon_img);
                holder.circleImg = (CircleImageView) convertView.findViewById(R.id.circle_img);
                holder.abovePhotoImg = (ImageView) convertView.findViewById(R.id.above_photo_img);
                holder.progress = (ProgressBar) convertView.findViewById(R.id.progress);
	            holder.profileImg = (CircleOrRandomColorView) convertView.findViewById(R.id.profile_img);
	            holder.meTxt = (TextView) convertView.findViewById(R.id.me_txt);
	            holder.nicknameTxt = (TextView) convertView.findViewById(R.id.nickname_txt);
	            holder.feelTxt = (TextView) convertView.findViewById(R.id.feel_txt);
	            holder.feelUpdateDateTxt = (TextView) convertView.findViewById(R.id.feel_update_date_txt);
	            holder.topHoldImg = (ImageView) convertView.findViewById(R.id.top_hold_img);
                holder.followingInfoLayout = (LinearLayout) convertView.findViewById(R.id.following_info_layout);
                holder.followingCountView = (FollowCountView) convertView.findViewById(R.id.following_count_view);
                // This text view is looked up but not stored in the holder.
                TextView followerCountTxt = (TextView) convertView.findViewById(R.id.follower_count_txt);
                holder.albumTmpltTabView = (AlbumTmpltTabView) convertView.findViewById(R.id.album_tmplt_tab_view);
	            
	            convertView.setTag(holder);
	        } else {
	            holder = (ViewHolder) convertView.getTag();
	        }
	        
	        Object object = mListData.get(position);

	        // Plus-friend rows hide the member card and return early. The tag holds the
	        // PlusFriendData that onClick reads.
	        if (object instanceof PlusFriendData) {
	            PlusFriendData plusFriendData = (PlusFriendData) object;

                holder.plusFriendImg.setVisibility(View.VISIBLE);
	            holder.coverLayout.setVisibility(View.GONE);
                holder.emoticonMsgLayout.setVisibility(View.GONE);
                
                holder.plusFriendImg.setBackgroundResource(plusFriendData.imgResId);
                holder.plusFriendImg.setTag(plusFriendData);
                holder.plusFriendImg.setOnClickListener(this);
	            return convertView;
	        }

	        final MemberData data = (MemberData) object;
	        Member member = data.getMember();
	        
            // A recycled view may last have been a plus-friend row, so the member-card views are
            // made visible again.
            holder.plusFriendImg.setVisibility(View.GONE);
            holder.coverLayout.setVisibility(View.VISIBLE);
            holder.emoticonMsgLayout.setVisibility(View.VISIBLE);
	        
	        // The position tag lets the asynchronous background code detect that this view has
	        // since been bound to another row.
	        holder.feelBgImg.setTag(position);
	        mEmoticonImageViews.put(position, holder.emoticonImg);
	        mItemLayouts.put(position, holder.emoticonMsgLayout);
	        
	        // The gender placeholder is drawn first, then bindFeeling may replace it with a
	        // gradient or a wallpaper.
	        setProfileBackground(holder.feelBgImg);
	        bindFeeling(holder, position, member.getMyFeelData());
	        if (data.isHideEmoticon() == false) {
	            holder.emoticonLayout.setVisibility(View.VISIBLE);
	            holder.feelTxt.setVisibility(View.VISIBLE);
                bindFrame(holder, data.getBaseFrameData());
                loadFrameImage(position, holder, data.getBaseFrameData());
                setTextOrHide(holder.feelTxt, data.getMyFeelMsg());
	        } else {
	            holder.emoticonLayout.setVisibility(View.GONE);
	            holder.feelTxt.setVisibility(View.GONE);
	        }

            Logger.d(TAG, "Display nickname: " + data.getDisplayNickname());
            
            holder.profileImg.updateProfile(data.getDisplayProfilePath(), data.getDisplayNickname(), data.getRandomColor());
	        holder.meTxt.setVisibility(isMe(data) ? View.VISIBLE : View.GONE);
	        holder.nicknameTxt.setText(data.getDisplayNickname());
	        holder.topHoldImg.setVisibility(data.isEmotionTop() ? View.VISIBLE : View.GONE);
	        holder.feelUpdateDateTxt.setText(DateUtils.getCurrentTimeStdToString(getActivity(), data.getMyFeelUpdateTime()));
            Logger.d(TAG, "Emotion item " + position + ": following count: " + data.getFollowingCount() + ", follower count: " + data.getFollowerCount());
	        // The following block appears only for members whose isHeyman is false and who have at
	        // least one following or follower. Only the following count is displayed.
	        if ((data.isHeyman() == false) && ((data.getFollowingCount() > 0) || (data.getFollowerCount() > 0))) {
	            holder.followingInfoLayout.setVisibility(View.VISIBLE);
	            holder.followingCountView.setCount(data.getFollowingCount());
	        } else {
	            holder.followingInfoLayout.setVisibility(View.GONE);
	        }
	        
	        // A new listener is set on each bind so that a tab click opens the album of this row's
	        // member, not of the row the view was last used for.
	        holder.albumTmpltTabView.setListener(new OnClickAlbumTmltTabListener() {
				
				@Override
				public void onClickAlbumTmplt(AlbumTmplt data2) {
					openAlbumHome(data.getMemberId(), data2.getAlbumTmpleteSeq());
				}
				
				@Override
				public void onClickAddAlbumTmplt() {
				}
			});

	        bindAlbumTmplt(holder.albumTmpltTabView, data.getAlbumTmpltList(), (data.getMemberId() == mProfile.getMemberId()));
	        bindAlbumBadge(holder.albumTmpltTabView, data.getAlbumTmpltList(), data.getAlbumCreateTime(), (data.getMemberId() == mProfile.getMemberId()));
	        // onClick and onLongClick read the MemberData back from these tags.
	        holder.coverLayout.setTag(data);
	        holder.profileImgLayout.setTag(data);
	        holder.emoticonImg.setTag(data);
	        holder.followingInfoLayout.setTag(data);
	        holder.coverLayout.setOnClickListener(this);
	        holder.coverLayout.setOnLongClickListener(this);
	        holder.profileImgLayout.setOnClickListener(this);
	        holder.emoticonImg.setOnClickListener(this);
	        holder.emoticonImg.setOnLongClickListener(this);
	        holder.followingInfoLayout.setOnClickListener(this);
	        
	        return convertView;
	    }

	    /**
	     * Only a non-idle state sets mIsScrolling; returning to idle updates mScrollState alone.
	     */
	    public void setScrollState(int scrollState) {
	    	mScrollState = scrollState;
	    	if (mScrollState != OnScrollListener.SCROLL_STATE_IDLE) {
	    		mIsScrolling = true;
	    	}
	    }
	    
	    public int getScrollState() {
	    	return mScrollState;
	    }
	    
	    @Override
	    public void onClick(View v) {
	        // The cast also holds for plus-friend rows, because PlusFriendData extends MemberData.
	        MemberData data = (MemberData) v.getTag();
	        switch (v.getId()) {
	            // A plus-friend banner opens its profile by resource id. A cover or emoticon click
	            // opens the member's profile by member id.
	            case R.id.plus_friend_img:
	            case R.id.cover_layout:
	            case R.id.emoticon_img:
	                Logger.d(TAG, "emoticon_img click ~");
	                if (mContext instanceof HomeActivity) {
	                    HomeActivity activity = (HomeActivity) mContext;
	                    if (data instanceof PlusFriendData) {
	                        activity.startProfileActivityForPlusFriend(((PlusFriendData)data).imgResId);
	                    } else {
	                        activity.startProfileActivity(data.getMemberId(), 0, "WHERE_FROM_eFRIEND");
	                    }
	                }
	                break;
	            case R.id.profile_img_layout:
	                Logger.d(TAG, "profile_img_layout click ~");
	                if (mContext instanceof HomeActivity) {
	                    HomeActivity activity = (HomeActivity) mContext;
	                    activity.startProfileActivity(data.getMemberId(), 0, "WHERE_FROM_eFRIEND");
	                }
	                break;
	                
	            case R.id.following_info_layout:
	                Logger.d(TAG, "following_count_txt click~");
	                // Another member's following list opens only when that member keeps the list
	                // open; otherwise a private-list toast is shown. The signed-in member's own
	                // list always opens.
	                if (isMe(data) == false) {
	                    if (data.isEmotionFriendListOpen()) {
	                        ((HomeActivity) getActivity()).sendEventReport("친구", "팔로잉리스트(친구)");
	                        openMemberList(CommonMemberListActivity.Type.Following, data.getMemberId(), data.getDisplayNickname());
	                    } else {
	                        ToastMsgUtils.showCustom(mContext, R.string.emotion_friend_private_msg);
	                    }
	                    
	                } else {
                        ((HomeActivity) getActivity()).sendEventReport("친구", "팔로잉리스트(본인)");
	                    openMemberList(CommonMemberListActivity.Type.Following, data.getMemberId(), data.getDisplayNickname());
	                }
                    
                    break;
	        }
	    }
	    
	    @Override
	    public boolean onLongClick(View v) {
	        // Returns true only for the cover and the emoticon, consuming the long click so that
	        // no plain click follows. Other views return false.
	        MemberData data = (MemberData) v.getTag();
	        switch (v.getId()) {
	            case R.id.cover_layout:
	            case R.id.emoticon_img:
	                Logger.d(TAG, "emotion item long click ~");
	                showMoreDialog2(data);
	                return true;
	        }
	        return false;
	    }
	    
	    /**
	     * Caches the row's subviews in the convertView tag so recycled rows skip findViewById.
	     */
	    private class ViewHolder {
	        ImageView feelBgImg;
	        FrameLayout profileImgLayout;

	        LinearLayout emoticonMsgLayout;
	        RelativeLayout coverLayout;
	        FrameLayout emoticonLayout;
            ImageView emoticonImg;
            CircleImageView circleImg;
            ImageView abovePhotoImg;
            ProgressBar progress;
	        CircleOrRandomColorView profileImg;
	        TextView meTxt, nicknameTxt, feelTxt, feelUpdateDateTxt;
	        ImageView topHoldImg;
            LinearLayout followingInfoLayout;
            FollowCountView followingCountView;
            AlbumTmpltTabView albumTmpltTabView;
	        ImageView plusFriendImg;
	    }
	}
	
	/**
	 * After delayMillis, goes through the visible list children, including the header and footer;
	 * children without an emoticon_img are skipped. A fully shown row animates. Before any
	 * onScroll call, mVisibleItemCount is -1 and the loop does nothing.
	 */
	private void startAnimListItems2(int delayMillis) {
		Logger.d(TAG, "kht startAnimListItems() 1 visibleItemCount: " + mVisibleItemCount);
		
		mListView.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				Logger.d(TAG, "kht startAnimListItems() 2 visibleItemCount: " + mVisibleItemCount + ", activity: " + getActivity());
				
				// The posted runnable can run after the fragment has detached; in that case it
				// does nothing.
				if (getActivity() == null) {
					return;
				}
				
				int listViewHeight = mListView.getHeight();
				for (int i = 0 ; i < mVisibleItemCount ; i++) {
					View itemView = mListView.getChildAt(i);
					if (itemView == null) {
						continue;
					}

					ImageView frameImageView = (ImageView) itemView.findViewById(R.id.emoticon_img);
					if (frameImageView == null) {
						continue;
					}

					boolean animation = true;
					int interval = itemView.getHeight();
					int top = itemView.getTop();
					int bottom = itemView.getBottom();
					float yPos = itemView.getY();
					
					// For a row clipped at the top, it animates only if its visible part (y +
					// height) exceeds 148 dip plus 0.8 of emoticon size B.
					if (top < 0) { // head
						double gabHead = Utils.getDipValue(getActivity(), 148);
						double emoticonSize = getResources().getDimensionPixelSize(R.dimen.home_emotion_emoticon_b_size);
						
						float visibleDimen = yPos + interval;
						Logger.d(TAG, i + "kht startAnimListItems() top visibleDimen " + visibleDimen);
						animation = visibleDimen > (int) (gabHead + emoticonSize * 0.8);
						
					} else if (bottom > listViewHeight) {
						double gabTail = Utils.getDipValue(getActivity(), 148);
						double emoticonSize = getResources().getDimensionPixelSize(R.dimen.home_emotion_emoticon_b_size);

						Logger.d(TAG, i + "kht startAnimListItems() yPos: " + yPos);
						float diffBottom = interval + yPos - listViewHeight;
						animation = diffBottom < (int) (gabTail + emoticonSize * 0.2);
					}
					
					Logger.d(TAG, i + "kht startAnimListItems() isStartAnim: " + animation);
					
					EmoticonFactory emoticonFactory = EmoticonFactory.getInstance();
					if (animation) {
						emoticonFactory.startAnimationDrawable(frameImageView);
						
					} else {
						emoticonFactory.stopAnimationDrawable(frameImageView);
					}
				}
			}
		}, delayMillis);
	}
	
	/**
	 * Stops the emoticon animation in each visible child. firstVisibleItem serves only as a
	 * known-state check; the children are walked from index 0 by count.
	 */
	private void stopAnimListItems(int firstVisibleItem, int visibleItemCount) {
		if ((firstVisibleItem == -1) || (visibleItemCount == -1)) {
			return;
		}
		
		for (int i = 0 ; i < visibleItemCount ; i++) {
			ViewGroup itemView = (ViewGroup) mListView.getChildAt(i);
			if (itemView == null) {
				continue;
			}
			
			ImageView frameImageView = (ImageView) itemView.findViewById(R.id.emoticon_img);
			if (frameImageView == null) {
				continue;
			}

			EmoticonFactory.getInstance().stopAnimationDrawable(frameImageView);
		}
	}

	/**
	 * Tags the data with home tab 0 before HomeActivity shows its menu.
	 */
	private void showMoreDialog2(MemberData data) {
		if (getActivity() instanceof HomeActivity) {
			data.setFromHomeTabIndex(0);
			((HomeActivity) getActivity()).showMoreDialog(data);
		}
	}
	
	private void showEmotionFriendMore2() {
		if (getActivity() instanceof HomeActivity) {
			((HomeActivity) getActivity()).showEmotionFriendMore();
		}
	}

	private View createHeaderView() {
		Logger.d(TAG, "createHeaderView()");
		mHeaderView = new EmotionFriendHeaderView(getActivity(), R.string.expandable_group_emotion_friend_category_txt, new int[]{R.drawable.popup_icon_more});
		mHeaderView.setCategoryColor(R.color.txt_base_color);
		mHeaderView.setOnClickListener(null);
		mHeaderView.setOnEmotionFriendHeaderListener(new OnEmotionFriendHeaderListener() {
			
			@Override
			public void onClickMember(MemberData data) {
				Logger.d(TAG, "onClickMember() click~" + data.getMemberId());
				((HomeActivity)getActivity()).startProfileActivity(data.getMemberId(), 0, "WHERE_FROM_eFRIEND");
			}

			@Override
			public void onRightBtn1Click(View v) {
				Logger.d(TAG, "Right btn1 click~");
				
				// In sm mode with plus friends enabled, the right button opens the add-friend
				// screen; otherwise it opens the activity's more menu.
				if ((getResources().getBoolean(R.bool.is_sm_mode)) && (mIsShowPlusFriend)) {
					openEmotionFriendAdd();
				} else {
					showEmotionFriendMore2();
				}
			}

			@Override
			public void onRightBtn2Click(View v) {
				Logger.d(TAG, "Right btn2 click~");
			}
			
			@Override
			public void onClickFavoriteAddBtn() {
				Logger.d(TAG, "onClickFavoriteAddBtn() click~");
	            // Opens the signed-in member's favorite-emotion list; no nickname is passed.
	            openMemberList(CommonMemberListActivity.Type.FavoriteEmotion, mProfile.getMemberId(), null);
			}
		});
		
		return mHeaderView;
	}
	
	/**
	 * Requests a delta from the server without a pull gesture; completeRefresh still runs on the
	 * reply.
	 */
	public void refreshEmotionList() {
		Logger.d(TAG, "refreshEmotionList()");
		requestEmotionList2(mProfile.getLastEmotionFriendListUpdateTime());
	}
	
	/**
	 * The nickname extra is added only when non-empty. This is started from the fragment with
	 * request code 999, so the result returns to the fragment.
	 */
	private void openMemberList(CommonMemberListActivity.Type type, long targetId, String nickname) {
        Intent intent = new Intent(getActivity(), CommonMemberListActivity.class);
        intent.putExtra("select_type", type);
        intent.putExtra("target_id", targetId);
        if (!TextUtils.isEmpty(nickname)) {
            intent.putExtra("nickname", nickname);
        }
        startActivityForResult(intent, 999);
	}

	/**
	 * Started through the activity with code 1011, so the result goes to the activity rather than
	 * to this fragment.
	 */
	private void openEmotionFriendAdd() {
		Intent intent = new Intent(getActivity(), EmotionFriendAddActivity.class);
		getActivity().startActivityForResult(intent, 1011);
	}
	
	private void initEmptyView() {
		ImageView emptyImageView = (ImageView) mEmptyLayout.findViewById(R.id.empty_img);
		TextView txt1 = (TextView) mEmptyLayout.findViewById(R.id.empty_txt1);
		TextView txt2 = (TextView) mEmptyLayout.findViewById(R.id.empty_txt2);
		TextView txt3 = (TextView) mEmptyLayout.findViewById(R.id.empty_link_txt);

		emptyImageView.setImageResource(R.drawable.home_no_1);
		txt1.setText(R.string.emotion_friend_empty_txt1_me);
		txt2.setText(R.string.emotion_friend_empty_txt2);
		txt3.setText(R.string.add_emotion_friend_txt);
		
		underlineText(txt3);
		txt3.setOnClickListener(this);
	}
	
	/**
	 * Underlines the whole current text; the span has to be applied after setText so that it
	 * covers the final string.
	 */
	private void underlineText(TextView textView) {
		String text = textView.getText().toString();
		SpannableStringBuilder builder = new SpannableStringBuilder(text);
		builder.setSpan(new UnderlineSpan(), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		textView.setText(builder);
	}
	
	/**
	 * Reloads the list from the database off the main thread, then rebinds the UI and may start a
	 * server delta request.
	 */
	class EmotionFriendDataTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			// Clears and notifies before loading, so the old rows disappear while the database
			// read runs.
			if ((mMemberList != null) && (mMemberList.size() > 0)) {
				mMemberList.clear();
				if (mAdapter != null) {
					mAdapter.notifyDataSetChanged();
				}
			}
		}

		@Override
		protected Void doInBackground(Void... params) {
			Logger.d(TAG, "GetEmotionFriendDataAsync doInBackground() [Start]");

			long memberId = AppDataManager.getInstance().getProfile().getMemberId();
			// A new list object replaces mMemberList here. The adapter still holds the old list
			// until onPostExecute calls setAdapter.
			mMemberList = DBMgr.getInstance().getEmotionFriendList(memberId);
			mFavoriteEmotionList = DBMgr.getInstance().getFavoriteEmotionList(memberId);
			// Sorted before display so that the first render already follows memberComparator.
			Collections.sort(mMemberList, memberComparator);
			
			for (MemberData data : mMemberList) {
				Logger.d(TAG, "kht Member nickname: " + data.getDisplayNickname() + " " + data.getEmotionListOrderTime());
			}
			mAlbumTmpltConfirmList = DBMgr.getInstance().getDBConnector().getContentsConfirmTimeDBConnector().getItems("albumTmplt",
					mProfile.getMemberId());

			Logger.d(TAG, "GetEmotionFriendDataAsync doInBackground() [End]");
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			Logger.d(TAG, "GetEmotionFriendDataAsync onPostExecute()");
			// Skips every UI update if the fragment detached while the database was being read.
			if ((isAdded() == false) || (getActivity() == null)) {
				Logger.e(TAG, "Not attached.");
				return;
			}
			
			mHeaderView.updateFavoriteEmotionList(mFavoriteEmotionList, mAlbumTmpltConfirmList);
			mHeaderView.showFavoriteEmotion(!mProfile.isHideFavoriteEmotion());
			setAdapter();
			showAdAfterCheckListCount();
			
			// Only the tab shown first requests a server delta right after loading. Other tabs
			// leave mRequestResult at 0 and request later in onShowPage.
			if (mFirstTabIndex == getTabIndex()) {
				mRequestResult = requestEmotionList2(mProfile.getLastEmotionFriendListUpdateTime());
			}
		}
	}

	/**
	 * Returns the live list rather than a copy, so callers see, and can disturb, what the adapter
	 * shows.
	 */
	public ArrayList<MemberData> getEmotionFriendList() {
		return mMemberList;
	}
	
	/**
	 * Each call builds a new adapter on the current mMemberList, which resets the adapter's scroll
	 * state to idle.
	 */
	private void setAdapter() {
		mAdapter = new EmotionFriendListAdapter(getActivity(), mMemberList);
		mListView.setEmptyView(mEmptyLayout);
		mListView.setAdapter(mAdapter);
	}

	private void openAlbumHome(long memberId, long tmpltSeq) {
		Intent intent = new Intent(getActivity(), AlbumHomeActivity.class);
		intent.putExtra("member_id", memberId);
		intent.putExtra("album_tmplt_seq", tmpltSeq);
		intent.putExtra("where_from", "WHERE_FROM_eFRIEND");
		
		getActivity().startActivityForResult(intent, 999);
	}

	/**
	 * On Honeycomb and later, the thread pool executor lets this task run alongside other
	 * AsyncTasks instead of queueing on the default serial executor.
	 */
	public void loadEmotionFriendData() {
		if (OSVersion.isAfterHoneyComb()) {
			new EmotionFriendDataTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			new EmotionFriendDataTask().execute();
		}
	}
	
	/**
	 * Merges one changed member into mMemberList, matching entries with MemberData.equals through
	 * indexOf. An absent member is appended only if it is an emotion friend. A present member with
	 * gubun "leave" is removed. Any other present member is merged and reported as changed. Null
	 * data, or an absent non-friend, returns false. The caller re-sorts the list when this returns
	 * true.
	 */
	private boolean updateMemberData(NotifyType type, MemberData data) {
		if (data == null) {
			return false;
		}
		
		boolean changed = false;
		int containIndex = mMemberList.indexOf(data);
		if (containIndex == -1) {
			if (data.isEmotionFriend()) {
				changed = true;
				mMemberList.add(data);
			}
			
		} else {
			if (Utils.getString(data.getGubun()).equals("leave")) {
				changed = true;
				mMemberList.remove(containIndex);
			} else {
				MemberData oldData = mMemberList.get(containIndex);
				if (type == NotifyType.UpdateFavoriteFriend) {
					oldData.setFavorite(data.isFavorite());
				} else if (type == NotifyType.UpdateFavoriteEmotionFriend) {
					oldData.setFavoriteEmotion(data.isFavoriteEmotion());
				}
				
				// Data that does not carry local values takes the server's member object, but
				// keeps the old following and follower counts and album list. The counts and album
				// list are not part of this update.
				if (data.isApplyLocalValue() == false) {
					data.getMember().setFollowingCount(oldData.getFollowingCount());
					data.getMember().setFollowerCount(oldData.getFollowerCount());
					data.getMember().setAlbumTmpltList(oldData.getAlbumTmpltList());
					oldData.setMember(data.getMember());
					changed = true;
					
				} else {
					// Data that carries local values first receives the old entry's local fields.
					// It then replaces the old entry at the same index, or is dropped if it is no
					// longer an emotion friend.
					MemberData.setPreiousLocalData(oldData, data);
					changed = true;
					mMemberList.remove(data);
					if (data.isEmotionFriend()) {
						mMemberList.add(containIndex, data);
					}
				}
			}
		}
		return changed;
	}
	
	/**
	 * Returns the list's own instance that equals mhData, so callers can edit the shown object.
	 * Returns null for an empty list, null input, or no match.
	 */
	private MemberData findMemberData(MemberData mhData) {
		MemberData findData = null;
		if (Utils.isEmpty(mMemberList) || mhData == null) {
			return findData;
		}
		
		int containIndex = mMemberList.indexOf(mhData);
		if (containIndex != -1) {
			findData = mMemberList.get(containIndex);
		}
		
		return findData;
	}
	
	/**
	 * Sorts each server member by gubun into add or update batches and writes them to the database
	 * in one call; this method does not touch mMemberList. "add" entries not found locally get an
	 * added time of now, or 0 on an initial "0" request. "update", "delete" and empty gubun
	 * entries not found locally are added without a time. Members already present get their local
	 * data copied in and are queued as updates once. Other gubun values are ignored.
	 */
	private boolean applyResponse2(String requestTime, BestListRequestData data) {
		Logger.d(TAG, "applyResponse() [start]");
		if (data.getResultData() == null) {
			return false;
		}
		boolean success = true;
		
		try {
			ArrayList<Member> list = data.getResultData().getMemberList();
			
			boolean refresh = false;
			// An empty or null member list keeps success true, so the caller still advances the
			// stored update time.
			if (Utils.isEmpty(list) == false) {
				Logger.d(TAG, "Emotion friend list size: " + list.size());
				ArrayList<MemberData> addItems = new ArrayList<MemberData>();
				ArrayList<MemberData> updateItems = new ArrayList<MemberData>();
				ArrayList<MemberData> deleteItems = new ArrayList<MemberData>();
				
				for (Member member : list) {
					MemberData memberData = new MemberData(mProfile.getMemberId());
					memberData.setMember(member);
					memberData.setRandomColor(HeyUpUtil.getInstance().getRandomColor());
					String gubun = Utils.getString(member.getGubun());
					Logger.d(TAG, String.format("kht memberId: %s, gubun: %s, updateDate: %s, followingCount: %d", member.getMemberId(), gubun, member.getUpdateDate(), member.getFollowerCount()));
					
					if (gubun.equalsIgnoreCase("add")) {
						MemberData hData = findMemberData(memberData);
						if ((hData == null) && (addItems.indexOf(memberData) == -1)) {
							long timeMillisecond = Calendar.getInstance().getTimeInMillis();
							if (requestTime.equals("0")) {
								timeMillisecond = 0;
							}
							memberData.setFriendAddedTime(timeMillisecond);
							addItems.add(memberData);
							refresh = true;
							
						} else if (updateItems.indexOf(memberData) == -1) {
							MemberData.setPreiousLocalData(hData, memberData);
							updateItems.add(memberData);
						}
					} else if (gubun.equalsIgnoreCase("update")
							|| gubun.equalsIgnoreCase("delete")
							|| gubun.equalsIgnoreCase("")) {
						MemberData hData = findMemberData(memberData);
						if ((hData == null) && (addItems.indexOf(memberData) == -1)) {
							Calendar.getInstance().getTimeInMillis();
							addItems.add(memberData);
							refresh = true;
							
						} else if (updateItems.indexOf(memberData) == -1) {
							MemberData.setPreiousLocalData(hData, memberData);
							updateItems.add(memberData);
						}
					}
				}
				
				if (Utils.isEmpty(addItems) == false) {
					Logger.d(TAG, "Emotion friend add size: " + addItems.size());
				} else {
					Logger.e(TAG, "There is not friend add item.");
				}
				
				if (Utils.isEmpty(deleteItems) == false) {
					Logger.d(TAG, "Emotion friend delete size: " + deleteItems.size());
				} else {
					Logger.e(TAG, "There is not friend delete item.");
				}
				
				if (Utils.isEmpty(updateItems) == false) {
					Logger.d(TAG, "Emotion friend update size: " + updateItems.size());
				} else {
					Logger.e(TAG, "There is not friend update item.");
				}
				
				success = DBMgr.getInstance().applyAllItemsByGubun(addItems, updateItems, deleteItems, mProfile.getMemberId());
				
			} else {
				Logger.e(TAG, "Emotion friend list is empty.");
			}

			
			// The new-friend badge is refreshed only when something was added, the database write
			// succeeded, and this was not the initial "0" load.
			if (refresh == true) {
				if ((success) && (!Utils.getString(requestTime).equals("0"))) {
					updateBadgeFriendCount();
				}
			}
		} catch (Exception e) {
			// Any exception while merging returns false, so the caller keeps the previous update
			// time.
			e.printStackTrace();
			return false;
		}

		Logger.d(TAG, "applyResponse() [end]");
		return success;
	}
	
    /**
     * Assumes every template in the list belongs to the member of the first one. That member's
     * entry is found through a temporary MemberData with the same id, and its album list is
     * replaced.
     */
    private boolean applyAlbumTmpltList(ArrayList<AlbumTmplt> albumList) {
		if (Utils.isEmpty(albumList)) {
			return false;
		}

		MemberData tempData = MemberData.createTempData(albumList.get(0).getMemberSeq(), mProfile.getMemberId());
		int index = mMemberList.indexOf(tempData);
		if (index != -1) {
			MemberData oldData = mMemberList.get(index);
			oldData.setAlbumTmpltList(albumList);
			return true;
		}
		
		return false;
	}

	/**
	 * Counts friends added after the last time the friend tab was viewed, and passes that number
	 * to HomeActivity's badge.
	 */
	private void updateBadgeFriendCount() {
        long timeLine = mProfile.getLastHomeFriendTabTime();
        int addCount = DBMgr.getInstance().getNewFriendCount(timeLine, mProfile.getMemberId());
		((HomeActivity) getActivity()).updateBadageFriendCount(addCount);
	}

	@Override
	public <T> void onResponse(int seq, T data) {
		// The original request is fetched to recover the since date that was sent. applyResponse2
		// needs that date to tell an initial "0" load from a delta.
		Object requestData = mRequestDatas.get(seq);
		super.onResponse(seq, data);

		try {
			if (data instanceof BestListRequestData) {
			    BestListRequestData response = (BestListRequestData) data;
				if (response.getResultData() != null) {
					String requestTime = Utils.getString(((BestListRequestData) requestData).getParams().getRequestDate());
					boolean success = applyResponse2(requestTime, response);
					if (success) {
						// The stored update time advances only after a successful merge, so a
						// failed merge asks for the same range again next time.
						updateLastEmotionFriendTime(response.getResultData().getLastUpdateDate());
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Runs for any outcome, including exceptions, so the pull-to-refresh spinner never
			// stays open after a reply.
			completeRefresh();
		}
	}
	
	/**
	 * Converts the server's date string, then stores it both on the in-memory profile and in the
	 * database. A parse failure is caught and leaves the old time in place.
	 */
	private void updateLastEmotionFriendTime(String serverTime) {
		try {
			long listUpdateTime = DateUtils.getTimeMillisecond(serverTime);
			mProfile.setLastEmotionFriendListUpdateTime(listUpdateTime);
			DBMgr.getInstance().updateLastEmotionFriendUpdateTime(mProfile.getMemberId(), listUpdateTime);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Posted to the list view's queue so the spinner ends on the UI thread after the current work
	 * finishes. The null check covers calls made before initView.
	 */
	private void completeRefresh() {
		if (mPullRefreshListView == null) {
			return;
		}

		mPullRefreshListView.post(new Runnable() {
			@Override
			public void run() {
				mPullRefreshListView.onRefreshComplete();
			}
		});
	} 

	/**
	 * Each error callback below closes the spinner the same way, because none of them reaches
	 * onResponse.
	 */
	@Override
	public <T> void onErrorResponse(int seq, T msg) {
		super.onErrorResponse(seq, msg);
		completeRefresh();
	}

	@Override
	public void onInvalidSesstion(int seq, String msg) {
		super.onInvalidSesstion(seq, msg);
		completeRefresh();
	}

	@Override
	public void onParameterError(int seq, String msg) {
		super.onParameterError(seq, msg);
		completeRefresh();
	}

	@Override
	public void onResultError(int seq, String msg) {
		super.onResultError(seq, msg);
		completeRefresh();
	}

	@Override
	public void onServerError(int seq, String msg) {
		super.onServerError(seq, msg);
		completeRefresh();
	}

	/**
	 * The footer ad is shown only for lists of 7 or more members; shorter lists leave it as it is.
	 */
	private void showAdAfterCheckListCount() {
		if ((Utils.isEmpty(mMemberList) == false) && (mMemberList.size() >= 7)) {
			mFooterView.showAd(true);
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		if (mIsFirstResume) {
			mIsFirstResume = false;
			
		} else {
			// Animations are restarted at once, without the 250 ms delay used by the APNG
			// callback.
			startAnimListItems2(0);
		}
		
		if ((mFooterView != null)) {
			mFooterView.onResume();
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		
		// Uses the last recorded positions, so nothing happens if no scroll has been reported yet.
		stopAnimListItems(mFirstVisibleItem, mVisibleItemCount);
		
		if ((mFooterView != null)) {
			mFooterView.onPause();
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		if ((mFooterView != null)) {
			mFooterView.onDestroy();
		}
	}
	
	/**
	 * Passes the state on to the adapter. A return to idle re-evaluates the visible rows right
	 * away.
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		Logger.d(TAG, "onScrollStateChanged() state: " + scrollState);
		
		if (mAdapter != null) {
			mAdapter.setScrollState(scrollState);
		}

		if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
			startAnimListItems2(0);
		}
	}

	/**
	 * While the adapter reports idle, which includes onScroll calls caused by layout, only the
	 * positions are recorded. During a real scroll, the visible rows' animations are stopped.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		Logger.d(TAG, "onScroll() firstVisibleItem: " + firstVisibleItem + ", visibleItemCount: " + visibleItemCount);
		
		try {
			if ((mAdapter == null) || (mAdapter.getScrollState() == OnScrollListener.SCROLL_STATE_IDLE)) {
				return;
			}
			
			if ((mFirstVisibleItem != -1) && (mVisibleItemCount != -1)) {
				stopAnimListItems(firstVisibleItem, visibleItemCount);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			
		} finally {
			// The positions are recorded in finally, so they update even when stopping an
			// animation throws.
			mFirstVisibleItem = firstVisibleItem;
			mVisibleItemCount = visibleItemCount;
		}
		
		if (mFooterView != null) {
			mFooterView.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}
	
	/**
	 * Members kept on top come first. Among the rest, a larger emotion-list order time comes
	 * first: for example, times 500 and 300 put 500 ahead. Equal keys return 0, and
	 * Collections.sort keeps their order.
	 */
	Comparator<MemberData> memberComparator = new Comparator<MemberData>() {
		
		@Override
		public int compare(MemberData lhs, MemberData rhs) {
			if (lhs.isEmotionTop() && !rhs.isEmotionTop()) {
				return -1;
			} else if (!lhs.isEmotionTop() && rhs.isEmotionTop()) {
				return 1;
			}

			long lTime = lhs.getEmotionListOrderTime();
			long rTime = rhs.getEmotionListOrderTime();
			Logger.d(TAG, lhs.getMemberId() + ": " + lTime + "\n" + rhs.getMemberId() + ": " + rTime);

			if (lTime > rTime) {
				return -1;
			} else if (lTime < rTime) {
				return 1;
			}
			
			return 0;
		}
	};
	
	/**
	 * Orders templates by ascending sort value. It is used after replacing one of the signed-in
	 * member's templates.
	 */
	Comparator<AlbumTmplt> albumTmpltComparator = new Comparator<AlbumTmplt>() {
		
		@Override
		public int compare(AlbumTmplt lhs, AlbumTmplt rhs) {
			if (lhs.getSort() < rhs.getSort()) {
				return -1;
				
			} else if (lhs.getSort() > rhs.getSort()) {
				return 1;
			}
			return 0;
		}
	};

	public void onBackPressed() {
		Logger.d(TAG, "kht First visible position: " + mListView.getFirstVisiblePosition());
	}
	
	/**
	 * Only the first element's type decides how the whole list is handled, because the loop breaks
	 * after one pass. An empty or null list does nothing.
	 */
	@Override
	protected void onChangedProcess(NotifyType type, ArrayList list) {
		super.onChangedProcess(type, list);
		
		Logger.d(TAG, "onChangedProcess()2 type: " + type);
		
		if (Utils.isEmpty(list)) {
			list = new ArrayList();
		}
		
		for (Object object : list)
		{
			if (object instanceof MemberData) {
				Logger.d(TAG, "Emotion friend size: " + list.size());
				boolean changed = false;
				boolean refreshHeaderView = false;
				// refreshHeaderView ends up with the last member's applyLocalValue flag. Each
				// changed member's cached bitmap is dropped so that it is rebuilt on the next
				// bind.
				for (MemberData data : (ArrayList<MemberData>) list) { 
					boolean returnValue = updateMemberData(type, data);
					refreshHeaderView = data.isApplyLocalValue();
					if (returnValue) {
					    if (mAdapter != null) {
					        mAdapter.deleteEmoticonImg(data.getMemberId());
					    }
						changed = true;
					}
				}
				
				if (changed) {
					Collections.sort(mMemberList, memberComparator);
					if (mAdapter != null) {
						mAdapter.notifyDataSetChanged();
					}
					if (refreshHeaderView) {
					    mHeaderView.onChangeDatas(list);
					}
				}
				
			} else if (object instanceof AlbumTmplt) {
				// The whole list is treated as one member's templates; the adapter is notified
				// only when that member is in the list.
				boolean returnValue = applyAlbumTmpltList(list);
				if (returnValue) {
					Collections.sort(mMemberList, memberComparator);
					if (mAdapter != null) {
						mAdapter.notifyDataSetChanged();
					}
				}
			}
			break;
		}
	}
	
	@Override
	public void onChangedProcess(NotifyType type, BaseData data) {
		Logger.d(TAG, "onChangedProcess() type: " + type);
		
		if (data instanceof MemberData) {
			MemberData memberData = (MemberData) data;
			// The list is re-sorted, the cache entry dropped and the views notified only when the
			// member really changed and the adapter exists.
			boolean resetAdapter = updateMemberData(type, memberData);
			if ((resetAdapter) && (mAdapter != null)) {
				Collections.sort(mMemberList, memberComparator);
				mAdapter.deleteEmoticonImg(memberData.getMemberId());
				mAdapter.notifyDataSetChanged();
				mHeaderView.onChangeData(memberData);
			}
			
		} else if (data instanceof ContentsConfirmData) {
			ContentsConfirmData confirmData = (ContentsConfirmData) data;
			// Only "albumTmplt" records are handled, and only after the confirm list has been
			// loaded. Add appends. Update replaces in place, keeping the position. Other types
			// only trigger the redraw below.
			if (confirmData.getContentsType().equals("albumTmplt") && (mAlbumTmpltConfirmList != null)) {
				if (type == NotifyType.Add) {
					mAlbumTmpltConfirmList.add(confirmData);
				} else if (type == NotifyType.Update) {
					int index = mAlbumTmpltConfirmList.indexOf(confirmData);
					if (index != -1) {
						mAlbumTmpltConfirmList.remove(index);
						mAlbumTmpltConfirmList.add(index, confirmData);
					}
				}
				
				if (mAdapter != null) {
					mAdapter.notifyDataSetChanged();
				}
				mHeaderView.notifyDataSetChanged();
			}
			
		} else if (data instanceof Profile) {
			// The new profile object replaces the old one, so later reads in this fragment see its
			// values.
			mProfile = (Profile) data;
			mHeaderView.showFavoriteEmotion(!mProfile.isHideFavoriteEmotion());
			
		} else if (data instanceof AlbumTmplt) {
			AlbumTmplt tmplt = (AlbumTmplt) data;
	        // Only the signed-in member's own templates are patched here. Delete removes the
	        // template. Any other type removes the equal entry, appends the new one and re-sorts,
	        // so a template never appears twice.
	        if (tmplt.getMemberSeq() == mProfile.getMemberId()) {
	        	MemberData memberData = findMemberData(MemberData.createMemberData(mProfile));
	        	if (memberData != null) {
	        		ArrayList<AlbumTmplt> albumTmpltList = memberData.getAlbumTmpltList();
	        		if (type == NotifyType.Delete) {
	        			albumTmpltList.remove(tmplt);
	        		} else {
	        			albumTmpltList.remove(tmplt);
	        			albumTmpltList.add(tmplt);
	        			Collections.sort(albumTmpltList, albumTmpltComparator);
	        		}
	        		
					if (mAdapter != null) {
						mAdapter.notifyDataSetChanged();
					}
					mHeaderView.onChangeData(memberData);	        		
	        	}
	        }
		}
	}

	@Override
	protected void onChangedProcess(NotifyType type, long memberId) {
		super.onChangedProcess(type, memberId);
		
		Logger.d(TAG, "onChangedProcess() type: " + type);
		
		// Clears the member's album list to null. getView then passes it to bindAlbumTmplt and
		// bindAlbumBadge.
		if (type == NotifyType.DeleteAllAlbumTmplt) {
			MemberData tempData = MemberData.createTempData(memberId, mProfile.getMemberId());
			int index = mMemberList.indexOf(tempData);
			if (index != -1) {
				MemberData oldData = mMemberList.get(index);
				oldData.setAlbumTmpltList(null);
				if (mAdapter != null) {
					mAdapter.notifyDataSetChanged();
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.empty_link_txt) {
			// Uses the same sm-mode check as the header button, but falls back to the signed-in
			// member's unfollowing list instead of the more menu.
			if ((getResources().getBoolean(R.bool.is_sm_mode)) && (mIsShowPlusFriend)) {
				openEmotionFriendAdd();
			} else {
				openMemberList(CommonMemberListActivity.Type.Unfollowing, mProfile.getMemberId(), null);
			}
		}
	}
	
	@Override
	public void setUserVisibleHint(boolean visible) {
		super.setUserVisibleHint(visible);

		// Before the fragment is attached, the visibility flag is left unchanged and animations
		// are not touched.
		if (isAdded() && (getActivity() != null)) {
			mIsUserVisible = visible;
			
			Logger.d(TAG, "setUserVisibleHint() " + visible);
			if (visible) {
				startAnimListItems2(0);
				
			} else {
				stopAnimListItems(mFirstVisibleItem, mVisibleItemCount);
				// Hiding the tab also stops the animations and scrolls the header back to its
				// first item.
				mHeaderView.setScrollFirst();
			}
		}
	}
	
	@Override
	public void setListScrollToTop() {
		super.setListScrollToTop();
		mListView.setSelection(0);
		// A zero-distance smoothScrollBy after setSelection halts any fling that is still moving
		// the list.
		mListView.smoothScrollBy(0, 0);
	}

	@Override
	public void onShowPage() {
		// Retries the server request whenever none has been sent successfully: either the task
		// skipped it because this was not the first tab, or sending failed.
		if (mRequestResult <= 0) {
			mRequestResult = requestEmotionList2(mProfile.getLastEmotionFriendListUpdateTime());
		}
	}
}
