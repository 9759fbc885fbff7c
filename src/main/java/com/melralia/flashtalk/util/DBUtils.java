/*
 * Runs a single SQL statement, logging and swallowing any SQLException so the caller carries on.
 */
package com.melralia.flashtalk.util;

import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

public class DBUtils {

	private final static String TAG = DBUtils.class.getSimpleName();
	
	/**
	 * The caller gets no signal when the statement fails.
	 */
	public static void execSQL(SQLiteDatabase db, String sql) {
		try {
			db.execSQL(sql);
		} catch (SQLException e) {
			e.printStackTrace();
			Logger.e(TAG, "== SQLException : " + e.getMessage());
		}
	}
}
