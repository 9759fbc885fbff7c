/*
 * Stores emoticon frame rows in the emoticon_frame table and reads them back as EmoticonFrameData.
 * Reads can join the emoticon, favorite, last-used, talk and per-user management tables to add
 * flags, server ids and send times. Each read method opens the database through the inherited
 * openDatabase, builds its SQL, and maps the rows it keeps with fromCursor. It then closes the
 * cursor and database in a finally block, so a thrown exception is printed and the caller gets an
 * empty list or null. fromCursor adapts to whichever columns a query projects, so the same mapper
 * serves frame rows, photo rows and plain table scans. The addItems overload that takes a database
 * leaves opening and closing it to the caller.
 */
package com.melralia.flashtalk.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.melralia.flashtalk.util.Logger;

import java.util.ArrayList;

public class EmoticonFrameDBConnector extends BaseDBConnector{

    private static final String LOG_TAG = "EmoticonFrameDBConnector";

    /**
     * These constants feed both the CREATE TABLE statement and the queries, so a column renamed
     * here stays consistent in both; the other tables are named with string literals.
     */
    public static final String TABLE_NAME = "emoticon_frame";
    public static final String COLUMN_ID = "_id";
    public static final String COLUMN_EMOTICON_ID = "emoticon_id";
    public static final String COLUMN_EMOTICON_NAME = "emoticon_name";
    public static final String COLUMN_FRAME_COUNT = "frame_count";
    public static final String COLUMN_USER_ID = "user_id";

