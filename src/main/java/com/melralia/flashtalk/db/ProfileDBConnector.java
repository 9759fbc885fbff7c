/*
 * Stores one user profile per member id in a SQLite table and converts between that table and
 * Profile objects. Writes turn a Profile into column values with toContentValues, and reads turn a
 * cursor row back with toProfile, matching columns by name. Most public methods open the database
 * through the inherited openDatabase and release it with closeDatabase in a finally block; the
 * overloads that take a SQLiteDatabase leave that lifetime to the caller. updateItem and
 * updateTime call the inherited notify only when a row actually changed. Failures are caught and
 * turned into return codes, and createTable must have built the schema before any other call can
 * succeed.
 */
package com.melralia.flashtalk.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.melralia.flashtalk.data.Profile;
import com.melralia.flashtalk.util.Logger;

/**
 * Relies on BaseDBConnector for openDatabase, closeDatabase and notify; the int passed to
 * openDatabase differs between inserts or deletes (1) and reads or updates (0).
 */
public class ProfileDBConnector extends BaseDBConnector {

	/**
	 * Tag passed to Logger for this class's insert, update and schema messages.
	 */
	private static final String LOG_TAG = ProfileDBConnector.class
			.getSimpleName();

	/**
	 * Table name used by every statement below; the schema itself exists only after createTable
	 * has run.
	 */
	public static final String TABLE_NAME = "profile";

	/**
	 * Declared INTEGER PRIMARY KEY, so SQLite uses it as the rowid. An insert therefore returns
	 * the member id itself, and each lookup, update or delete by this column matches at most one
	 * row.
	 */
	public static final String COLUMN_MEMBER_ID = "member_id"; // INTEGER PRIMARY KEY
	public static final String COLUMN_NICK_NAME = "nick_name"; // TEXT
	public static final String COLUMN_EMAIL = "email"; // TEXT
	public static final String COLUMN_CELL_NUMBER = "cell_number"; // TEXT
	public static final String COLUMN_COUNTRY = "country"; // TEXT
	public static final String COLUMN_GENDER = "gender"; // TEXT
	public static final String COLUMN_IS_AUTO_ADD_EMOTION = "is_auto_add_emotion"; // Boolean default 0
	public static final String COLUMN_IS_CONTACT_SYNC = "is_contact_sync"; // Boolean default 0
	public static final String COLUMN_IS_EMOTION_FRIEND_LIST_OPEN = "is_emotion_friend_list_open"; // Boolean default 0
	public static final String COLUMN_PROFILE_PATH = "profile_path"; // TEXT
	public static final String COLUMN_FRIEND_CONF = "friend_conf"; // TEXT
	public static final String COLUMN_DEFAULT_EMOTICON_STYLE = "default_emoticon_style"; // TEXT default 'last_emoticon'
	public static final String COLUMN_DEFAULT_EMOTICON_TYPE = "default_emoticon_type"; // INTEGER default 0
	public static final String COLUMN_DEFAULT_EMOTICON_ID = "default_emoticon_id"; // INTEGER
	public static final String COLUMN_INPUT_MODE_AFTER_SEND_TALK = "input_mode_after_send_talk"; // TEXT default 'keep'
	public static final String COLUMN_IS_SNS = "is_sns"; // Boolean
	public static final String COLUMN_RANDOM_COLOR = "random_color"; // TEXT

	public static final String COLUMN_FEEL_IMAGE_TYPE = "feel_image_type"; // INTEGER default 0
	public static final String COLUMN_FEEL_IMAGE_IDX = "feel_image_idx"; // INTEGER
	public static final String COLUMN_FEEL_IMAGE_URL = "feel_image_url"; // TEXT

	public static final String COLUMN_STATE_SERVER_BRAND_ID = "state_server_brand_id"; // INTEGER
	public static final String COLUMN_STATE_SERVER_EMOTICON_ID = "state_server_emoticon_id"; // INTEGER
	public static final String COLUMN_STATE_EMOTICON_FRAME_NAME = "state_emoticon_frame_name"; // TEXT
	public static final String COLUMN_STATE_FRAME_COUNT = "state_frame_count"; // INTEGER

	public static final String COLUMN_STATE_BG_TYPE = "state_bg_type"; // INTEGER
	public static final String COLUMN_BG_START_COLOR = "bg_start_color"; // TEXT
	public static final String COLUMN_BG_END_COLOR = "bg_end_color"; // TEXT
	public static final String COLUMN_BG_WALLPAPER_URL = "bg_wallpaper_url"; // TEXT

