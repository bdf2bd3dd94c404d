/*
 * Builds a GET to serverUrl + "/api/version/" that carries the app type and the installed version
 * and parses the data as a VersionInfo; BaseReporter fills both fields before sending.
 */
package com.telberio.common.http;

import com.android.volley.Request;
import com.android.volley.Response;
import com.galdarel.zkyutils.BaseApplication;
import com.google.gson.annotations.Expose;
import com.google.gson.reflect.TypeToken;
import com.telberio.common.http.base.BaseRequest;
import com.telberio.common.http.base.BaseResponse;
import com.telberio.common.model.VersionInfo;

/**
 * Asks for the newest release of an app type, telling the installed version.
 */
public class GetVersionRequest extends BaseRequest<VersionInfo> {
    /**
     * The server's id for the app, taken from BaseReporter.getType.
     */
    @Expose
    public String type;

    /**
     * The installed version, taken from AppUtils.getVersion in BaseReporter.
     */
    @Expose
    public String version;

    public GetVersionRequest(Response.Listener<VersionInfo> listener, Response.ErrorListener errorListener) {
        super(listener, errorListener, new TypeToken<BaseResponse<VersionInfo>>(){}.getType());
    }

    @Override
    public String getApiUrl() {
        return BaseApplication.serverUrl + "/api/version/";
    }

    @Override
    public int getApiMethod() {
        return Request.Method.GET;
    }
}
