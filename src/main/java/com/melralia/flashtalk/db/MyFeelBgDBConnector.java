/*
 * Stores image records (title, thumbnail and background URLs, local paths, server ids and owner)
 * in the my_feel_bg table and maps each row to a MyFeelImgInfo object and back. Every public data
 * method opens the database through the base connector's openDatabase, runs one insert, update,
 * delete or query, and calls closeDatabase in a finally block, so each call stands alone. Writes
 * that change rows report the changed object through notify with an Add, Update or Delete type;
 * batch inserts do not notify. Rows can be shared defaults, per-user images, or dummy rows that
 * updateFromDummyToNormal later turns into normal ones. Failures are printed and turned into -1,
 * false or null results rather than thrown.
 */
package com.melralia.flashtalk.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.melralia.flashtalk.data.MyFeelImgInfo;
import com.melralia.flashtalk.util.Logger;
import com.melralia.flashtalk.util.Utils;

import java.util.ArrayList;

public class MyFeelBgDBConnector extends BaseDBConnector {
    private static final String TAG = "MyFeelBgDBConnector";
    public final static String TABLE_NAME = "my_feel_bg";
    public final static String COLUMN_ID = "_id";
    public final static String COLUMN_TITLE = "title";
    public final static String COLUMN_THUMB_IMG_URL = "thumb_img_url";
    public final static String COLUMN_BG_IMG_URL = "bg_img_url";
    public final static String COLUMN_THUMB_IMG_PATH = "thumb_img_path";
    public final static String COLUMN_BG_IMG_PATH = "bg_img_path";
    /**
     * 1 marks a row that getItems returns for every user, whatever its user_id.
     */
    public final static String COLUMN_IS_DEFAULT = "is_default";
    /**
     * 1 marks a dummy row; getDummyItem finds such rows, and updateFromDummyToNormal clears the
     * flag while setting both local paths.
     */
    public final static String COLUMN_IS_DUMMY = "is_dummy";
    public final static String COLUMN_SERVER_BRAND_ID = "server_brand_id";
    public final static String COLUMN_SERVER_WALLPAPER_ID = "server_wallpaper_id";
    /**
     * Owner of the row; createTable ties it to profile.member_id with ON DELETE CASCADE.
     */
    public final static String COLUMN_USER_ID = "user_id";

    public MyFeelBgDBConnector() {}

    /**
     * Leaves out _id so an insert lets SQLite assign it and an update never rewrites it; booleans
     * are stored as 1 or 0, which toImgInfo reads back with == 1.
     */
    private ContentValues toContentValues(MyFeelImgInfo imgInfo){
        ContentValues values = new ContentValues();

        values.put(COLUMN_TITLE, imgInfo.getTitle());
        values.put(COLUMN_THUMB_IMG_URL, imgInfo.getThumbImgUrl());
        values.put(COLUMN_BG_IMG_URL, imgInfo.getBgImgUrl());
        values.put(COLUMN_THUMB_IMG_PATH, imgInfo.getThumbImgPath());
        values.put(COLUMN_BG_IMG_PATH, imgInfo.getBgImgPath());
        values.put(COLUMN_IS_DEFAULT, imgInfo.isDefault() ? 1 : 0);
        values.put(COLUMN_IS_DUMMY, imgInfo.isDummy() ? 1 : 0);
        values.put(COLUMN_SERVER_BRAND_ID, imgInfo.getServerBrandId());
        values.put(COLUMN_SERVER_WALLPAPER_ID, imgInfo.getServerWallpaperId());
        values.put(COLUMN_USER_ID, imgInfo.getUserId());
        return values;
    }

    /**
     * Reads every column by name, so a query must select all columns, as every query here does by
     * passing null for the column list; if a column lookup or read throws, the exception is
     * printed and the partly filled object is still returned.
     */
    private MyFeelImgInfo toImgInfo(Cursor c){
        MyFeelImgInfo imgInfo = new MyFeelImgInfo();

        try {
            imgInfo.setId(c.getLong(c.getColumnIndex(COLUMN_ID)));
            imgInfo.setTitle(c.getString(c.getColumnIndex(COLUMN_TITLE)));
            imgInfo.setThumbImgUrl(c.getString(c.getColumnIndex(COLUMN_THUMB_IMG_URL)));
            imgInfo.setBgImgUrl(c.getString(c.getColumnIndex(COLUMN_BG_IMG_URL)));
            imgInfo.setThumbImgPath(c.getString(c.getColumnIndex(COLUMN_THUMB_IMG_PATH)));
            imgInfo.setBgImgPath(c.getString(c.getColumnIndex(COLUMN_BG_IMG_PATH)));
            imgInfo.setDefault(c.getInt(c.getColumnIndex(COLUMN_IS_DEFAULT)) == 1);
            imgInfo.setDummy(c.getInt(c.getColumnIndex(COLUMN_IS_DUMMY)) == 1);
            imgInfo.setServerBrandId(c.getLong(c.getColumnIndex(COLUMN_SERVER_BRAND_ID)));
            imgInfo.setServerWallpaperId(c.getLong(c.getColumnIndex(COLUMN_SERVER_WALLPAPER_ID)));
            imgInfo.setUserId(c.getInt(c.getColumnIndex(COLUMN_USER_ID)));

        }catch (Exception e){
            e.printStackTrace();
        }

        return imgInfo;
    }

