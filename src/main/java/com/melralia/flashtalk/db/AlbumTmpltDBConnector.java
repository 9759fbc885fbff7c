/*
 * Persists album templates in the album_tmplt table; each row is keyed by its template id and tied
 * to a member through user_id. toContentValues and fromCursor map AlbumTmplt objects to rows. The
 * other methods read, insert, update or delete rows, and each opens the database itself and closes
 * it in finally. updateOrAddItems replaces a member's whole list in one transaction, while
 * updateItem updates one template or inserts it when no matching row exists. Listeners hear of
 * writes through notify with Add, Update, Delete or DeleteAllAlbumTmplt.
 */
package com.melralia.flashtalk.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.melralia.flashtalk.net.data.AlbumTmplt;
import com.melralia.flashtalk.util.Logger;
import com.melralia.flashtalk.util.Utils;

import java.util.ArrayList;

public class AlbumTmpltDBConnector extends BaseDBConnector<AlbumTmplt> {

	private static final String TAG = AlbumTmpltDBConnector.class.getSimpleName();
	
	public static final String TABLE_NAME = "album_tmplt";
	public static final String COLUMN_ALBUM_TMPLT_ID = "album_tmplt_id";
	public static final String COLUMN_NAME = "name";
	public static final String COLUMN_OPEN_TYPE = "open_type";
	public static final String COLUMN_SORT = "sort";
	public static final String COLUMN_THUMB_IMG_PATH = "thumb_img_path";
	public static final String COLUMN_LAST_ARTICLE_DATE = "last_article_date";
	public static final String COLUMN_LAST_LIKE_TIME = "last_like_time";
	public static final String COLUMN_USER_ID = "user_id";

	/**
	 * user_id comes from getMemberSeq, so callers stamp the owner on the item first, as updateItem
	 * and updateOrAddItems do. last_article_date is filled from getLastAlbumCreateTime.
	 */
	private ContentValues toContentValues(AlbumTmplt item) {
		ContentValues values = new ContentValues();
		values.put(COLUMN_ALBUM_TMPLT_ID, item.getAlbumTmpleteSeq());
		values.put(COLUMN_NAME, item.getName());
		values.put(COLUMN_OPEN_TYPE, item.getAlbumOpenType());	
		values.put(COLUMN_SORT, item.getSort());
		values.put(COLUMN_THUMB_IMG_PATH, item.getThumbImgPath());
		values.put(COLUMN_LAST_ARTICLE_DATE, item.getLastAlbumCreateTime());
		values.put(COLUMN_LAST_LIKE_TIME, item.getLastLikeTime());
		values.put(COLUMN_USER_ID, item.getMemberSeq());
		
		return values;
	}
	
