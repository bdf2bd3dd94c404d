/*
 * Fixes the kind "glucose", so the request goes to the doctor's patient glucose path and each
 * day's value parses as a GetGlucoseDataResponse.
 */
package com.telberio.common.http;

import com.android.volley.Response;
import com.google.gson.reflect.TypeToken;
import com.telberio.common.http.base.BaseResponse;

import java.util.Map;

/**
 * Blood glucose readings of a patient between two days (see PatientDataRequest).
 */
public class GetGlucoseDataOfPatientRequest extends PatientDataRequest<GetGlucoseDataResponse> {
    /**
     * Callers still set id, token, begin_time and end_time before sending.
     */
    public GetGlucoseDataOfPatientRequest(Response.Listener<Map<String, GetGlucoseDataResponse>> listener, Response.ErrorListener errorListener) {
        super("glucose", listener, errorListener, new TypeToken<BaseResponse<Map<String, GetGlucoseDataResponse>>>(){}.getType());
    }
}
