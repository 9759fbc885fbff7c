// Stand-in for PhotoView 2.x (com.github.chrisbanes.photoview, in the app's local fork), which no
// registry serves: told of a fling.
package com.github.chrisbanes.photoview;

import android.view.MotionEvent;

public interface OnSingleFlingListener
{
	boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY);
}
