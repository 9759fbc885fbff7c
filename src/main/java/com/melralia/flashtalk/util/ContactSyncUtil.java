/*
 * Syncs the device's phone contacts with the server. loadContactNumber runs a LoadPhoneNumberAsync
 * task; startContactSync turns the loaded contacts into a "synchFriends" FriendSyncRequestData and
 * sends it with requestData. onResponse reads the reply, reports the outcome to the registered
 * OnContactSyncListener and then stamps the last contact sync time into the database and the
 * profile. Set the listener before calling startContactSync, or results are dropped.
 */
package com.melralia.flashtalk.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.melralia.flashtalk.data.AppDataManager;
import com.melralia.flashtalk.data.Profile;
import com.melralia.flashtalk.db.DBMgr;
import com.melralia.flashtalk.net.data.FriendSyncRequestData;

import java.util.ArrayList;
import java.util.Calendar;

public class ContactSyncUtil extends BaseNetworkObject {

	private final static String TAG = ContactSyncUtil.class.getSimpleName();

	/**
	 * May be null; every notification checks for null first, so an unset listener silently
	 * receives nothing.
	 */
	private OnContactSyncListener syncListener;

	public ContactSyncUtil(Context context) {
		super(context);
	}

	/**
	 * isFollowed is true only when the server reply carries addOrUpdateYN equal to "Y", ignoring
	 * case; every other outcome reports false.
	 */
	public interface OnContactSyncListener {
		void onCompleted(boolean isFollowed);
	}

	/**
	 * 전화번호 연락처 동기화 서버 요청을 한 다음 마지막 연락처 동기화 시간을 업데이트 한다.
	 */
	private void updateLastSyncDate2() {

		Logger.d(TAG, "kht updateLastSyncDate()~");

		// Wall-clock time in milliseconds is written to the database first. It is copied into the
		// in-memory Profile only after that write succeeds, so the two stay in step.
		long lastContactSyncTime = Calendar.getInstance().getTimeInMillis();
		Profile profile = AppDataManager.getInstance().getProfile();

		// This reads the member id from AppDataManager's profile, not from the inherited mProfile
		// used to build the request.
		int result = DBMgr.getInstance().updateLastContactSyncTime(
				profile.getMemberId(), lastContactSyncTime);

		Logger.d(TAG, "kht result: " + result);

		// Only a positive result from the database update counts as success.
		if (result > 0)
			profile.setLastSyContactSyncTime(lastContactSyncTime);
	}

	@Override
	public void showDialog(String msg) {

	}

	/**
	 * 자신의 contact List를 동기화한다.
	 * 
	 * @param currentLastDate
	 */
	public void startContactSync(String currentLastDate, final boolean isFollow) {

		// currentLastDate is handed to the loader task as its date string; the callback below runs
		// when the task finishes loading.
		loadContactNumber(currentLastDate,
				new LoadPhoneNumberAsync.OnLoadCompleteListener() {

					@Override
					public void onLoadComplete(LoadPhoneNumberAsync.ResultData listener) {
						Logger.d(TAG, "kht onLoadComplete() " + listener);

						// No contacts to sync
						if (listener == null
								|| Utils.isEmpty(listener.contactInfoList)) {
							Logger.e(TAG, "There is not contacts.");

							if (syncListener != null)
								syncListener.onCompleted(false);

							return;
						}

						ArrayList<LoadPhoneNumberAsync.ContactInfo> contactList = listener.contactInfoList;
						Logger.e(TAG, "Contact size: " + contactList.size());

						// Credentials come from the inherited mProfile and identify the member to
						// the server.
						String auth = mProfile.getAuth();
						String email = mProfile.getEmail();
						long memberId = mProfile.getMemberId();

						FriendSyncRequestData sendData = new FriendSyncRequestData();
						sendData.setMethod("synchFriends");
						sendData.setAuth(auth);
						sendData.setEmail(email);
						sendData.setMemberId(String.valueOf(memberId));

						FriendSyncRequestData.Params params = new FriendSyncRequestData.Params();

						ArrayList<FriendSyncRequestData.NumberFriend> numberFriendList = new ArrayList<FriendSyncRequestData.NumberFriend>();
						// Builds one NumberFriend per loaded contact, with number and display name
						// each passed through Utils.getString. For example, three contacts give a
						// list of three entries.
						for (LoadPhoneNumberAsync.ContactInfo contactInfo : contactList) {
							FriendSyncRequestData.NumberFriend numberFriend = new FriendSyncRequestData.NumberFriend();
							numberFriend.setCellnumber(Utils
									.getString(contactInfo.cellphone));
							numberFriend.setContactNickname(Utils
									.getString(contactInfo.displahName));
							numberFriendList.add(numberFriend);
						}

						params.setNumberFriendList(numberFriendList);
						sendData.setParams(params);

						// isFollow is forwarded with the request, and the reply arrives later in
						// onResponse.
						requestData(sendData, isFollow);
					}
				});
	}

