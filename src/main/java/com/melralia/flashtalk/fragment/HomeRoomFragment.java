/*
 * Shows the signed-in member's chat rooms as an expandable list with a favourite group and a
 * general room group. The groups live in the parallel lists categories and roomGroups, which the
 * adapter reads directly, so every edit must change both at the same index. Startup loads the
 * groups from the local database in LoadRoomDataTask. Then, on the first tab or when the page is
 * shown, it asks the server for rooms changed since the stored update time, and onResponse writes
 * that delta to the database. Database listeners and push broadcasts in RoomReceiver then patch
 * the lists in place and refresh the adapter. Text in the header's search box swaps all groups for
 * one search-result group, and clearing it reloads from the database.
 */
package com.melralia.flashtalk.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.melralia.flashtalk.HomeActivity;
import com.melralia.flashtalk.HomeBaseActivity;
import com.melralia.flashtalk.R;
import com.melralia.flashtalk.constants.Constants.CategoryType;
import com.melralia.flashtalk.data.AppDataManager;
import com.melralia.flashtalk.data.BaseData;
import com.melralia.flashtalk.data.BaseFrameData;
import com.melralia.flashtalk.data.Category;
import com.melralia.flashtalk.data.MemberData;
import com.melralia.flashtalk.data.RoomData;
import com.melralia.flashtalk.data.RoomMemberData;
import com.melralia.flashtalk.data.TalkData;
import com.melralia.flashtalk.db.BaseDBConnector;
import com.melralia.flashtalk.db.BaseDBConnector.NotifyType;
import com.melralia.flashtalk.db.BaseDBConnector.OnDBChangeListener;
import com.melralia.flashtalk.db.DBMgr;
import com.melralia.flashtalk.listener.MyImageLoadingListener;
import com.melralia.flashtalk.net.data.RoomListRequestData;
import com.melralia.flashtalk.net.data.ServerRoomData;
import com.melralia.flashtalk.util.DateUtils;
import com.melralia.flashtalk.util.EmoticonFactory;
import com.melralia.flashtalk.util.HeyUpUtil;
import com.melralia.flashtalk.util.Logger;
import com.melralia.flashtalk.util.OSVersion;
import com.melralia.flashtalk.util.ToastMsgUtils;
import com.melralia.flashtalk.util.Utils;
import com.melralia.flashtalk.view.BadgeView;
import com.melralia.flashtalk.view.CircleOrRandomColorView;
import com.melralia.flashtalk.view.ListAdFooterView;
import com.melralia.flashtalk.view.SearchCategoryHeaderView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;

/**
 * Acts as its own listener for list scrolling, child clicks, long clicks and database change
 * notifications; the nested adapter, task and receiver all read and edit this fragment's lists.
 */
public class HomeRoomFragment extends HomeBaseFragment implements View.OnClickListener, AbsListView.OnScrollListener, OnDBChangeListener, AdapterView.OnItemLongClickListener, ExpandableListView.OnChildClickListener {
	private static final String TAG = HomeRoomFragment.class.getSimpleName();
	
	private ExpandableListView listView;
	
	/**
	 * Group descriptors, index-aligned with roomGroups; the adapter holds this same list instance,
	 * which is why it is cleared and refilled rather than replaced.
	 */
	private ArrayList<Category> categories;
	/**
	 * Rooms per group, re-sorted with Collections.sort after most edits so each group keeps
	 * RoomData's natural order.
	 */
	private ArrayList<ArrayList<RoomData>> roomGroups;
	
	private RoomReceiver receiver;
	
	private RoomListAdapter adapter;
	private SearchCategoryHeaderView headerView;
	private ListAdFooterView footerView;
	
	private FrameLayout emptyLayout;
	
	/**
	 * Set by onChildClick and read by onChangeRoomIinfo to know which group to search; null until
	 * a room has been opened.
	 */
	private ChildPosition lastChildPosition;
	/**
	 * Room chosen by the last long click whose room had members; setChangeRoomNameAndImagePath
	 * edits it.
	 */
	private RoomData selectedRoom;
	
	/**
	 * Id returned by requestData for the room-list request; onShowPage only sends a request while
	 * this is zero or negative.
	 */
	private int roomListRequestId;
	
	/**
	 * Builds a lastTalkList request carrying the profile's auth, email and member id, and returns
	 * the request id from requestData. A stored time of 0 becomes the date string "0", which also
	 * makes requestData's second argument true; any other time is formatted with DateUtils.
	 * onResponse later reads the same date back from the request params.
	 */
	private int requestRoomData(long lastRoomListRequestTime) {
		Logger.d(TAG, "requestRoomData()");
		
		final RoomListRequestData roomListRequestData = new RoomListRequestData();
		roomListRequestData.setMethod("lastTalkList");
		
		roomListRequestData.setAuth(mProfile.getAuth());
		roomListRequestData.setEmail(mProfile.getEmail());
		roomListRequestData.setMemberId(String.valueOf(mProfile.getMemberId()));
		
		String requestDate = "0";
		if(lastRoomListRequestTime != 0) {
			requestDate = DateUtils.getDateTimeStrKoreaSSS(getActivity(), lastRoomListRequestTime);
		}
		
		Logger.d(TAG, "request time: " + requestDate);
		
		final RoomListRequestData.Params params = new RoomListRequestData.Params();
		params.setRequestDate(requestDate);
		
		roomListRequestData.setParams(params);
		
		return requestData(roomListRequestData, requestDate.equals("0"));
	}
	
	/**
	 * 전체 RoomList를 대상으로 해당 RoomData가 있는지 찾는다.
	 */
	private RoomData findRoom(RoomData findRoom) {
		// Matches with indexOf, so equality is whatever RoomData.equals checks; callers can pass a
		// freshly built RoomData and get back the instance stored in the list, with its local
		// fields. Groups are scanned in order and the first hit wins; null or empty input gives
		// null.
		if(Utils.isEmpty(roomGroups) || findRoom == null) return null;
		
		int position;
		RoomData room;
		for(ArrayList<RoomData> rooms : roomGroups) {
			position = rooms.indexOf(findRoom);
			if(position != -1) {
				room = rooms.get(position);
				return room;
			}
		}
		
		return null;
	}
	
	private ArrayList<RoomData> getCategoryList(CategoryType type) {
		Category category = new Category(type);
		
		// The group is looked up through a new Category of the same type, so the match rests on
		// Category.equals.
		int position = categories.indexOf(category);
		// A missing group is created. RoomList is appended after the existing groups and given its
		// title; any other type, Favorite included, goes in at index 0. Example: with only
		// [RoomList], asking for Favorite gives [Favorite, RoomList]; with only [Favorite], asking
		// for RoomList gives [Favorite, RoomList].
		if(position == -1) {
			int index = 0;
			
			//새로 추가되는 그룹의 타이틀을 지정해준다.
			if(type == CategoryType.RoomList) {
				category.name = getResources().getString(R.string.expandable_group_friend_list_category_txt);
				index = roomGroups.size();
			}
			
			// The category and its room list go in at the same index to keep both lists aligned.
			categories.add(index, category);
			ArrayList<RoomData> roomList = new ArrayList<RoomData>();
			roomGroups.add(index, roomList);
			
			return roomList;
		}else {
			return roomGroups.get(position);
		}
	}
	
	/**
	 * Keeps only RoomData items, in input order; other BaseData types are dropped without notice.
	 */
	private Collection<? extends RoomData> toRoomList(ArrayList<BaseData> items) {
		ArrayList<RoomData> roomList = new ArrayList<RoomData>();
		
		for(BaseData item : items) {
			if(item instanceof RoomData) {
				roomList.add((RoomData) item);
			}
		}
		
		return roomList;
	}
	
