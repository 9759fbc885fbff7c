/*
 * Shows a row of app icons read from the database for one member, followed by an add button. The
 * constructor loads the list, addQuickMenu rebuilds the row from it, and updateQuickMenu reloads
 * the list first. Tapping an icon goes through startApp3, which opens the dialer or a messaging
 * app on the member's cell number, Gmail on the member's email, or otherwise the package's launch
 * intent, and then reports the launch. Non-default apps without a launch intent are deleted from
 * the database while the row is built.
 */
package com.melralia.flashtalk.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.melralia.flashtalk.BaseActivity;
import com.melralia.flashtalk.R;
import com.melralia.flashtalk.data.AppInfo;
import com.melralia.flashtalk.data.MemberData;
import com.melralia.flashtalk.data.Profile;
import com.melralia.flashtalk.db.DBMgr;
import com.melralia.flashtalk.service.HeyUpService;

import java.util.ArrayList;

public class QuickMenuViewHelper {

	private static final String TAG = QuickMenuViewHelper.class.getSimpleName();

	private Context context;
	private LinearLayout quickMenuLayout;
	private String cellNumber;
	private MemberData memberData;
	private long memberId = -1;
	/**
	 * Icons are cached in memory and on disk; the launcher icon stands in for an empty or failed
	 * load.
	 */
	private DisplayImageOptions imageOptions = null;
	private int addButtonBackgroundRes;
	private OnQuickMenuClickListener listener;
	private ArrayList<AppInfo> quickMenuApps;

	public interface OnQuickMenuClickListener {
		void onClickAddBtn();
	}

	public QuickMenuViewHelper(Context context, LinearLayout quickMenuLayout,
			Profile profile, MemberData memberData, int addButtonBackgroundRes) {
		this.context = context;
		this.quickMenuLayout = quickMenuLayout;
		this.memberData = memberData;
		this.memberId = profile.getMemberId();
		this.addButtonBackgroundRes = addButtonBackgroundRes;

		imageOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(true).showImageForEmptyUri(R.drawable.ic_launcher)
				.showImageOnFail(R.drawable.ic_launcher).build();

		loadQuickMenuApps();
	}

	/**
	 * 퀵메뉴 등록한 APP 목록읽기
	 */
	private void loadQuickMenuApps() {
		quickMenuApps = DBMgr.getInstance().getQuickMenuApps(memberId);
	}

