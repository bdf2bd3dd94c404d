/*
 * Base for Volley requests whose responses GsonRequest parses into T, with the listener, error
 * listener and target Type passed straight to it. The Context and the network check come from the
 * BaseApplication.instance singleton, and every request adds an Accept-Language header.
 */
package com.telberio.common.http.base;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.galdarel.zkyutils.BaseApplication;
import com.galdarel.zkyutils.http.GsonRequest;
import com.galdarel.zkyutils.http.IVolleyRequest;
import com.galdarel.zkyutils.utils.AppUtils;

import java.lang.reflect.Type;
import java.util.Map;

/**
 * 网络请求基类
 */
public abstract class BaseRequest<T> extends GsonRequest<T> implements IVolleyRequest {


    public BaseRequest(Response.Listener<T> listener, Response.ErrorListener errorListener, Type type) {
        super(listener, errorListener, type);
    }


    @Override
    public boolean isConnectNetwork() {
        return AppUtils.isNetworkConnected(BaseApplication.instance);
    }

    @Override
    public IVolleyRequest getVolleyRequest() {
        return this;
    }

    @Override
    public Context getContext() {
        return BaseApplication.instance;
    }

    /**
     * 国际化
     */
    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // The language entry is put into the map returned by the parent, so that map must be
        // mutable. The value is the locale's language code only, such as "en", with no country
        // part.
        Map<String, String> headers = super.getHeaders();
        headers.put("Accept-Language", getContext().getResources().getConfiguration().locale.getLanguage());
        return headers;

    }

}
