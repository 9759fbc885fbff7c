/*
 * Keeps Album objects in the SQLite table album_article, one row per article id, with every row
 * tagged by the user id it was saved for. toContentValues and toAlbum convert between Album and
 * rows, and each public method builds on them. Writing methods open the database with
 * openDatabase(1) and reading methods with openDatabase(0), and each one calls closeDatabase in
 * its finally block. Batch writes run in one transaction that is committed only when the loop
 * finishes without a counted failure. Observers are then told through notify with Add, Update or
 * Delete. List reads sort by sort ascending, then sort_update_date descending, then article_id
 * descending.
 */
package com.melralia.flashtalk.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.melralia.flashtalk.net.data.Album;
import com.melralia.flashtalk.util.Logger;
import com.melralia.flashtalk.util.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 플래시톡 앨범 게시물 데이터베이스 처리
 * 
 */
public class AlbumArticleDBConnector extends BaseDBConnector {
	/**
	 * Tag passed to every Logger call in this class.
	 */
	private static final String logTag = "AlbumArticleDBConnector";
	
	public static final String TABLE_NAME = "album_article";
	
	/**
	 * Primary key, so inserting an Album whose album seq already exists fails and db.insert
	 * returns -1.
	 */
	public static final String COLUMN_ARTICLE_ID = "article_id";
	public static final String COLUMN_TITLE = "title";
	public static final String COLUMN_CTEXT = "ctext";	
	public static final String COLUMN_OPEN_TYPE = "open_type";
	public static final String COLUMN_SORT = "sort";
	public static final String COLUMN_CREATE_DATE = "create_date";
	public static final String COLUMN_SORT_UPDATE_DATE = "sort_update_date";
	public static final String COLUMN_THUMB_IMG_PATH = "thumb_img_path";
	public static final String COLUMN_LIKE_COUNT = "like_count";
	public static final String COLUMN_IS_LIKE = "is_like";
	public static final String COLUMN_MEMBER_ID = "member_id";
	public static final String COLUMN_ALBUM_TMPLT_ID = "album_tmplt_id";	
	/**
	 * Holds the userId argument of the write methods, not a value read from the Album, and scopes
	 * most reads to one user.
	 */
	public static final String COLUMN_USER_ID = "user_id";
			
	@Override
	public void createTable(SQLiteDatabase db){
		try{
			StringBuilder sql = new StringBuilder();
			sql.append("CREATE TABLE ").append(TABLE_NAME);
			sql.append(" ( ");			
			sql.append(COLUMN_ARTICLE_ID).append(" INTEGER PRIMARY KEY,");
			sql.append(COLUMN_TITLE).append(" TEXT,");
			sql.append(COLUMN_CTEXT).append(" TEXT,");
			sql.append(COLUMN_OPEN_TYPE).append(" TEXT,");
			sql.append(COLUMN_SORT).append(" INTEGER,");
			sql.append(COLUMN_CREATE_DATE).append(" INTEGER,");
			sql.append(COLUMN_SORT_UPDATE_DATE).append(" INTEGER,");
			sql.append(COLUMN_THUMB_IMG_PATH).append(" TEXT,");
			sql.append(COLUMN_LIKE_COUNT).append(" INTEGER,");
			sql.append(COLUMN_IS_LIKE).append(" INTEGER,");
			sql.append(COLUMN_MEMBER_ID).append(" INTEGER,");
			sql.append(COLUMN_ALBUM_TMPLT_ID).append(" INTEGER,");			
			sql.append(COLUMN_USER_ID).append(" INTEGER,");
			// Removing the referenced member row also deletes its articles, but only when SQLite
			// foreign key enforcement is on for the connection.
			sql.append("FOREIGN KEY(").append(COLUMN_USER_ID).append(") ");
			sql.append("REFERENCES member(member_id) ");
			sql.append("ON DELETE CASCADE");
			sql.append(");");
						
			db.execSQL(sql.toString());			
		}catch(SQLException e){
			e.printStackTrace();
			Logger.e(logTag, "== SQLException : " + e.getMessage());
		}
	}
	
