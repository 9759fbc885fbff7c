/*
 * Acts as the app's single gateway to its local SQLite data: almost every call forwards to one
 * per-table connector held by a static DBConnector, which does the actual inserts, queries,
 * updates, deletes and listener fan-out. Alongside that it owns the shared SQLiteDatabase handle
 * taken from HeyUpDBHelper, counting opens and closes so the handle is closed only when the count
 * falls to zero or below, unless a lock flag holds it open. init must run before openDatabase,
 * because the helper is created there, and the transaction calls act on whichever handle
 * openDatabase stored last. A few methods hold their own logic: seeding default rows, promoting a
 * new title photo emoticon, finding a one-to-one room and trimming an emoticon code suffix.
 */
package com.melralia.flashtalk.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.melralia.flashtalk.data.AppDataManager;
import com.melralia.flashtalk.data.AppInfo;
import com.melralia.flashtalk.data.BaseData;
import com.melralia.flashtalk.data.BaseFrameData;
import com.melralia.flashtalk.data.EmoticonData;
import com.melralia.flashtalk.data.EmoticonManageData;
import com.melralia.flashtalk.data.FloatingSettingData;
import com.melralia.flashtalk.data.MemberData;
import com.melralia.flashtalk.data.NotifyBlockData;
import com.melralia.flashtalk.data.NotifySettingData;
import com.melralia.flashtalk.data.PhotoEmoticonData;
import com.melralia.flashtalk.data.Profile;
import com.melralia.flashtalk.data.RoomData;
import com.melralia.flashtalk.data.RoomMemberData;
import com.melralia.flashtalk.data.TalkData;
import com.melralia.flashtalk.db.BaseDBConnector.OnDBChangeListener;
import com.melralia.flashtalk.net.data.Album;
import com.melralia.flashtalk.net.data.AlbumHome;
import com.melralia.flashtalk.net.data.AlbumTmplt;
import com.melralia.flashtalk.util.EmoticonFactory;
import com.melralia.flashtalk.util.Logger;
import com.melralia.flashtalk.util.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * No constructor is declared, so Java supplies a public default one and getInstance is a
 * convention, not an enforced singleton; the connector, helper, handle and lock are static and are
 * shared by every instance anyway.
 */
public class DBMgr {
	/**
	 * Log tag for insertDefaultData and the lock/unlock methods.
	 */
	private static final String TAG = DBMgr.class.getSimpleName();

	/**
	 * Net number of openDatabase calls minus closeDatabase calls; it can go negative if closes
	 * outnumber opens, and it is public and also changed by the unsynchronized increase/decrease
	 * methods.
	 */
	public int mDBOpenCount;
	/**
	 * Handle last returned by the helper; beginTransaction, setTransactionSuccessful,
	 * endTransaction and closeDatabase all use it, so they need a prior openDatabase call or they
	 * dereference null.
	 */
	private static SQLiteDatabase database;

	/**
	 * Created when the class loads, so the per-table connectors exist even before init has
	 * supplied a Context.
	 */
	private static final DBConnector dbConnector = new DBConnector();

	private static DBMgr instance = null;

	/**
	 * Stays null until init runs; openDatabase calls methods on it without a check.
	 */
	private static HeyUpDBHelper dbHelper = null;

	/**
	 * While true, openDatabase hands back the current handle without asking the helper again, and
	 * closeDatabase never closes it, but both still adjust the open count.
	 */
	private static boolean dbLocked = false;


	/**
	 * Creates the instance on the first call and returns that same object on every later call.
	 */
	public static DBMgr getInstance() {
		if (instance == null) {
			instance = new DBMgr();
		}

		return instance;
	}

	public long addAlbumArticle(Album albumArticleData, long userId) {
		return dbConnector.getAlbumArticleDBConnector().addItem(
				albumArticleData, userId);
	}

	public long addAlbumHome(AlbumHome albumHome) {
		return dbConnector.getAlbumHomeDBConnector().addItem(albumHome);
	}

	public void addAlbumTmplt(AlbumTmplt tmplt) {
		dbConnector.getAlbumTmpltDBConnector().addItem(tmplt);
	}

	/**
	 * Seeds an enabled floating setting labelled "default" for the user and returns it only when
	 * the insert result is not -1, the failure value every add method here checks for; on failure
	 * it returns null so callers can tell no row exists.
	 */
	public FloatingSettingData addDefaultFloatingSetting(long userId) {
		FloatingSettingData setting = new FloatingSettingData(true, "default",
				userId);

		long result = getInstance().addFloatingSetting(setting);
		if (result != -1) {
			return setting;
		}

		return null;
	}

	/**
	 * Same pattern as the floating default: builds a block entry with its flag false and the two
	 * given time strings, inserts it, and returns it, or null when the insert reports -1.
	 */
	public NotifyBlockData addDefaultNotifyBlock(long userId) {
		NotifyBlockData notifyBlockData = new NotifyBlockData(false, "2100",
				"0700", userId);

		long result = getInstance().addNotifyBlockData(notifyBlockData);
		if (result != -1) {
			return notifyBlockData;
		}

		return null;
	}

	/**
	 * Inserts a notify setting with all three flags true and returns it, or null if the connector
	 * returned -1.
	 */
	public NotifySettingData addDefaultNotifySetting(long userId) {
		NotifySettingData notifySettingData = new NotifySettingData(true, true,
				true, userId);

		long result = getInstance().addNotifySetting(notifySettingData);
		if (result != -1) {
			return notifySettingData;
		}

		return null;
	}

