/*
 * Stores chat rooms in a per-user SQLite table and converts them to and from RoomData objects.
 * Writes build their column map with toContentValues, and reads rebuild each cursor row with
 * toRoomData, then attach that room's member list fetched through DBMgr. Every method except
 * createTable opens the database itself and releases it with closeDatabase in a finally block;
 * reads pass 0 to openDatabase and most writes pass 1. Several writes announce a change through
 * the inherited notify with a NotifyType, and only after the change matched at least one row. The
 * bulk sync method runs its adds, updates and deletes in one transaction, so a failure in any
 * phase rolls back all three.
 */
package com.melralia.flashtalk.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.melralia.flashtalk.data.BaseData;
import com.melralia.flashtalk.data.RoomData;
import com.melralia.flashtalk.data.RoomMemberData;
import com.melralia.flashtalk.util.HeyUpUtil;
import com.melralia.flashtalk.util.Logger;
import com.melralia.flashtalk.util.Utils;

import java.util.ArrayList;

/**
 * Takes openDatabase, closeDatabase and notify from BaseDBConnector. Room membership is kept in a
 * separate room_member table, which this class reads here only inside raw SQL subqueries.
 */
public class RoomDBConnector extends BaseDBConnector
{
	private static final String TAG							= "RoomDBConnector";
	
	/**
	 * Shared by every query in this class, including the raw SQL in the search methods. The
	 * room_member, friend and member tables are named literally in that SQL instead.
	 */
	public static final String TABLE_NAME						= "room";
	
	/**
	 * Local autoincrement key, separate from the server's room id. Most reads and updates match on
	 * this column, while the server-driven deletes match on server_room_id plus user_id. The name
	 * _id is the key column Android cursor adapters expect.
	 */
	public static final String COLUMN_ROWID 					= "_id";
	/**
	 * The server's room id. The schema defaults it to 0, and the update phase of
	 * applyAllItemsByGubun does not write rooms whose value is not positive.
	 */
	public static final String COLUMN_SERVER_ROOM_ID 			= "server_room_id";
	public static final String COLUMN_NAME 					= "name";
	public static final String COLUMN_IS_NOTIFY 				= "is_notify";
	public static final String COLUMN_IS_FLOATING 				= "is_floating";
	public static final String COLUMN_IS_GROUP 				= "is_group";
	public static final String COLUMN_IS_FAVORITE 				= "is_favorite";
	public static final String COLUMN_IS_SEND_ERROR 			= "is_send_error";
	public static final String COLUMN_IMAGE_PATH  				= "image_path";
	/**
	 * Written only on insert, by addItem and by the add phase of applyAllItemsByGubun.
	 * toContentValues leaves it out, so full updates keep the color first stored.
	 */
	public static final String COLUMN_RANDOM_COLOR  			= "random_color";
	/**
	 * Paging state for the conversation list. has_more is stored as 1 or 0, and the three columns
	 * are changed together or singly by the update methods near the end of the class.
	 */
	public static final String COLUMN_HAS_MORE_BEFORE_CONVERSATION     		= "has_more_before_conversation";
	public static final String COLUMN_LAST_BEFORE_CONVERSATIONSEQ            = "last_before_conversationseq";
	public static final String COLUMN_LAST_AFTER_CONVERSATION_LIST_TIME       = "last_after_conversation_list_time";
	/**
	 * Unread counter per room. getTotalBadgeCount sums it per owner, and updateBadgeCount never
	 * stores a negative value.
	 */
	public static final String COLUMN_BADGE_COUNT  			= "badge_count";
	public static final String COLUMN_LAST_TALK_SERVER_ID    	= "last_talk_server_id";
	public static final String COLUMN_LAST_TALK_MSG 			= "last_talk_msg";
	public static final String COLUMN_LAST_TALK_BRAND_ID 		= "last_talk_brand_id";
	public static final String COLUMN_LAST_TALK_EMOTICON_ID 	= "last_talk_emoticon_id";
	public static final String COLUMN_LAST_TALK_EMOTICON_NAME 	= "last_talk_emoticon_name";
	public static final String COLUMN_LAST_TALK_FRAME_COUNT    = "last_talk_frame_count";
	public static final String COLUMN_LAST_TALK_TIME    		= "last_talk_time";
	public static final String COLUMN_LAST_TALK_IMAGE_TYPE 	= "last_talk_image_type";
	public static final String COLUMN_LAST_TALK_IMAGE_IDX    	= "last_talk_image_idx";
	public static final String COLUMN_LAST_TALK_IMAGE_URL		= "last_talk_image_url";
	
	/**
	 * Owner of the row. createTable makes it a foreign key to profile(member_id), and most reads
	 * filter on it, so the same server room can exist once per local user.
	 */
	public static final String COLUMN_USER_ID 						= "user_id";
	
	/**
	 * Builds the column map for an insert or a full update. _id is left out, so an insert gets a
	 * fresh autoincrement key and an update never changes the key. random_color is also left out.
	 * Booleans become 1 or 0. The owner comes from the userId argument rather than from data, so
	 * the bulk method can stamp its caller's user on every row.
	 */
	private ContentValues toContentValues(RoomData data, long userId ) {
		ContentValues values = new ContentValues();

		values.put(COLUMN_SERVER_ROOM_ID, data.getServerRoomId());
		values.put(COLUMN_NAME, data.getName());
		values.put(COLUMN_IS_NOTIFY, data.isNotify() ? 1 : 0 );
		values.put(COLUMN_IS_FLOATING, data.isFloating() ? 1 : 0 );
		values.put(COLUMN_IS_FAVORITE, data.isFavorite() ? 1 : 0);
		values.put(COLUMN_IS_GROUP, data.isGroup() ? 1 : 0 );
		values.put(COLUMN_IS_SEND_ERROR, data.isSendError() ? 1 : 0 );
		values.put(COLUMN_IMAGE_PATH, data.getImagePath() );
		values.put(COLUMN_HAS_MORE_BEFORE_CONVERSATION, data.isHasMoreBeforeConversation() ? 1 : 0 );
		values.put(COLUMN_LAST_BEFORE_CONVERSATIONSEQ, data.getLastBeforeConversationSeq() );
		values.put(COLUMN_LAST_AFTER_CONVERSATION_LIST_TIME, data.getLastAfterConversationListTime() );
		values.put(COLUMN_BADGE_COUNT, data.getBadgeCount());
		values.put(COLUMN_LAST_TALK_SERVER_ID, data.getLastTalkServerId());
		values.put(COLUMN_LAST_TALK_MSG, data.getLastTalkMsg());
		values.put(COLUMN_LAST_TALK_BRAND_ID, data.getLastTalkBrandId());
		values.put(COLUMN_LAST_TALK_EMOTICON_ID, data.getLastTalkEmoticonId());
		values.put(COLUMN_LAST_TALK_EMOTICON_NAME, data.getLastTalkEmoticonName());
		values.put(COLUMN_LAST_TALK_FRAME_COUNT, data.getLastTalkFrameCount());
		values.put(COLUMN_LAST_TALK_TIME, data.getLastTalkTime());
		values.put(COLUMN_LAST_TALK_IMAGE_TYPE, data.getLastTalkImageType());
		values.put(COLUMN_LAST_TALK_IMAGE_IDX, data.getLastTalkImageIdx());
		values.put(COLUMN_LAST_TALK_IMAGE_URL, data.getLastTalkImageUrl());
		
		values.put(COLUMN_USER_ID, userId );

		return values;
	}
	