	/**
	 * user_id comes from the userId parameter, thumb_img_path is filled from getFileUri, and
	 * is_like is stored as 1 or 0.
	 */
	private ContentValues toContentValues(Album album, long userId){
		ContentValues values = new ContentValues();
		values.put(COLUMN_ARTICLE_ID, album.getAlbumSeq());
		values.put(COLUMN_TITLE, album.getTitle());
		values.put(COLUMN_CTEXT, album.getcText());
		values.put(COLUMN_OPEN_TYPE, album.getAlbumOpenType());
		values.put(COLUMN_SORT, album.getSort());
		values.put(COLUMN_CREATE_DATE, album.getCreateDateL());
		values.put(COLUMN_SORT_UPDATE_DATE, album.getSortUpdateDate());
		values.put(COLUMN_THUMB_IMG_PATH, album.getFileUri());
		values.put(COLUMN_LIKE_COUNT, album.getLikeCount());
		values.put(COLUMN_IS_LIKE, album.isLike() ? 1 : 0);
		values.put(COLUMN_MEMBER_ID, album.getMemberSeq());
		values.put(COLUMN_ALBUM_TMPLT_ID, album.getAlbumTmpltSeq());
		values.put(COLUMN_USER_ID, userId);		
		return values;
	}
	
	/**
	 * Reads the row the cursor currently points at; if any column access throws, the error is
	 * printed and the partly filled Album is still returned. is_like equal to 1 becomes true, and
	 * any other value becomes false.
	 */
	private Album toAlbum(Cursor cursor){
		Album album = new Album();
		try{			
			album.setAlbumSeq(cursor.getLong(cursor.getColumnIndex(COLUMN_ARTICLE_ID)));
			album.setTitle(cursor.getString(cursor.getColumnIndex(COLUMN_TITLE)));
			album.setcText(cursor.getString(cursor.getColumnIndex(COLUMN_CTEXT)));
			album.setAlbumOpenType(cursor.getString(cursor.getColumnIndex(COLUMN_OPEN_TYPE)));
			album.setSort(cursor.getInt(cursor.getColumnIndex(COLUMN_SORT)));
			album.setCreateDateL(cursor.getLong(cursor.getColumnIndex(COLUMN_CREATE_DATE)));
			album.setSortUpdateDate(cursor.getLong(cursor.getColumnIndex(COLUMN_SORT_UPDATE_DATE)));
			album.setThumbImgPath(cursor.getString(cursor.getColumnIndex(COLUMN_THUMB_IMG_PATH)));
			album.setLikeCount(cursor.getInt(cursor.getColumnIndex(COLUMN_LIKE_COUNT)));
			album.setLike(cursor.getInt(cursor.getColumnIndex(COLUMN_IS_LIKE)) == 1 ? true : false);
			album.setMemberSeq(cursor.getLong(cursor.getColumnIndex(COLUMN_MEMBER_ID)));
			album.setAlbumTmpltSeq(cursor.getLong(cursor.getColumnIndex(COLUMN_ALBUM_TMPLT_ID)));
			album.setUserId(cursor.getLong(cursor.getColumnIndex(COLUMN_USER_ID)));
		}catch(Exception e){
			e.printStackTrace();
		}
		
		return album;
	}
	
	/**
	 * Sets the album's userId before inserting, so observers notified with Add see it. Returns the
	 * new row id, or -1 when the insert fails (for example on a duplicate article id) or throws;
	 * in those cases nothing is committed and no notification is sent.
	 */
	public long addItem(Album album, long userId){		
		SQLiteDatabase db = null;
		long id = -1;
		
		try{
			db = openDatabase(1);
			db.beginTransaction();
			
			album.setUserId(userId);
			id = db.insert(TABLE_NAME, null, toContentValues(album, userId));
			if(id != -1){
				db.setTransactionSuccessful();
				notify(NotifyType.Add, album);			
			}else{
				Logger.e(logTag, "DB insert error");
			}
		}catch(Exception e){
			e.printStackTrace();
			id = -1;
		}finally{	
			// endTransaction rolls back unless setTransactionSuccessful was reached, and is
			// skipped when openDatabase threw before db was set.
			if(db != null){
				db.endTransaction();
			}
			closeDatabase();
		}
		
		return id;
	}
	
	/**
	 * Inserts the list and always sends the Add notification on success.
	 */
	public boolean addItems(ArrayList<Album> list, long userId){
		return addItems(list, userId, true);
	}
	
