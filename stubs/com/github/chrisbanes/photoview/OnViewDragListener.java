// Stand-in for PhotoView 2.x (com.github.chrisbanes.photoview, in the app's local fork), which no
// registry serves: told of each drag step.
package com.github.chrisbanes.photoview;

public interface OnViewDragListener
{
	void onDrag(float dx, float dy);
}
