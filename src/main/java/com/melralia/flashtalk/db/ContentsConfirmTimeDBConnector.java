/*
 * Keeps, per user, a confirm time for each content item, identified by a type string and a server
 * id, in the SQLite table "contents_confirm_time". Each method opens the database through the base
 * class, runs one query or statement, and closes the database in finally. toContentValues and
 * fromCursor hold the only mapping between ContentsConfirmData and the columns. addItem and
 * updateItem report successful writes to registered listeners through notify.
 */
package com.melralia.flashtalk.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.melralia.flashtalk.data.ContentsConfirmData;
import com.melralia.flashtalk.util.Logger;

import java.util.ArrayList;

public class ContentsConfirmTimeDBConnector extends BaseDBConnector {

    private static final String LOG_TAG = ContentsConfirmTimeDBConnector.class.getSimpleName();

    // table name
    public static final String TABLE_NAME = "contents_confirm_time";

    // columns
    public static final String COLUMN_ID = "_id";
    public static final String COLUMN_CONTENTS_TYPE = "contents_type";
    public static final String COLUMN_CONTENTS_SERVER_ID = "contents_server_id";
    public static final String COLUMN_CONFIRM_TIME = "confirm_time";
    public static final String COLUMN_USER_ID = "user_id";


    /**
     * _id is left out so SQLite assigns it on insert and keeps it on update. userId comes from the
     * argument, not from the data object.
     */
    private ContentValues toContentValues(ContentsConfirmData confirmData, long userId) {
        ContentValues values = new ContentValues();

        values.put(COLUMN_CONTENTS_TYPE, confirmData.getContentsType());
        values.put(COLUMN_CONTENTS_SERVER_ID, confirmData.getContentsServerId());
        values.put(COLUMN_CONFIRM_TIME, confirmData.getConfirmTime());
        values.put(COLUMN_USER_ID, userId);

        return values;
    }

    /**
     * The caller must already have positioned the cursor on a row. If a read throws, the partly
     * filled object is still returned.
     */
    private ContentsConfirmData fromCursor(Cursor cursor) {

        ContentsConfirmData data = new ContentsConfirmData();

        try {
            data.setId(cursor.getLong(cursor.getColumnIndex(COLUMN_ID)));
            data.setContentsType(cursor.getString(cursor.getColumnIndex(COLUMN_CONTENTS_TYPE)));
            data.setContentsServerId(cursor.getLong(cursor.getColumnIndex(COLUMN_CONTENTS_SERVER_ID)));
            data.setConfirmTime(cursor.getLong(cursor.getColumnIndex(COLUMN_CONFIRM_TIME)));
            data.setUserId(cursor.getLong(cursor.getColumnIndex(COLUMN_USER_ID)));

        }catch(Exception e) {
            e.printStackTrace();
        }

        return data;
    }

    public void createTable(SQLiteDatabase database) {

        try {
            database.execSQL("CREATE TABLE " + TABLE_NAME + " ( "
                    + COLUMN_ID + " INTEGER PRIMARY KEY,"
                    + COLUMN_CONTENTS_TYPE + " TEXT,"
                    + COLUMN_CONTENTS_SERVER_ID + " INTEGER NOT NULL,"
                    + COLUMN_CONFIRM_TIME + " INTEGER,"
                    + COLUMN_USER_ID + " INTEGER NOT NULL,"
                    + "FOREIGN KEY(" + COLUMN_USER_ID + ") REFERENCES profile(member_id) ON DELETE CASCADE"
                    + ");");
        }catch(SQLException e) {
            e.printStackTrace();
            Logger.e(LOG_TAG, "== SQLException : " + e.getMessage());
        }
    }

    public ArrayList<ContentsConfirmData> getItems(String contentsType, long userId) {
        ArrayList<ContentsConfirmData> confirmList = new ArrayList<>();

        Cursor cursor = null;
        try {
            SQLiteDatabase database = openDatabase(READ_MODE);

            String where = COLUMN_CONTENTS_TYPE + "=? and " + COLUMN_USER_ID + "=?";
            String[] selectionArgs = new String[] {
                    contentsType, String.valueOf(userId)
            };

            cursor = database.query(TABLE_NAME, null, where, selectionArgs, null, null, null);

            // An empty result and an error both give an empty list, never null.
            if(cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    confirmList.add(fromCursor(cursor));
                }while(cursor.moveToNext());
            }

        } catch(Exception e) {
            e.printStackTrace();
        } finally {
            if(cursor != null) {
                cursor.close();
            }

            closeDatabase();
        }

