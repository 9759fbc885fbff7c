/*
 * Shows the signed-in user's spam member list and lets each row be unblocked. A background task
 * reads the stored spam list from the local database and binds it to the adapter. When the network
 * is available, it then asks the server for changes since the stored last spam-list update time;
 * the reply is written to the database and the update time advanced. Database listener callbacks
 * merge changed members into memberList and refresh the list. An unblock tap stores the member in
 * selectedMember, which is filed under the request sequence when the delete request is saved, so
 * onResponse can find the member when the result arrives.
 */
package com.melralia.flashtalk;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.fm.TimeoutError;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.melralia.flashtalk.constants.Constants;
import com.melralia.flashtalk.data.BaseData;
import com.melralia.flashtalk.data.MemberData;
import com.melralia.flashtalk.db.BaseDBConnector;
import com.melralia.flashtalk.db.DBMgr;
import com.melralia.flashtalk.net.data.Member;
import com.melralia.flashtalk.net.data.SpamDeleteRequestData;
import com.melralia.flashtalk.net.data.SpamListRequestData;
import com.melralia.flashtalk.util.DateUtils;
import com.melralia.flashtalk.util.HeyUpUtil;
import com.melralia.flashtalk.util.Logger;
import com.melralia.flashtalk.util.OSVersion;
import com.melralia.flashtalk.util.ToastMsgUtils;
import com.melralia.flashtalk.util.Utils;
import com.melralia.flashtalk.view.CircleOrRandomColorView;
import com.melralia.flashtalk.view.ListAdHeaderView;
import com.melbetix.network.data.BaseRequestData;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

/**
 * Item taps open the tapped member's profile, and scroll events are forwarded to the ad header
 * view.
 */
public class SpamFriendListActivity extends BaseActivity implements AdapterView.OnItemClickListener, AbsListView.OnScrollListener{

	private static final String TAG = SpamFriendListActivity.class.getSimpleName();
	
	private ListView listView;
	private FrameLayout emptyLayout;
	
	private ListAdHeaderView adHeaderView;
	/**
	 * Backing list for the adapter, which holds this same reference, so in-place edits show after
	 * notifyDataSetChanged. It is assigned by the load task on a worker thread and is null until
	 * that read completes.
	 */
	private ArrayList<MemberData> memberList;

	/**
	 * Maps a request sequence number to the member whose delete request it is; filled in
	 * onSaveRequestDataInMemory and read in onResponse.
	 */
	private SparseArray<MemberData> pendingDeleteMembers;
	/**
	 * Member whose unblock button was tapped last; onSaveRequestDataInMemory copies it into
	 * pendingDeleteMembers when the delete request is saved.
	 */
	private MemberData selectedMember;
	
	private LastTalkListAdapter adapter;
	
	/**
	 * Binds each member to a row with an unblock button whose tag is that row's MemberData, so a
	 * click finds its member from the view itself rather than from a position.
	 */
	public class LastTalkListAdapter extends BaseAdapter implements View.OnClickListener{
		private Context context = null;
		private ArrayList<MemberData> members = new ArrayList<>();

		public LastTalkListAdapter(Context context, List<MemberData> data) {
			this.context = context;
			// The cast needs the caller to pass an ArrayList; the list is kept by reference, so
			// later changes to memberList reach the adapter.
			this.members = (ArrayList<MemberData>) data;
			
			buildDisplayOptions();
		}
		private void buildDisplayOptions() {
			new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).showImageForEmptyUri(R.drawable.home_photo_default_1).build();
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
			// The row id is simply the position.
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Logger.d(TAG, position + "getView()");
			MemberViewHolder holder;
			// View-holder reuse: child views are looked up once when a row is inflated and read
			// back from the tag when the row is recycled. Every field is set again below because a
			// recycled row still shows the previous member.
			if (convertView == null) {
				holder = new MemberViewHolder();
				convertView = ((LayoutInflater) context.getSystemService(
						Context.LAYOUT_INFLATER_SERVICE)).inflate(
								R.layout.list_item_member_common, null);
				
				holder.profileImage = (CircleOrRandomColorView) convertView.findViewById(R.id.profile_img);
				holder.nicknameText = (TextView) convertView.findViewById(R.id.nickname_txt);
				holder.descriptionText = (TextView) convertView.findViewById(R.id.description_txt);
				holder.blockButtonText = (TextView) convertView.findViewById(R.id.block_img_btn_txt);
				holder.requestButtonText = (TextView) convertView.findViewById(R.id.request_img_btn_txt);

				convertView.setTag(holder);
			} else {
				holder = (MemberViewHolder) convertView.getTag();
			}
			
