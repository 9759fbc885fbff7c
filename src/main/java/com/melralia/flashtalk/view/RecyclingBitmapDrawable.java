package com.melralia.flashtalk.view;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.melralia.flashtalk.util.Logger;

/**
 * Recycles its bitmap once it is neither cached nor displayed and has been displayed at least
 * once. A recycled bitmap cannot be drawn again.
 */
public class RecyclingBitmapDrawable extends BitmapDrawable {
	private static final String TAG = RecyclingBitmapDrawable.class.getSimpleName();

	private int cacheCount = 0;
	private int displayCount = 0;

	private boolean hasBeenDisplayed;

	public RecyclingBitmapDrawable(Resources resources, Bitmap bitmap) {
		super(resources, bitmap);
	}

	/**
	 * Notify the drawable that the displayed state has changed. Internally a
	 * count is kept so that the drawable knows when it is no longer being
	 * displayed.
	 */
	public void setIsDisplayed(boolean isDisplayed) {
		synchronized (this) {
			if (isDisplayed) {
				displayCount++;
				hasBeenDisplayed = true;
			} else {
				displayCount--;
			}
		}

		// Check to see if recycle() can be called
		recycleIfUnused();
	}

	/**
	 * Notify the drawable that the cache state has changed. Internally a count
	 * is kept so that the drawable knows when it is no longer being cached.
	 */
	public void setIsCached(boolean isCached) {
		synchronized (this) {
			if (isCached) {
				cacheCount++;
			} else {
				cacheCount--;
			}
		}

		// Check to see if recycle() can be called
		recycleIfUnused();
	}

	/**
	 * Check the state of the drawable, and recycle if it is no longer being
	 * used or cached.
	 */
	private synchronized void recycleIfUnused() {
		// A drawable that is cached and uncached before it is ever shown keeps its bitmap. Counts
		// below zero still count as unused, and hasValidBitmap keeps recycle() from running twice.
		if (cacheCount <= 0 && displayCount <= 0 && hasBeenDisplayed && hasValidBitmap()) {
			Logger.d(TAG, "No longer being used or cached so recycling. " + toString());

			getBitmap().recycle();
		}
	}

	private synchronized boolean hasValidBitmap() {
		Bitmap bitmap = getBitmap();
		return bitmap != null && !bitmap.isRecycled();
	}
}
