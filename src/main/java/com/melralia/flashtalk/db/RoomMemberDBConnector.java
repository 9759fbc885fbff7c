/*
 * Keeps the room_member table, which links member ids to chat rooms for each user, and converts
 * its rows to RoomMemberData. Reads join room_member with the member table, and with the room
 * table for one-to-one talks, so that each RoomMemberData carries a MemberData built by
 * MemberDBConnector from the same cursor row. Batch inserts run in one transaction and commit only
 * if every row went in, while deletes run one statement per row without a transaction. The
 * notifying addItems and deleteItem report changes through the inherited notify only after the
 * rows have been written. Every public method closes the database in its finally block.
 */
package com.melralia.flashtalk.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.melralia.flashtalk.data.MemberData;
import com.melralia.flashtalk.data.RoomMemberData;
import com.melralia.flashtalk.util.Logger;
import com.melralia.flashtalk.util.Utils;

import java.util.ArrayList;
import java.util.Collections;

public class RoomMemberDBConnector extends BaseDBConnector
{
    public final static String TABLE_NAME = "room_member";
	public final static String COLUMN_ROWID = "_id";
	public final static String COLUMN_MEMBER_ID = "member_id";
	public final static String COLUMN_ROOM_ID = "room_id";
	public final static String COLUMN_USER_ID = "user_id";

	
	private ContentValues toContentValues(long roomId, RoomMemberData item)
	{
		ContentValues values = new ContentValues();
		
		values.put(COLUMN_MEMBER_ID, item.getMemberData().getMemberId());
		values.put(COLUMN_ROOM_ID, roomId);
		values.put(COLUMN_USER_ID, item.getUserId());
		
		return values;
	}
	
	/**
	 * Takes the row id and room id from the cursor and passes the whole row to
	 * MemberDBConnector.createMemberData. The cursor must therefore also hold member table
	 * columns, as the joins in getItems and getOneToOneTalkMember provide.
	 */
	private RoomMemberData toRoomMemberData(long userId, Cursor cursor)
	{
		RoomMemberData itemData = new RoomMemberData(userId);

		try
		{
			long id = cursor.getLong(cursor.getColumnIndex(COLUMN_ROWID));
			long roomId = cursor.getLong(cursor.getColumnIndex(COLUMN_ROOM_ID));
			MemberDBConnector memberDbConnector = new MemberDBConnector();
			MemberData memberData = memberDbConnector.createMemberData(cursor, userId);
			
			itemData.setId(id);
			itemData.setRoomId(roomId);
			itemData.setMemberData(memberData);
			
		} catch (Exception e)
		{
			e.printStackTrace();
		}

		return itemData;
	}
	
	/**
	 * Inserts without notifying listeners.
	 */
	public boolean addItems(long roomId, ArrayList<RoomMemberData> itemList)
	{
		Logger.e("RoomMemberDBConnector", "addItems()");
		return addItems(roomId, itemList, false);
	}
	
