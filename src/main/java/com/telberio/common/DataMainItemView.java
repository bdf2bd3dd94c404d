/*
 * Compound row view that inflates an icon, a title and a divider line into itself and fills them
 * from the More styleable attributes given in XML.
 */
package com.telberio.common;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class DataMainItemView extends LinearLayout {

	public DataMainItemView(Context context) {
		this(context, null);
	}

	public DataMainItemView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public DataMainItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		inflate(context, LayoutRes.view_data_main_item, this);
		ImageView iconImageView = findViewById(IdRes.iv_icon);
		TextView titleTextView = findViewById(IdRes.tv_title);
		TypedArray typedArray = context.obtainStyledAttributes(attrs, StyleableRes.More);
		iconImageView.setImageDrawable(typedArray.getDrawable(StyleableRes.More_item_icon));
		titleTextView.setText(typedArray.getString(StyleableRes.More_item_description_text));
		// The divider shows unless the attribute is false; when hidden it is INVISIBLE, so it
		// still takes up its space.
		findViewById(IdRes.view_cutting_line).setVisibility(typedArray.getBoolean(StyleableRes.More_item_show_cutting_line, true) ? View.VISIBLE : View.INVISIBLE);
		// Recycling hands the TypedArray back after all reads, so it must not be used afterwards.
		typedArray.recycle();
	}

}
