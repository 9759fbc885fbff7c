/*
 * Stores emoticon records in the SQLite table "emoticon" and reads them back as EmoticonData
 * objects. toContentValues turns an item into column values for inserts and updates, and
 * toEmoticonData turns the current cursor row back into an item. Most per-user reads join
 * emoticon_manage on emoticon_id to pick up the member's enable flag and order index. For photo
 * emoticons, the title image is replaced by the image URL of the member's title item from the
 * photo emoticon connector. Each public method that opens the database itself closes its cursor
 * and the database in finally; errors are printed and turned into -1, null or an empty list rather
 * than thrown.
 */
package com.melralia.flashtalk.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.melralia.flashtalk.data.EmoticonData;
import com.melralia.flashtalk.data.EmoticonManageData;
import com.melralia.flashtalk.data.PhotoEmoticonData;
import com.melralia.flashtalk.util.Logger;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Column names are public so that other code can build queries against this table. Statements are
 * built by string concatenation, but caller values are always passed as ? arguments.
 */
public class EmoticonDBConnector extends BaseDBConnector {

	private static final String TAG = EmoticonDBConnector.class.getSimpleName();
	public static final String TABLE_NAME = "emoticon";

	/**
	 * Declared INTEGER PRIMARY KEY, so SQLite assigns it on insert, and db.insert returns that
	 * value as the row id.
	 */
	public static final String COLUMN_ID = "_id";
	public static final String COLUMN_TITLE = "title";
	public static final String COLUMN_TITLE_IMG = "title_img";
	public static final String COLUMN_BASE_FILE_NAME = "base_file_name";
	public static final String COLUMN_TAB_ON_IMG = "tab_on_img";
	public static final String COLUMN_TAB_OFF_IMG = "tab_off_img";
	public static final String COLUMN_HOME_IMG = "home_img";
	public static final String COLUMN_COUNT = "count";
	public static final String COLUMN_EMOTICON_TYPE = "emoticon_type";
	public static final String COLUMN_FILE_TYPE = "file_type";
	public static final String COLUMN_IS_DEFAULT = "is_default";
	public static final String COLUMN_IS_DUMMY = "is_dummy";
	public static final String COLUMN_SERVER_BRAND_ID = "server_brand_id";
	public static final String COLUMN_SERVER_EMOTICON_ID = "server_emoticon_id";
	public static final String COLUMN_USER_ID = "user_id";

	public EmoticonDBConnector() {
		super();
	}

	/**
	 * Leaves out _id so each insert gets a new key; updateItem therefore rewrites every other
	 * column from the item.
	 */
	private ContentValues toContentValues(EmoticonData item) {
		ContentValues values = new ContentValues();

		values.put(COLUMN_TITLE, item.getTitle());
		values.put(COLUMN_BASE_FILE_NAME, item.getBaseFileName());
		values.put(COLUMN_TITLE_IMG, item.getTitleImg());
		values.put(COLUMN_HOME_IMG, item.getHomeImg());
		values.put(COLUMN_TAB_ON_IMG, item.getTabOnImg());
		values.put(COLUMN_TAB_OFF_IMG, item.getTabOffImg());
		values.put(COLUMN_COUNT, item.getCount());
		values.put(COLUMN_EMOTICON_TYPE, item.getEmoticonType());
		values.put(COLUMN_FILE_TYPE, item.getFileType());
		// Booleans are stored as 1 or 0; toEmoticonData treats only exactly 1 as true.
		values.put(COLUMN_IS_DEFAULT, item.isDefault() ? 1 : 0);
		values.put(COLUMN_IS_DUMMY, item.isDummy() ? 1 : 0);
		values.put(COLUMN_SERVER_BRAND_ID, item.getServerBrandId());
		values.put(COLUMN_SERVER_EMOTICON_ID, item.getServerEmoticonId());
		values.put(COLUMN_USER_ID, item.getUserId());

		return values;
	}

