/*
 * Hosts a two-page ViewPager for managing emoticons, with the tab-list page first and the
 * default-style page second, and passes results between those pages, child activities and the
 * caller. Startup reads the requested page from the intent, colors the tab labels and builds the
 * adapter. It then checks for a my-feel emoticon, opening a download screen if none exists and
 * closing if that download is cancelled. Fragments and returned results set four change flags
 * through the onChanged* methods, and finish() turns each set flag into a boolean extra so the
 * caller learns what changed.
 */
package com.melralia.flashtalk;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.melralia.flashtalk.adapter.ViewPagerAdatper;
import com.melralia.flashtalk.constants.Constants;
import com.melralia.flashtalk.data.AppDataManager;
import com.melralia.flashtalk.db.DBMgr;
import com.melralia.flashtalk.fragment.AlertDialogFragment;
import com.melralia.flashtalk.fragment.EMDefaultFragment;
import com.melralia.flashtalk.fragment.EMTabFragment;
import com.melralia.flashtalk.util.HeyUpUtil;
import com.melralia.flashtalk.util.Logger;
import com.melralia.flashtalk.util.Utils;
import com.melralia.flashtalk.view.ViewPagerIndicator;

import java.util.ArrayList;

public class EmoticonManageActivity extends BasePhotoEmoticonActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {

	/**
	 * These page indexes match the order in which setAdapter fills fragmentClasses, and both the
	 * tab label colors and the getFragment lookups depend on that order.
	 */
	public static final int TAB_TAB_INDEX = 0;
	public static final int TAB_DEFAULT_INDEX = 1;
 private static final String TAG;

	private ViewPager viewPager;
	private ViewPagerAdatper viewPagerAdapter;
	/**
	 * Filled only in setAdapter, so index 0 holds EMTabFragment and index 1 holds
	 * EMDefaultFragment.
	 */
	private ArrayList<Class<? extends Fragment>> fragmentClasses = new ArrayList<>();
	private ViewPagerIndicator viewPagerIndicator;

	private RelativeLayout tab1Layout;
	private RelativeLayout tab2Layout;
	private RelativeLayout tab3Layout;
	private TextView tab1Txt;
	private TextView tab3Txt;
	/**
	 * The page to show first, read from the "pager_position" extra. It falls back to the tab-list
	 * page when the extra is absent.
	 */
	private int pagerPosition;
	/**
	 * The last dialog passed to onCompleteInflateCustomDialog. dismissDialog closes it after a
	 * store entry is chosen.
	 */
	private DialogFragment dialogFragment;

	/**
	 * The four flags are set by the onChanged* methods and read only in finish(). Nothing clears
	 * them, so once set they stay true for the life of the activity.
	 */
	private boolean isEmoticonOrderOrDeleteChanged = false;
	private boolean isDefaultEmoticonChanged = false;
	private boolean isSendTalkUiTypeChanged = false;
	private boolean isShowCoverChanged = false;

	static {
		TAG = EmoticonManageActivity.class.getSimpleName();
	}

	/**
	 * Only tab1Txt and tab3Txt follow the selection. A position other than the two indexes leaves
	 * both colors unchanged.
	 */
	private void updateTabTextColor(int position) {
		switch (position) {
			case TAB_TAB_INDEX:
				tab1Txt.setTextColor(Utils.getColor(EmoticonManageActivity.this, R.color.etc_tab_on_color));
				tab3Txt.setTextColor(Utils.getColor(EmoticonManageActivity.this, R.color.etc_tab_off_color));
				break;

			case TAB_DEFAULT_INDEX:
				tab1Txt.setTextColor(Utils.getColor(EmoticonManageActivity.this, R.color.etc_tab_off_color));
				tab3Txt.setTextColor(Utils.getColor(EmoticonManageActivity.this, R.color.etc_tab_on_color));
				break;
		}
	}

	@Override
	protected int getContentLayoutId() {
		return R.layout.activity_emoticon_manage;
	}

