/*
 * Shifts this FrameLayout's left padding as a ViewPager scrolls, so its content moves oneStepDimen
 * pixels per page. It registers itself as the pager's page listener and passes every callback on
 * to the listener given to setViewPager. setOneStepDimen must be called for the content to move.
 */
package com.melralia.flashtalk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.viewpager.widget.ViewPager;

import com.melralia.flashtalk.util.Logger;

public class ViewPagerIndicator extends FrameLayout implements ViewPager.OnPageChangeListener
{
	private final static String TAG = ViewPagerIndicator.class.getSimpleName();

	private ViewPager viewPager;
	private int basePaddingLeft;
	private int oneStepDimen;
	
	private ViewPager.OnPageChangeListener pageListener;

	public ViewPagerIndicator(Context context)
	{
		this(context, null);
	}

	public ViewPagerIndicator(Context context, AttributeSet attrs)
	{
		super(context, attrs);

		// The padding captured here is the base that each scroll offset is added to.
		basePaddingLeft = getPaddingLeft();
		Logger.d(TAG, "kht padding left " + basePaddingLeft);
	}

	@Override
	public void onPageScrollStateChanged(int state)
	{
		if (pageListener != null)
			pageListener.onPageScrollStateChanged(state);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
	{
		// For example, with base 10, step 100, position 1, an offset of 540 pixels and a pager
		// width of 1080, the padding is 10 + 100 + 100*540/1080 = 160. The integer division
		// truncates partial pixels.
		if (positionOffsetPixels == 0)
		{
			setPadding(basePaddingLeft + oneStepDimen * position, getPaddingTop(), getPaddingRight(), getPaddingBottom()); 
		}
		else{
			int width = viewPager.getWidth();
			setPadding(basePaddingLeft + oneStepDimen * position + (oneStepDimen * positionOffsetPixels / width), 
					getPaddingTop(), getPaddingRight(), getPaddingBottom());
		}
		if (pageListener != null)
			pageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
	}

	@Override
	public void onPageSelected(int position)
	{
		Logger.d(TAG, "kht onPageSelected()");
		if (pageListener != null)
			pageListener.onPageSelected(position);
	}
	
	public void setOneStepDimen(int dimen)
	{
		oneStepDimen = dimen;
	}

	public void setViewPager(ViewPager viewPager, ViewPager.OnPageChangeListener listener)
	{
		this.viewPager = viewPager;
		this.viewPager.setOnPageChangeListener(this);
		pageListener = listener;
	}
}
