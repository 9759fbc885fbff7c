/*
 * Shows the signed-in member's contacts from the local database in one expandable list, filtered
 * by the hosting SelectFriendActivity's type: Following lists members with the emotion flag,
 * newest feel update first, and Unfollow lists the rest in MemberData's natural order.
 * loadFriendData starts LoadFriendsTask, which refills the shared categories and categoryMembers
 * lists and builds a fresh adapter over them. Search text replaces those lists with one
 * search-result group, and clearing it reloads. Checkbox taps send add, delete or notify-setting
 * requests, and onResponse saves the returned member to the database. Member change notifications
 * patch the in-memory lists through updateList.
 */
package com.melralia.flashtalk.view;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.AsyncTask;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.melralia.flashtalk.BaseActivity;
import com.melralia.flashtalk.InviteActivity;
import com.melralia.flashtalk.R;
import com.melralia.flashtalk.SelectFriendActivity;
import com.melralia.flashtalk.constants.Constants.CategoryType;
import com.melralia.flashtalk.data.AppDataManager;
import com.melralia.flashtalk.data.BaseData;
import com.melralia.flashtalk.data.Category;
import com.melralia.flashtalk.data.MemberData;
import com.melralia.flashtalk.db.BaseDBConnector.NotifyType;
import com.melralia.flashtalk.db.DBMgr;
import com.melralia.flashtalk.net.data.BestAddRequestData;
import com.melralia.flashtalk.net.data.BestDeleteRequestData;
import com.melralia.flashtalk.net.data.FollowNotifySettingRequestData;
import com.melralia.flashtalk.net.data.HeyUpBaseRequest;
import com.melralia.flashtalk.net.data.Member;
import com.melralia.flashtalk.service.HeyUpService;
import com.melralia.flashtalk.util.HeyUpUtil;
import com.melralia.flashtalk.util.Logger;
import com.melralia.flashtalk.util.OSVersion;
import com.melralia.flashtalk.util.ToastMsgUtils;
import com.melralia.flashtalk.util.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Acts as its own scroll listener to hide the keypad, as its own child-click listener to pass
 * member ids to OnSelectFriendListener, and as the click handler for the back and empty-link
 * views.
 */
public class SelectFriendView extends BaseFrameLayout implements View.OnClickListener, AbsListView.OnScrollListener, ExpandableListView.OnChildClickListener {
	
	private final static String TAG = SelectFriendView.class.getSimpleName();
	/**
	 * Kept for inflating, starting activities and getType, which casts it to SelectFriendActivity,
	 * so the view only works when hosted by that activity.
	 */
	private Context context;
	private LayoutInflater inflater;
	/**
	 * Non-null only when the view lives in a HeyUpService; it then gets status-bar top padding and
	 * receives event reports.
	 */
	private HeyUpService heyUpService;
	
	private OnSelectFriendListener listener;
	
	
	
	private LinearLayout mainLayout;
	private TitleView titleView;
	private ExpandableListView exList;
	private FrameLayout emptyLayout;
	private TextView emptyLinkTxt;
	
	/**
	 * Read from the styled attributes but only logged.
	 */
	private boolean floating;
	
	/**
	 * Zero, the attribute default, means setTitleTxt leaves the title as it is.
	 */
	private int titleTxtId;
	
	/**
	 * Picks which database query fills the list and which texts the empty view shows.
	 */
	public enum Type {
		Following,Unfollow;
	}
	
	/**
	 * Marks a request whose id the inherited requestData returned. equals is false while requestId
	 * is still -1, even when an object is compared with itself.
	 */
	class PendingRequest {
		int requestId = -1;
		
		public boolean equals(Object obj) {
			
			if(requestId == -1) {
				return false;
			} else {
				if (obj == null)
		            return false;
				
		        if (!(obj instanceof PendingRequest))
		        	return false;
		        
		        if(requestId == ((PendingRequest) obj).requestId) {
		            return true;
		            
		        } else {
		            return false;
		        }
			}
	    }
		
	}
	
	/**
	 * Parallel to categoryMembers: index i holds the category of group i and categoryMembers index
	 * i holds its members. The adapter keeps references to both lists, so clearing or inserting
	 * here changes what it shows after notifyDataSetChanged.
	 */
	private ArrayList<Category> categories;	
	private ArrayList<ArrayList<MemberData>> categoryMembers;	
	private Category followingCategory;
	private Category friendCategory;
	
	private SearchCategoryHeaderView searchHeaderView;
	
	/**
	 * Keyed by request id. An entry is added only when a request got an id other than -1.
	 */
	private SparseArray<PendingRequest> pendingRequests = null;
	
	private FriendListAdapter adapter;
	/********************* Create an Constructor *********************/
	public SelectFriendView(Context context) {
		this(context,null);
	}

	/**
	 * Attributes are read first because initView uses titleTxtId. Any exception during setup is
	 * printed and swallowed, which can leave the view partly built.
	 */
	public SelectFriendView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		this.context = context;
		
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		if(context instanceof HeyUpService) {
			heyUpService = (HeyUpService)context;
		}
		