	/**
	 * Reads the row at the cursor's current position, so the caller must already have moved the
	 * cursor. Columns are found by name, which works with SELECT * whatever the column order. Any
	 * exception is printed and the partly filled object is still returned; fields after the
	 * failing one keep RoomData's defaults.
	 */
	private RoomData toRoomData(Cursor cursor){
    	RoomData data = new RoomData();
    	
    	try {
    		data.setId(cursor.getLong(cursor.getColumnIndex(COLUMN_ROWID)) );
    		data.setServerRoomId(cursor.getLong( cursor.getColumnIndex(COLUMN_SERVER_ROOM_ID) ));
    		data.setName(cursor.getString( cursor.getColumnIndex(COLUMN_NAME) ));
    		// Only a stored 1 becomes true; 0 or any other number gives false. The same rule
    		// applies to every flag read below.
    		data.setNotify( cursor.getInt( cursor.getColumnIndex(COLUMN_IS_NOTIFY) ) == 1 ? true : false  );
    		data.setFloating( cursor.getInt( cursor.getColumnIndex(COLUMN_IS_FLOATING) ) == 1 ? true : false  );
    		data.setGroup( cursor.getInt(cursor.getColumnIndex(COLUMN_IS_GROUP)) == 1 ? true : false );
    		data.setFavorite( cursor.getInt(cursor.getColumnIndex(COLUMN_IS_FAVORITE)) == 1 ? true : false );
    		data.setSendError( cursor.getInt(cursor.getColumnIndex(COLUMN_IS_SEND_ERROR)) == 1 ? true : false );
    		data.setImagePath( cursor.getString(cursor.getColumnIndex(COLUMN_IMAGE_PATH)) );
    		data.setRandomColor( cursor.getString(cursor.getColumnIndex(COLUMN_RANDOM_COLOR)) );
    		data.setHasMoreBeforeConversation(cursor.getInt(cursor.getColumnIndex(COLUMN_HAS_MORE_BEFORE_CONVERSATION))==1 ? true : false);
    		data.setLastBeforeConversationSeq( cursor.getLong(cursor.getColumnIndex(COLUMN_LAST_BEFORE_CONVERSATIONSEQ)) );
    		data.setLastAfterConversationListTime( cursor.getLong(cursor.getColumnIndex(COLUMN_LAST_AFTER_CONVERSATION_LIST_TIME)) );
    		data.setBadgeCount( cursor.getInt(cursor.getColumnIndex(COLUMN_BADGE_COUNT)) );
    		data.setLastTalkServerId( cursor.getLong(cursor.getColumnIndex(COLUMN_LAST_TALK_SERVER_ID)) );
    		data.setLastTalkMsg( cursor.getString(cursor.getColumnIndex(COLUMN_LAST_TALK_MSG)) );
    		data.setLastTalkBrandId( cursor.getLong(cursor.getColumnIndex(COLUMN_LAST_TALK_BRAND_ID)) );
    		data.setLastTalkEmoticonId( cursor.getLong(cursor.getColumnIndex(COLUMN_LAST_TALK_EMOTICON_ID)) );
    		data.setLastTalkEmoticonName( cursor.getString(cursor.getColumnIndex(COLUMN_LAST_TALK_EMOTICON_NAME)) );
    		data.setLastTalkFrameCount( cursor.getInt(cursor.getColumnIndex(COLUMN_LAST_TALK_FRAME_COUNT)));
    		data.setLastTalkTime( cursor.getLong(cursor.getColumnIndex(COLUMN_LAST_TALK_TIME)));
    		data.setLastTalkImageType( cursor.getInt(cursor.getColumnIndex(COLUMN_LAST_TALK_IMAGE_TYPE)));
    		data.setLastTalkImageIdx( cursor.getLong(cursor.getColumnIndex(COLUMN_LAST_TALK_IMAGE_IDX)));
    		data.setLastTalkImageUrl( cursor.getString(cursor.getColumnIndex(COLUMN_LAST_TALK_IMAGE_URL)));
    		
    		data.setUserId(cursor.getLong(cursor.getColumnIndex(COLUMN_USER_ID)));
    	
    	} catch( Exception e ) {
    		e.printStackTrace();
    	}
    	
    	return data;
    }

	/**
	 * 하나의 아이템를 추가한다.
	 * @param data
	 * @return result
	 */
	public long addItem(RoomData data){
		// Returns the new row id, or -1 when the insert or anything after it fails.
		long result = -1;
		SQLiteDatabase mDB = null;
		
		try {
			mDB = openDatabase( 1 );
			ContentValues values = toContentValues(data, data.getUserId());
			// The random color is added here because toContentValues omits it. The value comes
			// from data as given; addItem does not generate one.
			values.put(COLUMN_RANDOM_COLOR, data.getRandomColor());
			result = mDB.insert(TABLE_NAME, null, values);
			Logger.d(TAG, "DB insert result: " + result);
			if (result != -1) {
				// The id is set before the member writes so that addRoomMemberData links the
				// member rows to the new room, and the Add notification carries the stored id.
				data.setId(result);

				// The member writes run as separate calls with no transaction around them. Their
				// success flag is only logged, so the room row stays inserted whatever they
				// return.
				boolean isSuccessMemberData = DBMgr.getInstance().updateOrAddMemberDatas(data.getMemberDataList(), data.getUserId());
				Logger.d(TAG, "Is success member data update or add? ---> " + isSuccessMemberData);

				DBMgr.getInstance().addRoomMemberData( data.getId(), data.getRoomMemberList() );
				Logger.d(TAG, "Before notify");
				notify(NotifyType.Add, data);
			} else {
				Logger.e(TAG, "DB insert error room data");
			}
		} catch (Exception e) {
			e.printStackTrace();
			// An exception thrown after the insert still returns -1, even though the room row may
			// already have been written.
			return -1;
		} finally {
			closeDatabase();
		}
		return result;
	}
	
