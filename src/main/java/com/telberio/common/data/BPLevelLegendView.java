/*
 * Builds the blood pressure legend in code: a vertical layout of rows, each holding up to three
 * equal-width items. Each item is a TextView with a round dot in the level's color and the level's
 * text. The text views are kept by level so that setLevel can bold one of them.
 */
package com.telberio.common.data;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galdarel.zkyutils.utils.AppUtils;

import java.util.EnumMap;
import java.util.Map;

/**
 * The legend of the blood pressure ratings: a coloured dot and the text of every level, three to a
 * row. setLevel marks one level in bold; NONE marks none.
 */
public class BPLevelLegendView extends LinearLayout {

	private static final int LEVELS_PER_ROW = 3;

	/**
	 * Ordered by declaration, and filled only with the levels shown in the legend.
	 */
	private final Map<BPLevel, TextView> levelViews = new EnumMap<BPLevel, TextView>(BPLevel.class);

	public BPLevelLegendView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		LinearLayout row = null;
		int count = 0;
		for (BPLevel level : BPLevel.values()) {
			// NONE is left out, because it has no text and a transparent color.
			if (level == BPLevel.NONE) {
				continue;
			}
			// A new row starts at counts 0 and 3. With six levels this gives NORMAL, HIGH_NORMAL
			// and LOW in one row, and MILD, MODERATE and SEVERE in the next.
			if (count % LEVELS_PER_ROW == 0) {
				row = new LinearLayout(context);
				row.setOrientation(HORIZONTAL);
				addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			}
			// Zero width with weight 1 splits each row into equal parts.
			row.addView(createItem(context, level), new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
			count++;
		}
	}

	private View createItem(Context context, BPLevel level) {
		int padding = AppUtils.dpToPx(context, 4);
		int dotSize = AppUtils.dpToPx(context, 10);
		GradientDrawable dot = new GradientDrawable();
		dot.setShape(GradientDrawable.OVAL);
		dot.setColor(getResources().getColor(level.getColorResourcesId()));
		// Gives the oval a fixed size, which setCompoundDrawablesWithIntrinsicBounds uses as its
		// bounds.
		dot.setSize(dotSize, dotSize);

		TextView textView = new TextView(context);
		textView.setGravity(Gravity.CENTER_VERTICAL);
		textView.setPadding(padding, padding, padding, padding);
		textView.setCompoundDrawablePadding(padding);
		textView.setCompoundDrawablesWithIntrinsicBounds(dot, null, null, null);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		textView.setText(level.getDescriptionResourcesId());
		levelViews.put(level, textView);
		return textView;
	}

	/**
	 * Marks the given level in bold; NONE leaves every level plain.
	 */
	public void setLevel(BPLevel level) {
		for (Map.Entry<BPLevel, TextView> entry : levelViews.entrySet()) {
			// Sets every item each time, so the previous bold one is reset. NONE, or any level
			// that has no item, leaves all of them plain.
			entry.getValue().setTypeface(null, entry.getKey() == level ? Typeface.BOLD : Typeface.NORMAL);
		}
	}
}