			// The request button and the description are hidden on every row of this list.
			holder.requestButtonText.setVisibility(View.GONE);
				
			MemberData data = members.get(position);
			holder.profileImage.updateProfile(data.getProfilePath(), data.getNickname(), data.getRandomColor());
			holder.nicknameText.setText(data.getNickname() == null ? "No name" : data.getNickname());
			
			holder.descriptionText.setVisibility(View.GONE);

			holder.blockButtonText.setVisibility(View.VISIBLE);
			holder.blockButtonText.setText(R.string.unblock_txt);
			// The button is enabled only while the member is flagged as spam; after a successful
			// unblock, setSpam(false) and a refresh disable it.
			holder.blockButtonText.setEnabled(data.isSpam() ? true : false);
			
			// The tag is reset on each bind so a recycled row's button points at its current
			// member.
			holder.blockButtonText.setTag(data);
			holder.blockButtonText.setOnClickListener(this);
			
			return convertView;
		}
		
		@Override
		public void onClick(View view) {
			if(view.getId() == R.id.block_img_btn_txt){
				Logger.d(TAG, "block_img_btn_txt click~");
				selectedMember = (MemberData)view.getTag();
				
				// A row without a tagged member sends no request.
				if(selectedMember == null){
					return;
				}

				requestSpamDelete(selectedMember.getMemberId());
			}
		}	
	}
	
	private class MemberViewHolder{
		CircleOrRandomColorView profileImage;
		TextView nicknameText;
		TextView descriptionText;
		TextView blockButtonText;
		TextView requestButtonText;
	}

	@Override
	protected boolean isNecessaryNetwork() {
		return true;
	}

	@Override
	protected void registerDBListener() {
		super.registerDBListener();
		
		// Registers for member database changes so the onChangedProcess overrides below receive
		// updates; unregisterDBListener removes it again.
		DBMgr.getInstance().getDBConnector().getMemberDBConnector().addListener(this);
	}

	@Override
	protected void unregisterDBListener() {
		super.unregisterDBListener();
		
		DBMgr.getInstance().getDBConnector().getMemberDBConnector().removeListener(this);
	}

	@Override
	protected int getContentLayoutId() {
		return R.layout.activity_spam_friend_list;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {		
		try{
			// The item comes from the parent, whose header-aware adapter shifts positions past the
			// ad header. Tapping the header itself yields no MemberData, and the resulting
			// exception is caught and printed.
			MemberData data = (MemberData) parent.getItemAtPosition(position);
			openProfile(data.getMemberId(), "WHERE_FROM_SPAM");
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	@Override
	protected void initListener() {
		super.initListener();
		
		listView.setOnItemClickListener(this);
		listView.setOnScrollListener(this);
	}

	@Override
	protected void initValue() {
		super.initValue();
		
		// Created before any delete request can be saved into it.
		pendingDeleteMembers = new SparseArray<>();
	}

	@Override
	protected void onAfterCreateView() {
		// The load runs only after the views exist, because its onPostExecute sets the adapter on
		// listView.
		loadSpamFriendList();
	}

	@Override
	protected void initView() {
		super.initView();
		
		listView = (ListView) findViewById(R.id.list);
		emptyLayout = (FrameLayout) findViewById(R.id.empty_layout);
		
		// The header is added here, before setAdapter runs from the load task, which older
		// platform versions require.
		listView.addHeaderView(createHeaderView());
		listView.setEmptyView(emptyLayout);
	}
	
	/**
	 * Builds a deleteSpamUser request: the outer fields identify the signed-in user, and the
	 * params carry the member to unblock.
	 */
	private void requestSpamDelete(long memberId){
		Logger.d(TAG, "requestSpamDelete() memberId: " + memberId);
		
		SpamDeleteRequestData requestData = new SpamDeleteRequestData();
		requestData.setMethod("deleteSpamUser");
		requestData.setAuth(mProfile.getAuth());
		requestData.setEmail(mProfile.getEmail());
		requestData.setMemberId(String.valueOf(mProfile.getMemberId()));
		
		SpamDeleteRequestData.Params params = new SpamDeleteRequestData.Params();
		params.setMemberId(String.valueOf(memberId));
		requestData.setParams(params);
		
		requestData(requestData);
	}

	/**************************************
	 * Open view~
	 **************************************/
	private void openProfile(long memberId, String whereFrom){
		// These flags reuse an existing ProfileActivity on top of the task instead of stacking a
		// new one.
		Intent intent = new Intent(this, ProfileActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

		intent.putExtra("member_id", memberId);
		intent.putExtra("where_from", whereFrom);

		startActivityForResult(intent, Constants.RequestCode.PROFILE);
	}
	
	/**************************************
	 * update value~
	 **************************************/
	
	private void updateLastSpamUpdateTime(String lastUpdateDate){
		try {
			// The server date string becomes milliseconds and is stored in the profile, which the
			// next requestSpamList call reads, and in the database. A parse failure is caught and
			// leaves the old time.
			long lastUpdateTime = DateUtils.getTimeMillisecond(lastUpdateDate);
			mProfile.setLastSpamFriendListUpdateTime(lastUpdateTime);
			
			DBMgr.getInstance().updateLastSpamFriendUpdateTime(mProfile.getMemberId(), lastUpdateTime);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns false when the member is not in memberList (matched with MemberData equals).
	 * Otherwise it copies local fields from the listed entry, then sets friendAddedTime: now when
	 * isFriend, 0 when isSpam. Since isSpam is applied second, passing both gives 0. The database
	 * result is returned.
	 */
	private boolean updateMember(MemberData data, boolean isFriend, boolean isSpam){
		int index = memberList.indexOf(data);
		
		if(index == -1){
			return false;
		}
		
		MemberData prevData = memberList.get(index);
		MemberData.setPreiousLocalData(prevData, data);
		
		if(isFriend){
			data.setFriendAddedTime(Calendar.getInstance().getTimeInMillis());
		}
		
		if(isSpam){
			data.setFriendAddedTime(0);
		}
		
		return DBMgr.getInstance().updateOrAddMemberData(data, mProfile.getMemberId());
	}
	
	/**************************************
	 * override methods~ 
	 **************************************/

	@Override
	protected void onChangedProcess(BaseDBConnector.NotifyType notifyType, BaseData data) {
		super.onChangedProcess(notifyType, data);
		// A single changed member replaces its matching entry at the same index. A member not
		// already listed is not added here, unlike the list form below.
		if(data instanceof MemberData){
			MemberData memberData = (MemberData) data;
			int findIndex = memberList.indexOf(memberData);
			
			if(findIndex != -1){
				memberList.remove(findIndex);
				memberList.add(findIndex, memberData);
			}
			
			if(adapter != null){
				adapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	protected void onChangedProcess(BaseDBConnector.NotifyType notifyType, ArrayList<BaseData> list) {
		super.onChangedProcess(notifyType, list);
		
		Iterator<BaseData> iterator = list.iterator();
		
		// The whole list is treated as members when its first element is a MemberData; an empty
		// list does nothing.
		if(iterator.hasNext() && iterator.next() instanceof MemberData){
			ArrayList<MemberData> memberDatas = HeyUpUtil.changeToMemberDataList(list);
			
			boolean isNotify = false;
			for(MemberData memberData : memberDatas){
				boolean isUpdate = mergeMemberData(notifyType, memberData);
				
				// isNotify latches true once any merge reports a change, so the list refreshes
				// once at most.
				if(!isNotify && isUpdate){
					isNotify = true;
				}
			}
			
			if(isNotify){
				adapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		
		if(adHeaderView != null){
			adHeaderView.onDestroy();
		}
	};
	
	@Override
	public <T> void onErrorResponse(int requestSequence, T t) {
		hideLoadingDilaog();
		deleteRequestData(requestSequence);
		// Passes 2 to the error screen for a Volley TimeoutError and 3 for any other error.
		startNetworkErrorActivity((t instanceof TimeoutError) ? 2 : 3);
	};

	@Override
	protected void onPause() {
		super.onPause();
		
		if(adHeaderView != null){
			adHeaderView.onPause();
		}
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public <T> void onResponse(int requestSequence, T t) {
		// The original request is looked up by sequence so its request date can be passed to
		// applySpamListResponse.
		BaseRequestData originData = mRequestDatas.get(requestSequence);
		
		super.onResponse(requestSequence, t);
		Logger.d(TAG, "onResponse() requestSequence: " + requestSequence);
		if (t instanceof SpamListRequestData) {
			SpamListRequestData data = (SpamListRequestData) t;
			// The stored update time advances only when the response was applied and the database
			// write reported success.
			if(applySpamListResponse(((SpamListRequestData)originData).getParams().getRequestDate(), data)){
				updateLastSpamUpdateTime(data.getResultData().getLastUpdateDate());
			}
		}else if(t instanceof SpamDeleteRequestData){
			SpamDeleteRequestData data = (SpamDeleteRequestData) t;
			// The member saved for this request sequence is looked up again in memberList, so the
			// list's own instance is the one changed.
			MemberData memberData = pendingDeleteMembers.get(requestSequence);
			
			int index = memberList.indexOf(memberData);
			if(index != -1){
				memberData = memberList.get(index);
				memberData.setSpam(false);
				
				// Passing true as isSpam sets friendAddedTime to 0. On a successful database
				// update, the list refreshes, RESULT_OK is set for the caller, and a toast is
				// shown.
				if(updateMember(memberData, memberData.isFriend(), true)){
					adapter.notifyDataSetChanged();
					setResult(RESULT_OK);
					
					ToastMsgUtils.showMsg(this, R.string.deleted_spam_toast_msg);
				}
			}
			
			// The event report is sent whether or not the local update succeeded.
			sendEventReport("친구", "차단해제");
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		
		if(adHeaderView != null){
			adHeaderView.onResume();
		}
	}

	@Override
	protected void onSaveRequestDataInMemory(BaseRequestData requestData, int requestSequence) {
		super.onSaveRequestDataInMemory(requestData, requestSequence);
		
		if(requestData instanceof SpamDeleteRequestData){
			// Binds the member tapped now to this request's sequence, so a later tap on another
			// row cannot change which member the response applies to.
			pendingDeleteMembers.put(requestSequence, selectedMember);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if(adHeaderView != null) {
			adHeaderView.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {}
	
	/**************************************
	 * Apply response value~ 
	 **************************************/

	private boolean applySpamListResponse(String prevRequestDate, SpamListRequestData data){
		Logger.d(TAG, "applyResponse() [start]");
		if(data.getResultData() == null){
			return false;
		}
		
		boolean isUpdateDB = false;
		try {
			if (data.getResultData() != null) {
				// This local memberList shadows the field; setAdapter below still uses the field.
				ArrayList<Member> memberList = data.getResultData().getMemberList();
				if (!Utils.isEmpty(memberList)) {
					Logger.d(TAG, "Spam list size: " + memberList.size());
					ArrayList<MemberData> memberDataList = new ArrayList<>();
					
					for (Member member : memberList) {
						MemberData memberData = new MemberData(mProfile.getMemberId());
						memberData.setMember(member);
						memberData.setRandomColor(HeyUpUtil.getInstance().getRandomColor());
						
						memberDataList.add(memberData);
					}
					
					isUpdateDB = DBMgr.getInstance().updateOrAddMemberDatas(memberDataList, mProfile.getMemberId());
				}else{
					Logger.d(TAG, "Spam list is empty.");
					isUpdateDB = true;
				}
				
				setAdapter();
				showAdAfterCheckListCount();
			
			}else{
				isUpdateDB = false;
			}
			
		}catch(Exception e){
			e.printStackTrace();
			return false;
		}
		
		Logger.d(TAG, "applyResponse() [end]");

		return isUpdateDB;
	}
	
	/**
	 * A member not yet listed is appended only if it is flagged as spam. For example, an unlisted
	 * member with isSpam false returns false and changes nothing. A listed member inherits its
	 * previous local data and replaces the old entry at the same index whatever its spam flag,
	 * which returns true.
	 */
	private boolean mergeMemberData(BaseDBConnector.NotifyType notifyType, MemberData memberData){
		int index = memberList.indexOf(memberData);
		
		boolean isUpdate = false;
		if(index == -1){
			if(memberData.isSpam()){
				isUpdate = true;
				
				memberList.add(memberData);
			}
		}else{
			MemberData prevData = memberList.get(index);
			MemberData.setPreiousLocalData(prevData, memberData);
			
			memberList.remove(index);
			memberList.add(index, memberData);
			
			isUpdate = true;
		}
		
		return isUpdate;
	}

	/**************************************
	 * Request~
	 **************************************/
	
	@Override
	protected int requestData(BaseRequestData requestData, boolean isFullList){
		// Without a network, it shows the error screen with code 1, sends nothing and returns -1.
		if (!Utils.isEnableNetwork(this)) {
			startNetworkErrorActivity(1);
			return -1;
		}
		
		return super.requestData(requestData, isFullList);
	}
	
	private void requestSpamList(long timeMillisecond){
		Logger.d(TAG, "requestSpamList()");
		
		SpamListRequestData requestData = new SpamListRequestData();
		requestData.setMethod("getSpamUserList");
		requestData.setAuth(mProfile.getAuth());
		requestData.setEmail(mProfile.getEmail());
		requestData.setMemberId(String.valueOf(mProfile.getMemberId()));
		
		// Example: a stored time of 0 sends "0", and the final argument becomes true, asking for
		// the full list. A positive time sends a formatted date for an incremental fetch.
		String lastRequestTime = (timeMillisecond > 0) ? DateUtils.getDateTimeStrKorea(this, timeMillisecond) : "0";
		Logger.d(TAG, "lastRequestTime: " + lastRequestTime);
		
		SpamListRequestData.Params params = new SpamListRequestData.Params();
		params.setRequestDate(lastRequestTime);
		requestData.setParams(params);
		
		requestData(requestData, Utils.getString(lastRequestTime).equals("0"));
	}
	
	/**************************************
	 * Internal methods~
	 **************************************/
	
	private void loadSpamFriendList() {
		// executeOnExecutor with the thread-pool executor runs the task in parallel on HoneyComb
		// and later; older versions only have execute.
		if (OSVersion.isAfterHoneyComb()) {
			new SpamFriendLoadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			new SpamFriendLoadTask().execute();
		}
	}
	
	private View createHeaderView() {
		adHeaderView = new ListAdHeaderView(this);
        // Called with false at creation; showAdAfterCheckListCount calls showAd() once the list
        // has members.
        adHeaderView.showAd(false);
        // Adds 10dp of padding above and below, converted to pixels for this device.
        adHeaderView.setPadding(0, Utils.getDipValue(getBaseContext(), 10), 0, Utils.getDipValue(getBaseContext(), 10));
		return adHeaderView;
	}
	
    private void setAdapter() {
    	// A new adapter is created on every call, wrapping whatever list memberList holds at that
    	// moment.
    	adapter = new LastTalkListAdapter(this, memberList);
    	listView.setAdapter(adapter);
    }
    
    private void showAdAfterCheckListCount() {    	
    	if(Utils.isEmpty(memberList) == false && adHeaderView != null) {
    		adHeaderView.showAd();
    	}
    }
    
	/**
	 * Reads the spam list from the database on a worker thread, then binds it and triggers the
	 * server fetch on the UI thread.
	 */
	class SpamFriendLoadTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				DBMgr.getInstance().openDatabase(0);
				// The lock and the open database are released in finally, even when the read
				// throws.
				DBMgr.getInstance().setDBLock();
				
				// If the read throws, memberList keeps its previous value.
				memberList = DBMgr.getInstance().getSpamFriendList(mProfile.getMemberId());

				for(MemberData data : memberList){
					Logger.d(TAG, String.format("memberId: %s, nickname: %s", data.getMemberId(), data.getNickname()));
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				DBMgr.getInstance().setDBUnLock();
				DBMgr.getInstance().closeDatabase();
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			
			setAdapter();
			showAdAfterCheckListCount();
			
			if(Utils.isEnableNetwork(getBaseContext())){
				// Passes the stored last update time; a value of 0 requests the full list.
				requestSpamList(mProfile.getLastSpamFriendListUpdateTime());
			}
		}
	}

}
