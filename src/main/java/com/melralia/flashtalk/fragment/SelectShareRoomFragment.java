/*
 * Shows the user's rooms in an expandable list so that one of them can be picked as a share
 * target. The picked room gets a radio mark and enables the host activity's title button.
 * LoadRoomDataTask reads the favorite and ordinary rooms from DBMgr off the main thread and fills
 * two index-aligned lists, categories and roomGroups. The adapter is built on those same list
 * objects, so later changes edit them in place and then call notifyDataSetChanged. Database change
 * callbacks patch single rooms, talks or members in those lists. Typing in the search header swaps
 * in one result group, and clearing the text reloads everything.
 */
package com.melralia.flashtalk.fragment;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.melralia.flashtalk.R;
import com.melralia.flashtalk.SelectMemberForShareActivity;
import com.melralia.flashtalk.constants.Constants.CategoryType;
import com.melralia.flashtalk.data.BaseData;
import com.melralia.flashtalk.data.Category;
import com.melralia.flashtalk.data.MemberData;
import com.melralia.flashtalk.data.RoomData;
import com.melralia.flashtalk.data.RoomMemberData;
import com.melralia.flashtalk.data.TalkData;
import com.melralia.flashtalk.db.BaseDBConnector.NotifyType;
import com.melralia.flashtalk.db.BaseDBConnector.OnDBChangeListener;
import com.melralia.flashtalk.db.DBMgr;
import com.melralia.flashtalk.util.DateUtils;
import com.melralia.flashtalk.util.HeyUpUtil;
import com.melralia.flashtalk.util.Logger;
import com.melralia.flashtalk.util.OSVersion;
import com.melralia.flashtalk.util.Utils;
import com.melralia.flashtalk.view.CircleOrRandomColorView;
import com.melralia.flashtalk.view.SearchCategoryHeaderView;
import com.melralia.flashtalk.view.SearchCategoryHeaderView.OnSearchListener;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;

/**
 * Acts as its own click, child-click, scroll and database-change listener, so every callback below
 * reads and writes the same categories, roomGroups and selectedRoom state.
 */
