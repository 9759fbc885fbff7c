// Stand-in for PhotoView 2.x (com.github.chrisbanes.photoview, in the app's local fork), which no
// registry serves: told of a single tap on the photo, x and y as fractions (0 to 1) of its shown size.
package com.github.chrisbanes.photoview;

import android.widget.ImageView;

public interface OnPhotoTapListener
{
	void onPhotoTap(ImageView view, float x, float y);
}
