/*
 * An empty list header whose only job is to take up space of a settable height and absorb taps on
 * that space without feedback.
 */
package com.melralia.flashtalk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.melralia.flashtalk.R;

public class ListHeaderTempView extends LinearLayout {

    private LayoutInflater inflater;
    private View tempView;

    public ListHeaderTempView(Context context) {
        this(context, null);
    }

    public ListHeaderTempView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 이게 없으면 뷰 inflate를 할 수 없음
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // 각 뷰 inflate
        inflateViews();
        configureView();
    }

    /**
     * setOnClickListener makes the view clickable even with a null listener, so taps on the empty
     * area are consumed here and not passed on, and turning off sound effects keeps them silent.
     */
    private void configureView() {
        // 빈 공간 클릭시 아무 반응 없도록
        setOnClickListener(null);
        setSoundEffectsEnabled(false);
    }

    private void inflateViews() {
        inflater.inflate(R.layout.list_header_empty_view, this);
        tempView = findViewById(R.id.temp_view);
    }

    /**
     * The cast requires temp_view's parent in list_header_empty_view to be a FrameLayout;
     * otherwise it throws ClassCastException.
     */
    public void setHeight(int height) {
        FrameLayout.LayoutParams param = (FrameLayout.LayoutParams) tempView.getLayoutParams();
        param.height = height;
        tempView.setLayoutParams(param);
    }

}