	public static final String COLUMN_STATE_FEEL = "state_feel"; // TEXT
	public static final String COLUMN_STATE_UPDATE_TIME = "state_update_time"; // INTEGER
	public static final String COLUMN_IS_HIDE_EMOTICON = "is_hide_emoticon"; // Boolean default 0
	public static final String COLUMN_SEND_UI_TYPE = "send_ui_type"; // TEXT default 'a'
	public static final String COLUMN_LOGIN_TIME = "login_time"; // INTEGER
	/**
	 * This group, together with the contact sync time, is never written by toContentValues, so
	 * updateItem leaves these values untouched; they change only through updateTime. The spam list
	 * time is also never read by toProfile.
	 */
	public static final String COLUMN_LAST_FRIEND_LIST_UPDATE_TIME = "last_friend_list_update_time"; // INTEGER
	public static final String COLUMN_LAST_EMOTION_FRIEND_LIST_UPDATE_TIME = "last_emotion_friend_list_update_time"; // INTEGER
	public static final String COLUMN_LAST_SPAM_LIST_UPDATE_TIME = "last_spam_list_update_time"; // INTEGER
	public static final String COLUMN_LAST_ROOM_LIST_UPDATE_TIME = "last_room_list_update_time"; // INTEGER
	public static final String COLUMN_LAST_CONTACT_SYNC_TIME = "last_contact_sync_time"; // INTEGER
	public static final String COLUMN_NOTIFY_SOUND_ID = "notify_sound_id"; // INTEGER
	
	public static final String COLUMN_LAST_STORE_EMOTICON_TAB_TIME = "last_store_emoticon_tab_time"; // INTEGER
	public static final String COLUMN_LAST_STORE_MY_FEEL_BG_TAB_TIME = "last_store_my_feel_bg_tab_time"; // INTEGER
	public static final String COLUMN_LAST_STORE_BRAND_TAB_TIME = "last_store_brand_tab_time"; // INTEGER

	public static final String COLUMN_LAST_NOTICE_ENTER_TIME = "last_notice_enter_time"; // INTEGER
	public static final String COLUMN_LAST_VERSION_ENTER_TIME = "last_version_enter_time"; // INTEGER
	public static final String COLUMN_LAST_INVITE_ENTER_TIME = "last_invite_enter_time"; // INTEGER
	/**
	 * The stored column is named last_follower_confirm_time; toContentValues fills it from
	 * getLastFollowerEnterTime and toProfile hands it to setLastFollowerConfirmTime.
	 */
	public static final String COLUMN_LAST_FOLLOWER_ENTER_TIME = "last_follower_confirm_time"; // INTEGER
	public static final String COLUMN_LAST_STORE_ENTER_TIME = "last_store_enter_time"; // INTEGER
	
	/**
	 * These two times, the invite time and the hide-my-feel flag are also left out of
	 * toContentValues; they are changed only by updateTime or updateIsHideMyFeelEmoticon.
	 */
	public static final String COLUMN_EMOTICON_TAB_SETTING_TIME = "emoticon_tab_setting_time"; // INTEGER
	public static final String COLUMN_MY_FEEL_BG_SETTING_TIME = "my_feel_bg_setting_time"; // INTEGER
	public static final String COLUMN_LAST_HOME_FRIEND_TAB_TIME = "last_home_friend_tab_time"; // INTEGER
	public static final String COLUMN_IS_HIDE_MY_FEEL_EMOTICON = "is_hide_my_feel_emoticon"; // boolean default false
	public static final String COLUMN_IS_HIDE_FAVORITE_EMOTION = "is_hide_favorite_emotion"; // boolean default true
	
	public static final String COLUMN_IS_SHOW_COVER_IN_ROOM = "is_show_cover_in_room"; // boolean default false
	public static final String COLUMN_FOLLOWER_COUNT = "follower_count"; // INTEGER
	public static final String COLUMN_FOLLOWER_BADGE_COUNT = "follower_badge_count"; // INTEGER