	/**
	 * A null or empty list returns true without opening the database. Otherwise the insert is all
	 * or nothing: with 3 albums where the second repeats an existing article id, count ends at 2,
	 * the transaction rolls back, none of the three are stored, and false is returned. Unlike
	 * addItem, this does not set userId on the Album objects.
	 */
	public boolean addItems(ArrayList<Album> list, long userId, boolean isPost){
		if(Utils.isEmpty(list)){
			Logger.e(logTag, "Album article list data is empty. ");
			return true;
		}
		
		SQLiteDatabase db = null;
		long id = -1;
		int count = 0;
		boolean result = true;
		
		try{			
			db = openDatabase(1);
			db.beginTransaction();			
			
			for(Album album: list){		
				id = db.insert(TABLE_NAME, null, toContentValues(album, userId));
				if(id != -1){
					count++;
				}else{
					Logger.e(logTag, "DB insert error");
				}
			}
			
			if(count == list.size()){
				db.setTransactionSuccessful();

				// Passing isPost as false still commits the rows but skips the Add notification.
				if(isPost){
					notify(NotifyType.Add, list);			
				}
			}else{
				result = false;
			}
		}catch(Exception e){
			e.printStackTrace();
			result = false;
		}finally{	
			if(db != null){
				db.endTransaction();
			}
			closeDatabase();
		}
		
		return result;
	}
	
	/**
	 * Looks the article up by article_id alone, without user_id; returns null when no row matches
	 * or the query throws.
	 */
	public Album getItem(long albumSeq){
		Cursor cursor = null;
		Album album = null;
		
		try{
			SQLiteDatabase db = openDatabase(0);
			cursor = db.query(TABLE_NAME, null, new StringBuilder()
			.append(COLUMN_ARTICLE_ID)	
			.append("=?")
			.toString(),
			new String[]{String.valueOf(albumSeq)},
			null, null, null);			
			if(cursor != null && cursor.getCount() > 0){					
				cursor.moveToFirst();				
				album = toAlbum(cursor);	
			}
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			if(cursor != null){
				cursor.close();
			}
			closeDatabase();	
		}
		
		return album;
	}
	
	/**
	 * -1 tells the overload below to apply no limit.
	 */
	public ArrayList<Album> getItems(long albumTmpltSeq, long userId){
		return getItems(albumTmpltSeq, userId, -1);
	}
	
	/**
	 * The limit is appended to the ORDER BY text because this query overload has no separate limit
	 * argument; limit 5 gives "sort ASC,sort_update_date DESC,article_id DESC limit 5". The result
	 * list is empty, never null, when nothing matches or an error occurs.
	 */
	public ArrayList<Album> getItems(long albumTmpltSeq, long userId, int limit){
		ArrayList<Album> list = new ArrayList<Album>();
		
		Cursor cursor = null;	
		String orderBy = null;
		
		try{
			SQLiteDatabase db = openDatabase(0);
			if(limit != -1){
				orderBy = new StringBuilder()
				.append(COLUMN_SORT).append(" ASC,")
				.append(COLUMN_SORT_UPDATE_DATE).append(" DESC,")
				.append(COLUMN_ARTICLE_ID).append(" DESC")
				.append(" limit ")
				.append(limit)
				.toString();
			}else{
				orderBy = new StringBuilder()
				.append(COLUMN_SORT).append(" ASC,")
				.append(COLUMN_SORT_UPDATE_DATE).append(" DESC,")
				.append(COLUMN_ARTICLE_ID).append(" DESC")
				.toString();
			}
			
			cursor = db.query(TABLE_NAME, null, new StringBuilder()
			.append(COLUMN_ALBUM_TMPLT_ID)	
			.append("=? and ")
			.append(COLUMN_USER_ID)
			.append("=?")
			.toString(),
			new String[]{String.valueOf(albumTmpltSeq), String.valueOf(userId)},
			null, null, orderBy);
			
			// The count check guarantees that moveToFirst lands on a row before the do-while reads
			// it.
			if(cursor != null && cursor.getCount() > 0){					
				cursor.moveToFirst();				
				do{	
					list.add(toAlbum(cursor));
				}while(cursor.moveToNext());										
			}
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			if(cursor != null){
				cursor.close();
			}
			closeDatabase();	
		}
		
		return list;
	}
	
