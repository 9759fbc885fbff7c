/*
 * Keeps per-user favorite emoticon frames in favorite_emoticon, one row per frame id, emoticon id
 * and user. Adding a row, or deleting by frame model, calls the inherited notify with
 * ChangedFavorite and the frame model. Deleting by emoticon id does not notify. The count and
 * membership queries both match the frame-id column against their first argument and the user id.
 * Each method except createTable opens and closes its own database handle.
 */
package com.melralia.flashtalk.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.melralia.flashtalk.util.Logger;

public class FavoriteEmoticonDBConnector extends BaseDBConnector {
    
    private static final String logTag = FavoriteEmoticonDBConnector.class.getSimpleName();   
    
    public static final String TABLE_NAME = "favorite_emoticon";
    public static final String COLUMN_ID = "_id";
    public static final String COLUMN_EMOTICON_FRAME_ID = "emoticon_frame_id";
    public static final String COLUMN_EMOTICON_ID = "emoticon_id";
    public static final String COLUMN_USER_ID = "user_id";
    
    
    private ContentValues toContentValues(EmoticonFrameData model){
        ContentValues values = new ContentValues();
        values.put(COLUMN_EMOTICON_FRAME_ID, model.getId());
        values.put(COLUMN_EMOTICON_ID, model.getEmoticonId());
        values.put(COLUMN_USER_ID, model.getUserId());
        return values;
    }
    
    
    /** db에 데이터 insert*/
    public long addItem(EmoticonFrameData model) {
        // Returns the new row id or -1. The notification follows only a successful insert, and any
        // exception also yields -1.
        long result = -1;
        
        try {            
            SQLiteDatabase db = openDatabase(1);
            
            ContentValues values = toContentValues(model);
            result = db.insert(TABLE_NAME, null, values);
            
            Logger.e(logTag, "DB insert result: " + result);

            //변경 사항 알림
            if(result!=-1){
                notify(NotifyType.ChangedFavorite, model);
            }
            
        } catch (Exception e) {
            e.printStackTrace();
            result = -1;
        }finally{
            closeDatabase();
        }

        return result;
    }
    
    
    /**
     * Only user_id carries a foreign key, so deleting a profile can cascade to its favorites,
     * while emoticon rows are not linked.
     */
    public void createTable(SQLiteDatabase db) {
        try {
            db.execSQL("CREATE TABLE " + TABLE_NAME + " ( " + 
                    COLUMN_ID + " INTEGER PRIMARY KEY," + 
                    COLUMN_EMOTICON_FRAME_ID + " INTEGER," + 
                    COLUMN_EMOTICON_ID + " INTEGER," + 
                    COLUMN_USER_ID + " INTEGER," + 
                    "FOREIGN KEY(" + COLUMN_USER_ID + ") REFERENCES profile(member_id) ON DELETE CASCADE);");
        } catch (SQLException e) {
            e.printStackTrace();
            Logger.e(logTag, "== SQLException : " + e.getMessage());
        }
    }
    
    
    /** 삭제 처리(즐겨찾기 취소) - 특정 emoticonId, 특정 userId에 해당하는 것을 삭제*/
    public int deleteItem(long emoticonId, long userId){
        // Removes every favorite row of this user whose emoticon_id equals emoticonId, which may
        // be several frames at once, and returns how many were deleted. An exception yields 0, the
        // same as a miss.
        int result = 0;
        
        try {
            SQLiteDatabase db = openDatabase(1);
            
            String whereClause = COLUMN_EMOTICON_ID + "=? And " + COLUMN_USER_ID + "=?";
            String[] whereArgs = new String[] { String.valueOf(emoticonId), String.valueOf(userId)};
            result = db.delete(TABLE_NAME, whereClause, whereArgs);
            
            Logger.d(logTag, "Row num: " + result);
            
        } catch (Exception e) {
            e.printStackTrace();
            result = 0;
        }finally{
            closeDatabase();
        }

        return result;
    }
    
    
    /** 삭제 처리(즐겨찾기 취소) - 특정 emoticonFrameId, 특정 userId에 해당하는 것을 삭제*/
    public int deleteItem(EmoticonFrameData model){
        // Matches on the frame id and the model's own user id. It notifies only when at least one
        // row was removed, so repeating the delete for the same frame returns 0 without notifying.
        int result = 0;
        
        try {
            SQLiteDatabase db = openDatabase(1);
            
            String whereClause = COLUMN_EMOTICON_FRAME_ID + "=? And " + COLUMN_USER_ID + "=?";
            String[] whereArgs = new String[] { String.valueOf(model.getId()), String.valueOf(model.getUserId())};
            result = db.delete(TABLE_NAME, whereClause, whereArgs);
            
            Logger.d(logTag, "Row num: " + result);
            
            //변경 사항 알림
            if(result>0){
                notify(NotifyType.ChangedFavorite, model);
            }
            
        } catch (Exception e) {
            e.printStackTrace();
            result = 0;
        }finally{
            closeDatabase();
        }

        return result;
    }
    
    
    /** 즐겨 찾기 포함 개수 구하기*/
    public int getCount(long emoticonId, long userId){
        
        // count(*) yields a single row, so the empty check only guards a null cursor. Exceptions
        // fall through to the final return 0.
        Cursor cursor = null;
        
        try {
            SQLiteDatabase db = openDatabase(0);
            
            cursor = db.query(TABLE_NAME, new String[] { "count(*)"}, COLUMN_EMOTICON_FRAME_ID + "=? and " + COLUMN_USER_ID + "=?", new String[]{String.valueOf(emoticonId), String.valueOf(userId)}, null, null, null);
            
            if(cursor==null || cursor.getCount()<=0){
                return 0;
            }
            
            cursor.moveToFirst();    
            
            int count = cursor.getInt(0);
            
            Logger.d(logTag, "count: " + count);
            
            return count;
            
        } catch (Exception e) {
            e.printStackTrace();
        }finally{
            if (cursor != null) {
                cursor.close();
            }
            
            closeDatabase();
        }

        return 0;
    }
    
    
    /** 즐겨찾기 포함 여부*/
    public boolean isFavoriteEmoticon(long emoticonId, long userId){
        // Runs the same query as getCount and reduces it to whether the count is above zero. Any
        // exception reads as not a favorite.
        Cursor cursor = null;
        
        try {
            SQLiteDatabase db = openDatabase(0);
            
            cursor = db.query(TABLE_NAME, new String[] { "count(*)"}, COLUMN_EMOTICON_FRAME_ID + "=? and " + COLUMN_USER_ID + "=?", new String[]{String.valueOf(emoticonId), String.valueOf(userId)}, null, null, null);
            
            if(cursor==null || cursor.getCount()<=0){
                return false;
            }
            
            cursor.moveToFirst();    
            
            int count = cursor.getInt(0);
            
            Logger.d(logTag, "new msg count: " + count);
            
            return (count > 0)?true:false;
            
        } catch (Exception e) {
            e.printStackTrace();

        }finally{
            if (cursor != null) {
                cursor.close();
            }
            
            closeDatabase();
        }

        return false;
    }
}
