/*
 * Fixes the kind "bp", so the request goes to the doctor's patient bp path and each day's value
 * parses as a GetBPDataResponse.
 */
package com.telberio.common.http;

import com.android.volley.Response;
import com.google.gson.reflect.TypeToken;
import com.telberio.common.http.base.BaseResponse;

import java.util.Map;

/**
 * Blood pressure readings of a patient between two days (see PatientDataRequest).
 */
public class GetBPDataOfPatientRequest extends PatientDataRequest<GetBPDataResponse> {
    /**
     * Callers still set id, token, begin_time and end_time before sending.
     */
    public GetBPDataOfPatientRequest(Response.Listener<Map<String, GetBPDataResponse>> listener, Response.ErrorListener errorListener) {
        super("bp", listener, errorListener, new TypeToken<BaseResponse<Map<String, GetBPDataResponse>>>(){}.getType());
    }
}
