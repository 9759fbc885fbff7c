/*
 * Shows the signed-in member's friends on a home pager tab as an expandable list with new-friend,
 * favorite and friend-list groups. The user can tick up to ten friends into a buddy area and start
 * a talk with them. The list is kept in step with the local database and the server.
 * FriendListLoadTask reads the groups from the database into the parallel mCategoryList and
 * mMemberList, which the adapter reads directly, so later changes mutate those lists and then call
 * notifyDataSetChanged and expandAllGroups. Server friend-list responses are split into add,
 * update and delete batches and written through DBMgr, and database change notifications arrive
 * through the two onChangedProcess overloads, which insert, move or drop entries. A search field
 * in the list header swaps both lists for one search-result group, and clearing it reloads from
 * the database.
 */
package com.melralia.flashtalk.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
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
import com.melralia.flashtalk.HomeActivity;
import com.melralia.flashtalk.HomeBaseActivity;
import com.melralia.flashtalk.InviteActivity;
import com.melralia.flashtalk.R;
import com.melralia.flashtalk.constants.Constants.CategoryType;
import com.melralia.flashtalk.data.AppDataManager;
import com.melralia.flashtalk.data.BaseData;
import com.melralia.flashtalk.data.Category;
import com.melralia.flashtalk.data.MemberData;
import com.melralia.flashtalk.data.RoomMemberData;
import com.melralia.flashtalk.db.BaseDBConnector.NotifyType;
import com.melralia.flashtalk.db.BaseDBConnector.OnDBChangeListener;
import com.melralia.flashtalk.db.DBMgr;
import com.melralia.flashtalk.listener.ImageLoadingListenerStub;
import com.melralia.flashtalk.net.data.AlbumTmplt;
import com.melralia.flashtalk.net.data.FriendListRequestData;
import com.melralia.flashtalk.net.data.Member;
import com.melralia.flashtalk.util.BitmapUtils;
import com.melralia.flashtalk.util.DateUtils;
import com.melralia.flashtalk.util.HeyUpUtil;
import com.melralia.flashtalk.util.Logger;
import com.melralia.flashtalk.util.OSVersion;
import com.melralia.flashtalk.util.ToastMsgUtils;
import com.melralia.flashtalk.util.Utils;
import com.melralia.flashtalk.view.CircleOrRandomColorView;
import com.melralia.flashtalk.view.ListAdFooterView;
import com.melralia.flashtalk.view.ListAdFooterView.OnClickMoreSeeListener;
import com.melralia.flashtalk.view.SearchCategoryHeaderView;
import com.melralia.flashtalk.view.SearchCategoryHeaderView.OnSearchListener;
import com.melralia.flashtalk.view.TalkBuddyAddView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;

/**
 * The fragment implements the listener interfaces itself, so one instance receives buddy-area
 * callbacks, scroll, click, child-click, long-click and database change events.
 */
