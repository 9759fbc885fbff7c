/*
 * A horizontal strip of buddy items kept in step with buddyList, where both the list and the child
 * views receive new entries at index 0 so that list positions match child positions. The first
 * buddy added grows the whole strip's height from 0 to layoutHeight before its item appears. Later
 * buddies slide in by widening a zero-width item and then fading in its inner layout. Removals
 * fade an item out, then either shrink its width or, for the last remaining buddy, collapse the
 * strip. The two AnimationTask lists let a re-add or delete that arrives mid-animation cancel the
 * opposite animation for the same member.
 */
package com.melralia.flashtalk.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.melralia.flashtalk.R;
import com.melralia.flashtalk.data.RoomMemberData;
import com.melralia.flashtalk.listener.AnimationListenerStub;
import com.melralia.flashtalk.listener.AnimatorListenerStub;
import com.melralia.flashtalk.util.Logger;
import com.melralia.flashtalk.util.Utils;

import java.util.ArrayList;

public class TalkBuddyAddView extends LinearLayout implements OnClickListener {

    /**
     * Log tag taken from the class's simple name, used by every Logger call here.
     */
    private static final String TAG = TalkBuddyAddView.class.getSimpleName();
    private Context context;
    private LayoutInflater inflater;
    /**
     * Full strip height in pixels; the vertical open and close animations run between 0 and this
     * value.
     */
    private int layoutHeight;
    private int itemWidth;
    private int itemHeight;

    /**
     * Holds only the strip-open animator started for the first buddy; addBuddy refuses new buddies
     * while it is running.
     */
    private ValueAnimator increaseAnimator;

    private ArrayList<RoomMemberData> buddyList = null; // 버디 정보를 갖고 있는 멤버 변수.
    /**
     * Member ids whose removal animation has started but whose data and view are not yet removed;
     * subtracting its size from buddyList's size gives the count still shown.
     */
    private ArrayList<Long> deletingIds;

    /**
     * Per-member records of in-flight add and delete animations, looked up with indexOf on a fresh
     * AnimationTask because equality compares only memberId.
     */
    private ArrayList<AnimationTask> addAnimationTasks, deleteAnimationTasks;

    /**
     * Callbacks fired after an item view is added or its data is refreshed, on item clicks, and
     * after the strip finishes opening or collapsing.
     */
    public interface OnBuddyItemListener {
        void onBuddyItemAddComplete(RoomMemberData data, View view);

        void onBuddyItemClick(RoomMemberData data, View view);

        void onCompleteBuddyAreaIncreaseAndDecrease();
    }

    private OnBuddyItemListener listener;

    public TalkBuddyAddView(Context context) {
        this(context, null);
    }

    public TalkBuddyAddView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        buddyList = new ArrayList<RoomMemberData>();
        layoutHeight = context.getResources().getDimensionPixelSize(R.dimen.talk_byddy_add_layout_height);
        itemWidth = context.getResources().getDimensionPixelSize(R.dimen.talk_byddy_item_width);
        itemHeight = context.getResources().getDimensionPixelSize(R.dimen.talk_byddy_item_height);

        deletingIds = new ArrayList<Long>();

