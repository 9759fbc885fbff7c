/*
 * Abstract base for views that an enclosing layout hands touch events to through delegateOnTouch.
 * It also carries an on/off flag, true by default, which this class only stores and returns.
 */
package com.melralia.flashtalk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 상위 레이아웃(AnimationBannerLayout)이 전달하는 터치 이벤트를 받는 뷰
 */
public abstract class DelegateTouchView extends BaseFrameLayout {

    private boolean mEnableDelegateTouch = true;

    public DelegateTouchView(Context context) {
        this(context, null);
    }

    public DelegateTouchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isEnableDelegateTouch() {
        return mEnableDelegateTouch;
    }

    public void setEnableDelegateTouch(boolean enable) {
        mEnableDelegateTouch = enable;
    }

    public abstract void delegateOnTouch(MotionEvent ev);
}
