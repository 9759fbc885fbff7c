/*
 * Key-value storage over one private SharedPreferences file, shared app-wide through a lazily
 * created singleton. The preferences handle stays null until init(Context) runs, so init must come
 * before any get, set or clear call. Writes go through setValue, which picks the typed put by the
 * value's runtime class and commits synchronously; the typed getters return a fixed default when a
 * key is absent.
 */
package com.melralia.flashtalk.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedpreferenceUtils {

	private static final String logTag = SharedpreferenceUtils.class
			.getSimpleName();
	
	/**
	 * Created on first getInstance call; the check-then-create is not synchronized.
	 */
	private static SharedpreferenceUtils instance;
	private SharedPreferences preferences = null;
	
	private SharedpreferenceUtils() {
		
	}
	
	public static SharedpreferenceUtils getInstance() {
		if (instance == null) {
			instance = new SharedpreferenceUtils();
		}
		return instance;
	}
	
	/**
	 * Must run before any other instance method, since each one dereferences preferences.
	 */
	public void init(Context context) {
		this.preferences = context.getSharedPreferences("FlashTalk_Sharedpreference", 
																										Context.MODE_PRIVATE);
	}
	
	/**
	 * Removes every stored key; commit blocks until the change is written.
	 */
	public void clear() {
		SharedPreferences.Editor editor = this.preferences.edit();
		editor.clear();
		editor.commit();
	}
	
	public String getStringValue(String key) {
		return this.preferences.getString(key, "");
	}	
	
	/**
	 * Only String, Integer, Long and Boolean values are stored; any other type still reaches
	 * commit with nothing put, leaving the file unchanged. A null value is logged and nothing is
	 * written.
	 */
	public void setValue(String key, Object value) {
		if (value == null) {
			Logger.e(logTag, "value is null~");
			return;
		}
		
		SharedPreferences.Editor editor = this.preferences.edit();
		if (value instanceof String) {
			editor.putString(key, (String) value);
		} else if (value instanceof Integer) {
			editor.putInt(key, (Integer) value);
		} else if (value instanceof Long) {
			editor.putLong(key, (Long) value);
		} else if (value instanceof Boolean) {
			editor.putBoolean(key, (Boolean) value);
		}
		editor.commit();	
	}
	
	public boolean getBooleanValue(String key) {
		return this.preferences.getBoolean(key, false);
	}
	
	public int getIntValue(String key) {
		// A missing key yields -1, so a stored -1 cannot be told apart from absence.
		return this.preferences.getInt(key, -1);
	}
	
	public long getLongValue(String key) {
		return this.preferences.getLong(key, -1);
	}
}
