// Stand-in for PhotoView 2.x (com.github.chrisbanes.photoview.PhotoView, in the app's local fork),
// which no registry serves: an ImageView whose photo zooms (pinch, double tap, setScale from 1 to
// 3 times) and drags, drawn through a zoom Matrix on top of the view's own scale type. It reports
// taps, drags, flings, scaling and matrix changes to its listeners. setOnTouchListener2 (the
// fork's) is shown every touch event first; a listener that returns true takes the event.
package com.github.chrisbanes.photoview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

public class PhotoView extends ImageView
{
	private static final float MIN_SCALE = 1.0f;
	private static final float MID_SCALE = 1.75f;
	private static final float MAX_SCALE = 3.0f;

	private final Matrix mZoomMatrix = new Matrix();
	private final float[] mValues = new float[9];
	private GestureDetector mGestureDetector;
	private ScaleGestureDetector mScaleDetector;

	private OnScaleChangedListener mOnScaleChangedListener;
	private OnViewDragListener mOnViewDragListener;
	private OnViewTapListener mOnViewTapListener;
	private OnPhotoTapListener mOnPhotoTapListener;
	private OnSingleFlingListener mOnSingleFlingListener;
	private OnMatrixChangedListener mOnMatrixChangedListener;
	private OnTouchListener mOnTouchListener2;

	public PhotoView(Context context)
	{
		this(context, null);
	}

	public PhotoView(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
	}

	public PhotoView(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);