	@Override
	protected void initValue() {
		super.initValue();
		pagerPosition = getIntent().getIntExtra("pager_position", TAB_TAB_INDEX);
	}

	@Override
	protected void initView() {
		super.initView();
		final TextView rightBtnTxt = (TextView)findViewById(R.id.right_btn_txt);

		viewPager = (ViewPager) findViewById(R.id.view_pager);
		// With only two pages, a limit of 2 keeps the page that is off screen alive while the user
		// swipes between them.
		viewPager.setOffscreenPageLimit(2);

		viewPagerIndicator = (ViewPagerIndicator) findViewById(R.id.view_pager_indicator);
		viewPagerIndicator.setOneStepDimen(getResources().getDimensionPixelSize(R.dimen.em_tab_indicator_one_step_width));
		viewPagerIndicator.setViewPager(viewPager, this);

		tab1Layout = (RelativeLayout)findViewById(R.id.tab1_layout);
		tab2Layout = (RelativeLayout)findViewById(R.id.tab2_layout);
		tab3Layout = (RelativeLayout)findViewById(R.id.tab3_layout);
		tab1Txt = (TextView)findViewById(R.id.tab1_txt);
		final TextView tab2Txt = (TextView)findViewById(R.id.tab2_txt);
		tab3Txt = (TextView)findViewById(R.id.tab3_txt);

		noOp();
		// Colors the labels for the starting page directly; later page changes recolor them
		// through onPageSelected.
		updateTabTextColor(pagerPosition);
		setAdapter();
		// Runs after setAdapter so the pager already has its pages. For example, a pager_position
		// of 1 opens the default-style page.
		viewPager.setCurrentItem(pagerPosition);

	}

	@Override
	protected void onAfterCreateView() {
		// Runs once the view is built. If no my-feel emoticon exists, the download screen opens,
		// and a cancelled result closes this activity in onActivityResult.
		checkMyFeelEmoticon();
	}

	@Override
	protected void initListener() {
		super.initListener();
		tab1Layout.setOnClickListener(this);
		tab2Layout.setOnClickListener(this);
		tab3Layout.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		// The two store entries come from the "more" dialog and break out of the switch to reach
		// dismissDialog. Tab clicks and unknown ids return early, so no dialog is dismissed for
		// them.
		switch(view.getId()) {
			case R.id.dm_store_layout:
				Logger.d(TAG, "title_right_store_txt click.");
				startStoreActivity(0);
				break;

			case R.id.dm_my_item_layout:
				Logger.d(TAG, "dm_my_item_layout click.");
				startStoreMyItemActivity();
				break;

			case R.id.tab1_layout:
				setCurrentTab(TAB_TAB_INDEX);
				return;

			case R.id.tab3_layout:
				setCurrentTab(TAB_DEFAULT_INDEX);
				return;

			default:
				return;
		}

		dismissDialog();
	}

	@Override
	public void onClickTitleRightBtn() {
		super.onClickTitleRightBtn();
		Logger.d(TAG, "title_right_more_btn click.");
		showMoreDialog();
	}

