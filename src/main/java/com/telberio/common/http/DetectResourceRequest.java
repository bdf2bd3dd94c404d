/*
 * Builds a GET for one web bundle type that sends resource_type and parses the envelope's data as
 * a ZipResource; the caller sets both public fields before sending.
 */
package com.telberio.common.http;

import com.android.volley.Request;
import com.android.volley.Response;
import com.galdarel.zkyutils.BaseApplication;
import com.google.gson.annotations.Expose;
import com.google.gson.reflect.TypeToken;
import com.telberio.common.http.base.BaseRequest;
import com.telberio.common.http.base.BaseResponse;
import com.telberio.common.model.ZipResource;

/**
 * Asks for the latest web bundle of a type: its zip URL and md5.
 */
public class DetectResourceRequest extends BaseRequest<ZipResource> {
    @Expose
    public int resource_type;

    /* The bundle type's own path (WebZipType.getInterfaceUrlSuffix); not sent as a field. */
    public String urlSuffix;

    public DetectResourceRequest(Response.Listener<ZipResource> listener, Response.ErrorListener errorListener) {
        // The anonymous TypeToken keeps the full generic type BaseResponse<ZipResource> at run
        // time, which the parse needs.
        super(listener, errorListener, new TypeToken<BaseResponse<ZipResource>>(){}.getType());
    }

    @Override
    public String getApiUrl() {
        // urlSuffix is appended as it stands, so it must be set before the request is sent.
        return BaseApplication.serverUrl + urlSuffix;
    }

    @Override
    public int getApiMethod() {
        return Request.Method.GET;
    }
}
