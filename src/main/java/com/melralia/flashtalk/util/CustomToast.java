/*
 * Shows a toast whose view is inflated from toast_layout, with the message in its text view,
 * placed at the bottom of the screen and raised by a dimension resource.
 */
package com.melralia.flashtalk.util;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.melralia.flashtalk.R;

public class CustomToast extends Toast {
	
	/**
	 * Kept for inflating the layout and reading the bottom margin resource.
	 */
	Context context;

	public CustomToast(Context context) {
		super(context);
		this.context = context;
	}

	private void displayToast(Toast toast, View view, int duration) {
		toast.setGravity(Gravity.BOTTOM, 0, context.getResources().getDimensionPixelSize(R.dimen.custom_toast_margin_bottom));
		toast.setDuration(duration);
		toast.setView(view);
		toast.show();
	}
	
	public void showToast(String msg, int duration)
	{
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated without a parent; the TextView with id text must exist in toast_layout.
		View toastRoot = inflater.inflate(R.layout.toast_layout, null);
		((TextView) toastRoot.findViewById(R.id.text)).setText(msg);
		// Configures and shows this same toast instance rather than creating a new one.
		displayToast(this, toastRoot, duration);
	}

}
