/*
 * Static shortcuts for short toasts: both showMsg and showCustom resolve a resource id to text and
 * hand the text to a new CustomToast, while showLikeToast shows a LikeToast.
 */
package com.melralia.flashtalk.util;

import android.content.Context;
import android.widget.Toast;

public class ToastMsgUtils {

	/**
	 * Same behaviour as showCustom(Context, int); both end in the String overload.
	 */
	public static void showMsg(Context context, int resId) {
		showCustom(context, context.getString(resId));
	}
	
	public static void showMsg(Context context, String msg) {
		showCustom(context, msg);		
	}
	
	public static void showCustom(Context context, int resId) {
		showCustom(context, context.getString(resId));
	}
	
	public static void showCustom(Context context, String msg) {
		new CustomToast(context).showToast(msg, Toast.LENGTH_SHORT);
	}
	
	public static void showLikeToast(Context context) {
		new LikeToast(context).showToast(Toast.LENGTH_SHORT);
	}
}
