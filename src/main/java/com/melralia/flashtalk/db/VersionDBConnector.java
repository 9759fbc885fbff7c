/*
 * Stores per-user version records in an SQLite table whose rows each point at a profile member
 * through a cascading foreign key. createTable builds the schema, addItem and updateItem write
 * rows built by toContentValues, and the two getters read rows back through toVersionData. Each
 * data method opens its own handle with openDatabase (reads pass 0, writes pass 1) and calls
 * closeDatabase in finally, so no handle is shared between calls. Failures are caught and turned
 * into null, false or a silent return instead of being thrown.
 */
package com.melralia.flashtalk.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.melralia.flashtalk.data.VersionData;
import com.melralia.flashtalk.util.Logger;

public class VersionDBConnector extends BaseDBConnector{
	
	private static final String TAG = VersionDBConnector.class.getSimpleName();
	
	public static final String TABLE_NAME = "version";
	
	public static final String COLUMN_ID = "_id";
	public static final String COLUMN_VERSION_ID = "version_id";
	public static final String COLUMN_LASTEST_VERSION = "lastest_version";	
	public static final String COLUMN_IMG_URL = "img_url";
	public static final String COLUMN_LINK_TYPE = "link_type";
	public static final String COLUMN_LINK_VALUE = "link_value";
	public static final String COLUMN_IS_FORCE = "is_force";
	public static final String COLUMN_IS_NO_SEE = "is_no_see";		
	public static final String COLUMN_USER_ID = "user_id";
	
	
	
	/**
	 * Maps every column except _id, so an insert lets SQLite assign the row id and an update never
	 * changes it. The force flag is stored as 1 or 0.
	 */
	private ContentValues toContentValues(VersionData data, long user_id){
		ContentValues values = new ContentValues();
		values.put(COLUMN_VERSION_ID, data.getVersionId());
		values.put(COLUMN_LASTEST_VERSION, data.getLatestVersion());		
		values.put(COLUMN_IMG_URL, data.getImgUrl());
		values.put(COLUMN_LINK_TYPE, data.getLinkType());
		values.put(COLUMN_LINK_VALUE, data.getLinkValue());
		values.put(COLUMN_IS_FORCE, data.isForce() ? 1 : 0);
		values.put(COLUMN_IS_NO_SEE, data.isNoSee());
		values.put(COLUMN_USER_ID, user_id);
		return values;
	}
	
	/**
	 * Both flag columns default to 0, and user_id is required. Where SQLite enforces foreign keys,
	 * deleting a profile member_id also deletes that member's rows. An SQLException, such as the
	 * table already existing, is only logged.
	 */
	public void createTable(SQLiteDatabase db) {
		try{
			StringBuilder builder = new StringBuilder();
	    	builder.append("CREATE TABLE ").append(TABLE_NAME).append(" ( ");
	    	builder.append(COLUMN_ID).append(" INTEGER PRIMARY KEY").append(",");
	    	builder.append(COLUMN_VERSION_ID).append(" INTEGER NOT NULL").append(",");
	    	builder.append(COLUMN_LASTEST_VERSION).append(" TEXT").append(",");	    	 	
	    	builder.append(COLUMN_IMG_URL).append(" TEXT").append(",");
	    	builder.append(COLUMN_LINK_TYPE).append(" TEXT").append(",");
	    	builder.append(COLUMN_LINK_VALUE).append(" TEXT").append(",");
	    	builder.append(COLUMN_IS_FORCE).append(" INTEGER DEFAULT 0").append(",");
	    	builder.append(COLUMN_IS_NO_SEE).append(" INTEGER DEFAULT 0").append(",");
	    	builder.append(COLUMN_USER_ID).append(" INTEGER NOT NULL").append(",");	    
	    	builder.append("FOREIGN KEY(").append(COLUMN_USER_ID).append(")").append(" REFERENCES ")
	    			.append("profile").append("(")
	    			.append("member_id").append(")")
	    			.append(" ON DELETE CASCADE")
	    			.append(");");
			String query = builder.toString();
			
			db.execSQL(query);
		}catch(SQLException e){
			e.printStackTrace();
			Logger.e(TAG, "== SQLException : " + e.getMessage());
		}
	}
	
	
	/**
	 * Matches on version_id and user_id together. If several rows match, only the first row of the
	 * cursor is converted. Returns null when nothing matches or the query throws. The cursor is
	 * closed before the database in finally.
	 */
	public VersionData getItem(long versionId, long user_id){
		Cursor cursor = null;
		try{
			String selection = COLUMN_VERSION_ID + "=?" + " And " + COLUMN_USER_ID + "=?";
			String[] selectionArgs = new String[]{String.valueOf(versionId), String.valueOf(user_id)};
			cursor = openDatabase(0).query(TABLE_NAME, 
					null, 
					selection, 
					selectionArgs, 
					null, 
					null, 
					null); 
			
			if(cursor != null && cursor.getCount() > 0){
				cursor.moveToFirst();
				return toVersionData(cursor);
			}
			
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			if(cursor != null)
				cursor.close();
			closeDatabase();
		}
		return null;
	}
	
