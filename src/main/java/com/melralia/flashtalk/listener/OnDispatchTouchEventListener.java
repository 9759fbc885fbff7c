/*
 * Callback pair for a forwarded MotionEvent and a horizontal fling's X velocity.
 */
package com.melralia.flashtalk.listener;

import android.view.MotionEvent;

public interface OnDispatchTouchEventListener {
	public void delegateOnTouch(MotionEvent ev);
	public void onHorizontalFling(int velocityX);
}
