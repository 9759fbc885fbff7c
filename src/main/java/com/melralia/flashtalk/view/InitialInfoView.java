/*
 * Shows a one-time guide overlay: a text bubble with an arrow, positioned over part of a screen
 * chosen by Type, hosted either in an Activity or in a HeyUpService window. The constructor
 * inflates the layout, and then updateContentLayout, updateGuideText and updateArrows place the
 * bubble, pick its text and choose which arrow shows and where. A tap on the overlay or on OK
 * dismisses it, by removing it from the service or by finishing the Activity. OK also records the
 * guide as shown in AppDataManager. In an Activity, MYPAGE2 can chain into MYPAGE3 by reassigning
 * type and rerunning the same three update methods.
 */
package com.melralia.flashtalk.view;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melralia.flashtalk.R;
import com.melralia.flashtalk.data.AppDataManager;
import com.melralia.flashtalk.data.BannerData;
import com.melralia.flashtalk.service.HeyUpService;
import com.melralia.flashtalk.util.HeyUpUtil;
import com.melralia.flashtalk.util.Logger;
import com.melralia.flashtalk.util.Utils;

import java.util.ArrayList;

/**
 * All fields are set once in the constructor and initView, except type, which showNextGuide may
 * change later.
 */
public class InitialInfoView extends BaseFrameLayout implements View.OnClickListener {
	private static final String logTag = InitialInfoView.class.getSimpleName();

	public enum Type {
		MYPAGE, MYPAGE2, MYPAGE3, ROOM, QUICK_ROOM, CHANGE_MYFEELING, ROOM_SETTING, ALBUM_HOME, ALBUM_HOME2, ALBUM_TMPLT
	}

	private Context context;

	private Type type;

	private LayoutInflater inflater;

	private RelativeLayout mainLayout;
	private ImageView topArrowImg, bottomArrowImg;
	private LinearLayout contentLayout;
	private TextView infoText;
	private TextView okText;

	/**
	 * Used only by ALBUM_HOME2 placement; -1 when the two-argument constructor is used.
	 */
	private int anchorY = -1;

	/**
	 * Must be set before initView runs, because initView reads it to choose the dim background.
	 */
	private boolean inService = false;

	public InitialInfoView(Context context, Type _type) {
		this(context, _type, -1);
	}

	public InitialInfoView(Context context, Type _type, int y) {
		super(context);

		this.context = context;
		type = _type;
		anchorY = y;

		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (this.context instanceof HeyUpService)
			inService = true;

		// initView must run before initListener, which attaches listeners to views that initView
		// looks up.
		initValue();
		initView();
		initListener();
	}

	private void initValue() {

	}

	private void initListener() {
		mainLayout.setOnClickListener(this);
		okText.setOnClickListener(this);
	}