    public void createTable(SQLiteDatabase db) {
        try {
            StringBuilder query = new StringBuilder();

            // _id as INTEGER PRIMARY KEY is the SQLite rowid alias, so insert returns it; the
            // cascade from profile only takes effect when foreign-key enforcement is enabled on
            // the connection.
            query.append("CREATE TABLE ").append(TABLE_NAME).append(" ( ")
                    .append(COLUMN_ID).append(" INTEGER PRIMARY KEY,")
                    .append(COLUMN_TITLE).append(" TEXT,")
                    .append(COLUMN_THUMB_IMG_URL).append(" TEXT,")
                    .append(COLUMN_BG_IMG_URL).append(" TEXT,")
                    .append(COLUMN_THUMB_IMG_PATH).append(" TEXT,")
                    .append(COLUMN_BG_IMG_PATH).append(" TEXT,")
                    .append(COLUMN_IS_DEFAULT).append(" INTEGER, ")
                    .append(COLUMN_IS_DUMMY).append(" INTEGER, ")
                    .append(COLUMN_SERVER_BRAND_ID).append(" INTEGER, ")
                    .append(COLUMN_SERVER_WALLPAPER_ID).append(" INTEGER, ")
                    .append(COLUMN_USER_ID).append(" INTEGER,")
                    .append("FOREIGN KEY(").append(COLUMN_USER_ID).append(") ")
                    .append("REFERENCES ").append("profile").append("(")
                    .append("member_id").append(") ")
                    .append("ON DELETE CASCADE")
                    .append(");");

            db.execSQL(query.toString());
        } catch (SQLException e) {
            e.printStackTrace();
            Logger.e(TAG, "== SQLException : " + e.getMessage());
        }
    }

    /**
     * Returns the new _id, or -1 if SQLite rejects the row or an exception occurs; only on a
     * positive id is that id written back into imgInfo and an Add notification sent.
     */
    public long addItem(MyFeelImgInfo imgInfo){
        SQLiteDatabase database = null;
        long addedId;

        try {
            database = openDatabase(1);
            addedId = database.insert(TABLE_NAME, null, toContentValues(imgInfo));
            Logger.d(TAG, "insert result: " + addedId);

            if(addedId > 0){
                imgInfo.setId(addedId);
                notify(NotifyType.Add, imgInfo);
            }
        }catch (Exception e){
            e.printStackTrace();
            return -1;
        }finally {
            closeDatabase();
        }

        return addedId;
    }

    public boolean addItems(ArrayList<MyFeelImgInfo> arrayList){
        // An empty list counts as success and the database is not opened.
        if(Utils.isEmpty(arrayList)){
            return true;
        }

        SQLiteDatabase database = null;

        try {
            database = openDatabase(1);
            // All inserts share one transaction so the batch is stored completely or not at all.
            database.beginTransaction();
            int count = 0;
            long addedId;

            for(MyFeelImgInfo info : arrayList){
                addedId = database.insert(TABLE_NAME, null, toContentValues(info));

                if(addedId != -1) {
                    info.setId(addedId);
                    count++;
                }
            }

            // Example: with three items where the second insert returns -1, count is 2, so the
            // method returns false before marking success, and endTransaction in finally rolls
            // back the other two rows although their objects already hold the ids they were given.
            if(count != arrayList.size()){
                return false;
            }else{
                database.setTransactionSuccessful();
            }
        }catch (Exception e){
            e.printStackTrace();
            return false;
        }finally {
            // If openDatabase threw, database is still null and there is no transaction to end.
            if(database != null) {
                database.endTransaction();
            }

            closeDatabase();
        }

        return true;
    }

    /**
     * Deletes by _id alone; returns the number of removed rows, 0 when none matched, or -1 on an
     * exception, and notifies Delete only when a row went away.
     */
    public int deleteItem(MyFeelImgInfo imgInfo){
        SQLiteDatabase database = null;
        int count = 0;

        try {
            database = openDatabase(1);
            count = database.delete(TABLE_NAME, COLUMN_ID + "=?", new String[]{String.valueOf(imgInfo.getId())});

            if(count > 0) {
                notify(NotifyType.Delete, imgInfo);
            }
        }catch (Exception e){
            e.printStackTrace();
            return -1;
        }finally {
            closeDatabase();
        }

        return count;
    }

    /**
     * Finds the first dummy row for this server wallpaper id, whatever its owner; returns null
     * when none exists or the query fails.
     */
    public MyFeelImgInfo getDummyItem(long serverWallpaperId){
        SQLiteDatabase database;
        Cursor cursor = null;
        MyFeelImgInfo info = null;

        try {
            database = openDatabase(0);

            cursor = database.query(
                    TABLE_NAME,
                    null,
                    COLUMN_SERVER_WALLPAPER_ID + "=? And " + COLUMN_IS_DUMMY + "=?",
                    new String[]{
                            String.valueOf(serverWallpaperId),
                            "1"
                    },
                    null,
                    null,
                    null
            );

            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                info = toImgInfo(cursor);
            }
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            if(cursor != null){
                cursor.close();
            }

            closeDatabase();
        }

