/*
 * Fixes the kind "oxygen", so the request goes to the doctor's patient oxygen path and each day's
 * value parses as a GetOxygenDataResponse.
 */
package com.telberio.common.http;

import com.android.volley.Response;
import com.google.gson.reflect.TypeToken;
import com.telberio.common.http.base.BaseResponse;

import java.util.Map;

/**
 * Blood oxygen readings of a patient between two days (see PatientDataRequest).
 */
public class GetOxygenDataOfPatientRequest extends PatientDataRequest<GetOxygenDataResponse> {
    /**
     * Callers still set id, token, begin_time and end_time before sending.
     */
    public GetOxygenDataOfPatientRequest(Response.Listener<Map<String, GetOxygenDataResponse>> listener, Response.ErrorListener errorListener) {
        super("oxygen", listener, errorListener, new TypeToken<BaseResponse<Map<String, GetOxygenDataResponse>>>(){}.getType());
    }
}
