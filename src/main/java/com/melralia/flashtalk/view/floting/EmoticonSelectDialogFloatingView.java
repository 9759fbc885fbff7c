/*
 * Shows a full-screen floating dialog for one emoticon frame, offering a favorite toggle and
 * shortcuts to the store and to emoticon management. The constructor inflates and wires the
 * clicks, and removes the view from the service if any step throws. The favorite state is read
 * from the database at setup and cached on frameData. Toggling writes to the database and flips
 * the cache and star only on a positive result. The shortcuts start SplashActivity with the target
 * activity class and a pager position as extras, then remove every floating view. onResponse
 * applies a my-feeling update to the profile, stores it in the database and the app data manager,
 * and shows a toast.
 */
package com.melralia.flashtalk.view.floting;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.melralia.flashtalk.EmoticonManageActivity;
import com.melralia.flashtalk.R;
import com.melralia.flashtalk.SplashActivity;
import com.melralia.flashtalk.StoreActivity;
import com.melralia.flashtalk.data.AppDataManager;
import com.melralia.flashtalk.db.DBMgr;
import com.melralia.flashtalk.db.EmoticonFrameData;
import com.melralia.flashtalk.net.data.UpdateMyFeelingRequestData;
import com.melralia.flashtalk.util.DateUtils;
import com.melralia.flashtalk.util.HeyUpUtil;
import com.melralia.flashtalk.util.Logger;
import com.melralia.flashtalk.util.ToastMsgUtils;
import com.melralia.flashtalk.util.Utils;

public class EmoticonSelectDialogFloatingView extends BaseFloatingView implements View.OnClickListener {
	private static final String TAG = EmoticonSelectDialogFloatingView.class.getSimpleName();

	private FrameLayout mainLayout;
	
	private LinearLayout chatRoomSettingLayout;
	private LinearLayout storeLayout;
	
	private ImageButton favoriteButton;
	
	private EmoticonFrameData frameData;
	
	/**
	 * A failure anywhere in setup, even after partial inflation, removes this view instead of
	 * leaving a half-built dialog on screen.
	 */
	public EmoticonSelectDialogFloatingView(Context context, EmoticonFrameData frameData) {
		super(context);
		
		this.frameData = frameData;
		
		try {
			initView();
			initListener();
		} catch (Exception e) {
			e.printStackTrace();

			mHeyUpService.removeView(this);
		}
	}
	
	/**
	 * The database is the source of truth, and the result is copied into frameData so onClick can
	 * choose between delete and add.
	 */
	private void updateFavoriteButton() {
		boolean isFavorite = DBMgr.getInstance().isFavoriteEmoticon(frameData.getId(), mProfile.getMemberId());
		frameData.setFavorite(isFavorite);
		favoriteButton.setBackgroundResource(isFavorite ? R.drawable.popup_star_on : R.drawable.popup_star_off);
	}

