/*
 * Lets the user pick friends to add to a chat and mirrors each pick as an item in a buddy strip
 * above the list. A background task loads friends from the local database into one expandable
 * group, and the search header can replace that group with live search results. The activity's
 * categories and memberLists are parallel lists shared by reference with the adapter, so group i
 * shows category i with the members in memberLists entry i. Both row clicks and checkbox clicks go
 * through onChildCheckChanged, and tapping a strip item unchecks its row again. On send, a group
 * room with a positive server room id gets an invite request and the activity finishes when the
 * response arrives; otherwise the picked members are returned as the activity result.
 */
package com.melralia.flashtalk;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.melralia.flashtalk.constants.Constants;
import com.melralia.flashtalk.data.Category;
import com.melralia.flashtalk.data.MemberData;
import com.melralia.flashtalk.data.RoomMemberData;
import com.melralia.flashtalk.db.DBMgr;
import com.melralia.flashtalk.net.data.InviteTalkBuddyRequestData;
import com.melralia.flashtalk.util.HeyUpUtil;
import com.melralia.flashtalk.util.Logger;
import com.melralia.flashtalk.util.OSVersion;
import com.melralia.flashtalk.util.ToastMsgUtils;
import com.melralia.flashtalk.util.Utils;
import com.melralia.flashtalk.view.CircleOrRandomColorView;
import com.melralia.flashtalk.view.SearchCategoryHeaderView;
import com.melralia.flashtalk.view.TalkBuddyAddView;

import java.util.ArrayList;
import java.util.Collections;

/**
 * 톡버디 초대 액티비티
 * 선택 한 친구 항목들이 보여진다.
 * 그룹 대화방이면 선택한 친구들을 서버로 전송하고, 아니면 선택한 친구 리스트를 결과로 돌려준다.
 */
public class InviteTalkBuddyActivity extends PermissionActivity implements TalkBuddyAddView.OnBuddyItemListener, AbsListView.OnScrollListener, ExpandableListView.OnChildClickListener {

	private static final String TAG = InviteTalkBuddyActivity.class.getSimpleName();

	private boolean isKeypadShown = false;					// 검색 키패드가 현재 보여지는지의 여부
	private MemberExpandableAdapter adapter;				// 친구목록 어뎁터
	private SearchCategoryHeaderView searchHeaderView;		// 검색 헤더 뷰
	private ExpandableListView friendListView;				// 카테고리와 친구목록 리스트
	private FrameLayout emptyLayout;						// 검색 결과 및 친구 목록이 없을시 보여지는 레이아웃
	private FrameLayout talkButtonLayout;					// 대화하기 버튼

	private ArrayList<Category> categories;					// 카테고리 리스트
	/**
	 * Parallel to categories: entry i holds the members shown under category i, and loading and
	 * searching clear and refill both lists together.
	 */
	private ArrayList<ArrayList<MemberData>> memberLists;	// 친구 목록 리스트
	private Category friendCategory;						// 친구 카테고리

	private TalkBuddyAddView buddyAddView;					// 친구들이 추가되는 뷰
	private boolean isGroupRoom = false;					// 그룹 대화방인지
	/**
	 * Stays -1 when the intent carries no room id, which sends the talk button down the
	 * return-a-result path.
	 */
	private long roomId;									// 채팅방 아이디
    /**
     * Members already in the room, whose rows are drawn checked and disabled and cannot be picked;
     * may be null when the intent carries no list.
     */
    private ArrayList<MemberData> roomMemberList;           // 대화방 멤버 리스트
	private TextView emptyLinkText;							// 목록이 없는 경우의 링크 텍스트

    @Override
	protected int getContentLayoutId() {
		return R.layout.activity_invite_talk_buddy;
	}