	/**
	 * Takes an explicit database handle instead of calling openDatabase, so it writes through
	 * whatever handle the caller already holds, as insertDefaultData passes its own. The
	 * placeholder profile has member id 0 and the fixed nickname string, and the returned row id
	 * is -1 on failure.
	 */
	public long addDefaultProfile(SQLiteDatabase db) {
		// Add default profile
		Profile profile = new Profile();

		String str = "Temp_Nickname";
		profile.setMemberId(0l);
		profile.setNickname(str);

		// The profile only needs a frame reference, so an empty frame object carrying id 0 is
		// enough here.
		BaseData myFeelFrameData = new EmoticonFrameData();
		myFeelFrameData.setId(0l);
		profile.setMyFeelFrameData(myFeelFrameData);

		return getInstance().getDBConnector().getProfileDBConnector()
				.addItem(db, profile);
	}

	/**
	 * Builds exactly two default quick-menu entries, index 0 for the contacts package and index 1
	 * for the messaging package, both flagged default and owned by userId.
	 */
	public void addDefaultQuickMenus(long userId) {
		ArrayList<AppInfo> appInfos = new ArrayList<AppInfo>();
		for (int i = 0; i < 2; i++) {
			AppInfo app = new AppInfo();

			if (i == 0) {
				app.mAppPackge = "com.android.contacts";
			} else if (i == 1) {
				app.mAppPackge = "com.android.mms";
			}

			app.mIsDefault = true;
			app.setUserId(userId);

			appInfos.add(app);
		}

		// Both entries go to the connector in one batch call rather than two single inserts.
		getQuickMenuAppDBConnector().addItems(appInfos);
	}

	public long addFavoriteEmoticon(EmoticonFrameData frameData) {
		return dbConnector.getFavoriteEmoticonDBConnector().addItem(frameData);
	}

	public long addFloatingSetting(FloatingSettingData floatingSettingData) {
		return dbConnector.getFloatingSettingDBConnector().addItem(
				floatingSettingData);
	}

	public long addNotifyBlockData(NotifyBlockData notifySettingData) {
		return dbConnector.getNotifyBlockDBConnector().addItem(
				notifySettingData);
	}

	public long addNotifySetting(NotifySettingData notifySettingData) {
		return dbConnector.getNotifySettingDBConnector().addItem(
				notifySettingData);
	}

	public boolean addOrDeleteByGubun(long roomId,
			ArrayList<RoomMemberData> roomMemberDatas) {
		return dbConnector.getRoomMemberDBConnector().addOrDeleteByGubun(
				roomId, roomMemberDatas);
	}

	/**
	 * Inserts the default photo-type emoticon through the given handle and stops with false if
	 * that insert returns -1. Only when a user is logged in does it also add a management row that
	 * makes that emoticon enabled and first (order 0). If the second insert fails, the emoticon
	 * row already written is not removed here, so the result false can leave one row behind unless
	 * the caller's transaction rolls it back.
	 */
	public boolean addPhotoEmoticonDataAndManageData(SQLiteDatabase db,
			long userId) {

		EmoticonData data = EmoticonFactory.getInstance().getEmoticonData(
				EmoticonFactory.DefaultEmoticon.PHOTO_TYPE, userId);
		long id = getInstance().getDBConnector().getEmoticonDBConnector()
				.addItem(db, data);
		if (id == -1) {
			return false;
		}

		// 로그인 상태면, 관리 데이터를 같이 추가한다.
		if (AppDataManager.getInstance().isLogin()) {
			// The owner id of the management row comes from the profile read through the same
			// handle, not from the userId parameter.
			Profile profile = AppDataManager.getInstance().getProfile(db);
			EmoticonManageData manageData = new EmoticonManageData();
			manageData.setEmoticonData(data);
			manageData.setOrderIndex(0);
			manageData.setEnable(true);
			// Order index 0 puts this emoticon at the top of the managed list.
			manageData.setUserId(profile.getMemberId());

			long result = getInstance().getDBConnector()
					.getEmoticonManageDBConnector().addItem(db, manageData);
			if (result == -1) {
				return false;
			}
		}

		return true;
	}

	public long addProfile(Profile profile) {
		return dbConnector.getProfileDBConnector().addItem(profile);
	}

	public boolean addQuickMenuApp(AppInfo appInfo) {
		return getQuickMenuAppDBConnector().addItem(appInfo);
	}

	public long addRoomData(RoomData roomData) {
		return dbConnector.getRoomDBConnector().addItem(roomData);
	}

	public boolean addRoomMemberData(long roomId,
			ArrayList<RoomMemberData> roomMembers) {
		return dbConnector.getRoomMemberDBConnector().addItems(roomId,
				roomMembers);
	}

	/**
	 * Forwards to the connector's three-argument addItems with its flag set to true.
	 */
	public boolean addRoomMemberData(long removeRoomId,
			ArrayList<RoomMemberData> roomMemberDatas, boolean isForce) {

		return dbConnector.getRoomMemberDBConnector().addItems(removeRoomId,
				roomMemberDatas, true);
	}

	public long addTalkData(BaseFrameData frameData) {
		return dbConnector.getTalkDBConnector().addItem(frameData);
	}

	/**
	 * The three lists (new, update, delete) go straight to the member connector, which applies
	 * them in one call and reports success as a boolean.
	 */
	public boolean applyAllItemsByGubun(ArrayList<MemberData> gubunNewList,
			ArrayList<MemberData> gubunUpdateList,
			ArrayList<MemberData> gubunDeleteList, long userId) {

		return dbConnector.getMemberDBConnector().applyAllItemsByGubun(
				gubunNewList, gubunUpdateList, gubunDeleteList, userId);
	}

	public boolean applyRoomDataByGubun(ArrayList<RoomData> gubunNewList,
			ArrayList<RoomData> gubunUpdateList,
			ArrayList<RoomData> gubunDeleteList, long userId) {

		return dbConnector.getRoomDBConnector().applyAllItemsByGubun(
				gubunNewList, gubunUpdateList, gubunDeleteList, userId);
	}

