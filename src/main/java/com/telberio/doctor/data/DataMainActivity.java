/*
 * Menu of one patient's data types that opens the glucose, blood pressure or oxygen calendar. It
 * reads the member id from "extra_member_id" and passes it on under the same key.
 */
package com.telberio.doctor.data;

import android.content.Intent;
import android.os.Bundle;

import com.telberio.common.data.BaseDataMainActivity;

public class DataMainActivity extends BaseDataMainActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reading the id after super.onCreate is enough, because it is only used later in the open
        // handlers. It is null when the extra is missing, and that null is passed on.
        memberId = getIntent().getStringExtra("extra_member_id");
    }

    @Override
    protected void openGlucoseData() {
        Intent intent = new Intent(getApplication(), GlucoseCalendarDataActivity.class);
        intent.putExtra("extra_member_id", memberId);
        startActivity(intent);
    }

    @Override
    protected void openBloodPressureData() {
        Intent intent = new Intent(getApplication(), BPCalendarDataActivity.class);
        intent.putExtra("extra_member_id", memberId);
        startActivity(intent);
    }

    @Override
    protected void openOxygenData() {
        Intent intent = new Intent(getApplication(), OxygenCalendarDataActivity.class);
        intent.putExtra("extra_member_id", memberId);
        startActivity(intent);
    }

    private String memberId;
}
