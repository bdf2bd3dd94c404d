/*
 * Named constants for the More styleable: the attribute array, and the index of each attribute
 * within it. The array is what goes to obtainStyledAttributes; the index is what reads a value
 * from the result. The class cannot be instantiated.
 */
package com.telberio.common;

/**
 * The styleable attributes of com.telberio.common's views, by name.
 */
public final class StyleableRes {

	/* The attributes of a DataMainItemView row (declare-styleable More). */
	public static final int[] More = R.styleable.More;
	/**
	 * Indexes into More, valid only for a TypedArray obtained with that array.
	 */
	public static final int More_item_icon = R.styleable.More_item_icon;
	public static final int More_item_description_text = R.styleable.More_item_description_text;
	public static final int More_item_show_cutting_line = R.styleable.More_item_show_cutting_line;

	private StyleableRes() {
	}
}
