/*
 * Shared base of the per-kind patient reading requests: the subclasses fix kind and the reply
 * type, callers set the four exposed fields, and the request always goes out as a GET.
 */
package com.telberio.common.http;

import com.android.volley.Request;
import com.android.volley.Response;
import com.galdarel.zkyutils.BaseApplication;
import com.google.gson.annotations.Expose;
import com.telberio.common.http.base.BaseRequest;
import com.telberio.common.model.UserType;

import java.lang.reflect.Type;
import java.util.Map;

/**
 * One kind of a patient's readings between two days (both included, "yyyy-MM-dd"). The reply maps each
 * day with readings ("yyyy-MM-dd") to that day's readings.
 */
public abstract class PatientDataRequest<T> extends BaseRequest<Map<String, T>> {
    @Expose
    public String id;

    @Expose
    public String token;

    @Expose
    public String begin_time;

    @Expose
    public String end_time;

    /**
     * The last path word, which the subclasses set to "bp", "glucose" or "oxygen".
     */
    private final String kind;

    protected PatientDataRequest(String kind, Response.Listener<Map<String, T>> listener, Response.ErrorListener errorListener, Type type) {
        super(listener, errorListener, type);
        this.kind = kind;
    }

    @Override
    public String getApiUrl() {
        // Always under the doctor's path word: "glucose" gives serverUrl +
        // "/api/doctor/patient/glucose/".
        return BaseApplication.serverUrl + "/api/" + UserType.DOCTOR.getPathWord() + "/patient/" + kind + "/";
    }

    @Override
    public int getApiMethod() {
        return Request.Method.GET;
    }
}
