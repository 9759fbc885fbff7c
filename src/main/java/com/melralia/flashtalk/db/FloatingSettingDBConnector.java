/*
 * Persists a floating-window settings record per user in floating_setting, with flags stored as
 * integers and the notification mode as text. toContentValues and readFromCursor are the two
 * directions of one column mapping, used by the insert, update and lookup methods. getItem can
 * reuse a caller's open handle and leave it open; otherwise it opens and closes its own. Updates
 * that change at least one row are announced through the inherited notify with NotifyType.Update.
 */
package com.melralia.flashtalk.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.melralia.flashtalk.data.FloatingSettingData;
import com.melralia.flashtalk.util.Logger;

public class FloatingSettingDBConnector extends BaseDBConnector {
    
    private static final String logTag = FloatingSettingDBConnector.class.getSimpleName();   
    
    public static final String TABLE_NAME = "floating_setting";
    public static final String COLUMN_ID = "_id";
    public static final String COLUMN_IS_ENABLE = "is_enable";
    public static final String COLUMN_NOTI_MODE = "noti_mode";
    public static final String COLUMN_IS_MSG_HIDE = "is_msg_hide";
    public static final String COLUMN_IS_SHOW_ON_LOCKSCREEN = "is_show_on_lockscreen";
    public static final String COLUMN_USER_ID = "user_id";
    
    /**
     * Every column except _id is written, so updateItem replaces the whole record, including
     * user_id.
     */
    private ContentValues toContentValues(FloatingSettingData model){
        ContentValues values = new ContentValues();
        values.put(COLUMN_IS_ENABLE, (model.isEnable())?1:0);
        values.put(COLUMN_NOTI_MODE, model.getNotiMode());
        values.put(COLUMN_IS_MSG_HIDE, model.isHideMsg());
        values.put(COLUMN_IS_SHOW_ON_LOCKSCREEN, model.isShowOnLockscreen());
        values.put(COLUMN_USER_ID, model.getUserId());
        return values;
    }
    

    /**
     * Reads only the cursor's current row. A column stored as 1 becomes true, and any other value
     * becomes false. If a lookup throws, the exception is printed and the partly filled object is
     * still returned.
     */
    private FloatingSettingData readFromCursor(Cursor cursor){
        FloatingSettingData settingdata = new FloatingSettingData();
        
        try {
            settingdata.setId(cursor.getLong(cursor.getColumnIndex(COLUMN_ID)));
            settingdata.setEnable((cursor.getInt(cursor.getColumnIndex(COLUMN_IS_ENABLE))==1)?true:false);
            settingdata.setNotiMode(cursor.getString(cursor.getColumnIndex(COLUMN_NOTI_MODE)));
            settingdata.setHideMsg((cursor.getInt(cursor.getColumnIndex(COLUMN_IS_MSG_HIDE))==1)?true:false);
            settingdata.setShowOnLockscreen((cursor.getInt(cursor.getColumnIndex(COLUMN_IS_SHOW_ON_LOCKSCREEN))==1)?true:false); 
            settingdata.setUserId(cursor.getLong(cursor.getColumnIndex(COLUMN_USER_ID)));
            
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        return settingdata;
    }
    
    
    /** db에 데이터 insert*/
    public long addItem(FloatingSettingData model) {
        // On success the generated row id is also written back into the model through setId, so
        // the caller's object carries the stored row's id.
        long result = -1;
        
        try {            
            SQLiteDatabase db = openDatabase(1);
            
            ContentValues values = toContentValues(model);
            result = db.insert(TABLE_NAME, null, values);

            if(result!=-1){
                model.setId(result);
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
     * DEFAULT 1 on the lockscreen column matters only for inserts that omit it, and
     * toContentValues always supplies a value.
     */
    public void createTable(SQLiteDatabase db) {
        try {
            db.execSQL("CREATE TABLE " + TABLE_NAME + " ( " + 
                    COLUMN_ID + " INTEGER PRIMARY KEY," + 
                    COLUMN_IS_ENABLE + " INTEGER," + 
                    COLUMN_NOTI_MODE + " TEXT," + 
                    COLUMN_IS_MSG_HIDE + " INTEGER," + 
                    COLUMN_IS_SHOW_ON_LOCKSCREEN + " INTEGER DEFAULT 1," + 
                    COLUMN_USER_ID + " INTEGER," + 
                    "FOREIGN KEY(" + COLUMN_USER_ID + ") REFERENCES profile(member_id) ON DELETE CASCADE);");
        } catch (SQLException e) {
            e.printStackTrace();
            Logger.e(logTag, "== SQLException : " + e.getMessage());
        }
    }    
    
    
    public FloatingSettingData getItem(long userId){
        return getItem(userId, null);
    }
    
    
    public FloatingSettingData getItem(long userId, SQLiteDatabase db){
        // A db passed in is used as is and not closed. A null db is opened here and closed in
        // finally. Returns null when the user has no row or on an exception. When several rows
        // share the user id, only the first is read.
        boolean isLocal = false;
        
        if(db==null){
            isLocal = true;
        }
        
        Cursor cursor = null;
        
        try {
            
            if(isLocal){
                db = openDatabase(0);
            }
            
            cursor = db.query(TABLE_NAME, null, COLUMN_USER_ID + "=?", new String[]{ String.valueOf(userId)}, null, null, null);
            
            if(cursor==null || cursor.getCount()<=0){
                return null;
            }
            
            cursor.moveToFirst();
            
            return readFromCursor(cursor);
            
        } catch (Exception e) {
            e.printStackTrace();
        }finally{
            if (cursor != null) {
                cursor.close();
            }
            
            if(isLocal!=false){
                closeDatabase();
            }
        }

        return null;
    }
    
    
    /** user id에 해당하는 설정 업데이트 */
    public int updateItem(FloatingSettingData model){
        // Updates every row with the model's user id and ignores the model's id. It returns the
        // count changed, 0 for no match and -1 on an exception. notify fires only when a row
        // changed.
        int result = 0;
        
        try {                        
            SQLiteDatabase db = openDatabase(1);
            
            ContentValues values = toContentValues(model);
            
            String whereClause = COLUMN_USER_ID + "=?";
            result = db.update(TABLE_NAME, values, whereClause, new String[] {String.valueOf(model.getUserId())});
            
            Logger.d(logTag, "Update result is " + result);
            
            if(result>0){
                notify(NotifyType.Update, model);
            }
        } catch (Exception e) {
            e.printStackTrace();
            result = -1;
        }finally{
            closeDatabase();
        }

        return result;
    }
    

}