	/**
	 * Unlike the member and room versions, talks take only new and update lists; there is no
	 * delete list.
	 */
	public boolean applyTalkDataByGubun(ArrayList<TalkData> gubunNewList,
			ArrayList<TalkData> gubunUpdateList, long userId) {

		return dbConnector.getTalkDBConnector().applyAllItemsByGubun(
				gubunNewList, gubunUpdateList, userId);
	}

	/**
	 * The standard SQLiteDatabase contract applies: endTransaction commits only if
	 * setTransactionSuccessful was called after this, otherwise it rolls back, so the three calls
	 * must be paired on the same handle.
	 */
	public void beginTransaction() {
		database.beginTransaction();
	}

	/**
	 * Decrements before the lock check so the count stays matched to opens even while locked.
	 * Example: two opens give a count of 2; the first close leaves 1 and keeps the handle, and the
	 * second leaves 0 and closes it. A close made while locked lowers the count but closes
	 * nothing, so the handle is closed only by a later close once unlocked.
	 */
	public synchronized void closeDatabase() {
		decreaseDBOpenCount();

		if (dbLocked) {
			return;
		}

		// The test is <= 0 rather than == 0, so a close that drives the count negative still
		// closes the handle.
		if (getDBOpenCount() <= 0) {
			if (database != null) {
				database.close();
			}
		}
	}

	/**
	 * The create methods all take the handle the caller supplies and do not touch the stored
	 * handle or the open count.
	 */
	public void createAlbumTables(SQLiteDatabase db) {
		dbConnector.createAlbumTables(db);
	}

	public void createPaymentOnestoreTable(SQLiteDatabase db) {
		dbConnector.getSendPaymentOnstoreDBConnector().createTable(db);
	}

	public void createPhotoEmoticonTable(SQLiteDatabase db) {
		dbConnector.getPhotoEmoticonDBConnector().createTable(db);
	}

	public void createTables(SQLiteDatabase db) {
		dbConnector.createTables(db);
	}

	/**
	 * Also called by closeDatabase; calling it directly without a matching open throws off the
	 * balance closeDatabase relies on.
	 */
	public void decreaseDBOpenCount() {
		mDBOpenCount--;
	}

	public int deleteAlbumArticle(long tmpltId) {
		return dbConnector.getAlbumArticleDBConnector().deleteItem(tmpltId);
	}

	public int deleteAlbumArticle(Album albumArticleData) {
		return dbConnector.getAlbumArticleDBConnector().deleteItem(
				albumArticleData);
	}

	public int deleteAlbumTmplt(long tmpltId) {
		return dbConnector.getAlbumTmpltDBConnector().deleteItem(tmpltId);
	}

	public int deleteAlbumTmplt(AlbumTmplt tmplt) {
		return dbConnector.getAlbumTmpltDBConnector().deleteItem(tmplt);
	}

	public int deleteFavoriteEmoticon(EmoticonFrameData frameData) {
		return dbConnector.getFavoriteEmoticonDBConnector().deleteItem(
				frameData);
	}

	public boolean deleteMember(MemberData member, long userId) {
		return dbConnector.getMemberDBConnector().deleteItem(member, userId);
	}

	/**
	 * Returns true whenever the delete succeeds, whatever happens in the title step. If the
	 * deleted item was the title, all remaining photo emoticons for userId are loaded and the
	 * first one in that list becomes the new title. Example: with A (title), B and C, deleting A
	 * loads [B, C] and marks B. If none remain, no title is set. The result of the follow-up
	 * update is not checked.
	 */
	public boolean deletePhotoEmoticonData(PhotoEmoticonData data, long userId) {
		if (getDBConnector().getPhotoEmoticonDBConnector().deleteItem(data)) {
			if (data.isTitle()) {
				// The deleted item was the title; promote the first remaining one.
				ArrayList<PhotoEmoticonData> photoLists = getInstance().getDBConnector().getPhotoEmoticonDBConnector().getAllItems(userId);
				if (!Utils.isEmpty(photoLists)) {
					PhotoEmoticonData item = photoLists.get(0);

					item.setTitle(true);
					getInstance().getDBConnector().getPhotoEmoticonDBConnector().updateItem(item, userId);
				}
			}
			return true;
		} else {
			return false;
		}
	}

	public int deleteProfile(long memberId) {
		return dbConnector.getProfileDBConnector().deleteItem(memberId);
	}

	public boolean deleteQuickMenuApp(AppInfo appInfo) {
		// Deletion is keyed only on the entry's mId.
		return getQuickMenuAppDBConnector().deleteItem(appInfo.mId);
	}

	public int deleteRoom(RoomData roomData) {
		return dbConnector.getRoomDBConnector().deleteItem(roomData);
	}

	public int deleteRoomMemberData(RoomMemberData roomMemberData) {
		return dbConnector.getRoomMemberDBConnector()
				.deleteItem(roomMemberData);
	}

	public int deleteTalk(TalkData talkData) {
		return dbConnector.getTalkDBConnector().deleteItem(talkData);
	}

	/**
	 * Ends the transaction begun on the stored handle; see beginTransaction for how commit or
	 * rollback is decided.
	 */
	public void endTransaction() {
		database.endTransaction();
	}

	public ArrayList<Album> getAlbumArticleList(long tmpltId, long userId) {
		return dbConnector.getAlbumArticleDBConnector().getItems(tmpltId,
				userId);
	}

	public ArrayList<Album> getAlbumArticleList(long tmpltId, long userId,
			int countLimit) {
		return dbConnector.getAlbumArticleDBConnector().getItems(tmpltId,
				userId, countLimit);
	}