	/**
	 * 모든 아이템을 추가, 수정, 삭제를 구분하여 반영한다. 
	 * @param addList
	 * @param updateList
	 * @param deleteList
	 * @param userId
	 */
	public boolean applyAllItemsByGubun( ArrayList<RoomData> addList, ArrayList<RoomData> updateList, ArrayList<RoomData> deleteList, long userId ) {
		// Returns true only when every add, update and delete succeeded. The phases run in that
		// order, and the first phase that fails returns false immediately.
		boolean isSuccess = false;
		int count = 0;
		SQLiteDatabase mDB = null;
		
		try {
			// The transaction starts right after opening. endTransaction in finally commits only
			// if setTransactionSuccessful has run, so an early return false or an exception undoes
			// all three phases.
			mDB = openDatabase(1);
    		// 쓰레드의 트랙젝션 시작
    		mDB.beginTransaction();
    		boolean isSuccessAdd = false;
    		boolean isSuccessUpdate = false;
    		boolean isSuccessDelete = false;
			if( !Utils.isEmpty( addList ) ) {
				for( RoomData data : addList ) {
					// Each new room gets a fresh color from HeyUpUtil. The color is also set on
					// the object so the later Add notification carries the stored value.
					data.setRandomColor(HeyUpUtil.getInstance().getRandomColor());
					ContentValues values = toContentValues(data, userId);
					values.put(COLUMN_RANDOM_COLOR, data.getRandomColor());
					
					// insertResult is the new row id, or -1 on failure. It is also the room id
					// passed to addOrDeleteByGubun below.
					long insertResult = mDB.insert(TABLE_NAME, null, values);
					
					ArrayList<RoomMemberData> memberDataList = data.getRoomMemberList();
					// A room with an empty member list counts as a member success, so only the
					// insert result decides whether it counts.
					boolean isSuccessRoomMember = true;
					if (!Utils.isEmpty(memberDataList))
					{
						// The member records use data.getUserId(), while the room row itself takes
						// the userId parameter.
						boolean isSuccessMemberData = DBMgr.getInstance().updateOrAddMemberDatas(data.getMemberDataList(), data.getUserId(), false);
						Logger.d(TAG, "Is success member data update or add? ---> " + isSuccessMemberData );
						isSuccessRoomMember = DBMgr.getInstance().addOrDeleteByGubun(insertResult, memberDataList);
					} else {
						Logger.d(TAG, "Room member list is empty!");
					}

					if( insertResult != -1 && isSuccessRoomMember ) {
						data.setId(insertResult);
						count++;
					}
				} // end for()
				
				// Example: adding three rooms where one insert returns -1 gives count 2, not 3.
				// isSuccessAdd stays false, the method returns false, and the two good inserts
				// roll back.
				if( count == addList.size() ) { // 추가 성공
					isSuccessAdd = true;
				} 
			} else { // 성공할 add할 데이터가 없기 때문에 true이다.
				// A null or empty add list counts as a successful phase.
				isSuccessAdd = true;
			}
			
			if( !isSuccessAdd ) { // 추가 실패
				return false;
			} 
			
			// update
			count = 0;
			if( !Utils.isEmpty( updateList ) ) {
				for( RoomData data : updateList ) {
					// 아이디가 없는 항목은 건너뛰고 성공으로 센다
					if( data.getId() > 0 && data.getServerRoomId() > 0 ) {
						// Full row update by local id, owned by the userId parameter. random_color
						// is not in the map, so the room keeps its color.
						int updateCount = mDB.update( TABLE_NAME, toContentValues(data, userId) , COLUMN_ROWID+"=?", new String[] { String.valueOf(data.getId())} );
						ArrayList<RoomMemberData> memberDataList = data.getRoomMemberList();
						boolean isSuccessRoomMember = true;
						if (!Utils.isEmpty(memberDataList))
						{
							boolean isSuccessMemberData = DBMgr.getInstance().updateOrAddMemberDatas(data.getMemberDataList(), data.getUserId(), false);
							Logger.d(TAG, "Is success member data update or add? ---> " + isSuccessMemberData );

							isSuccessRoomMember = DBMgr.getInstance().addOrDeleteByGubun(data.getId(), memberDataList);
							Logger.d(TAG, "Is success room member data update or add? ---> " + isSuccessRoomMember );
						} else {
							Logger.d(TAG, "Room member list is empty!");
						}
						// A row update that matched nothing, or a failed member write, skips
						// count++ and so fails the whole phase.
						if( updateCount <= 0 || !isSuccessRoomMember )
							continue;
					}
					// Example: two rooms, one with id 0 and one whose update matches no row. The
					// first still reaches this line and the second skips it, so count is 1, not 2,
					// and the method returns false.
					count++;
				} // end for()
				
				if( count == updateList.size() ) {// 수정 성공
					isSuccessUpdate = true;
				}
			} else { // 성공할 update 데이터가 없기 때문에 true이다.
				isSuccessUpdate = true;
			}
			
			if( !isSuccessUpdate ) {// 수정 실패
				return false;
			}
			
			// delete
			count = 0;
			if( !Utils.isEmpty( deleteList ) ) {
				for( RoomData data : deleteList ) {
					// Deletes by server room id and the userId parameter, not by local id. A room
					// that is already gone deletes 0 rows, is not counted, and makes the whole
					// sync fail.
					int deleteCount = mDB.delete(TABLE_NAME, COLUMN_SERVER_ROOM_ID+"=? and "+COLUMN_USER_ID+"=?", new String[]{String.valueOf(data.getServerRoomId()), String.valueOf(userId) } );
					if( deleteCount > 0 )
						count++;
				}
				
				// Example: deleting rooms 11 and 12 when only 11 exists gives count 1, not 2. The
				// method returns false and the earlier adds and updates roll back too.
				if( count == deleteList.size() ) {// 삭제 성공
					isSuccessDelete = true;
				} else { // 삭제 실패
					isSuccessDelete = false;
				}
			} else { // 성공할 delete할 데이터가 없다. 그래서 true이다.
				isSuccessDelete = true;
			}
			
			if( !isSuccessDelete ) {// 삭제 실패
				return false;
			}
			
			Logger.d(TAG, "Is success isSuccessAdd? ---> " + isSuccessAdd );
			Logger.d(TAG, "Is success isSuccessUpdate? ---> " + isSuccessUpdate );
			Logger.d(TAG, "Is success isSuccessDelete? ---> " + isSuccessDelete );
			
			// 성공했으니 commit을 해준다.
			if( isSuccessAdd && isSuccessUpdate && isSuccessDelete ) {
				// This only marks the transaction; the commit happens at endTransaction in
				// finally. Each non-empty list is then sent as one notification of its own type.
				mDB.setTransactionSuccessful();
				
				// notify
				if( !Utils.isEmpty( addList ) ) {
					notify(NotifyType.Add, addList);
				}
				if( !Utils.isEmpty( updateList ) ) {
					notify(NotifyType.Update, updateList);
				}
				if( !Utils.isEmpty( deleteList ) ) {
					notify(NotifyType.Delete, deleteList);
				}
				
				isSuccess = true;
			} 
			
		} catch( Exception e ) {
			// An exception leaves isSuccess false, and finally rolls the transaction back.
			e.printStackTrace();
		} finally {
			// mDB is null only when openDatabase threw before the transaction began.
			if( mDB != null ) 
				mDB.endTransaction();
			closeDatabase();
		}
		
		return isSuccess;
	}
	
