/*
 * Inflates a layout containing an album layout into this LinearLayout and logs the touch events
 * that reach it. The touch listener returns false, so the album layout does not consume events.
 * onInterceptTouchEvent only logs and defers to LinearLayout, so touch handling is unchanged apart
 * from the logging.
 */
package com.melralia.flashtalk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import com.melralia.flashtalk.R;
import com.melralia.flashtalk.util.Logger;

public class WriteAlbumView extends LinearLayout implements View.OnClickListener
{
	private final static String TAG = WriteAlbumView.class.getSimpleName();

	private Context context;
	private LayoutInflater inflater;	
	private LinearLayout albumLayout;
	
	private float downY;

	public WriteAlbumView(Context context, AttributeSet attrs)
	{
		super(context, attrs);

		this.context = context;
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);	
		
		ViewConfiguration.get(this.context).getScaledTouchSlop();

		initDefaults();
		initView();
		setupTouchListener();
	}

	private void setupTouchListener()
	{
		albumLayout.setOnTouchListener(new OnTouchListener()
		{
			
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				Logger.d(TAG, "write_album_layout onTouch() " + event.getAction());
				// Returning false lets each event continue to the album layout's own handling,
				// including click handling.
				return false;
			}
		});
	}

	private void initDefaults()
	{
		
	}

	private void initView()
	{
		Logger.d(TAG, "initView()");
		inflater.inflate(R.layout.write_album_view, this);
		albumLayout = (LinearLayout) findViewById(R.id.write_album_layout);		
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.write_album_layout:
			Logger.d(TAG, "write_album_layout click~");break;
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event)
	{
		Logger.d(TAG, "onInterceptTouchEvent() event: " + event.getAction() + " , downY: " + downY + ", eventY:"	+ event.getY());
		// The default LinearLayout result is returned, so the added logging does not change
		// whether children receive the gesture.
		return super.onInterceptTouchEvent(event);
	}
}
