/*
 * Shared base for the table connectors. Subclasses get a connection from openDatabase, which
 * delegates to the DBMgr singleton and turns on foreign-key enforcement for writes, and release it
 * with closeDatabase. The base also keeps the change listeners that subclasses fire through
 * notify. Its item methods return -1, null, false or 0, so a subclass overrides the ones it
 * supports.
 */
package com.melralia.flashtalk.db;

import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.melralia.flashtalk.util.Logger;
import com.melralia.flashtalk.util.Utils;

import java.util.ArrayList;

public abstract class BaseDBConnector<T> {

	private static final String LOG_TAG = BaseDBConnector.class.getSimpleName();

	public static final int READ_MODE = 0;
	public static final int WRITE_MODE = 1;

	public enum NotifyType {
		Add, Delete, Update, ChangedFavorite, UpdateNotifySetting, UpdateLastTalk, UpdateBadgeCount, ConfirmTalk, DeleteAllAlbumTmplt, UpdateFavoriteFriend, UpdateFavoriteEmotionFriend
	}

	public interface OnDBChangeListener {
		public  <T> void onChanged(NotifyType notifyType, T data);
	}

	/**
	 * Created on the first addListener call, so it is null until then. A listener added twice is
	 * called twice.
	 */
	public ArrayList<OnDBChangeListener> mOnDBChangeListenerList;

	public abstract void createTable(SQLiteDatabase db);

	// Item access of the connectors that keep one type T.
	public long addItem(T item) { return -1; }
	public T getItem(long id) { return null; }
	public boolean updateItem(T item, long userId) { return false; }
	public int deleteItem(T item) { return 0; }


	public void addListener(OnDBChangeListener changeListener) {
		if (mOnDBChangeListenerList == null)
			mOnDBChangeListenerList = new ArrayList<OnDBChangeListener>();
		mOnDBChangeListenerList.add(changeListener);
	}

	public void removeListener(OnDBChangeListener changeListener) {
		if(mOnDBChangeListenerList != null && mOnDBChangeListenerList.size() > 0) {
			mOnDBChangeListenerList.remove(changeListener);
		}
	}


	public <T> void notify(NotifyType type, T data) {
		if (Utils.isEmpty(mOnDBChangeListenerList)) {
			Logger.d(LOG_TAG, "registered listener is empty~");
			return;
		}

		for(OnDBChangeListener onDBChangeListener : mOnDBChangeListenerList) {
			// Null listeners are skipped, and null data notifies no one.
			if(onDBChangeListener != null && data != null) {
				onDBChangeListener.onChanged(type, data);
			}
		}
	}


	protected void closeDatabase() {
		DBMgr.getInstance().closeDatabase();
	}

	/**
	 * Synchronized on the connector instance. It returns null when DBMgr throws, and a caller's
	 * next call on that null lands in the caller's own catch block.
	 */
	protected synchronized SQLiteDatabase openDatabase(int mode) {
		SQLiteDatabase database = null;

		try {
			database = DBMgr.getInstance().openDatabase(mode);

			if(mode == BaseDBConnector.WRITE_MODE) {
				setPragmaForeignKeyOn(database);
			}
		}catch(Exception e) {
			e.printStackTrace();
		}

		return database;
	}


	protected void setDBLock() {
		DBMgr.getInstance().setDBLock();
	}

	protected void setDBUnLock() {
		DBMgr.getInstance().setDBUnLock();
	}



	public void setPragmaForeignKeyOn(SQLiteDatabase database) {

		try {
			database.execSQL("PRAGMA foreign_keys = ON;");
		}catch(SQLException e) {
			e.printStackTrace();
		}
	}
}