	/**
	 * Reads the row the cursor is on now, so the caller must have moved it onto a row. Any
	 * exception while reading is printed and the partly filled item is still returned, so a read
	 * failure never reaches the caller.
	 */
	private EmoticonData toEmoticonData(Cursor cursor) {
		EmoticonData item = new EmoticonData();

		try {
			item.setId(cursor.getLong(cursor.getColumnIndex(COLUMN_ID)));
			item.setTitle(cursor.getString(cursor.getColumnIndex(COLUMN_TITLE)));
			item.setBaseFileName(cursor.getString(cursor.getColumnIndex(COLUMN_BASE_FILE_NAME)));
			item.setTitleImg(cursor.getString(cursor.getColumnIndex(COLUMN_TITLE_IMG)));
			item.setHomeImg(cursor.getString(cursor.getColumnIndex(COLUMN_HOME_IMG)));
			item.setTabOnImg(cursor.getString(cursor.getColumnIndex(COLUMN_TAB_ON_IMG)));
			item.setTabOffImg(cursor.getString(cursor.getColumnIndex(COLUMN_TAB_OFF_IMG)));

			int isDefault = cursor.getInt(cursor.getColumnIndex(COLUMN_IS_DEFAULT));

			item.setDefault(isDefault == 1);

			int isDummy = cursor.getInt(cursor.getColumnIndex(COLUMN_IS_DUMMY));
			item.setDummy(isDummy == 1);

			item.setCount(cursor.getInt(cursor.getColumnIndex(COLUMN_COUNT)));
			item.setEmoticonType(cursor.getString(cursor.getColumnIndex(COLUMN_EMOTICON_TYPE)));
			item.setFileType(cursor.getString(cursor.getColumnIndex(COLUMN_FILE_TYPE)));

			item.setServerBrandId(cursor.getLong(cursor.getColumnIndex(COLUMN_SERVER_BRAND_ID)));
			item.setServerEmoticonId(cursor.getLong(cursor.getColumnIndex(COLUMN_SERVER_EMOTICON_ID)));
			item.setUserId(cursor.getInt(cursor.getColumnIndex(COLUMN_USER_ID)));

			// Joined columns from emoticon_manage are present only in some queries
			if (cursor.getColumnIndex("is_enable") != -1) {
				int isEnable = cursor.getInt(cursor.getColumnIndex("is_enable"));
				// Only getItem(baseFileName, memberId), getItemDetail and the three-argument
				// getItems select is_enable, so only their items get the check flag from the
				// database.
				item.setCheck(isEnable == 1 ? true : false);
			}

			if (cursor.getColumnIndex("order_index") != -1) {
				// Selected by getItems(memberId), the three-argument getItems and the non-dummy
				// branch of the four-argument getItem; items from other queries keep
				// EmoticonData's own default.
				int orderIndex = cursor.getInt(cursor.getColumnIndex("order_index"));
				item.setOrderIndex(orderIndex);
			}

		}
		catch (Exception e) {
			e.printStackTrace();
		}

		return item;
	}

	@Override
	public void createTable(SQLiteDatabase db) {

		try {
			// The cascade from profile(member_id) works only on a connection with SQLite
			// foreign-key enforcement turned on. No IF NOT EXISTS is used, so running this on an
			// existing table raises SQLException, which is logged here and not rethrown.
			db.execSQL("CREATE TABLE " + TABLE_NAME + " ( "
					+ COLUMN_ID + " INTEGER PRIMARY KEY,"
					+ COLUMN_TITLE + " TEXT,"
					+ COLUMN_TITLE_IMG + " TEXT,"
					+ COLUMN_BASE_FILE_NAME + " TEXT,"
					+ COLUMN_TAB_ON_IMG + " TEXT,"
					+ COLUMN_TAB_OFF_IMG + " TEXT,"
					+ COLUMN_HOME_IMG + " TEXT,"
					+ COLUMN_COUNT + " INTEGER, "
					+ COLUMN_EMOTICON_TYPE + " TEXT DEFAULT 'emoticon', "
					+ COLUMN_FILE_TYPE + " TEXT, "
					+ COLUMN_IS_DEFAULT + " INTEGER, "
					+ COLUMN_IS_DUMMY + " INTEGER, "
					+ COLUMN_SERVER_BRAND_ID + " INTEGER, "
					+ COLUMN_SERVER_EMOTICON_ID + " INTEGER, "
					+ COLUMN_USER_ID + " INTEGER,"

					+ "FOREIGN KEY(" + COLUMN_USER_ID + ") REFERENCES "
					+ "profile(member_id) ON DELETE CASCADE"

					+ ");");
		}
		catch (SQLException e) {
			e.printStackTrace();

			Logger.e(TAG, "== SQLException : " + e.getMessage());
		}
	}

