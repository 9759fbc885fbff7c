/*
 * Catches the back key before the input method sees it, so a listener can act on it even while the
 * soft keyboard is up.
 */
package com.melralia.flashtalk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.FrameLayout;

/**
 * 키패드가 떠 있어도 백키를 먼저 받아 리스너에 전달하는 레이아웃
 */
public class DispatchBackKeyLayout extends FrameLayout {

    public interface OnDipatchBackKeyEventListener {
        public boolean onDispatchBackKeyEvent(KeyEvent event);
    }

    private OnDipatchBackKeyEventListener mListener;

    public DispatchBackKeyLayout(Context context) {
        this(context, null);
    }

    public DispatchBackKeyLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListener(OnDipatchBackKeyEventListener listener) {
        mListener = listener;
    }

    @Override
    public boolean dispatchKeyEventPreIme(KeyEvent event) {
        // With a listener set, both halves of the back key are taken here. The down is consumed so
        // the input method does not act on it, and the up goes to the listener, whose result
        // decides whether it counts as handled. Other keys, or any key with no listener set, go
        // through normal dispatch.
        if (mListener != null && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                return mListener.onDispatchBackKeyEvent(event);
            }
            return true;
        }
        return super.dispatchKeyEventPreIme(event);
    }
}
