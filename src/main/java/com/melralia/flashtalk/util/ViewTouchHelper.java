/*
 * Turns raw touch events on one view into click callbacks. The constructor reads the scaled touch
 * slop and registers itself as the view's touch listener. Down records the start point, a move
 * past the slop clears the pressed flag, and an up while still pressed fires onClick; cancel
 * resets the state without a click.
 */
package com.melralia.flashtalk.util;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

public class ViewTouchHelper implements View.OnTouchListener {

	private static final String logTag = ViewTouchHelper.class.getSimpleName();
	
	private Context context;
	private View view;
	private int touchSlop;
	private ViewTouchHelper.OnViewTouch listener;
	private boolean pressed = false;
	private float downX, downY;
	

	public interface OnViewTouch {
		public void onClick();
	}
	
	/**
	 * Registering here replaces any touch listener already set on the view.
	 */
	public ViewTouchHelper(Context context, View view, ViewTouchHelper.OnViewTouch listener) {
		this.context = context;
		this.view = view;
		this.listener = listener;
		
		this.initTouchSlop();
		this.attachListener();
	}
	
	
	private void attachListener() {
		this.view.setOnTouchListener(this);
	}
	
	
	private void initTouchSlop() {
		this.touchSlop = ViewConfiguration.get(this.context).getScaledTouchSlop();

	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		Logger.d(logTag, "onTouch() action: " + event.getAction());
		
		 switch (event.getAction()) {
	    case MotionEvent.ACTION_DOWN:
	      downX = event.getX();
	      downY = event.getY();
	      pressed = true;
	      break;
	    // Example: with a slop of 8, down at (10,10) then a move to (19,10) gives a distance of 9
	    // > 8, so the later up fires no click.
	    case MotionEvent.ACTION_MOVE:
	      // Moving beyond the touch slop cancels the pending click
	      if (Math.abs(downX - event.getX()) > touchSlop || Math.abs(downY - event.getY()) > touchSlop) {
	        pressed = false;
	      }
	      break;
	    case MotionEvent.ACTION_UP:
	    case MotionEvent.ACTION_CANCEL:
	    	// Cancel shares this branch for the reset below but must not trigger a click.
	    	if (pressed && event.getAction() == MotionEvent.ACTION_UP) {
	    		if (this.listener != null) {
	    			this.listener.onClick();
	    		}
	    	}

	      pressed = false;
	      downX = -1;
	      downY = -1;
	      break;
	    }
		// Returning false leaves the event unconsumed, so the view's own touch and click handling
		// still runs.
		return false;
	}

}
