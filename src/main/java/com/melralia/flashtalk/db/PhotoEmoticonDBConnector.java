/*
 * Stores photo emoticon rows in a SQLite table and reads them back, along with several joined
 * queries over the talk and emoticon tables. Each public method opens the database through the
 * inherited openDatabase, with 1 for writes and 0 for reads, does its work, and calls
 * closeDatabase in a finally block. toContentValues and fromCursor convert between
 * PhotoEmoticonData and rows. The add, update and delete methods call notify with a NotifyType
 * only after the change succeeds. Failures are caught and printed, then reported as false, null or
 * an empty list instead of being thrown.
 */
package com.melralia.flashtalk.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.melralia.flashtalk.data.PhotoEmoticonData;
import com.melralia.flashtalk.util.Logger;

import java.util.ArrayList;

public class PhotoEmoticonDBConnector extends BaseDBConnector {
	private static final String TAG = "PhotoEmoticonDBConnector";

	/**
	 * getRecentItem spells this table name out in its raw SQL, so a rename must change both
	 * places.
	 */
	public static final String TABLE_NAME = "photo_emoticon";
	
	/**
	 * This column is declared INTEGER PRIMARY KEY, so SQLite treats it as the rowid and db.insert
	 * returns its value.
	 */
	public static final String COLUMN_IMAGE_IDX    = "image_idx";
	public static final String COLUMN_IMAGE_URL    = "image_url";
    public static final String COLUMN_IS_TITLE     = "is_title";
    public static final String COLUMN_ORDER_INDEX  = "order_index";
    public static final String COLUMN_EMOTICON_ID  = "emoticon_id";
    public static final String COLUMN_USER_ID      = "user_id";
	
	/**
	 * Any SQLException, such as the table already existing, is only logged, so the caller cannot
	 * tell whether the table was created.
	 */
	public void createTable(SQLiteDatabase db) {
		try {
			db.execSQL("CREATE TABLE " +
					TABLE_NAME + " ( " +
					COLUMN_IMAGE_IDX + " INTEGER PRIMARY KEY," +
					COLUMN_IMAGE_URL + " TEXT," +
					COLUMN_IS_TITLE + " INTEGER," +
					COLUMN_ORDER_INDEX + " INTEGER," +
					COLUMN_EMOTICON_ID + " INTEGER," +
					COLUMN_USER_ID + " INTEGER," +
                    "FOREIGN KEY(" + COLUMN_USER_ID + ") REFERENCES " +
                    "profile" + "(" + "member_id" + ") ON DELETE CASCADE" +
					");");
		} catch(SQLException e) {
			e.printStackTrace();
	        Logger.e(TAG, "== SQLException : " + e.getMessage());
		}
	}
	
	/**
	 * The image index is included, so an insert that reuses an existing index hits the primary key
	 * and fails. The boolean title flag is stored as 1 or 0.
	 */
	private ContentValues toContentValues(PhotoEmoticonData data) {
        ContentValues initialValues = new ContentValues();
        initialValues.put(COLUMN_IMAGE_IDX, data.getImageIdx());
        initialValues.put(COLUMN_IMAGE_URL, data.getImageUrl());
        initialValues.put(COLUMN_IS_TITLE, data.isTitle() ? 1 : 0);
        initialValues.put(COLUMN_ORDER_INDEX, data.getOrderIndex());
        initialValues.put(COLUMN_EMOTICON_ID, data.getEmoticonId());
        initialValues.put(COLUMN_USER_ID, data.getUserId());
        return initialValues;
	}
	
	/**
	 * Columns are looked up by name, so this also works for the raw joined queries whose result
	 * includes these columns. Any getter that throws is caught, and the caller then gets an object
	 * with only the fields set before the failure, never null.
	 */
	private PhotoEmoticonData fromCursor(Cursor cursor) {
		PhotoEmoticonData data = new PhotoEmoticonData();
		try {
			data.setImageIdx(cursor.getLong(cursor.getColumnIndex(COLUMN_IMAGE_IDX)));
			data.setImageUrl(cursor.getString(cursor.getColumnIndex(COLUMN_IMAGE_URL)));
            // Only a stored value of exactly 1 reads as true, which matches the 1/0 written by
            // toContentValues.
            data.setTitle(cursor.getInt(cursor.getColumnIndex(COLUMN_IS_TITLE)) == 1);
			data.setOrderIndex(cursor.getInt(cursor.getColumnIndex(COLUMN_ORDER_INDEX)));
			data.setEmoticonId(cursor.getInt(cursor.getColumnIndex(COLUMN_EMOTICON_ID)));
			data.setUserId(cursor.getInt(cursor.getColumnIndex(COLUMN_USER_ID)));
			
			// recent items
			if(cursor.getColumnIndex("send_time") != -1)
				data.setSendTime(cursor.getLong(cursor.getColumnIndex("send_time")));
		} catch(Exception e) {
			e.printStackTrace();
		}
		
		return data;
	}