	@Override
	public <T> void onResponse(int referer, T myResponded) {
		// The base class handles the response before any sync-specific work.
		super.onResponse(referer, myResponded);

		Logger.d(TAG, "kht onResponse()~");

		// Only FriendSyncRequestData replies are handled here; other response types pass through
		// untouched.
		if (myResponded instanceof FriendSyncRequestData) {
			FriendSyncRequestData data = (FriendSyncRequestData) myResponded;

			if (data.getResultData() != null) {

				String addOrUpdateYN = data.getResultData().getAddOrUpdateYN();

				ArrayList<FriendSyncRequestData.MemberId> memberIds = data.getResultData()
						.getAddedMemberIds();

				Logger.d(TAG, "kht Unfollow sync successed addOrUpdateYN: "
						+ addOrUpdateYN);

				// "Y" or "y" gives onCompleted(true); "N" or any other value gives false.
				if (Utils.getString(addOrUpdateYN).equalsIgnoreCase("Y")) {

					if (syncListener != null)
						syncListener.onCompleted(true);
				} else {

					if (syncListener != null)
						syncListener.onCompleted(false);
				}

				// For each member id the server reports as added, removes that member's
				// registered-me notification.
				for (FriendSyncRequestData.MemberId memberId : memberIds)
					NotificationMgr.getInstance().removeNotificationRegisteredMe(
							memberId.getMemberId());

			} else {

				if (syncListener != null)
					syncListener.onCompleted(false);
			}

			// Runs for every FriendSyncRequestData reply, including one without result data, so
			// the sync time advances whatever the outcome.
			updateLastSyncDate2();
		}
	}

	@Deprecated
	public String getNicknameOfContactWithNumber(Context context,
			String address) {
		
		// An empty address returns an empty name without querying the contacts provider.
		if (TextUtils.isEmpty(address))
			return "";

		// PhoneLookup's filter URI matches contacts by phone number; the number is URI-encoded
		// before being appended.
		Uri uri = Uri.withAppendedPath(
				ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
				Uri.encode(address));

		ContentResolver resolver = context.getContentResolver();
		Cursor cs = resolver.query(uri, new String[] {
				ContactsContract.Data._ID,
				ContactsContract.PhoneLookup.DISPLAY_NAME }, null, null,
				null);

		String nickName = "";

		try {
			if (cs != null && cs.getCount() > 0) {
				Logger.d(TAG, "Contact count: " + cs.getCount());

				// When several contacts match, only the first row is read.
				cs.moveToFirst();

				long contactId = cs.getLong(cs
						.getColumnIndex(ContactsContract.Data._ID));

				nickName = cs
						.getString(cs
								.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME));
				
				Logger.d(TAG, "Contact id: " + contactId + " , Display name: " + nickName);

			} else
				Logger.e(TAG, "There is not contact~");

		} catch (Exception e) {
			// Any failure is only printed, and the method then returns whatever name was set so
			// far, often the empty string.
			e.printStackTrace();
		} finally {
			// The cursor is closed on every path, including after an exception.
			if (cs != null)
				cs.close();
		}

		return nickName;
	}

	public void loadContactNumber(String dateString,
			LoadPhoneNumberAsync.OnLoadCompleteListener listener) {
		LoadPhoneNumberAsync task = new LoadPhoneNumberAsync(this.mContext,
				dateString, 0L);

		if (listener != null)
			task.setOnLoadCompleteListener(listener);

		// From Honeycomb on, execute() runs AsyncTasks one at a time, so the thread pool executor
		// lets this load run in parallel with other tasks.
		if (OSVersion.isAfterHoneyComb())
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		else
			task.execute();
	}

	public void setOnContactSyncListener(OnContactSyncListener syncListener) {
		this.syncListener = syncListener;
	}
}