	public ArrayList<Album> getAlbumArticleList(long tmpltId, long userId,
			boolean isMini, int countLimit) {

		return dbConnector.getAlbumArticleDBConnector().getItems(tmpltId,
				userId, isMini, countLimit);
	}

	public AlbumHome getAlbumHome(long userId) {
		return dbConnector.getAlbumHomeDBConnector().getItem(userId);
	}

	public AlbumTmplt getAlbumTmplt(long tmpltId) {
		return dbConnector.getAlbumTmpltDBConnector().getItem(tmpltId);
	}

	public ArrayList<AlbumTmplt> getAlbumTmpltList(long userId) {
		return dbConnector.getAlbumTmpltDBConnector().getItems(userId);
	}

	public ArrayList<MemberData> getAllFriendList(long userId,
			boolean onlyHeyUpFriend, boolean hymnFriend) {

		return dbConnector.getMemberDBConnector().getAllFriend(userId,
				onlyHeyUpFriend, hymnFriend);
	}

	public DBConnector getDBConnector() {
		return dbConnector;
	}

	public HeyUpDBHelper getDBHelper() {
		return dbHelper;
	}

	public int getDBOpenCount() {
		return mDBOpenCount;
	}

	public EmoticonFrameData getEmoticonFrameData(long emoticonId) {
		return dbConnector.getEmoticonFrameDBConnector().getItem(emoticonId);
	}

	/**
	 * A code ending in "_1" loses those two characters before lookup, so "abc_1" is looked up as
	 * "abc". Only one such suffix is removed ("x_1_1" becomes "x_1"), and a null or empty code is
	 * passed on unchanged.
	 */
	public EmoticonFrameData getEmoticonFrameData(String code, long userId) {
		if (!TextUtils.isEmpty(code) && code.endsWith("_1")) {
			code = code.substring(0, code.length() - 2);
		}

		return dbConnector.getEmoticonFrameDBConnector().getItem(code, userId);
	}

	public ArrayList<EmoticonFrameData> getEmoticonFrameDataList(long userId) {
		return dbConnector.getEmoticonFrameDBConnector().getItems(userId);
	}

	public void getEmotionDetailMemberList(
			ArrayList<MemberData> emotionMemberList,
			ArrayList<MemberData> favoriteMemberList, long userId) {
		dbConnector.getMemberDBConnector().getEmotionDetailItems(
				emotionMemberList, favoriteMemberList, userId);
	}

	public ArrayList<MemberData> getEmotionFriendList(long userId) {
		return dbConnector.getMemberDBConnector().getEmotionItems(userId);
	}

	public ArrayList<MemberData> getEmotionFriendList(long userId,
			boolean isShuffle) {

		return dbConnector.getMemberDBConnector().getEmotionItems(userId,
				isShuffle);
	}

	public ArrayList<EmoticonFrameData> getFavoriteEmoticonList(long userId) {
		return dbConnector.getEmoticonFrameDBConnector().getFavoriteItems(
				userId);
	}

	public ArrayList<EmoticonFrameData> getFavoriteEmoticonListForPhoto(long id) {
		return dbConnector.getEmoticonFrameDBConnector()
				.getFavoriteItemsForPhoto(id);
	}

	/**
	 * Counts by loading the whole favorite list and taking its size, returning 0 when
	 * Utils.isEmpty reports the list empty.
	 */
	public int getFavoriteEmotionCount(long userId) {
		ArrayList<MemberData> memberDatas = getFavoriteEmotionList(userId);
		if (Utils.isEmpty(memberDatas)) {
			return 0;
		} else {
			return memberDatas.size();
		}
	}

	public ArrayList<MemberData> getFavoriteEmotionList(long userId) {
		return dbConnector.getMemberDBConnector()
				.getFavoriteEmotionItems(userId);
	}

	public ArrayList<MemberData> getFavoriteMemberList(long userId) {
		return dbConnector.getMemberDBConnector().getFavoriteItems(userId);
	}

	public ArrayList<RoomData> getFavoriteRoomList(long userId) {
		return dbConnector.getRoomDBConnector().getFavoriteItems(userId);
	}

	public FloatingSettingData getFloatingSettingData(long userId) {
		return dbConnector.getFloatingSettingDBConnector().getItem(userId);
	}

	/**
	 * Counts through the non-shuffling getEmotionFriendList overload, loading the full list just
	 * to take its size.
	 */
	public int getFollowingCount(long userId) {
		ArrayList<MemberData> emotionFriendItems = getEmotionFriendList(userId);
		if (Utils.isEmpty(emotionFriendItems)) {
			return 0;
		} else {
			return emotionFriendItems.size();
		}
	}

	public ArrayList<MemberData> getFriendList(long userId, long roomId,
			boolean omitMyself) {

		return dbConnector.getMemberDBConnector().getFriendItems(userId, roomId,
				omitMyself);
	}

	public ArrayList<MemberData> getFriendList(String searchText, long userId) {
		return dbConnector.getMemberDBConnector().getFriendItems(searchText,
				userId);
	}

	/**
	 * Passes fixed flags true and false after the exclude ids, so callers cannot choose them here.
	 */
	public ArrayList<MemberData> getFriendMemberDataExclude(long userId,
			long[] excludeIds) {

		return dbConnector.getMemberDBConnector().getItems(userId, excludeIds,
				true, false);
	}

	public TalkData getLastOtherTalkData(long userId, long roomId) {
		return dbConnector.getTalkDBConnector().getLastOtherItem(userId, roomId);
	}

	public TalkData getLastTalkData(long roomId, long myId) {
		return dbConnector.getTalkDBConnector().getLastItem(roomId, myId);
	}

