/*
 * A LinearLayout that, once a ResizeManager is set, decides for each gesture whether the manager
 * or the normal child handling gets the touch events. A down event always goes to the manager.
 * Moves go to the default handling until the finger has travelled 10 px vertically from the down
 * point; after that the gesture is flagged vertical and every later event goes to the manager.
 * Without a manager it behaves as a plain LinearLayout.
 */
package com.wefika.calendar.widget;

import android.content.Context;
import android.support.v4.view.MotionEventCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import com.wefika.calendar.manager.ResizeManager;
import com.galdarel.zkyutils.utils.LogUtils;

public class ResizeLinerLayout extends LinearLayout {
    /**
     * The system touch slop in pixels. It is only logged; the vertical threshold is the fixed 10
     * px.
     */
    private final int mTouchSlop;
    private int downX;
    private int downY;
    private ResizeManager mResizeManager;

    private VelocityTracker velocityTracker;
    private static final int SNAP_VELOCITY = 500;
    /**
     * Reset on each down event and set at the first move that reaches the threshold. While it is
     * true, moves skip the distance check.
     */
    private boolean isUpOrDown;

    public void setmResizeManager(ResizeManager mResizeManager) {
        this.mResizeManager = mResizeManager;
    }

    public ResizeLinerLayout(Context context) {
        this(context, null);
    }

    public ResizeLinerLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ResizeLinerLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        super.onInterceptTouchEvent(ev);
        if (mResizeManager != null) {
            switch (MotionEventCompat.getActionMasked(ev)) {
                case MotionEvent.ACTION_DOWN:
                    isUpOrDown = false;
                    downX = (int) ev.getX();
                    downY = (int) ev.getY();
                    return mResizeManager.onInterceptTouchEvent(ev);
                case MotionEvent.ACTION_MOVE:
                    if (isUpOrDown) return mResizeManager.onInterceptTouchEvent(ev);

                    addVelocityTracker(ev);
                    velocityTracker.addMovement(ev);
                    // The 10 px threshold applies to the whole drag since the down event, so slow
                    // moves of a few px each add up to it.
                    float distance = Math.abs(ev.getY() - downY);
                    // Example: a down at y=200 and a move to y=206 gives a distance of 6, so the
                    // event stays with the children. A move to y=211 gives 11 and switches the
                    // gesture to vertical mode.
                    if (distance < 10) {
                        LogUtils.d("ResizeLinerLayout", "super.onInterceptTouchEvent:" + distance + " mTouchSlop:" + mTouchSlop);
                        return super.onInterceptTouchEvent(ev);
                    } else {
                        isUpOrDown = true;
                        return mResizeManager.onInterceptTouchEvent(ev);
                    }
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    recycleVelocityTracker();
                    // A gesture that never crossed the threshold ends with default handling, so a
                    // tap still reaches the child.
                    return isUpOrDown ? mResizeManager.onInterceptTouchEvent(ev) : super.onInterceptTouchEvent(ev);

            }
            // Any other action, such as a second pointer going down, goes straight to the manager.
            return mResizeManager.onInterceptTouchEvent(ev);
        } else {
            return super.onInterceptTouchEvent(ev);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The result of super is ignored. With a manager set, the manager's onTouchEvent result
        // decides whether the event is consumed.
        super.onTouchEvent(event);
        if (mResizeManager != null) {
            return mResizeManager.onTouchEvent(event);
        } else {
            return super.onTouchEvent(event);
        }
    }

    /**
     * The tracker is obtained once per gesture. Later moves clear it before the new movement is
     * added, so it holds only the latest sample.
     */
    private void addVelocityTracker(MotionEvent event) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        } else {
            velocityTracker.clear();
        }
    }

    /**
     * Runs on up and cancel, so the pooled tracker is returned and the next gesture obtains a
     * fresh one.
     */
    private void recycleVelocityTracker() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    private int getScrollVelocity() {
        velocityTracker.computeCurrentVelocity(1000);
        return (int) velocityTracker.getXVelocity();
    }

}
