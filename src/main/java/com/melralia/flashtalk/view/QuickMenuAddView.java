/*
 * Shows a list of launchable apps split into a registered group and an all-apps group, and lets
 * the user tick up to five of them for the quick menu. The constructor builds the views.
 * LoadAppsTask then reads the saved quick menu apps from DBMgr for the profile's member id,
 * matches them against the launcher activities found by PackageManager, and fills mCategories and
 * mAppsPerCategory, which CategoryAdapter reads by the same index. Ticking or unticking a row
 * writes the change to DBMgr, moves the app between the two groups in those lists, then refreshes
 * the list, header text and selected count. When the host is HeyUpService, the back key and the
 * back layout remove the view from that service.
 */
package com.melralia.flashtalk.view;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melralia.flashtalk.BaseActivity;
import com.melralia.flashtalk.R;
import com.melralia.flashtalk.constants.Constants;
import com.melralia.flashtalk.data.AppInfo;
import com.melralia.flashtalk.data.Category;
import com.melralia.flashtalk.db.DBMgr;
import com.melralia.flashtalk.service.HeyUpService;
import com.melralia.flashtalk.util.HeyUpUtil;
import com.melralia.flashtalk.util.Logger;
import com.melralia.flashtalk.util.OSVersion;
import com.melralia.flashtalk.util.ToastMsgUtils;
import com.melralia.flashtalk.util.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class QuickMenuAddView extends BaseFrameLayout implements View.OnClickListener {
	private static final String TAG = QuickMenuAddView.class.getSimpleName();
	
	private Context mContext;
	private HeyUpService mHeyUpService;
	/**
	 * Set only when the constructor receives a HeyUpService; initView then uses it to decide on
	 * status bar padding.
	 */
	private boolean isServiceContext = false;
	
	private LinearLayout mBackLayout;
	private TextView mSelectCntTxt;
	
	private ImageView mLoadingImg;
	private ExpandableListView mExList;
	private FrameLayout mMainLayout;
	private SearchCategoryHeaderView mCategoryHeaderView;
	private LayoutInflater mInflater;
	
	/**
	 * Parallel lists: the apps at index i of mAppsPerCategory belong to the category at index i of
	 * mCategories, so every insert or removal must touch both lists at the same index.
	 */
	private ArrayList<Category> mCategories;
	/**
	 * The adapter holds these same list objects, so edits here appear in the list after
	 * notifyDataSetChanged.
	 */
	private ArrayList<ArrayList<AppInfo>> mAppsPerCategory;
	private CategoryAdapter mCategroyAdapter;
	/**
	 * Built once in initValue and found again with indexOf and equals; updateAppSelection
	 * reinserts these same instances when a group comes back.
	 */
	private Category mRegisteredCategory;
	private Category mAllCategory;
	
	private OnQuickMenuChangeListener onChangeListener;
	
	public interface OnQuickMenuChangeListener {
		public void onChange();
	}
	
	public QuickMenuAddView(Context context) {
		super(context);
		
		mContext = context;
		
		if(context instanceof HeyUpService) {
			this.mHeyUpService = (HeyUpService) context;
			isServiceContext = true;
		}
		
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// initValue runs before initView because initView calls updateSelectCountText, which reads
		// mCategories; at that point the lists are empty and the count shows 0.
		initValue();
		initView();
		initListener();
		
		// Started last because the task's callbacks use mLoadingImg and mExList, which initView
		// looks up.
		loadApps();
	}

	/**
	 * Expands every group by position; it runs after each adapter rebuild or data change so that
	 * groups created or shifted by a move are shown open.
	 */
	private void expandAllGroups() {
		final int groupCount = mCategroyAdapter.getGroupCount();
		for(int i = 0; i < groupCount; i++) {
			mExList.expandGroup(i);
		}
	}
	
	/**
	 * The header's search button is hidden and its callbacks only log, so it serves as a title row
	 * showing the first group's name.
	 */
	private View createSearchHeader() {
		mCategoryHeaderView = new SearchCategoryHeaderView(mContext);
		mCategoryHeaderView.setCategoryColor(R.color.txt_base_color);
		mCategoryHeaderView.showSearchBtn(false);
		mCategoryHeaderView.setOnSearchListener(new SearchCategoryHeaderView.OnSearchListener() {
			
			@Override
			public void showKeypad(boolean isShow) {
			}
			
			@Override
			public void onSearchTextChanged(String keyword) {
				Logger.d(TAG, "onSearchTextChanged() keyword: " + keyword);
			}

			@Override
			public void onClickPlusBtn() {
				
			}
		});
		
		
		return mCategoryHeaderView;
	}
	
	
	
	private void closeView() {
		if(mHeyUpService != null) {
			mHeyUpService.removeView(this);
		}
	}
	
	private void loadApps() {
		// From Honeycomb on, execute() queues tasks on a serial executor, so the thread pool is
		// named to let the load run alongside other tasks.
		if(OSVersion.isAfterHoneyComb()) {
			new LoadAppsTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			new LoadAppsTask().execute();
		}
	}
	
	private void setupAdapter() {
		// The adapter gets references to the shared lists, not copies.
		mCategroyAdapter = new CategoryAdapter(mContext, mCategories, mAppsPerCategory);
		mExList.setAdapter(mCategroyAdapter);
	}
	
	private void updateHeaderText() {
		Logger.d(TAG, "updateHeaderTxt()");
		// Skips the update before the header exists or while there are no groups. Otherwise the
		// header takes the first group's name: the registered name when any app is registered, or
		// else the all-apps name.
		if(mCategoryHeaderView == null || Utils.isEmpty(mCategories)) {
			Logger.d(TAG, "Do not updated.");
			return;
		}
		try {
			Category category = mCategories.get(0);
			mCategoryHeaderView.setCategoryTxt(category.name);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Asks PackageManager for dial activities in the contacts package and returns the icon of the
	 * first one whose class name contains DialtactsActivity. It returns null when none matches or
	 * the icon lookup fails.
	 */
	private Drawable getCallIcon() {
		final Intent mainIntent = new Intent(Intent.ACTION_DIAL);
		mainIntent.setPackage("com.android.contacts");
		final List<ResolveInfo> pkgAppsList = mContext.getPackageManager().queryIntentActivities(mainIntent, 0);
		for(ResolveInfo resolveInfo : pkgAppsList) {
			Logger.d(TAG, "Activity name: " + resolveInfo.activityInfo.name );
			if(resolveInfo.activityInfo.name.contains("DialtactsActivity")) {
				try {
					Drawable icon = mContext.getPackageManager().getActivityIcon(new ComponentName("com.android.contacts", resolveInfo.activityInfo.name));
					Logger.d(TAG, "Activity icon: " + icon);
					return icon;
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
					return null;
				}
			}
		}
		return null;
	}
	
	private void updateSelectCountText() {
		int count = 0;
		try {
			// The count is the size of the registered group, or 0 when that group is absent. For
			// example, three registered apps pass 3 and the limit 5 as format arguments.
			final int index = mCategories.indexOf(mRegisteredCategory);
			if(index != -1 ) {
				count = mAppsPerCategory.get(index).size();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		mSelectCntTxt.setText(getResources().getString(R.string.quick_menu_select_count_txt, count, 5));
	}

	private void initListener() {
		mBackLayout.setOnClickListener(this);
	}
	
	private void initValue() {
		mCategories = new ArrayList<Category>();
		mAppsPerCategory = new ArrayList<ArrayList<AppInfo>>();
		
		mRegisteredCategory = new Category(Constants.CategoryType.Registered, getResources().getString(R.string.expandable_group_registered_app_txt));
		mAllCategory = new Category(Constants.CategoryType.All, getResources().getString(R.string.expandable_group_all_txt));
	}
	
	private void initView() {
		mInflater.inflate(R.layout.quick_menu_add_view, this);
		mMainLayout = (FrameLayout) findViewById(R.id.main_layout);
		// With a service host on KitKat or later, the content is pushed down by the status bar
		// height.
		if(isServiceContext && OSVersion.isAfterKikat()) {
			mMainLayout.setPadding(0, HeyUpUtil.getInstance().getStatusBarHeight(), 0, 0);
		}
		
		mBackLayout = (LinearLayout) findViewById(R.id.back_layout);
		mSelectCntTxt = (TextView) findViewById(R.id.select_count_txt);
		mExList = (ExpandableListView) findViewById(R.id.ex_list);
		mLoadingImg = (ImageView) findViewById(R.id.loading_img);
		
		mExList.addHeaderView(createSearchHeader());
		
		updateSelectCountText();
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		Logger.d(TAG, "dispatchKeyEvent " + event.getKeyCode());
		// Acts only on the key release of BACK with a service host, and consumes it. Every other
		// event goes to the default dispatch.
		if(event.getAction() == KeyEvent.ACTION_UP) {
			if(mHeyUpService != null && event.getKeyCode() == KeyEvent.KEYCODE_BACK ) {
				closeView();
				return true;
			}
		} 
		return super.dispatchKeyEvent(event);
	}
	
	/**
	 * Holder saved as the tag of each child row, so recycled rows skip the findViewById calls.
	 */
	class ChildHolder {
		public ImageView imageView;
		public TextView titleView;
		public CheckBox checkBox;
		
		LinearLayout categoryLayout;
		LinearLayout contentLayout;
	}
	
	class GroupHolder {
		
		LinearLayout groupContentLayout;
		TextView categoryTxt;
		
		ImageButton searchButton;
	}
	
	/**
	 * Serves groups from categories and children from appsPerCategory at the same index. Ids are
	 * plain positions.
	 */
	private class CategoryAdapter extends BaseExpandableListAdapter {
		private ArrayList<Category> categories;
		private ArrayList<ArrayList<AppInfo>> appsPerCategory;
		/**
		 * Keyed by package name, so activities from one package share one icon. The cache lives as
		 * long as this adapter and starts empty with each setupAdapter.
		 */
		private HashMap<String, Drawable> iconCache;
		
		/**
		 * Scratch holders reassigned on every getGroupView or getChildView call; no state carries
		 * over between rows.
		 */
		private ChildHolder childHolder;
		private GroupHolder groupHolder;
		
		public CategoryAdapter(Context context, ArrayList<Category> categories, ArrayList<ArrayList<AppInfo>> appsPerCategory) {
			this.categories = categories;
			this.appsPerCategory = appsPerCategory;
			initIconCache();
		}
		
		private void initIconCache() {
			iconCache = new HashMap<String, Drawable>();
		}
		
		@Override
		public int getGroupCount() {
			return categories.size();
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			return appsPerCategory.get(groupPosition).size();
		}

		@Override
		public Category getGroup(int groupPosition) {
			return categories.get(groupPosition);
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return appsPerCategory.get(groupPosition).get(childPosition);
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public boolean hasStableIds() {
			return true;
		}

		@Override
		public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
			if(convertView == null) {
				groupHolder = new GroupHolder();
				convertView = mInflater.inflate(R.layout.ex_list_group_emotion_add_layout, parent, false);
				groupHolder.groupContentLayout = (LinearLayout) convertView.findViewById(R.id.group_content_layout);
				groupHolder.categoryTxt = (TextView) convertView.findViewById(R.id.category_txt);
				groupHolder.searchButton = (ImageButton) convertView.findViewById(R.id.search_img_btn);
				convertView.setTag(groupHolder);
			} else {
				groupHolder = (GroupHolder) convertView.getTag();
			}
			// Row 0 hides its content and shows only the search button. Other rows show content,
			// and only an All-type group has its name written to categoryTxt.
			if(groupPosition == 0) {
				groupHolder.groupContentLayout.setVisibility(View.GONE);
				groupHolder.searchButton.setVisibility(View.VISIBLE);
				groupHolder.searchButton.setFocusable(false);
			} else {
				Category category = getGroup(groupPosition);
				groupHolder.groupContentLayout.setVisibility(View.VISIBLE);
				groupHolder.searchButton.setVisibility(View.GONE);
				if(category.categoryType == Constants.CategoryType.All ) {
					groupHolder.categoryTxt.setText(category.name);
				}
			}
			// Clears any click listener the recycled row may carry.
			convertView.setOnClickListener(null);
			return convertView;
		}

		@Override
		public View getChildView(final int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
			if(convertView == null) {
				childHolder = new ChildHolder();
				convertView = mInflater.inflate(R.layout.list_item_layout, null);
				
				childHolder.categoryLayout = (LinearLayout) convertView.findViewById(R.id.category_layout);
				childHolder.contentLayout = (LinearLayout) convertView.findViewById(R.id.item_content_layout);
				
				childHolder.imageView = (ImageView) convertView.findViewById(R.id.image);
				childHolder.titleView = (TextView) convertView.findViewById(R.id.title);
				childHolder.checkBox = (CheckBox) convertView.findViewById(R.id.check_box);
				
				convertView.setTag(childHolder);
			} else {
				childHolder = (ChildHolder) convertView.getTag();
			}
			// Child rows never show the category layout.
			childHolder.categoryLayout.setVisibility(View.GONE);
			final AppInfo appInfo = (AppInfo) getChild(groupPosition, childPosition);
			
			// On a cache miss the icon is loaded with Utils.getAppIcon and stored under the
			// package name.
			Drawable bitmap = iconCache.get(appInfo.mAppPackge);
			if(bitmap == null) {
				bitmap = Utils.getAppIcon(mContext, appInfo.mAppPackge);
				iconCache.put(appInfo.mAppPackge, bitmap);
			}
			
			childHolder.imageView.setImageDrawable(bitmap);
			childHolder.titleView.setText(appInfo.mAppName);
			final Category category = getGroup(groupPosition);
			
			// The tick comes from the row's group, not from the app's mIsCheck flag. Setting it on
			// every bind matters because a recycled row keeps the previous row's check state.
			if(category.equals(mRegisteredCategory)) {
				childHolder.checkBox.setChecked(true);
			} else if (category.equals(mAllCategory)) {
				childHolder.checkBox.setChecked(false);
			}
			
			// The tag hands the row's AppInfo to the click listener. A new listener is made on
			// every bind so that it captures this row's groupPosition.
			childHolder.checkBox.setTag(appInfo);
			childHolder.checkBox.setOnClickListener(new OnClickListener() {
				
				// Returns true once the registered group holds 5 or more apps. It returns false
				// when there are no categories or no registered group.
				private boolean isCategoryFull() {
					if(Utils.isEmpty(categories)) {
						return false;
					}
					final int index = categories.indexOf(mRegisteredCategory);
					if(index != -1 ) {
						try {
							int size = appsPerCategory.get(index).size();
							if(size >= 5) {
								return true;
							} 
						} catch (Exception e) {
							e.printStackTrace();
						}
					} 
					return false;
				}
				
				// Moves an app to the other group. Example: the registered group [A,B] is at 0 and
				// All is at 1. Ticking C in group 1 removes C from All (and drops All if it is now
				// empty), finds registered at 0, then adds and sorts. Unticking A and B empties
				// group 0, so both lists drop index 0 and All shifts to 0, which indexOf then
				// finds.
				private void updateAppSelection(final int currentGroupPosition, final AppInfo appInfo) {
					// The mode is read before the removal below, because removing an empty group
					// shifts the positions.
					final boolean isAddMode = categories.get(currentGroupPosition).equals(mAllCategory);
					final ArrayList<AppInfo> oldAppList = appsPerCategory.get(currentGroupPosition);
					oldAppList.remove(appInfo);
					
					if(Utils.isEmpty(oldAppList)) {
						categories.remove(currentGroupPosition);
						appsPerCategory.remove(currentGroupPosition);
					}
					
					int targetGroupPosition = 0;
					
					if(isAddMode) {
						final int index = categories.indexOf(mRegisteredCategory);
						
						if(index == -1 ) {
							// A new registered group is always put first so it keeps index 0,
							// which the header and the group row layout rely on.
							categories.add(0, mRegisteredCategory);
							ArrayList<AppInfo> timelineList = new ArrayList<AppInfo>();
							appsPerCategory.add(0, timelineList);
							targetGroupPosition = 0;
						} else {
							targetGroupPosition = index;
						}
					} else {
						final int index = categories.indexOf(mAllCategory);
						if(index == -1 ) {
							// All is inserted at index 1, right after the registered group.
							categories.add(1, mAllCategory);
							ArrayList<AppInfo> categoryApps = new ArrayList<AppInfo>();
							appsPerCategory.add(1, categoryApps);
							targetGroupPosition = 1;
						} else {
							targetGroupPosition = index;
						}
					}
					
					final ArrayList<AppInfo> targetAppList = appsPerCategory.get(targetGroupPosition);
					
					targetAppList.add(appInfo);
					// The list is re-sorted after the append so the moved app takes its
					// alphabetical place.
					Collections.sort(targetAppList, AppInfo.ALPHA_COMPARATOR);
				}
				
				@Override
				public void onClick(View v) {
					final AppInfo appInfo = (AppInfo) v.getTag();
					final CheckBox checkBox = (CheckBox) v;
					
					final Category category = getGroup(groupPosition);
					// The CheckBox has already toggled when onClick runs, so isChecked means the
					// user is adding. When the group is full the tick is undone and a message with
					// the limit 5 is shown.
					if(checkBox.isChecked() && isCategoryFull()) {
						ToastMsgUtils.showMsg(mContext, mContext.getString(R.string.quick_menu_max_msg_txt, 5));
						checkBox.setChecked(false);
						return;
					}
					// The member id is stamped on the app before the database write so the row is
					// stored for the current profile.
					appInfo.setUserId(mProfile.getMemberId());
					if(checkBox.isChecked()) {
						DBMgr.getInstance().addQuickMenuApp(appInfo);
					} else {
						DBMgr.getInstance().deleteQuickMenuApp(appInfo);
					}
					// The database changes first, then the in-memory lists. The list, expansion,
					// header and count are refreshed only after both.
					updateAppSelection(groupPosition, appInfo);
					notifyDataSetChanged();
					expandAllGroups();
					updateHeaderText();
					updateSelectCountText();
					
					// Tells the listener, if one is set, that the quick menu changed.
					if(onChangeListener != null)
						onChangeListener.onChange();
					
					// The event report goes through whichever host type owns the context; any
					// other host sends nothing.
					if(mContext instanceof BaseActivity) {
						((BaseActivity) mContext).sendEventReport("기타", "퀵메뉴_앱변경");
					} else if(mContext instanceof HeyUpService)  {
						((HeyUpService) mContext).sendEventReport("기타", "퀵메뉴_앱변경");
					}
					
				}
			});
			
			return convertView;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

	}

	
	/**
	 * onPreExecute runs on the UI thread and shows the spinner and empties the shared lists.
	 * doInBackground fills them, and onPostExecute attaches a fresh adapter. selectedApps and
	 * otherApps are new for each task instance.
	 */
	private class LoadAppsTask extends AsyncTask<Void, Void, Void> {
		ArrayList<AppInfo> selectedApps = new ArrayList<AppInfo>();
		ArrayList<AppInfo> otherApps = new ArrayList<AppInfo>();
		
		/**
		 * Turns each launcher activity into an AppInfo and checks it against the saved apps. The
		 * first match copies the saved id and default flag, marks it checked and puts it in
		 * selectedApps. An activity with no match goes to otherApps.
		 */
		private void collectApps(ArrayList<AppInfo> timelineAppList) {
			final Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
			mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
			final List<ResolveInfo> pkgAppsList = mContext.getPackageManager().queryIntentActivities(mainIntent, 0);
			
			Logger.d(TAG, "getApplicationInfoListV2 size: " + pkgAppsList.size());
			for(Iterator<ResolveInfo> itr = pkgAppsList.iterator(); itr.hasNext();) {
				final ResolveInfo resolveInfo = itr.next();
				final String packageName = resolveInfo.activityInfo.packageName;
				final String className = resolveInfo.activityInfo.name;
				final CharSequence name = resolveInfo.loadLabel(mContext.getPackageManager());
				final AppInfo appInfo = new AppInfo();
				appInfo.mAppName = name;
				appInfo.mAppPackge = packageName;
				appInfo.mClassName = className;
				appInfo.setResolveInfo(resolveInfo);
				
				boolean isAdded = false;
				if(!Utils.isEmpty(timelineAppList)) {
					for (Iterator<AppInfo> timelineAppItr = timelineAppList.iterator(); timelineAppItr.hasNext();) {
						AppInfo registeredApp = timelineAppItr.next();
						
						// A saved contacts entry that is default, or that names a
						// DialtactsActivity, matches any DialtactsActivity in either listed
						// contacts package. Any other saved contacts entry needs an equal AppInfo.
						if(registeredApp.mAppPackge.equals("com.android.contacts")) {
							if(registeredApp.mIsDefault || registeredApp.mClassName.contains("DialtactsActivity")) {
								if(("com.android.contacts".equals(packageName) || "com.samsung.android.contacts".equals(packageName)) && className.contains("DialtactsActivity")) {
									appInfo.mId = registeredApp.mId;
									appInfo.mIsDefault = registeredApp.mIsDefault;
									appInfo.mIsCheck = true;
									selectedApps.add(appInfo);
									isAdded = true;
								}
							} else {
								if(appInfo.equals(registeredApp)) {
									appInfo.mId = registeredApp.mId;
									appInfo.mIsDefault = registeredApp.mIsDefault;
									appInfo.mIsCheck = true;
									selectedApps.add(appInfo);
									isAdded = true;
								}
							}
						} else if(registeredApp.mIsDefault && registeredApp.mAppPackge.equals("com.android.mms")) {
							if("com.android.mms".equals(packageName) || "com.samsung.android.messaging".equals(packageName) ) {
								appInfo.mId = registeredApp.mId;
								appInfo.mIsDefault = registeredApp.mIsDefault;
								appInfo.mIsCheck = true;
								selectedApps.add(appInfo);
								isAdded = true;
							}
						} else if(appInfo.equals(registeredApp)) {
							appInfo.mId = registeredApp.mId;
							appInfo.mIsDefault = registeredApp.mIsDefault;
							appInfo.mIsCheck = true;
							selectedApps.add(appInfo);
							isAdded = true;
						}
						// The break stops at the first saved entry matched, so each activity lands
						// in at most one list.
						if(isAdded) {
							break;
						}
					}
				}
				if(!isAdded) {
					otherApps.add(appInfo);
				}
			}
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showLoadingDialog();
			
			// The lists are cleared so a repeat load does not append to the previous results.
			if(!Utils.isEmpty(mCategories)) {
				mCategories.clear();
			}
			
			if(!Utils.isEmpty(mAppsPerCategory)) {
				mAppsPerCategory.clear();
			}
		}
		@Override
		protected Void doInBackground(Void... params) {
			ArrayList<AppInfo> timelineAppList = DBMgr.getInstance().getQuickMenuApps(mProfile.getMemberId());
			
			for (Iterator<AppInfo> iterator = timelineAppList.iterator(); iterator.hasNext();) {
				AppInfo appInfo = (AppInfo) iterator.next();
				Logger.d(TAG, "app name: " + appInfo.mAppName);
				Logger.d(TAG, "package name: " + appInfo.mAppPackge);
				Logger.d(TAG, "class name: " + appInfo.mClassName);
			}
			
			collectApps(timelineAppList);
			
			// Groups are added only when non-empty, registered first. Registered sits at index 0,
			// and All is at 1, or at 0 when nothing is registered.
			if(!Utils.isEmpty(selectedApps)) {
				mCategories.add(mRegisteredCategory);
				Collections.sort(selectedApps, AppInfo.ALPHA_COMPARATOR);
				mAppsPerCategory.add(selectedApps);
			}
			
			if(!Utils.isEmpty(otherApps)) {
				mCategories.add(mAllCategory);
				Collections.sort(otherApps, AppInfo.ALPHA_COMPARATOR);
				mAppsPerCategory.add(otherApps);
			}
			
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			
			// The adapter is built only after the lists are filled; the loading image is hidden
			// last.
			setupAdapter();
			expandAllGroups();
			
			updateHeaderText();
			updateSelectCountText();
			hideLoadingDilaog();
		}
	}
	

	public void setOnChangeQuickMenuListener(OnQuickMenuChangeListener listener) {
		this.onChangeListener = listener;
	}
	
	public OnQuickMenuChangeListener getOnChangeQuickMenuListener() {
		return this.onChangeListener;
	}
	
	/**
	 * Assumes the loading image's background is an AnimationDrawable, as the cast requires.
	 */
	@Override
	protected void showLoadingDialog() {
		mLoadingImg.setVisibility(View.VISIBLE);
		AnimationDrawable frameAnimation = (AnimationDrawable) mLoadingImg.getBackground();
		frameAnimation.start();
	}
	

	@Override
	protected void hideLoadingDilaog() {
		mLoadingImg.setVisibility(View.GONE);
		AnimationDrawable frameAnimation = (AnimationDrawable) mLoadingImg.getBackground();
		frameAnimation.stop();
	}

	@Override
	public void onClick(View v) {
		// Only the back layout is wired to this listener, and it closes the view.
		switch(v.getId()) {
		case R.id.back_layout:
			closeView();
			break;
		}
	}
}
