/*
 * Maps member records between MemberData/Member objects and the SQLite member table, which holds
 * one row per member per user_id. Writers turn objects into ContentValues through toContentValues.
 * Readers rebuild each row through createMemberData, which calls toMember, which in turn calls
 * toMyFeelingData. Apart from createTable, which runs on the database it is given, every method
 * that writes opens the database with openDatabase(1), and every read-only method uses
 * openDatabase(0). Each of them pairs that open with closeDatabase in a finally block, except when
 * updateOrAddItem is handed a caller's database. Successful writes report the changed items
 * through notify, and the batch writers wrap their work in a single transaction, so an exception
 * or a failed stage rolls back the whole batch.
 */
package com.melralia.flashtalk.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.melralia.flashtalk.data.AppDataManager;
import com.melralia.flashtalk.data.MemberData;
import com.melralia.flashtalk.data.RoomMemberData;
import com.melralia.flashtalk.net.data.Member;
import com.melralia.flashtalk.net.data.MyFeelingData;
import com.melralia.flashtalk.util.DateUtils;
import com.melralia.flashtalk.util.HeyUpUtil;
import com.melralia.flashtalk.util.Logger;
import com.melralia.flashtalk.util.Utils;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * openDatabase, closeDatabase, notify and NotifyType are not declared here, so they come from
 * BaseDBConnector. Every method below depends on them for connection handling and change
 * notification.
 */
public class MemberDBConnector extends BaseDBConnector {
    private static final String TAG = "MemberDBConnector";

    /**
     * Every query here uses this name, including the raw join in getItemsOfRoomMember. That join
     * names the room_member table and its columns as literal text.
     */
    public static final String TABLE_NAME = "member";

    // 여러 사용자의 멤버 정보를 하나의 테이블에 두고, user_id로 구분한다. (profile 테이블의 member_id를 참조)
    public static final String COLUMN_USER_ID = "user_id";

    // server value
    public static final String COLUMN_MEMBER_ID = "member_id";
    /**
     * Three nickname columns are stored side by side. The two search methods match the search text
     * against all three plus email. The name-ordered lists sort only on nickname.
     */
    public static final String COLUMN_NICKNAME = "nickname";
    public static final String COLUMN_CONTACT_NICKNAME = "contact_nickname";
    public static final String COLUMN_CHANGED_NICKNAME = "changed_nickname";
    public static final String COLUMN_EMAIL = "email";
    public static final String COLUMN_BIRTH = "birth";
    /**
     * getFriendItems(String, long) matches this column for exact equality against the number it is
     * given.
     */
    public static final String COLUMN_CELL_NUMBER = "cell_number";
    public static final String COLUMN_GENDER = "gender";
    public static final String COLUMN_PROFILE_PATH = "profile_path";
    public static final String COLUMN_PROFILE_TIME = "profile_time";
    /**
     * A value of 'H' marks a hidden member. The includeHiddenType and includeHidden flags of the
     * list queries filter on this column.
     */
    public static final String COLUMN_MEMBER_TYPE = "member_type";
    public static final String COLUMN_ETC_INFO = "etc_info";

    // 사용자 감성
    public static final String COLUMN_FEEL_IMAGE_TYPE = "feel_image_type";
    /**
     * On write these are taken from MyFeelingData.getEmoticonInfo(). toMyFeelingData reads them
     * back into a new EmoticonInfo.
     */
    public static final String COLUMN_FEEL_IMAGE_IDX = "feel_image_idx";
    public static final String COLUMN_FEEL_IMAGE_URL = "feel_image_url";

    /**
     * On write both ids come straight from MyFeelingData. On read, toMyFeelingData sets them on
     * the EmoticonInfo object instead.
     */
    public static final String COLUMN_STATE_SERVER_BRAND_ID = "state_server_brand_id"; // serverId
    public static final String COLUMN_STATE_SERVER_EMOTICON_ID = "state_server_emoticon_id"; // serverId
    public static final String COLUMN_STATE_FRAME_NAME = "state_frame_name";
    public static final String COLUMN_STATE_FRAME_COUNT = "state_frame_count";
    /**
     * Written from getBgType, getBgStartColor, getBgEndColor and getWallpaperUrl. Read back into a
     * BgInfo, with the URL going through setBgUrl.
     */
    public static final String COLUMN_STATE_BG_TYPE = "state_bg_type";
    public static final String COLUMN_STATE_BG_START_COLOR = "state_bg_start_color";
    public static final String COLUMN_STATE_BG_END_COLOR = "state_bg_end_color";
    public static final String COLUMN_STATE_BG_URL = "state_bg_url";
    public static final String COLUMN_STATE_MSG = "state_msg";
    /**
     * This is a TEXT column, so the queries that sort on it compare the values as strings.
     */
    public static final String COLUMN_STATE_UPDATE_TIME = "state_update_time";
    /**
     * Written as the string "1" or "0" and read back with getInt(...) == 1.
     */
    public static final String COLUMN_IS_HIDE_EMOTICON = "is_hide_emoticon";

    // local value
    public static final String COLUMN_IS_FRIEND = "is_friend";
    public static final String COLUMN_IS_EMOTIONAL_FRIEND = "is_emotional_friend";
    public static final String COLUMN_IS_EMOTION_NOTIFY = "is_emotion_notify";
    public static final String COLUMN_IS_SPAM = "is_spam";
    public static final String COLUMN_IS_FAVORITE = "is_favorite";
    public static final String COLUMN_IS_FAVORITE_EMOTION = "is_favorite_emotion";
    public static final String COLUMN_IS_EMOTION_TOP = "is_emotion_top";
    /**
     * Written only when local values are applied. The batch writers assign it to each item just
     * before writing.
     */
    public static final String COLUMN_RANDOM_COLOR = "random_color";
    /**
     * getFriendItems(long, long, boolean), getNewFriendItems and getNewItemCount compare this
     * column against a caller-supplied time.
     */
    public static final String COLUMN_FRIEND_ADDED_TIME = "friend_added_time";
    public static final String COLUMN_IS_EMOTION_FRIEND_LIST_OPEN = "is_emotion_friend_list_open";
    /**
     * Written only when the Member's count is not Integer.MIN_VALUE, so a write without a count
     * keeps the stored one.
     */
    public static final String COLUMN_FOLLOWING_COUNT = "following_count";

    public static final String COLUMN_FOLLOWER_COUNT = "follower_count";

    public static final String COLUMN_ALBUM_HOME_CREATE_TIME = "album_home_create_time";
    /**
     * Taken from MemberData.getEmotionListOrderTime(). It is the second sort key of the emotion
     * friend list.
     */
    public static final String COLUMN_FOLLOWING_ORDER_TIME = "following_order_time";
    public static final String COLUMN_LAST_FOLLOWING_TIME = "last_following_time";
    /**
     * The last-following, last-follower and last-like times are stored as longs. toMember converts
     * them through DateUtils before setting them on the Member.
     */
    public static final String COLUMN_LAST_FOLLOWER_TIME = "last_follower_time";
    public static final String COLUMN_LAST_LIKE_TIME = "last_like_time";

    /**
     * Always includes the local columns. addItem, updateItem, updateOrAddItem, the
     * applyAllItemsByGubun inserts and updates, and the insert step of updateOrAddItems all use
     * this form.
     */
    private ContentValues toContentValues(MemberData itemData, long userId) {
        return toContentValues(itemData, userId, true);
    }

