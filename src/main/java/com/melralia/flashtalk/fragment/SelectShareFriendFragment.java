/*
 * Shows the user's friends in an expandable list and lets them tick members to share with. Each
 * tick is mirrored in the TalkBuddyAddView strip, and the host activity's title action is enabled
 * while at least one member is selected. LoadFriendsTask loads friends off the main thread; after
 * that, database change callbacks keep the list up to date, and the search header either swaps in
 * search results or reloads the full list. The fragment and ShareFriendAdapter hold the same
 * categoryList and memberLists objects, which are parallel lists: index i gives a group's category
 * and its members. Each row carries an id of member id plus 1000, so a buddy removed from the
 * strip can find its row and untick it.
 */
package com.melralia.flashtalk.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.ExpandableListView.OnGroupClickListener;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.melralia.flashtalk.InviteActivity;
import com.melralia.flashtalk.R;
import com.melralia.flashtalk.SelectMemberForShareActivity;
import com.melralia.flashtalk.constants.Constants;
import com.melralia.flashtalk.constants.Constants.CategoryType;
import com.melralia.flashtalk.data.AppDataManager;
import com.melralia.flashtalk.data.BaseData;
import com.melralia.flashtalk.data.Category;
import com.melralia.flashtalk.data.MemberData;
import com.melralia.flashtalk.data.RoomMemberData;
import com.melralia.flashtalk.db.BaseDBConnector;
import com.melralia.flashtalk.db.BaseDBConnector.NotifyType;
import com.melralia.flashtalk.db.BaseDBConnector.OnDBChangeListener;
import com.melralia.flashtalk.db.DBMgr;
import com.melralia.flashtalk.listener.ImageLoadingListenerStub;
import com.melralia.flashtalk.net.data.AlbumTmplt;
import com.melralia.flashtalk.util.BitmapUtils;
import com.melralia.flashtalk.util.HeyUpUtil;
import com.melralia.flashtalk.util.Logger;
import com.melralia.flashtalk.util.OSVersion;
import com.melralia.flashtalk.util.ToastMsgUtils;
import com.melralia.flashtalk.util.Utils;
import com.melralia.flashtalk.view.CircleOrRandomColorView;
import com.melralia.flashtalk.view.SearchCategoryHeaderView;
import com.melralia.flashtalk.view.SearchCategoryHeaderView.OnSearchListener;
import com.melralia.flashtalk.view.TalkBuddyAddView;
import com.melralia.flashtalk.view.TalkBuddyAddView.OnBuddyItemListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;

/**
 * The fragment implements the list, scroll, click and DB change callbacks itself. initListener
 * wires the callbacks, and registerDBListener subscribes to profile, member and album template
 * changes.
 */