	/*
	 * insert table
	 */
	public long addItem(EmoticonData item) {
		// Returns the new row id, or -1 when the insert fails or throws. Unlike the db overload,
		// it does not write the id back into the item.
		long rowId = 0;

		try {
			SQLiteDatabase db = openDatabase(1);
			ContentValues values = toContentValues(item);
			rowId = db.insert(TABLE_NAME, null, values);
			if (rowId == -1) {
				Logger.e(TAG, "DB insert error");
			}
		}
		catch (Exception e) {
			e.printStackTrace();
			rowId = -1;
		}
		finally {
			closeDatabase();
		}

		return rowId;
	}

	/**
	 * The caller owns db: it opens and closes it and runs any transaction. On success the new row
	 * id is stored in item.
	 */
	public long addItem(SQLiteDatabase db, EmoticonData item) {
		ContentValues values = toContentValues(item);
		long rowId = db.insert(TABLE_NAME, null, values);

		if (rowId != -1) {
			item.setId(rowId);
		}
		else {
			Logger.e(TAG, "DB insert error");
		}

		return rowId;
	}

	/**
	 * Adds no transaction or result check of its own; a failed insert is logged by addItem and the
	 * loop goes on.
	 */
	public void addItems(SQLiteDatabase db, ArrayList<EmoticonData> items) {
		Iterator<EmoticonData> iterator = items.iterator();

		while (iterator.hasNext()) {
			EmoticonData item = iterator.next();
			addItem(db, item);
		}
	}

	/**
	 * Inserts all items in one transaction and commits only if every insert returned a row id. For
	 * example, with 3 items of which 2 insert, count is 2, not 3, so the transaction is never
	 * marked successful, endTransaction rolls back all of it, and false is returned. An empty list
	 * gives 0 == 0 and returns true.
	 */
	public boolean addItems(ArrayList<EmoticonData> items) {
		SQLiteDatabase db = null;
		boolean ret = false;

		try {
			try {
				db = openDatabase(1);
				db.beginTransaction();

				int count = 0;
				Iterator<EmoticonData> iterator = items.iterator();
				while (iterator.hasNext()) {
					EmoticonData item = iterator.next();
					long rowId = db.insert(TABLE_NAME, null, toContentValues(item));

					if (rowId != -1) {
						count++;
						item.setId(rowId);
					}
				}

				if (count == items.size()) {
					db.setTransactionSuccessful();
					ret = true;
				}
			}
			catch (Exception e) {
				e.printStackTrace();
				ret = false;
			}
		}
		finally {
			// db is null only if openDatabase threw, in which case no transaction was begun and
			// there is none to end.
			if (db != null) {
				db.endTransaction();
			}
			closeDatabase();
		}

		return ret;
	}

	/*
	 * update table
	 */

	public int updateItem(EmoticonData item, long memberId) {
		int result = 0;

		try {
			SQLiteDatabase db = openDatabase(1);
			ContentValues values = toContentValues(item);

			// Rows are matched by the server brand id, the server emoticon id and the memberId
			// argument, not by _id. Because the values include the item's own user id, a match can
			// have its user_id rewritten. Returns the number of rows changed, 0 if none matched,
			// or -1 on an exception.
			result = db.update(
					TABLE_NAME,
					values,
					COLUMN_SERVER_BRAND_ID + "=? and " + COLUMN_SERVER_EMOTICON_ID + "=? and " + COLUMN_USER_ID + "=?",
					new String[] { String.valueOf(item.getServerBrandId()), String.valueOf(item.getServerEmoticonId()), String.valueOf(memberId) });

			Logger.d(TAG, "Update result is " + result);
		}
		catch (Exception e) {
			e.printStackTrace();
			result = -1;
		}
		finally {
			closeDatabase();
		}

		return result;
	}

