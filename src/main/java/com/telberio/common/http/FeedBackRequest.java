/*
 * Builds a POST of the title, content, contact and token to the feedback path of a user type; the
 * reply's data is parsed as a plain Object.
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
 * Sends the user's feedback. The reply carries no data.
 */
public class FeedBackRequest extends BaseRequest<Object> {
    @Expose
    public String title;

    @Expose
    public String content;

    @Expose
    public String contact;

    @Expose
    public String token;

    /* Picks the path, not sent as a field. */
    public UserType userType = UserType.DOCTOR;

    public FeedBackRequest(Response.Listener<Object> listener, Response.ErrorListener errorListener) {
        super(listener, errorListener, new TypeToken<BaseResponse<Object>>(){}.getType());
    }

    @Override
    public String getApiUrl() {
        // With the default DOCTOR this gives serverUrl + "/api/doctor/feedback/"; assigning
        // userType before sending is the only way to change the path.
        return BaseApplication.serverUrl + "/api/" + userType.getPathWord() + "/feedback/";
    }

    @Override
    public int getApiMethod() {
        return Request.Method.POST;
    }
}