    /**
     * Returns null when itemData is null, fails isValid, or its Member has no MyFeelingData.
     * Otherwise it sets every server column and user_id, sets the optional columns only when their
     * values are present, and sets the local columns only when applyUseLocalValue is true.
     */
    private ContentValues toContentValues(MemberData itemData, long userId, boolean applyUseLocalValue ) {
        if (itemData == null || !itemData.isValid()) {
            Logger.e(TAG, "MemberData is invalid.");
            return null;
        }

        Member member = itemData.getMember();
        MyFeelingData myFeelingData = member.getMyFeelData();
        if (myFeelingData == null)
            return null;

        ContentValues contentValue = new ContentValues();

        contentValue.put(COLUMN_MEMBER_ID, member.getMemberId());
        contentValue.put(COLUMN_BIRTH, member.getBirthday());
        contentValue.put(COLUMN_CELL_NUMBER, member.getCellnumber());
        contentValue.put(COLUMN_EMAIL, member.getEmail());
        contentValue.put(COLUMN_GENDER, member.getGender());
        contentValue.put(COLUMN_NICKNAME, member.getNickname());
        contentValue.put(COLUMN_CONTACT_NICKNAME, member.getContactNickname());
        contentValue.put(COLUMN_CHANGED_NICKNAME, member.getChangedNickname());
        contentValue.put(COLUMN_PROFILE_PATH, member.getProfilePath());
        contentValue.put(COLUMN_PROFILE_TIME, member.getProfileDate());
        contentValue.put(COLUMN_MEMBER_TYPE, member.getMemberType());
        contentValue.put(COLUMN_ETC_INFO, member.getEtcInfo());

        // ContentValues stores these booleans as 1 or 0 in SQLite, which is why every reader
        // compares the column with == 1.
        contentValue.put(COLUMN_IS_FRIEND, member.isFriend());
        contentValue.put(COLUMN_IS_EMOTIONAL_FRIEND, member.isEmotionFriend());
        contentValue.put(COLUMN_IS_EMOTION_NOTIFY, member.isEmotionNotify());
        contentValue.put(COLUMN_IS_SPAM, member.isSpam());
        contentValue.put(COLUMN_IS_EMOTION_FRIEND_LIST_OPEN, member.isEmotionFriendListOpen());

        // 감성 정보
        contentValue.put(COLUMN_FEEL_IMAGE_TYPE, myFeelingData.getEmoticonInfo().getImageType());
        contentValue.put(COLUMN_FEEL_IMAGE_IDX, myFeelingData.getEmoticonInfo().getImageIdx());
        contentValue.put(COLUMN_FEEL_IMAGE_URL, myFeelingData.getEmoticonInfo().getImageUrl());

        contentValue.put(COLUMN_STATE_SERVER_BRAND_ID, myFeelingData.getBrandId());
        contentValue.put(COLUMN_STATE_SERVER_EMOTICON_ID, myFeelingData.getEmoticonId());
        contentValue.put(COLUMN_STATE_FRAME_NAME, myFeelingData.getFrameName());
        contentValue.put(COLUMN_STATE_FRAME_COUNT, myFeelingData.getFrameCount());

        contentValue.put(COLUMN_STATE_BG_TYPE, myFeelingData.getBgType());
        contentValue.put(COLUMN_STATE_BG_START_COLOR, myFeelingData.getBgStartColor());
        contentValue.put(COLUMN_STATE_BG_END_COLOR, myFeelingData.getBgEndColor());
        contentValue.put(COLUMN_STATE_BG_URL, myFeelingData.getWallpaperUrl());

        contentValue.put(COLUMN_STATE_MSG, myFeelingData.getStateFeel());
        contentValue.put(COLUMN_STATE_UPDATE_TIME, myFeelingData.getStatusDate());

        // SQLite's INTEGER affinity stores the text "1" or "0" as a number, so toMember's
        // getInt(...) == 1 reads it back correctly.
        contentValue.put(COLUMN_IS_HIDE_EMOTICON, member.isHideEmoticon() ? "1" : "0");

        // user
        contentValue.put(COLUMN_USER_ID, userId);

        // Integer.MIN_VALUE means the Member carries no count. Leaving the key out lets an update
        // keep the stored value. For example, a stored follower_count of 12 survives a write whose
        // Member reports MIN_VALUE.
        if ( member.getFollowingCount() != Integer.MIN_VALUE )
            contentValue.put(COLUMN_FOLLOWING_COUNT, member.getFollowingCount());

        if ( member.getFollowerCount() != Integer.MIN_VALUE )
            contentValue.put(COLUMN_FOLLOWER_COUNT, member.getFollowerCount());

        contentValue.put(COLUMN_ALBUM_HOME_CREATE_TIME, member.getAlbumHomeCreateTime());

        // Each last-* time is put only when the Member reports that date, so a write without it
        // leaves the stored value in place.
        if ( member.hasLastFollowingDate() == true )
            contentValue.put(COLUMN_LAST_FOLLOWING_TIME, member.getLastFollowingTime());

        if ( member.hasLastFollowerDate() == true )
            contentValue.put(COLUMN_LAST_FOLLOWER_TIME, member.getLastFollowerTime());

        if ( member.hasLastLikeDate() == true )
            contentValue.put(COLUMN_LAST_LIKE_TIME, member.getLast5LikeTime());

        // Always written, even when local values are skipped, because it orders the emotion list
        // in queryEmotionItems.
        contentValue.put(COLUMN_FOLLOWING_ORDER_TIME, itemData.getEmotionListOrderTime());


        // 로컬 값
        if ( applyUseLocalValue == true ) {
            // With applyUseLocalValue false, an update leaves random color, the favorite flags,
            // the top flag and the added time exactly as stored.
            contentValue.put(COLUMN_RANDOM_COLOR, itemData.getRandomColor());
            contentValue.put(COLUMN_IS_FAVORITE, itemData.isFavorite());
            contentValue.put(COLUMN_IS_EMOTION_TOP, itemData.isEmotionTop());
            contentValue.put(COLUMN_IS_FAVORITE_EMOTION, itemData.isFavoriteEmotion());
            contentValue.put(COLUMN_FRIEND_ADDED_TIME, itemData.getFriendAddedTime());
        }

        return contentValue;
    }