	private void initView() {
		inflater.inflate(R.layout.activity_initail_info, this);

		mainLayout = (RelativeLayout) findViewById(R.id.main_layout);
		contentLayout = (LinearLayout) findViewById(R.id.content_layout);

		topArrowImg = (ImageView) findViewById(R.id.top_arrow_img);
		bottomArrowImg = (ImageView) findViewById(R.id.bottom_arrow_img);

		infoText = (TextView) findViewById(R.id.initial_info_txt);
		okText = (TextView) findViewById(R.id.ok_txt);

		// Inside the service there is no Activity behind the overlay, so the root gets the
		// black_opacity_60 background.
		if (inService)
			mainLayout.setBackgroundColor(Utils.getColor(context, R.color.black_opacity_60));

		updateContentLayout();
		updateGuideText();
		updateArrows();
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		Logger.d(logTag, "dispatchKeyEvent " + event.getKeyCode());

		// Back is handled on release and returns true whatever the context is, so the release
		// never reaches super; only a service host actually removes the overlay.
		if (event.getAction() == KeyEvent.ACTION_UP) {
			switch (event.getKeyCode()) {
			case KeyEvent.KEYCODE_BACK:
				if (context instanceof HeyUpService) {
					((HeyUpService)context).removeView(this);
				}
				return true;
			}
		}

		return super.dispatchKeyEvent(event);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// No break here: after recording this type as shown, OK falls through to the same
		// dismissal as a tap on the background, which does not record anything.
		case R.id.ok_txt:
			AppDataManager.getInstance().setShownInitialInfo(type);
			
		case R.id.main_layout:
			if (context instanceof HeyUpService) {
				((HeyUpService)context).removeView(this);
				
			} else if (context instanceof Activity) {
				// Finishes the Activity only when there is no follow-up guide; if one is shown,
				// the overlay stays and now displays the new type.
				boolean nextGuideShown = showNextGuide();
				if(!nextGuideShown) {
					((Activity) context).finish();
				}
			}

			break;
		}
	}

	private boolean showNextGuide() {
		boolean nextGuideShown = false;
		
		// Only MYPAGE2 chains forward, and only when MYPAGE3 has not been recorded as shown; every
		// other type returns false and dismisses.
		if(type == Type.MYPAGE2 && !AppDataManager.getInstance().isShownInitialInfo(Type.MYPAGE3)) {
			type = Type.MYPAGE3;
			updateContentLayout();
			updateGuideText();
			updateArrows();
			
			nextGuideShown = true;
		}
		
		return nextGuideShown;
	}
	
	/**
	 * Types ROOM, MYPAGE2, MYPAGE3, ROOM_SETTING, ALBUM_TMPLT and ALBUM_HOME2 point down from
	 * below the text; the rest point up.
	 */
	private void updateArrows() {
		boolean topVisible = false;
		if (type == Type.ROOM || type == Type.MYPAGE2 || type == Type.MYPAGE3 || type == Type.ROOM_SETTING
				|| type == Type.ALBUM_TMPLT || type == Type.ALBUM_HOME2) {
			topVisible = false;
			topArrowImg.setVisibility(View.GONE);
			bottomArrowImg.setVisibility(View.VISIBLE);
		} else {
			topVisible = true;
			topArrowImg.setVisibility(View.VISIBLE);
			bottomArrowImg.setVisibility(View.GONE);
		}
		
		// The gravity is changed on the existing LinearLayout params object in place; no new
		// params are assigned.
		LinearLayout.LayoutParams params = null;
		
		if(topVisible) {
			params = (LinearLayout.LayoutParams) topArrowImg.getLayoutParams();
			if(type == Type.QUICK_ROOM) {
				topArrowImg.setImageResource(R.drawable.intro_info_arrow_1);
				params.gravity = Gravity.LEFT;
			} else {
				topArrowImg.setImageResource(R.drawable.intro_info_arrow_3);
				params.gravity = Gravity.RIGHT;
			}
		} else {
			params = (LinearLayout.LayoutParams) bottomArrowImg.getLayoutParams();
			if(type == Type.ALBUM_TMPLT || type == Type.ALBUM_HOME2) {
				bottomArrowImg.setImageResource(R.drawable.intro_info_arrow_4);
				params.gravity = Gravity.LEFT;
			} else {
				bottomArrowImg.setImageResource(R.drawable.intro_info_arrow_2);
				params.gravity = Gravity.RIGHT;
			}
		}
	}

	private void updateContentLayout() {
		// Rules are added to the existing params object, so a type switch keeps earlier rules;
		// MYPAGE2 and MYPAGE3 both use ALIGN_PARENT_RIGHT, so the chained switch stays consistent.
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) contentLayout.getLayoutParams();
		if (type == Type.MYPAGE) {
			params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

			// The gap on either side of four centered home tabs, plus _7dp. With a 1080 px display
			// and a 240 px tab, the result is (1080 - 960) / 2 = 60 px plus _7dp.
			int marginRight = (HeyUpUtil.getInstance().getDisplayWidth() - getResources().getDimensionPixelSize(R.dimen.home_tab_width) * 4)
					/ 2 + getResources().getDimensionPixelSize(R.dimen._7dp);

			int marginTop = 0;
			if (hasTopBanner()) {
				marginTop = getResources().getDimensionPixelSize(R.dimen._40dp)
						+ getResources().getDimensionPixelSize(R.dimen.home_top_banner_height);
			} else {
				marginTop = getResources().getDimensionPixelSize(R.dimen._40dp);
			}
			params.topMargin = marginTop;
			params.rightMargin = marginRight;

		} else if (type == Type.MYPAGE2) {
			params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

			// Scales with display width. With a width of 1000 px, this is tab height + 560, plus
			// 110 with a banner, minus _125dp, and is truncated to int on assignment.
			float marginTop = getResources().getDimensionPixelSize(R.dimen.home_tab_height)
					+ HeyUpUtil.getInstance().getDisplayWidth() * 0.56f;
			if (hasTopBanner()) {
				marginTop += HeyUpUtil.getInstance().getDisplayWidth() * 0.11f;
			}
			marginTop -= getResources().getDimensionPixelSize(R.dimen._125dp);

			params.topMargin = (int) marginTop;
			params.rightMargin = getResources().getDimensionPixelSize(R.dimen._10dp);

		} else if (type == Type.MYPAGE3) {
			params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

			int marginTop = getResources().getDimensionPixelSize(R.dimen._50dp);
			if (hasTopBanner()) {
				// The compound assignment adds a float to an int and narrows it back, truncating
				// the fraction; a 1000 px width adds 110.
				marginTop += HeyUpUtil.getInstance().getDisplayWidth() * 0.11f;
			}

			params.topMargin = marginTop;
			params.rightMargin = getResources().getDimensionPixelSize(R.dimen._30dp);
		} else if (type == Type.ROOM) {
			params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

			int marginTop = getResources().getDimensionPixelSize(R.dimen._10dp);
			params.topMargin = marginTop;
			params.rightMargin = getResources().getDimensionPixelSize(R.dimen._10dp);

		} else if (type == Type.QUICK_ROOM) {
			params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

			int marginTop = HeyUpUtil.getInstance().getStatusBarHeight() + getResources().getDimensionPixelSize(R.dimen._40dp);

			params.topMargin = marginTop;
			params.leftMargin = getResources().getDimensionPixelSize(R.dimen._33dp);
		} else if (type == Type.CHANGE_MYFEELING) {
			params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

			params.topMargin = getResources().getDimensionPixelSize(R.dimen._30dp);
			params.rightMargin = getResources().getDimensionPixelSize(R.dimen._65dp);
		} else if (type == Type.ROOM_SETTING) {
			params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

			int marginTop = getResources().getDimensionPixelSize(R.dimen._23dp);

			params.topMargin = marginTop;
			params.rightMargin = getResources().getDimensionPixelSize(R.dimen._30dp);

		} else if (type == Type.ALBUM_HOME) {
			params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

			params.topMargin = getResources().getDimensionPixelSize(R.dimen._30dp);
			params.rightMargin = getResources().getDimensionPixelSize(R.dimen._65dp);
		} else if (type == Type.ALBUM_HOME2) {
			params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			
			int album_home_album_thumnail_height = Utils.getDipValue(context, 215);
			int bottom_bar_height = Utils.getDipValue(context, 30);

			// Positions the bubble relative to the caller-supplied anchorY. If the two getDipValue
			// calls return 430 and 60, then an anchorY of 800 gives 800 - 430 + 60 = 430. With the
			// default anchorY of -1, the result is negative.
			params.topMargin = anchorY - album_home_album_thumnail_height + bottom_bar_height;
			params.leftMargin = getResources().getDimensionPixelSize(R.dimen._20dp);
		} else if (type == Type.ALBUM_TMPLT) {
			params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

			int marginTop = getResources().getDimensionPixelSize(R.dimen._46dp);

			params.topMargin = marginTop;
			params.rightMargin = getResources().getDimensionPixelSize(R.dimen._20dp);
		}
	}

	/**
	 * Every Type has a branch, so the text is always replaced, including after the MYPAGE2 to
	 * MYPAGE3 switch.
	 */
	private void updateGuideText() {
		if (type == Type.MYPAGE) {
			infoText.setText(R.string.inital_guide_txt2);
		} else if (type == Type.MYPAGE2) {
			infoText.setText(R.string.inital_guide_txt9);
		} else if (type == Type.MYPAGE3) {
			infoText.setText(R.string.inital_guide_txt5);
		} else if (type == InitialInfoView.Type.ROOM) {
			infoText.setText(R.string.inital_guide_txt4);
		} else if (type == InitialInfoView.Type.QUICK_ROOM) {
			infoText.setText(R.string.inital_guide_txt6);
		} else if (type == InitialInfoView.Type.CHANGE_MYFEELING) {
			infoText.setText(R.string.inital_guide_txt7);
		} else if (type == InitialInfoView.Type.ROOM_SETTING) {
			infoText.setText(R.string.inital_guide_txt8);
		} else if (type == InitialInfoView.Type.ALBUM_HOME) {
			infoText.setText(R.string.inital_guide_txt10);
		} else if (type == InitialInfoView.Type.ALBUM_HOME2) {
			infoText.setText(R.string.inital_guide_txt11);
		} else if (type == InitialInfoView.Type.ALBUM_TMPLT) {
			infoText.setText(R.string.ambum_tmplt_open_info_txt);
		}
	}

	/**
	 * True if any banner in "home_top", checked first, or in "home_top_sync" has isNoSee() false.
	 * Empty lists are skipped, and false results only when no visible banner exists in either
	 * list.
	 */
	private boolean hasTopBanner() {

		ArrayList<BannerData> bannerList = AppDataManager.getInstance().getBanner("home_top");
		if (!Utils.isEmpty(bannerList)) {
			for (BannerData data : bannerList) {
				if (!data.isNoSee()) {
					return true;
				}
			}
		}
		
		bannerList = AppDataManager.getInstance().getBanner("home_top_sync");
		if (!Utils.isEmpty(bannerList)) {
			for (BannerData data : bannerList) {
				if (!data.isNoSee()) {
					return true;
				}
			}
		}

		return false;
	}
}