public class SelectShareFriendFragment extends HomeBaseFragment implements
		OnBuddyItemListener, OnScrollListener, OnClickListener,
		OnChildClickListener, OnDBChangeListener, OnItemLongClickListener {

	private static final String TAG = SelectShareFriendFragment.class
			.getSimpleName();

	private SearchCategoryHeaderView headerView;

	private FrameLayout emptyLayout;

	/**
	 * Parallel to memberLists: the category at index i titles the members at index i, so every
	 * insert or removal is done on both lists at the same index.
	 */
	private ArrayList<Category> categoryList;
	private ArrayList<ArrayList<MemberData>> memberLists;

	private ExpandableListView expandableListView;
	private ShareFriendAdapter adapter;

	private TalkBuddyAddView buddyAddView;

	private FrameLayout talkBtnLayout;
	/**
	 * Set from the search header's showKeypad callback; while it is true the talk button layout is
	 * hidden.
	 */
	private boolean keypadShown;

	/**
	 * The single group that LoadFriendsTask fills with the full friend list; it is built in
	 * initValue.
	 */
	private Category defaultCategory;

	private TextView emptyLinkTxt;

	/**
	 * Searches every group by MemberData equality and returns the instance held in the list rather
	 * than the argument, so edits made on it reach the adapter. Returns null when the lists are
	 * empty or the member is absent.
	 */
	private MemberData findMember(MemberData member) {
		if (Utils.isEmpty(this.memberLists) || member == null)
			return null;

		for (ArrayList<MemberData> memberList : memberLists) {
			int findIndex = memberList.indexOf(member);
			if (findIndex != -1) {
				return memberList.get(findIndex);
			}
		}

		return null;
	}

	/**
	 * Returns the member list for the given category type, creating an empty group when none
	 * exists. A new FriendList group goes after any NewFriend and Favorite groups: index 1 if
	 * either exists, 2 if both exist, else 0. Groups of any other type always go at 0. For
	 * example, with only a Favorite group present, a new FriendList group gets index 1. Both
	 * parallel lists get the insertion, so they stay aligned, and later groups shift up by one.
	 */
	private ArrayList<MemberData> getFriendList(CategoryType categoryType) {
		Category category = new Category(categoryType);

		int targetCategoryIndex = this.categoryList.indexOf(category);
		Logger.d(TAG, "getFriendList() categoryType: " + categoryType
				+ " , targetCategoryIndex: " + targetCategoryIndex);

		if (targetCategoryIndex != -1) {
			return memberLists.get(targetCategoryIndex);
		} else {
			int nfCategoryIndex = HeyUpUtil.getInstance().getCategoryIndex(
					categoryList, Constants.CategoryType.NewFriend);
			int fCategoryIndex = HeyUpUtil.getInstance().getCategoryIndex(
					categoryList, Constants.CategoryType.Favorite);
			int flCategoryIndex = HeyUpUtil.getInstance().getCategoryIndex(
					categoryList, Constants.CategoryType.FriendList);

			int insertPosition = 0;

			if (categoryType == Constants.CategoryType.FriendList) {
				category.name = getResources().getString(
						R.string.expandable_group_friend_list_category_txt);
				if (nfCategoryIndex != -1 || fCategoryIndex != -1) {
					insertPosition = 1;

					if (nfCategoryIndex != -1 && fCategoryIndex != -1) {
						insertPosition = 2;
					}
				}
			}

			categoryList.add(insertPosition, category);

			ArrayList<MemberData> memberList = new ArrayList<MemberData>();
			memberLists.add(insertPosition, memberList);
			return memberList;
		}
	}

	/**
	 * Does nothing until initView has found buddyAddView.
	 */
	public void addBuddy(RoomMemberData memberData) {

		if (buddyAddView == null) {
			return;
		}

		buddyAddView.addBuddy(memberData);
	}

	public void deleteBuddy(RoomMemberData memberData) {
		if (buddyAddView == null) {
			return;
		}
		buddyAddView.deleteBuddy(memberData);
	}

	/**
	 * Unticks the row of each selected buddy, then clears the strip and disables the title action.
	 * Each row is found through the group index that onChildCheckChanged stored on the buddy.
	 * Nothing happens when no buddy counts as selected; an exception while unticking is logged,
	 * and the strip is still cleared.
	 */
	public void allRemoveSelectedBuddy() {

		if (buddyAddView.getBuddyCountExcludeDeletingBuddy() > 0) {

			try {
				ArrayList<RoomMemberData> buddyList = buddyAddView.getBuddyList();
				for (RoomMemberData roomMemberData : buddyList) {

					ArrayList<MemberData> memberList = memberLists.get(roomMemberData.getGroupPosition());
					// The MemberData from createTempData serves only as an equality key for
					// indexOf, built from the buddy's member id.
					int indexOf = memberList.indexOf(MemberData.createTempData(roomMemberData.getMemberId(), mProfile.getMemberId()));
					if (indexOf != -1) {
						memberList.get(indexOf).setCheck(false);
					}
				}

				adapter.notifyDataSetChanged();
			} catch (Exception e) {
				e.printStackTrace();
			}

			buddyAddView.deleteAll();
			updateTitleRightEnabled(0);
		}
	}

	public ArrayList<RoomMemberData> getSelectedMemberList() {
		return buddyAddView.getBuddyList();
	}

	/**
	 * Counts buddies, excluding those still being removed, and returns 0 before the view exists.
	 * This count drives the 10-member limit and the title action.
	 */
	public int getBuddyCount() {
		if (buddyAddView == null)
			return 0;
		return buddyAddView.getBuddyCountExcludeDeletingBuddy();
	}

	public boolean hasSelectedBuddy() {
		return buddyAddView.getBuddyCountExcludeDeletingBuddy() > 0;
	}

	@Override
	protected int getContentLayoutId() {
		return R.layout.fragment_home_friend;
	}

	@Override
	protected void initView() {
		super.initView();

		expandableListView = (ExpandableListView) mMainView
				.findViewById(R.id.ex_list);
		emptyLayout = (FrameLayout) mMainView
				.findViewById(R.id.empty_layout);
		// The header is the search view whose text field onScroll looks up as the list's first
		// child.
		expandableListView.addHeaderView(createHeaderView());
		expandableListView.addFooterView(createFooterView());

		buddyAddView = (TalkBuddyAddView) mMainView
				.findViewById(R.id.talk_buddy_add_layout);

		talkBtnLayout = (FrameLayout) mMainView
				.findViewById(R.id.talk_btn_layout);

		emptyLinkTxt = (TextView) mMainView
				.findViewById(R.id.empty_link_txt);
		talkBtnLayout.setVisibility(View.GONE);
		underlineText(emptyLinkTxt);

	}

	@Override
	protected void initValue() {
		super.initValue();
		defaultCategory = new Category(Constants.CategoryType.FriendList,
				getResources().getString(
						R.string.share_list_header_category_txt));
	}

	@Override
	protected void initListener() {
		super.initListener();
		buddyAddView.setOnBuddyItemListener(this);
		talkBtnLayout.setOnClickListener(this);
		emptyLinkTxt.setOnClickListener(this);
		expandableListView.setOnScrollListener(this);
		expandableListView.setOnChildClickListener(this);
		expandableListView.setOnItemLongClickListener(this);
		// Consuming every group click keeps groups from collapsing, so the state set by
		// expandAllGroups stays.
		expandableListView
				.setOnGroupClickListener(new OnGroupClickListener() {
					@Override
					public boolean onGroupClick(ExpandableListView parent,
							View v, int groupPosition, long id) {
						return true;
					}
				});
	}

	@Override
	protected void onAfterCreateView(Bundle savedInstanceState) {
		// Starts the first load once the view exists; the list stays empty until onPostExecute
		// runs.
		loadFriends();
	}

	/**
	 * Wraps the whole current text in one UnderlineSpan so the empty-state link is shown
	 * underlined.
	 */
	private void underlineText(TextView textView) {
		String textTxt = textView.getText().toString();
		SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(
				textTxt);
		UnderlineSpan underlineSpan = new UnderlineSpan();
		spannableStringBuilder.setSpan(underlineSpan, 0, textTxt.length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		textView.setText(spannableStringBuilder);
	}

	/**
	 * Started through the activity with request code 999, so the result goes to the activity, not
	 * to this fragment; pager_position selects the invite page.
	 */
	private void startInviteActivity(int pageCnt) {
		Intent intent = new Intent(getActivity(), InviteActivity.class);
		intent.putExtra("pager_position", pageCnt);
		getActivity().startActivityForResult(intent, 999);
	}

	/**
	 * Handles a batch of database changes. Only the first item's type is checked, so a batch that
	 * is empty or doesn't start with a MemberData is ignored. Changes are skipped in search mode
	 * so search results aren't mixed with the full list. Add merges the batch's friends into the
	 * FriendList group, and Update and Delete go row by row through updateList; other types are
	 * ignored. The header, adapter and expansion are refreshed only when something changed.
	 */
	@Override
	protected void onChangedProcess(NotifyType notifyType,
			ArrayList<BaseData> notifyDatas) {
		super.onChangedProcess(notifyType, notifyDatas);
		Logger.d(TAG, "onChangedProcess()2 type: " + notifyType);

		Iterator<BaseData> iterator = notifyDatas.iterator();
		if (!iterator.hasNext() || !(iterator.next() instanceof MemberData)) {
			return;
		}

		if (headerView.isSearchMode()) {
			return;
		}

		if (notifyType == BaseDBConnector.NotifyType.Add) {
			ArrayList<MemberData> filteredFriends = filterFriends(notifyDatas);
			ArrayList<MemberData> friendList = getFriendList(Constants.CategoryType.FriendList);

			HeyUpUtil.addMemberData(friendList, filteredFriends);
			// Sorting by natural order and then by memberComparator, which only ranks the own
			// profile ahead, works because Collections.sort is stable: everyone else keeps their
			// natural order.
			Collections.sort(friendList);
			Collections.sort(friendList, memberComparator);// own profile first
		} else if (notifyType == BaseDBConnector.NotifyType.Update
				|| notifyType == BaseDBConnector.NotifyType.Delete) {
			boolean isDataChange = false;
			for (BaseData baseData1 : notifyDatas) {
				if (baseData1 instanceof MemberData) {
					MemberData memberData = (MemberData) baseData1;
					isDataChange |= updateList(notifyType, memberData);
				}
			}
			if (!isDataChange) {
				return;
			}
		} else {
			return;
		}

		updateHeaderTxt();
		if (adapter != null) {
			adapter.notifyDataSetChanged();
			// Groups may have been inserted or removed, so all of them are expanded again.
			expandAllGroups();
		}
	}

	/**
	 * Keeps, in batch order, only the MemberData items whose isFriend is true; other BaseData
	 * types are dropped.
	 */
	private ArrayList<MemberData> filterFriends(ArrayList<BaseData> notifyDatas) {

		ArrayList<MemberData> friendList = new ArrayList<MemberData>();

		for (BaseData baseData : notifyDatas) {
			if (baseData instanceof MemberData) {
				MemberData memberData = (MemberData) baseData;
				if (memberData.isFriend()) {
					friendList.add(memberData);
				}
			}
		}

		return friendList;
	}

	/**
	 * Applies one member change and returns whether the shown lists changed. The loop finds the
	 * first group holding the member by equality, with groupPosition counting the groups visited.
	 * An unknown member is added to the FriendList group only outside search mode, and only if it
	 * is a friend and not spam. A known member without isApplyLocalValue just gets its member
	 * replaced in place. Otherwise the row is removed and, unless gubun is "leave", replaced by a
	 * clone placed as described below.
	 */
	private boolean updateList(BaseDBConnector.NotifyType notifyType,
			MemberData memberData) {

		int groupPosition = -1;
		int childPosition = -1;

		for (ArrayList<MemberData> friendList : memberLists) {
			groupPosition++;
			childPosition = friendList.indexOf(memberData);
			if (childPosition != -1) {
				break;
			}
		}

		Logger.d(TAG, "updateList() childPosition: " + childPosition);

		if (childPosition == -1 && !headerView.isSearchMode()) {
			Logger.d(TAG, "isFriend: " + memberData.isFriend() + " , isSpam: "
					+ memberData.isSpam());
			if (memberData.isFriend() && !memberData.isSpam()) {
				ArrayList<MemberData> friendList = getFriendList(Constants.CategoryType.FriendList);
				friendList.add(memberData);
				Collections.sort(friendList);
				Collections.sort(friendList, memberComparator);// own profile first
				return true;
			} else {
				return false;
			}
		}

		// In search mode a member not among the results is ignored.
		if (childPosition == -1) {
			return false;
		}

		Category category = categoryList.get(groupPosition);
		ArrayList<MemberData> friendList = memberLists.get(groupPosition);
		MemberData localData = friendList.get(childPosition);
		if (!memberData.isApplyLocalValue()) {
			localData.setMember(memberData.getMember());
			return true;
		}

		friendList.remove(childPosition);

		if ("leave".equals(memberData.getGubun())) {
			return true;
		}

		MemberData newMemberData = (MemberData) memberData.clone();
		if (newMemberData == null) {
			return false;
		}
		// Carries the row's check state over, so a selected buddy stays ticked after its row is
		// replaced.
		newMemberData.setCheck(localData.isCheck());

		// Search results form one SearchResultGroup at index 0; the clone goes back at the same
		// index so the results keep their order.
		if (categoryList.get(0).categoryType == Constants.CategoryType.SearchResultGroup) {
			friendList.add(childPosition, newMemberData);
			return true;
		}

		ArrayList<MemberData> normalFriendList = getFriendList(Constants.CategoryType.FriendList);

		// The clone is added to the FriendList group only if it isn't already there, and that
		// group is then re-sorted with the own profile first.
		if (normalFriendList.indexOf(newMemberData) == -1) {
			normalFriendList.add(newMemberData);
			Collections.sort(normalFriendList);
			Collections.sort(normalFriendList, memberComparator);// own profile first
		}

		// A group left empty is dropped from both lists, so no empty header is shown.
		if (Utils.isEmpty(friendList)) {
			categoryList.remove(groupPosition);
			memberLists.remove(groupPosition);
		}

		return true;
	}

	/**
	 * Handles one database change. For MemberData, the Add, Update, Delete and
	 * UpdateFavoriteFriend types go through updateList. Every member change is also passed to the
	 * buddy strip as RoomMemberData, so a selected buddy's details stay current. For AlbumTmplt,
	 * only the own profile's templates matter: the own row's list drops the equal template and
	 * re-adds it unless the change is a Delete, so an update moves the new value to the end. Other
	 * data types are ignored.
	 */
	@Override
	public void onChangedProcess(BaseDBConnector.NotifyType notifyType,
			BaseData baseData) {

		Logger.d(TAG, "onChangedProcess()1 type: " + notifyType);

		if (baseData instanceof MemberData) {
			MemberData memberData = (MemberData) baseData;
			if (notifyType == BaseDBConnector.NotifyType.Add
					|| notifyType == BaseDBConnector.NotifyType.Update
					|| notifyType == BaseDBConnector.NotifyType.Delete
					|| notifyType == BaseDBConnector.NotifyType.UpdateFavoriteFriend) {

				boolean isDataChange = updateList(notifyType, memberData);
				Logger.d(TAG, "isDataChange ---> " + isDataChange);

				if (isDataChange && adapter != null) {
					updateHeaderTxt();
					adapter.notifyDataSetChanged();
					expandAllGroups();
				}
			}

			buddyAddView.onChangeProcess(RoomMemberData
					.createRoomMemberData(memberData,
							mProfile.getMemberId(), 0));

		} else if (baseData instanceof AlbumTmplt) {
			AlbumTmplt tmplt = (AlbumTmplt) baseData;

			if (tmplt.getMemberSeq() != mProfile.getMemberId()) {
				return;
			}

			// The own row is found by equality with MemberData built from the profile; the result
			// is null when the own profile is in no shown group.
			MemberData member = findMember(MemberData
					.createMemberData(mProfile));

			if (member != null) {
				ArrayList<AlbumTmplt> albumTmpltList = member
						.getAlbumTmpltList();
				BaseDBConnector.NotifyType checkNotifyType = BaseDBConnector.NotifyType.Delete;
				albumTmpltList.remove(tmplt);
				if (notifyType != checkNotifyType) {
					albumTmpltList.add(tmplt);
				}
				adapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Loads every friend of the profile from the database off the main thread. onPreExecute
	 * empties the shared lists and refreshes any existing adapter so stale rows disappear during
	 * the load. doInBackground holds the DB lock for the query and, in finally, unlocks and closes
	 * even on failure. onPostExecute builds a single default group and a fresh adapter.
	 */
	class LoadFriendsTask extends AsyncTask<Void, Void, Void> {

		/**
		 * Stays null when the query finds no friends or throws; onPostExecute then adds no group,
		 * and the empty view shows.
		 */
		private ArrayList<MemberData> loadedFriends;

		@Override
		protected Void doInBackground(Void... unused) {
			Logger.d(TAG, "doInBackground() [start]");
			try {
				DBMgr.getInstance().openDatabase(0);
				DBMgr.getInstance().setDBLock();

				ArrayList<MemberData> friendList = DBMgr.getInstance()
						.getAllFriendList(mProfile.getMemberId(), false, true);
				Logger.d(TAG, "Normal friend count: " + friendList.size());

				if (friendList.size() > 0) {
					Collections.sort(friendList);
					// Marks friends who are already in the buddy strip as checked before the list
					// is shown, so selections survive a reload such as the one after clearing a
					// search.
					checkBuddies(friendList);
					Collections.sort(friendList, memberComparator);// own profile first
					loadedFriends = friendList;
				}

			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				DBMgr.getInstance().setDBUnLock();
				DBMgr.getInstance().closeDatabase();
			}

			Logger.d(TAG, "doInBackground() [end]");
			return null;
		}

		protected void onPreExecute() {
			super.onPreExecute();
			// Non-empty lists are cleared in place so an existing adapter, which holds the same
			// objects, sees the change; empty or null ones are replaced by new lists.
			if (!Utils.isEmpty(categoryList)) {
				categoryList.clear();
			} else {
				categoryList = new ArrayList<Category>();
			}
			if (!Utils.isEmpty(memberLists)) {
				memberLists.clear();
			} else {
				memberLists = new ArrayList<ArrayList<MemberData>>();
			}
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		}

		@Override
		protected void onPostExecute(Void unused) {
			super.onPostExecute(unused);

			// The fragment may have been detached while the query ran, so the result is dropped
			// instead of touching resources or the activity.
			if (!isAdded() || getActivity() == null) {
				Logger.e(TAG, "Not attached.");
				return;
			}

			// Cleared again so items added by change callbacks or by a search during the load
			// don't mix with the fresh result.
			categoryList.clear();
			memberLists.clear();
			if (loadedFriends != null) {
				categoryList.add(defaultCategory);
				memberLists.add(loadedFriends);
			}

			// A new adapter is built on each load, taking the profile's last friend tab time as
			// the base for the new-friend badge.
			setAdapter();
			expandAllGroups();
			updateHeaderTxt();

			// Keeps the search field focused when the load finishes in search mode.
			if (headerView != null && headerView.isSearchMode()) {
				headerView.requestFocuseOfSearchEtTxt();
			}
		}

	}

	/**
	 * On Honeycomb and later, AsyncTask.execute runs tasks one at a time on a shared serial
	 * executor, so the thread pool lets this load run without waiting on other tasks.
	 */
	private void loadFriends() {
		if (OSVersion.isAfterHoneyComb()) {
			new LoadFriendsTask().executeOnExecutor(
					AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
		} else {
			new LoadFriendsTask().execute(new Void[0]);
		}
	}

	/**
	 * Binds the shared category and member lists to rows. Group 0's header row is hidden and shows
	 * only the search button, with its name shown in the search header through updateHeaderTxt;
	 * other groups show their category name. Child rows show the profile, a "me" marker, the
	 * latest album thumbnail, the nickname with a new-friend badge, the feeling message and a
	 * check box. While updateLock is set, recycled rows are returned unchanged.
	 */
	private class ShareFriendAdapter extends BaseExpandableListAdapter {

		private Context context;
		private LayoutInflater inflater;

		private ArrayList<Category> categoryList;
		private ArrayList<ArrayList<MemberData>> memberLists;

		/**
		 * Holds only the holder of the row being bound; it is reassigned on each getGroupView or
		 * getChildView call.
		 */
		private GroupHolder groupHolder;
		private ChildHolder childHolder;

		private DisplayImageOptions displayOptions;

		/**
		 * Friends whose added time is later than this value get the badge; it is 0 until
		 * setBaseTime is called.
		 */
		private long friendAddedBaseTime = 0;// time stamp
		/**
		 * Set when the buddy strip is about to appear or disappear, that is when the count goes
		 * from 0 to 1 or from 1 to 0. It is cleared in onCompleteBuddyAreaIncreaseAndDecrease.
		 * While it is set, recycled views are returned without rebinding, so rows stay unchanged
		 * while the strip resizes.
		 */
		private boolean updateLock = false;

		/**
		 * Width cap for badged nicknames: the display width minus the _13dp dimension.
		 */
		private int nameMaxWidth;

		public ShareFriendAdapter(Context context,
				ArrayList<Category> categoryList,
				ArrayList<ArrayList<MemberData>> memberLists) {
			this.context = context;
			this.inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			this.categoryList = categoryList;
			this.memberLists = memberLists;
			this.initOptions();
		}

		private void initOptions() {
			displayOptions = new DisplayImageOptions.Builder()
					.cacheInMemory(true).cacheOnDisk(true)
					.showImageForEmptyUri(R.drawable.home_photo_default_1)
					.showImageOnFail(R.drawable.home_photo_default_1).build();
			nameMaxWidth = HeyUpUtil.getInstance().getDisplayWidth()
					- getResources().getDimensionPixelSize(R.dimen._13dp);
		}

		@Override
		public boolean hasStableIds() {
			return true;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

		@Override
		public Object getGroup(int groupPosition) {
			return this.categoryList.get(groupPosition);
		}

		@Override
		public int getGroupCount() {
			return this.categoryList.size();
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public View getGroupView(final int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {

			Logger.d(TAG, "getGroupView() groupPosition: " + groupPosition
					+ " , mIsUpdateLock: " + updateLock);

			// With updateLock set, a recycled view is returned as is; when no view is given, a new
			// one is still inflated and bound.
			if (updateLock && convertView != null) {
				return convertView;
			}

			if (convertView == null) {
				groupHolder = new GroupHolder();
				convertView = inflater.inflate(R.layout.ex_list_group_layout,
						parent, false);
				groupHolder.layout = (LinearLayout) convertView
						.findViewById(R.id.group_content_layout);
				groupHolder.categoryTxt = (TextView) convertView
						.findViewById(R.id.category_txt);
				groupHolder.searchImgBtn = (ImageButton) convertView
						.findViewById(R.id.search_img_btn);
				groupHolder.divider = convertView.findViewById(R.id.divider);
				convertView.setTag(groupHolder);
			} else {
				groupHolder = (GroupHolder) convertView.getTag();
			}

			groupHolder.divider.setVisibility(View.GONE);

			// Group 0's title lives in the search header, so its row shows only the search button,
			// made non-focusable so it doesn't take focus from the list row.
			if (groupPosition == 0) {
				groupHolder.layout.setVisibility(View.GONE);
				groupHolder.searchImgBtn.setVisibility(View.VISIBLE);
				groupHolder.searchImgBtn.setFocusable(false);
			} else {
				Category category = (Category) getGroup(groupPosition);
				
				groupHolder.layout.setVisibility(View.VISIBLE);
				groupHolder.searchImgBtn.setVisibility(View.GONE);
				groupHolder.categoryTxt.setText(category.name);
			}

			// Removes any click listener from the row so taps reach the list, whose group click
			// listener consumes them.
			convertView.setOnClickListener(null);
			return convertView;
		}

		/**
		 * Returns null instead of throwing when either index is out of range.
		 */
		@Override
		public MemberData getChild(int groupPosition, int childPosition) {
			try {
				return this.memberLists.get(groupPosition).get(childPosition);
			} catch (Exception e) {
				e.printStackTrace();
			}

			return null;
		}

		@Override
		public long getChildId(int groupPosition, final int childPosition) {
			return childPosition;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			return this.memberLists.get(groupPosition).size();
		}

		@Override
		public View getChildView(final int groupPosition,
				final int childPosition, boolean isLastChild,
				View convertView, ViewGroup parent) {

			Logger.d(TAG, "getChildView() groupPosition: " + groupPosition
					+ " , childPosition: " + childPosition + " , mIsUpdateLock: " + updateLock);

			if (updateLock && convertView != null) {
				return convertView;
			}

			if (convertView == null) {
				childHolder = new ChildHolder();
				convertView = inflater.inflate(R.layout.ex_list_child_layout,
						null);
				childHolder.layout = (LinearLayout) convertView
						.findViewById(R.id.content_layout);
				childHolder.profileView = (CircleOrRandomColorView) convertView
						.findViewById(R.id.profile_img);
				childHolder.thumbLayout = (FrameLayout) convertView
						.findViewById(R.id.album_thumb_layout);
				childHolder.thumbImg = (ImageView) convertView
						.findViewById(R.id.album_thumb_img);
				childHolder.meTxt = (TextView) convertView
						.findViewById(R.id.me_txt);
				childHolder.nicknameTxt = (TextView) convertView
						.findViewById(R.id.nickname_txt);
				childHolder.badgeImg = (ImageView) convertView
						.findViewById(R.id.badge_img);
				childHolder.feelTxt = (TextView) convertView
						.findViewById(R.id.feel_txt);
				childHolder.checkBox = (CheckBox) convertView
						.findViewById(R.id.check_box);

				convertView.setTag(childHolder);
			} else {
				childHolder = (ChildHolder) convertView.getTag();
			}

			MemberData memberData = (MemberData) getChild(groupPosition,
					childPosition);

			Logger.d(TAG, "Member id: " + memberData.getMemberId() + ", nickname: " + memberData.getDisplayNickname());

			// The row id is the member id plus 1000, so member 42 gives 1042. onBuddyItemClick
			// uses the same formula with findViewById to reach the row's check box.
			convertView.setId((int) (memberData.getMemberId() + 1000));

			// PROFILE_IMG
			childHolder.profileView.updateProfile(memberData.getDisplayProfilePath(), memberData.getDisplayNickname(), memberData.getRandomColor());

			childHolder.meTxt.setVisibility(isMe(memberData) ? View.VISIBLE
					: View.GONE);

			// RECENT_ALBUM_TEMPLTE
			AlbumTmplt albumTmplt = memberData.getLastAlbumTmplt();
			// The thumbnail slot is hidden when the member has no template or the thumb path is
			// empty.
			if (albumTmplt == null || TextUtils.isEmpty(albumTmplt.getThumbImgPath())) {
				childHolder.thumbLayout.setVisibility(View.GONE);
			} else {
				childHolder.thumbLayout.setVisibility(View.VISIBLE);
				loadThumb(childHolder.thumbImg, albumTmplt.getThumbImgPath());
			}

			// NICKNAME
			childHolder.nicknameTxt.setText(memberData.getDisplayNickname());
			// A badge needs room, so the nickname width is capped. Without a badge the cap is
			// lifted, which matters because the view may be recycled from a badged row.
			if (isRecentlyAdded(memberData.getFriendAddedTime())) {
				childHolder.nicknameTxt.setMaxWidth(nameMaxWidth);
				childHolder.badgeImg.setVisibility(View.VISIBLE);
			} else {
				childHolder.nicknameTxt.setMaxWidth(Integer.MAX_VALUE);
				childHolder.badgeImg.setVisibility(View.GONE);
			}

			// FEEL_MSG
			if (TextUtils.isEmpty(memberData.getMyFeelMsg())) {
				childHolder.feelTxt.setVisibility(View.GONE);
			} else {
				childHolder.feelTxt.setVisibility(View.VISIBLE);
				childHolder.feelTxt.setText(Utils.getString1Line(memberData
						.getMyFeelMsg()));
			}
			// isHeyman rows get no check box, and onChildClick ignores taps on them.
			if (memberData.isHeyman()) {
				childHolder.checkBox.setVisibility(View.GONE);
			} else {
				childHolder.checkBox.setVisibility(View.VISIBLE);
				childHolder.checkBox.setFocusable(false);
				childHolder.checkBox.setVisibility(View.VISIBLE);
				childHolder.checkBox.setChecked(memberData.isCheck());
				// The member is kept in the tag, and the positions are captured by the listener,
				// so a tap updates the member bound when this row was last drawn.
				childHolder.checkBox.setTag(memberData);
				childHolder.checkBox
						.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								CheckBox checkBox = (CheckBox) v;
								MemberData membetData = (MemberData) v
										.getTag();
								membetData.setCheck(checkBox.isChecked());
								onChildCheckChanged(membetData, groupPosition,
										childPosition);
							}
						});
			}

			return convertView;
		}

		public void setUpdateLock(boolean mIsUpdateLock) {
			this.updateLock = mIsUpdateLock;
		}

		/**
		 * Clears the old image first, since a recycled row would otherwise show a previous
		 * thumbnail while loading. The path is sized with getAlbumImgPath to the _30dp size and
		 * loaded with memory and disk caching. The bitmap is shown with rounded corners; a null
		 * bitmap leaves the image empty.
		 */
		private void loadThumb(final ImageView thumbImg, String imagePath) {
			thumbImg.setImageResource(0);
			int defaultSize = getResources().getDimensionPixelSize(R.dimen._30dp);
			String thumbImgPath = HeyUpUtil.getAlbumImgPath(imagePath, defaultSize);
			ImageLoader.getInstance().loadImage(
					thumbImgPath,
					displayOptions,
					new ImageLoadingListenerStub() {
						@Override
						public void onLoadingComplete(String arg0,
								View targetView, Bitmap bitmap) {
							super.onLoadingComplete(arg0, targetView, bitmap);

							if (bitmap != null) {
								thumbImg.setImageDrawable(BitmapUtils
										.getRoundedBitmapDrawable(
												context,
												bitmap,
												getResources()
														.getDimension(
																R.dimen.album_tmplt_tab_radius)));
							}
						}
					});
		}

		/**
		 * Compares against the profile from AppDataManager, not mProfile.
		 */
		private boolean isMe(MemberData memberData) {
			return AppDataManager.getInstance().getProfile().getMemberId() == memberData
					.getMemberId();
		}

		public void setBaseTime(long lastHomeFriendTabTime) {
			this.friendAddedBaseTime = lastHomeFriendTabTime;
		}

		/**
		 * Only a strictly later time counts: with a base time of 1000, an added time of 1500 shows
		 * the badge and 1000 does not.
		 */
		private boolean isRecentlyAdded(long timestamp) {
			return friendAddedBaseTime < timestamp;
		}

		/**
		 * Applies a check change that has already been written to childData. A check is accepted
		 * only while fewer than 10 buddies are selected, and unchecking is always accepted. An
		 * accepted change becomes a RoomMemberData carrying the row's group and child positions,
		 * is added to or removed from the strip, and the title action follows the new count. A
		 * rejected check is undone and a toast is shown; for example, with 10 selected, ticking an
		 * 11th reverts. The refresh in finally keeps the check box in step with the data.
		 */
		public void onChildCheckChanged(MemberData childData,
				int groupPosition, int childPosition) {
			try {
				int buddyCount = getBuddyCount();
				if (buddyCount < 10 || !childData.isCheck()) {
					RoomMemberData roomMemberData = RoomMemberData
							.createRoomMemberData(childData,
									mProfile.getMemberId(), 0);
					roomMemberData.setGroupPosition(groupPosition);
					roomMemberData.setChildPosition(childPosition);

					if (childData.isCheck()) {
						// A count of 0 before adding means the strip is about to appear, so rows
						// are frozen until it finishes resizing.
						if (buddyCount == 0) {
							setUpdateLock(true);
						}
						addBuddy(roomMemberData);
					} else {
						// A count of 1 before removing means the strip is about to disappear.
						if (buddyCount == 1) {
							setUpdateLock(true);
						}

						deleteBuddy(roomMemberData);
					}
					updateTitleRightEnabled(getBuddyCount());
				} else {
					childData.setCheck(false);
					ToastMsgUtils.showCustom(context, R.string.group_member_count_alert_msg);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				notifyDataSetChanged();
			}
		}

		class GroupHolder {
			LinearLayout layout;
			TextView categoryTxt;
			ImageButton searchImgBtn;
			View divider;
		}

		class ChildHolder {
			LinearLayout layout;
			CircleOrRandomColorView profileView;
			FrameLayout thumbLayout;
			ImageView thumbImg;
			TextView meTxt;
			TextView nicknameTxt;
			ImageView badgeImg;
			TextView feelTxt;
			CheckBox checkBox;
		}

	}// end adapter

	/**
	 * Only the empty-state link is handled here; it opens the invite screen on its first page.
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.empty_link_txt:
			startInviteActivity(0);
			break;
		default:
			break;
		}
	}

	/**
	 * On pager position 2, when the list is scrolled to the top, the child at index 0 is the
	 * search header, and its search field takes focus if it is visible.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

		int currentPagerPosition = ((SelectMemberForShareActivity) getActivity())
				.getCurrentPagerPosition();
		if (2 == currentPagerPosition
				&& firstVisibleItem == 0) {
			View childView = expandableListView.getChildAt(0);
			if (childView != null) {
				EditText editText = (EditText) childView
						.findViewById(R.id.search_et_txt);

				if (editText != null && editText.getVisibility() == View.VISIBLE) {
					editText.requestFocus();
				}
			}
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView arg0, int scrollState) {

		if (scrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			// keypad 올라와 있으면 닫기
			headerView.hideKeypadOrNoneSearchMode();
		}
	}

	/**
	 * Fills the strip's new buddy view with the nickname and profile image once the buddy has been
	 * added.
	 */
	@Override
	public void onBuddyItemAddComplete(RoomMemberData memberData, View buddyView) {

		Logger.d(TAG, "onBuddyItemAddComplete() " + memberData.getNickname());
		
		CircleOrRandomColorView profileView = (CircleOrRandomColorView)buddyView.findViewById(R.id.profile_img);
		TextView nameTxt = (TextView) buddyView.findViewById(R.id.buddy_name_txt);
		nameTxt.setText(memberData.getNickname());
		profileView.updateProfile(memberData.getProfilePath(), memberData.getNickname(), memberData.getRandomColor());		
	}

	/**
	 * Toggles the tapped row's check and hands it to onChildCheckChanged, which may still revert
	 * it at the 10-member limit. Always returns false; an exception is logged.
	 */
	@Override
	public boolean onChildClick(ExpandableListView parent, View v,
			int groupPosition, int childPosition, long id) {

		try {
			MemberData memberData = (MemberData) adapter.getChild(
					groupPosition, childPosition);
			if (memberData.isHeyman()) {
				return false;
			}
			// 토글형식이므로 reverse
			boolean nextCheck = !memberData.isCheck();
			memberData.setCheck(nextCheck);
			adapter.onChildCheckChanged(memberData, groupPosition, childPosition);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return false;
	}
	
	/**
	 * Marks as checked each member of checkDatas that is also in the buddy strip, matching by
	 * equality with a key from createTempData. It stops once the number of matches equals the
	 * number of buddies, and does nothing if either list is empty.
	 */
	private void checkBuddies(ArrayList<MemberData> checkDatas) {
		ArrayList<RoomMemberData> roomMemberDataList = buddyAddView.getBuddyList();
		if (Utils.isEmpty(roomMemberDataList) || Utils.isEmpty(checkDatas)) {
			return;
		}

		int checkCount = 0;
		for (RoomMemberData roomMemberData : roomMemberDataList) {
			int indexOf = checkDatas.indexOf(MemberData.createTempData(roomMemberData.getMemberId(), mProfile.getMemberId()));
			if (indexOf != -1) {
				checkDatas.get(indexOf).setCheck(true);
				checkCount++;

				if (checkCount == roomMemberDataList.size()) {
					break;
				}
			}
		}
	}

	/**
	 * Removes a buddy tapped in the strip. It unticks the member in the group stored on the buddy,
	 * and unticks the row's check box if the row, found by id, is on screen. If this is the last
	 * buddy, rows are frozen before the buddy is removed. The title action then follows the new
	 * count.
	 */
	@Override
	public void onBuddyItemClick(RoomMemberData roomMemberData, View buddyView) {
		Logger.d(TAG, "onBuddyItemClick() " + roomMemberData.getMemberId());
		try {
			int groupPosition = roomMemberData.getGroupPosition();

			ArrayList<MemberData> memberList = memberLists.get(groupPosition);
			int indexOf = memberList.indexOf(MemberData.createTempData(roomMemberData.getMemberId(), mProfile.getMemberId()));
			if (indexOf != -1) {
				memberList.get(indexOf).setCheck(false);
			}

			View v = expandableListView.findViewById((int) (roomMemberData.getMemberId() + 1000));
			if (v != null) {
				CheckBox checkBox = (CheckBox) v.findViewById(R.id.check_box);
				checkBox.setChecked(false);
			}

			if (getBuddyCount() == 1) {
				adapter.setUpdateLock(true);
			}

			buddyAddView.deleteBuddy(roomMemberData);
			updateTitleRightEnabled(getBuddyCount());

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Called when the strip has finished resizing; it lifts the freeze set by onChildCheckChanged
	 * or onBuddyItemClick.
	 */
	@Override
	public void onCompleteBuddyAreaIncreaseAndDecrease() {
		Logger.d(TAG, "onCompleteBuddyAreaIncreaseAndDecrease()");
		adapter.setUpdateLock(false);
	}

	@Override
	protected void registerDBListener() {
		super.registerDBListener();
		DBMgr.getInstance().registerProfileListener(this);
		DBMgr.getInstance().registerMemberListener(this);
		DBMgr.getInstance().registerAlbumTmpltDBConnector(this);
	}

	@Override
	protected void unregisterDBListener() {
		super.unregisterDBListener();
		DBMgr.getInstance().unregisterProfileListener(this);
		DBMgr.getInstance().unregisterMemberListener(this);
		DBMgr.getInstance().unregisterAlbumTmpltDBConnector(this);
	}

	@Override
	public void setListScrollToTop() {
		super.setListScrollToTop();

		expandableListView.setSelection(0);
		expandableListView.smoothScrollBy(0, 0);
	}

	/**
	 * Reads the type, group and child from the id with the packed-position helpers. For a child
	 * row with data, the member is tagged with home tab index 2 and a copy goes to
	 * onLongClickMember. Returning true consumes every long press.
	 */
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		Logger.d(TAG, "FlashFriend list long click~");

		// the item id is laid out like a packed position (type, group, child)
		int itemType = ExpandableListView.getPackedPositionType(id);

		switch (itemType) {
		case ExpandableListView.PACKED_POSITION_TYPE_CHILD: {
			int childPosition = ExpandableListView
					.getPackedPositionChild(id);
			int groupPosition = ExpandableListView
					.getPackedPositionGroup(id);
			MemberData memberData = (MemberData) adapter.getChild(
					groupPosition, childPosition);
			if (memberData != null) {
				memberData.setFromHomeTabIndex(2);
				Logger.d(TAG, "long click memberId: " + memberData.getMemberId());
				onLongClickMember(new MemberData(memberData));
				break;
			}
		}

		case ExpandableListView.PACKED_POSITION_TYPE_GROUP: {
		}

		default: {
			break;
		}
		}
		return true;
	}

	private void onLongClickMember(MemberData memberData) {
	}
	
	/**
	 * When the fragment pauses while pager position 0 is current, the keypad or search mode is
	 * closed.
	 */
	@Override
	public void onPause() {
		super.onPause();
		Logger.d(TAG, "onPause()");

		if (getActivity() instanceof SelectMemberForShareActivity) {
			int currentPagerPosition = ((SelectMemberForShareActivity) getActivity())
					.getCurrentPagerPosition();

			if (currentPagerPosition == 0) {
				headerView.hideKeypadOrNoneSearchMode();
			}
		}
	}

	/**
	 * Expands every group. It runs after each load and change because group clicks are consumed
	 * and cannot expand groups.
	 */
	private void expandAllGroups() {
		int groupCount = adapter.getGroupCount();

		for (int i = 0; i < groupCount; i++) {
			expandableListView.expandGroup(i);
		}
	}

	/**
	 * Builds the search header. A non-empty search text runs a database search on the calling
	 * thread, replaces the shared lists with one SearchResultGroup and re-checks selected buddies.
	 * An empty text reloads the full list through loadFriends. The plus button does nothing, and a
	 * shown keypad hides the talk button layout.
	 */
	private View createHeaderView() {
		headerView = new SearchCategoryHeaderView(getActivity());
		headerView.setCategoryColor(R.color.share_list_header_color);

		headerView.setOnSearchListener(new OnSearchListener() {

			@Override
			public void onClickPlusBtn() {
			}

			@Override
			public void onSearchTextChanged(String searchTxt) {

				// 값이 없으면 등록된 친구 전부 그대로 보여줌

				if (!TextUtils.isEmpty(searchTxt)) {
					ArrayList<MemberData> friendList = DBMgr.getInstance().getSearchFriendItems(
							mProfile.getMemberId(), searchTxt);
					Logger.d(TAG, "friendList size: " + friendList.size());
					categoryList.clear();
					categoryList
							.add(new Category(
									CategoryType.SearchResultGroup));
					memberLists.clear();

					checkBuddies(friendList);// 선택 buddy list를 찾음
					memberLists.add(friendList);

					adapter.notifyDataSetChanged();

				} else {
					loadFriends();
				}
			}

			@Override
			public void showKeypad(boolean isShow) {
				keypadShown = isShow;

				if (keypadShown) {
					talkBtnLayout.setVisibility(View.GONE);
				}
			}

		});

		return headerView;
	}

	/**
	 * Shows group 0's category name in the search header, since that group's own row is hidden; it
	 * is skipped when the header or the lists aren't ready.
	 */
	private void updateHeaderTxt() {
		Logger.d(TAG, "updateHeaderTxt()");
		if (headerView == null || categoryList == null
				|| categoryList.isEmpty()) {
			Logger.d(TAG, "Do not updated.");
			return;
		}

		try {
			Category category = categoryList.get(0);
			headerView.setCategoryTxt(category.name);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The host's title action is enabled only while at least one buddy is selected; a host of any
	 * other type is left alone.
	 */
	private void updateTitleRightEnabled(int buddyCount) {
		if (getActivity() instanceof SelectMemberForShareActivity) {
			((SelectMemberForShareActivity) getActivity()).setEnableTitleRightTxt(buddyCount > 0);
		}
	}

	/**
	 * The adapter receives the fragment's own list objects, so later edits to categoryList and
	 * memberLists show after notifyDataSetChanged. The empty layout shows while there are no
	 * groups.
	 */
	private void setAdapter() {
		adapter = new ShareFriendAdapter(getActivity(), categoryList,
				memberLists);
		adapter.setBaseTime(mProfile.getLastHomeFriendTabTime());
		expandableListView.setEmptyView(emptyLayout);
		expandableListView.setAdapter(adapter);

	}

	/**
	 * Ranks the own profile ahead of everyone else and treats every other pair as equal. Because
	 * it runs after a natural-order sort, only the own row moves.
	 */
	Comparator<MemberData> memberComparator = new Comparator<MemberData>() {
		public int compare(MemberData data1, MemberData data2) {
			if (data1.getMemberId() == mProfile.getMemberId()
					&& data2.getMemberId() != mProfile.getMemberId()) {
				return -1;
			}

			if (data1.getMemberId() != mProfile.getMemberId()
					&& data2.getMemberId() == mProfile.getMemberId()) {
				return 1;
			}

			return 0;
		}
	};

	/**
	 * When the page becomes hidden while attached, the keypad or search mode is closed.
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		Logger.d(TAG, "setUserVisibleHint() activity: " + getActivity()
				+ ", isAdd: " + isAdded() + " , isVisibleToUser: " + isVisibleToUser);

		if (getActivity() != null && isAdded()) {
			
			if(!isVisibleToUser && headerView != null) {
				headerView.hideKeypadOrNoneSearchMode();
			}
		}
	}

	/**
	 * Refreshes the title action for the current selection each time this page is shown.
	 */
	@Override
	public void onShowPage() {
		updateTitleRightEnabled(getBuddyCount());
	}
}