		try {
			if(attrs != null) {
				TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.HeyUp);
				
				// Indexes 0 and 1 are positions within the R.styleable.HeyUp attribute array.
				floating = typedArray.getBoolean(0, false);
				titleTxtId = typedArray.getInteger(1, 0);
				
				Logger.d(TAG, "is floating: " + floating);
				
				typedArray.recycle();
			}
			
			initValue();
			initView();
			initListener();
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

		
	
	/**
	 * Opens another selection screen with the given type as a Serializable extra and a fixed add
	 * title.
	 */
	private void openSelectFriendActivity(Type type) {
		Intent intent = new Intent(context, SelectFriendActivity.class);
		intent.putExtra("title_txt_id", R.string.follow_add_title_txt);
		intent.putExtra("select_type", type);
		context.startActivity(intent);
	}
	
	
	
	/**
	 * Builds the two category objects that LoadFriendsTask reuses, so every reload puts the same
	 * instances into categories.
	 */
	private void initValue() {
		
		// Initialize to Constants Categorys
		followingCategory = new Category(CategoryType.FollowingList, getResources().getString(R.string.following_category_txt) );
		friendCategory = new Category(CategoryType.FriendList, getResources().getString(R.string.expandable_group_friend_list_category_txt) );
		
		
		new ArrayList<>();
		
		pendingRequests = new SparseArray<SelectFriendView.PendingRequest>();
	

	}
	

	
	/**
	 * Header and footer are added here, before initAdapter sets an adapter, because older Android
	 * versions of ListView reject addHeaderView once an adapter is set. The empty view appears
	 * whenever the adapter reports no groups.
	 */
	private void initView() {
		inflater.inflate(R.layout.select_friend_view, this);		
		
		mainLayout = (LinearLayout) findViewById(R.id.main_layout);
		
		if(heyUpService != null) {
			mainLayout.setPadding(0, HeyUpUtil.getInstance().getStatusBarHeight(), 0, 0);
		}
		
		
		titleView = (TitleView) findViewById(R.id.title_view);
		
		exList = (ExpandableListView) findViewById(R.id.ex_list);
		emptyLayout = (FrameLayout) findViewById(R.id.empty_layout);
		emptyLinkTxt = (TextView) findViewById(R.id.empty_link_txt);		
		
		exList.addHeaderView(createHeaderView());
		exList.addFooterView(createFooterView());
		exList.setEmptyView(emptyLayout);
		
		
		setTitleTxt(titleTxtId);
		
		updateEmptyView(emptyLayout);
		
		// Runs after updateEmptyView has set the link text. Underlining first would be lost when
		// setText replaces the text.
		underlineText(emptyLinkTxt);
		
		
	}
	
	
	/**
	 * underlined Text
	 * 
	 * @param textView
	 * */
	private void underlineText(TextView textView) {
		// underline Text
		String content = textView.getText().toString();
		SpannableStringBuilder sb = new SpannableStringBuilder(content);
		sb.setSpan(new UnderlineSpan(), 0, content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		
		textView.setText(sb);
	}
	
	/**
	 * Following points the link at finding people to follow and Unfollow points it at inviting.
	 * onClick uses the same type check to pick the target screen.
	 */
	private void updateEmptyView(FrameLayout emptyLayout) {
		ImageView emotionEmptyImg = (ImageView) emptyLayout.findViewById(R.id.empty_emoticon_img);
		TextView emptyInfoTxt1 = (TextView) emptyLayout.findViewById(R.id.empty_info_txt1);
		TextView emptyInfoTxt2 = (TextView) emptyLayout.findViewById(R.id.empty_info_txt2);		
		TextView emptyLinkTxt = (TextView) emptyLayout.findViewById(R.id.empty_link_txt);
		
		int emptyLinkId = -1;
		if(getType() == Type.Following) {
			emotionEmptyImg.setBackgroundResource(R.drawable.home_no_2);
			emptyInfoTxt1.setText(R.string.emotion_friend_empty_txt1);
			emptyInfoTxt2.setText(R.string.emotion_friend_empty_txt2);
			emptyLinkId = R.string.empty_link_txt_friend_list;
			
		} else {
			emotionEmptyImg.setBackgroundResource(R.drawable.home_no_1);
			emptyInfoTxt1.setText(R.string.empty_unfollow_info_txt1);
			emptyInfoTxt2.setText(R.string.empty_unfollow_info_txt2);
			emptyLinkId = R.string.empty_link_txt_invite;
			
		}
		
		emptyLinkTxt.setText(emptyLinkId);
	}
	

	private void initListener() {
		exList.setOnScrollListener(this);
		exList.setOnChildClickListener(this);
		// Returning true consumes group taps, so groups cannot be collapsed. Together with
		// expandAllGroups this keeps every child visible.
		exList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				
				return true;
			}
		});
		
		emptyLinkTxt.setOnClickListener(this);
	}



	/**
	 * Takes the new checked state and sends it to the server as an alarm list: both alarm names
	 * when on, an empty list when off.
	 */
	private void requestFollowNotifySetting(int groupPosition,int childPosition,
			boolean isEmotionNotify) {
		
		MemberData member = (MemberData) adapter.getChild(groupPosition, childPosition);
		
		FollowNotifySettingRequestData requestData = new FollowNotifySettingRequestData();
		requestData.setAuth(mProfile.getAuth());
		requestData.setMemberSeq(mProfile.getMemberId());
		requestData.setFriendSeq(member.getMemberId());
		
		requestData.setAlrams(isEmotionNotify ? "[FEEL, ALBUM_ADD]" : "[]");
		
		int requestId = requestData(requestData);
		
		// An id of -1 means nothing was sent. Redrawing then rebinds the checkbox from the
		// unchanged member's isEmotionNotify, which undoes the tap.
		if(requestId != -1) {
			PendingRequest pendingRequest = new PendingRequest();
			pendingRequest.requestId = requestId;
			pendingRequests.put(requestId, pendingRequest);
		} else {
			MemberData changedMember = (MemberData) adapter.getChild(groupPosition, childPosition);
			
			adapter.notifyDataSetChanged();
		}
		
		
	}

	/**
	 * Send a request to add or delete and your friends
	 * 
	 * @param groupPosition
	 * @param childPosition
	 * @param isAdd
	 */
	private void requestBestAddAndDelete(int groupPosition, int childPosition,
			boolean isAdd) {

		MemberData memberData = (MemberData) adapter.getChild(groupPosition, childPosition);
		
		Logger.d(TAG, "requestBestAddAndDelete() isAdd: " + isAdd + " , memberId: " + memberData.getMemberId());
		
		HeyUpBaseRequest baseRequestData = null;
		
		if(isAdd) {
			BestAddRequestData bestAddRequestData = new BestAddRequestData();
			baseRequestData = bestAddRequestData;
			bestAddRequestData.setMethod("bestAdd");
			bestAddRequestData.setAuth(mProfile.getAuth());
			bestAddRequestData.setEmail(mProfile.getEmail());
			bestAddRequestData.setMemberId(String.valueOf(mProfile.getMemberId()));
			
			BestAddRequestData.Params params = new BestAddRequestData.Params();
			params.setMemberId(String.valueOf(memberData.getMemberId()));
			bestAddRequestData.setParams(params);
		} else {
			BestDeleteRequestData bestDeleteRequestData = new BestDeleteRequestData();
			baseRequestData = bestDeleteRequestData;
			bestDeleteRequestData.setMethod("bestDelete");
			bestDeleteRequestData.setAuth(mProfile.getAuth());
			bestDeleteRequestData.setEmail(mProfile.getEmail());
			bestDeleteRequestData.setMemberId(String.valueOf(mProfile.getMemberId()));
			
			BestDeleteRequestData.Params params = new BestDeleteRequestData.Params();
			params.setMemberId(String.valueOf(memberData.getMemberId()));
			bestDeleteRequestData.setParams(params);
		}
		
		
		int  requestId = requestData(baseRequestData);
		
		
		// On -1 the row is redrawn from member data this method left unchanged, so the heart
		// returns to its previous state.
		if(requestId != -1) {
			PendingRequest pendingRequest = new PendingRequest();
			pendingRequest.requestId = requestId;
			pendingRequests.put(requestId, pendingRequest);
		} else {
			MemberData changedMember = (MemberData) adapter.getChild(groupPosition, childPosition);
			adapter.notifyDataSetChanged();
			
		}
		
		
	}
	
	
	
	/**
	 * setAdapter leaves groups collapsed, and group taps are consumed, so every group must be
	 * expanded by code after each rebuild.
	 */
	private void expandAllGroups() {
		int groupCount = adapter.getGroupCount();
		
		for(int i = 0; i < groupCount; i++) {
			exList.expandGroup(i);
		}
	}
	

	/**
	 * Matching uses MemberData.equals through indexOf and returns the stored instance of the first
	 * group that holds a match, not the argument. Returns null when there are no lists, the target
	 * is null or nothing matches.
	 */
	private MemberData findMember(MemberData targetMemberData) {
		if(Utils.isEmpty(categoryMembers) || targetMemberData == null) {
			return null;
		}
		
		int targetIndex = -1;
		
		for(ArrayList<MemberData> members : categoryMembers) {
			targetIndex = members.indexOf(targetMemberData);
			
			if(targetIndex != -1) {
				return members.get(targetIndex);
			}
		}
			
		return null;		
	}
	


	private View createFooterView() {
		Logger.d(TAG, "createFooterView()");
		
		// With a null root the inflated layout's own layout_ parameters are dropped and the list
		// supplies its own.
		return LayoutInflater.from(context).inflate(R.layout.list_footer_empty_layout, null);
	}
	
	


	private View createHeaderView() {
		searchHeaderView = new SearchCategoryHeaderView(context);
		searchHeaderView.setCategoryColor(R.color.txt_base_color);
		searchHeaderView.setOnSearchListener(new SearchCategoryHeaderView.OnSearchListener() {
			
			@Override
			public void onSearchTextChanged(String keyword) {
				// A non-empty keyword replaces every group with a single SearchResultGroup filled
				// by a database search. The boolean asks for emotion members (Following) or the
				// others (Unfollow). Because the adapter holds these same lists, clearing and
				// refilling them plus one notify updates the screen.
				Logger.d(TAG, "onSearchTextChanged() keyword: " + keyword);
				
				if (!TextUtils.isEmpty(keyword)) {
					ArrayList<MemberData> friendList = new ArrayList<MemberData>();

					if(getType() == Type.Following) {
						friendList = DBMgr.getInstance().getSearchFollowingItems(mProfile.getMemberId(), keyword, true);
					} else if(getType() == Type.Unfollow) {
						friendList = DBMgr.getInstance().getSearchFollowingItems(mProfile.getMemberId(), keyword, false);
					}
					
					Logger.d(TAG, "friendList size: " + friendList.size());

					categories.clear();
					categories.add(new Category(CategoryType.SearchResultGroup));
					categoryMembers.clear();
					categoryMembers.add(friendList);
					
					adapter.notifyDataSetChanged();

				} else {
					
					// An empty keyword, such as after the search text is cleared, runs a full
					// reload through LoadFriendsTask.
					loadFriendData(allMembers);
					
				}
			}
			
			@Override
			public void showKeypad(boolean isShow) {
				
			}
			
			// Opens the Unfollow list, the same screen openSelectFriendActivity(Type.Unfollow)
			// opens.
			@Override
			public void onClickPlusBtn() {
				Intent intent = new Intent(context, SelectFriendActivity.class);
				intent.putExtra("title_txt_id", R.string.follow_add_title_txt);
				intent.putExtra("select_type", Type.Unfollow);
				context.startActivity(intent);
			}
		});
		return searchHeaderView;
	}




	
	/**
	 * Stores the given list for later search resets and starts a new load each call. From
	 * Honeycomb on, plain execute runs tasks one after another, so the thread pool executor is
	 * chosen to run the task at once.
	 */
	public void loadFriendData(ArrayList<MemberData> allMemberDatas) {
		Logger.d(TAG, "loadFriendData()");
		
		allMembers = allMemberDatas;
		
		if(OSVersion.isAfterHoneyComb()) {
			new LoadFriendsTask(getType()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			new LoadFriendsTask(getType()).execute();
		}
		
	}
	
	
	/**
	 * The last list given to loadFriendData, passed again when a search is cleared.
	 */
	private ArrayList<MemberData> allMembers;
	

	enum EmotionState {
		NoRegisteredEmotion,OnlyRegisteredEmotion,BothExist
	}

	/**
	 * The type is captured at creation. loadedCategory and loadedMembers are written on the
	 * background thread and read in onPostExecute, and AsyncTask makes those writes visible there.
	 */
	class LoadFriendsTask extends AsyncTask<Void, Void, EmotionState> {
		
		Type type;
		Category loadedCategory;
		ArrayList<MemberData> loadedMembers;
		
		LoadFriendsTask(Type type) {
			this.type =  type;
		}

		/**
		 * Runs on the UI thread. It creates the shared lists on the first load and otherwise
		 * empties them, notifying an existing adapter so it never shows rows that are about to be
		 * replaced.
		 */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
			if(categories == null) {
				categories = new ArrayList<Category>();
			} else {
				categories.clear();
			}
			
			if(categoryMembers == null) {
				categoryMembers = new ArrayList<ArrayList<MemberData>>();
			} else {
				categoryMembers.clear();
			}
			
			if(adapter != null) {
				adapter.notifyDataSetChanged();
			}
		}
		
		/**
		 * The database is opened and locked, and the finally block unlocks and closes it even when
		 * a query throws. An empty or null result leaves loadedCategory null, so no group is added
		 * and the empty view shows.
		 */
		@Override
		protected EmotionState doInBackground(Void... params) {			

			ArrayList<MemberData> memberList = null;			
			
			long memberId = AppDataManager.getInstance().getProfile().getMemberId();
			try {
				DBMgr.getInstance().openDatabase(0);
				DBMgr.getInstance().setDBLock();
				
				
				if(type == Type.Following) {
					memberList = DBMgr.getInstance().getEmotionFriendList(mProfile.getMemberId());
					
					if(!Utils.isEmpty(memberList)) {
						// For example, members with feel update times 100 and 300 end up as 300
						// then 100.
						Collections.sort(memberList, memberUpdateComparator);
						loadedCategory = followingCategory;
						loadedMembers = memberList;
					}
					
				} else if(type == Type.Unfollow) {
					memberList = DBMgr.getInstance().getNoEmotionFriendList(memberId);
					
					if(!Utils.isEmpty(memberList)) {
						// Uses MemberData's own Comparable order rather than the update-time
						// comparator.
						Collections.sort(memberList);
						loadedCategory = friendCategory;
						loadedMembers = memberList;
					}
					
				}
				
				
			}catch (Exception e) {
				e.printStackTrace();
			}finally{
				DBMgr.getInstance().setDBUnLock();
				DBMgr.getInstance().closeDatabase();
			}
			
			
			return null;
		}
		
		/**
		 * Rebuilds the adapter, expands the groups and sets the header text. A search header still
		 * in search mode gets focus back on its text field.
		 */
		@Override
		protected void onPostExecute(EmotionState result) {
			super.onPostExecute(result);
			
			categories.clear();
			categoryMembers.clear();
			if(loadedCategory != null) {
				categories.add(loadedCategory);
				categoryMembers.add(loadedMembers);
			}
			
			initAdapter();
			expandAllGroups();
			updateHeaderTxt();
			
			if(searchHeaderView != null && searchHeaderView.isSearchMode()) {
				searchHeaderView.requestFocuseOfSearchEtTxt();
			}
		}
	}
	
	
	 /**
	  * Sorts by getMyFeelUpdateTime, largest first. It compares instead of subtracting, so a
	  * difference between two longs that would not fit in an int can never flip the sign.
	  */
	 Comparator<MemberData> memberUpdateComparator = new Comparator<MemberData>() {
			
			@Override
			public int compare(MemberData first, MemberData second) {
				long firstSeconds = first.getMyFeelUpdateTime();
				long secondSeconds = second.getMyFeelUpdateTime();
				if(firstSeconds > secondSeconds){
					return -1;
				} else if(firstSeconds < secondSeconds){
					return 1;
				} else {
					return 0;
				}
			}
	 };
	
	
	/**
	 * Each call builds a new adapter over the same shared lists. setAdapter resets expansion, so
	 * callers expand the groups afterwards.
	 */
	private void initAdapter() {
		adapter = new FriendListAdapter(context, categories, categoryMembers);	
		
		exList.setAdapter(adapter);
	}
	

	/**
	 * Reads the shared lists by reference. Group i's children are memberLists.get(i), so both
	 * lists must keep the same length and order.
	 */
	private class FriendListAdapter extends BaseExpandableListAdapter {

		/**
		 * Reused across calls. Each view call assigns the holder before using it.
		 */
		private ChildViewHolder childHolder;
		private GroupViewHolder groupHolder;
		private ArrayList<Category> categories;		
		private ArrayList<ArrayList<MemberData>> memberLists;
		

		private void initDisplayOptions() {
			new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
					.showImageForEmptyUri(R.drawable.home_photo_default_1)
					.showImageOnFail(R.drawable.home_photo_default_1)
					.build();
			
		}
		

		/********************* Initialize Adapter **************************/
		public FriendListAdapter(Context context, ArrayList<Category> categories, ArrayList<ArrayList<MemberData>> memberLists) {
			this.categories = categories;
			this.memberLists = memberLists;
			
			initDisplayOptions();
		}
		

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return memberLists.get(groupPosition).get(childPosition);
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		class ChildViewHolder {
			LinearLayout contentLayout;
			CircleOrRandomColorView profileImg;
			TextView nicknameTxt;
			TextView feelTxt;
			CheckBox checkBox;
			CheckBox emotionNotifyCheckBox;
		}
		
		class GroupViewHolder {
			LinearLayout groupContentLayout;
			TextView categoryTxt;
			ImageButton searchImgBtn;
			
		}
		
		/**
		 * Rows are recycled, so every bind resets all row state, including hiding the notify
		 * checkbox before showing it again for emotion members, and sets fresh listeners that
		 * capture this row's positions.
		 */
		@Override
		public View getChildView(final int groupPosition,
				final int childPosition, boolean isLastChild, View convertView,
				ViewGroup parent) {
			
			
			if (convertView == null) {
				childHolder = new ChildViewHolder();
				convertView = inflater.inflate(R.layout.ex_list_child_layout, null);
				childHolder.contentLayout = (LinearLayout) convertView.findViewById(R.id.content_layout);
				childHolder.profileImg = (CircleOrRandomColorView) convertView.findViewById(R.id.profile_img);
				childHolder.nicknameTxt = (TextView) convertView.findViewById(R.id.nickname_txt);
				childHolder.feelTxt = (TextView) convertView.findViewById(R.id.feel_txt);
				childHolder.checkBox = (CheckBox) convertView.findViewById(R.id.check_box);
				childHolder.emotionNotifyCheckBox = (CheckBox) convertView.findViewById(R.id.check_box_emotion_notify);
				convertView.setTag(childHolder);
			} else {
				childHolder = (ChildViewHolder) convertView.getTag();
			}
			
			
			MemberData member = (MemberData) getChild(groupPosition, childPosition);
			
			// Display Profile
			childHolder.profileImg.updateProfile(member.getDisplayProfilePath(), member.getDisplayNickname(), member.getRandomColor());
			
			// Display Nickname
			childHolder.nicknameTxt.setText(Utils.getString(member.getDisplayNickname()));
			
			// Display Feel Txt
			if(TextUtils.isEmpty(Utils.getString(member.getMyFeelMsg()))){
				childHolder.feelTxt.setVisibility(View.GONE);
			} else {
				childHolder.feelTxt.setVisibility(View.VISIBLE);
				childHolder.feelTxt.setText(Utils.getString1Line(member.getMyFeelMsg()));
			}
			childHolder.emotionNotifyCheckBox.setVisibility(View.GONE);
			childHolder.checkBox.setButtonDrawable(R.drawable.check_box_selector_heart);
			
			
			if(member.isEmotionFriend()) {
				childHolder.emotionNotifyCheckBox.setVisibility(View.VISIBLE);
				childHolder.emotionNotifyCheckBox.setButtonDrawable(R.drawable.check_box_selector_notify);
				// Focusable widgets inside a list row stop the row from getting item clicks.
				// Turning focus off keeps onChildClick working.
				childHolder.emotionNotifyCheckBox.setFocusable(false);
				childHolder.emotionNotifyCheckBox.setChecked(member.isEmotionNotify());
				childHolder.emotionNotifyCheckBox.setTag(member);
			}
			

			childHolder.checkBox.setFocusable(false);
			
			Logger.d(TAG, "getChildView() groupPosition: " + groupPosition + " , childPosition: " + childPosition + " , isEmotionFriend: " + member.isEmotionFriend());
			
			childHolder.checkBox.setChecked(member.isEmotionFriend());
			childHolder.checkBox.setTag(member);
			childHolder.checkBox.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					MemberData member = (MemberData) v.getTag();
					
					CheckBox checkBox = (CheckBox) v;
					
					// Validation of Heyman
					if(member.isHeyman() && member.isEmotionFriend()) {
						checkBox.setChecked(true);
						ToastMsgUtils.showCustom(context, R.string.emotion_friend_delete_alert_msg_for_heyman);
					} else {
						boolean isAdd = checkBox.isChecked();
						requestBestAddAndDelete(groupPosition, childPosition, isAdd);
					}
					
					
				}
			});
			
			childHolder.emotionNotifyCheckBox.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					MemberData member = (MemberData) v.getTag();
					// The tag was set only for emotion members, but a recycled row can still carry
					// an older tag, so the flag is checked again.
					if(!member.isEmotionFriend()) {
						Logger.e(TAG, "This friend is not emotion friend.");
						return;
					}
					
					CheckBox checkBox = (CheckBox) v;
					
					boolean isEmotionNotify = checkBox.isChecked();
					
					requestFollowNotifySetting(groupPosition, childPosition, isEmotionNotify);
					
				}
			});
			
			
			
			
			
			return convertView;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			return memberLists.get(groupPosition).size();
		}

		@Override
		public Category getGroup(int groupPosition) {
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
		 * Group 0 hides its label and shows the search button. Later groups show their label, and
		 * a FriendList group also shows its size, for example the category name followed by (12)
		 * for twelve members.
		 */
		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			
			
			if (convertView == null) {
				groupHolder = new GroupViewHolder();
				convertView = inflater.inflate(R.layout.ex_list_group_emotion_add_layout, parent, false);			
				groupHolder.groupContentLayout = (LinearLayout) convertView.findViewById(R.id.group_content_layout);
				groupHolder.categoryTxt = (TextView) convertView.findViewById(R.id.category_txt);
				groupHolder.searchImgBtn = (ImageButton) convertView.findViewById(R.id.search_img_btn);
				
				convertView.setTag(groupHolder);
			} else {
				groupHolder = (GroupViewHolder) convertView.getTag();
			}
			
			if(groupPosition == 0) {
				groupHolder.groupContentLayout.setVisibility(View.GONE);
				groupHolder.searchImgBtn.setVisibility(View.VISIBLE);
				groupHolder.searchImgBtn.setFocusable(false);
			} else {
				Category category = (Category) getGroup(groupPosition);
				
				
				groupHolder.groupContentLayout.setVisibility(View.VISIBLE);
				groupHolder.searchImgBtn.setVisibility(View.GONE);
				if(category.categoryType == CategoryType.FriendList){
					groupHolder.categoryTxt.setText(context.getString(R.string.expandable_group_friend_list_category_txt) + "(" + memberLists.get(groupPosition).size() + ")");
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
		
		
	}
	
	
	
	/********************* Onclick Listener with Clerk View *********************/
	@Override
	public void onClick(View v) {
		// The back layout asks the listener to finish. The empty link opens the Unfollow list from
		// a Following screen and otherwise the invite screen at page 0.
		switch (v.getId()) {
		case R.id.back_layout:
			
			if(listener != null) {
				listener.onFinish();
			}
			
			break;	
		case R.id.empty_link_txt:			
			if(getType() == Type.Following){
				openSelectFriendActivity(Type.Unfollow);
			} else {
				openInviteActivity(0);
			}	
			
			break;

		default:
			break;
		}
	}
	
	
	public void setOnSelectFriendListener(OnSelectFriendListener listener) {
		this.listener = listener;
	}
	
	
	/**
	 * Returns false so default list handling still runs. Exceptions, such as a stale position, are
	 * printed and swallowed.
	 */
	@Override
	public boolean onChildClick(ExpandableListView parent, View v,
			int groupPosition, int childPosition, long id) {
		
		
		try {
			MemberData member = (MemberData) adapter.getChild(groupPosition, childPosition);
			
			if(listener != null) {
				listener.onClickMember(member.getMemberId());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return false;
	}
	
	
	private void openInviteActivity(int page){
		Intent intent = new Intent(context, InviteActivity.class);
		intent.putExtra("pager_position", page);
		context.startActivity(intent);
	}
	
	/********************* Delegation Interface *********************/
	public interface OnSelectFriendListener {
		public void onClickMember(long memberId);
		public void onFinish();
	}

	

	/**
	 * Dispatches on the class of the answered request. Add and delete save the returned member,
	 * toast only if the save succeeded, and always send a follower count change of +1 or -1 even
	 * when no result data came back.
	 */
	@Override
	public <T> void onResponse(int requestId, T t) {
		super.onResponse(requestId, t);
		
		Logger.d(TAG, "onResponse() " + t);
		
		if(t instanceof BestAddRequestData) {
			BestAddRequestData bestAddRequestData = (BestAddRequestData) t;
		
			if(bestAddRequestData.getResultData() != null) {
				Member member = bestAddRequestData.getResultData().getMember();
				if(saveMemberData(member)) {
					ToastMsgUtils.showMsg(context, R.string.followed_toast_msg);
				}

			}
			
			HeyUpUtil.sendChangeFollowerCount(context, 1);
			
			
			// Sends the event report through whichever of the two host types the context is.
			if(context instanceof BaseActivity) {
				((BaseActivity)context).sendEventReport("친구", "팔로우");
			} else if(context instanceof HeyUpService) {
				((HeyUpService)context).sendEventReport("친구", "팔로우");
			}
		} else if(t instanceof BestDeleteRequestData) {	
			BestDeleteRequestData bestDeleteRequestData = (BestDeleteRequestData) t;
			
			if(bestDeleteRequestData.getResultData() != null) {
				Member member = bestDeleteRequestData.getResultData().getMember();
				if(saveMemberData(member)) {
					
					ToastMsgUtils.showMsg(context, R.string.unfollowed_toast_msg);
				}

			}
			
			HeyUpUtil.sendChangeFollowerCount(context, -1);
			
			if(context instanceof BaseActivity) {
				((BaseActivity)context).sendEventReport("친구", "언팔로우");
			} else if(context instanceof HeyUpService) {
				((HeyUpService)context).sendEventReport("친구", "언팔로우");
			}
		} else if(t instanceof FollowNotifySettingRequestData) {
			FollowNotifySettingRequestData followNotifySettingRequestData =
					(FollowNotifySettingRequestData) t;
			
			if(followNotifySettingRequestData.getResultData() != null) {
				Member member = followNotifySettingRequestData.getResultData().getMember();
				
				// The on or off toast follows the flag in the server's returned member, not the
				// tapped checkbox.
				if(saveMemberData(member)) {
					
					ToastMsgUtils.showMsg(context, member.isEmotionNotify() ? R.string.emotion_notify_on_msg : R.string.emotion_notify_off_msg);
					sendEventReport("친구", member.isEmotionNotify() ? "팔로우알림ON" : "팔로우알림OFF");
				}
			} else {
				Logger.e(TAG, "ResultDat is null.");
			}
			
		}
		
	}

	
	
	/**
	 * Error callbacks redraw the rows from unchanged member data, which puts any checkbox toggled
	 * by the failed request back to its stored state.
	 */
	@Override
	public <T> void onErrorResponse(int requestId, T t) {
		super.onErrorResponse(requestId, t);
		
		if(adapter != null) {
			adapter.notifyDataSetChanged();
		}
		
		
	}
	
	
	@Override
	public void onInvalidSesstion(int errCode, String errMsg) {
		super.onInvalidSesstion(errCode, errMsg);
		
		if(adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}
	
	@Override
	public void onParameterError(int errCode, String errMsg) {
		super.onParameterError(errCode, errMsg);
		
		if(adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}
	
	@Override
	public void onResultError(int errCode, String errMsg) {
		super.onResultError(errCode, errMsg);
		
		if(adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}
	
	@Override
	public void onServerError(int errCode, String errMsg) {
		super.onServerError(errCode, errMsg);
		
		if(adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}
	

	/**
	 * Wraps the server member in a MemberData for the signed-in owner and passes it to
	 * MemberData.setPreiousLocalData together with the in-memory match, which may be null. It then
	 * adds or updates it in the database. Returns false for a null member, otherwise the database
	 * result.
	 */
	private boolean saveMemberData(Member member) {
		
		if(member == null)
			return false;
		
		final MemberData targetMemberData = new MemberData(mProfile.getMemberId());
		targetMemberData.setMember(member);
		
		MemberData findedMemberData = findMember(targetMemberData);
		
		MemberData.setPreiousLocalData(findedMemberData, targetMemberData);
		
		boolean isSuccess = DBMgr.getInstance().updateOrAddMemberData(targetMemberData, mProfile.getMemberId());
		
		Logger.d(TAG, "Is success update member data?  ---> " + isSuccess);
		
		return isSuccess;
	}
	
	

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Any scroll other than idle hides the keypad or leaves search mode through the header.
		if (scrollState != SCROLL_STATE_IDLE) {
			if(searchHeaderView != null) {
				searchHeaderView.hideKeypadOrNoneSearchMode();
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		
	}
	
	
	/**
	 * Works on a copy of the notified member so the list never holds the object the notifier
	 * passed. It redraws, re-expands and refreshes the header only when updateList reports a
	 * change.
	 */
	@Override
	protected void onChangedProcess(NotifyType type, BaseData notifyData) {
		super.onChangedProcess(type, notifyData);
		
		if(notifyData instanceof MemberData) {
			MemberData member = (MemberData) notifyData;
			MemberData newMember = new MemberData(member);
			if(updateList(type, newMember)) {
				adapter.notifyDataSetChanged();
				
				expandAllGroups();
				
				updateHeaderTxt();
			}
			
		}
	}
	
	
	/**
	 * Finds a group by category equality and returns its live member list. A missing category is
	 * inserted into both parallel lists at the same index: FollowingList at 0, FriendList at 1
	 * when a FollowingList group exists, otherwise 0. For example, with categories
	 * [FollowingList], a FriendList group is inserted at index 1.
	 */
	private ArrayList<MemberData> getFriendList(CategoryType categoryType){
		Logger.d(TAG, "getFriendList() categoryType: " + categoryType);
		Category groupCategory = new Category(categoryType);
		int addIndex = categories.indexOf(groupCategory);
		if(addIndex != -1){
			ArrayList<MemberData> groupDataList = categoryMembers.get(addIndex);
			return groupDataList;
		}
		
		int followingCategoryIndex= HeyUpUtil.getInstance().getCategoryIndex(categories, CategoryType.FollowingList);
		int friendCategoryIndex= HeyUpUtil.getInstance().getCategoryIndex(categories, CategoryType.FriendList);
		
		addIndex = 0;
		
		if(categoryType == CategoryType.FollowingList){
			addIndex = 0;
			groupCategory.name = getResources().getString(R.string.following_category_txt);
		} else if (categoryType == CategoryType.FriendList){
			if(followingCategoryIndex != -1){
				addIndex = 1 ;
			}
			
			groupCategory.name = getResources().getString(R.string.expandable_group_friend_list_category_txt);
		}
		
		Logger.d(TAG, "getFriendList() addIndex: " + addIndex);
		categories.add(addIndex, groupCategory);		
		ArrayList<MemberData> groupDataList = new ArrayList<MemberData>();
		categoryMembers.add(addIndex, groupDataList);
		return groupDataList;
	}
	
	
	/**
	 * update from Memory 
	 *
	 * @param notifyType
	 * @param changeData
	 */
	private boolean updateList(NotifyType notifyType, MemberData changeData){
		
		int groupPosition = -1;
		int childPosition = -1;
		
		// groupPosition is incremented before each lookup, so after a break it names the group
		// holding the match. Without a match childPosition stays -1.
		for(ArrayList<MemberData> members : categoryMembers) {
			++groupPosition;
			childPosition = members.indexOf(changeData);
			
			if(childPosition != -1) {
				break;
			}
		}
		
		
		
		
		Logger.d(TAG, "updateList() childPosition: " + childPosition);	
		
		// Add by member list
		if(childPosition == -1) {
			Logger.d(TAG, "isFriend: " + changeData.isFriend() + " , isSpam: " + changeData.isSpam());
			if(getType() == Type.Following) {
				if(changeData.isFriend() && !changeData.isSpam() && changeData.isEmotionFriend()) {
					ArrayList<MemberData> friendMemberDatas = getFriendList(CategoryType.FollowingList);
					friendMemberDatas.add(changeData);
					
					Collections.sort(friendMemberDatas, memberUpdateComparator);
					
					return true;
				} 
			} else if(getType() == Type.Unfollow){
				
				if(changeData.isFriend() && !changeData.isSpam()) {
					ArrayList<MemberData> friendMemberDatas = getFriendList(CategoryType.FollowingList);
					friendMemberDatas.add(changeData);
					
					Collections.sort(friendMemberDatas, memberUpdateComparator);
					return true;
				}
					
			}
			
			
			
		} else {
			// A listed member is replaced at the same position by a clone that keeps the old row's
			// check flag. In search results it is always put back. Elsewhere a member now marked
			// spam stays out, for example group 0 shrinking from five rows to four.
			ArrayList<MemberData> targetMembers = categoryMembers.get(groupPosition);
			
			MemberData memberData = targetMembers.get(childPosition);
			
			targetMembers.remove(childPosition);
			changeData = (MemberData) changeData.clone();
			changeData.setCheck(memberData.isCheck());
			Category category = categories.get(0);
			
			if (category.categoryType == CategoryType.SearchResultGroup) {				
				
				targetMembers.add(childPosition, changeData);
				return true;
			}
			
			// A spam member stays removed from the list
			if(!changeData.isSpam()){
				targetMembers.add(childPosition, changeData);
			}
			
			return true;
		}
		
		
		
		return false;
	}
	
	/**
	 * The header shows the first group's name. It is skipped when there is no header or no group,
	 * and errors are printed and swallowed.
	 */
	private void updateHeaderTxt(){
		Logger.d(TAG, "updateHeaderTxt()");
		
		if(searchHeaderView == null || Utils.isEmpty(categories)) {
			Logger.d(TAG, "Do not updated.");
			return;
		}
		

		try {
			
			Category category = categories.get(0);
			searchHeaderView.setCategoryTxt(category.name );

		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	/*
	 * Public Interface
	 * 
	 * */
	public void hideKeypad() {
		if(searchHeaderView != null) {
			searchHeaderView.hideKeypadOrNoneSearchMode();
		}
	}
	
	/**
	 * Adds member-table notifications to the base listeners, which is how onChangedProcess
	 * receives member changes.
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
	 * Throws ClassCastException unless the context is a SelectFriendActivity.
	 */
	private Type getType() {
		return ((SelectFriendActivity)context).getType();
	}
	
	/**
	 * Zero means no title was given, so the title view is left as it is.
	 */
	public void setTitleTxt(int titleTxtId) {
		if(titleTxtId == 0) {
			return;
		}
		
		titleView.setTitle(titleTxtId);
	}
	
}