	/**
	 * An exception while reading is printed and swallowed, leaving the template filled only up to
	 * the failing column.
	 */
	private AlbumTmplt fromCursor(Cursor cursor) {
		AlbumTmplt tmplt = new AlbumTmplt();
		try {
			tmplt.setAlbumTmpleteSeq(cursor.getLong(cursor.getColumnIndex(COLUMN_ALBUM_TMPLT_ID)));
			tmplt.setName(cursor.getString(cursor.getColumnIndex(COLUMN_NAME)));
			tmplt.setAlbumOpenType(cursor.getString(cursor.getColumnIndex(COLUMN_OPEN_TYPE)));
			tmplt.setSort(cursor.getInt(cursor.getColumnIndex(COLUMN_SORT)));
			tmplt.setThumbImgPath(cursor.getString(cursor.getColumnIndex(COLUMN_THUMB_IMG_PATH)));
			tmplt.setLastArticleCreateTime(cursor.getLong(cursor.getColumnIndex(COLUMN_LAST_ARTICLE_DATE)));
			tmplt.setLastLikeTime(cursor.getLong(cursor.getColumnIndex(COLUMN_LAST_LIKE_TIME)));
			tmplt.setMemberSeq(cursor.getLong(cursor.getColumnIndex(COLUMN_USER_ID)));
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return tmplt;
	}
	
	/**
	 * album_tmplt_id is the primary key, so a template id can appear only once across all members.
	 * user_id links to member(member_id) with ON DELETE CASCADE, and SQL errors are only logged.
	 */
	@Override
	public void createTable(SQLiteDatabase db) {
		StringBuilder sb = new StringBuilder();
		sb.append("CREATE TABLE ").append(TABLE_NAME).append(" ( ") 
		.append(COLUMN_ALBUM_TMPLT_ID).append(" INTEGER PRIMARY KEY,") 
		.append(COLUMN_NAME).append(" TEXT,") 
		.append(COLUMN_OPEN_TYPE).append(" TEXT,")
		.append(COLUMN_SORT).append(" INTEGER,")
		.append(COLUMN_THUMB_IMG_PATH).append(" TEXT,")
		.append(COLUMN_LAST_ARTICLE_DATE).append(" INTEGER,")
		.append(COLUMN_LAST_LIKE_TIME).append(" INTEGER,")
		.append(COLUMN_USER_ID).append(" INTEGER,")
		.append("FOREIGN KEY(").append(COLUMN_USER_ID).append(") REFERENCES member(")
		.append("member_id").append(") ON DELETE CASCADE").append(");");
		
		try {
			db.execSQL(sb.toString());
			
		} catch (SQLException e) {
			e.printStackTrace();
			Logger.e(TAG, "== SQLException : " + e.getMessage());
		}
	}
	
	@Override
	public long addItem(AlbumTmplt item) {
		SQLiteDatabase db = null;
		long addResult = -1;
		try {
			db = openDatabase(1);
			db.beginTransaction();
			addResult = db.insert(TABLE_NAME, null, toContentValues(item));
			
			// insert returns -1 on failure, for example a duplicate album_tmplt_id. Only a real
			// row id commits the transaction and notifies listeners.
			if (addResult != -1) {
				db.setTransactionSuccessful();
				
				notify(NotifyType.Add, item);
				
				return addResult;
				
			} else {				
				Logger.e(TAG, "DB insert error");
			}
			
			return addResult;
			
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.endTransaction();
			}
			closeDatabase();
		}
		
		return -1;
	}
	
	/**
	 * Removes every template of one member and returns the number of rows deleted, or 0 after an
	 * exception. It sends no notification; updateOrAddItems does its own.
	 */
	public int deleteItem(long userId) {
		Logger.d(TAG, "deleteItem() userId: " + userId);
		
		int num = 0;
		SQLiteDatabase db = null;
		try {
			db = openDatabase(1);

			num = db.delete(TABLE_NAME, COLUMN_USER_ID + "=?",
					new String[] { String.valueOf(userId) });

			Logger.d(TAG, "delete result: " + num);

		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		} finally {
			closeDatabase();
		}
		
		return num;
	}
	
	/**
	 * Deletes by template id alone, whatever the owner. It notifies Delete only when at least one
	 * row was removed.
	 */
	@Override
	public int deleteItem(AlbumTmplt item) {
		Logger.d(TAG, "deleteItem() " + item.getAlbumTmpleteSeq());
		
		int num = 0;
		SQLiteDatabase db = null;
		try {
			db = openDatabase(1);

			num = db.delete(TABLE_NAME, COLUMN_ALBUM_TMPLT_ID + "=?",
					new String[] { String.valueOf(item.getAlbumTmpleteSeq()) });
			
			if (num > 0) {
				notify(NotifyType.Delete, item);
			}

		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		} finally {
			closeDatabase();
		}
		
		return num;
	}
	
	/**
	 * Returns null when no row has this template id or when the query throws.
	 */
	@Override
	public AlbumTmplt getItem(long albumTmpltId) {
		AlbumTmplt item = null;
		Cursor cursor = null;
		SQLiteDatabase db = null;
		try {
			db = openDatabase(0);
			cursor = db.query(TABLE_NAME, null, COLUMN_ALBUM_TMPLT_ID + "=?", new String[] {String.valueOf(albumTmpltId)}, null, null, null);
			
			if ((cursor != null) && (cursor.getCount() > 0)) {
				cursor.moveToFirst();
					
				item = fromCursor(cursor);
			} 
			
		} catch (Exception e) {
			e.printStackTrace();
		
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			closeDatabase();
		}
		
		return item;
	}
	