	/**
	 * 버디 수에 따라서 TalkButton을 보여준다.
	 * @param buddyCount
	 */
	private void updateTalkButtonVisibility(int buddyCount) {
		// The button stays hidden while the keypad is up, even if buddies are picked, and whenever
		// nothing is picked.
		if (!isKeypadShown &&  buddyCount > 0) {
			talkButtonLayout.setVisibility(View.VISIBLE);
		} else {
			talkButtonLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * TextView의 글자에 underbar 처리
	 * @param txtView
	 */
	private void underlineText(TextView txtView) {
		String text = txtView.getText().toString();	
		SpannableStringBuilder builder = new SpannableStringBuilder(text);
		// The span covers the whole text, from 0 to its length, so the entire link reads as
		// underlined while the characters stay the same.
		builder.setSpan(new UnderlineSpan(), 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		txtView.setText(builder);
	}

	/**
	 * 버디 영역에 추가된 친구를 친구 리스트에서도 체크 상태로 만든다.
	 * @param friendList
     */

	private void markCheckedBuddies(ArrayList<MemberData> friendList) {
		// Re-applies the strip's selections to a list that has just been loaded or searched, so
		// rows picked earlier still show as checked.
		ArrayList<RoomMemberData> buddyList = buddyAddView.getBuddyList();

		// Nothing to do when no buddy is picked or the list is empty.
		if (Utils.isEmpty(buddyList) || Utils.isEmpty(friendList)) {
			return;
		}
		
		int findertalkerId = -1;
		int cnt = 0;
		MemberData target;
		for(RoomMemberData member : buddyList){
			// Builds a lookup key from the buddy's member id and the own member id, then relies on
			// MemberData equality through indexOf to find the matching row.
			target = MemberData.createTempData(member.getMemberId(), mProfile.getMemberId());
			findertalkerId = friendList.indexOf(target);
			if(findertalkerId != -1){
				friendList.get(findertalkerId).setCheck(true);
				cnt++;
			}
			// Stops once every buddy has been matched, so with 3 buddies the loop ends at the
			// third hit; if a buddy is missing from this list, cnt never reaches the size and the
			// loop simply runs to the end.
			if(cnt == buddyList.size()){
				break;
			}
		}
	}

	/**
	 * 이미 그룹채팅방에 참여하고 있을경우 체크안되게 한다.
	 * @param friendData
     */
    private boolean isAlreadyMember(MemberData friendData){
        // 대화방의 멤버 리스트
        if(Utils.isEmpty(roomMemberList) || friendData == null){
            // With no room member list or no friend data, nobody counts as already joined.
            return false;
        }
        // Wraps the friend in a RoomMemberData so that indexOf can compare it with the entries of
        // the room member list.
        RoomMemberData roomMember = new RoomMemberData();
        roomMember.setMemberData(friendData);

        if(roomMemberList.indexOf(roomMember) != -1){
            return true;
        }
        return false;
    }

    /**
     * Maps each picked buddy to an invite entry that carries only its member id, and returns null
     * rather than an empty list when nothing is picked.
     */
    private ArrayList<InviteTalkBuddyRequestData.InvitedMember> toInvitedMembers(ArrayList<RoomMemberData> buddyList) {
		if (Utils.isEmpty(buddyList)) {
			return null;
		}

		ArrayList<InviteTalkBuddyRequestData.InvitedMember> invitedMembers = new ArrayList<InviteTalkBuddyRequestData.InvitedMember>();
		InviteTalkBuddyRequestData.InvitedMember invitedMemberData;
		for (RoomMemberData member : buddyList) {
			invitedMemberData = new InviteTalkBuddyRequestData.InvitedMember();
			invitedMemberData.setMemberId(member.getMemberId());
			invitedMembers.add(invitedMemberData);
		}
		return invitedMembers;
	}


	// 모든 그룹을 펼친다.
	private void expandAllGroups() {
		// Runs after each load; groups then stay open because the group click listener consumes
		// every group click.
		int groupCount = adapter.getGroupCount();
		for (int i = 0; i < groupCount; i++) {
			friendListView.expandGroup(i);
		}
	}

	/**
	 * header view 생성
     */
    private View createHeaderView() {
		searchHeaderView = new SearchCategoryHeaderView(this);
        searchHeaderView.setCategoryColor(R.color.txt_base_color);
        searchHeaderView.setOnSearchListener(new SearchCategoryHeaderView.OnSearchListener() {

			@Override
			public void onSearchTextChanged(String s) {
				// A non-empty query replaces all groups with a single search-result group of
				// matching friends, while an empty query reloads the full friend list from the
				// database.
				if (!TextUtils.isEmpty(s)) {
					ArrayList<MemberData> friendList = DBMgr.getInstance().getSearchFriendItems(mProfile.getMemberId(), s);

					Logger.d(TAG, "friendList size: " + friendList.size());

					categories.clear();
					Category searchCategory = new Category(Constants.CategoryType.SearchResultGroup);
					categories.add(searchCategory);

					memberLists.clear();
					// Picked buddies are marked before the list is shown, so search results keep
					// earlier selections.
					markCheckedBuddies(friendList);
					memberLists.add(friendList);
					adapter.notifyDataSetChanged();
				} else {

                    loadFriendList();

                }
            }

			@Override
			public void onClickPlusBtn() {

			}

			@Override
			public void showKeypad(boolean isShown) {
				// Stored so that updateTalkButtonVisibility keeps the button hidden while the user
				// is typing.
				isKeypadShown = isShown;
				if (isKeypadShown) {
					talkButtonLayout.setVisibility(View.GONE);
				} else { // 키패드가 사라진 후에 버튼을 보여주기 위해 runnable을 사용한다.
					new Handler().postDelayed(new Runnable() {
						public void run() {
							// Reads the buddy count when the 200 ms delay ends, not when it
							// starts, so picks made in between are reflected.
							updateTalkButtonVisibility(getBuddyCount());
						}
					}, 200);
				}
			}

		});
		return searchHeaderView;
	}

	/**
	 * 이미 참여하고 있는 멤버 수 반환
	 * @return 참여하고 있는 멤버 수
     */
	private int getRoomMemberCount() {
		if (!Utils.isEmpty(roomMemberList)) {
			return roomMemberList.size();
		} else {
			return 0;
		}
	}

	// 친구목록 가져오기
	private void loadFriendList() {
		// Uses executeOnExecutor with the shared thread pool where the platform supports it, and
		// plain execute on older versions.
		if (OSVersion.isAfterHoneyComb()) {
			new LoadFriendListTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			new LoadFriendListTask().execute();
		}
	}

	/**
	 * 선택한 친구들의 초대 요청을 서버로 전송
	 */
	private void requestInviteBuddies() {
		// Stops before a request is built when no buddy is picked; the invite list is then built a
		// second time for the request itself.
		if (Utils.isEmpty(toInvitedMembers(buddyAddView.getBuddyList()))) {
			Logger.e(TAG, "Invited member is empty.");
			return;
		}
		InviteTalkBuddyRequestData requestData = new InviteTalkBuddyRequestData();
		requestData.setAuth(mProfile.getAuth());
		requestData.setMemberId(mProfile.getMemberId());
		requestData.setRoomId(roomId);
		requestData.setInvitedMemberList(toInvitedMembers(buddyAddView.getBuddyList()));
		// Sent through the base activity; the reply arrives in onResponse, which finishes the
		// activity.
		requestData(requestData);
	}

	// 친구목록 어뎁터 매칭
	private void setupAdapter() {
		// Every load builds a new adapter over the same shared category and member lists, and the
		// empty layout shows whenever there are no groups.
		adapter = new MemberExpandableAdapter(this, categories, memberLists);
		friendListView.setEmptyView(emptyLayout);
		friendListView.setAdapter(adapter);
	}

	/**
	 * Ignored until initView has found the strip.
	 */
	public void addBuddy(RoomMemberData buddyData) {
		if (buddyAddView == null) {
			return;
		}
		buddyAddView.addBuddy(buddyData);
	}

	/**
	 * footer view 생성해서 반환
     */
    protected View createFooterView() {
		Logger.d(TAG, "createFooterView()");
        return LayoutInflater.from(this).inflate(R.layout.list_footer_empty_layout, null);

	}

	/**
	 * 선택한 친구를 버디 영역에서 삭제
	 * @param buddyData 친구 기본정보
	 */
	public void deleteBuddy(RoomMemberData buddyData) {
		if (null == buddyAddView) {
			return;
		}
		buddyAddView.deleteBuddy(buddyData);
	}

	/**
	 * Counts strip items except one that is being removed, so a buddy in the middle of deletion
	 * neither keeps the talk button visible nor counts toward the member limit.
	 */
	public int getBuddyCount() {
		if (null == buddyAddView) {
			return 0;
		}
		return buddyAddView.getBuddyCountExcludeDeletingBuddy();
	}

	@Override
	protected void initListener() {
		super.initListener();

		buddyAddView.setOnBuddyItemListener(this);	// 버디 영역의 항목 이벤트
		// Both the talk button and the empty link go to onClick, where they are told apart by view
		// id.
		talkButtonLayout.setOnClickListener(this);
		emptyLinkText.setOnClickListener(this);

		friendListView.setOnScrollListener(this);		// 스크롤 시 검색창에 다시 focus를 주기위해
		friendListView.setOnChildClickListener(this);	// 친구 항목을 클릭 했을때
		friendListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
				return true;	// 그룹 클릭을 소비해서 그룹이 접히지 않게 한다.
			}
		});

	}