        return confirmList;
    }

    public ArrayList<ContentsConfirmData> getItems(String contentsType, long[] contentsServerIds, long userId) {
        ArrayList<ContentsConfirmData> confirmList = new ArrayList<>();

        Cursor cursor = null;
        try {
            SQLiteDatabase database = openDatabase(READ_MODE);

            String where = COLUMN_CONTENTS_TYPE + "=? and " + COLUMN_USER_ID + "=?";
            String[] selectionArgs;
            // With server ids, one "=?" term per id is ORed inside parentheses after the type and
            // user conditions. For ids {7, 8} the where becomes "contents_type=? and
            // user_id=?and(contents_server_id=? or contents_server_id=?)" with arguments {type,
            // user, "7", "8"}. A null or empty array falls back to the plain type-and-user query.
            if(contentsServerIds != null && contentsServerIds.length > 0) {
                int i = 0;
                int length = contentsServerIds.length;
                // The first two slots hold the type and the user id, so the i-th server id goes to
                // index i + 2.
                selectionArgs = new String[2 + contentsServerIds.length];
                selectionArgs[0] = contentsType;
                selectionArgs[1] = String.valueOf(userId);
                for(long contentsServerId : contentsServerIds) {
                    selectionArgs[i + 2] = String.valueOf(contentsServerId);

                    if(i == 0) {
                        where += ("and(");
                    }

                    where += (COLUMN_CONTENTS_SERVER_ID + "=?");

                    if(i != length - 1) {
                        where += " or ";
                    } else{
                        where += ")";
                    }


                    i++;
                }
            } else {
                selectionArgs = new String[] {
                        contentsType, String.valueOf(userId)
                };
            }

            cursor = database.query(TABLE_NAME, null, where, selectionArgs, null, null, null);

            if(cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    confirmList.add(fromCursor(cursor));
                }while(cursor.moveToNext());
            }

        } catch(Exception e) {
            e.printStackTrace();
        } finally {
            if(cursor != null) {
                cursor.close();
            }

            closeDatabase();
        }

        return confirmList;
    }


    public ContentsConfirmData getItem(String contentsType, long contentsServerId, long userId) {

        Cursor cursor = null;

        ContentsConfirmData confirmData = null;

        try {
            SQLiteDatabase database = openDatabase(READ_MODE);

            String where = COLUMN_CONTENTS_TYPE + "=? and " + COLUMN_CONTENTS_SERVER_ID + "=? and "+ COLUMN_USER_ID + "=?";
            String[] selectionArgs = new String[]{
                    contentsType, String.valueOf(contentsServerId), String.valueOf(userId)
            };

            cursor = database.query(TABLE_NAME, null, where, selectionArgs, null, null, null);

            // Only the first matching row is read; no match or an error returns null.
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                confirmData = fromCursor(cursor);
            }

        } catch(Exception e) {
            e.printStackTrace();
        } finally {
            if(cursor != null) {
                cursor.close();
            }
            closeDatabase();
        }

        return confirmData;
    }



    public boolean addItem(ContentsConfirmData data, long userId) {
        try {
            SQLiteDatabase database = openDatabase(WRITE_MODE);
            // On success, the new row id is written into data before listeners receive it as an
            // Add. A -1 result or an exception returns false with no notification.
            long result = database.insert(TABLE_NAME, null, toContentValues(data, userId));
            if(result == -1) {
                return false;

            }else {
                data.setId(result);
                notify(NotifyType.Add, data);
            }
        } catch(Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            closeDatabase();
        }

        return true;
    }


    public int deleteItem(String contentsType, long contentsServerId) {
        int result = 0;

        try {
            SQLiteDatabase database = openDatabase(WRITE_MODE);

            // Matches on type and server id only, so the rows of every user with that pair are
            // removed. The method returns the number of rows deleted, or 0 on error.
            String where = COLUMN_CONTENTS_TYPE + "=? and " + COLUMN_CONTENTS_SERVER_ID + "=?";
            String[] selectionArgs = new String[] {
                    contentsType, String.valueOf(contentsServerId)
            };


            result = database.delete(TABLE_NAME, where, selectionArgs);

        } catch(Exception e) {
            e.printStackTrace();
        } finally {
            closeDatabase();
        }

        return result;
    }

    public boolean updateItem(ContentsConfirmData data, long userId) {

        try {
            SQLiteDatabase database = openDatabase(WRITE_MODE);

            ContentValues values = toContentValues(data, userId);

            // Rows are found by type, server id and user. The new values come from the same data
            // object, so these keys are written back unchanged and only the other columns change.
            String where = COLUMN_CONTENTS_TYPE + "=? and " + COLUMN_CONTENTS_SERVER_ID + "=? and "+ COLUMN_USER_ID + "=?";
            String[] selectionArgs = new String[]{
                    data.getContentsType(), String.valueOf(data.getContentsServerId()), String.valueOf(userId)
            };

            int count  = database.update(TABLE_NAME, values, where, selectionArgs);

            Logger.d(LOG_TAG, "Update result is " + count);

            // Listeners get an Update only when at least one row changed; no match returns false
            // without notifying anyone.
            if(count <= 0) {
                return false;

            }else {
                notify(NotifyType.Update, data);
            }
        } catch(Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            closeDatabase();
        }

        return true;
    }







}
