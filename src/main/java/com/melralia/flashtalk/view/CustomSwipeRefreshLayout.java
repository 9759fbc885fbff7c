/*
 * A pull-to-refresh layout that shows every touch event to a listener before normal handling, can
 * report mostly horizontal flings, and can be told to stop intercepting touches. The fling
 * detector is fed only while horizontal flings are enabled. A pull is allowed only when the grid
 * inside the last child cannot scroll up.
 */
package com.melralia.flashtalk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.melralia.flashtalk.listener.OnDispatchTouchEventListener;

/**
 * 터치 이벤트를 리스너에 전달하고, 좌우 플링(1: 다음, 2: 이전)을 알려주는 SwipeRefreshLayout
 */
public class CustomSwipeRefreshLayout extends SwipeRefreshLayout {

    private OnDispatchTouchEventListener mListener;
    private GestureDetector mGestureDetector;
    private boolean mTouchHold = false;
    private boolean mEnableHorizontalFling = false;

    public CustomSwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public CustomSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // A fling counts as horizontal when its horizontal speed is more than twice its
                // vertical speed. For example, vx -3000 with vy 1000 passes and reports 1 for a
                // leftward fling, while vx 1500 with vy 1000 does not.
                if (mEnableHorizontalFling && mListener != null && Math.abs(velocityX) > Math.abs(velocityY) * 2) {
                    mListener.onHorizontalFling(velocityX < 0 ? 1 : 2);
                    return true;
                }
                return false;
            }
        });
    }

    public void setListener(OnDispatchTouchEventListener listener) {
        mListener = listener;
    }

    public void setTouchHold(boolean hold) {
        mTouchHold = hold;
    }

    public void setEnableHorizontalFling(boolean enable) {
        mEnableHorizontalFling = enable;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (mListener != null) {
            // The listener sees each event first, including events the children go on to consume.
            mListener.delegateOnTouch(ev);
        }

        if (mEnableHorizontalFling) {
            // The detector's result does not change what this method returns.
            mGestureDetector.onTouchEvent(ev);
        }

        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While held, the layout never intercepts, so the children keep the gesture and no pull
        // starts.
        if (mTouchHold) {
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }

    // The album home's child is a frame of its grid and the grid's empty page: a pull refreshes only
    // when the grid is at its top.
    @Override
    public boolean canChildScrollUp() {
        View child = getChildAt(getChildCount() - 1);
        if (child instanceof FrameLayout) {
            // The frame's first child is taken as the grid; any other kind of last child falls
            // back to the default check.
            return ((FrameLayout) child).getChildAt(0).canScrollVertically(-1);
        }
        return super.canChildScrollUp();
    }
}
