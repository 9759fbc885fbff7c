/*
 * Checks the running device's Android API level for callers that must choose between SDK paths,
 * for example notification channels and groups. Some checks use raw level numbers instead of
 * Build.VERSION_CODES constants. Each method returns true for the named level and every later one.
 */
package com.melralia.flashtalk.util;

import android.os.Build;

public class OSVersion {
	private static final String TAG = OSVersion.class.getSimpleName();
	
	public static boolean isAfterHoneyComb() {
		return Build.VERSION.SDK_INT >= 11;
	}
	
	/**
	 * This method and isAfterKikat20 write the result to the debug log on every call, unlike the
	 * other checks.
	 */
	public static boolean isAfterKikat() {
	    boolean isAfterKikat = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
		Logger.d(TAG, "isAfterKikat: " + isAfterKikat);
		return isAfterKikat;
	}
	
	public static boolean isAfterKikat20() {
		boolean isAfterKikat20 = Build.VERSION.SDK_INT >= 20;
		Logger.d(TAG, "isAfterKikat 20: " + isAfterKikat20);
		return isAfterKikat20;
	}
	
	public static boolean isAfterJellyBean() {
		return Build.VERSION.SDK_INT >= 17;
	}
	
	public static boolean isAfterJellyBean16() {
		return Build.VERSION.SDK_INT >= 16;
	}

	public static boolean isAfterMarshMallow() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			return true;
		}
		return false;
	}
	public static boolean isAfterLolliPopMR() {
		return Build.VERSION.SDK_INT >= 22;
	}

	public static boolean isAfterLolliPop() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
	}

	public static boolean isAfterO() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
	}

	public static boolean isAfterN() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
	}

	public static boolean isAfterQ() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
	}

}