	/**
	 * A null or empty list counts as success and opens nothing. Each inserted item receives its
	 * new row id and the room id.
	 */
	public boolean addItems(long roomId, ArrayList<RoomMemberData> itemList, boolean isNotify)
	{
		boolean result = false;
		
		if (itemList == null || itemList.isEmpty()) {
			return true;
		}
		
		SQLiteDatabase db = null;
		
		try
		{
			db = openDatabase(1);
			db.beginTransaction();
			
			int successCount = 0;
			
			for (RoomMemberData item : itemList)
			{
				long rowID = db.insert(TABLE_NAME, null, toContentValues(roomId, item));
				
				Logger.d("RoomMemberDBConnector", "DB insert ret: " + rowID);
				
				if (rowID != -1)
				{
					item.setId(rowID);
					item.setRoomId(roomId);
					successCount++;
				}
			}
			
			// Commits only if every insert returned a row id. For example, 3 items with 2
			// successful inserts leave result false, so endTransaction in the finally block rolls
			// back all of them and no notification is sent.
			result = successCount == itemList.size();
			if (result) {
				db.setTransactionSuccessful();
				
				if (isNotify) {
					notify(NotifyType.Add, itemList);
				}
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		} finally
		{
			if (db != null)
			{
				// endTransaction runs whenever a database was opened; it commits if
				// setTransactionSuccessful was called and rolls back otherwise.
				db.endTransaction();
			}
			closeDatabase();
		}
		
		return result;
	}
	
	/**
	 * Deletes each member from the room with its own statement and returns true only if every
	 * member matched at least one row. With 3 members of which 2 are found, those 2 stay deleted
	 * but false is returned. An empty list returns true.
	 */
	private boolean deleteMembers(long roomId, ArrayList<RoomMemberData> members) {
		if (Utils.isEmpty(members)) {
			return true;
		}
		
		int result = 0;
		
		try {
			SQLiteDatabase db = openDatabase(1);
			
			for (RoomMemberData item : members) {
				String whereClause = COLUMN_ROOM_ID + "=? and " + COLUMN_MEMBER_ID + "=?";
				String[] whereArgs = new String[] {String.valueOf(roomId), String.valueOf(item.getMemberId())};
				
				int cnt = db.delete(TABLE_NAME, whereClause, whereArgs);
				
				if (cnt > 0) {
					result++;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			closeDatabase();
		}
		
		boolean deleteResult = (result == members.size()) ? true : false;
		return deleteResult;
	}

	/**
	 * Splits the list by gubun into an "add" group and a "delete" group, ignoring any other value,
	 * then inserts before deleting. If the insert batch fails, nothing is deleted and false is
	 * returned. The delete outcome is ignored, so the result reflects only the insert, and neither
	 * step notifies listeners.
	 */
	public boolean addOrDeleteByGubun(long roomId, ArrayList<RoomMemberData> itemList) {
		Logger.d("RoomMemberDBConnector", "addOrDeleteByGubun()");
		
		ArrayList<RoomMemberData> addList = new ArrayList<RoomMemberData>();
		ArrayList<RoomMemberData> deleteList = new ArrayList<RoomMemberData>();
		
		for (RoomMemberData member : itemList) {
			if ("add".equals(member.getGubun())) {
				addList.add(member);
			} else if ("delete".equals(member.getGubun())) {
				deleteList.add(member);
			}
		}
		
		final boolean result = addItems(roomId, addList);
		if (!result) {
			return false;
		}
		
		deleteMembers(roomId, deleteList);
		
		return result;
	}
	
	/**
	 * Returns the number of rows removed, or -1 if an exception occurred, and sends a Delete
	 * notification only when rows were actually removed.
	 */
	public int deleteItem(RoomMemberData item)
	{
		int result = 0;
		
		try
		{
			SQLiteDatabase db = openDatabase(1);
			
			String whereClause = null; 
			String[] whereArgs = null;
			
			// 방 아이디가 존재하면 방 아이디까지 조건으로 추가
			if (item.getRoomId() > 0)
			{
				whereClause = COLUMN_ROOM_ID + "=? and " + COLUMN_MEMBER_ID + "=?";
				whereArgs = new String[] {String.valueOf(item.getRoomId()), String.valueOf(item.getMemberId())};
			} else
			{ // 없으면 member_id만을 조건으로 delete
				whereClause = COLUMN_MEMBER_ID + "=?";
				whereArgs = new String[] {String.valueOf(item.getMemberId())};
			}
			
			// When the room id is 0 or less, the delete is limited by neither room nor user_id, so
			// it removes this member's rows everywhere.
			result = db.delete(TABLE_NAME, whereClause, whereArgs);
			
			if (result > 0) {
			    notify(NotifyType.Delete, item);
			}
		} catch (Exception e)
		{
			e.printStackTrace();
			return -1;
		} finally
		{
			closeDatabase();
		}
		
		return result;
	}
	
	/**
	 * Joins member (a) with room_member (b) on member id and user id so that each result carries
	 * the member details, filtered to one room and one user. The list is sorted by
	 * RoomMemberData's natural ordering; an empty list means there were no rows or an error
	 * occurred.
	 */
	public ArrayList<RoomMemberData> getItems(long roomId, long userId)
	{
		ArrayList<RoomMemberData> itemList = new ArrayList<RoomMemberData>();
		Cursor cursor = null;
		
		try
		{
			String query = "SELECT a.*, b.* FROM member a, " + RoomMemberDBConnector.TABLE_NAME + " b " +
					"WHERE a.member_id=b." + COLUMN_MEMBER_ID + " and a.user_id=b." + COLUMN_USER_ID + 
					" and b." + COLUMN_ROOM_ID + "=? and b." + RoomMemberDBConnector.COLUMN_USER_ID + "=?;";
			cursor = openDatabase(0).rawQuery(query, new String[] {String.valueOf(roomId), String.valueOf(userId)});
			
			if (cursor != null && cursor.getCount() > 0)
			{
				cursor.moveToFirst();
				
				do
				{
					RoomMemberData item = toRoomMemberData(userId, cursor);
					itemList.add(item);
				} while (cursor.moveToNext());
				
				Collections.sort(itemList);
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		} finally
		{
			if (cursor != null)
			{
				cursor.close();
			}
			closeDatabase();
		}
		
		return itemList;
	}

	/**
	 * Returns a member of the room only when the room row has is_group=0, so a group room or a
	 * missing room gives null. With several matching rows, the ascending member_id order and the
	 * read of the first row pick the lowest member id. The ids are concatenated as numbers into
	 * the SQL, so no arguments are bound.
	 */
	public RoomMemberData getOneToOneTalkMember(long roomId, long userId) {
		RoomMemberData item = null;
		
		Cursor cursor = null;
		
		try
		{
			String sql = "SELECT a.*, b.* FROM " + RoomMemberDBConnector.TABLE_NAME + " a inner join member b ON a." 
			+ COLUMN_MEMBER_ID + " = b.member_id And a." + COLUMN_USER_ID + " = b.user_id" + 
					" inner join room c on a." + COLUMN_ROOM_ID + " = c._id" + 
					" WHERE a.user_id=" + userId + " and a." + COLUMN_ROOM_ID + "="+ roomId + " and c.is_group=0 ORDER BY "
					+ COLUMN_MEMBER_ID + " ASC;";
			
			cursor = openDatabase(0).rawQuery(sql, null);
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();

				item = toRoomMemberData(userId, cursor);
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

    public void createTable(SQLiteDatabase db)
    {
        try
        {
            String strQuery = "CREATE TABLE " + TABLE_NAME + " ";
            strQuery += "( ";
            strQuery += "_id INTEGER PRIMARY KEY AUTOINCREMENT,";
            strQuery += "member_id INTEGER,";
            strQuery += "room_id INTEGER,";
            strQuery += "user_id INTEGER,";
            // Declares room_id as referencing room._id with a cascading delete.
            strQuery += "FOREIGN KEY("+ COLUMN_ROOM_ID +") REFERENCES room(_id) ON DELETE CASCADE";
            strQuery += ");";
            
            db.execSQL(strQuery);
        } catch (SQLException e)
        {
            e.printStackTrace();
            Logger.e("RoomMemberDBConnector", "== SQLException : " + e.getMessage());
        }
    }
}
