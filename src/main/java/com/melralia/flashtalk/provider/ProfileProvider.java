/*
 * Exposes the app's "profile" SQLite table for reading under the com.melralia.flashtalk.profile
 * authority. onCreate opens the database through HeyUpDBHelper and keeps it in a field that query
 * then uses, so query relies on onCreate having run first. Insert, update, delete and getType
 * change nothing and return null or 0.
 */
package com.melralia.flashtalk.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.melralia.flashtalk.db.HeyUpDBHelper;
import com.melralia.flashtalk.util.Logger;

public class ProfileProvider extends ContentProvider{

    public static final String AUTHORITY = "com.melralia.flashtalk.profile";
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY);

    private static final String logTag = ProfileProvider.class.getSimpleName();

    private SQLiteDatabase database;


    @Override
    public boolean onCreate() {
        Logger.d(logTag, "onCreate()");
        final HeyUpDBHelper helper = new HeyUpDBHelper(getContext());
        // This writable handle is opened once and kept for the provider's lifetime, and every
        // query call shares it.
        database = helper.getWritableDatabase();

        return false;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        final String table = "profile";
        Cursor cursor = null;
        // The uri, projection and sortOrder are not passed on. Every call therefore returns all
        // columns of profile in the database's default order, filtered only by selection and its
        // args.
        cursor = database.query(table, null, selection, selectionArgs, null, null , null);
        return cursor;
    }

    @Override
    public String getType(Uri uri) {

        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        Logger.d(logTag, "insert()");
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
