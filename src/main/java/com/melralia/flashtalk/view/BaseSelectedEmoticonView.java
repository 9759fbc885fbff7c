/*
 * Abstract touch-driven view that slides a subclass-supplied layout vertically by rewriting its
 * top margin and mirroring it in the bottom margin. delegateOnTouch turns delegated touch events
 * into drag detection, starts a move on an upward drag past the touch slop, and adjusts the margin
 * while detection is enabled. On release, a negative margin is animated back to 0 by
 * BannerAnimator. Every margin change and gesture phase is reported through the onStateChanged
 * hook. Subclasses supply the moving view and its visible size.
 */
package com.melralia.flashtalk.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import com.melralia.flashtalk.R;
import com.melralia.flashtalk.listener.AnimatorListenerStub;
import com.melralia.flashtalk.util.Logger;

public abstract class BaseSelectedEmoticonView extends DelegateTouchView {
    private static final String TAG = BaseSelectedEmoticonView.class.getSimpleName();

    public static enum State {
        IDLE,
        MOVE_VIEW_UP,
        MOVE_VIEW_DOWN,
        TOUCH_MOVE,
        TOUCH_UP
    }

    private Context context;
    private int touchSlop;
    private BannerAnimator banner;
    private boolean moveStarted = false;
    private boolean dragDetected = false;
    private float touchStartY;
    private boolean touchDown = false;
    private boolean detectEnabled = false;

    protected boolean mIsTopPoint = false;

    public BaseSelectedEmoticonView(Context context) {
        this(context, null);
    }

    public BaseSelectedEmoticonView(final Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.BaseSelectedEmoticonView);
        a.getBoolean(0, false);
        a.recycle();

        initValue();

