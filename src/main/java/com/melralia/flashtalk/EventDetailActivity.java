/*
 * Shows one event fetched from the server by the id in the launching intent. initValue reads the
 * id, initView binds the views and keeps everything hidden, and onAfterCreateView sends the
 * getEventInfo request. onResponse then picks the "link" or "discount" layout and loads the event
 * image. When the image loads, its container is resized to the screen width at the image's aspect
 * ratio. Discount events also get a list of emoticons with a spacer header and a footer, and
 * scrolling that list fades in the title background. That fade is measured against stickyMinY,
 * which setDiscountImgHeight recalculates once the image size is known.
 */
package com.melralia.flashtalk;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Space;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.melralia.flashtalk.net.data.Emoticon;
import com.melralia.flashtalk.net.data.EventRequestData;
import com.melralia.flashtalk.util.HeyUpUtil;
import com.melralia.flashtalk.util.LinkUtil;
import com.melralia.flashtalk.util.Logger;
import com.melralia.flashtalk.util.Utils;
import com.melralia.flashtalk.view.ListFooterTerm;

import java.util.ArrayList;

public class EventDetailActivity extends BaseActivity implements View.OnClickListener, AbsListView.OnScrollListener, AdapterView.OnItemClickListener {
	private static final String TAG = EventDetailActivity.class.getSimpleName();
	/**
	 * Event server id from the "event_server_id" extra; it is sent as the eventId param of
	 * getEventInfo.
	 */
	private String eventServerId;
	
	private FrameLayout mainLayout;
	
	/**
	 * Title background whose alpha onScroll moves between 0 (transparent) and 1 (opaque).
	 */
	private FrameLayout stickyAlphaBgLayout;
	
	private DisplayImageOptions mDisplayImageOptions;
	
	private LinearLayout linkTypeLayout;
	private ImageView linkTypeImg;
	private Button linkTypeBtn;
	
	private FrameLayout discountTypeLayout;
	private FrameLayout headerStickyLayout;
	private ImageView stickEventImg;
	
	private ListView listView;
	private Space stickySpace;
	
	/**
	 * Scroll offset in px at which the title background becomes fully opaque. It starts from a
	 * dimension resource and is replaced by minus the spacer height once the discount image has
	 * loaded, and onScroll divides the first child's top by it.
	 */
	private int stickyMinY;
	
	@Override
	protected int getContentLayoutId() {
		return R.layout.activity_event_detail;
	}
	
	@Override
	protected void initListener() {
		super.initListener();
		
		listView.setOnScrollListener(this);
		listView.setOnItemClickListener(this);
	}
	
	@Override
	protected void initValue() {
		super.initValue();
		
		eventServerId = getIntent().getStringExtra("event_server_id");
		
		stickyMinY = getResources().getDimensionPixelSize(R.dimen.event_detail_sticky_header_min_y);
		
		// Memory and disk caching, shared by both event image loads.
		mDisplayImageOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();
	}
	
	@Override
	protected void initView() {
		super.initView();
		
		mainLayout = (FrameLayout) findViewById(R.id.main_layout);
		
		linkTypeLayout = (LinearLayout) findViewById(R.id.link_type_layout);
		discountTypeLayout = (FrameLayout) findViewById(R.id.discount_type_layout);

		LinearLayout linkImgLayout = (LinearLayout) findViewById(R.id.link_img_layout);
		linkTypeImg = (ImageView) findViewById(R.id.link_type_img);
		linkTypeBtn = (Button) findViewById(R.id.link_type_btn);
		
		listView = (ListView) findViewById(R.id.list);
		headerStickyLayout = (FrameLayout) findViewById(R.id.header_sticky_layout);
		stickEventImg = (ImageView) findViewById(R.id.stick_event_img);
		FrameLayout stickyLayout = (FrameLayout) findViewById(R.id.sticky_layout);
		
		stickyAlphaBgLayout = (FrameLayout) findViewById(R.id.sticky_alpha_bg_layout);
		
		// Content stays hidden until onResponse receives a non-empty event type, and the title
		// background starts transparent.
		mainLayout.setVisibility(View.GONE);
		logout();
		updateTitleBgAlpha(0);
		
		setGradientBackground();
	}
	
