/*
 * Stores quick-menu app entries (name, package, class, default flag, owning user) in the
 * quick_menu_app SQLite table and maps them to and from AppInfo objects. Each public method opens
 * the database through the inherited openDatabase, runs one insert, delete or query, and calls
 * closeDatabase in a finally block, so no handle stays open between calls. Writes go through
 * toContentValues and reads go through toAppInfo, which keeps the column mapping in one pair of
 * methods. createTable must have run on the database before any other method can find the table.
 */
package com.melralia.flashtalk.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.melralia.flashtalk.data.AppInfo;
import com.melralia.flashtalk.util.Logger;

import java.util.ArrayList;

public class QuickMenuAppDBConnector extends BaseDBConnector{
	private static final String LOG_TAG = "QuickMenuAppDBConnector";
	
	public final static String TABLE_NAME = "quick_menu_app";
	public final static String COLUMN_ROWID = "_id";
	public final static String COLUMN_APP_NAME = "app_name";
	public final static String COLUMN_PACKAGE_NAME = "package_name";
	public final static String COLUMN_CLASS_NAME = "class_name";
	public final static String COLUMN_DEFAULT = "is_default";
	public final static String COLUMN_USER_ID = "user_id";
	
	/**
	 * The default flag is stored as 1 or 0 because SQLite has no boolean type, and toAppInfo reads
	 * it back by comparing with 1.
	 */
	private ContentValues toContentValues(AppInfo appInfo) {
		ContentValues values = new ContentValues();
		values.put(COLUMN_APP_NAME, appInfo.mAppName.toString());
		values.put(COLUMN_PACKAGE_NAME, appInfo.mAppPackge);
		values.put(COLUMN_CLASS_NAME, appInfo.mClassName);
		values.put(COLUMN_DEFAULT, (appInfo.mIsDefault) ? 1 : 0);
		values.put(COLUMN_USER_ID, appInfo.getUserId());
		return values;
	}
	
