/*
 * Controls folding and unfolding of a CollapseCalendarView with the progress value, 0 for the
 * month and 1 for the week. Touch events from the view go through onInterceptTouchEvent and
 * onTouchEvent. After the touch slop, checkDragStart starts a drag in the allowed direction and
 * asks the view for its fold distance with startFold. drag then maps the finger's movement to
 * progress through applyFold. On release, finishDrag picks the end from the fling velocity or the
 * position, and animateTo runs the rest and calls endFold. toggle runs the same animation without
 * a touch.
 */
package com.wefika.calendar.manager;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

import com.wefika.calendar.widget.CollapseCalendarView;

/**
 * Turns a vertical drag into folding the calendar: up folds the month to a week, down unfolds the
 * week. On release the fold finishes the way it was flung, or to the nearer end.
 */
public class ResizeManager {

    /**
     * Milliseconds for a full fold; shorter remaining distances are scaled down in animateTo.
     */
    private static final int DURATION = 250;

    private final CollapseCalendarView calendarView;
    /**
     * The slop and fling speeds come from ViewConfiguration, so they scale with the screen
     * density.
     */
    private final int touchSlop;
    private final int minFlingVelocity;
    private final int maxFlingVelocity;

    private VelocityTracker velocityTracker;
    private float downX;
    private float downY;
    /**
     * Where the drag really began, after the slop, so progress starts exactly at its end instead
     * of jumping.
     */
    private float dragStartY;
    private boolean dragging;
    /**
     * The state when the drag started; drag computes progress relative to it.
     */
    private CalendarManager.State dragState;
    /**
     * Pixels returned by startFold; drag divides the finger's movement by it to get progress.
     */
    private int foldDistance;
    /** 0 is the month, 1 the week. */
    private float progress;
    private ValueAnimator animator;

    public ResizeManager(CollapseCalendarView calendarView) {
        this.calendarView = calendarView;
        ViewConfiguration configuration = ViewConfiguration.get(calendarView.getContext());
        touchSlop = configuration.getScaledTouchSlop();
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
    }

    /**
     * @return true once the events form a drag that folds or unfolds the calendar
     */
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                onDown(ev);
                return false;
            case MotionEvent.ACTION_MOVE:
                track(ev);
                // Once a drag has started, interception continues, so the rest of the gesture
                // comes to the calendar itself.
                return dragging || checkDragStart(ev);
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                onUp(ev);
                return false;
            default:
                // Other actions, such as a further finger going down, are intercepted only during
                // a drag.
                return dragging;
        }
    }

    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                onDown(ev);
                // Returns false while an animation runs, so the gesture is declined if the caller
                // passes this result on.
                return !isAnimating();
            case MotionEvent.ACTION_MOVE:
                track(ev);
                if (dragging || checkDragStart(ev)) {
                    drag(ev);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                onUp(ev);
                break;
        }
        // Every event other than the down is claimed.
        return true;
    }

    private boolean isAnimating() {
        return animator != null;
    }

    /**
     * Folds the month or unfolds the week without a drag.
     */
    public void toggle() {
        // Ignored during a drag or an animation, so two folds never run at once. Without a manager
        // there is no state to toggle.
        if (dragging || isAnimating() || calendarView.getManager() == null) {
            return;
        }
        boolean month = calendarView.getManager().getState() == CalendarManager.State.MONTH;
        foldDistance = calendarView.startFold();
        // Progress starts at the current end and animates to the other end.
        progress = month ? 0 : 1;
        animateTo(month ? 1 : 0);
    }

    private void onDown(MotionEvent ev) {
        downX = ev.getRawX();
        downY = ev.getRawY();
        dragging = false;
        // Each gesture gets a new tracker, so the velocity only reflects movement since this down.
        recycleVelocityTracker();
        track(ev);
    }

    private void onUp(MotionEvent ev) {
        if (dragging) {
            // The release event is added to the tracker first, so the final velocity includes it.
            track(ev);
            finishDrag();
        }
        // Released at the end of every gesture, also when no drag happened.
        recycleVelocityTracker();
    }

    private void track(MotionEvent ev) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);
    }

    private boolean checkDragStart(MotionEvent ev) {
        // No new drag may start while a fold is still animating.
        if (isAnimating()) {
            return false;
        }
        float dx = ev.getRawX() - downX;
        float dy = ev.getRawY() - downY;
        // The movement must exceed the slop vertically and be more vertical than horizontal: with
        // a slop of 16, dx 5 and dy 20 pass, but dx 30 and dy 20 do not.
        if (Math.abs(dy) <= touchSlop || Math.abs(dy) <= Math.abs(dx)) {
            return false;
        }
        CalendarManager.State state = calendarView.getManager().getState();
        // A month can only be folded by moving up (dy < 0) and a week only unfolded by moving
        // down; the wrong direction is left to the child views.
        if ((state == CalendarManager.State.MONTH && dy > 0) || (state == CalendarManager.State.WEEK && dy < 0)) {
            return false;
        }
        dragging = true;
        dragState = state;
        dragStartY = ev.getRawY();
        // startFold is called only once the drag is certain, and its distance is kept for the
        // whole drag.
        foldDistance = calendarView.startFold();
        progress = state == CalendarManager.State.MONTH ? 0 : 1;
        return true;
    }

    private void drag(MotionEvent ev) {
        float dy = ev.getRawY() - dragStartY;
        // With foldDistance 400, moving up 100 px gives dy -100 and moved 0.25. From a month that
        // is progress 0.25; from a week, moving down 100 px gives 1 - 0.25 = 0.75. With a zero
        // distance, any upward move counts as a full fold.
        float moved = foldDistance > 0 ? -dy / foldDistance : (dy < 0 ? 1 : 0);
        float p = dragState == CalendarManager.State.MONTH ? moved : 1 + moved;
        // Clamped so that moving past either end holds the calendar at month or week.
        progress = Math.max(0, Math.min(1, p));
        calendarView.applyFold(progress);
    }

    private void finishDrag() {
        dragging = false;
        // Units of 1000 give pixels per second, capped at the maximum fling speed.
        velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
        float velocity = velocityTracker.getYVelocity();
        // A fast fling decides the direction: upward (negative) folds, even at progress 0.2. A
        // slow release folds only past halfway, so 0.6 folds and 0.4 unfolds.
        boolean fold = Math.abs(velocity) > minFlingVelocity ? velocity < 0 : progress > 0.5f;
        animateTo(fold ? 1 : 0);
    }

    private void animateTo(final float target) {
        // When already at the target there is nothing to animate, but applyFold and endFold still
        // run, so the fold always ends the same way.
        if (progress == target) {
            calendarView.applyFold(target);
            calendarView.endFold(target == 1);
            return;
        }
        animator = ValueAnimator.ofFloat(progress, target);
        // Scaled by the distance left: from 0.4 to 1 the animation takes 0.6 × 250 = 150 ms.
        animator.setDuration((long) (DURATION * Math.abs(target - progress)));
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // progress follows the animation, so its value stays correct while the animation
                // runs.
                progress = (Float) animation.getAnimatedValue();
                calendarView.applyFold(progress);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Clearing the animator lets drags and toggle start again.
                animator = null;
                progress = target;
                // endFold is told whether the calendar ended folded to the week (target 1) or open
                // as the month.
                calendarView.endFold(target == 1);
            }
        });
        animator.start();
    }

    private void recycleVelocityTracker() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }
}