        post(new Runnable() {
            @Override
            public void run() {
                initView();
                initListener();
            }
        });
    }

    /**
     * The new margin is never below getInitialBottomMargin(). A view already pushed down keeps its
     * current margin. Example: at margin 0, a diff of -20 becomes 0 and a diff of 30 sets 30; at
     * margin 30, any diff leaves it at 30.
     */
    private void adjustTopMargin(float diff) {
        if (getTopMargin() > 0) {
            diff = getTopMargin();

        } else if (diff < getInitialBottomMargin()) {
            diff = getInitialBottomMargin();
        }

        setTopMargin((int) diff);
    }

    private void initListener() {
    }

    private void initValue() {
        // Platform touch slop in pixels; movement within it counts as a tap, not a drag.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    private void initView() {
    }

    @Override
    public void delegateOnTouch(final MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchDown = true;
                touchStartY = ev.getY();
                break;

            case MotionEvent.ACTION_MOVE: {
                float diff = ev.getY() - touchStartY;

                // TOUCH_MOVE is reported once per gesture, the first time the finger leaves the
                // slop in either direction.
                if (!dragDetected && Math.abs(diff) > touchSlop) {
                    dragDetected = true;
                    onStateChanged(State.TOUCH_MOVE);
                }

                // A move starts only on an upward drag past the slop while the layout is at or
                // above its resting top. The start point is reset so later diffs are measured from
                // here.
                if (moveStarted == false && diff < -touchSlop && getTopMargin() <= 0) {
                    Logger.d(TAG, "delegateOnTouch() move start");
                    onStateChanged(State.MOVE_VIEW_UP);
                    moveStarted = true;
                    touchStartY = ev.getY();
                    diff = 0;
                }

                if (moveStarted && detectEnabled) {
                    adjustTopMargin(diff);
                }
                break;
            }

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                int topMargin = getTopMargin();
                Logger.d(TAG, "delegateOnTouch() topMargin: " + topMargin);

                touchDown = false;
                // A tap never set dragDetected or moveStarted, so returning early leaves no flags
                // to reset.
                if (!dragDetected) {
                    onStateChanged(State.TOUCH_UP);
                    return;
                }

                // A negative margin means the layout was pulled up, so it is animated back to 0;
                // otherwise the view settles as IDLE.
                if (topMargin < 0) {
                    showBannerWithAnim(topMargin);
                } else {
                    onStateChanged(State.IDLE);
                }

                dragDetected = false;
                moveStarted = false;
                break;
            }
        }
    }

    public int getInitialBottomMargin() {
        return 0;
    }

    protected abstract View getMoveLayout();

    protected int getTopMargin() {
        // Assumes the moving layout sits in a FrameLayout; other layout params would fail this
        // cast.
        return ((FrameLayout.LayoutParams) getMoveLayout().getLayoutParams()).topMargin;
    }

    protected abstract int getVisibleDimen();

    public boolean isDetectEnable() {
        return detectEnabled;
    }

    public boolean isTouchMode() {
        return moveStarted;
    }

    public void moveView(int height) {
        Logger.d(TAG, "moveView() visibleDimen: " + height);

        int moveLayoutHeight = getVisibleDimen();
        Logger.d(TAG, "moveView() moveLayoutHeight: " + moveLayoutHeight);

        // Example: a visible size of 300 and height 100 give a top margin of 200; height 300 gives
        // 0.
        int topMargin = moveLayoutHeight - height;

        setTopMargin(topMargin);
    }

    protected void onStateChanged(State state) {
    }

    public void setDetectEnable(boolean enable) {
        View moveLayout = getMoveLayout();

        // If detect enabled is false then move emoticon view to initial position.
        if (!enable) {
            // Resets the layout to the visible size directly, not through setTopMargin, so no
            // state change is reported. For example, 200 gives top 200 and bottom -200.
            int topMargin = getVisibleDimen();
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) moveLayout.getLayoutParams();
            if (lp.topMargin != topMargin) {
                lp.topMargin = topMargin;
                lp.bottomMargin = -topMargin;
                moveLayout.setLayoutParams(lp);
            }
        }

        detectEnabled = enable;
    }

    protected void setTopMargin(int topMargin) {
        Logger.d(TAG, "setTopMargin() topMargin: " + topMargin);

        View moveLayout = getMoveLayout();
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) moveLayout.getLayoutParams();
        // Setting bottomMargin to the negative of topMargin shifts the layout without changing its
        // height. The state is IDLE only at 0 with no finger down, MOVE_VIEW_UP for a negative
        // margin and MOVE_VIEW_DOWN otherwise.
        if (topMargin != lp.topMargin) {
            lp.topMargin = topMargin;
            lp.bottomMargin = -topMargin;
            moveLayout.setLayoutParams(lp);

            State state;
            if (topMargin == 0 && !touchDown) {
                state = State.IDLE;

            } else {
                state = topMargin < 0 ? State.MOVE_VIEW_UP : State.MOVE_VIEW_DOWN;
            }

            onStateChanged(state);

        } else {
            Logger.d(TAG, "abc same top margin.");
        }
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);

        // Hiding the view also disables detection, which returns the layout to its starting
        // offset.
        if (visibility == View.GONE) {
            setDetectEnable(false);
        }
    }

    public void showBannerWithAnim(int topMargin) {
        Logger.d(TAG, "showBannerWidthAnim()");
        // ValueAnimator.cancel also fires onAnimationEnd, so the old listener clears banner and
        // sets mIsTopPoint before the new animator is assigned.
        if (banner != null) {
            banner.cancel();
        }

        banner = new BannerAnimator(context, topMargin, 0, true,
                                    new AnimatorListenerStub() {
                                        @Override
                                        public void onAnimationEnd(Animator animation) {
                                            banner = null;
                                            mIsTopPoint = true;
                                        }
                                    });
        banner.start();
    }

    /**
     * Animates the top margin from startValue to endValue over 150 ms. Every frame goes through
     * setTopMargin, so onStateChanged fires per frame.
     */
    class BannerAnimator {
        ValueAnimator animator;
        int startValue;
        int endValue;
        Animator.AnimatorListener listener;
        Context context;
        boolean decelerate;

        public BannerAnimator(Context context, int startValue, int endValue, boolean decelerate,
                              Animator.AnimatorListener listener) {
            this.context = context;
            this.startValue = startValue;
            this.endValue = endValue;
            this.decelerate = decelerate;
            this.listener = listener;
            setupAnimator();
        }

        private void setupAnimator() {
            animator = ValueAnimator.ofInt(startValue, endValue);
            animator.setInterpolator(AnimationUtils.loadInterpolator(context,
                                                                     decelerate ? android.R.anim.decelerate_interpolator : android.R.anim.accelerate_interpolator));
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int value = (Integer) animation.getAnimatedValue();
                    setTopMargin(value);
                }
            });

            if (listener != null) {
                animator.addListener(listener);
            }
            animator.setDuration(150);
        }

        void cancel() {
            animator.cancel();
        }

        void start() {
            animator.start();
        }
    }
}