	@Override
	protected void initValue() {
		super.initValue();

		friendCategory = new Category(Constants.CategoryType.FriendList, getResources().getString(R.string.expandable_group_friend_list_category_txt));
		// Falls back to -1 when the extra is absent, and onClick treats any value of 0 or less as
		// no server room.
		roomId = Long.valueOf(getIntent().getLongExtra("server_room_id", -1L));
        // May be null; getRoomMemberCount and isAlreadyMember both treat null as having no
        // members.
        roomMemberList = (ArrayList<MemberData>) getIntent().getSerializableExtra("room_member_data_list");
		isGroupRoom = getIntent().getBooleanExtra("is_group_room", false);

		Logger.d(TAG, "mServerRoomId: " + roomId + " , mIsGroup: " + isGroupRoom);
	}

	@Override
	protected void initView() {
		super.initView();

		friendListView = (ExpandableListView) findViewById(R.id.ex_list);
		emptyLayout = (FrameLayout) findViewById(R.id.empty_layout);

		// Header and footer are added here, before any adapter is set in setupAdapter.
		friendListView.addHeaderView(createHeaderView());  // 검색 헤더
		friendListView.addFooterView(createFooterView()); // 빈 footer
		buddyAddView = (TalkBuddyAddView) findViewById(R.id.talk_buddy_add_layout);
		// 친구목록에서 추가된 친구들(아바타, 이름)이 보여진다.
		talkButtonLayout = (FrameLayout) findViewById(R.id.talk_btn_layout);

		talkButtonLayout.setBackground(Utils.getOvalShapeDrawable(this, Utils.getColor(this, R.color.heyup_blue_color)));
		// Starts hidden; updateTalkButtonVisibility shows it once a buddy is picked.
		talkButtonLayout.setVisibility(View.GONE);		// 전송 버튼

		emptyLinkText = (TextView) findViewById(R.id.empty_link_txt);
		underlineText(emptyLinkText);
	}