	public MemberData getMemberData(long userId, long serverMemberId) {
		return dbConnector.getMemberDBConnector().getMemberItem(userId,
				serverMemberId);
	}

	public int getNewFriendCount(long time, long userId) {
		return dbConnector.getMemberDBConnector().getNewItemCount(time, userId);
	}

	public ArrayList<MemberData> getNewFriendMemberList(long time, long userId) {
		return dbConnector.getMemberDBConnector().getNewFriendItems(time, userId);
	}

	public ArrayList<MemberData> getNoEmotionFriendList(long userId) {
		return dbConnector.getMemberDBConnector().getNoEmotionItems(userId);
	}

	public NotifyBlockData getNotifyBlockData(long userId) {
		return dbConnector.getNotifyBlockDBConnector().getItem(userId);
	}

	public NotifySettingData getNotifySettingData(long userId) {
		return dbConnector.getNotifySettingDBConnector().getItem(userId);
	}

	/**
	 * Passes memberId as the first and myId as the second argument to getOTORoomMemberDataV2.
	 */
	public RoomData getOTORoomDataWithMemberId(long memberId, long myId) {
		return getOTORoomMemberDataV2(memberId, myId);
	}

	/**
	 * Scans the candidate rooms from getOTOItems in order and returns the first match, or null. A
	 * room whose only member is myId matches at once. A two-member room matches if either member
	 * is myId, except when myId equals otherId, which disables that branch so only the solo room
	 * can match. The two-member branch does not check for otherId itself, so which rooms contain
	 * otherId rests on what getOTOItems returned. Example: myId 5, otherId 9, candidates [5, 9]
	 * then [5] returns the first; with otherId 5 the first is skipped and [5] is returned.
	 */
	public RoomData getOTORoomMemberDataV2(long myId, long otherId) {
		boolean isMeMeeting = false;
		if (otherId == myId) {
			isMeMeeting = true;
		}

		ArrayList<RoomData> roomDatas = dbConnector.getRoomDBConnector()
				.getOTOItems(myId, otherId);
		for (RoomData room : roomDatas) {
			ArrayList<RoomMemberData> roomMemberList = room
					.getRoomMemberList();
			// Rooms with no loaded member list are skipped, not treated as matches.
			if (Utils.isEmpty(roomMemberList)) {
				continue;
			}

			// "나" 혼자일 때
			if (roomMemberList.size() == 1
					&& roomMemberList.get(0).getMemberId() == myId) {
				return room;
			} else if (roomMemberList.size() == 2 && !isMeMeeting) {
				// "나" 를 포함한 2명일 때
				for (RoomMemberData roomMember : roomMemberList) {
					if (roomMember.getMemberId() == myId) {
						return room;
					}
				}
			}
		}

		return null;
	}

	public Profile getProfile(long userId) {
		return dbConnector.getProfileDBConnector().getItem(userId);
	}

	public QuickMenuAppDBConnector getQuickMenuAppDBConnector() {
		return dbConnector.getQuickMenuAppDBConnector();
	}

	public ArrayList<AppInfo> getQuickMenuApps(long userId) {
		return getQuickMenuAppDBConnector().getItems(userId);
	}

	public TalkData getRecentTalkData(long userId) {
		return dbConnector.getTalkDBConnector().getRecentItem(userId);
	}

	public RoomData getRoomData(long roomId, long myId) {
		return dbConnector.getRoomDBConnector().getItem(roomId, myId);
	}

	public ArrayList<RoomData> getRoomData(long userId, String message) {
		return dbConnector.getRoomDBConnector().getItems(userId, message);
	}

	public ArrayList<RoomData> getRoomDataList(long myId,
			ArrayList<RoomData> roomDatas) {
		return dbConnector.getRoomDBConnector().getItems(myId, roomDatas);
	}

	public RoomData getRoomDataWhereServerRoomId(long serverRoomId, long myId) {
		return dbConnector.getRoomDBConnector().getItemWhereServerRoomId(
				serverRoomId, myId);
	}

	public ArrayList<RoomMemberData> getRoomMemberDataList(long roomId,
			long UserId) {

		return dbConnector.getRoomMemberDBConnector().getItems(roomId, UserId);
	}

	public ArrayList<MemberData> getSearchFollowingItems(long sortIndex,
			String searchText, boolean isOnlyHymnfriend) {

		return dbConnector.getMemberDBConnector().getSearchFollowingtems(
				sortIndex, searchText, isOnlyHymnfriend);
	}

	public ArrayList<MemberData> getSearchFriendItems(long sortIndex,
			String searchText) {
		return dbConnector.getMemberDBConnector().getSearchFriendItems(
				sortIndex, searchText, false);
	}

	public ArrayList<RoomData> getSearchRoomData(long myId, String message) {
		return dbConnector.getRoomDBConnector().getSearchItems(myId, message);
	}

	public ArrayList<MemberData> getSpamFriendList(long userId) {
		return dbConnector.getMemberDBConnector().getSpamItems(userId);
	}

	public ArrayList<TalkData> getTalkDataList(long userId, long roomId) {
		return dbConnector.getTalkDBConnector().getItems(userId, roomId);
	}

	public TalkData getTalkDataWithServerId(long serverTalkId, long myId) {
		return dbConnector.getTalkDBConnector().getItemWithServerTalkId(
				serverTalkId, myId);
	}

	public ArrayList<TalkData> getTalkList(long userId, long roomId,
			long lastTalkId, int size) {
		return dbConnector.getTalkDBConnector().getItemsV2(userId, roomId,
				lastTalkId, size);
	}

	public Album getTopAlbum(long userId, long memberId) {
		return dbConnector.getAlbumArticleDBConnector().getTopItem(userId,
				memberId);
	}