	/**
	 * Builds the column map that both insert and the full update write. Only the columns put here
	 * are changed by updateItem, and any column missing from the map gets its schema default on
	 * insert, or NULL where there is none. Keys must be the COLUMN_ constants, because SQLite
	 * rejects a statement that names an unknown column.
	 */
	private ContentValues toContentValues( Profile info )
	{
		ContentValues values = new ContentValues();
		values.put(COLUMN_MEMBER_ID, info.getMemberId());
		values.put(COLUMN_NICK_NAME, info.getNickname());
		values.put(COLUMN_EMAIL, info.getEmail());
		values.put(COLUMN_PROFILE_PATH, info.getProfilePath());
		values.put(COLUMN_CELL_NUMBER, info.getCellphone());
		values.put(COLUMN_COUNTRY, info.getCountryCode());
		values.put(COLUMN_FRIEND_CONF, info.getFriendConf());
		values.put(COLUMN_GENDER, info.getGender());
		values.put(COLUMN_RANDOM_COLOR, info.getRandomColor());
		values.put(COLUMN_SEND_UI_TYPE, info.getSendUiType());
		// Boolean getters are put as Boolean objects, which Android binds to SQLite as 1 or 0, the
		// form the == 1 checks in toProfile expect; is_sns is converted by hand to the same 1 or
		// 0.
		values.put(COLUMN_IS_AUTO_ADD_EMOTION, info.isAutoAddEmotion());
		values.put(COLUMN_IS_CONTACT_SYNC, info.isEnableContactSync());
		values.put(COLUMN_IS_EMOTION_FRIEND_LIST_OPEN, info.isEmotionFriendListOpen());
		values.put(COLUMN_IS_SNS, info.isSns() ? 1 : 0);
		
		values.put(COLUMN_FEEL_IMAGE_TYPE, info.getImageType());
		values.put(COLUMN_FEEL_IMAGE_IDX, info.getImageIdx());
		values.put(COLUMN_FEEL_IMAGE_URL, info.getImageUrl());

		values.put(COLUMN_STATE_SERVER_BRAND_ID, info.getServerBrandId());
		values.put(COLUMN_STATE_SERVER_EMOTICON_ID, info.getServerEmoticonId());
		values.put(COLUMN_STATE_EMOTICON_FRAME_NAME, info.getFrameName());
		values.put(COLUMN_STATE_FRAME_COUNT, info.getFrameCount());

		values.put(COLUMN_STATE_BG_TYPE, info.getStateBgType());
		values.put(COLUMN_BG_START_COLOR, info.getBgStartColor());
		values.put(COLUMN_BG_END_COLOR, info.getBgEndColor());
		values.put(COLUMN_BG_WALLPAPER_URL, info.getBgWallpaperUrl());

		values.put(COLUMN_STATE_FEEL, info.getStateFeel());
		values.put(COLUMN_STATE_UPDATE_TIME, info.getStatusUpdateTime());
		
		values.put(COLUMN_IS_HIDE_EMOTICON, info.isHideEmoticon());
		values.put(COLUMN_DEFAULT_EMOTICON_STYLE, info.getDefaultEmoticonStyle());
		values.put(COLUMN_DEFAULT_EMOTICON_TYPE, info.getDefaultEmoticonType());
		values.put(COLUMN_DEFAULT_EMOTICON_ID, info.getDefaultEmoticonId());
		values.put(COLUMN_INPUT_MODE_AFTER_SEND_TALK, info.getInputModeAfterSendTalk());
		values.put(COLUMN_LOGIN_TIME, info.getLoginTime());

		values.put(COLUMN_NOTIFY_SOUND_ID, info.getNotifySoundId());
		
		values.put(COLUMN_LAST_HOME_FRIEND_TAB_TIME, info.getLastHomeFriendTabTime());
		values.put(COLUMN_LAST_NOTICE_ENTER_TIME, info.getLastNoticeEnterTime());
		values.put(COLUMN_LAST_VERSION_ENTER_TIME, info.getLastVersionEnterTime());
		values.put(COLUMN_LAST_STORE_ENTER_TIME, info.getLastStoreEnterTime());
		values.put(COLUMN_LAST_STORE_EMOTICON_TAB_TIME, info.getLastStoreEmoticonTabTime());
		values.put(COLUMN_LAST_STORE_MY_FEEL_BG_TAB_TIME, info.getLastStoreMyFeelBgTabTime());
		values.put(COLUMN_LAST_STORE_BRAND_TAB_TIME, info.getLastStoreBrandTabTime());
		values.put(COLUMN_IS_HIDE_FAVORITE_EMOTION, info.isHideFavoriteEmotion());
		
		values.put(COLUMN_IS_SHOW_COVER_IN_ROOM, info.isShowCoverInRoom());
		values.put(COLUMN_FOLLOWER_COUNT, info.getFollowerCount());
		values.put(COLUMN_FOLLOWER_BADGE_COUNT, info.getFollowerBadgeCount());
		values.put(COLUMN_LAST_FOLLOWER_ENTER_TIME, info.getLastFollowerEnterTime());
		
		return values;
	}