	@Override
	protected void onAfterCreateView() {

		// First load; the list has no adapter until the task's onPostExecute installs one.
		loadFriendList();
	}

	@Override
	public void onBuddyItemAddComplete(RoomMemberData buddyData, View itemView) {
		Logger.d(TAG, "onBuddyItemAddComplete() " + buddyData.getNickname());
		// Fills in the strip item view that the strip has just created for this buddy.
		CircleOrRandomColorView profileView = (CircleOrRandomColorView) itemView.findViewById(R.id.profile_img);
		TextView buddyNickTxt = (TextView) itemView.findViewById(R.id.buddy_name_txt);

		buddyNickTxt.setText(buddyData.getNickname());
		profileView.updateProfile(buddyData.getProfilePath(), buddyData.getNickname(), buddyData.getRandomColor());    // 프로필 이미지 셋팅
	}

	
	/**
	 * 버디 영역의 친구를 클릭하면 친구목록의 체크박스를 해제하고 버디 영역에서 삭제한다.
	 */
	@Override
	public void onBuddyItemClick(RoomMemberData buddyData, View buddyItemView) {
		Logger.d(TAG, "onBuddyItemClick() " + buddyData.getMemberId());
		try {
			// Uses the group position recorded when the buddy was added to pick the row list; an
			// index out of range throws and is caught below.
			int groupPostion = buddyData.getGroupPosition();
			ArrayList<MemberData> friendList = memberLists.get(groupPostion);
			MemberData targetMember = MemberData.createTempData(buddyData.getMemberId(), mProfile.getMemberId());
			int memberId = friendList.indexOf(targetMember);

			if (memberId != -1) {	// 친구 목록에서 선택 취소 
				friendList.get(memberId).setCheck(false);
			}

			// 친구 목록에서 화면상의 체크박스를 변경
			View friendItemView = friendListView.findViewById((int) (1000L + buddyData.getMemberId()));
			if (null != friendItemView) {
				CheckBox checkBox = (CheckBox) friendItemView.findViewById(R.id.check_box);
				checkBox.setChecked(false);
			}

			// Removing the last buddy shrinks the strip, so list redraws are locked until
			// onCompleteBuddyAreaIncreaseAndDecrease unlocks them.
			if (getBuddyCount() == 1) {
				adapter.setUpdateLocked(true);
			}
			buddyAddView.deleteBuddy(buddyData);	// 버디 영역에서 삭제

			updateTalkButtonVisibility(getBuddyCount());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 친구리스트에서 항목을 누를 때마다 동작이 된다.
	 */
	@Override
	public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
		try {
			// A row click toggles the selection the same way a tap on the checkbox does.
			MemberData friendData = adapter.getChild(groupPosition, childPosition);
			// Rows of members already in the room are ignored.
			if(isAlreadyMember(friendData)){
                return false;
            }

            int friendItemViewId = (int) (1000 + friendData.getMemberId());
			View friendItemView = friendListView.findViewById(friendItemViewId);
			CheckBox checkBox = (CheckBox) friendItemView.findViewById(R.id.check_box);
			if (checkBox.getVisibility() != View.VISIBLE) {	// 선택 대상이 아닌 항목
				return false;
			}

			boolean selected = !checkBox.isChecked();

			// 체크 상태를 반전
			checkBox.setChecked(selected);

			// The checkbox has already been flipped, so onChildCheckChanged reads the new state
			// from it.
			adapter.onChildCheckChanged(groupPosition, childPosition, friendData, checkBox);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Returns false in every case, including after a caught exception, so the list's default
		// click handling still runs.
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

			case R.id.talk_btn_layout:	// 대화하기 버튼

				Logger.d(TAG, "flash_talk_btn click");
				// Only a group room with a positive server id gets a server invite; in every other
				// case the picks go back to the caller as the result.
				if(roomId > 0 && isGroupRoom){
					requestInviteBuddies();	// 서버로 전송하고 응답 후 finish()
				}else{
					ArrayList<RoomMemberData> addedMemberList = buddyAddView.getBuddyList();	// 선택한 친구 리스트를 결과로 돌려준다.
					if(!Utils.isEmpty(addedMemberList)){
						Intent intent = new Intent();
						intent.putExtra("room_member_data_list", addedMemberList);
						// With no picks, the activity finishes without setting a result.
						setResult(RESULT_OK, intent);
					}
					finish();
				}

				break;
			case R.id.empty_link_txt:	// 빈 화면 링크 텍스트
				break;
		}
	}

    /**
     * 버디 영역의 증가/감소가 끝나면 리스트 갱신 잠금을 해제한다.
     */
    @Override
    public void onCompleteBuddyAreaIncreaseAndDecrease() {
        Logger.d(TAG, "onCompleteBuddyAreaIncreaseAndDecrease()");
		adapter.setUpdateLocked(false);
    }
    
    @Override
    public <T> void onResponse(int requestType, T data) {
        super.onResponse(requestType, data);
        // Any invite response finishes the activity with RESULT_OK, whether or not it carries
        // result data.
        if(data instanceof InviteTalkBuddyRequestData){

			InviteTalkBuddyRequestData requestData = (InviteTalkBuddyRequestData) data;
			if (requestData.getResultData() != null) {
				ArrayList addedMemberList = requestData.getResultData().getMemberList();
				Logger.d(TAG, "Added member size: " + addedMemberList.size());
			} else {
				Logger.d(TAG, "Result data is null.");
			}
			setResult(RESULT_OK);
			finish();
        }
    }

    /**
	 * 스크롤 시 검색 헤더의 EditText가 보이면 focus를 준다.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Index 0 is the first visible child, which is the search header only while the list is at
		// the top; after scrolling, the lookup searches whichever row comes first instead.
		View searchHeader = friendListView.getChildAt(0);		// 리스트의 첫번째 자식 뷰(검색 header)
		if(searchHeader != null){
			EditText et = (EditText) searchHeader.findViewById(R.id.search_et_txt);
			if(et != null && et.getVisibility() == View.VISIBLE){
				et.requestFocus();
			}
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// 0 is SCROLL_STATE_IDLE, so any drag or fling takes the header out of typing mode.
		if (scrollState != 0) {
			searchHeaderView.hideKeypadOrNoneSearchMode();
		}
	}

	private void updateHeaderText() {
		Logger.d(TAG, "updateHeaderTxt()");
		// Skipped before the header exists or when no group is loaded, for example when the friend
		// list came back empty.
		if (null == searchHeaderView || Utils.isEmpty(categories)) {
			Logger.d(TAG, "Do not updated.");
			return;
		}

		try {
			// Shows the first group's name in the header, because getGroupView hides the first
			// group's own label.
			Category category = categories.get(0);
			searchHeaderView.setCategoryTxt(category.name);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * 어댑터
	 */
	private class MemberExpandableAdapter extends BaseExpandableListAdapter {

		private LayoutInflater inflater;
		private ArrayList<Category> categories;
		private ArrayList<ArrayList<MemberData>> childLists;
		/**
		 * The holders are kept as fields and reassigned on each getGroupView or getChildView call.
		 */
		private GroupHolder groupHolder;
		private ChildHolder childHolder;
		private Context context;
		/**
		 * While true, recycled row views are returned untouched, so the list does not redraw while
		 * the buddy strip grows or shrinks.
		 */
		private boolean updateLocked = false;

		public MemberExpandableAdapter(Context context, ArrayList<Category> categories,
									   ArrayList<ArrayList<MemberData>> childLists) {
			this.context = context;

			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			this.categories = categories;
			this.childLists = childLists;

			initImageOptions();
		}

		private void initImageOptions() {

			new DisplayImageOptions.Builder()
					.cacheInMemory(true).cacheOnDisk(true)
					.showImageForEmptyUri(R.drawable.home_photo_default_1)
					.showImageOnFail(R.drawable.home_photo_default_1)
					.build();

			int displayWidth = HeyUpUtil.getInstance().getDisplayWidth();
			int noticeTxtMarginLeft = getResources().getDimensionPixelSize(R.dimen._13dp);
		}

		// 체크 상태에 따라 버디 영역에 친구를 추가하거나 삭제한다.
		public void onChildCheckChanged(int groupPosition, int childPosition, MemberData memberData, CheckBox checkBox) {

            // The limit counts room members, already-picked buddies and one more: 6 room members
            // and 3 picks give 10, so a new check is undone and a toast is shown, while unchecking
            // is never blocked.
            int roomMemberCount = getRoomMemberCount();
            int buddyCount = getBuddyCount();
            int groupMemberCount = roomMemberCount + buddyCount + 1;
			if(groupMemberCount >= 10 && checkBox.isChecked()){
                memberData.setCheck(false);
                checkBox.setChecked(false);
				ToastMsgUtils.showCustom(context, R.string.group_member_count_alert_msg);
                return;
            }

            // 멤버리스트에서 해당 멤버를 체크해주공
			memberData.setCheck(checkBox.isChecked());

            // The strip item keeps the row's group and child positions so that onBuddyItemClick
            // can find the row again.
            RoomMemberData buddyData = RoomMemberData.createRoomMemberData(memberData, mProfile.getMemberId(), 0);
			buddyData.setGroupPosition(groupPosition);
			buddyData.setChildPosition(childPosition);

			if (checkBox.isChecked()) {								// 항목 선택
				// The first pick makes the strip appear, so redraws are locked until it has
				// finished growing.
				if (buddyCount == 0) {
					setUpdateLocked(true);
				}
				addBuddy(buddyData);
			} else {													// 항목 취소
				if (buddyCount == 1) {		// 현재 미리 1명이 있을경우..
					setUpdateLocked(true);
				}
				deleteBuddy(buddyData);
			}

			// Uses the count after the add or delete, not the buddyCount read above.
			updateTalkButtonVisibility(getBuddyCount());
		}

		/**
		 * 리스트 뷰 갱신 잠금 여부를 설정한다.
		 * @param updateLocked
		 */
		public void setUpdateLocked(boolean updateLocked) {
			this.updateLocked = updateLocked;
		}

		@Override
		public MemberData getChild(int groupPosition, int childPosition) {
			// Indexes the shared lists directly, so positions refer to the lists as they stood at
			// the last notifyDataSetChanged.
			return childLists.get(groupPosition).get(childPosition);
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
			Logger.d(TAG, "getChildView() groupPosition: " + groupPosition + " , childPosition: " + childPosition + " , mIsUpdateLock: " + updateLocked);

			if (updateLocked && convertView != null)	// 갱신 잠금 중에는 기존 뷰를 그대로 반환
				return convertView;

			// Inflates a row and caches its child views in a holder on first use; recycled rows
			// reuse the holder stored in their tag.
			if (convertView == null) {
				childHolder = new ChildHolder();
				convertView = inflater.inflate(R.layout.ex_list_child_layout, null);
				childHolder.contentLayout = (LinearLayout) convertView.findViewById(R.id.content_layout);
				childHolder.profileView = (CircleOrRandomColorView) convertView.findViewById(R.id.profile_img);
				childHolder.nicknameText = (TextView) convertView.findViewById(R.id.nickname_txt);
				childHolder.badgeImage = (ImageView)convertView.findViewById(R.id.badge_img);
				childHolder.feelText = (TextView) convertView.findViewById(R.id.feel_txt);
				childHolder.checkBox = (CheckBox) convertView.findViewById(R.id.check_box);
				convertView.setTag(childHolder);
			} else {
				childHolder = (ChildHolder) convertView.getTag();
			}
			
			final MemberData childData = getChild(groupPosition, childPosition);
			// Rows of members already in the room are greyed out and their checkbox is locked
			// below.
			boolean disabled = isAlreadyMember(childData);
			convertView.setId((int) (1000L + childData.getMemberId()));				// 멤버 아이디로 항목 뷰를 찾기 위해 id를 지정한다.
			TextView nicknameTxt = childHolder.nicknameText;
			if(disabled){
                nicknameTxt.setTextColor(Utils.getColor(context, R.color.room_more_menu_txt_disable_color));
				childHolder.feelText.setTextColor(Utils.getColor(context, R.color.common_txt_disable_color));
            }else{
                nicknameTxt.setTextColor(Utils.getColor(context, R.color.txt_base_color));
				childHolder.feelText.setTextColor(Utils.getColor(context, R.color.room_more_menu_txt_disable_color));
            }

			childHolder.profileView.updateProfile(childData.getDisplayProfilePath(), childData.getDisplayNickname(), childData.getRandomColor());
			childHolder.nicknameText.setText(childData.getDisplayNickname());
			childHolder.nicknameText.setMaxWidth(Integer.MAX_VALUE);	// 닉네임이 전체 넓이를 이용할 수 있도록
			// The badge is hidden on every row of this screen.
			childHolder.badgeImage.setVisibility(View.GONE);
			if(TextUtils.isEmpty(childData.getMyFeelMsg())){
				childHolder.feelText.setVisibility(View.GONE);
			}else{
				childHolder.feelText.setVisibility(View.VISIBLE);
				childHolder.feelText.setText(Utils.getString1Line(childData.getMyFeelMsg()));
			}

			if (childData.isHeyman()) {	// 헤이맨인 경우 선택 대상이 아니다.
				childHolder.checkBox.setVisibility(View.GONE);
			} else {		// 체크박스 부분
				childHolder.checkBox.setVisibility(View.VISIBLE);
				// Keeps the checkbox from taking focus so that row clicks still reach
				// onChildClick.
				childHolder.checkBox.setFocusable(false);

				if (childData.getMemberId() == mProfile.getMemberId()) {	// 프로필이 나인경우 선택대상이 아니다.
					childHolder.checkBox.setVisibility(View.GONE);
				} else {
					childHolder.checkBox.setVisibility(View.VISIBLE);
				}

				// 선택된 친구나 이미 참여 중인 친구는 체크 표시
				if (childData.isCheck() || disabled) {
					childHolder.checkBox.setChecked(true);
				} else {
					childHolder.checkBox.setChecked(false);
				}

                if(disabled){
                    childHolder.checkBox.setEnabled(false);
                }else{
                    childHolder.checkBox.setEnabled(true);
                    // Each bind sets the current row data on the checkbox and attaches a new
                    // listener, so a recycled view reports the member it now shows.
                    childHolder.checkBox.setTag(childData);
                    childHolder.checkBox.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            CheckBox checkBox = (CheckBox) v;
                            MemberData childData = (MemberData) v.getTag();

                            // 선택한 위치(그룹에서 차일드 번째)
                            onChildCheckChanged(groupPosition, childPosition, childData, checkBox);		// 선택한 item에 대한 데이터 값을 수정한다.
                        }
                    });
                }
			}