	/**
	 * Same template, user and ordering as above, but zerosort keeps only rows with sort=0 and
	 * false keeps sort<>0; rows with a NULL sort match neither branch under SQL comparison rules.
	 */
	public ArrayList<Album> getItems(long albumTmpltId, long userId, boolean zerosort, int limit){
		ArrayList<Album> list = new ArrayList<Album>();
		
		Cursor cursor = null;	
		StringBuilder selection = new StringBuilder();
		String orderBy = null;
		
		try{
			SQLiteDatabase db = openDatabase(0);
			selection.append(COLUMN_ALBUM_TMPLT_ID).append("=? and ");
			selection.append(COLUMN_USER_ID).append("=?");
			if(zerosort){
				selection.append(" and ").append(COLUMN_SORT).append("=0");
			}else{
				selection.append(" and ").append(COLUMN_SORT).append("<>0");				
			}
			
			if(limit != -1){
				orderBy = new StringBuilder()
				.append(COLUMN_SORT).append(" ASC,")
				.append(COLUMN_SORT_UPDATE_DATE).append(" DESC,")
				.append(COLUMN_ARTICLE_ID).append(" DESC")
				.append(" limit ")
				.append(limit)
				.toString();
			}else{
				orderBy = new StringBuilder()
				.append(COLUMN_SORT).append(" ASC,")
				.append(COLUMN_SORT_UPDATE_DATE).append(" DESC,")
				.append(COLUMN_ARTICLE_ID).append(" DESC")
				.toString();
			}
			
			cursor = db.query(TABLE_NAME, null, selection.toString(),
			new String[]{String.valueOf(albumTmpltId), String.valueOf(userId)},
			null, null, orderBy);
			
			if(cursor != null && cursor.getCount() > 0){					
				cursor.moveToFirst();				
				do{	
					list.add(toAlbum(cursor));
				}while(cursor.moveToNext());										
			}
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			if(cursor != null){
				cursor.close();
			}
			closeDatabase();	
		}
		
		return list;
	}
	
	/**
	 * Returns the first row of the standard ordering via "limit 1": for rows with sort 0 and 2,
	 * the sort 0 row wins; ties go to the newer sort_update_date, then to the higher article_id.
	 * Returns null when none match.
	 */
	public Album getTopItem(long albumTmpltSeq, long userId){
		Cursor cursor = null;		
		Album album = null;
		String orderBy = null;
		
		try{
			SQLiteDatabase db = openDatabase(0);
			orderBy = new StringBuilder()
			.append(COLUMN_SORT).append(" ASC,")
			.append(COLUMN_SORT_UPDATE_DATE).append(" DESC,")
			.append(COLUMN_ARTICLE_ID).append(" DESC")			
			.append(" limit ").append(1)
			.toString();

			
			cursor = db.query(TABLE_NAME, null, new StringBuilder()
			.append(COLUMN_ALBUM_TMPLT_ID)	
			.append("=? and ")
			.append(COLUMN_USER_ID)
			.append("=?")
			.toString(),
			new String[]{String.valueOf(albumTmpltSeq), String.valueOf(userId)},
			null, null, orderBy);			
			if(cursor != null && cursor.getCount() > 0){					
				cursor.moveToFirst();				
				
				album = toAlbum(cursor);
			}			
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			if(cursor != null){
				cursor.close();
			}
			closeDatabase();	
		}
		
		return album;
	}
	
	/**
	 * Lists one member's articles for the given user, sorted by sort ascending, then member_id and
	 * article_id descending.
	 */
	public ArrayList<Album> getItemsWithMemberId(long memberId, long userId){
		ArrayList<Album> list = new ArrayList<Album>();
		
		Cursor cursor = null;
		
		try{					
			SQLiteDatabase db = openDatabase(0);
			cursor = db.query(TABLE_NAME, null, new StringBuilder()
			.append(COLUMN_MEMBER_ID)	
			.append("=? and ")
			.append(COLUMN_USER_ID)
			.append("=?")
			.toString(),
			new String[]{String.valueOf(memberId), String.valueOf(userId)},
			null, null, new StringBuilder()
			.append(COLUMN_SORT).append(" ASC,")
			.append(COLUMN_MEMBER_ID).append(" DESC,")
			.append(COLUMN_ARTICLE_ID).append(" DESC")
			.toString());
			if(cursor != null && cursor.getCount() > 0){					
				cursor.moveToFirst();				
				do{	
					list.add(toAlbum(cursor));
				}while(cursor.moveToNext());										
			}
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			if(cursor != null){
				cursor.close();
			}
			closeDatabase();	
		}
		
		return list;
	}
	