	/**
	 * FLAG_ACTIVITY_NEW_TASK is needed to start an activity from a non-Activity context. This
	 * matches startEmoticonManageActivity except for the target class.
	 */
	private void startStoreActivity(int pagerPosition) {
		Intent intent = new Intent(mContext, SplashActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP|Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("launch_activity_class", StoreActivity.class);
		intent.putExtra("pager_position", pagerPosition);
		mContext.startActivity(intent);
	}
	
	private void initListener()  {
		mainLayout.setOnClickListener(this);
		chatRoomSettingLayout.setOnClickListener(this);
		storeLayout.setOnClickListener(this);
		favoriteButton.setOnClickListener(this);
	}
	
	private void initView() {
		mInflater.inflate(R.layout.fragment_dialog_room_emoticon_select, this);
		
		mainLayout = (FrameLayout)findViewById(R.id.main_layout);
		mainLayout.setBackgroundColor(Utils.getColor(mContext, R.color.alert_dialog_fragment_bg_color));
		// Top padding equal to the status bar height keeps the content below the status bar.
		mainLayout.setPadding(0, HeyUpUtil.getInstance().getStatusBarHeight(), 0, 0);
		
		chatRoomSettingLayout = (LinearLayout)findViewById(R.id.chat_room_setting_layout);
		storeLayout = (LinearLayout)findViewById(R.id.store_layout);
		favoriteButton = (ImageButton)findViewById(R.id.favorite_img_btn);
		findViewById(R.id.favorite_txt).setBackground(null);
		
		updateFavoriteButton();
	}
	
	private void startEmoticonManageActivity(int pagerPosition) {
		Intent intent = new Intent(mContext, SplashActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP|Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("launch_activity_class", EmoticonManageActivity.class);
		intent.putExtra("pager_position", pagerPosition);
		mContext.startActivity(intent);
	}
	
	/**
	 * A tap on the backdrop closes only this dialog, while the two shortcuts close all floating
	 * views after launching.
	 */
	@Override
	public void onClick(View view) {
		switch(view.getId()) {
		case R.id.main_layout:
			Logger.d(TAG, "main_layout click~");
			mHeyUpService.removeView(this);
			break;
		case R.id.store_layout:
			Logger.d(TAG, "store_layout click~");
			startStoreActivity(0);
			mHeyUpService.removeAllView();
			break;
		case R.id.chat_room_setting_layout:
			Logger.d(TAG, "chat_room_setting_layout click~");
			startEmoticonManageActivity(0);
			mHeyUpService.removeAllView();
			break;
		case R.id.favorite_img_btn:
			Logger.d(TAG, "favorite_img_btn click~");
			
			// The user id is set before the database call so the favorite row belongs to the
			// current member. A result of zero or less leaves the cached flag and the star
			// unchanged.
			frameData.setUserId(mProfile.getMemberId());
			
			long result = 0;
			if(frameData.isFavorite()) {
				// delete
				result = DBMgr.getInstance().deleteFavoriteEmoticon(frameData);
			} else {
				// add
				result = DBMgr.getInstance().addFavoriteEmoticon(frameData);
			}
			
			if(result > 0) {
				frameData.setFavorite(!frameData.isFavorite());
				favoriteButton.setBackgroundResource(frameData.isFavorite() ?  R.drawable.popup_star_on : R.drawable.popup_star_off);
			}
			break;
		}
	}

	@Override
	public <T> void onResponse(int resultCode, T response) {
		Object requestData = mRequestDatas.get(resultCode);
		
		super.onResponse(resultCode, response);
		
		Logger.d(TAG, "onResponse() " + response);
		
		if(response instanceof UpdateMyFeelingRequestData) {
			UpdateMyFeelingRequestData updateMyFeelingRequestData = (UpdateMyFeelingRequestData)response;
			// The server's status date string is converted to milliseconds and saved as the
			// profile's status update time.
			String statusDate = updateMyFeelingRequestData.getResultData().getStatusdate();
			long statusUpdateTime = DateUtils.getTimeMillisecond(statusDate);
			
			((UpdateMyFeelingRequestData)requestData).getParams();
			
			mProfile.setFrameName(frameData.getFrameName());
			mProfile.setMyFeelFrameData(frameData);
			mProfile.setBgStartColor(mProfile.getBgStartColor());
			mProfile.setBgEndColor(mProfile.getBgEndColor());
			mProfile.setStateFeel(mProfile.getStateFeel());
			mProfile.setStatusUpdateTime(statusUpdateTime);
			
			// The profile is written to the database first and then set on AppDataManager, so the
			// stored and in-memory copies match.
			int result = DBMgr.getInstance().updateProfile(mProfile);
			Logger.d(TAG, "Success updating my feel status: " + result);
			
			AppDataManager.getInstance().setProfile(mProfile);
			
			ToastMsgUtils.showCustom(mContext, R.string.applied_msg);
		}
	}

}