	/**
	 * Applies a batch of updated or deleted rooms to one group. onChangedProcess calls it for
	 * Favorite and then RoomList, so each item changes whichever group holds it and is skipped by
	 * the other. Nothing happens when the group is missing or the batch is empty.
	 */
	private void applyRoomChanges(CategoryType categoryType, ArrayList<BaseData> items, NotifyType changeType) {
		Category category = new Category(categoryType);
		
		int categoryIndex = categories.indexOf(category);
		
		if(categoryIndex == -1) return;
		
		int position;
		RoomData tempRoom;
		ArrayList<RoomData> rooms = roomGroups.get(categoryIndex);
		
		if(!Utils.isEmpty(items)) {
			for(BaseData item : items) {
				if(item instanceof RoomData) {
					tempRoom = (RoomData)item;
					position = rooms.indexOf(tempRoom);
					
					// Rooms not in this group are left for the call on the other group.
					if(position == -1) continue;
					
					if(changeType == NotifyType.Update) {
						// The stored room's colour and member list are read before removal,
						// because the incoming room replaces it; they are then set on the incoming
						// room so the local colour and members survive an update.
						final String randomColor = rooms.get(position).getRandomColor();
						final ArrayList<RoomMemberData> roomMemberList = rooms.get(position).getRoomMemberList();
						
						rooms.remove(position);
						
						//멤버 정보 갱신
						if(!Utils.isEmpty(tempRoom.getRoomMemberList())) {
							boolean result;
							int memberPosition;
							// Merges member deltas by their gubun value: delete removes, add or
							// update replaces the equal member in place or appends it, and other
							// values are ignored. Example: stored [A, B] with deltas [B delete, C
							// add] ends as [A, C].
							for(RoomMemberData roomMemberData : tempRoom.getRoomMemberList()) {
								if(Utils.getString(roomMemberData.getGubun()).equalsIgnoreCase("delete")) {
									result = roomMemberList.remove(roomMemberData);
									
									Logger.d(TAG, "IsSuccess member delete ---> " + result);
								}else if(Utils.getString(roomMemberData.getGubun()).equalsIgnoreCase("add") 
										|| Utils.getString(roomMemberData.getGubun()).equalsIgnoreCase("update")) {
									memberPosition = roomMemberList.indexOf(roomMemberData);
									
									if(memberPosition != -1) {
										roomMemberList.remove(memberPosition);
										roomMemberList.add(memberPosition, roomMemberData);
									}else {
										roomMemberList.add(roomMemberData);
									}
								}
							}
						}
						
						//멤버정보를 보낸 방에 넣어준다.
						tempRoom.setRoomMemberList(roomMemberList);
						tempRoom.setRandomColor(randomColor);
						
						//방정보를 갱신한다.
						rooms.add(position, tempRoom);
					}else if(changeType == NotifyType.Delete) {
						// Deleting the last room of the group removes both its category and its
						// list at categoryIndex.
						rooms.remove(position);
					
						//Favorite, Friend 그룹에 요소가 한개도 없을때 해당 그룹 정보를 삭제해준다.
						if(Utils.isEmpty(rooms)) {
							categories.remove(categoryIndex);
							roomGroups.remove(categoryIndex);
						}
					}
				}
			}
			
			// Re-sorts once after the whole batch, since replaced rooms may now belong elsewhere
			// in the order.
			Collections.sort(rooms);
		}
	}
	
