/*
 * Fetches one patient's oxygen data from the server for a calendar date range. setMemberId should
 * be called before getDataFromServer, because the request sends whatever memberId holds at that
 * moment. Each call sends one request and creates its own OxygenResponseListener and
 * OxygenErrorListener. The response listener keeps the start and end dates, so it can fill every
 * day of that range.
 */
package com.telberio.doctor.data;

import android.content.Context;

import com.telberio.common.http.GetOxygenDataOfPatientRequest;
import com.telberio.common.model.OxygenData;
import com.telberio.doctor.MyApplication;
import com.wefika.calendar.data.CalendarDataAdapter;
import com.galdarel.zkyutils.http.VolleyRequestSender;
import com.galdarel.zkyutils.utils.DateUtils;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;

public class OxygenDataAdapter extends CalendarDataAdapter<OxygenData> {
    public OxygenDataAdapter(Context context) {
        super(context);
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    @Override
    public void getDataFromServer(LocalDate startDate, LocalDate endDate) {
        GetOxygenDataOfPatientRequest request = new GetOxygenDataOfPatientRequest(new OxygenResponseListener(this, startDate, endDate), new OxygenErrorListener(this));
        request.id = memberId;
        // The token comes from the current user at send time. getCurrentUser() must not be null here.
        request.token = MyApplication.app.getCurrentUser().getToken();
        // Both bounds go through LocalDate.toDate, which gives midnight in the default time zone,
        // and are then formatted by DateUtils.formatDate. Both ends are part of the range.
        request.begin_time = DateUtils.formatDate(new DateTime(startDate.toDate()));
        request.end_time = DateUtils.formatDate(new DateTime(endDate.toDate()));
        VolleyRequestSender.getInstance(context).send(request);
    }

    private String memberId;
}