	@Override
	protected void onAfterCreateView() {
		// Sent only once the views exist, because onResponse writes straight into them.
		requestEventData(eventServerId);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_layout:
			finish();
			break;
		case R.id.link_type_btn:
			// The tag is the whole ResultData stored by onResponse for "link" events and carries
			// the link type and value; a button without a tag does nothing.
			EventRequestData.ResultData linkResultData = (EventRequestData.ResultData) v.getTag();
			
			if(linkResultData != null) {
				LinkUtil.moveToLink(this, linkResultData.getLinkType(), linkResultData.getLinkValue());
			}
			break;

		default:
			break;
		}
	}
	
	// 이모티콘 상세 보기.
	private void openEmoticonDetail(long id) {
		// Opens the store detail screen for this emoticon server id under "server_emoticon_id",
		// with request code 999.
		Intent intent = new Intent(this, StoreEmoticonDetailActivity.class);
		intent.putExtra("server_emoticon_id", id);
		startActivityForResult(intent, 999);
	}
	
	
	//-------------------- request API --------------------------
	
	//이벤트 정보 가져오기 API
	private void requestEventData(String id) {
		Logger.d(TAG, "requestEventData()");

		// Auth, email and member id come from mProfile, and the event id goes into Params.
		EventRequestData eventRequestData = new EventRequestData();
		eventRequestData.setMethod("getEventInfo");
		eventRequestData.setAuth(mProfile.getAuth());
		eventRequestData.setEmail(mProfile.getEmail());
		eventRequestData.setMemberId(String.valueOf(mProfile.getMemberId()));
		
		EventRequestData.Params params = new EventRequestData.Params();
		params.setEventId(id);
		eventRequestData.setParams(params);
		
		requestData(eventRequestData);
	}
	
	@Override
	public <T> void onResponse(int requestId, T object) {
		super.onResponse(requestId, object);
		
		// Responses of any other type are left to the base class.
		if(object instanceof EventRequestData) {
			final EventRequestData requestData = (EventRequestData) object;
			
			if(requestData.getResultData() != null) {
				final String eventType = requestData.getResultData().getEventType();
				
				// An empty type stops here, so mainLayout stays hidden and the screen shows
				// nothing.
				if(TextUtils.isEmpty(eventType)) {
					Logger.e(TAG, "Invalid event type.");
					return;
				}
				
				// Runs before the image load so that, for discount events, stickySpace already
				// exists when the load callback resizes it.
				applyEventType(eventType);
				
				String imgUrl = requestData.getResultData().getEventImg();
				
				if("link".equals(eventType)) {
					// 이미지만 잘 넣어주면됨.
					String btnText = requestData.getResultData().getButtonTxt();
					linkTypeBtn.setText(Utils.getString(btnText));
					linkTypeBtn.setTag(requestData.getResultData());
					linkTypeBtn.setOnClickListener(this);
					
					// The load completes asynchronously, and the callback sizes the image to the
					// display width.
					ImageLoader.getInstance().displayImage(imgUrl, linkTypeImg, mDisplayImageOptions, new ImageLoadingListener() {

						@Override
						public void onLoadingStarted(String imageUri, View view) {
						}

						@Override
						public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
						}

						@Override
						public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
							if(loadedImage != null) {
								int width = loadedImage.getWidth();
								int height = loadedImage.getHeight();
								
								Logger.d(TAG, "loadedImage width: " + width + ", height: " + height);
								
								// 비율 구해서 높이 구해보자
								int displayWidth = HeyUpUtil.getInstance().getDisplayWidth();
								
								// Height follows the image's ratio at display width: a 720x480
								// image on a 1080 px display gives 1080 * 480 / 720 = 720 px.
								// Multiplying before dividing keeps the integer result exact
								// enough.
								int applyHeight = displayWidth * height / width;
								
								Logger.d(TAG, "applyHeight: " + applyHeight);
								
								setLinkImgHeight(applyHeight);
							}
						}

						@Override
						public void onLoadingCancelled(String imageUri, View view) {
						}
					});
				}
				else if("discount".equals(eventType)) {
					// 이미지만 잘 넣어주면됨.
					ImageLoader.getInstance().displayImage(imgUrl, stickEventImg, mDisplayImageOptions, new ImageLoadingListener() {

						@Override
						public void onLoadingStarted(String imageUri, View view) {
						}

						@Override
						public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
						}

						@Override
						public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
							if(loadedImage != null) {
								int width = loadedImage.getWidth();
								int height = loadedImage.getHeight();
								
								Logger.d(TAG, "loadedImage width: " + width + ", height: " + height);
								
								//layout 의 비율 구하기
								int displayWidth = HeyUpUtil.getInstance().getDisplayWidth();
								// Same scaling as the link image, but here the height drives the
								// sticky header, the list spacer and stickyMinY through
								// setDiscountImgHeight.
								int applyHeight = displayWidth * height / width;
								
								Logger.d(TAG, "applyHeight: " + applyHeight);
								
								setDiscountImgHeight(applyHeight);
							}
						}

						@Override
						public void onLoadingCancelled(String imageUri, View view) {
						}
					});
					
					// Only discount events fill the list; link events leave it without an adapter.
					showEmoticonList(requestData.getResultData().getEmoticonList());
				}
				
				// Reached for any non-empty type, including one matching neither branch, in which
				// case both sections keep their layout-file visibility.
				mainLayout.setVisibility(View.VISIBLE);
			}
		}
	}
	
	/**
	 * A row's views, stored as the row's tag so recycled rows skip the findViewById lookups.
	 */
	private class EventViewHolder {
		ImageView emoticonImg;
		TextView titleTxt;
		TextView priceTxt;
		TextView eventPriceTxt;
		FrameLayout top3Layout;
	}
	
	private void applyEventType(String eventType) {
		// 이벤트 타입별 화면 반영
		if(TextUtils.isEmpty(eventType)) {
			return;
		}
		
		if("link".equals(eventType)) {
			// 이미지만 잘 넣어주면됨.
			linkTypeLayout.setVisibility(View.VISIBLE);
			discountTypeLayout.setVisibility(View.GONE);
		}
		else if("discount".equals(eventType)) {
			// 이미지만 잘 넣어주면됨.
			linkTypeLayout.setVisibility(View.GONE);
			discountTypeLayout.setVisibility(View.VISIBLE);
			
			// Creating the header also assigns stickySpace, which setDiscountImgHeight later
			// resizes.
			listView.addHeaderView(createHeaderView());
			listView.addFooterView(createFooterView());
		}
	}
	
	private void setLinkImgHeight(int height) {
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) linkTypeImg.getLayoutParams();
		params.width = LinearLayout.LayoutParams.MATCH_PARENT;
		params.height = height;
		
		linkTypeImg.setLayoutParams(params);
	}
	
	/**
	 * The header behind the list takes the full image height, while the spacer at the top of the
	 * list takes that height minus the title bar, so rows begin just below the visible image.
	 */
	private void setDiscountImgHeight(int height) {
		FrameLayout.LayoutParams headerStickyParams = (FrameLayout.LayoutParams) headerStickyLayout.getLayoutParams();
		headerStickyParams.width = FrameLayout.LayoutParams.MATCH_PARENT;
		headerStickyParams.height = height;
		
		headerStickyLayout.setLayoutParams(headerStickyParams);
		
		// For example, a 720 px image and a 150 px title give innerHeight 570 and stickyMinY -570,
		// so the title turns opaque once the list's first child has moved 570 px up.
		int innerHeight = height - getResources().getDimensionPixelSize(R.dimen.title_height);
		
		
		LinearLayout.LayoutParams stickySpaceParams = (LinearLayout.LayoutParams) stickySpace.getLayoutParams();
		stickySpaceParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
		stickySpaceParams.height = innerHeight;
		
		stickySpace.setLayoutParams(stickySpaceParams);
		
		stickyMinY = -innerHeight;
	}
	
	public class EventListAdapter extends BaseAdapter implements View.OnClickListener {
		private Context mContext = null;
		private ArrayList<Emoticon> mEmoticons = new ArrayList<Emoticon>();
		private DisplayImageOptions options_emoticon;
		private int topPadding;
		
		
		/**
		 * The list is kept by reference, and getCount reports zero whenever Utils.isEmpty says it
		 * is empty.
		 */
		public EventListAdapter(Context context, ArrayList<Emoticon> emoticons) {
			this.mContext = context;
			mEmoticons = emoticons;
			
			topPadding = getResources().getDimensionPixelSize(R.dimen._10dp);
			options_emoticon = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();
		}

		@Override
		public int getCount() {
			if(Utils.isEmpty(mEmoticons)) {
				return 0;
			}
			return mEmoticons.size();
		}

		@Override
		public Object getItem(int position) {
			return mEmoticons.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Row id is the position itself.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Logger.d(TAG, "getView() position: " + position);
			
			View v;
			EventViewHolder viewHolder;
			
			// A new row is inflated with a holder as its tag; otherwise the recycled row's holder
			// is reused.
			if (convertView == null) {
				viewHolder = new EventViewHolder();
				
				LayoutInflater vi = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				
				v = vi.inflate(R.layout.list_item_store_emoticon_layout, null);
				
				viewHolder.emoticonImg = (ImageView) v.findViewById(R.id.emoticon_img);
				ImageView newImg = (ImageView) v.findViewById(R.id.new_img);
				viewHolder.titleTxt = (TextView) v.findViewById(R.id.title_txt);
				viewHolder.priceTxt = (TextView) v.findViewById(R.id.price_txt);
				viewHolder.eventPriceTxt = (TextView) v.findViewById(R.id.event_price_txt);
				viewHolder.top3Layout = (FrameLayout) v.findViewById(R.id.top_3_layout);
				
				v.setTag(viewHolder);
			}
			else {
				v = convertView;
				viewHolder = (EventViewHolder) convertView.getTag();
			}
			
			// Recycled rows keep state from earlier positions, so the badge, event price,
			// strike-through and padding are all set again on every call.
			viewHolder.top3Layout.setVisibility(View.GONE);
			
			Emoticon emoticon = (Emoticon) getItem(position);
			
			ImageLoader.getInstance().displayImage(emoticon.getImgUrl(), viewHolder.emoticonImg, options_emoticon);
			
			// Titles are numbered from 1, so position 0 reads "1. " followed by the title.
			viewHolder.titleTxt.setText((position + 1) + ". " + emoticon.getTitle());
			
			viewHolder.priceTxt.setText(Utils.getPriceTxt(mContext, emoticon.getPrice()));
			
			// The sale appears only when the event flag is "Y" in any case and the regular price
			// is above zero. The regular price is then struck through by OR-ing the paint flag,
			// and the else branch clears it with AND NOT.
			if("Y".equalsIgnoreCase(emoticon.getEventYN()) && Utils.getPriceValue(emoticon.getPrice()) > 0) {
				viewHolder.eventPriceTxt.setVisibility(View.VISIBLE);
				
				viewHolder.eventPriceTxt.setText(String.valueOf(Utils.getPriceValue(emoticon.getEventPrice())));
				viewHolder.priceTxt.setPaintFlags(viewHolder.priceTxt.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
			} else {
				viewHolder.eventPriceTxt.setVisibility(View.GONE);
				viewHolder.priceTxt.setPaintFlags(viewHolder.priceTxt.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
			}
			
			// Extra top padding only above the first emoticon row.
			if(position == 0) {
				v.setPadding(0, topPadding, 0, 0);
			} else {
				v.setPadding(0, 0, 0, 0);
			}
			
			return v;
		}

		@Override
		public void onClick(View v) {
		}
	}
	
	private void showEmoticonList(ArrayList<Emoticon> emoticons) {
		// 이벤트 이모티콘 목록 보여주기.
		EventListAdapter adapter = new EventListAdapter(this, emoticons);
		listView.setAdapter(adapter);
	}
	
	// 성별에 따라 이벤트 이미지 배경 그라데이션 적용
	private void setGradientBackground() {
		// A profile gender of "M", in any case, gets one gradient colour pair, and every other
		// value gets the other pair, on both event image views.
		int radius180dp = getResources().getDimensionPixelSize(R.dimen._180dp);
		
		String gender = Utils.getString(mProfile.getGender());
		
		if(gender.equalsIgnoreCase("M")) {
			linkTypeImg.setBackground(Utils.getGradientDrawable(getBaseContext(), Color.parseColor("#dee5f4"), Color.parseColor("#c7d3ee"), radius180dp));
			stickEventImg.setBackground(Utils.getGradientDrawable(getBaseContext(), Color.parseColor("#dee5f4"), Color.parseColor("#c7d3ee"), radius180dp));
		}
		else {
			linkTypeImg.setBackground(Utils.getGradientDrawable(getBaseContext(), Color.parseColor("#d7e7ee"), Color.parseColor("#bedbe6"), radius180dp));
			stickEventImg.setBackground(Utils.getGradientDrawable(getBaseContext(), Color.parseColor("#d7e7ee"), Color.parseColor("#bedbe6"), radius180dp));
		}
	}
	
	
	//----------------------- 화면 레이아웃 ---------------
	protected View createHeaderView() {
		LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		View v = vi.inflate(R.layout.list_header_event_detail_sticky, null);
		
		// Kept in a field so setDiscountImgHeight can resize it after the image loads.
		stickySpace = (Space) v.findViewById(R.id.stick_space);  
		
		return v;
	}
	
	private View createFooterView() {
		// Plain footer view with a white background.
		ListFooterTerm footerTerm = new ListFooterTerm(this);
		
		footerTerm.setBackgroundColor(Utils.getColor(this, R.color.white));
		
		return footerTerm;
	}
	
	
	private void logout() {
	}
	
	private void updateTitleBgAlpha(float alpha) {
		Logger.d(TAG, "updateTitleBGAlpha alpha: " + alpha);
		
		stickyAlphaBgLayout.setAlpha(alpha);
	}
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		Logger.d(TAG, "onScroll()");
		
		// Stays fully opaque once the first visible position is past 0, that is, once the header
		// has scrolled off.
		float alpha = 1.0f;
		
		if(listView.getFirstVisiblePosition() == 0) {
			View firstItemView = listView.getChildAt(0);
			
			int top = 0;
			// Before layout there may be no child, which counts as top 0 and gives alpha 0.
			if(firstItemView != null) {
				top = firstItemView.getTop();
			}
			
			// Clamped at stickyMinY so alpha stops at 1. With stickyMinY -570, top -285 gives 0.5,
			// top 0 gives 0, and top -800 is clamped to -570 and gives 1.0.
			top = top >= stickyMinY ? top : stickyMinY;
			
			float absTop = (float)top;
			float absStickyMinY = (float)stickyMinY;
			
			alpha = absTop / absStickyMinY;
		}
		
		updateTitleBgAlpha(alpha);
	}
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	
	//리스트 선택시 sticker 보러가기
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Positions include the header and footer, whose items are not Emoticon, so taps on them
		// are skipped.
		Object clickItem = parent.getItemAtPosition(position);
		
		if(clickItem instanceof Emoticon) {
			Emoticon emoticon = (Emoticon) clickItem;
			openEmoticonDetail(emoticon.getId());
		}
	}
}