	/**
	 * The dialer branch matches the default contacts package or any class name containing
	 * DialtactsActivity; without a stored number it dials an empty "tel:", so the dialer opens
	 * blank. The event report runs after any branch that does not throw, including when no launch
	 * intent exists; an ActivityNotFoundException skips it.
	 */
	private void startApp3(AppInfo info) {
		Logger.d(TAG, "startApp() packageName: " + info.mAppPackge
				+ " , mCellnumber: " + cellNumber + " , isDefault: "
				+ info.mIsDefault);

		try {
			if (("com.android.contacts".equals(info.mAppPackge) && info.mIsDefault)
					|| (info.mClassName != null && info.mClassName
							.contains("DialtactsActivity"))) {
				// 전화부 기본앱인경우, 전화걸기

				if (memberData.hasContact()
						&& !TextUtils.isEmpty(memberData.getCellnumber())) {
					dialNumber(memberData.getCellnumber());
				} else {
					dialNumber("");
				}

			} else if (("com.android.mms".equals(info.mAppPackge) || "com.samsung.android.messaging"
					.equals(info.mAppPackge))) {

				if (memberData.hasContact()
						&& !TextUtils.isEmpty(memberData.getCellnumber())) {
					sendSms(memberData.getCellnumber());
				} else {
					sendSms("");
				}

			} else if (("com.google.android.gm".equals(info.mAppPackge))
					&& memberData != null) {

				
				Intent intent = new Intent(Intent.ACTION_SENDTO);
				intent.setPackage(info.mAppPackge);
				intent.setData(Uri.parse("mailto:" + memberData.getEmail()));
				// Android requires NEW_TASK when the context is not an Activity, such as the
				// service case handled below.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				context.startActivity(intent);
	
			} else {
				Intent intent = context.getPackageManager()
						.getLaunchIntentForPackage(info.mAppPackge);
				// A null launch intent means the package has no launchable activity, so nothing is
				// started.
				if (intent != null) {					
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
					context.startActivity(intent);
				}
			}
			
			// 앱 실행 이벤트 전송 
			if(context instanceof BaseActivity) {
				((BaseActivity)context).sendEventReport("기타", "퀵메뉴_앱실행");
			} else if(context instanceof HeyUpService) {
				((HeyUpService)context).sendEventReport("기타", "퀵메뉴_앱실행");
			}
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}

	private void dialNumber(String number) {
		// ACTION_DIAL only opens the dialer with the number filled in; it does not place the call.
		Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"
				+ number));
		callIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TASK);
		callIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
		context.startActivity(callIntent);
	}

	/**
	 * A new instance is created on each call, since each caller sets its own leftMargin on it.
	 */
	private LinearLayout.LayoutParams createIconLayoutParams() {
		int iconSize = HeyUpUtil.getInstance().getQuickMenuIconSize();
		LinearLayout.LayoutParams israelParam = new LinearLayout.LayoutParams(
				iconSize, iconSize);
		return israelParam;
	}

	private void sendSms(String cellNumber) {
		
		Intent intent = new Intent(Intent.ACTION_SENDTO,
                Uri.parse("smsto://" + cellNumber));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TASK); 

		context.startActivity(intent);
	}
	

	public void addQuickMenu() {
		
		Logger.d(TAG, "addQuickMenu()");

		// Clearing first lets this be called repeatedly without stacking duplicate icons.
		quickMenuLayout.removeAllViews();

		boolean show = false;

		if (!Utils.isEmpty(quickMenuApps)) {

			int idx = 0;
			for (final AppInfo info : quickMenuApps) {

				final ImageView imageView = new ImageView(context);
				imageView.setScaleType(ImageView.ScaleType.FIT_XY);

				LinearLayout.LayoutParams lp = createIconLayoutParams();
				// idx counts only icons actually added, so the first shown icon has no left margin
				// even when earlier entries were skipped.
				lp.leftMargin = idx == 0 ? 0 : HeyUpUtil.getInstance().getQuickMenuIconLeftMargin();

				Logger.d(TAG, "addQuickMenu() mAppPackge: "
						+ info.mAppPackge);

				Drawable icon = null;
				if (info.mIsDefault) {
					if (info.mAppPackge.contains("com.android.contacts")) {
						icon = Utils.getDrawable(context,
								R.drawable.etc_quick_call);
					} else if (info.mAppPackge.contains("com.android.mms")) {
						icon = Utils.getDrawable(context,
								R.drawable.etc_quick_sms);
					}
				} else {

					Intent intent = context.getPackageManager().getLaunchIntentForPackage(info.mAppPackge);
					if(intent == null ) {
						// 해당 앱이 설치되지 않은 경우, 삭제 
						DBMgr.getInstance().deleteQuickMenuApp(info);
						// The entry stays in quickMenuApps until the next loadQuickMenuApps call,
						// but it is not drawn.
						continue;
					}
				}

				if (icon != null) {
					imageView.setImageDrawable(icon);
				} else {
					ImageLoader.getInstance().displayImage(
							"package://" + info.mAppPackge, imageView,
							imageOptions);
				}

				imageView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {

						QuickMenuViewHelper.this.startApp3(info);
						
						// In the service case, removeAllView is called on the service after the
						// launch.
						if(context instanceof HeyUpService) {
							((HeyUpService)context).removeAllView();
						}
						
					}
				});
				quickMenuLayout.addView(imageView, lp);
				idx++;
			}
			// show reflects whether the stored list was non-empty, not how many icons were added,
			// and it decides the add button's left margin.
			show = true;
		} else {
			show = false;
		}

		ImageButton aImageView = new ImageButton(context);

		aImageView.setBackgroundResource(addButtonBackgroundRes);

		LinearLayout.LayoutParams lp = createIconLayoutParams();
		lp.leftMargin = show ? HeyUpUtil.getInstance().getQuickMenuIconLeftMargin() : 0;
		quickMenuLayout.addView(aImageView, lp);

		aImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onClickAddBtn();
				}
			}
		});
	}

	public void setOnQuickMenuClickListener(OnQuickMenuClickListener listener) {
		this.listener = listener;
	}

	public void updateQuickMenu() {
		// Reloading first picks up entries deleted or added since the last load.
		loadQuickMenuApps();
		addQuickMenu();
	}
}
