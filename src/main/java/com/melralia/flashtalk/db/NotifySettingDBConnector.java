/*
 * Keeps one notification preference row per user in the notify_setting table, with enable, sound
 * and vibrate flags stored as integers, using the open and close helpers of BaseDBConnector.
 * createTable runs on a database handed in by the caller. The inserting, updating and one-argument
 * reading methods open the database themselves and close it in finally. Lookups and updates key on
 * user_id rather than _id. toContentValues and fromCursor map NotifySettingData to and from the
 * columns. A successful update, and nothing else here, triggers notify.
 */
package com.melralia.flashtalk.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.melralia.flashtalk.data.NotifySettingData;
import com.melralia.flashtalk.util.Logger;

public class NotifySettingDBConnector extends BaseDBConnector {
	
	private static final String logTag = NotifySettingDBConnector.class.getSimpleName();
	
	public static final String TABLE_NAME = "notify_setting";
	
	public static final String COLUMN_ID = "_id";
	public static final String COLUMN_IS_ENABLE = "is_enable";
	public static final String COLUMN_IS_SOUND = "is_sound";
	public static final String COLUMN_IS_VIBRATE = "is_vibrate";
	public static final String COLUMN_USER_ID = "user_id";
	
	public NotifySettingDBConnector() {
		super();
	}
	
	/**
	 * Gives back the row id SQLite assigned, or -1 if insert fails or an exception occurs;
	 * closeDatabase runs in either case.
	 */
	public long addItem(NotifySettingData _data) {	
		long result = -1;
		try {
			SQLiteDatabase db = openDatabase(1);
			result = db.insert(TABLE_NAME, null, toContentValues(_data));
			
			if(result == -1) {
				Logger.e(logTag, "DB insert error");
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		} finally {
			closeDatabase();
		}
		
		return result;
	}
	
	/**
	 * Does not open or close the database it is given; user_id is declared as referencing
	 * profile(member_id) with ON DELETE CASCADE, and a SQLException is swallowed after logging, so
	 * a failed creation goes unnoticed by the caller.
	 */
	public void createTable(SQLiteDatabase _db) {
		String query = "";
		
		try {
			query = "CREATE TABLE " + TABLE_NAME + " ( " +
				    COLUMN_ID + " INTEGER PRIMARY KEY," +
				    COLUMN_IS_ENABLE + " INTEGER," +
				    COLUMN_IS_SOUND + " INTEGER," +
				    COLUMN_IS_VIBRATE + " INTEGER," +
				    COLUMN_USER_ID + " INTEGER," +
				    "FOREIGN KEY(" + COLUMN_USER_ID + ") REFERENCES " + "profile" + 
				    "(" + "member_id" + ") ON DELETE CASCADE" +
				    ");";
			
			_db.execSQL(query);
		
		} catch(SQLException e) {
			e.printStackTrace();
			Logger.e(logTag, "== SQLException : " + e.getMessage());
		}
	}
	
	

	public NotifySettingData getItem(long _memberId) {
		return getItem(_memberId, null);
	}
	
	/**
	 * Passing null means this call owns the connection and closes it in finally, while a
	 * caller-supplied database stays open. A member id of 7 becomes the selection argument "7"
	 * against user_id. Only the first matching row is converted, and null results from no match or
	 * from a caught exception.
	 */
	public NotifySettingData getItem(long _memberId, SQLiteDatabase _db) {
		boolean needClose = false;
		NotifySettingData data = null;
		Cursor cursor = null;
		
		if(_db == null) {
			needClose = true;
		}
		
		try {
			String selection = COLUMN_USER_ID + "=?";
			String[] selectionArgs = {String.valueOf(_memberId)};
			
			if(needClose == true) {
				_db = openDatabase(0);
			}

			cursor = _db.query(TABLE_NAME, null, selection, selectionArgs, null, null, null);
			
			if(cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				data = fromCursor(cursor);
			}
		} catch(Exception e) {
			e.printStackTrace();
		} finally {
			if(cursor != null) {
				cursor.close();
			}
			
			if(needClose == true) {
				closeDatabase();
			}
		}
		
		return data;
	}
	
	/**
	 * Selects by the data's user id, so all of that user's rows take the new values; the result is
	 * the number of rows changed, 0 if none existed, or -1 when an exception was caught.
	 */
	public int updateItem(NotifySettingData _data) {
		int result = -1;
		
		try {
			SQLiteDatabase db = openDatabase(1);
			
			String selection = COLUMN_USER_ID + "=?";
			String[] selectionArgs = {String.valueOf(_data.getUserId())};
			
			result = db.update(TABLE_NAME, toContentValues(_data), selection, selectionArgs);
			
			Logger.d(logTag, "Update result is " + result);
			
			if(result > 0) {
				notify(NotifyType.Update, _data);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		} finally {
			closeDatabase();
		}
		
		return result;
	}
	
	
	/** Data Conversion **/
	private ContentValues toContentValues(NotifySettingData _data) {
		// No _id is put, so inserts get a new id and updates leave the stored id alone; each
		// boolean becomes 1 for true and 0 for false.
		ContentValues cv = new ContentValues();
	
		cv.put(COLUMN_IS_ENABLE, _data.isEnable() == true ? 1 : 0);
		cv.put(COLUMN_IS_SOUND, _data.isSound() == true ? 1 : 0);
		cv.put(COLUMN_IS_VIBRATE, _data.isVibrate() == true ? 1 : 0);
		cv.put(COLUMN_USER_ID, _data.getUserId());
		
		return cv;
	}
	
	private NotifySettingData fromCursor(Cursor _cursor) {
		NotifySettingData data = new NotifySettingData();
		
		// A throwing column read is printed and swallowed, so the caller receives an object filled
		// only up to that column.
		try {
			data.setId(_cursor.getLong(_cursor.getColumnIndex(COLUMN_ID)));
			// Each flag is true only for a stored 1; a 0 or any other integer reads as false.
			data.setEnable(_cursor.getInt(_cursor.getColumnIndex(COLUMN_IS_ENABLE)) == 1 ? true : false);
			data.setSound(_cursor.getInt(_cursor.getColumnIndex(COLUMN_IS_SOUND)) == 1 ? true : false);
			data.setVibrate(_cursor.getInt(_cursor.getColumnIndex(COLUMN_IS_VIBRATE)) == 1 ? true : false);
			data.setUserId(_cursor.getLong(_cursor.getColumnIndex(COLUMN_USER_ID)));
		} catch(Exception e) {
			e.printStackTrace();
		}
		
		return data;
	}
}
