/*
 * Lets the user search members by a word, lists the results, and from each row sends a friend
 * request, unblocks a blocked member or opens the profile. A search goes from SearchHeaderView
 * through doSearch to a searchFriend request, and onResponse rebuilds memberList, which the
 * adapter holds by reference, then refreshes the list. Friend, spam-add and spam-delete responses,
 * plus the dialog helper's onResult, write the returned member to the database through
 * saveMemberData. onChangedProcess then swaps changed members into memberList in place. initValue
 * runs in onCreate, before onCreateView hands the same memberList instance to the adapter.
 */
package com.melralia.flashtalk.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.android.volley.fm.TimeoutError;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.melralia.flashtalk.BaseActivity;
import com.melralia.flashtalk.ProfileActivity;
import com.melralia.flashtalk.R;
import com.melralia.flashtalk.constants.Constants;
import com.melralia.flashtalk.data.BaseData;
import com.melralia.flashtalk.data.MemberData;
import com.melralia.flashtalk.db.BaseDBConnector;
import com.melralia.flashtalk.db.DBMgr;
import com.melralia.flashtalk.net.data.Member;
import com.melralia.flashtalk.net.data.RequestFriendRequestData;
import com.melralia.flashtalk.net.data.SearchFriendRequestData;
import com.melralia.flashtalk.net.data.SpamAddRequestData;
import com.melralia.flashtalk.net.data.SpamDeleteRequestData;
import com.melralia.flashtalk.util.FriendDialogHelper;
import com.melralia.flashtalk.util.HeyUpUtil;
import com.melralia.flashtalk.util.Logger;
import com.melralia.flashtalk.util.NotificationMgr;
import com.melralia.flashtalk.util.ToastMsgUtils;
import com.melralia.flashtalk.util.Utils;
import com.melralia.flashtalk.view.CircleOrRandomColorView;
import com.melralia.flashtalk.view.SearchHeaderView;
import com.melbetix.network.data.BaseRequestData;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * <pre>
 * Invite search fragment
 * </pre>
 */
public class InviteSearchFragment extends InviteBaseFragment implements View.OnClickListener, AbsListView.OnScrollListener, SearchHeaderView.OnSearchListener, AdapterView.OnItemClickListener, FriendDialogHelper.RequestFriendResultListener {

	private static final String TAG = InviteSearchFragment.class.getSimpleName();

	private ListView listView;
	/**
	 * The adapter keeps this exact instance, so it is only changed in place with clear, add and
	 * remove; assigning a new list would leave the adapter showing the old one.
	 */
	private ArrayList<MemberData> memberList;
	private SearchListAdapter adapter;
	private SearchHeaderView searchHeader;
	private View rootView;

	private LinearLayout defaultInfoLayout;
	private FrameLayout emptyLayout;
	/**
	 * The member whose row button was tapped last; onSaveRequestDataInMemory reads it to pair that
	 * member with the id of the request sent next.
	 */
	private MemberData selectedMember;
	/**
	 * Created on the first friend dialog and reused after that, being pointed at each new member.
	 */
	private FriendDialogHelper friendDialogHelper;
	/**
	 * Maps a request id to the member selected when that request was saved.
	 */
	private SparseArray<MemberData> pendingMembers;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logger.d(TAG, "onCreate()");
		initValue();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Logger.d(TAG, "onCreateView() savedInstanceState: " + savedInstanceState);

		// Without a profile no request can carry auth, email or member id, so no view is built and
		// the view fields stay null.
		if (mProfile == null) {
			Logger.e(TAG, "Profile is null.");
			return null;
		}

		rootView = inflater.inflate(R.layout.fragment_invite_search, container, false);

		initView();
		initListener();
		setAdapter();

		// A recreated fragment starts with friendDialogHelper null, so a friend dialog restored by
		// the fragment manager has nothing to drive it and is closed.
		if (savedInstanceState != null) {
			dismissAddRequestDialog();
		}

