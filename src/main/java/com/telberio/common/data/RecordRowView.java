/*
 * Holds the six child views of the shared record layout, looked up once at construction, and fills
 * them all in one show call that the subclasses make from setRecord.
 */
package com.telberio.common.data;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galdarel.zkyutils.utils.DateUtils;
import com.telberio.common.IdRes;
import com.telberio.common.LayoutRes;

/**
 * The row the record views share: time, label, value, an extra value and the rating (a coloured
 * dot and its text).
 */
abstract class RecordRowView extends LinearLayout {

	private final TextView timeView;
	private final TextView labelView;
	private final TextView valueView;
	private final TextView extraView;
	private final View levelDotView;
	private final TextView levelTextView;

	RecordRowView(Context context) {
		super(context);
		// Inflating with this as the root attaches the layout's children to this view, which is
		// why the findViewById calls below find them.
		inflate(context, LayoutRes.view_calendar_record_item, this);
		timeView = findViewById(IdRes.record_time);
		labelView = findViewById(IdRes.record_label);
		valueView = findViewById(IdRes.record_value);
		extraView = findViewById(IdRes.record_extra);
		levelDotView = findViewById(IdRes.record_level_dot);
		levelTextView = findViewById(IdRes.record_level_text);
	}

	/**
	 * Fills the row; an empty label or extra hides its view.
	 */
	final void show(String testTime, String label, String value, String extra, int levelColor, String levelText) {
		timeView.setText(DateUtils.formatTime(testTime));
		setOptionalText(labelView, label);
		valueView.setText(value);
		setOptionalText(extraView, extra);
		// A fresh oval is built on every call and filled with levelColor, so each call replaces
		// the dot with one in the current record's colour.
		GradientDrawable dot = new GradientDrawable();
		dot.setShape(GradientDrawable.OVAL);
		dot.setColor(levelColor);
		levelDotView.setBackgroundDrawable(dot);
		levelTextView.setText(levelText);
		levelTextView.setTextColor(levelColor);
	}

	private static void setOptionalText(TextView view, String text) {
		// Null or "" sets GONE, so the view takes no space; the text is still set, which clears
		// any text an earlier record left.
		view.setVisibility(text == null || text.length() == 0 ? View.GONE : View.VISIBLE);
		view.setText(text);
	}
}