	/**
	 * Uses the database handed in by the caller and neither opens nor closes it. A SQLException is
	 * printed and logged but not rethrown, so the caller sees no failure.
	 */
	public void createTable(SQLiteDatabase db){
		try {
			// Deleting a profile row cascades to that user's rooms when SQLite foreign-key
			// enforcement is on for the connection. server_room_id and last_talk_image_type
			// default to 0 when an insert omits them.
			db.execSQL("CREATE TABLE " + TABLE_NAME + " ( "
							+ COLUMN_ROWID 										+ " INTEGER PRIMARY KEY AUTOINCREMENT,"
							+ COLUMN_SERVER_ROOM_ID 								+ " INTEGER DEFAULT 0,"
							+ COLUMN_NAME 										+ " TEXT,"
							+ COLUMN_IS_NOTIFY 									+ " INTEGER,"
							+ COLUMN_IS_FLOATING								+ " INTEGER,"
							+ COLUMN_IS_GROUP 									+ " INTEGER,"
							+ COLUMN_IS_FAVORITE 								+ " INTEGER,"
							+ COLUMN_IS_SEND_ERROR 								+ " INTEGER,"
							+ COLUMN_IMAGE_PATH 								+ " TEXT,"
							+ COLUMN_RANDOM_COLOR 								+ " TEXT,"
							+ COLUMN_HAS_MORE_BEFORE_CONVERSATION 				+ " INTEGER,"
							+ COLUMN_LAST_BEFORE_CONVERSATIONSEQ 				+ " INTEGER,"
							+ COLUMN_LAST_AFTER_CONVERSATION_LIST_TIME			+ " INTEGER,"
							+ COLUMN_BADGE_COUNT 								+ " INTEGER,"
							+ COLUMN_LAST_TALK_SERVER_ID						+ " INTEGER,"
							+ COLUMN_LAST_TALK_MSG 								+ " TEXT,"
							+ COLUMN_LAST_TALK_BRAND_ID 						+ " INTEGER,"
							+ COLUMN_LAST_TALK_EMOTICON_ID 						+ " INTEGER,"
							+ COLUMN_LAST_TALK_EMOTICON_NAME					+ " INTEGER,"
							+ COLUMN_LAST_TALK_FRAME_COUNT 						+ " INTEGER,"
							+ COLUMN_LAST_TALK_TIME 							+ " INTEGER,"
							+ COLUMN_LAST_TALK_IMAGE_TYPE 						+ " INTEGER DEFAULT 0,"
							+ COLUMN_LAST_TALK_IMAGE_IDX 						+ " INTEGER,"
							+ COLUMN_LAST_TALK_IMAGE_URL 						+ " TEXT,"
							+ COLUMN_USER_ID	 								+ " INTEGER,"
							+ " FOREIGN KEY("+ COLUMN_USER_ID
							+") REFERENCES profile"
							+"(member_id) ON DELETE CASCADE"
							+ ");");
			

		} catch (SQLException e) {
			e.printStackTrace();
			Logger.e(TAG, "== SQLException : " + e.getMessage());
		}
	}
	
	/**
	 * 주어진 아이디의 아이템을 삭제하고 삭제된 갯수를 반환한다.
	 * @param id
	 * @return count
	 */
	public int deleteItem( long id ) {
		// Returns the number of rows removed: 1 for an existing id, 0 for no match or an
		// exception. Unlike the RoomData overload, it sends no notification.
		int count = 0;
		SQLiteDatabase mDB = null;
		
		try {
			mDB = openDatabase( 1 );
			count = mDB.delete(TABLE_NAME, COLUMN_ROWID+"=?", new String[]{String.valueOf(id)});
			
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		} finally {
			closeDatabase();
		}
		
		return count;
	}
	
	/**
	 * 하나의 아이템을 삭제한다.
	 * @param data
	 * @return count
	 */
	public int deleteItem(RoomData data){
	    int count = 0;
	    SQLiteDatabase mDB = null; 
	    
	    try {
	    	mDB = openDatabase( 1 );
	    	// Matches on the local id only, without checking the owner.
	    	count = mDB.delete(TABLE_NAME, COLUMN_ROWID+"=?", new String[]{String.valueOf(data.getId())});
	    	
	    	if( count > 0 ) {
	    		// Delete is sent first and UpdateBadgeCount second, so a room deleted with a badge
	    		// count of 0 produces only the Delete event.
	    		notify(NotifyType.Delete, data);
	    		// 해당 방의 배지 카운트가 0보다 크면 해당 메소드를 호출한다
	    		if( data.getBadgeCount() > 0 ) {
	    			notify(NotifyType.UpdateBadgeCount, data);
	    		}
	    	}
	    	
	    } catch(Exception e){
	    	e.printStackTrace();
	    	return 0;
    	} finally {
            closeDatabase();
    	}
        return count;
    }
	