		return rootView;
	}

	/**
	 * The helper gets this fragment as its listener, so a finished friend request comes back
	 * through onResult.
	 */
	private void showFriendDialog(long memberId) {
		if (friendDialogHelper == null) {
			friendDialogHelper = new FriendDialogHelper((BaseActivity) getActivity(), memberId, InviteSearchFragment.this);
		} else {
			friendDialogHelper.setMemberInfo(memberId);// re assign
		}
		friendDialogHelper.showDialog();
	}

	/**
	 * Opens the member's profile.
	 * 
	 * @param memberId
	 */
	private void openProfile(long memberId, String whereFrom) {
		Intent intent = new Intent(getActivity(), ProfileActivity.class);
		// If a ProfileActivity is already in the task it is brought to the front and the
		// activities above it are closed, instead of a second one being stacked.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.putExtra("member_id", memberId);
		intent.putExtra("where_from", whereFrom);
		startActivityForResult(intent, Constants.RequestCode.PROFILE);
	}

	private boolean saveMember(MemberData newMemberData, boolean isFriendAdded) {
		return saveMemberData(newMemberData, isFriendAdded, false);
	}

	/**
	 * Only members already in the current result list are saved: indexOf finds the shown entry
	 * that equals the new data, and if there is none it returns false without writing. Local
	 * fields from the shown entry are copied onto the new data before the write. The spam-delete
	 * check comes after the friend check, so a spam delete always ends with a zero friend-added
	 * time: with isFriendAdded true the time is first set to now, then reset to 0.
	 */
	private boolean saveMemberData(MemberData newMemberData, boolean isFriendAdded, boolean isSpamDelete) {
		// Search in member list
		int memberIndex = memberList.indexOf(newMemberData);
		if (memberIndex == -1) {
			return false;
		}

		// restore
		MemberData oldMemberData = memberList.get(memberIndex);
		MemberData.setPreiousLocalData(oldMemberData, newMemberData);

		if (isFriendAdded) {
			newMemberData.setFriendAddedTime(Calendar.getInstance().getTimeInMillis());
		}

		if (isSpamDelete) {
			newMemberData.setFriendAddedTime(0l);
		}

		// memberList is not touched here; the row refresh is left to onChangedProcess, which
		// handles member changes from the listener added in registerDBListener.
		boolean result = DBMgr.getInstance().updateOrAddMemberData(newMemberData, mProfile.getMemberId());

		return result;
	}

	private boolean isValidSearchWord(String searchWord) {
		// Words under two characters get a toast and are rejected: "a" fails, "ab" passes; unlike
		// onSearchTextChanged, no trimming happens here.
		if (Utils.getString(searchWord).length() < 2) {
			ToastMsgUtils.showCustom(getActivity(), R.string.search_length_msg);
			return false;
		}

		return true;
	}

	private void dismissAddRequestDialog() {
		Fragment fragment = getActivity().getSupportFragmentManager().findFragmentByTag("add_request_friend_dialog");
		if (fragment != null) {
			// The cast expects the dialog under this tag to be an AlertDialogFragment.
			AlertDialogFragment dlgFragment = (AlertDialogFragment) fragment;
			dlgFragment.dismiss();
		}
	}

	@Override
	public boolean doSearch(String searchWord) {

		if (isValidSearchWord(searchWord) == false) {
			return false;
		}

		requestSearch(searchWord);
		return true;
	}

	private void initListener() {
		listView.setOnScrollListener(this);
		listView.setOnItemClickListener(this);
		searchHeader.setOnSearchListener(this);
	}

	private void initValue() {
		memberList = new ArrayList<MemberData>();
		pendingMembers = new SparseArray<MemberData>();
	}

	private void initView() {
		searchHeader = (SearchHeaderView) rootView.findViewById(R.id.search_header_view);
		listView = (ListView) rootView.findViewById(R.id.list);
		defaultInfoLayout = (LinearLayout) rootView.findViewById(R.id.default_info_layout);
		emptyLayout = (FrameLayout) rootView.findViewById(R.id.empty_layout);
		ImageView emptyImg = (ImageView) rootView.findViewById(R.id.empty_img);
		TextView emptyTxt = (TextView) rootView.findViewById(R.id.empty_txt);

		searchHeader.setHintText(R.string.friend_invite_search_hint_txt);
		// With zero rows the list shows emptyLayout instead; the footer is added here, before
		// setAdapter runs in onCreateView.
		listView.setEmptyView(emptyLayout);
		listView.addFooterView(createFooterView());
		// defaultInfoLayout stays visible until the first search response hides it.
		showEmptyView();
	}

	private void setAdapter() {
		adapter = new SearchListAdapter(getActivity(), memberList);
		listView.setAdapter(adapter);
	}

	/**
	 * Builds the searchFriend request from the profile's auth, email and member id; any exception
	 * while building or sending is only printed, so the user gets no message.
	 */
	private void requestSearch(String searchWord) {

		try {
			SearchFriendRequestData requestData = new SearchFriendRequestData();

			requestData.setMethod("searchFriend");
			requestData.setAuth(mProfile.getAuth());
			requestData.setEmail(mProfile.getEmail());
			requestData.setMemberId(String.valueOf(mProfile.getMemberId()));

			SearchFriendRequestData.Params params = new SearchFriendRequestData.Params();
			params.setSearchWord(searchWord);
			requestData.setParams(params);

			requestData(requestData);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void requestSpamDelete(long memberId) {

		Logger.d(TAG, "requestSpamDelete() memberId: " + memberId);

		SpamDeleteRequestData requestData = new SpamDeleteRequestData();

		requestData.setMethod("deleteSpamUser");
		requestData.setAuth(mProfile.getAuth());
		requestData.setEmail(mProfile.getEmail());
		requestData.setMemberId(String.valueOf(mProfile.getMemberId()));

		SpamDeleteRequestData.Params params = new SpamDeleteRequestData.Params();
		// The member to unblock goes in the params, while the top-level member id stays the
		// current user's.
		params.setMemberId(String.valueOf(memberId));
		requestData.setParams(params);

		requestData(requestData);
	}

	/**
	 * Shares the fragment's member list, draws one row per member, and handles taps on the two row
	 * buttons.
	 */
	public class SearchListAdapter extends BaseAdapter implements View.OnClickListener {

		private ArrayList<MemberData> members = new ArrayList<MemberData>();
		private Context context = null;

		public SearchListAdapter(Context context, List<MemberData> list) {
			this.context = context;
			// The cast needs the passed list to be an ArrayList at runtime; the list is shared,
			// not copied, so changes show after notifyDataSetChanged.
			this.members = (ArrayList<MemberData>) list;
			initImageOptions();
		}

		private void initImageOptions() {
			int profileSize = getResources().getDimensionPixelSize(R.dimen.profile_img_normal_size);
			ImageSize imageSize = new ImageSize(profileSize, profileSize);
			DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).showImageForEmptyUri(R.drawable.home_photo_default_1).showImageOnFail(R.drawable.home_photo_default_1).build();
		}

		@Override
		public int getCount() {
			return members.size();
		}

		@Override
		public Object getItem(int position) {
			return members.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row position doubles as the id, since members carry no stable id for the list.
			return position;
		}

		@SuppressWarnings("deprecation")
		@Override
		public View getView(int position, View view, ViewGroup parent) {

			Logger.d(TAG, position + "getView()");

			ViewHolder holder;

			// Recycled rows keep their ViewHolder in the view tag, so the lookups run once per
			// inflated row.
			if (view == null) {

				holder = new ViewHolder();
				LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

				view = inflater.inflate(R.layout.list_item_search_member, null);

				LinearLayout itemContentLayout = (LinearLayout) view.findViewById(R.id.item_content_layout);
				holder.profileImg = (CircleOrRandomColorView) view.findViewById(R.id.profile_img);
				holder.nicknameTxt = (TextView) view.findViewById(R.id.nickname_txt);
				holder.descriptionTxt = (TextView) view.findViewById(R.id.description_txt);
				holder.blockBtnTxt = (TextView) view.findViewById(R.id.block_img_btn_txt);
				holder.requestBtnTxt = (TextView) view.findViewById(R.id.request_img_btn_txt);

				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}

			MemberData member = members.get(position);

			// The trimmed path goes to the profile view together with the nickname and random
			// color.
			String imgURL = Utils.getString(member.getProfilePath()).trim();
			holder.profileImg.updateProfile(imgURL, member.getNickname(), member.getRandomColor());

			// A null nickname shows as "No name".
			holder.nicknameTxt.setText(member.getNickname() == null ? "No name" : member.getNickname());
			if (TextUtils.isEmpty(Utils.getString(member.getMyFeelMsg()))) {
				holder.descriptionTxt.setVisibility(View.GONE);
			} else {
				holder.descriptionTxt.setVisibility(View.VISIBLE);
				holder.descriptionTxt.setText(Utils.getString1Line(member.getMyFeelMsg()));
			}

			// Blocked members show only the unblock button; the rest show the request button,
			// disabled when the member is already a friend.
			if (member.isSpam()) {
				holder.requestBtnTxt.setVisibility(View.GONE);
				holder.blockBtnTxt.setVisibility(View.VISIBLE);
				holder.blockBtnTxt.setText(R.string.unblock_txt);
			} else {
				holder.requestBtnTxt.setVisibility(View.VISIBLE);
				holder.blockBtnTxt.setVisibility(View.GONE);
				holder.requestBtnTxt.setEnabled(member.isFriend() ? false : true);
			}

			// Tags and listeners are set on every bind because a recycled row may now show a
			// different member.
			holder.blockBtnTxt.setTag(member);
			holder.requestBtnTxt.setTag(member);

			holder.blockBtnTxt.setOnClickListener(this);
			holder.requestBtnTxt.setOnClickListener(this);

			return view;
		}

		@Override
		public void onClick(View view) {

			// Both buttons store the tapped member in selectedMember before sending, so the
			// request about to be saved can be paired with it.
			switch (view.getId()) {
			case R.id.block_img_btn_txt:
				Logger.d(TAG, "block_img_btn_txt click~");

				selectedMember = (MemberData) view.getTag();
				if (selectedMember == null) {
					break;
				}

				// An unblock request is sent only for a member marked as spam.
				if (selectedMember.isSpam()) {
					requestSpamDelete(selectedMember.getMemberId());
				}
				break;

			case R.id.request_img_btn_txt:
				Logger.d(TAG, "request_img_btn click~");

				selectedMember = (MemberData) view.getTag();
				if (selectedMember == null) {
					break;
				}
				showFriendDialog(selectedMember.getMemberId());
				break;

			case R.id.item_content_layout:
				Logger.d(TAG, "item_content_layout click~");

				break;

			default:
				break;
			}
		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.search_img_btn:
			Logger.d(TAG, "Search btn click~");
			break;

		default:
			break;
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Any scroll other than idle, such as touch or fling, hides the keypad.
		if (scrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			searchHeader.hideKeypadOrNoneSearchMode();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

	}

	/**
	 * A changed member replaces its old entry at the same index: indexOf finds the equal old
	 * entry, remove drops it, and add puts the new data back at that index. For example, a member
	 * at index 3 stays at index 3 with new fields. Changes to members not in the results are
	 * ignored.
	 */
	@Override
	protected void onChangedProcess(BaseDBConnector.NotifyType type, BaseData data) {
		super.onChangedProcess(type, data);

		if (data instanceof MemberData) {
			MemberData member = (MemberData) data;

			int index = memberList.indexOf(member);
			if (index != -1) {
				memberList.remove(member);
				memberList.add(index, member);

				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

		// Any exception while reading the item or opening the profile is printed and the tap is
		// ignored.
		try {
			MemberData member = (MemberData) adapterView.getItemAtPosition(position);

			openProfile(member.getMemberId(), "WHERE_FROM_SEARCH");

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Handles a response by its type: search results, friend request, block, or unblock.
	 */
	@Override
	public <T> void onResponse(int requestId, T response) {
		super.onResponse(requestId, response);

		if (response instanceof SearchFriendRequestData) {

			SearchFriendRequestData requestData = (SearchFriendRequestData) response;
			// Cleared first, so a new search replaces the old results, and missing result data
			// leaves the list empty, which shows the empty view.
			memberList.clear();

			if (requestData.getResultData() != null) {
				ArrayList<Member> apiMemberList = requestData.getResultData().getMemberList();

				if (Utils.isEmpty(apiMemberList) == false) {

					Logger.d(TAG, "Search member size: " + apiMemberList.size());

					for (Member apiMember : apiMemberList) {
						MemberData member = new MemberData(mProfile.getMemberId());
						member.setMember(apiMember);
						// Each result gets a random color that the profile view receives along
						// with the picture path.
						member.setRandomColor(HeyUpUtil.getInstance().getRandomColor());

						memberList.add(member);
					}

				} else {
					Logger.d(TAG, "Search member is empty.");
				}
			}

			defaultInfoLayout.setVisibility(View.GONE);
			// The adapter shares memberList, so this is enough to redraw the new results.
			adapter.notifyDataSetChanged();

			BaseActivity baseActivity = (BaseActivity) getActivity();
			// Sends an event report through the host activity with fixed category and action
			// strings.
			baseActivity.sendEventReport("\ucd08\ub300", "\uba64\ubc84\ucc3e\uae30");

		} else if (response instanceof RequestFriendRequestData) {

			Logger.d(TAG, "Completed friend reuqest~ " + requestId);
			ToastMsgUtils.showCustom(getActivity(), R.string.friend_request_msg);

			RequestFriendRequestData data = (RequestFriendRequestData) response;

			if (data.getResultData() != null) {
				Member apiMember = data.getResultData().getMember();
				MemberData memberData = new MemberData(mProfile.getMemberId());
				memberData.setMember(apiMember);
				// Saved as a new friend, which stamps the friend-added time with now, and the
				// notification that this member registered the user is then removed.
				saveMember(memberData, true);

				NotificationMgr.getInstance().removeNotificationRegisteredMe(apiMember.getMemberId());
			}

			BaseActivity baseActivity = (BaseActivity) getActivity();
			baseActivity.sendEventReport("\uce5c\uad6c", "\uce5c\uad6c\ucd94\uac00");
		} else if (response instanceof SpamAddRequestData) {
			ToastMsgUtils.showCustom(getActivity(), R.string.successed_spam_toast_msg);

			SpamAddRequestData data = (SpamAddRequestData) response;
			if (data.getResultData() != null) {
				Member apiMember = data.getResultData().getMember();
				MemberData memberData = new MemberData(mProfile.getMemberId());
				memberData.setMember(apiMember);
				// Saved without stamping a friend-added time.
				saveMember(memberData, false);
			}

			BaseActivity baseActivity = (BaseActivity) getActivity();
			baseActivity.sendEventReport("\uce5c\uad6c", "\ucc28\ub2e8\ud558\uae30");
		} else {

			if (response instanceof SpamDeleteRequestData) {
				ToastMsgUtils.showCustom(getActivity(), R.string.applied_msg);

				SpamDeleteRequestData data = (SpamDeleteRequestData) response;
				if (data.getResultData() != null) {
					Member apiMember = data.getResultData().getMember();
					MemberData memberData = new MemberData(mProfile.getMemberId());
					memberData.setMember(apiMember);
					// The friend flag is passed through, but the spam-delete flag resets the
					// friend-added time to 0 whatever it is.
					saveMemberData(memberData, memberData.isFriend(), true);
				}

				BaseActivity baseActivity = (BaseActivity) getActivity();
				baseActivity.sendEventReport("\uce5c\uad6c", "\ucc28\ub2e8\ud574\uc81c");
			}
		}
	}

	private class ViewHolder {
		CircleOrRandomColorView profileImg;
		TextView nicknameTxt;
		TextView descriptionTxt;
		TextView blockBtnTxt;
		TextView requestBtnTxt;
	}

	/**
	 * Closes the loading dialog and drops the stored request; timeouts and other errors open the
	 * network error screen with different codes.
	 */
	@Override
	public <T> void onErrorResponse(int requestId, T error) {
		hideLoadingDilaog();
		deleteRequestData(requestId);
		if (error instanceof TimeoutError) {
			((BaseActivity) getActivity()).startNetworkErrorActivity(2);

		} else {
			((BaseActivity) getActivity()).startNetworkErrorActivity(3);
		}
	}

	@Override
	protected int requestData(BaseRequestData requestData, boolean isShowProgress) {
		// Without network the error screen opens with code 1 and -1 is returned in place of a
		// request id, so no request is sent or saved.
		if (!Utils.isEnableNetwork(getActivity())) {
			((BaseActivity) getActivity()).startNetworkErrorActivity(1);
			return -1;
		}
		return super.requestData(requestData, isShowProgress);
	}

	/**
	 * Fills the empty layout with the no-result picture and two messages, and hides its link text.
	 */
	private void showEmptyView() {

		ImageView emptyImg = (ImageView) emptyLayout.findViewById(R.id.empty_img);
		TextView emptyTxt1 = (TextView) emptyLayout.findViewById(R.id.empty_txt1);
		TextView emptyTxt2 = (TextView) emptyLayout.findViewById(R.id.empty_txt2);
		TextView emptyLinkTxt = (TextView) emptyLayout.findViewById(R.id.empty_link_txt);

		emptyImg.setImageResource(R.drawable.home_no_4);
		emptyTxt1.setText(R.string.search_result_no_msg);
		emptyTxt2.setText(R.string.invite_search_result_no_msg2);

		emptyLinkTxt.setVisibility(View.GONE);
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);

		// The null check covers calls made before onCreateView has built the header.
		if (isVisibleToUser == false && searchHeader != null) {
			searchHeader.hideKeypadOrNoneSearchMode();
		}
	}

	/**
	 * Paired with unregisterDBListener; member changes reach onChangedProcess only while this
	 * listener is registered.
	 */
	@Override
	protected void registerDBListener() {
		super.registerDBListener();
		DBMgr.getInstance().registerMemberListener(this);

	}

	@Override
	protected void unregisterDBListener() {
		super.unregisterDBListener();
		DBMgr.getInstance().unregisterMemberListener(this);
	}

	/**
	 * A friend dialog whose views have been inflated is handed to the helper; if there is no
	 * helper, as after recreation, the dialog is closed.
	 */
	public void onCompleteInflateCustomDialog(View rootView, DialogFragment dialogFragment) {
		Logger.d(TAG, "onCompleteInflateCustomDialog() ");

		if ("add_request_friend_dialog".equals(dialogFragment.getTag())) {
			if (friendDialogHelper != null) {
				friendDialogHelper.onCompleteInflateCustomDialog(rootView, dialogFragment);
			} else {
				dialogFragment.dismiss();
			}
		}
	}

	@Override
	protected void onSaveRequestDataInMemory(BaseRequestData requestData, int requestId) {
		super.onSaveRequestDataInMemory(requestData, requestId);
		// Records whatever member was selected last, which can be null before any row button is
		// tapped.
		pendingMembers.put(requestId, selectedMember);
	}

	/**
	 * Called by FriendDialogHelper with the member returned by a friend request; a null member is
	 * only logged. The result is saved and notified the same way as a RequestFriendRequestData
	 * response.
	 */
	@Override
	public void onResult(Member member) {
		if (member == null) {
			Logger.d(TAG, "Member data is null.");
			return;
		}

		MemberData memberData = new MemberData(mProfile.getMemberId());
		memberData.setMember(member);
		saveMember(memberData, true);

		NotificationMgr.getInstance().removeNotificationRegisteredMe(member.getMemberId());
	}

	@Override
	public void onPause() {
		super.onPause();
		Logger.d(TAG, "onPause()");
		if (searchHeader != null) {
			searchHeader.hideKeypadOrNoneSearchMode();
		}
	}

	@Override
	public void onSearchTextChanged(String text) {
		// The search button is enabled only with at least two characters after trimming: "a "
		// stays disabled, "ab" enables it.
		if (TextUtils.isEmpty(text) || text.trim().length() < 2) {
			searchHeader.setEnableSearchBtnImg(false);
		} else {
			searchHeader.setEnableSearchBtnImg(true);
		}
	}

	@Override
	public void showKeypad(boolean isShow) {
		if (isShow == false) {
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {

				}
			}, 200);
		}
	}

}
