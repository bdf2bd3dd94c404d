/*
 * Checks that the blood pressure response listener gives the adapter one entry per day of the
 * requested range, both ends included. This holds even when the server answers for only one day.
 * The listener must also report the range and the count once.
 */
package com.telberio.doctor.data;

import com.telberio.common.http.GetBPDataResponse;
import com.telberio.common.model.BloodPressureData;
import com.telberio.doctor.HostTest;
import com.telberio.doctor.R;

import org.joda.time.LocalDate;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.*;

public class BPResponseListenerTest extends HostTest {

    @Test
    public void everyDayOfTheRangeIsFilledBothEndsIncluded() {
        BPDataAdapter adapter = new BPDataAdapter(RuntimeEnvironment.getApplication());
        List<String> loads = new ArrayList<>();
        // Each load is recorded as its range and number of days.
        adapter.setOnDataLoadCompleteListener((start, end, data) -> loads.add(start + ".." + end + ": " + data.size()));
        GetBPDataResponse day = new GetBPDataResponse();
        day.records = Collections.singletonList(new BloodPressureData());
        day.worst_status = 4;
        LocalDate first = new LocalDate(2026, 12, 1);
        // The range spans three days, and the response covers only the last of them.
        new BPResponseListener(adapter, first, first.plusDays(2)).onResponse(Collections.singletonMap("2026-12-03", day));
        assertEquals(Collections.singletonList("2026-12-01..2026-12-03: 3"), loads);
        // A day the server left out gets no records and a zero colour, so the sum is 0.
        assertEquals(0, adapter.data.get(first).records.size() + adapter.data.get(first).backgroundColor);
        assertEquals(day.records, adapter.data.get(first.plusDays(2)).records);
        // The assertion ties worst_status 4 to the mild colour.
        assertEquals(adapter.context.getResources().getColor(R.color.legend_bp_mild), adapter.data.get(first.plusDays(2)).backgroundColor);
    }
}
