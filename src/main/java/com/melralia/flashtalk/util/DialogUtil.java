/*
 * Shows an alert whose message comes from a string resource, with a single OK button that passes
 * the click to the given listener.
 */
package com.melralia.flashtalk.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class DialogUtil {
	public static int BUTTON_TYPE_TWO;

	public static void showDialog(Context context, int messageRID, DialogInterface.OnClickListener listener){
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
		alertDialog.setMessage(messageRID);
		alertDialog.setPositiveButton(android.R.string.ok, listener);
		alertDialog.show();
	}
}
