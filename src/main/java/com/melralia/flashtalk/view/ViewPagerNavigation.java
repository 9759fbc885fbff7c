/*
 * Shows one dot view per page of a ViewPager and highlights the dot for the current page.
 * setViewPager registers this view as the pager's page listener and builds the dots; update
 * rebuilds them after the page count changes. Dot size, margin and images are read from fields
 * when dots are built or recolored, so their setters should be called before setViewPager.
 */
package com.melralia.flashtalk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.melralia.flashtalk.R;

public class ViewPagerNavigation extends LinearLayout implements ViewPager.OnPageChangeListener
{
	private Context context;
	private ViewPager viewPager;
	private int selectedImg;
	private int unselectedImg;
	private int naviSize;
	private int naviMargin;

	public ViewPagerNavigation(Context context)
	{
		this(context, null);
	}

	public ViewPagerNavigation(Context context, AttributeSet attrs)
	{
		super(context, attrs);

		this.context = context;
		setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
	}

	private void rebuildNavigation()
	{
		// Posted to the pager's queue, so the rebuild runs later. The selectNavi call in
		// setViewPager therefore acts on the old children, and the posted code selects again once
		// the new dots exist.
		viewPager.post(new Runnable()
		{
			@Override
			public void run()
			{
				removeAllViews();
				int count = viewPager.getAdapter().getCount();
				
				// A single page leaves the row empty, with no dots at all.
				if (count == 1)
					return;

				for (int i = 0; i < count; i++)
				{
					View view = new View(context);
					view.setBackgroundResource(R.drawable.navi_circle_normal);
					LayoutParams layoutParams = new LayoutParams(naviSize, naviSize);
					if (i != 0)
						layoutParams.leftMargin = naviMargin;
					
					addView(view, layoutParams);
				}
				setSelectNavi(viewPager.getCurrentItem());
			}
		});
	}

	/**
	 * A zero resource id for the selected or unselected image falls back to emo_navi_on or
	 * emo_navi_off.
	 */
	private void setSelectNavi(int position)
	{
		int childCount = getChildCount();
		for (int index = 0; index < childCount; index++)
		{
			View childView = getChildAt(index);

			int naviRes;
			if (index == position)
				naviRes = selectedImg == 0 ? R.drawable.emo_navi_on : selectedImg;
			else
				naviRes = unselectedImg == 0 ? R.drawable.emo_navi_off : unselectedImg;

			childView.setBackgroundResource(naviRes);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state)
	{
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
	{
	}

	@Override
	public void onPageSelected(int position)
	{
		setSelectNavi(position);
	}
	
	public void setMargin(int margin)
	{
		naviMargin = margin;
	}
	
	public void setNaviDimen(int size)
	{
		naviSize = size;
	}

	public void setSelectedImg(int selectedResId, int unselectedResId)
	{
		selectedImg = selectedResId;
		unselectedImg = unselectedResId;
	}

	public void setViewPager(ViewPager viewPager)
	{
		this.viewPager = viewPager;
		this.viewPager.setOnPageChangeListener(this);
		rebuildNavigation();
		setSelectNavi(this.viewPager.getCurrentItem());
	}
	
	public void update()
	{
		rebuildNavigation();
	}
}
