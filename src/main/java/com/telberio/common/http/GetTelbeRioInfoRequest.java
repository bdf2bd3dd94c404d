/*
 * Builds a GET to serverUrl + "/api/info/" with no fields of its own and parses the envelope's
 * data as a TelbeRioInfo.
 */
package com.telberio.common.http;

import com.android.volley.Request;
import com.android.volley.Response;
import com.galdarel.zkyutils.BaseApplication;
import com.google.gson.reflect.TypeToken;
import com.telberio.common.http.base.BaseRequest;
import com.telberio.common.http.base.BaseResponse;
import com.telberio.common.model.TelbeRioInfo;

/**
 * Fetches the service's hotline and introduction.
 */
public class GetTelbeRioInfoRequest extends BaseRequest<TelbeRioInfo> {

    public GetTelbeRioInfoRequest(Response.Listener<TelbeRioInfo> listener, Response.ErrorListener errorListener) {
        // The anonymous TypeToken subclass keeps BaseResponse<TelbeRioInfo> as a full generic
        // type; a plain class literal would lose TelbeRioInfo to erasure.
        super(listener, errorListener, new TypeToken<BaseResponse<TelbeRioInfo>>(){}.getType());
    }

    @Override
    public String getApiUrl() {
        return BaseApplication.serverUrl + "/api/info/";
    }

    @Override
    public int getApiMethod() {
        return Request.Method.GET;
    }
}
