/*
 * Stores banner records for each user in the SQLite table "banner" and reads them back. Every
 * public method opens the database through the inherited openDatabase, runs its statements keyed
 * on user_id (usually with banner_id or type), and closes the database in a finally block, so no
 * connection is held between calls. toContentValues and fromCursor hold the only mapping between
 * BannerData fields and columns, so a new column has to be added to both and to createTable.
 * Errors are printed and become false, an empty list or no effect rather than being thrown.
 */
package com.melralia.flashtalk.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.melralia.flashtalk.data.BannerData;
import com.melralia.flashtalk.util.Logger;

import java.util.ArrayList;

public class BannerDBConnector extends BaseDBConnector {

    private static final String LOG_TAG = BannerDBConnector.class.getSimpleName();

    // table name
    public static final String TABLE_NAME = "banner";

    public static final String COLUMN_ID = "_id";
    public static final String COLUMN_BANNER_ID = "banner_id";
    public static final String COLUMN_TYPE = "type";
    public static final String COLUMN_IMG_URL = "img_url";
    public static final String COLUMN_LINK_TYPE = "link_type";
    public static final String COLUMN_LINK_VALUE = "link_value";
    public static final String COLUMN_IS_FORCE = "is_force";
    public static final String COLUMN_IS_NO_SEE = "is_no_see";
    public static final String COLUMN_START_DATE = "start_date";
    public static final String COLUMN_END_DATE = "end_date";
    public static final String COLUMN_CREATE_DATE = "create_date";
    public static final String COLUMN_USER_ID = "user_id";


    /**
     * Builds the row for an insert or a full update. _id is left out so SQLite assigns it on
     * insert and keeps it on update, and userId comes from the argument, not from bannerData.
     */
    private ContentValues toContentValues(BannerData bannerData, long userId) {
        ContentValues values = new ContentValues();

        values.put(COLUMN_BANNER_ID, bannerData.getBannerId());
        values.put(COLUMN_TYPE, bannerData.getType());
        values.put(COLUMN_IMG_URL, bannerData.getImgUrl());
        values.put(COLUMN_LINK_TYPE, bannerData.getLinkType());
        values.put(COLUMN_LINK_VALUE, bannerData.getLinkValue());
        // is_force is written as 1 or 0 so that the "== 1" test in fromCursor reads back the same
        // boolean; is_no_see is put as a Boolean, which SQLite also stores as 1 or 0.
        values.put(COLUMN_IS_FORCE, bannerData.isForce() ? 1 : 0);
        values.put(COLUMN_IS_NO_SEE, bannerData.isNoSee());
        values.put(COLUMN_START_DATE, bannerData.getStartDate());
        values.put(COLUMN_END_DATE, bannerData.getEndDate());
        values.put(COLUMN_CREATE_DATE, bannerData.getCreateDate());
        values.put(COLUMN_USER_ID, userId);

        return values;
    }

    /**
     * The caller must already have positioned the cursor on a row. If any read throws, the
     * exception is printed and the partly filled object is still returned, with the remaining
     * setters skipped.
     */
    private BannerData fromCursor(Cursor cursor) {

        BannerData bannerData = new BannerData();

        try {
            bannerData.setId(cursor.getLong(cursor.getColumnIndex(COLUMN_ID)));
            bannerData.setBannerId(cursor.getLong(cursor.getColumnIndex(COLUMN_BANNER_ID)));
            bannerData.setType(cursor.getString(cursor.getColumnIndex(COLUMN_TYPE)));
            bannerData.setImgUrl(cursor.getString(cursor.getColumnIndex(COLUMN_IMG_URL)));
            bannerData.setLinkType(cursor.getString(cursor.getColumnIndex(COLUMN_LINK_TYPE)));
            bannerData.setLinkValue(cursor.getString(cursor.getColumnIndex(COLUMN_LINK_VALUE)));
            bannerData.setForce(cursor.getInt(cursor.getColumnIndex(COLUMN_IS_FORCE)) == 1);
            bannerData.setNoSee(cursor.getInt(cursor.getColumnIndex(COLUMN_IS_NO_SEE)) == 1);
            bannerData.setStartDate(cursor.getLong(cursor.getColumnIndex(COLUMN_START_DATE)));
            bannerData.setEndDate(cursor.getLong(cursor.getColumnIndex(COLUMN_END_DATE)));
            bannerData.setCreateDate(cursor.getLong(cursor.getColumnIndex(COLUMN_CREATE_DATE)));
            bannerData.setUserId(cursor.getLong(cursor.getColumnIndex(COLUMN_USER_ID)));
        }catch(Exception e) {
            e.printStackTrace();
        }

        return bannerData;
    }



    /** insert single item. */
    public boolean addItem(BannerData bannerData, long userId) {

        // database.insert reports a failed insert by returning -1 instead of throwing, so both
        // that value and any exception give false.
        try {
            SQLiteDatabase database = openDatabase(WRITE_MODE);

            long insertedId  = database.insert(TABLE_NAME, null, toContentValues(bannerData, userId));

            if(insertedId == -1) {
                return false;
            }

        } catch(Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            closeDatabase();
        }

        return true;
    }

