/*
 * Shows one patient's blood pressure readings on a calendar, with a read-only record list and a
 * detail screen. The patient's member id comes from the "extra_member_id" extra and is passed to a
 * BPDataAdapter, which fetches readings for each date range the calendar asks for. Tapping a
 * record opens ContentViewActivity with a one-line summary as the title and the memo as the
 * message.
 */
package com.telberio.doctor.data;

import android.content.Intent;
import android.os.Bundle;

import com.telberio.common.BaseCalendarDataActivity;
import com.telberio.common.adapter.CalendarRecordAdapter;
import com.telberio.common.data.BPDataItemView;
import com.telberio.common.data.BPLevel;
import com.telberio.common.data.BPLevelLegendView;
import com.telberio.common.model.BloodPressureData;
import com.telberio.doctor.R;
import com.wefika.calendar.data.CalendarDataAdapter;
import com.galdarel.zkyutils.utils.DateUtils;
import com.galdarel.zkyutils.utils.ResourceUtils;

public class BPCalendarDataActivity extends BaseCalendarDataActivity<BloodPressureData> {

    /**
     * Returning false turns off the swipe menu, so the list gives no way to delete records.
     */
    @Override
    protected boolean enableSwipeMenu() {
        return false;
    }

    @Override
    protected void onDeleteItem(int position) {
    }

    @Override
    protected String getListTitle() {
        return getString(R.string.bp_record_list_title);
    }

    @Override
    protected CalendarDataAdapter<BloodPressureData> createCalendarDataAdapter() {
        BPDataAdapter adapter = new BPDataAdapter(getApplicationContext());
        adapter.setMemberId(memberId);
        return adapter;
    }

    @Override
    protected void initListAdapter() {
        listAdapter = new CalendarRecordAdapter<BloodPressureData>(getApplication(), BPDataItemView.class);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The member id is stored before super.onCreate, so it is already set if the base class
        // builds the adapter during its own onCreate. It is null when the extra is missing.
        memberId = getIntent().getStringExtra("extra_member_id");
        super.onCreate(savedInstanceState);

        setNavigationTitle(getString(R.string.blood_pressure_data_calendar_view));
        BPLevelLegendView levelLegend = findViewById(R.id.bp_level_legend);
        // The legend starts at BPLevel.NONE, so no level is highlighted.
        levelLegend.setLevel(BPLevel.NONE);
    }

    @Override
    protected int getBottomLayoutResId() {
        return R.layout.bp_calendar_bottom_legend_layout;
    }

    @Override
    protected void openDetail(BloodPressureData data) {
        Intent intent = new Intent(getApplication(), ContentViewActivity.class);
        // The summary fills the format string with the formatted test time, systolic, diastolic
        // and heart rate, in that order, which must match the placeholders of
        // bp_record_text_format.
        String title = ResourceUtils.getString(getApplicationContext(), R.string.bp_record_text_format,
                DateUtils.formatTime(data.test_time), data.systolic, data.diastolic, data.heart_rate);
        // These extra keys must match the ones ContentViewActivity reads.
        intent.putExtra("extra_view_title", title);
        intent.putExtra("extra_view_message", data.memo);
        startActivity(intent);
    }

    private String memberId;
}