	/**
	 * Copies the cursor's current row into a new Profile. The caller must already have moved the
	 * cursor onto a row. Columns are looked up by name, so their order in the CREATE statement
	 * does not matter.
	 */
	private Profile toProfile( Cursor cursor )
	{
		Profile info = new Profile();
		
		try {
			info.setMemberId( cursor.getLong(cursor.getColumnIndex(COLUMN_MEMBER_ID))  );
			info.setNickname( cursor.getString(cursor.getColumnIndex(COLUMN_NICK_NAME)) );
			info.setEmail( cursor.getString(cursor.getColumnIndex(COLUMN_EMAIL)) );
			info.setProfilePath( cursor.getString(cursor.getColumnIndex(COLUMN_PROFILE_PATH)) );
			info.setCellphone( cursor.getString(cursor.getColumnIndex(COLUMN_CELL_NUMBER)) );
			info.setCountryCode( cursor.getString(cursor.getColumnIndex(COLUMN_COUNTRY)) );
			info.setFriendConf( cursor.getString(cursor.getColumnIndex(COLUMN_FRIEND_CONF)) );
			info.setGender( cursor.getString(cursor.getColumnIndex(COLUMN_GENDER)) );
			info.setRandomColor( cursor.getString(cursor.getColumnIndex(COLUMN_RANDOM_COLOR)) );
			info.setSendUiType(cursor.getString(cursor.getColumnIndex(COLUMN_SEND_UI_TYPE)));
			// Only a stored 1 gives true; 0 or any other number reads as false.
			info.setAutoAddEmotion( cursor.getInt(cursor.getColumnIndex(COLUMN_IS_AUTO_ADD_EMOTION))  == 1);
			info.setContactSync( cursor.getInt(cursor.getColumnIndex(COLUMN_IS_CONTACT_SYNC)) == 1 );
			info.setEmotionFriendListOpen( cursor.getInt(cursor.getColumnIndex(COLUMN_IS_EMOTION_FRIEND_LIST_OPEN)) == 1 );
			info.setSns( cursor.getInt(cursor.getColumnIndex(COLUMN_IS_SNS)) == 1 );
			info.setImageType(cursor.getInt(cursor.getColumnIndex(COLUMN_FEEL_IMAGE_TYPE)));
			info.setImageIdx(cursor.getLong(cursor.getColumnIndex(COLUMN_FEEL_IMAGE_IDX)));
			info.setImageUrl(cursor.getString(cursor.getColumnIndex(COLUMN_FEEL_IMAGE_URL)));

			info.setServerBrandId(cursor.getLong(cursor.getColumnIndex(COLUMN_STATE_SERVER_BRAND_ID)));
			info.setServerEmoticonId( cursor.getLong(cursor.getColumnIndex(COLUMN_STATE_SERVER_EMOTICON_ID)) );
			info.setFrameName( cursor.getString(cursor.getColumnIndex(COLUMN_STATE_EMOTICON_FRAME_NAME)) );
			info.setFrameCount( cursor.getInt(cursor.getColumnIndex(COLUMN_STATE_FRAME_COUNT)) );
			
			info.setStateBgType(cursor.getInt(cursor.getColumnIndex(COLUMN_STATE_BG_TYPE)));
			info.setBgStartColor( cursor.getString(cursor.getColumnIndex(COLUMN_BG_START_COLOR)) );
			info.setBgEndColor( cursor.getString(cursor.getColumnIndex(COLUMN_BG_END_COLOR)) );
			info.setBgUrl( cursor.getString(cursor.getColumnIndex(COLUMN_BG_WALLPAPER_URL)) );

			info.setStateFeel( cursor.getString(cursor.getColumnIndex(COLUMN_STATE_FEEL)) );
			info.setStatusUpdateTime( cursor.getLong(cursor.getColumnIndex(COLUMN_STATE_UPDATE_TIME)) );
			
			info.setHideEmoticon( cursor.getInt(cursor.getColumnIndex(COLUMN_IS_HIDE_EMOTICON)) == 1 );
			info.setDefaultEmoticonStyle(cursor.getString(cursor.getColumnIndex(COLUMN_DEFAULT_EMOTICON_STYLE)));
			info.setDefaultEmoticonType(cursor.getInt(cursor.getColumnIndex(COLUMN_DEFAULT_EMOTICON_TYPE)));
			info.setDefaultEmoticonId(cursor.getLong(cursor.getColumnIndex(COLUMN_DEFAULT_EMOTICON_ID)));
			info.setInputModeAfterSendTalk(cursor.getString(cursor.getColumnIndex(COLUMN_INPUT_MODE_AFTER_SEND_TALK)));
			info.setLoginTime(cursor.getLong(cursor.getColumnIndex(COLUMN_LOGIN_TIME)));

			info.setNotifySoundId(cursor.getInt(cursor.getColumnIndex(COLUMN_NOTIFY_SOUND_ID)));
			
			info.setLastHomeFriendTabTime(cursor.getLong(cursor.getColumnIndex(COLUMN_LAST_HOME_FRIEND_TAB_TIME)));
			info.setLastNoticeEnterTime(cursor.getLong(cursor.getColumnIndex(COLUMN_LAST_NOTICE_ENTER_TIME)));
			info.setLastVersionEnterTime(cursor.getLong(cursor.getColumnIndex(COLUMN_LAST_VERSION_ENTER_TIME)));
			info.setLastStoreEnterTime(cursor.getLong(cursor.getColumnIndex(COLUMN_LAST_STORE_ENTER_TIME)));
			info.setLastStoreEmoticonTabTime(cursor.getLong(cursor.getColumnIndex(COLUMN_LAST_STORE_EMOTICON_TAB_TIME)));
			info.setLastStoreMyFeelBgTabTime(cursor.getLong(cursor.getColumnIndex(COLUMN_LAST_STORE_MY_FEEL_BG_TAB_TIME)));
			info.setLastStoreBrandTabTime(cursor.getLong(cursor.getColumnIndex(COLUMN_LAST_STORE_BRAND_TAB_TIME)));
			
			// These list, contact sync and setting times are read back here even though
			// toContentValues never writes them, so their values come only from updateTime.
			info.setLastFriendListUpdateTime(cursor.getLong(cursor.getColumnIndex(COLUMN_LAST_FRIEND_LIST_UPDATE_TIME)));
			info.setLastRoomListUpdateTime(cursor.getLong(cursor.getColumnIndex(COLUMN_LAST_ROOM_LIST_UPDATE_TIME)));
			info.setLastEmotionFriendListUpdateTime(cursor.getLong(cursor.getColumnIndex(COLUMN_LAST_EMOTION_FRIEND_LIST_UPDATE_TIME)));
			info.setLastSyContactSyncTime(cursor.getLong(cursor.getColumnIndex(COLUMN_LAST_CONTACT_SYNC_TIME)));
			
			info.setEmoticonTabSettingTime(cursor.getLong(cursor.getColumnIndex(COLUMN_EMOTICON_TAB_SETTING_TIME)));
			info.setMyFeelBgSettingTime(cursor.getLong(cursor.getColumnIndex(COLUMN_MY_FEEL_BG_SETTING_TIME)));
			// The invite enter column fills the registered-me enter time on the Profile.
			info.setLastRegisteredMeEnterTime(cursor.getLong(cursor.getColumnIndex(COLUMN_LAST_INVITE_ENTER_TIME)));
			
			info.setHideMyFeel( cursor.getInt(cursor.getColumnIndex(COLUMN_IS_HIDE_MY_FEEL_EMOTICON)) == 1 );

			info.setHideFavoriteEmotion( cursor.getInt(cursor.getColumnIndex(COLUMN_IS_HIDE_FAVORITE_EMOTION)) == 1 );
			info.setShowCoverInRoom( cursor.getInt(cursor.getColumnIndex(COLUMN_IS_SHOW_COVER_IN_ROOM)) == 1 );
			
			info.setFollowerCount(cursor.getInt(cursor.getColumnIndex(COLUMN_FOLLOWER_COUNT)));
			info.setFollowerBadgeCount(cursor.getInt(cursor.getColumnIndex(COLUMN_FOLLOWER_BADGE_COUNT)));
			info.setLastFollowerConfirmTime(cursor.getLong(cursor.getColumnIndex(COLUMN_LAST_FOLLOWER_ENTER_TIME)));

		} catch( Exception e ) {
			// Any exception stops the copy partway. The Profile is still returned, with only the
			// fields set before the failing column, so a caller cannot tell a partial row from a
			// complete one.
			e.printStackTrace();
		}
		
		return info;
	}
	
