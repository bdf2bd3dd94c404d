/*
 * A record row for one blood pressure reading. It turns the reading's status into a BPLevel, then
 * passes the time, the value text, the heart rate text, the level's color and the level's text to
 * RecordRowView.show.
 */
package com.telberio.common.data;

import android.content.Context;

import com.telberio.common.StringRes;
import com.telberio.common.adapter.RecordItemView;
import com.telberio.common.model.BloodPressureData;

/**
 * A blood pressure record: time, systolic/diastolic, heart rate and its rating.
 */
public class BPDataItemView extends RecordRowView implements RecordItemView<BloodPressureData> {

	public BPDataItemView(Context context) {
		super(context);
	}

	@Override
	public void setRecord(BloodPressureData record) {
		Context context = getContext();
		// A status outside 1..6 gives NONE.
		BPLevel level = BPLevel.getLevelByRating(record.status);
		show(record.test_time,
				null,
				context.getString(StringRes.record_bp_value_format, record.systolic, record.diastolic),
				context.getString(StringRes.record_heart_rate_format, record.heart_rate),
				context.getResources().getColor(level.getColorResourcesId()),
				level == BPLevel.NONE ? "" : context.getString(level.getDescriptionResourcesId()));
	}
}
