/*
 * Common base for home screens: it manages the top banner strip and decides which single popup, if
 * any, appears at start. initView shows the "home_top" banners and then either the version popup
 * or the first "main_popup" banner, never both, through the subclass's showMoreDialog. A banner
 * listener tracks whether the banner is animating. Once contact sync is enabled, the sync banner
 * is retired after a short delay, checked on resume and on return from the sync settings screen.
 */
package com.melralia.flashtalk;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.melralia.flashtalk.constants.Constants;
import com.melralia.flashtalk.data.AppDataManager;
import com.melralia.flashtalk.data.BannerData;
import com.melralia.flashtalk.data.BaseData;
import com.melralia.flashtalk.data.VersionData;
import com.melralia.flashtalk.util.HeyUpUtil;
import com.melralia.flashtalk.util.Logger;
import com.melralia.flashtalk.util.Utils;
import com.melralia.flashtalk.view.BannerView;

import java.util.ArrayList;

public abstract class HomeBaseActivity extends BaseActivity implements View.OnClickListener {
	private static final String TAG = HomeBaseActivity.class.getSimpleName();
	
	private BannerView bannerView;
	/**
	 * Written by the banner listener and read by isAdLayoutAnimating; true from animation start
	 * until animation end.
	 */
	private boolean adAnimating = false;
	
	@Override
	protected void initListener() {
		// Expects bannerView to be set already by initView; otherwise this call dereferences null.
		bannerView.setListener(new BannerView.OnBannerListener() {
			@Override
			public void onAnimStart() {
				adAnimating = true;
			}
			
			@Override
			public void onAnimEnd() {
				adAnimating = false;
			}
			
			@Override
			public void onClickClose() {
			}
		});
	}
	
	@Override
	protected void initView() {
		super.initView();
		
		bannerView = (BannerView) findViewById(R.id.home_top_banner_view);
		showPromotion("home_top");
		
		VersionData versionPopupData = AppDataManager.getInstance().getVersionPopupData();
		
		// The update popup takes priority, and the promotional popup appears only when no update
		// popup is due.
		if(isShowVersionPopup(versionPopupData)) {
			showMoreDialog(versionPopupData);
		} else {
			
			// 업데이트 팝업 안보여 줄 경우만.
			// 배너 중에 팝업이 있으면 팝업 보여주기.
			showPromotion("main_popup");
		}
	}
	
	abstract void showMoreDialog(BaseData infoData);
	
	public boolean isAdLayoutAnimating() {
		return adAnimating;
	}
	
	public boolean isShowVersionPopup(VersionData versionPopupData) {
		boolean isShow = false;
		
		// Requires popup data, a non-empty image URL and no "don't show again" flag; HeyUpUtil
		// then decides from the latest version.
		if(versionPopupData != null && !TextUtils.isEmpty(versionPopupData.getImgUrl()) && !versionPopupData.isNoSee()) {
			isShow = HeyUpUtil.isShowVersionPopup(this, versionPopupData.getLatestVersion());
		}
		
		return isShow;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		Logger.d(TAG, "requestCode: " + requestCode);
		
		// On return from the contact-sync settings opened by a link, the current banner is
		// retired.
		if(requestCode == Constants.RequestCode.MOVE_WITH_LINK_CONTACT_SYNC_SETTING) {
			setNoSeeShowNextBannerDelayed();
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		updateContactSyncSetting();
	}
	
	@Override
	public void onClick(View v) {
		
	}
	
	protected void updateContactSyncSetting() {
		BannerData bannerData = bannerView.getCurrentBannerData();
		
		// Applies only when the banner on screen is the "home_top_sync" type and the profile
		// already has contact sync enabled.
		if(bannerData != null && bannerData.getType().equals("home_top_sync") && mProfile.isEnableContactSync()) {
			setNoSeeShowNextBannerDelayed();
		}
	}
	
	// 잠시 후 현재 배너를 다시 보지 않음 처리하고 다음 배너 표시
	private void setNoSeeShowNextBannerDelayed() {
		// Posted to the banner view with a 300 ms delay, so it runs on the UI thread after the
		// current frame; any exception is printed and not rethrown.
		bannerView.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				try {
					bannerView.setNoSeeShowNextBanner();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, 300);
	}
	
	public boolean showPromotion(String type) {
		Logger.d(TAG, "showPromotion() promotionType: " + type);
		
		boolean isShowPromotion = false;
		
		// A null type shows nothing and returns false; types other than the two handled below also
		// return false.
		if(type == null) {
			return isShowPromotion;
		}
		
		ArrayList<BannerData> items = AppDataManager.getInstance().getBanner(type);
		
		if("main_popup".equals(type)) {

			// 하나만 보여주도록 처리하자.
			if(!Utils.isEmpty(items)) {
				// Only the first popup banner is shown, even if several exist.
				BannerData popupItem = items.get(0); // 첫번째
				isShowPromotion = true;
				showMoreDialog(popupItem);
			}
		}
		else if("home_top".equals(type)) {
			
			if(!Utils.isEmpty(items)) {
				// 여기서 이벤트배너 리스트 가져오기.
				bannerView.updateBannerData(items);
				bannerView.showBanner(false);
				isShowPromotion = true;
			} else {
				bannerView.hideBanner(false);
			}
		}
		
		return isShowPromotion;
	}
}