	/**
	 * Loads every article for the member just to test emptiness; false when Utils.isEmpty reports
	 * none.
	 */
	public boolean hasAlbumArticle(long userId, long memberId) {

		ArrayList<Album> items = dbConnector.getAlbumArticleDBConnector()
				.getItemsWithMemberId(userId, memberId);
		if (Utils.isEmpty(items)) {
			return false;
		}

		return true;
	}

	public void increaseDBOpenCount() {
		mDBOpenCount++;
	}

	/**
	 * Runs only once: the first call creates the helper with that Context, and any later call,
	 * even with another Context, is ignored.
	 */
	public void init(Context context) {
		if (dbHelper != null) {
			return;
		}
		dbHelper = new HeyUpDBHelper(context);
	}

	/**
	 * The profile must go in first because its row id becomes the owner passed to
	 * addDefaultEmoticon. Either failure throws a plain Exception. Nothing already inserted is
	 * undone here, so atomicity depends on the caller's transaction around this call.
	 */
	public void insertDefaultData(Context context, SQLiteDatabase db)
			throws Exception {
		// Default Profile
		long profileId = addDefaultProfile(db);
		if (profileId == -1) {
			throw new Exception("Didn't insert default profile.");
		}

		// Default EmoticonData
		if (!EmoticonFactory.getInstance()
				.addDefaultEmoticon(context, db, profileId)) {
			throw new Exception("Didn't insert default emoticon.");
		} else {
			Logger.d(TAG, "Successed insert default emoticon.");
		}
	}

	public boolean isFavoriteEmoticon(long emoticonId, long myId) {
		return dbConnector.getFavoriteEmoticonDBConnector().isFavoriteEmoticon(
				emoticonId, myId);
	}

	/**
	 * Delegates with foreign keys left as they are.
	 */
	public synchronized SQLiteDatabase openDatabase(int openMode) {
		return openDatabase(openMode, false);
	}

	/**
	 * Counts the open before the lock check, matching closeDatabase's decrement. Mode 1 asks the
	 * helper for a writable database and any other value for a readable one; the foreign-key flag
	 * is applied only on the writable path. Each unlocked call replaces the stored handle, which
	 * the transaction methods then use.
	 */
	public synchronized SQLiteDatabase openDatabase(int openMode,
			boolean mode_ForeignKey) {

		increaseDBOpenCount();

		if (dbLocked) {
			return database;
		}

		// 1: writable, otherwise readable
		if (openMode == 1) {
			database = dbHelper.getWritableDatabase();

			if (mode_ForeignKey) {
				database.setForeignKeyConstraintsEnabled(true);
			}
		} else {
			database = dbHelper.getReadableDatabase();
		}

		return database;
	}

	/**
	 * Each register method adds the listener to one table's connector; a listener hears only
	 * changes on that connector, and each needs the matching unregister call to stop hearing them.
	 */
	public void registerAlbumArticleDBConnector(
			OnDBChangeListener dbChangeListener) {
		dbConnector.getAlbumArticleDBConnector().addListener(dbChangeListener);
	}

	public void registerAlbumHomeDBConnector(OnDBChangeListener dbChangeListener) {
		dbConnector.getAlbumHomeDBConnector().addListener(dbChangeListener);
	}

	public void registerAlbumTmpltDBConnector(
			OnDBChangeListener dbChangeListener) {
		dbConnector.getAlbumTmpltDBConnector().addListener(dbChangeListener);
	}

	public void registerContentsConfirmListener(OnDBChangeListener listener) {
		dbConnector.getContentsConfirmTimeDBConnector().addListener(listener);
	}

	public void registerDownloadListener(OnDBChangeListener listener) {
		dbConnector.getDownloadDBConnector().addListener(listener);
	}

	public void registerFloatingSettingListener(OnDBChangeListener listener) {
		dbConnector.getFloatingSettingDBConnector().addListener(listener);
	}

	public void registerMemberListener(OnDBChangeListener listener) {
		dbConnector.getMemberDBConnector().addListener(listener);
	}

	public void registerMyFeelBgListener(OnDBChangeListener listener) {
		dbConnector.getMyFeelBgDBConnector().addListener(listener);
	}

	public void registerNotifyBlockListener(OnDBChangeListener listener) {
		dbConnector.getNotifyBlockDBConnector().addListener(listener);
	}

	public void registerNotifySettingListener(OnDBChangeListener listener) {
		dbConnector.getNotifySettingDBConnector().addListener(listener);
	}

	public void registerProfileListener(OnDBChangeListener listener) {
		dbConnector.getProfileDBConnector().addListener(listener);
	}

	public void registerRoomListener(OnDBChangeListener listener) {
		dbConnector.getRoomDBConnector().addListener(listener);
	}

	public void registerRoomMemberListener(OnDBChangeListener listener) {
		dbConnector.getRoomMemberDBConnector().addListener(listener);
	}

	public void registerTalkListener(OnDBChangeListener listener) {
		dbConnector.getTalkDBConnector().addListener(listener);
	}

	/**
	 * Holds the current handle open across open/close calls, since closeDatabase returns early
	 * while this is set.
	 */
	public void setDBLock() {
		Logger.d(TAG, "setDBLock()");

		dbLocked = true;
	}

	/**
	 * Only clears the flag and logs the count; it does not close the handle, which waits for the
	 * next closeDatabase that leaves the count at or below zero.
	 */
	public void setDBUnLock() {
		Logger.d(TAG, "setDBUnLock() DBOpenCount: " + mDBOpenCount);

		dbLocked = false;
	}

	/**
	 * Marks the current transaction on the stored handle for commit when endTransaction is called.
	 */
	public void setTransactionSuccessful() {
		database.setTransactionSuccessful();
	}