    /**
     * _id is left out, so SQLite assigns it as the INTEGER PRIMARY KEY (the rowid alias), and
     * insert returns that new value.
     */
    private ContentValues toContentValues(EmoticonFrameData emoticonFrameData) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_EMOTICON_NAME, emoticonFrameData.getFrameName());
        values.put(COLUMN_FRAME_COUNT, emoticonFrameData.getFrameCount());
        values.put(COLUMN_EMOTICON_ID, emoticonFrameData.getEmoticonId());
        values.put(COLUMN_USER_ID, emoticonFrameData.getUserId());
        return values;
    }

    /**
     * Builds one object from the cursor's current row without moving the cursor; the caller must
     * position it first.
     */
    private EmoticonFrameData fromCursor(Cursor cursor) {
        EmoticonFrameData data = new EmoticonFrameData();
        // Any exception from a column read is caught and printed, and the object is returned with
        // only the fields set before the failure.
        try {
            // Photo emoticon rows carry image_idx and image_url instead of frame columns
            if (cursor.getColumnIndex("image_idx") != -1
                    && cursor.getColumnIndex("image_url") != -1) {
                // Image type 1 marks a photo row and 0 a frame row; the photo branch never sets
                // id, so the favorite queries fill it afterwards from their favorite_id alias.
                data.setImageType(1);
                data.setImageIdx(cursor.getLong(cursor
                        .getColumnIndex("image_idx")));
                data.setImageUrl(cursor.getString(cursor
                        .getColumnIndex("image_url")));
            } else {
                data.setImageType(0);
                data.setId(cursor.getLong(cursor.getColumnIndex(COLUMN_ID)));
                data.setFrameName(cursor.getString(cursor
                        .getColumnIndex(COLUMN_EMOTICON_NAME)));
                data.setFrameCount(cursor.getInt(cursor
                        .getColumnIndex(COLUMN_FRAME_COUNT)));
            }
            data.setEmoticonId(cursor.getLong(cursor
                    .getColumnIndex(COLUMN_EMOTICON_ID)));
            // These columns are read only when the query projects them; getItems() scans the table
            // alone, so there isDefault stays false and the server ids and send time stay 0.
            if (cursor.getColumnIndex("is_default") != -1) {
                data.setDefault(cursor
                        .getInt(cursor
                                .getColumnIndex("is_default")) == 1);
            }
            if (cursor.getColumnIndex("server_brand_id") != -1) {
                data.setServerBrandId(cursor.getLong(cursor
                        .getColumnIndex("server_brand_id")));
            }
            if (cursor.getColumnIndex("server_emoticon_id") != -1) {
                data.setServerEmoticonId(cursor.getLong(cursor
                        .getColumnIndex("server_emoticon_id")));
            }
            if (cursor.getColumnIndex("send_time") != -1) {
                data.setSendTime(cursor.getLong(cursor
                        .getColumnIndex("send_time")));
            }
            data.setUserId(cursor.getLong(cursor
                    .getColumnIndex(COLUMN_USER_ID)));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * Returns the new row id, or -1 after logging the frame name when the insert fails.
     */
    public long addItem(SQLiteDatabase db, EmoticonFrameData emoticonFrameData) {
        long row = db
                .insert(TABLE_NAME, null, toContentValues(emoticonFrameData));
        if (row == -1l)
            Logger.e(LOG_TAG, "DB insert error: "
                    + emoticonFrameData.getFrameName());
        return row;
    }

    /**
     * Inserts through addItem on the caller's connection and keeps going after a failure. It
     * returns true only when every insert succeeded, so an empty list gives true. Example: three
     * items with one failed insert give size 2 against 3, so false, while the other two rows stay
     * inserted.
     */
    public boolean addItems(SQLiteDatabase db,
            ArrayList<EmoticonFrameData> datas) {
        int size = 0;
        for (EmoticonFrameData data : datas) {
            if (addItem(db, data) != -1l) {
                size++;
            }
        }
        if (size != datas.size()) {
            return false;
        }
        return true;
    }

    /**
     * Opens its own connection with openDatabase(1) and closes it in finally, which runs even
     * after the return inside try. Failed inserts are counted but not logged here, any exception
     * yields false, and rows inserted before a failure remain.
     */
    public boolean addItems(ArrayList<EmoticonFrameData> datas) {
        try {
            SQLiteDatabase db = openDatabase(1);
            int size = 0;
            for (EmoticonFrameData data : datas) {
                if (db.insert(TABLE_NAME, null, toContentValues(data)) != -1l) {
                    size++;
                }
            }
            if (size != datas.size()) {
                return false;
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDatabase();
        }
        return false;
    }

    public void createTable(SQLiteDatabase db) {
        try {
            // ON DELETE CASCADE removes a frame when its emoticon row is deleted, but only while
            // SQLite foreign key enforcement is switched on for the connection.
            db.execSQL("CREATE TABLE " + TABLE_NAME + " ( "
                    + COLUMN_ID + " INTEGER PRIMARY KEY,"
                    + COLUMN_EMOTICON_ID + " INTEGER,"
                    + COLUMN_EMOTICON_NAME + " TEXT,"
                    + COLUMN_FRAME_COUNT + " INTEGER,"
                    + COLUMN_USER_ID + " INTEGER,"
                    + "FOREIGN KEY(" + COLUMN_EMOTICON_ID + ") REFERENCES emoticon(_id) ON DELETE CASCADE);");
        } catch (SQLException e) {
            // The statement has no IF NOT EXISTS, so running it against an existing table lands
            // here; the error is logged and swallowed, and the caller cannot tell it failed.
            e.printStackTrace();
            Logger.e(LOG_TAG, "== SQLException : " + e.getMessage());
        }
    }

    public ArrayList<EmoticonFrameData> getFavoriteItems(long userId) {
        ArrayList<EmoticonFrameData> datas = new ArrayList<EmoticonFrameData>();
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = openDatabase(0);
            StringBuilder query = new StringBuilder("SELECT a.*, ");
            query.append("is_default");
            query.append(", ");
            query.append("server_brand_id");
            query.append(", ");
            query.append("server_emoticon_id");
            // The frame's own _id is projected a second time under the alias favorite_id, which
            // the loop below reads back as the item id.
            query.append(", a.");
            query.append(COLUMN_ID);
            query.append(" ");
            query.append("favorite_id");
            // The subquery keeps only this user's frames that have a matching favorite_emoticon
            // row; the outer join with emoticon adds is_default and the server ids.
            query.append(" FROM (Select a.* from ");
            query.append(TABLE_NAME);
            query.append(" a, ");
            query.append("favorite_emoticon");
            query.append(" b Where a.");
            query.append(COLUMN_ID);
            query.append("=");
            query.append("b.");
            query.append("emoticon_frame_id");
            query.append(" And ");
            query.append("a.");
            query.append(COLUMN_USER_ID);
            query.append("=?) a, ");
            query.append("emoticon");
            query.append(" b WHERE a.");
            query.append(COLUMN_EMOTICON_ID);
            query.append("=");
            query.append("b.");
            query.append("_id");
            query.append(";");
            cursor = db.rawQuery(query.toString(), new String[]{String.valueOf(userId)});
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    EmoticonFrameData data = fromCursor(cursor);
                    // The id comes from the favorite_id alias, and the user id is overwritten with
                    // the argument rather than taken from the row.
                    data.setId(cursor.getLong(cursor.getColumnIndex("favorite_id")));
                    data.setUserId(userId);
                    datas.add(data);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally{
            if (cursor != null) cursor.close();
            closeDatabase();
        }
        return datas;
    }

    /**
     * Same query shape as getFavoriteItems, but over photo_emoticon keyed by image_idx; fromCursor
     * takes its photo branch when both image_idx and image_url are projected.
     */
    public ArrayList<EmoticonFrameData> getFavoriteItemsForPhoto(long userId) {
    	ArrayList<EmoticonFrameData> datas = new ArrayList<EmoticonFrameData>();
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = openDatabase(0);
            StringBuilder query = new StringBuilder(
                    "SELECT a.*, is_default, server_brand_id, server_emoticon_id, a.image_idx favorite_id FROM (Select a.* from ");
            query.append("photo_emoticon" + " a, ");
            query.append("favorite_emoticon");
            query.append(" b Where a.");
            query.append("image_idx");
            query.append("=");
            query.append("b.");
            query.append("emoticon_frame_id");
            query.append(" and ");
            query.append("a.");
            query.append("user_id");
            query.append("=?) a, ");
            query.append("emoticon");
            query.append(" b WHERE a.");
            query.append("emoticon_id");
            query.append("=");
            query.append("b.");
            query.append("_id");
            query.append(";");
            cursor = db.rawQuery(query.toString(), new String[]{String.valueOf(userId)});
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    EmoticonFrameData data = fromCursor(cursor);
                    data.setId(cursor.getLong(cursor.getColumnIndex("favorite_id")));
                    data.setUserId(userId);
                    datas.add(data);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally{
            if (cursor != null) cursor.close();
            closeDatabase();
        }
        return datas;
    }
    
    public EmoticonFrameData getItem(long id) {
        EmoticonFrameData data = null;
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = openDatabase(0);
            StringBuilder query = new StringBuilder("Select a.*, ");
            query.append("b.");
            query.append("is_default");
            query.append(", b.");
            query.append("server_brand_id");
            query.append(", b.");
            query.append("server_emoticon_id");
            query.append(" From ");
            query.append(TABLE_NAME);
            query.append(" a, ");
            query.append("emoticon");
            query.append(" b ");
            query.append("Where ");
            query.append("a.");
            query.append(COLUMN_EMOTICON_ID);
            query.append(" = ");
            query.append("b.");
            query.append("_id");
            query.append(" And a.");
            query.append(COLUMN_ID);
            query.append("=?;");
            // The inner join with emoticon means a frame whose emoticon row is missing is not
            // found; only the first row is mapped, and null is returned when nothing matches or an
            // exception occurs.
            cursor = db.rawQuery(query.toString(), new String[]{String.valueOf(id)});
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                data = fromCursor(cursor);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally{
            if (cursor != null) cursor.close();
            closeDatabase();
        }
        return data;
    }

    public EmoticonFrameData getItem(String frameName, long userId) {
        // A null or empty name returns null before any database is opened.
        if (TextUtils.isEmpty(frameName)) {
            return null;
        }
        EmoticonFrameData data = null;
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = openDatabase(0);
            // A frame is found only when the user has an emoticon_manage row for its emoticon,
            // because both joins are inner joins; only the first matching row is mapped.
            StringBuilder query = new StringBuilder("Select c.*, ");
            query.append("a.");
            query.append("is_default");
            query.append(", ");
            query.append("a.");
            query.append("server_brand_id");
            query.append(", ");
            query.append("a.");
            query.append("server_emoticon_id");
            query.append(" From ");
            query.append("emoticon");
            query.append(" a inner join ");
            query.append("emoticon_manage");
            query.append(" b On a.");
            query.append("_id");
            query.append("=");
            query.append("b.");
            query.append("emoticon_id");
            query.append(" inner join ");
            query.append(TABLE_NAME);
            query.append(" c On a.");
            query.append("_id");
            query.append("=c.");
            query.append(COLUMN_EMOTICON_ID);
            query.append(" Where c.");
            query.append(COLUMN_EMOTICON_NAME);
            query.append("=? and b.");
            query.append("user_id");
            query.append("=?;");
            cursor = db.rawQuery(query.toString(), new String[]{
                    frameName, String.valueOf(userId)
            });
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                data = fromCursor(cursor);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally{
            if (cursor != null) cursor.close();
            closeDatabase();
        }
        return data;
    }

    public ArrayList<EmoticonFrameData> getItems() {
        ArrayList<EmoticonFrameData> datas = new ArrayList<EmoticonFrameData>();
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = openDatabase(0);
            // A plain scan with no joins, so none of the optional emoticon columns are present in
            // the rows.
            cursor = db.query(TABLE_NAME, null, null, null, null, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    datas.add(fromCursor(cursor));
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally{
            if (cursor != null) cursor.close();
            closeDatabase();
        }
        return datas;
    }

    public ArrayList<EmoticonFrameData> getItems(long emoticonId) {
        ArrayList<EmoticonFrameData> datas = new ArrayList<EmoticonFrameData>();
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = openDatabase(0);
            // Lists every frame of one emoticon, each with that emoticon's default flag and server
            // ids.
            StringBuilder query = new StringBuilder("Select a.*, ");
            query.append("b.");
            query.append("is_default");
            query.append(", b.");
            query.append("server_brand_id");
            query.append(", b.");
            query.append("server_emoticon_id");
            query.append(" From ");
            query.append(TABLE_NAME);
            query.append(" a, ");
            query.append("emoticon");
            query.append(" b ");
            query.append("Where ");
            query.append("a.");
            query.append(COLUMN_EMOTICON_ID);
            query.append(" = ");
            query.append("b.");
            query.append("_id");
            query.append(" And a.");
            query.append(COLUMN_EMOTICON_ID);
            query.append("=?;");
            cursor = db.rawQuery(query.toString(), new String[]{String.valueOf(emoticonId)});
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    datas.add(fromCursor(cursor));
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally{
            if (cursor != null) cursor.close();
            closeDatabase();
        }
        return datas;
    }

    public EmoticonFrameData getLastUsedItem(long userId) {
        EmoticonFrameData data = null;
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = openDatabase(0);
            // Matches frames whose _id appears in last_used_emoticon. There is no ORDER BY, so the
            // first row SQLite returns is used.
            StringBuilder query = new StringBuilder("Select a.* From ");
            query.append(TABLE_NAME);
            query.append(" a, ");
            query.append("last_used_emoticon");
            query.append(" b Where ");
            query.append("a.");
            query.append(COLUMN_ID);
            query.append(" = ");
            query.append("b.");
            query.append("emoticon_id");
            query.append(" And a.");
            query.append(COLUMN_USER_ID);
            // Binding 0 alongside the user id also accepts frames stored with user id 0.
            query.append(" In(? , ?);");
            cursor = db.rawQuery(query.toString(), new String[]{
                    String.valueOf(0), String.valueOf(userId)
            });
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                data = fromCursor(cursor);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally{
            if (cursor != null) cursor.close();
            closeDatabase();
        }
        return data;
    }

    public ArrayList getRecentItemV2(long userId) {
    	ArrayList datas = new ArrayList();
    	SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = openDatabase(0);
            StringBuilder query = new StringBuilder(
                    "Select c.*, e.");
            query.append("server_brand_id");
            query.append(", e.");
            query.append("server_emoticon_id");
            query.append(", a.");
            query.append("send_time");
            query.append("  from ");
            query.append("talk");
            query.append(" a inner join ");
            query.append("room");
            query.append(" b On a.");
            query.append("room_id");
            query.append("=b.");
            query.append("_id");
            query.append(" inner join ");
            query.append(TABLE_NAME);
            query.append(" c On a.");
            query.append("emoticon_frame_name");
            query.append("=c.");
            query.append(COLUMN_EMOTICON_NAME);
            query.append(" inner join ");
            query.append("emoticon_manage");
            query.append(" d On c.");
            query.append(COLUMN_EMOTICON_ID);
            query.append("=d.");
            query.append("emoticon_id");
            query.append(" inner join ");
            query.append("emoticon");
            query.append(" e On c."); 
            query.append(COLUMN_EMOTICON_ID);
            query.append(" = e.");
            query.append("_id");
            query.append(" where a.");
            query.append("user_id");
            query.append("=? and a.");
            query.append("sender_id");
            query.append("=?");
            query.append(" and d.");
            query.append("is_enable");
            query.append("=1");
            query.append(" group by c.");
            query.append(COLUMN_EMOTICON_NAME);
            query.append(" order by a.");
            query.append("send_time");
            query.append(" desc");
            query.append(" limit 1;");
            
            cursor = db.rawQuery(query.toString(), new String[] { String.valueOf(userId), String.valueOf(userId) });
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                fromCursor(cursor);
                cursor.getLong(cursor.getColumnIndex("send_time"));
            }
            query = new StringBuilder(
            "Select c.*, e.");
            query.append("server_brand_id");
            query.append(", e.");
            query.append("server_emoticon_id");
            query.append(", a.");
            query.append("send_time");
            query.append("  from ");
            query.append("talk");
            query.append(" a inner join ");
            query.append("room");
            query.append(" b On a.");
            query.append("room_id");
            query.append("=b.");
            query.append("_id");
            query.append(" inner join ");
            query.append("photo_emoticon");
            query.append(" c On a.");
            query.append("image_idx");
            query.append("=c.");
            query.append("image_idx");
            query.append(" inner join ");
            query.append("emoticon_manage");
            query.append(" d On c.");
            query.append("emoticon_id");
            query.append("=d.");
            query.append("emoticon_id");
            query.append(" inner join ");
            query.append("emoticon");
            query.append(" e On c."); 
            query.append("emoticon_id");
            query.append(" = e.");
            query.append("_id");
            query.append(" where a.");
            query.append("user_id");
            query.append("=? and a.");
            query.append("sender_id");
            query.append("=?");
            query.append(" and d.");
            query.append("is_enable");
            query.append("=1");
            query.append(" group by c.");
            query.append("image_idx");
            query.append(" order by a.");
            query.append("send_time");
            query.append(" desc");
            query.append(" limit 1;");
            
            cursor = db.rawQuery(query.toString(), new String[] { String.valueOf(userId), String.valueOf(userId) });
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                cursor.getLong(cursor.getColumnIndex("send_time"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
            closeDatabase();
        }
        return datas;
    }

    /**
     * Returns up to limit distinct frames this user has sent, most recent first.
     */
    public ArrayList<EmoticonFrameData> getRecentItems(long userId, int limit) {
        ArrayList<EmoticonFrameData> datas = new ArrayList<EmoticonFrameData>();
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = openDatabase(0);
            StringBuilder query = new StringBuilder(
                    "Select c.*, e.");
            query.append("server_brand_id");
            query.append(", e.");
            query.append("server_emoticon_id");
            query.append(", a.");
            query.append("send_time");
            query.append("  from ");
            query.append("talk");
            query.append(" a inner join ");
            query.append("room");
            query.append(" b On a.");
            query.append("room_id");
            query.append("=b.");
            query.append("_id");
            query.append(" inner join ");
            query.append(TABLE_NAME);
            query.append(" c On a.");
            query.append("emoticon_frame_name");
            query.append("=c.");
            query.append(COLUMN_EMOTICON_NAME);
            query.append(" inner join ");
            query.append("emoticon_manage");
            query.append(" d On c.");
            query.append(COLUMN_EMOTICON_ID);
            query.append("=d.");
            query.append("emoticon_id");
            query.append(" inner join ");
            query.append("emoticon");
            query.append(" e On c."); 
            query.append(COLUMN_EMOTICON_ID);
            query.append(" = e.");
            query.append("_id");
            // image_type=0 keeps only frame messages. Binding both user_id and sender_id to the
            // same id keeps messages the user sent, and is_enable=1 drops emoticons the user has
            // disabled. The inner join with room also drops talks whose room row is missing.
            query.append(" where a.");
            query.append("image_type");
            query.append("=0 and a.");
            query.append("user_id");
            query.append("=? and a.");
            query.append("sender_id");
            query.append("=?");
            query.append(" and d.");
            query.append("is_enable");
            query.append("=1");
            // Grouping by frame name gives one row per frame however often it was sent, and
            // ordering uses each group's projected send_time.
            query.append(" group by c.");
            query.append(COLUMN_EMOTICON_NAME);
            query.append(" order by a.");
            query.append("send_time");
            query.append(" desc");
            query.append(" limit ?;");
            
            // The three arguments fill the placeholders in order: user_id, sender_id, then the
            // limit, which is bound as text; for example a limit of 10 is passed as "10".
            cursor = db.rawQuery(query.toString(), new String[] {
                    String.valueOf(userId), String.valueOf(userId), String.valueOf(limit)
            });
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    // send_time is projected in this query, so fromCursor also fills sendTime for
                    // each item.
                    datas.add(fromCursor(cursor));
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
            closeDatabase();
        }
        return datas;
    }
}