	/**
	 * 하나의 아이템을 삭제한다.
	 * @param serverRoomId
	 * @param userId
	 */
	public void deleteItem(long serverRoomId, long userId ){
	    SQLiteDatabase mDB = null; 
	    
	    try {
	    	mDB = openDatabase( 1 );
	    	// Removes the row by server room id and owner. Nothing is returned or notified, so
	    	// zero matches and exceptions both pass silently.
	    	mDB.delete(TABLE_NAME, COLUMN_SERVER_ROOM_ID+"=? And "+COLUMN_USER_ID+"=?", new String[]{String.valueOf(serverRoomId), String.valueOf(userId)});
	    } catch(Exception e){
	    	e.printStackTrace();
    	} finally {
    		closeDatabase();
	    }
    }
	
	/**
	 * 모든 아이템을 삭제한다.
	 */
	public void deleteItems(){
	    SQLiteDatabase mDB = null; 
	        
	    try {
	    	mDB = openDatabase( 1 );
	    	// A null where clause removes every row for every user. No notification is sent.
	    	mDB.delete(TABLE_NAME, null, null);
	    } catch(Exception e){
	    	e.printStackTrace();
		} finally {
	        closeDatabase();
		}
	    }

	 public ArrayList<RoomData> getFavoriteItems(long userId) {
        ArrayList<RoomData> result = new ArrayList<RoomData>();
        SQLiteDatabase mDB = null; 
        Cursor cursor = null;
        
        try {
        	mDB = openDatabase(0);
        	// Favorites of one owner, newest first by local id. Each row then costs one more
        	// member lookup through DBMgr while the cursor stays open.
        	cursor = mDB.query(TABLE_NAME, null, COLUMN_IS_FAVORITE+"=? And "+COLUMN_USER_ID+"=?", new String[] {"1", String.valueOf(userId) }, null, null, COLUMN_ROWID+" DESC" );
        	
        	if( cursor != null && cursor.getCount() > 0 ) {
        	    cursor.moveToFirst();
                do {
                	RoomData data = toRoomData(cursor);
                	data.setRoomMemberList(DBMgr.getInstance().getRoomMemberDataList(data.getId(), userId));
                	result.add(data);
                } while( cursor.moveToNext() );
            }
        } catch(Exception e) {
            e.printStackTrace();
        } finally {
            if(cursor != null) {
                cursor.close();
            }
            closeDatabase();
        }
        return result;
    }

	 /**
	  * 하나의 아이템을 구한다.
	  * @param userId
	  * @param roomId
	  * @return
	  */
	 public RoomData getItem(long userId, long roomId ) {
    	// A non-positive id returns null without opening the database.
    	if( roomId <= 0 )
    		return null;
    	
		SQLiteDatabase mDB = null;
		RoomData data = null;
		Cursor cursor = null;

		try {
		    mDB = openDatabase(0);
		    // Both owner and local id must match, so another user's room id yields null. The
		    // result is also null when no row matches or an exception occurs.
		    cursor = mDB.query(TABLE_NAME, 
		    		null, 
		    		COLUMN_USER_ID+"=? and "+COLUMN_ROWID+"=?", new String[]{String.valueOf(userId), String.valueOf(roomId)} , 
		    		null, 
		    		null,
		    		null);
		    
		    if(cursor != null && cursor.getCount() > 0) {
		        cursor.moveToFirst();
		        data = toRoomData(cursor);
		        data.setRoomMemberList(DBMgr.getInstance().getRoomMemberDataList(roomId, userId));
		    }
		} catch(Exception e){
		    e.printStackTrace();
		    return null;
		} finally {
		    if(cursor != null) {
		        cursor.close();
		    }
		    closeDatabase();
		}

	    return data;
	}
	 
	 /**
	  * 서버 방 아이디로 하나의 아이템을 구한다.
	  * @param userId
	  * @param roomId
	  * @return
	  */
	 public RoomData getItemWhereServerRoomId(long userId, long roomId ) {
    	
		SQLiteDatabase mDB = null;
		RoomData data = null;
		Cursor cursor = null;

		try {
		    mDB = openDatabase(0);
		    // Lookup by server id and owner. If several rows match, only the first is used.
		    cursor = mDB.query(TABLE_NAME, 
		    		null, 
		    		COLUMN_SERVER_ROOM_ID+"=? and "+COLUMN_USER_ID+"=?", new String[]{String.valueOf(roomId), String.valueOf(userId) } , 
		    		null, 
		    		null,
		    		null);
		    
		    if(cursor != null && cursor.getCount() > 0) {
		        cursor.moveToFirst();
		        data = toRoomData(cursor);
		        data.setRoomMemberList(DBMgr.getInstance().getRoomMemberDataList(data.getId(), userId));
		        
		    }
		} catch(Exception e){
		    e.printStackTrace();
		    return null;
		} finally {
		    if(cursor != null) {
		        cursor.close();
		    }
		    closeDatabase();
		}

	    return data;
	}
   
