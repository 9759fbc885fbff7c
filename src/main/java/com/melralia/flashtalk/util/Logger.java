/*
 * Thin wrappers over android.util.Log that write debug and error lines only when AppDataManager
 * reports debug mode; otherwise the messages are discarded.
 */
package com.melralia.flashtalk.util;

import android.util.Log;

import com.melralia.flashtalk.data.AppDataManager;

public class Logger {

    public static void d(String tag, String msg) {
        if (AppDataManager.getInstance().isDebug()) {
            Log.d(tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        if (AppDataManager.getInstance().isDebug()) {
            Log.e(tag, msg);
        }
    }
}
