/*
 * A day cell that adds a "current" drawable state, so a state-list background or text colour can
 * style today differently; setCurrent switches it and refreshes the drawable state only when the
 * value actually changes.
 */
package com.wefika.calendar.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.wefika.calendar.R;

/**
 * A day cell. Besides the usual states it has "current" (today, R.attr.calendar_state_current)
 * and uses "activated" for a day painted with data.
 */
public class DayView extends TextView {

    private static final int[] STATE_CURRENT = {R.attr.calendar_state_current};

    private boolean current;

    public DayView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCurrent(boolean current) {
        if (this.current != current) {
            this.current = current;
            refreshDrawableState();
        }
    }

    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        // One extra slot is asked for so that the merge of STATE_CURRENT fits into the returned
        // array.
        int[] state = super.onCreateDrawableState(extraSpace + 1);
        if (current) {
            mergeDrawableStates(state, STATE_CURRENT);
        }
        return state;
    }
}