	/**
	 * Parses the server's last update string to milliseconds and stores it in the profile and the
	 * database, where the next requestRoomData picks it up. A parse failure is printed and leaves
	 * the earlier time in place.
	 */
	private void saveRoomListUpdateTime(String updateStr) {
		try {
			final long time = DateUtils.getTimeMillisecond(updateStr);
			
			mProfile.setLastRoomListUpdateTime(time);
			DBMgr.getInstance().updateLastRoomListUpdateTime(mProfile.getMemberId(), time);
		}catch(Exception ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * 서버에서 받은 rooMemberDataList의 데이터와 기존의 roomMemberDataList를 비교
	 *  - 삭제된 멤버: 기존의 roomMemberList에 없으면 roomMemberDataList에서 삭제해준다.
	 *  - 추가된 멤버: 기존의 roomMemberList에 이미 있으면 roomMemberDataList에서 삭제해준다.
	 */
	private void removeUnmatchedMembers(ArrayList<RoomMemberData> oldMembers, ArrayList<RoomMemberData> newMembers) {
		// No server members means there is nothing to prune.
		if(Utils.isEmpty(newMembers)) {
			Logger.d(TAG, "There is not received new roomMemberData ");
			return;
		}
		
		RoomMemberData member;
		// The iterator's remove lets entries drop while the list is walked, and the gubun is read
		// from each entry's MemberData. Example: stored [A] and server [A add, B add, C delete]
		// leaves [B add]. With no stored members nothing is pruned.
		Iterator<RoomMemberData> memberItr = newMembers.iterator();
		while(memberItr.hasNext()) {
			member = memberItr.next();
			
			if("add".equals(member.getMemberData().getGubun())) {
				if(!Utils.isEmpty(oldMembers) && oldMembers.indexOf(member) != -1) {
					memberItr.remove();
				}
			}else if("delete".equals(member.getMemberData().getGubun())) {
				if(!Utils.isEmpty(oldMembers) && oldMembers.indexOf(member) == -1) {
					memberItr.remove();
				}
			}
		}
	}
	
	/**
	 * 서버에서 받은 방목록을 gubun별로 나누어 DB에 적용한다.
	 */
	private boolean applyRoomListResponse(String requestDate, RoomListRequestData response) {
		// Returns false when the result data is missing or an exception is thrown, true for an
		// empty talk list, and otherwise the database result.
		boolean isSuccess = false;
		
		if(response.getResultData() == null) {
			Logger.e(TAG, "Result data is null.");
			return isSuccess;
		}
		
		try {
			ArrayList<ServerRoomData> talkList = response.getResultData().getTalkList();
			
			if(!Utils.isEmpty(talkList)) {
				//DB에 RoomData를 적용시키기 위해 gubun별로 리스트를 나눈다.
				ArrayList<RoomData> addRooms = new ArrayList<RoomData>();
				ArrayList<RoomData> updateRooms = new ArrayList<RoomData>();
				ArrayList<RoomData> deleteRooms = new ArrayList<RoomData>();
				
				RoomData roomData;
				RoomData loadedRoom;
				String gubunStr;
				// Each server room is converted once and placed in at most one queue by its gubun,
				// compared ignoring case; unknown values are dropped.
				for(ServerRoomData serverRoomData : talkList) {
					roomData = RoomData.createRoomData(serverRoomData, mProfile.getMemberId());
					gubunStr = Utils.getString(serverRoomData.getGubun());
					
					Logger.d(TAG, String.format("Server room id: %s, gubun: %s, notifyYN: %s", serverRoomData.getRoomId(), serverRoomData.getGubun(), serverRoomData.getNotifyYN()));
					
					if(gubunStr.equalsIgnoreCase("add")) {
						// An add for a room already shown, or already queued, is ignored.
						if(findRoom(roomData) == null && addRooms.indexOf(roomData) == -1) {
							addRooms.add(roomData);
						}
						
						continue;
					}else if(gubunStr.equalsIgnoreCase("update")) {
						loadedRoom = findRoom(roomData);
						
						// An update for a room not yet shown is queued as an add instead.
						if(loadedRoom == null) {
							if(addRooms.indexOf(roomData) == -1) addRooms.add(roomData);
						}else {
							//로컬에만 있는 정보는 기존 방정보에서 가져온다.
							roomData.setId(loadedRoom.getId());
							roomData.setName(loadedRoom.getName());
							roomData.setFloating(loadedRoom.isFloating());
							roomData.setFavorite(loadedRoom.isFavorite());
							roomData.setSendError(loadedRoom.isSendError());
							roomData.setImagePath(loadedRoom.getImagePath());
							roomData.setLastBeforeConversationSeq(loadedRoom.getLastBeforeConversationSeq());
							roomData.setLastAfterConversationListTime(loadedRoom.getLastAfterConversationListTime());
							roomData.setHasMoreBeforeConversation(loadedRoom.isHasMoreBeforeConversation());
							
							
							final ArrayList<RoomMemberData> oldRoomMemberList = loadedRoom == null ? null : loadedRoom.getRoomMemberList();
							final ArrayList<RoomMemberData> newRoomMemberList = roomData.getRoomMemberList();
							
							// Server member deltas are pruned against the members already held for
							// the room before the update is queued.
							removeUnmatchedMembers(oldRoomMemberList, newRoomMemberList);
							
							updateRooms.add(roomData);
						}
						
						continue;
					}else if(gubunStr.equalsIgnoreCase("delete")) {
						loadedRoom = findRoom(roomData);
						
						// Only rooms currently shown are queued for deletion, each once.
						if(loadedRoom != null && deleteRooms.indexOf(roomData) == -1) {
							deleteRooms.add(roomData);
						}
					}
				}
				
				if(!Utils.isEmpty(addRooms)) {
					Logger.d(TAG, "Room add size: " + addRooms.size());
				}else {
					Logger.e(TAG, "There is not room add item.");
				}
				
				if(!Utils.isEmpty(deleteRooms)) {
					Logger.d(TAG, "Room delete size: " + deleteRooms.size());
				}else {
					Logger.e(TAG, "There is not room delete item.");
				}
				
				if(!Utils.isEmpty(updateRooms)) {
					Logger.d(TAG, "Room update size: " + updateRooms.size());
				}else {
					Logger.e(TAG, "There is not room update item.");
				}
				
				// One database call applies all three queues for the profile's member id.
				isSuccess = DBMgr.getInstance().applyRoomDataByGubun(addRooms, updateRooms, deleteRooms, mProfile.getMemberId());
			}else {
				Logger.e(TAG, "RoomData list is empty.");
				
				// An empty list counts as success, so onResponse still saves the update time.
				isSuccess = true;
			}
		}catch(Exception ex) {
			ex.printStackTrace();
		}
		
		return isSuccess;
	}
	
	private ArrayList<RoomMemberData> toRoomMemberList(ArrayList<BaseData> baseDatas) {
		// Returns null for empty input; callers test the result with Utils.isEmpty.
		if(Utils.isEmpty(baseDatas)) return null;
		
		// Iterates a shallow clone, so the caller's list object is not walked directly.
		final ArrayList<BaseData> items = (ArrayList<BaseData>) baseDatas.clone();
		
		ArrayList<RoomMemberData> roomMemberDatas = new ArrayList<RoomMemberData>();
		for(BaseData item : items) {
			if(item instanceof RoomMemberData) {
				roomMemberDatas.add((RoomMemberData)item);
			}
		}
		
		return roomMemberDatas;
	}
	
	private void expandAllGroups() {
		// Needs the adapter to exist; the group count comes from categories, so it is called after
		// the lists change and notifyDataSetChanged has run.
		int groupCount = adapter.getGroupCount();
		
		for(int i = 0; i < groupCount; i++) {
			listView.expandGroup(i);
		}
	}
	
	private void openMoreDialog(RoomData room) {
		Logger.d(TAG, "showMoreDialog()");
		
		try {
			// The dialog lives in HomeActivity; under any other host nothing opens.
			if(getActivity() instanceof HomeActivity) {
				((HomeActivity)getActivity()).showMoreDialog(room);
			}
		}catch(Exception ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * Each call starts a new task whose onPreExecute empties the shown lists at once and whose
	 * onPostExecute refills them and builds a new adapter.
	 */
	private void loadRoomData() {
		// Android 3.0이상으로부터 AsyncTask가 직렬로 작동됨.
		if(OSVersion.isAfterHoneyComb()) {
			new LoadRoomDataTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}else {
			new LoadRoomDataTask().execute();
		}
	}
	
	private View createHeaderView() {
		headerView = new SearchCategoryHeaderView(getActivity());
		headerView.setCategoryColor(R.color.txt_base_color);
		// Non-empty text replaces all groups with one SearchResultGroup holding the database
		// matches; cleared text reloads the normal groups through loadRoomData.
		headerView.setOnSearchListener(new SearchCategoryHeaderView.OnSearchListener() {
			@Override
			public void showKeypad(boolean isShow) {
			}
			
			@Override
			public void onSearchTextChanged(String str) {
				ArrayList<RoomData> searchList;
				
				if(!TextUtils.isEmpty(str)) {
					try {
						// The query runs between openDatabase and setDBLock and the matching
						// unlock and close in finally, so a failing query still releases the lock.
						DBMgr.getInstance().openDatabase(0);
						DBMgr.getInstance().setDBLock();
						
						searchList = DBMgr.getInstance().getSearchRoomData(mProfile.getMemberId(), str);
						
						// Both lists are cleared and given one entry each, keeping them aligned
						// for the adapter.
						categories.clear();
						categories.add(new Category(CategoryType.SearchResultGroup));
						
						roomGroups.clear();
						roomGroups.add(searchList);
						
						adapter.notifyDataSetChanged();
						
					}catch(Exception ex) {
						ex.printStackTrace();
					}finally {
						DBMgr.getInstance().setDBUnLock();
						DBMgr.getInstance().closeDatabase();
					}
				}else {
					loadRoomData();
				}
			}
			
			/**
			 * Ignored
			 */
			@Override
			public void onClickPlusBtn() {
				
			}
		});
		
		return headerView;
	}
	
	private void updateCategoryTitle() {
		// Group 0's own header row is hidden by getGroupView, so its title is shown in the search
		// header instead. Only Favorite and RoomList change the text; any other first group leaves
		// it as it was.
		if(headerView == null || categories == null || categories.size() == 0) return;

		try {
			Category firstGroup = categories.get(0);
			
			if(firstGroup.categoryType == CategoryType.Favorite) {
				headerView.setCategoryTxt(getResources().getString(R.string.expandable_group_favorite_category_txt));
			}else if(firstGroup.categoryType == CategoryType.RoomList) {
				headerView.setCategoryTxt(getResources().getString(R.string.expandable_group_room_list_category_txt));
			}
			
		}catch(Exception ex) {
			ex.printStackTrace();
		}
	}
	
	private void setAdapter() {
		// The adapter keeps references to these same lists, so later in-place edits appear after
		// notifyDataSetChanged.
		adapter = new RoomListAdapter(getActivity(), categories, roomGroups);
		// The list shows emptyLayout while the adapter reports no items.
		listView.setEmptyView(emptyLayout);
		listView.setAdapter(adapter);
	}
	
	/**
	 * Counts rooms across all groups and shows the footer ad from 10 rooms up. For example, 4
	 * favourites plus 6 rooms gives 10 and shows it, while 9 leaves it hidden. This method never
	 * hides the ad again.
	 */
	private void showAdAfterCheckListCount() {
		if(!Utils.isEmpty(roomGroups)) {
			int allCount = 0;
			for(ArrayList<RoomData> roomDatas : roomGroups) {
				allCount += roomDatas.size();
			}
			
			if(allCount >= 10) {
				 footerView.showAd(true);
			}
		}
	}

	@Override
	protected View createFooterView() {
		// The ad starts hidden until showAdAfterCheckListCount sees enough rooms; the listener's
		// callbacks do nothing.
		footerView = new ListAdFooterView(getActivity());
		footerView.applyDefaultPadding();
		footerView.showAd(false);
		footerView.setOnClickMoreSeeListener(new ListAdFooterView.OnClickMoreSeeListener() {
			@Override
			public void onLoadedFirstAd() {}
			
			@Override
			public void onClickMoreSee() {}
		});
		
		return footerView;
	}
	
	@Override
	protected int getContentLayoutId() {
		return R.layout.fragment_home_room;
	}

	/**
	 * This tab's pager index; onPostExecute compares it with mFirstTabIndex, and onPause and
	 * onScroll test the same value 1 against the pager position.
	 */
	int getTabIndex() {
		return 1;
	}

	@Override
	protected void initListener() {
		super.initListener();
		
		listView.setOnScrollListener(this);
		listView.setOnChildClickListener(this);
		listView.setOnItemLongClickListener(this);
	}

	@Override
	protected void initView() {
		super.initView();
		
		listView = (ExpandableListView) mMainView.findViewById(R.id.ex_list);
		
		emptyLayout = (FrameLayout) mMainView.findViewById(R.id.empty_layout);
		
		// Header and footer are added here, before LoadRoomDataTask calls setAdapter, which older
		// ListView versions require.
		listView.addHeaderView(createHeaderView());
		listView.addFooterView(createFooterView());
	}

	@Override
	protected void onAfterCreateView(Bundle savedInstanceState) {
		// Loading from the database starts once the view exists; the server request follows from
		// the task's onPostExecute or from onShowPage.
		loadRoomData();
	}

	/**
	 * Searches only the group recorded by the last child click, matching by a RoomData built from
	 * roomId; a null name or path leaves that field unchanged. With no click yet the null position
	 * throws, and the catch prints it.
	 */
	public void onChangeRoomIinfo(long roomId, String imagePath, String userName) {
		try {
			final ArrayList<RoomData> roomDatas = roomGroups.get(lastChildPosition.groupPosition);
			
			final int wantRoomIndex = roomDatas.indexOf(new RoomData(roomId));
			
			if(wantRoomIndex != -1) {
				RoomData room = roomDatas.get(wantRoomIndex);
				
				if(userName != null) {
					room.setName(userName);
				}
				
				if(imagePath != null) {
					room.setImagePath(imagePath);
				}
				
				adapter.notifyDataSetChanged();
			}
		}catch(Exception ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * Handles single-item database notifications, choosing a branch by the item's class and then
	 * by notifyType.
	 */
	@Override
	public void onChangedProcess(NotifyType notifyType, BaseData baseData) {
		Logger.d(TAG, "kht onChanged()~~ type: " + notifyType);
		
		if(baseData instanceof RoomData) {
			final RoomData data = (RoomData) baseData; 
			
			if(notifyType == NotifyType.Add) {
				// Adds to Favorite or RoomList by the room's flag, creating the group if needed,
				// then re-sorts that group.
				final ArrayList<RoomData> groupRoomList = getCategoryList(data.isFavorite() ? CategoryType.Favorite : CategoryType.RoomList);
				
				groupRoomList.add(new RoomData(data));
				Collections.sort(groupRoomList);
				
				updateCategoryTitle();
				
				if(adapter != null) {
					adapter.notifyDataSetChanged();
					expandAllGroups();
				}
				
				((HomeActivity)getActivity()).refreshBadgeTalkCount();
			}else {
				// For these update kinds the incoming room replaces the stored one at the same
				// index. First it takes the stored room's last-talk server id, message, brand,
				// emoticon id and name, and frame count, so the row's last message stays as shown.
				// Only the first group holding the room changes.
				if(notifyType == NotifyType.Update || 
						notifyType == NotifyType.UpdateNotifySetting ||
						notifyType == NotifyType.UpdateBadgeCount) {
					
					int position;
					for(ArrayList<RoomData> roomDatas : roomGroups) {
						position = roomDatas.indexOf(data);
						
						if(position != -1) {
							Logger.d(TAG, "kht RoomData onChanged~~ type: " + notifyType);
							
							RoomData oldItem = roomDatas.get(position);
							data.setLastTalkServerId(oldItem.getLastTalkServerId());
							data.setLastTalkMsg(oldItem.getLastTalkMsg());
							data.setLastTalkBrandId(oldItem.getLastTalkBrandId());
							data.setLastTalkEmoticonId(oldItem.getLastTalkEmoticonId());
							data.setLastTalkEmoticonName(oldItem.getLastTalkEmoticonName());
							data.setLastTalkFrameCount(oldItem.getLastTalkFrameCount());
							roomDatas.remove(data);
							roomDatas.add(position, data);
							
							break;
						}
					}
					
					if(adapter != null) {
						adapter.notifyDataSetChanged();
					}
				}else if(notifyType == BaseDBConnector.NotifyType.Delete) {
					Logger.d(TAG, "kht deleted room id: " + data.getId());
					Logger.d(TAG, "kht deleted room server id: " + data.getServerRoomId());
					try {
						// Removes the room from the first group that holds it; if that leaves the
						// group empty, its category goes too and the header title is refreshed.
						int position = -1;
						int groupIndex = -1;
						for(ArrayList<RoomData> roomDatas : roomGroups) {
							groupIndex++;
							position = roomDatas.indexOf(data);

							if(position != -1) {
								roomDatas.remove(position);
								break;
							}
						}
						
						if(groupIndex != -1) {
							if(Utils.isEmpty(roomGroups.get(groupIndex))) {
								categories.remove(groupIndex);
								roomGroups.remove(groupIndex);
								
								updateCategoryTitle();
							}
						}
						
						adapter.notifyDataSetChanged();
						
					}catch(Exception ex) {
						ex.printStackTrace();
					}
				}else if(notifyType == NotifyType.ChangedFavorite) {
					// Moves the room between the Favorite and RoomList groups with HeyUpUtil; when
					// the target group is absent, the index passed for creating it is 0 for
					// Favorite and 1 for RoomList.
					final int favoriteIndex = HeyUpUtil.getInstance().getCategoryIndex(categories, CategoryType.Favorite);
					final int friendListIndex = HeyUpUtil.getInstance().getCategoryIndex(categories, CategoryType.RoomList);
					
					final boolean isFavorite = data.isFavorite(); 
					
					if(isFavorite) {
						if(favoriteIndex == -1) {
							HeyUpUtil.getInstance().moveToAfterAddCategory(categories, roomGroups, 0, categories.get(friendListIndex), new Category(CategoryType.Favorite), data);
						}else {
							HeyUpUtil.getInstance().moveToOtherGroup(categories, roomGroups, friendListIndex, favoriteIndex, data);
						}
					}else {
						if(friendListIndex == -1) {
							HeyUpUtil.getInstance().moveToAfterAddCategory(categories, roomGroups, 1, categories.get(favoriteIndex), new Category(CategoryType.RoomList), data);
						}else {
							HeyUpUtil.getInstance().moveToOtherGroup(categories, roomGroups, favoriteIndex, friendListIndex, data);
						}
					}
					
					updateCategoryTitle();
					adapter.notifyDataSetChanged();
					expandAllGroups();
				}else if(notifyType == NotifyType.UpdateLastTalk) {
					// Replaces the stored room with the incoming one at the same index, without
					// re-sorting.
					int position;
					for(ArrayList<RoomData> roomDatas : roomGroups) {
						position = roomDatas.indexOf(data);
						
						if(position != -1) {
							roomDatas.remove(position);
							roomDatas.add(position, data);
							
							adapter.notifyDataSetChanged();
							break;
						}
					}
				}
			}
		}else if(baseData instanceof TalkData) {
			final TalkData data = (TalkData) baseData;
			
			Logger.d(TAG, "server talk id: " + data.getServerTalkId());
			
			// When a deleted talk was the last talk of a shown room, the room's last-talk info is
			// reloaded from the database's latest talk. lastTalkTime is put back to its earlier
			// value, and the room is saved with updateLastTalk. Every group is checked.
			if(notifyType == NotifyType.Delete) {
				//해당 Talk을 조회하여 LastTalk을 업데이트 한다.
				final RoomData findRoom = new RoomData(data.getRoomId());
				int position;
				RoomData room;
				
				for(ArrayList<RoomData> roomDatas : roomGroups) {
					position = roomDatas.indexOf(findRoom);
					
					if(position == -1) continue;
					
					room = roomDatas.get(position);

					if(room == null || room.getLastTalkServerId() != data.getServerTalkId()) {
						continue;
					}
					
					final TalkData lastTalk = DBMgr.getInstance().getLastTalkData(room.getId(), mProfile.getMemberId());
					
					final long createTime = room.getLastTalkTime();
					
					RoomData.setLastTalkInfo(room, lastTalk);
					
					room.setLastTalkTime(createTime);
					
					DBMgr.getInstance().updateLastTalk(room);
				}
			}
		}else if(baseData instanceof MemberData) {
			final MemberData data = (MemberData) baseData;
			
			if(Utils.isEmpty(roomGroups) || data == null) return;
			
			boolean isComparedSuccess = false;
			
			// Builds a probe RoomMemberData around the changed MemberData with the profile's
			// member id, and looks for it in every room's member list through
			// RoomMemberData.equals.
			final RoomMemberData cmpData = new RoomMemberData(mProfile.getMemberId());
			cmpData.setMemberData(data);
			
			int position;
			for(ArrayList<RoomData> roomDatas : roomGroups) {
				for(RoomData roomData : roomDatas) {
					final ArrayList<RoomMemberData> roomMemberList = roomData.getRoomMemberList();
					
					position = roomMemberList.indexOf(cmpData);
					
					// A match is replaced in place by the probe, which takes the old entry's room
					// id, or only removed for Delete; the member list is then sorted.
					if(position != -1) {
						isComparedSuccess = true;
						
						final RoomMemberData oldData = roomMemberList.get(position);
						cmpData.setRoomId(oldData.getRoomId());
						roomMemberList.remove(position);
						
						//delete상태가 아닌조건에서만 add해준다.
						if(notifyType != NotifyType.Delete) {
							roomMemberList.add(position, cmpData);
						}
						
						Collections.sort(roomMemberList);
					}
				}
			}
			
			// The adapter is only refreshed when some room held the member.
			if(isComparedSuccess && adapter != null) {
			    adapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Handles batch notifications; the class of the first item picks the branch for the whole
	 * batch, and an empty batch does nothing after the superclass call.
	 */
	@Override
	protected void onChangedProcess(NotifyType notifyType, ArrayList<BaseData> items) {
		super.onChangedProcess(notifyType, items);
		
		Iterator<BaseData> itr = items.iterator();
		if(itr.hasNext()) {
			BaseData data = itr.next();
			
			if(data instanceof RoomData) {
				Logger.d(TAG, "onChangedProcess() type: " + notifyType + ", item: " + data);
				
				if(notifyType == NotifyType.Add) {
					// Added rooms all go into the RoomList group, created if needed, which is then
					// re-sorted.
					ArrayList<RoomData> friendList = getCategoryList(CategoryType.RoomList);
					
					friendList.addAll(toRoomList(items));
					Collections.sort(friendList);
				}else if(notifyType == BaseDBConnector.NotifyType.Update || notifyType == BaseDBConnector.NotifyType.Delete) {
					// Updates and deletes are tried against both groups, since each room may sit
					// in either.
					applyRoomChanges(CategoryType.Favorite, items, notifyType);
					applyRoomChanges(CategoryType.RoomList, items, notifyType);
				}else {
					return;
				}
			}else if(data instanceof RoomMemberData) {
				final ArrayList<RoomMemberData> roomMemberList = toRoomMemberList(items);
				
				if(notifyType == NotifyType.Add) {
					if(Utils.isEmpty(roomMemberList)) {
						Logger.d(TAG, "RoomMemberDataList is empty.");
						return;
					}
					
					final ArrayList<RoomMemberData> cloneDatas = (ArrayList<RoomMemberData>) roomMemberList.clone();
					RoomData apllyRoom;
					RoomData findRoom;
					RoomMemberData cloneData;
					
					boolean isAdded = false;
					
					// Each added member goes into the member list of the shown room whose id
					// matches its room id. Members of rooms not shown are skipped, and if no room
					// matched, no refresh follows.
					for(int i = 0, size = cloneDatas.size(); i < size; i++) {
						cloneData = cloneDatas.get(i);
						
						apllyRoom = new RoomData();
						apllyRoom.setId(cloneData.getRoomId());
						
						findRoom = findRoom(apllyRoom);
						
						if(findRoom != null) {
							isAdded = true;
							
							//멤버가 Add된 방의 멤버목록에 add해준다.
							ArrayList<RoomMemberData> findRoomMemberList = findRoom.getRoomMemberList();
							findRoomMemberList.add(cloneData);
						}
					}
					
					if(!isAdded) return;
				}else {
					return;
				}
			}else {
				return;
			}
			
			// Shared tail for the branches that changed the lists: header title, adapter refresh
			// and group expansion.
			updateCategoryTitle();
			adapter.notifyDataSetChanged();
			expandAllGroups();
		}
	}
	
	/**
	 * Opens the room by its local id through HomeActivity, sends an event report and remembers the
	 * group for onChangeRoomIinfo. Returns false, leaving the click unconsumed.
	 */
	@Override
	public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
		Logger.d(TAG, "LastTalk list click~");
		
		try {
			final RoomData room = adapter.getChild(groupPosition, childPosition);
			
			if(getActivity() instanceof HomeActivity) {
				((HomeActivity)getActivity()).startEmoticonRoomActivity(room.getId(), null, false);
				((HomeActivity)getActivity()).sendEventReport("대화방", "대화방목록_대화방");
				
				lastChildPosition = new ChildPosition(groupPosition, childPosition);
			}
		}catch(Exception ex) {
			ex.printStackTrace();
		}
		
		return false;
	}
	
	/**
	 * Only logs; the search button shown in group 0 has no other action here.
	 */
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.search_img_btn:
			Logger.d(TAG, "Search btn click~");
			
			break;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		
		if(footerView != null) {
			footerView.onDestroy();
		}
	}
	
	/**
	 * The id is decoded as a packed position, and a long click that is not on a child falls
	 * through. Rooms without members get a toast instead of the menu and are not stored in
	 * selectedRoom. Returns true in every case, consuming the long click.
	 */
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		Logger.d(TAG, "LastTalk list long click~");
		
		if(ExpandableListView.getPackedPositionType(id) == ExpandableListView.PACKED_POSITION_TYPE_CHILD) {
			final int childPosition = ExpandableListView.getPackedPositionChild(id);
			final int groupPosition = ExpandableListView.getPackedPositionGroup(id);
			
			final RoomData room = adapter.getChild(groupPosition, childPosition);
			if(room != null) {
				Logger.d(TAG,"long click roomId: " + room.getId());
				
				if(!Utils.isEmpty(room.getRoomMemberList())) {
					openMoreDialog(room);
					
					selectedRoom = room;
				}else {
					ToastMsgUtils.showMsg(getActivity(), R.string.not_exist_room_member_alert_msg);
				}
			}
		}
		
		return true;
	}

	@Override
	public void onPause() {
		super.onPause();
		Logger.d(TAG, "onPause()");
		
		// The keypad is hidden only while the pager shows position 1, this fragment's tab.
		if(getActivity() instanceof HomeActivity) {
			if(((HomeActivity)getActivity()).getCurrentPagerPosition() == 1) {
				headerView.hideKeypadOrNoneSearchMode();
			}
		}
		
		if(footerView != null) {
			footerView.onPause();
		}
	}

	@Override
	public <T> void onResponse(int dataId, T resultObj) {
		// The stored request is fetched before super.onResponse runs; its params give back the
		// date sent by requestRoomData.
		Object requestData = mRequestDatas.get(dataId);

		super.onResponse(dataId, resultObj);
		
		if(resultObj instanceof RoomListRequestData) {
			RoomListRequestData rRequestData = (RoomListRequestData) requestData;
			RoomListRequestData rResultData = (RoomListRequestData) resultObj;
			
			final String requestDate = Utils.getString(rRequestData.getParams().getRequestDate());
			
			final boolean result = applyRoomListResponse(requestDate, rResultData);
			
			// Only a successful apply saves the server's last update date and refreshes the badge
			// count; onCompleteRoomListResponse is called either way when hosted by HomeActivity.
			if(result) {
				final String lastUpdateDate = rResultData.getResultData().getLastUpdateDate();
				
				saveRoomListUpdateTime(lastUpdateDate);
				
				((HomeActivity)getActivity()).refreshBadgeTalkCount();
			}
			
			if(getActivity() instanceof HomeActivity) {
				((HomeActivity)getActivity()).onCompleteRoomListResponse();
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		
		if(footerView != null) {
			footerView.onResume();
		}
	}
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// While this tab is shown and the list sits at its top, the first child is the search
		// header, so its EditText gets focus if visible.
		if(1 == ((HomeActivity)getActivity()).getCurrentPagerPosition()) {
			if(firstVisibleItem == 0) {
				View firstChild = listView.getChildAt(0);
				
				if(firstChild != null) {
					EditText searchEdtiText = (EditText) firstChild.findViewById(R.id.search_et_txt);
					
					if(searchEdtiText != null && searchEdtiText.getVisibility() == View.VISIBLE) {
						searchEdtiText.requestFocus();
					}
				}
			}
		}
		
		// Scroll events are passed on to the footer.
		if(footerView != null) {
			footerView.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// 0 is AbsListView.SCROLL_STATE_IDLE, so any touch scroll or fling leaves search mode and
		// hides the keypad.
		if(scrollState != 0) {
			headerView.hideKeypadOrNoneSearchMode();
		}
	}
	
	@Override
	public void onShowPage() {
		// Requests only when no request id is stored yet, so showing the page again sends nothing.
		if(roomListRequestId <= 0) {
			roomListRequestId = requestRoomData(mProfile.getLastRoomListUpdateTime());
		}
	}

	@Override
	protected void registerDBListener() {
		super.registerDBListener();
		
		// Room, talk, member and room-member changes all arrive in onChangedProcess;
		// unregisterDBListener removes the same four.
		DBMgr.getInstance().registerRoomListener(this);
		DBMgr.getInstance().registerTalkListener(this);
		DBMgr.getInstance().registerMemberListener(this);
		DBMgr.getInstance().registerRoomMemberListener(this);
	}

	@Override
	protected void registerReceiver() {
		Logger.d(TAG, "registerReceiver()");
		
		// A new receiver is built on each registration; unregisterReceiver removes the one stored
		// here.
		receiver = new RoomReceiver();
			
		IntentFilter filter = new IntentFilter();
		// These three action names must match the ones RoomReceiver compares against.
		filter.addAction("action_receive_send_talk_push_msg");
		filter.addAction("action_send_talk_push_msg");
		filter.addAction("action_receive_out_room_push_msg");
		
		getActivity().registerReceiver(receiver, filter);
	}
	
	/**
	 * Works on selectedRoom, so a long click on a room with members must come first. A URL is
	 * stored as an empty image path. The old path is removed from the cache after the database
	 * update only when it is non-empty and differs from the new argument. Example: old "/a.png"
	 * with new "/b.png" deletes "/a.png", while passing "/a.png" again keeps it.
	 */
	public void setChangeRoomNameAndImagePath(String roomName, String imagePath) {
		//삭제해야 할 이미지가 있다면 삭제(선택된 이미지가 있더라도 이전에 선택된 이미지와 다를 때만 삭제한다.)
		String deleteImgPath = selectedRoom.getImagePath();;
			
		selectedRoom.setName(roomName);
		selectedRoom.setImagePath(Utils.isUrl(imagePath) ? "" : imagePath);
			
		DBMgr.getInstance().updateRoomData(selectedRoom);
			
		//db저장 후 기존의 이미지가 있으면 삭제해준다.
		if(!TextUtils.isEmpty(deleteImgPath) && !deleteImgPath.equals(imagePath)) {
			Utils.deleteCache(deleteImgPath);
		}
	}
	
	@Override
	public void setListScrollToTop() {
		super.setListScrollToTop();
		
		// setSelection jumps to the first row, and the zero-distance smooth scroll stops a running
		// fling so the list stays there.
		listView.setSelection(0);
		listView.smoothScrollBy(0, 0);
	}
	
	/**
	 * Leaves search mode when the fragment stops being the visible page, but only while it is
	 * attached and the header exists.
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		Logger.d(TAG, "setUserVisibleHint() activity: " + getActivity() + ", isAdd: " + isAdded() + " , isVisibleToUser: " + isVisibleToUser);
		
		if(getActivity() != null && isAdded() && !isVisibleToUser) {
			if(headerView != null) {
				headerView.hideKeypadOrNoneSearchMode();
			}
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
	
	@Override
	protected void unregisterReceiver() {
		Logger.d(TAG, "unregisterReceiver()");
		
		// Uses the receiver instance created in registerReceiver.
		getActivity().unregisterReceiver(receiver);
	}
	
	/**
	 * Reads rooms off the UI thread into task-local lists, and only onPostExecute swaps them into
	 * the shared lists, so doInBackground never touches what the adapter is drawing. onPreExecute
	 * empties the shared lists first.
	 */
	private class LoadRoomDataTask extends AsyncTask<Void, Void, Void> {
		private final ArrayList<Category> loadedCategories = new ArrayList<Category>();
		private final ArrayList<ArrayList<RoomData>> loadedGroups = new ArrayList<ArrayList<RoomData>>();
		
		@Override
		protected Void doInBackground(Void... params) {
			Logger.d(TAG, "GetRoomDataAsync doInBackground() [Start]");
			
			try {
				// Opening, locking, unlocking and closing bracket the reads, and finally releases
				// the lock even after a failure, leaving the loaded lists partly or wholly empty.
				DBMgr.getInstance().openDatabase(0);
				DBMgr.getInstance().setDBLock();
				
				ArrayList<RoomData> firstList = DBMgr.getInstance().getFavoriteRoomList(mProfile.getMemberId());
				// Favourites are fetched first and passed along to the second query.
				ArrayList<RoomData> secondList = DBMgr.getInstance().getRoomDataList(mProfile.getMemberId(), firstList);

				// A group is created only when it has rooms, and Favorite comes first when
				// present. For example, 0 favourites and 5 rooms yields the single group RoomList
				// at index 0.
				if(firstList.size() > 0) {
					loadedCategories.add(new Category(CategoryType.Favorite));
					
					Collections.sort(firstList);
					loadedGroups.add(firstList);
				}

				if(secondList.size() > 0) {
					loadedCategories.add(new Category(CategoryType.RoomList));
					
					Collections.sort(secondList);
					loadedGroups.add(secondList);
				}
				
				for(RoomData roomData : secondList) {
				}

			}catch(Exception ex) {
				ex.printStackTrace();
			}finally {
				DBMgr.getInstance().setDBUnLock();
				DBMgr.getInstance().closeDatabase();
			}
			
			Logger.d(TAG, "GetRoomDataAsync doInBackground() [End]");
			
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			
			// The shared lists are refilled before the attachment check, so a detached fragment
			// still holds the data; only adapter and view work is skipped.
			categories.clear();
			categories.addAll(loadedCategories);
			roomGroups.clear();
			roomGroups.addAll(loadedGroups);
			
			if(!isAdded() || getActivity() == null) {
				Logger.e(TAG, "Not attached.");
				return;
			}
			
			// Each load builds a new adapter over the refilled lists, then opens all groups and
			// sets the header title.
			setAdapter();
			expandAllGroups();
			updateCategoryTitle();
			
			showAdAfterCheckListCount();
			
			// In search mode the search field regains focus instead of sending a request;
			// otherwise only the first tab requests the room list here, storing the id that
			// onShowPage checks.
			if(headerView != null && headerView.isSearchMode()) {
				headerView.requestFocuseOfSearchEtTxt();
			}else {
				if(mFirstTabIndex == getTabIndex()) {
					roomListRequestId = requestRoomData(mProfile.getLastRoomListUpdateTime());
				}
			}
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
			// Existing list objects are kept and cleared, because the adapter holds references to
			// them.
			if(categories == null) {
				categories = new ArrayList<Category>();
			}else {
				categories.clear();
			}
			
			if(roomGroups == null) {
				roomGroups = new ArrayList<ArrayList<RoomData>>();
			}else {
				roomGroups.clear();
			}
			
			if(adapter != null) {
				adapter.notifyDataSetChanged();
			}
		}
	}
	
	/**
	 * Reads the fragment's categories and groups by reference; group and child ids are simply
	 * their positions.
	 */
	private class RoomListAdapter extends BaseExpandableListAdapter {
		private Context context;
		private ArrayList<Category> categories;
		private ArrayList<ArrayList<RoomData>> groups;
		private LayoutInflater inflater;
		
		public RoomListAdapter(Context context, ArrayList<Category> categories, ArrayList<ArrayList<RoomData>> groups) {
			this.context = context;
			inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			
			this.categories = categories;
			this.groups = groups;
			
			initDisplayOptions();
		}
		
		private void initDisplayOptions() {
			new DisplayImageOptions
			// 메모리에 등록할 것
			.Builder().cacheInMemory(true)
			// SD카드에 저장
			.cacheOnDisk(true)
			.showImageForEmptyUri(R.drawable.home_photo_default_1)
			.showImageOnFail(R.drawable.home_photo_default_1)
			.build();
			
			new DisplayImageOptions
			// 메모리에 등록할 것
			.Builder().cacheInMemory(true)
			// SD카드에 저장
			.cacheOnDisk(true)
			.showImageForEmptyUri(R.drawable.ic_launcher)
			.showImageOnFail(R.drawable.ic_launcher)
			.build();
		}
		
		/**
		 * Hides the emoticon area, message and time when brand id, emoticon id or frame count is
		 * zero or less, or the emoticon name is empty. Otherwise the time shows, the message shows
		 * cut to one line when present, and exactly one of emoticon or photo is shown. It runs
		 * after the member-based binding in getChildView, so its choice for lastMsgTime visibility
		 * is final.
		 */
		private void bindLastTalkView(RoomData roomData, final ChildViewHolder holder) {
			final String lastTalkMsg = roomData.getLastTalkMsg();
			final long brandId = roomData.getLastTalkBrandId();
			final long emoticonId = roomData.getLastTalkEmoticonId();
			final String emoticonName = roomData.getLastTalkEmoticonName();
			final int frameCount = roomData.getLastTalkFrameCount();
			
			if(brandId <= 0 || emoticonId <= 0 || TextUtils.isEmpty(emoticonName) || frameCount <= 0) {
				holder.emoticonLayout.setVisibility(View.GONE);
				holder.lastMsgTxt.setVisibility(View.GONE);
				holder.lastMsgTime.setVisibility(View.GONE);
			}else {
				holder.emoticonLayout.setVisibility(View.VISIBLE);
				holder.lastMsgTime.setVisibility(View.VISIBLE);
				
				if(!TextUtils.isEmpty(lastTalkMsg)) {
					final String cutTxt = Utils.getString1Line(lastTalkMsg);
					holder.lastMsgTxt.setVisibility(View.VISIBLE);
					holder.lastMsgTxt.setText(cutTxt);
				}else {
					holder.lastMsgTxt.setVisibility(View.GONE);
				}
				
				// All three image views are reset first because rows are recycled and may still
				// show the previous room's image.
				holder.lastEmoticonImg.setVisibility(View.GONE);
				holder.lastCircleImg.setVisibility(View.GONE);
				holder.lastAbovePhotoImg.setVisibility(View.GONE);
				
				// 이미지 타입이 1이면 사진, 그 외에는 이모티콘을 보여준다.
				if(roomData.getLastTalkImageType() != 1) {
					holder.lastEmoticonImg.setVisibility(View.VISIBLE);
					
					BaseFrameData temp = new BaseFrameData(brandId, emoticonId, emoticonName, frameCount);

					// An app-wide flag picks which EmoticonFactory display overload is used.
					if(AppDataManager.getInstance().isIsUseApngImageLoader()) {
						EmoticonFactory.getInstance().displayEmoticonImg(holder.lastEmoticonImg, temp, false, null);
					}else {
						EmoticonFactory.getInstance().displayEmoticonImg(holder.lastEmoticonImg, temp, false);
					}
				}else {
					holder.lastCircleImg.setVisibility(View.VISIBLE);
					
					// The photo is requested at the last-talk photo size, with the path built by
					// HeyUpUtil.getAlbumImgPath.
					final int size = getResources().getDimensionPixelSize(R.dimen.photo_emoticon_size_of_last_talk);
					
					final String url = roomData.getLastTalkImageUrl();
					final String cdnPath = HeyUpUtil.getAlbumImgPath(url, size);
					
					EmoticonFactory.getInstance().loadImage(holder.lastCircleImg, cdnPath,  new MyImageLoadingListener(null) {
						@Override
						public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
							super.onLoadingComplete(imageUri, view, loadedImage);
							
							// The overlay above the photo appears only after a usable bitmap
							// arrives, so failed or recycled loads show none.
							if(loadedImage != null && !loadedImage.isRecycled()) {
								holder.lastAbovePhotoImg.setVisibility(View.VISIBLE);
							}
						}
					});
				}
			}
		}
		
		/**
		 * False for null, group or memberless rooms; otherwise the first member's spam flag.
		 */
		@Deprecated
		private boolean isSpamRoom(RoomData roomData) {
			if(roomData == null || roomData.isGroup() || Utils.isEmpty(roomData.getRoomMemberList())) {
				return false;
			}
			
			return roomData.getRoomMemberList().get(0).isSpam();
		}
		
		/**
		 * Returns null for positions out of range, printing the exception; getChildView
		 * dereferences the result.
		 */
		@Override
		public RoomData getChild(int groupPosition, int childPosition) {
			try {
				return groups.get(groupPosition).get(childPosition);
			}catch(Exception ex) {
				ex.printStackTrace();
			}
			
			return null;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		/**
		 * Builds or reuses a room row through a ChildViewHolder kept in the view tag, then binds
		 * profile image, name, member count, time, last talk, badge, mute and floating icons.
		 */
		@Override
		public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
			Logger.d(TAG, "getChildView() groupPosition: " + groupPosition + " , childPosition: " + childPosition);
			
			//광고 레이아웃 애니메이션 구간에서 getView가 호출되어
			//setData 되지 않도록 하기 위함.
			if(((HomeBaseActivity)getActivity()).isAdLayoutAnimating()) {
				if(convertView != null) {
					return convertView;
				}
			}
			
			final ChildViewHolder holder;
			
			if(convertView == null) {
				holder = new ChildViewHolder();
				
				convertView = inflater.inflate(R.layout.list_item_last_talk_layout, null);
				
				final RelativeLayout itemContentLayout = (RelativeLayout) convertView.findViewById(R.id.item_content_layout);
				
				holder.emoticonLayout = (FrameLayout) convertView.findViewById(R.id.emoticon_layout);
				
				holder.profileImg = (CircleOrRandomColorView) convertView.findViewById(R.id.profile_img);
				holder.meTxt = (TextView) convertView.findViewById(R.id.me_txt);
				
				holder.nicknameTxt = (TextView) convertView.findViewById(R.id.nickname_txt);
				holder.groupCountTxt = (TextView) convertView.findViewById(R.id.group_count_txt);
				
				holder.lastEmoticonImg = (ImageView) convertView.findViewById(R.id.last_emoticon_img);
				holder.lastCircleImg = (CircleImageView) convertView.findViewById(R.id.last_circle_img);
				holder.lastAbovePhotoImg = (ImageView) convertView.findViewById(R.id.last_above_photo_img);
				
				holder.lastMsgTxt = (TextView) convertView.findViewById(R.id.last_msg_txt);
				holder.lastMsgTime = (TextView) convertView.findViewById(R.id.last_msg_time);
				
				holder.badgeView = (BadgeView)convertView.findViewById(R.id.badge_view);
					
				holder.muteImg = (ImageView)convertView.findViewById(R.id.mute_img);
				holder.floatingImg = (ImageView)convertView.findViewById(R.id.floating_img);
				
				convertView.setTag(holder);
			}else {
				holder = (ChildViewHolder) convertView.getTag();
			}
			
			final RoomData room = getChild(groupPosition, childPosition);
			final boolean isGroup = room.isGroup();
			final boolean isSpamMember = isSpamRoom(room);
			
			final long lastTalkTime = room.getLastTalkTime();
			
			holder.meTxt.setVisibility(View.GONE);
			
			// A room with no members shows a placeholder profile, the disabled name colour and the
			// no-member texts, and hides the member count.
			if(Utils.isEmpty(room.getRoomMemberList())) {
				holder.profileImg.updateProfile(null, getString(R.string.member_leave_first_nickname_txt), getString(R.string.member_leave_color));
				holder.nicknameTxt.setTextColor(Utils.getColor(getActivity(), R.color.room_more_menu_txt_disable_color));
				holder.nicknameTxt.setText(getString(R.string.room_group_no_member_txt));
				
				holder.lastMsgTime.setTextColor(Utils.getColor(context, R.color.not_registered_txt_color));
				holder.groupCountTxt.setVisibility(View.GONE);
				
				holder.lastMsgTime.setText(R.string.room_group_no_member_long_txt);
			}else {
				if(isGroup) {
					// Group rooms pass their own image and colour with memberCount + 1; a
					// memberCount of 3 passes 4.
					holder.profileImg.updateRoom(room.getImagePath(), room.getMemberCount() + 1, room.getRandomColor());
				}else {
					if(Utils.isEmpty(room.getRoomMemberList())) {
						holder.profileImg.updateProfile(null, "N", "#e38dcc");
					}else {
						// For a one-to-one room the room's own image wins, then the member chosen
						// by HeyUpUtil.getRoomMemberForRoomImage, then a fixed "N" placeholder.
						if(!TextUtils.isEmpty(room.getImagePath())) {
							//RoomData에서도 가지고 있으니 여기서 체크하여 처리함 
							holder.profileImg.updateProfile(room.getImagePath(), null, null);
						}else {
							RoomMemberData libRoomMemeberData = HeyUpUtil.getRoomMemberForRoomImage(room); 
							
							if(libRoomMemeberData != null) {
								holder.profileImg.updateProfile(libRoomMemeberData.getProfilePath(), libRoomMemeberData.getNickname(), libRoomMemeberData.getRandomColor());
							}else {
								//멤버정보를 구할 수 없다면 default정보를 셋팅해준다.
								holder.profileImg.updateProfile(null, "N", "#e38dcc");
							}
						}
					}
				}
				
				if(room.isTalkWithMe()) {
					holder.meTxt.setVisibility(View.VISIBLE);
				}
				
				holder.nicknameTxt.setTextColor(Utils.getColor(getActivity(), R.color.txt_base_color));
				holder.nicknameTxt.setText(Utils.getString1Line(HeyUpUtil.getInstance().getRoomNameV2(context, room)));
				
				if(room.isGroup()) {
					holder.groupCountTxt.setVisibility(View.VISIBLE);
					// The count shown is the member list size plus one, so a list of 2 shows "3".
					holder.groupCountTxt.setText(String.valueOf(room.getRoomMemberList().size() + 1));
				}else {
					holder.groupCountTxt.setVisibility(View.GONE);
				}
				
				holder.lastMsgTime.setText(DateUtils.getTimeOrDateFullString(context, lastTalkTime));
				holder.lastMsgTime.setTextColor(Utils.getColor(context, R.color.list_description_txt_color));
			}
			
			bindLastTalkView(room, holder);
			
			holder.badgeView.setBadgeCount(room.getBadgeCount());
			
			// The mute icon marks rooms with notifications off.
			if(!room.isNotify()) {
				holder.muteImg.setVisibility(View.VISIBLE);
			}else {
				holder.muteImg.setVisibility(View.GONE);
			}
			
			// floatingImg is shown when the room is not floating and hidden when it is.
			if(!room.isFloating()) {
				holder.floatingImg.setVisibility(View.VISIBLE);
			}else {
				holder.floatingImg.setVisibility(View.GONE);
			}
			
			return convertView;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			return groups.get(groupPosition).size();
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

		/**
		 * Uses the same animation guard as getChildView. Group 0 hides its title row and shows
		 * only the search button, kept non-focusable so the row still receives list touches. Later
		 * groups show the Favorite or RoomList title. Group 0's title appears in the search header
		 * through updateCategoryTitle.
		 */
		@Override
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
			//광고 레이아웃 애니메이션 구간에서는 기존 뷰를 그대로 반환한다.
			if(((HomeBaseActivity)getActivity()).isAdLayoutAnimating()) {
				if(convertView != null) {
					return convertView;
				}
			}
			
			final GroupViewHolder holder;
			if(convertView == null) {
				holder = new GroupViewHolder();
				convertView = inflater.inflate(R.layout.ex_list_group_layout, parent, false);
				
				holder.groupContentLayout = (LinearLayout)convertView.findViewById(R.id.group_content_layout);
				holder.categoryTxt = (TextView) convertView.findViewById(R.id.category_txt);
				holder.searchImgBtn = (ImageButton) convertView.findViewById(R.id.search_img_btn);
				holder.divider = (View) convertView.findViewById(R.id.divider);
				
				convertView.setTag(holder);
			}else {
				holder = (GroupViewHolder) convertView.getTag();
			}
			
			// The divider is hidden for every group.
			holder.divider.setVisibility(View.GONE);
			
			if(groupPosition == 0) {
				holder.groupContentLayout.setVisibility(View.GONE);
				holder.searchImgBtn.setVisibility(View.VISIBLE);
				
				holder.searchImgBtn.setFocusable(false);
			}else {
				final Category category = (Category) getGroup(groupPosition);
				
				holder.groupContentLayout.setVisibility(View.VISIBLE);
				holder.searchImgBtn.setVisibility(View.GONE);
				
				if(category.categoryType == CategoryType.RoomList) {
					holder.categoryTxt.setText(context.getString(R.string.expandable_group_room_list_category_txt));
				}else if(category.categoryType == CategoryType.Favorite) {
					holder.categoryTxt.setText(context.getString(R.string.expandable_group_favorite_category_txt));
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
		
		/**
		 * Cached view lookups for a group header row, kept in its tag.
		 */
		class GroupViewHolder {
			private LinearLayout groupContentLayout;
			private TextView categoryTxt;
			private ImageButton searchImgBtn;
			private View divider;
		}
		
		/**
		 * Cached view lookups for a room row, filled once on inflate and reused through the view
		 * tag.
		 */
		class ChildViewHolder {
			CircleOrRandomColorView profileImg;
			TextView meTxt;
			FrameLayout emoticonLayout;
			ImageView lastEmoticonImg;
			CircleImageView lastCircleImg;
			ImageView lastAbovePhotoImg;
			TextView nicknameTxt;
			TextView groupCountTxt;
			
			TextView lastMsgTxt;
			TextView lastMsgTime;
			
			BadgeView badgeView;
			
			ImageView muteImg;
			ImageView floatingImg;
		}
	}
	
	/**
	 * Updates the list from push broadcasts: new or sent talks update a shown room's last-talk
	 * info or add the room, and an out-room message drops the leaving member from the room.
	 */
	class RoomReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();
			
			Logger.d(TAG, "onReceive action: " + action);
			
			// Only received talks refresh the badge count; sent ones do not.
			if("action_receive_send_talk_push_msg".equals(action)) {
				((HomeActivity)getActivity()).refreshBadgeTalkCount();
			}
			
			if("action_receive_send_talk_push_msg".equals(action) || "action_send_talk_push_msg".equals(action)) {
				try {
					RoomData room = intent.getParcelableExtra("room_data");
					
					// Without room data, the list is fetched from the server instead. This happens
					// only when HeyUpUtil reports HeyUp as the top package or floating is
					// disabled, and the network is up.
					if(room == null) {
						final boolean isRunHeyUp = HeyUpUtil.getInstance().isTopPackageHeyUp(getActivity());
						Logger.d(TAG, "Is run HeyUp: " + isRunHeyUp);
						
						if(isRunHeyUp || !AppDataManager.getInstance().getFloatingSettingData().isEnable()) {
							if(Utils.isEnableNetwork(getActivity())) {
								requestRoomData(mProfile.getLastRoomListUpdateTime());
							}
						}
						
						return;
					}
					
					TalkData lastTalk = intent.getParcelableExtra("emoticon_frame_data");
					
					Logger.d(TAG, "Room id of received msg: " + room.getId());
					Logger.d(TAG, "Talk id of received msg: " + lastTalk.getId());
					
					if(!Utils.isEmpty(categories)) {
						int index1 = -1;
						int index2 = -1;
						
						// After this loop index1 is the group and index2 the position of the shown
						// room, or index2 is -1 when no group holds it.
						for(ArrayList<RoomData> list : roomGroups) {
							++index1;
							
							index2 = list.indexOf(room);
							
							if(index2 != -1) {
								break;
							}
						}
						
						ArrayList<RoomData> fixList;
						
						// A shown room gets the new last-talk info in place.
						if(index2 != -1) {
							fixList = roomGroups.get(index1);
							
							RoomData updateRoom = fixList.get(index2);
							
							RoomData.setLastTalkInfo(updateRoom, lastTalk);
						}else {
							// A room not yet shown goes into Favorite or RoomList by its flag; a
							// missing Favorite group is created at index 0 and a missing RoomList
							// group is created as well.
							index1 = categories.indexOf(new Category(CategoryType.Favorite));
							index2 = categories.indexOf(new Category(CategoryType.RoomList));
							
							if(room.isFavorite()) {
								if(index1 == -1) {
									categories.add(0, new Category(CategoryType.Favorite));
									
									fixList = new ArrayList<RoomData>();
									roomGroups.add(0, fixList);
								}else {
									fixList = roomGroups.get(index1);
								}
							}else {
								if(index2 == -1) {
									categories.add(1, new Category(CategoryType.RoomList));
									
									fixList = new ArrayList<RoomData>();
									roomGroups.add(fixList);
								}else {
									fixList = roomGroups.get(index2);
								}
							}
							
							RoomData.setLastTalkInfo(room, lastTalk);
							
							fixList.add(room);
						}
						
						// Re-sorts the changed group, as a new last talk may move the room.
						Collections.sort(fixList);
					}else {
						// With no groups at all, a single group of the room's kind is created
						// holding just this room.
						if(room.isFavorite()) {
							categories.add(new Category(CategoryType.Favorite));
						}else {
							categories.add(new Category(CategoryType.RoomList));
						}
						
						RoomData.setLastTalkInfo(room, lastTalk);
						
						ArrayList<RoomData> roomData = new ArrayList<RoomData>();
						roomData.add(room);
						
						roomGroups.add(roomData);
						
						Logger.d(TAG, "RoomList size: " + roomGroups.size());
					}
					
					updateCategoryTitle();
					adapter.notifyDataSetChanged();
					expandAllGroups();
				}catch(Exception ex) {
					ex.printStackTrace();
				}
			}else if("action_receive_out_room_push_msg".equals(action)) {
				final RoomData room = intent.getParcelableExtra("room_data");
				final TalkData talk = intent.getParcelableExtra("emoticon_frame_data");
				
				Logger.d(TAG, "kht Server roomId: " + room.getServerRoomId());
				Logger.d(TAG, "kht out memberId: " + talk.getSenderMemberId());
				
				// Only acts when the room is shown; the sender is matched in the member list
				// through a temporary RoomMemberData with the sender's member id.
				final RoomData findRoom = findRoom(room);
				
				if(findRoom != null) {
					final RoomMemberData wantToDeleteMember = RoomMemberData.createTempData(talk.getSenderMemberId());
					
					final ArrayList<RoomMemberData> memberList = findRoom.getRoomMemberList();
					
					//대화상대에서 삭제한다.
					if(!Utils.isEmpty(memberList)) {
						memberList.remove(wantToDeleteMember);
					}
					
					updateCategoryTitle();
					adapter.notifyDataSetChanged();
					expandAllGroups();
				}
			}
		}
	}
	
	/**
	 * Keeps only the group position; the child position argument is not stored.
	 */
	class ChildPosition {
		int groupPosition;
		
		public ChildPosition(int groupPosition, int childPosition) {
			this.groupPosition = groupPosition;
		}
	}
	
}
