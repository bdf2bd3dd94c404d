/*
 * Shows one patient's blood glucose readings on a calendar, with a read-only record list and a
 * detail screen. The member id comes from "extra_member_id" and is passed to a GlucoseDataAdapter,
 * which fetches readings for each date range the calendar requests. Tapping a record opens
 * ContentViewActivity with a summary title and the memo as the message.
 */
package com.telberio.doctor.data;

import android.content.Intent;
import android.os.Bundle;

import com.telberio.common.BaseCalendarDataActivity;
import com.telberio.common.adapter.CalendarRecordAdapter;
import com.telberio.common.data.GlucoseItemView;
import com.telberio.common.model.GlucoseData;
import com.telberio.common.util.GlucoseType;
import com.telberio.doctor.R;
import com.wefika.calendar.data.CalendarDataAdapter;
import com.galdarel.zkyutils.utils.DateUtils;
import com.galdarel.zkyutils.utils.ResourceUtils;

public class GlucoseCalendarDataActivity extends BaseCalendarDataActivity<GlucoseData> {

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The member id is stored before super.onCreate, so it is already set if the base class
        // builds the adapter during its own onCreate.
        memberId = getIntent().getStringExtra("extra_member_id");
        super.onCreate(savedInstanceState);
        setNavigationTitle(getString(R.string.glucose_data_calendar_view));

    }

    /**
     * Returning false turns off the swipe menu, so records cannot be deleted from the list.
     */
    @Override
    protected boolean enableSwipeMenu() {
        return false;
    }

    @Override
    protected void onDeleteItem(int i) {

    }

    @Override
    protected int getBottomLayoutResId() {
        return R.layout.glucose_calendar_bottom_layout;
    }

    @Override
    protected void openDetail(GlucoseData data) {
        Intent intent = new Intent(getApplication(), ContentViewActivity.class);
        // The summary fills the format string with the formatted test time, the label that
        // GlucoseType gives for time_point, and the value, in that order. These must match the
        // placeholders of glucose_record_summary_format.
        String title = ResourceUtils.getString(getApplicationContext(), R.string.glucose_record_summary_format,
                DateUtils.formatTime(data.test_time), GlucoseType.getGlucoseTypeById(getApplicationContext(), data.time_point), data.value);
        // These extra keys must match the ones ContentViewActivity reads.
        intent.putExtra("extra_view_title", title);
        intent.putExtra("extra_view_message", data.memo);
        startActivity(intent);
    }

    @Override
    protected String getListTitle() {
        return getString(R.string.glucose_data_list_title);
    }


    @Override
    protected CalendarDataAdapter<GlucoseData> createCalendarDataAdapter() {
        GlucoseDataAdapter adapter = new GlucoseDataAdapter(getApplicationContext());
        adapter.setMemberId(memberId);
        return adapter;
    }

    @Override
    protected void initListAdapter() {
        listAdapter = new CalendarRecordAdapter<GlucoseData>(getApplication(), GlucoseItemView.class);
    }

    private String memberId;
}