	/**
	 * Each unregister removes the listener from the same connector its register counterpart added
	 * it to.
	 */
	public void unregisterAlbumArticleDBConnector(
			OnDBChangeListener dbChangeListener) {
		dbConnector.getAlbumArticleDBConnector()
				.removeListener(dbChangeListener);
	}

	public void unregisterAlbumHomeDBConnector(
			OnDBChangeListener dbChangeListener) {

		dbConnector.getAlbumHomeDBConnector().removeListener(dbChangeListener);
	}

	public void unregisterAlbumTmpltDBConnector(
			OnDBChangeListener dbChangeListener) {
		dbConnector.getAlbumTmpltDBConnector().removeListener(dbChangeListener);
	}

	public void unregisterContentsConfirmListener(OnDBChangeListener listener) {
		dbConnector.getContentsConfirmTimeDBConnector().removeListener(listener);
	}

	public void unregisterDownloadListener(OnDBChangeListener listener) {
		dbConnector.getDownloadDBConnector().removeListener(listener);
	}

	public void unregisterFloatingSettingListener(OnDBChangeListener listener) {

		dbConnector.getFloatingSettingDBConnector().removeListener(listener);
	}

	public void unregisterMemberListener(OnDBChangeListener listener) {
		dbConnector.getMemberDBConnector().removeListener(listener);
	}

	public void unregisterMyFeelBgListener(OnDBChangeListener listener) {
		dbConnector.getMyFeelBgDBConnector().removeListener(listener);
	}

	public void unregisterNotifyBlockListener(OnDBChangeListener listener) {
		dbConnector.getNotifyBlockDBConnector().removeListener(listener);
	}

	public void unregisterNotifySettingListener(OnDBChangeListener listener) {
		dbConnector.getNotifySettingDBConnector().removeListener(listener);
	}

	public void unregisterProfileListener(OnDBChangeListener listener) {
		dbConnector.getProfileDBConnector().removeListener(listener);
	}

	public void unregisterRoomListener(OnDBChangeListener listener) {
		dbConnector.getRoomDBConnector().removeListener(listener);
	}

	public void unregisterRoomMemberListener(OnDBChangeListener listener) {
		dbConnector.getRoomMemberDBConnector().removeListener(listener);
	}

	public void unregisterTalkListener(OnDBChangeListener listener) {
		dbConnector.getTalkDBConnector().removeListener(listener);
	}

	public void updateAlbumArticle(Album albumArticleData, long userId) {
		dbConnector.getAlbumArticleDBConnector().updateItem(albumArticleData,
				userId);
	}

	/**
	 * The connector updates articles it already has and adds the others for the user.
	 */
	public void updateAlbumArticleList(List<Album> newAlbums, long userId) {
		dbConnector.getAlbumArticleDBConnector().updateOrAddItems(newAlbums,
				userId);
	}

	public void updateAlbumHome(AlbumHome albumHome, long userId) {
		dbConnector.getAlbumHomeDBConnector().updateItem(albumHome, userId);
	}

	public boolean updateAlbumTmplt(AlbumTmplt tmplts, long userId) {
		return dbConnector.getAlbumTmpltDBConnector()
				.updateItem(tmplts, userId);
	}

	public boolean updateAlbumTmpltList(ArrayList<AlbumTmplt> newTmpltList,
			long userId) {
		return dbConnector.getAlbumTmpltDBConnector().updateOrAddItems(
				newTmpltList, userId);
	}

	public boolean updateAlbumTmpltList(ArrayList<AlbumTmplt> newTmpltList,
			long userId, boolean isLast) {

		return dbConnector.getAlbumTmpltDBConnector().updateOrAddItems(
				newTmpltList, userId, isLast);
	}

	/**
	 * The increase amount is passed through unchanged for the room connector to apply to the
	 * room's badge count.
	 */
	public void updateBadgeCount(RoomData roomData, int increaseAmount,
			long userId) {

		dbConnector.getRoomDBConnector().updateBadgeCount(roomData,
				increaseAmount, userId);
	}

	/**
	 * Each profile time setter writes one timestamp column, named by the string, for the given
	 * user through updateTime, and returns that call's int result.
	 */
	public int updateEmoticonTabSettingTime(long userId, long time) {
		return dbConnector.getProfileDBConnector().updateTime(
				"emoticon_tab_setting_time", time,
				userId);
	}

	public int updateEmotionTop(MemberData memberData, long userId) {
		return dbConnector.getMemberDBConnector().updateEmotionTop(memberData,
				userId);
	}

	public int updateFavorite(RoomData roomData) {
		return dbConnector.getRoomDBConnector().updateFavorite(roomData);
	}

	public int updateFavoriteEmotion(MemberData memberData, long userId) {
		return dbConnector.getMemberDBConnector().updateFavoriteEmotion(
				memberData, userId);
	}

	public boolean updateFavoriteFriend(MemberData memberData, long userId) {
		return dbConnector.getMemberDBConnector().updateFavoriteFriend(
				memberData, userId);
	}

	public int updateFloatingSetting(FloatingSettingData floatingSettingData) {
		return dbConnector.getFloatingSettingDBConnector().updateItem(
				floatingSettingData);
	}

	public int updateFollowerConfirmTime(long userId, long time) {
		return dbConnector.getProfileDBConnector().updateTime(
				"last_follower_confirm_time", time,
				userId);
	}

	/**
	 * Only type 2 writes anything; any other type returns 0 without touching the database.
	 */
	public int updateHomeTabTime(int type, long userId, long time) {
		// 2: friend tab
		if (type == 2) {
			return dbConnector.getProfileDBConnector().updateTime(
					"last_home_friend_tab_time",
					userId, // userId.
					time); // time;
		}

		return 0;
	}

