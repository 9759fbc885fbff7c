/*
 * Mirrors a pinch on one PhotoView into a second zoom PhotoView in the same container. Every touch
 * on the original is forwarded to the zoom view. When a scale gesture begins, updateZoomView sizes
 * and offsets the zoom view around the original item's center, shows it and hides the original. On
 * finger up or cancel both views animate back to scale 1, and 200 ms later the original is shown
 * again and the zoom view is hidden.
 */
package com.melralia.flashtalk.util;

import android.graphics.Matrix;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.github.chrisbanes.photoview.OnScaleChangedListener;
import com.github.chrisbanes.photoview.OnViewDragListener;
import com.github.chrisbanes.photoview.PhotoView;

public class PhotoViewController {

	private static final String TAG = PhotoViewController.class.getSimpleName();
	
	private PhotoView orgPhotoView;
	private PhotoView zoomPhotoView;
	private float lastFocusX;
	private float lastFocusY;
	private ViewGroup containerView;
	private OnPhotoViewListener listener;
	/**
	 * Top position of the original item, read by updateZoomView; it stays 0 until
	 * setOrgItemPositionY is called, so that call must come before a pinch.
	 */
	private int orgItemPositionY;
	private int displayWidth;

	public interface OnPhotoViewListener {
		void onTouchDownOrgView();
		void onScaleBegin();
		void onDoubleTap();
	}
	
	public PhotoViewController(ViewGroup container, PhotoView orgPhotoView, PhotoView zoomPhotoView, OnPhotoViewListener listener) {
		this.containerView = container;
		this.orgPhotoView = orgPhotoView;
		this.zoomPhotoView = zoomPhotoView;
		this.listener = listener;
		
		readDisplayWidth();
		setupListeners();
	}
	
	/**
	 * Adding dX to the left margin and subtracting it from the right shifts the view without
	 * changing its width, and dY does the same vertically; with (0, 0) it only re-applies the
	 * current layout params.
	 */
	private void moveZoomView(float dX, float dY) {
		Logger.d(TAG, "onDrag() dx: " + dX + ", dy: " + dY);
		
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams)zoomPhotoView.getLayoutParams();
		lp.leftMargin += dX;
		lp.rightMargin -= dX;
		
		lp.topMargin += dY;
		lp.bottomMargin -= dY;
		
		zoomPhotoView.setLayoutParams(lp);
	}
	
	private void readDisplayWidth() {
		displayWidth = HeyUpUtil.getInstance().getDisplayWidth();
		Matrix m = new Matrix();
		
	}
	private void setupListeners() {

		zoomPhotoView.setOnViewDragListener(new OnViewDragListener() {

			@Override
			public void onDrag(float dx, float dy) {
				Logger.d(TAG, "kht onDrag() dx: " + dx + ", dy: " + dy);
			}

		});

		orgPhotoView.setOnScaleChangeListener(new OnScaleChangedListener() {
			
			@Override
			public void onScaleEnd() {
				Logger.d(TAG, "kht onScaleEnd()");
			}
			
			@Override
			public void onScaleChange(float scaleFactor, float focusX, float focusY) {
				Logger.d(TAG, "kht onScaleChange() scaleFactor: " + scaleFactor + ", focusX: " + focusX + ", focusY: " + focusY);
			}
			
			@Override
			public void onScaleBegin() {
				Logger.d(TAG, "kht onScaleBegin()");
				
				// -1 marks that no focus point has been recorded yet for this gesture.
				lastFocusX = -1;
				lastFocusY = -1;
				
				if(listener != null) {
					listener.onScaleBegin();
				}
				
				// The zoom view is placed and shown as the pinch starts, so it is in place while
				// the following forwarded events reach it.
				updateZoomView();
			}
			
		});
		
		orgPhotoView.setOnTouchListener2(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				Logger.d(TAG, "kht onTouch() " + event.getAction());
				// Forwarded before the action checks so the zoom view receives the whole gesture,
				// including the down event that precedes a pinch.
				zoomPhotoView.dispatchTouchEvent(event);
				
				if(event.getAction() == MotionEvent.ACTION_DOWN) {
					if(listener != null) {
						listener.onTouchDownOrgView();
					}
				} else if(event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
					
					orgPhotoView.setScale(1, true);
					zoomPhotoView.setScale(1, true);
					
					// The no-arg Handler posts to this thread's looper; the 200 ms delay lets the
					// scale-to-1 animations run before the views are swapped back.
					Handler h = new Handler();
					h.postDelayed(new Runnable() {
						
						@Override
						public void run() {
							orgPhotoView.setVisibility(View.VISIBLE);
							zoomPhotoView.setVisibility(View.GONE);
							
							moveZoomView(0, 0);
						}
					}, 200);
					
				}
				
					
				// Returning false leaves the event unconsumed, so the PhotoView's own handling
				// still runs.
				return false;
			}
		});
		
		orgPhotoView.setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener() {
			
			@Override
			public boolean onSingleTapConfirmed(MotionEvent arg0) {
				Logger.d(TAG, "onSingleTapConfirmed()");
				return false;
			}
			
			@Override
			public boolean onDoubleTapEvent(MotionEvent arg0) {
				Logger.d(TAG, "onDoubleTapEvent() " + arg0.getAction());
				return false;
			}
			
			@Override
			public boolean onDoubleTap(MotionEvent arg0) {
				Logger.d(TAG, "onDoubleTap()");
				
				if(listener != null) {
					listener.onDoubleTap();
				}
				
				return false;
			}
		});
	}
	
	public void setListener(OnPhotoViewListener listener) {
		this.listener = listener;
	}

	public void setOrgItemPositionY(int orgItemPositionY) {
		this.orgItemPositionY = orgItemPositionY;
	}
	
	public void updateZoomView() {
	
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams)zoomPhotoView.getLayoutParams();
		lp.topMargin = 0;
		
		int half = containerView.getHeight() / 2;
		
		// The item's center is its top plus half the display width. With container height 1000,
		// displayWidth 600 and orgItemPositionY 400, orgCenterY is 700 and half is 500; the first
		// branch sets height 1000 + 200 * 2 = 1400 from top 0, whose center is 700.
		int orgCenterY = orgItemPositionY + displayWidth / 2;
		
		int contentH = containerView.getHeight();
		if(orgCenterY > half) {
			int movedCenteryY = orgCenterY - half;
			
			lp.height = contentH + movedCenteryY * 2;
			
		} else {
			// Center at or above the middle: with orgItemPositionY 0, orgCenterY 300 gives
			// topMargin (300 - 500) * 2 = -400, pulling the view up.
			lp.height = FrameLayout.LayoutParams.MATCH_PARENT;
			lp.topMargin = (orgCenterY - half) * 2;
		}
		
		zoomPhotoView.setLayoutParams(lp);
		
		orgPhotoView.setVisibility(View.INVISIBLE);
		zoomPhotoView.setVisibility(View.VISIBLE);
	}


	
}
