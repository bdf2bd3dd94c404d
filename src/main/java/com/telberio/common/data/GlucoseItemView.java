/*
 * Turns one GlucoseData into a filled row: it settles the rating first, then hands the time, the
 * time-point label, the formatted value and the rating to show.
 */
package com.telberio.common.data;

import android.content.Context;

import com.telberio.common.StringRes;
import com.telberio.common.adapter.RecordItemView;
import com.telberio.common.model.GlucoseData;
import com.telberio.common.model.GlucoseLevel;
import com.telberio.common.util.GlucoseType;

/**
 * A glucose record: time, time point, value and its level.
 */
public class GlucoseItemView extends RecordRowView implements RecordItemView<GlucoseData> {

	public GlucoseItemView(Context context) {
		super(context);
	}

	@Override
	public void setRecord(GlucoseData record) {
		Context context = getContext();
		// The record's level names the exact level; its colour alone cannot tell low from high.
		GlucoseLevel level = record.level != null
				? GlucoseLevel.getLevelByLevelString(record.level)
				: GlucoseLevel.getLevelByColorString(record.color);
		// The extra slot gets null, so show hides it; an unknown time_point yields an empty label,
		// which hides the label too, and the rating's colour tints both the dot and the text.
		show(record.test_time,
				GlucoseType.getGlucoseTypeById(context, record.time_point),
				context.getString(StringRes.record_glucose_value_format, record.value),
				null,
				level.getColor(context),
				level.getDescription(context));
	}
}