        addAnimationTasks = new ArrayList<>();
        deleteAnimationTasks = new ArrayList<>();
    }

    /**
     * Drives width (HORIZONTAL) or height (VERTICAL) of view from `from` to `to` over 300 ms with
     * deceleration, by mapping an int animator running 0..100 onto the range. Example with
     * from=120, to=0 at animValue 33: interval is -120, -120*33/100 truncates to -39, so the size
     * becomes 81. Layout params of any other type are set back unchanged. The caller receives the
     * started animator so it can check or cancel it; the listener also sees cancel and end events.
     */
    private ValueAnimator startIncreaseAnimation(final View view, final int from, final int to,
                                                 final int orientation, Animator.AnimatorListener listener) {
        Logger.d(TAG, "startAnimationIncreaseView()");
        ValueAnimator bounceAnimator = null;
        bounceAnimator = ValueAnimator.ofInt(0, 100);// Animation 값 정의
        bounceAnimator.setDuration(300);// 진행 시간 설정
        bounceAnimator.setInterpolator(AnimationUtils.loadInterpolator(context, android.R.anim.decelerate_interpolator));
        if (listener != null)
            bounceAnimator.addListener(listener);
        bounceAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int animValue = (Integer) valueAnimator.getAnimatedValue();
                int interval = to - from;
                int fraction = interval * animValue / 100;
                int animatedValue = from + fraction;
                ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                if (layoutParams instanceof LinearLayout.LayoutParams) {
                    if (orientation == LinearLayout.HORIZONTAL)
                        ((LinearLayout.LayoutParams) layoutParams).width = animatedValue;
                    else if (orientation == LinearLayout.VERTICAL)
                        ((LinearLayout.LayoutParams) layoutParams).height = animatedValue;

                } else if (layoutParams instanceof FrameLayout.LayoutParams) {
                    if (orientation == LinearLayout.HORIZONTAL)
                        ((FrameLayout.LayoutParams) layoutParams).width = animatedValue;
                    else if (orientation == LinearLayout.VERTICAL)
                        ((FrameLayout.LayoutParams) layoutParams).height = animatedValue;
                } else if (layoutParams instanceof RelativeLayout.LayoutParams) {
                    if (orientation == LinearLayout.HORIZONTAL)
                        ((RelativeLayout.LayoutParams) layoutParams).width = animatedValue;
                    else if (orientation == LinearLayout.VERTICAL)
                        ((RelativeLayout.LayoutParams) layoutParams).height = animatedValue;
                }
                view.setLayoutParams(layoutParams);
            }
        });
        bounceAnimator.start();
        return bounceAnimator;
    }

    /**
     * Rejects only indices past the last child; callers pass an index taken from
     * buddyList.indexOf, which has already excluded -1.
     */
    private void removeBuddyAt(final int deleteIndex) {
        if (deleteIndex > getChildCount() - 1) {
            Logger.e(TAG, "Invalid buddy deleteIndex ~~");
            return;
        }
        startRemoveBuddyItem(deleteIndex);
    }

    /**
     * Returns null instead of throwing when the index is outside buddyList.
     */
    private RoomMemberData getBuddy(int deleteIndex) {
        RoomMemberData data = null;
        try {
            data = buddyList.get(deleteIndex);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * Starts removal of one item, relying on child index matching list index. isLast is true when
     * this buddy is the only one not already being deleted, for example 3 in the list with 2
     * deleting. Only the inner buddy_layout fades; the outer FrameLayout keeps its width until the
     * listener shrinks it. A second request for the same member is ignored while its delete task
     * exists.
     */
    private void startRemoveBuddyItem(final int deleteIndex) {
        Logger.d(TAG, "startRemoveViewBuddyItem() " + deleteIndex);
        final RoomMemberData data = getBuddy(deleteIndex);
        if (data == null) {
            Logger.e(TAG, "Delete buddy item is null~");
            return;
        }

        if (deleteAnimationTasks.indexOf(new AnimationTask(data.getMemberId())) != -1) {
            Logger.e(TAG, "Aleady buddy deleting~");
            return;
        }

        Logger.d(TAG, "Is count deleting: " + deletingIds.size());
        final boolean isLast = (buddyList.size() - deletingIds.size() == 1);
        Logger.d(TAG, "isLast: " + isLast);
        final FrameLayout itemLayout = (FrameLayout) getChildAt(deleteIndex);
        final RelativeLayout buddyLayout = (RelativeLayout) itemLayout.findViewById(R.id.buddy_layout);

        Animation deleteAnim = AnimationUtils.loadAnimation(context, R.anim.buddy_add_fade_out);
        deleteAnim.setDuration(300);
        deleteAnim.setAnimationListener(new DeleteAnimationListener(deleteIndex, data.getMemberId(), itemLayout, isLast));
        buddyLayout.startAnimation(deleteAnim);
        // The id and task are recorded after the fade starts, and addBuddy uses them to find and
        // cancel this removal.
        deletingIds.add(data.getMemberId());

        final AnimationTask task = new AnimationTask(data.getMemberId());
        task.fadeAnimation = deleteAnim;
        deleteAnimationTasks.add(task);
    }

    /**
     * Finishes a removal after the fade-out, holding the item view and member id captured when the
     * deletion began. The index argument is not stored.
     */
    class DeleteAnimationListener extends AnimationListenerStub {
        boolean isLast = false;
        long memberId;
        FrameLayout itemLayout;
        private AnimationTask task;

        public DeleteAnimationListener(int index, long id, FrameLayout itemLayout, boolean isLast) {
            this.memberId = id;
            this.itemLayout = itemLayout;
            this.isLast = isLast;
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            super.onAnimationEnd(animation);
            Logger.e(TAG, "FadeOutAnimationListener onAnimationEnd()");
            // If addBuddy has already removed this member's task, task stays null and neither
            // branch does anything, which leaves the restored item in place.
            int deleteAnimationTaskIndex = deleteAnimationTasks.indexOf(new AnimationTask(memberId));
            Logger.d(TAG, "deleteAnimationTaskIndex: " + deleteAnimationTaskIndex);
            if (deleteAnimationTaskIndex != -1)
                task = deleteAnimationTasks.get(deleteAnimationTaskIndex);
            // The last visible buddy is removed at once, with no width shrink, and the strip
            // collapses only if nothing else remains or is being deleted.
            if (isLast) {
                /* 버디 요청 삭제 */
                if (task != null) {
                    deleteDataAndView2();
                    deleteAnimationTasks.remove(task);

                    if (getBuddyCountExcludeDeletingBuddy() == 0) {
                        startIncreaseAnimation(
                                TalkBuddyAddView.this,
                                layoutHeight, 0, LinearLayout.VERTICAL, new AnimatorListenerStub() {
                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                        super.onAnimationEnd(animation);
                                        if (TalkBuddyAddView.this.listener != null)
                                            TalkBuddyAddView.this
                                                    .listener.onCompleteBuddyAreaIncreaseAndDecrease();
                                    }
                                });
                    }
                }
            } else {
                if (task != null) {
                    // The item's width shrinks from itemWidth to 0, and the animator is stored on
                    // the task so that addBuddy can cancel it if the same buddy is re-added.
                    ValueAnimator animator = startIncreaseAnimation(itemLayout,
                            itemWidth,
                            0, LinearLayout.HORIZONTAL, new AnimatorListenerStub() {
                                boolean cancelled = false;

                                @Override
                                public void onAnimationCancel(Animator animation) {
                                    super.onAnimationCancel(animation);
                                    Logger.d(TAG, "onAnimationCancel()");
                                    cancelled = true;
                                }

                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    super.onAnimationEnd(animation);
                                    Logger.d(TAG, "onAnimationEnd() isCancel: " + cancelled);
                                    if (!cancelled) {
                                        deleteDataAndView2();
                                        TalkBuddyAddView.this
                                                .deleteAnimationTasks
                                                .remove(task);
                                    } else {
                                        // An aborted removal restores the item to full size and
                                        // fades the hidden inner layout back in.
                                        Logger.d(TAG, "Again add after delete~");
                                        LinearLayout.LayoutParams layoutParams = (LayoutParams)
                                                itemLayout.getLayoutParams();
                                        layoutParams.width = itemWidth;
                                        layoutParams.height = itemHeight;
                                        itemLayout.setLayoutParams(layoutParams);

                                        RelativeLayout buddyLayout =
                                                (RelativeLayout) itemLayout.findViewById(R.id.buddy_layout);
                                        Animation anim =
                                                AnimationUtils.loadAnimation(context, R.anim.buddy_add_fade_in);
                                        anim.setDuration(300);
                                        buddyLayout.startAnimation(anim);
                                    }
                                }
                            });
                    task.increaseAnimator = animator;
                }

            }
        }

        /**
         * Locates the item view through its id, which is the member id cast to int, removes it and
         * its data, and clears the deleting id. deletingIds.remove receives a long, so it boxes to
         * Long and removes by value rather than by position. Any exception stops the remaining
         * steps and is only printed.
         */
        private void deleteDataAndView2() {
            Logger.e(TAG, "deleteDataAndView()");
            try {
                RoomMemberData temp = (RoomMemberData) itemLayout.getTag();
                View findView = findViewById((int) temp.getMemberId());
                removeView(findView);
                buddyList.remove(buddyList.indexOf(temp));
                deletingIds.remove(memberId);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Adds a buddy at the front, or revives it if it is still animating out. Items with a null
     * reference or an id of zero or less are rejected, as is any call while the strip is still
     * opening.
     */
    public synchronized void addBuddy(final RoomMemberData data) {
        if (data == null || data.getMemberId() <= 0) {
            Logger.e(TAG, "Invalid buddy~");
            return;
        }
        if (increaseAnimator != null && increaseAnimator.isRunning()) {
            Logger.e(TAG, "Not end first animation");
            return;
        }

        // A buddy already in the list is either mid-removal or fully shown; in both cases nothing
        // is inserted.
        if (buddyList.indexOf(data) != -1) {
            Logger.e(TAG, "Aleady added buddy~");
            // 이 때는 일단 삭제될 친구를 damping 시켜야 한다.
            int deleteAnimationTaskIndex = deleteAnimationTasks.indexOf(new AnimationTask(data.getMemberId()));
            Logger.d(TAG, "addBuddy() deleteAnimationTaskIndex: " + deleteAnimationTaskIndex);
            if (deleteAnimationTaskIndex != -1) {
                AnimationTask task = deleteAnimationTasks.get(deleteAnimationTaskIndex);
                if (task.fadeAnimation != null) {
                    Logger.d(TAG, "addBuddy() fadeAnimation hasEnded: " + task.fadeAnimation.hasEnded());
                }
                if (task.increaseAnimator != null) {
                    Logger.d(TAG, "addBuddy() increaseValueAnimator isRunning: " + task.increaseAnimator
                            .isRunning());
                }
                if (task != null) {
                    // 아직 삭제 중인 Animation 이 done 되지 않았다면, fadeAnimation 을 취소해야 한다.
                    if (task.fadeAnimation != null && !task.fadeAnimation.hasEnded()) {
                        task.fadeAnimation.cancel();
                        deletingIds.remove(data.getMemberId());
                        deleteAnimationTasks.remove(task);
                    }
                    // 이제 fadeAnimation 이 완료되었고, Value Animator 도 완료되지 않았다면,
                    else if (task.increaseAnimator != null && task.increaseAnimator.isRunning()) {
                        task.increaseAnimator.cancel();
                        deletingIds.remove(data.getMemberId());
                        deleteAnimationTasks.remove(task);
                    }
                }
            }
            return;
        }
        // New buddies always go at the front, matching addView at index 0 in addViewBuddyItem.
        buddyList.add(0, data);

        // index is the last list position and is only logged by addViewBuddyItem; the view is
        // always inserted at child 0.
        final int index = buddyList.size() - 1;
        // A size of 1 after insertion means the list was empty. Buddies still being deleted keep
        // the size above 1, so a new buddy then takes the sliding path.
        if (buddyList.size() == 1) {
            increaseAnimator = startIncreaseAnimation(this,
                    0, layoutHeight, LinearLayout.VERTICAL, new AnimatorListenerStub() {

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            addViewBuddyItem(data, index, true);
                            if (TalkBuddyAddView.this.listener != null)
                                TalkBuddyAddView.this.listener.onCompleteBuddyAreaIncreaseAndDecrease();
                        }

                    });
        } else {
            addViewBuddyItem(data, index, false);
        }

    }

    /* Animation stage. */
    /*
     * 1. 이건 건너 뛰 다 (gone layout) 2. add_item size 0 으로 만들기. 3. size increase 하기.
     * (increase 할 때, fade in. ) 4. view relayout.
     */
    public synchronized void addViewBuddyItem(RoomMemberData data, int addIndex, boolean first) {
        Logger.d(TAG, "addViewBuddyItem() addIndex: " + addIndex);
        final FrameLayout buddyItemAddLayout = (FrameLayout) inflater.inflate(R.layout.buddy_add_item,
                this, false);

        buddyItemAddLayout.setId((int) data.getMemberId());
        buddyItemAddLayout.setTag(data);
        buddyItemAddLayout.setOnClickListener(this);

        // 친구 초대 첫 UI 라면, 싹 다시 놓기.
        if (first) {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(itemWidth,
                    itemHeight);
            Animation anim = AnimationUtils.loadAnimation(context, R.anim.buddy_add_fade_in);
            anim.setDuration(300);
            buddyItemAddLayout.setAnimation(anim);
            addView(buddyItemAddLayout, 0, layoutParams);
            if (listener != null)
                listener.onBuddyItemAddComplete(data, buddyItemAddLayout);
        }
        // 기존에 친구 초대가 있었다면, 동적으로 새 view 추가 -> 기존 UI 는 밀림.
        else {
            final RelativeLayout buddyLayout = (RelativeLayout) buddyItemAddLayout.findViewById(R.id.buddy_layout);
            buddyLayout.setVisibility(GONE);
            addView(buddyItemAddLayout, 0, new LinearLayout.LayoutParams(0, itemHeight));
            if (listener != null)
                listener.onBuddyItemAddComplete(data, buddyItemAddLayout);
            // The task stays in addAnimationTasks until the fade-in ends, so deleteBuddy can
            // cancel the widening animation while it is still running.
            final AnimationTask task = new AnimationTask(data.getMemberId());
            ValueAnimator increaseAnim = startIncreaseAnimation(buddyItemAddLayout,
                    0, itemWidth, LinearLayout.HORIZONTAL, new AnimatorListenerStub() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            Logger.d(TAG, "Invite animation step 2");
                            buddyLayout.setVisibility(VISIBLE);
                            Animation anim = AnimationUtils.loadAnimation(context,
                                    R.anim.buddy_add_fade_in);
                            anim.setAnimationListener(new AnimationListenerStub() {
                                @Override
                                public void onAnimationEnd(Animation animation) {
                                    super.onAnimationEnd(animation);
                                    addAnimationTasks.remove(task);
                                }
                            });
                            buddyLayout.startAnimation(anim);
                        }

                        @Override
                        public void onAnimationStart(Animator animation) {
                            super.onAnimationStart(animation);
                            Logger.d(TAG, "Invite animation step 1");
                        }
                    });
            task.increaseAnimator = increaseAnim;
            addAnimationTasks.add(task);
        }
    }

    /**
     * Resets every list and removes all item views, then sets the strip height to 0 in its
     * existing layout params; any exception, such as missing layout params, is printed and the
     * rest of the reset is skipped.
     */
    public void deleteAll() {
        try {
            buddyList.clear();
            deletingIds.clear();
            addAnimationTasks.clear();
            deleteAnimationTasks.clear();
            removeAllViews();
            getLayoutParams().height = 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes a buddy by RoomMemberData equality. If its slide-in is still widening, that animator
     * is cancelled first. Its end callback still runs, making the inner layout visible, just
     * before removeBuddyAt starts the fade-out on that layout.
     */
    public void deleteBuddy(RoomMemberData data) {
        int deleteIndex = buddyList.indexOf(data);
        if (deleteIndex == -1) {
            Logger.e(TAG, "No target delete buddy~");
            return;
        }

        int addAnimationTaskIndex = addAnimationTasks.indexOf(new AnimationTask(data.getMemberId()));
        Logger.d(TAG, "deleteBuddy() addAnimationTaskIndex: " + addAnimationTaskIndex);
        if (addAnimationTaskIndex != -1) {
            AnimationTask task = addAnimationTasks.get(addAnimationTaskIndex);
            if (task.increaseAnimator != null) {
                Logger.d(TAG, "deleteBuddy() increaseValueAnimator: " +
                        task.increaseAnimator.isRunning());
                if (task.increaseAnimator.isRunning()) {
                    task.increaseAnimator.cancel();
                    addAnimationTasks.remove(task);
                }

            }
        }
        removeBuddyAt(deleteIndex);

    }

    /**
     * Tracks the animations for one member, with the fade checked before the value animator when
     * cancelling. Only equals is overridden, which is all that indexOf and remove need.
     */
    class AnimationTask {
        long memberId;
        Animation fadeAnimation; // 만약 fade 가 돌고 있다면 가장 1 순위로 취소.
        ValueAnimator increaseAnimator; // 2 순위로 취소. 그렇다면 fade 는 했다고 판단.

        public AnimationTask(long talkIndex) {
            this.memberId = talkIndex;
        }

        @Override
        public boolean equals(Object o) {
            if (o == null || !(o instanceof AnimationTask))
                return false;
            return this.memberId == ((AnimationTask) o).memberId;
        }
    }

    /**
     * Number of buddies still shown once pending removals finish, for example 4 listed minus 1
     * deleting gives 3.
     */
    public int getBuddyCountExcludeDeletingBuddy() {
        return buddyList.size() - deletingIds.size();
    }

    /**
     * Returns the live list rather than a copy, so changes made by callers affect this view's
     * bookkeeping.
     */
    public ArrayList<RoomMemberData> getBuddyList() {
        return buddyList;
    }

    /**
     * True only when no buddy is listed, including ones being deleted.
     */
    public boolean isFirstAdd() {
        return (buddyList.size() == 0);
    }

    /**
     * Replaces an equal entry in place with the newer data object, keeping its position, and hands
     * the existing item view to onBuddyItemAddComplete for rebinding. The view's tag is not
     * updated.
     */
    public void onChangeProcess(RoomMemberData data) {
        if (data == null)
            return;

        if (Utils.isEmpty(buddyList))
            return;

        int index = buddyList.indexOf(data);
        if (index == -1)
            return;

        buddyList.remove(index);
        buddyList.add(index, data);

        FrameLayout buddyItemAddLayout = (FrameLayout) findViewById((int) data.getMemberId());

        if (listener != null)
            listener.onBuddyItemAddComplete(data, buddyItemAddLayout);

    }

    @Override
    public void onClick(View v) {
        // Each item's tag is set to its RoomMemberData in addViewBuddyItem, so the cast gives the
        // clicked buddy.
        RoomMemberData data = (RoomMemberData) v.getTag();
        Logger.d(TAG, "onClick buddyId: " + data.getMemberId());
        int index = buddyList.indexOf(data);
        Logger.d(TAG, "onClick index: " + index);
        // A click is forwarded only while the buddy is still in buddyList; once an item is removed
        // from the list, its clicks are ignored.
        if (index < 0) {
            Logger.e(TAG, "invalid index~");
            return;
        }
        if (listener != null)
            listener.onBuddyItemClick(data, v);
    }

    public void setOnBuddyItemListener(OnBuddyItemListener listener) {
        this.listener = listener;
    }

}