    /**
	 * 방 이름이나 친구 닉네임으로 아이템을 구한다.
	 */
	public ArrayList<RoomData> getItems(long userId, String search) {
	    ArrayList<RoomData> result = new ArrayList<RoomData>();
	    SQLiteDatabase mDB = null; 
	    Cursor cursor = null;
	    
	    try {
	    	String sql = "";
	    	
	    	// The result is rooms whose name matches, or rooms that have a member whose display
	    	// name matches. The display name is changed_nickname if non-empty, else
	    	// contact_nickname, else room_member.nickname. The test (x is null or x='') = 0 reads
	    	// as x is non-empty. Only the subquery filters by user_id.
	    	sql = "SELECT * from "+TABLE_NAME+" WHERE "+COLUMN_NAME+" like ? or "+COLUMN_ROWID+" in (SELECT distinct(a.room_id) " +
	    			"from room_member a left join friend b on a.member_id = b.member_id" +
	    			" and a.user_id = b.user_id where" +
	    					" (case" +
	    					"\twhen (b.changed_nickname is null or b.changed_nickname='') = 0" +
	    					"\t\tthen b.changed_nickname" +
	    					"\twhen (b.contact_nickname is null or b.contact_nickname='') = 0" +
	    					"\t\tthen b.contact_nickname" +
	    					"\telse" +
	    					"\t\ta.nickname" +
	    					" end)" + " like ? and a.user_id="+userId+")";
	    	// The search text is wrapped in % so it matches anywhere: "kim" becomes "%kim%". The
	    	// same value binds both placeholders, and any % or _ typed by the user also acts as a
	    	// wildcard.
	    	String likeArg = "%" + search + "%";
	    	
	    	mDB = openDatabase(0);
	    	cursor = mDB.rawQuery(sql, new String[]{likeArg, likeArg});
	    	
	    	// The member list for each row is fetched through DBMgr while the cursor is still
	    	// open.
	    	if( cursor != null && cursor.getCount() > 0 ) {
	    		cursor.moveToFirst();
	            do {
	            	RoomData data = toRoomData(cursor);
	            	data.setRoomMemberList(DBMgr.getInstance().getRoomMemberDataList(data.getId(), userId));
	            	result.add(data);
	            } while( cursor.moveToNext() );
	        }
	    } catch(Exception e){
	        e.printStackTrace();
	    } finally {
	        if(cursor != null) {
	            cursor.close();
	        }
	        closeDatabase();
	    }
	    return result;
	}
	
	/**
	 * 주어진 방들을 제외한 모든 아이템을 구한다.
	 * @param notIncludedRoomList 결과에서 제외할 방 목록
	 */
	public ArrayList<RoomData> getItems( long userId, ArrayList<RoomData> notIncludedRoomList ) {
	    ArrayList<RoomData> result = null;
	    SQLiteDatabase mDB = null; 
	    Cursor cursor = null;
	    String selection = COLUMN_USER_ID + "=?";
	    String[] selectionArgs = null;
	    
	    // Builds one _id!=? per excluded room. Example: user 9 excluding rooms 5 and 7 gives
	    // "user_id=? And _id!=? And _id!=? " with args ["9","5","7"]. The And is left out once cnt
	    // equals the list size.
	    if( notIncludedRoomList != null && notIncludedRoomList.size() != 0 ) {
	    	String[] tempSelectionArgs = new String[notIncludedRoomList.size()+1];
	    	int cnt = 0;
	    	selectionArgs = new String[notIncludedRoomList.size()+1];
	    	selectionArgs[cnt++] = String.valueOf(userId);
	    	selection = COLUMN_USER_ID + "=? And ";
		    for( BaseData data : notIncludedRoomList ) {
		    	selection += COLUMN_ROWID+"!=? ";
		    	if( cnt != notIncludedRoomList.size() )
		    		selection += "And ";
		    	selectionArgs[cnt++] = String.valueOf(data.getId());
	    	}
	    } else {
	    	selectionArgs = new String[1];
	    	selectionArgs[0] = String.valueOf(userId);
	    }
	    
	    // The list is created before the query, so callers get an empty list rather than null,
	    // even on failure.
	    result = new ArrayList<RoomData>();
	    try {
	    	mDB = openDatabase(0);
	    	cursor = mDB.query(TABLE_NAME, null, selection, selectionArgs, null, null, COLUMN_ROWID+" DESC" );
	    	
	    	if( cursor != null && cursor.getCount() > 0 ) {
	    		cursor.moveToFirst();
	            do {
	            	RoomData data = toRoomData(cursor);
	            	data.setRoomMemberList(DBMgr.getInstance().getRoomMemberDataList(data.getId(), userId));
	            	result.add(data);
	            } while( cursor.moveToNext() );
	        }
	    } catch(Exception e){
	        e.printStackTrace();
	    } finally {
	        if(cursor != null) {
	            cursor.close();
	        }
	        closeDatabase();
	    }
	    return result;
	}
	
	public ArrayList<RoomData> getOTOItems( long userId, long otherUserId ) {
		ArrayList<RoomData> result = null;
	    SQLiteDatabase mDB = null; 
	    Cursor cursor = null;
        String[] selectionArgs = null;
	    result = new ArrayList<RoomData>();
	    String selection = "";
	    
	    // userId binds the member_id placeholder, while otherUserId is inlined as the row owner.
	    // The query returns non-group rooms owned by otherUserId that list userId as a member, and
	    // it fetches their members with otherUserId.
	    selectionArgs = new String[1];
    	selectionArgs[0] = String.valueOf(userId);
		
    	selection = "select * from "+TABLE_NAME+" where "+COLUMN_IS_GROUP+"=0 and "
	    						+COLUMN_USER_ID+"="+otherUserId+" and "
	    						+" "+COLUMN_ROWID
	    						+" in "
	    						+"(select a.room_id"
	    								+" from room_member a where a.member_id=?)"
	    							+";";
	    
	    try {
	    	mDB = openDatabase(0);
	    	cursor = mDB.rawQuery( selection, selectionArgs );
	    	
	    	if( cursor != null && cursor.getCount() > 0 ) {
	    		cursor.moveToFirst();
	            do {
	            	RoomData data = toRoomData(cursor);
	            	data.setRoomMemberList(DBMgr.getInstance().getRoomMemberDataList(data.getId(), otherUserId));
	            	result.add(data);
	            } while( cursor.moveToNext() );
	        }
	    } catch(Exception e){
	        e.printStackTrace();
	    } finally {
	        if(cursor != null) {
	            cursor.close();
	        }
	        closeDatabase();
	    }
	    return result;
	}