	/**
	 * Inserts a new profile row using a connection it opens and closes itself. It returns the new
	 * row id, which equals the member id because of the primary key. It returns -1 when insert
	 * reports failure, for example a member id that already exists, or when an exception is
	 * thrown.
	 */
	public long addItem( Profile item )
	{
		long rowId = -1;
		try {
			SQLiteDatabase db = openDatabase(1);
			rowId = db.insert(TABLE_NAME, null, toContentValues(item));
			Logger.e(LOG_TAG, "DB insert result: " + rowId);
			// The id is written back into the caller's Profile only on success. A member id of 42,
			// for example, produces row id 42 and setId(42).
			if( rowId != -1 )
				item.setId(rowId);
		} catch( Exception e ) {
			e.printStackTrace();
			return -1;
		} finally {
			closeDatabase();
		}
		return rowId;
	}
	
	/**
	 * Same insert, but on a database the caller already holds. It neither opens nor closes
	 * anything, so it can run inside the caller's own open connection or schema work.
	 */
	public long addItem( SQLiteDatabase db, Profile item )
	{
		long rowId = -1;
		try {
			rowId = db.insert(TABLE_NAME, null, toContentValues(item));
			Logger.e(LOG_TAG, "DB insert result: " + rowId);
			if( rowId != -1 )
				item.setId(rowId);
		} catch( Exception e ) {
			e.printStackTrace();
			return -1;
		}
		return rowId;
	}
	