			return convertView;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			return childLists.get(groupPosition).size();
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
			Logger.d(TAG, "getGroupView() groupPosition: " + groupPosition + " , mIsUpdateLock: " + updateLocked);
			
			// 갱신 잠금 중에는 기존 뷰를 그대로 반환
			if(updateLocked && convertView != null)
				return convertView;

			if (convertView == null) {
				groupHolder = new GroupHolder();
				convertView = inflater.inflate(R.layout.ex_list_group_layout, parent, false);
				groupHolder.groupContentLayout = (LinearLayout) convertView.findViewById(R.id.group_content_layout);
				groupHolder.categoryText = (TextView) convertView.findViewById(R.id.category_txt);
				groupHolder.searchButton = (ImageButton) convertView.findViewById(R.id.search_img_btn);
				groupHolder.divider = (View) convertView.findViewById(R.id.divider);
				convertView.setTag(groupHolder);
			} else {
				groupHolder = (GroupHolder) convertView.getTag();
			}

			groupHolder.divider.setVisibility(View.GONE);

			if (groupPosition == 0) {	// 첫 그룹은 카테고리 이름을 검색 헤더에서 보여주므로 그룹 내용을 숨긴다.
				groupHolder.groupContentLayout.setVisibility(View.GONE);
				groupHolder.searchButton.setVisibility(View.VISIBLE);
				groupHolder.searchButton.setFocusable(false);

			} else {
				final Category category = (Category) getGroup(groupPosition);
				groupHolder.groupContentLayout.setVisibility(View.VISIBLE);
				groupHolder.searchButton.setVisibility(View.GONE);
				groupHolder.categoryText.setText(category.name);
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

        class ChildHolder {
            LinearLayout contentLayout;
            CircleOrRandomColorView profileView;
            ImageView badgeImage;
            TextView nicknameText;
            TextView feelText;
            CheckBox checkBox;
        }

		class GroupHolder {
			LinearLayout groupContentLayout;
			TextView categoryText;
			ImageButton searchButton;
			View divider;
		}
	}