	/**
	 * 방 이름이나 멤버 닉네임으로 아이템을 구한다.
	 */
	public ArrayList<RoomData> getSearchItems(long userId, String keyword) {
	    ArrayList<RoomData> result = new ArrayList<RoomData>();
	    SQLiteDatabase mDB = null; 
	    Cursor cursor = null;
	    
	    try {
	    	String sql = "";
	    	
	    	// Same search as getItems(userId, search), but the join is against member and the
	    	// fallback name is b.nickname. A room member with no matching member row has a NULL
	    	// name, which LIKE never matches, so that room is found only by its own name.
	    	sql = "SELECT * from "+TABLE_NAME+" WHERE "+COLUMN_NAME+" like ? or "+COLUMN_ROWID+" in (SELECT distinct(a.room_id) " +
	    			"from room_member a left join member b on a.member_id = b.member_id" +
	    			" and a.user_id = b.user_id where" +
	    					" (case" +
	    					"\twhen (b.changed_nickname is null or b.changed_nickname='') = 0" +
	    					"\t\tthen b.changed_nickname" +
	    					"\twhen (b.contact_nickname is null or b.contact_nickname='') = 0" +
	    					"\t\tthen b.contact_nickname" +
	    					"\telse" +
	    					"\t\tb.nickname" +
	    					" end)" + " like ? and a.user_id="+userId+")";
	    	String likeArg = "%" + keyword + "%";
	    	
	    	mDB = openDatabase(0);
	    	cursor = mDB.rawQuery(sql, new String[]{likeArg, likeArg});
	    	
	    	if( cursor != null && cursor.getCount() > 0 ) {
	    		cursor.moveToFirst();
	            do {
	            	RoomData data = toRoomData(cursor);
	            	data.setRoomMemberList(DBMgr.getInstance().getRoomMemberDataList(data.getId(), userId));
	            	result.add(data);
	            } while( cursor.moveToNext() );
	        }
	    } catch(Exception e){
	        e.printStackTrace();
	    } finally {
	        if(cursor != null) {
	            cursor.close();
	        }
	        closeDatabase();
	    }
	    return result;
	}
	
	/**
	 * 모든 방의 배지 카운트의 총 합을 구한다.
	 * @param userId
	 * @return
	 */
	public int getTotalBadgeCount(long userId) {
		int result = 0;
	    SQLiteDatabase mDB = null; 
	    Cursor cursor = null;
	    
	    try {
	    	mDB = openDatabase(0);
	    	// SUM over one owner's rows. When the owner has no rooms, SQLite still returns one
	    	// row, holding NULL.
	    	cursor = mDB.query(TABLE_NAME, new String[]{"sum("+COLUMN_BADGE_COUNT+")"}, COLUMN_USER_ID+"=?", new String[]{String.valueOf(userId)}, null, null, null );
	    	
	    	if( cursor != null && cursor.getCount() > 0 ) {
	    		cursor.moveToFirst();
	            // Column 0 is the only column selected: the sum.
	            result = cursor.getInt(0);
	            
	            Logger.d(TAG, "total badge count: " + result);
	        }
	    } catch(Exception e){
	        e.printStackTrace();
	        return 0;
	    } finally {
	        if(cursor != null) {
	            cursor.close();
	        }
	        closeDatabase();
	    }
	    
	    return result;
	}
	
	// badge_count update query
	/**
	 * 해당 아이템의 배지 카운트를 수정한다.
	 * @param data
	 * @param badgeCount
	 * @param userId
	 */
	public void updateBadgeCount( RoomData data, int badgeCount, long userId ) {
		SQLiteDatabase mDB = null;
		
		try {
			mDB = openDatabase( 1 );
			ContentValues values = new ContentValues();
			// A negative count is stored as 0; for example, -2 becomes 0. The row must match both
			// the local id and the owner before the object is updated and notified.
			values.put( COLUMN_BADGE_COUNT, badgeCount < 0 ? 0 : badgeCount );
			int updateCount = mDB.update( TABLE_NAME, values, COLUMN_ROWID+"=? And "+COLUMN_USER_ID+"=?", new String[]{String.valueOf(data.getId()), String.valueOf(userId) } );
			Logger.d(TAG, "Update result is " + updateCount);
			if( updateCount > 0 ) {
				data.setBadgeCount(badgeCount);
				notify(NotifyType.UpdateBadgeCount, data);
			}
		} catch( Exception e ) {
			e.printStackTrace();
		} finally {
			closeDatabase();
		}
	}
	
	/**
	 * 하나의 아이템의 즐겨찾기 여부를 수정한다.
	 * @param data
	 * @return count
	 */
	public int updateFavorite(RoomData data){
	    SQLiteDatabase mDB = null;
	    int count = 0;
	    
	    try {
	        mDB = openDatabase(1);
	        ContentValues values = new ContentValues();
	        // Writing _id with its own value leaves the key unchanged, so only is_favorite
	        // changes. The method returns -1 on an exception and 0 when nothing matched.
	        values.put(COLUMN_ROWID, data.getId());
	        values.put(COLUMN_IS_FAVORITE, data.isFavorite() ? 1 : 0 );
	        count =mDB.update(TABLE_NAME, values, COLUMN_ROWID+"=?", new String[]{String.valueOf(data.getId())});
	        Logger.d(TAG, "Update result is " + count);
	        if( count > 0 ) {
	        	notify(NotifyType.ChangedFavorite, data);
	        }
	    }catch(Exception e){
	        e.printStackTrace();
	        return -1;
	    } finally {
	        closeDatabase();
	    }
	    
	    return count;
    }
    /**
     * 하나의 아이템의 내용을 수정한다.
     * @param data
     * @return count
     */
    public synchronized int updateItem(RoomData data){
        // The method is synchronized on this connector, so concurrent updateItem calls run one at
        // a time. The other methods are not synchronized. It returns -1 both for no match and for
        // an exception.
        SQLiteDatabase mDB = null;
        int count = 0;
        
        try {
            mDB = openDatabase(1);
            // The owner column takes data's own user id. random_color is not written and keeps its
            // stored value.
            ContentValues values = toContentValues(data, data.getUserId());
          
            count =mDB.update(TABLE_NAME, values, COLUMN_ROWID+"=?", new String[]{String.valueOf(data.getId())});
            Logger.d(TAG, "Update result is " + count);
            if( count > 0 ) {
            	notify(NotifyType.Update, data); 
            } else {
				return -1;
			} 
        }catch(Exception e) {
            e.printStackTrace();
            return -1;
        } finally {
            closeDatabase();
        }
        
        return count;
    }

	public int updateLastAfterConversationListTimeAndIsContinueAndLastTalkId(long lastAfterConversationListTime, boolean isContinue, long lastTalkId, long id ){
    	SQLiteDatabase mDB = null;
    	int count = 0;
	    
	    try {
	       mDB = openDatabase( 0 );
	       ContentValues values = new ContentValues();
	       values.put( COLUMN_LAST_AFTER_CONVERSATION_LIST_TIME, lastAfterConversationListTime );
	       // ContentValues takes the Boolean directly. Android binds it as 1 or 0, which matches
	       // the == 1 test in toRoomData.
	       values.put( COLUMN_HAS_MORE_BEFORE_CONVERSATION, isContinue );
	       // lastTalkId is stored in last_before_conversationseq. This method sends no
	       // notification and returns 0 on an exception.
	       values.put( COLUMN_LAST_BEFORE_CONVERSATIONSEQ, lastTalkId);
	       count = mDB.update(TABLE_NAME, values, COLUMN_ROWID+"=?", new String[]{String.valueOf(id)});
	       Logger.d(TAG, "Update result is " + count);
	       
	    }catch(Exception e) {
	    	e.printStackTrace();
	    	return 0;
	    } finally {
	    	closeDatabase();
	    }
	    return count;
	 }
	
