/*
 * A Toast that shows the like layout centred on the screen. showToast inflates the layout from the
 * stored context, then sets gravity, duration and view on this toast before showing it.
 */
package com.melralia.flashtalk.util;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.melralia.flashtalk.R;

public class LikeToast extends Toast {

	/**
	 * Kept from the constructor so showToast can get the layout inflater later.
	 */
	Context context;

	public LikeToast(Context context) {
		super(context);
		this.context = context;
	}


	private void showWithView(Toast toast, View v, int duration) {
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(duration);
        toast.setView(v);
        toast.show();
    }

    public void showToast(int duration) {
        LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with a null parent because the view is handed straight to the toast.
        View newview = li.inflate(R.layout.toast_like_layout, null);
        showWithView(this, newview, duration);
    }


}