	public VersionData getLastestVersionItem(long user_id){
		Cursor cursor = null;
		try{
			String selection = COLUMN_USER_ID + "=?";
			String[] selectionArgs = new String[]{String.valueOf(user_id)};
			// The LIMIT is written into the ORDER BY string, so SQLite returns only the user's row
			// with the highest version_id. For versions 3, 7 and 5, only the row for 7 comes back.
			String sortOrder = COLUMN_VERSION_ID + " DESC limit 1";
			cursor = openDatabase(0).query(TABLE_NAME, 
					null, 
					selection, 
					selectionArgs, 
					null, 
					null, 
					sortOrder); 
			
			if(cursor != null && cursor.getCount() > 0){
				cursor.moveToFirst();
				return toVersionData(cursor);
			}
			
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			if(cursor != null)
				cursor.close();
			closeDatabase();
		}
		return null;
	}
	
	
	
	/**
	 * insert returns -1 on failure, which gives false. On success the new row id is written back
	 * into data, so a later updateItem, which matches on _id, targets this row.
	 */
	public boolean addItem(VersionData data, long user_id){
		try{
			long result = openDatabase(1).insert(TABLE_NAME, null, toContentValues(data, user_id));
			if(result == -1)
				return false;
			else
				data.setId(result);
		}catch(Exception e){
			e.printStackTrace();
			return false;
		}finally{
			closeDatabase();
		}
		return true;
	}
	
	/**
	 * Matches on the row id from data.getId() plus user_id and rewrites every mapped column,
	 * version_id included. A data object never inserted keeps an id that matches no row, so the
	 * update changes 0 rows and returns false.
	 */
	public boolean updateItem(VersionData data, long user_id) {
		if (data == null)
			return false;

		try {
			String whereClause = COLUMN_ID + "=?" + " And " + COLUMN_USER_ID + "=?";
			String[] whereArgs = new String[] { String.valueOf(data.getId()), String.valueOf(user_id) };

			int result = openDatabase(1).update(TABLE_NAME,
					toContentValues(data, user_id), whereClause,
					whereArgs);
			
			Logger.d(TAG, "Update result is " + result);			
			
			if(result <= 0)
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
	 * Unlike updateItem, this matches on version_id. It sets is_no_see to 1 on every row of that
	 * version for the user and leaves all other columns unchanged.
	 */
	public boolean updateItemNoSee(VersionData data, long user_id) {
		if (data == null)
			return false;

		try {
			String whereClause = COLUMN_VERSION_ID + "=?" + " And " + COLUMN_USER_ID + "=?";
			String[] whereArgs = new String[] { String.valueOf(data.getVersionId()), String.valueOf(user_id) };

			SQLiteDatabase db = openDatabase(1);			
			ContentValues cs = new ContentValues();
			cs.put(COLUMN_IS_NO_SEE, 1);
			
			int result = db.update(TABLE_NAME, cs,
					whereClause, whereArgs);
			
			Logger.d(TAG, "Update result is " + result);			
			
			if(result <= 0)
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
	 * Removes all of the user's rows. Errors are swallowed and no count is returned.
	 */
	public void deleteItem(long user_id){
		try{
			String whereClause = COLUMN_USER_ID + "=?";
			String[] whereArgs = new String[]{String.valueOf(user_id)};
			
			openDatabase(1).delete(TABLE_NAME, 
					whereClause, 
					whereArgs);
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			closeDatabase();
		}
	}
	
	/**
	 * Removes only the rows for this version and user. A missing row is not reported.
	 */
	public void deleteItem(long versionId, long user_id){
		try{
			String whereClause = COLUMN_VERSION_ID + "=?" + " And " + COLUMN_USER_ID + "=?";
			String[] whereArgs = new String[]{String.valueOf(versionId), String.valueOf(user_id)};
			
			openDatabase(1).delete(TABLE_NAME, 
					whereClause, 
					whereArgs);
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			closeDatabase();
		}
	}
	
	/**
	 * Reads each column by name from the cursor's current row. A flag is true only when the stored
	 * value is exactly 1. If a read throws midway, the exception is caught and the partly filled
	 * object is still returned.
	 */
	private VersionData toVersionData(Cursor cursor) {
		VersionData versionData = new VersionData();
		try {		
			versionData.setId(cursor.getLong(cursor.getColumnIndex(COLUMN_ID)));
			versionData.setVersionId(cursor.getLong(cursor.getColumnIndex(COLUMN_VERSION_ID)));			
			versionData.setLastestVersion(cursor.getString(cursor.getColumnIndex(COLUMN_LASTEST_VERSION)));				
			versionData.setImgUrl(cursor.getString(cursor.getColumnIndex(COLUMN_IMG_URL)));
			versionData.setLinkType(cursor.getString(cursor.getColumnIndex(COLUMN_LINK_TYPE)));
			versionData.setLinkValue(cursor.getString(cursor.getColumnIndex(COLUMN_LINK_VALUE)));
			versionData.setForce(cursor.getInt(cursor.getColumnIndex(COLUMN_IS_FORCE)) == 1 ? true : false);
			versionData.setNoSee(cursor.getInt(cursor.getColumnIndex(COLUMN_IS_NO_SEE)) == 1 ? true : false);					
			versionData.setUserId(cursor.getLong(cursor.getColumnIndex(COLUMN_USER_ID)));					
		} catch (Exception e) {
			e.printStackTrace();
		}

		return versionData;
	}
	
}
