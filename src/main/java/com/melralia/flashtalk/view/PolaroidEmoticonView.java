/*
 * Inflates the polaroid_emoticon_view layout into itself when constructed and adds no other
 * behavior of its own.
 */
package com.melralia.flashtalk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.melralia.flashtalk.R;

public class PolaroidEmoticonView extends BaseFrameLayout implements View.OnClickListener {

    private LayoutInflater inflater;

    /**
     * The constructor runs initValue, initView and initListener in that order, and the layout is
     * inflated immediately.
     */
    public PolaroidEmoticonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        initValue();
        initView();
        initListener();
    }

	private void initListener(){
	}
    
	private void initValue(){
		
	}

    private void initView() {

        // Attaches the inflated layout as a child of this frame.
        inflater.inflate(R.layout.polaroid_emoticon_view, this);

    }
    
    /** 
     * 해당view클릭시 호출되더 함수 
     *  */
    @Override
    public void onClick(View v) {
    }
    
	public void updatePolaroid() {

    }
}
