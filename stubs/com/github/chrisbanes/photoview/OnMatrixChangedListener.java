// Stand-in for PhotoView 2.x (com.github.chrisbanes.photoview, in the app's local fork), which no
// registry serves: told where the photo is shown after each zoom or drag.
package com.github.chrisbanes.photoview;

import android.graphics.RectF;

public interface OnMatrixChangedListener
{
	void onMatrixChanged(RectF rect);
}