	/**
	 * A null where clause removes every profile row; errors are only printed.
	 */
	public void deleteItems()
	{
		try {
			SQLiteDatabase db = openDatabase(1);
			db.delete(TABLE_NAME, null, null);
		} catch( Exception e ) {
			e.printStackTrace();
		} finally {
			closeDatabase();
		}
	}
	
	/**
	 * Despite the variable name, the result is the number of rows deleted: 1 if the member
	 * existed, 0 if not, -1 if an exception was caught.
	 */
	public int deleteItem( long peerId )
	{
		int rowId = 0;
		try {
			SQLiteDatabase db = openDatabase(1);
			rowId = db.delete(TABLE_NAME, COLUMN_MEMBER_ID + "=?", new String[]{String.valueOf(peerId)});
		} catch( Exception e ) {
			e.printStackTrace();
			return -1;
		} finally {
			closeDatabase();
		}
		return rowId;
	}
	
	/**
	 * Passes a null database, so the overload below opens and closes its own connection.
	 */
	public Profile getItem( long memberId ) {
		return getItem( memberId, null );
	}
	
	/**
	 * Looks up one profile by member id. Returns null when no row matches or any exception occurs,
	 * so null does not tell those two cases apart.
	 */
	public Profile getItem(long memberId, SQLiteDatabase db) {

		// Records whether this call owns the connection. Only a connection opened here is closed
		// in finally; a database handed in by the caller stays open.
		boolean needCloseDB = db == null ? true : false;
		
		Profile result = null;
		Cursor cursor = null;
		try {
			SQLiteDatabase database = (needCloseDB == true ? (SQLiteDatabase) openDatabase( 0 ) : db);
			
			cursor = database.query(TABLE_NAME, null, COLUMN_MEMBER_ID + "=?", new String[]{ String.valueOf(memberId) }, null, null, null);
			// The primary key allows at most one match, so only the first row is converted.
			if(cursor!=null && cursor.getCount() > 0 ) {
				cursor.moveToFirst();
				result = toProfile(cursor);
			}
			
		} catch( Exception e ) {
			e.printStackTrace();
		} finally {
			// The cursor is closed before the database so it is released even when the query or
			// the conversion throws.
			if( cursor != null ) cursor.close();
			if (needCloseDB == true) closeDatabase();
		}
		
		return result;
	}
			
	/**
	 * Rewrites every column from toContentValues on the row whose member_id matches info. It never
	 * inserts, so the row must already exist through addItem. Returns the number of rows changed:
	 * 0 both when no row matched and when an exception was caught.
	 */
	public int updateItem( Profile info )
	{
		int rowId = 0;
		try {
			SQLiteDatabase db = openDatabase( 0 );
			rowId = db.update(TABLE_NAME, toContentValues(info), COLUMN_MEMBER_ID + "=?", new String[]{ String.valueOf(info.getMemberId()) });
			Logger.d(LOG_TAG, "Update result is " + rowId);
			// Listeners are notified with the whole Profile only when a row really changed.
			if( rowId > 0 )
			{
				notify(NotifyType.Update, info );
			}
		} catch( Exception e ) {
			e.printStackTrace();
			return 0;
		} finally {
			closeDatabase();
		}
		return rowId;
	}
	
