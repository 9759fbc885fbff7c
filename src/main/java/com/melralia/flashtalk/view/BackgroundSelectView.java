/*
 * Offers three background tabs, color, image and photo, each shown as a fragment swapped into
 * container_layout. The constructor loads the profile, inflates the layout, sizes it from the
 * stored keypad height and opens the tab matching the profile's background type. Tab clicks then
 * go through selectTab, which replaces the fragment, updates the tabs' selected state and records
 * currentTabIndex. Fragments are created lazily and cached, so switching back to a tab reuses its
 * instance.
 */
package com.melralia.flashtalk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.melralia.flashtalk.R;
import com.melralia.flashtalk.data.AppDataManager;
import com.melralia.flashtalk.data.MyFeelImgInfo;
import com.melralia.flashtalk.data.Profile;
import com.melralia.flashtalk.fragment.MyFeelBgColorOrImgFragment;
import com.melralia.flashtalk.fragment.MyFeelBgPhotoFragment;
import com.melralia.flashtalk.util.Logger;
import com.melralia.flashtalk.util.SharedpreferenceUtils;

public class BackgroundSelectView extends LinearLayout implements View.OnClickListener{

	private static final String logTag = BackgroundSelectView.class.getSimpleName();
	private Context context;
	private TextView colorTab;
	private TextView imgTab;
	private TextView photoTab;
	private MyFeelBgColorOrImgFragment colorFragment;
	private MyFeelBgColorOrImgFragment imgFragment;
	private MyFeelBgPhotoFragment photoFragment;
	private LayoutInflater inflater;
	/**
	 * -1 until the first selectTab; after that 0 is color, 1 is image and 2 is photo.
	 */
	private int currentTabIndex = -1;

	private Profile profile;

	public BackgroundSelectView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		// If loadProfile throws on a null profile, initView and setTabListeners are skipped,
		// leaving the view uninflated; the exception is only printed.
		try {
			loadProfile();
			initView();
			setTabListeners();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void setTabListeners() {
		colorTab.setOnClickListener(this);
		imgTab.setOnClickListener(this);
		photoTab.setOnClickListener(this);
	}

	private void selectTab(int tabIndex) {
		Logger.d(logTag, "addFragment() tabIndex: " + tabIndex);

		// Swapping the fragment needs a FragmentActivity context; with any other context only the
		// tab state changes.
		if (context instanceof FragmentActivity) {
			FragmentTransaction ft = ((FragmentActivity)context).getSupportFragmentManager().beginTransaction();
			ft.replace(R.id.container_layout, getFragment(tabIndex));
			ft.commit();
		}

		setSelectedTabIndicator(tabIndex);
		currentTabIndex = tabIndex;
	}

	private Fragment getFragment(int tabIndex) {
		Fragment fragment = null;

		//tabIndex
		//0: 컬러, 1:이미지, 2:사진
		if (tabIndex == 0) {
			if (colorFragment == null) {
				// The color and image tabs share one fragment class, told apart by the newInstance
				// argument 1 or 2. An index outside 0..2 returns null.
				colorFragment = MyFeelBgColorOrImgFragment.newInstance(1);
			}

			fragment = colorFragment;
		} else if (tabIndex == 1) {
			if (imgFragment == null) {
				imgFragment = MyFeelBgColorOrImgFragment.newInstance(2);
			}

			fragment = imgFragment;
		} else if (tabIndex == 2) {
			if (photoFragment == null) {
				photoFragment = MyFeelBgPhotoFragment.newInstance();
			}

			fragment = photoFragment;
		}

		return fragment;
	}

	private void loadProfile() throws Exception {
		profile = AppDataManager.getInstance().getProfile();
		if (profile == null) {
			throw new Exception("Profile is null.");
		}
	}

	private void initView() {
		Logger.d(logTag, "initView() bgType: " + profile.getStateBgType());
		inflater.inflate(R.layout.background_select_layout, this);

		colorTab = (TextView) findViewById(R.id.bg_tab_color_txt);
		imgTab = (TextView) findViewById(R.id.bg_tab_img_txt);
		photoTab = (TextView) findViewById(R.id.bg_tab_photo_txt);

		// Runs after inflation because it looks up background_select_layout.
		setSelectLayoutHeight();
		// Background type 2 opens the image tab, 3 the photo tab, and any other value the color
		// tab.
		if (profile.getStateBgType() == 2) {
			selectTab(1);
		} else if (profile.getStateBgType() == 3) {
			selectTab(2);
		} else {
			selectTab(0);
		}
	}

	private void setSelectedTabIndicator(int tabIndex) {
		// Tabs 0 and 1 fall through to clear the photo tab below; tab 2 returns early after
		// selecting it.
		if (tabIndex == 0) {
			colorTab.setSelected(true);
			imgTab.setSelected(false);
		} else if(tabIndex == 1) { 
			colorTab.setSelected(false);
			imgTab.setSelected(true);
		} else if (tabIndex == 2) {
			colorTab.setSelected(false);
			imgTab.setSelected(false);
			photoTab.setSelected(true);
			return;
		}

		photoTab.setSelected(false);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bg_tab_color_txt:
			// Clicking the current tab is logged but still reselects, replacing the fragment with
			// the same cached instance.
			if (currentTabIndex == 0) {
				Logger.e(logTag, "Same tab~");
			}
			
			selectTab(0);
			break;
		
		case R.id.bg_tab_img_txt:
			if (currentTabIndex == 1) {
				Logger.e(logTag, "Same tab~");
			}
			
			selectTab(1);
			break;

		case R.id.bg_tab_photo_txt:
			if (currentTabIndex == 2) {
				Logger.e(logTag, "Same tab~");
			}
			
			selectTab(2);
			break;

		default:
			break;
		}
	}

	public void setOnChangedBGColor(String startColor, String endColor) {
		Logger.e(logTag, "startColor: " + startColor + " , endColor: " + endColor);

	}

	public void setSelectLayoutHeight() {
		int keypadHeight = SharedpreferenceUtils.getInstance().getIntValue("keypad_height_of_emoticon_select");
		Logger.d(logTag, "setSelectLayoutHeight() keypadHeight: " + keypadHeight);
		
		LinearLayout backgroundSelectLayout = (LinearLayout) findViewById(R.id.background_select_layout);
		// A stored -1 keeps the layout height from XML. Otherwise the height is raised to at least
		// emoticon_select_min_height, e.g. a stored 300 px with a 400 px minimum becomes 400.
		if(keypadHeight != -1) {

			int minMaxHeight = getResources().getDimensionPixelSize(R.dimen.emoticon_select_min_height);

			if(keypadHeight < minMaxHeight) {
				keypadHeight = minMaxHeight;
			}

			FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) backgroundSelectLayout.getLayoutParams();
			lp.height = keypadHeight;

			backgroundSelectLayout.setLayoutParams(lp);
		}
	}

	public void setSelectedMyFeelBgProcess(MyFeelImgInfo imgInfo) {
		// Forwarded only while the image tab is current; imgFragment exists then because selecting
		// tab 1 created it.
		if (currentTabIndex == 1) {
			imgFragment.setSelectedMyFeelBgProcess(imgInfo);
		}
	}
}