    /** insert items, returns false unless every item was inserted */
    public <T> boolean addItems(ArrayList<T> itemList, long userId) {

        try{
            SQLiteDatabase database = openDatabase(WRITE_MODE);

            long numResult = 0;
            // Elements that are not BannerData get no values and keep result -1, so they count as
            // failures. True needs numResult to equal the list size: three items with one failed
            // insert give 2 != 3 and false, while an empty list gives 0 == 0 and true.
            for(Object object : itemList) {
                long result = -1;
                ContentValues values = null;
                if(object instanceof BannerData) {
                    values = toContentValues((BannerData) object, userId);
                }

                if(values != null) {
                    result = database.insert(TABLE_NAME, null, values);
                }

                if(result != -1) {
                    numResult++;
                }
            }

            if(numResult != itemList.size()) {
                return false;
            }

        } catch(Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            closeDatabase();
        }

        return true;
    }


    public void createTable(SQLiteDatabase database) {
        try {
            database.execSQL("CREATE TABLE " + TABLE_NAME + " ( "
                    + COLUMN_ID + " INTEGER PRIMARY KEY,"
                    + COLUMN_BANNER_ID + " INTEGER NOT NULL,"
                    + COLUMN_TYPE + " TEXT,"
                    + COLUMN_IMG_URL + " TEXT,"
                    + COLUMN_LINK_TYPE + " TEXT,"
                    + COLUMN_LINK_VALUE + " TEXT,"
                    + COLUMN_IS_FORCE + " INTEGER DEFAULT 0,"
                    + COLUMN_IS_NO_SEE + " INTEGER DEFAULT 0,"
                    + COLUMN_START_DATE + " INTEGER,"
                    + COLUMN_END_DATE + " INTEGER,"
                    + COLUMN_CREATE_DATE + " INTEGER,"
                    + COLUMN_USER_ID + " INTEGER NOT NULL,"
                    + "FOREIGN KEY(" + COLUMN_USER_ID + ") REFERENCES profile(member_id) ON DELETE CASCADE"
            + ");");
        }catch(SQLException e) {
            e.printStackTrace();
            Logger.e(LOG_TAG, "== SQLException : " + e.getMessage());
        }
    }

    /** delete items (user Id) */
    public void deleteItem(long userId) {

        try {
            SQLiteDatabase database = openDatabase(WRITE_MODE);

            // Removes every banner of the user, whatever its type.
            database.delete(TABLE_NAME, COLUMN_USER_ID + "=?", new String[]{String.valueOf(userId)});

        } catch(Exception e) {
            e.printStackTrace();
        } finally {
            closeDatabase();
        }
    }


    /** delete item (banner Id) */
    public void deleteItem(long bannerId, long userId) {

        try {
            SQLiteDatabase database = openDatabase(WRITE_MODE);

            // Both values are bound arguments, so only rows with this banner id for this user are
            // removed.
            database.delete(TABLE_NAME, COLUMN_BANNER_ID + "=? And " + COLUMN_USER_ID + "=?", new String[]{String.valueOf(bannerId), String.valueOf(userId)});

        } catch(Exception e) {
            e.printStackTrace();
        } finally {
            closeDatabase();
        }
    }

    /** delete items (type) */
    public void deleteItem(String bannerType, long userId) {

        try {
            SQLiteDatabase database = openDatabase(WRITE_MODE);

            // Removes all banners of one type for the user. String.valueOf turns a null bannerType
            // into the text "null", which only matches rows whose type is that text.
            database.delete(TABLE_NAME, COLUMN_TYPE + "=? and " + COLUMN_USER_ID + "=?", new String[]{String.valueOf(bannerType), String.valueOf(userId)});

        } catch(Exception e) {
            e.printStackTrace();
        } finally {
            closeDatabase();
        }
    }

    /** delete items (list) */
    public void deleteItems(ArrayList<BannerData> bannerList, long userId) {
        // A null or empty list returns before the database is opened, which also keeps the
        // selection from ending in an unclosed "(".
        if(bannerList == null || bannerList.size() == 0) {
            return;
        }

        try {
            SQLiteDatabase database = openDatabase(WRITE_MODE);
            String selection = COLUMN_USER_ID + "=? And (";
            // The array has one extra slot because index 0 holds the user id and the banner ids
            // start at index 1.
            int bannerListSize = bannerList.size() + 1;

            String[] selectionArgs = new String[bannerListSize];
            selectionArgs[0] = String.valueOf(userId);

            int i = 1;
            // Adds one OR term per banner and closes the parenthesis after the last. For banners 5
            // and 9 and user 3, the selection becomes "user_id=? And (banner_id=? Or banner_id=?
            // )" with arguments {"3", "5", "9"}.
            for(BannerData bannerData : bannerList) {
                selection += COLUMN_BANNER_ID + "=? ";
                if(i != bannerList.size()) {
                    selection += "Or ";
                } else {
                    selection += ")";
                }
                selectionArgs[i] =  String.valueOf(bannerData.getBannerId());
                i++;
            }

            database.delete(TABLE_NAME, selection, selectionArgs);

        } catch(Exception e) {
            e.printStackTrace();
        } finally {
            closeDatabase();
        }

    }