	/**
	 * Reloads the friend list: onPreExecute empties the shared lists on the UI thread,
	 * doInBackground reads the database, and onPostExecute refills the lists and rebuilds the
	 * adapter.
	 */
	class LoadFriendListTask extends AsyncTask<Void, Void, Void> {
		/**
		 * Stays null when the query returns no friends, which leaves the list with no groups so
		 * the empty layout shows.
		 */
		private ArrayList<MemberData> loadedList;

		@Override
		protected Void doInBackground(Void... params) {
			Logger.d(TAG, "doInBackground() [start]");
			try {

				// The database is opened and locked for the read, and the finally block unlocks
				// and closes it even if the query throws.
				DBMgr.getInstance().openDatabase(0);
				DBMgr.getInstance().setDBLock();

                //멤버 중에 친구를 가져온다.
				ArrayList<MemberData> friendList = DBMgr.getInstance().getAllFriendList(mProfile.getMemberId(), false, false);
				Logger.d(TAG, "Normal friend count: " + friendList.size());
				if(friendList.size() > 0){
					// Sorted by MemberData's natural ordering.
					Collections.sort(friendList);
					loadedList = friendList;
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

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			// Cleared again here because a search may have refilled the lists while the task was
			// running.
			categories.clear();
			memberLists.clear();
			if (loadedList != null) {
				categories.add(friendCategory);
				// 버디 영역에 추가된 친구를 체크
				markCheckedBuddies(loadedList);
				memberLists.add(loadedList);
			}

			// Builds the adapter first, because expanding groups and setting the header text both
			// read the new data.
			setupAdapter();
			expandAllGroups();
			updateHeaderText();

			// Keeps the search field focused if the header is still in search mode, as after a
			// query has been cleared.
			if (null != searchHeaderView && searchHeaderView.isSearchMode()) {
				searchHeaderView.requestFocuseOfSearchEtTxt();
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			// Creates the shared lists when they are null or empty, and otherwise clears them in
			// place.
			if (!Utils.isEmpty(categories)) {
				categories.clear();
			} else {
				categories = new ArrayList<Category>();
			}

			if (!Utils.isEmpty(memberLists)) {
				memberLists.clear();
			} else {
				memberLists = new ArrayList<ArrayList<MemberData>>();
			}

			// Lets an existing adapter redraw with no groups while loading; on the first load
			// there is no adapter yet.
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		}

	}

}
