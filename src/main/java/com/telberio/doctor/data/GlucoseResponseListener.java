/*
 * Converts the server's glucose response, a map from date string to that day's records and worst
 * color, into one calendar model per day of the requested range. It writes the models into the
 * adapter's shared data map and then notifies the adapter's load-complete listener. The dates are
 * fixed when the request is sent.
 */
package com.telberio.doctor.data;

import com.android.volley.Response;
import com.telberio.common.http.GetGlucoseDataResponse;
import com.telberio.common.model.GlucoseData;
import com.telberio.common.model.GlucoseLevel;
import com.wefika.calendar.data.CalendarDataViewModel;
import com.galdarel.zkyutils.utils.DateUtils;

import java.util.HashMap;
import java.util.Map;

import org.joda.time.LocalDate;

class GlucoseResponseListener implements Response.Listener {

    GlucoseResponseListener(GlucoseDataAdapter adapter, LocalDate startDate, LocalDate endDate) {
        this.adapter = adapter;
        this.startDate = startDate;
        this.endDate = endDate;
    }

    @Override
    public void onResponse(Object o) {
        // The cast is unchecked. The request must deliver a Map whose values are
        // GetGlucoseDataResponse.
        Map<String, GetGlucoseDataResponse> map = (Map<String, GetGlucoseDataResponse>) o;
        onDataReceived(map);
    }
    /**
     * convert {@link Map} of date string to {@link GetGlucoseDataResponse} into {@link CalendarDataViewModel}s keyed by {@link LocalDate}
     * @param map response keyed by date string
     */
    public void onDataReceived(Map<String, GetGlucoseDataResponse> map) {
        // The map is created once and kept across loads, so each response adds to or overwrites
        // the days of earlier ranges.
        if (adapter.data == null) {
            adapter.data = new HashMap<LocalDate, CalendarDataViewModel>();
        }
        // Both ends are included. A start two days before the end gives three entries.
        for (LocalDate tmp=new LocalDate(startDate); tmp.isBefore(endDate) || tmp.isEqual(endDate); tmp=tmp.plusDays(1)) {

            // The lookup only matches when the server's date keys use the same format as
            // DateUtils.formatDate.
            String dateStr = DateUtils.formatDate(tmp.toDate());
            // Each day gets a new model. A day with no readings keeps it empty, which replaces any
            // older entry for that day.
            CalendarDataViewModel<GlucoseData> model = new CalendarDataViewModel<GlucoseData>();
            if (map.containsKey(dateStr)) {
                model.records = map.get(dateStr).records;
                // The color comes from worst_color, a color string that GlucoseLevel maps to a
                // level, not from a status code as in the other response listeners.
                model.backgroundColor = GlucoseLevel.getLevelByColorString(map.get(dateStr).worst_color).getColor(adapter.context);
                adapter.data.put(tmp, model);
            }
            else {
                adapter.data.put(tmp, model);
            }
        }

        // getOnDataLoadCompleteListener must return a non-null listener, or this call throws.
        adapter.getOnDataLoadCompleteListener().onDataLoadComplete(startDate, endDate, adapter.data);
    }
    final GlucoseDataAdapter adapter;
    final LocalDate startDate;
    final LocalDate endDate;
}
