package com.telberio.common.http;

import com.android.volley.Request;
import com.android.volley.Response;
import com.galdarel.zkyutils.BaseApplication;
import com.google.gson.annotations.Expose;
import com.google.gson.reflect.TypeToken;
import com.telberio.common.http.base.BaseRequest;
import com.telberio.common.http.base.BaseResponse;
import com.telberio.common.model.UserType;

import java.util.Map;

/**
 * Blood pressure records of a patient between two days (both included, "yyyy-MM-dd"). The reply maps each
 * day with records ("yyyy-MM-dd") to that day's records.
 */
public class GetBPDataOfPatientRequest extends BaseRequest<Map<String, GetBPDataResponse>> {
    @Expose
    public String id;

    @Expose
    public String token;

    @Expose
    public String begin_time;

    @Expose
    public String end_time;

    /* Picks the path, not sent as a field. */
    public UserType userType = UserType.DOCTOR;

    public GetBPDataOfPatientRequest(Response.Listener<Map<String, GetBPDataResponse>> listener, Response.ErrorListener errorListener) {
        super(listener, errorListener, new TypeToken<BaseResponse<Map<String, GetBPDataResponse>>>(){}.getType());
    }

    @Override
    public String getApiUrl() {
        return BaseApplication.tag + "/api/" + userType.getPathWord() + "/patient/bp/";
    }

    @Override
    public int getApiMethod() {
        return Request.Method.GET;
    }
}