	/**
	 * Rows come back ordered by sort ascending. When the member has no templates, or the query
	 * throws, the result is null rather than an empty list.
	 */
	public ArrayList<AlbumTmplt> getItems(long userId) {
		ArrayList<AlbumTmplt> list = null;
		Cursor cursor = null;
		SQLiteDatabase db = null;
		try {
			db = openDatabase(0);
			cursor = db.query(TABLE_NAME, null, COLUMN_USER_ID + "=?", new String[] {String.valueOf(userId)}, null, null, COLUMN_SORT + " ASC");
			
			if ((cursor != null) && (cursor.getCount() > 0)) {
				cursor.moveToFirst();
				list = new ArrayList<AlbumTmplt>();			
				do {
					AlbumTmplt item = fromCursor(cursor);
					
					list.add(item);
				} while (cursor.moveToNext());
				
			} 
			
		} catch (Exception e) {
			e.printStackTrace();
			list = null;
		
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			closeDatabase();
		}
		
		return list;
	}
	
	public boolean updateItem(AlbumTmplt item, long userId) {
		// A null item is treated as nothing to save and reported as success without opening the
		// database.
		if (item == null) {
			return true;
		}
			
		SQLiteDatabase db = null;
		try {
			db = openDatabase(1);
			db.beginTransaction();
			
			// Writes userId into the caller's item, so both the stored values and the notified
			// item carry the owner.
			item.setMemberSeq(userId);
			ContentValues values = toContentValues(item);
			String[] whereArgs = new String[] {
					String.valueOf(item.getAlbumTmpleteSeq()),
					String.valueOf(userId)
			};
			// Matches on both template id and owner, so a row held by another member is not
			// overwritten by this update.
			int updateResult = db.update(TABLE_NAME, values, COLUMN_ALBUM_TMPLT_ID + "=? and " + COLUMN_USER_ID + "=?", whereArgs);
			Logger.d(TAG, "AlbumTmplt update result: " + updateResult);
			
			NotifyType notifyType = NotifyType.Update;
			// When no row matched, the update becomes an insert and listeners get Add instead of
			// Update.
			if (updateResult < 1) {
				long addResult = db.insert(TABLE_NAME, null, values);
				Logger.d(TAG, "Member add result: " + addResult);
				notifyType = NotifyType.Add;
			}
			db.setTransactionSuccessful();
			notify(notifyType, item);
			
			return true;
			
		} catch (Exception e) {
			e.printStackTrace();
		
		} finally {
			if (db != null) {
				db.endTransaction();
			}
			closeDatabase();
		}
		
		return false;
	}
	
	/**
	 * Same as the three-argument form with isNotify set to true.
	 */
	public boolean updateOrAddItems(ArrayList<AlbumTmplt> list, long userId) {
		return updateOrAddItems(list, userId, true);
	}
	public boolean updateOrAddItems(ArrayList<AlbumTmplt> list, long userId, boolean isNotify) {
		SQLiteDatabase db = null;
		try {
			db = openDatabase(1);
			db.beginTransaction();
			
			//Album list를 삭제한다.
			this.deleteItem(userId);
			
			// An empty list commits the deletion. If isNotify is set, it sends DeleteAllAlbumTmplt
			// with the userId instead of a list.
			if (Utils.isEmpty(list)) {
				Logger.e(TAG, "AlbumTmplt list data is empty.");
				db.setTransactionSuccessful();
				
				if (isNotify) {
					notify(NotifyType.DeleteAllAlbumTmplt, userId);
				}
				
				return true;
			} 
			
			//List 추가
			int addCount = 0;
			for (AlbumTmplt item : list) {
				item.setMemberSeq(userId);
				long addResult = db.insert(TABLE_NAME, null, toContentValues(item));
				Logger.d(TAG, "AlbumTmplt add result: " + addResult);
				if (addResult != -1) {
					addCount++;
				}
			}
		
			// Commits only when every insert succeeded. For example, with three items of which two
			// insert, addCount is 2, not 3, so the method returns false and endTransaction rolls
			// back the inserts.
			boolean retVal = (addCount == list.size());
			
			if (retVal) {
				db.setTransactionSuccessful();
				
				if (isNotify) {
					notify(NotifyType.Update, list);
				}
				
				return true;
			} 
			return false;
			
		} catch (Exception e) {
			e.printStackTrace();
		
		} finally {
			if (db != null) {
				db.endTransaction();
			}
			closeDatabase();
		}
		return false;
	}

}
