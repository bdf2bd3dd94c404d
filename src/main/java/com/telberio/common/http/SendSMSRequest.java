/*
 * Builds a POST of a mobile number to the sms path of userType, which defaults to DOCTOR.
 */
package com.telberio.common.http;

import com.android.volley.Request;
import com.android.volley.Response;
import com.galdarel.zkyutils.BaseApplication;
import com.google.gson.annotations.Expose;
import com.google.gson.reflect.TypeToken;
import com.telberio.common.http.base.BaseRequest;
import com.telberio.common.http.base.BaseResponse;
import com.telberio.common.model.UserType;

/**
 * Asks the server to send a verification code by SMS. The code comes by SMS only, never in the reply.
 */
public class SendSMSRequest extends BaseRequest<Object> {
    /**
     * The number the code is sent to.
     */
    @Expose
    public String mobile;

    /* Picks the path, not sent as a field. */
    public UserType userType = UserType.DOCTOR;

    public SendSMSRequest(Response.Listener<Object> listener, Response.ErrorListener errorListener) {
        super(listener, errorListener, new TypeToken<BaseResponse<String>>(){}.getType());
    }

    @Override
    public String getApiUrl() {
        // The default gives serverUrl + "/api/doctor/sms/"; userType must be assigned before
        // sending to change the path.
        return BaseApplication.serverUrl + "/api/" + userType.getPathWord() + "/sms/";
    }

    @Override
    public int getApiMethod() {
        return Request.Method.POST;
    }
}
