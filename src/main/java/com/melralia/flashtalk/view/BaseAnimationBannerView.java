/*
 * Moves the view up and down with forwarded touch events while detection is on. A drag sets
 * translationY between minus the view's height and zero, and on release the view animates fully
 * out or back, depending on how far it went. Turning detection off stops any animation and puts
 * the view back in place.
 */
package com.melralia.flashtalk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 위로 끌면 숨고 아래로 끌면 다시 나타나는 상단 배너 뷰
 */
public class BaseAnimationBannerView extends DelegateTouchView {

    private static final long ANIM_DURATION = 200;

    private boolean mDetectEnable = false;
    private float mTouchStartY;
    private float mStartTranslationY;

    public BaseAnimationBannerView(Context context) {
        this(context, null);
    }

    public BaseAnimationBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDetectEnable(boolean enable) {
        mDetectEnable = enable;

        if (!enable) {
            animate().cancel();
            setTranslationY(0);
        }
    }

    public void showViewWithAnim() {
        animate().translationY(0).setDuration(ANIM_DURATION).start();
    }

    private void hideViewWithAnim() {
        animate().translationY(-getHeight()).setDuration(ANIM_DURATION).start();
    }

    @Override
    public void delegateOnTouch(MotionEvent ev) {
        if (!mDetectEnable) {
            return;
        }

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                animate().cancel();
                mTouchStartY = ev.getY();
                // The translation at touch down is the base, so a drag can start from a partly
                // hidden position.
                mStartTranslationY = getTranslationY();
                break;

            case MotionEvent.ACTION_MOVE: {
                // Follows the finger's travel since touch down, clamped so the view never goes
                // below its place or further up than its own height.
                float y = mStartTranslationY + ev.getY() - mTouchStartY;
                setTranslationY(Math.max(-getHeight(), Math.min(0, y)));
                break;
            }

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A view more than half hidden snaps out; for example, with height 100, a
                // translation of -60 hides and -40 shows again. The half comes from integer
                // division of the height.
                if (getTranslationY() < -getHeight() / 2) {
                    hideViewWithAnim();
                } else {
                    showViewWithAnim();
                }
                break;
        }
    }
}
