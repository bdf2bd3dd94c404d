/*
 * Converts the server's oxygen response, a map from date string to that day's records and worst
 * status, into one calendar model per day of the requested range. It writes the models into the
 * adapter's shared data map and then notifies the adapter's load-complete listener. The dates are
 * fixed when the request is sent.
 */
package com.telberio.doctor.data;

import com.android.volley.Response;
import com.telberio.common.http.GetOxygenDataResponse;
import com.telberio.common.model.OxygenData;
import com.telberio.common.model.OxygenLevel;
import com.wefika.calendar.data.CalendarDataViewModel;
import com.galdarel.zkyutils.utils.DateUtils;

import java.util.HashMap;
import java.util.Map;

import org.joda.time.LocalDate;

class OxygenResponseListener implements Response.Listener {
    OxygenResponseListener(OxygenDataAdapter adapter, LocalDate startDate, LocalDate endDate) {
        this.adapter = adapter;
        this.startDate = startDate;
        this.endDate = endDate;
    }

    @Override
    public void onResponse(Object o) {
        // The cast is unchecked. The request must deliver a Map whose values are
        // GetOxygenDataResponse.
        Map<String, GetOxygenDataResponse> map = (Map<String, GetOxygenDataResponse>) o;
        onDataReceived(map);
    }
    /**
     * convert {@link Map} of date string to {@link GetOxygenDataResponse} into {@link CalendarDataViewModel}s keyed by {@link LocalDate}
     * @param map response keyed by date string
     */
    public void onDataReceived(Map<String, GetOxygenDataResponse> map) {
        // The map is created once and kept across loads, so later responses add to or overwrite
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
            CalendarDataViewModel<OxygenData> model = new CalendarDataViewModel<OxygenData>();
            if (map.containsKey(dateStr)) {
                model.records = map.get(dateStr).records;
                // worst_status goes through OxygenLevel.getLevelByFlag to a level, and that
                // level's color resource is resolved with the adapter's context.
                model.backgroundColor = adapter.context.getResources().getColor(OxygenLevel.getLevelByFlag(map.get(dateStr).worst_status).getColorResourcesId());
                adapter.data.put(tmp, model);
            }
            else {
                adapter.data.put(tmp, model);
            }
        }

        // getOnDataLoadCompleteListener must return a non-null listener, or this call throws.
        adapter.getOnDataLoadCompleteListener().onDataLoadComplete(startDate, endDate, adapter.data);
    }
    final OxygenDataAdapter adapter;
    final LocalDate startDate;
    final LocalDate endDate;
}
