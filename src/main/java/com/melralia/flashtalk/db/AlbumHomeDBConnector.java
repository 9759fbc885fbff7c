/*
 * Stores one album-home row per member in the album_home table and keeps that member's album
 * template list in step through DBMgr. toContentValues and fromCursor map AlbumHome objects to
 * rows and back. addItem and updateItem write the home row inside a transaction and then pass the
 * template list to DBMgr. getItem reads the row and attaches the list that DBMgr returns for the
 * same user. Each public method opens the database itself and calls closeDatabase in its finally
 * block.
 */
package com.melralia.flashtalk.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.melralia.flashtalk.net.data.AlbumHome;
import com.melralia.flashtalk.net.data.AlbumTmplt;
import com.melralia.flashtalk.util.Logger;

import java.util.ArrayList;

public class AlbumHomeDBConnector extends BaseDBConnector<AlbumHome> {
	
	private static final String TAG = AlbumHomeDBConnector.class.getSimpleName();
	
	public static final String TABLE_NAME = "album_home";
	public static final String COLUMN_USER_ID = "user_id";
	public static final String COLUMN_NICKNAME = "nickname";
	public static final String COLUMN_TITLE = "title";
	public static final String COLUMN_CTEXT = "ctext"; 
	public static final String COLUMN_DISPLAY_YN = "display_yn";
	
	
	private ContentValues toContentValues(AlbumHome item) {
		ContentValues values = new ContentValues();
		values.put(COLUMN_USER_ID, item.getMemberId());
		values.put(COLUMN_NICKNAME, item.getNickname());
		values.put(COLUMN_TITLE, item.getTitle());
		values.put(COLUMN_CTEXT, item.getcText());
		values.put(COLUMN_DISPLAY_YN, item.getDisplayYn());
		
		return values;
	}
	
	/**
	 * Reads the cursor's current row. Any exception is printed and swallowed, so the caller gets
	 * an AlbumHome filled only up to the failing column rather than null.
	 */
	private AlbumHome fromCursor(Cursor cursor) {
		AlbumHome album = new AlbumHome();
		try {
			album.setMemberId(cursor.getLong(cursor.getColumnIndex(COLUMN_USER_ID)));
			album.setNickname(cursor.getString(cursor.getColumnIndex(COLUMN_NICKNAME)));
			album.setTitle(cursor.getString(cursor.getColumnIndex(COLUMN_TITLE)));
			album.setcText(cursor.getString(cursor.getColumnIndex(COLUMN_CTEXT)));
			album.setDisplayYn(cursor.getString(cursor.getColumnIndex(COLUMN_DISPLAY_YN)));
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return album;
	}
	
	/**
	 * user_id is INTEGER PRIMARY KEY, so each member has at most one row, and it references
	 * member(member_id) with ON DELETE CASCADE. An SQLException is only logged, so the caller
	 * cannot tell whether the table was created.
	 */
	@Override
	public void createTable(SQLiteDatabase db) {		
		StringBuilder sb = new StringBuilder();
		sb.append("CREATE TABLE ").append(TABLE_NAME).append(" ( ")
		.append(COLUMN_USER_ID).append(" INTEGER PRIMARY KEY,")
		.append(COLUMN_NICKNAME).append(" TEXT,")
		.append(COLUMN_TITLE).append(" TEXT,")
		.append(COLUMN_CTEXT).append(" TEXT,")
		.append(COLUMN_DISPLAY_YN).append(" TEXT,")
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
	public long addItem(AlbumHome item) {
		SQLiteDatabase db = null;
		long addResult = -1;
		try {
			db = openDatabase(1);
			db.beginTransaction();
			addResult = db.insert(TABLE_NAME, null, toContentValues(item));
			
			// insert returns -1 on failure, which includes a second row for the same user_id. In
			// that case the transaction is never marked successful and no templates are written.
			if (addResult != -1) {
				ArrayList<AlbumTmplt> list = item.getAlbumTmpltList();
				// The home row commits whatever updateAlbumTmpltList returns.
				DBMgr.getInstance().updateAlbumTmpltList(list, item.getMemberId());	//앨범 목록을 Insert or update함
				
				db.setTransactionSuccessful();
				
				// Both notifications, the home item first and then its template list, are sent
				// before the finally block's endTransaction commits the insert.
				notify(NotifyType.Add, item);
				notify(NotifyType.Add, list);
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
	
	@Override
	public AlbumHome getItem(long userId) {
		AlbumHome album = null;
		Cursor cursor = null;
		SQLiteDatabase db = null;
		try {
			db = openDatabase(0);
			cursor = db.query(TABLE_NAME, null, COLUMN_USER_ID + "=?", new String[] {String.valueOf(userId)}, null, null, null);
			
			// When no row matches, album stays null and the template list is not fetched at all.
			if ((cursor != null) && (cursor.getCount() > 0)) {
				cursor.moveToFirst();
				album = fromCursor(cursor);
				
				album.setAlbumTmpltList(DBMgr.getInstance().getAlbumTmpltList(userId));
			} 
			
		} catch (Exception e) {
			e.printStackTrace();
			album = null;
		
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			closeDatabase();
		}
		
		return album;
	}
	
	
	@Override
	public boolean updateItem(AlbumHome item, long userId) {
		SQLiteDatabase db = null;
		try {
			db = openDatabase(1);
			db.beginTransaction();
			
			ContentValues values = toContentValues(item);
			String[] whereArgs = new String[] {
					String.valueOf(userId)
			};
			int updateResult = db.update(TABLE_NAME, values, COLUMN_USER_ID + "=?", whereArgs);
			Logger.d(TAG, "Update result is " + updateResult);
			
			// Zero rows updated means there is no home row for userId, so the method returns false
			// without inserting one. The row update is kept only when DBMgr also reports the
			// template list saved; otherwise endTransaction rolls it back.
			if (updateResult > 0) {
				boolean addResult = DBMgr.getInstance().updateAlbumTmpltList(item.getAlbumTmpltList(), userId);
				if (addResult) {
					db.setTransactionSuccessful();
					notify(NotifyType.Update, item);
					return true;
				} 
			} 
			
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
