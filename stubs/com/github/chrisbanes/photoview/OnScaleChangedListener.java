// Stand-in for PhotoView 2.x (com.github.chrisbanes.photoview, in the app's local fork), which no
// registry serves: told while a pinch scales the photo.
package com.github.chrisbanes.photoview;

public interface OnScaleChangedListener
{
	void onScaleBegin();

	void onScaleChange(float scaleFactor, float focusX, float focusY);

	void onScaleEnd();
}
