/*
 * Stores each user's emoticon arrangement in emoticon_manage: the linked emoticon, its display
 * order, an enabled flag and the owner. toContentValues turns a model into columns for addItem and
 * updateItem, while updateOrderIndex writes only the order column. addItems passes one handle into
 * addItem so the whole batch shares a transaction. Apart from createTable, the remaining methods
 * open and close their own handle. getMaxOrderIndex joins against the emoticon table to find the
 * highest order in use.
 */
package com.melralia.flashtalk.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.melralia.flashtalk.data.EmoticonData;
import com.melralia.flashtalk.data.EmoticonManageData;
import com.melralia.flashtalk.util.Logger;

import java.util.ArrayList;

public class EmoticonManageDBConnector extends BaseDBConnector {
    
    private static final String logTag = EmoticonManageDBConnector.class.getSimpleName();   
    
    public static final String TABLE_NAME = "emoticon_manage";
    public static final String COLUMN_ID = "_id";
    public static final String COLUMN_EMOTICON_ID ="emoticon_id";
    public static final String COLUMN_ORDER_INDEX = "order_index";
    public static final String COLUMN_IS_ENABLE = "is_enable";
    public static final String COLUMN_USER_ID = "user_id";
    
    
    /**
     * Stores the enabled flag as 1 or 0 and stores the linked emoticon's id rather than the
     * object. Returns null if any getter throws, for example when the model has no emoticon data.
     */
    private ContentValues toContentValues(EmoticonManageData model){
        ContentValues values = new ContentValues();
        try {
            values.put(COLUMN_EMOTICON_ID, model.getEmoticonData().getId());
            values.put(COLUMN_ORDER_INDEX, model.getOrderIndex());
            values.put(COLUMN_IS_ENABLE, (model.isEnable())?1:0);
            values.put(COLUMN_USER_ID, model.getUserId());
            
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return values;
    }
    
    /** db에 데이터 insert*/
    public long addItem(SQLiteDatabase db, EmoticonManageData model) {
        // Returns the new row id, or -1 when conversion or the insert fails. A handle is closed
        // afterwards only when this method opened it because db was null. A handle passed in stays
        // open, which lets addItems run all its inserts inside one transaction.
        long result = -1;
        boolean isLocal = false;
        
        if(db==null){
            db = openDatabase(1);
            isLocal = true;
        }
        
        try {
            ContentValues values = toContentValues(model);
            if(values==null) return -1;
            
            result = db.insert(TABLE_NAME, null, values);

        } catch (Exception e) {
            e.printStackTrace();
            result = -1;
        }finally{
            if(isLocal!=false){
                closeDatabase();
            }
        }

        return result;
    }
    
    
    /** Table에 여러개의 item insert(트랜잭션 적용)*/
    public boolean addItems(ArrayList<EmoticonManageData> items) {
        // Succeeds only if every insert returns a row id. With three items where the second fails,
        // succeedCount ends at 2 and the early return skips setTransactionSuccessful.
        // endTransaction in finally then rolls back the first insert too. An empty list gives 0 ==
        // 0 and returns true.
        boolean finalResult = false;
        SQLiteDatabase db = null;
        
        try {            
            db = openDatabase(1);
            
            db.beginTransaction();
            
            int succeedCount = 0;
            for(EmoticonManageData model : items){
                long result = addItem(db, model);
                
                if(result!=-1){
                    succeedCount++;
                }
            }
            
            if(succeedCount!=items.size()){                
                return false;
            }
            
            db.setTransactionSuccessful();            
            finalResult = true;

        } catch (Exception e) {
            e.printStackTrace();
            finalResult = false;
        }finally{
            
            if(db!=null){
                db.endTransaction();
            }
            
            closeDatabase();
        }

        return finalResult;
    }
    
    
    /**
     * SQL errors, such as the table already existing, are logged and swallowed. The cascading
     * foreign keys take effect only when the connection enforces foreign keys.
     */
    public void createTable(SQLiteDatabase db) {
        try {
            
            // emoticon_manage table의 emoticon_id가 emoticon table을 foreign key로 참조
            db.execSQL("CREATE TABLE " + TABLE_NAME + " ( " + 
                    COLUMN_ID + " INTEGER PRIMARY KEY," + 
                    COLUMN_EMOTICON_ID + " INTEGER," + 
                    COLUMN_ORDER_INDEX + " INTEGER," + 
                    COLUMN_IS_ENABLE + " INTEGER," +
                    COLUMN_USER_ID + " INTEGER," +
                    "FOREIGN KEY(" + COLUMN_EMOTICON_ID + ") REFERENCES emoticon(_id) ON DELETE CASCADE," +
                    "FOREIGN KEY(" + COLUMN_USER_ID + ") REFERENCES profile(member_id) ON DELETE CASCADE);");
        } catch (SQLException e) {
            e.printStackTrace();
            Logger.e(logTag, "== SQLException : " + e.getMessage());
        }
    }
    
    
    /** 이모티콘 파일 순서 구하기*/
    public int getMaxOrderIndex(long userId){
        
        Cursor cursor = null;
        // Stays -1 if no row comes back or the query throws. The query considers only this user's
        // enabled rows whose emoticon's base_file_name is neither 'favorite' nor 'recent', so
        // those two entries never raise the maximum.
        int maxOrderIndex = -1;
        
        try {
            SQLiteDatabase db = openDatabase(0);
            
            String query = "SELECT Max(b." + COLUMN_ORDER_INDEX + ") " +  
                    "FROM emoticon a, " + TABLE_NAME + " b " + 
                    "WHERE a._id=b." + COLUMN_EMOTICON_ID + " " +  
                    "and b." + COLUMN_IS_ENABLE + "=1 and b." + COLUMN_USER_ID + "=? " +  
                    "and a.base_file_name!='favorite' " + 
                    "and a.base_file_name!='recent' " +
                    "ORDER BY b." + COLUMN_ORDER_INDEX + " ASC;"; 
            
            cursor = db.rawQuery(query, new String[]{String.valueOf(userId)});
            
            if(cursor==null || cursor.getCount()<=0){
                return maxOrderIndex;
            }
            
            cursor.moveToFirst();    
            
            maxOrderIndex = cursor.getInt(0);
            
        } catch (Exception e) {
            e.printStackTrace();
        }finally{
            if (cursor != null) {
                cursor.close();
            }
            
            closeDatabase();
        }

        return maxOrderIndex;
    }
    
    
    /** order_index 업데이트*/
    public boolean updateOrderIndex(ArrayList<EmoticonData> items, long userId) {        
        // Each item must update at least one row for this user. If one emoticon has no matching
        // row, the early return skips setTransactionSuccessful, so endTransaction rolls back every
        // earlier update and the method returns false. An empty list returns true.
        boolean finalResult = false;
        SQLiteDatabase db = null;
        
        try {            
            db = openDatabase(1);
            
            db.beginTransaction();
            
            int succeedCount = 0;
            for(EmoticonData model : items){
                String whereClause = COLUMN_EMOTICON_ID + "=? And " + COLUMN_USER_ID + "=?";
                String[] whereArgs = new String[] { String.valueOf(model.getId()), String.valueOf(userId) };
                
                ContentValues values = new ContentValues();
                values.put(COLUMN_ORDER_INDEX, model.getOrderIndex());
                
                long result = db.update(TABLE_NAME, values, whereClause,whereArgs);
                
                if(result>0){
                    succeedCount++;
                }
            }
            
            if(succeedCount!=items.size()){                
                return false;
            }
            
            db.setTransactionSuccessful();            
            finalResult = true;

        } catch (Exception e) {
            e.printStackTrace();
            finalResult = false;
        }finally{
            
            if(db!=null){
                db.endTransaction();
            }
            
            closeDatabase();
        }

        return finalResult;
    }
    
    
    /** emoticon id와 user id에 해당하는 항목 업데이트 */
    public int updateItem(EmoticonManageData model, long userId){
        // Returns the number of rows changed, 0 when no row matches the model's emoticon id and
        // userId, or -1 on an exception, such as a model without emoticon data. The user_id column
        // is rewritten with the model's own user id, not the argument.
        int result = 0;
        
        try {                        
            SQLiteDatabase db = openDatabase(1);
            
            ContentValues values = toContentValues(model);
            
            String whereClause = COLUMN_EMOTICON_ID + "=? And " + COLUMN_USER_ID + "=?";
            String[] whereArgs = new String[] { String.valueOf(model.getEmoticonData().getId()), String.valueOf(userId) };
            
            result = db.update(TABLE_NAME, values, whereClause,whereArgs);
            
            Logger.d(logTag, "Update result is " + result);
            
        } catch (Exception e) {
            e.printStackTrace();
            result = -1;
        }finally{
            closeDatabase();
        }

        return result;
    }
}
