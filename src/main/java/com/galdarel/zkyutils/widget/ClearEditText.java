/*
 * Text field that adds a clear icon in the right compound-drawable slot and shows or hides it as
 * focus and text change. Touching the icon's area empties the text, which in turn hides the icon
 * through onTextChanged. The icon's drawable is captured once in init and then put into or taken
 * out of the right slot, while the other three slots are left as they are.
 */
package com.galdarel.zkyutils.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

/**
 * EditText with a clear button on the right: the layout's drawableRight, else the system's clear
 * icon. The button shows while the field has focus and text; touching it empties the field.
 */
public class ClearEditText extends EditText implements View.OnFocusChangeListener {

    /**
     * Kept even while hidden, since the right compound slot is emptied when the icon is not shown.
     */
    private Drawable clearDrawable;

    public ClearEditText(Context context, AttributeSet attrs) {
        // Only the XML inflation constructor exists, so the view is meant to be created from
        // layouts.
        super(context, attrs);
        init();
    }

    private void init() {
        // Index 2 is the right drawable; one set in the layout becomes the clear icon.
        clearDrawable = getCompoundDrawables()[2];
        if (clearDrawable == null) {
            clearDrawable = getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel);
        }
        // Bounds are required because setCompoundDrawables uses the drawable's own bounds, and a
        // drawable without bounds would draw at zero size.
        clearDrawable.setBounds(0, 0, clearDrawable.getIntrinsicWidth(), clearDrawable.getIntrinsicHeight());
        // Starts hidden, even when the layout supplied a right drawable.
        setClearIconVisible(false);
        // The view is its own focus listener; another setOnFocusChangeListener call would replace
        // it and stop the focus updates.
        setOnFocusChangeListener(this);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A null right slot means the icon is hidden, so touches there clear nothing.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null) {
            // The icon's horizontal band lies between the total right padding and the plain right
            // padding. For example, width 300, padding 10 and a 40-pixel icon with no drawable
            // padding give x between 250 and 290.
            boolean onClearIcon = event.getX() > getWidth() - getTotalPaddingRight()
                    && event.getX() < getWidth() - getPaddingRight();
            if (onClearIcon) {
                setText("");
            }
        }
        // The event is always passed on, so cursor placement and focus still work after a clear.
        return super.onTouchEvent(event);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        setClearIconVisible(hasFocus && getText().length() > 0);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // Also called by the superclass constructor, before init() has set the icon up.
        if (clearDrawable != null) {
            setClearIconVisible(hasFocus() && text.length() > 0);
        }
    }

    private void setClearIconVisible(boolean visible) {
        Drawable[] drawables = getCompoundDrawables();
        setCompoundDrawables(drawables[0], drawables[1], visible ? clearDrawable : null, drawables[3]);
    }
}