public class HomeFriendFragment extends HomeBaseFragment implements TalkBuddyAddView.OnBuddyItemListener, OnScrollListener,
        OnClickListener, OnChildClickListener, OnDBChangeListener, OnItemLongClickListener {

    private static final String TAG = HomeFriendFragment.class.getSimpleName();

    private ExpandableListView mExpandableListView;
    private TalkBuddyAddView mTalkBuddyAddLayout;
    private FrameLayout mTalkButtonLayout;
    private FrameLayout mEmptyLayout;
    private TextView mEmptyLinkTxt;
    private FriendListAdapter mFriendAdapter;
    private ContactSyncReceiver mContactSyncReceiver;

    /**
     * These fixed group headers are built once in initValue, and each database load adds these
     * same instances to the category list, while getOrCreateCategoryList builds fresh Category
     * objects when a group has to be created later.
     */
    private Category mNewFriendCategory;
    private Category mFavoriteCategory;
    private Category mFriendListCategory;

    /**
     * These two lists run in parallel: the category at index i heads the members at index i of
     * mMemberList. Every insert or removal must touch both lists at the same index, and the
     * adapter keeps references to these same lists.
     */
    private ArrayList<Category> mCategoryList;
    private ArrayList<ArrayList<MemberData>> mMemberList;

    /**
     * True while the search keypad is up, and updateTalkButtonVisibility keeps the talk button
     * hidden for as long as this is set.
     */
    private boolean mIsKeypadShown = false;
    /**
     * Holds the id returned by the friend-list request started from onPostExecute or onShowPage,
     * and a value of zero or less lets onShowPage and setUserVisibleHint start a request.
     */
    private int mFriendListRequestId;


    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_home_friend;
    }

    @Override
    protected void initValue() {
        super.initValue();
        // The group names come from string resources, and these Category objects are the ones
        // added by the load task when a group has members.
        mNewFriendCategory = new Category(CategoryType.NewFriend, getResources().getString(R.string.expandable_group_new_friend_category_txt));
        mFavoriteCategory = new Category(CategoryType.Favorite, getResources().getString(R.string.expandable_group_favorite_category_txt));
        mFriendListCategory = new Category(CategoryType.FriendList, getResources().getString(R.string.expandable_group_friend_list_category_txt));

    }

    @Override
    protected void initView() {
        super.initView();
        mExpandableListView = (ExpandableListView) mMainView.findViewById(R.id.ex_list);
        mEmptyLayout = (FrameLayout) mMainView.findViewById(R.id.empty_layout);
        // The search bar becomes the list header and the ad view the footer. Because the header
        // comes first, it is list child 0 when the list is at the top, which onScroll relies on.
        mExpandableListView.addHeaderView(createHeaderView());
        mExpandableListView.addFooterView(createFooterView());

        mTalkBuddyAddLayout = (TalkBuddyAddView) mMainView.findViewById(R.id.talk_buddy_add_layout);
        mTalkButtonLayout = (FrameLayout) mMainView.findViewById(R.id.talk_btn_layout);
        mEmptyLinkTxt = (TextView) mMainView.findViewById(R.id.empty_link_txt);
        // The talk button starts hidden and is shown only through updateTalkButtonVisibility once
        // at least one buddy is selected.
        mTalkButtonLayout.setVisibility(View.GONE);

        underlineText(mEmptyLinkTxt);
    }

    @Override
    protected void initListener() {
        super.initListener();
        mTalkBuddyAddLayout.setOnBuddyItemListener(this);
        mTalkButtonLayout.setOnClickListener(this);
        mEmptyLinkTxt.setOnClickListener(this);
        mExpandableListView.setOnScrollListener(this);
        mExpandableListView.setOnChildClickListener(this);
        mExpandableListView.setOnItemLongClickListener(this);
        // 그룹 클릭으로 그룹이 접히지 않도록 한다.
        mExpandableListView.setOnGroupClickListener(new OnGroupClickListener() {
            // Every group click is consumed, so groups never collapse on a tap, and
            // expandAllGroups opens them again after each data change.
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                return true;
            }
        });

    }

    @Override
    protected void onAfterCreateView(Bundle savedInstanceState) {
        // Starts the asynchronous database load, and the server request for the friend list may
        // follow from the task's onPostExecute.
        loadFriendList();
    }

    /**
     * Handles one changed record. Member changes of type Add, Update, Delete or
     * UpdateFavoriteFriend go through updateMemberList, and the list and badge refresh only if it
     * reports a change. ChangedFavorite moves the member between the favorite group and its other
     * group. An album change is applied only when it belongs to the signed-in member.
     */
    @Override
    public void onChangedProcess(NotifyType notiType, BaseData dataObject) {
        Logger.d(TAG, "onChangedProcess()1 type: " + notiType);

        if (dataObject instanceof MemberData) {
            MemberData memberData = (MemberData) dataObject;
            if (notiType == NotifyType.Add || notiType == NotifyType.Update
                    || notiType == NotifyType.Delete || notiType == NotifyType.UpdateFavoriteFriend) {

                boolean isDataChange = updateMemberList(notiType, memberData);
                Logger.d(TAG, "isDataChange ---> " + isDataChange);

                // Nothing is redrawn until the load task has created the adapter.
                if (isDataChange && mFriendAdapter != null) {
                    updateHeaderText();
                    mFriendAdapter.notifyDataSetChanged();
                    expandAllGroups();

                    // The badge count is read from the database, not counted from the in-memory
                    // lists.
                    updateNewFriendBadge();
                }
            } else if (notiType == NotifyType.ChangedFavorite) {
                // Each index is -1 when that group is not currently shown.
                int newFriendCategoryGroupIndex = HeyUpUtil.getInstance().getCategoryIndex(mCategoryList, CategoryType.NewFriend);
                int favoriteCategoryGroupIndex = HeyUpUtil.getInstance().getCategoryIndex(mCategoryList, CategoryType.Favorite);
                int friendListCategoryGroupIndex = HeyUpUtil.getInstance().getCategoryIndex(mCategoryList, CategoryType.FriendList);
                int[] position = findCategoryPosition(memberData);
                int groupPosition = position[0];

                // No favorite group exists yet, so an insert index is chosen. With a new-friend
                // group present, a newly favorited member gives 1 and an unfavorited one gives 2.
                // Without a new-friend group the values are 0 and 1.
                if (favoriteCategoryGroupIndex == -1) {
                    // This is the member's current group, or null when the member is not listed
                    // anywhere.
                    Category category = groupPosition == -1 ? null : mCategoryList.get(groupPosition);
                    int groupIndex = 1;
                    if (memberData.isFavorite()) {
                        if (newFriendCategoryGroupIndex == -1) {
                            groupIndex = 0;
                        } else {
                            groupIndex = 1;
                        }
                    } else {
                        if (newFriendCategoryGroupIndex != -1) {
                            groupIndex = 2;
                        }
                    }

                    HeyUpUtil.getInstance().moveToAfterAddCategory(mCategoryList, mMemberList, groupIndex, category,
                            mFavoriteCategory, memberData);
                } else {
                    // A favorite group exists, so the target is either the favorite group or the
                    // friend-list group, and it is handed to moveToOtherGroup together with the
                    // member's current group.
                    int groupIndex = 0;
                    if (memberData.isFavorite()) {
                        groupIndex = favoriteCategoryGroupIndex;
                    } else {
                        groupIndex = friendListCategoryGroupIndex;
                    }

                    HeyUpUtil.getInstance().moveToOtherGroup(mCategoryList, mMemberList, groupPosition, groupIndex, memberData);
                }

                updateHeaderText();
                if (mFriendAdapter != null) {
                    mFriendAdapter.notifyDataSetChanged();
                }
                expandAllGroups();
            }

            // This runs for every member notification type, including ones the branches above
            // ignore, and hands the buddy area a room member built from the changed data.
            mTalkBuddyAddLayout.onChangeProcess(RoomMemberData.createRoomMemberData(memberData, mProfile.getMemberId(), 0));
        } else if (dataObject instanceof AlbumTmplt) {
            AlbumTmplt albumTmplt = (AlbumTmplt) dataObject;
            // Only the signed-in member's own albums are handled, because that member's row shows
            // the latest album thumbnail.
            if (albumTmplt.getMemberSeq() == mProfile.getMemberId()) {
                // 내 앨범이 업데이트된 경우이다.
                MemberData memberData = MemberData.createMemberData(mProfile);
                // The member built from the profile serves as a lookup key, and null means the own
                // entry is not in any group, in which case the album change is dropped.
                memberData = findMemberData(memberData);
                if (memberData != null) {
                    ArrayList<AlbumTmplt> albumTmpltList = memberData.getAlbumTmpltList();
                    NotifyType deleteType = NotifyType.Delete;
                    // Removing first and then adding means an updated album is never held twice
                    // and sits at the end of the list, while a delete only removes it. Matching
                    // follows AlbumTmplt.equals.
                    albumTmpltList.remove(albumTmplt);
                    if (notiType != deleteType) {
                        albumTmpltList.add(albumTmplt);
                    }

                    if (mFriendAdapter != null) {
                        mFriendAdapter.notifyDataSetChanged();
                    }

                }
            }
        }
    }

    /**
     * Handles a batch of changes. Only the first element is examined: the loop always breaks after
     * it. A batch whose first element is not a MemberData changes nothing, while one that starts
     * with a MemberData is handled as a whole. In search mode the lists are left as they are.
     */
    @Override
    protected void onChangedProcess(NotifyType notiType, ArrayList<BaseData> dataList) {
        super.onChangedProcess(notiType, dataList);
        Logger.d(TAG, "onChangedProcess()2 type: " + notiType);

        Iterator<BaseData> iter = dataList.iterator();
        while (iter.hasNext()) {
            BaseData baseData = iter.next();
            if ((baseData instanceof MemberData)) {
                // 서치모드인 경우에는 변경하지 않는다.
                if (mSearchHeaderView != null && mSearchHeaderView.isSearchMode()) {
                    return;
                }

                if (notiType == NotifyType.Add) {
                    // Non-friends are dropped first. The added time of the first remaining member
                    // then decides whether the whole batch goes to the new-friend group or to the
                    // friend-list group.
                    ArrayList<MemberData> insertList = filterFriends(dataList);
                    boolean isNewFriendList = isNewFriendList(insertList);
                    ArrayList<MemberData> targetList = null;
                    if (isNewFriendList) {
                        targetList = getOrCreateCategoryList(CategoryType.NewFriend);
                    } else {
                        targetList = getOrCreateCategoryList(CategoryType.FriendList);
                    }

                    HeyUpUtil.addMemberData(targetList, insertList);
                    // The list is sorted twice: first by MemberData's natural order, then with
                    // memberComparator, which only pulls the signed-in member to the front.
                    // Collections.sort is stable, so the rest keep their natural order, for
                    // example [A, B, Me] becomes [Me, A, B].
                    Collections.sort(targetList);
                    Collections.sort(targetList, memberComparator);

                    updateHeaderText();

                    if (mFriendAdapter != null) {
                        mFriendAdapter.notifyDataSetChanged();
                    }
                } else if (notiType == NotifyType.Update || notiType == NotifyType.Delete) {
                    // Every MemberData in the batch goes through updateMemberList, and the result
                    // kept for the last one decides whether the view is redrawn.
                    boolean isSucces = false;

                    Iterator<BaseData> itemIter = dataList.iterator();
                    while (itemIter.hasNext()) {
                        BaseData itemDta = itemIter.next();
                        if (itemDta instanceof MemberData) {
                            MemberData memberData = (MemberData) itemDta;
                            isSucces = updateMemberList(notiType, memberData);
                        }
                    }

                    if (!isSucces) {
                        return;
                    }

                    updateHeaderText();

                    if (mFriendAdapter != null) {
                        mFriendAdapter.notifyDataSetChanged();
                    }
                } else {
                    // Other notification types leave the lists alone and also skip the group
                    // expansion below.
                    return;
                }

                expandAllGroups();

            }

            break;
        }

    }

    /**
     * Opens the profile screen of the tapped member, while the row's image view is read only for
     * logging. An exception, such as the one a null child from getChild would cause, is logged.
     * Returning false leaves the list's default click handling in place.
     */
    @Override
    public boolean onChildClick(ExpandableListView parentView, View v, int groupPosition, int childPosition, long id) {
        try {
            CircleOrRandomColorView imgView = (CircleOrRandomColorView) v.findViewById(R.id.profile_img);
            Logger.d(TAG, "RandomNum: " + imgView.getRandomNum());
            MemberData memberData = mFriendAdapter.getChild(groupPosition, childPosition);
            if (getActivity() instanceof HomeActivity) {
                HomeActivity mainAct = (HomeActivity) getActivity();
                mainAct.startProfileActivity(memberData.getMemberId(), 2, "WHERE_FROM_FRIEND");
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }

        return false;
    }

    /**
     * A long press on a friend row opens the member menu. The packed position in id tells group
     * rows from child rows, group rows do nothing, and returning true consumes the press either
     * way.
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        Logger.d(TAG, "FlashFriend list long click~");

        int itemType = ExpandableListView.getPackedPositionType(id);

        if (itemType == ExpandableListView.PACKED_POSITION_TYPE_CHILD) {
            int childPosition = ExpandableListView.getPackedPositionChild(id);
            int groupPosition = ExpandableListView.getPackedPositionGroup(id);

            MemberData memberData = mFriendAdapter.getChild(groupPosition, childPosition);
            if (memberData != null) {
                memberData.setFromHomeTabIndex(2);
                Logger.d(TAG, "long click memberId: " + memberData.getMemberId());
                // The dialog receives a new MemberData built from the list entry, tagged with home
                // tab index 2.
                showMemberMoreDialog(new MemberData(memberData));
            }

        }

        return true;
    }

    /**
     * Handles the empty-state invite link and the talk button.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.empty_link_txt:

            // Opens the invite screen at its first page, the same as the header's plus button
            // does.
            startInviteActivity(0);
            break;
        case R.id.talk_btn_layout:
            Logger.d(TAG, "flash_talk_btn click");
            // The talk button hides at once, and the buddy list is handed to the room screen
            // before the buddy area is cleared below.
            mTalkButtonLayout.setVisibility(View.GONE);

            if (getActivity() instanceof HomeActivity) {
                HomeActivity mainAct = (HomeActivity) getActivity();

                mainAct.startEmoticonRoomActivity(mTalkBuddyAddLayout.getBuddyList());
            }

            // 체크해제한다.
            try {
                // Each buddy is looked up by member id across all groups and its row unchecked,
                // and any exception ends the loop and is logged.
                for (RoomMemberData roomMemberData : mTalkBuddyAddLayout.getBuddyList()) {
                    MemberData tempData = MemberData.createTempData(roomMemberData.getMemberId(), mProfile.getMemberId());
                    MemberData findedData = findMemberEntry(tempData);

                    findedData.setCheck(false);
                }

                mFriendAdapter.notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // 버디 모두 삭제한다.
            mTalkBuddyAddLayout.deleteAll();
            // Passing zero always hides the talk button.
            updateTalkButtonVisibility(0);
            break;

        default:
            break;
        }
    }

    /**
     * While this fragment's page (pager position 2) is showing and the list is at the top, the
     * search field in the header, which is then list child 0, takes focus. The footer ad view is
     * told about every scroll.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        // 포커스이동을 위해 이와 같이 작업처리를 했다.
        if (2 == ((HomeActivity) getActivity()).getCurrentPagerPosition()) {
            if (firstVisibleItem == 0) {
                View listHeaderView = mExpandableListView.getChildAt(0);
                if (listHeaderView != null) {
                    EditText searchEditText = (EditText) listHeaderView.findViewById(R.id.search_et_txt);
                    if (searchEditText != null && searchEditText.getVisibility() == View.VISIBLE) {
                        searchEditText.requestFocus();
                    }
                }
            }
        }

        if (mAdFooterView != null) {
            mAdFooterView.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

        // Any drag or fling calls hideKeypadOrNoneSearchMode on the search header.
        if (scrollState != OnScrollListener.SCROLL_STATE_IDLE) {
            mSearchHeaderView.hideKeypadOrNoneSearchMode();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (mAdFooterView != null) {
            mAdFooterView.onResume();
        }
    }

    /**
     * The header keypad is dismissed only when this page is the current one, pager position 2, and
     * the ad view is then paused.
     */
    @Override
    public void onPause() {
        super.onPause();
        Logger.d(TAG, "onPause()");

        if (getActivity() instanceof HomeActivity) {
            HomeActivity activity = ((HomeActivity) getActivity());
            int currentPagerPosition = activity.getCurrentPagerPosition();

            if (currentPagerPosition == 2) {
                mSearchHeaderView.hideKeypadOrNoneSearchMode();
            }
        }

        if (mAdFooterView != null) {
            mAdFooterView.onPause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mAdFooterView != null) {
            mAdFooterView.onDestroy();
        }
    }

    /**
     * Tapping a buddy in the buddy area removes it. The member is unchecked in the group saved
     * when the buddy was ticked. The visible row, found by the view id memberId +
     * FLAG_SETUP_CHILD_VIEW that getChildView assigns, has its checkbox cleared, so member 42
     * gives view id 1042.
     */
    @Override
    public void onBuddyItemClick(RoomMemberData buddyData, View selectView) {
        Logger.d(TAG, "onBuddyItemClick() " + buddyData.getMemberId());
        try {
            int groupPosition = buddyData.getGroupPosition();
            ArrayList<MemberData> memberList = mMemberList.get(groupPosition);

            // The temporary MemberData from createTempData is a key that indexOf matches against
            // the entries of that group.
            int findedPosition = memberList.indexOf(MemberData.createTempData(buddyData.getMemberId(), mProfile.getMemberId()));
            if (findedPosition != -1) {
                MemberData findedChild = memberList.get(findedPosition);
                findedChild.setCheck(false);
            }

            View findedChildView = mExpandableListView.findViewById((int) (buddyData.getMemberId() + FLAG_SETUP_CHILD_VIEW));
            if (findedChildView != null) {
                CheckBox checkBox = (CheckBox) findedChildView.findViewById(R.id.check_box);
                checkBox.setChecked(false);
            }

            // getBuddyCount still includes this buddy here, because deleteBuddy runs afterwards,
            // so 1 means the talk button is about to vanish. The lock is released in
            // onCompleteBuddyAreaIncreaseAndDecrease.
            if (getBuddyCount() == 1) {
                // 1명이 남았는데 그 1명을 삭제한후 더이상 없으니 토크버튼은 VISIBLE GONE
                // 이펙트를 더이상 처리하지 않기 위해 락을 걸어준다.
                mFriendAdapter.setUpdateLocked(true);
            }
            mTalkBuddyAddLayout.deleteBuddy(buddyData);

            // The count is taken again after the delete, so the talk button reflects the buddies
            // that remain.
            updateTalkButtonVisibility(getBuddyCount());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Fills the buddy view that the buddy area created with the member's nickname and profile
     * image or color.
     */
    @Override
    public void onBuddyItemAddComplete(RoomMemberData buddyData, View childView) {
        Logger.d(TAG, "onBuddyItemAddComplete() " + buddyData.getNickname());

        CircleOrRandomColorView imageView = (CircleOrRandomColorView) childView.findViewById(R.id.profile_img);
        TextView nicknameTxt = (TextView) childView.findViewById(R.id.buddy_name_txt);
        nicknameTxt.setText(buddyData.getNickname());
        imageView.updateProfile(buddyData.getProfilePath(), buddyData.getNickname(), buddyData.getRandomColor());
    }

    /**
     * 추가시나 삭제시 애니메이션 수행이 끝난경우 호출
     */
    @Override
    public void onCompleteBuddyAreaIncreaseAndDecrease() {
        Logger.d(TAG, "onCompleteBuddyAreaIncreaseAndDecrease()");

        // 어댑터 업데이트 잠금을 해제한다.
        mFriendAdapter.setUpdateLocked(false);
    }

    /**
     * Reloads the lists from the database exactly as the first load does.
     */
    @Deprecated
    public void refresh() {
        loadFriendList();
    }

    /**
     * Counts buddies that are not currently being removed, and returns 0 before the buddy view is
     * set up.
     */
    public int getBuddyCount() {
        if (mTalkBuddyAddLayout == null) {
            return 0;
        }

        return mTalkBuddyAddLayout.getBuddyCountExcludeDeletingBuddy();
    }

    /**
     * Unlike getBuddyCount, this needs the buddy view to exist.
     */
    public boolean hasSelectedBuddy() {
        return mTalkBuddyAddLayout.getBuddyCountExcludeDeletingBuddy() > 0;
    }

    /**
     * Does nothing before initView has found the buddy view.
     */
    public void addBuddy(RoomMemberData roomMemberData) {
        if (mTalkBuddyAddLayout == null) {
            return;
        }

        mTalkBuddyAddLayout.addBuddy(roomMemberData);
    }

    /**
     * Does nothing before initView has found the buddy view.
     */
    public void deleteBuddy(RoomMemberData roomMemberData) {
        if (mTalkBuddyAddLayout == null) {
            return;
        }

        mTalkBuddyAddLayout.deleteBuddy(roomMemberData);
    }

    /**
     * Unchecks the row of every selected buddy, using the group saved on each buddy, then clears
     * the buddy area and hides the talk button. Nothing happens when no buddy is selected.
     */
    public void allRemoveSelectedBuddy() {

        if (mTalkBuddyAddLayout.getBuddyCountExcludeDeletingBuddy() > 0) {
            try {
                for (RoomMemberData eachBuddyData : mTalkBuddyAddLayout.getBuddyList()) {
                    int groupPosition = eachBuddyData.getGroupPosition();
                    ArrayList<MemberData> memberList = mMemberList.get(groupPosition);
                    MemberData findedMemberData = MemberData.createTempData(eachBuddyData.getMemberId(), mProfile.getMemberId());
                    int findedPosition = memberList.indexOf(findedMemberData);
                    if (findedPosition != -1) {
                        MemberData findedChild = memberList.get(findedPosition);
                        findedChild.setCheck(false);
                    }
                }

                mFriendAdapter.notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // 버디 모두 삭제한다.
            mTalkBuddyAddLayout.deleteAll();
            updateTalkButtonVisibility(0);
        }
    }

    /**
     * Jumps to the first list row, which is the search header.
     */
    @Override
    public void setListScrollToTop() {
        super.setListScrollToTop();
        mExpandableListView.setSelection(0);
        mExpandableListView.smoothScrollBy(0, 0);
    }

    /**
     * Listens for the end of contact sync and then asks the server for friends changed since the
     * last saved update time.
     */
    class ContactSyncReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context contxt, Intent intent) {
            String action = intent.getAction();
            Logger.d(TAG, "dev onReceive action: " + action);

            if ("action_complete_contact_sync".equals(action)) {
                // The sender can turn off new-friend marking with this extra, which counts as true
                // when it is absent.
                boolean isApplyNewFriend = intent.getBooleanExtra("is_apply_new_friend", true);
                long lastUpdateTime = mProfile.getLastFriendListUpdateTime();
                requestFriendList(lastUpdateTime, isApplyNewFriend);
            }
        }

    }

    /**
     * Runs only while attached. Becoming visible starts a friend-list request when the network is
     * up and no request id has been stored yet. Becoming hidden hides the keypad and refreshes the
     * badge state.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Logger.d(TAG, "setUserVisibleHint() activity: " + getActivity() + ", isAdd: " + isAdded()
                + " , isVisibleToUser: " + isVisibleToUser);

        if (getActivity() == null || isAdded() == false) {
            return;
        }

        if (isVisibleToUser) {
            if (Utils.isEnableNetwork(getActivity()) && mFriendListRequestId <= 0) {
                long lastFriendListUpdateTime = mProfile.getLastFriendListUpdateTime();
                requestFriendList(lastFriendListUpdateTime);
            }

        } else {
            // 키패드를 감춘다.
            if (mSearchHeaderView != null) {
                mSearchHeaderView.hideKeypadOrNoneSearchMode();
            }

            // Reloading the last-tab time from the profile makes the adapter recompute which rows
            // show the new-friend badge when the tab is left.
            if (mFriendAdapter != null) {
                mFriendAdapter.setLastTabTime(mProfile.getLastHomeFriendTabTime());
                mFriendAdapter.notifyDataSetChanged();
            }
        }

    }

    /**
     * The action string added here must match the one ContactSyncReceiver checks.
     */
    @Override
    protected void registerReceiver() {
        Logger.d(TAG, "registerReceiver()");

        mContactSyncReceiver = new ContactSyncReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("action_complete_contact_sync");
        getActivity().registerReceiver(mContactSyncReceiver, filter);
    }

    @Override
    protected void unregisterReceiver() {
        getActivity().unregisterReceiver(mContactSyncReceiver);
    }

    /**
     * Subscribes to profile, member and album changes, and each change arrives in one of the
     * onChangedProcess overloads.
     */
    @Override
    protected void registerDBListener() {
        super.registerDBListener();
        DBMgr.getInstance().registerProfileListener(this);
        DBMgr.getInstance().registerMemberListener(this);
        DBMgr.getInstance().registerAlbumTmpltDBConnector(this);
    }

    /**
     * Must mirror registerDBListener so that no listener stays registered after this fragment is
     * done with it.
     */
    @Override
    protected void unregisterDBListener() {
        super.unregisterDBListener();
        DBMgr.getInstance().unregisterProfileListener(this);
        DBMgr.getInstance().unregisterMemberListener(this);
        DBMgr.getInstance().unregisterAlbumTmpltDBConnector(this);
    }

    /**
     * The ad starts hidden, and showAdAfterCheckListCount turns it on once the groups hold at
     * least ten members. Both listener callbacks do nothing.
     */
    @Override
    protected View createFooterView() {
        mAdFooterView = new ListAdFooterView(getActivity());
        mAdFooterView.applyDefaultPadding();
        mAdFooterView.showAd(false);
        mAdFooterView.setOnClickMoreSeeListener(new OnClickMoreSeeListener() {

            @Override
            public void onClickMoreSee() {
            }

            @Override
            public void onLoadedFirstAd() {
            }
        });
        return mAdFooterView;
    }

    /**
     * Handles server responses for this fragment.
     */
    @Override
    public <T> void onResponse(int reqId, T responseData) {

        // The stored request is read before super.onResponse runs, and its params supply the
        // request date and the new-friend flag used below.
        Object requestData = mRequestDatas.get(reqId);
        super.onResponse(reqId, responseData);

        // Dispatch is by response type, while the date and flag are taken from the stored request.
        if (responseData instanceof FriendListRequestData) {
            FriendListRequestData friendListRequestData = (FriendListRequestData) requestData;
            FriendListRequestData friendListResponseData = (FriendListRequestData) responseData;
            String requestDate = friendListRequestData.getParams().getRequestDate();
            requestDate = Utils.getString(requestDate);
            boolean isShowNewFriend = friendListRequestData.getParams().isApplyNewFriend();

            Logger.d(TAG, "onResponse() requestDate: " + requestDate + ", isShowNewFriend: " + isShowNewFriend);
            boolean success = applyFriendListResponse(requestDate, friendListResponseData, isShowNewFriend);
            // The update times are saved only when the response was applied, and the saved friend
            // time becomes the date of the next request.
            if (success) {
                String lastUpdateDate = friendListResponseData.getResultData().getLastUpdateDate();
                saveLastFriendUpdateTime(lastUpdateDate);

                // A request date of "0" marks a first request, and only then is the emotion
                // friend-list time saved as well.
                if ("0".equals(requestDate)) {
                    saveLastEmotionUpdateTime(lastUpdateDate);
                }
            }
        }

    }

    /**
     * Parses the server date, then stores it on the profile and in the database. Any exception is
     * logged and skips whatever follows it in the block.
     */
    private void saveLastFriendUpdateTime(String lastUpdateDate) {
        try {
            long friendUpdateTime = DateUtils.getTimeMillisecond(lastUpdateDate);
            mProfile.setLastFriendListUpdateTime(friendUpdateTime);
            DBMgr.getInstance().updateLastFriendUpdateTime(mProfile.getMemberId(), friendUpdateTime);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void saveLastEmotionUpdateTime(String lastUpdateDate) {
        try {
            long emotionAreaUpdateTime = DateUtils.getTimeMillisecond(lastUpdateDate);
            mProfile.setLastEmotionFriendListUpdateTime(emotionAreaUpdateTime);
            DBMgr.getInstance().updateLastEmotionFriendUpdateTime(mProfile.getMemberId(), emotionAreaUpdateTime);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sorts the server's changed members into add, update and delete batches by each item's gubun
     * value, writes them in one DBMgr call and may refresh the new-friend badge. Returns false
     * when the response has no result data or anything throws. An empty member list counts as
     * success and leaves the database untouched.
     */
    private boolean applyFriendListResponse(final String requestDate, final FriendListRequestData responseData,
            final boolean isShowNewFriend) {
        Logger.d(TAG, "applyResponse() [start]");

        boolean success = true;
        if (responseData.getResultData() == null) {
            return false;
        }

        try {
            ArrayList<Member> friendList = responseData.getResultData().getMemberList();
            boolean isChange = false;

            if (!Utils.isEmpty(friendList)) {
                Logger.d(TAG, "Friend list size: " + friendList.size());
                ArrayList<MemberData> addList = new ArrayList<MemberData>();
                ArrayList<MemberData> updateList = new ArrayList<MemberData>();
                ArrayList<MemberData> deleteList = new ArrayList<MemberData>();

                Iterator<Member> iter = friendList.iterator();
                while (iter.hasNext()) {
                    Member item = iter.next();
                    // Each server member becomes a MemberData owned by the signed-in member and
                    // gets a random avatar color.
                    MemberData memberItem = new MemberData(mProfile.getMemberId());
                    memberItem.setMember(item);
                    memberItem.setRandomColor(HeyUpUtil.getInstance().getRandomColor());

                    // 기존 로컬 친구목록에 있는것에서 업데이트 된것에 대하여 체크해야 한다.
                    String gubun = Utils.getString(item.getGubun());

                    Logger.d(TAG, String.format("memberId: %s, gubun: %s", item.getMemberId(), gubun));

                    // Matching is case-insensitive. An item with any other value falls to the last
                    // branch, where only "delete" is acted on and everything else is skipped.
                    if (gubun.equalsIgnoreCase("add")) {
                        MemberData findedItem = findMemberData(memberItem);
                        if (findedItem != null || addList.indexOf(memberItem) != -1) {
                            // 이미 목록에 있거나 추가 대상에 있는 경우 다시 추가하지 않는다.
                            continue;
                        } else {
                            // 새친구 반영 요청이면서 최초 리퀘스트가 아닌 경우에만 추가 시간을 기록한다.
                            Long nowDate = 0L;
                            // The added time stays 0 unless new-friend display was requested and
                            // this is not the first request. Members with 0 go to the friend-list
                            // group rather than to new friends.
                            if (isShowNewFriend && !requestDate.equals("0")) {
                                Calendar calendar = Calendar.getInstance();
                                // 최초에는 새친구 배지 표시 안하기 위해
                                nowDate = calendar.getTimeInMillis();
                            }

                            memberItem.setFriendAddedTime(nowDate);
                        }
                    } else if (gubun.equalsIgnoreCase("update")) {
                        MemberData findedItem = findMemberData(memberItem);
                        // An update for a member that is already listed, or already queued for
                        // adding from this response, goes into the update batch once, together
                        // with the previous local data. An update for an unknown member falls
                        // through and is added like a new friend.
                        if (findedItem != null || addList.indexOf(memberItem) != -1) {

                            if (updateList.indexOf(memberItem) == -1) {
                                MemberData.setPreiousLocalData(findedItem, memberItem);
                                updateList.add(memberItem);
                            }

                            continue;
                        } else {
                            // 새친구 반영 요청이면서 최초 리퀘스트가 아닌 경우에만 추가 시간을 기록한다.
                            Long nowDate = 0L;
                            if (isShowNewFriend && !requestDate.equals("0")) {
                                Calendar calendar = Calendar.getInstance();
                                // 최초에는 새친구 배지 표시 안하기 위해
                                nowDate = calendar.getTimeInMillis();
                            }

                            memberItem.setFriendAddedTime(nowDate);
                        }
                    } else {
                        if (gubun.equalsIgnoreCase("delete")) {
                            MemberData findedItem = findMemberData(memberItem);
                            if (findedItem != null) {
                                // A delete is queued only for a member present locally, and only
                                // once.
                                if (deleteList.indexOf(memberItem) == -1) {
                                    deleteList.add(memberItem);
                                }
                            }
                        }

                        continue;
                    }

                    // Only add items and updates for unknown members reach this point, so isChange
                    // tracks additions alone.
                    addList.add(memberItem);
                    isChange = true;
                }

                if (!Utils.isEmpty(addList)) {
                    Logger.d(TAG, "Unfollow add size: " + addList.size());
                } else {
                    Logger.e(TAG, "There is not friend add item.");
                }

                if (!Utils.isEmpty(deleteList)) {
                    Logger.d(TAG, "Unfollow delete size: " + deleteList.size());
                } else {
                    Logger.e(TAG, "There is not friend delete item.");
                }

                if (!Utils.isEmpty(updateList)) {
                    Logger.d(TAG, "Unfollow update size: " + updateList.size());
                } else {
                    Logger.e(TAG, "There is not friend update item.");
                }

                // All three batches go to the database in one call, and its result becomes this
                // method's result.
                success = DBMgr.getInstance().applyAllItemsByGubun(addList, updateList, deleteList, mProfile.getMemberId());
            } else {
                Logger.e(TAG, "Unfollow list is empty.");
                isChange = false;
            }

            // The badge is refreshed only after a successful write that added someone, and never
            // on the first full load.
            if (success && isChange && !Utils.getString(requestDate).equals("0")) {
                updateNewFriendBadge();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        Logger.d(TAG, "applyResponse() [end]");
        return success;
    }

    // 해당 멤버리스트가 새친구리스트 인지 판단
    private boolean isNewFriendList(ArrayList<MemberData> friendList) {
        // Only the first member's added time is checked, and an empty or missing list is never a
        // new-friend list.
        if (Utils.isEmpty(friendList)) {
            return false;
        }

        MemberData memberData = friendList.get(0);
        if (memberData.getFriendAddedTime() > 0) {
            return true;
        }

        return false;
    }

    /**
     * Keeps only MemberData entries whose isFriend is true, in their original order.
     */
    private ArrayList<MemberData> filterFriends(ArrayList<BaseData> dataList) {
        ArrayList<MemberData> friendList = new ArrayList<MemberData>();

        Iterator<BaseData> iter = dataList.iterator();
        while (iter.hasNext()) {
            BaseData baseData = iter.next();
            if (!(baseData instanceof MemberData)) {
                continue;
            }

            MemberData memberData = (MemberData) baseData;
            if (memberData.isFriend() == false) {
                continue;
            }

            friendList.add(memberData);
        }

        return friendList;
    }

    /**
     * Applies one member change to the in-memory lists and reports whether they changed. An
     * unlisted member is inserted outside search mode if it is a non-spam friend. A listed member
     * either has server data copied into the existing entry, or is removed and, unless its gubun
     * is leave, re-inserted as a clone into the group its flags now call for.
     */
    private boolean updateMemberList(NotifyType notiType, MemberData sourceData) {
        int[] position = findCategoryPosition(sourceData);
        int groupPosition = position[0];
        int childPosition = position[1];

        Logger.d(TAG, "updateList() childPosition: " + childPosition);

        // In search mode the lists hold only search results, so an unlisted member is ignored and
        // false returned.
        if (childPosition == -1 && !mSearchHeaderView.isSearchMode()) {
            // 목록에 없는 친구는 해당 카테고리에 새로 추가한다.
            Logger.d(TAG, "isFriend: " + sourceData.isFriend() + " , isSpam: " + sourceData.isSpam());
            if (sourceData.isFriend() && !sourceData.isSpam()) {
                // A positive added time sends the member to the new-friend group, otherwise to the
                // friend list, and the group is created if it is missing.
                ArrayList<MemberData> targetList = getOrCreateCategoryList(
                        sourceData.getFriendAddedTime() > 0 ? CategoryType.NewFriend : CategoryType.FriendList);
                targetList.add(sourceData);
                Collections.sort(targetList);
                Collections.sort(targetList, memberComparator);
                return true;
            }

            return false;
        }

        if (childPosition == -1) {
            return false;
        }

        Category category = mCategoryList.get(groupPosition);
        ArrayList<MemberData> memberList = mMemberList.get(groupPosition);
        MemberData findedMemberData = memberList.get(childPosition);

        // With isApplyLocalValue false, only the member data inside the existing entry changes, so
        // its group, position and check state stay as they are.
        if (sourceData.isApplyLocalValue() == false) {
            findedMemberData.setMember(sourceData.getMember());
        } else {

            memberList.remove(childPosition);
            if ("leave".equals(sourceData.getGubun())) {
                // leave 인 경우에는 다시 추가하지 않는다.
            } else {

                // 다시 추가한다.
                MemberData cloneMemberData = (MemberData) sourceData.clone();
                if (cloneMemberData == null) {
                    return false;
                }
                // The clone inherits the check state, so a selected buddy stays ticked after the
                // move.
                cloneMemberData.setCheck(findedMemberData.isCheck());

                // In search mode the single group is the result list, so the member goes back to
                // the position it had.
                if (mCategoryList.get(0).categoryType == CategoryType.SearchResultGroup) {
                    memberList.add(childPosition, cloneMemberData);
                } else {
                    // 여기서 카테고리가 바뀌면 다른 카테고리로 이동해야 한다.
                    CategoryType searchCategoryType = CategoryType.FriendList;
                    // Favorite takes priority over new friend, and anything else lands in the
                    // friend list.
                    if (cloneMemberData.isFavorite()) {
                        searchCategoryType = CategoryType.Favorite;
                    } else {
                        if (cloneMemberData.isNewFriend()) {
                            searchCategoryType = CategoryType.NewFriend;
                        }
                    }

                    ArrayList<MemberData> targetList = getOrCreateCategoryList(searchCategoryType);

                    // The insert is skipped when the target group already holds an equal entry.
                    int targetIndex = targetList.indexOf(cloneMemberData);
                    if (targetIndex == -1) {
                        targetList.add(cloneMemberData);
                        Collections.sort(targetList);
                        Collections.sort(targetList, memberComparator);

                    }

                    // A group emptied by the move is dropped from both parallel lists at the same
                    // index, which keeps them aligned.
                    if (Utils.isEmpty(memberList)) {
                        int removeIndex = mCategoryList.indexOf(category);
                        mCategoryList.remove(removeIndex);
                        mMemberList.remove(removeIndex);
                    }
                }

            }

        }

        return true;
    }

    /**
     * Returns the member list of the group with the given type. When that group is missing, an
     * empty one is created at its place in the fixed order new friend, favorite, friend list. The
     * lookup uses indexOf with a type-only Category, so matching follows Category.equals.
     */
    private ArrayList<MemberData> getOrCreateCategoryList(CategoryType groupCategoryType) {
        Category searchCategory = new Category(groupCategoryType);
        int targetCategoryIndex = mCategoryList.indexOf(searchCategory);
        Logger.d(TAG, "getFriendList() categoryType: " + groupCategoryType + " , targetCategoryIndex: "
                + targetCategoryIndex);

        ArrayList<MemberData> targetList = null;
        if (targetCategoryIndex != -1) {
            targetList = mMemberList.get(targetCategoryIndex);
        } else {
            int newFriendCategoryIndex = HeyUpUtil.getInstance().getCategoryIndex(mCategoryList, CategoryType.NewFriend);
            int favoriteCategoryIndex = HeyUpUtil.getInstance().getCategoryIndex(mCategoryList, CategoryType.Favorite);
            int friendListCategoryIndex = HeyUpUtil.getInstance().getCategoryIndex(mCategoryList, CategoryType.FriendList);

            // The insert index counts the earlier groups present. For FriendList: only a
            // new-friend group gives 1, both new-friend and favorite give 2, neither gives 0. For
            // Favorite: 1 if a new-friend group exists, else 0.
            int addCategoryIndex = 0;
            if (groupCategoryType == CategoryType.NewFriend) {
                addCategoryIndex = 0;
                searchCategory.name = getResources().getString(R.string.expandable_group_new_friend_category_txt);
            } else if (groupCategoryType == CategoryType.Favorite) {
                addCategoryIndex = 1;
                searchCategory.name = getResources().getString(R.string.expandable_group_favorite_category_txt);
                if (newFriendCategoryIndex == -1) {
                    addCategoryIndex = 0;
                } else {
                    addCategoryIndex = 1;
                }
            } else if (groupCategoryType == CategoryType.FriendList) {
                addCategoryIndex = 2;
                searchCategory.name = getResources().getString(R.string.expandable_group_friend_list_category_txt);
                if (newFriendCategoryIndex != -1 || favoriteCategoryIndex != -1) {
                    if (newFriendCategoryIndex != -1 && favoriteCategoryIndex != -1) {
                        addCategoryIndex = 2;
                    } else {
                        addCategoryIndex = 1;
                    }
                } else {
                    addCategoryIndex = 0;
                }
            }

            // Both lists take the insert at the same index so they stay parallel.
            mCategoryList.add(addCategoryIndex, searchCategory);
            targetList = new ArrayList<MemberData>();
            mMemberList.add(addCategoryIndex, targetList);

        }

        return targetList;
    }

    /**
     * Requests with new-friend marking turned on.
     */
    private int requestFriendList(long lastUpdatedTime) {
        return requestFriendList(lastUpdatedTime, true);
    }

    /**
     * Builds the listOfFriend request and returns the id that requestData gives back.
     */
    private int requestFriendList(long lastUpdatedTime, boolean isShowNewFriend) {
        Logger.d(TAG, "requestFriendList()");

        String auth = mProfile.getAuth();
        String email = mProfile.getEmail();
        long memberId = mProfile.getMemberId();
        String requestDate = null;
        // A positive last update time is formatted into the request date. Zero or less sends "0"
        // for a first request, which is also passed to requestData as the full-back flag.
        if (lastUpdatedTime > 0) {
            requestDate = DateUtils.getDateTimeStrKoreaSSS(getActivity(), lastUpdatedTime);
        } else {
            // 최초 리퀘스트일 경우
            requestDate = "0";
        }

        Logger.d(TAG, "request time: " + requestDate);

        FriendListRequestData friendListRequestData = new FriendListRequestData();
        friendListRequestData.setMethod("listOfFriend");
        friendListRequestData.setAuth(auth);
        friendListRequestData.setEmail(email);
        friendListRequestData.setMemberId(String.valueOf(memberId));
        FriendListRequestData.Params params = new FriendListRequestData.Params();
        params.setRequestDate(requestDate);
        params.setShowNewFriend(isShowNewFriend);
        friendListRequestData.setParams(params);

        boolean isFullBack = requestDate.equals("0");
        return requestData(friendListRequestData, isFullBack);
    }

    /**
     * The header shows the first group's name, which getGroupView leaves out of group 0's own row.
     * Nothing happens before the header exists or while there are no groups.
     */
    private void updateHeaderText() {
        Logger.d(TAG, "updateHeaderTxt()");
        if (mSearchHeaderView == null || mCategoryList == null || mCategoryList.isEmpty()) {
            Logger.d(TAG, "Do not updated.");
            return;
        }

        try {
            Category groupCategory = mCategoryList.get(0);
            mSearchHeaderView.setCategoryTxt(groupCategory.name);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Needed after every data change because group clicks are consumed, so a group that is not
     * expanded here stays closed.
     */
    private void expandAllGroups() {
        int groupCount = mFriendAdapter.getGroupCount();

        for (int i = 0; i < groupCount; i++) {
            mExpandableListView.expandGroup(i);
        }

    }

    /**
     * On Honeycomb and later, execute() runs tasks one at a time, so the thread-pool executor is
     * named explicitly there.
     */
    private void loadFriendList() {
        if (OSVersion.isAfterHoneyComb()) {
            new FriendListLoadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            new FriendListLoadTask().execute();
        }
    }

    /**
     * A new adapter is built on each load over the shared lists, and the empty layout is
     * registered as the list's empty view.
     */
    private void setAdapter() {
        mFriendAdapter = new FriendListAdapter(getActivity(), mCategoryList, mMemberList);
        mFriendAdapter.setLastTabTime(mProfile.getLastHomeFriendTabTime());
        mExpandableListView.setEmptyView(mEmptyLayout);
        mExpandableListView.setAdapter(mFriendAdapter);
    }

    /**
     * Underlines the whole current text of the view by setting a copy wrapped in an UnderlineSpan;
     * initView applies it to the empty-state link.
     */
    private void underlineText(TextView textView) {
        String text = textView.getText().toString();
        SpannableStringBuilder spanTxt = new SpannableStringBuilder(text);
        spanTxt.setSpan(new UnderlineSpan(), 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(spanTxt);
    }

    /**
     * The screen is started through the activity with request code 999, so the activity, not this
     * fragment, receives the result.
     */
    private void startInviteActivity(int startPagerPosition) {
        Intent intent = new Intent(getActivity(), InviteActivity.class);
        intent.putExtra("pager_position", startPagerPosition);
        getActivity().startActivityForResult(intent, 999);
    }

    /**
     * Marks each listed member that is already in the buddy area as checked, so selections survive
     * a reload or a search. The scan stops early once as many matches as buddies are found; with 2
     * buddies it ends after the second match.
     */
    private void checkBuddyItems(ArrayList<MemberData> findedMemberList) {
        ArrayList<RoomMemberData> buddyList = mTalkBuddyAddLayout.getBuddyList();
        if (Utils.isEmpty(buddyList) || Utils.isEmpty(findedMemberList)) {
            return;
        }

        int checkCount = 0;
        Iterator<RoomMemberData> iter = buddyList.iterator();
        while (iter.hasNext()) {
            RoomMemberData eachBuddyData = iter.next();
            MemberData tempMemberData = MemberData.createTempData(eachBuddyData.getMemberId(), mProfile.getMemberId());
            int findedPosition = findedMemberList.indexOf(tempMemberData);
            if (findedPosition == -1) {
                continue;
            }

            checkCount++;
            MemberData eachFindedMemberData = findedMemberList.get(findedPosition);
            eachFindedMemberData.setCheck(true);

            if (checkCount == buddyList.size()) {
                break;
            }
        }

    }

    /**
     * Shows the footer ad once all groups together hold at least ten members, so 3 new friends and
     * 8 others make 11 and show it. Nothing here hides the ad again.
     */
    private void showAdAfterCheckListCount() {
        if (!Utils.isEmpty(mMemberList)) {
            int listCount = 0;
            for (ArrayList<MemberData> eachList : mMemberList) {
                listCount += eachList.size();
            }

            if (listCount >= 10) {
                mAdFooterView.showAd(true);
            }
        }

    }

    /**
     * 자식 뷰 아이디를 만들 때 멤버 아이디에 더하는 값이다.
     */
    private static final int FLAG_SETUP_CHILD_VIEW = 1000;

    /**
     * Reads groups and children straight from the fragment's parallel lists, passed in as
     * references. Group 0 is rendered as the search-button slot and the others as labeled
     * sections. Each friend row shows a profile, album thumbnail, new-friend badge, mood text and
     * a selection checkbox.
     */
    private class FriendListAdapter extends BaseExpandableListAdapter {

        private Context mContext;
        private ArrayList<Category> mGroupItemList;
        private ArrayList<ArrayList<MemberData>> mChildItemList;
        private LayoutInflater mInflater;
        private DisplayImageOptions mDisplayImageOptions;
        /**
         * These holders are reassigned on every view call, so they only describe the last row that
         * was built or rebound.
         */
        private GroupViewHolder mGroupViewHolder;
        private ChildViewHolder mChildViewHolder;
        /**
         * Time of the last visit to the friend tab, and rows added after it show the new-friend
         * badge.
         */
        private long mLastTabTime = 0;
        /**
         * Width cap for nicknames on badge rows: the display width minus the _13dp dimension.
         */
        private int mMaxNickNameWidth;
        // 아이템 추가 감소시 잠깐!!! 업데이트를 하지 않게 한다.
        private boolean mIsUpdateLocked = false;

        public FriendListAdapter(Context context, ArrayList<Category> groupItemList,
                ArrayList<ArrayList<MemberData>> childItemList) {
            this.mContext = context;
            this.mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.mGroupItemList = groupItemList;
            this.mChildItemList = childItemList;

            initDisplayOptions();
        }

        private void initDisplayOptions() {
            // Images are cached in memory and on disk, and a default photo is used for missing or
            // failed URIs.
            mDisplayImageOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
                    .showImageForEmptyUri(R.drawable.home_photo_default_1).showImageOnFail(R.drawable.home_photo_default_1)
                    .build();

            mMaxNickNameWidth = HeyUpUtil.getInstance().getDisplayWidth() - getResources().getDimensionPixelSize(R.dimen._13dp);
        }

        /**
         * Returns null instead of throwing for positions out of range, so callers such as
         * onItemLongClick check for it.
         */
        @Override
        public MemberData getChild(int groupPosition, int childPosition) {

            try {
                return mChildItemList.get(groupPosition).get(childPosition);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        /**
         * The id is the child's position within its group.
         */
        @Override
        public long getChildId(int groupPosition, int childPosition) {

            return childPosition;
        }

        /**
         * Builds or rebinds one friend row and tags it with a view id derived from the member id,
         * so onBuddyItemClick can find the row later.
         */
        @Override
        public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView,
                ViewGroup parent) {

            Logger.d(TAG, "getChildView() groupPosition: " + groupPosition + " , childPosition: " + childPosition
                    + " , mIsUpdateLock: " + mIsUpdateLocked);

            // While the lock is held, existing rows come back untouched, so the buddy-area size
            // change runs without rebinding. A row that has no view yet is still built.
            if (mIsUpdateLocked == true && convertView != null) {
                return convertView;
            }

            // The same shortcut applies while the activity's ad layout is animating.
            HomeBaseActivity homeActivity = (HomeBaseActivity) getActivity();
            if (homeActivity.isAdLayoutAnimating()) {
                if (convertView != null) {
                    return convertView;
                }

            }

            View childView = convertView;
            if (childView == null) {
                mChildViewHolder = new ChildViewHolder();
                childView = mInflater.inflate(R.layout.ex_list_child_layout, null);
                mChildViewHolder.contentLayout = (LinearLayout) childView.findViewById(R.id.content_layout);
                mChildViewHolder.profileImg = (CircleOrRandomColorView) childView.findViewById(R.id.profile_img);
                mChildViewHolder.albumThumbLayout = (FrameLayout) childView.findViewById(R.id.album_thumb_layout);
                mChildViewHolder.albumThumbImg = (ImageView) childView.findViewById(R.id.album_thumb_img);
                mChildViewHolder.meTxt = (TextView) childView.findViewById(R.id.me_txt);
                mChildViewHolder.nicknameTxt = (TextView) childView.findViewById(R.id.nickname_txt);
                mChildViewHolder.badgeImg = (ImageView) childView.findViewById(R.id.badge_img);
                mChildViewHolder.feelTxt = (TextView) childView.findViewById(R.id.feel_txt);
                mChildViewHolder.checkBox = (CheckBox) childView.findViewById(R.id.check_box);
                childView.setTag(mChildViewHolder);
            } else {
                mChildViewHolder = (ChildViewHolder) childView.getTag();
            }

            final MemberData memberItem = getChild(groupPosition, childPosition);
            Logger.d(TAG, "Member id: " + memberItem.getMemberId() + ", nickname: " + memberItem.getDisplayNickname());

            // 버디 영역에서 찾을 수 있도록 멤버 아이디로 뷰 아이디를 지정한다.
            childView.setId((int) (memberItem.getMemberId() + FLAG_SETUP_CHILD_VIEW));

            mChildViewHolder.profileImg.updateProfile(memberItem.getDisplayProfilePath(), memberItem.getDisplayNickname(),
                    memberItem.getRandomColor());

            // The "me" label is shown only on the signed-in member's row.
            mChildViewHolder.meTxt.setVisibility(isMyMember(memberItem) ? View.VISIBLE : View.GONE);

            // 앨범 리스트가 있다면 썸네일로 표시한다.
            AlbumTmplt albumTmplt = memberItem.getLastAlbumTmplt();
            // The thumbnail comes from the member's last album entry and is hidden when there is
            // none or it has no thumbnail path.
            if (albumTmplt == null || TextUtils.isEmpty(albumTmplt.getThumbImgPath())) {
                mChildViewHolder.albumThumbLayout.setVisibility(View.GONE);
            } else {
                mChildViewHolder.albumThumbLayout.setVisibility(View.VISIBLE);
                loadAlbumThumb(mChildViewHolder.albumThumbImg, albumTmplt.getThumbImgPath());
            }

            mChildViewHolder.nicknameTxt.setText(memberItem.getDisplayNickname());

            // 새친구인 경우 배지를 표시한다.
            if (isNewFriend(memberItem.getFriendAddedTime())) {
                // A badge row caps the nickname at mMaxNickNameWidth and other rows are uncapped.
                // Both cases must be set because rows are reused.
                mChildViewHolder.nicknameTxt.setMaxWidth(mMaxNickNameWidth);
                mChildViewHolder.badgeImg.setVisibility(View.VISIBLE);
            } else {
                mChildViewHolder.nicknameTxt.setMaxWidth(Integer.MAX_VALUE);
                mChildViewHolder.badgeImg.setVisibility(View.GONE);
            }

            if (TextUtils.isEmpty(memberItem.getMyFeelMsg())) {
                mChildViewHolder.feelTxt.setVisibility(View.GONE);
            } else {
                mChildViewHolder.feelTxt.setVisibility(View.VISIBLE);
                // Only the first line of the mood message is shown.
                mChildViewHolder.feelTxt.setText(Utils.getString1Line(memberItem.getMyFeelMsg()));
            }

            // No checkbox is shown for an isHeyman member or for the signed-in member's own row,
            // so only other friends can be selected.
            if (memberItem.isHeyman()) {
                mChildViewHolder.checkBox.setVisibility(View.GONE);
            } else {
                mChildViewHolder.checkBox.setVisibility(View.VISIBLE);
                // The checkbox is made non-focusable so a tap on the rest of the row still reaches
                // onChildClick.
                mChildViewHolder.checkBox.setFocusable(false);
                if (memberItem.getMemberId() == mProfile.getMemberId()) {
                    mChildViewHolder.checkBox.setVisibility(View.GONE);
                } else {
                    mChildViewHolder.checkBox.setVisibility(View.VISIBLE);
                }

                if (memberItem.isCheck()) {
                    mChildViewHolder.checkBox.setChecked(true);
                } else {
                    mChildViewHolder.checkBox.setChecked(false);
                }

                // The tag ties the checkbox to the member currently shown, since a reused view may
                // show someone else later.
                mChildViewHolder.checkBox.setTag(memberItem);
                mChildViewHolder.checkBox.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        CheckBox checkBox = (CheckBox) v;
                        MemberData clickedItem = (MemberData) v.getTag();
                        // Counted before the change, so 0 means the first buddy is being added and
                        // 1 means the last one is being removed.
                        int buddyCount = getBuddyCount();
                        // 최대 10명까지 선택할 수 있다.
                        if (buddyCount >= 10 && checkBox.isChecked()) {
                            // Checking while ten buddies are already selected is undone both on
                            // the data and on the checkbox.
                            clickedItem.setCheck(false);
                            checkBox.setChecked(false);
                            ToastMsgUtils.showCustom(mContext, R.string.group_member_count_alert_msg);
                        } else {
                            // 체크박스의 상태를 가지고 체크여부를 동기화 한다.
                            clickedItem.setCheck(checkBox.isChecked());

                            // The buddy keeps the group and child positions the row had when
                            // clicked, and onBuddyItemClick and allRemoveSelectedBuddy use the
                            // group to find the member again.
                            RoomMemberData buddyData = RoomMemberData.createRoomMemberData(clickedItem, mProfile.getMemberId(),
                                    0);
                            // 체크박스 클릭 시점의 그룹과 자식 위치를 기억해 둔다.
                            buddyData.setGroupPosition(groupPosition);
                            buddyData.setChildPosition(childPosition);

                            if (checkBox.isChecked()) {
                                // The lock set on the first add is released by
                                // onCompleteBuddyAreaIncreaseAndDecrease.
                                if (buddyCount == 0) {
                                    // 토크버튼이 처음 나타나는 경우
                                    // 여기에서 어댑터 실행을 시키지 않게 일단 락 한다.
                                    setUpdateLocked(true);
                                }
                                addBuddy(buddyData);
                            } else {
                                if (buddyCount == 1) {
                                    // 토크버튼이 사라지게 되는경우.
                                    // 여기에서 어댑터 실행을 시키지 않게 일단 락 한다.
                                    setUpdateLocked(true);
                                }
                                deleteBuddy(buddyData);
                            }

                            // The count is taken again after the add or delete, so the button
                            // follows the new number of buddies.
                            updateTalkButtonVisibility(getBuddyCount());
                        }

                    }
                });
            }

            return childView;
        }

        /**
         * Clears the old image and tags the view with the URL. The rounded bitmap is set only if
         * the tag still holds the same URL when loading ends, so a reused row never shows another
         * member's thumbnail. The image is requested at the _30dp size.
         */
        private void loadAlbumThumb(final ImageView imageView, final String url) {
            imageView.setImageResource(0);
            imageView.setTag(url);
            ImageLoader.getInstance().loadImage(HeyUpUtil.getAlbumImgPath(url, getResources().getDimensionPixelSize(R.dimen._30dp)),
                    this.mDisplayImageOptions, new ImageLoadingListenerStub() {
                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            super.onLoadingComplete(imageUri, view, loadedImage);
                            if (loadedImage != null && url.equals(imageView.getTag())) {
                                imageView.setImageDrawable(BitmapUtils.getRoundedBitmapDrawable(mContext, loadedImage,
                                        getResources().getDimension(R.dimen.album_tmplt_tab_radius)));
                            }

                        }

                    });

        }

        /**
         * Compares with the profile held by AppDataManager rather than with mProfile.
         */
        private boolean isMyMember(MemberData memberData) {
            return AppDataManager.getInstance().getProfile().getMemberId() == memberData.getMemberId();
        }

        /**
         * Strictly later than the last tab time: last tab at 1000 with added time 1500 shows the
         * badge, while added time 1000 or 0 does not.
         */
        private boolean isNewFriend(long friendAddedTime) {
            return mLastTabTime < friendAddedTime;
        }

        public void setLastTabTime(long lastTabTime) {
            mLastTabTime = lastTabTime;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return mChildItemList.get(groupPosition).size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return mGroupItemList.get(groupPosition);
        }

        @Override
        public int getGroupCount() {
            return mGroupItemList.size();
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        /**
         * Group 0 renders only the search button without a label, because updateHeaderText puts
         * its name into the list header. The other groups show their category name.
         */
        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

            Logger.d(TAG, "getGroupView() groupPosition: " + groupPosition + " , mIsUpdateLock: " + mIsUpdateLocked);

            if (mIsUpdateLocked == true && convertView != null) {
                return convertView;
            }

            HomeBaseActivity homeActivity = (HomeBaseActivity) getActivity();
            if (homeActivity.isAdLayoutAnimating()) {
                if (convertView != null) {
                    return convertView;
                }

            }

            View groupView = convertView;
            if (groupView == null) {
                mGroupViewHolder = new GroupViewHolder();
                groupView = mInflater.inflate(R.layout.ex_list_group_layout, parent, false);
                mGroupViewHolder.groupContentLayout = (LinearLayout) groupView.findViewById(R.id.group_content_layout);
                mGroupViewHolder.categoryTxt = (TextView) groupView.findViewById(R.id.category_txt);
                mGroupViewHolder.searchBtn = (ImageButton) groupView.findViewById(R.id.search_img_btn);
                mGroupViewHolder.divider = (View) groupView.findViewById(R.id.divider);
                groupView.setTag(mGroupViewHolder);
            } else {
                mGroupViewHolder = (GroupViewHolder) groupView.getTag();
            }
            // The divider is hidden for every group.
            mGroupViewHolder.divider.setVisibility(View.GONE);

            boolean isHeader = (groupPosition == 0);
            if (isHeader) {
                mGroupViewHolder.groupContentLayout.setVisibility(View.GONE);
                mGroupViewHolder.searchBtn.setVisibility(View.VISIBLE);
                mGroupViewHolder.searchBtn.setFocusable(false);
            } else {
                final Category category = (Category) getGroup(groupPosition);
                mGroupViewHolder.groupContentLayout.setVisibility(View.VISIBLE);
                mGroupViewHolder.searchBtn.setVisibility(View.GONE);
                mGroupViewHolder.categoryTxt.setText(category.name);
            }

            // 이거 클릭 안되도록 해야한다.
            groupView.setOnClickListener(null);

            return groupView;

        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        /**
         * Children must be selectable for onChildClick to be called.
         */
        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {

            return true;
        }

        /**
         * Set when the talk button is about to appear or disappear, by checkbox taps and by buddy
         * removal, and cleared when the buddy area finishes its size animation.
         */
        public void setUpdateLocked(boolean locked) {
            mIsUpdateLocked = locked;
        }

        class GroupViewHolder {
            LinearLayout groupContentLayout;
            TextView categoryTxt;
            ImageButton searchBtn;
            View divider;
        }

        class ChildViewHolder {
            LinearLayout contentLayout;
            CircleOrRandomColorView profileImg;
            FrameLayout albumThumbLayout;
            ImageView albumThumbImg;
            TextView meTxt;
            TextView nicknameTxt;
            TextView feelTxt;
            ImageView badgeImg;
            CheckBox checkBox;
        }

    }

    /**
     * Reloads the groups from the database. onPreExecute empties the shared lists on the main
     * thread, doInBackground fills lists private to the task, and onPostExecute copies them into
     * the shared lists. This way the adapter never reads a list while the worker thread is filling
     * it.
     */
    class FriendListLoadTask extends AsyncTask<Void, Void, Void> {

        private ArrayList<Category> mLoadedCategoryList = new ArrayList<Category>();
        private ArrayList<ArrayList<MemberData>> mLoadedMemberList = new ArrayList<ArrayList<MemberData>>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Existing lists are cleared in place because the current adapter holds them, and
            // missing or empty ones are replaced by new lists.
            if (!Utils.isEmpty(mCategoryList)) {
                mCategoryList.clear();
            } else {
                mCategoryList = new ArrayList<Category>();
            }

            if (!Utils.isEmpty(mMemberList)) {
                mMemberList.clear();
            } else {
                mMemberList = new ArrayList<ArrayList<MemberData>>();
            }

            // The current adapter redraws from the now-empty lists while the load runs.
            if (mFriendAdapter != null) {
                mFriendAdapter.notifyDataSetChanged();
            }

        }

        @Override
        protected Void doInBackground(Void... params) {
            Logger.d(TAG, "doInBackground() [start]");
            try {
                // The lock is released and the database closed in finally, even when a query
                // throws.
                DBMgr.getInstance().openDatabase(0);
                DBMgr.getInstance().setDBLock();
                long categoryUpdateTime = mProfile.getLastHomeFriendTabTime();
                // 3시간을 빼준다.
                categoryUpdateTime = categoryUpdateTime - 3 * 60 * 60 * 1000;

                // The shifted time, for example the last tab time minus 10,800,000 ms, is used as
                // the cutoff for both the new-friend query (true) and the plain friend query
                // (false).
                ArrayList<MemberData> newFriendList = DBMgr.getInstance().getFriendList(categoryUpdateTime,
                        mProfile.getMemberId(), true);
                ArrayList<MemberData> favoriteFriendList = DBMgr.getInstance().getFavoriteMemberList(mProfile.getMemberId());
                ArrayList<MemberData> friendList = DBMgr.getInstance().getFriendList(categoryUpdateTime, mProfile.getMemberId(),
                        false);

                Logger.d(TAG, "New friend count: " + newFriendList.size());
                Logger.d(TAG, "Favorite friend count: " + favoriteFriendList.size());
                Logger.d(TAG, "Normal friend count: " + friendList.size());

                // Empty groups are left out, so groups appear in the order new friend, favorite,
                // friend list with no blank section.
                if (newFriendList.size() > 0) {
                    mLoadedCategoryList.add(mNewFriendCategory);
                    Collections.sort(newFriendList, memberComparator);
                    mLoadedMemberList.add(newFriendList);
                }

                if (favoriteFriendList.size() > 0) {
                    mLoadedCategoryList.add(mFavoriteCategory);
                    // Favorites and plain friends are sorted by natural order, get their check
                    // state from the buddy area and then have the own member moved first, while
                    // new friends only get the comparator sort.
                    Collections.sort(favoriteFriendList);
                    checkBuddyItems(favoriteFriendList);
                    Collections.sort(favoriteFriendList, memberComparator);
                    mLoadedMemberList.add(favoriteFriendList);
                }

                if (friendList.size() > 0) {
                    mLoadedCategoryList.add(mFriendListCategory);
                    Collections.sort(friendList);
                    checkBuddyItems(friendList);
                    Collections.sort(friendList, memberComparator);
                    mLoadedMemberList.add(friendList);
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

            // The loaded contents replace the shared lists in place on the main thread.
            mCategoryList.clear();
            mCategoryList.addAll(mLoadedCategoryList);
            mMemberList.clear();
            mMemberList.addAll(mLoadedMemberList);

            // All view work is skipped if the fragment was detached while loading.
            if (isAdded() && getActivity() != null) {
                setAdapter();
                expandAllGroups();
                updateHeaderText();
                showAdAfterCheckListCount();

                if (mSearchHeaderView != null && mSearchHeaderView.isSearchMode()) {
                    mSearchHeaderView.requestFocuseOfSearchEtTxt();
                } else {
                    // The server request follows the load only when this fragment's tab index, 1,
                    // is the first tab. Otherwise onShowPage or setUserVisibleHint start it.
                    if (mFirstTabIndex == getTabIndex()) {
                        long friendUpdateTime = mProfile.getLastFriendListUpdateTime();
                        mFriendListRequestId = requestFriendList(friendUpdateTime);
                    }

                    // 새친구 뱃지 표시 여부도 결정해야 한다.
                    updateNewFriendBadge();
                }

            } else {
                Logger.e(TAG, "Not attached.");
            }
        }

    }

    private ListAdFooterView mAdFooterView;

    /**
     * Orders only by whether a member is the signed-in one: that member sorts before any other,
     * and every other pair compares equal, leaving their order to the earlier natural sort.
     */
    Comparator<MemberData> memberComparator = new Comparator<MemberData>() {

        @Override
        public int compare(MemberData o1, MemberData o2) {
            if (o1.getMemberId() == mProfile.getMemberId() && o2.getMemberId() != mProfile.getMemberId()) {
                return -1;
            } else if (o1.getMemberId() != mProfile.getMemberId() && o2.getMemberId() == mProfile.getMemberId()) {
                return 1;
            } else {
                return 0;
            }
        }
    };

    /**
     * Compared with mFirstTabIndex in onPostExecute to decide whether a load starts the server
     * request.
     */
    int getTabIndex() {
        return 1;
    }

    /**
     * Starts the friend-list request when the page is shown and no request id is stored yet, and
     * saves the id so later showings do not repeat it.
     */
    @Override
    public void onShowPage() {
        if (mFriendListRequestId <= 0) {
            long lastFriendListUpdateTime = mProfile.getLastFriendListUpdateTime();
            mFriendListRequestId = requestFriendList(lastFriendListUpdateTime);
        }
    }

    private SearchCategoryHeaderView mSearchHeaderView;

    /**
     * Counts the friends added since the last friend-tab time in the database and shows the number
     * on the host HomeActivity's badge.
     */
    private void updateNewFriendBadge() {
        long lastHomeFriendTabTime = mProfile.getLastHomeFriendTabTime();
        int newFriendCount = DBMgr.getInstance().getNewFriendCount(lastHomeFriendTabTime, mProfile.getMemberId());
        ((HomeActivity) getActivity()).updateBadageFriendCount(newFriendCount);
    }

    /**
     * Builds the search header with its plus button. Its listener hides the talk button while the
     * keypad is up, rebuilds the groups on each search text change and opens invites from the plus
     * button.
     */
    private View createHeaderView() {
        mSearchHeaderView = new SearchCategoryHeaderView(getActivity());
        mSearchHeaderView.setCategoryColor(R.color.txt_base_color);
        mSearchHeaderView.setPlusBtnMode();
        mSearchHeaderView.setOnSearchListener(new OnSearchListener() {

            @Override
            public void showKeypad(boolean isShow) {
                mIsKeypadShown = isShow;
                if (isShow) {
                    mTalkButtonLayout.setVisibility(View.GONE);
                } else {
                    // After the keypad closes, the talk button is re-evaluated 200 ms later from
                    // the current buddy count.
                    new Handler().postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            if (getActivity() instanceof HomeActivity) {
                                HomeActivity mainAct = (HomeActivity) getActivity();
                                mainAct.getCurrentPagerPosition();
                                updateTalkButtonVisibility(getBuddyCount());
                            }

                        }
                    }, 200);

                }
            }

            @Override
            public void onSearchTextChanged(String findText) {

                // Non-empty text replaces all groups with one SearchResultGroup of database
                // matches, checked against the buddy area. This needs the adapter created by the
                // first load.
                if (!TextUtils.isEmpty(findText)) {
                    ArrayList<MemberData> friendList = DBMgr.getInstance().getSearchFriendItems(mProfile.getMemberId(), findText);
                    Logger.d(TAG, "friendList size: " + friendList.size());

                    mCategoryList.clear();
                    Category searchResultCategory = new Category(CategoryType.SearchResultGroup);
                    mCategoryList.add(searchResultCategory);

                    mMemberList.clear();
                    checkBuddyItems(friendList);
                    mMemberList.add(friendList);

                    mFriendAdapter.notifyDataSetChanged();
                } else {
                    // 리스트를 다시 구성한다.
                    loadFriendList();
                }

            }

            @Override
            public void onClickPlusBtn() {
                startInviteActivity(0);
            }
        });

        return mSearchHeaderView;
    }

    /**
     * Only a HomeActivity host can show the dialog, and any other host does nothing.
     */
    private void showMemberMoreDialog(MemberData memberData) {

        if (getActivity() instanceof HomeActivity) {
            HomeActivity mainAct = (HomeActivity) getActivity();
            memberData.setFromHomeTabIndex(2);
            mainAct.showMoreDialog(memberData);
        }
    }

    /**
     * With 2 buddies and no keypad the button shows, while 2 buddies with the keypad up, or 0
     * buddies, hide it.
     */
    private void updateTalkButtonVisibility(int buddyCount) {
        mTalkButtonLayout.setVisibility((mIsKeypadShown || buddyCount <= 0) ? View.GONE : View.VISIBLE);
    }

    /**
     * Scans the groups in order and returns the first entry equal to the key by MemberData.equals.
     * Returns null when there are no lists, the key is null or nothing matches.
     */
    private MemberData findMemberData(MemberData sourceData) {
        if (Utils.isEmpty(mMemberList) || sourceData == null) {
            return null;
        }

        Iterator<ArrayList<MemberData>> iter = mMemberList.iterator();
        while (iter.hasNext()) {
            ArrayList<MemberData> eachChildItems = iter.next();
            int findedPosition = eachChildItems.indexOf(sourceData);
            if (findedPosition != -1) {
                return eachChildItems.get(findedPosition);
            }
        }

        return null;
    }

    /**
     * Returns the stored entry that matches the key, scanning groups in order, or null when there
     * is no match, no lists or a null key.
     */
    private MemberData findMemberEntry(MemberData sourceData) {
        if (Utils.isEmpty(mMemberList) || sourceData == null) {
            return null;
        }

        Iterator<ArrayList<MemberData>> iter = mMemberList.iterator();
        while (iter.hasNext()) {
            ArrayList<MemberData> eachChildItems = iter.next();
            int findedPosition = eachChildItems.indexOf(sourceData);
            if (findedPosition != -1) {
                return eachChildItems.get(findedPosition);
            }
        }

        return null;
    }

    /**
     * Returns {group, child} of the first group holding the member, or {-1, -1} when none does or
     * the lists are empty. A member third in the second group gives {1, 2}.
     */
    private int[] findCategoryPosition(MemberData memberData) {
        int groupPosition = -1;
        int childPosition = -1;
        int[] position = new int[2];
        position[0] = groupPosition;
        position[1] = childPosition;

        if (Utils.isEmpty(mMemberList)) {
            return position;
        }

        ArrayList<ArrayList<MemberData>> temp = mMemberList;
        Iterator<ArrayList<MemberData>> memberIter = temp.iterator();
        int currentGroupPosition = -1;

        while (memberIter.hasNext()) {
            ArrayList<MemberData> children = memberIter.next();
            currentGroupPosition++;
            childPosition = children.indexOf(memberData);
            if (childPosition != -1) {
                groupPosition = currentGroupPosition;
                position[0] = groupPosition;
                position[1] = childPosition;
                break;
            }
        }

        return position;
    }

}