	public int updateInviteEnterTime(long userId, long time) {
		return dbConnector.getProfileDBConnector().updateTime(
				"last_invite_enter_time", time,
				userId);
	}

	/**
	 * Unlike the other time setters, this one goes to the room connector rather than the profile
	 * connector.
	 */
	public int updateLastAfterConversationListTime(long userId, long time) {
		return dbConnector.getRoomDBConnector().updateTime(
				"last_after_conversation_list_time", userId,
				time);
	}

	/**
	 * Forwards the four values unchanged to the room connector's combined update of that room's
	 * row.
	 */
	public int updateLastAfterConversationListTimeAndIsContinueAndLastTalkId(
			long roomId, boolean isContinue, long userId, long lastTalkId) {

		return dbConnector.getRoomDBConnector()
				.updateLastAfterConversationListTimeAndIsContinueAndLastTalkId(
						roomId, isContinue, userId, lastTalkId);
	}

	public int updateLastContactSyncTime(long userId, long time) {
		return dbConnector.getProfileDBConnector().updateTime(
				"last_contact_sync_time", time,
				userId);
	}

	public int updateLastEmotionFriendUpdateTime(long userId, long time) {
		return dbConnector.getProfileDBConnector().updateTime(
				"last_emotion_friend_list_update_time",
				time, userId);
	}

	public int updateLastFriendUpdateTime(long userId, long time) {
		return dbConnector.getProfileDBConnector().updateTime(
				"last_friend_list_update_time",
				time, userId);
	}

	public int updateLastRoomListUpdateTime(long userId, long time) {
		return dbConnector.getProfileDBConnector().updateTime(
				"last_room_list_update_time", time,
				userId);
	}

	public int updateLastSpamFriendUpdateTime(long userId, long time) {
		return dbConnector.getProfileDBConnector().updateTime(
				"last_spam_list_update_time",
				time, userId);
	}

	public int updateLastStoreBrandTabTime(long userId, long time) {
		return dbConnector.getProfileDBConnector().updateTime(
				"last_store_brand_tab_time", time,
				userId);
	}

	public int updateLastStoreEmoticonTabTime(long userId, long time) {
		return dbConnector.getProfileDBConnector().updateTime(
				"last_store_emoticon_tab_time",
				time, userId);
	}

	public int updateLastStoreMyFeelBgTabTime(long userId, long time) {
		return dbConnector.getProfileDBConnector().updateTime(
				"last_store_my_feel_bg_tab_time",
				time, userId);
	}

	/**
	 * The room connector takes whatever last-talk fields the given room object holds.
	 */
	public int updateLastTalk(RoomData roomData) {
		return dbConnector.getRoomDBConnector().updateLastTalk(roomData);
	}

	public int updateLoginTime(long userId, long time) {
		return dbConnector.getProfileDBConnector().updateTime(
				"login_time", time, userId);
	}

	public int updateMyFeelBgSettingTime(long userId, long time) {
		return dbConnector.getProfileDBConnector().updateTime(
				"my_feel_bg_setting_time", time,
				userId);
	}

	public int updateNoticeEnterTime(long userId, long time) {
		return dbConnector.getProfileDBConnector().updateTime(
				"last_notice_enter_time", time,
				userId);
	}

	public int updateNotifyBlocData(NotifyBlockData notifyBlockData) {
		return dbConnector.getNotifyBlockDBConnector().updateItem(
				notifyBlockData);
	}

	public int updateNotifySetting(NotifySettingData notifySettingData) {
		return dbConnector.getNotifySettingDBConnector().updateItem(
				notifySettingData);
	}

	public int updateNotifySettingOfRoomData(RoomData roomData) {
		return dbConnector.getRoomDBConnector().updateNotifySetting(roomData);
	}

	public boolean updateOrAddMemberData(MemberData memberData, long userId) {
		return dbConnector.getMemberDBConnector().updateOrAddItem(memberData,
				userId);
	}

	/**
	 * Defaults isFirstSync to true by delegating to the three-argument overload.
	 */
	public boolean updateOrAddMemberDatas(ArrayList<MemberData> memberDatas,
			long userId) {

		return updateOrAddMemberDatas(memberDatas, userId, true);
	}

	public boolean updateOrAddMemberDatas(ArrayList<MemberData> memberDatas,
			long userId, boolean isFirstSync) {

		return dbConnector.getMemberDBConnector().updateOrAddItems(memberDatas,
				userId, isFirstSync);
	}

	/**
	 * Passes both remove flags straight to the connector, which decides which existing rows go
	 * before the upsert.
	 */
	public boolean updateOrAddMemberDatas(ArrayList<MemberData> memberDatas,
			long userId, boolean isRemoveAll, boolean isRemoveMine) {

		return dbConnector.getMemberDBConnector().updateOrAddItems(memberDatas,
				userId, isRemoveAll, isRemoveMine);
	}

	public int updateProfile(Profile profile) {
		return dbConnector.getProfileDBConnector().updateItem(profile);
	}

	public int updateRoomData(RoomData roomData) {
		return dbConnector.getRoomDBConnector().updateItem(roomData);
	}

	public int updateStoreEnterTime(long userId, long time) {
		return dbConnector.getProfileDBConnector().updateTime(
				"last_store_enter_time", time,
				userId);
	}

	/**
	 * The connector's result is discarded, so callers cannot tell whether the update changed a
	 * row.
	 */
	public void updateTalkData(TalkData talkData) {
		dbConnector.getTalkDBConnector().updateItem(talkData);
	}

	/**
	 * Same column-timestamp pattern as the other profile time setters, for the version screen
	 * entry time.
	 */
	public int updateVersionEnterTime(long userId, long time) {
		return dbConnector.getProfileDBConnector().updateTime(
				"last_version_enter_time", time,
				userId);
	}
}
