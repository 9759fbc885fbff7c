// Stand-in for Android-PullToRefresh's com.handmark.pulltorefresh.library.PullToRefreshBase
// (2.1.x), which no registry serves: a vertical layout around a refreshable view (a list, grid or
// scroll view, built from the same XML attributes; views declared inside it in XML go into that
// view). Pulled down past a threshold while the view is scrolled to its top, it shows a progress
// bar and calls OnRefreshListener.onRefresh; onRefreshComplete hides the bar again.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

/**
 * The library's header also shows pull and release labels and can refresh from a pull at the
 * list's end; here the header is a bare progress bar, and only a pull down from the top refreshes.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout
{
	public interface OnRefreshListener<V extends View>
	{
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	private static final float PULL_RESISTANCE = 2f;
	private static final int   REFRESH_DISTANCE_DP = 64;

	private T                    mRefreshableView;
	private ProgressBar          mHeaderProgress;
	private OnRefreshListener<T> mOnRefreshListener;
	private final int   mTouchSlop;
	private final float mRefreshDistance;
	private float   mInitialY;
	private boolean mPulling;
	private boolean mRefreshing;

	public PullToRefreshBase(Context context)
	{
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mRefreshDistance = REFRESH_DISTANCE_DP * context.getResources().getDisplayMetrics().density;

		mHeaderProgress = new ProgressBar(context);
		mHeaderProgress.setVisibility(GONE);
		LayoutParams headerParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		headerParams.gravity = Gravity.CENTER_HORIZONTAL;
		super.addView(mHeaderProgress, -1, headerParams);

		mRefreshableView = createRefreshableView(context, attrs);
		// Clears the id the inner view took from the XML attributes, so that id names only this
		// wrapper; the library gives the inner view an id of its own instead.
		mRefreshableView.setId(NO_ID);
		super.addView(mRefreshableView, -1, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	public T getRefreshableView()
	{
		return mRefreshableView;
	}

	public void setOnRefreshListener(OnRefreshListener<T> listener)
	{
		mOnRefreshListener = listener;
	}

	public void onRefreshComplete()
	{
		mRefreshing = false;
		mHeaderProgress.setVisibility(GONE);
	}

	// Views declared inside this one in XML belong to the refreshable view.
	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params)
	{
		((ViewGroup) mRefreshableView).addView(child, index, params);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event)
	{
		switch (event.getActionMasked())
		{
		case MotionEvent.ACTION_DOWN:
			mInitialY = event.getY();
			mPulling = false;
			break;
		case MotionEvent.ACTION_MOVE:
			mPulling = isReadyForPull() && event.getY() - mInitialY > mTouchSlop;
			break;
		default:
			break;
		}
		return mPulling;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		float pulled = (event.getY() - mInitialY) / PULL_RESISTANCE;
		switch (event.getActionMasked())
		{
		case MotionEvent.ACTION_DOWN:
			mInitialY = event.getY();
			return true;
		case MotionEvent.ACTION_MOVE:
			if (!mPulling)
			{
				mPulling = isReadyForPull() && event.getY() - mInitialY > mTouchSlop;
			}
			if (mPulling)
			{
				mRefreshableView.setTranslationY(Math.max(0, pulled));
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mRefreshableView.setTranslationY(0);
			if (mPulling && event.getActionMasked() == MotionEvent.ACTION_UP && pulled >= mRefreshDistance)
			{
				startRefresh();
			}
			mPulling = false;
			return true;
		default:
			return false;
		}
	}

	private boolean isReadyForPull()
	{
		return !mRefreshing && !mRefreshableView.canScrollVertically(-1);
	}

	private void startRefresh()
	{
		mRefreshing = true;
		mHeaderProgress.setVisibility(VISIBLE);
		if (mOnRefreshListener != null)
		{
			mOnRefreshListener.onRefresh(this);
		}
	}
}
