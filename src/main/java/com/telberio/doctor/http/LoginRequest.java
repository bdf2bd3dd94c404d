/*
 * The @Expose fields carry the mobile number and verification code. The TypeToken given to the
 * base request says replies are parsed as BaseResponse wrapping LoginResponse.
 */
package com.telberio.doctor.http;

import com.android.volley.Request;
import com.android.volley.Response;
import com.google.gson.annotations.Expose;
import com.google.gson.reflect.TypeToken;
import com.telberio.common.http.base.BaseRequest;
import com.telberio.common.http.base.BaseResponse;
import com.galdarel.zkyutils.BaseApplication;

/**
 * Login with mobile number and verification code, POSTed to the doctor login path under
 * BaseApplication.serverUrl.
 */
public class LoginRequest extends BaseRequest<LoginResponse> {
    @Expose
    public String mobile;

    @Expose
    public String code;   //验证码

    public LoginRequest(Response.Listener<LoginResponse> listener, Response.ErrorListener errorListener) {
        // An anonymous TypeToken subclass keeps the full generic type at runtime, which a plain
        // class literal would lose to erasure.
        super(listener,errorListener, new TypeToken<BaseResponse<LoginResponse>>(){}.getType());
    }

    @Override
    public String getApiUrl() {
        // serverUrl is read on each call, so a changed server applies to later requests.
        return BaseApplication.serverUrl+"/api/doctor/login/";
    }

    @Override
    public int getApiMethod() {
        return Request.Method.POST;
    }
}