public class SelectShareRoomFragment extends HomeBaseFragment implements OnClickListener, OnChildClickListener, OnScrollListener,
		OnDBChangeListener {
	private final static String TAG = SelectShareRoomFragment.class.getSimpleName();

	private ExpandableListView expandableListView;
	private RoomListAdapter roomListAdapter;
	private SearchCategoryHeaderView searchHeaderView;
	/**
	 * Group headers, where index i describes roomGroups index i. The adapter keeps references to
	 * this list, so once it exists the list is cleared and refilled rather than replaced.
	 */
	private ArrayList<Category> categories;
	/**
	 * Rooms of each group, kept at the same index as their Category in categories. Every add or
	 * remove must touch both lists at the same position.
	 */
	private ArrayList<ArrayList<RoomData>> roomGroups;
	private FrameLayout emptyLayout;
	/**
	 * Room chosen by the last child click, or null before any click. The adapter compares rows
	 * against it with equals to draw the radio mark.
	 */
	private RoomData selectedRoom;

	@Override
	public void onClick(View v) {
		// The only handled id just logs, so clicks here change no state.
		switch (v.getId()) {
		case R.id.search_img_btn:
			Logger.d(TAG, "Search btn click~");
			break;

		default:
			break;
		}
	}

	@Override
	protected int getContentLayoutId() {
		return R.layout.fragment_home_room;
	}

	public RoomData getSelectedRoomData() {
		return selectedRoom;
	}

	@Override
	protected void initListener() {
		super.initListener();

		expandableListView.setOnScrollListener(this);
		expandableListView.setOnChildClickListener(this);
	}

	@Override
	protected void initView() {
		super.initView();

		// The search header is added as the list's first child, which is why onScroll finds the
		// search EditText through getChildAt(0).
		expandableListView = (ExpandableListView) mMainView.findViewById(R.id.ex_list);
		emptyLayout = (FrameLayout) mMainView.findViewById(R.id.empty_layout);

		expandableListView.addHeaderView(createHeaderView());
		expandableListView.addFooterView(createFooterView());
	}

	@Override
	protected void onAfterCreateView(Bundle savedInstanceState) {
		// Loading is asynchronous, so the list stays empty and roomListAdapter stays null until
		// LoadRoomDataTask.onPostExecute runs.
		loadRoomData();
	}

	@Override
	public void onChangedProcess(NotifyType notifyType, BaseData data) {
		Logger.d(TAG, "kht onChanged()~~ type: " + notifyType);

		if (data instanceof RoomData) {
			// Room table changed
			RoomData slidingRoomData = (RoomData) data;

			// A new room always joins the RoomList group, which is created at the end if it is
			// missing. The group is then re-sorted, and groups are expanded again because a newly
			// created group starts collapsed.
			if (notifyType == NotifyType.Add) {
				ArrayList<RoomData> roomList = getOrCreateRoomGroup(CategoryType.RoomList);
				roomList.add(new RoomData(slidingRoomData));
				Collections.sort(roomList);

				updateHeaderTitle();
				roomListAdapter.notifyDataSetChanged();
				expandAllGroups();
				return;
			} else if (notifyType == NotifyType.Update || notifyType == NotifyType.UpdateNotifySetting
					|| notifyType == NotifyType.UpdateBadgeCount) {
				// get source roomData
				for (ArrayList<RoomData> roomList : roomGroups) {
					// indexOf relies on RoomData.equals. Only the first group holding the room is
					// updated because of the break below.
					int index = roomList.indexOf(slidingRoomData);
					if (index == -1)
						continue;

					Logger.d(TAG, "kht RoomData onChanged~~ type: " + notifyType);
					// The notified object replaces the listed one, but the last-talk fields are
					// copied over from the listed instance, so an update of settings or badge
					// count doesn't blank the row's last message.
					RoomData sourceRoomData = roomList.get(index);

					// keep the last talk info of the listed room
					slidingRoomData.setLastTalkServerId(sourceRoomData.getLastTalkServerId());
					slidingRoomData.setLastTalkMsg(sourceRoomData.getLastTalkMsg());
					slidingRoomData.setLastTalkBrandId(sourceRoomData.getLastTalkBrandId());
					slidingRoomData.setLastTalkEmoticonId(sourceRoomData.getLastTalkEmoticonId());
					slidingRoomData.setLastTalkEmoticonName(sourceRoomData.getLastTalkEmoticonName());
					slidingRoomData.setLastTalkFrameCount(sourceRoomData.getLastTalkFrameCount());

					// remove(Object) drops the first equal element, which is the one at index, so
					// re-adding at index keeps the room's position without re-sorting.
					roomList.remove(slidingRoomData);
					roomList.add(index, slidingRoomData);
					break;
				}

				// When the adapter exists, control falls through to the notifyDataSetChanged at
				// the end of the method.
				if (roomListAdapter == null)
					return;
			} else if (notifyType == NotifyType.Delete) {
				Logger.d(TAG, "kht deleted room id: " + slidingRoomData.getId());
				Logger.d(TAG, "kht deleted room server id: " + slidingRoomData.getServerRoomId());

				try {
					// i counts the groups visited. It ends as the index of the group the room was
					// removed from, or as the last group's index if nothing matched, and it stays
					// -1 only when roomGroups is empty.
					int i = -1;
					for (ArrayList<RoomData> roomList : roomGroups) {
						i++;

						int index = roomList.indexOf(slidingRoomData);
						if (index == -1) {
							continue;
						}

						roomList.remove(index);
						break;
					}

					if (i != -1) {
						// An emptied group is removed from both parallel lists at the same index.
						// The header title is recomputed because group 0 may now have a different
						// type.
						if (Utils.isEmpty(roomGroups.get(i))) {
							categories.remove(i);
							roomGroups.remove(i);
							updateHeaderTitle();
						}
					}
					roomListAdapter.notifyDataSetChanged();
				} catch (Exception e) {
					e.printStackTrace();
				}
				return;
			} else if (notifyType == NotifyType.ChangedFavorite) {
				// Moves a room between the Favorite and RoomList groups according to its new
				// isFavorite flag. When the destination group is missing, a new Category is passed
				// with destination 0 for Favorite and 1 for RoomList, matching the favorites-first
				// order built by LoadRoomDataTask.
				int sourceGroupPosition = -1;
				int destGroupPosition = -1;

				int favoritePosition = HeyUpUtil.getInstance().getCategoryIndex(categories, CategoryType.Favorite);
				int roomListPosition = HeyUpUtil.getInstance().getCategoryIndex(categories, CategoryType.RoomList);

				boolean isFavorite = slidingRoomData.isFavorite();
				if (isFavorite) {
					if (favoritePosition == -1) {
						sourceGroupPosition = roomListPosition;
						destGroupPosition = 0;
						HeyUpUtil.getInstance().moveToAfterAddCategory(categories, roomGroups, destGroupPosition,
								categories.get(sourceGroupPosition), new Category(CategoryType.Favorite), slidingRoomData);
					} else {
						sourceGroupPosition = roomListPosition;
						destGroupPosition = favoritePosition;
						HeyUpUtil.getInstance().moveToOtherGroup(categories, roomGroups, sourceGroupPosition, destGroupPosition,
								slidingRoomData);
					}
				} else {
					if (roomListPosition == -1) {
						sourceGroupPosition = favoritePosition;
						destGroupPosition = 1;
						HeyUpUtil.getInstance().moveToAfterAddCategory(categories, roomGroups, destGroupPosition,
								categories.get(sourceGroupPosition), new Category(CategoryType.RoomList), slidingRoomData);
					} else {
						sourceGroupPosition = favoritePosition;
						destGroupPosition = roomListPosition;
						HeyUpUtil.getInstance().moveToOtherGroup(categories, roomGroups, sourceGroupPosition, destGroupPosition,
								slidingRoomData);
					}
				}

				updateHeaderTitle();
				roomListAdapter.notifyDataSetChanged();
				expandAllGroups();
				return;
			} else if (notifyType == NotifyType.UpdateLastTalk) {
				for (ArrayList<RoomData> roomList : roomGroups) {
					int index = roomList.indexOf(slidingRoomData);
					if (index == -1) {
						continue;
					}
					roomList.remove(index);
					roomList.add(index, slidingRoomData);
					roomListAdapter.notifyDataSetChanged();
					return;
				}
				return;
			} else {
				return;
			}
		} else if (data instanceof TalkData) {
			// Talk table changed
			TalkData talkData = (TalkData) data;
			Logger.d(TAG, "server talk id: " + talkData.getServerTalkId());

			// A deleted talk matters only if it was a room's last talk. The RoomData built from
			// the talk's room id serves only as an indexOf key.
			if (notifyType == NotifyType.Delete) {
				// refresh the room's last talk info when its last talk was deleted
				RoomData slidingRoomData = new RoomData(talkData.getRoomId());
				for (ArrayList<RoomData> roomList : roomGroups) {
					int index = roomList.indexOf(slidingRoomData);
					if (index == -1) {
						continue;
					}

					RoomData roomData = roomList.get(index);
					if (roomData != null) {
						// The room's last talk info is reloaded from the newest remaining talk,
						// but the stored last talk time is saved first and restored afterwards, so
						// only the message fields change before updateLastTalk persists the room.
						if (roomData.getLastTalkServerId() == talkData.getServerTalkId()) {
							TalkData lastTalkData = DBMgr.getInstance().getLastTalkData(roomData.getId(), mProfile.getMemberId());
							long lastTalkTime = roomData.getLastTalkTime();

							RoomData.setLastTalkInfo(roomData, lastTalkData);

							roomData.setLastTalkTime(lastTalkTime);
							DBMgr.getInstance().updateLastTalk(roomData);
						}
					}
				}
			}

			return;
		} else if (data instanceof MemberData) {
			// Member table changed

			MemberData memberData = (MemberData) data;

			// The probe holds the current user's member id plus the changed member. It is matched
			// against each room's member list with RoomMemberData.equals.
			if (Utils.isEmpty(roomGroups) || memberData == null)
				return;

			RoomMemberData sourceRoomMemberData = new RoomMemberData(mProfile.getMemberId());
			sourceRoomMemberData.setMemberData(memberData);

			boolean changed = false;
			for (ArrayList<RoomData> roomList : roomGroups) {
				for (RoomData slidingRoomData : roomList) {
					ArrayList<RoomMemberData> memberList = slidingRoomData.getRoomMemberList();

					int index = memberList.indexOf(sourceRoomMemberData);
					if (index == -1)
						continue;

					// The room id is copied from the entry being replaced before the probe is put
					// back at the same index. On Delete the entry is only removed, and in both
					// cases the member list is re-sorted.
					sourceRoomMemberData.setRoomId(memberList.get(index).getRoomId());

					memberList.remove(index);
					if (notifyType != NotifyType.Delete)
						memberList.add(index, sourceRoomMemberData);
					Collections.sort(memberList);

					changed = true;
				}
			}

			// The list is redrawn only if at least one room's member list was touched and the
			// adapter exists.
			if (!changed)
				return;

			if (roomListAdapter == null)
				return;
		} else {
			return;
		}

		roomListAdapter.notifyDataSetChanged();
	}

	@Override
	protected void onChangedProcess(NotifyType type, ArrayList<BaseData> list) {
		super.onChangedProcess(type, list);

		BaseData data = null;
		Iterator<BaseData> iterator = list.iterator();
		if (iterator.hasNext()) {
			data = iterator.next();

			if (data instanceof RoomData) {
				// Room table changed
				Logger.d(TAG, "onChangedProcess() type: " + type + ", item: " + data);
				// A batch Add appends every RoomData in the list to the RoomList group, creating
				// it if needed, and then re-sorts that group.
				if (type == NotifyType.Add) {
					ArrayList<RoomData> roomList = getOrCreateRoomGroup(CategoryType.RoomList);
					roomList.addAll(filterRoomData(list));
					Collections.sort(roomList);
				} else if (type == NotifyType.Update || type == NotifyType.Delete) {
					updateRoomList(CategoryType.RoomList, list, type);
				} else {
					return;
				}
			} else {
				return;
			}
		} else {
			return;
		}

		updateHeaderTitle();
		roomListAdapter.notifyDataSetChanged();
		expandAllGroups();
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
		Logger.d(TAG, "LastTalk list click~");

		try {
			selectedRoom = roomListAdapter.getChild(groupPosition, childPosition);
			roomListAdapter.notifyDataSetChanged();

			if (getActivity() instanceof SelectMemberForShareActivity) {
				((SelectMemberForShareActivity) getActivity()).setEnableTitleRightTxt(true);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	@Override
	public void onPause() {
		super.onPause();
		Logger.d(TAG, "onPause()");

		// The keypad is hidden only while the host pager is at position 1.
		if (getActivity() instanceof SelectMemberForShareActivity) {
			if (((SelectMemberForShareActivity) getActivity()).getCurrentPagerPosition() == 1) {
				searchHeaderView.hideKeypadOrNoneSearchMode();
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Casts the host without checking, so this listener needs SelectMemberForShareActivity as
		// its activity. At the top of the list, child 0 is the search header, and its search field
		// gets focus if it is visible.
		if (((SelectMemberForShareActivity) getActivity()).getCurrentPagerPosition() == 1 && firstVisibleItem == 0) {
			View alphaHeaderLayout = expandableListView.getChildAt(0);
			if (alphaHeaderLayout != null) {
				EditText alphaSearchTxt = (EditText) alphaHeaderLayout.findViewById(R.id.search_et_txt);
				if (alphaSearchTxt != null && alphaSearchTxt.getVisibility() == View.VISIBLE) {
					alphaSearchTxt.requestFocus();
				}
			}
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// A scrollState of 0 is the idle state, so any touch scroll or fling hides the keypad or
		// leaves search mode.
		if (scrollState != 0) {
			searchHeaderView.hideKeypadOrNoneSearchMode();
		}
	}

	@Override
	public void onShowPage() {
		// Restores the title button when the page is shown again: it is enabled only if a room was
		// already picked.
		if (getActivity() instanceof SelectMemberForShareActivity) {
			((SelectMemberForShareActivity) getActivity()).setEnableTitleRightTxt(selectedRoom != null);
		}
	}

	@Override
	protected void registerDBListener() {
		super.registerDBListener();
		DBMgr.getInstance().registerRoomListener(this);
		DBMgr.getInstance().registerTalkListener(this);
		DBMgr.getInstance().registerMemberListener(this);
		DBMgr.getInstance().registerRoomMemberListener(this);
	}

	/**
	 * Needs a non-null selectedRoom. A URL image is stored as an empty path, and the old path's
	 * cache is deleted whenever it differs from the new value. For example, old "/a.jpg" with new
	 * "/b.jpg" deletes the cache for "/a.jpg".
	 */
	public void setChangeRoomNameAndImagePath(String roomName, String imagePath) {
		String selectedRoomImagePath = selectedRoom.getImagePath();

		selectedRoom.setName(roomName);
		selectedRoom.setImagePath(Utils.isUrl(imagePath) ? "" : imagePath);
		DBMgr.getInstance().updateRoomData(selectedRoom);

		if (!TextUtils.isEmpty(selectedRoomImagePath) && !selectedRoomImagePath.equals(imagePath)) {
			Utils.deleteCache(selectedRoomImagePath);
		}
	}

	@Override
	public void setListScrollToTop() {
		super.setListScrollToTop();
		expandableListView.setSelection(0);
		expandableListView.smoothScrollBy(0, 0);
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		Logger.d(TAG, "setUserVisibleHint() activity: " + getActivity() + ", isAdd: " + isAdded() + " , isVisibleToUser: "
				+ isVisibleToUser);
		// This can be called before the fragment is attached, when the header view may not exist
		// yet. Hence the guards before touching searchHeaderView.
		if (getActivity() == null || !isAdded())
			return;

		if (!isVisibleToUser && searchHeaderView != null) {
			searchHeaderView.hideKeypadOrNoneSearchMode();
		}
	}

	@Override
	protected void unregisterDBListener() {
		super.unregisterDBListener();
		DBMgr.getInstance().unregisterRoomListener(this);
		DBMgr.getInstance().unregisterTalkListener(this);
		DBMgr.getInstance().unregisterMemberListener(this);
		DBMgr.getInstance().unregisterRoomMemberListener(this);
	}

	private View createHeaderView() {
		searchHeaderView = new SearchCategoryHeaderView(getActivity());
		searchHeaderView.setCategoryColor(R.color.share_list_header_color);
		searchHeaderView.setOnSearchListener(new OnSearchListener() {

			@Override
			public void onClickPlusBtn() {

			}

			@Override
			public void onSearchTextChanged(String searchTxt) {
				if (!TextUtils.isEmpty(searchTxt)) {
					try {
						DBMgr.getInstance().openDatabase(0);
						DBMgr.getInstance().setDBLock();

						ArrayList<RoomData> resultArray = DBMgr.getInstance().getSearchRoomData(mProfile.getMemberId(), searchTxt);

						categories.clear();
						categories.add(new Category(CategoryType.SearchResultGroup));

						roomGroups.clear();
						roomGroups.add(resultArray);
						roomListAdapter.notifyDataSetChanged();
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						DBMgr.getInstance().setDBUnLock();
						DBMgr.getInstance().closeDatabase();
					}
				} else {
					loadRoomData();
				}
			}

			@Override
			public void showKeypad(boolean isShow) {

			}
		});
		return searchHeaderView;
	}

	/**
	 * Looks up a group by comparing a Category built from the type. A missing RoomList group gets
	 * its localized name and is appended after the existing groups, while any other missing type
	 * is inserted at index 0. For example, with [Favorite] a new RoomList lands at index 1. Both
	 * lists are inserted at the same index to stay aligned.
	 */
	private ArrayList<RoomData> getOrCreateRoomGroup(CategoryType categoryType) {
		Category category = new Category(categoryType);
		int groupIndex = categories.indexOf(category);
		if (groupIndex == -1) {
			groupIndex = 0;
			if (categoryType == CategoryType.RoomList) {
				category.name = getResources().getString(R.string.expandable_group_friend_list_category_txt);
				groupIndex = roomGroups.size();
			}

			categories.add(groupIndex, category);
			ArrayList<RoomData> roomList = new ArrayList<RoomData>();
			roomGroups.add(groupIndex, roomList);
			return roomList;
		}
		return (ArrayList<RoomData>) roomGroups.get(groupIndex);
	}

	/**
	 * Keeps only the RoomData items of a mixed batch, in their original order.
	 */
	private Collection<? extends RoomData> filterRoomData(ArrayList<BaseData> list) {
		ArrayList<RoomData> roomDataList = new ArrayList<RoomData>();
		for (BaseData data : list) {
			if (data instanceof RoomData) {
				roomDataList.add((RoomData) data);
			}
		}
		return roomDataList;
	}

	/**
	 * Applies a batch Update or Delete to the one group of the given category. Rooms not found
	 * there are skipped, and the group is re-sorted at the end.
	 */
	private void updateRoomList(CategoryType categoryType, ArrayList<BaseData> list, NotifyType type) {
		int groupIndex = categories.indexOf(new Category(categoryType));
		if (groupIndex == -1)
			return;

		ArrayList<RoomData> roomList = roomGroups.get(groupIndex);
		if (Utils.isEmpty(list))
			return;

		for (BaseData data : list) {
			if (data instanceof RoomData == false)
				continue;

			RoomData updatedRoomData = (RoomData) data;
			int roomIndex = roomList.indexOf(updatedRoomData);
			if (roomIndex == -1)
				continue;

			if (type == NotifyType.Update) {
				// The existing member list and random color are carried over, so the updated room
				// keeps its row color and receives members merged from the change list.
				String randomColor = roomList.get(roomIndex).getRandomColor();
				ArrayList<RoomMemberData> memberList = roomList.get(roomIndex).getRoomMemberList();

				roomList.remove(roomIndex);

				// merge the changed members into the existing member list
				if (!Utils.isEmpty(updatedRoomData.getRoomMemberList())) {
					for (RoomMemberData changedMemberData : updatedRoomData.getRoomMemberList()) {
						// Each changed member's gubun string is compared, ignoring case, with the
						// NotifyType names. "Delete" removes the member, "Add" or "Update"
						// replaces it in place or appends it, and any other value is ignored.
						if (Utils.getString(changedMemberData.getGubun()).equalsIgnoreCase(NotifyType.Delete.name())) {
							boolean isSuccess = memberList.remove(changedMemberData);
							Logger.d(TAG, "IsSuccess member delete ---> " + isSuccess);
						} else if (Utils.getString(changedMemberData.getGubun()).equalsIgnoreCase(NotifyType.Add.name())
								|| Utils.getString(changedMemberData.getGubun()).equalsIgnoreCase(NotifyType.Update.name())) {
							int pos = memberList.indexOf(changedMemberData);
							if (pos != -1) {
								memberList.remove(pos);
								memberList.add(pos, changedMemberData);
							} else {
								memberList.add(changedMemberData);
							}
						}
					}
				}

				updatedRoomData.setRoomMemberList(memberList);
				updatedRoomData.setRandomColor(randomColor);
				roomList.add(roomIndex, updatedRoomData);
			} else if (type == NotifyType.Delete) {
				roomList.remove(roomIndex);

				// When the group empties, it is dropped from both parallel lists at groupIndex.
				if (Utils.isEmpty(roomList)) {
					categories.remove(groupIndex);
					roomGroups.remove(groupIndex);
				}
			}

		}

		Collections.sort(roomList);
	}

	/**
	 * Called after structural changes because groups added through notifyDataSetChanged start
	 * collapsed.
	 */
	private void expandAllGroups() {
		int groupSize = roomListAdapter.getGroupCount();
		for (int groupPosition = 0; groupPosition < groupSize; groupPosition++) {
			expandableListView.expandGroup(groupPosition);
		}
	}

	private void loadRoomData() {
		// From Honeycomb on, AsyncTask.execute runs tasks one at a time, so the thread pool
		// executor is used to let the load run alongside other tasks.
		if (OSVersion.isAfterHoneyComb())
			new LoadRoomDataTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		else
			new LoadRoomDataTask().execute();
	}

	private void setAdapter() {
		// A new adapter is built on each load, bound to the shared categories and roomGroups
		// lists. emptyLayout is shown while the list has no groups.
		roomListAdapter = new RoomListAdapter(getActivity(), categories, roomGroups);
		expandableListView.setEmptyView(emptyLayout);
		expandableListView.setAdapter(roomListAdapter);
	}

	/**
	 * The search header's category text follows the type of group 0, because getGroupView hides
	 * the content of group 0's own row. Other types, such as a search result group, leave the text
	 * unchanged.
	 */
	private void updateHeaderTitle() {
		if (searchHeaderView == null || categories == null || categories.size() == 0)
			return;

		try {
			Category group = categories.get(0);
			if (group.categoryType == CategoryType.Favorite) {
				searchHeaderView.setCategoryTxt(getResources().getString(R.string.expandable_group_favorite_category_txt));
			} else if (group.categoryType == CategoryType.RoomList) {
				searchHeaderView.setCategoryTxt(getResources().getString(R.string.share_list_header_category_txt));
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * onPreExecute empties the shared lists and redraws, so the old rows disappear at once.
	 * doInBackground fills private lists only, and onPostExecute copies them into the shared list
	 * objects on the main thread.
	 */
	class LoadRoomDataTask extends AsyncTask<Void, Void, Void> {
		private final ArrayList<Category> loadedCategories = new ArrayList<Category>();
		private final ArrayList<ArrayList<RoomData>> loadedRoomGroups = new ArrayList<ArrayList<RoomData>>();

		@Override
		protected Void doInBackground(Void... params) {
			Logger.d(TAG, "GetRoomDataAsync doInBackground() [Start]");
			try {
				DBMgr.getInstance().openDatabase(0);
				DBMgr.getInstance().setDBLock();

				// init
				ArrayList<RoomData> favoriteList = new ArrayList<RoomData>();

				// get data
				ArrayList<RoomData> roomList = DBMgr.getInstance().getRoomDataList(mProfile.getMemberId(), favoriteList);

				// favoriteList is passed in empty and read afterwards, so getRoomDataList fills
				// it. Favorites come first and the RoomList group second, and each is added only
				// if it is non-empty.
				if (favoriteList.size() > 0) {
					loadedCategories.add(new Category(CategoryType.Favorite));
					Collections.sort(favoriteList);
					loadedRoomGroups.add(favoriteList);
				}

				if (roomList.size() > 0) {
					loadedCategories.add(new Category(CategoryType.RoomList));
					Collections.sort(roomList);
					loadedRoomGroups.add(roomList);
				}
			} catch (Exception e) {
				e.printStackTrace();

			} finally {
				DBMgr.getInstance().setDBUnLock();
				DBMgr.getInstance().closeDatabase();
			}

			Logger.d(TAG, "GetRoomDataAsync doInBackground() [End]");
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			categories.clear();
			categories.addAll(loadedCategories);
			roomGroups.clear();
			roomGroups.addAll(loadedRoomGroups);

			// The shared lists are filled even when the fragment is detached, but the adapter is
			// built only while attached because it needs the activity as its Context.
			if (isAdded() && getActivity() != null) {
				setAdapter();
				expandAllGroups();
				updateHeaderTitle();

				if (searchHeaderView != null && searchHeaderView.isSearchMode())
					searchHeaderView.requestFocuseOfSearchEtTxt();
			} else {
				Logger.e(TAG, "Not attached.");
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			if (categories == null) {
				categories = new ArrayList<Category>();
			} else {
				categories.clear();
			}

			if (roomGroups == null) {
				roomGroups = new ArrayList<ArrayList<RoomData>>();
			} else {
				roomGroups.clear();
			}

			if (roomListAdapter != null)
				roomListAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Reads the fragment's own categories and roomGroups objects through these fields, so in-place
	 * edits show up on the next notifyDataSetChanged.
	 */
	private class RoomListAdapter extends BaseExpandableListAdapter implements OnClickListener {
		private Context context;
		private LayoutInflater inflater;
		private ArrayList<Category> categories;
		private ArrayList<ArrayList<RoomData>> roomGroups;

		class GroupViewHolder {
			LinearLayout groupContentLayout;
			TextView categoryTxt;
			ImageButton searchImgBtn;
			View divider;
		}

		class ChildViewHolder {
			LinearLayout contentLayout;
			CircleOrRandomColorView profileImg;
			TextView meTxt;
			TextView nicknameTxt;
			TextView groupCountTxt;
			TextView lastMsgTime;
			ImageView muteImg;
			ImageView floatingImg;
			FrameLayout radioImgLayout;
			ImageView radioImg;
		}

		/**
		 * One holder field is reused by every getView call. It is valid only within the call that
		 * set it from the recycled view's tag.
		 */
		private GroupViewHolder groupHolder;
		private ChildViewHolder childHolder;

		public RoomListAdapter(Context context, ArrayList<Category> categories, ArrayList<ArrayList<RoomData>> roomGroups) {
			this.context = context;
			inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			this.categories = categories;
			this.roomGroups = roomGroups;
			initDisplayOptions();
		}

		private void initDisplayOptions() {
			new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
					.showImageForEmptyUri(R.drawable.home_photo_default_1).showImageOnFail(R.drawable.home_photo_default_1)
					.build();

			new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
					.showImageForEmptyUri(R.drawable.ic_launcher).showImageOnFail(R.drawable.ic_launcher).build();
		}

		private boolean isSelectedRoom(RoomData roomData) {
			if (selectedRoom != null)
				return selectedRoom.equals(roomData);

			return false;
		}

		@Deprecated
		private boolean isSpamRoom(RoomData roomData) {
			if (roomData != null && roomData.isGroup() == false && Utils.isEmpty(roomData.getRoomMemberList()) == false) {
				return roomData.getRoomMemberList().get(0).isSpam();
			}
			return false;
		}

		@Override
		public RoomData getChild(int groupPosition, int childPosition) {
			try {
				return roomGroups.get(groupPosition).get(childPosition);
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

			Logger.d(TAG, "getChildView() groupPosition: " + groupPosition + " , childPosition: " + childPosition);

			if (convertView == null) {
				childHolder = new ChildViewHolder();
				convertView = inflater.inflate(R.layout.list_item_last_talk_layout_for_share, null);
				childHolder.contentLayout = (LinearLayout) convertView.findViewById(R.id.item_content_layout);
				childHolder.profileImg = (CircleOrRandomColorView) convertView.findViewById(R.id.profile_img);
				childHolder.meTxt = (TextView) convertView.findViewById(R.id.me_txt);
				childHolder.nicknameTxt = (TextView) convertView.findViewById(R.id.nickname_txt);
				childHolder.groupCountTxt = (TextView) convertView.findViewById(R.id.group_count_txt);
				childHolder.lastMsgTime = (TextView) convertView.findViewById(R.id.last_msg_time);
				childHolder.muteImg = (ImageView) convertView.findViewById(R.id.mute_img);
				childHolder.floatingImg = (ImageView) convertView.findViewById(R.id.floating_img);
				childHolder.radioImgLayout = (FrameLayout) convertView.findViewById(R.id.radio_img_layout);
				childHolder.radioImg = (ImageView) convertView.findViewById(R.id.radio_img);
				convertView.setTag(childHolder);
			} else {
				childHolder = (ChildViewHolder) convertView.getTag();
			}
			RoomData finalRoom = getChild(groupPosition, childPosition);
			boolean isGroup = finalRoom.isGroup();
			isSpamRoom(finalRoom);
			long lastMsgTime = finalRoom.getLastTalkTime();

			childHolder.meTxt.setVisibility(View.GONE);
			// 멤버가 없는 방은 빈 프로필과 회색 텍스트로 표시
			if (Utils.isEmpty(finalRoom.getRoomMemberList())) {
				childHolder.profileImg.updateProfile(null, getString(R.string.member_leave_first_nickname_txt),
						getString(R.string.member_leave_color));

				int textColor = Utils.getColor(getActivity(),R.color.room_more_menu_txt_disable_color);
				childHolder.nicknameTxt.setTextColor(textColor);
				childHolder.nicknameTxt.setText(getString(R.string.room_group_no_member_txt));
				childHolder.lastMsgTime.setTextColor(Utils.getColor(context, R.color.not_registered_txt_color));
				childHolder.groupCountTxt.setVisibility(View.GONE);
				childHolder.lastMsgTime.setText(R.string.room_group_no_member_long_txt);
			} else {
				if (isGroup) {
					childHolder.profileImg.updateRoom(finalRoom.getImagePath(), finalRoom.getMemberCount() + 1, finalRoom.getRandomColor());
				} else {
					if (!Utils.isEmpty(finalRoom.getRoomMemberList())) {
						if (!TextUtils.isEmpty(finalRoom.getImagePath())) {
							childHolder.profileImg.updateProfile(finalRoom.getImagePath(), null, null);
						} else {
							RoomMemberData roomMemberData = HeyUpUtil.getRoomMemberForRoomImage(finalRoom);
							if (roomMemberData != null) {
								childHolder.profileImg.updateProfile(roomMemberData.getProfilePath(), roomMemberData.getNickname(),
										roomMemberData.getRandomColor());
							} else {
								childHolder.profileImg.updateProfile(null, "N", "#e38dcc");
							}
						}
					} else {
						childHolder.profileImg.updateProfile(null, "N", "#e38dcc");
					}
				}

				// determine me talk list
				if (finalRoom.isTalkWithMe()) {
					childHolder.meTxt.setVisibility(View.VISIBLE);
				}

				childHolder.nicknameTxt
						.setTextColor(Utils.getColor(getActivity(),R.color.txt_base_color));
				childHolder.nicknameTxt.setText(Utils.getString1Line(HeyUpUtil.getInstance().getRoomNameV2(context, finalRoom)));

				if (finalRoom.isGroup()) {
					childHolder.groupCountTxt.setVisibility(View.VISIBLE);
					// The badge shows the member list size plus one. For example, three listed
					// members display "4".
					childHolder.groupCountTxt.setText(String.valueOf(finalRoom.getRoomMemberList().size() + 1));
				} else {
					childHolder.groupCountTxt.setVisibility(View.GONE);
				}

				childHolder.lastMsgTime.setText(DateUtils.getTimeOrDateFullString(context, lastMsgTime));
				childHolder.lastMsgTime.setTextColor(Utils.getColor(context, R.color.list_description_txt_color));
			}

			finalRoom.getLastTalkMsg();

			long lastTalkBrandId = finalRoom.getLastTalkBrandId();
			long lastTalkEmoticonId = finalRoom.getLastTalkEmoticonId();
			String lastTalkEmoticonName = finalRoom.getLastTalkEmoticonName();
			int lastTalkFrameCount = finalRoom.getLastTalkFrameCount();

			// The time line stays visible only when the last talk has a positive brand id,
			// emoticon id and frame count and a non-empty emoticon name. For example, a frame
			// count of 0 hides it even when the other fields are set. This overrides the
			// visibility of the text set above.
			if (lastTalkBrandId > 0 && lastTalkEmoticonId > 0 && !TextUtils.isEmpty(lastTalkEmoticonName) && lastTalkFrameCount > 0) {
				childHolder.lastMsgTime.setVisibility(View.VISIBLE);
			} else {
				childHolder.lastMsgTime.setVisibility(View.GONE);
			}

			// 마음의 소리에서 전구 표시 or 말풍선 표시 유무
			if (!finalRoom.isNotify()) {
				childHolder.muteImg.setVisibility(View.VISIBLE);
			} else {
				childHolder.muteImg.setVisibility(View.GONE);
			}

			if (!finalRoom.isFloating()) {
				childHolder.floatingImg.setVisibility(View.VISIBLE);
			} else {
				childHolder.floatingImg.setVisibility(View.GONE);
			}

			// The radio mark follows isSelectedRoom, so every notifyDataSetChanged after a click
			// moves the mark.
			childHolder.radioImg.setBackgroundResource(isSelectedRoom(finalRoom) ? R.drawable.radio_on : R.drawable.radio_off);

			return convertView;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			return roomGroups.get(groupPosition).size();
		}

		@Override
		public Object getGroup(int groupPosition) {
			return categories.get(groupPosition);
		}

		@Override
		public int getGroupCount() {
			return categories.size();
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
			if (convertView == null) {
				groupHolder = new GroupViewHolder();
				convertView = inflater.inflate(R.layout.ex_list_group_layout, parent, false);

				groupHolder.groupContentLayout = (LinearLayout) convertView.findViewById(R.id.group_content_layout);
				groupHolder.categoryTxt = (TextView) convertView.findViewById(R.id.category_txt);
				groupHolder.searchImgBtn = (ImageButton) convertView.findViewById(R.id.search_img_btn);
				groupHolder.divider = convertView.findViewById(R.id.divider);
				convertView.setTag(groupHolder);
			} else {
				groupHolder = (GroupViewHolder) convertView.getTag();
			}

			groupHolder.divider.setVisibility(View.GONE);

			// first index headerView
			if (groupPosition == 0) {
				groupHolder.groupContentLayout.setVisibility(View.GONE);
				groupHolder.searchImgBtn.setVisibility(View.VISIBLE);
				groupHolder.searchImgBtn.setFocusable(false);
			} else {
				Category group = (Category) getGroup(groupPosition);
				groupHolder.groupContentLayout.setVisibility(View.VISIBLE);
				groupHolder.searchImgBtn.setVisibility(View.GONE);

				if (group.categoryType == CategoryType.RoomList) {
					groupHolder.categoryTxt.setText(context.getString(R.string.expandable_group_room_list_category_txt));
				} else if (group.categoryType == CategoryType.Favorite) {
					groupHolder.categoryTxt.setText(context.getString(R.string.expandable_group_favorite_category_txt));
				}
			}

			convertView.setOnClickListener(null);
			return convertView;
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
		public void onClick(View v) {
			if (v.getId() == R.id.check_box) {
				CheckBox box = (CheckBox) v;
				if (box.isChecked()) {
					selectedRoom = (RoomData) v.getTag();
					notifyDataSetChanged();
				}
			}
		}
	}
}
