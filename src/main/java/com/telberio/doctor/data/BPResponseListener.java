/*
 * Turns the server's blood pressure response, a map from date string to that day's records and
 * worst status, into one calendar model per day of the requested range. It stores the models in
 * the adapter's shared data map and then notifies the adapter's load-complete listener. The start
 * and end dates are fixed when the request is sent, so each response fills exactly the range it
 * asked for.
 */
package com.telberio.doctor.data;

import com.android.volley.Response;
import com.telberio.common.data.BPLevel;
import com.telberio.common.http.GetBPDataResponse;
import com.telberio.common.model.BloodPressureData;
import com.wefika.calendar.data.CalendarDataViewModel;
import com.galdarel.zkyutils.utils.DateUtils;

import java.util.HashMap;
import java.util.Map;

import org.joda.time.LocalDate;

class BPResponseListener implements Response.Listener {
    BPResponseListener(BPDataAdapter adapter, LocalDate startDate, LocalDate endDate) {
        this.adapter = adapter;
        this.startDate = startDate;
        this.endDate = endDate;
    }

    @Override
    public void onResponse(Object o) {
        // The cast is unchecked. The request must deliver a Map whose values are
        // GetBPDataResponse, or the loop below fails when it reads a value.
        Map<String, GetBPDataResponse> map = (Map<String, GetBPDataResponse>) o;
        onDataReceived(map);
    }
    /**
     * convert {@link Map} of date string to {@link GetBPDataResponse} into {@link CalendarDataViewModel}s keyed by {@link LocalDate}
     * @param map response keyed by date string
     */
    public void onDataReceived(Map<String, GetBPDataResponse> map) {
        // The map is created only once and then reused across loads, so earlier ranges stay in it
        // and each new response adds to them.
        if (adapter.data == null) {
            adapter.data = new HashMap<LocalDate, CalendarDataViewModel>();
        }

        // Both ends are included. A start three days before the end gives four entries. If start
        // is after end, no day is written, but the listener is still called.
        for (LocalDate tmp=new LocalDate(startDate); tmp.isBefore(endDate) || tmp.isEqual(endDate); tmp=tmp.plusDays(1)) {

            String dateStr = DateUtils.formatDate(tmp.toDate());

            // The lookup only matches when the server's date keys use the same format as
            // DateUtils.formatDate.
            if (map.containsKey(dateStr)) {
                CalendarDataViewModel<BloodPressureData> model = new CalendarDataViewModel<BloodPressureData>();
                model.records = map.get(dateStr).records;
                // The day's background color is the color of the BPLevel that worst_status maps
                // to.
                model.backgroundColor = adapter.context.getResources().getColor(BPLevel.getLevelByRating(map.get(dateStr).worst_status).getColorResourcesId());
                adapter.data.put(tmp, model);
            }
            else {
                // Days with no readings still get an empty model, which replaces any older entry
                // for that day.
                adapter.data.put(tmp, new CalendarDataViewModel<BloodPressureData>());
            }
        }

        // getOnDataLoadCompleteListener must return a non-null listener, or this call throws.
        adapter.getOnDataLoadCompleteListener().onDataLoadComplete(startDate, endDate, adapter.data);
    }
    final BPDataAdapter adapter;
    final LocalDate startDate;
    final LocalDate endDate;
}