	/*
	 * select table
	 */
	public EmoticonData getItem(long id) {
		Cursor cursor = null;

		try {
			// Looks up by primary key, so at most one row matches; null means no such row or an
			// error.
			SQLiteDatabase db = openDatabase(0);

			cursor = db.query(TABLE_NAME, null, COLUMN_ID + "=?", new String[] { String.valueOf(id) }, null, null, null);

			if (cursor == null || cursor.getCount() <= 0) {
				// Returning here still runs finally, which closes the cursor and the database.
				return null;
			}

			// A new cursor sits before the first row, so it must be moved onto a row before
			// toEmoticonData reads it.
			cursor.moveToFirst();

			return toEmoticonData(cursor);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		finally {
			if (cursor != null) {
				cursor.close();
			}
			closeDatabase();
		}

		return null;
	}

	/**
	 * Ignores the brand and the dummy flag, so a dummy and a real row for the same server emoticon
	 * can both match; only the first one returned is used.
	 */
	public EmoticonData getItem(long memberId, long serverEmoticonId) {
		Cursor cursor = null;

		try {
			SQLiteDatabase db = openDatabase(0);

			cursor = db.query(TABLE_NAME, null, COLUMN_USER_ID + "=? And " + COLUMN_SERVER_EMOTICON_ID + "=?", new String[] {
					String.valueOf(memberId),
					String.valueOf(serverEmoticonId) }, null, null, null);

			if (cursor == null || cursor.getCount() <= 0) {
				return null;
			}

			cursor.moveToFirst();

			return toEmoticonData(cursor);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		finally {
			if (cursor != null) {
				cursor.close();
			}
			closeDatabase();
		}

		return null;
	}

	public EmoticonData getItem(long memberId, long serverBrandId, long serverEmoticonId, boolean isDummy) {
		Cursor cursor = null;

		try {
			SQLiteDatabase db = openDatabase(0);

			// The dummy branch reads this table alone and does not use serverBrandId. The other
			// branch needs a matching emoticon_manage row, matches the member on b.user_id, and
			// keeps only rows with is_dummy = 0.
			if (isDummy) {
				cursor = db.query(TABLE_NAME, null, EmoticonDBConnector.COLUMN_IS_DUMMY + "=? and " + EmoticonDBConnector.COLUMN_SERVER_EMOTICON_ID + "=? and " + EmoticonDBConnector.COLUMN_USER_ID + "=?",
						new String[] { String.valueOf(1), String.valueOf(serverEmoticonId), String.valueOf(memberId) }, null, null, null);
			}
			else {
				cursor = db.rawQuery("SELECT a.*, b."
						+ "order_index" + " FROM "
						+ TABLE_NAME + " a, "
						+ "emoticon_manage" + " b "

						+ "WHERE a." + COLUMN_ID + "=b." + "emoticon_id"
						+ " and "

						+ "b." + "user_id" + "=? and "
						+ "a." + EmoticonDBConnector.COLUMN_SERVER_BRAND_ID + "=? and "
						+ "a." + EmoticonDBConnector.COLUMN_SERVER_EMOTICON_ID + "=? and "
						+ "is_dummy=0;",
						new String[] {
								String.valueOf(memberId),
								String.valueOf(serverBrandId),
								String.valueOf(serverEmoticonId)
						}
						);
			}

			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				return toEmoticonData(cursor);
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		finally {
			if (cursor != null) {
				cursor.close();
			}
			closeDatabase();
		}

		return null;
	}

	/**
	 * When several rows match, the one with the lowest order_index is returned. The photo check
	 * compares the argument baseFileName, whereas the three-argument getItems checks the
	 * emoticon_type column.
	 */
	public EmoticonData getItem(String baseFileName, long memberId) {
		Cursor cursor = null;

		try {
			SQLiteDatabase db = openDatabase(0);

			cursor = db.rawQuery("SELECT a.*, b."
					+ "is_enable" + " FROM "
					+ TABLE_NAME + " a, "
					+ "emoticon_manage" + " b "

					+ "WHERE a." + COLUMN_ID + "=b." + "emoticon_id"
					+ " and "

					+ "b." + "user_id" + "=? "
					+ " And a." + EmoticonDBConnector.COLUMN_BASE_FILE_NAME + "=? "
					+ " ORDER BY b." + "order_index" + " ASC;",
					new String[] { String.valueOf(memberId), baseFileName });

			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();

				EmoticonData item = toEmoticonData(cursor);

				if ("photo".equals(baseFileName)) {
					// Runs while this method's cursor is still open and before its own
					// closeDatabase. The title image is kept unchanged when the member has no
					// photo title item.
					PhotoEmoticonData photoItem = DBMgr.getInstance().getDBConnector().getPhotoEmoticonDBConnector().getTitleItem(memberId);

					if (photoItem != null) {
						item.setTitleImg(photoItem.getImageUrl());
					}
				}

				return item;
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		finally {
			if (cursor != null) {
				cursor.close();
			}
			closeDatabase();
		}

		return null;
	}

	/**
	 * Uses the same join and filter as getItem(baseFileName, memberId) but has no ORDER BY and no
	 * photo title substitution, so which matching row comes first is left to SQLite.
	 */
	public EmoticonData getItemDetail(long memberId, String name) {
		Cursor cursor = null;

		try {
			SQLiteDatabase db = openDatabase(0);

			String query = "SELECT a.*, b."
					+ "is_enable" + " FROM "
					+ TABLE_NAME + " a, "
					+ "emoticon_manage" + " b "

					+ "WHERE a." + COLUMN_ID + "=b." + "emoticon_id"
					+ " and "

					+ "b." + "user_id" + "=? "
					+ "and a." + EmoticonDBConnector.COLUMN_BASE_FILE_NAME + "=?;";

			cursor = db.rawQuery(query,
					new String[] { String.valueOf(memberId), name });

			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();

				return toEmoticonData(cursor);
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		finally {
			if (cursor != null) {
				cursor.close();
			}
			closeDatabase();
		}

		return null;
	}

	/**
	 * Returns the member's managed emoticons with enabled ones first, because is_enable is sorted
	 * DESC, and each group is ordered by order_index. is_enable itself is not selected, so these
	 * items carry no check flag. The result is empty when nothing matches or an error occurs.
	 */
	public ArrayList<EmoticonData> getItems(long memberId) {
		Cursor cursor = null;
		ArrayList<EmoticonData> items = new ArrayList<EmoticonData>();

		try {
			SQLiteDatabase db = openDatabase(0);

			cursor = db.rawQuery("SELECT a.*, b."
					+ "order_index" + " FROM "
					+ TABLE_NAME + " a, "
					+ "emoticon_manage" + " b "

					+ "WHERE a." + COLUMN_ID + "=b." + "emoticon_id"
					+ " and "

					+ "b." + "user_id" + "=? "

					+ "ORDER BY b." + "is_enable" + " DESC, "
					+ "b." + "order_index" + " ASC;",
					new String[] { String.valueOf(memberId) });

			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();

				do {
					items.add(toEmoticonData(cursor));
				}
				while (cursor.moveToNext());
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		finally {
			if (cursor != null) {
				cursor.close();
			}
			closeDatabase();
		}

		return items;
	}

	/**
	 * Keeps rows whose enable flag equals isCheck (1 or 0), leaves out any base file name listed
	 * in unTypes, and orders by order_index and then by newest _id. A null or empty unTypes means
	 * nothing is left out.
	 */
	public ArrayList<EmoticonData> getItems(long memberId, boolean isCheck, String[] unTypes) {
		Cursor cursor = null;
		ArrayList<EmoticonData> items = new ArrayList<EmoticonData>();

		try {
			SQLiteDatabase db = openDatabase(0);

			String query = "SELECT a.*, b."
					+ "order_index" + ", b."
					+ "is_enable" + " FROM "
					+ TABLE_NAME + " a, "
					+ "emoticon_manage" + " b "

					+ "WHERE a." + COLUMN_ID + "=b." + "emoticon_id"
					+ " and "

					+ "b." + "user_id" + "=? And b." + "is_enable" + "=? ";

			String[] querys = null;

			if (unTypes != null && unTypes.length > 0) {
				// The argument order has to match the placeholder order: member id, then the flag,
				// then one excluded name for each unTypes entry.
				querys = new String[2 + unTypes.length];
				querys[0] = String.valueOf(memberId);
				querys[1] = String.valueOf(isCheck ? 1 : 0);

				String baseNames = "";

				// Exclude each given base file name, joined with "And"
				int ix = 2;
				for (String baseFileName : unTypes) {
					baseNames += "a." + EmoticonDBConnector.COLUMN_BASE_FILE_NAME + "!=? ";

					// ix runs from 2 to unTypes.length + 1, so every condition but the last gets
					// "And". With two names, ix = 2 adds "And" and ix = 3 does not, giving
					// "a.base_file_name!=? And a.base_file_name!=? ".
					if (ix != unTypes.length + 1) {
						baseNames += "And ";
					}

					querys[ix] = baseFileName;
					ix++;
				}

				query += " And " + baseNames + " ORDER BY b." + "order_index" + " ASC, a." + EmoticonDBConnector.COLUMN_ID + " DESC;";
			}
			else {
				query += "ORDER BY b." + "order_index" + " ASC, a." + EmoticonDBConnector.COLUMN_ID + " DESC;";

				querys = new String[] {
						String.valueOf(memberId),
						String.valueOf(isCheck ? 1 : 0)
				};
			}

			cursor = db.rawQuery(query, querys);

			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();

				do {
					EmoticonData item = toEmoticonData(cursor);

					// Each row whose emoticon_type is "photo" causes one lookup of the member's
					// photo title item while the cursor is being walked.
					if (item.getEmoticonType().equals("photo")) {
						PhotoEmoticonData photoItem = DBMgr.getInstance().getDBConnector().getPhotoEmoticonDBConnector().getTitleItem(memberId);

						if (photoItem != null) {
							item.setTitleImg(photoItem.getImageUrl());
						}
					}

					items.add(item);
				}
				while (cursor.moveToNext());
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		finally {
			if (cursor != null) {
				cursor.close();
			}
			closeDatabase();
		}

		return items;
	}

	/**
	 * Covers all users, not just one member: rows flagged default and not flagged dummy, with no
	 * join, so neither the check flag nor order_index is set.
	 */
	public ArrayList<EmoticonData> getDefaultItems() {
		Cursor cursor = null;
		ArrayList<EmoticonData> items = new ArrayList<EmoticonData>();

		try {
			SQLiteDatabase db = openDatabase(0);

			cursor = db.query(TABLE_NAME, null, EmoticonDBConnector.COLUMN_IS_DEFAULT + "=? and " + EmoticonDBConnector.COLUMN_IS_DUMMY + "!=?", new String[] { String.valueOf(1), String.valueOf(1) }, null, null,
					null);

			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();

				do {
					items.add(toEmoticonData(cursor));
				}
				while (cursor.moveToNext());
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		finally {
			if (cursor != null) {
				cursor.close();
			}
			closeDatabase();
		}

		return items;
	}

	/**
	 * Reads this table alone, so the returned dummy items carry no enable flag or order index.
	 */
	public ArrayList<EmoticonData> getDummyItems(long memberId) {
		Cursor cursor = null;
		ArrayList<EmoticonData> items = new ArrayList<EmoticonData>();

		try {
			SQLiteDatabase db = openDatabase(0);

			cursor = db.query(TABLE_NAME, null, EmoticonDBConnector.COLUMN_IS_DUMMY + "=? and " + EmoticonDBConnector.COLUMN_USER_ID + "=?", new String[] { String.valueOf(1), String.valueOf(memberId) }, null,
					null, null);

			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();

				do {
					items.add(toEmoticonData(cursor));
				}
				while (cursor.moveToNext());
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		finally {
			if (cursor != null) {
				cursor.close();
			}
			closeDatabase();
		}

		return items;
	}

	/*
	 * delete table
	 */
	public int deleteItem(EmoticonData item) {
		// Deletes by the item's _id. Listeners are told through notify only when a row was
		// actually removed. Returns the number of rows removed, or -1 on an exception.
		int result = 0;

		try {
			SQLiteDatabase db = openDatabase(1);

			result = db.delete(TABLE_NAME, COLUMN_ID + "=?", new String[] { String.valueOf(item.getId()) });

			if (result > 0) {
				notify(NotifyType.Delete, item);
			}
		}
		catch (Exception e) {
			e.printStackTrace();
			result = -1;
		}
		finally {
			closeDatabase();
		}

		return result;
	}

	public int deleteItem(long memberId, long serverBrandId, long serverEmoticonId) {
		int result = 0;

		try {
			SQLiteDatabase db = openDatabase(1);
			// The lookup below opens and closes the database on its own while this method still
			// holds its handle and the lock. An early return of -1 when no row is found still
			// releases the lock and closes the database in finally.
			setDBLock();

			EmoticonData item = getItem(memberId, serverBrandId, serverEmoticonId, false);
			if (item == null) {
				return -1;
			}

			result = db.delete(TABLE_NAME, COLUMN_ID + "=?", new String[] { String.valueOf(item.getId()) });

			if (result > 0) {
				notify(NotifyType.Delete, item);
			}
		}
		catch (Exception e) {
			e.printStackTrace();
			result = -1;
		}
		finally {
			setDBUnLock();
			closeDatabase();
		}

		return result;
	}

	/**
	 * Same as the three-argument deleteItem, but the lookup takes the dummy branch of getItem,
	 * which matches on the server emoticon id and the member and does not use serverBrandId.
	 */
	public int deleteDummyItem(long memberId, long serverBrandId, long serverEmoticonId) {
		int result = 0;

		try {
			SQLiteDatabase db = openDatabase(1);
			setDBLock();

			EmoticonData item = getItem(memberId, serverBrandId, serverEmoticonId, true);
			if (item == null) {
				return -1;
			}

			result = db.delete(TABLE_NAME, COLUMN_ID + "=?", new String[] { String.valueOf(item.getId()) });

			if (result > 0) {
				notify(NotifyType.Delete, item);
			}
		}
		catch (Exception e) {
			e.printStackTrace();
			result = -1;
		}
		finally {
			setDBUnLock();
			closeDatabase();
		}

		return result;
	}

	/**
	 * Inserts all items in one transaction. Each successful insert gets its row id and an enabled
	 * management entry for the same user. Order indexes count only successful inserts, so three
	 * successes get 0, 1 and 2. The entries are passed to the manage connector, and the
	 * transaction is committed, only when every insert succeeded; otherwise endTransaction rolls
	 * the inserts back and false is returned.
	 */
	public boolean addDummyItems(ArrayList<EmoticonData> items) {
		SQLiteDatabase db = null;
		boolean ret = false;

		try {
			try {
				db = openDatabase(1);
				db.beginTransaction();

				int count = 0;
				int orderIdx = 0;

				ArrayList<EmoticonManageData> addItems = new ArrayList<EmoticonManageData>();

				Iterator<EmoticonData> iterator = items.iterator();
				while (iterator.hasNext()) {
					EmoticonData item = iterator.next();
					long rowId = db.insert(TABLE_NAME, null, toContentValues(item));

					if (rowId != -1) {
						count++;
						item.setId(rowId);

						EmoticonManageData addItem = new EmoticonManageData();
						addItem.setEmoticonData(item);
						addItem.setOrderIndex(orderIdx++);
						addItem.setEnable(true);
						addItem.setUserId(item.getUserId());

						addItems.add(addItem);
					}
				}

				if (count == items.size()) {
					EmoticonManageDBConnector emoticonManageDBConnector = DBMgr.getInstance().getDBConnector().getEmoticonManageDBConnector();
					emoticonManageDBConnector.addItems(addItems);

					db.setTransactionSuccessful();
					ret = true;
				}
			}
			catch (Exception e) {
				e.printStackTrace();
				ret = false;
			}
		}
		finally {
			if (db != null) {
				db.endTransaction();
			}
			closeDatabase();
		}

		return ret;
	}

	/**
	 * Takes serverEmoticonId first and memberId second, the reverse of most methods here. Gives
	 * the same result as the dummy branch of the four-argument getItem.
	 */
	public EmoticonData getDummyItem(long serverEmoticonId, long memberId) {
		Cursor cursor = null;

		try {
			SQLiteDatabase db = openDatabase(0);

			cursor = db.query(EmoticonDBConnector.TABLE_NAME, null, EmoticonDBConnector.COLUMN_IS_DUMMY + "=? And " + EmoticonDBConnector.COLUMN_SERVER_EMOTICON_ID + "=? And " + EmoticonDBConnector.COLUMN_USER_ID + "=?",
					new String[] { String.valueOf(1), String.valueOf(serverEmoticonId), String.valueOf(memberId) }, null, null, null);

			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();

				return toEmoticonData(cursor);
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		finally {
			if (cursor != null) {
				cursor.close();
			}
			closeDatabase();
		}

		return null;
	}
}
