/*
 * Turns one OxygenData into a filled row: the SpO2 value alone picks the rating, and the pulse
 * fills the extra slot.
 */
package com.telberio.common.data;

import android.content.Context;

import com.telberio.common.StringRes;
import com.telberio.common.adapter.RecordItemView;
import com.telberio.common.model.OxygenData;
import com.telberio.common.model.OxygenLevel;

/**
 * A blood oxygen record: time, SpO2, pulse and whether the SpO2 is normal.
 */
public class OxygenItemView extends RecordRowView implements RecordItemView<OxygenData> {

	public OxygenItemView(Context context) {
		super(context);
	}

	@Override
	public void setRecord(OxygenData record) {
		Context context = getContext();
		OxygenLevel level = OxygenLevel.getLevelByValue(record.getSpo2());
		// The label is null, so show hides it; the colour and the description are read through the
		// rating's resource ids.
		show(record.getTest_time(),
				null,
				context.getString(StringRes.record_spo2_format, record.getSpo2()),
				context.getString(StringRes.record_pulse_format, record.getBmp()),
				context.getResources().getColor(level.getColorResourcesId()),
				context.getString(level.getDescriptionResourcesId()));
	}
}
