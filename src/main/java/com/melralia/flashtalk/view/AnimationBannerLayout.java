/*
 * Copies each touch event that reaches this layout to every registered DelegateTouchView whose
 * delegation is enabled, then dispatches the event normally. What the delegates do with it never
 * changes the returned result.
 */
package com.melralia.flashtalk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.melralia.flashtalk.util.Logger;
import com.melralia.flashtalk.util.Utils;

import java.util.ArrayList;

public class AnimationBannerLayout extends FrameLayout{
	private static final String logTag = AnimationBannerLayout.class.getSimpleName();
	private ArrayList<DelegateTouchView> bannerViews;

	public AnimationBannerLayout(Context context) {
		this(context, null);
	}

	public AnimationBannerLayout(Context context, AttributeSet attrs) {
		this(context, attrs, -1);
	}

	public AnimationBannerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		Logger.d(logTag, "dispatchTouchEvent() action: " + event.getAction());

		// An unset or empty list skips delegation.
		if (Utils.isEmpty(bannerViews) == false) {
			for (DelegateTouchView bannerView : bannerViews) {
				if (bannerView.isEnableDelegateTouch() == false) {
					continue;
				}
				
				bannerView.delegateOnTouch(event);
			}
		}

		return super.dispatchTouchEvent(event);
	}

	public void removeAnimationBannerView(DelegateTouchView bannerView) {
		if (bannerView == null) {
			return;
		}
		
		if (bannerViews != null) {
			bannerViews.remove(bannerView);
		}
	}

	public void setAnimationBannerView(DelegateTouchView bannerView) {
		if (bannerViews == null) {
			bannerViews = new ArrayList<DelegateTouchView>();
		}

		// The list is created on the first add. A view added twice receives each event twice, and
		// remove drops only one occurrence.
		bannerViews.add(bannerView);
	}
}