	/**
	 * A null album returns true without touching the database. The row is matched by article_id
	 * only; the method returns false only when an exception is thrown, so matching zero rows still
	 * returns true, but then nothing is committed and no notification is sent.
	 */
	public boolean updateItem(Album album, long userId){
		boolean result = true;
		if(album == null){
			return result;
		}
		
		SQLiteDatabase db = null;
		try{
			db = openDatabase(1);
			db.beginTransaction();
			
			album.setUserId(userId);
			
			ContentValues values = toContentValues(album, userId);
			int res = db.update(TABLE_NAME, 
					values, 
					new StringBuilder()
					.append(COLUMN_ARTICLE_ID).append("=?").toString(), 
					new String[]{
							String.valueOf(album.getAlbumSeq())
					});
								
			Logger.d(logTag, "Album update result: " + res);
			if(res > 0){ 
				db.setTransactionSuccessful();
			    notify(NotifyType.Update, album);
			}     
		}catch(Exception e){
			e.printStackTrace();
			result = false;
		}finally{
			if(db != null){
				db.endTransaction();
			}
			closeDatabase();
		}
		
		return result;
	}
	
	/**
	 * album must be non-null, because the log line reads it outside the try block. Deletes by
	 * article_id without a transaction and returns the number of rows removed, 0 on error.
	 */
	public int deleteItem(Album album){
		int result = 0;
		Logger.d(logTag, "deleteItem() " + album.getAlbumSeq());
		
		try{
			SQLiteDatabase db = openDatabase(1);
			result = db.delete(TABLE_NAME, 
					new StringBuilder()
					.append(COLUMN_ARTICLE_ID).append("=?").toString(), 
					new String[]{
							String.valueOf(album.getAlbumSeq())
					});
			if(result > 0){
				// 삭제된 경우 Observer에 알림
				notify(NotifyType.Delete, album);
			}
		}catch(Exception e){
			e.printStackTrace();
			result = 0;
		}finally{			
			closeDatabase();
		}
		
		return result;
	}
	
	/**
	 * Removes every row with this template id for all users and sends no notification; returns the
	 * deleted count, or 0 if the delete throws.
	 */
	public int deleteItem(long albumTmpltSeq){
		int result = 0;	
		Logger.d(logTag, "deleteItem() " + albumTmpltSeq);
		
		try{
			SQLiteDatabase db = openDatabase(1);			
			result = db.delete(TABLE_NAME, 
					new StringBuilder()
					.append(COLUMN_ALBUM_TMPLT_ID).append("=?").toString(), 
					new String[]{
							String.valueOf(albumTmpltSeq)
					});
		}catch(Exception e){
			e.printStackTrace();
			result = 0;
		}finally{
			closeDatabase();
		}
		
		return result;
	}
	
	/**
	 * Upserts each album inside one transaction: an update keyed on article_id and user_id, then
	 * an insert when no row matched. count rises once per album whatever the insert returns, so
	 * the commit and Update notification happen unless an exception is thrown; a null or empty
	 * list returns true immediately.
	 */
	public boolean updateOrAddItems(List<Album> list, long userId){
		if(Utils.isEmpty(list)){
			Logger.e(logTag, "Album article list data is empty. ");
			return true;
		}
		
		SQLiteDatabase db = null;
		long id = -1;
		int count = 0;
		boolean result = true;
		
		try{			
			db = openDatabase(1);
			db.beginTransaction();			
			
			for(Album album: list){		
				album.setUserId(userId);
				
				ContentValues values = toContentValues(album, userId);
				int res = db.update(TABLE_NAME, 
						values, 
						new StringBuilder()
						.append(COLUMN_ARTICLE_ID).append("=? and ")
						.append(COLUMN_USER_ID).append("=?").toString(), 
						new String[]{
								String.valueOf(album.getAlbumSeq()), String.valueOf(userId)
						});					
				Logger.d(logTag, "Album article update result: " + res);
				// The insert reuses the same values; if the article id already exists under a
				// different user, the update matches 0 rows and this insert hits the primary key
				// and returns -1, which is only logged.
				if(res < 1){
					id = db.insert(TABLE_NAME, null, values);
					Logger.d(logTag, "Article add result: " + id);
				}
				
				count++;
			}
			
			if(count == list.size()){
				db.setTransactionSuccessful();
				notify(NotifyType.Update, list);
			}else{
				result = false;
			}
		}catch(Exception e){
			e.printStackTrace();
			result = false;
		}finally{	
			if(db != null){
				db.endTransaction();
			}
			closeDatabase();
		}
		
		return result;
	}
}