	public boolean addItem(PhotoEmoticonData data) {
		try {
			ContentValues values = toContentValues(data);

			// Open database
			SQLiteDatabase db = this.openDatabase(1);
			
			// 값 insert
			long row = db.insert(TABLE_NAME, null, values);
			
			// insert reports a failure such as a duplicate image_idx as -1. Returning here skips
			// notify, but closeDatabase still runs.
			if(row == -1)
				return false;
			
			// The returned rowid is the image_idx, so it is written back into data before
			// listeners get it.
			data.setImageIdx(row);

			// notify 하자
			this.notify(NotifyType.Add, data);
			
		} catch(Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			closeDatabase();
		}
		
		return true;
	}
		
	/**
	 * All-or-nothing batch insert. If one of 3 items fails, count is 2, not 3, so the method
	 * returns before setTransactionSuccessful and endTransaction rolls back all 3. An empty list
	 * gives 0 == 0, so it commits nothing and still notifies. Unlike addItem, the generated
	 * indexes are not written back into the items.
	 */
	public boolean addItems(ArrayList<PhotoEmoticonData> items) {
		SQLiteDatabase db = null;
		
		try {
			// open database
			db = this.openDatabase(1);
			
			// begin transaction
			db.beginTransaction();
			
			int count = 0;
			for(PhotoEmoticonData item : items) {				
				ContentValues values = toContentValues(item);
				
				if(db.insert(TABLE_NAME, null, values) != -1)
					count++;
			}
			
			if(count != items.size())
				return false;
			
			db.setTransactionSuccessful();
			
			// Listeners get the whole list in one Add notification, not one per item.
			this.notify(NotifyType.Add, items);
		} catch(Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			// db stays null when openDatabase throws. The transaction must end before
			// closeDatabase runs.
			if(db != null)
				db.endTransaction();
			
			closeDatabase();
		}

		return true;
	}

	
	/**
	 * The row must match both the image index and the given userId, so a row owned by another user
	 * is left alone. The whole row, user_id included, is rewritten from data.
	 */
	public boolean updateItem(PhotoEmoticonData data, long userId) {
		SQLiteDatabase db = null;
		
		try {
			// open db
			db = this.openDatabase(1);
			
			// begin transaction
			db.beginTransaction();

			// update
            String[] args2 = {String.valueOf(data.getImageIdx()), String.valueOf(userId)};
			long row = db.update(TABLE_NAME, toContentValues(data), COLUMN_IMAGE_IDX + "=? And " + COLUMN_USER_ID + "=?", args2);
			
			// update returns the number of rows it changed. Zero means nothing matched, so the
			// transaction is rolled back without notifying.
			if(row <= 0)
				return false;
			
			// set transaction successful
			db.setTransactionSuccessful();
			
			// notify change
			this.notify(NotifyType.Update, data);
		} catch(Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			if(db != null)
				db.endTransaction();

			closeDatabase();
		}
		
		return true;
	}
	
	
	/**
	 * Each item must change at least one row. For example, with 4 items where one index is
	 * missing, count is 3, not 4, so every update in the batch is rolled back.
	 */
	public boolean updateItems(ArrayList<PhotoEmoticonData> items, long userId) {
		SQLiteDatabase db = null;

		try {
			// open database
			db = this.openDatabase(1);
			
			// begin transaction
			db.beginTransaction();
			
			int count = 0;
			for(PhotoEmoticonData item : items) {
                String[] args2 = {String.valueOf(item.getImageIdx()), String.valueOf(userId)};
				long row = db.update(TABLE_NAME, toContentValues(item), COLUMN_IMAGE_IDX + "=? And " + COLUMN_USER_ID + "=?", args2);

				if(row > 0)
					count++;
			}
			
			if(count != items.size())
				return false;
			
			// set transaction successful
			db.setTransactionSuccessful();
			
			// notify change
			this.notify(NotifyType.Update, items);
		} catch(Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			if(db != null)
				db.endTransaction();
			
			closeDatabase();
		}
		
		return true;
	}

	
	/**
	 * Unlike updateItem, the delete matches on the image index alone, with no user filter.
	 */
	public boolean deleteItem(PhotoEmoticonData data) {
		try {
			// open database
			SQLiteDatabase db = this.openDatabase(1);
			
			String[] whereArgs = {String.valueOf(data.getImageIdx())};
			
			// delete
			long row = db.delete(TABLE_NAME, COLUMN_IMAGE_IDX + "=?", whereArgs);
			
			if(row <= 0)
				return false;
			
			// notify change
			this.notify(NotifyType.Delete, data);
			
		} catch(Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			closeDatabase();
		}

		return true;
	}
	
