/*
 * Shows one patient's blood oxygen readings on a calendar, with a read-only record list and a
 * detail screen. The member id comes from "extra_member_id" and goes to an OxygenDataAdapter,
 * which fetches readings for each date range the calendar requests. Tapping a record opens
 * ContentViewActivity with a summary title and the memo as the message.
 */
package com.telberio.doctor.data;

import android.content.Intent;
import android.os.Bundle;

import com.telberio.common.BaseCalendarDataActivity;
import com.telberio.common.adapter.CalendarRecordAdapter;
import com.telberio.common.data.OxygenItemView;
import com.telberio.common.model.OxygenData;
import com.telberio.doctor.R;
import com.wefika.calendar.data.CalendarDataAdapter;
import com.galdarel.zkyutils.utils.DateUtils;
import com.galdarel.zkyutils.utils.ResourceUtils;

public class OxygenCalendarDataActivity extends BaseCalendarDataActivity<OxygenData> {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The member id is stored before super.onCreate, so it is already set if the base class
        // builds the adapter during its own onCreate.
        memberId = getIntent().getStringExtra("extra_member_id");
        super.onCreate(savedInstanceState);
        setNavigationTitle(getString(R.string.oxygen_calendar_view_title));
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
    protected String getListTitle() {
        return getString(R.string.oxygen_record_list_title);
    }

    @Override
    protected int getBottomLayoutResId() {
        return R.layout.oxygen_calendar_bottom_layout;
    }

    @Override
    protected void openDetail(OxygenData item) {
        Intent intent = new Intent(getApplication(), ContentViewActivity.class);
        // There are six arguments: the formatted test time, the list title used as a label, the
        // SpO2 with "%" appended, the bmp value, the bmp_unit string, and pi. For an SpO2 of 97
        // the third argument is "97%". The order must match oxygen_detail_summary_format.
        String title = ResourceUtils.getString(getApplicationContext(), R.string.oxygen_detail_summary_format,
                DateUtils.formatTime(item.getTest_time()), getString(R.string.oxygen_record_list_title),
                item.getSpo2() + "%",
                item.getBmp(), getString(R.string.bmp_unit), item.getPi());
        // These extra keys must match the ones ContentViewActivity reads.
        intent.putExtra("extra_view_title", title);
        intent.putExtra("extra_view_message", item.getMemo());
        startActivity(intent);
    }

    @Override
    protected CalendarDataAdapter<OxygenData> createCalendarDataAdapter() {
        OxygenDataAdapter adapter = new OxygenDataAdapter(getApplicationContext());
        adapter.setMemberId(memberId);
        return adapter;
    }

    @Override
    protected void initListAdapter() {
        listAdapter = new CalendarRecordAdapter<OxygenData>(getApplication(), OxygenItemView.class);
    }

    private String memberId;
}
