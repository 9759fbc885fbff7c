package com.melralia.flashtalk.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.melralia.flashtalk.data.DownloadData;
import com.melralia.flashtalk.util.Logger;

import java.util.ArrayList;

public class DownloadDBConnector extends BaseDBConnector{
	private static final String TAG = DownloadDBConnector.class.getSimpleName();

	public static final String TABLE_NAME = "download";
	public static final String COLUMN_ID = "_id";
	public static final String COLUMN_PRODUCT_TYPE = "product_type";
	public static final String COLUMN_PRODUCT_GROUP_ID = "product_group_id";
	public static final String COLUMN_PRODUCT_CHILD_ID = "product_child_id";
	public static final String COLUMN_URL = "url";
	/**
	 * The column is named "state", but it is read and written through the status getter and setter
	 * of DownloadData.
	 */
	public static final String COLUMN_STATE = "state";
	public static final String COLUMN_LOCAL_FILENAME = "local_filename";
	public static final String COLUMN_COMPLETE_TIME = "complete_time";
	public static final String COLUMN_EXTRA1 = "extra1";
	public static final String COLUMN_EXTRA2 = "extra2";
	public static final String COLUMN_USER_ID = "user_id";

	/**
	 * Returns null when any getter throws, and addItem checks for that. The local filename is
	 * never put here, so an insert leaves it empty and updateItem leaves the stored value as it
	 * was; updateStatusAndLocalFilename is the only method here that writes it. The extra columns
	 * are only set when extraData is non-null.
	 */
	private ContentValues toContentValues(DownloadData data) {
		ContentValues values = new ContentValues();

		try {
			values.put(COLUMN_ID, data.getId());
			values.put(COLUMN_PRODUCT_TYPE, data.getProductType());
			values.put(COLUMN_PRODUCT_GROUP_ID, data.getProductGroupId());
			values.put(COLUMN_PRODUCT_CHILD_ID, data.getProductChildId());
			values.put(COLUMN_URL, data.getUrl());
			values.put(COLUMN_STATE, data.getStatus());
			values.put(COLUMN_COMPLETE_TIME, data.getCompleteTime());
			values.put(COLUMN_USER_ID, data.getUserId());

			if(data.getExtraData() != null) {
				values.put(COLUMN_EXTRA1, data.getExtraData().extra1);
				values.put(COLUMN_EXTRA2, data.getExtraData().extra2);
			}

			return values;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * On an exception the partly filled object is still returned, not null, so the fields after
	 * the failing column keep their defaults. ExtraData is always attached, even when both extra
	 * columns are NULL.
	 */
	private DownloadData toDownloadData(Cursor cursor) {
		DownloadData data = new DownloadData();

		try {
			data.setId(cursor.getLong(cursor.getColumnIndex(COLUMN_ID)));
			data.setProductType(cursor.getString(cursor.getColumnIndex(COLUMN_PRODUCT_TYPE)));
			data.setProductGroupId(cursor.getLong(cursor.getColumnIndex(COLUMN_PRODUCT_GROUP_ID)));
			data.setProductChildId(cursor.getLong(cursor.getColumnIndex(COLUMN_PRODUCT_CHILD_ID)));
			data.setUrl(cursor.getString(cursor.getColumnIndex(COLUMN_URL)));
			data.setStatus(cursor.getInt(cursor.getColumnIndex(COLUMN_STATE)));
			data.setLocalFilename(cursor.getString(cursor.getColumnIndex(COLUMN_LOCAL_FILENAME)));
			data.setCompleteTime(cursor.getLong(cursor.getColumnIndex(COLUMN_COMPLETE_TIME)));
			data.setUserId(cursor.getLong(cursor.getColumnIndex(COLUMN_USER_ID)));

			DownloadData.ExtraData extraData = new DownloadData.ExtraData();
			extraData.extra1 = cursor.getString(cursor.getColumnIndex(COLUMN_EXTRA1));
			extraData.extra2 = cursor.getString(cursor.getColumnIndex(COLUMN_EXTRA2));

			data.setExtraData(extraData);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return data;
	}

	public void createTable(SQLiteDatabase db) {
		try {
			// _id INTEGER PRIMARY KEY makes _id SQLite's rowid, so insert returns it. The cascade
			// removes a user's downloads when the matching profile row is deleted, but only if
			// SQLite foreign key enforcement is on for the connection.
			db.execSQL("CREATE TABLE " + TABLE_NAME + " ( "
					+ COLUMN_ID + " INTEGER PRIMARY KEY,"
					+ COLUMN_PRODUCT_TYPE + " TEXT,"
					+ COLUMN_PRODUCT_GROUP_ID + " INTEGER,"
					+ COLUMN_PRODUCT_CHILD_ID + " INTEGER,"
					+ COLUMN_URL + " TEXT,"
					+ COLUMN_STATE + " INTEGER,"
					+ COLUMN_LOCAL_FILENAME + " TEXT,"
					+ COLUMN_COMPLETE_TIME + " INTEGER,"
					+ COLUMN_EXTRA1 + " TEXT,"
					+ COLUMN_EXTRA2 + " TEXT,"
					+ COLUMN_USER_ID + " INTEGER,"
					+ "FOREIGN KEY(" + COLUMN_USER_ID + ") REFERENCES " + "profile" + "(" + "member_id" + ") ON DELETE CASCADE" + ");");
		} catch (SQLException e) {
			e.printStackTrace();
			// A failure such as the table already existing is only logged, so createTables goes on
			// with the next table.
			Logger.e(TAG, "== SQLException : " + e.getMessage());
		}
	}

	/**
	 * Returns the id of the new row, or -1 if conversion fails, the insert is refused or an
	 * exception occurs. Add listeners are told only after a positive row id.
	 */
	public long addItem(DownloadData data) {
		try {
			SQLiteDatabase db = openDatabase(1);

			ContentValues values = toContentValues(data);
			if(values == null) return -1;

			long id = db.insert(TABLE_NAME, null, values);

			if(id > 0) {
				notify(NotifyType.Add, data);
			} else {
				return -1;
			}

			return id;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeDatabase();
		}

		return -1;
	}

	/**
	 * All or nothing: the transaction is committed only if every item's addItem returned a value
	 * other than -1. For example, if 2 of 3 items insert, the method returns false and
	 * endTransaction rolls back with no success mark. An empty list gives 0 == 0 and commits,
	 * returning true.
	 */
	public boolean addItems(ArrayList<DownloadData> itemList) {
		SQLiteDatabase db = null;

		try {
			db = openDatabase(1);
			db.beginTransaction();

			int insertedRows = 0;

			for(DownloadData item : itemList) {
				if(addItem(item) != -1) {
					insertedRows++;
				}
			}

			if(insertedRows != itemList.size()) {
				return false;
			}

			db.setTransactionSuccessful();

			return true;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// The transaction is only ended when one was begun; if openDatabase threw, db is still
			// null.
			if (db != null)  {
				db.endTransaction();
			}
			closeDatabase();
		}

		return false;
	}

	/**
	 * Returns the number of rows removed: 0 if no row matches and -1 on an exception. Delete
	 * listeners are told only when at least one row was removed.
	 */
	public int deleteItem(DownloadData data) {
		try {
			SQLiteDatabase db = openDatabase(1);

			int deleteCnt = db.delete(TABLE_NAME, COLUMN_ID + "=?", new String[] {String.valueOf(data.getId())});

			if(deleteCnt > 0) {
				notify(NotifyType.Delete, data);
			}

			return deleteCnt;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeDatabase();
		}

		return -1;
	}

	/**
	 * Same removal by _id as above, but no listener is notified.
	 */
	public int deleteItem(long downloadId) {
		try {
			SQLiteDatabase db = openDatabase(1);
			int deleteCnt = db.delete(TABLE_NAME, COLUMN_ID + "=?", new String[] {String.valueOf(downloadId)});
			return deleteCnt;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeDatabase();
		}

		return -1;
	}

	/**
	 * A row is removed only when all four values match, and no listener is notified.
	 */
	public int deleteItem(String productType, long productGroupId, long productChildId, long userId) {
		try {
			SQLiteDatabase db = openDatabase(1);
			int deleteCnt = db.delete(TABLE_NAME, COLUMN_PRODUCT_TYPE + "=? And " + COLUMN_PRODUCT_GROUP_ID + "=? And " + COLUMN_PRODUCT_CHILD_ID + "=? And " + COLUMN_USER_ID + "=?",
									 new String[] {productType, String.valueOf(productGroupId), String.valueOf(productChildId), String.valueOf(userId)});
			return deleteCnt;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeDatabase();
		}

		return -1;
	}

	/**
	 * Overwrites every column produced by toContentValues for the row with this id; the local
	 * filename and, when extraData is null, the extra columns keep their stored values. Returns -1
	 * on an exception.
	 */
	public int updateItem(DownloadData data) {
		try {
			SQLiteDatabase db = openDatabase(1);
			ContentValues values = toContentValues(data);
			int updateCnt = db.update(TABLE_NAME, values, COLUMN_ID + "=?", new String[]{String.valueOf(data.getId())});

			Logger.d(TAG, "Update result is " + updateCnt);

			if(updateCnt > 0) {
				notify(NotifyType.Update, data);
			}

			return updateCnt;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeDatabase();
		}

		return -1;
	}

	/**
	 * The status is always written, while a null localFilename keeps the stored name. For example,
	 * (5, 2, null) only changes the state of row 5. No listener is notified.
	 */
	public int updateStatusAndLocalFilename(long id, int status, String localFilename) {
		try {
			SQLiteDatabase db = openDatabase(1);
			ContentValues values = new ContentValues();
			values.put(COLUMN_STATE, status);
			if(localFilename != null) {
				values.put(COLUMN_LOCAL_FILENAME, localFilename);
			}
			int updateCnt = db.update(TABLE_NAME, values, COLUMN_ID + "=?", new String[]{String.valueOf(id)});

			Logger.d(TAG, "Update result is " + updateCnt);

			return updateCnt;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeDatabase();
		}

		return -1;
	}

	/**
	 * Returns every row of the user whose state differs from exceptStatus. The result is empty,
	 * never null, when nothing matches or an error occurs.
	 */
	public ArrayList<DownloadData> getItems(long userId, int exceptStatus) {
		Cursor cursor = null;

		ArrayList<DownloadData> list = new ArrayList<DownloadData>();

		try {
			SQLiteDatabase db = openDatabase(0);
			String selection = COLUMN_USER_ID + "=? and " + COLUMN_STATE + "!=?";
			String[] selectionArgs = new String[]{String.valueOf(userId), String.valueOf(exceptStatus)};

			cursor = db.query(TABLE_NAME, null, selection, selectionArgs, null, null, null);

			// The count check guards the do-while, which reads the first row before it calls
			// moveToNext.
			if(cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();

				do {
					DownloadData data = toDownloadData(cursor);

					list.add(data);
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if(cursor != null) {
				cursor.close();
			}

			closeDatabase();
		}

		return list;
	}

	/**
	 * All three conditions must hold exactly, and productType is bound as a string argument.
	 */
	public ArrayList<DownloadData> getItems(long userId, String productType, int status) {
		Cursor cursor = null;

		ArrayList<DownloadData> list = new ArrayList<DownloadData>();

		try {
			SQLiteDatabase db = openDatabase(0);
			String selection = COLUMN_USER_ID + "=? and " + COLUMN_PRODUCT_TYPE + "=? and " + COLUMN_STATE + "=?";
			String[] selectionArgs = new String[]{String.valueOf(userId), productType, String.valueOf(status)};

			cursor = db.query(TABLE_NAME, null, selection, selectionArgs, null, null, null);

			if(cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();

				do {
					DownloadData data = toDownloadData(cursor);

					list.add(data);
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if(cursor != null) {
				cursor.close();
			}

			closeDatabase();
		}

		return list;
	}

	/**
	 * Returns null when statuses is null, but an empty list when nothing matches or the query
	 * fails.
	 */
	public ArrayList<DownloadData> getItems(long userId, long ...statuses) {
		Cursor cursor = null;

		if(statuses == null) {
			return null;
		}

		ArrayList<DownloadData> list = new ArrayList<DownloadData>();

		try {
			SQLiteDatabase db = openDatabase(0);
			int statuslen = statuses.length;

			// comma-separated list of the requested states
			int criteriaNo = 0;
			String sql = "";
			for(long criteria : statuses) {
				sql += String.valueOf(criteria);
				// A comma follows every value except the last. For statuses {1, 3}, index 0
				// appends "1," and index 1 appends "3", which gives "1,3".
				if(criteriaNo != statuslen -1) {
					sql += ",";
				}

				criteriaNo++;
			}

			// The statuses are long values written straight into the SQL text, and only userId is
			// bound. For {1, 3} the clause reads "user_id=? And state IN (1,3)".
			String selection = String.format("user_id=? And state IN (%s)", sql);
			String[] selectionArgs = new String[]{String.valueOf(userId)};
			cursor = db.query(TABLE_NAME, null, selection, selectionArgs, null, null, null);

			if(cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();

				do {
					DownloadData data = toDownloadData(cursor);

					list.add(data);
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if(cursor != null) {
				cursor.close();
			}

			closeDatabase();
		}

		return list;
	}

	/**
	 * Returns the first matching row, or null when no row matches or an error occurs.
	 */
	public DownloadData getItem(long downloadId) {
		Cursor cursor = null;

		try {
			SQLiteDatabase db = openDatabase(0);
			String selection = COLUMN_ID + "=?";
			String[] selectionArgs = new String[]{String.valueOf(downloadId)};
			cursor = db.query(TABLE_NAME, null, selection, selectionArgs, null, null, null);

			if(cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();

				DownloadData data = toDownloadData(cursor);

				return data;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if(cursor != null) {
				cursor.close();
			}

			closeDatabase();
		}

		return null;
	}

	/**
	 * If several rows share the same user, type, group and child, only the first one the cursor
	 * returns is used; null means no match or an error.
	 */
	public DownloadData getItem(long userId, String productType, long productGroupId, long productChildId) {
		Cursor cursor = null;

		try {
			SQLiteDatabase db = openDatabase(0);
			String selection = COLUMN_USER_ID + "=? and " + COLUMN_PRODUCT_TYPE + "=? and " + COLUMN_PRODUCT_GROUP_ID + "=? and " + COLUMN_PRODUCT_CHILD_ID + "=?";
			String[] selectionArgs = new String[]{String.valueOf(userId), productType, String.valueOf(productGroupId), String.valueOf(productChildId)};
			cursor = db.query(TABLE_NAME, null, selection, selectionArgs, null, null, null);

			if(cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();

				DownloadData data = toDownloadData(cursor);

				return data;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if(cursor != null) {
				cursor.close();
			}

			closeDatabase();
		}

		return null;
	}
}