	/**
	 * Returns the first matching row, or null when nothing matches or an error occurs.
	 */
	public PhotoEmoticonData getItem(long imageIdx, long userId) {
		// form query
		Cursor cursor = null;
		
		try {
			// open database
			SQLiteDatabase db = this.openDatabase(0);

			// query
            String[] args = {String.valueOf(imageIdx), String.valueOf(userId)};
			cursor = db.query(TABLE_NAME, null, COLUMN_IMAGE_IDX + "=? and " + COLUMN_USER_ID + "=?", args, null, null, null);
			
			// The return inside try still runs finally, and fromCursor reads the row before the
			// cursor is closed there.
			if(cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				
				return fromCursor(cursor);
			}
		} catch(Exception e) {
			e.printStackTrace();
		} finally {
			if(cursor != null)
				cursor.close();
			
			closeDatabase();
		}
		return null;
	}
	
	/**
	 * An empty name returns null without opening the database. The query reads emoticon_frame rows
	 * for the named frame whose emoticon is listed in emoticon_manage for the user, and adds
	 * columns from emoticon.
	 */
	public PhotoEmoticonData getItem(String emoticonName, long userId) {
		if(TextUtils.isEmpty(emoticonName))
			return null;
		
		// form query
		Cursor cursor = null;
		
		try {
			// open database
			SQLiteDatabase db = this.openDatabase(0);

			// query
			String query = "Select c.*, a.is_default, a.server_brand_id, a.server_emoticon_id "
					+ "From emoticon a inner join emoticon_manage b "
					+ "On a._id=b.emoticon_id "
					+ "inner join emoticon_frame c "
					+ "On a._id=c.emoticon_id "
					+ "Where c.emoticon_name=? and b.user_id=?;";
			String[] args = {emoticonName, String.valueOf(userId)};
			cursor = db.rawQuery(query, args);
			
			if(cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				
				return fromCursor(cursor);
			}
		} catch(Exception e) {
			e.printStackTrace();
		} finally {
			if(cursor != null)
				cursor.close();
			
			closeDatabase();
		}
		
		return null;
	}
	
	/**
	 * The query has no ORDER BY, so if a user has several title rows, which one is returned is not
	 * defined.
	 */
	public PhotoEmoticonData getTitleItem(long userId) {
		// form query
		Cursor cursor = null;
		
		try {
			// open database
			SQLiteDatabase db = this.openDatabase(0);

			// query
            String[] args = {String.valueOf(userId)};
			cursor = db.query(TABLE_NAME, null, "user_id=? and " + COLUMN_IS_TITLE + "=1", args, null, null, null);
			
			if(cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				
				return fromCursor(cursor);
			}
		} catch(Exception e) {
			e.printStackTrace();
		} finally {
			if(cursor != null)
				cursor.close();
			
			closeDatabase();
		}
		return null;
	}
	
	/**
	 * Rows come back sorted by order_index, ascending. The list is empty when nothing matches or
	 * an error occurs.
	 */
	public ArrayList<PhotoEmoticonData> getAllItems(long userId) {
		ArrayList<PhotoEmoticonData> items = new ArrayList<PhotoEmoticonData>();
		
		// form query
		Cursor cursor = null;
		
		try {
			// open database
			SQLiteDatabase db = this.openDatabase(0);

			// query
            String[] args = {String.valueOf(userId)};
			cursor = db.query(TABLE_NAME, null, COLUMN_USER_ID + "=?", args, null, null, COLUMN_ORDER_INDEX + " ASC");
			
			if(cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				
				// moveToFirst has already positioned the cursor and the count check guarantees a
				// row, so a do-while reads the first row before advancing.
				do {
					items.add(fromCursor(cursor));
				} while(cursor.moveToNext());
			}
		} catch(Exception e) {
			e.printStackTrace();
		} finally {
			if(cursor != null)
				cursor.close();
			
			closeDatabase();
		}
		
		return items;
	}
	
	/**
	 * The inner select keeps the user's emoticon_frame rows that have a favorite_emoticon entry.
	 * The outer join adds is_default and the server ids from emoticon.
	 */
	public ArrayList<PhotoEmoticonData> getFavoriteItems(long userId) {
		ArrayList<PhotoEmoticonData> items = new ArrayList<PhotoEmoticonData>();
		
		// form query
		Cursor cursor = null;
		
		try {
			// open database
			SQLiteDatabase db = this.openDatabase(0);

			// query
			String sql = "SELECT a.*, is_default, server_brand_id, server_emoticon_id"
					+ " FROM (Select a.* from emoticon_frame a, favorite_emoticon b "
					+ "Where a._id=b.emoticon_frame_id And "
					+ "a.user_id=?) a, "
					+ "emoticon b "
					+ "WHERE a.emoticon_id=b._id;";
			cursor = db.rawQuery(sql, new String[] {String.valueOf(userId)});

			if(cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				
				do {
					PhotoEmoticonData data = fromCursor(cursor);
					// The user id is set from the argument rather than relying on what fromCursor
					// read from the row.
					data.setUserId(userId);
					
					items.add(data);
				} while(cursor.moveToNext());
			}
		} catch(Exception e) {
			e.printStackTrace();
		} finally {
			if(cursor != null)
				cursor.close();
			
			closeDatabase();
		}
		
		return items;
	}
	