	@Override
	public void onCompleteInflateCustomDialog(View v, DialogFragment dialogFragment) {
		Logger.d(TAG, "onCompleteInflateCustomDialog() view: " + v + " , dialogFragment: " + dialogFragment);
		// A null dialog is ignored, so the stored dialog reference is never replaced with null.
		if (null == dialogFragment) {
			return;
		}
		this.dialogFragment = dialogFragment;
		String tag = dialogFragment.getTag();

		// Only the "more" dialog gets click handling for its store entries. Any other custom
		// dialog is still stored so it can be dismissed later.
		if("more_dialog".equals(tag)) {
			LinearLayout dm_store_layout = (LinearLayout)v.findViewById(R.id.dm_store_layout);
			LinearLayout dm_my_item_layout = (LinearLayout)v.findViewById(R.id.dm_my_item_layout);

			dm_store_layout.setOnClickListener(this);
			dm_my_item_layout.setOnClickListener(this);
		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int position) {
		updateTabTextColor(position);
	}

	@Override
	public void onPositiveButtonClick(View v, DialogFragment dialogFragment) {
		super.onPositiveButtonClick(v, dialogFragment);
		String tag = dialogFragment.getTag();
		// Confirming this dialog switches the default style to my-feel and also moves the selected
		// item on the tab page, because the argument is false.
		if("change_default_emoticon".equals(tag)) {
			changeDefaultEmoticon(false);
		}
	}

	@Override
	public void onEtcButtonClick(int index, DialogFragment dialogFragment) {
		super.onEtcButtonClick(index, dialogFragment);
		String tag = dialogFragment.getTag();
		if ("change_my_feel".equals(tag)) {
			// Button index 1 of the "change_my_feel" dialog opens the my-feel editor on the
			// default-style page. Other indexes do nothing here.
			if (index == 1) {
				startMyFeelingEditActivity(TAB_DEFAULT_INDEX);
			}
		}
	}

	@Override
	public long getPhotoEmoticonId() {
		return 0;
	}

	public void showMoreDialog() {
		AlertDialogFragment.Builder builder = new AlertDialogFragment.Builder();
		builder.setCustomContentId(R.layout.fragment_dialog_em_more);
		builder.showDialog(getSupportFragmentManager(), "more_dialog");
	}

	/**
	 * Sets the style to "my_feel" in memory first and then writes the profile to the DB. Only a
	 * positive updated-row count publishes the style to AppDataManager, notifies the tab page and
	 * changes the default page's UI. A true argument skips moving the tab page's selected item.
	 */
	private void changeDefaultEmoticon(boolean isOnlyLogout) {
		// The style and id are kept so the in-memory profile can be put back if the DB write
		// updates no rows.
		String tmepStyle = mProfile.getDefaultEmoticonStyle();
		long tempEmoticonId = mProfile.getDefaultEmoticonId();

		mProfile.setDefaultEmoticonStyle("my_feel");
		if (DBMgr.getInstance().getDBConnector().getProfileDBConnector().updateItem(mProfile) > 0) {
			AppDataManager.getInstance().setDefaultEmoticonData(mProfile, mProfile.getDefaultEmoticonStyle());
			onChangedDefaultEmoticon();
			if (!isOnlyLogout) {
				moveSelectedItemToDisableGroup();
			}

			Fragment fragment = viewPagerAdapter.getFragment(TAB_DEFAULT_INDEX);
			if (fragment instanceof EMDefaultFragment) {
				((EMDefaultFragment) fragment).changeUIDefaultEmoticonStyle("my_feel");
			}
		} else {
			// Restore the previous values when the DB update fails
			mProfile.setDefaultEmoticonStyle(tmepStyle);
			mProfile.setDefaultEmoticonId(tempEmoticonId);
		}
	}

	private void checkMyFeelEmoticon() {
		if(!HeyUpUtil.hasMyFeelEmoticon()) {
			startDefaultEmoticonDownloadActivity();
		}
	}

    private void startDefaultEmoticonDownloadActivity() {
        Intent intent = new Intent(this, DefaultEmoticonDownloadActivity.class);
        startActivityForResult(intent, Constants.RequestCode.DEFAULT_EMOTICON_DOWNLOAD);
    }

	private void startStoreMyItemActivity() {
		Intent intent = new Intent(this, StoreMyItemActivity.class);
		// Results for request code 999 go to the base class only, because this class's
		// onActivityResult checks other codes.
		startActivityForResult(intent, 999);
	}

	private void dismissDialog() {
		if (null != dialogFragment) dialogFragment.dismiss();
	}

	private void startMyFeelingEditActivity(int tabPosition) {
        Intent intent = new Intent(this, MyFeelEditActivity.class);
		intent.putExtra("profile_data", mProfile);
		intent.putExtra("pager_position", tabPosition);
        startActivityForResult(intent, Constants.RequestCode.MY_FEELING_EDIT);
	}

	private void startStoreActivity(int tabPosition) {
		Intent intent = new Intent(this, StoreActivity.class);
		intent.putExtra("index", tabPosition);
		startActivityForResult(intent, 999);
	}

	private void moveSelectedItemToDisableGroup() {
		// The instanceof check is false when getFragment returns null or another type, so the call
		// is skipped before the page exists.
		Fragment fragment = viewPagerAdapter.getFragment(TAB_TAB_INDEX);
		if (fragment instanceof EMTabFragment) {
			((EMTabFragment) fragment).moveSelectedItemToDisableGroup();
		}
	}

	public void setCurrentTab(int position) {
		viewPager.setCurrentItem(position, true);
	}

	/**
	 * Reloads the default emoticon on the tab page and records the change so finish() can report
	 * it.
	 */
	public void onChangedDefaultEmoticon() {
		Fragment fragment = viewPagerAdapter.getFragment(TAB_TAB_INDEX);
		if (fragment instanceof EMTabFragment) {
			((EMTabFragment) fragment).refreshDefaultEmoticon();
		}
		isDefaultEmoticonChanged = true;
	}

	public void onChangedTalkSendUiType() {
		isSendTalkUiTypeChanged = true;
	}

	public void onChangedEmoticonOrderOrDelete(boolean isDefaultEmoticonChanged) {
		isEmoticonOrderOrDeleteChanged = true;
	}

	public void onChangedShowCover() {
		isShowCoverChanged = true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == Constants.RequestCode.EMOTICON_SELECT) {
			// The selection screen switched the default to my-feel. The style is written without
			// moving the tab item, and an order-or-delete change is recorded.
			if (resultCode == Constants.ResultCode.CHANGED_DEFAULT_EMOTICON_TO_MYFEEL) {
				changeDefaultEmoticon(true);
				onChangedEmoticonOrderOrDelete(true);
			} else if(resultCode == Constants.ResultCode.ORDER_CHANGED) {
				Fragment fragment = viewPagerAdapter.getFragment(TAB_TAB_INDEX);
				if (fragment instanceof EMTabFragment) {
					((EMTabFragment) fragment).updateEnableItemData();
				}
				onChangedEmoticonOrderOrDelete(false);
			}
		} else if (requestCode == Constants.RequestCode.DEFAULT_EMOTICON_DOWNLOAD) {
			// Cancelling the required download closes this screen as well, and finish() still
			// returns RESULT_OK with any flags already set.
			if(resultCode == RESULT_CANCELED) {
				finish();
			}
		}
	}

	private void setAdapter() {
		// The order of these two adds defines the page indexes. setAdapter runs once, from
		// initView; a second call would append both classes again.
		fragmentClasses.add(EMTabFragment.class);
		fragmentClasses.add(EMDefaultFragment.class);

		viewPagerAdapter = new ViewPagerAdatper(getSupportFragmentManager(), this, fragmentClasses);
		viewPager.setAdapter(viewPagerAdapter);
	}

	@Override
	public void finish() {
		// An extra is added only for each flag that is set. For example, after a reorder alone
		// only "is_changed_emoticon_order_or_delete" is present, and RESULT_OK is returned even
		// when nothing changed.
		Intent intent = new Intent();
		if (isEmoticonOrderOrDeleteChanged) {
			intent.putExtra("is_changed_emoticon_order_or_delete", true);
		}
		if (isDefaultEmoticonChanged) {
			intent.putExtra("is_changed_default_emoticon", true);
		}
		if (isSendTalkUiTypeChanged) {
			intent.putExtra("is_changed_send_talk_ui_type", true);
		}
		if (isShowCoverChanged) {
			intent.putExtra("is_changed_show_cover", true);
		}
		setResult(RESULT_OK, intent);
		super.finish();
	}

	private void noOp() {
	}
}