    /**
     * Reads the server columns of the cursor's current row by name. An exception at any column
     * stops the filling there and is only printed, so the caller still gets a Member with the
     * fields set up to that point.
     */
    private Member toMember(Cursor cursor) {
        Member member = new Member();

        try {

            member.setMemberId(cursor.getLong(cursor.getColumnIndex(COLUMN_MEMBER_ID)));
            member.setNickname((cursor.getString(cursor.getColumnIndex(COLUMN_NICKNAME))));
            member.setContactNickname(cursor.getString(cursor.getColumnIndex(COLUMN_CONTACT_NICKNAME)));
            member.setChangedNickname((cursor.getString(cursor.getColumnIndex(COLUMN_CHANGED_NICKNAME))));
            member.setEmail(cursor.getString(cursor.getColumnIndex(COLUMN_EMAIL)));
            member.setBirthday(cursor.getString(cursor.getColumnIndex(COLUMN_BIRTH)));
            member.setCellnumber(cursor.getString(cursor.getColumnIndex(COLUMN_CELL_NUMBER)));
            member.setProfilePath(cursor.getString(cursor.getColumnIndex(COLUMN_PROFILE_PATH)));
            member.setGender(cursor.getString(cursor.getColumnIndex(COLUMN_GENDER)));
            member.setProfileDate(cursor.getString(cursor.getColumnIndex(COLUMN_PROFILE_TIME)));
            member.setMemberType(cursor.getString(cursor.getColumnIndex(COLUMN_MEMBER_TYPE)));
            member.setEtcInfo(cursor.getString(cursor.getColumnIndex(COLUMN_ETC_INFO)));

            // The counts are read as plain ints.
            member.setFollowingCount(cursor.getInt(cursor.getColumnIndex(COLUMN_FOLLOWING_COUNT)));
            member.setFollowerCount(cursor.getInt(cursor.getColumnIndex(COLUMN_FOLLOWER_COUNT)));

            member.setFriend(cursor.getInt(cursor.getColumnIndex(COLUMN_IS_FRIEND)) == 1);
            member.setEmotionFriend(cursor.getInt(cursor.getColumnIndex(COLUMN_IS_EMOTIONAL_FRIEND)) == 1);
            member.setEmotionNotify(cursor.getInt(cursor.getColumnIndex(COLUMN_IS_EMOTION_NOTIFY)) == 1);
            member.setSpam(cursor.getInt(cursor.getColumnIndex(COLUMN_IS_SPAM)) == 1);
            // The feeling data comes from the same row through toMyFeelingData. That method has
            // its own try block, so a failure inside it does not stop the rest of toMember.
            member.setMyFeelData(toMyFeelingData(cursor));
            member.setHideEmoticon(cursor.getInt(cursor.getColumnIndex(COLUMN_IS_HIDE_EMOTICON)) == 1 ? true : false);

            member.setAlbumHomeCreateTime(cursor.getLong(cursor.getColumnIndex(COLUMN_ALBUM_HOME_CREATE_TIME)));

            // The stored long times are passed through DateUtils.getServerDateFullString before
            // they are set, so the Member receives the converted form rather than the raw number.
            member.setLastFollowingDate(DateUtils.getServerDateFullString(cursor.getLong(cursor.getColumnIndex(COLUMN_LAST_FOLLOWING_TIME))));
            member.setLastFollowerDate(DateUtils.getServerDateFullString(cursor.getLong(cursor.getColumnIndex(COLUMN_LAST_FOLLOWER_TIME))));
            member.setLast5LikeDate(DateUtils.getServerDateFullString(cursor.getLong(cursor.getColumnIndex(COLUMN_LAST_LIKE_TIME))));

            member.setEmotionFriendListOpen(cursor.getInt(cursor.getColumnIndex(COLUMN_IS_EMOTION_FRIEND_LIST_OPEN)) == 1 ? true : false);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return member;
    }

    /**
     * Builds an EmoticonInfo and a BgInfo from the current row and attaches them to a new
     * MyFeelingData. The object is returned even when reading fails part way.
     */
    private MyFeelingData toMyFeelingData(Cursor cursor) {
        MyFeelingData myFeelingData = new MyFeelingData();
        try {
            MyFeelingData.EmoticonInfo emoticonInfo = new MyFeelingData.EmoticonInfo();
            emoticonInfo.setImageType(cursor.getInt(cursor.getColumnIndex(COLUMN_FEEL_IMAGE_TYPE)));
            emoticonInfo.setImageIdx(cursor.getLong((cursor.getColumnIndex(COLUMN_FEEL_IMAGE_IDX))));
            emoticonInfo.setImageUrl(cursor.getString(cursor.getColumnIndex(COLUMN_FEEL_IMAGE_URL)));

            emoticonInfo.setBrandId(cursor.getLong(cursor.getColumnIndex(COLUMN_STATE_SERVER_BRAND_ID)));
            emoticonInfo.setEmoticonId(cursor.getLong(cursor.getColumnIndex(COLUMN_STATE_SERVER_EMOTICON_ID)));
            emoticonInfo.setEmoticonFrameName(cursor.getString(cursor.getColumnIndex(COLUMN_STATE_FRAME_NAME)));
            emoticonInfo.setFrameCount(cursor.getInt(cursor.getColumnIndex(COLUMN_STATE_FRAME_COUNT)));

            MyFeelingData.BgInfo bgInfo = new MyFeelingData.BgInfo();
            bgInfo.setBgType(cursor.getInt(cursor.getColumnIndex((COLUMN_STATE_BG_TYPE))));
            bgInfo.setBgStartColor(cursor.getString(cursor.getColumnIndex(COLUMN_STATE_BG_START_COLOR)));
            bgInfo.setBgEndColor(cursor.getString(cursor.getColumnIndex(COLUMN_STATE_BG_END_COLOR)));
            bgInfo.setBgUrl(cursor.getString(cursor.getColumnIndex(COLUMN_STATE_BG_URL)));

            // Both objects are attached only after all their columns have been read. An exception
            // above leaves the returned MyFeelingData with neither one set.
            myFeelingData.setEmoticonInfo(emoticonInfo);
            myFeelingData.setBgInfo(bgInfo);

            myFeelingData.setStateFeel(cursor.getString(cursor.getColumnIndex((COLUMN_STATE_MSG))));
            myFeelingData.setStatusDate(cursor.getString(cursor.getColumnIndex((COLUMN_STATE_UPDATE_TIME))));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return myFeelingData;
    }

    /**
     * 감성 친구 또는 감성 친구가 아닌 친구 리스트를 얻어온다.
     *
     * @param userId
     *            Current user id
     * @param isEmotion
     *            감성 친구 여부
     * @param onlyFavoriteEmotion
     *            감성 즐겨찾기 친구만 가져올지 여부 (감성 친구인 경우만 적용)
     * @param includeHiddenType
     *            숨김 타입('H') 멤버 포함 여부
     * @return ArrayList<MemberData> 친구 리스트
     */
    private ArrayList<MemberData> queryEmotionItems(long userId, boolean isEmotion, boolean onlyFavoriteEmotion, boolean includeHiddenType) {
        Logger.d(TAG, "getItemsByEmotion() " + isEmotion);

        // The list is returned even when the query throws, so callers of the emotion list methods
        // get an empty or partial list, never null.
        ArrayList<MemberData> items = new ArrayList<MemberData>();

        Cursor cursor = null;
        try {
            SQLiteDatabase database = openDatabase(0);
            // userId is the only bound argument. The other filters are constants written directly
            // into the SQL text.
            String[] selectionArgs = new String[] { String.valueOf(userId) };

            // The emotion branch keeps friends that are not spam and have is_emotional_friend = 1.
            if (isEmotion) {
                String selectionString = COLUMN_IS_FRIEND + "=1 and " + COLUMN_IS_SPAM + "<>1 and "
                        + COLUMN_IS_EMOTIONAL_FRIEND + "=1 and " + COLUMN_USER_ID + "=?";

                // The favorite-emotion filter applies only in this branch. The non-emotion branch
                // ignores onlyFavoriteEmotion.
                if (onlyFavoriteEmotion)
                    selectionString = selectionString + " and " + COLUMN_IS_FAVORITE_EMOTION + "=1";

                // A row whose member_type is NULL also fails this SQL comparison, so it is dropped
                // together with the 'H' rows.
                if (includeHiddenType == false)
                    selectionString = selectionString + " and " + COLUMN_MEMBER_TYPE + "!='H'";

                // Pinned rows come first, then rows by descending following_order_time, with
                // member_id breaking ties. For example, pinned rows with order times 500 and 300
                // come out as 500 then 300, ahead of every unpinned row.
                cursor = database.query(TABLE_NAME, null, selectionString, selectionArgs, null, null,
                        COLUMN_IS_EMOTION_TOP + " DESC," + COLUMN_FOLLOWING_ORDER_TIME + " DESC," + COLUMN_MEMBER_ID);
            } else {
                // The non-emotion branch drops emotion friends. It sorts by nickname descending,
                // without the localized collation used elsewhere.
                String selectionString = COLUMN_IS_FRIEND + "=1 and " + COLUMN_IS_SPAM + "<>1 and "
                        + COLUMN_USER_ID + "=? and " + COLUMN_IS_EMOTIONAL_FRIEND + "<>1";

                if (includeHiddenType == false)
                    selectionString = selectionString + " and " + COLUMN_MEMBER_TYPE + "!='H'";

                cursor = database.query(TABLE_NAME, null, selectionString, selectionArgs, null, null,
                        COLUMN_NICKNAME + " DESC");
            }

            // Checking getCount() > 0 before moveToFirst keeps the do-while loop from reading an
            // empty cursor. Every list reader in this class uses the same pattern.
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    MemberData itemData = createMemberData(cursor, userId);
                    Logger.d(TAG, "Member nickname1: " + itemData.getDisplayNickname() + " " + itemData.getMemberId()
                            + " " + itemData.getEmotionListOrderTime());
                    // Each member's album template list comes from a separate DBMgr lookup, made
                    // while this cursor is still open.
                    itemData.setAlbumTmpltList(DBMgr.getInstance().getAlbumTmpltList(itemData.getMemberId()));
                    items.add(itemData);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            // Any exception is only printed, and the rows gathered before it are still returned.
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
            closeDatabase();
        }

        return items;
    }

    /**
     * 멤버 데이터를 추가한다.
     * 
     * @param itemData
     *            MemberData
     * @return long 추가된 아이템의 ID를 return한다. (실패시 -1)
     */
    public long addItem(MemberData itemData, long userId) {
        // Starts at -1 so a failed insert or an exception both report -1.
        long resultId = -1L;
        try {

            SQLiteDatabase database = openDatabase(1);

            // insert returns -1 when the row cannot be added, for instance when a row with the
            // same member_id, the table's primary key, already exists.
            resultId = database.insert(TABLE_NAME, null, toContentValues(itemData, userId));
            
            if (resultId != -1L) {
                notify(NotifyType.Add, itemData);
            } else
                Logger.e(TAG, "DB insert error talk data");

        } catch (Exception e) {
            e.printStackTrace();
            return -1L;
        } finally {
            closeDatabase();
        }

        return resultId;
    }

    /**
     * Applies three lists in one transaction: rows to add, rows to update, and rows to delete.
     * Each stage runs only if the stage before it matched every item, and any shortfall returns
     * false and rolls the whole transaction back.
     */
    public boolean applyAllItemsByGubun(ArrayList<MemberData> listAdd, ArrayList<MemberData> listUpdate,
            ArrayList<MemberData> listDelete, long userId) {
        boolean isSuccessAdd = true;
        boolean isSuccessUpdate = true;
        boolean isSuccessDelete = true;
        SQLiteDatabase database = null;
        try {
            database = openDatabase(1);
            // Every insert and update below shares this transaction. It is committed only if
            // setTransactionSuccessful is reached before endTransaction in the finally block.
            database.beginTransaction();

            if (!Utils.isEmpty(listAdd)) {
                long result;
                int addedCount = 0;
                for (MemberData member : listAdd) {
                    
                    // The current user's own record keeps the profile's color. Every other member
                    // gets a fresh color from HeyUpUtil, which overwrites any color the item
                    // already had.
                    if ( member.getMemberId() == AppDataManager.getInstance().getProfile().getMemberId() )
                        member.setRandomColor(AppDataManager.getInstance().getProfile().getRandomColor());
                    else
                        member.setRandomColor(HeyUpUtil.getInstance().getRandomColor());
                    
                    // On success, the new row id is written back into the MemberData through
                    // setId.
                    result = database.insert(TABLE_NAME, null, toContentValues(member, userId));
                    Logger.d(TAG, "applyAllItemsByGubun() addResult: " + result);
                    if (result != -1L ) {
                        member.setId(result);
                        addedCount++;
                    }
                    else {
                        
                        // 추가에 실패하면 업데이트 해줌.
                        result = database.update(TABLE_NAME, toContentValues(member, userId), COLUMN_MEMBER_ID
                                + "=? And " + COLUMN_USER_ID + "=?", new String[] { String.valueOf(member.getMember().getMemberId()), String.valueOf(userId)});
                        
                        // A failed insert falls back to an update. A member already stored under
                        // that member_id still counts as added when the update touches a row.
                        if ( result > 0 )
                            addedCount++;
                    }
                    
                    // add albumTmplt
                    if ( Utils.isEmpty(member.getAlbumTmpltList()) == false ) {
                        // Album templates are written through DBMgr, and the result is only
                        // logged. It does not affect addedCount or the outcome of the batch.
                        boolean isSuccessTmplt = DBMgr.getInstance().updateAlbumTmpltList(member.getAlbumTmpltList(), member.getMemberId(), false);
                        Logger.d(TAG, "add or update albumTmplt --->" + " "  + isSuccessTmplt);
                    }
                }
                Logger.d(TAG, "applyAllItemsByGubun() addedCount: " + addedCount);

                // Every item must be either inserted or updated. For example, with three items
                // where one fails both the insert and the fallback update, addedCount is 2, and
                // the update and delete stages are then skipped.
                if (addedCount != listAdd.size()) {
                    isSuccessAdd = false;
                }
            }
            Logger.d(TAG, "applyAllItemsByGubun() isSuccessAdd: " + isSuccessAdd);

            int result;
            // A failed add stage marks the update stage failed without running it, so the delete
            // stage is skipped too.
            if (isSuccessAdd) {
                if (!Utils.isEmpty(listUpdate)) {

                    int updatedCount = 0;
                    for (MemberData item : listUpdate) {
                        // Matches on the member id of the wrapped Member plus userId. Rows of
                        // other users with the same member id are not touched.
                        result = database.update(TABLE_NAME, toContentValues(item, userId), COLUMN_MEMBER_ID
                                + "=? And " + COLUMN_USER_ID + "=?", new String[] { String.valueOf(item.getMember().getMemberId()), String.valueOf(userId)});
                        if (result > 0)
                            updatedCount++;
                        
                        // update albumTmplt
                        if ( Utils.isEmpty(item.getAlbumTmpltList()) == false ) {
                            boolean isSuccessTmplt = DBMgr.getInstance().updateAlbumTmpltList(item.getAlbumTmpltList(), item.getMemberId(), false);
                            Logger.d(TAG, "add or update albumTmplt --->" + " "  + isSuccessTmplt);
                        }
                    }

                    // Any update that changes no row, such as one for a member not yet stored,
                    // fails the whole batch.
                    if (updatedCount != listUpdate.size()) {
                        isSuccessUpdate = false;
                    }
                }
            } else
                isSuccessUpdate = false;
            Logger.d(TAG, "applyAllItemsByGubun() isSuccessUpdate: " + isSuccessUpdate);

            if (isSuccessUpdate) {
                if (!Utils.isEmpty(listDelete)) {
                    int deletedCount = 0;
                    for (MemberData item : listDelete) {
                        // Deletion in this batch keeps the row and only sets is_spam to 1. Friend
                        // list queries such as getAllFriend and queryEmotionItems exclude it
                        // through is_spam<>1.
                        ContentValues spam = new ContentValues();
                        spam.put(MemberDBConnector.COLUMN_IS_SPAM, 1);
                        result = database.update(TABLE_NAME, spam,
                                MemberDBConnector.COLUMN_MEMBER_ID + "=? And " + COLUMN_USER_ID + "=?",
                                new String[] {String.valueOf(item.getMember().getMemberId()), String.valueOf(userId)});
                        
                        // The album templates are removed through DBMgr whether or not this row
                        // was marked.
                        if (result > 0)
                            deletedCount++;
                        
                        // delete albumTmplt
                        DBMgr.getInstance().deleteAlbumTmplt(item.getMemberId());
                    }

                    // A member with no matching row makes deletedCount fall short, and the method
                    // then returns false.
                    if (deletedCount != listDelete.size()) {
                        isSuccessDelete = false;
                    }
                }
            } else
                isSuccessDelete = false;
            Logger.d(TAG, "applyAllItemsByGubun() isSuccessDelete: " + isSuccessDelete);

            // Notifications go out after setTransactionSuccessful but before endTransaction in the
            // finally block ends the transaction. Add, Update and Delete are each sent only for a
            // non-empty list.
            if (isSuccessAdd && isSuccessUpdate && isSuccessDelete) {
                database.setTransactionSuccessful();

                if (!Utils.isEmpty(listAdd))
                    notify(NotifyType.Add, listAdd);

                if (!Utils.isEmpty(listUpdate))
                    notify(NotifyType.Update, listUpdate);

                if (!Utils.isEmpty(listDelete)) {
                    notify(NotifyType.Delete, listDelete);
                }
            } else
                return false;
        } catch (Exception e) {
            // Returning here still runs the finally block. Because setTransactionSuccessful was
            // never reached, endTransaction discards every change made so far.
            e.printStackTrace();
            return false;
        } finally {
            // database stays null if openDatabase threw, and endTransaction is skipped in that
            // case.
            if (database != null)
                database.endTransaction();
            closeDatabase();
        }

        return true;
    }

    /**
     * Every reader in this class rebuilds its rows through this method. The Member comes from
     * toMember, and the local columns are read here, so callers must have moved the cursor to a
     * valid row first.
     */
    public MemberData createMemberData(Cursor cursor,long userId) {
        MemberData memberData = new MemberData(userId);
        try {
            memberData.setMember(toMember(cursor));
            memberData.setRandomColor(cursor.getString(cursor.getColumnIndex(COLUMN_RANDOM_COLOR)));
            memberData.setFriendAddedTime(cursor.getLong(cursor.getColumnIndex(COLUMN_FRIEND_ADDED_TIME)));

            memberData.setFavorite(cursor.getInt(cursor.getColumnIndex(COLUMN_IS_FAVORITE)) == 1);
            memberData.setFavoriteEmotion(cursor.getInt(cursor.getColumnIndex(COLUMN_IS_FAVORITE_EMOTION)) == 1);
            memberData.setEmotionTop(cursor.getInt(cursor.getColumnIndex(COLUMN_IS_EMOTION_TOP)) == 1);
            
            // The user_id stored in the row replaces the userId given to the constructor. The
            // queries filter on user_id, so the two normally agree.
            memberData.setUserId(cursor.getLong(cursor.getColumnIndex(COLUMN_USER_ID)));

        } catch (Exception e) {
            e.printStackTrace();
        }
        return memberData;
    }

    /**
     * member 테이블을 생성한다.
     * 
     * @param database
     *            SQLiteDatabase
     */
    public void createTable(SQLiteDatabase database) {
        String sql;
        try {

            // The flag and time columns default to 0, so a row inserted without local values reads
            // back as not favorite and not pinned. member_id is the primary key, and user_id is
            // declared as a foreign key to profile(member_id) with ON DELETE CASCADE.
            sql = "CREATE TABLE " + TABLE_NAME + " ( " 
    
                    + COLUMN_MEMBER_ID + " INTEGER PRIMARY KEY," 
                    + COLUMN_NICKNAME + " TEXT," 
                    + COLUMN_CONTACT_NICKNAME + " TEXT," 
                    + COLUMN_CHANGED_NICKNAME + " TEXT," 
                    + COLUMN_EMAIL + " TEXT," 
                    + COLUMN_BIRTH + " TEXT," 
                    + COLUMN_CELL_NUMBER + " TEXT," 
                    + COLUMN_GENDER + " TEXT," 
                    + COLUMN_PROFILE_PATH + " TEXT," 
                    + COLUMN_PROFILE_TIME + " TEXT," 
                    + COLUMN_MEMBER_TYPE + " TEXT," 
                    + COLUMN_ETC_INFO + " TEXT," 
                    + COLUMN_FOLLOWING_COUNT + " INTEGER," 
                    + COLUMN_FOLLOWER_COUNT + " INTEGER," 
                    + COLUMN_IS_EMOTION_FRIEND_LIST_OPEN + " INTEGER DEFAULT 0," 
                    + COLUMN_FEEL_IMAGE_TYPE + " INTEGER DEFAULT 0," 
                    + COLUMN_FEEL_IMAGE_IDX + " INTEGER," 
                    + COLUMN_FEEL_IMAGE_URL + " TEXT," 
                    + COLUMN_STATE_SERVER_BRAND_ID + " INTEGER," 
                    + COLUMN_STATE_SERVER_EMOTICON_ID + " INTEGER," 
                    + COLUMN_STATE_FRAME_NAME + " TEXT," 
                    + COLUMN_STATE_FRAME_COUNT + " INTEGER," 
                    + COLUMN_STATE_BG_TYPE + " INTEGER," 
                    + COLUMN_STATE_BG_START_COLOR + " TEXT," 
                    + COLUMN_STATE_BG_END_COLOR + " TEXT," 
                    + COLUMN_STATE_BG_URL + " TEXT," 
                    + COLUMN_STATE_MSG + " TEXT," 
                    + COLUMN_STATE_UPDATE_TIME + " TEXT," 
                    + COLUMN_IS_HIDE_EMOTICON + " INTEGER DEFAULT 0," 
                    + COLUMN_IS_FRIEND + " INTEGER DEFAULT 0," 
                    + COLUMN_IS_EMOTIONAL_FRIEND + " INTEGER DEFAULT 0," 
                    + COLUMN_IS_SPAM + " INTEGER DEFAULT 0," 
                    + COLUMN_IS_FAVORITE + " INTEGER DEFAULT 0," 
                    + COLUMN_IS_FAVORITE_EMOTION + " INTEGER DEFAULT 0," 
                    + COLUMN_IS_EMOTION_TOP + " INTEGER DEFAULT 0," 
                    + COLUMN_IS_EMOTION_NOTIFY + " INTEGER DEFAULT 0," 
                    + COLUMN_RANDOM_COLOR + " TEXT," 
                    + COLUMN_FRIEND_ADDED_TIME + " INTEGER DEFAULT 0," 
                    + COLUMN_FOLLOWING_ORDER_TIME + " INTEGER DEFAULT 0," 
                    + COLUMN_ALBUM_HOME_CREATE_TIME + " INTEGER DEFAULT 0," 
                    + COLUMN_LAST_FOLLOWING_TIME + " INTEGER DEFAULT 0," 
                    + COLUMN_LAST_FOLLOWER_TIME + " INTEGER DEFAULT 0," 
                    + COLUMN_LAST_LIKE_TIME + " INTEGER DEFAULT 0," 
                    + COLUMN_USER_ID + " INTEGER," 
                    + "FOREIGN KEY(" + COLUMN_USER_ID + ") REFERENCES profile(member_id) ON DELETE CASCADE" 
                    + ");";

            database.execSQL(sql);

        } catch (SQLException e) {
            // Failure is printed and logged only. The caller receives no signal that the table was
            // not created.
            e.printStackTrace();
            Logger.e(TAG, "== SQLException : " + e.getMessage());
        }
    }

    /**
     * Matches member_id alone, so rows for that member are removed under every user_id. Returns
     * the number of rows removed, or 0 on an exception. It sends no notification.
     */
    public int deleteItem(long id) {
        int count = 0;
        try {

            SQLiteDatabase database = openDatabase(1);
            count = database.delete(TABLE_NAME, COLUMN_MEMBER_ID + "=?", new String[] { String.valueOf(id) });

            Logger.d(TAG, "Row num: " + count);

        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        } finally {
            closeDatabase();
        }

        return count;
    }

    /**
     * Deletes the member's row for this user only. When a row was removed, it also clears the
     * dependent chat data before notifying Delete.
     */
    public boolean deleteItem(MemberData itemData, long userId) {
        boolean isSuccess = false;
        try {

            SQLiteDatabase database = openDatabase(1);

            int count = database.delete(TABLE_NAME, MemberDBConnector.COLUMN_MEMBER_ID + "=? and " + MemberDBConnector.COLUMN_USER_ID + "=?", new String[] {String.valueOf(itemData.getMemberId()), String.valueOf(userId)});

            if (count > 0) {
                // 멤버 삭제시, 해당 멤버의 채팅방 유저 정보를 삭제함.
                RoomMemberData tempData = RoomMemberData.createTempData(itemData.getMemberId());
                // A temporary RoomMemberData built from the member id is enough for the room
                // member connector to find the rows it deletes.
                DBMgr.getInstance().getDBConnector().getRoomMemberDBConnector().deleteItem(tempData);
                // 채팅 내역은 삭제하지 않고, 보낸 사람 닉네임을 퇴장 상태로 갱신한다.
                DBMgr.getInstance().getDBConnector().getTalkDBConnector().updateSenderNicknameByLeave(itemData.getMemberId(), userId);

                // The result becomes true only after both cleanup calls return without throwing.
                // An exception from either is caught below and reported as false.
                isSuccess = true;
                notify(NotifyType.Delete, itemData);
            } else
                isSuccess = false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            closeDatabase();
        }

        return isSuccess;
    }

    /**
     * Deletes every row for every user. Errors are only printed, and no notification is sent.
     */
    public void deleteItems() {
        try {

            SQLiteDatabase database = openDatabase(1);
            database.delete(TABLE_NAME, null, null);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDatabase();
        }
    }

    /**
     * Returns the user's non-spam friends sorted by nickname with the LOCALIZED collation. The two
     * flags choose one of four WHERE clauses.
     */
    public ArrayList<MemberData> getAllFriend(long userId, boolean includeHiddenType, boolean includeSelf) {
        Logger.d(TAG, "getFriendItems() [start]");
        ArrayList<MemberData> items = new ArrayList<MemberData>();
        String selectionString = null;
        String[] selectionArgs = null;

        // For example, includeHiddenType false with includeSelf true gives "is_friend=1 and
        // is_spam<>1 and user_id=? and member_type<>?" with the arguments [userId, "H"].
        if (includeHiddenType == false && includeSelf == true) {
            selectionString = COLUMN_IS_FRIEND + "=1 and " + COLUMN_IS_SPAM + "<>1 and " + COLUMN_USER_ID + "=? and " + COLUMN_MEMBER_TYPE + "<>?";
            selectionArgs = new String[] {String.valueOf(userId), "H" };

        } else if (includeHiddenType == true && includeSelf == false) {
            // Excluding self compares member_id with userId, which drops the user's own record
            // from the list.
            selectionString = COLUMN_IS_FRIEND + "=1 and " + COLUMN_IS_SPAM + "<>1 and " + COLUMN_USER_ID + "=? and " + COLUMN_MEMBER_ID + "<>?";
            selectionArgs = new String[] {String.valueOf(userId), String.valueOf(userId)};

        } else if (includeHiddenType == false && includeSelf == false) {
            selectionString = COLUMN_IS_FRIEND + "=1 and " + COLUMN_IS_SPAM + "<>1 and " + COLUMN_USER_ID + "=? and " + COLUMN_MEMBER_TYPE + "<>? and "
                    + COLUMN_MEMBER_ID + "<>?";
            selectionArgs = new String[] {String.valueOf(userId), "H", String.valueOf(userId) };
        } else {
            // Both flags true needs no extra filter, so hidden members and the user's own record
            // are both kept.
            selectionString = COLUMN_IS_FRIEND + "=1 and " + COLUMN_IS_SPAM + "<>1 and " + COLUMN_USER_ID + "=?";
            selectionArgs = new String[] { String.valueOf(userId) };
        }

        Cursor cursor = null;
        try {
            SQLiteDatabase database = openDatabase(0);
            // COLLATE LOCALIZED is Android's locale-aware collator, so nicknames sort by the
            // device language rules instead of raw byte order.
            cursor = database.query(TABLE_NAME, null, selectionString, selectionArgs, null, null, COLUMN_NICKNAME + " COLLATE LOCALIZED ASC");

            if (cursor != null && cursor.getCount() > 0) {

                Logger.d(TAG, "Unfollow item size: " + cursor.getCount());
                cursor.moveToFirst();
                do {
                    MemberData itemData = createMemberData(cursor, userId);
                    items.add(itemData);

                } while (cursor.moveToNext());

            } else {
                Logger.d(TAG, "Unfollow item is empty.");
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
            closeDatabase();
        }

        Logger.d(TAG, "getFriendItems() [end]");

        return items;
    }

    // 해당 사용자의 특정 멤버 수를 리턴한다.
    @Deprecated
    public int getCount(long userId, long memberId) {

        // Returns how many rows match this user and member, or 0 when the query yields nothing or
        // throws.
        Cursor cursor = null;
        try {
            SQLiteDatabase database = openDatabase(0);
            String query = "Select count(*) from " + TABLE_NAME + " Where " + COLUMN_USER_ID + "=" + userId + " and "+ COLUMN_MEMBER_ID + "="
                    + memberId + ";";
            // A count(*) query always returns a single row, so reading column 0 of the first row
            // gives the total.
            cursor = database.query(TABLE_NAME, new String[] { "count(*)" }, COLUMN_USER_ID + "=? and " + COLUMN_MEMBER_ID + "=?", new String[] {String.valueOf(userId), String.valueOf(memberId)}, null, null, null);

            if (cursor != null && cursor.getCount() > 0) {

                cursor.moveToFirst();
                int count = cursor.getInt(0);
                Logger.d(TAG, "count: " + count);
                return count;
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
            closeDatabase();
        }

        return 0;
    }

    /**
     * Get emotional friend list to record detail
     * 
     * @param userId
     *            Current user id
     * @return ArrayList<MemberData> Top list is first to bottom
     */
    public ArrayList<MemberData> getEmotionDetailItems(long userId) {

        // Unlike the friend lists, this keeps any emotional friend row, with no is_friend, spam or
        // member_type filter.
        ArrayList<MemberData> emotionList = new ArrayList<MemberData>();

        Cursor cursor = null;
        try {
            SQLiteDatabase database = openDatabase(0);
            // Pinned rows come first, then the newest state_update_time. That column is TEXT, so
            // times are compared as strings.
            cursor = database.query(TABLE_NAME, null, COLUMN_USER_ID + "=? And " + MemberDBConnector.COLUMN_IS_EMOTIONAL_FRIEND + "=?", new String[] {String.valueOf(userId), "1"}, null, null, COLUMN_IS_EMOTION_TOP + " DESC, " + COLUMN_STATE_UPDATE_TIME + " DESC");

            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    MemberData itemData = createMemberData(cursor, userId);
                    emotionList.add(itemData);

                } while (cursor.moveToNext());

            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
            closeDatabase();
        }

        return emotionList;
    }

    /**
     * Runs the same query as the single-list version and splits the rows by isEmotionTop. The
     * caller's lists are appended to, not cleared.
     */
    public void getEmotionDetailItems(ArrayList<MemberData> topList, ArrayList<MemberData> foldList, long userId) {
        Cursor cursor = null;
        try {
            SQLiteDatabase database = openDatabase(0);
            cursor = database.query(TABLE_NAME, null, COLUMN_USER_ID + "=? And " + MemberDBConnector.COLUMN_IS_EMOTIONAL_FRIEND + "=?", new String[] {String.valueOf(userId), "1"}, null, null, COLUMN_IS_EMOTION_TOP + " DESC, " + COLUMN_STATE_UPDATE_TIME + " DESC");

            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();

                do {
                    MemberData itemData = createMemberData(cursor,userId);

                    // Within each list the rows keep the state_update_time order from the query.
                    if (itemData.isEmotionTop())
                        topList.add(itemData);
                    else
                        foldList.add(itemData);

                } while (cursor.moveToNext());

            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
            closeDatabase();
        }
    }

    /**
     * Get emotional friend list
     * 
     * @param userId
     *            Current user id
     * @return ArrayList<MemberData> Emotional friend list (Top first, then by
     *         following order time)
     */
    public ArrayList<MemberData> getEmotionItems(long userId) {
        // Hidden members are included by default.
        return getEmotionItems(userId, true);
    }
    
    public ArrayList<MemberData> getEmotionItems(long userId, boolean includeHiddenType) {

        // Takes the emotion branch of queryEmotionItems without the favorite-only filter.
        ArrayList<MemberData> emotionList = queryEmotionItems(userId, true, false, includeHiddenType);

        return emotionList;
    }


    public ArrayList<MemberData> getFavoriteEmotionItems(long userId) {

        // Takes the emotion branch with only favorite-emotion friends, hidden members included.
        ArrayList<MemberData> emotionList = queryEmotionItems(userId, true, true, true);
        
        return emotionList;
    }


    /**
     * 즐겨찾기 친구 리스트를 얻어온다.
     * 
     * @param userId
     *            사용자 아이디
     * @return list 즐겨찾기 정보
     */
    public ArrayList<MemberData> getFavoriteItems(long userId) {

        // Selects on is_favorite = 1 and not spam, and does not require is_friend. Each row also
        // gets its album template list from DBMgr.
        ArrayList<MemberData> items = new ArrayList<MemberData>();

        Cursor cursor = null;
        try {
            SQLiteDatabase database = openDatabase(0);
            cursor = database.query(TABLE_NAME, null, COLUMN_IS_FAVORITE + "=1 and " + COLUMN_IS_SPAM + "<>1 and "
                    + COLUMN_USER_ID + "=?", new String[] {String.valueOf(userId)}, null, null, COLUMN_NICKNAME + " COLLATE LOCALIZED ASC");

            if (cursor != null && cursor.getCount() > 0) {

                cursor.moveToFirst();
                do {
                    MemberData item = createMemberData(cursor, userId);
                    item.setAlbumTmpltList(DBMgr.getInstance().getAlbumTmpltList(item.getMemberId()));

                    items.add(item);

                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
            closeDatabase();
        }

        return items;
    }

    /**
     * 해당 사용자의 친구 중 첫 번째 친구 정보를 가져온다.
     */
    public MemberData getFriendItem(long memberId, long userId) {

        // Returns the first row that SQLite yields for the user's friends. With no ORDER BY, which
        // row comes first is up to SQLite.
        Cursor cursor = null;
        try {
            SQLiteDatabase database = openDatabase(0);
            cursor = database.query(TABLE_NAME, null, COLUMN_USER_ID + "=? And " + COLUMN_IS_FRIEND + "=?", new String[] {String.valueOf(userId), "1"}, null, null, null);

            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                MemberData itemData = createMemberData(cursor,userId);
                 
                // createMemberData never returns null. This sets the same userId the row was
                // filtered on.
                if ( itemData != null )
                    itemData.setUserId(userId);

                return itemData;
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
            closeDatabase();
        }

        return null;
    }

    /**
     * 이름정렬되어 있는 전체 친구 리스트를 얻어온다.
     * 
     * @param time
     *            친구 추가 기준 시간(long time)
     * @param isAfter
     *            기준 시간 이전인지 이후인지(boolean isAfter)
     * @return list 친구정보
     */
    public ArrayList<MemberData> getFriendItems(long time, long userId, boolean isAfter) {
        // Returns the user's non-favorite, non-spam friends on one side of a friend_added_time
        // boundary, sorted by nickname with the LOCALIZED collation.
        Logger.d(TAG, "getFriendItems() [start]");

        ArrayList<MemberData> items = new ArrayList<MemberData>();
        String selectionString;
        // Both comparisons are strict. For example, with time = 1000, a friend added at exactly
        // 1000 appears in neither the after list nor the before list.
        if (isAfter)
            selectionString = COLUMN_IS_FRIEND
                    + "=1 and "
                    + COLUMN_IS_FAVORITE
                    + "<>1 and "
                    + COLUMN_IS_SPAM
                    + "<>1 and " 
                    + COLUMN_USER_ID + "=? and "
                    + COLUMN_FRIEND_ADDED_TIME + ">?";
        else
            selectionString = COLUMN_IS_FRIEND
                    + "=1 and "
                    + COLUMN_IS_FAVORITE
                    + "<>1 and " 
                    + COLUMN_IS_SPAM
                    + "<>1 and " 
                    + COLUMN_USER_ID + "=? and "
                    + COLUMN_FRIEND_ADDED_TIME + "<?";

        Cursor cursor = null;
        try {
            SQLiteDatabase database = openDatabase(0);
            // The arguments are bound in placeholder order, userId first and then time.
            cursor = database.query(TABLE_NAME, null, selectionString, new String[] {String.valueOf(userId), String.valueOf(time)}, null, null, COLUMN_NICKNAME + " COLLATE LOCALIZED ASC");

            if (cursor != null && cursor.getCount() > 0) {

                Logger.d(TAG, "Friend item size: " + cursor.getCount());
                cursor.moveToFirst();
                do {
                    MemberData itemData = createMemberData(cursor,userId);
                    itemData.setAlbumTmpltList(DBMgr.getInstance().getAlbumTmpltList(itemData.getMemberId()));
                    items.add(itemData);

                } while (cursor.moveToNext());

            } else
                Logger.d(TAG, "Friend item is empty.");

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
            closeDatabase();
        }

        Logger.d(TAG, "getFriendItems() [end]");

        return items;
    }

    public ArrayList<MemberData> getFriendItems(String contractNumber, long userId) {
        // Returns null when nothing matches or the query throws. This differs from the other list
        // readers, which return an empty list.
        ArrayList<MemberData> items = new ArrayList<MemberData>();

        Cursor cursor = null;
        try {
            SQLiteDatabase database = openDatabase(0);
            // The arguments are the number, then userId twice: once for member_id != ? to drop the
            // user's own record, and once for user_id = ?.
            cursor = database.query(TABLE_NAME, null, COLUMN_CELL_NUMBER + "=? And " + COLUMN_MEMBER_ID
                    + "!=? and " + COLUMN_USER_ID + "=? and " + COLUMN_IS_FRIEND + "=1 and " + COLUMN_IS_SPAM + "!=1", new String[] {contractNumber, String.valueOf(userId), String.valueOf(userId)}, null, null, null);

            if (cursor != null && cursor.getCount() > 0) {

                cursor.moveToFirst();
                do {
                    MemberData itemData = createMemberData(cursor,userId);
                    itemData.setAlbumTmpltList(DBMgr.getInstance().getAlbumTmpltList(itemData.getMemberId()));
                    items.add(itemData);
                } while (cursor.moveToNext());

                // Returning from inside try still runs the finally block, so the cursor and
                // database are closed first.
                return items;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
            closeDatabase();
        }

        // 결과가 없거나 에러인 경우
        return null;
    }

    @Deprecated
    public ArrayList<MemberData> getItems(long[] memberIds, long userId) {

        // A null or empty id array returns null without opening the database.
        if (memberIds ==null || memberIds.length == 0)
            return null;
        
        ArrayList<MemberData> items = new ArrayList<MemberData>();

        String selectionString = "";
        String selectionArgs[];
        int memberSize = memberIds.length;
        
        // Two slots are reserved before the ids, for userId and the is_friend value "1".
        selectionArgs = new String[memberSize + 2];
        selectionArgs[0] = String.valueOf(userId);
        selectionArgs[1] = "1";

        selectionString = COLUMN_USER_ID + " =? And " + COLUMN_IS_FRIEND + "=? And (";
        int i = 2;

        for (long id : memberIds) {
            selectionString = selectionString + COLUMN_MEMBER_ID + "=?";
            selectionArgs[i] = String.valueOf(id);

            // The ids start at slot 2, so the last one sits at index length + 1, and that is where
            // the parenthesis closes. For ids [5, 7] the result is "user_id =? And is_friend=? And
            // (member_id=? Or member_id=?)" with the arguments [userId, "1", "5", "7"].
            if (i == memberIds.length + 1)
                selectionString = selectionString + ")";
            else
                selectionString = selectionString + " Or ";
            i++;
        }

        Cursor cursor = null;
        try {
            SQLiteDatabase database = openDatabase(0);
            cursor = database.query(TABLE_NAME, null, selectionString, selectionArgs, null, null, null);

            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    MemberData itemData = createMemberData(cursor,userId);
                    items.add(itemData);

                } while (cursor.moveToNext());

            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
            closeDatabase();
        }

        return items;
    }
    
    
    /**
     * Get member data list of the user, excluding the given member ids
     * 
     * @param memberIds
     *            제외할 member id 목록
     * @return List<MemberData> member data
     */
    public ArrayList<MemberData> getItems(long userId, long[] memberIds, boolean IsOnlyFriend, boolean includeHidden) {
        // Returns the user's members minus the given ids, sorted by nickname with the LOCALIZED
        // collation. A null or empty array excludes nothing.
        String selectionString = COLUMN_USER_ID + "=?";
        String[] selectionArgs;
        
        if ( memberIds != null && memberIds.length > 0 ) {
            selectionArgs = new String[memberIds.length + 1];
            selectionArgs[0] = String.valueOf(userId);
            
            selectionString = selectionString + " And ";
            int memberSize = memberIds.length;
            int i = 1;
            for (long id : memberIds) {
                selectionString = selectionString + COLUMN_MEMBER_ID + " !=?";
                
                // " And " goes between the exclusions but not after the last one. For example, ids
                // [5, 7] give "user_id=? And member_id !=? And member_id !=?" with the arguments
                // [userId, "5", "7"].
                if (i < memberSize)
                    selectionString = selectionString + " And " ;
                
                selectionArgs[i] = String.valueOf(id);
                ++i;
            }
        } else {
            
            selectionArgs = new String[]{String.valueOf(userId)};
        }
        
        // Without this flag, spam rows and non-friends are returned too.
        if ( IsOnlyFriend == true )
            selectionString = selectionString + " And " + MemberDBConnector.COLUMN_IS_FRIEND + "=1 and " +  MemberDBConnector.COLUMN_IS_SPAM + "<>1"; 
         
        // Rows with a NULL member_type also fail this comparison and are dropped.
        if ( includeHidden == false  )
            selectionString = selectionString + " And " + MemberDBConnector.COLUMN_MEMBER_TYPE + "!=\'H\'";
        
        ArrayList<MemberData> items = new ArrayList<MemberData>();

        Cursor cursor = null;
        try {
            SQLiteDatabase database = openDatabase(0);
            cursor = database.query(TABLE_NAME, null, selectionString, selectionArgs, null, null, COLUMN_NICKNAME + " COLLATE LOCALIZED ASC");

            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    items.add(createMemberData(cursor, userId));
                    
                } while (cursor.moveToNext());

            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
            closeDatabase();
        }

        return items;
    }
    
    @Deprecated
    public ArrayList<MemberData> getMemberItems(long[] memberIds, long userId) {

        // A null or empty id array returns null. The query has no friend or spam filter.
        if (memberIds ==null || memberIds.length == 0)
            return null;
        
        String selectionString = "";
        String selectionArgs[];
        int memberSize = memberIds.length;
        
        selectionArgs = new String[memberSize + 1];
        selectionArgs[0] = String.valueOf(userId);

        selectionString = COLUMN_USER_ID + "=? And (";
        int i = 1;

        for (long id : memberIds) {
            selectionString = selectionString + COLUMN_MEMBER_ID + "=?";
            selectionArgs[i] = String.valueOf(id);

            // The ids fill slots 1 through length, so the parenthesis closes at i == length. For
            // ids [5, 7] the result is "user_id=? And (member_id=? Or member_id=?)".
            if (i == memberIds.length)
                selectionString = selectionString + ")";
            else
                selectionString = selectionString + " Or ";
            i++;
        }

        ArrayList<MemberData> items = new ArrayList<MemberData>();

        Cursor cursor = null;
        try {
            SQLiteDatabase database = openDatabase(0);
            cursor = database.query(TABLE_NAME, null, selectionString, selectionArgs, null, null, null);

            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    MemberData itemData = createMemberData(cursor, userId);
                    items.add(itemData);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
            closeDatabase();
        }

        return items;
    }

    @Deprecated
    public ArrayList<MemberData> getItemsOfRoomMember(long roomId, long userId) {

        ArrayList<MemberData> items = new ArrayList<MemberData>();
        String query;
        // Joins on both member_id and user_id, so only the room members stored under this user
        // match. roomId and userId are longs concatenated into the SQL as numbers.
        query = "SELECT a.* FROM "
        + TABLE_NAME + " a, room_member b "
        + "WHERE a." + COLUMN_MEMBER_ID + "=b.member_id"
        + " and a." + COLUMN_USER_ID + "=b.user_id and "
                + " b.room_id=" + roomId
                + " and a."+ COLUMN_USER_ID + "=" + userId + ";";

        Cursor cursor = null;
        try {
            SQLiteDatabase database = openDatabase(0);
            cursor = database.rawQuery(query, null);

            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();

                do {
                    MemberData itemData = createMemberData(cursor,userId);

                    items.add(itemData);

                } while (cursor.moveToNext());

            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
            closeDatabase();
        }

        return items;
    }

    /**
     * Returns the user's row for this member whatever its friend and spam flags are, or null when
     * there is none or the query throws.
     */
    public MemberData getMemberItem(long memberId, long userId) {

        Cursor cursor = null;
        try {
            SQLiteDatabase database = openDatabase(0);
            cursor = database.query(TABLE_NAME, null, COLUMN_MEMBER_ID + "=?" + " And " + COLUMN_USER_ID + "=?", new String[] {String.valueOf(memberId), String.valueOf(userId)}, null, null, null);

            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();

                return createMemberData(cursor,userId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
            closeDatabase();
        }

        return null;
    }

    /**
     * 날짜를 기준으로 하여 새로 추가된 친구 리스트를 얻어온다.
     * 
     * @param time
     *            친구 추가 시간
     * @param userId 
     * @return list 신규친구 리스트
     */
    public ArrayList<MemberData> getNewFriendItems(long time, long userId) {

        // Returns friends added strictly after time, excluding favorites and spam, sorted by
        // nickname with the LOCALIZED collation. Unlike getFriendItems, it does not load album
        // templates.
        ArrayList<MemberData> items = new ArrayList<MemberData>();

        Cursor cursor = null;
        try {
            SQLiteDatabase database = openDatabase(0);
            cursor = database.query(TABLE_NAME, null, COLUMN_IS_FRIEND + "=1 and " + COLUMN_IS_FAVORITE
                    + "<>1 and " + COLUMN_IS_SPAM + "<>1 and " + COLUMN_FRIEND_ADDED_TIME + ">? and " + COLUMN_USER_ID + "=?", new String[] {String.valueOf(time), String.valueOf(userId)}, null, null, COLUMN_NICKNAME
                    + " COLLATE LOCALIZED ASC");

            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    MemberData itemData = createMemberData(cursor,userId);
                    items.add(itemData);

                } while (cursor.moveToNext());

            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
            closeDatabase();
        }

        return items;
    }

    /**
     * 날짜를 기준으로 하여 새로 추가된 친구의 수를 얻어온다.
     * 
     * @param time
     *            친구 추가 시간
     * @param userId 
     * @return int 신규 친구 수
     */
    public int getNewItemCount(long time, long userId) {

        Cursor cursor = null;
        try {
            SQLiteDatabase database = openDatabase(0);
            // Counts rows with is_friend = 1 added strictly after time. Unlike getNewFriendItems,
            // it does not exclude favorites or spam.
            cursor = database.query(TABLE_NAME, new String[] { "count(*)" }, COLUMN_IS_FRIEND
                    + "=1 And " + COLUMN_FRIEND_ADDED_TIME + ">? And " + COLUMN_USER_ID + "=?", new String[] {String.valueOf(time), String.valueOf(userId)}, null, null, null);

            if (cursor != null && cursor.getCount() > 0) {

                cursor.moveToFirst();
                int count = cursor.getInt(0);
                Logger.d(TAG, "new item count: " + count);
                return count;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
            closeDatabase();
        }

        return 0;
    }

    public ArrayList<MemberData> getNoEmotionItems(long userId) {

        // Takes the non-emotion branch of queryEmotionItems with hidden members included, so the
        // list is sorted by nickname descending.
        ArrayList<MemberData> noEmotionList = queryEmotionItems(userId, false, false, true);
        
        return noEmotionList;
    }
    
    // 닉네임 또는 이메일로 검색하는 메소드
    public ArrayList<MemberData> getSearchFollowingtems(long userId, String searchString, boolean isEmotinalFrined ) {

        ArrayList<MemberData> items = new ArrayList<MemberData>();

        Cursor cursor = null;
        try {
            SQLiteDatabase database = openDatabase(0);
            
            // The text is wrapped for a substring LIKE match, so % or _ in it act as wildcards.
            // SQLite LIKE ignores case for ASCII letters, and a null searchString becomes the
            // literal text "null".
            String likeString = "%" + searchString + "%";
            String whereString;
            // The eight arguments bind in order: userId, is_friend "1", the emotional flag,
            // is_spam "1", and the pattern four times. For example, isEmotinalFrined true binds
            // "1" for is_emotional_friend.
            whereString = COLUMN_USER_ID + "=? and " + MemberDBConnector.COLUMN_IS_FRIEND + "=? and " + MemberDBConnector.COLUMN_IS_EMOTIONAL_FRIEND + "=? and " + MemberDBConnector.COLUMN_IS_SPAM + "!=? and " + 
                    "(" + MemberDBConnector.COLUMN_NICKNAME + " like ?" + " OR " + MemberDBConnector.COLUMN_CHANGED_NICKNAME + " like ?" + " OR " + MemberDBConnector.COLUMN_CONTACT_NICKNAME + " like ?";
            whereString += " OR " + MemberDBConnector.COLUMN_EMAIL + " like ?)";

            // The most recently updated states come first, and nickname orders the rows with equal
            // state times.
            cursor = database.query(TABLE_NAME,
                    null,
                    whereString,
                    new String[] { String.valueOf(userId),  "1", isEmotinalFrined == true ? "1" : "0", "1",
                            likeString, likeString, likeString, likeString },
                    null,
                    null,
                    COLUMN_STATE_UPDATE_TIME + " DESC, " + COLUMN_NICKNAME + " ASC");

            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    MemberData itemData = createMemberData(cursor,userId);
                    items.add(itemData);
                    
                } while (cursor.moveToNext());

            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
            closeDatabase();
        }

        return items;

    }
    
    
    // 닉네임 또는 이메일로 검색하는 메소드
    public ArrayList<MemberData> getSearchFriendItems(long userId, String searchString, boolean isOrderbyTimePrev) {

        ArrayList<MemberData> items = new ArrayList<MemberData>();

        Cursor cursor = null;
        try {
            SQLiteDatabase database = openDatabase(0);
            
            // Uses the same substring pattern as getSearchFollowingtems. This version has no
            // emotional-friend filter, so it binds seven arguments.
            String likeString = "%" + searchString + "%";
            String whereString;
            whereString = COLUMN_USER_ID + "=? and " + MemberDBConnector.COLUMN_IS_FRIEND + "=? and " + MemberDBConnector.COLUMN_IS_SPAM + "!=? and " + 
                    "(" + MemberDBConnector.COLUMN_NICKNAME + " like ?" + " OR " + MemberDBConnector.COLUMN_CHANGED_NICKNAME + " like ?" + " OR " + MemberDBConnector.COLUMN_CONTACT_NICKNAME + " like ?";
            whereString += " OR " + MemberDBConnector.COLUMN_EMAIL + " like ?)";

            // isOrderbyTimePrev picks state_update_time descending with nickname as the
            // tie-breaker. Otherwise the rows are sorted by nickname with the LOCALIZED collation.
            cursor = database.query(TABLE_NAME,
                    null,
                    whereString,
                    new String[] { String.valueOf(userId), "1", "1", likeString, likeString, likeString, likeString },
                    null,
                    null,
                    isOrderbyTimePrev ? MemberDBConnector.COLUMN_STATE_UPDATE_TIME + " DESC, " + COLUMN_NICKNAME + " ASC" : 
                    MemberDBConnector.COLUMN_NICKNAME + " COLLATE LOCALIZED ASC"
            );

            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    MemberData itemData = createMemberData(cursor,userId);
                    items.add(itemData);
                    
                } while (cursor.moveToNext());

            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
            closeDatabase();
        }

        return items;

    }
    
    /**
     * Lists the user's spam rows, which include members marked by the delete stage of
     * applyAllItemsByGubun. It sorts by nickname without the localized collation.
     */
    public ArrayList<MemberData> getSpamItems(long userId) {

        ArrayList<MemberData> items = new ArrayList<MemberData>();

        Cursor cursor = null;
        try {
            SQLiteDatabase database = openDatabase(0);
            cursor = database.query(TABLE_NAME, null, COLUMN_USER_ID + "=? And " + COLUMN_IS_SPAM + "=?", new String[] {String.valueOf(userId), "1"},
                    null, null, MemberDBConnector.COLUMN_NICKNAME + " ASC");

            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    MemberData itemData = createMemberData(cursor, userId);
                    items.add(itemData);

                } while (cursor.moveToNext());

            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
            closeDatabase();
        }

        return items;
    }

    /**
     * 감성 상단 고정 여부를 수정한다.
     * 
     * @param item
     *            변경할 MemberData
     * @return int 업데이트된 데이타 개수 (에러시 -1)
     */
    public int updateEmotionTop(MemberData item, long userId) {
        // Returns the number of rows changed, 0 when the member has no row for this user, or -1 on
        // an exception. Update is notified only when a row changed.
        int count = 0;
        try {

            SQLiteDatabase database = openDatabase(1);

            ContentValues fav = new ContentValues();
            fav.put(MemberDBConnector.COLUMN_IS_EMOTION_TOP, item.isEmotionTop() ? 1 : 0);
            // user_id is rewritten with the value the WHERE clause already matched, so the row's
            // owner stays the same.
            fav.put(MemberDBConnector.COLUMN_USER_ID, userId);
            count = database.update(TABLE_NAME, fav, MemberDBConnector.COLUMN_MEMBER_ID + "=? And " + MemberDBConnector.COLUMN_USER_ID + "=?", new String[] {String.valueOf(item.getMemberId()) , String.valueOf(userId)});

            Logger.d(TAG, "Update result is " + count);

            if (count > 0) {
                notify(NotifyType.Update, item);
            }

        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        } finally {
            closeDatabase();
        }

        return count;
    }

    /**
     * Same pattern as updateEmotionTop for is_favorite_emotion, but it notifies
     * UpdateFavoriteEmotionFriend so listeners can tell the change apart.
     */
    public int updateFavoriteEmotion(MemberData item, long userId) {
        int count = 0;
        try {

            SQLiteDatabase database = openDatabase(1);

            ContentValues fav = new ContentValues();
            fav.put(MemberDBConnector.COLUMN_IS_FAVORITE_EMOTION, item.isFavoriteEmotion() ? 1 : 0);
            fav.put(MemberDBConnector.COLUMN_USER_ID, userId);
            count = database.update(TABLE_NAME, fav, MemberDBConnector.COLUMN_MEMBER_ID + "=? And " + MemberDBConnector.COLUMN_USER_ID + "=?", new String[] {String.valueOf(item.getMemberId()), String.valueOf(userId)});

            Logger.d(TAG, "Update result is " + count);

            if (count > 0) {
                notify(NotifyType.UpdateFavoriteEmotionFriend, item);
            }

        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        } finally {
            closeDatabase();
        }

        return count;
    }

    /**
     * Writes only is_favorite. It returns false when no row matched or an exception occurred, and
     * notifies UpdateFavoriteFriend only on success.
     */
    public boolean updateFavoriteFriend(MemberData item, long userId) {
        try {

            SQLiteDatabase database = openDatabase(1);

            ContentValues value = new ContentValues();

            value.put(COLUMN_IS_FAVORITE, item.isFavorite() ? 1 : 0);
            value.put(COLUMN_USER_ID, userId);

            int result = database.update(TABLE_NAME, value, COLUMN_MEMBER_ID + "=? And " + COLUMN_USER_ID + "=?", new String[] { String.valueOf(item.getMemberId()), String.valueOf(userId) });

            Logger.d(TAG, "Update result is " + result);

            if (result > 0) {
                notify(NotifyType.UpdateFavoriteFriend, item);
            } else
                return false;

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            closeDatabase();
        }
        return true;
    }

    /**
     * 멤버 데이터를 수정한다.
     * 
     * @param item
     *            변경할 MemberData
     * @return int 업데이트된 데이타 개수 (에러시 -1)
     */
    public int updateItem(MemberData item, long userId) {
        // Rewrites every column of the user's row for this member, local values included. It
        // returns the number of rows changed, or -1 on an exception.
        int count = 0;
        try {

            // The item's userId is set before the write, so the object matches the row it is saved
            // to.
            item.setUserId(userId);
            SQLiteDatabase database = openDatabase(1);
            count = database.update(TABLE_NAME, toContentValues(item, userId), COLUMN_MEMBER_ID + "=? And " + COLUMN_USER_ID + "=?",
            new String[] { String.valueOf(item.getMemberId()), String.valueOf(userId)});
            Logger.d(TAG, "Update result is " + count);

            if (count > 0) {
                notify(NotifyType.Update, item);
            }

        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        } finally {
            closeDatabase();
        }

        return count;
    }
    
    /**
     * member ID 가 있으면 업데이트, 없으면 추가한다.
     */
    public boolean updateOrAddItem(MemberData itemData, long userId) {
        // Passing null makes the overload open, commit and close its own database and transaction.
        return updateOrAddItem(itemData, userId, null);
    }
    
    /**
     * Tries an update first and inserts only when no row was changed. When the caller passes db,
     * the caller owns that transaction, and this method neither begins, commits, ends nor closes
     * it.
     */
    public boolean updateOrAddItem(MemberData itemData, long userId, SQLiteDatabase db) {
        if (itemData == null)
            return false;

        // This tracks whether the transaction belongs to this call, and so decides which steps the
        // finally block performs.
        boolean isTransactionMine = false;
        // 트랜젝션이 호출되지 않았으면, 새롭게 connect함.
        if(db == null)
        {
            isTransactionMine = true;
        }

        // 먼저 업데이트 해보고, 결과가 없을 경우만 add()

        try {
            if(isTransactionMine) {
                db = openDatabase(1);
                db.beginTransaction();
            }

            int updateResult = db.update(TABLE_NAME, toContentValues(itemData, userId), MemberDBConnector.COLUMN_MEMBER_ID
                    + "=? And " + MemberDBConnector.COLUMN_USER_ID + "=?", new String[] {String.valueOf(itemData.getMember().getMemberId()), String.valueOf(userId)});
            Logger.d(TAG, "Member update result: " + updateResult);
            if (updateResult > 0) {
                
                if (isTransactionMine)
                    db.setTransactionSuccessful();
                // Update is notified even when the caller owns the transaction, so listeners hear
                // of the change before the caller commits it.
                notify(NotifyType.Update, itemData);
            } else {
                // Add
                long addResult = db.insert(TABLE_NAME, null, toContentValues(itemData, userId));
                Logger.d(TAG, "Member add result: " + addResult);
                // If the insert fails as well, the method returns false. A transaction owned by
                // this call then ends without being marked successful.
                if (addResult != -1L) {
                    
                    if (isTransactionMine)
                        db.setTransactionSuccessful();
                    notify(NotifyType.Add, itemData);
                }
                else
                    return false;
            }

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            // A database supplied by the caller is left open and its transaction stays running, so
            // the caller must end it.
            if (db != null && isTransactionMine)
                db.endTransaction();
            if(isTransactionMine) {
                closeDatabase();
            }
        }

        return true;
    }
    /**
     * Passes isNotify as true, so a successful batch always notifies Update.
     */
    public boolean updateOrAddItems(ArrayList<MemberData> listMember, long userId, boolean applyLocalValue) {
        return updateOrAddItems(listMember, userId, applyLocalValue, true);
    }
    
    /**
     * 멤버 목록을 업데이트하고, 없는 멤버는 추가한다.
     * 
     * @param listMember
     * @param userId
     * @param applyLocalValue
     *            로컬 값(랜덤 컬러, 즐겨찾기 등)도 업데이트할지 여부
     * @param isNotify
     *            완료 후 Update 알림 여부
     * @return 성공 여부
     */
    public boolean updateOrAddItems(ArrayList<MemberData> listMember, long userId, boolean applyLocalValue, boolean isNotify) {
        
        // Runs before the empty check, which then sees the list as HeyUpUtil left it.
        HeyUpUtil.checkValidMemberData(listMember);
        
        // An empty list is treated as success without opening the database or notifying.
        if ( Utils.isEmpty(listMember) ) {
            
            Logger.e(TAG, "Member data is empty. ");
            
            return true;
        }
        
        SQLiteDatabase database = null;
        
        try {
            database = openDatabase(1);
            database.beginTransaction();
            
            MemberData itemData;
            
            int successCount = 0;
            for (Iterator<MemberData> iter = listMember.iterator(); iter.hasNext();) {

                itemData = iter.next();
                
                // The flag is recorded on each item before it is written.
                itemData.setApplyLocalValue(applyLocalValue);
                
                // Each item's color is replaced: the user's own record takes the profile's color,
                // and every other member gets a fresh random color.
                if (itemData.getMemberId() == AppDataManager.getInstance().getProfile().getMemberId())
                    itemData.setRandomColor(AppDataManager.getInstance().getProfile().getRandomColor());
                else
                    itemData.setRandomColor(HeyUpUtil.getInstance().getRandomColor());
                
                // Covers an empty color, for example an empty profile color copied onto the user's
                // own record.
                if (TextUtils.isEmpty(itemData.getRandomColor())) {
                    itemData.setRandomColor(HeyUpUtil.getInstance().getRandomColor());
                }
                
                // The update honours applyLocalValue, but the insert below uses the two-argument
                // form, so a newly added member always gets its local columns, including the color
                // assigned above.
                int updateResult = database.update(TABLE_NAME, toContentValues(itemData, userId, applyLocalValue),
                        MemberDBConnector.COLUMN_MEMBER_ID + "=? And "+ MemberDBConnector.COLUMN_USER_ID + "=?" , new String[] {String.valueOf(itemData.getMember().getMemberId()), String.valueOf(userId)});
                
                Logger.d(TAG, "Member update result: " + updateResult);
                
                if (updateResult < 1) {
                    // Add
                    long addResult = database.insert(TABLE_NAME, null, toContentValues(itemData, userId));
                    Logger.d(TAG, "Member add result: " + addResult);
                }
                
                successCount++;
            }
            
            // notify sends the whole list as Update, inserted members included, and only when
            // isNotify is true.
            if ( successCount == listMember.size() ) {
                database.setTransactionSuccessful();
                
                if ( isNotify )
                    notify(NotifyType.Update, listMember);
            } else {
                return false;
            }

        } catch (Exception e) {
            // Returning false after an exception skips setTransactionSuccessful, so endTransaction
            // in the finally block discards every row written in the loop.
            e.printStackTrace();
            return false;
        } finally {
            // database is null only when openDatabase itself threw. In that case there is no
            // transaction to end.
            if (database != null)
                database.endTransaction();
            closeDatabase();
        }
        
        return true;
    }
}