	/**
	 * Changes only send_ui_type for one member and returns the rows changed, or 0 on failure.
	 * Unlike updateItem and updateTime, it sends no notification.
	 */
	public int updateSendUiType( long memberId, String value ) 
	{
		int result = 0;
		try {
			SQLiteDatabase db = openDatabase( 0 );
			
			ContentValues values = new ContentValues();
			values.put( COLUMN_SEND_UI_TYPE, value );
			result = db.update(ProfileDBConnector.TABLE_NAME, values, ProfileDBConnector.COLUMN_MEMBER_ID + "=?", new String[]{String.valueOf(memberId)});
			Logger.d(LOG_TAG, "Update result is " + result);
		} catch( Exception e ) {
			e.printStackTrace();
			return 0;
		} finally {
			closeDatabase();
		}
		
		return result;
	}
	
	/**
	 * Changes only the hide-my-feel flag. This column is otherwise written by no other method
	 * here, since toContentValues skips it.
	 */
	public int updateIsHideMyFeelEmoticon( long memberId, boolean value )
	{
		int result = 0;
		try {
			SQLiteDatabase db = openDatabase( 0 );
			
			ContentValues values = new ContentValues();
			// Stored as 1 or 0 so that toProfile's == 1 test reads it back correctly.
			values.put( COLUMN_IS_HIDE_MY_FEEL_EMOTICON, value ? 1 : 0 );
			result = db.update(ProfileDBConnector.TABLE_NAME, values, ProfileDBConnector.COLUMN_MEMBER_ID + "=?", new String[]{String.valueOf(memberId)});
			Logger.d(LOG_TAG, "Update result is " + result);
		} catch( Exception e ) {
			e.printStackTrace();
			return 0;
		} finally {
			closeDatabase();
		}
		
		return result;
	}
	
	/**
	 * Writes one time value into any named column of one member's row. Returns -1 for an empty
	 * column name or a member id of 0 or less without touching the database, the number of rows
	 * changed otherwise, and 0 when an exception is caught.
	 */
	public int updateTime ( String columnName,  long time, long memberId ) 
	{	
		// Member ids must be positive for this method; this guard runs before any connection is
		// opened.
		if( TextUtils.isEmpty(columnName) || memberId <= 0 )
		{
			return -1;
		}

		int result = 0;
		try {
			SQLiteDatabase db = openDatabase( 0 );
			
			ContentValues values = new ContentValues();
			// The column name becomes the ContentValues key and so the column in the UPDATE
			// statement. An unknown name makes SQLite fail the statement, which the catch turns
			// into 0.
			values.put( columnName, time );
			result = db.update(ProfileDBConnector.TABLE_NAME, values, ProfileDBConnector.COLUMN_MEMBER_ID + "=?", new String[]{String.valueOf(memberId)});
			Logger.d(LOG_TAG, "Update result is " + result);
			if( result > 0 )
			{
				// The notification carries the column and the new value as one string. For
				// example, updateTime(COLUMN_LOGIN_TIME, 1500, 7) sends "login_time,1500".
				notify(NotifyType.Update, String.format("%s,%d", columnName, time) );
			}
		} catch( Exception e ) {
			e.printStackTrace();
			return 0;
		} finally {
			closeDatabase();
		}
		
		return result;
	}