	/**
	 * Finds the user's most recently sent photo emoticon. It takes talk rows with image_type 1
	 * that the user both owns and sent, joins them to photo_emoticon by image_idx, and keeps only
	 * emoticons enabled in emoticon_manage. The send_time column it selects fills sendTime through
	 * fromCursor.
	 */
	public PhotoEmoticonData getRecentItem(long userId) {
		Cursor cursor = null;
		
		try {
			// open database
			SQLiteDatabase db = this.openDatabase(0);

			// select query
			String sql = "Select c.*, a.send_time "
					+ " from talk a inner join room b "
					+ "On a.room_id=b._id "
					+ "inner join photo_emoticon c "
					+ "On a.image_idx=c.image_idx "
					+ "inner join emoticon_manage d "
					+ "On c.emoticon_id=d.emoticon_id "
					+ "inner join emoticon e "
					+ "On c.emoticon_id = e._id "
					+ "where a.image_type=1 "
					+ "and a.user_id=? and a.sender_id=? and d.is_enable=1 "
					+ "group by c.image_idx order by a.send_time desc limit 1;";
			// The same userId fills both placeholders, a.user_id and a.sender_id.
			String[] args = {String.valueOf(userId), String.valueOf(userId)};
			cursor = db.rawQuery(sql, args);
			
			if(cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				
				return fromCursor(cursor);
			}
		} catch(Exception e) {
			e.printStackTrace();
		} finally {
			if(cursor != null)
				cursor.close();
			
			closeDatabase();
		}
		
		return null;
	}

	/**
	 * Lists the user's recently sent frames, matched through talk.emoticon_frame_name and limited
	 * to enabled emoticons. Rows are grouped by frame name and ordered by send_time, newest first,
	 * with limit bound as the third parameter.
	 */
	public ArrayList<PhotoEmoticonData> getRecentItems(long userId, int limit) {
		ArrayList<PhotoEmoticonData> items = new ArrayList<PhotoEmoticonData>();
		
		Cursor cursor = null;
		
		try {
			// open database
			SQLiteDatabase db = this.openDatabase(0);

			// select query
			String sql = "Select c.*"
					+ ", e.server_brand_id"
					+ ", e.server_emoticon_id  "
					+ "from talk a inner join room b "
					+ "On a.room_id=b._id "
					+ "inner join emoticon_frame c "
					+ "On a.emoticon_frame_name=c.emoticon_name "
					+ "inner join emoticon_manage d "
					+ "On c.emoticon_id=d.emoticon_id "
					+ "inner join emoticon e "
					+ "On c.emoticon_id = e._id "
					+ "where a.user_id=? "
					+ "and a.sender_id=? and d.is_enable=1 "
					+ "group by c.emoticon_name order by a.send_time desc limit ?;";
			String[] args = {String.valueOf(userId), String.valueOf(userId), String.valueOf(limit)};
			cursor = db.rawQuery(sql, args);
			
			if(cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				
				do {					
					items.add(fromCursor(cursor));
				} while(cursor.moveToNext());
			}
		} catch(Exception e) {
			e.printStackTrace();
		} finally {
			if(cursor != null)
				cursor.close();
			
			closeDatabase();
		}
		
		return items;
	}
	
	/**
	 * Returns every emoticon_frame row of one emoticon joined with its emoticon row, with no user
	 * filter. The list is empty when nothing matches.
	 */
	public ArrayList<PhotoEmoticonData> getItems(long emoticonId) {
		ArrayList<PhotoEmoticonData> items = new ArrayList<PhotoEmoticonData>();
		
		// form query
		Cursor cursor = null;
		try {
			// open database
			SQLiteDatabase db = this.openDatabase(0);

			// query
			String query = "Select a.*, b.is_default, "
					+ "b.server_brand_id, "
					+ "b.server_emoticon_id "
					+ "From emoticon_frame a, emoticon b "
					+ "Where a.emoticon_id = b._id "
					+ "And a.emoticon_id=?;";
			String[] args = {String.valueOf(emoticonId)};
			cursor = db.rawQuery(query, args);
			
			if(cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				
				do {
					items.add(fromCursor(cursor));
				} while(cursor.moveToNext());
			}
		} catch(Exception e) {
			e.printStackTrace();
		} finally {
			if(cursor != null)
				cursor.close();
			
			closeDatabase();
		}
		
		return items;
	}

}