        return info;
    }

    /**
     * Needs a non-null object and two non-empty paths, else returns false without touching the
     * database. The object is changed before the update, so it keeps the new paths and the cleared
     * flag even when no row matches.
     */
    public boolean updateFromDummyToNormal(MyFeelImgInfo imgInfo, String thumbPath, String bgImgPath){
        if(imgInfo == null || TextUtils.isEmpty(thumbPath) || TextUtils.isEmpty(bgImgPath)){
            return false;
        }

        imgInfo.setDummy(false);
        imgInfo.setThumbImgPath(thumbPath);
        imgInfo.setBgImgPath(bgImgPath);

        SQLiteDatabase database = null;

        try{
            database = openDatabase(1);
            // Matches only rows still marked dummy with the same brand and wallpaper ids, so a
            // second call for an already converted row updates nothing and returns false; every
            // matched row receives all columns from imgInfo.
            int count = database.update(
                    TABLE_NAME,
                    toContentValues(imgInfo),
                    COLUMN_SERVER_BRAND_ID + "=? and " +
                            COLUMN_SERVER_WALLPAPER_ID + "=? and " +
                            COLUMN_IS_DUMMY + "=?",
                    new String[]{
                            String.valueOf(imgInfo.getServerBrandId()),
                            String.valueOf(imgInfo.getServerWallpaperId()),
                            "1"}
                    );

            Logger.d(TAG, "Update result is " + count);

            if(count > 0){
                notify(NotifyType.Update, imgInfo);
            }else{
                return false;
            }
        }catch (Exception e){
            e.printStackTrace();
            return false;
        }finally {
            closeDatabase();
        }

        return true;
    }

    /**
     * Returns the user's own rows plus every default row, ordered by _id; the list is empty, never
     * null, when nothing matches, and holds the rows read so far if an exception stops the loop.
     */
    public ArrayList<MyFeelImgInfo> getItems(long userId){
        ArrayList<MyFeelImgInfo> arrayList = new ArrayList<>();
        SQLiteDatabase database;
        Cursor cursor = null;

        try {
            database = openDatabase(0);

            cursor = database.query(
                    TABLE_NAME,
                    null,
                    COLUMN_USER_ID + "=? or " + COLUMN_IS_DEFAULT + "=?",
                    new String[]{String.valueOf(userId), "1"},
                    null,
                    null,
                    COLUMN_ID + " ASC"
            );

            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    arrayList.add(toImgInfo(cursor));
                } while (cursor.moveToNext());
            }
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            if(cursor != null){
                cursor.close();
            }

            closeDatabase();
        }

        return arrayList;
    }

    /**
     * Looks up by exact background URL and returns the first match, or null if there is none or on
     * error.
     */
    public MyFeelImgInfo getItem(String bgImgUrl){
        SQLiteDatabase database;
        Cursor cursor = null;
        MyFeelImgInfo info = null;

        try {
            database = openDatabase(0);

            cursor = database.query(
                    TABLE_NAME,
                    null,
                    COLUMN_BG_IMG_URL + "=?",
                    new String[]{bgImgUrl},
                    null,
                    null,
                    null
            );

            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                info = toImgInfo(cursor);
            }
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            if(cursor != null){
                cursor.close();
            }

            closeDatabase();
        }

        return info;
    }

    /**
     * Matches owner and server wallpaper id regardless of the dummy flag, so this can return a
     * dummy row.
     */
    public MyFeelImgInfo getItem(long userId, long serverWallpaperId){
        SQLiteDatabase database;
        Cursor cursor = null;
        MyFeelImgInfo info = null;

        try {
            database = openDatabase(0);

            cursor = database.query(
                    TABLE_NAME,
                    null,
                    COLUMN_USER_ID + "=? And " + COLUMN_SERVER_WALLPAPER_ID + "=?",
                    new String[]{
                            String.valueOf(userId),
                            String.valueOf(serverWallpaperId)
                    },
                    null,
                    null,
                    null
            );

            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                info = toImgInfo(cursor);
            }
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            if(cursor != null){
                cursor.close();
            }

            closeDatabase();
        }

        return info;
    }

    /**
     * Looks up by primary key, so at most one row matches; returns null if it is absent.
     */
    public MyFeelImgInfo getItem(long id){
        SQLiteDatabase database;
        Cursor cursor = null;
        MyFeelImgInfo info = null;

        try {
            database = openDatabase(0);

            cursor = database.query(
                    TABLE_NAME,
                    null,
                    COLUMN_ID + "=?",
                    new String[]{String.valueOf(id)},
                    null,
                    null,
                    null
            );

            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                info = toImgInfo(cursor);
            }
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            if(cursor != null){
                cursor.close();
            }

            closeDatabase();
        }

        return info;
    }
}