	/**
	 * Returns false when insert reports -1 or throws. On success the new row id is written back
	 * into appInfo.mId, so the caller can later delete the entry by id.
	 */
	public boolean addItem(AppInfo appInfo) {
		long returnid = -1;
		try {
			returnid = openDatabase(1).insert(TABLE_NAME, null,
					toContentValues(appInfo));
			if (returnid == -1) {
				return false;
			} else {
				appInfo.mId = returnid;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			closeDatabase();
		}

		return true;
	}
	
	/**
	 * Inserts each entry on one open connection without a transaction, so a failed row is only
	 * logged and the remaining rows are still inserted; the caller gets no result.
	 */
	public void addItems(ArrayList<AppInfo> appInfoList) {
		try {
			SQLiteDatabase db = openDatabase(1);
			for (AppInfo appInfo : appInfoList) {
				long rowID = db.insert(TABLE_NAME, null, toContentValues(appInfo));
				if (rowID == -1) {
					Logger.e(LOG_TAG, "DB insert error appName: "
							+ appInfo.mAppName);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeDatabase();
		}
	}
	
	/**
	 * Uses the database handle supplied by the caller instead of opening one, yet still calls
	 * closeDatabase when done.
	 */
	@Deprecated
	public void addItems(ArrayList<AppInfo> appInfoList, SQLiteDatabase db) {
		try {
			for (AppInfo appInfo : appInfoList) {
				
				long rowID = db.insert(TABLE_NAME, null, toContentValues(appInfo));
				if (rowID == -1) {
					Logger.e(LOG_TAG, "DB insert error appName: "
							+ appInfo.mAppName);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeDatabase();
		}
	}
	
	/**
	 * A null where clause makes SQLite delete every row in the table, for all users.
	 */
	public void deleteItems(){
		try {
			SQLiteDatabase db = openDatabase(1);
			db.delete(TABLE_NAME, null, null);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeDatabase();
		}
	}
	
	/**
	 * Returns true only when at least one row with this _id was removed; no match or an exception
	 * gives false.
	 */
	public boolean deleteItem(long id){
		try {
			SQLiteDatabase db = openDatabase(1);
			String whereClause = COLUMN_ROWID + "=?";
			String[] whereArgs = new String[] {String.valueOf(id)};
			
			int cnt = db.delete(TABLE_NAME, whereClause, whereArgs);
			if (cnt <= 0) {
				return false;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			closeDatabase();
		}
		return true;
	}

	/**
	 * Removes every entry with this package name whatever its user, and the number of deleted rows
	 * is not reported.
	 */
	public void deleteItem(String packageName) {
		try {
			SQLiteDatabase db = openDatabase(1);
			String whereClause = COLUMN_PACKAGE_NAME + "=?" ;
			String[] whereArgs = new String[] {String.valueOf(packageName)};
			
			db.delete(TABLE_NAME, whereClause, whereArgs);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeDatabase();
		}
	}

	/**
	 * Returns the given user's entries ordered by app name with SQLite's LOCALIZED collation, so
	 * the order follows the device locale rather than raw character codes. Errors are swallowed,
	 * and the rows read before the error are returned, which is often an empty list.
	 */
	public ArrayList<AppInfo> getItems(long userId){
		ArrayList<AppInfo> itemList = new ArrayList<AppInfo>();
		Cursor cursor = null;
		try {
			SQLiteDatabase db = openDatabase(0);
			String whereClause = COLUMN_USER_ID + "=?" ;
			String[] whereArgs = new String[] {String.valueOf(userId)};
			cursor = db.query(TABLE_NAME, null, whereClause, whereArgs, null, null, COLUMN_APP_NAME + " COLLATE LOCALIZED ASC");
			// getCount is checked first so that moveToFirst is only called on a non-empty cursor;
			// the do-while then visits each row once.
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				
				do {
					itemList.add(toAppInfo(cursor));
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			closeDatabase();
		}
		return itemList;
	}
	
	/**
	 * Reads the cursor's current row. If any column read throws, the remaining fields keep their
	 * defaults and the partly filled object is still returned.
	 */
	private AppInfo toAppInfo(Cursor cursor) {
		
		AppInfo appInfo = new AppInfo();
		
		try {
			appInfo.mId = cursor.getLong(cursor.getColumnIndex(COLUMN_ROWID));
			appInfo.mAppName = cursor.getString(cursor.getColumnIndex(COLUMN_APP_NAME));
			appInfo.mAppPackge = cursor.getString(cursor.getColumnIndex(COLUMN_PACKAGE_NAME));
			appInfo.mClassName = cursor.getString(cursor.getColumnIndex(COLUMN_CLASS_NAME));
			appInfo.mIsDefault = (cursor.getInt(cursor.getColumnIndex(COLUMN_DEFAULT)) == 1) ? true : false;
			appInfo.setUserId(cursor.getLong(cursor.getColumnIndex(COLUMN_USER_ID)));
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return appInfo;
	}

	public void createTable(SQLiteDatabase db) {
		try {
			String strQuery = "CREATE TABLE " + TABLE_NAME + " ";
			strQuery += "( ";
			strQuery += "_id INTEGER PRIMARY KEY AUTOINCREMENT,";
			strQuery += "app_name TEXT,";
			strQuery += "package_name TEXT,";
			strQuery += "class_name TEXT,";
			strQuery += "is_default INTEGER, ";
			strQuery += "user_id INTEGER, ";
			// Declares user_id as referencing profile.member_id with a cascading delete, which
			// ties each entry to a profile row.
			strQuery += "FOREIGN KEY("+ COLUMN_USER_ID +") REFERENCES profile(member_id) ON DELETE CASCADE";
			strQuery += ");";

			db.execSQL(strQuery);
		} catch (SQLException e) {
			e.printStackTrace();
			Logger.e(LOG_TAG, "== SQLException : " + e.getMessage());
		}
	}
}