		GestureListener gestureListener = new GestureListener();
		mGestureDetector = new GestureDetector(context, gestureListener);
		mGestureDetector.setOnDoubleTapListener(gestureListener);
		mScaleDetector = new ScaleGestureDetector(context, new ScaleListener());
	}

	/**
	 * The animate flag is ignored, so the zoom is set at once around the view centre, and a scale
	 * outside 1 to 3 is clamped; PhotoView animates when asked and throws IllegalArgumentException
	 * for a scale outside its minimum and maximum.
	 */
	public void setScale(float scale, boolean animate)
	{
		scale = Math.max(MIN_SCALE, Math.min(MAX_SCALE, scale));
		mZoomMatrix.setScale(scale, scale, getWidth() / 2f, getHeight() / 2f);
		onZoomMatrixChanged();
	}

	private float getScale()
	{
		mZoomMatrix.getValues(mValues);
		return mValues[Matrix.MSCALE_X];
	}

	public void setOnScaleChangeListener(OnScaleChangedListener listener)
	{
		mOnScaleChangedListener = listener;
	}

	public void setOnViewDragListener(OnViewDragListener listener)
	{
		mOnViewDragListener = listener;
	}

	public void setOnViewTapListener(OnViewTapListener listener)
	{
		mOnViewTapListener = listener;
	}

	public void setOnPhotoTapListener(OnPhotoTapListener listener)
	{
		mOnPhotoTapListener = listener;
	}

	public void setOnSingleFlingListener(OnSingleFlingListener listener)
	{
		mOnSingleFlingListener = listener;
	}

	public void setOnMatrixChangeListener(OnMatrixChangedListener listener)
	{
		mOnMatrixChangedListener = listener;
	}

	// Takes the place of the double tap zoom, as in PhotoView.
	public void setOnDoubleTapListener(GestureDetector.OnDoubleTapListener listener)
	{
		mGestureDetector.setOnDoubleTapListener(listener);
	}

	public void setOnTouchListener2(OnTouchListener listener)
	{
		mOnTouchListener2 = listener;
	}

	// Where the photo is shown, in view coordinates; null without a drawable.
	private RectF getDisplayRect()
	{
		Drawable drawable = getDrawable();
		if (drawable == null)
		{
			return null;
		}
		RectF rect = new RectF(drawable.getBounds());
		Matrix matrix = new Matrix(getImageMatrix());
		matrix.postTranslate(getPaddingLeft(), getPaddingTop());
		matrix.postConcat(mZoomMatrix);
		matrix.mapRect(rect);
		return rect;
	}

	@Override
	public void setImageDrawable(Drawable drawable)
	{
		super.setImageDrawable(drawable);
		// setImageDrawable runs from ImageView's constructor, before the field is set.
		if (mZoomMatrix != null)
		{
			mZoomMatrix.reset();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		if (mOnTouchListener2 != null && mOnTouchListener2.onTouch(this, event))
		{
			return true;
		}
		if (getDrawable() == null)
		{
			return super.onTouchEvent(event);
		}
		// The parent (a list) may scroll away an unzoomed photo, not a zoomed one or a pinch.
		int action = event.getActionMasked();
		// PhotoView instead stops the parent intercepting on every press and lets it intercept
		// again once a drag reaches the photo's edge.
		if (getParent() != null && ((action == MotionEvent.ACTION_DOWN && getScale() > MIN_SCALE)
				|| action == MotionEvent.ACTION_POINTER_DOWN))
		{
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		mScaleDetector.onTouchEvent(event);
		mGestureDetector.onTouchEvent(event);
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		int saveCount = canvas.save();
		canvas.concat(mZoomMatrix);
		super.onDraw(canvas);
		canvas.restoreToCount(saveCount);
	}

	// Keeps the zoomed photo over the view: centred while smaller, edge to edge while larger.
	private void onZoomMatrixChanged()
	{
		RectF rect = getDisplayRect();
		if (rect != null)
		{
			mZoomMatrix.postTranslate(fit(rect.left, rect.right, getWidth()), fit(rect.top, rect.bottom, getHeight()));
		}
		invalidate();
		if (mOnMatrixChangedListener != null && rect != null)
		{
			mOnMatrixChangedListener.onMatrixChanged(getDisplayRect());
		}
	}

	private static float fit(float start, float end, int size)
	{
		if (end - start <= size)
		{
			return (size - (end - start)) / 2 - start;
		}
		if (start > 0)
		{
			return -start;
		}
		if (end < size)
		{
			return size - end;
		}
		return 0;
	}

	private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener
	{
		@Override
		public boolean onScaleBegin(ScaleGestureDetector detector)
		{
			if (mOnScaleChangedListener != null)
			{
				mOnScaleChangedListener.onScaleBegin();
			}
			return true;
		}

		@Override
		public boolean onScale(ScaleGestureDetector detector)
		{
			float scale = getScale();
			float factor = detector.getScaleFactor();
			if (Float.isNaN(factor) || Float.isInfinite(factor))
			{
				return false;
			}
			factor = Math.max(MIN_SCALE / scale, Math.min(MAX_SCALE / scale, factor));
			mZoomMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
			onZoomMatrixChanged();
			if (mOnScaleChangedListener != null)
			{
				mOnScaleChangedListener.onScaleChange(factor, detector.getFocusX(), detector.getFocusY());
			}
			return true;
		}

		@Override
		public void onScaleEnd(ScaleGestureDetector detector)
		{
			if (mOnScaleChangedListener != null)
			{
				mOnScaleChangedListener.onScaleEnd();
			}
		}
	}

	private class GestureListener extends GestureDetector.SimpleOnGestureListener
	{
		@Override
		public boolean onDown(MotionEvent e)
		{
			return true;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
		{
			if (mScaleDetector.isInProgress())
			{
				return false;
			}
			mZoomMatrix.postTranslate(-distanceX, -distanceY);
			onZoomMatrixChanged();
			if (mOnViewDragListener != null)
			{
				mOnViewDragListener.onDrag(-distanceX, -distanceY);
			}
			return true;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
		{
			// Only hands the fling to the listener; the zoomed photo is not flung on with momentum
			// as PhotoView does.
			return mOnSingleFlingListener != null && mOnSingleFlingListener.onFling(e1, e2, velocityX, velocityY);
		}

		@Override
		public boolean onSingleTapConfirmed(MotionEvent e)
		{
			RectF rect = getDisplayRect();
			if (mOnPhotoTapListener != null && rect != null && rect.contains(e.getX(), e.getY()))
			{
				mOnPhotoTapListener.onPhotoTap(PhotoView.this, (e.getX() - rect.left) / rect.width(),
						(e.getY() - rect.top) / rect.height());
			}
			if (mOnViewTapListener != null)
			{
				mOnViewTapListener.onViewTap(PhotoView.this, e.getX(), e.getY());
			}
			return true;
		}

		@Override
		public boolean onDoubleTap(MotionEvent e)
		{
			// Toggles only between 1.75 and 1 around the view centre; PhotoView steps from minimum
			// to medium to maximum and back, zooming around the tapped point.
			setScale(getScale() < MID_SCALE ? MID_SCALE : MIN_SCALE, true);
			return true;
		}
	}
}