	 /**
	  * 하나의 아이템의 마지막 대화 정보를 수정한다
	  * @param data
	  * @return
	  */
	 public int updateLastTalk( RoomData data ){
	    	SQLiteDatabase mDB = null;
	    	int count = 0;
		    
		    try {
		       mDB = openDatabase( 1 );
		       ContentValues values = new ContentValues();
		       // Writes only the seven last-talk columns listed here. Image type, index and URL
		       // keep their previous values. UpdateLastTalk fires only when a row matched.
		       values.put( COLUMN_LAST_TALK_SERVER_ID, data.getLastTalkServerId() );
		       values.put( COLUMN_LAST_TALK_MSG, data.getLastTalkMsg());
		       values.put( COLUMN_LAST_TALK_BRAND_ID, data.getLastTalkBrandId() );
		       values.put( COLUMN_LAST_TALK_EMOTICON_ID, data.getLastTalkEmoticonId() );
		       values.put( COLUMN_LAST_TALK_EMOTICON_NAME, data.getLastTalkEmoticonName()  );
		       values.put( COLUMN_LAST_TALK_FRAME_COUNT, data.getLastTalkFrameCount()  );
		       values.put( COLUMN_LAST_TALK_TIME, data.getLastTalkTime() );
		      
		       count = mDB.update(TABLE_NAME, values, COLUMN_ROWID+"=?", new String[]{String.valueOf(data.getId())});
		       Logger.d(TAG, "Update result is " + count);
		       
		       if (count > 0) {
		    	   notify(NotifyType.UpdateLastTalk, data);
		       }
			} catch(Exception e) {
				e.printStackTrace();
				return -1;
			} finally {
				closeDatabase();
			}
		    
		    return count;
		}
	 
	 /**
	  * 최종 대화 아이디를 업데이트한다. 
	  * @param lastTalkId
	  * @param isContinue
	  * @param id
	  * @return count
	  */
	 @Deprecated
	 public int updateLastTalkIdAndIsContinue(long lastTalkId, boolean isContinue, long id ){
	    	SQLiteDatabase mDB = null;
	    	int count = 0;
		    
		    try {
		       mDB = openDatabase( 1 );
		       ContentValues values = new ContentValues();
		       // Writes the same two columns as the combined method above but leaves the list time
		       // alone. It sends no notification and returns -1 on an exception.
		       values.put( COLUMN_LAST_BEFORE_CONVERSATIONSEQ, lastTalkId );
		       values.put( COLUMN_HAS_MORE_BEFORE_CONVERSATION, isContinue );
		       count = mDB.update(TABLE_NAME, values, COLUMN_ROWID+"=?", new String[]{String.valueOf(id)});
		       Logger.d(TAG, "Update result is " + count);
		       
			} catch(Exception e) {
				e.printStackTrace();
				return -1;
			} finally {
				closeDatabase();
			}
		    
		    return count;
		}

	 /**
	  * 대화 더보기 부분을 수정한다. 
	  * @param id
	  * @param isMore
	  * @return
	  */
	public int updateMoreTalk( long id, boolean isMore ) {
    	int count = 0;
    	SQLiteDatabase mDB = null;
    	
    	try {
			mDB = openDatabase( 1 );
			ContentValues values = new ContentValues();
			// Changes only the has_more flag, matched by local id. It returns -1 on an exception
			// and sends no notification.
			values.put( COLUMN_HAS_MORE_BEFORE_CONVERSATION, isMore ? 1 : 0 );
			count = mDB.update(TABLE_NAME, values, COLUMN_ROWID+"=?", new String[]{String.valueOf(id)});
			Logger.d(TAG, "Update result is " + count);
		} catch(Exception e) {
			e.printStackTrace();
			return -1;
		} finally {
			closeDatabase();
		}
    	
		return count;		
	}
	
	/**
	 * 알림 설정을 수정한다.
	 * @param data
	 * @return count
	 */
	public int updateNotifySetting( RoomData data ) {
		SQLiteDatabase mDB = null;
		int count = 0;

		try {
			mDB = openDatabase(1);
			ContentValues values = new ContentValues();
			// Writes only the two notification flags, leaving every other column as stored.
			values.put(COLUMN_IS_FLOATING, data.isFloating() ? 1 : 0);
			values.put(COLUMN_IS_NOTIFY, data.isNotify() ? 1 : 0 );
			count = mDB.update(TABLE_NAME, values, COLUMN_ROWID + "=?", new String[] { String.valueOf(data.getId()) });
			Logger.d(TAG, "Update result is " + count);
			if( count > 0 ) {
				notify(NotifyType.UpdateNotifySetting, data);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		} finally {
			closeDatabase();
		}

		return count;
	}
	
	/**
	 * 테이블의 시간 컬럼을 수정할 수 있다.
	 * @param columnName
	 * @param time
	 * @param id 업데이트 할때 id
	 * @return
	 */
	public int updateTime( String columnName, long time, long id ) {
		// An empty column name or a non-positive id returns -1 without opening the database.
		if( TextUtils.isEmpty(columnName) || id <= 0 )
			return -1;
		
    	int count = 0;
    	SQLiteDatabase mDB = null;
    	
    	try {
			mDB = openDatabase( 0 );
			ContentValues values = new ContentValues();
			// columnName is used as given as the ContentValues key. A name that is not a column
			// makes the update throw, and the method then returns 0.
			values.put( columnName, time);
			count = mDB.update(TABLE_NAME, values, COLUMN_ROWID+"=?", new String[]{String.valueOf(id)});
			Logger.d(TAG, "Update result is " + count);
		} catch(Exception e) {
			e.printStackTrace();
			// Callers can tell rejected input (-1) from a failed or unmatched update, both of
			// which return 0.
			return 0;
		} finally {
			closeDatabase();
		}
    	
		return count;		
	}
}