    /** get all banners */
    public ArrayList<BannerData> getItems(long userId) {
        return getItems(userId, null);
    }

    /**
     * When outDatabase is given, the query runs on it and the finally block leaves it open, so the
     * caller keeps ownership. Otherwise a read connection is opened here and closed afterwards.
     */
    public ArrayList<BannerData> getItems(long userId, SQLiteDatabase outDatabase) {

        ArrayList<BannerData> bannerList = new ArrayList<>();
        Cursor cursor = null;
        SQLiteDatabase database = null;
        boolean isOpenDB = outDatabase == null ? true : false;

        try {
            if(isOpenDB) {
                database = openDatabase(READ_MODE);
            } else {
                database = outDatabase;
            }

            String where = COLUMN_USER_ID + "=?";
            String[] selectionArgs = new String[]{ String.valueOf(userId) };

            cursor = database.query(TABLE_NAME, null, where, selectionArgs,  null, null, null);

            // The count check keeps moveToFirst off an empty result. No rows, or a query that
            // throws, yields an empty list, never null.
            if(cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    bannerList.add(fromCursor(cursor));
                } while(cursor.moveToNext());
            }
        } catch(Exception e) {
            e.printStackTrace();
        } finally {
            if(cursor != null) {
                cursor.close();
            }

            if(isOpenDB) {
                closeDatabase();
            }
        }

        return bannerList;
    }

    // mark a single item as no-see.
    public boolean updateItemNoSee(BannerData bannerData, long userId) {

        if(bannerData == null) {
            return false;
        }

        try {
            SQLiteDatabase database = openDatabase(WRITE_MODE);

            ContentValues values = new ContentValues();
            // Only is_no_see is set to 1 for the matching banner id and user, so the other stored
            // columns stay as they are. The method returns false for null input, when no row
            // matched, or on an error.
            values.put(COLUMN_IS_NO_SEE, 1);

            String where = COLUMN_BANNER_ID + "=? And " + COLUMN_USER_ID + "=?";
            String[] selectionArgs = new String[]{ String.valueOf(bannerData.getBannerId()), String.valueOf(userId) };

            int count  = database.update(TABLE_NAME, values, where, selectionArgs);

            Logger.d(LOG_TAG, "Update result is " + count);

            if(count <= 0) {
                return false;
            }

        } catch(Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            closeDatabase();
        }

        return true;
    }


    /** delete, modify, add items. */
    public void updateItems(ArrayList<BannerData> addList, ArrayList<BannerData> deleteList, ArrayList<BannerData> updateList, long userId) {

        try {

            // Opens a write connection and takes the DB lock through DBMgr around the whole batch,
            // yet each step below still opens and closes the database itself. The steps run in a
            // fixed order (add, then delete, then update), and their boolean results are not
            // returned. The finally block calls unlock and close even when a step throws.
            DBMgr.getInstance().openDatabase(WRITE_MODE);
            DBMgr.getInstance().setDBLock();

            if(addList != null && !addList.isEmpty()) {
                addItems(addList, userId);
            }

            if(deleteList != null && !deleteList.isEmpty()) {
                deleteItems(deleteList, userId);
            }

            if(updateList != null && !updateList.isEmpty()) {
                updateItems(updateList, userId);
            }
        } catch(Exception e) {
            e.printStackTrace();
        } finally {
            DBMgr.getInstance().setDBUnLock();
            DBMgr.getInstance().closeDatabase();
        }
    }

    // modify items. and update all info.
    public boolean updateItems(ArrayList<BannerData> bannerList, long userId) {

        // Null or empty input returns false rather than counting as an update with nothing to do.
        if(bannerList == null || bannerList.isEmpty()) {
            return false;
        }

        try {
            SQLiteDatabase database = openDatabase(WRITE_MODE);

            int resultCount = 0;
            // Each item overwrites every mapped column of the rows with its banner id and user. An
            // item counts once when at least one row changed, even if several rows share that
            // banner id.
            for(BannerData bannerData : bannerList) {
                ContentValues values = toContentValues(bannerData, userId);

                String where = COLUMN_BANNER_ID + "=? And " + COLUMN_USER_ID + "=?";
                String[] selectionArgs = new String[]{ String.valueOf(bannerData.getBannerId()), String.valueOf(userId) };

                int count  = database.update(TABLE_NAME, values, where, selectionArgs);

                Logger.d(LOG_TAG, "Update result is " + count);

                if(count > 0) {
                    resultCount++;
                }

            }

            // Returns true only when every item matched a row; for example, three items with two
            // matches return false.
            if(bannerList.size() != resultCount) {
                return false;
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