	/**
	 * Builds the profile table on the database it is given, without opening or closing it.
	 */
	@Override
	public void createTable(SQLiteDatabase db) {
		try {
			// Flags are INTEGER columns defaulting to 0, except is_hide_favorite_emotion, which
			// defaults to 1. SQLite reads the bare words after DEFAULT, such as keep, as text
			// values. Without IF NOT EXISTS, running this on a database that already has the table
			// raises SQLException.
			String create_talk = "CREATE TABLE " + TABLE_NAME + " ( "
					+ COLUMN_MEMBER_ID + " INTEGER PRIMARY KEY," + COLUMN_NICK_NAME + " TEXT," 
					+ COLUMN_EMAIL + " TEXT," 
					+ COLUMN_CELL_NUMBER + " TEXT," 
					+ COLUMN_COUNTRY + " TEXT," 
					+ COLUMN_GENDER + " TEXT," 
					+ COLUMN_PROFILE_PATH + " TEXT," 
					+ COLUMN_FRIEND_CONF + " TEXT," 
					+ COLUMN_IS_AUTO_ADD_EMOTION + " INTEGER DEFAULT 0,"
					+ COLUMN_IS_CONTACT_SYNC + " INTEGER DEFAULT 0,"
					+ COLUMN_IS_EMOTION_FRIEND_LIST_OPEN + " INTEGER DEFAULT 0,"
					+ COLUMN_DEFAULT_EMOTICON_STYLE + " TEXT DEFAULT last_emoticon,"
					+ COLUMN_DEFAULT_EMOTICON_TYPE + " INTEGER DEFAULT 0,"
					+ COLUMN_DEFAULT_EMOTICON_ID + " INTEGER,"
					+ COLUMN_INPUT_MODE_AFTER_SEND_TALK + " TEXT DEFAULT keep,"
					+ COLUMN_IS_SNS + " INTEGER DEFAULT 0,"
					+ COLUMN_RANDOM_COLOR + " TEXT,"
					+ COLUMN_FEEL_IMAGE_TYPE + " INTEGER DEFAULT 0,"
					+ COLUMN_FEEL_IMAGE_IDX + " INTEGER," 
					+ COLUMN_FEEL_IMAGE_URL + " TEXT,"
					+ COLUMN_STATE_SERVER_BRAND_ID + " INTEGER," 
					+ COLUMN_STATE_SERVER_EMOTICON_ID + " INTEGER," 
					+ COLUMN_STATE_EMOTICON_FRAME_NAME + " TEXT," 
					+ COLUMN_STATE_FRAME_COUNT + " INTEGER,"
					+ COLUMN_STATE_BG_TYPE + " INTEGER," 
					+ COLUMN_BG_START_COLOR + " TEXT," 
					+ COLUMN_BG_END_COLOR + " TEXT," 
					+ COLUMN_BG_WALLPAPER_URL + " TEXT," 
					+ COLUMN_STATE_FEEL + " TEXT," 
					+ COLUMN_STATE_UPDATE_TIME + " INTEGER," 
					+ COLUMN_IS_HIDE_EMOTICON + " INTEGER DEFAULT 0," 
					+ COLUMN_SEND_UI_TYPE + " TEXT DEFAULT a,"
					+ COLUMN_LOGIN_TIME + " INTEGER," 
					+ COLUMN_LAST_FRIEND_LIST_UPDATE_TIME + " INTEGER," 
					+ COLUMN_LAST_EMOTION_FRIEND_LIST_UPDATE_TIME + " INTEGER," 
					+ COLUMN_LAST_SPAM_LIST_UPDATE_TIME + " INTEGER," 
					+ COLUMN_LAST_ROOM_LIST_UPDATE_TIME + " INTEGER," 
					+ COLUMN_LAST_CONTACT_SYNC_TIME + " INTEGER," 
					
					+ COLUMN_LAST_STORE_EMOTICON_TAB_TIME + " INTEGER," 
					+ COLUMN_LAST_STORE_MY_FEEL_BG_TAB_TIME + " INTEGER," 
					+ COLUMN_LAST_STORE_BRAND_TAB_TIME + " INTEGER,"
					
					+ COLUMN_LAST_NOTICE_ENTER_TIME + " INTEGER,"
					+ COLUMN_LAST_VERSION_ENTER_TIME + " INTEGER,"
					+ COLUMN_LAST_INVITE_ENTER_TIME + " INTEGER,"
					
					+ COLUMN_LAST_STORE_ENTER_TIME + " INTEGER,"
					
					+ COLUMN_EMOTICON_TAB_SETTING_TIME + " INTEGER," 
					+ COLUMN_MY_FEEL_BG_SETTING_TIME + " INTEGER," 
					+ COLUMN_LAST_HOME_FRIEND_TAB_TIME + " INTEGER," 

					+ COLUMN_IS_HIDE_MY_FEEL_EMOTICON + " INTEGER DEFAULT 0," 
					+ COLUMN_IS_HIDE_FAVORITE_EMOTION + " INTEGER DEFAULT 1," 
					
					+ COLUMN_IS_SHOW_COVER_IN_ROOM + " INTEGER DEFAULT 0," 
					+ COLUMN_NOTIFY_SOUND_ID + " INTEGER,"

					+ COLUMN_FOLLOWER_COUNT + " INTEGER,"
					+ COLUMN_FOLLOWER_BADGE_COUNT + " INTEGER,"
					+ COLUMN_LAST_FOLLOWER_ENTER_TIME + " INTEGER"

					+ ");";
			// Only SQLException is caught: it is printed and logged, not rethrown, so the caller
			// gets no signal that the table was not created.
			db.execSQL(create_talk);
		} catch( SQLException e ) {
			e.printStackTrace(); 
			Logger.e(LOG_TAG, "== SQLException : " + e.getMessage());
		}
	}
}
